package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.User;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This User ContentHandler listens to the feed from the XMLReader and
 * creates instances of User objects for each user tag found in the
 * users list.
 */
public class UserContentHandler
    extends DefaultHandler {

    /** XML tag name used for the users list */
    public static final String XML_TAG_USERS = "users";

    /** XML tag name used for a user */
    public static final String XML_TAG_USER = "user";
    
	/** XML attribute name used for the user's ID */
	public static final String XML_ATT_USER_ID = "id";

	/** List of Users to return */
	private List userList;
	
    private User currUser;

	/**
	 * Null until the users end tag is seen, and getUsers returns it as is.
	 */
	User[] users;
	
	private StringBuffer sb;

    /**
     * Standard constructor.
     */
    public UserContentHandler() {
        userList = new ArrayList();
		sb = new StringBuffer();
    }

    /**
     * The core callback method provided by the ContentHandler.
     */
	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
	}

	public void processingInstruction(String target, String data)
		throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri)
		throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}
	
    /**
     * The core callback methods provided by the ContentHandler.
     */
	public void startElement(String namespaceURI, String localName,
									String rawName, Attributes atts)
		throws SAXException {
			// The id attribute is required. Without it parseInt throws and the parse stops.
			if (localName.equals(XML_TAG_USER)) {
				// New user.
				currUser = new User();

				// User ID.
				int id = Integer.parseInt(atts.getValue(XML_ATT_USER_ID));
				currUser.setId(id);

				// Drop any text collected outside of this user tag.
				sb.delete(0, sb.length());
			}
	}

	public void characters(char[] ch, int start, int end)
		throws SAXException {
		// Every text event is kept, including the text of any child elements, so a user's full
		// name is the whole text content of its element.
		sb.append(ch, start, end);
	}

	public void endElement(
			String namespaceURI,
			String localName,
			String rawName)
		throws SAXException {
		// The name is not trimmed: <user id="7"> Ann Lee </user> gives " Ann Lee " with both
		// spaces. A user end tag without a matching start throws, because currUser is null.
		if (localName.equals(XML_TAG_USER)) {
			// At the end of the user object; set the user's full name and then
			// add it to the list of users.
			currUser.setFullName(sb.toString());
			userList.add(currUser);
			currUser = null;
			// The next user start also clears the buffer. Clearing here stops text after the last
			// user from being held.
			sb.delete(0, sb.length());
	    } else if (localName.equals(XML_TAG_USERS)) {
			// At the end of the list of users--convert the list to an array.
			users = (User[])(User[])userList.toArray(new User[userList.size()]);
	    } 
	}

	public void ignorableWhitespace(char[] ch, int start, int end)
		throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	/** ErrorHandler-related methods */
	public void warning(SAXParseException ex) throws SAXException {
        // Even a warning aborts the parse once this handler is the ErrorHandler.
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void error(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

	public User[] getUsers() {
		return users;
	}
}

/*
 * Parses a change-list XML document into IssueChange objects and lookup tables. Each changelist
 * element becomes one IssueChange built from its attributes; its change elements become
 * ChangePairs whose old and new values come from element text or from joined list_item texts.
 * Sections named users, issue_change_items, issues, states and priorities are handed, one at a
 * time, to separate handlers through delegateHandler until their end tag, and their results are
 * kept in fields. At endDocument the changes become an array and the tables are written to static
 * fields of IssueChange, so callers read getIssueChanges and those statics only after parsing
 * finishes.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.Issue;
import com.velranex.projectmgmt.model.IssueChange;
import com.velranex.projectmgmt.model.IssueChangeItem;
import com.velranex.projectmgmt.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ChangeListContentHandler extends DefaultHandler {

    public static final String XML_TAG_STATES = "states";
    public static final String XML_TAG_PRIORITIES = "priorities";
    public static final String XML_TAG_OLD_VALUE = "old_value";
    public static final String XML_TAG_NEW_VALUE = "new_value2";
    public static final String XML_TAG_CHANGEPAIR = "change";
    public static final String XML_TAG_CHANGELIST = "changelist";
    public static final String XML_TAG_LIST_ITEM = "list_item";
    
    public static final String XML_ATT_CHANGE_TYPE = "type";
    public static final String XML_ATT_ISSUE_ID = "issueid";
    public static final String XML_ATT_ISSUE_VIZ_ID = "issuevid";
    public static final String XML_ATT_TIMESTAMP = "ts";
    public static final String XML_ATT_USER_ID = "userid";
    public static final String XML_ATT_CHANGE_ID = "id";
    
    /**
     * Created fresh in startDocument, so each parse starts with an empty list.
     */
    private List changes;
    private IssueChange currIssueChange;
    
    /**
     * Set only by endDocument; null until a parse completes.
     */
    IssueChange[] issueChanges;
    

    IssueChange.ChangePair currChangePair;
    /**
     * Null until the first list_item of a value; a non-null list tells the old_value or new_value
     * end tag to join the items instead of using plain text, and it is reset to null there.
     */
    private List listItems;
	private User[] users;
	private IssueChangeItem[] issueChangeItems;
	private Issue[] issues;
	private Map states;
	private Map priorities;

	/**
	 * Text buffer shared by list_item, old_value and new_value; cleared at each of their start
	 * tags and appended to by characters.
	 */
	private StringBuffer sb = new StringBuffer();
	
	// receives all events of a nested section until its end tag
	private ContentHandler delegateHandler = null;

	
    // ===========================================================
    // SAX ContentHandler methods
    // ===========================================================

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
        changes = new ArrayList();
       
    }

    public void processingInstruction(String target, String data) throws
        SAXException {
    }

    public void startPrefixMapping(String prefix, String uri) throws
        SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(String namespaceURI, String localName,
                             String rawName, Attributes atts) throws
        SAXException {
    	// While a section is delegated, every start tag goes to the delegate, including tags such
    	// as change that would otherwise be handled here.
    	if (delegateHandler != null) {
    		delegateHandler.startElement(namespaceURI, localName, rawName, atts);
    		return;
    	}
    	if (localName.equals(ChangeListContentHandler.XML_TAG_CHANGELIST)) {
            currIssueChange = new IssueChange();
            
            
            // All five attributes are required: a missing or non-numeric one makes parseInt or
            // parseLong throw NumberFormatException and aborts the parse.
            int id = Integer.parseInt(atts.getValue(ChangeListContentHandler.XML_ATT_CHANGE_ID));
            int userId = Integer.parseInt(atts.getValue(ChangeListContentHandler.XML_ATT_USER_ID));
            int issueId = Integer.parseInt(atts.getValue(ChangeListContentHandler.XML_ATT_ISSUE_ID));
            int issueVizId = Integer.parseInt(atts.getValue(ChangeListContentHandler.XML_ATT_ISSUE_VIZ_ID));
            long ts = Long.parseLong(atts.getValue(ChangeListContentHandler.XML_ATT_TIMESTAMP));
            
            currIssueChange.setId(id);
            currIssueChange.setIssueId(issueId);
            currIssueChange.setIssueVisibleId(issueVizId);
            currIssueChange.setOwnerUserId(userId);
            currIssueChange.setTimestamp(ts);
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_LIST_ITEM)) {
        	if (listItems == null) {
            	listItems = new ArrayList();
            }
        	sb.delete(0, sb.length());
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_CHANGEPAIR)) {
        	currChangePair = new IssueChange.ChangePair();
        	String type = atts.getValue(ChangeListContentHandler.XML_ATT_CHANGE_TYPE);
        	currChangePair.changeTypeDesc = type;
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_OLD_VALUE)) {
        	sb.delete(0, sb.length());
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_NEW_VALUE)) {
        	sb.delete(0, sb.length());
        } else if (localName.equals("users")) {
        	// The section's own start tag is forwarded too, so the delegate sees the whole
        	// section.
        	delegateHandler = new UserContentHandler();
        	delegateHandler.startElement(namespaceURI, localName, rawName, atts);
        } else if (localName.equals("issue_change_items")) {
        	delegateHandler = new IssueChangeItemContentHandler();
        	delegateHandler.startElement(namespaceURI, localName, rawName, atts);
        } else if (localName.equals("issues")) {
        	delegateHandler = new IssueContentHandler();
        	delegateHandler.startElement(namespaceURI, localName, rawName, atts);
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_STATES)) {
        	// States and priorities use the same handler type, which differs only in the child
        	// element it reads: state or priority.
        	delegateHandler = new StatusContentHandler("state");
        	delegateHandler.startElement(namespaceURI, localName, rawName, atts);
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_PRIORITIES)) {
        	delegateHandler = new StatusContentHandler("priority");
        	delegateHandler.startElement(namespaceURI, localName, rawName, atts);
        }
    }

    public void characters(char[] ch, int start, int end) throws SAXException {
    	if (delegateHandler != null) {
    		delegateHandler.characters(ch, start, end);
    		return;
    	}
        
    	// SAX may split one text node over several calls, so text is appended rather than
    	// assigned; the third argument is used as a length.
    	sb.append(ch, start, end);
    	
    }

    public void endElement(String namespaceURI, String localName,
                           String rawName) throws SAXException {
    	if (localName.equals(ChangeListContentHandler.XML_TAG_CHANGELIST)) {
            changes.add(currIssueChange);
            currIssueChange = null;
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_CHANGEPAIR)) {
        	currIssueChange.addChangePair(currChangePair);
        	currChangePair = null;
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_OLD_VALUE)) {
        	// Example: an old_value holding list items "3" and "7" yields "3;7"; with no list
        	// items the buffered text is used.
        	if (listItems != null) {
            	currChangePair.fromChange = combineListItems(";");
            	listItems = null;
            } else if (sb != null) {
            	currChangePair.fromChange = sb.toString();
            }
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_NEW_VALUE)) {
            if (listItems != null) {
            	currChangePair.toChange = combineListItems(";");
            	listItems = null;
            } else if (sb != null) {
            	currChangePair.toChange = sb.toString();
            }
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_LIST_ITEM)) {
        	if (sb != null) {
        		String val = sb.toString();
        		// For participants each item is reduced to the text after its first semicolon, so
        		// "name; 42" becomes "42".
        		if (currChangePair.changeTypeDesc.toLowerCase().equals("participants")) {
        			val = ChangeListContentHandler.extractUserIdFromParticipant(val);
        		}
        		listItems.add(val);
        	}
        } else if (delegateHandler != null) {
        	delegateHandler.endElement(namespaceURI, localName, rawName);
        } 


		// The section's end tag was forwarded above; now its result is taken and delegation ends,
		// so later tags are handled here again. Each cast matches the handler created for the same
		// tag in startElement.
		if (localName.equals("users")) {
        	users = ((UserContentHandler)delegateHandler).getUsers();
        	delegateHandler = null;
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_STATES)) {
        	states = ((StatusContentHandler)delegateHandler).getStatuses();
        	delegateHandler = null;
        } else if (localName.equals(ChangeListContentHandler.XML_TAG_PRIORITIES)) {
        	priorities = ((StatusContentHandler)delegateHandler).getStatuses();
        	delegateHandler = null;
        } else if (localName.equals("issue_change_items")) {
        	issueChangeItems = ((IssueChangeItemContentHandler)delegateHandler).getIssueChangeItems();
        	delegateHandler = null;
        } else if (localName.equals("issues")) {
        	issues = ((IssueContentHandler)delegateHandler).getIssues();
        	delegateHandler = null;
        }
    }

    public void ignorableWhitespace(char[] ch, int start,
                                    int end) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void endDocument() throws SAXException {
        // Runs once at the end of parsing; sections this handler never saw publish null, and each
        // parse overwrites the statics left by the one before.
        issueChanges = (IssueChange[]) changes.toArray(new IssueChange[changes.size()]);
        IssueChange.accountUsers = users;
        IssueChange.issueChangeItems = issueChangeItems;
        IssueChange.issueStates = states;
        IssueChange.issuePriorities = priorities;
        IssueChange.issues = issues;
    }

    /**
     * Warnings are treated like errors and stop parsing.
     */
    public void warning(SAXParseException ex) throws SAXException {
    	throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void error(SAXParseException ex) throws SAXException {
		throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

	public IssueChange[] getIssueChanges() {
		return issueChanges;
	}

	public User[] getUsers() {
		return users;
	}

	/**
	 * Joins listItems in order with sep between items; an empty list gives an empty string. Called
	 * only while listItems is non-null.
	 */
	private String combineListItems(String sep) {
		StringBuffer sb = new StringBuffer();
		
		boolean hasAdded = false;
		for (Iterator iter = listItems.iterator(); iter.hasNext();) {
			if (hasAdded) {
				sb.append(sep);
			}
			String s = (String)iter.next();
			sb.append(s);
			hasAdded = true;
		}
		return sb.toString();
	}

	/**
	 * Returns the trimmed text after the first semicolon, or the whole string unchanged when it
	 * has none; a null argument throws NullPointerException.
	 */
	public static String extractUserIdFromParticipant(String particStr) {
    	int colonLoc = particStr.indexOf(";");
    	if (colonLoc != -1) {
    		particStr = particStr.substring(colonLoc+1).trim();
    	}
    	return particStr;
    }
}

package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.ResourcePackage;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This ContentHandler listens to the feed from the XMLReader and
 * creates instances of ResourcePackage objects for each resource package tag
 * found in the resource package list.  Nested resource lists are handed to a
 * ResourceContentHandler.
 */
public class ResourcePackageContentHandler
    extends DefaultHandler {

	/** XML tag name used for the resource package list */
	public static final String XML_TAG_USER_RESOURCE_PACKAGE_LIST = "resource_package_list";
	
    /** XML tag name used for the resource package */
    public static final String XML_TAG_USER_RESOURCE_PACKAGE = "resource_package";

    /** XML tag name used for the nested resource list */
    public static final String XML_TAG_USER_RESOURCE_LIST = "resource_list";
	
	/** XML tag name used for a resource */
	public static final String XML_TAG_RESOURCE = "resource";
	
	/** XML tag name used for name */
	public static final String XML_TAG_NAME = "name";

	/** XML tag name used for description */
	public static final String XML_TAG_DESCRIPTION = "description";
	
	/** XML attribute name used for the resource package's ID */
	public static final String XML_ATT_ID = "id";

	/** List of ResourcePackages to return */
	private List resourcePackageList;
	
    /**
     * The package being filled. It is added to the list at its start tag and is never cleared
     * afterwards.
     */
    private ResourcePackage currResourcePackage;

	/**
	 * Null until the resource_package_list end tag is seen.
	 */
	ResourcePackage[] resourcePackages;
	
	private StringBuffer sb;
	
	// When we hit a nested tag, we delegate the requests from the XMLReader
	// directly to another ContentHandler to integrate multiple (and different)
	// ContentHandlers.
	private ContentHandler delegateHandler;
	
    /**
     * Standard constructor.
     */
    public ResourcePackageContentHandler() {
        resourcePackageList = new ArrayList();
		delegateHandler = null;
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
     * The core callback methods provided by the ContentHandler (if we 
     * don't have a delegate handler--otherwise, a delegation relationship
     * is established between the handlers).
     */
	public void startElement(String namespaceURI, String localName,
									String rawName, Attributes atts)
		throws SAXException {
		// While a resource list is open, every start tag and all text go to the delegate, so text
		// inside resources never enters this buffer.
		if (delegateHandler != null) {
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		} else {
			if (localName.equals(XML_TAG_USER_RESOURCE_PACKAGE)) {
				// New resource package.
				long id = Long.parseLong(atts.getValue(XML_ATT_ID));
				currResourcePackage = new ResourcePackage(id);
				resourcePackageList.add(currResourcePackage);
			} else if (localName.equals(XML_TAG_USER_RESOURCE_LIST)) {
				// We hit a nested tag--so we'll instantiate another content 
				// handler that can listen in for the nested resource list tag.
				delegateHandler = new ResourceContentHandler();
				// The opening resource_list tag is also forwarded, so the delegate sees the whole
				// list.
				delegateHandler.startElement(namespaceURI, localName, rawName, atts);
			} else if (localName.equals(XML_TAG_NAME)) {
				// Clearing at each name or description start drops whitespace collected between
				// elements.
				sb.delete(0, sb.length());
			} else if (localName.equals(XML_TAG_DESCRIPTION)) {
				sb.delete(0, sb.length());
			}
		}
	}

	public void characters(char[] ch, int start, int end)
		throws SAXException {
		if (delegateHandler != null) {
			delegateHandler.characters(ch, start, end);
		} else {
			sb.append(ch, start, end);
		}
	}

	public void endElement(
			String namespaceURI,
			String localName,
			String rawName)
		throws SAXException {
			// The name, description and resource_list checks come before delegation, so these end
			// tags are always handled here and never forwarded. Because the delegate never sees
			// the resource_list end, its array stays null, which is why its live list is used
			// instead.
			if (localName.equals(XML_TAG_NAME)) {
				// Set the resource package's name.
				currResourcePackage.setName(sb.toString());
				sb.delete(0, sb.length());
			} else if (localName.equals(XML_TAG_DESCRIPTION)) {
				// Set the resource package's description.
				currResourcePackage.setDescription(sb.toString());
				sb.delete(0, sb.length());
			} else if (localName.equals(XML_TAG_USER_RESOURCE_LIST)) {
				// At the end of the resource list.  Set the resource list to
				// the current resource package.
				ResourceContentHandler rch = (ResourceContentHandler)delegateHandler;
				// A resource_list outside any resource_package leaves currResourcePackage null,
				// and this call throws.
				currResourcePackage.setResources(rch.getResourcesAsList());
				// Clearing the delegate sends later events back to this handler.
				delegateHandler = null;
			} else if (delegateHandler != null) {
				// We have a delegate content handler--so we shouldn't be handling this request.
				delegateHandler.endElement(namespaceURI, localName, rawName);
		    } else if (localName.equals(XML_TAG_USER_RESOURCE_PACKAGE_LIST)) {
				// At the end of the list of resources packages--convert the list to an array.
				resourcePackages = (ResourcePackage[])(ResourcePackage[])resourcePackageList.toArray(new ResourcePackage[resourcePackageList.size()]);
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
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void error(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

	public ResourcePackage[] getResourcePackages() {
		return resourcePackages;
	}
}

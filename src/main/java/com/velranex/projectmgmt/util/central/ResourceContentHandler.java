/*
 * Builds Resource objects from the SAX events of a resource_list document. startElement creates a
 * Resource for each resource element and fills its coded and numeric fields from attributes.
 * characters gathers text into one shared buffer. endElement copies that text into the current
 * Resource, adds the finished Resource to the list, and builds the array when the list closes.
 * Every warning, error and fatal error is rethrown, so any parser report stops the parse.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceConstants;
import com.velranex.projectmgmt.taskmanager.TaskConstants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ResourceContentHandler
    extends DefaultHandler {

    public static final String XML_TAG_RESOURCES = "resource_list";

    public static final String XML_TAG_RESOURCE = "resource";

    public static final String XML_TAG_DESCRIPTIVE_NAME = "descriptive_name";

    public static final String XML_TAG_NOTES = "notes";

    public static final String XML_TAG_EMAIL_ADDRESS = "email_address";

    public static final String XML_ATT_IDENTIFIER = "ident";

    public static final String XML_ATT_TYPE = "type";

    public static final String XML_ATT_ACCURAL_METHOD = "accrual";

    public static final String XML_ATT_COST_PER_USE = "cost_per_use";

    public static final String XML_ATT_MAX_UNITS = "max_units";

    public static final String XML_ATT_OVERTIME_RATE = "overtime_rate";

    public static final String XML_ATT_STANDARD_RATE = "standard_rate";

    public static final String XML_ATT_SHORT_NAME = "short_name";

    /**
     * Resources in document order, each added when its end tag arrives; getResourcesAsList returns
     * this same list.
     */
    private List resourceList;
    
    /**
     * The Resource whose element is open: null before the first resource and again after each one
     * closes.
     */
    private Resource currResource;

    /**
     * Stays null until the resource_list end tag is seen.
     */
    Resource[] resources;
    
    /**
     * Collects all character data, so it is emptied when a text element opens and again when it
     * closes, leaving only that element's text.
     */
    private StringBuffer sb;

    public ResourceContentHandler() {
        resourceList = new ArrayList();
		sb = new StringBuffer();
    }
    
    /**
     * The core callback methods provided by ContentHandler
     */
    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(String namespaceURI, String localName,
            String rawName, Attributes atts) throws SAXException {
		if (localName.equals(XML_TAG_RESOURCE)) {
			// Each numeric attribute below is parsed with no default, so a missing or malformed
			// one throws a runtime exception out of the parse; string attributes are stored as
			// given, or null if absent.
			currResource = new Resource();

			// identifier
			String identifier = atts.getValue(XML_ATT_IDENTIFIER);
			currResource.setClientServerIdentifier(identifier);
			
			// accrual method
			int accrMethod = Integer.parseInt(atts.getValue(XML_ATT_ACCURAL_METHOD)); 
			// The accrual value arrives as an int code and is stored in the string form returned
			// by TaskConstants.
			String accrMethodStr = TaskConstants.getAccrualTypeAsString(accrMethod);
			currResource.setAccrueAt(accrMethodStr);

			// cost per use
			double costPerUse = Double.parseDouble(atts.getValue(XML_ATT_COST_PER_USE));
			currResource.setCostPerUse(costPerUse);

			// type
			int type = Integer.parseInt(atts.getValue(XML_ATT_TYPE));
			// Type is stored the same way, as ResourceConstants' string for the int code.
			currResource.setType(ResourceConstants.getTypeAsString(type));
			
			// max units
			int maxUnits = Integer.parseInt(atts.getValue(XML_ATT_MAX_UNITS));
			currResource.setMaxUnits(maxUnits);
			
			// overtime rate
			float overtimeRate = Float.parseFloat(atts.getValue(XML_ATT_OVERTIME_RATE));
			currResource.setOverTimeCost(overtimeRate);
			
			// standard rate
			float standardRate = Float.parseFloat(atts.getValue(XML_ATT_STANDARD_RATE));
			currResource.setStandardRate(standardRate);

			// short name
			String shortName = atts.getValue(XML_ATT_SHORT_NAME);
			currResource.setInitials(shortName);
		} else if (localName.equals(XML_TAG_DESCRIPTIVE_NAME) ||
					localName.equals(XML_TAG_EMAIL_ADDRESS) ||
						localName.equals(XML_TAG_NOTES)) {
			// Clearing here drops text gathered since the last clear, such as the whitespace
			// between the resource tag and this one.
			sb.delete(0, sb.length());
		}
    }

    public void characters(char[] ch, int start, int end)
            throws SAXException {
			// The third SAX argument is used by append as a char count; a parser may split one
			// text node across several calls, so text is accumulated here and assigned only at the
			// end tag.
			sb.append(ch, start, end);
    }

    public void endElement(String namespaceURI, String localName, String rawName)
            throws SAXException {
		if (localName.equals(XML_TAG_DESCRIPTIVE_NAME)) {
			// Example: "Build Server" delivered as "Build " and then "Server" becomes the name
			// "Build Server".
			currResource.setName(sb.toString());
			sb.delete(0, sb.length());
		} else if (localName.equals(XML_TAG_EMAIL_ADDRESS)) {
			currResource.setEmailAddress(sb.toString());
			sb.delete(0, sb.length());
		} else if (localName.equals(XML_TAG_NOTES)) {
			currResource.setNotes(sb.toString());
			sb.delete(0, sb.length());
		} else if (localName.equals(XML_TAG_RESOURCE)) {
			// All done with this resource; add it to the list.
			resourceList.add(currResource);
			// Cleared so the next resource element gets a fresh object; the list keeps its
			// reference.
			currResource = null;
		} else if (localName.equals(XML_TAG_RESOURCES)) {
			// At the end of the list of resources--convert the list to an array.
			resources = (Resource[])(Resource[])resourceList.toArray(new Resource[resourceList.size()]);
		} 
    }

    public void ignorableWhitespace(char[] ch, int start, int end)
            throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * The callback methods provided by ErrorHandler
     */
    public void warning(SAXParseException ex) throws SAXException {
        // Warnings are rethrown too, so even a warning ends the parse, with the line number in the
        // message.
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void error(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

	public Resource[] getResources() {
		// Null if the resource_list end tag never arrived.
		return resources;
	}
	
	public List getResourcesAsList() {
		// The internal list itself, holding every resource closed so far, even without a
		// resource_list end tag.
		return resourceList;
	}
}

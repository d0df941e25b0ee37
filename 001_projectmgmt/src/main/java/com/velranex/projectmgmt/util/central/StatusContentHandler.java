/*
 * Collects id-to-label pairs from a SAX stream: each element whose local name equals the tag given
 * to the constructor adds its integer id attribute as key and its label attribute as value to one
 * map. All other content events are ignored, and any parse warning or error reported to it is
 * rethrown as a SAXException, so parsing stops. The map is read with getStatuses once the section
 * has been parsed; the handler can parse on its own or serve as a delegate for a nested section.
 */
package com.velranex.projectmgmt.util.central;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class StatusContentHandler extends DefaultHandler {
	
	/**
	 * The id of the status attribute name
	 */
	public static final String XML_ATT_STATUS_ID = "id";
	
	/**
	 * The state's label attribute name
	 */
	public static final String XML_ATT_STATUS_LABEL = "label";
	
	/**
	 * Element name compared with localName; for example, with "state", an element state with id
	 * "2" and label "x" stores 2 mapped to "x".
	 */
	private String statusTag;
	
	/**
	 * Map<Integer, String> mapping integer keys to string values
	 */
	private Map<Integer, String> statusMap;

	/**
	 * @param s the element name of a single status entry
	 */
	public StatusContentHandler(String s) {
		this.statusTag = s;
		statusMap = new HashMap<>();
	}

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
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
        if (localName.equals(statusTag)) {
            // A missing or non-numeric id makes Integer.parseInt throw NumberFormatException; a
            // repeated id replaces the earlier label.
            int id = Integer.parseInt(atts.getValue(XML_ATT_STATUS_ID));
            String label = atts.getValue(XML_ATT_STATUS_LABEL);
            statusMap.put(new Integer(id), label);
        }
    }

    public void characters(char[] ch, int start, int end) throws SAXException {
    }

    public void endElement(String namespaceURI, String localName,
                           String rawName) throws SAXException {
    }

    public void ignorableWhitespace(char[] ch, int start,
                                    int end) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    /**
     * Warnings abort parsing as well, not only errors.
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

	/**
	 * Returns the handler's own map rather than a copy, so further parsing with the same handler
	 * changes what the caller holds.
	 */
	public Map<Integer, String> getStatuses() {
		return statusMap;
	}
}

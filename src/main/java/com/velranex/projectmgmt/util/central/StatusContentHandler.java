/*
 * Collects id-to-label pairs from the attributes of each element whose local name equals the tag
 * given to the constructor, and getStatuses returns them as a map. Element text and end tags are
 * ignored. Any parser warning or error is rethrown as a SAXException.
 */
package com.velranex.projectmgmt.util.central;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class StatusContentHandler
    extends DefaultHandler {

	public static final String XML_ATT_STATUS_ID = "id";
	public static final String XML_ATT_STATUS_LABEL = "label";
    
    /**
     * Set per instance, so the same class can read different status lists by tag name.
     */
    private String statusTag;

    /** Status mappings from IDs to Strings are built from the content handler */
    private Map statusMap;
    
    /**
     * Standard constructor.
     */
    public StatusContentHandler(String tag) {
		statusTag = tag;
        statusMap = new HashMap();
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
			
			// Only the local name is matched, so a matching element is read at any depth.
			if (localName.equals(statusTag)) {
				// ID.
				int id = Integer.parseInt(atts.getValue(XML_ATT_STATUS_ID));

				// Status description.
				String label = atts.getValue(XML_ATT_STATUS_LABEL);
				
				// Ids become Integer keys. A repeated id replaces its earlier label, so if id 3
				// appears twice, the second label is kept. The label is null when that attribute
				// is absent, and a missing id makes parseInt throw.
				statusMap.put(new Integer(id), label);
			} 
	}

	/**
	 * Text is dropped because both values come from attributes.
	 */
	public void characters(char[] ch, int start, int end)
		throws SAXException {
	}

	public void endElement(
			String namespaceURI,
			String localName,
			String rawName)
		throws SAXException {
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
        // Warnings are rethrown as well, so any parser report ends the parse.
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void error(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

	public Map getStatuses() {
		// The map filled during parsing, empty if no element matched the tag.
		return statusMap;
	}
}

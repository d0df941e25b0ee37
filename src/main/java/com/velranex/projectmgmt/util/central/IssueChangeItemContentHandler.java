/*
 * Collects the change items listed in a server XML reply as SAX events arrive. Each
 * issue_change_item start tag builds one IssueChangeItem from its itemtype, datatype and label
 * attributes, its end tag adds that item to a running list, and the closing issue_change_items tag
 * turns the list into the array returned by getIssueChangeItems. One handler instance serves one
 * parse, since the list is never cleared. Any parser warning, error or fatal error is turned into
 * a SAXException that stops the parse.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.IssueChangeItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler for the issue change items xml file returned from the server.
 *
 * ex file
 *
 * <?xml version="1.0" encoding="UTF-8"?>
 * <issue_change_items>
 * <issue_change_item itemtype="t/f" datatype="int/bool/date/decimal/text" label="label for this change item" />
 * <issue_change_item itemtype=" "  datatype=" "  label=" " />
 * </issue_change_items>
 */
public class IssueChangeItemContentHandler extends DefaultHandler {
    public static final String XML_TAG_ISSUE_CHANGE_ITEMS = "issue_change_items";
    public static final String XML_TAG_ISSUE_CHANGE_ITEM = "issue_change_item";
    public static final String XML_ATT_ITEM_TYPE = "itemtype";
    public static final String XML_ATT_DATA_TYPE = "datatype";
    public static final String XML_ATT_LABEL = "label";

    /**
     * Grows in document order and is copied to issueChangeItems only when the root end tag is
     * seen.
     */
    private List iciList;
    private IssueChangeItem currItem;
    /**
     * Stays null until the closing issue_change_items tag, so a reply cut short before that tag
     * makes getIssueChangeItems return null.
     */
    IssueChangeItem[] issueChangeItems;
    private StringBuffer sb = new StringBuffer();

    public IssueChangeItemContentHandler() {
        iciList = new ArrayList();
    }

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

    public void startElement(String namespaceURI, String localName,
            String rawName, Attributes atts) throws SAXException {

        // Tags are matched on localName, which SAX fills in when the parser is namespace aware. A
        // missing attribute comes back null from getValue and is passed to IssueChangeItem as
        // null.
        if (localName.equals(XML_TAG_ISSUE_CHANGE_ITEM)) {
            currItem = new IssueChangeItem(atts.getValue(XML_ATT_ITEM_TYPE),
                    atts.getValue(XML_ATT_DATA_TYPE), atts
                            .getValue(XML_ATT_LABEL));
        }
    }

    public void characters(char ch[], int start, int end) throws SAXException {
        sb.append(ch, start, end);
    }

    public void endElement(String namespaceURI, String localName,
            String rawName) throws SAXException {
        if (localName.equals(XML_TAG_ISSUE_CHANGE_ITEM)) {
            iciList.add(currItem);
            currItem = null;
        } else if (localName.equals(XML_TAG_ISSUE_CHANGE_ITEMS)) {
            // Example: three item elements give a list of size 3 and an array of length 3 in the
            // same order; a root with no items gives an empty array, not null.
            issueChangeItems = (IssueChangeItem[]) iciList
                    .toArray(new IssueChangeItem[iciList.size()]);
        }
    }

    public void ignorableWhitespace(char ch[], int start, int end)
            throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    /***************************************************************************
     * METHODS FOR ErrorHandler ***********************************************
     * ***********************************************************************/
    public void warning(SAXParseException ex) throws SAXException {
        // Even a warning aborts the parse here, and the message carries the line number where the
        // parser stopped.
        throw new SAXException("Error parsing the XML file on line "
                + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void error(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line "
                + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        throw new SAXException("Error parsing the XML file on line "
                + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public IssueChangeItem[] getIssueChangeItems() {
        return this.issueChangeItems;
    }
}

/*
 * Builds Issue objects from a server XML reply as SAX events arrive. An issue start tag creates
 * the current Issue and fills its id, visible id and health color from attributes; text inside
 * issue_title and issue_description is gathered in a shared buffer and stored on the current Issue
 * when those tags close. Closing an issue appends it to a list, and closing the issues root turns
 * the list into the array that getIssues returns. Any warning, error or fatal error from the
 * parser becomes a SAXException that ends the parse.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.Issue;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler for the issue xml file returned from the server.
 *
 * ex file
 *
 * <?xml version="1.0" encoding="UTF-8"?> <issues> <issue id="int"
 * vizId="visible identifier" hclr="#rrggbb"> <issue_title>title for issue<
 * /issue_title> <issue_description> blah blah blah </issue_description> </issue>
 * <issue id="int" vizId="visible identifier" hclr="#rrggbb"> ... </issue> ... ...
 * </issues>
 */
public class IssueContentHandler extends DefaultHandler {
    public static final String XML_TAG_ISSUES = "issues";
    public static final String XML_TAG_ISSUE = "issue";
    public static final String XML_TAG_ISSUE_TITLE = "issue_title";
    public static final String XML_TAG_ISSUE_DESCRIPTION = "issue_description";

    public static final String XML_ATT_ISSUE_ID = "id";
    public static final String XML_ATT_ISSUE_VISIBLE_ID = "vizId";
    public static final String XML_ATT_HEALTH_COLOR = "hclr";

    /**
     * Filled in document order; one handler serves one parse, since the list is never cleared.
     */
    private List issueList;
    private Issue currIssue;
    /**
     * Null until the closing issues tag is seen.
     */
    Issue[] issues;
    /**
     * Receives all character data, including whitespace between tags, so it is emptied when a
     * title or description starts and again when it ends.
     */
    private StringBuffer sb = new StringBuffer();

    public IssueContentHandler() {
        issueList = new ArrayList();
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

        if (localName.equals(XML_TAG_ISSUE)) {
            currIssue = new Issue();
            // Integer.parseInt throws NumberFormatException when the id or vizId attribute is
            // missing (null) or not a plain integer, for example vizId="A-3"; that exception then
            // propagates out of the parse.
            int id = Integer.parseInt(atts.getValue(XML_ATT_ISSUE_ID));
            currIssue.setId(id);
            int vid = Integer
                    .parseInt(atts.getValue(XML_ATT_ISSUE_VISIBLE_ID));
            currIssue.setVisibleIdentifier(vid);
            String hClr = atts.getValue(XML_ATT_HEALTH_COLOR);
            // The color string is stored as given, with no parsing here.
            currIssue.setHealthColorString(hClr);
        } else if (localName.equals(XML_TAG_ISSUE_TITLE)) {
            // Clearing drops any whitespace gathered between the issue start tag and this one.
            sb.delete(0, sb.length());
        } else if (localName.equals(XML_TAG_ISSUE_DESCRIPTION)) {
            sb.delete(0, sb.length());
        }
    }

    /**
     * The parser may split one text node across several calls, so chunks are appended rather than
     * assigned.
     */
    public void characters(char ch[], int start, int end) throws SAXException {
        sb.append(ch, start, end);
    }

    public void endElement(String namespaceURI, String localName,
            String rawName) throws SAXException {
        if (localName.equals(XML_TAG_ISSUE_TITLE)) {
            // Title and description write to currIssue, so they must sit inside an issue element
            // or currIssue is null. Example: <issue id="7" vizId="3"
            // hclr="#00ff00"><issue_title>Fix login</issue_title></issue> gives an Issue with id
            // 7, visible id 3 and title "Fix login"; whitespace inside the title tags is kept as
            // is.
            currIssue.setTitle(sb.toString());
            sb.delete(0, sb.length());
        } else if (localName.equals(XML_TAG_ISSUE_DESCRIPTION)) {
            currIssue.setDescription(sb.toString());
            sb.delete(0, sb.length());
        } else if (localName.equals(XML_TAG_ISSUE)) {
            issueList.add(currIssue);
            currIssue = null;
        } else if (localName.equals(XML_TAG_ISSUES)) {

            // A root with no issue elements gives an empty array.
            issues = (Issue[]) issueList.toArray(new Issue[issueList.size()]);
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

    public Issue[] getIssues() {
        return this.issues;
    }
}

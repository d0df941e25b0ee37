/*
 * SAX handler that turns the server's group list into an array of group metadata. startDocument
 * resets the list, startElement opens a group at each group tag and clears the text buffer at each
 * group_name, characters collects text, endElement stores the name or adds the finished group, and
 * endDocument copies the list into the array getProjects returns. getProjects returns null until a
 * parse has finished.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.ProjectGroupMetadata;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the group list the server sends for "sp_grouplist": the groups the
 * user may save a new shared project in. The format (root name free):
 * <pre>
 * &lt;groups&gt;
 *   &lt;group id="1"&gt;              (int, required)
 *     &lt;group_name&gt;Default&lt;/group_name&gt;
 *   &lt;/group&gt;
 * &lt;/groups&gt;
 * </pre>
 */
public class GroupContentHandler extends DefaultHandler {
	public static final String XML_TAG_GROUP = "group";
	public static final String XML_ATT_GROUP_ID = "id";
	public static final String XML_TAG_GROUP_NAME = "group_name";

	private List/*<ProjectGroupMetadata>*/ groups;
	private ProjectGroupMetadata[] groupMetadatas;
	private ProjectGroupMetadata currGroup;
	private StringBuffer sb = new StringBuffer();

	public GroupContentHandler() {}

	public void startDocument() throws SAXException {
		groups = new ArrayList();
	}

	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		if (localName.equals(XML_TAG_GROUP)) {
			currGroup = new ProjectGroupMetadata();
			// If the id attribute is missing or not an int, parseInt throws NumberFormatException
			// and the parse fails.
			currGroup.setId(Integer.parseInt(atts.getValue(XML_ATT_GROUP_ID)));
		} else if (localName.equals(XML_TAG_GROUP_NAME)) {
			sb.delete(0, sb.length());
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// The buffer is cleared only at group_name, so text between other tags also gathers here
		// but is never read.
		sb.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qualifiedName)
			throws SAXException {
		if (localName.equals(XML_TAG_GROUP_NAME)) {
			currGroup.setName(sb.toString());
		} else if (localName.equals(XML_TAG_GROUP)) {
			groups.add(currGroup);
			currGroup = null;
		}
	}

	public void endDocument() throws SAXException {
		groupMetadatas = (ProjectGroupMetadata[]) groups.toArray(
				new ProjectGroupMetadata[groups.size()]);
	}

	public ProjectGroupMetadata[] getProjects() {
		return groupMetadatas;
	}
}

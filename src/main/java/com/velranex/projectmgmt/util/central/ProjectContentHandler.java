/*
 * Builds an array of ProjectMetadata, each with its own ProjectVersionMetadata array, from the SAX
 * events of a project listing. startElement creates the current project or version and clears or
 * creates text buffers. characters sends text into whichever buffer is active. endElement copies
 * buffered text into setters and appends each finished version or project to a list. Element names
 * are matched on localName, which SAX fills in only when namespace processing is on. getProjects
 * has data only after endDocument, and any parse warning or error stops the parse.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectContentHandler extends DefaultHandler {
	public static final String XML_TAG_PROJECT = "project";
	public static final String XML_ATT_PROJECT_ID = "id";
	public static final String XML_TAG_PROJECT_NAME = "project_name";
	public static final String XML_TAG_PROJECT_COMMENT = "project_comment";
	public static final String XML_TAG_PROJECT_OWNER = "project_owner";
	public static final String XML_TAG_PROJECT_ACCOUNT = "project_account";
	public static final String XML_TAG_PROJECT_FORUMID = "projectdata_forumid";
	
	public static final String XML_TAG_VERSION = "projectdata";
	public static final String XML_ATT_VERSION_NUM = "version";
	public static final String XML_TAG_VERSION_LAST_UPDATED = "projectdata_lastupdated";
	public static final String XML_TAG_VERSION_LAST_UPDATED_BY = "projectdata_lastupdatedby";
	public static final String XML_TAG_VERSION_COMMENT = "projectdata_comment";
	public static final String XML_TAG_VERSION_CONTENT = "projectdata_content";
	
	public static final String XML_TAG_ACCOUNT = "account";
	public static final String XML_ATT_ACCOUNT_ID = "id";
	public static final String XML_TAG_ACCOUNT_NAME = "account_name";
    public static final String XML_TAG_ACCOUNT_COMMENT = "account_comment";
    public static final String XML_TAG_ACCOUNT_DATE = "account_creationdate";
    
    public static final String XML_TAG_USER = "user";
    public static final String XML_ATT_USER_ID = "id";
    public static final String XML_ATT_USER_ADMIN = "admin";
    public static final String XML_TAG_USER_FIRST_NAME = "user_firstname";
    public static final String XML_TAG_USER_MIDDLE_NAME = "user_middlename";
    public static final String XML_TAG_USER_LAST_NAME = "user_lastname";
    public static final String XML_TAG_USER_EMAIL = "user_email";
    
    /**
     * Projects finished so far, in document order; created in startDocument and returned as the
     * live list by getNodes.
     */
    private List/*<ProjectMetadata>*/ projects;
    /**
     * Versions of the project being read; replaced at each project start and set to null once that
     * project closes.
     */
    private List/*<ProjectVersionMetadata>*/ versions;

    /**
     * Array copy of the projects list, assigned only in endDocument and null before that.
     */
    ProjectMetadata[] projectMetadatas;

    private ProjectMetadata currProject;
    /**
     * Null outside a version element; the user handlers use that null state to decide whether a
     * user names the version's last updater or the project's owner.
     */
    private ProjectVersionMetadata currVersion;
    
    /**
     * Shared buffer for single-value elements; all text outside the name tags lands here,
     * including whitespace between tags.
     */
    private StringBuffer sb = new StringBuffer();
    
    public ProjectContentHandler() {}
    
    public void setDocumentLocator (Locator locator) {
    }

    public void startDocument () throws SAXException {
        // A new list per document keeps a reused handler from mixing projects of an earlier parse
        // into this one.
        projects = new ArrayList();
    }
    public void processingInstruction (String target, String data) throws SAXException {
    }

    public void startPrefixMapping (String prefix, String uri) throws SAXException {
        // Begin the scope of a prefix-URI Namespace mapping.
    }
    
    public void endPrefixMapping (String prefix) throws SAXException {
        // End the scope of a prefix-URI mapping.
    }

    /**
     * Each name buffer is non-null only between its own start and end tag, which is how characters
     * knows where text belongs.
     */
    private StringBuffer fnameSb;
    private StringBuffer mnameSb;
    private StringBuffer lnameSb;
    /**
     * Name parts of the current user element; joined and cleared when that element closes.
     */
    private String currFName;
    private String currMName;
    private String currLName;
    
    public void startElement(String namespaceURI, String localName,
            String rawName, Attributes atts) throws SAXException {
    	if (localName.equals(XML_TAG_PROJECT)) {
    		currProject = new ProjectMetadata();
    		// A missing or non-numeric id makes Integer.parseInt throw NumberFormatException,
    		// which stops the parse.
    		int id = Integer.parseInt(atts.getValue(XML_ATT_PROJECT_ID));
    		currProject.setId(id);
    		// A fresh list per project keeps versions from carrying over between projects.
    		versions = new ArrayList();
    	} else if (localName.equals(XML_TAG_VERSION)) {
    		currVersion = new ProjectVersionMetadata();
    		int ver = Integer.parseInt(atts.getValue(XML_ATT_VERSION_NUM));
    		currVersion.setVersion(ver);
    	} else if (localName.equals(XML_TAG_PROJECT_NAME) || 
    				localName.equals(XML_TAG_PROJECT_COMMENT) || 
    				localName.equals(XML_TAG_PROJECT_FORUMID) || 
    				localName.equals(XML_TAG_VERSION_LAST_UPDATED) || 
    				localName.equals(XML_TAG_VERSION_LAST_UPDATED_BY) || 
    				localName.equals(XML_TAG_VERSION_COMMENT) || 
                    localName.equals(XML_TAG_ACCOUNT_NAME) || 
                    localName.equals(XML_TAG_ACCOUNT_COMMENT) || 
                    localName.equals(XML_TAG_ACCOUNT_DATE)) {
    		// Clearing at the start means the end handler sees only this element's text, not
    		// whitespace or text gathered earlier.
    		sb.delete(0, sb.length());
    	} else if (localName.equals(XML_TAG_USER)) {
    		// A user inside a version element is that version's last updater; otherwise it is the
    		// project's owner.
    		if (currVersion != null) {  // this is a version element
    			currVersion.setLastUpdaterUserId(Integer.parseInt(
    					atts.getValue(XML_ATT_USER_ID)));
    		} else {
    			currProject.setOwnerUserId(Integer.parseInt(
    					atts.getValue(XML_ATT_USER_ID)));
    		}
    	} else if (localName.equals(XML_TAG_USER_FIRST_NAME)) {
    		fnameSb = new StringBuffer();
    	} else if (localName.equals(XML_TAG_USER_MIDDLE_NAME)) {
    		mnameSb = new StringBuffer();
    	}else if (localName.equals(XML_TAG_USER_LAST_NAME)) {
    		lnameSb = new StringBuffer();
    	} 
    }
    
    /**
     * Text goes to the first non-null name buffer, checked first, middle, then last, and otherwise
     * to the shared buffer. A parser may split one text node over several calls, so each call
     * appends.
     */
    public void characters(char[] ch, int start, int end) throws SAXException {
    	if (fnameSb != null) {
    		fnameSb.append(ch, start, end);
    	} else if (mnameSb != null) {
    		mnameSb.append(ch, start, end);
    	} else if (lnameSb != null) {
    		lnameSb.append(ch, start, end);
    	} else { 	// process the string
    		sb.append(ch, start, end);
    	}
    }
    
    public void endElement(String namespaceURI, String localName, String qualifiedName) 
			throws SAXException {
    	if (localName.equals(XML_TAG_USER_FIRST_NAME)) {
    		if (fnameSb != null) {
    			currFName = fnameSb.toString();
    			fnameSb = null;
    		}
    	} else if (localName.equals(XML_TAG_USER_MIDDLE_NAME)) {
    		if (mnameSb != null) {
    			currMName = mnameSb.toString();
    			mnameSb = null;
    		}
    	} else if (localName.equals(XML_TAG_USER_LAST_NAME)) {
    		if (lnameSb != null) {
    			currLName = lnameSb.toString();
    			lnameSb = null;
    		}
    	} else if (localName.equals(XML_TAG_USER)) {
    		// Joins the present parts with single spaces and skips absent ones: first "Ann", no
    		// middle, last "Lee" gives "Ann Lee"; only a last name "Lee" gives "Lee" with no
    		// leading space.
    		StringBuffer thisNameSb = new StringBuffer(); 
        	if (currFName != null) {
        		thisNameSb.append(currFName);
        	}
        	if (currMName != null) {
        		if (thisNameSb.length() > 0) thisNameSb.append(" ");
        		thisNameSb.append(currMName);
        	}
        	if (currLName != null) {
        		if (thisNameSb.length() > 0) thisNameSb.append(" ");
        		thisNameSb.append(currLName);
        	}
        	if (currVersion != null) {  // this is a version element
        		currVersion.setLastUpdaterName(thisNameSb.toString());
    		} else {
    			currProject.setOwnerName(thisNameSb.toString());
    		}
        	thisNameSb = null;
        	// Clearing the parts keeps one user's names out of the next user element.
        	currFName = null;
        	currMName = null;
        	currLName = null;
    	} else if (localName.equals(XML_TAG_VERSION_LAST_UPDATED)) {
    		// The text is read as milliseconds since the epoch for Date(long); "0" gives the epoch
    		// start.
    		String dateStr = sb.toString();
    		try {
    			long l = Long.parseLong(dateStr);
    			currVersion.setLastUpdated(new Date(l));
    		} catch (NumberFormatException e) {
    			// an unparsable date is ignored
    		}
    	} else if (localName.equals(XML_TAG_VERSION_COMMENT)) {
    		currVersion.setComment(sb.toString());
        } else if (localName.equals(XML_TAG_VERSION)) {
		    // Clearing currVersion makes later user elements set the project owner again.
		    versions.add(currVersion);
		    currVersion = null;
		} else if (localName.equals(XML_TAG_ACCOUNT_NAME)) {
            currProject.setAccountName(sb.toString());
    	} else if (localName.equals(XML_TAG_PROJECT_NAME)) {
            currProject.setName(sb.toString());
		} else if (localName.equals(XML_TAG_PROJECT_COMMENT)) {
			currProject.setComment(sb.toString());
		} else if (localName.equals(XML_TAG_PROJECT_FORUMID)) {
			// Unlike the last-updated date, non-numeric forum id text throws out of the handler.
			currProject.setForumId(Integer.parseInt(sb.toString()));
		} else if (localName.equals(XML_TAG_PROJECT)) {
			// The array is sized to the list, so a project with no version elements gets an empty
			// array, not null.
			ProjectVersionMetadata[] pms = 
				(ProjectVersionMetadata[]) versions.toArray(
						new ProjectVersionMetadata[versions.size()]);
			currProject.setVersions(pms);
			projects.add(currProject);
			currProject = null;
			versions = null;
		}
    }

    public void ignorableWhitespace (char[] ch, int start, int length)
						throws SAXException {
    }
    
    public void skippedEntity (String name) throws SAXException {
    }
    
    public void endDocument() throws SAXException {
    	// An empty document gives a zero-length array.
    	ProjectMetadata[] pms = 
			(ProjectMetadata[]) projects.toArray(
					new ProjectMetadata[projects.size()]);
    	projectMetadatas = pms;
    }

    /**
     * Returns the list itself, which fills during parsing, while getProjects stays null until
     * endDocument.
     */
    public List getNodes() {
        return projects;
    }

    /**
     * Warnings are treated like errors: each is rethrown as a SAXException with the line number,
     * which ends the parse.
     */
    public void warning (SAXParseException ex) throws SAXException {
        throw new SAXException(
                "Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void error (SAXParseException ex) throws SAXException {
        throw new SAXException(
                "Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

    public void fatalError (SAXParseException ex) throws SAXException {
        throw new SAXException(
                "Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
    }

	/**
	 * Null until endDocument has run.
	 */
	public ProjectMetadata[] getProjects() {
		return projectMetadatas;
	}
}

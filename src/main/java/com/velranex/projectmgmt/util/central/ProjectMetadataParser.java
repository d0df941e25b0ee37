/*
 * Builds an array of ProjectMetadata from the SAX events of a project XML document. Start events
 * create the current project or version, or reset the buffer for the element about to be read.
 * Characters events add text to whichever buffer is open. End events copy that text into the
 * current object, attach each finished version to its project and each finished project to the
 * list. A user element sets the last updater of the version when it sits inside projectdata, and
 * the project owner otherwise. The handler keeps state between events, and getProjectArray has a
 * result only after endDocument has run.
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

public class ProjectMetadataParser extends DefaultHandler {
	   
   /**
    * Projects finished so far; startDocument recreates the list, so a reused handler starts with
    * no projects.
    */
   private List projects;
   
   /**
    * Versions of the project being read; replaced when each project starts and cleared when it
    * ends.
    */
   private List versions;
 
   /**
    * Parse result; null until endDocument fills it.
    */
   ProjectMetadata[] projectArray;
   
   private ProjectMetadata currentProject;
   
   private ProjectVersionMetadata currentVersion;
   
   /**
    * Shared text collector for the plain-text elements; it is cleared only when one of them
    * starts, so at its end it holds only that element's text.
    */
   private StringBuffer textBuffer = new StringBuffer();
   
   /**
    * Non-null only between the start and end of user_firstname; while it is set, characters go
    * here instead of textBuffer. The middle and last name buffers follow the same pattern.
    */
   private StringBuffer firstNameBuffer;
   
   private StringBuffer middleNameBuffer;
   
   private StringBuffer lastNameBuffer;
   
   /**
    * Finished name part for the current user; reset to null when a user element starts, so a part
    * the element omits does not carry over from an earlier user.
    */
   private String firstName;
   
   private String middleName;
   
   private String lastName;
   
   public void setDocumentLocator (Locator locator) {}

   public void startDocument() throws SAXException {
       projects = new ArrayList();
   }
   
   public void processingInstruction(String target, String data) throws SAXException {}
   
   public void startPrefixMapping(String prefix, String uri) throws SAXException {}
   
   public void endPrefixMapping(String prefix) throws SAXException {}
   
   public void startElement(String uri, 
                            String localName, 
                            String qName, 
                            Attributes attributes) throws SAXException {
      
   	
       // Elements are matched by localName, which SAX fills in only when the parser is
       // namespace-aware.
       if (localName.equals("project")) {
           currentProject = new ProjectMetadata();
           // A missing or non-numeric id makes parseInt throw NumberFormatException; nothing here
           // catches it, so the parse ends.
           int id = Integer.parseInt (attributes.getValue ("id"));
           currentProject.setId (id);
           
           versions = new ArrayList ();
       } 
       
       else if (localName.equals("projectdata")) {
           currentVersion = new ProjectVersionMetadata ();
           int version = Integer.parseInt (attributes.getValue ("version"));
           currentVersion.setVersion (version);
       } 
       else if (localName.equals("project_name") ||
           localName.equals("project_comment") ||
           
           localName.equals("projectdata_lastupdated") ||
           localName.equals("projectdata_lastupdatedby") ||
           localName.equals("projectdata_comment") ||
           localName.equals("projectdata_forumid") ||
           
           localName.equals("account_name") ||
           localName.equals("account_comment") ||
           localName.equals("account_creationdate"))
           
       {
           // Clearing here drops whitespace gathered between elements, so the end handler reads
           // only this element's text.
           textBuffer.delete(0, textBuffer.length());
       }
       
       else if (localName.equals("user")) {
       	
       	// currentVersion is non-null only between the start and end of projectdata. That decides
       	// whether the id belongs to the version's last updater or to the project's owner.
       	if (currentVersion != null) {
       		currentVersion.setLastUpdaterUserId (Integer.parseInt(attributes.getValue("id")));
       	}
       	else {
       		currentProject.setOwnerUserId (Integer.parseInt(attributes.getValue("id")));
       	}
       	firstName = null;
       	middleName = null;
       	lastName = null;

       	
       } else if (localName.equals("user_firstname")) {
       	firstNameBuffer = new StringBuffer();
       } else if (localName.equals("user_middlename")) {
       	middleNameBuffer = new StringBuffer();
       } else if (localName.equals("user_lastname")) {
       	lastNameBuffer = new StringBuffer ();
       }
          
   }
      
   public void characters(char[] ch, int start, int length)
           throws SAXException {
       
       // The checks run in a fixed order, so if more than one name buffer were open the first name
       // would take the text. Text outside the name elements goes to textBuffer.
       if (firstNameBuffer != null) {
       	firstNameBuffer.append(ch, start, length);
       } else if (middleNameBuffer != null) {
       	middleNameBuffer.append(ch, start, length);
       } else if (lastNameBuffer != null) {
       	lastNameBuffer.append(ch, start, length);
       } else {
       	textBuffer.append(ch, start, length);
       }
       
   }
   
   public void endElement(String uri, 
                          String localName, 
                          String qName) throws SAXException
   {
     
   	
       if (localName.equals("user_firstname")) {
       	if (firstNameBuffer != null) {
       		firstName = firstNameBuffer.toString();
       		// Nulling the buffer sends later characters back to textBuffer.
       		firstNameBuffer = null;
       	} 
       } else if (localName.equals("user_middlename")) {
       	if (middleNameBuffer != null) {
       		middleName = middleNameBuffer.toString();
       		middleNameBuffer = null;
       	} 
       } else if (localName.equals("user_lastname")) {
       	if (lastNameBuffer != null) {
       		lastName = lastNameBuffer.toString();
       		lastNameBuffer = null;
       	} 
       }
       
       else if (localName.equals("user")) {
       	
       	// Joins the parts that are present with single spaces. For example, first "Ann", no middle
       	// and last "Lee" gives "Ann Lee". With no parts the name is the empty string.
       	StringBuffer buffer = new StringBuffer ();
       	if (firstName != null) {
       		buffer.append (firstName);
       	}
       	if (middleName!=null) {
       		if (buffer.length()>0) {
       			buffer.append(" ");
       		}
       		buffer.append (middleName);
       	}
       	if (lastName != null) {
       		if (buffer.length()>0) {
       			buffer.append(" ");
       		}
       		buffer.append(lastName.toString());
       	}

       if (currentVersion != null) {
       	currentVersion.setLastUpdaterName (buffer.toString());
       } else {
       	currentProject.setOwnerName (buffer.toString());
       }
       
       }
       
       else if (localName.equals("projectdata_lastupdated")) {
           String ts = textBuffer.toString();
           try {
             // The text is epoch milliseconds, so 1000 becomes one second after the epoch.
             // Non-numeric text is ignored and leaves lastUpdated unset.
             long millis = Long.parseLong (ts);
             Date dt = new Date (millis);
             currentVersion.setLastUpdated (dt);
           }
           catch (NumberFormatException e) {
           }
       } 
       else if (localName.equals("projectdata_comment")) {
       		currentVersion.setComment(textBuffer.toString());
       } 
       else if (localName.equals("projectdata")) {
           // Nulling currentVersion afterwards lets a later user element attach to the project.
           versions.add (currentVersion);
           currentVersion = null;
       } 
       else if (localName.equals("account_name")) {
           currentProject.setAccountName (textBuffer.toString());
       } 
       else if (localName.equals("project_name")) {
           currentProject.setName (textBuffer.toString());
       }
       else if (localName.equals("project_comment")) {
           currentProject.setComment (textBuffer.toString());
       }
       else if (localName.equals("projectdata_forumid")) {
       		// The forum id is stored on the project even though the element belongs to
       		// projectdata. Non-numeric text throws NumberFormatException.
       		currentProject.setForumId (Integer.parseInt(textBuffer.toString()));
       }
       else if (localName.equals("project")) {
       	
           // Turns the collected versions into a typed array, in document order, before the
           // project is stored.
           ProjectVersionMetadata[]  versionsArray = 
                   (ProjectVersionMetadata [])
               versions.toArray(new ProjectVersionMetadata[versions.size()]);
       		
           currentProject.setVersions (versionsArray);
           projects.add (currentProject);
           currentProject = null;
           versions = null;
       } 
       
   }
 
   public void ignorableWhitespace(char buf[], int offset, int len)
           throws SAXException {}
   
   public void skippedEntity (String n) throws SAXException {}
   
   public void endDocument() throws SAXException {

   // Freezes the list into the array that getProjectArray returns, one entry per project element
   // in document order.
   projectArray = (ProjectMetadata[]) 
           projects.toArray(new ProjectMetadata [projects.size()]);

   return;
   }
  
   /**
    * Warnings, recoverable errors and fatal errors all become one SAXException with the line
    * number, so any parser complaint stops the parse.
    */
   public void warning(SAXParseException exc) throws SAXException {
       throw new SAXException ("Error parsing the XML file on line "
                               + exc.getLineNumber() + ": " + exc.getMessage());
   } 
   
   public void error(SAXParseException exc) throws SAXException {
       throw new SAXException ("Error parsing the XML file on line "
                               + exc.getLineNumber() + ": " + exc.getMessage());
   } 
   
   public void fatalError(SAXParseException exc) throws SAXException {
       throw new SAXException ("Error parsing the XML file on line "
                               + exc.getLineNumber() + ": " + exc.getMessage());
   }
   
   /**
    * Returns null before endDocument has run.
    */
   public ProjectMetadata[] getProjectArray () {
       return projectArray;
   }
 
}

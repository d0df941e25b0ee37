/*
 * Builds a resource listing report and opens it in a browser, using the same three steps as the
 * project report. The resource pool is written as ISO-8859-1 XML into the temporary directory,
 * transformed with an XSLT template built from classpath resources into a time-stamped HTML file,
 * and that file's path is handed to the browser launcher. Each pool entry becomes one RR element
 * whose children follow a fixed order that the stylesheet relies on, followed by a count of all
 * resources.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.XmlReportConverter;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;
import com.velranex.projectmgmt.util.Localizer;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.XmlEscaper;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * Swing action attached to the resource menu item; it keeps no state, so each invocation reads the
 * current resource pool afresh.
 */
public class ResourceReport extends AbstractAction {
    
       public ResourceReport() {
             super("ResourceReport");
       }
    
       public void actionPerformed(ActionEvent e) {
              displayResourcePool();
       }
       
       /**
        * Order matters: data2Xml must write and close the data file before transform reads it. The
        * data file is deleted only afterwards, while the HTML file waits until JVM exit so the
        * browser can still load it.
        */
       public void displayResourcePool() {
             File dataFile = null;
             String dataFileLocation = null;
             
             File htmlFile = null;
             String html = null;
             // data file and html file
             try {
                 dataFileLocation = ConfigStore.getTmpDir()+"rrfile.xml";
                 dataFile = new File(dataFileLocation);
                 // Only the HTML name carries the current millisecond time; the data file name is
                 // fixed and overwritten on each run.
                 html = ConfigStore.getTmpDir()+"rr"+System.currentTimeMillis()+".html";
             } catch (ProjectException ex) {
                 AppLogger.getLogger().warning("cannot getTmpDir");
             }
             htmlFile = new File(html);
             htmlFile.deleteOnExit();
        
             // get XSL
             InputStream xslStream = ResourceReport.class.getResourceAsStream("rrXSL.gif");
             InputStream styleSheet = com.velranex.projectmgmt.gui.analysis.LtReport.class.getResourceAsStream("style.gif");
        
             // build template
             XmlReportConverter xmlConverter = new XmlReportConverter();
             StringBuffer xslBuffer = xmlConverter.buildTemplate(xslStream,styleSheet);
        
             // generate resource data in XML and write it into the data file.
             data2Xml(dataFile);
        
             // do an xslt transformation to generate html file
             xmlConverter.transform(dataFile,xslBuffer,htmlFile);           
        
             // clean up
             dataFile.delete();
        
             // display it in a browser
             BrowserLauncher launcher = new BrowserLauncher();
             launcher.openUrl(html);
       }
       /**
        * Writes the XML as concatenated strings straight to the encoding writer. Name, initials,
        * email and notes are escaped, while ID, type and the numeric fields go out in their
        * default string form.
        */
       public void data2Xml(File dataFile){
           DateFormat mediumDateFormat = ProjectDate.getMediumDateFormat();
           
           try {
              // To get ISO-8859-1 encoding for the XML file, we need to reference the Charset
              Charset isoset = Charset.forName("ISO-8859-1");
              FileOutputStream xmlFileOStream = new FileOutputStream(dataFile, false);
              OutputStreamWriter xmlFileOSWriter = new OutputStreamWriter(xmlFileOStream,isoset);
            
              Date todayDate;
              String today;
              String pName;
              
              // Currency
              String currency = Localizer.getCurrencySymbol();
              // The currency is resolved once before the loop. A leading euro sign becomes a
              // numeric character reference because ISO-8859-1 cannot encode it, and all three
              // Money elements per resource reuse the result.
              char curr = currency.charAt(0);
              if(curr == '\u20ac')
                 currency = "&#x20AC;";
              
              // First todayDate and Project Name
              todayDate = ProjectDate.GetDate();
              today = mediumDateFormat.format(todayDate);
              pName = XmlEscaper.escape(Gui.getProject().getProjectName());
              
              // To get ISO-8859-1 encoding for the XML file, we need to define the 
              // encoding attribute.
              xmlFileOSWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
              xmlFileOSWriter.write("<ResourceReport><pName>"+pName+"</pName>");
              xmlFileOSWriter.write("<Date>"+today+"</Date>");
              
              // Resources
              // Get the resource pool, which also includes resources not assigned
              // so far to a task. We need to query them from the ResourceHandler.
              Vector resources = ResourceHandler.getInstance().getResourcePool();
              // Stands in for missing initials, email or notes so those elements are not left
              // empty.
              String placeholder = "-    ";
              for (int i=0; i<resources.size();i++){
                  // Children are written in this order for every resource. Each of the three cost
                  // fields SR, OR and CU is preceded by a Money element, while MU and A are not.
                  xmlFileOSWriter.write("<RR>");
                  Resource resource = (Resource)resources.elementAt(i);
                  xmlFileOSWriter.write("<ID>"+ resource.getId() +"</ID>");
                  xmlFileOSWriter.write("<Name>"+ XmlEscaper.escape(resource.getName()) +"</Name>");
                  if(resource.getInitials() == null){
                     xmlFileOSWriter.write("<Init>"+ placeholder + "</Init>");
                  } else {
                    xmlFileOSWriter.write("<Init>"+ XmlEscaper.escape(resource.getInitials()) +"</Init>");
                  }
                  xmlFileOSWriter.write("<Type>"+ resource.getType() +"</Type>");
                  if(resource.getEmailAddress() == null){
                     xmlFileOSWriter.write("<Email>"+ placeholder + "</Email>");
                  } else {
                    xmlFileOSWriter.write("<Email>"+ XmlEscaper.escape(resource.getEmailAddress()) +"</Email>");
                  }
                  xmlFileOSWriter.write("<MU>"+ resource.getMaxUnits() +"</MU>");
                  xmlFileOSWriter.write("<Money>"+ currency +"</Money>");
                  xmlFileOSWriter.write("<SR>"+ resource.getStandardRate() +"</SR>");
                  xmlFileOSWriter.write("<Money>"+ currency +"</Money>");
                  xmlFileOSWriter.write("<OR>"+ resource.getOverTimeCost() +"</OR>");
                  xmlFileOSWriter.write("<Money>"+ currency +"</Money>");
                  xmlFileOSWriter.write("<CU>"+ resource.getCostPerUse() +"</CU>");
                  xmlFileOSWriter.write("<A>"+ resource.getAccrueAt() +"</A>");
                  if(resource.getNotes() == null){
                     xmlFileOSWriter.write("<Note>"+ placeholder + "</Note>");
                  } else {
                    xmlFileOSWriter.write("<Note>"+ XmlEscaper.escape(resource.getNotes()) +"</Note>");
                  }
                  xmlFileOSWriter.write("</RR>");
              }
              // The count is the pool size, so it matches the number of RR elements written above.
              xmlFileOSWriter.write("<nresource>"+resources.size()+"</nresource>");
              xmlFileOSWriter.write("</ResourceReport>");
              // Closing flushes the encoder's buffer and the file stream; without it the file
              // could be incomplete when transform reads it.
              xmlFileOSWriter.close();

            } catch(Exception ex) {
              System.out.println(ex);
              AppLogger.getLogger().warning("ResourceReport exception caught. "+ex.getStackTrace());
            }
       }
}

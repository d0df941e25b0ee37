/*
 * Builds an HTML report of every resource in the pool and shows it in a browser. The action picks
 * the top-level project or the current one from the ReportsUtil scope flags. createPage then
 * merges the XSL with the shared stylesheet, and data2Xml writes the project name, today's date
 * and one RR element per resource into an XML string. Xml2Html turns that XML into the page. A
 * null page ends the action without opening the browser.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;

public class ResourceReport extends AbstractAction {
	
	public ResourceReport() {
        super("ResourceReport");
    }

    static String tmpdir = null;	

	/**
	 * Full-project scope takes the top-level project. When that flag is off, for example after
	 * ThisLevelReport or SubprojectReport cleared it, the project currently shown is used.
	 */
	public void actionPerformed(ActionEvent e) {
        TaskGroup project = null;
        if (ReportsUtil.isFullprojectlevel()) {
        	project = Gui.getTopLevelProject();
        } else {
        	project = Gui.getProject();
        }
        
        StringBuffer htmlString = createPage(project);
        // A null buffer means no page was produced, so nothing reaches the browser control.
        if (htmlString == null) {
        	return;
        }

        BrowserControl bc = new BrowserControl();
        bc.displayURL(htmlString);
    }
	
	/**
	 * This is static, so the page can be built without the action. The XSL is looked up beside
	 * this class, but style.css is looked up beside LateTasksReport, so both resources must exist
	 * for the merge.
	 */
	public static StringBuffer createPage(TaskGroup project) {
		// get xsl file for transformation
        InputStream insXsl = ResourceReport.class.getResourceAsStream("ResourceReport.xsl"); 
        InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");
        Xml2Html xtoh = new Xml2Html();
        StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);
        
        StringBuffer xmlStringBuffer = data2Xml(project);
        
        StringBuffer htmlStringBuffer = xtoh.transXml2Html(xmlStringBuffer, xslsb);
		
        return htmlStringBuffer;
	}
	
    /**
     * Only the project name comes from the argument. The resources come from the global pool, so
     * the rows are the same at every report scope. Any exception while writing is logged, and null
     * is returned.
     */
    private static StringBuffer data2Xml(TaskGroup project) {   
        StringWriter fout = null;
        
        // Create standard date format
        DateFormat dateFormat = ProjectDate.getMediumDateFormat();
        
        String money = Localization.getCurrencySymbol();
        // This is outside the try, so an empty currency symbol throws
        // StringIndexOutOfBoundsException to the caller. 8364 is 0x20AC, so a symbol starting with
        // that code point is replaced whole by its numeric character reference, which still fits
        // the ISO-8859-1 declaration below.
        int firstChar = money.charAt(0);
        if (firstChar == 8364) {
            money = "&#x20AC;"; 
        }
        

        // Get current date 
        Date today = ProjectDate.GetDate();
        String dt = dateFormat.format(today); 
         
        // Get name of project
        String pName = HtmlUtils.translateSpecChars(project.getProjectName());
        // The name is escaped before the check, so a null or empty escaped name falls back to the
        // untitled-project text.
        if (pName == null || pName.length() == 0)
        	pName = InternalConfig.UNTITLED_PROJECT;

        // build the XML for the XSL conversion
        fout = new StringWriter();
        try {
        	// Write all XML of Project
        	fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            fout.write("<ResourceReport><pName>"+pName+"</pName>");
            fout.write("<Date>"+dt+"</Date>");
            
            Vector rpool = ResourceHandler.getResourcePool();

            for (int r=0; r<rpool.size(); r++) {
                fout.write("<RR>");
                // get resource info from pool
                Resource res = (Resource) rpool.elementAt(r);
                
                // The placeholder stands in for any null name, initials, email or notes. The XSL
                // therefore always finds these elements with some text.
                String blank = "-    ";
                fout.write("<ID>"+res.getId()+"</ID>");
                
				// Name is checked after escaping, while initials, email and notes are checked on
				// the raw value before escaping.
				String xmlrname = HtmlUtils.translateSpecChars(res.getName());
				if (xmlrname == null) {
					fout.write("<Name>"+blank+"</Name>");
				} else {
					fout.write("<Name>"+xmlrname+"</Name>");
				}
				
				if (res.getInitials() == null){
				    fout.write("<Init>"+blank+"</Init>");
				} else {
				    fout.write("<Init>"+HtmlUtils.translateSpecChars(res.getInitials())+"</Init>");
				}
				
				fout.write("<Type>"+res.getType()+"</Type>");
				
				if (res.getEmailAddress() == null){
					fout.write("<Email>"+blank+"</Email>");
				} else {
					fout.write("<Email>"+HtmlUtils.translateSpecChars(res.getEmailAddress())+"</Email>");
				}
				
				fout.write("<MU>"+res.getMaxUnits()+"</MU>");				
				// A Money element precedes each of the three amounts SR, OR and CU, so the
				// stylesheet can pair each symbol with the value that follows it.
				fout.write("<Money>"+money+"</Money>");				
				fout.write("<SR>"+res.getStandardRate()+"</SR>");				
				fout.write("<Money>"+money+"</Money>");				
				fout.write("<OR>"+res.getOverTimeCost()+"</OR>");
				fout.write("<Money>"+money+"</Money>");				
				fout.write("<CU>"+res.getCostPerUse()+"</CU>");				
				fout.write("<A>"+res.getAccrueAt()+"</A>");				
				
				if (res.getNotes() == null){
					fout.write("<Note>"+blank+"</Note>");
				} else {
					fout.write("<Note>"+HtmlUtils.translateSpecChars(res.getNotes())+"</Note>");
				}			
		        fout.write("</RR>");
            }
            // This equals the number of RR elements written above, for example 5 for a pool of
            // five resources.
            fout.write("<nresource>"+rpool.size()+"</nresource>");
            
            // close document
            fout.write("</ResourceReport>");
            // Closing a StringWriter does not clear it, so the buffer can still be returned.
            fout.close();
            
            return fout.getBuffer();
        } catch (Exception e) {
            System.out.println(e);
            Log.getLogger().warning("ResourceReport exception caught. " + e.getStackTrace());
            return null;
        }
        
    }

}

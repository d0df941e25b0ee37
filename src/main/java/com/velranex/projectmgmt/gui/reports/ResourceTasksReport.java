/*
 * Writes an HTML page listing one resource's tasks into the temp directory and keeps its path for
 * the caller. The constructor does all the work. It names an intermediate XML file and a
 * timestamped HTML file, merges the XSL with the shared stylesheet, and has data2Xml write the
 * tasks into the XML file. It then converts that file to HTML and deletes the XML. getFileName
 * gives the page path, and deleteFile removes the page once the caller is finished with it.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.taskmanager.ResourceWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ResourceTasksReport {

    /**
     * This holds the same path as htmlfile, as a string for callers.
     */
    private String fileName = null;
    private File htmlfile;

    public ResourceTasksReport(ResourceWithTasks rwt) {
        File xmlfile = null;
        String s_htmlfile = null;
        try {
            // The XML name is fixed and later opened with append false, so each report overwrites
            // the previous one. The HTML name carries the current millisecond count, for example
            // rwt123456.html for a count of 123456.
            xmlfile = new File(ConfigUtils.getTmpDir() + "rwtfile.xml");
            s_htmlfile = ConfigUtils.getTmpDir() + "rwt"
                    + System.currentTimeMillis() + ".html";
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot getTmpDir");
        }
        setFileName(s_htmlfile);
        htmlfile = new File(s_htmlfile);
        
       // get xsl file for transformation
        InputStream insXsl = ResourceTasksReport.class.getResourceAsStream("ResourceTasksReport.xsl"); 
        InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");
        Xml2Html xtoh = new Xml2Html();
        StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);
        
        // get xml file for XSL conversion
        data2Xml(xmlfile, rwt);
        xtoh.transXml2Html(xmlfile, xslsb, htmlfile);

        // The XML is only an intermediate for the transform, so it is removed once the HTML
        // exists.
        xmlfile.delete();
    }

    /**
     * Writes the resource name, today's date and one TR per selected task as ISO-8859-1.
     * OutputStreamWriter replaces characters that charset cannot map. Any exception is logged and
     * not rethrown, so the constructor still runs the transform on whatever the file holds.
     */
    private void data2Xml(File xmlfile, ResourceWithTasks rwt) {
        try {
            Charset cs = Charset.forName("ISO-8859-1");
            FileOutputStream fos;
            fos = new FileOutputStream(xmlfile, false);
            OutputStreamWriter fout = new OutputStreamWriter(fos, cs);
            String money = Localization.getCurrencySymbol();
            int firstChar = money.charAt(0);
            // 8364 is 0x20AC, so a symbol starting with that code point is written as its numeric
            // reference, which survives the ISO-8859-1 encoding.
            if (firstChar == 8364) {
                money = "&#x20AC;"; 
            }

            // Create standard date format
            DateFormat dateFormat = ProjectDate.getMediumDateFormat();
            Date d = ProjectDate.GetDate();
            String dt = dateFormat.format(d); 
            
            Resource res = rwt.getResource();
            
            // Unlike ResourceReport, a null name gets no placeholder.
            String xmlrname = HtmlUtils.translateSpecChars(res.getName());
            // Write XML header
            fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            fout.write("<TaskReport><rName>" + xmlrname + "</rName>");
            fout.write("<Date>" + dt + "</Date>");

            Vector tasks = rwt.getTasks();
            // iterate through tasks
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                Task task = (Task) iterator.next();
                // Fully complete tasks are included only when the finished-tasks setting is on.
                // With it off, a task at 100 is skipped and one at 99 is kept.
                if (Gui.getConfig().isCollabFinishedTasks()
                        || task.getComplete() != 100) {
                    fout.write("<TR>");
                    fout.write("<ID>" + task.getId() + "</ID>");
                    String xmltname = HtmlUtils.translateSpecChars(task
                            .getName());
                    fout.write("<Name>" + xmltname + "</Name>");
                    fout.write("<Pri>" + String.valueOf(task.getPriority())
                            + "</Pri>");
                    fout.write("<Risk>" + String.valueOf(task.getRisk())
                            + "</Risk>");
                    fout.write("<Done>" + task.getComplete() + "</Done>");
                    fout.write("<Start>"
                            + dateFormat.format(task.getPlannedStart())
                            + "</Start>");
                    fout.write("<Finish>"
                            + dateFormat.format(task.getPlannedFinish())
                            + "</Finish>");
                    // The planned duration object is written through String.valueOf, not rounded
                    // to days as TasksReport does.
                    fout.write("<Dur>" + String.valueOf(task.getPlannedDuration())
                            + "</Dur>");
                    fout.write("<Money>" + money + "</Money>");
                    fout.write("<Cost>" + task.getExpectedCost() + "</Cost>");
                    fout.write("<Lead>" + task.getLeadTime() + "</Lead>");
                    fout.write("<Lag>" + task.getLagTime() + "</Lag>");
                    fout.write("<Money>" + money + "</Money>");
                    fout.write("<FC>" + task.getFixedCost() + "</FC>");
                    fout.write("<Acc>" + task.getAccrueAt() + "</Acc>");
                    // The task's status is used directly as an index, so it must lie within the
                    // colour table.
                    String ts = TaskConstants.TASK_STATUS_COLORS[task
                            .getStatus()];
                    fout.write("<Status>" + ts + "</Status>");
                    fout.write("</TR>");
                }
            }
            // close file
            fout.write("</TaskReport>");
            // Closing flushes the buffered text into the file before the transform reads it.
            fout.close();

        } catch (Exception e) {
            System.out.println(e);
            Log.getLogger().warning("ResrourceTasksReport exception caught. "
                    + e.getStackTrace());
        }

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    /**
     * This removes only the HTML page, since the XML was already deleted in the constructor.
     */
    public void deleteFile() {
        htmlfile.delete();
    }
}

/*
 * Produces a report of red-status tasks through the same pipeline as LtReport: task data is
 * written to a temp XML file, transformed with a merged XSL and style template, and the resulting
 * HTML is opened in the browser. The style resource is loaded through LtReport's class, while the
 * XSL comes from RedReport's own resources.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.taskmanager.StatusColors;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.XmlEscaper;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;

public class RedReport
    extends AbstractAction
{
    public RedReport() {
        super("HrtReport");
    }

    public void actionPerformed(ActionEvent e) {
        this.displayRedReport();
    }

    /**
     * Writes one Red element per task that is not the hidden root and whose status equals
     * TASK_STATUS_RED. The red count and total count follow the loop.
     */
    public void data2Xml(File fileOut) {
        Gui.getConfig().getDateSeparator();
        // The medium date format is used here, while the late-task report uses the short format.
        DateFormat df = ProjectDate.getMediumDateFormat();
        Vector tasksAll = Gui.getProject().getTaskManager().getTasks();
        int tasksMax = tasksAll.size();

        int redTasks = 0;

        try {
            PrintWriter out = new PrintWriter(
                    new FileWriter(fileOut));
            Date dt = ProjectDate.GetDate();
            String date = df.format(dt);
            String prjctN = XmlEscaper.escape(Gui.getProject().getProjectName());

            out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            out.print("<RedReport><pName>" + prjctN + "</pName>");
            out.print("<Date>" + date + "</Date>");

            for (int i = 0; i < tasksMax; i++) {
                Task t = Gui.getProject().getTaskManager().getTasks().
                        elementAt(i);
                boolean hidden = t.isHiddenRoot();
                if (!hidden && t.getStatus() == TaskConstants.TASK_STATUS_RED) {

                    redTasks++;
                    out.println("<Red>");
                    out.println("<ID>" + t.getId() + "</ID>");
                    String taskN = XmlEscaper.escape(t.getName());
                    out.println("<Name>" + taskN + "</Name>");
                    // The numeric status indexes StatusColors.colors, so every row written here
                    // shows the entry at index TASK_STATUS_RED.
                    out.println("<Status>" + StatusColors.colors[t.getStatus()]
                            + "</Status>");
                    out.println("<RiskLevel>" + t.getRisk() + "</RiskLevel>");
                    out.println("<Priority>" + t.getPriority() + "</Priority>");
                    String sDate = df.format(t.getPlannedStart());
                    out.println("<Start>" + sDate + "</Start>");
                    String fDate = df.format(t.getPlannedFinish());
                    out.println("<Finish>" + fDate + "</Finish>");
                    out.println("<PerComp>" + t.getComplete() +
                            "</PerComp>");
                    // Only the whole-day part of the planned duration is written.
                    out.println("<Duration>" + t.getPlannedDuration().getDays() +
                            "</Duration>");
                    out.println("</Red>");

                }

            }
            out.println("<redtasks>" + redTasks + "</redtasks>");
            out.println("<ntasks>" + (tasksMax - 1) + "</ntasks>"); // removes hidden node count

            out.println("</RedReport>");
            out.close();
        }
        catch (Exception e) {
            // The exception is printed to standard output as well as logged, and it is not
            // rethrown.
            System.out.println(e);
            AppLogger.getLogger().warning(new StringBuffer()
					.append("RedReport exception caught. ").append(e.getStackTrace()).toString());

        }
    }

    /**
     * getTmpDir is called twice, once for the XML path and once for the HTML path. Both names are
     * built inside one try block, so a failure leaves both of them unset.
     */
    public void displayRedReport() {
        File results = null;
        String fileOut = null;
        try {
            results = new File(ConfigStore.getTmpDir() +"redfile.xml");
            String redReportTempDir = ConfigStore.getTmpDir();
            fileOut =  redReportTempDir +"red" + System.currentTimeMillis() + ".html";
        } catch (ProjectException e) {
            AppLogger.getLogger().warning("cannot getTmpDir.");
        }
        File fileOutFile = new File(fileOut);
        fileOutFile.deleteOnExit();
        InputStream xslStream = (redReportClass != null ? redReportClass : (redReportClass =
                classForName("com.velranex.projectmgmt.gui.analysis.RedReport"))).getResourceAsStream("redXSL.gif");
        // This static ltReportClass field is separate from the one in LtReport, and it is filled
        // lazily the same way.
        InputStream styleSheet = (ltReportClass != null ? ltReportClass : (ltReportClass =
                classForName("com.velranex.projectmgmt.gui.analysis.LtReport"))).getResourceAsStream("style.gif");

        XmlReportConverter x2h = new XmlReportConverter();
        StringBuffer sb = x2h.buildTemplate(xslStream, styleSheet);

        this.data2Xml(results); //converts Data to XML
        x2h.transform(results, sb, fileOutFile); //converts Data to XHTML using stylesheet

        // Only the intermediate XML is deleted; the HTML stays so the browser can open it.
        results.delete();

        BrowserLauncher br = new BrowserLauncher();
        br.openUrl(fileOut);
    }

    static Class redReportClass;
    static Class ltReportClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex); }
    }

}

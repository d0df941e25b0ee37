/*
 * Produces a late-task report. The project's tasks are written as XML to the temp directory. An
 * XSL resource and a style resource are merged into one stylesheet by XmlReportConverter. That
 * stylesheet turns the XML into a time-stamped HTML file, which is opened in the browser. The XML
 * is deleted right after the transform, while the HTML stays until the JVM exits.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.taskmanager.Task;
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

public class LtReport
    extends AbstractAction
{
    public LtReport() {
        super("LtReport");
    }

    public void actionPerformed(ActionEvent e) {
        this.displayLtReport();
    }

    /**
     * The order matters: the stylesheet template is built, then the XML is written, then the
     * transform reads that XML, and only then is the XML deleted.
     */
    public void displayLtReport() {
        String ltrReportTempDir = null;
        try {
            ltrReportTempDir = ConfigStore.getTmpDir();
        } catch (ProjectException e) {
            AppLogger.getLogger().warning("cannot getTmpDir");
        }
        // The file name is appended straight onto the directory string; no separator is added
        // here.
        File results = new File(ltrReportTempDir + "ltfile.xml");
        // The current millisecond time keeps report names apart, so a clock value of 12345 gives
        // lt12345.html.
        String resultsOut = ltrReportTempDir + "lt" + System.currentTimeMillis() + ".html";
        File resultsOutFile = new File(resultsOut);
        // deleteOnExit only marks the file; it is removed when the JVM exits normally, which
        // leaves the browser time to load it.
        resultsOutFile.deleteOnExit();

        // The Class object is looked up once and cached in the static field. getResourceAsStream
        // then resolves both resource names relative to this class's package, and both are read as
        // text.
        InputStream xslStream = (ltReportClass != null ? ltReportClass :
                (ltReportClass = classForName("com.velranex.projectmgmt.gui.analysis.LtReport"))).getResourceAsStream("ltrXSL.gif");
        InputStream styleSheet = (ltReportClass != null ? ltReportClass : (ltReportClass =
                classForName("com.velranex.projectmgmt.gui.analysis.LtReport"))).getResourceAsStream("style.gif");

        XmlReportConverter x2h = new XmlReportConverter();
        StringBuffer sb = x2h.buildTemplate(xslStream, styleSheet);

        this.data2Xml(results); //converts Data to XML
        x2h.transform(results, sb, resultsOutFile); //converts Data to XHTML using the above stylesheet

        results.delete();

        BrowserLauncher br = new BrowserLauncher();
        br.openUrl(resultsOut);
    }

    /**
     * Walks every task except the hidden root and writes one LT element per late task. The late
     * count and total count are written after the loop, so they follow all task elements.
     */
    public void data2Xml(File fileout) {
        Gui.getConfig().getDateSeparator();
        DateFormat df = ProjectDate.getShortDateFormat();
        // tasksMax is fixed from the vector size at entry, and that same size is used for the
        // ntasks total.
        Vector tasksAll = Gui.getProject().getTaskManager().getTasks();
        int tasksMax = tasksAll.size();
        int lateTasks = 0;
        try {
            PrintWriter out = new PrintWriter(
                    new FileWriter(fileout));
            Date dt = ProjectDate.GetDate();
            String date = df.format(dt);
            // Task and project names pass through XmlEscaper so markup characters cannot break the
            // XML. Dates and numbers are written unescaped.
            String prjctN = XmlEscaper.escape(Gui.getProject().getProjectName());

            out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            out.print("<LTReport><pName>" + prjctN + "</pName>");
            out.print("<Date>" + date + "</Date>");

            for (int i = 0; i < tasksMax; i++) {
                Task t = Gui.getProject().getTaskManager().getTasks().
                        elementAt(i);
                boolean hidden = t.isHiddenRoot();
                if (!hidden) {

                    // Because && binds tighter than ||, a task is late in two cases. The first is
                    // a planned finish before now with under 100 percent complete. The second is a
                    // planned start before now with 0 percent complete. For example, a task
                    // finishing yesterday at 80 percent is late. A task that started yesterday, is
                    // due next week and is at 10 percent is not.
                    Date eStart = t.getPlannedStart();

                    //late tasks are the ones that have expected finish dates before today or eStart before today if complete is = to 0
                    if (t.getPlannedFinish().before(dt) && t.getComplete() < 100 || (eStart.before(dt) && t.getComplete() == 0)) {

                        lateTasks++;
                        String taskN = XmlEscaper.escape(t.getName());
                        out.println("<LT>");
                        out.println("<Name>" + taskN + "</Name>");
                        out.println("<Completed>" + t.getComplete() + "</Completed>");
                        String eSDate = df.format(t.getPlannedStart());
                        out.println("<PStartDate>" + eSDate + "</PStartDate>");
                        String eEDate = df.format(t.getPlannedFinish());
                        out.println("<PEndDate>" + eEDate + "</PEndDate>");
                        String aSDate = df.format(t.getActualStart());
                        out.println("<AStartDate>" + aSDate + "</AStartDate>");
                        String aEDate = df.format(t.getActualFinish());
                        out.println("<AEndDate>" + aEDate + "</AEndDate>");

                        // Each successor of a late task is listed by escaped name inside its own
                        // NT element.
                        for (Task nt : (Vector<Task>) t.getSuccessors()) {
                            String ntN =XmlEscaper.escape(nt.getName());
                            out.println("<NT><Successor>" + ntN + "</Successor></NT>");
                        }
                        out.println("</LT>");
                    }

                }
            }
            out.println("<ltasks>" + lateTasks + "</ltasks>");
            // The total is the vector size minus one, so an empty task vector would report -1.
            out.println("<ntasks>" + (tasksMax - 1) + "</ntasks>");
            out.println("</LTReport>");
            out.close();
        }
        catch (Exception e) {
            AppLogger.getLogger().warning(new StringBuffer().append("Exception in late task report. ").
					append(e.getStackTrace()).toString());
        }
    }

    static Class ltReportClass;
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the original as its cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex); }
    }

}

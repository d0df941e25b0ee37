package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 Builds the open tasks report and shows it in the browser.
 */
public class OpenTasksReport
        extends AbstractAction {
    int i;

    int ntasks;

    Task task;

    public OpenTasksReport() {
        super("OpenTasksReport");
    }

    public void actionPerformed(ActionEvent e) {
        displayReport();
    }

    String tmpdir = null;

    private void displayReport() {
        try {
            //-----------------------------------------------------------------------------
            //  Get the project to report on
            //-----------------------------------------------------------------------------
            int level = 0;
            TaskGroup project = null;
            // get the top level or current level depending on the preferences
            if (AnalysisUtil.isFullprojectlevel()) {
                project = Gui.getTopLevelProject();
            } else {
                project = Gui.getProject();
            }
            StringBuffer htmlString = createPage(project);
            if (htmlString == null) {
                return;
            }
            BrowserControl browser = new BrowserControl();
            browser.displayURL(htmlString);
        } catch (Exception e) {
            System.out.println(e);
            Log.getLogger().warning("OpenTasksReport exception caught. " +
                    e.getStackTrace());
        }
    }

    /**
     * Returns null when building the XML or the transformation throws, and displayReport then
     * shows nothing.
     */
    public static StringBuffer createPage(TaskGroup project) {
        StringBuffer htmlStringBuffer = null;
        HashMap Links;
        Links = new HashMap();
        // get the top level or current level depending on the preferences
        int level = 0;
        // Level 0 means the whole project file; any other group starts one below its own level.
        // Only level 0 writes "<linkto>none</linkto>".
        if (project instanceof ProjectFSImpl) {
            level = 0;
        } else {
            level = project.getLevel() + 1;
        }

        //-----------------------------------------------------------------------------
        //  Get a formatted date
        //-----------------------------------------------------------------------------
        DateFormat dateFormat = ProjectDate.getMediumDateFormat();
        // Get date_time ... convert to string
        Date d = ProjectDate.GetDate();
        String dt = dateFormat.format(d);
        // Get project name to use as heading in the page
        String pName = HtmlUtils.translateSpecChars(project.getProjectName());
        // A null or empty name falls back to the untitled label.
        if (pName == null || pName.length() == 0) {
            pName = InternalConfig.UNTITLED_PROJECT;
        }

        //-----------------------------------------------------------------------------
        //  Load the XSLT style sheet
        //-----------------------------------------------------------------------------
        File xmlfile = null;
        String s_htmlfile = null;
        StringWriter fout = null;
        // Get stylesheet
        InputStream insXsl = LateTasksReport.class.getResourceAsStream("OpenTasksReport.xsl");
        // Get css
        InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");

        // Open an interface to Xml2Html
        Xml2Html xtoh = new Xml2Html();
        // Merge the the stylesheet and css together
        StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);
        // Use memory rather than a file
        fout = new StringWriter();

        try {
            //-----------------------------------------------------------------------------
            //   Set up the xmlDoc to be passed to the XML-XSLT engine to generate
            //   the html page
            //-----------------------------------------------------------------------------
            fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            fout.write("<TSReport><pName>" + pName + "</pName>");
            fout.write("<Date>" + dt + "</Date>");
            int totaltasks = 0;
            // This element is closed by the "</NewLevel>" that buildTables writes after its rows.
            // Each subproject level is opened and closed the same way, so the levels come out as
            // siblings, not nested.
            fout.write("<NewLevel>");              // start fresh....
            if (level == 0) {
                fout.write("<linkto>none</linkto>");  // already at Parent level
            }
            // The total counts rows at every level, including the row standing for each subproject
            // itself.
            totaltasks = buildTables(project, level, Links, fout, totaltasks);
            fout.write("<Ntasks>" + totaltasks + "</Ntasks>");
            fout.write("</TSReport>");
            fout.close();
            //-----------------------------------------------------------------------------
            //  Make the XML2HTML transformation
            //-----------------------------------------------------------------------------
            htmlStringBuffer = xtoh.transXml2Html(fout.getBuffer(), xslsb);
        } catch (Exception e) {
            e.printStackTrace();
            Log.getLogger().warning("OpenTasksReport exception caught. " +
                    e.getStackTrace());
        }
        return htmlStringBuffer;
    }

    /**
     * Writes the rows of one level and closes it. Unless only this level is wanted, it then
     * appends one level per subproject, recursively. For example, 3 top tasks, one of them a
     * subproject holding 2 plain tasks, gives a total of 5.
     */
    private static int buildTables(TaskGroup project, int level, HashMap Links, StringWriter fout,
                                   int totaltasks) {
        //--------------------------------------------------------------------------------------
       	//  Get the TaskManager
    	//--------------------------------------------------------------------------------------
    	TaskManager tm = project.getTaskManager();
    	//--------------------------------------------------------------------------------------
    	//  Add each task as a row to the table
    	//--------------------------------------------------------------------------------------
        int tasks = 0;
    	Iterator titer = tm.iterator();
    	while (titer.hasNext()) {
    	    Task t = (Task)titer.next();
    	    if (t.isHiddenRoot())
    	        continue;
    		if (!t.isCompositeTask()) {
                // Must be a normal task ... not a subproject  (put a row in the table for it)
                tasks = processTask(tasks, fout, t, null, Links);
    		} else {
    		    // Subproject task: its own tasks are listed in a table at the lower level.
                // Build an entry in the Links Hash   key = symbolic name
                String key = " " + t.getId() + t.getHtmlName().substring(0);  // create key for Links
                String tablename = "      Subproject: " + t.getHtmlName();
                Links.put(key, tablename);
                tasks = processTask(tasks, fout, null, t, Links);
    		}
    	}
        totaltasks = totaltasks + tasks;
        try {
            fout.write("</NewLevel>");
        } catch (Exception e) {
            System.out.println(e);
            Log.getLogger().warning("OpenTasksReport exception caught. " +
                    e.getStackTrace());
        }
        if (!AnalysisUtil.isThislevel()) {
            // Iterate through the task for sub-projects
            level++;
            titer = tm.iterator();
            while (titer.hasNext()) {
                Task t = (Task) titer.next();
                if (t.isHiddenRoot()) {
                    continue;
                }
                // A failure in one subproject is logged and the loop moves on to the next,
                // possibly leaving that level partly written.
                try {
                    if (t.isCompositeTask()) {  // have found a subproject task
                        String key = " " + t.getId() + t.getHtmlName().substring(0);
                        fout.write("<NewLevel>");   // start fresh....
                        fout.write("<linkto>" + key + "</linkto>");  // yes to go another level down
                        fout.write("<linkname>" + Links.get(key) + "</linkname>");
                        totaltasks = buildTables( t, level, Links, fout, totaltasks);
                    }
                } catch (Exception e) {
                    System.out.println(e);
                    Log.getLogger().warning("OpenTasksReport exception caught. " +
                            e.getStackTrace());
                }
            }
        }
        return totaltasks;
    }

    /*
    * Process one task in the XML table
    */
    private static int processTask(int tasks, StringWriter fout, Task task, Task spTask, HashMap Links) {
        //-----------------------------------------------------------------------------
        //  Format the "currency string" -- $  ?
        //-----------------------------------------------------------------------------
        ProjectDate.getDurationFormat();
        GregorianCalendar cal = new GregorianCalendar();
        Date today = cal.getTime();
        float twork = 0.0f;
        Task currentTask;
        if (spTask == null) currentTask = task;
        else currentTask = spTask;
        // The count rises before anything is written, so a row that fails part way still counts.
        tasks++;
        String money = Localization.getCurrencySymbol();
        // 8364 is U+20AC, the euro sign. It is written as a numeric entity so it does not depend
        // on the ISO-8859-1 declaration of the XML.
        int b1 = (int)money.charAt(0);
        if (b1 == 8364){
            // Use the HTML entity for the Euro symbol
            money = "&#x20AC;";
        }
        try {
            //-----------------------------------------------------------------------------
            //  Add each task as an item (row) in the XML table that is sent to the XSLT engine to generate html
            //  The name of the task must be escaped so that it is a correct istring for XML  (& < > ')
            //-----------------------------------------------------------------------------
            fout.write("<TS>");
            if (spTask == null) fout.write("<Subproject>no</Subproject>");
            else fout.write("<Subproject>yes</Subproject>");
                    // A link target is given only to subproject rows, and only when subproject
                    // levels are also written.
                    if (spTask != null && !AnalysisUtil.isThislevel()) {
                fout.write("<FileLink>" + HtmlUtils.translateSpecChars(" " + currentTask.getId() + currentTask.getName().substring(0)) + "</FileLink>");
            } else {
                fout.write("<FileLink>none</FileLink>");
            }
            Date taskstart = currentTask.getPlannedStart();
            Date taskfinish = currentTask.getPlannedFinish();
            float daysAheadBehind = calculateStatus(currentTask);
            String rname = null;
            String stsmsg = null;
            String taskname = currentTask.getHtmlName();
            Vector owners = currentTask.getAssignments();
            Iterator riterator = owners.iterator();
            fout.write("<ID>" + currentTask.getId() + "</ID>");
            if (taskname == null) {
                taskname = InternalConfig.UNTITLED_PROJECT;
            }
            fout.write("<Name>" + taskname + "</Name>");
            if (spTask == null) {
                ReportsManager.addResources(currentTask, fout);
            } else {
                ArrayList reslist = new ArrayList();
                ReportsManager.addSubprojectResources(currentTask, reslist);
                ReportsManager.writeSubprojectResources(reslist, fout);
            }

            // The order of tests matters. "Finished" needs both a passed finish date and 100%. A
            // 100% task whose finish date is still ahead gets 0 from calculateStatus and so shows
            // "On time", unless it is before its start.
            if (today.after(taskfinish) && currentTask.getComplete() == 100) {
                stsmsg = "Finished";
            } else if (today.before(taskstart)) {
                stsmsg = "To be started";
            } else if (daysAheadBehind < 0) {
                stsmsg = "Behind";
            } else if (daysAheadBehind > 0) {
                stsmsg = "Ahead";
            } else if (daysAheadBehind == 0) {
                stsmsg = "On time";
            } else {
                // Reached only when daysAheadBehind is NaN, since any other float is <, > or == 0.
                stsmsg = " - ";
            }
            fout.write("<Status>" + stsmsg + "</Status>");
            // A day count is shown only for "Behind", "Ahead" and " - ".
            if (stsmsg.equalsIgnoreCase("Finished") || stsmsg.equalsIgnoreCase("To be started") || stsmsg.equalsIgnoreCase("On time")) {
                fout.write("<Days>-</Days>");
            } else {
                 String days =  ReportsManager.roundFloat(daysAheadBehind);
                 fout.write("<Days>" + days + " days" + "</Days>");
            }
            fout.write("<PerComplete>" + currentTask.getComplete() + "</PerComplete>");
            fout.write("</TS>");  // Time Status ... one timesheet datum from the task data
        } catch (Exception e) {
            Log.getLogger().warning("Exception in task status. " + e.getStackTrace());
        }
        return tasks;
    }

    /*
    * Days ahead of (positive) or behind (negative) schedule
    */
    private static float calculateStatus(Task task) {
        GregorianCalendar cal = new GregorianCalendar();
        Date today = cal.getTime();
        float result = 0;
        Date startdate = task.getPlannedStart();
        Date finishdate = task.getPlannedFinish();
        float totaldays = task.getPlannedDuration().getDays();
        int percomp = task.getComplete();
        float pershouldbe = 0;
        float days_sofar = 0;
        float numdays = 0;
        // With zero duration, pershouldbe, days_sofar and numdays all stay 0, so the result is
        // always 0.
        if (totaldays != 0) {
            numdays = ProjectCalendar.getWorkingDaysBetweenDates(startdate, today);
            pershouldbe = (numdays * 100 / totaldays);
            days_sofar = (((float)percomp/100) * totaldays);
        } else {
            System.out.println("totaldays = 0 -- Problem cannot divide by 0 - Ask Dana");
        }

        // A task at 100% always reports 0, whatever its dates.
        if (percomp==100) {
           // completed
           result = 0;
        } else if (pershouldbe > percomp){
            // behind schedule
           result = days_sofar - numdays;

        } else if (pershouldbe < percomp) {
            // ahead of schedule
            result = days_sofar - numdays;
        } else if (pershouldbe == percomp) {
           // on schedule
           result = 0;
        }

        if (finishdate.before(today) && percomp < 100) {
        } else if (today.before(startdate)) {
        }

        return result;
    }
}

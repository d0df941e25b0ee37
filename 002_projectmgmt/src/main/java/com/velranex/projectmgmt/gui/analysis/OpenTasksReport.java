/*
 * Builds the Open Tasks report: it writes the project's tasks as XML, then turns that XML into
 * HTML through an XSL stylesheet merged with a CSS file, and shows the result in a browser when
 * the action fires. displayReport picks the project and hands it to createPage. createPage writes
 * the header and calls buildTables, which writes one TS record per task through processTask and
 * then, unless "this level" mode is set, recurses into each composite task under a new NewLevel
 * element. A Links map passed down the recursion maps each composite task's key to a label, which
 * is used for the linkname of its nested level. The status and the days ahead or behind come from
 * calculateStatus.
 */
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

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * Class contains functionality to generate the Open Tasks Report.
 * 
 *
 */
public class OpenTasksReport extends AbstractAction {

	int i;
    int ntasks;
    Task task;

    /**
     * The string becomes the action's name in AbstractAction.
     */
    public OpenTasksReport(){
        super("OpenTasksReport");
    }
    /**
     * The report is rebuilt from the current project data each time the action fires.
     */
    public void actionPerformed(ActionEvent e){
        displayReport();
    }
    String tmpdir = null;
    /**
   	 * This method generates data in XML format, merges document with XSL stylesheet
   	 * and passes document to browser for display.
   	 */
    private void displayReport(){

        try{
        	int level = 0;
            TaskGroup project = null;
            // Full-project mode reports from the top-level project; any other mode uses the
            // project currently selected in Gui.
            if (AnalysisUtil.isFullprojectlevel()) {
            	project = Gui.getTopLevelProject();
            } else {
            	project = Gui.getProject();
            }
            StringBuffer htmlString = createPage(project);

            // createPage returns null when writing the XML or transforming it throws, and in that
            // case nothing is shown.
            if(htmlString == null)
                    return;

            // The browser receives the generated HTML content itself, not a file path.
            com.velranex.projectmgmt.util.platform_specific.BrowserControl htmlBrowser = new com.velranex.projectmgmt.util.platform_specific.BrowserControl();
            htmlBrowser.displayURL(htmlString);
    	}
        catch(Exception e){
                System.out.println(e);
                Log.getLogger().warning("OpenTasksReport exception caught. " + e.getStackTrace());
        }
    }
    /**
   	 * Creates HTML document from report
   	 * @return HTML file of Open Tasks Report
   	 */

    public static StringBuffer createPage(TaskGroup project){

        // Level is 0 for a ProjectFSImpl root and the project's own level plus one otherwise, so a
        // project at level 2 gives 3; the value only decides whether the top-level linkto marker
        // is written.
        java.lang.StringBuffer htmlStringBuffer = null;
       	HashMap Links = new HashMap();
    	int level = 0;
        if (project instanceof ProjectFSImpl) {
        	level = 0;
        } else {
        	level = project.getLevel() + 1;
        }
    	DateFormat dateFormat = ProjectDate.getMediumDateFormat();
        java.util.Date d = ProjectDate.GetDate();
		String dt = dateFormat.format(d);
        // The name is escaped before it is embedded in XML, and an empty result falls back to the
        // untitled-project label.
        String pName = HtmlUtils.translateSpecChars(project.getProjectName());
        if (pName == null || pName.length() == 0) {
            pName = InternalConfig.UNTITLED_PROJECT;
        }
        File xmlfile = null;
        String s_htmlfile = null;
        StringWriter fout = null;
        // Both resources are looked up relative to LateTasksReport, which is in this same package.
        java.io.InputStream insXsl = LateTasksReport.class.getResourceAsStream(
                "OpenTasksReport.xsl");
        java.io.InputStream insStyle = LateTasksReport.class.
                getResourceAsStream("style.css");

        Xml2Html xtoh = new Xml2Html();
        // The XSL and the CSS are combined into a single stylesheet buffer that the transformation
        // below uses.
        StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl,
                insStyle);

        fout = new StringWriter();
        try { // output the Xml File header info
            fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            fout.write("<TSReport><pName>" + pName + "</pName>");
            fout.write("<Date>" + dt + "</Date>");
            int totaltasks = 0;
            // This NewLevel is closed by buildTables after the first level's tasks, so every open
            // must keep a matching close there.
            fout.write("<NewLevel>");
            if (level == 0) { 
            	// Only the top level is marked as having no parent link; nested levels get their
            	// linkto from buildTables.
            	fout.write("<linkto>none</linkto>");
            }
            totaltasks = buildTables(project, level, Links, fout, totaltasks);
           // The count is written after all levels are done, so it includes tasks from nested
           // subprojects.
           fout.write("<Ntasks>" + totaltasks + "</Ntasks>");
           fout.write("</TSReport>");
            fout.close();

            // If anything above throws, the transformation is skipped and the method returns null.
            htmlStringBuffer = xtoh.transXml2Html(fout.getBuffer(), xslsb);
        } catch (Exception e) {
            e.printStackTrace();
            Log.getLogger().warning("OpenTasksReport exception caught. " + e.getStackTrace());
        }

        return htmlStringBuffer;
    }
    /**
     * Returns the running total of task records. For example, with three top-level tasks, one of
     * them composite with two children, and without this-level mode, the first pass gives 3 and
     * the recursion into the composite adds 2, so the result is 5.
     */
    private static int buildTables(TaskGroup project, int level, HashMap Links, StringWriter fout, int totaltasks) {
    	
      	TaskManager tm = project.getTaskManager();
		Iterator titer = tm.iterator();
		int tasks = 0;
		while (titer.hasNext()) {
    		Task t = (Task) titer.next();
    		// Hidden root tasks hold the tree together and are never reported.
    		if (t.isHiddenRoot()) {
    			continue;
    		}
    		if (!t.isCompositeTask()) {
    			tasks = processTask(tasks, fout, t, null, Links);
    		} else {
                // The key is a space, then the id, then the HTML name, so id 7 named Build gives "
                // 7Build"; substring(0) returns the whole name.
                String key = " " + t.getId() + t.getHtmlName().substring(0);
                String tablename = "      Subproject: " + t.getHtmlName();
                Links.put(key, tablename);
                // A composite task is passed as spTask, so processTask marks it as a subproject
                // and gathers resources from all its descendants.
                tasks = processTask(tasks, fout, null, t, Links);
    		}
		}
    	// Here tasks counts only the records of this level.
    	totaltasks += tasks;
    	try {
    		// This closes the NewLevel opened by the caller before any nested levels are written,
    		// so nested levels follow as siblings in the XML.
    		fout.write("</NewLevel>");
    	} catch(Exception e){
        		System.out.println(e);
        		Log.getLogger().warning("OpenTasksReport exception caught. " + e.getStackTrace());
        }
    	// In this-level mode the report stops after the first level.
    	if (!AnalysisUtil.isThislevel()) {
        	level++;
            titer = tm.iterator();
    		while (titer.hasNext()) {
        		Task t = (Task) titer.next();
        		if (t.isHiddenRoot()) {
        			continue;
        		}
        		try {
        			if (t.isCompositeTask()) {
        	            String key = " " + t.getId() + t.getHtmlName().substring(0);
		                // The recursive call below closes this NewLevel after it writes the
		                // subproject's tasks.
		                fout.write("<NewLevel>");
		                fout.write("<linkto>" + key + "</linkto>");
		                fout.write("<linkname>" + Links.get(key) + "</linkname>");
        			    // The total is passed in and returned, so the count accumulates
        			    // depth-first across the whole tree.
        			    totaltasks = buildTables(t, level, Links, fout, totaltasks);
        			}
            	} catch(Exception e){
            		System.out.println(e);
            		Log.getLogger().warning("OpenTasksReport exception caught. " + e.getStackTrace());
            	}
            }
        }
	return totaltasks;
    }

    /**
     * Writes one TS record for the task, or for spTask when that is given, and returns tasks plus
     * one. The count goes up before writing, so it rises even if writing fails partway.
     */
    private static int processTask(int tasks, StringWriter fout, Task task, Task spTask, HashMap Links) {
            DateFormat dateFormat = ProjectDate.getDurationFormat();
            GregorianCalendar cal = new GregorianCalendar();
            java.util.Date today = cal.getTime();
            Task currentTask; 
            float twork = 0;
            if (spTask == null) {
            	currentTask = task;
            } else {
            	currentTask = spTask;
            }

            tasks++;
            String money = Localization.getCurrencySymbol();
            int firstChar = (int) money.charAt(0);
            if (firstChar == 8364) {
            	money = "&#x20AC;";
            }
      		try {
                fout.write("<TS>");
                if (spTask == null) {
                	fout.write("<Subproject>no</Subproject>");
                } else {
                	fout.write("<Subproject>yes</Subproject>");
                }

                // A subproject row gets a file link only when nested levels are generated; this
                // key is built from getName and escaped.
                if (spTask != null && (!AnalysisUtil.isThislevel())) {
                	String key = " " + currentTask.getId() + currentTask.getName().substring(0);
                	fout.write("<FileLink>" + HtmlUtils.translateSpecChars(key) + "</FileLink>");
                } else {
                    fout.write("<FileLink>none</FileLink>");
                }

                java.util.Date taskstart = currentTask.getPlannedStart();
                java.util.Date taskfinish = currentTask.getPlannedFinish();
                float daysAheadBehind = calculateStatus(currentTask);
                String rname = null;
                String stsmsg = null;
                
                String taskname = currentTask.getHtmlName();
                Vector owners = currentTask.getAssignments();
                Iterator riterator = owners.iterator();
                fout.write("<ID>" + currentTask.getId() + "</ID>");
                // A task without a name is shown with the untitled-project label.
                if (taskname == null) {
                	taskname = InternalConfig.UNTITLED_PROJECT;
                }
                fout.write("<Name>" + taskname + "</Name>");
                // Write the task's resources
                if (spTask == null) {
                	ReportsManager.addResources(currentTask, fout);
               } else {
                	ArrayList reslist = new ArrayList();
                	ReportsManager.addSubprojectResources(currentTask, reslist);
                	ReportsManager.writeSubprojectResources(reslist, fout);
                }
                // see if we can get a status message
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
                    stsmsg = " - ";
                }
                fout.write("<Status>" + stsmsg + "</Status>");
                // These three statuses show a dash instead of a day count, and the others show the
                // rounded value, such as "-1.50 days".
                if (stsmsg.equalsIgnoreCase("Finished") || stsmsg.equalsIgnoreCase("To be started") || stsmsg.equalsIgnoreCase("On time")) {
                	fout.write("<Days>-</Days>");
                } else {
                	fout.write("<Days>" + ReportsManager.roundFloat(daysAheadBehind) + " days" + "</Days>");
                }
                String actualstart = dateFormat.format(currentTask.getActualStart());
                fout.write("<PerComplete>" + currentTask.getComplete() + "</PerComplete>");
                fout.write("</TS>");
            } catch(Exception e){
            	Log.getLogger().warning("Exception in task status. " + e.getStackTrace());
            }

        return tasks;
    }

    /**
     * Compares the actual percent complete with the percent expected from working days since
     * planned start. For example, with 10 planned days and 4 elapsed, 40 percent is expected; at
     * 30 percent done, 3 days are done, so the result is 3 - 4 = -1 (behind); at 50 percent it is
     * +1 (ahead).
     */
    private static float calculateStatus(Task task) {
				GregorianCalendar cal = new GregorianCalendar();
				java.util.Date today = cal.getTime();
	          	float result = 0;

                java.util.Date startdate = task.getPlannedStart();
                java.util.Date finishdate = task.getPlannedFinish();
                float totaldays = task.getPlannedDuration().getDays();
                int percomp = task.getComplete();
                // get what perc comp should be according to planned dur date and today
                float pershouldbe = 0;
                float days_sofar = 0;
                float numdays = 0;
                // With a zero planned duration all three values stay 0, so every branch below
                // gives 0.
                if (totaldays != 0) {
                	numdays = ProjectCalendar.getWorkingDaysBetweenDates(startdate, today);
                    pershouldbe = numdays * 100 / totaldays;
                    days_sofar = percomp/100.0F * totaldays;
                }
                else {
                System.out.println ("totaldays = 0 -- Problem cannot divide by 0 - Ask Morgan");
                }
                // A task that is fully complete always scores 0.
                if (percomp == 100) {
                	result = 0;   		// OnTimeToGo
                } else if (pershouldbe > percomp) {
                	result = days_sofar - numdays;   	// Behind
                } else if (pershouldbe < percomp) {
                	result = days_sofar - numdays;	    // Ahead
                } else if (pershouldbe == percomp) {
                	result = 0;  		// OnTime
                }
                if ((finishdate.before(today) && percomp < 100)  || (today.before(startdate))) {
                	// Don't want minus days remaining, just Negative disp.
            	}
        return result;
    }


}

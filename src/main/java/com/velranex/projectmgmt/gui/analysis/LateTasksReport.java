package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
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
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * Builds the late tasks report as XML, turns it into HTML with an XSL template and a style sheet,
 * and opens the result in a browser.
 */
public class LateTasksReport extends AbstractAction {

	/**
	 * The late tasks report used by Analysis Menu to check for late tasks. 
	 * 
	 */
	public LateTasksReport() {
		// The menu item only adds this as a listener, so this name is not its visible label.
		super("LtReport");
	}

	public void actionPerformed(ActionEvent e) {
		displayLtReport();
	}

	/**
	 * Displays the Late Tasks Report using a browser. 
	 * 
	 */
	public void displayLtReport() {
		try {
			TaskGroup project = null;
			// Whole-project mode starts from the top-level project. Otherwise the report starts
			// from the current project node.
			if (AnalysisUtil.isFullprojectlevel()) {
				project = Gui.getTopLevelProject();
			} else {
				project = Gui.getProject();
			}
			StringBuffer htmlString = createPage(project);
			// createPage returns null when building or transforming the page failed, and nothing
			// is shown then.
			if (htmlString == null) {
				return;
			}
			new BrowserControl().displayURL(htmlString);
		} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning(
					"LateTasksReport exception caught. " + e.getStackTrace());
		}
	}

	public static StringBuffer createPage(TaskGroup project) {
		StringBuffer htmlStringBuffer = null;
		// Build the items for the linkto section
		HashMap Links = new HashMap();
		int level = 0;
		// The root project is level 0. Any other group counts as one below its own level.
		if (project instanceof ProjectFSImpl) {
			level = 0;
		} else {
			// need to know the level of the object which called
			// the report
			level = project.getLevel() + 1;
		}
		DateFormat dateFormat = ProjectDate.getMediumDateFormat();
		Date d = ProjectDate.GetDate();
		String dt = dateFormat.format(d);
		// get the name of the project
		String pName = HtmlUtils.translateSpecChars(project.getProjectName());
		// The fallback name is used when the translated name comes back null or empty.
		if (pName == null || pName.length() == 0) {
			pName = InternalConfig.UNTITLED_PROJECT;
		}
		// write the template for the page
		// write the html
		StringWriter fout = null;
		// Use an XML and an XSL template to write the html.
		InputStream insXsl = LateTasksReport.class
				.getResourceAsStream("LateTasksReport.xsl");
		InputStream insStyle = LateTasksReport.class
				.getResourceAsStream("style.css");
		Xml2Html xtoh = new Xml2Html();
		StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);

		fout = new StringWriter();
		try {
			fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			fout.write("<LTReport><pName>" + pName + "</pName>");
			fout.write("<Date>" + dt + "</Date>");
			// For the overview section
			int totaltasks = 0;
			// Report for the first level task/subproject for which the report
			// was called.
			fout.write("<NewLevel>");
			// Only a report started from the root gets linkto none. A non-root start writes no
			// linkto in its first section.
			if (level == 0)
				fout.write("<linkto>none</linkto>");
			// totaltasks starts at 0 and adds up the late rows of this level and every level
			// descended into.
			totaltasks = buildTables(project, level, Links, fout, totaltasks);
			// For the overview section
			fout.write("<ltasks>" + totaltasks + "</ltasks>");
			fout.write("</LTReport>");
			fout.close();
			htmlStringBuffer = xtoh
					.transXml2Html(fout.getBuffer(), xslsb);
		} catch (Exception e) {
			Log.getLogger().warning(
					"LtReport exception caught. " + e.getStackTrace());
		}
		return htmlStringBuffer;
	}

	/**
	 * Writes one section for the given group: a row for each late direct child and, unless
	 * just-this-level mode is on, a nested section for each summary child with late descendants.
	 * The caller must already have opened NewLevel. Returns totaltasks plus every row written here
	 * and below.
	 */
	private static int buildTables(TaskGroup project, int level, HashMap Links,
			StringWriter fout, int totaltasks) {
		TaskManager tm = project.getTaskManager();
		Iterator titer = tm.iterator();
		// For the start of this level of analysis

		int tasks = 0;
		while (titer.hasNext()) {
			Task t = (Task) titer.next();

			// just in case - this should be redundant - test later then take
			// out
			if (t.isHiddenRoot())
				continue;

			// A plain task is passed as task and a summary task as spTask. Which argument is
			// non-null selects the branch in processTask.
			if (!t.isCompositeTask()) {
				// these will give the status breakdown of the non-summary tasks
				tasks = processTask(tasks, fout, t, null, Links);
			} else {
				// summary task
				// process the links that will be needed to go to a subproject
				if (taskHasLateChildren(t)) {
					// The key is a space, the id, then the HTML name; for example, id 7 and name
					// Build give " 7Build". processTask builds the same key for FileLink, so a row
					// points at its subsection.
					String key = " " + t.getId() + t.getHtmlName().substring(0);
					String tablename = "      Subproject: " + t.getHtmlName();
					Links.put(key, tablename);
				}
				// These give the information for the whole tree, not just this
				// level
				// This is the summary of everything
				tasks = processTask(tasks, fout, null, t, Links);
			}
		}
		totaltasks = totaltasks + tasks;
		try {
			// This count covers only this level's rows. Nested levels write their own counts.
			fout.write("<tasks>" + tasks + "</tasks>");
			fout.write("</NewLevel>");
		} catch (Exception e) {
			Log.getLogger().warning(
					"LtReport exception caught. " + e.getStackTrace());
		}

		// This second pass runs after this level's section is closed, so subsections follow it in
		// the output rather than sitting inside it.
		if (!AnalysisUtil.isThislevel()) { // Sub-levels included.
			level++;
			titer = tm.iterator();
			while (titer.hasNext()) {
				Task t = (Task) titer.next();
				// just in case - this should be redundant - test later then take
				// out
				if (t.isHiddenRoot())
					continue;

				// This is the same test as in the first pass, so every subsection written here has
				// a Links entry for its title.
				if (t.isCompositeTask() && taskHasLateChildren(t)) {
					String key = " " + t.getId() + t.getHtmlName().substring(0);
					try {
						fout.write("<NewLevel>");
						fout.write("<linkto>" + key + "</linkto>");
						fout.write("<linkname>" + Links.get(key) + "</linkname>");
					} catch (Exception e) {
						Log.getLogger().warning(
								"LtReport exception caught. " + e.getStackTrace());
					}
					totaltasks = buildTables(t, level, Links, fout, totaltasks);
				}
	
			}

		}
		return totaltasks;
	}

	// process the tasks or summary task if one of those was found.
	private static int processTask(int ntasks, StringWriter fout, Task task,
			Task spTask, HashMap Links) {
		DateFormat dateFormat = ProjectDate.getDurationFormat();
		Date today = ProjectDate.GetDate();
		// ntasks is the running count. The return value is that count plus one when this item was
		// late.
		int numtasks = ntasks;
		float twork = 0;
		String money = com.velranex.projectmgmt.util.Localization
				.getCurrencySymbol();
		int b1 = (int) money.charAt(0);
		if (b1 == 8364)
			money = "&#x20AC;";
		if (spTask == null) {
			Task currentTask = task;
			try {

				Date eStart = currentTask.getPlannedStart();
				Date eFinish = currentTask.getPlannedFinish();
				// activity in progress late start behind schedule
				// late completion behind schedule
				// recorded as non-performing
				if ((eFinish.before(today) && currentTask.getComplete() < 100)
						|| (eStart.before(today) && currentTask.getComplete() == 0)) {
					numtasks++;
					fout.write("<LT>");
					fout.write("<Subproject>no</Subproject>");
					fout.write("<FileLink>none</FileLink>");
					fout.write("<ID>" + currentTask.getId() + "</ID>");
					String xmltname = HtmlUtils.translateSpecChars(currentTask
							.getName());
					fout.write("<Name>" + xmltname + "</Name>");
					fout.write("<Completed>" + currentTask.getComplete()
							+ "</Completed>");
					String p_str = dateFormat.format(currentTask
							.getPlannedStart());
					fout.write("<PStartDate>" + p_str + "</PStartDate>");
					String p_end = dateFormat.format(currentTask
							.getPlannedFinish());
					fout.write("<PEndDate>" + p_end + "</PEndDate>");
					String a_str = dateFormat.format(currentTask
							.getActualStart());
					fout.write("<AStartDate>" + a_str + "</AStartDate>");
					String a_end = dateFormat.format(currentTask
							.getActualFinish());
					fout.write("<AEndDate>" + a_end + "</AEndDate>");
					for (Iterator siterator = currentTask.getSuccessors()
							.iterator(); siterator.hasNext();) {
						Task successor = (Task) siterator.next();
						fout.write("<NT><Successor>" + successor.getHtmlName()
								+ "</Successor></NT>");
					}
					fout.write("</LT>");
				}
			} catch (Exception e) {
				Log.getLogger().warning(
						"LTReport exception caught. " + e.getStackTrace());
			}
		} else {
			Task currentTask = spTask;
			boolean latechildren = taskHasLateChildren(currentTask);
			if (taskIsLate(currentTask)) {
				numtasks++;
				try {
					fout.write("<LT>");
					fout.write("<Subproject>yes</Subproject>");
					// A row links to a subsection only when buildTables will write one, which
					// needs late descendants and descent turned on.
					if (latechildren && !AnalysisUtil.isThislevel()) {
						String key = " " + currentTask.getId()
								+ currentTask.getHtmlName().substring(0);
						fout.write("<FileLink>" + key + "</FileLink>");
					} else {
						fout.write("<FileLink>none</FileLink>");
					}
					fout.write("<ID>" + currentTask.getId() + "</ID>");
					String xmltname = HtmlUtils.translateSpecChars(currentTask
							.getName());
					fout.write("<Name>" + xmltname + "</Name>");
					fout.write("<Completed>" + currentTask.getComplete()
							+ "</Completed>");
					String p_str = dateFormat.format(currentTask
							.getPlannedStart());
					fout.write("<PStartDate>" + p_str + "</PStartDate>");
					String p_end = dateFormat.format(currentTask
							.getPlannedFinish());
					fout.write("<PEndDate>" + p_end + "</PEndDate>");
					String a_str = dateFormat.format(currentTask
							.getActualStart());
					fout.write("<AStartDate>" + a_str + "</AStartDate>");
					String a_end = dateFormat.format(currentTask
							.getActualFinish());
					fout.write("<AEndDate>" + a_end + "</AEndDate>");
					for (Iterator siterator = currentTask.getSuccessors()
							.iterator(); siterator.hasNext();) {
						Task successor = (Task) siterator.next();
						fout.write("<NT><Successor>" + successor.getHtmlName()
								+ "</Successor></NT>");
					}
					// end loop of successors
					fout.write("</LT>");
				} catch (Exception e) {
					Log.getLogger().warning(
							"LTReport exception caught. " + e.getStackTrace());
				}
			}
		}
		return numtasks;
	}

	private static boolean taskIsLate(Task t) {
		Date today = ProjectDate.GetDate();
		Date eStart = t.getPlannedStart();
		Date eFinish = t.getPlannedFinish();
		if ((eFinish.before(today) && t.getComplete() < 100)
				|| (eStart.before(today) && t.getComplete() == 0)) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if the task has late children
	private static boolean taskHasLateChildren(Task task) {
		Date today = ProjectDate.GetDate();
		// if this not a summary task - there can be no children
		// just in case - this should always be tested for composite
		// before it is called
		if (!task.isCompositeTask())
			return false;
		TaskManager tm = task.getTaskManager();
		Iterator ti = tm.iterator();
		while (ti.hasNext()) {
			// go through all the tasks and summary tasks processing them
			// as they're found
			Task t = (Task) ti.next();
			if (t.isHiddenRoot())
				continue;
			Date eStart = t.getPlannedStart();
			Date eFinish = t.getPlannedFinish();
			// The first late child ends the search. Otherwise a summary child is searched depth
			// first.
			if ((eFinish.before(today) && t.getComplete() < 100)
					|| (eStart.before(today) && t.getComplete() == 0)) {
				return true;
			} else if (t.isCompositeTask()) {
				// go a level deeper to find the tasks on the next level
				if (taskHasLateChildren(t))
					return true;
			}
		}
		return false;
	}
}

/*
 * Builds an HTML report for a project by writing an XML summary into a StringWriter and
 * transforming it with an XSL stylesheet merged with a CSS file. The entry, from the action or
 * from createPage, flows into appendProjectInfo, which writes header and version elements, then
 * calls createPageForProjLevel to walk the task tree recursively. The walk fills counters in the
 * shared static taskinfo, so appendProjectInfo writes the duration, cost and task-count totals
 * only after the walk returns. A fresh taskinfo is created on each appendProjectInfo call, so
 * reports must not be built concurrently.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.ReportsManager;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.ProjectCosts;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.central.DataUtils;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * Builds an html report from the current project file
 * 
 */
public class ProjectReport extends AbstractAction {
	/**
	 * Shared accumulator for one report run; recreated by appendProjectInfo and mutated by every
	 * level of the recursive tree walk.
	 */
	static TaskInfo taskinfo;

	public ProjectReport() {
		super("ProjectReport");
	}

	public void actionPerformed(ActionEvent e) {
		// build the report for the currently loaded (topmost) project and
		// show it in the browser
		StringBuffer htmlString = createPage(Gui.getTopLevelProject());

		// createPage yields whatever the transformer returns; a null result means no page, so
		// nothing is opened.
		if (htmlString == null) {
			return;
		}

		new BrowserControl().displayURL(htmlString);
	}

	static int started = 0, notstarted = 0, finished = 0, late = 0;
	static String tmpdir = null;

	public static StringBuffer createPage(TaskGroup project)	{
		// The XSL comes from this class's package while the CSS is loaded relative to
		// LateTasksReport, so both reports share one style sheet.
		InputStream  insXsl = ProjectReport.class.getResourceAsStream("ProjectReport.xsl");
		InputStream  insStyle = LateTasksReport.class.getResourceAsStream("style.css");
		Xml2Html xtoh = new Xml2Html();

		// merge style sheets into a StringBuffer
		StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);

		// create StringWriter which we will use to hold the xml
		StringWriter osw = new StringWriter();

		try {
			// write xml to the StringWriter
			osw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");

			// Add xml info into StringWriter
			appendProjectInfo(project, osw);

			osw.close();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			Log.getLogger().warning("ProjectReport exception caught, unable to write to xml file. " + e.getStackTrace());
		}

		// transform the collected xml into html
		StringBuffer htmlStringBuffer = xtoh.transXml2Html(osw.getBuffer(), xslsb);

		return htmlStringBuffer;
	}

	/**
	 * Responsible for construction the xml document which contains this project's data
	 * elements
	 * 
	 * @param project
	 * @param osw
	 */
	public static void appendProjectInfo(TaskGroup project, StringWriter osw) {
		appendProjectInfo(project, osw, 0, null, null);
	}

	/**
	 * Precondition: project must be a ProjectFSImpl, because it is cast for URL, note and version
	 * data; any other TaskGroup throws ClassCastException. A null dateFormat selects the medium
	 * date format; a null versInfo uses the project's own version metadata.
	 */
	public static void appendProjectInfo(TaskGroup project, StringWriter osw, int indent, DateFormat dateFormat,
			ProjectVersionMetadata versInfo) {
		if (dateFormat == null) {
			// fall back to the medium date format
			DateFormat reportdDateFormat = ProjectDate.getMediumDateFormat();
			dateFormat = reportdDateFormat;
		}

		taskinfo = new TaskInfo();
		String money = Localization.getCurrencySymbol();
		// Keeps the currency symbol's first character code to pick the markup written in the Money
		// elements; an empty symbol would throw here.
		int firstChar = money.charAt(0);

		// get today's date and format it
		Date d = ProjectDate.GetDate();
		String dt = dateFormat.format(d);

		String pName = project.getProjectName();
		if (pName == null || pName.length() == 0) {
			pName = InternalConfig.UNTITLED_PROJECT;
		}

		// At indent 0 nothing is written before the root element; after the increment every
		// following element starts on a new line with one tab.
		indent(osw, indent);
		indent++;
		osw.write("<ProjectReport><pName>" + DataUtils.encodeXmlEntities(pName) + "</pName>");
		indent(osw, indent);

		osw.write("<Date>" + dt + "</Date>");
		indent(osw, indent);

		if (((ProjectFSImpl) project).getProjectURL() != null) {
			osw.write("<projURL>" + DataUtils.encodeXmlEntities(((ProjectFSImpl) project).getProjectURL()) + "</projURL>");
			indent(osw, indent);
		}

		if (((ProjectFSImpl) project).getProjectNote() != null) {
			osw.write("<projGoal>" + DataUtils.encodeXmlEntities(((ProjectFSImpl) project).getProjectNote()) + "</projGoal>");
			indent(osw, indent);
		}

		ProjectVersionMetadata version;
		if (versInfo == null) {
			version = ((ProjectFSImpl) project).getProjectVersionMetadata();
		} else {
			// A supplied versInfo is copied field by field into a new metadata object, so the
			// report never holds the caller's instance.
			version = new ProjectVersionMetadata();
			version.setVersion(versInfo.getVersion());
			version.setLastUpdated(versInfo.getLastUpdated());
			version.setLastUpdaterName(versInfo.getLastUpdaterName());
			version.setComment(versInfo.getComment());
		}

		if (version != null) {
			osw.write("<projVers>" + version.getVersion() + "</projVers>");
			indent(osw, indent);
			if (version.getLastUpdated() != null) {
				osw.write("<projLastUpdate>" + dateFormat.format(version.getLastUpdated()) + "</projLastUpdate>");
				indent(osw, indent);
			}

			// Unlike the other version fields, the updater name is written without a null check.
			osw.write("<projLastUpdatedBy>" + DataUtils.encodeXmlEntities(version.getLastUpdaterName()) + "</projLastUpdatedBy>");
			indent(osw, indent);

			if (version.getComment() != null) {
				osw.write("<projVersComment>" + DataUtils.encodeXmlEntities(version.getComment()) + "</projVersComment>");
				indent(osw, indent);
			}
		}

		// now begin walking the project tree
		int level = 1;
		taskinfo.totalTasks = 0; // reset total tasks, reported at the end
		// indent was incremented above, so a caller's indent of 0 becomes 1 here and the walk is
		// given 2 tab levels; the 0 branch is reached only if the ternary sees 0.
		createPageForProjLevel(level, project, osw, indent == 0 ? 0 : indent + 1, dateFormat);

		osw.write("<pDuration>" + ReportsManager.roundFloat(taskinfo.e_duration) + "</pDuration>");
		indent(osw, indent);

		osw.write("<aDuration>" + ReportsManager.roundFloat(taskinfo.a_duration) + "</aDuration>");
		indent(osw, indent);

		// The duration variance is the absolute difference, e.g. planned 10 days and actual 12
		// gives 2, whereas the cost variance below keeps its sign.
		osw.write("<DVariance>" + ReportsManager.roundFloat(Math.abs(taskinfo.e_duration - taskinfo.a_duration)) + "</DVariance>");
		indent(osw, indent);

		// check first char to ensure we put out the correct
		// representation
		if (firstChar == 8364) {
			money = "&#x20AC;"; // euro
		}

		// add in fixed costs to get final calculated project cost then report
		float totalexpcost = taskinfo.expcost + taskinfo.fixedcost;

		osw.write("<Money>" + money + "</Money>");
		indent(osw, indent);
		osw.write("<pCost>" + ReportsManager.roundFloat(totalexpcost) + "</pCost>");
		indent(osw, indent);

		osw.write("<Money>" + money + "</Money>");
		indent(osw, indent);
		osw.write("<aCost>" + ReportsManager.roundFloat(taskinfo.actualcost) + "</aCost>");
		indent(osw, indent);

		osw.write("<Money>" + money + "</Money>");
		indent(osw, indent);
		osw.write("<CVariance>" + ReportsManager.roundFloat((totalexpcost - taskinfo.actualcost)) + "</CVariance>");
		indent(osw, indent);

		osw.write("<ipTasks>" + taskinfo.ip_tasks + "</ipTasks>");
		indent(osw, indent);

		osw.write("<nsTasks>" + taskinfo.ns_tasks + "</nsTasks>");
		indent(osw, indent);

		osw.write("<cTasks>" + taskinfo.c_tasks + "</cTasks>");
		indent(osw, indent);

		osw.write("<lTasks>" + taskinfo.late_tasks + "</lTasks>");
		indent(osw, indent);

		osw.write("<tTasks>" + taskinfo.totalTasks + "</tTasks>");
		indent(osw, indent);

		// gather resource data
		Vector resourcePool = ResourceHandler.getResourcePool();
		// Resource types are matched case-insensitively; resources with a null or other type count
		// only toward tRes, so the three category counts may sum to less than the total.
		int p_res = 0, m_res = 0, e_res = 0;
		int total_res = resourcePool.size();

		for (int r = 0; r < total_res; r++) {
			Resource res = (Resource) resourcePool.elementAt(r);
			String type = res.getType();
			if(type != null) {
				if (type.equalsIgnoreCase("people")) {
					p_res++;
				} else if (type.equalsIgnoreCase("material")) {
					m_res++;
				} else if (type.equalsIgnoreCase("equipment")) {
					e_res++;
				}
			}
		}

		osw.write("<pRes>" + p_res + "</pRes>");
		indent(osw, indent);

		osw.write("<mRes>" + m_res + "</mRes>");
		indent(osw, indent);

		osw.write("<eRes>" + e_res + "</eRes>");
		indent(osw, indent);

		osw.write("<tRes>" + total_res + "</tRes>");
		indent(osw, indent);

		osw.write("<ntasks>" + taskinfo.totalTasks + "</ntasks>");

		indent--;
		indent(osw, indent);
		osw.write("</ProjectReport>");
	}
	
	/**
	 * Writes a newline and indentLevel tabs; zero or negative levels write nothing, keeping the
	 * top of the document on the XML declaration's line.
	 */
	private static void indent(StringWriter sw, int indentLevel) {
		if(indentLevel > 0) {
			sw.write( "\n" );
			for(int i=0; i<indentLevel; i++) {
				sw.write( "\t" );
			}
		}
	}

	/**
	 * checks project tree down to containing leaves (tasks)
	 * 
	 * @param level
	 * @param project
	 * @param osw
	 */
	private static void createPageForProjLevel(int level, TaskGroup project, StringWriter osw) {
		createPageForProjLevel(level, project, osw, 0, null);
	}
	
	/**
	 * The duration format is the fallback here, differing from the medium format used by
	 * appendProjectInfo when it receives no format.
	 */
	private static void createPageForProjLevel(int level, TaskGroup project, StringWriter osw, int indent, DateFormat dateFormat) {
		if (dateFormat == null) {
			// fall back to the duration format
			DateFormat reportDateFormat = ProjectDate.getDurationFormat();
			dateFormat = reportDateFormat;
		}

		TaskManager tm = project.getTaskManager();

		Iterator titer = tm.iterator();

		// Level 1 is the outermost call; nested calls are made with the level already incremented
		// by their caller.
		taskinfo.projlevel = level;

		// output some additional details if at outer level
		// - duration
		// - planned and actual start and finish dates
		// - planned and actual start variances
		// - total work
		// - project cost & actual cost
		// - variance
		if (taskinfo.projlevel == 1) {
			// If any earliest/latest lookup returns null or throws, the rest of this block is
			// skipped after logging, so later start/finish elements and both durations are not set
			// for this run.
			try {

				Date eps = tm.getEarliestPlannedTask().getPlannedStart();

				String p_str = dateFormat.format(eps);

				osw.write("<pStart>" + p_str + "</pStart>");
				indent(osw, indent);

				Date eas = tm.getEarliestActualTask().getActualStart();
				String a_str = dateFormat.format(eas);

				osw.write("<aStart>" + a_str + "</aStart>");
				indent(osw, indent);

				float psv;
				// The earlier date is always passed first, so the start variance is non-negative
				// whichever date comes first.
				if (eps.before(eas)) {
					psv = ProjectCalendar.getWorkingDaysBetweenDates(eps, eas);
				} else {
					psv = ProjectCalendar.getWorkingDaysBetweenDates(eas, eps);
				}

				osw.write("<vStart>" + ReportsManager.roundFloat(psv) + "</vStart>");
				indent(osw, indent);

				Date lpf = tm.getLatestPlannedTask().getPlannedFinish();

				String p_fin = dateFormat.format(lpf);

				osw.write("<pFinish>" + p_fin + "</pFinish>");
				indent(osw, indent);

				Date laf = tm.getLatestActualTask().getActualFinish();

				String a_fin = dateFormat.format(laf);

				osw.write("<aFinish>" + a_fin + "</aFinish>");
				indent(osw, indent);

				float pfv;
				if (lpf.before(laf)) {
					pfv = ProjectCalendar.getWorkingDaysBetweenDates(lpf, laf);
				} else {
					pfv = ProjectCalendar.getWorkingDaysBetweenDates(laf, lpf);
				}

				osw.write("<vFinish>" + ReportsManager.roundFloat(pfv) + "</vFinish>");
				indent(osw, indent);

				// work out start to finish in calendar days
				taskinfo.e_duration = ProjectCalendar.getCalendarDaysBetweenDates(eps, lpf);
				taskinfo.a_duration = ProjectCalendar.getCalendarDaysBetweenDates(eas, laf);
			} catch (Exception e) {
				System.out.println(e);
				Log.getLogger().warning("ProjectReport exception caught. " + e.getStackTrace());
			}

			// get the costs from the project model
			ProjectCosts pc = tm.calcCosts();

			taskinfo.expcost = pc.getPlannedCosts();
			taskinfo.actualcost = pc.getActualCosts();

			// get total work
			float totalPlannedWork = 0.0f;
			float totalActualWork = 0.0f;

			// Summing covers every non-hidden task from getTasks, giving total planned and actual
			// work in days; the variance is signed, planned minus actual.
			Iterator taskIter = (tm.getTasks()).iterator();
			while (taskIter.hasNext()) {
				Task wt = (Task) taskIter.next();

				if (wt.isHiddenRoot()) {
					continue;
				}

				// work done at level 1, get leaf planned and actual duration
				totalPlannedWork += wt.getPlannedDuration().getDays();

				totalActualWork += wt.getActualDuration().getDays();
			}

			osw.write("<tPlannedWork>" + ReportsManager.roundFloat(totalPlannedWork) + "</tPlannedWork>");
			osw.write("<tActualWork>" + ReportsManager.roundFloat(totalActualWork) + "</tActualWork>");

			osw.write("<tWorkVariance>" + ReportsManager.roundFloat(totalPlannedWork - totalActualWork) + "</tWorkVariance>");
			
			indent(osw, indent);
		}

		// check each task for completion status & late tasks
		titer = tm.iterator();
		// Each non-hidden task counts once toward totalTasks, composite tasks included, and their
		// subtasks are then counted by the recursive call.
		while (titer.hasNext()) {
			Task t = (Task) titer.next();

			if (t == null || t.isHiddenRoot()) {
				continue;
			}

			// get task counts
			taskinfo.totalTasks++;

			if (t.isCompositeTask()) {
				// projlevel is raised before recursing and lowered once at the end of each call,
				// so after a composite child returns the level is back to this call's level plus
				// one for that child.
				taskinfo.projlevel++;
				createPageForProjLevel(taskinfo.projlevel, t, osw, indent == 0 ? 0 : indent + 1, dateFormat);
			}

			Date d = ProjectDate.GetDate();
			Date e_start = t.getPlannedStart();
			Date e_finish = t.getPlannedFinish();

			// start after today's date
			if (e_start.after(d)) {
				taskinfo.ns_tasks++;
			}
			// task completed, regardless of start date
			else if (t.getComplete() == 100) {
				taskinfo.c_tasks++;
			}
			// in progress
			else if (e_start.compareTo(d) <= 0 && e_finish.compareTo(d) >= 0) {
				if (t.getComplete() == 0) {
					taskinfo.late_tasks++;
				} else {
					taskinfo.ip_tasks++;
				}
			}
			// not completed, todays date > finish
			else if (e_finish.compareTo(d) < 0 && t.getComplete() < 100) {
				taskinfo.late_tasks++;
			}
		}

		// level up
		taskinfo.projlevel--;
	}

	/********************************************
	 * Returns the number of working days between
	 * two dates. Excludes Sat/Sundays
	 *
	 ********************************************/
	public static int getWorkingDays(Date start, Date end) {
		int workDays = 0;
		GregorianCalendar cal = new GregorianCalendar();
		Date tmpstart = start, tmpend = end;

		// start before end
		if (start.before(end) || start.compareTo(end) == 0) {
			cal.setTime(tmpstart);

			// Only exactly equal dates get the extra day, because the loop below runs zero times
			// when start equals end.
			if (start.compareTo(end) == 0) {
				workDays++;
			}

			while (tmpstart.before(end)) {
				if ((cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) && (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)) {
					workDays++;
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
				tmpstart = cal.getTime();
			}
		}

		// end before start
		else if (end.before(start)) {
			cal.setTime(tmpend);

			while (tmpend.before(start)) {
				if ((cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) && (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)) {
					workDays++;
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
				tmpend = cal.getTime();
			}
		}

		return workDays;
	}
}

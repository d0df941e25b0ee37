/*
 * Builds an XML summary of a project's start and finish dates, durations, costs, work, task status
 * counts and resource counts, then turns it into HTML with an XSL stylesheet merged with a CSS
 * file and opens it in a browser. actionPerformed hands the top-level project to createPage, which
 * writes the XML header and calls appendProjectInfo. appendProjectInfo writes the header fields,
 * then calls createPageForProjLevel, which walks the task tree recursively and fills the shared
 * static taskinfo that appendProjectInfo reads back for the totals. Because that accumulator is
 * static and replaced on each appendProjectInfo call, one report must finish before another
 * starts. getWorkingDays is a standalone weekday counter.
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * This report is designed to show key information on the project
 * progress - start, finish, cost, work done etc.
 */
public class ProjectReport extends AbstractAction {

	/**
	 * Accumulator shared by appendProjectInfo and the recursive createPageForProjLevel calls; a
	 * new instance is created at the start of each appendProjectInfo call.
	 */
	static TaskInfo taskinfo;

	public ProjectReport() {
		super("ProjectReport");
	}

	public void actionPerformed(ActionEvent e) {
		// The returned HTML is the result of the XSL transformation; a null result ends the action
		// without opening the browser.
		StringBuffer htmlString = createPage(Gui.getTopLevelProject());
		if (htmlString == null)
			return;

		BrowserControl bc = new BrowserControl();
		bc.displayURL(htmlString);
	}

	static int started = 0;
	static int notstarted = 0;
	static int finished = 0;
	static int late = 0;

	static String tmpdir = null;

	public static StringBuffer createPage(TaskGroup project) {

		// create xsl
		InputStream insXsl = ProjectReport.class
				.getResourceAsStream("ProjectReport.xsl");
		// The stylesheet is loaded relative to LateTasksReport's package rather than this class,
		// so both reports share the same style.css.
		InputStream insStyle = LateTasksReport.class
				.getResourceAsStream("style.css");
		Xml2Html xtoh = new Xml2Html();
		// The CSS is merged into the XSL so the generated HTML carries its styling inline.
		StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);

		// create report xml for the project
		StringWriter osw = new StringWriter();
		// Any failure while writing is only logged; the transformation below still runs on
		// whatever XML was written before the failure.
		try {
			osw
					.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			appendProjectInfo(project, osw);
			osw.close();

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			Log.getLogger()
					.warning(
							"ProjectReport exception caught, unable "
									+ "to write to xml file. " + e.getStackTrace());
		}

		// translate to html and display
		StringBuffer htmlStringBuffer = xtoh.transXml2Html(osw.getBuffer(), xslsb);
		return htmlStringBuffer;
	}

	public static void appendProjectInfo( TaskGroup project,
			StringWriter osw )
	{
		// Defaults: indent 0 produces XML with no line breaks, a null format selects the medium
		// date format, and null version info selects the project's own metadata.
		appendProjectInfo( project, osw, 0, null, null );
	}

	/**
	 * The project must be a ProjectFSImpl, because it is cast to that type below to read the URL,
	 * note and version metadata.
	 */
	public static void appendProjectInfo( TaskGroup project,
			StringWriter osw, int indent, DateFormat dateFormat, ProjectVersionMetadata versInfo )
	{
		// get preferred date format

		if( dateFormat == null )
		{
			DateFormat reportdDateFormat = ProjectDate.getMediumDateFormat();
			dateFormat = reportdDateFormat;
		}

		taskinfo = new TaskInfo();
		String money = Localization.getCurrencySymbol();
		// Only the first character of the currency symbol is kept, to test for the euro sign
		// before the cost elements are written.
		int currencyChar = money.charAt(0);
		
		Date d = ProjectDate.GetDate();
		String dt = dateFormat.format(d);

		String pName = HtmlUtils.translateSpecChars(project.getProjectName());
		if (pName == null || pName.length() == 0)
			pName = InternalConfig.UNTITLED_PROJECT;
		
		// open main element
		indent(osw, indent);
		// Child elements sit one level deeper than the ProjectReport tag; with an incoming indent
		// of 0, the call above writes nothing and the children get a newline plus one tab.
		indent++;
		osw.write("<ProjectReport>" + "<pName>" + pName + "</pName>");
		indent(osw, indent);
		osw.write("<Date>" + dt + "</Date>");
		indent(osw, indent);
		
		if (((ProjectFSImpl) project).getProjectURL() != null) {
			osw.write(
				"<projURL>"
					+ HtmlUtils.translateSpecChars(String.valueOf(((ProjectFSImpl) project).getProjectURL()))
					+ "</projURL>");
			indent(osw, indent);
		}
		if (((ProjectFSImpl) project).getProjectNote() != null) {
			osw.write(
				"<projGoal>"
					+ HtmlUtils.translateSpecChars(String.valueOf(((ProjectFSImpl) project).getProjectNote()))
					+ "</projGoal>");
			indent(osw, indent);
		}
		
		
		ProjectVersionMetadata version;
		if( versInfo == null )
			version = ((ProjectFSImpl) project).getProjectVersionMetadata();
		else
		{
			// The four fields of the supplied metadata are copied into a new object, which is then
			// used in place of the project's stored version.
			version = new ProjectVersionMetadata();
			version.setVersion( versInfo.getVersion());
			version.setLastUpdated( versInfo.getLastUpdated());
			version.setLastUpdaterName( versInfo.getLastUpdaterName());
			version.setComment( versInfo.getComment());
		}
		
		if( version != null )
		{
			osw.write( "<projVers>" + version.getVersion() + "</projVers>" );
			indent( osw, indent );
			if( version.getLastUpdated() != null )
			{
				osw.write( "<projLastUpdate>" + dateFormat.format(
					version.getLastUpdated()) + "</projLastUpdate>" );
				indent( osw, indent );
			}
			// String.valueOf writes the text "null" when no updater name is set, so this element
			// is always present.
			osw.write( "<projLastUpdatedBy>" +
				HtmlUtils.translateSpecChars(String.valueOf(version.getLastUpdaterName())) +
				"</projLastUpdatedBy>" );
			indent( osw, indent );
			
			if( version.getComment() != null )
			{
				osw.write( "<projVersComment>" +
					HtmlUtils.translateSpecChars(String.valueOf(version.getComment())) +
					"</projVersComment>" );
				indent( osw, indent );
			}			
		}
	
		
		int level = 1;
		// totalTasks is reset explicitly because the recursive walk only increments it.
		taskinfo.totalTasks = 0;
		// With flat output (indent 0) the walk stays flat; otherwise its elements go one level
		// deeper, e.g. an incoming indent of 1 becomes 2 here and is passed on as 3.
		createPageForProjLevel( level, project, osw, indent == 0 ? 0 : indent+1, dateFormat );

		// The durations are set only by the top-level walk, inside its try block.
		osw.write("<pDuration>" + ReportsManager.roundFloat(taskinfo.e_duration) + "</pDuration>");
		indent(osw, indent);
		osw.write("<aDuration>" + ReportsManager.roundFloat(taskinfo.a_duration) + "</aDuration>");
		indent(osw, indent);
		
		// The duration variance is unsigned: planned 20 and actual 25 days both give 5.
		osw.write("<DVariance>" + ReportsManager.roundFloat(Math.abs(taskinfo.e_duration
				- taskinfo.a_duration)) + "</DVariance>");
		indent(osw, indent);

		// The euro sign is replaced with a numeric character reference because the XML header
		// declares ISO-8859-1, which has no euro character.
		if (currencyChar == '\u20ac') {
			money = "&#x20AC;";
		}
		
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
		// The cost variance keeps its sign: planned 1200 and actual 1500 give -300.
		osw.write("<CVariance>" + ReportsManager.roundFloat(totalexpcost - taskinfo.actualcost) + "</CVariance>");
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
		
		int p_res = 0;
		int m_res = 0;
		int e_res = 0;
		
		// Resources come from the global pool, not from this project. Type matching ignores case,
		// and null or other types count only toward the total. For example, two "people", one
		// "Material" and one null type give pRes 2, mRes 1, eRes 0, tRes 4.
		Vector resourcePool = ResourceHandler.getResourcePool();
		int total_res = resourcePool.size();
		
		for (int r = 0; r < total_res; r++) {
			Resource res = (Resource) resourcePool.elementAt(r);
			String type = res.getType();
			if (type != null) {
				if (type.equalsIgnoreCase("people")) {
					p_res++;
				} 
				else if (type.equalsIgnoreCase("material")) {
					m_res++;
				} 
				else if (type.equalsIgnoreCase("equipment")) {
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

		// The indent is reduced before the closing tag so that it lines up with the opening tag.
		indent--;

		// close main element
		indent(osw, indent);
		osw.write("</ProjectReport>");
	}

	/**
	 * Writes nothing for level 0 or below; otherwise writes a newline and one tab per level, e.g.
	 * level 2 writes a newline and two tabs.
	 */
	private static void indent(StringWriter sw, int indentLevel) {
		if (indentLevel > 0) {
			sw.write("\n");
			for (int i = 0; i < indentLevel; i++) {
				sw.write("\t");
			}
		}
	}


	private static void createPageForProjLevel( int level,
												TaskGroup project,
												StringWriter osw )
	{
		createPageForProjLevel( level, project, osw, 0, null );
	}
	
	/**
	 * Recursively walks one task group. When no format is passed, the duration format is used
	 * instead of the medium date format.
	 */
	private static void createPageForProjLevel( int level,
												TaskGroup project,
												StringWriter osw, 
												int indent, DateFormat dateFormat )
	{
		// get preferred date format
                if( dateFormat == null )
                {
                    DateFormat reportDateFormat = ProjectDate.getDurationFormat();
                    dateFormat = reportDateFormat;
                }

		TaskManager tm = project.getTaskManager();
		Iterator titer = tm.iterator();

		taskinfo.projlevel = level; // will increment everytime it is created from within a group

		// Only the top-level call writes the start, finish, cost and work elements; nested groups
		// only add to the task counters.
		if( taskinfo.projlevel == 1 )	// do not recalculate the dates on deeper levels
		{
			// If any earliest or latest task lookup or date fails, the exception is logged and the
			// remaining start and finish elements are skipped, but costs and work are still
			// computed.
			try
			{
				// start details
				Date eps = tm.getEarliestPlannedTask().getPlannedStart();
				String p_str = dateFormat.format(eps);
				osw.write("<pStart>" + p_str + "</pStart>");
				indent(osw, indent);

				Date eas = tm.getEarliestActualTask().getActualStart();
				String a_str = dateFormat.format(eas);
				osw.write("<aStart>" + a_str + "</aStart>");
				indent(osw, indent);

				// The earlier date is always passed first, so the start variance is a distance in
				// working days with no sign.
				float psv;
				if (eps.before(eas))
					psv = ProjectCalendar.getWorkingDaysBetweenDates(eps, eas);
				else
					psv = ProjectCalendar.getWorkingDaysBetweenDates(eas, eps);

				osw.write("<vStart>" + ReportsManager.roundFloat(psv) + "</vStart>");
				indent(osw, indent);

				// finish details
				Date lpf = tm.getLatestPlannedTask().getPlannedFinish();
				String p_fin = dateFormat.format(lpf);
				osw.write("<pFinish>" + p_fin + "</pFinish>");
				indent(osw, indent);

				Date laf = tm.getLatestActualTask().getActualFinish();
				String a_fin = dateFormat.format(laf);
				osw.write("<aFinish>" + a_fin + "</aFinish>");
				indent(osw, indent);

				float pfv;
				if (lpf.before(laf))
					pfv = ProjectCalendar.getWorkingDaysBetweenDates(lpf, laf);
				else
					pfv = ProjectCalendar.getWorkingDaysBetweenDates(laf, lpf);

				osw.write("<vFinish>" + ReportsManager.roundFloat(pfv) + "</vFinish>");
				indent(osw, indent);

				// store the data for the total duration
				taskinfo.e_duration = ProjectCalendar
						.getCalendarDaysBetweenDates(eps, lpf);
				// The total durations use calendar days, while the start and finish variances
				// above use working days.
				taskinfo.a_duration = ProjectCalendar
						.getCalendarDaysBetweenDates(eas, laf);

			} catch (Exception e) {
				System.out.println(e);
				Log.getLogger()
                .warning("ProjectReport exception caught. " + e.getStackTrace());
			}

			// Cost
			ProjectCosts pc = tm.calcCosts();
			taskinfo.expcost = pc.getPlannedCosts();
			taskinfo.actualcost = pc.getActualCosts();

			// Work
			float totalPlannedWork = 0.0f;
			float totalActualWork = 0.0f;
			Iterator taskIter = tm.getTasks().iterator();
			while( taskIter.hasNext() )
			{
				Task wt = (Task)taskIter.next();
				// The hidden root is skipped so it does not add its duration to the work totals.
				if( wt.isHiddenRoot() )
					continue;
				
				// sum planned and actual work
				totalPlannedWork += wt.getPlannedDuration().getDays();
				totalActualWork += wt.getActualDuration().getDays();
			}
			
			// The three work elements are written with no indentation between them.
			osw.write("<tPlannedWork>" + ReportsManager.roundFloat(totalPlannedWork) + "</tPlannedWork>");
			osw.write("<tActualWork>" + ReportsManager.roundFloat(totalActualWork) + "</tActualWork>");
			osw.write("<tWorkVariance>" + ReportsManager.roundFloat(totalPlannedWork-totalActualWork) + "</tWorkVariance>");
			indent(osw, indent);
			
		} // done calculating total for the project

		// A fresh iterator is needed because the cost and work pass above walked the task list
		// separately.
		titer = tm.iterator();
		while (titer.hasNext()) {
			
			Task t = (Task) titer.next();

			if (t == null){
				continue;}

			if (t.isHiddenRoot()){
				continue;	//ignore the hidden root
			}

 
                // Groups count as tasks too, and because of the recursion every non-hidden task at
                // every depth is counted once.
                taskinfo.totalTasks ++;	// count all tasks for stats

                // it is a group and therefore go deeper in the project.
                if (t.isCompositeTask() == true) {

                    // projlevel is raised before recursing. The callee stores it and decrements it
                    // on exit, so it returns to this level afterwards, and deeper calls skip the
                    // totals block.
                    taskinfo.projlevel ++;	// going deeper in the project
                    createPageForProjLevel(	taskinfo.projlevel, t, osw,
                                                                indent == 0 ? 0 : indent+1, dateFormat);
                }

                // Checks are tried in order: a future planned start means not started, 100% means
                // complete, then the task is checked against its planned window. For example, with
                // today the 10th, a task planned for the 5th to 15th at 0% is late and at 40% is
                // in progress, and one planned for the 1st to 8th at 60% is late.
                Date d 			= ProjectDate.GetDate();
                Date e_start    = t.getPlannedStart();
                Date e_finish 	= t.getPlannedFinish();

                if (e_start.after(d)) {	// should start in the future & therefore is not started at all
                        taskinfo.ns_tasks++;
                        continue;
                }else if (t.getComplete() == 100) {
                        // completed (must have started because of else continue)
                        taskinfo.c_tasks++;
                        continue;
                }else if ((e_start.compareTo(d) <= 0) && (e_finish.compareTo(d) >= 0)) {
                        // in between start and finish therefore has started
                        if (t.getComplete() == 0)
                                taskinfo.late_tasks++;
                        else
                                taskinfo.ip_tasks++;

                        continue;

                }else if ((e_finish.compareTo(d) < 0) && (t.getComplete() < 100)) {
                        taskinfo.late_tasks++;	// not finished although its planned finish has passed
                        continue;
                }

		} // while

		// decrement the max level attained
		taskinfo.projlevel--;
	} 


	// counts the weekdays between the two dates
	public static int getWorkingDays(Date start, Date end) {
		// Counts Monday-to-Friday days from the earlier date up to but not including the later
		// one, so Monday to Wednesday gives 2. Equal dates give 1 even on a weekend. Time of day
		// matters: Monday 9:00 to Wednesday 17:00 also counts Wednesday and gives 3.
		int workDays = 0;
		GregorianCalendar cal = new GregorianCalendar();
		Date tmpstart = start;
		Date tmpend = end;

		if (start.before(end) || (start.compareTo(end) == 0)) {
			cal.setTime(tmpstart);

			if (start.compareTo(end) == 0)
				workDays++;

			while (tmpstart.before(end)) {
				if ((cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
						&& (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY))
					workDays++;
				// Adding to DAY_OF_MONTH rolls over month and year ends.
				cal.add(Calendar.DAY_OF_MONTH, 1);
				tmpstart = cal.getTime();
			}

		} else if (end.before(start)) {
			// With reversed arguments the same count runs from end up to start, so swapping the
			// two dates gives the same result.
			cal.setTime(tmpend);
			while (tmpend.before(start)) {

				if ((cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
						&& (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY ))
					workDays++;
				cal.add(Calendar.DAY_OF_MONTH, 1);
				tmpend = cal.getTime();
			}
		}
		return workDays;
	}

}

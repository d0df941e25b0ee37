/*
 * Builds the red-task report: it writes an XML document into a string, turns it into HTML with an
 * XSL stylesheet merged with CSS, and opens the result in a browser. The project used and how deep
 * the report goes depend on the scope flags in ReportsUtil. buildTables walks the task tree level
 * by level and calls processTask for each row. The shared Links map carries one key per composite
 * task that has red descendants, so a row's FileLink and the heading of the nested NewLevel
 * section it points to use the same text.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.ReportsManager;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.InternalConfig;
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
 * RedReport displays the tasks that have a red status in html format.
 * 
 */
public class  RedReport extends AbstractAction{
	/**
	 * Registers the action under the name "RedReport", which is the text a plain menu item built
	 * from it would show.
	 */
	public RedReport() {
		super("RedReport");
	}

	/**
	 * Static, so every RedReport shares it; it is reassigned on each report build and keeps its
	 * earlier value when ConfigUtils throws.
	 */
	static String tmpdir = null;

	public void actionPerformed(ActionEvent e) {

		TaskGroup project = null;
		// In full-project mode the report always starts from the top-level project, even while a
		// subproject is being viewed.
		if(ReportsUtil.isFullprojectlevel()) 
			project = Gui.getTopLevelProject();
		else 
			project = Gui.getProject();
		
		StringBuffer htmlString = createPage(project);
		
		// A null buffer means createPage caught an exception, so no browser window is opened.
		if(htmlString==null)
			return;
		
		BrowserControl bc = new BrowserControl();
		bc.displayURL(htmlString);
	}
	
	/**
	 * Chooses the starting level: a ProjectFSImpl is the root at level 0, and any other group
	 * starts one below its own level, so a group at level 2 starts at 3. Any exception is logged
	 * and null is returned.
	 */
	public static StringBuffer createPage(TaskGroup project) {
		try {
			int level = 0;
			if(project instanceof ProjectFSImpl)
				level = 0;
			else 
				level = project.getLevel()+1;
			
			// This map is shared by the whole recursion; it maps each link key to its "Subproject:
			// name" label.
			HashMap Links = new HashMap();
			StringBuffer htmlStringBuffer = createPage(project,level, Links);
			return htmlStringBuffer;
			} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning(
				"RedReport exception caught. " + e.getStackTrace());
		}
		return null;
	}
	/**
	 * Create the Red Tasks Report XML in fout and transform it to html with the xsl stylesheet.
	 */
	private static StringBuffer createPage(TaskGroup project,  int level, HashMap Links) {
		DateFormat dateFormat = ProjectDate.getMediumDateFormat();
		Date d = ProjectDate.GetDate();
		String dt = dateFormat.format(d);
		//Report out the project name
		String pName = HtmlUtils.translateSpecChars(project.getProjectName());
		if (pName == null || pName.length() == 0)
			pName = InternalConfig.UNTITLED_PROJECT;
		
		StringWriter fout = null;
		try {
			tmpdir = ConfigUtils.getTmpDir();
		} catch (ProjectException e1) {
		}
		
		// Load the Xsl stylesheet
		InputStream insXsl = RedReport.class.getResourceAsStream("RedTaskReport.xsl");
		// The CSS is looked up relative to LateTasksReport, not this class, so it comes from that
		// class's package.
		InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");
		Xml2Html xtoh = new Xml2Html();
		// The XSL and CSS streams are combined into the one stylesheet that transXml2Html applies
		// below.
		StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);
		StringWriter sfile = new StringWriter();
		fout = sfile;

		try {

			// Document layout: the RedReport root holds pName and Date, then one or more NewLevel
			// sections, then totalredtasks.
			fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			fout.write("<RedReport>"+"<pName>"+pName+"</pName>");
			fout.write("<Date>"+dt+"</Date>");
			
			int totalredtasks = 0;
			// buildTables closes this first NewLevel. Only a root start (level 0) writes linkto
			// "none", which marks the top table.
			fout.write("<NewLevel>");
			if(level==0)
				fout.write("<linkto>none</linkto>");

			totalredtasks = buildTables(project, level, Links , fout, totalredtasks);

			fout.write("<totalredtasks>"+totalredtasks+"</totalredtasks>");
			fout.write("</RedReport>");

			// Closing a StringWriter has no effect, so its buffer can still be read for the
			// transform.
			fout.close();
		} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning(
				"RedReport exception caught. " + e.getStackTrace());
		}
		// The transform runs even after a write failure and uses whatever XML was written up to
		// that point.
		StringBuffer htmlStringBuffer = xtoh.transXml2Html(sfile.getBuffer(), xslsb);
		return htmlStringBuffer;
	}
	
	/**
	 * Format Red Tasks for the report
	 */
	private static int buildTables(TaskGroup project,int level, HashMap Links ,StringWriter fout, int totalredtasks) {

		TaskManager tm = project.getTaskManager();
		Iterator titer = tm.iterator();		
		int redtasks = 0;

		while (titer.hasNext()) {

			Task t = (Task) titer.next();

			// Hidden roots are skipped so they never appear as rows.
			if (t.isHiddenRoot()) {
				continue;
			}
			if (!t.isCompositeTask()) {
				redtasks = processTask(redtasks, fout, t , null, Links);	
			} 
			else {
				if (taskHasRedChildren(t) ) {
					// The key is a space, then the id, then the HTML name. The same text is
					// rebuilt in the second pass and in processTask, so all three must stay
					// identical or the links stop matching.
					String key = " "+t.getId()+t.getHtmlName().substring(0);
					String tablename = "      Subproject: "+t.getHtmlName();
					Links.put(key,tablename);
				}
				// A composite is passed in the spTask slot with task null, which selects
				// processTask's subproject branch.
				redtasks = processTask(redtasks, fout, null , t, Links);
			}	
		}	

		totalredtasks = totalredtasks + redtasks;

		try {
			fout.write("<redtasks>"+redtasks+"</redtasks>");
			fout.write("</NewLevel>");	
		} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning("Critical Path report exception caught. " + e.getStackTrace());
		}
		
		//for reports in thislevel, skip traversing down the levels
		if(!ReportsUtil.isThislevel()) {
			level = level + 1;

			// The second pass iterates in the same order, so the nested sections follow the order
			// of the composite tasks.
			titer = tm.iterator();
			while (titer.hasNext()) {
				Task t = (Task) titer.next();

				if (t.isHiddenRoot())
					continue;

				else if(t.isCompositeTask() && taskHasRedChildren(t) ) {
					String key = "";
					try {
						key = " "+t.getId()+t.getHtmlName().substring(0);
						// This opens the child's section; the recursive call writes its rows and
						// closes it.
						fout.write("<NewLevel>");	
						fout.write("<linkto>"+key+"</linkto>");
						// The label was stored in the first pass under the same key.
						fout.write("<linkname>"+Links.get(key)+"</linkname>");
					} catch (Exception e) {
						System.out.println(e);
						Log.getLogger().warning("Critical Path report exception caught. " + e.getStackTrace());
					}
					totalredtasks = buildTables(t, level, Links, fout, totalredtasks);
				}
			}	
		}
		return totalredtasks;
	}
	 /**
	  *  Format Red Task for the report
	  */
	private static int processTask(int redtasks, StringWriter fout, Task task, Task spTask,HashMap Links) {
		// This duration format is also used to print the Start and Finish dates below.
		DateFormat dateFormat = ProjectDate.getDurationFormat();
		if(spTask==null) {
			Task currentTask = task;
			if(currentTask.getStatus()==TaskConstants.TASK_STATUS_RED) {
				redtasks++;
				try {
					fout.write("<Red>");
					fout.write("<Subproject>no</Subproject>");
					fout.write("<FileLink>none</FileLink>");
					fout.write("<ID>"+currentTask.getId()+"</ID>");
					String tn = currentTask.getHtmlName();
					fout.write("<Name>"+tn+"</Name>");
					// The status value is used directly as an index into TASK_STATUS_COLORS.
					fout.write("<Status>"+TaskConstants.TASK_STATUS_COLORS[currentTask.getStatus()]+"</Status>");
					fout.write("<RiskLevel>"+currentTask.getRisk()+"</RiskLevel>");
					fout.write("<Priority>"+currentTask.getPriority()+"</Priority>");
					fout.write("<Start>"+dateFormat.format(currentTask.getPlannedStart())+"</Start>");
					float f = currentTask.getPlannedDuration().getDays();
					fout.write("<Duration>"+ReportsManager.roundFloat(f)+"</Duration>");
					fout.write("<Finish>"+dateFormat.format(currentTask.getPlannedFinish())+"</Finish>");
					fout.write("<PerComp>"+currentTask.getComplete()+"</PerComp>");
					fout.write("</Red>");
				} catch (Exception e) {
					System.out.println(e);
					Log.getLogger().warning("red Tasks report exception caught. " + e.getStackTrace());
				}
			}
		}
		else {
			Task currentTask = spTask;

			boolean redchildren = taskHasRedChildren(currentTask);

			if(currentTask.getStatus()==TaskConstants.TASK_STATUS_RED ||  redchildren) {
				redtasks++;
				try {
					fout.write("<Red>");
					fout.write("<Subproject>yes</Subproject>");
					// A FileLink is written only under the same condition that makes buildTables
					// emit the nested section (red descendants and not this-level mode), so every
					// link has a target; otherwise it is "none".
					if(redchildren && !ReportsUtil.isThislevel()) {
						String key = " "+currentTask.getId()+currentTask.getHtmlName().substring(0);
						fout.write("<FileLink>"+key+"</FileLink>");
					}
					else 
						fout.write("<FileLink>none</FileLink>");
					fout.write("<ID>"+currentTask.getId()+"</ID>");
					String tn = currentTask.getHtmlName();
					fout.write("<Name>"+tn+"</Name>");
					fout.write("<Status>"+TaskConstants.TASK_STATUS_COLORS[currentTask.getStatus()]+"</Status>");
					fout.write("<RiskLevel>"+currentTask.getRisk()+"</RiskLevel>");
					fout.write("<Priority>"+currentTask.getPriority()+"</Priority>");
					fout.write("<Start>"+dateFormat.format(currentTask.getPlannedStart())+"</Start>");
					float f = currentTask.getPlannedDuration().getDays();
					fout.write("<Duration>"+ReportsManager.roundFloat(f)+"</Duration>");
					fout.write("<Finish>"+dateFormat.format(currentTask.getPlannedFinish())+"</Finish>");
					fout.write("<PerComp>"+currentTask.getComplete()+"</PerComp>");
					fout.write("</Red>");
				} catch (Exception e) {
					System.out.println(e);
					Log.getLogger().warning("Red Tasks report exception caught. " + e.getStackTrace());
				}

			}
		}


		return redtasks;
	}

	/**
	 * Searches depth-first and returns true at the first red task at any depth below the given
	 * task, skipping hidden roots. A non-composite task yields false. Each call rescans the
	 * subtree, and buildTables and processTask call it several times for the same task.
	 */
	private static boolean taskHasRedChildren(Task task) {
		if(!task.isCompositeTask())
			return false;

		Iterator ti = task.getTaskManager().iterator();
		while(ti.hasNext()) {
			Task t = (Task)ti.next();
			if(t.isHiddenRoot()) {
				continue;
			}
			else if (t.getStatus()==TaskConstants.TASK_STATUS_RED) {
				return true;
			}
			else if(t.isCompositeTask() && taskHasRedChildren(t))
				return true;
		}

		return false;
	}
}

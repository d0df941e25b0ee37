/*
 * Renders a task table for a project as HTML, with each subproject in its own section, and shows
 * it in a browser. The public createPage works out the starting level and an empty link map. The
 * private createPage writes the XML header, and buildTables recursively writes one NewLevel
 * element per task group, with processTask writing one TR per task. Each level's first pass fills
 * the link map, which is read when nested sections are opened. The running task count is threaded
 * through the recursion into Ntasks.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.ReportsManager;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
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
import java.util.Vector;

import javax.swing.AbstractAction;

public class TasksReport extends AbstractAction {
	public TasksReport() {
		super("TasksReport");
    }

	public void actionPerformed(ActionEvent e) {
        TaskGroup project = null;
        if (ReportsUtil.isFullprojectlevel()) {
         	project = Gui.getTopLevelProject();
         } else {
         	project = Gui.getProject();
         }
         
        StringBuffer htmlString = createPage(project);
        if (htmlString == null)
        	return;
           
        BrowserControl bc = new BrowserControl();
        bc.displayURL(htmlString);
    }

	/**
	 * Any exception is logged and null is returned.
	 */
	public static StringBuffer createPage(TaskGroup project) {
    	try {
            int level = 0;
            // A ProjectFSImpl is treated as the top level 0. Any other group starts one above its
            // own level, for example a group at level 2 starts at 3.
            if (project instanceof ProjectFSImpl) {
            	level = 0 ;
           } else {
           	 //subproject starts at level 1, so increment by 1
           	 level = project.getLevel() + 1;
           }

   		// This maps each subproject's link key to the title of its section. It is shared by the
   		// whole recursion.
   		HashMap Links  = new HashMap();
        StringBuffer htmlStringBuffer = createPage(project, level, Links);

			return htmlStringBuffer;
        } catch (Exception e) {
            System.out.println(e);
            Log.getLogger().warning("RedReport exception caught. " + e.getStackTrace());
            return null;
        }
		
	}
		
	/**
	 * Writing errors are logged and the partial XML still goes to the transform. fout is never
	 * null at the transform because it is created before the try.
	 */
	private static StringBuffer createPage(TaskGroup project,
			int level, HashMap Links) {
             // Create standard date format
        DateFormat dateFormat = ProjectDate.getMediumDateFormat();
        // Get current date 
        Date d = ProjectDate.GetDate();
        String dt = dateFormat.format(d); 
        
        // Get name of project
        String pName = HtmlUtils.translateSpecChars(project.getProjectName());
        if (pName == null || pName.length() == 0)
        	pName = InternalConfig.UNTITLED_PROJECT;
        StringWriter fout = null;

		// get xsl file for transformation
        InputStream insXsl = TasksReport.class.getResourceAsStream("TasksReport.xsl"); 
        InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");
        Xml2Html xtoh = new Xml2Html();
        StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);
 
        // build the XML for the XSL conversion
        fout = new StringWriter();
        try {
            // Write XML header
            fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            fout.write("<TaskReport><pName>"+pName+"</pName>");
            fout.write("<Date>"+dt+"</Date>");
        
            int totaltasks = 0;
            // This NewLevel is closed inside buildTables. Only the top level gets linkto none,
            // since no row links to it.
            fout.write("<NewLevel>");
            if (level == 0 ) {
            	fout.write("<linkto>none</linkto>");
            }
  
            // The count starts at 0 and comes back including every nested level that is reported.
            totaltasks = buildTables(project, level,Links, fout,totaltasks);
             //add task total
            fout.write("<Ntasks>"+ totaltasks + "</Ntasks>");

            // close document
            fout.write("</TaskReport>");
           	fout.close();

        } catch (Exception e) {
            System.out.println(e);
            Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
        }

        StringBuffer htmlStringBuffer = 
        	xtoh.transXml2Html(fout.getBuffer(), xslsb);
 
        return htmlStringBuffer;
		
	}
		
	/**
	 * Makes two passes over the group's tasks. The first writes a row for every visible task,
	 * records each composite in Links, and closes the NewLevel the caller opened. The second pass,
	 * skipped at this-level scope, opens a NewLevel for each composite and recurses into it.
	 * Returns the incoming total plus every task counted in this group and below.
	 */
	private static int buildTables(TaskGroup project, int level,HashMap Links,
			StringWriter fout, int totaltasks ) {

		TaskManager tm = project.getTaskManager();
		int tasks = 0;
   		String key = "";
    	String tablename = "";
   		// collect tasks
		Iterator titer = tm.iterator();
		while (titer.hasNext()) {
			Task t = (Task) titer.next();
			if (t.isHiddenRoot()) {
				continue;
			}
			if (!t.isCompositeTask()) {
				processTask(fout,t,null, Links);		
			} else {
	            // record the link key and section name of the subproject
		        key = " " + t.getId() + t.getHtmlName().substring(0); 
		        tablename = "      Subproject: " + t.getHtmlName();
		        Links.put(key,tablename);
	        	processTask(fout,null,t, Links);		
				
			}
           	// Composite tasks count too. Three plain tasks and one subproject add 4, before the
           	// subproject's own tasks are added in the second pass.
           	tasks++;
          }
		//add task total to level total
        totaltasks = totaltasks + tasks;
        
        try {
        	fout.write("</NewLevel>");
	
        } catch (Exception e) {
	           System.out.println(e);
	           Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
	    }
		if ( !ReportsUtil.isThislevel() ) {  // descend into subprojects unless only this level is reported
            // The level grows once for all siblings and is not compared below level 0; it only
            // rises with depth.
            level++;
            titer = tm.iterator();
			while (titer.hasNext()) {
				Task t = (Task) titer.next();
				if (t.isHiddenRoot()) {
					continue;
				}
			
				try {
					if (t.isCompositeTask()) {
						key = " " + t.getId() + t.getHtmlName().substring(0); 
					    fout.write("<NewLevel>");
					    fout.write("<linkto>" + key + "</linkto>");
					    // The key was put into Links by this call's first pass, so the lookup
					    // finds the section title.
					    fout.write("<linkname>" + Links.get(key) + "</linkname>");
	                    // The recursive call writes the rows and closes this NewLevel, then
	                    // returns the updated total.
	                    totaltasks = buildTables(t, level, Links, fout,totaltasks);
					}
		
				} catch (Exception e) {
					System.out.println(e);
					Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
				}
			}
      }
	
        return totaltasks;
		
	}
	/**
	 * Writes one TR for either a plain task or a subproject task. The caller passes exactly one of
	 * the two, and a non-null spTask marks the row as a subproject.
	 */
	private static void processTask(StringWriter fout, 
			Task task, Task spTask, HashMap Links ) {
		Task currentTask;

            
		// Start and finish are formatted with the duration format, not the medium date format the
		// resource reports use.
		DateFormat dateFormat = ProjectDate.getDurationFormat();
		if (spTask == null) {
			currentTask = task;
		} else {
			currentTask = spTask;
		}
		String money = Localization.getCurrencySymbol();
		int firstChar = money.charAt(0);
		if (firstChar == 8364) {
		    money = "&#x20AC;"; 
		}
 		try {
			fout.write("<TR>");
			if (spTask == null) {
			   fout.write("<Subproject>no</Subproject>");
			} else {
			   fout.write("<Subproject>yes</Subproject>");
            }
            // The FileLink key matches the linkto of the subproject's section, so the stylesheet
            // can link the row to it. Without nested sections there is nothing to link, so none is
            // written.
            if (spTask != null && !ReportsUtil.isThislevel() ) {
		        String key = " " + currentTask.getId() + currentTask.getHtmlName().substring(0); 
			   fout.write("<FileLink>" + key + "</FileLink>");
            } else {
			   fout.write("<FileLink>none</FileLink>");
			}
			String xmltname = HtmlUtils.translateSpecChars(currentTask.getName());
            fout.write("<ID>"+currentTask.getId()+"</ID>");
            fout.write ("<Name>"+xmltname+ "</Name>");

			fout.write ("<Pri>"+String.valueOf(currentTask.getPriority())+ "</Pri>");
			fout.write ("<Risk>"+String.valueOf(currentTask.getRisk())+ "</Risk>"); 
			fout.write("<Done>"+currentTask.getComplete()+"</Done>");
			fout.write("<Start>"+
					dateFormat.format(currentTask.getPlannedStart())+
					"</Start>");
			fout.write("<Finish>"+
					dateFormat.format(currentTask.getPlannedFinish())+
					 "</Finish>");

			// The planned duration is converted to days and rounded, for example a value of 2.5
			// days is passed to roundFloat.
			float f = currentTask.getPlannedDuration().getDays();
			fout.write("<Dur>"+ReportsManager.roundFloat(f)+"</Dur>");
			Vector assignments = currentTask.getAssignments();
			for (int a = 0; a < assignments.size(); a++) {
				Assignment agmt = (Assignment) assignments.elementAt(a);
			}
			fout.write("<Money>"+money+"</Money>");
			fout.write ("<PCost>"+ReportsManager.roundFloat(currentTask.getExpectedCost())+ "</PCost>");

			fout.write("<Lead>"+currentTask.getLeadTime()+"</Lead>");
			fout.write("<Lag>"+currentTask.getLagTime()+"</Lag>");
			
			fout.write("<Money>"+money+"</Money>");
			fout.write("<ACost>"+ReportsManager.roundFloat(currentTask.getActualCost())+"</ACost>");
				
			fout.write("<Acc>"+currentTask.getAccrueAt()+"</Acc>");	
			// The task's status is used as an index into the colour table, so it must be in range.
			fout.write("<Status>"+TaskConstants.TASK_STATUS_COLORS[currentTask.getStatus()]+"</Status>");
					
			fout.write("</TR>");
		} catch (Exception e) {
			Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
		}
	}

}

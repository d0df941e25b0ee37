/*
 * Builds the Overallocated Resources report: it finds people resources whose summed allocation
 * goes above 100 percent on some working day, writes each one's tasks with their allocations and
 * planned dates as XML, and turns that into HTML through an XSL plus CSS stylesheet.
 * resourceOverallocated walks the working days from a resource's earliest planned start to its
 * latest planned finish and adds up the allocations of the tasks active on each day. The static
 * keepertasks array is shared state: resourceOverallocated resets it and fills it with the ids of
 * tasks active on overallocated days, and data2Xml then reads it through taskIsaKeeper to colour
 * those tasks red. So the check must run just before that resource's rows are written. Outside
 * this-level mode, getTasks flattens the leaf tasks of the selected project.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.ResourceWithTasks;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * Class contains functionality to generate the Overallocated Resource Report.
 * 
 *
 */
public class OverallocatedResources extends AbstractAction {

	/**
	 * Ids of tasks active on overallocated days for the resource checked last; a zero entry is an
	 * empty slot.
	 */
	static int keepertasks[];

    public OverallocatedResources(){
        super("OverallocatedResources");
    }
    /**
     * The project is chosen by the same full-project or current-project rule as the other reports.
     */
    public void actionPerformed(ActionEvent e){
    	TaskGroup project = null;
    	if (AnalysisUtil.isFullprojectlevel()) {
    		project = com.velranex.projectmgmt.gui.Gui.getTopLevelProject();
        } else {
        	project = com.velranex.projectmgmt.gui.Gui.getProject();
        }
        StringBuffer htmlString = createPage(project);

        // When createPage returns null, nothing is displayed.
        if(htmlString == null)
                return;

        com.velranex.projectmgmt.util.platform_specific.BrowserControl htmlBrowser = new com.velranex.projectmgmt.util.platform_specific.BrowserControl();
        htmlBrowser.displayURL(htmlString);
    }
  /**
   * Creates HTML document from report
   * @return HTML file of Overallocated Resources Report
   */

	public static StringBuffer createPage(TaskGroup project){

        // The XML from data2Xml is transformed with the XSL and CSS resources merged into one
        // stylesheet.
        java.lang.StringBuffer xmlStringBuffer = new StringBuffer();
        java.lang.StringBuffer htmlStringBuffer = null;
        java.io.InputStream insXsl = LateTasksReport.class.getResourceAsStream("OverallocatedResources.xsl");
        java.io.InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");

       Xml2Html xtoh = new Xml2Html();
        StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl,insStyle);
        xmlStringBuffer = data2Xml(project);
        htmlStringBuffer = xtoh.transXml2Html(xmlStringBuffer,xslsb);

        return htmlStringBuffer;
	}

  /**
   * This method generates data in XML format
   * @return Data generated in <CODE>StringBuffer</CODE> object with XML format 
   */
    private static StringBuffer data2Xml(TaskGroup project){

    	boolean resoveralloc = false;
        StringWriter fout = null;
        DateFormat dateFormat = ProjectDate.getShortDateFormat();
        DateFormat mdateFormat = ProjectDate.getMediumDateFormat();
        java.util.Date d = ProjectDate.GetDate();
		String dt = mdateFormat.format(d);

        // The report title always uses the top-level project's name, whatever project was
        // selected.
        String pName = HtmlUtils.translateSpecChars(Gui.getTopLevelProject().getProjectName());
        if (pName == null || pName.length() == 0) {
            pName = InternalConfig.UNTITLED_PROJECT;
        }

        fout = new StringWriter();
        try {
            fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            fout.write("<OverallocatedResources><pName>" + pName + "</pName>");
            fout.write("<Date>" + dt + "</Date>");

            // A fresh 50-slot array is made for each report.
            keepertasks = new int[50];
            ResourcesWithTasks arwt = null;
            Vector projTasks = new Vector();
            int resovercount = 0;
            // Outside this-level mode, the leaf tasks of the selected project are flattened first
            // and then grouped by resource.
            if (AnalysisUtil.isThislevel()) {
            	arwt = new ResourcesWithTasks();
            } else {
            	getTasks(project, projTasks);
            	arwt = new ResourcesWithTasks(projTasks);
            }
            if (arwt.size() > 0) {
                Enumeration e = arwt.elements();
            	
                 while (e.hasMoreElements()) {
                    ResourceWithTasks rwt = (ResourceWithTasks)e.nextElement();
                    Resource res = rwt.getResource();
                    String rname =null;
                    String xmlrname = null;
          	       	// Resources without a name or a type are left out of the report.
          	       	if (res.getName() == null) {
            			continue;
            		}
                    String type = res.getType();
                    if (type == null) {
                    	continue;
                    }
                    // Only people resources are reported
		    if (!type.equalsIgnoreCase("people")) {
                    		continue;
                    }
                    resoveralloc = false;
                    // This call must come before the taskIsaKeeper checks below, because it fills
                    // keepertasks for this resource.
                    resoveralloc = resourceOverallocated(rwt);
                    if (resoveralloc) {
                    	resovercount++;
                    	fout.write("<OR>");
                    	rname = res.getName();
                    	xmlrname = HtmlUtils.translateSpecChars(rname);
                    	fout.write("<Name>" +xmlrname+ "</Name>");
                    	// Four passes over the same task list write parallel groups (TSK, ALLOC,
                    	// STR, END) in the same order, so the n-th element of each group belongs
                    	// to the same task.
                    	Vector tasks = rwt.getTasks();
                      Iterator iterator = tasks.iterator();
                      String col = null;
                      while (iterator.hasNext()) {
                          Task task = (Task)iterator.next();
                          if(taskIsaKeeper((task.getId()))){
                              col = "red";
                          } else {
                              col = "black";
                          }
                          fout.write("<TSK>");
                          fout.write("<Color>" + col + "</Color>");
                          // before we write it see if it has a name
                          String taskname = task.getName();
                          // A null task name is written as a single space.
                          if(taskname == null)
                                  taskname = " ";
                          String xmltname = HtmlUtils.translateSpecChars(taskname);
                          fout.write("<Task>" + xmltname + "</Task></TSK>");

                      }

                      // Percentage allocation for this resource on this task
                      Iterator iterator1 = tasks.iterator();

                      while (iterator1.hasNext()) {
                          Task task = (Task)iterator1.next();
                          if(taskIsaKeeper((task.getId()))){
                              col = "red";
                          } else {
                              col = "black";
                          }
                          // Find this resource's assignment on the task
                          Assignment assign = task.getAssignmentWithResourceId(res.getId());
                          // The resource is taken from this task's task list, so an assignment for
                          // its id is expected to exist.
                          int peralloc = assign.getAllocation();
                          fout.write("<ALLOC>");
                          fout.write("<Color>" + col + "</Color>");
                          fout.write("<PerAlloc>" + peralloc + "</PerAlloc></ALLOC>");
                      }

                      Iterator iterator2 = tasks.iterator();
                      while (iterator2.hasNext()) {
                          Task task = (Task)iterator2.next();
                          if(taskIsaKeeper((task.getId()))){
                              col = "red";
                          } else {
                              col = "black";
                          }
                          java.util.Date start = task.getPlannedStart();
                          fout.write("<STR>");
                          fout.write("<Color>" + col + "</Color>");
                          fout.write("<Start>" + dateFormat.format(start) + "</Start></STR>");
                      }

                      Iterator iterator3 = tasks.iterator();
                      while (iterator3.hasNext()) {
                          Task task = (Task)iterator3.next();
                          if(taskIsaKeeper((task.getId()))){
                              col = "red";
                          } else {
                              col = "black";
                          }
                          fout.write("<END>");
                          fout.write("<Color>" + col + "</Color>");
                          java.util.Date end = task.getPlannedFinish();
                          fout.write("<End>" +dateFormat.format(end)+ "</End></END>");
                      }

                      fout.write("</OR>");
                    }
                }
            }
            // The count covers only people resources found to be overallocated.
            fout.write("<ResCount>" + resovercount + "</ResCount>");
            fout.write("</OverallocatedResources>");
            fout.close();

            return fout.getBuffer();
        }
        catch (Exception e) {
                System.out.println(e);
                Log.getLogger().warning("Report encountered exception while writing to xml file. " + e.getStackTrace());
        }
        // Reached only when writing throws; createPage then gets null.
        return null;
		}

		/**
		 * Returns true when any working day has summed allocations above 100. For example, tasks
		 * at 60 and 50 percent active on the same day give 110, so both ids become keepers; a
		 * single task at 100 does not.
		 */
		private static boolean resourceOverallocated(ResourceWithTasks res) {
       		int todaystasks[] = new int[50];
			ResourceWithTasks reswt = res;
			ProjectCalendar cal;
      		Resource thisres = reswt.getResource();
       		Vector restasks = reswt.getTasks();
			Task firstTask = getResEarliestTask(restasks);
			Task lastTask = getResLatestTask(restasks);
			// if first and last dates null... don't process the resource
			if (firstTask == null || lastTask == null) {
				return false;
			}
			java.util.Date startdate = firstTask.getPlannedStart();
            java.util.Date lastdate = lastTask.getPlannedFinish();
  			boolean resoveralloc = false;
			int keepers = 0;

			// The keeper list is cleared for each resource, so the red colouring applies only to
			// the resource checked last.
			for (int c=0; c <keepertasks.length; c++) {
        		keepertasks[c] = 0;
        	}
			java.util.Date day = startdate;
            // The day is moved by the calendar's next working date, so non-working days are
            // skipped; the loop stops once the day reaches the latest planned finish.
            while (day.before(lastdate)) {
	           	int allocated = 0;
                int active = 0;
                int i = 0;
                // The per-day list is cleared, and zero marks unused slots.
                for (int c=0; c <todaystasks.length; c++) {
                	todaystasks[c] = 0;
                }
                Iterator iterator = restasks.iterator();
                while (iterator.hasNext()) {
                	Task restask = (Task)iterator.next();
					Assignment assign = restask.getAssignmentWithResourceId(thisres.getId());
                	if (taskActive(restask, day)) {
                        todaystasks[i++] = restask.getId();
                        active++;
                        allocated = allocated + assign.getAllocation();
                    }
                }
                // The calendar always comes from the currently selected project.
                cal = Gui.getProject().getCalendar();
            	day = cal.getNextWorkingDate(day); 
            	
 	            if (active >= 1 && allocated > 100) {
	                for (int t = 0; t < todaystasks.length; t++) {
	                	// An id is added only if it is not already a keeper; when all slots are
	                	// filled, the array is doubled before appending.
	                	if (todaystasks[t] != 0 && !taskIsaKeeper(todaystasks[t])) {
	                		if (keepers == keepertasks.length)
	                			keepertasks = java.util.Arrays.copyOf(keepertasks, keepers * 2);
	                		keepertasks[keepers++] = todaystasks[t];
	                	}
      					// Any overallocated day is enough to flag the resource.
      					resoveralloc = true;
 	                 }

                }
        	}
		return resoveralloc;
	}
    /**
     * Null entries are skipped, and an empty list gives null.
     */
    private static Task getResEarliestTask(Vector tasks) {
        Task task = null;
        Task earliestTaskPlanned = null;
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            task = (Task)iterator.next();
            if(task == null)
                    continue;
            if (earliestTaskPlanned == null) {
                earliestTaskPlanned = task;
            }else if (task.getPlannedStart().before(earliestTaskPlanned.getPlannedStart())) {
                earliestTaskPlanned = task;
            }
        }
        return earliestTaskPlanned;
    }
    /**
     * Returns the task with the latest planned finish; an empty list gives null.
     */
    private static Task getResLatestTask(Vector tasks) {
        Task task = null;
        Task latestTaskPlanned = null;
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            task = (Task)iterator.next();
            if(task == null || latestTaskPlanned == null)
                    latestTaskPlanned = task;
            else if(task.getPlannedFinish().after(latestTaskPlanned.getPlannedFinish())) {
                latestTaskPlanned = task;
            }
        }
        return latestTaskPlanned;
    }

	/**
	 * A task counts as active when its planned start equals the date exactly, or when it started
	 * before and finishes strictly after it. For a task planned from Monday to Friday, Monday and
	 * Wednesday match but Friday does not.
	 */
	private static boolean taskActive(Task task, java.util.Date date) {
  		java.util.Date testdate = date;   //reference date
   		Task thistask = task;
	 	if ((thistask.getPlannedStart().compareTo(testdate) == 0) ||
  			(thistask.getPlannedStart().before(testdate) && (thistask.getPlannedFinish()).after(testdate)))
   			return true;

    	return false;
	}

	/**
	 * This is a linear search of the whole array, empty slots included.
	 */
	private static boolean taskIsaKeeper(int id) {

    	for (int i=0; i < keepertasks.length; i++) {
        	if (keepertasks[i] == id) {
        		return true;
        	}
     	}
		return false;
	}
	/**
	 * Leaf tasks are collected depth-first in task-manager order; composite tasks are opened up
	 * instead of added.
	 */
	private static void getTasks(TaskGroup project, Vector projTasks) {
		TaskManager tm = project.getTaskManager(); 
    		Iterator titer = tm.iterator();
    		while (titer.hasNext()) {
        		Task t = (Task) titer.next();
        		if (t.isHiddenRoot()) {
        			continue;
        		}
	    		if (!t.isCompositeTask()) {
	    			projTasks.add(t);
	    		} else {
		        	getTasks(t, projTasks);
	    		}
    		}
    }
}

/*
 * Builds the Critical Path report for the selected project or subproject and opens it in a
 * browser. The report action calls displayCriticalPath, which picks the project and calls
 * createPage; createPage writes an XML document into a StringWriter and transforms it to HTML with
 * an XSL stylesheet merged with CSS. buildTables writes one NewLevel element per task group and
 * recurses into subprojects that are on the critical path. processTask writes one CP row per task,
 * and taskIsOnCriticalPath decides which tasks qualify. A Links map, keyed by subproject, is
 * filled by the first loop of buildTables and read by its second loop, so that order must hold.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.ReportsManager;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.taskmanager.TaskManager;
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

public class CriticalPathRep extends AbstractAction 
{
    /**
     * Constructor 
     */
    public CriticalPathRep() 
    {
        // The string becomes the action's name.
        super("CriticalPath");
    }
    
    static String tmpdir = null;

    
    /**
     * Display Critical Path Report when Report-Critical Path clicked
     * @param e
     */
    public void actionPerformed( ActionEvent e )
    { 
       displayCriticalPath();  
    }
    
        
	/**
	 * Call method to create and display the report.
	 */
    public void displayCriticalPath() 
    {     
    	// The full-project option reports from the top-level project; otherwise the report covers
    	// the currently shown project or subproject.
    	TaskGroup project = null;
        
    	// determine if a subproject or full project is selected
    	if(ReportsUtil.isFullprojectlevel())
    	{
    		project = Gui.getTopLevelProject();
    	}
    	else
    	{
    		project = Gui.getProject();
    	}

	    // A null result means createPage caught an exception, so no browser is opened.
	    StringBuffer htmlString = createPage(project);     
        if(htmlString == null)
            return;
	    BrowserControl browser = new BrowserControl();
		browser.displayURL(htmlString); 
    }
        
    
    /**
     * Create the Critical Path Report as HTML
     * @param project
     * @return the HTML page, or null if creating it failed
     */
    public static StringBuffer createPage(TaskGroup project) 
    {
	    try 
	    {
	        // A ProjectFSImpl root reports at level 0. Any other group reports one deeper than its
	        // own level, so a group at level 2 gives level 3.
	        int level = 0;
	        
	        if(project instanceof ProjectFSImpl)
	        {
	        	level = 0;
	        }
	        else
	        {
	        	level = project.getLevel() + 1;
	        }
	    	// Maps each subproject key (a space, the task id, then the HTML name) to its table
	    	// title "      Subproject: name". One map is shared through the whole recursion.
	    	HashMap Links = new HashMap();
	        	
	    	StringBuffer htmlStringBuffer = createPage(project, level,Links);
	    	
	    			return	htmlStringBuffer;
		} 
	    catch (Exception e) 
	    {
	        System.out.println(e);
	        Log.getLogger().warning("Critical Path report exception caught. " +e.getStackTrace());
	        return null;
	    }
		        
    }// end method
    
    
    private static StringBuffer createPage(TaskGroup project, int level,HashMap Links) 
    {
		DateFormat dateFormat =  ProjectDate.getMediumDateFormat();
		Date d = ProjectDate.GetDate();
		String dt = dateFormat.format(d);
		// The name always comes from the top-level project, even for a subproject report. Its
		// special characters are escaped before it goes into the XML, and an empty name falls back
		// to the untitled label.
		String pName = HtmlUtils.translateSpecChars(Gui.getTopLevelProject().getProjectName());
		if( pName == null || pName.length()==0) { pName = InternalConfig.UNTITLED_PROJECT; }

		// The XSL is loaded from this class's package and the CSS from LateTasksReport's package,
		// then both are merged into one stylesheet.
		InputStream insXsl = CriticalPathRep.class.getResourceAsStream("CriticalPathReport.xsl");
		InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");
		StringBuffer xslsb;
		
		Xml2Html xtoh = new Xml2Html();
		xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);
		
		StringWriter fout = null;
    	
		fout = new StringWriter();
		
		try	{
		    // The document is a CPReport with pName, Date, one or more NewLevel elements, and
		    // finally totalcptasks.
		    fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		    fout.write("<CPReport><pName>" + pName + "</pName>");
		    fout.write("<Date>" + dt + "</Date>");
		    
		    int totalcptasks=0;
		    
		    
		    // Only the first NewLevel is opened here; buildTables closes it. Only a level 0 report
		    // gets the linkto value none.
		    fout.write("<NewLevel>");
		    if(level == 0)
		    {
		    	fout.write("<linkto>none</linkto>");
		    }
		    	
			// Starts the running total at 0. buildTables returns the count of CP rows across this
			// level and every nested level.
			totalcptasks = buildTables(project,level,Links,fout, totalcptasks);
		    
		            
		    fout.write("<totalcptasks>" + totalcptasks + "</totalcptasks>");
			fout.write("</CPReport>");
			// Closing a StringWriter has no effect, so its buffer can still be read afterwards for
			// the transformation.
			fout.close();
		}
	    catch (Exception e) 
	    {
	        System.out.println(e);
	        Log.getLogger().warning("Critical Path Report exception caught while writing to xml file. " + e.getStackTrace());
	    }
		  
			// transform the xml with the merged stylesheet into html
		    
		    StringBuffer htmlStringBuffer = xtoh.transXml2Html(fout.getBuffer(), xslsb);
		    
		    return htmlStringBuffer;
    }
    
 
    
    /**
     * Writes the CP rows for the project's tasks, then closes the current NewLevel and returns
     * totalcptasks plus every row written here and below. For example, two leaf tasks and one
     * subproject on the path give 3 here; with 2 more inside the subproject, the total is 5.
     */
    private static int buildTables(TaskGroup project, int level,HashMap Links, StringWriter fout, int totalcptasks)
    {
        
    TaskManager tm = project.getTaskManager();  
    Iterator titer = tm.iterator();
    int cptasks=0;
    while (titer.hasNext()) 
    {
	  	Task t = (Task) titer.next();
	
	    // Ignore hidden root tasks
	    if (t.isHiddenRoot()) 
	    {
	        continue;
	    }
	
	    // Handle leaf task
	    if (!t.isCompositeTask()) 
	    {
	      // Leaf tasks are passed as task with spTask null, which selects the non-subproject
	      // branch of processTask.
	      cptasks = processTask(cptasks, fout,t , null, Links);
	    }
    
	    // Composite task stuff
		else 
		{
			if(taskIsOnCriticalPath(t))
			{
				// substring(0) returns the same string. This key format matches the ones built
				// later in this method and in processTask, so links and targets line up.
				String key  = " " + t.getId() + t.getHtmlName().substring(0);
				String tablename = "      Subproject: " + t.getHtmlName();
				Links.put(key,tablename);
			}
			// Composite tasks go in the spTask slot, so processTask writes them as subproject
			// rows.
			cptasks = processTask(cptasks, fout,null, t, Links);
		}
		
    }
    
    // Adds this level's count before the recursion below adds the counts of deeper levels.
    totalcptasks = totalcptasks + cptasks;
    
    try	{
    	fout.write("<cptasks>" + cptasks + "</cptasks>");
    	fout.write("</NewLevel>");           
    	} 
 	catch (Exception e) 
 	{
 		System.out.println(e);
 		Log.getLogger().warning("Critical Path report exception caught while writing to xml file. " + e.getStackTrace());
 	}
    
	/**	Find composite Tasks to create tables for them	            */
    
    if(!ReportsUtil.isThislevel()) //no subprojects in this level option
    {
	    // Only nested tables use the deeper level. The "this level" option skips this whole block,
	    // so no subproject tables are written.
	    level = level + 1;
		titer = tm.iterator();
	    
		while (titer.hasNext()) 
	    {
		  	Task t = (Task) titer.next();
		
		    // Ignore hidden root tasks
		    if (t.isHiddenRoot()) 
		    {
		        continue;
		    }
		    // The test matches the first loop, so every key read from Links here was stored there.
		    if(t.isCompositeTask() && taskIsOnCriticalPath(t))
		    {
		        try 
		        {
		            String key  = " " + t.getId() + t.getHtmlName().substring(0);              
		            // Opens the subproject's NewLevel with its link target and title; the
		            // recursive call writes the rows and closes it.
		            fout.write("<NewLevel>");
		            fout.write("<linkto>" + key + "</linkto>");
		            fout.write("<linkname>" + Links.get(key) + "</linkname>");
		        } 
		        catch (Exception e) 
		        {
		            System.out.println(e);
		            Log.getLogger().warning("Critical Path report exception caught while writing to xml file. " + e.getStackTrace());
		        }
		        totalcptasks = buildTables(t,level,Links,fout,totalcptasks);
		    }
		    
	     }
    
    }
    return totalcptasks;
    
    }



	/**
	 * Exactly one of task and spTask is expected to be non-null. Returns cptasks, plus one if the
	 * chosen task is on the critical path and a row was written.
	 */
	private static int processTask(int cptasks, StringWriter fout,Task task, Task spTask, HashMap Links)
    {
	    DateFormat dateFormat = ProjectDate.getDurationFormat();
	    Task currentTask;

	    if(spTask == null)
	    {
		    currentTask = task;
		    if(taskIsOnCriticalPath(currentTask))
		    	{
			    	cptasks++;
			    	try
			    	{
			    	   	fout.write("<CP>");
				    	fout.write("<Subproject>no</Subproject>");
			    	    fout.write("<FileLink>none</FileLink>");
			    		fout.write("<ID>" + currentTask.getId() + "</ID>");

			    		// transfer the special chars like &, < and > to XML notation
			    		String tn = currentTask.getHtmlName();			    		
			    		fout.write("<Name>" + tn +"</Name>");
			    		
			    		// The status value is used as an index into the status colour table.
			    		fout.write("<Status>" + TaskConstants.TASK_STATUS_COLORS[currentTask.getStatus()] + "</Status>");
			    		fout.write("<RiskLevel>" + currentTask.getRisk()+"</RiskLevel>");
			    		fout.write("<Priority>" + currentTask.getPriority() + "</Priority>");
			    		fout.write("<Start>" + dateFormat.format(currentTask.getPlannedStart()) + "</Start>");
			    		
			    		// Leaf durations are written as planned days after rounding with
			    		// roundFloat.
			    		float f = currentTask.getPlannedDuration().getDays();
			    		fout.write("<Duration>" + ReportsManager.roundFloat(f) + "</Duration>");
			    		fout.write("<Finish>" + dateFormat.format(currentTask.getPlannedFinish()) + "</Finish>");
			    		fout.write("<PerComp>" + currentTask.getComplete() + "</PerComp>");
			    		fout.write("</CP>");
					} 
				 	catch (Exception e) 
				 	{
				 		System.out.println(e);
				 		Log.getLogger().warning("Critical Path report exception caught while writing to xml file. " + e.getStackTrace());
				 	}
	    	
		    	}
	    }
	     else
	     {
	    	 currentTask = spTask;
	    	 
	    	 if(taskIsOnCriticalPath(currentTask))
	    	 {
	    		 cptasks++;
			    
	        	   try
	        	   {
	        	    	fout.write("<CP>");
	        	    	fout.write("<Subproject>yes</Subproject>");
	        	        // if this level, no file link is needed
	    	    		if(ReportsUtil.isThislevel())
	    	    		{
	    	    			fout.write("<FileLink>none</FileLink>");
	    	    		}
	    	    		else
	    	    		{
	                	    	// Same key as the linkto of the subproject's NewLevel in
	                	    	// buildTables.
	                	    	String key = " " + currentTask.getId() + currentTask.getHtmlName().substring(0);

	    	    		    fout.write("<FileLink>" + key + "</FileLink>");
	    	    		}
	    	    		fout.write("<ID>" + currentTask.getId() + "</ID>");

		    		// transfer the special chars like &, < and > to XML notation
		    		String tn = currentTask.getHtmlName();			    		
		    		fout.write("<Name>" + tn +"</Name>");
	
	    	    		fout.write("<Status>" + TaskConstants.TASK_STATUS_COLORS[currentTask.getStatus()] + "</Status>");
	    	    		fout.write("<RiskLevel>" + currentTask.getRisk()+"</RiskLevel>");
	    	    		fout.write("<Priority>" + currentTask.getPriority() + "</Priority>");
	    	    		fout.write("<Start>" + dateFormat.format(currentTask.getPlannedStart()) + "</Start>");
	    	    		
	    	    		// Subproject durations are written as the duration object's string form,
	    	    		// not as rounded days.
	    	    		fout.write("<Duration>" + currentTask.getPlannedDuration() + "</Duration>");
	    	    		fout.write("<Finish>" + dateFormat.format(currentTask.getPlannedFinish()) + "</Finish>");
	    	    		fout.write("<PerComp>" + currentTask.getComplete() + "</PerComp>");
	    	    		fout.write("</CP>");
	        	   } 
	        	   catch (Exception e) 
	        	   {
	        		  	System.out.println(e);
	        		  	Log.getLogger().warning("Critical Path report exception caught while writing to xml file. " + e.getStackTrace());
	        	   }
	    	}
	    
	     }
    
    return cptasks;
    
    }






	//returns false if the task does not belong to Critical Path, otherwise return true 
	private static boolean taskIsOnCriticalPath(Task task) 
	{

	      Task pt;
	
	      boolean taskonCP = false;
	      
	      Iterator piterator = task.getPredecessors().iterator();
	      Iterator siterator = task.getSuccessors().iterator();
	      
	      // A task with no predecessors relies on its own critical path flag.
	      if(!piterator.hasNext()) 
	      {
	    	  return task.isOnCriticalPath();
	      }
	
	      // Only the first predecessor is examined.
	      pt = (Task) piterator.next();
	      
			TaskGroup parentTask = task.getSuperTask();
			
	        // Any task whose parent group's task manager holds exactly two entries counts as
	        // critical. Next, a task whose first predecessor is the hidden root, with no
	        // successors and its own flag set, counts. Otherwise the task's critical path element
	        // flag decides.
	        if (parentTask.getTaskManager().size() == 2) 
	        {          
	          taskonCP = true;
	        } 
	        
	        else if (pt.isHiddenRoot() && !siterator.hasNext()
	                   && task.isOnCriticalPath()) 
	        {
	          taskonCP = true;
	        } 
	        
	         else if (task.isCriticalPathElement()) 
	        {
	          taskonCP = true;
	        }
	
	        if (taskonCP) 
	        {
	          return true;
	        }
	
	    return false;
	}

}// end class

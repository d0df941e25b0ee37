/*
 * Builds a cost report for the open project or, in full-project scope, the top-level project, and
 * shows it in the browser as HTML. The public createPage picks a starting level and hands off to a
 * private createPage, which writes report XML into a StringWriter and transforms it with an XSL
 * sheet merged with a shared CSS file. buildTables writes one row per visible task through
 * processTask and appends cost totals. Unless only this level is requested, it then recurses into
 * each composite task, opening a nested NewLevel block. The static sptaskinfo is shared state:
 * buildTables resets it, processTask adds level-0 costs to it, and printTotals reads it.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.ReportsManager;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * Generate the Project Cost Report as an HTML file and then open that file in 
 * the default browser installed in the host system.
 */
public class ProjectCostReport extends AbstractAction
{
	/**
	 * Constructor.
	 */
	public ProjectCostReport()
	{
		// The string passed up becomes the action's name.
		super("ProjectCostReport");
	}

	//---------------------------------------------------------------------------
	/**
	 * User click on the ProjectCostReport menu-item triggers this method.
	 * @param e status of the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		TaskGroup project = null;
		// Full-project scope reports from the top-level project; any other scope uses the project
		// currently open in the GUI.
		if(ReportsUtil.isFullprojectlevel())
		{
		    project = Gui.getTopLevelProject();
		}
		else
		{
		    project = Gui.getProject();
		}		
		StringBuffer htmlString = createPage(project);
		// A null buffer means page creation threw and the error was already logged, so the browser
		// is not opened.
		if(htmlString == null) return;
		new BrowserControl().displayURL(htmlString);
	}

	 //---------------------------------------------------------------------------
    /** 
     * Delegate buffer creation to the report writer - it knows what to do
     * @param project (top level) project for which to generate a report
     * @return buffer with HTML file for the Project Cost Report
     */	
	public static StringBuffer createPage( TaskGroup project )
	{
		try
		{ 
		    int level = 0;
		    // A ProjectFSImpl starts at level 0, which writes the 'none' link marker and lets its
		    // rows add to the totals; any other group starts one below its own level.
		    if(project instanceof ProjectFSImpl)
		        level = 0;
		    else
		        level = project.getLevel()+1;
		    // Maps each subproject key to its table heading; buildTables fills it on the first
		    // pass and reads it when it opens the nested level.
		    HashMap Links = new HashMap();
		    StringBuffer htmlStringBuffer = createPage(project,level,Links);
		    return htmlStringBuffer;
		} 
		catch(Exception e)
		{
			// Any exception, including a null project reaching getLevel, is logged and yields a
			// null result.
			System.out.println(e);
			Log.getLogger().warning("Project Cost Report exception caught. "+ e.getStackTrace());
		} 
		return null;
	}
	
	// ==================== Project Cost Report ===============================
	private static StringBuffer createPage(TaskGroup project,int level,HashMap Links)
	{
	    //report date - be same on all pages
	    DateFormat dateFormat = ProjectDate.getMediumDateFormat();
		// The date is formatted once here, so every level's table shows the same report date.
		Date d = ProjectDate.GetDate();	     
		String dt = dateFormat.format(d);
		// Project name
        String pName = HtmlUtils.translateSpecChars(project.getProjectName());
        // A null or empty name falls back to the untitled placeholder.
        if(pName == null || pName.length() == 0) pName = InternalConfig.UNTITLED_PROJECT;
        StringWriter fout = null;
    		
    	// Relative resource names resolve against each class's own package, so the XSL is found
    	// next to TasksReport and the CSS next to LateTasksReport.
    	InputStream insXsl = TasksReport.class.getResourceAsStream("ProjectCostReport.xsl");
    	InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");    		
    	
		Xml2Html xtoh = new Xml2Html();
		StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl,insStyle);
             
		fout = new StringWriter();
		
		try 
		{
			fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			fout.write("<ProjectCostReport>"+
					"<pName>"+pName+"</pName>");
			fout.write("<Date>"+ dt +"</Date>");
			int totaltasks = 0;
			// The outer NewLevel is opened here and closed by buildTables; nested levels get a
			// linkto key in place of 'none'.
			fout.write("<NewLevel>");
			if(level==0) fout.write("<linkto>none</linkto>");
			totaltasks = buildTables(project,level,Links,fout,totaltasks);
			// Ntasks is the row count summed over every level that was written.
			fout.write("<Ntasks>"+totaltasks+"</Ntasks>");
			fout.write("</ProjectCostReport>");
			fout.close();	
		} 
		catch (Exception e)
		{
			System.out.println(e);
			Log.getLogger().warning("ProjectCostReport exception caught. "+ e.getStackTrace());
		}
		// The transform runs even if writing failed part-way, on whatever XML was produced.
		StringBuffer htmlStringBuffer = xtoh.transXml2Html(fout.getBuffer(),xslsb);
		return htmlStringBuffer;
	}
	
	/**
	 * Cost totals for the table currently being written; replaced at the start of each buildTables
	 * call.
	 */
	static TaskInfo sptaskinfo;
	static ArrayList reslist;
	
	/**
	 * Writes the cost rows and totals of one level and, unless only this level
	 * is requested, recurses into the subprojects.
	 * @return running total of task rows written
	 */
	private static int buildTables(TaskGroup project,int level,HashMap Links,
	        StringWriter fout, int totaltasks)
	{
		TaskManager    tm    = project.getTaskManager();
		
	    Iterator<Task>        titer = tm.iterator();

	    int    tasks = 0;
	    // A fresh TaskInfo means each level's totals start from zero.
	    sptaskinfo = new TaskInfo();
	    
        while( titer.hasNext() )
        {
            Task t = (Task)titer.next();

            if( t.isHiddenRoot() )    continue;
            
            if( !t.isCompositeTask() )
            {    
            	processTask(fout, t, null, Links, level);            
            }
            else
            {
                // The key is a space, the ID and the HTML name, so ID 7 named Build gives "
                // 7Build"; processTask builds the same key, which ties a row to its nested table.
                String key = " "+t.getId()+t.getHtmlName().substring(0);
                String tablename = "      Subproject: "+t.getHtmlName();
                Links.put(key, tablename);
                processTask(fout, null, t, Links, level);
            }
            // Hidden roots are skipped before this count, so it counts only the rows attempted.
            tasks++;
        }
        
        totaltasks += tasks;
        
        // Totals go inside this level's NewLevel, before it is closed.
        printTotals(fout);
        
		try 
		{
			fout.write("</NewLevel>");
		}
		catch (Exception e)
		{
			System.out.println(e);
			Log.getLogger().warning("TasksReport exception caught. "+ e.getStackTrace());
		}
		
		// Drill down if required all remaining levels (project -> subprojects -> ...); process setting of the radio buttons
        if( !ReportsUtil.isThislevel() )
        {
            // Nested rows run with level above 0, so they never add to the totals.
            level++;    // going down one level
            titer = tm.iterator(); 	    
            while( titer.hasNext() )
            {
                Task t = (Task)titer.next();
                if( t.isHiddenRoot() )    continue;
           	
                try {
                	// Every composite task gets a nested table here, whatever its costs.
                	if(t.isCompositeTask())
                	{	 
                		String key = " "+t.getId()+t.getHtmlName().substring(0);			
                		fout.write("<NewLevel>");
                		fout.write("<linkto>"+key+"</linkto>");
                		fout.write("<linkname>"+Links.get(key)+"</linkname>");
                		// The recursive call replaces sptaskinfo, which leaves this level
                		// untouched because its totals are already written.
                		totaltasks = buildTables(t,level,Links,fout, totaltasks);
                	}
                } catch (Exception e) {
                	System.out.println(e);
                	Log.getLogger().warning("ProjectCostReport exception caught. "+ e.getStackTrace());
                }
            }
        }
		return totaltasks;

	}
	
	
	
	
	
	/**
	 * Writes the cost row of one task or subproject; costs on the top level
	 * are added to the project totals.
	 */
	private static void processTask(StringWriter fout, Task task, Task spTask, HashMap Links, int level)
    {
	    // The duration format is also used for the start and finish dates.
	    DateFormat dateFormat = ProjectDate.getDurationFormat();
	    
	    float f = 0f, fcost = 0f, rcost = 0f, tcost = 0f;
	    
        Task currentTask = null;
        if(spTask==null)
			currentTask = task;
		else
			currentTask = spTask;

		// Recreated per row so subproject resources from one row do not carry into the next.
		reslist = new ArrayList<>();
		String money = Localization.getCurrencySymbol();
		int b1 = money.charAt(0);
		// 8364 is the euro sign (U+20AC), so it is written as a numeric character reference.
		if( b1 == 8364 )  money = "&#x20AC;";
		
        try{
        	fout.write("<TR>");
			if(spTask==null) fout.write("<Subproject>no</Subproject>");
			else             fout.write("<Subproject>yes</Subproject>");
				        
			// A link is written only for subprojects, and only when nested tables are generated.
			if(spTask!=null && !ReportsUtil.isThislevel())
			{
				String key = " "+currentTask.getId()+currentTask.getHtmlName().substring(0);
				fout.write("<FileLink>"+key+"</FileLink>");
			}
			else 
			{
				fout.write("<FileLink>none</FileLink>");
			}
	        // ID and name
			String xmltname = HtmlUtils.translateSpecChars(currentTask.getName());;
			fout.write("<ID>"+currentTask.getId()+"</ID>");				        
			fout.write("<Name>"+xmltname+"</Name>");
			
			// DATA //

			Date pstart  = currentTask.getPlannedStart();
			Date pfinish = currentTask.getPlannedFinish();			
		    TaskDuration td = currentTask.getPlannedDuration();
		    f = td.getDays();
		    
		    tcost = currentTask.getExpectedCost();
		    // Fixed costs are taken over the task's planned start-to-finish span.
		    fcost = (float)currentTask.calcFixedCosts(currentTask.getPlannedStart(), currentTask.getPlannedFinish());

		    if(spTask==null)
		    {
		    	// A leaf task's resource cost is calculated from its planned dates and duration.
		    	rcost = (float)currentTask.calcResourceCosts(pstart, pfinish, td);
			    ReportsManager.addResources(currentTask, fout);
		    }
		    else
		    {
		    	// For a subproject the resource cost is derived: expected 1000 with fixed 300
		    	// gives 700.
		    	rcost = tcost - fcost;
			    ReportsManager.addSubprojectResources(currentTask, reslist);
			    ReportsManager.writeSubprojectResources(reslist, fout);
		    }
	        
		    // Only rows on level 0 add to the totals that printTotals prints.
		    if(level==0) 
		    {
		    	sptaskinfo.project_fcost += fcost;
		    	sptaskinfo.project_rcost += rcost;
		    	sptaskinfo.project_tcost += tcost;
		    }
		    
	        fout.write("<Start>"+dateFormat.format(pstart)+"</Start>");
	        fout.write("<Finish>"+dateFormat.format(pfinish)+"</Finish>");  
	        fout.write("<Dur>"+ReportsManager.roundFloat(f)+"</Dur>");
	        
	        // Each cost value is preceded by its own Money element holding the currency symbol.
	        fout.write("<Money>"+money+"</Money>");
	        fout.write("<FCost>"+ReportsManager.roundFloat(fcost)+"</FCost>");
	        
	        fout.write("<Money>"+money+"</Money>");
	        fout.write("<RCost>"+ReportsManager.roundFloat(rcost)+"</RCost>");
	        
	        fout.write("<Money>"+money+"</Money>");
	        fout.write("<PCost>"+ReportsManager.roundFloat(tcost)+"</PCost>");
	        fout.write("</TR>");  
		        
			} 
	        catch (Exception e) 
	        {
				Log.getLogger().warning("ProjectCostReport exception caught. "+ e.getStackTrace());
			}
    }
	
	/**
	 * Writes the three totals from sptaskinfo, so buildTables must have set it first; the euro
	 * sign is escaped as in processTask.
	 */
	public static void printTotals(StringWriter fout)
	{
		String money = Localization.getCurrencySymbol();
		int b1 = money.charAt(0);
		if( b1 == 8364 )  money = "&#x20AC;";
		
		fout.write("<Money>"+money+"</Money>");
		fout.write("<TotalFcost>"+ReportsManager.roundFloat(sptaskinfo.project_fcost)+"</TotalFcost>");
        
        fout.write("<Money>"+money+"</Money>");
        fout.write("<TotalRcost>"+ReportsManager.roundFloat(sptaskinfo.project_rcost)+"</TotalRcost>");
        
        fout.write("<Money>"+money+"</Money>");
        fout.write("<TotalTcost>"+ReportsManager.roundFloat(sptaskinfo.project_tcost)+"</TotalTcost>");
	}
	

}

package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.DeadlineManager;
import com.velranex.projectmgmt.taskmanager.Task;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * Generate the Deadlines Report as an HTML file and then open that file in 
 * the default browser installed in the host system.
 */
public class DeadlinesReport extends AbstractAction
{
	/**
	 * Constructor.
	 */
	public DeadlinesReport()
	{
		super("DeadlinesReport");
	}

	/**
	 * Written into the State element of a deadline row whose deadline is not met; the XSL shows it
	 * as the row's status.
	 */
	public static String overdue = " X";
	/**
	 * Written into the State element of a deadline row whose deadline is met.
	 */
	public static String ontime = " - ";
	static String tmpdir = null;
	
	//---------------------------------------------------------------------------
	/**
	 * User click on the DeadlinesReport menu-item triggers this method.
	 * @param e status of the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		// With the full-project setting the report starts at the top-level project; otherwise it
		// starts at the project currently open.
		TaskGroup project = null;
		if(ReportsUtil.isFullprojectlevel())
		{
		    project = Gui.getTopLevelProject();
		}
		else
		{
		    project = Gui.getProject();
		}		
		StringBuffer htmlString = createPage(project);
		// A null page means the report failed and the exception was logged, so no browser is
		// opened.
		if(htmlString == null) return;
		new BrowserControl().displayURL(htmlString);
	}

    //---------------------------------------------------------------------------
    /** 
     * Delegate buffer creation to DL Report writer - it knows what to do
     * @param project (top level) project for which to generate a report
     * @return buffer with HTML file for the Deadlines Report
     */	
	public static StringBuffer createPage( TaskGroup project )
	{
		try
		{ 
		    // Only a ProjectFSImpl counts as level 0, and only level 0 writes
		    // "<linkto>none</linkto>". Any other group starts one below its own level, e.g.
		    // getLevel() 1 gives 2.
		    int level = 0;
		    if(project instanceof ProjectFSImpl)
		        level = 0;
		    else
		        level = project.getLevel()+1;
		    // Shared by every recursion level: subproject key to table caption. It is filled while
		    // rows are written and read when each subproject's table is opened.
		    HashMap Links = new HashMap();
		    StringBuffer htmlStringBuffer = createPage(project,level,Links);
		    return htmlStringBuffer;
		} 
		catch(Exception e)
		{
			System.out.println(e);
			Log.getLogger().warning("Deadlines Report exception caught. "+ e.getStackTrace());
		} 
		// Callers take null as "no page".
		return null;
	}
	
	// ==================== Deadlines Report - write the HTML file ===============================
	private static StringBuffer createPage(TaskGroup project,int level,HashMap Links)
	{
		// The date of report creation is the same for the Report on all levels: 1st header and footer
	       
	    // Date: add today's date to report, formatted according to the applicable standards
	    DateFormat dateFormat = ProjectDate.getMediumDateFormat();
		Date d = ProjectDate.GetDate();	     
		String dt = dateFormat.format(d);
		
		// Project name
        String pName = HtmlUtils.translateSpecChars(project.getProjectName());
        if(pName == null || pName.length() == 0) pName = InternalConfig.UNTITLED_PROJECT;

        // The writer is created before the write block, so the transform below always gets a
        // buffer, even when writing stopped part-way.
        StringWriter fout = null;

        try {
        	tmpdir=ConfigUtils.getTmpDir();
        	
        } catch (ProjectException e1) {
		}


		InputStream insXsl = DeadlinesReport.class.getResourceAsStream("DeadlinesReport.xsl");
		InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");
		
		Xml2Html xtoh = new Xml2Html();
		StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl,insStyle);
             
        // Write the report XML into memory

        fout = new StringWriter();

        try {
			fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			fout.write("<DLReport>"+
					"<pName>"+pName+"</pName>");
			fout.write("<Date>"+ dt +"</Date>");
			int totaldltasks = 0;
			// This first NewLevel is closed by buildTables, like every NewLevel. Levels are
			// written as sibling elements, not nested ones.
			fout.write("<NewLevel>");
			if(level==0) fout.write("<linkto>none</linkto>");
			// The total covers all levels written, including one row per subproject that holds
			// deadlines.
			totaldltasks = buildTables(project,level,Links,fout,totaldltasks);
			fout.write("<totalDLtasks>"+totaldltasks+"</totalDLtasks>");
			fout.write("</DLReport>");
			fout.close();
			
		} 
		catch (Exception e)
		{
			System.out.println(e);
			Log.getLogger().warning("Deadlines Report exception caught. "+ e.getStackTrace());
		}
		StringBuffer htmlStringBuffer = xtoh.transXml2Html(fout.getBuffer(),xslsb);
		return htmlStringBuffer;
	}
	
	/**
	 * Writes the deadline rows of one level and, unless only this level is
	 * requested, recurses into subprojects that have deadlines.
	 * @return running total of deadline rows written
	 */
	private static int buildTables(TaskGroup project, int level, HashMap Links,
			StringWriter fout, int totaldltasks)
	{
		TaskManager    tm    = project.getTaskManager();
		
	    Iterator<Task>        titer = tm.iterator(); 	    
		int    dltasks = 0;

        while( titer.hasNext() )
        {
            Task t = titer.next();
            // The hidden root is never written or counted.
            if( t.isHiddenRoot() )    continue;
            if( !t.isCompositeTask() )
            {
                dltasks = processTask(dltasks, fout, t, null, Links);
            }
            else
            {   // subproject
            	if(DeadlineManager.taskHasDeadlines(t))
                {
	                // Key formula: a leading space, then the ID, then the HTML name, e.g. "
	                // 12Design". It must match the formula in the drill-down loop and in
	                // processTask, or linkto, FileLink and the Links lookup stop matching.
	                String key = " "+t.getId()+t.getHtmlName().substring(0);
	                String tablename = "      Subproject: "+t.getHtmlName();
	                // Only subprojects with deadlines get an entry. The drill-down below opens
	                // tables for the same subprojects, so Links.get never misses there.
	                Links.put(key, tablename);
                }
                // A subproject counts as one row here, and only when it holds deadlines.
                dltasks=processTask(dltasks, fout, null, t, Links);              	                
            }
        }       
		totaldltasks += dltasks;
		try {
			// Rows counted on this level only; the running total is returned separately.
			fout.write("<dltasks>"+dltasks+"</dltasks>");
			fout.write("</NewLevel>");
		} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning("Deadlines Report exception caught. "+ e.getStackTrace());
		}

		// Drill down if required all remaining levels (project -> subprojects -> ...); process setting of the radio buttons
        if( !ReportsUtil.isThislevel() )
        {
            level++;    // going down one level
            // A second pass, so this level's rows, count and closing NewLevel are all written
            // before any subproject's table starts.
            titer = tm.iterator(); 	    
            while( titer.hasNext() )
            {
                Task t = (Task)titer.next();
                if( t.isHiddenRoot() )    continue;
                if( t.isCompositeTask() && DeadlineManager.taskHasDeadlines(t))
                {
		            try {	 
		            	String key = " "+t.getId()+t.getHtmlName().substring(0);			
		            	// Opened here and closed by the recursive call.
		            	fout.write("<NewLevel>");
						fout.write("<linkto>"+key+"</linkto>");
						fout.write("<linkname>"+Links.get(key)+"</linkname>");
		            } catch (Exception e) {
		            	System.out.println(e);
		            	Log.getLogger().warning("Deadlines Report exception caught. "+ e.getStackTrace());
		            }
                    totaldltasks = buildTables(t,level,Links,fout,totaldltasks);
                }
            }
        }
        return totaldltasks;	
	}
		
	//---------------------------------------------------------------------------
	//	Process all deadlines within deadline tasks
	/**
	 * Writes one row for a deadline task, or for a subproject that contains deadlines.
	 * @return updated count of deadline rows
	 */
    private static int processTask(int dltasks, StringWriter fout, Task task, Task spTask, HashMap Links)
    {
	    // Define the desired date format
	    DateFormat dateFormat = ProjectDate.getShortDateFormat();
	    
        Task currentTask = null;
        
        if(spTask==null)
		{      
			currentTask=task;	        	
			// Leaf tasks without a deadline write nothing and are not counted.
			if(currentTask.isDeadline())
			{	        		
				dltasks++;
		        // Write the table row
		        try 
		        {
					//subproject
		        	fout.write("<Deadline>");
					fout.write("<Subproject>no</Subproject>");
					//link - none
		        	fout.write("<FileLink>none</FileLink>");
			        // ID
					fout.write("<ID>"+currentTask.getId()+"</ID>");
			        // Name
					String tn = currentTask.getHtmlName();
					fout.write("<Name>"+tn+"</Name>");
					//deadline satisfied?
					if( currentTask.isDeadlineSatisfied() )
					{
						fout.write("<State>"+ontime+"</State>");
						//Finish
						fout.write("<Finish>"+dateFormat.format(currentTask.getPlannedFinish())+"</Finish>");
						//Toverdue
						fout.write("<Toverdue> - </Toverdue>");
						// A met deadline still gets one PT with a dash placeholder. A missed one
						// gets one PT per offending predecessor, which may be none.
						fout.write("<PT>");
						//PT task
						fout.write("<Ptask>- </Ptask>");
						fout.write("</PT>");
					}
					else if( !currentTask.isDeadlineSatisfied() ) 
					{
				        fout.write("<State>"+overdue+"</State>");
				        //Finish
				        fout.write("<Finish>"+dateFormat.format(currentTask.getPlannedFinish())+"</Finish>");
				        //Toverdue
				        float td = DeadlineManager.getTimeOverdue(currentTask);
				        // Float text of the overdue days, e.g. 2.5 gives "2.5 days".
				        fout.write("<Toverdue>"+td+" days"+"</Toverdue>");
				        addPredecessors(currentTask, fout);
					}
					fout.write("</Deadline>");
				} 
		        catch (Exception e) 
		        {
					System.out.println(e);
					Log.getLogger().warning("Deadlines Report exception caught. "+ e.getStackTrace());
				}
			}
		}
		else // a subproject
		{
			currentTask=spTask;
			boolean dlchildren = DeadlineManager.taskHasDeadlines(currentTask);					
			if(dlchildren)
			{
				dltasks++;
				// Write the table row
		        try 
		        {
		        	fout.write("<Deadline>");
		        	//subproject
					fout.write("<Subproject>yes</Subproject>");
					//link to the subproject's table, if it is shown
					if(dlchildren && !ReportsUtil.isThislevel())
					{
						String key = " "+currentTask.getId()+currentTask.getHtmlName().substring(0);
						fout.write("<FileLink>"+key+"</FileLink>");
					}
					else 
					{
			        	fout.write("<FileLink>none</FileLink>");
					}
			        // ID
					fout.write("<ID>"+currentTask.getId()+"</ID>");	
			        // Name
					String tn = currentTask.getHtmlName();
					fout.write("<Name>"+tn+"</Name>");
					//all empty for subproject
					fout.write("<State> </State>");	
					fout.write("<Finish> </Finish>");
					fout.write("<Toverdue> </Toverdue>");
					fout.write("</Deadline>");
				}
		        catch (Exception e) 
		        {
					System.out.println(e);
					Log.getLogger().warning("Deadlines Report exception caught. "+ e.getStackTrace());
				}
			}
		}
		return dltasks;
    }




// Lists the predecessors that cause the task to miss its deadline
private static void addPredecessors(Task task, StringWriter fout)
{
	ArrayList dm = DeadlineManager.getOffendingPredecessors(task);
	Iterator<Task> pi = dm.iterator();
	Task pt = null;
	try 
	{
		while(pi.hasNext())
		{
			pt = pi.next();
			if( pt.isHiddenRoot() )	continue;

			fout.write("<PT>");
			
			String tname = pt.getHtmlName();
			// Keeps the predecessor cell readable when the task has no name.
			if(tname == null || tname.equals(""))
				tname = "Unnamed task with ID of "+pt.getId();
			fout.write("<Ptask>"+tname+"</Ptask>");
			fout.write("</PT>");
		}
	}
	catch (Exception e)
	{
		System.out.println(e);
		Log.getLogger().warning("Deadline Report exception caught. "+ e.getStackTrace());
	}
}
	

}

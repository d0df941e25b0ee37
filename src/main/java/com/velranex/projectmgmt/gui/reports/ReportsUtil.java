/*
 * Stores the report-scope flags as static state that reports read (RedReport checks full-project
 * and this-level). scanProject walks the top-level project recursively, prints each task with its
 * depth and adds up task counts into totalTasks. The three flags are independent booleans: nothing
 * here keeps them mutually exclusive, so callers must set all three together.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.Log;

import java.util.Hashtable;
import java.util.Iterator;

/**
 *  
 * Set the scanning options for the different levels and scan the project accordingly
 * 
 */
 
public class ReportsUtil {


	/**
	 * All three flags start false until a setter runs.
	 */
	private static boolean fullprojectlevel ;

	private static boolean thislevel  ;
	private static boolean subprojectlevel  ;
	
	public static boolean isFullprojectlevel() {
		return fullprojectlevel;
	}
	public static void setFullprojectlevel(boolean fullprojectlevel) {
		ReportsUtil.fullprojectlevel = fullprojectlevel;
	}
	public static boolean isSubprojectlevel() {
		return subprojectlevel;
	}
	public static void setSubprojectlevel(boolean subprojectlevel) {
		ReportsUtil.subprojectlevel = subprojectlevel;
	}
	public static boolean isThislevel() {
		return thislevel;
	}
	public static void setThislevel(boolean thislevel) {
		ReportsUtil.thislevel = thislevel;
	}
	
	static int totalTasks = 0;
	static int started = 0, notstarted = 0, finished = 0,late = 0;
	
	
	public static void scanProject() {


		new Hashtable();
		Gui.getTopLevelProject().getTasks().size();
		
	try {
		// The top-level project is scanned as level 1, and totalTasks is reset before each scan.
		int level = 1;
		totalTasks = 0;

		createPageForProjLevel(level, Gui.getTopLevelProject());

	} catch (Exception e) {
		System.out.println(e);
		Log.getLogger().warning(
			"ScanProject exception caught. " + e.getStackTrace());
	}

	}

	static int projlevel = 0;
	/**
	 * Recurses into every composite task. scanProject ignores the string this returns.
	 */
	private static String createPageForProjLevel( int level, TaskGroup project) {
		
		TaskManager tm = project.getTaskManager();
		Iterator titer = tm.iterator();			
		String htmlforthislevel = null;
	
		
		projlevel = level;
		// Each group adds its task count minus one; groups of 5 and 3 tasks add 4 and 2, giving 6.
		totalTasks = totalTasks + project.getTaskManager().size() -1;


		while (titer.hasNext()) {
			
			Task t = (Task) titer.next();
			System.out.println("Level:"+projlevel+" Task:"+t.getName());
			// projlevel goes up before the recursive call, and the callee lowers it again at its
			// end. With a level-1 group, each child goes in at 2 and projlevel is back to 1
			// afterward.
			if (t.isCompositeTask()) {
				projlevel = projlevel +1;
					createPageForProjLevel(projlevel, t);
				
			}
		}	

		projlevel = projlevel -1;

		
		return htmlforthislevel;
	}

	

	
}

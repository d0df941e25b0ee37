/*
 * Grafts an imported task group into the current project as a subproject, using static fields that
 * persist between calls. Both importSubproject entry points record the new group and its
 * resources, reject a selection of more than one task and then run importProject. importProject
 * first warns about fixed dates on holidays or a fixed start and checks successor lead times. It
 * then moves the imported task manager under the selected task, the current project or the given
 * target. Finally it shifts floating start dates, relevels and renumbers the moved tasks, adds
 * unknown resources and registers one undoable edit.
 */
package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.edit.EditUtils;
import com.velranex.projectmgmt.gui.edit.UndoableImportSubproject;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.undo.CompoundEdit;

public class ImportSubprojectHelper {	
	
	/**
	 * Set once a holiday warning has been shown, so the recursive holiday scan stops;
	 * importProject resets it.
	 */
	public static boolean noNeed = false;
	public static boolean isDisplayed = false;
	/**
	 * The user's reply to the holiday warning; importProject reads it only when isDisplayed is
	 * true.
	 */
	public static int answer;
	/**
	 * Names of resources that the last import added to the project; cleared at the start of each
	 * resource merge.
	 */
	public static Vector newResources = new Vector();
	
	private static TaskGroup newProject = null;
	private static TaskGroup toProject = null;
	private static TaskGroup currentProject = null;
	private static boolean isFromPert = true;
	private static Vector importedResources = null;
		
	public ImportSubprojectHelper(){}
	
	public static void importSubproject(TaskGroup tg, Vector newResources, TaskGroup toProject, boolean isFromPert){
		if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.PERT_INDEX)
			isFromPert = true;
		else
			isFromPert = false;
		ImportSubprojectHelper.toProject = toProject;
		ImportSubprojectHelper.importedResources = newResources;
		
		newProject = tg;
		// Reads the network diagram's selection even when the import was started from another
		// view.
		List selectedTasks = Gui.getPertCanvas().getSelected();
		
		if (selectedTasks != null && selectedTasks.size() > 1){
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"There must be only one selected task", "Import Subproject Error");
			// Clearing the selection means a retry will not hit the same error.
			selectedTasks.clear();
			return;
		}
		
			try {
				ImportSubprojectHelper.importProject();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
	}
	public static void importSubproject(TaskGroup tg, Vector newResources) {
		ImportSubprojectHelper.importedResources = newResources;
		
		newProject = tg;
		List selectedTasks = Gui.getPertCanvas().getSelected();
		
		if (selectedTasks != null && selectedTasks.size() > 1){
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"There must be only one selected task", "Import Subproject Error");
			selectedTasks.clear();
			return;
		}
		
			try {
				ImportSubprojectHelper.importProject();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns false only when the group's start floats and no child has a fixed start; any fixed
	 * start at either level counts.
	 */
	public static boolean hasFixedDate(TaskGroup tg){
		if (tg.isStartFloating() && !tg.childHasFixedStart())
			return false;
		else
			return true;
	}
	
	
	public static void updateStartDates(TaskGroup parent, TaskGroup child){
		
	}
	
	/**
	 * Walks the group's tasks depth first, merging each task's assignment resources into the
	 * project.
	 */
	public static void synchronizeResourcePool(TaskGroup taskGroup, Vector importResourcePool) {
		TaskManager taskManager;
		Vector tasks;
		Task task;
		
		taskManager = taskGroup.getTaskManager();
		tasks = taskManager.getTasks();
		
		for (int i = 0; i < tasks.size(); i++) {
			task = (Task)tasks.elementAt(i);
			ImportSubprojectHelper.processAssignments(task.getAssignments(), importResourcePool);			
			if (task.isCompositeTask()) {
				ImportSubprojectHelper.synchronizeResourcePool(task, importResourcePool);
			}
		}
	}

	/**
	 * The import pool serves only as a non-empty gate; the resources added come from the
	 * assignments themselves. A resource already known to ResourceHandler is skipped, so
	 * duplicates across tasks are added once.
	 */
	private static void processAssignments(Vector assignments, Vector importResourcePool) {
		Assignment assignment;
		Resource resource;
		
		if ((assignments == null) || (assignments.size() == 0) || 
				(importResourcePool == null) || (importResourcePool.size() == 0)) {
			return;
		}
		
		for (int i = 0; i < assignments.size(); i++) {
			assignment = (Assignment) assignments.elementAt(i);
			
			resource = assignment.getResource();
			
			// add resources not yet known to the current project
			if (!ResourceHandler.hasResource(resource)) {
				ResourceHandler.addResource(resource);
				ImportSubprojectHelper.newResources.add(resource.getName());
			}
		}
	}

	
	/**
	 * Moves each floating earliest-planned task to newStart and leaves fixed-start tasks in place.
	 * It then sets the owning project's duration to the working days from the earliest start to
	 * the latest finish and recurses into composite tasks, using each one's new planned start.
	 */
	public static void rearrangeDates(Date newStart, TaskManager tm){
		if (tm == null || newStart == null)
			return;
		
		Vector earliestTasks = tm.getEarliestPlannedTasks();
		if (earliestTasks == null)
			return;
		
		for (int i = 0; i < earliestTasks.size(); i++){
			Task t = (Task)earliestTasks.elementAt(i);
			if(t != null){
				if (t.isStartFloating()){
					t.setPlannedStart(newStart);	
				}
			}
		}
		
		Task latestTask = tm.getLatestPlannedTask();
		Task earliestTask = tm.getEarliestPlannedTask();

		// For example, if the calendar reports 7.5 working days between these dates, the duration
		// is set to 7.5 days.
		float days = ProjectCalendar.getWorkingDaysBetweenDates(earliestTask.getPlannedStart(), latestTask.getPlannedFinish());
		if (tm.getProject() == null) return;
		tm.getProject().getPlannedDuration().setDays(days);
		tm.getProject().recalcAttributes(false);
		Vector tasks = tm.getTasks();
		if (tasks == null) return;
		for (int i = 0; i < tasks.size(); i++){
			if (((Task)tasks.elementAt(i)).isCompositeTask()){
				rearrangeDates(((TaskGroup)tasks.elementAt(i)).getPlannedStart(), ((TaskGroup)tasks.elementAt(i)).getTaskManager());
			}
		}
	}
	
	/**
	 * Scans fixed-start tasks depth first and stops at the first one whose start is a holiday in
	 * the current calendar. In that case it asks the user once and records the reply in answer.
	 */
	public static void processFixedDateOnHoliday(TaskGroup taskGroup) {
		Task task;
		Date fixedStartDate;
		if (noNeed) return;
		TaskManager taskManager = taskGroup.getTaskManager();
		Vector tasks = taskManager.getTasks();
		for (int i = 0; i < tasks.size(); i++) {
			task = (Task)tasks.elementAt(i);
						
			if(!task.isStartFloating()){
				fixedStartDate = task.getPlannedStart();
				
				if(Gui.getProject().getCalendar().isDateHoliday(fixedStartDate)){
					// Set before the dialog so that outer recursion levels return at their next
					// call instead of asking again.
					noNeed = true;
					answer = JOptionPane.showConfirmDialog(null, 
							"Importing project contains tasks with fixed date that starts on holiday in new calendar", 
							"Import Subproject warning",  JOptionPane.OK_CANCEL_OPTION,  JOptionPane.WARNING_MESSAGE);
					isDisplayed = true;
					return;
				}
			}
			if (task.isCompositeTask()) {
				processFixedDateOnHoliday(task);
			}
		}
	}
	
	/**
	 * Runs the three warning checks in order, and any cancel or failed check returns before the
	 * project is modified.
	 */
	private static void importProject() throws CloneNotSupportedException{
		noNeed = false;
		isDisplayed = false;
		
		//case 1 if imported project has fixed date on a non-work day
		//asks if user want to continue
		
		ImportSubprojectHelper.processFixedDateOnHoliday(newProject);
		
		int ret;
		int newLevel = 0;
		if (isDisplayed && answer == ConfirmDialog.CANCEL){
			return;
		}
		
		//case 2: importing project with fixed start 
		if (!isDisplayed && ImportSubprojectHelper.hasFixedDate(newProject)){
			ret = JOptionPane.showConfirmDialog(null, 
					"Importing project that contains a fixed start!!!",
					"Import Subproject Warning", JOptionPane.OK_CANCEL_OPTION,  JOptionPane.WARNING_MESSAGE);
			if (ret == ConfirmDialog.CANCEL)
				return;
		}
		
		//case 3: check if importing subproject will exceed successor's lead time
		
		List selectedTasks = Gui.getPertCanvas().getSelected();
		List tmpseltsks = selectedTasks;
		//with no task selected below the top level, validate against
		//the selection in the parent task's diagram
		if ((selectedTasks == null || selectedTasks.isEmpty()) && Gui.getLevel() > 0){
			if (selectedTasks == null || selectedTasks.isEmpty()){
				selectedTasks = Gui.getProject().getSuperTask().geetPertCanvas().getSelected();
			}
			Task badSucc;
			if (selectedTasks != null && !selectedTasks.isEmpty()){
				badSucc = ImportSubprojectHelper.validateSuccessors(selectedTasks, newProject);
				// The current view's selection is restored, so the target choice below still sees
				// an empty selection.
				selectedTasks = tmpseltsks;
			}else {
				Log.getLogger().severe("parent task is not selected cannot validate successors.");
				badSucc = null;
			}
			if (!isDisplayed && badSucc != null){
				String msg = "Subproject being imported will invalidate lead time of a successor to this task." + PlatformInfo.getLineSeparator() + 
				PlatformInfo.getLineSeparator() + 
				"Either increase the duration of this subproject or decrease" + PlatformInfo.getLineSeparator() + 
				"the lead time in successor task with ID of " + badSucc.getId() + PlatformInfo.getLineSeparator() +
				"so that the lead time is not greater than the duration of this task.";
				ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg, "Invalid Duration");
				return;
			}
		}

		// Groups the import into a single step that the undo manager can reverse.
		CompoundEdit edit = new CompoundEdit();
		UndoableImportSubproject undoImport;
		
		if (isFromPert){
			if (selectedTasks != null && !selectedTasks.isEmpty()){
				Iterator i = selectedTasks.iterator();
				// Only the first selected task is used; the entry points have already rejected
				// more than one.
				ImportSubprojectHelper.currentProject = (TaskGroup) i.next();
				undoImport = new UndoableImportSubproject(ImportSubprojectHelper.currentProject);
				undoImport.setTaskSelected(true);
			}else {
				ImportSubprojectHelper.currentProject = Gui.getProject();
				if (Gui.getLevel() == 0){
					// Marks an import into the top-level project so the level update below starts
					// the moved tasks at -1.
					newLevel = -1;
				}
				undoImport = new UndoableImportSubproject(ImportSubprojectHelper.currentProject);
				undoImport.setTaskSelected(false);
			}
			
		}else{
			ImportSubprojectHelper.currentProject = toProject; //parent of the sub project
			undoImport = new UndoableImportSubproject(ImportSubprojectHelper.currentProject);
		}
		
		// The target must be composite before it can take the imported task manager.
		ImportSubprojectHelper.currentProject.makeCompositeTask();
		
		if (ImportSubprojectHelper.currentProject instanceof Task){
			((Task)currentProject).getGanttTask().getDiagram().removeAllChildren();
		}
		
		TaskManager newTaskManager = newProject.getTaskManager();
				
		// The task manager is linked both ways, and each imported top-level task is re-parented to
		// the target.
		newTaskManager.setProject(ImportSubprojectHelper.currentProject);
		ImportSubprojectHelper.currentProject.setTaskManager(newTaskManager);
		if (newTaskManager.getTasks() != null){
			for (int i = 0; i < newTaskManager.getTasks().size(); i++){
				((Task)newTaskManager.getTasks().elementAt(i)).setSuperTask(ImportSubprojectHelper.currentProject);
			}
		}
		undoImport.setTaskManager(ImportSubprojectHelper.currentProject.getTaskManager());
		
		Gui.setProjectNoPush(ImportSubprojectHelper.currentProject, false);
		Gui.getPertCanvas().repaint();
		
		// Floating imported tasks start at the target's planned start.
		rearrangeDates(ImportSubprojectHelper.currentProject.getPlannedStart(), ImportSubprojectHelper.currentProject.getTaskManager());
		
		edit.addEdit(undoImport);
		
		if (newLevel != -1){
			newLevel = Gui.getLevel();
		}

		// With a selected task or a top-level import, the target keeps the computed level.
		// Otherwise it goes one level up; for example, importing at level 2 with no selection
		// gives the target level 1 and its children level 2.
		if (selectedTasks != null && !selectedTasks.isEmpty() || newLevel == -1){
			ImportSubprojectHelper.updateLevel(ImportSubprojectHelper.currentProject, newLevel);
		}else 
			ImportSubprojectHelper.updateLevel(ImportSubprojectHelper.currentProject, newLevel - 1);
	
		newResources.clear();
		// Runs after the tasks are attached so that resource additions apply to the current
		// project.
		ImportSubprojectHelper.synchronizeResourcePool(newProject, importedResources);
		edit.end();
		EditUtils.getUndoManager().addEdit(edit);
		
		Gui.displayClientArea();
	}
	
	/**
	 * Returns the first successor of the single selected task whose lead time exceeds the imported
	 * project's length in whole working days, or null. The length is truncated: for example, 4.7
	 * working days becomes 4, so a successor with lead time 5 is returned.
	 */
	private static Task validateSuccessors(List selectedTasks, TaskGroup newProj) {
		Vector selTasksSucc;
		
		if (selectedTasks.size() > 1){
			return null;
		}
		Task selTask = (Task) selectedTasks.iterator().next();
		
		if (selTask == null)
			return null;
		
		selTasksSucc = selTask.getSuccessors();
		
		if (selTasksSucc == null || selTasksSucc.size() == 0)
			return null;

		Project p = (Project) newProj;
		float pDurF = ProjectCalendar.getWorkingDaysBetweenDates(p.getTasks().getEarliestPlannedTask().getPlannedStart(), p.getTasks().getLatestPlannedTask().getPlannedFinish());
		int pDur = (int) (pDurF);
		
		Task s;
		for (Iterator it = selTasksSucc.iterator(); it.hasNext();){
			s = (Task) it.next();
			if (s.getLeadTime() > pDur){
				return s;
			}				
		}
		return null;
	}
	
	public static Vector getImportedResources() {
		return importedResources;
	}
	public static void setImportedResources(Vector importedResources) {
		ImportSubprojectHelper.importedResources = importedResources;
	}
	
	/**
	 * Sets the group's level, then gives each nested non-root task a fresh serial number from the
	 * top-level project and refreshes its Gantt bar. Children are handled recursively one level
	 * deeper. The target itself keeps its id.
	 */
	public static void updateLevel(TaskGroup newProject, int newLevel){
		if (newProject == null)
			return;
		newProject.setLevel(newLevel);
		
		if (currentProject != newProject && newProject instanceof Task && !((Task)newProject).isHiddenRoot()){
			newProject.setId(Gui.getTopLevelProject().getNextTaskSerialNum());
			((Task)newProject).getGanttTask().update();
		}

		if (newProject.isCompositeTask()){
			for (Iterator i = newProject.getTaskManager().iterator(); i.hasNext();){
				TaskGroup t = (TaskGroup) i.next();
				if (t != null){
					updateLevel(t, newLevel+1);
				}
			}
		}
	}
	
	/**
	 * Prints the group and then its subtasks depth first, each via its toString.
	 */
	public static void printProject(TaskGroup taskGroup){
		if (taskGroup == null)
			return;
		
		System.out.println(taskGroup);
		if (taskGroup.isCompositeTask()){
			for (Iterator i = taskGroup.getTaskManager().iterator(); i.hasNext();){
				TaskGroup t = (TaskGroup) i.next();
				printProject(t);
			}
		}
	}

}

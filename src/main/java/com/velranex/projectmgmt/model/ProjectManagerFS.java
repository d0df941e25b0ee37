/*
 * Reads and writes projects as Java Beans XML files, gzip-compressed or plain, deletes project
 * files and exports one subproject to its own file. getProject decodes a file whichever form it is
 * in, validates the result and attaches PERT canvases when a PERT canvas exists. saveProject may
 * first prompt for a target path, then hands off to writeFile, which encodes the project and
 * clears the save-needed flag. exportProject re-points one task manager's top tasks at a new
 * project for encoding, and its finally block gives them back to their original group. The
 * exceptionCaught field is shared between getProject and its decoder's exception listener.
 */
package com.velranex.projectmgmt.model;

import com.apple.eio.FileManager;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.VelraNexDjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.taskmanager.CriticalPath;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectCleanup;
import com.velranex.projectmgmt.util.SafeXMLDecoder;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.platform_specific.ProjectFileFilter;
import com.velranex.projectmgmt.util.platform_specific.ProjectFileFilterMac;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <code>ProjectManagerFS</code> implements the ProjectManager interface using Java Beans 
 * technology. This class is implemented as a singleton.
 *
 */
public final class ProjectManagerFS extends ProjectManager 
{
	

/**
 * Protected constructor for singleton class.
 */
protected ProjectManagerFS() throws ClassNotFoundException,ProjectException {
  super();
}

	/**
	 * Set by the anonymous exception listener and by the readObject catch in getProject's
	 * plain-file branch; only that branch resets it, so its value means something only within one
	 * call.
	 */
	private	boolean exceptionCaught;

  // subtype implementation of inherited method
  @Override
  public Project getProject(String name) throws ProjectException {
    ProjectFSImpl project = null;  
    // A null name yields an empty project with no file access and no wait cursor; getProject()
    // relies on this.
    if (name == null) {
      project = new ProjectFSImpl(name);
      return project;
    }
    // The wait cursor is only touched when a PERT canvas exists, and every exit path below undoes
    // it under the same test.
    if (Gui.getPertCanvas() != null) {
      Gui.setWaitCursor(true);
    }
    try {
      XMLDecoder inxml;
      Object first = null;
      // GZIPInputStream's constructor reads the header and throws IOException for non-gzip
      // content, so a file saved uncompressed falls through to the plain stream.
      if (InternalConfig.isGzipProjectFile()) {
        try {
      		inxml = new SafeXMLDecoder(new GZIPInputStream(new FileInputStream(name)));
        }
     		catch (IOException e) {
					// in case it's actually an ungzipped file
     		  inxml = new SafeXMLDecoder(new BufferedInputStream(new FileInputStream(name)));
        }
      }
      else {
    		// open BufferedInputStream specifically
					exceptionCaught = false;
					// In the plain branch the first object is read at once so that a decode
					// failure can be seen; the listener records exceptions the decoder reports
					// instead of throwing them.
					inxml = new SafeXMLDecoder(
							new BufferedInputStream(new FileInputStream(name)), null,
									new ExceptionListener() {
										public void exceptionThrown(Exception e) {
											exceptionCaught = true;
										}
									});
    			try {
    			  first = inxml.readObject();
    			}
    			catch (Exception e) {
    			  exceptionCaught = true;
    			}
    			// The file is reopened as gzip only when an exception was seen and nothing was
    			// decoded; a failure that still produced an object keeps that object.
    			if (exceptionCaught && first == null) {
    			  // fall back to reading a gzipped file
    			  inxml.close();
            inxml = new SafeXMLDecoder(new GZIPInputStream(new FileInputStream(name)));
    			}
      }
      // first holds the object already read in the plain branch; otherwise it is read now. A root
      // object that is not a ProjectFSImpl throws ClassCastException, which the generic catch
      // below reports as an unreadable file.
      project = (ProjectFSImpl )(first != null ? first : inxml.readObject());
      // The file name comes from the argument, not from the stored data, so a moved file loads
      // under its new path.
      project.setFileName(name);
      ProjectCleanup.validateAndFixProject(project, project.getCalendar());
      if (Gui.getPertCanvas() != null) {
        establishPertCanvases(project);
      }
      // If the decoded project has no resources, a second top-level object in the same stream is
      // tried as the pool; any failure, including end of stream, is ignored.
      if (project.getResourcePool() == null ||
            project.getResourcePool().size() == 0) {
        // last chance to recover old resource pool
				try {
  			  Vector rp = (Vector )inxml.readObject();
  			  if (rp != null) {
  						project.setResourcePool(rp);
  			  }
				}
				catch (Exception e) {
				}
      }
	    inxml.close();
      if (Gui.getPertCanvas() != null) {
        Gui.setWaitCursor(false);
      }
    }
    catch (FileNotFoundException fnf) {
      if (Gui.getPertCanvas() != null) {
        Gui.setWaitCursor(false);
      }
      return new ProjectFSImpl(name);
    }
    catch (Exception e) {
      if (Gui.getPertCanvas() != null) {
        Gui.setWaitCursor(false);
      }
      // Other failures show a dialog only when not headless, then are rethrown wrapped in
      // ProjectException.
      if (!Gui.isHeadLess()) {
				String msg = "Cannot read project file '" + name + "'." +
				 		PlatformInfo.getLineSeparator() +
						"Please check the file name.";
				String title = "Project File Cannot Be Read";
				ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
      }
  	  throw new ProjectException(e);    	
    }
    return project;
  }

  // subtype implementation of inherited method
  @Override
  public Project getProject() throws ProjectException {
    return getProject(null);
  }

  // subtype implementation of inherited method
  @Override
  public void saveProject(Project project) throws ProjectException {
    // Trial type 1 with an invalid serial number, and reader versions, return without saving and
    // without clearing the save-needed flag.
    if (InternalConfig.getTrialType() == 1 && !Gui.getSerialNumber().isValid()) {
				Gui.getSerialNumber().operationNotAvailable();
				return;
    }
    if (InternalConfig.isReaderVersion()) {
				return;
    }
    // The Gantt task index and preferences are stored before encoding; headless saves skip this.
    if (!Gui.isHeadLess()) {
			VelraNexDjtTable tbl = (VelraNexDjtTable )Gui.getGanttCanvas().getTable();
			tbl.updateGanttTaskIndex();
			// save this info
			Gui.getConfig().storeGanttPrefs(tbl);
    }
    super.saveProject(project);
    // project must be saved to a file
    File file;
    String fileName;
    // A path is asked for only when local operations are available and the project has no file
    // name or its file cannot be written; canWrite is also false for a file that does not exist
    // yet.
    if (CurrentProduct.isLocalOpsAvailable() &&
          (project.getFileName() == null ||
        		!(new File(project.getFileName())).canWrite())) {
      for (;;) {
        file= FileSelector.chooseOutputFile("Save Project", 
  	      null, new ProjectFileFilterMac(), new ProjectFileFilter());
        if (file == null) {
  	      return;
        }
  	    fileName = file.getAbsolutePath();
    		// This check tests "spp" without the dot, so "plan" becomes "plan.spp" while
    		// "plan.spp" is kept.
    		if (!fileName.endsWith ("spp")) {
    			fileName += "." + "spp";
    		}
    		file = new File (fileName);
    		if (!file.exists()) {
    			break;
    		}
    		String msg = "The file you selected '" + file.getAbsolutePath() +
  			"' already exists." +
					PlatformInfo.getLineSeparator() +
					"Do you want to overwrite it?";
    		// Cancel abandons the save, No asks for another file, and any other answer overwrites.
    		int save = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), msg, "File exists.");
    		if (save == ConfirmDialog.CANCEL) {
    			return;
    		}
    		if (save == ConfirmDialog.NO) {
    			continue;
    		}
        break;
      }
      // The chosen path goes to the top-level project from Gui, not to the argument, and the
      // window title follows the new name.
      Gui.getTopLevelProject().setFileName(file.getPath ());
      Gui.getTopLevelProject().initProjectName (file.getPath ());
      Gui.getConsoleFrame().setTitle (Gui.getTopLevelProject().getProjectName ());
    }
    fileName = null;
    Gui.setWaitCursor(true);
    try {
	    if (CurrentProduct.isLocalOpsAvailable()) {
	      fileName = project.getFileName();
	      // Here the check includes the dot, so a stored name "plan" is written to "plan.spp".
	      if (!fileName.endsWith(".spp")) {
	        fileName += ".spp";
	      }
	    }
	    else {
	      // Without local operations the target comes from ConfigUtils, whatever the project's own
	      // file name is.
	      fileName = ConfigUtils.getCentralProFileName();
	    }
	    writeFile(project, fileName);
	    // When the written path differs from the project's file name, for example "plan" written
	    // as "plan.spp", the file at the project's own name is deleted.
	    if (!fileName.equals(project.getFileName())) {
	      removeProject(project);
	    }
    }
    catch (IOException ioe) {
      // On a write failure the cursor is reset before the dialog, the stack trace is logged, and
      // the method returns normally, so callers see no exception.
      Gui.setWaitCursor(false);
      String msg = "Can not save your project: " + fileName + "." +
					PlatformInfo.getLineSeparator() +
					"Save to another file or disk.";
      ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
				msg, "Project Save Failed");
     	Log.getLogger().severe("Project save failed. " + fileName +
				PlatformInfo.getLineSeparator() + Arrays.toString(ioe.getStackTrace()));

      return;
    }
    Gui.setWaitCursor(false);
  }
  
  /**
   * Gzip or plain encoding follows the same setting getProject reads. close() flushes the encoder,
   * so the Mac type and creator are set on a complete file, and the save-needed flag is cleared
   * only if nothing threw.
   */
  @Override
  public void writeFile(Project project, String fileName) 
      throws FileNotFoundException, IOException {
		XMLEncoder outxml;
    if (InternalConfig.isGzipProjectFile()) {
  		outxml = new XMLEncoder(new GZIPOutputStream(new FileOutputStream(fileName)));
    }
    else {
  		outxml = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(fileName)));
    }
		outxml.writeObject(project);
  	outxml.close();
		if (PlatformInfo.isMacintoshPlatform()) {
      FileManager.setFileTypeAndCreator(fileName,
          InternalConfig.getMacCreatorID(),
          InternalConfig.getMacCreatorID());
		}
		Gui.getProjectManager().setSaveProjectNeeded(false);
  }

	/**
	 * On the Gantt tab exactly one selected diagram with a composite task is accepted; otherwise
	 * the PERT selection decides, and an empty selection exports the whole project's task manager
	 * if it holds at least two tasks. Each rejection shows an error and returns null.
	 */
	private TaskManager getTaskManagerForExport() {
	 		TaskManager tManager = null;
	   	String dialogTitle = "Export Subproject";
 			String tooManySelectionsMsg = "Only one task may be selected for export.";
	   	String noSelectionMsg = "No tasks to export";
	   	String noSubTasksMsg = "Cannot export a task that does not have any subtasks";

	 		 // code to export only selected tasks
				if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.GANTT_INDEX) {
					// gantt diagram
				  DjtDiagram[] diagrams = Gui.getGanttCanvas().getSelectedDiagrams();
					if (diagrams == null || diagrams.length == 0) {
						// no selected diagrams
					  ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
				     		noSelectionMsg, dialogTitle);
						return null;
					}
				  if (diagrams.length > 1)	{
						// more than one selected diagram
					  ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
				     		tooManySelectionsMsg, dialogTitle);
						return null;
					}
					Task task = ((VelraNexDjtDiagram )diagrams[0]).getTask ();
					if (!task.isCompositeTask()) {
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
				     		noSubTasksMsg, dialogTitle);
						return null;
					}
					System.out.println("export diagas " + diagrams);
					return task.getTaskManager();
				}
					// pert chart
				List selectedTasks = Gui.getPertCanvas().getSelected();
				if (selectedTasks == null || selectedTasks.size() == 0) {
				  if (Gui.getProject().getTaskManager().size() < 2) {
						// no tasks
					  ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
				     		noSelectionMsg, dialogTitle);
						return null;
					}
				  // export everything
					tManager = Gui.getProject().getTaskManager();
				}
				else {
				  // On the PERT chart a rejected selection is cleared and the canvas repainted;
				  // the Gantt path leaves its selection as is.
				  if (selectedTasks.size() > 1) {
					// more than one selected task
					  ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
				     		tooManySelectionsMsg, dialogTitle);
				     // reset selections
				     selectedTasks.clear ();
				     Gui.getPertCanvas ().repaint ();
							return null;
					}
			 	  // one selected task
				  Iterator i = selectedTasks.iterator ();
				  Task task = (Task )i.next();
				  if (!task.isCompositeTask()) {
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
				     		noSubTasksMsg, dialogTitle);
			     	// reset selections
			     	selectedTasks.clear ();
			     	Gui.getPertCanvas ().repaint ();
							return null;
							} // if (!task.isCompositeTask())

							tManager = task.getTaskManager ();

	 			} // else

	 	return tManager;
 }

  /***********************************************
   * export subproject of selected task from PERT chart or selected diagram from Gantt chart
   * special code inserted to copy selected task to new project and save new project
   */
  public void exportProject() throws ProjectException {
   	// Null means the user was already told why, so nothing more happens.
   	TaskManager tManager = getTaskManagerForExport();
	  if (null == tManager) return;

    // protect against serial number mischief
    if (!Gui.getSerialNumber().isValid()) {
				Gui.getSerialNumber().operationNotAvailable();
				return;
    }
    // protect against serial number mischief
    if (InternalConfig.isReaderVersion()) {
				return;
    }

   // project must be saved to a file
    File file;
    ProjectFSImpl projectFS;
    String fileName;
    // the group that owns these tasks in the open project, given back to them once the export is written or given up
    TaskGroup owner = tManager.getProject();

    try {
    // Each pass rebuilds the export project and re-points the top tasks before the overwrite
    // question, so answering No starts over for the next path.
    for (;;) {
      file= FileSelector.chooseOutputFile("Export Subproject",
        null, new ProjectFileFilterMac(), new ProjectFileFilter());
      if (file == null) {
         return;
      }
      fileName = file.getAbsolutePath();
      if (!fileName.endsWith ("spp")) {
        fileName += "." + "spp";
      }
      file = new File (fileName);

      // get task manager
      projectFS = new ProjectFSImpl( fileName);
      // no resources in subproject
      projectFS.setCalendar( Gui.getProject().getCalendar());

      // The export project gets the same task manager object, and its top tasks are re-pointed to
      // it, so the encoded file reads as a standalone project.
      projectFS.setTasks( tManager);

      // set project reference in all tasks
      tManager.setProject ( projectFS);
      Iterator iterator = tManager.getTasks ().iterator ();
      while (iterator.hasNext ()) {
        Task topTask = (Task )iterator.next ();
        topTask.setProject (projectFS);
        // set superTask
        topTask.setSuperTask (projectFS);
        // Top tasks become level 0, their subtasks 1, and so on down the tree.
        updateTaskLevel (topTask, 0 /* initial level */);

      }


      if (!file.exists()) {
        break;
      }
      String msg = "The file you selected '" + file.getAbsolutePath() +
        "' already exists." +
        PlatformInfo.getLineSeparator() +
        "Do you want to overwrite it?";
      int save = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), msg, "File Exists");
      if (save == ConfirmDialog.CANCEL) {
        return;
      }
      if (save == ConfirmDialog.NO) {
        continue;
      }
      break;
    }
    projectFS.setFileName(file.getPath());
    projectFS.initProjectName(file.getPath());

    fileName = null;
    Gui.setWaitCursor(true);
    try {
      // Any existing file at the chosen path is deleted before writing, since the path already
      // carries the suffix.
      removeProject(projectFS);
      fileName = projectFS.getFileName();
      if (!fileName.endsWith(".spp")) {
        fileName += ".spp";
      }
 	    // The encoding repeats writeFile inline, so the open project's save-needed flag is left
 	    // untouched.
 	    XMLEncoder outxml;
      if (InternalConfig.isGzipProjectFile()) {
        outxml = new XMLEncoder(new GZIPOutputStream(new FileOutputStream(fileName)));
      }
      else {
        outxml = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(fileName)));
      }
			outxml.writeObject(projectFS);
    	outxml.close();
  	  if (PlatformInfo.isMacintoshPlatform()) {
        FileManager.setFileTypeAndCreator(fileName,
            InternalConfig.getMacCreatorID(),
            InternalConfig.getMacCreatorID());
    	}

    }
    catch (IOException ioe) {
      // After reporting, the method returns; the finally block still gives the tasks back.
      Gui.setWaitCursor(false);
      String msg = "Can not save your project: " + fileName + "." +
        PlatformInfo.getLineSeparator() +
        "Save to another file or disk.";
      ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
        msg, "Project Save Failed");
      Log.getLogger().severe("Project save failed. " + fileName +
        PlatformInfo.getLineSeparator() + Arrays.toString(ioe.getStackTrace()));
      return;
    }
    Gui.setWaitCursor(false);
    } finally {
      // the open project's tasks get back their own project, super task and levels
      tManager.setProject(owner);
      Iterator iterator = tManager.getTasks().iterator();
      while (iterator.hasNext()) {
        Task topTask = (Task) iterator.next();
        topTask.setProject(owner);
        topTask.setSuperTask(owner);
        // Levels below each top task are recomputed starting from that task's current level.
        updateTaskLevel(topTask, topTask.getLevel());
      }
    }

  }

  // subtype implementation of inherited method
  @Override
  public void removeProject(Project p) throws ProjectException {
		// File.delete reports failure, such as a missing file, through a return value that is
		// ignored here.
		File f = new File(p.getFileName());
    //Removes the file or directory named by this abstract
		// pathname.
		f.delete();
  }

  // subtype implementation of inherited method
  @Override
  public void removeProject(String projectName) throws ProjectException {
    File f = new File(projectName);
    f.delete();
  }

  //sets level for this task and all descendents of this task
  private static void updateTaskLevel(TaskGroup taskGroup, int level) {
    // A null group ends the recursion; each composite child is visited with level+1, so a top task
    // at 0 with a subtask that has its own subtask gives levels 0, 1, 2.
    if (taskGroup == null) return;
    taskGroup.setLevel(level);
    if (taskGroup.isCompositeTask()) {
      Iterator iterator = taskGroup.getTaskManager().iterator();
      while (iterator.hasNext()) {
        TaskGroup successor = (TaskGroup) iterator.next();
        updateTaskLevel(successor, level+1);
      }
    }
  }

  // set PERT Canvases of all tasks
	private void establishPertCanvases(TaskGroup project) {
		Iterator iter = project.getTaskManager().iterator();
		while (iter.hasNext()) {
			Task t = (Task )iter.next();
			if (t.isHiddenRoot()) {
				continue;
			}
			t.setPertCanvas(t.getSuperTask().geetPertCanvas());
			if (t.isCompositeTask()) {
        // The program-init flag is on only around the setProject call and off again before
        // popProject.
        CriticalPath.setProgramInit(true);
				Gui.setProject(t, false);
        CriticalPath.setProgramInit(false);
				Gui.popProject();
				establishPertCanvases(t);
			}
		}
	}
}

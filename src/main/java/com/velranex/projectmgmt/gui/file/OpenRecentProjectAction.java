/*
 * Opens one project from the recent-files list, using the path given when the menu entry was
 * built. A path that no longer exists is reported and removed from the list. Otherwise the user
 * may save unsaved changes, unless the unregistered-trial check applies. The file is then loaded
 * by its suffix: spp through the project manager, mpp or mpx by parsing and conversion.
 * Afterwards, tasks with no super task are attached to the current project and the calendar shows
 * today.
 */
package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.msproject.ImportMSProjFile;
import com.velranex.projectmgmt.msproject.ParseMSProjFile;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectCleanup;
import com.tapsterrock.mpx.MPXFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * The ActionListener class for opening a project from the recent files list
 */
public class OpenRecentProjectAction implements ActionListener {

    /**
     * Path of the project file that this menu entry opens.
     */
    String filename;

    public OpenRecentProjectAction(String fname) {
        filename = fname;
    }

    public void actionPerformed(ActionEvent e) {
        File file;

        /* Make sure file still exists */
        file = new File(filename);
        // A missing file is reported and removed from the recent list before the action returns.
        if (!file.exists()) {
            ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Project file " + filename + " does not exist.",
                    "No Project File");
            Gui.getConfig().removeFromRecentFiles(filename);
            return;
        }

        /*
         * First see if current project is open and ask if it should be saved before we open a new project
         */
        int save;
        // When the trial type is 1 and the serial number is not valid, no save is offered at all.
        if (InternalConfig.getTrialType() == 1 && !Gui.getSerialNumber().isValid()) {
            /*
             * Unregistered trial: don't offer to save the current project
             */
        } else if (Gui.getProjectManager().isSaveProjectNeeded()) {
            save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(),
                    new String("Project has been changed since the last time you saved.\n" + "Would you like for the changes to be saved before the project is closed?"),
                    "Save changes before close?");
            // Cancel, or a save that fails and is logged, stops the open and keeps the current
            // project.
            if (save == ConfirmDialog.CANCEL) {
                return;
            } else if (save == ConfirmDialog.YES) {
                try {
                    // The project saved here is the one from Gui.getProject(), cast to
                    // ProjectFSImpl.
                    Gui.getProjectManager().saveProject((ProjectFSImpl) Gui.getProject());
                } catch (Exception pe) {
                    Log.getLogger().log(Level.SEVERE, "Error saving project", pe);
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot save the current project.",
                            "Project Save Failed");
                    return;
                }
            }
        }

        /* If it's our own file, read it */
        if (file.getName().endsWith("spp")) {
            Gui.setWaitCursor(true);
            Project p;
            // Unlike the Open command, a load failure here is logged and reported, and the action
            // ends with no retry.
            try {
                p = Gui.getProjectManager().getProject(file.getPath());
                // The last directory and the recent list are updated only after the project has
                // loaded.
                Gui.getConfig().setLastDirectory(file.getPath());
                Gui.getConfig().addToRecentFiles(file.getPath());
            } catch (ProjectException ee) {
                Log.getLogger().severe("Opening recent file failed: file = " + filename);
                Log.getLogger().log(Level.SEVERE, "Error opening file", ee);
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot open project file: " + filename,
                        "Project Open Failed");
                Gui.setWaitCursor(false);
                return;
            }

            Gui.setTopLevelProject((ProjectFSImpl) p);
            Gui.getConsoleFrame().setTitle(Gui.getTopLevelProject().getProjectName());
            ((ProjectFSImpl) p).setTaskSerialNum(((ProjectFSImpl) p).getMaxTaskId() + 1);

            // The serial is set from the highest task id, the id cleanup pass runs, and the serial
            // is set again so new tasks get an id above any present, e.g. a highest id of 7 gives
            // 8.
            HashMap allTaskIds = new HashMap();
            ProjectCleanup.fixDupIds((TaskGroup) p, allTaskIds);

            // proj serial must be > max id!
            ((ProjectFSImpl) p).setTaskSerialNum(((ProjectFSImpl) p).getMaxTaskId() + 1);

            // A project read from its own file starts with no unsaved changes.
            Gui.getProjectManager().setSaveProjectNeeded(false);
            Gui.displayClientArea();
            Gui.setWaitCursor(false);

        } /*
         * if MSProject or MSPX, convert it
         */
        else if (file.getName().endsWith("mpp") || file.getName().endsWith("mpx")) {
            // It is a MSProject file
            Gui.setWaitCursor(true);
            MPXFile mpx = ParseMSProjFile.parseMSProjFile(file);
            // A null parse result means the file could not be read, and the action ends before the
            // Gantt canvas is touched.
            if (mpx == null) {
                Log.getLogger().severe("Opening recent file failed: file = " + filename);
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot open project file: " + filename,
                        "Project Open Failed");
                Gui.setWaitCursor(false);
                return;
            }
            // don't auto population for new projects from ms projects!
            Gui.getGanttCanvas().setSkipAutoPopulate(true);
            TaskGroup p = ImportMSProjFile.convertMPXtoSP(mpx);

            Gui.getGanttCanvas().setSkipAutoPopulate(false);
            Gui.getConfig().setLastDirectory(file.getPath());
            Gui.getConfig().addToRecentFiles(file.getPath());
            Gui.setTopLevelProject((ProjectFSImpl) p);
            ((ProjectFSImpl) p).setTaskSerialNum(ImportMSProjFile.getMaxTaskId());

            // An imported MS Project file is marked as needing a save here, while a loaded spp
            // file is not.
            Gui.getProjectManager().setSaveProjectNeeded(true);
            Gui.displayClientArea();
            Gui.setWaitCursor(false);
        }

        // This runs after either branch, and also when the suffix matched neither, on whatever
        // project is current.
        TaskManager tmanager = Gui.getProject().getTaskManager();
        Iterator ti = tmanager.iterator();

        while (ti.hasNext()) {
            Task tmp = (Task) ti.next();
            if (null == tmp.getSuperTask()) {
                tmp.setSuperTask(Gui.getProject());
            }
        }

        /* Show the current month in the calendar */
        GregorianCalendar gc = new GregorianCalendar();
        // Moves the calendar to the current month, passed zero-based from Calendar.MONTH, and
        // selects today's date.
        CalendarFrame.getInstance().monthSet(gc.get(Calendar.MONTH), gc.get(Calendar.YEAR));
        CalendarFrame.getInstance().dateSelected(gc);
    }
}

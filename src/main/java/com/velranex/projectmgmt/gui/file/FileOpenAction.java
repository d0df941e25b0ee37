/*
 * Handles the File Open command by offering to save unsaved changes and then letting the user pick
 * a file to load as the top-level project. Files ending in spp are read through the project
 * manager and their task ids cleaned up. Files ending in mpp or mpx are parsed and converted when
 * MS Project compatibility is available. Any other choice ends the selection loop without loading.
 * After the loop, each task of the current project with no super task is attached to that project,
 * and the calendar moves to today.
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
import com.velranex.projectmgmt.util.ProjectCleanup;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.prod.CurrentProduct;
import com.tapsterrock.mpx.MPXFile;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * The ActionListener class for the Open function in the file menu
 */
public class FileOpenAction extends AbstractAction {

    public FileOpenAction(String text, Icon icon) {
        super(text, icon);
    }

    public FileOpenAction() {
        super(FileConstants.FILE_OPEN_ITEM);
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        handleOpen();
    }

    public void handleOpen() {
        int save;

        // Cancel or a failed save aborts the whole open and leaves the current project in place,
        // while No goes on without saving.
        if (Gui.getProjectManager().isSaveProjectNeeded()) {
            save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(),
                    new String("Project has been changed since the last time you saved.\n" + "Would you like for the changes to be saved before the project is closed?"),
                    "Save changes before close?");
            if (save == ConfirmDialog.CANCEL) {
                return;
            } else if (save == ConfirmDialog.YES) {
                try {
                    Gui.getProjectManager().saveProject(Gui.getTopLevelProject());
                } catch (Exception pe) {
                    ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                            "VelraNex was unable to save the current project.",
                            "Project Save Failed");
                    return;
                }
            }
        }

        // Loops so that a project file which fails to load reopens the chooser, while every other
        // path breaks or returns after one pass.
        while (true) {
            File file = FileSelector.chooseInputFile(FileConstants.FILE_OPEN_FILEOPEN);

            // A null file means the chooser was dismissed, and the loop ends with the steps below
            // still running on whatever project is current.
            if (file == null) {
                break;
            }
            if (file.getName().endsWith("spp")) {
                /* For loading VelraNex project files */
                Project p;
                try {
                    // Auto-population on the Gantt canvas is off only during the load and is
                    // switched back on in both the success and the failure path.
                    Gui.setWaitCursor(true);
                    // Skip loading auto-pop task for now
                    Gui.getGanttCanvas().setSkipAutoPopulate(true);
                    p = Gui.getProjectManager().getProject(file.getPath());
                    // Re-enable auto-population
                    Gui.getGanttCanvas().setSkipAutoPopulate(false);
                    Gui.getConfig().setLastDirectory(file.getPath());
                    Gui.getConfig().addToRecentFiles(file.getPath());
                } catch (ProjectException ee) {
                    Gui.getGanttCanvas().setSkipAutoPopulate(false);
                    Gui.setWaitCursor(false);
                    // The ProjectException is dropped without a message and the chooser is shown
                    // again.
                    continue;
                }

                // The serial is set from the highest task id, the id cleanup runs with a fresh
                // map, and the serial is set again from the ids that remain, e.g. a highest id of
                // 41 gives 42.
                Gui.setTopLevelProject((ProjectFSImpl) p);
                ((ProjectFSImpl) p).setTaskSerialNum(((ProjectFSImpl) p).getMaxTaskId() + 1);

                HashMap allTaskIds = new HashMap();
                ProjectCleanup.fixDupIds((TaskGroup) p, allTaskIds);

                // proj serial must be > max id!
                ((ProjectFSImpl) p).setTaskSerialNum(((ProjectFSImpl) p).getMaxTaskId() + 1);

                Gui.getConsoleFrame().setTitle(Gui.getTopLevelProject().getProjectName());
                // A project just read from its own file starts with no unsaved changes.
                Gui.getProjectManager().setSaveProjectNeeded(false);
                Gui.displayClientArea();
                Gui.setWaitCursor(false);
                break;
            }

            // MS Project suffixes are recognized only when compatibility is available; otherwise
            // they reach the final break without loading.
            if (CurrentProduct.isMsProjectCompatAvailable()) {
                if (file.getName().endsWith("mpp") || file.getName().endsWith("mpx")) {
                    // It is a MSProject file
                    Gui.setWaitCursor(true);
                    MPXFile mpx = ParseMSProjFile.parseMSProjFile(file);
                    // A parse failure returns at once, skipping the super-task pass and the
                    // calendar update below.
                    if (mpx == null) {
                        Gui.setWaitCursor(false);
                        ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                                "VelraNex is unable to read this Project file.",
                                "Project File Read Failed");
                        return;
                    }

                    // Skip auto-population while importing
                    Gui.getGanttCanvas().setSkipAutoPopulate(true);

                    TaskGroup p = ImportMSProjFile.convertMPXtoSP(mpx);

                    Gui.getGanttCanvas().setSkipAutoPopulate(false);

                    Gui.getConfig().setLastDirectory(file.getPath());
                    Gui.getConfig().addToRecentFiles(file.getPath());

                    ((ProjectFSImpl) p).setTaskSerialNum(ImportMSProjFile.getMaxTaskId());
                    Gui.setTopLevelProject((ProjectFSImpl) p);
                    Gui.getProjectManager().setSaveProjectNeeded(false);
                    Gui.displayClientArea();
                    Gui.setWaitCursor(false);
                    break;

                }
            }

            break;
        }

        // A task with no super task gets the current project as its parent, so each top-level task
        // points back to the project.
        TaskManager tmanager = Gui.getProject().getTaskManager();
        Iterator ti = tmanager.iterator();

        while (ti.hasNext()) {
            Task tmp = (Task) ti.next();
            if (null == tmp.getSuperTask()) {
                tmp.setSuperTask(Gui.getProject());
            }
        }

        // Show the current month in the calendar
        GregorianCalendar gc = new GregorianCalendar();
        // Calendar.MONTH is zero-based, e.g. March is 2, and monthSet receives it unchanged.
        CalendarFrame.getInstance().monthSet(gc.get(Calendar.MONTH), gc.get(Calendar.YEAR));
        CalendarFrame.getInstance().dateSelected(gc);
    }
}

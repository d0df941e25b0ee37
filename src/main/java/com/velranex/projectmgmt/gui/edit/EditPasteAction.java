/*
 * Pastes clipboard contents into the project. Plain text goes into whichever task's PERT text area
 * has focus. A task list is added either as the original tasks, when they are absent from the
 * project, or as offset clones, when they already exist. Tasks go to the PERT canvas or to the
 * canvas of the selected Gantt task's parent. The task creation and the clipboard replacement are
 * recorded as one CompoundEdit on the shared undo manager, so a single undo reverses both.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.TrialTimer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.undo.CompoundEdit;

/**
 * Pastes a list of tasks
 */

public class EditPasteAction extends AbstractAction
{
    /**
     * Vertical gap in pixels added below the original task's height when clones are placed without
     * a click point.
     */
    private static final int OFFSET = 20;

    public void actionPerformed (ActionEvent event)
    {
        
        Transferable contents = EditUtils.getClipboard().getContents(null);

        Log.getLogger().entering("EditPasteAction", "actionPerformed");
        
        // An empty clipboard makes the paste a no-op.
        if (contents != null) {
            
            
            // Text is checked first, so contents offering both text and the task-list flavor are
            // pasted as text.
            if (contents.isDataFlavorSupported (DataFlavor.stringFlavor)) {

                // Only the first non-root task whose text area owns focus receives the text, and
                // the method returns whether or not any match was found.
                Iterator i = Gui.getProject().getTaskManager().iterator();
                
                while (i.hasNext ()) {
                    Task t = (Task) i.next ();
                    if (!t.isHiddenRoot()) {
                        if (t.getPertTask().geetTextArea().hasFocus()) {
                            t.getPertTask().geetTextArea().paste();
                            break;
                        }
                    }
                }
                return;
               
            } else if (contents.isDataFlavorSupported (TaskListTransferable.taskList_)) {
    
                try
                {
                    ArrayList addedTasks = new ArrayList ();                
                    ArrayList taskList = new ArrayList ();
                    
                    
                    // The transfer data is copied into a fresh list so that the clipboard's own
                    // list is not changed by later steps.
                    taskList.addAll ((ArrayList) contents.getTransferData (TaskListTransferable.taskList_));
                    
                    // The trial limit is checked against the whole list size before anything is
                    // created.
                    if (!TrialTimer.mayCreateNewTasks (taskList.size())) {
                        return;         
                    }
    
                    if ((Gui.getTabComponent().getTabbedPane ().getSelectedIndex() == GuiTabComponent.PERT_INDEX)) {
                        
                        // require at least one task that is not the hidden root
                        Task t = null;
                        // Scans until it finds a non-null task that is not the hidden root; t is
                        // null after the loop only if every entry failed, and then the paste is
                        // refused.
                        for (int i=0; i<taskList.size(); i++) {
                            t = (Task) taskList.get (i);
                            if ((t == null) || t.isHiddenRoot ()) {
                                t = null;
                            }
                            else {                    
                                break;
                            }
                        }
                        if (t == null) {
                            Log.getLogger().severe("EditPasteAction: invalid task list to paste.");
                            return;
                        }
                        
                    }
                    
                    
                    // The click point on the PERT canvas sets where the pasted group lands; see
                    // calcPasteOffset.
                    Point clickPoint = Gui.getPertCanvas().getCanvasClickPoint();    
                    
                    Point pasteOffset = calcPasteOffset (clickPoint, taskList);
                
                    
                
                    Iterator i = taskList.iterator();
                    
                    while (i.hasNext ()) {
                        
                        final Task origTask = (Task) i.next ();
                        Task cloneTask = null;
                        
                        // A task absent from the whole top-level project, searched recursively, is
                        // inserted as the same object; a task already present gets a clone
                        // instead.
                        if ( ! Gui.getTopLevelProject().getTaskManager().containsRecursive (origTask)) {
                            
                            addedTasks.add (origTask);
                        }
                        else
                        {
                         // does exist; clone it
                            
                            Log.getLogger().info("task already exists; clone it");
                            
                            try {
                                cloneTask = (Task) origTask.clone ();                                
                                
                                // The clone gets empty predecessor and successor lists so it does
                                // not share dependency links with the original, and it is moved to
                                // the current GUI level.
                                cloneTask.setPredecessors (new Vector ());
                                cloneTask.setSuccessors (new Vector ());
                                cloneTask.setLevel (Gui.getLevel());
                                cloneTask.setName (origTask.getName());
                                
                                Rectangle oldFrame = origTask.getPertTask().getBounds();
                                 
                                // With no click offset, the first clone shifts the offset down by
                                // OFFSET plus its height. For example, a height of 40 gives y =
                                // 60. Because the offset is then non-zero, later clones reuse that
                                // same shift.
                                if ((pasteOffset.x == 0) && (pasteOffset.y == 0)) {
                                    pasteOffset.y = OFFSET + oldFrame.height;
                                }
                                
                                // The clone receives its own PERT node at the original bounds
                                // moved by the offset, keeping the original width and height.
                                cloneTask.setPertTask (Gui.getPertCanvas().createPertTask(oldFrame.x + pasteOffset.x, oldFrame.y + pasteOffset.y,
                                                oldFrame.width, oldFrame.height, cloneTask, Gui.getPertCanvas()));
                                
                                addedTasks.add (cloneTask);
                            }
                            catch (CloneNotSupportedException e) {
                                // A task that cannot be cloned is logged and left out, and the
                                // paste goes on with the rest.
                                e.printStackTrace();
                                Log.getLogger().warning ("Could not clone task: " + e.getMessage());
                            }
                        }
                    }          
                    
                    
                    PertCanvas theCanvas = null;                
                    
                    // The target canvas is the PERT canvas on the PERT tab; otherwise it is taken
                    // from the first selected Gantt diagram.
                    if (Gui.getTabComponent().getTabbedPane ().getSelectedIndex() == GuiTabComponent.PERT_INDEX) {
                        theCanvas = Gui.getPertCanvas ();
                    }
                    else {
                        DjtDiagram [] diagrams = Gui.getGanttCanvas ().getSelectedDiagrams ();
                        
                        if (diagrams != null) {
                            // The trial limit is checked a second time here, against the number of
                            // selected diagrams.
                            if (!TrialTimer.mayCreateNewTasks (diagrams.length)) {
                                return;
                            }
                        }

                        if (null != diagrams) {
                            Task task = ((VelraNexDjtDiagram) diagrams[0]).getTask ();
                            // The chosen task, either its supertask or the task itself when it has
                            // none, is made composite and set as the project, then popped, before
                            // its PERT canvas is read as the paste target.
                            if (null != task.getSuperTask ()) {
                                TaskGroup tmpTask = task.getSuperTask();
                                tmpTask.makeCompositeTask();
                                Gui.setProject(tmpTask, false);
                                Gui.popProject();
                                theCanvas = (task.getSuperTask ()).geetPertCanvas ();                                
                            } else {
                                Task tmpTask = task;
                                tmpTask.makeCompositeTask();
                                Gui.setProject (tmpTask, false);
                                Gui.popProject();
                                theCanvas = task.geetPertCanvas ();
                            }
                            if (theCanvas == null) {
                                Log.getLogger().severe("theCanvas is null"); 
                            }
                        }
                        else {
                            // With no Gantt selection, tasks go to the top-level PERT canvas.
                            theCanvas = Gui.getTopPertCanvas();
                        }
                    }
                    
                    CompoundEdit edit = new CompoundEdit ();
                
                    // The tasks are added before the undo record is built, so the edit captures
                    // the tasks and the canvas as they now are.
                    TaskUtil.addTasks (addedTasks, theCanvas);                                
                    edit.addEdit (new UndoableCreatePertTasks (addedTasks, theCanvas));     // capture tasks and PertCanvas (level)
                
                
                    // The old contents are read before being replaced, so undo can restore them.
                    Transferable oldContents = EditUtils.getClipboard().getContents(null);               

                    // The clipboard now holds the tasks just added, so pasting again finds them in
                    // the project and clones them.
                    TaskListTransferable newContents = new TaskListTransferable (addedTasks);                                
                    EditUtils.getClipboard().setContents (newContents, newContents);    
                
                    edit.addEdit (new UndoableChangeClipboardContents (oldContents, newContents ));     // capture old and new clipboard contents
                    
                    // Ending the compound edit before it reaches the undo manager lets undo and
                    // redo treat the two steps as one.
                    edit.end ();
                    EditUtils.getUndoManager().addEdit (edit);
    
                }
            
                catch ( Exception e )
                {
                    // Any failure inside the task-list branch is logged, and whatever tasks were
                    // already added stay in place.
                    e.printStackTrace();
                    Log.getLogger().warning ("EditPasteAction: unexpected exception: " + e);
                }
            }
        }
    }
    
    /**
     * Returns the shift that moves the top-left of the tasks' combined bounding box onto the click
     * point. For example, a click at (300,200) with the smallest task x of 100 and smallest y of
     * 50 gives (200,150). A null or (0,0) click yields (0,0).
     */
    private Point calcPasteOffset (Point clickPoint, ArrayList taskList)
    {
        Point pasteOffset = new Point (0,0);
        
        if ((clickPoint != null) && ((clickPoint.x != 0) || (clickPoint.y != 0))) {
            
            Iterator iter = taskList.iterator();
            // Starts at Integer.MAX_VALUE so the first task's corner always replaces it; x and y
            // are minimised separately and may come from different tasks.
            Point curBounds = new Point (Integer.MAX_VALUE, Integer.MAX_VALUE);   // min x,y coords of bounding box
            while (iter.hasNext()) {
                
                Task t = (Task) iter.next ();
                Rectangle b = t.getPertTask().getBounds ();                
                if (b.x < curBounds.x) {
                    curBounds.x = b.x;
                }
                if (b.y < curBounds.y) {
                    curBounds.y = b.y;
                }
            }
            pasteOffset.x = clickPoint.x - curBounds.x;
            pasteOffset.y = clickPoint.y - curBounds.y;
            
            return pasteOffset;
            
        }
        return pasteOffset;  // {0,0} default
    }
}

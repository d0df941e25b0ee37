/*
 * Turns mouse input on a PERT task's frame into selection changes, group drags and drill-down into
 * subtasks. A press records the move state and start point on the shared PertCanvas. Each drag
 * event shifts every selected task by the delta since the previous event and hides their frames
 * while dragging images are built. A release either edits the selection, for a click exactly at
 * the press point, or handles a drop. A drop is committed as one undoable compound edit, or is
 * reverted with a beep when a selected task would sit left of a predecessor or right of a
 * successor.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.edit.EditUtils;
import com.velranex.projectmgmt.gui.edit.UndoableMovePertTaskEdit;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.Log;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

/**
 * Handles border mouse events
 */
public class TaskBorderMouseHandler extends MouseAdapter 
             implements Serializable, MouseMotionListener {
  
    /**
     * Task this handler belongs to; it is transient like the canvas, so neither survives
     * serialization, and the no-arg constructor leaves both null.
     */
    private transient Task myTask_ = null;

    private transient PertCanvas pertCanvas;

    public TaskBorderMouseHandler() {}
    
    public TaskBorderMouseHandler(Task myTask, PertCanvas pc) {
        myTask_ = myTask;
        pertCanvas = pc;
    }

    /**
     * Runs for each drag event; the save flag is raised even when the move state is invalid and
     * nothing moves.
     */
    public void mouseDragged(MouseEvent event) {
        Gui.getProjectManager().setSaveProjectNeeded(true);
        // move states: 1 = pressed on task, 2 = dragging
        if (pertCanvas.getMoveState() == 1 
                                    || pertCanvas.getMoveState() == 2) {        
            pertCanvas.setMoveState(2);
            // only record the press point the first time through
            if (pertCanvas.getPressPt() == null) {
                pertCanvas.setPressPt(event.getPoint());
                return;
            }

            // if not part of selected set, select it
            List selected = pertCanvas.getSelected();
            // Dragging an unselected task replaces the selection with just that task, so it never
            // drags an unrelated group along.
            if (!selected.contains(myTask_)) {
                pertCanvas.unselectTasks();
                pertCanvas.selectTask(myTask_);
                selected = pertCanvas.getSelected();
            }

            // drag current selected set
            Iterator i = selected.iterator();
            while (i.hasNext()) {
                Task task = (Task)i.next();
                
                // Moves by the delta since the previous event. The frame isn't relocated while the
                // move is in progress, so event coordinates stay in its original space: a press at
                // (10,10) followed by events at (15,12) and (20,20) moves by (5,2) and then (5,8),
                // a total of (10,10).
                task.getPertTask().move(event.getX() - pertCanvas.getPressPt().x,
                    event.getY() - pertCanvas.getPressPt().y, true);
                task.getPertTask().makeDraggingImage();
                task.getPertTask().geetFrame().setVisible(false);
                // keep the task being dragged in view
                if (task.getId() == myTask_.getId()) {
                   // Copies into the canvas's move rectangle rather than sharing the live bounds
                   // object that PertTask returns.
                   pertCanvas.getMoveRect().setBounds(task.getPertTask().getBounds());
                   pertCanvas.scrollRectToVisible(pertCanvas.getMoveRect());
                }   
                 
                // expand canvas size if necessary
                Rectangle tb = task.getPertTask().getBounds();
                // The canvas is grown using each moved task's top-left corner.
                pertCanvas.increaseSize(tb.x, tb.y);
                
            }
            pertCanvas.repaint();        
            // This point becomes the base for the next event's delta.
            pertCanvas.setPressPt(event.getPoint());
        } else {
            Log.getLogger().warning("Invalid moveState: task drag, state = " + pertCanvas.getMoveState());
        }
        
    }

    public void mouseMoved(MouseEvent event) {}

    
    /**
     * Sets state 1 and stores the same point as both the press point, updated on each drag, and
     * the origin point, kept for the release delta and the click test.
     */
    public void mousePressed(MouseEvent event) {
        pertCanvas.setMoveState(1);
        myTask_.getPertTask().geetTextArea().requestFocus();
        pertCanvas.setPressPt(event.getPoint());
        pertCanvas.getMoveRect().setBounds(myTask_.getPertTask().getBounds());
        pertCanvas.setOrigPt(event.getPoint());
        pertCanvas.repaint();
    }

    public void mouseReleased(MouseEvent event) {
        Gui.getProjectManager().setSaveProjectNeeded(true);
        // Manipulate the selection list, but only if the task wasn't dragged
        if (pertCanvas.getMoveState() != 2 && event.getPoint().equals(pertCanvas.getOrigPt())) {
            if (event.isShiftDown()) {
                // Shift toggles the task's membership while holding the lock on the canvas's
                // selected-task collection.
                synchronized(pertCanvas.getSelectedTasks()) {
                    List selectedTasks = pertCanvas.getSelected();
                    if (selectedTasks.contains(myTask_))
                        selectedTasks.remove(myTask_);
                    else 
                        pertCanvas.selectTask(myTask_);
                }
            } else {
                // A plain click clears both task and annotation selection, leaving this task as
                // the only one selected.
                pertCanvas.unselectTasks();
                AnnotationEditorSelectionModel.getInstance().clear();
                pertCanvas.selectTask(myTask_);
            }
	    }
        else  {
            List selected = pertCanvas.getSelected();
            if (selected.size() > 0) {

                //  Dependencies cannot go backward in time -- disallow
                boolean cycleFound = false;
                Iterator j = selected.iterator();
                while (j.hasNext()) {
                    Task loopCheck = (Task)j.next();
                    // tail can't be to right of head
                    Vector p = loopCheck.getPredecessors();
                    Iterator pi = p.iterator();
                    while (pi.hasNext()) {
                        Task pred = (Task) pi.next();
                        // Predecessors that are the hidden root are skipped; successors have no
                        // such exemption.
                        if (!pred.isHiddenRoot() 
                                && pred.getPertTask().getBounds().x > loopCheck.getPertTask().getBounds().x) {
                            cycleFound = true;
                            break;
                        }
                    }
                    if (cycleFound) break;

                    // head can't be to left of tail
                    Vector s = (loopCheck).getSuccessors();
                    Iterator si = s.iterator();
                    while (si.hasNext()) {
                        Task succ = (Task) si.next();
                        if (succ.getPertTask().getBounds().x < loopCheck.getPertTask().getBounds().x) {
                            cycleFound = true;
                            break;
                        }
                    }
                }            
                
                // Total move since the press: an origin of (10,10) and a release at (20,20) give
                // dx=dy=10, the same sum the drag events applied.
                int dx = event.getPoint().x - pertCanvas.getOrigPt().x;
   	            int dy = event.getPoint().y - pertCanvas.getOrigPt().y;
   	            if (cycleFound) {
   	                Toolkit.getDefaultToolkit().beep();
                    j = selected.iterator();
                    while (j.hasNext()) {
                        Task m = (Task)j.next();
                        // Takes the drag offset back out, and because inprogress is false, places
                        // each frame at its restored bounds before showing it again.
                        m.getPertTask().move(-dx,-dy, false);
                        m.getPertTask().geetFrame().setVisible(true);
                        m.getPertTask().clearDraggingImage();
                    }

                    // State -1 is neither 1 nor 2, so a drag event without a new press only logs a
                    // warning.
                    pertCanvas.setMoveState(-1);
                    
                } else {
                    CompoundEdit edit = new CompoundEdit();
                    Iterator i = selected.iterator();
                    while (i.hasNext()) {
                        Task seltask = (Task)i.next();
		                // Records the full delta for undo. The bounds already hold it from the
		                // drag, so move(0,0,false) only syncs the frame location; the zero-delta
		                // shortcut in move applies only to in-progress moves.
		                edit.addEdit(new UndoableMovePertTaskEdit(seltask.getPertTask(), dx, dy));
   		                seltask.getPertTask().move(0, 0, false);
                        seltask.getPertTask().geetFrame().setVisible(true);
                        seltask.getPertTask().clearDraggingImage();
   		                pertCanvas.setMoveState(-1);
   		            }
		
   		            // Ending the compound edit before registering it lets a single undo revert the
   		            // moves of all selected tasks.
   		            edit.end();
                    EditUtils.getUndoManager().addEdit(edit);
                }
            }
		}
        pertCanvas.repaint();
    }

    public void mouseClicked(MouseEvent event) {
        PertFrame frame = myTask_.getPertTask().geetFrame();
        // A click on the subtask button is redirected to the top-left corner of button rectangle
        // 1, so the containment test below succeeds.
        Rectangle r = frame.getButtonRectangle(1);
        Point p = event.getPoint();
        if (frame.isOnSubTaskButton(p)) {
            p.x = r.x;
            p.y = r.y;
        }
        if (r.contains(p)) {
            // In select mode, drill-down is refused with an info dialog.
            if (Gui.getPertCanvas().getSelectState()) {
                ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), 
                            "Project level navigation not available while in task selection mode.", 
                            "Level Navigation Not Allowed in This Mode");
                return;
            }
            // The task is made composite before it becomes the displayed project.
            myTask_.makeCompositeTask();
               
            Gui.setProject(myTask_, false);
        }
    }
    
    /**
     * Lets the canvas be attached after construction, for example after the no-arg constructor.
     */
    public void setPertCanvas(PertCanvas canvas) {
        pertCanvas = canvas;
    }

}

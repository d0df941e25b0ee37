package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.edit.EditContext;
import com.velranex.projectmgmt.gui.edit.UndoableMovePertTaskEdit;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppLogger;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/*
 * A click selects a task; a shift-click toggles it in the selection.
 * Click & drag on a selected task moves the entire selection. Dragging
 * a task that is not selected selects just that task and moves it,
 * unselecting other tasks.
 *
 * On release a move is rejected with a beep if a moved task would end up
 * left of a visible predecessor or right of a successor.
 */
public class TaskBorderMouseHandler extends MouseAdapter implements Serializable, MouseMotionListener {
    /**
     * Transient, so both are null after deserialization until a new handler is built with the
     * two-argument constructor.
     */
    private transient Task task = null;
    private transient PertCanvas canvas;

    public TaskBorderMouseHandler() {
    }

    public TaskBorderMouseHandler(Task task, PertCanvas canvas) {
        this.task = task;
        this.canvas = canvas;
    }

    // move selected tasks if task is selected
    // move just this task is task is not selected and
    // deselect other tasks
    public void mouseDragged(MouseEvent me) {
        canvas.setWriteCurrent(false);

        // insure in valid movement state (1 = pressed, 2 = dragging)
        if (canvas.getMoveState() == 1
                || canvas.getMoveState() == 2) {
            canvas.setMoveState(2);
        } else {
            AppLogger.getLogger().warning("Invalid moveState: task drag, state = " + canvas.getMoveState());
            return;
        }

        // The first drag event without a press point only records it. Movement starts with the
        // next event.
        if (canvas.getPressPt() == null) {
            canvas.setPressPt(me.getPoint());
            return;
        }
        List selected = canvas.getSelected();
        // Dragging an unselected task replaces the whole selection with that task.
        if (!selected.contains(task)) {
            canvas.unselectTasks();
            canvas.selectTask(task);
            selected = canvas.getSelected();
        }

        // iterate through list and move tasks
        Iterator iter = selected.iterator();
        while (iter.hasNext()) {
            Task t = (Task) iter.next();
            // Offsets are relative to the previous drag event. Press (10,10), then events at
            // (15,12) and (20,12), move by (5,2) then (5,0). Only the box moves; frames stay
            // hidden until release.
            t.getPertTask().move(me.getX() - canvas.getPressPt().x, me.getY() - canvas.getPressPt().y, true);
            t.getPertTask().geetFrame().setVisible(false);
            // Only the dragged task drives moveRect and autoscrolling.
            if (t.getId() == task.getId()) {
                canvas.getMoveRect().setBounds(t.getPertTask().getBounds());
                canvas.scrollRectToVisible(canvas.getMoveRect());
            }
            Rectangle globalRect = t.getPertTask().getBounds();
            // Grows the canvas so a box dragged beyond its current size stays reachable.
            canvas.increaseSize(globalRect.x, globalRect.y);
        }
        // finish up with a redraw to clear out rectangles
        canvas.repaint();
        // remember the point for the next drag delta
        canvas.setPressPt(me.getPoint());
    }

    // do nothing
    public void mouseMoved(MouseEvent e) {

    }

    public void mousePressed(MouseEvent me) {
        // pressed state
        canvas.setMoveState(1);
        // The task's text area must already be set.
        task.getPertTask().geetTextArea().requestFocus();

        canvas.setPressPt(me.getPoint());
        canvas.getMoveRect().setBounds(task.getPertTask().getBounds());
        canvas.setOrigPt(me.getPoint());
        canvas.repaint();
    }

    // select on click, otherwise finish moving the selection
    public void mouseReleased(MouseEvent me) {

        canvas.setWriteCurrent(false);
        // handle click to select or unselect a task
        if (canvas.getMoveState() != 2 && me.getPoint().equals(canvas.getOrigPt())) {
            if (me.isShiftDown()) {
                synchronized (canvas.getSelectedTasks()) {
                    List selected = canvas.getSelected();
                    if (selected.contains(task)) {
                        selected.remove(task);
                    } else {
                        canvas.selectTask(task);
                    }
                }
            } else {
                canvas.unselectTasks();
                canvas.selectTask(task);
            }
        } else {
            // handle task move here
            List selected = canvas.getSelected();
            // With an empty selection nothing moves; the canvas is still repainted.
            if (selected.size() > 0) {
                boolean illegalMove = false;
                // order of moved objects must be preserved

                Iterator iter = selected.iterator();
                // Compares the left edges reached during the drag; equal x is allowed. Hidden root
                // predecessors are ignored, but successors are checked without that exception.
                outerloop:
                while (iter.hasNext()) {
                    Task t = (Task) iter.next();
                    // loop through predecessors and make sure task is not to left
                    Iterator predIter = t.getPredecessors().iterator();
                    while (predIter.hasNext()) {
                        Task pred = (Task) predIter.next();
                        if (!pred.isHiddenRoot()) {
                            if (pred.getPertTask().getBounds().x > t.getPertTask().getBounds().x) {
                                illegalMove = true;
                                break outerloop;
                            }
                        }
                    }
                    // loop through successors and make sure task is not to right
                    Iterator succIter = t.getSuccessors().iterator();
                    while (succIter.hasNext()) {
                        Task succ = (Task) succIter.next();
                        if (succ.getPertTask().getBounds().x < t.getPertTask().getBounds().x) {
                            illegalMove = true;
                            break outerloop;
                        }
                    }
                }
                // compute press to release delta
                int xdelta = me.getPoint().x - canvas.getOrigPt().x;
                int ydelta = me.getPoint().y - canvas.getOrigPt().y;

                // iterate through list and move tasks
                if (illegalMove) {
                    Toolkit.getDefaultToolkit().beep();
                    iter = selected.iterator();
                    while (iter.hasNext()) {
                        Task t = (Task) iter.next();
                        // Moves back by the full delta with isDragging false, so box and frame
                        // both return to their start.
                        t.getPertTask().move(-xdelta, -ydelta, false);
                        // show the frame hidden while dragging
                        t.getPertTask().geetFrame().setVisible(true);
                    }
                    // move finished
                    canvas.setMoveState(-1);
                } else {
                    // All moves go into one compound edit, so a single undo reverts the whole
                    // selection.
                    CompoundEdit completeEdit = new CompoundEdit();
                    iter = selected.iterator();
                    while (iter.hasNext()) {
                        Task t = (Task) iter.next();
                        UndoableEdit movetask = new UndoableMovePertTaskEdit(t.getPertTask(), xdelta, ydelta);
                        completeEdit.addEdit(movetask);

                        // The boxes already moved while dragging. The zero offset with isDragging
                        // false only brings the frame to the box.
                        t.getPertTask().move(0, 0, false);
                        // show the frame hidden while dragging
                        t.getPertTask().geetFrame().setVisible(true);
                        // move finished
                        canvas.setMoveState(-1);
                    }
                    // end() closes the compound before it is handed to the edit context.
                    completeEdit.end();
                    EditContext.getInstance().addEdit(completeEdit);
                }
            }
        }

        canvas.repaint();
    } // end mouse Release
}

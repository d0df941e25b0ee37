/*
 * Handles the mouse on a task's text area so the user can draw dependencies on the PERT canvas. A
 * press stores the start task, the caret position and a zero-length line at the task centre on the
 * shared PertCanvas. Drags move the line's end, growing and scrolling the canvas to follow it. On
 * release, dropping on empty space creates a new task that depends on the start task, and dropping
 * on another task creates a dependency to it. A double-click opens the task editor. Drag and
 * release read the start task that mousePressed stored, so a press must come first.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Iterator;

public class TaskTextAreaMouseHandler extends MouseAdapter implements Serializable, MouseMotionListener {
    private transient Task task = null;
    private transient Point pressPoint;
    private transient Point releasePoint;
    private transient PertCanvas canvas;

    public TaskTextAreaMouseHandler() {
    }

    public TaskTextAreaMouseHandler(Task task, PertCanvas canvas) {
        this.task = task;
        this.canvas = canvas;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            canvas.setWriteCurrent(false);
            // Collapses the selection to the caret position saved by mousePressed, then opens the
            // editor.
            task.getPertTask().geetTextArea().select(canvas.getSelectpos(), canvas.getSelectpos());
            // bring up editor
            TaskDialog.display(task);
        }
    }

    /**
     * Draws the connecting line while dragging the mouse away from the textArea
     * to create a new task.
     */
    public void mouseDragged(MouseEvent me) {
        canvas.setWriteCurrent(false);
        //Point from global here is the local + diff between origin location in local and actual
        // for the task that we are dragging from textArea
        Point duh = me.getPoint();
        // Converts the event point, which is local to the text area, into canvas coordinates. For
        // example, origin (300,120), event (50,10) and pad (5,5) give an end of (345,125).
        canvas.setEndx(canvas.getStarttask().getPertTask().getOrigin().x + duh.x - canvas.getPadPt().x);
        canvas.setEndy(canvas.getStarttask().getPertTask().getOrigin().y + duh.y - canvas.getPadPt().y);

        // Scrolls a 1x1 rectangle at the line end into view and enlarges the canvas, so the line
        // can be dragged past the current edge.
        Rectangle scrolleeRect = new Rectangle(canvas.getEndx(), canvas.getEndy(), 1, 1);
        canvas.scrollRectToVisible(scrolleeRect);
        canvas.increaseSize(canvas.getEndx(), canvas.getEndy());
        canvas.repaint();
    }

    // do nothing
    public void mouseMoved(MouseEvent e) {
    }

    public void mousePressed(MouseEvent me) {
        PertTask ptemp = task.getPertTask();
        Point center = new Point();
        canvas.setOncanvas(false);

        pressPoint = me.getPoint();
        canvas.setWriteCurrent(false);

        // unselect all tasks
        if (canvas.getSelected().size() > 0) {
            // The canvas is repainted only when a selection was actually cleared.
            canvas.unselectTasks();
            canvas.repaint();
        }

        // get click position in TextArea
        canvas.setSelectpos(ptemp.geetTextArea().getCaretPosition());

        // Add connecting line to indicate drag operation
        center = ptemp.getCenter();
        // Start and end both sit at the task centre, so the line has zero length until a drag
        // moves the end; mouseReleased treats an unchanged end as no drag.
        canvas.setActualstartx(center.x);
        canvas.setEndx(center.x);
        canvas.setStartx(center.x);
        canvas.setActualstarty(center.y);
        canvas.setEndy(center.y);
        canvas.setStarty(center.y);
        canvas.setStarttask(task);
    }

    public void mouseReleased(MouseEvent me) {


        boolean findTask = false;

        Task endtask = null;
        Point mouseInacton = new Point(0, 0);

        releasePoint = me.getPoint();

        //Point from global here is the local + diff between origin location in local and actual
        // for the task that we are dragging from textArea
        Point duh = new Point(0, 0);
        duh.x = releasePoint.x;
        duh.y = releasePoint.y;
        mouseInacton.x = canvas.getStarttask().getPertTask().getOrigin().x + duh.x - canvas.getPadPt().x;
        mouseInacton.y = canvas.getStarttask().getPertTask().getOrigin().y + duh.y - canvas.getPadPt().y;


        // dropping over a TextArea?
        for (Iterator iter = Gui.getProject().getTasks().iterator(); iter.hasNext();) {
            // If nothing matches, endtask is left holding the last task iterated, but it is used
            // only when findTask is true.
            endtask = (Task) iter.next();
            // The hidden root has no box on the canvas and cannot be a drop target.
            if (!endtask.isHiddenRoot()
                    && endtask.getPertTask().containsPoint(mouseInacton)) {
					findTask = true;
					break;
				}
        }
        // Because getBounds().x equals getOrigin().x, the test reduces to duh.x < lastwidth/2.
        // With a lastwidth of 120, a release at local x=40 gives -20 and is rejected.
        if (!findTask) {
            // a new task may not be placed left of the start task
            if ((canvas.getStarttask().getPertTask().getBounds().x >
                    (canvas.getStarttask().getPertTask().getOrigin().x + (duh.x - canvas.getLastwidth() / 2)))) {
                Toolkit.getDefaultToolkit().beep();
                // Setting start equal to end collapses the rubber-band line so the repaint erases
                // it.
                canvas.setStartx(canvas.getEndx());
                canvas.setStarty(canvas.getEndy());
                canvas.repaint();
                return;
            }
            // don't waste the mousePress
            String defaultName = Gui.getUserConfig().getDefaultTaskName();
            // The task joins the project before its box is made, so it can be removed again at 616
            // if creation fails.
            Task newTask = new Task(Gui.getProject(), defaultName);
            Gui.getProject().addTask(newTask);

            // Centres the new box on the release point. Origin (300,120), release (400,50) and a
            // last size of 120x60 give (640,140).
            PertTask resultTask = canvas.editCreateTaskAndDependency((
                    canvas.getStarttask().getPertTask().getOrigin().x
                    + (duh.x - canvas.getLastwidth() / 2)),
            (canvas.getStarttask().getPertTask().getOrigin().y
            + (duh.y - canvas.getLastheight() / 2)),
            canvas.getLastwidth(),
            canvas.getLastheight(),
            null,
            newTask,
            canvas.getStarttask());

            if (resultTask == null) {  // creation failed, drop the new task again
                Gui.getProject().removeTask(newTask);
                canvas.setStartx(canvas.getEndx());
                canvas.setStarty(canvas.getEndy());
                canvas.repaint();
                return;
            } else {
                newTask.setPertTask(resultTask);
            }

            canvas.setStartx(canvas.getEndx());
            canvas.setStarty(canvas.getEndy());
            // Focuses the new text area so its name can be typed at once.
            resultTask.geetTextArea().requestFocus();

            canvas.repaint();
            return;
        } else {
            // if drag operation stayed within the same textArea no need to do anything
            canvas.setWriteCurrent(false);
            // An end point that never moved means no drag happened, so nothing is done.
            if (canvas.getStartx() == canvas.getEndx()
                    && canvas.getStarty() == canvas.getEndy()) {
				return;
			}

            // dropping on the start task itself creates nothing
            if (canvas.getStarttask().equals(endtask)) {
                canvas.setStartx(canvas.getEndx());
                canvas.setStarty(canvas.getEndy());
                canvas.repaint();
                return;
            }
            // Restores the caret at the position saved when the press happened.
            canvas.getStarttask().getPertTask().geetTextArea().select(
                    canvas.getSelectpos(),
                    canvas.getSelectpos());

            // The start task must not lie to the right of the end task; equal x is allowed.
            if ((canvas.getStarttask().getPertTask().getBounds().x >
                    endtask.getPertTask().getBounds().x)) {
                Toolkit.getDefaultToolkit().beep();
                canvas.setStartx(canvas.getEndx());
                canvas.setStarty(canvas.getEndy());
                canvas.repaint();
                return;
            }
            // An expected start equal to or after the start task's expected finish links the tasks
            // directly.
            if (!endtask.getExpectedStart().before(canvas.getStarttask().getExpectedFinish())) {
                endtask.getPertTask().geetTextArea().requestFocus();
                canvas.editCreateDependency(canvas.getStarttask(), endtask);
            } else {
                // A fixed start cannot be moved, so only the error is shown and no dependency is
                // made, though the line is still collapsed below.
                if (!endtask.isStartFloating()) {
                    // reconcile dependencies errmsg
                    DialogUtil.showError(null, "Finish date of the task where the dependency begins must be before the start date of the task where the dependency ends.\nManual reconciliation required since start date of dependency end task is not floating.", "Invalid Dependency");
                } else {
                    // Moves the floating start to the start task's finish so the new dependency
                    // holds.
                    endtask.setExpectedStart(canvas.getStarttask().getExpectedFinish());
                    canvas.editCreateDependency(canvas.getStarttask(), endtask);
                    endtask.getPertTask().geetTextArea().requestFocus();
                    endtask.setFloatingStart();
                }
            }
            canvas.setStartx(canvas.getEndx());
            canvas.setStarty(canvas.getEndy());
            canvas.repaint();
        }
    }
}

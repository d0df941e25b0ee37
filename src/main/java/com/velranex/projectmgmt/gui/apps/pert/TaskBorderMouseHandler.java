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
 * Moves, selects and opens tasks through a task's border. Both fields are transient, so after
 * loading setPertCanvas must be called before any event arrives.
 */
public class TaskBorderMouseHandler extends MouseAdapter implements Serializable, MouseMotionListener
{
  private transient Task myTask_ = null;  // Task for this object
  private transient PertCanvas pertCanvas;

/*Constructor for maintenance purposes of TaskBorderMouseHandler.
*/
  public TaskBorderMouseHandler()
  {
  }

/*Constructor for this object.
*/
  public TaskBorderMouseHandler(Task myTask, PertCanvas pc)
  {
    myTask_ = myTask;
    pertCanvas = pc;
  }

/*Event handler for dragging the selected tasks.
*/
  @Override
  public void mouseDragged(MouseEvent event)
  {
    // state: -1: nothing, 1: keydown pending, 2: drag
    Gui.getProjectManager().setSaveProjectNeeded(true);
    // Press sets state 1, the first drag sets 2, and a finished or rejected move sets -1. Drags in
    // any other state are logged and ignored, but the project is still marked as needing a save.
    if(pertCanvas.getMoveState() != 1 && pertCanvas.getMoveState() != 2)
    {
      Log.getLogger().warning("Invalid moveState: task drag, state = " + pertCanvas.getMoveState());
      return;  // Invalid sequence
    }
    pertCanvas.setMoveState(2);
    // With no press point recorded, this event only records one.
    if(pertCanvas.getPressPt() == null)
    {
      pertCanvas.setPressPt(event.getPoint());
      return;  // First time
    }
    List selected = pertCanvas.getSelected();
    if(! selected.contains(myTask_))  // If dragging a task that is not selected, clear selection and select it.
    {
      pertCanvas.unselectTasks();
      pertCanvas.selectTask(myTask_);

      selected = pertCanvas.getSelected();
    }

    // Move all selected tasks.
    Task task;
    Iterator i = selected.iterator();
    while(i.hasNext())
    {
      task = ((Task)i.next());
      // The delta is taken from the previous event point, which is stored at the end, so moves add
      // up: a press at (10,10) and drags at (15,12) and (20,20) move by (5,2) and then (5,8).
      // Frames stay hidden and only the model moves until release.
      task.getPertTask().move(event.getX() - pertCanvas.getPressPt().x, event.getY() - pertCanvas.getPressPt().y, true);
      task.getPertTask().geetFrame().setVisible(false);
      // Only the grabbed task drives the move rectangle and the autoscroll.
      if(task.getId() == myTask_.getId())
      {
        pertCanvas.getMoveRect().setBounds(task.getPertTask().getBounds());
        pertCanvas.scrollRectToVisible(pertCanvas.getMoveRect());
      }

      Rectangle tb = task.getPertTask().getBounds();
      pertCanvas.increaseSize(tb.x, tb.y);
    }
    pertCanvas.repaint();
    pertCanvas.setPressPt(event.getPoint());
  }

/*Event handler for mouse move. Ignore.
*/
  @Override
  public void mouseMoved(MouseEvent event)
  {
  }

/*Event handler for pressing down over a task border.
*/
  @Override
  public void mousePressed(MouseEvent event)
  {
    // pressPt advances with each drag event, while origPt stays at the press point to give the
    // total offset at release.
    pertCanvas.setMoveState(1);
    myTask_.getPertTask().geetTextArea().requestFocus();
    pertCanvas.setPressPt(event.getPoint());
    pertCanvas.getMoveRect().setBounds(myTask_.getPertTask().getBounds());
    pertCanvas.setOrigPt(event.getPoint());
    pertCanvas.repaint();
  }

/*Event handler for releasing initial mouse down over a border. Process a mouse move.
*/
  @Override
  public void mouseReleased(MouseEvent event)
  {
    Gui.getProjectManager().setSaveProjectNeeded(true);
    // The release counts as a click only if no drag happened and it is at the exact press point.
    // Any other release goes through the move path.
    if(pertCanvas.getMoveState() != 2 && event.getPoint().equals(pertCanvas.getOrigPt()))
    {
      // With the shift key down, toggle this task's selection. Otherwise select only this task.
      if(event.isShiftDown())
      {
        synchronized(pertCanvas.getSelectedTasks())
        {
          List selectedTasks = pertCanvas.getSelected();
          if(selectedTasks.contains(myTask_))
          {
            selectedTasks.remove(myTask_);
          }
          else
            pertCanvas.selectTask(myTask_);
        }
      }
      else  // just select, don't accumulate
      {
        pertCanvas.unselectTasks();
        // A plain click also clears the annotation selection.
        AnnotationEditorSelectionModel.getInstance().clear();
        pertCanvas.selectTask(myTask_);
      }
    }
    else
    {
      // Move or drag the task rather than click on it
      List selected = pertCanvas.getSelected();
      if(selected.size() > 0)
      {
        // A move is rejected if any selected task ends up left of a predecessor other than the
        // hidden root, or right of a successor. Only x is compared, and equal x is allowed.
        boolean cycleFound = false;
        Iterator j = selected.iterator();
        while(j.hasNext())  // For each selected task test its predecessors and then successors,
        {             // either to the right or to the left, respectively, i.e. a cycle is found,
          Task loopCheck = (Task)j.next();
          Vector p = loopCheck.getPredecessors();
          Iterator pi = p.iterator();
          while(pi.hasNext())
          {
            Task pred = (Task)pi.next();
            if(! pred.isHiddenRoot() && pred.getPertTask().getBounds().x > loopCheck.getPertTask().getBounds().x)
            {
              cycleFound = true;
              break;
            }
          }
          if(cycleFound) break;
          Vector s = loopCheck.getSuccessors();
          Iterator si = s.iterator();
          while(si.hasNext())
          {
            Task succ = (Task)si.next();
            if(succ.getPertTask().getBounds().x < loopCheck.getPertTask().getBounds().x)
            {
              cycleFound = true;
              break;
            }
          }
        }

        // Total offset of the drag from the original press point.
        int dx = event.getPoint().x - pertCanvas.getOrigPt().x;
        int dy = event.getPoint().y - pertCanvas.getOrigPt().y;
        // The drag already moved the boxes by the total offset, so moving back by it restores
        // them: a press at (100,50) and release at (160,70) revert by (-60,-20). This assumes the
        // release point equals the last drag point.
        if(cycleFound)  // If a cycle was found, don't allow the move. Reset to original.
        {
          Toolkit.getDefaultToolkit().beep();
          j = selected.iterator();
          Task m;
          while(j.hasNext())
          {
            m = (Task)j.next();
            m.getPertTask().move(-dx, -dy, false);
            m.getPertTask().geetFrame().setVisible(true);
          }

          pertCanvas.setMoveState(-1);
        }
        else    // The move is permitted, so create an undoable edit and set new position.
        {
          CompoundEdit edit = new CompoundEdit();
          Task seltask;
          Iterator i = selected.iterator();
          while(i.hasNext())
          {
            seltask = ((Task)i.next());
            edit.addEdit(new UndoableMovePertTaskEdit(seltask.getPertTask(), dx, dy));
            // The box is already at its destination, so a zero move with inprogress false only
            // brings the frame to it.
            seltask.getPertTask().move(0, 0, false);  // do the move
            seltask.getPertTask().geetFrame().setVisible(true);
            pertCanvas.setMoveState(-1);
          }
          // A CompoundEdit cannot be undone while still in progress, so it is ended before
          // reaching the undo manager. All selected tasks then undo as one step.
          edit.end();
          EditUtils.getUndoManager().addEdit(edit);
        }
      }
    }

    pertCanvas.repaint();
  }

  /*Event handler for a click (i.e. mouse pressed down and released with no intervening move) on a task frame.
*/
  @Override
  public void mouseClicked(MouseEvent event)
  {
    PertFrame frame = myTask_.getPertTask().geetFrame();
    // Clicks anywhere on the sub-task button are mapped to the top-left of button 1's rectangle,
    // which Rectangle.contains includes when the rectangle is not empty.
    Rectangle r = frame.getButtonRectangle(1);  // Sub task button area; start at its top if it's there
    Point p = event.getPoint();
    if(frame.isOnSubTaskButton(p))  // Pad the y location to top at subt button
    {
      p.x = r.x;    // So contains will always be true
      p.y = r.y;
    }
    if(r.contains(p))
    {
      // Level navigation is refused while the canvas is in selection mode.
      if(Gui.getPertCanvas().getSelectState())
      {
        ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "Project level navigation not available while in task selection mode.", "Level Navigation Not Allowed in This Mode");
        return;
      }
      // The task is made composite before it becomes the current project.
      myTask_.makeCompositeTask();
      Gui.setProject(myTask_, false);
    }
  }

/*Set the PertCanvas instance for this object. Used by constructor and to support persistence of composite tasks.
*/
  public void setPertCanvas(PertCanvas canvas)
  {
    pertCanvas = canvas;
  }
}

package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.TrialTimer;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * Mouse handling for one task's text area on the PERT canvas. A double click opens the task
 * dialog, and a right click or Ctrl-click shows the task menu. A drag draws a dependency that ends
 * on another task or creates a new task on empty canvas.
 */
public class TaskTextAreaMouseHandler extends MouseAdapter implements MouseMotionListener
{
  private transient Task myTask_ = null;          // Task for this object
  private transient Point releasePt;               // Where mouse was released. Used in mouseReleased method
  private transient PertCanvas pertCanvas;
  private transient JPopupMenu popupMenu;

  /**
   * Shared by all handlers. It holds the task hit by the last release, so the next release can
   * test it before scanning every task.
   */
  static Task lastTask;

/*Constructor for maintenance purposes of TaskTextAreaMouseHandler
*/
  public TaskTextAreaMouseHandler()
  {
  }

/*Constructor for this object.
*/
  public TaskTextAreaMouseHandler(Task task, PertCanvas pc)
  {
    myTask_ = task;
    pertCanvas = pc;
  }

/*Event handler for a double click, which opens the task dialog.
*/
  @Override
  public void mouseClicked(MouseEvent event)
  {
    if(event.getButton() == MouseEvent.BUTTON1  && event.getClickCount() == 2) { //edit task
        // Collapses any selection to the caret position saved in mousePressed before the dialog
        // opens.
        myTask_.getPertTask().geetTextArea().select(pertCanvas.getSelectpos(), pertCanvas.getSelectpos());
        TaskDialog.display(myTask_);
    }
  }

  public JPopupMenu createTaskTextPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();
    if(CurrentProduct.isCollaborationAvailable())
    {
      JMenuItem addEmailResources = new JMenuItem("Email Assigned Resources");
      addEmailResources.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev)
        {
          String addrs = myTask_.getAssignmentEmailAddresses();
          // A null list is taken to mean no assigned resource has an email address.
          if(addrs != null)
          {
            // URLEncoder turns spaces into "+", which is not a space in a mailto URL, so "+"
            // becomes %20; encoded line feeds become CRLF. Example: project "Alpha", task "Design
            // review" gives "?subject=Task%20update:%20Alpha%2C%20Design%20review".
            String subject = "?subject=Task%20update:%20" + (myTask_.getProject().getProjectName() == null ? "" : URLEncoder.encode(myTask_.getProject().getProjectName() + ", ").replaceAll("\\+", "%20").replaceAll("%0A", "%0D%0A")) + (myTask_.getName() == null ? "" : URLEncoder.encode(myTask_.getName()).replaceAll("\\+", "%20").replaceAll("%0A", "%0D%0A"));
            new BrowserControl().displayURL("mailto:" + addrs + subject);
          }
          else
          {
            ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "There are no resources with email addresses assigned to this task." +
                PlatformInfo.getLineSeparator() + "Select Tools->Resource Editor to manage resources.", "No resources to email");
          }
        }
      });
      menu.add(addEmailResources);
      menu.add(new JSeparator());
    }

    JMenuItem addSubTask;

    // Both labels run the same action; only the wording depends on whether the task is already
    // composite.
    if(myTask_.isCompositeTask())
    {
      addSubTask = new JMenuItem("Move Into Sub Project");
    }
    else  // normal task, not a sub-project when the composite task button is pressed
    {
      addSubTask = new JMenuItem("Create Sub Project");
    }
    addSubTask.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev)
      {
        myTask_.makeCompositeTask();
        Gui.setProject(myTask_, false);
      }
    });
    menu.add(addSubTask);


    JMenuItem delete = new JMenuItem("Delete Task");
    delete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) { Gui.getPertCanvas().deleteSingleTask(myTask_); }
    });
    menu.add(delete);

    menu.add(new JSeparator());

    JMenuItem properties = new JMenuItem("Properties...");
    properties.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) { TaskDialog.display(myTask_); }
    });
    menu.add(properties);

    JMenuItem addAssignments = new JMenuItem("Assignments...");
    addAssignments.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev)
      {
        TaskDialog td = TaskDialog.getInstance();
        td.setTask(myTask_);
        ResourcePoolManager rpm = new ResourcePoolManager(td);
        rpm.setVisible(true);
      }
    });
    menu.add(addAssignments);

    return menu;
  }

/*Event handler for creating a dependency.
*/
  @Override
  public void mouseDragged(MouseEvent event)
  {
    // New task: if and only if released in the canvas
    Point pt = event.getPoint();

    // Drag points are relative to the text area. Adding the start task's origin and subtracting
    // the pad gives canvas coordinates, e.g. origin x 200, point x 35, pad x 10 gives x 225. This
    // relies on mousePressed having set the start task.
    pertCanvas.setEndx(pertCanvas.getStarttask().getPertTask().getOrigin().x + pt.x - pertCanvas.getPadPt().x);
    pertCanvas.setEndy(pertCanvas.getStarttask().getPertTask().getOrigin().y + pt.y - pertCanvas.getPadPt().y);

    Rectangle r = new Rectangle(pertCanvas.getEndx(), pertCanvas.getEndy(), 1, 1);
    pertCanvas.scrollRectToVisible(r);

    // Grows the canvas when the line is dragged past its edge, so the scroll above can follow it.
    pertCanvas.increaseSize(pertCanvas.getEndx(), pertCanvas.getEndy());
    pertCanvas.repaint();
  }

/*Event handler for mouse move. Ignore.
*/
  @Override
  public void mouseMoved(MouseEvent event)
  {
    //Ignore since not used.
  }

/*Event handler for pressing down over a task text area.
*/
  @Override
  public void mousePressed(MouseEvent event)
  {
    PertTask ptask = myTask_.getPertTask();
    Point pt = new Point();
    pertCanvas.setOncanvas(false);  // Default to not on canvas
    // Right button, or Ctrl plus left button, opens the menu. The press still goes on below to
    // record a drag start.
    if(event.getButton() == MouseEvent.BUTTON3 && event.getClickCount() == 1 || // Right button click
       event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 1 && event.isControlDown() ) // Mac button click
    {
      popupMenu = createTaskTextPopupMenu();
      popupMenu.show(ptask.geetTextArea(), event.getX(), event.getY());
    }

    // Pressing on a task drops any existing task or annotation selection; it repaints only when
    // something was cleared.
    if(pertCanvas.getSelected().size() > 0)
    {
      pertCanvas.unselectTasks();
      pertCanvas.repaint();
    }

    if(AnnotationEditorSelectionModel.getInstance().numSelectedAnnotations() > 0)
    {
      AnnotationEditorSelectionModel.getInstance().clear();
      pertCanvas.repaint();
    }
    pertCanvas.setSelectpos(ptask.geetTextArea().getCaretPosition());
    // The line starts and ends at the task centre. Start equals end until a drag moves it, which
    // mouseReleased uses to spot a plain click.
    pt = ptask.getCenter();  // starting point for dependency
    pertCanvas.setActualstartx(pt.x);  // for tracking back in other direction, used by arrows
    pertCanvas.setEndx(pt.x);
    pertCanvas.setStartx(pt.x);
    pertCanvas.setActualstarty(pt.y);  // for tracking back in other direction, used by arrows
    pertCanvas.setEndy(pt.y);
    pertCanvas.setStarty(pt.y);
    pertCanvas.setStarttask(myTask_);
  }

/*Event handler for releasing initial mouse down over a text area.
*/
  @Override
  public void mouseReleased(MouseEvent event)
  {
    Point framePt = new Point(0, 0);
    releasePt = event.getPoint();

    // Find existing task based on releasePt
    Task task = null;
    PertTask ptask = null;
    framePt.x = pertCanvas.getStarttask().getPertTask().getOrigin().x + releasePt.x - pertCanvas.getPadPt().x;
    framePt.y = pertCanvas.getStarttask().getPertTask().getOrigin().y + releasePt.y - pertCanvas.getPadPt().y;
    Iterator iterator = pertCanvas.getProject().getTaskManager().iterator();
    boolean found = false;
    // Tries the last hit task first, then scans all tasks, skipping the hidden root.
    if(lastTask == null || !lastTask.getPertTask().containsPoint(framePt))  // Try previous one first
    {
      while(iterator.hasNext())
      {
        task = (Task)iterator.next();

        if(task.isHiddenRoot())
          continue;

        ptask = task.getPertTask();
        if(ptask.containsPoint(framePt))
        {
          found = true;
          lastTask = task;
          break;
        }
      }
    }
    else
    {
      found = true;
      task = lastTask;
    }

    // Release on empty canvas: a new task is placed there, depending on the start task.
    if(!found)
    {
      // Check limit here
      if(!TrialTimer.mayCreateNewTasks())
      {
        // Each abort path sets start to end, which resets the dependency line before the repaint.
        pertCanvas.setStartx(pertCanvas.getEndx());  // for tracking back in other direction, used by arrows
        pertCanvas.setStarty(pertCanvas.getEndy());
        pertCanvas.repaint();
        return;
      }

      // The new box is centred on the release point, so its left edge is release x minus half of
      // lastwidth. Example: origin x 100, release x 20, lastwidth 80 gives 80; a start box at x
      // 100 is then rejected.
      if(pertCanvas.getStarttask().getPertTask().getBounds().x > pertCanvas.getStarttask().getPertTask().getOrigin().x + (releasePt.x - pertCanvas.getLastwidth() / 2))
      {
        ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Task dependencies must be created from left to right.", "Invalid Dependency");
        pertCanvas.setStartx(pertCanvas.getEndx());  // for tracking back in other direction, used by arrows
        pertCanvas.setStarty(pertCanvas.getEndy());
        pertCanvas.repaint();
        return;
      }

      // Create a task on the fly based on the default name
      String tname = Gui.getConfig().getDefaultTaskName();

      // The task joins the project before its box exists. If no box can be made, it is removed
      // again so no task is left without one.
      task = pertCanvas.getProject().getTaskManager().createTask(tname);
      pertCanvas.getProject().addTask(task);
      ptask = pertCanvas.editCreateTaskAndDependency(pertCanvas.getStarttask().getPertTask().getOrigin().x + (releasePt.x - pertCanvas.getLastwidth() / 2), pertCanvas.getStarttask().getPertTask().getOrigin().y + (releasePt.y - pertCanvas.getLastheight() / 2), pertCanvas.getLastwidth(), pertCanvas.getLastheight(), null, task, pertCanvas.getStarttask());

      if(ptask == null)
      {
        pertCanvas.getProject().removeTask(task);
        pertCanvas.setStartx(pertCanvas.getEndx());
        pertCanvas.setStarty(pertCanvas.getEndy());
        pertCanvas.repaint();
        return;
      }
      task.setPertTask(ptask);
      pertCanvas.setStartx(pertCanvas.getEndx());  // for tracking back in other direction, used by arrows
      pertCanvas.setStarty(pertCanvas.getEndy());
      ptask.geetTextArea().requestFocus();  // allow for starting text edits immediately, like TaskDialog
      pertCanvas.repaint();
    }
    else
    {
      // Releasing on a task without dragging is a plain click and changes nothing.
      if(pertCanvas.getStartx() == pertCanvas.getEndx() && pertCanvas.getStarty() == pertCanvas.getEndy())
        return;  // No movement is OK. Otherwise...

      if(pertCanvas.getStarttask().equals(task))
      {
        pertCanvas.setStartx(pertCanvas.getEndx());  // for tracking back in other direction, used by arrows
        pertCanvas.setStarty(pertCanvas.getEndy());
        pertCanvas.repaint();
        return;  // no dependency from a task to itself
      }

      JTextArea ta = pertCanvas.getStarttask().getPertTask().geetTextArea();
      // Restores the start task's caret to where it was on press.
      ta.select(pertCanvas.getSelectpos(), pertCanvas.getSelectpos());
      // Dependencies run left to right only, compared by the left edges of the boxes.
      if(pertCanvas.getStarttask().getPertTask().getBounds().x > task.getPertTask().getBounds().x)
      {
        ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Task dependencies must be created from left to right.", "Invalid Dependency");
        pertCanvas.setStartx(pertCanvas.getEndx());  // for tracking back in other direction, used by arrows
        pertCanvas.setStarty(pertCanvas.getEndy());
        pertCanvas.repaint();
        return;
      }

      // If the end task starts before the start task finishes, a deadline is linked but marked
      // unsatisfied. A fixed start is refused. A floating start is moved to that finish, and the
      // project is flagged as needing a save.
      if((task.getPlannedStart()).before(pertCanvas.getStarttask().getPlannedFinish()))
      {
        if(task.isDeadline())                                     // If the ending task is a deadline, mark it as not satisfied
        {
          task.setDeadlineSatisfied(false);
          pertCanvas.editCreateDependency(pertCanvas.getStarttask(), task);
          task.getPertTask().geetTextArea().requestFocus();       // Allow for starting text edits, like TaskDialog
        }
        else if(!task.isStartFloating())                          // If the ending start date is not floating, we cant help here, since
        {                                                         // the dependency is backward and the start date is fixed.
          ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Finish date of the task where the dependency begins must be before the start date of the task where the dependency ends.\nManual reconciliation required since start date of dependency end task is not floating.", "Invalid Dependency");
        }
        else                                                      // if the ending start date is floating, we can float it to the right.
        {
          task.setPlannedStart(pertCanvas.getStarttask().getPlannedFinish());
          pertCanvas.editCreateDependency(pertCanvas.getStarttask(), task);
          task.getPertTask().geetTextArea().requestFocus();       // Allow for starting text edits, like TaskDialog
          task.setFloatingStart();
          Gui.getProjectManager().setSaveProjectNeeded(true);
        }
      }
      else                                                        // normal dependency
      {
        task.getPertTask().geetTextArea().requestFocus();       // Allow for starting text edits, like TaskDialog
        pertCanvas.editCreateDependency(pertCanvas.getStarttask(), task);
      }
      pertCanvas.setStartx(pertCanvas.getEndx());  // for tracking back in other direction, used by arrows
      pertCanvas.setStarty(pertCanvas.getEndy());
      pertCanvas.repaint();
    }
  }

/*Set the PertCanvas instance for this object. Used by constructor and to support persistence of composite tasks.
*/
  public void setPertCanvas(PertCanvas newCanvas)
  {
    pertCanvas = newCanvas;
  }
}

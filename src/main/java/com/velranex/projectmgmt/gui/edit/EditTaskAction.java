/*
 * Opens the task properties dialog for the single selected task in either the Gantt or the PERT
 * view. An empty selection or more than one selected task gets an error dialog instead. The dialog
 * is displayed from a newly started thread, so actionPerformed returns before it closes.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Edits selected task
 */

public class EditTaskAction extends AbstractAction
{

      /**
       * Holds the task last chosen for editing; the PERT path overwrites it on every run, whatever
       * setTask stored.
       */
      private Task task = null;

      public EditTaskAction (String text, Icon icon)
      {
	      super (text, icon);
      }


      public void setTask(Task task)
      {
          this.task = task;
      }


      public EditTaskAction ()
      {
        super ("Task");
      }


      public void actionPerformed (ActionEvent e)
      {
          String tooManySelectionsMsg = "Only one task may be selected for edit.";
          String noSelectionMsg =  "No task selected for edit.";

          String dialogTitle = "Edit Task Properties";


          // On the Gantt tab, the selected diagrams are the source; on every other tab, the PERT
          // canvas selection is.
          if (Gui.getTabComponent().getTabbedPane ().getSelectedIndex () == GuiTabComponent.GANTT_INDEX)
          {
             DjtDiagram [] diagrams = Gui.getGanttCanvas ().getSelectedDiagrams ();

             if ((null == diagrams) || (diagrams.length == 0)) {
               ConfirmDialog.dialogErrorOk (Gui.getConsoleFrame(), noSelectionMsg, dialogTitle);
               return;
             }

             if (diagrams.length > 1)
             {
               ConfirmDialog.dialogErrorOk (Gui.getConsoleFrame(), tooManySelectionsMsg, dialogTitle);
               return;
             }

             final Task task = ((VelraNexDjtDiagram) diagrams[0]).getTask ();

               // The Gantt path hands the dialog a final local copy of the task, so later changes
               // to the field do not affect it.
               new Thread (
                   new Runnable () {
                       public void run () {
                           TaskDialog.display (task);
                       }
                   }
               ).start();

          } else {

              List selectedTasks = Gui.getPertCanvas().getSelected();

              if (selectedTasks == null ||
                  selectedTasks.size () == 0) {
                  ConfirmDialog.dialogErrorOk (Gui.getConsoleFrame(), noSelectionMsg, dialogTitle);
                  return;
              }

              if (selectedTasks.size() > 1) {
                  ConfirmDialog.dialogErrorOk (Gui.getConsoleFrame(), tooManySelectionsMsg, dialogTitle);
                  return;
              }

              // The size checks above leave exactly one task, so this loop runs once. The started
              // thread reads the task field when it runs rather than a copy taken here.
              Iterator i = selectedTasks.iterator();
              while (i.hasNext ()) {

                  this.task = (Task) i.next ();
                  new Thread (
                           new Runnable () {
                               public void run () {
                                   TaskDialog.display (task);
                               }
                   }
               ).start();


              }

          }
  }
}

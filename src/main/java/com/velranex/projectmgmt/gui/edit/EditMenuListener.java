/*
 * Refreshes the Edit menu's dynamic items just before the menu is shown. It collects the selected
 * tasks from the Gantt view or the PERT view, depending on which tab is active. It uses the first
 * task's milestone status to choose which convert item EditMenu.setDynItems enables, and passes
 * the selection count along.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.taskmanager.Task;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Listens for Edit menu selections and updates its items accordingly
 */

public class EditMenuListener implements MenuListener
{

    public void menuSelected (MenuEvent e)
    {
        Task task = null;
        List taskList = new ArrayList ();

        // In the Gantt tab, the reference task is taken from the first diagram whether or not that
        // diagram is selected.
        if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.GANTT_INDEX)
        {
            DjtDiagram [] diagrams = Gui.getGanttCanvas ().getDiagrams ();
            if (diagrams != null)
            {
                for (int i=0; i < diagrams.length; i++)
                {
                    if (i == 0) {
                      task = ((VelraNexDjtDiagram) diagrams[0]).getTask ();
                    }

                    if (diagrams[i].isSelected())
                    {
                        taskList.add (((VelraNexDjtDiagram) diagrams[0]).getTask ());
                    }
                }
            }
          }
          else
          {
            // Every tab other than Gantt reads the selection from the PERT canvas, and the first
            // selected task becomes the reference task.
            taskList = Gui.getPertCanvas ().getSelected ();

            if (taskList.size() != 0)
              task = (Task) taskList.get (0);
         }

         // With no reference task or an empty selection, everything selection-dependent is
         // disabled, with a count of 0.
         if ((task == null) || (taskList.size() == 0))
         {
             EditMenu.setDynItems (false, false, 0);
         }
         else
         {
             // A milestone enables Convert to Task (ttask); any other task enables Convert to
             // Milestone (mstone).
             if (task.isMilestone ()) {
               EditMenu.setDynItems (false, true, taskList.size ());
             }
             else {
               EditMenu.setDynItems (true, false, taskList.size ());
             }
         }
    }

     /**
      * Closing or cancelling the menu changes nothing; the state is recomputed on the next open.
      */
     public void menuDeselected (MenuEvent e)
     {
     }

     public void menuCanceled (MenuEvent e)
     {
     }
}

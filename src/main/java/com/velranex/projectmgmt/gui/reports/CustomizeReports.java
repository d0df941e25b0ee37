/*
 * Puts the task and resource report forms on two tabs of one pane, both built with the same parent
 * frame, and opens on the task tab.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class CustomizeReports {
   private JTabbedPane tabbedPane;

   public CustomizeReports(JFrame parent) {
      //Set the frame icon.
      parent.setIconImage(Gui.getVelraNexIcon());

      //Create the tab pages
      setTabbedPane(new JTabbedPane());
      // Because the task form gets this frame, its OK and Cancel buttons dispose the whole window
      // holding both tabs.
      tabbedPane.addTab("Task Reports", (new CustomTaskReports(parent)).getPanel());
      tabbedPane.addTab("Resource Reports", (new CustomResourceReports(parent)).getPanel());


      tabbedPane.setSelectedIndex(0);
   }

   public JTabbedPane getTabbedPane() {
      return tabbedPane;
   }

   public void setTabbedPane(JTabbedPane pane) {
      tabbedPane = pane;
   }




}

package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Window to collect settings on which other resources should be notified 
 * when changes occur in task.
 */
public class CollabNotificationSetup extends JFrame {
   
   Task task;
   JCheckBox notifySuccessorsCheckBox;
   /**
    * The pending checkbox value. Like the email fields, it is written to the task only on OK, and
    * Cancel discards it.
    */
   boolean informSuccessors;
   JTextField email1;
   JTextField email2;
   JTextField email3;
   JTextField email4;
   JTextField email5;
   
   public CollabNotificationSetup(Task task) {
      this.task = task;
      setIconImage(Gui.getVelraNexIcon());
      setTitle("Modify notifications...");
      buildPanel(this);
   }
   
   public void display() {
      pack();
      // pack runs first so that getWidth and getHeight hold the real size used for centering.
      this.setLocation(WindowPosition.CenterInApp(getWidth(), getHeight()));
      setVisible(true);
   }
   
   /**
    * Lays out all gui elements on frame.   
    * @param cf Root frame of window
    */
   private void buildPanel(JFrame cf) {
      JPanel top = new JPanel();
      // create and add major panels
      top.add(createNotiSucc());
      top.add(createNotiOther());
      top.add(createButtons());
      // SpringUtilities reads the layout as a SpringLayout, so it is set before makeCompactGrid.
      // The 3 by 1 grid must match the three panels added above.
      top.setLayout(new SpringLayout());
      SpringUtilities.makeCompactGrid(top, 3, 1, // rows, cols
         3, 3,          //initX, initY
         3, 3);         //xPad, yPad
      cf.getContentPane().add(top);
   }
   
   /**
    * Adds confirm and cancel buttons to panel.
    * @return confirm and cancel buttons.
    */
   private JPanel createButtons() {
      JPanel bp = new JPanel();
      JButton confirmButton = new JButton("OK");
      confirmButton.addActionListener(new ConfirmActionListener());
      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new CancelActionListener());
      bp.add(confirmButton);
      bp.add(cancelButton);
      return bp;
   }
   
   private JPanel createNotiOther() {
      JPanel nos = new JPanel();
      nos.setBorder(BorderFactory.createTitledBorder(
            "Others to notify when the Planned Finish changes "));
      email1 = new JTextField(30);
      email2 = new JTextField(30);
      email3 = new JTextField(30);
      email4 = new JTextField(30);
      email5 = new JTextField(30);
      // Watcher slots 0 to 4 fill the email fields with the same number.
      if (task.hasWatchers()) {
        email5.setText((String)task.getWatchers().get(4));
        email4.setText((String)task.getWatchers().get(3));
        email3.setText((String)task.getWatchers().get(2));
        email2.setText((String)task.getWatchers().get(1));
        email1.setText((String)task.getWatchers().get(0));
      }
      nos.add(new JLabel("Email address: "));
      nos.add(email1);
      nos.add(new JLabel("Email address: "));
      nos.add(email2);
      nos.add(new JLabel("Email address: "));
      nos.add(email3);
      nos.add(new JLabel("Email address: "));
      nos.add(email4);
      nos.add(new JLabel("Email address: "));
      nos.add(email5);
      // Five label and field pairs make the 5 by 2 grid. Adding a field means changing the row
      // count as well.
      nos.setLayout(new SpringLayout());
      SpringUtilities.makeCompactGrid(nos, 5, 2, // rows, cols
         3, 3,          //initX, initY
         3, 3);         //xPad, yPad
      return nos;
   }
   
   /**
    * Creates the panel with a checkbox that dictates if Collaborate should inform successors.
    * 
    * @return Notification panel.
    */
   private JPanel createNotiSucc() {
      // create the notify successors checkbox
      JPanel ns = new JPanel();
      ns.add(new JLabel("Notify successor resources when Planned Finish date changes: "));
      notifySuccessorsCheckBox = new JCheckBox();
      // Starts from the task's current setting, so opening the window and pressing OK leaves it
      // unchanged.
      informSuccessors = task.getInformSuccessors();      
      notifySuccessorsCheckBox.setSelected(informSuccessors);
      notifySuccessorsCheckBox.addItemListener(new CheckItemListener());
      ns.add(notifySuccessorsCheckBox);
      return ns;
   }
   
   private class CancelActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         dispose();
      }
   }
   
   private class ConfirmActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         task.setInformSuccessors(informSuccessors);
         // Each field goes to its own slot, including empty text, so slot positions stay aligned
         // with the fields.
         task.addWatcher(email1.getText(),0);
         task.addWatcher(email2.getText(),1);
         task.addWatcher(email3.getText(),2);
         task.addWatcher(email4.getText(),3);
         task.addWatcher(email5.getText(),4);
         dispose();
      }
   }
   
   /**
    * Listens for changes of the notify successors checkbox.
    */
   private class CheckItemListener implements ItemListener {
      /**
       * Sets the boolean variable to whether the checkbox is selected.
       */
      public void itemStateChanged(ItemEvent e) {
         // Only SELECTED and DESELECTED change the flag, and the task is not touched until OK.
         if (e.getStateChange() == ItemEvent.SELECTED)
            informSuccessors = true;
         else if (e.getStateChange() == ItemEvent.DESELECTED)
            informSuccessors = false;
      }
   }
}

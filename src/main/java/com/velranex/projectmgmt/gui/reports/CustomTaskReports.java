/*
 * Builds the task-report options form: fourteen field check boxes, a sort-by combo box with
 * ascending and descending radio buttons, and OK and Cancel buttons, stacked in one panel. The
 * check boxes and the chosen sort item are static, so they are shared by every instance and keep
 * their state from one form to the next. The radio buttons are also static, but each build
 * replaces them. Each check box's item listener keeps the combo box list in step with what is
 * ticked, while addSortBy seeds that list from the boxes already ticked. OK builds a
 * CreateCustomTaskReport and shows it, and both buttons dispose the parent frame.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.SpringUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

public class CustomTaskReports {

   /**
    * Public and static, so code outside the form can read the sort direction; both buttons are
    * replaced each time addSortBy runs.
    */
   public static JRadioButton upButton, downButton;
   private JPanel mainPanel;
   /**
    * Empty filler panel, used for the spare cell of the field grid and the spare row of the main
    * grid.
    */
   private JPanel nPanel = new JPanel();
   /**
    * Frame that holds this form; OK and Cancel both dispose it.
    */
   private JFrame parentFrame;
   /**
    * Recreated by addSortBy on each build; the item listeners add and remove entries on whichever
    * combo box this instance holds.
    */
   private JComboBox sortByComboBox;

   /**
    * Each label string doubles as the combo box entry for its field, so removeItem finds the entry
    * by equal text.
    */
   private static String perComplete = "% Complete";
   private static String taskDuration = "Duration";
   private static String taskPCost = "Planned Cost";
   private static String taskACost = "Actual Cost";
   private static String taskFCost ="Fixed Cost";
   private static String taskRisk = "Risk";
   private static String taskPriority = "Priority";
   private static String taskStatus = "Status";
   private static String taskStart = "Planned Start";
   private static String taskFinish = "Planned Finish";
   private static String resources = "Contributors";
   private static String predecessors = "Predecessors";
   private static String successors = "Successors";
   private static String notes = "Notes";
   private static String none = "none";

   /**
    * These static boxes keep their ticked state after the frame closes, so a new form opens with
    * the previous choices.
    */
   static JCheckBox comp = new JCheckBox(perComplete, null, false);
   static JCheckBox pcost = new JCheckBox(taskPCost, null, false);
   static JCheckBox acost = new JCheckBox(taskACost, null, false);
   static JCheckBox fcost = new JCheckBox(taskFCost, null, false);
   static JCheckBox duration = new JCheckBox(taskDuration, null, false);
   static JCheckBox start = new JCheckBox(taskStart, null, false);
   static JCheckBox finish = new JCheckBox(taskFinish, null, false);
   static JCheckBox priority = new JCheckBox(taskPriority, null, false);
   static JCheckBox risk = new JCheckBox(taskRisk, null, false);
   static JCheckBox status = new JCheckBox(taskStatus, null, false);
   static JCheckBox res = new JCheckBox(resources, null, false);
   static JCheckBox pre = new JCheckBox(predecessors, null, false);
   static JCheckBox succ = new JCheckBox(successors, null, false);
   static JCheckBox note = new JCheckBox(notes, null, false);

   /**
    * Last chosen sort entry and its position in the combo box; static so the choice carries over
    * to the next form, with "none" at index 0 as the start value.
    */
   static  String sortItem = none;
   static  int sortItemIndex = 0;

   /**
    * The panel must exist before buildPanel, since every section method adds to getPanel().
    */
   public CustomTaskReports(JFrame parent) {
      parentFrame = parent;
      setPanel(new JPanel());
      buildPanel();
   }

   /**
    * Adds an empty label to the shared nPanel and returns it, giving the field grid its fifteenth
    * cell.
    */
   private JPanel makeNullPanel(){
      JLabel nLabel = new JLabel("");
      nPanel.add(nLabel);
      return nPanel;
   }

   /**
    * Fills the third of the four rows in the main grid that buildPanel lays out.
    */
   private void addNullPanel(){
      JLabel nLabel = new JLabel("");
      nPanel.add(nLabel);
      this.getPanel().add(nPanel);
   }

   /**
    * Adds the field check boxes, with fresh listeners, in a titled grid of 5 rows by 3 columns.
    */
   void addReportChoice() {

      JPanel iPanel = new JPanel();
      iPanel.setBorder(BorderFactory.createTitledBorder("Select Fields to Report on:"));

      // The boxes are static and reused by each new form, so listeners left by earlier instances
      // are removed first; otherwise a tick would also update the combo boxes of earlier forms.
      // Only listeners whose class is nested in this class are removed.
      for (JCheckBox box : new JCheckBox[] {res, comp, pcost, acost, fcost, duration, start, finish, priority, risk, status, pre, succ, note}) {
         for (ItemListener l : box.getItemListeners()) {
            if (l.getClass().getEnclosingClass() == CustomTaskReports.class) box.removeItemListener(l);
         }
      }

      // Contributors and Notes get listeners that only set their own state, so neither becomes a
      // sort option.
      res.addItemListener(new ResourceItemListener());
      comp.addItemListener(new CompItemListener());
      pcost.addItemListener(new PlanCostItemListener());
      acost.addItemListener(new ActualCostItemListener());
      fcost.addItemListener(new FixedCostItemListener());

      duration.addItemListener(new DurationItemListener());
      start.addItemListener(new StartItemListener());
      finish.addItemListener(new FinishItemListener());
      priority.addItemListener(new PriorityItemListener());
      risk.addItemListener(new RiskItemListener());
      status.addItemListener(new StatusItemListener());
      pre.addItemListener(new PredecessorItemListener());
      succ.addItemListener(new SuccessorItemListener());
      note.addItemListener(new NotesItemListener());

      iPanel.add(res);
      iPanel.add(comp);
      iPanel.add(pcost);
      iPanel.add(acost);
      iPanel.add(fcost);
      iPanel.add(duration);
      iPanel.add(start);
      iPanel.add(finish);
      iPanel.add(priority);
      iPanel.add(risk);
      iPanel.add(status);
      iPanel.add(pre);
      iPanel.add(succ);
      iPanel.add(note);
      // Fourteen boxes plus this filler make 15 cells, matching the 5 rows by 3 columns below.
      iPanel.add(makeNullPanel());

      iPanel.setLayout(new SpringLayout());
      SpringUtilities.makeCompactGrid(iPanel, 5, 3, //rows, columns
            4, 3,        //initialX, initialY
            6, 3);      //xPad, yPad

      this.getPanel().add(iPanel);

   }

   /**
    * The listeners added in addReportChoice use the combo box created here, so this must run
    * before any box changes state.
    */
   private void addSortBy() {

      JPanel sPanel = new JPanel();
      sPanel.setBorder(BorderFactory.createTitledBorder("Sort Options"));


      JLabel sortLabel = new JLabel("Sort By:");
      sortByComboBox = new JComboBox();

      // Added to an empty combo box, "none" becomes the selected entry at index 0.
      sortByComboBox.addItem(none);

      // Seeds entries for boxes already ticked on an earlier form; entries the listeners add later
      // go to the end, so the order can differ from this list.
      if(comp.isSelected())sortByComboBox.addItem(perComplete);
      if(pcost.isSelected())sortByComboBox.addItem(taskPCost);
      if(acost.isSelected())sortByComboBox.addItem(taskACost);
      if(fcost.isSelected())sortByComboBox.addItem(taskFCost);
      if(duration.isSelected())sortByComboBox.addItem(taskDuration);
      if(start.isSelected())sortByComboBox.addItem(taskStart);
      if(finish.isSelected())sortByComboBox.addItem(taskFinish);
      if(status.isSelected())sortByComboBox.addItem(taskStatus);
      if(priority.isSelected())sortByComboBox.addItem(taskPriority);
      if(risk.isSelected())sortByComboBox.addItem(taskRisk);
      if(pre.isSelected())sortByComboBox.addItem(predecessors);
      if(succ.isSelected())sortByComboBox.addItem(successors);

      // Restores the previous choice; if the saved entry is no longer in the list, "none" stays
      // selected and the next two lines reset the saved values. Example: saved "Risk" with Risk
      // now unticked gives sortItem "none" and sortItemIndex 0.
      sortByComboBox.setSelectedItem(sortItem);
      sortItem = (String) sortByComboBox.getSelectedItem();
      sortItemIndex = sortByComboBox.getSelectedIndex();

      // Saves each new choice in the static fields so it outlives this form.
      sortByComboBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JComboBox sortList = (JComboBox) e.getSource();
            sortItem = (String) sortList.getSelectedItem();
            sortItemIndex = sortList.getSelectedIndex();
         }
      });

      String upString = "Ascending";
      String downString = "Descending";
      upButton = new JRadioButton(upString);
      // Each build resets the direction to ascending; unlike the sort item, the direction is not
      // carried over.
      upButton.setSelected(true);
      upButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent u) {
            // A radio button's action command defaults to its text, so this compares against the
            // label passed to the constructor above.
            if(u.getActionCommand().equals(upString)){
               upButton.setSelected(true);
            }
            else {
               upButton.setSelected(false);
            }
         }
      });

      downButton = new JRadioButton(downString);
      downButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent d) {
            if(d.getActionCommand().equals(downString)){
               downButton.setSelected(true);
            }
            else {
               downButton.setSelected(false);
            }
         }
      });

      //Group the radio buttons.
      ButtonGroup group = new ButtonGroup();
      // The group makes the two buttons mutually exclusive, so selecting one clears the other.
      group.add(upButton);
      group.add(downButton);

      sPanel.add(sortLabel);
      sPanel.add(sortByComboBox);
      sPanel.add(upButton);
      sPanel.add(downButton);

      this.getPanel().add(sPanel);


   }
   /**
    * OK and Cancel row, both buttons sized by GuiConstants.BUTTON_SIZE.
    */
   private void addSavingOption() {

      JPanel aPanel = new JPanel();

      final JButton confirmButton = new JButton("OK");
      confirmButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
      confirmButton.addActionListener(new ConfirmActionListener());

      final JButton cancelButton = new JButton("Cancel");
      cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
      cancelButton.addActionListener(new CancelActionListener());

      aPanel.add(confirmButton);
      aPanel.add(cancelButton);

      this.getPanel().add(aPanel);

   }

   /**
    * The call order sets the grid order (fields, sort options, filler, buttons), matching the 4
    * rows by 1 column laid out below.
    */
   public void buildPanel() {

      //Add the sections.
      addReportChoice();
      addSortBy();
      addNullPanel();
      addSavingOption();

      getPanel().setLayout(new SpringLayout());
      //Lay out the main panel.
      SpringUtilities.makeCompactGrid(getPanel(), 4, 1, 3, 3, 6, 3);


   }

   /**
    * Returns the panel made in the constructor; CustomizeReports places it in a tab.
    */
   public JPanel getPanel() {
      return mainPanel;
   }

   private void setPanel(JPanel panel) {
      mainPanel = panel;
   }

   /**
    * Cancel button Listener
    */
   private class CancelActionListener implements ActionListener {
      /**
       * Closes the form without a report; the ticked boxes and sort choice remain in the static
       * fields.
       */
      public void actionPerformed(ActionEvent e) {

         parentFrame.dispose();
      }
   }

   /**
    * OK button Listener
    */
   //call the reporting class methods
   private class ConfirmActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // Builds and shows the report first, then closes the frame.
         CreateCustomTaskReport  cctr = new CreateCustomTaskReport();
         cctr.displayReport();
           parentFrame.dispose();
      }

   }

   private class CompItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         // Setting a box to the state it already has fires no further event, so this call does not
         // re-enter the listener.
         if (e.getStateChange() == e.SELECTED) {
            comp.setSelected(true);
            sortByComboBox.addItem(perComplete);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(perComplete);
            comp.setSelected(false);
         }
      }
   }

   /**
    * Same pattern as the other listeners: ticking appends the field's entry to the sort list and
    * unticking removes it.
    */
   private class PlanCostItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskPCost);
            pcost.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskPCost);
            pcost.setSelected(false);
         }
      }
   }

   private class ActualCostItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskACost);
            acost.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskACost);
            acost.setSelected(false);
         }
      }
   }

   private class FixedCostItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskFCost);
            fcost.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskFCost);
            fcost.setSelected(false);
         }
      }
   }

   private class DurationItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskDuration);
            duration.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskDuration);
            duration.setSelected(false);
         }
      }
   }

   private class StartItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskStart);
            start.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskStart);
            start.setSelected(false);
         }
      }
   }

   private class FinishItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskFinish);
            finish.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskFinish);
            finish.setSelected(false);
         }
      }
   }

   private class PriorityItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskPriority);
            priority.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskPriority);
            priority.setSelected(false);
         }
      }
   }

   private class RiskItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskRisk);
            risk.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskRisk);
            risk.setSelected(false);
         }
      }
   }

   private class StatusItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(taskStatus);
            status.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(taskStatus);
            status.setSelected(false);
         }
      }
   }

   /**
    * Contributors only keeps its own state here; it never appears in the sort list.
    */
   private class ResourceItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            res.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            res.setSelected(false);
         }
      }
   }

   private class PredecessorItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(predecessors);
            pre.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(predecessors);
            pre.setSelected(false);
         }
      }
   }

   private class SuccessorItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            sortByComboBox.addItem(successors);
            succ.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            sortByComboBox.removeItem(successors);
            succ.setSelected(false);
         }
      }
   }

   /**
    * Like Contributors, Notes is a report field without a sort entry.
    */
   private class NotesItemListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == e.SELECTED) {
            note.setSelected(true);
         } else if (e.getStateChange() == e.DESELECTED) {
            note.setSelected(false);
         }
      }
   }

}

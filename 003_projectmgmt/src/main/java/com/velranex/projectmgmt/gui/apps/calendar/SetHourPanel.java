/*
 * Builds the per-date input column of the calendar viewer: a read-only date field, a 0–24 hour
 * combo, a frequency combo, and an occurrence count with its unit label. DatePicker writes the
 * clicked date and its current hours into the date field and the hour combo. ButtonPanel reads the
 * hours, frequency and count back through the getters when Apply runs. refreshFrequency keeps the
 * count field in step with the chosen frequency, and the constructor calls it once at the end to
 * set the starting state.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.resource.WholeNumberField;
import com.velranex.projectmgmt.gui.util.SpringGridUtil;
import com.velranex.projectmgmt.gui.util.UiDefaults;
import com.velranex.projectmgmt.model.ProjectCalendar;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * The class to handle custom hours for any date.
 * <p>
 */
public class SetHourPanel extends JPanel implements PropertyChangeListener {
  JTextField nameField;
  /**
   * Occurrence count that ButtonPanel reads as the number of dates to write.
   */
  WholeNumberField forField;
  JLabel unitLabel;
  JLabel forLabel;
  /**
   * Package-visible so DatePicker can set the selection directly; the items are strings, so
   * selections must use String values.
   */
  JComboBox editedHoursCB;
  JComboBox frequencyCB;
  ProjectCalendar calendar = Gui.getProject().getCalendar();
  /**
   * Created at construction time; refreshFrequency(null) takes the initial hours from this moment.
   */
  GregorianCalendar cal = new GregorianCalendar();

  /**
   * Constructor
   */
  public SetHourPanel() {

    setBorder(BorderFactory.createTitledBorder(UiDefaults.lineBorder,
                                               "Set work hours"));

    /***************Date Section*******************/
    JPanel datePanel = new JPanel();

    JLabel nameLabel = new JLabel("Date: ");
    datePanel.add(nameLabel);

    nameField = new JTextField(10);

    nameField.setText(UiDefaults.mediumDateFormat.format(new Date()));

    nameField.setEditable(false);
    nameLabel.setLabelFor(nameField);
    datePanel.add(nameField);

    add(datePanel);

    /***************Work Hours Section*******************/
    JPanel sectionPanel = new JPanel();

    JLabel editedHoursLabel = new JLabel("Work hours: ");
    sectionPanel.add(editedHoursLabel);

    editedHoursCB = new JComboBox();

    // The items run from "0" to "24"; selecting a string not in this list leaves the uneditable
    // combo's current selection unchanged.
    for (int i = 0; i < 25; i++) {
      editedHoursCB.addItem((new Integer(i)).toString());
    }

    String standardHours = (new Integer(calendar.getHours(new Date()))).toString();
    editedHoursCB.setSelectedItem(standardHours);
    sectionPanel.add(editedHoursCB);
    add(sectionPanel);

    /***************Frequency Section*******************/
    JPanel frequencyPanel = new JPanel();

    frequencyPanel.setLayout(new FlowLayout());
    frequencyPanel.setBorder(BorderFactory.createTitledBorder(UiDefaults.
        lineBorder, "Frequency"));
    frequencyCB = new JComboBox();
    frequencyCB.addItem("One time");
    frequencyCB.addItem("Daily");
    frequencyCB.addItem("Weekly");
    frequencyCB.addItem("Every Two Weeks");
    frequencyCB.addItem("Monthly By Date");
    frequencyCB.addItem("Yearly");
    frequencyPanel.add(frequencyCB);
    // The handler uses forLabel, forField and unitLabel, which are created below, so the starting
    // state comes from the explicit call at the end of the constructor instead.
    frequencyCB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        refreshFrequency(evt);
      }
    });
    add(frequencyPanel);

    JPanel forPanel = new JPanel();
    forLabel = new JLabel("For: ");
    forPanel.add(forLabel);
    forField = new WholeNumberField(0, 5);
    forField.addPropertyChangeListener(this);
    editedHoursLabel.setLabelFor(forField);
    forPanel.add(forField);
    unitLabel = new JLabel(" ");
    forPanel.add(unitLabel);
    frequencyPanel.add(forPanel);

    frequencyPanel.setLayout(new SpringLayout());
    // Two rows and one column: the frequency combo sits above the count panel, in the order they
    // were added.
    SpringGridUtil.makeCompactGrid(frequencyPanel, 2 /*rows*/, 1 /*cols*/,
                                   3 /*initX*/, 3 /*initY*/, 3 /*xPad*/, 3 /*yPad*/);

    setLayout(new SpringLayout());
    // Three rows hold the date, hours and frequency panels.
    SpringGridUtil.makeCompactGrid(this, 3 /*rows*/, 1 /*cols*/, 3 /*initX*/, 3 /*initY*/, 3 /*xPad*/, 3 /*yPad*/);
    refreshFrequency(null);
  }
  /**
   * Recalculate the view depending on the frequency set.
   */
  private void refreshFrequency(ActionEvent evt) {
    String frequency;
    String editedHours;

    // A null event marks the constructor call: the count is disabled and set to "0", the unit is
    // hidden, and the hours reset to those of the construction moment.
    if (evt == null) {
      forLabel.setEnabled(false);
      forField.setText("0");
      forField.setEnabled(false);
      unitLabel.setVisible(false);
      Date selDate = cal.getTime();
      editedHours = (new Integer(calendar.getHours(selDate))).toString();
      editedHoursCB.setSelectedItem(editedHours);

      return;
    }

    frequency = (String) ( (JComboBox) evt.getSource()).getSelectedItem();

    // A one-time edit needs no count, so this returns before the enabling steps below.
    if (frequency.compareTo("One time") == 0) {
      forLabel.setEnabled(false);
      forField.setText(" ");
      forField.setEnabled(false);
      unitLabel.setVisible(false);

      return;
    } else if (frequency.compareTo("Daily") == 0) {
      // The default counts per frequency are 365 days, 52 weeks (also used for every two weeks),
      // 24 months and 10 years. Choosing Weekly, for example, fills in 52 and shows "weeks".
      forField.setText("365");
      unitLabel.setText("days");
    } else if ( (frequency.compareTo("Weekly") == 0) ||
               (frequency.compareTo("Every Two Weeks") == 0)) {
      forField.setText("52");
      unitLabel.setText("weeks");
    } else if (frequency.compareTo("Monthly By Date") == 0) {
      forField.setText("24");
      unitLabel.setText("months");
    } else if (frequency.compareTo("Yearly") == 0) {
      forField.setText("10");
      unitLabel.setText("years");
    } else {
      // Any other item leaves the count field and the unit label as they were.
      return;
    }

    forLabel.setEnabled(true);
    forField.setEnabled(true);
    forField.setEditable(true);
    unitLabel.setVisible(true);
  }

  public void propertyChange(PropertyChangeEvent pce) {
  }
  /**
   * Get the drop down list of work hours that is set for editing
   *
   * @return The list of numbers that can point out to the working hours for one day.
   */
  public JComboBox getEditedHoursCB() {
    return editedHoursCB;
  }
  /**
   * Get the drop down list of for which work hours are set (one time,daily,weekly,etc)
   *
   * @return The list of frequencies for the work hours
   */
  public JComboBox getFrequencyCB() {
    return frequencyCB;
  }
  /**
   * Get the text field showing the selected date.
   *
   * @return The read-only text field holding the selected date
   */
  public JTextField getNameField() {
    return nameField;
  }

  public WholeNumberField getForField() {
    return forField;
  }

  public void update() {
    String editedHours;
    // Uses today's date, not the date shown in nameField.
    editedHours = (new Integer(calendar.getHours(new Date()))).toString();
    editedHoursCB.setSelectedItem(editedHours);
  }
}

/*
 * Builds the top section of the calendar viewer: a combo of regular daily hours from 1 to 24,
 * preselected with the project calendar's current value, whose text ButtonPanel stores as the
 * regular hours on Apply.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.UiDefaults;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class UpperPanel extends JPanel {
  private JComboBox workHourCB;
  /**
   * Constructor
   */
  public UpperPanel() {
    setBorder(BorderFactory.createTitledBorder(BorderFactory.
                                               createRaisedBevelBorder(),
                                               "Set regular work hours",
                                               TitledBorder.DEFAULT_JUSTIFICATION,
                                               TitledBorder.DEFAULT_POSITION,
                                               UiDefaults.defaultFont));
    setLayout(new FlowLayout(FlowLayout.LEFT));

    add(new JLabel("Regular work hours: "));

    workHourCB = new JComboBox();

    // The list starts at 1, unlike the 0–24 per-date combo, so regular hours cannot be set to zero
    // here.
    for (int i = 1; i < 25; i++) {
      workHourCB.addItem( (new Integer(i)).toString());
    }

    add(workHourCB);
    // The int is turned into a string to match the items; a value outside 1–24 leaves "1"
    // selected, which was chosen automatically when the first item was added.
    workHourCB.setSelectedItem( (new Integer(Gui.getProject().getCalendar().
        getRegularWorkHours())).toString());
  }
  /**
   * Get the drop down list of hours per day.
   *
   * @return The list of numbers that can point out to how many working hours in one day.
   */
  public JComboBox getWorkHourCB() {
    return workHourCB;
  }

  public void update() {
  }
}

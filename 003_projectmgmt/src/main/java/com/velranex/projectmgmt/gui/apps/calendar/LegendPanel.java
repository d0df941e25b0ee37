/*
 * Builds the viewer's legend: three opaque blank labels filled with the CalendarStyle day colors,
 * each followed by its description and laid out as a compact grid.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.util.SpringGridUtil;
import com.velranex.projectmgmt.gui.util.UiDefaults;

import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class LegendPanel extends JPanel {
  public LegendPanel() {
    Calendar.getInstance();

    setBorder(BorderFactory.createTitledBorder(UiDefaults.lineBorder, "Legend"));

    JPanel p = new JPanel();

    JLabel l = new JLabel("     ");
    // A JLabel is transparent by default, so without this its background color would not show.
    l.setOpaque(true);
    p.add(l);
    l.setBackground(CalendarStyle.regularDayColor);
    p.add(new JLabel("Regular working day"));

    l = new JLabel("     ");
    l.setOpaque(true);
    p.add(l);
    l.setBackground(CalendarStyle.nonWorkingDayColor);
    p.add(new JLabel("Non-working day"));

    l = new JLabel("     ");
    l.setOpaque(true);
    p.add(l);
    l.setBackground(CalendarStyle.editedDayColor);
    p.add(new JLabel("Edited working day"));

    add(p);
    // The six children, added in pairs, form the 3 × 2 grid: each swatch sits in the first column
    // and its text in the second.
    p.setLayout(new SpringLayout());
    SpringGridUtil.makeCompactGrid(p, 3 /*rows*/, 2 /*cols*/, 3 /*initX*/,
                                  10 /*initY*/, 3 /*xPad*/, 20 /*yPad*/);
  }

  public void update() {
  }
}

package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.util.UiDefaults;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Middle part of the viewer: the legend on the left, the date picker in the centre and the hour
 * input on the right.
 */
public class LowerPanel extends JPanel {
  private LegendPanel legendPanel;
  private DatePickerPanel calendarPanel;
  private SetHourPanel inputPanel;

  /**
   * Constructor
   */
  public LowerPanel() {
    // ButtonPanel and DatePicker reach these children through getCalendarPanel and getInputPanel.
    legendPanel = new LegendPanel();
    calendarPanel = new DatePickerPanel();
    inputPanel = new SetHourPanel();

    setBorder(BorderFactory.createTitledBorder(BorderFactory.
                                               createRaisedBevelBorder(),
                                               "Set work hours for selected date",
                                               TitledBorder.DEFAULT_JUSTIFICATION,
                                               TitledBorder.DEFAULT_POSITION,
                                               UiDefaults.defaultFont));

    setLayout(new BorderLayout());

    // Sizes come from CalendarStyle. All three are 220 high, and the widths add up to 170 + 180 +
    // 220 = 570 pixels, plus the borders.
    legendPanel.setPreferredSize(CalendarStyle.legendPanelSize);
    add(legendPanel, BorderLayout.LINE_START);
    calendarPanel.setPreferredSize(CalendarStyle.datePickerSize);
    add(calendarPanel, BorderLayout.CENTER);
    inputPanel.setPreferredSize(CalendarStyle.hourPanelSize);
    add(inputPanel, BorderLayout.LINE_END);
  }
  /**
   * Get the portion of the calendar viewer panel holding the date picker.
   *
   * @return The panel containing the date picker.
   */
  public DatePickerPanel getCalendarPanel() {
    return calendarPanel;
  }
  /**
   * Get the portion of the calendar viewer panel related to input management.
   *
   * @return The panel containing the input fields.
   */
  public SetHourPanel getInputPanel() {
    return inputPanel;
  }
  /**
   * Get the portion of the calendar viewer panel related to viewing the legend.
   *
   * @return The panel containing the legend.
   */
  public LegendPanel getLegendPanel() {
    return legendPanel;
  }

  /**
   * Forwards update to each child in turn.
   */
  public void update() {
    legendPanel.update();
    calendarPanel.update();
    inputPanel.update();
  }
}

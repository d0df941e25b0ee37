/*
 * Shared constants: the three day colors painted as LegendPanel swatches, and the preferred sizes
 * LowerPanel gives its legend, date picker and hour panels.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Colors and panel sizes of the calendar viewer.
 */
public interface CalendarStyle {
  final static Color regularDayColor = Color.WHITE;

  final static Color editedDayColor = Color.LIGHT_GRAY;
  final static Color nonWorkingDayColor = Color.GRAY;

  final static Dimension legendPanelSize = new Dimension(170, 220);

  final static Dimension datePickerSize = new Dimension(180, 220);

  final static Dimension hourPanelSize = new Dimension(220, 220);
}

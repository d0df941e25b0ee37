/*
 * Gives five look values inherited from UiDefaults a second name each, so code that uses
 * GuiConstants can refer to them under either name.
 */
package com.velranex.projectmgmt.gui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;

import javax.swing.border.Border;

/**
 * The console's names for the look constants of UiDefaults.
 */
public interface GuiConstants extends UiDefaults {

  /**
   * Holds the same Dimension object as buttonSize, so a change made through either name shows in
   * both.
   */
  public static final Dimension BUTTON_SIZE = buttonSize;
  public static final Border LINE_BORDER = lineBorder;
  public static final DateFormat DATE_FORMAT = mediumDateFormat;
  public static final Font LARGE_FONT = defaultFont;
  public static final Color HIGHLIGHT_COLOR = black;
}

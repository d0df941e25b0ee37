/*
 * Shared look constants: a standard button size, 9- and 12-point Dialog fonts, a border color with
 * a line border built from it, a medium date format from ProjectDate, and aliases for four AWT
 * colors.
 */
package com.velranex.projectmgmt.gui.util;

import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public interface UiDefaults {

  public static final Dimension buttonSize = new Dimension(85,28);

  public static final Font smallFont = new Font("Dialog", Font.PLAIN, 9);
  public static final Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

  public static final Color borderColor = new Color(146, 137, 222);
  /**
   * Built from borderColor, so changing that color changes this border too.
   */
  public static final Border lineBorder = BorderFactory.createLineBorder(borderColor);
  public static final DateFormat mediumDateFormat = ProjectDate.getMediumDateFormat();

  public static final Color black = Color.BLACK;
  public static final Color white = Color.WHITE;
  public static final Color gray = Color.GRAY;
  public static final Color lightGray = Color.LIGHT_GRAY;
}

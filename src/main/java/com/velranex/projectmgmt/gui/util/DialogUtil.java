package com.velranex.projectmgmt.gui.util;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class DialogUtil
{

  public static int errorType = 0;
  public static int infoType = 1;
  public static int warningType = 2;
  
  /**
   * Ask a yes/no question.
   * Args:
   *   parentComponent     determines Frame; center of screen if null parent
   *   message:  the question text
   *   title: String that appears in Title bar
   * @return YES/NO, or CLOSED_OPTION if the user closes the dialog
   */
  public static int askYesNo(Component parentComponent, String message, String title)
  {
    return askYesNoWithIcon(parentComponent, message, title, null);
  }

  /**
   * Ask a yes/no question.
   * @return same as askYesNo(), but shows the given ImageIcon in the dialog
   */
  public static int askYesNoWithIcon(Component parentComponent, String message, String title, ImageIcon printIcon)
  {
    // Null options give the standard Yes/No buttons. The result is YES_OPTION, NO_OPTION or
    // CLOSED_OPTION, and a null icon falls back to the look-and-feel question icon.
    int status = JOptionPane.showOptionDialog(parentComponent,
       message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, printIcon, null, null);

    return status;
  }

  /**
   * Unlike askYesNo, this one also offers Cancel, so callers must handle CANCEL_OPTION as well as
   * CLOSED_OPTION.
   */
  public static int askYesNoInfo(Component parentComponent, String message, String title)
  {
    int status = JOptionPane.showOptionDialog(parentComponent,
       message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

    return status;
  }

  /**
   * Modal: blocks the caller until the user dismisses the dialog.
   */
  public static void showError(Component parentComponent, String message, String title)
  {
    JOptionPane.showMessageDialog(parentComponent, message, title, JOptionPane.ERROR_MESSAGE);
  }

  
  public static void showInfo(Component parentComponent, String message, String title)
  {
    JOptionPane.showMessageDialog(parentComponent, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

}

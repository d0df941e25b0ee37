package com.velranex.projectmgmt.gui.util;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The dialog helpers under the names the console uses; the dialogs
 * themselves are those of DialogUtil.
 */
public class ConfirmDialog extends DialogUtil
{
  /**
   * These equal the JOptionPane values, so results compare directly. OK_OPTION is also 0, so OK
   * from dialogOKorC reads as YES.
   */
  public static final int YES = JOptionPane.YES_OPTION;
  public static final int NO = JOptionPane.NO_OPTION;
  public static final int CANCEL = JOptionPane.CANCEL_OPTION;

  public static int dialogYorN(Component parentComponent, String message, String title)
  {
    return askYesNo(parentComponent, message, title);
  }

  public static int dialogYorN(Component parentComponent, String message, String title, ImageIcon icon)
  {
    return askYesNoWithIcon(parentComponent, message, title, icon);
  }

  public static int dialogYorNorC(Component parentComponent, String message, String title)
  {
    return askYesNoInfo(parentComponent, message, title);
  }

  /**
   * Asks OK or Cancel.
   * @return YES (= OK) or CANCEL, CLOSED_OPTION if the user closes the dialog
   */
  public static int dialogOKorC(Component parentComponent, String message, String title)
  {
    return JOptionPane.showConfirmDialog(parentComponent, message, title,
       JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * Asks Yes or Exit.
   * @return YES, NO (= Exit), or CLOSED_OPTION if the user closes the dialog
   */
  public static int dialogYorE(Component parentComponent, String message, String title)
  {
    Object[] options = { "Yes", "Exit" };
    // With custom options, the result is the button index: 0 "Yes" equals YES, 1 "Exit" equals NO,
    // and closing gives -1.
    return JOptionPane.showOptionDialog(parentComponent, message, title,
       JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
  }

  public static void dialogErrorOk(Component parentComponent, String message, String title)
  {
    showError(parentComponent, message, title);
  }

  public static void dialogInfo(Component parentComponent, String message, String title)
  {
    showInfo(parentComponent, message, title);
  }
}

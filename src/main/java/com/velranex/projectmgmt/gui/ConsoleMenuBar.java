/*
 * Builds the console's menu bar in a fixed left-to-right order: File, Edit, View, Tools, Central,
 * Collaborate, Reports, Analysis and Help. It offers close and exit hooks that delegate to
 * ConsoleUtil. On platforms other than Macintosh, horizontal glue pushes Help to the right edge.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.analysis.AnalysisMenu;
import com.velranex.projectmgmt.gui.central.CentralMenu;
import com.velranex.projectmgmt.gui.collaborate.CollaborateMenu;
import com.velranex.projectmgmt.gui.edit.EditMenu;
import com.velranex.projectmgmt.gui.file.FileMenu;
import com.velranex.projectmgmt.gui.help.HelpMenu;
import com.velranex.projectmgmt.gui.reports.ReportsMenu;
import com.velranex.projectmgmt.gui.tools.ToolsMenu;
import com.velranex.projectmgmt.gui.view.ViewMenu;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.beans.PropertyVetoException;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ConsoleMenuBar extends JMenuBar implements ConsoleConstants {

  protected JMenuItem menuItem;

  /**
   * The plugin menu is static, so it is shared by every instance.
   */
  protected static JMenu pluginMenu;

  /**
   * Creates main console menu bar
   */
  ConsoleMenuBar() {

    setOpaque(true);

    add(new FileMenu());
    add(new EditMenu());

    add(new ViewMenu());
    add(new ToolsMenu());

    add(new CentralMenu());

    add(new CollaborateMenu());

    add(new ReportsMenu());
    add(new AnalysisMenu());

    // The glue takes up the spare width, so Help sits at the far right; it is skipped on
    // Macintosh.
    if(!PlatformInfo.isMacintoshPlatform())
      add(Box.createHorizontalGlue());

    add(new HelpMenu());
  }

  /**
   * Closes the menu bar's window unless a listener vetoes the close
   */
  public void close() {

    try {
      // This fires a vetoable "close" change from false to true. A listener that throws
      // PropertyVetoException cancels the close silently.
      fireVetoableChange("close", new Boolean(false),
                         new Boolean(true));
      ConsoleUtil.closeWindow(this);
    }
    catch (PropertyVetoException ve) {}
  }

  public void exit() {
    // Exit closes all windows without first giving listeners a chance to veto.
    ConsoleUtil.closeAllWindows(this);
  }
}

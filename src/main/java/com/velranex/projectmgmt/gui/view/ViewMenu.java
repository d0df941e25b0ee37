/*
 * Builds the View menu: two toolbar visibility checkboxes, chart-switching items with Ctrl+Shift
 * accelerators, a zoom submenu and the arrange-tasks item. Items that other code must reach are
 * kept in static fields, so static methods can toggle them without a menu reference. Those zoom
 * and arrange fields are set only in the constructor, so a ViewMenu must exist before any static
 * method here is called. The zoom submenu shows the check icon on one item at a time: setCheckIcon
 * moves it from lastItem to the new item, and setDynItems picks that item from the first true
 * flag.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.format.ArrangeTasksAction;
import com.velranex.projectmgmt.gui.format.FormatConstants;
import com.velranex.projectmgmt.util.InternalConfig;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Implements a Swing JMenu for the VIEW menu.
 */
public class ViewMenu extends JMenu {

  JPopupMenu popup;
  JTextArea output;
  JScrollPane scrollPane;

  public ViewMenu() {
    super(ConsoleConstants.VIEW_MENU);
    setMnemonic(KeyEvent.VK_V);
    
    // The checkbox's initial selection comes from the saved config when the class loads; the
    // listener reads the selection back each time it is toggled.
    viewToolbarItem.addActionListener(new ViewToolbarAction());
    add(viewToolbarItem);
    
    viewPertToolbarItem.addActionListener(new ViewPertToolbarAction());
    add(viewPertToolbarItem);
    
    add(new JSeparator());

    JMenuItem item;

    item = new JMenuItem(ViewConstants.VIEW_GANTTCHART_ITEM);
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
    item.addActionListener(new ViewGanttChartAction());
    add(item);

    item = new JMenuItem(ViewConstants.VIEW_PERTCHART_ITEM);
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
    item.addActionListener(new ViewPertChartAction());
    add(item);

    item = new JMenuItem(ViewConstants.VIEW_CALENDAR_ITEM);
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
    item.addActionListener(new ViewCalendarAction());
    add(item);

    item = new JMenuItem(ViewConstants.VIEW_RESOURCECHART_ITEM);
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
    item.addActionListener(new ViewResourceAction());
    add(item);
    
    add(new JSeparator());
    JMenu submenu;
    submenu = new JMenu(ViewConstants.VIEW_ZOOM_ITEM);
    
    zoomFitMenu = new JMenuItem("View Entire Project (view only)");
    zoomFitMenu.addActionListener(new ZoomToFitAction());
    submenu.add(zoomFitMenu);
    // This refers to the whole zoom submenu, not the fit item, so enableProjectPreview enables or
    // disables every zoom choice at once.
    projectPreviewMenuItem = submenu;
    
    fiftyMenu = new JMenuItem("50% (view only)");
    fiftyMenu.addActionListener(new Zoom50Action());
    submenu.add(fiftyMenu);
    
    seventyFiveMenu = new JMenuItem("75% (view only)");
    seventyFiveMenu.addActionListener(new Zoom75Action());
    submenu.add(seventyFiveMenu);
    
    fullSizeMenu = new JMenuItem(ViewConstants.VIEW_FULLSIZE);
    fullSizeMenu.addActionListener(new Zoom100Action());
    
    // The image path is resolved relative to the Gui class. Full size starts checked and is
    // recorded as lastItem, so setCheckIcon always has a previous item to clear.
    checkIcon = new ImageIcon(Gui.class.getResource("images/CheckMark.gif"));
    fullSizeMenu.setIcon(checkIcon);
    lastItem = fullSizeMenu;
    submenu.add(fullSizeMenu);
    
    oneHundredFiftyMenu = new JMenuItem("150% (view only)");
    oneHundredFiftyMenu.addActionListener(new Zoom150Action());
    submenu.add(oneHundredFiftyMenu);
    
    twoHundredMenu = new JMenuItem("200% (view only)");
    twoHundredMenu.addActionListener(new Zoom200Action());
    submenu.add(twoHundredMenu);
    
    add(submenu);
    
    add(new JSeparator());
    JMenuItem arrangeTasksItem = new JMenuItem(FormatConstants.FORMAT_ARRANGETASKS_ITEM);
    // In the reader build the item is still shown but is disabled and gets no listener.
    if (! InternalConfig.isReaderVersion()) {
      arrangeTasksItem.addActionListener(new ArrangeTasksAction());
    } else {
      arrangeTasksItem.setEnabled(false);
    }
    add(arrangeTasksItem);
    // Stored statically so enableArrangeMenuItem can toggle it later; constructing another
    // ViewMenu replaces this reference.
    ViewMenu.arrangeMenuItem = arrangeTasksItem;
  }
  
  /**
   * Checks the item for the first true flag in the order 50, 75, 100, 150, 200, fit; if every flag
   * is false, the check stays where it was. For example, (false, true, true, false, false, false)
   * checks only 75%.
   */
  static void setDynItems(
    boolean fifty, boolean seventyfive, boolean fullsize, boolean onefifty, boolean twohundred, boolean zoomfit) {
    if (fifty) {
      setCheckIcon(fiftyMenu);
    } else if (seventyfive) {
      setCheckIcon(seventyFiveMenu);
    } else if (fullsize) {
      setCheckIcon(fullSizeMenu);
    } else if (onefifty) {
      setCheckIcon(oneHundredFiftyMenu);
    } else if (twohundred) {
      setCheckIcon(twoHundredMenu);
    } else if (zoomfit) {
      setCheckIcon(zoomFitMenu);
    }
  }
  
  public static void unzoom() {
    // Runs the full-size item's listener as if the user had clicked it, instead of setting the
    // zoom directly.
    fullSizeMenu.doClick(); // ensure zoom=100%
  }
  
  public static void enableProjectPreview(boolean state) {
    projectPreviewMenuItem.setEnabled(state);
  }
  
  public static void enableArrangeMenuItem(boolean state) {
    arrangeMenuItem.setEnabled(state);
  }
  public static void enableResourceAnnotations(boolean state) {
  }
    
  /**
   * Clears the icon on the previously checked item before setting it on the new one; passing
   * lastItem itself leaves that item checked.
   */
  static void setCheckIcon(JMenuItem menuItem) {
    lastItem.setIcon(null);
    menuItem.setIcon(checkIcon);
    lastItem = menuItem;
  }
  
  static Icon checkIcon;
  static JMenuItem lastItem;
  
  static JMenuItem zoomFitMenu;
  static JMenuItem fullSizeMenu;
  static JMenuItem fiftyMenu;
  static JMenuItem seventyFiveMenu;
  static JMenuItem oneHundredFiftyMenu;
  static JMenuItem twoHundredMenu;

  static JMenuItem projectPreviewMenuItem;
  static JMenuItem arrangeMenuItem;

  /**
   * Created at class initialization, so Gui.getConfig() must already return a config by then; the
   * selection mirrors the saved toolbar setting.
   */
  static JCheckBoxMenuItem viewToolbarItem = new JCheckBoxMenuItem(
    ViewConstants.VIEW_TOOLBAR_ITEM, Gui.getConfig().isShowMainToolbar());

  static JCheckBoxMenuItem viewPertToolbarItem = new JCheckBoxMenuItem(
    ViewConstants.VIEW_PERT_TOOLBAR_ITEM, Gui.getConfig().isShowPertToolbar());
}

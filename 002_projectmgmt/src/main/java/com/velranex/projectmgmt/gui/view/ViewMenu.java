/*
 * Builds the View menu and keeps the zoom submenu's check mark in step with the zoom actions. The
 * constructor fills the static item fields that setDynItems, setCheckIcon, enableProjectPreview
 * and enableArrangeMenuItem use, so a ViewMenu must be built before any of those is called, or
 * they hit null fields. The check mark sits on one zoom item at a time: lastItem records which,
 * and each zoom action moves it through setDynItems.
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

public class ViewMenu extends JMenu {

    /**
     * Shared check-mark image, loaded by the constructor.
     */
    static Icon checkIcon;
    /**
     * Zoom item that currently shows checkIcon; setCheckIcon clears its icon before marking the
     * next one.
     */
    static JMenuItem lastItem;
    JPopupMenu popup;
    JTextArea output;
    JScrollPane scrollPane;
    /**
     * Zoom items are static so setDynItems can reach them from the action classes.
     */
    static JMenuItem zoomFitMenu;
    static JMenuItem fullSizeMenu;
    static JMenuItem fiftyMenu;
    static JMenuItem seventyFiveMenu;
    static JMenuItem oneHundredFiftyMenu;
    static JMenuItem twoHundredMenu;
    static JMenuItem projectPreviewMenuItem;
    static JMenuItem arrangeMenuItem;
    /**
     * Created at class load with its selected state taken from the saved configuration;
     * ViewToolbarAction reads it to decide whether the toolbar is shown.
     */
    static JCheckBoxMenuItem viewToolbarItem = new JCheckBoxMenuItem(ViewConstants.VIEW_TOOLBAR_ITEM, Gui.getConfig().isShowMainToolbar());

    public ViewMenu() {
        super(ConsoleConstants.VIEW_MENU);
        setMnemonic(KeyEvent.VK_V);

        viewToolbarItem.addActionListener(new ViewToolbarAction());
        add(viewToolbarItem);
        this.add(new JSeparator());

        JMenuItem menuItem = new JMenuItem(ViewConstants.VIEW_GANTTCHART_ITEM);
        menuItem.addActionListener(new ViewGanttChartAction());
        add(menuItem);

        // Mnemonic P, with Ctrl+Shift+P as accelerator.
        menuItem = new JMenuItem(ViewConstants.VIEW_PERTCHART_ITEM, KeyEvent.VK_P);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_P, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        menuItem.addActionListener(new ViewPertChartAction());
        add(menuItem);

        menuItem = new JMenuItem(ViewConstants.VIEW_RESOURCECHART_ITEM);
        menuItem.addActionListener(new ViewResourceAction());
        add(menuItem);

        add(new JSeparator());
        JMenu submenu = new JMenu(ViewConstants.VIEW_ZOOM_ITEM);

        zoomFitMenu = new JMenuItem("View Entire Project (view only)");
        zoomFitMenu.addActionListener(new ZoomToFitAction());
        submenu.add(zoomFitMenu);
        // Holds the whole zoom submenu rather than zoomFitMenu, so enableProjectPreview enables or
        // disables every zoom item at once.
        projectPreviewMenuItem = submenu;

        fiftyMenu = new JMenuItem("50% (view only)");
        fiftyMenu.addActionListener(new Zoom50Action());
        submenu.add(fiftyMenu);

        seventyFiveMenu = new JMenuItem("75% (view only)");
        seventyFiveMenu.addActionListener(new Zoom75Action());
        submenu.add(seventyFiveMenu);

        fullSizeMenu = new JMenuItem(ViewConstants.VIEW_FULLSIZE);
        fullSizeMenu.addActionListener(new Zoom100Action());
        // Loaded relative to the Gui class, so the image must sit in an images folder beside it.
        checkIcon = new ImageIcon(Gui.class.getResource("images/CheckMark.gif"));
        fullSizeMenu.setIcon(checkIcon);
        // Full size starts checked; setting lastItem here gives the first setCheckIcon call an
        // item to clear.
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


        menuItem = new JMenuItem(FormatConstants.FORMAT_ARRANGETASKS_ITEM);
        // In the reader version the arrange item stays visible but disabled, with no listener
        // attached.
        if (!InternalConfig.isReaderVersion()) {
            menuItem.addActionListener(new ArrangeTasksAction());
        } else {
            menuItem.setEnabled(false);
        }
        add(menuItem);
        arrangeMenuItem = menuItem;

    }

    /**
     * Only the first true flag is used, checked in the order 50%, 75%, full size, 150%, 200%, zoom
     * to fit. For example Zoom150Action passes true only for onefifty, so the mark moves to
     * oneHundredFiftyMenu. With all flags false the mark stays where it was.
     */
    static void setDynItems(boolean fifty, boolean seventyfive, boolean fullsize, boolean onefifty, boolean twohundred, boolean zoomfit) {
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

    /**
     * Toggles the whole zoom submenu; fails if no ViewMenu has been built yet.
     */
    public static void enableProjectPreview(boolean state) {
        projectPreviewMenuItem.setEnabled(state);
    }

    /**
     * Fails if no ViewMenu has been built yet.
     */
    public static void enableArrangeMenuItem(boolean state) {
        arrangeMenuItem.setEnabled(state);
    }

    public static void enableResourceAnnotations(boolean state) {
        //not implemented yet
    }


    /**
     * Clearing comes first, so passing the item that is already checked leaves it checked.
     */
    static void setCheckIcon(JMenuItem menuItem) {
        lastItem.setIcon(null);
        menuItem.setIcon(checkIcon);
        lastItem = menuItem;
    }
}

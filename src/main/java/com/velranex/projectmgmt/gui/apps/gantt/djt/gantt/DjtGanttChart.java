package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorManager;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorLegendListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Gantt chart component. <br />
 *
 * <p>
 * The GanttChart displays one or more {@link DjtSheet DjtSheet}, each
 * giving access to a DiagramPanel, a Table and a TimeLine.<br />
 *
 * <p>
 * It is possible to have one single {@link DjtSheet DjtSheet} but
 * it is also possible to use one GanttChart with
 * multiple {@link DjtSheet DjtSheet}.
 * This depends on the value of <b>multipleSheets</b>.
 *
 */
public class DjtGanttChart extends JPanel implements DjtColorLegendListener {

	/**
	 * Null when the chart was built for a single sheet; set only by buildLayout in multi-sheet
	 * mode.
	 */
	private JTabbedPane   tabbedPane;
    /**
     * Must be set before buildLayout runs, since buildLayout reads it to decide whether to create
     * the tabbed pane.
     */
    private boolean multipleSheets = true;
    private DjtSheet singleSheet;
    /**
     * Menus this chart last put into the enclosing menu bar, kept so they can be taken out again
     * when another sheet is shown.
     */
    private JMenu[] lastMenusAdded;
    private DjtColorManager colorManager;		
    private boolean isShowingWaitCursor = false;
    private DjtGanttStatusLine statusLine;

    /**
     * Constructs a GanttChart.<br />
     *
     * @param sheets the sheets to add to this Gantt chart
     */
    public DjtGanttChart(DjtSheet[] sheets) {
        // Layout comes first because addSheet relies on the tabbed pane existing. This constructor
        // always uses multi-sheet mode, and addSheet skips null entries.
        buildLayout();

        if (sheets != null) {
            for (DjtSheet sheet : sheets) {
                addSheet(sheet);
            }
        }
    }


    /**
     * Constructs a GanttChart.<br />
     *
     * @param sheet initial sheet to add to the Gantt chart
     * @param multipleSheets <i>true</i> if multiple sheets must be supported
     */
    public DjtGanttChart(DjtSheet sheet, boolean multipleSheets) {
        this.multipleSheets = multipleSheets;
        buildLayout();
        if (sheet != null) addSheet(sheet);
    }


    /**
     * Constructs a GanttChart supporting a single sheet.<br />
     *
     * @param sheet initial sheet to add to the Gantt chart
     */
    public DjtGanttChart(DjtSheet sheet) {
       this(sheet, false);
    }


    /**
     * Constructs an empty GanttChart.
     *
     * @param multipleSheets <i>true</i> if multiple sheets must be supported,
     *                       <i>false</i> if only a single sheet must be supported
     */
    public DjtGanttChart(boolean multipleSheets) {
        this.multipleSheets = multipleSheets;
        buildLayout();
    }


    /**
     * Constructs an empty GanttChart supporting multiple sheets.<br />
     */
    public DjtGanttChart() {
        this(true);
    }


    /**
     * Sets the color manager.<br />
     *
     * @param cm color manager
     */
    public void setColorManager(DjtColorManager cm) {
        colorManager = cm;
        if (colorManager != null) {
            // Registering as a legend listener makes every legend change repaint the chart.
            // Passing null only clears the field.
            colorManager.getColorLegend().addColorLegendListener(this);
        }
    }


    /**
     * Gets the color manager.<br />
     *
     * @return the color manager
     */
    public DjtColorManager getColorManager() {
        return colorManager;
    }


    /**
     * Updates the UI of this component and its subcomponents.
     */
    public void updateUI() {
        super.updateUI();
        if (colorManager != null) {
            colorManager.updateUI();
        }
    }


    /**
     * Sets wait cursor.<br/>
     *
     * @param waitCursor <i>true</i> to show the wait cursor
     */
    public void setWaitCursor(boolean waitCursor) {
        isShowingWaitCursor = waitCursor;
        Component[] compos = getComponents();
        Cursor c = new Cursor(Cursor.WAIT_CURSOR);
        if (!isShowingWaitCursor) {
            c = new Cursor(Cursor.DEFAULT_CURSOR);
        }
        setCursor(c);
        // Every descendant gets the cursor explicitly, so a child with its own cursor still shows
        // the wait cursor.
        applyCursor(compos, c);
    }

    private void applyCursor(Component[] c, Cursor cursor) {
        if (c != null) {
            int n = c.length;
            for (int i = 0; i < n; i++) {
                // Split panes keep their own cursor
                if (!(c[i] instanceof JSplitPane))
                    c[i].setCursor(cursor);
                // Split panes are skipped above, but their children are still visited here.
                if (c[i] instanceof Container) applyCursor(((Container)c[i]).getComponents(), cursor);
            }
        }
    }


    /**
     * Gets wait cursor state.<br/>
     *
     * @return  <i>true</i> if wait cursor is currently displayed
     */
    public boolean isShowingWaitCursor() {
        return isShowingWaitCursor;
    }


    /**
     * Called when a change occurs in the color legend.<br/>
     *
     * @param name name of the category that changed
     * @param category category that changed
     * @param color category's new color
     */
    public void legendChanged(String name, String category, java.awt.Color color) {
        // We are in charge of repainting the diagram panel...
        repaint();
    }


    /**
     * Returns <i>true</i> if multiple sheets are supported,
     * <i>false</i> if only a single sheet is present.<br/>
     *
     * @return  <i>true</i> if multiple sheets are supported.
     */
    public boolean isUsingMultipleSheets() {
        return multipleSheets;
    }


    /**
     * Changes layout depending on multipleSheet value: if several
     * sheets are supported, we use JTabbedPane to display all sheets
     * or we display one single sheet.<br />
     *
     * @param multipleSheets <i>true</i> if multiple sheets must be supported
     */
    public void setMultipleSheets(boolean multipleSheets) {
        // Multi-sheet mode collects every tab, and single mode wraps the current sheet, which may
        // be null. Multi-sheet mode with no tabs leaves this null.
        DjtSheet[] previousSheet = null;
        if (this.multipleSheets) {
            previousSheet = getSheets();
            // Sheets are detached from the old tabbed pane so they can be added to the new layout.
            tabbedPane.removeAll();
        } else {
            previousSheet = new DjtSheet[]{getSheet()};
            singleSheet = getSheet();
            if (singleSheet != null) remove(singleSheet);
        }

        // Remove components
        removeAll();

        // Let's build layout
        this.multipleSheets = multipleSheets;
        buildLayout();

        // OK, we take the previous sheet again
        if (previousSheet != null) {
            // Going to multi-sheet mode, setSheets finds the fresh tabbed pane empty, so nothing
            // is destroyed. Going to single mode, only the first previous sheet is put back, and
            // the rest are not added again.
            if (multipleSheets) {
                setSheets(previousSheet);
            } else {
                addSheet(previousSheet[0]);
            }
        }
        invalidate();
        validate();
        repaint();
    }


    /**
     * Builds GUI.<br/>
     */
    private void buildLayout() {
        setLayout(new BorderLayout());

        // If we must show several tables, let's create the tabbed pane
        if (multipleSheets) {
            tabbedPane = new JTabbedPane();
            add(BorderLayout.CENTER, tabbedPane);

            // Listener to automatically update menu bar
            tabbedPane.addChangeListener(new ChangeListener() {

                /**
                 * Updates menu bar each time we show another
                 * {@link DjtSheet DjtSheet}.
                 */
                public void stateChanged(ChangeEvent changeEvent) {
                    // Runs on every tab selection change, so showing a sheet by selecting its tab
                    // also swaps its menus into the menu bar.
                    updateMenuBar();

                    // Repaint tabbed pane
                    getTabbedPane().repaint();

                    // Give focus to diagram panel
                    if (getDiagramPanel() != null) {
                        getDiagramPanel().requestFocus();
                    }
                }
            });
        }
    }


    /**
     * This method makes sure the menu bar of the enclosing frame or applet
     * is up-to-date given the currently displayed sheet.<br />
     *
     * <p>
     * The JFrame or JApplet of this chart is caught and we get its JMenuBar. Then,
     * the menus previously added are removed and the menus of the current sheet
     * are added.<br />
     *
     */
    public void updateMenuBar() {
        // Does nothing when there is no current sheet, when the chart is not inside a JFrame or
        // JApplet, or when that window has no menu bar. In those cases the menus added before stay
        // in place.
        DjtSheet sheet = getSheet();
        if (sheet != null) {
            Container parent = getParent();
            while (parent != null) {
                if (parent instanceof JFrame || parent instanceof JApplet) break;
                parent = parent.getParent();
            }
            if (parent != null) {

                // We get the menubar from the JFrame or JApplet
                JMenuBar menubar = null;
                if (parent instanceof JFrame) {
                    menubar = ((JFrame)parent).getJMenuBar();
                }
                else if (parent instanceof JApplet) {
                    menubar = ((JApplet)parent).getJMenuBar();
                }

                if (menubar != null) {

                    // Remove previous menus
                    if (lastMenusAdded != null) {
                        int n = lastMenusAdded.length;
                        for (int i = 0; i < n; i++) {
                            menubar.remove(lastMenusAdded[i]);
                        }
                    }

                    // First, let's get the menus
                    JMenu[] menus = sheet.getMenus();
                    if (menus != null) {
                        for (JMenu menu : menus) {
                            menubar.add(menu);
                        }

                        // Now, let's update them
                        for (JMenu menu : menus) {
                            // The menus are refreshed after they are added so they follow the
                            // current look and feel.
                            refreshMenuItem(menu);
                        }
                        lastMenusAdded = menus;
                    }
                    else {
                        lastMenusAdded = null;
                    }

                    // Refresh menu bar
                    menubar.invalidate();
                    menubar.validate();
                    menubar.repaint();
                }
            }
        }
    }


    /**
     * Refreshes the specified menu item.<br/>
     *
     * @param menuItem menu item
     */
    private void refreshMenuItem(JMenuItem menuItem) {
        menuItem.updateUI();
        // A JMenu's sub element is its popup menu, so nested items are reached through the
        // JPopupMenu branch.
        MenuElement[] elements = menuItem.getSubElements();
        if (elements != null) {
            int n = elements.length;
            for (int i = 0; i < n; i++) {
                if (elements[i] instanceof JMenuItem) {
                    refreshMenuItem((JMenuItem)elements[i]);
                }
                else if (elements[i] instanceof JPopupMenu) {
                    MenuElement[] subElements = ((JPopupMenu)elements[i]).getSubElements();
                    if (subElements != null) {
                        int m = subElements.length;
                        for (int j = 0; j < m; j++) {
                            if (subElements[j] instanceof JMenuItem) {
                                refreshMenuItem((JMenuItem)subElements[j]);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Set sheets to this Gantt chart.<br />
     * All current sheets are destroyed first, then the specified
     * sheets are added. If sheets is null, none is added.
     *
     * @param sheets sheet array to set  (can be null)
     */
    public void setSheets(DjtSheet[] sheets) {

        // Destroy all current sheets
        DjtSheet[] oldSheets = getSheets();
        if (oldSheets != null) {
            for (int i = 0; i < oldSheets.length; i++) {
                // Old sheets are destroyed even though the new array may contain some of them
                // again.
                if (multipleSheets) tabbedPane.remove(oldSheets[i]);
                oldSheets[i].destroy();
            }
        }

        // Only accept for Gantt chart that supports multipleSheets
        if (multipleSheets) {
            if (sheets != null) {
                for (DjtSheet sheet : sheets) {
                    addSheet(sheet);
                }
            }
        } else {
            // Only multi-sheet mode accepts a sheet array; single mode ends with
            // IllegalArgumentException.
            throw new IllegalArgumentException(
                    "DjtGanttChart:setSheets():"
                    + "can only be called if Gantt chart can display multiple sheets.");
        }
    }


    /**
     * Returns all sheets of this Gantt chart.
     *
     * @return the sheets of this Gantt chart, null if no sheet
     */
    public DjtSheet[] getSheets() {
        // Returns null rather than an empty array when no tab holds a DjtSheet. Single mode always
        // returns a one-element array, whose element may be null.
        if (multipleSheets) {
            int n = tabbedPane.getTabCount();
            Vector sheets = new Vector(n);
            for (int i = 0; i < n; i++) {
                Component comp = tabbedPane.getComponentAt(i);
                if (comp instanceof DjtSheet) {
                    sheets.addElement(comp);
                }
            }
            n = sheets.size();
            if (n > 0) {
                DjtSheet[] arraySheets = new DjtSheet[n];
                sheets.copyInto(arraySheets);
                return arraySheets;
            }
            else {
                return null;
            }
        }
        else {
            return new DjtSheet[]{singleSheet};
        }
    }


    /**
     * Adds the sheet to this Gantt chart.<br />
     *
     * @param sheet the sheet to add
     */
    public void addSheet(DjtSheet sheet) {
        if (sheet != null) {
            // The back reference is set before the sheet is placed, in both modes.
            sheet.setGanttChart(this);

            if (multipleSheets && tabbedPane != null) {

                // If we already have a sheet with the same name,
                // remove it
                DjtSheet oldSheet = getSheet(sheet.getName());
                if (oldSheet != null) {
                    removeSheet(oldSheet);
                }

                // Add sheet to tabbed pane
                tabbedPane.addTab(sheet.getName(), sheet.getIcon(),
                                  sheet, sheet.getToolTipText());
            }
            else {
                add(BorderLayout.CENTER, sheet);
                singleSheet = sheet;
            }
            updateMenuBar();
        }
    }


    /**
     * Removes the specified sheet from this Gantt chart.<br />
     *
     * @param sheet sheet to remove
     */
    public void removeSheet(DjtSheet sheet) {
        if (sheet != null) {
            if (multipleSheets) {

                // The sheet is destroyed below in both modes, so it must not be reused after
                // removal.
                tabbedPane.remove(sheet);
                tabbedPane.invalidate();
                tabbedPane.validate();
            } else {
                add(BorderLayout.CENTER, new JLabel(Messages.getString("GANTT_CHART_NO_SHEET_DEFINED")));
                if (singleSheet == sheet) singleSheet = null;
            }

            // Finally, destroy sheet
            sheet.destroy();
        }
    }


    /**
     * Removes the sheet having the specified name.<br/>
     *
     * @param sheetName name of sheet to remove
     */
    public void removeSheet(String sheetName) {
        removeSheet(getSheet(sheetName));
    }


    /**
     * Sets the sheet's title.<br />
     *
     * @param sheet sheet whose title must be changed
     * @param title sheet's title
     */
    public void setSheetTitle(DjtSheet sheet, String title) {
        if (sheet != null) setSheetTitle(sheet.getName(), title);
    }


    /**
     * Sets the sheet's title.<br />
     *
     * @param sheetName sheet's name
     * @param title sheet's title
     */
    public void setSheetTitle(String sheetName, String title) {
        if (multipleSheets) {
            // Only the tab title changes, not the sheet's name, so lookups by name still use the
            // old name. Single mode ignores this call.
            int index = indexOfSheet(sheetName);
            if (index != -1) {
                tabbedPane.setTitleAt(index, title);
            }
        }
    }


    /**
     * Sets the sheet's icon.<br />
     *
     * @param sheet sheet whose icon must be changed
     * @param icon sheet's icon
     */
    public void setSheetIcon(DjtSheet sheet, Icon icon) {
        if (sheet != null) setSheetIcon(sheet.getName(), icon);
    }


    /**
     * Sets the sheet's icon.<br />
     *
     * @param sheetName sheet's name
     * @param icon sheet's icon
     */
    public void setSheetIcon(String sheetName, Icon icon) {
        if (multipleSheets) {
            int index = indexOfSheet(sheetName);
            if (index != -1) {
                tabbedPane.setIconAt(index, icon);
            }
        }
    }


    /**
     * Shows the specified sheet.<br />
     * Current sheet is replaced by the specified one.<br />
     *
     * @param sheet sheet to display
     */
    public void showSheet(DjtSheet sheet) {
        if (sheet != null) {

            if (multipleSheets) {
                // JTabbedPane throws IllegalArgumentException when the sheet is not one of its
                // tabs. The explicit menu update below covers single mode and an already-selected
                // tab, where no change event fires.
                tabbedPane.setSelectedComponent(sheet);
            }
            updateMenuBar();
        }
    }


    /**
     * Shows the sheet having the specified name.<br />
     * Current sheet is replaced by specified one.<br />
     *
     * @param sheetName name of sheet to display
     */
    public void showSheet(String sheetName) {
        DjtSheet sheet = getSheet(sheetName);
        if (sheet != null) showSheet(sheet);
    }


    /**
     * Returns the current sheet.<br />
     *
     * @return the current sheet or null if none
     */
    public DjtSheet getSheet() {
        if (multipleSheets) {
            Component comp = tabbedPane.getSelectedComponent();
            if (comp != null && comp instanceof DjtSheet) {
                return (DjtSheet)comp;
            }
            return null;
        }
        return singleSheet;
    }


    /**
     * Returns the sheet having specified name.<br />
     *
     * @param sheetName sheet's name
     * @return the corresponding sheet or null if none
     */
    public DjtSheet getSheet(String sheetName) {
        // In single mode the name is ignored and the single sheet is returned, so
        // removeSheet(String) then removes it whatever name is given.
        if (multipleSheets) {
            int index = indexOfSheet(sheetName);
            if (index != -1) {
                Component comp = tabbedPane.getComponentAt(index);
                if (comp instanceof DjtSheet) {
                    return (DjtSheet)comp;
                }
            }
            return null;
        }
        return singleSheet;
    }


    /**
     * Uses the tabbed pane, so it is only valid in multi-sheet mode. A null name matches a sheet
     * whose name is null, and the first match wins.
     */
    private int indexOfSheet(String sheetName) {
        int n = tabbedPane.getTabCount();
        for (int i = 0; i < n; i++) {
            Component comp = tabbedPane.getComponentAt(i);
            if (comp instanceof DjtSheet
                    && (sheetName == null ? comp.getName() == null : sheetName.equals(comp.getName()))) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Gets the timeline of the selected sheet.<br/>
     *
     * @return the timeline of the selected sheet.
     */
    public DjtTimeLine getTimeLine() {
        DjtSheet sheet = getSheet();
        if (sheet != null) {
            return sheet.getTimeLine();
        }
        return null;
    }


    /**
     * Gets the diagram panel of the selected sheet.<br/>
     *
     * @return the diagram panel of the selected sheet.
     */
    public DjtDiagramPanel getDiagramPanel() {
        DjtSheet sheet = getSheet();
        if (sheet != null) {
            return sheet.getDiagramPanel();
        }
        return null;
    }


    /**
     * Gets the table of the selected sheet.<br/>
     *
     * @return the table of the selected sheet.
     */
    public DjtTable getTable() {
        DjtSheet sheet = getSheet();
        if (sheet != null) {
            return sheet.getTable();
        }
        return null;
    }


    /**
     * Gets the tabbed pane.<br/>
     *
     * @return the tabbed pane.
     */
    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }


    /**
     * Sets the status line (or status bar).<br/>
     *
     * @param statusLine status line for this Gantt chart.
     */
    public void setStatusLine(DjtGanttStatusLine statusLine) {
        this.statusLine = statusLine;
        // The status line must not be null; it gets linked back to this chart right away.
        this.statusLine.setGanttChart(this);
    }

    
    /**
     * Returns the status line (or status bar).<br/>
     * 
     * @return the status line.
     */
    public DjtGanttStatusLine getStatusLine() {
    	return statusLine;
    }

    
    /**
     * Sets the status text shown in the status line, if any.<br/>
     *
     * @param status        the status' string
     */
    public void setStatus(String status) {
    	// The flag reaches the status line's warning parameter: true shows the warning icon and
    	// beeps.
    	setStatus(status, false);
    }


    /**
     * Sets the status text shown in the status line, if any.<br/>
     *
     * @param status the status' string
     * @param waitForKey flag passed on to the status line
     */
    public void setStatus(String status, boolean waitForKey) {
        if (statusLine != null) {
            statusLine.setStatus(status, waitForKey);
        }
    }


    /**
     * Sets the progress bar state of the status line, if any.<br/>
     *
     * @param position  position of progress bar indicator.
     * @param min       minimum value for position.
     * @param max       maximum value for position.
     */
    public void setProgress(int position, int min, int max) {
        if (statusLine != null) {
            statusLine.setProgress(position, min, max);
        }
    }
}

/*
 * Shows Gantt diagrams in a split pane: a table of diagram rows on the left, and on the right a
 * time line above a diagram panel, with scroll bars, zoom and navigation buttons and a zoom-level
 * adjuster. Every constructor ends in initialize, which builds the time line, table and diagram
 * panel through overridable create hooks. It then ties the vertical bar to the table and the
 * horizontal bar to the time line, and lays out the right side with RightPanel. Diagrams are bound
 * to this sheet's time line and diagram panel before the table receives them. Entry queries then
 * walk the diagram panel's diagrams and flatten their arrays. Highlighting runs on a
 * DjtHighlightThread that calls back into onOff, and print tiles the table, time line and diagram
 * panel across pages.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorManager;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtComponent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorLegendListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAbstractAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtBorder;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableAdapter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtHighlightThread;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtHighlightable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtTimeRange;
import com.velranex.projectmgmt.gui.util.ComponentPrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The sheet is itself a highlightable so the highlight thread can drive repaints through onOff, a
 * legend listener so colour changes repaint it, and a Printable so it can be sent to a printer job
 * directly.
 */
public class DjtSheet extends JSplitPane implements DjtHighlightable, DjtColorLegendListener, Printable {

    private RightPanel right;
    private DjtComponent left;
    private DjtTimeLine timeLine;
    private DjtTable table;
    private DjtDiagramPanel diagramPanel;
    private String name;
    private JScrollBar hBar;
    private JScrollBar vBar;
    private Icon icon;
    private DjtGanttChart gc; //Can be null!!
    private boolean automaticResize = true;
    /**
     * Entries to blink; they are copied into each new highlight thread, and the list is kept even
     * while no thread runs.
     */
    private Vector highlightedEntries = new Vector();
    /**
     * Delay and duration of the last started highlight, so setHighlightedEntries can restart the
     * thread with the same timing; the defaults match setHighlight(boolean).
     */
    private int highlightDelay = 400;
    private int highlightDuration = -1;
    /**
     * Only stored and handed back by getMenus; the sheet does not install them anywhere itself.
     */
    private JMenu[] menus = null;
    /**
     * Created on the first addAction and set back to null when the last action is removed, so
     * getActions returns null rather than an empty array.
     */
    private Vector actions;
    private DjtHighlightThread highlightThread;
    private DjtDropInterface dropInterface;
    /**
     * Both listener lists are created lazily; the fire methods do nothing while they are still
     * null.
     */
    private Vector dropListener;
    private Vector resizeListener;
    /**
     * Mirrors the last setWaitCursor call; the cursors themselves are set on the child components.
     */
    private boolean isShowingWaitCursor = false;
    private DjtColorManager colorManager;
    /**
     * Kept so initialize can give it the same border as the scroll bar panels.
     */
    private Substitute scrollBarSubstitute;

    /**
     * Calendar form: initialize receives zero start and end units, so createTimeLine builds the
     * range from the two calendars.
     */
    public DjtSheet(
        String name,
        Icon icon,
        DjtDiagram[] diagrams,
        Calendar startCalendar,
        Calendar endCalendar,
        long unitSize) {
        // JSplitPane must be constructed first; true turns on continuous layout, so the sides
        // redraw while the divider is dragged.
        super(JSplitPane.HORIZONTAL_SPLIT, true);
        initialize(
            name, icon, diagrams, startCalendar, endCalendar, 0, 0, unitSize);
    }

    /**
     * Unit form: passing null calendars makes createTimeLine start the range at the current date
     * and derive its length from the units.
     */
    public DjtSheet(
        String name,
        Icon icon,
        DjtDiagram[] diagrams,
        long startUnit,
        long endUnit,
        long unitSize) {
        super(JSplitPane.HORIZONTAL_SPLIT, true);
        initialize(name, icon, diagrams, null, null, startUnit, endUnit, unitSize);
    }

    public DjtSheet(
        String name,
        DjtDiagram[] diagrams,
        Calendar startCalendar,
        Calendar endCalendar,
        long unitSize) {
        this(name, null, diagrams, startCalendar, endCalendar, unitSize);
    }

    public DjtSheet(
        String name,
        DjtDiagram[] diagrams,
        long startUnit,
        long endUnit,
        long unitSize) {
        this(name, null, diagrams, startUnit, endUnit, unitSize);
    }

    public DjtSheet(
        String name,
        Icon icon,
        Calendar startCalendar,
        Calendar endCalendar,
        long unitSize) {
        this(name, icon, null, startCalendar, endCalendar, unitSize);
    }

    public DjtSheet(String name, Icon icon, long startUnit, long endUnit, long unitSize) {
        this(name, icon, null, startUnit, endUnit, unitSize);
    }

    public DjtSheet(String name, Calendar startCalendar, Calendar endCalendar, long unitSize) {
        this(name, null, null, startCalendar, endCalendar, unitSize);
    }

    public DjtSheet(String name, long startUnit, long endUnit, long unitSize) {
        this(name, null, null, startUnit, endUnit, unitSize);
    }

    /**
     * Defaults of 0 to 240 units at size 24 give, through createTimeLine, a range of (240 - 0) /
     * 24 = 10 days starting now.
     */
    public DjtSheet(String name, DjtDiagram[] diagrams) {
        this(name, diagrams, 0, 240, 24);
    }

    public DjtSheet(String name) {
        this(name, null, null, 0, 240, 24);
    }

    /**
     * Stops highlighting and real-time monitoring and detaches the actions from this sheet.
     */
    public void destroy() {
        // The thread is ended and emptied so it no longer calls back into this sheet or its
        // entries.
        DjtHighlightThread thread = getHighlightThread();
        if(thread != null) {
            thread.terminate();
            thread.setHighlightables((DjtHighlightable[]) null);
        }

        // Real-time monitoring is switched off so the time line stops updating itself after the
        // sheet is gone.
        if(timeLine != null)
            timeLine.setRealTimeMonitoring(false, 1000);

        // Each DjtAbstractAction loses its sheet, but the actions stay in the list and can still
        // be read with getActions.
        if(actions != null) {
            Action action;
            for(int i = 0; i < actions.size(); i++) {
                action = (Action) actions.elementAt(i);
                if(action instanceof DjtAbstractAction)
                    ((DjtAbstractAction) action).setSheet(null);
            }
        }
    }

    /**
     * A DjtAbstractAction is told its sheet here; plain Swing actions are only stored.
     */
    public void addAction(Action action) {
        if(actions == null)
            actions = new Vector();
        actions.addElement(action);
        if(action instanceof DjtAbstractAction)
            ((DjtAbstractAction) action).setSheet(this);
    }

    /**
     * The removed action keeps its sheet reference; only destroy clears it.
     */
    public void removeAction(Action action) {
        if(actions != null) {
            actions.removeElement(action);
            if(actions.size() == 0)
                actions = null;
        }
    }

    /**
     * Returns a fresh array in the order the actions were added, so callers can change it freely;
     * null when there are none.
     */
    public Action[] getActions() {
        if(actions != null) {
            Action[] array = new Action[actions.size()];
            actions.copyInto(array);
            return array;
        }
        return null;
    }

    /**
     * Registers the sheet with the manager's legend so legendChanged repaints it; passing null
     * only drops the sheet's own manager, and getColorManager then falls back to the chart's.
     */
    public void setColorManager(DjtColorManager manager) {
        this.colorManager = manager;
        if(manager != null)
            manager.getColorLegend().addColorLegendListener(this);
    }

    /**
     * The cursor is pushed down the whole component tree, because a cursor set only on the split
     * pane would be overridden by children that have their own. NavButton reads this cursor and
     * ignores clicks while it is the wait cursor.
     */
    public void setWaitCursor(boolean isWaiting) {
        this.isShowingWaitCursor = isWaiting;
        Component[] components = getComponents();
        Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
        if(!isWaiting)
            cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        applyCursor(components, cursor);
    }

    /**
     * Depth first: each component gets the cursor, then its children do, so every nested Swing
     * component inside the table and right panel is reached.
     */
    private void applyCursor(Component[] components, Cursor cursor) {
        if(components != null) {
            int length = components.length;
            for(int i = 0; i < length; i++) {
                components[i].setCursor(cursor);
                if(components[i] instanceof Container)
                    applyCursor(((Container) components[i]).getComponents(), cursor);
            }
        }
    }

    public boolean isShowingWaitCursor() {
        return isShowingWaitCursor;
    }

    /**
     * A manager set on the sheet wins over the chart's; with neither present the result is null.
     */
    public DjtColorManager getColorManager() {
        if(colorManager != null)
            return colorManager;
        if(gc != null)
            return gc.getColorManager();
        return null;
    }

    public void legendChanged(String field, String type, Color newColor) {
        repaint();
    }

    /**
     * JSplitPane's constructor calls updateUI before the fields are assigned, so colorManager can
     * still be null here and must be checked.
     */
    public void updateUI() {
        super.updateUI();
        if(colorManager != null)
            colorManager.updateUI();
    }

    public void setMenus(JMenu[] menus) {
        this.menus = menus;
    }

    public JMenu[] getMenus() {
        return menus;
    }

    public void addDropListener(DjtDropListener listener) {
        if(dropListener == null)
            dropListener = new Vector();
        dropListener.addElement(listener);
    }

    public void removeDropListener(DjtDropListener listener) {
        if(dropListener != null)
            dropListener.removeElement(listener);
    }

    /**
     * Listeners are told in the order they were added; the count is read once before the loop.
     */
    protected void fireDropEvent(DjtDropEvent e) {
        if(dropListener != null) {
            int num = dropListener.size();
            for(int i = 0; i < num; i++)
                ((DjtDropListener) dropListener.elementAt(i)).dropEvent(e);
        }
    }

    public void addResizeListener(DjtResizeListener listener) {
        if(resizeListener == null)
            resizeListener = new Vector();
        resizeListener.addElement(listener);
    }

    public void removeResizeListener(DjtResizeListener listener) {
        if(resizeListener != null)
            resizeListener.removeElement(listener);
    }

    protected void fireResizeEvent(DjtResizeEvent e) {
        if(resizeListener != null) {
            int num = resizeListener.size();
            for(int i = 0; i < num; i++)
                ((DjtResizeListener) resizeListener.elementAt(i)).resizeEvent(e);
        }
    }

    /**
     * Uses a 400 ms blink delay and a lifetime of -1, the same values the highlight fields start
     * with.
     */
    public void setHighlight(boolean on) {
        setHighlight(on, 400, -1);
    }

    /**
     * The duration argument goes to the thread's delay and lifetime goes to the thread's duration,
     * and both are remembered for later restarts.
     */
    public void setHighlight(boolean on, int duration, int lifetime) {
        // Any running thread is switched off and ended first, so at most one highlight thread
        // works at a time; turning highlighting off needs nothing more.
        if(highlightThread != null) {
            highlightThread.switchOff();
            highlightThread.terminate();
        }
        if(on) {
            int size = highlightedEntries.size();
            // With no entries no new thread starts, and highlightThread keeps pointing at the
            // ended one.
            if(size > 0) {
                DjtHighlightable[] highlightables = new DjtHighlightable[size];
                highlightedEntries.copyInto(highlightables);
                highlightThread = new DjtHighlightThread();
                highlightThread.setHighlightables(highlightables);
                highlightThread.setDuration(lifetime);
                highlightThread.setDelay(duration);
                // The sheet joins as a highlightable so the thread calls onOff, which lets the
                // diagram panel paint the highlight in one pass.
                highlightThread.addHighlightable(this);
                highlightThread.start();
                this.highlightDelay = duration;
                this.highlightDuration = lifetime;
            }
        }
    }

    /**
     * Called by the highlight thread for each blink; the flag is not consulted, because the
     * diagram panel decides how the entries look.
     */
    public void onOff(boolean ON) {
        //Dont bother actually highlighting those entries.
        //instead, ask the diagram panel to do it.
        if(diagramPanel != null)
            diagramPanel.highlight();
    }

    /**
     * An entry added while a thread is running joins that thread at once, without a restart.
     */
    public void addHighlightedEntry(DjtDiagramEntry entry) {
        if(highlightThread != null)
            highlightThread.addHighlightable(entry);
        highlightedEntries.addElement(entry);
    }

    public void removeHighlightedEntry(DjtDiagramEntry entry) {
        if(highlightThread != null)
            highlightThread.removeHighlightable(entry);
        highlightedEntries.removeElement(entry);
    }

    /**
     * Replaces the whole list; a running thread is restarted so it picks up the new entries with
     * the remembered delay and duration.
     */
    public void setHighlightedEntries(DjtDiagramEntry[] entries) {
        if(entries != null) {
            highlightedEntries.removeAllElements();
            for(int i = 0; i < entries.length; i++)
                highlightedEntries.addElement(entries[i]);
            if(highlightThread != null)
                setHighlight(true, highlightDelay, highlightDuration);
        }
        else {
            highlightedEntries.removeAllElements();
            if(highlightThread != null) {
                highlightThread.switchOff();
                highlightThread.terminate();
            }
        }
    }

    /**
     * Reads the running thread rather than the stored list, so it leaves out the sheet itself and
     * anything that is not a diagram entry; null when no thread exists or nothing matches.
     */
    public DjtDiagramEntry[] getHighlightedEntries() {
        if(highlightThread != null) {
            DjtHighlightable[] highlightables = highlightThread.getHighlightables();
            Vector vector = new Vector();
            for(int i = 0, size = highlightables.length; i < size; i++)
                if(highlightables[i] instanceof DjtDiagramEntry)
                    vector.addElement(highlightables[i]);
            int size = vector.size();
            if(size > 0) {
                DjtDiagramEntry[] entries = new DjtDiagramEntry[size];
                vector.copyInto(entries);
                return entries;
            }
        }
        return null;
    }

    public DjtHighlightThread getHighlightThread() {
        return highlightThread;
    }

    public void setDropInterface(DjtDropInterface handler) {
        this.dropInterface = handler;
    }

    public DjtDropInterface getDropInterface() {
        return dropInterface;
    }

    //The create Xxx() methods are hooks for subclasses; they are only called during initialization.

    protected DjtTimeLine createTimeLine(
        Calendar startCalendar,
        Calendar endCalendar,
        long startUnit,
        long endUnit,
        long unitMillis) {
        DjtTimeLine timeLine;
        // With a start calendar the unit arguments are ignored entirely.
        if(startCalendar != null)
            timeLine = new DjtTimeLine(startCalendar, endCalendar, unitMillis);
        else {
            // Without calendars the range starts now and spans (endUnit - startUnit) / unitMillis
            // days, truncated to int; for 0, 240, 24 that is 10 days, and a unitMillis of zero
            // throws ArithmeticException.
            Calendar calendar = Calendar.getInstance();
            Calendar end = (Calendar) calendar.clone();
            end.add(Calendar.DAY_OF_YEAR, (int) ((endUnit - startUnit) / unitMillis));
            timeLine = new DjtTimeLine(calendar, end, unitMillis);
        }
        return timeLine;
    }

    protected DjtTable createTable() {
        return new DjtTable(false);
    }

    /**
     * Hook for subclasses; the panel receives the same time line and table the sheet keeps, so
     * both sides scroll and zoom together.
     */
    protected DjtDiagramPanel createDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet) {
        return new DjtDiagramPanel(timeLine, table, sheet);
    }

    private void initialize(
        String name,
        Icon icon,
        DjtDiagram[] diagrams,
        Calendar startCalendar,
        Calendar endCalendar,
        long startUnit,
        long endUnit,
        long unitMillis) {

        // The name doubles as the tooltip; setName changes only the name field later, not this
        // tooltip.
        setToolTipText(name);
        this.name = name;
        setOneTouchExpandable(true); //A small arrow opens/closes the left side

        // The time line must exist first: the table height, the diagram panel and the
        // TimeLineAdjuster all read it.
        timeLine = createTimeLine(startCalendar, endCalendar, startUnit, endUnit, unitMillis);
        timeLine.setSheet(this);

        table = createTable();
        table.setSheet(this);

        // Built after the time line and table because it draws against both of them.
        diagramPanel = createDiagramPanel(timeLine, table, this);
        this.icon = icon;

        // Created only after timeLine is set, since its constructor registers itself on
        // getTimeLine().
        TimeLineAdjuster adjuster = new TimeLineAdjuster();

        hBar = new JScrollBar(JScrollBar.HORIZONTAL);
        vBar = new JScrollBar(JScrollBar.VERTICAL);

        DjtComponent vPanel = new DjtComponent();
        DjtComponent hPanel = new DjtComponent();

        vPanel.setLayout(new BorderLayout());
        hPanel.setLayout(new BorderLayout());

        vPanel.add(BorderLayout.CENTER, vBar);
        hPanel.add(BorderLayout.CENTER, hBar);

        // One border instance is shared by both scroll bar panels and the placeholder below the
        // table, so all three edges look the same.
        DjtBorder lineBorder = new DjtBorder(true);
        lineBorder.setBorderInsets(new Insets(0, 0, 0, 0));
        hPanel.setBorder(lineBorder);
        vPanel.setBorder(lineBorder);

        // The table's header gets the same height as the time line, so the first table row lines
        // up with the first diagram row.
        table.setCategoriesHeight(timeLine.getSize().height);
        // When automatic resizing is on, any change to the table's entries or categories moves the
        // divider to the table's preferred width; equal values are skipped to avoid needless
        // relayouts.
        table.addTableListener(new DjtTableAdapter() {
            public void tableEntriesChange(DjtTableEntry[] entries) {
                resizeDivider();
            }

            public void tableCategoriesChange(DjtCategory[] categories) {
                resizeDivider();
            }

            private void resizeDivider() {
                if(isAutomaticResizing()) {
                    int width = getTable().getPreferredSize().width;
                    if(getDividerLocation() != width)
                        setDividerLocation(width);
                }
            }
        });
        // Left side: the table fills the centre and the placeholder sits below it, taking the
        // height of the horizontal scroll bar panel so table rows and diagram rows stay level.
        left = new DjtComponent();
        left.setBorder(null);
        left.setLayout(new BorderLayout());
        left.add(BorderLayout.CENTER, table);
        left.add(
            BorderLayout.SOUTH,
            scrollBarSubstitute = new Substitute(hPanel));
        scrollBarSubstitute.setBorder(lineBorder);

        setLeftComponent(left);
        // The vertical bar scrolls the table's rows and the horizontal bar scrolls the time line;
        // the diagram panel follows both through the shared table and time line.
        table.setScrollBar(vBar);
        timeLine.setScrollBar(hBar);

        setRightComponent(right = new RightPanel(diagramPanel, hPanel, vPanel, timeLine, adjuster));
        table.addTableListener(new DjtTableAdapter() {
            public void tableEntriesChange(DjtTableEntry[] entries) {
                resizeDivider();
            }

            public void tableCategoriesChange(DjtCategory[] categories) {
                resizeDivider();
            }

            private void resizeDivider() {
                if(isAutomaticResizing()) {
                    int width = getTable().getPreferredSize().width;
                    if(getDividerLocation() != width)
                        setDividerLocation(width);
                }
            }
        });
        // Diagrams are set only after every panel is wired, so each diagram can be bound to the
        // finished time line and diagram panel; null leaves the table empty.
        setDiagrams(diagrams);
        resetToPreferredSizes();
    }

    /**
     * Does nothing while the right panel does not exist yet.
     */
    public void repaintTimeLineAndDiagramPanel() {
        if (right != null) {
            right.repaintScrollAreaPanel();
        }
    }

    /**
     * Table and diagram panel get the same pair of colours so a table row and its diagram row
     * share a background.
     */
    public void setAlternatingRowColors(Color oddColor, Color evenColor) {
        table.setTableBackground(oddColor, evenColor);
        diagramPanel.setPanelBackground(oddColor, evenColor);
    }

    public void setAutomaticResize(boolean on) {
        automaticResize = on;
    }

    public boolean isAutomaticResizing() {
        return automaticResize;
    }

    /**
     * Needs at least two selected entries; with fewer, a status message is shown when the sheet
     * belongs to a chart, and nothing happens otherwise.
     */
    public void alignEntriesLeft() {
        DjtDiagramEntry[] entries = getSelectedEntries();
        if(entries != null && entries.length > 1) {
            // Finds the earliest start of the selection; each entry then keeps its length and
            // moves to start there. Example: [5,8] and [2,10] give start 2, so the first becomes
            // [2,5] and the second stays [2,10].
            long start = Long.MAX_VALUE;
            long end = Long.MIN_VALUE;
            long steps = 0;
            int num = entries.length;
            for(int i = 0; i < num; i++) {
                start = Math.min(entries[i].startUnit, start);
                end = Math.max(entries[i].endUnit, end);
            }
            steps = start + (end - start) / 2;
            for(int i = 0; i < num; i++) {
                long diff = entries[i].endUnit - entries[i].startUnit;
                long oldStart = entries[i].startUnit;
                entries[i].setStartUnit(start);
                entries[i].setEndUnit(start + diff);
                // The drop interface may refuse the new place, in which case the entry goes back
                // to its old span.
                handOnAligned(entries[i], oldStart, oldStart + diff);
            }
            // One repaint after all entries moved, rather than one per entry.
            diagramPanel.repaint();
        }
        else if(gc != null)
            gc.setStatus(Messages.formatString("SHEET_SELECT_TWO_ENTRIES", Messages.getString("SHEET_ALIGN_LEFT")), true);
    }

    /**
     * Finds the latest end of the selection; each entry keeps its length and moves to end there.
     * Example: [5,8] and [2,10] give end 10, so the first becomes [7,10] and the second is
     * unchanged.
     */
    public void alignEntriesRight() {
        DjtDiagramEntry[] entries = getSelectedEntries();
        if(entries != null && entries.length > 1) {
            long start = Long.MAX_VALUE;
            long end = Long.MIN_VALUE;
            long steps = 0;
            int num = entries.length;
            for(int i = 0; i < num; i++) {
                start = Math.min(entries[i].startUnit, start);
                end = Math.max(entries[i].endUnit, end);
            }
            steps = start + (end - start) / 2;
            for(int i = 0; i < num; i++) {
                long diff = entries[i].endUnit - entries[i].startUnit;
                long oldStart = entries[i].startUnit;
                // The end is set before the start, the reverse of alignEntriesLeft.
                entries[i].setEndUnit(end);
                entries[i].setStartUnit(end - diff);
                handOnAligned(entries[i], oldStart, oldStart + diff);
            }
            diagramPanel.repaint();
        }
        else if(gc != null)
            gc.setStatus(Messages.formatString("SHEET_SELECT_TWO_ENTRIES", Messages.getString("SHEET_ALIGN_RIGHT")), true);
    }

    //An aligned entry has been dropped at a new place: the drop interface takes it there or turns it down, as for a moved entry.
    private void handOnAligned(DjtDiagramEntry entry, long oldStart, long oldEnd) {
        // Only entries whose start really changed are offered to the drop interface, with both
        // unit and exact times; without a drop interface every aligned position stays.
        if(dropInterface != null && entry.startUnit != oldStart
                && !dropInterface.isGoodDrop(entry, entry.getDiagram(), entry.startUnit, entry.endUnit, timeLine.getExactTime(entry.startUnit), timeLine.getExactTime(entry.endUnit)))
            entry.setValues(oldStart, oldEnd);
    }

    /**
     * The chart, when present, gets the new icon so its view of this sheet matches.
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
        if(gc != null)
            gc.setSheetIcon(this, icon);
    }

    public Icon getIcon() {
        return icon;
    }

    public JScrollBar getHorizontalScrollBar() {
        return hBar;
    }

    public JScrollBar getVerticalScrollBar() {
        return vBar;
    }

    public void hideNavigationControls() {
        right.hideNavigationControls();
    }

    public void hideTimeLineAdjuster() {
        right.hideTimeLineAdjuster();
    }

    /**
     * Overrides Component.getName with the sheet's own title field.
     */
    public String getName() {
        return name;
    }

    /**
     * The chart is told first, then the field changes; the tooltip set in initialize keeps the old
     * name.
     */
    public void setName(String title) {
        if(gc != null)
            gc.setSheetTitle(this, title);
        this.name = title;
    }

    /**
     * The diagram panel gets the same chart reference, which may be null.
     */
    protected void setGanttChart(DjtGanttChart gc) {
        this.gc = gc;
        diagramPanel.setGanttChart(gc);
    }

    public DjtGanttChart getGanttChart() {
        return gc;
    }

    /**
     * Each non-null diagram is bound to this sheet's time line and diagram panel before the table
     * takes the array; null elements are skipped for binding but still passed on, and a null array
     * empties the table.
     */
    public void setDiagrams(DjtDiagram[] diagrams) {
        if(diagrams != null) {
            int num = diagrams.length;
            for(int i = 0; i < num; i++)
                if(diagrams[i] != null) {
                    diagrams[i].setTimeLine(timeLine);
                    diagrams[i].setDiagramPanel(diagramPanel);
                }
            table.setEntries(diagrams);
        }
        else
            table.setEntries(null);
        repaint();
    }

    /**
     * Same binding as setDiagrams, but the entries are appended, and no repaint is requested here.
     */
    public void addDiagrams(DjtDiagram[] diagrams) {
        if(diagrams != null) {
            int num = diagrams.length;
            for(int i = 0; i < num; i++)
                if(diagrams[i] != null) {
                    diagrams[i].setTimeLine(timeLine);
                    diagrams[i].setDiagramPanel(diagramPanel);
                }
            table.addEntries(diagrams);
        }
    }

    /**
     * Null is ignored; otherwise the diagram goes through addDiagrams as a one-element array.
     */
    public void addDiagram(DjtDiagram diagram) {
        if(diagram != null) {
            DjtDiagram[] diagrams = new DjtDiagram[1];
            diagrams[0] = diagram;
            addDiagrams(diagrams);
        }
    }

    /**
     * Binds like addDiagrams, then lets the table insert the diagrams at the given position.
     */
    public void addDiagramsAt(DjtDiagram[] diagrams, int index) {
        if(diagrams != null) {
            int num = diagrams.length;
            for(int i = 0; i < num; i++)
                if(diagrams[i] != null) {
                    diagrams[i].setTimeLine(timeLine);
                    diagrams[i].setDiagramPanel(diagramPanel);
                }
            table.addEntriesAt(diagrams, index);
        }
    }

    public void removeDiagram(DjtDiagram diagram) {
        removeDiagram(diagram, true);
    }

    /**
     * With destroyEntries false the diagram's entries are left alive and only the row is removed.
     */
    public void removeDiagram(DjtDiagram diagram, boolean destroyEntries) {
        if(diagram != null) {
            if(destroyEntries)
                destroyDiagramEntries(diagram);
            table.removeEntry(diagram);
            table.repaint();
        }
    }

    /**
     * Destroys the entries of the diagram and, recursively, of all its children; each child is
     * cast to DjtDiagram, so a child of another type throws ClassCastException.
     */
    private void destroyDiagramEntries(DjtDiagram diagram) {
        DjtDiagramEntry[] entries;
        entries = diagram.getEntries();
        if(entries != null)
            for(DjtDiagramEntry entrie : entries)
                entrie.destroy();

        DjtTableEntry[] childs;
        childs = diagram.getChildren();
        if(childs != null)
            for(DjtTableEntry child : childs)
                destroyDiagramEntries((DjtDiagram) child);
    }

    /**
     * Looks the diagram up by name; its entries are not destroyed and no repaint is requested.
     */
    public void removeDiagram(String name) {
        if(name != null) {
            DjtTableEntry entry = table.getEntry(name);
            table.removeEntry(entry);
        }
    }

    /**
     * Clears the table only; entries of the removed diagrams are not destroyed.
     */
    public void removeAllDiagrams() {
        table.setEntries(null);
    }

    public DjtDiagram[] getDiagrams() {
        return diagramPanel.getDiagrams();
    }

    /**
     * A negative index or one past the end yields null.
     */
    public DjtDiagram getDiagramAt(int index) {
        DjtDiagram diagram = null;
        if(index >= 0) {
            DjtDiagram[] diagrams = diagramPanel.getDiagrams();
            if(diagrams.length > index)
                diagram = diagrams[index];
        }
        return diagram;
    }

    public int getDiagramCount() {
        DjtDiagram[] diagrams = getDiagrams();
        if(diagrams != null)
            return diagrams.length;
        return 0;
    }

    /**
     * The table entry found by name is cast to DjtDiagram; null when no entry has that name.
     */
    public DjtDiagram getDiagram(String name) {
        DjtTableEntry entry = table.getEntry(name);
        if(entry != null)
            return (DjtDiagram) entry;
        else
            return null;
    }

    /**
     * System.arraycopy checks each element's type, so a selected table entry that is not a
     * DjtDiagram throws ArrayStoreException.
     */
    public DjtDiagram[] getSelectedDiagrams() {
        DjtTableEntry[] entries = table.getSelectedEntries();
        if(entries != null) {
            DjtDiagram[] diagrams = new DjtDiagram[entries.length];
            System.arraycopy(entries, 0, diagrams, 0, entries.length);
            return diagrams;
        }
        else
            return null;
    }

    /**
     * Two passes: first collect each diagram's array and the total count, then copy into one array
     * of exactly that size, in diagram order. Example: diagrams with 3 and 2 entries give 5
     * entries, the first 3 from the first diagram. No entries gives an empty array; null only when
     * the panel has no diagram array.
     */
    public DjtDiagramEntry[] getEntries() {
        DjtDiagram[] diagrams = diagramPanel.getDiagrams();
        if(diagrams != null) {
            Vector vector = new Vector(100);
            DjtDiagramEntry[] subEntries;
            int numEntries = 0;
            //Collect all the entries...
            for(DjtDiagram diagram : diagrams) {
                subEntries = diagram.getEntries();
                if(subEntries != null) {
                    vector.addElement(subEntries);
                    numEntries += subEntries.length;
                }
            }
            //Build an array with the entries...
            DjtDiagramEntry[] array = new DjtDiagramEntry[numEntries];
            int count = 0;
            int size = vector.size();
            DjtDiagramEntry[] source;
            for(int i = 0; i < size; i++) {
                source = (DjtDiagramEntry[]) vector.elementAt(i);
                for(int j = 0, len = source.length; j < len; j++) {
                    array[count] = source[j];
                    count++;
                }
            }
            return array;
        }
        return null;
    }

    /**
     * Same two-pass gathering as getEntries, over each diagram's selected entries.
     */
    public DjtDiagramEntry[] getSelectedEntries() {
        DjtDiagram[] diagrams = diagramPanel.getDiagrams();
        if(diagrams != null) {
            Vector vector = new Vector();
            DjtDiagramEntry[] subEntries;
            int numEntries = 0;
            for(DjtDiagram diagram : diagrams) {
                subEntries = diagram.getSelectedEntries();
                if(subEntries != null) {
                    vector.addElement(subEntries);
                    numEntries += subEntries.length;
                }
            }
            //Build an array with the entries...
            DjtDiagramEntry[] array = new DjtDiagramEntry[numEntries];
            int count = 0;
            int size = vector.size();
            DjtDiagramEntry[] source;
            for(int i = 0; i < size; i++) {
                source = (DjtDiagramEntry[]) vector.elementAt(i);
                for(int j = 0, len = source.length; j < len; j++) {
                    array[count] = source[j];
                    count++;
                }
            }
            return array;
        }
        return null;
    }

    /**
     * Same two-pass gathering over each diagram's selections.
     */
    public DjtDiagramEntry[] getSelections() {
        DjtDiagram[] diagrams = diagramPanel.getDiagrams();
        if(diagrams != null) {
            Vector vector = new Vector();
            DjtDiagramEntry[] subSelections;
            int numSelections = 0;
            for(DjtDiagram diagram : diagrams) {
                subSelections = diagram.getSelections();
                if(subSelections != null) {
                    vector.addElement(subSelections);
                    numSelections += subSelections.length;
                }
            }
            DjtDiagramEntry[] array = new DjtDiagramEntry[numSelections];
            int count = 0;
            int size = vector.size();
            DjtDiagramEntry[] source;
            for(int i = 0; i < size; i++) {
                source = (DjtDiagramEntry[]) vector.elementAt(i);
                for(int j = 0, len = source.length; j < len; j++) {
                    array[count] = source[j];
                    count++;
                }
            }
            return array;
        }
        return null;
    }

    /**
     * Returns the entries and selections of all diagrams.
     *
     * @return Entries + selections.
     */
    public DjtDiagramEntry[] getEntriesAndSelections() {
        // Same gathering as getEntries, but each diagram supplies its entries and selections
        // together.
        DjtDiagram[] diagrams = getDiagrams();
        if(diagrams != null) {
            Vector vector = new Vector(100);
            DjtDiagramEntry[] subSelections;
            int numSelections = 0;
            for(DjtDiagram diagram : diagrams) {
                subSelections = diagram.getEntriesAndSelections();
                if(subSelections != null) {
                    vector.addElement(subSelections);
                    numSelections += subSelections.length;
                }
            }
            //Make an array...
            DjtDiagramEntry[] array = new DjtDiagramEntry[numSelections];
            int count = 0;
            int size = vector.size();
            DjtDiagramEntry[] source;
            for(int i = 0; i < size; i++) {
                source = (DjtDiagramEntry[]) vector.elementAt(i);
                for(int j = 0, len = source.length; j < len; j++) {
                    array[count] = source[j];
                    count++;
                }
            }
            return array;
        }
        return null;
    }

    /**
     * Returns the boxed entries of all diagrams.
     * @return boxed entries.
     */
    public DjtDiagramEntry[] getBoxedEntries() {
        // Same gathering over each diagram's boxed entries.
        DjtDiagram[] diagrams = diagramPanel.getDiagrams();
        if(diagrams != null) {
            Vector vector = new Vector(100);
            DjtDiagramEntry[] subBoxes;
            int numBoxes = 0;
            for(DjtDiagram diagram : diagrams) {
                subBoxes = diagram.getBoxedEntries();
                if(subBoxes != null) {
                    vector.addElement(subBoxes);
                    numBoxes += subBoxes.length;
                }
            }
            DjtDiagramEntry[] array = new DjtDiagramEntry[numBoxes];
            int count = 0;
            int size = vector.size();
            DjtDiagramEntry[] source;
            for(int i = 0; i < size; i++) {
                source = (DjtDiagramEntry[]) vector.elementAt(i);
                for(int j = 0, len = source.length; j < len; j++) {
                    array[count] = source[j];
                    count++;
                }
            }
            return array;
        }
        return null;
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    public void selectAllEntries() {
        diagramPanel.selectAllEntries();
    }

    public void selectAllDiagrams() {
        table.selectAll();
    }

    public void deselectAllEntries() {
        diagramPanel.deselectAllEntries();
    }

    public void deselectAllDiagrams() {
        table.deselectAll();
    }

    public void showLastEntry() {
        showLastEntry(false);
    }

    /**
     * Looks only at rows visible in the table, from the first visible row for as many rows as fit,
     * capped at the number of diagrams.
     */
    public void showLastEntry(boolean highlight) {
        Vector vector = new Vector();
        DjtDiagramEntry[] entries;

        long end = Long.MIN_VALUE;
        long start = Long.MAX_VALUE;

        DjtDiagram[] diagrams = getDiagrams();
        if(diagrams != null) {
            for(int i = table.getFirstRow(); i < table.getFirstRow() + table.getCurrentlyVisibleRows() && i < diagrams.length; i++) {
                entries = diagrams[i].getEntries();
                if(entries != null) {
                    for(int j = 0, len = entries.length; j < len; j++) {
                        long time = entries[j].getEndUnit();
                        // A later end starts a new list of candidates; an equal end joins the
                        // current list, so every entry sharing the latest end is kept for
                        // highlighting.
                        if(time > end) {
                            vector = new Vector();
                            vector.addElement(entries[j]);
                            start = entries[j].getStartUnit();
                        }
                        else if(time == end) {
                            vector.addElement(entries[j]);
                            start = Math.min(start, entries[j].getStartUnit());
                        }
                        end = Math.max(end, time);
                    }
                }
                // A diagram's latest used unit can push the end further without adding an entry to
                // the list.
                end = Math.max(end, diagrams[i].getLatestTimeUnitUsed());
            }
            if(timeLine != null && end != Long.MIN_VALUE) {
                long offs = 0;
                long delta = 0;
                if(getTimeLine() != null) {
                    // The view is moved so the latest end sits at 80 percent of the visible width:
                    // with a width of 100 and an end of 500 the current time becomes 500 - 100 +
                    // 20 = 420.
                    DjtTimeRange range = getTimeLine().getTimeRange();
                    long width = range.end - range.start;
                    delta = width;
                    offs = (long)(width * 0.2);
                }
                if(start == Long.MAX_VALUE) {
                    long viewWidth = end;
                }
                timeLine.setCurrentTime(end - delta + offs);
                diagramPanel.repaint();
            }
        }
        // With highlight on, every entry found is blinked with a 250 ms delay for 2000 ms; when no
        // visible row has entries, nothing is highlighted.
        int size = vector.size();
        if(size > 0 && highlight) {
            entries = new DjtDiagramEntry[size];
            vector.copyInto(entries);
            setHighlightedEntries(entries);
            setHighlight(true, 250, 2000);
        }
    }

    public void showFirstEntry() {
        showFirstEntry(false);
    }

    /**
     * Mirror of showLastEntry over the visible rows, collecting every entry that shares the
     * earliest start.
     */
    public void showFirstEntry(boolean highlight) {
        Vector vector = new Vector();
        DjtDiagramEntry[] entries;

        long start = Long.MAX_VALUE;
        long end = Long.MIN_VALUE;

        DjtDiagram[] diagrams = getDiagrams();
        if(diagrams != null) {
            for(int i = table.getFirstRow(); i < table.getFirstRow() + table.getCurrentlyVisibleRows() && i < diagrams.length; i++) {
                entries = diagrams[i].getEntries();
                if(entries != null) {
                    for(int j = 0, len = entries.length; j < len; j++) {
                        long time = entries[j].getStartUnit();
                        if(time < start) { //Entry is earlier than what's been earliest so far...
                            vector = new Vector();
                            vector.addElement(entries[j]);
                            end = entries[j].getEndUnit();
                        }
                        else if(time == start) { //Entry is a tie-breaker
                            vector.addElement(entries[j]);
                            end = Math.max(end, entries[j].getEndUnit());
                        }
                        start = Math.min(start, time);
                    }
                }
                // A diagram's earliest used unit can pull the start earlier without adding an
                // entry.
                start = Math.min(start, diagrams[i].getEarliestTimeUnitUsed());
            }
            if(timeLine != null && start != Long.MAX_VALUE) {
                long offs = 0;
                if(getTimeLine() != null) {
                    DjtTimeRange range = getTimeLine().getTimeRange();
                    // The offset is a fifth of half the visible width, so the start lands a tenth
                    // of the width in: a width of 100 and a start of 300 give a current time of
                    // 290.
                    long width = (range.end - range.start) / 2;
                    offs = (long)(width * 0.2);
                }
                if(end == Long.MIN_VALUE) {
                    long viewWidth = start;
                }
                timeLine.setCurrentTime(start - offs);
                diagramPanel.repaint();
            }
        }
        int size = vector.size();
        if(size > 0 && highlight) {
            entries = new DjtDiagramEntry[size];
            vector.copyInto(entries);
            setHighlightedEntries(entries);
            setHighlight(true, 250, 2000);
        }
    }

    public DjtTimeLine getTimeLine() {
        return timeLine;
    }

    public DjtTable getTable() {
        return table;
    }

    public DjtDiagramPanel getDiagramPanel() {
        return diagramPanel;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        if (false) {
            return new ComponentPrinter(this).print(graphics, pageFormat,
                pageIndex);
        }
        else {
            // The print scale comes from ComponentPrinter as a percentage, so 150 draws at 1.5
            // times size; all later sizes in device units are multiplied by it.
            Graphics2D g2 = (Graphics2D) graphics;

            // Compute the scale
            double scale = ComponentPrinter.getScale() / 100.0;
            g2.scale(scale, scale);

            // Calculate the size of the whole thing
            Dimension tableSize = getTable().getPreferredSize();
            Dimension timeLineSize = getTimeLine().getPreferredSize();

            double timeLineWidth = tableSize.getWidth();
            double timeLineHeight = getTable().getPrintHeight();

            double startToEndWidth = getTimeLine().getStartToEndWidth();
            double startToEndHeight = timeLineSize.getHeight();

            int width = (int) ((timeLineWidth + startToEndWidth) * scale);
            int height = (int) (timeLineHeight * scale);

            // Nothing to print gives no page at all.
            if (width == 0 || height == 0) {
                return Printable.NO_SUCH_PAGE;
            }

            // Memorize Image's size
            int imageWidth = (int) pageFormat.getImageableWidth();
            int imageHeight = (int) pageFormat.getImageableHeight();

            // Because page width >= pageFormat.getWidth, a component could be
            // printed on several pages horizontally
            int nbHorizontalPages = width / (int) pageFormat.getImageableWidth() + 1;

            int nbVerticalPages = (int) height / (int) pageFormat.getImageableHeight() + 1;

            // No more pages once all of them are printed
            if (pageIndex >= nbHorizontalPages * nbVerticalPages) {
                return Printable.NO_SUCH_PAGE;
            }

            // Determine page release's number (counting from 0)
            int posYPage = pageIndex / nbHorizontalPages;
            int posXPage = pageIndex % nbHorizontalPages;

            // Move to the part of the image shown on this page
            double ty = ((int) pageFormat.getImageableY() - (int) pageFormat
                    .getImageableHeight()
                    * posYPage);
            double tx = ((int) pageFormat.getImageableX() - (int) pageFormat
                    .getImageableWidth()
                    * posXPage);
            g2.translate(tx / scale, ty / scale);

            // Let's print
            disableDoubleBuffering(getTable());
            disableDoubleBuffering(getTimeLine());
            disableDoubleBuffering(getDiagramPanel());

            // The table is drawn at the origin; the diagram panel goes right of the table's width
            // (held in timeLineWidth) and below the time line's height; the time line is then
            // drawn back at the top, above the diagram panel.
            getTable().printComponent(g2);
            g2.translate(timeLineWidth, startToEndHeight);
            getDiagramPanel().printComponent(g2);
            g2.translate(0, -startToEndHeight);
            getTimeLine().printComponent(g2);

            enableDoubleBuffering(getTable());
            enableDoubleBuffering(getTimeLine());
            enableDoubleBuffering(getDiagramPanel());

            return Printable.PAGE_EXISTS;
        }
    }

    private static void disableDoubleBuffering(Component c) {
        javax.swing.RepaintManager currentManager = javax.swing.RepaintManager
                .currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    private static void enableDoubleBuffering(Component c) {
        javax.swing.RepaintManager currentManager = javax.swing.RepaintManager
                .currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }

    // Placeholder below the table, as high as the horizontal scroll bar panel
    class Substitute extends JButton {

        private JComponent comp;

        /**
         * An empty button used only to fill the space below the table.
         */
        public Substitute(JComponent comp) {
            super("");
            this.comp = comp;
            setBorder(new DjtBorder());
        }

        /**
         * Only the height matters; zero width lets BorderLayout stretch the placeholder across the
         * table, and the height follows the scroll bar panel.
         */
        public Dimension getPreferredSize() {
            return new Dimension(0, comp.getPreferredSize().height);
        }
    }

    /**
     * A small ladder of tick marks with a diamond marking the time line's zoom level; clicks above
     * the marker zoom one way and clicks below it the other.
     */
    class TimeLineAdjuster extends JPanel implements ChangeListener {

        /**
         * The marker's y position from the last paint, used to decide which way a click goes; it
         * is 0 until the first paint, so early clicks all go to nextLevel.
         */
        int lastY;
        private final DjtSheet sheet;

        public TimeLineAdjuster() {
            sheet = DjtSheet.this;
            // Registers on the time line so the marker moves whenever its level changes.
            getTimeLine().addChangeListener(this);
            enableEvents(500L);
            setToolTipText(Messages.getString("SHEET_ADJUSTER"));
            setBorder(new DjtBorder());
        }

        /**
         * Any time line change repaints, which moves the marker to the current level.
         */
        public void stateChanged(ChangeEvent e) {
            repaint();
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            int w = getWidth();
            // The height is split into 7 bands, and six ticks sit on the band lines, growing
            // shorter downward. With a height of 70 the ticks are at y 10 to 60 with lengths 7
            // down to 2.
            int h = getHeight() / 7;
            int hw = w / 2;
            g.setColor(Color.black);
            for(int i = 0; i < 6; i++)
                g.drawLine(w - 1, h * (i + 1), w - 1 - (7 - i), h * (i + 1));
            // The marker sits on the tick for the current level: level 0 on the first tick, level
            // 5 on the sixth.
            int ypos = (sheet.getTimeLine().getLevel() + 1) * h;
            int[] xPoly = new int[]{hw - 3, hw,     hw + 3, hw};
            int[] yPoly = new int[]{ypos,   ypos - 3, ypos,   ypos + 3};
            lastY = ypos;
            g.setColor(Messages.getHighlightColor());
            g.fillPolygon(xPoly, yPoly, 4);
            g.setColor(Color.black);
            g.drawPolygon(xPoly, yPoly, 4);
        }

        /**
         * A click above the marker calls previousLevel, except that level 6 jumps straight to
         * level 2; a click on or below the marker calls nextLevel.
         */
        protected void processMouseEvent(MouseEvent e) {
            super.processMouseEvent(e);
            if(e.getID() == MouseEvent.MOUSE_CLICKED) {
                if(e.getY() < lastY) {
                    if(sheet.getTimeLine().getLevel() == 6)
                        sheet.getTimeLine().setLevel(2);
                    else
                        sheet.getTimeLine().previousLevel();
                }
                else
                    sheet.getTimeLine().nextLevel();
            }
        }
    }

    /**
     * The right side of the split: scroll area, scroll bars, adjuster and navigation buttons,
     * placed by its own layoutContainer rather than by a separate layout manager.
     */
    class RightPanel extends JComponent implements LayoutManager, AdjustmentListener {

        private DjtDiagramPanel dp;
        private JComponent hBar;
        private JComponent vBar;
        private JComponent adjuster;
        private DjtTimeLine timeLine;
        private JButton zoomIn;
        private JButton zoomOut;
        private JButton firstEntry;
        private JButton lastEntry;
        private JButton timeNow;
        private JPanel navigationPanel;
        private JPanel scrollAreaPanel;
        private final DjtSheet sheet;

        /**
         * The hBar and vBar fields here hold the panels wrapping the scroll bars, while
         * getHorizontalScrollBar below returns the sheet's actual horizontal JScrollBar.
         */
        public RightPanel(DjtDiagramPanel dp, JComponent hBar, JComponent vBar, DjtTimeLine timeLine, JComponent adjuster) {
            sheet = DjtSheet.this;
            this.dp = dp;
            this.hBar = hBar;
            this.vBar = vBar;
            this.timeLine = timeLine;
            this.adjuster = adjuster;
            add(hBar);
            add(vBar);
            add(adjuster);
            // The time line sits above the diagram panel inside one panel, so scrolling repaints
            // both together.
            scrollAreaPanel = new JPanel();
            scrollAreaPanel.setLayout(new BorderLayout());
            scrollAreaPanel.add(BorderLayout.CENTER, dp);
            scrollAreaPanel.add(BorderLayout.NORTH, timeLine);
            add(scrollAreaPanel);
            navigationPanel = new JPanel();
            // One grid row per button, stacked in the column above the vertical scroll bar.
            navigationPanel.setLayout(new GridLayout(5,1));
            navigationPanel.add(zoomIn = new NavButton("+"));
            navigationPanel.add(zoomOut = new NavButton("-"));
            navigationPanel.add(firstEntry = new NavButton("f"));
            navigationPanel.add(lastEntry = new NavButton("l"));
            navigationPanel.add(timeNow = new NavButton("n"));
            add(navigationPanel);
            zoomIn.setToolTipText(Messages.getString("TIME_LINE_ZOOM_IN"));
            zoomOut.setToolTipText(Messages.getString("TIME_LINE_ZOOM_OUT"));
            firstEntry.setToolTipText(Messages.getString("TIME_LINE_FIRST_ENTRY"));
            lastEntry.setToolTipText(Messages.getString("TIME_LINE_LAST_ENTRY"));
            timeNow.setToolTipText(Messages.getString("TIME_LINE_TIME_NOW"));
            setLayout(this);
            // The minimum width equals the vertical bar's width, so the split pane cannot push the
            // right side narrower than its button column.
            setMinimumSize(new Dimension(vBar.getPreferredSize().width, 30));
            // Any horizontal scroll repaints the time line and diagram panel together.
            getHorizontalScrollBar().addAdjustmentListener(this);
        }

        public void hideTimeLineAdjuster() {
            adjuster.setVisible(false);
        }

        public void hideNavigationControls() {
            navigationPanel.setVisible(false);
        }

        public void repaintScrollAreaPanel() {
            scrollAreaPanel.repaint();
        }

        public void adjustmentValueChanged(AdjustmentEvent e) {
            repaintScrollAreaPanel();
        }

        /**
         * A new look and feel can change the scroll bar width, so the minimum size is computed
         * again.
         */
        public void updateUI() {
            super.updateUI();
            setMinimumSize(new Dimension(vBar.getPreferredSize().width, 30));
        }

        /**
         * Children are placed in layoutContainer, so added components and constraints need no
         * bookkeeping.
         */
        public void addLayoutComponent(String name, Component component) {
        }

        public void removeLayoutComponent(Component component) {
        }

        /**
         * Fixed sizes; the split pane divider, not this panel's content, decides the real width.
         */
        public Dimension preferredLayoutSize(Container container) {
            return new Dimension(100, 400);
        }

        public Dimension minimumLayoutSize(Container container) {
            return new Dimension(100, 150);
        }

        public void layoutContainer(Container container) {
            int width = getSize().width;
            int height = getSize().height;
            int timelineHeight = 0;
            int hBarHeight = hBar.getPreferredSize().height;
            int navHeight = 0;
            // A hidden adjuster leaves no gap at the top, so the buttons move up to y 0.
            if(adjuster.isVisible())
                timelineHeight = timeLine.getPreferredSize().height;
            if(navigationPanel.isVisible())
                navHeight = navigationPanel.getPreferredSize().height;

            hBar.setBounds(0, height - hBarHeight, width, hBarHeight);
            height = height - hBarHeight;
            int vBarWidth = vBar.getPreferredSize().width;
            vBar.setBounds(width - vBarWidth, timelineHeight + navHeight, vBarWidth, height - timelineHeight -navHeight);

            if(adjuster.isVisible())
                adjuster.setBounds(width - vBarWidth, 0, vBarWidth, timelineHeight);
            if(navigationPanel.isVisible())
                navigationPanel.setBounds(width - vBarWidth, timelineHeight, vBarWidth, navHeight);
            scrollAreaPanel.setBounds(0, 0, width - vBarWidth, height);
        }

        /**
         * One label picks both the action and the drawn glyph; the text is empty because
         * paintComponent draws everything.
         */
        class NavButton extends JButton implements ActionListener {

            private String label;
            /**
             * True while the mouse is over the button; it switches the background to the highlight
             * colour.
             */
            private boolean inside = false;
            private final RightPanel rightPanel;

            public NavButton(String str) {
                super("");
                rightPanel = RightPanel.this;
                label = str;
                setBorder(new DjtBorder());
                addActionListener(this);
                // Each button asks for 16 by 16 pixels; the grid stacks five of them.
                setPreferredSize(new Dimension(16, 16));
                setOpaque(true);
            }

            protected void processMouseEvent(MouseEvent e) {
                super.processMouseEvent(e);
                if(e.getID() == MouseEvent.MOUSE_ENTERED) {
                    inside = true;
                    repaint();
                }
                else if(e.getID() == MouseEvent.MOUSE_EXITED) {
                    inside = false;
                    repaint();
                }
            }

            public void actionPerformed(ActionEvent e) {
                // Clicks are ignored while setWaitCursor has put the wait cursor on the button.
                if(getCursor() != null && getCursor().getType() == Cursor.WAIT_CURSOR)
                    return;
                DjtTimeLine timeLine = rightPanel.sheet.getTimeLine();
                if(label.equals("+"))
                    timeLine.zoomIn();
                else if(label.equals("-"))
                    timeLine.zoomOut();
                else if(label.equals("f"))
                    rightPanel.sheet.showFirstEntry(true);
                else if(label.equals("l"))
                    rightPanel.sheet.showLastEntry(true);
                else if(label.equals("n"))
                    timeLine.setCurrentTime(timeLine.getTimeNow());
                // Every action repaints the time line and diagram panel, because a zoom or jump
                // changes both.
                rightPanel.scrollAreaPanel.repaint();
            }

            /**
             * Paints without calling the superclass: a full background fill, normal or highlight,
             * then a glyph centred in the foreground colour.
             */
            public void paintComponent(Graphics g) {
                if(!inside) {
                    g.setColor(getBackground());
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
                else {
                    g.setColor(Messages.getHighlightColor());
                    g.fillRect(0, 0, getWidth(), getHeight());
                }

                int x = getWidth() / 2;
                int y = getHeight() / 2;

                g.setColor(getForeground());
                // A plus three pixels thick and seven wide.
                if(label.equals("+")) {
                    g.drawLine(x - 3, y - 1, x + 3, y - 1);
                    g.drawLine(x - 3, y, x + 3, y);
                    g.drawLine(x - 3, y + 1, x + 3, y + 1);
                    g.drawLine(x - 1, y - 3, x - 1, y + 3);
                    g.drawLine(x, y - 3, x, y + 3);
                    g.drawLine(x + 1, y - 3, x + 1, y + 3);
                }
                else if(label.equals("-")) {
                    g.drawLine(x - 3, y - 1, x + 3, y - 1);
                    g.drawLine(x - 3, y, x + 3, y);
                    g.drawLine(x - 3, y + 1, x + 3, y + 1);
                }
                else if(label.equals("f")) {
                    // A triangle one pixel tall on the left and nine on the right, pointing left
                    // toward the first entry.
                    g.drawLine(x - 2, y, x - 2, y);
                    g.drawLine(x - 1, y - 1, x - 1, y + 1);
                    g.drawLine(x, y - 2, x, y + 2);
                    g.drawLine(x + 1, y - 3, x + 1, y + 3);
                    g.drawLine(x + 2, y - 4, x + 2, y + 4);
                }
                else if(label.equals("l")) {
                    // The mirror of "f", pointing right toward the last entry.
                    g.drawLine(x - 2, y - 4, x - 2, y + 4);
                    g.drawLine(x - 1, y - 3, x - 1, y + 3);
                    g.drawLine(x, y - 2, x, y + 2);
                    g.drawLine(x + 1, y - 1, x + 1, y + 1);
                    g.drawLine(x + 2, y, x + 2, y);
                }
                else if(label.equals("n")) {
                    // A bar three pixels wide and nine tall, marking the present time.
                    g.drawLine(x - 1, y - 4, x - 1, y + 4);
                    g.drawLine(x, y - 4, x, y + 4);
                    g.drawLine(x + 1, y - 4, x + 1, y + 4);
                }
            }
        }
    }
}

/*
 * Draws a scrollable, tree-shaped table: a flattened array of the currently visible entries under
 * a hidden root is painted row by row beneath a header row of category buttons, with a left gutter
 * holding expand icons and drag grips. Opening and closing entries splice children into or out of
 * that array, while sorting and rebuilding re-flatten it from the tree through updateEntries.
 * Mouse and key handlers turn pixel positions into row indices from the first visible row and a
 * sub-row pixel offset, and use them for selection, expansion, row-height resizing, drag-and-drop
 * moves and in-place editor components. Scroll state flows both ways with an optional JScrollBar,
 * and registered listeners hear about entry, category, size, selection and scroll changes. The
 * inner button class handles per-category sorting, column resizing and the options button.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.CategoryBorder;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.UiUtil;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A table of DjtTableEntry objects shown as a tree. Entries with children can
 * be expanded by clicking on them, the entries can be sorted by clicking on a
 * category header and rows can be moved by dragging and dropping.
 * 
 * @see DjtTableEntry
 * @see DjtCategory
 */
public class DjtTable extends JPanel implements AdjustmentListener, ActionListener {

    // Table objects and variables
    private DjtTableEntry entries[];

    /**
     * Category of every button from buttons[1] on, rebuilt by rebuildCategories; index 0 is always
     * the key (name) column and index k greater than 0 reads entry value k - 1.
     */
    private DjtCategory categories[];
    /**
     * Header buttons: [0] is the options button above the gutter, [1] the key column, and [2]
     * onwards one per value category, so value j of an entry is painted under buttons[j + 2].
     */
    private _CategoryButton buttons[];
    /**
     * Height in pixels of every row; a row-border drag can change it but never below 3, and
     * paintRows skips all entry rows while it is 5 or less.
     */
    private int rowHeight = 20;
    /**
     * Header height handed to every button by setCategoriesHeight; 0 lets each button report its
     * own height.
     */
    private int categoriesHeight = 0;
    /**
     * Number of rows scrolled off the top; because entries[0] is the root, the first painted row
     * is entries[firstEntry + 1].
     */
    private int firstEntry = 0;

    private JPopupMenu popup;
    private Color gridColor = Color.lightGray;
    private boolean resizingAllowed = true;
    /**
     * Mouse y at the press that started a row-height drag, paired with oldRowHeight to compute the
     * new height while dragging.
     */
    private int rowDragStart = -1;
    private boolean indentEnabled = false;
    private int oldRowHeight;
    private boolean resizingRows = false;
    private boolean movingAllowed = true;
    /**
     * Index of the entry being dragged to a new place, or -1 while no move is running.
     */
    private int rowMoved = -1;
    private int rowMovedStart = -1;
    private boolean movingRows = false;
    private boolean keySortingEnabled = true;
    private boolean selectable = true;
    private boolean exclusive = true;
    private JMenu menu;
    /**
     * Entry picked by the latest plain click; cleared when that click deselects it and by
     * selectAll, deselectAll and invertAll.
     */
    private DjtTableEntry selectedEntry;
    /**
     * Holds a JFrame, a JInternalFrame or null, since setOptionsFrame rejects anything else;
     * actionPerformed and updateUI therefore only test for these two types.
     */
    private Object optionsFrame;
    private Vector clients;
    private JScrollBar scrollbar;
    /**
     * Row where a drag-selection began; reset to -1 on every mouse release so the next drag starts
     * a fresh range.
     */
    private int selectionStartRow = -1;
    /**
     * Anchor row for shift-click ranges, drag selection and arrow-key moves; starts at 1, the
     * first row below the hidden root.
     */
    private int lastSelectedRow = 1;
    /**
     * Cleared for one paint when the table's own scrollbar caused the scroll, so paintRows does
     * not push values back into the scrollbar being dragged; paintRows sets it true again after
     * every paint.
     */
    private boolean updateScrollbar = true;
    private boolean automaticOptimizeWidth = true;
    private boolean showVerticalLines = true;
    private boolean showHorizontalLines = true;
    private String keyName = "Name";
    private Color backgroundColor = Color.white;
    // If set to null, no alternating colors are painted
    private Color alternatingColor = null;
    /**
     * Maps entry names to entries for the name-based open, close, remove, get and contains
     * methods; filled as rows become visible through insertOpenChildren and close.
     */
    private Hashtable hashtable;
    private boolean smoothScrolling = true;

    // Properties for smooth scrolling
    private int pixel = 0;
    /**
     * Screen y of the drop line drawn during a row drag, or -1 when none is shown.
     */
    private int rowMoveY = -1;
    /**
     * Drop-line position at the last drag event; the drag handler only repaints when the line
     * moves to another row border.
     */
    private int lastRowMoveY = -1;
    /**
     * Row whose cell editors are on screen after a double click, or -1; paintRows uses it to blank
     * cells under editors and to keep TableReplaceable values unreplaced on that row.
     */
    private int lastClickedRow = -1;

    // printing stuff
    private int printHeight = 0;

    /**
     * Components added as children while painting or editing; removeValueComponents removes each
     * one and empties the list.
     */
    private Vector componentList = new Vector(30);
    // Modifier / indent for entries
    private int inset = 20;
    /**
     * Gantt sheet hosting the table; when set, repaints also cover the diagram, key events are
     * handed to its time line and refused drops show a status message.
     */
    private DjtSheet sheet;
    /**
     * Padding in pixels on each side of cell text and editors; measured column widths get 2 * gap
     * added.
     */
    private int gap = 2;
    private DateFormat dateFormat = ProjectDate.getMediumDateFormat();

    // Table fields
    private DjtTableEntry root = new DjtTableEntry("ROOT");

    /**
     * Tree renderer recreated in updateUI so the selection colours follow the current look and
     * feel.
     */
    private DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

    /**
     * JTree kept only to read the look-and-feel background and its expand and collapse icons.
     */
    private JTree jtree;

    private Color backgroundSelectionColor;

    private Color textSelectionColor;

    private Icon openIcon;

    private Icon closedIcon;

    private Color backgroundDark;

    private Color backgroundBright;

    /**
     * Options button background at the last paint; the dark and bright bevel colours are
     * recalculated only when it changes.
     */
    private Color lastBackground;

    private static int instanceCount = 0;

    /**
     * Creates a table with the given entries and categories. If exclusive is
     * set to true, no multiple selections in the Table are possible, otherwise
     * multiple selections are allowed.
     */

    public DjtTable(DjtTableEntry[] newEntries, DjtCategory[] newCategories, boolean exclusive) {
        // JPanel's constructor has already run updateUI by the time this line completes, before
        // this class's field initializers, which is why updateUI checks its fields for null.
        super();
        setOpaque(true);

        this.exclusive = exclusive;

        // The name map must exist before setEntries, which clears it and fills it while splicing
        // in rows.
        hashtable = new Hashtable();

        // setEntries runs while buttons is still null, so it creates a temporary options and key
        // button pair; setCategories then removes every child and builds the final set.
        setEntries(newEntries);
        setCategories(newCategories);

        // Custom layout that places only the header buttons; rows are painted directly and editor
        // components are positioned by hand.
        setLayout(new LayoutManager() {
            public void addLayoutComponent(String name, Component comp) {
            }

            public void removeLayoutComponent(Component comp) {
            }

            public Dimension preferredLayoutSize(Container parent) {
                return getPreferredSize();
            }

            public Dimension minimumLayoutSize(Container parent) {
                return new Dimension(10, 10);
            }

            public void layoutContainer(Container parent) {
                // Only buttons whose category is selected get new bounds; the buttons themselves
                // follow that flag through setVisible in the constructor and in categoryChanged.
                JButton b[] = getCategoryButtons();
                if (b == null)
                    return;
                JButton last = null;
                int pref;
                int x = 0;
                int max = 0;
                int len = b.length;
                int max2 = 0;
                int w = DjtTable.this.getWidth();
                // First pass: the common header height is the tallest preferred height among
                // selected buttons, so every header button lines up at the same height.
                for (int i = 0; i < len; i++) {
                    if (b[i] != null) {
                        _CategoryButton bb = (_CategoryButton) b[i];
                        if (bb.getCategory().isSelected())
                            max = Math.max(max, bb.getPreferredSize().height);
                    }
                }
                // Second pass lays the buttons out left to right, each cut to the width still
                // left; a 300 pixel table with preferred widths 30, 120 and 100 gives x = 0, 30
                // and 150.
                for (int i = 0; i < len; i++) {
                    if (b[i] != null) {
                        _CategoryButton bb = (_CategoryButton) b[i];
                        if (!bb.getCategory().isSelected())
                            continue;
                        bb.setFirstButton(false);
                        bb.setLastButton(false);
                        pref = bb.getPreferredSize().width;
                        pref = Math.min(pref, w - x);
                        bb.setBounds(x, 0, pref, max);
                        x += pref;
                        last = bb;
                    }
                }
                // The last placed button is stretched to the right edge, so in that example it
                // grows from 100 to 150 pixels and no gap is left after the header.
                if (last != null) {
                    if (last.getX() + last.getWidth() < w) {
                        last.setBounds(last.getX(), 0, w - last.getX(), max);
                    }
                }
            }
        });

        // Enabling these masks makes AWT deliver the events to the process*Event overrides below
        // even when no listener is registered.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                | AWTEvent.KEY_EVENT_MASK);
        setDoubleBuffered(true);
        setToolTipText("Table");
        setFont(new Font("Dialog", Font.PLAIN, 12));
        // The field initializers ran after JPanel's own updateUI call and reset backgroundColor,
        // alternatingColor, gridColor and renderer, so calling updateUI again here re-applies the
        // look-and-feel colours and icons to the finished object.
        updateUI();
    }

    /**
     * Creates a table with the given entries and categories. Exclusive
     * selection is used in this modus.
     */
    public DjtTable(DjtTableEntry e[], DjtCategory[] c) {
        // Delegates with exclusive selection turned on.
        this(e, c, true);
    }

    /**
     * Creates a table with the given entries and no categories.
     */
    public DjtTable(DjtTableEntry e[]) {
        this(e, null, true);
    }

    /**
     * Creates a table with the given categories, but without entries.
     */
    public DjtTable(DjtCategory[] c) {
        this(null, c, true);
    }

    /**
     * Creates a table without categories and entries.
     */
    public DjtTable(boolean exclusive) {
        this(null, null, exclusive);
    }

    /**
     * Creates a table without categories and entries.
     */
    public DjtTable() {
        this(null, null, true);
    }

    /**
     * Rebuilds the flattened row array from the tree by a depth-first walk from the root that only
     * descends into open entries, so entries[0] is always the root and each entry's index matches
     * its row; also returns the new array.
     */
    public DjtTableEntry[] updateEntries() {
        Vector v = new Vector();
        collectEntries(root, v);
        entries = new DjtTableEntry[v.size()];
        v.copyInto(entries);
        return entries;
    }

    /**
     * Adds the given entry to the list and, when it is open, its children
     * recursively.
     */
    private void collectEntries(DjtTableEntry current, Vector v) {
        // The index is read right after adding, so it equals the entry's position; a root with
        // open child A holding B, followed by closed C, yields ROOT 0, A 1, B 2 and C 3.
        v.addElement(current);
        current.setIndex(v.indexOf(current));
        // Children of closed entries are skipped entirely, which keeps hidden rows out of the
        // array.
        if (current.hasChildren() && current.isOpen()) {
            DjtTableEntry[] children = current.getChildren();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    collectEntries(children[i], v);
                }
            }
        }
    }

    public void setDateFormat(DateFormat df) {
        // Used by formatValue for every Calendar and Date cell and when measuring column widths.
        this.dateFormat = df;
    }

    public DateFormat getDateFormat() {
        return this.dateFormat;
    }

    public void setGap(int gap) {
        // Takes effect on the next paint and the next width optimisation.
        this.gap = gap;
    }

    public int getGap() {
        return this.gap;
    }

    protected void processComponentEvent(ComponentEvent e) {
        // Any resize, move, show or hide of the table makes the bounds of editor components stale,
        // so they are removed and no row counts as being edited.
        this.lastClickedRow = -1;
        resetValueComponents("processComponentEvent");
        super.processComponentEvent(e);
    }

    public void setSheet(DjtSheet sheet) {
        this.sheet = sheet;
    }

    public void repaintTable() {
        // Repaints the sheet band from its left edge to the diagram panel's right edge, at the
        // panel's height, so table rows and the matching chart rows redraw together; without a
        // sheet or panel, or if the conversion throws, only the table repaints.
        if (this.sheet != null) {
            DjtDiagramPanel p = this.sheet.getDiagramPanel();
            if (p != null) {
                try {
                    Point origPoint = new Point(0, 0);
                    Point p1 = SwingUtilities.convertPoint(this.sheet.getDiagramPanel(), origPoint.x,
                            origPoint.y, this.sheet);
                    this.sheet.repaint(0, p1.y, p1.x + p.getWidth(), p.getHeight());
                } catch (Exception e) {
                    this.repaint();
                }
            } else
                this.repaint();
        } else
            this.repaint();
    }

    // ToolTip - get tooltip text for a row
    public String getToolTipText(MouseEvent e) {
        String tip = null;
        // Same row mapping as the mouse handlers: header 20, rowHeight 20, pixel 5, firstEntry 3
        // and y = 50 give (50 + 5 - 20) / 20 + 3 + 1 = 5.
        int number = ((e.getY() + this.pixel - this.buttons[0].getHeight()) / this.rowHeight) + firstEntry + 1;
        // Positions below the last row yield no tooltip.
        if (this.entries != null && number >= 0 && number < this.entries.length) {
            tip = this.entries[number].getToolTipText();
        }
        return tip;
    }

    public void setInset(int a) {
        inset = a;
    }

    public int getInset() {
        return inset;
    }

    /**
     * Optimizes the category widths when the table is added to a parent.
     */
    public void addNotify() {
        super.addNotify();
        // Widths are measured here once the table joins a parent, only while automatic
        // optimisation is on.
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
    }

    /**
     * If set to true, selecting an entry deselects all other entries;
     * otherwise the shift or control key extends the selection.
     */
    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    /**
     * Sets the JScrollBar which has to be used by the Table.
     */
    public void setScrollBar(JScrollBar s) {
        scrollbar = s;
        if (scrollbar != null) {
            // Listening lets user scrolling move firstEntry and pixel through
            // adjustmentValueChanged.
            scrollbar.addAdjustmentListener(this);
        }
    }

    /**
     * Removes the JScrollBar.
     */
    public void removeScrollBar() {
        if (scrollbar != null) {
            scrollbar.removeAdjustmentListener(this);
        }
        scrollbar = null;
    }

    /**
     * Updates the JScrollBar.
     */
    private void updateScrollbar() {
        if (scrollbar != null) {
            // The scrollbar range always starts at 0.
            int min = 0;
            int max = 0;
            if (entries != null) {
                max = entries.length;
            }
            int visibleAmount = 1;
            int blockAmount = 1;
            int unit = 1;
            int block;
            // With smooth scrolling the scrollbar works in pixels: 50 entries of 20 pixels,
            // firstEntry 3 and pixel 5 give a maximum of 1000 and a value of 65; visibleAmount
            // holds that value and blockAmount the visible extent.
            if (smoothScrolling) {
                max = max * rowHeight;
                visibleAmount = firstEntry * rowHeight + pixel;
                blockAmount = getCurrentlyVisibleRows() * rowHeight;
                block = blockAmount / 2;
                unit = rowHeight;
            } else {
                // Row mode works in whole rows: the value is firstEntry, the extent the visible
                // row count, and the unit increment stays 1.
                visibleAmount = firstEntry;
                blockAmount = getCurrentlyVisibleRows();
                block = blockAmount / 2;
            }

            // The scrollbar is only touched when one of its settings differs from the computed
            // ones, so a repaint with an unchanged position sends no new values; an extent larger
            // than the maximum alone does not count as a difference.
            if (scrollbar.getValue() != visibleAmount || scrollbar.getMinimum() != min
                    || scrollbar.getMaximum() != max || (scrollbar.getVisibleAmount() != blockAmount && blockAmount <= max)
                    || scrollbar.getUnitIncrement() != rowHeight || scrollbar.getBlockIncrement() != block) {
                scrollbar.setValues(visibleAmount, blockAmount, min, max);
                scrollbar.setUnitIncrement(unit);
                scrollbar.setBlockIncrement(block);
            }
        }
    }

    /**
     * Returns how much pixels the rows are moved - the value is between 0 and
     * rowHeight.
     */
    public int getPixelOffset() {
        return pixel;
    }

    /**
     * Enables or disables the feature to optimize category widths when entries
     * are added or removed. Warning, in addNotify() the optimizeWidth() method
     * will always be called when this feature is enabled (default).
     */
    public void setAutomaticOptimizeWidth(boolean a) {
        automaticOptimizeWidth = a;
    }

    /**
     * Returns if the Table is optimizing it's width automatically.
     */
    public boolean isOptimizingWidth() {
        return automaticOptimizeWidth;
    }

    /**
     * Adds a TableListener object - the methods of the clients will be called
     * when changes occur in the table.
     */
    public void addTableListener(DjtTableListener listener) {
        // The listener list is created on the first registration, so every fire method first
        // checks it for null.
        if (clients == null)
            clients = new Vector(5);
        clients.addElement(listener);
    }

    /**
     * Removes the listener from the list of listening clients.
     */
    public void removeTableListener(DjtTableListener listener) {
        if (clients != null)
            clients.removeElement(listener);
    }

    /**
     * Fires a TableListenerEvent for the entriesChanged.
     */
    protected void fireTableEntriesChange() {
        // Listeners receive the live flattened array, with the root at index 0.
        if (clients != null) {
            for (int i = 0, n = clients.size(); i < n; i++) {
                ((DjtTableListener) clients.elementAt(i)).entriesChanged(entries);
            }
        }
    }

    /**
     * Fires a TableListenerEvent for the valuesChanged.
     */
    protected void fireTableValuesChange() {
        // Sent from every screen paint, reporting the first row, how many full rows fit and the
        // array length including the root.
        if (clients != null) {
            for (int i = 0, n = clients.size(); i < n; i++) {
                DjtTableListener t = (DjtTableListener) clients.elementAt(i);
                int max = 0;
                if (entries != null)
                    max = entries.length;
                t.dividerMoved(firstEntry, getCurrentlyVisibleRows(), max);
            }
        }
    }

    /**
     * Fires a TableListenerEvent for the categoriesChanged.
     */
    protected void fireTableCategoriesChange() {
        // Collects the categories of all buttons whose category is selected, in header order; if
        // none qualifies, listeners get null rather than an empty array.
        if (clients != null) {
            Vector v = new Vector();
            DjtCategory[] activeCategories = null;
            if (buttons != null) {
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] != null && buttons[i].getCategory() != null
                            && buttons[i].getCategory().isSelected()) {
                        v.addElement(buttons[i].getCategory());
                    }
                }
            }
            int len = v.size();
            // An empty result leaves activeCategories as null.
            if (len > 0) {
                activeCategories = new DjtCategory[len];
                for (int i = 0; i < len; i++) {
                    activeCategories[i] = (DjtCategory) v.elementAt(i);
                }
            }
            for (int i = 0, n = clients.size(); i < n; i++) {
                ((DjtTableListener) clients.elementAt(i)).categoriesChanged(activeCategories);
            }
        }
    }

    /**
     * Fires a TableListenerEvent with the given parameters.
     */
    protected void fireTableSelectionChange(DjtTableEntry entry, boolean selected) {
        // Selection changes go out through each listener's entryExpanded callback, carrying the
        // entry's new selected state.
        if (clients != null) {
            for (int i = 0, n = clients.size(); i < n; i++) {
                ((DjtTableListener) clients.elementAt(i)).entryExpanded(entry, selected);
            }
        }
    }

    /**
     * Notifies the listeners of a size change.
     */
    protected void fireTableSizeChange() {
        if (clients != null) {
            // Listeners receive the table's current component size, not the size the columns need.
            for (int i = 0, n = clients.size(); i < n; i++) {
                ((DjtTableListener) clients.elementAt(i)).sizeChanged(getSize());
            }
        }
    }

    /**
     * Fires a TableListenerEvent of the given mouse event type.
     */
    protected void fireTableMouseEvent(DjtTableEntry e, MouseEvent mouseEvent) {
        if (clients != null) {
            // Sent for every mouse and mouse-motion event that lands on an existing row, after the
            // table's own handling.
            for (int i = 0, n = clients.size(); i < n; i++) {
                ((DjtTableListener) clients.elementAt(i)).entryClicked(e, mouseEvent);
            }
        }
    }

    /**
     * Sets the background color of the complete Table.
     */
    public void setTableBackground(Color color) {
        // A null alternate colour switches alternating rows off.
        setTableBackground(color, null);
    }

    /**
     * Sets the background color of the complete Table to color[0], and if
     * color[1] is != null, this is used as background color for alternating
     * lines in the table.
     */
    public void setTableBackground(Color[] colors) {
        // Arrays shorter than two colours are ignored completely.
        if (colors != null && colors.length >= 2) {
            setTableBackground(colors[0], colors[1]);
        }
    }

    public void setTableBackground(Color color, Color alternate) {
        // A null main colour keeps the current one.
        if (color != null)
            backgroundColor = color;
        alternatingColor = alternate;
        // An alternate with the same red, green and blue as the main colour switches alternating
        // rows off; syncColorsWithTree relies on this by passing the tree background twice.
        if (color != null && alternate != null) {
            if (color.getRed() == alternate.getRed() && color.getBlue() == alternate.getBlue()
                    && color.getGreen() == alternate.getGreen()) {
                alternatingColor = null;
            }
        }
        repaint();
    }

    public Color[] getTableBackground() {
        Color[] colors = { backgroundColor, alternatingColor };
        return colors;
    }

    public void setBackgroundSelectionColor(Color color) {
        backgroundSelectionColor = color;
    }

    public Color getBackgroundSelectionColor() {
        return backgroundSelectionColor;
    }

    public void setTextSelectionColor(Color color) {
        textSelectionColor = color;
    }

    public Color getTextSelectionColor() {
        return textSelectionColor;
    }

    public void showGridLines(boolean showVerticalLines, boolean showHorizontalLines) {
        // Both flags are read at the next paint; no repaint is requested here.
        this.showVerticalLines = showVerticalLines;
        this.showHorizontalLines = showHorizontalLines;
    }

    public boolean isShowingHorizontalLines() {
        return showHorizontalLines;
    }

    public boolean isShowingVerticalLines() {
        return showVerticalLines;
    }

    /**
     * Sets the string which has to be displayed in the first column of the
     * Table.
     */
    public void setKeyName(String n) {
        keyName = n;
        // buttons[1] is the key column header, so its label and its category's name follow the new
        // key name; setCategories also reads keyName when it rebuilds the buttons.
        if (buttons != null) {
            buttons[1].setText(n);
            buttons[1].getCategory().setName(n);
        }
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * If set to true, the Table scrolls pixel by pixel instead of row by row.
     */
    public void setSmoothScrollingEnabled(boolean smoothScrolling) {
        this.smoothScrolling = smoothScrolling;
    }

    public boolean isSmoothScrollingEnabled() {
        return smoothScrolling;
    }

    /**
     * If set to true, the row height can be changed by dragging a row border.
     */
    public void setResizingEnabled(boolean resizingAllowed) {
        this.resizingAllowed = resizingAllowed;
    }

    public boolean isResizingEnabled() {
        return resizingAllowed;
    }

    /**
     * If set to true, it will be possible to move the rows of the Table at
     * runtime.
     */
    public void setDraggingEnabled(boolean movingAllowed) {
        this.movingAllowed = movingAllowed;
        repaint();
    }

    public boolean isDraggingEnabled() {
        return movingAllowed;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * If set to true, the entries of the Table can be sorted by clicking on the
     * name of a category.
     */
    public void setKeySortingEnabled(boolean keySortingEnabled) {
        if (buttons != null) {
            // The key category's visible flag is what setSorting and a click on the key header
            // check before sorting, so this switches sorting by name on or off.
            buttons[1].getCategory().setVisible(keySortingEnabled);
        }
        this.keySortingEnabled = keySortingEnabled;
    }

    /**
     * Gets the setting for sorting the key.
     */
    public boolean isKeySortingEnabled() {
        return keySortingEnabled;
    }

    /**
     * Returns true when no multiple selections can be made (default).
     */
    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * If set to true, the Table object has shortcut possibilities to indent or
     * un-indent the actual row to make it a sub- or sibling row of the
     * predecessor in the table. The shortcuts are Control-Left and
     * Control-Right.
     */
    public void setIndentEnabled(boolean indentEnabled) {
        this.indentEnabled = indentEnabled;
    }

    /**
     * Returns if the indenting of Table objects is allowed.
     */
    public boolean isIndentEnabled() {
        return indentEnabled;
    }

    /**
     * Puts a reference to a JInternalFrame or JFrame into the class. If used,
     * the table is able to show a JFrame or JInternalFrame, when the Menu
     * button in the first category is clicked.
     */
    public void setOptionsFrame(Object obj) {
        // Only the two window types, or null to clear, are accepted; any other object throws
        // before the field changes.
        if (!(obj instanceof JFrame) && !(obj instanceof JInternalFrame) && obj != null) {
            throw new IllegalArgumentException("DjtTable:setOptionsFrame():parameter must be of class JFrame or JInternalFrame");
        }
        optionsFrame = obj;
        repaint();
    }

    public Object getOptionsFrame() {
        return optionsFrame;
    }

    /**
     * Sets the menu for the table.
     */
    public void setPopupMenu(JPopupMenu m) {
        popup = m;
    }

    public JPopupMenu getPopupMenu() {
        return popup;
    }

    /**
     * Implementation of the ActionListener Interface where you get notices when
     * buttons are pressed. In this class methods will be called, if the button
     * <code>_CategoryButton</code> was clicked. At this time it is used only
     * for the <code>optionsFrame</code>.
     * 
     * @see #setOptionsFrame
     */
    public void actionPerformed(ActionEvent e) {
        // The options button has empty text, so its action command is the empty string; a click on
        // it shows the options frame, and other action sources are ignored.
        if (e.getActionCommand().equals("") && optionsFrame != null) {
            if (optionsFrame instanceof JFrame) {
                ((JFrame) optionsFrame).setVisible(true);
            } else if (optionsFrame instanceof JInternalFrame) {
                ((JInternalFrame) optionsFrame).setVisible(true);
            }
        }
    }

    /**
     * Sets the row which has to be shown as first row.
     */
    public void setFirstRow(int rowNumber) {
        // Nothing happens without entries or when the row is already first; a change drops editors
        // because their bounds depend on firstEntry.
        if (this.entries != null && this.firstEntry != rowNumber) {
            this.lastClickedRow = -1;
            // Clamps the first row to 0 .. entries.length - visible rows + 1; with 31 entries and
            // 10 visible rows it can be at most 22.
            this.firstEntry = Math.max(0, Math.min(rowNumber, entries.length - getCurrentlyVisibleRows() + 1));
            resetValueComponents("setFirstRow");
            this.repaintTable();
        }
    }

    /**
     * Resets the value components (which means get rid of all extra editor or
     * renderer components).
     * 
     * @param reason
     *            the reason for calling.
     */
    private void resetValueComponents(String reason) {
        removeValueComponents();
    }

    /**
     * Function to Remove Value Components added as required during the Paint
     * process for rendering the Cell Contents.
     */
    public void removeValueComponents() {
        // Ending the editing state lets paintRows show the values of the formerly edited row
        // again.
        this.lastClickedRow = -1;
        int max = this.componentList.size();
        // Editors are removed as children of the table, so they disappear on the next paint.
        if (max > 0) {
            for (int i = 0; i < max; i++) {
                this.remove((JComponent) this.componentList.elementAt(i));
            }
            this.componentList.removeAllElements();
        }
    }

    /**
     * Returns the row which is shown as first row.
     */
    public int getFirstRow() {
        return firstEntry;
    }

    /**
     * Returns the maximal number of rows.
     */
    public int getRowCount() {
        // Counts one more than the array, which already holds the root; getPrintHeight subtracts 2
        // to get the number of real rows.
        if (this.entries != null)
            return this.entries.length + 1;
        else
            return 0;
    }

    /**
     * Returns the number of rows which are visible.
     */
    public int getCurrentlyVisibleRows() {
        // Only full rows count: a 225 pixel table with a 20 pixel header and 20 pixel rows gives
        // 205 / 20 = 10. Needs the buttons to exist.
        return ((getHeight() - this.buttons[0].getHeight()) / rowHeight);
    }

    /**
     * Returns the row height.
     */
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Returns the object which represents the selected entry on screen.
     */
    public DjtTableEntry getSelectedEntry() {
        return this.selectedEntry;
    }

    /**
     * Returns the objects which represents the selected entries on screen.
     */
    public DjtTableEntry[] getSelectedEntries() {
        // Scans the flattened array, so entries inside closed parents are never returned.
        if (entries != null) {
            Vector sel = new Vector();
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isSelected()) {
                    sel.addElement(entries[i]);
                }
            }
            int len = sel.size();
            if (len > 0) {
                DjtTableEntry[] foo = new DjtTableEntry[len];
                for (int j = 0; j < len; j++) {
                    foo[j] = (DjtTableEntry) sel.elementAt(j);
                }
                return foo;
            }
        }
        // Returns null, not an empty array, when no row is selected or there are no entries.
        return null;
    }

    /**
     * Selects the given entry in the table.
     * 
     * @param entry
     *            the entry to be selected
     */
    public void selectEntry(DjtTableEntry entry) {
        entry.select();
        // Moves the keyboard and shift-click anchor to this entry's row.
        lastSelectedRow = entry.getIndex();
        this.repaintTable();
    }

    /**
     * Deselects the given entry in the table.
     * 
     * @param entry
     *            the entry to be deselected
     */
    public void deselectEntry(DjtTableEntry entry) {
        entry.deselect();
        // The anchor moves here even though the entry is deselected, so the next arrow key starts
        // from this row.
        lastSelectedRow = entry.getIndex();
        this.repaintTable();
    }

    /**
     * Selects all entries in the table.
     */
    public void selectAll() {
        resetValueComponents("Select all");
        if (entries != null) {
            // Starts at 1 so the hidden root is never selected, and fires only for entries whose
            // state actually changes.
            for (int i = 1; i < entries.length; i++) {
                if (!entries[i].isSelected()) {
                    entries[i].select();
                    fireTableSelectionChange(entries[i], true);
                }
            }
            this.repaintTable();
            selectedEntry = null;
        }
    }

    /**
     * Deselects all entries in the table.
     */
    public void deselectAll() {
        resetValueComponents("Deselect all");
        if (entries != null) {
            // Starts at 0, so a selected root is cleared as well.
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isSelected()) {
                    entries[i].deselect();
                    fireTableSelectionChange(entries[i], false);
                }
            }
            this.repaintTable();
            selectedEntry = null;
        }
    }

    /**
     * Inverts the selection of all entries in the table.
     */
    public void invertAll() {
        if (entries != null) {
            // Every row except the root flips, so a selection event fires for each one.
            for (int i = 1; i < entries.length; i++) {
                if (entries[i].isSelected()) {
                    entries[i].deselect();
                } else {
                    entries[i].select();
                }
                fireTableSelectionChange(entries[i], entries[i].isSelected());
            }
            this.repaintTable();
            selectedEntry = null;
        }
    }

    public void processMouseEvent(MouseEvent e) {
        // Registered mouse listeners run before the table's own handling.
        super.processMouseEvent(e);
        if (e.getSource() != this)
            return;

        // While the wait cursor shows, which sorting and expanding set, mouse input is ignored
        // entirely, including the listener notification at the end.
        if (this.getCursor() != null && this.getCursor().getType() == Cursor.WAIT_CURSOR) {
            return;
        }
        // Row under the mouse, the same formula as getToolTipText; clicks on the header row give
        // row firstEntry + 1 or less.
        int offs = (e.getY() + this.pixel - this.buttons[0].getHeight()) / rowHeight + firstEntry + 1;

        // The first click after the anchor was cleared becomes the new anchor.
        if (lastSelectedRow == -1) {
            lastSelectedRow = offs;
        }
        // The submenu remembered from the last popup is removed from the popup menu and replaced
        // by the clicked row's own menu; a DjtTableMenu is also told which entry it serves.
        if (e.isPopupTrigger() && this.popup != null) {
            if (this.menu != null)
                this.popup.remove(this.menu);
            if (this.entries != null && entries.length > offs) {
                this.menu = this.entries[offs].getMenu();
                if (this.menu != null)
                    this.menu.updateUI();
                if (this.popup instanceof DjtTableMenu) {
                    ((DjtTableMenu) this.popup).setTableEntry(this.entries[offs]);
                }
            }
            this.popup.show(this, e.getX(), e.getY());
        } else {
            if (e.getID() == MouseEvent.MOUSE_CLICKED && SwingUtilities.isLeftMouseButton(e)) {
                // A double click opens the cell editors of the row instead of changing the
                // selection.
                if (e.getClickCount() == 2) {
                    showEditorsForRow(offs);
                } else {

                    // A single click ends any editing, takes keyboard focus and drops all editor
                    // components before the selection changes.
                    this.lastClickedRow = -1;
                    this.requestFocus();

                    resetValueComponents("Mouse clicked");

                    if (this.entries != null && entries.length > offs) {
                        // Selection only reacts to clicks right of the gutter and only when the
                        // table is selectable.
                        if (e.getX() > this.buttons[0].getWidth() && selectable) {
                            // Exclusive tables, and clicks without Shift or Control, first
                            // deselect every other row and report each change.
                            if (exclusive || (!e.isShiftDown() && !e.isControlDown())) {
                                // deselect all others
                                for (int i = 0; i < entries.length; i++) {
                                    if (i != offs) {
                                        if (entries[i].isSelected()) {
                                            entries[i].deselect();
                                            fireTableSelectionChange(entries[i], false);
                                        }
                                    }
                                }
                            }
                            // Clicking a selected row deselects it, so a second plain click
                            // toggles the row off.
                            if (entries[offs].isSelected()) {
                                selectedEntry = null;
                                entries[offs].deselect();
                            } else {
                                if (entries[offs].isSelectable()) {
                                    // Shift-click selects from the lower of anchor and clicked row
                                    // up to, but not including, the higher one; the clicked row is
                                    // selected right after, so anchor 4 and a click on 8 select
                                    // rows 4 to 8.
                                    if (lastSelectedRow != -1 && e.isShiftDown()) {
                                        for (int i = Math.min(offs, lastSelectedRow); i < Math.min(entries.length, Math.max(
                                                offs, lastSelectedRow)); i++) {
                                            entries[i].select();
                                        }
                                    }
                                    entries[offs].select();
                                    lastSelectedRow = offs;
                                    selectedEntry = entries[offs];
                                }
                            }
                            this.repaintTable();
                            fireTableSelectionChange(entries[offs], entries[offs].isSelected());
                        } else {
                            this.repaintTable();
                        }
                        // Clicks in the gutter right of the 8 pixel drag grip toggle an entry with
                        // children open or closed.
                        if (e.getX() < this.buttons[0].getWidth() && e.getX() > 8) {
                            if (entries[offs].hasChildren()) {
                                if (entries[offs].isOpen()) {
                                    close(entries[offs]);
                                } else {
                                    // The wait cursor blocks further mouse input while children
                                    // are spliced in, the tree is re-flattened and widths
                                    // remeasured; the previous cursor is restored afterwards.
                                    if (this.getCursor() != null) {
                                        Cursor a = this.getCursor();
                                        setTableCursor(new Cursor(Cursor.WAIT_CURSOR));
                                        entries[offs].open();
                                        insertOpenChildren(entries[offs], offs);
                                        updateEntries();
                                        this.setCursor(a);
                                        if (automaticOptimizeWidth) {
                                            optimizeWidth();
                                        }
                                    }
                                }
                                this.fireTableEntriesChange();
                                this.repaintTable();
                            }
                        }
                    }
                }
            }
            // A release ends range dragging and any row resize.
            if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                selectionStartRow = -1;
                if (resizingRows && resizingAllowed) {
                    resizingRows = false;
                    this.repaintTable();
                }
                if (movingRows && movingAllowed && this.entries != null) {
                    // The drop target is the row above the drop line, clamped to 0 ..
                    // entries.length, so the moved entry lands after that row; target 0 means
                    // right after the root.
                    int targetRow = Math.min(entries.length, Math.max(0, offs - 1));

                    // Entries flagged as not draggable are left in place and only a beep is given.
                    if (this.entries != null && this.rowMoved < this.entries.length) {
                        if (this.entries[this.rowMoved].isDraggable()) {
                            moveEntry(rowMoved, targetRow);
                        } else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
                    // All drag state is cleared whatever the move did, which also removes the drop
                    // line on the next paint.
                    movingRows = false;
                    rowMoved = -1;
                    rowMovedStart = -1;
                    rowMoveY = -1;
                    resetValueComponents("Moving");
                    this.repaintTable();
                }
            }
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                // Presses on or just below the header do nothing here; otherwise the cursor chosen
                // during mouse movement decides whether a row resize or a row move begins.
                if (e.getY() - this.buttons[0].getHeight() > 2) {
                    Cursor c = this.getCursor();
                    if (c != null) {
                        if (c.getType() == Cursor.S_RESIZE_CURSOR) {
                            oldRowHeight = rowHeight;
                            rowDragStart = e.getY();
                            resizingRows = true;
                        } else {
                            if (movingAllowed && this.getCursor().getType() == Cursor.MOVE_CURSOR) {
                                if (this.entries != null) {
                                    resetValueComponents("mouse pressed");
                                    rowMoved = offs;
                                    // The moved row's index and its pixel offset are recorded for
                                    // the drag.
                                    rowMovedStart = rowMoved * rowHeight;
                                    movingRows = true;
                                    this.repaintTable();
                                }
                            }
                        }
                    }
                }
            }
            if (e.getID() == MouseEvent.MOUSE_EXITED) {
                // Leaving the table resets the cursor unless a row is being moved.
                if (!movingRows) {
                    setTableCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
        // Listeners get every mouse event that falls on an existing row, popups and clicks
        // included.
        if (entries != null && offs >= 0 && this.entries.length > offs) {
            fireTableMouseEvent(entries[offs], e);
        }
    }

    private void showEditorsForRow(int row) {
        // Setting the row first lets paintRows blank the cells that the editors now cover.
        this.lastClickedRow = row;
        showCategoryEditors(this.lastClickedRow);
    }

    public void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        if (e.getSource() != this)
            return;

        // While the wait cursor shows, motion is ignored entirely.
        if (this.getCursor() != null && this.getCursor().getType() == Cursor.WAIT_CURSOR) {
            return;
        }

        // y is measured from the first pixel below the header.
        int y = e.getY() - this.buttons[0].getHeight() - 1;
        int x = e.getX();
        int offs = (e.getY() + this.pixel - this.buttons[0].getHeight()) / rowHeight + firstEntry + 1;
        if (!e.isPopupTrigger()) {
            if (e.getID() == MouseEvent.MOUSE_MOVED) {
                if (y > 2 && x > this.buttons[0].getWidth()) {
                    // rest is the position inside the row; within 2 pixels of a border the resize
                    // cursor appears, so rowHeight 20 and y + pixel = 41 give rest 1 and a resize
                    // cursor.
                    int rest = (y + pixel) % rowHeight;
                    if (resizingAllowed && (rest <= 2 || rest >= rowHeight - 2)) {
                        setTableCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
                    } else {
                        if (this.getCursor() != null && this.getCursor().getType() != Cursor.DEFAULT_CURSOR)
                            setTableCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                } else if (y > 2 && x < this.buttons[0].getWidth() && x > 8 && entries != null
                        && offs < entries.length && this.entries[offs].hasChildren()) {
                    // In the gutter right of the drag grip, rows with children show a hand cursor
                    // to signal they can be toggled.
                    setTableCursor(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    // The leftmost 8 pixels of a draggable row show the move cursor, which a later
                    // press turns into a row move.
                    if (movingAllowed && y > 2 && x > 0 && x < 8 && entries != null && offs < entries.length
                            && entries[offs].isDraggable()) {
                        setTableCursor(new Cursor(Cursor.MOVE_CURSOR));
                    } else {
                        if (this.getCursor() != null && this.getCursor().getType() != Cursor.DEFAULT_CURSOR)
                            setTableCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            } else if ((this.popup == null || !this.popup.isVisible()) && e.getID() == MouseEvent.MOUSE_DRAGGED) {
                // Dragging is ignored while the popup menu is visible.
                if (resizingRows && resizingAllowed) {
                    // New height is the old one plus the distance dragged, at least 3: old 20,
                    // press at y 100 and mouse now at 111 give 20 + (111 - 1 - 100) = 30.
                    rowHeight = Math.max(3, oldRowHeight + y + this.buttons[0].getHeight() - rowDragStart);

                    // Editors are dropped because every row below moves when the height changes.
                    resetValueComponents("mouse dragged");
                    this.repaintTable();
                } else if (movingRows && movingAllowed && this.getCursor() != null
                        && this.getCursor().getType() == Cursor.MOVE_CURSOR) {

                    // rowMoveY is the screen y of the top edge of the row under the mouse, where
                    // the drop line is drawn; header 20, rowHeight 20, firstEntry 3, pixel 0 and
                    // row 6 give 100 - 60 + 20 = 60.
                    rowMoveY = ((offs - 1) * rowHeight) - (firstEntry * rowHeight) + this.buttons[0].getHeight()
                            - getPixelOffset();
                    // Repaints only when the drop line changes row, keeping drags over the same
                    // row cheap.
                    if (rowMoveY != lastRowMoveY) {
                        lastRowMoveY = rowMoveY;
                        // Dragging above the rows scrolls up one row per line change, and dragging
                        // past the bottom scrolls down, so entries can be moved beyond the visible
                        // part.
                        if (y < 0 && movingRows) {
                            if (entries != null) {
                                firstEntry = Math.max(firstEntry - 1, 0);
                                this.repaintTable();
                            }
                        } else if (y > getHeight() - this.buttons[0].getHeight() && movingRows) {
                            if (entries != null) {
                                firstEntry = Math.min(firstEntry + 1, entries.length - 1);
                                this.repaintTable();
                            }
                        } else
                            this.repaintTable();
                    }
                } else if (!exclusive && selectable && x > this.buttons[0].getWidth()) {
                    // Non-exclusive tables extend the selection while dragging in the data area;
                    // the first drag event fixes the start row.
                    if (selectionStartRow == -1)
                        selectionStartRow = offs;
                    // Rows are only selected, never deselected, here, and only when both ends lie
                    // inside the array.
                    if (offs != lastSelectedRow && this.entries != null
                            && entries.length > Math.max(offs, selectionStartRow)
                            && Math.min(offs, selectionStartRow) >= 0) {
                        // Both ends are included, so dragging from row 3 to row 6 selects rows 3,
                        // 4, 5 and 6.
                        for (int i = Math.min(offs, selectionStartRow); i <= Math.max(offs, selectionStartRow); i++) {

                            entries[i].select();
                        }
                        this.repaintTable();
                        lastSelectedRow = offs;
                    }
                }
            }
        }

        // Listeners get every motion event that falls on an existing row.
        if (entries != null && entries.length > offs && offs >= 0) {
            fireTableMouseEvent(entries[offs], e);
        }
    }

    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        // Every key except Ctrl+Left and Ctrl+Right, which are used for indenting, is also handed
        // to the sheet's time line.
        if (this.sheet != null && !((e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT) && e
                .isControlDown())) {
            this.sheet.getTimeLine().processKeyEvent(e);
        }
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
            // S selects all rows and moves the anchor back to the first row.
            case KeyEvent.VK_S:
                if (isSelectable()) {
                    selectAll();
                    lastSelectedRow = 1;
                }
                break;
            // Delete and Backspace clear the selection and reset the anchor to the first row.
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_BACK_SPACE:
                if (isSelectable()) {
                    deselectAll();
                    lastSelectedRow = 1;
                }
                break;
            case KeyEvent.VK_SPACE:
                if (entries != null) {
                    // Walks bottom-up because opening or closing entries[i] only changes rows
                    // after i, leaving the rows still to visit at their indices.
                    for (int i = entries.length - 1; i >= 0; i--) {
                        if (entries[i].isSelected()) {
                            if (entries[i].hasChildren()) {
                                if (entries[i].isOpen()) {
                                    close(entries[i]);
                                } else {
                                    open(entries[i]);
                                }
                            }
                        }
                    }
                }
                break;
            // Without Shift the selection is cleared first; the anchor then moves up one row and
            // keeps moving past rows that are already selected, never above row 1, so Shift+Up
            // grows a block upward.
            case KeyEvent.VK_UP:
                if (isSelectable()) {
                    if (!e.isShiftDown())
                        deselectAll();
                    if (lastSelectedRow != -1) {
                        lastSelectedRow--;
                        if (lastSelectedRow >= 1) {
                            DjtTableEntry ent = entries[lastSelectedRow];
                            while (ent.isSelected() && lastSelectedRow > 1) {
                                lastSelectedRow--;
                                ent = entries[lastSelectedRow];
                            }
                            ent.select();
                            scrollTo(ent);
                        } else if (entries.length > 1) {
                            // Above the first row the selection stays on row 1.
                            entries[1].select();
                            lastSelectedRow = 1;
                        }
                    }
                } else {
                    // A table that cannot be selected just scrolls one row up instead.
                    setFirstRow(getFirstRow() - 1);
                }
                this.repaintTable();
                break;
            // Mirror of the up key: the anchor moves down past already selected rows, and past the
            // last row the last row is selected.
            case KeyEvent.VK_DOWN:
                if (isSelectable()) {
                    if (!e.isShiftDown())
                        deselectAll();
                    if (lastSelectedRow != -1) {
                        lastSelectedRow++;
                        if (lastSelectedRow < entries.length) {
                            DjtTableEntry ent = entries[lastSelectedRow];
                            while (ent.isSelected() && lastSelectedRow < entries.length - 1) {
                                lastSelectedRow++;
                                ent = entries[lastSelectedRow];
                            }
                            ent.select();
                            scrollTo(ent);
                        } else {
                            entries[entries.length - 1].select();
                            lastSelectedRow = entries.length - 1;
                        }
                    }
                    this.repaintTable();
                } else {
                    // A table that cannot be selected just scrolls one row down.
                    setFirstRow(getFirstRow() + 1);
                }
                break;
            case KeyEvent.VK_LEFT:
                // Ctrl+Left moves the first selected entry one level out, Ctrl+Right one level in,
                // only when indenting is enabled.
                if (isIndentEnabled() && e.isControlDown()) {
                    indentFirstSelectedEntry(false);
                }
                break;
            case KeyEvent.VK_RIGHT:
                if (isIndentEnabled() && e.isControlDown()) {
                    indentFirstSelectedEntry(true);
                }
                break;
            // Page keys scroll by half the visible rows, at least 1.
            case KeyEvent.VK_PAGE_UP:
                setFirstRow(getFirstRow() - Math.max(1, this.getCurrentlyVisibleRows() / 2));
                break;
            case KeyEvent.VK_PAGE_DOWN:
                setFirstRow(getFirstRow() + Math.max(1, this.getCurrentlyVisibleRows() / 2));
                break;
            default:
                // Any letter or digit jumps to the next row whose name starts with it.
                if (Character.isLetterOrDigit(e.getKeyChar())) {
                    findEntry(new Character(e.getKeyChar()).toString());
                }
                break;
            }
        }
    }

    public void indentFirstSelectedEntry(boolean indentIn) {
        // Only the first selected entry in row order moves; with nothing selected a beep is given.
        DjtTableEntry[] ents = getSelectedEntries();
        if (ents != null && ents.length > 0) {
            int ind = ents[0].getIndex();
            // Row 1 has no row above it to take as parent or sibling, so it never moves.
            if (ind > 1) {
                DjtTableEntry alt = entries[ind - 1];
                // For un-indenting, scan upward for the nearest row one level shallower than the
                // entry; its parent becomes the new parent, so an entry at depth 2 ends up as a
                // sibling of that depth-1 row.
                if (!indentIn) {
                    for (int abo = ind - 1; abo > 0; abo--) {
                        alt = entries[abo];
                        if (alt.getDepth() == ents[0].getDepth() - 1) {
                            break;
                        }
                    }
                }
                if (alt != null) {
                    DjtTableEntry oldParent = ents[0].getParentEntry();
                    if (indentIn) {
                        // Indenting climbs from the row above to its ancestor at the entry's own
                        // depth, the preceding sibling, which becomes the new parent; it is opened
                        // so the moved entry stays visible.
                        while (alt != null && alt.getDepth() != ents[0].getDepth()) {
                            alt = alt.getParentEntry();
                        }
                        // The new parent must accept the entry, otherwise only a beep is given.
                        if (alt != null && alt.isAcceptingChildEntry(ents[0])) {
                            if (alt != oldParent) {
                                oldParent.removeChild(ents[0]);
                                alt.addChild(ents[0]);
                                if (!alt.isOpen()) {
                                    open(alt);
                                }
                                alt.fireStateChanged();
                            }
                        } else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    } else {
                        DjtTableEntry parent = alt.getParentEntry();
                        // Un-indenting needs a different parent that accepts the entry; otherwise
                        // nothing changes.
                        if (parent != null && parent != oldParent) {
                            if (parent.isAcceptingChildEntry(ents[0])) {
                                oldParent.removeChild(ents[0]);
                                parent.addChild(ents[0]);
                                parent.fireStateChanged();
                            }
                        }
                    }
                    // The anchor follows the moved entry so arrow keys continue from it.
                    lastSelectedRow = ents[0].getIndex();
                    if (automaticOptimizeWidth) {
                        optimizeWidth();
                    }
                    this.fireTableEntriesChange();
                    scrollTo(ents[0]);
                } else {
                    System.err.println("DjtTable:indentFirstSelectedEntry():no new parent found!");
                }
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void scrollTo(DjtTableEntry ent) {
        int i = ent.getIndex();
        int f = getFirstRow();
        // Scrolls only as far as needed: first row 5 with 10 visible rows makes 15 the last shown
        // index, so index 18 moves the first row to 8.
        int max = f + this.getCurrentlyVisibleRows();
        if (max < i) {
            setFirstRow(getFirstRow() + (i - max));
        } else if (i <= f) {
            // An entry at or above the first visible position is brought to the top row.
            setFirstRow(i - 1);
        }
    }

    public void findEntry(String startsWith) {
        if (entries != null) {
            // The search is case-insensitive and starts at the first visible row, so rows scrolled
            // off the top are not found.
            String tmp = startsWith.toLowerCase();
            for (int i = getFirstRow() + 1; i < entries.length; i++) {
                if (entries[i].getName().toLowerCase().startsWith(tmp)) {
                    // Selectable tables select the match alone and scroll to it; otherwise the
                    // match becomes the first row.
                    if (isSelectable()) {
                        deselectAll();
                        entries[i].select();
                        scrollTo(entries[i]);
                    } else {
                        setFirstRow(i);
                    }
                    break;
                }
            }
        }
    }

    public void open(String name) {
        if (name != null) {
            // Only names currently in the name map, that is visible rows, can be opened this way.
            Object o = hashtable.get(name);
            if (o != null && o instanceof DjtTableEntry) {
                open((DjtTableEntry) o);
            } else {
                System.err.println("DjtTable:open():unknown entry " + name);
            }
        }
    }

    public void open(DjtTableEntry entry) {
        open(entry, true);
    }

    protected void open(DjtTableEntry entry, boolean fire) {
        if (entry != null) {
            // Already open entries and a table without rows are left alone.
            if (!entry.isOpen()) {
                if (entries != null) {
                    entry.open();

                    // Children are spliced in right after the entry; updateEntries then rebuilds
                    // the array from the tree, so final indices come from collectEntries.
                    insertOpenChildren(entry, entry.getIndex());
                    this.repaintTable();

                    // Listeners and width optimisation run only when fire is set.
                    if (fire) {
                        fireTableEntriesChange();
                        if (automaticOptimizeWidth) {
                            optimizeWidth();
                        }
                    }
                    updateEntries();
                }
            }
        }
    }

    /**
     * Inserts the children of the given entry behind the given index, going
     * one level deeper for every open child.
     * 
     * @param indexRef
     *            index of the given entry in the table
     * @return the index of the last inserted entry
     */
    private int insertOpenChildren(DjtTableEntry current, int indexRef) {
        if (current != null) {
            // Entries without children only get re-sorted.
            DjtTableEntry[] children = current.getChildren();
            if (children != null) {
                // Splices the children after indexRef: with 5 rows, indexRef 2 and 3 children the
                // new array has 8 rows, the children at 3 to 5 and old rows 3 and 4 moved to 6 and
                // 7.
                DjtTableEntry[] newEntries = new DjtTableEntry[entries.length + children.length];
                System.arraycopy(entries, 0, newEntries, 0, indexRef + 1);
                System.arraycopy(children, 0, newEntries, indexRef + 1, children.length);
                System.arraycopy(entries, indexRef + 1, newEntries, indexRef + 1 + children.length, entries.length
                        - (indexRef + 1));

                entries = newEntries;
                // Each child is registered by name; open children recurse with their own position
                // so grandchildren follow them, and indexRef ends on the last row inserted.
                for (int i = 0; i < children.length; i++) {
                    registerEntry(children[i].getName(), children[i]);
                    if (children[i].isOpen()) {
                        indexRef = insertOpenChildren(children[i], indexRef + 1);
                    } else {
                        indexRef++;
                    }
                }
            }
            // The entry's children are re-sorted after insertion, so the current sort order
            // applies to newly shown rows.
            current.sortAgain();
        }
        return indexRef;
    }

    /**
     * Closes all open entries in the Table.
     */
    public void closeAll() {
        // Only top-level entries are closed; deeper entries keep their open flag and reappear open
        // when their parent is opened again.
        DjtTableEntry[] first = root.getChildren();
        if (first != null) {
            for (int i = 0; i < first.length; i++) {
                if (first[i].isOpen()) {
                    close(first[i]);
                }
            }
        }
    }

    public void close(String name) {
        if (name != null) {
            Object o = hashtable.get(name);
            if (o != null && o instanceof DjtTableEntry) {
                close((DjtTableEntry) o);
            } else {
                System.err.println("DjtTable:close():unknown entry " + name);
            }
        }
    }

    public void close(DjtTableEntry entry) {
        close(entry, true);
    }

    protected void close(DjtTableEntry entry, boolean fire) {
        if (entry != null) {
            if (entry.isOpen()) {
                // offs is the entry's row, taken before anything is removed.
                int offs = entry.getIndex();
                // removeOpenChildren walks the same visible subtree as insertOpenChildren and
                // returns the index of its last visible row, so an entry at row 2 with three
                // visible descendants gives last = 5.
                int last = removeOpenChildren(entry, offs);
                entry.close();

                // Rows offs + 1 .. last are cut out: with 8 rows, offs 2 and last 5 the new array
                // has 5 rows, and old rows 6 and 7 move to 3 and 4.
                DjtTableEntry[] newEntries = new DjtTableEntry[entries.length - (last - offs)];
                System.arraycopy(entries, 0, newEntries, 0, offs + 1);
                System.arraycopy(entries, last + 1, newEntries, offs + 1, entries.length - (last + 1));
                entries = newEntries;
                // removeOpenChildren took the entry's own name out of the map as well, so it is
                // put back because the closed entry stays visible.
                registerEntry(entry.getName(), entry);

                // Only the firing variant re-flattens from the tree and remeasures widths.
                if (fire) {
                    fireTableEntriesChange();
                    updateEntries();
                    if (automaticOptimizeWidth) {
                        optimizeWidth();
                    }
                }
            }
        }
    }

    private int removeOpenChildren(DjtTableEntry child, int indexRef) {
        // Removes the name of this entry and, through recursion, of each open descendant; names of
        // closed children stay in the map.
        hashtable.remove(child.getName());
        DjtTableEntry[] children = child.getChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // Open children recurse so their own visible subtree is counted; closed ones count
                // as a single row.
                if (children[i].isOpen()) {
                    indexRef = removeOpenChildren(children[i], indexRef + 1);
                } else {
                    indexRef++;
                }
            }
        }
        return indexRef;
    }

    /**
     * Opens all entries of the given entry.
     */
    public void openRecursively(DjtTableEntry e) {
        if (e != null) {
            // Opens top-down, so each child's row is already in the array when it is opened in
            // turn.
            open(e);
            if (e.hasChildren()) {
                DjtTableEntry[] children = e.getChildren();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        openRecursively(children[i]); // recursion
                    }
                }
            }
        }
    }

    /**
     * Creates a Table with categories and entries.
     */
    public void setEntries(DjtTableEntry[] newEntries) {
        // Everything is reset: the name map is emptied and a fresh root replaces the old tree.
        hashtable.clear();
        root = new DjtTableEntry("ROOT");
        root.setTable(this);
        // The root is given depth -1.
        root.setDepth(-1);
        // With the new, childless root this leaves entries holding only the root.
        updateEntries();

        entries = new DjtTableEntry[1];
        entries[0] = root;
        root.setChildren(newEntries);
        // Opening the root splices the new entries in as rows 1 onward and registers their names.
        open(root);

        // Only on the first call, from the constructor, are the temporary options and key buttons
        // created; later calls keep the existing buttons.
        if (buttons == null) {
            buttons = new _CategoryButton[2];
            DjtCategory dfr = new DjtCategory("", true, false);
            buttons[0] = new _CategoryButton(dfr, true, this);
            buttons[0].addActionListener(this);
            buttons[1] = new _CategoryButton(new DjtCategory(keyName), this);
            add(buttons[0]);
            add(buttons[1]);
            rebuildCategories();
        }
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        this.fireTableEntriesChange();
    }

    public void addEntries(DjtTableEntry[] newEntries) {
        // New entries go under the root; widths are remeasured and listeners told.
        root.addChildren(newEntries);
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        this.fireTableEntriesChange();
    }

    public void addEntry(DjtTableEntry newEntry) {
        root.addChild(newEntry);
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        this.fireTableEntriesChange();
    }

    private void registerEntry(String name, DjtTableEntry entry) {
        if (entry != null) {
            hashtable.put(name, entry);
        }
    }

    public void addEntryAt(DjtTableEntry entry, int index) {
        root.addChildAt(entry, index);
    }

    public void addEntriesAt(DjtTableEntry[] newEntries, int index) {
        root.addChildrenAt(newEntries, index);
        this.fireTableEntriesChange();
    }

    public void removeEntry(DjtTableEntry entry) {
        // The root, having no parent, is never removed.
        DjtTableEntry parent = entry.getParentEntry();
        if (parent != null) {
            parent.removeChild(entry);
        }
    }

    public void removeEntry(String name) {
        // Unknown names throw; a known name mapped to something other than an entry is only
        // reported on the error stream.
        Object o = hashtable.get(name);
        if (o != null) {
            if (o instanceof DjtTableEntry) {
                removeEntry((DjtTableEntry) o);
            } else {
                System.err.println("DjtTable:removeEntry():obj no instance of DjtTableEntry!");
            }
        } else {
            throw new IllegalArgumentException("DjtTable:removeEntry():unknown entry '" + name + "'");
        }
    }

    public void removeAllEntries() {
        root.removeAllChildren();
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        this.fireTableEntriesChange();
    }

    public DjtTableEntry getEntry(String name) {
        Object o = hashtable.get(name);
        if (o != null) {
            if (o instanceof DjtTableEntry) {
                return (DjtTableEntry) o;
            }
        }
        return null;
    }

    public boolean containsEntry(String name) {
        // Only names in the map, which holds visible rows, count as contained.
        Object o = hashtable.get(name);
        if (o != null) {
            return true;
        }
        return false;
    }

    public boolean containsEntry(DjtTableEntry e) {
        if (e != null) {
            return containsEntry(e.getName());
        }
        return false;
    }

    public DjtTableEntry getRoot() {
        return root;
    }

    public DjtTableEntry[] getEntries() {
        // Returns the root's direct children, not the flattened row array.
        return root.getChildren();
    }

    public DjtCategory[] getCategories() {
        return categories;
    }

    public DjtCategory[] setCategories(String[] categories) {
        if (categories != null) {
            int len = categories.length;
            DjtCategory[] c = new DjtCategory[len];
            for (int i = 0; i < len; i++) {
                c[i] = new DjtCategory(categories[i]);
            }
            setCategories(c);
            return c;
        }
        return null;
    }

    public void setCategories(DjtCategory[] newCategories) {
        // removeAll drops every child, the old buttons and any editor components alike.
        this.removeAll(); // get rid of all Buttons as they are now invalid.

        // Two fixed buttons, options and key, plus one per value category.
        int num = 2;
        if (newCategories != null) {
            num += newCategories.length;
        }
        buttons = new _CategoryButton[num];
        // The options button gets a fresh category with an empty name, so its action command is
        // the empty string that actionPerformed checks.
        buttons[0] = new _CategoryButton(new DjtCategory("", true, false), true, this);

        buttons[0].addActionListener(this);
        // The key button's visible flag follows keySortingEnabled, which decides whether clicking
        // it sorts.
        buttons[1] = new _CategoryButton(new DjtCategory(keyName, true, true), this);
        buttons[1].getCategory().setVisible(keySortingEnabled);

        add(buttons[0]);
        add(buttons[1]);

        // Value category k lands at buttons[k + 2].
        for (int i = 2; i < num; i++) {
            buttons[i] = new _CategoryButton(newCategories[i - 2], this);
            add(buttons[i]);
        }
        // rebuildCategories leaves categories[0] as the key category, followed by the value
        // categories.
        rebuildCategories();
        // Re-applies the stored header height to the new buttons.
        setCategoriesHeight(categoriesHeight);
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        this.fireTableCategoriesChange();
    }

    public void addCategory(DjtCategory category) {
        if (category != null) {
            DjtCategory[] newCats = null;
            // With no categories yet, the new one becomes the only value category.
            if (categories == null || categories.length == 0) {
                newCats = new DjtCategory[1];
                newCats[0] = category;
                setCategories(newCats);
            } else {
                int l = categories.length;
                newCats = new DjtCategory[l];
                // categories[0] is the key category, which setCategories recreates, so only
                // categories[1..] are copied and the new one appended: key plus two value
                // categories give l = 3 and a new array holding both old value categories and the
                // new one.
                System.arraycopy(categories, 1, newCats, 0, l - 1);
                newCats[l - 1] = category;
                setCategories(newCats);
                this.invalidate();
                this.validate();
                this.repaint();
            }
        }
    }

    /**
     * Removes the given <code>DjtCategory</code> from the Table.
     * 
     * @param category
     *            the name of the category to remove.
     */
    public void removeCategory(String category) {
        removeCategory(getCategory(category));
    }

    /**
     * Removes the given <code>DjtCategory</code> from the Table.
     * 
     * @param category
     *            the category to remove.
     */
    public void removeCategory(DjtCategory category) {
        if (category != null && categories != null) {
            Vector v = new Vector();
            // Starts at 1 to leave out the key category, which setCategories recreates; the
            // comparison is by identity.
            for (int i = 1; i < categories.length; i++) {
                if (categories[i] != category)
                    v.addElement(categories[i]);
            }
            int len = v.size();
            // Categories are rebuilt only when the list came out shorter, that is when something
            // was actually removed.
            if (len < categories.length - 1) {
                DjtCategory[] newCats = new DjtCategory[len];
                v.copyInto(newCats);
                setCategories(newCats);
                this.invalidate();
                this.validate();
                this.repaint();
            }
        }
    }

    private void rebuildCategories() {
        if (buttons != null) {
            // One category per button except the options button.
            categories = new DjtCategory[buttons.length - 1];
            for (int i = 1; i < buttons.length; i++) {
                categories[i - 1] = buttons[i].getCategory();
            }
        }
    }

    public DjtCategory getCategory(String name) {
        DjtCategory[] cat = getCategories();
        if (cat != null && name != null) {
            for (int i = 0; i < cat.length; i++) {
                // Names are compared trimmed and case-insensitively, and the first match wins.
                if (cat[i].getName().trim().toLowerCase().equals(name.trim().toLowerCase())) {
                    return cat[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the given category - 0 means key, 1 the first valued
     * category,...
     */
    public int getCategoryIndex(String name) {
        return getCategoryIndex(getCategory(name));
    }

    /**
     * Returns the index of the given category - 0 means key, 1 the first valued
     * category,...
     */
    public int getCategoryIndex(DjtCategory c) {
        // Matches by identity; 0 is the key column.
        DjtCategory[] cat = getCategories();
        if (c != null && cat != null) {
            for (int i = 0; i < cat.length; i++) {
                if (cat[i] == c) {
                    return i;
                }
            }
        }
        return -1;
    }

    public DjtTableEntry[] filter(String category, String pattern, boolean caseSensitive, boolean subString) {
        if (entries != null && category != null && pattern != null) {
            Vector v = new Vector();
            // Index 0 compares entry names and k greater than 0 compares value k - 1; only String
            // values are tested, and the root at entries[0] is scanned too.
            int index = getCategoryIndex(category);
            if (!caseSensitive) {
                pattern = pattern.toLowerCase();
            }
            for (int i = 0; i < entries.length; i++) {
                Object obj = null;
                if (index == 0) {
                    obj = entries[i].getName();
                } else {
                    obj = entries[i].getValueAt(index - 1);
                }
                if (obj instanceof String) {
                    String val = (String) obj;
                    if (!caseSensitive) {
                        val = val.toLowerCase();
                    }
                    if (subString) {
                        if (val.indexOf(pattern) != -1) {
                            v.addElement(entries[i]);
                        }
                    } else {
                        if (val.equals(pattern)) {
                            v.addElement(entries[i]);
                        }
                    }
                }
            }
            // Returns null, not an empty array, when nothing matches.
            int len = v.size();
            if (len > 0) {
                DjtTableEntry[] elements = new DjtTableEntry[len];
                v.copyInto(elements);
                return elements;
            }
        }
        return null;
    }

    public Object[] getValues(String name) {
        return getValues(getCategory(name));
    }

    /**
     * Returns the values which are in the given category.
     */
    public Object[] getValues(DjtCategory c) {
        DjtCategory[] cat = getCategories();
        if (c != null && cat != null) {
            for (int i = 0; i < cat.length; i++) {
                if (cat[i] == c) {
                    // Index 0 collects names and k greater than 0 collects value k - 1, one slot
                    // per row including the root.
                    int index = i;
                    if (entries != null) {
                        Object[] values = new Object[this.entries.length];

                        if (index == 0) {
                            for (int j = 0; j < entries.length; j++) {
                                values[j] = this.entries[j].getName();
                            }
                        } else {
                            for (int j = 0; j < entries.length; j++) {
                                values[j] = this.entries[j].getValueAt(index - 1);
                            }
                        }
                        return values;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Switches all sorting off.
     */
    public void sortingOff() {
        // Clears the arrow on every header button except the options button.
        for (int i = 1; i < buttons.length; i++) {
            buttons[i].sortingOff();
        }
        // Passes Integer.MAX_VALUE as the sort column to the root.
        root.setSortBy(Integer.MAX_VALUE, true);
    }

    /**
     * Sorts the Table by sorting the entries.
     */
    public void sort(String category) {
        sort(category, true);
    }

    /**
     * Sorts the Table by sorting the entries.
     */
    public void sort(String category, boolean ascending) {
        // Category names are compared case-insensitively, and only the first matching button
        // sorts.
        int i = 1;
        while (i < buttons.length) {
            if (buttons[i].getCategory().getName().toLowerCase().equals(category.toLowerCase())) {
                // buttons[i] maps to column i - 1, so the key button sorts column 0 and the root
                // gets setSortBy(-1), while the first value button gives setSortBy(0), matching
                // getValueAt(0).
                sort(i - 1, ascending);
                if (ascending) {
                    buttons[i].setSorting(buttons[i].ASCENDING);
                } else {
                    buttons[i].setSorting(buttons[i].DESCENDING);
                }
                break;
            }
            i++;
        }
    }

    /**
     * Sorts the Table by sorting the entries.
     */
    public void sort(DjtCategory category) {
        sort(category, true);
    }

    /**
     * Sorts the Table by sorting the entries.
     */
    public void sort(DjtCategory category, boolean ascending) {
        int i = 1;
        while (i < buttons.length) {
            if (category == buttons[i].getCategory()) {
                sort(i - 1, ascending);
                if (ascending) {
                    buttons[i].setSorting(buttons[i].ASCENDING);
                } else {
                    buttons[i].setSorting(buttons[i].DESCENDING);
                }
                break;
            }
            i++;
        }
    }

    /**
     * Sorts the Table by sorting the entries.
     */
    public void sort(int column) {
        sort(column, true);
    }

    /**
     * Sorts the Table by sorting the entries by the given column.
     */
    public void sort(int column, boolean ascending) {
        // Column 0 is the key and column k the value k - 1; the array is re-flattened so the new
        // order shows at once.
        root.setSortBy(column - 1, ascending);
        updateEntries();
        this.fireTableEntriesChange();
    }

    /**
     * Sets the rowHeight for the entire Table.
     */
    public void setRowHeight(int a) {
        // The scrollbar picks up the new height at the next paint.
        rowHeight = a;
        this.repaint();
    }

    public void setCategoriesHeight(int h) {
        // The value is stored so setCategories can re-apply it to rebuilt buttons.
        this.categoriesHeight = h;
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setHeight(h);
            }
        }
        // Relayout and repaint make the new height visible at once.
        doLayout();
        this.repaintTable();
    }

    public int getCategoriesHeight() {
        // Uses the options button's height, which is the forced height when one is set.
        return buttons[0].getHeight();
    }

    /**
     * Sets the width of the given category.
     */
    public void setCategoryWidth(String category, int width) {
        if (buttons != null && category != null) {
            for (int i = 0; i < buttons.length; i++) {
                // Matches by button text, case-insensitively; buttons showing an icon have empty
                // text and cannot be found by name here.
                if (buttons[i].getText().toLowerCase().equals(category.toLowerCase())) {
                    buttons[i].setWidth(width);
                    return;
                }
            }
        }
    }

    /**
     * Sets the width of the given column.
     * 
     * @param columnNumber
     *            number of the column whose width is requested (has to be > 0)
     * @param width
     *            the new width
     */
    public void setColumnWidth(int columnNumber, int width) {
        // Column 0 is the options button and is excluded; its setWidth ignores the call anyway.
        if (buttons != null && buttons.length > columnNumber && columnNumber > 0)
            buttons[columnNumber].setWidth(width);
    }

    /**
     * The implementation of the AdjustmentListener interface.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // While the wait cursor shows, scroll changes are not applied; the next paint pushes the
        // table's own position back into the scrollbar.
        if (this.getCursor() != null && this.getCursor().getType() == Cursor.WAIT_CURSOR) {
            updateScrollbar = true;
            this.repaint();
        } else {
            if (entries != null) {
                this.lastClickedRow = -1;
                // Scrolls from the table's own scrollbar suppress the next scrollbar update in
                // paintRows.
                if (e.getSource() == scrollbar) {
                    updateScrollbar = false;
                }
                int offs = 0;
                if (this.smoothScrolling) {
                    // Splits the pixel value into whole rows and a remainder: value 65 with
                    // rowHeight 20 gives first row 3 and pixel offset 5.
                    offs = Math.max(0, Math.min((e.getValue() / rowHeight), entries.length - 1));
                    int rest = e.getValue() % rowHeight;
                    if (offs != this.firstEntry || rest != pixel) {
                        resetValueComponents("adjustment 1");
                        firstEntry = offs;
                        pixel = rest;
                        this.repaintTable();
                    }
                } else {
                    // Row mode takes the value as a row number, clamped to the array, and clears
                    // the pixel offset.
                    offs = Math.max(0, Math.min(e.getValue(), entries.length - 1));
                    if (offs != firstEntry) {
                        resetValueComponents("adjustment 2");
                        firstEntry = offs;
                        pixel = 0;
                        this.repaintTable();
                    }
                }
            }
        }
    }

    /**
     * Sets the color of the Grid (horizontal or vertical lines).
     */
    public void setGridColor(Color c) {
        gridColor = c;
        this.repaint();
    }

    public Color getGridColor() {
        return gridColor;
    }

    /**
     * Returns the <code>JButton</code>s which are representing the Table
     * Headers. Note: the first button in the returned array is the Options
     * button, the second button is the button for the keys. All other JButtons
     * are the JButtons of the <code>DjtCategory</code> objects in
     * <code>getCategories()</code>.
     */
    public JButton[] getCategoryButtons() {
        return buttons;
    }

    /**
     * This method moves an Entry identified by the given index and the new
     * index.
     * 
     * @param oldIndex
     *            old index of the entry
     * @param newIndex
     *            the new index for the entry
     */
    public void moveEntry(int oldIndex, int newIndex) {
        if (oldIndex != newIndex) {
            // The old index is clamped to at least 1, so the root can never be moved, and both
            // indices are clamped to the array.
            oldIndex = Math.min(entries.length - 1, Math.max(1, oldIndex));
            newIndex = Math.min(entries.length - 1, Math.max(0, newIndex));

            DjtTableEntry oldEntry = entries[oldIndex];
            DjtTableEntry newEntry = entries[newIndex];
            // Dropping an entry on itself does nothing.
            if (oldEntry != newEntry) {
                boolean after = false;
                // If the row after the target is deeper, the target is an open parent showing
                // children; the first child becomes the reference and after is set, so the entry
                // is inserted before it as the target's first child.
                if (newIndex < entries.length - 1) {
                    DjtTableEntry newPredecessor = entries[newIndex + 1];
                    if (newPredecessor.getDepth() > newEntry.getDepth()) {
                        newEntry = newPredecessor;
                        after = true;
                    }
                }

                if (oldEntry != newEntry) {
                    // Drops are refused when newEntry.isParentEntry(oldEntry) holds, with a status
                    // message or a beep.
                    if (!newEntry.isParentEntry(oldEntry)) {
                        DjtTableEntry oldParentEntry = oldEntry.getParentEntry();

                        // first, remove from the tree
                        if ((newEntry == root ? root : newEntry.getParentEntry()).isAcceptingChildEntry(oldEntry)) {
                            oldParentEntry.removeChild(oldEntry);

                            if (newEntry == root) {
                                // A drop onto the root makes the entry the first top-level entry.
                                root.addChildAt(oldEntry, 0);
                            } else {
                                DjtTableEntry pr = newEntry.getParentEntry();
                                DjtTableEntry[] c = pr.getChildren();
                                if (c != null) {
                                    // Without after the entry goes right behind its reference
                                    // among the siblings, so dropping below a closed row places it
                                    // directly after that row.
                                    for (int i = 0; i < c.length; i++) {
                                        if (c[i] == newEntry) {
                                            if (!after) {
                                                pr.addChildAt(oldEntry, i + 1);
                                            } else {
                                                pr.addChildAt(oldEntry, i);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A refused drop shows a status message in the Gantt chart when a
                            // sheet exists, otherwise a beep.
                            if (sheet != null) {
                                sheet.getGanttChart().setStatus(Messages.getString("TABLE_BAD_DROP"), true);
                            } else {
                                Toolkit.getDefaultToolkit().beep();
                            }
                        }
                        this.repaintTable();
                        // Listeners are told in both outcomes, even when the parent refused the
                        // entry.
                        this.fireTableEntriesChange();
                    } else if (sheet != null) {
                        sheet.getGanttChart().setStatus(Messages.getString("TABLE_BAD_DROP"), true);
                    } else {
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            }
        }
    }

    /**
     * Returns the column number of the given category - 0 is the first, 1 is
     * the next, ...
     */
    public int indexOf(String category) {
        return indexOf(getCategory(category));
    }

    /**
     * Returns the column number of the given category. 0 is the first, 1 is the
     * next,...
     */
    public int indexOf(DjtCategory category) {
        if (category != null && categories != null) {
            // Matches by exact, case-sensitive name, unlike getCategory.
            String name = category.getName();
            for (int i = 0; i < categories.length; i++) {
                if (categories[i].getName().equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Optimizes the width of all categories.
     */
    public void optimizeWidth() {
        DjtCategory[] c = getCategories();
        if (c != null) {
            // Each category is measured without firing a size event; one event fires at the end.
            for (int i = 0; i < c.length; i++) {
                optimizeCategoryWidth(c[i], false);
            }
        }
        // Relayout applies the new widths before repainting.
        doLayout();
        this.repaintTable();
        fireTableSizeChange();
    }

    /**
     * Optimizes the width of the given category.
     */
    public void optimizeWidth(String category) {
        optimizeCategoryWidth(getCategory(category), true);
        doLayout();
        this.repaintTable();
    }

    /**
     * Optimizes the width of the given category.
     */
    public void optimizeWidth(DjtCategory category) {
        optimizeCategoryWidth(category, true);
        doLayout();
        this.repaintTable();
    }

    private void optimizeCategoryWidth(DjtCategory category, boolean fire) {
        int w = 0;
        if (category != null) {
            int index = indexOf(category);
            // Nothing is measured for unknown categories, without rows or without a font.
            if (index != -1 && entries != null && getFont() != null) {
                // The key column width covers the widest name, its icon and its indent.
                if (index == 0) {
                    for (int i = 0; i < entries.length; i++) {
                        if (entries[i] != null) {
                            String val = null;

                            val = formatValue(entries[i].getDisplayName());

                            if (val != null) {
                                int iconW = 0;
                                Icon icon = entries[i].getIcon();
                                if (icon != null) {
                                    iconW = icon.getIconWidth() + 2;
                                }
                                try {
                                    Font ft = entries[i].getNameFont();
                                    if (ft == null)
                                        ft = getFont();
                                    if (ft != null) {
                                        FontMetrics f = getFontMetrics(ft);
                                        if (f != null) {
                                            // Width of one row: icon 16 pixels, text 80 pixels,
                                            // depth 2 and inset 20 give 18 + 80 + 40 = 138.
                                            int part = iconW + f.stringWidth(val) + entries[i].getDepth() * inset;

                                            if (part > w)
                                                w = part;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // Adds the padding on both sides, so 138 becomes 142 with gap 2.
                    w = w + 2 * gap;
                    // Clearing myWidth first lets the button's preferred width reflect its label
                    // again, when its category has no fixed width, so the column is never narrower
                    // than its header.
                    buttons[1].setWidth(0);
                    int to = Math.max(buttons[1].getPreferredSize().width, w);
                    buttons[1].setWidth(to);
                } else {
                    // Value columns use the widest formatted value of that column in any row.
                    for (int i = 0; i < entries.length; i++) {
                        if (entries[i] != null) {
                            Object[] values = entries[i].getValues();
                            if (values != null && values.length > index - 1) {
                                if (values[index - 1] != null) {
                                    String val = formatValue(values[index - 1]);
                                    if (val != null) {
                                        try {
                                            Font f1 = getFont();
                                            if (entries[i].getValueFont() != null) {
                                                f1 = entries[i].getValueFont();
                                            }
                                            if (f1 != null) {
                                                FontMetrics fm1 = getFontMetrics(f1);
                                                if (fm1 != null) {
                                                    int w1 = fm1.stringWidth(val);
                                                    if (w1 > w) {
                                                        w = w1;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    } else if (values[index - 1] instanceof Image) {
                                        // Images count with their current width.
                                        w = Math.max(w, ((Image) values[index - 1]).getWidth(this));
                                    } else if (values[index - 1] instanceof JComponent) {
                                        // A component is briefly added to the table so its
                                        // preferred width can be read, then removed again.
                                        this.add((JComponent) values[index - 1]);
                                        w = Math.max(w, ((JComponent) values[index - 1]).getPreferredSize().width);
                                        this.remove((JComponent) values[index - 1]);
                                    }
                                }
                                // The category's editor, if any, also counts, so the column fits
                                // it when editing; it is measured once per row that has a value at
                                // that index.
                                if (category.getEntryHandler() != null) {
                                    JComponent comp = (JComponent) category.getEntryHandler();
                                    if (comp != null) {
                                        this.add(comp);
                                        w = Math.max(comp.getPreferredSize().width, w);
                                        this.remove(comp);
                                    }
                                }
                            }
                        }
                    }

                    w = w + 2 * gap;
                    // Value column k is sized through buttons[k + 1].
                    if (index != -1 && index + 1 < buttons.length) {
                        buttons[index + 1].setWidth(0);
                        int to = Math.max(buttons[index + 1].getPreferredSize().width, w);
                        buttons[index + 1].setWidth(to);
                    }
                }
            }
            if (fire) {
                fireTableSizeChange();
            }
        }
    }

    private void syncColorsWithTree() {
        // Selection colours are taken from a fresh tree renderer, so they follow the look and
        // feel.
        backgroundSelectionColor = renderer.getBackgroundSelectionColor();
        textSelectionColor = renderer.getTextSelectionColor();
        // With a sheet, the diagram gets the tree background for both row colours and a darker
        // shade for grid and weekends; without one, the table's alternating rows are switched off
        // by passing the same colour twice.
        if (sheet != null) {
            sheet.setAlternatingRowColors(jtree.getBackground(), jtree.getBackground());
            sheet.getDiagramPanel().setGridColor(jtree.getBackground().darker());
            sheet.getDiagramPanel().setWeekendColor(jtree.getBackground().darker());
        } else {
            setTableBackground(jtree.getBackground(), jtree.getBackground());
        }
        // Expand and collapse icons are only replaced when the tree UI supplies an expanded icon.
        BasicTreeUI tui = (BasicTreeUI) jtree.getUI();
        if (tui.getExpandedIcon() != null) {
            openIcon = tui.getExpandedIcon();
            closedIcon = tui.getCollapsedIcon();
        }
        // Grid lines use a darker shade of the tree background.
        setGridColor(jtree.getBackground().darker());
    }

    public void updateUI() {
        super.updateUI();
        // Recreating the renderer and tree picks up the new look and feel's colours and icons.
        renderer = new DefaultTreeCellRenderer();
        jtree = new JTree();
        syncColorsWithTree();
        // Each row entry refreshes its own UI as well.
        if (this.entries != null) {
            for (int i = 0; i < this.entries.length; i++) {
                this.entries[i].updateUI();
            }
        }
        if (automaticOptimizeWidth) {
            optimizeWidth();
        }
        if (optionsFrame != null) {
            if (optionsFrame instanceof JFrame) {
                SwingUtilities.updateComponentTreeUI((JFrame) optionsFrame);
            } else if (optionsFrame instanceof JInternalFrame) {
                ((JInternalFrame) optionsFrame).updateUI();
            }
        }
        if (this.categories != null) {
            for (int i = 0; i < this.categories.length; i++) {
                // Category editors are treated as JComponents when refreshed.
                TableCellSetter r = this.categories[i].getEntryHandler();
                if (r != null) {
                    ((JComponent) r).updateUI();
                }
            }
        }
        // The popup menu and its items follow the new look and feel.
        if (this.popup != null) {
            UiUtil.updateUi(this.popup);
        }
        this.repaint();
    }

    /**
     * paint the table and empty lines after the last entry
     */
    public void paintComponent(Graphics g) {
        // paintRows fills the whole table area itself.
        paintRows(g, false);
    }

    public void printComponent(Graphics g) {
        // Printing paints every row from the top regardless of scrolling.
        paintRows(g, true);
    }

    private void paintRows(Graphics g, boolean print) {
        // Scroll position and size are copied so printing can override them without touching the
        // table's state.
        int bFirstEntry = firstEntry;
        int bPixel = pixel;
        int thisWidth = getWidth();
        int thisHeight = getHeight();

        // Printing starts at the first row with no pixel offset, uses the full print height and
        // paints border and children first.
        if (print) {
            bFirstEntry = 0;
            bPixel = 0;
            thisHeight = getPrintHeight();
            this.paintBorder(g);
            this.paintChildren(g);
        }

        if (thisWidth > 0 && thisHeight > 0) {
            // Bevel shades are only recalculated when the options button's background changes.
            if (buttons[0].getBackground() != lastBackground) {
                lastBackground = buttons[0].getBackground();
                backgroundDark = lastBackground.darker();
                backgroundBright = lastBackground.brighter();
            }

            int bHeight = buttons[0].getHeight();
            int bWidth = buttons[0].getWidth();
            g.setColor(backgroundColor);
            g.fillRect(0, bHeight, thisWidth, thisHeight - bHeight);
            // Rows start at the header's bottom minus the pixel offset, so the first row can be
            // partly hidden when scrolling smoothly.
            int row = bHeight - bPixel;
            g.setColor(Color.black);
            int iconX = 5;
            int total = 0;
            int x = buttons[1].getX();
            // The gutter below the options button is filled and given a bright left and top edge
            // and a dark right edge.
            g.setColor(lastBackground);
            g.fillRect(0, bHeight, bWidth, thisHeight - bHeight);
            g.setColor(backgroundBright);
            g.drawLine(0, bHeight, bWidth, bHeight);
            g.drawLine(0, bHeight, 0, thisHeight);
            g.setColor(backgroundDark);
            g.drawLine(bWidth - 1, bHeight, bWidth - 1, thisHeight);

            // index of the last painted row, used for the alternating colors below
            int lastRow = 0;
            // Every clip below is built from this clip again, so one cell's clipping never leaks
            // into the next.
            Shape oldClip = g.getClip();
            // Rows 5 pixels or lower are not painted at all.
            if (entries != null && rowHeight > 5) {
                // Starts after the first visible row offset, skipping the root at index 0.
                for (int i = bFirstEntry + 1; i < entries.length; i++) {
                    lastRow = i;
                    DjtTableEntry e = entries[i];
                    if (e != null) {
                        // Row backgrounds are clipped to the data area right of the gutter.
                        g.clipRect(bWidth, bHeight, thisWidth - 2, thisHeight - bHeight);
                        if (e.isSelected()) {
                            g.setColor(backgroundSelectionColor);
                            g.fillRect(0, row, thisWidth, rowHeight);
                        } else {
                            if (e.getBackground() != null) {
                                g.setColor(e.getBackground());
                                g.fillRect(0, row, thisWidth, rowHeight);
                            } else {
                                // Rows with an odd index get the alternating colour when one is
                                // set and the entry has no background of its own.
                                if (i % 2 == 1) {
                                    if (alternatingColor != null) {
                                        g.setColor(alternatingColor);
                                        g.fillRect(0, row, thisWidth, rowHeight);
                                    }
                                }
                            }
                        }
                        // Each row gets a dark and a bright bevel line across the gutter.
                        g.setClip(oldClip);
                        g.clipRect(0, bHeight, thisWidth, thisHeight - bHeight);
                        g.setColor(backgroundDark);
                        g.drawLine(1, row + rowHeight - 1, bWidth - 1, row + rowHeight - 1);
                        g.setColor(backgroundBright);
                        g.drawLine(1, row + rowHeight, bWidth - 1, row + rowHeight);
                        g.setClip(oldClip);
                        // Icon and grip drawing is clipped to this row's gutter cell, so it never
                        // bleeds into neighbouring rows.
                        g.clipRect(1, row + 1, bWidth - 1, Math.min(thisHeight - row - 1, rowHeight) - 2);

                        int middleRow = row + rowHeight / 2;
                        // Get icon for the entries
                        if (e.hasChildren()) {
                            // Expand icons come from the tree UI and are centred on x = 18 and the
                            // row's middle.
                            if (e.isOpen()) {
                                int h = openIcon.getIconHeight();
                                int w = openIcon.getIconWidth();
                                openIcon.paintIcon(this, g, 18 - w / 2, (row + rowHeight / 2 - h / 2));
                            } else {
                                int h = closedIcon.getIconHeight();
                                int w = closedIcon.getIconWidth();
                                closedIcon.paintIcon(this, g, 18 - w / 2, (row + rowHeight / 2 - h / 2));
                            }
                        }

                        // Four one-pixel lines at x 4, 5, 7 and 8 form the drag grip inside the 8
                        // pixel zone that the mouse code treats as grab area.
                        if (e.isDraggable()) {
                            int rStartY = row + 3;
                            int rEndY = row + rowHeight - 5;
                            g.setColor(backgroundBright);
                            g.drawLine(4, rStartY, 4, rEndY);
                            g.drawLine(7, rStartY, 7, rEndY);
                            g.setColor(backgroundDark);
                            g.drawLine(5, rStartY, 5, rEndY);
                            g.drawLine(8, rStartY, 8, rEndY);
                        }
                        // The name starts at the key column's x plus depth * inset + gap: key
                        // column at 30, depth 2, inset 20 and gap 2 give 72.
                        int total2 = buttons[1].getX() + e.getDepth() * inset + gap;
                        // start clipping here
                        int w2 = buttons[1].getWidth();
                        g.setClip(oldClip);
                        g.clipRect(x, row, w2, Math.min(rowHeight, thisHeight - row - 1));

                        int offset = 0;
                        Icon icon = e.getIcon();
                        if (icon != null) {
                            int ik = icon.getIconWidth();
                            int row2 = middleRow - icon.getIconHeight() / 2;
                            // The icon and name are only drawn while the key category is selected.
                            if (categories[0].isSelected()) {
                                icon.paintIcon(this, g, total2, row2);
                                offset = ik + 2;
                                total2 += offset;
                            }
                        }
                        if (e.isSelected()) {
                            g.setColor(textSelectionColor);
                        } else {
                            g.setColor(e.getForeground());
                        }
                        Font ds = e.getNameFont();
                        if (ds != null) {
                            g.setFont(ds);
                        } else {
                            g.setFont(getFont());
                        }

                        FontMetrics fm = g.getFontMetrics();
                        // Baseline roughly centred on the row: middle row plus half the ascent,
                        // raised by 2.
                        int row1 = (middleRow + fm.getAscent() / 2 - 2);

                        // draw the entry name
                        if (categories[0].isSelected()) {
                            // Names go through formatValue like every other cell.
                            g.drawString(formatValue((Object) e.getDisplayName()), total2, row1);
                        }

                        Object[] values = e.getValues();
                        e.getValueColors();
                        if (values != null) {
                            ds = e.getValueFont();
                            if (ds != null)
                                g.setFont(ds);
                            else
                                g.setFont(getFont());
                            fm = g.getFontMetrics();
                            row1 = middleRow + fm.getAscent() / 2 - 1;

                            // Only as many values as there are value columns are painted.
                            int minValues = Math.min(values.length, buttons.length - 2);

                            // get object values for the rest of entries
                            for (int j = 0; j < minValues; j++) {
                                // Value j belongs to buttons[j + 2].
                                _CategoryButton bu = buttons[j + 2];
                                int x1 = bu.getX();
                                int w1 = bu.getWidth();

                                DjtCategory c = bu.getCategory();
                                // Hidden categories and columns starting at the right edge are
                                // skipped.
                                if (x1 < thisWidth - 1 && c.isSelected()) {
                                    Object value = values[j];

                                    // Outside the edited row, TableReplaceable values are swapped
                                    // for their table replacement; on the edited row, cells with
                                    // an editor are blanked because the editor covers them.
                                    if (value instanceof TableReplaceable && lastClickedRow != i) {
                                        value = ((TableReplaceable) value).getTableReplacement();
                                    } else {
                                        if (c.getEntryHandler() != null && lastClickedRow == i) {
                                            value = "";
                                        }
                                    }

                                    if (value != null) {
                                        if (value instanceof String || value instanceof Calendar
                                                || value instanceof Date) {
                                            String formatted = formatValue(value);

                                            // Alignment 4 starts text at the left plus gap, 16
                                            // ends it gap pixels from the right and 512 centres
                                            // it; any other code keeps the previous x. With x1
                                            // 100, w1 80, text 30 and gap 2, code 16 gives 148 and
                                            // 512 gives 125.
                                            if (c.getAlignment() == 4) {
                                                total2 = x1 + gap;
                                            } else if (c.getAlignment() == 16) {
                                                try {
                                                    total2 = (x1 + w1 - fm.stringWidth(formatted)) - gap;
                                                } catch (Exception e1) {
                                                }
                                            } else if (c.getAlignment() == 512) {
                                                try {
                                                    total2 = x1 + (w1 - fm.stringWidth(formatted)) / 2;
                                                } catch (Exception e1) {
                                                }
                                            }
                                            // Once text would start beyond the right edge, the
                                            // rest of the row's columns are skipped.
                                            if (total2 > thisWidth) {
                                                break;
                                            }
                                            g.setClip(oldClip);
                                            g.clipRect(x1 + 1, row, Math.min(w1, thisWidth - x1 - 1), Math.min(
                                                    rowHeight, thisHeight - row - 1));
                                            if (e.isSelected()) {
                                                g.setColor(textSelectionColor);
                                            } else {
                                                g.setColor(e.getForeground());
                                            }
                                            g.drawString(formatted, total2, row1);

                                        } else if (value instanceof Boolean) {
                                            // True draws a 7 by 7 pixel cross in the cell's
                                            // centre; false leaves the cell empty.
                                            if (((Boolean) value).booleanValue()) {
                                                if (e.isSelected()) {
                                                    g.setColor(textSelectionColor);
                                                } else {
                                                    g.setColor(e.getForeground());
                                                }
                                                // draw a cross in the middle of the cell
                                                int mid = x1 + w1 / 2;
                                                g.setClip(oldClip);
                                                g.clipRect(mid - 3, middleRow - 3, 7, 7);
                                                g.drawLine(mid - 3, middleRow - 3, mid + 3, middleRow + 3);
                                                g.drawLine(mid - 3, middleRow + 3, mid + 3, middleRow - 3);
                                            }

                                        } else if (value instanceof Image) {
                                            // Images are centred horizontally and vertically in
                                            // the cell and clipped to it.
                                            Image im = (Image) value;
                                            int a = im.getWidth(this);
                                            int b = im.getHeight(this);
                                            int x2 = x1 + w1 / 2 - a / 2;
                                            g.setClip(oldClip);
                                            g.clipRect(x1, row, w1 - 1, Math.min(thisHeight - row - 1, rowHeight));
                                            g.drawImage(im, x2, middleRow - b / 2, this);
                                        } else if (value instanceof Icon) {
                                            // Icons are centred like images.
                                            Icon icon3 = (Icon) value;
                                            int a1 = icon3.getIconWidth();
                                            int b1 = icon3.getIconHeight();
                                            int x2 = x1 + w1 / 2 - a1 / 2;
                                            g.setClip(oldClip);
                                            g.clipRect(x1, row, w1 - 1, Math.min(thisHeight - row - 1, rowHeight));
                                            icon3.paintIcon(this, g, x2, middleRow - b1 / 2);
                                        } else if (value instanceof JComponent) {
                                            JComponent comp = (JComponent) value;
                                            int x2 = x1 + gap;
                                            if (comp.getParent() != this) {
                                                if (comp.getFont() == null) {
                                                    comp.setFont(getFont());
                                                }
                                                comp.setBounds(x2, row + 2, Math.min(w1 - 2 * gap - 1, thisWidth - x1 - 2
                                                        * gap), Math.min(rowHeight - 5, thisHeight - row - 1));
                                                this.add(comp);
                                                comp.validate();
                                                if (comp instanceof TableCellSetter && comp == c.getEntryHandler()) {
                                                    ((TableCellSetter) value).setTableEntry(e, j, values[j]);
                                                }
                                                componentList.addElement(comp);
                                            }
                                        } else if (value instanceof Object) {
                                            // Any other value shows its toString text with the
                                            // same alignment rules as strings.
                                            String formatted = value.toString();
                                            if (c.getAlignment() == 4) {
                                                total2 = x1 + gap;
                                            } else if (c.getAlignment() == 16) {
                                                try {
                                                    total2 = x1 + w1 - fm.stringWidth(formatted) - gap;
                                                } catch (Exception e1) {
                                                }
                                            } else if (c.getAlignment() == 512) {
                                                try {
                                                    total2 = x1 + (w1 - fm.stringWidth(formatted)) / 2;
                                                } catch (Exception e1) {
                                                }
                                            }
                                            if (total2 > thisWidth) {
                                                break;
                                            }
                                            g.setClip(oldClip);
                                            g.clipRect(x1 + 1, row, Math.min(w1, thisWidth - x1 - 1), Math.min(
                                                    rowHeight, thisHeight - row - 1));

                                            // paint string value
                                            if (e.isSelected()) {
                                                g.setColor(textSelectionColor);
                                            } else {
                                                g.setColor(e.getForeground());
                                            }
                                            g.drawString(formatted, total2, row1);

                                        }
                                    }
                                }
                            }
                        }
                    }

                    g.setClip(oldClip);
                    // end of clipping
                    if (showHorizontalLines) {
                        // Horizontal grid lines run along the bottom of each row right of the
                        // gutter.
                        g.setColor(gridColor);
                        g.drawLine(bWidth, row + rowHeight - 1, thisWidth - 1, row + rowHeight - 1);
                    }
                    row += rowHeight;
                    // Painting stops once a row starts below the visible height.
                    if (row > thisHeight)
                        break;
                }
            }
            // Printing skips empty rows, vertical lines, events, the drop line and the scrollbar
            // update.
            if (print)
                return;

            // Empty rows below the last entry continue the pattern: an even lastRow means the next
            // row index is odd, matching the odd-index rule above.
            total = bWidth;
            do {
                if (alternatingColor != null && lastRow % 2 == 0) {
                    g.setColor(alternatingColor);
                    g.fillRect(bWidth, row, thisWidth - bWidth, rowHeight);
                }
                lastRow++;
                row += rowHeight;
                g.setColor(backgroundDark);
                g.drawLine(1, row - 1, bWidth - 1, row - 1);
                g.setColor(backgroundBright);
                g.drawLine(1, row, bWidth - 1, row);
                if (showHorizontalLines) {
                    g.setColor(gridColor);
                    g.drawLine(bWidth, row - 1, thisWidth - 1, row - 1);
                }
            } while (row <= thisHeight);
            // Vertical lines mark the right edge of every visible header button except the options
            // button.
            if (showVerticalLines) {
                g.setColor(gridColor);
                for (int i = 1; i < buttons.length; i++) {
                    if (buttons[i].isVisible()) {
                        int x2 = buttons[i].getX() + buttons[i].getWidth() - 1;
                        g.drawLine(x2, buttons[i].getHeight(), x2, thisHeight - 1);
                    }
                }
            }
            // Scroll state goes to listeners on every screen paint.
            this.fireTableValuesChange();

            // The drop line is a 3 pixel black bar centred on rowMoveY.
            if (rowMoveY != -1) {
                g.setColor(Color.black);
                g.fillRect(bWidth, rowMoveY - 1, thisWidth - bWidth - 1, 3);
            }
        }

        // The scrollbar is synced from the table unless the last scroll came from it; the flag is
        // reset for the next paint.
        if (updateScrollbar) {
            updateScrollbar();
        }
        updateScrollbar = true;
    } // paintRows()

    private String formatValue(Object o) {
        String s = null;
        // Strings pass through, dates use dateFormat, booleans a localised yes or no, and images,
        // icons and components give null so callers draw them rather than text.
        if (o instanceof String) {
            s = (String) o;
        } else if (o instanceof Calendar) {
            Calendar cal = (Calendar) o;
            s = dateFormat.format(cal.getTime());
        } else if (o instanceof Date) {
            s = dateFormat.format((Date) o);
        } else if (o instanceof Boolean) {
            if (((Boolean) o).booleanValue()) {
                s = Messages.getString("YES");
            } else {
                s = Messages.getString("NO");
            }
        } else if (o instanceof Image) {
            s = null;
        } else if (o instanceof Icon) {
            s = null;
        } else if (o instanceof JComponent) {
            s = null;
        } else {
            // Every other value shows its toString text.
            s = o.toString();
        }
        return s;
    }

    public JComponent[] showCategoryEditors(int row) {
        // Works only for real rows (1 and up) and existing categories; otherwise returns null.
        if (entries != null && row >= 1 && row < entries.length && categories != null) {
            JButton[] bu = getCategoryButtons();
            Vector v = new Vector();
            // Value category i sits at button bu[i + 1] and edits value i - 1.
            for (int i = 1; i < categories.length; i++) {
                if (bu[i + 1].isVisible() && entries[row].isValueEditable(i - 1)) {
                    TableCellSetter s = categories[i].getEntryHandler();
                    // Editors appear only for visible, editable columns with an editor and a
                    // non-null value, bound to that row and value first.
                    if (s != null && entries[row].getValueAt(i - 1) != null) {
                        s.setTableEntry(entries[row], i - 1, entries[row].getValueAt(i - 1));
                        JComponent comp = (JComponent) s;
                        v.addElement(comp);
                        // Colours mirror paintRows for selected, custom-background and alternating
                        // rows; combo boxes keep their own colours.
                        if (!(comp instanceof JComboBox)) {
                            if (entries[row].isSelected()) {
                                comp.setBackground(backgroundSelectionColor);
                                comp.setForeground(getTextSelectionColor());
                            } else {
                                if (entries[row].getBackground() != null) {
                                    comp.setForeground(getForeground());
                                    comp.setBackground(entries[row].getBackground());
                                } else if (row % 2 == 1 && alternatingColor != null) {
                                    comp.setBackground(alternatingColor);
                                    comp.setForeground(getForeground());
                                } else {
                                    comp.setBackground(getTableBackground()[0]);
                                    comp.setForeground(getForeground());
                                }
                            }
                        }

                        int x1 = bu[i + 1].getLocation().x;
                        // Screen y of the row: header 20, row 7, first row 3, rowHeight 20 and
                        // pixel 5 give 20 + 60 - 5 = 75.
                        int y1 = buttons[0].getHeight() + (row - firstEntry - 1) * rowHeight - getPixelOffset();
                        int w = bu[i + 1].getWidth();
                        int h = rowHeight;

                        // The editor fills the cell minus the gap on each side.
                        comp.setBounds(x1 + gap, y1 + gap, w - 2 * gap, h - 2 * gap);
                        this.add(comp);
                        comp.validate();
                        comp.repaint();
                        // Listed so removeValueComponents can take it away later.
                        componentList.addElement(comp);
                    }
                }
            }
            int s1 = v.size();
            if (s1 > 0) {
                JComponent[] comps = new JComponent[s1];
                v.copyInto(comps);
                return comps;
            }
        }
        return null;
    }

    /**
     * Removes all non-permanent editing components.
     */
    public void hideCategoryEditors() {
        resetValueComponents("Hide Category Editors");
    }

    public Dimension getPreferredSize() {
        // Width is the sum of visible buttons' preferred widths plus 2 each; the height is fixed
        // at 100.
        int w = 0;
        int h = 100;
        _CategoryButton buu[] = (_CategoryButton[]) getCategoryButtons();
        if (buu != null) {
            for (int i = 0; i < buu.length; i++) {
                if (buu[i] != null) {
                    if (buu[i].isVisible()) {
                        w += buu[i].getPreferredSize().width + 2;
                    }
                }
            }
        } else {
            w = 10;
        }
        return new Dimension(w, h);
    }

    public Dimension getMinimumSize() {
        JButton[] bu = getCategoryButtons();
        // Minimum width is the options button's preferred width; the height is fixed at 50.
        return new Dimension(bu[0].getPreferredSize().width, 50);
    }

    /**
     * Sets the cursor of the table to the new shape, unless the current cursor
     * of the table is Cursor.WAIT_CURSOR (which is set during the sorting
     * operation).
     * 
     * @param cursor
     *            the new cursor for this table.
     */
    protected void setTableCursor(Cursor cursor) {
        // A wait cursor is never replaced here, so cursor changes from mouse movement cannot end a
        // long operation's wait state; callers reset it with setCursor directly.
        if (this.getCursor() != null) {
            if (this.getCursor().getType() != Cursor.WAIT_CURSOR) {
                this.setCursor(cursor);
            }
        } else {
            this.setCursor(cursor);
        }
    }

    /**
     * Returns a reference to the <code>DjtTableEntry</code> array. USE WITH
     * CAUTION!
     */
    protected DjtTableEntry[] getEntriesArray() {
        // Gives the live flattened array, root at index 0, without copying.
        return entries;
    }

    /**
     * Returns the height needed to print all rows of the table.
     */
    public int getPrintHeight() {
        // Height of all real rows plus the header: 11 array slots (10 rows), rowHeight 20 and
        // header 24 give 10 * 20 + 24 = 224.
        return (getRowCount() - 2) * getRowHeight() + getCategoriesHeight();
    }

    /*******************************************************************************************************************
     * Represents a _CategoryButton object which is used to denote a category
     * within the DjtTable.
     ******************************************************************************************************************/
    final class _CategoryButton extends JButton implements CategoryListener {

        /**
         * Width set by setWidth, used when the category has no fixed width (-1); 0 means measure
         * the label.
         */
        protected int myWidth = 0;
        /**
         * Forced header height; 0 leaves the height to Swing.
         */
        protected int myHeight = 0;
        /**
         * Marks the options button, which has no sorting, no resizing and a fixed width.
         */
        protected boolean options = false;
        /**
         * Set while a right-edge drag is resizing the column, until mouse release.
         */
        protected boolean resizing = false;
        protected JMenuItem hide, sortAsc, sortDes;
        /**
         * Arrow state: NONE, ASCENDING or DESCENDING.
         */
        protected int sorting = -1;
        protected Icon icon;
        protected DjtCategory category;
        protected DjtTable table;
        protected boolean lastButton, firstButton;

        public _CategoryButton(DjtCategory c, boolean options, DjtTable table) {
            super(c.getName());
            setOpaque(true);
            // The category learns which table it belongs to.
            c.setTable(table);
            // Only category buttons get a tooltip, so categoryChanged later refreshes only those.
            if (!options) {
                setToolTipText(c.getOriginalName());
            }
            category = c;
            setBorder(new CategoryBorder());
            // A category icon replaces the text label.
            if (c.getIcon() != null) {
                setIcon(c.getIcon());
                setText("");
            }
            this.table = table;
            this.options = options;
            if (c.getForeground() != null)
                setForeground(c.getForeground());
            if (c.getBackground() != null)
                setBackground(c.getBackground());
            if (c.getFont() != null)
                setFont(c.getFont());
            // Button visibility follows the category's selected flag.
            setVisible(c.isSelected());
            super.enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.CONTAINER_EVENT_MASK
                    | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                    | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK | AWTEvent.ACTION_EVENT_MASK
                    | AWTEvent.ADJUSTMENT_EVENT_MASK);
            // The button tracks later changes of its category through categoryChanged.
            c.addCategoryListener(this);
        }

        protected _CategoryButton(DjtCategory c, DjtTable t) {
            this(c, false, t);
        }

        public void updateUI() {
            // The category's menu also follows the new look and feel.
            super.updateUI();
            if (this.category != null) {
                if (category.getMenu() != null)
                    UiUtil.updateUi(category.getMenu());
            }
        }

        public void categoryChanged(DjtCategory c) {
            // Mirrors the constructor so changed visibility, colours, font, icon or name show at
            // once.
            setVisible(c.isSelected());
            if (c.getForeground() != null)
                setForeground(c.getForeground());
            if (c.getBackground() != null)
                setBackground(c.getBackground());
            if (c.getFont() != null)
                setFont(c.getFont());

            if (c.getIcon() != null) {
                this.setIcon(c.getIcon());
                setText("");
            } else {
                this.setIcon(null);
                setText(c.getName());
            }
            // The tooltip is refreshed only on buttons that already have one.
            if (c.getOriginalName() != null) {
                if (this.getToolTipText() != null && !c.getOriginalName().equals(this.getToolTipText()))
                    setToolTipText(c.getOriginalName());
            }
            // The table is laid out again, repainted and told to report the new category set.
            table.invalidate();
            table.validate();
            table.repaintTable();
            table.fireTableCategoriesChange();
        }

        public DjtCategory getCategory() {
            return category;
        }

        public void setCategory(DjtCategory category) {
            this.category = category;
        }

        protected void deselectOtherButtons() {
            // Clears the arrow on every other button, the options button included, so only one
            // column shows a sort direction.
            JButton[] buttons = table.getCategoryButtons();
            if (buttons != null) {
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] != this) {
                        ((_CategoryButton) buttons[i]).sorting = -1;
                        ((_CategoryButton) buttons[i]).repaint();
                    }
                }
            }
        }

        protected void sortingOff() {
            sorting = -1;
            this.repaint();
        }

        protected void setSorting(int b) {
            // Only categories with the visible flag set, which marks them as sortable, take a sort
            // direction.
            if (category.isVisible()) {
                sorting = b;
                if (sorting != -1) {
                    deselectOtherButtons();
                }
            }
        }

        protected final static int NONE = -1;
        protected final static int ASCENDING = 0;
        protected final static int DESCENDING = 1;

        public void processMouseEvent(MouseEvent e) {
            // Any mouse event on a header ends cell editing first.
            DjtTable.this.removeValueComponents();
            if (e.getSource() != this)
                return;
            // While the table shows the wait cursor, header clicks are ignored.
            if (table.getCursor() != null && table.getCursor().getType() == Cursor.WAIT_CURSOR) {
                return;
            }

            super.processMouseEvent(e);
            // The popup trigger opens the category's own menu; the options button has none.
            if (e.isPopupTrigger()) {
                if (category != null && !options) {
                    if (category.getMenu() != null) {
                        if (category.getMenu() instanceof DjtCategoryMenu) {
                            ((DjtCategoryMenu) category.getMenu()).updateMenu();
                        }
                        this.add(category.getMenu());
                        category.getMenu().show(this, e.getX(), e.getY());
                    }
                }
            } else {
                // Only left clicks on category buttons sort or resize.
                if (!options && SwingUtilities.isLeftMouseButton(e)) {
                    if (e.getID() == MouseEvent.MOUSE_CLICKED) {
                        if (getParent() != null) {
                            // Shift-click fits the column to its content instead of sorting.
                            if (e.isShiftDown()) {
                                table.setTableCursor(new Cursor(Cursor.WAIT_CURSOR));
                                table.optimizeWidth(category);
                                table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                            } else {
                                // Clicks cycle the sort order: none to ascending, ascending to
                                // descending, descending back to ascending.
                                if (category.isVisible()) {
                                    table.setTableCursor(new Cursor(Cursor.WAIT_CURSOR));
                                    deselectOtherButtons();

                                    switch (sorting) {
                                    case NONE:
                                        table.sort(category, true);
                                        sorting = ASCENDING;
                                        break;
                                    case ASCENDING:
                                        table.sort(category, false);
                                        sorting = DESCENDING;
                                        break;
                                    case DESCENDING:
                                        table.sort(category, true);
                                        sorting = ASCENDING;
                                        break;
                                    }
                                    table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                                }
                            }
                        }
                    } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                        // After a resize drag the final width is stored in the category and
                        // listeners hear of the size change.
                        if (resizing && table.isVisible()) {
                            table.invalidate();
                            table.validate();
                            table.repaintTable();
                            resizing = false;
                            if (category != null) {
                                category.setWidth(this.getWidth());
                            }
                            table.fireTableSizeChange();
                        }
                    }
                }
            }
        }

        public void processMouseMotionEvent(MouseEvent e) {
            super.processMouseMotionEvent(e);
            if (!options) {
                // The rightmost 10 pixels of a category button show a horizontal resize cursor.
                if (e.getX() > this.getWidth() - 10) {
                    setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
                } else {
                    if (!resizing) {
                        if (this.getCursor() != null && this.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
                            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        }
                    }
                }
                // Once a drag has started near the edge, resizing stays on and the width follows
                // the mouse x, at least 10, until release, even if the mouse leaves the edge zone.
                if ((e.getX() >= this.getWidth() - 10 || resizing) && e.getID() == MouseEvent.MOUSE_DRAGGED) {
                    int x = Math.max(10, e.getX());
                    if (category != null) {
                        category.setWidth(x);
                    }
                    table.doLayout();
                    table.repaintTable();
                    resizing = true;
                }
            }
        }

        public Dimension getPreferredSize() {
            int w = 0;
            int h = 0;
            // A fixed category width wins; otherwise myWidth is used; otherwise the label width,
            // 10 pixels wider for sortable categories to leave room for the arrow, and 30 for the
            // options button.
            if (category.getWidth() == -1) {
                if (myWidth == 0) {
                    if (options) {
                        w = 30;
                    } else {
                        if (category.isVisible()) {
                            // room for the sorting arrow
                            w = super.getPreferredSize().width + 10;
                        } else {
                            w = super.getPreferredSize().width;
                        }
                    }
                } else {
                    w = myWidth;
                }
            } else {
                w = category.getWidth();
            }
            // The height is the forced header height, or the button's own preferred height when
            // none is set.
            if (myHeight == 0) {
                h = super.getPreferredSize().height;
            } else {
                h = myHeight;
            }
            return new Dimension(w, h);
        }

        public void setHeight(int i) {
            myHeight = i;
        }

        public int getHeight() {
            // Reports the forced header height when one is set, so every row calculation using
            // buttons[0].getHeight() uses that value.
            if (myHeight == 0) {
                return super.getHeight();
            }
            return myHeight;
        }

        public void setWidth(int i) {
            // The options button keeps its fixed width.
            if (!options) {
                myWidth = i;
            }
        }

        public void setFirstButton(boolean b) {
            firstButton = b;
        }

        public void setLastButton(boolean b) {
            lastButton = b;
        }

        public void paintComponent(Graphics g) {
            if (g != null) {
                int w = this.getWidth();
                int h = this.getHeight();
                // The whole button is filled with its background before the label.
                g.setColor(getBackground());
                g.fillRect(0, 0, w, h);
                if (options) {
                    super.paintComponent(g);
                    if (getIcon() == null) {
                        Color d = getBackground().darker();
                        Color b = getBackground().brighter();
                        // Without an icon, the options button draws three groups of diagonal
                        // strokes at i = 4, 10 and 16, each from (i, 3) to (3, i): one bright line
                        // and two dark lines beside it.
                        for (int i = 4; i < 20; i += 6) {
                            g.setColor(b);
                            g.drawLine(i, 3, 3, i);
                            g.setColor(d);
                            g.drawLine(i + 1, 3, 3, i + 1);
                            g.drawLine(i + 2, 3, 3, i + 2);
                        }
                    }
                } else {
                    super.paintComponent(g);
                    int[] xx = new int[3];
                    int[] yy = new int[3];
                    // Sortable buttons draw an 8 pixel triangle at the right edge for the current
                    // direction.
                    switch (sorting) {
                    // Ascending points down: width 100 and height 20 give corners (90, 6), (98, 6)
                    // and (94, 14).
                    case ASCENDING:
                        xx[0] = w - 8 - 2;
                        yy[0] = h / 2 - 4;
                        xx[1] = w - 2;
                        yy[1] = h / 2 - 4;
                        xx[2] = w - 4 - 2;
                        yy[2] = h / 2 + 4;
                        g.setColor(Color.black);
                        g.fillPolygon(xx, yy, 3);
                        break;
                    // Descending points up, with the base at the bottom, h / 2 + 4.
                    case DESCENDING:
                        xx[0] = w - 8 - 2;
                        yy[0] = h / 2 + 4;
                        xx[1] = w - 2;
                        yy[1] = h / 2 + 4;
                        xx[2] = w - 4 - 2;
                        yy[2] = h / 2 - 4;
                        g.setColor(Color.black);
                        g.fillPolygon(xx, yy, 3);
                        break;
                    }
                }
            }
        } // paintComponent(Graphics)
    } // class _CategoryButton

} // class DjtTable

package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtBorder;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtUtil;
import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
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
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This JPanel is a component displaying a table with headers and rows. It can be
 * used as substitute for JTable. One advantage over JTable is smooth scrolling.
 */
public class DjtTable extends JPanel implements AdjustmentListener,
		ActionListener {

	/**
	 * Border of the header buttons.
	 */
	protected final static Border categoryButtonBorder = new BevelBorder(
			BevelBorder.RAISED);

	/**
	 * Extra pixels per depth level for the first visible value column. The key column is indented
	 * by inset instead.
	 */
	protected final static int INDENTATION = 10;
	protected final static boolean DO_INDENTATION = true;

	/**
	 * The flat list of visible rows in display order. Index 0 always holds the invisible root, so
	 * screen rows start at index 1 and every pixel-to-row formula adds 1.
	 */
	private DjtTableEntry[] entries;
	private DjtCategory[] categories;
	/**
	 * Index 0 is the options button and index 1 the key column. Index i+2 shows value i of each
	 * entry, and categories[i] belongs to button i+1.
	 */
	private CategoryButton buttons[];

	private int rowHeight = 20;
	private int categoriesHeight = 0;
	/**
	 * The top visible row is entries[firstEntry + 1]. A value of 0 shows the first real entry at
	 * the top.
	 */
	private int firstEntry = 0;

	private JPopupMenu popup;
	private Color gridColor = Color.lightGray;

	private boolean resizingAllowed = true;
	/**
	 * Pointer y at the press that started a row resize. The new height is computed from it on
	 * every drag.
	 */
	private int rowDragStart = -1;
	private boolean indentEnabled = false;
	private int oldRowHeight;
	private boolean resizingRows = false;

	private boolean movingAllowed = true;
	/**
	 * Index in entries of the row being dragged, or -1.
	 */
	private int rowMoved = -1;
	private int rowMovedStart = -1;
	private boolean movingRows = false;
	private boolean keySortingEnabled = true;

	private boolean selectable = true;
	private boolean exclusive = true;

	private JMenu menu;
	private DjtTableEntry selectedEntry;
	private Object optionsFrame;

	private List<DjtTableListener> clients;

	private JScrollBar scrollbar;

	private int selectionStartRow = -1;
	/**
	 * The anchor for keyboard and Shift selection. It starts at 1, the first real row.
	 */
	private int lastSelectedRow = 1;

	/**
	 * Cleared while a scrollbar event is being handled, so the repaint does not push values back
	 * into the scrollbar that caused it. It is set back to true after every paint.
	 */
	private boolean updateScrollbar = true;
	private boolean automaticOptimizeWidth = true;

	private boolean showVerticalLines = true;
	private boolean showHorizontalLines = true;

	private String keyName = "Name";

	private Color backgroundColor = Color.white;
	private Color alternatingColor = new Color(204, 204, 255);

	/**
	 * Maps entry names to entries. Only entries that open() has spliced in are registered, and two
	 * entries with the same name keep only the later one.
	 */
	private Hashtable hashtable;
	private boolean smoothScrolling = true;

	/**
	 * Pixel offset inside the top row from smooth scrolling, from 0 to rowHeight-1.
	 */
	private int pixel = 0;
	/**
	 * The y of the drop marker while a row is dragged, or -1 when no marker is shown.
	 */
	private int rowMoveY = -1;
	private int lastRowMoveY = -1;
	/**
	 * The row whose editors are shown after a double click, or -1. That row paints empty text
	 * under editor columns.
	 */
	private int lastClickedRow = -1;
	private int printHeight = 0;

	/**
	 * Components added to the table for painting or editing. removeValueComponents removes them
	 * all.
	 */
	private List<JComponent> componentList = new ArrayList<JComponent>(30);
	private int inset = 20;
	private DjtSheet sheet;
	private int gap = 2;

	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	private DjtTableEntry root = new DjtTableEntry("ROOT");

	private DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
	private JTree jtree;

	private Color backgroundSelectionColor;
	private Color textSelectionColor;

	private Icon openIcon;
	private Icon closedIcon;

	private Color backgroundDark;
	private Color backgroundBright;
	/**
	 * The options button background the cached dark and bright shades were computed from. The
	 * shades are recomputed only when it changes.
	 */
	private Color lastBackground;

	/**
	 * Constructs the table.
	 * @param entries The entries for this table.
	 * @param categories The column categories for this table.
	 * @param exclusive If <code>true</code>, selecting another than the currently selected entry
	 *					results in deselecting. If false, more than one entry can be selected.
	 */
	public DjtTable(DjtTableEntry[] entries, DjtCategory[] categories,
			boolean exclusive) {
		setOpaque(true);
		this.exclusive = exclusive;
		// The hashtable must exist before setEntries, which clears it.
		hashtable = new Hashtable();
		// When no header buttons exist yet, setEntries creates the options and key buttons.
		// setCategories then replaces them.
		setEntries(entries);
		setCategories(categories);
		setLayout(new Layout());
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
				| AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setDoubleBuffered(true);
		// A non-null tool tip registers the table with Swing's tool tip manager, so
		// getToolTipText(MouseEvent) is asked for each row.
		setToolTipText("Table");
		setFont(new Font("Dialog", Font.PLAIN, 12));
		// Builds the tree renderer and tree whose selection colors and open/closed icons the
		// painting uses. It must run after the buttons exist, because it can reach optimizeWidth
		// and the layout.
		updateUI();
	}

	/**
	 * Constructs the table. If {@link #setEntries} or
	 * {@link #setCategories} are not called, table shows nothing for entries and buttons.
	 */
	public DjtTable(DjtTableEntry[] entries, DjtCategory[] categories) {
		this(entries, categories, true);
	}

	/**
	 * Constructs the table. If {@link #setEntries} or
	 * {@link #setCategories} are not called, table shows nothing for entries and buttons.
	 */
	public DjtTable(DjtTableEntry[] entries) {
		this(entries, null, true);
	}

	/**
	 * Constructs the table. If {@link #setEntries} or
	 * {@link #setCategories} are not called, table shows nothing for entries and buttons.
	 */
	public DjtTable(DjtCategory[] categories) {
		this(null, categories, true);
	}

	/**
	 * Constructs the table. If {@link #setEntries} or
	 * {@link #setCategories} are not called, table shows nothing for entries and buttons.
	 */
	public DjtTable(boolean exclusive) {
		this(null, null, exclusive);
	}

	/**
	 * Constructs the table. If {@link #setEntries} or
	 * {@link #setCategories} are not called, table shows nothing for entries and buttons.
	 */
	public DjtTable() {
		this(null, null, true);
	}

	/**
	 * This updates the internal representation of the table entries (flat hierarchy) from the
	 * underlying tree hierarchy root.
	 */
	public DjtTableEntry[] updateEntries() {
		// The array is rebuilt by a depth-first walk from the root. Children appear only under
		// entries that are open, and the root is at index 0.
		Vector v = new Vector();
		updateEntries(root, v);
		int s = v.size();
		entries = new DjtTableEntry[s];
		v.copyInto((Object[]) entries);
		return entries;
	}

	private void updateEntries(DjtTableEntry entry, Vector v) {
		v.addElement(entry);
		// The index stored on each entry is its row in the flat list, which the mouse, key and
		// scroll code use to find it.
		entry.setIndex(v.indexOf(entry));
		if (entry.hasChildren() && entry.isOpen()) {
			DjtTableEntry[] children = entry.getChildren();
			if (children != null) {
				int l = children.length;
				for (int i = 0; i < l; i++) {
					updateEntries(children[i], v);
				}
			}
		}
	}

	/**
	 * Internally used.
	 */
	public void setDateFormat(DateFormat df) {
		dateFormat = df;
	}

	/**
	 * Internally used.
	 */
	public DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Internally used.
	 */
	public void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * Internally used.
	 */
	public int getGap() {
		return gap;
	}

	/**
	 * Handling internal events, should not be overriden.
	 */
	protected void processComponentEvent(ComponentEvent e) {
		// Any component event invalidates editor positions, so the editors are removed and no row
		// counts as clicked.
		lastClickedRow = -1;
		removeValueComponents("processComponentEvent");
		super.processComponentEvent(e);
	}

	/**
	 * Internally used.
	 */
	public void setSheet(DjtSheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * Internally used.
	 */
	public void repaintTable() {
		if (sheet != null) {
			DjtDiagramPanel dp = sheet.getDiagramPanel();
			if (dp != null) {
				try {
					// Repaints the sheet from its top-left to the diagram panel's right edge and
					// down to the panel's height, so table and diagram rows stay in step. If the
					// conversion throws, only the table is repainted.
					Point p = SwingUtilities.convertPoint(sheet
							.getDiagramPanel(), 0, 0, sheet);
					sheet.repaint(0, p.y, p.x + dp.getWidth(), dp.getHeight());
				} catch (Exception ex) {
					repaint();
				}
			} else {
				repaint();
			}
		} else {
			repaint();
		}
	}

	/**
	 * Returns the tool tip of the entry under the mouse, if any.
	 */
	public String getToolTipText(MouseEvent e) {
		// Pixel-to-row mapping. For example, with a 20 pixel header, rowHeight 20, pixel 0 and
		// firstEntry 0, y 25 gives row 1 and y 45 gives row 2.
		int row = (e.getY() + pixel - buttons[0].getHeight()) / rowHeight
				+ firstEntry + 1;
		if (entries != null && row >= 0 && row < entries.length) {
			return entries[row].getToolTipText();
		}
		return null;
	}

	/**
	 * Sets the indentation inset.
	 */
	public void setInset(int inset) {
		this.inset = inset;
	}

	/**
	 * Returns the indentation inset.
	 */
	public int getInset() {
		return inset;
	}

	/**
	 * Internally used.
	 */
	public void addNotify() {
		super.addNotify();
		if (automaticOptimizeWidth) {
			optimizeWidth();
		}
	}

	/**
	 * When true, only one selection is allowed.
	 */
	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	/**
	 * This sets a scrollbar to control this <b>DjtTable</b>
	 * @param bar The JScrollbar to control this table. If <code>null</code>,
	 *            the table cannot be controlled.
	 */
	public void setScrollBar(JScrollBar bar) {
		scrollbar = bar;
		if (scrollbar != null) {
			scrollbar.addAdjustmentListener(this);
		}
	}

	/**
	 * This detaches the scrollbar from this table. @see #setScrollBar
	 */
	public void removeScrollBar() {
		if (scrollbar != null) {
			scrollbar.removeAdjustmentListener(this);
		}
		scrollbar = null;
	}

	/**
	 * This updates the scrollbar to the current values.
	 */
	private void updateScrollbar() {
		if (scrollbar != null) {
			int min = 0;
			int max = 0;
			if (entries != null) {
				max = entries.length;
			}
			int value;
			int visible;
			int blockIncrement = 1;
			int unitIncrement = 1;
			// With smooth scrolling, the scrollbar counts pixels. For example, 50 entries at 20
			// pixels give max 1000; firstEntry 3 with pixel 5 gives value 65; 10 visible rows give
			// visible 200, a block step of 100 and a unit step of 20.
			if (smoothScrolling) {
				max *= rowHeight;
				value = firstEntry * rowHeight + pixel;
				visible = getCurrentlyVisibleRows() * rowHeight;
				blockIncrement = visible / 2;
				unitIncrement = rowHeight;
			} else {
				// Without smooth scrolling, the scrollbar counts rows, and a block step is half
				// the visible rows.
				value = firstEntry;
				visible = getCurrentlyVisibleRows();
				blockIncrement = visible / 2;
			}
			// setValues notifies the adjustment listeners, this table among them, so the values
			// are only pushed when something differs.
			if (scrollbar.getValue() != value
					|| scrollbar.getMinimum() != min
					|| scrollbar.getMaximum() != max
					|| (scrollbar.getVisibleAmount() != visible && visible <= max)
					|| scrollbar.getUnitIncrement() != rowHeight
					|| scrollbar.getBlockIncrement() != blockIncrement) {
				scrollbar.setValues(value, visible, min, max);
				scrollbar.setUnitIncrement(unitIncrement);
				scrollbar.setBlockIncrement(blockIncrement);
			}
		}
	}

	/**
	 * Returns the pixel offset caused by smooth scrolling.
	 */
	public int getPixelOffset() {
		return pixel;
	}

	/**
	 * When this is <code>true</code> the width of the <b>DjtTable</b>
	 * is adjusted if contents changes.
	 */
	public void setAutomaticOptimizeWidth(boolean onOff) {
		automaticOptimizeWidth = onOff;
	}

	/**
	 * @return <code>true</code> when the width is adjusted automatically.
	 * @see #setAutomaticOptimizeWidth
	 */
	public boolean isOptimizingWidth() {
		return automaticOptimizeWidth;
	}

	/**
	 * This adds a listener to this <b>DjtTable</b> to get notified on
	 * events.
	 * @see DjtTableListener
	 */
	public void addTableListener(DjtTableListener l) {
		if (clients == null) {
			// The listener list is created on the first add. Until then, every fire method does
			// nothing.
			clients = new ArrayList<DjtTableListener>(5);
		}
		clients.add(l);
	}

	/**
	* This removes a listener from this <b>DjtTable</b>.
	 */
	public void removeTableListener(DjtTableListener l) {
		if (clients != null) {
			clients.remove(l);
		}
	}

	protected void fireTableEntriesChange() {
		if (clients != null) {
			int s = clients.size();
			for (int i = 0; i < s; i++) {
				DjtTableListener l = (DjtTableListener) clients.get(i);
				l.tableEntriesChange(entries);
			}
		}
	}

	protected void fireTableValuesChange() {
		if (clients != null) {
			for (DjtTableListener l : clients) {
				int rowCount = 0;
				if (entries != null) {
					rowCount = entries.length;
				}
				// rowCount is the length of the flat list, so it includes the root.
				l.tableValuesChange(firstEntry, getCurrentlyVisibleRows(),
						rowCount);
			}
		}
	}

	protected void fireTableCategoriesChange() {
		if (clients != null) {
			// Only visible categories are reported, the key category included. Listeners get null
			// when none is visible.
			List<DjtCategory> tmp = new ArrayList<DjtCategory>();
			DjtCategory[] cat = null;
			if (buttons != null) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] != null && buttons[i].getCategory() != null) {
						if (buttons[i].getCategory().isVisible()) {
							tmp.add(buttons[i].getCategory());
						}
					}
				}
			}
			int s = tmp.size();
			if (s > 0) {
				cat = new DjtCategory[s];
				for (int i = 0; i < s; i++) {
					cat[i] = (DjtCategory) tmp.get(i);
				}
			}
			for (DjtTableListener l : clients) {
				l.tableCategoriesChange(cat);
			}
		}
	}

	protected void fireTableSelectionChange(DjtTableEntry entry,
			boolean selected) {
		if (clients != null) {
			for (DjtTableListener l : clients) {
				l.tableSelectionChange(entry, selected);
			}
		}
	}

	protected void fireTableSizeChange() {
		if (clients != null) {
			for (DjtTableListener l : clients) {
				l.tableSizeChange(getSize());
			}
		}
	}

	protected void fireTableMouseEvent(DjtTableEntry entry, MouseEvent e) {
		if (clients != null) {
			for (DjtTableListener l : clients) {
				l.tableMouseEvent(entry, e);
			}
		}
	}

	/**
	 * Sets a single background color without alternating.
	 */
	public void setTableBackground(Color c1) {
		setTableBackground(c1, null);
	}

	/**
	 * @param colors a array of two <b>Color</b>s.
	 */
	public void setTableBackground(Color colors[]) {
		if (colors != null && colors.length >= 2) {
			setTableBackground(colors[0], colors[1]);
		}
	}

	/**
	 * Sets alternating background colors. If c2 is null, no alternating occurs.
	 */
	public void setTableBackground(Color c1, Color c2) {
		if (c1 != null) {
			backgroundColor = c1;
		}
		alternatingColor = c2;
		// Two colors with equal red, green and blue switch alternating off; alpha is not compared.
		// A null c1 keeps the current background.
		if (c1 != null && c2 != null && c1.getRed() == c2.getRed()
				&& c1.getBlue() == c2.getBlue()
				&& c1.getGreen() == c2.getGreen()) {
			alternatingColor = null;
		}
		repaint();
	}

	/**
	 * Returns an array containing the two colors.
	 * @return a array of two <b>Color</b>s.
	 */
	public Color[] getTableBackground() {
		Color[] c = new Color[2];
		c[0] = backgroundColor;
		c[1] = alternatingColor;
		return c;
	}

	/**
	 * Background of selected areas.
	 */
	public void setBackgroundSelectionColor(Color c) {
		backgroundSelectionColor = c;
	}

	/**
	 * @return the color for selcted areas.
	 */
	public Color getBackgroundSelectionColor() {
		return backgroundSelectionColor;
	}

	/**
	 * Color of text of selected areas.
	 */
	public void setTextSelectionColor(Color c) {
		textSelectionColor = c;
	}

	/**
	 * @return the color for text in selected areas.
	 */
	public Color getTextSelectionColor() {
		return textSelectionColor;
	}

	/**
	 * This shows vertical and horizontal grid lines between table cells.
	 * @param vertical Vertical lines on or off.
	 * @param horizontal Horizontal lines on or off.
	 */
	public void showGridLines(boolean vertical, boolean horizontal) {
		showVerticalLines = vertical;
		showHorizontalLines = horizontal;
	}

	/**
	 * @return <code>true</code> when horizontal lines are displayed.
	 */
	public boolean isShowingHorizontalLines() {
		return showHorizontalLines;
	}

	/**
	 * @return <code>true</code> when vertical lines are displayed.
	 */
	public boolean isShowingVerticalLines() {
		return showVerticalLines;
	}

	/**
	 * Sets the name of the first column.
	 * @param name Name to display.
	 */
	public void setKeyName(String name) {
		keyName = name;
		if (buttons != null) {
			// Button 1 and its category always hold the key column, so both are renamed.
			buttons[1].setText(name);
			buttons[1].getCategory().setName(name);
		}
	}

	/**
	 * @return name of key entries in the table (first and mostly left column entries).
	 */
	public String getKeyName() {
		return keyName;
	}

	/**
	 * Should scrolling be smooth (in pixels) or dumb?
	 */
	public void setSmoothScrollingEnabled(boolean onOff) {
		smoothScrolling = onOff;
	}

	/**
	 * @return <code>true</code> when scrolling is not stepwise.
	 */
	public boolean isSmoothScrollingEnabled() {
		return smoothScrolling;
	}

	/**
	 * Resizing of rows enabled?
	 */
	public void setResizingEnabled(boolean onOff) {
		resizingAllowed = onOff;
	}

	/**
	 * @return <code>true</code> when rows are resizeable.
	 */
	public boolean isResizingEnabled() {
		return resizingAllowed;
	}

	/**
	 * Draggeable rows?
	 */
	public void setDraggingEnabled(boolean onOff) {
		movingAllowed = onOff;
		repaint();
	}

	/**
	 * @return <code>true</code> when rows are draggable
	 */
	public boolean isDraggingEnabled() {
		return movingAllowed;
	}

	/**
	 * Set to <code>true</code> when entries should be selectable (one or more).
	 */
	public void setSelectable(boolean b) {
		selectable = b;
	}

	/**
	 * @return <code>true</code> when table entries are selectable.
	 */
	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Turns sorting of key column on or off.
	 * @param b must be <code>true</code> for sortable columns.
	 */
	public void setKeySortingEnabled(boolean b) {
		if (buttons != null) {
			DjtCategory c = buttons[1].getCategory();
			c.setSortable(b);
		}
		keySortingEnabled = b;
	}

	/**
	 * @return <code>true</code> when the key column can be sorted.
	 */
	public boolean isKeySortingEnabled() {
		return keySortingEnabled;
	}

	/**
	 * @return <code>true</code> when selection in table is exclusive.
	 */
	public boolean isExclusive() {
		return exclusive;
	}

	/**
	 * When enabled, subentries are movable by control-right and control-left.
	 */
	public void setIndentEnabled(boolean b) {
		indentEnabled = b;
	}

	/**
	 * See setIndentEnabled(boolean b).
	 * @return <b>true</b> when indenting is possible.
	 */
	public boolean isIndentEnabled() {
		return indentEnabled;
	}

	/**
	 * Sets the frame shown by the options button. Must be a JFrame,
	 * a JInternalFrame or <code>null</code>.
	 */
	public void setOptionsFrame(Object frame) {
		// Anything other than a JFrame, a JInternalFrame or null is rejected with
		// IllegalArgumentException.
		if (!(frame instanceof JFrame) && !(frame instanceof JInternalFrame)
				&& frame != null) {
			throw new IllegalArgumentException(
					"DjtTable:setOptionsFrame():parameter must be of class JFrame or JInternalFrame");
		}
		optionsFrame = frame;
		repaint();
	}

	/**
	 * Returns the options frame for this table.
	 */
	public Object getOptionsFrame() {
		return optionsFrame;
	}

	/**
	 * Sets the popup menu shown on a popup trigger inside the table.
	 */
	public void setPopupMenu(JPopupMenu menu) {
		popup = menu;
	}

	/**
	 * Returns the popup menu of the table.
	 */
	public JPopupMenu getPopupMenu() {
		return popup;
	}

	/**
	 * This listens to the options button and shows the options frame.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// With no action command set, a button reports its text, and the options button's text is
		// empty. cmd is never null here.
		if (cmd.equals("")) {
			// the options button has an empty action command
			if (optionsFrame != null) {
				if (optionsFrame instanceof JFrame) {
					((JFrame) optionsFrame).setVisible(true);
				} else if (optionsFrame instanceof JInternalFrame) {
					((JInternalFrame) optionsFrame).setVisible(true);
				}
			}
		}
	}

	/**
	 * Scrolls to the given row (if valid). If <code>entries</code> is <code>null</code>,
	 * nothing happens.
	 */
	public void setFirstRow(int index) {
		if (entries != null && firstEntry != index) {
			lastClickedRow = -1;
			// Clamped to 0..entries.length - visible rows + 1. For example, 100 entries with 20
			// visible rows allow 0..81. When entries fit on screen, the bound drops below 0 and
			// max makes it 0.
			firstEntry = Math.max(0, Math.min(index, entries.length
					- getCurrentlyVisibleRows() + 1));
			// Editors sit at pixel positions of the old scroll offset, so they are removed before
			// repainting.
			removeValueComponents("setFirstRow");
			repaintTable();
		}
	}

	private void removeValueComponents(String str) {
		removeValueComponents();
	}

	/**
	 * Internally called.
	 */
	public void removeValueComponents() {
		// Clearing lastClickedRow makes the next paint show table replacements again in the editor
		// row.
		lastClickedRow = -1;
		int s = componentList.size();
		if (s > 0) {
			for (int i = 0; i < s; i++) {
				remove((JComponent) componentList.get(i));
			}
			componentList.clear();
		}
	}

	/**
	 * Returns the top visible row.
	 */
	public int getFirstRow() {
		return firstEntry;
	}

	/**
	 * Returns the number of rows in this table,
	 * including the category statements.
	 */
	public int getRowCount() {
		if (entries != null) {
			// The visible rows, plus the root slot, plus the header. For example, 10 rows give an
			// entries length of 11 and a count of 12. getPrintHeight subtracts 2 to get back to
			// the real rows.
			return entries.length + 1;
		} else {
			return 0;
		}
	}

	/**
	 * @return The number of currently visible rows.
	 */
	public int getCurrentlyVisibleRows() {
		// Only whole rows count. For example, height 230, header 20 and rowHeight 20 give 10.
		return (getHeight() - buttons[0].getHeight()) / rowHeight;
	}

	/**
	 * Returns the height of one row.
	 */
	public int getRowHeight() {
		return rowHeight;
	}

	/**
	 * Returns the selected entry (only useful in execlusive mode).
	 * @return The selected entry or <code>null</code> when this entry is not selectable.
	 */
	public DjtTableEntry getSelectedEntry() {
		return selectedEntry;
	}

	/**
	 * @return All selected entries.
	 */
	public DjtTableEntry[] getSelectedEntries() {
		if (entries != null) {
			List<DjtTableEntry> tmp = new ArrayList<DjtTableEntry>();
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isSelected()) {
					tmp.add(entries[i]);
				}
			}
			int s = tmp.size();
			if (s > 0) {
				DjtTableEntry[] e = new DjtTableEntry[s];
				for (int i = 0; i < s; i++) {
					e[i] = tmp.get(i);
				}
				return e;
			}
		}
		return null;
	}

	/**
	 * Select the given entry (if valid).
	 */
	public void selectEntry(DjtTableEntry entry) {
		// The entry must not be null. No selection event is fired, and the entry becomes the
		// keyboard anchor.
		entry.select();
		lastSelectedRow = entry.getIndex();
		repaintTable();
	}

	/**
	 * Deselect the given entry (if valid).
	 */
	public void deselectEntry(DjtTableEntry entry) {
		entry.deselect();
		lastSelectedRow = entry.getIndex();
		repaintTable();
	}

	/**
	 * Selectes all entries.
	 */
	public void selectAll() {
		removeValueComponents("Select all");
		if (entries != null) {
			// Starts at 1, so the root is never selected. deselectAll starts at 0 and also clears
			// the root.
			for (int i = 1; i < entries.length; i++) {
				if (!entries[i].isSelected()) {
					entries[i].select();
					fireTableSelectionChange(entries[i], true);
				}
			}
			repaintTable();
			// No single entry stands for a selection of many, so selectedEntry is cleared.
			selectedEntry = null;
		}
	}

	/**
	* Deselectes all entries.
	*/
	public void deselectAll() {
		removeValueComponents("Deselect all");
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isSelected()) {
					entries[i].deselect();
					fireTableSelectionChange(entries[i], false);
				}
			}
			repaintTable();
			selectedEntry = null;
		}
	}

	/**
	 * Deselectes all deselected entries and vice versa.
	 */
	public void invertAll() {
		if (entries != null) {
			for (int i = 1; i < entries.length; i++) {
				if (entries[i].isSelected()) {
					entries[i].deselect();
				} else {
					entries[i].select();
				}
				fireTableSelectionChange(entries[i], entries[i].isSelected());
			}
			repaintTable();
			selectedEntry = null;
		}
	}

	/**
	 * Handle mouse events.
	 */
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		// Events are ignored while the wait cursor is shown during sorting or opening.
		if (e.getSource() == this
				&& (getCursor() == null || (getCursor() != null && getCursor()
						.getType() != Cursor.WAIT_CURSOR))) {
			int row = (e.getY() + pixel - buttons[0].getHeight()) / rowHeight
					+ firstEntry + 1;
			// With no anchor yet, the row under the pointer becomes the anchor.
			if (lastSelectedRow == -1) {
				lastSelectedRow = row;
			}
			if (e.isPopupTrigger() && popup != null) {
				if (menu != null) {
					popup.remove(menu);
				}
				if (entries != null && entries.length > row) {
					menu = entries[row].getMenu();
					if (menu != null) {
						menu.updateUI();
					}
					if (popup instanceof DjtTableMenu) {
						((DjtTableMenu) popup).setTableEntry(entries[row]);
					}
				}
				// After the popup is shown, the selection moves to the row it was opened on.
				popup.show(this, e.getX(), e.getY());
				for (int i = 0; i < entries.length; i++) {
					if (entries[i].isSelected()) {
						entries[i].deselect();
						fireTableSelectionChange(entries[i], false);
					}
				}
				if (null != entries && row < entries.length) {
					entries[row].select();
					fireTableSelectionChange(entries[row], true);
					repaintTable();
				}
			} else {
				if (e.getID() == MouseEvent.MOUSE_CLICKED
						&& SwingUtilities.isLeftMouseButton(e)) {
					// A double click shows the editors of the row instead of changing the
					// selection.
					if (e.getClickCount() == 2) {
						handleEditorClicks(row);
					} else {
						lastClickedRow = -1;
						requestFocus();
						removeValueComponents("Mouse clicked");
						if (entries != null && entries.length > row) {
							// Clicks in the options column never select. That column holds the
							// drag grip and the open/close icon.
							if (e.getX() > buttons[0].getWidth() && selectable) {
								// only values (not the left button) can be
								// selected
								if (!exclusive) {
									// multiple selection
									if (!e.isShiftDown() && !e.isControlDown()) {
										// In non-exclusive mode, a click without Shift or Ctrl
										// clears every other selection first. With either key
										// held, they are kept.
										for (int i = 0; i < entries.length; i++) {
											if (i != row
													&& entries[i].isSelected()) {
												entries[i].deselect();
												fireTableSelectionChange(
														entries[i], false);
											}
										}
									}
								} else {
									for (int i = 0; i < entries.length; i++) {
										if (i != row && entries[i].isSelected()) {
											entries[i].deselect();
											fireTableSelectionChange(
													entries[i], false);
										}
									}
								}
								// Clicking a selected row deselects it, and no entry is then the
								// single selection.
								if (entries[row].isSelected()) {
									selectedEntry = null;
									entries[row].deselect();
								} else {
									if (entries[row].isSelectable()) {
										if (lastSelectedRow != -1
												&& e.isShiftDown()) {
											// Shift selects from the lower of anchor and row up
											// to, but not including, the higher. The clicked row
											// is selected just after. For example, anchor 3 and
											// click 7 select 3..6, then 7.
											for (int i = Math.min(row,
													lastSelectedRow); i < Math
													.min(entries.length, Math
															.max(row,
																	lastSelectedRow)); i++) {
												entries[i].select();
											}
										}
										entries[row].select();
										lastSelectedRow = row;
										selectedEntry = entries[row];
									}
								}
								repaintTable();
								fireTableSelectionChange(entries[row],
										entries[row].isSelected());
							} else {
								repaintTable();
							}
							// Between x 8 and the options column's right edge is the open/close
							// area. Below x 8 is the drag grip.
							if (e.getX() < buttons[0].getWidth()
									&& e.getX() > 8 && entries[row].hasChildren()) {
								if (entries[row].isOpen()) {
									close(entries[row]);
								} else {
									if (getCursor() != null) {
										Cursor oldCursor = getCursor();
										// The wait cursor makes the handlers ignore events while
										// the subtree is spliced in and the entries rebuilt. The
										// previous cursor is set back directly, because
										// setTableCursor never replaces a wait cursor.
										setTableCursor(new Cursor(
												Cursor.WAIT_CURSOR));
										entries[row].open();
										open(entries[row], row);
										updateEntries();
										setCursor(oldCursor);
										if (automaticOptimizeWidth) {
											optimizeWidth();
										}
									}
								}
								fireTableEntriesChange();
								repaintTable();
							}
						}
					}
				}
				if (e.getID() == MouseEvent.MOUSE_RELEASED) {
					selectionStartRow = -1;
					if (resizingRows && resizingAllowed) {
						resizingRows = false;
						repaintTable();
					}
					if (movingRows && movingAllowed) {
						if (entries != null) {
							// The drop goes to the entry one row above the pointer row, clamped to
							// the list. moveEntry clamps it again.
							int targetRow = row - 1;
							targetRow = Math.min(entries.length, Math.max(0,
									targetRow));
							if (entries != null && rowMoved < entries.length) {
								if (entries[rowMoved].isDraggable()) {
									// row really exists and can be moved
									moveEntry(rowMoved, targetRow);
								} else {
									// A row that cannot be dragged only beeps. The move state
									// below is reset either way.
									Toolkit.getDefaultToolkit().beep();
								}
							}
							movingRows = false;
							rowMoved = -1;
							rowMovedStart = -1;
							rowMoveY = -1;
							removeValueComponents("Moving");
							repaintTable();
						}
					}
				}
				if (e.getID() == MouseEvent.MOUSE_PRESSED) {
					int y = e.getY() - buttons[0].getHeight();
					// Presses in the first 2 pixels below the header start neither a resize nor a
					// move.
					if (y > 2) {
						Cursor c = getCursor();
						if (c != null) {
							// The motion handler sets the resize cursor near row borders and the
							// move cursor over the drag grip. The cursor decides which drag
							// starts.
							if (c.getType() == Cursor.N_RESIZE_CURSOR) {
								oldRowHeight = rowHeight;
								rowDragStart = e.getY();
								resizingRows = true;
							} else if (movingAllowed
									&& getCursor().getType() == Cursor.MOVE_CURSOR) {
								if (entries != null) {
									removeValueComponents("mouse pressed");
									rowMoved = row;
									rowMovedStart = rowMoved * rowHeight;
									movingRows = true;
									repaintTable();
								}
							}
						}
					}
				}
				// While a row is being moved, the move cursor is kept when the pointer leaves.
				if (e.getID() == MouseEvent.MOUSE_EXITED && !movingRows) {
					setTableCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
			// Row 0, the root, also gets mouse events.
			if (entries != null && row >= 0 && entries.length > row) {
				fireTableMouseEvent(entries[row], e);
			}
		}
	}

	/**
	 * This shows all editors of this entry and activates it.
	 */
	private void handleEditorClicks(int row) {
		lastClickedRow = row;
		showCategoryEditors(lastClickedRow);
	}

	/**
	 * Handle mouse motion events. Do not override further.
	 */
	public void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);
		if (e.getSource() == this
				&& (getCursor() == null || (getCursor() != null && getCursor()
						.getType() != Cursor.WAIT_CURSOR))) {
			int y = e.getY() - buttons[0].getHeight() - 1;
			int x = e.getX();
			int row = (e.getY() + pixel - buttons[0].getHeight()) / rowHeight
					+ firstEntry + 1;
			if (!e.isPopupTrigger()) {
				if (e.getID() == MouseEvent.MOUSE_MOVED) {
					if (y > 2 && x > buttons[0].getWidth()) {
						// Near a row border means within 2 pixels. For example, with rowHeight 20,
						// rem 0..2 or 18..19 shows the resize cursor.
						int rem = (y + pixel) % rowHeight;
						if (resizingAllowed && (rem <= 2 || rem >= rowHeight - 2)) {
							setTableCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
						} else {
							if (getCursor() != null
									&& getCursor().getType() != Cursor.DEFAULT_CURSOR) {
								setTableCursor(new Cursor(
										Cursor.DEFAULT_CURSOR));
							}
						}
					} else if (y > 2 && x < buttons[0].getWidth() && x > 8
							&& entries != null && row < entries.length
							&& entries[row].hasChildren()) {
						setTableCursor(new Cursor(Cursor.HAND_CURSOR));
					} else if (movingAllowed && y > 2 && x > 0 && x < 8
							&& entries != null && row < entries.length
							&& entries[row].isDraggable()) {
						setTableCursor(new Cursor(Cursor.MOVE_CURSOR));
					} else if (getCursor() != null
							&& getCursor().getType() != Cursor.DEFAULT_CURSOR) {
						setTableCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				} else if (popup == null || (popup != null && !popup.isVisible())) {
					if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
						if (resizingRows && resizingAllowed) {
							// The row height follows the drag distance from the press and is never
							// less than 3 pixels.
							rowHeight = Math.max(3, oldRowHeight + y
									+ buttons[0].getHeight() - rowDragStart);
							removeValueComponents("mouse dragged");
							repaintTable();
						} else if (movingRows
								&& movingAllowed
								&& getCursor() != null
								&& getCursor().getType() == Cursor.MOVE_CURSOR) {
							// The marker's y is the top of the pointer's row in table coordinates,
							// shifted by the smooth scroll offset.
							rowMoveY = (row - 1) * rowHeight - firstEntry
									* rowHeight + buttons[0].getHeight()
									- getPixelOffset();
							// Scrolling and repainting only happen when the marker moves to
							// another row.
							if (rowMoveY != lastRowMoveY) {
								lastRowMoveY = rowMoveY;
								// check for need to scroll
								if (y < 0 && movingRows) {
									if (entries != null) {
										firstEntry = Math.max(firstEntry - 1, 0);
										repaintTable();
									}
								} else if (y > getHeight()
										- buttons[0].getHeight() && movingRows) {
									if (entries != null) {
										firstEntry = Math.min(firstEntry + 1,
												entries.length - 1);
										repaintTable();
									}
								} else {
									repaintTable();
								}
							}
						} else if (!exclusive && selectable
								&& x > buttons[0].getWidth()) {
							// dragging over the options column does not select
							if (selectionStartRow == -1) {
								// The anchor for drag selection is set on the first drag event and
								// cleared on release.
								selectionStartRow = row;
							}
							if (row != lastSelectedRow && entries != null
									&& entries.length > Math.max(row, selectionStartRow)
									&& Math.min(row, selectionStartRow) >= 0) {
								// Selects every row between the anchor and the pointer, both
								// included.
								for (int i = Math
										.min(row, selectionStartRow); i <= Math
										.max(row, selectionStartRow); i++) {
									entries[i].select();
								}
								repaintTable();
								lastSelectedRow = row;
							}
						}
					}
				}
			}
			if (entries != null && entries.length > row && row >= 0) {
				fireTableMouseEvent(entries[row], e);
			}
		}
	}

	/**
	 * Handling key events. The table can be scrolled with cursor up and
	 * down keys, and pgup and pgdwn. Also selection of first column entries
	 * is possible.
	 *
	 * @param e
	 *            the key event that occured
	 */
	public void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
		// forward keys to the timeline, except control+left/right
		if (sheet != null) {
			if ((e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_LEFT)
					|| !e.isControlDown()) {
				sheet.getTimeLine().processKeyEvent(e);
			}
		}
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			switch (e.getKeyCode()) {
			// S does nothing.
			case KeyEvent.VK_S:
				break;
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_BACK_SPACE:
				if (isSelectable()) {
					deselectAll();
					// After clearing, the keyboard anchor goes back to the first row.
					lastSelectedRow = 1;
				}
				break;
			case KeyEvent.VK_SPACE:
				if (entries != null) {
					int l = entries.length;
					// Opening or closing row i only shifts rows after it, so walking from the
					// bottom up leaves the rows still to visit at their indices.
					for (int i = l - 1; i >= 0; i--) {
						if (entries[i].isSelected() && entries[i].hasChildren()) {
							if (entries[i].isOpen()) {
								close(entries[i]);
							} else {
								open(entries[i]);
							}
						}
					}
				}
				break;
			case KeyEvent.VK_DOWN:
				if (isSelectable()) {
					if (!e.isShiftDown()) {
						deselectAll();
					}
					if (lastSelectedRow != -1) {
						// The anchor moves down past rows that are already selected, which extends
						// a Shift selection by one new row.
						lastSelectedRow++;
						if (lastSelectedRow < entries.length) {
							DjtTableEntry entry = entries[lastSelectedRow];
							while (entry.isSelected()
									&& lastSelectedRow < entries.length - 1) {
								lastSelectedRow++;
								entry = entries[lastSelectedRow];
							}
							entry.select();
							scrollTo(entry);
						} else {
							// Past the end, the last row is selected and becomes the anchor.
							entries[entries.length - 1].select();
							lastSelectedRow = entries.length - 1;
						}
					}
					repaintTable();
				} else {
					setFirstRow(getFirstRow() + 1);
				}
				break;
			case KeyEvent.VK_UP:
				if (isSelectable()) {
					if (!e.isShiftDown()) {
						deselectAll();
					}
					if (lastSelectedRow != -1) {
						lastSelectedRow--;
						// Row 0 is the root, so moving up stops at row 1.
						if (lastSelectedRow >= 1) {
							DjtTableEntry entry = entries[lastSelectedRow];
							while (entry.isSelected() && lastSelectedRow > 1) {
								lastSelectedRow--;
								entry = entries[lastSelectedRow];
							}
							entry.select();
							scrollTo(entry);
						} else {
							if (entries.length > 1) {
								entries[1].select();
							}
							lastSelectedRow = 1;
						}
					}
				} else {
					setFirstRow(getFirstRow() - 1);
				}
				repaintTable();
				break;
			case KeyEvent.VK_RIGHT:
				if (isIndentEnabled() && e.isControlDown()) {
					indentFirstSelectedEntry(true);
				}
				break;
			case KeyEvent.VK_LEFT:
				if (isIndentEnabled() && e.isControlDown()) {
					indentFirstSelectedEntry(false);
				}
				break;
			case KeyEvent.VK_PAGE_DOWN:
				// A page moves half the visible rows, at least 1.
				setFirstRow(getFirstRow()
						+ Math.max(1, getCurrentlyVisibleRows() / 2));
				break;
			case KeyEvent.VK_PAGE_UP:
				setFirstRow(getFirstRow()
						- Math.max(1, getCurrentlyVisibleRows() / 2));
				break;
			default:
				// Typing a letter or digit jumps to the next entry whose name starts with it.
				if (Character.isLetterOrDigit(e.getKeyChar())) {
					findEntry(new Character(e.getKeyChar()).toString());
				}
			}
		}
	}

	/**
	 * Only the first selected entry moves. Its new parent comes from the rows above it, so row 1
	 * cannot move.
	 */
	public void indentFirstSelectedEntry(boolean right) {
		DjtTableEntry[] s = getSelectedEntries();
		if (s != null && s.length > 0) {
			int index = s[0].getIndex();
			if (index > 1) {
				DjtTableEntry above = entries[index - 1];
				if (!right) {
					// indenting left: find the nearest entry above that is
					// one level higher
					for (int i = index - 1; i > 0; i--) {
						above = entries[i];
						if (above.getDepth() == s[0].getDepth() - 1) {
							break;
						}
					}
				}
				if (above != null) {
					DjtTableEntry oldParent = s[0].getParentEntry();
					// must check if possible
					if (right) {
						// indent right: find an entry above with the same depth
						while (above != null
								&& above.getDepth() != s[0].getDepth()) {
							above = above.getParentEntry();
						}
						if (above != null && above.isAcceptingChildEntry(s[0])) {
							// If that entry already is the parent, nothing moves.
							if (above != oldParent) {
								oldParent.removeChild(s[0]);
								above.addChild(s[0]);
								// open the node to see the moved entry
								if (!above.isOpen()) {
									open(above);
								}
								above.fireStateChanged();
							}
						} else {
							Toolkit.getDefaultToolkit().beep();
						}
					} else {
						DjtTableEntry newParent = above.getParentEntry();
						// Nothing moves if the entry above has no parent, if that parent is the
						// current one, or if it refuses the entry.
						if (newParent != null && newParent != oldParent) {
							if (newParent.isAcceptingChildEntry(s[0])) {
								oldParent.removeChild(s[0]);
								newParent.addChild(s[0]);
								newParent.fireStateChanged();
							}
						}
					}
					// The moved entry's index is read again, so the keyboard anchor follows it.
					lastSelectedRow = s[0].getIndex();
					if (automaticOptimizeWidth) {
						optimizeWidth();
					}
					fireTableEntriesChange();
					scrollTo(s[0]);
				} else {
					System.err
							.println("DjtTable:indentFirstSelectedEntry():no new parent found!");
				}
			}
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Scrolls this table so that the given <i>entry</i> is visible.
	 */
	public void scrollTo(DjtTableEntry entry) {
		int index = entry.getIndex();
		int firstRow = getFirstRow();
		int lastRow = firstRow + getCurrentlyVisibleRows();
		// For example, with first row 10 and 20 visible rows, index 35 scrolls to 15 and index 10
		// scrolls to 9.
		if (lastRow < index) {
			setFirstRow(getFirstRow() + (index - lastRow));
		} else if (index <= firstRow) {
			setFirstRow(index - 1);
		}
	}

	/**
	 * If string is a beginning of atleast one entry, this entry will be found.
	 */
	public void findEntry(String str) {
		if (entries != null) {
			str = str.toLowerCase();
			// The search starts at the top visible row. Rows scrolled out above are not searched.
			for (int i = getFirstRow() + 1; i < entries.length; i++) {
				if (entries[i].getName().toLowerCase().startsWith(str)) {
					if (isSelectable()) {
						deselectAll();
						entries[i].select();
						scrollTo(entries[i]);
						return;
					} else {
						setFirstRow(i);
						return;
					}
				}
			}
		}
	}

	/**
	* This opens the node indicated by the name.
	*/
	public void open(String entryName) {
		if (entryName != null) {
			// Only names that opening has registered are found. Unknown names are reported on
			// standard error.
			Object obj = hashtable.get(entryName);
			if (obj != null && obj instanceof DjtTableEntry) {
				open((DjtTableEntry) obj);
			} else {
				System.err.println("DjtTable:open():unknown entry "
						+ entryName);
			}
		}
	}

	/**
	* Opens the node of the <code>entry</code>.
	*/
	public void open(DjtTableEntry entry) {
		open(entry, true);
	}

	/**
	 * Internally used. Do not use!
	 */
	protected void open(DjtTableEntry entry, boolean fireEvent) {
		if (entry != null) {
			if (!entry.isOpen()) {
				if (entries != null) {
					entry.open();
					// Splices the children into the flat list after the entry's row.
					open(entry, entry.getIndex());
					repaintTable();
					if (fireEvent) {
						// Listeners are told before updateEntries, so they get the spliced array.
						fireTableEntriesChange();
						if (automaticOptimizeWidth) {
							optimizeWidth();
						}
					}
					// Rebuilds the array from the tree, which also renumbers the indices of the
					// entries below.
					updateEntries(); // needed to fill entries array!
				}
			}
		}
	}

	/**
	 * Returns the row of the last entry inserted. For example, a list of 5 with row 2 and 3 closed
	 * children becomes 8 long: indices 0..2 are kept, the children go to 3..5, and old 3..4 move
	 * to 6..7. The result is 5.
	 */
	private int open(DjtTableEntry entry, int row) {
		if (entry != null) {
			DjtTableEntry[] children = entry.getChildren();
			if (children != null) {
				// create new table representation
				DjtTableEntry[] result = new DjtTableEntry[entries.length
						+ children.length];
				System.arraycopy(entries, 0, result, 0, row + 1);
				System.arraycopy(children, 0, result, row + 1, children.length);
				System.arraycopy(entries, row + 1, result, row + 1
						+ children.length, entries.length - (row + 1));
				entries = result;
				// register all new entries to hashtable
				// and open children if been opened before
				for (int i = 0; i < children.length; i++) {
					addToHashtable(children[i].getName(), children[i]);
					if (children[i].isOpen()) {
						// An open child gets its own children spliced right after it, and row
						// follows the last row inserted.
						row = open(children[i], row + 1);
					} else {
						row++;
					}
				}
			}
			// Re-sorts the children once they are in the list.
			entry.sortAgain();
		}
		return row;
	}

	/**
	 * Closes all first level nodes.
	 */
	public void closeAll() {
		DjtTableEntry[] children = root.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if (children[i].isOpen()) {
					close(children[i]);
				}
			}
		}
	}

	/**
	 * This closes the node indicated by the name.
	 */
	public void close(String entryName) {
		if (entryName != null) {
			Object obj = hashtable.get(entryName);
			if (obj != null && obj instanceof DjtTableEntry) {
				close((DjtTableEntry) obj);
			} else {
				System.err.println("DjtTable:close():unknown entry "
						+ entryName);
			}
		}
	}

	/**
	 * Closes the node of the <i>entry</i>.
	 */
	public void close(DjtTableEntry entry) {
		close(entry, true);
	}

	/**
	 * Internally used. Do not use!
	 */
	protected void close(DjtTableEntry entry, boolean fireEvent) {
		if (entry != null && entry.isOpen()) {
			int row = entry.getIndex();
			// lastChild is the row of the last shown descendant. For example, row 2 with 3 shown
			// descendants gives 5, and the list shrinks by 3.
			int lastChild = close(entry, row);
			entry.close();
			DjtTableEntry[] result = new DjtTableEntry[entries.length
					- (lastChild - row)];
			System.arraycopy(entries, 0, result, 0, row + 1);
			System.arraycopy(entries, lastChild + 1, result, row + 1,
					entries.length - (lastChild + 1));
			entries = result;
			// The recursive close unregistered this entry too, but it stays visible, so its name
			// is registered again.
			addToHashtable(entry.getName(), entry);
			if (fireEvent) {
				fireTableEntriesChange();
				updateEntries(); // needed to fill entries array!
				if (automaticOptimizeWidth) {
					optimizeWidth();
				}
			}
		}
	}

	private int close(DjtTableEntry entry, int row) {
		// Each closed entry and each open entry below it is unregistered.
		hashtable.remove(entry.getName());
		DjtTableEntry[] children = entry.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if (children[i].isOpen()) {
					row = close(children[i], row + 1);
				} else {
					row++;
				}
			}
			return row;
		}
		return row;
	}

	/**
	* This opens the complete hierarchy containing the <i>entry</i>.
	*/
	public void openRecursively(DjtTableEntry entry) {
		if (entry != null) {
			// Opens the entry first, then every descendant, so the whole subtree is shown.
			open(entry);
			if (entry.hasChildren()) {
				DjtTableEntry c[] = entry.getChildren();
				if (c != null) {
					for (int i = 0; i < c.length; i++) {
						openRecursively(c[i]);
					}
				}
			}
		}
	}

	/**
	 * Removes all current entries, if any, and inserts the new set.
	 */
	public void setEntries(DjtTableEntry[] e) {
		hashtable.clear();
		root = new DjtTableEntry("ROOT");
		root.setTable(this);
		// Depth -1 puts the top-level entries at depth 0, without indentation.
		root.setDepth(-1);
		updateEntries();
		// the root entry is opened by default!
		entries = new DjtTableEntry[1];
		entries[0] = root;
		root.setChildren(e);
		open(root);
		// Default buttons are only created when no categories were set, which is the case on the
		// call from the constructor.
		if (buttons == null) {
			// no categories set
			buttons = new CategoryButton[2];
			DjtCategory category = new DjtCategory("", true, false);
			buttons[0] = new CategoryButton(category, true, this);
			buttons[0].addActionListener(this);
			buttons[1] = new CategoryButton(new DjtCategory(keyName), this);
			add(buttons[0]);
			add(buttons[1]);
			updateCategories();
		}
		if (automaticOptimizeWidth) {
			optimizeWidth();
		}
		fireTableEntriesChange();
	}

	/**
	 * Adds the new entries to the current ones. They are displayes below!
	 */
	public void addEntries(DjtTableEntry[] e) {
		root.addChildren(e);
		if (automaticOptimizeWidth) {
			optimizeWidth();
		}
		fireTableEntriesChange();
	}

	/**
	 * Adds the new entry to the current ones. It is displayed below!
	 *
	 * @param e
	 *            the entry to be added
	 */
	public void addEntry(DjtTableEntry e) {
		root.addChild(e);
		if (automaticOptimizeWidth) {
			optimizeWidth();
		}
		fireTableEntriesChange();
	}

	/**
	 * Registers the entry under the given key.
	 */
	private void addToHashtable(String key, DjtTableEntry e) {
		if (e != null) {
			hashtable.put(key, e);
		}
	}

	/**
	* Adds the new entries starting at index.
	* @param index The index after which the new entries are inserted.
	*/
	public void addEntryAt(DjtTableEntry e, int index) {
		// Unlike addEntriesAt, this fires no table event.
		root.addChildAt(e, index);
	}

	/**
	* Adds the new entries starting at index.
	* @param index The index after which the new entries are inserted.
	*/
	public void addEntriesAt(DjtTableEntry[] e, int index) {
		root.addChildrenAt(e, index);
		fireTableEntriesChange();
	}

	/**
	 * Removes the entry from the set of the current entries, if any.
	 * @param e The entry to be removed.
	 */
	public void removeEntry(DjtTableEntry e) {
		DjtTableEntry parent = e.getParentEntry();
		if (parent != null) {
			parent.removeChild(e);
		}
		fireTableEntriesChange();
	}

	/**
	 * Removes the entry denoted by its name from the set of the current
	 * entries, if any.
	 */
	public void removeEntry(String entryName) {
		Object obj = hashtable.get(entryName);
		if (obj != null) {
			if (obj instanceof DjtTableEntry) {
				removeEntry((DjtTableEntry) obj);
			} else {
				System.err
						.println("DjtTable:removeEntry():obj no instance of DjtTableEntry!");
			}
		} else {
			// An unknown name throws here, while open and close only print a message.
			throw new IllegalArgumentException(
					"DjtTable:removeEntry():unknown entry '" + entryName + "'");
		}
	}

	/**
	* Removes all current entries, if any.
	*/
	public void removeAllEntries() {
		root.removeAllChildren();
		if (automaticOptimizeWidth) {
			optimizeWidth();
		}
		fireTableEntriesChange();
	}

	/**
	* Returns the entry named <code>name</code>, if it exits. Otherwise null.
	 */
	public DjtTableEntry getEntry(String name) {
		Object obj = hashtable.get(name);
		DjtTableEntry entry = null;
		if (obj != null && obj instanceof DjtTableEntry) {
			entry = (DjtTableEntry) obj;
			return entry;
		} else {
			return null;
		}
	}

	/**
	* @return <code>true</code> if an entry named <code>name</code> exists.
	*/
	public boolean containsEntry(String name) {
		if (hashtable.get(name) != null) {
			return true;
		}
		return false;
	}

	/**
	* @return <code>true</code> if entry exists.
	*/
	public boolean containsEntry(DjtTableEntry entry) {
		if (entry != null) {
			return containsEntry(entry.getName());
		}
		return false;
	}

	/**
	* @return The (invisible) root entry.
	*/
	public DjtTableEntry getRoot() {
		return root;
	}

	/**
	 * @return all (top level) entries. The first level children can be
	 *         opened/closed.
	 */
	public DjtTableEntry[] getEntries() {
		return root.getChildren();
	}

	/**
	 * Returns the categories of this table, the key category at index 0.
	 */
	public DjtCategory[] getCategories() {
		return categories;
	}

	/**
	 * Constructs the category column headers for the table.
	 * Similar to JTable column headers buttons.
	 * @return The array of categories. @see DjtCategory
	 */
	public DjtCategory[] setCategories(String[] categoryNames) {
		if (categoryNames != null) {
			int l = categoryNames.length;
			DjtCategory[] categories = new DjtCategory[l];
			for (int i = 0; i < l; i++) {
				categories[i] = new DjtCategory(categoryNames[i]);
			}
			setCategories(categories);
			return categories;
		}
		return null;
	}

	/**
	* Constructs the category column headers for the table.
	* Similar to JTable column headers.
	*
	* @param categories the array of categories
	*/
	public void setCategories(DjtCategory[] categories) {
		removeAll();
		int nrOfCategories = 2; // options button and key column
		if (categories != null) {
			nrOfCategories += categories.length;
		}
		buttons = new CategoryButton[nrOfCategories];
		buttons[0] = new CategoryButton(new DjtCategory("", true, false), true,
				this);
		buttons[0].addActionListener(this);
		buttons[1] = new CategoryButton(new DjtCategory(keyName, true, true),
				this);
		buttons[1].getCategory().setSortable(keySortingEnabled);
		add(buttons[0]);
		add(buttons[1]);
		for (int i = 2; i < nrOfCategories; i++) {
			buttons[i] = new CategoryButton(categories[i - 2], this);
			add(buttons[i]);
		}
		updateCategories();
		setCategoriesHeight(categoriesHeight);
		if (automaticOptimizeWidth) {
			optimizeWidth();
		}
		fireTableCategoriesChange();
	}

	/**
	* Adds a category to the current ones.
	*
	* @param category the new category
	*/
	public void addCategory(DjtCategory category) {
		if (category != null) {
			DjtCategory cats[] = null;
			if (categories == null || categories.length == 0) {
				cats = new DjtCategory[1];
				cats[0] = category;
				setCategories(cats);
			} else {
				int l = categories.length;
				cats = new DjtCategory[l];
				// categories[0] is the key category, which setCategories adds by itself, so it is
				// left out. For example, {key, A, B} becomes {A, B, new}.
				System.arraycopy(categories, 1, cats, 0, l - 1);
				cats[l - 1] = category;
				setCategories(cats);
				invalidate();
				validate();
				repaint();
			}
		}
	}

	/**
	* Removes a category from the current categories, if any.
	*
	* @param name the categories name
	*/
	public void removeCategory(String name) {
		removeCategory(getCategory(name));
	}

	/**
	* Removes the category from the current ones, if any.
	*
	* @param category the category to be removed
	*/
	public void removeCategory(DjtCategory category) {
		if (category != null && categories != null) {
			Vector tmp = new Vector();
			for (int i = 0; i < categories.length; i++) {
				if (categories[i] != category) {
					tmp.addElement(categories[i]);
				}
			}
			int s = tmp.size();
			if (s > 0) {
				DjtCategory[] cats = new DjtCategory[s];
				tmp.copyInto(cats);
				// Drops the key category if it is still first, because setCategories adds it
				// again.
				int from = cats[0] == categories[0] ? 1 : 0;
				DjtCategory[] rest = new DjtCategory[s - from];
				System.arraycopy(cats, from, rest, 0, s - from);
				setCategories(rest);
				invalidate();
				validate();
				repaint();
			}
		}
	}

	private void updateCategories() {
		if (buttons != null) {
			// Starts at button 1, so categories[0] is the key category and categories[i] belongs
			// to button i+1.
			categories = new DjtCategory[buttons.length - 1];
			for (int i = 1; i < buttons.length; i++) {
				categories[i - 1] = buttons[i].getCategory();
			}
		}
	}

	/**
	 * Returns the category denomationed by <code>name</code>,
	 * if existing. Otherwise null.
	 */
	public DjtCategory getCategory(String name) {
		DjtCategory[] c = getCategories();
		if (c != null && name != null) {
			for (int i = 0; i < c.length; i++) {
				// Names match case-insensitively, ignoring surrounding spaces. The first match
				// wins.
				if (c[i].getName().trim().toLowerCase().equals(name.trim().toLowerCase())) {
					return c[i];
				}
			}
		}
		return null;
	}

	/**
	 * @return the index of the first button with a category of this name. If
	 *         no button found, -1 is returned.
	 */
	public int getCategoryIndex(String categoryName) {
		return getCategoryIndex(getCategory(categoryName));
	}

	/**
	 * @return the index of the first button with this category.
	 *         If no button found, -1 is returned.
	 */
	public int getCategoryIndex(DjtCategory category) {
		DjtCategory allCats[] = getCategories();
		if (category != null && allCats != null) {
			for (int i = 0; i < allCats.length; i++) {
				if (allCats[i] == category) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * @param categoryName The name for the <b>Category</b> to filter for.
	 * @param caseSensitive <code>true</code> when pattern is case sensitive.
	 * @return An array of <b>DjtTableEntrie</b>s with this expression in this
	 *	category's entry. The result is <code>null</code> if no such entry was found.
	 */
	public DjtTableEntry[] filter(String categoryName, String pattern,
			boolean caseSensitive, boolean subString) {
		if (entries != null && categoryName != null && pattern != null) {
			Vector tmp = new Vector();
			int index = getCategoryIndex(categoryName);
			if (!caseSensitive) {
				pattern = pattern.toLowerCase();
			}
			for (int i = 0; i < entries.length; i++) {
				Object target;
				// Category 0 filters on the entry name. Category i filters on value i-1.
				if (index == 0) {
					target = entries[i].getName();
				} else {
					target = entries[i].getValueAt(index - 1);
				}
				// Values that are not Strings never match.
				if (target instanceof String) {
					String str = (String) target;
					if (!caseSensitive) {
						str = str.toLowerCase();
					}
					if (subString) {
						if (str.indexOf(pattern) != -1) {
							tmp.addElement(entries[i]);
						}
					} else {
						if (str.equals(pattern)) {
							tmp.addElement(entries[i]);
						}
					}
				}
			}
			int s = tmp.size();
			if (s > 0) {
				DjtTableEntry result[] = new DjtTableEntry[s];
				tmp.copyInto(result);
				return result;
			}
		}
		return null;
	}

	/**
	 * Gets all values of this categories entries. Same as getValues(getCategory(categoryName)).
	 */
	public Object[] getValues(String categoryName) {
		return getValues(getCategory(categoryName));
	}

	/**
	 * Gets all values of this categories entries.
	 */
	public Object[] getValues(DjtCategory cat) {
		DjtCategory allCats[] = getCategories();
		if (cat != null && allCats != null) {
			for (int i = 0; i < allCats.length; i++) {
				if (allCats[i] == cat) {
					int index = i;
					if (entries != null) {
						Object objects[] = new Object[entries.length];
						if (index == 0) {
							for (int j = 0; j < entries.length; j++) {
								objects[j] = entries[j].getName();
							}
						} else {
							for (int j = 0; j < entries.length; j++) {
								Object obj = entries[j].getValueAt(index - 1);
								objects[j] = obj;
							}
						}
						return objects;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Turn off the sorting indicator.
	 */
	public void sortingOff() {
		for (int i = 1; i < buttons.length; i++) {
			buttons[i].sortingOff();
		}
		// Clears the sort indicators of all buttons except the options button.
		root.setSortBy(Integer.MAX_VALUE, true);
	}

	/**
	 * Sorting ascending. Same as @see #sort(categoryName, true).
	 */
	public void sort(String categoryName) {
		sort(categoryName, true);
	}

	/**
	 * Sorting ascending or descending.
	 */
	public void sort(String categoryName, boolean ascending) {
		DjtCategory category;
		int i = 1;
		while (i < buttons.length) {
			category = buttons[i].getCategory();
			if (category.getName().toLowerCase().equals(categoryName.toLowerCase())) {
				// Button i sorts column i-1, and sort(int) passes column-1 on to the root. For
				// example, key button 1 becomes -1, and button 3 becomes value index 1.
				sort(i - 1, ascending);
				if (ascending) {
					buttons[i].setSorting(0);
				} else {
					buttons[i].setSorting(1);
				}
				break;
			}
			i++;
		}
	}

	/**
	 * Sorting ascending. Same as @see #sort(category, true).
	 */
	public void sort(DjtCategory category) {
		sort(category, true);
	}

	/**
	 * Sorting ascending or descending.
	 */
	public void sort(DjtCategory category, boolean ascending) {
		DjtCategory c;
		int i = 1;
		while (i < buttons.length) {
			c = buttons[i].getCategory();
			if (category == c) {
				sort(i - 1, ascending);
				if (ascending) {
					buttons[i].setSorting(0);
				} else {
					buttons[i].setSorting(1);
				}
				break;
			}
			i++;
		}
	}

	/**
	 * Sorting ascending. Same as @see #sort(column, true).
	 */
	public void sort(int column) {
		sort(column, true);
	}

	/**
	 * Sorts by the given column ascending or descending.
	 */
	public void sort(int column, boolean ascending) {
		// The flat list is rebuilt in the new order before listeners are told.
		root.setSortBy(column - 1, ascending);
		updateEntries();
		fireTableEntriesChange();
	}

	/**
	 * Sets the row height. The results is visible after a repaint. @see #repaintTable
	 */
	public void setRowHeight(int height) {
		rowHeight = height;
		repaint();
	}

	/**
	* Sets all category buttons to the same height. The results is
	* visible after a repaint. @see #repaintTable
	*/
	public void setCategoriesHeight(int height) {
		categoriesHeight = height;
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setHeight(height);
			}
		}
		doLayout();
		repaintTable();
	}

	/**
	 * @return the height used for all buttons.
	 */
	public int getCategoriesHeight() {
		// Reports the options button's height, which the layout gives to every header button.
		return buttons[0].getHeight();
	}

	/**
	 * Sets explicitly the width for a category button column.
	 * If <code>optimizeWidth</code> is set to <code>true</code>
	 * the next change will call <code>optimizeWidth</code> and
	 * overwrite this explicit set.
	 */
	public void setCategoryWidth(String category, int width) {
		if (buttons != null && category != null) {
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i].getText().toLowerCase().equals(category.toLowerCase())) {
					buttons[i].setWidth(width);
					return;
				}
			}
		}
	}

	/**
	* Sets explicitly the width for a category button column.
	* If <code>optimizeWidth</code> is set to <code>true</code>
	* the next change will call <code>optimizeWidth</code> and
	* overwrite this explicit set.
	*/
	public void setColumnWidth(int column, int width) {
		// Column 0 is the options button, which never takes a width.
		if (buttons != null && buttons.length > column && column > 0) {
			buttons[column].setWidth(width);
		}
	}

	/**
	 * Scrolls the table when the scrollbar value changes, keeping the first
	 * row within the valid range of entries.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (getCursor() != null && getCursor().getType() == Cursor.WAIT_CURSOR) {
			updateScrollbar = true;
			repaint();
		} else {
			if (entries != null) {
				lastClickedRow = -1;
				if (e.getSource() == scrollbar) {
					// Keeps the repaint from writing values back into the scrollbar that sent the
					// event.
					updateScrollbar = false;
				}
				if (smoothScrolling) {
					// The first row and pixel offset come from the pixel value. For example, value
					// 65 with rowHeight 20 gives firstEntry 3 and pixel 5. firstEntry is clamped
					// to 0..entries.length-1.
					int newFirstEntry = Math.max(0, Math.min(e.getValue()
							/ rowHeight, entries.length - 1));
					int newPixel = e.getValue() % rowHeight;
					if (newFirstEntry != firstEntry || newPixel != pixel) {
						removeValueComponents("adjustment 1");
						firstEntry = newFirstEntry;
						pixel = newPixel;
						repaintTable();
					}
				} else {
					// Without smooth scrolling, the value is the row itself, clamped to
					// 0..entries.length-1.
					int newFirstEntry = Math.max(0, Math.min(e.getValue(),
							entries.length - 1));
					if (newFirstEntry != firstEntry) {
						removeValueComponents("adjustment 2");
						firstEntry = newFirstEntry;
						pixel = 0;
						repaintTable();
					}
				}
			}
		}
	}

	/**
	* Sets the grid color.
	*/
	public void setGridColor(Color c) {
		gridColor = c;
		repaint();
	}

	/**
	* Returns the grid color.
	*/
	public Color getGridColor() {
		return gridColor;
	}

	/**
	* This returns the table header as array of buttons.
	*/
	public JButton[] getCategoryButtons() {
		return buttons;
	}

	/**
	* Moves the item a to the position of b.
	*/
	public void moveEntry(int indexA, int indexB) {
		DjtTableEntry target;
		DjtTableEntry nextRow;
		boolean changedTarget;
		DjtTableEntry sourceParent;
		DjtTableEntry targetParent;
		DjtTableEntry[] allChildren;
		if (indexA != indexB) {
			// make range allowed
			indexA = Math.min(entries.length - 1, Math.max(1, indexA));
			indexB = Math.min(entries.length - 1, Math.max(0, indexB));
			DjtTableEntry source = entries[indexA];
			target = entries[indexB];
			if (source != target) {
				// source and target exist
				changedTarget = false;
				nextRow = null;
				if (indexB < entries.length - 1) {
					nextRow = entries[indexB + 1];
					// if next row is deeper in hierarchy then use this as target instead
					if (nextRow.getDepth() > target.getDepth()) {
						target = nextRow;
						changedTarget = true;
					}
				}
				// still a valid drop target?
				if (source != target) {
					// check if target is not own child of source
					if (!target.isParentEntry(source)) {
						sourceParent = source.getParentEntry();
						// check if target accept new child nodes
						if ((target == root ? root : target.getParentEntry()).isAcceptingChildEntry(source)) {
							sourceParent.removeChild(source);
							if (target == root) {
								root.addChildAt(source, 0);
							} else {
								targetParent = target.getParentEntry();
								allChildren = targetParent.getChildren();
								if (allChildren != null) {
									// The target occurs once among its parent's children, so
									// exactly one insert happens.
									for (int i = 0; i < allChildren.length; i++) {
										if (allChildren[i] == target) {
											if (!changedTarget) {
												targetParent.addChildAt(source,
														i + 1);
											} else {
												targetParent.addChildAt(source,
														i);
											}
										}
									}
								}
							}
						} else {
							// otherwise not allowed
							if (sheet != null) {
								sheet
										.getGanttChart()
										.setStatus(
												DjtSystem
														.getString("TABLE_BAD_DROP"),
												true);
							} else {
								Toolkit.getDefaultToolkit().beep();
							}
						}
						repaintTable();
						fireTableEntriesChange();
					} else {
						if (sheet != null && sheet.getGanttChart() != null) {
							sheet.getGanttChart().setStatus(DjtSystem.getString("TABLE_BAD_DROP"), true);
						}
					}
				}
			}
		}
	}

	public int indexOf(String categoryName) {
		return indexOf(getCategory(categoryName));
	}

	public int indexOf(DjtCategory category) {
		String categoryName;
		if (category != null && categories != null) {
			categoryName = category.getName();
			for (int i = 0; i < categories.length; i++) {
				// Matches by name with equals, so the first of two categories with the same name
				// wins.
				if (categories[i].getName().equals(categoryName)) {
					return i;
				}
			}
		}
		return -1;
	}

	private static int counter = 0;

	/**
	 * Optimizes the width of the key column and of all other columns to the
	 * current entries or the preferred size of the category headers.
	 */
	public void optimizeWidth() {
		DjtCategory categories[] = getCategories();
		if (categories != null) {
			for (int i = 0; i < categories.length; i++) {
				optimizeWidth(categories[i], false);
			}
		}
		doLayout();
		repaintTable();
		fireTableSizeChange();
	}

	/**
	 * Optimizes the width of this category to the current entries and also
	 * lays out the table to display this width change.
	 */
	public void optimizeWidth(String category) {
		optimizeWidth(getCategory(category), true);
		doLayout();
		repaintTable();
	}

	/**
	 * Optimizes the width of this category to the current entries and also
	 * lays out the table to display this width change.
	 */
	public void optimizeWidth(DjtCategory category) {
		optimizeWidth(category, true);
		doLayout();
		repaintTable();
	}

	/**
	 * Measures the widest cell of one column, adds 2*gap of padding, and never goes below the
	 * header's own preferred width.
	 */
	private void optimizeWidth(DjtCategory category, boolean fireEvent) {
		int width = 0;
		String str;
		JComponent comp;
		if (category != null) {
			int index = indexOf(category);
			if (index != -1) {
				if (entries != null) {
					Font f = getFont();
					if (f != null) {
						if (index == 0) {
							for (int i = 0; i < entries.length; i++) {
								if (entries[i] != null) {
									// A key cell's width is icon plus 2, plus text width, plus
									// depth times inset. For example, a 16 pixel icon, 60 pixels
									// of text and depth 2 with inset 20 give 118.
									str = createString(entries[i]
											.getDisplayName());
									if (str != null) {
										int iconOffset = 0;
										Icon icon = entries[i].getIcon();
										if (icon != null) {
											iconOffset = icon.getIconWidth()
													+ 2;
										}
										try {
											Font font = entries[i]
													.getNameFont();
											if (font == null) {
												font = getFont();
											}
											if (font != null) {
												FontMetrics fm = getFontMetrics(font);
												if (fm != null) {
													width = Math
															.max(
																	width,
																	iconOffset
																			+ fm
																					.stringWidth(str)
																			+ entries[i]
																					.getDepth()
																			* inset);
												}
											}
										} catch (Exception ex) {
										}
									}
								}
							}
							// For example, with gap 2, 118 becomes 122.
							width += 2 * gap;
							// Width 0 makes the button's preferred width fall back to its natural
							// width, so the column is never narrower than its header.
							buttons[1].setWidth(0);
							width = Math.max(buttons[1].getPreferredSize().width,
									width);
							buttons[1].setWidth(width);
						} else {
							for (int i = 0; i < entries.length; i++) {
								if (entries[i] != null) {
									Object vals[] = entries[i].getValues();
									if (vals != null
											&& vals.length > (index - 1)) {
										if (vals[index - 1] != null) {
											str = createString(vals[index - 1]);
											if (str != null) {
												try {
													Font font = getFont();
													if (entries[i]
															.getValueFont() != null) {
														font = entries[i]
																.getValueFont();
													}
													if (font != null) {
														FontMetrics fm = getFontMetrics(font);
														if (fm != null) {
															width = Math
																	.max(
																			width,
																			fm
																					.stringWidth(str));
														}
													}
												} catch (Exception ex) {
												}
											} else {
												if (vals[index - 1] instanceof Image) {
													width = Math.max(width,
															((Image) vals[index - 1])
																	.getWidth(this));
												} else if (vals[index - 1] instanceof JComponent) {
													// A component only reports a preferred width once it
													// has a parent, so it is added for the measurement
													// and removed after.
													add((JComponent) vals[index - 1]);
													width = Math
															.max(
																	width,
																	((JComponent) vals[index - 1])
																			.getPreferredSize().width);
													remove((JComponent) vals[index - 1]);
												}
											}
										}
										// The editor's current width also counts, so the column
										// fits it.
										if (category.getEditor() != null) {
											comp = (JComponent) category
													.getEditor();
											if (comp != null) {
												add(comp);
												width = Math.max(comp
														.getWidth(), width);
												remove(comp);
											}
										}
									}
								}
							}
							width += 2 * gap;
							// Category index i has button i+1.
							if (index != -1 && index + 1 < buttons.length) {
								buttons[index + 1].setWidth(0);
								width = Math.max(buttons[index + 1]
										.getPreferredSize().width, width);
								buttons[index + 1].setWidth(width);
							}
						}
					}
				}
			}
			if (fireEvent) {
				fireTableSizeChange();
			}
		}
	}

	private void initializeColorsAndIcons() {
		// The selection colors come from a new tree renderer, so they follow the current look and
		// feel.
		backgroundSelectionColor = renderer.getBackgroundSelectionColor();
		textSelectionColor = renderer.getTextSelectionColor();
		if (sheet != null) {
			sheet.setAlternatingRowColors(jtree.getBackground(), jtree
					.getBackground());
			sheet.getDiagramPanel().setGridColor(jtree.getBackground().darker());
			sheet.getDiagramPanel().setWeekendColor(jtree.getBackground().darker());
		} else {
			// Passing the same color twice switches alternating rows off.
			setTableBackground(jtree.getBackground(), jtree.getBackground());
		}
		BasicTreeUI jtreeUI = (BasicTreeUI) jtree.getUI();
		if (jtreeUI.getExpandedIcon() != null) {
			openIcon = jtreeUI.getExpandedIcon();
			closedIcon = jtreeUI.getCollapsedIcon();
		}
		setGridColor(jtree.getBackground().darker());
	}

	/**
	 * UpdateUI is called.
	 */
	public void updateUI() {
		super.updateUI();
		renderer = new DefaultTreeCellRenderer();
		// A new tree per call picks up the current look and feel's background and expand icons.
		jtree = new JTree();
		initializeColorsAndIcons();
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				entries[i].updateUI();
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
		if (categories != null) {
			for (int i = 0; i < categories.length; i++) {
				DjtCategoryEditor editor = categories[i].getEditor();
				if (editor != null) {
					((JComponent) editor).updateUI();
				}
			}
		}
		if (popup != null) {
			DjtUtil.updatePopupUI(popup);
		}
		repaint();
	}

	public void paintComponent(Graphics g) {
		paintComponent(g, false);
	}

	public void printComponent(Graphics g) {
		paintComponent(g, true);
	}

	private void paintComponent(Graphics g, boolean printing) {
		int tmpFirstEntry = firstEntry;
		int tmpPixel = pixel;
		int zeroHeight;
		int zeroWidth;
		int ascent;
		int y, yp;
		int ym;
		int yf;
		int x, xx;
		int bx, bw;
		int w = getWidth();
		int h = getHeight();
		int row;
		int button1Location;
		boolean state;
		int xm;
		String str;

		// Printing starts at the first row with no pixel offset, over the full print height.
		// Border and children are drawn first, because the painting below does not cover them.
		if (printing) {
			tmpFirstEntry = 0;
			tmpPixel = 0;
			h = getPrintHeight();
			paintBorder(g);
			paintChildren(g);
		}

		if (w > 0 && h > 0) {
			// Reference comparison: the shades are computed only when the options button gets
			// another color object.
			if (buttons[0].getBackground() != lastBackground) {
				lastBackground = buttons[0].getBackground();
				backgroundDark = lastBackground.darker();
				backgroundBright = lastBackground.brighter();
			}
			zeroHeight = buttons[0].getHeight();
			zeroWidth = buttons[0].getWidth();
			g.setColor(backgroundColor);
			g.fillRect(0, zeroHeight, w, h - zeroHeight);
			FontMetrics fm;
			// The first row starts above the header's bottom by the smooth scroll offset.
			y = zeroHeight - tmpPixel;

			g.setColor(Color.black);
			xm = 5;
			state = false;

			button1Location = buttons[1].getX();
			g.setColor(lastBackground);
			g.fillRect(0, zeroHeight, zeroWidth, h - zeroHeight);
			g.setColor(backgroundBright);
			g.drawLine(0, zeroHeight, zeroWidth, zeroHeight);
			g.drawLine(0, zeroHeight, 0, h);
			g.setColor(backgroundDark);
			g.drawLine(zeroWidth - 1, zeroHeight, zeroWidth - 1, h);
			row = 0;
			Shape clip = g.getClip();
			DjtCategory category;
			if (entries != null && rowHeight > 5) {
				// Starts one after firstEntry, so the root at index 0 is never painted.
				for (yp = tmpFirstEntry + 1; yp < entries.length; yp++) {
					row = yp;
					DjtTableEntry e = entries[yp];
					if (e != null) {
						// Row fills are clipped to the right of the options column.
						g.clipRect(zeroWidth, zeroHeight, w - 2, h
								- zeroHeight);
						if (e.isSelected()) {
							g.setColor(backgroundSelectionColor);
							g.fillRect(0, y, w, rowHeight);
						} else if (e.getBackground() != null) {
							g.setColor(e.getBackground());
							g.fillRect(0, y, w, rowHeight);
						} else {
							// Rows with an odd index get the alternating color.
							if (yp % 2 == 1 && alternatingColor != null) {
								g.setColor(alternatingColor);
								g.fillRect(0, y, w, rowHeight);
							}
						}
						g.setClip(clip);
						g.clipRect(0, zeroHeight, w, h - zeroHeight);
						g.setColor(backgroundDark);
						g.drawLine(1, y + rowHeight - 1, zeroWidth - 1, y
								+ rowHeight - 1);
						g.setColor(backgroundBright);
						g.drawLine(1, y + rowHeight, zeroWidth - 1, y
								+ rowHeight);
						g.setClip(clip);
						g.clipRect(1, y + 1, zeroWidth - 1, Math.min(h - y - 1,
								rowHeight) - 2);
						ym = y + rowHeight / 2;
						if (e.hasChildren()) {
							if (e.isOpen()) {
								int ih = openIcon.getIconHeight();
								int iw = openIcon.getIconWidth();
								// Open and closed icons are centred on x 18 in the options column.
								openIcon.paintIcon(this, g, 18 - iw / 2, y
										+ rowHeight / 2 - ih / 2);
							} else {
								int ih = closedIcon.getIconHeight();
								int iw = closedIcon.getIconWidth();
								closedIcon.paintIcon(this, g, 18 - iw / 2, y
										+ rowHeight / 2 - ih / 2);
							}
						}
						if (e.isDraggable()) {
							// The drag grip is two raised lines at x 4/5 and 7/8.
							int y1 = y + 3;
							int y2 = y + rowHeight - 5;
							g.setColor(backgroundBright);
							g.drawLine(4, y1, 4, y2);
							g.drawLine(7, y1, 7, y2);
							g.setColor(backgroundDark);
							g.drawLine(5, y1, 5, y2);
							g.drawLine(8, y1, 8, y2);
						}
						// Where the key text starts. For example, button x 30, depth 2, inset 20
						// and gap 2 give 72.
						bx = buttons[1].getX() + e.getDepth() * inset + gap;
						x = bx;
						bw = buttons[1].getWidth();
						g.setClip(clip);
						g.clipRect(button1Location, y, bw, Math.min(rowHeight, h
								- y - 1));
						int iconOffset = 0;
						Icon icon = e.getIcon();
						if (icon != null) {
							int iWidth = icon.getIconWidth();
							int iHeight = icon.getIconHeight();
							int iy = ym - iHeight / 2;
							// categories[0] is the key category. Hiding it hides the icon and the
							// name.
							if (categories[0].isVisible()) {
								icon.paintIcon(this, g, x, iy);
								x += iWidth + 2;
							}
						}

						if (e.isSelected()) {
							g.setColor(textSelectionColor);
						} else {
							g.setColor(e.getForeground());
						}
						Font nameFont = e.getNameFont();
						if (nameFont != null) {
							g.setFont(nameFont);
						} else {
							g.setFont(getFont());
						}
						fm = g.getFontMetrics();
						ascent = fm.getAscent();
						yf = ym + ascent / 2 - 2;
						if (categories[0].isVisible()) {
							g.drawString(createString(e.getDisplayName()), x, yf);
						}
						Object[] values = e.getValues();
						e.getValueColors();
						if (values != null) {
							Font valueFont = e.getValueFont();
							if (valueFont != null) {
								g.setFont(valueFont);
							} else {
								g.setFont(getFont());
							}
							fm = g.getFontMetrics();
							ascent = fm.getAscent();
							yf = ym + ascent / 2 - 1;
							// Values beyond the number of value columns are not drawn.
							int limit = Math.min(values.length,
									buttons.length - 2);
							// Starts at -1, so the first visible value column counts as 0. Only
							// that column is indented by depth times INDENTATION.
							int visibleColumnCount = -1;
							for (int xp = 0; xp < limit; xp++) {
								CategoryButton b = buttons[xp + 2];
								bx = b.getX();
								bw = b.getWidth();
								category = b.getCategory();
								if (bx < w - 1 && category.isVisible()) {
									Object value = values[xp];
									visibleColumnCount++;

									// use the table replacement unless the
									// row is being edited (lastClickedRow == yp)
									if (value instanceof DjtTableComponent
											&& lastClickedRow != yp) {
										value = ((DjtTableComponent) value)
												.getTableReplacement();
									} else {
										// In the row being edited, columns with an editor show
										// empty text, so the editor component covers them.
										if (category.getEditor() != null
												&& lastClickedRow == yp) {
											value = "";
										}
									}
									if (value != null) {
										if (value instanceof Boolean) {
											if (((Boolean) value).booleanValue()) {
												if (e.isSelected()) {
													g
															.setColor(textSelectionColor);
												} else {
													g.setColor(e.getForeground());
												}
												xx = bx + bw / 2;
												g.setClip(clip);
												g.clipRect(xx - 3, ym - 3, 7, 7);
												g.drawLine(xx - 3, ym - 3,
														xx + 3, ym + 3);
												g.drawLine(xx - 3, ym + 3,
														xx + 3, ym - 3);
											}
										} else if (value instanceof String
												|| value instanceof Calendar
												|| value instanceof Date) {
											str = createString(value);
											// offset now determined by
											// alignment
											switch (category.getAlignment()) {
											// 4 draws from the left edge plus gap, 16 flush right
											// minus gap, and 512 centred. Any other value keeps x
											// from the previous drawing in this row.
											case 4:
												x = bx + gap;
												break;
											case 16:
												try {
													x = (bx + bw
															- fm
																	.stringWidth(str) - gap);
												} catch (Exception ex) {
												}
												break;
											case 512:
												try {
													x = (bx + (bw - fm
															.stringWidth(str)) / 2);
												} catch (Exception ex) {
												}
												break;
											}
											// This leaves the column loop, so the remaining
											// columns of this row are not drawn.
											if (x > w) {
												break;
											}
											g.setClip(clip);
											g.clipRect(bx + 1, y,
													Math.min(bw, w - bx - 1),
													Math.min(rowHeight, h - y
															- 1));
											if (e.isSelected()) {
												g.setColor(textSelectionColor);
											} else {
												g.setColor(e.getForeground());
											}
											if (visibleColumnCount == 0) {
												int depth = e.getDepth();
												x += depth * INDENTATION;
											}
											g.drawString(str, x, yf);
										} else if (value instanceof Image) {
											Image image = (Image) value;
											int iWidth = image.getWidth(this);
											int iHeight = image.getHeight(this);
											int ix = bx + bw / 2 - iWidth / 2;
											g.setClip(clip);
											g
													.clipRect(bx, y, bw - 1, Math
															.min(h - y - 1,
																	rowHeight));
											int iy = ym - iHeight / 2;
											if (visibleColumnCount == 0) {
												int depth = e.getDepth();
												ix += depth * INDENTATION;
											}
											g.drawImage(image, ix, iy, this);
										} else if (value instanceof Icon) {
											Icon vicon = (Icon) value;
											int iWidth = vicon.getIconWidth();
											int iHeight = vicon.getIconHeight();
											int ix = bx + bw / 2 - iWidth / 2;
											g.setClip(clip);
											g
													.clipRect(bx, y, bw - 1, Math
															.min(h - y - 1,
																	rowHeight));
											int iy = ym - iHeight / 2;
											if (visibleColumnCount == 0) {
												int depth = e.getDepth();
												ix += depth * INDENTATION;
											}
											vicon.paintIcon(this, g, ix, iy);
										} else if (value instanceof JComponent) {
											JComponent jc = (JComponent) value;
											// A component already added is left alone. New ones
											// are recorded in componentList, so scrolling and
											// clicks can remove them.
											if (jc.getParent() != this) {
												if (jc.getFont() == null) {
													jc.setFont(getFont());
												}
												int plusIndent = 0;
												if (visibleColumnCount == 0) {
													int depth = e.getDepth();
													plusIndent += depth
															* INDENTATION;
												}
												jc
														.setBounds(
																bx + plusIndent
																		+ gap,
																y + 2,
																Math
																		.min(
																				bw
																						- 2
																						* gap - 1,
																				w
																						- bx
																						- 2
																						* gap),
																Math
																		.min(
																				rowHeight - 5,
																				h
																						- y
																						- 1));
												add(jc);
												jc.validate();
												// The column's editor is told which entry and value
												// it is showing.
												if (jc instanceof DjtCategoryEditor
														&& jc == category
																.getEditor()) {
													((DjtCategoryEditor) value)
															.setTableEntry(e,
																	xp,
																	values[xp]);
												}
												componentList.add(jc);
											}
										} else if (value instanceof Object) {
											str = value.toString();
											// offset now determined by
											// alignment
											switch (category.getAlignment()) {
											case 4:
												x = bx + gap;
												break;
											case 16:
												try {
													x = (bx + bw
															- fm
																	.stringWidth(str) - gap);
												} catch (Exception ex) {
												}
												break;
											case 512:
												try {
													x = (bx + (bw - fm
															.stringWidth(str)) / 2);
												} catch (Exception ex) {
												}
												break;
											}
											if (x > w) {
												break;
											}
											g.setClip(clip);
											g.clipRect(bx + 1, y,
													Math.min(bw, w - bx - 1),
													Math.min(rowHeight, h - y
															- 1));
											if (e.isSelected()) {
												g.setColor(textSelectionColor);
											} else {
												g.setColor(e.getForeground());
											}
											if (visibleColumnCount == 0) {
												int depth = e.getDepth();
												x += depth * INDENTATION;
											}
											g.drawString(str, x, yf);
										}
									}
								}
							}
						}
					}
					g.setClip(clip);
					if (showHorizontalLines) {
						g.setColor(gridColor);
						g.drawLine(zeroWidth, y + rowHeight - 1, w - 1, y
								+ rowHeight - 1);
					}
					y += rowHeight;
					// Stops once the next row would start below the visible area.
					if (y > h) {
						break;
					}
				}
			}

			// Printing ends here: no filler rows, grid lines, events, marker or scrollbar update.
			if (printing) {
				return;
			}

			int width = zeroWidth;
			// Fills the space below the last row with header stripes and, on even rows, the
			// alternating color. It draws at least one row even when the rows already reach the
			// bottom.
			do {
				if (alternatingColor != null && row % 2 == 0) {
					g.setColor(alternatingColor);
					g.fillRect(zeroWidth, y, w - zeroWidth, rowHeight);
				}
				row++;
				y += rowHeight;
				g.setColor(backgroundDark);
				g.drawLine(1, y - 1, zeroWidth - 1, y - 1);
				g.setColor(backgroundBright);
				g.drawLine(1, y, zeroWidth - 1, y);
				if (showHorizontalLines) {
					g.setColor(gridColor);
					g.drawLine(zeroWidth, y - 1, w - 1, y - 1);
				}
			} while (y <= h);
			if (showVerticalLines) {
				g.setColor(gridColor);
				for (int x1 = 1; x1 < buttons.length; x1++) {
					if (buttons[x1].isVisible()) {
						int xp = buttons[x1].getX() + buttons[x1].getWidth()
								- 1;
						yp = buttons[x1].getHeight();
						g.drawLine(xp, yp, xp, h - 1);
					}
				}
			}

			// Listeners get the visible range after every paint.
			fireTableValuesChange();

			// marker line while a row is moved
			if (rowMoveY != -1) {
				g.setColor(Color.black);
				// The drop marker is a 3 pixel black line centred on the target row's top.
				g.fillRect(zeroWidth, rowMoveY - 1, w - zeroWidth - 1, 3);
			}
		}
		// The scrollbar is synced after painting, unless it caused this paint. The flag is then
		// set again for the next paint.
		if (updateScrollbar) {
			updateScrollbar();
		}
		updateScrollbar = true;
	}

	/**
	 * Creates a <b>String</b> of the given <b>Object</b>.
	 *
	 * @return <b>null</b> if <b>Icon</b>, <b>Image</b> or <b>JComponent</b>,
	 *         a formatted date for dates, a localized yes/no for
	 *         <b>Boolean</b>s and for all other <b>Object</b>s
	 *         <b>obj.toString()</b>.
	 */
	private String createString(Object obj) {
		String str;
		if (obj instanceof String) {
			str = (String) obj;
		} else if (obj instanceof Calendar) {
			str = dateFormat.format(((Calendar) obj).getTime());
		} else if (obj instanceof Date) {
			str = dateFormat.format((Date) obj);
		} else if (obj instanceof Boolean) {
			Boolean b = (Boolean) obj;
			if (b.booleanValue()) {
				str = DjtSystem.getString("YES");
			} else {
				str = DjtSystem.getString("NO");
			}
		} else if (obj instanceof Image) {
			str = null;
		} else if (obj instanceof Icon) {
			str = null;
		} else if (obj instanceof JComponent) {
			str = null;
		} else {
			str = obj.toString();
		}
		return str;
	}

	/**
	* Shows all editors for this row.
	*/
	public JComponent[] showCategoryEditors(int row) {
		JComponent comp;
		int x;
		int y;
		int w;
		int h;
		if (entries != null && row >= 1 && row < entries.length && categories != null) {
			JButton buttons[] = getCategoryButtons();
			Vector tmp = new Vector();
			// Starts at 1 to skip the key column. Category i has button i+1 and value i-1.
			for (int i = 1; i < categories.length; i++) {
				if (buttons[i + 1].isVisible()) {
					if (entries[row].isValueEditable(i - 1)) {
						DjtCategoryEditor editor = categories[i].getEditor();
						if (editor != null && entries[row].getValueAt(i - 1) != null) {
							editor.setTableEntry(entries[row], i - 1, entries[row].getValueAt(i - 1));
							comp = (JComponent) editor;
							tmp.addElement(comp);
							// Combo boxes keep their own colors. Other editors take the row's
							// background so they blend in.
							if (!(comp instanceof JComboBox)) {
								if (!entries[row].isSelected()) {
									if (entries[row].getBackground() != null) {
										comp.setForeground(getForeground());
										comp.setBackground(entries[row].getBackground());
									} else {
										if (row % 2 == 1 && alternatingColor != null) {
											comp.setBackground(alternatingColor);
											comp.setForeground(getForeground());
										} else {
											Color c[] = getTableBackground();
											comp.setBackground(c[0]);
											comp.setForeground(getForeground());
										}
									}
								}
							}
							x = buttons[i + 1].getLocation().x;
							// Editor top from the row. For example, a 20 pixel header, row 5,
							// firstEntry 2, rowHeight 20 and pixel 0 give 20 + 2*20 = 60.
							y = buttons[0].getHeight()
									+ (row - firstEntry - 1)
									* rowHeight - getPixelOffset();
							w = buttons[i + 1].getWidth();
							h = rowHeight;
							// The editor is inset by gap on every side of the cell.
							comp.setBounds(x + gap, y + gap, w - 2 * gap, h - 2 * gap);
							add(comp);
							comp.validate();
							comp.repaint();
							componentList.add(comp);
						}
					}
				}
			}
			int s = tmp.size();
			if (s > 0) {
				JComponent comps[] = new JComponent[s];
				tmp.copyInto(comps);
				return comps;
			}
		}
		return null;
	}

	/**
	* Hide all category editor components which may have been shown.
	*/
	public void hideCategoryEditors() {
		removeValueComponents("Hide Category Editors");
	}

	/**
	 * Preferred size evaluated from current <i>categories</i> setting.
	 * @see #setCategories
	 */
	public Dimension getPreferredSize() {
		CategoryButton b[];
		int width = 0;
		// The preferred height is always 100. The width sums the visible buttons' preferred widths
		// plus 2 pixels each.
		int height = 100;
		b = (CategoryButton[]) getCategoryButtons();
		if (b != null) {
			for (int i = 0; i < b.length; i++) {
				if (b[i] != null && b[i].isVisible()) {
					width += b[i].getPreferredSize().width + 2;
				}
			}
		} else {
			width = 10;
		}
		return new Dimension(width, height);
	}

	/**
	 * Minimum size: the width of the options button and a fixed height.
	 */
	public Dimension getMinimumSize() {
		JButton b[] = getCategoryButtons();
		return new Dimension(b[0].getPreferredSize().width, 50);
	}

	protected void setTableCursor(Cursor cursor) {
		// Never replaces a wait cursor, so the handlers keep ignoring events until the wait cursor
		// is reset directly.
		if (getCursor() != null) {
			if (getCursor().getType() != Cursor.WAIT_CURSOR) {
				setCursor(cursor);
			}
		} else {
			setCursor(cursor);
		}
	}

	/**
	 * LayoutManager placing the category buttons in one row at the top.
	 */
	class Layout implements LayoutManager {
		public void addLayoutComponent(String str, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container target) {
			return getPreferredSize();
		}

		public Dimension minimumLayoutSize(Container target) {
			return new Dimension(10, 10);
		}

		public void layoutContainer(Container target) {
			JButton[] b = getCategoryButtons();
			if (b != null) {
				JButton last = null;
				int x = 0;
				int l = b.length;
				int w = 0;
				int h = 0;
				int width = getWidth();
	
				// determine max preferredSize.height to set for all
				for (int i = 0; i < l; i++) {
					if (b[i] != null) {
						CategoryButton cb = (CategoryButton) b[i];
						if (cb.getCategory().isVisible()) {
							h = Math.max(h, cb.getPreferredSize().height);
						}
					}
				}
	
				// make all buttons same height and place them!
				for (int i = 0; i < l; i++) {
					if (b[i] != null) {
						CategoryButton cb = (CategoryButton) b[i];
						if (cb.getCategory().isVisible()) {
							cb.setFirstButton(false);
							cb.setLastButton(false);
							// Buttons are placed left to right, and each is cut off at the table's
							// right edge.
							w = Math.min(cb.getPreferredSize().width, width - x);
							cb.setBounds(x, 0, w, h);
							x += w;
							last = cb;
						}
					}
				}
				if (last != null) {
					// The last visible button is stretched to the table's right edge.
					if (last.getX() + last.getWidth() < width) {
						// fill complete width for this table
						last.setBounds(last.getX(), 0, width - last.getX(), h);
					}
				}
			}
		}
	}

	private final static Color DEFAULT_BACKGROUND = new Color(220, 220, 220);
	private final static Color DEFAULT_FOREGROUND = Color.black;

	/**
	 * The buttons need special treatment. Thus they are not directly assigned
	 * to {@link DjtCategory} but used to display the
	 * information. Categories cannot extend JButton, since several buttons
	 * would result for the same category then.
	 */
	final class CategoryButton extends JButton implements DjtCategoryListener {
		// these values are only initially set!
		protected int myWidth = 0;
		protected int myHeight = 0;
		protected boolean options = false;
		protected boolean resizing = false;

		// this button contains the following popup menu items
		protected JMenuItem hide;
		protected JMenuItem sortAsc;
		protected JMenuItem sortDes;

		// holds (initially) the states of the corresponding menu items
		protected int sorting = -1; // 0 = asc, 1 = des

		protected Icon icon;
		protected DjtCategory category;
		protected DjtTable table;
		protected boolean lastButton;
		protected boolean firstButton;

		/**
		 * These start from the button's initial background, and setBackground keeps them in step.
		 */
		protected Color darkerBackground = getBackground().darker();
		protected Color brighterBackground = getBackground().brighter();

		protected Font myFont;

		/**
		 * Constructs a special button for this category.
		 */
		public CategoryButton(DjtCategory category, boolean options,
				DjtTable owner) {
			super(category.getName());
			setOpaque(false);

			category.setTable(owner);

			if (!options) {
				setToolTipText(category.getToolTipText());
			}
			this.category = category;
			if (Gui.isMacLnF) {
				setBorder(new DjtBorder());
			} else {
				setBorder((Border) null);
			}
			if (category.getIcon() != null) {
				setIcon(category.getIcon());
				setText("");
			}
			table = owner;
			this.options = options;
			if (category.getForeground() != null) {
				setForeground(category.getForeground());
			} else {
				setForeground(DEFAULT_FOREGROUND);
			}
			if (category.getBackground() != null) {
				setBackground(category.getBackground());
			} else {
				setBackground(DEFAULT_BACKGROUND);
			}
			if (category.getFont() != null) {
				setFont(category.getFont());
			}
			setVisible(category.isVisible());
			super.enableEvents(AWTEvent.COMPONENT_EVENT_MASK
					| AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK
					| AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
					| AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK
					| AWTEvent.ACTION_EVENT_MASK | AWTEvent.ADJUSTMENT_EVENT_MASK);

			// add this button to the listeners of the category
			// the new button also reacts to whatever was set afterwards to
			// category fields
			category.addCategoryListener(this);
		}

		protected CategoryButton(DjtCategory category, DjtTable owner) {
			this(category, false, owner);
		}

		public void setBackground(Color c) {
			super.setBackground(c);
			brighterBackground = c.brighter();
			darkerBackground = c.darker();
		}

		public void updateUI() {
			super.updateUI();
			if (category != null && category.getPopupMenu() != null) {
				DjtUtil.updatePopupUI(category.getPopupMenu());
			}
		}

		public Font getFont() {
			if (myFont == null) {
				Font f = super.getFont();
				if (f != null) {
					// The 11 point header font is derived once and cached, so later setFont calls
					// do not change what getFont returns.
					myFont = f.deriveFont(11f);
				}
			}
			return myFont;
		}

		/**
		 * This will be called when the category renews it settings.
		 */
		public void categoryChanged(DjtCategory category) {
			setVisible(category.isVisible());
			if (category.getForeground() != null) {
				setForeground(category.getForeground());
			}
			if (category.getBackground() != null) {
				setBackground(category.getBackground());
			}
			if (category.getFont() != null) {
				setFont(category.getFont());
			}
			if (category.getIcon() != null) {
				setIcon(category.getIcon());
				setText("");
			} else {
				setIcon((Icon) null);
				setText(category.getName());
			}
			// The tool tip only changes when both the old and new texts are set and differ.
			if (category.getToolTipText() != null && getToolTipText() != null
					&& !category.getToolTipText().equals(getToolTipText())) {
				setToolTipText(category.getToolTipText());
			}
			// Each category change lays out the table again and tells its listeners.
			table.invalidate();
			table.validate();
			table.repaintTable();
			table.fireTableCategoriesChange();
		}

		/**
		 * Returns the category associated to this button.
		 */
		public DjtCategory getCategory() {
			return category;
		}

		/**
		 * Sets the category on this button.
		 */
		public void setCategory(DjtCategory category) {
			this.category = category;
		}

		/**
		 * This deselects all buttons except this one.
		 */
		protected void deselectOtherButtons() {
			JButton[] b = table.getCategoryButtons();
			if (b != null) {
				for (int i = 0; i < b.length; i++) {
					if (b[i] != this) {
						((CategoryButton) b[i]).sorting = -1;
						((CategoryButton) b[i]).repaint();
					}
				}
			}
		}

		/**
		 * Turns off the sorting indicator.
		 */
		protected void sortingOff() {
			sorting = -1;
			repaint();
		}

		/**
		 * Sorting indicator will only then turn on when
		 * categories are sortable.
		 */
		protected void setSorting(int sorting) {
			// The indicator is only set on sortable categories. Setting one clears it on every
			// other button.
			if (category.isSortable()) {
				this.sorting = sorting;
				if (sorting != -1) {
					deselectOtherButtons();
				}
			}
		}

		/**
		 * Handles mouse events.
		 */
		public void processMouseEvent(MouseEvent e) {
			// Any mouse event on a header removes the table's value components.
			DjtTable.this.removeValueComponents();
			if (e.getSource() == this
					&& (table.getCursor() == null || (table.getCursor() != null && table
							.getCursor().getType() != Cursor.WAIT_CURSOR))) {
				super.processMouseEvent(e);
				if (e.isPopupTrigger()) {
					if (category != null && !options && category.getPopupMenu() != null) {
						if (category.getPopupMenu() instanceof DjtCategoryMenu) {
							// otherwise it is not updated
							((DjtCategoryMenu) category.getPopupMenu()).updateMenu();
						}
						add(category.getPopupMenu());
						category.getPopupMenu().show(this, e.getX(), e.getY());
					}
				} else {
					if (!options) {
						if (SwingUtilities.isLeftMouseButton(e)) {
							if (e.getID() == MouseEvent.MOUSE_CLICKED) {
								Container parent = getParent();
								if (parent != null) {
									// sort columns on click with left mousebutton
									if (e.isShiftDown()) {
										// with shift the column width is
										// optimized instead
										table.setTableCursor(new Cursor(Cursor.WAIT_CURSOR));
										table.optimizeWidth(category);
										table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
									} else {
										if (category.isSortable()) {
											table.setTableCursor(new Cursor(Cursor.WAIT_CURSOR));
											deselectOtherButtons();
											// Repeated clicks sort ascending, then descending,
											// then ascending again.
											switch (sorting) {
												case -1:
													table.sort(category, true);
													sorting = 0;
													break;
												case 0:
													table.sort(category, false);
													sorting = 1;
													break;
												case 1:
													table.sort(category, true);
													sorting = 0;
													break;
												default:
											}
											table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
										}
									}
								}
							} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
								if (resizing && table.isVisible()) {
									table.invalidate();
									table.validate();
									table.repaintTable();
									resizing = false;
									if (category != null) {
										// After a resize drag, the width is saved on the category,
										// so it outlasts relayouts.
										category.setPreferredWidth(getWidth());
									}
									table.fireTableSizeChange();
								}
							}
						}
					}
				}
			}
		}

		/**
		 * This catches mouse motion events.
		 *
		 * @param e
		 *            the event that happened
		 */
		public void processMouseMotionEvent(MouseEvent e) {
			super.processMouseMotionEvent(e);
			if (!options) {
				// The right 10 pixels of a header button are the resize zone.
				if (e.getX() > (getWidth() - 10)) {
					setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
				} else {
					if (!resizing
							&& getCursor() != null
							&& getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}
				if ((e.getX() >= (getWidth() - 10) || resizing)
						&& e.getID() == MouseEvent.MOUSE_DRAGGED) {
					// A column is at least 10 pixels wide while dragging.
					int x = Math.max(10, e.getX());
					if (category != null) {
						category.setPreferredWidth(x);
					}
					table.doLayout();
					table.repaintTable();
					resizing = true;
				}
			}
		}

		public Dimension getPreferredSize() {
			int w;
			// Width comes first from the category's preferred width, then from the explicit width,
			// then from the natural width. The natural width is 30 for the options button and 10
			// pixels wider for sortable columns, leaving room for the arrow.
			if (category.getPreferredWidth() == -1) {
				if (myWidth == 0) {
					if (options) {
						w = 30;
					} else if (category.isSortable()) {
						w = super.getPreferredSize().width + 10;
					} else {
						w = super.getPreferredSize().width;
					}
				} else {
					w = myWidth;
				}
			} else {
				w = category.getPreferredWidth();
			}
			int h;
			if (myHeight == 0) {
				h = super.getPreferredSize().height;
			} else {
				h = myHeight;
			}
			return new Dimension(w, h);
		}

		/**
		 * Sets the height.
		 *
		 * @param height
		 *            the new height
		 */
		public void setHeight(int height) {
			myHeight = height;
		}

		/**
		 * Returns the height.
		 */
		public int getHeight() {
			// An explicit height replaces the real one, also for the row-to-pixel math.
			if (myHeight == 0) {
				return super.getHeight();
			} else {
				return myHeight;
			}
		}

		/**
		 * Sets the width.
		 *
		 * @param width
		 *            the new width
		 */
		public void setWidth(int width) {
			// The options button keeps its own width.
			if (!options) {
				myWidth = width;
			}
		}

		/**
		* Sets whether this button is the leftmost one.
		*/
		public void setFirstButton(boolean b) {
			firstButton = b;
		}

		/**
		 * Sets whether this button is the rightmost one.
		 */
		public void setLastButton(boolean b) {
			lastButton = b;
		}

		/**
		 * Painting of UI.
		 *
		 * @param g
		 *            the graphics to use
		 */
		public void paintComponent(Graphics g) {
			if (g != null) {
				Graphics2D g2 = (Graphics2D) g;
				int w = getWidth();
				int h = getHeight();
				Rectangle rect = new Rectangle(0, 0, w, h);
				PaintUtils.makeGlassShape(getBackground(), darkerBackground,
						rect, g2);
				if (options) {
					super.paintComponent(g);
					if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN) {
						// options button without icon
						if (getIcon() == null) {
							Color dark = darkerBackground;
							Color bright = brighterBackground;
							// Draws three diagonal strokes from i = 4, 10 and 16, each a bright
							// line followed by two dark ones.
							for (int i = 4; i < 20; i += 6) {
								g.setColor(bright);
								g.drawLine(i, 3, 3, i);
								g.setColor(dark);
								g.drawLine(i + 1, 3, 3, i + 1);
								g.drawLine(i + 2, 3, 3, i + 2);
							}
						}
					}
				} else {
					super.paintComponent(g);
					switch (sorting) {
					case -1:
						break;
					case 0:
						((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								RenderingHints.VALUE_ANTIALIAS_ON);
						int[] x = new int[3];
						int[] y = new int[3];
						// The sort arrow is a 6 pixel high triangle at the right end of the
						// button, pointing down for ascending and up for descending.
						x[0] = w - 8 - 1;
						y[0] = h / 2 - 3;
						x[1] = w - 3;
						y[1] = h / 2 - 3;
						x[2] = w - 4 - 2;
						y[2] = h / 2 + 3;
						g.setColor(sortHiliteColor);
						g.fillPolygon(x, y, 3);
						g.setColor(sortColor);
						g.drawPolygon(x, y, 3);
						break;
					case 1:
						((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								RenderingHints.VALUE_ANTIALIAS_ON);
						x = new int[3];
						y = new int[3];
						x[0] = w - 8 - 1;
						y[0] = h / 2 + 3;
						x[1] = w - 3;
						y[1] = h / 2 + 3;
						x[2] = w - 4 - 2;
						y[2] = h / 2 - 3;
						g.setColor(sortHiliteColor);
						g.fillPolygon(x, y, 3);
						g.setColor(sortColor);
						g.drawPolygon(x, y, 3);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	protected Color sortColor = new Color(70, 120, 176);
	protected Color sortHiliteColor = new Color(154, 178, 206);

	protected DjtTableEntry[] getEntriesArray() {
		return entries;
	}

	public int getPrintHeight() {
		int h;
		// The real rows times the row height, plus the header. For example, 10 rows at 20 pixels
		// with a 22 pixel header give (12-2)*20+22 = 222.
		h = (getRowCount() - 2) * getRowHeight() + getCategoriesHeight();
		return h;
	}
}

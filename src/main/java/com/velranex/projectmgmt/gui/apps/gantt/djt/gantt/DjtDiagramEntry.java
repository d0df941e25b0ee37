package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorManager;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtURLAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtTimeRange;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtHighlightable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtSortable;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Superclass for all diagram entries.
 *
 * <p>
 * This is the super class for all components that can be part of a diagram. Any text
 * drawn inside the diagram is part of a <code>DjtDiagramEntry</code>. Similarly, any gantt bar that
 * is drawn is also part of a <code>DjtDiagramEntry</code>.
 *
 * @see DjtDiagram
 */
public class DjtDiagramEntry extends JComponent implements DjtSortable, DjtHighlightable {
	/** Value of startUnit and startTime if the start is not defined. */
	public static final long UNDEF_START = Long.MAX_VALUE;
	/** Value of endUnit and endTime if the end is not defined. */
	public static final long UNDEF_END = Long.MIN_VALUE;

	/** the start of the entry as a pure time unit. */
	protected long startUnit = Long.MAX_VALUE;
	/** the end of the entry as a pure time unit. */
	protected long endUnit = Long.MIN_VALUE;
	/** the start of the entry in time. */
	protected Calendar startTime;
	/** the end of the entry in time. */
	protected Calendar endTime;

	/** the timeline this entry uses.<br>
	 * GanttEntries and DjtDiagrams not associated with a time line do not show up in the drawing area.<br>
	 * A time line is a time axis that maps time units to their actual location on the xaxis.
	 */
	protected DjtTimeLine timeLine = null;

	/** the name/title of the entry. */
	private String name;

	/** the message which is shown while the cursor is over the entry. By default, the range of time is shown. */
	private String message;

	/** the menu which is displayed when the right mouse button is clicked on that entry. */
	private JPopupMenu popupMenu;

	/** a flag that indicates if the DjtDiagramEntry is currently selected. */
	protected boolean selected = false;

	// a flag that indicates if the DiagramEntry may be selected
	private boolean selectable = true;

	// a flag that indicates if the DiagramEntry can be linked (i.e., be a source of a DjtRelation)
	private boolean linkable = true;

	// a flag that indicates a current link procedure initiated from this DiagramEntry
	private boolean linking = false;

	/** the diagram this entry belongs to. */
	protected DjtDiagram diagram;

	/** allows dragging in horizontal direction only */
	public static final int DRAG_HORIZONTAL = 0;
	/** allows dragging in vertical direction only */
	public static final int DRAG_VERTICAL = 1;
	/** allows dragging in both directions */
	public static final int DRAG_BOTH = 2;
	/** disables dragging */
	public static final int DRAG_NONE = 3;

	/** defines the draggable state for this entry. As default, dragging is disabled. */
	private int dragDirection = DjtDiagramEntry.DRAG_NONE;

	/** the color of the border. */
	private Color borderColor = Color.black;

	/** the relationships with other EntryDiagrams. */
	private Vector relationships = null;

	/** the x location relative to the parent component. */
	private int x;

	/** the y location relative to the parent component. */
	private int y;

	/** the width relative to the parent component. */
	private int width;

	/** the a height relative to the parent component. */
	private int height;

	/** determines if this DjtDiagramEntry is resizable. */
	private boolean resizable = false;

	/** determines if the DjtDiagramEntry is visible. */
	private boolean visible = true;

	/** the user defined properties. */
	private Properties properties;

	/** Insets. */
	protected Insets insets = new Insets(0, 0, 0, 0);

	/** the string for the label. */
	private String label = null;

	/** the annotation string. */
	private String[] annotations = null;

	/** the font for the label. */
	public static Font defaultFont = new Font("Helvetica", Font.PLAIN, 12);

	/** the font used for drawing the label for this entry diagram and the annotation. */
	private Font font = null;

	/** the color of the font. */
	private Color fontColor = Color.black;

	/** The URL for this entry. */
	private DjtURLAction urlAction = null;

	/** the change listener. */
	private Vector clients;

	/** the list of summary entries. */
	private Vector parents;

	/** the flag for highlighting this activity. */
	private boolean highlighted = false;

	/** the highlight color. */
	private Color highlightColor = DjtSystem.getHighlight();

	/** The font metrics for the specified font. */
	private FontMetrics fontMetrics = null;

	/** The ascent of the label font. */
	private int ascent = 0;

	/**
	 * When true and a URL action is set, paintLabel draws the link icon right of the bar and
	 * shifts the label past it.
	 */
	private boolean showLinkIcon = true;

	// a vector of DjtDiagramEntryHandles where relations are attached to the current DjtDiagramEntry
	private Vector handles;

	/** The area near the start of the entry in which a link gets established upon dragging. */
	private long sourceLinkSupport = 20;
	/** The area near the end of the entry in which a link gets established upon dragging. */
	private long targetLinkSupport = sourceLinkSupport;

	/** the annoation title string. */
	private String annotationTitle;

	/** the flag for enableing event handling. */
	private boolean eventEnabled = true;

	/**
	 * One bounds object is reused for the entry's lifetime. getBounds returns it directly, and it
	 * is only updated when a visible paint happens.
	 */
	private DjtDiagramEntryBounds entryBounds;

	/**
	 * Constructs a <code>DjtDiagramEntry<code> object with specified name, start time unit and end time unit.
	 *
	 * @param name the name of the object
	 * @param startUnit the start time unit
	 * @param endUnit the end time unit
	 * @param dragDirection an int indicating how dragging should be handled
	 */
	public DjtDiagramEntry(String name, long startUnit, long endUnit, int dragDirection) {

		// Name and annotation title start out equal, so setName keeps them in step until the title
		// is set separately.
		this.name = name;
		annotationTitle = name;
		// No listeners and no time line exist yet, so this only stores the units (swapped if
		// reversed) and fires nothing.
		setValues(startUnit, endUnit);
		setDragDirection(dragDirection);

		setForeground(Color.black);
		setBackground(java.awt.Color.gray);

		entryBounds = new DjtDiagramEntryBounds(this);
	}


	/**
	 * Constructs a <code>DjtDiagramEntry<code> object with specified name, Calendar start time and Calendar end time.<br>
	 * @param name the name of the object
	 * @param startTime the start time
	 * @param endTime the end time
	 * @param dragDirection an int indicating how dragging should be handled
	 */
	public DjtDiagramEntry(String name, Calendar startTime, Calendar endTime, int dragDirection) {
		// Without a time line the units stay undefined. The Calendars are kept and converted once
		// setTimeLine supplies a time line.
		this(name, UNDEF_START, UNDEF_END, dragDirection);
		setValues(startTime, endTime, false);
	}

	/**
	 * Constructs a <code>DjtDiagramEntry</code> object with specified start time unit and end time unit.
	 *
	 * @param startUnit the start time unit
	 * @param endUnit the end time unit
	 * @param dragDirection an int indicating how dragging should be handled
	 */
	public DjtDiagramEntry(long startUnit, long endUnit, int dragDirection) {
		this(null, startUnit, endUnit, dragDirection);
	}

	/**
	 * Constructs a <code>DjtDiagramEntry</code> object with specified Calendar start time and Calendar end time.
	 *
	 * @param startTime the start time
	 * @param endTime the end time
	 * @param dragDirection an int indicating how dragging should be handled
	 */
	public DjtDiagramEntry(Calendar startTime, Calendar endTime, int dragDirection) {
		this(UNDEF_START, UNDEF_END, dragDirection);
		setValues(startTime, endTime, false);
	}

	/**
	 * Constructs a <code>DjtDiagramEntry<code> object with specified name, start time unit and end time unit
	 * and dragging disabled.
	 *
	 * @param name the name of the object
	 * @param startUnit the start time unit
	 * @param endUnit the end time unit
	 */
	public DjtDiagramEntry(String name, long startUnit, long endUnit) {
		this(name, startUnit, endUnit, DRAG_NONE);
	}

	/**
	 * Constructs a <code>DjtDiagramEntry<code> object with specified name, Calendar start time and Calendar endtime
	 * and dragging disabled.
	 *
	 * @param name the name of the object
	 * @param startTime the start time
	 * @param endTime the end time
	 */
	public DjtDiagramEntry(String name, Calendar startTime, Calendar endTime) {
		this(name, UNDEF_START, UNDEF_END, DRAG_NONE);
		setValues(startTime, endTime, false);
	}

	/**
	 * Constructs a <code>DjtDiagramEntry</code> object with specified start time unit and end time unit
	 * and dragging disabled.
	 *
	 * @param startUnit the start time unit
	 * @param endUnit the end time unit
	 */
	public DjtDiagramEntry(long startUnit, long endUnit) {
		this(startUnit, endUnit, DRAG_NONE);
	}

	/**
	 * Constructs a <code>DjtDiagramEntry<code> object with undefined start and end
	 * and dragging disabled.
	 */
	public DjtDiagramEntry() {
		this(null, UNDEF_START, UNDEF_END, DRAG_NONE);
	}

	/**
	 * Constructs a <code>DjtDiagramEntry</code> object with specified Calendar start time and Calendar end time
	 * and dragging disabled.
	 *
	 * @param startTime the start time
	 * @param endTime the end time
	 */
	public DjtDiagramEntry(Calendar startTime, Calendar endTime) {
		this(UNDEF_START, UNDEF_END);
		setValues(startTime, endTime, false);
	}

	public void setShowLinkIcon(boolean show) {
		showLinkIcon = show;
	}

	public boolean isShowingLinkIcon() {
		return showLinkIcon;
	}

	protected DjtColorManager getColorManager() {

		// navigate up to the enclosing DjtSheet, which holds the color manager
		DjtDiagramPanel dp = getDiagramPanel();
		if (dp != null) {
			Container parent;
			// Walks up the AWT parents to the enclosing DjtSheet.
			for (parent = dp.getParent(); parent != null && !(parent instanceof DjtSheet); parent = parent.getParent());
			if (parent != null) {
				return ((DjtSheet)parent).getColorManager();
			}
		}
		return null;
	}

	/**
	 * Falls back to white when no name or color manager is available; the border variant falls
	 * back to black.
	 */
	public Color getColorFromColorManager(String name) {
		DjtColorManager cm = getColorManager();
		if (name != null && cm != null) {
			return cm.getColor(name);
		} else {
			return Color.white;
		}
	}

	public Color getBorderColorFromColorManager(String name) {
		DjtColorManager cm = getColorManager();
		if (name != null && cm != null) {
			return cm.getBorderColor(name);
		} else {
			return Color.black;
		}
	}

	/**
	 * Tell all registered listeners that we have been modified.
	 */
	protected void fireStateChanged() {
		// Nothing fires while events are disabled. Each listener gets its own ChangeEvent.
		if (eventEnabled && clients != null) {
			int s = clients.size();
			for (int i = 0; i < s; i++) {
				ChangeListener l = (ChangeListener)clients.elementAt(i);
		        l.stateChanged(new ChangeEvent(this));
			}
		}
	}

	/**
	 * Notification from the UIFactory that the L&F has changed.
	 */
	public void updateUI() {
		super.updateUI();
		if (popupMenu != null && getDiagramPanel() != null) {
			getDiagramPanel().add(popupMenu);
			popupMenu.updateUI();
		}
	}

	/**
	 * Method used to implement the DjtOnOff interface, used for showing things.
	 *
	 * @param b onOf flag, true means on
	 */
	public void onOff(boolean b) {
		highlighted = b;
	}

	/**
	 * Check the status of the highlight flag.
	 */
	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Set highlight color.
	 *
	 * @param c the color used for highlight.
	 */
	public void setHighlightColor(Color c) {
		highlightColor = c;
	}


	/**
	 * Identifies the listener interested in the ChangeEvent corresponding to
	 * changes of this object.
	 */
	public void addChangeListener(ChangeListener listener) {
		// Created lazily, with room for two listeners.
		if (clients == null) clients = new Vector(2);
		clients.addElement((ChangeListener)listener);
	}

	/**
	 * Remove the ChangeListener.
	 */
	public void removeChangeListener(ChangeListener listener) {
		if (clients != null) clients.removeElement((ChangeListener)listener);
	}

	/**
	 * Return the vector of listeners.
	 */
	public Vector getChangeListeners() {
		return clients;
	}

	/**
	 * Enable or diable event handling.
	 *
	 * @param b if set to true enable events else disable events.
	 */
	public void setEventEnabled(boolean b) {
		eventEnabled = b;
	}

	/**
	 * Check if event handling is enabled.
	 *
	 * @return Returns true if event handling is enabled.
	 */
	public boolean isEventEnabled() {
		return eventEnabled;
	}

	/**
	 * Sets the <code>DjtURLAction</code> for this <code>DjtDiagramEntry</code>.<br>
	 * The <code>DjtURLAction</code> consists of an URL as well as an optional
	 * sound clip and an optional status message.<br>
	 *
	 * @param newUrlAction the DjtURLAction with the URL
	 */
	public void setURLAction(DjtURLAction newUrlAction) {
		// The tooltip is cleared only if it still shows the old URL, so a tooltip set by other
		// means survives.
		if (newUrlAction == null && urlAction != null) {
			if (getToolTipText() != null && getToolTipText().equals(urlAction.getURL().toString()))
				setToolTipText(null);
		}
		urlAction = newUrlAction;
		// getToolTipText is the override below, so inside a VelraNexDjtDiagram the task's tooltip
		// decides whether the URL is used.
		if (newUrlAction != null && getToolTipText() == null)
			setToolTipText(newUrlAction.getURL().toString());
	}

	/**
	 * Get the DjtURLAction for this entry.
	 *
	 * @return Returns the DjtURLAction. If none was defined, it returns null.
	 */
	public DjtURLAction getURLAction() {
		return urlAction;
	}

	/**
	 * Sets the <code>DjtURLAction</code> for this <code>DjtDiagramEntry</code>.<br>
	 * An empty <code>DjtURLAction</code> is created from the provided URL and
	 * assigned to this <code>DjtDiagramEntry</code>.
	 *
	 * @param urlString the URL as a string
	 * @return the resulting DjtURLAction
	 */
	public DjtURLAction setURL(String urlString) {
		return setURL(urlString, false);
	}

	/**
	 * Sets the <code>DjtURLAction</code> for this <code>DjtDiagramEntry</code>.<br>
	 * An empty <code>DjtURLAction</code> is created from the provided URL and
	 * assigned to this <code>DjtDiagramEntry</code>.
	 *
	 * @param urlString the URL as a string
	 * @param internalBrowser whether URL should be shown inside an internal browser
	 * @return the resulting DjtURLAction
	 */
	public DjtURLAction setURL(String urlString, boolean internalBrowser) {
		// For a malformed URL the stack trace is printed, null is returned and the current URL
		// action is unchanged.
		try {
			URL url = new URL(urlString);
			return setURL(url, internalBrowser);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets the <code>DjtURLAction</code> for this <code>DjtDiagramEntry</code>.<br>
	 * An empty <code>DjtURLAction</code> is created from the provided URL and
	 * assigned to this <code>DjtDiagramEntry</code>.
	 *
	 * @param url the URL
	 * @return the resulting DjtURLAction
	 */
	public DjtURLAction setURL(URL url) {
		return setURL(url, false);
	}

	/**
	 * Sets the <code>DjtURLAction</code> for this <code>DjtDiagramEntry</code>.<br>
	 * An empty <code>DjtURLAction</code> is created from the provided URL and
	 * assigned to this <code>DjtDiagramEntry</code>.
	 *
	 * @param url the URL
	 * @param internalBrowser whether URL should be shown inside an internal browser
	 * @return the resulting DjtURLAction
	 */
	public DjtURLAction setURL(URL url, boolean internalBrowser) {
		DjtURLAction action = new DjtURLAction(url);
		action.setInternalBrowser(internalBrowser);
		setURLAction(action);
		return action;
	}

	/**
	 * Gets the URL if a URLAction exists.
	 *
	 * @return the URL.
	 */
	public URL getURL() {
		if (urlAction != null) {
			return urlAction.getURL();
		}
		return null;
	}

	/**
	 * Get the font associated with this entry.<br>
	 * The <code>font</code> is used to display the text of each entry.
	 *
	 * @return the font of this entry
	 */
	public Font getFont() {
		if (font == null) return defaultFont;
		return font;
	}

	/**
	 * Set the fant for this entry.<br>
	 * The <code>font</code> is used to display the text of each entry.
	 *
	 * @param font the font for this entry
	 */
	public void setFont(Font font) {
		this.font = font;
		// Cleared so paintLabel measures the ascent again for the new font.
		fontMetrics = null;
	}

	/**
	 * Sets the color used for the text of this entry.
	 *
	 * @param c the text color for this entry
	 */
	public void setFontColor(Color c) {
		fontColor = c;
	}

	/**
	 * Returns the color used for text of this entry.
	 *
	 * @return the color used for the text of this entry
	 */
	public Color getFontColor() {
		return fontColor;
	}

	/**
	 * Get the font color of the current selection.
	 *
	 * @return the text color of the current selection, or null if none.
	 */
	public Color getTextSelectionColor() {
		DjtDiagramPanel dp = getDiagramPanel();
		if (dp != null) {
			DjtTable table = dp.getTable();
			if (table != null)
			return table.getTextSelectionColor();
		}
		return null;
	}

	/**
	 * Get the vackground color of the current selection.
	 *
	 * @return the background color of the current selection, or null if none.
	 */
	public Color getBackgroundSelectionColor() {
		DjtDiagramPanel dp = getDiagramPanel();
		if (dp != null) {
			DjtTable table = dp.getTable();
			if (table != null)
			return table.getBackgroundSelectionColor();
		}
		return null;
	}

	/**
	 * Sets the string for the label.
	 *
	 * @param label the string for the label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the string for the label.
	 *
	 * @return the string for the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the annotation for this DjtDiagramEntry.
	 *
	 */
	public void setAnnotation(String annotation) {
		split(annotation);
	}

	/**
	 * Without annotations, the URL text serves as a one-line annotation.
	 */
	public String[] getAnnotation() {
		if (annotations != null) {
			return annotations;
		} else {
			if (urlAction != null) {
				String[] str = new String[1];
				str[0] = urlAction.getURL().toString();
				return str;
			}
			return null;
		}
	}

	/**
	 * Split the input string delimited by \n (newline) and write it into an string-array.
	 */
	private void split(String str) {
		if (str != null) {
			// StringTokenizer skips empty lines: "a\n\nb" gives two annotations, "a" and "b". A
			// null string clears them.
			StringTokenizer st = new StringTokenizer(str, "\n");
			int n = st.countTokens();
			annotations = new String[n];
			for (int i = 0 ; i < n; i++) {
				annotations[i] = (String)st.nextToken();
			}
		} else {
			annotations = null;;
		}
	}

	/**
	 * Returns the insets of this entry.
	 *
	 * @return the insets of this entry
	 */
	public Insets getInsets() {
		return insets;
	}

	/**
	 * Needs diagram to be set whenever a URL action exists. A double click first arrives with a
	 * click count of 1, so the clip plays before the URL opens.
	 */
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if (urlAction != null) {

			switch(e.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				switch(e.getClickCount()) {
				case 1:
					/* PLAY SOUND CLIP */
					urlAction.playClip(diagram.getDiagramPanel());
					break;
				case 2:
					/* GET DOCUMENT */
					urlAction.showURL(diagram.getDiagramPanel());
					break;
				default:
					break;
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
				/* DISPLAY STATUS MESSAGE */
				if (urlAction.getStatusMessage() != null) {
					urlAction.setAppletStatus(diagram.getDiagramPanel());
				}
				break;
			}
		}

		if (e.getID() == MouseEvent.MOUSE_EXITED && urlAction != null) {
			urlAction.clearAppletStatus(diagram.getDiagramPanel());
		}
}

	public void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);
		Rectangle r = getBounds();
		int d = r.width / 6;

		// choose the cursor according to the panel mode and the mouse position
		// (resize left - inside left half of figure, resize right - otherwise)
		DjtDiagramPanel dp = diagram.getDiagramPanel();

		// The resize cursor depends on which half of the bounds the pointer is in. The cursor is
		// replaced only when its type differs.
		if (e.getID() == MouseEvent.MOUSE_MOVED) {

			if (dp != null) {
				if ((dp.getMode() == DjtDiagramPanel.MOVE || dp.getMode() == DjtDiagramPanel.RESIZE)) {

					if (getDragDirection() != DRAG_NONE && dp.getMode() == DjtDiagramPanel.MOVE) {
						dp.setPanelCursor(new Cursor(Cursor.MOVE_CURSOR));

				    } else if (isResizable() && dp.getMode() == DjtDiagramPanel.RESIZE) {
						if (dp.getCursor() != null) {
							if (e.getX() > r.x && e.getX() < r.x + r.width / 2) {
								if (dp.getCursor().getType() != Cursor.W_RESIZE_CURSOR)
									dp.setPanelCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
						    } else {
					            if (dp.getCursor().getType() != Cursor.E_RESIZE_CURSOR)
					              	dp.setPanelCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
						    }
					    }
					}
				} else if (dp.getMode() == DjtDiagramPanel.ARROW && dp.getCursor() != null) {
					if (dp.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
						dp.setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		}
	}

	/**
	 * Sets the name of this entry.<br>
	 * The <code>name</code> is used for displaying the name of the entry.<br>
	 * If the annotation title equals the current name, it is changed to the new name as well.
	 *
	 * @param newName the name of this object
	 */
	public void setName(String newName) {
		// The annotation title follows the name only while the two are equal. With name and title
		// both "A", setName("B") changes both; a title "X" stays.
		super.setName(newName);

		// set anntotation entry, too!

		if (name != null && name.equals(annotationTitle)) {
			annotationTitle = newName;
		}
		name = newName;
	}

	/**
	 * Gets the name of this entry.<br>
	 * The <code>name</code> is used for displaying the name of the entry or as information
	 * about the entry in other formats.
	 *
	 * @return name of this object
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the title of this entry.
	 * The <code>annotationTitle</code> is used for displaying a title of the annotation.
	 *
	 * @param title title of this entry.
	 */
	public void setAnnotationTitle(String title) {
		annotationTitle = title;
	}

	/**
	 * Gets the title of this entry.
	 * The <code>title</code> is used for displaying a title of the annotation.
	 *
	 * @return title of this entry.
	 */
	public String getAnnotationTitle() {
		return annotationTitle;
	}

	/**
	 * Gets the drag direction of this entry.<br>
	 * Unless it is DRAG_NONE, the corresponding entry can be moved
	 * by dragging it with the mouse.
	 *
	 * @return the current setting
	 */
	public int getDragDirection() {
		return dragDirection;
	}

	/**
	 * Sets <code>DragDirection</code> for this entry.<br>
	 * If this property is set to DRAG_BOTH or DRAG_HORIZONTAL or DRAG_VERTICAL
	 * the corresponding entry can be moved by dragging it with the mouse.
	 * DRAG_BOTH allows dragging in both directions, DRAG_HORIZONTAL allows
	 * only horizontal movement and moving vertically starts a linking
	 * procedure whereas DRAG_VERTICAL allows only vertical movement and moving
	 * horizontally starts a linking procedure
	 * If dragging is not enabled the drag direction is undefined and linking procedures are not affected.
	 *
	 * @param dragDirection the new setting
	 */
	public void setDragDirection(int dragDirection) {
		// Any value other than the four DRAG_ constants is rejected with IllegalArgumentException.
		switch (dragDirection) {
		case DRAG_BOTH:
		case DRAG_HORIZONTAL:
		case DRAG_VERTICAL:
		case DRAG_NONE:
			this.dragDirection = dragDirection;
			break;
		default:
			throw new IllegalArgumentException("DjtDiagramEntry:setDraggable:unknown dragDirection " + dragDirection);
		}
	}

	/**
	 * Gets <code>true</code> if this entry is draggable in either vertical or horizontal direction.
	 *
	 * @return the draggable mode.
	 */
	public boolean isDraggable() {
		switch (dragDirection) {
		case DRAG_BOTH:
		case DRAG_HORIZONTAL:
		case DRAG_VERTICAL:
			return true;
		case DRAG_NONE:
			return false;
		default:
			return false;
		}
	}

	/**
	 * Gets the <code>resizable</code> property of this entry.<br>
	 * If this property is set to <code>true</code> the corresponding entry can be resized
	 * by dragging the borders of it with the mouse.
	 *
	 * @return the current setting
	 */
	public boolean isResizable() {
		return resizable;
	}

	/**
	 * Sets the <code>resizable</code> property of this entry.<br>
	 * If this property is set to <code>true</code> the entry can be resized
	 * by dragging the borders of it with the mouse.
	 *
	 * @param b the new setting
	 */
	public void setResizable(boolean b) {
		resizable = b;
	}

	/**
	 * Get the DjtDiagramPanel this entry is located in.
	 *
	 * @return the panel this entry is located in
	 */
	public DjtDiagramPanel getDiagramPanel() {
		if (diagram != null) {
			return diagram.getDiagramPanel();
		}
		return null;
	}

	/**
	 * Get the DjtGanttChart this entry is located in.
	 *
	 * @return the gantt chart this entry is located in
	 */
	public DjtGanttChart getGanttChart() {
		DjtDiagramPanel dp = getDiagramPanel();
		if (dp != null) {
			return dp.getGanttChart();
		}
		return null;
	}


	/**
	 * Sets the time range for the diagram entry.
	 * The input parameter are time units.<br>
	 * It optionally fires a state change if the parameters start unit and end unit changed.<br>
	 *
	 * @param newStartUnit the start of the time range
	 * @param newEndUnit the end of the time range
	 * @param fireEvent boolean whether event should be fired or not
	 */
	public void setValues(long newStartUnit, long newEndUnit, boolean fireEvent) {
		boolean changeHappened = false;

		// Swaps only when both ends are defined, so (10,3) becomes (3,10) while (UNDEF_START,3) is
		// kept.
		if (newStartUnit > newEndUnit && newStartUnit != UNDEF_START && newEndUnit != UNDEF_END) {
			long tmp = newStartUnit;
			newStartUnit = newEndUnit;
			newEndUnit = tmp;
		}
		if (newStartUnit != startUnit || newEndUnit != endUnit) {
			changeHappened = true;
		}

		// Re-sorts only when the start changes, since order depends on start alone. An undefined
		// start does not trigger a re-sort.
		if (startUnit != newStartUnit) {
			startUnit = newStartUnit;
			if (diagram != null && startUnit != UNDEF_START) {
				// need to resort the sorted list of diagram entries
				diagram.sort();
			}
		}
		endUnit = newEndUnit;
		// Widens the time line to include the entry but never narrows it. The sentinels never pass
		// these checks, so undefined ends change nothing.
		if (timeLine != null) {
			if (timeLine.getEarliestTimeUnit() > startUnit)	timeLine.setEarliestTime(startUnit);
			if (timeLine.getLatestTimeUnit() < endUnit)	timeLine.setLatestTime(endUnit);
		}
		if (fireEvent && changeHappened) {
			fireStateChanged();
		}
	}

	/**
	 * Sets the time range for the diagram entry.
	 * The input parameter are time units.<br>
	 *
	 * @param startUnit the start of the time range
	 * @param endUnit the end of the time range
	 */
	public void setValues(long startUnit, long endUnit) {
		setValues(startUnit, endUnit, true);
	}

	/**
	 * Sets the time range for the diagram entry.
	 * The input parameter are time units.<br>
	 * It optionally fires a state change if the parameters start unit and end unit changed.<br>
	 *
	 * @param startTime the start of the time range
	 * @param endTime the end of the time range
	 * @param fireEvent boolean whether event should be fired or not
	 */
	public void setValues(Calendar startTime, Calendar endTime, boolean fireEvent) {
		// The Calendars are stored as passed; later changes made through the caller's references
		// affect this entry.
		this.startTime = startTime;
		this.endTime = endTime;

		if (startTime != null && endTime != null) {
			// now update time range modulo the time-zone
			startTime.setTime(startTime.getTime());
			endTime.setTime(endTime.getTime());

			long s = UNDEF_START;
			long e = UNDEF_END;
			// Without a time line both units become undefined, replacing any units set earlier.
			if (timeLine != null) {
				s = timeLine.getTimeUnit(startTime);
				e = timeLine.getTimeUnit(endTime);
			}
			setValues(s, e, fireEvent);
		}
	}

	/**
	 * Sets the time range for the diagram entry.
	 * The input parameters specifiy a start and end Calendar.<br>
	 *
	 * @param startTime the start Calendar
	 * @param endTime the end Calendar
	 */
	public void setValues(Calendar startTime, Calendar endTime) {
		setValues(startTime, endTime, true);
	}

	/**
	 * Gets the diagram for this diagram entry.<br>
	 *
	 * @return the diagram used in this diagram entry
	 */
	public DjtDiagram getDiagram() {
		return diagram;
	}

	/**
	 * Sets the diagram for this diagram entry.
	 * A state change is fired if a different diagram replaces an existing one.<br>
	 *
	 * @param diagram the diagram for this entry
	 */
	protected void setDiagram(DjtDiagram diagram) {
		// The first assignment is silent. Switching to a different non-null diagram fires a state
		// change; setting null does not.
		if (this.diagram == null) {
			this.diagram = diagram;
		} else if (this.diagram != diagram) {
			this.diagram = diagram;
			if (diagram != null) {
				fireStateChanged();
			}
		}
	}

	/**
	 * Check the visibility of this diagram entry in the current period.
	 *
	 * @return true if the entry is visible
	 */
	public boolean isVisible() {
		// Checks only diagram visibility and overlap with the visible range. The flag from
		// setVisible is consulted in paint instead.
		if (diagram != null && timeLine != null) {
			if (diagram.isVisible()) {
				//time range visibility check:
				DjtTimeRange i = timeLine.getTimeRange();
				if (endUnit < i.start || startUnit > i.end) return false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Set the visibility of this diagram entry. It remains invisible for all periods.
	 *
	 * @param b flag to set it to true(visible).
	 */
	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean getVisible() {
		return visible;
	}

	/**
	 * Set whether this diagram entry may be selected.
	 *
	 * @param selectable if <code>true</code> the diagram entry may be selected
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Check whether this diagram entry may be selected.
	 *
	 * @return if <code>true</code> the diagram entry may be selected
	 */
	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Set whether this diagram entry can be linked (i.e. can be a source of a relation).<br>
	 * By default, all diagram entries are linkable.
	 *
	 * @param linkable	defines the status
	 */
	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	/**
	 * Check whether this diagram entry may be linked (i.e. may be source of a relation).
	 *
	 * @return if <code>true</code> the diagram entry may be linked (i.e. may be source of a relation)
	 */
	public boolean isLinkable() {
		return linkable;
	}

	/**
	 * DjtDiagram reads these values as bit masks, creating one handle per set bit.
	 */
	public void setLinkSupport(long sourceLinkSupport, long targetLinkSupport) {
		this.sourceLinkSupport = sourceLinkSupport;
		this.targetLinkSupport = targetLinkSupport;
	}

	public long getLinkSupportAsSource() {
		return sourceLinkSupport;
	}

	public long getLinkSupportAsTarget() {
		return targetLinkSupport;
	}


	/**
	 * Tell if this entry is selected or not.
	 *
	 * @return selected flag.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Deselects this diagram entry.
	 */
	public void deselect() {
		// Fires only on an actual change, as select does.
		if (selected) {
			selected = false;
			fireStateChanged();
		}
	}

	/**
	 * Selects this diagram entry.
	 */
	public void select() {
		if (!selected) {
			selected = true;
			fireStateChanged();
		}
	}

	/**
	 * Request painting of this diagram entry.
	 * This method can be used if an entry has changed.
	 */
	public void repaint() {
		if (diagram != null) {
			diagram.repaint();
		}
	}

	/**
	 * Adds a DjtRelation to this DjtDiagramEntry.<br>
	 *
	 * @param relation the DjtRelation to add.
	 */
	protected void addRelation(DjtRelation relation) {
		// Created lazily, with room for two relations.
		if (relationships == null) {
			relationships = new Vector(2);
		}

		// add it without checking for doubles
		relationships.addElement(relation);
	}

	/**
	 * Removes a DjtRelation from this DjtDiagramEntry.<br>
	 *
	 * @param relation the DjtRelation to remove.
	 */
	protected void removeRelation(DjtRelation relation) {
		if (relationships != null) {
			relationships.removeElement(relation);
			int s = relationships.size();

			if (s == 0) {
				relationships = null;
			}
		}
	}
	/**
	 * Removes all relation from this DjtDiagramEntry.<br>
	 */
	public void removeAllRelations() {
		// destroy() may itself remove the relation or null the list. The head is removed here only
		// if it is still unchanged, so the list shrinks on every pass.
		if (relationships != null) {
			int s = relationships.size();
			while (s  > 0) {
				Object r = relationships.elementAt(0);
				if (null!= r) {
					((DjtRelation)r).destroy();
				}
				if (null!=relationships)
				{
					if (relationships.size() == s && relationships.elementAt(0) == r) {
						relationships.removeElementAt(0);
					}
					s = relationships.size();
					if (s == 0) {
						relationships = null;
					}
				}
				else{s = 0;}
			}
		}else {return;}
	}

	/**
	 * Gets all the DjtRelations for this DjtDiagramEntry.<br>
	 *
	 * @return a vector of all relations or null if none.
	 */
	public Vector getRelations() {
		return relationships;
	}

	/**
	 * Adds a DjtSummaryEntry as parent to this DjtDiagramEntry.
	 */
	protected void addSummaryEntry(DjtSummaryEntry parent) {
		// Created lazily; the contains check keeps each summary listed once.
		if (parents == null) {
			parents = new Vector(1);
		}
		// check for doubles:
		if (!parents.contains(parent)) {
			parents.addElement(parent);
		}
	}

	/**
	 * Removes a DjtSummaryEntry from this DjtDiagramEntry.<br>
	 *
	 * @param parent the DjtSummaryEntry to remove from the parent list.
	 */
	protected void removeSummaryEntry(DjtSummaryEntry parent) {
		if (parents != null) {
			parents.removeElement(parent);
			if (parents.size() == 0)
				parents = null;
		}
	}

	/**
	 * Gets the parent summary or summaries of this DjtDiagramEntry.<br>
	 *
	 * @return an array of all parent DjtSummaryEntry objects or null if none.
	 */
	public DjtSummaryEntry[] getSummaryEntries() {
		if (parents != null) {
			DjtSummaryEntry[] entries = new DjtSummaryEntry[parents.size()];
			parents.copyInto(entries);
			return entries;
		}
		return null;
	}

	/**
	 * Removes this DjtDiagramEntry from its summaries, its relations and its diagram.
	 */
	public void destroy() {
		// remove from all entries before removing myself:
		if (parents != null) {
			// se.removeEntry(this) is expected to shrink parents, so the size is re-read on each
			// pass. Summaries go first, then relations, then the diagram.
			for (int s = parents.size(); s  > 0; s = parents.size()) {
				DjtSummaryEntry se = (DjtSummaryEntry)parents.elementAt(0);
				se.removeEntry(this);
				if (parents == null) break;
			}
		}

		// remove from relations too:
		removeAllRelations();

		if (diagram != null) {
			diagram.removeEntry(this);
		}
	}

	/**
	 * Set the popupmenu for this DjtDiagramEntry.
	 *
	 */
	public void setPopupMenu(JPopupMenu pm) {
		// Added as a child of this component; updateUI re-attaches the menu to the diagram panel.
		popupMenu = pm;
		add(pm);
	}

	/**
	 * Get the popup menu for this DjtDiagramEntry.
	 *
	 * @return the popup menu if set else null.
	 */
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}


	/**
	 * Sets the timeline this entry is located in.<br>
	 * If start or end unit are undefined and both Calendar times are set,
	 * the units are calculated from the Calendar times.
	 *
	 * @param timeLine the time line for this entry
	 */
	protected void setTimeLine(DjtTimeLine timeLine) {
		// Recalculates units from Calendars only when a unit is undefined. Setting null keeps the
		// current units.
		if (this.timeLine != timeLine) {
			this.timeLine = timeLine;
			if (timeLine != null) {
				// a defined start/end unit takes precedence over the Calendar times
				if ((startUnit == UNDEF_START || endUnit == UNDEF_END) && startTime != null && endTime != null) {
					startUnit = timeLine.getTimeUnit(startTime);
					endUnit = timeLine.getTimeUnit(endTime);
				}

				long earliestUnit = timeLine.getEarliestTimeUnit();
				long latestUnit = timeLine.getLatestTimeUnit();

				if (startUnit != UNDEF_START && (startUnit < earliestUnit)) timeLine.setEarliestTime(startUnit);
				if (endUnit  != UNDEF_END && (endUnit > latestUnit)) timeLine.setLatestTime(endUnit);
			}
		}
	}

	/**
	 * Gets the time line for this entry.<br>
	 * The time line describes the mapping between the horizontal space
	 * in the drawing area and the time units for the displayed entries.
	 *
	 * @return the time line of this entry
	 */
	public DjtTimeLine getTimeLine() {
		return timeLine;
	}

	/**
	 * Gets the start time of the diagram entry.
	 * The input parameter are time units.<br>
	 *
	 * @return the start of the time range
	 */
	public long getStartUnit() {
		return startUnit;
	}

	/**
	 * Gets the start time of the diagram entry.<br>
	 * The start time is usually set with an instance of the <code>Calendar</code> class.
	 *
	 * @return the start of the time range as a calendar
	 */
	public Calendar getStartTime() {
		// With a time line the start comes from the unit, not from the stored Calendar.
		if (timeLine != null) {
			return timeLine.getExactTime(startUnit);
		} else {
			return startTime;
		}
	}

	/**
	 * Sets the start time of the diagram entry.<br>
	 * if the endUnit is smaller than the startUnit; then endUnit is set to the same value as the startUnit.
	 *
	 * @param startUnit the new start time unit.
	 */
	public void setStartUnit(long startUnit) {
		// endUnit is raised first so setValues does not swap the ends. (5,8) with setStartUnit(10)
		// becomes (10,10), not (8,10).
		if (endUnit < startUnit) endUnit = startUnit;
		setValues(startUnit, endUnit);
	}

	/**
	 * Sets the start time of the diagram entry.<br>
	 * if the endTime is before the startTime; it is set to the same value as the startTime.
	 *
	 * @param startTime the new start time.
	 */
	public void setStartTime(Calendar startTime) {

		if (startTime != null) {
			if (endTime == null || endTime.before(startTime)) {
				// Cloned so start and end are separate objects; a shared Calendar would make later
				// changes to one move both.
				endTime = (Calendar)((Calendar)startTime.clone());
			}
			setValues(startTime, endTime);
		}
	}

	/**
	 * Gets the end time of the diagram entry.
	 * The input parameter are time units.<br>
	 *
	 * @return the end of the time range
	 */
	public long getEndUnit() {
		return endUnit;
	}

	/**
	 * Gets the final time of the diagram entry.<br>
	 * The end time is usually set with an instance of the <code>Calendar</code> class.
	 * Note that if this entry does only have a timeline (but no start and end Calendar)
	 * the time may be inexact.<br>
	 *
	 * @return the end of the time range as a calendar
	 */
	public Calendar getEndTime() {
		if (timeLine != null) {
			return timeLine.getExactTime(endUnit);
		} else {
			return endTime;
		}
	}

	/**
	 * Sets the end time of the diagram entry.<br>
	 * If the startUnit is greater than the endUnit, it is set to the same value as the endUnit.
	 *
	 * @param endUnit the new end time unit.
	 */
	public void setEndUnit(long endUnit) {
		// startUnit is lowered first, so (5,8) with setEndUnit(2) becomes (2,2).
		if (startUnit > endUnit) {
			startUnit = endUnit;
		}
		setValues(startUnit, endUnit);
	}

	/**
	 * Sets the end time of the diagram entry.<br>
	 * If the startTime is after the endTime, it is set to the same value as the endTime.
	 *
	 * @param endTime the new end time.
	 */
	public void setEndTime(Calendar endTime) {
		if (endTime != null) {
			if (startTime == null || startTime.after(endTime)) {
				// Cloned for the same reason as in setStartTime.
				startTime = (Calendar)((Calendar)endTime.clone());
			}
			setValues(startTime, endTime);
		}
	}

	/**
	 * Gets the status message of the diagram entry.
	 * The default shows the start and end time of this entry.
	 *
	 * @return the resulting status message
	 */
	public String getStatusMessage() {
		// The default message needs a time line.
		if (message == null) {
			Object[] obj ={timeLine.getString(startUnit,false),timeLine.getString(endUnit,false)};
			if (name != null) {
				return name + ": " + DjtSystem.getMessage("DIAGRAM_ENTRY_FROM_TO", obj);
			} else {
				return DjtSystem.getMessage("DIAGRAM_ENTRY_FROM_TO", obj);
			}
		}
		return message;
	}

	/**
	 * Resets the status message of the diagram entry.
	 *
	 * @param message reset the status message
	 */
	public void setStatusMessage(String message) {
		this.message = message;
	}

	/**
	 * This method was taken over to contain the corresponding method of DjtTimeLine.
	 * @param timeUnit the time unit for determining the start
	 * @return the x position of the beginning of the input time unit
	 */
	protected int getTimeUnitStart(long timeUnit) {
		return timeLine.getTimeUnitStart(timeUnit);
	}

	/**
	 * This method was taken over to contain the corresponding method of DjtTimeLine.
	 * @param timeUnit the time unit for determining the start
	 * @return the x position of the end of the input time unit
	 */
	protected int getTimeUnitEnd(long timeUnit) {
		return timeLine.getTimeUnitEnd(timeUnit);
	}

	/**
	 * This method was taken over to contain the corresponding method of DjtTimeLine.
	 * @param start the start time unit for determining the start
	 * @param end the end time unit for determining the length
	 * @return the width of the time interval in pixels
	 */
	protected int getTimeIntervalWidth(long start, long end) {
		return timeLine.getTimeIntervalWidth(start, end);
	}

	/**
	 * This method was taken over to contain the corresponding method of Component.
	 *
	 * @return location
	 */
	public Point getLocation() {
		// Geometry comes from the last paint. Insets are reset to zero there, and subclasses may
		// set them in paintContent before the bounds are recorded.
		return new Point(x + insets.left, y + insets.top);
	}

	/**
	 * This method was taken over to contain the corresponding method of Component.
	 *
	 * @return x
	 */
	public int getX() {
		return x + insets.left;
	}

	/**
	 * This method was taken over to contain the corresponding method of Component.
	 *
	 * @return y
	 */
	public int getY() {
		return y + insets.top;
	}

	/**
	 * This method was taken over to contain the corresponding method of Component.
	 *
	 * @return size
	 */
	public Dimension getSize() {
		return new Dimension(width - insets.left - insets.right, height - insets.top - insets.bottom);
	}

	/**
	 * This method was taken over to contain the corresponding method of Component.
	 *
	 * @return width
	 */
	public int getWidth() {
		return width - insets.left - insets.right;
	}

	/**
	 * This method was taken over to contain the corresponding method of Component.
	 *
	 * @return height
	 */
	public int getHeight() {
		return height - insets.top - insets.bottom;
	}

	/**
	 * This method was taken over to contain the corresponding method of Component.
	 *
	 * @return bounds
	 */
	public Rectangle getBounds() {
		return entryBounds;
	}

	/**
	 * Get the bounds of the DjtDiagramEntry.
	 *
	 * @return the bounds
	 */
	public DjtDiagramEntryBounds getEntryBounds() {
		return entryBounds;
	}

	/**
	 * This method should contain the entire painting of one single entry, iun the bounding area of that entry only.
	 *
	 * @param g the graphics object
	 * @param x the orgin of the x value of this entry
	 * @param y the orgin of the y value of this entry
	 * @param w the width of this entry
	 * @param h the height of this entry
	 */
	protected void paint(Graphics g, int x, int y, int w, int h) {
		// Stores the geometry before painting so helpers and getters see this paint's rectangle.
		// Bounds are recorded only while visible, so a hidden entry keeps its previous bounds.
		Shape clip = g.getClip();
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;

		insets.top = 0;
		insets.bottom = 0;
		insets.left = 0;
		insets.right = 0;
		if (visible) {
			paintContent(g, this.x, this.y, width, height);
			if (selected) {
				paintHandles(g, this.x, this.y, width, height);
			}
			if (getLabel() != null || urlAction != null) {
				paintLabel(g, x, y, w, h);
			}

			//place the position for the actually drawn entry into
			// the bounds

			entryBounds.setBounds(x + insets.left, y + insets.top, w - insets.left - insets.right, h - insets.top - insets.bottom);
		}
		// Restores the clip in case paintContent or paintLabel changed it, before the highlight is
		// drawn.
		g.setClip(clip);

		if (highlighted && visible) {
			paintHighlight(g, x, y, w, h);
		}
		g.setClip(clip);
	}

	protected void paintHighlight(Graphics g, int x, int y, int w, int h) {
		g.setColor(highlightColor);
		g.drawRect(x + insets.left, y + insets.top, w - 1 - insets.left - insets.right, h - 1 - insets.top - insets.bottom);
		// Two outlines are drawn: one on the inner edge and one a pixel outside it.
		g.drawRect(x - 1 + insets.left, y - 1 + insets.top, w + 1 - insets.left - insets.right, h + 1 - insets.top - insets.bottom);
	}

	/**
	 * Fill the area of the rectangle entry with the background color.
	 *
	 * @param g the graphics contex
	 * @param x the x start
	 * @param y the y start
	 * @param w the width
	 * @param h the heigth
	 */
	protected void paintContent(Graphics g, int x, int y, int w, int h) {
		g.setColor(getBackground());
		g.fillRect(x, y, w, h);
	}

	/**
	 * Draw the label and the link icon if needed.
	 *
	 * @param g the graphics contex
	 * @param x the x start
	 * @param y the y start
	 * @param w the width
	 * @param h the heigth
	 */
	protected void paintLabel(Graphics g, int x, int y, int w, int h) {
		// draw the icon, if a URL is assigned to that entry:
		if (urlAction != null && showLinkIcon) {
			Icon linkIcon = DjtIconList.getIcon(DjtIconList.URL_LINK);
			int imgHeight = linkIcon.getIconHeight();
			int imgWidth = linkIcon.getIconWidth();
			// The icon sits 2 px right of the bar, vertically centered. The label is then shifted
			// by the icon width plus 2.
			linkIcon.paintIcon(this, g, x + w + 2, y + h / 2 - imgHeight / 2);
			x += imgWidth + 2;
		}

		// draw the label:
		String label = getLabel();
		if (label != null) {
			Font font = getFont();
			if (font != null) {
				// Needs both the diagram and its panel to be set.
				if (getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible()) {
					Color c = getTextSelectionColor();
					if (c != null) {
						g.setColor(c);
					} else {
						g.setColor(fontColor);
					}
				} else {
					g.setColor(fontColor);
				}

				g.setFont(font);

				// The ascent is cached from the first paint; setFont clears the cache.
				if (fontMetrics == null) {
					fontMetrics = g.getFontMetrics();
					ascent = fontMetrics.getAscent();
				}

				// The baseline is the vertical center plus half the ascent. With y=0, h=20 and
				// ascent 12, my is 16.
				int my = y + h / 2 + ascent / 2;
				g.drawString(label, x + w + 10 - insets.right, my);
			}
		}
	}

	/**
	 * Paints the entry while dragging, even if it is not visible.
	 * Enclosing visibility is preseved.
	 *
	 * @param g the graphic object
	 * @param x the orgin of the x value of this entry
	 * @param y the orgin of the y value of this entry
	 * @param w the width of this entry
	 * @param h the height of this entry
	 */
	protected void paintShadow(Graphics g, int x, int y, int w, int h) {
		// set visible:
		boolean oldV = visible;
		// Forces visible only for this call, then restores the previous flag.
		visible = true;
		paint(g, x, y, w, h);
		visible = oldV;
	}

	/**
	 * Draw the handles of the gantt bars.
	 *
	 * @param g the graphics contex
	 * @param x the x start
	 * @param y the y start
	 * @param w the width
	 * @param h the heigth
	 */

	  protected void paintHandles(Graphics g, int x, int y, int w, int h) {
		if (g != null) {
			x += insets.left;
			// The handles sit inside the insets, one pixel in from the top and bottom. fillRect
			// covers 4x4 and drawRect outlines 5x5.
			y += insets.top + 1;
			w -= insets.left + insets.right + 1;
			h -= insets.top + insets.bottom + 2;
			g.setColor(Color.white);
			g.fillRect(x, y, 4, 4);
			g.fillRect(x + w - 4, y, 4, 4);
			g.fillRect(x, y + h - 4, 4, 4);
			g.fillRect(x + w - 4, y + h - 4, 4, 4);

			g.setColor(Color.black);
			g.drawRect(x, y, 4, 4);
			g.drawRect(x + w - 4, y, 4, 4);
			g.drawRect(x, y + h - 4, 4, 4);
			g.drawRect(x + w - 4, y + h - 4, 4, 4);
		}
	}

	/**
	 * Compares this object with the specified object for order by start unit.
	 *
	 * @param sortable the Object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object
	 * is less than, equal to, or greater than the specified object.
	 * @see     Comparable
	 */
	public int compareTo(DjtSortable sortable) {
		// Orders by start unit only, so UNDEF_START sorts last. Non-entries compare as equal.
		if (sortable instanceof DjtDiagramEntry) {
			DjtDiagramEntry entry = (DjtDiagramEntry)sortable;
			if (getStartUnit() < entry.getStartUnit())
				return -1;
			if (getStartUnit() > entry.getStartUnit())
				return 1;
		}
		return 0;
	}

	public String getToolTipText() {
		// Inside a VelraNexDjtDiagram, the task's tooltip replaces this entry's own, including one
		// set from a URL.
		if(getDiagram()instanceof VelraNexDjtDiagram)
			return ((VelraNexDjtDiagram)getDiagram()).getTask().getToolTipText();
		return super.getToolTipText();
	}
}

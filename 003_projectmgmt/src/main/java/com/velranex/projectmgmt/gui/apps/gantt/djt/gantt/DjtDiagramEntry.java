package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorManager;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import com.velranex.projectmgmt.gui.apps.gantt.djt.UrlAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtHighlightable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtSortable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtTimeRange;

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
 * Diagram entry class.
 */

public class DjtDiagramEntry extends JComponent implements
                DjtSortable, DjtHighlightable {

    /** start value for an undefined period of time */
    public static final long UNDEF_START = Long.MAX_VALUE;
    /** end value for an undefined period of time */
    public static final long UNDEF_END = Long.MIN_VALUE;


    /**
     * These start as the undefined sentinels UNDEF_START and UNDEF_END until a range or time line
     * supplies real units.
     */
    protected long startUnit = Long.MAX_VALUE;
    protected long endUnit = Long.MIN_VALUE;

    protected Calendar startTime;
    protected Calendar endTime;

    protected DjtTimeLine timeLine = null;

    private String name;
    private String message;

    private JPopupMenu popupMenu;

    protected boolean selected = false;
    private boolean selectable = true;

    // linkable entries may take part in relationships
    private boolean linkable = true;

    private boolean linking = false;

    protected DjtDiagram diagram;

    /** horizontal entry dragging priority */
    public static final int DRAG_HORIZONTAL = 0;

    /** vertical entry dragging priority */
    public static final int DRAG_VERTICAL = 1;

    /** horizontal und vertical diagram entry dragging */
    public static final int DRAG_BOTH = 2;

    /** no entry dragging */
    public static final int DRAG_NONE = 3;

    private int dragDirection = DRAG_NONE;

    private Color borderColor = Color.black;

    private Vector relationships = null;

    private int x;
    private int y;
    private int width;
    private int height;

    private boolean resizable = false;
    private boolean visible = true;

    private Properties properties;
    protected Insets insets = new Insets(0, 0, 0, 0);

    private String label = null;
    private String[] annotations = null;

    /** default font for labels */
    public static Font defaultFont = new Font("Helvetica", Font.PLAIN, 12);

    // font for label
    private Font font = null;
    private Color fontColor = Color.black;

    private UrlAction urlAction = null;
    private Vector clients;

    private Vector parents;

    private boolean highlighted = false;
    private Color highlightColor = Messages.getHighlightColor();

    private FontMetrics fontMetrics = null;
    private int ascent = 0;

    // show link icon between entry and label
    private boolean showLinkIcon = true;

    private Vector handles;

    private long sourceLinkSupport = 30;
    /**
     * This field copies sourceLinkSupport at initialisation, so both areas start at 30.
     */
    private long targetLinkSupport = sourceLinkSupport;

    // annotation title, defaults to diagram entry name
    private String annotationTitle;

    // status
    private boolean eventEnabled = true;

    private DjtDiagramEntryBounds entryBounds;


    /**
     * Constructs a diagram entry with the given name and time range
     * represented by the [start, end] units.
     *
     * @param name - the name of the diagram entry.
     * @param start - the start unit of the diagram entry.
     * @param end - the end unit of the diagram entry.
     * @param dragDirection - dragging direction.
     *
     * @see #DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_BOTH, DRAG_NONE
     */
    public DjtDiagramEntry(
        String name,
        long start, long end,
        int dragDirection) {
        super();
        this.name = name;
        this.annotationTitle = name; // title for annotations
        setValues(start, end);
        setDragDirection(dragDirection);
        setForeground(Color.black);
        setBackground(Color.gray);
        entryBounds = new DjtDiagramEntryBounds(this);
    }

    /**
     * Creates a diagram entry.
     * Equivalent to: DjtDiagramEntry(name, Long.MAX_VALUE, Long.MIN_VALUE, dragDirection).
     *
     * @param name - the name of the diagram entry.
     * @param dragDirection - dragging direction.
     *
     * @see #DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_BOTH, DRAG_NONE
     */
    public DjtDiagramEntry(String name, Calendar start, Calendar end, int dragDirection) {
        // The entry starts with undefined units, and the calendars are applied afterwards without
        // firing. Units are derived only if a time line is already attached; otherwise setTimeLine
        // derives them.
        this(name, Long.MAX_VALUE, Long.MIN_VALUE, dragDirection);
        setValues(start, end, false);
    }

    /**
     * Creates a diagram entry.
     * Equivalent to: DjtDiagramEntry(null, start, end, dragDirection).
     *
     * @param start - the start unit of the diagram entry.
     * @param end - the end unit of the diagram entry.
     * @param dragDirection - dragging direction.
     *
     * @see #DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_BOTH, DRAG_NONE
     */
    public DjtDiagramEntry(long start, long end, int dragDirection) {
        this(null, start, end, dragDirection);
    }

    /**
     * Creates a diagram entry.
     * Equivalent to: DjtDiagramEntry(Long.MAX_VALUE, Long.MIN_VALUE, dragDirection).
     *
     * @param dragDirection - dragging direction.
     *
     * @see #DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_BOTH, DRAG_NONE
     */
    public DjtDiagramEntry(Calendar start, Calendar end, int dragDirection) {
        this(Long.MAX_VALUE, Long.MIN_VALUE, dragDirection);
        setValues(start, end, false);
    }

    /**
     * Creates a undraggable diagram entry.
     * Equivalent to: DjtDiagramEntry(name, start, end, DRAG_NONE).
     *
     * @param name - the entry's name.
     * @param start - the start unit of the diagram entry.
     * @param end - the end unit of the diagram entry.
     */
    public DjtDiagramEntry(String name, long start, long end) {
        this(name, start, end, DRAG_NONE);
    }

    /**
     * Creates a undraggable diagram entry.
     * Equivalent to: DjtDiagramEntry(name, start, end, DRAG_NONE).
     *
     * @param name - the entry's name.
     * @param start - the start unit of the diagram entry.
     * @param end - the end unit of the diagram entry.
     */
    public DjtDiagramEntry(String name, Calendar start, Calendar end) {
        this(name, Long.MAX_VALUE, Long.MIN_VALUE, DRAG_NONE);
        setValues(start, end, false);
    }

    /**
     * Creates a undraggable diagram entry.
     * Equivalent to: DjtDiagramEntry(start, end, DRAG_NONE).
     *
     * @param start - the start unit of the diagram entry.
     * @param end - the end unit of the diagram entry.
     */
    public DjtDiagramEntry(long start, long end) {
        this(start, end, DRAG_NONE);
    }

    /**
     * Creates a undraggable diagram entry.
     * Equivalent to: DjtDiagramEntry(Long.MAX_VALUE, Long.MIN_VALUE, DRAG_NONE).
     */
    public DjtDiagramEntry() {
        this(null, Long.MAX_VALUE, Long.MIN_VALUE, DRAG_NONE);
    }

    /**
     * Creates a undraggable diagram entry.
     * Equivalent to: DjtDiagramEntry(Long.MAX_VALUE, Long.MIN_VALUE, DRAG_NONE).
     */
    public DjtDiagramEntry(Calendar start, Calendar end) {
        this(Long.MAX_VALUE, Long.MIN_VALUE);
        setValues(start, end, false);
    }

    /**
     * Sets the linked icon visibility.
     *
     * @param showLinkIcon - true if a link icon shall be shown.
     */
    public void setShowLinkIcon(boolean showLinkIcon) {
        this.showLinkIcon = showLinkIcon;
    }

    /**
     * Returns true if a link icon is shown.
     *
     * @return true if a link icon is shown.
     */
    public boolean isShowingLinkIcon() {
        return this.showLinkIcon;
    }

    protected DjtColorManager getColorManager() {
        DjtDiagramPanel diagramPanel = getDiagramPanel();
        if(diagramPanel != null) {
        	// find enclosing DjtSheet
        	Container cont = diagramPanel.getParent();
    		// The walk goes up from the diagram panel to the nearest DjtSheet. Null is returned
    		// when there is no panel or no enclosing sheet.
    		while(cont != null && !(cont instanceof DjtSheet))
    			cont = cont.getParent();

        	if(cont != null)
                return ((DjtSheet)cont).getColorManager();
        }
        return null;
    }

    public Color getColorFromColorManager(String colorName) {
        // White is the fallback when the name is null or no color manager can be found.
        Color color = Color.white;
        DjtColorManager colorManager = getColorManager();

        if(colorName != null && colorManager != null)
            color = colorManager.getColor(colorName);
        return color;
    }

    public Color getBorderColorFromColorManager(String colorName) {
        // Black is the fallback when the name is null or no color manager can be found.
        Color color = Color.black;
        DjtColorManager colorManager = getColorManager();

        if(colorName != null && colorManager != null)
            color = colorManager.getBorderColor(colorName);
        return color;
    }

    protected void fireStateChanged() {
        // Nothing is sent while events are disabled or no listener is registered. Each listener
        // receives its own ChangeEvent.
        if(eventEnabled) {
            if(clients != null) {
                int nSize = clients.size();

                for(int i=0; i<nSize; i++)
                    ((ChangeListener)clients.elementAt(i)).stateChanged(
                        new ChangeEvent(this));
            }
        }
    }

    /**
     * Notification from the UIManager that the entry has been updated.
     *
     * @see JComponent#updateUI
     */
    public void updateUI() {
        super.updateUI();

        // The popup is added again to the diagram panel, so it is re-parented there whenever the
        // UI is updated.
        if(popupMenu != null) {
            if (getDiagramPanel() != null) {
                getDiagramPanel().add(popupMenu);
                popupMenu.updateUI();
            }
        }
    }

    /**
     * Switches the highlighting of the entry on or off.
     */
    public void onOff(boolean onOff) {
        highlighted = onOff;
    }

    /**
     * @see DjtHighlightable#isHighlighted()
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * @see DjtHighlightable#setHighlightColor(Color)
     */
    public void setHighlightColor(Color color) {
        highlightColor = color;
    }

    /**
     * Adds a ChangeListener to the DiagramEntry.
     */
    public void addChangeListener(ChangeListener l) {
        if(clients == null)
            clients = new Vector(2);

        clients.addElement(l);
    }

    /**
     * Removes a ChangeListener from the DiagramEntry.
     */
    public void removeChangeListener(ChangeListener l) {
        if(clients != null)
            clients.removeElement(l);
    }

    /**
     * Returns all ChangeListeners added.
     *
     * @return List of ChangeListeners, null if no ChangeListeners are added.
     */
    public Vector getChangeListeners() {
        return clients;
    }

    /**
     * If called setEventEnabled(false) changes in the entry
     * won't cause firing of ChangeEvents.
     */
    public void setEventEnabled(boolean status) {
        this.eventEnabled = status;
    }

    /**
     *
     * @see #setEventEnabled(boolean)
     */
    public boolean isEventEnabled() {
        return this.eventEnabled;
    }

    /**
     * Associates the specified URLAction object with this entry.
     *
     * @param urlAction url reference.
     */
    public void setURLAction(UrlAction urlAction) {
        // A tooltip is removed only while it still shows the old URL text, so a tooltip set by
        // other code survives. A new action fills in the tooltip only when none is set.
        if(urlAction == null && this.urlAction != null &&
                getToolTipText() != null &&
                getToolTipText().equals(this.urlAction.getURL().toString())) {
            setToolTipText(null);
        }

        this.urlAction = urlAction;

        if(urlAction != null && getToolTipText() == null)
            setToolTipText(urlAction.getURL().toString());
    }

    /**
     * Returns the URLAction object associated with this diagram entry.
     */
    public UrlAction getURLAction() {
        return urlAction;
    }

    /**
     * Associates the specified URL reference with this entry.
     *
     * @param url url reference.
     */
    public UrlAction setURL(String url) {
        return setURL(url, false);
    }

    /**
     * Associates the specified URL reference with this entry.
     *
     * @param url url reference.
     * @param newFrame if true a new frame is used.
     */
    public UrlAction setURL(String url, boolean newFrame) {
		// A malformed URL string is reported on stderr and null is returned. The existing URL
		// action stays unchanged.
		try {
			return setURL(new URL(url), newFrame);
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
    }

    /**
     * Associates the specified URL reference with this entry.
     *
     * @param url url reference.
     */
    public UrlAction setURL(URL url) {
        return setURL(url, false);
    }

    /**
     * Associates the specified URL reference with this entry.
     *
     * @param url url reference.
     * @param newFrame if true the given URL is opened in a new frame.
     */
    public UrlAction setURL(URL url, boolean newFrame) {
        UrlAction ua = new UrlAction(url);
        ua.setNewWindow(newFrame);
        setURLAction(ua);
        return ua;
    }

    /**
     * Returns the URL reference associated with this entry.
     *
     * @return null if no url reference is defined, otherwise the url.
     */
    public URL getURL() {
        if(urlAction != null)
            return urlAction.getURL();
        return null;
    }

    /**
     * Returns the font to draw the label with.
     */
    public Font getFont() {
        // A null font falls back to the shared defaultFont. Changing defaultFont affects every
        // entry without its own font.
        if(font == null)
            return defaultFont;
        else
            return font;
    }

    /**
     * Sets the font to draw the label with.
     */
    public void setFont(Font font) {
        this.font = font;
        fontMetrics = null;
    }

    /**
     * Sets the label's font color.
     * @param color font color.
     */
    public void setFontColor(Color color) {
        fontColor = color;
    }

    /**
     * Returns the label's font color.
     */
    public Color getFontColor() {
        return fontColor;
    }

    public Color getTextSelectionColor() {
		DjtDiagramPanel diagramPanel = getDiagramPanel();
		if(diagramPanel != null) {
			DjtTable table = diagramPanel.getTable();
			if(table != null)
				return table.getTextSelectionColor();
		}
		return null;
    }

    public Color getBackgroundSelectionColor() {
		DjtDiagramPanel diagramPanel = getDiagramPanel();
		if(diagramPanel != null) {
			DjtTable table = diagramPanel.getTable();
			if(table != null)
				return table.getBackgroundSelectionColor();
		}
		return null;
    }

    /**
     * Label to caption the diagram bar.
     *
     * @param label caption for the pure diagram bar.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the label of the diagram bar.
     *
     * @return the caption of the pure diagram bar.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the annotation for the diagram entry
     */
    public void setAnnotation(String annotation) {
        parseAnnotations(annotation);
    }

    /**
     * Returns the annotations associated with this diagram entry
     *
     * @return the annotation of the diagram entry
     */
    public String[] getAnnotation() {
        // Without explicit annotations, the URL text serves as the single annotation. Null means
        // there are neither annotations nor a URL.
        if(annotations != null)
            return annotations;
        else {
            if(urlAction != null) {
                String[] a = new String[1];
                a[0] = urlAction.getURL().toString();
                return a;
            }
        }
        return null;
    }

    private void parseAnnotations(String annotation) {
        if(annotation != null) {
            // StringTokenizer drops empty tokens, so "a\n\nb" gives two annotations. An empty
            // string gives a zero-length array rather than null.
            StringTokenizer st = new StringTokenizer(annotation, "\n");
            int size = st.countTokens();
            annotations = new String[size];
            for(int i=0; i<size; i++) {
                annotations[i] = st.nextToken();
            }
        } else
            annotations = null;
    }

    /**
     * Returns the insets of the entry.
     */
    public Insets getInsets() {
        return insets;
    }

    /**
     * Processing mouse button events.
     */
    public void processMouseEvent(MouseEvent event) {
        super.processMouseEvent(event);

        if(urlAction != null) {
            if(event.getID() == MouseEvent.MOUSE_CLICKED) {
                // Only single and double clicks are forwarded; higher click counts are ignored.
                switch(event.getClickCount()) {
                case 1:
                    urlAction.onSingleClick(diagram.getDiagramPanel());
                    break;
                case 2:
                    urlAction.onDoubleClick(diagram.getDiagramPanel());
                    break;
                }
            } else if(event.getID() == MouseEvent.MOUSE_ENTERED) {
                // Enter is forwarded only when the action has status text, while exit below is
                // forwarded whenever an action exists.
                if(urlAction.getStatusText() != null)
                    urlAction.onEnter(diagram.getDiagramPanel());
            }
        }
        if(event.getID() == MouseEvent.MOUSE_EXITED) {
            if(urlAction != null)
                urlAction.onExit(diagram.getDiagramPanel());
        }
    }

    public void processMouseMotionEvent(MouseEvent event) {
        super.processMouseMotionEvent(event);
        Rectangle rect = getBounds();
        int nBorderSize = rect.width / 6;

        DjtDiagramPanel diagramPanel = diagram.getDiagramPanel();
        if(event.getID() == MouseEvent.MOUSE_MOVED &&
                diagramPanel != null) {
            // panel mode 3 moves entries, mode 4 resizes them
            if(diagramPanel.getMode() == 3 ||
                    diagramPanel.getMode() == 4) {
                // The move cursor takes priority. The resize cursor is considered only when the
                // entry cannot be dragged or the panel is in mode 4.
                if(getDragDirection() != DRAG_NONE &&
                        diagramPanel.getMode() == 3)
                    diagramPanel.setPanelCursor(
                        new Cursor(Cursor.MOVE_CURSOR));
                else if(isResizable()) {
                    if(diagramPanel.getMode() == 4) {
                        if(diagramPanel.getCursor() != null) {
                            // In resize mode the left half of the bar shows a west-resize cursor
                            // and the right half an east-resize cursor.
                            if(event.getX() > rect.x &&
                                event.getX() < rect.x + rect.width/2) {
                                // The cursor is replaced only when its type differs, so that a new
                                // Cursor is not set on every mouse move.
                                if(diagramPanel.getCursor().getType() !=
                                    Cursor.W_RESIZE_CURSOR)
                                    diagramPanel.setPanelCursor(
                                        new Cursor(Cursor.W_RESIZE_CURSOR));
                            } else {
                                if(diagramPanel.getCursor().getType() !=
                                    Cursor.E_RESIZE_CURSOR)
                                    diagramPanel.setPanelCursor(
                                        new Cursor(Cursor.E_RESIZE_CURSOR));
                            }
                        }
                    }
                }
            } else if(diagramPanel.getMode() == 0) {
                if(diagramPanel.getCursor() != null &&
                    diagramPanel.getCursor().getType() != Cursor.DEFAULT_CURSOR)
                    diagramPanel.setPanelCursor(
                        new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Sets the name of the entry.
     *
     * @param name - the name of the entry.
     */
    public void setName(String name) {
        // The annotation title follows the name only while it still equals the old name, so a
        // custom title is kept. For example, name "A" with title "A" becomes "B" after
        // setName("B"), but title "X" stays "X". An entry created without a name keeps a null
        // title.
        super.setName(name);

        // initialize annotation title
        if(this.name != null && this.name.equals(annotationTitle))
            annotationTitle = name;

        this.name = name;
    }

    /**
     * Returns the name of the entry.
     *
     * @return name of the diagram entry.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the title for annotations.
     *
     * @param name - the title of annotation balloons
     */
    public void setAnnotationTitle(String name) {
        annotationTitle = name;
    }

    /**
     * Returns the annotation title.
     *
     * @return the annotation title.
     */
    public String getAnnotationTitle() {
        return annotationTitle;
    }

    /**
     * Returns the drag direction.
     *
     * @return drag direction code
     *
     * @see #DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_BOTH, DRAG_NONE
     */
    public int getDragDirection() {
        return dragDirection;
    }

    /**
     * Sets the possible direction of movement for this entry
     *
     * @param direction - direction code
     *
     * @see #DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_BOTH, DRAG_NONE
     */
    public void setDragDirection(int direction) {
        // Any other code throws IllegalArgumentException, so every constructor rejects unknown
        // drag directions as well.
        switch(direction) {
        case DRAG_HORIZONTAL:
        case DRAG_VERTICAL:
        case DRAG_BOTH:
        case DRAG_NONE:
            dragDirection = direction;
            break;
        default:
            throw new IllegalArgumentException(
                "DjtDiagramEntry:setDraggable:unknown dragDirection "
                + direction);
         }
     }

    /**
     * Returns true if the entry is movable.
     * Equivalent to: getDragDirection() != DRAG_NONE
     *
     * @return true if the entry is movable.
     */
    public boolean isDraggable() {
        // The default branch cannot be reached through setDragDirection, which accepts only the
        // four constants.
        switch(dragDirection) {
        case DRAG_HORIZONTAL:
        case DRAG_VERTICAL:
        case DRAG_BOTH:
            return true;
        case DRAG_NONE:
            return false;
        default:
            return false;
        }
    }

    /**
     * Returns true if the entry is resizable.
     *
     * @return true if the entry is resizable.
     */
    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean flag) {
        resizable = flag;
    }

    public DjtDiagramPanel getDiagramPanel() {
		if(diagram != null)
			return diagram.getDiagramPanel();
        return null;
    }

    public DjtGanttChart getGanttChart() {
        DjtDiagramPanel diagramPanel = getDiagramPanel();
        if(diagramPanel != null) {
            return diagramPanel.getGanttChart();
        }
        return null;
    }

    public void setValues(long start, long end, boolean setter) {
        boolean changed = false;

        long _start = start, _end = end;
        // Both ends are swapped only when they are defined, because an undefined range is stored
        // as UNDEF_START > UNDEF_END and must stay that way. For example, (10, 4) is stored as [4,
        // 10], while (Long.MAX_VALUE, Long.MIN_VALUE) is kept as it is.
        if(start > end && start != UNDEF_START && end != UNDEF_END) {
            _start = end;
            _end = start;
        }

        if(_start != startUnit || _end != endUnit)
            changed = true;

        // The diagram is re-sorted only when the start unit really changes to a defined value,
        // since compareTo orders entries by start unit alone. A change to the end unit never needs
        // a re-sort.
        if(startUnit != _start) {
            startUnit = _start;
            if(diagram != null && startUnit != UNDEF_START)
                diagram.sort();
        }

        endUnit = _end;

        // The time line is only ever widened here, never narrowed. An undefined start
        // (Long.MAX_VALUE) or end (Long.MIN_VALUE) can never pass these comparisons, so an entry
        // without time leaves the time line untouched.
        if(timeLine != null) {
            if(timeLine.getEarliestTimeUnit() > startUnit)
                timeLine.setEarliestTime(startUnit);
            if(timeLine.getLatestTimeUnit() < endUnit)
                timeLine.setLatestTime(endUnit);
        }

        // With setter false no ChangeEvent is fired even if the range changed. The Calendar-based
        // constructors use this form.
        if(setter && changed) {
            fireStateChanged();
        }
    }

    /**
     * Sets the period of time of the diagram entry
     *
     * @param start - the start position of the diagram entry
     * @param end - the end position of the diagram entry
     */
    public void setValues(long start, long end) {
        setValues(start, end, true);
    }

    /**
     * Sets the period of time of the diagram entry
     *
     * @param start - the start position of the diagram entry
     * @param end - the end position of the diagram entry
     */
    public void setValues(Calendar start, Calendar end, boolean setter) {
        // The calendars are stored by reference before the null check. A null argument clears the
        // stored calendar but leaves the units unchanged.
        startTime = start;
        endTime = end;
        if(start != null && end != null) {
            // Round-tripping through Date makes each Calendar resolve any pending field changes
            // into a consistent state. This modifies the caller's Calendar objects.
            start.setTime(start.getTime());
            end.setTime(end.getTime());

            // Without a time line, calendars cannot be converted, so the units are set to
            // undefined. setTimeLine converts the stored calendars later.
            long startTime = Long.MAX_VALUE;
            long endTime = Long.MIN_VALUE;

            if(timeLine != null) {
                startTime = timeLine.getTimeUnit(start);
                endTime = timeLine.getTimeUnit(end);
            }
            setValues(startTime, endTime, setter);
        }
    }

    /**
     * Sets the period of time of the diagram entry
     *
     * @param start - the start time of the diagram entry
     * @param end - the end time of the diagram entry
     */
    public void setValues(Calendar start, Calendar end) {
        setValues(start, end, true);
    }


    /**
     * Returns the diagram the entry belongs to.
     *
     * @return the diagram, null if the entry is not attached to a diagram.
     */
    public DjtDiagram getDiagram() {
        return diagram;
    }

    /**
     * The first attachment fires no event. Moving to a different non-null diagram fires one.
     * Detaching (null) clears the reference silently.
     */
    protected void setDiagram(DjtDiagram diagram) {
        if(this.diagram == null) {
            this.diagram = diagram;
        } else if(this.diagram != diagram) {

            this.diagram = diagram;

            if(diagram != null) {
                fireStateChanged();
            }
        }
    }


    /**
     * This override ignores the visible flag and answers whether the entry overlaps the time
     * line's current range, with both ends inclusive. It returns false when the entry is detached,
     * has no time line, belongs to a hidden diagram, or has undefined units.
     */
    public boolean isVisible() {
        if(diagram != null && timeLine != null) {
            if(diagram.isVisible()) {
                DjtTimeRange timeRange = timeLine.getTimeRange();
				if(endUnit >= timeRange.start && startUnit <= timeRange.end)
					return true;
            }
        }
        return false;
    }

    /**
     * Makes the diagram entry visible on the screen.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Checks if this diagram entry is visible on the screen.
     *
     * @return true if the entry is visible
     */
    public boolean getVisible() {
        return visible;
    }

    /**
     * Sets whether the diagram entry is selectable.
     *
     * @param selectable - a boolean indicating if the entry is
     * selectable or not
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Check if the diagram entry is selectable
     *
     * @return - true if the entry is selectable is false otherwise
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Sets whether the diagram entry may take part in relationships.
     *
     * @param linkable - true if the entry should be with relationships.
     */
    public void setLinkable(boolean linkable) {
        this.linkable = linkable;
    }

    /**
     * Check if the complete diagram entry is available for drawing relationships.
     *
     * @return true if the entry is with relationships.
     */
    public boolean isLinkable() {
        return linkable;
	}

	/**
	 * Defines areas where the link drag mode is active
	 * @param start the width of the area as link source
	 * @param end the width of the area as link target
	 */
	public void setLinkSupport(long start, long end) {
		sourceLinkSupport = start;
		targetLinkSupport = end;
	}

	/**
	 * Returns the width of the area where the link drag mode is active
	 * for the entry as link source.
	 */
	public long getLinkSupportAsSource() {
		return sourceLinkSupport;
	}

	/**
	 * Returns the width of the area where the link drag mode is active
	 * for the entry as link target.
	 */
	public long getLinkSupportAsTarget() {
		return targetLinkSupport;
    }

    /**
     * Return true if the diagram entry is currently selected
     *
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Deselect a diagram entry
     *
     */
    public void deselect() {
        if(selected) {
            selected = false;
            fireStateChanged();
        }
    }

    /**
     * Select a diagram entry
     *
     */
    public void select() {
        if(!selected) {
            selected = true;
            fireStateChanged();
        }
    }

    /**
     * Repainting is delegated to the diagram, so an entry without a diagram never repaints itself.
     */
    public void repaint() {
        if(diagram != null)
            diagram.repaint();
    }

    /**
     * Adds a relation to the vector of DjtRelations
     *
     * @param relation - the DjtRelation to be add
     */
    protected void addRelation(DjtRelation relation) {
        if(relationships == null)
            relationships = new Vector(2);
        relationships.addElement(relation);
    }

    /**
     * Removes a relation from the vector of DjtRelations
     *
     * @param relation - the DjtRelation to be removed
     *
     */
    protected void removeRelation(DjtRelation relation) {
        if(relationships != null) {
            relationships.removeElement(relation);
            // The vector is dropped when empty, so getRelations returns null rather than an empty
            // vector.
            if(relationships.size() == 0)
                relationships = null;
        }
    }

    public void removeAllRelations() {
        // The loop ends only when relationships becomes null, which only removeRelation does once
        // the vector is empty. So each relation.destroy() must end up calling removeRelation on
        // this entry, or the loop repeats on element 0 forever.
        while(relationships != null) {
            DjtRelation relation = (DjtRelation)relationships.elementAt(0);
            relation.destroy();
        }
    }

    public Vector getRelations() {
        return relationships;
    }

    protected void addSummaryEntry(DjtSummaryEntry parent) {
        if(parents == null)
            parents = new Vector(1);

        parents.addElement(parent);
    }

    protected void removeSummaryEntry(DjtSummaryEntry parent) {
        if(parents != null) {
            parents.removeElement(parent);
            // The vector is dropped when empty, so getSummaryEntries returns null rather than an
            // empty array.
            if(parents.size() == 0)
                parents = null;
        }
    }

    /**
     * Returns all DjtSummaryEntrys which are associated with the
     * DjtDiagramEntry.
     *
     * @return null if no DjtSummaryEntrys are associated, all associated
     * DjtSummaryEntrys otherwise
     */
    public DjtSummaryEntry[] getSummaryEntries() {
        if(parents != null) {
            DjtSummaryEntry[] a = new DjtSummaryEntry[parents.size()];
            parents.copyInto(a);

            return a;
        }
        return null;
    }

    /**
     * The entry is detached from its summary entries first, then from its relations, and last from
     * its diagram.
     */
    public void destroy() {
        if(parents != null) {
            int size = parents.size();
            for(int i=0; i<size; i++) {
                DjtSummaryEntry sum = (DjtSummaryEntry)parents.elementAt(i);
                sum.removeEntry(this);
            }
        }
        removeAllRelations();

        if(diagram != null)
            diagram.removeEntry(this);
    }

    /**
     * Sets the popup menu for the diagram entry.
     *
     * @param popupMenu - the popup menu to be used by the entry.
     */
    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;

        // The popup starts as a child of the entry. updateUI later moves it to the diagram panel.
        add(popupMenu);
    }

    /**
     * The popup menu used by the entry
     *
     * @return the popup menu used by the diagram entry.
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    protected void setTimeLine(DjtTimeLine timeLine) {
        if(this.timeLine != timeLine) {
            this.timeLine = timeLine;
            if(timeLine != null) {

                // The stored calendars are converted only while a unit is still undefined. Units
                // set explicitly before attaching are kept even if calendars are also stored.
                if((startUnit == Long.MAX_VALUE || endUnit == Long.MIN_VALUE)
                    && (startTime != null && endTime != null)) {
                    startUnit = timeLine.getTimeUnit(startTime);
                    endUnit = timeLine.getTimeUnit(endTime);
                }

                long earliestTimeUnit = timeLine.getEarliestTimeUnit();
                long latestTimeUnit = timeLine.getLatestTimeUnit();

                // Undefined bounds are skipped so that an entry without time does not stretch the
                // time line to Long.MAX_VALUE or Long.MIN_VALUE.
                if(startUnit != Long.MAX_VALUE) { // check for entries without time
                    if(startUnit < earliestTimeUnit)
                        timeLine.setEarliestTime(startUnit);
                }

                if(endUnit != Long.MIN_VALUE) {// check for entries without time
                    if(endUnit > latestTimeUnit)
                        timeLine.setLatestTime(endUnit);
                }
            }
        }
    }

    /**
     *
     * @return the diagram's timeline.
     */
    public DjtTimeLine getTimeLine() {
        return timeLine;
    }

    /**
     * Start unit of the entry.
     */
    public long getStartUnit() {
        return startUnit;
    }

    /**
     * Start Calendar of the entry.
     */
    public Calendar getStartTime() {
        // With a time line, the start is rebuilt from the unit, so a stored Calendar is used only
        // while the entry is detached.
        if(timeLine != null)
            return timeLine.getExactTime(startUnit);
        else
            return startTime;
    }

    /**
     * Sets the start time unit of the entry.
     */
    public void setStartUnit(long start) {
        // The end is pulled up to the new start first, so setValues does not swap the bounds. For
        // example, [2, 3] with setStartUnit(8) becomes [8, 8], and an undefined entry becomes [8,
        // 8] as well.
        if(endUnit < start)
            endUnit = start;
        setValues(start, endUnit);
    }

    /**
     * Sets the start time of the entry.
     */
    public void setStartTime(Calendar start) {
        if(start != null) {
            Calendar end = endTime;
            // If there is no end, or it lies before the new start, the range collapses to zero
            // length at the start. A clone is used so that start and end never share one mutable
            // Calendar.
            if(endTime == null || endTime.before(start))
                end = (Calendar)start.clone();
            setValues(start, end);
        }
    }

    /**
     * End unit of the entry.
     */
    public long getEndUnit() {
        return endUnit;
    }

    /**
     * End Calendar of the entry.
     */
    public Calendar getEndTime() {
        // With a time line, the end is rebuilt from the unit, so a stored Calendar is used only
        // while the entry is detached.
        if(timeLine != null)
            return timeLine.getExactTime(endUnit);
        else
            return endTime;
    }

    /**
     * Sets the end time unit of the entry.
     */
    public void setEndUnit(long end) {
        // The start is pulled down to the new end first, so setValues does not swap the bounds.
        // For example, [5, 9] with setEndUnit(2) becomes [2, 2], and an undefined start
        // (Long.MAX_VALUE) also becomes 2.
        if(startUnit > end)
            startUnit = end;
        setValues(startUnit, end);
    }

    /**
     * Sets the end time of the entry.
     */
    public void setEndTime(Calendar end) {
        if(end != null) {
            Calendar start = startTime;
            // If there is no start, or it lies after the new end, the range collapses to zero
            // length at the end. A clone is used so that start and end never share one Calendar.
            if(startTime == null || startTime.after(end))
                start = (Calendar)end.clone();
            setValues(start, end);
        }
    }

    public String getStatusMessage() {
        // An explicit message overrides the generated "name: from to" text. Passing null restores
        // the generated text.
        if(message == null) {
            Object[] args =
            { timeLine.getString(startUnit, false),
                timeLine.getString(endUnit, false) };
            String entryName = name;
            if(entryName != null) {
                return new StringBuffer().append(entryName).append(": ")
                    .append(
                    Messages.formatString("DIAGRAM_ENTRY_FROM_TO", args)
                        ).toString();
            } else
                return Messages.formatString("DIAGRAM_ENTRY_FROM_TO", args);
        } else
            return message;
    }

    public void setStatusMessage(String message) {
        this.message = message;
    }

    protected int getTimeUnitStart(long time) {
        return timeLine.getTimeUnitStart(time);
    }

    protected int getTimeUnitEnd(long time) {
        return timeLine.getTimeUnitEnd(time);
    }

    protected int getTimeIntervalWidth(long startUnit, long endUnit) {
        return timeLine.getTimeIntervalWidth(startUnit, endUnit);
    }

    /**
     * Returns the current location of the DjtDiagramEntry object.
     *
     * @return location of the entry relative to the parent.
     */
    public Point getLocation() {
        // Location and size exclude the insets set by the last paint, matching entryBounds.
        return new Point(x+insets.left, y+insets.top);
    }

    /**
     * Returns the current horizontal location of the DjtDiagramEntry object.
     *
     * @return horizontal location of the entry.
     */
    public int getX() {
        return x + insets.left;
    }

    /**
     * Returns the current vertical location of the DjtDiagramEntry object.
     *
     * @return vertical location of the entry.
     */
    public int getY() {
        return y + insets.top;
    }

    /**
     * Returns the current size of the DjtDiagramEntry object.
     *
     * @return size of the entry.
     */
    public Dimension getSize() {
        return new Dimension(width - insets.left - insets.right,
            height - insets.top - insets.bottom);
    }

    /**
     * Returns the current width of the DjtDiagramEntry object.
     *
     * @return the width of the entry
     */
    public int getWidth() {
        return width - insets.left - insets.right;
    }

    /**
     * Returns the current height of the DjtDiagramEntry object.
     *
     * @return the height of the entry
     */
    public int getHeight() {
        return height - insets.top - insets.bottom;
    }

    /**
     * Returns the bounding rectangle of the entry.
     *
     * @return bounding rectangle of the entry.
     */
    public Rectangle getBounds() {
        return entryBounds;
    }

    /**
     * Internal use only.
     *
     * @return bounding rectangle of the entry.
     */
    public DjtDiagramEntryBounds getEntryBounds() {
        return entryBounds;
    }

    protected void paint(Graphics g, int x, int y, int width, int height) {
        Shape clip = g.getClip();

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // The insets are reset before every paint, so subclasses must set them again in
        // paintContent. The label, the bounds and the highlight below all read the insets after
        // paintContent has run.
        insets.top = 0;
        insets.bottom = 0;
        insets.left = 0;
        insets.right = 0;

        if(visible) {
            paintContent(g, this.x, this.y, this.width, this.height);
            if(selected)
                paintHandles(g, this.x, this.y, this.width, this.height);

            if(getLabel() != null || urlAction != null)
                paintLabel(g, x, y, width, height);

            // The bounds are updated only for visible entries. A hidden entry keeps the bounds of
            // its last visible paint, and getBounds returns this same object.
            entryBounds.setBounds(x+insets.left, y+insets.top,
                width-insets.left-insets.right,
                height-insets.top-insets.bottom);
        }

        // The clip is restored after the content paints, so the highlight, drawn one pixel outside
        // the bar, is not cut off by a clip set during paintContent.
        g.setClip(clip);

        if(highlighted && visible)
            paintHighlight(g, x, y, width, height);

        g.setClip(clip);
    }

    protected void paintHighlight(Graphics g, int x, int y, int width, int height) {
        g.setColor(highlightColor);

        g.drawRect(x + insets.left, y + insets.top,
            width - 1 - insets.left - insets.right,
            height - 1 - insets.top - insets.bottom);
        // The second rectangle lies one pixel outside the first, giving a 2-pixel frame. For a
        // width of 20, the inner rectangle covers x to x+19 and the outer covers x-1 to x+20.
        g.drawRect(x - 1 + insets.left, y - 1 + insets.top,
            width + 1 - insets.left - insets.right,
            height + 1 - insets.top - insets.bottom);
    }

    protected void paintContent(Graphics g, int x, int y, int width, int height) {
        g.setColor(getBackground());
        g.fillRect(x, y, width, height);
    }

    protected void paintLabel(Graphics g, int x, int y, int width, int height) {
        if(urlAction != null && showLinkIcon) {
            Icon icon = DjtIconList.getIcon(27);
            int iconHeight = icon.getIconHeight();
            int iconWidth = icon.getIconWidth();

            // The icon sits 2 pixels right of the bar and is vertically centred. x is then
            // advanced so that the label is drawn after the icon.
            icon.paintIcon(this, g, x+width+2, y+height/2-iconHeight/2);

            x += iconWidth + 2;
        }

        String label = getLabel();
        if(label != null) {
            Font font = getFont();
			if(font != null) {

				// paint with selection colors
				if(getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible()) {
					Color fore = getTextSelectionColor();
					if(fore != null)
						g.setColor(fore);
					else
						g.setColor(fontColor);
				} else
					g.setColor(fontColor);

				g.setFont(font);
				// The metrics are measured once from the first Graphics used and cached. setFont
				// clears the cache so that a new font is measured again.
				if(fontMetrics == null) {
					fontMetrics = g.getFontMetrics();
					ascent = fontMetrics.getAscent();
				}

				// Half the ascent is added to centre the text vertically on the bar. For a height
				// of 20 and an ascent of 12, the baseline is y + 10 + 6 = y + 16.
				int yBase = y + height / 2 + ascent / 2;
				g.drawString(label,
					x + width + 10 - insets.right,
					yBase);
			}
        }
    }

    protected void paintShadow(Graphics g, int x, int y, int width, int height) {
        // A hidden entry is forced visible for the shadow paint only. The flag is restored
        // afterwards so that normal painting still skips it.
        boolean save = visible;
        visible = true;
        paint(g, x, y, width, height);
        visible = save;
    }

    protected void paintHandles(Graphics g, int x, int y, int width, int height) {
        if(g != null) {
            // The box is shrunk by one pixel at the top and two in total vertically, so the 4x4
            // handles sit inside the bar's corners. For example, a 30x12 bar at (0, 0) gets
            // handles at x 0 and 25, y 1 and 7.
            x += insets.left;
            y += insets.top + 1;
            width -= insets.left + insets.right + 1;
            height -= insets.top + insets.bottom + 2;

            g.setColor(Color.white);
            g.fillRect(x, y, 4, 4);
            g.fillRect(x + width - 4, y, 4, 4);
            g.fillRect(x, y + height - 4, 4, 4);
            g.fillRect(x + width - 4, y + height - 4, 4, 4);

            g.setColor(Color.black);
            g.drawRect(x, y, 4, 4);
            g.drawRect(x + width - 4, y, 4, 4);
            g.drawRect(x, y + height - 4, 4, 4);
            g.drawRect(x + width - 4, y + height - 4, 4, 4);
        }
    }

    // implement DjtSortable

    /**
     * Compares two DjtSortable instances. DjtDiagramEntry instances are compared by their start unit values.
     *
     * @param obj - the DjtSortable object.
     */
    public int compareTo(DjtSortable obj) {
        // A non-entry DjtSortable always compares as equal. Entries with an undefined start
        // (Long.MAX_VALUE) sort after all others.
        if(obj instanceof DjtDiagramEntry) {
            DjtDiagramEntry entry = (DjtDiagramEntry)obj;
            if(getStartUnit() < entry.getStartUnit())
                return -1;
            else if(getStartUnit() > entry.getStartUnit())
                return 1;
            else
                return 0;
        } else
            return 0;
    }
}

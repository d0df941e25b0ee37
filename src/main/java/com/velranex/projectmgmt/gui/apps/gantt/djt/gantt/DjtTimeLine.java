package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.EmphasizedLabel;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtTimeRange;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtArraySorter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtUtil;
import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 The <code>DjtTimeLine</code> class is a component to show the time.
 Times are mapped to discrete time units, counted from the start time,
 with a given number of time units per day.
 <p>
 The time line can be drawn on one of the following levels:
 - year
 - month
 - day
 - hour
 - minute
 - second
 - simple (numbered days)
 - interface (days labelled by a <code>DjtTimeLineInterface</code>)
 <p>
 The default level is "day".
 @see java.util.Calendar
 @see java.util.Date
 */
public class DjtTimeLine extends JLabel implements
        AdjustmentListener, ActionListener,
        MouseListener, MouseMotionListener
{
    // Reference time of the time line; time units are counted from here.
    private Calendar startTime;

    // Time at "left side" of time line.
    private Calendar currentTime;

    // Current time, used in e.g. progress calculations.
    private Calendar nowTime;

    // First time of the displayed area in the time line panel, i.e. the
    // leftmost time displayed in the time line.
    private Calendar firstTime;

    // The width of the time line.
    private int timeLineWidth = 0;

    // Last time of the displayed area in the time line panel, i.e. the
    // rightmost time displayed in the time line.
    private Calendar lastTime;

    // Latest possible end time of time line.
    private Calendar latestTime;

    // Earliest possible start time of time line.
    private Calendar earliestTime;

    // The popup menu of this time line.
    private JPopupMenu popup;

    // The main menu containing all bookmarks.
    private JMenu bookmarksMenu;

    // Level constants. If you add new ones, make sure to update
    // getLevelString(int) and getLevelStrings().
    public static final int YEAR = 0;
    /**
     * The level values double as indices into width, minWidth and maxWidth and as positions in
     * getLevelStrings. nextLevel, previousLevel and the zoom methods rely on YEAR to SECOND being
     * consecutive, from coarse to fine.
     */
    public static final int MONTH = 1;
    public static final int DAY = 2;
    public static final int HOUR = 3;
    public static final int MINUTE = 4;
    public static final int SECOND = 5;
    public static final int SIMPLE = 6;

    // Denotes that a DjtTimeLineInterface defines the representation.
    private static final int INTERFACE = 7;

    // Current level, one of the constants above.
    private int level;

    // Time units per day. Must be at least 1.
    private long tupd;

    // Milliseconds per unit. This must be at least 1, otherwise it is not
    // possible to compute time units from timestamps.
    private long mpu;

    // Pixels per millisecond. Computed in <code>paintComponent</code>.
    private double ppm;

    // Millisecond per pixels. Computed in <code>paintComponent</code>.
    private double mpp;

    // Helper variable for conversion from pixels to time etc.
    private int lastX;

    // Current offset. Computed whenever the "currentTime" is changed.
    private long offset;

    // Width in pixels of one unit, per level.
    private int[] width;

    // Minimum width per level; below it we switch to a coarser level.
    private int[] minWidth;

    // Maximum width per level; above it we switch to a finer level.
    private int[] maxWidth;

    // Ascent of the current font.
    private int ascent;

    // Height of the current font.
    private int fontHeight = 20;

    // The x positions of the limits between two time units. These
    // positions correspond to the relation between pixels and time marks.
    // For performance reasons, this array is allocated once (and only grown
    // when it is full) and then just filled as new x location get computed.
    private int[] limits = new int[5000];

    // The x positions of the end (i.e. limit) between two weeks. This
    // allows us to quickly compute where to draw a weekend. For performance
    // reasons, this array is allocated once and then just filled as new x
    // location get computed.
    private int[] weekends = new int[2000];

    // The current limit counter.
    private int limitCounter = 0;

    // The current weekend counter.
    private int weekendCounter = 0;

    // The short month strings of the current locale. Usually:
    // "Jan", "Feb", "Mar", "Apr", "May", "Jun",
    // "Jul", "Aug", "Sep", "Oct", "Nov", "Dec".
    private String[] monthStr;

    // The first letters of the short weekday names of the current locale.
    private String[] dayStr;

    // The default colour weekends are painted in.
    private Color weekendColor = Color.red;

    // The colour for day/week/month delimiter lines.
    private Color lineColor = Color.black;

    // List of listeners to notify when the time line changes.
    private Vector clients;

    // The javax.swing.JScrollBar of this time line.
    private JScrollBar scrollbar;

    // If "true" then the current time is shown.
    private boolean showTimeNow = true;

    // Date format used to show dates for e.g. progress computations.
    private DateFormat dateFormat = DateFormat.getDateTimeInstance();

    // Date format used to show day, month etc.
    private DateFormat dayFormat = DateFormat.getDateInstance();

    /**
     * The interface drawn while the level is INTERFACE. actionPerformed and showInterface set it
     * before switching level.
     */
    private DjtTimeLineInterface timeLineInterface;

    // An array of interfaces in case the default formats are not sufficient.
    private Vector tlif;

    // If "true" then show events (or milestones).
    private boolean showEvents = false;

    // If "true" then show activities.
    private boolean showActivities = false;

    // A sorted Vector or events to display.
    private Vector events;

    // A sorted Vector or activities to display.
    private Vector activities;

    // The visible events. It is set to "null" in e.g. "setEvents" to
    // indicate that the Vector needs updating.
    private Vector visibleEvents;

    // The visible activities. It is set to "null" in e.g. "setActivities" to
    // indicate that the Vector needs updating.
    private Vector visibleActivities;

    // The menu item to show/hide bookmarks.
    private JMenuItem showBookmarksMenuItem;

    private ChangeListener changeListener;

    // The font metrics (width, height) of the current Font.
    private FontMetrics fm;

    // Darker version of the background colour
    private Color dark;

    // The current grid level, -1 if none. Used e.g. when drawing tasks or
    // milestones in the Gantt chart.
    private int gridLevel = -1;

    // The height of the time line.
    private int height = 40; // initial height

    // Set to "false" if the scrollbar has been moved by the user, so that it
    // is not updated on the next paint. Reset to "true" after that paint.
    private boolean scrollbarUpdateNeeded = true;

    // Thread to deal with real time monitoring, if necessary.
    private RealTimeThread realTimeThread;

    // If "true" then the "now" time is continuously updated.
    private boolean realTimeMonitoring = false;

    // Time line shows a time range.
    private boolean showTimeRange = false;

    // Start of time range, if it is shown.
    private long timeRangeStart = 0;

    // End of time range, if it is shown.
    private long timeRangeEnd = 0;

    // Units at mouse "track start". Set to "Long.MAX_VALUE" if not
    // initialized.
    private long mouseStart = Long.MAX_VALUE;

    // Units at mouse "track end". Set to "Long.MIN_VALUE" if not
    // initialized.
    private long mouseEnd = Long.MIN_VALUE;

    // The last grid level.
    private int lastGridLevel = -1;

    // Dedicated inspector.
    private DjtTimeLineInspector inspector;

    // Menu listing the time line interfaces.
    private JMenu tlifMenu;

    // The preferred size of this component.
    private Dimension preferredSize = new Dimension(100, 30);

    // The current x pixel location of the mouse in the time line.
    // Set to "-1" if not an issue.
    private int timeLineCursorX = -1;

    // The colour of the time line's cursor. Default is "red".
    private Color timeLineCursorColor = Color.red;

    // Sheet we "belong" to.
    private DjtSheet sheet;

    // The multiplier to use in conjunction with the scrollbar. Note that
    // this is _NOT_ used with actions (inc, dec) not caused by the scrollbar.
    private double scrollbarMultiplier = 1;

    /**
     * The x position at which the current drag step started. It is reset after each move, so every
     * step moves by the difference since the last one.
     */
    private int dragStart;

    // Used locally. To be reset as needed.
    private Calendar c = Calendar.getInstance();

    // Boolean indicating use of Mac Look & Feel.
    private final boolean isMacLnF = Gui.isMacLnF;








    /**
     Constructs a new instance of <code>DjtTimeLine</code> with the given
     <code>start</code> and <code>end</code> times, the
     <code>timeUnitsPerDay</code> and the <code>level</code>.
     <p>
     @param start         the first date in the time line.
     @param end           the last date in the time line.
     @param timeUnitsPerDay the number of time units per day. This must be > 0,
     but usually 24 ...
     @param level         the initial level.
     */
    public DjtTimeLine(Calendar start, Calendar end, long timeUnitsPerDay, int level)
    {
        // Rules: both times must be non-null, start must not be after end (equal is accepted), the
        // level must be YEAR to SIMPLE, and there must be at least one unit per day.
        if (start == null || end == null)
        {
            throw new IllegalArgumentException("DjtTimeLine:<init>:"
                    + "either start or end == null!");
        } else if ((!start.before(end)) && (!start.equals(end)))
        {
            throw new IllegalArgumentException("DjtTimeLine:<init>:"
                    + "end<=start! " + end.getTime().toString() + "\t"
                    + start.getTime().toString());
        } else if (level < YEAR || level > SIMPLE)
        {
            // INTERFACE is rejected here because drawInterface needs a DjtTimeLineInterface, and
            // none can have been added yet.
            throw new IllegalArgumentException("DjtTimeLine:<init>:"
                    + "unknown level!");
        } else if (timeUnitsPerDay <= 0)
        {
            throw new IllegalArgumentException("DjtTimeLine:<init>:"
                    + "time units per day <= 0!");
        }

        // General initialization.
        this.setLevel(level);

        // Every time field is a separate clone. Several are later changed in place (inc on
        // currentTime, setTime on lastTime, set on firstTime), and those changes must touch
        // neither the caller's objects nor each other.
        startTime = (Calendar) start.clone();
        currentTime = (Calendar) start.clone();
        nowTime = (Calendar) start.clone();
        firstTime = (Calendar) start.clone();
        earliestTime = (Calendar) start.clone();
        lastTime = (Calendar) start.clone();
        latestTime = (Calendar) end.clone();
        // Milliseconds are cleared so that before/after comparisons and unit computations work on
        // whole seconds.
        currentTime.set(Calendar.MILLISECOND, 0);
        nowTime.set(Calendar.MILLISECOND, 0);
        firstTime.set(Calendar.MILLISECOND, 0);
        earliestTime.set(Calendar.MILLISECOND, 0);
        lastTime.set(Calendar.MILLISECOND, 0);
        latestTime.set(Calendar.MILLISECOND, 0);
        // Helper "Calendar":
        c.set(Calendar.MILLISECOND, 0);
        tupd = timeUnitsPerDay;
        // Integer division. tupd 24 gives 3,600,000 ms (one hour) per unit and tupd 1000 gives
        // 86,400. A tupd that does not divide a day evenly drops the remainder, and tupd must stay
        // at most 86,400,000 so that mpu does not become 0.
        mpu = 86400000L / tupd;
        offset = 0;

        // Localized objects:
        dateFormat.setTimeZone(start.getTimeZone());
        // The formats and the helper Calendar c use the zone of start, so drawn day and hour
        // boundaries follow that zone.
        dayFormat.setTimeZone(start.getTimeZone());
        c.setTimeZone(start.getTimeZone());
        // Uses the default locale. getShortWeekdays is indexed by Calendar.DAY_OF_WEEK (1 to 7)
        // and has an empty entry at 0, which the length check below skips.
        DateFormatSymbols dfsy = new DateFormatSymbols();
        monthStr = dfsy.getShortMonths();
        dayStr = dfsy.getShortWeekdays();
        // Take the first letter only for "M", "F" etc...
        if (dayStr != null)
        {
            for (int i = 0; i < dayStr.length; i++)
            {
                if (dayStr[i] != null
                        && dayStr[i].length() > 0)
                {
                    // Only one letter per weekday fits into the narrow day columns of drawDays.
                    dayStr[i] = dayStr[i].substring(0, 1);
                }
            }
        }

        // Appearance:
        PaintUtils.treatComponentForMac(this);

        // Sized 8 so that every level constant, including INTERFACE, is a valid index. Each
        // maximum equals the number of finer units times the finer minimum, so zooming in past a
        // level's maximum hands over to the next level at its minimum width. MONTH tops out at 31
        // * 9 = 279 pixels and DAY at 24 * 4 = 96.
        width = new int[8];
        minWidth = new int[8];
        maxWidth = new int[8];
        minWidth[YEAR] = 85;
        minWidth[MONTH] = 25;
        minWidth[DAY] = 9;
        minWidth[HOUR] = 4;
        minWidth[MINUTE] = 4;
        minWidth[SECOND] = 4;
        minWidth[SIMPLE] = 35;
        minWidth[INTERFACE] = 35;
        maxWidth[YEAR] = 12 * minWidth[MONTH];
        maxWidth[MONTH] = 31 * minWidth[DAY];
        maxWidth[DAY] = 24 * minWidth[HOUR];
        maxWidth[HOUR] = 60 * minWidth[MINUTE];
        maxWidth[MINUTE] = 60 * minWidth[SECOND];
        maxWidth[SECOND] = 100;
        maxWidth[SIMPLE] = 35;
        maxWidth[INTERFACE] = 35;
        width[YEAR] = 85;
        width[MONTH] = 30;
        width[DAY] = 12 + 4;
        width[HOUR] = 4;
        width[MINUTE] = 3;
        width[SECOND] = 3;
        width[SIMPLE] = 35;
        width[INTERFACE] = 35;
        // Initial size:
        this.setSize(300, height);

        // Tool tips:
        this.setToolTipText(DjtSystem.getString("TIME_LINE"));

        // Popup menu(s):
        popup = createMenu();
        // updateMenu needs popup and bookmarksMenu from createMenu, so these two calls must stay
        // in this order.
        updateMenu();

        // Foreground:
        this.setForeground(Color.black);
    }

    /**
     Constructs a new instance of <code>DjtTimeLine</code> with the given
     <code>start</code> and <code>end</code> times, the
     <code>timeUnitsPerDay</code> and the level <code>DAY</code>.
     <p>
     @param start         the first date in the time line.
     @param end           the last date in the time line.
     @param timeUnitsPerDay the number of time units per day. This must be > 0,
     but usually 24 ...
     */
    public DjtTimeLine(Calendar start, Calendar end, long timeUnitsPerDay)
    {
        this(start, end, timeUnitsPerDay, DAY);
    }

    /**
     Constructs a new instance of <code>DjtTimeLine</code> with the given
     <code>start</code> and <code>end</code>. The number of time units
     per day is 24 and the level is <code>DAY</code>.
     <p>
     @param start the first date in the time line.
     @param end   the last date in the time line.
     */
    public DjtTimeLine(Calendar start, Calendar end)
    {
        this(start, end, 24, DAY);
    }

    /**
     Constructs a new instance of <code>DjtTimeLine</code> starting and ending
     at the current system time, with 24 time units per day and the level
     <code>DAY</code>.
     */
    public DjtTimeLine()
    {
        // The two getInstance calls may differ by a few milliseconds; the constructor accepts
        // start before or equal to end either way.
        this(Calendar.getInstance(), Calendar.getInstance(), 24);
    }





    /**
     * JLabel's constructor already calls updateUI before the fields of this class are initialized,
     * so popup and inspector may still be null here.
     */
    public void updateUI()
    {
        super.updateUI();

        // Updated UI for popup menu:
        if (popup != null)
        {
            DjtUtil.updatePopupUI(popup);
        }

        // Updated UI for inspector:
        if (inspector != null)
        {
            SwingUtilities.updateComponentTreeUI(inspector);
        }
    }

    /**
     Adds another <code>DjtTimeLineInterface</code> to the internal list of
     possible <code>DjtTimeLineInterface</code>s and lists it in the popup menu.

     @see DjtTimeLineInterface
     */
    public void addTimeLineInterface(DjtTimeLineInterface ti)
    {
        // null is rejected. The same interface may be added more than once and then appears twice
        // in the menu.
        if (ti != null)
        {
            if (tlif == null)
            {
                tlif = new Vector(2);
            }
            tlif.addElement(ti);
            updateMenu();
        } else
        {
            throw new IllegalArgumentException("DjtTimeLine:addTimeLineInterface:"
                    + "'null' passed to method.");
        }
    }

    /**
     Removes the given <code>DjtTimeLineInterface</code> from the list of
     currently defined interfaces.
     <p>
     @param ti to be removed.
     @see #addTimeLineInterface
     @see DjtTimeLineInterface
     */
    public void removeTimeLineInterface(DjtTimeLineInterface ti)
    {
        if (ti != null)
        {
            if (tlif != null)
            {
                // Removes only the first occurrence.
                tlif.removeElement(ti);
                updateMenu();
            }
        } else
        {
            throw new IllegalArgumentException("DjtTimeLine:removeTimeLineInterface:"
                    + "'null' passed to method.");
        }
    }


    /**
     * The sheet is used for joint repaints and for the header height. Null means only this
     * component repaints.
     */
    protected void setSheet(DjtSheet sheet)
    {
        this.sheet = sheet;
    }






    //
    // ======================================================= Modifying and using the popup menu etc ...
    //

    private JPopupMenu createMenu()
    {
        // Menu items keep their text as the action command, and actionPerformed compares that
        // command against the same DjtSystem strings. Texts and commands must therefore come from
        // the same keys.
        JPopupMenu popup = new JPopupMenu(DjtSystem.getString("TIME_LINE"));
        JMenuItem zoomIn = new JMenuItem(DjtSystem.getString("TIME_LINE_ZOOM_IN"));
        JMenuItem zoomOut = new JMenuItem(DjtSystem.getString("TIME_LINE_ZOOM_OUT"));
        zoomIn.setHorizontalTextPosition(JMenuItem.RIGHT);
        zoomOut.setHorizontalTextPosition(JMenuItem.RIGHT);
        zoomIn.addActionListener(this);
        zoomOut.addActionListener(this);
        popup.add(zoomIn);
        popup.add(zoomOut);


        //
        // Level menu:
        //
        JMenu levelMenu = new JMenu(DjtSystem.getString("TIME_LINE_LEVEL"));
        levelMenu.setHorizontalTextPosition(JMenuItem.RIGHT);

        JMenuItem year = new JMenuItem(DjtSystem.getString("TIME_LINE_YEAR"));
        JMenuItem month = new JMenuItem(DjtSystem.getString("TIME_LINE_MONTH"));
        JMenuItem day = new JMenuItem(DjtSystem.getString("TIME_LINE_DAY"));
        JMenuItem hour = new JMenuItem(DjtSystem.getString("TIME_LINE_HOUR"));
        JMenuItem minute = new JMenuItem(DjtSystem.getString("TIME_LINE_MINUTE"));
        JMenuItem second = new JMenuItem(DjtSystem.getString("TIME_LINE_SECOND"));
        JMenuItem simple = new JMenuItem(DjtSystem.getString("TIME_LINE_SIMPLE"));
        levelMenu.add(year);
        levelMenu.add(month);
        levelMenu.add(day);
        levelMenu.add(hour);
        levelMenu.add(minute);
        levelMenu.add(second);
        levelMenu.addSeparator();
        levelMenu.add(simple);
        // Action:
        year.addActionListener(this);
        month.addActionListener(this);
        day.addActionListener(this);
        hour.addActionListener(this);
        minute.addActionListener(this);
        second.addActionListener(this);
        simple.addActionListener(this);
        popup.add(levelMenu);


        //
        // Show bookmarks menu item (added to the popup by updateMenu once
        // there are bookmarks):
        //
        showBookmarksMenuItem =
                new JMenuItem(DjtSystem.getString("TIME_LINE_SHOW_BOOKMARKS"));
        showBookmarksMenuItem.setHorizontalTextPosition(JMenuItem.RIGHT);
        showBookmarksMenuItem.addActionListener(this);

        //
        // Bookmarks menu:
        //
        bookmarksMenu = new JMenu(DjtSystem.getString("TIME_LINE_BOOKMARKS"));
        bookmarksMenu.setHorizontalTextPosition(JMenuItem.RIGHT);
        popup.add(bookmarksMenu);

        return popup;
    }

    /**
     * Rebuilds the optional parts of the popup and the whole bookmarks submenu. Called after every
     * change to events, activities or interfaces.
     */
    private void updateMenu()
    {
        if (popup != null)
        {
            // showBookmarksMenuItem: in case there are bookmarks we show the item.
            // In case the bookmarks are showing, adjust the text.
            if (events != null
                    || activities != null)
            {
                // Adding a component that is already in the popup moves it to the end rather than
                // adding it twice, so repeated calls keep a single item.
                popup.add(showBookmarksMenuItem);
                if (showEvents
                        || showActivities)
                {
                    // The "show" text is set by showEvents and showActivities; here it is only
                    // switched to "hide" while bookmarks are visible.
                    showBookmarksMenuItem.setText(DjtSystem.getString("TIME_LINE_HIDE_BOOKMARKS"));
                }
            }

            // If there are no interfaces, remove the menu item of the tlifMenu.
            // Else: add as needed.
            if (tlif != null
                    && tlif.size() > 0)
            {
                // Create menu:
                if (tlifMenu == null)
                {
                    tlifMenu = new JMenu(DjtSystem.getString("TIME_LINE_INTERFACE"));
                }

                // Empty the "old" items.
                if (tlifMenu.getItemCount() > 0)
                {
                    // Cleared before refilling so that repeated calls do not duplicate the
                    // interface entries.
                    tlifMenu.removeAll();
                }

                // Add item(s):
                popup.add(tlifMenu);
                int s = tlif.size();
                for (int i = 0; i < s; i++)
                {
                    DjtTimeLineInterface ti =
                            (DjtTimeLineInterface) tlif.elementAt(i);
                    JMenuItem mi;
                    tlifMenu.add(mi = new JMenuItem(ti.getTimeLineInterfaceName()));
                    mi.addActionListener(this);
                }
            } else if (tlifMenu != null)
            {
                // Remove: there is no suitable entry.
                popup.remove(tlifMenu);
            }

            //
            // Add entries to the bookmarks menu:
            // - "Time Now"
            // - "Earliest Time"
            // - "Latest Time"
            // - "First Entry"
            // - "Last Entry"
            // - all events (tle)
            // - all activities (tla)
            //

            // Empty menu:
            if (bookmarksMenu.getItemCount() != 0)
            {
                bookmarksMenu.removeAll();
            }
            // Both return copies, or null. Null means the list was removed, not that it is empty.
            DjtTimeLineEvent[] tle = getEvents();
            DjtTimeLineActivity[] tla = getActivities();
            Vector tmp = new Vector();
            tmp.addElement(DjtSystem.getString("TIME_LINE_TIME_NOW"));
            tmp.addElement(DjtSystem.getString("TIME_LINE_EARLIEST_TIME"));
            tmp.addElement(DjtSystem.getString("TIME_LINE_LATEST_TIME"));
            tmp.addElement(DjtSystem.getString("TIME_LINE_FIRST_ENTRY"));
            tmp.addElement(DjtSystem.getString("TIME_LINE_LAST_ENTRY"));
            if (tle != null
                    || tla != null)
            {
                // "-" marks a separator in the loop below, so an event or activity named "-" also
                // becomes a separator.
                tmp.addElement("-");
            }
            if (tle != null)
            {
                for (int i = 0, length = tle.length; i < length; i++)
                {
                    tmp.addElement(tle[i].getName());
                }
            }
            if (tla != null)
            {
                for (int i = 0, length = tla.length; i < length; i++)
                {
                    tmp.addElement(tla[i].getName());
                }
            }
            int s = tmp.size();
            String[] timePoints = new String[s];
            tmp.copyInto(timePoints);
            // One listener serves all bookmark items and tells them apart by their text.
            BookmarkListener bl = new BookmarkListener();
            for (int i = 0, length = timePoints.length; i < length; i++)
            {
                if (!timePoints[i].equals("-"))
                { // Yes, "-" IS a String here ...
                    JMenuItem item = new JMenuItem(timePoints[i]);
                    item.addActionListener(bl);
                    bookmarksMenu.add(item);
                } else
                {
                    // Separator:
                    bookmarksMenu.addSeparator();
                }
            }
        }
    }

    /**
     * Handles bookmark items by their text. The fixed entries are checked before names, so an
     * event or activity named like a fixed entry can never be reached from the menu.
     */
    class BookmarkListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            String str = e.getActionCommand();

            // "First Entry" and "Last Entry" are handled by the enclosing
            // "DjtSheet", if any.
            Container parent = DjtTimeLine.this.getParent();
            // First Entry and Last Entry need a DjtSheet ancestor. Without one, they fall through
            // to the name search, which reports them as unknown unless an event or activity has
            // that name.
            while (parent != null
                    && !(parent instanceof DjtSheet))
            {
                parent = parent.getParent();
            }
            boolean done = false;
            if (parent != null)
            {
                DjtSheet sheet = (DjtSheet) parent;
                if (str.equals(DjtSystem.getString("TIME_LINE_FIRST_ENTRY")))
                {
                    sheet.showFirstEntry(true);
                    done = true;
                } else if (str.equals(DjtSystem.getString("TIME_LINE_LAST_ENTRY")))
                {
                    sheet.showLastEntry(true);
                    done = true;
                }
            }

            // If the given text / name does not identify a default entry, then
            // we assume that it refers to either a DjtTimeLineEvent or a
            // DjtTimeLineActivity and try to find it.
            if (!done)
            {
                // For Latest Time, currentTime is moved back by the visible span so that the right
                // edge falls on latestTime. Worked number: latest unit 500, with firstTime at unit
                // 100 and lastTime at 160, gives 500 - 60 = 440.
                if (str.equals(DjtSystem.getString("TIME_LINE_EARLIEST_TIME")))
                {
                    setCurrentTime(earliestTime);
                } else if (str.equals(DjtSystem.getString("TIME_LINE_LATEST_TIME")))
                {
                    // Latest time is the hard case: we want to make sure that the
                    // "last time" is set to "latestTime".
                    setCurrentTime(getTimeUnit(latestTime)
                                   - (getTimeUnit(lastTime) - getTimeUnit(firstTime)));
                } else if (str.equals(DjtSystem.getString("TIME_LINE_TIME_NOW")))
                {
                    setCurrentTime(getTimeUnit(nowTime));
                } else
                {
                    showEventOrActivity(str);
                }
            }
        }
    }










    //
    // ======================================================= handling cursor etc ...
    //

    /**
     Sets the colour of the time line cursor.
     */
    public void setCursorColor(Color c)
    {
        timeLineCursorColor = c;
    }

    /**
     Gets the colour of the time line cursor.
     */
    public Color getCursorColor()
    {
        return timeLineCursorColor;
    }




    //
    // ======================================================= retrieving objects ...
    //

    /**
     Sets the date format.
     */
    public void setDateFormat(DateFormat format)
    {
        dateFormat = format;
    }

    /**
     Returns the date format.
     */
    public DateFormat getDateFormat()
    {
        return dateFormat;
    }

    /**
     Sets the day format.
     */
    public void setDayFormat(DateFormat d)
    {
        dayFormat = d;
    }

    /**
     Returns the day format.
     */
    public DateFormat getDayFormat()
    {
        return dayFormat;
    }

    //
    // ======================================================= retrieving objects ...
    //

    /**
     Returns a <code>String</code> object showing the given time unit,
     based on the value of <code>level</code>.

     @param timeUnit the time unit to compute the locale-specific String from.
     @param showUnits whether or not to show the time unit.
     */
    public String getString(long timeUnit, boolean showUnits)
    {
        return getString(getExactTime(timeUnit), showUnits);
    }

    /**
     Returns a <code>String</code> object showing the given time unit,
     based on the value of <code>level</code>. The time units are not shown.

     @param timeUnit the time unit to compute the locale-specific String from.
     @see #getString(long, boolean)
     */
    public String getString(long timeUnit)
    {
        return getString(timeUnit, false);
    }

    /**
     Returns a <code>String</code> object showing the given time,
     based on the value of <code>level</code>.

     @param c the time to compute the locale-specific String from.
     @see #setLevel
     */
    public String getString(Calendar c, boolean showUnits)
    {
        return getString(c.getTime(), showUnits);
    }

    /**
     Returns a <code>String</code> object showing the given time,
     based on the value of <code>level</code>. The time units are not shown.

     @param c the time to compute the locale-specific String from.
     @see #setLevel
     */
    public String getString(Calendar c)
    {
        return getString(c, false);
    }

    /**
     Returns a <code>String</code> object showing the given time,
     based on the value of <code>level</code>.

     @param d        the time to compute the locale-specific String from.
     @param showUnits whether or not to show the time units.
     @see #setLevel
     */
    public String getString(Date d, boolean showUnits)
    {
        // Only if we are in a simple level do we return unit numbers. Otherwise
        // the exact time is needed.
        if (level == SIMPLE)
        {
            // SIMPLE shows 1-based day numbers counted from earliestTime. Worked number: 36 hours
            // after earliestTime is 129,600,000 / 86,400,000 = 1, shown as day 2. Division
            // truncates toward zero, so anything up to one day before earliestTime still shows day
            // 1.
            long millis = d.getTime()
                          - earliestTime.getTime().getTime();
            long day = millis / 86400000L
                       + 1;
            return new Long(day).toString();
        } else if (showUnits)
        {
            return dateFormat.format(d)
                   + " (" + getTimeUnit(d) + ")";
        } else
        {
            return dateFormat.format(d);
        }
    }

    /**
     Returns a <code>String</code> object showing the given time,
     based on the value of <code>level</code>. The time units are not shown.

     @param d the time to compute the locale-specific String from.
     @see #getString(Date, boolean)
     */
    public String getString(Date d)
    {
        return getString(d, false);
    }










    //
    // ======================================================= Scrollbar etc ...
    //

    /**
     Sets the scrollbar and updates it to the current state of this time line.
     */
    public void setScrollBar(JScrollBar bar)
    {
        // updateScrollbar registers this time line as an adjustment listener on the new bar. A
        // null bar is stored and nothing else happens.
        scrollbar = bar;
        updateScrollbar();
    }

    /**
     Returns the <code>javax.swing.JScrollBar</code> of this time line or
     <code>null</code> if none.
     <p>
     @see #setScrollBar
     */
    public JScrollBar getScrollBar()
    {
        return scrollbar;
    }

    /**
     Removes the associated scrollbar in case there is one.
     <p>
     @see #setScrollBar(JScrollBar)
     */
    public void removeScrollBar()
    {
        if (scrollbar != null)
        {
            scrollbar.removeAdjustmentListener(this);
        }
        scrollbar = null;
    }

    /**
     * Keeps the scrollbar in step with the time line. All values are computed in time units and
     * then scaled into the int range that JScrollBar accepts.
     */
    private void updateScrollbar()
    {
        if (scrollbar != null)
        {
            // Do not get notified of our own changes:
            scrollbar.removeAdjustmentListener(this);

            long minimum = getTimeUnit(earliestTime);
            long maximum = getTimeUnit(getAdjustedLatestTime());
            long value = getTimeUnit(currentTime);
            long visible = getTimeUnit(lastTime)
                           - value;
            long blockIncrement = Math.max(1, visible / 2);
            Calendar c = (Calendar) currentTime.clone();
            inc(c);

            // Cf. "scrollbarMultiplier" instance variable; we need this since
            // a "long" is much bigger than an "int" and we have
            // to make sure we move at least one unit ...
            scrollbarMultiplier =
                    Math.max(1, (double) maximum / (double) Integer.MAX_VALUE * 4.0);
            long unitIncrement = Math.max(1, getTimeUnit(c) - value);

            // JScrollBar only takes int values. The multiplier stays 1 while the maximum unit is
            // at most a quarter of Integer.MAX_VALUE, about 536,870,911; above that, every value
            // is divided by it. Worked number: a maximum of 2,000,000,000 units gives
            // 2,000,000,000 / 2,147,483,647 * 4, about 3.73, so the scaled maximum is about
            // 537,000,000. adjustmentValueChanged multiplies back by the same factor, so with a
            // multiplier above 1 scroll positions come back as multiples of it rather than exact
            // units.
            int ivalue = (int) (value / scrollbarMultiplier);
            int ivisible = (int) (visible / scrollbarMultiplier);
            int iminimum = (int) (minimum / scrollbarMultiplier);
            int imaximum = (int) (maximum / scrollbarMultiplier);
            int iunitIncrement = (int) (unitIncrement / scrollbarMultiplier);
            int iblockIncrement = (int) (blockIncrement / scrollbarMultiplier);

            // Only update and fire a new event if ANY of
            // the following are needed ...
            if (ivalue != scrollbar.getValue()
                    || ivisible != scrollbar.getVisibleAmount()
                    || iminimum != scrollbar.getMinimum()
                    || imaximum != scrollbar.getMaximum()
                    || iunitIncrement != scrollbar.getUnitIncrement()
                    || iblockIncrement != scrollbar.getBlockIncrement())
            {
                // setValues fires adjustment events and updates the bar even when nothing differs,
                // so it is only called when at least one of the six values changed.
                scrollbar.setValues(ivalue,
                                    ivisible,
                                    iminimum,
                                    imaximum);
                scrollbar.setUnitIncrement(iunitIncrement);
                scrollbar.setBlockIncrement(iblockIncrement);
            }

            // Re-added only after the update. While the listener was removed, setValues could not
            // call adjustmentValueChanged and move currentTime to the truncated, rescaled value.
            // Removing and re-adding also keeps exactly one registration, however often this runs.
            scrollbar.addAdjustmentListener(this);
        }
    }

    // Returns the latest time extended depending on the level, e.g. by one
    // month in case of month view ...
    private Calendar getAdjustedLatestTime()
    {
        // The maximum is pushed out by one unit of the level so that the last unit can be scrolled
        // fully into view. HOUR is extended by a whole day, while SIMPLE and INTERFACE are not
        // extended at all.
        Calendar c = (Calendar) latestTime.clone();
        switch (level)
        {
            case YEAR:
                c.add(Calendar.YEAR, 1);
                break;
            case MONTH:
                c.add(Calendar.MONTH, 1);
                break;
            case DAY:
                c.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case HOUR:
                c.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case MINUTE:
                c.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case SECOND:
                c.add(Calendar.MINUTE, 1);
                break;
        }
        return c;
    }










    //
    // ======================================================= listeners etc
    //

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
        // -1 hides the cursor triangle that drawTime paints.
        timeLineCursorX = -1;
        repaint();
    }

    public void mouseEntered(MouseEvent e)
    {
        // processMouseEvent forwards entered and exited events here. The hand cursor signals
        // drag-to-move; with shift held, the default cursor marks range selection.
        timeLineCursorX = e.getX();
        repaint();
        if (!e.isShiftDown())
        {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        timeLineCursorX = e.getX();
        repaint();
    }

    public void mouseDragged(MouseEvent e)
    {
        timeLineCursorX = e.getX();
        repaint();
    }

    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        // Scroll events are ignored while the wait cursor is shown and for a null event. setTime
        // below snaps currentTime in place to the start of a unit on the current level. Unlike
        // setCurrentTime, it does not extend earliestTime or latestTime. The offset must be
        // recomputed because currentTime changed in place; otherwise getTimeUnitStart would keep
        // drawing at the old position.
        if ((getCursor() == null
                || getCursor().getType() != Cursor.WAIT_CURSOR)
                && e != null)
        {
            // Apply the entire range of the received value:
            setTime(currentTime, (long) (e.getValue() * scrollbarMultiplier));

            // "currentTime" now holds to received value -- but we always NEED to
            // recompute the offset!
            computeOffset();

            // Listeners are told after the offset is current. The flag set below stops the next
            // paint from pushing a recomputed, rounded value back into the bar while the user
            // drags it; paintComponent resets the flag afterwards.
            timeLineChanged();

            // Do NOT adjust the scrollbar in the next update ...
            scrollbarUpdateNeeded = false;
        }
    }

    protected void processMouseEvent(MouseEvent e)
    {
        // Registered mouse listeners see the event before the handling below.
        super.processMouseEvent(e);

        // Popup trigger?
        if (e.isPopupTrigger()
                && popup != null)
        {
            // Checked on both press and release, since platforms differ in which of the two is the
            // popup trigger.
            popup.show(this, e.getX(), e.getY());
        } else if (e.getID() == MouseEvent.MOUSE_PRESSED
                && SwingUtilities.isLeftMouseButton(e))
        {
            // The grid level is saved and set to the current level, so the selection snaps to
            // whole units until the release restores it.
            lastGridLevel = getGridLevel();
            if (e.isShiftDown())
            { // Enter "interval" mode, ie highlight:
                setGridLevel(level);
                mouseStart = getTimeUnitAt((int) e.getX());
                // The selection starts one unit wide, so a click without a drag already highlights
                // something.
                mouseEnd = mouseStart + 1;
            } else
            {
                dragStart = e.getX();
            }
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED
                && SwingUtilities.isLeftMouseButton(e))
        {
            // With shift held, show the selected time range:
            if (e.isShiftDown()
                    && mouseStart != Long.MAX_VALUE
                    && mouseEnd != Long.MIN_VALUE)
            {
                // One "inc" step to make sure that we include the selected
                // time units in the highlighted area!
                Calendar c = getTime(mouseEnd);
                // Worked number with tupd 24, startTime at midnight and level DAY: mouseEnd 50
                // snaps to 48, the start of its day, and inc moves it to 72. The whole last day is
                // therefore part of the range.
                inc(c);
                mouseEnd = getTimeUnit(c);
                setTimeRange(mouseStart, mouseEnd);
            }
            // Reset on every left release. The range above is applied only if shift is still held
            // at release.
            mouseStart = Long.MAX_VALUE;
            mouseEnd = Long.MIN_VALUE;
            setGridLevel(lastGridLevel);
        } else if (e.getID() == MouseEvent.MOUSE_EXITED)
        {
            mouseExited(e);
        } else if (e.getID() == MouseEvent.MOUSE_ENTERED)
        {
            mouseEntered(e);
        }
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
        super.processMouseMotionEvent(e);

        // Mouse dragged:
        if (e.getID() == MouseEvent.MOUSE_DRAGGED)
        {
            if (e.isShiftDown())
            {
                // Interval mode ...
                timeLineCursorX = -1;  // not needed while showing interval ...
                // The cursor triangle would overlap the selection, so it is hidden while
                // selecting.
                mouseEnd = getTimeUnitAt((int) e.getX());
                repaint();
            } else
            {
                // "Move time line" mode.
                int dragEnd = e.getX();
                // The view moves only once the drag covers more than one unit width, so small
                // jitters do not scroll. Dragging to the right gives a positive delta and moves
                // currentTime earlier, so the content follows the mouse.
                if (Math.abs(dragEnd - dragStart) > width[level])
                {
                    long su = getTimeUnitAt(dragStart);
                    long eu = getTimeUnitAt(dragEnd);
                    long delta = eu - su;
                    setCurrentTime(getCurrentTimeUnit() - delta);
                    // Reset so that the next step measures from here rather than from the press.
                    dragStart = dragEnd;
                }
                // The sheet also repaints the diagram, which has to follow the moved time line.
                if (sheet != null)
                {
                    sheet.repaintTimeLineAndDiagramPanel();
                } else
                {
                    repaint();
                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_DRAGGED)
        {
            mouseDragged(e);
        } else if (e.getID() == MouseEvent.MOUSE_MOVED)
        {
            mouseMoved(e);
        }
    }

    public void processKeyEvent(KeyEvent e)
    {
        // '+' and '-' are matched by key character, the arrows by key code.
        if (e.getID() == KeyEvent.KEY_PRESSED)
        {
            // '+' : zoom in
            // '-' : zoom out
            if (e.getKeyChar() == '+')
            {
                zoomIn();
                if (sheet != null)
                {
                    sheet.repaintTimeLineAndDiagramPanel();
                } else
                {
                    repaint();
                }
            } else if (e.getKeyChar() == '-')
            {
                zoomOut();
                if (sheet != null)
                {
                    sheet.repaintTimeLineAndDiagramPanel();
                } else
                {
                    repaint();
                }
            } // Left / Right arrow -> move by one (with shift: by half a page):
            else if (e.getKeyCode() == KeyEvent.VK_LEFT)
            {
                if (e.isShiftDown())
                {
                    // Shift moves by half the visible span, at least one unit.
                    long value = getCurrentTimeUnit();
                    long visible = getLastTimeUnit()
                                   - value;
                    long blockIncrement = Math.max(visible / 2, 1);
                    decTimeUnits(blockIncrement);
                } else
                {
                    // getCurrentTime returns the field itself, so dec changes currentTime in place
                    // before setCurrentTime clones it and updates the offset and listeners.
                    Calendar c = getCurrentTime();
                    dec(c);
                    setCurrentTime(c);
                }
            } else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
            {
                if (e.isShiftDown())
                {
                    long value = getCurrentTimeUnit();
                    long visible = getLastTimeUnit()
                                   - value;
                    long blockIncrement = Math.max(1, visible / 2);
                    incTimeUnits(blockIncrement);
                } else
                {
                    Calendar c = getCurrentTime();
                    inc(c);
                    setCurrentTime(c);
                }
            }
        }
    }

    public String getToolTipText(MouseEvent e)
    {
        if (e != null)
        {
            // For SIMPLE this is the day number; otherwise it is the formatted date.
            return getString(getTimeUnitAt(e.getX()), false);
        } else
        {
            return null;
        }
    }

    // When e.g. earliest, latest, first, last etc times change we must fire
    // a "ChangeEvent" ...
    private void timeLineChanged()
    {
        // Listeners run synchronously, in order of registration, and share one event. When this is
        // called from RealTimeThread, they run on that thread.
        if (clients != null)
        {
            ChangeEvent e = new ChangeEvent(this);
            int s = clients.size();
            for (int i = 0; i < s; i++)
            {
                ChangeListener l = (ChangeListener) clients.elementAt(i);
                l.stateChanged(e);
            }
        }
    }

    /**
     Adds an instance of <code>javax.swing.event.ChangeListener</code> to this
     component. If the <code>Vector</code> used for this does not exist, it
     is created. No checks for uniqueness are performed.

     @param listener the <code>ChangeListener</code> to be added
     @see #removeChangeListener
     @see javax.swing.event.ChangeListener
     */
    public void addChangeListener(final ChangeListener listener)
    {
        if (clients == null)
        {
            clients = new Vector(1);
        }
        // A listener added twice is notified twice.
        clients.addElement(listener);
    }

    /**
     Removes an instance of <code>javax.swing.event.ChangeListener</code>
     from this component. If the <code>Vector</code> used for this does not
     exist, nothing is done.

     @param listener the <code>ChangeListener</code> to be removed
     @see #addChangeListener
     @see javax.swing.event.ChangeListener
     */
    public void removeChangeListener(final ChangeListener listener)
    {
        if (clients != null)
        {
            clients.removeElement(listener);
        }
    }





    //
    // ======================================================= getting and setting values, text etc ...
    //

    /**
     Returns the unit increment, ie the number of units with which the
     time line should increase upon a "unit increment move".
     */
    public long getUnitIncrement()
    {
        // Worked number with tupd 24 and level MONTH: January 1 to February 1 is 744 units. Levels
        // finer than one unit yield 0 (e.g. SECOND with tupd 24), hence the minimum of 1.
        Calendar c = (Calendar) currentTime.clone();
        long su = getTimeUnit(c);
        inc(c);
        long eu = getTimeUnit(c);
        return Math.max(1, eu - su);
    }

    /**
     Returns the block increment, ie the number of units with which the
     time line should increase upon a "block increment move".
     */
    public long getBlockIncrement()
    {
        // Half the visible span, at least 1, matching shift-arrow moves and the scrollbar block
        // increment.
        long visible = getTimeUnit(lastTime)
                       - getTimeUnit(currentTime);
        return Math.max(visible / 2, 1);
    }

    /**
     Returns the minimum value for units.
     */
    public long getMinimum()
    {
        return getTimeUnit(earliestTime);
    }

    /**
     Returns the maximum value for units, ie the last visible unit.
     */
    public long getMaximum()
    {
        // This is the right edge of the visible area, not latestTime.
        return getTimeUnit(lastTime);
    }

    /**
     Returns the current value in units.
     */
    public long getValue()
    {
        return getTimeUnit(currentTime);
    }

    /**
     Returns the current number of visible units.
     */
    public long getVisible()
    {
        return getTimeUnit(lastTime) - getTimeUnit(currentTime);
    }

    /**
     Sets the time units per day.
     <p>
     @param tupd new time units per day.
     */
    public void setTimeUnitsPerDay(long tupd)
    {
        // Nothing is checked here. tupd must be between 1 and 86,400,000, or the division fails or
        // mpu becomes 0. Unit numbers held in fields such as the time range or the mouse selection
        // keep their values and now stand for other times.
        this.tupd = tupd;
        this.mpu = 86400000L / tupd;
        computeOffset();
        timeLineChanged();
    }

    /**
     Returns the time units per day.
     */
    public long getTimeUnitsPerDay()
    {
        return tupd;
    }

    /**
     Returns the current time range in terms of currently visible time units.
     */
    public DjtTimeRange getTimeRange()
    {
        // The visible span, from currentTime to lastTime.
        return new DjtTimeRange(getTimeUnit(currentTime),
                               getTimeUnit(lastTime));
    }

    /**
     Sets the time to be used as the "current time" for progress
     computations etc. This time may or may not be visible at the moment.
     <p>
     @param now the time to be shown as the "now" time.
     */
    public void setTimeNow(Calendar now)
    {
        // The Calendar is stored as given, not cloned, and getTimeUnit later clears its
        // millisecond field. No repaint is requested here; RealTimeThread repaints on its own.
        nowTime = now;
        timeLineChanged();
    }

    /**
     Sets the time unit to be used as the "current time" for progress
     computations etc. This time may or may not be visible at the moment.
     <p>
     @param nowUnit the time unit to be shown as the "now" time.
     @see #setTimeNow(Calendar)
     */
    public void setTimeNow(long nowUnit)
    {
        setTimeNow(getExactTime(nowUnit));
    }

    /**
     Returns the time currently shown as the "now" or "current time" in this
     time line.
     <p>
     @return the time to be shown as the "now" time.
     @see #setTimeNow(Calendar)
     */
    public Calendar getTimeNow()
    {
        return nowTime;
    }

    /**
     Returns the time unit currently shown as the "now" or "current time" in this
     time line.
     <p>
     @return the time to be shown as the "now" time.
     @see #setTimeNow(Calendar)
     */
    public long getTimeNowUnit()
    {
        return getTimeUnit(nowTime);
    }

    /**
     Returns the width in pixels given the provided time units.
     @param startUnit
     @param endUnit
     */
    public int getTimeIntervalWidth(long startUnit, long endUnit)
    {
        // The end unit is inclusive. With DAY width 16 and tupd 24, units 24 to 47 make up one
        // day, which is 16 pixels.
        return getTimeUnitEnd(endUnit) - getTimeUnitStart(startUnit);
    }

    /**
     Returns the x location of the beginning of the given time unit, clamped
     to the <code>int</code> range. The location may lie outside of the
     visible area.
     <p>
     @param timeUnit to get the x location for.
     @return the x location of the beginning of the given time unit.
     */
    public int getTimeUnitStart(long timeUnit)
    {
        // Maps a unit to a pixel position relative to the left edge. unit * mpu is the number of
        // milliseconds since startTime. offset is the number of milliseconds from startTime to
        // currentTime, so currentTime lands on x 0, and ppm scales everything else. Worked number:
        // tupd 24 gives mpu 3,600,000; with currentTime at unit 24 and ppm 1/5,400,000, unit 48
        // lands at (172,800,000 - 86,400,000) / 5,400,000 = 16. Before the first paint ppm is
        // still 0, so every unit maps to x 0.
        long millis = timeUnit * mpu - offset;
        long x = (long) (millis * ppm);
        int result;
        // The position is computed as a long and clamped rather than cast. A plain int cast of a
        // far-off unit would wrap around and could land on the visible side; a clamped value stays
        // off-screen on the correct side.
        if (x > Integer.MAX_VALUE)
        {
            // Very positive case:
            result = Integer.MAX_VALUE;
        } else if (x < Integer.MIN_VALUE)
        {
            // Very negative case:
            result = Integer.MIN_VALUE;
        } else
        {
            // x in "int" range
            result = (int) x;
        }
        return result;
    }

    /**
     Returns the x location of the beginning of the given time.

     @param c to get the x location for.
     @return the x location of the beginning of the given time.
     @see #getTimeUnitStart
     @see #getTimeUnitAt
     */
    public int getTimeStart(Calendar c)
    {
        return getTimeUnitStart(getTimeUnit(c));
    }

    /**
     Returns the x location of the end of the given time unit.
     <p>
     @param timeUnit to get the x location for.
     @return the x location of the end of the given time unit.
     @see #getTimeEnd
     @see #getTimeUnitAt
     */
    public int getTimeUnitEnd(long timeUnit)
    {
        // The end of a unit is the start of the next one, so adjacent units share a pixel
        // boundary.
        return getTimeUnitStart(timeUnit + 1);
    }

    /**
     Returns the x location of the end of the given time.

     @param c to get the x location for.
     @return the x location of the end of the given time.
     @see #getTimeUnitStart
     @see #getTimeUnitAt
     @see #getTimeUnitEnd
     */
    public int getTimeEnd(Calendar c)
    {
        return getTimeUnitEnd(getTimeUnit(c));
    }

    /**
     Returns the time unit corresponding to the given x location.
     @param x to get the time unit for.
     @return the time unit corresponding to the given x location.
     */
    public long getTimeUnitAt(int x)
    {
        // Inverse of getTimeUnitStart: x is turned back into milliseconds via ppm, divided into
        // units and added to the unit of currentTime.
        long currentUnit = getTimeUnit(currentTime);
        long millis = (long) (x / ppm);
        long tu = currentUnit + millis / mpu;
        // Correct last time unit: do NOT round down ...
        if (tu % tupd != 0)
        {
            // Worked number with tupd 24: a computed unit 30 becomes 31, while 48, a whole
            // multiple of tupd, stays as it is.
            tu += 1;
        }
        return tu;
    }

    /**
     Returns the time corresponding to the given x location, adjusted to
     the current level.
     <p>
     @param x to get the time for.
     @return the time corresponding to the given x location.
     @see #setCurrentTime(Calendar)
     @see #getTimeStart(Calendar)
     */
    public Calendar getTimeAt(int x)
    {
        return getTime(getTimeUnitAt(x));
    }

    /**
     Returns the exact time corresponding to the given x location, ie
     not adjusted to the current level.
     <p>
     @param x to get the time for.
     @return the time corresponding to the given x location.
     @see #getTime(long)
     @see #getTimeStart(Calendar)
     */
    public Calendar getExactTimeAt(int x)
    {
        return getExactTime(getTimeUnitAt(x));
    }

    /**
     Sets the <code>earliestTime</code> of this time line. If this time is after
     the <code>currentTime</code>, then <code>currentTime</code> is set to it
     as well.
     <p>
     @param c which has to be a valid time in the time line.
     @see #repaint
     */
    public void setEarliestTime(Calendar c)
    {
        earliestTime = (Calendar) c.clone();
        if (earliestTime.after(currentTime))
        {
            // setCurrentTime pulls currentTime along so the view does not start before the new
            // earliest time.
            setCurrentTime(c);
        }
        repaint();
        timeLineChanged();
    }

    /**
     Sets the <code>earliestTime</code> of this time line to the time
     indicated by the given <code>timeUnit</code>.
     <p>
     @param timeUnit which has to be a valid time in the time line.
     @see #repaint
     @see #setEarliestTime(Calendar)
     */
    public void setEarliestTime(long timeUnit)
    {
        setEarliestTime(getExactTime(timeUnit));
    }

    /**
     Returns the <code>earliestTime</code> of this time line.

     @return the <code>earliestTime</code> of this time line.
     @see #repaint
     */
    public Calendar getEarliestTime()
    {
        return earliestTime;
    }

    /**
     Returns the <code>earliestTime</code> in terms of time units of the time line.
     @see #getEarliestTime
     @see #repaint
     */
    public long getEarliestTimeUnit()
    {
        return getTimeUnit(getEarliestTime());
    }

    /**
     Sets the <code>startTime</code> of this time line. <code>earliestTime</code>,
     <code>currentTime</code> and <code>latestTime</code> get adjusted if the new
     <code>startTime</code> is after them.
     <p>
     @param c which has to be a valid time in the time line.
     @see #repaint
     */
    public void setStartTime(Calendar c)
    {
        // startTime is the origin of all unit numbers, so every unit value, stored ones included,
        // shifts when it changes.
        startTime = (Calendar) c.clone();
        if (startTime.after(earliestTime))
        {
            earliestTime = (Calendar) startTime.clone();
        }
        if (startTime.after(currentTime))
        {
            currentTime = (Calendar) startTime.clone();
            computeOffset();
        }
        if (startTime.after(latestTime))
        {
            latestTime = (Calendar) startTime.clone();
            // latestTime is placed one level unit after startTime so the range is not empty.
            inc(latestTime);
        }
        // Probably something changed in here ...
        updateScrollbar();
    }

    /**
     Returns the <code>startTime</code> of this time line, ie the time
     time units are counted from.

     @return the <code>startTime</code> of this time line.
     @see #repaint
     @see #setStartTime(Calendar)
     */
    public Calendar getStartTime()
    {
        return startTime;
    }

    /**
     Returns the <code>startTime</code> in terms of time units of the time line.
     @see #getEarliestTime
     @see #repaint
     */
    public long getStartTimeUnit()
    {
        return getTimeUnit(startTime);
    }

    /**
     Sets the <code>latestTime</code> of this time line. If the
     <code>currentTime</code> or the <code>earliestTime</code> is after this
     time, it is set to this time minus one <code>level</code> unit.
     <p>
     @param c which has to be a valid time in the time line.
     @see #repaint
     */
    public void setLatestTime(Calendar c)
    {
        latestTime = (Calendar) c.clone();
        // earliestTime and currentTime are kept one level unit before latestTime.
        if (earliestTime.after(latestTime))
        {
            earliestTime = (Calendar) latestTime.clone();
            dec(earliestTime);
        }
        if (currentTime.after(latestTime))
        {
            currentTime = (Calendar) latestTime.clone();
            dec(currentTime);
            computeOffset();
        }
        repaint();
        timeLineChanged();
    }

    /**
     Sets the <code>latestTime</code> of this time line to the time
     following the given <code>timeUnit</code>.
     <p>
     @param timeUnit which has to be a valid time in the time line.
     @see #repaint
     @see #setLatestTime(Calendar)
     */
    public void setLatestTime(long timeUnit)
    {
        // The unit after the given one is used so that the given unit itself lies before
        // latestTime. Worked number with tupd 24: unit 47 gives the time of unit 48.
        setLatestTime(getExactTime(timeUnit + 1));
    }

    /**
     Returns the <code>latestTime</code> of this time line.

     @return the <code>latestTime</code> of this time line.
     @see #repaint
     @see #setLatestTime(Calendar)
     */
    public Calendar getLatestTime()
    {
        return latestTime;
    }

    /**
     Returns the <code>latestTime</code> of this time line as a time unit of this
     time line.

     @return the <code>latestTime</code> of this time line in terms of time units.
     @see #repaint
     @see #setLatestTime(long)
     */
    public long getLatestTimeUnit()
    {
        return getTimeUnit(getLatestTime());
    }

    /**
     Returns the <code>lastTime</code> of this time line.
     <p>
     @return the <code>lastTime</code> of this time line.
     @see #repaint
     */
    public Calendar getLastTime()
    {
        return lastTime;
    }

    /**
     Returns the <code>lastTime</code> of this time line as a time unit.
     <p>
     @return the <code>lastTime</code> of this time line as a time unit.
     @see #repaint
     */
    public long getLastTimeUnit()
    {
        return getTimeUnit(lastTime);
    }

    /**
     Returns the <code>firstTime</code> of this time line.
     */
    public Calendar getFirstTime()
    {
        return firstTime;
    }

    /**
     Returns the <code>firstTime</code> of this time line as a time unit.
     */
    public long getFirstTimeUnit()
    {
        return getTimeUnit(firstTime);
    }

    /**
     Returns the <code>currentTime</code> of this time line.
     <p>
     @return the <code>currentTime</code> of this time line.
     @see #repaint
     @see #setCurrentTime(Calendar)
     */
    public Calendar getCurrentTime()
    {
        return currentTime;
    }

    /**
     Returns the <code>currentTime</code> of this time line as a time unit.
     <p>
     @return the <code>currentTime</code> of this time line as a time unit.
     @see #repaint
     @see #setCurrentTime(Calendar)
     */
    public long getCurrentTimeUnit()
    {
        return getTimeUnit(currentTime);
    }

    /**
     Returns the time unit (since the beginning of the time line) of the
     given date.
     */
    public long getTimeUnit(Date d)
    {
        // Only the millisecond value of the Date matters, so using a default-zone Calendar does
        // not change the result.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return getTimeUnit(c);
    }

    /**
     Returns the time unit (since the beginning of the time line) of the
     given date.
     */
    public long getTimeUnit(Calendar c)
    {
        // null maps to unit 0, which is startTime.
        if (c != null)
        {
            // This sets the millisecond field of the Calendar passed in to 0. The fields of this
            // class rely on that, and a Calendar handed in from outside, such as the one stored by
            // setTimeNow, is changed by it too.
            c.set(Calendar.MILLISECOND, 0);
            long millis = c.getTime().getTime()
                          - startTime.getTime().getTime();
            // Integer division truncates toward zero, so a time less than one unit before
            // startTime still yields unit 0. With tupd 24, 30 minutes before start gives
            // -1,800,000 / 3,600,000 = 0, while 90 minutes before gives -1.
            return millis / mpu;
        } else
        {
            // By default: return "start time" time unit -- since there is
            // no way we could determine the correct value in here ...
            return 0;
        }
    }

    /**
     Returns the time corresponding to the given time unit in the context
     of the current level.
     <p>
     @param timeUnit to compute the time for.
     @return the time corresponding to the given time unit in the context
     of the current level.
     */
    public Calendar getTime(long timeUnit)
    {
        return getTime(timeUnit, level);
    }

    /**
     Returns the time corresponding to the given time unit in the context
     of the given level.
     <p>
     @param timeUnit to compute the time for.
     @param level to use.
     @return the time corresponding to the given time unit in the context
     of the given level.
     */
    public Calendar getTime(long timeUnit, int level)
    {
        // The Calendar comes from Calendar.getInstance. It is therefore in the default time zone,
        // and the snapping in setTime uses that zone's day and month boundaries.
        Calendar c = Calendar.getInstance();
        setTime(c, timeUnit, level);
        return c;
    }

    // Sets "c" to the given time unit in the context of the current level.
    private void setTime(Calendar c, long timeUnit)
    {
        setTime(c, timeUnit, level);
    }

    /**
     This is a "local" version of <code>getTime</code> which takes a
     <code>Calendar</code> as the argument and an additional <code>level</code>.
     This allows us to reuse a <code>Calendar</code> instead of creating a
     new one for each time unit.
     @param c the Calendar to be used.
     @param timeUnit to compute the time for.
     @param level to use.
     @see #getExactTime
     */
    private void setTime(Calendar c, long timeUnit, int level)
    {
        // Calendar.set(year, month, day, hour, minute, second) leaves MILLISECOND untouched, so
        // that field is zeroed beforehand. The switch then snaps the time back to the start of the
        // unit on the given level. With tupd 24, startTime at midnight and level DAY, unit 50 (2
        // days 2 hours) becomes midnight of that day, which is unit 48.
        long millis = startTime.getTime().getTime()
                      + (long) ((double) timeUnit * mpu);
        Date d = new Date(millis);
        c.setTime(d);
        c.set(Calendar.MILLISECOND, 0);

        // Adjust the chosen fields:
        switch (level)
        {
            case YEAR:
                c.set(c.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                break;
            case MONTH:
                c.set(c.get(Calendar.YEAR),
                      c.get(Calendar.MONTH), 1, 0, 0, 0);
                break;
            case DAY:
                // No break !
            case SIMPLE:
                // No break
            case INTERFACE:
                c.set(c.get(Calendar.YEAR),
                      c.get(Calendar.MONTH),
                      c.get(Calendar.DAY_OF_MONTH),
                      0, 0, 0);
                break;
            case HOUR:
                c.set(c.get(Calendar.YEAR),
                      c.get(Calendar.MONTH),
                      c.get(Calendar.DAY_OF_MONTH),
                      c.get(Calendar.HOUR_OF_DAY),
                      0, 0);
                break;
            case MINUTE:
                c.set(c.get(Calendar.YEAR),
                      c.get(Calendar.MONTH),
                      c.get(Calendar.DAY_OF_MONTH),
                      c.get(Calendar.HOUR_OF_DAY),
                      c.get(Calendar.MINUTE),
                      0);
                break;
            case SECOND:
                c.set(c.get(Calendar.YEAR),
                      c.get(Calendar.MONTH),
                      c.get(Calendar.DAY_OF_MONTH),
                      c.get(Calendar.HOUR_OF_DAY),
                      c.get(Calendar.MINUTE),
                      c.get(Calendar.SECOND));
                break;
        }
    }

    /**
     Returns the time of the given time unit. This is different from
     <code>getTime</code> in such a way that exact times are returned, ie not
     adjusted to e.g. the beginning of the day.

     @param timeUnit to compute the <code>Calendar</code> for.
     @return the exact time of the given time unit.
     @see #getTime(long)
     @see #getTimeAt(int)
     @see #getExactTimeAt(int)
     @see #getTime(long, int)
     */
    public Calendar getExactTime(long timeUnit)
    {
        long millis = startTime.getTime().getTime()
                      + timeUnit * mpu;
        Calendar c = Calendar.getInstance();
        // Zeroing MILLISECOND removes the extra millisecond again unless the sum ends at .999 of a
        // second. In that case the time moves up to the next full second instead of being
        // truncated to the second before. Unlike getTime, the result is not snapped to the level.
        Date d = new Date(millis + 1);
        c.setTime(d);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     Sets the <code>currentTime</code> of this time line. The
     <code>earliestTime</code> and <code>latestTime</code> are extended
     if necessary.
     <p>
     @param c which has to be a valid time in the time line.
     @see #repaint
     @see #setCurrentTime(long)
     */
    public void setCurrentTime(Calendar c)
    {
        // Cloned so that a Calendar passed in, including the one returned by getCurrentTime, is
        // detached from the field.
        currentTime = (Calendar) c.clone();
        currentTime.set(Calendar.MILLISECOND, 0);
        // earliestTime and latestTime are widened to include the new current time; they are never
        // narrowed here.
        if (currentTime.before(earliestTime))
        {
            earliestTime = (Calendar) currentTime.clone();
        }
        if (currentTime.after(latestTime))
        {
            // Hopelessly out of range:
            latestTime = (Calendar) currentTime.clone();
        }
        computeOffset();
        repaint();
        timeLineChanged();
    }

    /**
     Sets the time unit as the <code>currentTime</code> of this time line.
     <p>
     @param timeUnit which has to be a valid time in the time line.
     @see #repaint
     @see #setCurrentTime(Calendar)
     */
    public void setCurrentTime(long timeUnit)
    {
        // getTime snaps to the start of the level unit, so currentTime lands on a unit boundary of
        // the current level.
        setCurrentTime(getTime(timeUnit));
    }

    /**
     Sets the <code>currentTime</code> of this time line to the current
     system time.

     @see Calendar#getInstance
     */
    public void setToSystemTime()
    {
        setCurrentTime(Calendar.getInstance());
    }

    /**
     Shows the interval given via the two time units, unless it is
     already visible.
     */
    public void makeVisible(long startUnit, long endUnit)
    {
        // "Visible" means between currentTime and the lastTime of the last paint.
        if (startUnit < getCurrentTimeUnit()
                || endUnit > getLastTimeUnit())
        {
            setTimeRange(startUnit, endUnit);
        }
    }

    /**
     Sets (shows) the time range given via the two time units. The level,
     width and current time are computed on the next paint.
     <p>
     @param startUnit of the time range.
     @param endUnit of the time range.
     */
    public void setTimeRange(long startUnit, long endUnit)
    {
        // Applied on the next paint, because the level and width it chooses depend on the
        // component width. Start and end may be given in either order.
        showTimeRange = true;
        this.timeRangeStart = Math.min(startUnit, endUnit);
        this.timeRangeEnd = Math.max(startUnit, endUnit);
        timeLineChanged();
        repaint();
    }

    /**
     Sets (shows) the time range given via the start and end times.
     <p>
     @param startTime of the time range.
     @param endTime of the time range.
     @see #setTimeRange(long, long)
     */
    public void setTimeRange(Calendar startTime, Calendar endTime)
    {
        setTimeRange(getTimeUnit(startTime),
                     getTimeUnit(endTime));
    }

    /**
     Switches real time monitoring on or off. While it is on, a daemon thread
     sets the "now" time to the system time every <code>delay</code>
     milliseconds and repaints if the marker moved.

     @param b set to <code>true</code> if real-time monitoring has to be
     on. Set to <code>false</code> otherwise.
     @param delay in milliseconds that get waited between two updates.
     */
    public void setRealTimeMonitoring(boolean b,
                                      int delay)
    {
        this.realTimeMonitoring = b;
        if (b)
        {
            // Each call with true starts a new thread; false stops the thread held in
            // realTimeThread.
            realTimeThread = new RealTimeThread(delay);
            Thread thread = new Thread(realTimeThread, "DJT - RealTimeThread");
            // A daemon thread, so a running monitor does not keep the JVM alive. It runs at
            // minimum priority since it only moves a marker.
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } else if (realTimeThread != null)
        {
            // The flag is read once per loop, so the thread ends after its current sleep, up to
            // delay milliseconds later.
            realTimeThread.stopThread();
        }
    }

    class RealTimeThread implements Runnable
    {
        int delay;
        boolean stopped = false;

        public RealTimeThread(int delay)
        {
            this.delay = delay;
        }

        public void stopThread()
        {
            stopped = true;
        }

        public void run()
        {
            while (!stopped)
            {

                // Runs off the Event Dispatch Thread. The marker position is compared in pixels so
                // that repaints happen only when it actually moves by a pixel. setTimeNow still
                // notifies the listeners on every cycle.
                int oldX = getTimeUnitStart(getTimeNowUnit());
                setTimeNow(Calendar.getInstance());
                int newX = getTimeUnitStart(getTimeNowUnit());

                if (oldX != newX)
                {
                    repaint();
                    if (sheet != null)
                    {
                        sheet.getDiagramPanel().repaint();
                    }
                }

                try
                {
                    Thread.sleep(delay);
                } catch (InterruptedException ex)
                {
                    // An interrupt only cuts the current sleep short; the loop ends only through
                    // stopThread.
                    System.err.println(ex);
                }
            }
        }
    }

    /**
     Returns whether real time monitoring is on or not.

     @see #setRealTimeMonitoring
     */
    public boolean isRealTimeMonitoring()
    {
        return realTimeMonitoring;
    }

    /**
     Computes the offset by computing the difference (in milliseconds) between the
     <code>currentTime</code> and the <code>startTime</code>.
     */
    private void computeOffset()
    {
        // Must be called after every in-place change to currentTime or startTime. getTimeUnitStart
        // subtracts this value so that currentTime lies at x 0.
        offset = currentTime.getTime().getTime()
                 - startTime.getTime().getTime();
    }








    //
    // ======================================================= setting parameter(s) of this time line
    //

    /**
     Sets the colour used to represent the weekends.
     */
    public void setWeekendColor(Color c)
    {
        weekendColor = c;
    }

    /**
     Returns the colour used to represent the weekends.
     */
    public Color getWeekendColor()
    {
        return weekendColor;
    }

    /**
     Sets the colour used to draw the lines separating the units of the time line.
     */
    public void setLineColor(Color c)
    {
        lineColor = c;
    }

    /**
     Returns the colour used to draw the lines separating the units of the time line.
     */
    public Color getLineColor()
    {
        return lineColor;
    }

    /**
     Sets the width of the given level to <code>current</code> pixels given the
     provided minimum and maximum width.
     <p>
     @param level to set the width for.
     @param minimum to have on the given level.
     @param current width to set.
     @param maximum to have on the given level.
     */
    public void setWidth(int level, int minimum, int current, int maximum)
    {
        // An unknown level is ignored, and the three values are not checked against each other.
        if (level >= YEAR
                && level <= INTERFACE)
        {
            this.width[level] = current;
            this.minWidth[level] = minimum;
            this.maxWidth[level] = maximum;
        }
    }

    /**
     Returns the number of pixels used to depict one unit on the given level.
     <p>
     @see #getMinWidth
     @see #getMaxWidth
     */
    public int getWidth(int level)
    {
        if (level >= YEAR
                && level <= INTERFACE)
        {
            return width[level];
        } else
        {
            return -1;
        }
    }

    /**
     Returns the minimum number of pixels used to depict the given level.
     <p>
     @see #getMaxWidth
     @see #getWidth
     */
    public int getMinWidth(int level)
    {
        if (level >= YEAR
                && level <= INTERFACE)
        {
            return minWidth[level];
        } else
        {
            return -1;
        }
    }

    /**
     Returns the maximum number of pixels used to depict the given level.
     <p>
     @see #getMinWidth
     @see #getWidth
     */
    public int getMaxWidth(int level)
    {
        if (level >= YEAR
                && level <= INTERFACE)
        {
            return maxWidth[level];
        } else
        {
            return -1;
        }
    }



    //
    // ======================================================= editing / setting of "values" etc ...
    //

    /**
     Moves the current time forward by one unit of the current level.
     */
    public void inc()
    {
        // Changes currentTime in place by one unit of the level. Unlike setCurrentTime, this
        // neither extends earliestTime and latestTime nor requests a repaint.
        inc(currentTime);
        computeOffset();
        timeLineChanged();
    }

    /**
     Moves the current time forward by the given number of units of the
     current level.
     */
    public void inc(int value)
    {
        inc(currentTime, value);
        computeOffset();
        timeLineChanged();
    }

    /**
     Moves the current time to a new time computed by adding the given
     number of time units to the current time.
     */
    public void incTimeUnits(long nrOfUnits)
    {
        long units = getTimeUnit(currentTime);
        // The result is snapped to the level by getTime, so adding fewer units than one level unit
        // can leave currentTime where it was. Worked number with tupd 24, startTime at midnight
        // and level DAY: unit 48 plus 10 is 58, which snaps back to 48.
        setCurrentTime(getTime(units + nrOfUnits));
    }

    // Helper:
    private void inc(Calendar c)
    {
        inc(c, 1);
    }

    // Cf. above:
    private void inc(Calendar c, int value)
    {
        inc(c, value, level);
    }

    // Cf. above
    private void inc(Calendar c, int value, int level)
    {
        // Calendar arithmetic, so MONTH and YEAR steps vary in length when counted in units. An
        // unknown level leaves c unchanged.
        switch (level)
        {
            case YEAR:
                c.add(Calendar.YEAR, value);
                break;
            case MONTH:
                c.add(Calendar.MONTH, value);
                break;
            case DAY:
                // No break !
            case SIMPLE:
                // No break
            case INTERFACE:
                c.add(Calendar.DAY_OF_MONTH, value);
                break;
            case HOUR:
                c.add(Calendar.HOUR_OF_DAY, value);
                break;
            case MINUTE:
                c.add(Calendar.MINUTE, value);
                break;
            case SECOND:
                c.add(Calendar.SECOND, value);
                break;
        }
    }

    /**
     Moves the current time back by one unit of the current level.
     */
    public void dec()
    {
        dec(currentTime);
        computeOffset();
        timeLineChanged();
    }

    /**
     Moves the current time back by the given number of units of the
     current level.
     */
    public void dec(int value)
    {
        dec(currentTime, value);
        computeOffset();
        timeLineChanged();
    }

    /**
     Moves the current time to a new time computed by subtracting the given
     number of time units from the current time.
     */
    public void decTimeUnits(long nrOfUnits)
    {
        long units = getTimeUnit(currentTime);
        setCurrentTime(getTime(units - nrOfUnits));
    }

    // Helper
    private void dec(Calendar c)
    {
        dec(c, 1);
    }

    // Cf. above
    private void dec(Calendar c, int value)
    {
        // Mirror of inc, always on the current level.
        switch (level)
        {
            case YEAR:
                c.add(Calendar.YEAR, -value);
                break;
            case MONTH:
                c.add(Calendar.MONTH, -value);
                break;
            case DAY:
                c.add(Calendar.DAY_OF_MONTH, -value);
                break;
            case SIMPLE:
            case INTERFACE:
                c.add(Calendar.DAY_OF_MONTH, -value);
                break;
            case HOUR:
                c.add(Calendar.HOUR_OF_DAY, -value);
                break;
            case MINUTE:
                c.add(Calendar.MINUTE, -value);
                break;
            case SECOND:
                c.add(Calendar.SECOND, -value);
                break;
        }
    }






    //
    // ======================================================= "misc" methods: editing / setting of "values" etc ...
    //

    /**
     Sets a new popup menu for this component to the given
     <code>javax.swing.JPopupMenu</code>.
     <p>
     @see #getPopupMenu
     */
    public void setPopupMenu(JPopupMenu menu)
    {
        popup = menu;
    }

    /**
     Returns the currently used popup menu for this component.
     <p>
     @see #setPopupMenu
     */
    public JPopupMenu getPopupMenu()
    {
        return popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Commands are the localized menu texts, compared one by one.
        String cmd = e.getActionCommand();

        // Basic functions / commands:
        if (cmd.equals(DjtSystem.getString("TIME_LINE_ZOOM_IN")))
        {
            zoomIn();
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_ZOOM_OUT")))
        {
            zoomOut();
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_SHOW_BOOKMARKS")))
        {
            showBookmarks(true);
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_HIDE_BOOKMARKS")))
        {
            showBookmarks(false);
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_YEAR")))
        {
            setLevel(YEAR);
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_MONTH")))
        {
            setLevel(MONTH);
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_DAY")))
        {
            setLevel(DAY);
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_HOUR")))
        {
            setLevel(HOUR);
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_MINUTE")))
        {
            setLevel(MINUTE);
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_SECOND")))
        {
            setLevel(SECOND);
        }
        if (cmd.equals(DjtSystem.getString("TIME_LINE_SIMPLE")))
        {
            setLevel(SIMPLE);
        }

        // Time line interface(s):
        if (tlif != null)
        {
            int s = tlif.size();
            for (int i = 0; i < s; i++)
            {
                DjtTimeLineInterface ti =
                        (DjtTimeLineInterface) tlif.elementAt(i);
                // Interface names are checked after the built-in texts, so a name equal to one of
                // those texts triggers both actions.
                if (ti.getTimeLineInterfaceName() != null
                        && ti.getTimeLineInterfaceName().equals(cmd))
                {
                    timeLineInterface = ti;
                    setLevel(INTERFACE);
                    return;
                }
            }
        }
    }

    /**
     Shows (if true) or hides (if false) the inspector of this time line. In case
     there is not yet one, it is generated.
     */
    public void showInspector(boolean b)
    {
        if (b)
        {
            // The inspector is created on first use.
            getTimeLineInspector().show();
        } else
        {
            getTimeLineInspector().setVisible(false);
        }
    }

    /**
     Returns the inspector, possibly creating one.
     */
    public DjtTimeLineInspector getTimeLineInspector()
    {
        if (inspector == null)
        {
            inspector = new DjtTimeLineInspector(this);
        }

        return inspector;
    }

    /**
     Sets the inspector of this time line, replacing the old one if any.
     */
    public void setTimeLineInspector(DjtTimeLineInspector tli)
    {
        inspector = tli;
    }

    /**
     Switches to the time line interface with the given name, if one has
     been added.

     @see DjtTimeLineInterface
     */
    public void showInterface(String name)
    {
        // An unknown name is ignored.
        if (tlif != null)
        {
            int s = tlif.size();
            for (int i = 0; i < s; i++)
            {
                DjtTimeLineInterface ti =
                        (DjtTimeLineInterface) tlif.elementAt(i);
                if (ti.getTimeLineInterfaceName() != null
                        && ti.getTimeLineInterfaceName().equals(name))
                {
                    timeLineInterface = ti;
                    setLevel(INTERFACE);
                    return;
                }
            }
        }
    }

    /**
     Sets the current time line level according to the constants in this class.

     @param level to set. Must be one of the level constants of this class.
     @see #repaint
     */
    public void setLevel(int level)
    {
        // For the same level nothing happens, not even the range check. Level 7 needs
        // timeLineInterface set first because drawInterface uses it; showInterface and
        // actionPerformed set it before calling here.
        if (this.level != level)
        {
            if (level < YEAR
                    || level > INTERFACE)
            {
                throw new IllegalArgumentException("DjtTimeLine:setLevel:"
                        + "unknown level!");
            }

            this.level = level;
            repaint();
            timeLineChanged();
        }
    }

    /**
     Sets the level according to the given localized <code>String</code>.
     <p>
     @param levelString to set.
     @see #setLevel
     */
    public void setLevel(String levelString)
    {
        // The array index equals the level constant, so only YEAR to SIMPLE can be chosen by text.
        // Unknown text is ignored.
        String[] str = getLevelStrings();
        if (str != null)
        {
            for (int i = 0, length = str.length; i < length; i++)
            {
                if (str[i].equals(levelString))
                {
                    setLevel(i);
                    return;
                }
            }
        }
    }

    /**
     Returns the current time line level.

     @return current level, one of the level constants of this class.
     @see #repaint
     */
    public int getLevel()
    {
        return level;
    }

    /**
     Returns the current time line level as a localized <code>String</code>.

     @return the level as a localized <code>String</code>.
     @see #getLevel
     @see #getLevelString(int)
     */
    public String getLevelString()
    {
        return getLevelString(level);
    }

    /**
     Returns the given <code>level</code> as a localized <code>String</code>.

     @param level the level to return the <code>String</code> for.
     @return the corresponding level as a localized <code>String</code>.
     @see #getLevel
     */
    public String getLevelString(int level)
    {
        switch (level)
        {
            case YEAR:
                return DjtSystem.getString("TIME_LINE_YEAR");
            case MONTH:
                return DjtSystem.getString("TIME_LINE_MONTH");
            case DAY:
                return DjtSystem.getString("TIME_LINE_DAY");
            case HOUR:
                return DjtSystem.getString("TIME_LINE_HOUR");
            case MINUTE:
                return DjtSystem.getString("TIME_LINE_MINUTE");
            case SECOND:
                return DjtSystem.getString("TIME_LINE_SECOND");
            case SIMPLE:
                return DjtSystem.getString("TIME_LINE_SIMPLE");
            default:
                return DjtSystem.getString("TIME_LINE_INTERFACE");
        }
    }

    public static String[] getLevelStrings()
    {
        // The order must match the level constants, because setLevel(String) uses the index as the
        // level.
        String[] str = new String[7];
        str[0] = DjtSystem.getString("TIME_LINE_YEAR");
        str[1] = DjtSystem.getString("TIME_LINE_MONTH");
        str[2] = DjtSystem.getString("TIME_LINE_DAY");
        str[3] = DjtSystem.getString("TIME_LINE_HOUR");
        str[4] = DjtSystem.getString("TIME_LINE_MINUTE");
        str[5] = DjtSystem.getString("TIME_LINE_SECOND");
        str[6] = DjtSystem.getString("TIME_LINE_SIMPLE");
        return str;
    }

    /**
     Switches to the next finer level. Nothing is done unless the level is
     between <code>YEAR</code> and <code>MINUTE</code>.

     @see #repaint
     */
    public void nextLevel()
    {
        if (level >= YEAR
                && level < SECOND)
        {
            setLevel(level + 1);
        }
    }

    /**
     Switches to the next coarser level. Nothing is done unless the level is
     between <code>MONTH</code> and <code>SECOND</code>.

     @see #repaint
     */
    public void previousLevel()
    {
        if (level > YEAR
                && level <= SECOND)
        {
            setLevel(level - 1);
        }
    }

    /**
     Sets the current grid level according to the level constants in this
     class, or unsets it if invoked with -1. Other values are ignored.
     */
    public void setGridLevel(int gridLevel)
    {
        // -1 unsets the grid level; any other value outside the level range is ignored.
        if (gridLevel >= YEAR
                && gridLevel <= INTERFACE)
        {
            this.gridLevel = gridLevel;
        } else if (gridLevel == -1)
        {
            this.gridLevel = -1;
        }
    }

    /**
     Returns the current grid level or -1 if none.
     */
    public int getGridLevel()
    {
        return gridLevel;
    }

    /**
     Returns an x location adjusted to the current grid level. Note that
     this method does nothing if no grid level is set. If a grid level
     is set, the <code>roundUp</code> parameter is evaluated as follows:
     - true: round up to the next grid.
     - false: simply round to the previous grid.
     */
    public int getGridAdjustedLocation(int x, boolean roundUp)
    {
        if (gridLevel != -1)
        {
            // Converts x to a unit, snaps it to the start of the grid level unit and converts
            // back. With a DAY grid, any x within a day returns that day's left edge, or with
            // roundUp the left edge of the next day.
            long unit = getTimeUnitAt(x);
            Calendar c = getTime(unit, gridLevel);
            if (roundUp)
            {
                inc(c, 1, gridLevel);
            }
            return getTimeStart(c);
        } else
        {
            return x;
        }
    }

    /**
     Returns an x location adjusted to the current grid level. Note that
     this method does nothing if no grid level is set.
     */
    public int getGridAdjustedLocation(int x)
    {
        return getGridAdjustedLocation(x, false);
    }

    /**
     Zooms in on the time line by a factor of 1.5.
     */
    public void zoomIn()
    {
        zoomIn(1.5);
    }

    /**
     Zooms in on the time line by the given factor. If the maximum width of
     the level is reached, a finer level is chosen where possible.
     In case the <code>level</code> is <code>SIMPLE</code> or <code>INTERFACE</code>
     only the width between two units is changed.

     @see #repaint
     */
    public void zoomIn(double factor)
    {
        // The status is reset first so that a limit warning from an earlier zoom does not stay on
        // display.
        setStatus(DjtSystem.getString("OK"));

        if (width != null)
        {
            switch (level)
            {
                case DAY:
                    // No break!
                case MONTH:
                    // No break
                case YEAR:
                    // No break
                case HOUR:
                    // No break
                case MINUTE:
                    // No break
                case SECOND:
                    // Notice the simple boundary check if we did a little bit to much:
                    if (width[level] * factor < maxWidth[level])
                    {
                        // Worked number with factor 1.5 on DAY (maximum 96): width 16 grows to 24,
                        // 36, 54 and 81. The next step, 121.5, is not below 96, so the level
                        // changes instead.
                        width[level] = (int) (width[level] * factor);
                        timeLineChanged();
                    } else
                    {
                        if (level != SECOND)
                        {
                            // The next finer level starts at its minimum width, and the recursive
                            // call then zooms once on that level; from DAY to HOUR that is 4 * 1.5
                            // = 6. The recursion ends at SECOND, which only reports the limit.
                            width[level + 1] = minWidth[level + 1];
                            setLevel(getLevel() + 1);
                            zoomIn(factor);
                        } else
                        {
                            setStatus(DjtSystem.getString("TIME_LINE_MAX_ZOOM_IN"), true);
                        }
                    }
                    break;

                default:
                    // SIMPLE and INTERFACE:
                    if (width[level] < 500)
                    {
                        // SIMPLE and INTERFACE have no finer level, so their width is only clamped
                        // to between 2 and 500 pixels.
                        width[level] = Math.max(2, Math.min((int) (width[level] * factor), 500)); // Don't zoom too much ...
                        timeLineChanged();
                    } else
                    {
                        setStatus(DjtSystem.getString("TIME_LINE_MAX_ZOOM_IN"), true);
                    }
                    break;
            }
        }
    }

    /**
     Zooms out of the time line by a factor of 1.5.
     */
    public void zoomOut()
    {
        zoomOut(1.5);
    }

    /**
     Zooms out of the time line by the given factor. If the minimum width of
     the level is reached, a coarser level is chosen where possible.
     */
    public void zoomOut(double factor)
    {
        setStatus(DjtSystem.getString("OK"));

        if (width != null)
        {
            switch (level)
            {
                case DAY:
                    // No break!
                case MONTH:
                    // No break
                case YEAR:
                    // No break
                case HOUR:
                    // No break
                case MINUTE:
                    // No break
                case SECOND:
                    // Notice the simple boundary check if we did a little bit to much:
                    if ((double) width[level] / factor > minWidth[level])
                    {
                        // Worked number with factor 1.5 on DAY (minimum 9): 16 shrinks to 10. Then
                        // 10 / 1.5 is not above 9, so MONTH is started at its maximum of 279 and
                        // the recursive call shrinks it to 186.
                        width[level] = (int) ((double) width[level] / factor);
                    } // Switch level or done?
                    else
                    {
                        if (level != YEAR)
                        {
                            width[level - 1] = maxWidth[level - 1];
                            setLevel(getLevel() - 1);
                            zoomOut(factor);
                        } else
                        {
                            setStatus(DjtSystem.getString("TIME_LINE_MAX_ZOOM_OUT"), true);
                        }
                    }
                    break;

                // Only SIMPLE and INTERFACE reach this branch; their width shrinks down to 1
                // pixel.
                default:
                    // There is no level change here; SIMPLE and INTERFACE
                    // may shrink down to one pixel.
                    if (level == SIMPLE
                            || level == INTERFACE)
                    {
                        if (width[level] == 1)
                        {
                            setStatus(DjtSystem.getString("TIME_LINE_MAX_ZOOM_OUT"), true);
                        } else
                        {
                            width[level] = Math.max(1, (int) (width[level] / factor));
                        }
                    } // Normal:
                    else if (width[level] == minWidth[level])
                    {
                        setStatus(DjtSystem.getString("TIME_LINE_MAX_ZOOM_OUT"), true);
                    } else
                    {
                        width[level] = Math.max((int) (width[level] / factor), minWidth[level]);
                    }
                    break;
            }
            // This runs in every recursive call, so a zoom that passes through several levels
            // notifies the listeners once per level.
            timeLineChanged();
        }
    }

    /**
     Returns the preferred size of this component. The width is fixed
     at 200 pixels; while bookmarks are shown, half of "height" is added
     to the height for the bookmarks area.

     @see #showEvents
     @see #showActivities
     @see #setEvents
     @see #setActivities
     */
    public Dimension getPreferredSize()
    {
        // The same Dimension object is returned and overwritten on every call, so callers never
        // get an independent copy. With height 40 and bookmarks shown, the preferred height is 60.
        int w = 200;
        int h = height;
        if (showEvents
                || showActivities)
        {
            h += height / 2;
        }
        preferredSize.width = w;
        preferredSize.height = h;
        return preferredSize;
    }

    /**
     Sets the height used for the preferred size.

     @see #getPreferredSize
     */
    public void setHeight(int h)
    {
        height = h;
    }

    /**
     Returns the <code>limits</code> used in the time line. These "limits"
     can be used for e.g. snap-to stuff etc ...
     */
    public int[] getLimits()
    {
        // Returns the internal array. Valid entries end at the first Integer.MIN_VALUE, the
        // contents are rewritten on each paint, and drawHours may replace the array, so a kept
        // reference can go stale.
        return limits;
    }

    /**
     Returns the horizontal positions of the weekends depending of the current level and
     start and end times etc ...
     */
    public int[] getWeekends()
    {
        // Same contract as getLimits: terminated by Integer.MIN_VALUE and rewritten on each paint.
        // The entries are year boundaries on MONTH, week starts on DAY and day boundaries on HOUR.
        return weekends;
    }

    /**
     Shows or hides the marker of the "now" time.
     */
    public void showTimeNow(boolean show)
    {
        showTimeNow = show;
    }

    /**
     Returns the width in pixels between the earliest and latest
     time of this time line plus some extra space.
     */
    public int getStartToEndWidth()
    {
        // Uses the scale of the last paint. The extra 150 pixels leave room for name fields.
        return getTimeIntervalWidth(getEarliestTimeUnit(),
                                    getLatestTimeUnit()
        ) + 150; // Length of name fields etc ...
    }

    /**
     Paints the time component.
     */
    public void paintComponent(Graphics g)
    {
        paintComponent(g, false);
    }

    /**
     Prints the time component from the earliest time onwards.
     */
    public void printComponent(Graphics g)
    {
        paintComponent(g, true);
    }

    private void paintComponent(Graphics g, boolean printing)
    {
        // Shared by painting and printing. When printing, the width spans earliestTime to
        // latestTime instead of the component width.
        int w = getWidth();
        int h = getHeight();

        // When printing, use the width from earliest to latest time:
        if (printing)
        {
            w = getStartToEndWidth();
        }

        // A requested time range is applied here since then we know the width.
        if (showTimeRange)
        {
            // A pending range from setTimeRange is applied before drawing, because the level,
            // width and currentTime it sets depend on the width, which is only known here. The
            // flag is then cleared so the range applies once.
            computeTimeRange(w);
            showTimeRange = false;
        }

        // Set the width of the time line to the width of this component:
        timeLineWidth = w;

        // Used colour for tick marks:
        if (dark == null)
        {
            // Computed once from the background at the first paint and reused afterwards.
            dark = getBackground().darker();
        }

        // Set the font:
        if (g.getFont() != getFont()
                || fm == null)
        {
            // Font metrics are cached and fetched again only when the Graphics font is not the
            // component's font object.
            g.setFont(getFont());
            fm = g.getFontMetrics();
        }


        if (g != null
                && fm != null)
        {
            ascent = fm.getAscent();
            fontHeight = fm.getHeight();
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);

            // mouseStart is Long.MAX_VALUE whenever no shift selection is in progress.
            if (mouseStart != Long.MAX_VALUE)
            {
                drawMouseSelection(g, h);
            }

            // Draw time and compute layout:
            if (!showEvents
                    && !showActivities)
            {
                // With bookmarks shown, the lower half of height is reserved for them and the
                // scale gets the rest.
                drawTime(g, w, h, printing);
            } else
            {
                drawTime(g, w, h - height / 2, printing);
            }

            // update translation:
            long m1 = firstTime.getTime().getTime();
            long m2 = lastTime.getTime().getTime();
            // The order matters here. drawTime has just set firstTime to the first drawn unit,
            // lastTime to the time after the last drawn unit, and lastX to the drawn pixel width,
            // so these two ratios give the average scale of what was drawn. Worked number: DAY
            // width 16 on 800 pixels draws 50 days, 4,320,000,000 ms over 800 pixels, so mpp is
            // 5,400,000 (90 minutes per pixel) and ppm is its inverse. On MONTH level the months
            // are drawn with different widths, so the scale is an average over them.
            mpp = (double) (m2 - m1) / lastX; // millis per pixel
            ppm = (double) lastX / (m2 - m1); // pixel per millis
            // adjustLastTime needs the new mpp. It replaces the lastTime that drawTime set with
            // currentTime plus the full width in milliseconds. lastX then stays at the component
            // width until the next drawTime sets it again.
            adjustLastTime();
            lastX = w;

            // Current time:
            if (showTimeNow)
            {
                if (!showEvents
                        && !showActivities)
                {
                    drawTimeNowMarker(g, w, h);
                } else
                {
                    drawTimeNowMarker(g, w, h - height / 2);
                }
            }

            // Bookmarks:
            if (showEvents
                    || showActivities)
            {
                drawEvents(g, 0, h - height / 2, w, height / 2);
            }

            // Do not forget to update the scrollbar (if necessary) in conjunction
            // with the new values.
            if (scrollbarUpdateNeeded)
            {
                // Done after drawing because the scrollbar values depend on lastTime, which was
                // just recomputed.
                updateScrollbar();
            } else
            {
                // Reset (to "true") for next update ...
                scrollbarUpdateNeeded = true;
            }
        }
    }

    private void computeTimeRange(int w)
    {
        // Try the levels from SECOND up to YEAR and take the finest level on
        // which the time range fits into the given width.
        long delta = Math.max(1, (timeRangeEnd - timeRangeStart)); // Note that this can be long
        // Tries SECOND up to YEAR and keeps the finest level whose capacity at its minimum unit
        // width holds the range. Months count as 31 days and years as 365. The level is then
        // assigned directly rather than via setLevel, so no repaint is requested and no listener
        // is notified from inside paint. currentTime is moved to the start of the level unit
        // containing the range start. Worked number with tupd 24, w 800 and a range of 100 units:
        // SECOND holds 200 seconds, which is 0 units; MINUTE holds 200 minutes, 3 units; HOUR
        // holds 200 hours, 200 units, so HOUR is chosen. About 100 hours are needed, giving
        // min(240, 800 / 100) = 8 pixels per hour. A range too long even for YEAR leaves the
        // level, width and currentTime unchanged.
        for (int i = SECOND; i >= YEAR; i--)
        {
            // "tupd" is the number of time units per day, so we compute the
            // time units per second and from there the visible time units on
            // this level.
            int levelWidth = minWidth[i]; // Integer ...
            // The number of units of level i that fit at its minimum width, e.g. 800 / 4 = 200 on
            // HOUR.
            long nrOfLevelUnits = w / levelWidth; // Long ...
            double timeUnitsPerSecond = (double) tupd / 86400.0;
            // "visible" in current unit level:
            long visibleTimeUnits = -1; // Just to make sure we do not use bad data ...
            switch (i)
            {
                // Cast to a long AFTER computing the value.
                case YEAR:
                    visibleTimeUnits =
                            (long) (timeUnitsPerSecond
                                    * nrOfLevelUnits // Years in this level
                                    * 60.0 // Seconds per minute
                                    * 60.0 // Minutes per hour
                                    * 24.0 // Hours per day
                                    * 365.0); // Days per year
                    break;
                case MONTH:
                    visibleTimeUnits =
                            (long) (timeUnitsPerSecond
                                    * nrOfLevelUnits // Months in this level
                                    * 60.0 // Seconds per minute
                                    * 60.0 // Minutes per hour
                                    * 24.0 // Hours per day
                                    * 31.0); // Days per month
                    break;
                case DAY:
                    visibleTimeUnits =
                            (long) (timeUnitsPerSecond
                                    * nrOfLevelUnits // Days in this level
                                    * 60.0 // Seconds per minute
                                    * 60.0 // Minutes per hour
                                    * 24.0); // Hours per day
                    break;
                case HOUR:
                    visibleTimeUnits =
                            (long) (timeUnitsPerSecond
                                    * nrOfLevelUnits // Hours in this level
                                    * 60.0 // Seconds per minute
                                    * 60.0); // Minutes per hour
                    break;
                case MINUTE:
                    visibleTimeUnits =
                            (long) (timeUnitsPerSecond
                                    * nrOfLevelUnits // Minutes in this level
                                    * 60.0); // Seconds per minute
                    break;
                case SECOND:
                    visibleTimeUnits =
                            (long) (timeUnitsPerSecond
                                    * nrOfLevelUnits); // Seconds in this level
                    break;
            }
            // Can the given time-range fit?
            if (visibleTimeUnits < delta)
            {
                // No, so go to the next coarser level and try again:
                continue;
            } else
            {
                // -> Yes:
                level = i;

                // Number of level units needed to hold the delta:
                long nrOfLevelUnitsNeeded = 1;
                switch (i)
                {
                    case YEAR:
                        nrOfLevelUnitsNeeded = (long) (delta
                                                       / (timeUnitsPerSecond
                                                          * 60.0
                                                          * 60.0
                                                          * 24.0
                                                          * 365.0));
                        break;
                    case MONTH:
                        nrOfLevelUnitsNeeded = (long) (delta
                                                       / (timeUnitsPerSecond
                                                          * 60.0
                                                          * 60.0
                                                          * 24.0
                                                          * 31.0));
                        break;
                    case DAY:
                        nrOfLevelUnitsNeeded = (long) (delta
                                                       / (timeUnitsPerSecond
                                                          * 60.0
                                                          * 60.0
                                                          * 24.0));
                        break;
                    case HOUR:
                        nrOfLevelUnitsNeeded = (long) (delta
                                                       / (timeUnitsPerSecond
                                                          * 60.0
                                                          * 60.0));
                        break;
                    case MINUTE:
                        nrOfLevelUnitsNeeded = (long) (delta
                                                       / (timeUnitsPerSecond
                                                          * 60.0));
                        break;
                    case SECOND:
                        nrOfLevelUnitsNeeded = (long) (delta
                                                       /
                                                       timeUnitsPerSecond);
                        break;
                }

                // Spread the range over the width, but not beyond the
                // maximum width of the level:
                width[level] =
                        Math.min(maxWidth[level],
                                 (int) (w / Math.max(
                                         1, nrOfLevelUnitsNeeded)));

                // Start the visible area at the start of the range:
                currentTime = getTime(timeRangeStart);
                break;
            }
        }

        // Recomputed on every path because currentTime may have been replaced above.
        computeOffset();
    }

    private void drawEvents(Graphics g,
                            int x,
                            int y,
                            int w,
                            int h)
    {
        // firstTime and lastTime come from the drawTime call of this same paint. Activities are
        // drawn before events so that event labels end up on top.
        long su = getFirstTimeUnit();
        long eu = getLastTimeUnit();

        // Draw activities:
        if (showActivities
                && activities != null)
        {
            // Both lists must stay sorted ascending by time unit. The search finds where drawing
            // starts, and the loops stop at the first entry beyond eu.
            int index = getFirstVisibleActivityIndex(su, eu);
            visibleActivities = new Vector(3);
            int s = activities.size();
            for (int i = index; i < s; i++)
            {
                DjtTimeLineActivity tla =
                        (DjtTimeLineActivity) activities.elementAt(i);
                long timeUnit = tla.getTimeUnitA();

                // Quit
                if (timeUnit > eu)
                {
                    break;
                }

                // Compute, never forget impact of last unit ...
                int myX = getTimeUnitStart(timeUnit);
                // The width runs to the end of unit B, so a one-unit activity is one unit wide.
                // The -1 and +1 overlap the left border by one pixel.
                int myW = getTimeUnitEnd(tla.getTimeUnitB()) - myX;
                g.setColor(tla.color);
                g.fill3DRect(myX - 1,
                             y,
                             myW + 1,
                             h,
                             true);
                // Optionally, paint name:
                if (tla.visible)
                {
                    String label = tla.name;
                    if (label != null)
                    {
                        g.setColor(getForeground());
                        g.drawString(label, (myX + 3), y - 2 + h / 2 + ascent / 2);
                    }
                }
                // visibleActivities is rebuilt on every paint and holds what was drawn last.
                visibleActivities.addElement(tla);
            }
        }


        // Draw events:
        if (showEvents
                && events != null)
        {
            int index = getFirstVisibleEventIndex(su, eu);
            visibleEvents = new Vector(3);
            int s = events.size();
            for (int i = index; i < s; i++)
            {
                DjtTimeLineEvent tle =
                        (DjtTimeLineEvent) events.elementAt(i);
                long timeUnit = tle.getTimeUnit();

                // Quit
                if (timeUnit > eu)
                {
                    break;
                }

                // Compute
                int myX = getTimeUnitStart(timeUnit);
                int myW = 0;

                // Optionally, paint name:
                if (tle.visible)
                {
                    String label = tle.name;
                    if (label != null)
                    {
                        // 1. Remove intersecting stuff:
                        g.setColor(getBackground());
                        // Clears from the event to the right end of the strip. An event drawn
                        // later, further right, therefore cuts off the label text of an earlier
                        // one.
                        g.fillRect(myX - 4,
                                   y + 1,
                                   w - myX - 7,
                                   h - 2);
                        // 2. Draw colour line left of text
                        g.setColor(tle.color);
                        g.drawLine(myX - 1, y + 1, myX - 1, y + h - 1);
                        g.setColor(Color.white);
                        g.drawLine(myX, y, myX, y + h - 1);
                        // 3. Text:
                        g.setColor(getForeground());
                        g.drawString(label, (myX + 2), y + h / 2 + ascent / 2);
                    }
                }

                // Add
                visibleEvents.addElement(tle);
            }
        }
        // 4. Frame:
        g.setColor(getBackground());
        g.draw3DRect(x, y, w - 1, h - 1, true);
    }

    /**
     Returns the events drawn in the last paint.
     */
    public Vector getVisibleEvents()
    {
        return visibleEvents;
    }

    /**
     Returns the activities drawn in the last paint.
     */
    public Vector getVisibleActivities()
    {
        return visibleActivities;
    }

    // Binary search for the index of the first event within the given units.
    private int getFirstVisibleEventIndex(long startUnit,
                                          long endUnit)
    {
        // Binary search over the events, sorted ascending by time unit, for the first entry inside
        // [startUnit, endUnit]. A null or empty list gives 0.
        int m = 0;
        if (events != null)
        {
            int s = events.size();
            if (s > 0)
            {
                int low = 0;
                int high = s - 1;
                boolean found = false;
                do
                {
                    m = low + (high - low) /
                                      2;
                    long tu =
                            ((DjtTimeLineEvent) events.elementAt(m)).getTimeUnit();

                    // Still in interval / alternative:
                    if (tu >= startUnit
                            && tu <= endUnit)
                    {
                        high = m - 1;
                        if (tu == startUnit
                                || tu == endUnit)
                        {
                            found = true;
                        }
                    } // To the right
                    else if (tu < endUnit)
                    {
                        low = m + 1;
                    } // To the left
                    else if (tu > startUnit)
                    {
                        high = m - 1;
                    }
                } while (!found
                        && high > low);
                if (found)
                {
                    return m;
                } else
                {
                    return low;
                }
            } else
            {
                return 0;
            }
        } else
        {
            return 0;
        }
    }

    // Binary search for the index of the first activity within the given units.
    private int getFirstVisibleActivityIndex(long startUnit,
                                             long endUnit)
    {
        int m = 0;
        if (activities != null)
        {
            int s = activities.size();
            if (s > 0)
            {
                int low = 0;
                int high = s - 1;
                boolean found = false;
                do
                {
                    m = low + (high - low)
                                      / 2;
                    long tu =
                            ((DjtTimeLineEvent) activities.elementAt(m)).getTimeUnit();

                    // Still in interval / alternative:
                    if (tu >= startUnit
                            && tu <= endUnit)
                    {
                        high = m - 1;
                        if (tu == startUnit
                                || tu == endUnit)
                        {
                            found = true;
                        }
                    } // To the right
                    else if (tu < endUnit)
                    {
                        low = m + 1;
                    } // To the left
                    else if (tu > startUnit)
                    {
                        high = m - 1;
                    }
                } while (!found
                        && high > low);
                if (found)
                {
                    return m;
                } else
                {
                    return low;
                }
            } else
            {
                return 0;
            }
        } else
        {
            return 0;
        }
    }

    // Draw the mouse selection highlight:
    private void drawMouseSelection(Graphics g,
                                    int h)
    {
        g.setColor(DjtSystem.getHighlight());

        // In case we go "backward" we need to correct in
        // terms of x location
        long start = Math.min(mouseStart,
                              mouseEnd);
        // Dragging to the left makes mouseEnd smaller than mouseStart, so the pair is ordered
        // before converting to pixels.
        long end = Math.max(mouseStart,
                            mouseEnd);

        // The highlight covers the lower half of the scale, or the middle third when bookmarks
        // take the bottom.
        int y = h / 2;
        if (!showEvents
                && !showActivities)
        {
            h = h / 2;
        } else
        {
            y = h / 3;
            h = h / 3;
        }
        // Both edges snap to the grid level set on shift-press; the right edge is rounded up so
        // its unit is included.
        g.fillRect(getGridAdjustedLocation(
                getTimeUnitStart(start), false),
                   y,
                   getGridAdjustedLocation(
                           getTimeUnitEnd(end), true) - getGridAdjustedLocation(
                           getTimeUnitStart(start),
                           false),
                   h);
    }

    // Draws the triangle showing the present, ie "now" ;-)
    private void drawTimeNowMarker(Graphics g,
                                   int w,
                                   int h)
    {
        // Only the right bound is checked; a marker left of the panel is drawn at a negative x and
        // clipped. The triangle is 12 pixels wide and points down to 2 pixels above the bottom.
        int x = getTimeStart(nowTime) - 1;
        if (x < w)
        {
            int[] polyx = new int[3];
            int[] polyy = new int[3];
            polyx[0] = x - 6;
            polyy[0] = h - 8;
            polyx[1] = x;
            polyy[1] = h - 2;
            polyx[2] = x + 6;
            polyy[2] = h - 8;
            g.setColor(DjtSystem.getHighlight());
            g.fillPolygon(polyx, polyy, 3);
            g.setColor(Color.black);
            g.drawPolygon(polyx, polyy, 3);
        }
    }

    /**
     Draws the time scale for the current level, records the limits and
     weekends and updates the last visible time.
     */
    private void drawTime(Graphics g,
                          int w,
                          int h,
                          boolean printing)
    {
        // Very important: reset counters!
        this.limitCounter = 0;
        // Every draw method appends to limits and weekends from index 0, and drawTime ends both
        // with Integer.MIN_VALUE, so readers stop at that sentinel. Only drawHours grows limits;
        // the other levels depend on the fixed capacity. At the narrowest DAY width of 9 pixels,
        // for instance, 5000 entries cover 45,000 pixels.
        this.weekendCounter = 0;

        switch (level)
        {
            case YEAR:
                drawYears(g, w, h, printing);
                break;
            case MONTH:
                drawMonths(g, w, h, printing);
                break;
            case DAY:
                drawDays(g, w, h, printing);
                break;
            case HOUR:
                drawHours(g, w, h, printing);
                break;
            case MINUTE:
                drawMinutes(g, w, h, printing);
                break;
            case SECOND:
                drawSeconds(g, w, h, printing);
                break;
            case SIMPLE:
                drawSimple(g, w, h, printing);
                break;
            case INTERFACE:
                drawInterface(g, w, h, printing);
                break;
        }

        //
        // Triangle to "mark" timeLine cursor.
        //
        if (timeLineCursorX >= 0)
        {
            g.setColor(timeLineCursorColor);
            // Draw triangle:
            int[] x =
                    {
                            timeLineCursorX - 6,
                            timeLineCursorX + 6,
                            timeLineCursorX
                    };

            int[] y =
                    {
                            h - 8,
                            h - 8,
                            h - 2
                    };
            g.fillPolygon(x, y, 3);
            g.setColor(Color.black);
            g.drawPolygon(x, y, 3);
        }

        // Frame:
        g.setColor(getBackground());
        g.draw3DRect(0, 0, w - 1, h - 1, true);

        // Terminate the limits and weekends:
        limits[limitCounter] = Integer.MIN_VALUE;
        weekends[weekendCounter] = Integer.MIN_VALUE;

        // The helper calendar now holds the time after the last drawn unit:
        lastTime.setTime(c.getTime());
        // lastTime has just been taken from the helper calendar c, which each draw method leaves
        // one unit past the last drawn one. paintComponent uses it for the scale before
        // adjustLastTime replaces it.
        lastTime.set(Calendar.MILLISECOND, 0);
    }

    private void drawYears(Graphics g,
                           int w,
                           int h,
                           boolean printing)
    {
        int y = h / 2;

        // Figure out "c" from "visual" start point;
        if (printing)
        {
            // While printing the scale starts at earliestTime, otherwise at currentTime. Either
            // way, x 0 is the first of January of that year.
            c.set(earliestTime.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        } else
        {
            c.set(currentTime.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        }
        c.set(Calendar.MILLISECOND, 0);
        firstTime.set(c.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        firstTime.set(Calendar.MILLISECOND, 0);

        // State maintenance and helpers:
        int x = 0;
        int yearWidth = width[YEAR];
        // Integer division: a year of 85 pixels gives quarters of 21, leaving 1 pixel after the
        // fourth.
        int quarterWidth = yearWidth / 4;
        g.setColor(lineColor);
        g.drawLine(0, y, w, y); // Horizontal line, time above, unit below

        String quarterString = DjtSystem.getString("TIME_LINE_QUARTER");

        // Paint:
        while (x < w)
        {
            // The following paints a little "3D shadow":
            g.setColor(lineColor);
            g.drawLine(x + yearWidth - 1, 6, x + yearWidth - 1 + 6, 0);
            g.drawLine(x + yearWidth - 1, 6, x + yearWidth - 1, h - 1);
            // The white highlight line is only drawn on screen, so printed output gets a single
            // line.
            if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
            {
                g.setColor(Color.white);
                g.drawLine(x + yearWidth, 6, x + yearWidth + 6, 0);
                g.drawLine(x + yearWidth, 6, x + yearWidth, h - 1);
            }

            // Text:
            if (fm != null)
            {
                g.setColor(getForeground());
                String str = new Integer(c.get(Calendar.YEAR)).toString();

                // Draw year:
                g.setColor(Color.white);
                g.setColor(getForeground());
                drawString(str,
                           x + 2,
                           y / 2 + ascent / 2,
                           g.getFont(), g);
                inc(c);
            }

            // Draw quarter strings:
            g.setColor(lineColor);
            int qx = x;
            for (int i = 0; i < 4; i++)
            {
                drawString(quarterString + (i + 1),
                           qx + 2,
                           y + y / 2 + ascent / 2,
                           g.getFont(), g);
                // Do not draw the start line:
                if (i > 0)
                {
                    g.drawLine(qx, y, qx, h - 1);
                }
                // Every quarter start is recorded, plus the year end below, so limits receive five
                // entries per year.
                limits[limitCounter++] = qx; // Store the changer ...
                qx += quarterWidth;
            }

            // Next:
            x += yearWidth;
            limits[limitCounter++] = x - 1; // Store the changer ...
        }
        lastX = x;
    }

    private void drawMonths(Graphics g,
                            int w,
                            int h,
                            boolean printing)
    {
        int y = h / 2;

        // Figure out "c" from "visual" start point;
        if (printing)
        {
            c.set(earliestTime.get(Calendar.YEAR),
                  earliestTime.get(Calendar.MONTH), 1, 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
        } else
        {
            c.set(currentTime.get(Calendar.YEAR),
                  currentTime.get(Calendar.MONTH), 1, 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        firstTime.set(c.get(Calendar.YEAR),
                      c.get(Calendar.MONTH), 1, 0, 0, 0);
        firstTime.set(Calendar.MILLISECOND, 0);

        // State:
        int x = 0;
        int monthWidth = width[MONTH];
        int yearX = 0;
        // February and the 30-day months are drawn proportionally narrower. With a month width of
        // 30, February gets 27 pixels and the 30-day months get 29. Leap years are not
        // distinguished.
        int februarWidth = (int) (28.0 / 31.0 * monthWidth);
        int shortMonthWidth = (int) (30.0 / 31.0 * monthWidth);

        // Clear background:
        g.setColor(getBackground());
        g.fillRect(0, 0, w, y);

        while (x < w)
        {
            int currentMonthWidth;

            // February and the 30-day months are drawn narrower:
            switch (c.get(Calendar.MONTH))
            {
                case Calendar.FEBRUARY:
                    currentMonthWidth = februarWidth;
                    break;
                // April, June, September and November:
                case Calendar.APRIL:
                    // No break, intentional:
                case Calendar.JUNE:
                    currentMonthWidth = shortMonthWidth;
                    break;
                case Calendar.SEPTEMBER:
                    // No break, intentional:
                case Calendar.NOVEMBER:
                    currentMonthWidth = shortMonthWidth;
                    break;
                default:
                    currentMonthWidth = monthWidth;
                    break;
            }

            // Line: "left side"
            g.setColor(lineColor);
            g.drawLine(x - 1, y, x - 1, h - 1);

            // Text:
            if (fm != null)
            {
                g.setColor(getForeground());
                String str = monthStr[c.get(Calendar.MONTH)];
                drawString(str,
                           x + 3,
                           y + y / 2 + ascent / 2 - 2,
                           g.getFont(), g);

                // A year label is drawn only when its December is reached. It goes at yearX, the x
                // where that year's months began (0 for the first, possibly partial, year). The
                // year still running at the right edge is labelled after the loop.
                if (c.get(Calendar.MONTH) == Calendar.DECEMBER)
                {
                    // Year:
                    g.setColor(getForeground());
                    str = new Integer(c.get(Calendar.YEAR)).toString();
                    drawString(str,
                               yearX + 2,
                               y / 2 + ascent / 2,
                               g.getFont(), g);

                    // Year separator lines:
                    if (yearX > 0)
                    {
                        // Paint a shadow:
                        g.setColor(lineColor);
                        g.drawLine(yearX - 1, 6, yearX - 1, h);
                        g.drawLine(yearX - 1, 6, yearX - 1 + 6, 0);
                        if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
                        {
                            g.setColor(Color.white);
                            g.drawLine(yearX, 6, yearX, h);
                            g.drawLine(yearX, 6, yearX + 6, 0);
                        }
                    }

                    // The next year starts after December:
                    yearX = x + currentMonthWidth;

                    // On MONTH level, weekends receives year boundaries.
                    weekends[weekendCounter++] = yearX - 1; // Store the changer ...
                }
                inc(c);

                x += currentMonthWidth;
                limits[limitCounter++] = x - 1; // Store the changer ...
            }
        }
        lastX = x;

        // The line of the last year is still to be drawn:
        if (yearX > 0)
        {
            // Paint a small shadow as with other years:
            g.setColor(lineColor);
            g.drawLine(yearX - 1, 6, yearX - 1, h);
            g.drawLine(yearX - 1, 6, yearX - 1 + 6, 0);
            if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
            {
                g.setColor(Color.white);
                g.drawLine(yearX, 6, yearX, h);
                g.drawLine(yearX, 6, yearX + 6, 0);
            }
        }
        // c already points one month past the last drawn month.
        String str = new Integer(c.get(Calendar.YEAR)).toString();
        g.setColor(getForeground());
        drawString(str, yearX + 2, y / 2 + ascent / 2, g.getFont(), g);

        // Horizontal line separating upper from lower part:
        g.setColor(lineColor);
        g.drawLine(0, y, w, y);
    }

    private void drawDays(Graphics g,
                          int w,
                          int h,
                          boolean printing)
    {
        int y = h / 2;

        // Figure out "c" from "visual" start point;
        // Take the earliest time if we are printing ...
        if (printing)
        {
            c.set(earliestTime.get(Calendar.YEAR),
                  earliestTime.get(Calendar.MONTH),
                  earliestTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        } else
        {
            c.set(currentTime.get(Calendar.YEAR),
                  currentTime.get(Calendar.MONTH),
                  currentTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        }
        c.set(Calendar.MILLISECOND, 0);
        firstTime.set(c.get(Calendar.YEAR),
                      c.get(Calendar.MONTH),
                      c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        firstTime.set(Calendar.MILLISECOND, 0);
        // The week start follows the locale of the helper calendar. Week starts get the tall
        // separator, the date label and a weekends entry.
        int firstDayOfWeek = c.getFirstDayOfWeek();

        // State maintenance and helpers:
        int x = 0;
        int dayWidth = width[DAY];
        int monthLocation = y / 2 + ascent / 2 - 1; // center vertically
        Color foreground = getForeground();
        // A local copy taken from fm directly; it hides the field of the same name.
        int ascent = fm.getAscent();

        while (x < w)
        {
            // Draw weekday letter; "dayStr" is indexed by Calendar.DAY_OF_WEEK.
            int dow = c.get(Calendar.DAY_OF_WEEK);
            g.setColor(foreground);
            g.drawRect(x - 1, y, dayWidth, h - y);
            g.setColor(foreground);
            // Only Sunday uses the weekend colour.
            if (dow == Calendar.SUNDAY)
            {
                g.setColor(weekendColor);
            }
            // dayStr is indexed by DAY_OF_WEEK, 1 to 7.
            drawString(dayStr[dow], (x + 2), h - 4, g.getFont(), g.getColor(), g);

            // Draw date and week start line at the first day of the week:
            if (dow == firstDayOfWeek)
            {
                weekends[weekendCounter++] = x - 1; // Store the changer ...
                g.setColor(lineColor);
                g.drawLine(x - 1, 6, x - 1, h - 1);
                g.drawLine(x - 1, 6, x - 1 + 6, 0);
                if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
                {
                    g.setColor(Color.white);
                    g.drawLine(x, 6, x, h - 1);
                    g.drawLine(x, 6, x + 6, 0);
                }
                g.setColor(foreground);
                drawString(dayFormat.format(c.getTime()),
                           (x + 2), (y) / 2 + ascent / 2, g.getFont(), g.getColor(), g);
            }
            inc(c);
            x += dayWidth;
            limits[limitCounter++] = x - 1; // Store the changer ...
        }
        lastX = x;
    }

    private void drawHours(Graphics g,
                           int w,
                           int h,
                           boolean printing)
    {
        int y = h / 2;

        // Figure out "c" from "visual" start point;
        if (printing)
        {
            c.set(earliestTime.get(Calendar.YEAR),
                  earliestTime.get(Calendar.MONTH),
                  earliestTime.get(Calendar.DAY_OF_MONTH),
                  earliestTime.get(Calendar.HOUR_OF_DAY), 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(earliestTime.get(Calendar.YEAR),
                          earliestTime.get(Calendar.MONTH),
                          earliestTime.get(Calendar.DAY_OF_MONTH),
                          earliestTime.get(Calendar.HOUR_OF_DAY), 0, 0);
            firstTime.set(Calendar.MILLISECOND, 0);
        } else
        {
            c.set(currentTime.get(Calendar.YEAR),
                  currentTime.get(Calendar.MONTH),
                  currentTime.get(Calendar.DAY_OF_MONTH),
                  currentTime.get(Calendar.HOUR_OF_DAY), 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(currentTime.get(Calendar.YEAR),
                          currentTime.get(Calendar.MONTH),
                          currentTime.get(Calendar.DAY_OF_MONTH),
                          currentTime.get(Calendar.HOUR_OF_DAY), 0, 0);
            firstTime.set(Calendar.MILLISECOND, 0);
        }

        // State maintenance and helpers:
        int x = 0;
        int hourWidth = width[HOUR];
        int dayX = 0;
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        // The pixels of the first day already scrolled past. The day label, drawn on reaching hour
        // 23, is shifted left by this amount so it stays aligned with the real start of the day.
        // Worked number: starting at hour 10 with 4 pixels per hour gives 40, so the label lands
        // at 0 + 3 - 40 = -37. The offset is reset after the first label.
        int offset = hourOfDay * hourWidth;

        g.setColor(lineColor);
        g.drawLine(0, y, w, y);
        while (x < w)
        {
            // Text:
            if (fm != null)
            {
                // Hours:
                g.setColor(getForeground());
                // Labels appear at hours 6, 12 and 18 only. They are zero-padded to two digits and
                // centred on the boundary by shifting 8 pixels left.
                if (hourOfDay % 6 == 0
                        && hourOfDay != 0)
                {
                    String str = new Integer(hourOfDay).toString();
                    if (hourOfDay < 10)
                    {
                        str = "0" + str;
                    }
                    int p = x - 8;
                    drawString(str, p, y + y / 2 + ascent / 2 - 2, g.getFont(), g);
                }

                // Overview: draw the day at its last hour
                if (hourOfDay == 23)
                {
                    // Take "c" here ...
                    String str = dayFormat.format(c.getTime());
                    g.setColor(getForeground());

                    // Essential: weekend?
                    int dow = c.get(Calendar.DAY_OF_WEEK);
                    if (dow == Calendar.SUNDAY)
                    {
                        g.setColor(weekendColor);
                    }

                    drawString(str, dayX + 3 - offset,
                               y / 2 + ascent / 2, g.getFont(), g);

                    // Reset "width"
                    offset = 0;

                    // Mark beginnings of day:
                    g.setColor(lineColor);
                    // No separator is drawn at the very left edge.
                    if (dayX - 1 > 0)
                    { // Don't paint if nothing to paint ...
                        g.drawLine(dayX - 1, 6, dayX - 1, h);
                        g.drawLine(dayX - 1, 6, dayX + 6 - 1, 0); // 45 degrees:
                        if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
                        {
                            g.setColor(Color.white);
                            g.drawLine(dayX, 6, dayX, h);
                            g.drawLine(dayX, 6, dayX + 6, 0);
                        }
                    }
                    // "DayOverviewLine" finished, setup next start:
                    dayX = x + hourWidth;
                    g.setColor(getBackground());
                }

                // Mark start of next hour:
                g.setColor(dark);
                g.drawLine(x - 1, h - 1, x - 1, h - 5);
                x += hourWidth;
                // The +1 keeps a slot free for the Integer.MIN_VALUE sentinel written by drawTime.
                // Doubling keeps the number of copies small.
                if (limitCounter + 1 >= limits.length)
                {
                    int[] grown = new int[limits.length * 2];
                    System.arraycopy(limits, 0, grown, 0, limitCounter);
                    limits = grown;
                }
                limits[limitCounter++] = x - 1;
            }

            // Count the hours ourselves and move "c" on to the next day
            // after hour 23 instead of using "inc":
            if (hourOfDay < 23)
            {
                hourOfDay++;
            } else
            {
                hourOfDay = 0;
                // Hours are counted by hand, and c only moves at midnight. DAY_OF_MONTH + 1 relies
                // on the lenient default Calendar to roll over month and year ends. On HOUR level,
                // weekends receives these day boundaries.
                c.set(c.get(Calendar.YEAR),
                      c.get(Calendar.MONTH),
                      c.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
                // day
                weekends[weekendCounter++] = x - 1;
            }
        }
        // Once the loop has passed a midnight, c sits at the start of the current day. The add at
        // the end of this method then moves it by the counted hours to the hour after the last
        // drawn one, which drawTime copies into lastTime.
        lastX = x;

        // The last day also needs to be drawn ...
        String str = dayFormat.format(c.getTime());
        g.setColor(getBackground());

        g.setColor(getForeground());

        // Essential: weekend?
        int dow = c.get(Calendar.DAY_OF_WEEK);
        if (dow == Calendar.SUNDAY)
        {
            g.setColor(weekendColor);
        }

        drawString(str, dayX + 3, y / 2 + ascent / 2, g.getFont(), g);
        if (dayX > 0)
        { // Don't paint if nothing to paint ...
            g.setColor(lineColor);
            g.drawLine(dayX - 1, 6, dayX - 1, h);
            g.drawLine(dayX - 1, 6, dayX + 6 - 1, 0); // 45 degrees
            if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
            {
                g.setColor(Color.white);
                g.drawLine(dayX, 6, dayX, h);
                g.drawLine(dayX, 6, dayX + 6, 0);
            }
        }
        // Move "c" to the hour after the last drawn one:
        c.add(Calendar.HOUR_OF_DAY, hourOfDay);
    }

    private void drawMinutes(Graphics g,
                             int w,
                             int h,
                             boolean printing)
    {
        int y = h / 2;

        // Figure out "c" from "visual" start point;
        if (printing)
        {
            c.set(earliestTime.get(Calendar.YEAR),
                  earliestTime.get(Calendar.MONTH),
                  earliestTime.get(Calendar.DAY_OF_MONTH),
                  earliestTime.get(Calendar.HOUR_OF_DAY),
                  earliestTime.get(Calendar.MINUTE), 0);
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(earliestTime.get(Calendar.YEAR),
                          earliestTime.get(Calendar.MONTH),
                          earliestTime.get(Calendar.DAY_OF_MONTH),
                          earliestTime.get(Calendar.HOUR_OF_DAY),
                          earliestTime.get(Calendar.MINUTE), 0);
            firstTime.set(Calendar.MILLISECOND, 0);
        } else
        {
            c.set(currentTime.get(Calendar.YEAR),
                  currentTime.get(Calendar.MONTH),
                  currentTime.get(Calendar.DAY_OF_MONTH),
                  currentTime.get(Calendar.HOUR_OF_DAY),
                  currentTime.get(Calendar.MINUTE), 0);
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(currentTime.get(Calendar.YEAR),
                          currentTime.get(Calendar.MONTH),
                          currentTime.get(Calendar.DAY_OF_MONTH),
                          currentTime.get(Calendar.HOUR_OF_DAY),
                          currentTime.get(Calendar.MINUTE), 0);
            firstTime.set(Calendar.MILLISECOND, 0);
        }

        // State maintenance and helpers:
        int x = 0;
        int minuteWidth = width[MINUTE];
        int hourX = 0;
        // Same alignment as in drawHours, using the minutes of the first hour already scrolled
        // past.
        int offset = firstTime.get(Calendar.MINUTE) * minuteWidth;

        g.setColor(lineColor);
        g.drawLine(0, y, w, y);
        while (x < w)
        {
            // Text:
            if (fm != null)
            {
                // Labels appear at 15, 30 and 45 minutes.
                int minuteOfHour = c.get(Calendar.MINUTE);
                // Minutes:
                if (minuteOfHour % 15 == 0
                        && minuteOfHour != 0)
                {
                    g.setColor(getForeground());
                    String str = new Integer(minuteOfHour).toString();
                    if (minuteOfHour < 10)
                    {
                        str = "0" + str;
                    }
                    int p = x - 8;
                    drawString(str, p, y + y / 2 + ascent / 2 - 2, g.getFont(), g);
                }

                // Hours? Overview:
                if (minuteOfHour == 59)
                {
                    // The hour label is drawn on reaching minute 59; the hour itself is not
                    // zero-padded.
                    String str = dayFormat.format(c.getTime())
                                 + " " + c.get(Calendar.HOUR_OF_DAY) + ":xx";
                    g.setColor(getForeground());

                    // Essential: weekend?
                    int dow = c.get(Calendar.DAY_OF_WEEK);
                    if (dow == Calendar.SUNDAY)
                    {
                        g.setColor(weekendColor);
                    }

                    drawString(str, hourX + 3 - offset,
                               y / 2 + ascent / 2, g.getFont(), g);

                    // Reset "new offset" for new time.
                    offset = 0;

                    // Mark beginnings of hour:
                    if (hourX > 0)
                    { // Don't paint if we got nothing to paint ...
                        g.setColor(lineColor);
                        g.drawLine(hourX - 1, 6, hourX - 1, h);
                        g.drawLine(hourX - 1, 6, hourX - 1 + 6, 0); // 45 degrees:
                        if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
                        {
                            g.setColor(Color.white);
                            g.drawLine(hourX, 6, hourX, h);
                            g.drawLine(hourX, 6, hourX + 6, 0);
                        }
                    }
                    // "HourOverviewLine" finished, setup next start:
                    hourX = x + minuteWidth;
                }
                g.setColor(dark);
                g.drawLine(x - 1, h - 1, x - 1, h - 5);

                // Jump
                inc(c);
                // c has just been stepped by one minute, so after the loop it stands one minute
                // past the last drawn one.
                x += minuteWidth;
                limits[limitCounter++] = x - 1;
            }
        }
        lastX = x;

        // The last hour:
        String str = dayFormat.format(c.getTime())
                     + " " + c.get(Calendar.HOUR_OF_DAY) + ":xx";
        g.setColor(getForeground());

        // Essential: weekend?
        int dow = c.get(Calendar.DAY_OF_WEEK);
        if (dow == Calendar.SUNDAY)
        {
            g.setColor(weekendColor);
        }

        drawString(str, hourX + 3, y / 2 + ascent / 2, g.getFont(), g);
        if (hourX > 0)
        { // Don't paint if nothing to paint
            g.setColor(lineColor);
            g.drawLine(hourX - 1, 6, hourX - 1, h);
            g.drawLine(hourX - 1, 6, hourX + 6 - 1, 0); // 45 degrees:
            if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
            {
                g.setColor(Color.white);
                g.drawLine(hourX, 6, hourX, h);
                g.drawLine(hourX, 6, hourX + 6, 0);
            }
        }
    }

    private void drawSeconds(Graphics g,
                             int w,
                             int h,
                             boolean printing)
    {
        int y = h / 2;

        // Figure out "c" from "visual" start point;
        if (printing)
        {
            c.set(currentTime.get(Calendar.YEAR),
                  currentTime.get(Calendar.MONTH),
                  currentTime.get(Calendar.DAY_OF_MONTH),
                  currentTime.get(Calendar.HOUR_OF_DAY),
                  currentTime.get(Calendar.MINUTE),
                  currentTime.get(Calendar.SECOND));
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(currentTime.get(Calendar.YEAR),
                          currentTime.get(Calendar.MONTH),
                          currentTime.get(Calendar.DAY_OF_MONTH),
                          currentTime.get(Calendar.HOUR_OF_DAY),
                          currentTime.get(Calendar.MINUTE),
                          currentTime.get(Calendar.SECOND));
            firstTime.set(Calendar.MILLISECOND, 0);
        } else
        {
            c.set(currentTime.get(Calendar.YEAR),
                  currentTime.get(Calendar.MONTH),
                  currentTime.get(Calendar.DAY_OF_MONTH),
                  currentTime.get(Calendar.HOUR_OF_DAY),
                  currentTime.get(Calendar.MINUTE),
                  currentTime.get(Calendar.SECOND));
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(currentTime.get(Calendar.YEAR),
                          currentTime.get(Calendar.MONTH),
                          currentTime.get(Calendar.DAY_OF_MONTH),
                          currentTime.get(Calendar.HOUR_OF_DAY),
                          currentTime.get(Calendar.MINUTE),
                          currentTime.get(Calendar.SECOND));
            firstTime.set(Calendar.MILLISECOND, 0);
        }

        // State maintenance and helpers:
        int x = 0;
        int secondWidth = width[SECOND];
        int minuteX = 0;
        // Same alignment as in drawHours, using the seconds of the first minute.
        int offset = firstTime.get(Calendar.SECOND) * secondWidth;

        g.setColor(lineColor);
        g.drawLine(0, y, w, y);
        while (x < w)
        {
            // Text:
            if (fm != null)
            {
                // Labels appear at 15, 30 and 45 seconds.
                int secondOfMinute = c.get(Calendar.SECOND);
                // Seconds:
                if (secondOfMinute % 15 == 0
                        && secondOfMinute != 0)
                {
                    g.setColor(getForeground());
                    String str = new Integer(secondOfMinute).toString();
                    if (secondOfMinute < 10)
                    {
                        str = "0" + str;
                    }
                    int p = x - 8;
                    drawString(str, p, y + y / 2 + ascent / 2 - 2, g.getFont(), g);
                }

                // Minute? Overview:
                if (secondOfMinute == 59)
                {
                    String str = dayFormat.format(c.getTime())
                                 + " " + c.get(Calendar.HOUR_OF_DAY)
                                 + ":" + c.get(Calendar.MINUTE) + ":xx";
                    g.setColor(getForeground());

                    // Essential: weekend?
                    int dow = c.get(Calendar.DAY_OF_WEEK);
                    if (dow == Calendar.SUNDAY)
                    {
                        g.setColor(weekendColor);
                    }

                    drawString(str, minuteX + 3 - offset,
                               y / 2 + ascent / 2, g.getFont(), g);

                    // Reset "new offset" for new time.
                    offset = 0;

                    // Mark beginnings of minute:
                    if (minuteX > 0)
                    { // Don't paint if nothing to paint ...
                        g.setColor(lineColor);
                        g.drawLine(minuteX - 1, 6, minuteX - 1, h);
                        g.drawLine(minuteX - 1, 6, minuteX + 6 - 1, 0); // 45 degrees:
                        if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
                        {
                            g.setColor(Color.white);
                            g.drawLine(minuteX, 6, minuteX, h);
                            g.drawLine(minuteX, 6, minuteX + 6, 0);
                        }
                    }
                    // "MinuteOverviewLine" finished, setup next start:
                    minuteX = x + secondWidth;
                }
                g.setColor(dark);
                g.drawLine(x - 1, h - 1, x - 1, h - 5);

                // JUMP
                inc(c);
                x += secondWidth;
                limits[limitCounter++] = x - 1;
            }
        }
        lastX = x;

        // The last minute:
        String str = dayFormat.format(c.getTime())
                     + " " + c.get(Calendar.HOUR_OF_DAY)
                     + ":" + c.get(Calendar.MINUTE) + ":xx";
        g.setColor(getForeground());

        // Essential: weekend?
        int dow = c.get(Calendar.DAY_OF_WEEK);
        if (dow == Calendar.SUNDAY)
        {
            g.setColor(weekendColor);
        }

        drawString(str, minuteX + 3, y / 2 + ascent / 2, g.getFont(), g);
        if (minuteX > 0)
        { // Don't paint if nothing to paint
            g.setColor(lineColor);
            g.drawLine(minuteX - 1, 6, minuteX - 1, h);
            g.drawLine(minuteX - 1, 6, minuteX + 6 - 1, 0); // 45 degrees:
            if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
            {
                g.setColor(Color.white);
                g.drawLine(minuteX, 6, minuteX, h);
                g.drawLine(minuteX, 6, minuteX + 6, 0);
            }
        }
    }

    private void drawSimple(Graphics g,
                            int w,
                            int h,
                            boolean printing)
    {
        // Figure out "c" from "visual" start point;
        if (printing)
        {
            c.set(earliestTime.get(Calendar.YEAR),
                  earliestTime.get(Calendar.MONTH),
                  earliestTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(earliestTime.get(Calendar.YEAR),
                          earliestTime.get(Calendar.MONTH),
                          earliestTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            firstTime.set(Calendar.MILLISECOND, 0);
        } else
        {
            c.set(currentTime.get(Calendar.YEAR),
                  currentTime.get(Calendar.MONTH),
                  currentTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(currentTime.get(Calendar.YEAR),
                          currentTime.get(Calendar.MONTH),
                          currentTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            firstTime.set(Calendar.MILLISECOND, 0);
        }

        // State maintenance and helpers:
        int x = 0;
        int simpleWidth = width[SIMPLE];
        int unitX = 0;

        // Number of digits of the last day, used to pad with zeros:
        int dayCount = (int) (getTimeUnit(latestTime) / tupd);
        // The digit count of the last day number sets the zero padding. Latest unit 2400 with tupd
        // 24 is day 100, three digits, so day 2 is drawn as "002".
        int maxDigits = new Long(dayCount).toString().length();

        for (; x < w; x += simpleWidth)
        {
            g.setColor(getBackground());

            // Text:
            if (fm != null)
            {
                g.setColor(getForeground());
                // Day numbers here are 1-based and counted from startTime.
                long millis = c.getTime().getTime()
                              - startTime.getTime().getTime();
                long day = millis / 86400000L
                           + 1;
                // Only draw if the previous label does not overlap:
                if (x > unitX + 3
                        || x == 0)
                {
                    // A label is skipped while the previous one plus 3 pixels still reaches x.
                    // Worked number: with 10 pixels per day and 20-pixel labels, only every third
                    // day is labelled, and limits only receive the labelled positions.
                    StringBuffer buffer = new StringBuffer(maxDigits);
                    String str = new Long(day).toString();

                    // Add zeros (2, 09, 001):
                    if (day >= 0)
                    {
                        // Days before startTime are negative and are drawn without padding.
                        int sl = str.length();
                        for (int i = 0; i < maxDigits - sl; i++)
                        {
                            buffer.append("0");
                        }
                        buffer.append(str);
                        str = buffer.toString();
                    }

                    int strWidth = fm.stringWidth(str);
                    g.drawString(str,
                                 x,
                                 h / 2 + ascent / 2);
                    unitX = x + strWidth;
                    g.drawLine(x, h - 5, x, h);

                    limits[limitCounter++] = x;
                }

                // Jump
                inc(c);
            }
        }
        lastX = x;
    }

    // Draws the string with the preferred font.
    private void drawString(String s, int x, int y, Graphics g)
    {
        drawString(s, x, y, EmphasizedLabel.PREFERRED_FONT, (Color) null, g);
    }

    private void drawString(String s, int x, int y, Font f, Graphics g)
    {
        drawString(s, x, y, f, (Color) null, g);
    }

    /**
     * Off Mac, f and c are ignored and g's current font and colour are used, so callers set the
     * colour beforehand. On Mac, a shadow is drawn one pixel lower first, then the string on top.
     */
    private void drawString(String s, int x, int y, Font f, Color c, Graphics g)
    {
        // With Mac Look & Feel draw an emphasized string with a "shadow":
        if (c == null)
        {
            c = EmphasizedLabel.OS_X_EMPHASIZED_FOCUSED_FONT_COLOR;
        }
        if (isMacLnF)
        {
            g.setFont(f);
            g.setColor(EmphasizedLabel.OS_X_EMPHASIZED__FONT_COLOR); // "shadow"
            g.drawString(s, x, y + 1);
            g.setColor(c); // "top"
            g.drawString(s, x, y);
        } else
        {
            g.drawString(s, x, y);
        }
    }

    private void drawInterface(Graphics g,
                               int w,
                               int h,
                               boolean printing)
    {
        // Set font if wanted by interface:
        Font font = timeLineInterface.getTimeLineFont();
        // A font chosen by the interface stays set on g for the rest of this paint.
        if (font != null)
        {
            g.setFont(font);
        }

        // Figure out "c" from "visual" start point;
        if (printing)
        {
            c.set(earliestTime.get(Calendar.YEAR),
                  earliestTime.get(Calendar.MONTH),
                  earliestTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(earliestTime.get(Calendar.YEAR),
                          earliestTime.get(Calendar.MONTH),
                          earliestTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            firstTime.set(Calendar.MILLISECOND, 0);
        } else
        {
            c.set(currentTime.get(Calendar.YEAR),
                  currentTime.get(Calendar.MONTH),
                  currentTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            firstTime.set(currentTime.get(Calendar.YEAR),
                          currentTime.get(Calendar.MONTH),
                          currentTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            firstTime.set(Calendar.MILLISECOND, 0);
        }

        // State maintenance and helpers:
        int x = 0;
        int simpleWidth = width[INTERFACE];
        int unitX = 0;

        for (; x < w; x += simpleWidth)
        {
            g.setColor(getBackground());

            // Text:
            if (fm != null)
            {
                g.setColor(getForeground());
                long millis = c.getTime().getTime()
                              - startTime.getTime().getTime();
                long day = millis / 86400000L
                           + 1;
                // Only draw if the previous label does not overlap:
                if (x > unitX + 3
                        || x == 0)
                {
                    // The interface receives the same 1-based day number from startTime that
                    // drawSimple uses. A null label falls back to the number, and a null colour to
                    // the foreground.
                    String str = timeLineInterface.getDayLabel(day);
                    // Set color if wanted by interface:
                    Color color = timeLineInterface.getDayColor(day);
                    if (color != null)
                    {
                        g.setColor(color);
                    }
                    if (str == null)
                    {
                        // Default
                        str = new Long(day).toString();
                    }
                    int strWidth = fm.stringWidth(str);
                    g.drawString(str,
                                 x,
                                 h / 2 + ascent / 2);
                    unitX = x + strWidth;
                    g.drawLine(x, h - 5, x, h);
                    limits[limitCounter++] = x;
                }

                // Jump
                inc(c);
            }
        }
        lastX = x;
    }

    // Sets the "last time" to the time at the right edge of the time line.
    private void adjustLastTime()
    {
        // Worked number: with mpp 5,400,000 and a width of 800 pixels, lastTime is 4,320,000,000
        // ms, i.e. 50 days, after currentTime.
        long millis = (long) (currentTime.getTime().getTime() + timeLineWidth * mpp);
        lastTime.setTime(new Date(millis));
        lastTime.set(Calendar.MILLISECOND, 0);
    }

    /**
     Adds a <code>DjtTimeLineEvent</code> to the list of known events.
     The internal list of events is created in here if necessary and
     is kept sorted.
     <p>
     @see #removeEvent
     @see #isShowingEvents
     @see DjtTimeLineEvent
     */
    public void addEvent(DjtTimeLineEvent event)
    {
        if (events == null)
        {
            events = new Vector(10);
        }
        // The event is tied to this time line before it is added and sorted.
        event.setTimeLine(this);
        events.addElement(event);
        // Sorted after every add because drawing relies on ascending order.
        DjtArraySorter.sort(events);
        if (showBookmarksMenuItem != null)
        {
            showBookmarksMenuItem.setEnabled(true);
        }
        if (sheet != null)
        {
            sheet.repaint();
        } else
        {
            repaint();
        }
        updateMenu();
        timeLineChanged();
    }

    /**
     Adds the given <code>DjtTimeLineEvent</code>s to the events to be shown.
     If <code>null</code> is given, then the internal list of events
     is removed.

     @see #addEvent
     */
    public void setEvents(final DjtTimeLineEvent[] e)
    {
        // Appends to the existing events rather than replacing them; only null clears the list.
        if (e != null)
        {
            if (events == null)
            {
                events = new Vector(10);
            }
            for (int i = 0, length = e.length; i < length; i++)
            {
                e[i].setTimeLine(this);
                events.addElement(e[i]);
            }
            DjtArraySorter.sort(events);
            if (showBookmarksMenuItem != null)
            {
                showBookmarksMenuItem.setEnabled(true);
            }
            // Reset so that getVisibleEvents returns null until a paint showing events has drawn
            // the new list.
            this.visibleEvents = null;
            if (sheet != null)
            {
                sheet.repaint();
            } else
            {
                repaint();
            }
            timeLineChanged();
        } else
        {
            events = null;
            if (showBookmarksMenuItem != null)
            {
                showBookmarksMenuItem.setEnabled(false);
            }
            if (sheet != null)
            {
                sheet.repaint();
            } else
            {
                repaint();
            }
            timeLineChanged();
        }

        // Rebuilt on both branches so the bookmarks menu lists the current names.
        updateMenu();
    }

    /**
     Adds a <code>DjtTimeLineActivity</code> to the list of known activities.
     The internal list of activities is created in here if necessary and
     is kept sorted.
     <p>
     @see #removeActivity
     @see #setActivities
     @see DjtTimeLineActivity
     */
    public void addActivity(final DjtTimeLineActivity activity)
    {
        if (activities == null)
        {
            activities = new Vector(10);
        }
        activity.setTimeLine(this);
        activities.addElement(activity);
        DjtArraySorter.sort(activities);
        if (showBookmarksMenuItem != null)
        {
            showBookmarksMenuItem.setEnabled(true);
        }
        if (sheet != null)
        {
            sheet.repaint();
        } else
        {
            repaint();
        }
        updateMenu();
        timeLineChanged();
    }

    /**
     Adds the given <code>DjtTimeLineActivity</code>s to the activities to be
     shown. If <code>null</code> is given, then the internal list of activities
     is removed.

     @see #addActivity
     @see #setEvents
     */
    public void setActivities(final DjtTimeLineActivity[] e)
    {
        // Same rules as setEvents: it appends, sorts, and clears the list on null.
        if (e != null)
        {
            if (activities == null)
            {
                activities = new Vector(10);
            }
            for (int i = 0, length = e.length; i < length; i++)
            {
                e[i].setTimeLine(this);
                activities.addElement(e[i]);
            }
            DjtArraySorter.sort(activities);
            if (showBookmarksMenuItem != null)
            {
                showBookmarksMenuItem.setEnabled(true);
            }
            this.visibleActivities = null;
            if (sheet != null)
            {
                sheet.repaint();
            } else
            {
                repaint();
            }
            timeLineChanged();
        } else
        {
            activities = null;
            if (showBookmarksMenuItem != null)
            {
                showBookmarksMenuItem.setEnabled(false);
            }
            if (sheet != null)
            {
                sheet.repaint();
            } else
            {
                repaint();
            }
            timeLineChanged();
        }

        updateMenu();
    }

    /**
     Returns a copy of the events as an array.
     <p>
     @return the events or "null" if none.
     @see #getActivities
     @see #addEvent
     @see #setEvents
     @see #removeEvent
     @see #isShowingEvents
     @see #getVisibleEvents
     @see DjtTimeLineEvent
     */
    public DjtTimeLineEvent[] getEvents()
    {
        if (events != null)
        {
            int s = events.size();
            DjtTimeLineEvent[] e = new DjtTimeLineEvent[s];
            events.copyInto(e);
            return e;
        } else
        {
            return null;
        }
    }

    /**
     Cf. <code>getEvents</code>.
     <p>
     @see #getEvents
     @see #addActivity
     @see #removeActivity
     @see #isShowingActivities
     @see DjtTimeLineActivity
     */
    public DjtTimeLineActivity[] getActivities()
    {
        if (activities != null)
        {
            int s = activities.size();
            DjtTimeLineActivity[] e = new DjtTimeLineActivity[s];
            activities.copyInto(e);
            return e;
        } else
        {
            return null;
        }
    }

    /**
     Removes the given <code>DjtTimeLineEvent</code> from the internal list of events.
     <p>
     @see #addEvent
     @see #getEvents
     @see #setEvents
     @see #isShowingEvents
     @see DjtTimeLineEvent
     */
    public void removeEvent(final DjtTimeLineEvent event)
    {
        if (events != null)
        {
            events.removeElement(event);
            // An emptied list is set to null, so getEvents returns null and updateMenu treats the
            // events as absent. showBookmarksMenuItem exists from the constructor on.
            if (events.size() == 0)
            {
                showBookmarksMenuItem.setEnabled(false);
                events = null;
            }
        }
        // Also removed from the last drawn set, so getVisibleEvents does not return it before the
        // next paint.
        if (visibleEvents != null)
        {
            visibleEvents.removeElement(event);
        }

        if (sheet != null)
        {
            sheet.repaint();
        } else
        {
            repaint();
        }
        updateMenu();
        timeLineChanged();
    }

    /**
     Removes the given <code>DjtTimeLineActivity</code> from the internal list of activities.
     <p>
     @see #addActivity
     @see #isShowingActivities
     @see #getActivities
     */
    public void removeActivity(final DjtTimeLineActivity activity)
    {
        if (activities != null)
        {
            activities.removeElement(activity);
            if (activities.size() == 0)
            {
                showBookmarksMenuItem.setEnabled(false);
                activities = null;
            }
        }
        if (visibleActivities != null)
        {
            visibleActivities.removeElement(activity);
        }

        if (sheet != null)
        {
            sheet.repaint();
        } else
        {
            repaint();
        }
        updateMenu();
        timeLineChanged();
    }

    /**
     Shows (or hides) "bookmarks", ie both events and activities.

     @see #isShowingEvents
     @see #addEvent
     @see #setEvents
     @see #getEvents
     @see #removeEvent
     */
    public void showBookmarks(boolean b)
    {
        // Both calls set the same menu item text, so the second one decides it.
        showEvents(b);
        showActivities(b);
    }

    /**
     Shows (or hides) events.
     <p>
     @see #isShowingEvents
     @see #addEvent
     @see #setEvents
     @see #getEvents
     @see #removeEvent
     */
    public void showEvents(boolean show)
    {
        showEvents = show;
        if (showBookmarksMenuItem != null)
        {
            if (show)
            {
                showBookmarksMenuItem.setText(
                        DjtSystem.getString("TIME_LINE_HIDE_BOOKMARKS"));
            } else
            {
                showBookmarksMenuItem.setText(
                        DjtSystem.getString("TIME_LINE_SHOW_BOOKMARKS"));
            }
        }

        // Inform sheet if any:
        if (sheet != null)
        {
            // The preferred height grows by half while bookmarks are shown, and the sheet's table
            // header has to follow.
            sheet.getTable().setCategoriesHeight(getPreferredSize().height);
        }

        // Revalidate the parent for the changed height:
        Container parent = getParent();
        if (parent != null)
        {
            // Forces a new layout for the changed preferred height.
            parent.invalidate();
            parent.validate();
        }

        timeLineChanged();
    }

    /**
     Shows (or hides) activities.
     <p>
     @see #showEvents
     @see #getActivities
     @see DjtTimeLineActivity
     */
    public void showActivities(boolean show)
    {
        showActivities = show;
        if (showBookmarksMenuItem != null)
        {
            if (show)
            {
                showBookmarksMenuItem.setText(
                        DjtSystem.getString("TIME_LINE_HIDE_BOOKMARKS"));
            } else
            {
                showBookmarksMenuItem.setText(
                        DjtSystem.getString("TIME_LINE_SHOW_BOOKMARKS"));
            }
        }

        // Inform sheet if any:
        if (sheet != null)
        {
            sheet.getTable().setCategoriesHeight(getPreferredSize().height);
        }

        // Revalidate the parent for the changed height:
        Container parent = getParent();
        if (parent != null)
        {
            parent.invalidate();
            parent.validate();
        }

        timeLineChanged();
    }

    /**
     Returns whether events are showing or not.
     <p>
     @see #isShowingActivities
     @see #addEvent
     @see #setEvents
     @see #getEvents
     @see #removeEvent
     */
    public boolean isShowingEvents()
    {
        return showEvents;
    }

    /**
     Returns whether activities are showing or not.
     <p>
     @see #isShowingEvents
     @see #addActivity
     @see #setActivities
     @see #getActivities
     @see #removeActivity
     */
    public boolean isShowingActivities()
    {
        return showActivities;
    }

    /**
     Shows (changes current time to) the event or activity with the
     given name, ignoring case and surrounding blanks. The events and
     activities are searched even if they are currently not shown.
     */
    public void showEventOrActivity(String name)
    {
        if (name != null)
        {
            boolean done = false;
            // Matching ignores case and surrounding blanks. Events are searched before activities,
            // the first match wins, and hidden bookmarks are searched too. setCurrentTime(long)
            // then snaps to the start of the level unit containing the match.
            String trimmedName = name.toLowerCase().trim();

            // Search event...
            if (events != null)
            {
                int s = events.size();
                for (int i = 0; i < s; i++)
                {
                    DjtTimeLineEvent e =
                            (DjtTimeLineEvent) events.elementAt(i);
                    if (e.getName().toLowerCase().trim().equals(trimmedName))
                    {
                        // Found, so show and break away:
                        setCurrentTime(e.getTimeUnit());
                        done = true;
                        break;
                    }
                }
            }

            // .. and/or activity:
            if (!done
                    && activities != null)
            {
                int s = activities.size();
                for (int i = 0; i < s; i++)
                {
                    DjtTimeLineActivity a =
                            (DjtTimeLineActivity) activities.elementAt(i);
                    if (a.getName().toLowerCase().trim().equals(trimmedName))
                    {
                        // Found, so show and break away:
                        setCurrentTime(a.getTimeUnit());
                        done = true;
                        break;
                    }
                }
            }

            // Event / activity not found?
            if (!done)
            {
                // The untrimmed name is appended to the message.
                setStatus(DjtSystem.getString("TIME_LINE_UNKNOWN_BOOKMARK") + name,
                          true);
            }
        }
    }

    /**
     Sets (shows) the given string in the status bar.

     @see #setStatus(String, boolean)
     */
    public void setStatus(String msg)
    {
        setStatus(msg, false);
    }

    /**
     Sets (shows) the given string in the status bar of the enclosing
     <code>DjtGanttChart</code>, if any.

     @see #setStatus(String)
     @see DjtGanttChart#setStatus(String, boolean)
     */
    public void setStatus(String msg, boolean warning)
    {
        // Find the enclosing chart:
        Container parent = getParent();
        // Walks up to the enclosing DjtGanttChart; without one, the message is dropped.
        while (parent != null
                && !(parent instanceof DjtGanttChart))
        {
            parent = parent.getParent();
        }
        if (parent instanceof DjtGanttChart)
        {
            ((DjtGanttChart) parent).setStatus(msg, warning);
        }
    }
}

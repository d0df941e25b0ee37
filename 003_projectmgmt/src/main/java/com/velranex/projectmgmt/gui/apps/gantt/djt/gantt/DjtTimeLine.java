package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtArraySorter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtTimeRange;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.UiUtil;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extended version of the <CODE>javax.swing.JLabel</CODE> class that displays
 * time.  The time line can be shown at the levels year, month, day, hour, minute
 * and second, as a simple day count, or through a custom time line interface.
 * It converts between time units, calendar times and pixel positions, can be
 * moved with a scroll bar, the mouse and the keyboard, supports zooming and
 * shows events and activities as bookmarks.
 */
public class DjtTimeLine extends JLabel implements AdjustmentListener, ActionListener, MouseListener, MouseMotionListener {
    /**
     * Start, current, now, first, last, latest and earliest time of DJT's time line.
     * The first and last times are the bounds of the visible part.
     */
     private Calendar startTime, currentTime, nowTime, firstTime, lastTime, latestTime, earliestTime;
     /**
      * Width in pixels of the last paint: the component width, or the start-to-end width when
      * printing. updateLastTime uses it.
      */
     private int timeLineWidth = 0;
    /**
     * DJT's time line pop up menu.
     */
     private JPopupMenu popup;
     private JMenu bookmarksMenu;
     // Static variables associated with the value of the level variable.
    /**
     * static variable corresponding to time line level YEAR;
     */
     public static final int YEAR = 0;
    /**
     * static variable corresponding to time line level MONTH;
     */
     public static final int MONTH = 1;
    /**
     * static variable corresponding to time line level DAY;
     */
     public static final int DAY = 2;
    /**
     * static variable corresponding to time line level HOUR;
     */
     public static final int HOUR = 3;
    /**
     * static variable corresponding to time line level MINUTE;
     */
     public static final int MINUTE = 4;
    /**
     * static variable corresponding to time line level SECOND;
     */
     public static final int SECOND = 5;
    /**
     * static variable corresponding to time line level SIMPLE;
     */
     public static final int SIMPLE = 6;
     // Level of DJT's time line (one of the constants above, or 7 for the time line interface).
     private int level;
     // Time units per day.
     private long tupd;
    // Milliseconds per time unit (86400000 / tupd).
    private long mpu;
    // Pixels per millisecond and milliseconds per pixel, computed while painting.
    private double ppm, mpp;
    // Right end in pixels of the last painted grid, and the offset in milliseconds
    // of the current time from the start time.
    private int lastX;
    private long offset;
    // Width in pixels of one unit per level (the level is used as an index into these arrays)
    // and the minimum and maximum widths allowed for each level.
    private int width[], minWidth[], maxWidth[];
    // Font ascent and height of the last paint, and the pixel positions of the unit limits
    // and weekend marks of the last paint (each list ends with Integer.MIN_VALUE).
    private int ascent, fontHeight = 20, limits[] = new int[5000], weekends[] = new int[2000], limitCounter = 0, weekendCounter = 0;
    // Short month names and one letter week day names.
     private String monthStr[], dayStr[];
    // Colors of weekend labels and of grid lines.
     private Color weekendColor = Color.red, lineColor = Color.black;
    // Set of clients listening for state change events.
     private Vector clients;
     /**
      * This time line listens to the scroll bar everywhere except inside updateScrollBar.
      */
     private JScrollBar scrollbar;
     private boolean showTimeNow = true;
    // Formats for time strings and for day labels.
     private DateFormat dateFormat = DateFormat.getDateTimeInstance(),
				dayFormat = DateFormat.getDateInstance();
     // The time line interface used at level 7.
     private DiagramStyle timeLineInterface;
     /**
      * Registered time line interfaces in order of addition; null until the first one is added.
      */
     private Vector tlif;
     private boolean showEvents = false, showActivities = false;
     private Vector events,  activities, visibleEvents, visibleActivities;
     private JMenuItem showBookmarksMenuItem;
     private ChangeListener changeListener;
     private FontMetrics fm;
     /**
      * Darker background for the small unit ticks, taken once on the first paint.
      */
     private Color dark;
     // Level to which grid adjusted locations are snapped, -1 for none.
     private int gridLevel = -1;
     // Height in pixels of the time line without the bookmark area.
     private int height = 40;
     /**
      * False right after a scroll bar event, so the following paint leaves the bar alone.
      */
     private boolean scrollbarUpdateNeeded = true;
     // Updates the time now marker while real time monitoring is on.
     private RealTimeUpdater realTimeThread;
     private boolean realTimeMonitoring = false, showTimeRange = false;
     // Time range requested by setTimeRange, and the time units of the current shift-drag selection.
     private long timeRangeStart = 0, timeRangeEnd = 0, mouseStart = Long.MAX_VALUE, mouseEnd = Long.MIN_VALUE;
    // Records the grid level prior to a mouse selection.
		private int lastGridLevel = -1;
    // Optional time line inspector object.
     private DjtTimeLineInspector inspector;
     private JMenu tlifMenu;
     /**
      * Reused and changed in place by getPreferredSize.
      */
     private Dimension preferredSize = new Dimension( 100, 30 );
     /**
      * X of the cursor triangle under the mouse, -1 while the mouse is outside.
      */
     private int timeLineCursorX = -1;
     private Color timeLineCursorColor = Color.red;
     private DjtSheet sheet;
     /**
      * Factor between time units and scroll bar values, at least 1.
      */
     private double scrollbarMultiplier = 1.0;
     // X position at which the current drag of the time line started.
     private int dragStart;
     // Calendar used while painting the grid; its time after painting becomes the last time.
     private Calendar workCalendar = Calendar.getInstance();

    /**
     * Creates a DjtTimeLine object from two <CODE>Calendar</CODE> objects which
     * must not be null and where start must be before or equal to end.
     * @param start The starting time of the time line.
     * @param end The ending time of the time line.
     * @param unitsPerDay Number of time units per day.
     * @param initialLevel The initial level associated with this time line.
     */
    public DjtTimeLine( Calendar start, Calendar end, long unitsPerDay, int initialLevel ) {
	// A start equal to the end is accepted.
	if( start == null || end == null ) throw new IllegalArgumentException( "DjtTimeLine:<init>:either start or end == null!" );
	else if( !start.before( end ) && !start.equals( end ) ) throw new IllegalArgumentException( "DjtTimeLine:<init>:end<=start! " + end.getTime().toString() + "\t" + start.getTime().toString() );
	else if( initialLevel < 0 || initialLevel > SIMPLE )
	    throw new IllegalArgumentException( "DjtTimeLine:<init>:unknown level!" );
	else if( unitsPerDay <= 0 )
	    throw new IllegalArgumentException( "DjtTimeLine:<init>:time units per day <= 0!" );
	else {
	    // setLevel runs before the calendars exist; it only repaints and fires events, and no
	    // listener can be registered yet. The level field starts at 0, so an initial level of YEAR
	    // makes the call do nothing.
	    setLevel(initialLevel);
	    // Calendar times.
	    startTime = (Calendar)start.clone();
	    currentTime     = (Calendar)start.clone();
	    nowTime         = (Calendar)start.clone();
	    firstTime = (Calendar) start.clone();
	    earliestTime = (Calendar)start.clone();
	    lastTime = (Calendar) start.clone();
	    latestTime      = (Calendar)end.clone();
	    // Disregard milliseconds.
	    currentTime.set(Calendar.MILLISECOND, 0 );
	    nowTime.set(Calendar.MILLISECOND, 0 );
	    firstTime.set(Calendar.MILLISECOND, 0 );
	    earliestTime.set(Calendar.MILLISECOND, 0 );
	    lastTime.set(Calendar.MILLISECOND, 0 );
	    latestTime.set(Calendar.MILLISECOND, 0 );
	    workCalendar.set(Calendar.MILLISECOND, 0 );
	    this.tupd = unitsPerDay;
	    // Milliseconds per unit use integer division. 24 units per day give 3600000 ms (one hour)
	    // and 1440 give 60000. A count that does not divide 86400000 is truncated, so 7 gives
	    // 12342857.
	    mpu = 86400000/tupd;
	    offset = 0;
	    // Getting the same time zone as the time.
	    dateFormat.setTimeZone( start.getTimeZone() );
	    dayFormat.setTimeZone( start.getTimeZone() );
	    // The formats and the work calendar take the start time's zone, so grid labels are
	    // computed in the same zone as the given times.
	    workCalendar.setTimeZone( start.getTimeZone() );
	    // Getting the correct day and month labels.
	    DateFormatSymbols dfs = new DateFormatSymbols();
	    monthStr = dfs.getShortMonths();
	    dayStr = dfs.getShortWeekdays();
	    // Week day names are cut to their first letter. The array is indexed by
	    // Calendar.DAY_OF_WEEK (1 to 7), and the empty entry at index 0 is skipped by the length
	    // check.
	    if( dayStr != null ) {
		for( int i=0; i<dayStr.length; i++ )
		    if( dayStr[ i ] != null && dayStr[ i ].length() > 0 )
			dayStr[ i ] = dayStr[ i ].substring( 0, 1 );
	    }
	    // Initialize the width and minimum and maximum allowed width arrays.
	    width = new int[ 8 ];
	    minWidth = new int[ 8 ];
	    maxWidth = new int[ 8 ];
	    minWidth[ YEAR ] = 85;
	    minWidth[ MONTH ] = 25;
	    minWidth[ DAY ] = 15;
	    minWidth[HOUR] = 4;
	    minWidth[ MINUTE ] = 4;
	    minWidth[  SECOND ] = 4;
	    minWidth[  SIMPLE ] = 35;
	    minWidth[  7 ] = 35;// Interface
	    // Each maximum equals the number of finer units times their minimum width: YEAR 12*25 =
	    // 300, MONTH 31*15 = 465, DAY 24*4 = 96, HOUR and MINUTE 60*4 = 240. Zooming past a
	    // maximum therefore lands at the finer level's minimum at about the same scale. Index 7 is
	    // the interface level.
	    maxWidth[ YEAR ] = 12 * minWidth[MONTH];
	    maxWidth[ MONTH ] = 31 * minWidth[DAY];
	    maxWidth[ DAY ] = 24 * minWidth[HOUR];
	    maxWidth[HOUR] = 60 * minWidth[MINUTE];
	    maxWidth[ MINUTE ] = 60 * minWidth[SECOND];
	    maxWidth[ SECOND ] = 100;
	    maxWidth[  SIMPLE ] = 35;
	    maxWidth[  7 ] = 35;// Interface
	    width[ YEAR ] = 85;
	    width[ MONTH ] = 30;
	    width[ DAY ] = 16;
	    width[HOUR] = 4;
	    width[ MINUTE ] = 3;
	    width[ SECOND ] = 3;
	    width[SIMPLE] = 35;
	    width[ 7 ] = 35;
	    setSize(300, height );
	    setToolTipText( Messages.getString( "TIME_LINE" ) );
	    // The popup must exist before updateMenus, which does nothing while popup is null.
	    popup = buildPopupMenu();
	    updateMenus();
	    setForeground( Color.black );
	}
    }

    /**
     * Creates a time line at level DAY.
     * @param start The starting time of the time line.
     * @param end The ending time of the time line.
     * @param unitsPerDay Number of time units per day.
     */
    public DjtTimeLine( Calendar start, Calendar end, long unitsPerDay ) {
	this( start, end, unitsPerDay, DAY );
    }

    /**
     * Creates a time line at level DAY with 24 time units per day.
     * @param start The starting time of the time line.
     * @param end The ending time of the time line.
     */
    public DjtTimeLine( Calendar start, Calendar end ) {
	this( start, end, 24, DAY );
    }

    /**
     * Creates a time line at level DAY with 24 time units per day that starts
     * and ends at the current time.
     */
    public DjtTimeLine() {
	this( Calendar.getInstance(), Calendar.getInstance(), 24, DAY );
    }

    /**
     * The popup and the inspector are not children of this component, so a look-and-feel change
     * has to reach them explicitly.
     */
    public void updateUI() {
	super.updateUI();
	if( popup != null )
	    UiUtil.updateMenuUi( popup );
    	if( inspector != null )
    	    SwingUtilities.updateComponentTreeUI( inspector );
    }
    /**
     * Adds a time line interface to a time line object.  The interface is used
     * by the interface level in order to display the contents of the time line.
     * @param timeLineInterface The <CODE>DiagramStyle</CODE> object used by the time line.
     */
    public void addTimeLineInterface( DiagramStyle timeLineInterface ) {
	if( timeLineInterface != null ) {
	    if( tlif == null ) tlif = new Vector( 2 );
	    tlif.addElement( timeLineInterface );
	    updateMenus();
	}
	else throw new IllegalArgumentException( "DjtTimeLine:addTimeLineInterface:'null' passed to method." );
    }
    /**
     * Removes the time line interface from this time line object.  The interface is used
     * by the interface level in order to display the contents of the time line.
     * @param timeLineInterface The <CODE>DiagramStyle</CODE> object used by the time line.
     */
    public void removeTimeLineInterface( DiagramStyle timeLineInterface ) {
	// Removing an interface leaves the level and the interface in use as they are.
	if( timeLineInterface != null ) {
	    if( tlif != null ) {
		tlif.removeElement( timeLineInterface );
		updateMenus();
	    }
	}
	else throw new IllegalArgumentException( "DjtTimeLine:removeTimeLineInterface:'null' passed to method." );
    }
    /**
     * Set the parent sheet of this time line.  Used by the sheet to set itself.
     */
    protected void setSheet( DjtSheet sheet ) {
      this.sheet = sheet;
    }
    /**
     * Builds DJT's default JPopupMenu component.
     */
    private JPopupMenu buildPopupMenu() {
	// Declarations and intializations.
	JPopupMenu popup = new JPopupMenu( Messages.getString( "TIME_LINE" ) );
	JMenu levelMenu;
	JMenuItem item1 = new JMenuItem( Messages.getString( "TIME_LINE_ZOOM_IN" ) ),
			  item2 = new JMenuItem( Messages.getString( "TIME_LINE_ZOOM_OUT" ) );
	item1.setHorizontalTextPosition(SwingConstants.RIGHT);
	item2.setHorizontalTextPosition(SwingConstants.RIGHT);
	// 1st zoom in...
	item1.addActionListener( this );
	item2.addActionListener( this );
	popup.add( item1 );
	// Then zoom out.
	popup.add( item2 );
	// Then level.
	levelMenu = new JMenu( Messages.getString( "TIME_LINE_LEVEL" ) );
        levelMenu.setHorizontalTextPosition(SwingConstants.RIGHT);
	// Add the different DJT levels.
	JMenuItem l0 = new JMenuItem( Messages.getString( "TIME_LINE_YEAR" ) ),
	l1 = new JMenuItem( Messages.getString( "TIME_LINE_MONTH" ) ),
	l2 = new JMenuItem( Messages.getString( "TIME_LINE_DAY" ) ),
	l3 = new JMenuItem( Messages.getString( "TIME_LINE_HOUR" ) ),
	l4 = new JMenuItem( Messages.getString( "TIME_LINE_MINUTE" ) ),
	l5 = new JMenuItem( Messages.getString( "TIME_LINE_SECOND" ) ),
	l6 = new JMenuItem( Messages.getString( "TIME_LINE_SIMPLE" ) );
	levelMenu.add( l0 );
	levelMenu.add( l1 );
	levelMenu.add( l2 );
	levelMenu.add( l3 );
	levelMenu.add( l4 );
	levelMenu.add( l5 );
	levelMenu.addSeparator();
	levelMenu.add( l6 );
	l0.addActionListener( this );
	l1.addActionListener( this );
	l2.addActionListener( this );
	l3.addActionListener( this );
	l4.addActionListener( this );
	l5.addActionListener( this );
	l6.addActionListener( this );
	popup.add( levelMenu );
	// The show/hide bookmarks menu item.
	showBookmarksMenuItem = new JMenuItem( Messages.getString( "TIME_LINE_SHOW_BOOKMARKS" ) );
        showBookmarksMenuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
	showBookmarksMenuItem.addActionListener( this );
	// The bookmarks sub-menu.
	bookmarksMenu = new JMenu( Messages.getString( "TIME_LINE_BOOKMARKS" ) );
        bookmarksMenu.setHorizontalTextPosition(SwingConstants.RIGHT);
	popup.add( bookmarksMenu );
	return popup;
    }

    // Rebuilds the interface and bookmark parts of the popup menu.
    private void updateMenus() {
	if( popup != null ) {
	    if( events != null || activities != null ) {
		// Adding a component already in the popup moves it to the end rather than duplicating it,
		// so repeated calls keep one copy of this item and of the interface menu.
		popup.add( showBookmarksMenuItem );
		if( showEvents || showActivities )
		    showBookmarksMenuItem.setText( Messages.getString( "TIME_LINE_HIDE_BOOKMARKS" ) );
	    }
	    if( tlif != null && tlif.size() > 0 ) {
		if( tlifMenu == null )
		    tlifMenu = new JMenu( Messages.getString( "TIME_LINE_INTERFACE" ) );
		// Adding the time line interfaces.
		if( tlifMenu.getItemCount() > 0 ) tlifMenu.removeAll();
		popup.add( tlifMenu );
		int m = tlif.size();
		for( int i=0; i<m; i++ ) {
		    DiagramStyle tlf = (DiagramStyle)tlif.elementAt( i );
		    JMenuItem tlfi;
		    tlifMenu.add( tlfi = new JMenuItem( tlf.getTitle() ) );
		    tlfi.addActionListener( this );
		}
	    }
	    else if( tlifMenu != null ) popup.remove( tlifMenu );
	    // The bookmarks menu is rebuilt from scratch on every call.
	    if( bookmarksMenu.getItemCount() != 0 ) bookmarksMenu.removeAll();
	    TimedItem events[] = getEvents();
	    SpanItem activities[] = getActivities();
	    Vector v = new Vector();
	    // Position menu items.
	    v.addElement( Messages.getString( "TIME_LINE_TIME_NOW" ) );
	    v.addElement( Messages.getString( "TIME_LINE_EARLIEST_TIME" ) );
	    v.addElement( Messages.getString( "TIME_LINE_LATEST_TIME" ) );
	    v.addElement( Messages.getString( "TIME_LINE_FIRST_ENTRY" ) );
	    v.addElement( Messages.getString( "TIME_LINE_LAST_ENTRY" ) );
	    // The "-" entry becomes a separator in the loop below, so a bookmark named "-" also shows
	    // as a separator.
	    if( events != null || activities != null ) v.addElement( "-" );
	    // Then adding the events.
	    if( events != null ) {
		for( int i=0, m=events.length; i<m; i++ ) {
			TimedItem event = events[i];
			v.addElement( event.getName() );
		}
	    }
	    // And finally the activities.
	    if( activities != null ) {
		for( int i=0, m=activities.length; i<m; i++ ) {
			SpanItem activity = activities[i];
			v.addElement( activity.getName() );
		}
	    }
	    // Copy these into a string array.
	    String items[] = new String[ v.size() ];
	    v.copyInto( items );
	    // Now adding all members of this array to the bookmarks menu.
	    ActionListener al = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
		    // Figure out the action command.
		    String command = e.getActionCommand();
		    // Find the enclosing sheet.
		    Container parent = getParent();
		    while( parent != null && !( parent instanceof DjtSheet ) )
			parent = parent.getParent();
		    // Commands are compared with the localized strings. The first and last entry commands
		    // need an enclosing DjtSheet; without one they fall through to the bookmark search.
		    boolean h = false;
		    if( parent != null ) {
			// Figure out the desired action.
			DjtSheet sheet = (DjtSheet)parent;
			if( command.equals( Messages.getString( "TIME_LINE_FIRST_ENTRY" ) ) ) {
			    sheet.showFirstEntry( true );
			    h = true;
			}
			else if( command.equals( Messages.getString( "TIME_LINE_LAST_ENTRY" ) ) ) {
			    sheet.showLastEntry( true );
			    h = true;
			}
		    }
		    if( !h ) {
			// For the latest time, the current time is set so the visible span ends there: latest
			// unit 1000 with 200 units visible gives 800.
			if( command.equals( Messages.getString( "TIME_LINE_EARLIEST_TIME" ) ) )
			    setCurrentTime( earliestTime );
			else if( command.equals( Messages.getString( "TIME_LINE_LATEST_TIME" ) ) )
			    setCurrentTime( getTimeUnit( latestTime ) - ( getTimeUnit( lastTime ) - getTimeUnit( firstTime ) ) );
			else if( command.equals( Messages.getString( "TIME_LINE_TIME_NOW" ) ) )
			    setCurrentTime( getTimeUnit( nowTime ) );
			else showEventOrActivity( command );
		    }
		}
	    };
	    for( int i=0, m=items.length; i<m; i++ ) {
		if( !items[i].equals( "-" ) ) {
		    // Generic item.
		    JMenuItem item = new JMenuItem( items[i] );
		    item.addActionListener( al );
		    bookmarksMenu.add( item );
		}
		else bookmarksMenu.addSeparator();
	    }
	}
    }
    /**
     * Sets the color of the time line cursor.
     */
    public void setCursorColor( Color c ) {
	timeLineCursorColor = c;
    }
    /**
     * Returns the color of the time line cursor.
     */
    public Color getCursorColor() {
	return timeLineCursorColor;
    }
    /**
     * Sets the date format used by this time line.
     */
    public void setDateFormat( DateFormat dateFormat ) {
	this.dateFormat = dateFormat;
    }
    /**
     * Gets the date format used by this time line.
     */
    public DateFormat getDateFormat() {
	return dateFormat;
    }
    /**
     * Sets the day format used by this time line.
     */
    public void setDayFormat( DateFormat dayFormat ) {
	this.dayFormat = dayFormat;
    }
    /**
     * Gets the day format used by this time line.
     */
    public DateFormat getDayFormat() {
	return dayFormat;
    }
    /**
     * @param timeUnit A long value expressed in units
     */
    public String getString( long timeUnit, boolean timeUnits ) {
	Calendar t = getExactTime( timeUnit );
	return getString( t, timeUnits );
    }
    /**
     * @param timeUnit A long value expressed in units
     */
    public String getString( long timeUnit ) {
	return getString( timeUnit, false );
    }
    /**
     * Expects a valid time value and returns a string representation of this value in the
     * locale specific format.  If the second argument is true the time unit is appended.
     */
    public String getString( Calendar t, boolean latestFirstTime ) {
	return getString( t.getTime(), latestFirstTime );
    }
    /**
     * Expects a valid time value and returns a string representation of this value in the
     * locale specific format.
     */
    public String getString( Calendar t ) {
	return getString( t, false );
    }
    /**
     * Expects a valid pointer to a <CODE>Date</CODE> object and returns a string
     * representation of the date in the date format of this time line; at level
     * SIMPLE the day number counted from the earliest time is returned.  If the
     * second argument is true the time unit is appended.
     */
    public String getString( Date t, boolean timeUnits ) {
	if( level == SIMPLE ) {
	    // At SIMPLE level the result is the 1-based day number since the earliest time, with
	    // truncating division: 36 hours after the earliest time gives 2. paintSimpleGrid counts
	    // from the start time instead.
	    long d = ( t.getTime() - earliestTime.getTime().getTime() )/86400000 + 1;
	    return new Long( d ).toString();
	}
	else {
	    if( timeUnits )
		return dateFormat.format( t ) + " (" + getTimeUnit( t ) + ")";
	    else return dateFormat.format( t );
	}
    }
    /**
     * Expects a valid pointer to a <CODE>Date</CODE> object and returns a string
     * representation of the date in the date format of this time line.
     */
    public String getString( Date t ) {
	return getString( t, false );
    }
    //=======================================================================
    // Scroll bar support:
    /**
     * Sets the scroll bar that moves this time line.
     */

		public void setScrollBar( JScrollBar scrollbar ) {
	    this.scrollbar = scrollbar;
	    updateScrollBar();
		}
    /**
     * Gets the scroll bar that moves this time line.
     */
		public JScrollBar getScrollBar() {
	    return scrollbar;
		}
    /**
     * Detaches the scroll bar from this time line.
     */
     public void removeScrollBar() {
	if( scrollbar != null )
	    scrollbar.removeAdjustmentListener( this );
	scrollbar = null;
     }
     /**
      * Updates the scroll bar values from the earliest, latest, current and last times.
      */
     private void updateScrollBar() {
	if( scrollbar != null ) {
	    // The listener is removed while values are set, so that setValues does not come back
	    // through adjustmentValueChanged and move the current time. It is added again at the end.
	    scrollbar.removeAdjustmentListener( this );
 	    // The extent is the visible span in units, and the block increment is half of it, at least
 	    // 1.
 	    long minimum = getTimeUnit( earliestTime ), maximum = getTimeUnit( getLatestPlusOneUnit() ), value = getTimeUnit( currentTime ), extent = getTimeUnit( lastTime ) - value, blockIncrement = Math.max( 1, extent / 2 );
	    Calendar c = (Calendar)currentTime.clone();
 	    incrementUnit( c );
 	    // Scale the time units down so that they fit into the int range of the scroll bar.
 	    scrollbarMultiplier = Math.max( 1.0, ( (double)maximum / (double)Integer.MAX_VALUE * 4.0 ) );
 	    // One step of the current level from the current time, at least 1: 24 units at DAY level
 	    // with 24 units per day.
 	    long unitIncrement = Math.max( 1, getTimeUnit( c ) - value );
 	    int i, j, k, l, m, n;
 	    // scrollbarMultiplier stays 1 until the maximum exceeds a quarter of Integer.MAX_VALUE. A
 	    // maximum of 2147483647 units gives 4, so the bar moves in steps of 4 units and
 	    // adjustmentValueChanged multiplies back.
 	    i = (int)( value / scrollbarMultiplier );
 	    j = (int)( extent / scrollbarMultiplier );
 	    k = (int)( minimum / scrollbarMultiplier );
 	    l = (int)( maximum / scrollbarMultiplier );
 	    m = (int)( unitIncrement / scrollbarMultiplier );
 	    n = (int)( blockIncrement / scrollbarMultiplier );
 	    // Values are pushed only when one of them differs, so the bar is not reset while nothing
 	    // changed.
 	    if( i != scrollbar.getValue() ||
 		j != scrollbar.getVisibleAmount() ||
 		k != scrollbar.getMinimum() ||
 		l != scrollbar.getMaximum() ||
 		m != scrollbar.getUnitIncrement() ||
 		n != scrollbar.getBlockIncrement() ) {
 		    scrollbar.setValues( i, j, k, l );
 		    scrollbar.setUnitIncrement( m );
 		    scrollbar.setBlockIncrement( n );
 	    }
	    scrollbar.addAdjustmentListener( this );
	}
    }
    /**
     * Returns a copy of the latest time moved forward by a margin that depends
     * on the level.
     */
     private Calendar getLatestPlusOneUnit() {
	// The margin is one year, month or day at those levels, one day at HOUR, one hour at MINUTE
	// and one minute at SECOND. SIMPLE and the interface level get none.
	Calendar c = (Calendar)latestTime.clone();
	switch( level ) {
	    case YEAR:
		c.add( Calendar.YEAR, 1 );
		break;
	    case MONTH:
		c.add( Calendar.MONTH, 1 );
		break;
	    case DAY:
		c.add( Calendar.DATE, 1 );
		break;
	    case HOUR:
		c.add( Calendar.DATE, 1 );
		break;
	    case MINUTE:
		c.add( Calendar.HOUR_OF_DAY, 1 );
		break;
	    case SECOND:
		c.add( Calendar.MINUTE, 1 );
		break;
	    default:
		break;
	}
	return c;
     }
    public void mousePressed( MouseEvent evt ) {
    }
    public void mouseReleased( MouseEvent evt ) {
    }
    public void mouseClicked( MouseEvent e ) {
    }
    public void mouseExited( MouseEvent e ) {
	timeLineCursorX = -1;
	repaint();
    }
    /**
     * The hand cursor shows only without shift, since a shift press starts a selection instead of
     * a pan.
     */
    public void mouseEntered( MouseEvent e ) {
	timeLineCursorX = (int)e.getX();
	repaint();
	// Hand cursor support.
	if( !e.isShiftDown() ) setCursor( new Cursor( Cursor.HAND_CURSOR ) );
	else setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    }
    public void mouseMoved( MouseEvent e ) {
	timeLineCursorX = (int)e.getX();
	repaint();
    }
    public void mouseDragged( MouseEvent e ) {
	timeLineCursorX = (int)e.getX();
	repaint();
    }
    /**
     * Scroll events are ignored while the wait cursor is shown.
     */
    public void adjustmentValueChanged( AdjustmentEvent e ) {
	if( getCursor() == null || getCursor().getType() != Cursor.WAIT_CURSOR ) {
	    if( e != null ) {
				// The bar value is scaled back to units and truncated to the current level, so at
				// MONTH level any position inside a month snaps to the first of that month.
				setCalendarToUnit( currentTime, (long)( (long)e.getValue() * scrollbarMultiplier ) );
				updateOffset();
				fireStateChanged();
				// Skips the scroll bar update of the next paint once, so the bar is not pushed
				// back while it is being dragged. paintTimeLine sets the flag back to true after
				// skipping.
				scrollbarUpdateNeeded = false;
	    }
	}
    }
    protected void processMouseEvent( MouseEvent e ) {
        super.processMouseEvent( e );
	if( e.isPopupTrigger() && popup != null ) {
	    // Show the popup menu.
	    popup.show( this, e.getX(), e.getY() );
	}
	else if( e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton( e ) ) {
	    // The grid level is saved so a shift selection can snap to the current level, and the
	    // earlier snapping is restored on release.
	    lastGridLevel = getGridLevel();
	    if ( e.isShiftDown() ) {
		setGridLevel( level );
		// mouseEnd starts one past the start, so a shift click without dragging selects one unit.
		mouseStart = getTimeUnitAt( e.getX() );
		mouseEnd = mouseStart + 1;
	    }
	    else {
		dragStart = e.getX();
	    }
	}
	else if( e.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isLeftMouseButton( e ) ) {
	    // Releasing with shift held commits the selection. The end is advanced by one step of the
	    // current level so the unit under the mouse is included. Releasing after shift was let go
	    // drops the selection.
	    if ( e.isShiftDown() && mouseStart != Long.MAX_VALUE && mouseEnd != Long.MIN_VALUE ){
		Calendar end = getTime( mouseEnd );
		incrementUnit( end );
	mouseEnd = getTimeUnit( end );

		setTimeRange( mouseStart, mouseEnd );
	    }
	    // Resetting to these sentinels also stops paintSelection, which runs only while mouseStart
	    // is not Long.MAX_VALUE.
	    mouseStart = Long.MAX_VALUE;
	    mouseEnd = Long.MIN_VALUE;
		    setGridLevel( lastGridLevel );
		}
	else if( e.getID() == MouseEvent.MOUSE_EXITED ) {
	    mouseExited( e );
	}
	else if( e.getID() == MouseEvent.MOUSE_ENTERED ) {
	    mouseEntered( e );
	}
    }
    protected void processMouseMotionEvent( MouseEvent e ) {
        super.processMouseMotionEvent( e );
	if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
	    if( e.isShiftDown() ) {
		timeLineCursorX = -1;
		mouseEnd = getTimeUnitAt( e.getX() );
		repaint();
	    }
	    else {
		int xx = e.getX();
		// Panning starts only once the mouse has moved more than one unit width. Moving right
		// shows earlier times, because the unit difference is subtracted from the current time.
		if (Math.abs(dragStart-xx) > width[level]) {
		    long x1 = getTimeUnitAt( dragStart ),
			 x2 = getTimeUnitAt( xx ),
			 dx = ( x2 - x1 );
		    setCurrentTime( getCurrentTimeUnit() - dx );
		    // Later steps are measured from this position.
		    dragStart = xx;
		}
	    if( sheet != null )
		sheet.repaintTimeLineAndDiagramPanel();
	    else repaint();
	    }
	}
	else if( e.getID() == MouseEvent.MOUSE_DRAGGED ) {
	    mouseDragged( e );
	}
	else if( e.getID() == MouseEvent.MOUSE_MOVED ) {
	    mouseMoved( e );
	}
    }
    public void processKeyEvent( KeyEvent e ) {
		if( e.getID() == KeyEvent.KEY_PRESSED ) {
	    if( e.getKeyChar() == '+' ) {
				zoomIn();
				if( sheet != null )
		    sheet.repaintTimeLineAndDiagramPanel();
				else repaint();
	    }
	    else if( e.getKeyChar() == '-' ) {
				zoomOut();
				if( sheet != null )
		    sheet.repaintTimeLineAndDiagramPanel();
				else repaint();
	    }
	    else if( e.getKeyCode() == KeyEvent.VK_LEFT ) {
	if( e.isShiftDown() ) {
	    // Shift with an arrow key moves by half the visible span, at least one unit.
	    long x1 = getCurrentTimeUnit(), x2 = getLastTimeUnit(), dx = ( x2 - x1 ) / 2;
	    decTimeUnits( Math.max( dx, 1 ) );
	}
	else {
				// decrementUnit changes the live current calendar before setCurrentTime clones it
				// and updates the offset.
				Calendar t = getCurrentTime();
				decrementUnit( t );
				setCurrentTime( t );
	}
	    }
	    else if( e.getKeyCode() == KeyEvent.VK_RIGHT ) {
	if( e.isShiftDown() ) {
	    long x1 = getCurrentTimeUnit(), x2 = getLastTimeUnit(), dx = ( x2 - x1 ) / 2;
	    incTimeUnits( Math.max( 1, dx ) );
	}
	else {
	    Calendar t = getCurrentTime();
	    incrementUnit( t );
	    setCurrentTime( t );
		}
	    }
		}
    }
    /**
     * Returns the time at the mouse position as tool tip text, or null if no event is given.
     */
     public String getToolTipText( MouseEvent evt ) {
	if( evt != null )
	    return getString( getTimeUnitAt( evt.getX() ), false );
	else return null;
    }
    // Notifies all change listeners.
     private void fireStateChanged() {
 	if( clients != null ) {
	    // Create a change event and send to all clients.
	    ChangeEvent e = new ChangeEvent( this );
	    // The size is read once, so a listener added during notification is not called in this
	    // round.
	    for( int i=0, n=clients.size(); i<n; i++ ) {
		ChangeListener client = (ChangeListener)clients.elementAt( i );
		client.stateChanged( e );
	    }
	}
    }
    /**
     * Registers a <CODE>ChangeEvent</CODE> listener that is notified when the state
     * of the time line changes.
     * @see DjtTimeLine#removeChangeListener(ChangeListener)
     */
     public void addChangeListener( ChangeListener cl ) {
	// Listeners are kept in order of registration, and the same one can be added more than once.
	if( clients == null )
	    clients = new Vector( 1 );
	clients.addElement( cl );
    }
    /**
     * Unregisters a <CODE>ChangeEvent</CODE> listener that is notified when the state
     * of the time line changes.
     * @see DjtTimeLine#addChangeListener(ChangeListener)
     */
     public void removeChangeListener( ChangeListener cl ) {
	if( clients != null )
	    clients.removeElement( cl );
    }
		/**
		* Returns the number of time units of one step at the current level, at least 1.
		*/
    public long getUnitIncrement() {
			// The local currentTime hides the field. With 24 units per day, one DAY step is 24
			// units and one YEAR step 8760 or 8784, depending on the year.
			Calendar c = (Calendar)currentTime.clone();
			long currentTime = getTimeUnit( c );
			incrementUnit( c );
			return Math.max( 1, getTimeUnit( c ) - currentTime );
		}
   /**
    * Returns half the number of visible time units, at least 1.
    */
    public long getBlockIncrement() {
	return Math.max( ( getTimeUnit( lastTime ) - getTimeUnit( currentTime ) ) / 2, 1 );
    }
    /**
    * Returns the time unit of the earliest point in time.
    */
    public long getMinimum() {
	return getTimeUnit( earliestTime );
    }

    /**
    * Returns the time unit of the last visible point in time.
    */
    public long getMaximum() {
	return getTimeUnit( lastTime );
    }

    /**
    * Returns the time unit of the current point in time.
    */
    public long getValue() {
	return getTimeUnit( currentTime );
    }
    /**
     * Returns the number of visible time units.
     */
    public long getVisible() {
	return getTimeUnit( lastTime ) - getTimeUnit( currentTime );
    }
    /**
     * Changes the primary scale of the time line.
     * @param unitsPerDay Time units per day represented by the time line.
     */
    public void setTimeUnitsPerDay( long unitsPerDay ) {
	// All conversions use the new mpu at once, so a given unit number maps to a different time
	// afterwards.
	this.tupd = unitsPerDay;
	mpu = 86400000/tupd;
	updateOffset();
	fireStateChanged();
    }
    /**
     * Returns the number of time units per day represented by the time line.
     */
     public long getTimeUnitsPerDay() {
 	return tupd;
    }
    /**
    * Returns the DjtTimeRange reflecting the visible time unit range of this time line.
    */
    public DjtTimeRange getTimeRange() {
	return new DjtTimeRange( getTimeUnit( currentTime ), getTimeUnit( lastTime ) );
    }
    /**
     * Sets the Calendar of the time now marker.
     * @param nowTime The time shown by the time now marker.
     */
    public void setTimeNow( Calendar nowTime ) {
	// The calendar is stored without cloning, unlike the other time setters, so later changes to
	// the caller's calendar move the marker.
	this.nowTime = nowTime;
	fireStateChanged();
    }
    /**
     * Sets the time now marker to the given time unit.
     * @param unit The time unit shown by the time now marker.
     */
    public void setTimeNow( long unit ) {
	setTimeNow( getExactTime( unit ) );
    }
    /**
    * Retrieves the time which this time line uses to display the bar signifying the current time.
    */
    public Calendar getTimeNow() {
	return nowTime;
    }
    /**
    * Retrieves the number of time units represented by the nowTime.
    */
    public long getTimeNowUnit() {
	return getTimeUnit( nowTime );
    }
    /**
     * Returns the width in pixels of the period from the start of the first time unit
     * to the end of the second time unit.
     */
    public int getTimeIntervalWidth( long startUnit, long endUnit ) {
	// The end is the start of endUnit + 1, so startUnit equal to endUnit gives the width of one
	// unit.
	return getTimeUnitEnd( endUnit ) - getTimeUnitStart( startUnit );
    }
    /**
     * Expects a valid time as a long and returns the start x position of the time line entry
     * in pixels.
     */
    public int getTimeUnitStart( long timeUnit ) {
	// Computation in pixels and clamping to the int range.
	long l = (long)( ( ( timeUnit*mpu - offset )*ppm ) );
	// Pixel 0 is the current time, since offset is the current time in ms from the start. With mpu
	// 3600000, the current time at the start and ppm 16/86400000 (a 16 px day), unit 24 starts at
	// x 16. Results beyond the int range are clamped. ppm stays 0 until the first paint, so every
	// unit maps to x 0 before then.
	return ( l > Integer.MAX_VALUE )?Integer.MAX_VALUE:(( l < Integer.MIN_VALUE )?Integer.MIN_VALUE:(int)l );
    }
    /**
     * Computes the starting x pixel value of the time specified by a Calendar object.
     * @param t A <CODE>Calendar</CODE> object representing the time value used to compute the starting x pixel value.
     */
     public int getTimeStart( Calendar t ) {
	return getTimeUnitStart( getTimeUnit( t ) );
    }
    /**
    * Expects a valid time as a long and returns the end x position of the time line entry
    * in pixels.
    */
    public int getTimeUnitEnd( long timeUnit ) {
	return getTimeUnitStart( timeUnit + 1 );
    }
    /**
     * Computes the ending x pixel value of the time specified by a Calendar object.
     * @param t A <CODE>Calendar</CODE> object representing the time value used to compute the ending x pixel value.
     */
     public int getTimeEnd( Calendar t ) {
	return getTimeUnitEnd( getTimeUnit( t ) );
    }
    /**
    * Expects a horizontal pixel position as an integer and returns the time unit corresponding
    * to this position as a long.
    */
    public long getTimeUnitAt( int x ) {
	// This is the inverse of getTimeUnitStart: x/ppm is milliseconds past the current time,
	// divided by mpu with truncation.
	long timeUnit = getTimeUnit( currentTime ) + (long)( ( (double)x/ppm ) )/mpu;
	// Any result that is not a multiple of tupd is moved up by one. With tupd 24, unit 48 stays 48
	// while 50 becomes 51.
	if( timeUnit%tupd != 0 ) timeUnit++;
	return timeUnit;
    }
    /**
    * Expects a horizontal pixel position as an integer and returns the time as a <CODE>Calendar</CODE>
    * object corresponding to this position.
    */
    public Calendar getTimeAt( int x ) {
	return getTime( getTimeUnitAt( x ) );
    }
    /**
    * Expects a horizontal pixel position as an integer and returns an exact
    * time within one time unit as a <CODE>Calendar</CODE> object corresponding to
    * this position.
    */
    public Calendar getExactTimeAt( int x ) {
	return getExactTime( getTimeUnitAt( x ) );
    }
    /**
    * Sets the representation of the earliest point in time in this time line
    * to the time value specified by the passed in Calendar object.
    */
    public void setEarliestTime( Calendar earliestTime ) {
	// The current time moves up to the new earliest time when it lies before it.
	this.earliestTime = (Calendar)earliestTime.clone();
	if( this.earliestTime.after( currentTime ) )
	    setCurrentTime( earliestTime );
	repaint();
	fireStateChanged();
    }
    /**
    * Sets the representation of the earliest point in time in this time line
    * to the exact time at unit value specified by the passed in long.
    */
    public void setEarliestTime( long unit ) {
	setEarliestTime( getExactTime( unit ) );
    }
    /**
    * Retrieves the representation of the earliest point in time in this time line.
    */
    public Calendar getEarliestTime() {
	return earliestTime;
    }
    /**
     * Retrieves the representation of the earliest point in time in this time line
     * in time units.
     */
     public long getEarliestTimeUnit() {
	 return getTimeUnit( getEarliestTime() );
     }
    /**
    * Sets the start time of this time line to the time value specified by the passed
    * in Calendar object; the earliest, current and latest times are moved if they lie before it.
    */
    public void setStartTime( Calendar startTime ) {
	this.startTime = (Calendar)startTime.clone();
	// Time units are counted from the start time, so moving it renumbers every unit value. The
	// earliest, current and latest times are moved forward when the new start lies after them.
	if( this.startTime.after( earliestTime ) )
	    earliestTime = (Calendar)this.startTime.clone();
	if( this.startTime.after( currentTime ) ) {
	    currentTime = (Calendar)this.startTime.clone();
	    updateOffset();
	}
	if( this.startTime.after( latestTime ) ) {
	    latestTime = (Calendar)this.startTime.clone();
	    incrementUnit( latestTime );
	}
	updateScrollBar();
    }
    /**
    * Retrieves the start time of this time line.
    */
    public Calendar getStartTime() {
	return startTime;
    }
    /**
     * Retrieves the representation of the start time in this time line in time units.
     */
    public long getStartTimeUnit() {
	return getTimeUnit( startTime );
    }
    /**
    * Sets the representation of the latest point in time in this time line
    * to the time value specified by the passed in Calendar object.
    */
    public void setLatestTime( Calendar latestTime ) {
	this.latestTime = (Calendar)latestTime.clone();
	// The earliest and current times are pulled back one step of the current level when the new
	// latest time lies before them.
	if( earliestTime.after( this.latestTime ) ) {
	    earliestTime = (Calendar)this.latestTime.clone();
	    decrementUnit( earliestTime );
	}
	if( currentTime.after( this.latestTime ) ) {
	    currentTime = (Calendar)this.latestTime.clone();
	    decrementUnit( currentTime );
	    updateOffset();
	}
	repaint();
	fireStateChanged();
    }
    /**
    * Sets the representation of the latest point in time in this time line
    * to the exact time of one plus the time unit value specified by the passed in long.
    */
    public void setLatestTime( long unit ) {
	// The latest time is stored as the start of the following unit, so the given unit itself stays
	// inside the range.
	setLatestTime( getExactTime( unit + 1 ) );
    }
    /**
    * Retrieves the representation of the latest point in time in this time line.
    */
    public Calendar getLatestTime() {
	return latestTime;
    }
    /**
     * Retrieves the representation of the latest point in time in this time line
     * in time units.
     */
     public long getLatestTimeUnit() {
	return getTimeUnit( getLatestTime() );
     }
    /**
    * Retrieves the representation of the last visible point in time in this time line.
    */
    public Calendar getLastTime() {
	return lastTime;
    }
    /**
     * Retrieves the representation of the last visible point in time in this time line
     * in time units.
     */
     public long getLastTimeUnit() {
	return getTimeUnit( lastTime );
     }
    /**
    * Retrieves the representation of the first visible point in time in this time line.
    */
    public Calendar getFirstTime() {
	return firstTime;
    }
    public long getFirstTimeUnit() {
	return getTimeUnit( firstTime );
    }
    /**
    * Retrieves the current time of this time line.
    */
    public Calendar getCurrentTime() {
	// This returns the live calendar; changing it moves the time line without updating the offset.
	return currentTime;
    }
    /**
    * Retrieves the current time of this time line in time units.
    */
    public long getCurrentTimeUnit() {
	return getTimeUnit( currentTime );
    }
    /**
    * Returns the time unit of the given date.
    */
    public long getTimeUnit( Date date ) {
	// Only the instant of the date matters, so the calendar's time zone does not change the
	// result.
	Calendar c = Calendar.getInstance();
	c.setTime( date );
	return getTimeUnit( c );
    }
    /**
     * Returns the units (representation) of the input time in terms of the time line.
     * The milliseconds of the given calendar are cleared.
     */
     public long getTimeUnit( Calendar calendar ) {
	if( calendar != null ) {
	    calendar.set( Calendar.MILLISECOND, 0 );
	    // Units are whole multiples of mpu counted from the start time. Long division truncates
	    // toward zero: with mpu 3600000, a time 90 minutes after the start is unit 1, and a time
	    // 90 minutes before it is unit -1, not -2. The milliseconds of the caller's calendar are
	    // cleared as a side effect.
	    long timeUnit = ( calendar.getTime().getTime() - startTime.getTime().getTime() )/mpu;
	    return timeUnit;
	}
	else return 0l;
    }
    /**
     * Returns the time of the given time unit, truncated to the current level.
     */
    public Calendar getTime( long timeUnit ) {
	return getTime( timeUnit, level );
    }
    /**
     * Gets a Calendar for the given unit at the given level.
     */
    public Calendar getTime( long timeUnit, int level ) {
		// This is a new Calendar in the default time zone, not the start time's zone, so the level
		// truncation below takes day and month boundaries in the default zone.
		Calendar currentTime = Calendar.getInstance();
	setCalendarToUnitAtLevel( currentTime, timeUnit, level );
	return currentTime;
    }
    private void setCalendarToUnit( Calendar calendar, long timeUnit ) {
	setCalendarToUnitAtLevel( calendar, timeUnit, level );
    }
    private void setCalendarToUnitAtLevel( Calendar calendar, long timeUnit, int level ) {
	long time = startTime.getTime().getTime() + (long)( ( (double)timeUnit*mpu ) );
		calendar.setTime( new Date( time ) );
	calendar.set( Calendar.MILLISECOND, 0 );
	// Truncates to the start of the containing period. SIMPLE and the interface level truncate
	// like DAY, and any other level keeps the time to the second.
	switch( level ) {
	    case YEAR:
		calendar.set( calendar.get( Calendar.YEAR ), 0, 1, 0, 0, 0 );
		break;
	    case MONTH:
		calendar.set( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), 1, 0, 0, 0 );
		break;
	    case DAY:
	    case SIMPLE:
	    case 7:
		calendar.set( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
		break;
	    case HOUR:
		calendar.set( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ), calendar.get( Calendar.HOUR_OF_DAY ), 0, 0 );
		break;
	    case MINUTE:
		calendar.set( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ), calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), 0 );
		break;
	    case SECOND:
		calendar.set( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ), calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ) );
		break;
	    default:
		break;
	}
    }
    /**
    * Returns the exact time of the given time unit.
    */
    public Calendar getExactTime( long timeUnit ) {
	long time = startTime.getTime().getTime() + timeUnit*mpu;
		Calendar currentTime = Calendar.getInstance();
	// Adding 1 ms before clearing the milliseconds only matters when the product ends in 999 ms,
	// which can happen when mpu is not a multiple of 1000. With 7 units per day, unit 7 is
	// 86399999 ms and becomes exactly one day after the start.
	currentTime.setTime( new Date( time + 1 ) );
	currentTime.set( Calendar.MILLISECOND, 0 );
	return currentTime;
    }
    /**
     * Sets the current time of this time line; the earliest and latest times are
     * widened when the new current time lies outside of them.
     */
    public void setCurrentTime( Calendar t ) {
	// The calendar is cloned, and the earliest and latest times are widened to include it, so the
	// current time always stays within them here.
	currentTime = (Calendar)t.clone();
	currentTime.set( Calendar.MILLISECOND, 0 );
	if( currentTime.before( earliestTime ) )
	    earliestTime = (Calendar)currentTime.clone();
	if( currentTime.after( latestTime ) )
	    latestTime = (Calendar)currentTime.clone();
	updateOffset();
	repaint();
	fireStateChanged();
    }
     /**
      * Sets the current time of this time line to the units time value specified by the argument.
      */
    public void setCurrentTime( long timeUnit ) {
	// getTime truncates to the current level, so at YEAR level any unit in a year sets the current
	// time to January 1.
	setCurrentTime( getTime( timeUnit ) );
    }
    /**
    * Sets the current time of this time line to the system time.
    */
    public void setToSystemTime() {
	setCurrentTime( Calendar.getInstance() );
    }
    /**
    * Shows the given time unit range if it is not completely visible.
    */
    public void makeVisible( long timeUnitStart, long timeUnitEnd ) {
    	// Nothing changes when the range already lies between the current and the last visible
    	// unit.
    	if( timeUnitStart < getCurrentTimeUnit() || timeUnitEnd > getLastTimeUnit() )
	    setTimeRange( timeUnitStart, timeUnitEnd );
    }
    /**
     * Sets the currently visible time range of this DjtTimeLine in time units.  The level
     * and width are adjusted on the next paint.
     */
    public void setTimeRange( long startTime, long endTime ) {
	// The range is only stored here; paintTimeLine applies it on the next paint through
	// fitLevelToRange. Start and end may be given in either order.
	showTimeRange = true;
	timeRangeStart = Math.min( startTime, endTime );
	timeRangeEnd = Math.max( startTime, endTime );
	fireStateChanged();
	repaint();
    }
    /**
     * Sets the currently visible time range of this DjtTimeLine.  The start and end times are
     * objects of class Calendar.
     * @param startTime The start time of the range visible in the DjtTimeLine after setTimeRange(.) is called.
     * @param endTime The end time of the range visible in the DjtTimeLine after setTimeRange(.) is called.
     * @see DjtTimeLine#setTimeRange(long,long)
     */
    public void setTimeRange( Calendar startTime, Calendar endTime ) {
    	setTimeRange( getTimeUnit( startTime ), getTimeUnit( endTime ) );
    }
    /**
     * Provides basic support for real-time monitoring and plotting.  When enabled a realTime
     * thread is used to constantly reset the now time and update the GUI accordingly.
     */
    public void setRealTimeMonitoring( boolean realTimeMonitoring, final int milliseconds ) {
	this.realTimeMonitoring = realTimeMonitoring;
	if( realTimeMonitoring ) {
	    // Each call with true starts a new daemon thread, and stop reaches only the updater
	    // started last.
	    realTimeThread = new RealTimeUpdater( milliseconds );
	    Thread realTimeMonitor = new Thread(realTimeThread, "DJT - " + "RealTimeThread");
            realTimeMonitor.setDaemon( true );
            realTimeMonitor.setPriority( Thread.MIN_PRIORITY );
            realTimeMonitor.start();
	}
	else if( realTimeThread != null ) realTimeThread.stop();
    }
    /**
     * Returns true if the real-time monitoring option of this DjtTimeLine is on, and false otherwise.
     */
    public boolean isRealTimeMonitoring() {
    	return realTimeMonitoring;
    }
    private void updateOffset() {
	offset = currentTime.getTime().getTime() - startTime.getTime().getTime();
    }
    /**
    * Sets the color of the weekend labels of this time line.
    */
    public void setWeekendColor( Color weekendColor ) {
	this.weekendColor = weekendColor;
    }
    /**
    * Returns the color of the weekend labels of this time line.
    */
    public Color getWeekendColor() {
	return weekendColor;
    }
    /**
    * Sets the color of the lines of this time line.
    */
    public void setLineColor( Color lineColor ) {
	this.lineColor = lineColor;
    }
    /**
    * Returns the color of the lines of this time line.
    */
    public Color getLineColor() {
	return lineColor;
    }
    /**
    * Sets the width of a level entry of this time line.
    */
    public void setWidth( int index, int minWidth, int width, int maxWidth ) {
	// Indices outside 0 to 7 are ignored, and the three widths are stored as given.
	if ( index >= 0 && index <= 7 ){
	    this.width[index] = width;
	    this.minWidth[index] = minWidth;
	    this.maxWidth[index] = maxWidth;
	}
    }
    /**
    * Returns the current width of a level entry of this time line in pixels.
    */
    public int getWidth( int index ) {
	if ( index >= 0 && index <= 7 )
	    return width[index];
	else return -1;
    }
    /**
    * Returns the minimum width of a level entry of this time line in pixels.
    */
    public int getMinWidth( int index ) {
	if ( index >= 0 && index <= 7 )
	    return minWidth[index];
	else return -1;
    }
    /**
    * Returns the maximum width of a level entry of this time line in pixels.
    */
    public int getMaxWidth( int index ) {
	if ( index >= 0 && index <= 7 )
	    return maxWidth[index];
	else return -1;
    }
    /**
     * Moves the current time forward by one step of the current level.
     */
    public void inc() {
		// inc and dec change the current calendar in place. Unlike setCurrentTime, they neither
		// widen the earliest and latest times nor repaint.
		incrementUnit( currentTime );
	updateOffset();
	fireStateChanged();
    }
    /**
     * Moves the current time forward by the given number of steps of the current level.
     */
    public void inc( int steps ) {
		addUnits( currentTime, steps );
	updateOffset();
	fireStateChanged();
    }
    /**
     * Expects a <CODE>long</CODE> argument expressing time in DJT time units and
     * increments the unit value of the internal time value by that many units.
     */
    public void incTimeUnits( long inc ) {
	// The result is truncated to the current level. At YEAR level with 24 units per day, adding 24
	// (one day) to January 1 gives January 1 again.
	setCurrentTime( getTime( getTimeUnit( currentTime) + inc ) );
    }
    private void incrementUnit( Calendar currentTime ) {
	addUnits( currentTime, 1 );
    }
    private void addUnits( Calendar currentTime, int steps ) {
        addUnitsAtLevel( currentTime, steps, level );
    }
    private void addUnitsAtLevel( Calendar currentTime, int steps, int level ) {
        switch( level ) {
          case YEAR:
              currentTime.add( Calendar.YEAR, steps );
              break;
        case MONTH:
	    currentTime.add( Calendar.MONTH, steps );
	    break;
	case DAY:
	case SIMPLE:
	case 7:
	    currentTime.add( Calendar.DAY_OF_MONTH, steps );
	    break;
        case HOUR:
	    currentTime.add( Calendar.HOUR_OF_DAY, steps );
	    break;
        case MINUTE:
	    currentTime.add( Calendar.MINUTE, steps );
	    break;
        case SECOND:
	    currentTime.add( Calendar.SECOND, steps );
	    break;
        default:
	    break;
        }
    }
 /**
     * Moves the current time back by one step of the current level.
     */

   public void dec() {
      decrementUnit( currentTime );
     updateOffset();
      fireStateChanged();

  }
    /**
     * Moves the current time back by {@code steps} steps of the current level.
     */
   public void dec( int steps ) {
      subtractUnits( currentTime, steps );
      updateOffset();
      fireStateChanged();
 }
    /**
     * Expects a {@code long} argument expressing time in DJT time units and
     * decrements the unit value of the internal time value by that many units.
     */
    public void decTimeUnits( long dec ) {
	setCurrentTime( getTime( getTimeUnit( currentTime) - dec ) );
   }
    private void decrementUnit( Calendar currentTime ) {
	subtractUnits( currentTime, 1 );
   }
    private void subtractUnits( Calendar currentTime, int steps ) {
        switch( level ) {
        case YEAR:
	    currentTime.add( Calendar.YEAR, -steps );
	    break;
        case MONTH:
	    currentTime.add( Calendar.MONTH, -steps );
	    break;
       case DAY:
	   case SIMPLE:
	   case 7:
	    currentTime.add( Calendar.DAY_OF_MONTH, -steps );
	    break;
        case HOUR:
	    currentTime.add( Calendar.HOUR_OF_DAY, -steps );
	    break;
        case MINUTE:
	    currentTime.add( Calendar.MINUTE, -steps );
	    break;
        case SECOND:
	    currentTime.add( Calendar.SECOND, -steps );
           break;
    	default:
	    break;
	}
   }
    /**
     * Sets the popup menu component to the menu passed in as
      * an argument.
     */
   public void setPopupMenu( JPopupMenu popup ) {
      this.popup = popup;
   }
    /**
     * Returns the current menu component.  Useful for modifying pre-defined, default
     * menu items.
     */
  public JPopupMenu getPopupMenu() {
      return popup;
  }
    // Expects a <CODE>String</CODE> specifying a menu item command and performs
    // the desired action.
  public void actionPerformed( ActionEvent e ) {
      String command = e.getActionCommand();
      // Every command is tested in turn rather than in an else chain, so an interface title equal
      // to a level name triggers both.
      if( command.equals( Messages.getString( "TIME_LINE_ZOOM_IN" ) ) ) zoomIn();
      if( command.equals( Messages.getString( "TIME_LINE_ZOOM_OUT" ) ) ) zoomOut();
      if( command.equals( Messages.getString( "TIME_LINE_SHOW_BOOKMARKS" ) ) )
	  showBookmarks( true );
      if( command.equals( Messages.getString( "TIME_LINE_HIDE_BOOKMARKS" ) ) )
	  showBookmarks( false );
      if( command.equals( Messages.getString( "TIME_LINE_YEAR" ) ) )
	  setLevel( YEAR );
      if( command.equals( Messages.getString( "TIME_LINE_MONTH" ) ) )
	  setLevel( MONTH );
      if( command.equals( Messages.getString( "TIME_LINE_DAY" ) ) )
	  setLevel( DAY );
      if( command.equals( Messages.getString( "TIME_LINE_HOUR" ) ) )
	  setLevel( HOUR );
      if( command.equals( Messages.getString( "TIME_LINE_MINUTE" ) ) )
	  setLevel( MINUTE );
      if( command.equals( Messages.getString( "TIME_LINE_SECOND" ) ) )
	  setLevel( SECOND );
      if( command.equals( Messages.getString( "TIME_LINE_SIMPLE" ) ) )
	  setLevel( SIMPLE );
      if( tlif != null ) {
	for (int i=0; i<tlif.size(); i++) {
	    DiagramStyle tlf = (DiagramStyle)tlif.elementAt( i );
	    // The first interface whose title equals the command is used.
	    if( tlf.getTitle() != null && tlf.getTitle().equals( command ) ) {
		timeLineInterface = tlf;
		setLevel( 7 );
		return;
	    }
	}
      }
 }
  /**
    * Shows or hides the time line inspector.
    */
  public void showInspector( boolean trueOrFalse ) {
    if( trueOrFalse ) {
      DjtTimeLineInspector inspector = getTimeLineInspector();
      inspector.show();
    }
    else getTimeLineInspector().setVisible( false );
  }

    /**
     * Returns the time line inspector, creating it when needed.
     */
    public DjtTimeLineInspector getTimeLineInspector() {
	if( inspector == null ) inspector = new DjtTimeLineInspector( this );
	return inspector;
    }
    /**
     * Sets the time line inspector object.
     */
    public void setTimeLineInspector( DjtTimeLineInspector inspector ) {
	this.inspector = inspector;
    }
    /**
     * Shows the time line through the time line interface with the given title.
     */
    public void showInterface( String title ) {
	if( tlif != null ) {
	    for (int i=0; i<tlif.size(); i++) {
		DiagramStyle tlf = (DiagramStyle)tlif.elementAt( i );
		if( tlf.getTitle() != null && tlf.getTitle().equals( title ) ) {
		    timeLineInterface = tlf;
		    setLevel( 7 );
		    return;
		}
	    }
	}
    }
    /**
     * Set the current time line level.
     */
    public void setLevel( int level ) {
	// Repainting and notification happen only on an actual change.
	if( this.level != level ) {
	    if( level < 0 || level > 7 )
		throw new IllegalArgumentException( "DjtTimeLine:setLevel:unknown level!" );
	    else {
		this.level = level;
		repaint();
		fireStateChanged();
	    }
	}
    }
    /**
     * Set the current time line level.
     */
    public void setLevel( String level ) {
	// Only the seven named levels can be set by name; the interface level and unknown names leave
	// the level unchanged.
	String levels[] = getLevelStrings();
	if( levels != null )
	    for( int i=0, n=levels.length; i<n; i++ )
		if( levels[i].equals( level ) ) {
		    setLevel( i );
		    return;
		}
    }
	/**
     * Get the value of the time line level (e.g. YEAR, MONTH, DAY, ...).
     */
	public int getLevel() {
	    return level;
	}
     /**
     * Get the human readable String of the current time line level.
	  * @return The human readable string of the current time line level.
     */
	public String getLevelString() {
	    return getLevelString( level );
	}
     /**
      * Get the human readable String of the time line level.
      * @return The human readable string of the given time line level.
      */
	public String getLevelString( int level ) {
	    switch( level ) {
	    case YEAR:
		return Messages.getString( "TIME_LINE_YEAR" );
	    case MONTH:
		return Messages.getString( "TIME_LINE_MONTH" );
	    case DAY:
		return Messages.getString( "TIME_LINE_DAY" );
	    case HOUR:
		return Messages.getString( "TIME_LINE_HOUR" );
	    case MINUTE:
		return Messages.getString( "TIME_LINE_MINUTE" );
	    case SECOND:
		return Messages.getString( "TIME_LINE_SECOND" );
	    case SIMPLE:
		return Messages.getString( "TIME_LINE_SIMPLE" );
	    default:
		return Messages.getString( "TIME_LINE_INTERFACE" );
	    }
	}
	/**
	 * Return a String[] with the human readable levels.
	 */
	public static String[] getLevelStrings() {
	    String s[] = new String[ 7 ];
	    s[ 0 ] = Messages.getString( "TIME_LINE_YEAR" );
	    s[ 1 ] = Messages.getString( "TIME_LINE_MONTH" );
	    s[ 2 ] = Messages.getString( "TIME_LINE_DAY" );
	    s[ 3 ] = Messages.getString( "TIME_LINE_HOUR" );
	    s[ 4 ] = Messages.getString( "TIME_LINE_MINUTE" );
	    s[ 5 ] = Messages.getString( "TIME_LINE_SECOND" );
	    s[ 6 ] = Messages.getString( "TIME_LINE_SIMPLE" );
	    return s;
	}

	/**
     * Increment the current time line level by one.
     */
	public void nextLevel() {
	    // Stepping stays within YEAR to SECOND; at SIMPLE or the interface level nothing happens.
	    if( level >= 0 && level < 5 )
		setLevel( level + 1 );
	}
	/**
     * Decrement the current time line level by one.
     */
    public void previousLevel() {
	if( level > 0 && level <= 5 )
	    setLevel( level - 1 );
    }
    /**
     * Set the level to which grid adjusted locations are snapped, -1 for none.
     */
    public void setGridLevel( int level ) {
	// Values outside -1 to 7 are ignored.
	if( level >= 0 && level <= 7 )
	    this.gridLevel = level;
	else if( level == -1 )
	    gridLevel = -1;
    }
    /**
     * Get the level to which grid adjusted locations are snapped.
     */
    public int getGridLevel() {
	return gridLevel;
    }
    /**
     * Snaps the given x position to the start (or, with ceiling, the end) of the
     * grid level unit containing it.
     */
    public int getGridAdjustedLocation( int inputX, boolean ceiling ) {
	if( gridLevel != -1 ) {
	    // Align the position using the grid level.
	    Calendar timeAtInputX = getTime( getTimeUnitAt( inputX ), gridLevel );
	    // With ceiling, the location moves to the start of the next grid unit, which is the right
	    // edge of the containing one.
	    if ( ceiling ) addUnitsAtLevel( timeAtInputX, 1, gridLevel );
	    return getTimeStart( timeAtInputX );
	}
	else return inputX;
    }
    /**
     * Snaps the given x position to the start of the grid level unit containing it.
     */
    public int getGridAdjustedLocation( int inputX ) { return getGridAdjustedLocation( inputX, false ); }
    /**
     * Zoom in.
     */
    public void zoomIn() {
	zoomIn (1.5);
    }
    public void zoomIn (double d) {
	setStatus( Messages.getString( "OK" ) );
	if( width != null ) {
	    switch( level ) {
	    case YEAR:
	    case MONTH:
	    case DAY:
	    case HOUR:
	    case MINUTE:
	    case SECOND:
		// Within a level the width is multiplied, truncated by the int compound assignment (16 px
		// * 1.5 = 24). Reaching maxWidth switches to the next finer level at its minimum width and
		// zooms again. At DAY 72 px, 108 exceeds 96, so HOUR starts at 4 px and becomes 6.
		if( width[ level ] * d < maxWidth[ level ] ) {
		    width[ level ] *= d;
		    fireStateChanged();
		}
		else {
		    // The recursion ends at SECOND, where the maximum zoom status is shown instead.
		    if( level != SECOND ) {
			width[ level + 1 ] = minWidth[ level + 1 ];
			setLevel( getLevel() + 1 );
			zoomIn (d);

			}
		    else {
			setStatus( Messages.getString( "TIME_LINE_MAX_ZOOM_IN" ), true );
		    }
		}
		break;
	    // SIMPLE and the interface level grow up to 500 px and stay at least 2 px.
	    default:
		if( width[ level ] < 500 ) {
		    // Regular zoom in.
		    width[ level ] = Math.max( 2, (int)Math.min( width[ level ] * d, 500 ) );
		    fireStateChanged();
		}
		else {
		    setStatus( Messages.getString( "TIME_LINE_MAX_ZOOM_IN" ), true );
		}
		break;
	    }
	}
    }
    /**
     * Zoom out.
     */
    public void zoomOut() {
	zoomOut (1.5);
    }
    public void zoomOut (double d) {
	setStatus( Messages.getString( "OK" ) );
	if( width != null ) {
	    switch( level ) {
	    case YEAR:
	    case MONTH:
	    case DAY:
	    case HOUR:
	    case MINUTE:
	    case SECOND:
		// Zooming out divides the width. At or below the minimum, the next coarser level is
		// entered at its maximum width and zoomed out again. At DAY 16 px, 16/1.5 is below 15, so
		// MONTH starts at 465 px and becomes 310.
		if( width[ level ] / d > minWidth[ level ] ) {
		    width[ level ] /= d;
		}
		else {
		    // YEAR is the coarsest level, so the recursion stops there.
		    if( level != YEAR ) {
			width[ level - 1 ] = maxWidth[ level - 1 ];
			setLevel( getLevel() - 1 );
			zoomOut (d);
		    }
		    else {
			setStatus( Messages.getString( "TIME_LINE_MAX_ZOOM_OUT" ), true );
		    }
		}
		break;
	    default:
		if(
		( level != 6 ) &&
		( level != 7 )
		) {
		    if( width[ level ] == minWidth[ level ] ) {
			// Minimum reached.
			setStatus( Messages.getString( "TIME_LINE_MAX_ZOOM_OUT" ), true );
		    }
		    else {
			width[ level ] = Math.max( (int)( width[ level ] / d ), minWidth[ level ] );
		    }
		}
		else {
		    if( width[ level ] == 1 ) {
			// Minimum reached.
			setStatus( Messages.getString( "TIME_LINE_MAX_ZOOM_OUT" ), true );
		    }
		    else {
			// SIMPLE and the interface level shrink down to 1 px.
			width[ level ] = Math.max( 1, (int)( width[ level ] / d ) );
		    }
		}
		break;
	    }
	    // Unlike zoomIn, a change event is sent here even when nothing changed.
	    fireStateChanged();
	}
    }

    /**
     * Returns the preferred size; the height grows by half when bookmarks are shown.
     */
    public Dimension getPreferredSize() {
		int w = 200, h = height;
	if( showEvents || showActivities ) h += height/2;
		// The same Dimension is returned each time and changed in place. The height grows by half
		// when bookmarks are shown, so 40 px becomes 60.
		preferredSize.width = w;
		preferredSize.height = h;
		return preferredSize;
    }

   /**
     * Set the height of the time line panel.
     */
    public void setHeight(int height ) {
	this.height = height;
    }
    /**
     * Returns the pixel positions of the unit limits of the last paint; the list
     * ends with Integer.MIN_VALUE.
     *
      * @return The array of the visible limits.
     */
    public int[] getLimits() {
	// The internal array is returned and overwritten by every paint. Read it up to the
	// Integer.MIN_VALUE terminator, not to its length.
	return limits;
    }
    /**
     * Returns the pixel positions of the weekend marks of the last paint; the list
     * ends with Integer.MIN_VALUE.
     *
      * @return The array of the visible weekends.
     */
    public int[] getWeekends() {
	return weekends;
    }

    /**
     * Show / Hide the "time now" marker of the time line.
     */
    public void showTimeNow( boolean showTimeNow ) {
	this.showTimeNow = showTimeNow ;
    }
   /**
     * Returns the width in pixels from the earliest to the latest time plus a
     * margin of 100 pixels.
     */
    public int getStartToEndWidth() {
	return getTimeIntervalWidth( getEarliestTimeUnit(), getLatestTimeUnit() ) + 100;
    }

    /**
     * Implement this method to draw / print the content of the component.
     * @param graphics The graphics context.
     */
    public void paintComponent( Graphics graphics ) { paintTimeLine( graphics, false ); }
    public void printComponent( Graphics graphics ) { paintTimeLine( graphics, true ); }
    private void paintTimeLine( Graphics graphics, boolean print ) {
	int w = getWidth(), h = getHeight();
	// Printing lays out the whole span from the earliest to the latest time plus 100 px instead of
	// the visible width.
	if ( print ) w = getStartToEndWidth();
	// Update according to time range.
	if( showTimeRange ) {
	    // The requested range is applied here rather than in setTimeRange because the fitting
	    // needs the painted width.
	    fitLevelToRange( w );
	    showTimeRange = false;
	}
	timeLineWidth = w;

	// Initialize the dark color.
	if( dark == null ) dark = getBackground().darker();
	// Changing the font only when the font has changed.
	if( graphics.getFont() != getFont() || fm == null ) {
	    graphics.setFont( getFont() );
	    fm = graphics.getFontMetrics();
	}
	if( graphics != null && fm != null ) {
	    // Basic ascent/descent computations.
	    ascent = fm.getAscent();
	    fontHeight = fm.getHeight();
	    graphics.setColor( getBackground() );
	    graphics.fillRect( 0, 0, w, h );
	    if( mouseStart != Long.MAX_VALUE ) // user selection.
		paintSelection( graphics, h );

	    // The grid of the current level.
	    if( !showEvents && !showActivities )
		paintGrid( graphics, w, h, print );
	    else paintGrid( graphics, w, h - height/2, print );

	    // Pixel to time scale of the painted grid.
	    long t1 = firstTime.getTime().getTime(),
		 t2 = lastTime.getTime().getTime();
	    // The scale comes from the grid just painted: paintGrid set firstTime to the truncated
	    // start, lastTime to the time after the last painted unit and lastX to its right end. Ten
	    // 16 px days give lastX 160 over 864000000 ms, so mpp is 5400000 (1.5 hours per pixel).
	    mpp = (double)( t2 - t1 )/(double)lastX;
	    ppm = (double)lastX/(double)( t2 - t1 );
	    // This must follow the scale update, since it replaces the grid end with the current time
	    // plus the painted width times mpp.
	    updateLastTime();
	    // Every grid painter sets lastX again before the scale is next computed.
	    lastX = w;
	    // The time now marker.
	    if( showTimeNow ) {
		if( !showEvents && !showActivities )
		    paintNowMarker( graphics, w, h );
		else paintNowMarker( graphics, w, h - height/2 );
	    }
	    if( showEvents || showActivities )
		paintBookmarks( graphics, 0, h - height/2, w, height/2 );
	    // The scrollbar.
	    if( scrollbarUpdateNeeded ) updateScrollBar();
	    else scrollbarUpdateNeeded = true;
	}
    }
    // Chooses the finest level whose minimum width still shows the requested time range
    // and sets the unit width and current time accordingly.
    private void fitLevelToRange( int w ) {
	long timeRange = Math.max( 1, timeRangeEnd - timeRangeStart );
	// Levels are tried from SECOND up to YEAR, so the first that fits is the finest one; factor is
	// time units per second. Example with w 800, 24 units per day and a 48 unit range: SECOND (200
	// seconds, 0 units) and MINUTE (200 minutes, 3 units) are too short, and HOUR covers 200
	// units, so HOUR is chosen. If no level covers the range, level, width and current time stay
	// as they are.
	for( int i=5; i>=0; i-- ) {
	    long units = w/minWidth[ i ];
	    double factor = (double)tupd/86400.0;
	    long units1 = -1;
	    switch( i ) {
			case YEAR:
		    units1 = (long)( factor*units*60.0*60.0*24.0*365.0 );
			    break;
			case MONTH:
		    units1 = (long)( factor*units*60.0*60.0*24.0*31.0 );
			    break;
			case DAY:
		    units1 = (long)( factor*units*60.0*60.0*24.0 );
			    break;
			case HOUR:
		    units1 = (long)( factor*units*60.0*60.0 );
			    break;
			case MINUTE:
		    units1 = (long)( factor*units*60.0 );
			    break;
		    case SECOND:
		    units1 = (long)( factor*units );
			    break;
	    }
	    if( units1 < timeRange ) continue;
	    else {
	// Update level & then width.
	level = i;
		// The level is assigned directly, not through setLevel, so no repaint or change event is
		// sent from here.
		units = 1;
		switch( i ) {
			case YEAR:
		    units = (long)( timeRange/( factor*60.0*60.0*24.0*365.0 ) );
			    break;
			case MONTH:
		    units = (long)( timeRange/( factor*60.0*60.0*24.0*31.0 ) );
			    break;
			case DAY:
		    units =(long)( timeRange/( factor*60.0*60.0*24.0 ) );
			    break;
			case HOUR:
		    units = (long)( timeRange/( factor*60.0*60.0 ) );
			    break;
			case MINUTE:
		    units = (long)( timeRange/( factor*60.0 ) );
			    break;
		    case SECOND:
		    units = (long)( timeRange/factor );
			    break;
		}
	    // Continuing the example: 48 hours over 800 px gives 16 px per hour, below HOUR's maximum
	    // of 240. Units is kept at least 1 so a range shorter than one level unit does not divide
	    // by zero. The current time then moves to the truncated range start.
	    width[level] = Math.min( maxWidth[level], (int)( w/Math.max( 1, units ) ) );
	// Setting the new current time to the start of the range.
	currentTime = getTime( timeRangeStart );
	break;
	    }
	}
	// Updating relevant offsets.
	updateOffset();
    }
    private void paintBookmarks( Graphics graphics, int x, int y, int w, int h ) {
    // The early breaks below rely on activities and events being sorted by start unit; the add and
    // set methods sort after each change. Activities are drawn first, so events paint over them.
    long t1 = getFirstTimeUnit(), t2 = getLastTimeUnit();
    // Show activities first.
    if( showActivities ) {
	if( activities != null ) {
	int index = findActivityIndex( t1, t2 );
	int last = activities.size();
	visibleActivities = new Vector( 3 );
	for( int i=index; i<last; i++ ) {
	    SpanItem activity = (SpanItem)activities.elementAt( i );
	    long t = activity.resolveStartUnit();
	    if( t > t2 ) break;
	    		int v = getTimeUnitStart( t ), end = getTimeUnitEnd( activity.getEndUnit() );
	    		graphics.setColor( activity.color );
	    		int ww = end - v;
	    		graphics.fill3DRect( v - 1, y, ww + 1, h, true );
	    		// The bar is drawn even when the activity is not visible; the flag only controls
	    		// the name.
	    		if( activity.visible ) {
		    		String s = activity.name;
			    	if( s != null ) {
			    		graphics.setColor( getForeground() );
			    		graphics.drawString( s, v + 3, y - 2 + h/2 + ascent/2 );
			    		}
			    	}
	    	visibleActivities.addElement( activity );
	    	}
		}
    }
    if( showEvents ) {
    	if( events != null ) {
	    int index = findEventIndex( t1, t2 );
	    int last = events.size();
	    visibleEvents = new Vector( 3 );
	    for( int i=index; i<last; i++ ) {
	    TimedItem event = (TimedItem)events.elementAt( i );
	    long t = event.getStartUnit();
	    if( t > t2 ) break;
	    	int v = getTimeUnitStart( t );
	    	if( event.visible ) {
		String s = event.name;
			if( s != null ) {
				graphics.setColor( getBackground() );
				// Each labelled event clears the strip from just left of its marker to near the
				// right edge, so a later event hides the labels of earlier ones.
				graphics.fillRect( v - 4, y + 1, w - v - 7, h - 2 );
				graphics.setColor( event.color );
				graphics.drawLine( v - 1, y + 1,
						v - 1, y + h - 1 );
				graphics.setColor( Color.white );
				graphics.drawLine( v, y, v, y + h - 1 );
				graphics.setColor( getForeground() );
				graphics.drawString( s, v + 2 , y + h/2 + ascent/2 );
				}
			}
	    visibleEvents.addElement( event );
	    }
    }
    }
    graphics.setColor( getBackground() );
    graphics.draw3DRect( x, y, w - 1, h - 1, true );
    }
    /**
     * Get a Vector of all visible events.
     */
    public Vector getVisibleEvents() {
	return visibleEvents;
    }
    /**
     * Get a Vector of all visible activities.
     */
    public Vector getVisibleActivities() {
	return visibleActivities;
    }
    // Binary search for the index of the first event to paint in the given unit range.
    private int findEventIndex( long x1, long x2 ) {
	// Returns 0 when there are no events. Otherwise a binary search over start units narrows
	// toward the first event inside x1..x2, stopping early on an event exactly at either bound.
	int index = 0;
	if( events != null ) {
	    int n = events.size();
	    if( n > 0 ) {
		int first = 0, middle, last = n-1;
		long v;
		boolean found = false;
		do {
		    middle = first + ( last - first )/2;
		    v = ( (TimedItem)events.elementAt( middle ) ).getStartUnit();
		    if( v >= x1 && v <= x2 ) {
		    	last = middle - 1;
		    	if( v == x1 || v == x2 ) found = true;
		    }
		    else {
		    	if( v < x2 ) first = middle + 1;
				else if( v > x1 ) last = middle - 1;
			}
		}
		while( !found && last > first );
		if( found )
		    return middle;
		else return first;
	    }
	}
	return index;
    }
    // Binary search for the index of the first activity to paint in the given unit range.
    private int findActivityIndex( long x1, long x2 ) {
	// The same search as findEventIndex, over the activities.
	int index = 0;
	if( activities != null ) {
	    int n = activities.size();
	    if( n > 0 ) {
		int first = 0, middle, last = n-1;
		long v;
		boolean found = false;
		do {
		    middle = first + ( last - first )/2;
		    v = ( (TimedItem)activities.elementAt( middle ) ).getStartUnit();
		    if( v >= x1 && v <= x2 ) {
		    	last = middle - 1;
		    	if( v == x1 || v == x2 ) found = true;
		    }
		    else {
		    	if( v < x2 ) first = middle + 1;
			else if( v > x1 ) last = middle - 1;
		    }
		}
		while( !found && last > first );
		if( found )
		    return middle;
		else return first;
	    }
	}
	return index;
    }
     private void paintSelection( Graphics graphics, int h ) {
      graphics.setColor( Messages.getHighlightColor() );
      // The selection runs from the lower unit's start to the upper unit's end, whichever way it
      // was dragged, snapped to the grid level. It fills the lower half, or the middle third when
      // bookmarks are shown.
      long x1 = Math.min( mouseStart, mouseEnd ), x2 = Math.max( mouseStart, mouseEnd );
      int y, hh;
      if( !showEvents && !showActivities ) {
	y = h/2;
	hh = h/2;
      }
      else {
	y = h/3;
	hh = h/3;
      }
      graphics.fillRect( getGridAdjustedLocation( getTimeUnitStart( x1 ) ), y, getGridAdjustedLocation( getTimeUnitEnd( x2 ), true ) - getGridAdjustedLocation( getTimeUnitStart( x1 ) ), hh );
    }
     private void paintNowMarker( Graphics graphics, int w, int h ) {
      // Computing the "now" X position in pixels and painting if in the visible portion.
     int nowX = getTimeStart( nowTime ) - 1;
     // Only the right edge is checked; a marker left of the view gets a negative x.
     if( nowX < w ) {
	 int xp[] = new int[ 3 ], yp[] = new int[ 3 ];

       xp[ 0 ] = nowX - 6;
       yp[ 0 ] = h - 8;
       xp[ 1 ] = nowX;
       yp[ 1 ] = h - 2;
       xp[ 2 ] = nowX + 6;
       yp[ 2 ] = h - 8;
       graphics.setColor( Messages.getHighlightColor() );
       graphics.fillPolygon( xp, yp, 3 );
       graphics.setColor( Color.black );
       graphics.drawPolygon( xp, yp, 3 );
      }
   }
     private void paintGrid( Graphics graphics, int w, int h, boolean print ) {
      limitCounter = 0;
      weekendCounter = 0;
      // At most five limits per unit width are painted, plus the end mark.
      int maxLimits = 5*( w/Math.max( 1, width[ level ] ) + 2 ) + 1;
      // Five entries per unit (the year grid writes four quarters and the year end), two spare
      // units and the terminator: w 800 with 16 px units gives 5*(50+2)+1 = 261.
      if( limits.length < maxLimits ) limits = new int[ maxLimits ];
  		switch( level ) {
	    case YEAR:
		paintYearGrid( graphics, w, h, print );
		break;
	    case MONTH:
		paintMonthGrid( graphics, w, h, print );
		break;
	    case DAY:
		paintDayGrid( graphics, w, h, print );
		break;
	    case HOUR:
		paintHourGrid( graphics, w, h, print );
		break;
	    case MINUTE:
		paintMinuteGrid( graphics, w, h, print );
		break;
	    case SECOND:
		paintSecondGrid( graphics, w, h, print );
		break;
	    case SIMPLE:
		paintSimpleGrid( graphics, w, h, print );
		break;
	    case 7:
		paintInterfaceGrid( graphics, w, h, print );
		break;
	    default:
		break;
	    }
	if( timeLineCursorX >= 0 ) {
	    // The time line cursor.
	    graphics.setColor( timeLineCursorColor );
	    int xp[] = new int[ 3 ], yp[] = new int[ 3 ];
	    xp[ 0 ] = timeLineCursorX - 6;
	    yp[ 0 ] = h - 8;
	    xp[ 1 ] = timeLineCursorX + 6;
	    yp[ 1 ] = h - 8;
	    xp[ 2 ] = timeLineCursorX;
	    yp[ 2 ] = h - 2;
	    graphics.fillPolygon( xp, yp, 3 );
	    graphics.setColor( Color.black );
	    graphics.drawPolygon( xp, yp, 3 );
	    }
	graphics.setColor( getBackground() );
	graphics.draw3DRect( 0, 0, w - 1, h - 1, true );
	limits[ limitCounter ] = Integer.MIN_VALUE;
	weekends[ weekendCounter ] = Integer.MIN_VALUE;
	// After the grid, workCalendar holds the time just past the last painted unit. This becomes
	// the last time used for the scale in paintTimeLine.
	lastTime.setTime( workCalendar.getTime() );
	lastTime.set(Calendar.MILLISECOND, 0 );
  }
     private void paintYearGrid( Graphics graphics, int w, int h, boolean print ) {
    int h2 = h/2;
    // Set the date to the beginning of year.
    if( print ) workCalendar.set( earliestTime.get( Calendar.YEAR ), 0, 1, 0, 0, 0 );
    else workCalendar.set( currentTime.get( Calendar.YEAR ), 0, 1, 0, 0, 0 );
    workCalendar.set(Calendar.MILLISECOND, 0 );
    firstTime.set( workCalendar.get( Calendar.YEAR ),
		  0, 1, 0, 0, 0 );
    firstTime.set(Calendar.MILLISECOND, 0 );

    // The initial x value and the year width.
    int x = 0, unitWidth = width[ YEAR ],
	unit = unitWidth/4;
    graphics.setColor( lineColor );
    graphics.drawLine( 0, h2, w, h2 );
    String quarterStr = Messages.getString( "TIME_LINE_QUARTER" );
    while( x < w ) {
	// Drawing the big and small lines.
	graphics.setColor( lineColor );
	// Each boundary mark is a dark line with a white line one pixel to its right. The slanted part
	// rises from y 6 to the top.
	graphics.drawLine( x + unitWidth - 1, 6, x + unitWidth - 1 + 6, 0 );
	graphics.drawLine( x + unitWidth - 1, 6, x + unitWidth - 1, h - 1 );
	graphics.setColor( Color.white );
	graphics.drawLine( x + unitWidth, 6, x + unitWidth + 6, 0 );
	graphics.drawLine( x + unitWidth, 6, x + unitWidth, h - 1 );
	if( fm != null ) {
	    graphics.setColor( getForeground() );
	    String s = new Integer( workCalendar.get( Calendar.YEAR ) ).toString();
	    graphics.setColor( Color.white );
	    graphics.setColor( getForeground() );
	    graphics.drawString( s, x + 2, h2/2 + ascent/2 );
	    // Update the year itself.
	    incrementUnit( workCalendar );
	}
	// The four quarters of a year.
	graphics.setColor( lineColor );
	int xx = x;
	for( int i=0; i<4; i++ ) {
	    graphics.drawString( quarterStr+(i+1), xx + 2, h2 + h2/2 + ascent/2 );
	    if( i > 0 )
		graphics.drawLine( xx, h2, xx, h - 1 );
	    // Four quarter limits and one year end are stored per year, matching the five per unit
	    // that paintGrid reserves. A quarter is the year width divided by 4, truncated: 85 px
	    // gives 21.
	    limits[ limitCounter++ ] = xx;
	    xx += unit;
	}
	x += unitWidth;
	limits[ limitCounter++ ] = x - 1;
    }
    lastX = x;
   }
     private void paintMonthGrid( Graphics graphics, int w, int h, boolean print ) {
    int h2 = h/2;
    if( print ) {
    	workCalendar.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), 1, 0, 0, 0 );
        workCalendar.set(Calendar.MILLISECOND, 0 );
    }
    else {
    	workCalendar.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), 1, 0, 0, 0 );
        workCalendar.set(Calendar.MILLISECOND, 0 );
    }
    firstTime.set( workCalendar.get( Calendar.YEAR ), workCalendar.get( Calendar.MONTH ), 1, 0, 0, 0 );
    firstTime.set(Calendar.MILLISECOND, 0 );
    workCalendar.get( Calendar.YEAR );
    // Month widths scaled by 28/31 and 30/31 days.
    int x = 0, lx = 0, unitWidth = width[ MONTH ],
	unitWidth28 = (int)(  28/31.0*unitWidth ), unitWidth30 = (int)(  30/31.0*unitWidth );
    graphics.setColor( getBackground() );
    graphics.fillRect( 0, 0, w, h2 );
    // February takes 28/31 of the width and 30-day months 30/31, truncated: at 30 px, 27 and 29
    // px. Leap years are not distinguished.
    while( x < w ) {
		int ww = unitWidth;
	// Shorter months.
	switch( workCalendar.get( Calendar.MONTH ) ) {
	    case Calendar.FEBRUARY:
		ww = unitWidth28;
		break;
	    case Calendar.APRIL:
	    case Calendar.JUNE:
	    case Calendar.SEPTEMBER:
	    case Calendar.NOVEMBER:
		// Shorter by one day.
		ww = unitWidth30;
	}
	graphics.setColor( lineColor );
	// Border between month.
	graphics.drawLine( x - 1, h2, x - 1, h - 1 );
	if( fm != null ) {
	    // Month string.
	    graphics.setColor( getForeground() );
	    String s = monthStr[ workCalendar.get( Calendar.MONTH ) ];
	    graphics.drawString( s, x + 3, h2 + h2/2 + ascent/2 - 2 );
	    // When December is reached, the year label is drawn at lx, the start of that year on
	    // screen. lx then moves to the end of December, the start of the next year, which is
	    // stored as a weekend entry.
	    if( workCalendar.get( Calendar.MONTH ) == Calendar.DECEMBER ) {
		// Year string.
		 graphics.setColor( getForeground() );
		s = new Integer( workCalendar.get( Calendar.YEAR ) ).toString();
		graphics.drawString( s, lx + 2, h2/2 + ascent/2 );
		if( lx > 0 ) {
	    	// The big & small lines.
		    graphics.setColor( lineColor );
		    graphics.drawLine( lx - 1, 6, lx - 1, h );
		    graphics.drawLine( lx - 1, 6, lx - 1 + 6, 0 );
		    graphics.setColor( Color.white );
		    graphics.drawLine( lx, 6, lx, h );
		    graphics.drawLine( lx, 6, lx + 6, 0 );
		}
		lx = x + ww;
		weekends[ weekendCounter++ ] = lx - 1;
	    }
	    incrementUnit( workCalendar );
	    x += ww;
	    limits[ limitCounter++ ] = x - 1;
	}
    }
    lastX = x;
    // After the loop, the label and mark for the last, partly shown year are drawn.
    if( lx > 0 ) {
    
    	graphics.setColor( lineColor );
    	graphics.drawLine( lx - 1, 6, lx - 1, h );
    	graphics.drawLine( lx - 1, 6, lx - 1 + 6, 0 );
    	graphics.setColor( Color.white );
    	graphics.drawLine( lx, 6, lx, h );
    	graphics.drawLine( lx, 6, lx + 6, 0 );// Drawing the big and small lines.
    }
   // Year string.
    String s = new Integer( workCalendar.get( Calendar.YEAR ) ).toString();
    graphics.setColor( getForeground() );
    graphics.drawString( s, lx + 2, h2/2 + ascent/2 );
    graphics.setColor( lineColor );
    graphics.drawLine( 0, h2, w, h2 );
    }
     private void paintDayGrid( Graphics graphics, int w, int h, boolean print ) {
    int h2 = h/2;
    // Set the date to the beginning of the day.
    if( print ) workCalendar.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
    else workCalendar.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
    workCalendar.set(Calendar.MILLISECOND, 0 );
    firstTime.set( workCalendar.get( Calendar.YEAR ), workCalendar.get( Calendar.MONTH ), workCalendar.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
    firstTime.set(Calendar.MILLISECOND, 0 );
    // This is the locale's first day of the week. Days equal to it get a date label, a boundary
    // mark and a weekend entry, so weekends holds week starts at this level. DAY_OF_WEEK 1 is
    // Sunday and is drawn in the weekend color; dayStr is indexed by it.
    int day = workCalendar.getFirstDayOfWeek();
    // The initial x value and the day width.
    int x = 0, unitWidth = width[ DAY ],
	yy = h2/2 + ascent/2 - 1, xx = h - 4;
    Color fg = getForeground();
    int asc = fm.getAscent();
    while( x < w ) {
		int dow = workCalendar.get( Calendar.DAY_OF_WEEK );
	graphics.setColor( fg );
	graphics.drawRect( x - 1, h2, unitWidth, h - h2 );
	graphics.setColor( fg );
	if( dow == 1 ) graphics.setColor( weekendColor );
	graphics.drawString( dayStr[ dow ], x + 2 , xx );
	if( dow == day ) {
	    weekends[ weekendCounter++ ] = x - 1;
	    // The big & small lines.
	    graphics.setColor( lineColor );
	    graphics.drawLine( x - 1, 6, x - 1, h - 1 );
	    graphics.drawLine( x - 1, 6, x - 1 + 6, 0 );
	    graphics.setColor( Color.white );
	    graphics.drawLine( x, 6, x, h - 1 );
	    graphics.drawLine( x, 6, x + 6, 0 );
	    graphics.setColor( fg );
	    DateFormat format = dayFormat;
	    graphics.drawString( format.format( workCalendar.getTime() ), x + 2 , h2/2 + asc/2 );
	}
	incrementUnit( workCalendar );
	x += unitWidth;
	limits[ limitCounter++ ] = x - 1;
    }
    lastX = x;
}
     private void paintHourGrid( Graphics graphics, int w, int h, boolean print ) {
    int h2 = h/2;
    // Set the date to the beginning of hour.
    if( print ) {
		workCalendar.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), earliestTime.get( Calendar.HOUR_OF_DAY ), 0, 0 );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), earliestTime.get( Calendar.HOUR_OF_DAY ), 0, 0 );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }
    else {
		workCalendar.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), currentTime.get( Calendar.HOUR_OF_DAY ), 0, 0 );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), currentTime.get( Calendar.HOUR_OF_DAY ), 0, 0 );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }
    // The initial x value and the hour width.
    int x = 0, unitWidth = width[ HOUR ], lx = 0;
    // h1 counts hours by hand, and the calendar is only moved at each midnight. relax shifts the
    // first day label left by the hours before the first shown hour: at 15:00 with 4 px hours it
    // is 60, so the label starts at 3 - 60 = -57, where the day begins off screen.
    int h1 = workCalendar.get( Calendar.HOUR_OF_DAY ), relax = h1*unitWidth;
    workCalendar.getFirstDayOfWeek();
    graphics.setColor( lineColor );
    graphics.drawLine( 0, h2, w, h2 );
    while( x < w ) {
	if( fm != null ) {
	    graphics.setColor( getForeground() );
	    // Hour labels appear every 6 hours except midnight, placed 8 px left of the hour line.
	    if( h1%6 == 0 && h1 != 0 ) {
		String s = new Integer( h1 ).toString();
		if ( h1 < 10 ) s = "0" + s;
		graphics.drawString( s, x - 8, h2 + h2/2 + ascent/2 - 2 );
	    }
	    // At the last hour of a day, the day label is drawn at lx, the start of that day on
	    // screen. relax applies only to the first day.
	    if( h1 == 23 ) {
		String s = dayFormat.format( workCalendar.getTime() );
		graphics.setColor( getForeground() );
		if( workCalendar.get( Calendar.DAY_OF_WEEK ) == 1 )
		    graphics.setColor( weekendColor );
		graphics.drawString( s, lx + 3 - relax, h2/2 + ascent/2 );
		relax = 0;
		// The big & small lines.
		graphics.setColor( lineColor );
		if( lx - 1 > 0 ) {
		graphics.drawLine( lx - 1, 6, lx - 1, h );
		graphics.drawLine( lx - 1, 6, lx + 6 - 1, 0 );
		graphics.setColor( Color.white );
		graphics.drawLine( lx, 6, lx, h );
		graphics.drawLine( lx, 6, lx + 6, 0 );
		}
		lx = x + unitWidth;
	   	graphics.setColor( getBackground() );
	    }
	graphics.setColor( dark );
	graphics.drawLine( x - 1, h - 1, x - 1, h - 5 );
	x += unitWidth;
	    limits[ limitCounter++ ] = x - 1;
	}
	// At midnight the calendar moves to the next day, and the day boundary is stored as a weekend
	// entry.
	if( h1 < 23 ) h1++;
	else {
	    h1 = 0;
	workCalendar.set( workCalendar.get( Calendar.YEAR ), workCalendar.get( Calendar.MONTH ), workCalendar.get( Calendar.DATE ) + 1, 0, 0, 0 );
	weekends[ weekendCounter++ ] = x - 1;
	}
    }
    lastX = x;
    String s = dayFormat.format( workCalendar.getTime() );
    graphics.setColor( getBackground() );
    graphics.setColor( getForeground() );
    if( workCalendar.get( Calendar.DAY_OF_WEEK ) == 1 ) graphics.setColor( weekendColor );
    graphics.drawString( s, lx + 3, h2/2 + ascent/2 );
    if( lx > 0 ) {
    	graphics.setColor( lineColor );
    	graphics.drawLine( lx - 1, 6, lx - 1, h );
    	graphics.drawLine( lx - 1, 6, lx + 6 - 1, 0 );
    	graphics.setColor( Color.white );
    	graphics.drawLine( lx, 6, lx, h );
    	graphics.drawLine( lx, 6, lx + 6, 0 );
   	}
    // The calendar is advanced by the hours of the unfinished day, so the last time lands after
    // the last painted hour.
    workCalendar.add( Calendar.HOUR_OF_DAY, h1 );
   }
     private void paintMinuteGrid( Graphics graphics, int w, int h, boolean print ) {
    int h2 = h/2;
    // Set the date to the beginning of the minute.
    if( print ) {
		workCalendar.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), earliestTime.get( Calendar.HOUR_OF_DAY ), earliestTime.get( Calendar.MINUTE ), 0 );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), earliestTime.get( Calendar.HOUR_OF_DAY ), earliestTime.get( Calendar.MINUTE ), 0 );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }
    else {
		workCalendar.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), currentTime.get( Calendar.HOUR_OF_DAY ), currentTime.get( Calendar.MINUTE ), 0 );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), currentTime.get( Calendar.HOUR_OF_DAY ), currentTime.get( Calendar.MINUTE ), 0 );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }

    // The initial x value and the minute width.
    int x = 0, unitWidth = width[ MINUTE ], lx = 0;
    // relax works as in the hour grid, counted in minutes. Minutes are read from the calendar,
    // which advances one minute per step.
    int h1 = firstTime.get( Calendar.MINUTE ), relax = h1*unitWidth;
    graphics.setColor( lineColor );
    graphics.drawLine( 0, h2, w, h2 );
    while( x < w ) {
	if( fm != null ) {
  	  h1 = workCalendar.get( Calendar.MINUTE );
	    // Labels appear every 15 minutes except on the full hour. Minute 59 closes an hour and
	    // draws its "date hour:xx" label at the hour's start.
	    if( h1%15 == 0 && h1 != 0 ) {
			graphics.setColor( getForeground() );
			String s = new Integer( h1 ).toString();
			if( h1 < 10 ) s = "0" + s;
			graphics.drawString( s, x - 8, h2 + h2/2 + ascent/2 - 2 );
	    }
	    if( h1 == 59 ) {
			String s = dayFormat.format( workCalendar.getTime() ) + " " +
		   workCalendar.get( Calendar.HOUR_OF_DAY ) + ":xx";
			graphics.setColor( getForeground() );
			if( workCalendar.get( Calendar.DAY_OF_WEEK ) == 1 ) graphics.setColor( weekendColor );
			graphics.drawString( s, lx + 3 - relax, h2/2 + ascent/2 );
			relax = 0;
			// The big & small lines.
			if( lx > 0 ) {
		graphics.setColor( lineColor );
		graphics.drawLine( lx - 1, 6, lx - 1, h );
		graphics.drawLine( lx - 1, 6, lx - 1 + 6, 0 );
		graphics.setColor( Color.white );
		graphics.drawLine( lx, 6, lx, h );
		graphics.drawLine( lx, 6, lx + 6, 0 );
			}
			lx = x + unitWidth;
	    }
	    graphics.setColor( dark );
	    graphics.drawLine( x - 1, h - 1, x - 1, h - 5 );
	    incrementUnit( workCalendar );
	    x += unitWidth;
	    limits[ limitCounter++ ] = x - 1;
	}
    }
    lastX = x;
    String s = dayFormat.format( workCalendar.getTime() ) + " " +
		   workCalendar.get( Calendar.HOUR_OF_DAY ) + ":xx";
    graphics.setColor( getForeground() );
    if( workCalendar.get( Calendar.DAY_OF_WEEK ) == 1 ) graphics.setColor( weekendColor );
    graphics.drawString( s, lx + 3, h2/2 + ascent/2 );
    // Then drawing the grid.
    if( lx > 0 ) {
    	graphics.setColor( lineColor );
    	graphics.drawLine( lx - 1, 6, lx - 1, h );
    	graphics.drawLine( lx - 1, 6, lx + 6 - 1, 0 );
    	graphics.setColor( Color.white );
    	graphics.drawLine( lx, 6, lx, h );
    	graphics.drawLine( lx, 6, lx + 6, 0 );
    }
   }
     private void paintSecondGrid( Graphics graphics, int w, int h, boolean print ) {
    int h2 = h/2;
    // Set the date to the beginning of the second.
    if( print ) {
	workCalendar.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), currentTime.get( Calendar.HOUR_OF_DAY ), currentTime.get( Calendar.MINUTE ), currentTime.get( Calendar.SECOND ) );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), currentTime.get( Calendar.HOUR_OF_DAY ), currentTime.get( Calendar.MINUTE ), currentTime.get( Calendar.SECOND ) );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }
    else {
	workCalendar.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), currentTime.get( Calendar.HOUR_OF_DAY ), currentTime.get( Calendar.MINUTE ), currentTime.get( Calendar.SECOND ) );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), currentTime.get( Calendar.HOUR_OF_DAY ), currentTime.get( Calendar.MINUTE ), currentTime.get( Calendar.SECOND ) );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }
    // The initial x value and the second width.
    int x = 0, unitWidth = width[ SECOND ], lx = 0;
    // Works as the minute grid, one level down: labels every 15 seconds, and second 59 closes a
    // minute.
    int h1 = firstTime.get( Calendar.SECOND ), relax = h1*unitWidth;
    graphics.setColor( lineColor );
    graphics.drawLine( 0, h2, w, h2 );
    while( x < w ) {
	if( fm != null ) {
      h1 = workCalendar.get( Calendar.SECOND );
		if( h1%15 == 0 && h1 != 0 ) {
            graphics.setColor( getForeground() );
	    String s = new Integer( h1 ).toString();
	    if( h1 < 10 ) s = "0" + s;
	    graphics.drawString( s, x - 8, h2 + h2/2 + ascent/2 - 2 );
		}
	if( h1 == 59 ) {
	    String s = dayFormat.format( workCalendar.getTime() ) + " " +
		workCalendar.get( Calendar.HOUR_OF_DAY ) + ":" +
		workCalendar.get( Calendar.MINUTE ) + ":xx";
	    graphics.setColor( getForeground() );
	    if( workCalendar.get( Calendar.DAY_OF_WEEK ) == 1 ) graphics.setColor( weekendColor );
	    graphics.drawString( s , lx + 3 - relax, h2/2 + ascent/2 );
	    relax = 0;
	    if( lx > 0 ) {
		// The vertical grid line.
		graphics.setColor( lineColor );
		graphics.drawLine( lx - 1, 6, lx - 1, h );
		graphics.drawLine( lx - 1, 6, lx + 6 - 1, 0 );
		graphics.setColor( Color.white );
	    graphics.drawLine( lx, 6, lx, h );
		graphics.drawLine( lx, 6, lx + 6, 0 );
	    }
	    lx = x + unitWidth;
	}
	graphics.setColor( dark );
	graphics.drawLine( x - 1, h - 1, x - 1, h - 5 );
	incrementUnit( workCalendar );
	x += unitWidth;
	limits[ limitCounter++ ] = x - 1;
	}
    }
    lastX = x;
    String s = dayFormat.format( workCalendar.getTime() ) + " " +
	       workCalendar.get( Calendar.HOUR_OF_DAY ) + ":" +
	       workCalendar.get( Calendar.MINUTE ) + ":xx";
    graphics.setColor( getForeground() );
    if( workCalendar.get( Calendar.DAY_OF_WEEK ) == 1 ) graphics.setColor( weekendColor );
    graphics.drawString( s, lx + 3, h2/2 + ascent/2 );
	if( lx > 0 ) {
		graphics.setColor( lineColor );
    	graphics.drawLine( lx - 1, 6, lx - 1, h );
    	graphics.drawLine( lx - 1, 6, lx + 6 - 1, 0 );
    	graphics.setColor( Color.white );
   		graphics.drawLine( lx, 6, lx, h );
    	graphics.drawLine( lx, 6, lx + 6, 0 );
	}
   }
     // Paints day numbers counted from the start time, zero padded to the digits of the last day.
     private void paintSimpleGrid( Graphics graphics, int w, int h, boolean print ) {
    // Set the date to the beginning of the day.
    if( print ) {
    	workCalendar.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }
    else {
    		workCalendar.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }
    // The initial x value and the day width.
    int x = 0, unitWidth = width[ SIMPLE ], l = 0;
    	// Labels are zero padded to the digit count of the latest day. With the latest time at
    	// unit 6000 and 24 units per day, that is day 250, so day 7 shows as 007. Negative day
    	// numbers are not padded.
    	int days = (int)( getTimeUnit( latestTime )/tupd ), digits = new Long( days ).toString().length();
    while( x < w ) {
	graphics.setColor( getBackground() );
	if( fm != null ) {
	    graphics.setColor( getForeground() );
	    long d = ( workCalendar.getTime().getTime() - startTime.getTime().getTime() )/86400000 + 1;
		// A label is drawn only when the previous one ended more than 3 px earlier, so some narrow
		// days get none. Only drawn labels are stored as limits.
		if( x > l + 3 || x == 0 ) {
		StringBuffer buf = new StringBuffer( digits );
		String s = new Long( d ).toString();
		if( d >= 0 ) {
		int n = s.length();
		for( int i=0; i<digits - n; i++ )
		    buf.append( "0" );
		buf.append( s );
		// Converted string.
		s = buf.toString();
		}
		l = x + fm.stringWidth( s );
		graphics.drawString( s, x, h/2 + ascent/2 );
		graphics.drawLine( x, h - 5, x, h );
		limits[ limitCounter++ ] = x;
	    }
	    incrementUnit( workCalendar );
	}
	x += unitWidth;
    }
    lastX = x;
   }
     private void paintInterfaceGrid( Graphics graphics, int w, int h, boolean print ) {
    // The interface font is set on the graphics, but the overlap test below uses fm, measured with
    // the component font.
    Font font = timeLineInterface.getFont();
    if( font != null )
	graphics.setFont( font );
    // Set the date to the beginning of the day.
    if( print ) {
    	workCalendar.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( earliestTime.get( Calendar.YEAR ), earliestTime.get( Calendar.MONTH ), earliestTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
	firstTime.set(Calendar.MILLISECOND, 0 );

    }
    else {
    	workCalendar.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
	workCalendar.set(Calendar.MILLISECOND, 0 );
	firstTime.set( currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
	firstTime.set(Calendar.MILLISECOND, 0 );
    }
    // The initial x value and the day width.
    int x = 0, unitWidth = width[ 7 ], l = 0;
    while( x < w ) {
	graphics.setColor( getBackground() );
	if( fm != null ) {
	    graphics.setColor( getForeground() );
	    long d = ( workCalendar.getTime().getTime() - startTime.getTime().getTime() )/86400000 + 1;
	if( x > l + 3 || x == 0 ) {
	// The interface chooses label text and color per 1-based day number counted from the start
	// time. A null label falls back to the number, and a null color keeps the foreground.
	String str = timeLineInterface.formatLabel( d );
	Color c = timeLineInterface.getColor( d );
	if( c != null ) graphics.setColor( c );// Otherwise defaults to foreground!
	if( str == null ) str = new Long( d ).toString();
	l = x + fm.stringWidth( str );
	graphics.drawString( str, x, h/2 + ascent/2 );
	graphics.drawLine( x, h - 5, x, h );
	limits[ limitCounter++ ] = x;
	    }
	    incrementUnit( workCalendar );
	}
	x += unitWidth;
    }
    lastX = x;
   }
    /**
     * Updates the last visible time from the current time and the painted width.
     */
    private void updateLastTime() {
	// With mpp 5400000 and an 800 px width, the last time is 4320000000 ms (50 days) after the
	// current time. It uses the full painted width, not the grid end, which can run past it by up
	// to one unit.
	long time = (long)( currentTime.getTime().getTime() + timeLineWidth*mpp );
		lastTime.setTime( new Date( time ) );
	lastTime.set(Calendar.MILLISECOND, 0 );
    }
      /**
     * Adds the specified <TT>TimedItem</TT> to the time line.
     * @see DjtTimeLine#getEvents()
     */
     public void addEvent( TimedItem tim ) {
	// Create and add the object.
	if( events == null ) events = new Vector( 10 );
	tim.setTimeLine( this );
	events.addElement( tim );
	// Sorting after every add keeps the order that paintBookmarks and its binary search rely on.
	DjtArraySorter.sort( events );
	if( showBookmarksMenuItem != null ) showBookmarksMenuItem.setEnabled( true );
	if( sheet != null ) sheet.repaint(); else repaint();
	updateMenus();
	fireStateChanged();
    }
     /**
      * Adds the specified <TT>TimedItem</TT> objects to the time line; null removes all events.
      * @see DjtTimeLine#getEvents()
      */
      public void setEvents( TimedItem events[] ) {
	if( events != null ) {
	    // Events are appended to the existing ones; null clears all of them.
	    if( this.events == null ) this.events = new Vector( 10 );
	    for( int i=0, n=events.length; i<n; i++ ) {
		events[ i ].setTimeLine( this );
		this.events.addElement( events[ i ] );
	    }
	DjtArraySorter.sort( this.events );
	if( showBookmarksMenuItem != null )
	    showBookmarksMenuItem.setEnabled( true );
	// The visible list stays empty until the next paint rebuilds it.
	visibleEvents = null;
	if( sheet != null ) sheet.repaint(); else repaint();
		fireStateChanged();
	}
	else {
	    this.events = null;
	    if( showBookmarksMenuItem != null )
		showBookmarksMenuItem.setEnabled( false );
	if( sheet != null ) sheet.repaint(); else repaint();
	    fireStateChanged();
	}
	updateMenus();
    }

      /**
     * Adds the specified <TT>SpanItem</TT> to the time line.
     * @see DjtTimeLine#getActivities()
     */
     public void addActivity( SpanItem spin ) {
	// Create and add the object.
	if( activities == null ) activities = new Vector( 10 );
	spin.setTimeLine( this );
	activities.addElement( spin );
	DjtArraySorter.sort( activities );
	if( showBookmarksMenuItem != null ) showBookmarksMenuItem.setEnabled( true );
	if( sheet != null ) sheet.repaint(); else repaint();
	updateMenus();
	fireStateChanged();
    }
     /**
      * Adds the specified <TT>SpanItem</TT> objects to the time line; null removes all activities.
      * @see DjtTimeLine#getActivities()
      */
      public void setActivities( SpanItem activities[] ) {
	if( activities != null ) {
	    if( this.activities == null ) this.activities = new Vector( 10 );
	    for( int i=0, n=activities.length; i<n; i++ ) {
		activities[ i ].setTimeLine( this );
		this.activities.addElement( activities[ i ] );
	    }
	DjtArraySorter.sort( this.activities );
	if( showBookmarksMenuItem != null )
	    showBookmarksMenuItem.setEnabled( true );
	visibleActivities = null;
	if( sheet != null ) sheet.repaint(); else repaint();
		fireStateChanged();
	}
	else {
	    this.activities = null;
	    if( showBookmarksMenuItem != null )
		showBookmarksMenuItem.setEnabled( false );
	if( sheet != null ) sheet.repaint(); else repaint();
	    fireStateChanged();
	}
	updateMenus();
    }


      /**
     * Returns all the events of this time line, or null if there are none.
     * @see DjtTimeLine#addEvent(TimedItem)
     */
     public TimedItem[] getEvents() {
	if( events != null ) {
	    TimedItem tims[] = new TimedItem[ events.size() ];
	    events.copyInto( tims );
	    return tims;
	}
	return null;
    }
      /**
     * Returns all the activities of this time line, or null if there are none.
     * @see DjtTimeLine#addActivity(SpanItem)
     */
     public SpanItem[] getActivities() {
	if( activities != null ) {
	    SpanItem spins[] = new SpanItem[ activities.size() ];
	    activities.copyInto( spins );
	    return spins;
	}
	return null;
    }
    public void removeEvent( TimedItem tim ) {
	if( events != null ) {
	    events.removeElement( tim );
	    // Removing the last event sets the list to null, as setEvents(null) does, and disables the
	    // show bookmarks item.
	    if( events.size() == 0 ) {
		showBookmarksMenuItem.setEnabled( false );
		events = null;
	    }
	}
	if( visibleEvents != null ) visibleEvents.removeElement( tim );
	if( sheet != null ) sheet.repaint(); else repaint();
	updateMenus();
	fireStateChanged();
    }
    public void removeActivity( SpanItem spin ) {
	if( activities != null ) {
	    activities.removeElement( spin );
	    if( activities.size() == 0 ) {
		showBookmarksMenuItem.setEnabled( false );
		activities = null;
	    }
	}
	if( visibleActivities != null ) visibleActivities.removeElement( spin );
	if( sheet != null ) sheet.repaint(); else repaint();
	updateMenus();
	fireStateChanged();
    }
    /**
     * Show / Hide bookmarks (events and activities) of the time line.
     */
    public void showBookmarks( boolean showBookmarks ) {
	// Events and activities are shown or hidden together, and each call fires its own change
	// event.
	showEvents( showBookmarks );
	showActivities( showBookmarks );
    }
    /**
     * Shows / Hides events of the time line.
     */
    public void showEvents( boolean showEvents ) {
	this.showEvents = showEvents;
	if( showBookmarksMenuItem != null ) {
	    if( showEvents ) showBookmarksMenuItem.setText( Messages.getString( "TIME_LINE_HIDE_BOOKMARKS" ) );
	    else showBookmarksMenuItem.setText( Messages.getString( "TIME_LINE_SHOW_BOOKMARKS" ) );
	}
	// The table's category header gets the new preferred height, and the parent is revalidated
	// because the height changes by half.
	if( sheet != null )
	    sheet.getTable().setCategoriesHeight( getPreferredSize().height );
	Container parent = getParent();
	if( parent != null ) {
	    parent.invalidate();
	    parent.validate();
	}
	// Tell listeners the state may have changed.
	fireStateChanged();
    }
    /**
     * Shows / Hides activities of the time line.
     */
    public void showActivities( boolean showActivities ) {
	this.showActivities = showActivities;
	if( showBookmarksMenuItem != null ) {
	    if( showActivities ) showBookmarksMenuItem.setText( Messages.getString( "TIME_LINE_HIDE_BOOKMARKS" ) );
	    else showBookmarksMenuItem.setText( Messages.getString( "TIME_LINE_SHOW_BOOKMARKS" ) );
	}
	if( sheet != null )
	    sheet.getTable().setCategoriesHeight( getPreferredSize().height );
	Container parent = getParent();
	if( parent != null ) {
	    parent.invalidate();
	    parent.validate();
	}
	// Tell listeners the state may have changed.
	fireStateChanged();
    }
    /**
     * Returns true if the DjtTimeLine is currently showing its events, and false otherwise.
     */
    public boolean isShowingEvents() {
	return showEvents;
    }
    /**
     * Returns true if the DjtTimeLine is currently showing its activities, and false otherwise.
     */
    public boolean isShowingActivities() {
	return showActivities;
    }
    /**
     * Finds an event or activity by name and moves the current time to its start.
     * @param eventName The name of the event or activity to show.
     */
    public void showEventOrActivity( String eventName ) {
	if( eventName != null ) {
	    boolean found = false;
	    // Names are matched ignoring case and surrounding spaces. Events are searched before
	    // activities, and the first match wins.
	    String name = eventName.toLowerCase().trim();
	    if( events != null ) {
		for( int i=0, m=events.size(); i<m; i++ ) {
		    TimedItem event = (TimedItem)events.elementAt( i );
				if( event.getName().toLowerCase().trim().equals( name ) ) {
				    setCurrentTime( event.getStartUnit() );
				    found = true;
				    break;
				}
		}
	    }
	    if( !found && activities != null ) {
		for( int i=0, m=activities.size(); i<m; i++ ) {
		    SpanItem activity = (SpanItem)activities.elementAt( i );
		    if( activity.getName().toLowerCase().trim().equals( name ) ) {
				setCurrentTime( activity.getStartUnit() );
				found = true;
				break;
		    }
		}
	    }
	    if( !found ) {
	    	setStatus( Messages.getString( "TIME_LINE_UNKNOWN_BOOKMARK" ) + eventName, true );
	    }
	}
    }
    /**
     * Shows the given string on the status bar of the enclosing
     * <CODE>DjtGanttChart</CODE>.
     * @param s The String to show.
     */
    public void setStatus( String s ) {
	setStatus( s, false );
    }
    /**
     * Shows the given string on the status bar of the enclosing
     * <CODE>DjtGanttChart</CODE>, if there is one.
     * @param s The String to show.
     * @param containerStatus The status flag passed on to the Gantt chart.
     * @see DjtGanttChart#setStatus(String,boolean)
     */
    public void setStatus( String s, boolean containerStatus ) {
	Container parent = getParent();
	// Without an enclosing DjtGanttChart the status is dropped.
	while( parent != null && !( parent instanceof DjtGanttChart ) )
	    parent = parent.getParent();
	if( parent instanceof DjtGanttChart )
	    ( (DjtGanttChart)parent ).setStatus( s, containerStatus );
    }
    // Moves the time now marker to the system time at a fixed interval until stopped.
    private class RealTimeUpdater implements Runnable {
				boolean stopRequested = false;
				int interval;
				RealTimeUpdater( int interval ) { this.interval = interval; }
				public void stop() { stopRequested = true; }
				public void run() {
		    while ( !stopRequested ) {
			// The marker's pixel before and after the update is compared, so repaints happen only
			// when it moves by at least a pixel. setTimeNow still notifies listeners on every
			// tick.
			int i = getTimeUnitStart( getTimeNowUnit() );
			setTimeNow( Calendar.getInstance() );
						if ( i != getTimeUnitStart( getTimeNowUnit() ) ) {
							repaint();
							if( sheet != null )
							    sheet.getDiagramPanel().repaint();
						}
			// An interrupt is printed and the loop goes on; only stop ends it.
			try {
				Thread.sleep(interval);
			}
			catch (InterruptedException e) {
				System.err.println( e );
			}
		    }
				}
    }
}

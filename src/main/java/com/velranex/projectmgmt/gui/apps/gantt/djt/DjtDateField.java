package com.velranex.projectmgmt.gui.apps.gantt.djt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.TableCellSetter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.TableReplaceable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.UiUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DjtDateField offers an easy way to the user to choose a date
 * or to change an existing one.
 **/
public class DjtDateField extends JPanel
	implements Zoomable, ActionListener, TableReplaceable,
		TableCellSetter, DateChangeListener, ChangeListener
{	

  /* ===== MEMBER VARIABLES ===== */

  private DjtRollingNumberField		dayField;
  private DjtRollingNumberField		monthField;
  private DjtRollingNumberField		yearField;
  private DjtRollingNumberField     hourField;
  private DjtRollingNumberField     minuteField;
  private DjtRollingNumberField     secondField;
  private DjtRollingNumberField     milliField;
  private DjtPlusMinusButton        button;
  private boolean                   editable;

  /**
   * The field currently selected and hooked to the plus/minus button, or null when no field is
   * selected.
   */
  private DjtRollingNumberField	    lastListener;
  private Color                     selectionColor = Messages.getHighlightColor();
  private String                    dateSeparator = "/";
  private String                    timeSeparator = ":";

    // flag constants:
  /** Year flag. **/
  public static final long YEAR   = 0x0000000000000001L;
  /** Month flag. **/
  public static final long MONTH  = 0x0000000000000002L;
  /** Day flag. **/
  public static final long DAY    = 0x0000000000000004L;
  /** Hour flag. **/
  public static final long HOUR   = 0x0000000000000008L;
  /** Minute flag. **/
  public static final long MINUTE = 0x0000000000000010L;
  /** Second flag. **/
  public static final long SECOND = 0x0000000000000020L;
  /** Millisecond flag. **/
  public static final long MILLI  = 0x0000000000000040L;

  /**
   * Created on the first addDateListener. It is set back to null when the last listener is
   * removed.
   */
  private Vector     clients;
  private boolean    showPopup = true;

  // class constants:
  /** Flag for showing all fields except the millisecond field. **/
  public static final long ALL_FIELDS           = 0x000000000000003fL;
  /** Flag for showing year, month and day fields. **/
  public static final long ONLY_DATE            = 0x0000000000000007L;
  /** Flag for showing month and day fields. **/
  public static final long ONLY_SHORT_DATE      = 0x0000000000000006L;
  /** Flag for showing hour, minute and second fields. **/
  public static final long ONLY_TIME            = 0x0000000000000038L;
  /** Flag for only showing hour and minute fields. **/
  public static final long ONLY_HOUR_MINUTE     = 0x0000000000000018L;

  private boolean                   usFormat;
  private JPopupMenu		        menu;
  /**
   * The default-locale short date and time format. It converts between Calendar and the String
   * kept in a table entry.
   */
  private DateFormat                dateFormat = DateFormat.getDateTimeInstance(
                                                        DateFormat.SHORT,
                                                        DateFormat.SHORT);
  /**
   * Marks a cleared date in string mode. Table cells equal to it clear the field.
   */
  private String                    noDateString = "N/A";
  private DjtTableEntry             tableEntry;
  private int                       valueIndex;
  /**
   * The Calendar last passed to setCalendar. When it is null, listeners are told null whatever the
   * fields show.
   */
  private Calendar                  lastCalendar;
  /**
   * When true, table cells hold formatted Strings. When false, they hold Calendars.
   */
  private boolean                   useStringData = true;

  /* ===== CONSTRUCTORS ===== */

  /** Constructs a new DjtDateField instance that displays the initial
      value in the specified calendar passed in <code>aCalendar</code>.
      The <code>dateFlags</code> parameter is a combination of the
      flags of this class. If the <code>canEdit</code>
      parameter is set to <code>true</code>, then the date may be changed.
      Because different countries have different ways to denote a date, a
      switch was added between the <code>US</code> format (month/day/year)
      and the <code>non-US</code> format (day/month/year). Set the
      <code>us</code> parameter to <code>true</code>, if the
      <code>US</code> format should be used.
      If no calendar is specified, the fields stay empty until one of
      them is clicked, which enters the current date.

      @see DjtDateField#ALL_FIELDS
      @see DjtDateField#ONLY_DATE
      @see DjtDateField#ONLY_TIME
      @see DjtDateField#YEAR
      @see DjtDateField#MONTH
      @see DjtDateField#DAY
      @see DjtDateField#HOUR
      @see DjtDateField#MINUTE
      @see DjtDateField#SECOND
      @see DjtDateField#MILLI
    **/
  public DjtDateField(Calendar aCalendar, boolean canEdit,
					  long dateFlags, boolean us)
  {
	super();
	// Lays the children out in one centered row. Each child gets its preferred width, and all get
	// the tallest preferred height, clipped to the inner height. Popup menus take no space.
	setLayout(new LayoutManager(){
		public void addLayoutComponent(String name, Component comp){}
		public void removeLayoutComponent(Component comp){}
		// Delegates to the overridden getPreferredSize of this class.
		public Dimension preferredLayoutSize(Container target){
			return target.getPreferredSize();
		}
		public Dimension minimumLayoutSize(Container target){
			return target.getMinimumSize();
		}
		public void layoutContainer(Container target){
			Insets insets = target.getInsets();
			int top = insets.top;
			int bottom = insets.bottom;
			int left = insets.left;
			int right = insets.right;
			int width = target.getSize().width;
			int height = target.getSize().height;
			int maxHeight = 0;
			int totalWidth = 0;
			Component[] comps = target.getComponents();
			for(int i=0; i<comps.length; i++){
				if(!(comps[i] instanceof JPopupMenu)){
					maxHeight = Math.max(maxHeight, comps[i].getPreferredSize()
						.height);
					totalWidth += comps[i].getPreferredSize().width;
				}
			}
			maxHeight = Math.min(maxHeight, height - top - bottom);
			// For example, a width of 200 with children totalling 120 starts the row at x = 40.
			int x = width/2 - totalWidth/2;
			int y = height/2 - maxHeight/2;
			for(int i=0; i<comps.length; i++){
				if(!(comps[i] instanceof JPopupMenu)){
					int w = comps[i].getPreferredSize().width;
					comps[i].setBounds(x, y, w, maxHeight);
					x += w;
				}			
			}
		}
	});
	setBorder(new EmptyBorder(1, 1, 1, 1));
    setBackground(Color.white);
	usFormat = us;
    editable = canEdit;
    if(!usFormat){
		dateSeparator = ".";
    }
    // Lets processMouseEvent receive mouse events on the panel itself.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    initPopupMenu();

    MouseAdapter mouseAdapter = new MouseAdapter(){
      DjtDateField dateField = DjtDateField.this;

      public void mousePressed(MouseEvent event){
		// Handles platforms whose popup trigger is the press rather than the release.
		if (event.isPopupTrigger()){
  	      JPopupMenu menu = getPopupMenu();
    	  if ((menu != null) && isShowingPopupMenu())
        	menu.show(dateField, event.getX(), event.getY());        
		}
	  }

      public void mouseClicked(MouseEvent event){
		JPopupMenu menu = getPopupMenu();
		// Clicks do nothing while the menu is open or the field is read-only.
		if((menu == null || !menu.isVisible()) && isEditable()){
			Component component = event.getComponent();
			if(component instanceof DjtRollingNumberField){	
				DjtPlusMinusButton button = getButton();
				DjtRollingNumberField comp = 
					(DjtRollingNumberField)component;
				if(!comp.isSelected()){
					// An empty field holds Integer.MIN_VALUE. The month holds -Integer.MAX_VALUE,
					// because a cleared month is stored as MIN_VALUE + 1. Clicking an empty field
					// fills every field with the current date.
					if(comp.getValue() == Integer.MIN_VALUE ||
					  comp.getValue() == -Integer.MAX_VALUE)
						setCalendar(Calendar.getInstance(), true);
					repaint();
					if(!button.isEnabled())	// init. for following 'deselect'
						button.setEnabled(true);
					// Only one field is selected at a time. The previous field is deselected, and
					// both it and this panel are unhooked from the button.
					if(lastListener != null){
						lastListener.deselect();
						button.removePlusMinusListener(lastListener);
						button.removePlusMinusListener(dateField);
					}
					comp.setSelectionColor(getSelectionColor());
					comp.select();
					// The field rolls its own value on plus/minus. This panel, through plus() and
					// minus(), then notifies the date listeners.
					button.addPlusMinusListener(comp);
					button.addPlusMinusListener(dateField);
					lastListener = comp;
				}
				else{
					comp.deselect();
					button.removePlusMinusListener(comp);
					button.removePlusMinusListener(dateField);
					lastListener = null;
				}
			}
	    }
	  }
	};

    // Each flag is one bit. For example, ALL_FIELDS 0x3f sets YEAR through SECOND (1+2+4+8+16+32)
    // and leaves MILLI (0x40) off.
    if(usFormat){	// Order for United States: month/day/year
      if((dateFlags & MONTH) != 0L){
		// Shows months 1 to 12. Calendar uses 0 to 11, so getCalendar subtracts 1 and setCalendar
		// adds 1.
		monthField = new DjtRollingNumberField(1, 12, 1, 1);
	    monthField.setBorder(null);
        monthField.addMouseListener(mouseAdapter);
        add(monthField);
        if((dateFlags & MONTH) != 0L || (dateFlags & DAY) != 0L)
			add(new DateSeparator(this));
      }
      if((dateFlags & DAY) != 0L){
		dayField = new DjtRollingNumberField(1, 31, 1, 1);
	    dayField.setBorder(null);
        dayField.addMouseListener(mouseAdapter);
        add(dayField);
        if((dateFlags & YEAR) != 0L)
			add(new DateSeparator(this));
      }
    }
    else{	// Order for non-United States: day/month/year
      if((dateFlags & DAY) != 0L){
		dayField = new DjtRollingNumberField(1, 31, 1, 1);
	    dayField.setBorder(null);
        dayField.addMouseListener(mouseAdapter);
        add(dayField);
        if((dateFlags & MONTH) != 0L || (dateFlags & DAY) != 0L)
			add(new DateSeparator(this));
      }
      if((dateFlags & MONTH) != 0L){
		monthField = new DjtRollingNumberField(1, 12, 1, 1);
	    monthField.setBorder(null);
        monthField.addMouseListener(mouseAdapter);
        add(monthField);
        if((dateFlags & YEAR) != 0L)
			add(new DateSeparator(this));
      }
    }
    if((dateFlags & YEAR) != 0L){
		yearField = new DjtRollingNumberField(-9999, 9999, 1, 1997);
	    yearField.setBorder(null);
        yearField.addMouseListener(mouseAdapter);
        add(yearField);
    }
    // A space between the date part and the time part.
    if((dateFlags & YEAR) != 0L)
			add(new JLabel(" "));
    if((dateFlags & HOUR) != 0L){
      hourField = new DjtRollingNumberField(0, 23, 1, 0);
      hourField.setBorder(null);
      hourField.addMouseListener(mouseAdapter);
      add(hourField);
      if((dateFlags & MINUTE) != 0L || (dateFlags & SECOND) != 0L ||
		(dateFlags & MILLI) != 0L)
			add(new TimeSeparator(this));
    }
    if((dateFlags & MINUTE) != 0L){
      minuteField = new DjtRollingNumberField(0, 59, 1, 0);
      minuteField.setBorder(null);
      minuteField.addMouseListener(mouseAdapter);
      add(minuteField);
      if((dateFlags & SECOND) != 0L || (dateFlags & MILLI) != 0L)
			add(new TimeSeparator(this));
    }
    if((dateFlags & SECOND) != 0L){
      secondField = new DjtRollingNumberField(0, 59, 1, 0);
      secondField.setBorder(null);
      secondField.addMouseListener(mouseAdapter);
      add(secondField);
      if((dateFlags & MILLI) != 0L)
			add(new TimeSeparator(this));
    }
    if((dateFlags & MILLI) != 0L){
      milliField = new DjtRollingNumberField(0, 999, 1, 0);
      milliField.setBorder(null);
      milliField.addMouseListener(mouseAdapter);
      add(milliField);
    }
    // Setting the neighbors to the actual position
    if(dayField != null && monthField != null)
		dayField.setNeighbor(monthField);
    if(monthField != null && yearField != null)
		monthField.setNeighbor(yearField);
    if(milliField != null && secondField != null)
		milliField.setNeighbor(secondField);
    if(secondField != null && minuteField != null)
		secondField.setNeighbor(minuteField);
    if(minuteField != null && hourField != null)
		minuteField.setNeighbor(hourField);
    // Button
    button = new DjtPlusMinusButton();
    // The button is always created, so getButton and setEditable work on read-only fields. It is
    // only added when editable.
    if(editable)
		add(button);
    setForeground(Color.black);
    // calendar
    addDateListener(this);
    // false: no listeners are notified during construction.
    setCalendar(aCalendar, false);
  }

  /** Constructs a new DjtDateField instance that displays the initial
      value in the specified calendar passed in <code>aCalendar</code>.
      The <code>dateFlags</code> parameter is a combination of the
      flags of this class. If the <code>canEdit</code>
      parameter is set to <code>true</code>, then the date may be changed.
      <p><code>US</code> format is used (month/day/year).

      @see DjtDateField#ALL_FIELDS
      @see DjtDateField#ONLY_DATE
      @see DjtDateField#ONLY_TIME
      @see DjtDateField#YEAR
      @see DjtDateField#MONTH
      @see DjtDateField#DAY
      @see DjtDateField#HOUR
      @see DjtDateField#MINUTE
      @see DjtDateField#SECOND
      @see DjtDateField#MILLI
    **/
  public DjtDateField(Calendar aCalendar, boolean canEdit, long dateFlags){
    this(aCalendar, canEdit, dateFlags, true);
  }

  /** Constructs a new DjtDateField instance that displays the initial
      value in the specified calendar passed in <code>aCalendar</code>.
      If the <code>canEdit</code>
      parameter is set to <code>true</code>, then the date may be changed.
      All fields except the millisecond field are shown.
      <p><code>US</code> format is used (month/day/year).

      @see DjtDateField#ALL_FIELDS
    **/
  public DjtDateField(Calendar aCalendar, boolean canEdit){
    this(aCalendar, canEdit, ALL_FIELDS, true);
  }

  /** Constructs a new DjtDateField instance that displays the initial
      value in the specified calendar. The user is allowed to change the
      date. All fields except the millisecond field are shown.
      <p><code>US</code> format is used (month/day/year).

      @see DjtDateField#ALL_FIELDS
    **/
  public DjtDateField(Calendar aCalendar){
    this(aCalendar, true, ALL_FIELDS, true);
  }

  /** Constructs a new DjtDateField instance without a date.
      If the <code>canEdit</code>
      parameter is set to <code>true</code>, then the date may be changed.
      All fields except the millisecond field are shown.
      <p><code>US</code> format is used (month/day/year).
    **/
  public DjtDateField(boolean canEdit){
    this(null, canEdit, ALL_FIELDS, true);
  }

  /** Constructs a new DjtDateField instance without a date.
      The user is allowed to change the date. Only the specified
      <code>dateFlags</code> will be shown. For example, if you only want to
      allow to change the year, month and day, then set the
      <code>dateFlags</code> parameter equal to
      <code>DjtDateField.YEAR&nbsp;|&nbsp;
      DjtDateField.MONTH&nbsp;|&nbsp;DjtDateField.DAY</code>.
      <p><code>US</code> format is used (month/day/year).

      @see DjtDateField#ALL_FIELDS
      @see DjtDateField#ONLY_DATE
      @see DjtDateField#ONLY_TIME
      @see DjtDateField#YEAR
      @see DjtDateField#MONTH
      @see DjtDateField#DAY
      @see DjtDateField#HOUR
      @see DjtDateField#MINUTE
      @see DjtDateField#SECOND
      @see DjtDateField#MILLI
    **/
  public DjtDateField(long dateFlags){
    this(null, true, dateFlags, true);
  }

  /** Constructs a new DjtDateField instance without a date.
      The user is allowed to change the date. All fields except the
      millisecond field are shown.
      <p><code>US</code> format is used (month/day/year).

      @see DjtDateField#ALL_FIELDS
    **/
  public DjtDateField(){
    this(null, true, ALL_FIELDS, true);
  }

  /** Shows the popup menu on a popup trigger. **/
  protected void processMouseEvent(MouseEvent event){
    super.processMouseEvent(event);
    if (event.isPopupTrigger())
	    menu.show(this, event.getX(), event.getY());
  }

  /** Sets the font of all elements of this DjtDateField. **/
  public void setFont(Font font){
    super.setFont(font);
    Component[] comps = getComponents();
    if(comps != null)
		for(int i=0; i<comps.length; i++)
	    	((Component)comps[i]).setFont(font);
  }

  /** Sets the foreground color for all sub elements of this
      DjtDateField. **/
  public void setForeground(Color color){
    super.setForeground(color);
    Component[] comps = getComponents();
    if(comps != null)
      for(int i=0; i<comps.length; i++)
		comps[i].setForeground(color);
  }

  /** Sets the background color for all sub elements of this
      DjtDateField. **/
  public void setBackground(Color color){
    super.setBackground(color);
    Component[] comps = getComponents();
    if(comps != null)
      for(int i=0; i<comps.length; i++)
		comps[i].setBackground(color);
  }

  /** Sets the ui for all sub elements of this DjtDateField. **/
  public void updateUI(){
    super.updateUI();
    Component[] comps = getComponents();
    if(comps != null)
      for(int i=0; i<comps.length; i++)
		if(comps[i] instanceof JComponent)
			((JComponent)comps[i]).updateUI();
    // JPanel's constructor calls updateUI before initPopupMenu has run, so menu can still be null
    // here.
    if(menu != null)
      UiUtil.refreshMenu(menu);
  }

  /** Initializes the popup menu. **/
  private void initPopupMenu(){
    menu = new JPopupMenu(Messages.getString("DATEFIELD_DATE"));
    JMenuItem clearItem = new JMenuItem(
                       Messages.getString("DATEFIELD_CLEAR"));
    JMenuItem currentItem = new JMenuItem(
                       Messages.getString("DATEFIELD_CURRENT_TIME"));
    clearItem.addActionListener(this);
    currentItem.addActionListener(this);
    menu.add(currentItem);
    menu.add(clearItem);
  }

  /** Returns the popup menu.
      <p>The menu contains the following entries:
      <ul>
        <li>Current time</li>
        <li>Clear</li>
      </ul>
    **/
  public JPopupMenu getPopupMenu(){
    return menu;
  }

  /** If <code>flag</code> is <code>true</code>, then the popup menu is
      enabled. **/
  public void showPopupMenu(boolean flag){
    // Each true call builds a fresh menu and replaces the previous one.
    showPopup = flag;
    if(flag)
      initPopupMenu();
    else
    if(menu != null)
      remove(menu);
  }

  /** Is the popup menu enabled? **/
  public boolean isShowingPopupMenu(){
    return showPopup;
  }

  /** Needed for ActionListener. This method is called upon a selection of
      one of the Menuitems Clear or Current. **/
  public void actionPerformed(ActionEvent evt){
	// Commands are told apart by the localized Clear label. Any other command sets the current
	// time. Both paths notify the listeners.
	if(evt.getActionCommand().equals(Messages.getString("DATEFIELD_CLEAR")))
		setCalendar(null, true);
	else
		setCalendar(Calendar.getInstance(), true);
  }

  /** What type of date is displayed by this DjtDateField.
      @return A boolean variable is returned: true for US format
      and false for not US format.
    **/
  public boolean isUSFormat(){
    return usFormat;
  }

  /** Adds a DateChangeListener to this object.
      @see DateChangeListener
    **/
  public void addDateListener(DateChangeListener listener){
    if(clients == null)
      clients = new Vector();
    clients.addElement(listener);
  }

  /** Removes a DateChangeListener from this object.
      @see DateChangeListener
    **/
  public void removeDateListener(DateChangeListener listener){
	if(clients != null){
 	   clients.removeElement(listener);
  	   // Set to null when empty, so notifyDateListeners does nothing.
  	   if(clients.size() == 0)
		clients = null;
	}
  }

  /** This method notifies all DateChangeListeners. **/
  private void notifyDateListeners(){
	if(clients != null){
		Calendar newCal;
		// plus() and minus() do not update lastCalendar. After a clear, listeners keep getting
		// null until setCalendar is called with a date.
		if(lastCalendar == null)
			newCal = null;
		else
			newCal = getCalendar();
		Enumeration enumeration = clients.elements();
		while(enumeration.hasMoreElements())
			((DateChangeListener)enumeration.nextElement()).
				dateChanged(newCal);
	}
  }

  /** Called when the plus button is pressed; notifies the
	 DateChangeListeners. **/
  public void plus(){
    notifyDateListeners();
  }

  /** Called when the minus button is pressed; notifies the
	 DateChangeListeners. **/
  public void minus(){
    notifyDateListeners();
  }

  /** @return The DjtPlusMinusButton. **/
  public DjtPlusMinusButton getButton(){
    return button;
  }

  /** Sets the string that is displayed for a <code>null</code> Calendar... **/
  public void setNoDateString(String str){
	if(str != null)
		noDateString = str;
  }

  /** @return The string that is displayed for a <code>null</code> Calendar. **/
  public String getNoDateString(){
	return noDateString;
  }

  /** Sets the DateFormat for the conversion of the Calendar into a String. **/
  public void setDateFormat(DateFormat dateFormat){
	if(dateFormat != null)
		this.dateFormat = dateFormat;
  }

  /** @return The DateFormat used for conversion. **/
  public DateFormat getDateFormat(){
	return dateFormat;
  }

  /** Sets whether the underlying DjtTableEntry holds the date as a String
      made by the DateFormat (<code>true</code>, the default) or as a
      Calendar. **/
  public void setUseStringData(boolean flag){
	useStringData = flag;
  }

  /** This method provides conversion from Calendar to String.
      The created String depends on the DateFormat set properly.
      @see #setDateFormat(DateFormat) **/
  public String getString(){
	Calendar myCalendar = getCalendar();
	if(myCalendar != null)
		return dateFormat.format(myCalendar.getTime());
	else
		return noDateString;
  }

  /** This method implements TableReplaceable.
      @see com.velranex.projectmgmt.gui.apps.gantt.djt.table.TableReplaceable **/
  public Object getTableReplacement(){
    return getString();
  }

  /** Access the Calendar. Fields without a value take the current
		date and time; if no field has a value, null is returned. **/
  public Calendar getCalendar(){
    // Starts from the current time and overwrites every shown field that holds a value. With only
    // date fields shown, the time of day comes from the clock. Calendar is lenient by default, so
    // in a non-leap year 31 February resolves to 3 March.
    Calendar  calendar = Calendar.getInstance();
	boolean enable = false; // no value for calendar
    int       day   = calendar.get(Calendar.DAY_OF_MONTH);
    int       month = calendar.get(Calendar.MONTH);
    int       year  = calendar.get(Calendar.YEAR);
    int       hour  = calendar.get(Calendar.HOUR_OF_DAY);
    int       min   = calendar.get(Calendar.MINUTE);
    int       sec   = calendar.get(Calendar.SECOND);
    int       milli = calendar.get(Calendar.MILLISECOND);

    if(dayField != null && dayField.getValue() != Integer.MIN_VALUE){
		enable = true;
      day = dayField.getValue();
	}
    // The month is compared with -Integer.MAX_VALUE, because a cleared month is stored as
    // MIN_VALUE + 1.
    if(monthField != null && monthField.getValue() != -Integer.MAX_VALUE){
		enable = true;
       month = monthField.getValue() - 1;
	}
    if(yearField != null && yearField.getValue() != Integer.MIN_VALUE){
		enable = true;
       year = yearField.getValue();
	}
    if(hourField != null && hourField.getValue() != Integer.MIN_VALUE){
		enable = true;
       hour = hourField.getValue();
	}
    if(minuteField != null && minuteField.getValue() != Integer.MIN_VALUE){
		enable = true;
       min  = minuteField.getValue();
	}
    if(secondField != null && secondField.getValue() != Integer.MIN_VALUE){
		enable = true;
       sec = secondField.getValue();
	}
    if(milliField != null && milliField.getValue() != Integer.MIN_VALUE){
		enable = true;
       milli = milliField.getValue();
	}

	// enable stays false only when no shown field holds a value. In that case null is returned.
	if(enable){	    
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, sec);
      calendar.set(Calendar.MILLISECOND, milli);
      return calendar;
    }
    return null;
  }

	/** This method implements TableCellSetter.
		@see com.velranex.projectmgmt.gui.apps.gantt.djt.
			com.velranex.projectmgmt.gui.apps.gantt.djt.table.TableCellSetter **/
	public void setTableEntry(DjtTableEntry value, int index, Object name){
		// Detaches from the previous entry so its changes no longer update this field.
		if(tableEntry != null)
			tableEntry.removeChangeListener(this);
		tableEntry = value;
		valueIndex = index;
		// A String is parsed and a Calendar is used directly. Other types leave the display
		// unchanged. No notification is sent, so the cell is not written back.
		if(name != null)
			if(name instanceof String)
				setCalendarByString((String)name, false);
			else if(name instanceof Calendar)
				setCalendar((Calendar)name, false);
		if(value != null)
			value.addChangeListener(this);
	}

	/** This method implements ChangeListener.
		Updates the displayed date when the value in the
		DjtTableEntry changes. **/
	public void stateChanged(ChangeEvent event){
		// Events from any source other than the bound entry are ignored.
		if(tableEntry != null)
			if(event.getSource() == tableEntry){
				if(!useStringData){
					// In Calendar mode, the cell must hold a Calendar or null, or the cast throws.
					setCalendar((Calendar)tableEntry.getValueAt(valueIndex), false);
					return;
				}
				String dateString = (String)tableEntry.getValueAt(
					valueIndex);
				if(noDateString.equals(dateString))
					setCalendar(null, false);
				else if(dateFormat != null)
					try{
						Date date = dateFormat.parse(dateString);
						Calendar calendar =
						Calendar.getInstance();
						calendar.setTime(date);
						setCalendar(calendar, false);
					}
					catch(ParseException e){
						// On a parse failure the displayed date is left unchanged and the error is
						// only logged.
						System.err.println("DjtDateField:stateChanged():"+e);
					}
				else
					System.err.println("DjtDateField:stateChanged():"+
						"no DateFormat object specified for DjtDateField!!!");
			}
	}

	/** This method implements DateChangeListener.
		Each time the DjtDateField displays a new date it gets checked,
		if an underlying DjtTableEntry exists. If yes, the cell entry gets
		changed. **/
	public void dateChanged(Calendar onNotification){
		// The value written is rebuilt from the fields, not taken from onNotification. Nothing is
		// written when lastCalendar is set but the notification is null.
		if(tableEntry != null)
			if(lastCalendar != null){
				Calendar myCalendar = getCalendar();
  				if(onNotification != null){
					String newDate = dateFormat.format(myCalendar.getTime());
					tableEntry.setValueAt(valueIndex, useStringData ? (Object)newDate : myCalendar);
				}
			}
			else
				tableEntry.setValueAt(valueIndex, useStringData ? (Object)noDateString : null);
	}

  /** This method parses the <code>calendarString</code> by using the DateFormat
	given by <code>setDateFormat(DateFormat)</code>. **/
  public void setCalendarByString(String calendarString, boolean notify){
	// calendarString must not be null. A string that fails to parse leaves the display unchanged.
	if(!calendarString.equals(noDateString) &&
			dateFormat != null)
		try{
			Date actualDate = dateFormat.parse(calendarString);
		 	Calendar actualCal = Calendar.getInstance();
			actualCal.setTime(actualDate);
		 	setCalendar(actualCal, notify);
		}
		catch(ParseException e){
			System.err.println("DjtDateField:setCalendarByString():"+e);
		}
	else if(calendarString.equals(noDateString))
		setCalendar(null, notify);
  }

  /** Sets the displayed date and notifies the DateChangeListeners.
      Fields that are not shown are ignored. A <code>null</code>
      calendar clears all fields.
    **/
  public void setCalendar(Calendar calendar){
    setCalendar(calendar, true);
  }

  /** Sets the displayed date. Fields that are not shown are ignored.
      A <code>null</code> calendar clears all fields.
      If <code>flag</code> is <code>false</code>, the
      DateChangeListeners will not be called.
    **/
  public void setCalendar(Calendar calendar, boolean flag){
   // Keeps the caller's Calendar object itself. Later changes to that object do not reach the
   // fields.
   lastCalendar = calendar;
   int month, day, year, hour, minute, second, milli;
   if(calendar != null){
     month  = calendar.get(Calendar.MONTH);
     day = calendar.get(Calendar.DAY_OF_MONTH);
     year = calendar.get(Calendar.YEAR);
     hour = calendar.get(Calendar.HOUR_OF_DAY);
     minute = calendar.get(Calendar.MINUTE);
     second = calendar.get(Calendar.SECOND);
     milli  = calendar.get(Calendar.MILLISECOND);
   }
   else{
	 // Null clears every field to Integer.MIN_VALUE. The month is then written as MIN_VALUE + 1,
	 // which equals -Integer.MAX_VALUE.
	 month  = Integer.MIN_VALUE;
     day = Integer.MIN_VALUE;
     year = Integer.MIN_VALUE;
   	 hour = Integer.MIN_VALUE;
     minute = Integer.MIN_VALUE;
     second = Integer.MIN_VALUE;
     milli  = Integer.MIN_VALUE;
   }
    // Only fields whose value differs are set.
    if(monthField != null && monthField.getValue() != month + 1)
       monthField.setValue(month + 1);
    if(dayField != null && dayField.getValue() != day)
      dayField.setValue(day);
    if(yearField != null && yearField.getValue() != year)
      yearField.setValue(year);
    if(hourField != null && hourField.getValue() != hour)
      hourField.setValue(hour);
    if(minuteField != null && minuteField.getValue() != minute)
      minuteField.setValue(minute);
    if(secondField != null && secondField.getValue() != second)
      secondField.setValue(second);
    if(milliField != null && milliField.getValue() != milli)
      milliField.setValue(milli);
    if(flag)
      notifyDateListeners();
  }

  /** Sets the string that stands between the rolling number fields. This is only
		valid for the appearance of the date fields. Examples: '/' or '.' **/
  public void setDateSeparator(String separator){
	dateSeparator = separator;
    Component[] comps = getComponents();
	if(comps != null)
		for(int i=0; i<comps.length; i++)
			if(comps[i] instanceof DateSeparator)
				((DateSeparator) comps[i]).setText(separator);
  }

  /** Gets the string that is used for separating the date parameters. **/
  public String getDateSeparator(){
	return dateSeparator;
  }

  /** Sets the string that stands between the rolling number fields. This is only
		valid for the appearance of the time fields. Examples: ':' or ',' **/
  public void setTimeSeparator(String separator){
	timeSeparator = separator;
    Component[] comps = getComponents();
	if(comps != null)
		for(int i=0; i<comps.length; i++)
			if(comps[i] instanceof TimeSeparator)
				((TimeSeparator) comps[i]).setText(separator);
  }

  /** @return The string, which is used in the DjtDateField for
			separating the time parameters. **/
  public String getTimeSeparator(){
	return timeSeparator;
  }

  /** Sums the preferred widths of the sub elements, ignoring the
      popup menu.
    **/
  public Dimension getPreferredSize(){
    // Adds 2 pixels on each axis. For example, children 20, 8 and 20 wide with insets of 1 give 48
    // + 1 + 1 + 2 = 52.
    Insets insets = getInsets();
    int width = 0;
    int height = 0;
    Component[] comp = getComponents();
    int l = comp.length;
    for(int i=0; i<l; i++){
		if(!(comp[i] instanceof JPopupMenu)){
			width += comp[i].getPreferredSize().width;
			height = Math.max(height, comp[i].getPreferredSize().height);
		}
	}
    return new Dimension(width+insets.left+insets.right+2,
    	     height+insets.top+insets.bottom+2);
  }

  /** Returns the preferred size.
    **/
  public Dimension getMinimumSize(){
    // The minimum equals the preferred size, so the row is never squeezed.
    return getPreferredSize();
  }

  /** Sets the selection color of this DjtDateField to the
      specified color. **/
  public void setSelectionColor(Color selectionColor){
    this.selectionColor = selectionColor;
  }

  /** @return The selection color. **/
  public Color getSelectionColor(){
      return selectionColor;
  }

  public boolean isEditable(){
    return editable;
  }

  /** Sets the editable flag.
      The date may be changed, if the editable flag is <code>true</code>.
      The button is only visible, if <code>true</code>. **/
  public void setEditable(boolean flag){
    editable = flag;
    // Adding the button again moves it to the end of the row. This covers fields built read-only,
    // which never added it.
    add(button);
    button.setVisible(flag);
    invalidate();
    validate();
  }
}

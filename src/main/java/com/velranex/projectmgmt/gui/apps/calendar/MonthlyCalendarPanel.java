/*
 * Shows one month as a grid of 42 day cells under a month chooser and a row of weekday headers,
 * with a filter panel along the bottom. The month and year fields drive loadDate. It dates the
 * cells for that month and blanks the rest. It then has every cell lay out its tasks again, after
 * clearing the task-to-slot map that all cells share. Clicks on dated cells go to the
 * DateListener, and setSelectedDay marks the matching cell.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;
import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MonthlyCalendarPanel extends JPanel implements CalendarPanel {
	private ChooseMonthPanel chooseMonthPanel;
	private JPanel dayOfWeekPanel = new DayOfWeekHeaderPanel();
	private JPanel cellPanel = new JPanel();
	private CalendarFilterPanel filterPanel;
	private int month;
	private int year;
	private Calendar currCellCal = new GregorianCalendar();
	private DateListener dateListener;
	private MonthlyCalendarCell selectedCell;
	/**
	 * Blank cells have a null date and are ignored; setDateListener must have been called before
	 * the first click on a dated cell.
	 */
	private MouseListener cellMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			Object o = e.getSource();
			if (o instanceof MonthlyCalendarCell) {
				MonthlyCalendarCell cell = (MonthlyCalendarCell)o;
				GregorianCalendar cal = cell.getDate();
				if (null != cal) {
					dateListener.dateSelected(cal);
				}
			}			
		}
	};
	
	public MonthlyCalendarPanel(Date d) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(d);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		init();
	}
	
	public MonthlyCalendarPanel(GregorianCalendar c) {
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
		init();
	}
	
	private JLabel makeHeaderLabel(String dayOfWeek) {
		JLabel l = null;
		// The emphasized label is used only when the property is exactly "true"; when it is unset
		// the default "false" picks the plain label.
		if (System.getProperty("com.velranex.isMacLnF", "false").equals("true")) {
			l = new DayOfWeekHeaderEmphasizedLabel(dayOfWeek);
		}
		else {
			l = new DayOfWeekHeaderLabel(dayOfWeek);
		}
		l.setHorizontalAlignment(SwingConstants.CENTER);
		return l;
	}
	
	private void init() {
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				arrangeTasks();
			}
		});
		Calendar cal = new GregorianCalendar();
		int firstDayOfWeek = cal.getFirstDayOfWeek();
		chooseMonthPanel = new ChooseMonthPanel(this);
		dayOfWeekPanel.setLayout(new MonthlyCalendarLayout());
		String [] weekdays = new DateFormatSymbols().getWeekdays();
		JLabel lblS = makeHeaderLabel(weekdays[Calendar.SUNDAY]);
		JLabel lblM = makeHeaderLabel(weekdays[Calendar.MONDAY]);
		JLabel lblTT = makeHeaderLabel(weekdays[Calendar.TUESDAY]);
		JLabel lblW = makeHeaderLabel(weekdays[Calendar.WEDNESDAY]);
		JLabel lblT = makeHeaderLabel(weekdays[Calendar.THURSDAY]);
		JLabel lblF = makeHeaderLabel(weekdays[Calendar.FRIDAY]);
		JLabel lblSS = makeHeaderLabel(weekdays[Calendar.SATURDAY]);
		JLabel [] labels = { lblS, lblM, lblTT, lblW, lblT, lblF, lblSS };
		// header labels start at the locale's first day of the week
		for (int i = 0; i < 7; i++) {
			// getWeekdays is indexed by the Calendar constants, so labels runs Sunday first. For a
			// Monday-first locale firstDayOfWeek is 2: i = 0 gives idx 1 (Monday) and i = 6 gives
			// idx 7, wrapped to 0 (Sunday).
			int idx = i + firstDayOfWeek - 1;
			if (idx > 6) {
				idx = idx % 7;
			}
			dayOfWeekPanel.add(labels[idx]);
		}
		
		cellPanel.setLayout(new MonthlyCalendarLayout());
		cellPanel.setOpaque(true);
		cellPanel.setBackground(Color.WHITE);
		// Six rows of seven fit any month, since at most six leading blanks plus 31 days is 37.
		// loadDate reaches cells by index, so this order is the grid order.
		for (int i = 1; i <= 42; i++) {
			MonthlyCalendarCell mcc = new MonthlyCalendarCell(null, 7 - (i % 7));
			mcc.addMouseListener(cellMouseListener);
			cellPanel.add(mcc);
		}
		
		chooseMonthPanel.setMonthAndYear(month, year);
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		topPanel.add(chooseMonthPanel);
		topPanel.add(dayOfWeekPanel);
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(cellPanel, BorderLayout.CENTER);
		filterPanel = CalendarFilterPanel.getInstance();
		add(filterPanel, BorderLayout.SOUTH);
		loadDate();
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				invalidate();
				revalidate();
			}
		});
	}
	
	public void paint(Graphics g) {
		super.paint(g);
	}
	
	/**
	 * The slot map is static and shared by all cells, so it is cleared once before any cell
	 * rearranges.
	 */
	protected void arrangeTasks() {
		MonthlyCalendarCell.taskToSlotMap.clear();
		for (Component cmpnt : cellPanel.getComponents()) {
			if (cmpnt instanceof MonthlyCalendarCell) {
				MonthlyCalendarCell cell = (MonthlyCalendarCell)cmpnt;
				cell.arrangeTasks();
			}
		}
	}

	public TaskFilter getTaskFilter() {
		return filterPanel.getTaskFilter();
	}

	
	public void setDate(Date d) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(d);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		chooseMonthPanel.setMonthAndYear(month, year);
		loadDate();
	}
	
	public void setMonth(GregorianCalendar c) {
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
		chooseMonthPanel.setMonthAndYear(month, year);
		loadDate();
	}
	
	public void setMonth(int month, int year) {
		this.month = month;
		this.year = year;
		chooseMonthPanel.setMonthAndYear(month, year);
		loadDate();
	}
	
	protected void monthWasChosen(int month, int year) {
		dateListener.monthSet(month, year);
	}

	protected void loadDate() {
		// The selection follows the cell component, not the date, so after a reload the same grid
		// position is marked again, whatever day it now shows.
		MonthlyCalendarCell origSelMcc = selectedCell;
		MonthlyCalendarCell.taskToSlotMap.clear();
		GregorianCalendar cal = new GregorianCalendar();
		int firstDayOfWeek = cal.getFirstDayOfWeek();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		int numDays = 30;
		// Months are zero-based, so these are January, March, May, July, August, October and
		// December.
		if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9 || month == 11) {
			numDays = 31;
		}
		if (month == 1) {
			if (cal.isLeapYear(year)) {
				numDays = 29;
			}
			else {
				numDays = 28;
			}
		}
		// currCellCal is reused for every cell, which is why each cell gets its own copy below.
		currCellCal.set(Calendar.MONTH, month);
		currCellCal.set(Calendar.YEAR, year);
		int cellsRemaining = 42;
		int cellCount = 0;
		// blank cells before the first day of the month
		for (int i = 0; i < (dayOfWeek - firstDayOfWeek + 7) % 7; i++) {
			MonthlyCalendarCell cell = (MonthlyCalendarCell)cellPanel.getComponent(cellCount++);
			cell.setDate(null);
			cellsRemaining--;
		}
		for (int i = 1; i <= numDays; i++) {
			MonthlyCalendarCell cell = (MonthlyCalendarCell)cellPanel.getComponent(cellCount++);
			currCellCal.set(Calendar.DAY_OF_MONTH, i);
			cell.setDate(copy(currCellCal));
			cellsRemaining--;
		}
		// cellsRemaining counts every cell not yet dated, so these blanks bring the total to
		// exactly 42.
		for (int i = cellsRemaining; i > 0; i--) {
			MonthlyCalendarCell cell = (MonthlyCalendarCell)cellPanel.getComponent(cellCount++);
			cell.setDate(null);
		}
		
		if (null != origSelMcc) {
			origSelMcc.setSelected(true);
			selectedCell = origSelMcc;
		}
		arrangeTasks();
		repaint();
	}
	
	public void setSelectedDay(GregorianCalendar gc) {
		// The old selection is cleared first, so a day outside the shown month leaves no cell
		// marked, though selectedCell still refers to the old cell.
		if (null != selectedCell) {
			selectedCell.setSelected(false);
		}
		if (gc == null || gc.get(Calendar.MONTH) != month || gc.get(Calendar.YEAR) != year) {
			return;
		}
		int cc = cellPanel.getComponentCount();
		int newDayOfMonth = gc.get(Calendar.DAY_OF_MONTH);
		
		for (int i = 0; i < cc; i++) {
			MonthlyCalendarCell mcc = (MonthlyCalendarCell)cellPanel.getComponent(i);
			GregorianCalendar cellGc = mcc.getDate();
			// All dated cells share the shown month, so matching the day of month alone is enough.
			if (null != cellGc && cellGc.get(Calendar.DAY_OF_MONTH) == newDayOfMonth) {
				mcc.setSelected(true);
				selectedCell = mcc;
				break;
			}
		}
	}

	/**
	 * The three-field constructor sets the time to midnight, so the copy keeps only the date and
	 * no longer changes with currCellCal.
	 */
	private GregorianCalendar copy(Calendar c) {
		GregorianCalendar cal = new GregorianCalendar(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return cal;
	}

	public DateListener getDateListener() {
		return dateListener;
	}

	public void setDateListener(DateListener dateListener) {
		this.dateListener = dateListener;
	}

	public void printComponent(Graphics g) {
		super.printComponent(g);
	}

	/**
	 * For any output mode but SCREEN the filter panel's height is left out, e.g. a 600-high panel
	 * with an 80-high filter reports 520.
	 */
	public Dimension getSize() {
		Dimension dim = new Dimension(super.getSize());
		if (ThreadLocalOutputMode.getOutputMode() != OutputMode.SCREEN) {
			Dimension bDim = filterPanel.getSize();
			dim.height = dim.height - bDim.height;
		}
		return dim;
	}
	

}

/*
 * A Swing panel for one day of a monthly calendar grid, showing the day number and drawing each
 * task active on that date as a horizontal bar in a numbered slot row. arrangeTasks asks
 * CalendarFrame for every task and uses a TaskDailyStatusChecker to get each task's status on this
 * date. It gives each task a slot and records it in the static taskToSlotMap, shared by all cells,
 * so a task keeps the same row from day to day. paintComponent draws the background and then every
 * bar, and records each bar's shape in shapeToTaskMap. The mouse listeners use that map to turn a
 * pointer position back into a task for tooltips, popup menus and double-click editing.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.taskmanager.TaskDailyStatus;
import com.velranex.projectmgmt.taskmanager.TaskDailyStatusChecker;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Class MonthlyCalendarCell is a panel which represents a single date for one month.  Each cell
 * consists of a date label, followed by a list of tasks.
 */
public class MonthlyCalendarCell extends JPanel {
    /**
     * Shared by every cell: once a task is given a slot it keeps it on every date, so a multi-day
     * bar lines up across neighbouring cells.
     */
    public static Map<Task, Integer> taskToSlotMap = new HashMap<Task, Integer>();
    /**
     * Rebuilt on every paint: cleared at the start of paintComponent and filled by addTask with
     * each bar's fill shape, so hit tests match what was last drawn.
     */
    public Map<Shape, Task> shapeToTaskMap = new HashMap<Shape, Task>();
    /**
     * One entry per task active on this cell's date, filled by arrangeTasks and read by
     * paintComponent.
     */
    List<TaskDisplay> taskDisplays = new LinkedList<TaskDisplay>();

    // current date
    private static Calendar today = new GregorianCalendar();

    /**
     * One handler for all cells; setTask must be called on it before it builds a task menu or
     * edits properties.
     */
    private static CalendarCellMouseHandler mouseHandler = new CalendarCellMouseHandler();

    // colors for various options
    private static final Color ACTIVE_COLOR  = new Color(233, 233, 233);
    /**
     * Each colour with a 2 suffix is the bottom of the top-down gradient paired with its base
     * colour; paintComponent matches them by identity, so the background must be set to these
     * exact constants.
     */
    private static final Color ACTIVE_COLOR2  = new Color(255, 255, 255);
    private static final Color INACTIVE_COLOR = new Color(224, 224, 224);
    private static final Color INACTIVE_COLOR2 = new Color(243, 243, 243);
    private static final Color SELECTED_COLOR = new Color(170, 170, 200);
    private static final Color SELECTED_COLOR2 = new Color(204, 204, 233);
    /**
     * Same white at two alphas: the highlight fades from partly opaque to fully transparent.
     */
    private static final Color HILITE_COLOR  = new Color(255, 255, 255, 189);
    private static final Color HILITE_TRANS_COLOR  = new Color(255, 255, 255, 0);
    private static final Color DAY_COLOR     = new Color(51, 51, 51);
    private static final Color DAY_COLOR_TODAY = new Color(102, 0, 102);
    private static final Color DAY_COLOR_SELECTED = new Color(0, 0, 0);

    /**
     * Bars are drawn at 66% opacity, or 25% on holidays; both apply only on screen.
     */
    private static final AlphaComposite TASK_ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.66f);
    private static final AlphaComposite TASK_ALPHA_NO_WORK = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f);

    // fonts and things for painting
    private static final Font DATE_FONT = new Font("Dialog", Font.BOLD, 16);
    private static final Font DATE_FONT_TODAY = new Font("Dialog", Font.BOLD | Font.ITALIC, 16);
    private static final Border DATE_BORDER = new EmptyBorder(2, 2, 2, 2);
    
    // task heights
    public static final int TASK_HEIGHT_SMALL = 5;
    public static final int TASK_HEIGHT_MEDIUM = 7;
    public static final int TASK_HEIGHT_LARGE = 9;

    // task vertical spacings
    public static final int TASK_SPACING_SMALL = 2;
    public static final int TASK_SPACING_MEDIUM = 4;
    public static final int TASK_SPACING_LARGE = 7;

    /**
     * Mutable and shared by all cells; the static setters below change them and every cell picks
     * up the new value on its next paint.
     */
    protected static int TASK_SPACING = Gui.getConfig().getCalendarTaskSpacing();
    protected static int TASK_HEIGHT = Gui.getConfig().getCalendarTaskHeight();

    /**
     * Pixel offset added above the slot rows. Example: height 7 and spacing 4 put slot 1 at y = 12
     * + 1 * 11 = 23 and slot 2 at 34.
     */
    private static final int START_Y = 12;

    /**
     * A null date marks a filler cell that paints only a flat background and holds no tasks.
     */
    private GregorianCalendar date;
    private JLabel dateLabel = new JLabel();
    private boolean selected;
    private int column;
    /**
     * Count of tasks active on this date, set by arrangeTasks and shown in the default tooltip.
     */
    private int numTasks = 0;

    private MouseMotionListener motionListener = new MouseMotionAdapter() {
	public void mouseMoved(MouseEvent e) {
	    // Shows the task under the pointer, or falls back to the date tooltip when the pointer is
	    // over no bar.
	    Task t = findTask(e);
	    if (t == null) {
		setToolTipText(getDefaultToolTip());
	    } else {
		setToolTipText("<html><i>Task:</i> " + t.getHtmlName() + "</html>");
	    }
	}
    };

    private MouseListener clickListener = new MouseAdapter() {
	public void mousePressed(MouseEvent event) {
	    // && binds tighter than ||, so this is a single right press, or a single left press with
	    // Ctrl held.
	    if (event.getButton()==MouseEvent.BUTTON3 && event.getClickCount()==1 || 
		    event.getButton()==MouseEvent.BUTTON1 && event.getClickCount()==1 && event.isControlDown()) {

		Task t = findTask(event);
		JPopupMenu menu = null;
		if (t != null) {
		    mouseHandler.setTask(t);
		    menu = mouseHandler.createTaskTextPopupMenu();
		} else {
		    menu = mouseHandler.createGeneralPopupMenu();
		}
		// Opens at the cell's left edge, 2 px below the pointer.
		menu.show(MonthlyCalendarCell.this, 0, event.getY()+2);
	    }
	}
	public void mouseClicked(MouseEvent event) {
	    // A left double-click on a bar opens that task's properties; a double-click elsewhere does
	    // nothing.
	    if (event.getButton()==MouseEvent.BUTTON1 && event.getClickCount()==2) {
		Task t = findTask(event);
		if (t != null) {
		    mouseHandler.setTask(t);
		    mouseHandler.editTaskProperties();
		}
	    }
	}
    };

    public MonthlyCalendarCell(GregorianCalendar date, int col) {
	// setDate runs before init, which adds the label and listeners and then sets the default
	// tooltip from the date.
	setDate(date);
	this.column = col;
	init();
    }

    /**
     * Linear scan over the shapes from the last paint; returns the first one that contains the
     * point, or null. HashMap order is unspecified, so where shapes overlap the task picked is
     * arbitrary.
     */
    private Task findTask(MouseEvent e) {
	Task t = null;
	if (shapeToTaskMap != null) {
	    int x = e.getX();
	    int y = e.getY();
	    Shape shape = null;
	    for(Iterator iterator = shapeToTaskMap.keySet().iterator(); iterator.hasNext();) {
		shape = (Shape)iterator.next();
		if (shape.contains(x, y)) {
		    t = (Task) shapeToTaskMap.get(shape);
		    break;
		}
	    }
	}
	return t;
    }

    private void init() {
	// Only the date label is a child component; the task bars are painted straight onto the panel.
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	dateLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
	dateLabel.setOpaque(false);
	dateLabel.setFont(DATE_FONT);
	dateLabel.setBorder(DATE_BORDER);
	add(dateLabel);
	// Because the panel is not opaque, the super.paintComponent call at the end of painting does
	// not fill over the custom background.
	setOpaque(false);
	addMouseMotionListener(motionListener);
	addMouseListener(clickListener);
	setToolTipText(getDefaultToolTip());
    }

    /** 
     * Call to set the calendar date for this cell.  Passing in 
     * a null value signals this cell is not used and   
     * only its background will be painted.
     * 
     * @param date -- Calendar date, or null if no date.
     */
    public void setDate(GregorianCalendar date) {
	this.date = date;
	// A filler cell shows a single space rather than a day number.
	String d = date == null ? " " : String.valueOf(date.get(Calendar.DATE));
	dateLabel.setText(d);
	dateLabel.setFont(isToday() ? DATE_FONT_TODAY : DATE_FONT);
	dateLabel.setForeground(isToday() ? DAY_COLOR_TODAY : DAY_COLOR);
	setBackground(date == null ? INACTIVE_COLOR : ACTIVE_COLOR);
    }

    /**
     * Builds, for example, "<html><i>March 5</i><br>3 tasks</html>", using the singular "task"
     * when the count is 1. MONTHS is indexed by the zero-based Calendar.MONTH. A filler cell gets
     * null, which turns the tooltip off.
     */
    public String getDefaultToolTip() {
	if (date == null)
	    return null;
	StringBuilder sb = new StringBuilder("<html><i>");
	sb.append(ChooseMonthPanel.MONTHS[date.get(Calendar.MONTH)]).append(" ");
	sb.append(date.get(Calendar.DATE));
	sb.append("</i>");
	if (numTasks > 0) {
	    sb.append("<br>");
	    sb.append(numTasks);	    
	    sb.append(" task").append(numTasks == 1 ? "" : "s");
	}
	sb.append("</html>");
	return sb.toString();
    }

    /** 
     * Gets the date associated with this cell.
     * 
     * @return The date, or null if this cell is not actively used.
     */
    public GregorianCalendar getDate() {
	return date;
    }

    // Returns true if this cell represents today's date on the calendar.
    
    private boolean isToday() {
	// Compares year, month and day only, so the time of day in either calendar is ignored.
	return date != null && 
	today.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
	today.get(Calendar.MONTH) == date.get(Calendar.MONTH) &&
	today.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isSelected() {
	return this.selected;
    }

    public void setSelected(boolean selected) {
	this.selected = selected;
	// A filler cell goes back to the inactive colour when it is deselected.
	setBackground(selected ? SELECTED_COLOR : (date == null ? INACTIVE_COLOR : ACTIVE_COLOR));
	dateLabel.setForeground(selected ? DAY_COLOR_SELECTED : DAY_COLOR);
    }

    public void paintComponent(Graphics g) {
	// Cleared first so that bars from an earlier paint cannot still match mouse events.
	shapeToTaskMap.clear();

	Graphics2D g2 = (Graphics2D) g;
	Color bg = getBackground();
	GradientPaint paint;
	if (date != null) {
	    // The output mode is per thread, so the same cell can paint the gradient on screen and a
	    // plain version while printing.
	    if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN) {
		// Bright fill top-down.
		Color bg2 = null;
		// Any background other than the active or selected constant falls back to the inactive
		// gradient end.
		if (bg == ACTIVE_COLOR) {
		    bg2 = ACTIVE_COLOR2;
		} else if (bg == SELECTED_COLOR) {
		    bg2 = SELECTED_COLOR2;
		} else {
		    bg2 = INACTIVE_COLOR2;
		}
		paint = new GradientPaint(0f, 0f, bg, 0f, (float)getHeight(), bg2);
		g2.setPaint(paint);
		g2.fillRect(0, 0, getWidth(), getHeight());

		// now add a glass highlight (fade to white)
		paint = new GradientPaint(0f, 0f, HILITE_COLOR, 0f, (float)(getHeight()/3), HILITE_TRANS_COLOR);
		g2.setPaint(paint);
		g2.fillRect(0, 0, getWidth(), getHeight());
	    } else {
		// When printing, use a plain white fill so the calendar is easier to read.
		g2.setPaint(Color.WHITE);
		g2.fillRect(0, 0, getWidth(), getHeight());
	    }

	    // A light top and left edge is drawn only on screen; the dark right and bottom edges are
	    // drawn in both modes.
	    if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN) {
		g.setColor(bg.brighter());
		g.drawLine(0, 0, 0, getHeight()); // left side
		g.drawLine(0, 0, getWidth(), 0);  // top
	    }

	    g.setColor(bg.darker());	    
	    g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight()-1);  // right side
	    g.drawLine(0, getHeight() - 1, getWidth()-1, getHeight() - 1);  // bottom

	    // Bars are painted after the background and edges so they sit on top.
	    for(TaskDisplay td : taskDisplays) {
		addTask(td, g2);
	    }

	} else {
	    g.setColor(bg);
	    g2.fillRect(0, 0, getWidth(), getHeight());
	}
	g.setColor(bg.darker());	    
	g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);  // right side
	g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);  // bottom

	super.paintComponent(g);
    }
    
    /**
     * Resets the count and the display list first, so a filler cell or a missing project or frame
     * leaves the cell empty. One checker is reused for every task.
     */
    protected void arrangeTasks() {
	numTasks = 0;
	taskDisplays.clear();
	if (date == null)
	    return;
	ProjectFSImpl proj = Gui.getTopLevelProject();
	Map<Integer,Task> dailyTaskSlots = new HashMap<Integer, Task>();
	if (proj != null && CalendarFrame.getInstance() != null) {
	    // Iterates over a snapshot copy of the frame's task collection.
	    ArrayList<Task> allTasks = new ArrayList<Task>(CalendarFrame.getInstance().getAllTasks());
	    TaskDailyStatusChecker checker = null;
	    for(Task t : allTasks) {
		if (checker == null)
		    checker = new TaskDailyStatusChecker(t);
		else
		    checker.setTask(t);
		TaskDailyStatus status = checker.getDailyStatusDuringDate(date);
		// Tasks that do not touch this date get no slot and no bar.
		if (status == TaskDailyStatus.NONE)
		    continue;
		Integer slot = taskToSlotMap.get(t);
		// A task that already has a slot from another cell keeps it; only new tasks search for a
		// free one.
		if (slot == null) {
		    slot = findBestSlot(dailyTaskSlots.keySet(), checker);
		}
		taskToSlotMap.put(t, slot);
		dailyTaskSlots.put(slot, t);
		taskDisplays.add(new TaskDisplay(t, slot.intValue(), status));
		numTasks++;
		
	    }
	}
    }

    /**
     * Returns the smallest slot number, from 1 up, that is not taken on this date. It combines the
     * slots already used in this cell with those of every mapped task active today. Example: taken
     * {1, 2, 4} gives 3, and taken {2, 3} gives 1. Slot 0 is never returned. The checker is left
     * pointing at another task.
     */
    private int findBestSlot(Set<Integer> usedSlots, TaskDailyStatusChecker checker) {
	// Collect the given used slots plus those of already placed tasks active on this date.
	Set<Integer> sortedSlots = new TreeSet<Integer>(usedSlots);
	for(Task t : taskToSlotMap.keySet()) {
	    checker.setTask(t);
	    if (checker.getDailyStatusDuringDate(date) != TaskDailyStatus.NONE)
		sortedSlots.add(taskToSlotMap.get(t));
	}
	int i = 1;
	for(Integer integer : sortedSlots) {
	    int slot = integer.intValue();
	    if (slot == i)
		i++;
	}
	return i;
    }

    private int getTaskHeight() {
	return TASK_HEIGHT;
    }

    private void addTask(TaskDisplay td, Graphics2D g2) {
	int slot = (int) td.slot;
	Task t = td.task;
	// The glass gradient starts 2 px below the top of the slot that getShape computes.
	int y = START_Y + slot * (getTaskHeight() + TASK_SPACING) + 2;
 	// The composite is only changed on screen, so it is restored only on screen.
 	Composite  composite = g2.getComposite();
	Color[] colors = getTaskHilightAndShade(t);
	Shape shape = getShape(td);
	if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN) {

	    // If this occurs on a holiday, make it a bit more transparent to show that 
	    // virtually no work will be done.
	    //
	    if (Gui.getTopLevelProject().getCalendar().isDateHoliday(getDate().getTime()))
		g2.setComposite(TASK_ALPHA_NO_WORK);
	    else
		g2.setComposite(TASK_ALPHA);
	}
	// The bar is filled with the closed shape; its outline uses the drawing variant, which for
	// ongoing bars is just the top and bottom lines.
	PaintUtils.makeGlassShape(colors[0], colors[1], shape, y, g2);
	g2.setColor(getTaskOutlineColor(t));
	g2.draw(getShape(td, true));
	// Milestones get a second outline, inset by 2 px, in the configured inner colour.
	if (t.isMilestone()) {
	    g2.setColor(Gui.getConfig().getMilestoneInnerColor());
	    g2.draw(getShape(td, true, 2));
	}
	if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
	    g2.setComposite(composite);
	// The fill shape is registered, not the outline, so clicks anywhere inside the bar find the
	// task.
	shapeToTaskMap.put(shape, t);

    }

    /**
     * Returns {bright, shaded}. Status codes 0, 1 and 2 pick green, yellow and red, and any other
     * code keeps green.
     */
    private Color[] getTaskHilightAndShade(Task t) {
	Color c1 = TaskConstants.TASK_GREEN_COLOR_SHADED;
	Color c2 = TaskConstants.TASK_GREEN_COLOR_BRIGHT;
	switch (t.getStatus()) {
	case 0:
	    c1 = TaskConstants.TASK_GREEN_COLOR_SHADED;
	    c2 = TaskConstants.TASK_GREEN_COLOR_BRIGHT;
	    break;
	case 1:
	    c1 = TaskConstants.TASK_YELLOW_COLOR_SHADED;
	    c2 = TaskConstants.TASK_YELLOW_COLOR_BRIGHT;
	    break;
	case 2:
	    c1 = TaskConstants.TASK_RED_COLOR_SHADED;
	    c2 = TaskConstants.TASK_RED_COLOR_BRIGHT;
	    break;
	}
	return new Color[] {c2, c1};
    }

    private Paint getTaskPaint(Task t, int y) {
	Color[] colors = getTaskHilightAndShade(t);
	if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
	    return new GradientPaint(0f, (float)y, colors[0], 0f, (float)(y + getTaskHeight()), colors[1], false);
	else
	    return colors[1];
    }

    private Color getTaskOutlineColor(Task t) {
	// Composite tasks are checked first, so a composite milestone is outlined in black.
	if (t.isCompositeTask())
	    return Color.black;
	if (t.isMilestone())
	    return Gui.getConfig().getMilestoneOuterColor();
	Color c1 = TaskConstants.TASK_GREEN_COLOR_SHADED;
	switch (t.getStatus()) {
	case 0:
	    c1 = TaskConstants.TASK_GREEN_COLOR_SHADED;
	    break;
	case 1:
	    c1 = TaskConstants.TASK_YELLOW_COLOR_SHADED;
	    break;
	case 2:
	    c1 = TaskConstants.TASK_RED_COLOR_SHADED;
	    break;
	}
	return c1;
    }

    private Shape getShape(TaskDisplay td) {
	return getShape(td, false);
    }

    private Shape getShape(TaskDisplay td, boolean forDrawing) {
	return getShape(td, forDrawing, 0);
    }

    private Shape getShape(TaskDisplay td, boolean forDrawing, int inset) {
	Shape s = null;
	// arc is half the bar height; with height 7 it is 3, so a rounded cap ends 5 + 3 = 8 px from
	// the edge.
	int y = START_Y + td.slot * (getTaskHeight() + TASK_SPACING);
	int tHeight = getTaskHeight();
	int arc = tHeight/2;
	 switch (td.status) {
	 // An ongoing task runs across the whole cell. When drawn it gets open top and bottom lines,
	 // so the bar looks continuous into the neighbouring cells.
	 case ONGOING:
	     if (forDrawing) {
		 GeneralPath ongoingPath = new GeneralPath();
		 ongoingPath.moveTo(getWidth(), y + inset);
		 ongoingPath.lineTo(0f, y + inset);
		 ongoingPath.moveTo(0f, y + tHeight - inset);
		 ongoingPath.lineTo(getWidth(), y + tHeight - inset);
		 s = ongoingPath;
	     } else {
		 s = new Rectangle(0, y+inset, getWidth(), tHeight-inset*2);
	     }
	     break;
	 // The left end is capped 5 px in from the edge, and the right end stays open at the cell
	 // border for the next day.
	 case BEGIN:
	     GeneralPath beginPath = new GeneralPath();
	     int leftMost = 5;
	     beginPath.moveTo(getWidth(), y + inset);
	     beginPath.lineTo(leftMost + arc + inset, y + inset);
	     // Milestones get straight lines meeting at the bar's middle height, giving a pointed cap;
	     // other tasks get a Bezier curve.
	     if (td.task.isMilestone()) {
		 beginPath.lineTo(leftMost + inset, y + tHeight/2);
		 beginPath.lineTo(leftMost + arc + inset, y + tHeight - inset);
	     } else {
		 beginPath.curveTo(leftMost + inset, y + inset,
				   leftMost + inset, y + tHeight - inset,
				   leftMost + arc, y + tHeight - inset);
	     }
	     beginPath.lineTo(getWidth(), y + tHeight - inset);
	     s = beginPath;
	     break;
	 // This case mirrors BEGIN: the left end is open and the right end is capped 5 px in from the
	 // right edge.
	 case END:
	     GeneralPath endPath = new GeneralPath();
	     int rightMost = getWidth() - 5;
	     endPath.moveTo(0f, y + inset);
	     endPath.lineTo(rightMost - arc - inset, y + inset);
	     if (td.task.isMilestone()) {
		 endPath.lineTo(rightMost - inset, y + tHeight/2);
		 endPath.lineTo(rightMost - arc - inset, y + tHeight - inset);
	     } else {
		 endPath.curveTo(rightMost - inset, y + inset,
				 rightMost - inset, y + tHeight - inset,
				 rightMost - arc - inset, y + tHeight - inset);
	     }
	     endPath.lineTo(0f, y + tHeight - inset);
	     s = endPath;
	     break;
	 // Both ends are capped, forming a closed outline that is pointed for milestones and rounded
	 // otherwise.
	 case BEGIN_AND_END:
	     GeneralPath beginEndPath = new GeneralPath();
	     int leftMostBE = 5;
	     int rightMostBE = getWidth() - 5;
	     beginEndPath.moveTo(leftMostBE + arc + inset, y + inset);
	     beginEndPath.lineTo(rightMostBE - arc - inset, y + inset);
	     if (td.task.isMilestone()) {
		 beginEndPath.lineTo(rightMostBE - inset, y + tHeight/2);
		 beginEndPath.lineTo(rightMostBE - arc - inset, y + tHeight - inset);
	     } else {
		 beginEndPath.curveTo(rightMostBE - inset, y + inset,
				      rightMostBE - inset, y + tHeight - inset,
				      rightMostBE - arc - inset, y + tHeight - inset);
	     }
	     beginEndPath.lineTo(leftMostBE + arc + inset, y + tHeight - inset);
	     if (td.task.isMilestone()) {
		 beginEndPath.lineTo(leftMostBE + inset, y + tHeight/2);
		 beginEndPath.lineTo(leftMostBE + arc + inset, y + inset);
	     } else {
		 beginEndPath.curveTo(leftMostBE + inset, y + tHeight - inset,
				      leftMostBE + inset, y + inset,
				      leftMostBE + arc + inset, y + inset);
	     }
	     s = beginEndPath;
	     break;
	 default:
	     // An empty rectangle contains no point, so such a bar can never be hit by findTask.
	     s = new Rectangle(0, 0, 0, 0); // no shape for this case
	     break;
	 }
	 return s;
    }
    
    /**
     * The task, slot and status for one bar, kept between arrangeTasks and the next paint.
     */
    private class TaskDisplay {
	public Task task;
	public int slot;
	public TaskDailyStatus status;

	public TaskDisplay(Task task, int slot, TaskDailyStatus status) {
	    this.task = task;
	    this.slot = slot;
	    this.status = status;
	}
    }


	public static enum TaskDistances { small, medium, large };
	
	/**
	 * Applies one preset height to all cells, repaints the calendar frame and saves the value to
	 * the config. If writing the config fails, only a warning is logged, and the new height stays
	 * in effect for the session.
	 */
	public static void setTaskHeight(TaskDistances t) {
		int h = TASK_HEIGHT;
		switch (t) {
		case small:
			h = TASK_HEIGHT_SMALL;
			break;
		case medium:
			h = TASK_HEIGHT_MEDIUM;
			break;
		case large:
			h = TASK_HEIGHT_LARGE;
			break;
		}
		TASK_HEIGHT = h;
		CalendarFrame.getInstance().repaint();
		Gui.getConfig().setCalendarTaskHeight(h);
		try {
		 ConfigUtils.writeConfig();
		} catch(ProjectException ignore) {
			Log.getLogger().warning("cannot writeConfig in MonthlyCalendarCell");
		}
	}
	
	/**
	 * Works like setTaskHeight but for the gap between rows, which also moves every slot's y
	 * position.
	 */
	public static void setTaskSpacing(TaskDistances t) {
		int h = TASK_SPACING;
		switch (t) {
		case small:
			h = TASK_SPACING_SMALL;
			break;
		case medium:
			h = TASK_SPACING_MEDIUM;
			break;
		case large:
			h = TASK_SPACING_LARGE;
			break;
		}
		TASK_SPACING = h;
		CalendarFrame.getInstance().repaint();
		Gui.getConfig().setCalendarTaskSpacing(h);
		try {
		 ConfigUtils.writeConfig();
		} catch(ProjectException ignore) {
			Log.getLogger().warning("cannot writeConfig in MonthlyCalendarCell");
		}

	}

}

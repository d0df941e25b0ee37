package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorManager;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtDateField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtTextField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDropDescription;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDropInterface;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelationListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtResizeEvent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtResizeListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLine;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtActivityEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtTaskEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableAdapter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.apps.pert.PertCalcCanvasSize;
import com.velranex.projectmgmt.gui.edit.EditUtils;
import com.velranex.projectmgmt.gui.edit.UndoableCreateTaskDependency;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.PrintUtility;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.TrialTimer;
import com.velranex.projectmgmt.util.UserConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.RepaintManager;

public class VelraNexDjtSheet extends DjtSheet implements DjtDropInterface, DjtResizeListener, DjtRelationListener, Printable {

	/**
	 * One shared format for the timeline and both date editors of every sheet; changing it changes
	 * them all.
	 */
	static public DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	/**
	 * The table gets this key name, and initTable applies the Id preferences only to a first
	 * column named exactly "Id".
	 */
	public static final String TABLE_COL_KEY = "Id";

	/**
	 * Column indices follow declaration order through this counter: Name 0, Days 1, Start 2, End
	 * 3, Pri. 4, Risk 5, % Comp. 6. TABLE_COL_INDEX_TOTAL is 7, the column count. Moving or adding
	 * a pair renumbers every column after it.
	 */
	static int i = 0;
	public static final int TABLE_COL_INDEX_NAME = i++;
	public static final String TABLE_COL_TITLE_NAME = "Name";
	public static final int TABLE_COL_INDEX_PLANNED_DURATION = i++;
	public static final String TABLE_COL_TITLE_PLANNED_DURATION = "Days";
	public static final int TABLE_COL_INDEX_PLANNED_START = i++;
	public static final String TABLE_COL_TITLE_PLANNED_START = "  Start  ";
	public static final int TABLE_COL_INDEX_PLANNED_END = i++;
	public static final String TABLE_COL_TITLE_PLANNED_END = "  End   ";
	public static final int TABLE_COL_INDEX_PRIORITY = i++;
	public static final String TABLE_COL_TITLE_PRIORITY = "Pri.";
	public static final int TABLE_COL_INDEX_RISK = i++;
	public static final String TABLE_COL_TITLE_RISK = "Risk";
	public static final int TABLE_COL_INDEX_PERCENT = i++;
	public static final String TABLE_COL_TITLE_PERCENT = "% Comp.";
	public static final int TABLE_COL_INDEX_TOTAL = i;

	private JPopupMenu relationPopup = null;
	public Object project;
	/**
	 * num counts sheets created so far; mynum keeps this sheet's number for toString.
	 */
	static int num = 0;
	int mynum = 0;

	private boolean skipAutoPopulate = false;

	public VelraNexDjtSheet(String name) {
		super(name);
		num++;
		mynum = num;
		setDropInterface(this);
		DjtRelation.addRelationListener(this);
		addResizeListener(this);
		setAlternatingRowColors(Color.white, new Color(237, 237, 237));
		setAutomaticResize(false);
		initRelationPopupMenu();
		// the colour legend shows the status colours of the bars (see GanttTask.updateEntry)
		DjtColorManager statusColors = new DjtColorManager("Task Status");
		statusColors.addColor(TaskConstants.TASK_STATUS_COLORS[TaskConstants.TASK_STATUS_GREEN], Color.GREEN);
		statusColors.addColor(TaskConstants.TASK_STATUS_COLORS[TaskConstants.TASK_STATUS_YELLOW], Color.YELLOW);
		statusColors.addColor(TaskConstants.TASK_STATUS_COLORS[TaskConstants.TASK_STATUS_RED], Color.RED);
		setColorManager(statusColors);
		// Table and timeline are set up before populate so columns exist when diagrams are added.
		// skipAutoPopulate is still false here, so construction fills the sheet from the current
		// project unless its task manager is null.
		initTable();
		initTimeline();
		populate(Gui.getProject().getTaskManager());
	}

	/**
	 * Two passes: every task gets its diagram first, so both ends of each successor link have an
	 * entry before the relation is drawn. A null task manager or a set skip flag makes this do
	 * nothing.
	 */
	public void populate(TaskManager tm) {
		if (null == tm || skipAutoPopulate) return;

		// Add all tasks
		Iterator iterator = tm.getTasks().iterator();
		Task task = null;
		while (iterator.hasNext()) {
			task = (Task) iterator.next();
			addTask(task);
		}

		// After all tasks added - add task relations
		iterator = tm.getTasks().iterator();
		Task task2 = null;
		while (iterator.hasNext()) {
			task = (Task) iterator.next();
			Iterator iterator2 = task.getSuccessors().listIterator();
			while (null != iterator2 && iterator2.hasNext()) {
				task2 = (Task) iterator2.next();
				createRelation(task, task2); 
			}
		}
	}

	private void initRelationPopupMenu() {
		relationPopup = new JPopupMenu("Relation");
		JMenuItem delete = new JMenuItem("Delete Link");
		delete.addActionListener(new ActionListener() {

			// One menu serves all relations; the relation is looked up from the diagram panel when
			// the item is chosen.
			public void actionPerformed(ActionEvent e) {
				DjtDiagramPanel diagramPanel = getDiagramPanel();
				DjtRelation relation = diagramPanel.getRelationCausingPopup();
				relation.destroy();
				getDiagramPanel().repaint();
			}
		});
		relationPopup.add(delete);
	}
	
	public void initTimeline() {
		// Initialize the time line to start 5 days before the earliestPlannedTask.
		TaskManager tm = Gui.getProject().getTaskManager();
		Task eptask = tm.getEarliestPlannedTask();
		Date es = eptask.getPlannedStart();
		// Add "now" time marker
		getDiagramPanel().showTimeNow(true);
		Calendar cal = Calendar.getInstance();
		cal.setTime(es);
		// Drops the time of day from the earliest planned start, then steps back 5 days: a start
		// on the 12th at 14:30 puts the timeline at the 7th, 00:00.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		cal.add(Calendar.DATE, -5);
		getTimeLine().setEarliestTime(cal);
		// change separator granularity
		getTimeLine().setGridLevel(3);
		getTimeLine().setCurrentTime(cal);
		getTimeLine().setDateFormat(dateFormat);
	}

	private void initTable() {
		UserConfig uc = Gui.getConfig();

		// Slots are filled by index constant, not by the order below, so Days lands in slot 1
		// though it is built after Start. Each column is visible only when its preference says so.
		DjtCategory cats[] = new DjtCategory[TABLE_COL_INDEX_TOTAL];

		// Use name as an example with an editor
		cats[TABLE_COL_INDEX_NAME] = new DjtCategory(TABLE_COL_TITLE_NAME, uc.isGanttPrefsShowName());
		cats[TABLE_COL_INDEX_NAME].setToolTipText("Task Name. (Click to sort)");
		DjtTextField ed = null;
		// A name width of zero or less leaves editor and column at their default size. A positive
		// value sets the editor width, its column count and the preferred column width.
		if (uc.getGanttPrefsNameWidth() > 0) {
			ed = new DjtTextField(uc.getGanttPrefsNameWidth());
			ed.setColumns(uc.getGanttPrefsNameWidth());
		} else {
			ed = new DjtTextField();
		}
		cats[TABLE_COL_INDEX_NAME].setEditor(ed);
		if (uc.getGanttPrefsNameWidth() > 0)
			cats[TABLE_COL_INDEX_NAME].setPreferredWidth(uc.getGanttPrefsNameWidth());

		DjtDateField startDateField = null;
		// Start and end get separate date fields. Unless dates are treated as strings, each is
		// built from today's calendar normalized by ProjectCalendar and holds dates rather than
		// strings.
		if (VelraNexDjtTable.treatDatesAsStrings()) {
			startDateField = new DjtDateField();
		} else {
			Calendar cal = ProjectCalendar.normalizeCalendarByReference(Calendar.getInstance(), true);
			startDateField = new DjtDateField(cal, false, 7L);
			startDateField.setUseStringData(false);
		}
		startDateField.setDateFormat(VelraNexDjtSheet.dateFormat);

		cats[TABLE_COL_INDEX_PLANNED_START] = new DjtCategory(TABLE_COL_TITLE_PLANNED_START, uc.isGanttPrefsShowStart());
		cats[TABLE_COL_INDEX_PLANNED_START].setToolTipText("Planned Start Date. (Click to sort)");
		if (uc.getGanttPrefsStartWidth() > 0)
			cats[TABLE_COL_INDEX_PLANNED_START].setPreferredWidth(uc.getGanttPrefsStartWidth());
		cats[TABLE_COL_INDEX_PLANNED_START].setAlignment(512);

		cats[TABLE_COL_INDEX_PLANNED_DURATION] = new DjtCategory(TABLE_COL_TITLE_PLANNED_DURATION, uc.isGanttPrefsShowDuration());
		cats[TABLE_COL_INDEX_PLANNED_DURATION].setToolTipText("Planned Duration in Days. (Click to sort)");
		if (uc.getGanttPrefsDurationWidth() > 0)
			cats[TABLE_COL_INDEX_PLANNED_DURATION].setPreferredWidth(uc.getGanttPrefsDurationWidth());
		cats[TABLE_COL_INDEX_PLANNED_DURATION].setAlignment(512);

		DjtDateField endDateField = null;
		if (VelraNexDjtTable.treatDatesAsStrings()) {
			endDateField = new DjtDateField();
		} else {
			Calendar cal = ProjectCalendar.normalizeCalendarByReference(Calendar.getInstance(), true);
			endDateField = new DjtDateField(cal, false, 7L);
			endDateField.setUseStringData(false);
		}
		endDateField.setDateFormat(VelraNexDjtSheet.dateFormat);

		cats[TABLE_COL_INDEX_PLANNED_END] = new DjtCategory(TABLE_COL_TITLE_PLANNED_END, uc.isGanttPrefsShowEnd());
		cats[TABLE_COL_INDEX_PLANNED_END].setToolTipText("Planned Completion Date. (Click to sort)");
		if (uc.getGanttPrefsEndWidth() > 0)
			cats[TABLE_COL_INDEX_PLANNED_END].setPreferredWidth(uc.getGanttPrefsEndWidth());
		cats[TABLE_COL_INDEX_PLANNED_END].setAlignment(512);

		cats[TABLE_COL_INDEX_PRIORITY] = new DjtCategory(TABLE_COL_TITLE_PRIORITY, uc.isGanttPrefsShowPriority());
		cats[TABLE_COL_INDEX_PRIORITY].setToolTipText("Task Priority: 1-10. (Click to sort)");
		if (uc.getGanttPrefsPriorityWidth() > 0)
			cats[TABLE_COL_INDEX_PRIORITY].setPreferredWidth(uc.getGanttPrefsPriorityWidth());
		cats[TABLE_COL_INDEX_PRIORITY].setAlignment(512);

		cats[TABLE_COL_INDEX_RISK] = new DjtCategory(TABLE_COL_TITLE_RISK, uc.isGanttPrefsShowRisk());
		cats[TABLE_COL_INDEX_RISK].setToolTipText("Task Risk: 1-10. (Click to sort)");
		if (uc.getGanttPrefsRiskWidth() > 0)
			cats[TABLE_COL_INDEX_RISK].setPreferredWidth(uc.getGanttPrefsRiskWidth());
		cats[TABLE_COL_INDEX_RISK].setAlignment(512);

		cats[TABLE_COL_INDEX_PERCENT] = new DjtCategory(TABLE_COL_TITLE_PERCENT, uc.isGanttPrefsShowPercent());
		cats[TABLE_COL_INDEX_PERCENT].setToolTipText("Percent Complete: 0-100. (Click to sort)");
		if (uc.getGanttPrefsPercentWidth() > 0)
			cats[TABLE_COL_INDEX_PERCENT].setPreferredWidth(uc.getGanttPrefsPercentWidth());
		cats[TABLE_COL_INDEX_PERCENT].setAlignment(512);
		
		// Set the categories in the table
		DjtTable table = getTable(); 
		table.setKeyName(TABLE_COL_KEY);
		table.setCategories(cats);
		// The cast truncates: a height of 16 becomes 20, 18 becomes 22.
		table.setRowHeight((int) (table.getRowHeight() * 1.25)); // set new row height, increased by 25%

		// Are there any columns in the table.
		cats = table.getCategories();
		// The categories are read back from the table, which may put a key column named "Id"
		// first; only that column gets the Id preferences.
		if (cats.length > 0 && cats[0].getName().equals("Id")) {
			cats[0].setVisible(uc.isGanttPrefsShowId());
			if (uc.getGanttPrefsIdWidth() > 0)
				cats[0].setPreferredWidth(uc.getGanttPrefsIdWidth());
			cats[0].setToolTipText("Task ID Number: not editable. (Click to sort)");
		}
		
		this.setDividerLocation(360); // and leave some space for diagrams
	}

	// This may be useful to track "selected" diagrams in the sheet
	void addTableAdapterNOT() {
		getTable().addTableListener(new DjtTableAdapter() {
			public void tableMouseEvent(DjtTableEntry entry, MouseEvent e) {
				if (e.getClickCount() == 2 && entry != null) {
					DjtDiagram diagram = (DjtDiagram) entry;
					DjtDiagramEntry[] entries = diagram.getEntries();
					if (entries != null && entries.length > 0) {
						int earliestTU = (int) entries[0].getStartUnit();
						int a = (int) getTimeLine().getFirstTimeUnit();
						int b = (int) getTimeLine().getLastTimeUnit();
						getTimeLine().setCurrentTime(earliestTU - ((b - a) / 2));
						// Note: If setting the time line resets the timeunit actually needed then
						// the line below is not highlighting the correct bar.
						setHighlightedEntries(entries);
						setHighlight(true, 250, 1000);
					}
				}
			}
		});
	}

	public void updateTask(Task task) {
		// Hidden roots and id 0 never get a diagram, so there is nothing to update.
		if (task.isHiddenRoot() || task.getId() == 0)
			return;
		task.getGanttTask().update();
	}

	// Presently only valid for root taks added as root task
	// Or tasks that have a "parent" in Gantt Chart Diagrams
	public void addTask(Task task) {
		// Hidden roots and tasks with id 0 never get a diagram. Level 0 tasks become top-level
		// diagrams; deeper tasks are nested under their parent's diagram. When the parent is not a
		// Task, the method returns before populate.
		if (skipAutoPopulate || task.isHiddenRoot() || task.getId() == 0)
			return;

		if (0 == task.getLevel()) {
			addDiagram(task.getGanttTask().getDiagram());
		} else {
			Object parent = task.getSuperTask();
			Task superTask = null; // This one arises if we are at level zero and parent is of type projectManager
			if (!(parent instanceof Task)) {
				return; // no action required since parent will be updated when task is added
			}
			superTask = (Task) parent;

			// Only re-create GanttTask if we are on the first one
			if (null == task.getGanttTask().getDiagram().getEntry()) {
				task.clearGanttTask();
				task.getGanttTask();
			}

			superTask.getGanttTask().getDiagram().addChild(task.getGanttTask().getDiagram());
			
			// As a result we need to recalculate planned start and plannedFinish and to retest if the other boxes are still ok.
			superTask.getGanttTask().update();

			// force a complete refresh since children do not update info in table otherwise
			VelraNexDjtTable table = (VelraNexDjtTable) getTable();
			table.fireTableEntriesChange();
		}
		
		// Repopulate dependencies in case child tasks added dependencies before parent was added
		populate(task.getTaskManager());
	}

	private void validateTask(Task t) {
	}
	
	/**
	 * Unlike deleteTask, this keeps the diagram's relations and clears the task before the diagram
	 * is removed.
	 */
	public void deleteTaskSAFE(Task task) {
		// Clears the task before the diagram is removed from the table
		VelraNexDjtDiagram diagram = task.getGanttTask().getDiagram();
		// The diagram was taken above, while the task still leads to the one shown in the sheet.
		task.clearGanttTask();
		removeDiagram(diagram, true);
	}
	
	public void deleteTask(Task task) {
		// Relations are removed first, then the diagram, and only then is the task cleared, so the
		// diagram is still reachable through the task up to that point.
		VelraNexDjtDiagram diagram = task.getGanttTask().getDiagram();
		// Remove links to avoid they are returned as dependencies
		diagram.getEntry().removeAllRelations();
		// delete diagram
		removeDiagram(diagram, true);
		task.clearGanttTask();
	}

	public void not_paint(Graphics g) {
		super.paint(g);
		g.drawString(" left   size      " + getVerticalScrollBar().getMaximum(), 0, 50);
		g.drawString(" right  size      " + getHorizontalScrollBar().getMaximum(), 0, 100);
	}

	public String toString() {
		return "VelraNexDjtSheet : " + mynum;
	}

	// ========= Below are methods implemented from DjtSheet class

	protected DjtTable createTable() {
		return new VelraNexDjtTable();
	}

	// We never drag new bars from a list.
	public DjtDropDescription getDropDescription(DjtDiagramEntry entry, DjtDiagram diagram, long startUnit, long endUnit, Calendar startTime, Calendar endTime) {
		return null;
	}

	// Evaluate if diagram is draggable and over weekends under certain circumstances
	public boolean isGoodDrop(DjtDiagramEntry entry, DjtDiagram diagram, long startUnit, long endUnit, Calendar startTime, Calendar endTime) {

		boolean retVal = false;
		boolean moreChecksNeeded = true;
		boolean convertToFixed = false;

		// Need to normalize given date to see if calendar has changed and it is last in a week such that when adding one day we move to a non working day.
		// That is, we want to ensure we do not crap out of the end of the calendar, but get back to the first day in the calendar.
		// NOTE - By doing this we are in fact carrying out a "move" of the task to the next day which will mean that sometimes - such as at the end
		// of the week - a drag which looks like it stayed in the same place is in fact to a new date in the "next week".
		ProjectCalendar.normalizeCalendarByReference(startTime, true);
		// Both calendars are normalized in place, so the caller's startTime and endTime keep the
		// adjusted values after this returns.
		ProjectCalendar.normalizeCalendarByReference(endTime, false);

		Task task = ((VelraNexDjtDiagram) diagram).getTask();
		Task latestParent = task.getLastestPredecessor();

		// Check if weekend
		if (Gui.getProject().getCalendar().isDateHoliday(startTime.getTime()) ) {
			// A start on a holiday rejects the drop and skips the remaining checks. The longest
			// path is still recalculated and the project still marked as needing a save at the
			// end.
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "A task may not begin on a non-working day.", "Drag Task");
			retVal = false;
			moreChecksNeeded = false;
		}
		
		// Flag to convert a task to "fixed start" if it is dragged AND it is a task without real (non-hidden-root) predecessors
		// and it is not the top level task (level==0). This is done so that users can drop new tasks into an empty project and have them stay there.
		// As soon as a predecessor is assigned or dependency established. The user may them set them to floating again.
		
		boolean timeCheck = startTime.getTime().getTime() == task.getPlannedStart().getTime()
			&& endTime.getTime().getTime() / 1000 * 1000 == task.getPlannedFinish().getTime();
		// timeCheck holds only when the dropped start equals the planned start exactly and the
		// dropped end, cut to whole seconds, equals the planned finish (17:00:00.750 becomes
		// 17:00:00.000). Only a drop that really moves the task can trigger the fixed-start
		// conversion. The conversion is decided here but applied below, and only when the drop is
		// accepted.
		if (  !timeCheck
			&& moreChecksNeeded
			&& !task.hasRealPredecessor()
			&& task.getLevel() > 0
			&& task.isStartFloating()
		   ) {
			convertToFixed = true;
		}

		if (moreChecksNeeded)
			if (null != latestParent) {
				if (startTime.before(latestParent.getExpectedStartAsCalendar())) {
					ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "A task may not begin before its predecessor.", "Drag Task");
					retVal = false;
					moreChecksNeeded = false;
				} else
					retVal = true;
			} else {
				// Check start time of drag and if it exceeds date of earliest successor then it is not valid
				Task earliestFixedSuccessor = task.getEarliestSuccessor(true);
				// With no predecessor, a start later than the earliest fixed successor's planned
				// start is refused without a dialog.
				if (null != earliestFixedSuccessor && startTime.getTime().after(earliestFixedSuccessor.getPlannedStart()))
					retVal = false;
				else
					retVal = true;
			}

		if (true == retVal) {
			if (convertToFixed) {
				task.setStartFloating(false);
			}
			// Normalize to working day - useful if dragging end of bar to end of week and over into next week where next day is non working day
			task.setPlannedStart(Gui.getProject().getCalendar().validateInWorkingDay(startTime.getTime()));
			retVal = true; // obsolete but good readability
			// The stored start was moved onto a working day, but the lag or lead below is still
			// measured from startTime as dropped.
			if (null != latestParent) {
				// If the latest finishing parent finished *after* this start when lag time in days is diff from when it started until latest finish
				// E.g. if A finishes on 20th, B started on 24th then lag is required and is 4-1 = 3 since 24th-20thJuly = 4
				// These should be calculated as working days with day above 31st becoming 1st. Need "Floats" here.
				// so it would be LagDays=|-20th(31)+24-jul|-1 = 3
				// Now that we allow floating tasks, this may not actually happen if
				// it was possible to take the plannedStart before the latest parent finish
				// The task being floating means you do not "direct" it.
				if (latestParent.getExpectedFinishAsCalendar().before(startTime)) {
					Date a = startTime.getTime();
					Date b = latestParent.getPlannedFinish();
					int lag = (int) ProjectCalendar.getWorkingDaysBetweenDates(b, a) - 1;
					task.setLagTime(lag);
					task.setLeadTime(0);
				} else {
					Date a = startTime.getTime();
					Date b = latestParent.getPlannedFinish();
					int lead = (int) ProjectCalendar.getWorkingDaysBetweenDates(a, b);
					task.setLeadTime(lead);
					task.setLagTime(0);
				}
			}
			task.recalcAttributes(false);
		}
		// TODO Recalc rejected tasks to move them back to the valid position
		// As well we should send this information to the table below to move the date back to the valid position
		Gui.getTopLevelProject().getTaskManager().calcLongestPath(true);
		Gui.getProjectManager().setSaveProjectNeeded(true);
		return retVal;
	}

	// create time line if null. Set earliest and latest time.
	protected DjtTimeLine createTimeLine(Calendar startTime, Calendar endTime, long startUnit, long endUnit, long timeUnits) {
		DjtTimeLine timeLine;
		if (startTime != null)
			timeLine = new DjtTimeLine(startTime, endTime, timeUnits);
		else {
			startTime = Calendar.getInstance();
			ProjectCalendar.normalizeCalendarByReference(startTime, true);
			endTime = (Calendar) startTime.clone();
			ProjectCalendar.normalizeCalendarByReference(endTime, false);
			// Without a start time, the timeline starts today and the given endTime is replaced:
			// its length in days is the whole units in the span. startUnit 0, endUnit 3000 and
			// timeUnits 100 give 30 days; a timeUnits of zero throws ArithmeticException.
			int nrOfDays = (int) ((endUnit - startUnit) / timeUnits);
			endTime.add(Calendar.DAY_OF_YEAR, nrOfDays);
			timeLine = new DjtTimeLine(startTime, endTime, timeUnits);
		}
		return timeLine;
	}

	int resizeCounter = 0;

	public void resizeEvent(DjtResizeEvent e) {
		// The idea here is that if I am resizing the diagram associated with slaves, then there should be tests on
		// constraints for all slaves at one level down. And of course they could be redrawn etc.

		DjtDiagram diagram = e.getEntry().getDiagram();
		Task task = ((VelraNexDjtDiagram) diagram).getTask();
		Calendar newStart = e.getNewStartTime();
		Calendar newEnd   = e.getNewEndTime();
		// The end is pulled back one minute, so an end landing exactly on midnight counts as the
		// day before: 00:00 on the 15th becomes 23:59 on the 14th. Only its date is kept below.
		// The event's own calendars are changed.
		newEnd.add(Calendar.MINUTE, -1);
		// A moved start keeps its new date but takes its time of day from the current planned
		// start, so a resize never changes the hour at which the task begins.
		if (!newStart.equals(e.getOldStartTime())) {
			// Change hour and minutes
			newStart.set(newStart.get(Calendar.YEAR), newStart.get(Calendar.MONTH), newStart.get(Calendar.DAY_OF_MONTH),
						task.getPlannedStart().getHours(),
						task.getPlannedStart().getMinutes(),
						task.getPlannedStart().getSeconds());
		}
		if (newEnd.equals(e.getOldEndTime())) {
			// Do nothing
		}
		// The end always takes the time of day of the current planned finish, whether or not the
		// end moved.
		newEnd.set(newEnd.get(Calendar.YEAR), newEnd.get(Calendar.MONTH), newEnd.get(Calendar.DAY_OF_MONTH),
				task.getPlannedFinish().getHours(),
				task.getPlannedFinish().getMinutes(),
				task.getPlannedFinish().getSeconds());

		float duration = ProjectCalendar.getWorkingDaysBetweenDates(newStart.getTime(), newEnd.getTime());
		// A resize never yields less than one working day, even when the end is dragged onto or
		// before the start.
		if (duration < 1.0f)
			duration = 1.0f;
		task.getPlannedDuration().setDays(duration);
		task.setFloatingStart();
		task.recalcAttributes(false);
		validateTask(task);
		Gui.getTopLevelProject().getTaskManager().calcLongestPath(true);
		Gui.getProjectManager().setSaveProjectNeeded(true);
	}

	/**
	 * Looks only at relations held by the start task's entry and destroys the first one running
	 * from the start diagram to the end diagram. With no entry or no match nothing happens.
	 */
	public void deleteRelation(Task startTask, Task endTask) {
		VelraNexDjtDiagram startDiagram = startTask.getGanttTask().getDiagram();
		VelraNexDjtDiagram endDiagram   = endTask.getGanttTask().getDiagram();
		DjtDiagramEntry startEntry = startDiagram.getEntry();

		if (null == startEntry)
			return;
		Vector relations = startEntry.getRelations();
		if (null != relations) {
			Iterator it = relations.iterator();
			DjtDiagram tmpStartDiagram = null;
			DjtDiagram tmpEndDiagram   = null;
			while (it.hasNext()) {
				DjtRelation relation = (DjtRelation) it.next();
				tmpStartDiagram = relation.getSource().getDiagram();
				tmpEndDiagram   = relation.getTarget().getDiagram();
				if (  startDiagram.equals(tmpStartDiagram)
					&& endDiagram.equals(tmpEndDiagram)
				   ) {
						relation.destroy();
						getDiagramPanel().repaint();
						return;
				}
			}
		}
	}

	/**
	 * Checks run in this order, and each rejection destroys the drawn relation and returns before
	 * any dependency is added: a link to itself (no message), a cycle, different parent tasks, a
	 * fixed successor starting before the predecessor.
	 */
	public void relationCreated(DjtRelation newRelation) {
		// Get source and target diagrams
		VelraNexDjtDiagram startDiagram = (VelraNexDjtDiagram) newRelation.getSource().getDiagram();
		VelraNexDjtDiagram endDiagram   = (VelraNexDjtDiagram) newRelation.getTarget().getDiagram();
		Task startTask = startDiagram.getTask();
		Task endTask   = endDiagram.getTask();

		if (startTask.equals(endTask)) {
			deleteRelation(startTask, endTask);
			return;
		}
		
		// reject if the dependency introduces a LOOP/CYCLE
		if (startTask.isAncestor(endTask)) {
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "The dependency would create a loop/cycle in the project.", "Invalid Dependency");
			deleteRelation(startTask, endTask);
			return;
		}
		
		// Only allow between DIAGRAMB with SAME PARENT MASTER TASK
		TaskGroup startSuperTask = startTask.getSuperTask();
		TaskGroup endSuperTask   = endTask.getSuperTask();
		if (startSuperTask != endSuperTask) {
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "Cannot link tasks with different parent tasks.", "Invalid Relation");
			deleteRelation(startTask, endTask);
			return;
		}
		// recreate relation if not connected with end and start
		if (newRelation.getSourceHandle() != 16 || newRelation.getTargetHandle() != 4) {
			// recreate relation
			deleteRelation (startTask, endTask);
			// A relation drawn between any other handles is replaced by one between 16 and 4, the
			// pair createRelation uses. The later steps work on the replacement.
			newRelation = new DjtRelation(startDiagram.getEntry(), endDiagram.getEntry(), 16, 4);
		}

		// Ensure that a predecessor has a planned date that is closer to succ.planned start than to pred planned start
		// Start by checking start date
		if (startTask.getPlannedStart().after(endTask.getPlannedStart()) && !endTask.isStartFloating()) {
			// Only a successor with a fixed start is rejected here; a floating successor passes
			// this check.
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Finish date of the task where the dependency begins must be before the start date of the task where the dependency ends."
					+ "\nManual reconciliation required since start date of dependency end task is not floating.",
					"Invalid Dependency");
			deleteRelation (startTask, endTask);
			return;
		}

		// The dependency goes into the manager of the start task's parent, which both tasks share
		// after the check above.
		startTask.getSuperTask().getTaskManager().addDependency(startTask, endTask);
		
		// Also unset/set fixed unless end is already Floating 
		if (!endTask.isStartFloating()) {
			// Asked only after the dependency exists, so answering no keeps the link and leaves
			// the successor fixed.
			int answer = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), "The successor has a fixed start, would you like to make it floating?", "Change Task");
			if (ConfirmDialog.YES == answer) {
				endTask.setStartFloating(true);
				endTask.setFloatingStart();
			}
		}
		// With fixed/floating we no longer need to adjust times since right here the task being added will become floating
		// to the end of predecessor. We can shorten bars only if you drag them left/right
		startTask.recalcAttributes(true);
		setRelationAttributes(newRelation);
		// draw task dependencies from startDiagram.getEntry() only after this new connection is made since parent can not be moved.
		startTask.arrangeSuccessors(null);
		
		// Ensure the PERT canvas is large enough to show all tasks
		Dimension canvasSizeAfter = new PertCalcCanvasSize().getLooseDimension();
		Gui.getTopPertCanvas().increaseSize(canvasSizeAfter.width, canvasSizeAfter.height);
		// The undo entry below is recorded last, once the dependency and its drawing are in place.
		Gui.getPertCanvas().repaint();

		//Store in edit history
		EditUtils.getUndoManager().addEdit(new UndoableCreateTaskDependency(startTask, endTask, Gui.getTopPertCanvas()));
	} // End relation creation


	public void relationDestroyed(DjtRelation relation) {
		// Get source and target diagrams
		VelraNexDjtDiagram startDiagram = (VelraNexDjtDiagram) relation.getSource().getDiagram();
		VelraNexDjtDiagram endDiagram   = (VelraNexDjtDiagram) relation.getTarget().getDiagram();
		// A relation with an end that has no diagram leaves the task dependencies untouched.
		if (null == startDiagram || null == endDiagram)
			return;
		Task startTask = startDiagram.getTask();
		Task endTask   = endDiagram.getTask();

		// Remove dependency
		Gui.getProject().getTaskManager().removeDependency(startTask, endTask);
	}

	// Overloaded method so we can work direcly on tasks
	public void createRelation(Task startTask, Task endTask) {
		// Draws the link only; the caller must already have added the dependency. Tasks on
		// different levels are logged with a stack trace and not drawn. populate comes through
		// here, so redrawing existing dependencies also sets the save-needed flag.
		if (startTask.isHiddenRoot() || skipAutoPopulate)
			return;
		DjtDiagramEntry startEntry = startTask.getGanttTask().getEntry();
		DjtDiagramEntry endEntry   = endTask.getGanttTask().getEntry();
		
		if (startTask.getLevel() != endTask.getLevel()) {
			System.err.println("Attempt to add invalid relation for tasks at different levels...");
			System.err.println("Start Task " + startTask);
			System.err.println("End Task " + endTask);
			new Exception("Invalid Relation due to task levels... ").printStackTrace();
			return;
		}
		// This is just for drawing
		DjtRelation relation = new DjtRelation(startEntry, endEntry, 16, 4);
		setRelationAttributes(relation);
		
		// The dependency itself should have been added before this function is called
		Gui.getProjectManager().setSaveProjectNeeded(true);
	}

	private void setRelationAttributes(DjtRelation relation) {
		relation.createToolTip();
		relation.setFocusable(true);
		String msg = "Relation between Tasks: " 
					+ ((VelraNexDjtDiagram) relation.getSource().getDiagram()).getTask().getId()
					+ " and "
					+ ((VelraNexDjtDiagram) relation.getTarget().getDiagram()).getTask().getId();
		relation.setStatusMessage(msg);
		relation.setToolTipText(msg);
		relation.setPopupMenu(relationPopup);
	}

	// =========================================================================
	// The following methods are quite simply test functions and serve no function.
	// They are maintained for reference.
	// They are not part of the core code.
	// =========================================================================

	// This is not used to add summary tasks or group tasks. 
	// No!! We want to anly have one type of task everywhere, Master as well as Simple (non-dividable).
	// If you add this code, then you should implement an interface to whats below.
	protected DjtDiagram[] testSummaryTasks() {
		DjtDiagram[] d = new DjtDiagram[1];
		d[0] = new DjtDiagram("DjtDiagrm[0]");

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal2.add(Calendar.DAY_OF_WEEK, 8);
		
		d[0].addEntry(new DjtActivityEntry(cal1, cal2));

		DjtDiagramEntry[] entries = new DjtDiagramEntry[1];
		entries[0] = d[0].getEntry();
		
		DjtTaskEntry summary = new DjtTaskEntry("summary DjtTaskEntry", entries);
		summary.setBackground(Color.BLUE);
		summary.setDragDirection(0);
		
		DjtDiagram[] summaryDiagram = new DjtDiagram[1];
		summaryDiagram[0] = new DjtDiagram("summaryDiagram[0]");
		summaryDiagram[0].addEntry(summary);
		summaryDiagram[0].addChildren(d);
		summaryDiagram[0].setDraggable(true);

		return summaryDiagram;
	}

	public boolean isSkipAutoPopulate() {
		return skipAutoPopulate;
	}

	public void setSkipAutoPopulate(boolean skipAutoPopulate) {
		this.skipAutoPopulate = skipAutoPopulate;
	}

	public void addSubTask(Task task) {
		// Does nothing while TrialTimer forbids new tasks.
		if (!TrialTimer.mayCreateNewTasks())
			return;
		
		task.makeCompositeTask(); // Create a superTask. This also creates and adds a genericHiddenRoot as child to work on
		// The task becomes the current project so createTask adds the subtask to its own manager.
		// popProject below restores the previous project and must stay paired with this call.
		Gui.setProject(task, false); // Does not set current project to editable
		// tm is set up from task.getHiddenSubTask()
		Task subTask = Gui.getProject().getTaskManager().createTask("");
		
		// Create Pert Node
		VelraNexDjtTable velraNexTable = (VelraNexDjtTable) Gui.getGanttCanvas().getTable(); 
		velraNexTable.createPertTask(subTask, Gui.getPertCanvas());

		// Sync up new task. Note: do not recurse here
		subTask.recalcAttributes(false);
		Gui.popProject();
	}
	
	/**
	 * Find a Task whose name contains the given text, starting at the given
	 * index, select it and scroll the Gantt table to it.
	 * @param searchString
	 * @param startIndex
	 * @return the index of the found task, or -1 if none was found
	 */
	public int findAndShowTaskWithName(String searchString, int startIndex) {
		// Matching ignores case and finds the text anywhere in the name. startIndex is included,
		// so a repeated search passes the last result plus one. A startIndex at or past the end
		// returns -1; a negative one throws.
		DjtDiagram tasks[] = getDiagrams();

		String searchName = searchString.toLowerCase();
		for (int i = startIndex; i < tasks.length; i++) {
			String curName = ((VelraNexDjtDiagram) tasks[i]).getTask().getName().toLowerCase();
			if (curName.indexOf(searchName) >= 0) {

				deselectAllDiagrams();
				tasks[i].select(); 
				getTable().scrollTo(tasks[i]);
				return i;
			}
		}
		return -1;
	}

	/******************************************************************
	 * Prints the table, the diagram panel and the timeline, scaled to
	 * fit the page, split over as many pages as needed.
	 ******************************************************************/
	public int print(Graphics g, PageFormat pgFormat, int pgIndex)
			 throws PrinterException {
		
		boolean printOldStyle = false; // For now 
		
		if (printOldStyle) {
			 PrintUtility pu = new PrintUtility(this);
			 return pu.print(g, pgFormat, pgIndex);
		}

		Graphics2D g2d = (Graphics2D) g;

		// Do a "print simulation" to calculate scale to fit best on the page both in width and height
		// we need to get preferred width of table + timeline
		Dimension dim1 = getTable().getPreferredSize();
		Dimension dim2 = getTimeLine().getPreferredSize();
		// The scale comes from the table width plus the timeline's start-to-end width, and from
		// the table's print height. The whole chart is scaled once before it is split into pages.
		PrintUtility.calcScaleFactors(pgFormat, dim1.getWidth() + this.getTimeLine().getStartToEndWidth(), getTable().getPrintHeight());
		g2d.scale(PrintUtility.getScaleFactorWidth(), PrintUtility.getScaleFactorHeight());

		// get size after scaling
		dim1 = getTable().getPreferredSize();
		dim2 = getTimeLine().getPreferredSize();
		/*
		 * Note, there is a discrepancy between the printed Gantt Chart and what you see on screen.
		 * If Table.getWidth() is done prior to TimeLine.getWidth() then this width returned is the same as on screen  
		 * If Table.getWidth() is done after TimeLine.getWidth() then a larger width is returned, which makes the Gantt Chart smaller on prinout
		 * If Table.getWidth() is made on running instance it always returns same as on screen.
		 * SO, we use this.startToEndWidth to get TimeLine dimension.
		 * */

		double tableWidth  			= dim1.getWidth();
		double tableHeight 			= getTable().getPrintHeight();
		double timeLineWidth 		= getTimeLine().getStartToEndWidth(); 
		double timeLineHeight   	= dim2.getHeight();
				
		int canvasWidth = (int) ((tableWidth + timeLineWidth) * PrintUtility.getScaleFactorWidth());
		int canvasHeight = (int) (tableHeight * PrintUtility.getScaleFactorHeight());

		// An empty chart prints no page at all.
		if (canvasWidth == 0 || canvasHeight == 0) 
			return Printable.NO_SUCH_PAGE;

		int pageWidth  = (int) pgFormat.getImageableWidth();
		int pageHeight = (int) pgFormat.getImageableHeight();

		// The page count across is always one more than the whole quotient. A 1200-unit canvas on
		// a 500-unit imageable width gives 2 + 1 = 3 pages across.
		int pagesX = (canvasWidth  / (int) (pgFormat.getImageableWidth()))  + 1;
		int pagesY = (canvasHeight / (int) (pgFormat.getImageableHeight())) + 1;

		int printMaxNumPage = pagesX * pagesY;

		if(pgIndex >= printMaxNumPage)
			return Printable.NO_SUCH_PAGE;

		// find col and row of page 
		int row      = pgIndex / pagesX;
		// Pages run row by row: with 3 pages across, pgIndex 4 is row 1, column 1.
		int col      = pgIndex % pagesX;

		// reuse now checked cords to get page cords of upper left corner 
		int offsetX = (int) pgFormat.getImageableX() - (int) pgFormat.getImageableWidth() * col;
		int offsetY = (int) pgFormat.getImageableY() - (int) pgFormat.getImageableHeight() * row;
		
		// The origin moves left by one imageable width per column and up by one height per row, so
		// each page shows its own slice of one large drawing. The graphics are already scaled, so
		// the page offsets are divided by the scale factors to land in the right place.
		g2d.translate(offsetX / PrintUtility.getScaleFactorWidth(), offsetY / PrintUtility.getScaleFactorHeight());
		
		// Double buffering is off while painting into the printer graphics and switched back on
		// afterwards. This goes through each component's RepaintManager, so it affects everything
		// that manager paints.
		disableDoubleBuffering(getTable());
		disableDoubleBuffering(getTimeLine());
		disableDoubleBuffering(getDiagramPanel());

		getTable().printComponent(g2d);  // print table at top left
		// The diagram panel goes right of the table and below the timeline. The move back up then
		// puts the timeline directly above the panel.
		g2d.translate(tableWidth, timeLineHeight);
		getDiagramPanel().printComponent(g2d); // print displaygraph shifted right for table and below timeline
		g2d.translate(0, -timeLineHeight);
		getTimeLine().printComponent(g2d); // and finally the Timeline shifted right for table size 

		enableDoubleBuffering(getTable());
		enableDoubleBuffering(getTimeLine());
		enableDoubleBuffering(getDiagramPanel());

		return Printable.PAGE_EXISTS;

}
	
	private static void disableDoubleBuffering(Component c) {
	    RepaintManager currentManager = RepaintManager.currentManager(c);
	    currentManager.setDoubleBufferingEnabled(false);
	  }

	  private static void enableDoubleBuffering(Component c) {
	    RepaintManager currentManager = RepaintManager.currentManager(c);
	    currentManager.setDoubleBufferingEnabled(true);
	  }
	
} // End class

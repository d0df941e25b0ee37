/*
 * Checks the Gantt view's jobs by driving the running program with mouse events, toolbar buttons,
 * popups and dialogs. Each test makes its own tasks with a double-click on the PERT canvas, at
 * coordinates unused by the other tests. gantt() then shows the Gantt tab scrolled to those tasks.
 * All tests share one program and project started in @BeforeClass, so they add tasks and find rows
 * by index instead of assuming an empty project. Input is dispatched on the event thread through
 * GuiFixture.onEdt. The sheet is painted before bar bounds or time-line positions are read,
 * because those are worked out during painting. A step that may open a modal dialog is posted
 * instead, and answer() then closes that dialog.
 */
package com.velranex.projectmgmt.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttToolBar;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLine;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAlignLeftAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAlignRightAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAnnotationAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtArrowAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtColorLegendAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtDeselectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtGridAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtLinkAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtMoveAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtPrintAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtRectangleAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtRedoAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtResizeAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSelectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtUndoAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.taskmanager.Task;

/** The jobs of the Gantt view, done as a user does them. */
public class GanttJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void tasksMadeInPertShowInGanttAndTheOtherWayRound() throws Exception {
		Task a = pertTask("Plan", 60, 60);
		Task b = pertTask("Write", 300, 60);
		// Links the two tasks in the PERT view; the Gantt checks below read the link from the
		// diagram entries.
		pertLink(a, b);
		gantt(a);
		assertEquals("Plan", a.getGanttTask().getDiagram().getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_NAME));
		assertTrue(rows().contains(b.getGanttTask().getDiagram()));
		// The first relation of Plan's bar must point at Write's bar.
		DjtRelation r = (DjtRelation) a.getGanttTask().getEntry().getRelations().get(0);
		assertEquals(b.getGanttTask().getEntry(), r.getTarget());

		// a click in the empty row below the last task makes a new task, also in the PERT view
		final VelraNexDjtTable table = (VelraNexDjtTable) sheet().getTable();
		// The row count taken before the click lets the next assertion require exactly one added
		// row.
		int rows = table.getRowCount();
		click(table, 100, rowY(rows - 1), InputEvent.BUTTON1_MASK, 1);
		assertEquals(rows + 1, table.getRowCount());
		// The newest task is the last one in the project's task list.
		Task made = Gui.getProject().getTaskManager().getTasks().lastElement();
		assertNotNull(made.getPertTask());
		// The task made from the Gantt table also gets a PERT box, on the top PERT canvas.
		assertEquals(Gui.getTopPertCanvas(), made.getPertTask().geetFrame().getParent());
	}

	@Test
	public void movingABarInMoveModeMovesTheTaskStart() throws Exception {
		Task t = pertTask("Move me", 60, 200);
		gantt(t);
		// a one-day bar is too narrow to grab: zoom in on the time line first
		zoomTo(54);
		tool(DjtMoveAction.class);
		assertEquals(DjtDiagramPanel.MOVE, sheet().getDiagramPanel().getMode());
		// Two days after the start, pushed forward past a weekend, so the drop lands on a working
		// day.
		Calendar target = workday(t.getPlannedStart(), 2);
		Point from = bar(t);
		// Moves by the pixel distance between the target day and the current start; for example,
		// two days at 54 pixels a day is 108 pixels to the right.
		drag(from, new Point(from.x + x(target) - x(t.getExpectedStartAsCalendar()), from.y));
		// Dates are compared as yyyy-MM-dd strings, so the time of day is ignored; the table's
		// Planned Start column must follow as well.
		assertEquals(day(target.getTime()), day(t.getPlannedStart()));
		assertEquals(day(target.getTime()), day(((Calendar) t.getGanttTask().getDiagram().getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_START)).getTime()));
	}

	@Test
	public void resizingABarChangesTheTaskDuration() throws Exception {
		Task t = pertTask("Stretch me", 60, 340);
		gantt(t);
		stretch(t, 3);
		// Only a duration above one day is required, so the exact day the drop lands on does not
		// matter.
		assertTrue("duration " + t.getPlannedDuration().getDays(), t.getPlannedDuration().getDays() > 1.0f);
	}

	@Test
	public void linkingTwoBarsAddsADependency() throws Exception {
		Task a = pertTask("Source", 60, 480);
		Task b = pertTask("Target", 300, 480);
		gantt(a);
		tool(DjtLinkAction.class);
		assertEquals(DjtDiagramPanel.LINK, sheet().getDiagramPanel().getMode());
		// Drags from just past Source's right end to just before Target's left end.
		link(a, b);
		assertTrue(a.getSuccessors().contains(b));
	}

	@Test
	public void rectangleModeBoxesATimeSpanAndArrowModeSelectsABar() throws Exception {
		Task t = pertTask("Box me", 60, 620);
		gantt(t);
		tool(DjtRectangleAction.class);
		Point p = bar(t);
		// Drags along the bar's row from 20 pixels left of its middle to 40 pixels right of it.
		drag(new Point(p.x - 20, p.y), new Point(p.x + 40, p.y));
		// The box is recorded as one selection on the task's row diagram.
		assertEquals(1, t.getGanttTask().getDiagram().getSelections().length);
		tool(DjtArrowAction.class);
		select(t.getGanttTask().getEntry());
		assertEquals(DjtDiagramPanel.ARROW, sheet().getDiagramPanel().getMode());
	}

	@Test
	public void alignLeftAndRightLineUpTheSelectedBars() throws Exception {
		Task a = pertTask("Short", 60, 760);
		Task b = pertTask("Long", 300, 760);
		gantt(a);
		// Makes Long longer than Short, so aligning the two visibly moves Short.
		stretch(b, 3);
		// select() adds to the selection, so everything is deselected first; otherwise bars chosen
		// in earlier tests would be aligned too.
		tool(DjtDeselectAllAction.class);
		select(a.getGanttTask().getEntry());
		select(b.getGanttTask().getEntry());
		tool(DjtAlignRightAction.class);
		assertEquals(day(b.getPlannedFinish()), day(a.getPlannedFinish()));
		// With equal finishes, the shorter bar starts later.
		assertTrue(a.getPlannedStart().after(b.getPlannedStart()));
		tool(DjtAlignLeftAction.class);
		assertEquals(day(b.getPlannedStart()), day(a.getPlannedStart()));
	}

	@Test
	public void selectAllAndDeselectAllBars() throws Exception {
		Task a = pertTask("One", 60, 900);
		Task b = pertTask("Two", 300, 900);
		gantt(a);
		tool(DjtSelectAllAction.class);
		// Select All also selects other tests' bars; only these two are checked.
		assertTrue(a.getGanttTask().getEntry().isSelected() && b.getGanttTask().getEntry().isSelected());
		tool(DjtDeselectAllAction.class);
		// The count is zero for the whole sheet, not just for these two bars.
		assertEquals(0, sheet().getSelectedEntries().length);
	}

	@Test
	public void gridAnnotationsAndColourLegendToggle() throws Exception {
		// Passing null shows the tab without scrolling to any task.
		gantt(null);
		DjtDiagramPanel panel = sheet().getDiagramPanel();
		// Each toggle is checked against the state before it, since earlier tests may have changed
		// it.
		boolean grid = panel.isShowingVerticalLines();
		tool(DjtGridAction.class);
		assertEquals(!grid, panel.isShowingVerticalLines());
		boolean notes = panel.isShowingAnnotations();
		tool(DjtAnnotationAction.class);
		assertEquals(!notes, panel.isShowingAnnotations());
		tool(DjtColorLegendAction.class);
		// The legend frame is left open.
		assertTrue(sheet().getColorManager().getColorLegendFrame().isShowing());

		// the resource chart has its own toolbar
		tab(GuiTabComponent.RESOURCE_INDEX);
		DjtDiagramPanel resources = ResourceCanvas.getCurrentResourceSheet().getDiagramPanel();
		grid = resources.isShowingVerticalLines();
		// The resource tab's component holds its own sheet toolbar, so the button is looked up
		// there instead of on the Gantt toolbar.
		final AbstractButton b = button((Container) Gui.getTabComponent().getTabbedPane().getComponentAt(GuiTabComponent.RESOURCE_INDEX), DjtGridAction.class);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
		assertEquals(!grid, resources.isShowingVerticalLines());
	}

	@Test
	public void rowPopupAddsASubTaskAndInsertsATask() throws Exception {
		Task parent = pertTask("Parent", 500, 60);
		Task next = pertTask("Next", 500, 200);
		gantt(parent);
		// The sub task is found as the last task of the task manager reached through the parent.
		choose(rowPopup(parent), "Add Sub Task");
		assertTrue(parent.isCompositeTask());
		Task sub = parent.getTaskManager().getTasks().lastElement();
		assertTrue(sub.getGanttTask().getDiagram().getParentEntry() == parent.getGanttTask().getDiagram());
		// Expanding opens the parent's row so its sub task row is shown.
		choose(rowPopup(parent), "Expand");
		assertTrue(parent.getGanttTask().getDiagram().isOpen());

		// The index of Next before the insert is kept to prove that Next stays put and the new
		// task goes directly below it.
		int row = next.getGanttTask().getDiagram().getIndex();
		int tasks = Gui.getProject().getTaskManager().getTasks().size();
		choose(rowPopup(next), "Insert Task");
		assertEquals(tasks + 1, Gui.getProject().getTaskManager().getTasks().size());
		Task inserted = Gui.getProject().getTaskManager().getTasks().lastElement();
		assertEquals(row, next.getGanttTask().getDiagram().getIndex());
		assertEquals(row + 1, inserted.getGanttTask().getDiagram().getIndex());
		// A task inserted from the Gantt table also gets a PERT box.
		assertNotNull(inserted.getPertTask());
	}

	@Test
	public void rowPopupShowsPropertiesScrollsToTheTaskAndOptimisesWidth() throws Exception {
		Task t = pertTask("Look at me", 500, 340);
		gantt(t);
		choose(rowPopup(t), "Properties...");
		// The properties dialog is found by a title or message containing the task name, and is
		// closed without changes.
		answer("(Name: Look at me)", "Cancel");
		choose(rowPopup(t), "Scroll to Task");
		// Scrolling sets the time line's current time to the task's start day.
		assertEquals(day(t.getPlannedStart()), day(sheet().getTimeLine().getCurrentTime().getTime()));
		// The divider is narrowed first so that optimising visibly sets it to the table's
		// preferred width.
		sheet().setDividerLocation(100);
		choose(rowPopup(t), "Optimize width");
		assertEquals(sheet().getTable().getPreferredSize().width, sheet().getDividerLocation());
	}

	@Test
	public void rowPopupDeletesTheTask() throws Exception {
		Task t = pertTask("Delete me", 500, 480);
		gantt(t);
		choose(rowPopup(t), "Delete");
		answer("Confirm Task Deletion", "Yes");
		// The task disappears only after the confirmation has run.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Gui.getProject().getTaskManager().getTasks().contains(t);
			}
		});
		assertTrue(!rows().contains(t.getGanttTask().getDiagram()));
	}

	@Test
	public void draggingARowReordersTheTasks() throws Exception {
		Task a = pertTask("First row", 500, 620);
		Task b = pertTask("Second row", 500, 760);
		gantt(a);
		int ia = a.getGanttTask().getDiagram().getIndex();
		// The two rows start out next to each other: Second row directly below First row.
		assertEquals(ia + 1, b.getGanttTask().getDiagram().getIndex());
		// Dropping the lower row on the upper one gives it the upper index and pushes the other
		// down one.
		dragRow(b, a);
		assertEquals(ia, b.getGanttTask().getDiagram().getIndex());
		assertEquals(ia + 1, a.getGanttTask().getDiagram().getIndex());
	}

	@Test
	public void ganttUndoAndRedoSayTheyAreNotImplemented() throws Exception {
		gantt(null);
		for (Class action : new Class[] {DjtUndoAction.class, DjtRedoAction.class}) {
			// Posted rather than run and waited on, because the message box would block
			// invokeAndWait until it is closed.
			later(button(action));
			answer("not implemented", "OK");
		}
	}

	@Test
	public void printingTheSheetWithoutAPrinterSaysSo() throws Exception {
		// The test is skipped when any print service exists, since the message then does not
		// appear.
		Assume.assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0);
		gantt(null);
		later(button(DjtPrintAction.class));
		answer("No print service found.", "OK");
		tab(GuiTabComponent.RESOURCE_INDEX);
		// The resource sheet has its own print button, with the same message.
		later(button((Container) Gui.getTabComponent().getTabbedPane().getComponentAt(GuiTabComponent.RESOURCE_INDEX), DjtPrintAction.class));
		answer("No print service found.", "OK");
	}

	@Test
	public void columnMenuHidesShowsSortsAndAlignsAColumn() throws Exception {
		// Zulu is made first, so the sort order is the reverse of creation order.
		Task z = pertTask("Zulu", 700, 60);
		Task a = pertTask("Alpha", 700, 200);
		gantt(z);
		// Right-clicking a header opens the column menu; "Hide column" acts on the column that was
		// clicked.
		choose(rightClick(header("Days"), 5, 5), "Hide column");
		assertTrue(!category("Days").isVisible());
		// The menu of a visible column lists hidden columns by name, so choosing "Days" there
		// shows it again.
		choose(rightClick(header("Name"), 5, 5), "Days");
		assertTrue(category("Days").isVisible());
		choose(rightClick(header("Name"), 5, 5), "Descending");
		assertTrue(z.getGanttTask().getDiagram().getIndex() < a.getGanttTask().getDiagram().getIndex());
		choose(rightClick(header("Name"), 5, 5), "Ascending");
		assertTrue(a.getGanttTask().getDiagram().getIndex() < z.getGanttTask().getDiagram().getIndex());
		// Sorting is reset so later tests see the rows in insertion order.
		choose(rightClick(header("Name"), 5, 5), "Unsorted");
		choose(rightClick(header("Days"), 5, 5), "Right");
		assertEquals(16, category("Days").getAlignment());
	}

	@Test
	public void tableOptionsSwitchTheTableLines() throws Exception {
		gantt(null);
		DjtTable table = sheet().getTable();
		// The first column button opens the Table Options window; the click is posted so that
		// window cannot block this thread.
		later(table.getCategoryButtons()[0]);
		Window w = GuiFixture.window("Table Options");
		boolean lines = table.isShowingVerticalLines();
		// GuiFixture.click only posts the toggle, so settle lets it run before the check.
		GuiFixture.click(w, "Vertical lines");
		settle();
		assertEquals(!lines, table.isShowingVerticalLines());
		// Disposed directly instead of through one of its buttons.
		w.dispose();
	}

	@Test
	public void timeLineZoomsChangesItsUnitAndJumpsToBookmarks() throws Exception {
		gantt(pertTask("Far away", 700, 340));
		DjtTimeLine line = sheet().getTimeLine();
		int day = line.getWidth(DjtTimeLine.DAY);
		// Zooming in then out must give back the starting day width.
		choose(rightClick(line, 50, 5), "Zoom in");
		assertTrue(line.getWidth(DjtTimeLine.DAY) > day);
		choose(rightClick(line, 50, 5), "Zoom out");
		assertEquals(day, line.getWidth(DjtTimeLine.DAY));
		choose(rightClick(line, 50, 5), "Month");
		assertEquals(DjtTimeLine.MONTH, line.getLevel());
		choose(rightClick(line, 50, 5), "Day");
		assertEquals(DjtTimeLine.DAY, line.getLevel());
		choose(rightClick(line, 50, 5), "First entry");
		// "First entry" highlights the earliest bar and scrolls so its start is within the time
		// line's width.
		DjtDiagramEntry first = sheet().getHighlightedEntries()[0];
		assertTrue(inView(line.getTimeUnitStart(first.getStartUnit())));
		choose(rightClick(line, 50, 5), "Last entry");
		DjtDiagramEntry last = sheet().getHighlightedEntries()[0];
		assertTrue(inView(line.getTimeUnitEnd(last.getEndUnit())));
		choose(rightClick(line, 50, 5), "Now");
		// "Now" scrolls the current time to today's date.
		assertEquals(day(line.getTimeNow().getTime()), day(line.getCurrentTime().getTime()));
	}

	@Test
	public void barPopupMailsAddsASubTaskShowsPropertiesAndAssignmentsAndDeletes() throws Exception {
		final Task t = pertTask("Bar task", 700, 480);
		GuiFixture.assign(t, "Ann", "ann@team.example");
		gantt(t);
		// Installed before the mail item so the calls file holds only this call.
		RecordingBrowser.install();
		choose(barPopup(t), "Email Assigned Resources");
		assertTrue(RecordingBrowser.calls(), RecordingBrowser.calls().contains("openURL(mailto:ann@team.example?subject=Task%20update:"));
		// Each choose hides the popup, so every step right-clicks the bar again.
		choose(barPopup(t), "Add Sub Task");
		assertTrue(t.isCompositeTask());
		choose(barPopup(t), "Properties...");
		answer("(Name: Bar task)", "Cancel");
		choose(barPopup(t), "Assignments...");
		// Assignments opens the resource pool manager, which is closed again.
		answer("Resource Pool Manager", "Close");
		choose(barPopup(t), "Delete");
		answer("Confirm Task Deletion", "Yes");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Gui.getProject().getTaskManager().getTasks().contains(t);
			}
		});
	}

	@Test
	public void deletingALinkRemovesTheDependency() throws Exception {
		Task a = pertTask("Before", 700, 620);
		Task b = pertTask("After", 900, 620);
		pertLink(a, b);
		gantt(a);
		DjtRelation r = (DjtRelation) a.getGanttTask().getEntry().getRelations().get(0);
		// A pixel on the drawn line; a right-click there opens the link's own popup.
		Point p = on(r);
		choose(rightClick(sheet().getDiagramPanel(), p.x, p.y), "Delete Link");
		assertTrue(!a.getSuccessors().contains(b));
		// The relations list may be null or empty once its only link is gone.
		assertTrue(a.getGanttTask().getEntry().getRelations() == null || a.getGanttTask().getEntry().getRelations().isEmpty());
	}

	@Test
	public void barsAreNotDroppedOnAWeekendNorBeforeTheirPredecessor() throws Exception {
		Task q = pertTask("First", 900, 60);
		Task p = pertTask("Predecessor", 1100, 60);
		Task s = pertTask("Successor", 1300, 60);
		// The chain is First, then Predecessor, then Successor; Successor is the bar that gets
		// moved.
		pertLink(q, p);
		pertLink(p, s);
		gantt(q);
		zoomTo(36);
		tool(DjtMoveAction.class);
		Date start = s.getPlannedStart();
		// With zero days workday leaves a weekday as it is and moves a weekend date to Monday; the
		// loop then walks forward to the first Saturday, for example from Wednesday to three days
		// later.
		Calendar saturday = workday(start, 0);
		while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
			saturday.add(Calendar.DAY_OF_MONTH, 1);
		}
		Point from = bar(s);
		drag(from, new Point(from.x + x(saturday) - x(s.getExpectedStartAsCalendar()), from.y));
		answer("non-working day", "OK");
		// The rejected drop leaves the start unchanged.
		assertEquals(start, s.getPlannedStart());

		from = bar(s);
		// Dropped on First's start day, which comes before the start of Successor's predecessor.
		drag(from, new Point(from.x + x(q.getExpectedStartAsCalendar()) - x(s.getExpectedStartAsCalendar()), from.y));
		answer("before its predecessor", "OK");
		assertEquals(start, s.getPlannedStart());
	}

	@Test
	public void linksThatMakeALoopOrCrossParentsAreTurnedDown() throws Exception {
		Task p = pertTask("Loop start", 900, 200);
		Task s = pertTask("Loop end", 1100, 200);
		pertLink(p, s);
		Task parent = pertTask("Other parent", 900, 340);
		gantt(p);
		// The sub task is added through the bar popup and its row opened so its bar can be grabbed
		// by link().
		choose(barPopup(parent), "Add Sub Task");
		choose(rowPopup(parent), "Expand");
		Task child = parent.getTaskManager().getTasks().lastElement();
		tool(DjtLinkAction.class);
		// Linking Loop end back to Loop start would close a cycle, so it is refused.
		link(s, p);
		answer("loop/cycle", "OK");
		assertTrue(!s.getSuccessors().contains(p) && !p.getPredecessors().contains(s));
		// The sub task and Loop end have different parents, so this link is refused too.
		link(child, s);
		answer("different parent", "OK");
		assertTrue(!child.getSuccessors().contains(s));
	}

	@Test
	public void aLinkedTaskGivenASubTaskKeepsOneLinkToEachNeighbour() throws Exception {
		Task a = pertTask("Linked before", 1100, 480);
		Task m = pertTask("Linked middle", 1100, 620);
		Task b = pertTask("Linked after", 1100, 760);
		pertLink(a, m);
		pertLink(m, b);
		gantt(a);
		choose(rowPopup(m), "Add Sub Task");
		assertTrue(m.isCompositeTask());
		// Once Linked middle has a sub task, its bar entry is the one that both neighbours' links
		// must use.
		DjtDiagramEntry entry = m.getGanttTask().getEntry();
		assertEquals(1, a.getGanttTask().getEntry().getRelations().size());
		assertEquals(1, b.getGanttTask().getEntry().getRelations().size());
		assertEquals(entry, ((DjtRelation) a.getGanttTask().getEntry().getRelations().get(0)).getTarget());
		assertEquals(entry, ((DjtRelation) b.getGanttTask().getEntry().getRelations().get(0)).getSource());
	}

	@Test
	public void aPlanLongerThanHalfAYearPreviewsAtHourLevel() throws Exception {
		final Task t = pertTask("Long haul", 1300, 200);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The duration is edited directly on the event thread; recalculating and updating
				// the Gantt task make the bar reflect 300 days.
				t.getPlannedDuration().setDays(300f);
				t.recalcAttributes(false);
				t.getGanttTask().update();
			}
		});
		gantt(t);
		// Hour level over a long plan is what the print preview must manage to show.
		choose(rightClick(sheet().getTimeLine(), 50, 5), "Hour");
		assertEquals(DjtTimeLine.HOUR, sheet().getTimeLine().getLevel());
		GuiFixture.menu("File", "Print Preview");
		answer("Print Preview", "Close");
		// Back to day level so later tests see day units.
		choose(rightClick(sheet().getTimeLine(), 50, 5), "Day");
	}

	@Test
	public void aTaskThatLosesItsLastSubTaskKeepsOneLinkFromItsPredecessor() throws Exception {
		final Task a = pertTask("Feeder", 1500, 480);
		final Task b = pertTask("Holder", 1700, 480);
		pertLink(a, b);
		gantt(b);
		choose(rowPopup(b), "Add Sub Task");
		assertTrue(b.isCompositeTask());
		choose(rowPopup(b), "Expand");
		Task sub = b.getTaskManager().getTasks().lastElement();
		choose(rowPopup(sub), "Delete");
		answer("Confirm Task Deletion", "Yes");
		// The parent stops being composite only after the confirmed delete has run.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !b.isCompositeTask();
			}
		});
		assertTrue(a.getSuccessors().contains(b));
		// After the sub task is gone, Feeder keeps exactly one relation, and its target is
		// Holder's own bar.
		assertEquals(1, a.getGanttTask().getEntry().getRelations().size());
		assertTrue(((DjtRelation) a.getGanttTask().getEntry().getRelations().get(0)).getTarget() == b.getGanttTask().getEntry());
	}

	@Test
	public void deletingARowCanBeCancelled() throws Exception {
		Task t = pertTask("Keep me", 900, 480);
		gantt(t);
		choose(rowPopup(t), "Delete");
		// "No" must leave both the task and its row in place.
		answer("Confirm Task Deletion", "No");
		assertTrue(Gui.getProject().getTaskManager().getTasks().contains(t));
		assertTrue(rows().contains(t.getGanttTask().getDiagram()));
	}

	@Test
	public void aRowMoveIsUndoneAndRedoneFromTheEditMenu() throws Exception {
		Task a = pertTask("Upper", 900, 620);
		Task b = pertTask("Lower", 900, 760);
		gantt(a);
		int ia = a.getGanttTask().getDiagram().getIndex();
		dragRow(b, a);
		assertEquals(ia, b.getGanttTask().getDiagram().getIndex());
		// GuiFixture.menu only posts the click, so settle waits for it before the indexes are
		// read.
		GuiFixture.menu("Edit", "Undo");
		settle();
		assertEquals(ia, a.getGanttTask().getDiagram().getIndex());
		assertEquals(ia + 1, b.getGanttTask().getDiagram().getIndex());
		GuiFixture.menu("Edit", "Redo");
		settle();
		assertEquals(ia, b.getGanttTask().getDiagram().getIndex());
		assertEquals(ia + 1, a.getGanttTask().getDiagram().getIndex());
	}

	// ---- user steps

	/** The rows of the Gantt sheet. */
	static List rows() {
		DjtDiagram[] d = sheet().getDiagrams();
		// A null diagram array becomes an empty list, so callers can use contains without a null
		// check.
		return d == null ? new ArrayList() : Arrays.asList(d);
	}

	static VelraNexDjtSheet sheet() {
		return Gui.getGanttCanvas();
	}

	static void tab(final int index) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				Gui.getTabComponent().getTabbedPane().setSelectedIndex(index);
			}
		});
	}

	/** Shows the Gantt tab, scrolled so that the task's row is the first in view and its bar is a day from the left. */
	static void gantt(final Task top) throws Exception {
		// Selecting the tab does not show the panel at once, so the test waits for it.
		tab(GuiTabComponent.GANTT_INDEX);
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sheet().getDiagramPanel().isShowing();
			}
		});
		if (top != null) {
			GuiFixture.onEdt(new Runnable() {
				public void run() {
					// The first row is set one below the task's row index, so the task's row is
					// the top row in view.
					sheet().getTable().setFirstRow(top.getGanttTask().getDiagram().getIndex() - 1);
					Calendar c = top.getExpectedStartAsCalendar();
					// The time line starts a day before the expected start, which puts the bar one
					// day in from the left.
					c.add(Calendar.DAY_OF_MONTH, -1);
					sheet().getTimeLine().setCurrentTime(c);
				}
			});
		}
		// Painting now brings bar bounds and time-line positions up to date for the next step.
		painted();
	}

	/** Zooms the time line in or out until a day is this wide (16, 24, 36, 54 or 81 pixels). */
	static void zoomTo(int dayWidth) throws Exception {
		DjtTimeLine line = sheet().getTimeLine();
		// dayWidth must be a width the zoom steps reach; otherwise the loop keeps zooming.
		while (line.getWidth(DjtTimeLine.DAY) != dayWidth) {
			choose(rightClick(line, 50, 5), line.getWidth(DjtTimeLine.DAY) < dayWidth ? "Zoom in" : "Zoom out");
		}
	}

	/** Double-clicks the empty PERT canvas, which makes a task there, and types its name. */
	static Task pertTask(final String name, int x, int y) throws Exception {
		tab(GuiTabComponent.PERT_INDEX);
		// The task count before the click lets ViewsAreaSteps.named pick out the task the click
		// made.
		final int before = Gui.getProject().getTaskManager().getTasks().size();
		Component canvas = Gui.getPertCanvas();
		// The press and the release both carry a click count of 2, which the canvas treats as a
		// double-click.
		mouse(canvas, MouseEvent.MOUSE_PRESSED, x, y, 0, 2);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, x, y, 0, 2);
		return ViewsAreaSteps.named(name, before);
	}

	/** Drags from one PERT task to another: the second then follows the first. */
	static void pertLink(Task from, Task to) throws Exception {
		JTextArea a = from.getPertTask().geetTextArea();
		// The target's text area corner is converted into the source text area's coordinates,
		// because every event of the drag goes to the source.
		Point p = SwingUtilities.convertPoint(to.getPertTask().geetTextArea(), 5, 5, a);
		mouse(a, MouseEvent.MOUSE_PRESSED, 5, 5, 0, 1);
		mouse(a, MouseEvent.MOUSE_DRAGGED, p.x, p.y, MouseEvent.BUTTON1_DOWN_MASK, 0);
		mouse(a, MouseEvent.MOUSE_RELEASED, p.x, p.y, 0, 1);
	}

	/** The button of this action on the toolbar above the view tabs (the Gantt sheet's actions). */
	static AbstractButton button(Class action) {
		return button(Gui.getTabComponent().getGantt(), action);
	}

	/** The button of this action on the toolbar of sheet actions that the chart holds. */
	static AbstractButton button(Container chart, Class action) {
		// Only direct children of the chart are checked for a DjtGanttToolBar, and a button is
		// matched by the class of its action.
		for (Component c : chart.getComponents()) {
			if (c instanceof DjtGanttToolBar) {
				for (AbstractButton b : GuiFixture.all((Container) c, AbstractButton.class)) {
					if (action.isInstance(b.getAction())) {
						return b;
					}
				}
			}
		}
		throw new AssertionError("no toolbar button " + action.getSimpleName());
	}

	/** Clicks the Gantt toolbar button of this action. */
	static void tool(Class action) throws Exception {
		final AbstractButton b = button(action);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	/** Waits for the window with this title or message and clicks its button. */
	static void answer(String window, final String button) throws Exception {
		// Waits for the window, then for the button to be showing and enabled, and after the click
		// waits for the window to go away, so the next step starts with the window closed.
		final Window w = GuiFixture.window(window);
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GuiFixture.findButton(w, button) != null;
			}
		});
		GuiFixture.click(w, button);
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		});
	}

	/** Clicks the button without waiting for what it opens. */
	static void later(final AbstractButton b) {
		// Used for buttons that open a modal dialog, which would block a waiting invokeAndWait.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	static JButton header(String name) {
		for (JButton b : sheet().getTable().getCategoryButtons()) {
			if (name.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no column " + name);
	}

	static DjtCategory category(String name) {
		for (DjtCategory c : sheet().getTable().getCategories()) {
			if (name.equals(c.getName())) {
				return c;
			}
		}
		throw new AssertionError("no column " + name);
	}

	static JPopupMenu barPopup(Task t) throws Exception {
		Point p = bar(t);
		return rightClick(sheet().getDiagramPanel(), p.x, p.y);
	}

	static boolean inView(int x) {
		// True when x lies between 0 and the time line's width, both included.
		return x >= 0 && x <= sheet().getTimeLine().getWidth();
	}

	/** A point on the drawn line of the link. */
	static Point on(final DjtRelation r) throws Exception {
		// The box around both bars is widened 20 pixels to each side, because the line may run
		// beyond the bars' ends.
		final Rectangle area = bounds(r.getSource()).union(bounds(r.getTarget()));
		area.grow(20, 0);
		final Point[] found = new Point[1];
		// on the event thread, which draws (and so changes) the links
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				DjtDiagramPanel panel = sheet().getDiagramPanel();
				// Scans column by column and stops at the first pixel where the panel reports this
				// relation.
				for (int x = area.x; x < area.x + area.width && found[0] == null; x++) {
					for (int y = area.y; y < area.y + area.height && found[0] == null; y++) {
						if (panel.findRelation(x, y) == r) {
							found[0] = new Point(x, y);
						}
					}
				}
			}
		});
		if (found[0] == null) {
			throw new AssertionError("link not drawn");
		}
		return found[0];
	}

	/** The y of the middle of the task's row in the Gantt table. */
	static int rowY(Task t) {
		return rowY(t.getGanttTask().getDiagram().getIndex());
	}

	/** The y of the middle of the row of the table entry with this index. */
	static int rowY(int index) {
		DjtTable table = sheet().getTable();
		// Header height plus whole rows above, less the scroll offset, plus half a row; for
		// example header 20, row height 16, first row 3, index 6, offset 0 gives 20 + 2*16 + 8 =
		// 60.
		return table.getCategoryButtons()[0].getHeight() + (index - 1 - table.getFirstRow()) * table.getRowHeight()
				- table.getPixelOffset() + table.getRowHeight() / 2;
	}

	/** Drags the row of one task by its grip (left edge) onto the row of another. */
	static void dragRow(Task moved, Task onto) throws Exception {
		DjtTable table = sheet().getTable();
		int y = rowY(moved);
		// All four events go to the table at x 4, the left edge where rows are grabbed.
		mouse(table, MouseEvent.MOUSE_MOVED, 4, y, 0, 0);
		mouse(table, MouseEvent.MOUSE_PRESSED, 4, y, InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(table, MouseEvent.MOUSE_DRAGGED, 4, rowY(onto), InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(table, MouseEvent.MOUSE_RELEASED, 4, rowY(onto), InputEvent.BUTTON1_MASK, 1);
	}

	/** In link mode, drags from the end handle of one bar to the start handle of another. */
	static void link(Task from, Task to) throws Exception {
		Rectangle a = bounds(from.getGanttTask().getEntry());
		Rectangle b = bounds(to.getGanttTask().getEntry());
		// Both points lie 8 pixels outside the bars at their vertical middle, one past the
		// source's right end and one before the target's left end.
		drag(new Point(a.x + a.width + 8, a.y + a.height / 2), new Point(b.x - 8, b.y + b.height / 2));
	}

	/** Right-clicks the task's row in the Gantt table. */
	static JPopupMenu rowPopup(Task t) throws Exception {
		// x 200 lies inside the table, on the row's middle.
		return rightClick(sheet().getTable(), 200, rowY(t));
	}

	/** Drags the right end of the task's bar in resize mode to the given number of days after its start. */
	static void stretch(Task t, int days) throws Exception {
		tool(DjtResizeAction.class);
		Rectangle r = bounds(t.getGanttTask().getEntry());
		// Cloned so that adding days does not change the calendar the task returned.
		Calendar end = (Calendar) t.getExpectedStartAsCalendar().clone();
		end.add(Calendar.DAY_OF_MONTH, days);
		// Grabs 2 pixels inside the right end and drops 4 pixels before the start of the day that
		// lies `days` days after the start; for example, a start on Monday with 3 days drops at
		// the end of Wednesday.
		drag(new Point(r.x + r.width - 2, r.y + r.height / 2), new Point(x(end) - 4, r.y + r.height / 2));
	}

	/** Points at the bar and shift-clicks it in select mode, which adds it to the selection. */
	static void select(DjtDiagramEntry e) throws Exception {
		tool(DjtArrowAction.class);
		Rectangle r = bounds(e);
		mouse(sheet().getDiagramPanel(), MouseEvent.MOUSE_MOVED, r.x + r.width / 2, r.y + r.height / 2, 0, 0);
		// Shift adds the bar to the current selection instead of replacing it.
		click(sheet().getDiagramPanel(), r.x + r.width / 2, r.y + r.height / 2, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, 1);
		assertTrue(e.isSelected());
	}

	/** Right-clicks the component and returns the popup menu that shows. */
	static JPopupMenu rightClick(final Component c, final int x, final int y) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The press is flagged as the popup trigger and the release is not, so the popup
				// opens on the press.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON3));
			}
		});
		final JPopupMenu[] shown = new JPopupMenu[1];
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Every window is searched for a showing popup invoked by this component; if
				// several match, the last one found is kept.
				for (Window w : Window.getWindows()) {
					for (JPopupMenu m : GuiFixture.all(w, JPopupMenu.class)) {
						if (m.isShowing() && m.getInvoker() == c) {
							shown[0] = m;
						}
					}
				}
				return shown[0] != null;
			}
		});
		return shown[0];
	}

	/** Chooses the item with this label in the popup menu (or one of its submenus); closes the menu. */
	static void choose(final JPopupMenu menu, String label) throws Exception {
		for (final JMenuItem i : GuiFixture.all(menu, JMenuItem.class)) {
			if (label.equals(i.getText())) {
				// A disabled item fails here instead of silently doing nothing.
				assertTrue(label + " enabled", i.isEnabled());
				GuiFixture.onEdt(new Runnable() {
					public void run() {
						// The menu is hidden and waited on before the item runs, so a dialog the
						// item opens is not covered by the menu.
						menu.setVisible(false);
					}
				});
				// Posted, since the item may open a modal dialog that answer() closes later.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						i.doClick(0);
					}
				});
				// Lets the item run unless it opened a modal dialog, then repaints so the next
				// step reads fresh bounds.
				settle();
				painted();
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** The middle of the task's bar in the diagram panel. */
	static Point bar(Task t) throws Exception {
		Rectangle r = bounds(t.getGanttTask().getEntry());
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** Where the bar is drawn now (the panel learns it when it paints). */
	static Rectangle bounds(DjtDiagramEntry e) throws Exception {
		// Painting first makes the panel store the bar's current position.
		painted();
		return e.getBounds();
	}

	/** Lets the events posted so far run. */
	static void settle() throws Exception {
		// The queue runs events in order, so this empty task returns only after every event posted
		// before it has run.
		GuiFixture.onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Lets the sheet paint now: the time line and the panel work out what is in view as they paint. */
	static void painted() throws Exception {
		final VelraNexDjtSheet p = sheet();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Paints the whole sheet at once instead of waiting for the repaint manager.
				p.paintImmediately(0, 0, p.getWidth(), p.getHeight());
			}
		});
	}

	static int x(Calendar c) {
		// The x on the time line where that day begins.
		return sheet().getTimeLine().getTimeStart(c);
	}

	/** The first working day (Monday to Friday) at least this many days after d. */
	static Calendar workday(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		// For example, Friday plus one day is Saturday, which this loop moves on to Monday.
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c;
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/** Moves to the point, presses, drags and releases there: one gesture on the diagram panel. */
	static void drag(Point from, Point to) throws Exception {
		Component c = sheet().getDiagramPanel();
		mouse(c, MouseEvent.MOUSE_MOVED, from.x, from.y, 0, 0);
		mouse(c, MouseEvent.MOUSE_PRESSED, from.x, from.y, InputEvent.BUTTON1_DOWN_MASK, 1);
		// One drag event halfway along, for example at 154 when going from 100 to 208, then one at
		// the target.
		mouse(c, MouseEvent.MOUSE_DRAGGED, (from.x + to.x) / 2, (from.y + to.y) / 2, InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(c, MouseEvent.MOUSE_DRAGGED, to.x, to.y, InputEvent.BUTTON1_DOWN_MASK, 0);
		// the drop may ask the user something: do not wait for the answer
		final MouseEvent release = new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, to.x, to.y, 1, false, MouseEvent.BUTTON1);
		// The release is posted so a question the drop asks does not block this thread; settle
		// then returns once the release has run or its modal dialog has opened.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				release.getComponent().dispatchEvent(release);
			}
		});
		settle();
	}

	static void click(Component c, int x, int y, int mods, int clicks) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, mods, clicks);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, mods, clicks);
		// Press, release and click, the same sequence a real click produces.
		mouse(c, MouseEvent.MOUSE_CLICKED, x, y, mods, clicks);
	}

	static void mouse(final Component c, final int id, final int x, final int y, final int mods, final int clicks) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Every event names BUTTON1 and is not a popup trigger; right-clicks use
				// rightClick instead.
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks, false, MouseEvent.BUTTON1));
			}
		});
	}
}

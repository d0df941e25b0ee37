/*
 * Drives the calendar tab the way a user would and checks what it shows. The @BeforeClass method
 * starts the program once through GuiFixture. It builds three tasks on the PERT area: First,
 * Second (dragged out from First) and Other, which is marked red. It then opens the calendar
 * through the View menu. Every test shares these static tasks and the single CalendarFrame, so a
 * test that toggles a filter toggles it back. A test that needs a particular month calls cellOf
 * first, because the month left on screen by an earlier test is unknown.
 */
package com.velranex.projectmgmt.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;
import com.velranex.projectmgmt.gui.apps.calendar.ChooseMonthPanel;
import com.velranex.projectmgmt.gui.apps.calendar.DailyTaskWidget;
import com.velranex.projectmgmt.gui.apps.calendar.MonthlyCalendarCell;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.ConfigUtils;

/**
 * The calendar tab (and e-mail from its task popup):
 * months, filters, the tasks of a day, the task popup, the cell popup.
 */
public class CalendarViewJobsTest {

	/**
	 * Created once in start and shared by all tests; tests rely on Other staying red and on First
	 * and Second staying on the critical path together.
	 */
	private static Task first, second, other;
	private static CalendarFrame calendar;

	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
		// The numbers are canvas positions, spaced apart so the task boxes do not overlap.
		first = ViewsAreaSteps.newTask("First", 100, 100);
		second = ViewsAreaSteps.dragNewSuccessor(first, "Second", 250, 20);
		other = ViewsAreaSteps.newTask("Other", 100, 300);
		// The red status is what the "red" filter checkbox holds back in
		// filtersHoldBackRedTasksAndKeepOnlyTheCriticalPath.
		other.setStatus(TaskConstants.TASK_STATUS_RED);
		calendar = CalendarFrame.getInstance();
		// GuiFixture.menu only posts the click to the event queue, so the frame may not be visible
		// yet; the wait below covers that gap.
		GuiFixture.menu("View", "Calendar");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return calendar.isShowing();
			}
		});
	}

	/**
	 * A calendar set to the task's planned start in the default time zone; callers read its month,
	 * year or day-of-month fields.
	 */
	private static GregorianCalendar day(Task t) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(t.getPlannedStart());
		return c;
	}

	/** Shows the month of the task and returns the cell of its first day. */
	private static MonthlyCalendarCell cellOf(final Task t) throws Exception {
		// monthSet receives the 0-based Calendar.MONTH, and the cells are then scanned on the
		// event thread that rebuilt them.
		final GregorianCalendar c = day(t);
		final MonthlyCalendarCell[] cell = new MonthlyCalendarCell[1];
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				calendar.monthSet(c.get(Calendar.MONTH), c.get(Calendar.YEAR));
				for (MonthlyCalendarCell m : GuiFixture.all(calendar, MonthlyCalendarCell.class)) {
					// Cells without a date (padding outside the month) are skipped, and only the
					// day of the month is compared; if no cell matches, null is returned.
					if (m.getDate() != null && m.getDate().get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
						cell[0] = m;
					}
				}
			}
		});
		return cell[0];
	}

	/**
	 * Called from the test thread; it takes the first JLabel inside each DailyTaskWidget as the
	 * name that widget shows.
	 */
	private static List<String> dayTasks() {
		List<String> names = new ArrayList<String>();
		for (DailyTaskWidget w : GuiFixture.all(calendar.getDailyPanel(), DailyTaskWidget.class)) {
			names.add(GuiFixture.find(w, JLabel.class).getText());
		}
		return names;
	}

	/**
	 * Unlike GuiFixture.click, which only posts the click, this waits on the event thread until
	 * the click has run, so the next assertion sees its effect.
	 */
	private static void click(final AbstractButton b) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	private static void choose(String... path) throws Exception {
		JMenuItem item = ViewsAreaSteps.item(ViewsAreaSteps.popup(), path);
		// The joined path serves as the failure message, for example "Task Height > Large".
		assertTrue(String.join(" > ", path), item != null);
		ViewsAreaSteps.choose(item);
	}

	private static void waitForText(final JLabel l, final String text) throws Exception {
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(l.getText());
			}
		});
	}

	/**
	 * The header labels are taken in component order (month first, then year), and so are its
	 * buttons (back arrow first, then forward arrow).
	 */
	@Test
	public void monthsAreBrowsedWithTheArrowsAndTheMonthAndYearPopups() throws Exception {
		cellOf(first);
		final ChooseMonthPanel header = GuiFixture.find(calendar, ChooseMonthPanel.class);
		List<JLabel> labels = GuiFixture.all(header, JLabel.class);
		JLabel month = labels.get(0), year = labels.get(1);
		GregorianCalendar shown = day(first);
		// Day 1 is needed for the weekday check further down, which compares against the first
		// dated cell.
		shown.set(Calendar.DAY_OF_MONTH, 1);

		List<AbstractButton> arrows = GuiFixture.all(header, AbstractButton.class);
		// Forward arrow: for example, March becomes April, and the expected calendar advances the
		// same way.
		click(arrows.get(1));
		shown.add(Calendar.MONTH, 1);
		assertEquals(ChooseMonthPanel.MONTHS[shown.get(Calendar.MONTH)], month.getText());
		assertEquals(String.valueOf(shown.get(Calendar.YEAR)), year.getText());
		int days = 0;
		MonthlyCalendarCell firstDay = null;
		// The first dated cell in component order is taken as day 1; the count of dated cells must
		// equal the length of the month, for example 30 for April.
		for (MonthlyCalendarCell m : GuiFixture.all(calendar, MonthlyCalendarCell.class)) {
			if (m.getDate() != null) {
				firstDay = firstDay == null ? m : firstDay;
				days++;
			}
		}
		assertEquals(shown.getActualMaximum(Calendar.DAY_OF_MONTH), days);
		assertEquals(shown.get(Calendar.DAY_OF_WEEK), firstDay.getDate().get(Calendar.DAY_OF_WEEK));

		// Two steps back from the month after the task's month land on the month before it.
		click(arrows.get(0));
		click(arrows.get(0));
		shown.add(Calendar.MONTH, -2);
		assertEquals(ChooseMonthPanel.MONTHS[shown.get(Calendar.MONTH)], month.getText());

		// Adding 6 modulo 12 always yields a different month, for example index 9 gives 3, so the
		// label change below shows the popup choice took effect.
		final String june = ChooseMonthPanel.MONTHS[(shown.get(Calendar.MONTH) + 6) % 12];
		ViewsAreaSteps.click(month, new Point(2, 2), 1, MouseEvent.BUTTON1);
		choose(june);
		waitForText(month, june);
		// A year two after the shown one, so the label must change.
		final String later = String.valueOf(shown.get(Calendar.YEAR) + 2);
		ViewsAreaSteps.click(year, new Point(2, 2), 1, MouseEvent.BUTTON1);
		choose(later);
		waitForText(year, later);
		// Picking a year leaves the chosen month in place.
		assertEquals(june, month.getText());
	}

	@Test
	public void filtersHoldBackRedTasksAndKeepOnlyTheCriticalPath() throws Exception {
		MonthlyCalendarCell cell = cellOf(first);
		assertTrue(calendar.getAllTasks().contains(other));
		JCheckBox red = null, critical = null;
		// Checkboxes are found by a word in their text; if several match, the last one found is
		// used.
		for (JCheckBox b : GuiFixture.all(calendar, JCheckBox.class)) {
			red = b.getText().contains("red") ? b : red;
			critical = b.getText().contains("critical") ? b : critical;
		}
		click(red);
		assertFalse(calendar.getAllTasks().contains(other));
		assertTrue(calendar.getAllTasks().contains(first));
		// Other falls on First's day (see selectingADayListsItsTasks), so with red tasks hidden
		// the cell's tooltip counts one task; the "<" right after "task" stops a plural from
		// matching.
		assertTrue(cell.getDefaultToolTip(), cell.getDefaultToolTip().contains("1 task<"));
		// Switched back on so the other tests see every task.
		click(red);
		assertTrue(calendar.getAllTasks().contains(other));

		// Precondition for the filter check: only First, and through it Second, are on the
		// critical path.
		assertTrue(first.isOnCriticalPath() && !other.isOnCriticalPath());
		click(critical);
		assertEquals(2, calendar.getAllTasks().size());
		assertTrue(calendar.getAllTasks().contains(first) && calendar.getAllTasks().contains(second));
		click(critical);
		// Three tasks again: First, Second and Other, assuming no task made by another test is
		// still present.
		assertEquals(3, calendar.getAllTasks().size());
	}

	@Test
	public void selectingADayListsItsTasks() throws Exception {
		MonthlyCalendarCell cell = cellOf(first);
		// A left click at a point near the cell's corner selects the cell and fills the daily
		// panel with that day's tasks.
		ViewsAreaSteps.click(cell, new Point(3, 3), 1, MouseEvent.BUTTON1);
		assertTrue(cell.isSelected());
		List<String> names = dayTasks();
		assertEquals(names.toString(), 2, names.size());
		assertTrue(names.toString(), names.toString().contains("First") && names.toString().contains("Other"));
		// When no date is selected, the header shows "no date".
		assertFalse(calendar.getDailyPanel().getHeaderLabel().getText().contains("no date"));
	}

	@Test
	public void taskPopupMailsAndDeletesTheTask() throws Exception {
		// This test makes its own task because it deletes it; Ann's e-mail address is what the
		// mail action must hand to the browser.
		final Task doomed = ViewsAreaSteps.newTask("Doomed", 100, 500);
		GuiFixture.assign(doomed, "Ann", "ann@team.example");
		final MonthlyCalendarCell cell = cellOf(doomed);
		// the cell draws its tasks one slot below the other: the tooltip names the task under the mouse
		final Point at = new Point(cell.getWidth() / 2, 0);
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Moves down one pixel per poll and wraps back to 0 at the cell's height, until
				// the tooltip names the task under the pointer.
				at.y = (at.y + 1) % cell.getHeight();
				ViewsAreaSteps.mouse(cell, MouseEvent.MOUSE_MOVED, at.x, at.y, 0, MouseEvent.NOBUTTON);
				// String.valueOf turns a null tooltip into "null" instead of throwing.
				return String.valueOf(cell.getToolTipText()).contains("Doomed");
			}
		});
		// A right-button press at the point whose tooltip named Doomed opens that task's popup.
		ViewsAreaSteps.mouse(cell, MouseEvent.MOUSE_PRESSED, at.x, at.y, 1, MouseEvent.BUTTON3);
		JPopupMenu menu = ViewsAreaSteps.popup();
		assertTrue(ViewsAreaSteps.item(menu, "Properties...") != null);
		assertTrue(ViewsAreaSteps.item(menu, "Assignments...") != null);
		// Installed just before the mail item so the recorded calls file holds only this test's
		// call.
		RecordingBrowser.install();
		choose("Email Assigned Resources");
		// calls() is read twice: once as the failure message and once for the check; the subject's
		// space is encoded as %20.
		assertTrue(RecordingBrowser.calls(), RecordingBrowser.calls().contains("openURL(mailto:ann@team.example?subject=Task%20update:"));
		// The popup is no longer shown after the mail item was chosen, so it is opened again at
		// the same point.
		ViewsAreaSteps.mouse(cell, MouseEvent.MOUSE_PRESSED, at.x, at.y, 1, MouseEvent.BUTTON3);
		choose("Delete Task");
		// The confirmation is found by its title or message text.
		GuiFixture.click(GuiFixture.window("Confirm Task Deletion"), "Yes");
		// The task is removed only after the dialog's Yes has run, so the test waits for that.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Gui.getProject().getTaskManager().getTasks().contains(doomed);
			}
		});
		assertFalse(calendar.getAllTasks().contains(doomed));
	}

	@Test
	public void cellPopupSetsTaskHeightAndSpacingAndKeepsThem() throws Exception {
		MonthlyCalendarCell cell = cellOf(first);
		// The press is at the cell's lower-left corner, away from the task slot found earlier, so
		// the cell's own popup shows instead of a task's.
		ViewsAreaSteps.mouse(cell, MouseEvent.MOUSE_PRESSED, 2, cell.getHeight() - 2, 1, MouseEvent.BUTTON3);
		choose("Task Height", "Large");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the in-memory setting; readConfig below then reads it back anew, which
				// shows the choice was saved.
				return Gui.getConfig().getCalendarTaskHeight() == MonthlyCalendarCell.TASK_HEIGHT_LARGE;
			}
		});
		assertEquals(MonthlyCalendarCell.TASK_HEIGHT_LARGE, ConfigUtils.readConfig().getCalendarTaskHeight());
		ViewsAreaSteps.mouse(cell, MouseEvent.MOUSE_PRESSED, 2, cell.getHeight() - 2, 1, MouseEvent.BUTTON3);
		// A freshly opened popup shows the stored height as the selected item.
		assertTrue(ViewsAreaSteps.item(ViewsAreaSteps.popup(), "Task Height", "Large").isSelected());
		choose("Task Spacing", "Small");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.getConfig().getCalendarTaskSpacing() == MonthlyCalendarCell.TASK_SPACING_SMALL;
			}
		});
		assertEquals(MonthlyCalendarCell.TASK_SPACING_SMALL, ConfigUtils.readConfig().getCalendarTaskSpacing());
	}
}

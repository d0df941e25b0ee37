/*
 * Each test drives the task dialog through the GUI fixture: it opens the dialog on a task, changes
 * components on the event thread, presses OK or Cancel and reads the task back. The class-wide
 * tasks survey and build are made once in start, while most tests make their own tasks at their
 * own positions in the view. The helpers find components by kind and by the order GuiFixture.all
 * returns them, so a field's index stands for its place in the dialog.
 */
package com.velranex.projectmgmt.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.gui.apps.task.CalendarAndTimePicker;
import com.velranex.projectmgmt.gui.apps.task.DurationTextField;
import com.velranex.projectmgmt.gui.apps.task.NumberTextField;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ProjectDate;

/** The task dialog: the task's web link, and editing its properties. */
public class TaskDialogJobsTest {

	/**
	 * Shared by several tests; build is survey's successor, so its planned start falls after
	 * survey's finish, as the properties test asserts.
	 */
	private static Task survey, build;

	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
		survey = ViewsAreaSteps.newTask("Survey", 100, 100);
		build = ViewsAreaSteps.dragNewSuccessor(survey, "Build", 250, 20);
	}

	private static void edt(Runnable r) throws Exception {
		GuiFixture.onEdt(r);
	}

	/** Types into the index-th field of that kind (in the order the dialog shows them). */
	private static void type(Window w, Class<?> kind, int index, final String text) throws Exception {
		// The class test runs first, so i counts only fields of exactly that class, and the
		// post-increment compares i before raising it; in the properties test NumberTextField 0
		// takes the complete value 40 and NumberTextField 2 the lag of 2.
		int i = 0;
		for (final JFormattedTextField f : GuiFixture.all(w, JFormattedTextField.class)) {
			if (f.getClass() == kind && i++ == index) {
				edt(new Runnable() {
					public void run() {
						f.setText(text);
						try {
							// leaving the field commits what its verifier lets through
							if (f.getInputVerifier() == null || f.getInputVerifier().verify(f)) {
								f.commitEdit();
							}
						} catch (java.text.ParseException e) {
							// an invalid entry stays as text, as it does for a user
						}
					}
				});
				// Only the first field at that index is typed into.
				return;
			}
		}
		// No field of that kind at that index fails the test.
		throw new AssertionError("no field " + kind);
	}

	private static void spin(Window w, int index, final int value) throws Exception {
		int i = 0;
		for (final JSpinner s : GuiFixture.all(w, JSpinner.class)) {
			// Only spinners with a number model are counted; if none sits at that index, nothing
			// is set and the test goes on.
			if (s.getModel() instanceof SpinnerNumberModel && i++ == index) {
				edt(new Runnable() {
					public void run() {
						// The int is boxed to an Integer for the spinner model.
						s.setValue(value);
					}
				});
			}
		}
	}

	/**
	 * Every button with exactly that text is clicked with no press delay; clicking a check box
	 * twice clears it again.
	 */
	private static void check(Window w, String label) throws Exception {
		for (final AbstractButton b : GuiFixture.all(w, AbstractButton.class)) {
			if (label.equals(b.getText())) {
				edt(new Runnable() {
					public void run() {
						b.doClick(0);
					}
				});
			}
		}
	}

	private static void waitUntilClosed(final Window w) throws Exception {
		// Polls until the window stops showing, so the asserts after it read what OK or Cancel
		// left.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		});
	}

	@Test
	public void goOpensTheTaskWebLink() throws Exception {
		// Installed before the Go click so the openURL call is recorded.
		RecordingBrowser.install();
		Window w = ViewsAreaSteps.openTaskDialog(survey);
		final JTabbedPane tabs = GuiFixture.find(w, JTabbedPane.class);
		edt(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(tabs.indexOfTab("Task Info"));
			}
		});
		for (final JTextField f : GuiFixture.all(w, JTextField.class)) {
			// The web link field is the text field 45 columns wide; any other field of that width
			// would get the link too.
			if (f.getColumns() == 45) {
				edt(new Runnable() {
					public void run() {
						f.setText("http://wiki.example.org/survey");
					}
				});
			}
		}
		GuiFixture.click(w, "Go");
		RecordingBrowser.callsWith("openURL(http://wiki.example.org/survey)");
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		assertEquals("http://wiki.example.org/survey", survey.getUrl());
		Gui.getConfig().setBrowserPath("true");
	}

	@Test
	public void propertiesNotesDurationLagPriorityRiskAndCompleteAreKept() throws Exception {
		Window w = ViewsAreaSteps.openTaskDialog(build);
		// Spinner 0 is the priority and spinner 1 the risk, as the asserts below show.
		spin(w, 0, 7);
		spin(w, 1, 4);
		type(w, NumberTextField.class, 0, "40");
		type(w, DurationTextField.class, 0, "3");
		type(w, NumberTextField.class, 2, "2");
		final JTextArea notes = GuiFixture.find(w, JTextArea.class);
		edt(new Runnable() {
			public void run() {
				notes.setText("Needs the survey results.");
			}
		});
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		assertEquals(7, build.getPriority());
		assertEquals(4, build.getRisk());
		assertEquals(40, build.getComplete());
		assertEquals(3f, build.getPlannedDuration().getDays(), 0f);
		assertEquals(2, build.getLagTime());
		assertEquals("Needs the survey results.", build.getNote());
		// The start still follows survey's finish once the lag of 2 is applied.
		assertTrue(build.getPlannedStart().after(survey.getPlannedFinish()));
		assertTrue(build.getPlannedFinish().after(build.getPlannedStart()));
	}

	@Test
	public void accrualIsKeptWhenTheTaskIsOpenedAgain() throws Exception {
		Task fee = ViewsAreaSteps.newTask("Fee", 100, 700);
		Task other = ViewsAreaSteps.newTask("Other", 300, 700);
		Window w = ViewsAreaSteps.openTaskDialog(fee);
		edt(new Runnable() {
			public void run() {
				// Index 1 of the accrual box is read back as "finish".
				TaskDialog.getInstance().getTimeAccrueField().setSelectedIndex(1);
			}
		});
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		assertEquals("finish", fee.getAccrueAt());

		// TaskDialog is used through getInstance, so opening and cancelling another task in
		// between checks that its state does not come back to fee, which is then saved again with
		// no change.
		w = ViewsAreaSteps.openTaskDialog(other);
		GuiFixture.click(w, "Cancel");
		waitUntilClosed(w);
		w = ViewsAreaSteps.openTaskDialog(fee);
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		assertEquals("finish", fee.getAccrueAt());
	}

	@Test
	public void fixedStartAndDeadlineAreKept() throws Exception {
		Task permit = ViewsAreaSteps.newTask("Permit", 100, 300);
		Calendar c = Calendar.getInstance();
		c.setTime(permit.getPlannedStart());
		c.add(Calendar.DAY_OF_YEAR, 14);
		// Fourteen days after the task's start, moved forward to the project calendar's next
		// working date.
		final Date start = Gui.getProject().getCalendar().getNextWorkingDate(c.getTime());
		Window w = ViewsAreaSteps.openTaskDialog(permit);
		check(w, "Fixed start");
		final CalendarAndTimePicker picker = GuiFixture.find(w, CalendarAndTimePicker.class);
		edt(new Runnable() {
			public void run() {
				picker.setDate(start);
			}
		});
		check(w, "Deadline");
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		assertFalse(permit.isStartFloating());
		assertTrue(permit.isDeadline());
		Calendar got = Calendar.getInstance();
		got.setTime(permit.getPlannedStart());
		c.setTime(start);
		// Only the day of the year is compared, so the picker's time of day does not matter.
		assertEquals(c.get(Calendar.DAY_OF_YEAR), got.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void aLeadAndThenALagBothMoveTheStart() throws Exception {
		Task design = ViewsAreaSteps.newTask("Design", 450, 300);
		Task code = ViewsAreaSteps.dragNewSuccessor(design, "Code", 250, 20);
		Window w = ViewsAreaSteps.openTaskDialog(code);
		// Field 1 is the lead time; it is saved in its own dialog before the lag is typed into a
		// second one.
		type(w, NumberTextField.class, 1, "1");
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		w = ViewsAreaSteps.openTaskDialog(code);
		type(w, NumberTextField.class, 2, "2");
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		assertEquals(1, code.getLeadTime());
		assertEquals(2, code.getLagTime());
		// a lead of one day and a lag of two come to a lag of one
		Date start = Gui.getProject().getCalendar().getStartDateWithLagTime(design.getPlannedFinish(), 1);
		// Compared in the medium date format, so only the date counts.
		assertEquals(ProjectDate.getMediumDateFormat().format(start), ProjectDate.getMediumDateFormat().format(code.getPlannedStart()));
	}

	@Test
	public void invalidDurationAndNonWorkingStartAreRefused() throws Exception {
		Task check = ViewsAreaSteps.newTask("Check", 100, 500);
		float days = check.getPlannedDuration().getDays();
		Window w = ViewsAreaSteps.openTaskDialog(check);
		// Text that is no number of days; OK brings up the error window, the dialog stays open and
		// the duration is unchanged.
		type(w, DurationTextField.class, 0, "two days");
		GuiFixture.click(w, "OK");
		GuiFixture.click(GuiFixture.window("Invalid Planned Duration"), "OK");
		assertTrue(w.isShowing());
		assertEquals(days, check.getPlannedDuration().getDays(), 0f);

		// The duration is made valid again so the next OK is refused only for the start date.
		type(w, DurationTextField.class, 0, String.valueOf((int) days));
		// Setting Sunday in the week seven days ahead gives a day one to thirteen days from now,
		// whichever day begins the week; the refusal shows the project calendar does not work
		// Sundays.
		Calendar sunday = Calendar.getInstance();
		sunday.add(Calendar.DAY_OF_YEAR, 7);
		sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		final Date off = sunday.getTime();
		final CalendarAndTimePicker picker = GuiFixture.find(w, CalendarAndTimePicker.class);
		Date before = check.getPlannedStart();
		check(w, "Fixed start");
		edt(new Runnable() {
			public void run() {
				picker.setDate(off);
			}
		});
		GuiFixture.click(w, "OK");
		GuiFixture.click(GuiFixture.window("Invalid planned start date"), "OK");
		assertEquals(before, check.getPlannedStart());
		// Cancel closes the dialog without saving the refused start.
		GuiFixture.click(w, "Cancel");
		waitUntilClosed(w);
	}
}

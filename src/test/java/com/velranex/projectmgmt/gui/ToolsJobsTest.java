/*
 * Drives the Tools menu of the running GUI and checks that each dialog changes the project, the
 * resource pool or the stored settings as a user would expect. Each test opens a dialog from the
 * menu and changes its widgets through small helpers that run on the Swing event thread. It then
 * presses a button and waits for the window to close or for a condition to hold, before asserting
 * on the project, the pool, a freshly read UserConfig or a generated report. Widgets that have no
 * name are found by traits: a field's column count, its index among the formatted fields, a
 * combo's entries, or a label's text. All tests share the GUI and project state that the fixture
 * prepares, so later steps such as undo and redo rely on earlier ones in the same test.
 */
package com.velranex.projectmgmt.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.gui.analysis.ReportsManager;
import com.velranex.projectmgmt.gui.apps.calendar.picker.DatePicker;
import com.velranex.projectmgmt.gui.apps.calendar.picker.SetHourPanel;
import com.velranex.projectmgmt.gui.apps.calendar.picker.UpperPanel;
import com.velranex.projectmgmt.gui.reports.ReportProject;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.UserConfig;

/** Tools menu: the project calendar, the resource pool, program settings, project properties. */
public class ToolsJobsTest {

	/**
	 * Runs once before any test in the class; every test relies on the shared fixture it prepares.
	 */
	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
	}

	/**
	 * Every widget change in this class goes through here, so it runs via GuiFixture.onEdt rather
	 * than on the JUnit thread.
	 */
	private static void set(final Runnable r) throws Exception {
		GuiFixture.onEdt(r);
	}

	/**
	 * Replaces the whole text of the component in one step, instead of typing it key by key.
	 */
	private static void text(final JTextComponent t, final String s) throws Exception {
		set(new Runnable() {
			public void run() {
				t.setText(s);
			}
		});
	}

	/**
	 * The item must equal one of the combo's entries; for a non-editable JComboBox an unknown item
	 * leaves the selection unchanged.
	 */
	private static void select(final JComboBox c, final Object item) throws Exception {
		set(new Runnable() {
			public void run() {
				c.setSelectedItem(item);
			}
		});
	}

	/**
	 * Polls until the window is no longer showing, so the assertions that follow see what OK,
	 * Close or Cancel did.
	 */
	private static void waitUntilClosed(final Window w) throws Exception {
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		});
	}

	/** Picks the day of the month in the calendar editor's date picker. */
	private static Date pickDay(Window w, int day) throws Exception {
		// Every label in the picker whose text is the day number gets clicked; if the picker shows
		// that number more than once, the last click decides the selection.
		DatePicker picker = GuiFixture.find(w, DatePicker.class);
		for (JLabel l : GuiFixture.all(picker, JLabel.class)) {
			if (String.valueOf(day).equals(l.getText())) {
				ViewsAreaSteps.click(l, new Point(2, 2), 1, MouseEvent.BUTTON1);
			}
		}
		GregorianCalendar picked = picker.getSelectedDate();
		// Checks that a click landed on a day cell, so that the returned date really is the picked
		// day.
		assertEquals(day, picked.get(Calendar.DAY_OF_MONTH));
		return picked.getTime();
	}

	/**
	 * Adds calendar days in the default time zone; for example, plusDays(d, 14) is the same
	 * weekday two weeks later, and a negative count goes back.
	 */
	private static Date plusDays(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_YEAR, days);
		return c.getTime();
	}

	@Test
	public void calendarEditorSetsRegularHoursAHolidayAndWeeklyHours() throws Exception {
		// First pass: the regular day becomes 6 hours, and day 15 gets 0 hours once, which the
		// calendar then reports as a holiday.
		GuiFixture.menu("Tools", "Calendar...");
		Window w = GuiFixture.window("Standard Calendar");
		// The work-hour combo holds strings, so the item is "6" and not the number 6.
		select(GuiFixture.find(w, UpperPanel.class).getWorkHourCB(), "6");
		Date holiday = pickDay(w, 15);
		SetHourPanel hours = GuiFixture.find(w, SetHourPanel.class);
		select(hours.getEditedHoursCB(), "0");
		select(hours.getFrequencyCB(), "One time");
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		ProjectCalendar cal = Gui.getProject().getCalendar();
		// A delta of 0 demands exactly 6 hours.
		assertEquals(6f, cal.getRegularWorkHours(), 0f);
		assertTrue(cal.isDateHoliday(holiday));

		// four hours on the 1st and the same weekday of the two weeks after it
		GuiFixture.menu("Tools", "Calendar...");
		w = GuiFixture.window("Standard Calendar");
		Date first = pickDay(w, 2);
		hours = GuiFixture.find(w, SetHourPanel.class);
		select(hours.getEditedHoursCB(), "4");
		select(hours.getFrequencyCB(), "Weekly");
		// Weekly for 3 covers three occurrences: the picked day, 7 days later and 14 days later.
		// Day +14 therefore has 4 hours and day +21 does not.
		text(hours.getForField(), "3");
		// Apply keeps the dialog open, so there is no close to wait for; instead the test waits
		// until the calendar holds more than one day-hours entry.
		GuiFixture.click(w, "Apply");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.getProject().getCalendar().getDayHours().size() > 1;
			}
		});
		assertEquals(4f, cal.getHours(first), 0f);
		assertEquals(4f, cal.getHours(plusDays(first, 14)), 0f);
		assertFalse(cal.getHours(plusDays(first, 21)) == 4f);
		// The holiday from the first pass must survive the weekly edit.
		assertTrue(cal.isDateHoliday(holiday));
		// Cancel after Apply only closes the dialog; the applied hours are already in the calendar
		// checked above.
		GuiFixture.click(w, "Cancel");
		waitUntilClosed(w);
	}

	/**
	 * Linear search of the pool by exact name; returns the first match, or null when none matches.
	 * Each element is cast to Resource.
	 */
	private static Resource resource(String name) {
		for (Object o : ResourceHandler.getResourcePool()) {
			if (name.equals(((Resource) o).getName())) {
				return (Resource) o;
			}
		}
		return null;
	}

	/**
	 * Finds a toolbar button by its tooltip and asserts it is enabled first, because doClick on a
	 * disabled button fires no action and the test would go on silently.
	 */
	private static void clickTip(Container w, String tip) throws Exception {
		final AbstractButton b = GuiFixture.toolbarButton(w, tip);
		assertTrue(tip + " enabled", b.isEnabled());
		set(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	/**
	 * Returns the first text field with this column count, or null. Formatted fields are
	 * JTextFields too, so they are searched as well.
	 */
	private static JTextField field(Container w, int columns) {
		for (JTextField f : GuiFixture.all(w, JTextField.class)) {
			if (f.getColumns() == columns) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void resourcePoolNewEditDeleteWithUndoAndRedo() throws Exception {
		// Creates a resource, edits it, checks that its rate reaches a cost report, then undoes
		// and redoes the edit; it later deletes the resource and undoes and redoes the deletion.
		GuiFixture.menu("Tools", "Resources...");
		Window w = GuiFixture.window("Resource Pool Manager");
		// A final copy for the anonymous class below, because w is reassigned later.
		final Window first = w;
		int before = ResourceHandler.getResourcePool().size();
		// New adds the resource to the pool at once, which the size check confirms; the form then
		// shows a Save button.
		GuiFixture.click(w, "New");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GuiFixture.findButton(first, "Save") != null;
			}
		});
		assertEquals(before + 1, ResourceHandler.getResourcePool().size());
		// The new resource is appended, so it is the last element of the pool; its generated name
		// is kept to check Undo.
		final Resource pat = (Resource) ResourceHandler.getResourcePool().lastElement();
		final String made = pat.getName();
		text(field(w, 30), "Pat");
		text(field(w, 20), "pat@example.org");
		// typed as a user does: max units, cost per use, standard rate; leaving the field
		// commits what it can parse and shows the last committed value again
		final JFormattedTextField rate = GuiFixture.all(w, JFormattedTextField.class).get(2);
		set(new Runnable() {
			public void run() {
				rate.setText("40");
				try {
					// commitEdit turns the text into the field's value; a ParseException is
					// ignored and leaves the previous value in place.
					rate.commitEdit();
				} catch (ParseException e) {
				}
				// Showing the committed value again mimics what the field does when it loses
				// focus.
				rate.setValue(rate.getValue());
			}
		});
		for (JComboBox c : GuiFixture.all(w, JComboBox.class)) {
			// The type combo is recognised as the one with three entries beginning with "people".
			if (c.getItemCount() == 3 && "people".equals(c.getItemAt(0))) {
				select(c, "equipment");
			}
		}
		GuiFixture.click(w, "Save");
		// Waits for the saved name, because Save does not take effect before click returns.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Pat".equals(pat.getName());
			}
		});
		assertEquals("pat@example.org", pat.getEmailAddress());
		assertEquals("equipment", pat.getType());
		assertEquals(40.0, pat.getStandardRate(), 0.0);
		// the rate counts in the costs a report shows, from the start of a task (a week ago)
		final Task weld = Gui.getProject().getTaskManager().createTask("Weld");
		set(new Runnable() {
			public void run() {
				Gui.getProject().addTask(weld);
				weld.setPlannedStart(plusDays(new Date(), -7));
				// Gives the task a box on the PERT canvas with its text set, then assigns the
				// resource and refreshes the box.
				Gui.getPertCanvas().createTask(600, 500, 100, 60, "Weld", weld).geetTextArea().setText("Weld");
				weld.addAssignment(new Assignment(pat));
				Gui.getPertCanvas().updateTaskInfo(weld);
			}
		});
		assertTrue(weld.getExpectedCost() > 0);
		// The report must show the cost rounded by ReportsManager.roundFloat and prefixed with
		// "$".
		ReportProject.assertRow(ReportProject.report("Reports", "Project Cost Report"), "Weld", "Pat",
				"$" + ReportsManager.roundFloat(weld.getExpectedCost()));
		// The new resource sits at index before in the list, since it was appended after the
		// before existing ones.
		assertTrue(GuiFixture.find(w, JList.class).getModel().getElementAt(before).toString().contains("Pat"));

		// A single Undo reverts the whole saved edit: both the name and the type go back.
		clickTip(w, "Undo");
		assertEquals(made, pat.getName());
		assertEquals("people", pat.getType());
		clickTip(w, "Redo");
		assertEquals("Pat", pat.getName());

		// later the user opens the pool again, selects the resource and deletes it
		GuiFixture.click(w, "Close");
		waitUntilClosed(w);
		GuiFixture.menu("Tools", "Resources...");
		final Window again = GuiFixture.window("Resource Pool Manager");
		final JList list = GuiFixture.find(again, JList.class);
		set(new Runnable() {
			public void run() {
				// Selects the last entry, the resource added earlier in this test.
				list.setSelectedIndex(list.getModel().getSize() - 1);
			}
		});
		w = again;
		GuiFixture.click(w, "Delete");
		// The confirmation dialog is found by its title.
		GuiFixture.click(GuiFixture.window("Confirm resource and assignment removal?"), "Yes");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return resource("Pat") == null;
			}
		});
		assertEquals(before, list.getModel().getSize());
		clickTip(w, "Undo");
		// Undo must restore the very same Resource object, hence the identity check.
		assertTrue(resource("Pat") == pat);
		clickTip(w, "Redo");
		assertTrue(resource("Pat") == null);
		GuiFixture.click(w, "Close");
		waitUntilClosed(w);
	}

	/**
	 * Matches the label text exactly, trailing characters included, and returns the first combo
	 * among that label's parent's direct children; returns null when no label matches.
	 */
	private static JComboBox comboAfter(Container c, String label) {
		for (JLabel l : GuiFixture.all(c, JLabel.class)) {
			if (label.equals(l.getText())) {
				Container p = l.getParent();
				for (Component k : p.getComponents()) {
					if (k instanceof JComboBox) {
						return (JComboBox) k;
					}
				}
			}
		}
		return null;
	}

	private static void pick(Container w, String radio) throws Exception {
		// Clicks every radio button in the window with this text, so if several share it, all of
		// them are chosen.
		for (final JRadioButton b : GuiFixture.all(w, JRadioButton.class)) {
			if (b.getText().equals(radio)) {
				set(new Runnable() {
					public void run() {
						b.doClick(0);
					}
				});
			}
		}
	}

	@Test
	public void programSettingsAreWrittenAndReadBack() throws Exception {
		// Changes the user name, the browser path, delete confirmation and one appearance setting,
		// then reads the stored config back twice.
		GuiFixture.menu("Tools", "Configure VelraNex...");
		Window w = GuiFixture.window("Configure VelraNex");
		JTabbedPane tabs = GuiFixture.find(w, JTabbedPane.class);
		// Checks the tab layout first, because the fields below are located by tab index.
		assertEquals(5, tabs.getTabCount());
		assertEquals("General", tabs.getTitleAt(0));
		assertEquals("Appearance", tabs.getTitleAt(1));
		for (JTextField f : GuiFixture.all((Container) tabs.getComponentAt(0), JTextField.class)) {
			// the user name, and on Linux the path of the browser
			text(f, Gui.getConfig().getBrowserPath().equals(f.getText()) ? "/bin/true" : "Robin Planner");
		}
		// Choosing "No" turns delete confirmation off, as the assertions after reading the config
		// show.
		pick(w, "No");
		final JComboBox topLeft = comboAfter((Container) tabs.getComponentAt(1), "Top left: ");
		// Picks the next entry with wrap-around; with 3 entries and index 2 selected it picks
		// (2+1)%3 = 0, so the value differs whenever there are at least two entries.
		final int corner = (topLeft.getSelectedIndex() + 1) % topLeft.getItemCount();
		set(new Runnable() {
			public void run() {
				topLeft.setSelectedIndex(corner);
			}
		});
		int before = Gui.getConfig().getPertDisplayTaskTopLeft();
		// The button's label includes the surrounding spaces.
		GuiFixture.click(w, " OK ");
		waitUntilClosed(w);

		// Reads the settings back from storage, not from memory, so the test proves they were
		// written.
		UserConfig read = ConfigUtils.readConfig();
		assertEquals("Robin Planner", read.getUserName());
		assertEquals("/bin/true", read.getBrowserPath());
		assertFalse(read.isPertConfirmDeleteTask());
		assertFalse(before == read.getPertDisplayTaskTopLeft());
		// The value in memory and the stored value must agree.
		assertEquals(Gui.getConfig().getPertDisplayTaskTopLeft(), read.getPertDisplayTaskTopLeft());

		// opened again and confirmed without changes, the settings stay as they are
		GuiFixture.menu("Tools", "Configure VelraNex...");
		w = GuiFixture.window("Configure VelraNex");
		GuiFixture.click(w, " OK ");
		waitUntilClosed(w);
		read = ConfigUtils.readConfig();
		assertFalse(read.isPertConfirmDeleteTask());
		assertEquals("Robin Planner", read.getUserName());
		// Sets the shared config's browser path to "true" before the test ends, as the
		// project-properties test also does.
		Gui.getConfig().setBrowserPath("true");
	}

	@Test
	public void projectPropertiesSetNameUrlAndGoal() throws Exception {
		// RecordingBrowser is installed before the dialog so that callsWith can check the URL the
		// Go button hands on.
		RecordingBrowser.install();
		GuiFixture.menu("Tools", "Project Properties...");
		Window w = GuiFixture.window("Project Information");
		JTextField name = null, url = null;
		// The first text field is taken as the name and the next distinct one as the URL; any
		// further fields are ignored.
		for (JTextField f : GuiFixture.all(w, JTextField.class)) {
			name = name == null ? f : name;
			url = f != name && url == null ? f : url;
		}
		text(name, "Harbour bridge");
		text(url, "http://plans.example.org/bridge");
		text(GuiFixture.find(w, javax.swing.JTextArea.class), "Open the bridge by May.");
		GuiFixture.click(w, "Go");
		RecordingBrowser.callsWith("http://plans.example.org/bridge");
		GuiFixture.click(w, "OK");
		waitUntilClosed(w);
		assertEquals("Harbour bridge", Gui.getProject().getProjectName());
		// The name is read from the current project, while the URL and the note are read from the
		// top-level project.
		assertEquals("http://plans.example.org/bridge", Gui.getTopLevelProject().getProjectURL());
		assertEquals("Open the bridge by May.", Gui.getTopLevelProject().getProjectNote());
		assertTrue(Gui.getConsoleFrame().getTitle().contains("Harbour bridge"));
		Gui.getConfig().setBrowserPath("true");
	}
}

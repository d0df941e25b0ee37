package com.velranex.projectmgmt.gui.reports;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.actions.AddSubTaskAction;
import com.velranex.projectmgmt.gui.apps.pert.actions.EnterSubTaskAction;
import com.velranex.projectmgmt.gui.apps.pert.actions.ExitSubTaskAction;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.ProjectDate;

/**
 * The project the report and analysis tests run on, made in the running
 * program the way the PERT canvas and the task dialog make it, and the page a
 * report hands to the browser.
 *
 * "Build & Co" top level: Dig Foundation (done, fixed cost 1500) -> Pour
 * Concrete (red, Ann and half the crane) -> Raise Walls (deadline missed
 * because of Pour Concrete) -> Roof (subproject holding Lay Tiles); Order
 * Permits runs beside Pour Concrete, so Ann is over-allocated.
 */
public class ReportProject {

	public static Resource ann, crane;
	public static Task dig, pour, walls, roof, tiles, permits;

	public static void build() throws Exception {
		// Everything after start is done on the event thread, as a user's edits would be.
		GuiFixture.start();
		GuiFixture.onEdt(() -> {
			Gui.getTopLevelProject().setProjectName("Build & Co");
			ann = resource("Ann Welder", "People", 40);
			crane = resource("Big Crane", "Equipment", 100);
			// The arguments are canvas x, start offset in days from today, duration in days,
			// percent complete, resource and allocation; -20 puts the start twenty days back.
			dig = task("Dig Foundation", 50, -20, 5, 100, ann, 100);
			dig.setFixedCost(1500);
			pour = task("Pour Concrete", 250, -20, 6, 20, ann, 100);
			pour.getAssignments().add(assignment(crane, 50));
			pour.setStatus(TaskConstants.TASK_STATUS_RED);
			walls = task("Raise Walls", 450, -20, 4, 0, null, 0);
			roof = task("Roof", 650, -20, 3, 0, null, 0);
			link(dig, pour);
			link(pour, walls);
			link(walls, roof);
			// the task dialog fixes the start of a deadline task: here on the day the concrete is poured
			walls.setDeadline(true);
			walls.setStartFloating(false);
			walls.setPlannedStart(pour.getPlannedStart());
			Gui.getPertCanvas().updateTaskInfo(walls);
			// Order Permits starts with the concrete and uses Ann at 100 as well, which
			// over-allocates her; it has no links, so it stays off the critical path.
			permits = task("Order Permits", 50, 0, 2, 0, ann, 100);
			permits.setPlannedStart(pour.getPlannedStart());
			Gui.getPertCanvas().updateTaskInfo(permits);

			// task() adds to the current level, so Lay Tiles is made after this action on Roof and
			// before the return to the parent.
			AddSubTaskAction.getInstance().setTask(roof);
			AddSubTaskAction.getInstance().actionPerformed(null);
			tiles = task("Lay Tiles", 50, -20, 2, 0, ann, 100);
			ExitSubTaskAction.getInstance().setTask(null);
			ExitSubTaskAction.getInstance().actionPerformed(null);
			Gui.getPertCanvas().updateTaskInfo(dig);
		});
	}

	private static Resource resource(String name, String type, double rate) {
		Resource r = new Resource(name);
		r.setType(type);
		r.setStandardRate(rate);
		ResourceHandler.addResource(r);
		return r;
	}

	private static Assignment assignment(Resource r, int allocation) {
		Assignment a = new Assignment(r);
		a.setAllocation(allocation);
		return a;
	}

	/** A task made on the PERT canvas, named in its box and edited as in the task dialog. */
	private static Task task(String name, int x, int startDays, float days, int complete, Resource r, int allocation) {
		Task t = Gui.getProject().getTaskManager().createTask(name);
		Gui.getProject().addTask(t);
		// The box text is set too, as typing the name into it would.
		Gui.getPertCanvas().createTask(x, 100, 100, 60, name, t).geetTextArea().setText(name);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, startDays);
		Date start = ProjectDate.normalizeDate(c.getTime(), true);
		// A start that lands on a holiday is moved to the next working date.
		if (Gui.getProject().getCalendar().isDateHoliday(start)) {
			start = Gui.getProject().getCalendar().getNextWorkingDate(start);
		}
		t.setPlannedStart(start);
		t.setPlannedDuration(new TaskDuration(t, days));
		t.setComplete(complete);
		if (r != null) {
			t.getAssignments().add(assignment(r, allocation));
		}
		Gui.getPertCanvas().updateTaskInfo(t);
		return t;
	}

	private static void link(Task from, Task to) {
		// The target task is refreshed after the link, since the dependency can move its start.
		Gui.getProject().getTaskManager().addDependency(from, to);
		Gui.getPertCanvas().updateTaskInfo(to);
	}

	/** Moves into the subproject, as the PERT toolbar's Move Into Sub Project does. */
	public static void enter(final Task composite) throws Exception {
		GuiFixture.onEdt(() -> {
			EnterSubTaskAction.getInstance().setTask(composite);
			EnterSubTaskAction.getInstance().actionPerformed(null);
		});
	}

	/** Returns to the parent level, as Return to Parent Project does. */
	public static void leave() throws Exception {
		GuiFixture.onEdt(() -> ExitSubTaskAction.getInstance().actionPerformed(null));
	}

	public static File tmpDir() throws Exception {
		return new File(ConfigUtils.getTmpDir());
	}

	public static Set<String> files() throws Exception {
		// list() returns null when the directory is missing, which gives an empty set.
		String[] names = tmpDir().list();
		return new HashSet<String>(Arrays.asList(names == null ? new String[0] : names));
	}

	/** Chooses the menu item and returns the HTML page the report hands to the browser. */
	public static String report(String... menu) throws Exception {
		Set<String> before = files();
		GuiFixture.menu(menu);
		return page(before);
	}

	/** Waits for the report page written after the listing "before" and returns it. */
	public static String page(final Set<String> before) throws Exception {
		// A one-element array lets the lambda hand back the file it found.
		final File[] page = new File[1];
		GuiFixture.waitFor(() -> {
			for (String n : files()) {
				// Only new files named Report*.html count, so pages left by earlier tests are
				// ignored.
				if (!before.contains(n) && n.startsWith("Report") && n.endsWith(".html")) {
					page[0] = new File(tmpDir(), n);
				}
			}
			// An error dialog also ends the wait, so a failed report fails fast instead of timing
			// out.
			return page[0] != null || error() != null;
		});
		Window error = error();
		if (error != null) {
			// The dialog is closed first, so it does not block later tests.
			GuiFixture.click(error, "OK");
			fail("report failed: " + GuiFixture.title(error));
		}
		// ISO-8859-1 maps every byte to a character, so the read never fails on encoding.
		String html = new String(Files.readAllBytes(page[0].toPath()), "ISO-8859-1");
		// A page cut short fails here rather than in a later cell check.
		assertTrue(html, html.contains("</html>"));
		return html;
	}

	private static Window error() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && GuiFixture.title(w).startsWith("Could not create")) {
				return w;
			}
		}
		return null;
	}

	/** The cells of the first table row whose first or second cell is the text, joined by " | ". */
	public static String row(String html, String text) {
		return row(html, text, 0);
	}

	/** The cells of the row after the first one holding the text. */
	public static String nextRow(String html, String text) {
		return row(html, text, 1);
	}

	private static String row(String html, String text, int after) {
		// DOTALL lets a row span lines, and the lazy group stops at the first </tr>.
		Matcher m = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.DOTALL).matcher(html);
		int found = -1;
		while (m.find()) {
			// For example, "<td>Ann</td><td>$40.0</td>" becomes "Ann | $40.0 |".
			String cells = m.group(1).replaceAll("</t[dh]>", " | ").replaceAll("<[^>]*>", " ")
					.replaceAll("\\s+", " ").trim();
			List<String> first = Arrays.asList(cells.split(" \\| ?"));
			// Only the first two cells are checked, and only until a first row matches.
			if (found < 0 && first.subList(0, Math.min(2, first.size())).contains(text)) {
				found = 0;
			}
			// found counts rows from the match: after 0 returns the matching row, after 1 the row
			// that follows it.
			if (found >= 0 && found++ == after) {
				return cells;
			}
		}
		return null;
	}

	/** Asserts the row of the first text holds each of the others. */
	public static void assertRow(String html, String text, String... cells) {
		String row = row(html, text);
		assertNotNull("no row with " + text + " in " + html, row);
		for (String c : cells) {
			assertTrue(c + " not in row: " + row, row.contains(c));
		}
	}

	public static String date(Date d) {
		// The tests compare report dates in this format.
		return ProjectDate.getDurationFormat().format(d);
	}
}

/*
 * Builds one shared project, then runs each Analysis menu item and checks the page the browser
 * gets, row by row. The helpers report, row, assertRow and the tasks and resources they refer to
 * come from ReportProject through the static import. For chart pages, the first PNG named in the
 * page is read from disk. Tests that change allocations or the analysis scope put them back in a
 * finally block, so later tests see the built project.
 */
package com.velranex.projectmgmt.gui.analysis;

import static com.velranex.projectmgmt.gui.reports.ReportProject.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.reports.ReportProject;
import com.velranex.projectmgmt.taskmanager.Task;

/** Analysis menu: each analysis, each page (and chart) as the browser gets it. */
public class AnalysisJobsTest {

	/**
	 * Builds the project once for all the tests in the class.
	 */
	@BeforeClass
	public static void project() throws Exception {
		ReportProject.build();
	}

	@Test
	public void taskStatusShowsHowFarEachTaskHasGot() throws Exception {
		String html = report("Analysis", "Tasks", "Task Status");
		// The cells must appear in this order in one row; "| 100" is the percent done.
		assertRow(html, "Dig Foundation", "Ann Welder", "Finished", "| 100");
		assertRow(html, "Pour Concrete", "Ann Welder", "Big Crane", "Behind", "| 20");
		assertTrue(html, html.contains("Subproject: Roof"));
		assertRow(html, "Lay Tiles", "Ann Welder");
	}

	@Test
	public void lateTasksListsWhatShouldBeDoneByNow() throws Exception {
		String html = report("Analysis", "Tasks", "Late Tasks");
		assertRow(html, "Raise Walls", "| 0 |", date(walls.getPlannedFinish()), "Roof");
		// row returns null when no row mentions the task, so a finished task must not be listed.
		assertNull(html, row(html, "Dig Foundation"));
	}

	@Test
	public void overallocatedResourcesMarksTheClashingTasks() throws Exception {
		String html = report("Analysis", "Resources", "Overallocated Resources");
		// Clashing tasks are wrapped in red spans and the others in black; a resource with no
		// clash is not listed at all.
		assertTrue(html, html.contains("<h5>Ann Welder</h5>"));
		assertTrue(html, html.contains("<span class=\"red\">Pour Concrete</span>"));
		assertTrue(html, html.contains("<span class=\"red\">Order Permits</span>"));
		assertTrue(html, html.contains("<span class=\"black\">Dig Foundation</span>"));
		assertTrue(html, !html.contains("Big Crane"));
	}

	@Test
	public void resourceAllocationDrawsAChart() throws Exception {
		String html = report("Analysis", "Resources", "Resource Allocation");
		assertTrue(html, html.contains("Build &amp; Co"));
		assertChart(html);
	}

	@Test
	public void workAssignmentDrawsAChartPerPerson() throws Exception {
		String html = report("Analysis", "Resources", "Work Assignment");
		assertTrue(html, html.contains("Work Allocation Graph for Ann Welder"));
		assertTrue(html, !html.contains("Big Crane"));
		assertChart(html);
	}

	private static void assertChart(String html) throws Exception {
		// Takes the first src attribute ending in .png and uses its value directly as a file path;
		// for example, src="a.png" reads the file a.png from the working directory.
		Matcher m = Pattern.compile("src=\"([^\"]+\\.png)\"").matcher(html);
		assertTrue(html, m.find());
		BufferedImage chart = ImageIO.read(new File(m.group(1)));
		assertNotNull(m.group(1), chart);
		// A null image means the file is not a readable image.
		assertTrue(chart.getWidth() >= 400);
	}

	@Test
	public void resourceAllocationRefusesWhenNobodyIsAllocated() throws Exception {
		// With Ann at 0% on every task, the analysis must refuse; the finally block restores 100%
		// even when an assertion fails, and the last line checks the chart works again.
		setAllocations(0);
		try {
			// Snapshots the existing files, so that any file that appears later must not be an
			// HTML page.
			Set<String> before = files();
			GuiFixture.menu("Analysis", "Resources", "Resource Allocation");
			Window w = GuiFixture.window("Contributors have not been allocated.");
			GuiFixture.click(w, "OK");
			GuiFixture.waitFor(() -> !w.isShowing());
			for (String n : files()) {
				assertTrue(n, before.contains(n) || !n.endsWith(".html"));
			}
		} finally {
			setAllocations(100);
		}
		assertChart(report("Analysis", "Resources", "Resource Allocation"));
	}

	private static void setAllocations(final int percent) throws Exception {
		GuiFixture.onEdt(() -> {
			for (Task t : new Task[] {dig, pour, permits, tiles}) {
				// Each of these four tasks must carry an assignment for Ann; otherwise
				// setAllocation would be called on null.
				t.getAssignmentWithResourceId(ann.getId()).setAllocation(percent);
			}
		});
	}

	@Test
	public void analysisScopeChoosesTheLevelsAnAnalysisCovers() throws Exception {
		try {
			// Inside the Roof subproject, the default scope From Here Down is checked and covers
			// only that level and below.
			enter(roof);
			assertNotNull(GuiFixture.menuItem("Analysis", "Calculate From Here Down").getIcon());
			String html = report("Analysis", "Tasks", "Task Status");
			assertRow(html, "Lay Tiles", "Ann Welder");
			assertNull(html, row(html, "Dig Foundation"));

			scope("Calculate Whole Project");
			html = report("Analysis", "Tasks", "Task Status");
			assertRow(html, "Dig Foundation");
			assertRow(html, "Lay Tiles");
			leave();

			// Choosing the checked item a second time must keep its check mark.
			scope("Calculate Just This Level");
			scope("Calculate Just This Level");
			html = report("Analysis", "Tasks", "Task Status");
			assertRow(html, "Roof");
			assertNull(html, row(html, "Lay Tiles"));
		} finally {
			// Leaves the subproject only if the test is still inside one, then restores the
			// default scope.
			if (Gui.getLevel() > 0) {
				leave();
			}
			scope("Calculate From Here Down");
		}
	}

	/** Chooses a scope item and waits for its check mark, the only one of the three. */
	private static void scope(final String label) throws Exception {
		// Waits for the chosen item's icon, then asserts that exactly that one of the three scope
		// items carries an icon.
		GuiFixture.menu("Analysis", label);
		GuiFixture.waitFor(() -> GuiFixture.menuItem("Analysis", label).getIcon() != null);
		for (String other : new String[] {"Calculate Whole Project", "Calculate From Here Down", "Calculate Just This Level"}) {
			JMenuItem item = GuiFixture.menuItem("Analysis", other);
			assertEquals(other, other.equals(label), item.getIcon() != null);
		}
	}
}

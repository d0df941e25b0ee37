/*
 * Checks each Reports menu report against one project built once by ReportProject.build. Its
 * static import supplies the tasks dig, pour, walls, roof, permits and tiles, along with report,
 * row, nextRow, assertRow, date, files, page, enter and leave. A test picks a menu path, receives
 * the report's HTML and compares rows with values read from the tasks, so expected dates and costs
 * follow the project rather than fixed numbers. The custom report tests drive the Customize
 * Reports dialog and take a files() snapshot just before OK or Cancel. The scope test changes a
 * setting every report uses and restores it in finally.
 */
package com.velranex.projectmgmt.gui.reports;

import static com.velranex.projectmgmt.gui.reports.ReportProject.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.text.DateFormat;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.ReportsManager;
import com.velranex.projectmgmt.util.ProjectDate;

/** Reports menu: each report, each page as the browser gets it. */
public class ReportJobsTest {

	@BeforeClass
	public static void project() throws Exception {
		// The project is built once for the class, and every test reads the same tasks.
		ReportProject.build();
	}

	@Test
	public void projectReportSumsUpTheWholeProject() throws Exception {
		String html = report("Reports", "Project Report");
		DateFormat medium = ProjectDate.getMediumDateFormat();
		assertTrue(html, html.contains("Project: <b>Build &amp; Co</b>"));
		assertRow(html, "Start", medium.format(dig.getPlannedStart()));
		// The expected cost is the sum of five tasks' expected costs, rounded by
		// ReportsManager.roundFloat and prefixed with "$".
		float planned = dig.getExpectedCost() + pour.getExpectedCost() + walls.getExpectedCost()
				+ roof.getExpectedCost() + permits.getExpectedCost();
		assertRow(html, "Cost", "$" + ReportsManager.roundFloat(planned));
		// In progress | Not started | Completed | Late | Total: six tasks, the one in Roof too
		String[] tasks = nextRow(html, "In progress").split(" \\| ");
		// Splitting on " | " gives the cells in the header's order, so index 2 is Completed, here
		// 1. Index 4, the total, keeps its trailing bar, "6 |".
		assertEquals("1", tasks[2]);
		assertEquals("6 |", tasks[4]);
		// People | Material | Equipment | Total
		assertEquals("1 | 0 | 1 | 2 |", nextRow(html, "People"));
	}

	@Test
	public void projectCostReportListsTheCostsOfEveryTask() throws Exception {
		String html = report("Reports", "Project Cost Report");
		// Dig's fixed "$1,500.00" appears next to its rounded expected cost.
		assertRow(html, "Dig Foundation", "Ann Welder", date(dig.getPlannedStart()), "$1,500.00",
				"$" + ReportsManager.roundFloat(dig.getExpectedCost()));
		assertRow(html, "Pour Concrete", "Ann Welder", "Big Crane", "$" + ReportsManager.roundFloat(pour.getExpectedCost()));
		assertTrue(html, html.contains("Subproject: Roof"));
		assertRow(html, "Lay Tiles", "Ann Welder", date(tiles.getPlannedStart()));
	}

	@Test
	public void tasksReportListsEveryTaskOfEveryLevel() throws Exception {
		String html = report("Reports", "Tasks", "Tasks Report");
		assertRow(html, "Pour Concrete", "| 20 |", date(pour.getPlannedStart()), date(pour.getPlannedFinish()), "6.00", "Red");
		assertRow(html, "Order Permits", date(permits.getPlannedStart()), "2.00");
		assertRow(html, "Lay Tiles", "2.00");
	}

	@Test
	public void criticalPathReportListsTheLongestChainOnly() throws Exception {
		String html = report("Reports", "Tasks", "Critical Path Report");
		assertRow(html, "Dig Foundation", date(dig.getPlannedStart()));
		assertRow(html, "Pour Concrete", "Red");
		assertRow(html, "Raise Walls", date(walls.getPlannedFinish()));
		// Order Permits, which is off the longest chain, has no row.
		assertNull(html, row(html, "Order Permits"));
	}

	@Test
	public void deadlinesReportNamesTheTaskThatDelaysADeadline() throws Exception {
		String html = report("Reports", "Tasks", "Deadlines Report");
		// The Raise Walls row is marked X and names Pour Concrete as the task delaying it, while
		// Dig, with no deadline, has no row.
		assertRow(html, "Raise Walls", "| X |", "Pour Concrete");
		assertNull(html, row(html, "Dig Foundation"));
		assertTrue(html, html.contains("Tasks with deadlines: 1"));
	}

	@Test
	public void redTasksReportListsTheRedTasks() throws Exception {
		String html = report("Reports", "Tasks", "Red Tasks Report");
		assertRow(html, "Pour Concrete", "Red", "| 20");
		assertNull(html, row(html, "Dig Foundation"));
		assertTrue(html, html.contains("Red tasks: 1"));
	}

	@Test
	public void resourceReportListsThePool() throws Exception {
		String html = report("Reports", "Resource Report");
		assertRow(html, "Ann Welder", "People", "$40.0");
		assertRow(html, "Big Crane", "Equipment", "$100.0");
	}

	@Test
	public void customTaskReportShowsTheChosenColumnsInTheChosenOrder() throws Exception {
		final Window w = openCustomize();
		for (String box : new String[] {"Contributors", "Planned Cost"}) {
			GuiFixture.click(w, box);
		}
		// Once both boxes are ticked, the sort combo holds two items, and Planned Cost is chosen
		// from them.
		GuiFixture.waitFor(() -> GuiFixture.find(w, JComboBox.class).getItemCount() == 2);
		GuiFixture.onEdt(() -> GuiFixture.find(w, JComboBox.class).setSelectedItem("Planned Cost"));
		// The file set is read just before OK, so the set passed to page predates the new report.
		Set<String> before = files();
		GuiFixture.click(w, "OK");
		String html = page(before);
		assertFalse(w.isShowing());
		assertTrue(html, html.contains("<th> Planned Cost</th>") && !html.contains("<th>Risk</th>"));
		assertRow(html, "Pour Concrete", "Ann Welder", "Big Crane", "$" + ReportsManager.roundFloat(pour.getExpectedCost()));
		// ascending by planned cost: the walls (nothing) before the concrete before the foundation
		assertTrue(html, html.indexOf(">Raise Walls<") < html.indexOf(">Pour Concrete<"));
		assertTrue(html, html.indexOf(">Pour Concrete<") < html.indexOf(">Dig Foundation<"));
	}

	@Test
	public void customResourceReportAndCancel() throws Exception {
		final Window w = openCustomize();
		// The second tab holds the boxes, Type and Std. Rate among them, that shape the resource
		// report.
		GuiFixture.onEdt(() -> GuiFixture.find(w, JTabbedPane.class).setSelectedIndex(1));
		for (String box : new String[] {"Type", "Std. Rate"}) {
			GuiFixture.click(w, box);
		}
		Set<String> before = files();
		GuiFixture.click(w, "OK");
		String html = page(before);
		assertRow(html, "Ann Welder", "Dig Foundation", "Lay Tiles", "People", "$40.0");
		assertRow(html, "Big Crane", "Pour Concrete", "Equipment", "$100.0");

		final Window again = openCustomize();
		before = files();
		GuiFixture.click(again, "Cancel");
		GuiFixture.waitFor(() -> !again.isShowing());
		// Cancel must write no file, so the set of files is unchanged.
		assertEquals(before, files());
	}

	@Test
	public void customTaskReportOpensAgainWithAnActualCostSort() throws Exception {
		// The sort choice in CustomTaskReports.sortItem outlives the dialog, so it is saved here
		// and put back at the end.
		final String sortedBy = CustomTaskReports.sortItem;
		final Window w = openCustomize();
		final JComboBox sort = GuiFixture.find(w, JComboBox.class);
		GuiFixture.click(w, "Actual Cost");
		// Ticking Actual Cost adds it to the sort combo.
		GuiFixture.waitFor(() -> ((DefaultComboBoxModel) sort.getModel()).getIndexOf("Actual Cost") >= 0);
		GuiFixture.onEdt(() -> sort.setSelectedItem("Actual Cost"));
		GuiFixture.click(w, "Cancel");
		GuiFixture.waitFor(() -> !w.isShowing());

		final Window again = openCustomize();
		final JComboBox sortAgain = GuiFixture.find(again, JComboBox.class);
		// Although the dialog was cancelled, it reopens with Actual Cost still selected.
		assertEquals("Actual Cost", sortAgain.getSelectedItem());
		GuiFixture.click(again, "Actual Cost");
		// Unticking the box removes Actual Cost from the combo again.
		GuiFixture.waitFor(() -> ((DefaultComboBoxModel) sortAgain.getModel()).getIndexOf("Actual Cost") < 0);
		GuiFixture.onEdt(() -> sortAgain.setSelectedItem(sortedBy));
		GuiFixture.click(again, "Cancel");
		GuiFixture.waitFor(() -> !again.isShowing());
	}

	private static Window openCustomize() throws Exception {
		GuiFixture.menu("Reports", "Custom Reports...");
		return GuiFixture.window("Customize Reports");
	}

	@Test
	public void reportScopeChoosesTheLevelsAReportCovers() throws Exception {
		try {
			// inside Roof: "From Here Down", the scope a new user starts with, covers Roof only
			enter(roof);
			// The icon on the menu item is its check mark.
			assertNotNull(GuiFixture.menuItem("Reports", "Report From Here Down").getIcon());
			String html = report("Reports", "Tasks", "Tasks Report");
			assertRow(html, "Lay Tiles", date(tiles.getPlannedStart()));
			assertNull(html, row(html, "Dig Foundation"));
			html = report("Reports", "Tasks", "Deadlines Report");
			// Roof's level has no deadline, so the Deadlines report says so instead of listing
			// rows.
			assertTrue(html, html.contains("No task of this level has a deadline."));

			scope("Report Whole Project");
			html = report("Reports", "Tasks", "Tasks Report");
			assertRow(html, "Dig Foundation");
			assertRow(html, "Lay Tiles");
			leave();

			// Chosen twice, the item must still be the only one marked.
			scope("Report Just This Level");
			scope("Report Just This Level");
			html = report("Reports", "Tasks", "Tasks Report");
			// Just This Level shows Roof as one row without its Lay Tiles.
			assertRow(html, "Roof");
			assertNull(html, row(html, "Lay Tiles"));
		} finally {
			// The finally block returns to the top level and restores From Here Down, so later
			// tests start from the same scope.
			if (Gui.getLevel() > 0) {
				leave();
			}
			scope("Report From Here Down");
		}
	}

	/** Chooses a scope item and waits for its check mark, the only one of the three. */
	private static void scope(final String label) throws Exception {
		GuiFixture.menu("Reports", label);
		GuiFixture.waitFor(() -> GuiFixture.menuItem("Reports", label).getIcon() != null);
		for (String other : new String[] {"Report Whole Project", "Report From Here Down", "Report Just This Level"}) {
			JMenuItem item = GuiFixture.menuItem("Reports", other);
			// The item's label serves as the failure message, and an item must have an icon
			// exactly when it is the chosen one.
			assertEquals(other, other.equals(label), item.getIcon() != null);
		}
	}
}

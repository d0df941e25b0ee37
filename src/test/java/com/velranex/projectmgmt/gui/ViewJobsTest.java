/*
 * Exercises the View menu: showing and hiding the two toolbars with the choice checked in the
 * stored config, switching the main tabs, zooming the PERT canvas, arranging tasks, and a resource
 * chart that follows pool edits. Tasks are made by mouse gestures from ViewsAreaSteps, and the
 * tests then wait on GuiFixture for the GUI to react. The tests share one GUI and project, so
 * tasks and resources made by one test stay for the others.
 */
package com.velranex.projectmgmt.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.pert.PertToolBar;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ConfigUtils;

/** View menu: toolbars, switching views, zoom, arranging tasks. */
public class ViewJobsTest {

	/**
	 * Runs once before any test in the class.
	 */
	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
	}

	/**
	 * Fetches the main tabbed pane anew on each call.
	 */
	private static JTabbedPane tabs() {
		return Gui.getTabComponent().getTabbedPane();
	}

	/**
	 * Polls until the selected tab is this exact component; the comparison is by identity.
	 */
	private static void waitForTab(final Component c) throws Exception {
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tabs().getSelectedComponent() == c;
			}
		});
	}

	@Test
	public void toolbarIsHiddenAndShownAndTheChoiceIsKept() throws Exception {
		// Each menu choice flips the toolbar's visibility; the config is read back from storage
		// after each flip, so the choice is known to be stored. Two flips leave the bar shown.
		final Component bar = Gui.getConsoleFrame().getToolBar();
		assertTrue(bar.isVisible());
		GuiFixture.menu("View", "Toolbar");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !bar.isVisible();
			}
		});
		assertFalse(ConfigUtils.readConfig().isShowMainToolbar());
		GuiFixture.menu("View", "Toolbar");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bar.isVisible();
			}
		});
		assertTrue(ConfigUtils.readConfig().isShowMainToolbar());
	}

	@Test
	public void pertToolbarIsHiddenAndShownAndTheChoiceIsKept() throws Exception {
		// The PERT toolbar lives inside the PERT canvas container, not in the main frame.
		final PertToolBar bar = GuiFixture.find(Gui.getPertCanvas().getContainer(), PertToolBar.class);
		assertTrue(bar.isVisible());
		GuiFixture.menu("View", "PERT Toolbar");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !bar.isVisible();
			}
		});
		assertFalse(ConfigUtils.readConfig().isShowPertToolbar());
		GuiFixture.menu("View", "PERT Toolbar");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bar.isVisible();
			}
		});
		assertTrue(ConfigUtils.readConfig().isShowPertToolbar());
	}

	@Test
	public void viewMenuSwitchesBetweenGanttPertAndResourceChart() throws Exception {
		GuiFixture.menu("View", "Gantt Chart");
		waitForTab(Gui.getGanttCanvas());
		GuiFixture.menu("View", "Resource Chart");
		// The resource chart has no getter, so its tab is found by RESOURCE_INDEX and its title is
		// checked as well.
		waitForTab(tabs().getComponentAt(GuiTabComponent.RESOURCE_INDEX));
		assertEquals("Resource Chart", tabs().getTitleAt(tabs().getSelectedIndex()));
		GuiFixture.menu("View", "PERT Chart");
		waitForTab(Gui.getPertCanvas().getContainer());
	}

	/** The calendar, by its tab and by View > Calendar. */
	@Test
	public void calendarTabAndItemShowTheCalendar() throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Selecting the tab directly stands in for clicking it.
				tabs().setSelectedIndex(GuiTabComponent.CALENDAR_INDEX);
			}
		});
		waitForTab(CalendarFrame.getInstance());
		GuiFixture.menu("View", "PERT Chart");
		waitForTab(Gui.getPertCanvas().getContainer());
		GuiFixture.menu("View", "Calendar");
		waitForTab(CalendarFrame.getInstance());
		GuiFixture.menu("View", "PERT Chart");
		waitForTab(Gui.getPertCanvas().getContainer());
	}

	@Test
	public void zoomScalesThePertCanvasAndMarksTheLevel() throws Exception {
		// The task is placed far from the origin so that the full-size canvas is wider than the
		// whole-project view.
		final Task t = ViewsAreaSteps.newTask("Zoomed", 2400, 1600);
		final Dimension full = Gui.getPertCanvas().getPreferredSize();
		GuiFixture.menu("View", "Zoom", "200% (view only)");
		// At 200% the canvas is view only, so the wait ends once the task's text area is disabled.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !t.getPertTask().geetTextArea().isEnabled();
			}
		});
		// The preferred width must double exactly at 200%.
		assertEquals(full.width * 2, Gui.getPertCanvas().getPreferredSize().width);
		// The level in use is marked by an icon, and the other levels have none.
		assertNotNull(GuiFixture.menuItem("View", "Zoom", "200% (view only)").getIcon());
		assertEquals(null, GuiFixture.menuItem("View", "Zoom", "100%").getIcon());

		GuiFixture.menu("View", "Zoom", "View Entire Project (view only)");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GuiFixture.menuItem("View", "Zoom", "View Entire Project (view only)").getIcon() != null;
			}
		});
		Dimension fit = Gui.getPertCanvas().getPreferredSize();
		assertTrue(fit.width < full.width);

		// a double click on the zoomed canvas goes back to 100 %
		ViewsAreaSteps.click(Gui.getPertCanvas(), new java.awt.Point(20, 20), 2, java.awt.event.MouseEvent.BUTTON1);
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return t.getPertTask().geetTextArea().isEnabled();
			}
		});
		assertNotNull(GuiFixture.menuItem("View", "Zoom", "100%").getIcon());
		// choosing the level in use keeps its mark
		GuiFixture.menu("View", "Zoom", "100%");
		// An empty task on the event thread lets the menu action finish before the icon is
		// checked.
		GuiFixture.onEdt(new Runnable() {
			public void run() {
			}
		});
		assertNotNull(GuiFixture.menuItem("View", "Zoom", "100%").getIcon());
	}

	@Test
	public void arrangeTasksMovesASuccessorRightOfItsPredecessor() throws Exception {
		// The successor is dropped at an offset of 80 from its predecessor, left of its right
		// edge; Arrange Tasks must move it past that edge. The edge is measured before arranging.
		Task a = ViewsAreaSteps.newTask("First", 100, 400);
		Task b = ViewsAreaSteps.dragNewSuccessor(a, "Second", 80, 250);
		assertTrue(a.getSuccessors().contains(b));
		Rectangle ab = a.getPertTask().getBounds();
		assertTrue(b.getPertTask().getBounds().x < ab.x + ab.width);
		GuiFixture.menu("View", "Arrange Tasks");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return b.getPertTask().getBounds().x > ab.x + ab.width;
			}
		});
		// The moved task must still be the first successor of its predecessor after arranging.
		assertSame(b, a.getSuccessors().get(0));
	}

	@Test
	public void resourceChartShowsResourceLoadAndFollowsPoolEdits() throws Exception {
		Task design = ViewsAreaSteps.newTask("Design", 600, 100);
		// The resource and its 100% assignment are added directly to the model, with no dialog.
		Resource ann = new Resource("Ann");
		ResourceHandler.addResource(ann);
		Assignment a = new Assignment();
		a.setResource(ann);
		a.setAllocation(100);
		design.addAssignment(a);

		GuiFixture.menu("View", "Resource Chart");
		waitForTab(tabs().getComponentAt(GuiTabComponent.RESOURCE_INDEX));
		// The sheet is captured before the rename, and the wait below checks that this same sheet
		// is updated.
		final DjtSheet sheet = ResourceCanvas.getCurrentResourceSheet();
		DjtDiagram d = sheet.getDiagram("Ann");
		assertNotNull(d);
		// The first child diagram is the task's bar; its first entry must start on the task's
		// planned day.
		DjtDiagram bar = (DjtDiagram) d.getChildren()[0];
		assertEquals("Design", bar.getDisplayName());
		Calendar start = bar.getEntries()[0].getStartTime();
		Calendar planned = Calendar.getInstance();
		planned.setTime(design.getPlannedStart());
		// Only the day of the year is compared, not the year.
		assertEquals(planned.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));

		// rename the resource in Tools > Resources while the chart is shown
		GuiFixture.menu("Tools", "Resources...");
		Window pool = GuiFixture.window("Resource Pool Manager");
		final JList list = GuiFixture.find(pool, JList.class);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The loop does not stop at the first match, so the last entry containing "Ann" is
				// selected.
				for (int i = 0; i < list.getModel().getSize(); i++) {
					if (list.getModel().getElementAt(i).toString().contains("Ann")) {
						list.setSelectedIndex(i);
					}
				}
			}
		});
		GuiFixture.click(pool, "Edit");
		// The name field is recognised by its current text and then renamed to "Anna".
		for (final JTextField f : GuiFixture.all(pool, JTextField.class)) {
			if ("Ann".equals(f.getText())) {
				GuiFixture.onEdt(new Runnable() {
					public void run() {
						f.setText("Anna");
					}
				});
			}
		}
		GuiFixture.click(pool, "Save");
		GuiFixture.click(pool, "Close");
		// After Save and Close, the chart gets a row for "Anna", and the row for "Ann" must be
		// gone.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sheet.getDiagram("Anna") != null;
			}
		});
		assertEquals(null, sheet.getDiagram("Ann"));
		// Leaves the PERT tab selected when the test ends.
		GuiFixture.menu("View", "PERT Chart");
	}
}

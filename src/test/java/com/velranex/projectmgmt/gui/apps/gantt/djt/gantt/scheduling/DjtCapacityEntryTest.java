/*
 * Checks a resource diagram's scale as its capacity entries and its own capacity change. It then
 * runs the demo's Schedule menu item and watches the status label's text property to prove that
 * each change to it happens on the event thread. The second test finds the item by walking the
 * frame's menu bar and clicks it on the event thread. It then waits until the last diagram has
 * entries and the status reads OK.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.gui.apps.gantt.djt.demo.Demo;
import com.velranex.projectmgmt.gui.apps.gantt.djt.demo.Gantt;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;

/**
 * The resource sheet's capacity profile: a capacity entry keeps the shares
 * of its details when its capacity is changed, and a resource diagram's row
 * stands for 125% of its capacity or the largest capacity used.
 */
public class DjtCapacityEntryTest {

	@Test
	public void capacityProfileOfAResource() {
		DjtResourceDiagram resource = new DjtResourceDiagram("Resource #0");
		DjtCapacityEntry first = new DjtCapacityEntry(0, 5, 60.0f);
		// The three details add up to the entry's 60, as a half, a third and a sixth of it.
		first.setDetails(new float[] { 30.0f, 20.0f, 10.0f }, new Color[] { Color.red, Color.green, Color.blue });
		DjtCapacityEntry second = new DjtCapacityEntry(6, 9, 110.0f);
		resource.setEntries(new DjtCapacityEntry[] { first, second });

		// 125 exceeds the largest capacity used, 110, so the scale stays at 125.
		assertEquals(125.0f, resource.getScale(), 0.001f);

		// Tripling 60 to 180 triples each detail, turning 30, 20 and 10 into 90, 60 and 30. 180 is
		// now the largest value, so it becomes the scale.
		first.setCapacity(180);
		float[] details = first.getDetails();
		assertEquals(90.0f, details[0], 0.001f);
		assertEquals(60.0f, details[1], 0.001f);
		assertEquals(30.0f, details[2], 0.001f);
		assertEquals(180.0f, resource.getScale(), 0.001f);

		resource.setCapacity(200.0f);
		// 125% of 200 is 250, which is more than the 180 in use.
		assertEquals(250.0f, resource.getScale(), 0.001f);
	}

	/** The demo's Resource Menu > Schedule fills every resource's profile and its status line on the event thread. */
	@Test
	public void demoScheduleUpdatesTheChartOnTheEventThread() throws Exception {
		Demo.main(new String[0]);
		final JFrame frame = (JFrame) GuiFixture.window("Gantt Chart Demo");
		final DjtGanttChart gantt = Gantt.getGanttChart();
		final JLabel status = gantt.getStatusLine().getStatusLabel();
		final List<String> offEdt = new Vector<String>();
		GuiFixture.onEdt(() -> {
			status.addPropertyChangeListener("text", e -> {
				if (!SwingUtilities.isEventDispatchThread()) {
					offEdt.add((String) e.getNewValue());
				}
			});
			gantt.getTabbedPane().setSelectedIndex(1);
		});
		GuiFixture.onEdt(() -> {
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				JMenu m = frame.getJMenuBar().getMenu(i);
				// The menu's name is part of the loop test, so other menus are skipped without an
				// inner if.
				for (int j = 0; "Resource Menu".equals(m.getText()) && j < m.getItemCount(); j++) {
					if ("Schedule".equals(m.getItem(j).getText())) {
						m.getItem(j).doClick(0);
					}
				}
			}
		});
		final DjtDiagram[] d = gantt.getSheet().getDiagrams();
		GuiFixture.waitFor(() -> d[d.length - 1].getEntries() != null && "OK".equals(status.getText().trim()));
		assertEquals("status changes off the event thread", 0, offEdt.size());
	}
}

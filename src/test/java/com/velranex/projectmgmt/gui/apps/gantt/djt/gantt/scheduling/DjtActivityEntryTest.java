/*
 * Starts the Gantt demo, opens every table row, and paints the diagram panel so that the bounds of
 * the Testing bar are known. It then sends the panel a mouse move and a mouse exit just inside the
 * bar's left edge. It checks that the cursor turns to a hand and that the bar's label is unchanged
 * afterwards. Every component access runs on the event thread through GuiFixture.onEdt.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.gui.apps.gantt.djt.demo.Demo;
import com.velranex.projectmgmt.gui.apps.gantt.djt.demo.Gantt;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;

/** The percentage handle of the demo's task bars. */
public class DjtActivityEntryTest {

	/** Pointing at the percentage handle and leaving without pressing keeps the bar's label. */
	@Test
	public void leavingThePercentageHandleKeepsTheLabel() throws Exception {
		Demo.main(new String[0]);
		GuiFixture.window("Gantt Chart Demo");
		final DjtSheet sheet = Gantt.getGanttChart().getSheet();
		final DjtDiagramPanel panel = sheet.getDiagramPanel();
		// One-element arrays carry values out of the lambda, which can only capture final
		// variables.
		final DjtDiagramEntry[] testing = new DjtDiagramEntry[1];
		final Rectangle[] bar = new Rectangle[1];
		GuiFixture.onEdt(() -> {
			// Opens every row, nested ones included, so that the Testing row has a bar to find.
			for (DjtTableEntry e : sheet.getTable().getEntries()) {
				sheet.getTable().openRecursively(e);
			}
			testing[0] = sheet.getDiagram("Testing").getEntry();
			// the panel learns where the bar and its handle are as it paints
			panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
			bar[0] = testing[0].getBounds();
		});
		// The point is one pixel inside the bar's left edge at half its height, where the handle
		// is picked up.
		mouse(panel, MouseEvent.MOUSE_MOVED, bar[0].x + 1, bar[0].y + bar[0].height / 2);
		assertEquals(Cursor.HAND_CURSOR, panel.getCursor().getType());
		mouse(panel, MouseEvent.MOUSE_EXITED, bar[0].x + 1, bar[0].y + bar[0].height / 2);
		assertEquals("<-Hyperlink (double click!)", testing[0].getLabel());
	}

	/**
	 * Builds an event with no modifiers and a click count of zero, and dispatches it straight to
	 * the component on the event thread.
	 */
	static void mouse(final Component c, final int id, final int x, final int y) throws Exception {
		GuiFixture.onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 0, false)));
	}
}

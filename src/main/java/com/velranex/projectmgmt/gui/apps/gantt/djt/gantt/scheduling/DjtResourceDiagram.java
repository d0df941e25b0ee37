package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Diagram of a resource: its capacity entries show how much of the
 * resource is used over time; a line marks the capacity the resource has
 * (100% unless set otherwise). The row's height stands for the larger of
 * 125% of the resource's capacity and the largest capacity used, so the
 * capacity line stays below the top of the row and overloads show above it.
 *
 * @see DjtCapacityEntry
 */
public class DjtResourceDiagram extends DjtDiagram {

	/** the capacity of the resource in percent. */
	private float capacity = 100.0f;

	/** color of the capacity line. */
	private static final Color capacityColor = new Color(200, 0, 0);

	public DjtResourceDiagram(String name) {
		super(name);
	}

	/**
	 * Sets the capacity of the resource in percent.
	 */
	public void setCapacity(float capacity) {
		if (this.capacity != capacity) {
			this.capacity = capacity;
			repaint();
		}
	}

	float getCapacity() {
		return capacity;
	}

	/**
	 * The capacity shown by the full height of the row: 125% of the
	 * resource's capacity or the largest capacity used by an entry,
	 * whichever is larger.
	 */
	float getScale() {
		// The scale is 25 percent above the resource's capacity, raised to the largest used
		// capacity. For example, capacity 100 with a largest entry of 110 gives 125; with an entry
		// of 150 it gives 150.
		float scale = capacity * 1.25f;
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i] instanceof DjtCapacityEntry) {
					scale = Math.max(scale, ((DjtCapacityEntry) entries[i]).getCapacity());
				}
			}
		}
		return scale;
	}

	public void paint(Graphics g, int x, int y, int w, int h, long startUnit, long endUnit) {
		super.paint(g, x, y, w, h, startUnit, endUnit);
		// No line is drawn without a time line or for a capacity of 0 or less.
		if (timeLine != null && capacity > 0.0f) {
			int rowHeight = Math.max(1, h - 3);
			// Both the line and the entries use the same scale, so the line meets an entry's bar
			// at the height where its used capacity equals the resource's capacity.
			int ly = y + h - 2 - DjtCapacityEntry.toHeight(capacity, getScale(), rowHeight);
			g.setColor(capacityColor);
			g.drawLine(x, ly, x + w, ly);
		}
	}
}

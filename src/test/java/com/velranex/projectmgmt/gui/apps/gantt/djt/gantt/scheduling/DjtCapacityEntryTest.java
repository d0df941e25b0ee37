package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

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
		first.setDetails(new float[] { 30.0f, 20.0f, 10.0f }, new Color[] { Color.red, Color.green, Color.blue });
		DjtCapacityEntry second = new DjtCapacityEntry(6, 9, 110.0f);
		resource.setEntries(new DjtCapacityEntry[] { first, second });

		// The largest capacity used, 110, is below the 125 that comes from the diagram's own
		// capacity, so 125 is the scale.
		assertEquals(125.0f, resource.getScale(), 0.001f);

		// The details keep their shares of 30:20:10 out of 60, that is 1/2, 1/3 and 1/6; at 180
		// they become 90, 60 and 30.
		first.setCapacity(180);
		float[] details = first.getDetails();
		assertEquals(90.0f, details[0], 0.001f);
		assertEquals(60.0f, details[1], 0.001f);
		assertEquals(30.0f, details[2], 0.001f);
		// The largest capacity used, 180, now exceeds 125 and sets the scale.
		assertEquals(180.0f, resource.getScale(), 0.001f);

		resource.setCapacity(200.0f);
		// 125 % of 200 is 250, which is above 180.
		assertEquals(250.0f, resource.getScale(), 0.001f);
	}
}

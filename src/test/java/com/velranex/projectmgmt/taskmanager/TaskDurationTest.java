package com.velranex.projectmgmt.taskmanager;

import java.security.InvalidParameterException;

import junit.framework.TestCase;

public class TaskDurationTest extends TestCase {

	/** Text that is not a number is refused, and the duration keeps its days. */
	public void testTextThatIsNoNumberKeepsTheDuration() {
		TaskDuration duration = new TaskDuration(null, 3f);
		try {
			duration.setDuration("three days");
			fail("the text was taken");
		} catch (InvalidParameterException e) {
		}
		assertEquals(3f, duration.getDays(), 0);
	}
}

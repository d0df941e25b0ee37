/*
 * JUnit 3 suite that collects the CriticalPathTest and TaskManagerTest suites into one runnable
 * test.
 */
package com.velranex.projectmgmt.taskmanager;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite(
			"Test for com.velranex.projectmgmt.taskmanager");
		//$JUnit-BEGIN$
		suite.addTest(CriticalPathTest.suite());
		suite.addTest(TaskManagerTest.suite());
		//$JUnit-END$
		return suite;
	}
}

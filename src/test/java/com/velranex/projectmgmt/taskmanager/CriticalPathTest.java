/*
 * JUnit 3 test case for CriticalPath. Its suite() registers only testSetGraphTime, which prints a
 * line, so running AllTests executes just that one method here.
 */
package com.velranex.projectmgmt.taskmanager;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class CriticalPathTest
	extends TestCase {

	public CriticalPathTest(String arg0) {
		super(arg0);
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testAddSorted() {
	}

	public void testGetLatestPlannedFinish() {
	}

	public void testSetLatestPlannedFinish() {
	}

	public void testCalcLongestPath() {
	}

	public void testCalcShortestPath() {
	}

	public void testGetGraphTime() { 
	}

	public void testSetGraphTime() {
		System.out.println("Inside test case");
	}

	public static Test suite() {
		TestSuite suite = new TestSuite();
		// Only methods added here run through suite(); the other test methods are not included.
		suite.addTest(new CriticalPathTest("testSetGraphTime"));
		return suite;
	}

}

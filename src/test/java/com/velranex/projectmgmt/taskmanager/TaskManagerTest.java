/*
 * JUnit 3 test case for the task manager. The static suite method builds its suite by hand, so a
 * runner that calls it runs only the tests named there. Each test instance is created through the
 * name-taking constructor.
 */
package com.velranex.projectmgmt.taskmanager;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Main tester class for the TaskManager class.
 */
public class TaskManagerTest extends TestCase
{
	/**
	 * Suite gathers all the tests together and returns them as test
	 */
	public static Test suite()
	{
		// The no-argument TestSuite starts empty, so only tests added below are included.
		TestSuite suite = new TestSuite();
		// The string must exactly match a public method name, because TestCase finds the method by
		// reflection; a misspelled name fails only at run time.
		suite.addTest(new TaskManagerTest("testAdd"));

		return(suite);
	}

	/**
	 * Main Constructor, used to reflectively run the tests
	 */
	public TaskManagerTest(String arg0)
	{
		// TestCase keeps this name and invokes the method it names.
		super(arg0);
	}

	/**
	 * JUnit calls setUp before and tearDown after every test method.
	 */
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception{
		super.tearDown();
	}

	public void testTaskManager()
	{
	}

	public void testTaskManagerProject()
	{
	}



	public void testAdd()
	{
		// JUnit counts this test as passed when it returns without throwing.
		System.out.println("in test taskAdd");
	}

	public void testAddDependency()
	{
	}

	public void testRemoveDependency()
	{
	}

	public void testCalcLongestPath()
	{
	}

	public void testElementAt()
	{
	}

	public void testFindRoot()
	{
	}

	public void testGetCriticalPath()
	{
	}

	public void testGetEarliestTaskActual()
	{
	}

	public void testGetEarliestTaskPlanned()
	{
	}

	public void testGetLatestTaskActual()
	{
	}

	public void testGetLatestTaskPlanned()
	{
	}

	public void testGetRoot()
	{
	}

	public void testIterator()
	{
	}

	public void testRemoveElement()
	{
	}

	public void testSearchTasksForStringString()
	{
	}

	public void testSearchTasksForStringStringint()
	{
	}

	public void testSetEarliestTaskActual()
	{
	}

	public void testSetEarliestTaskPlanned()
	{
	}

	public void testSetLatestTaskActual()
	{
	}

	public void testSetLatestTaskPlanned()
	{
	}

	public void testSize()
	{
	}

	public void testGetHiddenRoot()
	{
	}

	public void testGetTasks()
	{
	}

	public void testSetHiddenRoot()
	{
	}

	public void testSetTasks()
	{
	}

	public void testGetNextTaskSerialNum()
	{
	}

	public void testGetTaskSerialNum()
	{
	}

	public void testSetTaskSerialNum()
	{
	}
}

/*
 * JUnit tests that build a project through the ProjectManager singleton, save it, load it back
 * under the name with ".spp" added, and check the counts. setUp puts the Gui in headless mode and
 * registers the singleton. Each working test releases the singleton after its assertion, so the
 * next getInstance builds a fresh manager. When suite() is used, only the tests it names run.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ProjectFSImplTest extends TestCase {

	public ProjectFSImplTest(String name) {
		super(name);
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// Headless mode is set before the manager is registered.
		Gui.setHeadLess(true);
		Gui.setProjectManager(ProjectManager.getInstance());
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTest(new ProjectFSImplTest("testAddTask"));
		suite.addTest(new ProjectFSImplTest("testAddResource"));
		suite.addTest(new ProjectFSImplTest("testRemoveTask"));
		suite.addTest(new ProjectFSImplTest("testRemoveTask"));
		return suite;
	}

	/*
	 * Class under test for ProjectCalendar getCalendar()
	 */
	public void testGetCalendar() {
	}

	/*
	 * Class under test for void setCalendar(ProjectCalendar)
	 */
	public void testSetCalendar() {
	}

	/*
	 * Class under test for Hashtable getResource()
	 */
	public void testGetResource() {
	}

	/*
	 * Class under test for void setResource(Hashtable)
	 */
	public void testSetResource() {
	}

	public void testGetTask() {
	}

	public void testSetTask() {
	}

	public void testAddTask() {
		try {
			ProjectManager pm = ProjectManager.getInstance();
			Project project = pm.getProject("testproject");
			project.setTasks(new TaskManager(project));
			// Registering the project as both the headless top-level and current project makes
			// Gui.getProject() below return it; the cast requires getProject to have returned a
			// ProjectFSImpl.
			Gui.setHeadlessTopLevelProject((ProjectFSImpl) project);
			Gui.setHeadlessProject(project);

			// Tasks are created through the task manager set just above and then added to the
			// project.
			project.addTask(Gui.getProject().getTaskManager().createTask("task1"));			
			project.addTask(Gui.getProject().getTaskManager().createTask("task2"));
			// createNewFile makes an empty "testproject" file in the working directory only if
			// none exists yet.
			new File("testproject").createNewFile();

			System.out.println("Before Save project : " + project);
			pm.saveProject(project);

			// Reloads under the extended name, so the assertion checks what was read back rather
			// than the in-memory object.
			project = pm.getProject("testproject.spp");
			System.out.println("After Load project : " + project);
			ArrayList<Task> taskV = new ArrayList<Task>();
			project.collectAllTasks(taskV);
			assertEquals("Project has 2 tasks", taskV.size(), 2);
			ProjectManager.releaseInstance();
		} catch (Exception e) {
			// Any exception, including from save or load, becomes a test failure carrying its
			// message.
			fail(e.toString());
		}
	}

	public void testRemoveTask() {
	}

	public void testAddResource() {
		try {
			ProjectManager pm = ProjectManager.getInstance();
			Project project = pm.getProject("testproject");
			// A fresh table means only the two resources added below are present before saving.
			project.setResource(new Hashtable());

			Resource resource1 = new Resource();
			resource1.setName("resource1");
			Resource resource2 = new Resource();
			resource2.setName("resource2");
			// addResource keys by getId, so these count as two only if the two new resources have
			// different ids.
			project.addResource(resource1);
			project.addResource(resource2);
			new File("testproject").createNewFile();

			System.out.println("Before Save project : " + project);
			pm.saveProject(project);

			project = pm.getProject("testproject.spp");
			System.out.println("After Load project : " + project);
			Hashtable resourceV = project.getResource();
			// The count comes from the reloaded project's resource table.
			assertEquals("Project has 2 resources", resourceV.size(), 2);
			ProjectManager.releaseInstance();
		} catch (Exception e) {
			fail(e.toString());
		}

	}

	public void testRemoveResource() {
	}
}

package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.Gui;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * <code>ProjectManagerFSTest</code> is a JUnit suite for testing the operations 
 * supported by the ProjectManagerFS class.
 *
 */
public class ProjectManagerFSTest extends TestCase {
	
	/**
	 * Creates the test case with the given name.
	 * @param arg0 java.lang.String
	 */
	public ProjectManagerFSTest(String arg0) {
		super(arg0);
	}
	
	/**
	 * Sets up the fixture.
	 * This method is called before a test is executed.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		Gui.setHeadLess(true);
		// The instance handed to Gui here is released in tearDown after each test.
		Gui.setProjectManager(ProjectManager.getInstance());
	}
	/**
	 * Tears down the fixture and releases the project manager instance.
	 * This method is called after a test is executed.
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		ProjectManager.releaseInstance();

	}
	
	/**
	 * @return junit.framework.Test 
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
    suite.addTest(new ProjectManagerFSTest("testGetProjectString"));
    suite.addTest(new ProjectManagerFSTest("testGetProject"));
    suite.addTest(new ProjectManagerFSTest("testSaveProject"));
		return suite;
	}
  public void testGetProjectString() {
    try {
      ProjectManager pm = ProjectManager.getInstance();

      Project project = pm.getProject("testproject");
      System.out.println("project : " + project );
      // A project asked for by name keeps that name as its file name.
      assertEquals ( "Project name comparison", project.getFileName(), "testproject");
      ProjectManager.releaseInstance();
    }
    catch (Exception e) {
      fail(e.toString());
    }
  }
  public void testGetProject() {
    try {
      ProjectManager pm = ProjectManager.getInstance();
      Project project = pm.getProject();
      System.out.println("project : " + project );
      // A project from getProject() with no argument has a null file name.
      assertEquals ( "Project name comparison", project.getFileName(), null);
      ProjectManager.releaseInstance();
    }
    catch (Exception e) {
      fail(e.toString());
    }
  }
  public void testSaveProject() {
    try {
      ProjectManager pm = ProjectManager.getInstance();
      Project project = pm.getProject();
      System.out.println("project : " + project );
      project.setFileName("savedProject");
      // The file is created, empty if new, before the save. The reload uses the same name, and
      // only the file name is compared afterwards, not the content.
      new File("savedProject").createNewFile();
      pm.saveProject(project);
      project = pm.getProject("savedProject");
      System.out.println("project : " + project );
      assertEquals ( "Project name comparison", project.getFileName(), "savedProject");
      ProjectManager.releaseInstance();
    }
    catch (Exception e) {
      fail(e.toString());
    }
  }

}

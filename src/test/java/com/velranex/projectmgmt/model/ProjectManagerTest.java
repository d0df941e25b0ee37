/*
 * Checks that ProjectManager.getInstance returns the file-based manager when called without
 * arguments and the database manager when given a URL, user and password. The singleton is
 * released between the two calls, so the second request builds a new instance.
 */
package com.velranex.projectmgmt.model;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ProjectManagerTest extends TestCase {
  private ProjectManager pm;

	public ProjectManagerTest(String arg0) {
		super(arg0);
	}

	public static Test suite() {
		TestSuite suite = new TestSuite();
    suite.addTest(new ProjectManagerTest("testGetInstance"));
		return suite;
	}
  public void testGetInstance() {
    try {
      pm = ProjectManager.getInstance();
      assertTrue("pm is instance of ProjectManagerFS",pm instanceof ProjectManagerFS);
      ProjectManager.releaseInstance();
      pm = ProjectManager.getInstance("myDBURL","myDBUser","myDBPassword");
      assertTrue("pm is instance of ProjectManagerDB",pm instanceof ProjectManagerDB);
      ProjectManager.releaseInstance();
    }
    catch (Exception e) {
      fail(e.toString());
    }
  }

}

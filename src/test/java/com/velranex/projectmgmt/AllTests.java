/*
 * Gathers JUnit 3 test suites into one top-level suite that holds only the taskmanager package's
 * AllTests suite.
 */
package com.velranex.projectmgmt;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

  public static Test suite() {
    TestSuite suite = new TestSuite("Test for com.velranex.projectmgmt");
    //$JUnit-BEGIN$
    suite.addTest(com.velranex.projectmgmt.taskmanager.AllTests.suite());
    //$JUnit-END$
    return suite;
  }

}

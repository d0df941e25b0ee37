/*
 * Exercises Headless with the ProjectManagerFS singleton by building projects in memory, saving
 * them to files and loading them back. setUp makes two empty .spp files in the system temp
 * directory before each test, and createNewFile leaves an existing file alone, so a file saved by
 * one test is still there for the next. The read tests only pass after the matching write tests,
 * which suite() fixes by listing create, write and read for each project in order. Projects are
 * set as current through Headless, and the builder methods then reach the task manager through
 * Gui.getProject().
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertTask;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectManagerFS;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class HeadlessTest extends TestCase {
    ProjectManagerFS pm;
    String project1Name;
    String project2Name;
    Headless noHead;

    public HeadlessTest(String arg0) {
        super(arg0);
    }

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        // A fresh Headless per test, each wired to the same shared manager instance.
        noHead = new Headless();
        pm = (ProjectManagerFS) ProjectManagerFS.getInstance();
        noHead.setProjectManager(pm);

        project1Name = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "project1.spp"; //$NON-NLS-1$ //$NON-NLS-2$
        File tf = new File(project1Name);
        // Returns false without truncating when the file exists, so content written earlier in the
        // suite survives.
        tf.createNewFile();
        assertTrue(tf.canWrite());

        project2Name = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "project2.spp";
        tf = new File(project2Name);
        tf.createNewFile();
        assertTrue(tf.canWrite());
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Order matters: each read test loads the file its write test saved, and tearDown removes
     * nothing.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new HeadlessTest("testCreateProject1")); //$NON-NLS-1$
        suite.addTest(new HeadlessTest("testWriteProject1")); //$NON-NLS-1$
        suite.addTest(new HeadlessTest("testReadProject1")); //$NON-NLS-1$

        suite.addTest(new HeadlessTest("testCreateProject2")); //$NON-NLS-1$
        suite.addTest(new HeadlessTest("testWriteProject2")); //$NON-NLS-1$
        suite.addTest(new HeadlessTest("testReadProject2")); //$NON-NLS-1$

        suite.addTest(new HeadlessTest("testHeadlessMethods")); //$NON-NLS-1$
        return suite;
    }

    public void testCreateProject1() {
        try {
            // Exceptions are only printed, so this test fails only if an Error escapes.
            createProjectWithTasksResourcesAssignmentsDependencies();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void testWriteProject1() {
        try {
            ProjectFSImpl proj = createProjectWithTasksResourcesAssignmentsDependencies();
            proj.setFileName(project1Name);
            pm.saveProject(proj);
            assertNotNull(proj);
            File f1 = new File(proj.getFileName());
            // A non-empty file is the only check on what was written.
            assertTrue(f1.length() != 0);
        } catch (Exception e) {
            fail("testWriteProject1 threw an exception: " + e.toString());
        }
    }

    public void testReadProject1() {
        try {
            ProjectFSImpl proj = createProjectWithTasksResourcesAssignmentsDependencies();

            // Loads the file saved by testWriteProject1 and compares it with a freshly built copy.
            ProjectFSImpl tp = (ProjectFSImpl)pm.getProject(project1Name);

            assertNotNull(proj);
            assertNotNull(tp);
            assertTrue(compareProjects(proj, tp));
        } catch (Exception e) {
            fail("testReadProject1 threw and exception: " + e.toString());
        }
    }

    public void testCreateProject2() {
        try {
            createMinimalProject();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void testWriteProject2() {
        try {
            ProjectFSImpl proj = createMinimalProject();
            proj.setFileName(project2Name);
            pm.saveProject(proj);
            assertNotNull(proj);
            File f1 = new File(proj.getFileName());
            assertTrue(f1.length() != 0);
        } catch (Exception e) {
            fail("testWriteProject2 threw an exception: " + e.toString());
        }
    }

    public void testReadProject2() {
        try {
            ProjectFSImpl proj = createMinimalProject();

            // Depends on testWriteProject2 having run earlier in the same suite.
            ProjectFSImpl tp = (ProjectFSImpl)pm.getProject(project2Name);

            assertNotNull(proj);
            assertNotNull(tp);
            assertTrue(compareProjects(proj, tp));
        } catch (Exception e) {
            fail("testReadProject2 threw and exception: " + e.toString());
        }
    }

    public void testHeadlessMethods() {
        ProjectFSImpl p1 = createProjectWithTasksResourcesAssignmentsDependencies();
        ProjectFSImpl p2 = createMinimalProject();
        // Checks that setCurrentProject makes Gui.getProject() report the given project. The !=
        // checks hold only while the two builders produce different task counts.
        noHead.setCurrentProject(p1);

        assertTrue("p1 task count mismatch a",
                Gui.getProject().getTaskManager().size() == p1.getTaskManager().size());
        assertTrue("p1 task count mismatch b",
                Gui.getProject().getTaskManager().size() != p2.getTaskManager().size());

        noHead.setCurrentProject(p2);
        assertTrue("p2 task count mismatch a",
                Gui.getProject().getTaskManager().size() == p2.getTaskManager().size());
        assertTrue("p2 task count mismatch b",
                Gui.getProject().getTaskManager().size() != p1.getTaskManager().size());
    }

    /**
     * Compares task counts alone; names, resources and dependencies are not checked.
     */
    private boolean compareProjects(ProjectFSImpl proj, ProjectFSImpl tp) {
        if (proj.getTaskManager().size() != tp.getTaskManager().size()) {
            return false;
        }
        return true;
    }

    private ProjectFSImpl createProjectWithTasksResourcesAssignmentsDependencies() {
        ProjectFSImpl project1 = new ProjectFSImpl();

        // Must come before the task manager lookup, since tm is taken from Gui.getProject() rather
        // than from project1.
        noHead.setCurrentProject(project1);
        TaskManager tm = Gui.getProject().getTaskManager();

        Resource res1 = new Resource();
        res1.setName("Resource 1");
        Resource res2 = new Resource();
        res2.setName("Resource 2");

        // Resources go through the static ResourceHandler, not the project object.
        ResourceHandler.addResource(res1);
        ResourceHandler.addResource(res2);

        Task task1 = tm.createTask(null);
        task1.setName("Task 1");
        task1.getPlannedDuration().setDays(10.0f);
        task1.setPertTask(new PertTask(30, 30, 100, 62, null));
        Assignment a1 = new Assignment();
        a1.setResource(res1);
        task1.addAssignment(a1);

        Task task2 = tm.createTask(null);
        task2.setName("Task 2");
        task2.getPlannedDuration().setDays(20.0f);
        task2.setPertTask(new PertTask(130, 150, 100, 62, null));
        Assignment a2 = new Assignment();
        a2.setResource(res1);
        task2.addAssignment(a2);

        // Dependencies form task1 -> task2, task1 -> task3 and task2 -> task3, so task3 waits on
        // both others.
        tm.addDependency(task1, task2);

        Task task3 = tm.createTask(null);
        task3.setPertTask(new PertTask(350, 230, 100, 62, null));

        tm.addDependency(task1, task3);
        tm.addDependency(task2, task3);

        // The three tasks are also added to project1 directly, and recalcAttributes runs once all
        // are in.
        project1.addTask(task1);
        project1.addTask(task2);
        project1.addTask(task3);
        project1.recalcAttributes(false);
        return project1;
    }

    private ProjectFSImpl createMinimalProject() {
        ProjectFSImpl proj = new ProjectFSImpl();
        noHead.setCurrentProject(proj);
        // Only the hidden root is created, with no named tasks, giving the smallest project to
        // save and load.
        proj.getTaskManager().createHiddenRoot();
        return proj;
    }
}

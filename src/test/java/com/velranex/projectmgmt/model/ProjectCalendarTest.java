/*
 * Exercises ProjectCalendar's date arithmetic against hand-computed expectations under JUnit 3.
 * setUp puts the GUI layer in headless mode, takes the singleton project, attaches a new
 * TaskManager and three tasks sharing one resource, then keeps the project's calendar in a field;
 * tearDown releases the singleton after each test. The working-day and working-hour tests reuse
 * the same start and duration pairs. Each pair first checks that getTaskEndDate lands on an
 * expected timestamp, then feeds that timestamp back to a static between-dates method to get the
 * duration again. The expected values imply an 8:00 to 16:00 working day with weekends skipped.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.UserConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ProjectCalendarTest extends TestCase {
    /**
     * Calendar of the project fetched in setUp; it stays null if setUp's try block fails before
     * that assignment, because setUp prints the exception instead of rethrowing it.
     */
    ProjectCalendar projectCalendar;
    /**
     * Built with each test instance, so its constructor switches Gui to headless mode and installs
     * a new UserConfig before setUp runs; suite() creates four instances, so this happens four
     * times.
     */
    Headless noHead = new Headless();


    public ProjectCalendarTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		try {
            // Obtained through getInstance here and released in tearDown, so each test pairs one
            // get with one release of the singleton.
            ProjectManager pm = ProjectManager.getInstance();
			Project p = pm.getProject();
            // Runs before the new TaskManager is attached, so the longest-path calculation inside
            // setCurrentProject works on the task set the project already holds; its casts require
            // the project to be both a ProjectFSImpl and a TaskGroup.
            noHead.setCurrentProject(p);

            // The project itself is the TaskGroup the new manager is built on, and the manager is
            // then installed as the project's task set.
            TaskManager tm = new TaskManager((TaskGroup) p);
            p.setTasks( tm );

            // Read after the task set is replaced, so the tests use the calendar of this same
            // project instance.
            projectCalendar = p.getCalendar();

            // Tasks are created through the manager of the project Gui reports, not through tm
            // directly; all start now, with 10, 20 and 30 planned days, and no test below reads
            // them.
            Task task1 = Gui.getProject().getTaskManager().createTask(null);
            task1.setName( "Task 1" );
            task1.setPlannedStart( new Date() );
            task1.getPlannedDuration().setDays( 10f );
            task1.setComplete( 50 );
            task1.setPriority( 1 );
            Resource res1 = new Resource();
            res1.setId( 2 );
            res1.setName( "Resource 1" );
			// Each task gets its own Vector, but all three hold the same Resource object, so the
			// resource is shared while the lists are not.
			Vector resV = new Vector();
			resV.add(res1);
            task1.setResources( resV );

            Task task2 = Gui.getProject().getTaskManager().createTask(null);
            task2.setName( "Task 2" );
            task2.setPlannedStart( new Date() );
            task2.getPlannedDuration().setDays( 20f );
            task2.setComplete( 20 );
            task2.setPriority( 2 );
            Vector resV2 = new Vector();
			resV2.add(res1);
            task2.setResources( resV2 );

            Task task3 = Gui.getProject().getTaskManager().createTask(null);
            task3.setName( "Task 3" );
            task3.setPlannedStart( new Date() );
            task3.getPlannedDuration().setDays( 30f );
            task3.setComplete( 20 );
            task3.setPriority( 2 );
            Vector resV3 = new Vector();
			resV3.add(res1);
            task3.setResources( resV3 );
		} catch(Exception e) {
			// Any setup failure, such as a ClassCastException from the headless casts, is printed
			// and swallowed, and the test then runs with whatever fields were already set.
			System.out.println( e.toString() );
		}
	}

	protected void tearDown() throws Exception {
		super.tearDown();
        // Runs even when setUp failed, so the next setUp calls getInstance again.
        ProjectManager.releaseInstance();
	}

	public static Test suite() {
    // Tests are listed by name, so a new test method runs under this suite only if it is added
    // here; they run in the order listed.
    TestSuite suite = new TestSuite();
        suite.addTest( new ProjectCalendarTest("testGetCalendarDaysBetweenDates") );
		suite.addTest( new ProjectCalendarTest("testGetTaskEndDate") );
        suite.addTest( new ProjectCalendarTest("testGetWorkingDaysBetweenDates") );
        suite.addTest( new ProjectCalendarTest("testGetWorkingHoursBetweenDates") );
		return suite;
	}

    public void testGetTaskEndDate() {
        try {
            // When parsing, SimpleDateFormat accepts single-digit month, day and hour despite the
            // two-letter pattern, and reads the text in the default time zone.
            DateFormat ff = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            // From 8:00, 1.5 days is 12 working hours: 8:00 to 16:00 on the first day plus 8:00 to
            // 12:00 the next, so the end is 12:00 the following day.
            Date first = ff.parse( "5/27/2003 8:00" );
            Date finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, 1.5) );
            Date comp = ff.parse( "5/28/2003 12:00" );
            assertEquals( "TaskEndDate Test 1.5", finish, comp );

            // Starting at midday, 12:00 to 16:00 gives 4 hours and the other 4 come from 8:00 to
            // 12:00 next day, so one day again ends at 12:00 the day after.
            first = ff.parse( "5/27/2003 12:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, 1f) );
            comp = ff.parse( "5/28/2003 12:00" );
            assertEquals( "TaskEndDate Test 1", finish, comp );

            // A full day from the start of work is expected to end at 16:00 the same day, not to
            // roll over to 8:00 the next morning.
            first = ff.parse( "5/27/2003 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, 1f) );
            comp = ff.parse( "5/27/2003 16:00" );
            assertEquals( "TaskEndDate Test 1", finish, comp );

        } catch( Exception ignore ) { System.out.println( ignore.toString() ); }
    }

    public void testGetCalendarDaysBetweenDates() {
        try {
            // MEDIUM parsing depends on the default locale; the literal uses an English month
            // name, so it parses only where that locale's medium style matches.
            DateFormat df = DateFormat.getDateInstance( DateFormat.MEDIUM );
            Date first = df.parse( "May 25, 2003" );
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime( first );
            // The second date comes from calendar addition, so the expected distance is exactly
            // the days added: 10 here, then 10 + 300 = 310.
            cal.add( Calendar.DAY_OF_MONTH, 10 );
            Date second = cal.getTime();
            float distance = ProjectCalendar.getCalendarDaysBetweenDates( first, second );
            assertEquals( "There are 10 calendar dates", new Float(distance), new Float(10) );
            cal.add( Calendar.DAY_OF_MONTH, 300 );
            second = cal.getTime();
            distance = ProjectCalendar.getCalendarDaysBetweenDates( first, second );
            assertEquals( "There are 310 calendar dates", new Float(distance), new Float(310) );
            // With the arguments reversed, the expected result is 0, not -310.
            distance = ProjectCalendar.getCalendarDaysBetweenDates( second, first );
            assertEquals( "Invalid Date inputs", new Float( distance ), new Float(0) );
        } catch( Exception ignore) { System.out.println( ignore.toString() ); }
    }

    public void testGetWorkingDaysBetweenDates() {
        try {
            DateFormat df = DateFormat.getDateInstance( DateFormat.MEDIUM );
            DateFormat ff = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            // Each block is a round trip: the end date must equal the hand-computed timestamp, and
            // the working days from start to that timestamp must come back as d with zero
            // tolerance.
            float d = 1.25f;
            // 1.25 days is 10 hours: the full first day to 16:00, then 2 hours from 8:00, ending
            // at 10:00 the next day.
            Date first = ff.parse( "11/5/2007 8:00" );
            Date finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            Date comp = ff.parse( "11/6/2007 10:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            float distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance,0);

            d = 1.5f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/6/2007 12:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance,0);

            // From the Monday start, 6.5 days covers five weekdays, skips Saturday and Sunday,
            // takes all of the next Monday and half of Tuesday, and ends at 12:00.
            d = 6.5f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/13/2007 12:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance,0);

            d = 6.75f;
            // Starts ten minutes into the working day, so the first day contributes less than a
            // full 8 hours.
            first = ff.parse( "11/5/2007 8:10" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/13/2007 14:09" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance,0.0);

            // Six days end at 16:00 on the following Monday, again with the weekend skipped.
            d = 6f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/12/2007 16:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance, 0);

            d = 1f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/5/2007 16:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance, 0);

            // 0.11 days times 8 hours is 52.8 minutes; the expected 11:33 is 52 whole minutes
            // after 10:41, and the reverse call must still return exactly 0.11.
            d = 0.11f;
            first = ff.parse( "11/8/2007 10:41" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/8/2007 11:33" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance, 0.0);

            // A zero duration leaves the end equal to the start and the distance at zero.
            d = 0.0f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/5/2007 8:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance, 0);

            // 1.01 days is 8 hours 4.8 minutes: the full first day, then 8:04 the next morning,
            // again without the partial minute.
            d = 1.01f;
            first = ff.parse( "11/12/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/13/2007 08:04" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingDaysBetweenDates( first, comp );
            assertEquals( "There are " + d + " calendar dates", d, distance, 0.0);
        } catch( Exception ignore) { System.out.println( ignore.toString() ); }
    }

    /**
     * This tests the getWorkingHoursBetweenDates in ProjectCalendar.
     */
    public void testGetWorkingHoursBetweenDates() {
        try {
            DateFormat df = DateFormat.getDateInstance( DateFormat.MEDIUM );
            DateFormat ff = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            // Hours per working day, taken from the calendar instance; every expectation below is
            // days times this value, checked with zero tolerance, so the float product must match
            // exactly.
            float hpd = projectCalendar.getRegularWorkHours();

            // Uses the same start and end pairs as the working-days test, so both static
            // conversions are checked against one set of end dates.
            float d = 1.25f;
            Date first = ff.parse( "11/5/2007 8:00" );
            Date finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            Date comp = ff.parse( "11/6/2007 10:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            float distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance,0);

            d = 1.5f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/6/2007 12:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance,0);

            d = 6.5f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/13/2007 12:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance,0);

            d = 6.75f;
            first = ff.parse( "11/5/2007 8:10" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/13/2007 14:09" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance,0.0);

            d = 6f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/12/2007 16:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance, 0);

            d = 1f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/5/2007 16:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance, 0);

            d = 0.11f;
            first = ff.parse( "11/8/2007 10:41" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/8/2007 11:33" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance, 0.0);

            d = 0.0f;
            first = ff.parse( "11/5/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/5/2007 8:00" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance, 0);

            d = 1.01f;
            first = ff.parse( "11/12/2007 8:00" );
            finish = projectCalendar.getTaskEndDate( first, new TaskDuration(null, d) );
            comp = ff.parse( "11/13/2007 08:04" );
            assertEquals( "TaskEndDate Test", finish, comp );
            distance = ProjectCalendar.getWorkingHoursBetweenDates( first, comp );
            assertEquals( "There are " + d + " work hours", d*hpd, distance, 0.0);
        } catch( Exception ignore) { System.out.println( ignore.toString() ); }
    }

	/* begin headless inner classes */

	private class Headless {
        /**
         * These static Gui settings outlast the test object, and every later test instance sets
         * them again.
         */
        public Headless() {
            Gui.setHeadLess( true );
            Gui.setConfig( new UserConfig() );
        }

        /**
         * Registers the project as both the headless top-level project and the headless project,
         * then runs calcLongestPath(false) on its current task set.
         */
        public void setCurrentProject(Project p) {
            Gui.setHeadlessTopLevelProject( (ProjectFSImpl) p );
            Gui.setHeadlessProject( (TaskGroup) p);
            p.getTasks().calcLongestPath( false );
        }
    }

	/* end headless inner classes */
}

/*
 * Exports a project's tasks as an iCalendar document and reads one back through ICalendarParser.
 * writeProject creates an ICalendar with a product ID, the PUBLISH method and version 2.0, filters
 * the tasks, turns each remaining task into an event via addTaskToCalendar, then writes the
 * calendar text to the given file. The event description comes from getIcalInfo, which reads the
 * TaskSelectionDialog flags to choose which task fields to include and calls dumpResources for the
 * assignee list. Lines are joined with a literal backslash-n so that they survive as escaped line
 * breaks inside one iCalendar text value.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.collaborate.ical.ICalendar;
import com.velranex.projectmgmt.gui.collaborate.ical.ICalendarParser;
import com.velranex.projectmgmt.gui.collaborate.ical.ICalendarVEvent;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Handles saving project files in ICal format.
 */
public class ICalUtil {

    /**
     * Returns the parser's result for the file unchanged.
     */
    public static ICalendar openICalFromFile( String file ) {
        ICalendar iCal = null;
        ICalendarParser icp = new ICalendarParser();
        iCal = icp.parse( new File(file) );
        return iCal;
    }

    public static void saveICalToFile( String file, ICalendar iCal ) {
        new ICalendarParser();
    }

    /**
     * Manual check: prints a fresh calendar's default fields, adds one event with fixed text and
     * current timestamps, then prints and writes out the rendered calendar text.
     */
    public static void main( String[] args ) {
        ICalendar test = new ICalendar();
        System.out.println( " test = " + test );
        System.out.println( " test.getCalScale() = " + test.getCalScale() );
        System.out.println( " test.getProdId() = " + test.getProdId() );
        System.out.println( " test.icalEventCollection = " + test.icalEventCollection );
        System.out.println( " test.icaltimeZoneCollection = " + test.icaltimeZoneCollection );
        System.out.println( " test.sortedExpandedEvents = " + test.sortedExpandedEvents );

        GregorianCalendar date = new GregorianCalendar();
        ICalendarVEvent newEvent = new ICalendarVEvent( new Date(), new Date(), "desc str", "dur str", "sum str2", null, null );
        test.icalEventCollection.add( newEvent );
        newEvent.setUid("hola");
        newEvent.setDateStamp( new Date() );
        newEvent.setCreated( new Date() );
        newEvent.setLastModified( new Date() );

        System.out.println( " here " + test.getVCalendar() );
        try {
            BufferedWriter out = new BufferedWriter( new FileWriter( "/Users/exampleuser/Documents/test2.ics" ));
            out.write( test.getVCalendar() );
            out.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Each element of tasks is cast to Task, and tsd must be non-null because getIcalInfo reads
     * its flags for every exported task.
     */
    public static void writeProject( List tasks, File file, TaskSelectionDialog tsd ) {
        ICalendar iCal = new ICalendar();

        // The product ID is the product name, a space, the major.minor.micro version and a web
        // address; for example, versions 3, 1 and 0 add " 3.1.0".
        String prod = CurrentProduct.getName();
        prod += " " + VersionNumber.getMajorVerNum() + "." + VersionNumber.getMinorVerNum() + "." + VersionNumber.getMicroVerNum();
        prod += " http://www.vendor.example";
        iCal.setProdId( prod );
        iCal.setMethod( "PUBLISH" );
        iCal.setVersion( "2.0" );

        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            Task task = (Task) it.next();
            // Hidden root tasks are never exported. Tasks at 100 percent complete are exported
            // only when the configuration's collaborate-finished-tasks option is on, so a non-root
            // task at 99 is kept either way.
            if (!task.isHiddenRoot() && (Gui.getConfig().isCollabFinishedTasks() || (task.getComplete() != 100))) {
                addTaskToCalendar( iCal, task, tsd );
            }
        }

        // The whole calendar is rendered to one string and written in a single call.
        try {
            BufferedWriter out = new BufferedWriter( new FileWriter( file ));
            out.write( iCal.getVCalendar() );
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps one task to an event. The planned start and finish become its dates, getIcalInfo's text
     * becomes its description, the duration becomes "N Days", and the quoted name becomes its
     * summary, in the same argument order that main uses for description, duration and summary.
     */
    private static void addTaskToCalendar( ICalendar iCal, Task task, TaskSelectionDialog tsd ) {
        String name = task.getName();
        // A null or empty name falls back to a fixed placeholder, so the summary is never just a
        // pair of quotes.
        if (name == null || name.equals("")) {
            name = "Untitled Task";
        }

        ICalendarVEvent newEvent = new ICalendarVEvent( task.getPlannedStart(), task.getPlannedFinish(), getIcalInfo( task, tsd ), task.getDuration() + " Days", "\"" + name + "\"", null, null );

        // Build the UID from the task ID, the current time and a random number
        Random rand = new Random();
        // One timestamp serves as the seed, as part of the UID, and as the stamp, creation and
        // modification time. For example, task 12 at 5000 ms gets "12-5000-" plus the absolute
        // value of the first random long from that seed. Because the task ID comes first, two
        // tasks handled in the same millisecond still get different UIDs when their IDs differ.
        Date now = Calendar.getInstance().getTime();
        rand.setSeed( now.getTime() );
        newEvent.setUid( task.getId() + "-" + now.getTime() + "-" + Math.abs(rand.nextLong()) );
        newEvent.setDateStamp( now );
        newEvent.setCreated( now );
        newEvent.setLastModified( now );

        iCal.icalEventCollection.add( newEvent );
    }

    private static String getSeparator() {
        // This is two characters, a backslash followed by n, not a newline; iCalendar text values
        // use this escape for a line break.
        String sep = "\\n";

        return sep;
    }

    private static String getIcalInfo( Task task, TaskSelectionDialog tsd ) {
        String note = "";

        // Each enabled flag adds one "Label: value" line, in fixed order. For example, with only
        // priority and cost enabled, priority 2 and cost 50 give "Priority: 2\n" followed by
        // "Cost: 50\n".
        if (tsd.isDuration()) {
            note += "Duration: " + task.getPlannedDuration() + getSeparator();
        }
        if (tsd.isPerComplete()) {
            note += "Percent Complete: " + task.getComplete() + getSeparator();
        }
        if (tsd.isPriority()) {
            note += "Priority: " + task.getPriority() + getSeparator();
        }
        if (tsd.isRisk()) {
            note += "Risk: " + task.getRisk() + getSeparator();
        }
        if (tsd.isStatus()) {
            // Status is used as an index into TaskConstants.TASK_STATUS_COLORS, so it must lie
            // within that array's bounds or this line throws.
            note += "Status: " + TaskConstants.TASK_STATUS_COLORS[task.getStatus()] + getSeparator();
        }
        if (tsd.isCost()) {
            note += "Cost: " + task.getCost() + getSeparator();
        }
        if (tsd.isStart()) {
            note += "Start date: " + ProjectDate.getShortDateFormat(task.getPlannedStart()) + getSeparator();
        }
        if (tsd.isEnd()) {
            note += "Finish date: " + ProjectDate.getShortDateFormat(task.getPlannedFinish()) + getSeparator();
        }
        if (tsd.isResources()) {
            note += dumpResources( task );
        }
        // Two separators and then the task ID end every description, even when no flag is set.
        note += getSeparator() + getSeparator() + "Task ID: " + task.getId();
        return note;
    }

    /**
     * Lists up to six resource names, skipping assignments that have no resource, then summarises
     * the rest.
     */
    private static String dumpResources( Task task ) {
        StringBuffer sb = new StringBuffer();
        Vector assignments = task.getAssignments();
        final int numResourcesToDisplay = 6;

        sb.append(getSeparator() + "Resources:" );
        if (assignments!=null && assignments.size()>0) {
            for (int i=0; i<assignments.size() && i<numResourcesToDisplay; i++)
                if (null != ((Assignment) assignments.get(i)).getResource()) {
                    sb.append(getSeparator() + ((Assignment)assignments.get(i)).getResource().getName());
                }
            // With exactly seven assignments whose seventh has a resource, that name is shown with
            // a full stop instead of a tally. Otherwise any count above six becomes a tally: ten
            // assignments give six names and "4 more resources.", and seven whose seventh has no
            // resource give "1 more resources.".
            if (assignments.size()==numResourcesToDisplay+1 && null!=((Assignment)assignments.get(numResourcesToDisplay)).getResource()) {
                sb.append(getSeparator() + ((Assignment)assignments.get(numResourcesToDisplay)).getResource().getName() + ".");
            }
            else if (assignments.size()>=numResourcesToDisplay && (assignments.size()-numResourcesToDisplay)>0) {
                sb.append(getSeparator() + (assignments.size()-numResourcesToDisplay) + " more resources.");
            }
        }
        else {
            // A null or empty assignment list yields "Resources:" followed by " (none)".
            sb.append(getSeparator() + " (none)");
        }
        return sb.toString();
    }

}

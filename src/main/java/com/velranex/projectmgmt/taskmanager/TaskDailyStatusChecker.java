/*
 * Classifies a calendar day against a task's planned start and finish, comparing at day
 * granularity. Start and finish are read from the task on first use, cut to midnight and cached
 * until setTask clears them. Each query copies the day into one reused calendar, also held at
 * midnight, and compares it with both bounds to pick a TaskDailyStatus.
 */
package com.velranex.projectmgmt.taskmanager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TaskDailyStatusChecker  {

    private Task task;
    private Calendar taskStart;
    private Calendar taskFinish;
    /**
     * Reused by every query; its time of day is zeroed once in the constructor and never changed
     * afterwards.
     */
    private Calendar compareCal = new GregorianCalendar();

    public TaskDailyStatusChecker(Task t) {
        this.task = t;
        minimizeCal(compareCal);
    }

    /**
     * Only year, month and day are taken from c, so its time of day is ignored. With start on day
     * 3 and finish on day 5: day 4 gives ONGOING, day 3 BEGIN, day 5 END, and day 6 NONE. A task
     * starting and finishing on the same day gives BEGIN_AND_END for that day.
     */
    public TaskDailyStatus getDailyStatusDuringDate(Calendar c) {

        compareCal.set(Calendar.YEAR, c.get(Calendar.YEAR));
        compareCal.set(Calendar.MONTH, c.get(Calendar.MONTH));
        compareCal.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));

        Calendar start = getTaskStart();
        Calendar finish = getTaskFinisht();

        int startCompare = compareCal.compareTo(start);
        int finishCompare = compareCal.compareTo(finish);

        if (startCompare >= 0 && finishCompare <=0 ) {

            if (startCompare > 0 && finishCompare < 0) {
                return TaskDailyStatus.ONGOING;
            }

            if (startCompare == 0) {
                if (finishCompare == 0) {
                    return TaskDailyStatus.BEGIN_AND_END;
                }

                return TaskDailyStatus.BEGIN;
            }

            // Reached only when the day equals the finish but not the start.
            return TaskDailyStatus.END;
        }

        return TaskDailyStatus.NONE;
    }


    //
    // accessors
    //

    public void setTask(Task t) {
        // Clears both cached bounds so the next query reloads them from the new task; the same
        // call is needed after the current task's planned dates change.
        task = t;

        taskFinish = null;
        taskStart = null;
    }

    //
    // utility
    //

    private Calendar getTaskStart() {

        // Loaded lazily from the planned start and cut to midnight, so a start late in a day still
        // counts that whole day as BEGIN.
        if (taskStart == null) {
            Date d = task.getPlannedStart();
            Calendar cal = new GregorianCalendar();
            cal.setTime(d);
            minimizeCal(cal);

            taskStart = cal;
        }

        return taskStart;
    }

    private Calendar getTaskFinisht() {

        if (taskFinish == null) {
            Date d = task.getPlannedFinish();
            Calendar cal = new GregorianCalendar();
            cal.setTime(d);
            minimizeCal(cal);

            taskFinish = cal;
        }

        return taskFinish;
    }

    /**
     * Zeroes the time of day so compareTo compares calendar days only, e.g. 17:30 on a day becomes
     * 00:00 of that same day.
     */
    private void minimizeCal(Calendar cal) {
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
    }

    private void maximizeCal(Calendar cal) {
        cal.set(Calendar.MILLISECOND, 999);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.HOUR_OF_DAY, 23);
    }

}

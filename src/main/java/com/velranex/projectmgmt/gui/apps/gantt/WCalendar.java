/*
 * Supplies DJT with a single work period built from fixed constants, ignoring the diagram, unit
 * range and time range it is given.
 */
package com.velranex.projectmgmt.gui.apps.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtWorkCalendar;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtWorkPeriod;

import java.util.Calendar;

/**
 * Work calendar returning a single fixed work period.
 */
class WCalendar implements DjtWorkCalendar {
    public DjtWorkPeriod[] getWorkPeriods(DjtDiagram d, long startUnit,
            long endUnit, Calendar startTime, Calendar endTime) {
        // set(year, month, day) leaves the hour, minute, second and millisecond fields at their
        // current values, so both ends carry the time of day of the call.
        Calendar s = Calendar.getInstance();
        s.set(2003, Calendar.JANUARY, 12);
        Calendar e = Calendar.getInstance();
        e.set(2003, Calendar.JANUARY, 14);

        DjtWorkPeriod wp[] = new DjtWorkPeriod[1];
        wp[0] = new DjtWorkPeriod(s, e);
        return wp;
    } // getWorkPeriods()
}

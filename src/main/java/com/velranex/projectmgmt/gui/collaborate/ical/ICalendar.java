package com.velranex.projectmgmt.gui.collaborate.ical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A calendar (VCALENDAR object, RFC 5545): its properties and its events.
 * Written with getVCalendar(), read with ICalendarParser.
 */
public class ICalendar
{
    /** the events (ICalendarVEvent) of the calendar */
    public Collection icalEventCollection = new ArrayList();

    /** the time zone ids (TZID) of the VTIMEZONE components read */
    public Collection icaltimeZoneCollection = new ArrayList();

    /** the events read, ordered by their start */
    public Set sortedExpandedEvents = new TreeSet(new StartComparator());

    /**
     * Stays GREGORIAN unless a parsed CALSCALE line replaces it.
     */
    String calScale = "GREGORIAN";
    String prodId;
    String method;
    String version;

    public String getCalScale() {
        return calScale;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the whole calendar as iCalendar text
     */
    public String getVCalendar() {
        StringBuffer sb = new StringBuffer();
        sb.append(ICalBaseUtil.makeVEventLines("BEGIN:", "VCALENDAR"));
        sb.append(ICalBaseUtil.makeVEventLines("PRODID:", prodId));
        sb.append(ICalBaseUtil.makeVEventLines("VERSION:", version));
        sb.append(ICalBaseUtil.makeVEventLines("CALSCALE:", calScale));
        sb.append(ICalBaseUtil.makeVEventLines("METHOD:", method));
        // Events are written in the insertion order of icalEventCollection, not in start order.
        Iterator it = icalEventCollection.iterator();
        while (it.hasNext()) {
            sb.append(((ICalendarVEvent) it.next()).getVEvent());
        }
        sb.append(ICalBaseUtil.makeVEventLines("END:", "VCALENDAR"));
        return sb.toString();
    }

    /**
     * Orders events by start date (events without one first), then by summary
     * and uid; events equal in all three stay apart.
     */
    private static class StartComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ICalendarVEvent e1 = (ICalendarVEvent) o1;
            ICalendarVEvent e2 = (ICalendarVEvent) o2;
            int c = compareValues(e1.dateStart, e2.dateStart);
            if (c == 0) {
                c = compareValues(e1.summary, e2.summary);
            }
            if (c == 0) {
                c = compareValues(e1.uid, e2.uid);
            }
            // A TreeSet treats a compare result of 0 as a duplicate. Without this tie-break, two
            // different events with the same start, summary and uid would keep only the first. The
            // e1 != e2 test makes an event compare 0 with itself.
            if (c == 0 && e1 != e2) {
                c = (System.identityHashCode(e1) < System.identityHashCode(e2)) ? -1 : 1;
            }
            return c;
        }

        /**
         * Null sorts before any value, so events with no start come first. Both values must be
         * mutually Comparable or compareTo throws.
         */
        private int compareValues(Comparable a, Comparable b) {
            if (a == null) {
                return (b == null) ? 0 : -1;
            }
            if (b == null) {
                return 1;
            }
            return a.compareTo(b);
        }
    }
}

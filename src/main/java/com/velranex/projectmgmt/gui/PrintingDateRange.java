/*
 * Holds an optional from/to pair of calendars for printing, plus a flag saying whether a range
 * applies. The two-argument constructor sets the flag only when both ends are given.
 */
package com.velranex.projectmgmt.gui;

import java.util.Calendar;

public class PrintingDateRange {
    private boolean rangeSpecified;
    private Calendar from;
    private Calendar to;
    
    public PrintingDateRange() {
    }
    
    public PrintingDateRange(Calendar from, Calendar to) {
        setFrom(from);
        setTo(to);
        if (from != null && to != null) {
            rangeSpecified = true;
        }
    }

    public boolean isRangeSpecified() {
        return rangeSpecified;
    }

    public void setRangeSpecified(boolean rangeSpecified) {
        this.rangeSpecified = rangeSpecified;
    }

    public Calendar getFrom() {
        return from;
    }

    /**
     * A null argument is ignored, so a set end cannot be cleared. Neither setter touches
     * rangeSpecified, and the calendar is kept by reference.
     */
    public void setFrom(Calendar from) {
        if (from != null) {
            this.from = from;
        }
    }

    public Calendar getTo() {
        return to;
    }

    public void setTo(Calendar to) {
        if (to != null) {
            this.to = to;
        }
    }

}

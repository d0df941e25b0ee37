package com.velranex.projectmgmt.gui.collaborate.ical;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One event (VEVENT component, RFC 5545) of an ICalendar.
 * Dates are written as UTC date-times. Text values are escaped on writing,
 * except backslashes: callers may hand in text that already holds "\n"
 * line-break sequences.
 */
public class ICalendarVEvent
{
    Date dateStart;
    Date dateEnd;
    String description;
    String duration;
    String summary;
    String location;
    String status;
    String uid;
    Date dateStamp;
    Date created;
    Date lastModified;

    /**
     * @param dateStart   DTSTART
     * @param dateEnd     DTEND (when null, DURATION is written instead)
     * @param description DESCRIPTION
     * @param duration    DURATION, used only when there is no end date
     * @param summary     SUMMARY
     * @param location    LOCATION, or null
     * @param status      STATUS (TENTATIVE, CONFIRMED, CANCELLED), or null
     */
    public ICalendarVEvent(Date dateStart, Date dateEnd, String description, String duration,
                           String summary, String location, String status) {
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.description = description;
        this.duration = duration;
        this.summary = summary;
        this.location = location;
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDateStamp(Date dateStamp) {
        this.dateStamp = dateStamp;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @return the VEVENT text of this event, one folded line per property
     */
    String getVEvent() {
        // DTEND and DURATION never both appear; a null end date makes DURATION take its place, in
        // line with RFC 5545, which forbids both in one VEVENT.
        StringBuffer sb = new StringBuffer();
        sb.append(ICalBaseUtil.makeVEventLines("BEGIN:", "VEVENT"));
        sb.append(ICalBaseUtil.makeVEventLines("UID:", uid));
        sb.append(ICalBaseUtil.makeVEventLines("DTSTAMP:", formatDate(dateStamp)));
        sb.append(ICalBaseUtil.makeVEventLines("CREATED:", formatDate(created)));
        sb.append(ICalBaseUtil.makeVEventLines("LAST-MODIFIED:", formatDate(lastModified)));
        sb.append(ICalBaseUtil.makeVEventLines("DTSTART:", formatDate(dateStart)));
        if (dateEnd != null) {
            sb.append(ICalBaseUtil.makeVEventLines("DTEND:", formatDate(dateEnd)));
        } else {
            sb.append(ICalBaseUtil.makeVEventLines("DURATION:", duration));
        }
        sb.append(ICalBaseUtil.makeVEventLines("SUMMARY:", escapeText(summary)));
        sb.append(ICalBaseUtil.makeVEventLines("DESCRIPTION:", escapeText(description)));
        sb.append(ICalBaseUtil.makeVEventLines("LOCATION:", escapeText(location)));
        sb.append(ICalBaseUtil.makeVEventLines("STATUS:", status));
        sb.append(ICalBaseUtil.makeVEventLines("END:", "VEVENT"));
        return sb.toString();
    }

    /**
     * @return the date as a UTC date-time (yyyyMMddTHHmmssZ), or null for null
     */
    static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        // SimpleDateFormat is not thread-safe, so a new one is made per call instead of being
        // shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        // The literal Z claims UTC, so the formatter must run in UTC and not in the default zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Reads a DATE-TIME or DATE value: UTC when it ends with Z, else in the
     * given zone (the TZID parameter), else in the local zone.
     * @return the date, or null if the value is not a date
     */
    static Date parseDate(String value, String tzid) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        String pattern;
        // TimeZone.getTimeZone returns GMT for an ID it does not know, so an unknown TZID is read
        // as GMT, not in the local zone.
        TimeZone zone = (tzid != null) ? TimeZone.getTimeZone(tzid) : TimeZone.getDefault();
        // A trailing Z wins over any TZID given.
        if (value.endsWith("Z")) {
            pattern = "yyyyMMdd'T'HHmmss'Z'";
            zone = TimeZone.getTimeZone("UTC");
        } else if (value.indexOf('T') >= 0) {
            pattern = "yyyyMMdd'T'HHmmss";
        } else {
            pattern = "yyyyMMdd";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        // Non-lenient, so out-of-range fields such as month 13 fail and return null instead of
        // rolling over.
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Semicolons and commas get a backslash, LF becomes the two characters \n, and CR is dropped,
     * so CRLF yields one \n. Example: "a;b" CR LF "c" becomes "a\;b\nc".
     */
    private static String escapeText(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ';' || c == ',') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c != '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

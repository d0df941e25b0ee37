/*
 * parse reads the file into unfolded content lines and walks them once. Each line is split into a
 * property name, parameters and a value, then dispatched on three pieces of state: the open event,
 * whether a VTIMEZONE is open, and skipDepth, which counts nested components being ignored.
 * Properties of an open event fill its fields, TZID lines inside a time zone are collected, and
 * the remaining top-level properties set the calendar's fields. Each finished event goes into both
 * of the calendar's collections.
 */
package com.velranex.projectmgmt.gui.collaborate.ical;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Reads an iCalendar file (RFC 5545 text) into an ICalendar: the calendar's
 * PRODID, VERSION, CALSCALE and METHOD, the TZIDs of its VTIMEZONE components
 * and its VEVENT components. Other components are skipped.
 */
public class ICalendarParser
{
    /**
     * @return the calendar read from the file, or null if it cannot be read
     */
    public ICalendar parse(File file) {
        List lines;
        try {
            // Only IOException is caught; it makes parse return null.
            lines = readUnfoldedLines(file);
        } catch (IOException e) {
            return null;
        }

        ICalendar iCal = new ICalendar();
        ICalendarVEvent event = null;
        boolean inTimeZone = false;
        // While above 0, every line but BEGIN and END is ignored.
        int skipDepth = 0;

        Iterator it = lines.iterator();
        while (it.hasNext()) {
            String line = (String) it.next();
            int colon = findValueColon(line);
            // Lines with no unquoted colon, blank ones among them, are skipped.
            if (colon < 0) {
                continue;
            }
            String value = line.substring(colon + 1);
            // For example, "SUMMARY;LANGUAGE=en:Plan" gives the name SUMMARY, the parameters
            // {LANGUAGE=en} and the value "Plan". Names and parameter names are upper-cased so
            // they match in any case; values keep their case.
            String[] nameAndParams = splitParams(line.substring(0, colon));
            String name = nameAndParams[0].toUpperCase();
            HashMap params = new HashMap();
            for (int i = 1; i < nameAndParams.length; i++) {
                int eq = nameAndParams[i].indexOf('=');
                // A part with no '=', or one that starts with '=', is dropped.
                if (eq > 0) {
                    params.put(nameAndParams[i].substring(0, eq).toUpperCase(),
                               unquote(nameAndParams[i].substring(eq + 1)));
                }
            }

            if (name.equals("BEGIN")) {
                String component = value.trim().toUpperCase();
                if (skipDepth > 0) {
                    // A BEGIN inside a skipped component deepens the count, so the matching END
                    // does not end skipping too early.
                    skipDepth++;
                } else if (component.equals("VEVENT") && event == null) {
                    // A BEGIN:VEVENT while an event is open does not come here and is skipped
                    // instead.
                    event = new ICalendarVEvent(null, null, null, null, null, null, null);
                } else if (component.equals("VTIMEZONE") && event == null) {
                    // A VTIMEZONE's own subcomponents are skipped, but the TZID line inside the
                    // VTIMEZONE itself is collected.
                    inTimeZone = true;
                } else if (!component.equals("VCALENDAR")) {
                    // Anything else is ignored with all its lines, for example a VALARM inside an
                    // event: skipDepth goes 1 at its BEGIN and back to 0 at its END, and the event
                    // then continues. A BEGIN:VCALENDAR changes no state.
                    skipDepth = 1;
                }
                continue;
            }
            if (name.equals("END")) {
                String component = value.trim().toUpperCase();
                if (skipDepth > 0) {
                    skipDepth--;
                } else if (component.equals("VEVENT") && event != null) {
                    // An event is kept only when its END is read, so an event not closed by the
                    // end of the file is lost.
                    iCal.icalEventCollection.add(event);
                    iCal.sortedExpandedEvents.add(event);
                    event = null;
                } else if (component.equals("VTIMEZONE")) {
                    inTimeZone = false;
                }
                continue;
            }
            if (skipDepth > 0) {
                continue;
            }

            if (event != null) {
                // The TZID parameter, or null when there is none, is passed to parseDate with the
                // value.
                String tzid = (String) params.get("TZID");
                if (name.equals("UID")) {
                    event.uid = value;
                } else if (name.equals("DTSTAMP")) {
                    event.dateStamp = ICalendarVEvent.parseDate(value, tzid);
                } else if (name.equals("CREATED")) {
                    event.created = ICalendarVEvent.parseDate(value, tzid);
                } else if (name.equals("LAST-MODIFIED")) {
                    event.lastModified = ICalendarVEvent.parseDate(value, tzid);
                } else if (name.equals("DTSTART")) {
                    event.dateStart = ICalendarVEvent.parseDate(value, tzid);
                } else if (name.equals("DTEND")) {
                    event.dateEnd = ICalendarVEvent.parseDate(value, tzid);
                } else if (name.equals("DURATION")) {
                    event.duration = value;
                } else if (name.equals("SUMMARY")) {
                    // Only these three text values are unescaped; UID, DURATION and STATUS are
                    // kept as written.
                    event.summary = unescapeText(value);
                } else if (name.equals("DESCRIPTION")) {
                    event.description = unescapeText(value);
                } else if (name.equals("LOCATION")) {
                    event.location = unescapeText(value);
                } else if (name.equals("STATUS")) {
                    event.status = value;
                }
            } else if (inTimeZone) {
                if (name.equals("TZID")) {
                    // Reached only outside an open event.
                    iCal.icaltimeZoneCollection.add(value);
                }
            } else if (name.equals("PRODID")) {
                // Top-level properties are read only when no event or time zone is open.
                iCal.prodId = value;
            } else if (name.equals("VERSION")) {
                iCal.version = value;
            } else if (name.equals("CALSCALE")) {
                iCal.calScale = value;
            } else if (name.equals("METHOD")) {
                iCal.method = value;
            }
        }
        return iCal;
    }

    /**
     * Reads the content lines of the file, joining folded lines (a line
     * starting with a space or tab continues the one before it).
     */
    private List readUnfoldedLines(File file) throws IOException {
        List lines = new ArrayList();
        // Read as UTF-8, whatever the platform's default charset is.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            StringBuffer current = null;
            String line;
            while ((line = in.readLine()) != null) {
                // Drops the leading space or tab and appends the rest. A continuation line at the
                // very start of the file begins a line of its own.
                if ((line.startsWith(" ") || line.startsWith("\t")) && current != null) {
                    current.append(line.substring(1));
                } else {
                    if (current != null) {
                        lines.add(current.toString());
                    }
                    current = new StringBuffer(line);
                }
            }
            if (current != null) {
                lines.add(current.toString());
            }
        } finally {
            // Runs even when reading fails.
            in.close();
        }
        return lines;
    }

    /**
     * @return the index of the colon that starts the value (colons inside
     *         quoted parameter values do not count), or -1
     */
    private int findValueColon(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                // Each double quote toggles quoting, so in X;P="a:b":v the value begins after the
                // colon that follows the closing quote.
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the property name followed by its parameters (NAME=VALUE)
     */
    private String[] splitParams(String nameAndParams) {
        List parts = new ArrayList();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < nameAndParams.length(); i++) {
            char c = nameAndParams.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                parts.add(nameAndParams.substring(start, i));
                start = i + 1;
            }
        }
        // The last part is added after the loop, so the array has at least one element and
        // nameAndParams[0] always exists.
        parts.add(nameAndParams.substring(start));
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    private String unquote(String s) {
        // A value is unquoted only when it both starts and ends with a quote; a single lone quote
        // is left as it is.
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private String unescapeText(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // \n or \N becomes a newline and any other escaped character stands for itself, so
            // a\,b becomes a,b. A trailing backslash is kept.
            if (c == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                if (next == 'n' || next == 'N') {
                    sb.append('\n');
                } else {
                    sb.append(next);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

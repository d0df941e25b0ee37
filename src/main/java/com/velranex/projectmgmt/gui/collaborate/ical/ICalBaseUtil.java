package com.velranex.projectmgmt.gui.collaborate.ical;

import java.util.Date;

/**
 * the base class for iCal utilities
 */
public class ICalBaseUtil
{

    /**
     * Make a formatted line from iCalendar (vevent).
     * Returns an empty string if the content is null.
     *
     * @param iCalendarText the property prefix of the line
     * @param content the property value
     * @return the line, folded at column 75 if needed
     */

    public static String makeVEventLines(String iCalendarText, String content) {
        // Null content yields no line, so the property is left out.
        if (content == null) {
            return "";
        }
        StringBuffer textLine = new StringBuffer();
        // The trailing newline counts toward the 75-character limit.
        textLine.append(iCalendarText).append(content).append("\n");

        //don't need to fold lines, so return here
        if (textLine.length() <= 75) {
            return textLine.toString();
        }

        //split into folded lines at column 75
        StringBuffer newLines = new StringBuffer();
        // Each pass removes 75 characters and adds a leading space, so the remainder shrinks by
        // 74. For example, 101 characters (newline included) become a 75-character line, then a
        // space plus the remaining 26.
        while (textLine.length() > 75) {
            newLines.append(textLine.substring(0, 75)).append("\n");

            //start next line with space
            String newTextLine = " " + textLine.substring(75);
            textLine = new StringBuffer().append(newTextLine);
        }
        return newLines.toString() + textLine;
    }



    /**
     * @return always an empty string
     */
    public String getJiCaldisplayXML(ICalendar i_calendar, Date prev_dateFrom,
                                     Date prev_dateTo, String timeRange){

        String icalString = "";
        return icalString;
    }
}

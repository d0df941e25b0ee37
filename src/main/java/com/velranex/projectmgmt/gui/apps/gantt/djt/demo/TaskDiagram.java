/*
 * Models a one-row task diagram that owns a single TaskEntry bar and keeps four table values
 * (date, days, priority, percent) in step with it in both directions. Row edits are pushed onto
 * the bar, and bar changes from drag, resize or percent editing are written back into the values.
 * Each direction detaches the opposite listener while it works, so the mirrored change does not
 * echo back. init must run before setPercentage or setPriority, which dereference entry without a
 * check.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;

import java.awt.Color;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TaskDiagram extends DjtDiagram implements ChangeListener {

    /**
     * Set only by init; it stays null after the no-argument constructor until init is called.
     */
    public TaskEntry entry;
    public JMenu menu;

    public TaskDiagram(String description, Calendar start, int duration, String priority, int complete) {
        super(Demo.getString(description));

        setDraggable(true);
        addChangeListener(this);

        init(description, start, duration, priority, complete);
        setSingleEntryDiagram(true);
    }

    /**
     * Leaves entry null; setDuration tolerates that, while setPercentage and setPriority would
     * throw.
     */
    public TaskDiagram() {
    }

    public void init(String description, Calendar start, int duration, String priority, int complete) {
        // The clone keeps the caller's start from moving when the duration is added.
        Calendar end = (Calendar) ((Calendar) start.clone());
        String year = end.getTime().toString();
        end.add(Calendar.DATE, duration);
        entry = new TaskEntry(description, start, end, this);
        entry.setPercentageColor(Color.black);
        entry.setPercentageComplete(complete);
        entry.setResizable(true);
        entry.setDuration(duration);
        entry.addChangeListener(this);
        entry.setToolTipText(entry.getName());
        addEntry(entry);
        String[] pri = {
                "High", "Normal", "Low"
        };
        // Order is date, days, priority, percent; stateChanged reads them back by the column names
        // "Date", "Days", "Pri." and "%".
        Object[] values = new Object[4];
        Date d = start.getTime();
        // Written with ProjectSheet.dateFormat, the same format stateChanged uses to parse the
        // date back.
        values[0] = ProjectSheet.dateFormat.format(d);
        values[1] = (new Integer(duration)).toString();
        values[2] = Demo.getString(priority);
        values[3] = new Integer(complete).toString();
        setValues(values, false);

        setPercentage(complete);
        setPriority(Demo.getString(priority));
    }

    /**
     * Joins the String values with " / " after the name and a colon, for example "Design:<date> /
     * 5 / High / 40". Values that are not strings are skipped, and the method returns null when
     * there are no values.
     */
    public String getToolTipText() {
        StringBuffer sb = new StringBuffer();
        Object[] v = getValues();
        if (v != null) {
            for (int i = 0; i < v.length; i++) {
                if (v[i] instanceof String) {
                    sb.append(v[i]);
                    if (i < v.length - 1) {
                        sb.append(" / ");
                    }
                }
            }
            return getName() + ":" + sb.toString();
        }
        return null;
    }

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == this) {
            // Stops entry events from firing the second branch while the bar is updated; finally
            // re-attaches the listener even when a number fails to parse.
            entry.removeChangeListener(this);
            try {
            setPriority((String) getValueFor(Demo.getString("Pri.")));
            // A non-numeric "%" or "Days" value throws NumberFormatException out of this method,
            // after the finally block has run.
            setPercentage(new Integer((String) getValueFor(Demo.getString("%"))).intValue());
            try {
                // A date that fails to parse is silently ignored; the start stays put, but the
                // duration below is still applied.
                if (getValueFor(Demo.getString("Date")) != null) {
                    Date d = ProjectSheet.dateFormat.parse((String) getValueFor(Demo.getString("Date")));
                    // Cloning keeps the shared ProjectSheet.initCalendar from being modified.
                    Calendar c = (Calendar) (ProjectSheet.initCalendar.clone());
                    c.setTime(d);
                    c.setTime(c.getTime());
                    entry.setStartTime(c);
                }
            } catch (ParseException ex) {
            }
            String durationString = (String) getValueFor(Demo.getString("Days"));
            // Runs after the start time is set, so the end is computed from the new start.
            setDuration(new Integer((String) getValueFor(Demo.getString("Days"))).intValue());
            } finally {
                entry.addChangeListener(this);
            }
        }
        if (e.getSource() == entry) {
            // Detaches from row events so the setValueFor calls below do not re-enter the first
            // branch.
            removeChangeListener(this);
            // The unit difference is divided by 86,400,000, the number of milliseconds in a day,
            // and truncated, so 36 hours gives 1.
            int duration = (int) ((entry.getEndUnit() - entry.getStartUnit()) / 86400000);
            entry.setDuration(duration);
            setValueFor(Demo.getString("Days"), (new Integer(duration)).toString());
            setValueFor(Demo.getString("Date"), ProjectSheet.dateFormat.format(entry.getStartTime().getTime()));
            // The completion fraction is scaled to a whole percent, for example 0.4 gives "40".
            setValueFor(Demo.getString("%"), (new Integer((int) (entry.getPercentageComplete() * 100))).toString());
            addChangeListener(this);
        }
    }

    public DjtDiagramEntry getEntry() {
        return entry;
    }

    /**
     * Repaints only when the value actually changes.
     */
    public void setPercentage(int p) {
        if (entry.getPercentageComplete() != p) {
            entry.setPercentageComplete(p);
            entry.repaint();
        }
    }

    /**
     * Sets the end to start plus the given number of days, and does nothing if there is no entry
     * or no start.
     */
    public void setDuration(int duration) {
        if (entry != null) {
            Calendar start = entry.getStartTime();
            if (start != null) {
                Calendar end = (Calendar) start.clone();
                end.add(Calendar.DATE, duration);
                if (!entry.getEndTime().equals(end)) {
                    entry.setEndTime(end);
                    entry.repaint();
                }
            }
        }
    }

    /**
     * Null is ignored. Only the three localized names pick a colour; any other string is stored
     * without changing the background.
     */
    public void setPriority(String priority) {
        if (priority != null) {
            if (!priority.equals(entry.getPriority())) {
                entry.setPriority(priority);
                if (priority.equals(Demo.getString("High"))) {
                    entry.setBackground(new Color(255, 50, 0));
                } else if (priority.equals(Demo.getString("Normal"))) {
                    entry.setBackground(new Color(0, 100, 230));
                } else if (priority.equals(Demo.getString("Low"))) {
                    entry.setBackground(new Color(70, 200, 120));
                }
            }
        }
    }

    /**
     * Points the sheet's single shared task menu at this row before returning it, so its actions
     * hit the row whose menu was opened. The sheet must be a ProjectSheet.
     */
    public JMenu getMenu() {
        ProjectSheet ps = (ProjectSheet) getSheet();
        ps.getTaskMenu().setTaskDiagram(this);
        return ps.taskMenu;
    }
}

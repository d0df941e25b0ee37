package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtTaskEntry;
import com.velranex.projectmgmt.taskmanager.Task;

import java.util.Calendar;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * this listens to changes in the value of the row for this task; each
 * diagram is one row in the VelraNexDjtSheet and records column changes
 * back into its task
 */
public class VelraNexDjtDiagram extends DjtDiagram implements ChangeListener {

    private static boolean debug = false;

    private Task theTask;

    /**
     * Set to true while values are being set that should not be handled by
     * the listener
     */
    private static boolean skipEvent = false;

    /**
     * The diagram's name is the task id as a string. It listens to its own changes, so every edit
     * to the row goes through stateChanged.
     */
    public VelraNexDjtDiagram(Task task) {
        super("" + task.getId());
        this.theTask = task;
        setDraggable(true);
        setSelectable(true);
        addChangeListener(this);
    }

    /**
     * Used to handle dates / duration / priority / risk & percent_complete
     * changes
     * 
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // skipEvent is static. While any diagram is inside setValueAtButSkipUpdates, events from
        // every diagram are ignored.
        if (VelraNexDjtDiagram.skipEvent) {
            return;
        }

        if (VelraNexDjtDiagram.debug) {
            debugMsg("task       : " + this.theTask.getId());
            debugMsg("event      : " + e.getSource());
            debugMsg("value at 0 : " + getValueAt(0));
            debugMsg("value at 1 : " + getValueAt(1));
            debugMsg("e          : " + e);
        }

        // suppress gantt updates from the task and our own listener while the
        // task is synchronized with this row
        this.theTask.setSkipGanttUpdates(true);
        // Detached so that changes made to this row during updateTask do not call stateChanged
        // again.
        removeChangeListener(this);

        updateTask();

        addChangeListener(this);
        this.theTask.setSkipGanttUpdates(false);
    }

    /**
     * Used to handle dates / duration / priority / risk & percent_complete
     * changes
     * 
     */
    public void updateTask() {

        // set the name unconditionally so the task is always synchronized
        // with what the table shows
        String newName = (String) getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_NAME);
        // The name is applied before any parsing, so a new name sticks even when a number in the
        // row is rejected.
        this.theTask.setName(newName);

        // remember whether the numeric values differ before they are applied
        boolean updatedNeeded = !valuesMatch();
        // if any of the numbers fails to parse, the remaining ones are not
        // applied and the gantt row is reverted to the task's values
        float percentComplete = this.theTask.getComplete();
        // Values parsed before a failing one stay on the task. For example, a bad risk entry still
        // leaves the new duration and priority set.
        try {
            this.theTask.getPlannedDuration().setDays(
                    Float.parseFloat(getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_DURATION).toString()));
            this.theTask.setPriority(Integer.parseInt(getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PRIORITY)
                    .toString()));
            this.theTask.setRisk(Integer.parseInt(getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_RISK).toString()));
            percentComplete = Float.parseFloat(getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PERCENT).toString());

        } catch (NumberFormatException nfe) {
            // we need to revert the display values back into the Gantt Chart as
            // this attribute didn't take
            getTask().getGanttTask().update();
            return;
        }

        // the values passed the error checking, so store the new value
        this.theTask.setComplete(Math.round(percentComplete));

        // update the name of the node in the visual representation of the dag
        // (TextArea)
        if (null != this.theTask.getPertTask() && null != this.theTask.getPertTask().geetTextArea()
                && !this.theTask.getPertTask().geetTextArea().getText().equals(this.theTask.getName())) {
            // The text is written only when it differs from the task name.
            this.theTask.getPertTask().geetTextArea().setText(this.theTask.getName());
        }

        try {
            // A parse failure in either branch lands in the catch below. The stack trace is
            // printed and the task keeps its previous planned start.
            if (VelraNexDjtTable.treatDatesAsStrings()) {
                // load the cell data into the gui component

                Date d = VelraNexDjtSheet.dateFormat.parse((String) getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_START));
                this.theTask.setPlannedStart(d);

            }

            else {

                // Objects in the cells are Calendars
                Calendar cal = (Calendar) getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_START);

                // rather than let the numbers stand as is (that the user typed)
                // adjust the user's input to what the project calendar allows
                // (ie: adjusted for working days)
                Date d = cal.getTime();
                Date d1 = Gui.getProject().getCalendar().validateInWorkingDay(d);
                cal.setTime(d1);

                // if this date has changed, lets update things
                if (!cal.getTime().equals(this.theTask.getPlannedStart())) {
                    // Only a changed start triggers recalculation and a refresh of the entry.
                    this.theTask.setPlannedStart(cal.getTime());
                    getTask().recalcAttributes(false);
                    this.theTask.getGanttTask().updateEntry();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // updatedNeeded was captured before the numbers were applied. Once they are applied, the
        // row and task agree, so valuesMatch alone would miss the change.
        if (updatedNeeded || !valuesMatch()) {
            getTask().recalcAttributes(false);
            getTask().getGanttTask().update();

        }

    }

    /**
     * used to determine if the numeric values of this row match the values
     * held by the task
     * 
     * @return false if any value differs or cannot be parsed
     */
    private boolean valuesMatch() {
        boolean retVal = true;
        float duration = 0;
        int priority = 0;
        int risk = 0;
        int percentComplete = 0;

        try {
            duration = Float.parseFloat(getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_DURATION).toString());
            priority = Integer.parseInt(getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PRIORITY).toString());
            risk = Integer.parseInt(getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_RISK).toString());
            // The cast truncates, while updateTask rounds. A cell value of 33.6 compares as 33
            // against a stored 34, so the row counts as differing.
            percentComplete = (int) Float.parseFloat(getValueAt(VelraNexDjtSheet.TABLE_COL_INDEX_PERCENT).toString());

        } catch (NumberFormatException nfe) {
            // assume no values match
            return false;
        }

        // Duration is compared as an exact float.
        if ((duration != this.theTask.getPlannedDuration().getDays()) || (priority != this.theTask.getPriority())
                || (risk != this.theTask.getRisk()) || (percentComplete != this.theTask.getComplete())

        ) {
            retVal = false;
        }

        return retVal;
    }

    /**
     * set the value at an index, but skip any updates (convenience method used
     * when setting diagram values, but we don't want these changes triggered
     * back on the task).
     * 
     * @param index
     * @param value
     */
    public void setValueAtButSkipUpdates(int index, Object value) {
        // The static flag suppresses events for every diagram, not just this one, for the duration
        // of this call.
        VelraNexDjtDiagram.skipEvent = true;
        setValueAt(index, value);
        VelraNexDjtDiagram.skipEvent = false;
    }

    /**
     * @return Returns the task.
     */
    public Task getTask() {
        return this.theTask;
    }

    /**
     * @param task
     *            The task to set.
     */
    public void setTask(Task task) {
        this.theTask = task;
    }

    /**
     * @see com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram#toString()
     */
    @Override
    public String toString() {

        return "VelraNexDjtDiagram : " + this.theTask.toString();
    }

    /**
     * here used by our JTable to decide what cells flag themselves as editable
     * 
     */
    @Override
    public boolean isValueEditable(int index) {

        // we can not allow user to set the value of a rollup task
        if ((index == VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_START + 1 && this.theTask.isCompositeTask())) {
            // The column right after planned start is read-only for composite tasks. All other
            // indices follow the superclass.
            return false;
        }

        return super.isValueEditable(index);
    }

    /**
     * @see com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram#addChild(com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram)
     */
    @Override
    public void addChild(DjtDiagram subDiagram) {
        super.addChild(subDiagram);

        // we need to make sure the underlying task matches
        if (this.theTask.isCompositeTask() && this.theTask.getGanttTask().getEntry() instanceof DjtTaskEntry) {
            // The child is mirrored into the task entry only for composite tasks whose entry is a
            // DjtTaskEntry. Otherwise only the diagram tree changes.
            DjtTaskEntry entry = (DjtTaskEntry) this.theTask.getGanttTask().getEntry();
            entry.addEntry(subDiagram.getEntry());
        }

    }

    private void debugMsg(String msg) {
        if (VelraNexDjtDiagram.debug) {
            System.out.println(getClass() + ":" + msg);
        }
    }

}

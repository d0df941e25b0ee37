package com.velranex.projectmgmt.gui.apps.calendar.filter;

import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;

import java.awt.event.ActionListener;

/**
 * Contract for the components that offer possibility of task filtering.
 */
public interface CalendarTaskFilterPanel {
    /**
     * The filter for tasks.
     */
    TaskFilter getFilter();

    /**
     * The listener used to notify that some option has been selected. This actionListener should be attached to the
     * components that provide choices.
     */
    void applyActionListener(ActionListener al);
}

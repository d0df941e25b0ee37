/*
 * A single unchecked box that edits a CriticalPathTaskFilter set to false. The filter follows the
 * box only after the first applyActionListener call wires the syncing listener, which happens
 * once. Each call also adds the caller's listener.
 */
package com.velranex.projectmgmt.gui.apps.calendar.filter;

import com.velranex.projectmgmt.taskmanager.filter.CriticalPathTaskFilter;
import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The panel for critical path task filtering.
 */
public class CriticalPathTaskFilterPanel extends JPanel implements CalendarTaskFilterPanel {
    private JCheckBox cpCb = new JCheckBox("<html>Only critical path tasks</html>", false);
    /**
     * The false here must match the box's initial unchecked state, because the filter is never
     * read from the box until the first click.
     */
    private CriticalPathTaskFilter filter = new CriticalPathTaskFilter(false);
    private boolean appliedListener = false;

    /**
     * Constructor.
     */
    public CriticalPathTaskFilterPanel() {
	super();
	init();
    }

    private void init() {
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	add(cpCb);
    }

    /**
     * {@inheritDoc}
     */
    public TaskFilter getFilter() {
	return filter;
    }

    /**
     * {@inheritDoc}
     */
    public void applyActionListener(ActionListener al) {
	cpCb.addActionListener(al);

	// Later calls skip this block, so the filter gets exactly one syncing listener however often
	// callers attach theirs.
	if (!appliedListener) {
	    cpCb.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
		    filter.setOnlyCriticalPath(cpCb.isSelected());
		}
	    });

	    cpCb.setOpaque(false);

	    appliedListener = true;
	}
    }
}

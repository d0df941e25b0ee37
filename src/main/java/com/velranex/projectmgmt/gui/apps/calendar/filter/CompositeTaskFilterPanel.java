/*
 * A panel of three checkboxes, all checked at first, that edit a CompositeTaskFilter for composite
 * tasks, sub tasks and milestones. The filter starts from the boxes' initial states. Once
 * applyActionListener has run, each click copies that box's state into the matching filter flag
 * and also reaches the caller's listener. getFilter hands out this one filter instance, so callers
 * see each change without asking again.
 */
package com.velranex.projectmgmt.gui.apps.calendar.filter;

import com.velranex.projectmgmt.taskmanager.filter.CompositeTaskFilter;
import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The panel for composite tasks filtering.
 */
public class CompositeTaskFilterPanel extends JPanel implements CalendarTaskFilterPanel {
    private JCheckBox compositeCb = new JCheckBox("<html>Include composite tasks</html>", true);
    private JCheckBox subCb = new JCheckBox("<html>Include sub tasks</html>", true);
    private JCheckBox msCb = new JCheckBox("<html>Include milestones</html>", true);
    /**
     * Field initializers run in textual order, so the three checkboxes must be declared above this
     * line or isSelected would be called on null.
     */
    private CompositeTaskFilter filter = new CompositeTaskFilter(compositeCb.isSelected(), subCb.isSelected(),
	    msCb.isSelected());
    /**
     * Guards the one-time wiring below. Each call still adds the caller's listener, so passing the
     * same listener twice makes it fire twice per click.
     */
    private boolean appliedListener = false;

    /**
     * Constructor.
     */
    public CompositeTaskFilterPanel() {
	super();
	init();
    }

    private void init() {
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	add(compositeCb);
	add(subCb);
	add(msCb);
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
	compositeCb.addActionListener(al);
	subCb.addActionListener(al);
	msCb.addActionListener(al);

	// Only the first call adds the listeners that keep the filter in step with the boxes. Until
	// then, clicks change the boxes but leave the filter at its initial all-true flags.
	if (!appliedListener) {
	    compositeCb.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
		    filter.setAllowsComposites(compositeCb.isSelected());
		}
	    });

	    subCb.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
		    filter.setAllowsSubs(subCb.isSelected());
		}
	    });

	    msCb.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
		    filter.setAllowsMilestones(msCb.isSelected());
		}
	    });

	    compositeCb.setOpaque(false);
	    subCb.setOpaque(false);
	    msCb.setOpaque(false);

	    appliedListener = true;
	}
    }
}

/*
 * Three checkboxes, all checked at first, that edit a StatusTaskFilter allowing red, yellow and
 * green tasks. The filter starts from the boxes' states. After the first applyActionListener call,
 * each click copies that box's state into its own filter flag. Each call adds the caller's
 * listener to all three boxes. getFilter returns the same filter instance each time.
 */
package com.velranex.projectmgmt.gui.apps.calendar.filter;

import com.velranex.projectmgmt.taskmanager.filter.StatusTaskFilter;
import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The panel for task status filtering.
 */
public class StatusTaskFilterPanel extends JPanel implements CalendarTaskFilterPanel {
    private JCheckBox redCb = new JCheckBox("<html>Include <b><font color=\"red\">red</font></b> tasks</html>", true);
    private JCheckBox yellowCb = new JCheckBox("<html>Include <b><font color=\"#999900\">yellow</font></b> tasks</html>", true);
    private JCheckBox greenCb = new JCheckBox("<html>Include <b><font color=\"green\">green</font></b> tasks</html>", true);
    /**
     * The constructor takes green, yellow, red, which is the reverse of the field and display
     * order. Swapping arguments would tie a box's start state to another colour.
     */
    private StatusTaskFilter filter = new StatusTaskFilter(greenCb.isSelected(), yellowCb.isSelected(), redCb
	    .isSelected());
    private boolean appliedListener = false;

    /**
     * Constructor.
     */
    public StatusTaskFilterPanel() {
	super();
	init();
    }

    /**
     * Boxes stack top to bottom in the order added: red, yellow, green.
     */
    private void init() {
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	add(redCb);
	add(yellowCb);
	add(greenCb);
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
	redCb.addActionListener(al);
	yellowCb.addActionListener(al);
	greenCb.addActionListener(al);

	// The syncing listeners and setOpaque run only on the first call. Repeat calls add only the
	// caller's listener.
	if (!appliedListener) {
	    redCb.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
		    filter.setAllowsRed(redCb.isSelected());
		}
	    });

	    yellowCb.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
		    filter.setAllowsYellow(yellowCb.isSelected());
		}
	    });

	    greenCb.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
		    filter.setAllowsGreen(greenCb.isSelected());
		}
	    });

	    redCb.setOpaque(false);
	    yellowCb.setOpaque(false);
	    greenCb.setOpaque(false);

	    appliedListener = true;
	}
    }
}

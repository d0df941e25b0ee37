/*
 * Shows a titled panel with one combo box for the calendar's regular daily work hours, preselected
 * from the current project's calendar when built; callers read the choice through getWorkHourCB().
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.WindowUtils;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel for choosing the regular work hours of the project calendar.
 */

public class UpperPanel
        extends JPanel {

    private JComboBox workHourCB;

    public UpperPanel() {
        setBorder(BorderFactory.createTitledBorder(WindowUtils.makeFancyBorder(),
                                                   "Set regular work hours",
                                                   TitledBorder.DEFAULT_JUSTIFICATION,
                                                   TitledBorder.DEFAULT_POSITION,
                                                   GuiConstants.LARGE_FONT));
        setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel("Regular work hours: ");
        add(label);
        workHourCB = new JComboBox();
        // Items run from "1" to "24", with no "0", so the selection below only takes effect when
        // the truncated regular hours fall in that range.
        for (int i = 1; i < 25; i++)
            workHourCB.addItem(new Integer(i).toString());
        add(workHourCB);
        workHourCB.setSelectedItem(new Integer((int) Gui.getProject().getCalendar().getRegularWorkHours()).toString());
    }

    public JComboBox getWorkHourCB() {
        return workHourCB;
    }

    public void update() {
    }
}

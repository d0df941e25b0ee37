/*
 * Builds a Swing form that shows a date, lets the user pick work hours from 0 to 24 for it, and
 * pick a repeat frequency with a span count and unit. The constructor lays out three stacked
 * panels, then calls frequencyCBClicked(null) to put the span controls into their start-up state
 * and load the hours for the time held in cal. Later selections in frequencyCB call the same
 * method with a real event to fill in a default span and unit. Callers read the choices through
 * the getters, and update() re-selects the hours from the shared ProjectCalendar.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Panel for setting the work hours of a date and how often they repeat.
 */

public class SetHourPanel
        extends JPanel
        implements PropertyChangeListener {

    JTextField nameField;
    WholeNumberField forField;
    JLabel unitLabel;
    JLabel forLabel;
    JComboBox editedHoursCB;
    JComboBox frequencyCB;

    /**
     * Taken from the current project once, when the panel is built, and every hour lookup here
     * reads this instance; cal holds the moment the panel was constructed.
     */
    ProjectCalendar calendar = Gui.getProject().getCalendar();
    GregorianCalendar cal = new GregorianCalendar();


    public SetHourPanel() {
        setBorder(BorderFactory.createTitledBorder(GuiConstants.LINE_BORDER, "Set work hours"));

        JPanel pDate = new JPanel();
        JLabel label = new JLabel("Date: ");
        pDate.add(label);
        nameField = new JTextField(10);
        nameField.setText(GuiConstants.DATE_FORMAT.format(new ProjectDate()));
        nameField.setEditable(false);
        label.setLabelFor(nameField);
        pDate.add(nameField);
        add(pDate);

        JPanel pWork = new JPanel();
        label = new JLabel("Work hours: ");
        pWork.add(label);
        editedHoursCB = new JComboBox();
        // Items are the strings "0" to "24", so any selection must be a String of an int; a
        // non-editable JComboBox ignores setSelectedItem for a value not in this list and keeps
        // its current selection.
        for (int i = 0; i < 25; i++)
            editedHoursCB.addItem(new Integer(i).toString());
        // The (int) cast truncates fractional hours, so 7.5 selects "7".
        editedHoursCB.setSelectedItem(String.valueOf((int) calendar.getHours(new ProjectDate())));

        pWork.add(editedHoursCB);
        add(pWork);

        JPanel pFreq = new JPanel();
        pFreq.setLayout(new FlowLayout());
        pFreq.setBorder(BorderFactory.createTitledBorder(GuiConstants.LINE_BORDER, "Frequency"));

        frequencyCB = new JComboBox();
        frequencyCB.addItem("One time");
        frequencyCB.addItem("Daily");
        frequencyCB.addItem("Weekly");
        frequencyCB.addItem("Every Two Weeks");
        frequencyCB.addItem("Monthly By Date");
        frequencyCB.addItem("Yearly");

        frequencyCB.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        frequencyCBClicked(evt);
                    }
                });

        pFreq.add(frequencyCB);
        add(pFreq);

        JPanel p1 = new JPanel();

        forLabel = new JLabel("For: ");
        p1.add(forLabel);
        forField = new WholeNumberField(0, 5);
        forField.addPropertyChangeListener(this);
        label.setLabelFor(forField);
        p1.add(forField);

        unitLabel = new JLabel(" ");
        p1.add(unitLabel);
        pFreq.add(p1);
        // SpringLayout replaces the FlowLayout before makeCompactGrid arranges the two components
        // already added, the frequency combo over the span row, as 2 rows by 1 column; both must
        // be added before this call.
        pFreq.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(pFreq, 2, 1, 3, 3, 3, 3);

        setLayout(new SpringLayout());
        // Three rows for pDate, pWork and pFreq, in the order they were added.
        SpringUtilities.makeCompactGrid(this, 3, 1, 3, 3, 3, 3);
        // Passing null runs the start-up branch instead of reading a selection.
        frequencyCBClicked(null);
    }


    /**
     * A null evt sets the start-up state; otherwise the selected text picks a default span and
     * unit. "One time" and unrecognised text return early, the latter leaving the enabled states
     * as they were, and every other choice falls through to enable the span controls.
     */
    private void frequencyCBClicked(ActionEvent evt) {

        //set it for the date given
        if (evt == null) {
            forLabel.setEnabled(false);
            // Start-up writes "0", whereas choosing "One time" later writes a single space.
            forField.setText("0");
            forField.setEnabled(false);
            unitLabel.setVisible(false);
            // The shared cal is handed to normalizeCalendarByReference with true before its time
            // is read, so the hour lookup uses whatever value that call leaves in cal.
            ProjectCalendar.normalizeCalendarByReference(cal, true);
            Date theDate = cal.getTime();
            String workHour = String.valueOf((int) this.calendar.getHours(theDate));
            editedHoursCB.setSelectedItem(workHour);
            return;
        }

        JComboBox cb = (JComboBox) evt.getSource();
        String choice = (String) cb.getSelectedItem();
        if (choice.compareTo("One time") == 0) {
            forLabel.setEnabled(false);
            forField.setText(" ");
            forField.setEnabled(false);
            unitLabel.setVisible(false);
            return;
        } else if (choice.compareTo("Daily") == 0) {
            forField.setText("365");
            unitLabel.setText("days");
        } else if (choice.compareTo("Weekly") == 0 || choice.compareTo("Every Two Weeks") == 0) {
            forField.setText("52");
            unitLabel.setText("weeks");
        } else if (choice.compareTo("Monthly By Date") == 0) {
            forField.setText("24");
            unitLabel.setText("months");
        } else if (choice.compareTo("Yearly") == 0) {
            forField.setText("10");
            unitLabel.setText("years");
        } else {
            return;
        }
        forLabel.setEnabled(true);
        forField.setEnabled(true);
        forField.setEditable(true);
        unitLabel.setVisible(true);
    }


    public void propertyChange(PropertyChangeEvent e) {
    }


    public JComboBox getEditedHoursCB() {
        return editedHoursCB;
    }

    public JComboBox getFrequencyCB() {
        return frequencyCB;
    }

    public JTextField getNameField() {
        return nameField;
    }

    public WholeNumberField getForField() {
        return forField;
    }

    public void update() {
        // Looks up a freshly constructed ProjectDate, as the date field did at construction, and
        // selects that truncated hour only if it is in the 0 to 24 list.
        String workHour = String.valueOf((int) this.calendar.getHours(new ProjectDate()));
        editedHoursCB.setSelectedItem(workHour);
    }
}

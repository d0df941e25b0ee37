/*
 * Builds a titled panel for choosing the work hours of a calendar date and how often that choice
 * repeats. The constructor lays out a read-only date field, a 0–24 hour combo box, and a frequency
 * box with a count field and unit label. It then calls frequencyCBClicked(null) to set the
 * starting state. Later user choices in the frequency box go through the same method, which fills
 * in a default count and unit. The constructor and update() preselect the hour box from the
 * project calendar, and other code reads the controls through the getters.
 */
package com.velranex.projectmgmt.gui.apps.calendar.picker;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.apps.calendar.WholeNumberField;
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
* 
* This is the GUI control for setting work hours in the calendar date picker.
* 
 */

public class SetHourPanel extends BgColoredMacPanel implements PropertyChangeListener{
    JTextField nameField;
    WholeNumberField forField;
    JLabel unitLabel;
    JLabel forLabel;
    JComboBox editedHoursCB;
    JComboBox frequencyCB;
    /**
     * Read once when the panel is built; every later hour lookup in frequencyCBClicked and
     * update() goes through this same reference.
     */
    ProjectCalendar calendar = Gui.getProject().getCalendar();
    /**
     * Holds the moment the panel was created; frequencyCBClicked(null) normalizes it in place
     * before using its time to look up hours.
     */
    GregorianCalendar cal = new GregorianCalendar();
    
    // Initialize the GUI .
    public SetHourPanel() {   
        this.setBorder(BorderFactory.createTitledBorder(GuiConstants.LINE_BORDER, "Set work hours"));
        JPanel pDate = new JPanel();
        JLabel label = new JLabel("Date: ");
        pDate.add(label);
        this.nameField = new JTextField(10);
        // Shows today's date as text only; the field is not editable, so the date can't be changed
        // from this panel.
        this.nameField.setText(GuiConstants.DATE_FORMAT.format(new ProjectDate()));
        this.nameField.setEditable(false);
        label.setLabelFor(nameField);
        pDate.add(nameField);
        this.add(pDate);
        
        JPanel pWork = new JPanel();
        label = new JLabel("Work hours: ");
        pWork.add(label);
        this.editedHoursCB = new JComboBox();
        // Items are the strings "0" through "24", so later selections must pass strings, not
        // Integer objects, to find a match.
        for (int i=0; i<25; i++)
            this.editedHoursCB.addItem(new Integer(i).toString());
        // The hours are cast to int, which truncates: 7.5 hours selects "7". The box isn't
        // editable, so a value with no matching item, such as 25, leaves the first item "0"
        // selected.
        editedHoursCB.setSelectedItem(Integer.toString((int) calendar.getHours(new ProjectDate())));
        pWork.add(this.editedHoursCB);
        
        this.add(pWork);
        
        JPanel pFreq = new JPanel();
        pFreq.setLayout(new FlowLayout());
        pFreq.setBorder(BorderFactory.createTitledBorder(GuiConstants.LINE_BORDER, "Frequency"));
        this.frequencyCB = new JComboBox();
        this.frequencyCB.addItem("One time");
        this.frequencyCB.addItem("Daily");
        this.frequencyCB.addItem("Weekly");
        this.frequencyCB.addItem("Every Two Weeks");
        this.frequencyCB.addItem("Monthly By Date");
        this.frequencyCB.addItem("Yearly");
        // Every user choice in the frequency box reaches frequencyCBClicked with a non-null event.
        this.frequencyCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                frequencyCBClicked(evt);
            }
        });
        pFreq.add(frequencyCB);
        PaintUtils.treatComponentForMac(pFreq);
        this.add(pFreq);
        
        JPanel p1 = new JPanel();
        forLabel = new JLabel("For: ");
        p1.add(forLabel);
        // Stays disabled until a repeating frequency is chosen in frequencyCBClicked.
        this.forField = new WholeNumberField(0, 5);
        this.forField.addPropertyChangeListener(this);
        label.setLabelFor(forField);
        p1.add(forField);
        this.unitLabel = new JLabel(" ");
        p1.add(this.unitLabel);
        pFreq.add(p1);
        PaintUtils.treatComponentForMac(p1);
        
        // Replaces the FlowLayout set earlier; the two-row, one-column grid stacks the frequency
        // box above the For row.
        pFreq.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(pFreq, 2, 1, 3, 3, 3, 3);
        
        // Three rows in one column: date, work hours, frequency.
        this.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(this, 3, 1, //rows, cols
               3, 3,        //initX, initY
               3, 3);       //xPad, yPad
        
        // Runs the null-event branch so the For controls start disabled and the hour box shows the
        // hours for the normalized date.
        this.frequencyCBClicked(null);
    }
    
    /**
     * A null event marks the setup call from the constructor; a non-null one comes from the
     * frequency box, whose selected string picks the default count and unit.
     */
    private void frequencyCBClicked(ActionEvent evt) {
        if (evt == null) {
            this.forLabel.setEnabled(false);
            this.forField.setText("0");
            this.forField.setEnabled(false);
            this.unitLabel.setVisible(false);
            // cal is changed in place, so its normalized time is what the hour lookup below uses.
            ProjectCalendar.normalizeCalendarByReference(cal, true);
            Date theDate = cal.getTime();
            String workHour = Integer.toString((int) calendar.getHours(theDate));
            this.editedHoursCB.setSelectedItem(workHour);
            return;
        }
        JComboBox cb = (JComboBox)evt.getSource();
        String choice = (String)cb.getSelectedItem();
        // One time needs no repeat count, so the For controls are cleared and disabled and the
        // method returns early.
        if (choice.compareTo("One time") == 0) {
            this.forLabel.setEnabled(false);
            this.forField.setText(" ");
            this.forField.setEnabled(false);
            this.unitLabel.setVisible(false);
            return;
        }
        else if (choice.compareTo("Daily") == 0) {
            // Each repeating choice fills a default count with its unit: 365 days, 52 weeks for
            // both weekly options, 24 months, or 10 years.
            this.forField.setText("365");
            this.unitLabel.setText("days");
        }
        else if (choice.compareTo("Weekly") == 0 || choice.compareTo("Every Two Weeks") == 0) {
            this.forField.setText("52");
            this.unitLabel.setText("weeks");
        }
        else if (choice.compareTo("Monthly By Date") == 0) {
            this.forField.setText("24");
            this.unitLabel.setText("months");
        }
        else if (choice.compareTo("Yearly") == 0) {
            this.forField.setText("10");
            this.unitLabel.setText("years");
        }
        else {
            // A string outside the list changes nothing and leaves the For controls as they were.
            return;
        }
        // Reached only by the four repeating choices; this re-enables what the One time and setup
        // paths disabled and makes the count editable.
        this.forLabel.setEnabled(true);
        this.forField.setEnabled(true);
        this.forField.setEditable(true);
        this.unitLabel.setVisible(true);
    }

    public void propertyChange(PropertyChangeEvent e) {
    }

    
    /**
     * Other code reads the chosen hours, frequency, date text and count through these getters; the
     * combo values are strings.
     */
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
        return this.forField;
    }

    
    /**
     * Reselects the hour box from today's hours in the calendar, with the same truncation and
     * no-match rule as the constructor.
     */
    public void update() {
        String workHour = Integer.toString((int) calendar.getHours(new ProjectDate()));
        editedHoursCB.setSelectedItem(workHour);
    }
}

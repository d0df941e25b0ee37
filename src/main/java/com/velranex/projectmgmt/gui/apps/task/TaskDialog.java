/*
 * Builds and runs the modal editor for one Task. A single shared TaskDialog panel holds the Task
 * Properties fields, and display wraps it in a new JDialog each time, together with a notes/URL
 * tab and a resource-assignment tab. display loads the task through createTaskInfoTab and
 * updateDialog, attaches the remaining listeners once, then blocks until OK or Cancel closes the
 * dialog. applyButtonClicked validates the start date and durations, writes the edited values back
 * to the task, and refreshes the PERT canvas and the calendar view. Static fields for the dialog,
 * notes area, URL field, verifier and tabs are replaced on each display and read by the button
 * handlers.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.gui.collaborate.CollabNotificationSetup;
import com.velranex.projectmgmt.gui.util.CommonTableCellRenderer;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.gui.util.WindowUtils;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

/*
Class TaskDialog
1) builds Task Dialog
2) displays/updates Task attributes
3) Validates duration
*/

public class TaskDialog extends JPanel  {

    /**
     * Created during class initialization, before the static fields declared below it get their
     * initializers. The constructor therefore cannot rely on them: b is still null while it runs,
     * and listenersCreated is set to false only after it returns. durationVerifier has no
     * initializer, so it keeps the value the constructor gives it through setUpFormats.
     */
    private static TaskDialog instance = new TaskDialog();
    /**
     * Border for the notes box built in createTaskNotesWindow. It is set by then, because that
     * method runs only from display, after class initialization has finished.
     */
    private static Border b = WindowUtils.makeFancyBorder();

    /**
     * Indexes of the items start, finish and prorated in the accrue combo. updateDialog maps the
     * task's accrue string to these, and applyButtonClicked maps them back to the strings "start",
     * "finish" and "prorated".
     */
    private static final int accrueStart = 0;
    private static final int accrueEnd = 1;
    private static final int accrueProrated = 2;

    /**
     * Task being edited. createTaskInfoTab sets it before updateDialog runs, and apply, redisplay
     * and the resource-table methods read it.
     */
    private Task task;
    /**
     * Static, so createListeners runs only once for the shared panel across all displays. The
     * panel's components persist between displays, so running it again would add a second copy of
     * each listener.
     */
    private static boolean listenersCreated = false;

    /**
     * mainPanel holds the General, Time/Cost, Planned and Actual panels and is the only child
     * added to this panel. buttonPanel is rebuilt by createButtonPanel on each display.
     */
    private JPanel mainPanel;
    private JPanel genelPanel;
    private JPanel plannedPanel;
    private JPanel actualPanel;
    private JPanel timeCostPanel;
    private JPanel resourcePanel;
    private JPanel buttonPanel;

    /**
     * Built by setUpFormats before any field exists. percentFormatter backs the complete field,
     * formatter backs the lead and lag fields, and moneyFormat backs the cost fields.
     */
    private NumberFormatter percentFormatter;
    private NumberFormatter formatter;
    private NumberFormat moneyFormat;

    private JTable rtable;

    private JComboBox generalStatusField;
    private JSpinner generalPriorityField;
    private JSpinner generalRiskField;
    private NumberTextField generalCompleteField;
    private JCheckBox plannedStartFixedEnabled;
    private JCheckBox plannedDeadlineDateEnabled;
    private CalendarAndTimePicker plannedStartPicker;
    private DurationTextField plannedDurationField;
    private JFormattedTextField plannedFinishField;
    private JFormattedTextField plannedCostField;
    private JCheckBox actualEnabled;
    private CalendarAndTimePicker actualStartPicker;
    private DurationTextField actualDurationField;
    private JFormattedTextField actualFinishField;
    private JFormattedTextField actualCostField;

    /**
     * Recreated, together with rtable, by createResourcePanel on each display. It is null until
     * the first display, and updateResourceTable checks for that before use.
     */
    private TaskAssignmentTableModel tatm;
    private NumberTextField timeLeadTimeField;
    private NumberTextField timeLagTimeField;
    private JFormattedTextField timeFixedField;
    private JComboBox timeAccrueField;
    /**
     * Shared by both start pickers and both finish fields. apply also uses it to parse the actual
     * finish text, so it must read back what those fields display.
     */
    protected DateFormat dateFormat = ProjectDate.getDurationFormat();

    /**
     * One RemoveActionListener serves both as the table's row-selection listener and as the Remove
     * button's action listener.
     */
    private RemoveActionListener ral;
    private JScrollPane rscrollPane;

    /**
     * Replaced by a new modal JDialog on each display. cancelButtonClicked disposes it, and OK
     * also calls that method after a successful apply.
     */
    private static JDialog mainWindow;
    /**
     * Static and rebuilt with the URL field by createTaskNotesWindow on each display. apply reads
     * both fields to set the task's note and URL, and GoActionListener reads the URL field, so
     * they point at the most recently built tab.
     */
    private static JTextArea taskNotesTextArea;
    private static JTextField taskURLTextField;
    /**
     * Created in setUpFormats, which the constructor calls before building the two duration fields
     * that receive it. validateDuration uses it again at apply time.
     */
    private static DurationVerifier durationVerifier;
    private final String costToolTip = "Calculated using fixed cost, resource costs, and associated accrual methods.";
    private final String durationToolTip = "Enter values in work days (for example: 1.0, 0.5 or 22).";
    private final String finishToolTip = "Calculated using start date and duration.";

    /**
     * Rebuilt on each display. The tab order must keep Resource Assignments at index
     * TAB_RESOURCE_ASSIGNMENTS.
     */
    private static JTabbedPane tabs;

    /** Tabs index for resource assignments */
    private static final int TAB_RESOURCE_ASSIGNMENTS = 2;

    /**
     * Holds the same object as the singleton instance, as returned by createTaskInfoTab.
     */
    private static TaskDialog taskInfoWindow;


    /**
     * Constructor for the main window of the task dialog.
     */
    private TaskDialog() {

        // Must run first, because the percent, number and money formats and the shared
        // durationVerifier are passed into the field constructors below.
        setUpFormats();
        // This one layout manager is set on both this panel and mainPanel. The setConstraints
        // calls on it near the end of the constructor position mainPanel's four panels and its
        // strut.
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.VERTICAL;
        // One Insets object is reused throughout, and all four values are reset before each use.
        // GridBagLayout keeps a copy of the constraints taken when a component is added, so later
        // edits to c or insets do not move components already placed.
        Insets insets = new Insets(10, 10, 0, 0);

        mainPanel = new JPanel();
        mainPanel.setLayout(gridbag);

        // General variables
        generalStatusField = new JComboBox(TaskConstants.TASK_STATUS_COLORS);
        generalStatusField.setPreferredSize(new Dimension(95, 25));

        // SpinnerNumberModel() starts at value 0 with no bounds. Once the 1 to 10 bounds are set,
        // 0 lies outside them, so the setValue(1) below puts the spinner on the lowest valid
        // priority.
        SpinnerNumberModel priority = new SpinnerNumberModel();
        priority.setMaximum(new Integer(10));
        priority.setMinimum(new Integer(1));
        priority.setStepSize(new Integer(1));
        generalPriorityField = new JSpinner(priority);
        generalPriorityField.setValue(new Integer(1));
        generalPriorityField.setPreferredSize(new Dimension(50, 25));

        // Same 1 to 10 setup as priority, also starting at 1.
        SpinnerNumberModel risk = new SpinnerNumberModel();
        risk.setMaximum(new Integer(10));
        risk.setMinimum(new Integer(1));
        risk.setStepSize(new Integer(1));
        generalRiskField = new JSpinner(risk);
        generalRiskField.setValue(new Integer(1));
        generalRiskField.setPreferredSize(new Dimension(50, 25));

        // Backed by percentFormatter, which holds Integer values from 0 to 100.
        generalCompleteField = new NumberTextField("Percent Complete", percentFormatter);
        generalCompleteField.setHorizontalAlignment(SwingConstants.RIGHT);
        generalCompleteField.setPreferredSize(new Dimension(40, 25));

        // Planned variables
        plannedStartPicker = new CalendarAndTimePicker(dateFormat);
        // durationVerifier is already set here, because setUpFormats ran at the top of the
        // constructor.
        plannedDurationField = new DurationTextField("Planned Duration", durationVerifier);
        plannedDurationField.setToolTipText(durationToolTip);
        // Read-only. Its value comes from the task's planned finish in redisplay, not from typing.
        plannedFinishField = new JFormattedTextField(dateFormat);
        plannedFinishField.setSize(new Dimension(175, 25));
        plannedFinishField.setEditable(false);
        plannedFinishField.setHorizontalAlignment(JTextField.CENTER);
        plannedFinishField.setPreferredSize(new Dimension(175, 25));
        plannedFinishField.setToolTipText(finishToolTip);
        // Display only. updateDialog makes it non-editable, and apply refreshes it from
        // task.getExpectedCost().
        plannedCostField = new JFormattedTextField(moneyFormat);
        plannedCostField.setActionCommand("Cost");
        plannedCostField.setSize(new Dimension(85, 25));
        plannedCostField.setHorizontalAlignment(SwingConstants.RIGHT);
        plannedCostField.setPreferredSize(new Dimension(85, 25));
        plannedCostField.setToolTipText(costToolTip);

        // Actual variables
        actualStartPicker = new CalendarAndTimePicker(dateFormat);
        actualDurationField = new DurationTextField("Actual Duration", durationVerifier);
        actualDurationField.setToolTipText(durationToolTip);
        ActualDurationFieldPropertyChangeListener adfpcl = new ActualDurationFieldPropertyChangeListener();
        actualDurationField.addPropertyChangeListener(adfpcl);
        actualDurationField.addActionListener(adfpcl);
        // Read-only. updateDialog shows the task's actual finish here, and apply parses this text
        // with dateFormat only when it is non-empty.
        actualFinishField = new JFormattedTextField(dateFormat);
        actualFinishField.setSize(new Dimension(175, 25));
        actualFinishField.setEditable(false);
        actualFinishField.setActionCommand("Actual Finish");
        actualFinishField.setHorizontalAlignment(JTextField.CENTER);
        actualFinishField.setPreferredSize(new Dimension(175, 25));
        actualFinishField.setToolTipText(finishToolTip);
        actualCostField = new JFormattedTextField(moneyFormat);
        actualCostField.setActionCommand("Actual Cost");
        actualCostField.setHorizontalAlignment(SwingConstants.RIGHT);
        actualCostField.setPreferredSize(new Dimension(85, 25));
        actualCostField.setToolTipText(costToolTip);

        // Time/Cost Variables
        timeLeadTimeField = new NumberTextField("Lead Time", formatter);
        timeLeadTimeField.setPreferredSize(new Dimension(50, 25));
        timeLagTimeField = new NumberTextField("Lag Time", formatter);
        timeLagTimeField.setPreferredSize(new Dimension(50, 25));
        // The only editable money field. apply parses its text back with moneyFormat, so the text
        // has to keep the layout that format produces.
        timeFixedField = new JFormattedTextField(moneyFormat);
        timeFixedField.setActionCommand("TimeCost Fixed Cost");
        timeFixedField.setHorizontalAlignment(SwingConstants.RIGHT);
        timeFixedField.setPreferredSize(new Dimension(80, 25));
        // The item order must match accrueStart, accrueEnd and accrueProrated (0, 1 and 2).
        String[] modes = { "start", "finish", "prorated" };
        timeAccrueField = new JComboBox(modes);
        timeAccrueField.setSelectedIndex(0);
        timeAccrueField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String newMode = (String)timeAccrueField.getSelectedItem();
                //Do nothing for now
            }
        });
        timeAccrueField.setActionCommand("Risk");
        timeAccrueField.setPreferredSize(new Dimension(105, 25));

        Border fancyBorder = WindowUtils.makeFancyBorder();
        // GENERAL PANEL
        genelPanel = new JPanel();
        genelPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(fancyBorder, "General"));
        GridBagLayout generalPanelGridbag = new GridBagLayout();
        genelPanel.setLayout(generalPanelGridbag);

        // Each label/field pair below resets all four insets and its grid cell before being added.
        // All General items sit in row 0, in columns 0 through 7, with a wider left inset before
        // each label.
        JLabel label;
        label = new JLabel();
        label.setText("Status:");
        insets.top = 0; insets.left = 10; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        generalPanelGridbag.setConstraints(label, c);
        genelPanel.add(label);
        label.setLabelFor(generalStatusField);

        insets.top = 0; insets.left = 2; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        generalPanelGridbag.setConstraints(generalStatusField, c);
        genelPanel.add(generalStatusField);

        label = new JLabel();
        label.setText("Priority (1-10):");
        insets.top = 0; insets.left = 20; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        generalPanelGridbag.setConstraints(label, c);
        genelPanel.add(label);
        label.setLabelFor(generalPriorityField);

        insets.top = 0; insets.left = 2; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 3;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        generalPanelGridbag.setConstraints(generalPriorityField, c);
        genelPanel.add(generalPriorityField);

        label = new JLabel();
        label.setText("Risk (1-10):");
        insets.top = 0; insets.left = 20; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 4;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        generalPanelGridbag.setConstraints(label, c);
        genelPanel.add(label);
        label.setLabelFor(generalRiskField);

        insets.top = 0; insets.left = 2; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 5;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        generalPanelGridbag.setConstraints(generalRiskField, c);
        genelPanel.add(generalRiskField);

        label = new JLabel();
        label.setText("Complete (0-100%):");
        insets.top = 0; insets.left = 20; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 6;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        generalPanelGridbag.setConstraints(label, c);
        genelPanel.add(label);
        label.setLabelFor(generalCompleteField);

        insets.top = 0; insets.left = 5; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 7;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        generalPanelGridbag.setConstraints(generalCompleteField, c);
        genelPanel.add(generalCompleteField);

        // PLANNED PANEL
        c.fill = GridBagConstraints.NONE;
        plannedPanel = new JPanel();
        plannedPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(fancyBorder, "Planned"));
        GridBagLayout plannedPanelGridbag = new GridBagLayout();
        plannedPanel.setLayout(plannedPanelGridbag);

        insets.top = 0; insets.left = 2; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 2;
        c.gridheight = 1;

        plannedStartFixedEnabled = new JCheckBox("Fixed start");
        plannedStartFixedEnabled.addItemListener(new PlannedFixedStartEnabledItemListener());
        plannedStartFixedEnabled.setToolTipText("Click here to enable or disable a fixed " +
        		"start date for this task.");
        plannedStartFixedEnabled.setMnemonic('e');
        plannedPanelGridbag.setConstraints(plannedStartFixedEnabled, c);
        plannedPanel.add(plannedStartFixedEnabled);
        // Height of the checkbox row. It is reused for the spacer at the top of the Actual panel,
        // so that panel's rows line up with the Planned rows below the checkboxes.
        int spaceH = (int)plannedStartFixedEnabled.getPreferredSize().getHeight();

        // The Deadline box shares column 1 with the two-column Fixed start box. A left inset equal
        // to the Fixed start box's width plus 10 pixels places it to the right of that box.
        insets.top = 0; insets.left = 10 + (int)plannedStartFixedEnabled.getPreferredSize().getWidth();
        insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;

        plannedDeadlineDateEnabled = new JCheckBox("Deadline");
        plannedDeadlineDateEnabled.addItemListener(new PlannedDeadlineDateEnabledItemListener());
        plannedDeadlineDateEnabled.setToolTipText("Click here to enable or disable a deadline " +
                "date for this task.");
        plannedPanelGridbag.setConstraints(plannedDeadlineDateEnabled, c);
        plannedPanel.add(plannedDeadlineDateEnabled);

        // Each call moves c.gridy down one row, so these four fields land in rows 1 to 4 under the
        // checkbox row. Each call also edits c and its insets in place.
        addVerticallyLaidOutField("Start:", plannedStartPicker, plannedPanel, plannedPanelGridbag, c);
        addVerticallyLaidOutField("Duration (days):", plannedDurationField, plannedPanel, plannedPanelGridbag, c);
        addVerticallyLaidOutField("Finish:", plannedFinishField, plannedPanel, plannedPanelGridbag, c);
        // ls carries the locale's currency symbol. It is reused for the Actual cost label and
        // later reassigned for the fixed cost label.
        String ls = "Cost ("+Localization.getCurrencySymbol()+")";
        addVerticallyLaidOutField(ls, plannedCostField, plannedPanel, plannedPanelGridbag, c);

        // ACTUAL PANEL
        actualPanel = new JPanel();
        actualPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(fancyBorder, "Actual"));
        GridBagLayout actualPanelGridbag = new GridBagLayout();
        actualPanel.setLayout(actualPanelGridbag);
        // With gridy set to 1, the increment inside addVerticallyLaidOutField puts the spacer in
        // row 2 and the fields in rows 3 to 6. This panel has its own GridBagLayout, where empty
        // rows take no height, so only the order of the rows matters.
        c.gridx = 0;
        c.gridy = 1;

        // A blank label with a strut as tall as the Planned checkbox row, so Start, Duration,
        // Finish and Cost line up across the two side-by-side panels.
        addVerticallyLaidOutField(" ", Box.createVerticalStrut(spaceH), actualPanel, actualPanelGridbag, c);
        addVerticallyLaidOutField("Start:", actualStartPicker, actualPanel, actualPanelGridbag, c);
        addVerticallyLaidOutField("Duration (days):", actualDurationField, actualPanel, actualPanelGridbag, c);
        addVerticallyLaidOutField("Finish:", actualFinishField, actualPanel, actualPanelGridbag, c);
        addVerticallyLaidOutField(ls, actualCostField, actualPanel, actualPanelGridbag, c);

        // TIME/COST PANEL
        timeCostPanel = new JPanel();
        timeCostPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(fancyBorder, "Time/Cost"));
        GridBagLayout timeCostPanelGridbag = new GridBagLayout();
        timeCostPanel.setLayout(timeCostPanelGridbag);

        label = new JLabel();
        label.setText("Lead Time (days): ");
        insets.top = 0; insets.left = 10; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth= 1;
        c.gridheight = 1;
        timeCostPanelGridbag.setConstraints(label, c);
        timeCostPanel.add(label);
        label.setLabelFor(timeLeadTimeField);

        insets.top = 0; insets.left = 2; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth= 1;
        c.gridheight = 1;
        timeCostPanelGridbag.setConstraints(timeLeadTimeField, c);
        timeCostPanel.add(timeLeadTimeField);

        label = new JLabel();
        label.setText("Lag Time (days): ");
        insets.top = 0; insets.left = 20; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth= 1;
        c.gridheight = 1;
        timeCostPanelGridbag.setConstraints(label, c);
        timeCostPanel.add(label);
        label.setLabelFor(timeLagTimeField);

        insets.top = 0; insets.left = 2; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 3;
        c.gridy = 0;
        c.gridwidth= 1;
        c.gridheight = 1;
        timeCostPanelGridbag.setConstraints(timeLagTimeField, c);
        timeCostPanel.add(timeLagTimeField);

        label = new JLabel();
        ls = "Fixed cost ("+Localization.getCurrencySymbol()+")";
        label.setText(ls);
        insets.top = 0; insets.left = 20; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 4;
        c.gridy = 0;
        c.gridwidth= 1;
        c.gridheight = 1;
        timeCostPanelGridbag.setConstraints(label, c);
        timeCostPanel.add(label);
        label.setLabelFor(timeFixedField);

        insets.top = 0; insets.left = 5; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 5;
        c.gridy = 0;
        c.gridwidth= 1;
        c.gridheight = 1;
        timeCostPanelGridbag.setConstraints(timeFixedField, c);
        timeCostPanel.add(timeFixedField);

        label = new JLabel();
        label.setText("Accrue at:");
        insets.top = 0; insets.left = 20; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 6;
        c.gridy = 0;
        c.gridwidth= 1;
        c.gridheight = 1;
        timeCostPanelGridbag.setConstraints(label, c);
        timeCostPanel.add(label);
        label.setLabelFor(timeAccrueField);

        insets.top = 0; insets.left = 2; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 7;
        c.gridy = 0;
        c.gridwidth= 1;
        c.gridheight = 1;
        timeCostPanelGridbag.setConstraints(timeAccrueField, c);
        timeCostPanel.add(timeAccrueField);

        // Places the panels in mainPanel's grid. General is in row 0 and Time/Cost in row 1, both
        // two columns wide. Planned and Actual share row 2 with one column each, and an 8-pixel
        // strut fills row 3.
        insets.top = 10; insets.left = 0; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        // BOTH, with weightx 0.2, lets each bordered panel stretch to fill its cell, so panels
        // stacked in the same columns take a common width.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.2;
        gridbag.setConstraints(genelPanel, c);
        mainPanel.add(genelPanel);

        c.gridx = 0;
        c.gridy ++;

        gridbag.setConstraints(timeCostPanel, c);
        mainPanel.add(timeCostPanel);

        c.gridx = 0;
        c.gridy++;
	    c.gridwidth = 1;

        gridbag.setConstraints(plannedPanel, c);
    	mainPanel.add(plannedPanel);

    	c.gridx ++;
    	gridbag.setConstraints(actualPanel, c);
    	mainPanel.add(actualPanel);

    	c.gridx = 0;
    	c.gridy ++;
    	Component cmp = Box.createVerticalStrut(8);
        gridbag.setConstraints(cmp, c);
        mainPanel.add(cmp);
        // mainPanel is added with no constraints of its own, so GridBagLayout lays it out with its
        // default constraints.
        add(mainPanel);

        // Stays hidden until createTaskInfoTab shows it, and is hidden again by
        // cancelButtonClicked.
        setVisible(false);

    }

    /**
     * buttonPanel creates and add a button panel to the dialog window
     */
    private JPanel createButtonPanel() {
        // Built fresh for each display and placed in the dialog's south area. In the reader
        // version the OK and Apply buttons are disabled, leaving only Cancel active.
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        JButton okButton = new JButton("OK");
        okButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        // OK runs the same apply and closes only when it returns true, so a failed validation
        // leaves the dialog open with the user's input.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonClicked(evt);
            }
        });
        if(InternalConfig.isReaderVersion()) okButton.setEnabled(false);
        buttonPanel.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonClicked(evt);
            }
        });

        buttonPanel.add(cancelButton);

        JButton applyButton = new JButton("Apply");
        applyButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyButtonClicked(evt);
            }
        });
        if(InternalConfig.isReaderVersion()) applyButton.setEnabled(false);
        buttonPanel.add(applyButton);

        return buttonPanel;
    }

    /**
     * resourcePanel creates the panel where resource names and percents will
     * be displayed. The model for a resource table.
     */
    private JPanel createResourcePanel(Task task) {


        // A new panel on each call. The local variable hides the resourcePanel field, which this
        // method leaves unchanged.
        JPanel resourcePanel  = new JPanel();

        GridBagConstraints c = new GridBagConstraints();
        Insets insets = new Insets(0, 2, 0, 0);
        Border fancyBorder = WindowUtils.makeFancyBorder();

        GridBagLayout resourcePanelGridbag = new GridBagLayout();
        resourcePanel.setLayout(resourcePanelGridbag);

        // Create a model of the data.
        tatm = new TaskAssignmentTableModel();
        tatm.addTableModelListener(tatm);

        // Create the table
        rtable = new JTable(tatm);
        rtable.setDefaultRenderer(JLabel.class, new CommonTableCellRenderer());
        rtable.setDefaultRenderer(String.class, new CommonTableCellRenderer());
        rtable.setDefaultRenderer(Integer.class, new CommonTableCellRenderer());
        rtable.setDefaultRenderer(Float.class, new CommonTableCellRenderer());

        rtable.setPreferredScrollableViewportSize(new Dimension(650, 70));


        ral = new RemoveActionListener();

        rtable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rtable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);


        TableColumn col;
        col = rtable.getColumnModel().getColumn(0);

        col.setMinWidth(10);
        col.setPreferredWidth(15);

        // Listen for row selection changes.
        ListSelectionModel rowSM = rtable.getSelectionModel();
        rowSM.addListSelectionListener(ral);

        // The scroll pane spans both columns of row 0 and takes 0.9 of any spare space. The table
        // therefore grows with the panel, while the button row below, with weighty 0, stays at its
        // own height.
        insets.top = 0; insets.left = 2; insets.right = 0; insets.bottom = 0;
        c.insets = insets;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.weightx = .90;
        c.weighty = .90;
        c.fill = GridBagConstraints.BOTH;
        rscrollPane = new JScrollPane(rtable);
        resourcePanelGridbag.setConstraints(rscrollPane, c);
        resourcePanel.add(rscrollPane);


        JButton addButton = new JButton("Add", ConsoleUtil.createImageIcon("images/icons/stock_add_24.png"));
        addButton.setToolTipText("Add resource");
        addButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Each click opens a new ResourcePoolManager, with this panel passed as its
                // parent.
                ResourcePoolManager rpm = new ResourcePoolManager(TaskDialog.this);
                rpm.setVisible(true);
            }
        });
        addButton.putClientProperty("JButton.buttonType", "gradient");
        insets.top = 3; insets.left = 1; insets.right = 1; insets.bottom = 1;
        c.insets = insets;
        c.gridx = 0;
        c.gridy ++;
        c.gridwidth=1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = .90;
        c.weighty = 0;
        // Add is anchored east in column 0 and Remove west in column 1, so the two buttons sit
        // next to each other at the boundary between the columns.
        c.anchor = GridBagConstraints.EAST;
        resourcePanel.add(addButton, c);


        JButton removeButton = new JButton("Remove", ConsoleUtil.createImageIcon("images/icons/stock_cancel_20.png"));
        removeButton.putClientProperty("JButton.buttonType", "gradient");
        removeButton.setToolTipText("Remove resource");
        removeButton.addActionListener(ral);
        c.weightx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.gridx ++;
        resourcePanel.add(removeButton, c);

       // Initialize the resource table with task's resources
        if (task != null) tatm.setTask(task);

       return resourcePanel;


     }

    /**
     * The function addVerticallyLaidOutField adds a label and its value
     * to an existing correpsonding GridBagLayout and GridBagConstraints
     * for a Pane.
     * @param label The key for the value
     * @param component The value being added to the panel
     * @param p The destination panel
     * @param gbl Correpsonding Gridbaglayout
     * @param gbc Correpsonding GridbagConstraints
     */
    private void addVerticallyLaidOutField(String label, Component component, JPanel p, GridBagLayout gbl, GridBagConstraints gbc) {
        // gbc.gridy advances by one row for each field added to the panel.
        Insets insets = gbc.insets;

        // Writes gridx, gridy, gridwidth, anchor and the insets straight into the caller's
        // constraints, so the caller's c keeps these values afterwards. The label goes in column
        // 0, anchored east, and the component in column 1, anchored west, which forms a
        // right-aligned label column.
        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.gridwidth = 1;
        // bottom is not touched, so it keeps whatever value the caller last gave it.
        insets.top = 1; insets.left = 1; insets.right = 2;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.EAST;
        JLabel jl = new JLabel(label);
        p.add(jl, gbc);

        gbc.gridx = 1;
        // insets is the same object as gbc.insets, so these edits apply to the component's
        // constraints. The label already added keeps the copy taken when it was added.
        insets.left = 2; insets.right = 1;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(component, gbc);
        jl.setLabelFor(plannedDurationField);
    }

    /**
     * createListeners creates the different listeners for the dialog. All the
     * action listeners need the dialog components so this method is called after
     * the dialog components are created.
     */
    public void createListeners() {
        // GENERAL PANE LISTENERS
        plannedStartFixedEnabled.addItemListener(new PlannedFixedStartEnabledItemListener());
        plannedDeadlineDateEnabled.addItemListener(new PlannedDeadlineDateEnabledItemListener());
        generalPriorityField.addChangeListener(new GeneralPriorityFieldChangeListener());
        generalRiskField.addChangeListener(new GeneralRiskFieldChangeListener());
        generalCompleteField.addActionListener(new GeneralCompleteFieldActionListener());

        // PLANNED PAGE LISTENERS
        PlannedDurationFieldActionListener pfal = new PlannedDurationFieldActionListener();
        plannedDurationField.addPropertyChangeListener(pfal);
        plannedDurationField.addActionListener(pfal);

        plannedStartPicker.addActionListener(new PlannedStartFieldActionListener());

        // ACTUAL PAGE LISTERNERS
        actualStartPicker.addActionListener(new ActualStartFieldActionListener());
        ActualDurationFieldPropertyChangeListener afal = new ActualDurationFieldPropertyChangeListener();
        actualDurationField.addPropertyChangeListener(afal);
        actualDurationField.addActionListener(afal);

	// TIME/COST PAGE LISTENERS
	LeadTimeFieldListener ltfl = new LeadTimeFieldListener();
	timeLeadTimeField.addPropertyChangeListener(ltfl);
	timeLeadTimeField.addActionListener(ltfl);

	LagTimeFieldListener lagfl = new LagTimeFieldListener();
	timeLagTimeField.addPropertyChangeListener(lagfl);
	timeLagTimeField.addActionListener(lagfl);

	timeAccrueField.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		String newMode = (String)timeAccrueField.getSelectedItem();
		//Do nothing for now
	    }
	});

       }

    /**
     * Returns a line-wrapping <code>JTextArea</code> as editor for text cells.
     */
    protected JTextComponent  createTextComponent() {
	final JTextArea ta = new JTextArea();
	ta.setLineWrap(true);
	return ta;
    }

    /**
     * setUpNameColumn sets the options for the ComboBox for resource names.
     */
    private void setUpNameColumn(TableColumn sportColumn) {

        // Set up the editor for the name cells.
        JComboBox comboBox = new JComboBox();
        Resource res;
        for (int i=0; i < ResourceHandler.getResourcePool().size(); i++) {
            res = (Resource) ResourceHandler.getResourcePool().elementAt(i);
            comboBox.addItem(res.getName());
        }
        sportColumn.setCellEditor(new DefaultCellEditor(comboBox));

        // Set up tool tips for the name cells.
        DefaultTableCellRenderer renderer =
                new CommonTableCellRenderer();
        renderer.setToolTipText("Click for choices");
        sportColumn.setCellRenderer(renderer);

        // Set up tool tip for the column header.
        TableCellRenderer headerRenderer = sportColumn.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)headerRenderer).setToolTipText(
                    "Click to see a list of choices");
        }
    }


    /**
     * Builds and shows the modal dialog for the given task.
     * @param task the task to display
     */
    public static void display(Task task) {

	// A null task is logged and no dialog is opened.
	if (task == null) {
	    Log.getLogger().severe("TaskDialog.Display called with null task");
	    return;
	}

        // A new modal dialog owned by the console frame on every call. The setVisible(true) at the
        // end blocks until the dialog is hidden, so display returns only after OK, Cancel or the
        // window's close control ends it.
        mainWindow = new JDialog(Gui.getConsoleFrame(), true);

        String taskTypeLable = "";
        // Composite tasks are labelled Summary Task, milestones Milestone, and all others Task.
        // For example, a task with id 7 named Design gets the title "Task ID : 7 (Name: Design)",
        // and with no name just "Task ID : 7".
        if (task.isCompositeTask())
            taskTypeLable += "Summary Task";
        else if(task.isMilestone())
            taskTypeLable += "Milestone";
        else
            taskTypeLable += "Task";

        String tname = task.getName();
        if(tname != null && tname.length() > 0)
            mainWindow.setTitle(taskTypeLable + " " + "ID : " + task.getId() + " (Name: " + tname +")");
        else
            mainWindow.setTitle(taskTypeLable + " " + "ID : " + task.getId());

        // Returns the shared singleton panel after loading the task into it. That one object fills
        // the first tab and also builds the resource tab and the button row below.
        taskInfoWindow = createTaskInfoTab(task);
        JPanel taskNotesWindow = createTaskNotesWindow(task);

        // Create a tabbed pane
        tabs = new JTabbedPane();
        tabs.addTab("Task Properties", taskInfoWindow);
        tabs.add("Task Info", taskNotesWindow);
        // The order of these calls fixes the indexes at properties 0, info 1 and resources 2,
        // which TAB_RESOURCE_ASSIGNMENTS relies on.
        tabs.add("Resource Assignments", taskInfoWindow.createResourcePanel(task) );

        // Only non-summary tasks can open the Resource Assignments tab.
        if (task.isCompositeTask()) {
            tabs.setEnabledAt(TAB_RESOURCE_ASSIGNMENTS, false);
        } else {
            tabs.setEnabledAt(TAB_RESOURCE_ASSIGNMENTS, true);
        }

        mainWindow.setResizable(false);
        mainWindow.getContentPane().add(tabs);
        mainWindow.getContentPane().add(taskInfoWindow.createButtonPanel(), BorderLayout.SOUTH);
        mainWindow.pack();
        // The centring is computed from the shared panel's size after pack, not from the whole
        // dialog's size.
        mainWindow.setLocation(WindowPosition.CenterInApp(taskInfoWindow.getWidth(), taskInfoWindow.getHeight()));

        mainWindow.setVisible(true);

    }

    /**
     * Builds the Task Info tab and replaces the static taskURLTextField and taskNotesTextArea,
     * which apply and the Go button read. A new tab and new text fields are made on each display,
     * filled from the task's URL and note.
     */
    private static JPanel createTaskNotesWindow(Task task) {
        JPanel p = new JPanel();
        JPanel pURL = new JPanel();

        JLabel taskURL =new JLabel("Task URL: ");
        taskURLTextField = new JTextField(task.getUrl(), 45);

        pURL.add(taskURL);
        pURL.add(taskURLTextField);
        JButton goButton = new JButton("Go");
        goButton.addActionListener(new GoActionListener());
        pURL.add(goButton);

        p.add(pURL);

        // for task Notes
        JPanel pNotes =new JPanel(new GridLayout(1,1));
        // A 10-row by 45-column notes area that wraps at word boundaries, with a tab size of 4.
        taskNotesTextArea = new JTextArea(10,45);
        taskNotesTextArea.setLineWrap(true);
        taskNotesTextArea.setWrapStyleWord(true);
        taskNotesTextArea.setTabSize(4);
        taskNotesTextArea.setText(task.getNote());
        JScrollPane areaScrollPane = new JScrollPane(taskNotesTextArea);

        pNotes.add(areaScrollPane);

        pNotes.setBorder(BorderFactory.createTitledBorder(b, "Task notes: "));
        p.add(pNotes);
        p.add(Box.createVerticalStrut(6));
        // The layout is set after the three children are added, and makeCompactGrid then arranges
        // them.
        p.setLayout(new SpringLayout());

        // The 3 and 1 match the three children stacked in one column: the URL row, the notes box
        // and the 6-pixel strut. Adding or removing a child means changing these counts.
        SpringUtilities.makeCompactGrid(p, 3, 1, 3, 3, 1, 3);


        return p;
    }

    /**
     * Loads the task into the shared panel with setTask and then updateDialog. It attaches
     * listeners on the first call only, focuses the planned duration field, and shows the panel
     * again after an earlier Cancel hid it.
     */
    private static TaskDialog createTaskInfoTab(Task task) {
        TaskDialog taskInfoWindow = TaskDialog.getInstance();
        String taskTypeLable = "";
        if (task.isCompositeTask())
            taskTypeLable += "Summary Task";
        else if(task.isMilestone())
            taskTypeLable += "Milestone";
        else
            taskTypeLable += "Task";


        if (null != task) {
	    taskInfoWindow.setTask(task);
            taskInfoWindow.updateDialog(task);
        }

        if (!listenersCreated) {
            // createListeners runs after updateDialog, so on the first display, loading the task's
            // values triggers none of those listeners. On later displays the listeners are already
            // attached while updateDialog sets values.
            taskInfoWindow.createListeners();
            listenersCreated = true;
        }
        // The planned duration field gets the first focus.
        taskInfoWindow.getPlannedDurationField().requestFocus();
        taskInfoWindow.setVisible(true);
        return taskInfoWindow;
    }
    /**
     * This function takes a task object and updates the task dialog with the
     * information for this task.
     * @param task object to be set in the Dialog
     */
    public void updateDialog(Task task) {

        // The task's status is used directly as an index into the TASK_STATUS_COLORS items. A
        // value outside that range makes setSelectedIndex throw IllegalArgumentException.
        generalCompleteField.setValue(new Integer(task.getComplete()));
        generalRiskField.setValue(new Integer(task.getRisk()));
        generalPriorityField.setValue(new Integer(task.getPriority()));

        generalStatusField.setSelectedIndex(task.getStatus());
        // PLANNED START DATE
        try {
            // A missing planned start is shown as a new ProjectDate. An exception from setDate is
            // printed and logged as a warning, and loading continues with the remaining fields.
            Date startDate;
            if (task.getPlannedStart() == null)
                startDate = new ProjectDate();
            else
                startDate = task.getPlannedStart();

            plannedStartPicker.setDate(startDate);
        }
        catch (Exception ignore) {
            System.out.println("Date Exception : " + ignore);
            Log.getLogger().warning("TaskDialog: Date Exception 1 : " + ignore);
        }

        // ACCRUE AT
	String mode = task.getAccrueAt();
	// Matching ignores case. null or "start" selects 0, "end" or "finish" selects 1, and
	// "prorated" selects 2. Any other string leaves the combo on whatever the previous task
	// selected, because the panel is reused.
	if (mode == null) {
	    timeAccrueField.setSelectedIndex(accrueStart);
	} else if (mode.equalsIgnoreCase("Start")) {
	    timeAccrueField.setSelectedIndex(accrueStart);
	} else if (mode.equalsIgnoreCase("End") || mode.equalsIgnoreCase("finish")) {
	    timeAccrueField.setSelectedIndex(accrueEnd);
	} else if (mode.equalsIgnoreCase("Prorated")) {
	    timeAccrueField.setSelectedIndex(accrueProrated);
	}


        // PLANNED DURATION
        plannedDurationField.setValue(task.getPlannedDuration().toString());

        // PLANNED COST
        plannedCostField.setValue(new Float(task.getExpectedCost()));
        // Planned cost is display only. apply rewrites it from the task after saving.
        plannedCostField.setEditable(false);

        // Summary tasks lock the planned start, fixed start, deadline, duration, fixed cost and
        // accrue controls. Other tasks get them enabled, with Fixed start ticked when the start is
        // not floating, and the start picker editable only in that case. apply tests isEnabled on
        // the Fixed start and Deadline boxes, so disabling them here also stops apply from writing
        // those two flags for summary tasks, and skips its working-day check.
        if (task.isCompositeTask()) {
            plannedStartPicker.setEnabled(false);
            plannedStartFixedEnabled.setEnabled(false);
            plannedStartFixedEnabled.setSelected(false);
            plannedDeadlineDateEnabled.setEnabled(false);
            plannedDurationField.setEditable(false);
	    timeFixedField.setEditable(false);
	    timeAccrueField.setEnabled(false);
        } else {
            plannedStartFixedEnabled.setEnabled(true);
            plannedStartFixedEnabled.setSelected(!task.isStartFloating());
            plannedDeadlineDateEnabled.setEnabled(true);
            plannedDeadlineDateEnabled.setSelected(task.isDeadline());

            plannedStartPicker.setEnabled(!task.isStartFloating());
            plannedDurationField.setEditable(true);
	    timeFixedField.setEditable(true);
	    timeAccrueField.setEnabled(true);
        }

        // ACTUAL START DATE
        try {
            Date startDate;
            if (task.getActualStart() == null)
                startDate = new ProjectDate();
            else
                startDate = task.getActualStart();

            actualStartPicker.setDate(startDate);
        }
        catch (Exception ignore) {
            System.out.println("Date Exception : " + ignore);
            ignore.printStackTrace();
            Log.getLogger().warning("TaskDialog: Date Exception 2 : " + ignore);
        }
        // The actual start picker is enabled for every task, summary tasks included.
        actualStartPicker.setEnabled(true);

        // ACTUAL DURATION
        actualDurationField.setValue(task.getActualDuration().toString());

        // ACTUAL FINISH DATE
        actualFinishField.setValue(task.getActualFinish());

        // ACTUAL COST
        actualCostField.setValue(new Float(task.getActualCost()));
        actualCostField.setEditable(false);

	// LEAD TIME
	timeLeadTimeField.setValue(new Integer(task.getLeadTime()));
	// Lead and lag are editable only when the start floats, that is, when Fixed start is unticked.
	// A fixed start leaves both disabled.
	boolean lEditable = task.isStartFloating();
	timeLeadTimeField.setEditable(lEditable);
	timeLeadTimeField.setEnabled(lEditable);

	// LAG TIME
	timeLagTimeField.setValue(new Integer(task.getLagTime()));
	timeLagTimeField.setEditable(lEditable);
	timeLagTimeField.setEnabled(lEditable);

	// FIXED COST
	timeFixedField.setValue(new Float(task.getFixedCost()));
    }

    /**
     * setUpFormats creates the number formatters, the money format and the
     * duration verifier used by the dialog fields.
     */
    private void setUpFormats() {

        //Completed percentage
        percentFormatter = new NumberFormatter();
        // Range 0 to 100 as Integer. With commitsOnValidEdit false, the value is committed on
        // Enter or focus loss rather than on each keystroke. With allowsInvalid true, partial text
        // can be typed while editing.
        percentFormatter.setMaximum(new Integer(100));
        percentFormatter.setMinimum(new Integer(0));
        percentFormatter.setCommitsOnValidEdit(false);
        percentFormatter.setValueClass(Integer.class);
        percentFormatter.setAllowsInvalid(true);

        // Numeric formatter
        formatter = new NumberFormatter();
        // Float range 0 to 5000 for the lead and lag fields, with the same commit rules as the
        // percent formatter.
        formatter.setMinimum(new Float(0.0f));
        formatter.setMaximum(new Float(5000.0f));
        formatter.setCommitsOnValidEdit(false);
        formatter.setValueClass(Float.class);
        formatter.setAllowsInvalid(true);

        // Fixed at exactly two decimals, so a value of 12.5 is shown as 12.50 in the locale's
        // currency style.
        moneyFormat = Localization.getCurrencyFormat();
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setMinimumFractionDigits(2);

	// Static, so every instance shares it. Only the constructor calls setUpFormats, so it is
	// replaced only when a TaskDialog is constructed.
	durationVerifier = new DurationVerifier();

    }

    public void actionPerformed(ActionEvent e) {
    }

    /******************************************************************************
     *                     Getter/setter methods                                  *
     ******************************************************************************/
    /**
     * getInstance returns the singleton instance of the TaskDialog class.
     * @return instance The singleton dialog instance
     */
    public static TaskDialog getInstance() {
        // Returns the panel created during class initialization, unless setInstance has replaced
        // it.
        return instance;
    }

    public Task getTask() {
        return task;
    }

    /**
     * Only replaces the reference. The fields keep showing the previous task until updateDialog
     * runs.
     */
    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * @return Returns the actualCostField.
     */
    public JFormattedTextField getActualCostField() {
        return actualCostField;
    }
    /**
     * @return Returns the actualDurationField.
     */
    public DurationTextField getActualDurationField() {
        return actualDurationField;
    }
    /**
     * @return Returns the actualFinishField.
     */
    public JFormattedTextField getActualFinishField() {
        return actualFinishField;
    }
    /**
     * @return Returns the actualPanel.
     */
    public JPanel getActualPanel() {
        return actualPanel;
    }
    /**
     * @return Returns the ActualStartField date
     */
    public Date getActualStartDate() {
	return actualStartPicker.getDate();
    }
    /**
     * Sets the date in the ActualStartField
     * @param d Date object
     */
    public void setActualStartDate(Date d) {
	actualStartPicker.setDate(d);
    }
    /**
     * Enable or disable the ActualStart field
     * @param b Boolean value
     */
    public void setActualStartDateFieldEnabled(boolean b) {
	actualStartPicker.setEnabled(b);
    }
    /**
     * @return Returns the formatter.
     */
    public NumberFormatter getFormatter() {
        return formatter;
    }
    /**
     * @return Returns the generalCompleteField.
     */
    public NumberTextField getGeneralCompleteField() {
    	return generalCompleteField;
    }
    /**
     * @return Returns the generalPriorityField.
     */
    public JSpinner getGeneralPriorityField() {
        return generalPriorityField;
    }
    /**
     * @return Returns the generalRiskField.
     */
    public JSpinner getGeneralRiskField() {
        return generalRiskField;
    }
    /**
     * @return Returns the moneyFormat.
     */
    public NumberFormat getMoneyFormat() {
        return moneyFormat;
    }
    /**
     * @return Returns the percentFormatter.
     */
    public NumberFormatter getPercentFormatter() {
        return percentFormatter;
    }
    /**
     * @return Returns the plannedCostField.
     */
    public JFormattedTextField getPlannedCostField() {
        return plannedCostField;
    }
    /**
     * @return Returns the plannedDurationField.
     */
    public DurationTextField getPlannedDurationField() {
        return plannedDurationField;
    }
    /**
     * @return Returns the plannedFinishField.
     */
    public JFormattedTextField getPlannedFinishField() {
        return plannedFinishField;
    }
    /**
     * @return Returns the PlannedStartField date
     */
    public Date getPlannedStartDate() {
	return plannedStartPicker.getDate();
    }
    /**
     * Sets the date in the PlannedStartField
     * @param d Date object
     */
    public void setPlannedStartDate(Date d) {
	plannedStartPicker.setDate(d);
    }
    /**
     * Enables or disables the PlannedStartField
     * @param b Boolean
     */
    public void setPlannedStartDateFieldEnabled(boolean b) {
	plannedStartPicker.setEnabled(b);
    }

    /**
     * @return Returns the timeAccrueField.
     */
    public JComboBox getTimeAccrueField() {
        return timeAccrueField;
    }
    /**
     * @return Returns the timeFixedField.
     */
    public JFormattedTextField getTimeFixedField() {
        return timeFixedField;
    }
    /**
     * @return Returns the timeLagTimeField.
     */
    public NumberTextField getTimeLagTimeField() {
        return timeLagTimeField;
    }
    /**
     * @return Returns the timeLeadTimeField.
     */
    public NumberTextField getTimeLeadTimeField() {
        return timeLeadTimeField;
    }

    /**
     * @param dialog The instance to set.
     */
    public static void setInstance(TaskDialog dialog) {
        // Replaces the panel that display uses next. listenersCreated stays true, so a panel set
        // here after a first display gets no createListeners call.
        instance = dialog;
    }
    /**
     * @param field The actualCostField to set.
     */
    public void setActualCostField(JFormattedTextField field) {
        // Setters like this swap only the reference. The component already placed in the panel
        // stays on screen, while the getters and apply then use the new object.
        actualCostField = field;
    }
    /**
     * @param field The actualDurationField to set.
     */
    public void setActualDurationField(DurationTextField field) {
        actualDurationField = field;
    }
    /**
     * @param field The actualFinishField to set.
     */
    public void setActualFinishField(JFormattedTextField field) {
        actualFinishField = field;
    }
    /**
     * @param panel The actualPanel to set.
     */
    public void setActualPanel(JPanel panel) {
        actualPanel = panel;
    }
    /**
     * @param panel The buttonPanel to set.
     */
    public void setButtonPanel(JPanel panel) {
        buttonPanel = panel;
    }
    /**
     * @param formatter The formatter to set.
     */
    public void setFormatter(NumberFormatter formatter) {
        this.formatter = formatter;
    }
    /**
     * @param panel The genelPanel to set.
     */
    public void setGenelPanel(JPanel panel) {
        genelPanel = panel;
    }
    /**
     * @param field The generalCompleteField to set.
     */
    public void setGeneralCompleteField(NumberTextField field) {
	generalCompleteField = field;
    }
    /**
     * @param spinner The generalPriorityField to set.
     */
    public void setGeneralPriorityField(JSpinner spinner) {
        generalPriorityField = spinner;
    }
    /**
     * @param spinner The generalRiskField to set.
     */
    public void setGeneralRiskField(JSpinner spinner) {
        generalRiskField = spinner;
    }
    /**
     * @param format The moneyFormat to set.
     */
    public void setMoneyFormat(NumberFormat format) {
        moneyFormat = format;
    }
    /**
     * @param panel The main panel to set.
     */
    public void setPanelList(JPanel panel) {
        mainPanel = panel;
    }
    /**
     * @param formatter The percentFormatter to set.
     */
    public void setPercentFormatter(NumberFormatter formatter) {
        percentFormatter = formatter;
    }
    /**
     * @param field The plannedCostField to set.
     */
    public void setPlannedCostField(JFormattedTextField field) {
        plannedCostField = field;
    }
    /**
     * @param field The plannedDurationField to set.
     */
    public void setPlannedDurationField(DurationTextField field) {
        plannedDurationField = field;
    }
    /**
     * @param field The plannedFinishField to set.
     */
    public void setPlannedFinishField(JFormattedTextField field) {
        plannedFinishField = field;
    }
    /**
     * @param panel The plannedPanel to set.
     */
    public void setPlannedPanel(JPanel panel) {
        plannedPanel = panel;
    }
    /**
     * @param panel The resourcePanel to set.
     */
    public void setResourcePanel(JPanel panel) {
        resourcePanel = panel;
    }
    /**
     * @param box The timeAccrueField to set.
     */
    public void setTimeAccrueField(JComboBox box) {
        timeAccrueField = box;
    }
    /**
     * @param panel The timeCostPanel to set.
     */
    public void setTimeCostPanel(JPanel panel) {
        timeCostPanel = panel;
    }
    /**
     * @param field The timeFixedField to set.
     */
    public void setTimeFixedField(JFormattedTextField field) {
        timeFixedField = field;
    }
    /**
     * @param field The timeLagTimeField to set.
     */
    public void setTimeLagTimeField(NumberTextField field) {
        timeLagTimeField = field;
    }

    /**
     * @param field The timeLeadTimeField to set.
     */
    public void setTimeLeadTimeField(NumberTextField field) {
        timeLeadTimeField = field;
    }

    /**
     * Assignments are appended to the task's own vector. Ids already assigned are first removed
     * from resourceIds, which changes the caller's vector. Example: with resources 3 and 5
     * assigned and resourceIds [5, 7], 5 is dropped, leaving [7], and one new assignment for
     * resource 7 is appended.
     */
    public void updateResourceTable(Vector resourceIds) {
        // Adds assignments for the given resources not yet assigned to the task

        if (getInstance().getTask() == null) return;
        // The vector returned by getAssignments is changed directly, then passed back through
        // setAssignments.
        Vector assignments = getInstance().getTask().getAssignments();
        Assignment assgmt;
        Iterator ai = assignments.iterator();
        while (ai.hasNext()) {
        	assgmt = (Assignment) ai.next();
	        // The id is boxed as an Integer, so Vector.contains and indexOf match by value against
	        // the Integer ids in resourceIds.
	        Integer resId = new Integer(assgmt.getResource().getId());
	        if (resourceIds.contains(resId))
	            resourceIds.remove(resourceIds.indexOf(resId));
        }
        // Go through the resources to assign, adding one at a time
        Resource res;
        int numRes = resourceIds.size();
        for (int i = 0; i<numRes; i++) {
            // Each new assignment starts at 100 allocation, with zero overtime and zero work time.
            assgmt = new Assignment();
            // look up the resource whose id is the ith entry of resourceIds
            res = ResourceHandler.getResource(((Integer) resourceIds.elementAt(i)).intValue());
            assgmt.setResource(res);
            assgmt.setAllocation(100);
            assgmt.setOverTime(0);
            assgmt.setWorkTime(0);
            assignments.add(assgmt);
        }

        getTask().setAssignments(assignments);

        // tatm is null until the resource tab has been built once, and in that case the table
        // refresh is skipped.
        if(getTatm() != null) {
            tatm.updateAssignmentTable(assignments);
        }
    }

    /**
     * Needs a task on the shared instance and a built tatm, since neither is checked. Matching
     * assignments are removed from the task's vector in place, before the vector is written back
     * and shown in the table.
     */
    public void removeResourceTable(Vector resourceIds) {
        // updates resource table for a set of resources
        Vector assignments = getInstance().getTask().getAssignments();
        Assignment assgmt;
        for (int i = 0; i<resourceIds.size(); i++){
            for (int j = 0; j<assignments.size(); j++){
                assgmt = (Assignment) assignments.get(j);
                int resId = assgmt.getResource().getId();
                // The boxed id from resourceIds is unboxed and compared as an int against each
                // assignment's resource id.
                if (((Integer) resourceIds.get(i)).intValue() == resId)
                    assignments.remove(assgmt);
            }
        }
        getTask().setAssignments(assignments);
        tatm.updateAssignmentTable(assignments);
    }
    /**
     * @return Returns the tatm.
     */
    public TaskAssignmentTableModel getTatm() {
        return tatm;
    }
    /**
     * @param model The tatm to set.
     */
    public void setTatm(TaskAssignmentTableModel model) {
        tatm = model;
    }

    /**
     * @return Returns the rtable.
     */
    public JTable getRtable() {
        return rtable;
    }

    /**
     * @param table The rtable to set.
     */
    public void setRtable(JTable table) {
        rtable = table;
    }

    /**
     * @return Returns the actualEnabled.
     */
    public JCheckBox getActualEnabled() {
        return actualEnabled;
    }

    /**
     * @return Returns the plannedFixedStartEnabled.
     */
    public JCheckBox getPlannedFixedStartEnabled() {
        return plannedStartFixedEnabled;
    }

    /**
     * @param box The actualEnabled to set.
     */
    public void setActualEnabled(JCheckBox box) {
        actualEnabled = box;
    }

    /**
     * @param box The plannedFixedStartEnabled to set.
     */
    public void setPlannedFixedStartEnabled(JCheckBox box) {
        plannedStartFixedEnabled = box;
    }

    /** Redisplay all pertinent information */
    public void redisplay() {
	// Does nothing without a task. Otherwise it redraws the planned start calendar, shows the
	// task's planned finish, and asks the PERT canvas to update that task.
	if (task == null)
	    return;

	if (plannedStartPicker != null)
	    plannedStartPicker.redrawCalendar();
	if (plannedFinishField != null) {
	    plannedFinishField.setValue(task.getPlannedFinish()); // Update the date
	    Gui.getPertCanvas().updateTaskInfo(task);
	}
    }

    /**
     * Returns false and writes nothing when any validation fails. Once validation passes, values
     * are written to the task step by step. Returns true after the task, the views and the cost
     * fields have been updated.
     */
    private boolean applyButtonClicked(ActionEvent evt) {

        TaskDialog td = TaskDialog.getInstance();

        // Reads the task from the shared instance, which is this same object when the buttons were
        // built by it.
        task = TaskDialog.getInstance().getTask();

        if (task == null) return true;

        // Validate the start date and durations

        Date startDate = td.getPlannedStartDate();
        // Checked only when Fixed start is enabled, that is, for a non-summary task, whether or
        // not the box is ticked. A null start, or a start on which the project calendar has 0
        // working hours, is rejected.
        if (td.getPlannedFixedStartEnabled().isEnabled() && (startDate == null ||
                Gui.getProject().getCalendar().getHours(startDate) == 0)) {

            ConfirmDialog.dialogErrorOk(td, "Task planned start date cannot " +
            		"be a non-working day.", "Invalid planned start date");
            td.getTimeFixedField().requestFocusInWindow();
            return false;
        }

        // Both duration fields must pass durationVerifier before anything else is checked or
        // written.
        if (!validateDuration(td.getPlannedDurationField())) {
            String msg = "Duration must be the number of working days.";
            ConfirmDialog.dialogInfo(td, msg,
            "Invalid Planned Duration");
            return false;
        }
        if(!validateDuration(td.getActualDurationField())){
            String msg = "Duration must be the number of working days.";
            ConfirmDialog.dialogInfo(td, msg,
            "Invalid Actual Duration");
            return false;
        }

        //check the duration agains successors lead time
        Task badSucc = task.validateNewDurationAgainstSuccessorsLead(
                getInt(td.getPlannedDurationField().getText()));

        // A non-null result is a successor whose lead time exceeds the new duration. The field is
        // reset to the task's stored duration before the message appears. getInt truncates, so
        // with a period as the decimal separator, "2.5" is checked as 2.
        if (badSucc != null) {
            // return the duration to the original value
            td.getPlannedDurationField().setText(task.getPlannedDuration().toString());

            String msg = "The planned duration is invalid." +
            		PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
                    "Either increase the duration of this task"
            		+ PlatformInfo.getLineSeparator() + "     or" + PlatformInfo.getLineSeparator()
            		+ "decrease the lead time in successor task with ID of "
            		+ badSucc.getId() + PlatformInfo.getLineSeparator() +
            		PlatformInfo.getLineSeparator()
            		+ "Lead time may not be greater than the duration of the predecessor.";

            ConfirmDialog.dialogInfo(td, msg,
            "Invalid Planned Duration");
            return false;
        }


        // update task attributes based on input and redraw
        task.setStatus(td.getGeneralStatusField().getSelectedIndex());
        // Priority and risk come from the spinners' values, and complete from the text of its
        // field, each parsed with Integer.parseInt.
        task.setPriority(Integer.parseInt(td.getGeneralPriorityField().getValue().toString()));
        task.setComplete(Integer.parseInt(td.getGeneralCompleteField().getText()));
        task.setRisk(Integer.parseInt(td.getGeneralRiskField().getValue().toString()));

	// getValue returns the last committed value, cast to Number. intValue truncates it, so a lead
	// of 3.9 days is saved as 3.
	Object o = getTimeLeadTimeField().getValue();
	task.setLeadTime(((Number)o).intValue());
	o = getTimeLagTimeField().getValue();
	task.setLagTime(((Number)o).intValue());

  	// The start-floating flag is written as the inverse of the Fixed start box.
  	if (td.getPlannedFixedStartEnabled().isEnabled())
	    task.setStartFloating(!td.getPlannedFixedStartEnabled().isSelected());

        if (td.getPlannedDeadlineDateEnabled().isEnabled())
            task.setDeadline(td.getPlannedDeadlineDateEnabled().isSelected());

	// The accrue mode is written in lowercase, and updateDialog reads it back ignoring case.
	if (td.getTimeAccrueField().getSelectedIndex() == accrueStart) {
	    task.setAccrueAt("start");
	} else if (td.getTimeAccrueField().getSelectedIndex() == accrueEnd) {
	    task.setAccrueAt("finish");
	} else if (td.getTimeAccrueField().getSelectedIndex() == accrueProrated) {
	    task.setAccrueAt("prorated");
	}

        // These steps run in order, so if the actual finish text fails to parse, the fixed cost,
        // planned start and planned duration are already set on the task.
        try {
            // The fixed cost text must keep the moneyFormat layout it was shown in. Text that
            // format cannot read raises ParseException, which is answered by the fixed-cost
            // message below.
            Number n = moneyFormat.parse(td.getTimeFixedField().getText());
	    task.setFixedCost(n.floatValue());

            task.setPlannedStart(plannedStartPicker.getDate());
            task.getPlannedDuration().setDuration(td.getPlannedDurationField().getText());
            task.setActualStart(actualStartPicker.getDate());
            String actualFinish = td.getActualFinishField().getText();
            // An empty actual finish field leaves the task's actual finish unchanged.
            if (actualFinish.length() > 0)
                task.setActualFinish(dateFormat.parse(actualFinish));
            task.getActualDuration().setDuration(td.getActualDurationField().getText());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            Log.getLogger().warning("TaskDialog: NumberFormatException : " + e1.getStackTrace());
            ConfirmDialog.dialogErrorOk(td, "A value entered is not a valid number.", "Invalid value");
            return false;
        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.getLogger().warning("TaskDialog: ParseException : " + e1.getStackTrace());
            ConfirmDialog.dialogErrorOk(td, "A value entered could not be read. Please check the fixed cost.", "Invalid value");
            return false;
        }

        // The note and URL come from the static fields of the most recently built Task Info tab.
        task.setNote(taskNotesTextArea.getText());
        task.setUrl(taskURLTextField.getText());

	// recalcAttributes(true) runs only while the main window is showing the Gantt tab.
	if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.GANTT_INDEX)
	    task.recalcAttributes(true);

        // Refreshes the PERT canvas and the calendar, then redisplays both cost fields from the
        // task so they reflect the values just written.
        Gui.getPertCanvas().updateTaskInfo(task);
        CalendarFrame.getInstance().refresh();

        // Update the displayed cost fields
        td.getPlannedCostField().setValue(new Float(task.getExpectedCost()));
        td.getActualCostField().setValue(new Float(task.getActualCost()));

        return true;

    }

    private boolean validateDuration(DurationTextField durationField) {
        return durationVerifier.verify(durationField);
    }

    private void okButtonClicked(ActionEvent evt) {
        // The dialog closes only when apply succeeds. Otherwise it stays open with the user's
        // input.
        if (applyButtonClicked(evt)) {
	    cancelButtonClicked(evt);
	}
    }

    private void notifyButtonClicked(ActionEvent evt) {

        CollabNotificationSetup cns = new CollabNotificationSetup(task);
        cns.display();
    }

    /**
     * Hides the shared panel, then hides and disposes the dialog, which lets display's blocking
     * setVisible(true) return. Nothing is written here, but values saved by an earlier Apply stay
     * on the task.
     */
    private void cancelButtonClicked(ActionEvent evt) {
        this.setVisible(false);
        mainWindow.setVisible(false);
        mainWindow.dispose();
    }


    /**
     * @return Returns the generalStatusField.
     */
    public JComboBox getGeneralStatusField() {
        return generalStatusField;
    }
    /**
     * @param box The generalStatusField to set.
     */
    public void setGeneralStatusField(JComboBox box) {
        generalStatusField = box;
    }

    /**
     * Parses with the default-locale NumberFormat. Unparsable text gives 0, and fractions are
     * truncated, so "3.7" becomes 3 where the period is the decimal separator. parse reads a
     * leading number and ignores trailing text, so "4 days" gives 4.
     */
    private int getInt(String numString) {
        Number ndur;
        NumberFormat nf = NumberFormat.getInstance();
        ndur = null;
        try {
            ndur = nf.parse(numString);
        } catch (ParseException e) {
            // unparsable input is treated as 0
        }
        if (ndur == null) return 0;
        return ndur.intValue();

    }

    /**
     * Opens the text of the static URL field, so it follows whichever Task Info tab was built
     * last. A new BrowserControl is created on each click.
     */
    private static class GoActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            BrowserControl bc = new BrowserControl();
            bc.displayURL(taskURLTextField.getText());
            bc = null;
        }
    }
    /**
     * @return Returns the plannedDeadlineDateEnabled.
     */
    public JCheckBox getPlannedDeadlineDateEnabled() {
        return plannedDeadlineDateEnabled;
    }
    /**
     * @param plannedDeadlineDateEnabled The plannedDeadlineDateEnabled to set.
     */
    public void setPlannedDeadlineDateEnabled(JCheckBox plannedDeadlineDateEnabled) {
        this.plannedDeadlineDateEnabled = plannedDeadlineDateEnabled;
    }

}

/*
 * Builds one reused Swing window for viewing and editing a project task's properties, grouped into
 * general, planned, actual, time/cost and resource panels, with OK, Cancel and Apply buttons.
 * display loads a Task into the shared instance through updateDialog, which copies the task's
 * values into the widgets, then sizes, positions and shows the window. The field listeners are
 * attached only once, on the first display. applyChanges reads the widgets back, parses formatted
 * text into numbers and dates, writes them into the task and asks the network canvas to refresh
 * that task. The resource table's model points at the same task, and updateResourceTable and
 * removeResourceTable add or drop assignments by resource id and then refresh that table.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.resource.ResourceEditor;
import com.velranex.projectmgmt.gui.util.CommonTableCellRenderer;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.UiDefaults;
import com.velranex.projectmgmt.gui.util.WindowPositions;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.StatusColors;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.Localizer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

/**
 * TaskDialog is a dialog box for showing or editing task properties
 *
 */

public class TaskDialog extends JFrame
{

    /**
     * The sole instance is built eagerly when the class loads, so the whole widget tree is
     * constructed once and reused for every task. The constructor is private, so getInstance and
     * display are the ways to reach it.
     */
    private static TaskDialog instance = new TaskDialog();
    /**
     * Holds the task currently shown. display and setTask assign it, and applyChanges reloads it
     * from the shared instance and writes edited values into it. redisplay and the resource
     * methods read it. It stays set after a later display(null).
     */
    private Task task;
    /**
     * Static flag that makes display attach the field listeners only on its first call. Without
     * it, repeated displays would register another set of listeners on the same widgets each time.
     */
    private static boolean listenersCreated = false;
    /**
     * Assigned only by setContentPane. The constructor works with a local variable of the same
     * name, so this field stays null unless that setter is called.
     */
    private Container contentPane;
    /**
     * The single container that holds the five group panels and the button row, stacked in one
     * column. It is the only child added to the frame's content pane.
     */
    private JPanel panelList;
    private JPanel genelPanel;
    private JPanel plannedPanel;
    private JPanel actualPanel;
    private JPanel timeCostPanel;
    private JPanel resourcePanel;
    private JPanel buttonPanel;
    /**
     * Integer formatter limited to 0..100, used for percent complete.
     */
    private NumberFormatter percentFormatter;
    /**
     * Integer formatter limited to 0..5000, shared by the planned and actual duration fields and
     * by the lead and lag fields.
     */
    private NumberFormatter formatter;
    /**
     * Locale currency format with exactly two decimals. It is used both to show and to parse the
     * cost fields, so cost text must be in the form this format produces.
     */
    private NumberFormat moneyFormat;
    private JTable rtable;
    private JComboBox generalStatusField;
    private JSpinner generalPriorityField;
    private JSpinner generalRiskField;
    private DurationTextField generalCompleteField;
    private JCheckBox plannedEnabled;
    private CalendarComboBox plannedStartField;
    private DurationTextField plannedDurationField;
    private JFormattedTextField plannedFinishField;
    private JFormattedTextField plannedCostField;
    private JCheckBox actualEnabled;
    private CalendarComboBox actualStartField;
    private DurationTextField actualDurationField;
    private JFormattedTextField actualFinishField;
    private JFormattedTextField actualCostField;
    /**
     * Table model behind rtable. updateDialog hands it the task, and the resource methods push the
     * updated assignment list into it.
     */
    private TaskAssignmentTableModel tatm;
    private DurationTextField timeLeadTimeField;
    private DurationTextField timeLagTimeField;
    private JFormattedTextField timeFixedField;
    private JComboBox timeAccrueField;
    
    /**
     * The same format writes the start dates as text in updateDialog and parses them back in
     * applyChanges, together with the actual finish. Text the dialog writes itself therefore reads
     * back without a format mismatch.
     */
    protected DateFormat dateFormat = ProjectDate.getMediumDateFormat();
    /**
     * Registered both as the table's selection listener and as the Remove button's action
     * listener, so one object sees both the current selection and the button press.
     */
    private RemoveActionListener ral;
    private JScrollPane rscrollPane;
    
    /**
     * Builds and lays out every widget once, independently of any task; the listeners that react
     * to edits are attached later by createListeners. GridBagLayout.setConstraints stores a copy
     * of the constraints, including their insets. That is why the same gbc and insets0 objects can
     * be rewritten before each component without disturbing components already placed.
     */
    private TaskDialog()
    {
        // The formatters must exist before the fields below are created with them.
        initFormatters();
        this.setIconImage(Gui.getAppIcon());
        Container contentPane = getContentPane();
        GridBagLayout gbLayout0 = new GridBagLayout();
        contentPane.setLayout(gbLayout0);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        // This is only a starting value; each placement below sets all four sides before the
        // insets are used.
        Insets insets0 = new Insets(10, 10, 0, 0);
        
        panelList = new JPanel();
        // the panel list shares the content pane's layout
        panelList.setLayout(gbLayout0);

        // Status choices come from StatusColors.colors. The selected index is both what
        // updateDialog sets from the task status and what applyChanges stores back, so the order
        // of that array defines the status codes.
        generalStatusField = new JComboBox(StatusColors.colors);
        generalStatusField.setPreferredSize(new java.awt.Dimension(85, 25));
        // Priority and risk spinners both run from 1 to 10 in steps of 1. A no-argument
        // SpinnerNumberModel starts at 0, so setValue(1) afterwards brings each spinner inside its
        // range before any task is loaded.
        SpinnerNumberModel genPriorityModel = new SpinnerNumberModel();
        genPriorityModel.setMaximum(new Integer(10));
        genPriorityModel.setMinimum(new Integer(1));
        genPriorityModel.setStepSize(new Integer(1));
        generalPriorityField = new JSpinner(genPriorityModel);
        generalPriorityField.setValue(new Integer(1));
        generalPriorityField.setPreferredSize(new java.awt.Dimension(75, 25));
        SpinnerNumberModel genRiskModel = new SpinnerNumberModel();
        genRiskModel.setMaximum(new Integer(10));
        genRiskModel.setMinimum(new Integer(1));
        genRiskModel.setStepSize(new Integer(1));
        generalRiskField = new JSpinner(genRiskModel);
        generalRiskField.setValue(new Integer(1));
        generalRiskField.setPreferredSize(new java.awt.Dimension(75, 25));
        // Percent complete uses the 0..100 formatter, and applyChanges reads this field's text
        // back with Integer.parseInt.
        generalCompleteField = new DurationTextField("Percent Complete",
                percentFormatter);
        generalCompleteField.setHorizontalAlignment(SwingConstants.RIGHT);
        generalCompleteField.setPreferredSize(new java.awt.Dimension(75, 25));
        plannedStartField = new CalendarComboBox();
        plannedStartField.setPreferredSize(new java.awt.Dimension(120, 25));
        plannedDurationField = new DurationTextField("Planned Duration",
                formatter);
        // The finish fields are display only: they are not editable and start out holding the
        // current date. redisplay is what later writes the planned finish from the task.
        plannedFinishField = new JFormattedTextField(this.dateFormat);
        plannedFinishField.setSize(new java.awt.Dimension(105, 25));
        plannedFinishField.setEditable(false);
        plannedFinishField.setHorizontalAlignment(SwingConstants.CENTER);
        plannedFinishField.setPreferredSize(new java.awt.Dimension(105, 25));
        // Cost fields show and accept values through moneyFormat; for example, a value of 12.5
        // appears as 12.50 with the locale's currency symbol.
        plannedCostField = new JFormattedTextField(moneyFormat);
        plannedCostField.setActionCommand("Cost");
        plannedCostField.setSize(new java.awt.Dimension(85, 25));
        plannedCostField.setHorizontalAlignment(SwingConstants.RIGHT);
        plannedCostField.setPreferredSize(new java.awt.Dimension(85, 25));
        actualStartField = new CalendarComboBox();
        actualStartField.setPreferredSize(new java.awt.Dimension(120, 25));
        actualDurationField = new DurationTextField("Actual Duration", formatter);
        actualFinishField = new JFormattedTextField(this.dateFormat);
        actualFinishField.setSize(new java.awt.Dimension(105, 25));
        actualFinishField.setEditable(false);
        actualFinishField.setActionCommand("Actual Finish");
        actualFinishField.setHorizontalAlignment(SwingConstants.CENTER);
        actualFinishField.setPreferredSize(new java.awt.Dimension(105, 25));
        actualCostField = new JFormattedTextField(moneyFormat);
        actualCostField.setActionCommand("Actual Cost");
        actualCostField.setHorizontalAlignment(SwingConstants.RIGHT);
        actualCostField.setPreferredSize(new java.awt.Dimension(85, 25));
        timeLeadTimeField = new DurationTextField("Lead Time", formatter);
        timeLagTimeField = new DurationTextField("Lag Time", formatter);
        timeFixedField = new JFormattedTextField(moneyFormat);
        timeFixedField.setActionCommand("TimeCost Fixed Cost");
        timeFixedField.setHorizontalAlignment(SwingConstants.RIGHT);
        timeFixedField.setPreferredSize(new java.awt.Dimension(85, 25));
        // The index order here is the contract with updateDialog and applyChanges: 0 maps to
        // "Start", 1 to "End" and 2 to "Prorated".
        String[] accrue =
        { "Start", "End", "Prorated" };
        timeAccrueField = new JComboBox(accrue);
        timeAccrueField.setSelectedIndex(0);
        timeAccrueField.setActionCommand("Risk");
        timeAccrueField.setPreferredSize(new java.awt.Dimension(105, 25));

        // The general row places status, priority, risk and percent complete on row 0. Each label
        // takes one grid column and its field the next.
        genelPanel = new JPanel();
        Border br = BorderFactory.createRaisedBevelBorder();
        genelPanel.setBorder(BorderFactory.createTitledBorder(br, "General"));
        GridBagLayout genelPnlLayout = new GridBagLayout();
        genelPanel.setLayout(genelPnlLayout);
        JLabel statusLabel = new JLabel();
        statusLabel.setText("Status: ");
        insets0.top = 0;
        insets0.left = 10;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        genelPnlLayout.setConstraints(statusLabel, gbc);
        genelPanel.add(statusLabel);
        statusLabel.setLabelFor(generalStatusField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        genelPnlLayout.setConstraints(generalStatusField, gbc);
        genelPanel.add(generalStatusField);
        // Labels that open a new pair get a left inset of 20 to separate the groups, while a field
        // sits 2 to 5 pixels after its own label.
        JLabel priorityLabel = new JLabel();
        priorityLabel.setText("Priority (1-10) : ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        genelPnlLayout.setConstraints(priorityLabel, gbc);
        genelPanel.add(priorityLabel);
        priorityLabel.setLabelFor(generalPriorityField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        genelPnlLayout.setConstraints(generalPriorityField, gbc);
        genelPanel.add(generalPriorityField);
        JLabel riskLabel = new JLabel();
        riskLabel.setText("Risk (1-10) : ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        genelPnlLayout.setConstraints(riskLabel, gbc);
        genelPanel.add(riskLabel);
        riskLabel.setLabelFor(generalRiskField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        genelPnlLayout.setConstraints(generalRiskField, gbc);
        genelPanel.add(generalRiskField);
        JLabel completeLabel = new JLabel();
        completeLabel.setText("Complete (0-100%) : ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        genelPnlLayout.setConstraints(completeLabel, gbc);
        genelPanel.add(completeLabel);
        completeLabel.setLabelFor(generalCompleteField);
        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 7;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        genelPnlLayout.setConstraints(generalCompleteField, gbc);
        genelPanel.add(generalCompleteField);

        // The planned row holds a fixed-start check box, then start, duration, finish and cost,
        // across grid columns 0 to 9.
        plannedPanel = new JPanel();
        plannedPanel
                .setBorder(BorderFactory.createTitledBorder(br, "Planned"));
        GridBagLayout plannedPnlLayout = new GridBagLayout();
        plannedPanel.setLayout(plannedPnlLayout);
        JLabel plannedTLabel = new JLabel();
        plannedTLabel.setText("Fixed start : ");
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(plannedTLabel, gbc);
        plannedPanel.add(plannedTLabel);

        // Checked means the task's start is fixed rather than floating. updateDialog sets the box
        // from isStartFloating, and applyChanges stores the inverse of its state.
        plannedEnabled = new JCheckBox();
        plannedEnabled.setHorizontalAlignment(SwingConstants.LEFT);
        plannedEnabled.setToolTipText("Click here to enable or disable the buttons.");
        plannedEnabled.setMnemonic('e');
        insets0.top = 0;
        insets0.left = 0;
        insets0.right = 2;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(plannedEnabled, gbc);
        plannedPanel.add(plannedEnabled);

        JLabel startLabel = new JLabel();
        startLabel.setText("Start : ");
        insets0.top = 0;
        insets0.left = 10;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(startLabel, gbc);
        plannedPanel.add(startLabel);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(plannedStartField, gbc);
        plannedPanel.add(plannedStartField);
        JLabel plannedDLabel = new JLabel();
        plannedDLabel.setText("Duration (days): ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(plannedDLabel, gbc);
        plannedPanel.add(plannedDLabel);
        plannedDLabel.setLabelFor(plannedDurationField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(plannedDurationField, gbc);
        plannedPanel.add(plannedDurationField);
        JLabel startLabel0 = new JLabel();
        startLabel0.setText("Finish : ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(startLabel0, gbc);
        plannedPanel.add(startLabel0);
        startLabel0.setLabelFor(plannedFinishField);
        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 7;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(plannedFinishField, gbc);
        plannedFinishField.setValue(new Date());
        plannedPanel.add(plannedFinishField);
        JLabel plannedDLabel0 = new JLabel();
        
        // Both cost labels share this text, built once at construction from the locale's currency
        // symbol.
        String currencyName = "Cost ("+Localizer.currencySymbol()+")";

        plannedDLabel0.setText(currencyName);
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 8;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(plannedDLabel0, gbc);
        plannedPanel.add(plannedDLabel0);
        plannedDLabel0.setLabelFor(plannedCostField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 9;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        plannedPnlLayout.setConstraints(plannedCostField, gbc);
        plannedPanel.add(plannedCostField);
        // The actual row has no fixed-start check box and starts at grid column 2, so columns 0
        // and 1 hold nothing in this panel.
        actualPanel = new JPanel();
        actualPanel.setBorder(BorderFactory.createTitledBorder(br, "Actual"));
        GridBagLayout actualPnlLayout = new GridBagLayout();
        actualPanel.setLayout(actualPnlLayout);
        JLabel actualSLabel = new JLabel();
        actualSLabel.setText("Start : ");
        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        actualPnlLayout.setConstraints(actualSLabel, gbc);
        actualPanel.add(actualSLabel);
        actualSLabel.setLabelFor(actualStartField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        actualPnlLayout.setConstraints(actualStartField, gbc);
        actualPanel.add(actualStartField);
        JLabel actualDLabel = new JLabel();
        actualDLabel.setText("Duration (days): ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        actualPnlLayout.setConstraints(actualDLabel, gbc);
        actualPanel.add(actualDLabel);
        actualDLabel.setLabelFor(actualDurationField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        actualPnlLayout.setConstraints(actualDurationField, gbc);
        actualPanel.add(actualDurationField);
        JLabel startLabel1 = new JLabel();
        startLabel1.setText("Finish : ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        actualPnlLayout.setConstraints(startLabel1, gbc);
        actualPanel.add(startLabel1);
        startLabel1.setLabelFor(actualFinishField);
        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 7;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        actualPnlLayout.setConstraints(actualFinishField, gbc);
        actualFinishField.setValue(new Date());
        actualPanel.add(actualFinishField);
        JLabel actualCostLabel = new JLabel();
        actualCostLabel.setText(currencyName);
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 8;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        actualPnlLayout.setConstraints(actualCostLabel, gbc);
        actualPanel.add(actualCostLabel);
        actualCostLabel.setLabelFor(actualCostField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 9;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        actualPnlLayout.setConstraints(actualCostField, gbc);
        actualPanel.add(actualCostField);
        // The time/cost row holds lead and lag in days, the fixed cost and the accrue choice.
        timeCostPanel = new JPanel();
        timeCostPanel
                .setBorder(BorderFactory.createTitledBorder(br, "Time/Cost"));
        GridBagLayout timeCostPnlLayout = new GridBagLayout();
        timeCostPanel.setLayout(timeCostPnlLayout);
        JLabel leadTimeLabel = new JLabel();
        leadTimeLabel.setText("Lead Time (days): ");
        insets0.top = 0;
        insets0.left = 10;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        timeCostPnlLayout.setConstraints(leadTimeLabel, gbc);
        timeCostPanel.add(leadTimeLabel);
        leadTimeLabel.setLabelFor(timeLeadTimeField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        timeCostPnlLayout.setConstraints(timeLeadTimeField, gbc);
        timeCostPanel.add(timeLeadTimeField);
        JLabel lagTimeLabel = new JLabel();
        lagTimeLabel.setText("Lag Time (days): ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        timeCostPnlLayout.setConstraints(lagTimeLabel, gbc);
        timeCostPanel.add(lagTimeLabel);
        lagTimeLabel.setLabelFor(timeLagTimeField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        timeCostPnlLayout.setConstraints(timeLagTimeField, gbc);
        timeCostPanel.add(timeLagTimeField);
        JLabel fixedLabel = new JLabel();
        
        fixedLabel.setText("Fixed cost ("+Localizer.currencySymbol()+")");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        timeCostPnlLayout.setConstraints(fixedLabel, gbc);
        timeCostPanel.add(fixedLabel);
        fixedLabel.setLabelFor(timeFixedField);
        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        timeCostPnlLayout.setConstraints(timeFixedField, gbc);
        timeCostPanel.add(timeFixedField);
        JLabel accrueLabel = new JLabel();
        accrueLabel.setText("Accrue at : ");
        insets0.top = 0;
        insets0.left = 20;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        timeCostPnlLayout.setConstraints(accrueLabel, gbc);
        timeCostPanel.add(accrueLabel);
        accrueLabel.setLabelFor(timeAccrueField);
        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 7;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        timeCostPnlLayout.setConstraints(timeAccrueField, gbc);
        timeCostPanel.add(timeAccrueField);
        resourcePanel = new JPanel();
        resourcePanel.setBorder(BorderFactory.createTitledBorder(br,
                "Resources"));
        GridBagLayout resourcePnlLayout = new GridBagLayout();
        resourcePanel.setLayout(resourcePnlLayout);

        // The model is registered as a listener on itself, so its own table-change handling runs
        // whenever it fires table events.
        tatm = new TaskAssignmentTableModel();
        tatm.addTableModelListener(tatm);
        
        rtable = new JTable(tatm);
        // The same renderer class is installed for String, Integer and Float columns, so all three
        // column types render alike.
        rtable.setDefaultRenderer(String.class,new CommonTableCellRenderer());
        rtable.setDefaultRenderer(Integer.class,new CommonTableCellRenderer());
        rtable.setDefaultRenderer(Float.class,new CommonTableCellRenderer());
        // About 650 by 70 pixels of the table are visible; further rows scroll inside rscrollPane.
        Dimension rsize = new Dimension(650, 70);
        rtable.setPreferredScrollableViewportSize(rsize);

        ral = new RemoveActionListener();
        // Multiple-interval selection lets the user pick several assignments, including
        // non-adjacent ones, for a single Remove.
        rtable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rtable.getSelectionModel().addListSelectionListener(ral);

        insets0.top = 0;
        insets0.left = 2;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The scroll pane spans 9 columns and 7 rows. Column 10 is left free for the Add and
        // Remove buttons, stacked at rows 0 and 1.
        gbc.gridwidth = 9;
        gbc.gridheight = 7;
        rscrollPane = new JScrollPane(rtable);
        resourcePnlLayout.setConstraints(rscrollPane, gbc);
        resourcePanel.add(rscrollPane);

        JButton addButton = new JButton("Add");
        // Add passes this dialog to ResourceEditor.display.
        addButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent add)
                    {
                        ResourceEditor.display(TaskDialog.this);
                    }
                });

        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 10;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        resourcePnlLayout.setConstraints(addButton, gbc);
        resourcePanel.add(addButton);

        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(ral);

        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 10;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        resourcePnlLayout.setConstraints(removeButton, gbc);
        resourcePanel.add(removeButton);

        buttonPanel = new JPanel();
        GridBagLayout buttonPanelLayout = new GridBagLayout();
        buttonPanel.setLayout(buttonPanelLayout);

        JButton okButton = new JButton("OK");
        okButton.setPreferredSize(UiDefaults.buttonSize);
        // OK applies the changes and then hides the window, but the window stays open when
        // applyChanges reports a value it could not read.
        okButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent ok)
                    {
                        applyAndClose(ok);
                    }
                });
        // Disable saving when the application is read-only
        if(AppInfo.isReadOnly()) {
            okButton.setEnabled(false);
        }

        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        buttonPanelLayout.setConstraints(okButton, gbc);
        buttonPanel.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setPreferredSize(UiDefaults.buttonSize);
        // Cancel only hides the window. Typed values stay in the widgets and the task is not
        // changed; the next display with a task overwrites the widgets through updateDialog.
        cancelButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent cancel)
                    {
                        closeDialog(cancel);
                    }
                });
        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        buttonPanelLayout.setConstraints(cancelButton, gbc);
        buttonPanel.add(cancelButton);

        // Apply writes the values into the task but leaves the window open. Its boolean result is
        // ignored here, though an error message still appears for bad input.
        JButton applyButton = new JButton("Apply");
        applyButton.setPreferredSize(UiDefaults.buttonSize);
        applyButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent apply)
                    {
                        applyChanges(apply);
                    }
                });
        // Disable saving when the application is read-only
        if(AppInfo.isReadOnly()) {
            applyButton.setEnabled(false);
        }
        insets0.top = 0;
        insets0.left = 5;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        buttonPanelLayout.setConstraints(applyButton, gbc);
        buttonPanel.add(applyButton);

        // The group panels go into gbLayout0 at rows 0 to 3, and the resource panel spans rows 4
        // to 7. The buttons sit at row 9 with a 30-pixel bottom margin.
        insets0.top = 10;
        insets0.left = 0;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbLayout0.setConstraints(genelPanel, gbc);
        panelList.add(genelPanel);

        insets0.top = 10;
        insets0.left = 0;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbLayout0.setConstraints(plannedPanel, gbc);
        panelList.add(plannedPanel);

        insets0.top = 10;
        insets0.left = 0;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbLayout0.setConstraints(actualPanel, gbc);
        panelList.add(actualPanel);

        insets0.top = 10;
        insets0.left = 0;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbLayout0.setConstraints(timeCostPanel, gbc);
        panelList.add(timeCostPanel);

        insets0.top = 10;
        insets0.left = 0;
        insets0.right = 0;
        insets0.bottom = 0;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 4;
        gbLayout0.setConstraints(resourcePanel, gbc);
        panelList.add(resourcePanel);

        insets0.top = 20;
        insets0.left = 0;
        insets0.right = 0;
        insets0.bottom = 30;
        gbc.insets = insets0;
        gbc.gridx = 0;
        gbc.gridy = 9;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbLayout0.setConstraints(buttonPanel, gbc);
        panelList.add(buttonPanel);

        // Only panelList is added to the content pane. The group panels' constraints were
        // registered on gbLayout0, which panelList also uses, so they take effect inside
        // panelList.
        contentPane.add(panelList);
        // The window stays hidden and fixed in size until display packs, positions and shows it.
        setVisible(false);
        setResizable(false);
    }
    /**
     * Attaches the change, action and property-change listeners to the editable fields. display
     * calls this once, after the first pack, guarded by listenersCreated; each further call would
     * register another set of listeners.
     */
    public void createListeners()
    {
    
        // Add components listeners
        getPlannedEnabled()
                .addItemListener(new PlannedStartCheckListener());

        generalPriorityField
                .addChangeListener(new PrioritySpinnerListener());

        generalRiskField.addChangeListener(new RiskSpinnerListener());

        generalCompleteField.addActionListener(new GeneralCompleteListener());

        // The duration, lead and lag listeners are each added as both property-change and action
        // listeners. They therefore hear a committed value change as well as the Enter key.
        PlannedDurationListener pldl = new PlannedDurationListener();
        plannedDurationField.addPropertyChangeListener(pldl);
        plannedDurationField.addActionListener(pldl);

        plannedStartField.addActionListener(new PlannedStartListener());

        actualStartField.addActionListener(new ActualFinishListener());

        ActualDurationListener plad = new ActualDurationListener();
        actualDurationField.addPropertyChangeListener(plad);
        actualDurationField.addActionListener(plad);
        
        LeadTimeListener ltl = new LeadTimeListener();
        timeLeadTimeField.addPropertyChangeListener(ltl);
        timeLeadTimeField.addActionListener(ltl);
        
        LagTimeFieldListener lagtf = new LagTimeFieldListener();
        timeLagTimeField.addPropertyChangeListener(lagtf);
        timeLagTimeField.addActionListener(lagtf);
        
        timeAccrueField.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent acc)
                    {
                        String accrueValue = (String)timeAccrueField .getSelectedItem();
                    }
                });
        
    }

    /**
     * Returns a new JTextArea with line wrapping on; each call creates a separate component.
     */
    protected JTextComponent createTextComponent()
    {
        JTextArea ta = new JTextArea();
        ta.setLineWrap(true);
        return ta;
    }

    /**
     * Shows the dialog without loading a task. See display(Task) for what happens to the previous
     * task and the field contents.
     */
    public static void display()
    {
        display(null);
    }

    /**
     * Shows the shared instance. With a task, it stores the task, fills the widgets and sets a
     * title with the id, adding the name when it is non-empty; for example, id 12 named Design
     * gives "Task ID : 12 (Name: Design)". With null, it only sets the title to "Task ID : " and
     * keeps the previous task and field contents. It then packs, attaches listeners on the first
     * call, places the window through WindowPositions.locationOnFrame and shows it.
     */
    public static void display(Task t)
    {
        TaskDialog instance = getInstance();
        if (null != t)
        {
            instance.setTask(t);
            instance.updateDialog(t);
            String string = t.getName();
            if (string != null && string.length() > 0) {
                instance.setTitle("Task ID : " + t.getId() + " (Name: " + string + ")");
            } else {
                instance.setTitle("Task ID : " + t.getId());
            }
        }
        else
        {
            instance.setTitle("Task ID : ");
        }
        // Packing comes before positioning, so locationOnFrame receives the real packed width and
        // height.
        instance.pack();

        // On the first display the widgets are filled before any listener exists, so that first
        // fill fires none of them. On later displays, updateDialog runs with the listeners already
        // attached.
        if (!listenersCreated)
        {
           instance.createListeners();
           listenersCreated = true;
        }
        
        instance.setLocation(WindowPositions.locationOnFrame(instance
                .getWidth(), instance.getHeight()));
        instance.setVisible(true);
    }

    /**
     * Copies the task's values into the widgets. It changes neither the task field nor the title,
     * so display calls setTask separately. Start dates are written as text in dateFormat and
     * numbers as boxed Integer or Float values; the assignment table model receives the task last.
     */
    public void updateDialog(Task t)
    {
        generalCompleteField.setValue(new Integer(t.getComplete()));
        generalRiskField.setValue(new Integer(t.getRisk()));
        generalPriorityField.setValue(new Integer(t.getPriority()));
        // The status code is used directly as the combo index, so it must be below the number of
        // entries in StatusColors.colors. Otherwise setSelectedIndex throws
        // IllegalArgumentException.
        generalStatusField.setSelectedIndex(t.getStatus());

        // A task with no expected start shows today's date, and applyChanges will later parse that
        // text and store it as the expected start.
        Date tas;
        try
        {
            if (t.getExpectedStart() == null)
            {
                tas = new java.util.Date();
            }
            else
            {
                tas = t.getExpectedStart();
            }
            plannedStartField.setSelectedItem(dateFormat.format(tas));
        }
        catch (Exception ex)
        {
            System.out.println("Date Exception : " + ex);
            AppLogger.getLogger().warning("TaskDialog: Date Exception 1 : " + ex);
        }

        // Both null and "Start" select index 0. Any other unrecognised string leaves the previous
        // selection in place.
        String accrueString = t.getAccrueAt();
        if (accrueString == null)
        {
            timeAccrueField.setSelectedIndex(0);
        }
        else if (accrueString.equals("Start"))
        {
            timeAccrueField.setSelectedIndex(0);
        }
        else if (accrueString.equals("End"))
        {
            timeAccrueField.setSelectedIndex(1);
        }
        else if (accrueString.equals("Prorated"))
        {
            timeAccrueField.setSelectedIndex(2);
        }
        // Fixed and floating starts enable opposite controls. A fixed start enables the planned
        // start picker; a floating start makes the lead and lag fields below enabled and editable.
        plannedEnabled.setSelected(t.isStartFloating() == false);
        plannedStartField.setEnabled(t.isStartFloating() == false);

        // Boxed numbers become the formatted fields' values, so durations show through the integer
        // formatter and costs through moneyFormat with two decimals.
        plannedDurationField.setValue(new Integer(t.getExpectedDuration()));
        plannedCostField.setValue(new Float(t.getExpectedCost()));

        try
        {
            if (t.getActualStart() == null)
            {
                tas = new java.util.Date();
            }
            else
            {
                tas = t.getActualStart();
            }
            actualStartField.setSelectedItem(dateFormat.format(tas));
        }
        catch (Exception ex)
        {
            System.out.println("Date Exception : " + ex);
            AppLogger.getLogger().warning("TaskDialog: Date Exception 2 : " + ex);
        }
        // The actual start picker is enabled whatever the task's start mode.
        actualStartField.setEnabled(true);

        actualDurationField.setValue(new Integer(t.getActualDuration()));
        actualCostField.setValue(new Float(t.getActualCost()));

        timeLeadTimeField.setValue(new Integer(t.getLeadTime()));
        timeLeadTimeField.setEditable(t.isStartFloating());
        timeLeadTimeField.setEnabled(t.isStartFloating());
        timeLagTimeField.setValue(new Integer(t.getLagTime()));
        timeLagTimeField.setEditable(t.isStartFloating());
        timeLagTimeField.setEnabled(t.isStartFloating());
        timeFixedField.setValue(new Float(t.getFixedCost()));
        // Repointing the table model at this task makes the resource rows show this task's
        // assignments.
        tatm.setTask(t);

    }

    /**
     * Builds the three formats before any field uses them. Both integer formatters accept invalid
     * keystrokes and commit only on Enter or focus loss, not after each valid keystroke. When
     * committing, a value outside the bounds, such as 150 for percent or 6000 for a duration,
     * fails the formatter and is not committed as the field's value.
     */
    private void initFormatters()
    {
        // Create a formatter for the percent complete
        percentFormatter = new NumberFormatter();
        percentFormatter.setMaximum(new Integer(100));
        percentFormatter.setMinimum(new Integer(0));
        percentFormatter.setCommitsOnValidEdit(false);
        percentFormatter.setValueClass(Integer.class);
        percentFormatter.setAllowsInvalid(true);

        // Create a formatter for the duration field and set values.
        formatter = new NumberFormatter();
        formatter.setMinimum(new Integer(0));
        formatter.setMaximum(new Integer(5000));
        formatter.setCommitsOnValidEdit(false);
        formatter.setValueClass(Integer.class);
        formatter.setAllowsInvalid(true);

        // Create a formatter for the cost
        moneyFormat = Localizer.currencyFormat();
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setMinimumFractionDigits(2);
    }

    public void actionPerformed(ActionEvent ae)
    {
    }

    /**
     * Returns the shared dialog. It exists from class loading, so this is null only if setInstance
     * was given null.
     */
    public static TaskDialog getInstance()
    {
        return instance;
    }

    public Task getTask()
    {
        return task;
    }

    public void setTask(Task task)
    {
        // Only stores the reference; the widgets are refilled by updateDialog, not here.
        this.task = task;
    }

    /**
     * Returns the actualCostField.
     * 
     * @return JFormattedTextField
     */
    public JFormattedTextField getActualCostField()
    {
        return actualCostField;
    }

    /**
     * Returns the actualDurationField.
     * 
     * @return DurationTextField
     */
    public DurationTextField getActualDurationField()
    {
        return actualDurationField;
    }

    /**
     * Returns the actualFinishField.
     * 
     * @return JFormattedTextField
     */
    public JFormattedTextField getActualFinishField()
    {
        return actualFinishField;
    }

    /**
     * Returns the actualPanel.
     * 
     * @return JPanel
     */
    public JPanel getActualPanel()
    {
        return actualPanel;
    }

    /**
     * Returns the actualStartField.
     * 
     * @return CalendarComboBox
     */
    public CalendarComboBox getActualStartField()
    {
        return actualStartField;
    }

    /**
     * Returns the formatter.
     * 
     * @return NumberFormatter
     */
    public NumberFormatter getFormatter()
    {
        return formatter;
    }

    /**
     * Returns the generalCompleteField.
     * 
     * @return DurationTextField
     */
    public DurationTextField getGeneralCompleteField()
    {
        return generalCompleteField;
    }

    /**
     * Returns the generalPriorityField.
     * 
     * @return JSpinner
     */
    public JSpinner getGeneralPriorityField()
    {
        return generalPriorityField;
    }

    /**
     * Returns the generalRiskField.
     * 
     * @return JSpinner
     */
    public JSpinner getGeneralRiskField()
    {
        return generalRiskField;
    }

    /**
     * Returns the moneyFormat.
     * 
     * @return NumberFormat
     */
    public NumberFormat getMoneyFormat()
    {
        return moneyFormat;
    }

    /**
     * Returns the percentFormatter.
     * 
     * @return NumberFormatter
     */
    public NumberFormatter getPercentFormatter()
    {
        return percentFormatter;
    }

    /**
     * Returns the plannedCostField.
     * 
     * @return JFormattedTextField
     */
    public JFormattedTextField getPlannedCostField()
    {
        return plannedCostField;
    }

    /**
     * Returns the plannedDurationField.
     * 
     * @return DurationTextField
     */
    public DurationTextField getPlannedDurationField()
    {
        return plannedDurationField;
    }

    /**
     * Returns the plannedFinishField.
     * 
     * @return JFormattedTextField
     */
    public JFormattedTextField getPlannedFinishField()
    {
        return plannedFinishField;
    }

    /**
     * Returns the plannedStartField.
     * 
     * @return CalendarComboBox
     */
    public CalendarComboBox getPlannedStartField()
    {
        return plannedStartField;
    }

    /**
     * Returns the timeAccrueField.
     * 
     * @return JComboBox
     */
    public JComboBox getTimeAccrueField()
    {
        return timeAccrueField;
    }

    /**
     * Returns the timeFixedField.
     * 
     * @return JFormattedTextField
     */
    public JFormattedTextField getTimeFixedField()
    {
        return timeFixedField;
    }

    /**
     * Returns the timeLagTimeField.
     * 
     * @return DurationTextField
     */
    public DurationTextField getTimeLagTimeField()
    {
        return timeLagTimeField;
    }

    /**
     * Returns the timeLeadTimeField.
     * 
     * @return DurationTextField
     */
    public DurationTextField getTimeLeadTimeField()
    {
        return timeLeadTimeField;
    }

    /**
     * Sets the instance.
     * 
     * @param instance
     *            The instance to set
     */
    public static void setInstance(TaskDialog instance)
    {
        // Replaces the dialog used by display and the other static paths. listenersCreated is not
        // reset, so if listeners were already attached to the earlier instance, display will not
        // attach them to a replacement.
        TaskDialog.instance = instance;
    }

    /**
     * Sets the actualCostField.
     * 
     * @param actualCostField
     *            The actualCostField to set
     */
    public void setActualCostField(JFormattedTextField actualCostField)
    {
        // Like the other widget setters, this replaces only the reference. The component placed in
        // the layout by the constructor stays on screen, so updateDialog and applyChanges would
        // then use a component that is not displayed.
        this.actualCostField = actualCostField;
    }

    /**
     * Sets the actualDurationField.
     * 
     * @param actualDurationField
     *            The actualDurationField to set
     */
    public void setActualDurationField(DurationTextField actualDurationField)
    {
        this.actualDurationField = actualDurationField;
    }

    /**
     * Sets the actualFinishField.
     * 
     * @param actualFinishField
     *            The actualFinishField to set
     */
    public void setActualFinishField(JFormattedTextField actualFinishField)
    {
        this.actualFinishField = actualFinishField;
    }

    /**
     * Sets the actualPanel.
     * 
     * @param actualPanel
     *            The actualPanel to set
     */
    public void setActualPanel(JPanel actualPanel)
    {
        this.actualPanel = actualPanel;
    }

    /**
     * Sets the actualStartField.
     * 
     * @param actualStartField
     *            The actualStartField to set
     */
    public void setActualStartField(CalendarComboBox actualStartField)
    {
        this.actualStartField = actualStartField;
    }

    /**
     * Sets the buttonPanel.
     * 
     * @param buttonPanel
     *            The buttonPanel to set
     */
    public void setButtonPanel(JPanel buttonPanel)
    {
        this.buttonPanel = buttonPanel;
    }

    /**
     * Sets the contentPane.
     * 
     * @param contentPane
     *            The contentPane to set
     */
    public void setContentPane(Container contentPane)
    {
        // Overrides JFrame.setContentPane but only assigns the field without calling the
        // superclass, so the frame keeps the content pane built in the constructor.
        this.contentPane = contentPane;
    }

    /**
     * Sets the formatter.
     * 
     * @param formatter
     *            The formatter to set
     */
    public void setFormatter(NumberFormatter formatter)
    {
        // Replacing this reference does not change the formatter already installed in the
        // duration, lead and lag fields.
        this.formatter = formatter;
    }

    /**
     * Sets the genelPanel.
     * 
     * @param genelPanel
     *            The genelPanel to set
     */
    public void setGenelPanel(JPanel genelPanel)
    {
        this.genelPanel = genelPanel;
    }

    /**
     * Sets the generalCompleteField.
     * 
     * @param generalCompleteField
     *            The generalCompleteField to set
     */
    public void setGeneralCompleteField(DurationTextField generalCompleteField)
    {
        this.generalCompleteField = generalCompleteField;
    }

    /**
     * Sets the generalPriorityField.
     * 
     * @param generalPriorityField
     *            The generalPriorityField to set
     */
    public void setGeneralPriorityField(JSpinner generalPriorityField)
    {
        this.generalPriorityField = generalPriorityField;
    }

    /**
     * Sets the generalRiskField.
     * 
     * @param generalRiskField
     *            The generalRiskField to set
     */
    public void setGeneralRiskField(JSpinner generalRiskField)
    {
        this.generalRiskField = generalRiskField;
    }

    /**
     * Sets the moneyFormat.
     * 
     * @param moneyFormat
     *            The moneyFormat to set
     */
    public void setMoneyFormat(NumberFormat moneyFormat)
    {
        // After this call, applyChanges parses with the new format while the cost fields still
        // display through the one they were created with.
        this.moneyFormat = moneyFormat;
    }

    /**
     * Sets the panelList.
     * 
     * @param panelList
     *            The panelList to set
     */
    public void setPanelList(JPanel panelList)
    {
        this.panelList = panelList;
    }

    /**
     * Sets the percentFormatter.
     * 
     * @param percentFormatter
     *            The percentFormatter to set
     */
    public void setPercentFormatter(NumberFormatter percentFormatter)
    {
        this.percentFormatter = percentFormatter;
    }

    /**
     * Sets the plannedCostField.
     * 
     * @param plannedCostField
     *            The plannedCostField to set
     */
    public void setPlannedCostField(JFormattedTextField plannedCostField)
    {
        this.plannedCostField = plannedCostField;
    }

    /**
     * Sets the plannedDurationField.
     * 
     * @param plannedDurationField
     *            The plannedDurationField to set
     */
    public void setPlannedDurationField(DurationTextField plannedDurationField)
    {
        this.plannedDurationField = plannedDurationField;
    }

    /**
     * Sets the plannedFinishField.
     * 
     * @param plannedFinishField
     *            The plannedFinishField to set
     */
    public void setPlannedFinishField(JFormattedTextField plannedFinishField)
    {
        this.plannedFinishField = plannedFinishField;
    }

    /**
     * Sets the plannedPanel.
     * 
     * @param plannedPanel
     *            The plannedPanel to set
     */
    public void setPlannedPanel(JPanel plannedPanel)
    {
        this.plannedPanel = plannedPanel;
    }

    /**
     * Sets the plannedStartField.
     * 
     * @param plannedStartField
     *            The plannedStartField to set
     */
    public void setPlannedStartField(CalendarComboBox plannedStartField)
    {
        this.plannedStartField = plannedStartField;
    }

    /**
     * Sets the resourcePanel.
     * 
     * @param resourcePanel
     *            The resourcePanel to set
     */
    public void setResourcePanel(JPanel resourcePanel)
    {
        this.resourcePanel = resourcePanel;
    }

    /**
     * Sets the timeAccrueField.
     * 
     * @param timeAccrueField
     *            The timeAccrueField to set
     */
    public void setTimeAccrueField(JComboBox timeAccrueField)
    {
        this.timeAccrueField = timeAccrueField;
    }

    /**
     * Sets the timeCostPanel.
     * 
     * @param timeCostPanel
     *            The timeCostPanel to set
     */
    public void setTimeCostPanel(JPanel timeCostPanel)
    {
        this.timeCostPanel = timeCostPanel;
    }

    /**
     * Sets the timeFixedField.
     * 
     * @param timeFixedField
     *            The timeFixedField to set
     */
    public void setTimeFixedField(JFormattedTextField timeFixedField)
    {
        this.timeFixedField = timeFixedField;
    }

    /**
     * Sets the timeLagTimeField.
     * 
     * @param timeLagTimeField
     *            The timeLagTimeField to set
     */
    public void setTimeLagTimeField(DurationTextField timeLagTimeField)
    {
        this.timeLagTimeField = timeLagTimeField;
    }

    /**
     * Sets the timeLeadTimeField.
     * 
     * @param timeLeadTimeField
     *            The timeLeadTimeField to set
     */
    public void setTimeLeadTimeField(DurationTextField timeLeadTimeField)
    {
        this.timeLeadTimeField = timeLeadTimeField;
    }

    /**
     * If some resources without assignments were plotted into the table, make an assignment,
     * and set the default values
     */
    public void updateResourceTable(Vector idList)
    {
        // Adds an assignment for each resource id in idList that the table does not already show,
        // then stores the list on the task and refreshes the table. It returns without any change
        // when no task is loaded. Ids must be Integer values, and each is compared by equals with
        // column 0 of every table row.
        TaskDialog cDialog = TaskDialog.getInstance();
        if(cDialog.getTask() == null) {
            return;
        }
        Task cTask = cDialog.getTask();
        Vector al = cTask.getAssignments();
        for(int i = 0 ; i < idList.size() ; i++) {
                // vecc works as a found flag: 0 means no table row holds this id, and 1 means at
                // least one row does.
                int vecc = 0;
                // For example, with table ids 3 and 5 and idList [5, 7], id 5 sets vecc to 1 and
                // is skipped, while 7 leaves vecc at 0 and gets a new assignment.
                for(int j = 0 ; j < cDialog.getTatm().getRowCount() ; j++) {
                    Object r0 = tatm.getValueAt(j,0);
                    if(idList.elementAt(i).equals(r0)) {
                            vecc = 1;
                    }
                }
                if(vecc == 0) {
                    // A new assignment starts with allocation 0, overtime 0 and work time 0. Its
                    // resource is looked up from ResourceHandler by the integer id.
                    Assignment a = new Assignment();
                    // Create a new assignment
                    a.setResource(ResourceHandler.getInstance().getResource(((Integer)idList.elementAt(i)).intValue()));
                    a.setAllocation(0);
                    a.setOverTime(0.0f);
                    a.setWorkTime(0.0f);
                    al.add(a);
                }
            }//for idList
            // finally when done updating all the data make an assignment
            getTask().setAssignment(al);
            tatm.updateAssignmentTable(al);
        
    }

    /**
     * Removes from the task's assignment list the assignments whose resource id matches an id in
     * idlist, then stores the list and refreshes the table. A task must be loaded, because its
     * assignments are read directly, and the ids must be Integer values.
     */
    public void removeResourceTable(Vector idlist)
    {
        Task ctask = TaskDialog.getInstance().getTask();
        Vector al = ctask.getAssignments();
        for(int i = 0 ; i < idlist.size() ; i++)
            for(int j = 0 ; j < al.size() ; j++) {
                Assignment assign = (Assignment)al.get(j);
                int id = assign.getResource().getId();
                if(((Integer)idlist.get(i)).intValue() == id) {
                    // Removal is by object through Vector.remove(Object), which drops the first
                    // element equal to assign.
                    al.remove(assign);
                }
            }
        getTask().setAssignment(al);
        tatm.updateAssignmentTable(al);
    }

    /**
     * Returns the tatm.
     * 
     * @return TaskAssignmentTableModel
     */
    public TaskAssignmentTableModel getTatm()
    {
        return tatm;
    }

    /**
     * Sets the tatm.
     * 
     * @param tatm
     *            The tatm to set
     */
    public void setTatm(TaskAssignmentTableModel tatm)
    {
        this.tatm = tatm;
    }

    /**
     * Returns the rtable.
     * 
     * @return JTable
     */
    public JTable getRtable()
    {
        return rtable;
    }

    /**
     * Sets the rtable.
     * 
     * @param rtable
     *            The rtable to set
     */
    public void setRtable(JTable rtable)
    {
        this.rtable = rtable;
    }

    /**
     * Returns the actualEnabled.
     * 
     * @return JCheckBox
     */
    public JCheckBox getActualEnabled()
    {
        return actualEnabled;
    }

    /**
     * Returns the plannedEnabled.
     * 
     * @return JCheckBox
     */
    public JCheckBox getPlannedEnabled()
    {
        return plannedEnabled;
    }

    /**
     * Sets the actualEnabled.
     * 
     * @param actualEnabled
     *            The actualEnabled to set
     */
    public void setActualEnabled(JCheckBox actualEnabled)
    {
        this.actualEnabled = actualEnabled;
    }

    /**
     * Sets the plannedEnabled.
     * 
     * @param plannedEnabled
     *            The plannedEnabled to set
     */
    public void setPlannedEnabled(JCheckBox plannedEnabled)
    {
        this.plannedEnabled = plannedEnabled;
    }

    /**
     * Redraws the start calendar and refreshes the finish field from the current task.
     */
    public void redisplay()
    {
        // With no task loaded, nothing is redrawn and the canvas is not notified.
        if (task == null){
            return;
        }
        if(plannedStartField!=null){
        plannedStartField.redrawCalendar();
        }
        if(plannedFinishField!=null){
            // The finish shown is whatever the task reports as its expected finish. The network
            // canvas is then told to refresh this task, since its finish may have moved.
            plannedFinishField.setValue(task.getExpectedFinish());
            // update the networkView task for the change in finish date
              Gui.getPertCanvas().updateTaskInfo(task);
        }
        
    }
    /**
     * Writes the widgets' values into the task. Returns true on success or when no task is loaded,
     * and false after showing an error when a number or date cannot be read. The setters run in
     * order, so after a failure the values set before the failing field are already in the task
     * and the rest are not. The canvas refresh happens only on success.
     */
    private boolean applyChanges(ActionEvent ae){
        
        TaskDialog cl = (TaskDialog) TaskDialog.getInstance();
        // Reloads the task field from the shared instance, which is this object unless setInstance
        // has replaced it.
        task = (Task)cl.getTask();
        if ( task == null ) {
            return true;
        }
        
        task.setStatus(cl.getGeneralStatusField().getSelectedIndex());
        // Spinner values are read through toString and parsed, so a value of 7 becomes "7" and
        // then 7.
        task.setPriority(Integer.parseInt(cl.getGeneralPriorityField().getValue().toString()));
        // Percent complete is taken from the field's text rather than its committed value. The
        // text must be a plain integer such as "45"; "45%" raises NumberFormatException and leads
        // to the number error.
        task.setComplete(Integer.parseInt(cl.getGeneralCompleteField().getText()));
        task.setRisk(Integer.parseInt(cl.getGeneralRiskField().getValue().toString()));
        // Lead and lag are taken from the committed values, so text still being typed and not yet
        // committed is not what gets stored.
        task.setLeadTime((Integer.parseInt(cl.getTimeLeadTimeField().getValue().toString())));
        task.setLagTime(Integer.parseInt(cl.getTimeLagTimeField().getValue().toString()));

        // This is the inverse of updateDialog: a checked box, meaning a fixed start, stores
        // floating as false.
        task.setStartFloating(!cl.getPlannedEnabled().isSelected());

        // Maps the index back to the accrue string. An index of -1, meaning nothing is selected,
        // leaves the task's accrue setting unchanged.
        if (cl.getTimeAccrueField().getSelectedIndex() == 0)
        { // Start
            task.setAccrueAt("Start");
        }
        else if (cl.getTimeAccrueField().getSelectedIndex() == 1)
        {
            // End
            task.setAccrueAt("End");
        }
        else if (cl.getTimeAccrueField().getSelectedIndex() == 2)
        {
            // Prorated
            task.setAccrueAt("Prorated");
        }

        try
        {
            // Cost text must parse with moneyFormat, and the resulting Number is stored as a
            // float; for example, text for 1234.50 stores 1234.5.
            Number n2 = moneyFormat.parse(cl.getTimeFixedField().getText());
            task.setFixedCost(n2.floatValue());
            
            // The start comes from the combo's selected item. The cast assumes that item is a
            // String in dateFormat form.
            task.setExpectedStart(dateFormat.parse((String)cl
                    .getPlannedStartField().getSelectedItem()));
            
            // The planned duration uses the default-locale NumberFormat, which accepts grouping
            // separators, so "1,200" becomes 1200 in an English locale. intValue keeps only the
            // integer part, so "2.7" becomes 2.
            int n3 = NumberFormat.getInstance().parse(cl.getPlannedDurationField().getText())
            .intValue();
            task.setExpectedDuration(n3);
            Number n4 = moneyFormat.parse(cl.getPlannedCostField().getText());
            task.setExpectedCost(n4.floatValue());
            task.setActualStart(dateFormat.parse((String)cl
                    .getActualStartField().getSelectedItem()));
            // The actual finish is parsed only when its text is non-empty; empty text leaves the
            // task's actual finish as it was.
            if (cl.getActualFinishField().getText().length() > 0)
                task.setActualFinish(dateFormat.parse(cl.getActualFinishField()
                        .getText()));
            // The actual duration is read with Integer.parseInt on the text, so the text must be
            // plain digits.
            task.setActualDuration(Integer.parseInt(cl
                    .getActualDurationField().getText()));
            Number n6 = moneyFormat.parse(cl.getActualCostField().getText());
            task.setActualCost(n6.floatValue());
        }
        catch (NumberFormatException nfe)
        {
            nfe.printStackTrace();
            AppLogger.getLogger().warning("TaskDialog: NumberFormatException : " + nfe.getStackTrace());
            ConfirmDialog.dialogErrorOk(this, "A value entered is not a valid number.", "Invalid value");
            return false;
        }
        catch (ParseException pe)
        {
            pe.printStackTrace();
            AppLogger.getLogger().warning("TaskDialog: ParseException : " + pe.getStackTrace());
            ConfirmDialog.dialogErrorOk(this, "A value entered could not be read.", "Invalid value");
            return false;
        }
        // get the Pertview and update the task info
        Gui.getPertCanvas().updateTaskInfo(task);
        return true;
    }
      private void applyAndClose(ActionEvent ae){
        // Hides the window only when applyChanges returns true, so the user can correct a bad
        // value while the dialog is still open.
        if (applyChanges(ae))
            closeDialog(ae);
    }

    private void closeDialog(ActionEvent evt)
    {
        // Only hides the window; the instance and its widgets are kept for the next display.
        setVisible(false);
    }
    /**
     * Returns the generalStatusField.
     * @return JComboBox
     */
    public JComboBox getGeneralStatusField()
    {
        return generalStatusField;
    }

    /**
     * Sets the generalStatusField.
     * @param generalStatusField The generalStatusField to set
     */
    public void setGeneralStatusField(JComboBox generalStatusField)
    {
        this.generalStatusField = generalStatusField;
    }

}//class

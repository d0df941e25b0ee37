/*
 * Builds a Swing settings panel for collaboration email options and writes the choices back to the
 * shared UserConfig. The constructor builds six titled sub-panels, each seeded from
 * Gui.getConfig(), and keeps the input widgets in fields. storeConfigValues later reads those
 * fields, copies every value into the same config object and asks ConfigUtils to persist it. The
 * widget fields are set only by the create methods, so storeConfigValues relies on the constructor
 * having run buildPanel first.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * 
 * UI to configure properties for project resource task collaboration
 * 
 *  
 */
public class ConfigCollaborationPanel extends JPanel implements Savable {
  
    private JFrame parentFrame;

    // text for task collaboration email
    private JTextArea msgTextArea;

    // text for email subject
    private JTextField subjTextField;

    // add project name to email subj?
    private JCheckBox prependSubj;

    // attach proj file to collab email
    private JRadioButton yesAttachButton;
    private JRadioButton noAttachButton;

    // should collaboration email get sent to me too?
    private JRadioButton yesCcButton;
    private JRadioButton noCcButton;

    // should name get appended to collaboration email?
    private JRadioButton yesAppendButton;
    private JRadioButton noAppendButton;

    // should include finished tasks in collaboraion email?
    private JRadioButton yesTaskButton;
    private JRadioButton noTaskButton;

    /**
     * Builds every widget at once, so the fields read by storeConfigValues are non-null once
     * construction returns; the parent frame is only stored.
     */
    public ConfigCollaborationPanel(JFrame parent) {
        this.parentFrame = parent;
        buildPanel();
    }

    /**
     * Children are added top to bottom in display order: subject, message, completed tasks, name,
     * cc, attachment. The row count passed to makeCompactGrid must equal the number of children
     * added, so adding or removing an area means changing the 6 as well.
     */
    private void buildPanel() {
        add(createSubjArea());
        add(createMsgArea());
        add(createFinishedTasksArea());
        add(createAddNameArea());
        add(createCcButtonArea());
        add(createAttachProjArea());
        // The SpringLayout is installed after the children are added; makeCompactGrid then sets
        // constraints for the components already in this panel.
        setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(this, 6, 1, //rows, cols
                3, 3, //initX, initY
                3, 3); //xPad, yPad
    }

    /**
     * Yes/No pair for including finished tasks; exactly one button starts selected, mirroring the
     * stored flag.
     */
    private JPanel createFinishedTasksArea() {
        JPanel tPanel = new JPanel();
        tPanel
                .setBorder(BorderFactory
                        .createTitledBorder("Include completed tasks"));
        this.yesTaskButton = new JRadioButton("Yes");
        this.yesTaskButton.setActionCommand("Yes");
        this.noTaskButton = new JRadioButton("No");
        this.noTaskButton.setActionCommand("No");
        if (Gui.getConfig().isCollabFinishedTasks())
            this.yesTaskButton.setSelected(true);
        else
            this.noTaskButton.setSelected(true);

        // The group makes the two buttons mutually exclusive, so yesTaskButton.isSelected() alone
        // captures the choice when saving.
        ButtonGroup group = new ButtonGroup();
        group.add(this.yesTaskButton);
        group.add(this.noTaskButton);

        tPanel.add(this.yesTaskButton);
        tPanel.add(this.noTaskButton);
        return tPanel;
    }

    /**
     * Same Yes/No pattern as the finished-tasks area, seeded from isCollabMsgAppendName.
     */
    private JPanel createAddNameArea() {
        JPanel bPanel = new JPanel();
        bPanel
                .setBorder(BorderFactory.createTitledBorder("Append your name to message text."));
        this.yesAppendButton = new JRadioButton("Yes");
        this.yesAppendButton.setActionCommand("Yes");
        this.noAppendButton = new JRadioButton("No");
        this.noAppendButton.setActionCommand("No");
        if (Gui.getConfig().isCollabMsgAppendName())
            this.yesAppendButton.setSelected(true);
        else
            this.noAppendButton.setSelected(true);

        ButtonGroup group = new ButtonGroup();
        group.add(this.yesAppendButton);
        group.add(this.noAppendButton);

        bPanel.add(this.yesAppendButton);
        bPanel.add(this.noAppendButton);
        return bPanel;
    }

    /**
     * Yes/No pair seeded from isCollabAttachProjFile; only the Yes button is read back when
     * saving.
     */
    private JPanel createAttachProjArea() {
        JPanel bPanel = new JPanel();
        bPanel
                .setBorder(BorderFactory
                        .createTitledBorder("Attach project file to collaboration email "));
        this.yesAttachButton = new JRadioButton("Yes");
        this.yesAttachButton.setActionCommand("Yes");
        this.noAttachButton = new JRadioButton("No");
        this.noAttachButton.setActionCommand("No");
        if (Gui.getConfig().isCollabAttachProjFile())
            this.yesAttachButton.setSelected(true);
        else
            this.noAttachButton.setSelected(true);

        ButtonGroup group = new ButtonGroup();
        group.add(this.yesAttachButton);
        group.add(this.noAttachButton);

        bPanel.add(this.yesAttachButton);
        bPanel.add(this.noAttachButton);
        return bPanel;
    }

    /**
     * Yes/No pair seeded from isCollabCcOnEmail; the group keeps exactly one of the two selected.
     */
    private JPanel createCcButtonArea() {
        JPanel bPanel = new JPanel();
        bPanel
                .setBorder(BorderFactory
                        .createTitledBorder("Copy me (cc) on all collaboration email "));
        this.yesCcButton = new JRadioButton("Yes");
        this.yesCcButton.setActionCommand("Yes");
        this.noCcButton = new JRadioButton("No");
        this.noCcButton.setActionCommand("No");
        if (Gui.getConfig().isCollabCcOnEmail())
            this.yesCcButton.setSelected(true);
        else
            this.noCcButton.setSelected(true);

        ButtonGroup group = new ButtonGroup();
        group.add(this.yesCcButton);
        group.add(this.noCcButton);

        bPanel.add(this.yesCcButton);
        bPanel.add(this.noCcButton);
        return bPanel;
    }

    /**
     * A 10-row by 60-column text area that wraps at word boundaries, inside a scroll pane; the 1x1
     * GridLayout lets the scroll pane fill the titled panel.
     */
    private JPanel createMsgArea() {
        JPanel mPanel = new JPanel();
        this.msgTextArea = new JTextArea(10, 60);
        this.msgTextArea.setFont(Gui.getConfig().getProjectFont());
        this.msgTextArea.setLineWrap(true);
        this.msgTextArea.setWrapStyleWord(true);
        this.msgTextArea.setText(Gui.getConfig().getCollabResTaskMessage());
        JScrollPane areaScrollPane = new JScrollPane(this.msgTextArea);
        mPanel.add(areaScrollPane);
        mPanel.setLayout(new GridLayout(1, 1));
        mPanel
                .setBorder(BorderFactory
                        .createTitledBorder("Default text for task information email: "));
        return mPanel;
    }

    /**
     * Stacks the subject field above the prepend checkbox in a two-row grid; both start from the
     * stored config values.
     */
    private JPanel createSubjArea() {
        JPanel sPanel = new JPanel();
        String initSubj = Gui.getConfig().getCollabResTaskSubject();
        this.subjTextField = new JTextField(initSubj);
        this.prependSubj = new JCheckBox(
                "Prepend 'Project NAME: ' to message subject.");
        // A new JCheckBox starts unselected, so only the true case needs setting.
        if (Gui.getConfig().getCollabSubjHasProjName())
            this.prependSubj.setSelected(true);
        sPanel.add(this.subjTextField);
        sPanel.add(this.prependSubj);
        sPanel.setLayout(new GridLayout(2, 1));
        sPanel
                .setBorder(BorderFactory
                        .createTitledBorder("Default subject for task information email: "));
        return sPanel;
    }

    /**
     * Copies every widget's current state into the shared config object, then writes it out. Each
     * radio pair is saved as its Yes button's state, which is enough because its group keeps
     * exactly one button selected.
     */
    public void storeConfigValues() {
        UserConfig config = Gui.getConfig();
        config.setCollabResTaskMessage(this.msgTextArea.getText());
        config.setCollabResTaskSubject(this.subjTextField.getText());
        config.setCollabCcOnEmail(this.yesCcButton.isSelected());
        config.setCollabSubjHasProjName(this.prependSubj.isSelected());
        config.setCollabMsgAppendName(this.yesAppendButton.isSelected());
        config.setCollabAttachProjFile(this.yesAttachButton.isSelected());
        config.setCollabFinishedTasks(this.yesTaskButton.isSelected());
        // If writing fails, only a warning is logged; the new values stay in the in-memory config
        // and the caller is not told.
        try {
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig");
        }
    }

    public boolean doExit() {
        return false; //dummy method
    }
}

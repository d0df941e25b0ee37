/*
 * Builds the collaboration settings tab: a column of panels for the default task email subject and
 * message, and yes/no choices for appending the user's name, copying the user and attaching the
 * project file. Each control starts from the value Gui.getConfig() holds when the panel is built.
 * OK and Apply copy every control back into that same config object through writeConfig and save
 * it via ConfigStore; OK then disposes the frame handed to the constructor, and Cancel only
 * disposes it, discarding edits.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringGridUtil;
import com.velranex.projectmgmt.gui.util.UiDefaults;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;
import com.velranex.projectmgmt.util.UserConfig;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 *  Settings panel for collaboration email.
 *
 */
public class CollabPanel {

	private JTextArea messageArea;

	private JPanel panel;

	/**
	 * Window holding this tab; OK and Cancel dispose it, so they close the whole window that
	 * contains the tab, not just this tab.
	 */
	private JFrame frame;

	private JCheckBox subjectPrefixBox;

	private JTextField subjectField;

	private JRadioButton ccYesButton;

	private JRadioButton ccNoButton;

	private JRadioButton attachYesButton;

	private JRadioButton attachNoButton;

	private JRadioButton appendNameYesButton;

	private JRadioButton appendNameNoButton;

	public CollabPanel(JFrame f) {
		frame = f;
		// The panel must be set before layoutPanels, which adds every subpanel through getPanel().
		setPanel(new JPanel());
		// Creating the subpanels also assigns the control fields that writeConfig reads, so it
		// must run before any button can be pressed.
		layoutPanels();
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(UiDefaults.buttonSize);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Saves first, then closes; a failed save is only logged by writeConfig, so the
				// window closes either way.
				writeConfig();
				frame.dispose();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(UiDefaults.buttonSize);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				frame.dispose();
			}
		});
		JButton applyButton = new JButton("Apply");
		applyButton.setPreferredSize(UiDefaults.buttonSize);
		applyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Same write as OK but keeps the window open for further edits.
				writeConfig();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);
		return buttonPanel;
	}

	private void layoutPanels() {
		getPanel().add(createSubjectPanel());
		getPanel().add(createMessagePanel());
		getPanel().add(createAppendNamePanel());
		getPanel().add(createCcPanel());
		getPanel().add(createAttachPanel());
		getPanel().add(createButtonPanel());
		// The six children added above map one per row onto the 6 x 1 grid; adding or removing a
		// subpanel means changing the row count passed below.
		getPanel().setLayout(new SpringLayout());
		SpringGridUtil.makeCompactGrid(getPanel(), 6, 1, // rows, cols,
				3, 3, // initialX, initialY
				3, 3); // xPad, yPad
	}

	private JPanel createAppendNamePanel() {
		JPanel pnl = new JPanel();
		pnl.setBorder(BorderFactory
				.createTitledBorder("Append your name to message text."));

		appendNameYesButton = new JRadioButton("Yes");
		appendNameYesButton.setActionCommand("Yes");
		appendNameNoButton = new JRadioButton("No");
		appendNameNoButton.setActionCommand("No");

		// Exactly one of the pair is preselected from config, and the ButtonGroup keeps it that
		// way; writeConfig reads only the Yes button.
		if (Gui.getConfig().isCollabMsgAppendName()) {
			appendNameYesButton.setSelected(true);
		} else {
			appendNameNoButton.setSelected(true);
		}

		ButtonGroup group = new ButtonGroup();
		group.add(appendNameYesButton);
		group.add(appendNameNoButton);

		pnl.add(appendNameYesButton);
		pnl.add(appendNameNoButton);

		return pnl;
	}

	private JPanel createAttachPanel() {
		JPanel pnl = new JPanel();
		pnl.setBorder(BorderFactory
				.createTitledBorder("Attach project file to collaboration email "));

		attachYesButton = new JRadioButton("Yes");
		attachYesButton.setActionCommand("Yes");
		attachNoButton = new JRadioButton("No");
		attachNoButton.setActionCommand("No");

		if (Gui.getConfig().isCollabAttachProjFile()) {
			attachYesButton.setSelected(true);
		} else {
			attachNoButton.setSelected(true);
		}

		ButtonGroup group = new ButtonGroup();
		group.add(attachYesButton);
		group.add(attachNoButton);

		pnl.add(attachYesButton);
		pnl.add(attachNoButton);

		return pnl;
	}

	private JPanel createCcPanel() {
		JPanel pnl = new JPanel();
		pnl.setBorder(BorderFactory
				.createTitledBorder("Copy me (cc) on all collaboration email "));

		ccYesButton = new JRadioButton("Yes");
		ccYesButton.setActionCommand("Yes");
		ccNoButton = new JRadioButton("No");
		ccNoButton.setActionCommand("No");

		if (Gui.getConfig().isCollabCcOnEmail()) {
			ccYesButton.setSelected(true);
		} else {
			ccNoButton.setSelected(true);
		}

		ButtonGroup group = new ButtonGroup();
		group.add(ccYesButton);
		group.add(ccNoButton);

		pnl.add(ccYesButton);
		pnl.add(ccNoButton);
		return pnl;
	}

	/**
	 * Create and lay out message panel.
	 */
	private JPanel createMessagePanel() {
		JPanel pnl = new JPanel();
		// 10 rows by 60 columns sets the preferred size, and word wrapping keeps long lines inside
		// the scroll pane's width.
		messageArea = new javax.swing.JTextArea(10, 60);
		messageArea.setFont(Gui.getConfig().getProjectFont());
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		String defaultMessageText = Gui.getConfig()
				.getCollabResTaskMessage();

		messageArea.setText(defaultMessageText);

		pnl.add(new JScrollPane(messageArea));
		pnl.setLayout(new GridLayout(1, 1));
		pnl.setBorder(BorderFactory
				.createTitledBorder("Default text for task information email: "));

		return pnl;
	}

	private JPanel createSubjectPanel() {
		JPanel pnl = new JPanel();
		String defaultSubjectText = Gui.getConfig()
				.getCollabResTaskSubject();
		subjectField = new javax.swing.JTextField(defaultSubjectText);

		subjectPrefixBox = new JCheckBox(
				"Prepend 'Project NAME: ' to message subject.");

		// The box starts unchecked, so it is only checked when the config says the subject carries
		// the project name.
		if (Gui.getConfig().getCollabSubjHasProjName()) {
			subjectPrefixBox.setSelected(true);
		}

		pnl.add(subjectField);
		pnl.add(subjectPrefixBox);

		pnl.setLayout(new GridLayout(2, 1));
		pnl.setBorder(BorderFactory
				.createTitledBorder("Default subject for task information email: "));

		return pnl;
	}

	/**
	 * Gets the panel attribute of the CollabPanel object.
	 *
	 * @return The panel value
	 */
	public javax.swing.JPanel getPanel() {
		return panel;
	}

	/**
	 * Sets the panel attribute of the CollabPanel object.
	 *
	 * @param jp
	 *            The new panel value
	 */
	public void setPanel(javax.swing.JPanel jp) {
		panel = jp;
	}

	// write configuration 
	private void writeConfig() {
		// Writes straight into the shared config object from Gui, so the new values are in effect
		// in memory even if the save below fails.
		UserConfig cfg = Gui.getConfig();

		// text fields
		cfg.setCollabResTaskMessage(messageArea.getText());
		cfg.setCollabResTaskSubject(subjectField.getText());

		// buttons and checkbox
		cfg.setCollabCcOnEmail(ccYesButton.isSelected());
		cfg.setCollabSubjHasProjName(subjectPrefixBox.isSelected());
		cfg.setCollabMsgAppendName(appendNameYesButton.isSelected());
		cfg.setCollabAttachProjFile(attachYesButton.isSelected());

		// A ProjectException from saving is logged as a warning and swallowed; the caller is not
		// told, and the in-memory values stay changed.
		try {
			ConfigStore.save();
		} catch (ProjectException pe) {
			AppLogger.getLogger().warning("cannot writeConfig");
		}
	}
}

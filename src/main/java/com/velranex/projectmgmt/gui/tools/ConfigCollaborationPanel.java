/*
 * Settings panel for collaboration email defaults, built from the shared user config and written
 * back to it on save. The constructor builds six bordered sub-panels: a subject field with a
 * prepend checkbox, a message area, and four yes/no radio pairs, stacked one per row.
 * storeConfigValues copies every widget's current state into the config and then persists it, so
 * it relies on all fields having been created during construction. doExit always returns false, so
 * saving this panel never asks the program to quit.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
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

public class ConfigCollaborationPanel extends JPanel implements Savable 
{
	private JTextArea msgTextArea;
	private JFrame parentFrame;
	private JCheckBox prependSubj;
	private JTextField subjTextField;
	/**
	 * Each yes/no pair shares one ButtonGroup, so exactly one of a pair is selected;
	 * storeConfigValues reads only the yes button of each pair.
	 */
	private JRadioButton yesCcButton, noCcButton, yesAttachButton,
						 noAttachButton, yesAppendButton, noAppendButton,
						 yesTaskButton, noTaskButton;
	
	
	public ConfigCollaborationPanel(JFrame parent) 
	{
		 super();
		 parentFrame = parent;
		 buildPanel();   
	}
	
	private void buildPanel() 
	{
		// Sub-panels are added in display order, and the compact grid below places them by
		// insertion order, one per row.
		add (createSubjArea());
		add (createMsgArea());
		add (createFinishedTasksArea());
		add (createAddNameArea());
		add (createCcButtonArea());
		add (createAttachProjArea());
		
		setLayout(new SpringLayout());
		// The row count of 6 must match the six children added above, or the grid will not fit the
		// panel's children.
		SpringUtilities.makeCompactGrid (this,
										 6, 1, 	//rows, cols
		                                 3, 3,   //initX, initY
		                                 3, 3);  //xPad, yPad
	}


	/**
	 * Builds the completed-tasks yes/no pair, preselecting from the config flag so one button is
	 * already on when the panel appears.
	 */
	private JPanel createFinishedTasksArea() 
	{
		JPanel tPanel = new BgColoredMacPanel();
		tPanel.setBorder(BorderFactory.createTitledBorder(
				"Include completed tasks"));
		
		// Buttons to select whether to include Finished Tasks in task list emails
		
		yesTaskButton = new JRadioButton("Yes");
		yesTaskButton.setActionCommand("Yes");
		noTaskButton = new JRadioButton("No");
		noTaskButton.setActionCommand("No");
		
		// set up button depending on user config
		if (Gui.getConfig().isCollabFinishedTasks())
			yesTaskButton.setSelected(true);
		else
			noTaskButton.setSelected(true);
	
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		// Grouping makes the pair mutually exclusive; without it both could be on, and only the
		// yes button's state would be saved.
		group.add(yesTaskButton);
		group.add(noTaskButton);
		tPanel.add (yesTaskButton);
		tPanel.add (noTaskButton);
		
		return tPanel;
	}


	/**
	 * Same yes/no pattern as the other pairs, here for appending the user's name to the message
	 * text.
	 */
	private JPanel createAddNameArea() 
	{
		JPanel bPanel = new BgColoredMacPanel();
		bPanel.setBorder(BorderFactory.createTitledBorder("Append your name to message text."));
		 
		// Buttons to select whether to append your name to message text
		
		yesAppendButton = new JRadioButton("Yes");
		yesAppendButton.setActionCommand("Yes");
		noAppendButton = new JRadioButton("No");
		noAppendButton.setActionCommand("No");
		
		// set up button depending on user config
		if (Gui.getConfig().isCollabMsgAppendName())
			yesAppendButton.setSelected(true);
		else
			noAppendButton.setSelected(true);
	
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(yesAppendButton);
		group.add(noAppendButton);
		bPanel.add (yesAppendButton);
		bPanel.add (noAppendButton);
		      
		return bPanel;
	}


	/**
	 * Same yes/no pattern, for attaching the project file to the collaboration email.
	 */
	private JPanel createAttachProjArea() 
	{
		JPanel bPanel = new BgColoredMacPanel();
		bPanel.setBorder(BorderFactory.createTitledBorder("Attach project file to collaboration email "));
	
		// Buttons to select whether to attach project file to collaboration email
		
		yesAttachButton = new JRadioButton("Yes");
		yesAttachButton.setActionCommand("Yes");
		noAttachButton = new JRadioButton("No");
		noAttachButton.setActionCommand("No");
		
		// set up button depending on user config
		if (Gui.getConfig().isCollabAttachProjFile())
			yesAttachButton.setSelected(true);
		else
			noAttachButton.setSelected(true);
	
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(yesAttachButton);
		group.add(noAttachButton);
		bPanel.add (yesAttachButton);
		bPanel.add (noAttachButton);
		      
		return bPanel;
	}


	/**
	 * Same yes/no pattern, for copying the user on every collaboration email.
	 */
	private JPanel createCcButtonArea() 
	{
		JPanel bPanel = new BgColoredMacPanel();
		bPanel.setBorder(BorderFactory.createTitledBorder("Copy me (cc) on all collaboration email "));
	
		// Buttons to select whether cc will be included
		yesCcButton = new JRadioButton("Yes");
		yesCcButton.setActionCommand("Yes");
		noCcButton = new JRadioButton("No");
		noCcButton.setActionCommand("No");
		
		// set up button depending on user config
		if (Gui.getConfig().isCollabCcOnEmail())
			yesCcButton.setSelected(true);
		else
			noCcButton.setSelected(true);
	
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(yesCcButton);
		group.add(noCcButton);
		bPanel.add (yesCcButton);
		bPanel.add (noCcButton);
		      
		return bPanel;
	}


	private JPanel createMsgArea() 
	 {
		 JPanel mPanel = new BgColoredMacPanel();

		 // Ten rows by sixty columns, wrapped at word boundaries, starting with the stored task
		 // message text.
		 msgTextArea = new JTextArea(10, 60);
		 msgTextArea.setFont(Gui.getConfig().getProjectFont());
		 msgTextArea.setLineWrap(true);
		 msgTextArea.setWrapStyleWord(true);
		 msgTextArea.setText(Gui.getConfig().getCollabResTaskMessage());
			      
		 JScrollPane areaScrollPane = new JScrollPane(msgTextArea);
		 mPanel.add(areaScrollPane);
		 // A 1x1 GridLayout lets the scroll pane fill the whole bordered panel.
		 mPanel.setLayout(new GridLayout(1, 1));
		 
		 mPanel.setBorder(BorderFactory.createTitledBorder(
                 "Default text for task information email: "));
		 
		 return mPanel;
	}


	private JPanel createSubjArea() 
	{
		JPanel sPanel = new BgColoredMacPanel();
		
		// The subject field starts with the stored subject text.
		String initSubj = Gui.getConfig().getCollabResTaskSubject();
		subjTextField = new JTextField (initSubj);
		
		prependSubj = new JCheckBox("Prepend 'Project NAME: ' to message subject.");
		// The checkbox is only set when the config flag is true; otherwise it keeps its unchecked
		// default.
		if (Gui.getConfig().getCollabSubjHasProjName())
			prependSubj.setSelected(true);
		
		sPanel.add(subjTextField);
		sPanel.add(prependSubj);
		// Two rows: the subject field above, the checkbox below.
		sPanel.setLayout(new GridLayout(2, 1));
        sPanel.setBorder(BorderFactory.createTitledBorder(
                "Default subject for task information email: "));
		
		return sPanel;
	}
	
	

	/* (non-Javadoc)
	 * @see com.velranex.projectmgmt.gui.tools.Savable#storeConfigValues()
	 */
	public void storeConfigValues() 
	{
		// Every widget is copied into the shared config before the write, so the in-memory config
		// holds the new values even if writing fails.
		UserConfig config = Gui.getConfig();
		
		config.setCollabResTaskMessage(msgTextArea.getText());
		config.setCollabResTaskSubject(subjTextField.getText());
		config.setCollabCcOnEmail(yesCcButton.isSelected());
		config.setCollabSubjHasProjName(prependSubj.isSelected());
		config.setCollabMsgAppendName(yesAppendButton.isSelected());
		config.setCollabAttachProjFile(yesAttachButton.isSelected());
		config.setCollabFinishedTasks(yesTaskButton.isSelected());
		// A failed write is only logged as a warning; the caller gets no exception.
		try {
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig");
        }
	}

	/* (non-Javadoc)
	 * @see com.velranex.projectmgmt.gui.tools.Savable#doExit()
	 */
	public boolean doExit() { return false; }
}

/*
 * Builds the panel for viewing and editing the current project's name, URL and goal text, with the
 * creation date and the creating program version shown read-only. The constructor that takes a
 * frame stores it, sets its icon and builds the panel. The caller then places getPanel() in that
 * frame. OK writes the edited values back to the project objects and disposes the frame. Cancel
 * only disposes it, and Go opens the URL field's current text in a browser.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.gui.util.WindowUtils;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class ProjectConfig {
	JPanel panel;
	JFrame parentFrame;

	//project information fields
	JTextField projNameTextField; //project name
	JTextField projURLTextField;  //project URL
	JTextArea projDescriptionTextArea;  //project description
	JComboBox timeEntryFormatCombo;  //time entry format
	
	public ProjectConfig( JFrame parent ) {
		parentFrame = parent;
		parent.setIconImage( Gui.getVelraNexIcon() );
		createPanel();
	}

	/**
	 * Builds nothing, so getPanel() returns null and no buttons exist until a panel is created
	 * some other way.
	 */
	public ProjectConfig() {
	}
	
	/**
	 * Each row is a sub-panel added in order to the main panel, and the six rows match the 6-by-1
	 * grid given to makeCompactGrid, so adding or removing a row means changing that count.
	 */
	private void buildPanel() {
		JPanel p1 = new JPanel();
		JLabel configItem;
		JLabel creatTime;
		
		
		configItem = new JLabel("Project name: ");
		// The name is read from Gui.getProject(), while the URL and goal come from
		// Gui.getTopLevelProject(); the OK listener writes each value back to the same object it
		// came from.
		projNameTextField = new JTextField(Gui.getProject().getProjectName(), 30);
		p1.add(configItem);
		p1.add(projNameTextField);
		p1.add(new JLabel("                      "));
		getPanel().add(p1);
		
		// Project URL and button
		JPanel p6 = new JPanel();
		JLabel projURL = new JLabel("Project URL: ");
		projURLTextField = new JTextField(Gui.getTopLevelProject().getProjectURL(), 30);
		p6.add(projURL);
		p6.add(projURLTextField);
		JButton goButton = new JButton("Go");
		goButton.addActionListener(new ProjectConfig.GoActionListener());
		p6.add(goButton);
		getPanel().add(p6);
		
		//put description in a text box in a scroll pane in a panel
		JPanel p5 = new JPanel();
		projDescriptionTextArea = new JTextArea(10,35);
		projDescriptionTextArea.setLineWrap(true);
		projDescriptionTextArea.setWrapStyleWord(true);
		projDescriptionTextArea.setTabSize(4);
		projDescriptionTextArea.setText(Gui.getTopLevelProject().getProjectNote());
        JScrollPane areaScrollPane = new JScrollPane(projDescriptionTextArea);
		p5.add(areaScrollPane);
		p5.setBorder(WindowUtils.makeFancyBorder("Project goal: "));
		getPanel().add(p5);

		// get and add project creation time
		 JPanel p2 = new JPanel();
		 configItem = new JLabel("Project creation date: ");
		 creatTime = new JLabel(Gui.getProject().getCreationTime().toString());
		 p2.add(configItem);
		 p2.add(creatTime);
		 // Splits the row into two equal cells, label on the left and value on the right.
		 p2.setLayout(new GridLayout(1,2));
		 getPanel().add(p2);
		 
		 // show the version of the program that created this project
		 JPanel p4 = new JPanel();
		 configItem = new JLabel("Project created by VelraNex version: ");
		 JLabel creatVersion = new JLabel(Gui.getProject().getCreationProgramVersion());
		 p4.add(configItem);
		 p4.add(creatVersion);
		 p4.setLayout(new GridLayout(1,2));
		 getPanel().add(p4);
		
		// create the buttons
		JPanel p3 = new JPanel();
		JButton confirmButton = new JButton("OK");
		confirmButton.addActionListener(new ProjectConfig.ConfirmActionListener());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ProjectConfig.CancelActionListener());
		p3.add(confirmButton);
		p3.add(cancelButton);
		getPanel().add(p3);
		
		
		// Runs after all six rows are added, because makeCompactGrid lays out the children already
		// present, with a 3-pixel starting offset and 3-pixel gaps.
		getPanel().setLayout(new SpringLayout());
		SpringUtilities.makeCompactGrid(getPanel(),
				6, 1,        //rows, cols
                3, 3,        //initX, initY
                3, 3);       //xPad, yPad
	}
	
	private void createPanel() {
		// The panel must exist before buildPanel runs, since every row is added through
		// getPanel().
		setPanel( new BgColoredMacPanel() );
		buildPanel();
	}

	
	public JPanel getPanel() {
		return panel;
	}
	
	private void setPanel(JPanel panel) {
		this.panel = panel;
	}
	
	private class ConfirmActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The name goes both to the project's task name and to the console frame's title, so
			// the two stay in step.
			Gui.getProject().setTaskName(projNameTextField.getText());
			Gui.getConsoleFrame().setTitle(projNameTextField.getText());

			// Text is stored as entered, with no check for empty values.
			Gui.getTopLevelProject().setProjectNote(projDescriptionTextArea.getText());
			Gui.getTopLevelProject().setProjectURL(projURLTextField.getText());
			parentFrame.dispose();
		}
	}
	
	private class CancelActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			parentFrame.dispose();
		}
	}

	// button brings us out to the web page
	private class GoActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			BrowserControl bc = new BrowserControl();
			// Uses the field's live text, so an edited URL can be opened before OK saves it.
			bc.displayURL(projURLTextField.getText() );
			bc = null;
		}
	}
}

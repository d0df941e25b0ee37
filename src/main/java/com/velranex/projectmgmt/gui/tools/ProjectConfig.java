/*
 * Builds the project properties form: name, a URL with a Go button that opens it in a browser, a
 * goal text area, the creation date and program version as labels, then OK and Cancel. The fields
 * are filled from the project when the panel is built. OK writes the name, goal and URL back and
 * retitles the main window, while Cancel only disposes the frame. The name is read from and
 * written to Gui.getProject(), while the URL and goal use Gui.getTopLevelProject().
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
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

	JTextField projNameTextField;

	JTextField projURLTextField;

	JTextArea projDescriptionTextArea;

	JComboBox timeEntryFormatCombo;

	/**
	 * Leaves panel and parentFrame null, so getPanel returns null until setPanel is called.
	 */
	public ProjectConfig() {

	}

	/**
	 * Create the panel
	 * 
	 */
	public ProjectConfig(JFrame parent) {
		// parent must be non-null: it receives the icon here and is disposed by OK and Cancel.
		this.parentFrame = parent;
		parentFrame.setIconImage(Gui.getVelraNexIcon());
		createPanel();
	}

	private void buildPanel() {
		JPanel p1 = new JPanel();
		JLabel configItem = new JLabel("Project name: ");
		projNameTextField = new JTextField(Gui.getProject().getProjectName(),
				30);
		p1.add(configItem);
		p1.add(projNameTextField);
		// A blank label that adds extra width at the right of the name row.
		p1.add(new JLabel("                      "));
		getPanel().add(p1);
		JPanel p6 = new JPanel();

		// ..add text field for project URL
		JLabel projURL = new JLabel("Project URL: ");
		projURLTextField = new JTextField(Gui.getTopLevelProject()
				.getProjectURL(), 30);
		p6.add(projURL);
		p6.add(projURLTextField);

		// ...add button to fire browser window for address
		JButton goButton = new JButton("Go");
		goButton.addActionListener(new GoActionListener());
		p6.add(goButton);
		getPanel().add(p6);

		JPanel p5 = new JPanel();
		projDescriptionTextArea = new JTextArea(10, 35);
		projDescriptionTextArea.setLineWrap(true);
		projDescriptionTextArea.setWrapStyleWord(true);
		projDescriptionTextArea.setTabSize(4);
		projDescriptionTextArea.setText(Gui.getTopLevelProject()
				.getProjectNote());
		JScrollPane areaScrollPane = new JScrollPane(projDescriptionTextArea);
		p5.add(areaScrollPane);
		p5.setBorder(BorderFactory.createTitledBorder("Project goal: "));
		getPanel().add(p5);
		JPanel p2 = new JPanel();
		JLabel configItem1 = new JLabel("Project creation date: ");
		JLabel creatTime = new JLabel(Gui.getProject().getCreationTime()
				.toString());
		p2.add(configItem1);
		p2.add(creatTime);
		// GridLayout(1, 2) gives the label and the date two equal halves of the row.
		p2.setLayout(new GridLayout(1, 2));
		getPanel().add(p2);

		JPanel p4 = new JPanel();
		JLabel configItem2 = new JLabel("Project created by VelraNex version: ");
		JLabel creatVersion = new JLabel(Gui.getProject()
				.getCreationProgramVersion());
		p4.add(configItem2);
		p4.add(creatVersion);
		p4.setLayout(new GridLayout(1, 2));
		getPanel().add(p4);
		
		JPanel p3 = new JPanel();
		JButton confirmButton = new JButton("OK");
		confirmButton.addActionListener(new ConfirmActionListener());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelActionListener());
		p3.add(confirmButton);
		p3.add(cancelButton);
		getPanel().add(p3);

		// Six rows were added (name, URL, goal, date, version, buttons), which matches the 6 rows
		// by 1 column passed to makeCompactGrid; adding or removing a row means changing that
		// count.
		getPanel().setLayout(new SpringLayout());
		SpringUtilities.makeCompactGrid(getPanel(), 6, 1, 3, 3, 3, 3);

	}

	private void createPanel() {
		setPanel(new JPanel());
		buildPanel();
	}

	public JPanel getPanel() {
		return panel;
	}

	public void setPanel(JPanel panel) {
		this.panel = panel;
	}

	private class ConfirmActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// The texts are stored as entered, with no checks, so an empty name is saved as empty.
			Gui.getProject().setTaskName(projNameTextField.getText());
			Gui.getConsoleFrame().setTitle(projNameTextField.getText());
			Gui.getTopLevelProject().setProjectNote(
					projDescriptionTextArea.getText());
			Gui.getTopLevelProject().setProjectURL(projURLTextField.getText());
			parentFrame.dispose();
		}
	}

	private class CancelActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			parentFrame.dispose();
		}
	}

	private class GoActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Opens whatever text is in the URL field, including unsaved edits, and saves nothing.
			BrowserControl bc = new BrowserControl();
			bc.displayURL(projURLTextField.getText());
			bc = null;
		}
	}

}

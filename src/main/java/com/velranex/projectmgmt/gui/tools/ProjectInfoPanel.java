/*
 * Builds the project information form: editable name, URL and notes, plus read-only creation date
 * and program version. Name and creation data come from Gui.getProject(), while URL and notes come
 * from Gui.getTopLevelProject(). Nothing is written back until OK, which pushes the three editable
 * fields into the projects and the console title, then disposes the frame; Cancel just disposes
 * it.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.gui.util.SpringGridUtil;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 *  Panel for setting the project information.
 */
public class ProjectInfoPanel {

	JPanel panel;
	JFrame frame;
	JTextField nameField;
	JTextField urlField;
	JTextArea notesArea;

	/**
	 * Leaves panel and frame null; getPanel returns null until setPanel is called.
	 */
	public ProjectInfoPanel() {

	}

	/**
	 *  Create and lay out project info panel.
	 *
	 *@param  f  For closing the window
	 */
	public ProjectInfoPanel(JFrame f) {
		frame = f;
		frame.setIconImage(Gui.getVelraNexIcon());
		initialize();
	}

	/**
	 *  Fill in the project information panel.
	 */
	private void populate() {

		JPanel namePanel = new JPanel();
		JLabel nameLabel = new JLabel("Project name: ");
		nameField = new JTextField(Gui.getProject().getProjectName(), 30);
		namePanel.add(nameLabel);
		namePanel.add(nameField);
		// Blank label of spaces that widens the name row.
		namePanel.add(new JLabel("                      "));
		getPanel().add(namePanel);

		JPanel urlPanel = new JPanel();
		JLabel urlLabel = new JLabel("Project URL: ");
		urlField = new JTextField(Gui.getTopLevelProject().getProjectURL(), 30);
		urlPanel.add(urlLabel);
		urlPanel.add(urlField);

		JButton goButton = new JButton("Go");
		// Go opens whatever is currently typed in the URL field, not the saved project URL.
		goButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				(new BrowserLauncher()).openUrl(urlField.getText());
				BrowserLauncher bl = null;
			}
		});

		urlPanel.add(goButton);

		getPanel().add(urlPanel);

		JPanel notesPanel = new JPanel();
		notesArea = new JTextArea(10, 35);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setTabSize(4);

		notesArea.setText(Gui.getTopLevelProject().getProjectNote());
		notesPanel.add(new JScrollPane(notesArea));
		notesPanel.setBorder(BorderFactory.createTitledBorder("Project notes: "));
		getPanel().add(notesPanel);

		JPanel datePanel = new JPanel();
		JLabel dateLabel = new JLabel("Project creation date: ");
		// The creation time's toString is shown as is, with no date formatting.
		JLabel dateValue = new JLabel(Gui.getProject().getCreationTime().toString());
		datePanel.add(dateLabel);
		datePanel.add(dateValue);
		datePanel.setLayout(new GridLayout(1, 2)); // rows,  cols 
		getPanel().add(datePanel);

		JPanel versionPanel = new JPanel();
		JLabel versionLabel = new JLabel("Project created by VelraNex version: ");
		JLabel versionValue = new JLabel(Gui.getProject().getCreationProgramVersion());
		versionPanel.add(versionLabel);
		versionPanel.add(versionValue);
		versionPanel.setLayout(new GridLayout(1, 2)); // rows, cols
		getPanel().add(versionPanel);

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			// The name is set on Gui.getProject() as its task name and shown in the console title,
			// while note and URL are set on Gui.getTopLevelProject().
			public void actionPerformed(ActionEvent e) {
				// change the underlying project data.
				Gui.getProject().setTaskName(nameField.getText());

				//  change the title bar.
				Gui.getConsoleFrame().setTitle(nameField.getText());

				// change project note and URL.
				Gui.getTopLevelProject().setProjectNote(notesArea.getText());
				Gui.getTopLevelProject().setProjectURL(urlField.getText());
				// Closing only after all four updates means the window stays open if any of them
				// throws.
				frame.dispose();
			}
		});

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				frame.dispose();
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getPanel().add(buttonPanel);
		// The grid is 6 x 1 because exactly six rows were added above: name, URL, notes, date,
		// version and buttons; keep the count in step with the children.
		getPanel().setLayout(new SpringLayout());
		SpringGridUtil.makeCompactGrid(panel, 6, 1, // rows, cols
				3, 3, // initialX, initialY
				3, 3); // xPad, yPad
	}

	/**
	 *  Initialize this panel.
	 */
	private void initialize() {
		// A fresh panel must exist before populate, which adds every row through getPanel().
		setPanel(new JPanel());
		populate();
	}

	/**
	 *  Of this panel.
	 *
	 *@return    The panel value
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 *  Set the panel used in this application.
	 *
	 *@param  jp  The new panel value
	 */
	public void setPanel(JPanel jp) {
		panel = jp;
	}
}

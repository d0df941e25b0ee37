/*
 * Shows a modal, read-only dialog with the shared-repository details of the top-level project:
 * name, owner, account, id, comment, current version, last update time and last updater. Each
 * field becomes one label and value row in a GridBagLayout, and any missing metadata is shown as
 * "--".
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectGroupMetadata;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;
import com.velranex.projectmgmt.model.TaskGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Shared project information.
 */

public class SharedProjectInfoAction
	implements ActionListener
{

	/**
	 * setVisible returns only after the modal dialog is hidden, either by OK or by closing the
	 * window.
	 */
	public void actionPerformed(ActionEvent e) {

		TaskGroup p = Gui.getTopLevelProject();
		SharedProjectInfoDialog spid = new SharedProjectInfoDialog(p);
		spid.setVisible(true);// blocks here
		
	}

	class SharedProjectInfoDialog extends JDialog {
		private static final long serialVersionUID = 8206693415042678305L;
		/**
		 * Text shown for every missing value: a null project or version record, a null string or
		 * date, or the int -1.
		 */
		private final String EMPTY_VALUE = "--";
		private final int EMPTY_INT_VALUE = -1;
		private TaskGroup taskGroup;
		
		public SharedProjectInfoDialog(TaskGroup p) {
			// The title is the task name followed by "shared information", or just "shared
			// information" when the task has no name.
			super(Gui.getConsoleFrame(),
				  (p.getTaskName()==null ? "" : p.getTaskName()+" ")+"shared information", true);
			taskGroup = p;
			init();
			setLocationRelativeTo(Gui.getConsoleFrame());
		}

		private void init() {
			ProjectMetadata projMd = null;
			ProjectVersionMetadata projVMd = null;
			ProjectGroupMetadata projGMd = null;			
			// With no task group all three records stay null, and every row shows "--".
			if (taskGroup != null) {
				projMd = taskGroup.getProjectMetadata();
				projVMd = taskGroup.getProjectVersionMetadata();
				projGMd = taskGroup.getProjectGroupMetadata();
			}			
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			getContentPane().setLayout(gbl);

			gbc.insets = new Insets(2, 2, 2, 2);

			// One GridBagConstraints is shared by all rows: each add...Set call places its row at
			// the current gridy and then advances it, so rows appear in call order and the button
			// panel lands below the last one.
			gbc.gridy = 0;
			gbc.gridx = 0;
			gbc.weightx = 0.1;
			
			addTextFieldSet("Shared Project Name",(projMd==null) ? EMPTY_VALUE : notNull(projMd.getName()),gbl,gbc);
			addTextFieldSet("Owner",(projMd==null) ? EMPTY_VALUE : notNull(projMd.getOwnerName()),gbl,gbc);
			addTextFieldSet("Account",(projMd==null) ? EMPTY_VALUE : notNull(projMd.getAccountName()),gbl,gbc);
			addTextFieldSet("Id",(projMd==null) ? EMPTY_VALUE : notNull(projMd.getId()),gbl,gbc);
			addTextAreaSet("Comment",(projMd==null) ? EMPTY_VALUE : notNull(projMd.getComment()),gbl,gbc);
			addTextFieldSet("Current Version",(projVMd==null) ? EMPTY_VALUE : notNull(projVMd.getVersion()),gbl,gbc);
			addTextFieldSet("Last Updated",(projVMd==null) ? EMPTY_VALUE : notNull(projVMd.getLastUpdated()),gbl,gbc);
			addTextFieldSet("Last Updated By",(projVMd==null) ? EMPTY_VALUE : notNull(projVMd.getLastUpdaterName()),gbl,gbc);
			
			JPanel buttonPanel = new JPanel();
			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					goAway();					
				}
			});
			buttonPanel.add(okButton);
			
			gbc.gridy++;
			gbc.gridx = 0;
			// Spanning both the label and value columns centers the OK button under the whole
			// grid.
			gbc.gridwidth = 2;
			gbc.anchor = GridBagConstraints.CENTER;
			gbl.setConstraints(buttonPanel, gbc);
			getContentPane().add(buttonPanel);
			pack();
		}

		/**
		 * Adds one row: a right-aligned label in column 0 and a read-only text field in column 1
		 * that stretches horizontally, then moves gbc to the next row; gridx, anchor and fill are
		 * reset by the next call.
		 */
		private void addTextFieldSet(
			String label, // label on the left 
			String value, // value for the text field on the right
			GridBagLayout gbl, 
			GridBagConstraints gbc	
		) {
			gbc.gridx = 0;
			gbc.weighty = 0.1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			JLabel l = new JLabel(label);
			gbl.setConstraints(l, gbc);
			getContentPane().add(l);

			gbc.gridx++;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			JTextField tf = new JTextField(value);
			tf.setEditable(false);
			gbl.setConstraints(tf, gbc);
			getContentPane().add(tf);

			gbc.gridy++;
		}

		/**
		 * Same row layout as addTextFieldSet, but with a wrapping, scrollable 4-by-20 text area
		 * and a weighty of 0.4 against 0.1 for field rows, so this row takes the larger share of
		 * extra height when the dialog grows.
		 */
		private void addTextAreaSet(
			String label, // label on the left 
			String value, // value for the text area on the right
			GridBagLayout gbl, 
			GridBagConstraints gbc	
		) {
			gbc.gridx = 0;
			gbc.weighty = 0.4;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			JLabel l = new JLabel(label);
			gbl.setConstraints(l, gbc);
			getContentPane().add(l);

			gbc.gridx++;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			JTextArea ta = new JTextArea(value, 4, 20);
			ta.setEditable(false);
			JScrollPane scr = new JScrollPane(ta);
			ta.setWrapStyleWord(true);
			ta.setLineWrap(true);
			gbl.setConstraints(scr, gbc);
			getContentPane().add(scr);

			gbc.gridy++;
		}
		private String notNull(String s) {
			return (s==null) ? EMPTY_VALUE : s;
		}
		private String notNull(int i) {
			// Only EMPTY_INT_VALUE (-1) counts as missing; 0 and every other value print as
			// numbers.
			return (i==EMPTY_INT_VALUE) ? EMPTY_VALUE : String.valueOf(i);
		}
		private String notNull(Date d) {
			// Dates use the default locale's default date and time style.
			return (d==null) ? EMPTY_VALUE : 
				DateFormat.
				getDateTimeInstance().
				format(d);
		}
		public void goAway(){
			this.setVisible(false);
			this.dispose();
		}
	}
	
	
}

/*
 * DjtTableFilter is a panel that filters the entries of a DjtTable by the text in one category and
 * reports the result to its listeners. When it is shown, addNotify refills the category choice.
 * Filter, Enter in the text field and OK each run filter(), which asks the table for matches and
 * drops the root. The match count is written to the result label and the array is handed to every
 * listener. OK then also reports that filtering is done. Cancel reports done with false and does
 * no filtering.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for filtering the entries of a <code>DjtTable</code>: the rows
 * whose value in the chosen category contains (or equals) the given text
 * are reported to the registered <code>DjtFilterListener</code>s.
 * OK and Cancel end the filtering.
 */
public class DjtTableFilter extends JPanel implements ActionListener {

	private DjtTable table;
	/**
	 * Each listener is held at most once; null is ignored.
	 */
	private Vector listeners = new Vector(2);

	private JComboBox categoryBox = new JComboBox();
	private JTextField textField = new JTextField(16);
	private JCheckBox caseBox = new JCheckBox("Match case", false);
	private JCheckBox partBox = new JCheckBox("Part of the text", true);
	private JLabel resultLabel = new JLabel(" ");
	private JButton filterButton = new JButton("Filter");
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");

	public DjtTableFilter(DjtTable table) {
		super(new BorderLayout(4, 4));
		this.table = table;
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		// One column of five rows: category, text, the two options and the result count.
		JPanel fields = new JPanel(new GridLayout(5, 1, 4, 4));
		JPanel row = new JPanel(new BorderLayout(4, 0));
		row.add("West", new JLabel("Category:"));
		row.add("Center", categoryBox);
		fields.add(row);
		row = new JPanel(new BorderLayout(4, 0));
		row.add("West", new JLabel("Text:"));
		row.add("Center", textField);
		fields.add(row);
		fields.add(caseBox);
		fields.add(partBox);
		fields.add(resultLabel);
		add("North", fields);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(filterButton);
		buttons.add(okButton);
		buttons.add(cancelButton);
		add("South", buttons);

		// Enter in the text field filters just like the Filter button, because actionPerformed
		// only treats Cancel and OK specially.
		textField.addActionListener(this);
		filterButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	public void addFilterListener(DjtFilterListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/** Fills the category choice with the table's current categories. */
	public void addNotify() {
		super.addNotify();
		// Keeps the previous choice across refills; if that name is gone, a non-editable combo box
		// ignores setSelectedItem and the first category remains selected.
		Object selected = categoryBox.getSelectedItem();
		categoryBox.removeAllItems();
		DjtCategory[] cats = table.getCategories();
		if (cats != null) {
			for (int i = 0; i < cats.length; i++) {
				categoryBox.addItem(cats[i].getName());
			}
		}
		if (selected != null) {
			categoryBox.setSelectedItem(selected);
		}
	}

	/** The entries of the table matching the current settings, or null. */
	private DjtTableEntry[] filter() {
		String category = (String) categoryBox.getSelectedItem();
		String text = textField.getText();
		// With no category or empty text nothing is asked of the table, and the label reads "0
		// entries found".
		if (category == null || text.length() == 0) {
			return null;
		}
		DjtTableEntry[] found = table.filter(category, text, caseBox.isSelected(), partBox.isSelected());
		if (found == null) {
			return null;
		}
		// the invisible root of the table is no row
		Vector rows = new Vector(found.length);
		for (int i = 0; i < found.length; i++) {
			if (found[i] != table.getRoot()) {
				rows.addElement(found[i]);
			}
		}
		// An empty match comes back as null, never as an empty array, so listeners test for null
		// only.
		if (rows.size() == 0) {
			return null;
		}
		DjtTableEntry[] result = new DjtTableEntry[rows.size()];
		rows.copyInto(result);
		return result;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Cancel tells each listener filtering ended with false, skipping the filter and the
		// result label.
		if (source == cancelButton) {
			for (int i = 0; i < listeners.size(); i++) {
				((DjtFilterListener) listeners.elementAt(i)).filteringDone(false);
			}
			return;
		}
		// For Filter, Enter and OK, every listener gets the same array, or null; three matches set
		// the label to "3 entries found".
		DjtTableEntry[] result = filter();
		resultLabel.setText((result == null ? 0 : result.length) + " entries found");
		for (int i = 0; i < listeners.size(); i++) {
			((DjtFilterListener) listeners.elementAt(i)).filteringResult(result);
		}
		// Only OK then also reports completion with true, after the result has been delivered.
		if (source == okButton) {
			for (int i = 0; i < listeners.size(); i++) {
				((DjtFilterListener) listeners.elementAt(i)).filteringDone(true);
			}
		}
	}
}

package com.velranex.projectmgmt.gui.apps.gantt.djt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategoryEditor;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableComponent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A boolean editor component for use in tables.
 */
public class DjtCheckBox extends JCheckBox implements DjtTableComponent,
		DjtCategoryEditor, ActionListener, ChangeListener {
	private DjtTableEntry entry;
	private int index;

	public DjtCheckBox(boolean selected) {
		setSelected(selected);
		addActionListener(this);
		setOpaque(true);
	}

	public DjtCheckBox() {
		addActionListener(this);
		setOpaque(true);
	}

	/**
	 * Returns a boolean replacement for the current component to place it into
	 * a table. This is implicitly set by the table model.
	 * 
	 * @return a boolean object.
	 */
	public Object getTableReplacement() {
		return new Boolean(isSelected());
	}

	/**
	 * Sets the table entry this object is part of.
	 * 
	 * @param newEntry
	 *            The new entry.
	 * @param newIndex
	 *            The column index this object appeares in the entry.
	 * @param value
	 *            The value of the cell.
	 */
	public void setTableEntry(DjtTableEntry newEntry, int newIndex,
			Object value) {
		if (entry != null)
			entry.removeChangeListener(this);
		entry = newEntry;
		index = newIndex;
		if (value instanceof Boolean)
			setSelected(((Boolean) value).booleanValue());
		if (newEntry != null)
			newEntry.addChangeListener(this);
	}

	/**
	 * Gets notification about table state changes. Implements
	 * <code>ChangeListener</code>.
	 * 
	 * @param e
	 *            The description of the change.
	 */
	public void stateChanged(ChangeEvent e) {
		// Events from other sources are ignored. setSelected fires no action event, so copying the
		// table value in does not write it back.
		if (entry != null && e.getSource() == entry) {
			Object value = entry.getValueAt(index);
			if (value instanceof Boolean)
				setSelected(((Boolean) value).booleanValue());
		}
	}

	/**
	 * User has clicked on the checkbox.
	 */
	public void actionPerformed(ActionEvent e) {
		if (entry != null)
			entry.setValueAt(index, new Boolean(isSelected()));
	}
}

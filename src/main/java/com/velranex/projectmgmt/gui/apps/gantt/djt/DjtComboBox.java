package com.velranex.projectmgmt.gui.apps.gantt.djt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategoryEditor;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableComponent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A combo box that can be used as a table cell editor. Selections are written
 * back into the table entry.
 */
public class DjtComboBox extends javax.swing.JComboBox implements
		DjtTableComponent, DjtCategoryEditor, ItemListener, ChangeListener {
	private DjtTableEntry tableEntry;
	private int valueIndex;

	public DjtComboBox(javax.swing.ComboBoxModel model) {
		super(model);
		addItemListener(this);
	}

	public DjtComboBox(Object[] items) {
		super(items);
		addItemListener(this);
	}

	public DjtComboBox(java.util.Vector items) {
		super(items);
		addItemListener(this);
	}

	public DjtComboBox() {
		addItemListener(this);
	}

	/**
	 * Returns the selected item to place it into a table. This is implicitly
	 * set by the table model.
	 * 
	 * @return the selected item.
	 */
	public Object getTableReplacement() {
		return getSelectedItem();
	}

	/**
	 * Sets the table entry this object is part of.
	 * 
	 * @param entry
	 *            The new entry.
	 * @param index
	 *            The column index this object appeares in the entry.
	 * @param value
	 *            The value of the cell, selected in the combo box.
	 */
	public void setTableEntry(DjtTableEntry entry, int index, Object value) {
		if (tableEntry != null)
			tableEntry.removeChangeListener(this);
		tableEntry = entry;
		valueIndex = index;
		removeItemListener(this);
		setSelectedItem(value);
		addItemListener(this);
		if (entry != null)
			entry.addChangeListener(this);
	}

	/**
	 * Gets notification about table state changes. Implements
	 * <code>ChangeListener</code>.
	 * 
	 * @param e
	 *            The description of the change.
	 */
	public void stateChanged(ChangeEvent e) {
		if (tableEntry != null && e.getSource() == tableEntry)
			setSelectedItem(tableEntry.getValueAt(valueIndex));
	}

	/**
	 * Writes a newly selected item into the table entry.
	 * 
	 * @param e
	 *            The description of the selection change.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (tableEntry != null) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				Object obj = e.getItem();
				tableEntry.setValueAt(valueIndex, obj);
			}
		}
	}
}

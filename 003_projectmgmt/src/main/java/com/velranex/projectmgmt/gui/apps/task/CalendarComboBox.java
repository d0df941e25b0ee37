/*
 * Provides a combo box whose drop-down is a TaskCalendarDisplay instead of a list, so dates are
 * picked from a calendar. updateUI replaces the look-and-feel delegate with a subclass whose
 * createPopup builds the calendar and stores it in calendarDisplay, which redrawCalendar later
 * repaints. setSelectedItem takes string values, removes a five-character prefix when present,
 * appends the value to the list and selects it, firing item events only when the selection really
 * changes.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

	/**
	 * Combo box whose popup is a TaskCalendarDisplay.
	 */
public class CalendarComboBox extends JComboBox {

	private ComboBoxUI comboBoxUi;
	private TaskCalendarDisplay calendarDisplay;

	private static int counter = 0;

	public void setSelectedItem(Object anObj) {

		// anObj must be a non-null String: any other type fails the cast, and null fails at
		// startsWith with an exception.
		String tmpObj = (String) anObj;
		Object selectedObject = anObj;

		/* Strip the five-character marker prefix, if present */
		if (tmpObj.startsWith("alice")) {
			selectedObject = tmpObj.substring(5);
		}

		// The value is appended on every call, even when it is already listed, so the membership
		// search below finds it.
		this.addItem(selectedObject);

		Object oldSelection = selectedItemReminder;

		if (selectedObject.equals(oldSelection)) {
			return;
		}

		if (oldSelection == null || !oldSelection.equals(selectedObject)) {
			// Check if the new selection is in the list
			if (selectedObject != null && !isEditable()) {
				boolean found = false;

				for (int i = 0; i < dataModel.getSize(); i++) {
					if (selectedObject.equals(dataModel.getElementAt(i))) {
						found = true;
						break;
					}
				}
				if (found == false)
					return;
			}

			dataModel.setSelectedItem(selectedObject);
			// This is a reference comparison: selectedItemChanged fires the deselect and select
			// item events only when the model switched to another object.
			if (selectedItemReminder != dataModel.getSelectedItem()) {
				selectedItemChanged();
			}
		}
	}

	public String makeObj(String item) {
		return new String(item);
	}

	public void updateUI() {
		comboBoxUi = (ComboBoxUI) UIManager.getUI(this);
		if (comboBoxUi instanceof MetalComboBoxUI) {
			comboBoxUi = new MetalComboBoxUI() {
				protected ComboPopup createPopup() {
					calendarDisplay = new TaskCalendarDisplay();
					calendarDisplay.init(comboBox);
					return calendarDisplay;
				}
			};
		} else if (comboBoxUi instanceof MotifComboBoxUI) {
			comboBoxUi = new MotifComboBoxUI() {
				protected ComboPopup createPopup() {
					calendarDisplay = new TaskCalendarDisplay();
					calendarDisplay.init(comboBox);
					return calendarDisplay;
				}
			};
		} else {
			if (comboBoxUi instanceof WindowsComboBoxUI) {
				comboBoxUi = new WindowsComboBoxUI() {
					protected ComboPopup createPopup() {
						calendarDisplay = new TaskCalendarDisplay();
						calendarDisplay.init(comboBox);
						return calendarDisplay;
					}
				};
			} else {
				// Any other look and feel also falls back to the Windows delegate.
				comboBoxUi = new WindowsComboBoxUI() {
					protected ComboPopup createPopup() {
						calendarDisplay = new TaskCalendarDisplay();
						calendarDisplay.init(comboBox);
						return calendarDisplay;
					}
				};
			}
		}
		// setUI installs the replacement delegate, whose createPopup sets calendarDisplay. That
		// field has no initializer, because one would run after the superclass constructor's call
		// to updateUI and would overwrite the popup reference.
		this.setUI(comboBoxUi);
	}

	public void redrawCalendar() {
		// Throws NullPointerException if no popup exists yet, since calendarDisplay is assigned
		// only inside createPopup.
		calendarDisplay.repaintCalendar();
	}
}

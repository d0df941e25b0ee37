package com.velranex.projectmgmt.gui.apps.gantt.djt;

import javax.swing.JLabel;

/**
 * TimeSeparators are used for separating the different
 * time fields.
 */

class TimeSeparator extends JLabel{

	/* ===== MEMBER VARIABLES ===== */

	private final DjtDateField dateField;

	/* ===== CONSTRUCTORS ===== */

	public TimeSeparator(DjtDateField dateField){
		// Label text comes from dateField only once, and a null dateField throws.
		super(dateField.getTimeSeparator());
		this.dateField = dateField;
	}
}

package com.velranex.projectmgmt.gui.apps.gantt.djt;

import javax.swing.JLabel;

/** DateSeparators are used for separating the different date fields. **/

class DateSeparator extends JLabel{

  /* ===== MEMBER VARIABLES ===== */

	private final DjtDateField dateField;

  /* ===== CONSTRUCTORS ===== */

  public DateSeparator(DjtDateField dateField){
    // Separator text is read once at construction, and a null dateField throws here.
    super(dateField.getDateSeparator());
	this.dateField = dateField;
  }
}

package com.velranex.projectmgmt.util.changemgr;

import com.velranex.projectmgmt.util.ProjectDate;

import java.io.Serializable;
import java.util.Date;

/**
 * A DatePair is an implementation of ChangePair which holds two <i>Date</i>
 * objects.
 * 
 */
public class DatePair implements ChangePair, Serializable {

	private Date oldValue;
	private Date newValue;
	private String description;

	/**
	 * No-argument constructor for Serializable and bean use. Both dates and the description stay
	 * null until set.
	 */
	public DatePair() {}
	
	/**
	 * @param oldValue
	 *            The date before the change
	 * @param newValue
	 *            The date after the change
	 * @param description
	 *            A (user friendly) description of the observed date
	 */
	public DatePair(java.util.Date oldValue, java.util.Date newValue, String description) {
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.description = description;
	}

	public Date getNewValue() {
		return newValue;
	}

	public void setNewValue(Date newValue) {
		this.newValue = newValue;
	}

	public Date getOldValue() {
		return oldValue;
	}

	public void setOldValue(Date oldValue) {
		this.oldValue = oldValue;
	}

	public String getOldValueDescription() {
		// Wraps Date.toString() in double quotes; a null date gives "\"null\"".
		return "\"" + getOldValue() + "\"";
	}

	public String getNewValueDescription() {
		return "\"" + getNewValue() + "\"";
	}

	public Object getOldValueObject() {
		return oldValue;
	}

	public Object getNewValueObject() {
		return newValue;
	}

	public String getChangeDescription() {
		// Unlike the description methods, this formats both dates through ProjectDate's short date
		// format rather than Date.toString().
		return "<b>" + description + ":</b>" + " previous value: " + ProjectDate.getShortDateFormat(oldValue) + ". New value: " + ProjectDate.getShortDateFormat(newValue) + ".";
	}
}

package com.velranex.projectmgmt.util.changemgr;

import java.io.Serializable;

/**
 * An IntPair is an implementation of ChangePair which holds two <i>int</i>
 * values.
 */
public class IntPair implements ChangePair, Serializable {
	private int oldValue;
	private int newValue;
	private String description;

	/**
	 * Leaves both values at 0 and the description null.
	 */
	public IntPair() {
	}

	/**
	 * @param oldValue
	 *            <br/> The value before the change
	 * @param newValue
	 *            <br/> The value after the change
	 * @param description <br/> A (user friendly) description of the observed
	 *            value
	 */
	public IntPair(int oldValue, int newValue, String description) {
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.description = description;
	}

	public int getNewValue() {
		return newValue;
	}

	public void setNewValue(int newValue) {
		this.newValue = newValue;
	}

	public int getOldValue() {
		return oldValue;
	}

	public void setOldValue(int oldValue) {
		this.oldValue = oldValue;
	}

	public String getOldValueDescription() {
		return String.valueOf(getOldValue());
	}

	public String getNewValueDescription() {
		return String.valueOf(getNewValue());
	}

	/**
	 * Each call boxes the current value anew, so compare the results with equals, not ==.
	 */
	public Object getOldValueObject() {
		return new Integer(oldValue);
	}

	public Object getNewValueObject() {
		return new Integer(newValue);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChangeDescription() {
		// Example: "Duration", 3 to 5 gives "<b>Duration:</b> previous value: 3. New value: 5." A
		// null description prints "null", and the text is not HTML-escaped.
		return "<b>" + description + ":</b>" + " previous value: " + oldValue + ". New value: " + newValue + ".";
	}
}

package com.velranex.projectmgmt.util.changemgr;

import java.io.Serializable;

/**
 * A FloatPair is an implementation of ChangePair which holds two <i>Float</i>
 * objects.
 * 
 */
public class FloatPair implements ChangePair, Serializable {
	private float oldValue;
	private float newValue;
	private String description;

	/**
	 * Leaves both values at 0.0 and the description null.
	 */
	public FloatPair() {
	}

	/**
	 * @param oldValue
	 *            <br/> The Object before the change
	 * @param newValue
	 *            <br/> The Object after the change
	 * @param description <br/> A (user friendly) description of the observed
	 *            Object
	 */
	public FloatPair(float oldValue, float newValue, String description) {
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.description = description;
	}

	public float getNewValue() {
		return newValue;
	}

	public void setNewValue(float newValue) {
		this.newValue = newValue;
	}

	public float getOldValue() {
		return oldValue;
	}

	public void setOldValue(float oldValue) {
		this.oldValue = oldValue;
	}

	public String getOldValueDescription() {
		return String.valueOf(getOldValue());
	}

	public String getNewValueDescription() {
		return String.valueOf(getNewValue());
	}

	/**
	 * Each call boxes the current value into a new Float, so compare the results with equals, not
	 * ==.
	 */
	public Object getOldValueObject() {
		return new Float(oldValue);
	}

	public Object getNewValueObject() {
		return new Float(newValue);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChangeDescription() {
		// Example: "Cost", 1.5 to 2.0 gives "<b>Cost:</b> previous value: 1.5. New value: 2.0." A
		// null description prints "null", and the text is not HTML-escaped.
		return "<b>" + description + ":</b>" + " previous value: " + oldValue + ". New value: " + newValue + ".";
	}
}

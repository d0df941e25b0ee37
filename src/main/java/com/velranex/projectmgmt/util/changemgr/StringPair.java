package com.velranex.projectmgmt.util.changemgr;

import java.io.Serializable;

/**
 * A StringPair is an implementation of ChangePair which holds two String
 * values.
 * 
 */
public class StringPair implements ChangePair, Serializable {
	private String oldValue;
	private String newValue;
	private String description;

	/**
	 * @param oldValue
	 *            <br/> The Object before the change
	 * @param newValue
	 *            <br/> The Object after the change
	 * @param description <br/> A (user friendly) description of the observed
	 *            Object
	 */
	public StringPair(String oldValue, String newValue, String description) {
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.description = description;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getOldValueDescription() {
		// No substitution here: a null value gives "\"null\"", not "(n/a)".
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Null and empty values both show as "(n/a)". For example, old "" and new "Done" give items
	 * "Previous value: (n/a)." and "New value: Done.".
	 */
	public String getChangeDescription() {
	    return "<b>" + description + ":</b>" 
	           +"<ul><li>Previous value: " 
	           + (oldValue==null || oldValue.length()==0 ? "(n/a)" : oldValue)+ "."
	           + "</li><li>New value: " 
	           + (newValue==null || newValue.length()==0 ? "(n/a)" : newValue)+ "."
	           +"</li></ul>";
	}
}

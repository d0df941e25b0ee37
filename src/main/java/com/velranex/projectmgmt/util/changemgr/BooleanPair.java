package com.velranex.projectmgmt.util.changemgr;

// the old/new value accessors are not filled out yet and return null

public class BooleanPair implements ChangePair {

	private boolean oldValue;
	private boolean newValue;
	private String description;

	/**
	 * The description is only used as the bold label in getChangeDescription.
	 */
	public BooleanPair(boolean oldValue, boolean newValue, String description) {
		super();
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.description = description;
	}

	public String getNewValueDescription() {
		return null;
	}

	public Object getNewValueObject() {
		return null;
	}

	public String getOldValueDescription() {
		return null;
	}

	public Object getOldValueObject() {
		return null;
	}

	/**
	 * Needed for implementation of ChangePair interface, each subclass must
	 * implement this in a way that is appropriate for user readable change
	 * descriptions. Doesn't have to be just the newValueDisplay, but that is
	 * probably the only value worth displaying. Additional info about the
	 * nature of the change could be added, such as only specific elements have
	 * changed, or only layout changes and no data has changed to aid the user
	 * in determining whether this change is one that they wish to accept or
	 * not.
	 * 
	 * @return String which describes the change in user friendly format
	 */
	public String getChangeDescription() {
		// Booleans print as "true"/"false". For example, description "Milestone" going from false
		// to true gives "<b>Milestone:</b> previous value: false. new value: true."
		return "<b>" + description + ":</b>" + " previous value: " + oldValue + ". new value: " + newValue + ".";
	}
}

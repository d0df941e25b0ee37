package com.velranex.projectmgmt.util.changemgr;

import com.velranex.projectmgmt.taskmanager.TaskDuration;

import java.io.Serializable;

/**
 * Holds the planned TaskDuration before and after a change.
 */
public class TaskDurationPair implements ChangePair, Serializable {
	private TaskDuration oldValue;
	private TaskDuration newValue;
	private String description;

	public TaskDurationPair(TaskDuration oldPlannedDuration, TaskDuration newPlannedDuration, String description) {
		super();
		this.oldValue = oldPlannedDuration;
		this.newValue = newPlannedDuration;
		this.description = description;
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
		// Only the description is returned; neither duration is added to the text.
		return (description);
	}

	public String getNewValueDescription() {
		// newValue must be non-null, or toString() throws NullPointerException. The same holds for
		// oldValue below.
		return newValue.toString();
	}

	public Object getNewValueObject() {
		return newValue;
	}

	public String getOldValueDescription() {
		return oldValue.toString();
	}

	public Object getOldValueObject() {
		return oldValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public TaskDuration getNewValue() {
		return newValue;
	}

	public void setNewValue(TaskDuration newValue) {
		this.newValue = newValue;
	}

	public TaskDuration getOldValue() {
		return oldValue;
	}

	public void setOldValue(TaskDuration oldValue) {
		this.oldValue = oldValue;
	}
}

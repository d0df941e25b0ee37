/*
 * Holds three strings that describe one field of an issue change, set through the constructor or
 * the bean setters. None of them is checked, so any may be null.
 */
package com.velranex.projectmgmt.model;

import java.io.Serializable;

/**
 * One field of an issue change: what kind of item, its data type and label.
 */
public class IssueChangeItem implements Serializable {

	private String itemType;
	private String dataType;
	private String label;

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public IssueChangeItem() {
	}

	public IssueChangeItem(String itemType, String dataType, String label) {
		this.itemType = itemType;
		this.dataType = dataType;
		this.label = label;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}

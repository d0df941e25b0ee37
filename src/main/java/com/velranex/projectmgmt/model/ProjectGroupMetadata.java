/*
 * Holds a group's id and name as a bean; toString returns the name, which is null until it is set.
 */
package com.velranex.projectmgmt.model;

import java.io.Serializable;

/**
 * A group of shared projects on the Central server.
 */
public class ProjectGroupMetadata implements Serializable {

	/**
	 * -1 means no id has been set yet.
	 */
	private int id = -1;
	private String name;

	public ProjectGroupMetadata() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}

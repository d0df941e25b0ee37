/*
 * Holds a user's int id and full name as a bean; toString returns the full name, which is null
 * until it is set.
 */
package com.velranex.projectmgmt.model;

import java.io.Serializable;

/**
 * A user of the Central server.
 */
public class User implements Serializable {

	private int id;
	private String fullName;

	public User() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String toString() {
		return fullName;
	}
}

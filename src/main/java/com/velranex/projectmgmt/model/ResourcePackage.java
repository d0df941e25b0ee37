/*
 * Holds a package's id, name, description and a raw list of resources as a bean. The id is 0
 * unless it is given to the constructor or the setter, and toString returns the name.
 */
package com.velranex.projectmgmt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named set of resources kept on the Central server.
 */
public class ResourcePackage implements Serializable {

	private long id;
	private String name;
	private String description;
	/**
	 * Starts as an empty list, but setResources may replace it with any list, including null.
	 * getResources hands out this same list, so callers change it in place.
	 */
	private List resources = new ArrayList();

	public ResourcePackage() {
	}

	public ResourcePackage(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List getResources() {
		return resources;
	}

	public void setResources(List resources) {
		this.resources = resources;
	}

	public String toString() {
		return name;
	}
}

/*
 * Holds a shared project's identifiers, names and versions as a bean. Each int id starts at -1
 * until it is set. getLatestData scans the versions array and keeps the entry that compares
 * highest, skipping null entries.
 */
package com.velranex.projectmgmt.model;

import java.io.Serializable;

/**
 * What the Central server tells about a shared project: its id, name,
 * account, owner, forum and versions.
 */
public class ProjectMetadata implements Serializable {

	private int id = -1;
	private String name;
	private String comment;
	private String accountName;
	private int accountId = -1;
	private String ownerName;
	private int ownerUserId = -1;
	private int forumId = -1;
	/**
	 * May stay null; getLatestData then returns null.
	 */
	private ProjectVersionMetadata[] versions;

	public ProjectMetadata() {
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public int getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(int ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public int getForumId() {
		return forumId;
	}

	public void setForumId(int forumId) {
		this.forumId = forumId;
	}

	/**
	 * Returns the array itself, so changes the caller makes to its entries change this object.
	 */
	public ProjectVersionMetadata[] getVersions() {
		return versions;
	}

	public void setVersions(ProjectVersionMetadata[] versions) {
		this.versions = versions;
	}

	/**
	 * @return the version with the highest version number, or null if
	 * no version is known
	 */
	public ProjectVersionMetadata getLatestData() {
		ProjectVersionMetadata latest = null;
		if (versions != null) {
			for (int i = 0; i < versions.length; i++) {
				// Only a strictly greater version replaces the current one, so among equal
				// versions the first one found is kept. Example: with versions {v1, null, v3, v2}
				// ordered by compareTo, latest becomes v1, skips the null, becomes v3, and stays
				// v3.
				if (versions[i] != null && (latest == null || versions[i].compareTo(latest) > 0)) {
					latest = versions[i];
				}
			}
		}
		return latest;
	}

	/**
	 * Null if no name has been set.
	 */
	public String toString() {
		return name;
	}
}

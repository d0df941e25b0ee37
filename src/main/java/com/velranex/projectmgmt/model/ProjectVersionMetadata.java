package com.velranex.projectmgmt.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds metadata about a version of a project: its version number, the
 * last updater and the time of the last update.
 */
public class ProjectVersionMetadata implements Serializable, Comparable {
	
	/**
	 * Holds an arbitrary object. It takes no part in toString or compareTo.
	 */
	private Object content = null;
	private int version;
	private String comment;
	private Date lastUpdated;
	private int lastUpdaterUserId;
	private String lastUpdaterName;
	
	/**
	 * Leaves version and user id at 0, with the date and the names null.
	 */
	public ProjectVersionMetadata() {
	}	
	
	public ProjectVersionMetadata(Date lastUpdated, int lastUpdaterUserId, String lastUpdaterName, int version) {
		this.lastUpdated = lastUpdated;
		this.lastUpdaterUserId = lastUpdaterUserId;
		this.lastUpdaterName = lastUpdaterName;
		this.version = version;
	}

	/**
	 * Get the actual content of the project. 
	 * 
	 *  @return the Object which contains the project.
	 */
	public Object getContent() {
		return content;
	}
	
	/**
	 * Sets the actual content of the project.
	 */
	public void setContent(Object content) {
		this.content = content;
	}
	
	/**
	 * Get the last updated date.
	 */
	public Date getLastUpdated() {
		return lastUpdated;
	}
	
	/**
	 * Sets the last updated date.
	 */
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
	/**
	 * Get the userId of the updater of this version.
	 */
	public int getLastUpdaterUserId() {
		return lastUpdaterUserId;
	}
	
	/**
	 * Sets the userId of the updater of this version.
	 */
	public void setLastUpdaterUserId(int lastUpdaterUserId) {
		this.lastUpdaterUserId = lastUpdaterUserId;
	}
	
	/**
	 * Gets the version of the project.
	 */
	public int getVersion() {
		return version;
	}
	
	/**
	 * Sets the version of the project.
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * Get the user-entered comment about the version.
	 */
	public String getComment() {
		return comment;
	}
	
	/**
	 * Sets the user-entered comment about the version.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * Get the name of the last user who updated this version.
	 */
	public String getLastUpdaterName() {
		return lastUpdaterName;
	}
	
	/**
	 * Sets the name of the last user who updated this version.
	 */
	public void setLastUpdaterName(String lastUpdaterName) {
		this.lastUpdaterName = lastUpdaterName;
	}
	
	
	/**
	 * Some useful information about the version.
	 */
	public String toString() {
		// No separator precedes the date, and unset fields print as "null".
		return "ProjectVersionMetadata: v" + getVersion() + ", " +
			getLastUpdaterName() + "(" + getLastUpdaterUserId() + ")" + getLastUpdated();
	}

    /**
     * Orders by version number alone, so two versions with equal numbers compare as 0 even if
     * other fields differ, and sorted sets keep only one of them. A non-ProjectVersionMetadata
     * argument throws ClassCastException.
     */
    public int compareTo(Object obj) {
    	ProjectVersionMetadata other = (ProjectVersionMetadata)obj;
    	return (this.version - other.version);
    }
}

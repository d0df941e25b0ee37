package com.velranex.projectmgmt.util.serverjob;

public interface PeriodicServerJob {
	/**
	 * Runs this job once; called periodically by the server jobs manager.
	 */
	public void execute();
	
	/**
	 * Returns the job's key, such as JobIdentifiers.CHECK_ISSUES.
	 */
	public String getIdentifier();
	
}

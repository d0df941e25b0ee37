/*
 * Singleton periodic job that, on each run, creates a new CheckSharedIssueChangesAction and calls
 * execute(false); its fixed identifier lets the manager skip duplicate registrations.
 */
package com.velranex.projectmgmt.util.serverjob;

import com.velranex.projectmgmt.gui.central.CheckSharedIssueChangesAction;

public class CheckIssuesJob implements PeriodicServerJob {

	private static CheckIssuesJob instance=new CheckIssuesJob();
	
	public static CheckIssuesJob getInstance(){
		return instance;
	}
	
	private CheckIssuesJob(){
		
	}
	
	public void execute(){
		new CheckSharedIssueChangesAction().execute(false);
	}
	
	public String getIdentifier(){
		return JobIdentifiers.CHECK_ISSUES;
	}
}

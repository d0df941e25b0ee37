/*
 * Answers the Product feature queries for the Personal variant: local operations are the only
 * available feature, a license is required, and each getLicenseClass call returns a new
 * SerialNumberPersonal.
 */
package com.velranex.projectmgmt.util.prod;

import com.velranex.projectmgmt.util.SerialNumber;
import com.velranex.projectmgmt.util.SerialNumberPersonal;

public class Personal implements Product{
	
	public String getName() {
		return "Personal";
	}

	public boolean isCentralAvailable() {
		return false;
	}

	public boolean isCollaborationAvailable() {
		return false;
	}

	public boolean isLocalOpsAvailable() {
		return true;
	}

	public boolean isMsProjectCompatAvailable() {
		return false;
	}

	public boolean isLicenseRequired() {
		return true;
	}

	public SerialNumber getLicenseClass() {
		return new SerialNumberPersonal();
	}

}

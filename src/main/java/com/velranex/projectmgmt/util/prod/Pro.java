/*
 * Answers the Product feature queries for the Pro variant, the full set: every feature flag is
 * true, a license is required, and each getLicenseClass call returns a new SerialNumberPro4.
 */
package com.velranex.projectmgmt.util.prod;

import com.velranex.projectmgmt.util.SerialNumber;
import com.velranex.projectmgmt.util.SerialNumberPro4;

public class Pro implements Product{

	public String getName() {
		return "Pro";
	}


	public boolean isCentralAvailable() {
		return true;
	}

	public boolean isCollaborationAvailable() {
		return true;
	}

	public boolean isMsProjectCompatAvailable() {
		return true;
	}

	public boolean isLocalOpsAvailable() {
		return true;
	}

	public boolean isLicenseRequired() {
		return true;
	}

	public SerialNumber getLicenseClass() {
		return new SerialNumberPro4();
	}

}

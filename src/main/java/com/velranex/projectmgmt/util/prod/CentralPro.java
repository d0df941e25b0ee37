/*
 * Answers the Product feature queries for the cPro variant: only the central flag is true, no
 * license is required, and each getLicenseClass call builds a new SerialNumberCentralPro.
 */
package com.velranex.projectmgmt.util.prod;

import com.velranex.projectmgmt.util.SerialNumber;
import com.velranex.projectmgmt.util.SerialNumberCentralPro;

public class CentralPro implements Product{

	public String getName() {
		return "cPro";
	}

	public boolean isCentralAvailable() {
		return true;
	}

	public boolean isCollaborationAvailable() {
		return false;
	}

	public boolean isLocalOpsAvailable() {
		return false;
	}

	public boolean isMsProjectCompatAvailable() {
		return false;
	}

	public boolean isLicenseRequired() {
		return false;
	}

	public SerialNumber getLicenseClass() {
		return new SerialNumberCentralPro();
	}

}

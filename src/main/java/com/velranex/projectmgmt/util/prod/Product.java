/*
 * Contract each product variant implements: a display name, four feature flags, whether a license
 * is needed, and the SerialNumber object for its license.
 */
package com.velranex.projectmgmt.util.prod;

import com.velranex.projectmgmt.util.SerialNumber;

public interface Product {
	public String getName();
	
	public boolean isCentralAvailable();
	public boolean isCollaborationAvailable();
	public boolean isMsProjectCompatAvailable();
	public boolean isLocalOpsAvailable();
	
	public boolean isLicenseRequired();
	public SerialNumber getLicenseClass();
}

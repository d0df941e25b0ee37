/*
 * Operations each license type provides: validity checks, key validation, and accessors for key,
 * license time and valid flag.
 */
package com.velranex.projectmgmt.util.licenseManager;

public interface SerialNumberInterface {
	public boolean isValid();
	public boolean validate(String sn);
	public String getLicenseTime();
	public void setLicenseTime(String lt);
	public void setValid(boolean b);
	public String getSerialNumberString();
	public void setSerialNumberString(String sn);
}

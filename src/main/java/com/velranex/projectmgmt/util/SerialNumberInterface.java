/*
 * Contract for license objects: validity, key checking, and the stored key and license time.
 */
package com.velranex.projectmgmt.util;

public interface SerialNumberInterface {
	public boolean isValid();
	public boolean validate(String sn);
	public String getLicenseTime();
	public void setLicenseTime(String licenseTime);
	public void setValid(boolean valid);
	public String getSerialNumberString();
	public void setSerialNumberString(String serialNumber);
}

/*
 * License that needs no key: it reports itself valid, accepts any key, ignores every setter and
 * returns a fixed placeholder key and a null license time.
 */
package com.velranex.projectmgmt.util;

public class SerialNumberCentralPro extends SerialNumber {
	
	protected String licenseTime = null;
	protected boolean readFromDisk = false;
	protected String serialNumberString = "Not required";
	protected boolean valid = false;

	public boolean isValid() {
		return true;
	}
	
	public String getSerialNumberString() {
		return serialNumberString;
	}

	public String getLicenseTime() {
		return null;
	}

	public void setLicenseTime(String lt) {
	}

	public void setSerialNumberString(String sn) {
	}

	public void setValid(boolean b) {
	}

	public boolean validate(String sn) {
		return true;
	}

}

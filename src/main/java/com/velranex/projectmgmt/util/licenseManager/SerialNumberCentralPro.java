/*
 * A license that needs no key. isValid and validate accept everything, the key string is always
 * Not required, and the license time is always null. Every setter does nothing.
 */
package com.velranex.projectmgmt.util.licenseManager;

public class SerialNumberCentralPro extends SerialNumber {

	protected String licenseTime = null;
	
	protected boolean readFromDisk = false;
	
	protected String serialNumberString = "Not required";
	
	protected boolean valid = false;

	
	public SerialNumberCentralPro() {
	}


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
		return;
	}


	public void setSerialNumberString(String sn) {
		return;
	}


	public void setValid(boolean b) {
		return;
	}


	public boolean validate(String sn) {
		return true;
	}

}

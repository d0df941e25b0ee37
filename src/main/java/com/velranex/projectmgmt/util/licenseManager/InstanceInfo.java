/*
 * Holds the details one running instance announces about itself: its license key, when it started,
 * the user name and its network address. It is Serializable, so the whole object can be written to
 * a byte stream and read back on another machine. The four-argument constructor fills every field
 * through the setters.
 */
package com.velranex.projectmgmt.util.licenseManager;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

public class InstanceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String licenseKey;
	private Date startTime;
	private String userName;
	private InetAddress myIPAddr;
	
	/**
	 * default constructor
	 */
	public InstanceInfo() {
		super();
	}

	public InstanceInfo(String licenseKeyString, Date startTime, String userName, InetAddress myIP) {
		super();
		setLicenseKey(licenseKeyString);
		setStartTime(startTime);
		setUserName(userName);
		setMyIPAddr(myIP);
	}
	
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	public String getLicenseKey() {
		return licenseKey;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getStartTime() {
		return startTime;
	}

	public InetAddress getMyIPAddr() {
		return myIPAddr;
	}

	public void setMyIPAddr(InetAddress myIPAddr) {
		this.myIPAddr = myIPAddr;
	}
	
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String toString() {
		// Throws NullPointerException when no address has been set, because the host address is
		// read from myIPAddr unconditionally.
		return licenseKey + " " + startTime + " " + userName + " " + myIPAddr.getHostAddress();
	}
}

package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.gui.Gui;

/**
 * The licence state of the program, as the licence object of the running
 * program ({@link Gui#getSerialNumber()}) tells it.
 */
public class LicenseState {

	/**
	 * isRegistered and isLicensed give the same answer: both ask whether the serial number is
	 * valid.
	 */
	public static boolean isRegistered() {
		return Gui.getSerialNumber().isValid();
	}

	public static boolean isLicensed() {
		return Gui.getSerialNumber().isValid();
	}

	public static void register() {
		Gui.getSerialNumber().register();
	}

	public static void promptLicense() {
		Gui.getSerialNumber().operationNotAvailable();
	}

	public static String getSerialNumber() {
		return Gui.getSerialNumber().getSerialNumberString();
	}
}

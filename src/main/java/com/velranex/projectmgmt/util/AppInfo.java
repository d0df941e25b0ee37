/*
 * Exposes version, product and build settings under older names: each constant and method forwards
 * to InternalConfig, VersionNumber or CurrentProduct, so the old names give the same values.
 */
package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.util.prod.CurrentProduct;

/**
 * Older name of {@link InternalConfig}, with the version facts of
 * {@link VersionNumber} and the product names of {@link CurrentProduct}.
 */
public class AppInfo extends InternalConfig {

	/**
	 * appName and edition hold the same full product name, while versionString holds the short
	 * product name rather than a version number.
	 */
	public static final String appName = CurrentProduct.getFullName();
	public static final String vendor = "Northwind Labs";
	public static final String edition = CurrentProduct.getFullName();
	public static final String versionString = CurrentProduct.getName();
	public static final String version = VERSION;
	public static final String defaultName = UNTITLED_PROJECT;
	public static final String defaultProjectName = UNTITLED_PROJECT;

	public static final int majorVersion = VersionNumber.getMajorVerNum();
	public static final int minorVersion = VersionNumber.getMinorVerNum();
	public static final int microVersion = VersionNumber.getMicroVerNum();
	/**
	 * versionMajor, versionMinor and revision copy the three version parts above when the class is
	 * initialised.
	 */
	public static final int versionMajor = majorVersion;
	public static final int versionMinor = minorVersion;
	public static final int revision = microVersion;
	public static final int buildNumber = VersionNumber.getBuildNum();

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * isReadOnly, isRestricted and isLite all return the same reader-version setting.
	 */
	public static boolean isReadOnly() {
		return isReaderVersion();
	}

	public static boolean isRestricted() {
		return isReaderVersion();
	}

	public static boolean isLite() {
		return isReaderVersion();
	}

	public static boolean isCompressed() {
		return isGzipProjectFile();
	}

	public static int getLicenseMode() {
		return getTrialType();
	}

	public static int getCreatorCode() {
		return getMacCreatorID();
	}
}

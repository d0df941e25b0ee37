/*
 * Reads the major, minor, micro and build numbers through Localization from two resource bundles,
 * once, on the first call to any getter. loadValues sets the loaded flag, so later calls return
 * the stored static values.
 */
package com.velranex.projectmgmt.util;

public class VersionNumber {

	public static final String VER_INFO_BUNDLE = "com.velranex.projectmgmt.util.VersionNumber";
	public static final String BUILD_NUM_BUNDLE = "com.velranex.projectmgmt.util.BuildNumber";
	private static int majorVerNum = 0;
	private static int minorVerNum = 0;
	private static int microVerNum = 0;
	private static int buildNum = 0;
	private static boolean loaded = false;   // flag to prevent repeated loading
	
	
	public static int getMajorVerNum() {
		if (!loaded) {
			loadValues();
		}
		return majorVerNum;
	}
	
	public static int getMinorVerNum() {
		if (!loaded) {
			loadValues();
		}
		return minorVerNum;
	}
	
	public static int getMicroVerNum() {
		if (!loaded) {
			loadValues();
		}
		return microVerNum;
	}
	
	public static int getBuildNum() {
		if (!loaded) {
			loadValues();
		}
		return buildNum;
	}
	
	/**
	 * A null lookup leaves that number at 0. A non-numeric value makes Integer.parseInt throw
	 * NumberFormatException before loaded is set, so the next getter call tries loading again.
	 */
	private static void loadValues() {
		String major = Localization.getString(VER_INFO_BUNDLE, "version.major");
		String minor = Localization.getString(VER_INFO_BUNDLE, "version.minor");
		String micro = Localization.getString(VER_INFO_BUNDLE, "version.micro");
		String build = Localization.getString(BUILD_NUM_BUNDLE, "build.number");
		if(major != null) {
			majorVerNum = Integer.parseInt(major);
		}
		if(minor != null) {
			minorVerNum = Integer.parseInt(minor);
		}
		if(micro != null) {
			microVerNum = Integer.parseInt(micro);
		}
		if(build != null) {
			buildNum = Integer.parseInt(build);
		}
		loaded = true;
	}
}

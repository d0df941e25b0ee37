package com.velranex.projectmgmt.util;

/**
 * Settings fixed when the program is built: the kind and length of the
 * trial, the reader (read only) variant, the project file format.
 */
public class InternalConfig {

	/**
	 * Built once when the class is loaded; major 2, minor 1, micro 0 would give "2.1.0".
	 */
	public static final String VERSION = VersionNumber.getMajorVerNum() + "."
			+ VersionNumber.getMinorVerNum() + "." + VersionNumber.getMicroVerNum();

	public static final String UNTITLED_PROJECT = "Untitled";

	// full featured trial that ends after TRIAL_DAYS (TrialTimer.TIME_LIMIT)
	private static int trialType = TrialTimer.TIME_LIMIT;
	private static final long TRIAL_DAYS = 30;
	/**
	 * 30 days in milliseconds: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, which is beyond the int
	 * range, so the product is kept in long.
	 */
	private static final long TRIAL_VERSION_LENGTH = TRIAL_DAYS * 24L * 60L * 60L * 1000L;
	// tasks allowed in a project when the trial is of type TrialTimer.TASK_LIMIT
	private static final int TASK_LIMIT = 25;

	private static final boolean READER_VERSION = false;
	private static final boolean GZIP_PROJECT_FILE = true;
	private static final int NEW_TASK_CLICK_COUNT = 2;
	// Mac OS file type and creator code of project files: 'VNpm'
	private static final int MAC_CREATOR_ID = ('V' << 24) | ('N' << 16) | ('p' << 8) | 'm';

	public static int getTrialType() {
		return trialType;
	}

	/**
	 * The trial kind is the only setting here that can change at run time; the length and the task
	 * limit stay fixed.
	 */
	public static void setTrialType(int type) {
		trialType = type;
	}

	public static long getTrialVersionLength() {
		return TRIAL_VERSION_LENGTH;
	}

	public static int getTaskLimit() {
		return TASK_LIMIT;
	}

	public static boolean isReaderVersion() {
		return READER_VERSION;
	}

	public static boolean isGzipProjectFile() {
		return GZIP_PROJECT_FILE;
	}

	public static int getNewTaskClickCount() {
		return NEW_TASK_CLICK_COUNT;
	}

	public static int getMacCreatorID() {
		return MAC_CREATOR_ID;
	}
}

package com.velranex.projectmgmt.model;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * For utility methods related to working with things in our model, like
 * TaskGroups, Projects, etc.
 *
 */
public class ModelUtil {

	// attribute names for server communication:
	static final String FIELD_PROJECT_ID = "projid";
	static final String FIELD_USER_ID = "uid";
	static final String FIELD_ACCOUNT_ID = "actid";
	static final String FIELD_ACCOUNTNAME = "actname";
	static final String FIELD_FULLNAME = "fullnm";
	static final String FIELD_PROJECT_VERSION = "prver";
	static final String FIELD_PROJECT_LAST_UPDATED = "prlupd";
	static final String FIELD_FORUMID = "forumid";

	private ModelUtil() {}

	/**
	 * Checks some of the metadata to see if it looks like the given task
	 * group has already been remotely saved
	 */
	public static boolean hasTaskGroupBeenRemotelySaved(TaskGroup p) {
		// Starts true, so a group with no project or group metadata counts as saved. Only an id of
		// -1 marks it unsaved.
		boolean b = true;
		ProjectMetadata projMd = p.getProjectMetadata();
		if (projMd != null) {
			b = b && (projMd.getId() != -1);
		}

		// version metadata is not checked
		p.getProjectVersionMetadata();

		ProjectGroupMetadata projGMd = p.getProjectGroupMetadata();
		if (projGMd != null) {
			b = b && (projGMd.getId() != -1);
		}

		return b;
	}

	/**
	 * Takes the server string, parses it, and sets appropriate project and
	 * version fields in the given task group, creating the metadata if missing.
	 */
	public static void populateNewProjectFields(String rawServerString, TaskGroup p) {
		// Project and version metadata are created when missing so that every parsed field has a
		// target. Group metadata is never created here.
		ProjectMetadata projMd = p.getProjectMetadata();
		if (projMd == null) {
			projMd = new ProjectMetadata();
			p.setProjectMetadata(projMd);
		}
		ProjectVersionMetadata projVMd = p.getProjectVersionMetadata();
		if (projVMd == null) {
			projVMd = new ProjectVersionMetadata();
			p.setProjectVersionMetadata(projVMd);
		}
		// Splitting on both CR and LF accepts either line ending and skips blank lines.
		StringTokenizer tok = new StringTokenizer(rawServerString, "\r\n");
		while (tok.hasMoreTokens()) {
			String thisLine = tok.nextToken();
			System.out.println(thisLine);
			// Splits at the first '=', so values may themselves contain '='. Lines without '=' are
			// ignored, and a repeated key overwrites the earlier value.
			int equalsLoc = thisLine.indexOf("=");
			if (equalsLoc > -1) {
				String key = thisLine.substring(0, equalsLoc);
				String val = thisLine.substring(equalsLoc + 1);
				try {
					if (key != null && key.equals(FIELD_PROJECT_ID) && val != null) {
						projMd.setId(Integer.parseInt(val));
					}
					else if (key != null && key.equals(FIELD_USER_ID) && val != null) {
						// One user id sets both the owner and the last updater.
						int valInt = Integer.parseInt(val);
						projMd.setOwnerUserId(valInt);
						projVMd.setLastUpdaterUserId(valInt);
					}
					else if (key != null && key.equals(FIELD_ACCOUNT_ID) && val != null) {
						projMd.setAccountId(Integer.parseInt(val));
					}
					else if (key != null && key.equals(FIELD_ACCOUNTNAME)) {
						projMd.setAccountName(val);
					}
					else if (key != null && key.equals(FIELD_FULLNAME)) {
						projMd.setOwnerName(val);
						projVMd.setLastUpdaterName(val);
					}
					else if (key != null && key.equals(FIELD_PROJECT_VERSION) && val != null) {
						projVMd.setVersion(Integer.parseInt(val));
					}
					else if (key != null && key.equals(FIELD_PROJECT_LAST_UPDATED) && val != null) {
						// The value is epoch milliseconds.
						projVMd.setLastUpdated(new Date(Long.parseLong(val)));
					}
					else if (key != null && key.equals(FIELD_FORUMID) && val != null) {
						projMd.setForumId(Integer.parseInt(val));
					}
					// other properties are ignored
				} catch (NumberFormatException e) {
					// Fields applied from earlier lines stay set when a later line fails to parse.
					throw new IllegalArgumentException("The server string " + rawServerString
							+ " contains a bad numeric value, " + val);
				}
			}
		}
		System.out.println("Set Metadatas for TaskGroup: \n" + p.getProjectMetadata() + "\n" + p.getProjectVersionMetadata()
				+ "\n" + p.getProjectGroupMetadata());
	}

	/**
	 * Populate the new version fields in the given task group from the server
	 * string, creating the version metadata if missing.
	 */
	public static void populateNewVersionFields(String rawServerString, TaskGroup p) {
		// Only version fields change here. Project metadata is left as it is, and uid sets only
		// the last updater, not the owner.
		ProjectVersionMetadata projVMd = p.getProjectVersionMetadata();
		if (projVMd == null) {
			projVMd = new ProjectVersionMetadata();
			p.setProjectVersionMetadata(projVMd);
		}
		StringTokenizer tok = new StringTokenizer(rawServerString, "\r\n");
		while (tok.hasMoreTokens()) {
			String thisLine = tok.nextToken();
			int equalsLoc = thisLine.indexOf("=");
			if (equalsLoc > -1) {
				String key = thisLine.substring(0, equalsLoc);
				String val = thisLine.substring(equalsLoc + 1);
				try {
					if (key != null && key.equals(FIELD_PROJECT_VERSION) && val != null) {
						projVMd.setVersion(Integer.parseInt(val));
					}
					else if (key != null && key.equals(FIELD_USER_ID) && val != null) {
						projVMd.setLastUpdaterUserId(Integer.parseInt(val));
					}
					else if (key != null && key.equals(FIELD_PROJECT_LAST_UPDATED) && val != null) {
						projVMd.setLastUpdated(new Date(Long.parseLong(val)));
					}
					else if (key != null && key.equals(FIELD_FULLNAME)) {
						projVMd.setLastUpdaterName(val);
					}
					// other properties are ignored
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("The server string " + rawServerString
							+ " contains a bad numeric value, " + val);
				}
			}
		}
		System.out.println("Set Metadatas for TaskGroup: \n" + p.getProjectMetadata() + "\n" + p.getProjectVersionMetadata()
				+ "\n" + p.getProjectGroupMetadata());
	}
}

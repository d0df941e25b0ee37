/*
 * Holds the localized labels for the collaboration menu items. Each label is looked up once from
 * the bundle named by BUNDLE when the interface is initialized, so the text follows the locale
 * active at that moment.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.util.Localization;

public interface CollaborateConstants {

	/**
	 * Base name of the resource bundle; each constant below reads one key from it.
	 */
	public static final String BUNDLE = "com.velranex.projectmgmt.gui.collaborate.Localization";

	public static final String COLLABORATE_INFORM_TEAM_ITEM =
		Localization.getString(BUNDLE, "CollaborateMenu.informteam");
	public static final String COLLABORATE_REQUEST_PROGRESS_ITEM =
		Localization.getString(BUNDLE, "CollaborateMenu.progress");
	public static final String COLLABORATE_UPDATE_ITEM =
		Localization.getString(BUNDLE, "CollaborateMenu.update");
	public static final String COLLABORATE_INFORM_WATCHERS_ITEM =
		Localization.getString(BUNDLE, "CollaborateMenu.watchers");
	public static final String COLLABORATE_PUBLISH_ITEM =
		Localization.getString(BUNDLE, "CollaborateMenu.publish");
	public static final String COLLABORATE_PUBLISH_TO_RSS =
		Localization.getString(BUNDLE, "CollaborateMenu.publishToRSS");
	public static final String COLLABORATE_PUBLISH_TO_ICAL =
		Localization.getString(BUNDLE, "CollaborateMenu.publishToICal");
}

/*
 * Opens the upgrade web page in the browser, passing the platform name, the version string and a
 * major.minor.build rev such as 2.1.37 as query parameters.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.platform_specific.Platform;

/**
   Opens the upgrade page in the browser.
 */
public class UpgradePage {

	public UpgradePage() {
		String platformName = Platform.getPlatformName();
		String version = AppInfo.getVersion();
		String rev = "" + AppInfo.majorVersion + "." + AppInfo.minorVersion + "."
					+ AppInfo.buildNumber;
		String checkUrl = "http://www.vendor.example/openup.html?platform=" + platformName +
		    "&version=" + version + "&rev=" + rev;
		new BrowserLauncher().openUrl(checkUrl);
	}
}

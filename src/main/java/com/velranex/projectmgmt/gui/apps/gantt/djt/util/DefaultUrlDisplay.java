package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

/**
 * Default URL display strategy: shows the URL in the platform's web browser.
 */
public class DefaultUrlDisplay implements UrlDisplay {

	public void displayUrl(String URL) {
		// A new BrowserControl is made on every call; nothing is kept between displays.
		new BrowserControl().displayURL(URL);
	}
}

package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import java.awt.Component;
import java.awt.Image;

/**
 * Loads images from the class path, relative to the class of the component
 * that observes them.
 */
public class DjtImageLoader extends ImageLoader {

	/**
	 * Loads an image relative to the observer's class.
	 *
	 * @param filename e.g. "res/rainman.gif"
	 * @param observer component whose class loads the resource and which is used by the mediatracker
	 * @param doWait if true, waits until the image is completely loaded
	 * @return the image, or null if it is not found
	 */
	public static Image load(String filename, Component observer, boolean doWait) {
		// The resource is looked up through observer.getClass(), so a relative filename resolves
		// against that class's package. The observer must not be null.
		return loadImage(filename, observer, doWait);
	}
}

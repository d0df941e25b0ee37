package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a class path resource fully into memory and builds the image from those bytes.
 */
public class ImageLoader {
	/** this method should be used from AWT GUI Components those implements Image ImageObserver only!
	 * @param filename e.g. "res/rainman.gif";
 	 * @param clazz class used to load the resource.
 	 * @param observer component used by the mediatracker.
 	 * @param doWait if true, a mediatracker will wait for complete loading, otherwise not.
 	 */
	 public static Image loadImage(String filename, Class clazz, Component observer, boolean doWait) {
	     Image image = null;
	     // get image Stream
	     InputStream inStream = clazz.getResourceAsStream(filename);
	     // A null stream means the resource was not found; a message is printed and null is
	     // returned.
	     if (inStream!=null) {
	     	// get toolkit
	     	Toolkit tlk = Toolkit.getDefaultToolkit();
	     	// load and create Image
	     	try {
		     	// The whole resource is buffered in 4 KB reads, because
		     	// Toolkit.createImage(byte[]) needs the complete data.
		     	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		     	byte[] buf = new byte[4096];
		     	int n;
		     	while ((n = inStream.read(buf)) != -1) {
		     		bos.write(buf, 0, n);
		     	}
		     	byte[] b = bos.toByteArray();
				// createImage decodes asynchronously, so without doWait the image may still be
				// loading when it is returned.
				image = tlk.createImage(b);
			} catch (Exception e) {
				System.err.println("DjtImageLoader:load():"+e);
			}
		     	
			// if you need to wait until the image has been fully loaded (e.g. splashscreen)
			// it has to be tracked by a mediatracker
			if (doWait) {
			    	// waitForAll blocks the calling thread until the image has finished loading or
			    	// has failed.
			    	MediaTracker mt = new MediaTracker(observer);
			    	try {
					mt.addImage(image, 0);
					mt.waitForAll();
				} catch (InterruptedException e) {
					System.err.println("Mediatracker"+e);
				}
			}
		} // if
		else {
			System.err.println("DjtImageLoader:load():Image "+filename+" not found!");
			image = null;
		}
		return image;
	} // loadImage
	
	/** this method should be used from AWT GUI Components those implements Image ImageObserver only!
	 * @param filename e.g. "res/rainman.gif";
 	 * @param observer component whose class loads the resource and which is used by the mediatracker.
 	 * @param doWait if true, a mediatracker will wait for complete loading, otherwise not.
 	 */
	 public static Image loadImage(String filename,Component observer, boolean doWait){
	  // The observer's own class is the anchor for the resource path, so the observer must not be
	  // null.
	  return loadImage(filename, observer.getClass(), observer, doWait);  
	 }
}

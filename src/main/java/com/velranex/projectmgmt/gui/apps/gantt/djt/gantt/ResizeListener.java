package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

/**
 * Interface for objects listening for resize events in a diagram.
 */

public interface ResizeListener {
	/**
	 * Called on resize
	 */
	public void onResize(ResizeEvent event);
}

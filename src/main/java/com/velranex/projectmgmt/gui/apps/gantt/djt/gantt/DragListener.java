package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

/**
 * Interface for interpreting drag events.
 */

public interface DragListener {
	/**
	 * Called on drag
	 */
	public void onDrag(DragEvent event);
}

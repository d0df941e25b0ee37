package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

/**
 * Implement this interface to be notified when a DjtDiagramEntry is resized.
 *
 * @see DjtResizeEvent
 *
 */ 
public interface DjtResizeListener
{
	/**
	 * Called when a DjtDiagramEntry is resized
	 */ 
	public void resizeEvent(DjtResizeEvent resizeEvent);
}

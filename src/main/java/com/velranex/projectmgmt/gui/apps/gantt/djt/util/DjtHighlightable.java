package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

/**
 * Interface to indicate a highlightable component
 */
public interface DjtHighlightable {
	/**
	 * Turns the on state on or off
	 * @param onState if true the component is set to on
	 **/
	public void onOff(boolean onState);
}

/*
 * Declares two no-argument operations, plus and minus, that implementing components provide.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt;

public interface Zoomable {
	public void plus();
	public void minus();
}

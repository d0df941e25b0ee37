/*
 * Targets that output can go to: screen, printer, PDF or image.
 */
package com.velranex.projectmgmt.gui.file.print;

public enum OutputMode {
	SCREEN, PRINTER, PDF, IMAGE;
}

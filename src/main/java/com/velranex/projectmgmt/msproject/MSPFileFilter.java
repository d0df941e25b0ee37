/*
 * Swing file filter that accepts every file and returns a null description.
 */
package com.velranex.projectmgmt.msproject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MSPFileFilter extends FileFilter {
	public boolean accept(File f) {
		return true;
	}

	public String getDescription() {
		return null;
	}

}

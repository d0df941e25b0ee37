/*
 * Filename filter whose accept method returns true for every name.
 */
package com.velranex.projectmgmt.msproject;

import java.io.File;
import java.io.FilenameFilter;

public class MSPFilenameFilter implements FilenameFilter{

	public boolean accept(File dir, String name) {
		return true;
	}

}

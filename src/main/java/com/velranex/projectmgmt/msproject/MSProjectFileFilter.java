/*
 * Swing file filter that shows directories and paths ending in .mpp or .mpx, but only when MS
 * Project support is available.
 */
package com.velranex.projectmgmt.msproject;

import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MSProjectFileFilter extends FileFilter {

	public boolean accept(File f) {
		// Without MS Project support every file is rejected, directories included.
		if (!CurrentProduct.isMsProjectCompatAvailable()){
			return false;
		}
		String name;

		name = f.getPath();
		if (f.isDirectory()) {
			return true;
		}

		// The check is case-sensitive, so a name ending in .MPP is rejected.
		if ( (name.endsWith(".mpp")) | (name.endsWith(".mpx"))) {
			return true;
		} else {
			return false;
		}
	}

	public String getDescription() {
		return "Microsoft Project Files";
	}
}

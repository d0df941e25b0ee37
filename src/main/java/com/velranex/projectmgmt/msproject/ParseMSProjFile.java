/*
 * Reads a project file by trying the MPX reader first and then MPPFile. It returns null when both
 * throw.
 */
package com.velranex.projectmgmt.msproject;

import com.tapsterrock.mpp.MPPFile;
import com.tapsterrock.mpx.MPXFile;

import java.io.File;

public class ParseMSProjFile {

	public static MPXFile parseMSProjFile(File filename) {
		Object o;

		// Any exception from the MPX reader is swallowed so the MPP reader can be tried next.
		try {
			o = new com.tapsterrock.mpx.MPXFile(filename);
		} catch (Exception ex) {
			o = null;
		}

		if (o == null) {
			try {
				o = new MPPFile(filename);
			} catch (Exception ex) {
				o = null;
			}
		}
		if (o == null) {
			System.out.println("Failed to read project file: " + filename);
		}
		return (MPXFile) o;
	}
}

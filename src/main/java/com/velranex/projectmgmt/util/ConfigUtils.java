package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectException;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the program keeps its files, and reading and writing of the
 * user's settings ({@link UserConfig}, stored with XMLEncoder).
 */
public class ConfigUtils {

	private static final String HOME_FOLDER = ".velranex";
	private static final String CONFIG_FILE = "config.xml";
	private static final String TMP_FOLDER = "tmp";
	private static final String CENTRAL_PRO_FILE = "CentralPro.spp";

	private static String getHomePath() {
		// This only builds the path and creates nothing.
		return System.getProperty("user.home") + File.separator + HOME_FOLDER;
	}

	private static String makeDir(String path) throws ProjectException {
		File dir = new File(path);
		// An existing folder is returned as is, and mkdirs also makes missing parents. If the path
		// is a plain file or cannot be made, ProjectException is thrown.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new ProjectException(new IOException("cannot create folder " + dir.getAbsolutePath()));
		}
		return path;
	}

	/**
	 * @return the program's folder under the user's home, created if needed
	 */
	public static String getProgHomeDir() throws ProjectException {
		return makeDir(getHomePath());
	}

	/**
	 * @return the folder for report files, ending with a separator
	 */
	public static String getTmpDir() throws ProjectException {
		// The trailing separator lets callers append a file name directly.
		return makeDir(getHomePath() + File.separator + TMP_FOLDER) + File.separator;
	}

	/**
	 * @return the project file VelraNex cPro works on
	 */
	public static String getCentralProFileName() {
		// The home folder is not created here, unlike in getProgHomeDir.
		return getHomePath() + File.separator + CENTRAL_PRO_FILE;
	}

	private static File getConfigFile() throws ProjectException {
		// The home folder is created first, so writing never fails on a missing folder.
		return new File(getProgHomeDir(), CONFIG_FILE);
	}

	/**
	 * @return the stored settings, or the defaults when none are stored
	 * or they can not be read
	 */
	public static UserConfig readConfig() throws ProjectException {
		File f = getConfigFile();
		if (f.exists()) {
			XMLDecoder in = null;
			try {
				in = new XMLDecoder(new BufferedInputStream(new FileInputStream(f)));
				Object o = in.readObject();
				// Any other object type falls through to the defaults.
				if (o instanceof UserConfig) {
					return (UserConfig) o;
				}
			} catch (Exception e) {
				Log.getLogger().warning("cannot read config file " + f + ": " + e);
			} finally {
				if (in != null) {
					// Closing the decoder also closes the file stream.
					in.close();
				}
			}
		}
		return new UserConfig();
	}

	/**
	 * Stores the settings in use.
	 */
	public static void writeConfig() throws ProjectException {
		UserConfig config = Gui.getConfig();
		// With no settings in use nothing is written, and any stored file is kept.
		if (config == null) {
			return;
		}
		File f = getConfigFile();
		try {
			// This replaces the whole file. Only opening it can raise IOException, which is
			// wrapped in ProjectException.
			XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(f)));
			out.writeObject(config);
			out.close();
		} catch (IOException e) {
			throw new ProjectException(e);
		}
	}
}

/*
 * Forwards older method names to ConfigUtils: save and saveConfig both call writeConfig,
 * loadConfig reads the settings, and getDataFolder returns the program folder, creating it if
 * needed.
 */
package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.model.ProjectException;

/**
 * Older name of {@link ConfigUtils}.
 */
public class ConfigStore extends ConfigUtils {

	public static UserConfig loadConfig() throws ProjectException {
		return readConfig();
	}

	public static void save() throws ProjectException {
		writeConfig();
	}

	public static void saveConfig() throws ProjectException {
		writeConfig();
	}

	public static String getDataFolder() throws ProjectException {
		return getProgHomeDir();
	}
}

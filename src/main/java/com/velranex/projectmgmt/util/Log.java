/*
 * Holds the single named logger that getLogger hands to every caller.
 */
package com.velranex.projectmgmt.util;

import java.util.logging.Logger;

/**
 * The program's one logger.
 */
public class Log {

	private static final Logger logger = Logger.getLogger("com.velranex.projectmgmt");

	public static Logger getLogger() {
		return logger;
	}
}

package com.velranex.projectmgmt.util;

/**
 * Older name of {@link Log}: AppLogger.getLogger() is Log.getLogger().
 */
public class AppLogger extends Log {
}

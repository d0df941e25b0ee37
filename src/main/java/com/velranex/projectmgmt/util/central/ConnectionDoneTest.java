package com.velranex.projectmgmt.util.central;

/**
 * Tells a repository request when the response body read so far is complete,
 * so that reading can stop before the connection is closed by the server.
 */
public interface ConnectionDoneTest {
	public boolean connectionFinished(StringBuffer currentlyRead, String currentLine);
}

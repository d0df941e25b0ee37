package com.velranex.projectmgmt.gui.tools;

/**
 * A Savable panel implements those method needed by the
 * ProgramConfig dialog for saving changes.
 *
 */
public interface Savable {
	/**
	 * User has clicked "OK" or "Apply", tells the panel
	 * to store its current settings.
	 */
	public void storeConfigValues();

	/**
	 * Question for the panel whether it wants to kick off an
	 * immediate exit.
	 *
	 * @return		true to exit immediately, false to keep running.
	 */
	public boolean doExit();
}

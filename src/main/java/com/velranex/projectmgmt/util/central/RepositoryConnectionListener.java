/*
 * Callbacks that receive a response string, an error, or a progress step.
 */
package com.velranex.projectmgmt.util.central;

public interface RepositoryConnectionListener {
	public void responseReceived(String response);
	public void errorOccurred(Throwable e);
	public void incrementProgress();
}

package com.velranex.projectmgmt.util.central;

/**
 * Receives the outcome of a RepositoryClient request: each step done, then
 * either the response body or the error.
 */
public interface RepositoryListener {
	public void onResponse(String response);
	public void onProgress();
	/**
	 * Gets the failure in place of onResponse; t may be any Throwable.
	 */
	public void onError(Throwable t);
}

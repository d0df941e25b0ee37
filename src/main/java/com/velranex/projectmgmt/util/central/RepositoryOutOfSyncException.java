/*
 * A BaseRepositoryException subtype for the out-of-sync case; each constructor only forwards its
 * message and cause.
 */
package com.velranex.projectmgmt.util.central;

public class RepositoryOutOfSyncException extends BaseRepositoryException {
	public RepositoryOutOfSyncException() {
	}
	public RepositoryOutOfSyncException(String message) {
		super(message);
	}
	public RepositoryOutOfSyncException(String message, Throwable cause) {
		super(message, cause);
	}
	public RepositoryOutOfSyncException(Throwable cause) {
		super(cause);
	}
}

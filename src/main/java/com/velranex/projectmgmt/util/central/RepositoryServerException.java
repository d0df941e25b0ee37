/*
 * A BaseRepositoryException subtype for server-side failures; each constructor only forwards its
 * message and cause.
 */
package com.velranex.projectmgmt.util.central;

public class RepositoryServerException extends BaseRepositoryException {
	public RepositoryServerException() {
	}
	public RepositoryServerException(String message) {
		super(message);
	}
	public RepositoryServerException(String message, Throwable cause) {
		super(message, cause);
	}
	public RepositoryServerException(Throwable cause) {
		super(cause);
	}
}

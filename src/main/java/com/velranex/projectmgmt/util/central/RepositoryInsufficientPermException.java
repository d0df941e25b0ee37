/*
 * A BaseRepositoryException subtype for the insufficient-permission case; each constructor only
 * forwards its message and cause to the superclass.
 */
package com.velranex.projectmgmt.util.central;

public class RepositoryInsufficientPermException extends BaseRepositoryException {
	public RepositoryInsufficientPermException() {
	}
	public RepositoryInsufficientPermException(String message) {
		super(message);
	}
	public RepositoryInsufficientPermException(String message, Throwable cause) {
		super(message, cause);
	}
	public RepositoryInsufficientPermException(Throwable cause) {
		super(cause);
	}
}

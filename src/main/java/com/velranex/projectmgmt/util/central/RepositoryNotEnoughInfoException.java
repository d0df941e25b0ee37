/*
 * A BaseRepositoryException subtype for incomplete login information; each constructor only
 * forwards its message and cause.
 */
package com.velranex.projectmgmt.util.central;

public class RepositoryNotEnoughInfoException extends BaseRepositoryException {
	public RepositoryNotEnoughInfoException() {
	}
	public RepositoryNotEnoughInfoException(String message) {
		super(message);
	}
	public RepositoryNotEnoughInfoException(String message, Throwable cause) {
		super(message, cause);
	}
	public RepositoryNotEnoughInfoException(Throwable cause) {
		super(cause);
	}
}

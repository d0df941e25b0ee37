/*
 * A BaseRepositoryException subtype for the account-not-active case; each constructor only
 * forwards its message and cause.
 */
package com.velranex.projectmgmt.util.central;

public class RepositoryAccountNotActiveException extends BaseRepositoryException {
	public RepositoryAccountNotActiveException() {
	}
	public RepositoryAccountNotActiveException(String message, Throwable cause) {
		super(message, cause);
	}
	public RepositoryAccountNotActiveException(String message) {
		super(message);
	}
	public RepositoryAccountNotActiveException(Throwable cause) {
		super(cause);
	}
}

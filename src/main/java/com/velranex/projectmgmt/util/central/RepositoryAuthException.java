package com.velranex.projectmgmt.util.central;

/**
 * This exception is thrown when an error occurs during authentication.
 */
public class RepositoryAuthException extends BaseRepositoryException {
	/**
	 * Every constructor only delegates to BaseRepositoryException, so this class adds no fields or
	 * behaviour.
	 */
	public RepositoryAuthException() {}
	public RepositoryAuthException(String message) {
	super(message);
	}
	public RepositoryAuthException(String message, Throwable cause) {
	super(message, cause);
	}
	public RepositoryAuthException(Throwable cause) {
	super(cause);
	}
}

/*
 * A BaseRepositoryException subtype for the email-not-validated case, so callers can catch it
 * alone; constructors forward message and cause.
 */
package com.velranex.projectmgmt.util.central;

public class RepositoryEmailNotValidatedException extends BaseRepositoryException {
	public RepositoryEmailNotValidatedException() {}

	public RepositoryEmailNotValidatedException(String message) {
        super(message);
    }
	
	public RepositoryEmailNotValidatedException(Throwable cause) {
        super(cause);
    }

	public RepositoryEmailNotValidatedException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * A BaseRepositoryException subtype for the FNF case; each constructor only forwards its message
 * and cause.
 */
package com.velranex.projectmgmt.util.central;

public class RepositoryFNFException extends BaseRepositoryException {
	public RepositoryFNFException() {
	}
	public RepositoryFNFException(String message) {
		super(message);
	}
	public RepositoryFNFException(String message, Throwable cause) {
		super(message, cause);
	}
	public RepositoryFNFException(Throwable cause) {
		super(cause);
	}
}

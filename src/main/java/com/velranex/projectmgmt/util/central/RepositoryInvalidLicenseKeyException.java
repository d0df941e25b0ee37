/*
 * A BaseRepositoryException subtype for the invalid-license-key case; each constructor only
 * forwards its message and cause to the superclass.
 */
package com.velranex.projectmgmt.util.central;

public class RepositoryInvalidLicenseKeyException extends BaseRepositoryException {
	public RepositoryInvalidLicenseKeyException() {
	}
	public RepositoryInvalidLicenseKeyException(String message) {
		super(message);
	}
	public RepositoryInvalidLicenseKeyException(Throwable cause) {
		super(cause);
	}
	public RepositoryInvalidLicenseKeyException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.velranex.projectmgmt.util.central;

/**
 * Base of the exceptions that report a failed request to the Central repository.
 * The server may send a text for the user with the error (response header
 * "user-message"); it is kept here and shown instead of the standard message.
 */
public class BaseRepositoryException extends Exception {

	/**
	 * null until setMessageToUser is called.
	 */
	private String messageToUser;

	public BaseRepositoryException() {
	}
	public BaseRepositoryException(String message) {
		super(message);
	}
	public BaseRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
	public BaseRepositoryException(Throwable cause) {
		super(cause);
	}

	/**
	 * May be set after construction, once the response headers have been read.
	 */
	public void setMessageToUser(String messageToUser) {
		this.messageToUser = messageToUser;
	}

	public String getMessageToUser() {
		return messageToUser;
	}
}

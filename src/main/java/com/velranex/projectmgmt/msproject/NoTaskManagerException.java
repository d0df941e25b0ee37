/*
 * Checked exception with no message or fields of its own.
 */
package com.velranex.projectmgmt.msproject;

public class NoTaskManagerException extends Exception{

	public NoTaskManagerException() {
		super();
	}
  
}

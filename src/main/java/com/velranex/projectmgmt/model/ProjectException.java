/*
 * Checked exception that only wraps an underlying cause, handing it to Exception's cause
 * constructor.
 */
package com.velranex.projectmgmt.model;

public class ProjectException extends Exception {
    public ProjectException( Throwable error ) {
        super(error);
    }
}

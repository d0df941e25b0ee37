package com.velranex.projectmgmt.model;

/**
 * A project kept in the file system.
 */
public interface ProjectFS extends Project {
}

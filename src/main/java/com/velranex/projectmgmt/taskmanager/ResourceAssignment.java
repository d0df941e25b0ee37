package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.model.Resource;

/**
 * Older name of {@link ResourceWithTasks}: a resource with the tasks
 * assigned to it.
 */
public class ResourceAssignment extends ResourceWithTasks {

	/**
	 * Only forwards to ResourceWithTasks and adds no state.
	 */
	public ResourceAssignment(Resource resource) {
		super(resource);
	}
}

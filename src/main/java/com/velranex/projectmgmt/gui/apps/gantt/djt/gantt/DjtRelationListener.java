package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

/**
 * Listener for the creation and destruction of relations.
 */

public interface DjtRelationListener
{
	public void relationCreated(DjtRelation r);

	/**
	 * Called from destroy(true) while source and target are still set.
	 */
	public void relationDestroyed(DjtRelation r);
}

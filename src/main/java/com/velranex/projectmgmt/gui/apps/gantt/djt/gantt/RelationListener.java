package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

/**
 * Interface for objects which listen for relation changes
 */
public interface RelationListener {
	/**
	 * Called when a relation has been added
	 */
	public void onRelationAdded(DjtRelation relation);

	/**
	 * Called when a relation has been removed
	 */
	public void onRelationRemoved(DjtRelation relation);
}

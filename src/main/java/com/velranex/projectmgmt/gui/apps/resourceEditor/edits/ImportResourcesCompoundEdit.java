/*
 * Groups the separate edits of one import into a single undo step named "Import Resources".
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import javax.swing.undo.CompoundEdit;

public class ImportResourcesCompoundEdit extends CompoundEdit
{
	@Override
	public String getPresentationName()
	{
		return "Import Resources";
	}
}

package com.velranex.projectmgmt.gui.apps.pert;

public interface AnnotationEditorSelectionModelListener {
	
	public void annotationSelectionsChanged();

}

package com.velranex.projectmgmt.gui.apps.pert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnnotationEditorSelectionModel {
	
	private List selectedAnnotations = new ArrayList();
	private List annotationEditorSelectionModelListeners = new ArrayList();
	private static AnnotationEditorSelectionModel instance =
		new AnnotationEditorSelectionModel();
	private boolean isUpdating = false;
	private boolean needsNotify = false;

	
	/**
	 * Retrieves the singleton instance of the AnnotationEditorSelectionModel.
	 * 
	 * @return returns an instance reference of the AnnotationEditorSelectionModel
	 */
	public static AnnotationEditorSelectionModel getInstance() {
		return instance;
	}
	
	private AnnotationEditorSelectionModel() {
		
	}
	
	/**
	 * Notifies the Manager that the passed in selected annotation editor
	 * exists.
	 * 
	 * @param ae the annotation editor that is selected
	 */
	public void addSelectedAnnotationEditor(AnnotationEditor ae) {
		ae.setSelected(true);
		selectedAnnotations.add(ae);
		notifyListeners();
	}
	
	/**
	 * Notifies the Manager that the passed in selected annotation editor
	 * no longer exists.
	 * 
	 * @param ae the annotation editor that is no longer selected.
	 */	
	public void removeSelectedAnnotationEditor(AnnotationEditor ae) {
		ae.setSelected(false);
		selectedAnnotations.remove(ae);
		notifyListeners();
	}
	
	public boolean contains(AnnotationEditor ae) {
		return selectedAnnotations.contains(ae);
	}
	
	public Iterator iterator() {
		return selectedAnnotations.iterator();
	}
	
	public int numSelectedAnnotations() {
		return selectedAnnotations.size();
	}
	
	/**
	 * Sets all annotation editors to unselected state and
	 * clears the internal list containing all the selected annotation editors
	 */
	public void clear() {
		Iterator iter = iterator();
		while(iter.hasNext()) {
			((AnnotationEditor)iter.next()).setSelected(false);
		}
		selectedAnnotations.clear();
		notifyListeners();
	}
	
	private void notifyListeners() {
		if(isUpdating) {
			needsNotify = true;
			return;
		}
		
		
		Iterator iter = annotationEditorSelectionModelListeners.iterator();
		while(iter.hasNext()) {
			AnnotationEditorSelectionModelListener l =
				(AnnotationEditorSelectionModelListener)iter.next();
			l.annotationSelectionsChanged();
		}
		needsNotify = false;
	}
	
	public void addAnnotationEditorSelectionModelListener(
			AnnotationEditorSelectionModelListener l) {

		annotationEditorSelectionModelListeners.add(l);
	}
	
	public void removeAnnotationEditorSelectionModelListener(
			AnnotationEditorSelectionModelListener l) {

		annotationEditorSelectionModelListeners.remove(l);
	}

	public boolean isUpdating() {
		return isUpdating;
	}

	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
		if(!isUpdating) {
			notifyListeners();
		}
	}
}

package com.velranex.projectmgmt.gui.apps.pert;

import java.awt.Rectangle;

public interface AnnotationChangeListener {
	
	public void annotationChanged(String text);
	public void annotationBoundsChanged(Rectangle bounds);
}

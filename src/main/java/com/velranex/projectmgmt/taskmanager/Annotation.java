package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.apps.pert.AnnotationChangeListener;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditor;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * An Annotation is a piece of text with a GUI editor.  This class
 * listens to changes from its editor and keeps its own text and bounds
 * up to date.
 */
public class Annotation implements Serializable, AnnotationChangeListener {
	private String text;

	// where we are
	private Rectangle bounds;

	// no parameter constructor
	public Annotation() {
	}

	// constructor
	public Annotation(String s){
		text = s;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	// The editor is regenerated from the text and bounds when first requested,
	// so we don't need to store it.  (Making it transient effectively
	// tells Java's serializer not to bother trying to save it.)
	private transient AnnotationEditor editor;

	/**
	 * Builds the editor on the first call. After deserialization the transient editor is null, so
	 * it is rebuilt here from text and bounds.
	 */
	public AnnotationEditor geetEditor() {
		// double-checked locking
		if (editor == null) {
			synchronized (this) {
				if (editor == null) {
					editor = new AnnotationEditor(this,
							text);
					// Registering as listener keeps text and bounds in step with edits made in the
					// editor.
					editor.addAnnotationChangeListener(this);
					// Stored bounds take priority. With none stored, the editor's own bounds are
					// kept so the position survives serialization.
					if (bounds != null) {
						editor.setBounds(bounds);
					}
					else {
						bounds = editor.getBounds();
					}
				}
			}
		}
		return editor;
	}

	/**
	 * Part of the <code>AnnotationChangeListener</code> interface.
	 */
	public void annotationChanged(String newText) {
			text = newText;
	}

	public void annotationBoundsChanged(Rectangle newBounds) {
		bounds = newBounds;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
}

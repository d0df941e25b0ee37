/*
 * Mutable holder for a named colour scheme with a numeric id: colours for the task text area, text
 * and border, the canvas, the inner and outer milestone colours, and the annotation colour.
 */
package com.velranex.projectmgmt.gui.tools;

import java.awt.Color;

public class Theme {

	private String name;
	private Color canvas;
	private Color text;
	private Color border;
	private Color textarea;
	private Color msInner;
	private Color msOuter;
	/**
	 * Themes.getCurrentIndex does not compare this colour when it matches a theme against the
	 * configuration.
	 */
	private Color annotation;
	/**
	 * The key that Themes.getCurrentIndex returns; it is not checked for uniqueness here.
	 */
	private int id;

	/**
	 * The argument order differs from the field order (textarea, text, border, then canvas), and
	 * Themes passes its colours in this order, so swapping the parameters would silently mix up
	 * the colours.
	 */
	public Theme(String name, int id, Color textarea, Color text, Color border, Color canvas, Color msInner, Color msOuter, Color annot) {
		this.name = name;
		this.id = id;
		this.canvas = canvas;
		this.text = text;
		this.border = border;
		this.textarea = textarea;
		this.msInner = msInner;
		this.msOuter = msOuter;
		this.annotation = annot;
	}

	public Color getBorder() {
		return border;
	}

	public void setBorder(Color border) {
		this.border = border;
	}

	public Color getCanvas() {
		return canvas;
	}

	public void setCanvas(Color canvas) {
		this.canvas = canvas;
	}

	public Color getMsInner() {
		return msInner;
	}

	public void setMsInner(Color msInner) {
		this.msInner = msInner;
	}

	public Color getMsOuter() {
		return msOuter;
	}

	public void setMsOuter(Color msOuter) {
		this.msOuter = msOuter;
	}

	public Color getText() {
		return text;
	}

	public void setText(Color text) {
		this.text = text;
	}

	public Color getTextarea() {
		return textarea;
	}

	public void setTextarea(Color textarea) {
		this.textarea = textarea;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

       public Color getAnnotation() {
           return annotation;
       }

       public void setAnnotation(Color annotation) {
           this.annotation = annotation;
       }

}

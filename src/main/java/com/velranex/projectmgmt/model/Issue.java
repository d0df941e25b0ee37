package com.velranex.projectmgmt.model;

import java.awt.Color;
import java.io.Serializable;

/**
 * An issue kept on the Central server.
 */
public class Issue implements Serializable {

	private int id;
	private int visibleIdentifier;
	private String title;
	private String description;
	/**
	 * Kept as text and parsed only when getHealthColor is called, so an invalid value is accepted
	 * here and only fails on reading.
	 */
	private String healthColorString;

	public Issue() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVisibleIdentifier() {
		return visibleIdentifier;
	}

	public void setVisibleIdentifier(int visibleIdentifier) {
		this.visibleIdentifier = visibleIdentifier;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHealthColorString() {
		return healthColorString;
	}

	/**
	 * @param healthColorString the health colour as "#rrggbb"
	 */
	public void setHealthColorString(String healthColorString) {
		this.healthColorString = healthColorString;
	}

	/**
	 * @return the health colour; throws NumberFormatException (or
	 * NullPointerException) if no valid "#rrggbb" colour was given
	 */
	public Color getHealthColor() {
		// Parsed on every call with no cached colour, so a later setHealthColorString takes effect
		// at once.
		return Color.decode(healthColorString);
	}
}

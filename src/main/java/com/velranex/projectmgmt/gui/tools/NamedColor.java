package com.velranex.projectmgmt.gui.tools;

import java.awt.Color;

/**
 *  A color with its display name; registers the name with its owner.
 *
 */
public class NamedColor
{
	/* define a Name and a Color */
	private String name;
	private ColorOptions owner;

	private Color color;


	/**
	 * This appends the name to owner.items, so owner.items must already be set.
	 */
	public NamedColor(ColorOptions owner, String n, Color c)
	{
		this.owner = owner;
		name = n;
		color = c;
		owner.items.add(n);

	}


	public Color getColor()
	{
		return color;
	}


	public String getName()
	{
		return name;
	}


}

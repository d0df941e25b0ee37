/*
 * Its only constructor accepts an origin point and stores nothing.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import java.awt.Point;

public class PertNote 
{
	public PertNote(Point origin)
	{
	}

}

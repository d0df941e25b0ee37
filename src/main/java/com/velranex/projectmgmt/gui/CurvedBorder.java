package com.velranex.projectmgmt.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

/**
 * Creates a curved line border around a JComponent.
 */
public class CurvedBorder
	extends AbstractBorder {

	
	/*
	 * Internal Variables
	 */
	private Color wallColor = Color.gray;
	/**
	 * sinkLevel sets the inset on every side and the stroke width. The corner arc is five times
	 * it: 2 gives a 10 px arc.
	 */
	private int sinkLevel = 2;

	/**
	 * Field initializers run in declaration order, so sinkLevel is already set when this stroke is
	 * built. The stroke is created once and shared by every paint.
	 */
	Stroke str = new BasicStroke(sinkLevel);


	/**
	 * Constructor function. Uses the default wall color.
	 */
	public CurvedBorder() {
		
	}
	
	
	
	/**
	 * Constructs a curved border with the specified wall color.
	 * 
	 * @param wall The color used for the border.
	 */
	public CurvedBorder(Color wall) {
		this.wallColor = wall;
	}
	
	
	
	/**
	 * Paints the border for the specified component with the specified position and size. 
	 * <code>Param:</code> <code>c</code> - the component for which this border is being painted
	 * <code>Param:</code> <code>g</code> - the paint graphics
	 * <code>Param:</code> <code>x</code> - the x position of the painted border
	 * <code>Param:</code> <code>y</code> - the y position of the painted border
	 * <code>Param:</code> <code>width</code> - the width of the painted border
	 * <code>Param:</code> <code>height</code> - the height of the painted border
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(getWallColor());
		Graphics2D g2 = (Graphics2D) g;
		
		// The antialiasing hint and the stroke are saved here and restored below. The Graphics
		// object goes on to paint the rest of the component.
		Object renderingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(str);
		// Uses width - 1 and height - 1 so the right and bottom edges stay inside the bounds. For
		// a 100 px wide component, the outline runs from x to x + 99.
		g2.drawRoundRect(x, y, width - 1, height - 1, sinkLevel * 5, sinkLevel * 5);
	
		g2.setStroke(oldStroke);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
	}
	
	
	
	/**
	 * Returns new insets of this border, equal to the sink level on every side.
	 * 
	 * @param c The component for which this border insets value applies.
	 * @return The insets of this border.
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(sinkLevel, sinkLevel, sinkLevel, sinkLevel);
	}
	
	
	
	/**
	 * Reinitializes the <code>insets</code> parameter with this border's current insets. 
	 * Unlike <code>Insets.getInsets()</code> which should always allocate a new insets 
	 * object, this method allows the caller to pass in a preconfigured insets object. 
	 * This method is intended for performance sensitive operations and is used by the 
	 * private methods in the <code>Component</code> painting pipeline.
	 * 
	 * @param c The component for which this border insets value applies.
	 * @param insets The object to be reinitialized.
	 * @return The reinitialized <code>insets</code> parameter.
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Reuses the caller's Insets instead of allocating one. The values always match
		// getBorderInsets(Component).
		insets.left = insets.top = insets.right = insets.bottom = sinkLevel;
		return insets;
	}
	
	
	
	/**
	 * Returns whether or not the border is opaque. If so, the border will be responsible 
	 * for painting all the pixels in its area. This border reports itself as opaque.
	 * 
	 * @return Whether or not the border is opaque.
	 */
	@Override
	public boolean isBorderOpaque() {
		return true;
	}
	
	
	
	/**
	 * Returns the sink level.
	 * 
	 * @return The sink level.
	 */
	public int getSinkLevel() {
		return sinkLevel;
	}

	
	
	/**
	 * Returns the wall color.
	 * 
	 * @return The wall color.
	 */
	public Color getWallColor() {
		return wallColor;
	}
	
	
}

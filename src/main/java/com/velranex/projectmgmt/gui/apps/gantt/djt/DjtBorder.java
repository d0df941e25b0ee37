/*
 * Draws a one-pixel 3D rectangle, raised or sunken, around a component in that component's
 * background color, and reports fixed margins as its insets: 3 on each side unless the constructor
 * or setBorderInsets sets others.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class DjtBorder implements Border {
	private boolean raised = true;
	private Insets insets = new Insets(3, 3, 3, 3);

	public DjtBorder(boolean raised) {
		this.raised = raised;
	}

	public DjtBorder(boolean raised, int insetsMargin) {
		this.raised = raised;
		insets = new Insets(insetsMargin, insetsMargin, insetsMargin,
				insetsMargin);
	}

	public DjtBorder() {
		this(true);
	}

	public boolean isRaised() {
		return raised;
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public Insets getBorderInsets(Component c) {
		return insets;
	}

	public void setBorderInsets(Insets insets) {
		this.insets = insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		g.setColor(c.getBackground());
		// draw3DRect covers width+1 by height+1 pixels, so subtracting 1 keeps it inside: a 20x20
		// area is drawn from x to x+19.
		g.draw3DRect(x, y, width - 1, height - 1, raised);
	}
}

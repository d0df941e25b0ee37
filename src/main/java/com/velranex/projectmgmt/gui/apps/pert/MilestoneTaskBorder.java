package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.tools.PertTaskBorderSize;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * The Milestone Task Border generates the border for a Pert View milestone task box.
 * This is a simple bi-color rounded line border.
 * 
 */
public class MilestoneTaskBorder extends AbstractBorder {

	private Color outerColor = Color.yellow;
	private Color innerColor = Color.blue;
	private int sinkLevel = 12;
	private int width;

	public MilestoneTaskBorder(Color inner, Color outer) {
		this(inner, outer, PertTaskBorderSize.getSelectedPertCanvasWidth());
	}

	public MilestoneTaskBorder(Color inner, Color outer, int width) {
		this.innerColor = inner;
		this.outerColor = outer;
		this.width = width;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		g.setColor(outerColor);

		int i = 0;
		int modSink;
		for (i = 0; i < width / 2; i++) {
			modSink = sinkLevel - (i * 2);
			g.drawRoundRect(i, i, w - (1 + (i * 2)), h - (1 + (i * 2)), modSink, modSink);
		}

		g.setColor(innerColor);

		for (; i < width; i++) {
			modSink = sinkLevel - (i * 2);
			g.drawRoundRect(i, i, w - (1 + (i * 2)), h - (1 + (i * 2)), modSink, modSink);
		}
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(width, width, width, width);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		int width = this.width;
		insets.top = width;
		insets.bottom = width;
		insets.right = width;
		insets.left = width;
		return insets;
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public Color getOuterColor() {
		return outerColor;
	}
	
	public Color getInnerColor() {
		return innerColor;
	}
}

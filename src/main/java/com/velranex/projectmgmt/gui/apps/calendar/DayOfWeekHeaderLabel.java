/*
 * Plain JLabel version of the day-of-week header: it fills its bounds with a mid-to-darker grey
 * gradient on screen, or flat light grey otherwise, then runs the normal label painting on top.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DayOfWeekHeaderLabel extends JLabel {
	private static final Font headerFont = new Font("Dialog", Font.BOLD, 12);
	private final Color headerBgColorFlat = new Color(233, 233, 233);
	private final Color headerBgColor1 = new Color(205, 205, 205);
	private final Color headerBgColor2 = new Color(190, 190, 190);
	private final Border headerBorder = new EmptyBorder(2, 6, 2, 6);
	
	
	public DayOfWeekHeaderLabel() {
		super();
		init();
	}
	
	public DayOfWeekHeaderLabel(String s) {
		super(s);
		init();
	}
	
	private void init() {
		setFont(headerFont);
		// Non-opaque so the label UI skips its own background fill.
		setOpaque(false);
		setBorder(headerBorder);
	}
	
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		
		if(ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN) {
			GradientPaint paint = new GradientPaint(0, 0, headerBgColor1, 0, getHeight(), headerBgColor2);
			
			g2.setPaint(paint);
		} else {
			// Printing and other non-screen output get a flat fill, so no gradient is drawn there.
			g2.setPaint(headerBgColorFlat);
		}
		
		g2.fillRect(0, 0, getWidth(), getHeight());
		
		super.paintComponent(g);
	}

}

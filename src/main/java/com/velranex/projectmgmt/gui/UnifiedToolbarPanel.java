/*
 * Fills its whole area with a top-to-bottom grey gradient framed by a light top line and a dark
 * bottom line, using the darker pair of colours while the containing window is active. The panel
 * is not opaque, so the inherited painting fills no background over the gradient before the child
 * components are drawn.
 */
package com.velranex.projectmgmt.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A panel painted like the Mac OS X "unified" tool bar: a vertical grey
 * gradient, lighter while its window is active.
 */
public class UnifiedToolbarPanel extends JPanel {

    private static final Color ACTIVE_TOP = new Color(0xbcbcbc);
    private static final Color ACTIVE_BOTTOM = new Color(0x9a9a9a);
    private static final Color INACTIVE_TOP = new Color(0xe4e4e4);
    private static final Color INACTIVE_BOTTOM = new Color(0xd1d1d1);
    private static final Color TOP_LINE = new Color(0xd8d8d8);
    private static final Color BOTTOM_LINE = new Color(0x555555);

    public UnifiedToolbarPanel() {
        setOpaque(false);
    }

    protected void paintComponent(Graphics g) {
        Window window = SwingUtilities.getWindowAncestor(this);
        // A panel not yet inside a window is painted as active.
        boolean active = window == null || window.isActive();
        int h = getHeight();
        int w = getWidth();

        // Paints through a copy so the paint and colour changes do not carry over into the
        // Graphics passed on to super.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(new GradientPaint(0, 0, active ? ACTIVE_TOP : INACTIVE_TOP,
                0, h, active ? ACTIVE_BOTTOM : INACTIVE_BOTTOM));
        g2.fillRect(0, 0, w, h);
        g2.setColor(TOP_LINE);
        g2.drawLine(0, 0, w, 0);
        g2.setColor(BOTTOM_LINE);
        // h - 1 is the last pixel row; a line at h would fall outside the panel.
        g2.drawLine(0, h - 1, w, h - 1);
        g2.dispose();

        super.paintComponent(g);
    }
}

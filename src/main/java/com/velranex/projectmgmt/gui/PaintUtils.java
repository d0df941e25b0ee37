/*
 * Static painting helpers for a Mac-style look. makeGlassShape paints a shape as glossy glass when
 * the current thread's output mode is SCREEN: a vertical gradient from shade at the top to
 * highlight at the bottom, then a white fade over the upper half. In any other mode it fills the
 * shape flat with highlight. The treat methods apply the Mac background color only when
 * Gui.isMacLnF is set.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class PaintUtils {
    /**
     * White at alpha 189 of 255, fading to fully transparent white for the gloss overlay.
     */
    private static final Color HILITE_COLOR = new Color(255,255,255,189);
    private static final Color HILITE_TRANS_COLOR = new Color(255,255,255,0);
    public static final Color MAC_SIDEBAR_COLOR = new Color(223, 227, 233);
    public static final Color MAC_BG_COLOR = new Color (206, 206, 206);
    
    public static void makeGlassShape (Color highlight, Color shade, Shape s, Graphics2D g2) {
        // Starts the gradient at the top of the shape's bounds; the other overload lets a caller
        // pass a different start y, for example to keep several shapes on one gradient.
        int y = s.getBounds().y;
        makeGlassShape(highlight, shade, s, y, g2);
    }
    
    public static void makeGlassShape (Color highlight, Color shade, Shape s, int y, Graphics2D g2) {
        if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN) {
            int height = s.getBounds().height;
            // Example: y=10 and height=20 put shade at 10 and highlight at 30, and the gloss fades
            // out by 20. A non-cyclic GradientPaint holds the end colors beyond those points.
            g2.setPaint (makeGradient(shade, highlight, y, height));
            // The antialiasing hint is left switched on in g2 after this method returns.
            g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.fill(s);
            Paint hilitePaint = new GradientPaint (0, y, HILITE_COLOR, 0, y+height/2, HILITE_TRANS_COLOR);
            g2.setPaint(hilitePaint);
            g2.fill(s);
        } else {
            g2.setPaint(highlight);
            g2.fill(s);
        }
    }
    
    public static Paint makeGradient (Color c1, Color c2, int y, int height) {
        return new GradientPaint (0, y, c1, 0, y+height, c2);
    }
    
    /**
     * The JComponent overload also makes the component opaque so that its background is actually
     * painted. Overloads are chosen by static type, so a JComponent passed as a Component only
     * gets the color.
     */
    public static void treatComponentForMac(JComponent c) {
        if (Gui.isMacLnF) {
            c.setOpaque(true);
            c.setBackground(MAC_BG_COLOR);
        }
    }

    public static void treatComponentForMac(Component c) {
        if (Gui.isMacLnF) {
            c.setBackground(MAC_BG_COLOR);
        }
    }
    
    /**
     * Under the Mac look and feel it removes the border, applies the Mac background and turns on
     * continuous layout, so the panes redraw while the divider is dragged.
     */
    public static void treatSplitPanel (JSplitPane splitter) {
        if (Gui.isMacLnF) {
            splitter.setBorder(null);
            treatComponentForMac(splitter);
            splitter.setContinuousLayout(true);
        }
    }
    
}

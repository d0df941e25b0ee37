/*
 * Paints a label's text twice, first in a translucent white one pixel lower and then in the text
 * colour on top, giving the engraved look of tool bar titles. The constructors set the small font
 * and dark text colour. Once there is text, paintComponent does all the painting itself, using the
 * same compound-label layout Swing labels use so that icon, alignment and clipping behave as in a
 * plain JLabel.
 */
package com.velranex.projectmgmt.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A label whose text is drawn "emphasized" as on Mac OS X tool bars:
 * a light shadow one pixel below the text, then the text itself.
 */
public class EmphasizedLabel extends JLabel {

    /** Colour of the text when the label is enabled. */
    public static final Color OS_X_EMPHASIZED_FOCUSED_FONT_COLOR = new Color(0x262626);
    /** Colour of the shadow drawn one pixel below the text. */
    public static final Color OS_X_EMPHASIZED__FONT_COLOR = new Color(255, 255, 255, 110);
    public static final Font PREFERRED_FONT = new Font("Lucida Grande", Font.PLAIN, 11);

    /**
     * Used in place of the foreground while the label is disabled; the shadow is drawn either way.
     */
    private static final Color DISABLED_FONT_COLOR = new Color(0x808080);

    public EmphasizedLabel() {
        this("");
    }

    public EmphasizedLabel(String text) {
        super(text);
        setFont(PREFERRED_FONT);
        setForeground(OS_X_EMPHASIZED_FOCUSED_FONT_COLOR);
    }

    protected void paintComponent(Graphics g) {
        String text = getText();
        // Null or empty text leaves all painting to JLabel, so an icon-only label still appears.
        if (text == null || text.length() == 0) {
            super.paintComponent(g);
            return;
        }
        // Because the label's own UI painting is skipped below, the background of an opaque label
        // has to be filled here.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        FontMetrics fm = g.getFontMetrics(getFont());
        Insets insets = getInsets();
        Rectangle viewR = new Rectangle(insets.left, insets.top,
                getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        Icon icon = isEnabled() ? getIcon() : getDisabledIcon();
        // Computes the icon and text rectangles inside the insets and returns the text, cut short
        // with an ellipsis if it does not fit; drawing that returned string keeps long text inside
        // the view.
        String clipped = SwingUtilities.layoutCompoundLabel(this, fm, text, icon,
                getVerticalAlignment(), getHorizontalAlignment(),
                getVerticalTextPosition(), getHorizontalTextPosition(),
                viewR, iconR, textR, getIconTextGap());

        if (icon != null) {
            icon.paintIcon(this, g, iconR.x, iconR.y);
        }

        // The text rectangle's top plus the ascent gives the baseline drawString needs.
        int baseline = textR.y + fm.getAscent();
        g.setFont(getFont());
        g.setColor(OS_X_EMPHASIZED__FONT_COLOR);
        // Shadow first, one pixel down, so the text drawn next covers all but its lower edge.
        g.drawString(clipped, textR.x, baseline + 1);
        g.setColor(isEnabled() ? getForeground() : DISABLED_FONT_COLOR);
        g.drawString(clipped, textR.x, baseline);
    }
}

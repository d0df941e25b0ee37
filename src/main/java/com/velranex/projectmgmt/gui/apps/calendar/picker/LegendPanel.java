/*
 * A fixed legend pairing colour swatches with text for regular, non-working and edited working
 * days. It uses the colours from CalendarConstants. The six labels go into a 3-by-2 SpringLayout
 * grid.
 */
package com.velranex.projectmgmt.gui.apps.calendar.picker;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.SpringUtilities;

import java.awt.Color;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class LegendPanel extends BgColoredMacPanel {
    private final Color LABEL_BORDER_COLOR = Color.BLACK;

    public LegendPanel() {
        Calendar.getInstance();

        setBorder(BorderFactory.createTitledBorder(GuiConstants.LINE_BORDER, CalendarConstants.LEGEND_PANEL_TITLE));

        // Labels are added in swatch-then-text pairs. The row-major grid puts swatches in column 0
        // and texts in column 1, one row per day kind.
        JPanel p = new JPanel();
        JLabel label = new JLabel("     ");
        label.setBorder(makeLegendLabelBorder());
        // Without opaque a JLabel paints no background, and the swatch would not show its colour.
        label.setOpaque(true);
        p.add(label);
        label.setBackground(CalendarConstants.REGULAR_WORK_DAY_COLOR);

        label = new JLabel("Regular working day");
        p.add(label);

        label = new JLabel("     ");
        label.setOpaque(true);
        label.setBorder(makeLegendLabelBorder());
        p.add(label);
        label.setBackground(CalendarConstants.HOLIDAY_COLOR);

        label = new JLabel("Non-working day"); //$NON-NLS-1$
        p.add(label);
        label = new JLabel("     "); //$NON-NLS-1$
        label.setOpaque(true);
        label.setBorder(makeLegendLabelBorder());
        p.add(label);
        label.setBackground(CalendarConstants.MODIFIED_WORK_DAY_COLOR);

        label = new JLabel("Edited working day");
        p.add(label);

        add(p);

        // makeCompactGrid needs a SpringLayout parent and rows times cols, here 6, components. The
        // layout must therefore be set before it.
        p.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(p, 3, 2, // rows, cols
                3, 10, // initialX, initialY
                3, 20);// xPad, yPad
    }

    private LineBorder makeLegendLabelBorder() {
        // A new 1-pixel rounded border for each swatch.
        return new LineBorder(LABEL_BORDER_COLOR, 1, true);
    }

    public void update() {

    }
}

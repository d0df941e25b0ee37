package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.SpringUtilities;

import java.awt.Color;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;

/**
 * Class for creating the Panel on the lower-left side of Calendar Editor
 * dialog. This panel explains the meaning of the colors used for the
 * various dates on the calendar.
 */
public class LegendPanel extends JPanel {

    private final Color LABEL_BORDER_COLOR = Color.BLACK;

    public LegendPanel() {

        Calendar.getInstance();

        setBorder(BorderFactory.createTitledBorder(GuiConstants.LINE_BORDER,
                                                   CalendarConstants.
                                                   LEGEND_PANEL_TITLE));
        JPanel p = new JPanel();
        // label-1
        JLabel label = new JLabel("     ");
        label.setBorder(makeLegendLabelBorder());
        // JLabel is not opaque by default, so without this the background colour would not paint.
        label.setOpaque(true);
        // Children are added in row-major order, swatch then description, so each row of the
        // 2-column grid pairs a colour with its meaning.
        p.add(label);
        label.setBackground(CalendarConstants.REGULAR_WORK_DAY_COLOR);
        // label-1.Text
        label = new JLabel("Regular working day");
        p.add(label);
        // label-2
        label = new JLabel("     ");
        label.setOpaque(true);
        label.setBorder(makeLegendLabelBorder());
        p.add(label);
        label.setBackground(CalendarConstants.HOLIDAY_COLOR);
        // label-2Text
        label = new JLabel("Non-working day");
        p.add(label);
        // label-3
        label = new JLabel("     ");
        label.setOpaque(true);
        label.setBorder(makeLegendLabelBorder());
        p.add(label);
        label.setBackground(CalendarConstants.MODIFIED_WORK_DAY_COLOR);
        // label-3Text
        label = new JLabel("Edited working day");
        p.add(label);
        // add to the legend panel
        add(p);

        p.setLayout(new SpringLayout());
        // 3 rows × 2 columns must match the six labels added above; adding a legend entry means
        // changing these counts. The last arguments are initial offsets (3, 10) and padding (3,
        // 20).
        SpringUtilities.makeCompactGrid(p, 3, 2, 3, 10, 3, 20);

    }

    /**
     * Creates the border for all the labels needed for this Panel
     */
    private LineBorder makeLegendLabelBorder() {
        // A new border per label, 1 px wide with rounded corners.
        return new LineBorder(LABEL_BORDER_COLOR, 1, true);
    }

    public void update() {
    }

}

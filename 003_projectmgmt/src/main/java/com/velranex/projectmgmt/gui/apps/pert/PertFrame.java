/*
 * Swing component that marks a PERT node as either a task or a milestone through its border. Tasks
 * get a raised bevel border with an empty title, and milestones get a titled two-line border in
 * the user's configured milestone colours. frametype records the current kind, so setTitle can
 * rebuild the matching border with the new title. The convert methods always switch the border and
 * frametype together.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PertFrame extends JComponent {
    /**
     * The two values stored in frametype.
     */
    static final int TASK = 1;
    static final int MILESTONE = 2;

    private int frametype;
    private String title;

    /**
     * Sets neither border nor frametype, so frametype stays 0 until a convert method runs.
     */
    public PertFrame() {
        super();
    }

    public PertFrame(String title) {
        this.title = title;

        setBorder(createTaskBorder());
        frametype = TASK;
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Nests two 2 px line borders, one in each colour, giving a 4 px frame.
     */
    public Border getMilestoneBaseBorder(Color outercolor, Color innercolor) {
        Border insideBorder = BorderFactory.createLineBorder(outercolor, 2);
        Border outsideBorder = BorderFactory.createLineBorder(innercolor, 2);
        return BorderFactory.createCompoundBorder(outsideBorder, insideBorder);

    }

    public void convertToMilestone() {
        super.setBorder(createMilestoneBorder());
        frametype = MILESTONE;
    }

    public void convertToTask() {
        super.setBorder(createTaskBorder());
        frametype = TASK;
    }

    /**
     * The milestone title is drawn centred on the top edge.
     */
    public Border getMilestoneBorder(Color outercolor, Color innercolor) {
        Border title = BorderFactory.createTitledBorder(getMilestoneBaseBorder(outercolor, innercolor), this.title,
                TitledBorder.CENTER, TitledBorder.TOP);
        return title;
    }

    private Border createMilestoneBorder() {
        return getMilestoneBorder(Gui.getUserConfig().getMilestoneInnerColor(),
                Gui.getUserConfig().getMilestoneOuterColor());
    }

    private Border createTaskBorder() {
        return BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), null);
    }

    public void setTitle(String name) {
        title = name;
        // Any value other than TASK, including the 0 left by the no-argument constructor, rebuilds
        // the milestone border.
        if (frametype == TASK) {
            super.setBorder(createTaskBorder());
        } else {
            super.setBorder(createMilestoneBorder());
        }
    }
}

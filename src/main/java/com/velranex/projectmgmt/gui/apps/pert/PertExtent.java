/*
 * Scans the project's non-root tasks once, at construction, to find the boxes that reach furthest
 * right and furthest down. It then reports the layout extent as those far edges, either bare or
 * with a 200 px or 20 px margin.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Iterator;

public class PertExtent {
    /**
     * Both start as empty rectangles at the origin, so a project with no visible tasks yields 0x0
     * and a 200x200 canvas.
     */
    private Rectangle bottomBox = new Rectangle();
    private Rectangle rightBox = new Rectangle();

    public PertExtent() {
        Iterator iter = Gui.getProject().getTaskManager().iterator();
        while (iter.hasNext()) {
            Task t = (Task) iter.next();
            if (t.isHiddenRoot()) {
				continue;
			}
            Rectangle r = t.getPertTask().getBounds();

            // The comparison is strict, so when two boxes tie the earlier one is kept.
            if ((r.x + r.width) > getRight()) {
				// Keeps a reference to the task's own rectangle rather than a copy.
				rightBox = r;
			}
            if ((r.y + r.height) > getBottom()) {
				bottomBox = r;
			}
        }
    }

    public int getRight() {
        return rightBox.width + rightBox.x;
    }

    public int getBottom() {
        return bottomBox.height + bottomBox.y;
    }

    public Dimension getSize() {
        return new Dimension(getRight(), getBottom());
    }

    /**
     * A box at x=100 with width 80 gives a right edge of 180 and a canvas width of 380.
     */
    public Dimension getCanvasSize() {
        Dimension size = getSize();
        size.width += 200;
        size.height += 200;
        return size;
    }

    /**
     * Return size with 20 px padding.
     */
    public Dimension getPaddedSize() {
        Dimension size = getSize();
        size.width += 20;
        size.height += 20;
        return size;
    }
}

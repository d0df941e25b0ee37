package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Rectangle;

/**
 * The rectangle representing a DjtDiagramEntry object's bounds.<br />
 *
 */
public class DjtDiagramEntryBounds extends Rectangle {

    /**
     * Fixed at construction; the rectangle itself starts at 0,0,0,0 until bounds are set.
     */
    private DjtDiagramEntry entry;  // the DjtDiagramEntry encapsulated


    /**
     * Constructs a DjtDiagramEntryBounds.<br />
     *
     * @param entry the diagram entry
     */
    protected DjtDiagramEntryBounds(DjtDiagramEntry entry) {
        this.entry = entry;
    }


    /**
     * Returns the diagram entry.
     *
     * @return the diagram entry
     */
    public DjtDiagramEntry getEntry() {
        return entry;
    }
}

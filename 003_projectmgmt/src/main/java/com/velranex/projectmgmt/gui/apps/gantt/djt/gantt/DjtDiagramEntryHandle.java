package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Rectangle;

/**
 * The rectangle representing a DjtDiagramEntry object's handle.<br />
 *
 */
public class DjtDiagramEntryHandle extends DjtDiagramEntryBounds {

    private int location;  // handle location


    /**
     * Constructs a DjtDiagramEntryHandle.<br />
     *
     * @param entry the diagram entry
     * @param handleLocation the location of the handle this object represents
     */
    protected DjtDiagramEntryHandle(DjtDiagramEntry entry, int handleLocation) {
        super(entry);

        location = handleLocation;
        // Starts from the entry's full bounds; the switch then moves x and y so a 6x6 square is
        // centred on the chosen corner or edge midpoint, which is why every offset uses 3, half
        // the handle size.
        Rectangle bounds = entry.getBounds();
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

        // Calculates location of the handle
        // Handle size is 6x6 (centered on a corner or on the middle of an edge)
        switch (handleLocation) {

            case 2 :   // upper
                // For an entry at x=100 with width 40, the upper handle's x is 100+20-3=117, so it
                // spans 117..123 around the midpoint 120.
                x += ((width / 2) - 3);
                y -= 3;
                break;
            case 8 :   // lower
                x += ((width / 2) - 3);
                y += (height - 3);
                break;
            case 4 :   // left
                x -= 3;
                y += ((height / 2) - 3);
                break;
            case 16 :  // right
                x += (width - 3);
                y += ((height / 2) - 3);
                break;
            case 32 :  // upper left
                x -= 3;
                y -= 3;
                break;
            case 64 :  // upper right
                x += (width - 3);
                y -= 3;
                break;
            case 128 : // lower left
                x -= 3;
                y += (height - 3);
                break;
            case 256 : // lower right
                x += (width - 3);
                y += (height - 3);
                break;

            // Any other location keeps the entry's top-left corner and is still shrunk to 6x6.
            default :
                break;
        }
        // Width and height are reset only after the switch, because the offsets above read the
        // entry's size.
        width = height = 6;
    }


    /**
     * Returns the location of the handle.
     *
     * @return the location
     */
    public int getHandleLocation() {
        return location;
    }
}

package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Rectangle;

/**
 * a helper class for diagram entries, drawing
 * handles at the bounds.
 *
 * This is only to be used internally (for highlighting)
 */
public class DjtDiagramEntryHandle extends DjtDiagramEntryBounds {

   private int location;

   /**
    * Handles are SIZE_2 (12) pixels square and SIZE is half of that, so subtracting SIZE centers a
    * handle on a point.
    */
   private static final int SIZE = 6;
   private static final int SIZE_2 = SIZE*2;
   private static final int X_OFFSET = 8;


   /**
    * create a new DjtDiagramEntryHandle object.
    */
   protected DjtDiagramEntryHandle(DjtDiagramEntry entry, int location) {
      super(entry);

      this.location = location;
      Rectangle bounds = entry.getBounds();

      setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

      switch (location) {
         case 16: // east
            // East and west handles sit X_OFFSET further out. For an entry at x=100 with width 50,
            // east gives x = 100+50-6+8 = 152, two pixels right of the edge at 150.
            x += width - SIZE + X_OFFSET;
            y += height/2 - SIZE;
            break;
         case 2: // north
            x += width/2 - SIZE;
            y -= SIZE;
            break;
         case 8: // south
            x += width/2 - SIZE;
            y += height - SIZE;
            break;
         case 4: // west
            x -= SIZE + X_OFFSET;
            y += height/2 - SIZE;
            break;
         case 32: // northwest
            x -= SIZE;
            y -= SIZE;
            break;
         case 64: // northeast
            x += width - SIZE;
            y -= SIZE;
            break;
         case 128: // southwest
            x -= SIZE;
            y += height - SIZE;
            break;
         case 256: // southeast
            x += width - SIZE;
            y += height - SIZE;
            break;
         // Any other location leaves the handle at the entry's top-left corner.
         default:
            break;
      }
      // The size is set last because the cases above still read the entry's width and height.
      width = SIZE_2;
      height = SIZE_2;
   }


   /**
    * the location of this DjtDiagramEntryHandle object.<DL>
    * <DT>NORTH<DD>North
    * <DT>SOUTH<DD>South
    * <DT>WEST<DD>West
    * <DT>EAST<DD>East
    * <DT>NORTHWEST<DD>Northwest
    * <DT>NORTHEAST<DD>Northeast
    * <DT>SOUTHWEST<DD>Southwest
    * <DT>SOUTHEAST<DD>Southeast
    * </DL>
    */
   public int getHandleLocation() {
      return location;
   }

}

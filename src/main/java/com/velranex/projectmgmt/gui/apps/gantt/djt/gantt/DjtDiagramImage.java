package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.util.Calendar;

/**
 * a class to visualize java.awt.Image objects in the DjtDiagrams of
 * djt.application.
 */
public class DjtDiagramImage extends DjtDiagramEntry {

   /**
    * the image to be displayed.
    */
   private Image img;


   /**
    * the mode of this image: normal, a single picture (which may be
    * scaled to fit the duration), or as a pattern (like a texture)
    * it the image would be repeated.
    */
   /**
    * mode flag, normal paint.
    */
   public static final int NORMAL = 0;

   /**
    * mode flag, picture spans all days.
    */
   public static final int SCALING = 1;

   /**
    * mode flag, image is used in a repeated pattern.
    */
   public static final int PATTERN = 2;


   private int mode = NORMAL;


   /**
    * create a new DjtDisgramImage object.
    */
   public DjtDiagramImage(String name,
                          Image img,
                          long startUnit,
                          long endUnit,
                          int dragDirection) {
        super(name, startUnit, endUnit, dragDirection);
        this.img = img;
   }


   /**
    * create a new DjtDisgramImage object.
    */
   public DjtDiagramImage(String name,
                          Image img,
                          Calendar startTime,
                          Calendar endTime,
                          int dragDirection) {
      super(name, startTime, endTime, dragDirection);
      this.img = img;
   }


   /**
    * create a new DjtDisgramImage object.
    */
   public DjtDiagramImage(Image img,
                          long startUnit,
                          long endUnit,
                          int dragDirection) {
      this(null, img, startUnit, endUnit, dragDirection);
   }


   /**
    * create a new DjtDisgramImage object.
    */
   public DjtDiagramImage(Image img,
                          Calendar startTime,
                          Calendar endTime,
                          int dragDirection) {
      this(null, img, startTime, endTime, dragDirection);
   }


   /**
    * create a new DjtDisgramImage object.
    */
   public DjtDiagramImage(String name,
                          Image img,
                          long startUnit,
                          long endUnit) {
      // Drag direction 2 is the one the panel handles by moving the entry both along time and
      // between rows.
      this(name, img, startUnit, endUnit, 2);
   }


   /**
    * create a new DjtDisgramImage object.
    */
   public DjtDiagramImage(String name,
                          Image img,
                          Calendar startTime,
                          Calendar endTime) {
      this(name, img, startTime, endTime, 2);
   }


   /**
    * create a new DjtDisgramImage object.
    */
   public DjtDiagramImage(Image img,
                          long startUnit,
                          long endUnit) {
      this(img, startUnit, endUnit, 2);
   }


   /**
    * create a new DjtDisgramImage object.
    */
   public DjtDiagramImage(Image img,
                          Calendar startTime,
                          Calendar endTime) {
      this(null, img, startTime, endTime);
   }


   /**
    * change the image mode.
    * @param mode the new mode
    */
   public void setMode(int mode) {
      // Only NORMAL, SCALING and PATTERN are accepted. Any other value throws and leaves the
      // current mode unchanged.
      switch (mode) {
         case NORMAL:
         case SCALING:
         case PATTERN:
            this.mode = mode;
            break;
         default:
            throw new IllegalArgumentException("DjtDiagramImage:setMode():unknown mode!");
      }
   }


   /**
    * overridden method of DjtDiagramEntry.
    *
    * all painting is done in this method.
    * (see super-class for parameter description)
    */
   @Override
   protected void paintContent(Graphics g, int x, int y, int w, int h) {
      if ( img != null ) {

         int my = y + h/2; // middle y
         int mx = x + w/2; // middle x
         int myX, myY;
         DjtDiagramPanel dp = diagram.getDiagramPanel();
         // getWidth and getHeight return -1 while the image is still loading.
         int iWidth = img.getWidth(dp);
         int iHeight = img.getHeight(dp);

         switch ( mode ) {
            case NORMAL:
               // NORMAL ignores the passed x and w and spans the entry's time units instead, so
               // the image is centred on the whole entry.
               x = timeLine.getTimeUnitStart(startUnit);
               int x2 = timeLine.getTimeUnitEnd(endUnit);
               w = x2 - x;

               my = y + h/2;
               mx = x + w/2;
               g.drawImage(img, mx - iWidth/2, my - iHeight/2, dp);

               // set the insets around the centered image
               insets.top = (h - iHeight) / 2;
               insets.bottom = insets.top;
               // The insets follow the centred image. Example: w = 100 with an image 60 wide gives
               // left = right = 20. An image larger than the area gives negative insets.
               insets.left = (w - iWidth) / 2;
               insets.right = insets.left;
               break;
            case SCALING:
               // SCALING stretches the image to the whole content rectangle without keeping its
               // aspect ratio.
               g.drawImage(img, x, y, w, h, dp);
               break;
            case PATTERN:
               myX = x;
               myY = y;
               // With an unknown size the step would be zero or negative, and the tiling loops
               // would never end. The panel is passed as image observer, so AWT repaints it once
               // the image has loaded.
               if ( iWidth <= 0 || iHeight <= 0 ) {
                  break; // image not loaded yet, observer repaints later
               }
               // The clip is narrowed so tiles crossing the right or bottom edge are cut off. It
               // is restored so that later painting is not limited to this entry.
               Shape clip = g.getClip();
               g.clipRect(x, y, w, h);
               for ( ;
                     myY < y + h;
                     myY += iHeight ) {
                  for ( myX = x;
                        myX < x + w;
                        myX += iWidth ) {
                     g.drawImage(img, myX, myY, dp);
                  }
               }
               g.setClip(clip);
               break;
         }
      }
      else { // no image
         // A null image draws nothing, and this message is printed on every paint.
         System.err.println("DjtDiagramImage:no image specified!?!");
      }
   }

}

/*
 * Computes top-left points that center a window of a given size over the console frame or over the
 * screen.
 */
package com.velranex.projectmgmt.gui.util;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

public class WindowPositions {

  public static Point locationOnFrame(int width, int height)
  {
    Point loc = new Point();
    Point frameLoc = Gui.getConsoleFrame().getLocation();
    Dimension frameSize = Gui.getConsoleFrame().getSize();

    // E.g. a frame at (100,50) sized 800x600 and a 400x300 window give (300,200).
    loc.x =  frameLoc.x + (frameSize.width  - width)/2;
    loc.y =  frameLoc.y + (frameSize.height - height)/2;

    return loc;
  }
  
  public static Point locationOnScreen(int width, int height)
  {
    Point loc = new Point();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    loc.x =  (screenSize.width  - width)/2;
    loc.y =  (screenSize.height - height)/2;
    
    return loc;
  }

}

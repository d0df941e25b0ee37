package com.velranex.projectmgmt.gui.util;

import java.awt.Point;

/**
 * The console's names for the window placements of WindowPositions.
 */
public class WindowPosition extends WindowPositions {

  /** Location that centres a window of the given size on the main frame. */
  public static Point CenterInApp(int width, int height)
  {
    // The placement rules live in WindowPositions; this only keeps the console's method name.
    return locationOnFrame(width, height);
  }

  /** Location that centres a window of the given size on the screen. */
  public static Point CenterInScreen(int width, int height)
  {
    return locationOnScreen(width, height);
  }
}

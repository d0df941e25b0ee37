package com.velranex.projectmgmt.gui.util;

/**
 * The console's name for SpringGridUtil; makeCompactGrid(Container, rows, cols,
 * initialX, initialY, xPad, yPad) is inherited from it.
 */
public class SpringUtilities extends SpringGridUtil {
}

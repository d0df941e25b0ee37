package com.velranex.projectmgmt.gui.util;

/**
 * The console's name for StackLayout: components stacked in one column,
 * optionally stretched to the container's width.
 */
public class RowLayout extends StackLayout {

  public RowLayout(int gap, boolean fill) {
    super(gap, fill);
  }

  /**
   * Same as a gap of 0 between components.
   */
  public RowLayout(boolean fill) {
    super(0, fill);
  }
}

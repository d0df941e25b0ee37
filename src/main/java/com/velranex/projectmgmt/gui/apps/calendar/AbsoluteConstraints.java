package com.velranex.projectmgmt.gui.apps.calendar;

import java.io.Serializable;

/**
 * Where AbsoluteLayout places a component: its position, and its size,
 * where -1 stands for the component's own (preferred or minimum) size.
 */
public class AbsoluteConstraints implements Serializable {

  /**
   * x and y can be changed after construction; width and height cannot.
   */
  public int x;
  public int y;
  private int width;
  private int height;

  public AbsoluteConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}

/*
 * A layout manager that places each component at a fixed x and y taken from an AbsoluteConstraints
 * object stored per component in a Hashtable. A width or height of -1 in the constraints falls
 * back to the component's own preferred size, or its minimum size when minimum sizing is computed.
 * The preferred and minimum container sizes are the furthest right and bottom edges over all
 * components.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class AbsoluteLayout implements LayoutManager2, Serializable {
  static final long serialVersionUID = -1919857869177070440L;

  /**
   * Maps each component to its AbsoluteConstraints; entries are added only by
   * addLayoutComponent(Component, Object) and removed by removeLayoutComponent.
   */
  protected Hashtable constraints = new Hashtable();

  public AbsoluteLayout() {
  }

  /**
   * A name string carries no position, so this form of adding is rejected.
   */
  public void addLayoutComponent(String name, Component comp) {
    throw new IllegalArgumentException();
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  public Dimension preferredLayoutSize(Container target) {
    int width = 0;
    int height = 0;

    for (Enumeration v = constraints.keys(); v.hasMoreElements();)
    {
      Component comp = (Component) v.nextElement();
      AbsoluteConstraints acons = (AbsoluteConstraints) constraints.get(comp);
      Dimension prefsize = comp.getPreferredSize();
      int prefwDefault = acons.getWidth();

      if (prefwDefault == -1)
        prefwDefault = prefsize.width;

      int prefhDefault = acons.getHeight();

      if (prefhDefault == -1)
        prefhDefault = prefsize.height;

      // For example, a component at x 10 with width -1 and a preferred width of 80 ends at 90, and
      // another at x 50 with width 100 ends at 150, so the resulting width is 150.
      if (acons.x + prefwDefault > width)
        width = acons.x + prefwDefault;

      if (acons.y + prefhDefault > height)
        height = acons.y + prefhDefault;
    }

    return new Dimension(width, height);
  }

  public Dimension minimumLayoutSize(Container target) {
    int width = 0;
    int height = 0;

    for (Enumeration v = constraints.keys(); v.hasMoreElements();)
    {
      Component comp = (Component) v.nextElement();
      AbsoluteConstraints acons = (AbsoluteConstraints) constraints.get(comp);
      Dimension minsize = comp.getMinimumSize();
      int minwDefault = acons.getWidth();

      if (minwDefault == -1)
        minwDefault = minsize.width;

      int minhDefault = acons.getHeight();

      if (minhDefault == -1)
        minhDefault = minsize.height;

      if (acons.x + minwDefault > width)
        width = acons.x + minwDefault;

      if (acons.y + minhDefault > height)
        height = acons.y + minhDefault;
    }

    return new Dimension(width, height);
  }

  public void layoutContainer(Container target) {
    // Each component is placed independently, so the Hashtable's unspecified iteration order does
    // not matter.
    for (Enumeration v = constraints.keys(); v.hasMoreElements();)
    {
      Component comp = (Component) v.nextElement();
      AbsoluteConstraints acons = (AbsoluteConstraints) constraints.get(comp);
      Dimension prefsize = comp.getPreferredSize();
      int rwidth = acons.getWidth();

      if (rwidth == -1)
        rwidth = prefsize.width;

      int rheight = acons.getHeight();

      if (rheight == -1)
        rheight = prefsize.height;

      comp.setBounds(acons.x, acons.y, rwidth, rheight);
    }
  }

  public void addLayoutComponent(Component comp, Object oc) {
    // A null constraint also fails this check and is rejected.
    if (!(oc instanceof AbsoluteConstraints))
      throw new IllegalArgumentException();

    constraints.put(comp, oc);
  }

  /**
   * Sets no upper bound on the container size.
   */
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.0f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.0f;
  }

  /**
   * Nothing is cached, so there is nothing to clear.
   */
  public void invalidateLayout(Container target) {
  }
}

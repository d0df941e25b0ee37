/*
 * Column-wrapping layout: layoutContainer places children downward and starts a new column when
 * the next child would pass the parent's current height. Each new column begins hgap to the right
 * of the widest child so far. computeSizes estimates the width the same way over visible children
 * and reports the parent's own height, so the layout grows sideways rather than downward.
 */
package com.velranex.projectmgmt.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays components out top to bottom, starting a new column whenever the
 * next component would run past the container's height.
 */
public class WrapFlowLayout
  implements LayoutManager
{
  private int vgap;
  /**
   * Horizontal gap between columns; the no-argument constructor sets it to 5 and the vertical gap
   * to 0.
   */
  private int hgap;
  
  private int minWidth;
  private int minHeight;
  
  private int preferredWidth;
  private int containerHeight;
  
  private boolean laidOut;
  
  public WrapFlowLayout()
  {
    vgap = 0;
    hgap = 5;
  }
  
  public WrapFlowLayout(int vgap, int hgap)
  {
    setVgap(vgap);
    setHgap(hgap);
  }
  
  private void setVgap(int vgap)
  {
    this.vgap = vgap;
  }
  private void setHgap(int hgap) {
    this.hgap = hgap;
  }
  
  public void addLayoutComponent(String name, Component comp) {}
  
  public void removeLayoutComponent(Component comp) {}
  
  public void layoutContainer(Container parent) {
    computeSizes(parent);
    
    Insets insets = parent.getInsets();
    
    int currentX = insets.left;
    int currentY = insets.top;
    
    int parentHeight = parent.getHeight();
    int parentWidth = parent.getWidth();
    
    int numberOfComponents = parent.getComponentCount();
    
    int maxWidth = 0;
    
    for (int i = 0; i < numberOfComponents; i++) {
      Component child = parent.getComponent(i);
      
      Dimension pref = child.getPreferredSize();
      
      if (pref == null) {
        pref = child.getMinimumSize();
      }
      
      int width = 0;
      int height = 0;
      
      if (pref != null) {
        width = pref.width;
        height = pref.height;
      }
      
      // E.g. parent height 100, vgap 0, three 40-high children: the third would end at 120, so it
      // starts a new column at the top inset.
      if (currentY + height > parentHeight)
      {
        currentX = currentX + maxWidth + hgap;
        currentY = insets.top;
        maxWidth = 0;
      }
      
      // Tracked per column, since the next column's x depends on the widest child placed here.
      maxWidth = Math.max(maxWidth, width);
      
      child.setBounds(currentX, currentY, width, height);
      currentY = currentY + height + vgap;
    }
  }
  
  public Dimension minimumLayoutSize(Container parent)
  {
    computeSizes(parent);
    
    Dimension size = new Dimension(0, 0);
    
    Insets insets = parent.getInsets();
    
    size.width = (minWidth + insets.left + insets.right);
    size.height = (minHeight + insets.top + insets.bottom);
    
    return size;
  }
  
  public Dimension preferredLayoutSize(Container parent)
  {
    computeSizes(parent);
    
    Dimension size = new Dimension(0, 0);
    
    Insets insets = parent.getInsets();
    
    size.width = (preferredWidth + insets.left + insets.right);
    
    // The preferred height is whatever height the parent has now, never a sum of child heights.
    size.height = parent.getHeight();
    
    return size;
  }
  
  private void computeSizes(Container parent)
  {
    int numberOfComponents = parent.getComponentCount();
    
    int totalWidth = 0;
    int maxWidth = 0;
    

    int totalHeight = 0;
    

    Component child = null;
    

    preferredWidth = 0;
    containerHeight = 0;
    
    minWidth = 0;
    minHeight = 0;
    
    for (int i = 0; i < numberOfComponents; i++) {
      child = parent.getComponent(i);
      
      if (!child.isVisible()) continue;
      Dimension pref = child.getPreferredSize();
      
      if (pref == null) {
        pref = child.getMinimumSize();
      }
      
      maxWidth = Math.max(maxWidth, pref.width);
      
      // The running height includes the child just added before the check; once it passes the
      // parent height, the column's widest width plus hgap goes into the total and the count
      // restarts at zero.
      totalHeight += pref.height;
      if (totalHeight > parent.getHeight())
      {
        totalHeight = 0;
        
        totalWidth += maxWidth;
        maxWidth = 0;
        totalWidth += hgap;
      } else {
        totalHeight += vgap;
      }
    }
    
    // Adds the width of the last open column.
    totalWidth += maxWidth;
    totalHeight = parent.getHeight();
    
    containerHeight = totalHeight;
    
    preferredWidth = totalWidth;
    minWidth = totalWidth;
    minHeight = totalHeight;
    laidOut = true;
  }
}

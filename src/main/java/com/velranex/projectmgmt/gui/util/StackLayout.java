/*
 * Lays out a container's children in one vertical column from the top-left inset, each at its
 * preferred height with vgap below it. Sizes come from computeSizes, which counts only visible
 * children. Preferred width is the widest of them and preferred height is the sum of their heights
 * plus one vgap each. The minimum size equals the preferred size, and insets are added on top of
 * both.
 */
package com.velranex.projectmgmt.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class StackLayout implements LayoutManager{

  private int vgap;
  private int preferredWidth;
  private int preferredHeight;
  private int minWidth;
  private int minHeight;
  private boolean laidOut;

  /**
   * When true, every child is widened to the container width, or to the widest preferred width if
   * that is larger.
   */
  private boolean fillWidth;

  public StackLayout(){
    vgap = 0;
  }

  public StackLayout(int vgap, boolean fillWidth){
    this.fillWidth = fillWidth;
    setVgap(vgap);
  }

  private void setVgap(int vgap){
    this.vgap = vgap;
  }
  public void addLayoutComponent(String name, Component comp){}
  public void removeLayoutComponent(Component comp){}

  /**
   * Stacks the components vertically; with fillWidth they are stretched
   * to the wider of the container and the widest component.
   * @param parent
   */
  public void layoutContainer(Container parent){
    // Refreshes preferredWidth, which the fillWidth branch below reads.
    computeSizes(parent);
    Insets insets = parent.getInsets();
    int currentX = insets.left;
    int currentY = insets.top;
    int currentRight = insets.right;
    int currentBottom = 0;

    int numberOfComponents = parent.getComponentCount();//Size of vertical stack

    for(int i = 0;i < numberOfComponents;i++){
      Component child = parent.getComponent(i);
      Dimension pref = child.getPreferredSize();
      if(pref == null){
        pref = child.getMinimumSize();
      }

      int width = 0;
      int height = 0;

      if(pref != null){
        width = pref.width;
        height = pref.height;
      }
      // E.g. a widest child of 300 in a 250-wide parent gives width 300; in a 400-wide parent it
      // gives 400.
      if (this.fillWidth){
        if (preferredWidth > parent.getWidth()){
          width = preferredWidth;
        }
        else{
          width = parent.getWidth();
        }
      }

      // The right inset is subtracted from the width, while the height is used whole because
      // currentBottom stays 0.
      child.setBounds(currentX,currentY,width - currentRight,height - currentBottom);
      currentY = currentY + height + vgap;
    }
  }



  public Dimension minimumLayoutSize(Container parent){
    computeSizes(parent);
    Dimension size = new Dimension(0,0);
    Insets insets = parent.getInsets();

    size.width = minWidth + insets.left + insets.right;
    size.height = minHeight + insets.top + insets.bottom;
    return size;
  }

  public Dimension preferredLayoutSize(Container parent){
    computeSizes(parent);
    Dimension size = new Dimension (0,0);
    Insets insets = parent.getInsets();

    size.width = preferredWidth + insets.left + insets.right;
    size.height = preferredHeight + insets.top + insets.bottom;
    return size;
  }

  private void computeSizes(Container parent){
    int numberOfComponents = parent.getComponentCount();
    Component child = null;

    preferredWidth = 0;
    preferredHeight = 0;
    minWidth = 0;
    minHeight = 0;

    // E.g. visible heights 20 and 30 with vgap 5 give preferredHeight 60, with a trailing gap
    // included.
    for(int i = 0; i < numberOfComponents; i++){
      child = parent.getComponent(i);
      if(child.isVisible()){
        Dimension pref = child.getPreferredSize();

        int numberOfPixels = pref.width;
       if (numberOfPixels > preferredWidth){
         preferredWidth = numberOfPixels;
       }

      preferredHeight += pref.height;
      preferredHeight += vgap;
      }
    }

    minHeight = preferredHeight;
    minWidth = preferredWidth;
    laidOut = true;
  }
}

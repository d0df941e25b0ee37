package com.velranex.projectmgmt.gui.util;

/**
 * The console's name for WrapFlowLayout.
 */
public class ColumnarLayout extends WrapFlowLayout {

  /**
   * The arguments are vgap then hgap, passed unchanged to WrapFlowLayout.
   */
  public ColumnarLayout(int vgap, int hgap) {
    super(vgap, hgap);
  }
}

/*
 * Describes the selectable PERT task border sizes, each an id, a width in pixels for one layer,
 * and a label that toString returns, so a list showing these objects displays the label. SIZES
 * holds the three fixed choices, and getSelectedPertCanvasWidth turns the id stored in the user
 * configuration into a width.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;

public class PertTaskBorderSize {

  private int singleLayerWidth;
  private int id;
  private String description;

  public PertTaskBorderSize(int id, int width, String desc) {
    this.id = id;
    this.singleLayerWidth = width;
    this.description = desc;
  }

  @Override
  public String toString() {
    return description;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getSingleLayerWidth() {
    return singleLayerWidth;
  }

  public void setSingleLayerWidth(int singleLayerWidth) {
    this.singleLayerWidth = singleLayerWidth;
  }

  /**
   * Looks up the configured id in SIZES, e.g. id 2 gives 10; an id with no match falls back to 4,
   * the same width as Thin.
   */
  public static int getSelectedPertCanvasWidth() {
    int id = Gui.getConfig().getPertTaskBorderSize();
    int len = SIZES.length;
    for (int i = 0; i < len; i++) {
      PertTaskBorderSize size = SIZES[i];
      if (size.getId() == id) {
        return size.getSingleLayerWidth();
      }
    }
    return 4;
  }

  public static final PertTaskBorderSize[] SIZES = {
      new PertTaskBorderSize(0, 4, "Thin"),
      new PertTaskBorderSize(1, 6, "Medium"),
      new PertTaskBorderSize(2, 10, "Thick")
  };

}

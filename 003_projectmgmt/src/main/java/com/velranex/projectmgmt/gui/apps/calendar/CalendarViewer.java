package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.WindowPositions;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.Serializable;

import javax.swing.JFrame;

/**
 * Frame for editing the project's work calendar, built once as a static instance and reused.
 */
public class CalendarViewer extends JFrame implements Serializable {
  /**
   * Built when the class loads; its panels read Gui.getProject() in their constructors, so a
   * project must exist by then.
   */
  public static CalendarViewer instance = new CalendarViewer();
  private UpperPanel upperPanel;
  private LowerPanel lowerPanel;
  private ButtonPanel buttonPanel;

  public CalendarViewer() {
    setIconImage(Gui.getAppIcon());
    Container c = getContentPane();

    //Create the top panel
    upperPanel = new UpperPanel();

    //Create the lower panel
    lowerPanel = new LowerPanel();

    //Create button panel
    buttonPanel = new ButtonPanel();

    BorderLayout layout = new BorderLayout();
    // 10 pixel gap between the upper, lower and button rows.
    layout.setVgap(10);

    c.setLayout(layout);
    c.add(upperPanel, BorderLayout.NORTH);
    c.add(lowerPanel, BorderLayout.CENTER);
    c.add(buttonPanel, BorderLayout.SOUTH);
    setResizable(false);
  }

  public void updateCalenderEditor() {
    update();
  }

  public static CalendarViewer getInstance() {
    return instance;
  }

  public static void display() {
    CalendarViewer e = getInstance();
    e.setTitle("Standard Calendar");
    // pack comes first because locationOnFrame is given the width and height, which are only final
    // after packing.
    e.pack();
    e.setLocation(WindowPositions.locationOnFrame(e.getWidth(), e.getHeight()));
    e.show();
  }

  /**
   * Get the portion of the calendar viewer panel related to button manipulation.
   *
   * @return The panel containing the buttons.
   */
  public ButtonPanel getButtonPanel() {
    return buttonPanel;
  }

  /**
   * Get the portion of the calendar viewer panel related to work hour manipulation.
   *
   * @return The panel containing the work hours.
   */
  public LowerPanel getLowerPanel() {
    return lowerPanel;
  }

  /**
   * Get the portion of the calendar viewer panel related to set regular work hours per day.
   *
   * @return The panel containing the work hours per day.
   */
  public UpperPanel getUpperPanel() {
    return upperPanel;
  }

  public void update() {
    upperPanel.update();
    lowerPanel.update();
    buttonPanel.update();
  }
}

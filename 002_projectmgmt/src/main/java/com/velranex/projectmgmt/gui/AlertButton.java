/*
 * Shows a Swing button only while listeners are pending: registering one through addActionListener
 * makes it visible. A click runs each pending listener once and then drops it. After that the
 * button hides itself again and clears its tooltip. The preferred size is fixed.
 */
package com.velranex.projectmgmt.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * An AlertButton is normally invisible, but appears when a listener
 * is added. This acts as an indication that something needs to be done.
 * Once the action is performed, the button once again disappears.
 */
public class AlertButton extends JButton {

  private Dimension size = new Dimension(18,14);
  private ActionListener mainActionListener =
                         new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                             // Iterating over a copy lets the loop remove from actionListenerList
                             // without a ConcurrentModificationException. Listeners added during
                             // the click are not fired on this pass.
                             List tmp = new ArrayList(actionListenerList);
                             Iterator iter = tmp.iterator();
                             while (iter.hasNext()) {
                               ActionListener al = (ActionListener)iter.next();
                               al.actionPerformed(e);
                               actionListenerList.remove(al);
                             }
                             setVisible(false);
                             setToolTipText(null);
                           }
                         };
  private List actionListenerList = new ArrayList();

  public AlertButton() {
    init();
  }

  public AlertButton(Action a) {
    setAction(a);
    init();
  }

  public AlertButton(Icon icon) {
    super(icon);
    init();
  }

  public AlertButton(String text, Icon icon) {
    super(text, icon);
    init();
  }

  public AlertButton(String text) {
    super(text);
    init();
  }

  private void init() {
    // This calls super because the overridden addActionListener only queues listeners and shows
    // the button.
    super.addActionListener(mainActionListener);
    setVisible(false);
  }

  public void addActionListener(ActionListener al) {
    actionListenerList.add(al);
    setVisible(true);
  }

  /**
   * Drops pending listeners but leaves the button's visibility unchanged.
   */
  public void removeActionListeners() {
    actionListenerList.clear();
  }


  /**
   * The size is always 18 by 14, whatever the text or icon.
   */
  public Dimension getPreferredSize() {
    return size;
  }
}

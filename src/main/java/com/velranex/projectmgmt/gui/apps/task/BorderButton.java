/*
 * A JLabel that acts as a flat button. It shows a lowered etched border while the mouse is over it
 * and an empty 2-pixel border otherwise. A mouse press notifies its own list of ActionListeners.
 * While disabled it shows no hover border and sends no notifications.
 */
package com.velranex.projectmgmt.gui.apps.task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class BorderButton extends JLabel implements SwingConstants {
     
    /**
     * EtchedBorder also uses 2-pixel insets, so swapping between the two borders does not shift
     * the label's content.
     */
    private final EmptyBorder emptyBorder = new EmptyBorder(2, 2, 2, 2);
    private final EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED);
    /**
     * Listeners are called in the order they were added; duplicates are kept, and removal drops
     * the first match.
     */
    private List actionListeners = new ArrayList();
    private String labelText;
     
    public BorderButton() {
        super();
        init();
    }
 
    public BorderButton(ImageIcon icon) {
        super(icon);
        init();
    }
 
    public BorderButton(String text) {
        super(text);
        labelText = text;
        init();
    }
 
    public BorderButton(String text, ImageIcon icon) {
        // The label text and icon are aligned RIGHT.
        super(text, icon, RIGHT);
        labelText = text;
        init();
    }
 
    public BorderButton(String text, ImageIcon icon, int align) {
        super(text, icon, align);
        labelText = text;
        init();
    }
     
    /**
     * The border is reset only on disable; enabling does not bring back the etched border, even
     * while the pointer is over the label.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (!b) {
            setBorder(emptyBorder);
        }
    }
     
    private void init() {
        setBorder(emptyBorder);
         
        addMouseListener(new MouseAdapter() {
            // Notification happens on press, not on release or full click.
            public void mousePressed(MouseEvent e) {
                handleMousePress(e);
            }
             
            public void mouseEntered(MouseEvent e) {
                if (isEnabled()) {
                    setBorder(etchedBorder);
                }
            }
             
            public void mouseExited(MouseEvent e) {
                if (isEnabled()) {
                    setBorder(emptyBorder);
                }
            }
        });
    }
     
    public void addActionListener(ActionListener al) {
        actionListeners.add(al);
    }
     
    public void removeActionListener(ActionListener al) {
        actionListeners.remove(al);
    }
 
    private void handleMousePress(MouseEvent e) {
        if (isEnabled()) {
            // The command is the label text, or "click" when the label was built without text; the
            // event reuses the mouse event's source, ID and modifiers.
            ActionEvent ae = new ActionEvent(e.getSource(), e.getID(), labelText == null ? "click" : labelText, e.getModifiers());
            Iterator iter = actionListeners.iterator();
            while (iter.hasNext()) {
                ((ActionListener)iter.next()).actionPerformed(ae);
            }
        }
    }
     
}

package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;

/**
 * The color field component.
 *
 * @see java.awt.Color
 */
public class DjtColorField extends DjtComponent {
    /** pressed is true, when the mouse button is pressed */
    private boolean pressed;

    /** current color*/
    private Color color;

    /** border color */
    private Color bc;

    /** whether or not the user can alter the color */
    private boolean editable = true;

    /** parent component for the color chooser dialog */
    private JDesktopPane desktop;

    /** keep track of listeners */
    private Vector clients;

    /**
     * Constructs a color field with the given color and border color.
     * @param color the initial color
     * @param borderColor the border color
     */
    public DjtColorField(Color color, Color borderColor) {
        // The border color is stored before setColor, because setColor repaints and paintComponent
        // draws with it.
        super(false, false);

        pressed = false;
        bc = borderColor;

        enableEvents(500L);

        setColor(color);
        // At the default 20 by 20 size, paintComponent draws the inner outline 15 by 15 (width
        // minus 5).
        setPreferredSize(new Dimension(20, 20));
        // A non-null tooltip registers the field with Swing's tooltip manager, so the overridden
        // getToolTipText is consulted.
        setToolTipText("Color Field");
    }

    public DjtColorField(Color color) {
        this(color, Color.black);
    }

    public DjtColorField() {
        this(Color.white);
    }


    /**
     *  Get the color of this component
     */
    public Color getColor() {
        return color;
    }

    /**
     *  Set the color of this component
     */
    public void setColor(Color color) {
        this.color = color;
        this.repaint();
    }

    /**
     *  Get the border color of this component
     */
    public Color getBorderColor() {
        return bc;
    }

    /**
     *  Set the border color of this component
     */
    public void setBorderColor(Color newColor) {
        bc = newColor;
    }

    /**
     *  Set whether or not this component can be edited.
     */
    public void setEditable(boolean val) {
        editable = val;
    }

    /**
     *  Is this component editable?
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Shows each channel as a 0 to 255 value with labels from Messages, e.g. "Red: 255 Green: 128
     * Blue: 0"; with no color set it shows "---".
     */
    public String getToolTipText() {
        Color c = getColor();

        if (c != null)
            return Messages.getString("RED") + ": " + (new Integer(c.getRed())).toString() + " " +
                    Messages.getString("GREEN") + ": " + (new Integer(c.getGreen())).toString() + " " +
                    Messages.getString("BLUE") + ": " + (new Integer(c.getBlue())).toString();
        else
            return "---";
    }

    /**
     * Process the mouse events.
     */
    protected void processMouseEvent(MouseEvent evt) {
        // super runs first so registered mouse listeners get every event, even when the field is
        // not editable.
        super.processMouseEvent(evt);
        if (this.editable) {
            // Press and release only toggle the sunken look; the chooser opens on the click that
            // follows the release, so pressed is false again by then.
            if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
                pressed = true;
                repaint();
            } else if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
                pressed = false;
                repaint();
            } else if (evt.getID() == MouseEvent.MOUSE_CLICKED) {
                showColorChooser();
            }
        }
    }

    /**
     * Paint in case of state change.
     */
    public void paintComponent(Graphics g) {
        // Nothing is drawn without a parent, since the shadow color comes from the parent's
        // background.
        if (getParent() != null) {
            int delta = 0;

            // Pressing moves the face 2 pixels onto the shadow; at width 20 the face covers x
            // 0..17 normally and 2..19 when pressed.
            if (pressed) {
                delta = 2;
            }

            // The shadow is filled first so the face paints over all but its exposed edge.
            g.setColor(getParent().getBackground().darker());
            g.fillRect(2, 2,
                    this.getWidth() - 2, this.getHeight() - 2);

            g.setColor(this.color);
            g.fillRect(delta, delta,
                    this.getWidth() - 2, this.getHeight() - 2);

            g.setColor(getBackground());
            g.draw3DRect(delta, delta,
                    this.getWidth() - 3, this.getHeight() - 3, true);

            g.setColor(this.bc);
            g.drawRect(delta + 1, delta + 1,
                    this.getWidth() - 3 - 2, this.getHeight() - 3 - 2);
        }
    }

    public void setDesktopPane(JDesktopPane desktop) {
        this.desktop = desktop;
    }

    public void showColorChooser() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        JComponent dp = this;
        // The dialog is positioned relative to the desktop pane if one was set, otherwise relative
        // to this field.
        if (desktop != null) {
            dp = desktop;
        }

        Color newColor = null;

        newColor = JColorChooser.showDialog(dp,
                Messages.getString("PICK_COLOR"), getColor());

        // null means the dialog was cancelled, so the color and the listeners are left untouched.
        if (newColor != null) {
            setColor(newColor);
            if (clients != null) {
                int n = clients.size();
                // Listeners run after setColor, so getColor already returns the new color inside
                // colorChanged.
                for (int i = 0; i < n; i++) {
                    ((ColorListener) clients.elementAt(i)).colorChanged(newColor);
                }
            }
        }

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void addColorListener(ColorListener l) {
        if (clients == null) {
            clients = new Vector(2);
        }
        // null listeners are ignored, but duplicates are kept and are notified once per
        // registration.
        if (l != null)
            clients.addElement(l);
    }

    public void removeColorListener(ColorListener l) {
        if (clients != null)
            clients.removeElement(l);
    }
}

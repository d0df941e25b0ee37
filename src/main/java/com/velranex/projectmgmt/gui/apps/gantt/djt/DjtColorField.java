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
 * A component that allows users to pick a color.
 *
 * Event Specs:
 * mouse-pressed makes the color indented
 * mouse-released makes the color flat again
 * Mouse click pops up a ColorChooser
 */
public class DjtColorField extends DjtComponent {
    private JDesktopPane desktop;
    private boolean pressed = false;
    private Color color;
    private Color borderColor;
    private boolean editable = true;
    private Vector clients;

    //----------------------
    // CONSTRUCTORS
    //----------------------

    /**
     * Creates a DjtColorField with the specified fill and border colors.
     */
    public DjtColorField( Color fillColor, Color borderColor ) {
        super( false, false );
        this.borderColor = borderColor;
        enableEvents( 500L );
        setColor( fillColor );
        setPreferredSize( new Dimension( 20, 20 ) );
        // Setting text registers the component for tooltips. The shown text comes from the
        // overridden getToolTipText, not from this string.
        setToolTipText( "Color Field" );
    }

    /**
     * Creates a DjtColorField with the specified color.
     */
    public DjtColorField( Color fillColor ) {
        this( fillColor, Color.black );
    }

    /**
     * Creates a DjtColorField initialized with white.
     */
    public DjtColorField() {
        this( Color.white );
    }

    //-------------------
    // PUBLIC PROPERTIES
    //-------------------

    /**
     * Gets the color of this DjtField.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the color of this DjtField.
     */
    public void setColor( Color c ) {
        color = c;
        repaint();
    }

    /**
     * Gets the border color of this DjtColorField.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Sets the border color of this DjtColorField.
     */
    public void setBorderColor( Color c ) {
        // Unlike setColor, this does not repaint, so the new border shows only at the next paint.
        borderColor = c;
    }

    /**
     * Sets editability of this color field.
     * If set to false, the color of the field cannot be changed.
     */
    public void setEditable( boolean b ) {
        // This only gates mouse handling; showColorChooser can still be called directly and change
        // the color.
        editable = b;
    }

    /**
     * Returns color field editability.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Returns the tooltip text for this DjtField.
     * The text includes the RGB values.
     */
    public String getToolTipText() {
        // The RGB values are read from the current color on every tooltip request, and alpha is
        // left out. When the color is null, "---" is shown instead.
        Color c = getColor();
        if( c != null)
            return DjtSystem.getString( "RED" ) + ": " + new Integer( c.getRed() ).toString() + " "
                + DjtSystem.getString( "GREEN" ) + ": " + new Integer( c.getGreen() ).toString() + " "
                + DjtSystem.getString( "BLUE" ) + ": " + new Integer( c.getBlue() ).toString();
        else
            return "---";
    }

    //----------------------
    // EVENT HANDLING
    //----------------------

    /**
     * Process events that include mouse-pressed, mouse-released and mouse-clicked.
     */
    protected void processMouseEvent( MouseEvent e ) {
        // Registered mouse listeners are dispatched first, even when the field is not editable.
        super.processMouseEvent( e );
        if( editable ) {
            if( e.getID() == MouseEvent.MOUSE_PRESSED ) {
                pressed = true;
                repaint();
            } else if( e.getID() == MouseEvent.MOUSE_RELEASED ) {
                pressed = false;
                repaint();
            } else if( e.getID() == MouseEvent.MOUSE_CLICKED ) {
                showColorChooser();
            }
        }
    }

    //----------------------
    // PAINTING
    //----------------------

    /**
     * Paints the color field with the selected color.
     * @param g	the graphics environment to use
     */
    public void paintComponent( Graphics g ) {
        // Nothing is painted until the field has a parent.
        if( getParent() != null ) {
            // Fill with the selected color, shifted while pressed
            int off = 0;
            if( pressed ) off = 2;
            g.setColor( color );
            // A press shifts the fill 2 pixels down and right. In a 20x20 field the fill covers
            // 0..17 when flat and 2..19 when pressed.
            g.fillRect( off, off, getWidth() - 2, getHeight() - 2 );
            // Paint the 3D frame in the background color
            g.setColor( getBackground() );
            // The frame spans width-3 pixels from the offset, 0..17 in a 20-wide flat field.
            g.draw3DRect( off, off, getWidth() - 3, getHeight() - 3, true );
            // Paint the border
            g.setColor( borderColor );
            // The border sits 1 pixel inside the frame. In a 20x20 flat field it runs from 1 to
            // 16.
            g.drawRect( off + 1, off + 1, getWidth() - 3 - 2, getHeight() - 3 - 2 );
        }
    }

    //----------------------
    // COLOR CHOOSER
    //----------------------

    public void setDesktopPane( JDesktopPane desktop ) {
        this.desktop = desktop;
    }

    /**
     * Invokes the color chooser to display the color dialog.
     */
    public void showColorChooser() {
        setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
        JComponent comp = this;
        if( desktop != null ) comp = desktop;
        // The dialog is modal and returns null on cancel. It is parented to the desktop pane when
        // one is set, otherwise to this field.
        Color c = JColorChooser.showDialog( comp, DjtSystem.getString( "PICK_COLOR"), getColor() );
        // USER selected a color
        if( c != null ) {
            // The color is stored before listeners run, so getColor already returns the new color
            // inside colorChanged. Listeners hear only of chooser picks, never of setColor calls.
            setColor( c );
            if( clients != null ) {
                int length = clients.size();
                for( int i = 0; i < length; i++ ) {
                    DjtColorListener client = (DjtColorListener) clients.elementAt( i );
                    client.colorChanged( c );
                }
            }
        }
        setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    }

    //----------------------
    // CONNECTIONS
    //----------------------

    /**
     * Adds the specified DjtColorListener to this DjtField.
     * @param l the listener
     */
    public void addColorListener( DjtColorListener l ) {
        // The vector is created on first add. Null listeners are ignored, and duplicates are kept
        // and notified once per copy.
        if( clients == null ) clients = new Vector( 2 );
        if( l != null ) clients.addElement( l );
    }

    /**
     * Removes the specified DjtColorListener from this DJtField.
     * @param l the listener
     */
    public void removeColorListener( DjtColorListener l ) {
        // Only the first occurrence is removed.
        if( clients != null ) clients.removeElement( l );
    }

}

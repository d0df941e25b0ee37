package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;

/**
 * A gui element allowing color editing. Can be used to update other GUI
 * elements when their colors change.
 */
public class DjtColorField extends DjtComponent {
	private JDesktopPane desktop;
	private boolean pressed = false;
	private Color color;
	private Color borderColor;
	private boolean editable = true;
	private java.util.Vector clients;

	/**
	 * Passes false, false to DjtComponent, so there is no DjtBorder and no double buffering.
	 * Painting is done entirely by paintComponent below.
	 */
	public DjtColorField(Color fillColor, Color borderColor) {
		super(false, false);
		this.borderColor = borderColor;
		// event mask including the mouse event bit
		enableEvents(500L);
		setColor(fillColor);
		setPreferredSize(new Dimension(20, 20));
		// This registers the field with Swing's tooltip manager. The shown text always comes from
		// getToolTipText, which returns the current RGB values.
		setToolTipText("Color Field");
	}

	public DjtColorField(Color fillColor) {
		this(fillColor, Color.black);
	}

	public DjtColorField() {
		this(Color.white);
	}

	/**
	 * Get the current color.
	 * 
	 * @return Color the color of the field.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Set the color of this component.
	 * 
	 * @param c
	 *            Color
	 */
	public void setColor(Color c) {
		color = c;
		repaint();
	}

	/**
	 * Returns the border color.
	 * 
	 * @return The border color.
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Sets the border color.
	 * 
	 * @param c
	 *            The border color.
	 */
	public void setBorderColor(Color c) {
		borderColor = c;
	}

	/**
	 * Sets the editable property. If editable then the field can be clicked to
	 * open up a color chooser to set a new color.
	 * 
	 * @param b
	 *            Boolean, if true the color field is editable.
	 */
	public void setEditable(boolean b) {
		editable = b;
	}

	/**
	 * Returns the editable property.
	 * 
	 * @return boolean, if true the color field is editable.
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Returns the tool tip text for the color field.
	 * 
	 * @return String The color expressed in terms of rgb values.
	 */
	public String getToolTipText() {
		Color c = getColor();
		if (c != null)
			return DjtSystem.getString("RED") + ": "
					+ new Integer(c.getRed()).toString() + " "
					+ DjtSystem.getString("GREEN") + ": "
					+ new Integer(c.getGreen()).toString() + " "
					+ DjtSystem.getString("BLUE") + ": "
					+ new Integer(c.getBlue()).toString();
		return "---";
	}

	/**
	 * The superclass runs first, so ordinary mouse listeners still get every event. A click
	 * arrives after the release, so the pressed look is already cleared when the chooser opens. A
	 * non-editable field neither shows a press nor opens the chooser.
	 */
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if (editable) {
			if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				pressed = true;
				repaint();
			} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
				pressed = false;
				repaint();
			} else if (e.getID() == MouseEvent.MOUSE_CLICKED)
				showColorChooser();
		}
	}

	/**
	 * Paint this object into the given Graphics.
	 * 
	 * @param g
	 *            The graphics to paint into.
	 */
	public void paintComponent(Graphics g) {
		if (getParent() != null) {
			int off = 0;
			if (pressed)
				off = 2;
			g.setColor(getParent().getBackground().darker());
			g.fillRect(2, 2, getWidth() - 2, getHeight() - 2);
			g.setColor(color);
			g.fillRect(off, off, getWidth() - 2, getHeight() - 2);
			g.setColor(getBackground());
			// draw3DRect spans width+1 pixels, so width-3 keeps the bevel inside the swatch: 0..17
			// on a 20-wide field.
			g.draw3DRect(off, off, getWidth() - 3, getHeight() - 3, true);
			g.setColor(borderColor);
			g.drawRect(off + 1, off + 1, getWidth() - 3 - 2,
					getHeight() - 3 - 2);
		}
	}

	/**
	 * Sets the desktoppane to use as parent for a color chooser.
	 * 
	 * @param desktop
	 *            The desktop pane to be used.
	 */
	public void setDesktopPane(JDesktopPane desktop) {
		this.desktop = desktop;
	}

	/**
	 * Calls up a color chooser dialog and sets the new color, if
	 * editing was not cancled.
	 */
	public void showColorChooser() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		JComponent comp = this;
		if (desktop != null)
			comp = desktop;
		// The dialog is parented to the desktop pane if one is set, otherwise to this field. A
		// null result means the user cancelled, and then nothing changes.
		Color c = JColorChooser.showDialog(comp, DjtSystem.getString("PICK_COLOR"),getColor());
		if (c != null) {
			setColor(c);
			if (clients != null) {
				int length = clients.size();
				// Listeners are called in the order they were added, each with the newly chosen
				// color.
				for (int i = 0; i < length; i++) {
					DjtColorListener client = (DjtColorListener) clients
							.elementAt(i);
					client.colorChanged(c);
				}
			}
		}
		// The dialog is modal, so the wait cursor stays until it closes.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Adds a color listener to this field. Listeners will be informed when the
	 * color of this field changes.
	 * 
	 * @param listener
	 *            The new listener.
	 */
	public void addColorListener(DjtColorListener listener) {
		// Null listeners are ignored. Duplicates are kept and are notified once per registration.
		if (clients == null)
			clients = new java.util.Vector(2);
		if (listener != null)
			clients.addElement(listener);
	}

	/**
	 * Removes a color listener.
	 * 
	 * @param listener
	 *            The listener to be removed.
	 */
	public void removeColorListener(DjtColorListener listener) {
		if (clients != null)
			clients.removeElement(listener);
	}
}

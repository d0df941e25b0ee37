package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A small two-part button: pressing its upper half calls <code>plus()</code>,
 * pressing its lower half calls <code>minus()</code> on all registered
 * listeners, in the order they were added.
 *
 * @see DjtDateField
 */
public class DjtPlusMinusButton extends JComponent {
	/**
	 * Duplicates are allowed: a listener added twice is called twice, and removePlusMinusListener
	 * drops only one occurrence.
	 */
	private Vector listeners = new Vector();

	public DjtPlusMinusButton() {
		// Needed so that processMouseEvent receives presses even when no MouseListener is
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Adds a listener called when the button is pressed.
	 */
	public void addPlusMinusListener(Zoomable listener) {
		listeners.addElement(listener);
	}

	/**
	 * Removes a listener added by addPlusMinusListener.
	 */
	public void removePlusMinusListener(Zoomable listener) {
		listeners.removeElement(listener);
	}

	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		// Acts only on presses. Popup triggers and presses on a disabled button do nothing.
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled() && !e.isPopupTrigger()) {
			// The middle row counts as minus. With height 16, y 0 to 7 is plus and 8 to 15 is
			// minus.
			boolean plus = e.getY() < getHeight() / 2;
			// A snapshot lets listeners add or remove listeners while they are being called.
			Zoomable[] current = new Zoomable[listeners.size()];
			listeners.copyInto(current);
			for (int i = 0; i < current.length; i++) {
				if (plus)
					current[i].plus();
				else
					current[i].minus();
			}
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(11, 16);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		int half = h / 2;
		g.setColor(getBackground() != null ? getBackground() : Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(isEnabled() ? Color.black : Color.gray);
		// Half-width of each triangle, at least 2. At 11x16: min(11/2-1, 8-2) = 4.
		int size = Math.max(2, Math.min(w / 2 - 1, half - 2));
		int cx = w / 2;
		// upper triangle pointing up
		int top = (half - size) / 2;
		// At 11x16: top = 2, so the triangle spans y 2 to 6.
		g.fillPolygon(new int[] { cx - size, cx + size, cx }, new int[] { top + size, top + size, top }, 3);
		// lower triangle pointing down
		int bottom = half + (half + size) / 2;
		// At 11x16: bottom = 8 + 12/2 = 14, so the triangle spans y 10 to 14.
		g.fillPolygon(new int[] { cx - size, cx + size, cx }, new int[] { bottom - size, bottom - size, bottom }, 3);
	}
}

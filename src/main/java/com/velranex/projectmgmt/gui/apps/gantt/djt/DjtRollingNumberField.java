package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * A field showing a number between a minimum and a maximum that is rolled
 * up and down in steps by <code>plus()</code> and <code>minus()</code>.
 * Rolling past the maximum (or below the minimum) wraps around and rolls
 * the neighbor field, as the next larger unit of a date does.
 * A value outside the range means "no value" and is shown empty.
 *
 * @see DjtDateField
 * @see DjtPlusMinusButton
 */
public class DjtRollingNumberField extends JComponent implements Zoomable {
	private int min;
	private int max;
	private int step;
	private int value;
	private boolean selected = false;
	private Color selectionColor = Color.lightGray;
	private DjtRollingNumberField neighbor;
	private int digits;

	/**
	 * Creates a field.
	 *
	 * @param min the smallest value
	 * @param max the largest value
	 * @param step the amount a value is rolled by
	 * @param initial the value shown first
	 */
	public DjtRollingNumberField(int min, int max, int step, int initial) {
		this.min = min;
		this.max = max;
		this.step = step;
		this.value = initial;
		// The width comes from the wider bound, ignoring the sign. For 1..12, two digits, so 5
		// shows as "05".
		digits = Math.max(String.valueOf(Math.abs(min)).length(), String.valueOf(Math.abs(max)).length());
	}

	/**
	 * Returns the value; a value outside the range means "no value".
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Sets the value; a value outside the range clears the field.
	 */
	public void setValue(int value) {
		this.value = value;
		repaint();
	}

	/**
	 * Sets the field that is rolled when this field wraps around.
	 */
	public void setNeighbor(DjtRollingNumberField neighbor) {
		this.neighbor = neighbor;
	}

	/**
	 * Rolls the value up by one step.
	 */
	public void plus() {
		// An empty field starts at min. The neighbor is not rolled.
		if (!hasValue()) {
			setValue(min);
			return;
		}
		int next = value + step;
		if (next > max) {
			// The overflow carries into the wrap. With 0..59 and step 15, value 50 gives 65, then
			// 0 + (65 - 59 - 1) = 5, and the neighbor is rolled once.
			next = min + (next - max - 1);
			if (neighbor != null)
				neighbor.plus();
		}
		setValue(next);
	}

	/**
	 * Rolls the value down by one step.
	 */
	public void minus() {
		// An empty field starts at max. The neighbor is not rolled.
		if (!hasValue()) {
			setValue(max);
			return;
		}
		int next = value - step;
		if (next < min) {
			// With 1..12 and step 1, value 1 gives 0, then 12 - (1 - 0 - 1) = 12.
			next = max - (min - next - 1);
			if (neighbor != null)
				neighbor.minus();
		}
		setValue(next);
	}

	private boolean hasValue() {
		return value >= min && value <= max;
	}

	/**
	 * Marks the field as the one the plus/minus button acts on.
	 */
	public void select() {
		selected = true;
		repaint();
	}

	/**
	 * Removes the selection mark.
	 */
	public void deselect() {
		selected = false;
		repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the background color of the field while it is selected.
	 */
	public void setSelectionColor(Color color) {
		selectionColor = color;
		repaint();
	}

	private String getText() {
		if (!hasValue())
			return "";
		// Padding is applied to the absolute value so the sign comes first: -5 with two digits
		// gives "-05".
		StringBuffer text = new StringBuffer(String.valueOf(Math.abs(value)));
		while (text.length() < digits)
			text.insert(0, '0');
		if (value < 0)
			text.insert(0, '-');
		return text.toString();
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		Insets insets = getInsets();
		StringBuffer widest = new StringBuffer();
		for (int i = 0; i < digits; i++)
			widest.append('0');
		if (min < 0)
			widest.insert(0, '-');
		// The width is the widest possible text plus 2 pixels. The text is drawn 1 pixel in from
		// the right edge.
		return new Dimension(fm.stringWidth(widest.toString()) + 2 + insets.left + insets.right,
				fm.getHeight() + insets.top + insets.bottom);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		// A null background leaves the area unpainted.
		Color background = selected ? selectionColor : getBackground();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, w, h);
		}
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		String text = getText();
		g.setColor(isEnabled() ? getForeground() : Color.gray);
		// Right-aligned, with the baseline placed to center the font height vertically.
		g.drawString(text, w - fm.stringWidth(text) - 1, (h - fm.getHeight()) / 2 + fm.getAscent());
		paintBorder(g);
	}
}

package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Entry of a resource diagram: the capacity (in percent) used by a resource
 * over an interval of time units, drawn as a bar whose height is the
 * capacity. The capacity can be split into details (e.g. the share of each
 * task), which are drawn as stacked bars in their own colors.
 *
 * @see DjtResourceDiagram
 */
public class DjtCapacityEntry extends DjtDiagramEntry {

	/** the used capacity in percent. */
	private float capacity;

	/** the parts of the capacity. */
	private float[] details;

	/** the colors of the parts. */
	private Color[] detailColors;

	/** whether the parts are drawn instead of the whole bar. */
	private boolean showDetails = true;

	/** color of the part of the bar above the resource's capacity. */
	private static final Color overloadColor = new Color(226, 116, 90);

	/**
	 * The entry has no name. Its default bar color is used when no details are set or details are
	 * hidden.
	 */
	public DjtCapacityEntry(long startUnit, long endUnit, float capacity) {
		super(null, startUnit, endUnit);
		this.capacity = capacity;
		setBackground(new Color(132, 156, 188));
	}

	/**
	 * Sets the parts the capacity is made of and the color of each part.
	 */
	public void setDetails(float[] details, Color[] colors) {
		this.details = details;
		this.detailColors = colors;
	}

	/**
	 * Shows the parts of the capacity (true) or the capacity as one bar (false).
	 */
	public void showDetails(boolean b) {
		if (showDetails != b) {
			showDetails = b;
			repaint();
		}
	}

	/**
	 * Sets the used capacity in percent. The parts keep their shares of
	 * the capacity.
	 */
	public void setCapacity(int capacity) {
		// The parts are rescaled so that they sum to the new capacity. For example, parts {20, 30}
		// at capacity 100 become {40, 60}. If all parts are zero, the capacity is split evenly; an
		// empty array is left unchanged.
		float newCapacity = capacity;
		if (details != null) {
			float sum = 0.0f;
			for (int i = 0; i < details.length; i++) {
				sum += details[i];
			}
			for (int i = 0; i < details.length; i++) {
				if (sum > 0.0f) {
					details[i] = details[i] / sum * newCapacity;
				} else {
					details[i] = newCapacity / details.length;
				}
			}
		}
		this.capacity = newCapacity;
		fireStateChanged();
	}

	float getCapacity() {
		return capacity;
	}

	float[] getDetails() {
		return details;
	}

	/** the capacity shown by the full height of the row. */
	private float getScale() {
		if (diagram instanceof DjtResourceDiagram) {
			return ((DjtResourceDiagram) diagram).getScale();
		}
		// Outside a resource diagram, the full row height stands for at least 100 percent.
		return Math.max(100.0f, capacity);
	}

	/** height in pixels of a capacity in a row of the given height. */
	static int toHeight(float value, float scale, int h) {
		// Zero or negative values, and a zero or negative scale, give 0 pixels. Otherwise the
		// result is rounded. For example, value 50, scale 125 and h 40 give 16.
		if (scale <= 0.0f || value <= 0.0f) {
			return 0;
		}
		return Math.round(value / scale * h);
	}

	protected void paintContent(Graphics g, int x, int y, int w, int h) {
		paintIt(g, x, y, w, h, false);
	}

	protected void paintHighlight(Graphics g, int x, int y, int w, int h) {
		paintIt(g, x, y, w, h, true);
	}

	protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight) {
		int rowHeight = Math.max(1, h - 2);
		float scale = getScale();
		// The bar is at least 1 pixel high, even for a capacity of 0.
		int barHeight = Math.max(1, toHeight(capacity, scale, rowHeight));
		int bottom = y + h - 1;
		int top = bottom - barHeight;

		if (highlight) {
			g.setColor(DjtSystem.getHighlight());
			g.fillRect(x, top, w, barHeight);
			g.setColor(DjtSystem.getHighlight().darker());
			g.drawRect(x, top, Math.max(0, w - 1), barHeight);
		} else {
			if (showDetails && details != null && detailColors != null) {
				// stack the parts from the bottom up
				float sum = 0.0f;
				int partBottom = bottom;
				for (int i = 0; i < details.length; i++) {
					sum += details[i];
					// Each part's top comes from the rounded running total, not from the part
					// alone. This way the rounding of the parts never leaves gaps or overlaps, and
					// the stack's top matches the total.
					int partTop = bottom - toHeight(sum, scale, rowHeight);
					// Colors repeat when there are fewer colors than parts.
					g.setColor(detailColors[i % detailColors.length]);
					g.fillRect(x, partTop, w, partBottom - partTop);
					partBottom = partTop;
				}
			} else {
				g.setColor(getBackground());
				g.fillRect(x, top, w, barHeight);
				// the part above the capacity of the resource
				if (diagram instanceof DjtResourceDiagram) {
					float available = ((DjtResourceDiagram) diagram).getCapacity();
					if (capacity > available) {
						// The overload band runs from the resource's capacity line up to the bar's
						// top, in the overload color.
						int overTop = bottom - toHeight(available, scale, rowHeight);
						g.setColor(overloadColor);
						g.fillRect(x, top, w, overTop - top);
					}
				}
			}

			Color c = Color.black;
			if (getDiagram() != null && getDiagram().isSelected() && getDiagramPanel() != null
					&& getDiagramPanel().getSelectionColorVisible()) {
				Color s = getTextSelectionColor();
				if (s != null) {
					c = s;
				}
			}
			g.setColor(c);
			g.drawRect(x, top, Math.max(0, w - 1), barHeight);
		}

		// the bounds of the entry are those of the bar
		insets.top = top - y;
		insets.bottom = 0;
	}
}

package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JComponent;

/**
 * A component implements common features of many of the DJT components, such
 * as a background pattern or image.
 */
public class DjtComponent extends JComponent {
	private Image pattern;
	private Image image;
	private int location;
	private int xGap = 0;
	private int yGap = 0;

	/**
	 * The default background pattern comes from DjtSystem.
	 */
	public DjtComponent(boolean useBorder, boolean useDoubleBuffer) {
		pattern = DjtSystem.getPattern();
		setDoubleBuffered(useDoubleBuffer);
		if (useBorder)
			setBorder(new DjtBorder());
	}

	public DjtComponent(boolean useBorder) {
		this(useBorder, true);
	}

	public DjtComponent() {
		this(true, true);
	}

	/**
	 * Set an optional background image for the component, the image is drawn
	 * depending on the location parameter.
	 * 
	 * @param image
	 *            That image to be shown instead of the normal background.
	 * @param location
	 *            The location where the image is to be drawn in the component.
	 */
	public void setImage(Image image, int location, int xGap, int yGap) {
		// A null image leaves the current image in place. Use removeImage to clear it.
		if (image != null) {
			this.image = image;
			MediaTracker tracker = new MediaTracker(this);
			if (tracker == null)
				throw new IllegalArgumentException(
						"DjtComponent:setImage:image==null!");
			else {
				try {
					tracker.addImage(image, 0);
					// Blocks until the image is loaded, so paintComponent can read its size. An
					// interrupt is only printed.
					tracker.waitForID(0);
				} catch (InterruptedException e) {
					System.err.println(e);
				}
			}
			// The gaps are offsets from the anchored edges and are ignored on centered axes. East
			// with width 100, image 20 and xGap 5 gives x = 100-20-5 = 75.
			if (location >= 2 && location <= 512) {
				this.location = location;
				this.xGap = xGap;
				this.yGap = yGap;
			} else
				throw new IllegalArgumentException(
						"DjtComponent:setImage:unknown location " + location);
		}
	}

	/**
	 * Set an optional background image for the component, the image is drawn
	 * depending on the location parameter.
	 * 
	 * @param image
	 *            That image to be shown instead of the normal background.
	 * @param location
	 *            The location where the image is to be drawn in the component.
	 */
	public void setImage(Image image, int location) {
		setImage(image, location, 0, 0);
	}

	/**
	 * Set an optional background image for the component, the image is drawn in
	 * the center of the component.
	 * 
	 * @param image
	 *            That image to be shown instead of the normal background.
	 */
	public void setImage(Image image) {
		setImage(image, 512, 0, 0);
	}

	/**
	 * Removes the background image for this component. Reverts to drawing a
	 * background pattern.
	 */
	public void removeImage() {
		image = null;
	}

	/**
	 * Retrieves the background image currently set.
	 * 
	 * @return Image The image currently set.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Set the background pattern, it is tiled across the component. The default
	 * pattern is set and retrieved from the DjtSystem object.
	 * 
	 * @param pattern
	 *            The pattern to use as background pattern.
	 */
	public void setPattern(Image pattern) {
		// If the wait is interrupted, the previous pattern stays. Null clears the pattern, so the
		// background color is used instead.
		if (pattern != null) {
			MediaTracker tracker = new MediaTracker(this);
			try {
				tracker.addImage(pattern, 0);
				tracker.waitForID(0);
				this.pattern = pattern;
			} catch (InterruptedException e) {
				System.err.println(e);
			}
		} else
			this.pattern = pattern;
	}

	/**
	 * Get the background pattern used by the component.
	 * 
	 * @return pattern The pattern currently used.
	 */
	public Image getPattern() {
		return pattern;
	}

	/**
	 * Returns true iff a pattern is currently set.
	 * 
	 * @return boolean is a pattern currently set?
	 */
	public boolean hasPattern() {
		if (pattern != null)
			return true;
		return false;
	}

	/**
	 * Paints the background pattern.
	 */
	public void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		// Cleared first, so nothing from an earlier paint shows through when there is neither a
		// pattern nor a background color.
		g.clearRect(0, 0, width, height);
		if (pattern != null) {
			int w = pattern.getWidth(this);
			int h = pattern.getHeight(this);
			// One extra tile per axis covers the remainder. Width 100 with 30-wide tiles draws 4
			// columns, and the last one is clipped.
			int xCounter = width / w + 1;
			int yCounter = height / h + 1;
			for (int x = 0; x < xCounter; x++)
				for (int y = 0; y < yCounter; y++)
					g.drawImage(pattern, x * w, y * h, w, h, this);
		} else if (getBackground() != null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, width, height);
		}
		if (image != null) {
			int x = xGap;
			int y = yGap;
			int w = image.getWidth(this);
			int h = image.getHeight(this);
			// Cases not listed keep the top-left position (xGap, yGap).
			switch (location) {
			case 2: // north
				x = width / 2 - w / 2;
				break;
			case 4: // west
				y = height / 2 - h / 2;
				break;
			case 8: // south
				x = width / 2 - w / 2;
				y = height - h - yGap;
				break;
			case 16: // east
				y = height / 2 - h / 2;
				x = width - w - xGap;
				break;
			case 512: // center
				y = height / 2 - h / 2;
				x = width / 2 - w / 2;
				break;
			case 256: // south east
				y = height - h - yGap;
				x = width - w - xGap;
				break;
			case 128: // south west
				y = height - h - yGap;
				break;
			case 64: // north east
				x = width - w - xGap;
				break;
			}
			g.drawImage(image, x, y, this);
		}
	}
}

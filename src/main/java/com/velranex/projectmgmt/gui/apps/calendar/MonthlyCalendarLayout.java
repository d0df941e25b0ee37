package com.velranex.projectmgmt.gui.apps.calendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the components of a month view seven to a row (one per day of
 * the week), the columns and rows sharing the container's whole width and
 * height. Used for the day-of-week header and for the grid of day cells.
 */
public class MonthlyCalendarLayout implements LayoutManager {

	private static final int COLUMNS = 7;

	/**
	 * Takes no constraints; a component's place comes from its index in the container.
	 */
	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	/**
	 * Every cell is sized to the largest child, so the whole is that cell times 7 columns and the
	 * row count, plus insets.
	 */
	private Dimension layoutSize(Container parent, boolean preferred) {
		int n = parent.getComponentCount();
		int cellWidth = 0;
		int cellHeight = 0;
		for (int i = 0; i < n; i++) {
			Component c = parent.getComponent(i);
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			cellWidth = Math.max(cellWidth, d.width);
			cellHeight = Math.max(cellHeight, d.height);
		}
		Insets insets = parent.getInsets();
		return new Dimension(insets.left + insets.right + COLUMNS * cellWidth,
				insets.top + insets.bottom + rows(n) * cellHeight);
	}

	public void layoutContainer(Container parent) {
		int n = parent.getComponentCount();
		// With no components rows(n) is 0, and the divisions by rows below would fail.
		if (n == 0)
			return;
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		int rows = rows(n);
		for (int i = 0; i < n; i++) {
			int row = i / COLUMNS;
			int col = i % COLUMNS;
			// spread the remainder pixels over the columns and rows
			int x = col * width / COLUMNS;
			int y = row * height / rows;
			// Width 100 gives column starts 0, 14, 28, 42, 57, 71, 85 and widths 14, 14, 14, 15,
			// 14, 14, 15, which sum to exactly 100.
			int w = (col + 1) * width / COLUMNS - x;
			int h = (row + 1) * height / rows - y;
			parent.getComponent(i).setBounds(insets.left + x, insets.top + y, w, h);
		}
	}

	private int rows(int components) {
		// Rounds up: 42 components make 6 rows, 43 make 7.
		return (components + COLUMNS - 1) / COLUMNS;
	}
}

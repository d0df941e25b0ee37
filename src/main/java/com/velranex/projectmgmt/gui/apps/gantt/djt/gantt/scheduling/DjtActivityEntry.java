package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * A diagram entry with a percentage-finished indicator; this class can display a shadow as well.
 */
public class DjtActivityEntry extends DjtDiagramEntry {

	private boolean showShadow = false;

	public static int backdropGap = 3;

	/**
	 * Whether user can set percentage complete through the Gantt chart.
	 */
	private boolean editPercentageComplete = false;

	/**
	 * The current percentage complete for this task.
	 */
	private float percentageComplete = 0.0f; // 0-1

	/**
	 * The color that the percentage complete bar over the task bar should be.
	 */
	private Color percentageColor = Color.black;

	private int percentageX = 0; // x-position of bar in pixels

	private boolean changingPercentage = false;
	private String lastLabel = null;

	public DjtActivityEntry(String name, long startUnit, long endUnit, int dragDirection) {
		super(name, startUnit, endUnit, dragDirection);

		setForeground(null);
		setBackground(new Color(150, 190, 255));
	}

	public DjtActivityEntry(String name, Calendar startTime, Calendar endTime, int dragDirection) {
		super(name, startTime, endTime, dragDirection);

		setForeground(null);
		setBackground(new Color(150, 190, 255));
	}

	public DjtActivityEntry(long startUnit, long endUnit, int dragDirection) {
		this(null, startUnit, endUnit, dragDirection);
	}

	public DjtActivityEntry(Calendar startTime, Calendar endTime, int dragDirection) {
		this(null, startTime, endTime, dragDirection);
	}

	public DjtActivityEntry(String name, long startUnit, long endUnit) {
		this(name, startUnit, endUnit, 3);
	}

	public DjtActivityEntry(String name, Calendar startTime, Calendar endTime) {
		this(name, startTime, endTime, 3);
	}

	public DjtActivityEntry(long startUnit, long endUnit) {
		this(null, startUnit, endUnit, 3);
	}

	public DjtActivityEntry(Calendar startTime, Calendar endTime) {
		this(null, startTime, endTime, 3);
	}

	public DjtActivityEntry() {
		this(Long.MAX_VALUE, Long.MIN_VALUE);
	}

	public void showBackdrop(boolean show) {
		showShadow = show;
	}

	public boolean isShowingBackdrop() {
		return showShadow;
	}

	/**
	 * If set to true then user can manually edit the percentage complete of this activity.
	 */
	public void setPercentageCompleteEditable(boolean b) {
		editPercentageComplete = b;
	}

	public boolean getPercentageCompleteEditable() {
		return editPercentageComplete;
	}

	/**
	 * Set the percentage complete. The percent complete value is clamped between 0 and 100%. A state change is fired
	 * unless the percentage is being dragged.
	 */
	public void setPercentageComplete(float p) {
		p = Math.max(0.0f, Math.min(100.0f, p));
		percentageComplete = p / 100.0f;

		if (!changingPercentage)
			fireStateChanged();
	}

	public float getPercentageComplete() {
		return percentageComplete;
	}

	/**
	 * Sets the color of the percentage bar. By default this color is black.
	 */
	public void setPercentageColor(Color c) {
		percentageColor = c;
	}

	public Color getPercentageColor() {
		return percentageColor;
	}

	public void processMouseEvent(MouseEvent e) {
		DjtDiagramPanel dp = getDiagramPanel();

		if (dp != null && dp.getMode() == DjtDiagramPanel.ARROW && editPercentageComplete) {
			Cursor cursor = dp.getCursor();
			if (cursor != null && cursor.getType() == Cursor.HAND_CURSOR) {
				if (e.getID() == MouseEvent.MOUSE_PRESSED) {
					changingPercentage = true;
					lastLabel = getLabel();
				} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
					changingPercentage = false;
					setLabel(lastLabel);
					repaint();
					fireStateChanged();
				} else if (e.getID() == MouseEvent.MOUSE_EXITED) {
					repaint();
					if (changingPercentage) {
						setLabel(lastLabel);
						changingPercentage = false;
						fireStateChanged();
					}
					dp.setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			} else
				super.processMouseEvent(e);
		} else
			super.processMouseEvent(e);
	}

	public void processMouseMotionEvent(MouseEvent e) {
		DjtDiagramPanel dp = getDiagramPanel();

		Rectangle r = getBounds();
		int resizeHandleWidth = 5;
		if (r.width > 30) {// override the width of the resizing handles if the task bar is wide enough
			resizeHandleWidth = 10;
		}

		if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != MouseEvent.BUTTON1_DOWN_MASK && (dp.getMode() == DjtDiagramPanel.MOVE || dp.getMode() == DjtDiagramPanel.RESIZE)) {// only while the
																									// first mouse
																									// button is up
			if (e.getX() - resizeHandleWidth < r.x) {
				dp.setMode(DjtDiagramPanel.RESIZE);
			} else if (r.x + r.width - resizeHandleWidth < e.getX()) {
				dp.setMode(DjtDiagramPanel.RESIZE);
			} else
				dp.setMode(DjtDiagramPanel.MOVE);
		}

		if (dp != null && dp.getMode() == DjtDiagramPanel.ARROW && editPercentageComplete) {
			if (e.getID() == MouseEvent.MOUSE_MOVED) {
				if (e.getX() >= percentageX - 2 && e.getX() <= percentageX + 2)
					dp.setPanelCursor(new Cursor(Cursor.HAND_CURSOR));
				else
					super.processMouseMotionEvent(e);
			} else if (changingPercentage) {
				int x = Math.max(0, e.getX() - r.x);

				int p = (int) ((x / (double) (r.width - 1)) * 100.0);

				setPercentageComplete(p);
				setLabel(p + "%");

				repaint();
			} else
				super.processMouseMotionEvent(e);
		} else
			super.processMouseMotionEvent(e);
	}

	protected void paintContent(Graphics g, int x, int y, int w, int h) {
		paintIt(g, x, y, w, h, false);
	}

	protected void paintHighlight(Graphics g, int x, int y, int w, int h) {
		paintIt(g, x, y, w, h, true);
	}

	protected Paint getBgPaint(int y, int h) {
		if (ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN)
			return new GradientPaint(0, y, getBackground(), 0, h, getBackground().darker());
		else
			return getBackground();
	}

	protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight) {
		Graphics2D g2 = (Graphics2D) g;

		// The bar's horizontal extent comes from the time line, not from the passed x and w

		long su = getStartUnit();
		long eu = getEndUnit();

		x = timeLine.getTimeUnitStart(su);
		w = Math.max(1, timeLine.getTimeUnitEnd(eu) - x);

		int m = y + h / 2;
		int myHeight = Math.min(9, h - 2);

		if (showShadow) {
			g.setColor(diagram.getDiagramPanel().getBackground().darker());
			g.fillRect(x + backdropGap, m - myHeight / 2 + backdropGap, w, myHeight);
		}

		// Fill task bar with background color or highlight color.
		if (highlight) {
			g.setColor(DjtSystem.getHighlight());
			g.fillRect(x, m - myHeight / 2, w, myHeight);
		} else {
			g2.setPaint(getBgPaint(m - myHeight / 2, myHeight));
			PaintUtils.makeGlassShape(getBackground().brighter(), getBackground().darker(), new Rectangle(x, m
					- myHeight / 2, w, myHeight), g2);
		}

		percentageX = x; // save x pos of start of percentage complete bar

		float pc = getPercentageComplete();
		if (pc > 0.0f) {
			if (highlight)
				g.setColor(DjtSystem.getHighlight().darker());
			else
				g.setColor(percentageColor);

			int realX = getTimeUnitStart(su);
			int filledW = (int) ((getTimeUnitEnd(eu) - realX) * pc);

			Composite cmpst = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .33f));

			g.fillRect(realX, m - myHeight / 2, filledW, myHeight);

			g2.setComposite(cmpst);

			if (editPercentageComplete)
				percentageX = realX + filledW - 1;
		}

		Stroke originalStroke = null;
		Graphics2D g2d = null;
		boolean borderDrawnAlready = false;

		// Draw task bar border.
		if (highlight) {
			g.setColor(DjtSystem.getHighlight().darker());
		} else {
			Color c = getForeground();

			if (c != null)
				g.setColor(c);
			else if (getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible()) // If Selected
			{
				Color s = getTextSelectionColor();

				if (s != null)
					g.setColor(s);
				else
					g.setColor(Color.black);
			}
			// Show task state as text markers next to the task bar
			else if (getDiagram() instanceof VelraNexDjtDiagram) {

				// Draw additional task information
				StringBuffer decorationString = new StringBuffer();

				Task task = ((VelraNexDjtDiagram) getDiagram()).getTask();

				// If the start time of this task is not FLOATING
				if (!task.isStartFloating()) {
					// Print out a "(F)" next to the task text
					decorationString.append("(F)");
				}

				if (task.childHasFixedStart())// the task has a child with a fixed start
				{
					decorationString.append("(C)");
				}

				if (task.isDeadline()) {
					if (task.isDeadlineSatisfied()){
						decorationString.append("(D)");
					}else{
						decorationString.append("(DE)");
					}
				}

				if (decorationString.length() > 0) {
					FontMetrics fm = g.getFontMetrics();
					g.setColor(Color.BLACK);
					int strWidth = fm.stringWidth(decorationString.toString());

					g.drawString(decorationString.toString(), x - strWidth - 5, m + myHeight / 2);
				}

				if (task.isMilestone()) {
					// Milestones get a double border in the configured colors
					g2d = (Graphics2D) g;
					originalStroke = g2d.getStroke();
					g2d.setStroke(new BasicStroke(2.0f));
					g.setColor(Gui.getConfig().getMilestoneOuterColor());
					g.drawRect(x, m - myHeight / 2, w - 1, myHeight - 1);
					g.setColor(Gui.getConfig().getMilestoneInnerColor());
					g.drawRect(x + 2, m - myHeight / 2 + 2, w - 5, myHeight - 5);
					borderDrawnAlready = true;
					g2d.setStroke(originalStroke);
				}
			}
		}

		if (!borderDrawnAlready) {
			g.setColor(Color.BLACK);
			g.drawRect(x, m - myHeight / 2, w - 1, myHeight - 1);
		}

		// Setting computed insets for the diagram row to pick up.

		int d = 0;

		if (h % 2 == 1)
			d = 1;

		int inset = (h - myHeight) / 2;

		insets.top = inset - d;
		insets.bottom = inset;
	}

}

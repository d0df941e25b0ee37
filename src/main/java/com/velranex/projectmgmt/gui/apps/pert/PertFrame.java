/*
 * Swing component that draws one task box and records whether it is shown as a task, milestone or
 * supertask; the convertTo methods change the border and frametype together. paint draws a
 * translucent shadow, a rounded fill, then the border and children through super.paint. When a
 * task is attached, it also draws a small round button with a plus sign in the top-right corner.
 * The getButton methods supply that button's geometry, and isOnSubTaskButton hit-tests it.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.tools.PertTaskBorderSize;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class PertFrame extends JComponent implements PertConstants
{
	/**
	 * Values of frametype; the no-argument constructor leaves it 0.
	 */
	static final int TASK = 1;
	static final int MILESTONE = 2;
	static final int SUPERTASK = 3;

	private	int frametype;
	
	private String title;
	private Task task;
	private Border border;
	private int subtaskButtonSize = 22;

	public static final int 	BUTTON1 = 1;
	public static final int	BUTTON2 = 2;

	private final int buttonDim = 9;

	public PertFrame() 
	{
		init();
	}

	public PertFrame(String title, Task task) 
	{
		this.title = title;
		this.task = task;
		setBorder(getTaskBorder());
		frametype = TASK;
		setCursor(Cursor.getDefaultCursor());
		init();
	}

	private void init()
	{
	}

	public void convertToMilestone()
	{
		super.setBorder(getMilestoneBorder());
		frametype = MILESTONE;
	}

	public void convertToSuperTask()
	{
		super.setBorder(getSuperTaskBorder());
		frametype = SUPERTASK;
	}

	public void convertToTask()
	{
		super.setBorder(getTaskBorder());
		frametype = TASK;
	}
	
	/**
	 * Two rounded line borders of the same width, with the outer color drawn outside the inner
	 * one.
	 */
	public Border getMilestoneBaseBorder(Color inner, Color outer)
	{
		int width = PertTaskBorderSize.getSelectedPertCanvasWidth();
		Border innerline = new LineBorder(inner, width, true);
		Border outerline = new LineBorder(outer, width, true);
		Border compound = BorderFactory.createCompoundBorder(outerline, innerline);
		return compound;
	}
	
	private Border getMilestoneBorder()
	{
		return getMilestoneBorder(Gui.getConfig().getMilestoneInnerColor(),
													 Gui.getConfig().getMilestoneOuterColor(),
													 PertTaskBorderSize.getSelectedPertCanvasWidth());
	}

	public Border getMilestoneBorder(Color inner, Color outer, int width)
	{
		return new MilestoneTaskBorder(inner, outer, width);
	}
	
	private Border getSuperTaskBorder()
	{
		Border compound = BorderFactory.createTitledBorder(getTaskBorder(), "+");
		return compound;
	}
	
	/**
	 * Both overloads also store the new border in the field border.
	 */
	private Border getTaskBorder()
	{
		border = getTaskBorder(Gui.getConfig().getPertTaskBorderColor(),
													 PertTaskBorderSize.getSelectedPertCanvasWidth());
		return border;
	}
	
	private Border getTaskBorder(Color c, int width)
	{
		border = new TaskBorder(c, width);
		return border;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * On OS X 10.3 the simpler paintOSX10_3 path replaces all of this. The shadow is black at 50%
	 * opacity, offset one pixel, and the saved composite is restored before the solid fill.
	 */
	public void paint(Graphics g)
	{
		if (PlatformInfo.isOSX103())
		{
			paintOSX10_3(g);
			return;
		}

		Graphics2D g2 = (Graphics2D)g;
		Composite comp = g2.getComposite();
		g2.setComposite(SHADOW_COMPOSITE);
		g2.setColor(Color.BLACK);
		g2.fillRoundRect(1,1,getWidth()-1,getHeight()-1,12,12);
		g2.setComposite(comp);
		g.setColor(Gui.getConfig().getPertTaskBorderColor());
		g.fillRoundRect(0,0,getWidth()-1,getHeight()-1,12,12);
		super.paint(g);
		if (null != task) 
		{
			
			Color clr = TASK_BUTTON_COLOR;
			Color hiClr = TASK_BUTTON_HI_COLOR;
			Color loClr = TASK_BUTTON_LO_COLOR;

			if (task.isCompositeTask())
			{
				clr = TASK_COMPOSITE_BUTTON_COLOR;
				hiClr = TASK_COMPOSITE_BUTTON_HI_COLOR;
				loClr = TASK_COMPOSITE_BUTTON_LO_COLOR;
			}
			
			Dimension dim = getSize();

			// Three stacked ovals fake a bevel: the highlight at the origin, the dark shade one
			// pixel down-right, and the base color one pixel smaller on top.
			g.setColor(hiClr);
			g.fillOval(getButtonLeftPos(BUTTON1), getButtonTopPos(BUTTON1), getButtonWidth()-1, getButtonHeight()-1);
			g.setColor(loClr);
			g.fillOval(getButtonLeftPos(BUTTON1)+1, getButtonTopPos(BUTTON1)+1, getButtonWidth()-1, getButtonHeight()-1);
			g.setColor(clr);
			g.fillOval(getButtonLeftPos(BUTTON1)+1, getButtonTopPos(BUTTON1)+1, getButtonWidth()-2, getButtonHeight()-2);

			g.setColor(Color.BLACK);
			// For a 100-wide frame the plus runs x 92–98 at y 5 and y 2–8 at x 95, over the button
			// at x 91–99.
			g.drawLine(dim.width-8, 5, dim.width-2, 5);
			g.drawLine(dim.width-5, 2, dim.width-5, 8);
			
			if (task.isCompositeTask())
			{
			}
		}
	}

	public void paintOSX10_3(Graphics g)
	{
		super.paint(g);
		if (null != task) 
		{
			if (task.isCompositeTask())
				g.setColor(Color.GREEN);
			else
				g.setColor(Color.LIGHT_GRAY);	
			
			Dimension dim = getSize();
			g.fill3DRect(getButtonLeftPos(BUTTON1), getButtonTopPos(BUTTON1), getButtonWidth(), getButtonHeight(), true);

			g.setColor(Color.BLACK);
			g.drawLine(dim.width-8, 5, dim.width-2, 5);
			g.drawLine(dim.width-5, 2, dim.width-5, 8);
		}
	}
	
	/**
	 * All button positions ignore buttonNumber; the 9×9 button sits against the right edge.
	 */
	public int getButtonLeftPos(int buttonNumber)
	{
		Dimension dim = getSize();
		return dim.width - getButtonWidth();
	}
	public int getButtonRightPos(int buttonNumber)
	{
		Dimension dim = getSize();
		return dim.width-1;
	}

	public int getButtonTopPos(int buttonNumber)
	{
		return 1;
	}

	public int getButtonBottomPos(int buttonNumber)
	{
		return getButtonHeight();
	}

	public int getButtonWidth()
	{
		return 9;
	}

	public int getButtonHeight()
	{
		return 9;
	}

	public Rectangle getButtonRectangle(int buttonNumber)
	{
		return new Rectangle(getButtonLeftPos(buttonNumber), getButtonTopPos(buttonNumber), 
												 getButtonRightPos(buttonNumber), getButtonBottomPos(buttonNumber));
	}

	public void newTaskBorder(Color color, int width)
	{
		Border b = getTaskBorder(color, width);
		super.setBorder(b);
		invalidateAll();
	}
	
	public void newMilestoneBorder(Color inner, Color outer, int width)
	{
		Border b = getMilestoneBorder(inner, outer, width);
		super.setBorder(b);
		invalidateAll();
	}

	/**
	 * Children are removed last to first and re-added first to last, so their order survives the
	 * border change.
	 */
	private void invalidateAll()
	{
		Component[] cc = getComponents();
		int len = cc.length;
		for (int i=len-1; i >=0; i--)
			remove(cc[i]);
		for (int i=0; i <len; i++)
			add(cc[i]);
	}
	
	/**
	 * True for y from 1 to 11 and x no more than TWITCH pixels left of the button. Width 100 puts
	 * the button at x 91: (85,5) passes with howCloseX 6, while (80,5) fails with 11.
	 */
	public boolean isOnSubTaskButton(Point p)
	{
		Rectangle r = getButtonRectangle(BUTTON1);

		int howCloseX = r.x - p.x;
		int howCloseY = r.y - p.y;

		if ((howCloseX <=TWITCH) && (howCloseY <1 && howCloseY >=-TWITCH))
			return true;
		return false;
	}

}

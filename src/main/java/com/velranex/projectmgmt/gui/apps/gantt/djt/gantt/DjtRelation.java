/*
 * A relation links a source and a target diagram entry: the constructor registers it with both
 * entries, and destroy unregisters it, optionally tells listeners, and clears both ends. For
 * direct and indirect line types the handles come from the stored constructor values, while for
 * every other line type they are computed from the two entries' diagram indices and time units.
 * Listeners sit in one static Vector shared by all relations, made on the first add and dropped
 * when the last is removed. fireRelationCreated is static and is not called by the constructor.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * This class provides methods for setting or getting whether 
 * or not a relation is visible. Recall that entries can overlap 
 * in Gantt mode.  If an entry overlaps a series of entries to 
 * which it is related, arrows leading to entries lower on the 
 * diagram may not be visible depending on the order of relation. 
 * In this case, one of the relations must be marked as invisible 
 * so that it doesn't overlap.
 */
public class DjtRelation extends JComponent
{
	public static final int DIRECT_LINE = 0;

	public static final int INDIRECT_LINE = 1;
	public static final int SMART_DIRECT_LINE = 2;
	

	public static final int SMART_INDIRECT_LINE = 3;
	public static final int ARROW_AT_TARGET = 0;
	public static final int ARROW_AT_SOURCE = 1;
	public static final int ARROW_AT_BOTH = 2;
  /** Arrow marking types  */
	protected int arrows = ARROW_AT_TARGET;

	private static Font defaultFont = new Font("courier",Font.PLAIN,8);

	protected DjtDiagramEntry source;
	protected DjtDiagramEntry target;

	protected Color lineColor;

	protected int lineType;
	private int sourceHandle;
	private int targetHandle;
	private boolean visible = true;

	/**
	 * Shared by every relation, so one listener hears about relations from all diagrams.
	 */
	private static Vector clients;

	private String ttt;

	private String statusMessage;

	private JPopupMenu menu;

	/**
	 * Both entries must be non-null, because addRelation is called on each of them.
	 */
	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target,int sourceHandle, int targetHandle, int lineType, Color lineColor)
	{
		this.source = source;
		this.target = target;
		this.sourceHandle = sourceHandle;
		this.targetHandle = targetHandle;
		this.lineType = lineType;
		this.lineColor = lineColor;
		source.addRelation(this);
		target.addRelation(this);
	}

	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target,int sourceHandle, int targetHandle, int lineType)
	{
		this(source,target,sourceHandle,targetHandle,lineType,Color.black);
	}

	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target,int sourceHandle, int targetHandle)
	{
		this(source,target,sourceHandle,targetHandle,INDIRECT_LINE,Color.black);
	}

	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target)
	{
		// With SMART_INDIRECT_LINE the stored handles 16 and 4 are never returned, because the
		// handle getters compute smart handles instead.
		this(source, target, 16, 4, SMART_INDIRECT_LINE, Color.black);
	}

	public void setLineType(int type)
	{
		lineType = type;
	}

	public int getLineType()
	{
		return lineType;
	}

	public void setArrowType(int arrowType)
	{
		arrows = arrowType;
	}

	/**
	 * Any line type other than DIRECT_LINE and INDIRECT_LINE falls to the computed branch.
	 * Example: source diagram index 1 and target index 3 give 8; with equal indices, a source
	 * ending at unit 10 and a target starting at 10 give 16, since touching counts through <=.
	 */
	public int getSourceHandle()
	{
		switch(lineType)
		{
			case DIRECT_LINE:
			case INDIRECT_LINE:
				return sourceHandle;

			default:
				int sIndex = ((DjtDiagramEntry)source).diagram.getIndex();
				int tIndex = ((DjtDiagramEntry)target).diagram.getIndex();
				if (sIndex<tIndex)
				{
					return 8;
				}
				else if (sIndex>tIndex)
				{
					return 2;
				}
				else
				{
					if (source.getEndUnit() <= target.getStartUnit())
					{
						return 16;
					}
					else
					{
						return 4;
					}
				}
		}
	}

	/**
	 * Mirrors getSourceHandle, so the computed pairs are always 8/2, 2/8, 16/4 or 4/16 for
	 * source/target.
	 */
	public int getTargetHandle()
	{
		switch(lineType)
		{
			case DIRECT_LINE:
			case INDIRECT_LINE:
				return targetHandle;

			default:
				int sIndex = ((DjtDiagramEntry)source).diagram.getIndex();
				int tIndex = ((DjtDiagramEntry)target).diagram.getIndex();
				if (sIndex<tIndex)
				{
					return 2;
				}
				else if (sIndex>tIndex)
				{
					return 8;
				}
				else
				{
					if (source.getEndUnit() <= target.getStartUnit())
					{
						return 4;
					}
					else
					{
						return 16;
					}
				}
		}
	}

	public void destroy()
	{
		destroy(true);
	}

	/** Make way for another object.  */
	public void destroy(boolean fireEvent)
	{
		// Both ends are unhooked before the fields are cleared; afterwards getSource and getTarget
		// return null.
		source.removeRelation(this);
		target.removeRelation(this);
		if (fireEvent)
		{
			fireRelationDestroyed(this);
		}
		source = null;
		target = null;
	}
	/** Set the visibility of the relationship. */
	public void setVisible(boolean b)
	{
		// Stores only this relation's own flag; isVisible reads it rather than the component's
		// Swing visibility.
		visible = b;
	}

	/** Determine if the relationship is visible.  */
	public boolean isVisible()
	{
		return visible;
	}

	/** Set the line color of the relationship.  */
	public void setColor(Color c)
	{
		lineColor = c;
	}

	/** Get the line color of the relationship.  */
	public Color getColor()
	{
		return lineColor;
	}

	public DjtDiagramEntry getSource()
	{
		return source;
	}

	public DjtDiagramEntry getTarget()
	{
		return target;
	}

	public void setToolTipText(String ttt)
	{
		this.ttt = ttt;
	}

	public String getToolTipText()
	{
		return ttt;
	}

	public void setStatusMessage(String message)
	{
		statusMessage = message;
	}

	public String getStatusMessage()
	{
		if (statusMessage == null)
		{
			// Without a set message, the text is built on each call from the localized RELATION
			// string and the two entry names, such as "<RELATION>: A -> B".
			return DjtSystem.getString("RELATION") + ": " + source.getName() + " -> " + target.getName();
		}
		return statusMessage;
	}

	public void setPopupMenu(JPopupMenu menu)
	{
		this.menu = menu;
	}

	public JPopupMenu getPopupMenu()
	{
		return menu;
	}

	public void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
	}

	
	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);
	}

	public static void addRelationListener(DjtRelationListener l)
	{
		if (clients == null)
		{
			clients = new Vector();
		}
		// Duplicates are allowed, so a listener added twice is notified twice until removed twice.
		clients.addElement(l);
	}

	public static void removeRelationListener(DjtRelationListener l)
	{
		if (clients != null)
		{
			clients.removeElement(l);
			if (clients.size() == 0)
			{
				// Dropping the empty Vector lets the fire methods skip work through their null
				// check.
				clients = null;
			}
		}
	}

	public static void fireRelationCreated(DjtRelation r)
	{
		if (clients != null)
		{
			DjtRelationListener l;
			// Listeners are called in the order they were added.
			for(int i=0;i<clients.size();i++)
			{
				l = (DjtRelationListener)clients.elementAt(i);
				l.relationCreated(r);
			}
		}
	}

	public static void fireRelationDestroyed(DjtRelation r)
	{
		if (clients != null)
		{
			DjtRelationListener l;
			for(int i=0;i<clients.size();i++)
			{
				l = (DjtRelationListener)clients.elementAt(i);
				l.relationDestroyed(r);
			}
		}
	}
}

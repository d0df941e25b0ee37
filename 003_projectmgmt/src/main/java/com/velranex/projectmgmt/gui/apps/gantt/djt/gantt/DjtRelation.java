package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Defines a relation between a source and a target DjtDiagramEntry.
 */
public class DjtRelation extends JComponent
{
	/**
	 * DIRECT_LINE: line type using the connection points given for source and target.
	 */
	public static final int DIRECT_LINE = 0;
	/**
	 * INDIRECT_LINE: line type using the connection points given for source and target.
	 */
	public static final int INDIRECT_LINE = 1;
	/**
	 * SMART_DIRECT_LINE: line type whose connection points are chosen from the positions of source and target.
	 */
	public static final int SMART_DIRECT_LINE = 2;
	/**
	 * SMART_INDIRECT_LINE: line type whose connection points are chosen from the positions of source and target.
	 */
	public static final int SMART_INDIRECT_LINE = 3;

	/**
	 * Arrow at the target end of the line.
	 * 
	 * @see #ARROW_AT_SOURCE
	 * @see #ARROW_AT_BOTH
	 */
	public static final int ARROW_AT_TARGET = 0;
	/**
	 * Arrow at the source end of the line.
	 * 
	 * @see #ARROW_AT_TARGET
	 * @see #ARROW_AT_BOTH
	 */
	public static final int ARROW_AT_SOURCE = 1;
	/**
	 * Arrows at both ends of the line.
	 * 
	 * @see #ARROW_AT_SOURCE
	 * @see #ARROW_AT_TARGET
	 */
	public static final int ARROW_AT_BOTH = 2;
	/**
	 * Specifies where the arrow is drawn.
	 * 
	 * @see #ARROW_AT_SOURCE
	 * @see #ARROW_AT_TARGET
	 */
	protected int arrows = ARROW_AT_TARGET;

	private static Font labelFont = new Font("courier", Font.PLAIN, 8);

	/**
	 * Source entry.
	 */
	protected DjtDiagramEntry source;
	/**
	 * Target entry.
	 */
	protected DjtDiagramEntry target;
	/**
	 * Specifies the color used to draw the relation line.
	 */
	protected Color lineColor;
	/**
	 * Specifies the line type of the relation.
	 */
	protected int lineType;
	private int sourceHandle;
	private int targetHandle;
	private boolean visible = true;

	/**
	 * This is static, so one list is shared by every relation. It is created on the first add and
	 * set back to null when the last listener is removed.
	 */
	private static Vector relationListeners;

	private String toolTip;
	private String statusMessage;
	private JPopupMenu menu;

	/**
	 * Creates a relation between a source and a target with attributes for the connection points, the line type and the line color.
	 * 
	 * @param source
	 *            the source entry.
	 * @param target
	 *            the target entry.
	 * @param sourceHandle
	 *            the connection point for the source entry. Not used if lineType is set to one of SMART_INDIRECT_LINE or SMART_DIRECT_LINE.
	 * @param targetHandle
	 *            the connection point for the target entry. Not used if lineType is set to one of SMART_INDIRECT_LINE or SMART_DIRECT_LINE.
	 * @param lineType
	 *            the type of line (as defined in DjtRelation)
	 * @param lineColor
	 *            the color of the line.
	 * @see #DIRECT_LINE
	 * @see #INDIRECT_LINE
	 * @see #SMART_DIRECT_LINE
	 * @see #SMART_INDIRECT_LINE
	 */
	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int sourceHandle, int targetHandle, int lineType, Color lineColor)
	{
		super();
		this.source = source;
		this.target = target;
		this.sourceHandle = sourceHandle;
		this.targetHandle = targetHandle;
		this.lineType = lineType;
		this.lineColor = lineColor;
		// Both entries must be non-null. The relation registers itself with each of them. The
		// constructor does not call fireRelationCreated.
		source.addRelation(this);
		target.addRelation(this);
	}

	/**
	 * Creates a black relation between a source and a target with attributes for the connection points and the line type.
	 * 
	 * @param source
	 *            the source DjtDiagramEntry.
	 * @param target
	 *            the target DjtDiagramEntry.
	 * @param sourceHandle
	 *            the connection point for the source DjtDiagramEntry. Not used if lineType is set to one of SMART_INDIRECT_LINE or SMART_DIRECT_LINE.
	 * @param targetHandle
	 *            the connection point for the target DjtDiagramEntry. Not used if lineType is set to one of SMART_INDIRECT_LINE or SMART_DIRECT_LINE.
	 * @param lineType
	 *            the type of line.
	 * @see #DIRECT_LINE
	 * @see #INDIRECT_LINE
	 * @see #SMART_DIRECT_LINE
	 * @see #SMART_INDIRECT_LINE
	 */
	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int sourceHandle, int targetHandle, int lineType)
	{
		this(source, target, sourceHandle, targetHandle, lineType, Color.black);
	}

	/**
	 * Creates a black INDIRECT_LINE relation between a source and a target with the given connection points.
	 * 
	 * @param source
	 *            the source DjtDiagramEntry.
	 * @param target
	 *            the target DjtDiagramEntry.
	 * @param sourceHandle
	 *            the connection point for the source DjtDiagramEntry.
	 * @param targetHandle
	 *            the connection point for the target DjtDiagramEntry.
	 */
	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int sourceHandle, int targetHandle)
	{
		this(source, target, sourceHandle, targetHandle, INDIRECT_LINE, Color.black);
	}

	/**
	 * Creates a black SMART_INDIRECT_LINE relation between a source and a target DjtDiagramEntry.
	 * 
	 * @param source
	 *            the source DjtDiagramEntry.
	 * @param target
	 *            the target DjtDiagramEntry.
	 * @see #SMART_DIRECT_LINE
	 * @see #SMART_INDIRECT_LINE
	 * 
	 */
	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target)
	{
		// Handles 16 and 4 are only placeholders. SMART_INDIRECT_LINE makes the handle getters
		// compute the points from positions.
		this(source, target, 16, 4, SMART_INDIRECT_LINE, Color.black);
	}

	/**
	 * Set the line type of the relation.
	 * 
	 * @param lineType
	 *            the line type.
	 * 
	 * @see #DIRECT_LINE
	 * @see #INDIRECT_LINE
	 * @see #SMART_DIRECT_LINE
	 * @see #SMART_INDIRECT_LINE
	 */
	public void setLineType(int lineType)
	{
		this.lineType = lineType;
	}

	/**
	 * Retrieves the type of line to be used to draw the relation.
	 * 
	 * @return the type of line with which the relation will be drawn.
	 * @see #DIRECT_LINE
	 * @see #INDIRECT_LINE
	 * @see #SMART_DIRECT_LINE
	 * @see #SMART_INDIRECT_LINE
	 */
	public int getLineType()
	{
		return lineType;
	}

	/**
	 * Sets arrow type. See ARROW_AT_*
	 * 
	 * @param type
	 *            One of ARROW_AT_TARGET, ARROW_AT_SOURCE or ARROW_AT_BOTH
	 * @see #ARROW_AT_SOURCE
	 * @see #ARROW_AT_TARGET
	 * @see #ARROW_AT_BOTH
	 */
	public void setArrowType(int type)
	{
		arrows = type;
	}

	/**
	 * Retrieves the source's connection point. For the smart line types it is
	 * derived from the diagram indices and the units of source and target.
	 * 
	 * @return the source's connection point.
	 * @see #sourceHandle
	 */
	public int getSourceHandle()
	{
		// For the smart types the source and target handles come in pairs: (8, 2) when the source
		// diagram index is lower, (2, 8) when it is higher, and on the same diagram (16, 4) or (4,
		// 16).
		switch (lineType)
		{
			case DjtRelation.DIRECT_LINE:
			case DjtRelation.INDIRECT_LINE:
				return sourceHandle;
			// Any line type other than DIRECT_LINE or INDIRECT_LINE takes the computed path, not
			// only the two smart types.
			default:
				// Both entries need a non-null diagram here.
				int sdi = source.diagram.getIndex();
				int tdi = target.diagram.getIndex();
				if (sdi < tdi)
				{
					return 8;
				}
				else
				{
					if (sdi > tdi)
					{
						return 2;
					}
					else
					{
						// Entries that only touch still count as ordered. Example: the source ends
						// at 10 and the target starts at 10, so this returns 16.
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
	}

	/**
	 * Retrieves the target's connection point. For the smart line types it is
	 * derived from the diagram indices and the units of source and target.
	 * 
	 * @return the target's connection point.
	 * @see #targetHandle
	 */
	public int getTargetHandle()
	{
		switch (lineType)
		{
			case DjtRelation.DIRECT_LINE:
			case DjtRelation.INDIRECT_LINE:
				return targetHandle;
			default:
				int sdi = source.diagram.getIndex();
				int tdi = target.diagram.getIndex();
				if (sdi < tdi)
				{
					return 2;
				}
				else
				{
					if (sdi > tdi)
					{
						return 8;
					}
					else
					{
						// Mirrors getSourceHandle, so both ends always form one of the four pairs.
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
	}

	/**
	 * Removes this relation from the entries and notifies the relation listeners.
	 */
	public void destroy()
	{
		// Detaching comes before notification, so listeners see a relation that neither entry
		// still holds.
		source.removeRelation(this);
		target.removeRelation(this);
		fireRelationDestroyed(this);
	}

	/**
	 * Sets the relation visible or not.
	 * 
	 * @param mode
	 *            property indicator.
	 */
	public void setVisible(boolean mode)
	{
		// Only this flag changes. super.setVisible is not called, so the component's own Swing
		// visibility stays as it was.
		visible = mode;
	}

	/**
	 * Checks if relation is visible.
	 * 
	 * @return true indicates visible mode.
	 */
	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Sets the color of the relation line.
	 * 
	 * @param color
	 *            the line color.
	 * @see #getColor()
	 */
	public void setColor(Color color)
	{
		lineColor = color;
	}

	/**
	 * Retrieves the color of the relation line.
	 * 
	 * @return the line's color.
	 * @see #setColor(Color)
	 */
	public Color getColor()
	{
		return lineColor;
	}

	/**
	 * Retrieves the source DjtDiagramEntry instance.
	 * 
	 * @return the source DjtDiagramEntry.
	 */
	public DjtDiagramEntry getSource()
	{
		return source;
	}

	/**
	 * Retrieves the target DjtDiagramEntry instance.
	 * 
	 * @return the target DjtDiagramEntry.
	 */
	public DjtDiagramEntry getTarget()
	{
		return target;
	}

	/**
	 * Sets the tool tip text to be displayed for the relation.
	 * 
	 * @param text
	 *            the tool tip text.
	 */
	public void setToolTipText(String text)
	{
		toolTip = text;
	}

	/**
	 * Retrieves the tool tip text to be displayed for the relation.
	 * 
	 * @return the tool tip text.
	 */
	public String getToolTipText()
	{
		// Without an explicit tool tip, the text is rebuilt on every call as "source -> target",
		// so renamed entries show their current names.
		if (toolTip == null)
		{
			StringBuffer buf = new StringBuffer();
			buf.append(source.getName());
			buf.append(" -> ");
			buf.append(target.getName());
			return buf.toString();
		}
		else
		{
			return toolTip;
		}
	}

	/**
	 * Sets the message to be displayed on the status bar.
	 * 
	 * @param message
	 *            the message to be displayed
	 */
	public void setStatusMessage(String message)
	{
		statusMessage = message;
	}

	/**
	 * Retrieves the message to be displayed on the status bar.
	 * 
	 * @return the message to be displayed
	 */
	public String getStatusMessage()
	{
		// The default message is rebuilt on each call from the RELATION text and the current entry
		// names.
		if (statusMessage == null)
		{
			StringBuffer buf = new StringBuffer();
			buf.append(Messages.getString("RELATION"));
			buf.append(": ");
			buf.append(source.getName());
			buf.append(" -> ");
			buf.append(target.getName());
			return buf.toString();
		}
		else
		{
			return statusMessage;
		}
	}

	/**
	 * Sets the popupmenu
	 * 
	 * @param m
	 *            the menu
	 */
	public void setPopupMenu(JPopupMenu m)
	{
		this.menu = m;
	}

	public JPopupMenu getPopupMenu()
	{
		return menu;
	}

	/**
	 * This widens the method to public and does nothing beyond the inherited handling.
	 */
	public void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);
	}

	/**
	 * Adds a relation listener.
	 * <p>
	 * The listeners are held in a static vector shared by all relations.
	 * </p>
	 * 
	 * @param l
	 *            The RelationListener instance to add.
	 * @see RelationListener
	 */
	public static void addRelationListener(RelationListener l)
	{
		if (relationListeners == null)
		{
			relationListeners = new Vector();
		}
		// Duplicates are not checked, so a listener added twice is notified twice.
		relationListeners.addElement(l);
	}

	/**
	 * Removes a relation listener.
	 * 
	 * @see #addRelationListener(RelationListener)
	 * 
	 * @param l
	 *            The RelationListener instance to remove
	 * @see RelationListener
	 */
	public static void removeRelationListener(RelationListener l)
	{
		if (relationListeners != null)
		{
			relationListeners.removeElement(l);
			if (relationListeners.size() == 0)
			{
				// Dropping the empty list lets both fire methods skip the loop entirely.
				relationListeners = null;
			}
		}
	}

	public static void fireRelationCreated(DjtRelation rel)
	{
		if (relationListeners != null)
		{
			for (int i = 0; i < relationListeners.size(); i++)
			{
				RelationListener currentListener = (RelationListener) relationListeners.elementAt(i);
				currentListener.onRelationAdded(rel);
			}
		}
	}

	public static void fireRelationDestroyed(DjtRelation rel)
	{
		if (relationListeners != null)
		{
			for (int i = 0; i < relationListeners.size(); i++)
			{
				RelationListener currentListener = (RelationListener) relationListeners.elementAt(i);
				currentListener.onRelationRemoved(rel);
			}
		}
	}

}

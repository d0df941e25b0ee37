/*
 * Draws a task as a bar between the pixel start of its start unit and the pixel end of its end
 * unit on the time line, with an optional darker copy offset by backdropGap. Both the paint and
 * highlight paths go through paintIt, which fills the six-point outline held in the shared xx/yy
 * arrays. It outlines the bar in the foreground colour, the text-selection colour or black. It
 * then sets the vertical insets and, for a VelraNexDjtDiagram, draws task-state markers to the
 * left of the row.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling;

import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSummaryEntry;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Task entry for a gantt chart diagram, drawn as a bar.
 */


public class DjtTaskEntry extends DjtSummaryEntry {

    /**
     * Scratch vertex arrays reused on every paint, first for the backdrop and then overwritten for
     * the bar itself, so both must hold six points.
     */
    private int[] xx;
    private int[] yy;

    private boolean showShadow;

    public DjtTaskEntry(String identifier, DjtDiagramEntry[] entries, boolean dragable) {
	super(identifier,entries,dragable);

	xx = new int[6];
	yy = new int[6];

	showShadow = false;

	// A null foreground makes paintIt choose the outline colour at paint time from the selection
	// state.
	setForeground(null);
	setBackground(Color.black);
    }

    public DjtTaskEntry(String identifier, DjtDiagramEntry[] entries) {
	this(identifier,entries,false);
    }
	
    public DjtTaskEntry(String identifier) {
	this(identifier,null,false);
    }

    public DjtTaskEntry(DjtDiagramEntry[] entries) {
	this(null,entries,false);
    }

    public DjtTaskEntry(DjtDiagramEntry[] entries, boolean dragable) {
	this(null,entries,dragable);
    }

    public DjtTaskEntry() {
	this(null,null,false);
    }

    public void showBackdrop(boolean show) {
	showShadow = show;
    }

    protected void paintContent(Graphics g, int x, int y, int w, int h) {
	paintIt(g,x,y,w,h,false);
    }

    protected void paintHighlight(Graphics g, int x, int y, int w, int h) {
	paintIt(g,x,y,w,h,true);
    }

    /**
     * Pixel offset, both right and down, of the backdrop from the bar; shared by every instance
     * since it is static.
     */
    public static int backdropGap = 3;

    protected void paintIt(Graphics g, int x, int y, int w, int h,
			   boolean highlight) {
	int m = y+h/2;
	int off,myHeight;
	
	// Bar height is capped at 9 and kept 2 below the row. For example, h=20 gives min(9,18)=9.
	myHeight = Math.min(9,h-2);

	int x1 = timeLine.getTimeUnitStart(getStartUnit());
	int x2 = timeLine.getTimeUnitEnd(getEndUnit());

	// With myHeight=9, off=3, so the top edge sits at m-3, the inner bottom edge at m+3 and the
	// two end tips drop to m+7, giving the bar its down-pointing ends.
	off = myHeight/2-1;

	// The backdrop is filled before the bar so the bar is painted over it.
	if (showShadow) {
	    g.setColor(diagram.getDiagramPanel().getBackground().darker());

	    int sx1 = x1 + backdropGap;
	    int sx2 = x2 + backdropGap;
	    int sm = m + backdropGap;

	    xx[0] = sx1;
	    yy[0] = sm-off;
	    xx[1] = sx2;
	    yy[1] = yy[0];
	    xx[2] = sx2;
	    yy[2] = sm+off+4;
	    // The points run top-left, top-right, right tip, inner right, inner left, left tip, each
	    // inner corner set 4 px in from the ends.
	    xx[3] = sx2-4;
	    yy[3] = sm+off;
	    xx[4] = sx1+4;
	    yy[4] = yy[3];
	    xx[5] = sx1;
	    yy[5] = yy[2];
	    g.fillPolygon(xx, yy, 6);
	}

	xx[0] = x1;
	yy[0] = m-off;
	xx[1] = x2;
	yy[1] = yy[0];
	xx[2] = x2;
	yy[2] = m+off+4;
	xx[3] = x2-4;
	yy[3] = m+off;
	xx[4] = x1+4;
	yy[4] = yy[3];
	xx[5] = x1;
	yy[5] = yy[2];

	// Highlight mode fills and outlines in the system highlight colour, ignoring foreground and
	// background.
	if (highlight) {

	    g.setColor(DjtSystem.getHighlight());
	    g.fillPolygon(xx, yy, 6);
		    
		
	    g.setColor(DjtSystem.getHighlight().darker());
	    g.drawPolygon(xx, yy, 6);
		
	} else {

	    g.setColor(getBackground());
	    g.fillPolygon(xx, yy, 6);
		
	    Color c = getForeground();

	    if (c!=null) {
		g.setColor(c);
	    } else {
		/* see if task is selected.
		   If so, use selectColor */
		if (getDiagram().isSelected() &&
		    getDiagramPanel().getSelectionColorVisible()) {
		    Color s = getTextSelectionColor();
			
		    if (s!=null)
			g.setColor(s);
		    else
			g.setColor(Color.black);
		} else
		    g.setColor(Color.black);
	    }
		
	    g.drawPolygon(xx, yy, 6);
	}

	// Centres the bar vertically in the row: h=20, myHeight=9 gives inset 5 at top and bottom.
	int inset = (h-myHeight)/2;

	insets.top = inset;
	insets.bottom = inset;

	Stroke originalStroke = null;
	Graphics2D g2d = null;
	
	// Markers are appended in a fixed order. "(F)" is added when isStartFloating is false, and
	// "(C)" when a child has a fixed start. "(D)" or "(DE)" is added depending on whether the
	// deadline is satisfied.
	if (getDiagram() instanceof VelraNexDjtDiagram){
//		Display deadline or floating types on the interface
		StringBuffer decorationString = new StringBuffer();
		Task task = ((VelraNexDjtDiagram)getDiagram()).getTask();
		if (!task.isStartFloating())
			decorationString.append("(F)");
		if (task.childHasFixedStart())
			decorationString.append("(C)");
		if (task.isDeadline()) {
			if (task.isDeadlineSatisfied())
				decorationString.append("(D)");
			else
			decorationString.append("(DE)");
		}
		
		if (decorationString.length()>0) {
			FontMetrics fm = g.getFontMetrics();
			g.setColor(Color.BLACK);
			int strWidth = fm.stringWidth(decorationString.toString());
			
			// Right-aligns the markers so they end 5 px left of the row's x, with the baseline at
			// the bar's lower half.
			g.drawString(decorationString.toString(), x-strWidth-5,m+myHeight/2);
		}
	}
    }
}

package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

class DjtExpandableFrame$MyContainer extends DjtComponent {
    private DjtComponent top, center, bottom;
    private Polygon poly;
    private final DjtExpandableFrame frame;

    public DjtExpandableFrame$MyContainer(DjtExpandableFrame frame,DjtComponent topC, DjtComponent centerC, DjtComponent bottomC) {
        super(false);
    	this.frame = frame;
    	top=topC;
        center=centerC;
        bottom=bottomC;
        add(topC);
        add(centerC);
        add(bottomC);
        setLayout(new DjtExpandableFrame$1(frame,topC, centerC, bottomC));
        enableEvents(500L);
    }

    // toggle the open state when the triangle is clicked
    public void processMouseEvent(MouseEvent evt) {
        if(evt.getID()==MouseEvent.MOUSE_CLICKED) {
            if(poly!=null && poly.contains(evt.getX(), evt.getY())) {
                if(frame.isOpen()) {
                    frame.close();
                } else {
                    frame.open();
                }
                repaint();
            }
        }
    }

    // show a hand cursor while over the triangle
    public void processMouseMotionEvent(MouseEvent evt) {
        if(poly!=null && poly.contains(evt.getX(), evt.getY())) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public Insets getInsets() {
        if(bottom!=null) {
            return(new Insets(6, 6, 8, 6));
        } else {
            return(new Insets(6, 6, 6, 6));
        }
    }

    public void paintComponent(Graphics g) {
        if(g!=null) {
            int w=getSize().width;
            int h=getSize().height;
            // Paint background
            g.setColor(getBackground());
            g.setFont(getFont());
            super.paintComponent(g);
            int top=this.top.getSize().height;
            g.draw3DRect(0, top, w-1, h-top-1, true);
            // Note: the center component duplicates the three lower sides of the
            // border made above, so effectively a 2-pixel border is displayed on
            // these sides
            drawOutline(g, center); // not needed if center component fills entire frame
            if(frame.isOpen()) {
                drawOutline(g, bottom);
            }
            if(frame.isExpandable()) { // draw expand/collaps triangle
                int[] xPoints=new int[3];
                int[] yPoints=new int[3];
                if(!frame.isOpen()) {
                    // NOT open
                    xPoints[0]=center.getLocation().x;
                    xPoints[1]=xPoints[0]+6;
                    xPoints[2]=xPoints[0];
                    yPoints[0]=center.getLocation().y+center.getSize().height+5;
                    yPoints[1]=yPoints[0]+6;
                    yPoints[2]=yPoints[0]+12;
                    g.setColor(Messages.getHighlightColor());
                    g.fillPolygon(xPoints, yPoints, 3);
                    g.setColor(Color.black);
                    g.drawPolygon(xPoints, yPoints, 3);
                    poly=new Polygon(xPoints, yPoints, 3);
                    // draw info text if frame has one
                    if(frame.getInfoText()!=null) {
                        int a=g.getFontMetrics().getAscent();
                        g.setColor(getForeground());
                        g.drawString(frame.getInfoText(), xPoints[1]+8, yPoints[0]+a);
                    }
                } else {
                    // open
                    xPoints[0]=center.getLocation().x;
                    xPoints[1]=xPoints[0]+12;
                    xPoints[2]=xPoints[0]+6;
                    yPoints[0]=center.getLocation().y+center.getSize().height+5;
                    yPoints[1]=yPoints[0];
                    yPoints[2]=yPoints[1]+6;
                    g.setColor(Messages.getHighlightColor());
                    g.fillPolygon(xPoints, yPoints, 3);
                    g.setColor(Color.black);
                    g.drawPolygon(xPoints, yPoints, 3);
                    poly=new Polygon(xPoints, yPoints, 3);
                }
            }
        }
    }

    /*
     * Draw a focus rectangle around component
     */
    private void drawOutline(Graphics g, Component comp) {
        if(comp!=null) {
            g.setColor(Color.black);
            g.drawRect(comp.getLocation().x-1, comp.getLocation().y-1, comp.getSize().width+1,
                    comp.getSize().height+1);
            g.setColor(getBackground());
            g.draw3DRect(comp.getLocation().x-2, comp.getLocation().y-2, comp.getSize().width+3,
                    comp.getSize().height+3, false);
        }
    }
} // end of MyContainer class

/*
 * Builds a window whose content is a single custom container with three fixed slots: top, center
 * and a bottom slot that is shown only while the frame is open. The set/remove methods place user
 * components into hidden holder panels and switch those holders' visibility. MyContainerLayout
 * stacks the visible holders, and MyContainer paints the borders and a triangle under the center
 * slot. Clicking that triangle calls open or close, which show or hide the bottom holder and grow
 * or shrink the window by its height. A bottom component must be set before open or close will
 * change state; otherwise they throw IllegalArgumentException.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

/**
 * An expandable frame. Supports three different components: top, center and bottom. The bottom component
 * is only displayed if the frame is open. This is toggled either by calling open/close or by clicking
 * a little triangle below the center component.
 */
public class DjtExpandableFrame extends DjtFrame {
    /**
     * Holder panels created once in initComponents; user components go inside them, and the layout
     * keys off each holder's visibility rather than off the user components.
     */
    private DjtComponent center;
    private DjtComponent top;
    private DjtComponent bottom;
    /**
     * User components currently held in each slot; null means the slot is empty, which the remove
     * methods check before doing anything.
     */
    private Component centerComp;
    private Component topComp;
    private Component bottomComp;
    /**
     * Only set to true by open(), which refuses unless expandable is true.
     */
    private boolean open=false; // is expandable component opened?
    private boolean expandable=false; // is there an expandable component?
    /**
     * Drawn to the right of the triangle, and only while the frame is closed.
     */
    private String infoText; // miniature text to display in 'closed' state
    /**
     * The single child added to the content pane; all painting and mouse handling for the slots
     * happens here.
     */
    private MyContainer panel;

    /**
     * Constructor
     */
    public DjtExpandableFrame(String title) {
        super(title);
        // Both constructors must build the holders before any set/remove call, since those methods
        // use the holder fields without null checks.
        initComponents();
    }

    /**
     * Constructor
     */
    public DjtExpandableFrame() {
        initComponents();
    }

    /**
     * Set infotext
     */
    public void setInfoText(String text) {
        infoText=text;
    }

    /**
     * Get infotext
     */
    public String getInfoText() {
        return(infoText);
    }

    /**
     * Initialize components
     *
     * @return void
     */
    private void initComponents() {
        // Holders start hidden so the layout gives them no space until a component is placed in
        // them.
        top=new DjtComponent(false);
        center=new DjtComponent(false);
        bottom=new DjtComponent(false);
        top.setVisible(false);
        center.setVisible(false);
        bottom.setVisible(false);
        top.setLayout(new BorderLayout());
        center.setLayout(new BorderLayout());
        bottom.setLayout(new BorderLayout());
        // The frame is passed in so that painting and layout can query isOpen, isExpandable and
        // getBottom.
        panel=new MyContainer(this, top, center, bottom);
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    /**
     * Set top component
     *
     * @param Component comp
     * @return void
     */
    public void setTop(Component comp) {
        // The holder's BorderLayout makes the component fill the whole holder.
        top.add(BorderLayout.CENTER, comp);
        topComp=comp;
        top.setVisible(true);
    }

    /**
     * Remove top component
     *
     * @return void
     */
    public void removeTop() {
        // Calling this on an empty slot does nothing.
        if(topComp!=null) {
            top.remove(topComp);
            topComp=null;
            top.setVisible(false);
        }
    }

    /**
     * Get top component
     *
     * @return Component
     */
    public Component getTop() {
        return(topComp);
    }

    /**
     * Set center component
     *
     * @param Component comp
     * @return void
     */
    public void setCenter(Component comp) {
        center.add(BorderLayout.CENTER, comp);
        centerComp=comp;
        center.setVisible(true);
    }

    /**
     * Remove center component
     *
     * @return void
     */
    public void removeCenter() {
        if(centerComp!=null) {
            center.remove(centerComp);
            centerComp=null;
            center.setVisible(false);
        }
    }

    /**
     * Get center component
     *
     * @return Component
     */
    public Component getCenter() {
        return(centerComp);
    }

    /**
     * Set bottom component to be toggled
     *
     * @param Component comp
     * @return void
     */
    public void setBottom(Component comp) {
        if(comp!=null) { // ignore null components
            bottom.add(BorderLayout.CENTER, comp);
            bottomComp=comp;
            // Being expandable is what allows open/close and makes MyContainer draw the triangle.
            expandable=true;
            if(isOpen()) { // bottom can be added after frame has been opened
                // => show comp if open
                bottom.setVisible(true);
            }
        }
    }

    /**
     * Remove bottom component
     *
     * @return void
     */
    public void removeBottom() {
        // Clearing expandable stops the triangle from being painted; the repaint is needed because
        // the container draws the triangle itself, not through a child.
        if(bottomComp!=null) {
            bottom.remove(bottomComp);
            bottomComp=null;
            expandable=false;
            bottom.setVisible(false);
            repaint();
        }
    }

    /**
     * Get bottom component
     *
     * @return Component
     */
    public Component getBottom() {
        return(bottomComp);
    }

    /**
     * Open expandable frame
     *
     * @return void
     */
    public void open() {
        // Opening twice is a no-op. The holder is made visible before the resize, so the relayout
        // that follows the resize includes it. For example, a 300x200 frame with a bottom
        // preferred height of 80 becomes 300x280.
        if(!open) {
            if(!expandable) {
                throw new IllegalArgumentException("DjtExpandableFrame:open():attempt to open frame without a bottom component!");
            }
            open=true;
            bottom.setVisible(true);
            setSize(getSize().width, getSize().height+bottom.getPreferredSize().height);
        }
    }

    /**
     * Close expandable frame
     *
     * @return void
     */
    public void close() {
        // This reverses open() by subtracting the bottom holder's current height, which is the
        // height the layout last assigned to it (its preferred height). For example, 280 shrinks
        // back to 200.
        if(open) {
            if(!expandable) {
                throw new IllegalArgumentException("DjtExpandableFrame:close():attempt to close frame without a bottom component!");
            }
            open=false;
            bottom.setVisible(false);
            setSize(getSize().width, getSize().height-bottom.getSize().height);
        }
    }

    /**
     * Is the expandable component opened?
     *
     * @return boolean
     */
    public boolean isOpen() {
        return(open);
    }

    /**
     * Is the frame expandable?
     *
     * @return boolean
     */
    public boolean isExpandable() {
        return(expandable);
    }

    /**
     * Paints the frame border, the outlines and the expand/collapse triangle, and turns clicks on
     * the triangle into open/close calls.
     */
    static class MyContainer extends DjtComponent {
        private DjtComponent top, center, bottom;
        /**
         * Rebuilt on each paint while expandable; it stays null until the first such paint, so
         * earlier clicks and moves miss.
         */
        private Polygon poly;
        private final DjtExpandableFrame frame;

        public MyContainer(DjtExpandableFrame frame,DjtComponent topC, DjtComponent centerC, DjtComponent bottomC) {
            super(false);
        	this.frame = frame;
        	top=topC;
            center=centerC;
            bottom=bottomC;
            add(topC);
            add(centerC);
            add(bottomC);
            setLayout(new MyContainerLayout(frame,topC, centerC, bottomC));
            // Enabling these events lets the process*Event overrides below receive mouse input
            // without registered listeners.
            enableEvents(500L);
        }

        // toggle the open state when the triangle is clicked
        public void processMouseEvent(MouseEvent evt) {
            if(evt.getID()==MouseEvent.MOUSE_CLICKED) {
                // The hit test uses the polygon from the most recent paint.
                if(poly!=null && poly.contains(evt.getX(), evt.getY())) {
                    if(frame.isOpen()) {
                        frame.close();
                    } else {
                        frame.open();
                    }
                    // Repaints so the triangle is redrawn pointing the new way.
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

        /**
         * These insets set the gap the layout leaves around the center and bottom slots. The
         * bottom gap is 8 once the bottom holder field has been assigned, and 6 before that.
         */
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
                // This local shadows the field and holds the top holder's height. The raised
                // border therefore starts just below the top slot, which is laid out at y=0 with
                // no insets.
                int top=this.top.getSize().height;
                g.draw3DRect(0, top, w-1, h-top-1, true);
                // Note: the center component duplicates the three lower sides of the
                // border made above, so effectively a 2-pixel border is displayed on
                // these sides
                drawOutline(g, center); // not needed if center component fills entire frame
                if(frame.isOpen()) {
                    drawOutline(g, bottom);
                }
                // The triangle is anchored to the center holder's left edge, 5 pixels below its
                // bottom.
                if(frame.isExpandable()) { // draw expand/collaps triangle
                    int[] xPoints=new int[3];
                    int[] yPoints=new int[3];
                    // Closed state: a triangle pointing right, 6 wide and 12 tall. For example,
                    // with the center at (6,30) and a height of 100, the points are (6,135),
                    // (12,141) and (6,147).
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
                            // The text starts 8 pixels right of the triangle's tip. Its baseline
                            // sits one ascent below the triangle's top, so the tops of the glyphs
                            // line up with it.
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
            // Draws a black 1-pixel rectangle just outside the component, then a lowered 3D
            // rectangle one pixel further out.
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

    /**
     * Stacks the top, center and bottom holders vertically, using the insets of the container
     * being laid out.
     */
    static class MyContainerLayout implements java.awt.LayoutManager {
        private DjtComponent center;
        private DjtComponent top;
        private DjtComponent bottom;
        private final DjtExpandableFrame frame;
    	public MyContainerLayout(DjtExpandableFrame frame,DjtComponent topC, DjtComponent centerC, DjtComponent bottomC) {
    		this.frame = frame;
            top=topC;
            center=centerC;
            bottom=bottomC;
        }

        /**
         * Both methods are no-ops because the layout works only with the three holders given to
         * its constructor.
         */
        public void addLayoutComponent(String s, java.awt.Component component) {
        }

        public void removeLayoutComponent(java.awt.Component component) {
        }

        /**
         * Returns the widest child's width and the sum of all children's heights. Hidden holders
         * are included, so a closed frame still reports the bottom holder's height. Insets are not
         * added.
         */
        public java.awt.Dimension preferredLayoutSize(java.awt.Container container) {
            int w=0, h=0;
            java.awt.Component[] list=container.getComponents();
            if(list!=null) {
                for(int i=0; i<list.length; i++) {
                    w=Math.max(w, list[i].getPreferredSize().width);
                    h+=list[i].getPreferredSize().height;
                }
            }
            return(new java.awt.Dimension(w, h));
        }

        public java.awt.Dimension minimumLayoutSize(java.awt.Container container) {
            return(preferredLayoutSize(container));
        }

        public void layoutContainer(java.awt.Container container) {
            java.awt.Insets insets=container.getInsets();
            int top=insets.top;
            int left=insets.left;
            int right=insets.right;
            int bottom=insets.bottom;
            int width=container.getSize().width;
            int height=container.getSize().height;
            int yTop=0, yBottom=0;
            // The top holder spans the full width at y=0, ignoring the insets.
            if(this.top.isVisible()) {
                yTop=this.top.getPreferredSize().height;
                this.top.setBounds(0, 0, width, yTop);
            }
            // The bottom holder is pinned above the lower inset. For example, with a height of
            // 300, a bottom inset of 8 and a preferred height of 80, it gets y=212.
            if(this.bottom.isVisible()) {
                yBottom=this.bottom.getPreferredSize().height;
                this.bottom.setBounds(left, height-bottom-yBottom, width-left-right-1,
                        yBottom);
            }
            if(this.center.isVisible()) {
                // With a bottom component, the center holder also gives up one extra top inset
                // plus 10 pixels for the triangle row. For example, with a height of 300, insets
                // of 6/8 and no top or bottom holder shown, 300-8-12-10=270, placed at y=6.
                if(frame.getBottom()!=null) {
                    this.center.setBounds(left, yTop+top, width-left-right-1, height-yTop-
                            yBottom-bottom-2*top-10);
                } else {
                    this.center.setBounds(left, yTop+top, width-left-right-1, height-yTop-
                            yBottom-bottom-top);
                }
            }
        }
    }
}

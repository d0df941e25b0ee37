/*
 * Holds the geometry of one task box on the PERT canvas and links it to its Swing frame, text
 * area, canvas and mouse handlers. Only the box and center are serialized; every component
 * reference is transient and must be set again through setAttributes or the setters. Moves update
 * the box and center first and push them to the frame only when committed. During a drag, a cached
 * image of the frame is built and kept until it is cleared.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import javax.swing.JTextArea;

/**
 * Represents a pert chart task
 */
public class PertTask implements Serializable, PertConstants {
    
    /**
     * These are the live bounds: getBounds and getBox return this same object, so a caller that
     * changes it moves the task without updating the center or the frame.
     */
    private Rectangle box = new Rectangle();
    /**
     * Kept at the box midpoint by setCenter(); integer division rounds down, so x=0 with width=101
     * gives 50.
     */
    private Point center = new Point();
 
    private transient TaskBorderMouseHandler borderHandler;
    private transient PertFrame frame;    
    private transient JTextArea textArea;
    private transient TaskTextAreaMouseHandler textAreaHandler;
    private transient PertCanvas canvas;    
    private transient boolean disposed;
    private transient Image draggingImage;
    
    public PertTask() {}
    
    public PertTask(int x, int y, int h, int w, PertFrame frame, 
                                  JTextArea textarea, PertCanvas canvas) {
        setAttributes(x, y, h, w, frame, textarea, canvas);                                      
    }

    public PertTask(int x, int y, int h, int w, PertCanvas canvas) {
        setBounds(x, y, h, w);
        setCenter();
        setCanvas(canvas);                                      
    }
    
    /**
     * Returns the center the box would have if its top-left corner were temporigin, using the
     * current width and height.
     */
    protected Point calcCenter(Point temporigin) {
        Point tempcenter = new Point();
        tempcenter.x = temporigin.x + box.width/2;
        tempcenter.y = temporigin.y + box.height/2;
        return tempcenter;
    }

    protected Point calcCenter(Rectangle tempbox) {
        Point tempcenter = new Point();
        tempcenter.x = tempbox.x + tempbox.width/2;
        tempcenter.y = tempbox.y + tempbox.height/2;
        return tempcenter;
    }

    /**
     * Generates an image of the complete task, used to paint while task is moving.
     */
    public void makeDraggingImage() {
        // Built once and reused on every drag event until clearDraggingImage runs. The frame must
        // have a positive size, because BufferedImage rejects zero dimensions.
        if (draggingImage == null) {
            Image img = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = img.getGraphics();
            frame.paint(g);
            draggingImage = img;
        }
    }

    /**
     * Clears the drag image
     */
    public void clearDraggingImage() {
        draggingImage = null;
    }
    
    /**
     * The hit test also counts the strip below the box when the text area is taller than it: a
     * 40-high box with a 60-high text area accepts points down to y+60.
     */
    protected boolean containsPoint(Point pt) {
        if (box.contains(pt)) return true;
        
        // check if it's in text area overhang
        Dimension tb = geetTextArea().getSize();
        if (tb.height > box.height) {
            Rectangle r = new Rectangle(box.x, box.y, box.width, tb.height);
            if (r.contains(pt)) return true;
        }
        return false;        
    }

    public TaskBorderMouseHandler geetBorderHandler() {
        return borderHandler;
    }

    public Rectangle getBounds() {
        return box;
    }
    
    public Rectangle getBox() {
        return box;
    }

    public Point getCenter() {
        return center;
    }

    public PertFrame geetFrame() {
        return frame;
    }

    public Point getOrigin() {
        Point p = new Point();
        p.x = box.x;
        p.y = box.y;
        return p;
    }

    public JTextArea geetTextArea() {
        return textArea;
    }

    public TaskTextAreaMouseHandler geetTextAreaHandler() {
        return textAreaHandler;
    }


    /**
     * Issue the move with the supplied delta values
     */
    public void move(int dx, int dy, boolean inprogress) {
        // In-progress moves with a zero delta are skipped, but a committed move(0,0,false) still
        // relocates the frame to the current bounds.
        if (inprogress && dx == 0 && dy == 0)
            return;
        Rectangle b = getBounds();
        setBounds(b.x + dx, b.y + dy, b.width, b.height);
        setCenter();
        // In-progress moves leave the frame where it is; only committed moves relocate and
        // revalidate it.
        if (!inprogress) {
            geetFrame().setLocation(getBounds().x, getBounds().y);        
            geetFrame().validate();
        }
    }

    public void resize(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        setCenter();
        geetFrame().reshape(x, y, width, height);
        geetFrame().validate();
    }

    /**
     * Height comes before width in the parameter list; the center is computed inline from the same
     * values.
     */
    public void setAttributes(int x, int y, int h, int w, PertFrame frame, 
                     JTextArea textarea, PertCanvas canvas) {
        box.x = x;
        box.y = y;
        box.height = h;
        box.width = w;
        center.x = x + w / 2;
        center.y = y + h / 2;
        this.frame = frame;
        textArea = textarea;
        this.canvas = canvas;
    }

    public void setBorderHandler(TaskBorderMouseHandler bhandler) {
        borderHandler = bhandler;
    }

    protected void setBounds(int x, int y, int width, int height) {
        box.x = x;
        box.y = y;
        box.height = height;
        box.width = width;
    }
    
    /**
     * Replaces the box object itself without recomputing the center; call setCenter() afterwards
     * if the two must match.
     */
    public void setBounds(Rectangle bbox) {
        box = bbox;
    }

    public void setBox(Rectangle rectangle) {
        box = rectangle;
    }

    protected void setCenter() {
        center.x = box.x + box.width / 2;
        center.y = box.y + box.height / 2;
    }

    public void setCenter(Point point) {
        center = point;
    }
    protected void setOrigin(Point pt) {
        box.x = pt.x;
        box.y = pt.y;
    }

    public void setTextAreaHandler(TaskTextAreaMouseHandler thandler) {
        textAreaHandler = thandler;
    }

    public void setFrame(PertFrame frame) {
        this.frame = frame;
    }

    public PertCanvas geetCanvas() {
        return canvas;
    }
    public void setCanvas(PertCanvas newCanvas) {
        canvas = newCanvas;
    }
    
    /**
     * Removes listeners and hides the task's components
     */
    public void dispose() {
        // Removes the handler objects stored here, so these must be the same instances that were
        // registered on the text area and frame.
        textArea.removeMouseListener(this.geetTextAreaHandler());
        textArea.setEnabled(false);
        textArea.setVisible(false);
        textArea.validate();
        frame.removeMouseMotionListener(this.geetBorderHandler());
        frame.removeMouseListener(this.geetBorderHandler());
        frame.setEnabled(false);
        frame.setVisible(false);
        // Components are disabled, hidden and emptied; the disposed flag records this for callers.
        frame.removeAll();
        frame.validate();
        setDisposed(true);
    }
    
    public boolean geetDisposed() {
        return disposed;
    }

    public void setDisposed(boolean b) {
        disposed = b;
    }

    public Image geetDraggingImage() {
        return draggingImage;
    }
    
}

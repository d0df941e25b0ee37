package com.velranex.projectmgmt.gui.apps.pert;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JTextArea;

/**
 * Geometry of one task's box on the PERT canvas. Only box is serialized. Frame, text area,
 * handlers and center are transient and are null after deserialization, so they must be set again
 * before use.
 */
public class PertTask implements Serializable {
    private transient TaskBorderMouseHandler borderHandler;
    private Rectangle box = new Rectangle();
    private transient Point center = new Point();
    private transient PertFrame frame;
    private transient JTextArea textArea;
    private transient TaskTextAreaMouseHandler textAreaHandler;

    public PertTask() {
    }

    public PertTask(int xpos, int ypos, int height, int width, PertFrame frame, JTextArea textArea) {
        setAttributes(xpos, ypos, height, width, frame, textArea);
    }


    /**
     * Centers a box of the current width and height at origin. For example, origin (10,20) with a
     * 100x40 box gives (60,40).
     */
    protected Point calcCenter(Point origin) {
        Point ptCenter = new Point();
        ptCenter.x = origin.x + (box.width / 2);
        ptCenter.y = origin.y + (box.height / 2);
        return ptCenter;
    }

    /**
     * Integer division rounds down: a rect at x 0 with width 5 centers at x 2.
     */
    protected Point calcCenter(Rectangle rect) {
        Point ptCenter = new Point();
        ptCenter.x = rect.x + rect.width / 2;
        ptCenter.y = rect.y + rect.height / 2;
        return ptCenter;
    }

    /**
     * Checks if the point is contained in this PertTask's Rectangle.
     * @param ptp - Point to check
     * @return true if ptp is in the Rectangle of this PertTask
     */
    protected boolean containsPoint(Point ptp) {
        if (box.contains(ptp)) {
            return true;
        }
        return false;
    }

    /**
     * @return the Task's border MouseHandler.
     * @see #setBorderHandler
     */
    public TaskBorderMouseHandler geetBorderHandler() {
        return borderHandler;

    }

    /**
     * @return the Task's Rectangle
     */
    public Rectangle getBounds() {
        // Returns the live Rectangle. Changing it moves the task without updating center.
        return box;
    }

    /**
     * @return the Task's Rectangle
     */
    public Rectangle getBox() {
        return box;
    }

    /**
     * @return the Task's center Point
     * @see #setCenter
     */
    public Point getCenter() {
        return center;
    }
    public PertFrame geetFrame() {
        return frame;
    }

    /**
     * A new Point, so callers may alter it without touching box.
     */
    public Point getOrigin() {
        Point ptOrigin = new Point();
        ptOrigin.x = box.x;
        ptOrigin.y = box.y;
        return ptOrigin;
    }

    public JTextArea geetTextArea() {
        return textArea;
    }

    /**
     * @return the Task's TextArea MouseHandler.
     * @see #setTextAreaHandler
     */
    public TaskTextAreaMouseHandler geetTextAreaHandler() {
        return textAreaHandler;
    }

    /**
     * Moves this PertTask by the x, y offsets provided.
     * It also moves the GUI frame when not dragging, but not the connectors.
     * @param xoffset - in pixels
     * @param yoffset - in pixels
     * @param isDragging - true while the mouse is still being dragged
     */
    public void move(int xoffset, int yoffset, boolean isDragging) {
        // quicly return if nothing to do
        if (isDragging && xoffset == 0 && yoffset == 0)
            return;

        // A zero offset with isDragging false is not skipped. It still repositions and validates
        // the frame, and mouseReleased relies on that.
        Rectangle rect = getBounds();
        setBounds(rect.x + xoffset, rect.y + yoffset, rect.width, rect.height);
        setCenter();

        // only move the GUI once dragging has finished
        if (!isDragging) {
            // The frame must have been set through the constructor, setAttributes or setFrame.
            geetFrame().setLocation(getBounds().x, getBounds().y);
            geetFrame().validate();
        }
    }

    /**
     * Takes width before height, unlike setAttributes and the constructor, which take height
     * first.
     */
    public void resize(int xpos, int ypos, int width, int height) {
        setBounds(xpos, ypos, width, height);
        setCenter();
        geetFrame().reshape(xpos, ypos, width, height);
        geetFrame().validate();
    }

    /**
     * Sets the x,y origin point, height, width, and generates the center point.
     * @param xpos - x of the origin point
     * @param ypos - y of the origin point
     * @param height - height of the frame to create
     * @param width - width of the frame to create
     */
    public void setAttributes(int xpos, int ypos, int height, int width, PertFrame frame, JTextArea text) {

        box.x = xpos;
        box.y = ypos;
        box.height = height;
        box.width = width;

        center.x = xpos + (width / 2);
        center.y = ypos + (height / 2);

        this.frame = frame;
        textArea = text;
    }

    /**
     * Stuffs the Task's border mouseHandler into the PertTask object.
     * @param border - border mouseHandler to be stuffed.
     */
    public void setBorderHandler(TaskBorderMouseHandler border) {
        this.borderHandler = border;
    }

    /**
     * Updates box in place, so references from getBounds see the change. center is not recomputed
     * here.
     */
    protected void setBounds(int xpos, int ypos, int width, int height) {
        box.x = xpos;
        box.y = ypos;
        box.height = height;
        box.width = width;
    }

    /**
     * Replaces the Rectangle object. center is not recomputed, and earlier getBounds results keep
     * the old object.
     */
    public void setBounds(Rectangle r) {
        box = r;
    }

    public void setBox(Rectangle newbox) {
        box = newbox;
    }

    protected void setCenter() {
        center.x = box.x + (box.width / 2);
        center.y = box.y + (box.height / 2);
    }

    public void setCenter(Point pt) {
        center = pt;
    }

    /**
     * Moves only the origin. center keeps its old value until setCenter() is called.
     */
    protected void setOrigin(Point ptp) {
        box.x = ptp.x;
        box.y = ptp.y;
    }

    /**
     * Stuffs the Task's TextArea mouseHandler into the PertTask object.
     * @param textArea - TextArea mouseHandler to be stuffed.
     */
    public void setTextAreaHandler(TaskTextAreaMouseHandler textArea) {
        this.textAreaHandler = textArea;
    }

    public void setFrame(PertFrame frame) {
        this.frame = frame;
    }

}

package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Frame supporting dispose and exit flags
 */
public class DjtFrame extends JFrame {
    /**
     * Both flags start false, so closing only hides the frame.
     */
    private boolean dispose=false;
    private boolean exit=false;

    public DjtFrame() {
        enableEvents(201L);
        setIconImage(Messages.getDefaultImage());
    }

    public DjtFrame(String title) {
        super(title);
        enableEvents(201L);
        setIconImage(Messages.getDefaultImage());
    }

    /**
     * Set this frame to be disposed when closed
     *
     * @param boolean b
     * @return void
     */
    public void setDispose(boolean b) {
        dispose=b;
    }

    /**
     * Set this frame to exit when closed
     *
     * @param boolean b
     * @return void
     */
    public void setSystemExit(boolean b) {
        exit=b;
    }

    /**
     * Center frame on screen
     *
     * @return void
     */
    public void center() {
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        // Uses the current size, so size or pack first. A 1920x1080 screen and 800x600 frame give
        // (560, 240).
        setLocation((d.width-getSize().width)/2, (d.height-getSize().height)/2);
    }

    /**
     * Show frame at the given position and size
     *
     * @param x top-left x-pos
     * @param y top-left y-pos
     * @param w width
     * @param h height
     * @return void
     */
    public void show(int x, int y, int w, int h) {
        setBounds(x, y, w, h);
        show();
    }

    /**
     * Show frame at the given position
     *
     * @param x top-left x-pos
     * @param y top-left y-pos
     * @return void
     */
    public void show(int x, int y) {
        setLocation(x, y);
        show();
    }

    /**
     * Process window events.
     * Here we set the window to be either disposed and/or exit when closing
     *
     * @param WindowEvent evt
     * @return void
     */
    public void processWindowEvent(WindowEvent evt) {
        // Closing always hides the frame, then disposes it and exits only if those flags are set,
        // in that order.
        if(evt.getID()==WindowEvent.WINDOW_CLOSING) {
            setVisible(false);
            if(dispose) {
                dispose();
            }
            if(exit) {
                // System.exit does not return, so with exit set, super and window listeners never
                // see the closing event.
                System.exit(0);
            }
        }
        super.processWindowEvent(evt);
    }
}

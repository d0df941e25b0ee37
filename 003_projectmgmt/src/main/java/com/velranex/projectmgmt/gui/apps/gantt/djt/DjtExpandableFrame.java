package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * An expandable frame. Supports three different components: top, center and bottom. The bottom component
 * is only displayed if the frame is open. This is toggled either by calling open/close or by clicking
 * a little triangle below the center component.
 */
public class DjtExpandableFrame extends DjtFrame {
    private DjtComponent center;
    private DjtComponent top;
    private DjtComponent bottom;
    private Component centerComp;
    private Component topComp;
    private Component bottomComp;
    private boolean open=false; // is expandable component opened?
    private boolean expandable=false; // is there an expandable component?
    private String infoText; // miniature text to display in 'closed' state
    private DjtExpandableFrame$MyContainer panel;

    /**
     * Constructor
     */
    public DjtExpandableFrame(String title) {
        super(title);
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
        top=new DjtComponent(false);
        center=new DjtComponent(false);
        bottom=new DjtComponent(false);
        top.setVisible(false);
        center.setVisible(false);
        bottom.setVisible(false);
        top.setLayout(new BorderLayout());
        center.setLayout(new BorderLayout());
        bottom.setLayout(new BorderLayout());
        panel=new DjtExpandableFrame$MyContainer(this, top, center, bottom);
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    /**
     * Set top component
     *
     * @param Component comp
     * @return void
     */
    public void setTop(Component comp) {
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
}

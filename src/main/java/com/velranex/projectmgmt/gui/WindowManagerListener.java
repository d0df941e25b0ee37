package com.velranex.projectmgmt.gui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Counts open windows and exits the application when asked to,
 * unless a vetoable change listener objects.
 */
public class WindowManagerListener extends WindowAdapter {
    
    int windowCount = 0;
    
    protected WindowManagerListener()
    {
    }
    
    /**
     * Removes a closing window's veto listener and decrements the window count.
     * @param windowevent
     *   The <code>WindowEvent</code> triggered by the window to be closed.
     */
    public void windowClosing(WindowEvent windowevent) {
        // The closing window stops being a veto listener before the count drops, so it can no
        // longer block an exit.
        Window window = windowevent.getWindow();
        if(window instanceof VetoableChangeListener)
            removeListener((VetoableChangeListener)window);
        windowCount--;
    }
    
    /**
     * Reports the number of windows
     * @return
     *  The number of open windows
     */
    public int getWindowCount() {
        return windowCount;
    }
    
    /** Window was closed so decrement the number of windows. If this was the
     * last window then exit the application. */
    public void decrementAndExit() {
        windowCount--;
        // Only an exact transition to zero exits the application; any other count leaves it
        // running.
        if (windowCount == 0) {
            System.exit(0);
        }
    }
    
    /**
     * Exits the application unless the change is vetoed
     */
    public void exit() {
        try {
            // Any listener throwing PropertyVetoException cancels the exit. With no listeners
            // registered, the exit proceeds.
            fireVetoable("exit", new Boolean(false), new Boolean(true));
        } catch(PropertyVetoException v) {
          return;
        }
        System.exit(0);
    }
    
    
    protected void fireVetoable(String s, Object obj, Object obj1)
            throws PropertyVetoException {
        // With no support object there is no one to veto, so the change goes through.
        if (changeSupport == null) {
            return;
        }
        changeSupport.fireVetoableChange(s, obj, obj1);
    }

    private VetoableChangeSupport changeSupport;

    /**
     * This is synchronized so that removals from different threads don't interleave on the shared
     * support object.
     */
    public synchronized void removeListener(VetoableChangeListener listener)
    {
        if(changeSupport == null)
            return;
        changeSupport.removeVetoableChangeListener(listener);
    }
    
}

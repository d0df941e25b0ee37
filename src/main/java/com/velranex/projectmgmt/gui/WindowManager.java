/*
 * Static helpers for windows: counting open windows through a shared WindowManagerListener,
 * closing a frame, confirming exit, loading icons relative to the Gui class, and switching look
 * and feel. When the listener field is null, getWindowCount returns 0, closeFrame only disposes
 * the frame, and confirmExit returns without exiting.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.util.AppLogger;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Static class manages lifetime of windows
 * When the last window is closed, the application door is shut...
 */
public class WindowManager {
    /**
     * Each method checks this shared counter for null before using it.
     */
    private static WindowManagerListener exitCounter;
    static Class classRef;

    protected WindowManager()
    {
    }

    public static int getWindowCount()
    {
        if(exitCounter == null)
            return 0;
        return exitCounter.getWindowCount();
    }

    public static void closeFrame(Component component)
    {
        if(exitCounter != null)
            exitCounter.decrementAndExit();
        // Finds the frame that contains the component and disposes it; the decrement before it may
        // already have ended the process once the count reaches zero.
        JOptionPane.getFrameForComponent(component).dispose();
    }

    public static void confirmExit(Component component)
    {
        if(getWindowCount() > 1)
        {
            int status = JOptionPane.showConfirmDialog(component, ConsoleStrings.exitMessage, ConsoleStrings.exitTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Only an explicit No cancels the exit; closing the dialog returns CLOSED_OPTION, and
            // the exit then goes ahead.
            if(status == JOptionPane.NO_OPTION)
                return;
        }
        if(exitCounter != null)
            exitCounter.exit();
    }

    public static void exit()
    {
        confirmExit(null);
    }

    public static ImageIcon loadIcon(String s)
    {
      // Loads the Gui class once and caches it, so every path resolves relative to that class's
      // package. For example, "images/Box.gif" becomes com/velranex/projectmgmt/gui/images/Box.gif
      // on the classpath.
      URL iconURL = (classRef == null ? (classRef = WindowManager.loadClass("com.velranex.projectmgmt.gui.Gui")) : classRef).getResource(s);
      if(iconURL != null)
      {
          return new ImageIcon(iconURL);
      }
      else
      {
          System.err.println("Couldn't find file: " + s);
          // Returns null, so a button built with this result shows no icon.
          return null;
      }
    }

    public static void setNativeLookAndFeel()
    {
        try
        {
            // If this fails, the error is logged and printed, and the current look and feel stays
            // in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            AppLogger.getLogger().severe("Error setting native LAF: " + e.getStackTrace());
            System.out.println("Error setting native LAF: " + e);
        }
    }

    public static void setCrossPlatformLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch(Exception e)
        {
            AppLogger.getLogger().severe("Error setting Java LAF: " + e.getStackTrace());
            System.out.println("Error setting Java LAF: " + e);
        }
    }

    static Class loadClass(String s)
    {
        try {
            
            try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
                
                // The ClassNotFoundException is wrapped in an unchecked NoClassDefFoundError, and
                // initCause keeps it as the cause.
                NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
                NoClassDefFoundError noclassdeffounderror=  (NoClassDefFoundError) noClassDefFoundError.initCause(e);
                throw noclassdeffounderror;
            }
        }
        catch(Throwable undeclared$) {
            
            throw sneakyThrow(undeclared$);
        }
    }

   
    /**
     * Rethrows any throwable unchanged without declaring it. The RuntimeException return type
     * exists only so callers can write "throw" in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
    }
}

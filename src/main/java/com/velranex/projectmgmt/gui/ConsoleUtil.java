package com.velranex.projectmgmt.gui;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * The console's names for the window helpers of WindowManager.
 * setNativeLookAndFeel() is inherited.
 */
public class ConsoleUtil extends WindowManager {

    /**
     * Loads an image from a path relative to the gui package, e.g. "images/icons/x.png".
     * @return the icon, or null if there is no such resource
     */
    public static ImageIcon createImageIcon(String path)
    {
        return loadIcon(path);
    }

    /**
     * Counterpart of the inherited setNativeLookAndFeel().
     */
    public static void setJavaLookAndFeel()
    {
        setCrossPlatformLookAndFeel();
    }

    public static void closeWindow(Component component)
    {
        closeFrame(component);
    }

    public static void closeAllWindows()
    {
        exit();
    }

    /**
     * Unlike closeAllWindows(), this overload goes through confirmExit(component), not exit().
     */
    public static void closeAllWindows(Component component)
    {
        confirmExit(component);
    }
}

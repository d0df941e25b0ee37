package com.velranex.projectmgmt.gui.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * The splashscreen, shown when app is starting
 */
public class VelraNexSplash extends JWindow {
    
    public VelraNexSplash() {
        // Any product name other than "cPro" gets the Pro image.
        String imgName = "cPro".equals(CurrentProduct.getName())
            ? "images/VelraNexSplashCpro.gif"
            : "images/VelraNexSplashPro.gif";
        // The path is resolved relative to the package of Gui.
        URL splashURL = Gui.class.getResource(imgName);        
        JLabel splash = new JLabel(new ImageIcon(splashURL));
        
        // add a border except on Mac
        if (!Gui.isMac)
            splash.setBorder(new LineBorder(Color.black));
        
        getContentPane().add(splash, BorderLayout.CENTER);
        pack();
        
        // center the splash screen on the monitor
        Dimension splashSize = splash.getPreferredSize();
        setLocation(WindowPosition.CenterInScreen(splashSize.width, splashSize.height));
        
        // The window shows as soon as it is constructed; destroy hides it.
        setVisible(true);
    }
    
    /**
     * Returns at once; hiding and disposal happen later on the event thread.
     */
    public void destroy() {
        // on the event thread: the main thread may still be closing a start-up dialog there
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setVisible(false);
                dispose();
            }
        });
    }
    
}

/*
 * Shows an undecorated window holding one image label as soon as it is built, sized by pack and
 * placed where WindowPositions.locationOnScreen puts the label's preferred size; destroy hides and
 * releases it.
 */
package com.velranex.projectmgmt.gui.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import com.velranex.projectmgmt.gui.Gui;

public class VelraNexSplash extends JWindow {

    public VelraNexSplash() {
        // Resolved relative to the Gui class, so the image sits under Gui's package.
        URL splashURL = Gui.class
                .getResource("images/VelraNexSplash.gif");
        JLabel lab = new JLabel(new ImageIcon(splashURL));
        lab.setBorder(BorderFactory.createEtchedBorder());

        JWindow window = this;
        window.getContentPane().add(lab, BorderLayout.CENTER);
        window.pack();
        Dimension labelSize = lab.getPreferredSize();
        window.setLocation(WindowPositions.locationOnScreen(labelSize.width,
                labelSize.height)); 
        window.setVisible(true);
    }

    public void destroy() {
        setVisible(false);
        dispose();
    }
}

/*
 * Defines the Standard Calendar window as one eagerly created, shared frame. It stacks UpperPanel,
 * LowerPanel and ButtonPanel vertically with a 10-pixel gap. display() titles, packs, centers and
 * shows that same instance each time. update() passes the call on to the three panels.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.WindowPosition;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.Serializable;

import javax.swing.JFrame;

public class CalendarViewer extends JFrame implements Serializable {

    /**
     * Created when the class is first loaded, so the icon and Gui's project must already be
     * available then; ButtonPanel reads the project's calendar during this construction.
     */
    public static CalendarViewer instance = new CalendarViewer();
    private UpperPanel upperPanel;
    private LowerPanel lowerPanel;
    private ButtonPanel buttonPanel;

    public CalendarViewer() {
        this.setIconImage(Gui.getVelraNexIcon());
        Container contentPane = getContentPane();

        upperPanel = new UpperPanel();
        lowerPanel = new LowerPanel();
        buttonPanel = new ButtonPanel();

        BorderLayout mainLayout = new BorderLayout();
        mainLayout.setVgap(10);

        contentPane.setLayout(mainLayout);
        contentPane.add(upperPanel, BorderLayout.NORTH);
        contentPane.add(lowerPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        setResizable(false);
    }

    /**
     * Same as update(), under another name.
     */
    public void updateCalenderEditor() {
        update();
    }

    public static CalendarViewer getInstance() {
        return instance;
    }

    public static void display() {
        CalendarViewer window = getInstance();
        window.setTitle("Standard Calendar");
        window.setAlwaysOnTop(true);
        // pack runs before positioning because the centering uses the width and height that pack
        // computes.
        window.pack();
        window.setLocation(WindowPosition.CenterInApp(window.getWidth(),
                window.getHeight()));
        window.show();
    }

    public ButtonPanel getButtonPanel() {
        return buttonPanel;
    }

    public LowerPanel getLowerPanel() {
        return lowerPanel;
    }

    public UpperPanel getUpperPanel() {
        return upperPanel;
    }

    /**
     * Forwards to each panel's update in top-to-bottom order.
     */
    public void update() {
        upperPanel.update();
        lowerPanel.update();
        buttonPanel.update();
    }

}

/*
 * The single calendar editor window. Its content pane stacks the regular-hours panel, the legend,
 * date picker and set-hour panel, and the OK, Cancel and Apply buttons. Other classes reach the
 * window and its panels through getInstance and the getters. display re-titles, packs, centres and
 * shows it. update passes down to each panel's update.
 */
package com.velranex.projectmgmt.gui.apps.calendar.picker;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.gui.util.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.Serializable;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class CalendarViewer extends JFrame implements Serializable {
    /**
     * Created when the class loads. During this construction getInstance still returns null, so
     * code run from the constructor must not rely on it.
     */
    public static CalendarViewer instance = new CalendarViewer();

    private UpperPanel upperPanel;

    private LowerPanel lowerPanel;

    private ButtonPanel buttonPanel;

    /**
     * Constructor.
     */
    public CalendarViewer() {
        super();
        this.setIconImage(Gui.getVelraNexIcon());
        Container contentPane = getContentPane();
        upperPanel = new UpperPanel();
        lowerPanel = new LowerPanel();
        buttonPanel = new ButtonPanel();

        PaintUtils.treatComponentForMac(upperPanel);
        PaintUtils.treatComponentForMac(lowerPanel);
        PaintUtils.treatComponentForMac(buttonPanel);
        PaintUtils.treatComponentForMac(contentPane);

        BorderLayout mainLayout = new BorderLayout();
        mainLayout.setVgap(10);
        contentPane.setLayout(mainLayout);
        contentPane.add(upperPanel, BorderLayout.NORTH);
        contentPane.add(lowerPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        // Fixed size keeps the preferred panel sizes that LowerPanel sets.
        this.setResizable(false);

    }

    /**
     * Another name for update.
     */
    public void updateCalenderEditor() {
        update();
    }

    public static CalendarViewer getInstance() {
        return instance;
    }

    /**
     * Packs and centres on every call, so the window reopens at the centre after being moved.
     */
    public static void display() {
        CalendarViewer window = getInstance();
        window.setTitle("Standard Calendar"); //$NON-NLS-1$
        WindowUtils.keepWindowsFrameAtopGantt(window);
        window.pack();
        window.setLocation(WindowPosition.CenterInApp(window.getWidth(), window.getHeight()));
        window.setVisible(true);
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
     * Each panel's update is passed down from here.
     */
    public void update() {
        upperPanel.update();
        lowerPanel.update();
        buttonPanel.update();
    }

}

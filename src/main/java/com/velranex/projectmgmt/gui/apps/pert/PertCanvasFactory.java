package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PertCanvasFactory {

    /**
     * Create PERT canvas sized to the larger of the screen size and the
     * task layout size plus 200 px, put it into a scroll pane and install
     * it as the application panel.
     */
    public static PertCanvas create() {
        JPanel parent = new JPanel();
        parent.setLayout(new BorderLayout());

        JScrollPane scroll = new JScrollPane();

        PertCanvas sc = new PertCanvas(parent, Gui.getProject());

        Dimension layoutSize = new PertExtent().getCanvasSize();

        // Each dimension is widened on its own: a 900x600 layout on a 1920x1080 screen gives
        // 1920x1080, and a 2500x600 layout gives 2500x1080.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (layoutSize.width < screenSize.width)
            layoutSize.width = screenSize.width;
        if (layoutSize.height < screenSize.height)
            layoutSize.height = screenSize.height;
        // The scroll pane takes its scroll range from the preferred size; setSize gives the canvas
        // that size before the first layout.
        sc.setPreferredSize(layoutSize);
        sc.setSize(layoutSize);

        scroll.getViewport().add(sc);
        parent.add(scroll, BorderLayout.CENTER);

        Gui.getConsoleFrame().replaceApplicationPanel(parent);

        return sc;
    }

}

package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.JWindow;

/**
 * The Annotation Window.<br />
 *
 */
class AnnotationWindow extends JWindow {

    /**
     * AnnoPanel reads title and annotation directly when painting.
     */
    String   title;
    String[] annotation;
    AnnoPanel anno;
    private final DjtDiagramPanel diagramPanel;

    public AnnotationWindow(DjtDiagramPanel diagramPanel) {
        super();
        this.diagramPanel = diagramPanel;
        anno = new AnnoPanel(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(BorderLayout.CENTER, anno);
    }


    /**
     * Shows this window.
     *
     * @param cornerHeight height subtracted when the window is moved above the position
     * @param x window's x position
     * @param y window's y position
     * @param title window's title
     * @param annotation window's content
     */
    public void show(int cornerHeight, int x, int y, String title, String annotation[]) {
        // These must be set before calculateSize, which measures them.
        this.title      = title;
        this.annotation = annotation;

        // Get the size of the window to prevent it to be out of the screen
        Dimension size = calculateSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Moves the window left so it ends one pixel inside the right screen edge.
        if ((x + size.width) > screenSize.width)
            x = screenSize.width - size.width - 1;
        // Flips the window above the point, also clearing cornerHeight: y=700, cornerHeight=20 and
        // height=100 give y=580.
        if ((y + size.height) > screenSize.height)
            y = y - cornerHeight - size.height;
        setBounds(x, y, size.width, size.height);

        // Now, launch window
        if (!isVisible()) {
            show();
        }
    }


    /**
     * Calculates the size of the window given its title and annotation.<br />
     *
     * @return the size of the window
     */
    private Dimension calculateSize() {

        // Get the font metrics to get metrics of title
        FontMetrics fm = getFontMetrics(DjtDiagramPanel.getTitleFont(diagramPanel));
        int height = fm.getHeight();
        int descent2 = fm.getAscent();
        int width = 30;
        width += fm.stringWidth(title);

        // Get the font metrics to get metrics of annotation
        fm = getFontMetrics(DjtDiagramPanel.getAnnotationFont(diagramPanel));
        height = fm.getHeight();
        descent2 = fm.getAscent();
        // annotation must not be null; each line is measured with the annotation font.
        for (int i=0; i<annotation.length; i++) {
            width = Math.max(width, fm.stringWidth(annotation[i]));
        }

        int y = annotation.length*height;
        int y1 = Math.max(20, height);
        width += 10;
        y += 10;
        y1 += 5;
        return new Dimension(width, y+y1);
    }


    /**
     * Returns the diagram panel the specified window belongs to.
     *
     * @param window annotation window
     * @return the diagram panel
     */
    static DjtDiagramPanel getDiagramPanel(AnnotationWindow window) {
        return window.diagramPanel;
    }
}

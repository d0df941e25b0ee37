/*
 * Paints an annotation popup into an offscreen image the size of the panel, then copies that image
 * to the screen in one drawImage call. Fonts and the background color come from the diagram panel
 * reached through the owning window, and the title and annotation lines are read from the window's
 * fields, so those must be set before painting. A light gray title bar holds the header icon and
 * the title; below it each annotation entry is drawn either as text or, when the entry is "-", as
 * a separator line.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class AnnoPanel extends JPanel {

    private final AnnotationWindow window;

    AnnoPanel(AnnotationWindow window) {
        super();
        this.window = window;
    }

    public void paintComponent(Graphics g) {
        if (g == null)
            return;

        int width = getSize().width;
        int height = getSize().height;

        // Painting is skipped while the panel has no area yet, before layout gives it a size.
        if (width <= 0 || height <= 0)
            return;

        Image buffer = createImage(width, height);
        if (buffer == null)
            return;

        Graphics bufferGraphics = buffer.getGraphics();
        bufferGraphics.setClip(0,0,getSize().width,getSize().height);

        // First, clear background
        bufferGraphics.clearRect(0,0,getSize().width,getSize().height);

        DjtDiagramPanel diagramPanel = AnnotationWindow.getDiagramPanel(window);

        // Get the font metrics to get metrics of title
        FontMetrics fm = getFontMetrics(DjtDiagramPanel.getTitleFont(diagramPanel));
        int titleHeight = fm.getHeight();
        int titleDescent = fm.getAscent();
        int titleWidth = 30;
        titleWidth += fm.stringWidth(window.title);

        // Get the font metrics to get metrics of annotation
        fm = getFontMetrics(DjtDiagramPanel.getAnnotationFont(diagramPanel));
        int height1 = fm.getHeight();
        int descent2 = fm.getAscent();

        // Paint the background
        int left = 0;
        int top = 0;
        int right = getSize().width;
        int bottom = getSize().height;
        // The title bar is one annotation line tall but never less than 26 pixels; a 15-pixel line
        // height gives a 26-pixel bar.
        int y1 = top+Math.max(26, height1);
        bufferGraphics.setColor(DjtDiagramPanel.getBackgroundColor(diagramPanel));
        bufferGraphics.fillRect(0,0,right-1,bottom-1);

        // Paint the title bar
        bufferGraphics.setColor(Color.lightGray);
        bufferGraphics.fillRect(0,0,right-1,y1);
        // Half the bar height minus 8 places the icon's top edge; with y1 = 26 the icon is drawn
        // at y = 5.
        bufferGraphics.drawImage(DjtDiagramPanel.getHeaderIcon(), 3, top+((y1-top)>>1)-8, this);

        // Draw rectangle
        bufferGraphics.setColor(Color.black);
        bufferGraphics.drawRect(0, 0, right-1, bottom-1);

        // Draw title
        bufferGraphics.setFont(DjtDiagramPanel.getTitleFont(diagramPanel));
        bufferGraphics.drawString(window.title, 25, ((y1-top)>>1)+(titleDescent>>1)-2);
        top = y1;

        // Draw annotation
        int y = top;
        int i = 0;
        bufferGraphics.setFont(DjtDiagramPanel.getAnnotationFont(diagramPanel));
        // Every entry advances y by one line height, so a separator takes up as much vertical
        // space as a line of text.
        while (i < window.annotation.length) {

            // Check if we must paint a separation line or paint text
            if (window.annotation[i].equals("-")) {
                bufferGraphics.setColor(Color.white);
                // The separator is a white line directly above a black one, both at the bottom of
                // the entry's line slot.
                bufferGraphics.drawLine(5, y+height1-1, right-5, y+height1-1);
                bufferGraphics.setColor(Color.black);
                bufferGraphics.drawLine(5, y+height1, right-5, y+height1);
            }
            else {
                bufferGraphics.setColor(Color.black);
                bufferGraphics.drawString(window.annotation[i], left+5, y+5+descent2);
            }
            y += height1;
            i++;
        }

        g.drawImage(buffer, 0, 0, this);
    }
}

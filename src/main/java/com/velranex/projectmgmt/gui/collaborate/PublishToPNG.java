/*
 * Saves the currently selected PERT or Gantt tab as a PNG image. actionPerformed reads the
 * selected tab index and asks for an output file whose suggested name is the top-level project's
 * file name plus ".png". It then dispatches to one of two methods that paint the canvas into an
 * RGB image with print and write it out with ImageIO.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class PublishToPNG implements ActionListener {
    TaskSelectionDialog tsd;
    
    public PublishToPNG() {
    }
    
    public void actionPerformed(ActionEvent e) {
        int canvas = Gui.getTabComponent().getTabbedPane().getSelectedIndex();
        
        // The chooser appears before the tab is checked, and a null file skips saving on either
        // tab.
        File file = FileSelector.chooseOutputFile("Publish as PNG Image",Gui.getTopLevelProject().getFileName() + ".png", null, null);
        
        if ( canvas == GuiTabComponent.PERT_INDEX ) {
            if (file != null){
                savePertAsPNG(file);
            }
        } else if ( canvas == GuiTabComponent.GANTT_INDEX ) {
            if (file != null)
                saveGanttAsPNG(file);
        }   
    }
    
    public void savePertAsPNG(File file) {
      
        JComponent comp = Gui.getPertCanvas();
        
        // The image is sized from the component's current width and height, plus 100 extra pixels
        // of height. It uses RGB with no alpha, so any pixels that print leaves unpainted stay
        // black.
        BufferedImage bufferedImage = new BufferedImage(comp.getWidth(), comp.getHeight()+100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        comp.print(g2d);
        try{
            ImageIO.write(bufferedImage, "png", file);
        }catch (Exception ex) {ex.printStackTrace();}
    }
    public void saveGanttAsPNG(File file) {
        JComponent comp = Gui.getGanttCanvas();
        // Works the same way as the PERT export, but the image matches the canvas size exactly.
        BufferedImage bufferedImage = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        comp.print(g2d);
        try{
            ImageIO.write(bufferedImage, "png", file);
        }catch (Exception ex) {ex.printStackTrace();}
    }
}

/*
 * Makes a stacked toolbar button act as a toggle. setSelected switches between the outlined and
 * plain borders, and each click asks buttonGroup to select this button's model, which ButtonGroup
 * uses to clear the group's previous selection.
 */
package com.velranex.projectmgmt.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class MacStackedToolBarToggleButton extends MacStackedToolBarButton {
    
    public MacStackedToolBarToggleButton(String text, ImageIcon iIcon) {
        super(text, iIcon);
        initToggle();
    }
    
    public void setSelected(boolean b) {
        super.setSelected(b);
        setBorder (b ? selectedBorder : unselectedBorder);
    }
    
    private void initToggle() {
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonGroup.setSelected(getModel(), true);
            }
        });
    }
}

/*
 * Builds a horizontal row of icon buttons for the PERT panel: a select/insert mode pair of
 * toggles, then add, enter and exit subtask buttons driven by shared action instances. The reader
 * version leaves out the mode toggles and the add button. Both toggles belong to one ButtonGroup,
 * so selecting one deselects the other, which setSelectState relies on.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.apps.pert.actions.AddSubTaskAction;
import com.velranex.projectmgmt.gui.apps.pert.actions.EnterSubTaskAction;
import com.velranex.projectmgmt.gui.apps.pert.actions.ExitSubTaskAction;
import com.velranex.projectmgmt.gui.edit.EditConstants;
import com.velranex.projectmgmt.gui.edit.InsertAction;
import com.velranex.projectmgmt.gui.edit.SelectAction;
import com.velranex.projectmgmt.util.InternalConfig;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Toolbar for the Pert panel
 */
public class PertToolBar extends JPanel {
    /**
     * Gap in pixels between the mode toggles and the action buttons.
     */
    private static final int SPACER = 12;
    
    private PertCanvas pertCanvas;
    private JToggleButton selectModeToggle;
    private JToggleButton insertModeToggle;
    
    
	/**
	 * Creates the toolbar for the given pert canvas
	 */
    public PertToolBar(PertCanvas pc) {
        pertCanvas = pc;
        init();
    }
    
    /** 
     * Sets the select/insert button toggle to the correct state
     */
    public void setSelectState(boolean isSelectState) {
        // Only the button state changes: setSelected fires no action event, so SelectAction and
        // InsertAction are not run again.
        if (isSelectState) {
            selectModeToggle.setSelected(true);
        } else insertModeToggle.setSelected(true);
    }
    

    private void init() {
    	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        ButtonGroup group = new ButtonGroup();
    	AbstractButton newButton = null;

        if (!InternalConfig.isReaderVersion()) {
	    	// The initial selection comes from the canvas mode, and the insert toggle takes the
	    	// inverse.
	    	selectModeToggle = new PToggleButton(ConsoleUtil.createImageIcon("images/pert_mode_select.png"), pertCanvas.getSelectState());
	        // Segment position client properties let a supporting look-and-feel draw the pair as
	        // one segmented control.
	        selectModeToggle.putClientProperty("JButton.segmentPosition", "first");
	    	selectModeToggle.setToolTipText(EditConstants.EDIT_SELECT_ITEM);
	        if (!InternalConfig.isReaderVersion()) selectModeToggle.addActionListener(new SelectAction(this));
	        else selectModeToggle.setEnabled(false);
	        add(selectModeToggle);
	        group.add(selectModeToggle);
	    	insertModeToggle = new PToggleButton(ConsoleUtil.createImageIcon("images/pert_mode_add.png"), !pertCanvas.getSelectState());
	        insertModeToggle.putClientProperty("JButton.segmentPosition", "last");
	    	insertModeToggle.setToolTipText(EditConstants.EDIT_INSERT_ITEM);
	        if (!InternalConfig.isReaderVersion()) insertModeToggle.addActionListener(new InsertAction(this));
	        else insertModeToggle.setEnabled(false);
	        // Forces insert to be selected after construction; through the group, this deselects
	        // select mode whatever the canvas state.
	        insertModeToggle.setSelected(true);
	        add(insertModeToggle);
	        group.add(insertModeToggle);
	        add(Box.createHorizontalStrut(SPACER));
        }

	    if (!InternalConfig.isReaderVersion()) {
	        newButton = new PButton(AddSubTaskAction.getInstance());
	        add(newButton);
	    }

        // The enter and exit subtask buttons are added in every version.
        newButton = new PButton(EnterSubTaskAction.getInstance());
        add(newButton);

        newButton = new PButton(ExitSubTaskAction.getInstance());
        add(newButton);
    }
    
    
    /**
     * Toggle button styled as a textured segmented control
     */
    private class PToggleButton extends JToggleButton {
        public PToggleButton(Icon icon, boolean selected) {
            super(icon, selected);
            // This client property asks a supporting look-and-feel for a textured segmented style.
            putClientProperty("JButton.buttonType", "segmentedTextured");
        }
        
        /**
         * Sized to the icon plus 4 pixels in each direction, so a 16x16 icon gives 20x20; with no
         * icon it falls back to the default size.
         */
        public Dimension getPreferredSize() {
            Icon ic = getIcon();
            if (ic != null) return new Dimension(ic.getIconWidth() + 4, ic.getIconHeight() + 4);
            else return super.getPreferredSize();
        }
    }

    /**
     * Icon-only button styled as a textured button
     */
    private class PButton extends JButton {
        public PButton(Icon icon) {
            super(icon);
            putClientProperty("JButton.buttonType", "textured");
        }

        public PButton(Action action) {
            // The Action constructor configures the button from the shared action, including its
            // icon, text and enabled state.
            super(action);
            putClientProperty("JButton.buttonType", "textured");
        }

        public Dimension getPreferredSize() {
            Icon ic = getIcon();
            if (ic != null) return new Dimension(ic.getIconWidth() + 4, ic.getIconHeight() + 4);
            else return super.getPreferredSize();
        }
        
        /**
         * Returning null hides any name the action supplies, keeping the button icon-only.
         */
        public String getText() {
            return null;
        }
    }

}

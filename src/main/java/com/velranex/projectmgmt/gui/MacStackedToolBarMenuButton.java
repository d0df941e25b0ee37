/*
 * Builds a toolbar control that stacks an icon and a small arrow above a text label, and pops up a
 * menu of collected items when any of those three labels is clicked. Items are registered through
 * addAction, which builds a menu item from an Action, or addActionListeners, which builds one from
 * a label and a listener array. Both append to one list, which the click listener reads in
 * insertion order each time it builds the popup. The constructor must create the labels and attach
 * the shared click listener before init lays them out.
 */
package com.velranex.projectmgmt.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class MacStackedToolBarMenuButton extends AbstractButton {
    /**
     * Both borders pad 1 pixel top and bottom and 5 left and right; selectedBorder wraps that
     * padding in a 1-pixel black line, so its total insets are one pixel larger on every side.
     */
    protected static final Border unselectedBorder = new EmptyBorder(1, 5, 1, 5);
    protected static final Border selectedBorder = new CompoundBorder(new LineBorder(Color.black), new EmptyBorder(1, 5, 1, 5));
    /**
     * Loaded once for the class, with the resource path resolved relative to the Gui class.
     */
    private static final Icon arrowIcon = new ImageIcon(Gui.class.getResource("images/menu_arrow.png"));
    protected ButtonGroup buttonGroup;
    public JLabel imageLabel;
    public JLabel arrowLabel;
    public EmphasizedLabel textLabel;

    /**
     * Holds the menu items in the order they were added; addAction and addActionListeners fill it
     * and the click listener reads it.
     */
    private List<JMenuItem> menuItemList = new ArrayList<>();
    
    /**
     * Each click builds a fresh popup and adds every stored item to it; AWT gives a component only
     * one parent, so adding an item moves it out of any earlier popup. The popup opens at the text
     * label's top-left corner, and only if at least one item exists, so a button with no items
     * ignores clicks.
     */
    public MouseListener clickListener = new MouseAdapter() { 
        public void mouseClicked(MouseEvent e) {
            JPopupMenu popup = new JPopupMenu();
            for (JMenuItem mi : menuItemList) {
                popup.add(mi);
            }
            if (menuItemList.size() > 0) {
                popup.show(textLabel, 0, 0);
            }
        }
    };
    
    public MacStackedToolBarMenuButton(String text, ImageIcon iIcon) {
        super();
        // Stored on the button itself so that getText returns the label, even though the visible
        // text is drawn by textLabel.
        super.setText(text);
        imageLabel = new JLabel(iIcon);
        textLabel = new EmphasizedLabel(text);
        arrowLabel = new JLabel (arrowIcon);
        // The menu opens from the labels' mouse events, not from the button model's action events,
        // so clicks on the image, text or arrow all open it.
        imageLabel.addMouseListener(clickListener);
        textLabel.addMouseListener(clickListener);
        arrowLabel.addMouseListener(clickListener);
        imageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        textLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        
        // Must run after the labels exist, because init adds them to the layout.
        init();
    }
    
    private void init() {
        // Vertical box: the row holding the image and arrow sits on top and the text label below
        // it. Both labels in that row are bottom-aligned so the arrow lines up with the bottom of
        // the image.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel imgPanel = new JPanel();
        imgPanel.setOpaque(false);
        imgPanel.setLayout(new BoxLayout(imgPanel, BoxLayout.X_AXIS));
        imageLabel.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        arrowLabel.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        imageLabel.setOpaque(false);
        arrowLabel.setOpaque(false);
        imgPanel.add(imageLabel);
        imgPanel.add(arrowLabel);
        add(imgPanel);
        add(textLabel);
        // AbstractButton starts without a model, and its setEnabled reads and updates the model,
        // so the model has to be set here before any enable change.
        setModel(new DefaultButtonModel());
        setBorder(unselectedBorder);
    }
    
    /**
     * The item takes its handler and enabled state from the action, but label replaces the
     * action's name. A null icon leaves whatever icon the action supplies.
     */
    public void addAction(String label, Action action, Icon icon) {
        JMenuItem mi = new JMenuItem (action);
        mi.setText(label);
        if (icon != null) {
            mi.setIcon (icon);
        }
        menuItemList.add(mi);
    }
    
    /**
     * Builds an item with no Action and attaches every listener in the array, in order. An empty
     * array gives an item that does nothing when chosen.
     */
    public void addActionListeners (String label, ActionListener[] als, Icon icon) {
        JMenuItem mi = new JMenuItem (label);
        for (ActionListener al : als) {
            mi.addActionListener(al);
        }
        if (icon != null) {
            mi.setIcon(icon);
        }
        menuItemList.add(mi);
    }
    
    /**
     * Only the image and text labels follow the new state; arrowLabel keeps its own.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        imageLabel.setEnabled(b);
        textLabel.setEnabled(b);
    }
    
}

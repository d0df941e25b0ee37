package com.velranex.projectmgmt.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * JButton with the text below a centred icon and no border or background.
 */
public class MacToolBarButton extends JButton {
    
    public MacToolBarButton(Action action) {
        super (action);
        init();
    }

    /** Creates a button with no set text or icon. */
    public MacToolBarButton() {
        super();
        init();
    }
    
    /** Creates a button with an icon. */
    public MacToolBarButton(Icon icon) {
        super (icon);
        init();
    }
    
    /** Creates a button with text and an icon. */
    public MacToolBarButton(String text, Icon icon) {
        super (text, icon);
        init();
    }
    
    /** Creates a button with text. */
    public MacToolBarButton(String text) {
        super (text);
        init();
    }
    
    private void init() {
        setVerticalTextPosition(JButton.BOTTOM);
        setHorizontalTextPosition(JButton.CENTER);
        // The border is removed and painting of it switched off, so the button takes no border
        // space and shows no frame.
        setBorder(null);
        setBorderPainted(false);
        // Non-opaque, so the toolbar's background shows through.
        setOpaque(false);
    }
}

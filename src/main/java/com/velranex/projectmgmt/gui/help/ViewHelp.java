/*
 * Singleton action listener that opens the product documentation page in the system browser. While
 * a call is inside actionPerformed, the inProcess flag makes any further call return at once. A
 * finally block resets the flag even if opening the browser throws.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ViewHelp implements ActionListener {

    private static ViewHelp instance = new ViewHelp();

    public static ViewHelp getInstance() {
        return instance;
    }
    
    private boolean inProcess = false;

    /**
     * this is a singleton
     */
    private ViewHelp() {
        // enforce singleton
    }

    public void actionPerformed(ActionEvent e) {
        if (inProcess) {
            return;
        }
        inProcess = true;
        try {
            String f = "http://www.projecthub.example/product_documentation.html";
            new BrowserControl().displayURL(f);
        } finally {
            inProcess = false;
        }
    }
}

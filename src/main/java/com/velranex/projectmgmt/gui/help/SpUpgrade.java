package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

public class SpUpgrade {
    
    /**
     * Opens the product home page in the browser.
     */
    public SpUpgrade() {
        // Building the object opens the page at once; the object keeps no state.
        BrowserControl bc = new BrowserControl();        
        String surl = "http://projecthub.example";
        bc.displayURL(surl);
    }
}

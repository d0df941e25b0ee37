package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

public class SpWeb {
    
    /**
     * Displays web page at URL based on users registration status:
     * User is differentiated based on whether or not they have a valid serial number
     * "...Pro Registered" means the product is registered
     * "...Pro Trial" means the product is a trial version
     */
    public SpWeb() {
        BrowserControl bc = new BrowserControl();
        int major = VersionNumber.getMajorVerNum();
        int minor = VersionNumber.getMinorVerNum();
        int micro = VersionNumber.getMicroVerNum();
        
        // The registration state and the three version numbers are joined with '?'. For example,
        // registered version 4.2.1 gives index.html?ProRegistered?4?2?1.
        if (Gui.getSerialNumber().isValid()) { 
        	bc.displayURL("http://projecthub.example/index.html?ProRegistered?"+major+"?"+minor+"?"+micro);
        } else {
            bc.displayURL("http://projecthub.example/index.html?ProTrial?"+major+"?"+minor+"?"+micro);
        }        
        
    }
}

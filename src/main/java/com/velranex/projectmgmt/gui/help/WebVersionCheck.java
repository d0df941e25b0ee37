/*
 * Opens the version-check web page in the system browser when constructed. The platform string,
 * JVM version, product name and dotted revision are passed as query parameters.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

public class WebVersionCheck {
    
    /**
     * Opens the version check page with platform, JVM, product and revision as query parameters.
     */
    public WebVersionCheck() {
        String version = CurrentProduct.getName();
        // The revision is major.minor.micro; for example, 3, 1 and 0 give "3.1.0".
        String revision = VersionNumber.getMajorVerNum() + "."
                + VersionNumber.getMinorVerNum() + "."
                + VersionNumber.getMicroVerNum();
        String URL = "http://www.projecthub.example/versioncheck.php?platform="
                                   + PlatformInfo.getPlatformString() + "&jvm=" + Gui.vmVersion
                                   + "&version=" + version + "&rev=" + revision;
        BrowserControl bc = new BrowserControl();
        bc.displayURL(URL);
    }
}

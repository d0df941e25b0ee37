package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.util.Localizer;

/**
 * Defines name Strings for collaboration operations, read from the Localization resource.
 */
public interface CollaborateLabels {
    /**
     * Looked up once, when the interface is first initialized, from the collaborate Localization
     * bundle.
     */
    String publishLabel=Localizer.getString("com.velranex.projectmgmt.gui.collaborate.Localization",
            "CollaborateMenu.publish");
}

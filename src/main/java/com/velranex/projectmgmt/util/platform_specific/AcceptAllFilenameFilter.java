/*
 * Accepts every file name in every directory, so a dialog using it hides nothing.
 */
package com.velranex.projectmgmt.util.platform_specific;

import java.io.File;
import java.io.FilenameFilter;

public class AcceptAllFilenameFilter implements FilenameFilter {

    
    public boolean accept( File dir, String name) {
        return true;
    }

    
}

package com.velranex.projectmgmt.gui.file;

import java.io.File;

/**
 * Helper for file name extensions, used by the file filters of the
 * open and save dialogs.
 */
public class FileExtensions {

    /**
     * Returns the extension of the file's name, in lower case and without
     * the dot, or null if the name has none (no dot, or a dot at its start or end).
     */
    public static String getExtension( File f ) {
        String name = f.getName();
        int i = name.lastIndexOf( '.' );

        // Example: "plan.SPP" gives "spp"; ".profile" and "plan." both give null.
        if (i > 0 && i < name.length() - 1) {
            return name.substring( i + 1 ).toLowerCase();
        }
        return null;
    }
}

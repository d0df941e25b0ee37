package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.file.FileExtensions;

import java.io.File;
import java.io.FilenameFilter;

/**
 * MAC version of the iCalendar (.ics) file filter, for java.awt.FileDialog.
 */
public class ICSFileFilterMac implements FilenameFilter {

    /**
     * The directory test needs the full path; the extension is read from the bare name.
     */
    public boolean accept(File dir, String name) {
        if (new File(dir, name).isDirectory()) {
            return true;
        }
        return "ics".equals(FileExtensions.getExtension(new File(name)));
    }
}

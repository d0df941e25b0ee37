/*
 * Swing file-chooser filter that lists directories, so the user can still browse into them, and
 * files whose extension FileExtensions reports as "xml".
 */
package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.file.FileExtensions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for XML files (.xml), e.g. RSS feeds.
 */
public class XMLFileFilter extends FileFilter {

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        // Calling equals on the literal means that if getExtension returns null, the file is
        // rejected instead of throwing.
        return "xml".equals(FileExtensions.getExtension(file));
    }

    public String getDescription() {
        return "XML Files (.xml)"; 
    }
}

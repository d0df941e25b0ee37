/*
 * Swing file filter that shows every file under the label Project Export Files.
 */
package com.velranex.projectmgmt.util.platform_specific;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ProjectExportFileFilter extends FileFilter {
    
    public boolean accept( File f) {
        return true;
    }
    
    public String getDescription() {
        return "Project Export Files";
    }
}

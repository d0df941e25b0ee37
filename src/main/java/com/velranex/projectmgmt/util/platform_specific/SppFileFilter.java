/*
 * Swing chooser filter that shows directories, so the user can still navigate, and files whose
 * extension from FileExtensions equals spp exactly; a file with no extension is hidden.
 */
package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.file.FileExtensions;
import com.velranex.projectmgmt.gui.file.FileConstants;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SppFileFilter extends FileFilter {
    
    public boolean accept( File f) {
        if (f.isDirectory()) { return true; }
        
        String extension = FileExtensions.getExtension( f );
        
        if (extension != null) {
            if (extension.equals( "spp" )) {
                return true;
            }
            
            return false;
        }
        
        return false;
    }
    
    public String getDescription() {
        return FileConstants.FILE_OPEN_PROJECTFILES;
    }
}

package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.file.FileExtensions;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.io.File;

/**
 * 
 * PC/Unix version of the project file filter for the open and save
 * dialogs: project files (.spp), plus MS Project files when the product
 * can read them, as ProjectFileFilterMac does on the Mac.
 */
public class ProjectFileFilter extends SppFileFilter {

    /**
     * Directories and .spp files come from the superclass; .mpp and .mpx pass only while the
     * product offers MS Project compatibility.
     */
    public boolean accept(File f) {
        if (super.accept(f)) {
            return true;
        }
        String extension = FileExtensions.getExtension(f);
        return extension != null && CurrentProduct.isMsProjectCompatAvailable()
            && (extension.equals("mpp") || extension.equals("mpx"));
    }
}

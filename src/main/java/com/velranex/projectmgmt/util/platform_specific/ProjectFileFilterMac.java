package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eio.FileManager;
import com.velranex.projectmgmt.gui.file.FileExtensions;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * 
 * MAC version of FilenameFilter for setting up option for type
 * of file to open and save.
 */
public class ProjectFileFilterMac
	implements FilenameFilter {


    public boolean accept(File dir, String name) {
        File f = new File(dir, name);
        if (f.isDirectory())
            return true;

        // Aliases are accepted whatever their name so the user can follow them; the path is joined
        // with "/", as Mac paths use.
        if (isAlias(dir + "/" + name)) {
            return true;
        }

        String extension = FileExtensions.getExtension(f);
        if (extension != null) {
            if (extension.equals("spp") || (CurrentProduct.isMsProjectCompatAvailable() && (extension.equals("mpp") || extension.equals("mpx")))) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Reads the Mac file type code; a null name or a type that cannot be read counts as not an
     * alias.
     */
    private boolean isAlias(String name) {
        int fileType;

        if (name != null) {
            fileType = 0;
            try {
                fileType = FileManager.getFileType(name);
            } catch (IOException ioe) {
                return false;
            }

            // 'fdrp' is the Mac OS file type code of an alias
            if (fileType == 1717858928) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Name filter for the native Mac dialog. A name passes if it is a directory, if FileManager
 * reports a matching Mac file type code, or if its extension is spp. The type code is checked
 * first, so a file without the extension can still pass.
 */
package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eio.FileManager;
import com.velranex.projectmgmt.gui.file.FileExtensions;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class SppFilenameFilter implements FilenameFilter {
    
    public boolean accept( File dir, String name) {
        File childFile = new File( dir, name );
        
        if (childFile.isDirectory()) { return true; }

        if (hasSppFileType( dir + "/" + name) ) { return true; }
        
        String extension = FileExtensions.getExtension( childFile );

        if (extension != null) {
            if (extension.equals( "spp" )) {
                return true;
            }

            return false;
        }

        return false;
    }

    // true if the Mac file type code of the file matches the accepted type
    private boolean hasSppFileType( String fullPath ) {
    	if (fullPath == null)
    	{
    		return false;
    	}
    	int fileType;
		// An IOException counts as no match, so accept falls back to the extension test instead of
		// failing.
		try {
			fileType = FileManager.getFileType( fullPath );
		} 
		catch ( IOException e )
		{
			return false;
		}
		if (fileType == 0x66647270)
		{
			return true;
		}
    	return false;
    }
}

package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Uses the native AWT dialog on the Mac and a Swing JFileChooser elsewhere; both return null on
 * cancel and remember the chosen directory.
 */
public class FileDialogs {
    
    /**
     * Displays a save dialog for the operating system.
        The extension of the selected file is not checked here.
        @param title the dialog title
        @param filename provides an initial filename, or null
        @param filenameFilter filter used by the Mac dialog
        @param fileFilter filter used by the Swing file chooser
        @return File if a file is selected or null otherwise
     * */
    public static File showSaveDialog( String title, String filename,  
    		FilenameFilter filenameFilter, FileFilter fileFilter) 
    {
    	// filenameFilter is used only on this path and fileFilter only on the Swing path, so each
    	// is ignored on the other platform.
    	if (Platform.isMacOs()) {
    		// native dialog on the Mac
    		FileDialog d = new FileDialog( Gui.getConsoleFrame(),
    				title, FileDialog.SAVE );
    		d.setDirectory( Gui.getConfig().getLastDirectory() );
    		d.setFilenameFilter( filenameFilter );
    		
    		if ( filename != null ) {
    			// Only the name part is kept, since the directory comes from the remembered last
    			// directory.
    			d.setFile( new File ( filename ).getName() );
    		}
    		
    		d.show();
    		
    		String fileName = d.getFile();

    		// A null file name means the user cancelled; the last directory is then left
    		// unchanged.
    		if (fileName == null) {
    			return null;
    		}
    		
    		String dirName = d.getDirectory();
    		
    		File newFile = new File( dirName, fileName );
    		
    		Gui.getConfig().setLastDirectory( dirName );
    		
    		return newFile;
    	}
    	
    	JFileChooser jfileChooser = new JFileChooser();
    	// With the accept-all filter off, the given filter is the only one offered.
    	jfileChooser.setAcceptAllFileFilterUsed( false );
    	    	
    	jfileChooser.addChoosableFileFilter( fileFilter );

    	if ( filename != null ) {
    		// The full path is given, so its directory also becomes the starting directory.
    		jfileChooser.setSelectedFile( new File( filename ) );
    	}
    	int returnVal = jfileChooser.showDialog( Gui.getConsoleFrame(), title );
    	
    	if( returnVal == JFileChooser.APPROVE_OPTION ) {
    		Gui.getConfig().setLastDirectory( jfileChooser.getCurrentDirectory().getAbsolutePath() );
    		return jfileChooser.getSelectedFile();
    	}
    	
    	return null;
    }

    
    
    /**
     * Same flow as showSaveDialog, with the filters fixed to project (.spp) files.
     */
    public static File showOpenDialog( String title ) {

    	if (Platform.isMacOs()) {
    		// native dialog on the Mac
    		FileDialog d = new FileDialog( Gui.getConsoleFrame(),
    				title, FileDialog.LOAD );
    		d.setDirectory( Gui.getConfig().getLastDirectory() );
    		d.setFilenameFilter( new SppFilenameFilter() );

    		d.show();

    		String fileName = d.getFile();

    		if (fileName == null) {
    			return null;
    		}
    		
    		String dirName = d.getDirectory();
    		
    		File newFile = new File( dirName, fileName );
    		
    		Gui.getConfig().setLastDirectory( dirName );
    		
    		return newFile;
    	}
    	
    	JFileChooser jfileChooser = new JFileChooser();
    	jfileChooser.setAcceptAllFileFilterUsed( false );
    	jfileChooser.addChoosableFileFilter( new SppFileFilter() );

    	int returnVal = jfileChooser.showDialog( Gui.getConsoleFrame(), title );
    	if(returnVal == JFileChooser.APPROVE_OPTION) {
    		Gui.getConfig().setLastDirectory( jfileChooser.getCurrentDirectory().getAbsolutePath() );
    		return jfileChooser.getSelectedFile();
    	}
    	
    	return null;
    }

  
}

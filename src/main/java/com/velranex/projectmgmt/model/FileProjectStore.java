package com.velranex.projectmgmt.model;

import com.apple.eio.FileManager;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.LicenseState;
import com.velranex.projectmgmt.util.SafeXMLDecoder;
import com.velranex.projectmgmt.util.platform_specific.FileDialogs;
import com.velranex.projectmgmt.util.platform_specific.Platform;
import com.velranex.projectmgmt.util.platform_specific.SppFileFilter;
import com.velranex.projectmgmt.util.platform_specific.SppFilenameFilter;

import java.awt.Cursor;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File storage implementation of ProjectHandler
 */
public final class FileProjectStore extends ProjectHandler
{
    //Set when decoding the uncompressed stream reports an exception; the
    //file is then read again as a compressed stream.
    private boolean decodeFailed;

    /**
     * Constructor
     */
    protected FileProjectStore() throws 
        ClassNotFoundException,
        ProjectException
    {
        super();
    }

    /**
     * Load project, if filename is null, a new project is created in memory,
     * but not saved to disk.
     *
     * @param filename name of the file to load from
     * @return Project object reference.
     */
    public Project loadProject(final String filename) throws ProjectException
    {
        final ProjectFSImpl currentProject = null;

        if (filename == null) {
            return new ProjectFSImpl(filename);
        }

        XMLDecoder xmlIn;

        // Set the cursor to wait.
        Cursor cur = null;

        if (Gui.getPertCanvas() != null) {
            cur = Gui.getPertCanvas().getCursor();
            Gui.getPertCanvas().setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
        }

        try {
			if( AppInfo.isCompressed() ) {
				try {
            		xmlIn = new SafeXMLDecoder(
                    	new GZIPInputStream(
							new FileInputStream(filename)));                    
				}  catch( IOException ioe ) {
					//If we get an exception maybe the decompression failed
					xmlIn = new SafeXMLDecoder(
						new BufferedInputStream(
							new FileInputStream(filename)));
				}
			} else {
                this.decodeFailed = false;
                
                xmlIn = new SafeXMLDecoder(
                    new BufferedInputStream(
                        new FileInputStream(filename)),
                        null,
                        new ExceptionListener() {
                                public void exceptionThrown(Exception e) {
                                    FileProjectStore.this.decodeFailed = true;
                                };
                        });

                // Decoding is lazy, so read the first object now to find out
                // whether the stream can be decoded, then start over
                try {
                    xmlIn.readObject();
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    this.decodeFailed = true;
                }
                xmlIn.close();
                xmlIn = new SafeXMLDecoder(
                    new BufferedInputStream(
                        new FileInputStream(filename)));
				
				//If the decode failed try again with a compressed stream
				 if (this.decodeFailed) {
					xmlIn = new SafeXMLDecoder(
                    	new GZIPInputStream(
							new FileInputStream(filename)));
            	}
            }
			
			//Project
            ProjectFSImpl theProject = (ProjectFSImpl)xmlIn.readObject();
            theProject.setFileName(filename);
			
			//Resources
            Vector resourcePool = (Vector)xmlIn.readObject();
            theProject.setResourcePool(resourcePool);
			                    
            xmlIn.close();

            // Restore the cursor.
            if (cur != null) {
                Gui.getPertCanvas().setCursor(cur);
            }
            
            return theProject;
        } catch (FileNotFoundException fnfe) {
            if (cur != null) {
                Gui.getPertCanvas().setCursor(cur);
            }

            return new ProjectFSImpl(filename);
        } catch(Exception e) {
            if (cur != null) {
                Gui.getPertCanvas().setCursor(cur);
            }

            DialogUtil.showError( null,
                "Cannot read project file '" + filename + "'." + Platform.getLineSeparator() +
                    "Please check the file name." , "Project File Cannot Be Read" ) ;
            throw new ProjectException(e);
        }
    }

    /**
     * Create a new project in memory.
     *
     * @return Project object reference.
     */
    public Project getCurrentProject() throws ProjectException {
        return loadProject(null);
    }

    /**
     * Save the project to disk, prompting for a file name if it has none
     * or its file can not be written. An IOException while saving shows an
     * error message.
     *
     * @param newValue the project to save
     */
    public synchronized void setCurrentProject(Project newValue)
        throws ProjectException
    {
		if( AppInfo.getLicenseMode() == 1 
			&& !LicenseState.isLicensed() ) 
        {
            LicenseState.promptLicense();
            return;
        }

		if( AppInfo.isReadOnly() ) { return; }

        super.setCurrentProject(newValue);

        //Prompt for a file name if this hasn't been saved yet
        if (newValue.getFileName() == null
                || !new File(newValue.getFileName()).canWrite())
        {
            File projectFile;
            do {
                final SppFilenameFilter filter = new SppFilenameFilter();
                final File testFile = FileDialogs.showSaveDialog (
                    "Save Project", null,
                    filter, new SppFileFilter());
                if (testFile == null) {
                    return;
                }

                String fileName = testFile.getAbsolutePath();
                if (!fileName.endsWith("spp")) {
                    fileName = fileName + "." + "spp";
                }

                projectFile = new File(fileName);
            // Ask again if the user does not want to overwrite an existing file
            } while (projectFile.exists()
                    && DialogUtil.askYesNo (null,
                        "The file you selected '" + projectFile.getAbsolutePath() +
                        "' already exists." + Platform.getLineSeparator() +
                        "Do you want to overwrite it?", "File exists.") == DialogUtil.infoType);

            newValue.setFileName(projectFile.getPath());
            newValue.initProjectName(projectFile.getPath());
            Gui.getConsoleFrame().setTitle(Gui.getProject().getProjectName());
        }
        // set the cursor to wait
        String fileName = null;
        XMLEncoder xmlOut;

        Cursor cur = Gui.getPertCanvas().getCursor();
        Gui.getPertCanvas().setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));

        try {
            fileName = newValue.getFileName();
            if (!fileName.endsWith(".spp")) {
                fileName = fileName + ".spp";
            }

            if (AppInfo.isCompressed()) {
                xmlOut = new XMLEncoder(
                    new GZIPOutputStream(
                        new FileOutputStream(fileName)));
            } else {
                xmlOut = new XMLEncoder(
                    new BufferedOutputStream(
                        new FileOutputStream(fileName)));    
            }
            
            //Handle saving ProjectFSImpl
            xmlOut.writeObject(newValue);

			//Save the resource pool as well 
            xmlOut.writeObject(
                    ResourceHandler.getResourcePool());
            xmlOut.close();

            // clean up old stuff
            if (!fileName.equals(newValue.getFileName())) {
                deleteProjectFile( newValue );
            }
            
			if( Platform.isMacOs() ) {
                //Set the correct type and creator info
                FileManager.setFileTypeAndCreator(fileName,
                    AppInfo.getCreatorCode(), AppInfo.getCreatorCode());
			}
        } catch (IOException e) {
            Gui.getPertCanvas().setCursor(cur);
            DialogUtil.showError(null, 
                "Can not save your project: " + fileName + "." + Platform.getLineSeparator() +
                "Save to another file or disk.", "Project Save Failed");

           AppLogger.getLogger().severe("Project save failed. " + fileName + Platform.getLineSeparator() +
                e.getStackTrace());

            return ;
        }

        // restore the cursor
        Gui.getPertCanvas().setCursor(cur);
        Gui.getProjectManager().setSaveProjectNeeded(false);
    }

    /**
     * remove old project file stuff from the hard disk
     * @param project the current project
     */
    public void deleteProjectFile(Project project) throws ProjectException {
        File pr = new File(project.getFileName());
        pr.delete();
    }
}

/*
 * Imports a subproject into the open project from either the application's own XML project file
 * (name ending "spp") or an MS Project file ("mpp" or "mpx"). actionPerformed declines when the
 * Gantt tab is selected, asks for a file and picks a branch by its name suffix. The spp branch
 * calls readImportFile, which leaves the decoded project and its resource pool in the fields
 * project and importedResources for ImportSubprojectHelper to merge. The MS Project branch parses
 * and converts the file instead. Both branches turn off Gantt auto-populate while loading and
 * repopulate the canvas afterwards.
 */
package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.msproject.ImportMSProjFile;
import com.velranex.projectmgmt.msproject.ParseMSProjFile;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.SafeXMLDecoder;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.tapsterrock.mpx.MPXFile;

import java.awt.event.ActionEvent;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractAction;

public class ImportSubProjectAction extends AbstractAction {
	
	/**
	 * Set by readImportFile on a successful read and then cast to TaskGroup by actionPerformed.
	 */
	Project project = null;
	TaskGroup taskGroup = null;
	Vector importedResources = null;
	boolean isFromPert = true;
	List selectedTasks;
	/**
	 * Raised by the decoder's exception listener or by a failed first read; it decides whether to
	 * retry the file as gzip.
	 */
	private boolean exceptionCaught;
	
    public ImportSubProjectAction() {
        super(FileConstants.FILE_OPEN_ITEM);
    }
    
    public ImportSubProjectAction(TaskGroup taskGroup){
    	super(FileConstants.FILE_OPEN_ITEM);
    	this.taskGroup = taskGroup;
    }
    
    public void actionPerformed(ActionEvent e){
    	// Holds the top-level serial number from before the read, so it can be put back before the
    	// helper assigns ids to the imported tasks.
    	int taskIdCache = 0;
    	
    	if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.GANTT_INDEX) {
    		ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "Import subproject is currently only supported from the Network Diagram view.", "Import Subproject");
		    return;
    	}
    	
    	File file = FileSelector.chooseInputFile(FileConstants.FILE_IMPORT_SUBPROJECT);
        if (file == null)
            return;

        // Matches by suffix only, so "xspp" is accepted as well as ".spp".
        if (file.getName().endsWith("spp")) {
        	
	    	try {
	    		taskIdCache = Gui.getTopLevelProject().getTaskSerialNum();
	    		Gui.getGanttCanvas().setSkipAutoPopulate(true);
	    		this.readImportFile(file.getPath());
	    		Gui.getGanttCanvas().setSkipAutoPopulate(false);
	    	} catch (ProjectException ee) {
	    		// Auto-populate is switched back on before returning, so a failed read does not
	    		// leave the canvas with populate disabled.
	    		Gui.getGanttCanvas().setSkipAutoPopulate(false);
	    		return;
	    	}
			
			try {
				// Puts back the serial number saved before the file was read.
				Gui.getTopLevelProject().setTaskSerialNum(taskIdCache);
				ImportSubprojectHelper.importSubproject((TaskGroup)project, this.importedResources, this.taskGroup, this.isFromPert);
				Gui.getGanttCanvas().populate(project.getTasks());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
        } else if (file.getName().endsWith("mpp") || file.getName().endsWith("mpx")) {
        	
        	MPXFile mpx = null;
        		
        	// A null result means the file could not be parsed, and the import stops without any
        	// message here.
        	mpx = ParseMSProjFile.parseMSProjFile(file);
    	
        	if (mpx == null)
        		return;
	
        	// Set the last directory we loaded from as the preference
        	// and add to the recent projects
        	
        	Gui.getConfig().setLastDirectory(file.getPath());
        	Gui.getConfig().addToRecentFiles(file.getPath());
	   	
	   		Gui.setWaitCursor(true);
	   		
	   		Gui.getGanttCanvas().setSkipAutoPopulate(true);
	   		TaskGroup p = ImportMSProjFile.convertMPXtoSP(mpx);		   		
	   		Gui.getGanttCanvas().setSkipAutoPopulate(false);
	   		
	   		System.out.println("entering importSubprojects at " + Calendar.getInstance().getTime());
	   		ImportSubprojectHelper.importSubproject(p, p.getResourcePool());
	   		Gui.getGanttCanvas().populate(Gui.getProject().getTaskManager());
	   		System.out.println("exiting importSubprojects at " + Calendar.getInstance().getTime());
	          
	   		Gui.setWaitCursor(false);

        }
    }
    
    public void readImportFile(String name) throws ProjectException {
		ProjectFSImpl project = null;
		
		if (name == null) {
			project = new ProjectFSImpl(name);
			this.project = project;
		}

        // The wait cursor is changed only when a PERT canvas exists, and the same check is made on
        // each exit path.
        if (Gui.getPertCanvas() != null)
            Gui.setWaitCursor(true);
		try {
			XMLDecoder inxml;
			Object first = null;
			if (InternalConfig.isGzipProjectFile()) {
				try {
					// If the stream has no gzip header, the GZIPInputStream constructor throws
					// IOException and the file is reopened as plain XML; first stays null.
					inxml = new SafeXMLDecoder(new GZIPInputStream(
							new FileInputStream(name)));            		            		
				} catch (IOException e) {
					inxml = new SafeXMLDecoder(new BufferedInputStream(
							new FileInputStream(name)));
				}
			} else {
				this.exceptionCaught = false;
				// Plain XML is tried first here, and the listener records any decoding error
				// without stopping the read.
				inxml = new SafeXMLDecoder(new BufferedInputStream(
						new FileInputStream(name)), null, new ExceptionListener() {
							public void exceptionThrown(Exception e) {
								ImportSubProjectAction.this.exceptionCaught = true;
						
							}
				});
				try {
					first = inxml.readObject();
				} catch (Exception e) {
					this.exceptionCaught = true;
				}
				// The file is reopened as gzip only when decoding failed and produced no object.
				// For example, reading gzip bytes as XML fails and yields null.
				if (this.exceptionCaught && first == null) {
					inxml.close();
					inxml = new SafeXMLDecoder(new GZIPInputStream(
		           			new FileInputStream(name)));  
				}
			}
			
			// Uses the object already read by the plain attempt, otherwise reads the first object
			// now.
			project = (ProjectFSImpl) (first != null ? first : inxml.readObject());
			project.setFileName(name);

			// The resource pool may follow the project as a separate object
			if (project.getResourcePool() == null ||
					(project.getResourcePool().size() == 0)) {
				try {
					Vector rp = (Vector) inxml.readObject();
					if (rp != null) {
						project.setResourcePool(rp);
					}
				} catch (Exception e) {
					// Do nothing
				}
			}
			// Taken after the optional second object is read, so a pool stored separately is
			// included.
			this.importedResources = project.getResourcePool();
			inxml.close();

            if (Gui.getPertCanvas() != null)
            	Gui.setWaitCursor(false);
            
            this.project = project;
            
        } catch (FileNotFoundException fnf) {
            if (Gui.getPertCanvas() != null)
            	Gui.setWaitCursor(false);
			// This new project is kept only in the local variable and no exception is raised, so
			// the field project keeps its previous value.
			project = new ProjectFSImpl(name);
            
             } catch (Exception e) {
            	if (Gui.getPertCanvas() != null)
            		Gui.setWaitCursor(false);
            	String msg = "Cannot read project file '" + name + "'." +
                    PlatformInfo.getLineSeparator() +
                    "Please check the file name.";

            	String title = "Project File Cannot Be Read";
            	ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                    msg, title);

            	// Rethrown after the dialog; actionPerformed catches it, re-enables auto-populate
            	// and returns.
            	throw new ProjectException(e);
        }
    }
}

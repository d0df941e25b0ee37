/*
 * Keeps one process-wide ProjectManager and the unsaved-changes flag. getInstance builds a
 * ProjectManagerFS, or with database arguments a ProjectManagerDB, only when no instance exists
 * yet. Whichever overload runs first decides the kind, and later calls return that same object
 * whatever their arguments, until releaseInstance clears it. The project operations here return
 * null or do nothing unless a subclass overrides them.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ProjectManager {

    /**
     * Shared by both getInstance overloads and cleared by releaseInstance.
     */
    protected static ProjectManager theInstance_ = null;

    // The following attribute and methods handle the notification
    // to the OS that the contents have been modified and need to be saved.
    private boolean saveProjectNeeded = false;

    private String lastDirectory = null;


    protected ProjectManager(String dbURL, String dbUser, String password)
    throws ProjectException {

    }

    protected ProjectManager() throws ProjectException {}

    // Singleton static method


    public synchronized static ProjectManager getInstance()
    throws ProjectException {
        try {
            // Class-level synchronization keeps two threads from each creating an instance; any
            // construction failure is wrapped in ProjectException.
            if (theInstance_==null)
                theInstance_ = new ProjectManagerFS();
            return theInstance_;
        } catch (Exception e) {
            throw new ProjectException(e);
        }
    }

    public synchronized static ProjectManager getInstance( String dbURL,
                                                           String dbUser,
                                                           String password)
            throws ProjectException {
        try {
            if (theInstance_==null)
                theInstance_ = new ProjectManagerDB(dbURL, dbUser, password);
            return theInstance_;
        } catch (Exception e) {
            throw new ProjectException(e);
        }
    }

    public synchronized static void releaseInstance() throws ProjectException {
        try {
            // After this, the next getInstance call builds a new manager.
            theInstance_ = null;
        } catch (Exception e) {
            throw new ProjectException(e);
        }
    }

    public Project getProject(String projectName) throws ProjectException {
        return null;

    }

    public Project getProject() throws ProjectException {
        return null;
    }

    public void saveProject(Project project) throws ProjectException {
        return;
    }

    public void removeProject(Project project) throws ProjectException {
        return;
    }

    public void removeProject(String projectName) throws ProjectException {
        return;
    }

    public boolean isSaveProjectNeeded() {
        // The reader build always reports unsaved changes, ignoring the stored flag.
        if (InternalConfig.isReaderVersion())
            return true;
        return saveProjectNeeded;
    }

    public void setSaveProjectNeeded(boolean need) {
        // On Macintosh, when isJavaUnder15 is false and the console frame exists, the flag is
        // mirrored onto the frame's root pane as the Window.documentModified client property. The
        // field is stored on every platform.
        if (PlatformInfo.isMacintoshPlatform()) {
            if (!PlatformInfo.isJavaUnder15()) {
                if (Gui.getConsoleFrame()!=null) {
                    Gui.getConsoleFrame().getRootPane().putClientProperty( "Window.documentModified",
                                                    new Boolean(need));
                }
            }
        }
        saveProjectNeeded = need;
    }

   public void writeFile(Project topLevelProject, String fileName) throws FileNotFoundException, IOException
   {
   }

}

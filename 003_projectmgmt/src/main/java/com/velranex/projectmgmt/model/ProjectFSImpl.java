package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.AppInfo;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/*
 * Object representing the entire project.
 */
public class ProjectFSImpl implements ProjectFS {

    /**
     * Public and reassignable, so the calendar can be replaced either directly or through
     * setCalendar; the constructors always create one bound to this project.
     */
    public com.velranex.projectmgmt.model.ProjectCalendar calendar = null;

    private Date creationTime;
    private String fileName = null;
    private int lastSearchIndex = 0;
    private String lastSearchString = null;

    public String creationProgramVersionString = null;

    public int creationProgramVersionMajor = 0;

    public int creationProgramVersionMinor = 0;

    public int creationProgramVersionMicro = 0;

    private String projectName = null;

    private Hashtable resource = null;

    public TaskManager taskManager = null;

    private ProjectMetadata projMetaData;
    private ProjectVersionMetadata projVersMetaData;
    private ProjectGroupMetadata projGroupMetaData;

    private String projectNote;
    private String projectURL;

    /**
     * Constructor
     */
    public ProjectFSImpl() {
        // The calendar and task manager receive this project before the resource table and
        // metadata objects are created, so anything they read from the project while being built
        // sees null there.
        calendar = new ProjectCalendar(this);
        taskManager = new com.velranex.projectmgmt.taskmanager.TaskManager(this);
        resource = new Hashtable();
        // Stamped with the moment of construction; a loader restores the stored time through
        // setCreationTime.
        creationTime = new Date();
        // The version fields record the running program's version. setCreationProgramVersion
        // replaces only the string and leaves the three numbers as they are.
        creationProgramVersionString = AppInfo.versionString;
        creationProgramVersionMajor = AppInfo.majorVersion;
        creationProgramVersionMinor = AppInfo.minorVersion;
        creationProgramVersionMicro = AppInfo.microVersion;

        projMetaData = new ProjectMetadata();
        projVersMetaData = new ProjectVersionMetadata();
        projGroupMetaData = new ProjectGroupMetadata();
    }

    /**
     * Constructor
     * @param projectName file name of the project
     */
    public ProjectFSImpl(String projectName) {
        // this() must run first so every default exists. Afterwards fileName keeps the full path
        // as given, while projectName gets the stripped form.
        this();
        fileName = projectName;
        initProjectName(projectName);
    }

    /**
     * add resource
     *
     * @param newResource resource to add
     */
    public void addResource(Resource newResource) {
        // Resources are keyed by their boxed id, so adding a second resource with the same id
        // replaces the first one.
        resource.put(new Integer(newResource.getId()), newResource);
    }

    /**
     * add task
     *
     * @param newTask task to add
     */
    public void addTask(Task newTask) {
        taskManager.add(newTask);
    }

    /**
     * get calendar
     * @return {@link ProjectCalendar}
     */
    public ProjectCalendar getCalendar() {
        return calendar;
    }

    /**
     * get creation time of the project
     * @return creation time of the project
     */
    public Date getCreationTime() {
        return creationTime;
    }

    /**
     * get file name
     * @return file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * get last search index
     * @return last search index
     */
    public int getLastSearchIndex() {
        return lastSearchIndex;
    }

    /**
     * get last search string
     * @return {@link String}
     */
    public String getLastSearchString() {
        return lastSearchString;
    }

    /**
     * get creation program version string
     * @return {@link String}
     */
    public String getCreationProgramVersion() {
        return creationProgramVersionString;
    }

    /**
     * get project name
     * @return {@link String}
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * get resource pool
     * @return resource pool
     */
    public Hashtable getResource() {
        return resource;
    }

    /**
     * get tasks
     *
     * @return TaskManager
     */
    public TaskManager getTasks() {
        return taskManager;
    }

    /**
     * Set the project name from the file name, without directory and
     * extension.
     *
     * @param fileName name of the file
     */
    public void initProjectName(String fileName) {
        // Strips the directory and the last extension, e.g. "dir/plan.v2.xml" becomes "plan.v2".
        // Only the platform's own separator is recognised, a name with no dot is kept whole, and
        // null sets the project name to null.
        if (fileName != null) {
            int slashPos = fileName.lastIndexOf(System.getProperty("file.separator"));

            if (slashPos != -1) {
                fileName = fileName.substring(slashPos + 1);
            }

            // The dot is searched for only after the directory is removed, so dots in directory
            // names never cut the name.
            int dotPos = fileName.lastIndexOf(".");

            if (dotPos != -1) {
                setProjectName(fileName.substring(0, dotPos));
            } else {
                setProjectName(fileName);
            }
        } else {
            setProjectName(fileName);
        }
    }

    /**
     * remove resource
     *
     * @param resourceToRemove resource to remove
     */
    public void removeResource(Resource resourceToRemove) {
        // Removal goes by id, so any Resource carrying the same id removes the stored entry.
        resource.remove(new Integer(resourceToRemove.getId()));
    }

    /**
     * remove a task
     *
     * @param task task to remove
     */
    public void removeTask(Task task) {
        // First remove all links to the task for the successors.
        for (Iterator i = task.getSuccessors().iterator(); i.hasNext();) {
            // For each neighbour, references to the removed task are dropped from both of its
            // lists. Matching is by id rather than identity, and deleting through the iterator
            // avoids a ConcurrentModificationException. Only the neighbours' lists are edited; the
            // removed task's own lists stay as they were.
            Task tmp = (Task) i.next();

            for (Iterator j = tmp.getSuccessors().iterator(); j.hasNext();) {
                if (((Task) j.next()).getId() == task.getId()) {
                    j.remove();
                }
            }

            for (Iterator j = tmp.getPredecessors().iterator(); j.hasNext();) {
                if (((Task) j.next()).getId() == task.getId()) {
                    j.remove();
                }
            }
        }

        // Then remove all links to the task for the predecessors.
        for (Iterator i = task.getPredecessors().iterator(); i.hasNext();) {
            Task tmp = (Task) i.next();

            for (Iterator j = tmp.getSuccessors().iterator(); j.hasNext();) {
                if (((Task) j.next()).getId() == task.getId()) {
                    j.remove();
                }
            }

            for (Iterator j = tmp.getPredecessors().iterator(); j.hasNext();) {
                if (((Task) j.next()).getId() == task.getId()) {
                    j.remove();
                }
            }
        }

        // The task leaves the manager only after every neighbour has stopped pointing at it.
        taskManager.removeElement(task);
    }

    /**
     * set calendar
     *
     * @param theCalendar current ({@link ProjectCalendar})
     */
    public void setCalendar(ProjectCalendar theCalendar) {
        calendar = theCalendar;
    }

    /**
     * set creation time
     *
     * @param creationTime creation time
     */
    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * set file name
     * @param fileName filename
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * set last search index
     *
     * @param theLastSearchIndex last search index ({@link int})
     */
    public void setLastSearchIndex(int theLastSearchIndex) {
        lastSearchIndex = theLastSearchIndex;
    }

    /**
     * set last search string
     * @param lastSearchString last search string ({@link String})
     */
    public void setLastSearchString(String lastSearchString) {
        this.lastSearchString = lastSearchString;
    }

    /**
     * set creation program version string
     *
     * @param theCreationProgramVersionString creation program version
     *        string ({@link String})
     */
    public void setCreationProgramVersion(String theCreationProgramVersionString) {
        creationProgramVersionString = theCreationProgramVersionString;
    }

    /**
     * set project name
     *
     * @param theProjectName project name
     */
    public void setProjectName(String theProjectName) {
        projectName = theProjectName;
    }

    /**
     * set resource
     *
     * @param theResource resource
     */
    public void setResource(Hashtable theResource) {
        this.resource = theResource;
    }

    /**
     * set tasks
     *
     * @param theTasks tasks
     */
    public void setTaskManager(com.velranex.projectmgmt.taskmanager.TaskManager theTasks) {
        this.taskManager = theTasks;
    }

    /**
     * get task manager
     *
     * @return {@link TaskManager}
     */
    public com.velranex.projectmgmt.taskmanager.TaskManager getTaskManager() {
        return this.taskManager;
    }

    /**
     * set tasks
     *
     * @param theTasks tasks
     */
    public void setTasks(com.velranex.projectmgmt.taskmanager.TaskManager theTasks) {
        // Same field as setTaskManager; either setter replaces the manager used by addTask and
        // removeTask.
        this.taskManager = theTasks;
    }

    /**
     * set start (NOT IMPLEMENTED!)
     *
     * @param start start
     */
    public void setStart(java.util.Date start) {
    }

    /**
     * set the current task serial number (NOT IMPLEMENTED!)
     * @param serialNumber serial number of the task
     */
    public void setTaskSerialNum(int serialNumber) {
    }

    /**
     * @param projectMetadata The projMetaData to set.
     */
    public void setProjectMetadata(ProjectMetadata projectMetadata) {
        this.projMetaData = projectMetadata;
    }

    /**
     * @return Returns the projMetaData.
     */
    public ProjectMetadata getProjectMetadata() {
        return projMetaData;
    }

    /**
     * @param projectVersionMetadata The projVersMetaData to set.
     */
    public void setProjectVersionMetadata(ProjectVersionMetadata projectVersionMetadata) {
        this.projVersMetaData = projectVersionMetadata;
    }

    /**
     * @return Returns the projVersMetaData.
     */
    public ProjectVersionMetadata getProjectVersionMetadata() {
        return projVersMetaData;
    }

    /**
     * @param projectGroupMetadata The projGroupMetaData to set.
     */
    public void setProjectGroupMetadata(ProjectGroupMetadata projectGroupMetadata) {
        this.projGroupMetaData = projectGroupMetadata;
    }

    /**
     * @return Returns the projGroupMetaData.
     */
    public ProjectGroupMetadata getProjectGroupMetadata() {
        return projGroupMetaData;
    }

    /**
     * get the project note
     * @return {@link String}
     */
    public String getProjectNote() {
        return projectNote;
    }

    /**
     * set the project note
     *
     * @param projectNote project note
     */
    public void setProjectNote(String projectNote) {
        this.projectNote = projectNote;
    }

    /**
     * get the project URL
     * @return {@link String}
     */
    public String getProjectURL() {
        return this.projectURL;
    }

    /**
     * set the project URL
     * @param url project URL
     */
    public void setProjectURL(String url) {
        this.projectURL = url;
    }

    /**
     * Return StringBuffer for debugging
     * @return a String buffer represent this object
     */
    public String toString() {
        // Each section is skipped when its field is null. Tasks appear in manager order, but
        // resources appear in Hashtable enumeration order, which need not match insertion order.
        StringBuffer tmp = new StringBuffer();
        tmp.append("\tname : " + fileName);
        if (taskManager != null) {
            tmp.append("\n\tTask : ");
            for (int i = 0; i < taskManager.size(); i++)
                tmp.append(taskManager.elementAt(i).toString());
        }
        if (resource != null) {
            tmp.append("\n\tResource : ");
            Enumeration e = resource.elements();
            while(e.hasMoreElements())
                tmp.append(e.nextElement());
        }
        if (calendar != null) {
            tmp.append("\n\tCalendar : ");
            tmp.append(calendar.toString());
        }
        return tmp.toString();
    }

    /**
     * set expected start (NOT IMPLEMENTED!)
     *
     * @param d expected start
     */
    public void setExpectedStart(Date d) {
    }
}

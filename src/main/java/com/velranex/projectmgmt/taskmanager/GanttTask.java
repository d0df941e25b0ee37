package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.VelraNexDjtSheet;
import com.velranex.projectmgmt.gui.VelraNexDjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtActivityEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtTaskEntry;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Class to handle all things related to a task and its representation on a 
 * Gantt diagram.
 *
 * Points to and is pointed by a Task object.
 *
 */
public class GanttTask {

    // Who we are
    Task task = null;
    
    // Debug data
    static boolean debug = false;

    // The diagram that is built up of hierarchy data
    VelraNexDjtDiagram diagram = null;
    // The main entry for this task
    DjtDiagramEntry entry = null;

    /**
     * The entry type follows whether the task is composite at this moment. updateEntry swaps the
     * entry later if that changes. The diagram built here is bound to this one task.
     */
    public GanttTask(Task task) {
        this.task = task;
        if( null == diagram )
            this.diagram = new VelraNexDjtDiagram( this.task );
        // For a composite task this calls getGanttTask() on every child, so every child's entry is
        // built before this one.
        this.entry = createNewEntry( task.isCompositeTask() );
        diagram.addEntry(this.entry);
    }

    /**
     * Dispose of this object. Release all resources.
     */
    public void dispose() {

        // remove all entries
        this.diagram.removeAllEntries();

        // Callers must not use getEntry() or getDiagram() after this, because both return null
        // from here on.
        this.entry = null;
        this.diagram = null;
    }

    /**
     * Creates a new DjtDiagramEntry for this task.
     */
    private DjtDiagramEntry createNewEntry( boolean taskEntry ) {

        // Composite tasks get a fixed-size DjtTaskEntry over their children's entries. Leaf tasks
        // get a resizable DjtActivityEntry spanning the expected start to the expected finish.
        DjtDiagramEntry retEntry = null;
        if( taskEntry ) {
            TaskManager tm = this.task.getTaskManager();
            Vector children = tm.getTasks();
            ArrayList list = new ArrayList();
            for( int i = 0; i < children.size(); i ++ ) {
                Task tmp = (Task)children.elementAt( i );
                if( tmp.isHiddenRoot() ) {
                    continue;
                }
                else {
                    // Hidden roots are skipped, so a manager holding only its hidden root yields
                    // an empty entry array.
                    list.add( tmp.getGanttTask().getEntry() );
                }
            }
            DjtDiagramEntry[] denaDiagramEntries = (DjtDiagramEntry[])list.toArray(new DjtDiagramEntry[0]);
            retEntry = new DjtTaskEntry(denaDiagramEntries);
            retEntry.setResizable( false );
        }
        else {
            retEntry = new DjtActivityEntry( task.getExpectedStartAsCalendar(),
                                             task.getExpectedFinishAsCalendar(),
                                             0 );

            retEntry.setResizable( true );
        }

        // add a mouse click listener to bring up the edit dialog on a double-click
        retEntry.addMouseListener(new MouseAdapter() {
        // Only a double click opens the dialog. Single clicks are left to the entry's own
        // selection handling.
        public void mouseClicked(MouseEvent e) {
            if ( e.getClickCount() == 2 )
                TaskDialog.display( GanttTask.this.task );
            }
        });

        // setup the popup menu
        retEntry.setPopupMenu( createGanttEntryPopupMenu(retEntry) );
        retEntry.setSelectable(true);

        return retEntry;
    }

     /**
      * Builds one table row for this task. The planned start and finish must be set, because both
      * are read without null checks.
      */
     private void updateDiagram() {

    	 String taskName = "";
    	 if (task.getName() != null)
    		 taskName = task.getName();

         // Convert numbers
         String duration = task.getPlannedDuration().toString();

         // Create something that looks like part of a row of the table
    
      Object startDate = null;
      // Both date columns use the same form: a formatted string when the table treats dates as
      // strings, otherwise a Calendar.
      if(VelraNexDjtTable.treatDatesAsStrings() )
    	  startDate = VelraNexDjtSheet.dateFormat.format(task.getExpectedStartAsCalendar().getTime());
      else
    	 startDate = task.getExpectedStartAsCalendar();

      Object endDate = null;
      if( VelraNexDjtTable.treatDatesAsStrings())
    	  endDate =  VelraNexDjtSheet.dateFormat.format(task.getExpectedFinishAsCalendar().getTime());
      else
    	 endDate = task.getExpectedFinishAsCalendar();

// Columns that are not set below are left empty (null)
      Object[] values = new Object[VelraNexDjtSheet.TABLE_COL_INDEX_TOTAL];
      values[VelraNexDjtSheet.TABLE_COL_INDEX_NAME] = taskName;
      values[VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_START] = startDate;
      values[VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_END] = endDate;
            
      debugMsg("updateDiagram task.name = " +task.getName());
      debugMsg("\tstart = " + task.getExpectedStartAsCalendar().getTime());
           
         
         // The diagram's display name is the numeric id, not the task name; for example, id 7
         // shows as "7".
         diagram.setDisplayName( "" + this.task.getId() );
         values[ VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_DURATION ] = duration;
         values[ VelraNexDjtSheet.TABLE_COL_INDEX_PRIORITY] =
            new Integer(this.task.getPriority()).toString();
         values[ VelraNexDjtSheet.TABLE_COL_INDEX_RISK] =
            new Integer(this.task.getRisk()).toString();

         values[VelraNexDjtSheet.TABLE_COL_INDEX_PERCENT] =
            new Integer(this.task.getComplete()).toString();

     // Update the diagram
     diagram.setValues(values); }

    /**
     * Replaces the entry when the composite state has flipped, then refreshes leaf times, colour
     * and progress.
     */
    public void updateEntry() {
        // Update our main entry

        // Do we need to create and install a new entry?
        if( (this.task.isCompositeTask()) &&
            (this.entry instanceof DjtActivityEntry) ) {

            // Replace with new DjtTaskEntry
            DjtDiagramEntry oldEntry = this.entry;
            DjtDiagramEntry newEntry = createNewEntry( true );
            // Relations must be copied before oldEntry.removeAllRelations() runs, because that
            // call empties the list being copied.
            this.transferRelationsFromOldEntry( oldEntry, newEntry );
            this.diagram.removeEntry( oldEntry );
            oldEntry.removeAllRelations();
            this.entry = newEntry;
            this.diagram.addEntry( this.entry );
        }
        else if( (!this.task.isCompositeTask()) &&
            (this.entry instanceof DjtTaskEntry) ) {

            // Replace with new DjtActivityEntry
            DjtDiagramEntry oldEntry = this.entry;
            DjtDiagramEntry newEntry = createNewEntry( false );
            this.transferRelationsFromOldEntry( oldEntry, newEntry );
            this.diagram.removeEntry( oldEntry );
            oldEntry.removeAllRelations();
            this.entry = newEntry;
            this.diagram.addEntry( this.entry );
        }


        // Now just simple dynamic updates

        // Update times, status color and progress of leaf tasks
        if( !this.task.isCompositeTask() ) {
	   
            // Composite entries are not touched by these updates.
            this.entry.setStartTime(task.getExpectedStartAsCalendar());
            this.entry.setEndTime(task.getExpectedFinishAsCalendar());
           debugMsg("\tstart = " + task.getExpectedStartAsCalendar().getTime());
	   debugMsg("\tend   = " + task.getExpectedFinishAsCalendar().getTime());	  
           this.entry.setResizable(true);
	   // 0 = ok
	   // 1 = warning
	   // 2 = alert
            switch( this.task.getStatus() ) {
            case 1:
		this.entry.setBackground(Color.YELLOW);
                break;
            case 2:
		this.entry.setBackground(Color.RED);
                break;
            // Any other status value, including 0, shows green.
            default:
		this.entry.setBackground(Color.GREEN);
                break;
            }

            // Only activity entries show a percentage, so a DjtTaskEntry never receives one.
            if( this.entry instanceof DjtActivityEntry ) {
                ((DjtActivityEntry)this.entry).setPercentageComplete(
                                task.getComplete());
            }
        }
    }

    /**
     *  Get pumenu for GanttEntry task item
     *
     *   @param  entry  The parent object
     *   @return popup menu
     */
    private JPopupMenu createGanttEntryPopupMenu(final DjtDiagramEntry entry) {

         // The email item and its separator are added only when collaboration is available. The
         // entry parameter is not read here.
         JPopupMenu menu = new JPopupMenu();
         if (CurrentProduct.isCollaborationAvailable()) {
            JMenuItem addEmailResources = new JMenuItem("Email Assigned Resources");
            addEmailResources.addActionListener(new java.awt.event.ActionListener() {
               public void actionPerformed(java.awt.event.ActionEvent ev) {
                  // A null result means no assigned resource has an email address.
                  String addrs = getTask().getAssignmentEmailAddresses();
                  if (addrs != null) {
                     // line breaks in the mailto URL are encoded as "%0D%0A"
                     String subject = "?subject=Task%20update:%20"
                       +  (task.getProject().getProjectName() == null ?
                                   "" : URLEncoder.encode(task.getProject().getProjectName() + ", ").replaceAll("\\+", "%20").replaceAll("%0A", "%0D%0A"))
                       + (task.getName() == null ? "" : URLEncoder.encode(task.getName()).replaceAll("\\+", "%20").replaceAll("%0A", "%0D%0A"));
                     // URLEncoder turns spaces into "+", which mail clients would show literally,
                     // so they are rewritten as %20. For example, project "Site A" and task "Pour"
                     // give "Task%20update:%20Site%20A%2C%20Pour".
                     new BrowserControl().displayURL("mailto:"+addrs+subject);
                  }
                  else
                     ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "There are no resources with email addresses assigned to this task." +
                           PlatformInfo.getLineSeparator() + "Select Tools->Resource Editor to manage resources.", "No resources to email");
               }
            });
            menu.add(addEmailResources);
            menu.add(new JSeparator());
         }

         JMenuItem addSubTask = new JMenuItem("Add Sub Task");
            addSubTask.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
               debugMsg("you selected " + GanttTask.this.task);
               // The sub task is added through the Gantt canvas. Deletion below goes through the
               // PERT canvas.
               Gui.getGanttCanvas().addSubTask(GanttTask.this.task);
            }
            });

         menu.add(addSubTask);

         JMenuItem delete = new JMenuItem("Delete");
            delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
                Gui.getPertCanvas().deleteSingleTask(GanttTask.this.getTask());
            }
            });

         menu.add(delete);

         menu.add(new JSeparator());


         JMenuItem properties = new JMenuItem("Properties...");
            properties.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
               TaskDialog.display(GanttTask.this.task);
            }
            });

          menu.add(properties);

          JMenuItem addAssignments = new JMenuItem("Assignments...");
          addAssignments.addActionListener(new java.awt.event.ActionListener()
          {
              public void actionPerformed(java.awt.event.ActionEvent ev) {
               // The shared dialog instance is pointed at this task before the pool manager opens
               // on it.
               TaskDialog td = TaskDialog.getInstance();
               td.setTask(getTask());
               final ResourcePoolManager rpm = new ResourcePoolManager(td);
               rpm.setVisible(true);
              }
          });
         
          menu.add(addAssignments);
        return menu;
   }

   /**
    * Update the Gantt task
    */
   public void update() {

       // The diagram row is updated first and the entry second, since the entry may be replaced.
       this.updateDiagram();
       this.updateEntry();
   }

   /**
    * Assess the VelraNexDjtDiagram that this task points to
    */
   public VelraNexDjtDiagram getDiagram() {
       return this.diagram;
   }

   /**
    * Assess the Task that this GanttTask points to
    */
   public Task getTask() {
       return this.task;
   }

   /**
    * Access associated diagram entry.
    */
   public DjtDiagramEntry getEntry() {
       return this.entry;
   }

   /**
    * This is a special update method to handle the 'setValueAt()' table access
    * function when the task name is updated. 
    */
   public void updateTaskNameOnly() {

       // Set the name. Skip updating DUI - DUI will already be updated
       this.diagram.setValueAtButSkipUpdates( 0, 
        this.task.getName() );
   }

   /**
    * Creates a summary diagram with one child task to display with DJT
    */
   private DjtDiagram[] createDirksTasks() {

       // add a task (start=now,end=now+8 days)
       DjtDiagram[] d = new DjtDiagram[1];
       // Builds a standalone summary tree that is not attached to this task's diagram.
       d[0] = new DjtDiagram("DjtDiagrm[0]");

       Calendar calStart = Calendar.getInstance();
       Calendar calEnd = Calendar.getInstance();
       debugMsg("cal st" + calStart.getTime());
       debugMsg("cal ed" + calEnd.getTime());
       // With add(), DAY_OF_WEEK moves by whole days, so the end falls 8 days after the start.
       calEnd.add(Calendar.DAY_OF_WEEK, 8);
       d[0].addEntry(new DjtActivityEntry(calStart, calEnd));

       // add that as another task
       DjtDiagramEntry[] entries = new DjtDiagramEntry[1];
       entries[0] = d[0].getEntry();
       DjtTaskEntry summary = new DjtTaskEntry("summary DjtTaskEntry",
                                      entries);
       summary.setBackground(Color.BLUE);

       summary.setDragDirection(0);

       DjtDiagram[] summaryDiagram = new DjtDiagram[1];
       summaryDiagram[0] = new DjtDiagram("summaryDiagram[0]");
       summaryDiagram[0].addEntry(summary);
       summaryDiagram[0].addChildren(d);

       // let the user move the whole tree around
       summaryDiagram[0].setDraggable(true);

       return summaryDiagram;
   }

    /**
     * Rebuilds each relation of oldEntry with newEntry in its place, keeping the other end. With
     * no relations list, nothing happens.
     */
    private void transferRelationsFromOldEntry( DjtDiagramEntry oldEntry,
        DjtDiagramEntry newEntry ) {

        Vector relations = oldEntry.getRelations();
        if( null == relations )
            return;

        Enumeration e = relations.elements();
        while( e.hasMoreElements() ) {
            DjtRelation oldRelation = (DjtRelation)e.nextElement();

            // set up new relation given which entry is the source and which is
            // the target.
            DjtDiagramEntry source = oldRelation.getSource();
            DjtDiagramEntry target = oldRelation.getTarget();
            // When the old entry is the source, the target is kept. Otherwise the source is kept
            // and newEntry becomes the target.
            if( source.equals( oldEntry ) )
                new DjtRelation( newEntry, target, 16, 4 );
            else
                new DjtRelation( source, newEntry, 16, 4 );
        }
    }

    /**
     * The debug flag is static, so turning it on affects every GanttTask.
     */
    private void debugMsg( String msg ) {
        if( this.debug )
            System.out.println( getClass() + ":" + msg );
    }
}

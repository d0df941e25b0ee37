/*
 * Builds and wires a Gantt project sheet: the constructor sets the time range, table columns,
 * diagrams, time-line events, colour legend, tool-bar actions and listeners, in an order where
 * later steps read fields that earlier steps fill. The private builders return a tree of person
 * diagrams, each holding vacation entries and child task diagrams linked by relations. The sheet
 * is its own drop interface, so getDropDescription and isGoodDrop decide where dragged entries may
 * land. Vacations may only go on a person row and must not overlap that person's non-event child
 * tasks. The inner menus change a task's priority or shift an entry by one week, and the listener
 * callbacks log drops and resizes.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorManager;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtComboBox;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtDateField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtTextField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDropDescription;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDropEvent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDropInterface;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDropListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelationListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtResizeEvent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtResizeListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLineActivity;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLineEvent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLineInterface;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtWorkPeriod;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAlignLeftAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAlignRightAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAnnotationAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtArrowAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtColorLegendAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtDeselectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtGridAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtLinkAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtMoveAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtPrintAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtRectangleAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtRedoAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtResizeAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSelectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSeparatorAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtUndoAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtEventEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtTaskEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableAdapter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableMenu;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableOptions;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The sheet implements its own drop, time-line, relation, drop-event and resize callbacks, and
 * registers itself for each of them in the constructor.
 */
public class ProjectSheet extends DjtSheet 
    implements 
    DjtDropInterface,
    DjtTimeLineInterface,
    DjtRelationListener,
    DjtDropListener,
    DjtResizeListener {

  /**
   * Created in the constructor and exposed through getTaskPopupMenu. It is separate from the
   * TaskMenu that the popup builds for itself.
   */
  public TaskPopupMenu taskPopupMenu;
  public TaskMenu taskMenu;
  /**
   * Assigned as a side effect of building the first person's child tasks, and read later in the
   * constructor as the source of the arrow relation.
   */
  public DjtDiagramEntry relationGoal; 
  /**
   * Assigned while the third person's tasks are built, and used as the target end of the arrow
   * relation.
   */
  public DjtDiagramEntry relationTarget;
  /**
   * Shared by the time line and the date column's editor, so both format dates the same way.
   */
  public static DateFormat dateFormat = DateFormat.getDateInstance();

  /**
   * The same colour as the "High" entry in the colour legend. The goal event and the recurring
   * events use it.
   */
  private Color eventColor = new Color( 226, 116, 90 ); // high

  private DjtWorkPeriod[] wp;
  /**
   * One popup shared by every relation. Its actions use getRelationCausingPopup to find which link
   * was clicked.
   */
  private JPopupMenu rpop;


  public ProjectSheet() {
    // The sheet spans 1 January 1998 to 31 December 1999, and the last argument is one day in
    // milliseconds (86400 × 1000 = 86,400,000).
    super( Demo.getString("Project"), getCalendar(1,1,1998), 
                    getCalendar(12,31, 1999), 86400 * 1000 );

    rpop = new JPopupMenu( "Relation" );
    JMenuItem delete = new JMenuItem( Demo.getString("Delete Link") );
    JMenuItem color = new JMenuItem( Demo.getString("Color Link"));
    
    delete.addActionListener( 
     new ActionListener() { 
       public void actionPerformed( ActionEvent e ) { 
         // Destroys whichever relation opened the popup, then repaints so the link disappears at
         // once.
         getDiagramPanel().getRelationCausingPopup().destroy(); 
         getDiagramPanel().repaint(); 
       } 
     }
    );

    color.addActionListener( 
     new ActionListener() {
       public void actionPerformed( ActionEvent e ) { 
         setRelationColor( getDiagramPanel().getRelationCausingPopup() );
         getDiagramPanel().repaint();
       }
     }
    );

    rpop.add( color );
    rpop.add( delete );

    // Set the earliest time to January 1th 1999
    getTimeLine().setEarliestTime( getCalendar(1,1,1999) );

    // Turn on realtime monitoring
    getTimeLine().setRealTimeMonitoring( true, 1000 );
		

  // create menu for right mouse button
	taskPopupMenu = new TaskPopupMenu();
	// This instance is kept for callers of getTaskMenu. The popup menu holds its own, separate
	// TaskMenu.
	taskMenu = new TaskMenu();

  Demo.inc();
		
	/* Set the ProjectSheet as a drop interface. This will allow
		 * you to "drag" diagram entries and "drop" them at a new time
		 * and/or place. The "getDropDescription" method controls the
		 * "snapping" behavior, the "isGoodDrop" method controls if a
		 * drop is acceptable given a specific start and end unit.
		 */
		setDropInterface( this );
		 
		/* You can set the grid level of the time line." */
		getTimeLine().setGridLevel( 2 );
		
		// The same static format is set on the date column editor in createCategories, so the
		// header and the cells agree.
		getTimeLine().setDateFormat( dateFormat );
		
		/* You can turn on/off the "NOW" bar using the showTimeNow
		 * method of the diagram panel.
		 */
		getDiagramPanel().showTimeNow( true );

		/* You can set categories by calling setCategories( DjtCategory[] ). */
		getTable().setCategories( createCategories() );
		
		/* DjtTable will allow you to use indents by calling
		 * setIndentEnabled( boolean ).
		 */  
		getTable().setIndentEnabled( true );
			    

	   
		

		/* Create the diagrams. */
		setDiagrams( createProjectDiagrams() );
			
		/* Assign an options frame to the table. */
		getTable().setOptionsFrame( new DjtTableOptions( getTable() ) );
			
		/* Set a "DjtTableMenu" as the popup menu for the table. */
		getTable().setPopupMenu( new DjtTableMenu( getTable() ) );
		
			
		Demo.inc();
	  
		// The two-argument getCalendar places each date in 1999. For example, getCalendar(7, 4)
		// gives 4 July 1999 at midnight.
		DjtTimeLineEvent[] tle = new DjtTimeLineEvent[4];
	  tle[0] = new DjtTimeLineEvent( Demo.getString("TL Event"), 
                                    getCalendar(1, 5), Color.black, true );
	  tle[1] = new DjtTimeLineEvent( Demo.getString("Robin's Birthday"), 
                                    getCalendar(3, 16), Color.black, true );
	  tle[2] = new DjtTimeLineEvent( Demo.getString("4th of July"), 
                                    getCalendar(7, 4), Color.black, true );
	  tle[3] = new DjtTimeLineEvent( Demo.getString("President's Day"), 
                                    getCalendar(2, 15), Color.black, true );

	  // One shaded span on the time line, from 1 June to 14 June 1999.
	  DjtTimeLineActivity[] tla = new DjtTimeLineActivity[1];
	  tla[0] = new DjtTimeLineActivity( Demo.getString("Company Vacation"), 
                                    getCalendar(6, 1), getCalendar(6, 14), 
                                    Color.lightGray );

	  getTimeLine().setEvents( tle );
	  getTimeLine().setActivities( tla );
		
		/* Set alternating background colors for the rows. */
		setAlternatingRowColors( Color.white, new Color( 237,237,237) );
		
		
		// Row height is set after setDiagrams, so it applies to the rows the diagrams have just
		// filled.
		getTable().setRowHeight( 22 );
		
		getTable().setExclusive( false );
		/* Create the "ARROW" relation. */
		final DjtRelation relation = new DjtRelation( relationGoal, 
                   relationTarget, 4, 4 );

    // This relation is built only after setDiagrams has run, because createProjectDiagrams is what
    // fills relationGoal and relationTarget. Built earlier, both ends would still be null.
    relation.setArrowType( 2 );

		// A double click on the arrow opens the colour chooser for this relation. A single click
		// does nothing here.
		relation.addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent e ) { 
				if ( e.getClickCount() == 2 ) {
				  setRelationColor( relation );
				}
			}
		});	

    // The relation listener is added further down, so relationCreated does not attach the shared
    // popup here and it has to be set by hand.
    relation.setPopupMenu( rpop );

		// Builds and installs the colour legend that maps the three priority names to colours.
		createColorManager();
		
		getTimeLine().addTimeLineInterface( this );
		
		
  Demo.inc();
  
		/* Listen on DjtRelationEvents. */
		DjtRelation.addRelationListener( this );
		
		/* Now we listen on DjtDrop events. */
		addDropListener( this );
		
		/* Now we listen on DjtResize events. */
		addResizeListener( this );

		/* Add tool bar items. */	
		addAction( new DjtArrowAction() );
		addAction( new DjtRectangleAction() );
		addAction( new DjtMoveAction() ); 
	 addAction( new DjtResizeAction() );
   addAction( new DjtLinkAction() );
		addAction( new DjtSeparatorAction() );
	 addAction( new DjtAlignLeftAction() ); 
	 addAction( new DjtAlignRightAction() );
		addAction( new DjtSelectAllAction() );
		addAction( new DjtDeselectAllAction() );
		addAction( new DjtUndoAction() );
		addAction( new DjtRedoAction() );
		addAction( new DjtSeparatorAction() );
		addAction( new DjtGridAction() );	
		addAction( new DjtAnnotationAction() );
		addAction( new DjtColorLegendAction() );
		addAction( new DjtSeparatorAction() );
		addAction( new DjtPrintAction() );
    // A single click on any table row opens the category editors for that row's index.
    getTable().addTableListener( new DjtTableAdapter() {
      public void tableMouseEvent( DjtTableEntry entry, MouseEvent e ) {
        if ( e.getID() == MouseEvent.MOUSE_CLICKED ) {
          if ( e.getClickCount() == 1 ) {
            int row = entry.getIndex();
            getTable().showCategoryEditors( row );
          }
        }
      }
    });
  }


  /**
   * Relation listeners are registered on the DjtRelation class, not on this sheet. Without
   * removing this one, the sheet would keep getting relation callbacks after it has been
   * destroyed.
   */
  public void destroy() {
    super.destroy();
    DjtRelation.removeRelationListener( this );
  }


	/**
	 * Prints the sheet's name and beeps when the garbage collector finalizes it, which shows that
	 * a destroyed sheet was released.
	 */
	protected void finalize() throws Throwable { 
		super.finalize(); 
		System.out.println( "Finalizing sheet " + getName() ); 
		Toolkit.getDefaultToolkit().beep();
	}
	
	/**
	 * Look-and-feel changes do not reach popups and menus that are not currently shown, so they
	 * are refreshed here. The null checks cover a call to updateUI that comes before the
	 * constructor has assigned these fields.
	 */
	public void updateUI() {
		super.updateUI();
		if ( rpop != null ){
			DjtUtil.updatePopupUI(  rpop );
		}			

		if ( taskPopupMenu != null ){
			DjtUtil.updatePopupUI(  taskPopupMenu );
		}			

		if ( taskMenu != null ){
			DjtUtil.updateMenuUI(  taskMenu );
		}			
	
	}

	/**
	 * The legend names are the same localized strings that the priority combo box and TaskMenu
	 * use, so a priority value matches a legend entry.
	 */
	private void createColorManager() {
		DjtColorManager m = new DjtColorManager();
    m.addColor( Demo.getString("High"), new Color( 226, 116, 90 ) ); 
    m.addColor( Demo.getString("Normal"), new Color( 132, 156, 188 ) ); 
    m.addColor( Demo.getString("Low"), new Color( 182, 211, 193 ) ); 
    setColorManager( m );
	}
		
	/**
	 * Builds four table columns: date, day count, priority and percent. Each gets its own editor,
	 * and the percent column gets a fixed preferred width of 30.
	 */
	private DjtCategory[] createCategories(){
		DjtCategory[] cats = new DjtCategory[4];

		cats[0] = new DjtCategory( Demo.getString("Date"));
    cats[1] = new DjtCategory( Demo.getString("Days"));
    cats[2] = new DjtCategory( Demo.getString("Pri."));
		cats[3] = new DjtCategory( "%" );
		
		cats[3].setPreferredWidth( 30 );
		
		cats[0].setAlignment( 16 );
		cats[1].setAlignment( 16 );
		cats[2].setAlignment( 512 );
		cats[3].setAlignment( 16 );
		
		
		DjtDateField df = null;
		// The two date editors differ only in the last constructor argument. The German locale
		// gets false and every other locale gets true.
		if ( Locale.getDefault().getLanguage().equals( "de" ) ){
		  df = new DjtDateField(Calendar.getInstance(),true,7,false);
		}else{
		  df = new DjtDateField(Calendar.getInstance(),true,7,true);
		}

		df.setDateFormat( dateFormat );
		cats[0].setEditor( df );
		
    // Day count and percent both use three-column text fields as editors.
    DjtTextField tf1 = new DjtTextField( 3 );
    cats[1].setEditor( tf1 ); 

    String[] pri = { Demo.getString("High"), 
                     Demo.getString("Normal"), Demo.getString("Low") };

    DjtComboBox box = new DjtComboBox( pri );
    cats[2].setEditor( box );

    DjtTextField tf2 = new DjtTextField( 3 );
    cats[3].setEditor( tf2 );

    // Sorting is turned off for every column, so rows stay in the order the diagrams were added.
    for ( int i = 0; i < cats.length; i++ ) {
      cats[i].setSortable( false );
    }

    return cats;
	}
	
	/**
	 * Creates four person diagrams. Each gets one or two vacation entries on its own row and a
	 * list of child task diagrams. Building the first and third persons' children also sets
	 * relationGoal and relationTarget as side effects.
	 */
	private PersonDiagram[] createProjectDiagrams() { 		
		PersonDiagram[] d = new PersonDiagram[4];
    d[0] = new PersonDiagram("Alex");
    d[0].addEntry( new VacationEntry( 
                 getCalendar(1,18), getCalendar(1,25) ) );
    d[0].addChildren( createSteveTasks() );
		
		d[1] = new PersonDiagram("Robin");
    d[1].addEntry( new VacationEntry(
                 getCalendar(1,25), getCalendar(2,1) ) );
    d[1].addEntry( new VacationEntry(
                 getCalendar(4,2), getCalendar(4,16) ) );
    d[1].addChildren( createDirksTasks() );
		

    d[2] = new PersonDiagram("Jamie");
    d[2].addEntry( new VacationEntry( 
                 getCalendar(1,11), getCalendar(1,18) ) );
    d[2].addChildren( createMarcelsTasks() );
		
		d[3] = new PersonDiagram("Casey"); 
    d[3].addEntry( new VacationEntry( 
                 getCalendar(1, 7), getCalendar(1,14) ) );
    d[3].addChildren( createGarysTasks() );
		
		return d;
	}
	
	/**
	 * Four task diagrams given as name, start date, duration, priority and a final number. The
	 * second task's entry becomes relationGoal.
	 */
	private DjtDiagram[] createSteveTasks() {
	  TaskDiagram[] d = new TaskDiagram[4];	
    d[0] = new TaskDiagram( "Write Proposal", 
                 getCalendar(1,4), 6, "Low", 20 );
    d[0].getEntry().setURL( "http://www.proposal-author.example", true ); 
    d[1] = new TaskDiagram( "Workshop at CMU", 
                 getCalendar(1, 2), 3, "Low", 0 );
    d[1].getEntry().setURL( "http://www.ri.cmu.edu" );
    relationGoal = d[1].getEntry();
    d[2] = new TaskDiagram( "Fire Robin",
                 getCalendar(1, 8), 1, "High", 0 );
    d[3] = new TaskDiagram( "Conference DC", 
                 getCalendar(1, 8), 5, "Low", 0 );
		return d;
	}
	
	/**
	 * Builds a chain of four tasks and a goal event, each linked to the next by a relation.
	 * Returns two summary diagrams: a "Requirements" diagram and a "New Release" diagram that
	 * holds the chain as its children.
	 */
	private DjtDiagram[] createDirksTasks() {
	  DjtDiagram[] d = new DjtDiagram[4];
    d[0] = new TaskDiagram( "Fix Bugs", 
                 getCalendar(1, 9), 3, "Low", 80 );
    d[1] = new TaskDiagram( "New Features", 
                 getCalendar(1,9), 6, "Low", 0 );
    // Relation listeners are not registered yet while diagrams are built, so each relation made
    // here gets the shared popup set directly.
    DjtRelation r1 = new DjtRelation( d[0].getEntry(), d[1].getEntry() );
    r1.setPopupMenu( rpop );

    d[2] = new TaskDiagram( "Testing", 
                 getCalendar(1,11), 3, "Low", 0 );
    d[2].getEntry().setURL( "http://www.library-vendor.example" );
    d[2].getEntry().setLabel( Demo.getString("<-Hyperlink (double click!)") ); 

    DjtRelation r2 = new DjtRelation( d[1].getEntry(), d[2].getEntry() );
    r2.setPopupMenu( rpop );

    d[3] = new TaskDiagram( "Documentation",
                 getCalendar(1,15), 2, "Low", 0 );
    // A single-point goal on 19 January 1999, added to the Documentation row and linked from it by
    // r4.
    DjtEventEntry goal = new DjtEventEntry( Demo.getString("Goal"),
                 getCalendar(1, 19));
    goal.setBackground( eventColor );
    goal.setLabel( Demo.getString("Release!") );
    goal.setDragDirection( 0 );
    d[3].addEntry( goal );

    DjtRelation r3 = new DjtRelation( d[2].getEntry(), d[3].getEntry() );
    r3.setPopupMenu( rpop );

    DjtRelation r4 = new DjtRelation( d[3].getEntry(), goal );
    r4.setPopupMenu( rpop );

    // The summary covers the four task entries plus the goal, five entries in total. The cast
    // assumes that every TaskDiagram entry is a TaskEntry.
    DjtDiagramEntry[] entries = new DjtDiagramEntry[5];
    for ( int i = 0; i < 4; i++ ) {
      entries[i] = (TaskEntry)d[i].getEntry();
    }
    entries[4] = goal;

    DjtTaskEntry summary = new DjtTaskEntry( Demo.getString("Summary"), 
                 entries );
    summary.setBackground( Color.black );
    summary.setDragDirection( 0 );

    DjtDiagram[] summaryDiagram = new DjtDiagram[2];
    // Index 1 is filled first because the "First Summary" entry in index 0 contains this summary
    // entry. Sorting is turned off so the child tasks keep their chain order.
    summaryDiagram[1] = new DjtDiagram( Demo.getString("New Release") );
    summaryDiagram[1].setSortingEnabled( false );
    summaryDiagram[1].addEntry( summary );
    summaryDiagram[1].addChildren( d );
    summaryDiagram[1].setDraggable( true );		
    summaryDiagram[1].getEntry().setURL( "http://www.customer.example" );	

    summaryDiagram[0] = new DjtDiagram( "Requirements" );
    summaryDiagram[0].setDraggable( true );		

    // A second-level summary that groups the release summary together with the Collecting and
    // Sorting task entries below.
    DjtTaskEntry summary2 = new DjtTaskEntry( "First Summary" );
    summary2.addEntry( summary );
    summary2.setDragDirection( 0 );
    summaryDiagram[0].addEntry( summary2 );

    TaskDiagram req1 = new TaskDiagram( "Collecting",
                 getCalendar(1, 2), 4, "High", 0 );
    summaryDiagram[0].addChild( req1 );

    TaskDiagram req2 = new TaskDiagram( "Sorting",
                 getCalendar(1, 6), 2, "Normal", 0 );
    summaryDiagram[0].addChild( req2 );

    summary2.addEntry( req1.getEntry() );
    summary2.addEntry( req2.getEntry() );

	  return summaryDiagram; 
	}
	
	/**
	 * The first task's entry becomes relationTarget, the far end of the arrow relation made in the
	 * constructor.
	 */
	private DjtDiagram[] createMarcelsTasks() {
	  TaskDiagram[] d = new TaskDiagram[3];
    d[0] = new TaskDiagram( "Workshop at CMU",
                 getCalendar(1, 5), 3, "Low", 0 );
    d[0].getEntry().setURL( "http://www.ri.cmu.edu" );
    d[1] = new TaskDiagram( "Ozone/DITOPS",
                 getCalendar(1, 3), 1, "Low", 0 );
    d[2] = new TaskDiagram( "Salary Raise",
                 getCalendar(1, 8), 1, "High", 0 );
    relationTarget = d[0].getEntry(); 
		return d;
	}
	
	/**
	 * Two task diagrams and a third diagram with no task that holds only recurring event entries.
	 */
	private DjtDiagram[] createGarysTasks() {
	  DjtDiagram[] d = new DjtDiagram[3];
    d[0] = new TaskDiagram( "Programming", 
                 getCalendar(1, 2), 4, "Low", 20 );
    d[1] = new TaskDiagram( "Clean up office",
                 getCalendar(1, 2), 4, "Low", 45 );
    d[2] = new DjtDiagram( Demo.getString("Pick up kids") ); 	
    d[2].setDraggable( true );		
    int nrOfEvents = 20;
    DjtEventEntry[] events = new DjtEventEntry[nrOfEvents];
    // Each pass clones a fresh 4 January 1999 and adds i weeks. i = 0 gives 4 January, i = 1 gives
    // 11 January, and i = 19 gives 17 May 1999, so there are 20 weekly events.
    for ( int i = 0; i < nrOfEvents; i++ ) {
       Calendar time = getCalendar(1, 4);
       time.add( Calendar.WEEK_OF_MONTH, i);
       events[i] = new DjtEventEntry( Demo.getString("Pick up kids"), time);
       events[i].setBackground( eventColor );
    }
    d[2].setEntries( events ); 

		return d;
	}
	
  /**
   * Decides what guide marks a drag shows. An empty description is returned when a vacation is
   * dragged onto a non-person row, or anything else onto a person row. A vacation dragged onto a
   * person row gets the start and end units of that person's child entries, drawn in black. In all
   * other cases, including a person diagram with no children, it returns null.
   */
  public DjtDropDescription getDropDescription( DjtDiagramEntry entry, 
                                                DjtDiagram diagram,
                                                long startUnit,
                                                long endUnit,
                                                Calendar startTime,
                                                Calendar endTime ){

		 if( ( !(diagram instanceof PersonDiagram) ) && 
       (entry instanceof VacationEntry)
		 ){
		   return new DjtDropDescription();
	  }

		if( ( diagram instanceof PersonDiagram ) && 
           !(entry instanceof VacationEntry)
		 ){
		   return new DjtDropDescription();
	  }

		if( ( diagram instanceof PersonDiagram ) && 
       (entry instanceof VacationEntry)
		 ){
	   // Only the child diagrams' entries are collected, so the person's own vacations are not
	   // shown as marks. Event entries are skipped because they are single points.
	   DjtTableEntry[] children = diagram.getChildren();
	   Vector v = new Vector();
	   if( children != null ){
	     for( int i = 0; i < children.length; i++ ){
	       DjtDiagramEntry[] cEntries = 
               ((DjtDiagram)children[i]).getEntries();
	       if( cEntries != null ){
		     for( int j = 0; j < cEntries.length; j++ ){
                 if ( !(cEntries[j] instanceof DjtEventEntry) ) {
		           v.addElement( cEntries[j] );
                 }
		     }
		   }
	     }
		
         // Prepare DropDescriptions
         int s = v.size();
		 // Parallel arrays: index i holds the start unit, end unit and colour of the i-th
		 // collected entry.
		 long[] starts = new long[s];
		 long[] ends = new long[s];
         Color[] colors = new Color[s];
	     for( int i = 0; i < v.size(); i++ ){
		   DjtDiagramEntry e = (DjtDiagramEntry)v.elementAt(i);
		   starts[i] = e.getStartUnit();
		   ends[i] = e.getEndUnit();
           colors[i] = Color.black;
		 }
	
	     return new DjtDropDescription( starts, ends, colors );
	   }
	 }

	 return null;
  }


  /**
   * Accepts or rejects a drop by entry and diagram type. A vacation is refused on any non-person
   * row, and any other entry is refused on a person row. A vacation on a person row must not
   * overlap the person's child task entries. Every other combination is accepted.
   */
  public boolean isGoodDrop( DjtDiagramEntry entry, DjtDiagram diagram,
                             long startUnit, long endUnit,
                             Calendar startTime, Calendar endTime ){

	  if( ( diagram instanceof TaskDiagram ) && 
           (entry instanceof VacationEntry)
		 ){
		   return false;
	  }

		if( ( diagram instanceof PersonDiagram ) && 
           !(entry instanceof VacationEntry)
		 ){
		   return false;
	  }

		if( ( !(diagram instanceof PersonDiagram) ) && 
           (entry instanceof VacationEntry)
		 ){
		   return false;
	  }

		if( ( diagram instanceof PersonDiagram ) && 
           (entry instanceof VacationEntry)
		 ){
	   DjtTableEntry[] children = diagram.getChildren();
	   Vector v = new Vector();
	   if( children != null ){
	     for( int i = 0; i < children.length; i++ ){
	       DjtDiagramEntry[] cEntries = 
                ((DjtDiagram)children[i]).getEntries();
	       if( cEntries != null ){
		     for( int j = 0; j < cEntries.length; j++ ){
		       v.addElement( cEntries[j] );
		     }
		   }
	     }
		
	     // Event entries are skipped, so a vacation may cover a single-point event.
	     for( int i = 0; i < v.size(); i++ ){
		   DjtDiagramEntry e = (DjtDiagramEntry)v.elementAt(i);
		   if ( !( e instanceof DjtEventEntry ) ) {
		     // Half-open overlap test. A vacation from 10 to 20 next to a task from 20 to 25
		     // passes, because 20 > 20 is false. A vacation ending at 21 fails and is refused.
		     if( endUnit > e.getStartUnit() && 
				   startUnit < e.getEndUnit() 
		     ){
		       return false;
		     }
		   }
	     }
      }
		}

    return true;
  }


  /**
   * Sets the priority of one task diagram. taskDiagram can be set in advance with setTaskDiagram.
   * When it is null, it is found from the entry that opened the popup.
   */
  class TaskMenu extends JMenu implements ActionListener{
    public TaskDiagram taskDiagram;
 
    public TaskMenu(){
      super(Demo.getString("Priority"));
      JMenuItem[] mi = new JMenuItem[3];
      mi[0] = new JMenuItem(Demo.getString("High"));
      mi[1] = new JMenuItem(Demo.getString("Normal") );
      mi[2] = new JMenuItem(Demo.getString("Low") );
      for (int i=0;i<mi.length;i++){
        this.add(mi[i]);
          mi[i].addActionListener(this);
      }

    }

    public void setTaskDiagram ( TaskDiagram d ){
      taskDiagram = d;
    }  

    public void actionPerformed( ActionEvent e ){
      // With no preset diagram, the entry that opened the popup is used, but only when it is a
      // TaskEntry.
      if(taskDiagram==null){
        DjtDiagramEntry entry = 
          getDiagramPanel().getEntryCausingPopup();
        if(entry instanceof TaskEntry){
          TaskEntry te = (TaskEntry)entry;
          taskDiagram = (TaskDiagram)te.getDiagram();
        }
      }

	    // The command is the item's localized text, so the comparisons use the same Demo.getString
	    // keys the items were built with.
	    String cmd = e.getActionCommand();
	    if ( cmd.equals( Demo.getString("High") ) ){
    	  taskDiagram.setPriority( Demo.getString("High") );
      }else if (cmd.equals( Demo.getString("Normal") )){
        taskDiagram.setPriority( Demo.getString("Normal") );
      }else if (cmd.equals( Demo.getString("Low") )){
        taskDiagram.setPriority( Demo.getString("Low") );
		}

      // Writes the chosen text into the priority column so the table cell agrees with the diagram.
      taskDiagram.setValueFor( Demo.getString("Pri."), cmd);

	  getDiagramPanel().repaint();
      getTable().repaint();
      // Cleared after each use so the next action looks up the entry that opened the popup again,
      // instead of reusing this diagram.
      taskDiagram=null;
    }

  }


  /**
   * Right-click menu for a task entry, with a Priority submenu and a "Move one week ahead" item.
   * Only the move item has this class as its listener.
   */
  class TaskPopupMenu extends JPopupMenu implements ActionListener {
    private TaskMenu taskMenu; 

    public TaskPopupMenu(){
      super( Demo.getString("Menu") );
      taskMenu = new TaskMenu();

      JMenuItem item = new JMenuItem( Demo.getString("Move one week ahead") );
      item.addActionListener(this);

      this.add(taskMenu);
      this.add(item);
    }

    public void actionPerformed(ActionEvent e) {
		 // The move acts on the entry that opened the popup. With no entry, a message dialog is
		 // shown and nothing changes.
		 DjtDiagramEntry entry = getDiagramPanel().getEntryCausingPopup();
		 if( entry != null ){
		   long startUnit = entry.getStartUnit();
		   long endUnit = entry.getEndUnit();

		   // 7 × 86400 × 1000 = 604,800,000 ms, which fits in an int before being widened to long.
		   // Start and end move by the same amount, so the length is kept.
		   startUnit += ( 7 * 86400 * 1000 );
		   endUnit += ( 7 * 86400 * 1000 );
	
		   entry.setValues( startUnit, endUnit );
		   entry.repaint();
		 }else{
       JOptionPane.showMessageDialog(this, 
              Demo.getString("No entry to move!") ); 
		 }
    }
  }


  public TaskPopupMenu getTaskPopupMenu(){ 
	  return taskPopupMenu;
  }
  public TaskMenu getTaskMenu(){ 
	  return taskMenu;
  }
	
	/**
	 * Captured once, when the class loads. The getCalendar methods clone it, so callers never
	 * share or change this instance.
	 */
	public static Calendar initCalendar = Calendar.getInstance();

	/**
	 * Month is 1-based and converted to Calendar's 0-based field, and the year is fixed at 1999.
	 * For example, (1, 4) gives 4 January 1999 at 00:00:00. set leaves the millisecond field
	 * alone, so it keeps initCalendar's value.
	 */
	public static Calendar getCalendar( int month, int day ){
		Calendar c = (Calendar)initCalendar.clone();
		c.set( 1999, month - 1, day, 0, 0, 0 );
		return c;
	}	
	
	/**
	 * Same as the two-argument form but with an explicit year. For example, (12, 31, 1999) gives
	 * 31 December 1999.
	 */
	public static Calendar getCalendar( int month, int day, int year ){
		Calendar c = (Calendar)initCalendar.clone();
		c.set( year, month - 1, day, 0, 0, 0 );
		return c;
	}	

	/* Implementation of the DjtTimeLineInterface. */
	public String getTimeLineInterfaceName() {
	   // Name under which this sheet registers as a time-line interface in the constructor.
	   return "D-Day";
	}
	 
	public Font getTimeLineFont() {
	   return null;
	}

	/* Every day is painted black. */	
    public Color getDayColor( long dayNumber ) {
	   return Color.black;
	}
	
	/* Every day is labeled with "D" followed by its number. */	
   public String getDayLabel( long dayNumber ) {
	   // Concatenates the number after "D". For example, day 3 gives "D3".
	   return "D" + dayNumber;
	}

	/* A DjtRelation was created. */
	public void relationCreated( DjtRelation r ){
	  System.out.println( "Relation was created. Adding popup to it." );
	  r.setPopupMenu( rpop );
	}


	/* A DjtRelation was destroyed. */
	public void relationDestroyed( DjtRelation r ){
	  System.out.println( "Relation was destroyed" );
	}


  /**
   * Opens the chooser preset to the relation's current colour, applies the returned colour, and
   * repaints the diagram panel.
   */
  public void setRelationColor( DjtRelation r ) {
	  Color c = JColorChooser.showDialog( this, 
                 DjtSystem.getString("PICK_COLOR"), r.getColor() );
	  r.setColor( c );
    getDiagramPanel().repaint();
  }

  /**
   * Numbers each logged drop. It is incremented after printing, so the first drop is #0.
   */
  private int dropCounter = 0;
	/**
	 * Logs to standard error the dropped entry, its source diagram with old start and end times,
	 * and its target diagram with new times.
	 */
	public void dropEvent( DjtDropEvent e ){

		System.err.println("DROP-EVENT: #"+dropCounter);
		System.err.println("\tENTRY  : " + e.getEntry().getName());
		System.err.println("\tBEFORE : source = " + 
                       e.getSourceDiagram().getName() + "\n\t\t " +
			           e.getOldStartTime().getTime() + "\n\t\t " +
			           e.getOldEndTime().getTime());
		System.err.println("\tAFTER  : target = " + 
                       e.getTargetDiagram().getName() + "\n\t\t " +
					   e.getNewStartTime().getTime() + "\n\t\t " +
			           e.getNewEndTime().getTime()+"\n");
 		dropCounter++;
    }

    /**
     * Counts resize events separately from drops, also starting at #0.
     */
    private int resizeCounter = 0;
    /**
     * Logs to standard error the resized entry's old and new start and end times. The diagram is
     * not printed.
     */
    public void resizeEvent( DjtResizeEvent e ){
        System.err.println("RESIZE-EVENT: #"+resizeCounter);
        System.err.println("\tENTRY  : " + e.getEntry().getName());
		
		System.err.println("\n\t\tBEFORE : " + 
                           e.getOldStartTime().getTime() + "\n\t\t\t " +
					       e.getOldEndTime().getTime());
		
        System.err.println("\n\t\tAFTER  : " + 
                           e.getNewStartTime().getTime() + "\n\t\t\t " +
                           e.getNewEndTime().getTime());
        resizeCounter++;
    }
}

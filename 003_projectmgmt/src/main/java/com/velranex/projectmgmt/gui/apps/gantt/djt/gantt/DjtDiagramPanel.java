package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.LineDrawer;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableAdapter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The DjtDiagramPanel is the actual "canvas" for diagram representation.
 * The {@link DjtTable} describes <b>which</b> diagrams are to be displayed and
 * the {@link DjtTimeLine} specifies for <b>which</b> time span the diagrams
 * are plotted.
 * 
 * A DjtDiagramPanel provides features for multiple selection of entries which
 * are referenced in the table for further processing (e.g. by popup menus).
 */
public class DjtDiagramPanel extends JPanel
{
  // References to attached GUI components
  protected DjtDiagram[] diagram;                // Reference to the diagrams (with its entries)
  protected DjtTimeLine timeLine;                // Reference to the time line
  protected DjtGanttChart gc;                    // Reference to own Gantt chart panel
  protected DjtTable table;                      // Reference to the table which preceedes this panel

  private boolean selecting = false;             // Used for selection processing in RECTANGLE mode
  private long selectionStartUnit;               // Start time unit for selection rectangle
  private long selectionEndUnit;                 // End time unit for selection rectangle
  private int selectionStartRow;                 // Start row for selection rectangle
  private int selectionEndRow;                   // End row for selection rectangle

  private boolean resizing = false;              // Used for resize processing in RESIZE mode
  private int resizeDirection;                   // Direction in which to resize the dragged entry
  private DjtDiagramEntry resizedEntry; // Reference to the entry being resized

  private boolean dragging = false;              // Indicating whether user is in dragging mode
  private int dragX;                             // Mouse position within dragged gantt rect in x-direction
  private int dragY;                             // Mouse position within dragged gantt rect in y-direction
  private int dragWidth;                         // Drag width to adjust dropped rect
  private int dragHeight;                        // Rect height to adjust dropped rect
  private int oldX;                              // X coordinate of original gantt rect
  private int oldY;                              // Y coordinate of original gantt rect
  private long oldStartUnit;                     // Old start unit
  private long oldEndUnit;                       // Old end unit
  private DjtDiagramEntry draggedEntry; // Entry currently being dragged
  private DjtDiagram sourceDiagram;              // Source row of currently being dragged entry
  private DjtDiagram targetDiagram;              // Target row of currently being dragged entry

  private int startDiagram = 0;                  // Start of diagram for the currently displayed page
  private Color timeCursorColor = Messages.getHighlightColor();
  private Color weekendColor = Color.lightGray;  // Color for weekend grid lines (vertical)
  private Color annotationColor = new Color(255, 255, 204);  // Annotation background color
  private Color horizontalGridColor = Color.lightGray;  // Color for horizontal grid
  private Color verticalGridColor = Color.lightGray;  // Color for vertical grid

  private Font annotationHeaderFont = new Font("Helvetica", Font.BOLD, 12);
  private Font annotationFont = new Font("Courier", Font.PLAIN, 12);

  private boolean showNow = false;                // Indicates whether current time should be drawn
  private boolean showSelectionColor = true;     // Indicates whether entries should have different color when selected
  private boolean showWeekends = true;           // Indicates whether weekends will be drawn
  private boolean showAnnotations = false;       // Shows annotations of entries 
  private static Image annotationIcon;           // Icon displayed at the annotation bar


  // Diagram modi
  public static final int ARROW = 0;            // Allow mouse events to be forwarded to diagram entries
  public static final int RECTANGLE = 1;        // Select instances by "rubberbanding"
  public static final int MOVE = 3;
  public static final int RESIZE = 4;
  public static final int LINK = 5;             // Links different diagram entries.

  private int mode = ARROW;                   // Current mode


  private Vector visibleDiagrams;
  private JPopupMenu lastPopupMenu;              // Contains last menu being displayed
  private boolean showVerticalLines = false;
  private boolean showHorizontalLines = true;
  private boolean showVerticalLinesOnTop = false;
  private Vector relationsTable;                 // Contains all relations, which have to be drawn

  private ScrollThread scrollThread;

  private DjtSheet sheet; // Reference to encapsulating sheet instance

  // Used for link operations
  private Vector relationBounds = // Contains bounds of all visible DjtRelation edges
      new Vector();
  private Vector sourceHandles = new Vector(50);
  private Vector targetHandles = new Vector(50);
  private DjtDiagramEntryHandle markedHandle; // Holds marked handle (for LINK mode)
  private DjtDiagramEntryHandle sourceHandle; // Current source handle for linking
  private DjtDiagramEntryHandle targetHandle; // Current target handle for linking


  // Status values during drawing
  private String[] annotationText = null;        // Contains annotations for currently selected entry
  private DjtDiagramEntry annotatedEntry; // Currently annotated entry
  private DjtDiagramEntry entryCausingPopup = null;
  private DjtRelation relationCausingPopup = null;
  private DjtDiagramEntry lastEntry;      // Indicates last entry the mouse has visited
  private AnnotationWindow annoWin = new AnnotationWindow(this);
  private int linkingX; // Link location during a mouse drag operation
  private int linkingY; // Link location during a mouse drag operation
  private Color panelBackground = Color.white;
  private Color alternatingColor = null;         // Background color for every other row

  /**************************************************************************
   Internal class to display a popup menu of DjtDiagramEntries. The supplied
   event defines the (X,Y) location of the popup and the method getPopupMenu()
   will be called by the MenuItem of the selected entry.
  **************************************************************************/
  class _MyMenu extends JPopupMenu implements ActionListener
  {
    DjtDiagramEntry[] entries;
    DjtDiagramPanel panel;
    MouseEvent event;
    Hashtable table = new Hashtable();

    public _MyMenu(DjtDiagramEntry[] entries,
				   DjtDiagramPanel panel,
				   MouseEvent event)
    {
	    super(Messages.getString("DIAGRAM_PANEL_ENTRIES_POPUP"));
	    int num = 0;
	    for (int i = 0; i < entries.length; i++)
      {
        num++;
        // add to menu and hashtable
        JMenuItem mi = null;
        if (entries[i].getName() != null)
        {
          mi = new JMenuItem(entries[i].getName());
          table.put(entries[i].getName(), entries[i]);
        }
        else
        {
          mi = new JMenuItem("#" + num);
          table.put("#" + num, entries[i]);
        }
        add(mi);
        mi.addActionListener(this);
	    }
	    this.entries = entries;
	    this.panel = panel;
	    this.event = event;
    }

    // Find proper entry and show popup for it...
    public void actionPerformed(ActionEvent e)
    {
	    String text = e.getActionCommand(); // Text of this menu item
	    DjtDiagramEntry entry = null;
	    if ((entry= (DjtDiagramEntry) table.get(text)) != null)
      {
        gc.setStatus(
            Messages.getString("DIAGRAM_PANEL_MENU_FOR") + " " + entry.getName());
        setEntryCausingPopup(entry);
        JPopupMenu popup = entry.getPopupMenu();
        if (popup != null)
          popup.show(panel, event.getX(), event.getY());
	    }
    } // actionPerformed
  } // class _MyMenu


  /**************************************************************************
   Scrolls the view periodically while the user drags beyond a border of
   the panel. Direction: 0 up, 1 down, 2 left, 3 right.
  **************************************************************************/
  class ScrollThread implements Runnable
  {
    int direction;
    long delay = 100L; // Delay time for scrolling
    DjtDiagramPanel panel;
    boolean stopped = false;

    ScrollThread(int startDirection)
    {
      // Initialize scroll direction
      direction = startDirection;
      panel = DjtDiagramPanel.this;
    }


    public void stop()
    {
      stopped = true;
    }


    public void setDelay(long delay)
    {
      this.delay = delay;
    }


    public void run()
    {
      while (!stopped)
      {
        long turbo; // Will hold a direction specific turbo factor
        // depending on the length of the time line...
        switch (direction)
        {
          case 0 :
            table.setFirstRow(table.getFirstRow() - 1);
          break;
          case 1 :
            table.setFirstRow(table.getFirstRow() + 1);
          break;
          case 2 :
            if (delay > 0)
            {
              timeLine.dec();
            }
            else // We are close to the wall => turbo scrolling
            {
              gc.setStatus(Messages.getString("DIAGRAM_PANEL_TURBO_SCROLL"));
              long current = timeLine.getCurrentTimeUnit();
              turbo =
                  Math.max(
                      (timeLine.getLastTimeUnit() - current) / 4, 1);
              timeLine.decTimeUnits(turbo);
            }
          break;
          case 3 :
            if (delay > 0)
            {
              timeLine.inc();
            }
            else // We are close to the wall => turbo scrolling
            {
              gc.setStatus(Messages.getString("DIAGRAM_PANEL_TURBO_SCROLL"));
              long current = timeLine.getCurrentTimeUnit();
              turbo =
                  Math.max((timeLine.getLastTimeUnit() - current) / 4,
                           1);
              timeLine.incTimeUnits(turbo);
            }
          break;
          default :
            System.err.println(
                "\tDjtDiagramPanel:ScrollThread:run(): unknown case #" + direction);
        }

        // Point relative to update panel
        Point relative =
            SwingUtilities.convertPoint(panel, 0, 0, sheet);
        sheet.repaint(relative.x, 0,
                              panel.getWidth(),
                              sheet.getHeight());
        try
        {
          Thread.sleep(Math.max(10L, delay));
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      } // while
    } // run
  } // class ScrollThread


  /**
  * Create a new DiagramPanel instance for a time line and table associated
  * with the encapsulating DjtGanttChart instance.
  */
  public DjtDiagramPanel(DjtTimeLine timeLine,
						 DjtTable table,
						 DjtSheet sheet)
  {
    this.timeLine = timeLine;
    this.table = table;
    this.sheet = sheet;

    this.table.setCategoriesHeight(timeLine.getPreferredSize().height);

    enableEvents(AWTEvent.COMPONENT_EVENT_MASK |
                 AWTEvent.KEY_EVENT_MASK |
                 AWTEvent.MOUSE_EVENT_MASK |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK);

    // Set up table listener to update the displayed diagrams
    // by listening for changes/clicks in top box of table
    table.addTableListener(new DjtTableAdapter()
    {
      public void entriesChanged(DjtTableEntry[] topEntries)
      {
        if (topEntries != null &&
            topEntries.length > 1)
        {
          // Remove first element and discard it...
          DjtDiagram[] diagrams =
              new DjtDiagram[topEntries.length - 1];
          System.arraycopy(topEntries, 1, diagrams, 0, topEntries.length - 1);
          setDiagrams(diagrams);
        }
        else
        {
          setDiagrams(null);
        }
      } // entriesChanged


      public void entryClicked(DjtTableEntry entry,
                               MouseEvent event)
      {
        // Only deselect if a regular click occurred, and not with user
        // holding the shift key down.
        if (event.getID() == MouseEvent.MOUSE_CLICKED &&
            !event.isShiftDown())
        {
          deselectAllEntries();
        }
      }
    }
    ); // addTableListener
    
    if (DjtDiagramPanel.annotationIcon == null)
      DjtDiagramPanel.annotationIcon = ((ImageIcon) DjtIconList.getIcon(14)).getImage();
    
    setBorder(null);
    setLayout(null);

    visibleDiagrams = new Vector(30);
    relationsTable = new Vector(20);
    setToolTipText(Messages.getString("DIAGRAM_PANEL"));
    this.setPanelBackground(Color.white);
    
    addMouseListener(timeLine);
    addMouseMotionListener(timeLine);
  } // DjtDiagramPanel


  /**
  * Show selected instances in a particular selection color.
  */
  public void setSelectionColorVisible(boolean onOrOff)
  {
    showSelectionColor = onOrOff;
    repaint();
  }


  /**
  * Query whether selected diagram entries should be shown in another color.
  */
  public boolean getSelectionColorVisible()
  {
    return showSelectionColor;
  }


  /**
  * Set the cursor for this panel, such that it doesn't interfer with the
  * WAIT_CURSOR.
  */
  public void setPanelCursor(Cursor crs)
  {
    if (getCursor() != null)
    {
      if (getCursor().getType() != Cursor.WAIT_CURSOR)
        setCursor(crs);
    }
    else
    {
      // Don't have to worry about WAIT_CURSOR as per above...
      setCursor(crs);
    }
  }


  /**
  * Return the parent <code>DjtSheet</code>.
  */
  public DjtSheet getSheet()
  {
    return sheet;
  }


  /**
  * Get parent's table
  */
  public DjtTable getTable()
  {
    return table;
  }


  /**
  * Get parent's time line
  */
  public DjtTimeLine getTimeLine()
  {
    return timeLine;
  }


  protected void highlight()
  {
    this.repaint();
  } // highlight


  /**
  * Set panel background and disable alternation color, i.e. make diagram
  * background to be all one color.
  */
  public void setPanelBackground(Color background)
  {
    this.setPanelBackground(background, null);
  } // setPanelBackground


  /**
   * Set panel and alternating background colors.
   *
   * @param background is a covering color for all the diagrams, i.e. the actual
   *                   diagram background color
   * @param alternatingColor is the background color of every other row.
   * Note: If the alternating color equals the normal background color
   *       of the panel, no alternating color is used.
   */
  public void setPanelBackground(Color background,
                                 Color alternatingColor)
  {
    panelBackground = background;
    this.alternatingColor = alternatingColor;
    if (panelBackground != null &&
        alternatingColor != null &&
        (panelBackground.getRed() == alternatingColor.getRed() &&
         panelBackground.getBlue() == alternatingColor.getBlue() &&
         panelBackground.getGreen() == alternatingColor.getGreen()))
    {
      this.alternatingColor = null;
    }
    this.repaint();
  } // setPanelBackground (2)


  /**
  * Get current background panel color including every other background
  * color (or null, of no other color was set).
  *
  * @return array of Colors, whereby <code>color[0]</code> stands for the main
  *                          diagram background color and
  *                          <code>color[1]</code> for every other line.
  */
  public Color[] getPanelBackground()
  {
    Color col[] =
    {
      panelBackground,
      alternatingColor
    };

    return col;
  } // getPanelBackground

  /***************************************************************************
   * Refers passed event to DjtDiagram where this event occurred
   **************************************************************************/
  public String getToolTipText(MouseEvent event)
  {
    String tip = null;
    // ... and drawn diagram entries
    DjtDiagramEntry diagramEntry = findEntry(event);
    if (diagramEntry != null && !showAnnotations)
      tip = diagramEntry.getToolTipText();
    else
    {
      DjtRelation relation = findRelation(event);
      if (relation != null)
        tip = relation.getToolTipText();
      else
      {
        // .. and empty diagrams...
        DjtDiagram dia = findDiagram(event);
        if (dia != null)
          tip = dia.getToolTipText(event);
      }
    } // res == null
    return tip;
  } // getToolTipText


  public void setAnnotationFonts(Font fontHeader, Font font)
  {
	  annotationHeaderFont = fontHeader;
    annotationFont = font;
  }


  public void setAnnotationColor(Color color)
  {
    annotationColor = color;
  }


  public Color getAnnotationColor()
  {
    return annotationColor;
  }


  /**
   * Reloads the annotation of the entry last visited by the mouse.
   **/
  public void updateAnnotation()
  {
    if (lastEntry != null)
    {
      annotationText = lastEntry.getAnnotation();
      if (annotationText != null &&
          !annotationText.equals(""))
      {
        repaint();
      }
    }
  }


  /**
  * Specify whether weekends are drawn.
  */
  public void showWeekends(boolean flag)
  {
    showWeekends = flag;
  }


  public void setWeekendColor(Color color)
  {
    weekendColor = color;
    repaint();
  }


  public Color getWeekendColor()
  {
    return weekendColor;
  }


  public void setGridColor(Color color)
  {
    setGridColor(color, color);
  }


  public void setGridColor(Color horizontalColor, Color verticalColor)
  {
    if (horizontalColor != null)
      horizontalGridColor = horizontalColor;
    if (verticalColor != null)
      verticalGridColor = verticalColor;
    repaint();
  }


  public Color getVerticalGridColor()
  {
    return verticalGridColor;
  }


  public Color getHorizontalGridColor()
  {
    return horizontalGridColor;
  }


  /**
  * Set the time cursor color.
  */
  public void setTimeCursorColor(Color color)
  {
    timeCursorColor = color;
    repaint();
  }


  public Color getTimeCursorColor()
  {
    return timeCursorColor;
  }


  /**
  * Specify, whether to draw a cursor indicating the current time.
  */
  public void showTimeNow(boolean flag)
  {
    showNow = flag;
  }


  /**
  * Report whether current time is being shown.
  */
  public boolean isShowingTimeNow()
  {
    return showNow;
  }


  /**************************************************************************
   * Returns a list of references to all visible (i.e. on-screen) DjtDiagram
   * instances.
   *
   * @see #findEntry
   *
   * @return array of DjtDiagram references.
  **************************************************************************/
  public DjtDiagram[] getVisibleDiagrams()
  {
	  if (visibleDiagrams != null)
      {
        DjtDiagram list[] = new DjtDiagram[visibleDiagrams.size()];
        visibleDiagrams.copyInto(list);
        return list;
	  }
    return null;
  } // getVisibleDiagrams


  /**
   * Gets DjtTable's row height
   **/
  public int getRowHeight()
  {
    return table.getRowHeight();
  }


  /**************************************************************************
   * Get DjtRelation instance which caused a popup menu to appear.
   *
   * @return reference to the relation instance, or null.
  **************************************************************************/
  public DjtRelation getRelationCausingPopup()
  {
	  return relationCausingPopup;
  } // getRelationCausingPopup


  /**************************************************************************
   * Get DjtDiagramEntry instance which caused a popup menu to appear.
   *
   * @return reference to the entry instance, or null.
  **************************************************************************/
  public DjtDiagramEntry getEntryCausingPopup()
  {
	  return entryCausingPopup;
  } // getEntryCausingPopup


  /**************************************************************************
   * Set DjtDiagramEntry instance which caused a popup menu to appear.
  **************************************************************************/
  protected void setEntryCausingPopup(DjtDiagramEntry entry)
  {
  	  entryCausingPopup = entry;
  } // setEntryCausingPopup


  /**************************************************************************
   * Return reference to diagram entry which is currently being dragged.
   *
   * @return DjtDiagramEntry referenece if being dragged, null otherwise
  **************************************************************************/
  public DjtDiagramEntry getDraggedEntry()
  {
    return draggedEntry;
  } // getDraggedEntry


  /**
   * Process mouse event in certain modus.
   * <em>Event handling must be processed by the panel because otherwise a DjtDiagramEntry's
   * click event are percived by the panel, too.</em>
   */
  protected void processMouseEvent(MouseEvent event)
  {
    if (!(getCursor() != null &&
          getCursor().getType() == Cursor.WAIT_CURSOR))
    {
      handleMouseEvent(event);
    }
  }


  private void handleMouseEvent(MouseEvent event)
  {
    super.processMouseEvent(event);

    // Entry under the cursor
    DjtDiagramEntry entry = findEntry(event);
    if (entry != null)
    {
      // One millisecond later for DjtDiagramEntry's event processing
      entry.processMouseEvent(new MouseEvent(entry,
                                             event.getID(),
                                             event.getWhen() + 1,
                                             event.getModifiers(),
                                             event.getX(),
                                             event.getY(),
                                             event.getClickCount(),
                                             event.isPopupTrigger()));
    }

    //------ Determine whether to show popup menu ---
    if (event.isPopupTrigger() && event.getID() != MouseEvent.MOUSE_EXITED)
    {
      lastPopupMenu = null;
      if (entry != null)
      {
        // Let popup menu handle popups of multiple entries...
        DjtDiagramEntry[] entries = findEntries(event);
        // Special handling if we only have one at this location...
        if (entries.length == 1)
        {
          // Show popup menu with actions on the gantt rect
          JPopupMenu popup = entry.getPopupMenu();
          if (popup != null)
          {
  	        lastPopupMenu = popup;
            lastPopupMenu.show(this, event.getX(), event.getY());
            entryCausingPopup = entry;
            if (mode == ARROW)
              setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR)); // Set to default, i.e. arrow
          }
        }
        else // We have multiple entries, present as list...
        {
          lastPopupMenu = new _MyMenu(entries, this, event);
          add(lastPopupMenu);
          lastPopupMenu.show(this, event.getX(), event.getY());
        }
      }
      else
      {
          // Try to find associated relation...
          DjtRelation relation = findRelation(event);
          if (relation != null)
          {
            // Show popup menu with actions on the relation
            JPopupMenu popup = relation.getPopupMenu();
            if (popup != null)
            {
    	        lastPopupMenu = popup;
              lastPopupMenu.show(this, event.getX(), event.getY());
              relationCausingPopup = relation;
            }
          }
          else
          {
          // ..., or if even this fails, we get the entire empty diagram
          // from the timeline/table intersection.
          int row = getRow(event.getY());
          if (row >= 0 &&
              diagram != null && diagram.length > row)
          {
            DjtDiagram dia = diagram[row];
            if (dia != null)
            {
              // Menus for empty diagram, based on the location of the
              // event: time unit and exact time.
              JPopupMenu menu =
                  dia.getPopupMenu(timeLine.getTimeUnitAt(event.getX()),
                                   timeLine.getExactTimeAt(event.getX()));

              if (menu != null)
              {
                lastPopupMenu = menu;
	              lastPopupMenu.show(this, event.getX(), event.getY());
              }
            } // empty dia != null
          }
        }
      } // relation != null
    } // popupTrigger

    if (scrollThread != null)
    {
      scrollThread.stop();
      scrollThread = null;
      gc.setStatus(Messages.getString("OK"));
    }

    if (event.getID() == MouseEvent.MOUSE_ENTERED)
    {
      this.requestFocus();
    }
    else if (event.getID() == MouseEvent.MOUSE_EXITED)
    {
      // Hide annotation window, if it shows
      if (markedHandle != null)
      {
        markedHandle = null;
        this.repaint();
      }
    	if (annoWin.isVisible())
      {
        annoWin.setVisible(false);
      }
      if (annotatedEntry != null)
      {
        annotatedEntry = null;
        this.repaint();
      }
    }

    // Handle modus dependend on event id
    if (mode == RECTANGLE)
    {
      handleRectangleMode(event);
    }
    else if (mode == ARROW)
    {
      handleArrowMode(event);
    }
    else if (mode == MOVE)
    {
      handleMoveMode(event);
    }
    else if (mode == RESIZE)
    {
      handleResizeMode(event);
    }
    else if (mode == LINK)
    {
      handleLinkMode(event);
    }
  } // handleMouseEvent


  public void processKeyEvent(KeyEvent event)
  {
    if (event != null)
    {
      super.processKeyEvent(event);
      table.processKeyEvent(event);
      timeLine.processKeyEvent(event);
    }
  } // processKeyEvent


  /**************************************************************************
   * Handle mouse event for ARROW movement.
  **************************************************************************/
  private void handleArrowMode(MouseEvent event)
  {
    int ID = event.getID();
    if (ID == MouseEvent.MOUSE_CLICKED)
    {
      if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
      {
        DjtDiagramEntry entry = findEntry(event);
        if (entry != null)
        {
          if (entry.isSelectable())
          {
            // Flip selected state...
            if (entry.isSelected())
            {
              entry.deselect();
            }
            else
            {
              entry.select();
            }

            // Shift click -> do not remove previously selected entries
            if (!event.isShiftDown())
            {
              deselectOthers(entry);
              table.deselectAll();
            }
            else
            {
              this.repaint();
            }
          }
        }
        else
        {
          DjtRelation relation = findRelation(event);
          if (relation != null)
          {
            // Two milliseconds later for DjtRelation's event processing
            relation.processMouseEvent(new MouseEvent(relation,
                  event.getID(),
                  event.getWhen() + 2,
                  event.getModifiers(),
                  event.getX(),
                  event.getY(),
                  event.getClickCount(),
                  event.isPopupTrigger()));
          }
          else
          {
            DjtDiagram dia = findDiagram(event);
            if (dia != null)
            {
              // Flip selected state...
              boolean newSelectedState = true;
              if (dia.isSelected())
                newSelectedState = false;

              // Shift click -> do not remove previously selected entries
              if (!event.isShiftDown())
              {
                deselectAllEntries();
                table.deselectAll();
              }
              // Now handle state...
              if (newSelectedState)
                table.selectEntry(dia);
              getTable().repaintTable();
            }
          }
        } // entry == null
      } // BUTTON1
    } // MOUSE_CLICKED
  } // handleArrowMode




  /***************************************************************************
   * Handle mouse event for MOVE modus.
   **************************************************************************/
  private void handleMoveMode(MouseEvent event)
  {
    int ID = event.getID();
    if (ID == MouseEvent.MOUSE_PRESSED &&
        (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
        getCursor() != null &&
        getCursor().getType() == Cursor.MOVE_CURSOR)
    {
      int row = getRow(event.getY()); // Get row with DjtDiagram just clicked at
      int rowHeight = table.getRowHeight();
      if (row >= 0 && row < diagram.length)
      {
        // Set source diagram for later lookup at MOUSE_RELEASED
        sourceDiagram = diagram[row];
        if (sourceDiagram != null)
        {
          draggedEntry = findEntry(event);
          if (draggedEntry != null)
          {
            if (draggedEntry.isDraggable())
            {
              draggedEntry.setEventEnabled(false); // Make DjtDiagramPanel the source of an event now
              dragging = true;
    
              // Prerequisites for drag operation
              oldX = draggedEntry.getX();
              oldY = draggedEntry.getY();
              oldStartUnit = draggedEntry.getStartUnit();
              oldEndUnit = draggedEntry.getEndUnit();
              dragX = event.getX() - oldX + draggedEntry.getInsets().left;
              dragY = event.getY() - oldY;
              dragWidth = timeLine.getTimeUnitEnd(draggedEntry.getEndUnit()) - oldX;
              dragHeight = draggedEntry.getBounds().height;
    
              this.repaint();
            }
            else if (draggedEntry.getName() != null)
            {
              gc.setStatus(
                  Messages.formatString("DIAGRAM_PANEL_NAME_NO_DRAG",
                                        draggedEntry.getName()),
                  true);
            }
            else
            {
              gc.setStatus(Messages.getString("DIAGRAM_PANEL_NO_DRAG"), true);
            }
          } // draggedEntry != null
        } // sourceDiagram != null
      } // row valid

    } // MOUSE_PRESSED

    if (ID == MouseEvent.MOUSE_RELEASED)
    {
      if (dragging == true)
      {
        dragging = false;
        if (draggedEntry != null)
        {
          int row = 0;
          switch (draggedEntry.getDragDirection())
          {
            case 0 :
              row = getRow(oldY);
            break;
            case 1 :
            case 2 :
              row = getRow(event.getY() - dragY + dragHeight/2);
            break;
          }
          if (row >= 0 && row < diagram.length)
          {
            DjtDiagram dia = diagram[row];
            long newStartUnit = 0;
            long newEndUnit = 0;

            switch (draggedEntry.getDragDirection())
            {
              case 0 :
              case 2 :
                newStartUnit =
                    timeLine.getTimeUnitAt(
                        timeLine.getGridAdjustedLocation(event.getX() - dragX + 1));
                newEndUnit =
                    newStartUnit +
                    (draggedEntry.getEndUnit() - draggedEntry.getStartUnit());
              break;
              case 1 :
                newStartUnit = draggedEntry.getStartUnit();
                newEndUnit = draggedEntry.getEndUnit();
              break;
            }

            // If user wants to do further processing on dropping this
            // instance, it's now or never...
            if (sheet.getDropInterface() != null &&
                !sheet.getDropInterface().acceptDrop(
                    draggedEntry,
                    dia,
                    newStartUnit,
                    newEndUnit,
                    timeLine.getExactTime(newStartUnit),
                    timeLine.getExactTime(newEndUnit)))
            {
              gc.setStatus(Messages.getString("DIAGRAM_PANEL_NO_DROP"), true);
              draggedEntry.setValues(oldStartUnit, oldEndUnit);
              draggedEntry.setEventEnabled(true); // Set our listener again
              dia.removeEntry(draggedEntry);
              sourceDiagram.addEntry(draggedEntry); // Refill source diagram
            }
            else
            {
              // Set new values and inform entry about change
              draggedEntry.setValues(newStartUnit, newEndUnit, false);
              draggedEntry.setEventEnabled(true); // Set our listener again
              draggedEntry.fireStateChanged();

              // Fire drop event if either new row or new time differs from
              // the original values.
              if (sourceDiagram != dia ||
                  oldStartUnit != newStartUnit)
              {
                DragEvent dropEvent =
                    new DragEvent(
                        draggedEntry,
                        sourceDiagram,
                        dia,
                        oldStartUnit,
                        oldEndUnit,
                        newStartUnit,
                        newEndUnit,
                        event);
                sheet.fireDropEvent(dropEvent);
              }
            }
            draggedEntry = null;
            this.repaint();
          }
        }
      }
    } // MOUSE_RELEASED
  }


  /***************************************************************************
   * Handle mouse event for RESIZE modus.
  **************************************************************************/
  private void handleResizeMode(MouseEvent event)
  {
    int ID = event.getID();
    if (ID == MouseEvent.MOUSE_PRESSED &&
        getCursor() != null &&
        (getCursor().getType() == Cursor.W_RESIZE_CURSOR ||
         getCursor().getType() == Cursor.E_RESIZE_CURSOR))
    {
      int row = getRow(event.getY());
      int rowHeight = table.getRowHeight();
      if (row >= 0 &&
          row < diagram.length)
      {
        resizedEntry = findEntry(event);

        if (resizedEntry != null)
        {
    	    oldStartUnit = resizedEntry.getStartUnit();
          oldEndUnit = resizedEntry.getEndUnit();
          if (resizedEntry.isResizable())
          {
            if (getCursor() != null &&
                getCursor().getType() == Cursor.W_RESIZE_CURSOR)
            {
              resizeDirection = 0;
            }
            else
            {
              resizeDirection = 1;
            }
            resizing = true;
          }
        }
      }
    }
    if (ID == MouseEvent.MOUSE_RELEASED &&
        resizing == true &&
        resizedEntry != null)
    {
      // Update values such that owner has a chance to react to event...
      long startUnit = resizedEntry.getStartUnit();
      long endUnit = resizedEntry.getEndUnit();

      // First event for current shape of entry
      resizedEntry.setValues(startUnit - 1, endUnit, false);
      resizedEntry.setValues(startUnit,
                             endUnit,
                             true);

      ResizeEvent eventOfResize =
          new ResizeEvent(
              resizedEntry,
              oldStartUnit,
              oldEndUnit,
              startUnit,
              endUnit,
              event);
      sheet.fireResizeEvent(eventOfResize);

      resizing = false;
      resizedEntry = null;
      this.repaint();
    }
  } // handleResizeMode


  /***************************************************************************
   * Handle mouse event for RECTANGLE selection modus.
   **************************************************************************/
  private void handleRectangleMode(MouseEvent event)
  {
    int ID = event.getID();
    if (ID == MouseEvent.MOUSE_PRESSED &&
        (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
    {
      if (!event.isShiftDown())
      {
        // Only clear selections when not pressing the shift key
        table.deselectAll();
        deselectAllEntries();
      }
      selectionStartUnit =
        timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(event.getX()));
      selectionStartRow = getRow(event.getY());
      selectionEndUnit = selectionStartUnit;
      selectionEndRow = selectionStartRow;
      selecting = true;
    }
    if (ID == MouseEvent.MOUSE_RELEASED)
    {
      if (selecting == true)
      {
        selectionEndUnit =
            timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(event.getX()));
        selectionEndRow = getRow(event.getY());
        selecting = false;

        // Perform an action according to current selection
        int rowHeight = table.getRowHeight();
        int startRow = Math.min(selectionStartRow, selectionEndRow);
        int endRow = Math.max(selectionStartRow, selectionEndRow);
        long minSelectionStart =
          Math.min(selectionStartUnit, selectionEndUnit);
        long maxSelectionEnd =
          Math.max(selectionStartUnit, selectionEndUnit);

        // Add the selected time span to all rows within the rectangle
        if (diagram != null)
        {
          int i;
          for (i = startRow; i <= endRow; i++)
          {
            diagram[i].addSelection(
                new DjtSelectionEntry(minSelectionStart, maxSelectionEnd));
          }
        }
      }
      this.repaint();
    } // MOUSE_RELEASED
    if (ID == MouseEvent.MOUSE_CLICKED &&
        (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
    {      // Shift click -> do not remove previously selected entries
      if (!event.isShiftDown())
      {
        deselectAllEntries();
        table.deselectAll();
      }
    }
  } // handleRectangleMode


  /**************************************************************************
   * Handle mouse event for explicit link definition. A press on a source
   * handle starts the link, a release on a target handle creates the
   * relation.
  **************************************************************************/
  private void handleLinkMode(MouseEvent event)
  {
    int ID = event.getID();
    if (ID == MouseEvent.MOUSE_PRESSED)
    {
      linkingX = event.getX();
      linkingY = event.getY();
      sourceHandle = findSourceHandle(event.getX(), event.getY());
      this.repaint();
    }
    else if (ID == MouseEvent.MOUSE_RELEASED)
    {
      if (sourceHandle != null && targetHandle != null)
      {      
        DjtRelation newRelation =
           new DjtRelation(
            sourceHandle.getEntry(),
            targetHandle.getEntry(),
            sourceHandle.getHandleLocation(),
            targetHandle.getHandleLocation());
        newRelation.setLineType(1);

        // Now announce to the world that a new relation has been
        // created and...
        DjtRelation.fireRelationCreated(newRelation);
      }

      // ...reset values
      sourceHandle = null;
      targetHandle = null;
      this.repaint();
    }
  } // handleLinkMode


  /**
   * Process mouse motion event in certain modus.
   * <em>Event handling must be processed by the panel because otherwise a DjtDiagramEntry's
   * click event are percived by the panel, too.</em>
   **/
  protected void processMouseMotionEvent(MouseEvent event)
  {
    if (!(getCursor() != null &&
          getCursor().getType() == Cursor.WAIT_CURSOR))
    {
      if (mode == LINK)
        handleLinkMotion(event);
      else
        handleMouseMotion(event);
    }
  } // processMouseMotionEvent


  /**************************************************************************
   * Handle the mouse motion if LINK mode is active: moving marks the source
   * handle under the cursor, dragging tracks the target handle.
  **************************************************************************/
  private void handleLinkMotion(MouseEvent event)
  {
    if (event.getID() == MouseEvent.MOUSE_MOVED)
    {
      DjtDiagramEntryHandle handle =
          findSourceHandle(event.getX(), event.getY());
      if (handle != markedHandle)
      {
        markedHandle = handle;
        this.repaint();
      }
    }
    else if (event.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      // Find new target handle..
      targetHandle = findTargetHandle(event.getX(), event.getY());

      linkingX = event.getX();
      linkingY = event.getY();

      this.repaint();
    }
  } // handleLinkMotion


  /**************************************************************************
	  * Handle normal mouse event caused by motion modus (i.e. dragged, moved)
	 **************************************************************************/
  private void handleMouseMotion(MouseEvent event)
  {
    super.processMouseMotionEvent(event);

    int ID = event.getID();

    DjtDiagramEntry diagramEntry = findEntry(event);

    if (ID == MouseEvent.MOUSE_MOVED)
    {
      if (diagramEntry != lastEntry && lastEntry != null)
      {
        // We have a new entry (or no entry at all)
        // => Report to previous entry that mouse has exited
        lastEntry.processMouseEvent(new MouseEvent(lastEntry,
                                                   MouseEvent.MOUSE_EXITED,
                                                   event.getWhen() + 1,
                                                   event.getModifiers(),
                                                   event.getX(),
                                                   event.getY(),
                                                   event.getClickCount(),
                                                   event.isPopupTrigger()));
        // Repaint annotation window if it still shows...
        if (annotatedEntry != null)
        {
          annotatedEntry = null;
          repaint();
        }
      }

      if (diagramEntry != null)
      {
        if (diagramEntry != lastEntry)
        {
          diagramEntry.processMouseEvent(new MouseEvent(diagramEntry,
                                                        MouseEvent.MOUSE_ENTERED,
                                                        event.getWhen() + 2,
                                                        event.getModifiers(),
                                                        event.getX(),
                                                        event.getY(),
                                                        event.getClickCount(),
                                                        event.isPopupTrigger()));
        }
        if (diagramEntry != annotatedEntry)
        {
          gc.setStatus(diagramEntry.getStatusMessage());
          if (showAnnotations)
          {
            annotationText = diagramEntry.getAnnotation();
            if (annotationText != null &&
                !annotationText.equals(""))
            {
              if (annotatedEntry != diagramEntry)
              {
                annotatedEntry = diagramEntry;
                this.repaint();
              }
            }
          }
        }
      }
      else
      {
         if (annoWin.isVisible())
          annoWin.setVisible(false);

        DjtRelation relation = findRelation(event);
        if (relation != null)
        {
          gc.setStatus(relation.getStatusMessage());

          // Two milliseconds later for DjtRelation's event processing
          relation.processMouseMotionEvent(new MouseEvent(relation,
                    event.getID(),
                    event.getWhen() + 2,
                    event.getModifiers(),
                    event.getX(),
                    event.getY(),
                    event.getClickCount(),
                    event.isPopupTrigger()));
        }
        else
        {// show current base time unit in status line
          long posBaseUnit = timeLine.getTimeUnitAt(event.getX());
          if (gc != null &&
              timeLine != null)
          {
            gc.setStatus(timeLine.getString(posBaseUnit, false));
          }
        }
      }
      lastEntry = diagramEntry;
     } // mouse moved

    // Always send event to instance which has surface under cursor
    if (diagramEntry != null) // Surface of entry found
    {
      diagramEntry.processMouseMotionEvent(new MouseEvent(diagramEntry,
                                                          event.getID(),
                                                          event.getWhen() + 2,
                                                          event.getModifiers(),
                                                          event.getX(),
                                                          event.getY(),
                                                          event.getClickCount(),
                                                          event.isPopupTrigger()));
    }


    // .. only if we are not displaying a popup menu...
    if (ID == MouseEvent.MOUSE_DRAGGED &&
        (lastPopupMenu == null ||
         lastPopupMenu.isVisible() == false))
    {
      // Check whether to start a new "ScrollThread" to periodically
      // update view while the user is dragging outside the data panel...
      int direction = -1; // Stands for invalid...
      long delay = 100L; // Delay time for scrolling
      if (event.getX() < 0)
      {
        direction = 2;
        delay = Math.max(0, 100 - Math.abs(event.getX()));
      }
      else if (event.getX() > getWidth())
      {
        direction = 3;
        delay = Math.max(0, 100 - (event.getX() - getWidth()));
      }
      else if (event.getY() < 0)
      {
        direction = 0;
        delay = Math.max(0, 100 - Math.abs(event.getY()));
      }
      else if (event.getY() > getHeight())
      {
        direction = 1;
        delay = Math.max(0, 100 - (event.getY() - getHeight()));
      }
      if (direction != -1)
      {
        // Really need a scroll thread 'cuz user is dragging
        // outside data area now
        if (scrollThread == null)
        {
          scrollThread = new ScrollThread(direction);

          // Now set delay and start automatic scrolling, if user presses
          // beyond respective border.
          scrollThread.setDelay(delay);
          Thread t = new Thread(scrollThread, "DJT - ScrollThread");
          t.setDaemon(true);
          t.setPriority(Thread.NORM_PRIORITY - 1);
          t.start();
        }
        else
        {
          scrollThread.setDelay(delay);
        }
      }
      else if (direction == -1 &&
               scrollThread != null)
      {
        scrollThread.stop();
        scrollThread = null;
        gc.setStatus(Messages.getString("OK"));
      }

      if (selecting == true)
      {
        long currentMin = Math.min(selectionStartUnit, selectionEndUnit);
        long currentMax = Math.max(selectionStartUnit, selectionEndUnit);
        selectionEndUnit =
          timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(event.getX()));
        selectionEndRow = getRow(event.getY());

        Object args[] =
        {
          timeLine.getString(currentMin, false),
          timeLine.getString(currentMax, false)
        };

        gc.setStatus(Messages.formatString("DIAGRAM_PANEL_FROM_UNTIL", args));
        this.repaint();
      }

      if (dragging == true)
      {
        // Do interactive dragging -> update values of entry now
        long newStartUnit =
            draggedEntry.getDragDirection() == 1 ?
            draggedEntry.getStartUnit() :
            timeLine.getTimeUnitAt(
                timeLine.getGridAdjustedLocation(event.getX() - dragX));
        long newEndUnit =
            newStartUnit +
            (draggedEntry.getEndUnit() -
             draggedEntry.getStartUnit());

        long newFromTime = timeLine.getExactTime(newStartUnit);
        long newEndTime = timeLine.getExactTime(newEndUnit);

        int row = 0;
        switch (draggedEntry.getDragDirection())
        {
          case 0 :
            // Only "horizontal" dragging is allowed => get source row
            row = getRow(oldY);
          break;
          case 1 :
          case 2 :
            row = getRow(event.getY() - dragY + dragHeight/2);
          break;
        }
        if (row >= 0 && row < diagram.length)
        {
          targetDiagram = diagram[row];

          Object args[] =
          {
            timeLine.getString(newStartUnit, false),
            timeLine.getString(newEndUnit, false)
          };

          // Report status in status line
          if (draggedEntry.getName() != null)
          {
            gc.setStatus(
                    new StringBuffer().append(draggedEntry.getName()).append(": ").
                    append(Messages.formatString("DIAGRAM_PANEL_FROM_UNTIL", args)).toString());
          }
          else
          {
            gc.setStatus(Messages.formatString("DIAGRAM_PANEL_FROM_UNTIL", args));
          }

          // Set new values and inform entry about change
          draggedEntry.setValues(newStartUnit, newEndUnit, false);

          // Check whether target row differs to source row
          // => move to new diagram
          DjtDiagram source = draggedEntry.getDiagram();
          if (source != targetDiagram)
          {
            // Remove from source and add to target diagram
            source.removeEntry(draggedEntry);
            targetDiagram.addEntry(draggedEntry);
          }

          this.repaint();
        } // row index ok
      } // dragging

      if (resizing == true)
      {
        long newStartUnit, newEndUnit;
        if (getCursor() != null &&
            getCursor().getType() == Cursor.W_RESIZE_CURSOR)
        {
          newStartUnit =
              timeLine.getTimeUnitAt(
                  timeLine.getGridAdjustedLocation(event.getX()));
          newEndUnit = resizedEntry.getEndUnit();
        }
        else
        {
          newEndUnit =
              timeLine.getTimeUnitAt(
                  timeLine.getGridAdjustedLocation(event.getX(), true));
          newStartUnit = resizedEntry.getStartUnit();
        }

        long newFromTime = timeLine.getExactTime(newStartUnit);
        long newEndTime = timeLine.getExactTime(newEndUnit);

        Object args[] =
        {
          timeLine.getString(newStartUnit, false),
          timeLine.getString(newEndUnit, false)
        };

        // Report status in status line
        if (resizedEntry.getName() != null)
        {
          gc.setStatus(
                  new StringBuffer().append(resizedEntry.getName()).append(": ").
                  append(Messages.formatString("DIAGRAM_PANEL_FROM_UNTIL", args)).toString());
        }
        else
        {
          gc.setStatus(Messages.formatString("DIAGRAM_PANEL_FROM_UNTIL", args));
        }

        // Set new values and inform entry about change
        resizedEntry.setValues(newStartUnit, newEndUnit, false);
        this.repaint();
      }
    } // MOUSE_DRAGGED
  } // handleMouseMotion




  /**************************************************************************
   * Return the row index at a particular y value.
   *
   * @param y is a pixel value relative to the panel
   *
   * Returns row index associated with specific pixel value, clamped to the
   * range of existing diagrams, or -1 if no diagrams are set.
  **************************************************************************/
  public int getRow(int y)
  {
    // First, get relative index
    int offset = table.getPixelOffset();
    y = y + offset;
    int rowHeight = table.getRowHeight();
    int index = y / rowHeight;
    // Get absolute row index
    index = startDiagram + index;
    if (diagram != null)
    {
    	if (index >= 0 &&
          index < diagram.length)
      {
        return index;
      }
      return (Math.max(0, Math.min(diagram.length - 1, index)));
    }
    return -1;
  } // getRow


  /**************************************************************************
   * Find DjtDiagram at particular x, y location.
   *
   * Returns reference to DjtDiagram object under mouse cursor, or null
   * if no DjtDiagram lies in that region at all.
  **************************************************************************/
  private DjtDiagram findDiagram(MouseEvent event)
  {
    int row = getRow(event.getY());
    if (diagram != null && row < diagram.length)
    {
      return diagram[row];
    }
    return null;
  } // findDiagram


  /**************************************************************************
   * Find DjtDiagramEntry at particular x, y location.
   *
   * Returns reference to DjtDiagramEntry object under mouse cursor, or null
   * if no DjtDiagramEntry lies in that region at all.
  **************************************************************************/
  private DjtDiagramEntry findEntry(MouseEvent event)
  {
    return findEntry(event.getX(), event.getY());
  } // findEntry (1)


  /**************************************************************************
   * Find DjtDiagramEntry at particular x, y location.
   *
   * Returns reference to DjtDiagramEntry object under cursor at supplied x/y
   * values, or null if no DjtDiagramEntry lies in that region at all.
  **************************************************************************/
  public DjtDiagramEntry findEntry(int x, int y)
  {
    DjtDiagramEntry entry = null;
    if (diagram != null)
    {
      int row = getRow(y);
      if (row >= 0 && row < diagram.length)
      {
        entry = diagram[row].getEntry(x, y);
      }
    }
    return entry;
  } // findEntry (2)


  /**************************************************************************
   * Find all diagram entries which intersect with a (x,y) location.
   *
   * Returns matching entries in a DjtDiagramEntry array
  **************************************************************************/
  private DjtDiagramEntry[] findEntries(MouseEvent event)
  {
    return findEntries(event.getX(), event.getY());
  } // findEntries (1)


  /**************************************************************************
   * Find all diagram entries which intersect with a (x,y) location.
   *
   * Returns matching entries in a DjtDiagramEntry array
  **************************************************************************/
  public DjtDiagramEntry[] findEntries(int x, int y)
  {
    DjtDiagramEntry results[] = null;
    if (diagram != null)
    {
      int row = getRow(y);
      if (row >= 0 && row < diagram.length)
      {
        results = diagram[row].getEntries(x, y);
      }
    }
    return results;
  } // findEntries (2)


  /****************************************************************************
  * Find the target handle containing the given location.
  ***************************************************************************/
  private DjtDiagramEntryHandle findTargetHandle(int x, int y)
  {
    DjtDiagramEntryHandle handle = null;
    Vector v;

    for (int i = 0; i < targetHandles.size(); i++)
    {
      v = (Vector) targetHandles.elementAt(i);
      for (int j = 0; j < v.size(); j++)
      {
        handle = (DjtDiagramEntryHandle) v.elementAt(j);
        if (handle.contains(x, y))
        {
          return handle;
        }
      }
    }
    return null;
  } // findTargetHandle


  /****************************************************************************
  * Find the source handle containing the given location.
  ***************************************************************************/
  private DjtDiagramEntryHandle findSourceHandle(int x, int y)
  {
    DjtDiagramEntryHandle handle = null;
    Vector v;
    for (int i = 0; i < sourceHandles.size(); i++)
    {
      v = (Vector) sourceHandles.elementAt(i);
      for (int j = 0; j < v.size(); j++)
      {
        handle = (DjtDiagramEntryHandle) v.elementAt(j);
        if (handle.contains(x, y))
        {
          return handle;
        }
      }
    }
    return null;
  } // findSourceHandle


  /**************************************************************************
   * Return all DjtRelations which are visible on the screen.
   *
   * @return relations which are (at least partially) visible, or null
  **************************************************************************/
  public DjtRelation[] getVisibleRelations()
  {
    int size = relationBounds.size();
    if (size > 0)
    {
      Vector relations = new Vector();
      for (int i = 0; i < size; i++)
      {
        relations.addElement(
            ((RelationBounds) relationBounds.elementAt(i)).getRelation());
      }
      DjtRelation result[] = new DjtRelation[relations.size()];
      relations.copyInto(result);
      return result;
    }
    return null;
  } // getVisibleRelations


  /**************************************************************************
  * Find DjtRelation, if any, to the supplied event.
  *
  * @return DjtRelation instance, if existant at supplied mouse position.
  **************************************************************************/
  private DjtRelation findRelation(MouseEvent event)
  {
    return findRelation(event.getX(), event.getY());
  } // findRelation (1)


  /**************************************************************************
  * Find DjtRelation, if any, at specific location.
  *
  * @return DjtRelation instance, if existant at supplied mouse position.
  **************************************************************************/
  public DjtRelation findRelation(int x, int y)
  {
    int size = relationBounds.size();
    RelationBounds bounds;
    for (int i = 0; i < size; i++)
    {
      bounds = (RelationBounds) relationBounds.elementAt(i);
      if (bounds.contains(x, y))
        return bounds.getRelation();
    }
    return null;
  } // findRelation (2)


  /**************************************************************************
   * Show annotations of entries on or off.
   ***************************************************************************/
  public void showAnnotations(boolean flag)
  {
    showAnnotations = flag;
    updateStatusLine();
  }


  /**************************************************************************
   * Query show annotation status parameter.
  **************************************************************************/
  public boolean isShowingAnnotations()
  {
    return showAnnotations;
  } // isShowingAnnotations

  
  /***************************************************************************
   * Gets state of dragging
   **************************************************************************/
  public boolean isDragging()
  {
    return dragging;
  }


  /**************************************************************************
   * Show vertical grid lines on or off.
   **************************************************************************/
  public void showVerticalLines(boolean flag)
  {
    showVerticalLines = flag;
    repaint();
    updateStatusLine();
  } // showVerticalLines


  /**************************************************************************
   * Query show vertical lines parameter.
  **************************************************************************/
  public boolean isShowingVerticalLines()
  {
    return showVerticalLines;
  } // isShowingVerticalLines


  /**************************************************************************
   * Draw vertical lines on top of the diagram bars or below them.
  **************************************************************************/
  public void showVerticalLinesOnTop(boolean flag)
  {
    showVerticalLinesOnTop = flag;
    repaint();
  } // showVerticalLinesOnTop


  /**************************************************************************
   * Query show vertical on top parameter.
  **************************************************************************/
  public boolean isShowingVerticalLinesOnTop()
  {
    return showVerticalLinesOnTop;
  } // isShowingVerticalLinesOnTop


  /**************************************************************************
   * Show horizontal lines can be set on or off.
   **************************************************************************/
  public void showHorizontalLines(boolean flag)
  {
    showHorizontalLines = flag;
    repaint();
  } // showHorizontalLines


  /**************************************************************************
   * Query show horizontal lines parameter.
  **************************************************************************/
  public boolean isShowingHorizontalLines()
  {
    return showHorizontalLines;
  } // isShowingHorizontalLines


  /**************************************************************************
   * Set reference to encapsulating chart panel.
   **************************************************************************/
  protected void setGanttChart(DjtGanttChart gc)
  {
    this.gc = gc;
  }


  /**************************************************************************
   * Get reference to associated DjtGanttChart instance.
  **************************************************************************/
  public DjtGanttChart getGanttChart()
  {
    return gc;
  }


  /**
  * Informs panel which diagrams we have
  */
  private void setDiagrams(DjtDiagram[] diagram)
  {
    this.diagram = diagram;
  } // setDiagrams


  /**************************************************************************
   * Query diagram list associated with panel. Returns an array of DjtDiagrams
   * instances or null if no diagrams were set.
  **************************************************************************/
  public DjtDiagram[] getDiagrams()
  {
    return diagram;
  } // getDiagrams


  /****************************************************************************
  * Select all entries within the entire time line.
  ****************************************************************************/
  public void selectAllEntries()
  {
    if (diagram != null)
    {
      for (int i = 0; i < diagram.length; i++)
      {
        DjtDiagramEntry[] entries = diagram[i].getEntries();
        if (entries != null)
        {
          for (int j = 0; j < entries.length; j++)
          {
            entries[j].select();
          }
        }
      }
      this.repaint();
    }
  } // selectAllEntries


  /****************************************************************************
  * Deselect all Entries in all diagrams this panel associates with.
  ****************************************************************************/
  public void deselectAllEntries()
  {
    if (diagram != null)
    {
      for (int i = 0; i < diagram.length; i++)
      {
        diagram[i].removeAllSelections();
        DjtDiagramEntry[] entries = diagram[i].getEntries();
        if (entries != null)
        {
          for (int j = 0; j < entries.length; j++)
          {
            entries[j].deselect();
          }
        }
      }
      this.repaint();
    }
  } // deselectAllEntries


  /****************************************************************************
  * Deselects all selected entries except a reference parameter
  ****************************************************************************/
  public void deselectOthers(DjtDiagramEntry reference)
  {
    if (diagram != null)
    {
      int max = diagram.length;
      int j;
      for (int i = 0; i < max; i++)
      {
        DjtDiagramEntry[] entries = diagram[i].getEntries();
        if (entries != null)
        {
          int size = entries.length;
          for (j = 0; j < size; j++)
          {
            if (entries[j] != reference)
              entries[j].deselect();
          }
        }
      }
    }
    this.repaint();
  } // deselectOthers


  /****************************************************************************
  * Selects all entries except a reference parameter
  ****************************************************************************/
  public void selectOthers(DjtDiagramEntry reference)
  {
    if (diagram != null)
    {
      int max = diagram.length;
      int j;
      for (int i = 0; i < max; i++)
      {
        DjtDiagramEntry[] entries = diagram[i].getEntries();
        if (entries != null)
        {
          int size = entries.length;
          for (j = 0; j < size; j++)
          {
            if (entries[j] != reference)
              entries[j].select();
          }
        }
      }
    }
    this.repaint();
  } // selectOthers


  /****************************************************************************
  * Set panel to either ARROW, RECTANGLE, MOVE, RESIZE or LINK modus
  ****************************************************************************/
  public void setMode(int mode)
  {
	  if (mode != ARROW &&
        mode != RECTANGLE &&
        mode != MOVE &&
        mode != RESIZE &&
        mode != LINK)
    {
      throw new IllegalArgumentException("DjtDiagramPanel:setMode():" +
                                         "unknown mode " + mode + "!");
    }
    this.mode = mode;

    // Set cursor according to current mode
    switch (mode)
    {
      case ARROW :
      case MOVE :
      case RESIZE :
      case LINK :
        setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		break;
      case RECTANGLE :
        setPanelCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
        break;
    }
    updateStatusLine();
    repaint();
  } // setMode


  private void updateStatusLine()
  {
    DjtGanttStatusLine sl = gc.getStatusLine();
    if (sl != null)
      sl.update();
  } // updateStatusLine


  /****************************************************************************
  * Query current modus of panel
  ****************************************************************************/
  public int getMode()
  {
    return mode;
  } // getMode


  /**************************************************************************
   * From outside take the respective passed connection lines to draw
  **************************************************************************/
  protected void paintRelations(Vector relations)
  {
    if (relations != null)
    {
      int size = relations.size();
      for (int i = 0; i < size; i++)
      {
        relationsTable.addElement(relations.elementAt(i));
      }
    }
  } // paintRelations


  /**
  * Repaint a particular diagram if it's currently visible
  ***/
  public void repaintDiagram(DjtDiagram diagram)
  {
    if (visibleDiagrams != null &&
        visibleDiagrams.contains(diagram))
    {
      repaint();
    }
  }


  /**
  * Query if user can currently see a certain diagram on panel's surface.
  ***/
  public boolean isVisible(DjtDiagram diagram)
  {
    if (visibleDiagrams != null &&
        visibleDiagrams.contains(diagram))
      return true;
    return false;
  }


  /**************************************************************************
   * Collect source handles of entries to select for a link.
  **************************************************************************/
  protected void addSourceHandles(Vector handles)
  {
	  sourceHandles.addElement(handles);
  } // addSourceHandles


  /**************************************************************************
   * Collect target handles of entries to select for a link.
  **************************************************************************/
  protected void addTargetHandles(Vector handles)
  {
	  targetHandles.addElement(handles);
  } // addTargetHandles


  /**
   * Paints only all concerning diagrams without scrollbars and
   * border of the components
   * @param g Graphics to paint on which has clip bounds.
  */
  public void paintComponent(Graphics g)
  {
    paintDiagram(g, false);
  }


  public void printComponent(Graphics g)
  {
    paintDiagram(g, true);
  }


  private synchronized void paintDiagram(Graphics g, boolean printing)
  {
    if (g != null)
    {
	    Shape rect = g.getClip(); // Original rectangular clip area
	    int w = getWidth();  // Width of data panel
		int h = getHeight(); // Height of data panel
	    int offset = table.getPixelOffset(); // Pixel offset of first row

		    // Obtain dimensions and extents of respective components
	    if (printing)
	    {
		    w = timeLine.getStartToEndWidth();
        if (null != diagram)
        {
          h = getRowHeight() * diagram.length;
        }
        else
        {
          h = 0;
        }
	    }

		    g.setColor(panelBackground);
		    g.fillRect(0, 0, w, h);

		    if (w > 0 && h > 0)
      {
			    paintRows(g, w, h, offset, printing);

			    // Annotations will obstruct the standard diagram clip area...
			    if (showAnnotations && annotatedEntry != null)
        {
			      paintAnnotation(g, w, h);
			    }
          g.setClip(rect);

          if (mode == LINK)
          {
            paintHandles(g);
          }
          else if (selecting)
          {
            paintSelectionRectangle(g);
          }
      } // w > 0 && h > 0
    }
  } // paintDiagram

    void paintCoordinates(Graphics g, int w, int h){

      int tempX = 0;
      for(int i = 0; i < 30; i++){
	    tempX = i*100;
	    g.drawString("x = " + tempX, tempX, 100);
      }
      g.setColor(Color.magenta);
      tempX = 0;
      for(int i = 0; i < 300; i++){
	    tempX += 20;
	    g.drawLine(tempX, 0, tempX, 1000);
      }
      g.setColor(Color.red);
      int tempY = 0;
      for(int i = 0; i < 30; i++){
	    tempY = i*100;
	    g.drawString("y = " + tempY, 100, tempY);
      }
      tempY = 0;
      for(int i = 0; i < 300; i++){
	    tempY += 20;
	    g.drawLine(0, tempY, 1000, tempY);
      }
    }




  private void paintRows(Graphics g, int w, int h, int offset, boolean printing)
  {
    if (printing)
    {
      // Set horizontal scrollbar value to its minimum
      getSheet().getHorizontalScrollBar().getValue();
      getSheet().getHorizontalScrollBar().setValue(
          getSheet().getHorizontalScrollBar().getMinimum());
    }

    relationsTable.removeAllElements();
    relationBounds.removeAllElements();
    sourceHandles.removeAllElements();
    targetHandles.removeAllElements();

	  int rowHeight = table.getRowHeight();

    // Pixel position of the current time
    long currentTimeUnit = timeLine.getTimeNowUnit();
    int nowTimeUnitStart = timeLine.getTimeUnitStart(currentTimeUnit);

    visibleDiagrams.removeAllElements();

    if (printing)
    {
      offset = 0;
      startDiagram = 0;
    }
    else
    {
      startDiagram = table.getFirstRow();
    }

    // Row backgrounds
    int y = -offset - 1;
	  int rowIndex = 0;
    if (diagram != null)
    {
      for (int i = startDiagram; i < diagram.length; i++)
      {
        rowIndex = i;
        if (diagram[i].isSelected())
        {
          // Draw dia in special color
          if (showSelectionColor &&
              diagram[i] != null)
		      {
		        g.setColor(table.getBackgroundSelectionColor());
		        g.fillRect(0, y, w, rowHeight);
		      }
        }
        else if (diagram[i].getBackground() != null)
        {
          // User specified his/her color for this particular diagram...
          g.setColor(diagram[i].getBackground());
		      g.fillRect(0, y, w, rowHeight);
        }
        else if (rowIndex % 2 == 0 &&
                 alternatingColor != null)
        {
          // ...if user wants it, color every second row...
          g.setColor(alternatingColor);
          g.fillRect(0, y, w, rowHeight);
        }

  	    y += rowHeight;

        if (y > h)
          break;
      }
  	  rowIndex++;
    }

    // Color the empty space at the bottom in alternating rows as well
    if (alternatingColor != null &&
        y < h &&
        !printing)
    {
      g.setColor(alternatingColor);
      while (y < h)
      {
  		    if (rowIndex % 2 == 0)
        {
  		      g.fillRect(0, y, w, rowHeight);
        }
        y += rowHeight;
        rowIndex++;
      }
    }

    // Now get weekends
    if (showWeekends)
    {
      // Vertical lines for weekend days on full height of the data area
      int weekends[] = timeLine.getWeekends();
      if (weekendColor != null)
        g.setColor(weekendColor);
      else
        g.setColor(panelBackground.darker());
      int weekendX = weekends[0];
      int idx = 0;
      while (weekendX != Integer.MIN_VALUE)
      {
        g.drawLine(weekendX, 0, weekendX, h);
        idx++;
        weekendX = weekends[idx];
      }
    } // if draw weekends

    if (timeLine.isShowingActivities())
    {
      Vector activities = timeLine.getVisibleActivities();
      if (activities != null)
      {
        int size = activities.size();
        SpanItem activity;
        int actStart;
        for (int i = 0; i < size; i++)
        {
          activity = (SpanItem) activities.elementAt(i);
          g.setColor(activity.color);
          actStart = timeLine.getTimeUnitStart(activity.resolveStartUnit());
          // Vertical fill with activity color
          g.fillRect(actStart, 0,
                     timeLine.getTimeUnitEnd(activity.resolveEndUnit()) - actStart, h);
        }
      }
    }

    // And draw vertical seperator definitions
    if (!showVerticalLinesOnTop && showVerticalLines)
    {
      g.setColor(verticalGridColor);
      int points[] = timeLine.getLimits();
      int x = points[0];
      int idx = 0;
      while (x != Integer.MIN_VALUE)
      {
        g.drawLine(x, 0, x, h - 1);
        idx++;
        x = points[idx];
      }
    }

	  // Horizontal lines
    y = -offset - 1; // First row to paint as for top diagram
    if (showHorizontalLines)
    {
      g.setColor(horizontalGridColor);
      while ((y + rowHeight) < h)
      {
        y += rowHeight;
        g.drawLine(0, y, w, y);
      } // while painting horizontal lines
    } // draw horizontal lines ON

	  y = -offset;
    long start = timeLine.getFirstTimeUnit();
    long end = timeLine.getLastTimeUnit();

    if (printing)
    {
      start = timeLine.getEarliestTimeUnit();
      end = timeLine.getLatestTimeUnit();
    }

    if (diagram != null && start <= end)
    {
      for (int i = startDiagram; i < diagram.length; i++)
      {
        if (diagram[i] != null)
        {
          visibleDiagrams.addElement(diagram[i]);
          diagram[i].paint(g, 0, y, w, rowHeight, start, end);
        }
        y += rowHeight;
        if (y > h)
  	      break;
      }
    }


    // Connecting lines
    if (relationsTable != null)
    {
      int size = relationsTable.size();
      for (int i = 0; i < size; i++)
      {
        DjtRelation relation = (DjtRelation) relationsTable.elementAt(i);

        // Do we want to show this relation and are source and target
        // both visible?
        if (relation.isVisible() &&
            relation.source != null &&
            relation.target != null &&
            relation.source.diagram.parentsAreOpen() &&
            relation.target.diagram.parentsAreOpen())
        {
          g.setColor(relation.getColor());

          // We draw lines always outside of the actual entry
          int startMargin = 5;
          int targetMargin = 5;

          // Line types: 0, 2 straight; 1, 3 shaped
          switch (relation.lineType)
          {
            case 0:
            case 2:
            {
              DjtDiagramEntry src = relation.source;
              DjtDiagramEntry trgt = relation.target;

              int relationStartX = timeLine.getTimeUnitStart(src.getStartUnit());
              int relationStartY = (src.diagram.getIndex() - 1 - startDiagram) * rowHeight - offset;
              int relationStartWidth = timeLine.getTimeUnitEnd(src.getEndUnit()) - relationStartX;
              int relationStartHeight = rowHeight;
              int relationEndX = timeLine.getTimeUnitStart(trgt.getStartUnit());
              int relationEndY = (trgt.diagram.getIndex() - 1 - startDiagram) * rowHeight - offset;
              int relationEndWidth = timeLine.getTimeUnitEnd(trgt.getEndUnit()) - relationEndX;
              int relationEndHeight = rowHeight;

              // Line start at source handle
              int lineStartX;
              int lineStartY;
              switch (relation.getSourceHandle())
              {
                case 2:
                  lineStartX = relationStartX + relationStartWidth / 2;
                  lineStartY = relationStartY + src.insets.top;
                  break;
                case 4:
                  lineStartX = relationStartX + src.insets.left;
                  lineStartY = relationStartY + relationStartHeight / 2;
                  break;
                case 8:
                  lineStartX = relationStartX + relationStartWidth / 2;
                  lineStartY = relationStartY + relationStartHeight - src.insets.bottom;
                  break;
                case 16:
                  lineStartX = relationStartX + relationStartWidth - src.insets.right;
                  lineStartY = relationStartY + relationStartHeight / 2;
                  break;
                case 32:
                  lineStartX = relationStartX + src.insets.left;
                  lineStartY = relationStartY + src.insets.top;
                  break;
                case 64:
                  lineStartX = relationStartX + relationStartWidth - src.insets.right;
                  lineStartY = relationStartY + src.insets.top;
                  break;
                case 128:
                  lineStartX = relationStartX + src.insets.left;
                  lineStartY = relationStartY + relationStartHeight - src.insets.bottom;
                  break;
                case 256:
                  lineStartX = relationStartX + relationStartWidth - src.insets.right;
                  lineStartY = relationStartY + relationStartHeight - src.insets.bottom;
                  break;
                default:
                  // Center
                  lineStartX = relationStartX + relationStartWidth / 2;
                  lineStartY = relationStartY + relationStartHeight / 2;
                  break;
              }

              // Line end at target handle
              int lineEndX;
              int lineEndY;
              switch (relation.getTargetHandle())
              {
                case 2:
                  lineEndX = relationEndX + relationEndWidth / 2;
                  lineEndY = relationEndY + trgt.insets.top;
                  break;
                case 4:
                  lineEndX = relationEndX + trgt.insets.left;
                  lineEndY = relationEndY + relationEndHeight / 2;
                  break;
                case 8:
                  lineEndX = relationEndX + relationEndWidth / 2;
                  lineEndY = relationEndY + relationEndHeight - trgt.insets.bottom;
                  break;
                case 16:
                  lineEndX = relationEndX + relationEndWidth - trgt.insets.right;
                  lineEndY = relationEndY + relationEndHeight / 2;
                  break;
                case 32:
                  lineEndX = relationEndX + trgt.insets.left;
                  lineEndY = relationEndY + trgt.insets.top;
                  break;
                case 64:
                  lineEndX = relationEndX + relationEndWidth - trgt.insets.right;
                  lineEndY = relationEndY + trgt.insets.top;
                  break;
                case 128:
                  lineEndX = relationEndX + trgt.insets.left;
                  lineEndY = relationEndY + relationEndHeight - trgt.insets.bottom;
                  break;
                case 256:
                  lineEndX = relationEndX + relationEndWidth - trgt.insets.right;
                  lineEndY = relationEndY + relationEndHeight - trgt.insets.bottom;
                  break;
                default:
                  // Center
                  lineEndX = relationEndX + relationEndWidth / 2;
                  lineEndY = relationEndY + relationEndHeight / 2;
                  break;
              }
              g.drawLine(lineStartX, lineStartY, lineEndX, lineEndY);
              break;
            }

            case 1:
            case 3:
            {
              // Connection lies within same diagram ?
              if (relation.source.getDiagram() == relation.target.getDiagram())
              {
                DjtDiagramEntry src;
                DjtDiagramEntry trgt;
                int sourceHandle;
                int targetHandle;

                if (relation.source.getStartUnit() <= relation.target.getStartUnit())
                {
                  // Source starts first
                  src = relation.source;
                  trgt = relation.target;
                  sourceHandle = relation.getSourceHandle();
                  targetHandle = relation.getTargetHandle();
                }
                else
                {
                  // Target starts first
                  src = relation.target;
                  trgt = relation.source;
                  sourceHandle = relation.getTargetHandle();
                  targetHandle = relation.getSourceHandle();
                }

                int relationStartX = timeLine.getTimeUnitStart(src.getStartUnit());
                int relationStartY = (src.getDiagram().getIndex() - 1 - startDiagram) * rowHeight + 1 - offset;
                int relationStartWidth = timeLine.getTimeUnitEnd(src.getEndUnit()) -
                                   relationStartX - 1;
                int relationStartHeight = rowHeight - 2;

                int relationEndX =
                     timeLine.getTimeUnitStart(trgt.getStartUnit());
                int relationEndY =
                    (trgt.getDiagram().getIndex() - 1 - startDiagram) *
                    rowHeight + 1 - offset;
                int relationEndWidth =
                    timeLine.getTimeUnitEnd(trgt.getEndUnit()) -
                    relationEndX - 1;
                int relationEndHeight = rowHeight - 2;

                // Now "fit" this space according to the insets the respective
                // diagram entry class decided to have...
                relationStartX = relationStartX + src.insets.left;
                relationStartY = relationStartY + src.insets.top;
                relationStartWidth =
                    relationStartWidth -
                    (src.insets.left + src.insets.right);
                relationStartHeight =
                    relationStartHeight -
                    (src.insets.top + src.insets.bottom);
                relationEndX = relationEndX + trgt.insets.left;
                relationEndY = relationEndY + trgt.insets.top;
                relationEndWidth =
                    relationEndWidth -
                    (trgt.insets.left + trgt.insets.right);
                relationEndHeight =
                    relationEndHeight -
                    (trgt.insets.top + trgt.insets.bottom);

                int topStartY = relationStartY;
                int topEndY = relationEndY;

                // Middle between the end of the source and the start of the
                // target
                int midX =
                    relationStartX +
                    relationStartWidth +
                    (relationEndX - relationStartX - relationStartWidth) / 2;

                // Arrow head positions and directions
                int arrowHeadX = 0;
                int arrowHeadY = 0;
                int arrowHead = 2;
                int arrowHeadX2 = 0;
                int arrowHeadY2 = 0;
                int arrowHead2 = 2;

                // Short line out of the source handle
                switch (sourceHandle)
                {
                  case 2:
                    arrowHead = 8;
                    arrowHeadY = relationStartY;
                    relationStartX += relationStartWidth / 2;
                    relationStartY -= startMargin;
                    arrowHeadX = relationStartX;
                    g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                    break;
                  case 4:
                    arrowHead = 16;
                    arrowHeadX = relationStartX;
                    relationStartX -= startMargin;
                    relationStartY += relationStartHeight / 2;
                    arrowHeadY = relationStartY;
                    g.drawLine(relationStartX, relationStartY, arrowHeadX, relationStartY);
                    break;
                  case 8:
                    arrowHead = 2;
                    relationStartX += relationStartWidth / 2;
                    relationStartY += relationStartHeight + startMargin;
                    arrowHeadX = relationStartX;
                    arrowHeadY = relationStartY - startMargin;
                    g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                    break;
                  case 16:
                    arrowHead = 4;
                    relationStartX += relationStartWidth + startMargin;
                    relationStartY += relationStartHeight / 2;
                    arrowHeadX = relationStartX - startMargin;
                    arrowHeadY = relationStartY;
                    g.drawLine(relationStartX, relationStartY, arrowHeadX, relationStartY);
                    break;
                  case 32:
                    arrowHead = 8;
                    arrowHeadX = relationStartX;
                    arrowHeadY = relationStartY;
                    relationStartY -= startMargin;
                    g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                    break;
                  case 64:
                    arrowHead = 4;
                    arrowHeadY = relationStartY;
                    relationStartX += relationStartWidth + startMargin;
                    arrowHeadX = relationStartX - startMargin;
                    g.drawLine(relationStartX, relationStartY, arrowHeadX, relationStartY);
                    break;
                  case 128:
                    arrowHead = 2;
                    arrowHeadX = relationStartX;
                    relationStartY += relationStartHeight + startMargin;
                    arrowHeadY = relationStartY - startMargin;
                    g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                    break;
                  case 256:
                    arrowHead = 4;
                    relationStartX += relationStartWidth + startMargin;
                    relationStartY += relationStartHeight;
                    arrowHeadX = relationStartX - startMargin;
                    arrowHeadY = relationStartY;
                    g.drawLine(relationStartX, relationStartY, arrowHeadX, relationStartY);
                    break;
                  case 512:
                  {
                    arrowHead = 2;
                    relationStartX += relationStartWidth / 2;
                    int centerY = relationStartY + relationStartHeight / 2;
                    arrowHeadX = relationStartX;
                    arrowHeadY = centerY;
                    relationStartY = centerY + (relationStartHeight / 2 + startMargin - 1);
                    g.drawLine(relationStartX, arrowHeadY, relationStartX, relationStartY);
                    break;
                  }
                  default:
                    break;
                }

                // Short line into the target handle
                switch (targetHandle)
                {
                  case 2:
                    arrowHead2 = 8;
                    arrowHeadY2 = relationEndY;
                    relationEndX += relationEndWidth / 2;
                    relationEndY -= targetMargin;
                    arrowHeadX2 = relationEndX;
                    g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                    break;
                  case 4:
                    arrowHead2 = 16;
                    arrowHeadX2 = relationEndX;
                    relationEndX -= targetMargin;
                    relationEndY += relationEndHeight / 2;
                    arrowHeadY2 = relationEndY;
                    g.drawLine(relationEndX, relationEndY, arrowHeadX2, relationEndY);
                    break;
                  case 8:
                    arrowHead2 = 2;
                    relationEndX += relationEndWidth / 2;
                    relationEndY += relationEndHeight + targetMargin;
                    arrowHeadX2 = relationEndX;
                    arrowHeadY2 = relationEndY - targetMargin;
                    g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                    break;
                  case 16:
                    arrowHead2 = 4;
                    relationEndX += relationEndWidth + targetMargin;
                    relationEndY += relationEndHeight / 2;
                    arrowHeadX2 = relationEndX - targetMargin;
                    arrowHeadY2 = relationEndY;
                    g.drawLine(relationEndX, relationEndY, arrowHeadX2, relationEndY);
                    break;
                  case 32:
                    arrowHead2 = 16;
                    arrowHeadX2 = relationEndX;
                    arrowHeadY2 = relationEndY;
                    relationEndX -= targetMargin;
                    g.drawLine(relationEndX, relationEndY, arrowHeadX2, relationEndY);
                    break;
                  case 64:
                    relationEndY += -targetMargin;
                    arrowHead2 = 8;
                    relationEndX += relationEndWidth;
                    arrowHeadX2 = relationEndX;
                    arrowHeadY2 = relationEndY + targetMargin;
                    g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                    break;
                  case 128:
                    arrowHead2 = 16;
                    arrowHeadX2 = relationEndX;
                    relationEndX -= targetMargin;
                    relationEndY += relationEndHeight;
                    arrowHeadY2 = relationEndY;
                    g.drawLine(relationEndX, relationEndY, arrowHeadX2, relationEndY);
                    break;
                  case 256:
                    arrowHead2 = 2;
                    relationEndX += relationEndWidth;
                    relationEndY += relationEndHeight + targetMargin;
                    arrowHeadX2 = relationEndX;
                    arrowHeadY2 = relationEndY - targetMargin;
                    g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                    break;
                  case 512:
                  {
                    arrowHead2 = 2;
                    int centerY = relationEndY + relationEndHeight / 2;
                    relationEndX += relationEndWidth / 2;
                    arrowHeadX2 = relationEndX;
                    arrowHeadY2 = centerY;
                    relationEndY = centerY + (relationEndHeight / 2 + targetMargin);
                    g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                    break;
                  }
                  default:
                    break;
                }

                // Reduce handles to line directions:
                // 0 top, 1 bottom, 2 left, 3 right, 4 center
                switch (sourceHandle)
                {
                  case 2:
                  case 32:
                    sourceHandle = 0;
                    break;
                  case 4:
                    sourceHandle = 2;
                    break;
                  case 8:
                  case 128:
                    sourceHandle = 1;
                    break;
                  case 16:
                  case 64:
                  case 256:
                    sourceHandle = 3;
                    break;
                  case 512:
                    sourceHandle = 4;
                    break;
                  default:
                    break;
                }
                switch (targetHandle)
                {
                  case 2:
                  case 64:
                    targetHandle = 0;
                    break;
                  case 4:
                  case 32:
                  case 128:
                    targetHandle = 2;
                    break;
                  case 8:
                  case 256:
                    targetHandle = 1;
                    break;
                  case 16:
                    targetHandle = 3;
                    break;
                  case 512:
                    targetHandle = 4;
                    break;
                  default:
                    break;
                }

                // Height of the horizontal part of the line
                int bendY;
                if (sourceHandle == 3 && targetHandle == 2)
                {
                  bendY = Math.min(relationStartY, relationEndY);
                }
                else if (sourceHandle != 0 && targetHandle != 0)
                {
                  bendY = Math.max(topStartY + relationStartHeight + startMargin,
                                   topEndY + relationEndHeight + targetMargin);
                }
                else
                {
                  bendY = Math.min(topStartY - startMargin, topEndY - targetMargin);
                }
                drawRelationPath(g, relation, src, relationStartX, relationStartY, sourceHandle,
                                 trgt, relationEndX, relationEndY, targetHandle, midX, bendY, true);

                // Arrow heads belong to the original source and target
                if (src != relation.source)
                {
                  int swap = arrowHeadX2;
                  arrowHeadX2 = arrowHeadX;
                  arrowHeadX = swap;
                  swap = arrowHeadY2;
                  arrowHeadY2 = arrowHeadY;
                  arrowHeadY = swap;
                  swap = arrowHead2;
                  arrowHead2 = arrowHead;
                  arrowHead = swap;
                }
                switch (relation.arrows)
                {
                  case 0:
                    LineDrawer.drawArrow(g, arrowHeadX2, arrowHeadY2, 4, arrowHead2);
                    continue;
                  case 1:
                    LineDrawer.drawArrow(g, arrowHeadX, arrowHeadY, 4, arrowHead);
                    continue;
                  case 2:
                    LineDrawer.drawArrow(g, arrowHeadX, arrowHeadY, 4, arrowHead);
                    LineDrawer.drawArrow(g, arrowHeadX2, arrowHeadY2, 4, arrowHead2);
                    continue;
                  default:
                    continue;
                }
              }

              // Connection goes across rows of diagrams
              DjtDiagramEntry src;
              DjtDiagramEntry trgt;
              int sourceHandle;
              int targetHandle;

              if ((relation.source.diagram.getIndex() - 1) <=
                  (relation.target.diagram.getIndex() - 1))
              {
                // Source row above target row
                src = relation.source;
                trgt = relation.target;
                sourceHandle = relation.getSourceHandle();
                targetHandle = relation.getTargetHandle();
              }
              else
              {
                // Target row above source row
                src = relation.target;
                trgt = relation.source;
                sourceHandle = relation.getTargetHandle();
                targetHandle = relation.getSourceHandle();
              }

              int relationStartX = timeLine.getTimeUnitStart(src.getStartUnit());
              int relationStartY = (src.getDiagram().getIndex() - 1 - startDiagram) * rowHeight + 1 - offset;
              int relationStartWidth = timeLine.getTimeUnitEnd(src.getEndUnit()) -
                                 relationStartX - 1;
              int relationStartHeight = rowHeight - 2;

              int relationEndX =
                   timeLine.getTimeUnitStart(trgt.getStartUnit());
              int relationEndY =
                  (trgt.getDiagram().getIndex() - 1 - startDiagram) *
                  rowHeight + 1 - offset;
              int relationEndWidth =
                  timeLine.getTimeUnitEnd(trgt.getEndUnit()) -
                  relationEndX - 1;
              int relationEndHeight = rowHeight - 2;

              // Now "fit" this space according to the insets the respective
              // diagram entry class decided to have...
              relationStartX = relationStartX + src.insets.left;
              relationStartY = relationStartY + src.insets.top;
              relationStartWidth =
                  relationStartWidth -
                  (src.insets.left + src.insets.right);
              relationStartHeight =
                  relationStartHeight -
                  (src.insets.top + src.insets.bottom);
              relationEndX = relationEndX + trgt.insets.left;
              relationEndY = relationEndY + trgt.insets.top;
              relationEndWidth =
                  relationEndWidth -
                  (trgt.insets.left + trgt.insets.right);
              relationEndHeight =
                  relationEndHeight -
                  (trgt.insets.top + trgt.insets.bottom);

              int leftStartX = relationStartX;
              int leftEndX = relationEndX;

              // Middle between the bottom of the source and the top of the
              // target
              int midY = relationStartY + relationStartHeight + (relationEndY - relationStartY - relationStartHeight) / 2;

              // Arrow head positions and directions
              int arrowHeadX = 0;
              int arrowHeadY = 0;
              int arrowHead = 2;
              int arrowHeadX2 = 0;
              int arrowHeadY2 = 0;
              int arrowHead2 = 8;

              // Short line out of the source handle
              switch (sourceHandle)
              {
                case 2:
                  arrowHead = 8;
                  arrowHeadY = relationStartY;
                  relationStartX += relationStartWidth / 2;
                  relationStartY -= startMargin;
                  arrowHeadX = relationStartX;
                  g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                  break;
                case 4:
                  arrowHead = 16;
                  arrowHeadX = relationStartX;
                  relationStartX -= startMargin;
                  relationStartY += relationStartHeight / 2;
                  arrowHeadY = relationStartY;
                  g.drawLine(relationStartX, relationStartY, arrowHeadX, relationStartY);
                  break;
                case 8:
                  arrowHead = 2;
                  relationStartX += relationStartWidth / 2;
                  relationStartY += relationStartHeight + startMargin;
                  arrowHeadY = relationStartY - startMargin;
                  arrowHeadX = relationStartX;
                  g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                  break;
                case 16:
                  arrowHead = 4;
                  relationStartX += relationStartWidth + startMargin;
                  relationStartY += relationStartHeight / 2;
                  arrowHeadX = relationStartX - startMargin;
                  arrowHeadY = relationStartY;
                  g.drawLine(relationStartX, relationStartY, arrowHeadX, relationStartY);
                  break;
                case 32:
                  arrowHead = 16;
                  arrowHeadX = relationStartX;
                  arrowHeadY = relationStartY;
                  relationStartX -= startMargin;
                  g.drawLine(arrowHeadX, relationStartY, relationStartX, relationStartY);
                  break;
                case 64:
                {
                  arrowHead = 4;
                  arrowHeadY = relationStartY;
                  int rightX = relationStartX + relationStartWidth;
                  arrowHeadX = rightX;
                  relationStartX = rightX + startMargin;
                  g.drawLine(relationStartX, relationStartY, arrowHeadX, relationStartY);
                  break;
                }
                case 128:
                  arrowHead = 2;
                  arrowHeadX = relationStartX;
                  arrowHeadY = relationStartY + relationStartHeight;
                  relationStartY += relationStartHeight + startMargin;
                  g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                  break;
                case 256:
                  arrowHead = 2;
                  relationStartX += relationStartWidth;
                  relationStartY += relationStartHeight + startMargin;
                  arrowHeadX = relationStartX;
                  arrowHeadY = relationStartY - startMargin;
                  g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                  break;
                case 512:
                {
                  arrowHead = 2;
                  relationStartX += relationStartWidth / 2;
                  int centerY = relationStartY + relationStartHeight / 2;
                  arrowHeadX = relationStartX;
                  arrowHeadY = centerY;
                  relationStartY = centerY + (relationStartHeight / 2 + startMargin);
                  g.drawLine(relationStartX, relationStartY, relationStartX, arrowHeadY);
                  break;
                }
                default:
                  break;
              }

              // Short line into the target handle
              switch (targetHandle)
              {
                case 2:
                  arrowHead2 = 8;
                  arrowHeadY2 = relationEndY;
                  relationEndX += relationEndWidth / 2;
                  relationEndY -= targetMargin;
                  arrowHeadX2 = relationEndX;
                  g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                  break;
                case 4:
                  arrowHead2 = 16;
                  arrowHeadX2 = relationEndX;
                  relationEndX -= targetMargin;
                  relationEndY += relationEndHeight / 2;
                  arrowHeadY2 = relationEndY;
                  g.drawLine(relationEndX, relationEndY, arrowHeadX2, relationEndY);
                  break;
                case 8:
                  relationEndX += relationEndWidth / 2;
                  relationEndY += relationEndHeight + targetMargin;
                  arrowHead2 = 2;
                  arrowHeadX2 = relationEndX;
                  arrowHeadY2 = relationEndY - targetMargin;
                  g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                  break;
                case 16:
                  arrowHead2 = 4;
                  relationEndX += relationEndWidth + targetMargin;
                  relationEndY += relationEndHeight / 2;
                  arrowHeadX2 = relationEndX - targetMargin;
                  arrowHeadY2 = relationEndY;
                  g.drawLine(relationEndX, relationEndY, arrowHeadX2, relationEndY);
                  break;
                case 32:
                  arrowHead2 = 8;
                  arrowHeadX2 = relationEndX;
                  arrowHeadY2 = relationEndY;
                  relationEndY -= targetMargin;
                  g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                  break;
                case 64:
                  arrowHead2 = 8;
                  relationEndX += relationEndWidth;
                  arrowHeadX2 = relationEndX;
                  arrowHeadY2 = relationEndY;
                  relationEndY -= targetMargin;
                  g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                  break;
                case 128:
                  arrowHead2 = 16;
                  arrowHeadX2 = relationEndX;
                  relationEndX -= targetMargin;
                  relationEndY += relationEndHeight;
                  arrowHeadY2 = relationEndY;
                  g.drawLine(relationEndX, relationEndY, arrowHeadX2, relationEndY);
                  break;
                case 256:
                  arrowHead2 = 4;
                  relationEndX += relationEndWidth + targetMargin;
                  arrowHeadX2 = relationEndX - targetMargin;
                  relationEndY += relationEndHeight;
                  arrowHeadY2 = relationEndY;
                  g.drawLine(relationEndX, relationEndY, arrowHeadX2, relationEndY);
                  break;
                case 512:
                  arrowHead2 = 8;
                  relationEndX += relationEndWidth / 2;
                  arrowHeadX2 = relationEndX;
                  arrowHeadY2 = relationEndY + relationEndHeight / 2;
                  relationEndY -= targetMargin;
                  g.drawLine(relationEndX, relationEndY, relationEndX, arrowHeadY2);
                  break;
                default:
                  break;
              }

              // Reduce handles to line directions:
              // 0 top, 1 bottom, 2 left, 3 right, 4 center
              switch (sourceHandle)
              {
                case 2:
                  sourceHandle = 0;
                  break;
                case 4:
                case 32:
                  sourceHandle = 2;
                  break;
                case 8:
                case 128:
                case 256:
                  sourceHandle = 1;
                  break;
                case 16:
                case 64:
                  sourceHandle = 3;
                  break;
                case 512:
                  sourceHandle = 4;
                  break;
                default:
                  break;
              }
              switch (targetHandle)
              {
                case 2:
                case 32:
                case 64:
                  targetHandle = 0;
                  break;
                case 4:
                case 128:
                  targetHandle = 2;
                  break;
                case 8:
                  targetHandle = 1;
                  break;
                case 16:
                case 256:
                  targetHandle = 3;
                  break;
                case 512:
                  targetHandle = 4;
                  break;
                default:
                  break;
              }

              // Position of the vertical part of the line
              int bendX = 0;
              if (sourceHandle == 2 && targetHandle == 3 || sourceHandle == 3 && targetHandle == 2)
              {
                bendX = (Math.min(leftStartX, leftEndX) + Math.max(leftStartX + relationStartWidth, leftEndX + relationEndWidth)) / 2;
              }
              else if (sourceHandle == 0)
              {
                if (targetHandle == 3)
                  bendX = Math.max(leftStartX + relationStartWidth + startMargin, relationEndX);
                else if (targetHandle == 1)
                  bendX = Math.min(leftStartX - startMargin, leftEndX - targetMargin);
                else
                  bendX = Math.min(leftStartX - startMargin, relationEndX);
              }
              else if (sourceHandle == 2)
              {
                if (targetHandle == 1)
                  bendX = Math.min(leftStartX - startMargin, leftEndX - targetMargin);
                else
                  bendX = Math.min(relationStartX, relationEndX);
              }
              else if (sourceHandle == 3)
              {
                if (targetHandle == 1)
                  bendX = Math.max(relationStartX, leftEndX + relationEndWidth + targetMargin);
                else
                  bendX = Math.max(relationStartX, relationEndX);
              }
              else if (sourceHandle == 1 || sourceHandle == 4)
              {
                if (targetHandle == 1)
                  bendX = Math.max(relationStartX, leftEndX + relationEndWidth + targetMargin);
                else
                  bendX = relationEndX;
              }
              drawRelationPath(g, relation, src, relationStartX, relationStartY, sourceHandle,
                               trgt, relationEndX, relationEndY, targetHandle, bendX, midY, false);

              // Arrow heads belong to the original source and target
              if (src != relation.source)
              {
                int swap = arrowHeadX2;
                arrowHeadX2 = arrowHeadX;
                arrowHeadX = swap;
                swap = arrowHeadY2;
                arrowHeadY2 = arrowHeadY;
                arrowHeadY = swap;
                swap = arrowHead2;
                arrowHead2 = arrowHead;
                arrowHead = swap;
              }
              switch (relation.arrows)
              {
                case 0:
                  LineDrawer.drawArrow(g, arrowHeadX2, arrowHeadY2, 4, arrowHead2);
                  continue;
                case 1:
                  LineDrawer.drawArrow(g, arrowHeadX, arrowHeadY, 4, arrowHead);
                  continue;
                case 2:
                  LineDrawer.drawArrow(g, arrowHeadX, arrowHeadY, 4, arrowHead);
                  LineDrawer.drawArrow(g, arrowHeadX2, arrowHeadY2, 4, arrowHead2);
                  continue;
                default:
                  continue;
              }
            }

            default:
              System.err.println("DjtDiagramPanel:paint():unknown line type:" + relation.lineType);
              break;
          } // switch (lineType)
        } // if visible
      } // for all relations
    } // if relations not null

   if (showVerticalLinesOnTop &&
		   showVerticalLines)
    {
	    g.setColor(verticalGridColor);
      int points[] = timeLine.getLimits();
      int x = points[0];
      int idx = 0;
      while (x != Integer.MIN_VALUE)
	    {
        g.drawLine(x, 0, x, h - 1);
        idx++;
        x = points[idx];
      }
	  }


    if (showNow)
    {
      // Draw double sized dashed line for current time
      g.setColor(timeCursorColor);
      LineDrawer.drawDashedLine(g,
                   nowTimeUnitStart - 1,
                   -offset,
                   nowTimeUnitStart - 1,
                   h,
                   4.0,
                   4.0);
      LineDrawer.drawDashedLine(g,
                   nowTimeUnitStart,
                   -offset,
                   nowTimeUnitStart,
                   h,
                   4.0,
                   4.0);
    }

    // Events are painted last to stay in the foreground
    if (timeLine.isShowingEvents())
    {
      Vector events = timeLine.getVisibleEvents();
      if (events != null)
      {
        int size = events.size();
        TimedItem event;
        int eventStart;
        for (int i = 0; i < size; i++)
        {
          event = (TimedItem) events.elementAt(i);
          eventStart = timeLine.getTimeUnitStart(event.getStartUnit());
          g.setColor(event.getColor());
          g.drawLine(eventStart - 1, 0, eventStart - 1, h);
          g.setColor(Color.white);
          g.drawLine(eventStart, 0, eventStart, h);
        }
      }
    }
  } // paintRows


  /**************************************************************************
   * Draw the rectilinear path of a relation and record its bounds. The
   * handles are line directions: 0 top, 1 bottom, 2 left, 3 right, 4 center.
   * The path either runs horizontally to midX, vertically to the target
   * and horizontally again, or vertically to bendY, horizontally to the
   * target and vertically again.
  **************************************************************************/
  private final void drawRelationPath(Graphics g,
                                      DjtRelation relation,
                                      DjtDiagramEntry src,
                                      int relationStartX,
                                      int relationStartY,
                                      int sourceHandle,
                                      DjtDiagramEntry trgt,
                                      int relationEndX,
                                      int relationEndY,
                                      int targetHandle,
                                      int midX,
                                      int bendY,
                                      boolean sameDiagram)
  {
    if (sameDiagram)
    {
      if (sourceHandle == 1 && targetHandle == 0 ||
          sourceHandle == 0 && targetHandle == 1 ||
          sourceHandle == 0 && targetHandle == 4 ||
          sourceHandle == 4 && targetHandle == 0)
      {
        g.drawLine(relationStartX, relationStartY, midX, relationStartY);
        if (relationStartX < midX)
          addRelationBounds(relation, relationStartX, relationStartY - 2, midX - relationStartX, 4);
        else
          addRelationBounds(relation, midX, relationStartY - 2, relationStartX - midX, 4);
        g.drawLine(midX, relationStartY, midX, relationEndY);
        if (relationStartY < relationEndY)
          addRelationBounds(relation, midX - 2, relationStartY, 4, relationEndY - relationStartY);
        else
          addRelationBounds(relation, midX - 2, relationEndY, 4, relationStartY - relationEndY);
        g.drawLine(midX, relationEndY, relationEndX, relationEndY);
        if (midX < relationEndX)
          addRelationBounds(relation, midX, relationEndY - 2, relationEndX - midX, 4);
        else
          addRelationBounds(relation, relationEndX, relationEndY - 2, midX - relationEndX, 4);
      }
      else
      {
        g.drawLine(relationStartX, relationStartY, relationStartX, bendY);
        if (relationStartY < bendY)
          addRelationBounds(relation, relationStartX - 2, relationStartY, 4, bendY - relationStartY);
        else
          addRelationBounds(relation, relationStartX - 2, bendY, 4, relationStartY - bendY);
        g.drawLine(relationStartX, bendY, relationEndX, bendY);
        if (relationStartX < relationEndX)
          addRelationBounds(relation, relationStartX, bendY - 2, relationEndX - relationStartX, 4);
        else
          addRelationBounds(relation, relationEndX, bendY - 2, relationStartX - relationEndX, 4);
        g.drawLine(relationEndX, bendY, relationEndX, relationEndY);
        if (bendY < relationEndY)
          addRelationBounds(relation, relationEndX - 2, bendY, 4, relationEndY - bendY);
        else
          addRelationBounds(relation, relationEndX - 2, relationEndY, 4, bendY - relationEndY);
      }
    }
    else if (sourceHandle == 2 && targetHandle == 3 ||
             sourceHandle == 3 && targetHandle == 2)
    {
      g.drawLine(relationStartX, relationStartY, relationStartX, bendY);
      if (relationStartY < bendY)
        addRelationBounds(relation, relationStartX - 2, relationStartY, 4, bendY - relationStartY);
      else
        addRelationBounds(relation, relationStartX - 2, bendY, 4, relationStartY - bendY);
      g.drawLine(relationStartX, bendY, relationEndX, bendY);
      if (relationStartX < relationEndX)
        addRelationBounds(relation, relationStartX, bendY - 2, relationEndX - relationStartX, 4);
      else
        addRelationBounds(relation, relationEndX, bendY - 2, relationStartX - relationEndX, 4);
      g.drawLine(relationEndX, bendY, relationEndX, relationEndY);
      if (bendY < relationEndY)
        addRelationBounds(relation, relationEndX - 2, bendY, 4, relationEndY - bendY);
      else
        addRelationBounds(relation, relationEndX - 2, relationEndY, 4, bendY - relationEndY);
    }
    else
    {
      g.drawLine(relationStartX, relationStartY, midX, relationStartY);
      if (relationStartX < midX)
        addRelationBounds(relation, relationStartX, relationStartY - 2, midX - relationStartX, 4);
      else
        addRelationBounds(relation, midX, relationStartY - 2, relationStartX - midX, 4);
      g.drawLine(midX, relationStartY, midX, relationEndY);
      if (relationStartY < relationEndY)
        addRelationBounds(relation, midX - 2, relationStartY, 4, relationEndY - relationStartY);
      else
        addRelationBounds(relation, midX - 2, relationEndY, 4, relationStartY - relationEndY);
      g.drawLine(midX, relationEndY, relationEndX, relationEndY);
      if (midX < relationEndX)
        addRelationBounds(relation, midX, relationEndY - 2, relationEndX - midX, 4);
      else
        addRelationBounds(relation, relationEndX, relationEndY - 2, midX - relationEndX, 4);
    }
  } // drawRelationPath


  /***
  * Record the bounds (x, y, width, height) of a relation segment.
  */
  private void addRelationBounds(DjtRelation relation,
								 int x, int y, int width, int height)
  {
    relationBounds.addElement(new Rectangle(x, y, width, height)
	    {
        private DjtRelation relationRef;
        { relationRef = relation; }
        public DjtRelation getRelation()
		    {
		      return relationRef;
        }
      });
  } // addRelationBounds

  /**************************************************************************
  * Paint current rubber band selection rectangle.
  **************************************************************************/
  private void paintSelectionRectangle(Graphics g)
  {
    // Get X and Y values corres. to draw the rect
    int startX = timeLine.getTimeUnitStart(selectionStartUnit);
    int endX = timeLine.getTimeUnitEnd(selectionEndUnit);

    int selectionY = startDiagram * table.getRowHeight() + table.getPixelOffset();
    int rowHeight = table.getRowHeight();
    int startY = selectionStartRow * rowHeight - selectionY;
    int endY = selectionEndRow *  rowHeight - selectionY + rowHeight;

    g.setColor(Color.red);
    g.drawRect(startX, startY, endX - startX, endY - startY);

  } // paintSelectionRectangle


  /**************************************************************************
   * Paint handles to connect single entries to links. The handles are
   * collected during diagram repaint events, i.e. we always get all handles.
  **************************************************************************/
  private void paintHandles(Graphics g)
  {
    // Draw marked handle in paricular color to indicate possible position
    // of connection lines.
    if (markedHandle != null)
    {
      g.setColor(Color.blue);
      g.fillRect(markedHandle.x, markedHandle.y, markedHandle.width, markedHandle.height);
      g.setColor(Color.white);
      g.drawRect(markedHandle.x, markedHandle.y, markedHandle.width, markedHandle.height);
    }

    if (sourceHandle != null)
    {
      // Draw line from center of selected source handle connection to
      // last linking position of mouse
      int arrowX = sourceHandle.x + sourceHandle.width/2;
      int arrowY = sourceHandle.y + sourceHandle.height/2;
      g.setColor(Color.black);
      g.drawLine(arrowX, arrowY, linkingX, linkingY);

      // ..and paint selected source handle as well (red)
      g.setColor(Color.red);
      g.fillRect(sourceHandle.x, sourceHandle.y, sourceHandle.width, sourceHandle.height);
      g.setColor(Color.white);
      g.drawRect(sourceHandle.x, sourceHandle.y, sourceHandle.width, sourceHandle.height);
    }

    if (targetHandle != null)
    {
      // Draw selected target handle as well (red)
      g.setColor(Color.red);
      g.fillRect(targetHandle.x, targetHandle.y, targetHandle.width, targetHandle.height);
      g.setColor(Color.white);
      g.drawRect(targetHandle.x, targetHandle.y, targetHandle.width, targetHandle.height);
    }
  } // paintHandles


  /**************************************************************************
  * Paint the annotation of the annotated entry next to it, or show it in
  * the annotation window if it does not fit into the panel.
  **************************************************************************/
  private void paintAnnotation(Graphics g, int w, int h)
  {
    Rectangle diagramBounds = annotatedEntry.getBounds();
    String defaultTitle = Messages.getString("DIAGRAM_PANEL_ANNOTATION_TITLE");
    String title = defaultTitle;
    if (annotatedEntry.getAnnotationTitle() != null)
    {
      title = annotatedEntry.getAnnotationTitle();
    }

    g.setColor(annotationColor.darker());

	  int rLength =  0;
    Rectangle bounds = annotatedEntry.getBounds();

    // Only draw frame around the entry if it is currently not highlighted
    if (!annotatedEntry.isHighlighted())
    {
      g.drawRect(bounds.x - 2, bounds.y - 1, bounds.width + 3, bounds.height + 2);
      g.drawRect(bounds.x - 1, bounds.y, bounds.width + 1, bounds.height);
    }

    g.setFont(annotationHeaderFont);
    FontMetrics metric = g.getFontMetrics();
    int annotationHeaderHeight = metric.getHeight();
    int annotationHeaderAscent = metric.getAscent();
    String lines[] = this.annotationText;

    // Obtain maximum string width and length of annotation
    int lWidth = 5 + metric.stringWidth(title) + 25;
    g.setFont(annotationFont);
    metric = g.getFontMetrics();
    int lineHeight = metric.getHeight();
    int lineHeightOffset = metric.getAscent();

    int lineLength= 0;
    for (int i = 0; i < lines.length; i++)
    {
      lineLength = metric.stringWidth(lines[i]);
      lWidth = Math.max(lWidth, lineLength);
    }

    int rHeight = lines.length*lineHeight;

    lWidth += 10;
    rHeight +=  10;

    rLength = Math.max(18, metric.getHeight());
    g.setColor(Color.black);

    int x; // Upper left corner x of the title rectangle
	  int y; // Upper left corner y of the title rectangle
  	if ((w - (diagramBounds.x + diagramBounds.width + 8)) > lWidth &&
        (h - (diagramBounds.y + diagramBounds.height + 8)) > (rHeight + rLength))
    {  // Paint popup window below and right of current diagram
   		x = diagramBounds.x + diagramBounds.width + 8;
   		y = diagramBounds.y + diagramBounds.height + 8;
  	}
    else if ((w - (diagramBounds.x + diagramBounds.width + 8)) > lWidth &&
             (h- (h - (diagramBounds.y + 8))) > (rHeight + rLength))
    {   // Paint popup window top and right of current diagram
   		x = diagramBounds.x + diagramBounds.width + 8;
   		y = diagramBounds.y - rHeight - rLength - 8;
  	}
    else if ((w - (w - (diagramBounds.x + 8))) > lWidth &&
            (h - (diagramBounds.y + diagramBounds.height + 8)) > (rHeight + rLength))
    {   // Paint popup window below and left of current diagram
   		x = diagramBounds.x - lWidth - 8;
      y = diagramBounds.y + diagramBounds.height + 8;
    }
  	else      // Paint popup window top and left of current diagram
    {
 			x = diagramBounds.x - lWidth - 8;
   		y = diagramBounds.y - rHeight - rLength - 8;
    }

    // Drop shadow
    Rectangle shadowRect = new Rectangle(x + 3, y + 3,
                           lWidth, rHeight + rLength);
    Rectangle intersectionRect =
        new Rectangle(0, 0, getWidth(), getHeight()).intersection(shadowRect);

    // Check for correct fitting in window ?
    if (shadowRect.intersects(bounds) ||
         !intersectionRect.equals(shadowRect))
    {
      if (annoWin != null)
      {
        Rectangle rect = annotatedEntry.getBounds();
        // Place window at the lower right corner of the entry
        x = rect.x + this.getLocationOnScreen().x + rect.width;
        y = rect.y + this.getLocationOnScreen().y + rect.height;
        annoWin.show(rect.height, x, y, title, lines);
      }
    }
    else
    {
      if (annoWin != null &&
          annoWin.isVisible())
        annoWin.setVisible(false);

      g.setColor(Color.black);
      g.fillRect(x + 3, y + 3, lWidth, rHeight + rLength);
      g.setColor(annotationColor);
      g.fillRect(x, y, lWidth, rHeight + rLength);
      g.setColor(Color.lightGray);
      g.fillRect(x, y, lWidth, rLength);
      g.drawImage(annotationIcon, x + 3, y + rLength/2 - 8, this);
      g.setColor(Color.black);
      g.drawRect(x, y, lWidth, rHeight + rLength);

      // Draw heading line
      g.setFont(annotationHeaderFont);
      g.drawString(title, x + 25, y + rLength/2 + annotationHeaderAscent/2 - 2);
	    // Draw annotation texts
      rLength = y + rLength;
      g.setFont(annotationFont);
      for (int i = 0; i < lines.length; i++)
      {
        if (lines[i].equals("-"))
        {   // A "-" line is drawn as a division line
        g.setColor(Color.white);
        g.drawLine(x + 5, rLength + lineHeight - 1,
                          x + lWidth - 5, rLength + lineHeight - 1);
        g.setColor(Color.black);
        g.drawLine(x + 5, rLength + lineHeight,
                          x + lWidth - 5, rLength + lineHeight);
        }
        else
        {
          g.setColor(Color.black);
      	  g.drawString(lines[i], x + 5, rLength + 5 + lineHeightOffset);
  		  }
          rLength += lineHeight;
      } // for all annotation lines do
    }
  } // paintAnnotation


} // class DjtDiagramPanel

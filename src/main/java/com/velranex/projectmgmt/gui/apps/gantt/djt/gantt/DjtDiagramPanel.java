package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.VelraNexDjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtDrawingMethods;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableAdapter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.TrialTimer;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
  * The diagram area of the {@link DjtSheet} displays the currently visible <code>Diagrams</code>.
  * Clients can access the values of Entry objects placed inside this panel by invoking
  * {@link #findEntry(int, int)} from inside a custom MouseListener. If clients attach their
  * own listeners to the panel, they have to take special care of the processing order of the
  * events received from other listeners attached to the table/sheet.
  *
  * @see DjtSheet
  * @see DjtTimeLine
  *
*/
public class DjtDiagramPanel extends JPanel
{
  // the diagrams in this panel
  protected DjtDiagram[] diagram;

  // the attached ruler (may be null)
  protected DjtTimeLine timeLine;

  // the gantt chart
  protected DjtGanttChart gc;

  // the current table
  protected DjtTable table;

  // bounds of a current new rectangle
  private long x1,x2;
  private int y1,y2;
  
  // bounds of a link
  private int linkingX, linkingY;

  // selecting diagram entries
  private boolean selecting = false;
  
  // resizing events
  private boolean resizing = false;
  private int resizeDirection;
  private DjtDiagramEntry resizedEntry;
  
  // dragging events
  private boolean dragging = false;
  private int dragX, dragY;
  private int dragWidth, dragHeight;
  private int oldX, oldY;
  private long oldStartUnit, oldEndUnit;
  private DjtDiagramEntry draggedEntry;
  private DjtDiagram sourceDiagram, //the diagram a drag starts
                     targetDiagram; //the diagram a drag ends


  // starting the display from this diagram
  private int startDiagram = 0;

  // the color of current time
  private Color timeCursorColor = DjtSystem.getHighlight();

  // display current time ?
  private boolean showNow = false;

  // do this panel display the selection background color on every entry ?
  private boolean showSelectionColor = true;

  // when the mouse is on a DiagramEntry and showAnnotations==true, display its annotation
  private boolean showAnnotations = false;

  // an icon used to display annotations and information
  private static Image infoImage;

  // editing modes
  public static final int ARROW     = 0;
  public static final int RECTANGLE = 1;
  public static final int MOVE      = 3;
  public static final int RESIZE    = 4;
  public static final int LINK      = 5;
  private int mode = ARROW;

  // a vector of Diagrams that are currently visible in this component
  private Vector visibleDiagrams;

  // the last displayed popup menu
  private JPopupMenu lastPopupMenu;

  // the current mode for vertical lines
  private boolean showVerticalLines = false;
  private boolean showHorizontalLines = true;
  private boolean showVerticalLinesOnTop = false;

  // relations to display
  private Vector relationsTable;

  // shall we show weekend lines ?
  private boolean showWeekends = true;

  // the color of weekends
  private Color weekendColor = Color.lightGray;

  // directions (scrolling and simplified handle sides)
  private static final int NORTH = 0, SOUTH = 1, WEST = 2, EAST = 3, CENTER = 4;

  // we need one last DjtDiagramEntry for MOUSE_EXIT events
  private DjtDiagramEntry lastEntry;

  // the entry whose annotation is currently displayed
  private DjtDiagramEntry annotatedEntry;

  // fonts for the annotation
  private Font annotationHeaderFont = new Font("Helvetica",Font.BOLD,12);
  private Font annotationFont = new Font("Courier", Font.PLAIN,12);
  private Color annotationColor = new Color(255, 255, 204);

  // colors for the grid lines
  private Color horizontalGridColor = Color.lightGray;
  private Color verticalGridColor = Color.lightGray;

  // remember which entry caused the last popup
  private DjtDiagramEntry entryCausingPopup = null;
  private DjtRelation relationCausingPopup = null;

  // the current background color of this component
  private Color panelBackground = Color.white;

  // when set, this color is used every second row
  private Color alternatingColor = null;

  // our master
  private DjtSheet sheet;

  private ScrollThread scrollThread;

  private String[] annotationText = null;
  private AnnotationWindow annoWin = new AnnotationWindow();
  
  private Vector relationBounds = new Vector();

  // for adding relations through drawing lines from-to
  private Vector sourceHandles = new Vector(50);
  private Vector targetHandles = new Vector(50);
  private DjtDiagramEntryHandle markedHandle;
  private DjtDiagramEntryHandle sourceHandle;
  private DjtDiagramEntryHandle targetHandle;
  
  /**
    * Creates a new DiagramPanel which is attached to a ruler instance.
    *
    * @param timeLine the ruler instance to get pixel positions from
  */
  public DjtDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet)
  {
    this.timeLine = timeLine;
    this.table = table;
    this.sheet = sheet;
    this.table.setCategoriesHeight(timeLine.getPreferredSize().height);

    //enable component, mouse and key events for this component
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK |
                 AWTEvent.MOUSE_EVENT_MASK |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK |
                 AWTEvent.KEY_EVENT_MASK);

    table.addTableListener(new TListener());

    // get the icon show in the annotation pop up
    if (infoImage == null) {
      infoImage = ((ImageIcon)DjtIconList.getIcon(DjtIconList.ANNOTATION)).getImage();
    }

    setBorder(null);
    setLayout(null);
    visibleDiagrams = new Vector(30);
    relationsTable = new Vector(20);
    setToolTipText(DjtSystem.getString("DIAGRAM_PANEL"));
    setPanelBackground(Color.white);

    addMouseListener(timeLine);
    addMouseMotionListener(timeLine);
  }

  /**
   * Specify whether this panel shall draw the DjtDiagrams selection color (which is
   * usually the selection color of the used color scheme). The default value is
   * <code>true</code>.
   */
  public void setSelectionColorVisible(boolean b)
  {
    showSelectionColor = b;
    repaint();
  }

  /**
   * The counterpart to the above function
   *
   * @return the value of {@link #showSelectionColor}
   */
  public boolean getSelectionColorVisible()
  {
    return showSelectionColor;
  }

  /**
   * Sets the cursor of this panel unless the wait cursor is currently shown.
   */
  public void setPanelCursor(Cursor cursor)
  {
    if (getCursor() != null) {
      if (getCursor().getType() != Cursor.WAIT_CURSOR) {
        setCursor(cursor);
      }
    }
    else {
      setCursor(cursor);
    }
  }

  /**
   * @return the sheet holding this diagram panel
   */
  public DjtSheet getSheet()
  {
    return sheet;
  }

  /**
   * The table used for this panels rows
   */
  public DjtTable getTable()
  {
    return table;
  }

  /**
   * @return the time line for this panel
   */
  public DjtTimeLine getTimeLine()
  {
    return timeLine;
  }

  protected void highlight()
  {
    repaint();
  }

  // --------- Background Colors --------

  /**
   * Sets the background color for this panel.
   */
  public void setPanelBackground(Color c)
  {
    setPanelBackground(c, null);
  }

  /**
   * Sets the background color for this panel using two different colors in a
   * line by line order
   *
   * @param c1 the background color of the panel
   * @param c2 the alternating background color used for every second row.
   *           When set to null, only c1 is used.
  */
  public void setPanelBackground(Color c1, Color c2)
  {
    // save the colors
    panelBackground = c1;
    alternatingColor = c2;

    // now at last we check if someone set both colors to the same value
    // if so, the second color is no more needed!
    if (c1 != null && c2 != null) {
      if (c1.getRed() == c2.getRed() && c1.getBlue() == c2.getBlue() &&
          c1.getGreen() == c2.getGreen()) {
        alternatingColor = null;
      }
    }
    repaint();
  }

  /**
   * @return an array of the background colors as two separate colors
   */
  public Color[] getPanelBackground()
  {
    Color[] colors = new Color[2];
    colors[0] = panelBackground;
    colors[1] = alternatingColor;
    return colors;
  }


  /**
   * Returns a ToolTip depending on the mouse position.
   *
   * @param e the mouse event that caused the request
   * @return the ToolTipText or <code>null</code> if nothing can be found at the
   *          mouse event position
   */
  @Override
  public String getToolTipText(MouseEvent e)
  {
    DjtDiagramEntry entry = findEntry(e);
    if (entry != null && !showAnnotations)
    {
      return entry.getToolTipText();
    }

    // look for a relation
    DjtRelation relation = findRelation(e);
    if (relation != null)
    {
      return relation.getToolTipText();
    }

    // look for a diagram
    DjtDiagram diagram = findDiagram(e);
    if (diagram != null)
    {
      return diagram.getToolTipText(e);
    }
    return null;
  }

  // ----------------- Annotation --------------------

  /**
   * Sets the font to display annotations
   *
   * @param header the font for the header of the annotation
   * @param body the font for the description body of the annotation
  */
  public void setAnnotationFonts(Font header, Font body)
  {
    annotationHeaderFont = header;
    annotationFont = body;
  }

  /**
   * Sets the background color for the annotation window
   */
  public void setAnnotationColor(Color c)
  {
    annotationColor = c;
  }

  /**
   * @return the annotation color
   */
  public Color getAnnotationColor() {
    return annotationColor;
  }

  public void updateAnnotation()
  {
    if (lastEntry != null)
    {
      annotationText = lastEntry.getAnnotation();
      if (annotationText != null && !annotationText.equals(""))
      {
        repaint();
      }
    }
  }

  /**
   * We need this to react on changes of the table
   */
  class TListener extends DjtTableAdapter
  {
    @Override
    public void tableEntriesChange(DjtTableEntry[] entries)
    {
      // ignore entries[0] which is the header
      if (entries != null && entries.length > 1)
      {
        // extract all Diagrams (but not the header)
        DjtDiagram[] diagrams = new DjtDiagram[entries.length-1];
        System.arraycopy(entries, 1, diagrams, 0, entries.length - 1);
        setDiagrams(diagrams);
      }
      else
      {
        setDiagrams(null);
      }
    }

    /**
     * Deselects all entries when the table is clicked without shift.
     */
    @Override
    public void tableMouseEvent(DjtTableEntry te, MouseEvent e)
    {
      if (e.getID() == MouseEvent.MOUSE_CLICKED && !e.isShiftDown())
      {
        // this click was not a shift selection.
        // so deselect all entries
        deselectAllEntries();
      }
    }
  }

  // ------------- Weekends ---------------

  /**
   * If set to <code>true</code>, the panel shall show weekend lines.
   *
   * @param showWeekends set to <code>true</code> if weekend lines shall be shown
  */
  public void showWeekends(boolean showWeekends) {
    this.showWeekends = showWeekends;
  }

  /**
   * Sets the color of weekends
   */
  public void setWeekendColor(Color weekendColor)
  {
    this.weekendColor = weekendColor;
    repaint();
  }

  /**
   * @return the weekend color
   */
  public Color getWeekendColor() {
    return weekendColor;
  }

  /**
   * Sets the color for the grid (both vertical and horizontal)
   */
  public void setGridColor(Color c) {
    setGridColor(c, c);
  }

  /**
   * Sets the color separately for horizontal and vertical grid lines
   *
   * @param horizontal may be <code>null</code>, in which case the old value is kept
   * @param vertical may be <code>null</code>, in which case the old value is kept
   */
  public void setGridColor(Color horizontal, Color vertical) {
    if (horizontal != null) horizontalGridColor = horizontal;
    if (vertical != null) verticalGridColor = vertical;
    repaint();
  }

  /**
   * @return the current vertical grid color
   */
  public Color getVerticalGridColor() {
    return verticalGridColor;
  }

  /**
   * @return the current horizontal grid color
   */
  public Color getHorizontalGridColor() {
    return horizontalGridColor;
  }

  /**
   * Sets the color for the time cursor
   * @param c the new color
   */
  public void setTimeCursorColor(Color c) {
    timeCursorColor = c;
    repaint();
  }

  /**
   * @return the current time cursor color
   */
  public Color getTimeCursorColor() {
    return timeCursorColor;
  }

// ------------- Show Continuous Time Cursor -------------

  /**
   * Setting this flag to <code>true</code> causes this diagram panel to display
   * a vertical line at the current time.
   */
  public void showTimeNow(boolean show)
  {
    showNow = show;
  }

  /**
   * @return <code>true</code> if the current time is being displayed as
   * a time line
   */
  public boolean isShowingTimeNow()
  {
    return showNow;
  }

  /**
   * @return a copy of the vector of currently visible diagrams
   */
  public DjtDiagram[] getVisibleDiagrams()
  {
    if (visibleDiagrams != null)
    {
      int count = visibleDiagrams.size();
      DjtDiagram[] result = new DjtDiagram[count];
      visibleDiagrams.copyInto(result);
      return result;
    }
    return null;
  }

  /**
   * @return the row height of this component (single row, not all rows)
   */
  public int getRowHeight()
  {
    return table.getRowHeight();
  }

  /**
   * @return the last relation that requested a PopupMenu or <code>null</code>, if
   * no relation was responsible
   */
  public DjtRelation getRelationCausingPopup()
  {
    return relationCausingPopup;
  }

  /**
   * @return the last entry that requested a PopupMenu or <code>null</code>, if
   * no entry was responsible
   */
  public DjtDiagramEntry getEntryCausingPopup()
  {
    return entryCausingPopup;
  }

  /**
   * Informs the Diagram Panel that the entry in discussion caused the
   * Popup Menu request.
   */
  protected void setEntryCausingPopup(DjtDiagramEntry entry)
  {
    entryCausingPopup = entry;
  }

  /**
   * @return the dragged entry or <code>null</code> if none is being
   * dragged.
  */
  public DjtDiagramEntry getDraggedEntry()
  {
    return draggedEntry;
  }

  @Override
  protected void processMouseEvent(MouseEvent e)
  {
    if (getCursor() == null || getCursor().getType() != Cursor.WAIT_CURSOR) {
      processME(e);
    }
  }

  private void processME(MouseEvent e)
  {
    super.processMouseEvent(e);

    //forward events to the potentially found entry
    DjtDiagramEntry entry = findEntry(e);
    if (entry != null)
    {
      entry.processMouseEvent(new MouseEvent(entry, e.getID(), e.getWhen() + 1, e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
    }

    // pop up menu ?
    if (e.isPopupTrigger() && e.getID() != MouseEvent.MOUSE_EXITED)
    {
      // forget any previous popup menu before adding a new one
      if (lastPopupMenu != null)
      {
        lastPopupMenu = null;
      }

      // first entries
      if (entry != null)
      {
        DjtDiagramEntry[] allEntries = findEntries(e);
        if (allEntries.length == 1)
        {
          // no ambiguity: use standard procedure
          JPopupMenu pm = entry.getPopupMenu();
          if (pm != null)
          {
            lastPopupMenu = pm;
            pm.show(this, e.getX(), e.getY());
            entryCausingPopup = entry;

            if (mode == ARROW) {
              setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
          }
        }
        else
        {
          lastPopupMenu = new MyMenu(allEntries, this, e);
          add(lastPopupMenu);
          lastPopupMenu.show(this, e.getX(), e.getY());
        }
      }
      else
      {
        DjtRelation relation = findRelation(e);
        if (relation != null)
        {
          // found a relation!
          JPopupMenu pm = relation.getPopupMenu();
          if (pm != null)
          {
            lastPopupMenu = pm;
            pm.show(this, e.getX(), e.getY());
            relationCausingPopup = relation;
          }
        }
        else
        {
          // otherwise try the Diagram itself
          int row = getRow(e.getY());
          if (row >= 0 && diagram != null && diagram.length > row)
          {
            DjtDiagram d = diagram[row];
            if (d != null)
            {
              JPopupMenu pm = d.getPopupMenu(timeLine.getTimeUnitAt(e.getX()),timeLine.getExactTimeAt(e.getX()));
              if (pm != null)
              {
                lastPopupMenu = pm;
                pm.show(this, e.getX(), e.getY());
              }
            }
          }
        }
      }
    }

    // a left press on the empty row below the last diagram creates a new task
    // and starts resizing it
    int id = e.getID();
    int numRows = 0;
    if (null != diagram) {
      numRows = diagram.length;
    }
    if (null == entry && id == MouseEvent.MOUSE_PRESSED && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) && (getAbsoluteRow(e.getY()) == numRows)) {
      if (!TrialTimer.mayCreateNewTasks()) {
        return;
      }
      Task task = Gui.getTopLevelProject().getTaskManager().createTask("New Task");

      Calendar cal = getTimeLine().getTimeAt(e.getX());

      // Check if the date is valid (=> working day)
      if (Gui.getProject().getCalendar().isDateHoliday(cal.getTime())) {
        task.setPlannedStart((Gui.getProject().getCalendar().getNextWorkingDate(cal.getTime())));
      } else {
        task.setPlannedStart(cal.getTime());
      }
      Date effectiveStart = Gui.getProject().getCalendar().validateInWorkingDay(task.getPlannedStart());
      task.setPlannedStart(effectiveStart);

      VelraNexDjtTable table = (VelraNexDjtTable)getSheet().getTable();
      table.createPertTask(task, Gui.getTopPertCanvas());
      setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
      resizedEntry = task.getGanttTask().getEntry();
      setMode(RESIZE);
    }
    
    // should we stop any scroll thread ?
    if (scrollThread != null) {
      scrollThread.stopThread();
      scrollThread = null;
      gc.setStatus(DjtSystem.getString("OK"));
    }

    // should we still display an annotation?
    if (e.getID() != MouseEvent.MOUSE_ENTERED) {
      if (e.getID() == MouseEvent.MOUSE_EXITED) {
        if (markedHandle != null) {
          markedHandle = null;
          repaint();
        }
        if (annoWin.isVisible()) annoWin.setVisible(false);
        if (annotatedEntry != null) {
          annotatedEntry = null;
          repaint();
        }
      }
    }

    // pass to mode methods
    processLinkEvent(e);
    if (mode == RECTANGLE)
    {
      processRectangleEvent(e);
    }
    else if (mode == ARROW) {
      processArrowEvent(e);
    }
    else if (mode == MOVE) {
      processMoveEvent(e);
    }
    else if (mode == RESIZE)
    {
      processResizeEvent(e);
    }
    else if (mode == LINK)
    {
      processLinkEvent(e);
    }
  }

  /**
   * Just dispatches the KeyEvent to the table and the ruler.
   */
  @Override
  public void processKeyEvent(KeyEvent e)
  {
    if (e != null) {
      super.processKeyEvent(e);
      table.processKeyEvent(e);
      timeLine.processKeyEvent(e);
    }
  }

  /**
   * Processes the mouse event when this editor runs in arrow mode.
   */
  private void processArrowEvent(MouseEvent e) {
      if (e.getID() == MouseEvent.MOUSE_CLICKED)
      {
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
        {
          DjtDiagramEntry entry = findEntry(e);
          if (entry != null)
          {
            if (entry.isSelectable()) {
              if (entry.isSelected()) {
                entry.deselect();
              }
              else {
                entry.select();
              }
              if (!e.isShiftDown()) {
                deselectOthers(entry);
                table.deselectAll();
              }
              else {
                repaint();
              }
            }
          }
          else {
            // check for relations
            DjtRelation relation = findRelation(e);
            if (relation != null)
            {
              // sink event into relation
              relation.processMouseEvent(new MouseEvent(relation, e.getID(), e.getWhen()+2,
                                         e.getModifiers(), e.getX(), e.getY(), e.getClickCount(),
                                         e.isPopupTrigger()));
            }
            else
            {
              // try the Diagram
              DjtDiagram d = findDiagram(e);
              if (d != null) {
                boolean selectDiagram = true;
                if (d.isSelected()) selectDiagram = false;
                if (!e.isShiftDown()) {
                  deselectAllEntries();
                  table.deselectAll();
                }
                if (selectDiagram) {
                  table.selectEntry(d);
                }
                getTable().repaintTable();
              }
            }
          }
        }
      }
  }

  /**
   * Processes the mouse event when this editor runs in drag mode.
   */
  private void processMoveEvent(MouseEvent e)
  {
    // move a diagram entry ?
    int id = e.getID();
    if (id == MouseEvent.MOUSE_PRESSED)
    {
      if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
      {
        if (getCursor() != null) {
          if (getCursor().getType() == Cursor.MOVE_CURSOR) {
            int row = getRow(e.getY());
            table.getRowHeight();
            if (row >= 0 && row < diagram.length) {
              sourceDiagram = diagram[row];
              if (sourceDiagram != null) {
                draggedEntry = findEntry(e);
                if (draggedEntry != null) {
                  if (draggedEntry.isDraggable())
                  {
                    draggedEntry.setEventEnabled(false);
                    dragging = true;
                    oldX = draggedEntry.getX();
                    oldY = draggedEntry.getY();
                    oldStartUnit = draggedEntry.getStartUnit();
                    oldEndUnit = draggedEntry.getEndUnit();
                    dragX = e.getX() - oldX + draggedEntry.getInsets().left;
                    dragY = e.getY() - oldY;
                    dragWidth = timeLine.getTimeUnitEnd(draggedEntry.getEndUnit()) - oldX;
                    dragHeight = draggedEntry.getBounds().height;
                    repaint();
                  }
                  else {
                    // display a message
                    if (draggedEntry.getName() != null)
                    {
                      gc.setStatus(DjtSystem.getMessage("DIAGRAM_PANEL_NAME_NO_DRAG", draggedEntry.getName()), true);
                    }
                    else
                    {
                      gc.setStatus(DjtSystem.getString("DIAGRAM_PANEL_NO_DRAG"), true);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    if (id == MouseEvent.MOUSE_RELEASED)
    {
      if (dragging)
      {
        dragging = false;
        if (draggedEntry != null)
        {
          // determine target diagram
          int row;
          switch (draggedEntry.getDragDirection()) {
            case 0 :
              row = getRow(oldY);
              break;
            case 1 :
            case 2 :
              row = getRow(e.getY() - dragY + dragHeight / 2);
              break;
            default :
              row = 0;
              break;
          }
          if (row >= 0 && row < diagram.length)
          {
            DjtDiagram targetDiagram = diagram[row];

            // determine current start unit
            long startUnit;
            long endUnit;
            switch (draggedEntry.getDragDirection()) {
              case 0 :
              case 2 :
                dragX++;

                startUnit = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX() - dragX + 1));

                if (startUnit % 24 != 0) {
                  startUnit++;
                }

                endUnit = startUnit + (draggedEntry.getEndUnit() - draggedEntry.getStartUnit());
                break;
              case 1 :
                startUnit = draggedEntry.getStartUnit();
                endUnit = draggedEntry.getEndUnit();
                break;
              default :
                startUnit = 0 ;
                endUnit = 0;
                break;
            }

            // ask the sheet's drop interface whether this drop is allowed
            if (sheet.getDropInterface() != null && !sheet.getDropInterface().isGoodDrop(draggedEntry, targetDiagram, startUnit, endUnit, timeLine.getExactTime(startUnit), timeLine.getExactTime(endUnit))) {
              gc.setStatus(DjtSystem.getString("DIAGRAM_PANEL_NO_DROP"), true);

              draggedEntry.setValues(oldStartUnit, oldEndUnit);  // change back
              targetDiagram.removeEntry(draggedEntry);
              sourceDiagram.addEntry(draggedEntry);
              draggedEntry.setEventEnabled(true);
            }
            else {
              // fire building of the corresponding event
              draggedEntry.setEventEnabled(true);
              draggedEntry.fireStateChanged();
              if (sourceDiagram != targetDiagram || oldStartUnit != startUnit)  {
                DjtDropEvent event = new DjtDropEvent(draggedEntry, sourceDiagram, targetDiagram, oldStartUnit, oldEndUnit, startUnit, endUnit, e);
                sheet.fireDropEvent(event);
              }
            }

            draggedEntry = null;
            repaint();
          }
        }
      }
    }
  }

  /**
   * Processes the event in resizing mode.
   */
  private void processResizeEvent(MouseEvent e) {
      int id = e.getID();
      if (id == MouseEvent.MOUSE_PRESSED)
      {
        int row = getRow(e.getY());
        table.getRowHeight();
        if (row >= 0 && row < diagram.length) {
          if (null == resizedEntry) {
            resizedEntry = findEntry(e);
          }
          if (resizedEntry != null)
          {
            oldStartUnit = resizedEntry.getStartUnit();
            oldEndUnit = resizedEntry.getEndUnit();
            if (resizedEntry.isResizable())
            {
              // check for left or right part of the entry
              if (getCursor() != null && getCursor().getType() == Cursor.W_RESIZE_CURSOR) {
                resizeDirection = 0;
              }
              else {
                resizeDirection = 1;
              }
              resizing = true;
            }
          }
        }
      }
      if (id == MouseEvent.MOUSE_RELEASED)
      {
        if (resizing)
        {
          if (resizedEntry != null)
          {
            long start = resizedEntry.getStartUnit();
            long end = resizedEntry.getEndUnit();

            // going back one time unit first, then set the exact values
            resizedEntry.setValues(start - 1, end,false);

            // set exact time
            resizedEntry.setValues(start, end,true);
            DjtResizeEvent resizeEvent = new DjtResizeEvent(resizedEntry, oldStartUnit, oldEndUnit, start, end, e);
            sheet.fireResizeEvent(resizeEvent);
            resizing = false;
            resizedEntry = null;
            repaint();
          }
        }

        resizedEntry = null;
      }
  }

  /**
   * Processes the event when running in Rectangle mode
   */
  private void processRectangleEvent(MouseEvent e) {
      int id = e.getID();
      if (id == MouseEvent.MOUSE_PRESSED)
      {
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
        {
          if (!e.isShiftDown()) {
            table.deselectAll();
            deselectAllEntries();
          }
          x1 = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX()));
          y1 = getRow(e.getY());
          x2 = x1;
          y2 = y1;
          selecting = true;
        }
      }
      if (id == MouseEvent.MOUSE_RELEASED)
      {
        if (selecting) {
          x2 = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX()));
          y2 = getRow(e.getY());
          selecting = false;

          table.getRowHeight();

          // determine the start and end row
          int firstSelectedRow = Math.min(y1, y2);
          int lastSelectedRow = Math.max(y1, y2);

          // determine which Diagrams are affected
          long su = Math.min(x1, x2);
          long eu = Math.max(x1, x2);
          if (diagram != null)
          {
            for(int i = firstSelectedRow; i <= lastSelectedRow; i++) {
              diagram[i].addSelection(new DjtSelectionEntry(su, eu));
            }
          }
        }
        repaint();
      }
      if (id == MouseEvent.MOUSE_CLICKED)
      {
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
        {
          if (!e.isShiftDown()) {
            deselectAllEntries();
            table.deselectAll();
          }
        }
      }
  }

  /**
   * Processes events when in link (line joining drawing) mode
   */
  private void processLinkEvent(MouseEvent e) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED) {
        linkingX = e.getX();
        linkingY = e.getY();
        sourceHandle = findSourceHandle(e.getX(), e.getY());
        repaint();
      }
      else if (e.getID() == MouseEvent.MOUSE_RELEASED)
      {
        if (sourceHandle != null && targetHandle != null)
        {
          // create a relation!
          DjtRelation r = new DjtRelation(sourceHandle.getEntry(), targetHandle.getEntry(), sourceHandle.getHandleLocation(), targetHandle.getHandleLocation());
          r.setLineType(1);
          // now fire a notification event
          DjtRelation.fireRelationCreated(r);
        }
        sourceHandle = null;
        targetHandle = null;
        repaint();
      }
  }

  // again some forwarding for MouseMotionEvents
  @Override
  protected void processMouseMotionEvent(MouseEvent e)
  {
    if (getCursor() == null || getCursor().getType() != Cursor.WAIT_CURSOR) {
      if (mode == LINK) {
        processLinkMotionEvent(e);
      }
      else {
        processMME(e);
        processLinkMotionEvent(e);
      }
    }
  }

  /**
   * Processes motion events for linking handles
   */
  private void processLinkMotionEvent(MouseEvent e)
  {
    if (e.getID() == MouseEvent.MOUSE_MOVED) {
      DjtDiagramEntryHandle handle = findSourceHandle(e.getX(), e.getY());
      if (handle != markedHandle) {
        markedHandle = handle;
        repaint();
      }
    }
    else if (e.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      // search targets
      targetHandle = findTargetHandle(e.getX(), e.getY());
      linkingX = e.getX();
      linkingY = e.getY();
      repaint();
    }
  }

  // this is the mouse motion event handler
  private void processMME(MouseEvent e) {
    super.processMouseMotionEvent(e);
    int id = e.getID();

    // check if we have an entry here
    DjtDiagramEntry entry = findEntry(e);

    // if no entry is found, change cursor back to default
    if (null == entry) {
      setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    // no entry but still events from the last one?
    if (id == MouseEvent.MOUSE_MOVED) {
      if (entry != lastEntry && lastEntry != null) {
        // forward a mouse exit message to the last entry
        lastEntry.processMouseEvent(new MouseEvent(lastEntry, MouseEvent.MOUSE_EXITED, e.getWhen()+1, e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));

        // stop annotating the left entry
        if (annotatedEntry != null) {
          annotatedEntry = null;
          repaint();
        }
      }
      if (entry != null)
      {
        // forward an enter message to a newly found entry
        if (entry != lastEntry) {
          entry.processMouseEvent(new MouseEvent(entry,MouseEvent.MOUSE_ENTERED,e.getWhen()+2,e.getModifiers(),e.getX(),e.getY(),e.getClickCount(),e.isPopupTrigger()));
        }

        // display only if we are not still annotating this entry
        if (entry != annotatedEntry) {
          // show the message
          gc.setStatus(entry.getStatusMessage());

          // display the annotation information? Only in annotating mode
          if (showAnnotations) {
            annotationText = entry.getAnnotation();
            if (annotationText != null && !annotationText.equals("") && annotatedEntry != entry) {
              annotatedEntry = entry;
              repaint();
            }
          }
        }
      }
      else {
        if (annoWin.isVisible()) annoWin.setVisible(false);

        // check for relations
        DjtRelation relation = findRelation(e);
        if (relation != null)
        {
          // set status text there
          gc.setStatus(relation.getStatusMessage());

          // forward mouse events to the relation
          relation.processMouseMotionEvent(new MouseEvent(relation, e.getID(), e.getWhen()+2,
                                           e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
        }
        else
        {
          // set status text to the time
          long timeUnit = timeLine.getTimeUnitAt(e.getX());
          if (gc != null && timeLine != null) {
            gc.setStatus(timeLine.getString(timeUnit,false));
          }
        }
      }

      // remember the entry for a MOUSE_EXIT event
      lastEntry = entry;
    }

    // forward motion messages
    if (entry != null)
    {
      // if available, forward mouse motion events to DiagramEntries
      MouseEvent entryEvent = new MouseEvent(entry,e.getID(),e.getWhen()+2,e.getModifiers(),e.getX(),e.getY(),e.getClickCount(),e.isPopupTrigger());
      entry.processMouseMotionEvent(entryEvent);
    }


    // check if we must start a scrolling thread
    if (id == MouseEvent.MOUSE_DRAGGED &&
        (lastPopupMenu == null || !lastPopupMenu.isVisible()))
    {
      int direction = -1;
      long delay = 100;
      if (e.getX() < 0) {
        direction = WEST;
        delay = Math.max(0, 100 - Math.abs(e.getX()));
      }
      else if (e.getX() > getWidth()) {
        direction = EAST;
        delay = Math.max(0, 100 - (e.getX() - getWidth()));
      }
      else if (e.getY() < 0) {
        direction = NORTH;
        delay = Math.max(0, 100 - Math.abs(e.getY()));
      }
      else if (e.getY() > getHeight()) {
        direction = SOUTH;
        delay = Math.max(0, 100 - (e.getY() - getHeight()));
      }

      // start a new thread if not yet started
      if (direction != -1)
      {
        if (scrollThread == null) {
          scrollThread = new ScrollThread(direction, this);
          scrollThread.setDelay(delay);
          Thread t = new Thread(scrollThread, "DJT - ScrollThread");
          t.setDaemon(true);                          // allows the application to exit even if the thread is still running
          t.setPriority(Thread.NORM_PRIORITY - 1);
          t.start();
        }
        else {
          scrollThread.setDelay(delay);
        }
      }
      else if (direction == -1) {
        if (scrollThread != null) {
          scrollThread.stopThread();
          scrollThread = null;
          gc.setStatus(DjtSystem.getString("OK"));
        }
      }

      // special treatment for selecting
      if (selecting) {
        // we need the correct starting point
        long start = Math.min(x1, x2);
        long end = Math.max(x1, x2);

        x2 = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX()));
        y2 = getRow(e.getY());

        Object[] obj = new Object[2];
        obj[0] = timeLine.getString(start, false);
        obj[1] = timeLine.getString(end, false);
        gc.setStatus(DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));

        // finally
        repaint();
      }

      // special treatment for dragging
      if (dragging) {

        // get the new start and end time units
        long start = draggedEntry.getDragDirection() == 1 ? draggedEntry.getStartUnit() : timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX() - dragX));
        long end = start + (draggedEntry.getEndUnit() - draggedEntry.getStartUnit());

        timeLine.getExactTime(start);
        timeLine.getExactTime(end);

        // first determine target diagram
        int row;
        switch (draggedEntry.getDragDirection()) {
          case 0 :
            row = getRow(oldY);
            break;
          case 1 :
          case 2 :
            row = getRow(e.getY() - dragY + dragHeight / 2);
            break;
          default :
            row = 0;
            break;
        }
        if (row >= 0 && row < diagram.length)
        {
          targetDiagram = diagram[row];

          Object[] obj = new Object[2];
          obj[0] = timeLine.getString(start, false);
          obj[1] = timeLine.getString(end, false);
          if (draggedEntry.getName() != null)
          {
            // add name of current entry to status message
            gc.setStatus(draggedEntry.getName() + ": " +DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));
          }
          else
          {
            gc.setStatus(DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));
          }

          // set new start and end coordinates
          draggedEntry.setValues(start, end,false);

          // place the entry in this diagram
          DjtDiagram currentDiagram = draggedEntry.getDiagram();
          if (currentDiagram != targetDiagram) {
            currentDiagram.removeEntry(draggedEntry);
            targetDiagram.addEntry(draggedEntry);
          }

          // finally repaint
          repaint();
        }
      }

      // special treatment for resizing
      if (resizing) {
        // check which end of this entry we follow
        long start,end;

        if (getCursor() != null && getCursor().getType() == Cursor.W_RESIZE_CURSOR)  {
          // we only change the start
          start = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX()));
          end = resizedEntry.getEndUnit();
        }
        else {
          // we only change the end
          end = timeLine.getTimeUnitAt(timeLine.getGridAdjustedLocation(e.getX(), true));
          start = resizedEntry.getStartUnit();
        }
        timeLine.getExactTime(start);
        timeLine.getExactTime(end);

        Object[] obj = new Object[2];
        obj[0] = timeLine.getString(start, false);
        obj[1] = timeLine.getString(end, false);
        if (resizedEntry.getName() != null)
        {
          // add name of current entry to status message
          gc.setStatus(resizedEntry.getName() + ": " +DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));
        }
        else
        {
          gc.setStatus(DjtSystem.getMessage("DIAGRAM_PANEL_FROM_UNTIL", obj));
        }

        // reset values
        resizedEntry.setValues(start, end,false);

        repaint();
      }
    }
  }


  public int getRow(int y) {
    // return the index of the Diagram in diagram[] using
    // the y coordinate of a mouse event, clamped to the existing rows

    // add the current pixel offset of the first displayed row
    y = y + table.getPixelOffset();

    int h = table.getRowHeight();
    int row = startDiagram + (y / h);
    if (diagram != null)
    {
      if (row >= 0 && row < diagram.length)
      {
        return row;
      }
      else {
         return Math.max(0, Math.min(diagram.length - 1, row));
      }
    }
    else {
      return -1 ;
    }
  }

  // just like above, but returns the real row without clamping it
  public int getAbsoluteRow(int y) {
    // add the current pixel offset of the first displayed row
    y = y + table.getPixelOffset();

    int h = table.getRowHeight();
    int row = startDiagram + (y / h);

    return row;
  }

  // find the Diagram at the mouse position
  private DjtDiagram findDiagram(MouseEvent e) {

    // find a corresponding row
    int row = getRow(e.getY());
    if (diagram != null)
    {
      if (row < diagram.length)
      {
        return diagram[row];
      }
    }
    return null;
  }

  private DjtDiagramEntry findEntry(MouseEvent e)
  {
    return findEntry(e.getX(), e.getY());
  }

  /**
    * Retrieves the entry found at the given coordinates.
    *
    * @return the entry object or <code>null</code> if no entry was found
  */
  public DjtDiagramEntry findEntry(int x, int y)
  {
    DjtDiagramEntry result = null;
    if (diagram != null)
    {
      int row = getRow(y);

      if (row >= 0 && row < diagram.length) {
        result = diagram[row].getEntry(x, y);
      }
    }
    return result;
  }

  private DjtDiagramEntry[] findEntries(MouseEvent e)
  {
    return findEntries(e.getX(), e.getY());
  }

  public DjtDiagramEntry[] findEntries(int x, int y)
  {
    DjtDiagramEntry[] result = null;
    if (diagram != null)
    {
      int row = getRow(y);

      if (row >= 0 && row < diagram.length) {
        result = diagram[row].getEntries(x, y);
      }
    }
    return result;
  }

  /**
   * Searches the table of target handles and returns the one
   * found at the given coordinates.
   *
   * @param x the x coordinate of the position
   * @param y the y coordinate of the position
   * @return the handle or <code>null</code> if none was found there
   */
  private DjtDiagramEntryHandle findTargetHandle(int x, int y)
  {
    for (int i = 0; i < targetHandles.size(); i++)
    {
      Vector handles = (Vector)targetHandles.elementAt(i);

      for (int j = 0; j < handles.size(); j++)
      {
        DjtDiagramEntryHandle handle = (DjtDiagramEntryHandle)handles.elementAt(j);
        if (handle.contains(x,y))
        {
          return handle;
        }
      }
    }
    return null;
  }

  /**
   * Searches the table of source handles and returns the one
   * found at the given coordinates.
   *
   * @param x the x coordinate of the position
   * @param y the y coordinate of the position
   * @return the handle or <code>null</code> if none was found there
   */
  private DjtDiagramEntryHandle findSourceHandle(int x, int y)
  {
    for (int i = 0; i < sourceHandles.size(); i++)
    {
      Vector handles = (Vector)sourceHandles.elementAt(i);

      for (int j = 0; j < handles.size(); j++)
      {
        DjtDiagramEntryHandle handle = (DjtDiagramEntryHandle)handles.elementAt(j);
        if (handle.contains(x,y))
        {
          return handle;
        }
      }
    }
    return null;
  }

  /**
   * @return the relations of all remembered relation bounds, or <code>null</code> if there are none
   */
  public DjtRelation[] getVisibleRelations()
  {
    int size = relationBounds.size();
    if (size > 0)
    {
      Vector tmp = new Vector();
      for (int i=0;i < size;i++)
      {
        RelationBounds rb = (RelationBounds)relationBounds.elementAt(i);
        tmp.addElement(rb.getRelation());
      }
      int count = tmp.size();
      DjtRelation[] relations = new DjtRelation[count];
      tmp.copyInto(relations);
      return relations;
    }
    return null;
  }

  /**
   * Tries to find a DjtRelation in the given coordinates
   *
   * @return the found DjtRelation or null, if no relation was found
   */
  private DjtRelation findRelation(MouseEvent e)
  {
    return findRelation(e.getX(), e.getY());
  }

  /**
   * Tries to find a DjtRelation in the given coordinates
   *
   * @return the found DjtRelation or null, if no relation was found
   */
  public DjtRelation findRelation(int x, int y)
  {
    // parse through the bounds that were remembered
    int size = relationBounds.size();
    for (int i=0; i < size; i++)
    {
      // get the current RelationBounds
      RelationBounds rb = (RelationBounds)relationBounds.elementAt(i);
      if (rb.contains(x,y)) {
        return rb.getRelation();
      }
    }
    return null;
  }

  /**
   * Specify this panel to show Annotations in case the cursor is over an entry.
   * Annotations are memos which can be returned by Entries.
   */
  public void showAnnotations(boolean showInformation)
  {
    showAnnotations = showInformation;
    updateStatusLine();
  }

  /**
   * @return <code>true</code> if the annotations are being shown
   */
  public boolean isShowingAnnotations() {
    return showAnnotations;
  }

  /**
   * @return <code>true</code> if this panel is currently performing a drag
   */
  public boolean isDragging()
  {
    return dragging;
  }

  /**
    * Specify this class to draw vertical lines in the background of the DiagramPanel.
    *
    * @param showVerticalLines set this to true if vertical lines shall be displayed
    *        or to false, if not
  */
  public void showVerticalLines(boolean showVerticalLines) {
    this.showVerticalLines = showVerticalLines;
    repaint();
    updateStatusLine();
  }

  /**
   * @return <code>true</code> if the vertical grid is being shown
   */
  public boolean isShowingVerticalLines() {
    return showVerticalLines;
  }

  /**
   * Modifies the way the grid is shown: if true, then the grid is drawn
   * above the diagram.
   *
   * @param onTop set this to <code>true</code> if the grid shall be displayed on top of the diagrams
   */
  public void showVerticalLinesOnTop(boolean onTop)
  {
    this.showVerticalLinesOnTop = onTop;
    repaint();
  }

  /**
   * @return <code>true</code> if the grid is being painted on top of all
   * diagrams
   */
  public boolean isShowingVerticalLinesOnTop() {
    return showVerticalLinesOnTop;
  }

  /**
   * Specify this class to draw horizontal lines in the background of the DiagramPanel.
   * Note, that by default they <b>are</b> shown,  so you have to specify NOT to show
   * them if you don't want them to be displayed.
   *
   * @param showHorizontalLines set this to true if horizontal lines shall be displayed
   *        or to false, if not
  */
  public void showHorizontalLines(boolean showHorizontalLines) {
    this.showHorizontalLines = showHorizontalLines;
    repaint();
  }

  /**
   * @return <code>true</code> if the horizontal grid is being shown
   */
  public boolean isShowingHorizontalLines() {
    return showHorizontalLines;
  }

  /**
   * The gantt chart in use.
   */
  protected void setGanttChart(DjtGanttChart gc)
  {
    this.gc = gc;
  }

  /**
   * Retrieves the gantt chart which is in use here.
   */
  public DjtGanttChart getGanttChart()
  {
    return gc;
  }

  /**
   * Sets the diagram rows.
   */
  private void setDiagrams(DjtDiagram[] diagram)
  {
    this.diagram = diagram;
  }

  /**
   * @return the internal array of Diagrams
   */
  public DjtDiagram[] getDiagrams()
  {
    return diagram;
  }

  /**
   * Mark all Entries as selected.
   */
  public void selectAllEntries()
  {
    if (diagram != null)
    {
      for (int i = 0; i < diagram.length; i++) {
        DjtDiagramEntry[] entries = diagram[i].getEntries();
        if (entries != null) {
          for (int j=0; j < entries.length; j++) {
            entries[j].select();
          }
        }
      }
      repaint();
    }
  }

  /**
  * Deselect all entries in all Diagrams.
  */
  public void deselectAllEntries()
  {
    if (diagram != null)
    {
      for (int i = 0; i < diagram.length; i++) {
        diagram[i].removeAllSelections();
        DjtDiagramEntry[] entries = diagram[i].getEntries();
        if (entries != null) {
          for (int j=0; j < entries.length; j++) {
            entries[j].deselect();
          }
        }
      }
      repaint();
    }
  }

  /**
   * Deselects all other entries, but leaves the given entry selected
   *
   * @param e the entry that shall remain selected
   */
  public void deselectOthers(DjtDiagramEntry e)
  {
    if (diagram != null)
    {
      for(int i = 0, length = diagram.length; i < length; i++)
      {
        DjtDiagramEntry[] entries = diagram[i].getEntries();
        if (entries != null) {
          for (int j=0, length2 = entries.length; j < length2; j++) {
            if (entries[j] != e) {
              entries[j].deselect();
            }
          }
        }
      }
    }
    repaint();
  }

  /**
   * Selects all entries, except the given one
   *
   * @param e the entry that shall be excluded from this selection
   */
  public void selectOthers(DjtDiagramEntry e)
  {
    if (diagram != null)
    {
      for(int i = 0, length = diagram.length; i < length; i++)
      {
        DjtDiagramEntry[] entries = diagram[i].getEntries();
        if (entries != null) {
          for (int j=0, length2 = entries.length; j < length2; j++) {
            if (entries[j] != e) {
              entries[j].select();
            }
          }
        }
      }
    }
    repaint();
  }

  public void setMode(int mode)
  {
    if (mode != ARROW && mode != RECTANGLE && mode != MOVE && mode != RESIZE && mode != LINK)
    {
      throw new IllegalArgumentException("DjtDiagramPanel:setMode():unknown mode "+mode+"!");
    }
    this.mode = mode;
    switch (mode) {
      case RECTANGLE :
        setPanelCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
        break;
      case ARROW :
      case MOVE :
      case RESIZE :
      case LINK :
        setPanelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
    }
    updateStatusLine();     // need to update the status line icons
    repaint();
  }

  private void updateStatusLine()
  {
    DjtGanttStatusLine statusLine = gc.getStatusLine();
    if (statusLine != null)
    {
      statusLine.update();
    }
  }

  public int getMode()
  {
    return mode;
  }

  /**
   * Adds the given relations to the relations painted in this cycle
   */
  protected void paintRelations(Vector v)
  {
    if (v != null) {
      int vectorSize = v.size();
      for(int i = 0; i < vectorSize; i++) {
        relationsTable.addElement(v.elementAt(i));
      }
    }
  }

  /** Repaints this panel if the given DjtDiagram is currently visible.
  */
  public void repaintDiagram(DjtDiagram diagram)
  {
    // the search is done by comparing references, NOT by their content!
    if (visibleDiagrams != null)
    {
      if (visibleDiagrams.contains(diagram))
      {
        repaint();
      }
    }
  }

  /**
   * @return <code>true</code> if the given diagram is currently visible
   */
  public boolean isVisible(DjtDiagram diagram)
  {
    if (visibleDiagrams != null)
    {
      if (visibleDiagrams.contains(diagram))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Notify the panel that new handles are to be searched for!
   */
  protected void addSourceHandles(Vector v)
  {
    sourceHandles.addElement(v);
  }

  /**
   * Notify the panel that new handles are to be searched for!
   */
  protected void addTargetHandles(Vector v)
  {
    targetHandles.addElement(v);
  }

  @Override
  public void paintComponent(Graphics g) {
    paintComponent(g, false);
  }

  @Override
  public void printComponent(Graphics g) {
    paintComponent(g, true);
  }

  private synchronized void paintComponent(Graphics g, boolean printing)
  {
    if (g != null)
    {
      Shape clip = g.getClip();
      // set default setting for getting the width/height
      int w = getWidth();
      int h = getHeight();

      /**
       * When printing, use the full width and height of all rows
       */
      int pixel = table.getPixelOffset();
      if (printing) {
        w = timeLine.getStartToEndWidth();
        if (null != diagram) {
          h = getRowHeight() * diagram.length;
        }
        else {
          h = 0;
        }
      }

      // first fill in the panel with the background color
      g.setColor(panelBackground);
      g.fillRect(0, 0, w, h);

      // check if widths and height are ok
      if (w > 0 && h > 0)
      {
         paintDiagrams(g, w, h, pixel, printing);

         // draw the annotation?
         if (showAnnotations && annotatedEntry != null) {
           drawAnnotation(g, w, h);
         }

         // restore the clip
         g.setClip(clip);

         // draw the linking handles
         drawLinking(g);
      }
    }
  }

  void paintCoordinates(Graphics g, int startX, int startY)
  {
    // print coordinates
    int x = 0;
    for (int i = 0; i < 30; i++)
    {
      x = i * 100;
      g.drawString("x = "+x, x, 100);
    }
    g.setColor(Color.MAGENTA);
    x = 0;
    for (int i = 0; i < 300; i++)
    {
      x += 20;
      g.drawLine(x, 0, x, 1000);
    }

    //y
    g.setColor(Color.RED);
    int y = 0;
    for (int i = 0; i < 30; i++)
    {
      y = i * 100;
      g.drawString("y = "+y, 100, y);
    }
    y = 0;
    for (int i = 0; i < 300; i++)
    {
      y += 20;
      g.drawLine(0, y, 1000, y);
    }
  }

  /**
   * @param g the current graphics context to use
   * @param w the target width of the diagram
   * @param h the target height of the diagram
   * @param offset the pixel offset for the y coordinates
   * @param printing set this to <code>true</code>, if the methods is to display to a graphics
   *        context from a printing context.
   */
  private void paintDiagrams(Graphics g, int w, int h, int offset, boolean printing)
  {
    int currentXScroll = 0;

    if (printing) {
      currentXScroll = getSheet().getHorizontalScrollBar().getValue();
      getSheet().getHorizontalScrollBar().setValue(getSheet().getHorizontalScrollBar().getMinimum());
    }

    // the relations, bounds and handles are collected again in this cycle
    relationsTable.removeAllElements();

    relationBounds.removeAllElements();
    sourceHandles.removeAllElements();
    targetHandles.removeAllElements();

    int rowHeight = table.getRowHeight();

    // retrieve the current time
    long now = timeLine.getTimeNowUnit();
    int nowX = timeLine.getTimeUnitStart(now);

    int y = -offset;
    int visibleNrOfLines = 0;

    visibleDiagrams.removeAllElements();

    if (printing) {
      offset = 0;
      startDiagram = 0;
    }
    else {
      startDiagram = table.getFirstRow();
    }
    y = -offset - 1;

    int row = 0;
    if (diagram != null)
    {
      for (int i = startDiagram; i < diagram.length; i++) {
        row = i;

        if (diagram[i].isSelected()) {
          // display the selection background
          if (showSelectionColor && diagram[i] != null) {
            g.setColor(table.getBackgroundSelectionColor());
            g.fillRect(0, y, w, rowHeight);
          }
        } else if (diagram[i].getBackground() != null) {
          g.setColor(diagram[i].getBackground());
          g.fillRect(0, y, w, rowHeight);
        } else if (row % 2 == 0 && alternatingColor != null) {
          // alternating colors
          g.setColor(alternatingColor);
          g.fillRect(0, y, w, rowHeight);
        }
        y += rowHeight;
        if (y > h) {
          break;
        }
      }
      row++;
    }

    if (alternatingColor != null && y < h && !printing)
    {
      // finish the painting with alternating colors
      g.setColor(alternatingColor);
      while (y < h)
      {
        // only every second row
        if (row % 2 == 0)
        {
          g.fillRect(0, y, w, rowHeight);
        }
        row++;
        y += rowHeight;
      }
    }

    // check for weekends
    if (showWeekends) {
      int[] weekends;
      int wc = 0;
      weekends = timeLine.getWeekends();

      if (weekendColor != null) {
        g.setColor(weekendColor);
      }
      else {
        // ensure that this color is visible!
        g.setColor(panelBackground.darker());
      }

      for (int x = weekends[wc]; x != Integer.MIN_VALUE; x = weekends[wc]) {
        g.drawLine(x,0,x,h);
        wc++;
      }
    }

    // check for TimeLineActivities
    if (timeLine.isShowingActivities())
    {
      DjtTimeLineActivity tla;
      Vector activities = timeLine.getVisibleActivities();
      if (activities != null)
      {
        int vectorSize = activities.size();
        for (int i=0; i < vectorSize; i++) {
          tla = (DjtTimeLineActivity)activities.elementAt(i);

          g.setColor(tla.color);
          int tlax = timeLine.getTimeUnitStart(tla.getTimeUnitA());
          int tlaw = timeLine.getTimeUnitEnd(tla.getTimeUnitB()) - tlax;

          // always paint the full height such that row lines are colored too
          g.fillRect(tlax, 0, tlaw, h);
        }
      }
    }

    // vertical lines below the diagrams
    if (!showVerticalLinesOnTop && showVerticalLines) {
      g.setColor(verticalGridColor);
      int[] limits = timeLine.getLimits();

      for (int i = 0, x = limits[i]; x != Integer.MIN_VALUE; x = limits[++i]) {
        g.drawLine(x, 0, x, h - 1);
      }
    }

    // horizontal lines cover the full width
    y = -offset - 1;
    if (showHorizontalLines) {
      g.setColor(horizontalGridColor);
      while (y + rowHeight < h) {
        y += rowHeight;
        g.drawLine(0, y, w, y);
      }
    }

    // draw all rows
    y = -offset;

    // determine the start time unit for all diagram entries
    long su = timeLine.getFirstTimeUnit();
    long eu = timeLine.getLastTimeUnit();

    // for printing, use the whole time range
    if (printing) {
      su = timeLine.getEarliestTimeUnit();
      eu = timeLine.getLatestTimeUnit();
    }

    if (diagram != null && su <= eu)
    {
      for(int i = startDiagram; i < diagram.length; i++) {
        visibleNrOfLines++;

        if (diagram[i] != null) {
          visibleDiagrams.addElement(diagram[i]);
          diagram[i].paint(g, 0, y, w, rowHeight, su, eu);
        }
        y += rowHeight;
        if (y > h) break;
      }
    }

    // display the relations
    if (relationsTable != null)
    {
      int relationsCount = relationsTable.size();
      for(int elementCounter = 0; elementCounter < relationsCount; elementCounter++)
      {
        DjtRelation relation = (DjtRelation)relationsTable.elementAt(elementCounter);

        // paint only visible relations whose source and target diagrams are expanded
        if (relation.isVisible() && relation.source != null && relation.target != null
            && relation.source.diagram != null && relation.target.diagram != null
            && relation.source.diagram.parentsAreOpen() && relation.target.diagram.parentsAreOpen())
        {
          // set up common attributes
          g.setColor(relation.getColor());

          int sGAP = 5;
          int tGAP = 5;

          switch (relation.lineType)
          {
            // straight lines
            case 0 :
            case 2 :
            {
              DjtDiagramEntry source = relation.source;
              DjtDiagramEntry target = relation.target;

              // default coordinates
              int sx = timeLine.getTimeUnitStart(source.getStartUnit());
              int sy = (source.diagram.getIndex() - 1 - startDiagram) * rowHeight - offset;
              int sw = timeLine.getTimeUnitEnd(source.getEndUnit()) - sx;
              int sh = rowHeight;

              int tx = timeLine.getTimeUnitStart(target.getStartUnit());
              int ty = (target.diagram.getIndex() - 1 - startDiagram) * rowHeight - offset;
              int tw = timeLine.getTimeUnitEnd(target.getEndUnit()) - tx;
              int th = rowHeight;

              // place the start point at the source handle
              switch (relation.getSourceHandle()) {
                case 2:
                  sx += sw / 2;
                  sy += source.insets.top;
                  break;
                case 4:
                  sx += source.insets.left;
                  sy += sh / 2;
                  break;
                case 8:
                  sx += sw / 2;
                  sy += sh;
                  sy -= source.insets.bottom;
                  break;
                case 16:
                  sx += sw;
                  sx -= source.insets.right;
                  sy += sh / 2;
                  break;
                case 32:
                  sx += source.insets.left;
                  sy += source.insets.top;
                  break;
                case 64:
                  sx += sw;
                  sx -= source.insets.right;
                  sy += source.insets.top;
                  break;
                case 128:
                  sx += source.insets.left;
                  sy += sh;
                  sy -= source.insets.bottom;
                  break;
                case 256:
                  sx += sw;
                  sx -= source.insets.right;
                  sy += sh;
                  sy -= source.insets.bottom;
                  break;
                default :
                  sx += sw / 2;
                  sy += sh / 2;
                  break;
              }

              // place the end point at the target handle
              switch (relation.getTargetHandle()) {
                case 2:
                  tx += tw / 2;
                  ty += target.insets.top;
                  break;
                case 4:
                  tx += target.insets.left;
                  ty += th / 2;
                  break;
                case 8:
                  tx += tw / 2;
                  ty += th;
                  ty -= target.insets.bottom;
                  break;
                case 16:
                  tx += tw;
                  tx -= target.insets.right;
                  ty += th / 2;
                  break;
                case 32:
                  tx += target.insets.left;
                  ty += target.insets.top;
                  break;
                case 64:
                  tx += tw;
                  tx -= target.insets.right;
                  ty += target.insets.top;
                  break;
                case 128:
                  tx += target.insets.left;
                  ty += th;
                  ty -= target.insets.bottom;
                  break;
                case 256:
                  tx += tw;
                  tx -= target.insets.right;
                  ty += th;
                  ty -= target.insets.bottom;
                  break;
                default :
                  tx += tw / 2;
                  ty += th / 2;
                  break;
              }

              // finally draw the line
              g.drawLine(sx, sy, tx, ty);
              break;
            }
            // bent lines
            case 1 :
            case 3 :
            {
              if (relation.source.getDiagram() == relation.target.getDiagram())
              {
                // source and target are in the same row
                DjtDiagramEntry mySource;
                DjtDiagramEntry myTarget;
                int mySourceHandle, myTargetHandle;

                // the entry that starts first is used as the source
                if (relation.source.getStartUnit() <= relation.target.getStartUnit())
                {
                  mySource = relation.source;
                  myTarget = relation.target;
                  mySourceHandle = relation.getSourceHandle();
                  myTargetHandle = relation.getTargetHandle();
                }
                else {
                  mySource = relation.target;
                  myTarget = relation.source;
                  mySourceHandle = relation.getTargetHandle();
                  myTargetHandle = relation.getSourceHandle();
                }

                // default coordinates
                int sx = timeLine.getTimeUnitStart(mySource.getStartUnit());
                int sy = (mySource.getDiagram().getIndex() - 1 - startDiagram) * rowHeight + 1 - offset;
                int sw = timeLine.getTimeUnitEnd(mySource.getEndUnit()) - sx - 1;
                int sh = rowHeight - 2;

                int tx = timeLine.getTimeUnitStart(myTarget.getStartUnit());
                int ty = (myTarget.getDiagram().getIndex() - 1 - startDiagram) * rowHeight + 1 - offset;
                int tw = timeLine.getTimeUnitEnd(myTarget.getEndUnit()) - tx - 1;
                int th = rowHeight - 2;

                // add border dimensions
                sx += mySource.insets.left;
                sy += mySource.insets.top;
                sw -= (mySource.insets.left + mySource.insets.right);
                sh -= (mySource.insets.top + mySource.insets.bottom);
                tx += myTarget.insets.left;
                ty += myTarget.insets.top;
                tw -= (myTarget.insets.left + myTarget.insets.right);
                th -= (myTarget.insets.top + myTarget.insets.bottom);

                int syOld = sy;
                int tyOld = ty;
                int sxOld = sx;
                int txOld = tx;

                // x coordinate in the middle between the two entries
                int zx = sx + sw + (tx - sx - sw) / 2;

                // arrow head positions and directions
                int sax = 0;
                int say = 0;
                int sad = 2;
                int tax = 0;
                int tay = 0;
                int tad = 2;

                switch (mySourceHandle) {
                  case 2:
                    sad = 8;
                    say = sy;
                    sx += sw / 2;
                    sy -= sGAP;
                    sax = sx;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  case 4:
                    sad = 16;
                    sax = sx;
                    sx -= sGAP;
                    sy += sh / 2;
                    say = sy;
                    g.drawLine(sx, sy, sax, sy);
                    break;
                  case 8:
                    sad = 2;
                    sx += sw / 2;
                    sy += sh + sGAP;
                    sax = sx;
                    say = sy - sGAP;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  case 16:
                    sad = 4;
                    sx += sw + sGAP;
                    sy += sh / 2;
                    sax = sx - sGAP;
                    say = sy;
                    g.drawLine(sx, sy, sax, sy);
                    break;
                  case 32:
                    sad = 8;
                    sax = sx;
                    say = sy;
                    sy -= sGAP;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  case 64:
                    sad = 4;
                    say = sy;
                    sx += sw + sGAP;
                    sax = sx - sGAP;
                    g.drawLine(sx, sy, sax, sy);
                    break;
                  case 128:
                    sad = 2;
                    sax = sx;
                    sy += sh + sGAP;
                    say = sy - sGAP;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  case 256:
                    sad = 4;
                    sx += sw + sGAP;
                    sy += sh;
                    sax = sx - sGAP;
                    say = sy;
                    g.drawLine(sx, sy, sax, sy);
                    break;
                  case 512:
                    sad = 2;
                    sx += sw / 2;
                    sy += sh / 2;
                    sax = sx;
                    say = sy;
                    sy += sh / 2 + sGAP - 1;
                    g.drawLine(sx, say, sx, sy);
                    break;
                  default:
                    break;
                }

                switch (myTargetHandle)
                {
                  case 2:
                    tad = 8;
                    tay = ty;
                    tx += tw / 2;
                    ty -= tGAP;
                    tax = tx;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  case 4:
                    tad = 16;
                    tax = tx;
                    tx -= tGAP;
                    ty += th / 2;
                    tay = ty;
                    g.drawLine(tx, ty, tax, ty);
                    break;
                  case 8:
                    tad = 2;
                    tx += tw / 2;
                    ty += th + tGAP;
                    tax = tx;
                    tay = ty - tGAP;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  case 16:
                    tad = 4;
                    tx += tw + tGAP;
                    ty += th / 2;
                    tax = tx - tGAP;
                    tay = ty;
                    g.drawLine(tx, ty, tax, ty);
                    break;
                  case 32:
                    tad = 16;
                    tax = tx;
                    tay = ty;
                    tx -= tGAP;
                    g.drawLine(tx, ty, tax, ty);
                    break;
                  case 64:
                    ty += -tGAP;
                    tad = 8;
                    tx += tw;
                    tax = tx;
                    tay = ty + tGAP;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  case 128:
                    tad = 16;
                    tax = tx;
                    tx -= tGAP;
                    ty += th;
                    tay = ty;
                    g.drawLine(tx, ty, tax, ty);
                    break;
                  case 256:
                    tad = 2;
                    tx += tw;
                    ty += th + tGAP;
                    tax = tx;
                    tay = ty - tGAP;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  case 512:
                    tad = 2;
                    ty += th / 2;
                    tx += tw / 2;
                    tax = tx;
                    tay = ty;
                    ty += th / 2 + tGAP;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  default:
                    break;
                }

                // reduce the handles to the side they leave the entry from
                switch (mySourceHandle) {
                  case 2:
                  case 32:
                    mySourceHandle = NORTH;
                    break;
                  case 4:
                    mySourceHandle = WEST;
                    break;
                  case 8:
                  case 128:
                    mySourceHandle = SOUTH;
                    break;
                  case 16:
                  case 64:
                  case 256:
                    mySourceHandle = EAST;
                    break;
                  case 512:
                    mySourceHandle = CENTER;
                    break;
                  default:
                    break;
                }

                switch (myTargetHandle) {
                  case 2:
                  case 64:
                    myTargetHandle = NORTH;
                    break;
                  case 4:
                  case 32:
                  case 128:
                    myTargetHandle = WEST;
                    break;
                  case 8:
                  case 256:
                    myTargetHandle = SOUTH;
                    break;
                  case 16:
                    myTargetHandle = EAST;
                    break;
                  case 512:
                    myTargetHandle = CENTER;
                    break;
                  default:
                    break;
                }

                // y coordinate of the horizontal part of the line
                int zy = 0;
                if (mySourceHandle == EAST && myTargetHandle == WEST)
                {
                  zy = Math.min(sy, ty);
                }
                else if (mySourceHandle != NORTH && myTargetHandle != NORTH)
                {
                  zy = Math.max(syOld + sh + sGAP, tyOld + th + tGAP);
                }
                else
                {
                  zy = Math.min(syOld - sGAP, tyOld - tGAP);
                }

                drawRelation(g, relation, mySource, sx, sy, mySourceHandle, myTarget, tx, ty, myTargetHandle, zx, zy, true);

                // source and target were swapped above, so swap the arrow points back
                if (mySource != relation.source) {
                  int swap;
                  swap = tax; tax = sax; sax = swap;
                  swap = tay; tay = say; say = swap;
                  swap = tad; tad = sad; sad = swap;
                }

                switch (relation.arrows)
                {
                  case 0:
                    DjtDrawingMethods.drawArrowHead(g, tax, tay, 4, tad);
                    break;
                  case 1:
                    DjtDrawingMethods.drawArrowHead(g, sax, say, 4, sad);
                    break;
                  case 2:
                    DjtDrawingMethods.drawArrowHead(g, sax, say, 4, sad);
                    DjtDrawingMethods.drawArrowHead(g, tax, tay, 4, tad);
                    break;
                  default:
                    break;
                }
              }
              else
              {
                // source and target are in different rows
                DjtDiagramEntry mySource;
                DjtDiagramEntry myTarget;
                int mySourceHandle, myTargetHandle;

                // the upper entry is used as the source
                if (relation.source.diagram.getIndex() - 1 <= relation.target.diagram.getIndex() - 1)
                {
                  mySource = relation.source;
                  myTarget = relation.target;
                  mySourceHandle = relation.getSourceHandle();
                  myTargetHandle = relation.getTargetHandle();
                }
                else
                {
                  mySource = relation.target;
                  myTarget = relation.source;
                  mySourceHandle = relation.getTargetHandle();
                  myTargetHandle = relation.getSourceHandle();
                }

                // default coordinates
                int sx = timeLine.getTimeUnitStart(mySource.getStartUnit());
                int sy = (mySource.getDiagram().getIndex() - 1 - startDiagram) * rowHeight + 1 - offset;
                int sw = timeLine.getTimeUnitEnd(mySource.getEndUnit()) - sx - 1;
                int sh = rowHeight - 2;

                int tx = timeLine.getTimeUnitStart(myTarget.getStartUnit());
                int ty = (myTarget.getDiagram().getIndex() - 1 - startDiagram) * rowHeight + 1 - offset;
                int tw = timeLine.getTimeUnitEnd(myTarget.getEndUnit()) - tx - 1;
                int th = rowHeight - 2;

                // add border dimensions
                sx += mySource.insets.left;
                sy += mySource.insets.top;
                sw -= (mySource.insets.left + mySource.insets.right);
                sh -= (mySource.insets.top + mySource.insets.bottom);
                tx += myTarget.insets.left;
                ty += myTarget.insets.top;
                tw -= (myTarget.insets.left + myTarget.insets.right);
                th -= (myTarget.insets.top + myTarget.insets.bottom);

                int syOld = sy;
                int tyOld = ty;
                int sxOld = sx;
                int txOld = tx;

                // y coordinate in the middle between the two rows
                int zy = sy + sh + (ty - sy - sh) / 2;

                // arrow head positions and directions
                int sax = 0;
                int say = 0;
                int sad = 2;
                int tax = 0;
                int tay = 0;
                int tad = 8;

                switch (mySourceHandle) {
                  case 2:
                    sad = 8;
                    say = sy;
                    sx += sw / 2;
                    sy -= sGAP;
                    sax = sx;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  case 4:
                    sad = 16;
                    sax = sx;
                    sx -= sGAP;
                    sy += sh / 2;
                    say = sy;
                    g.drawLine(sx, sy, sax, sy);
                    break;
                  case 8:
                    sad = 2;
                    sx += sw / 2;
                    sy += sh + sGAP;
                    say = sy - sGAP;
                    sax = sx;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  case 16:
                    sad = 4;
                    sx += sw + sGAP;
                    sy += sh / 2;
                    sax = sx - sGAP;
                    say = sy;
                    g.drawLine(sx, sy, sax, sy);
                    break;
                  case 32:
                    sad = 16;
                    sax = sx;
                    say = sy;
                    sx -= sGAP;
                    g.drawLine(sax, sy, sx, sy);
                    break;
                  case 64:
                    sad = 4;
                    say = sy;
                    sx += sw;
                    sax = sx;
                    sx += sGAP;
                    g.drawLine(sx, sy, sax, sy);
                    break;
                  case 128:
                    sad = 2;
                    sax = sx;
                    say = sy + sh;
                    sy += sh + sGAP;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  case 256:
                    sad = 2;
                    sx += sw;
                    sy += sh + sGAP;
                    sax = sx;
                    say = sy - sGAP;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  case 512:
                    sad = 2;
                    sx += sw / 2;
                    sy += sh / 2;
                    sax = sx;
                    say = sy;
                    sy += sh / 2 + sGAP;
                    g.drawLine(sx, sy, sx, say);
                    break;
                  default:
                    break;
                }

                switch (myTargetHandle)
                {
                  case 2:
                    tad = 8;
                    tay = ty;
                    tx += tw / 2;
                    ty -= tGAP;
                    tax = tx;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  case 4:
                    tad = 16;
                    tax = tx;
                    tx -= tGAP;
                    ty += th / 2;
                    tay = ty;
                    g.drawLine(tx, ty, tax, ty);
                    break;
                  case 8:
                    tx += tw / 2;
                    ty += th + tGAP;
                    tad = 2;
                    tax = tx;
                    tay = ty - tGAP;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  case 16:
                    tad = 4;
                    tx += tw + tGAP;
                    ty += th / 2;
                    tax = tx - tGAP;
                    tay = ty;
                    g.drawLine(tx, ty, tax, ty);
                    break;
                  case 32:
                    tad = 8;
                    tax = tx;
                    tay = ty;
                    ty -= tGAP;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  case 64:
                    tad = 8;
                    tx += tw;
                    tax = tx;
                    tay = ty;
                    ty -= tGAP;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  case 128:
                    tad = 16;
                    tax = tx;
                    tx -= tGAP;
                    ty += th;
                    tay = ty;
                    g.drawLine(tx, ty, tax, ty);
                    break;
                  case 256:
                    tad = 4;
                    tx += tw + tGAP;
                    tax = tx - tGAP;
                    ty += th;
                    tay = ty;
                    g.drawLine(tx, ty, tax, ty);
                    break;
                  case 512:
                    tad = 8;
                    tx += tw / 2;
                    tax = tx;
                    tay = ty + th / 2;
                    ty -= tGAP;
                    g.drawLine(tx, ty, tx, tay);
                    break;
                  default:
                    break;
                }

                // reduce the handles to the side they leave the entry from
                switch (mySourceHandle) {
                  case 2:
                    mySourceHandle = NORTH;
                    break;
                  case 4:
                  case 32:
                    mySourceHandle = WEST;
                    break;
                  case 8:
                  case 128:
                  case 256:
                    mySourceHandle = SOUTH;
                    break;
                  case 16:
                  case 64:
                    mySourceHandle = EAST;
                    break;
                  case 512:
                    mySourceHandle = CENTER;
                    break;
                  default:
                    break;
                }

                switch (myTargetHandle) {
                  case 2:
                  case 32:
                  case 64:
                    myTargetHandle = NORTH;
                    break;
                  case 4:
                  case 128:
                    myTargetHandle = WEST;
                    break;
                  case 8:
                    myTargetHandle = SOUTH;
                    break;
                  case 16:
                  case 256:
                    myTargetHandle = EAST;
                    break;
                  case 512:
                    myTargetHandle = CENTER;
                    break;
                  default:
                    break;
                }

                // x coordinate of the vertical part of the line
                int zx = 0;

                if ((mySourceHandle == WEST && myTargetHandle == EAST) ||
                    (mySourceHandle == EAST && myTargetHandle == WEST))
                {
                  zx = (Math.min(sxOld, txOld) + Math.max(sxOld + sw, txOld + tw)) / 2;
                }
                else if (mySourceHandle == NORTH)
                {
                  if (myTargetHandle == EAST)
                    zx = Math.max(sxOld + sw + sGAP, tx);
                  else if (myTargetHandle == SOUTH)
                    zx = Math.min(sxOld - sGAP, txOld - tGAP);
                  else
                    zx = Math.min(sxOld - sGAP, tx);
                }
                else if (mySourceHandle == WEST)
                {
                  if (myTargetHandle == SOUTH)
                    zx = Math.min(sxOld - sGAP, txOld - tGAP);
                  else
                    zx = Math.min(sx, tx);
                }
                else if (mySourceHandle == EAST)
                {
                  if (myTargetHandle == SOUTH)
                    zx = Math.max(sx, txOld + tw + tGAP);
                  else
                    zx = Math.max(sx, tx);
                }
                else if (mySourceHandle == SOUTH || mySourceHandle == CENTER)
                {
                  if (myTargetHandle == SOUTH)
                    zx = Math.max(sx, txOld + tw + tGAP);
                  else
                    zx = tx;
                }

                drawRelation(g, relation, mySource, sx, sy, mySourceHandle, myTarget, tx, ty, myTargetHandle, zx, zy, false);

                // source and target were swapped above, so swap the arrow points back
                if (mySource != relation.source) {
                  int swap;
                  swap = tax; tax = sax; sax = swap;
                  swap = tay; tay = say; say = swap;
                  swap = tad; tad = sad; sad = swap;
                }

                switch (relation.arrows)
                {
                  case 0:
                    DjtDrawingMethods.drawArrowHead(g, tax, tay, 4, tad);
                    break;
                  case 1:
                    DjtDrawingMethods.drawArrowHead(g, sax, say, 4, sad);
                    break;
                  case 2:
                    DjtDrawingMethods.drawArrowHead(g, sax, say, 4, sad);
                    DjtDrawingMethods.drawArrowHead(g, tax, tay, 4, tad);
                    break;
                  default:
                    break;
                }
              }
              break;
            }

            default:
              System.err.println("DjtDiagramPanel:paint():unknown line type:"+relation.lineType);
              break;
          }
        }
      }
    }

    // draw vertical lines (on top of diagram) if so wanted
    if (showVerticalLinesOnTop && showVerticalLines) {
      g.setColor(verticalGridColor);
      int[] limits = timeLine.getLimits();

      for (int i = 0, x = limits[i]; x != Integer.MIN_VALUE; x = limits[++i]) {
        g.drawLine(x, 0, x, h - 1);
      }
    }

    // now check what to do with a possible current time displayed
    if (showNow) {
      g.setColor(timeCursorColor);
      DjtDrawingMethods.drawDashedLine(g, nowX - 1, -offset, nowX - 1, h, 4.0, 4.0);
      DjtDrawingMethods.drawDashedLine(g, nowX, -offset, nowX, h, 4.0, 4.0);
    }

    // display events from our timeline if wanted
    if (timeLine.isShowingEvents()) {
      int vectorSize;
      int tlex;
      DjtTimeLineEvent tle;

      Vector events = timeLine.getVisibleEvents();
      if (events != null) {
        vectorSize = events.size();
        for(int i = 0; i < vectorSize; i++) {
          tle = (DjtTimeLineEvent)events.elementAt(i);
          tlex = timeLine.getTimeUnitStart(tle.getTimeUnit());

          g.setColor(tle.getColor());
          g.drawLine(tlex - 1, 0, tlex - 1, h);
          g.setColor(Color.white);
          g.drawLine(tlex, 0, tlex, h);
        }
      }
    }
  }

  /**
   * Draws a bent relation line and remembers its bounds to allow a mouse to find the
   * relation which the point is over. Relations between tasks on the critical
   * path are drawn in red.
   *
   * @param g graphics
   * @param r the relation
   * @param s the source entry
   * @param x1 the x coordinate of the start point
   * @param y1 the y coordinate of the start point
   * @param sd the side the line leaves the source from
   * @param t the target entry
   * @param x2 the x coordinate of the end point
   * @param y2 the y coordinate of the end point
   * @param td the side the line enters the target from
   * @param zx the x coordinate of the vertical middle part
   * @param zy the y coordinate of the horizontal middle part
   * @param sameRow <code>true</code> if source and target are in the same row
   */
  private final void drawRelation(Graphics g, DjtRelation r, DjtDiagramEntry s, int x1, int y1, int sd, DjtDiagramEntry t, int x2, int y2, int td, int zx, int zy, boolean sameRow)
  {
    Stroke originalStroke = null;
    Graphics2D g2d = (Graphics2D)g;

    // mark relations on the critical path
    if (s.getDiagram() instanceof VelraNexDjtDiagram) {
      Task sourceTask = ((VelraNexDjtDiagram)s.getDiagram()).getTask();
      Task targetTask = ((VelraNexDjtDiagram)t.getDiagram()).getTask();
      if ((sourceTask.isOnCriticalPath()&&targetTask.isOnCriticalPath())&&(sourceTask.geetCriticalPathArcEnd()==targetTask.getId())) {
        g.setColor(Color.RED);
        originalStroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(1.0F));
      }
    }

    if (sameRow) {
      if ((sd == SOUTH && td == NORTH) || (sd == NORTH && td == SOUTH) ||
          (sd == NORTH && td == CENTER) || (sd == CENTER && td == NORTH)) {
        g.drawLine(x1, y1, zx, y1);

        if (x1 < zx) {
          remember(r, x1, y1 - 2, zx - x1, 4, g);
        }
        else {
          remember(r, zx, y1 - 2, x1 - zx, 4, g);
        }

        g.drawLine(zx, y1, zx, y2);

        if (y1 < y2) {
          remember(r, zx - 2, y1, 4, y2 - y1, g);
        }
        else {
          remember(r, zx - 2, y2, 4, y1 - y2, g);
        }

        g.drawLine(zx, y2, x2, y2);

        if (zx < x2) {
          remember(r, zx, y2 - 2, x2 - zx, 4, g);
        }
        else {
          remember(r, x2, y2 - 2, zx - x2, 4, g);
        }
      }
      else {
        g.drawLine(x1, y1, x1, zy);

        if (y1 < zy) {
          remember(r, x1 - 2, y1, 4, zy - y1, g);
        }
        else {
          remember(r, x1 - 2, zy, 4, y1 - zy, g);
        }

        g.drawLine(x1, zy, x2, zy);

        if (x1 < x2) {
          remember(r, x1, zy - 2, x2 - x1, 4, g);
        }
        else {
          remember(r, x2, zy - 2, x1 - x2, 4, g);
        }

        g.drawLine(x2, zy, x2, y2);

        if (zy < y2) {
          remember(r, x2 - 2, zy, 4, y2 - zy, g);
        }
        else {
          remember(r, x2 - 2, y2, 4, zy - y2, g);
        }
      }
    }
    else {
      if ((sd == WEST && td == EAST) ||
          (sd == EAST && td == WEST)) {

        g.drawLine(x1, y1, x1, zy);

        if (y1 < zy) {
          remember(r, x1 - 2, y1, 4, zy - y1, g);
        }
        else {
          remember(r, x1 - 2, zy, 4, y1 - zy, g);
        }

        g.drawLine(x1, zy, x2, zy);

        if (x1 < x2) {
          remember(r, x1, zy - 2, x2 - x1, 4, g);
        }
        else {
          remember(r, x2, zy - 2, x1 - x2, 4, g);
        }

        g.drawLine(x2, zy, x2, y2);

        if (zy < y2) {
          remember(r, x2 - 2, zy, 4, y2 - zy, g);
        }
        else {
          remember(r, x2 - 2, y2, 4, zy - y2, g);
        }
      }
      else { // different rows, not between WEST and EAST sides
        g.drawLine(x1, y1, zx, y1);

        if (x1 < zx) {
          remember(r, x1, y1 - 2, zx - x1, 4, g);
        }
        else {
          remember(r, zx, y1 - 2, x1 - zx, 4, g);
        }

        g.drawLine(zx, y1, zx, y2);

        if (y1 < y2) {
          remember(r, zx - 2, y1, 4, y2 - y1, g);
        }
        else {
          remember(r, zx - 2, y2, 4, y1 - y2, g);
        }

        g.drawLine(zx, y2, x2, y2);

        if (zx < x2) {
          remember(r, zx, y2 - 2, x2 - zx, 4, g);
        }
        else {
          remember(r, x2, y2 - 2, zx - x2, 4, g);
        }
      }
    }

    // recover the stroke that was set before
    if (null != originalStroke) {
      g2d.setStroke(originalStroke);
    }
  }

  /**
    * Remembers the bounds of a relation segment, adding a small buffer to the borders.
  */
  private void remember(DjtRelation r, int x, int y, int w, int h, Graphics g) {
    relationBounds.addElement(new RelationBounds(r, x - 1, y - 1, w + 2, h + 2));
  }

  /**
    * This is used in the general RelationBounds vector which holds all relations
    * that are currently drawn. They are being used when a mouse request comes in.
  */
  class RelationBounds extends Rectangle {
    private DjtRelation r;

    public RelationBounds(DjtRelation r, int x, int y, int w, int h) {
      super(x,y,w,h);
      this.r = r;
    }

    public DjtRelation getRelation() {
      return r;
    }
  }

  private void drawSelection(Graphics g) {
    int xx1 = timeLine.getTimeUnitStart(x1);
    int xx2 = timeLine.getTimeUnitEnd(x2);

    int off = startDiagram*table.getRowHeight() + table.getPixelOffset();
    int h = table.getRowHeight();
    int yy1 = y1*h - off;
    int yy2 = y2*h - off + h;

    g.setColor(Color.red);
    g.drawRect(xx1,yy1,xx2-xx1,yy2-yy1);
  }

  /**
    * Draws the currently marked handles (TargetHandle or SourceHandle) and the
    * line pointing to the linking point.
  */
  private void drawLinking(Graphics g)
  {
    // draw the currently marked handle
    if (markedHandle != null) {
      Graphics2D g2 = (Graphics2D)g;
      Stroke origStroke = g2.getStroke();
      g2.setStroke(new BasicStroke(2));

      // the marked handle is drawn as a double line
      g.setColor(Color.BLUE);
      g2.drawRoundRect(markedHandle.x,markedHandle.y + markedHandle.height / 4, markedHandle.width,markedHandle.height / 2,2,2);

      g2.setColor(Color.RED);
      g2.drawRoundRect(markedHandle.x + 3,markedHandle.y + markedHandle.height / 4+3, markedHandle.width,markedHandle.height / 2,2,2);

      // reset the stroke
      g2.setStroke(origStroke);
    }

    // draw the line between the source handle and the current mouse location
    if (sourceHandle != null) {
      int mx = sourceHandle.x + sourceHandle.width / 2;
      int my = sourceHandle.y + sourceHandle.height / 2;
      g.setColor(Color.black);
      g.drawLine(mx, my, linkingX, linkingY);
    }

    // draw the target handle
    if (targetHandle != null) {
      Graphics2D g2 = (Graphics2D)g;
      Stroke origStroke = g2.getStroke();
      g2.setStroke(new BasicStroke(2));
      g2.setColor(Color.BLACK);
      g2.drawRoundRect(targetHandle.x,targetHandle.y + targetHandle.height / 4, targetHandle.width,targetHandle.height / 2,2,2);
      g2.setColor(Color.RED);
      g2.drawRoundRect(targetHandle.x + 3,targetHandle.y + targetHandle.height / 4 + 3, targetHandle.width,targetHandle.height / 2,2,2);
      // reset the stroke
      g2.setStroke(origStroke);
    }
  }

  private void drawAnnotation(Graphics g, int w, int h)
  {
    Graphics bg = g;

    // place the annotation next to the annotated entry
    Rectangle b = annotatedEntry.getBounds();

    int x,y;
    String title = DjtSystem.getString("DIAGRAM_PANEL_ANNOTATION_TITLE");
    if (annotatedEntry.getAnnotationTitle() != null) {
      title = annotatedEntry.getAnnotationTitle();
    }

    g.setColor(annotationColor.darker());
    boolean ok = false;

    Rectangle r = annotatedEntry.getBounds();

    // frame the annotated entry
    if (!annotatedEntry.isHighlighted()) {
      g.drawRect(r.x-2, r.y-1, r.width +3 ,r.height+2);
      g.drawRect(r.x-1, r.y, r.width +1,r.height);
    }

    // show the header
    bg.setFont(annotationHeaderFont);
    FontMetrics fm = bg.getFontMetrics();
    int headerFontHeight = fm.getHeight();
    int headerFontAscent = fm.getAscent();

    // initialize starting position and dimensions
    String[] annotationLines = annotationText;
    int width = 30 + fm.stringWidth(title);
    int height = headerFontHeight;

    bg.setFont(annotationFont);
    fm = bg.getFontMetrics();
    int fHeight = fm.getHeight();
    int ascent = fm.getAscent();
    int length = annotationLines.length;
    for (int i = 0; i < length; i++)
    {
      width = Math.max(width, fm.stringWidth(annotationLines[i]));
    }
    height = annotationLines.length * fHeight;

    // add some small borders
    width += 10;
    height += 10;

    int headerHeight = Math.max(18,fHeight);        // the header shall at least be 18 (height of icon) or the height of the font

    bg.setColor(Color.black);

    if ((w - (b.x + b.width + 8) > width) && (h - (b.y + b.height + 8) > height + headerHeight)) {
      // right below
      x = b.x + b.width + 8;
      y = b.y + b.height + 8;

    } else if ((w - (b.x + b.width + 8) > width) && (h - (h - (b.y + 8)) > height + headerHeight)) {
      // right above
      x = b.x + b.width + 8;
      y = b.y - height - headerHeight - 8;

    } else if ((w - (w - (b.x + 8)) > width) && (h - (b.y + b.height + 8) > height + headerHeight)) {
      // left below
      x = b.x - width - 8;
      y = b.y + b.height + 8;

    } else { // left above
      x = b.x - width - 8;
      y = b.y - height - headerHeight - 8;
    }

    // draw inside the panel only if the annotation fits and does not cover the entry
    boolean ok2 = false;
    Rectangle annoRect = new Rectangle(x + 3, y + 3, width, height + headerHeight);
    Rectangle panelRect = new Rectangle(0,0,getWidth(), getHeight());

    Rectangle inter = panelRect.intersection(annoRect);

    if (!annoRect.intersects(r) && inter.equals(annoRect) ) {
      if (annoWin != null && annoWin.isVisible()) {
        annoWin.setVisible(false);
      }

      // shadow
      bg.setColor(Color.black);
      bg.fillRect(x + 3, y + 3, width, height + headerHeight);

      // fill it with a color to cover the background
      bg.setColor(annotationColor);
      bg.fillRect(x, y, width, height + headerHeight);

      // at top draw a grey filled rectangle for the header with image
      bg.setColor(Color.lightGray);
      bg.fillRect(x, y, width, headerHeight);
      bg.drawImage(infoImage, x + 3, y + headerHeight / 2 - 8, this);

      bg.setColor(Color.black);
      bg.drawRect(x, y, width, height + headerHeight);

      // display title
      bg.setFont(annotationHeaderFont);
      bg.drawString(title, x + 25, y + headerHeight / 2 + headerFontAscent / 2 - 2);
      y += headerHeight;

      bg.setFont(annotationFont);
      for (int i = 0; i < length; i++) {
        if (annotationLines[i].equals("-")) {
          g.setColor(Color.white);
          g.drawLine(x + 5, y + fHeight - 1, x + width - 5, y + fHeight - 1);
          g.setColor(Color.black);
          g.drawLine(x + 5, y + fHeight, x + width - 5, y + fHeight);
        }
        else {
          bg.setColor(Color.black);
          bg.drawString(annotationLines[i], x + 5, y + 5 + ascent);
        }
        y += fHeight;
      }
      ok2 = true;
    }

    if (!ok2) {
      if (annoWin != null) {
        // otherwise show the annotation in a separate window right below the entry
        Rectangle bounds = annotatedEntry.getBounds();
        int xx = bounds.x + getLocationOnScreen().x + bounds.width;
        int yy = bounds.y + getLocationOnScreen().y + bounds.height;
        annoWin.show(bounds.height,xx,yy,title,annotationLines);
      }
    }
  }

  class MyMenu extends JPopupMenu implements ActionListener
  {
    DjtDiagramEntry[] entries;
    DjtDiagramPanel panel;
    MouseEvent event;
    Hashtable table = new Hashtable();

    public MyMenu(DjtDiagramEntry[] entries, DjtDiagramPanel panel, MouseEvent e)
    {
      super(DjtSystem.getString("DIAGRAM_PANEL_ENTRIES_POPUP"));
      int counter = 0;
      for (int i = 0; i < entries.length; i++)
      {
        counter++;

        // get name of entry
        JMenuItem mi;
        if (entries[i].getName() != null) {
          mi = new JMenuItem(entries[i].getName());
          table.put(entries[i].getName(), entries[i]);
        }
        else {
          mi = new JMenuItem("#"+counter);
          table.put("#"+counter, entries[i]);
        }

        // add the menu item
        add(mi);
        mi.addActionListener(this);
      }
      this.entries = entries;
      this.panel = panel;
      this.event = e;
    }

    public void actionPerformed(ActionEvent e)
    {
       // get name of current entry
       String entryName = e.getActionCommand();

       // now find the associated entry
       DjtDiagramEntry entry = null;
       Object obj = table.get(entryName);

       // get the associated menu or none
       if (obj != null)
       {
         JPopupMenu menu;
         entry = (DjtDiagramEntry)obj;

         // show the popup menu
         if (entry != null)
         {
           getGanttChart().setStatus(DjtSystem.getString("DIAGRAM_PANEL_MENU_FOR")+" "+entry.getName());
           setEntryCausingPopup(entry);
           menu = entry.getPopupMenu();
           if (menu != null) {
             menu.show(panel, event.getX(), event.getY());
           }
         }
       }
    }
  }

  class ScrollThread implements Runnable
  {
    int direction;
    long delay = 100;

    DjtDiagramPanel dp;

    boolean stop = false;

    public ScrollThread(int direction, DjtDiagramPanel dp)
    {
      this.direction = direction;
      this.dp = dp;
    }

    public void stopThread()
    {
      stop = true;
    }

    public void setDelay(long delay)
    {
      this.delay = delay;
    }

    public void run()
    {
      while (!stop)
      {
        switch (direction)
        {
          case NORTH:
            // scroll one row to the top
            table.setFirstRow(table.getFirstRow() - 1);
            break;
          case SOUTH:
            // scroll one row to the bottom
            table.setFirstRow(table.getFirstRow() + 1);
            break;
          case WEST:
            // steadily scroll to the left, one time unit per time
            if (delay > 0)
            {
              timeLine.dec();
            }
            else {
              gc.setStatus(DjtSystem.getString("DIAGRAM_PANEL_TURBO_SCROLL"));
              long value = timeLine.getCurrentTimeUnit();
              long visible = timeLine.getLastTimeUnit() - value;

              long blockIncrement = Math.max(visible / 4, 1);
              timeLine.decTimeUnits(blockIncrement);
            }
            break;
          case EAST:
            // steadily scroll to the right, one time unit per time
            if (delay > 0)
            {
              timeLine.inc();
            }
            else {
              gc.setStatus(DjtSystem.getString("DIAGRAM_PANEL_TURBO_SCROLL"));
              long value = timeLine.getCurrentTimeUnit();
              long visible = timeLine.getLastTimeUnit() - value;
              long blockIncrement = Math.max(visible / 4, 1);
              timeLine.incTimeUnits(blockIncrement);
            }
            break;


          default:
            System.err.println("\tDjtDiagramPanel:ScrollThread:run(): unknown case #"+direction);
            break;
        }

        // repaint the part of the sheet covered by this panel
        Point p = SwingUtilities.convertPoint(dp, 0, 0, sheet);
        sheet.repaint(p.x, 0, dp.getWidth(), sheet.getHeight());

        try {
          // a little waiting to give the painting thread time to work
          Thread.sleep(Math.max(10, delay));
        }
        catch (InterruptedException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  class AnnotationWindow extends JWindow
  {
    String title;
    String[] annotation;
    AnnoPanel anno = new AnnoPanel();

    public AnnotationWindow()
    {
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add("Center", anno);
    }

    public void show(int entryHeight, int x, int y, String title, String[] txt)
    {
      this.title = title;
      annotation = txt;

      // fit to screen
      Dimension d = computeSize();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      if (x + d.width > screen.width) {
        x = screen.width - d.width - 1;
      }

      if (y + d.height > screen.height) {
        y = y - entryHeight - d.height;
      }

      //change bounds
      setBounds(x, y, d.width, d.height);

      if (!isVisible()) {
        show();
      }
    }

    private Dimension computeSize()
    {
      // the header
      FontMetrics fm = getFontMetrics(annotationHeaderFont);
      int headerFontHeight = fm.getHeight();
      fm.getAscent();

      // initialize dimensions
      int width = 30 + fm.stringWidth(title);
      int height = headerFontHeight;

      fm = getFontMetrics(annotationFont);
      int fHeight = fm.getHeight();
      fm.getAscent();
      int length = annotation.length;
      for (int i = 0; i < length; i++)
      {
        width = Math.max(width, fm.stringWidth(annotation[i]));
      }
      height = annotation.length * fHeight;

      int headerHeight = Math.max(20,fHeight);        // the header shall at least be 20 or the height of the font
      // add some small borders
      width += 10;
      height += 10;

      return new Dimension(width, height + headerHeight + 5);
    }

    class AnnoPanel extends JPanel
    {
      @Override
      public void paintComponent(Graphics g)
      {
        if (g != null)
        {
          int w = getSize().width;
          int h = getSize().height;

          if (w > 0 && h > 0)
          {
            // create offScreen buffer
            Image img = createImage(w,h);

            if (img != null) {
              Graphics gOff = img.getGraphics();

              gOff.setClip(0,0,getSize().width,getSize().height);
              gOff.clearRect(0,0,getSize().width,getSize().height);

              // the header
              FontMetrics fm = getFontMetrics(annotationHeaderFont);
              int headerFontHeight = fm.getHeight();
              int headerFontAscent = fm.getAscent();

              int width = 30 + fm.stringWidth(title);
              int height = headerFontHeight;

              fm = getFontMetrics(annotationFont);
              int fHeight = fm.getHeight();
              int ascent = fm.getAscent();

              width = getSize().width;
              height = getSize().height;

              int headerHeight = Math.max(26,fHeight);        // the header shall at least be 26 or the height of the font

              int y = 0;

              // fill the whole window with the annotation color
              gOff.setColor(annotationColor);
              gOff.fillRect(0,0,width-1,height-1);

              // at top draw a grey filled rectangle for the header
              gOff.setColor(Color.lightGray);
              gOff.fillRect(0,0,width-1,headerHeight);
              gOff.drawImage(infoImage, 3, y + headerHeight / 2 - 8, this);

              gOff.setColor(Color.black);

              // this draws a frame around the entire window
              gOff.drawRect(0,0,width-1,height - 1);

              // display title
              gOff.setFont(annotationHeaderFont);
              gOff.drawString(title, 25, headerHeight / 2 + headerFontAscent / 2 -2 );
              y += headerHeight;

              gOff.setFont(annotationFont);
              for (int i = 0, length = annotation.length; i < length; i++) {
                if (annotation[i].equals("-")) {
                  gOff.setColor(Color.white);
                  gOff.drawLine(5, y + fHeight - 1, width - 5, y + fHeight - 1);
                  gOff.setColor(Color.black);
                  gOff.drawLine(5, y + fHeight, width - 5, y + fHeight);
                }
                else {
                  gOff.setColor(Color.black);
                  gOff.drawString(annotation[i], 5, y + 5 + ascent);
                }
                y += fHeight;
              }

              // now paint for real
              g.drawImage(img,0,0,this);
            }
          }
        }
      }
    }
  }
}

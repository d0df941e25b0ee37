package com.velranex.projectmgmt.gui.apps.resource;

import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class ResourceTableModel extends DefaultTableModel {

  /**
   * The number of rows is fixed. Row i always shows the resource with ID i+1, so IDs above 1000
   * never appear.
   */
  public static final int MAX_NUM_RESOURCES = 1000;
  
  private int currentSelection = -1;
  private ResourceHandler resourceHandle;
  
  private boolean DEBUG = false;

  /*
   * Names of the columns of the resource table
   */

  private static final String[] columnNames = { "ID", "Name", "Initials",
      "Type", "Email", "Max. Units", "Std. Rate", "Ovt. Rate", "Cost/Use ",
      "Accrue At", "Note" };

  /**
   * Must stay parallel to columnNames. Columns 6 to 8 are declared Double but hold Float values,
   * so readers use Number.
   */
  private static final Class[] columnClasses = { Integer.class, String.class,
      String.class, String.class, String.class, Integer.class, Double.class,
      Double.class, Double.class, String.class, String.class };

  /**
   * Constructs a ResourceTableModel with MAX_NUM_RESOURCES rows and fills it
   * from the resource pool.
   */
  public ResourceTableModel() {
    // Preallocates 1000 rows of 11 null cells.
    super(new Object[MAX_NUM_RESOURCES][(ResourceTableModel.getColumnNames().length)],
	ResourceTableModel.getColumnNames());

    initializeResourceTable();

  }

  /**
   * Every cell is nulled first. If the pool is null, all rows stay null; otherwise each row gets
   * its resource or blank defaults with ID i+1.
   */
  public void initializeResourceTable(){
	  clearData();
	  resourceHandle = new ResourceHandler();
	  Resource dummyResource;
	
	  if ( resourceHandle.getResourcePool() == null) return;
	  for ( int i = 0; i < MAX_NUM_RESOURCES; i++){
		  dummyResource = resourceHandle.getResource(i+1);
		  if(dummyResource != null)
		  {
		  setValueAt(new Integer(dummyResource.getId()), i, 0);
	      setValueAt(dummyResource.getName(), i, 1);
	      setValueAt(dummyResource.getInitials(), i, 2);
	      setValueAt(dummyResource.getType(), i, 3);
	      setValueAt(dummyResource.getEmailAddress(), i, 4);
	      setValueAt(new Integer(dummyResource.getMaxUnits()), i, 5);
	      setValueAt(new Float(dummyResource.getStandardRate()), i, 6);
	      setValueAt(new Float(dummyResource.getOverTimeCost()), i, 7);
	      setValueAt(new Float(dummyResource.getCostPerUse()), i, 8);
	      setValueAt(dummyResource.getAccrueAt(), i, 9);
	      setValueAt(dummyResource.getNotes(), i, 10);
		  }
		  else
		  {
			  setValueAt(new Integer(i + 1), i, 0);
			  setValueAt(ResourceDefaults.NAME, i, 1);
		      setValueAt(ResourceDefaults.INITIALS, i, 2);
		      setValueAt("people", i, 3);
		      setValueAt(ResourceDefaults.EMAIL, i, 4);
		      setValueAt((ResourceDefaults.MAX_UNITS), i, 5);
		      setValueAt((ResourceDefaults.STANDARD_RATE), i, 6);
		      setValueAt((ResourceDefaults.OVERTIME_RATE), i, 7);
		      setValueAt((ResourceDefaults.COST_PER_USE), i, 8);
		      setValueAt("start", i, 9);
		      setValueAt(ResourceDefaults.NOTES, i, 10);
		  }
	  }
  }
  
  /**
   * Returns the value of a cell from a specific row and column.
   * 
   * @param aRow
   *            Row to be queried
   * @param aColumn
   *            Column to be queried
   * @return Object at the specified cell
   * @exception ArrayIndexOutOfBoundsException
   */
  public Object getValueAt(int aRow, int aColumn) {
    // must be populated
    if (getDataVector() == null)
      return null;
    // Only an index greater than getRowCount() returns null; every other index goes to the default
    // lookup.
    if (aRow > this.getRowCount())
      return null;

    return super.getValueAt(aRow, aColumn);

  }

  /**
   * Returns the class type of a column.
   * 
   * @param column
   * @return a Class instance representing the class of this column
   * @see Class
   */
  public Class getColumnClass(int column) {
    return columnClasses[column];
  }

  /**
   * Returns the editing status of a cell based on the passed row and column.
   * 
   * @param row
   * @param column
   * @return a boolean representing the editable status of a cell
   */
  public boolean isCellEditable(int row, int column) {
    // The ID column is read-only because it ties a row to its resource.
    if (column == 0)
      return false;
    return true;
  }

  /**
   * Each setValueAt fires a cell update, so a full clear fires 1000 × 11 = 11000 events.
   */
  public void clearData() {
    for (int i = 0; i < MAX_NUM_RESOURCES; i++)
      for (int j = 0; j < ResourceTableModel.getColumnNames().length; j++)
        setValueAt(null, i, j);
  }

	/**
	 * Only logs the event type and row range.
	 */
	public void tableChanged(TableModelEvent e) {
	    switch (e.getType()) {
	
	      case TableModelEvent.INSERT:
		    	System.out.println("*** INSERT ***" + "\nFirst Row : "
			        + e.getFirstRow() + "\tLast Row : " + e.getLastRow());
		        break;
	      case TableModelEvent.DELETE:
		    	System.out.println("*** DELETE ***" + "\nFirst Row : "
			        + e.getFirstRow() + "\tLast Row : " + e.getLastRow());
		        break;

	      case TableModelEvent.UPDATE:
		    	System.out.println("*** UPDATE ***" + "\nFirst Row : "
			        + e.getFirstRow() + "\tLast Row : " + e.getLastRow());
	    }
  }

  /**
   * -1 means no row has been selected directly yet.
   */
  public int getCurrentSelection() {
	  return currentSelection;
  }

  public void setCurrentSelection(int currentSelection) {
	  this.currentSelection = currentSelection;
  }

  public static String[] getColumnNames() {
    return columnNames;
  }
  
  /**
   * Resets every row to the blank-row defaults with ID i+1, the same as empty rows in
   * initializeResourceTable.
   */
  public void clearTable1() {
		for (int i = 0; i < MAX_NUM_RESOURCES; i++) {
			setValueAt(new Integer(i + 1), i, 0);
		      setValueAt(ResourceDefaults.NAME, i, 1);
		      setValueAt(ResourceDefaults.INITIALS, i, 2);
		      setValueAt("people", i, 3);
		      setValueAt(ResourceDefaults.EMAIL, i, 4);
		      setValueAt((ResourceDefaults.MAX_UNITS), i, 5);
		      setValueAt((ResourceDefaults.STANDARD_RATE), i, 6);
		      setValueAt((ResourceDefaults.OVERTIME_RATE), i, 7);
		      setValueAt((ResourceDefaults.COST_PER_USE), i, 8);
		      setValueAt("start", i, 9);
		      setValueAt(ResourceDefaults.NOTES, i, 10);
		}
	}
}

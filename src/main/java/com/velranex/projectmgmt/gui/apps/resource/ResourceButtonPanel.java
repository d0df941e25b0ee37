/*
 * A row of buttons for the resource window that works in two modes set by updateButtons. In pool
 * mode, Apply saves table edits and Remove queues rows for deletion. In task mode, Select sends
 * the chosen rows' ids to TaskDialog. OK validates the edits, saves them, applies the selection
 * when in task mode, deletes queued resources from the pool and closes the window. Cancel closes
 * the window and drops the queue. All the table, model and validation state is reached through the
 * ResourceEditor singleton each time it is needed.
 */
package com.velranex.projectmgmt.gui.apps.resource;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.WindowManager;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.UiDefaults;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.AllResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.ResourceAssignment;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * A panel that has all the buttons on the resource selection dialog.
 */
public class ResourceButtonPanel extends JPanel {

	/**
	 * Filled once by createButtons. Its order (OK, Cancel, Select, Apply, Remove) is the order the
	 * buttons appear in the panel.
	 */
	private Vector buttons = null;
	private ResourceEditor resourceEditor = null;

	/**
	 * Ids of rows that Remove took out of the table. The pool itself changes only when OK runs
	 * removeResourcesFromPool. Cancel and closeEditor clear this list, so a cancelled Remove
	 * leaves the pool untouched.
	 */
	private Vector resourceIds;
	/**
	 * Rebuilt from the current row selection on each Select and handed to TaskDialog.
	 */
	private Vector selectedIds; 
	/**
	 * True in task (selector) mode. handleOk reads it to decide whether to run selectResources.
	 */
	private boolean hasTask;
	private JButton	okButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JButton removeButton;
	private JButton selectButton;

	public ResourceButtonPanel() {

		resourceEditor = ResourceEditor.getInstance();

		WindowManager.setNativeLookAndFeel();

		setBorder(new EtchedBorder());

		if (buttons == null)
			buttons = createButtons();

		for (int i = 0; i < buttons.size(); i++)
			add((JButton) buttons.elementAt(i));

		resourceIds = new Vector();
		selectedIds = new Vector();
	}

	/**
	 * In read-only mode this returns early: hasTask stays unchanged and the buttons keep the
	 * disabled state set by createButtons. Otherwise task mode enables only Select among the three
	 * mode buttons, and pool mode enables Apply and Remove instead. OK and Cancel are not touched
	 * here.
	 */
	public void updateButtons(boolean hasTask) {
		if(AppInfo.isReadOnly()) return;

		this.hasTask = hasTask;
		if(hasTask){
			selectButton.setEnabled(true);
			applyButton.setEnabled(false);
			removeButton.setEnabled(false);
		}else{
			selectButton.setEnabled(false);
			applyButton.setEnabled(true);
			removeButton.setEnabled(true);
		}
	}


	/**
	 * Every button gets the shared UiDefaults size. In read-only mode every button except Cancel
	 * starts disabled.
	 */
	private Vector createButtons() {

		Vector buttons = new Vector();

		okButton = new JButton("OK");
		okButton.setPreferredSize(UiDefaults.buttonSize);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleOk(e);
			}
		});
		if(AppInfo.isReadOnly()) okButton.setEnabled(false);

		buttons.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(UiDefaults.buttonSize);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeEditor(e);
			}
		});

		buttons.add(cancelButton);

		selectButton = new JButton("Select");
		selectButton.setPreferredSize(UiDefaults.buttonSize);
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectResources(e);
			}
		});
		if(AppInfo.isReadOnly()) selectButton.setEnabled(false);

		buttons.add(selectButton);

		applyButton = new JButton("Apply");
		applyButton.setPreferredSize(UiDefaults.buttonSize);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveResources(e);
			}
		});
		if(AppInfo.isReadOnly()) applyButton.setEnabled(false);

		buttons.add(applyButton);

		removeButton = new JButton("Remove");
		removeButton.setPreferredSize(UiDefaults.buttonSize);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSelected(e);
			}
		});
		if(AppInfo.isReadOnly()) removeButton.setEnabled(false);
			
		buttons.add(removeButton);

		return buttons;
	}

	/**
	 * Save edits of resource pool table to memory.
	 */
	private void saveResources(ActionEvent e) {

		// Rows are read from the table's own model by model row index, and columns are read by
		// fixed position.
		ResourceTableModel tableModel = ResourceEditor.getInstance().getTable().getMyModel();
		Vector ids = new Vector();

		for (int i = 0; i < tableModel.getRowCount(); i++) {

			// Rows with no id or no name are skipped, so blank rows are never saved.
			if (tableModel.getValueAt(i, 0) == null
				|| tableModel.getValueAt(i, 1) == null)
				continue;
			boolean oldResource = true;
			Resource r = null;
			int id = ((Integer) tableModel.getValueAt(i, 0)).intValue();
			// A row whose id is already in the pool updates that Resource in place. Otherwise a
			// new Resource is filled and then appended by addResource. For example, a row with id
			// 7 that is not in the pool becomes a new pool entry with id 7.
			r = ResourceHandler.getResource(id);
			if (r == null) {
				oldResource = false;
				r = new Resource();
			}

			// fill in the resource object
			for (int j = 0; j < tableModel.getColumnCount(); j++) {
				// Column order: 0 id, 1 name, 2 initials, 3 type, 4 email, 5 max units, 6 standard
				// rate, 7 overtime cost, 8 cost per use, 9 accrue at, 10 notes. A null cell leaves
				// the matching field unchanged.
				switch (j) {
					case 0 :
						if (tableModel.getValueAt(i, 0) != null)
							r.setId(
								((Integer) tableModel.getValueAt(i, 0)).intValue());
						break;
					case 1 :
						if (tableModel.getValueAt(i, 1) != null)
							r.setName(
								((String) tableModel.getValueAt(i, 1)));
						break;
					case 2 :
						if (tableModel.getValueAt(i, 2) != null)
							r.setInitials(
								((String) tableModel.getValueAt(i, 2)));
						break;
					case 3 :
						if (tableModel.getValueAt(i, 3) != null)
							r.setType(((String) tableModel.getValueAt(i, 3)));
						break;
					// Unlike the other columns, email has no null check, so an empty cell is
					// copied as null.
					case 4 :
						r.setEmailAddress(
							((String) tableModel.getValueAt(i, 4)));
						break;
					case 5 :
						// Numeric cells are read through Number, so Integer and Double values both
						// work. Max units is truncated to an int, so 1.5 becomes 1.
						if (tableModel.getValueAt(i, 5) != null)
							r.setMaxUnits(
								((Number) tableModel.getValueAt(i, 5)).intValue());
						break;
					case 6 :
						if (tableModel.getValueAt(i, 6) != null)
							r.setStandardRate(
								((Number) tableModel.getValueAt(i, 6)).doubleValue());
						break;
					case 7 :
						if (tableModel.getValueAt(i, 7) != null)
							r.setOverTimeCost(
								((Number) tableModel.getValueAt(i, 7)).doubleValue());
						break;
					case 8 :
						if (tableModel.getValueAt(i, 8) != null)
							r.setCostPerUse(
								((Number) tableModel.getValueAt(i, 8)).doubleValue());
						break;
					case 9 :
						if (tableModel.getValueAt(i, 9) != null)
							r.setAccrueAt(
								((String) tableModel.getValueAt(i, 9)));
						break;
					case 10 :
						if (tableModel.getValueAt(i, 10) != null)
							r.setNotes(
								((String) tableModel.getValueAt(i, 10)));
						break;
				}
			}
			if (!oldResource)
				ResourceHandler.addResource(r);
		}
	}

	private void selectResources(ActionEvent e){
		// Stops if validation found invalid data. Saving comes first so that newly typed rows
		// exist in the pool before their ids are sent to TaskDialog.
		if(validateEdits()) return;

		saveResources(e);
		selectedIds.clear();

		ResourceSelectionAction listener = ResourceEditor.getInstance().getTable().getResourceSelectionActionListener();
		ListSelectionModel lsm = listener.getLsm();
		ResourceTableModel tableModel = ResourceEditor.getInstance().getTable().getMyModel();
		int firstIndex = listener.getFirstIndex();
		int lastIndex = listener.getLastIndex();
		boolean adjust = listener.isAdjusting();

		// With no recorded selection model, this returns before TaskDialog is updated.
		if(lsm == null) return;

		// Only the indexes between min and max that are actually selected count. A selection of
		// rows 1 and 3 gives the ids from rows 1 and 3, not row 2. Rows without a name are left
		// out.
		if(!lsm.isSelectionEmpty() && !adjust){
			int min = lsm.getMinSelectionIndex();
			int max = lsm.getMaxSelectionIndex();
			for(int i = min; i <= max; i++){
				if(lsm.isSelectedIndex(i) && tableModel.getValueAt(i, 1) != null && ((String)tableModel.getValueAt(i, 1)).trim() != null)
					selectedIds.add(tableModel.getValueAt(i, 0));
			}
		}

		TaskDialog.getInstance().updateResourceTable(selectedIds);

	}

	/**
	 * Returns true when invalid data was found, and callers then abort. It always resets the
	 * shared invalid-data flag before returning, so each call starts clean.
	 */
	private boolean validateEdits(){
		ResourceEditor.getInstance().setInvalidDataExisted(false);
		// Committing the email editor first lets it raise the flag before any other editor is
		// stopped.
		ResourceEditor.getInstance().getTable().getEmailTableCellEditor().fireEditingStopped();
		if(ResourceEditor.getInstance().isInvalidDataExisted()){
			ResourceEditor.getInstance().setInvalidDataExisted(false);
			return true;
		}
		// Stops editing in the editors that the table returns for columns 1 to 10 at row 0, so
		// pending cell text is committed to the model before it is saved.
		for(int i = 1; i < 11; i++){
			ResourceEditor.getInstance().getTable().getCellEditor(0, i).stopCellEditing();
		}

		ResourceEditor.getInstance().getTable().getResourceSelectionActionListener().setFromButton(true);
		// Replays the current row selection (min index, max index, adjusting flag) through the
		// selection listener, marked as coming from a button, so the listener can check the rows
		// again and set the invalid-data flag.
		ResourceEditor.getInstance().getTable().getResourceSelectionActionListener().valueChanged(
		new ListSelectionEvent(
		ResourceEditor.getInstance().getTable().getRowSelectionModel(),
		ResourceEditor.getInstance().getTable().getRowSelectionModel().getMinSelectionIndex(),
		ResourceEditor.getInstance().getTable().getRowSelectionModel().getMaxSelectionIndex(),
		ResourceEditor.getInstance().getTable().getRowSelectionModel().getValueIsAdjusting()));

		ResourceEditor.getInstance().getTable().getResourceSelectionActionListener().setFromButton(true);

		if(ResourceEditor.getInstance().isInvalidDataExisted()){
			ResourceEditor.getInstance().setInvalidDataExisted(false);
			return true;
		}
		return false;
	}

	/**
	 * When hasTask is true, selectResources validates and saves a second time, which is harmless
	 * because saving updates existing resources in place. Queued removals come after saving.
	 * Remove already took those rows out of the model, so saveResources cannot re-add them.
	 */
	private void handleOk(ActionEvent e) {
		if(validateEdits()) return;

		saveResources(e);

		if(hasTask) selectResources(e);

		if(resourceIds.size() > 0) this.removeResourcesFromPool();
		resourceIds.clear();

		closeEditor(e);
	}

	/**
	 * The frame is disposed but the singleton survives, so display() can show it again. Clearing
	 * resourceIds drops any removals that OK did not apply.
	 */
	private void closeEditor(ActionEvent e){
		ResourceEditor.getInstance().setVisible(false);
		ResourceEditor.getInstance().getTable().removeAll();
		ResourceEditor.getInstance().getTable().clearSelection();
		ResourceEditor.getInstance().getTable().repaint();
		ResourceEditor.getInstance().dispose();
		resourceIds.clear();
	}

	/**
	 * Removes the selected rows from the table and remembers their ids.
	 */
	private void removeSelected(ActionEvent e) {
		// Rows are removed only from the table model here. Their ids wait in resourceIds until OK.
		if(validateEdits()) return;

		ResourceSelectionAction listener = ResourceEditor.getInstance().getTable().getResourceSelectionActionListener();
		ListSelectionModel lsm = listener.getLsm();
		ResourceTableModel tableModel = ResourceEditor.getInstance().getTable().getMyModel();
		int firstIndex = listener.getFirstIndex();
		int lastIndex = listener.getLastIndex();
		boolean adjust = listener.isAdjusting();

		if(lsm == null) return;

		if(!lsm.isSelectionEmpty() && !adjust){
			int min = lsm.getMinSelectionIndex();
			int max = lsm.getMaxSelectionIndex();
			// Walks from the highest index down, so removing row i does not shift the lower rows
			// still to be visited. With rows 2 and 4 selected, row 4 goes first and row 2 keeps
			// its index. Rows with no id stay in the table.
			for(int i = max; i >= min; i--){
				if(lsm.isSelectedIndex(i) && tableModel.getValueAt(i, 0) != null){
					resourceIds.add(tableModel.getValueAt(i, 0));
					tableModel.removeRow(i);
					this.repaint();
				}
			}
		}
	}

	/**
	  * Remove the selected resources from the resource pool.
	  */
	private void removeResourcesFromPool() {
		// For each queued id, scans the pool for the Resource with that id. Before removing it
		// from the pool, it strips that resource's Assignment objects from every task listed for
		// it.
		Vector pool = ResourceHandler.getResourcePool();
		for (int i = 0; i < resourceIds.size(); i++) {
			for (int j = 0; j < pool.size(); j++) {
				Resource resource = (Resource) pool.get(j);
				int id = resource.getId();
				if(resourceIds.get(i) != null && ((Integer)resourceIds.get(i)).intValue() == id){
					//remove from tasks assigned to deleted resource
					Vector tasks = ((ResourceAssignment)new AllResourcesWithTasks().get(resource.getName())).getTasks();
					for(int k = 0; k < tasks.size(); k++){
						Vector assignments = ((Task)tasks.elementAt(k)).getAssignments();
						for(int l = 0; l < assignments.size(); l++){
							if(resource == ((Assignment)assignments.elementAt(l)).getResource()){
								assignments.remove(assignments.elementAt(l));
							}
						}
					}
					pool.remove(resource);
				}
			}
		}
		// Stores the pool on the top-level project. display() then switches the editor to pool
		// mode and shows it; handleOk's following closeEditor hides it again.
		Gui.getTopLevelProject().setResourcePool(pool);
		ResourceEditor.display();
		resourceIds.clear();
	}
}

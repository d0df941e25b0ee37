/*
 * A single resource window, created once when the class loads, that edits the resource pool or
 * picks resources for a task. Its table views the model through a TableSorter, and the button
 * panel sits at the bottom. display() chooses the mode: with no TaskDialog it shows the pool
 * editor, and with one it shows the selector. It switches the title and button states to match,
 * then sizes and shows the frame. The invalid-data flag is shared state that the button panel
 * clears and reads around its validation.
 */
package com.velranex.projectmgmt.gui.apps.resource;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.CommonTableCellRenderer;
import com.velranex.projectmgmt.gui.util.WindowPositions;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Window for editing the resource pool and selecting resources for a task.
 */
public class ResourceEditor extends JFrame {

	/**
	 * Assigned only after the constructor finishes. Code run from the constructor, including
	 * ResourceButtonPanel's constructor, therefore gets null from getInstance().
	 */
	private static ResourceEditor instance = new ResourceEditor();
	private JPanel resourceChartPanel;
	/**
	 * Static so that the static display() can read its width for sizing.
	 */
	private static ResourceTable table;
	private ResourceTableModel myModel;
	private ResourceButtonPanel buttonsPanel;
	private TableSorter sorter;
	/**
	 * Raised during edit validation and cleared by ResourceButtonPanel.validateEdits, which checks
	 * it after committing edits.
	 */
	private boolean invalidDataExisted = false;
	public static Vector selectedResources;

	private boolean changed = false;
	private JScrollPane scrollPane = null;

	private ResourceEditor() {

		super("Resource Pool");

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		this.setIconImage(Gui.getVelraNexIcon());

		selectedResources = new Vector();

		buttonsPanel = new ResourceButtonPanel();

		buttonsPanel.setBorder(BorderFactory.createEmptyBorder());

		resourceChartPanel = new JPanel();
		myModel = new ResourceTableModel();
		// The table sees rows through TableSorter, which wraps myModel, and the button panel reads
		// cells from the table's model.
		sorter = new TableSorter(myModel);
		table = new ResourceTable(sorter);
		table.setOpaque(true);
		scrollPane = new JScrollPane(table);

		// The model is filled after the table is wired to it, and the selection is cleared so no
		// row starts selected.
		myModel.initializeResourceTable();
		table.clearSelection();

		// Columns 3 and 9 must match the type and accrue-at positions that saveResources reads.
		setupTypeColumn();
		setupAccrueColumn(table.getColumnModel().getColumn(9));

		resourceChartPanel.setLayout(new GridLayout(1, 1));
		resourceChartPanel.add(scrollPane);
		resourceChartPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		contentPane.add(resourceChartPanel, BorderLayout.CENTER);
		contentPane.add(buttonsPanel, BorderLayout.SOUTH);

		setResizable(true);
	}

	private void resetState() {
	}

	/**
	 * true means the task-selector mode, in which updateButtons enables Select and disables Apply
	 * and Remove.
	 */
	public void updateResourceTable(boolean calledFromTaskDialog){
		updateToolBar(calledFromTaskDialog);
	}

	private void setupTypeColumn() {
		TableColumn typeColumn = table.getColumnModel().getColumn(3);
		// The chosen string becomes the cell value that saveResources passes to setType.
		JComboBox comboBox = new JComboBox();
		comboBox.addItem("people");
		comboBox.addItem("material");
		comboBox.addItem("equipment");
		typeColumn.setCellEditor(new DefaultCellEditor(comboBox));

		DefaultTableCellRenderer renderer = new CommonTableCellRenderer();
		renderer.setToolTipText("Click for choices");
		typeColumn.setCellRenderer(renderer);

		TableCellRenderer headerRenderer = typeColumn.getHeaderRenderer();
		// A column with no header renderer of its own returns null here, so the check fails and no
		// header tooltip is set.
		if (headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer) headerRenderer).setToolTipText(
				"Click to see a list of choices");

	}

	private void setupAccrueColumn(TableColumn column) {

		// Set up the cell editor
		JComboBox comboBox = new JComboBox();
		// The chosen string becomes the cell value that saveResources passes to setAccrueAt.
		comboBox.addItem("start");
		comboBox.addItem("finish");
		comboBox.addItem("prorated");
		column.setCellEditor(new DefaultCellEditor(comboBox));

		// Set up tool tips for the editor (cell renderer)
		DefaultTableCellRenderer renderer =
			new CommonTableCellRenderer();
		renderer.setToolTipText("Click for choices");
		column.setCellRenderer(renderer);

		// Set up tool tip for the editor (table header renderer)
		TableCellRenderer headerRenderer = column.getHeaderRenderer();
		if (headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer) headerRenderer).setToolTipText(
				"Click to see a list of choices");
	}

	public void updateToolBar(boolean calledFromTaskDialog) {
		buttonsPanel.updateButtons(calledFromTaskDialog);
	}

	public static void display() {
		display(null);
	}

	/**
	 * Only whether taskDialog is null matters; the dialog itself is not stored.
	 */
	public static void display(TaskDialog taskDialog) {

		ResourceEditor resourceEditor = getInstance();
		if (taskDialog == null) {
			resourceEditor.setTitle("Resource Pool");
			resourceEditor.updateResourceTable(false);
		}
		else {
			resourceEditor.setTitle("Resource Selector");
			resourceEditor.updateResourceTable(true);
		}
		resourceEditor.resetState();
		// Width is the table width plus 150, capped at the screen width, and height is fixed at
		// 500. A 900-pixel table on a 1280-pixel screen gives 1050, and a 1200-pixel table gives
		// 1280.
		resourceEditor.setSize(
			java.lang.Math.min(table.getWidth() + 150, Toolkit.getDefaultToolkit().getScreenSize().width),
			500);
		resourceEditor.setLocation(
			WindowPositions.locationOnFrame(
				resourceEditor.getWidth(),
				resourceEditor.getHeight()));

		// Shows the same singleton frame again, even after closeEditor disposed it.
		resourceEditor.show();
	}

	/**
	 * Returns the shared static Vector created in the constructor.
	 */
	public static Vector getSelectedResources() {
		return selectedResources;
	}

	public static ResourceEditor getInstance() {
		return instance;
	}

	public ResourceButtonPanel getButtonsPanel() {
		return buttonsPanel;
	}

	public JPanel getResourceChartPanel() {
		return resourceChartPanel;
	}

	public ResourceTable getTable() {
		return table;
	}
	public ResourceTableModel getMyModel() {
		return myModel;
	}
	public boolean isInvalidDataExisted() {
		return invalidDataExisted;
	}

	public void setInvalidDataExisted(boolean invalidDataExisted) {
		this.invalidDataExisted = invalidDataExisted;
	}
}

/*
 * Builds a table options window whose panel lets the user pick which categories are selected,
 * toggle horizontal and vertical grid lines and set two table background colors, and shows a row
 * count. The panel's list holds "[All]" and "[None]" rows before the category names, and a
 * name-to-category hashtable maps list picks back to categories. Both are rebuilt by
 * updateCategories each time the frame is shown. A table listener keeps the row label current.
 * getInternalFrame builds a second panel and stores it in the same field, so later row updates,
 * getPanel and setVisible refreshes all go to that newer panel.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import com.velranex.projectmgmt.gui.apps.gantt.djt.CategoryBorder;
import com.velranex.projectmgmt.gui.apps.gantt.djt.ColorListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtComponent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DjtTableOptions extends DjtFrame {
	private _OptionsPanel panel;

	private DjtTable table;

	public DjtTableOptions(String title, DjtTable table) {
		super(title);
		this.table = table;
		panel = new _OptionsPanel(this, table);
		getContentPane().add(panel);

		setSize(300, 200);

		// Only entry changes are handled here; each one rewrites the row label through
		// updateRowCount.
		table.addTableListener(new DjtTableAdapter() {
			public void entriesChanged(DjtTableEntry[] des) {
				updateRowCount(des);
			}
		});
	}

	public DjtTableOptions(DjtTable table) {
		this(Messages.getString("TABLE_OPTIONS"), table);
		
	}

	/**
	 * The label shows one less than the array length: five entries give "4 rows", and a null array
	 * gives "0 rows". The panel check covers a call made before the panel field is assigned.
	 */
	private void updateRowCount(DjtTableEntry[] des) {
		int ftotal = 0;
		if(des != null) {
			ftotal = des.length - 1;
		}
		if (panel != null) {
			panel.nrOfEntries.setText(new Integer(ftotal).toString() + " " +
					Messages.getString("TABLE_ROWS"));
		}
	}

	public DjtComponent getPanel() {
		return panel;
	}

	public void setVisible(boolean v) {
		super.setVisible(v);
		// Showing the frame reloads the colors and categories so the panel matches the table's
		// current state; hiding it does nothing extra.
		if(v) {
			panel.updateCategories();
		}
	}
	
	public JInternalFrame getInternalFrame() {
		JInternalFrame frame = new JInternalFrame(this.getTitle(), true, true, true, true);
		// Replaces the panel field, so the frame's own content panel no longer receives row-count
		// updates.
		panel = new _OptionsPanel(frame, table);
		frame.getContentPane().add(panel);

		frame.setSize(300, 200);
		return frame;
	}

	class _OptionsPanel extends DjtComponent implements ColorListener,
			ActionListener, ListSelectionListener {

		private JList list;

		private JButton setButton, cancelButton, clearButton;

		private Object myDialog;

		/**
		 * Maps each category name to its category and is filled in updateCategories; if two
		 * categories share a name, only the last one stays under that key.
		 */
		private Hashtable hashtable;

		private JCheckBox hBox, vBox;

		private DjtColorField colorPanel1, colorPanel2;

		private DjtTable table;

		public JLabel nrOfEntries;

		public _OptionsPanel(Object dialog, DjtTable table) {
			super();
			this.table = table;

			list = new JList();
			list.setBorder(new CategoryBorder());
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			JScrollPane listScroller = new JScrollPane(list);
			listScroller.setBorder(new TitledBorder(Messages
					.getString("TABLE_CATEGORIES")));

			DjtComponent east = new DjtComponent();
			east.setBorder(new TitledBorder(Messages.getString("TABLE_MISC")));
			east.setLayout(new GridLayout(4, 1));

			nrOfEntries = new JLabel(table.getRowCount() + " "
					+ Messages.getString("TABLE_ROWS"));
			hBox = new JCheckBox(Messages
					.getString("TABLE_HORIZONTAL_LINES"),
					table.isShowingHorizontalLines());
			vBox = new JCheckBox(Messages
					.getString("TABLE_VERTICAL_LINES"),
					table.isShowingVerticalLines());

			hBox.addActionListener(this);
			vBox.addActionListener(this);

			east.add(nrOfEntries);
			east.add(hBox);
			east.add(vBox);

			DjtComponent colors = new DjtComponent(false, false);
			colors.setLayout(new GridLayout(2, 2, 2, 2));

			// A null second color falls back to the first, so both color fields start with a
			// color.
			Color[] tableCol = table.getTableBackground();
			if (tableCol[1] == null) {
				tableCol[1] = tableCol[0];
			}
			colors.add(new JLabel(Messages.getString("TABLE_COLOR1")));
			colorPanel1 = new DjtColorField(tableCol[0]);
			colors.add(colorPanel1);
			colorPanel1.addColorListener(this);
			colors.add(new JLabel(Messages.getString("TABLE_COLOR2")));
			colorPanel2 = new DjtColorField(tableCol[1]);
			colors.add(colorPanel2);
			colorPanel2.addColorListener(this);
			east.add(colors);

			setBorder(new EmptyBorder(5, 5, 5, 5));
			setLayout(new BorderLayout());
			add(BorderLayout.CENTER, listScroller);
			add(BorderLayout.EAST, east);

		}

		/**
		 * A change in either field applies both colors: the nearest DjtSheet up the parent chain,
		 * if there is one, gets them for its diagram panel, and then the table itself does.
		 */
		public void colorChanged(Color color) {
			Container c = table.getParent();
			while (c != null && !(c instanceof DjtSheet)) {
				c = c.getParent();
			}
			if (c != null && c instanceof DjtSheet) {
				((DjtSheet) c).getDiagramPanel().setPanelBackground(
						colorPanel1.getColor(), colorPanel2.getColor());
			}
			table.setTableBackground(colorPanel1.getColor(), colorPanel2.getColor());
			table.repaintTable();
		}

		public void valueChanged(ListSelectionEvent lse) {
			// Acts only once the selection has settled. Index 0 ("[All]") wins over everything,
			// then index 1 ("[None]"). Otherwise every category is cleared and those named by the
			// selected rows are set, so picking rows 2 and 4 selects just those two categories.
			if (!lse.getValueIsAdjusting()) {
				Enumeration enumeration = hashtable.elements();

				if (list.isSelectedIndex(0)) {
					// All
					while (enumeration.hasMoreElements()) {
						((DjtCategory) enumeration.nextElement())
								.setSelected(true);
					}
				} else if (list.isSelectedIndex(1)) {
					// None
					while (enumeration.hasMoreElements()) {
						((DjtCategory) enumeration.nextElement())
								.setSelected(false);
					}
				} else {
					// Clear all first
					while (enumeration.hasMoreElements()) {
						((DjtCategory) enumeration.nextElement())
								.setSelected(false);
					}
					// Select the ones selected in the list
					Object[] selection = list.getSelectedValues();

					if (selection != null) {
						for (int m = 0; m < selection.length; m++) {
							((DjtCategory) hashtable.get((String) selection[m]))
									.setSelected(true);
						}
					}
				}

				// A change in category selection can change the column layout, so the table is
				// revalidated and repainted before its size and category listeners are told.
				table.invalidate();
				table.validate();
				table.repaintTable();
				table.fireTableSizeChange();
				table.fireTableCategoriesChange();
			}
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == vBox) {
				// Each box changes only its own line direction and passes the table's current
				// state for the other.
				table.showGridLines(vBox.isSelected(), table
						.isShowingHorizontalLines());
				table.repaintTable();
			} else if (e.getSource() == hBox) {
				table.showGridLines(table.isShowingVerticalLines(), hBox
						.isSelected());
				table.repaintTable();
			} else {
				// Clearing the selection fires valueChanged with no rows picked, which deselects
				// every category while the listener is attached.
				list.clearSelection();
			}
		}

		public void updateCategories() {
			Color[] tableCol = table.getTableBackground();
			colorPanel1.setColor(tableCol[0]);
			colorPanel2.setColor(tableCol[1]);

			// Detach the listener while the list data and selection are rebuilt.
			list.removeListSelectionListener(this);
			DjtCategory[] cat = table.getCategories();
			if (cat != null) {
				// List rows are offset by two for the "[All]" and "[None]" rows. For example,
				// categories A and B with only B selected give A at row 2 and B at row 3, and row
				// 3 is the one that gets selected.
				hashtable = new Hashtable(5);
				String listdata[] = new String[cat.length + 2];

				listdata[0] = "[" + Messages.getString("ALL") + "]";
				listdata[1] = "[" + Messages.getString("NONE") + "]";

				for (int m = 0; m < cat.length; m++) {
					listdata[m + 2] = cat[m].getName();
					hashtable.put(cat[m].getName(), cat[m]);
				}

				list.setListData(listdata);

				// Set selection
				for (int m = 0; m < cat.length; m++) {
					if (cat[m].isSelected())
						list.addSelectionInterval(m + 2, m + 2);
				}
			}
			// enable the listener.
			list.addListSelectionListener(this);
		}
	}

}

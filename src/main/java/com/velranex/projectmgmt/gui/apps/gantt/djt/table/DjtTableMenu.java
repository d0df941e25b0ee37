/*
 * Builds the table's popup menu. It has an optimize-width item, select, deselect and invert items
 * that are added only when the table is selectable and not exclusive, an expand item, and the
 * current entry's own submenu. One shared listener handles every item by matching the action
 * command, which for a JMenuItem defaults to its text, against the same localized strings used for
 * the labels. setTableEntry sets the entry that the expand item falls back on and swaps in that
 * entry's submenu.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A PopupMenu for the DjtTable.
 */
public class DjtTableMenu extends JPopupMenu {

	private DjtTable table;
	private JMenuItem expand;
	private DjtTableEntry entry;
	private JMenu lastEntryMenu;

	public DjtTableMenu(String title, DjtTable table) {
		super(title);

		this.table = table;

		JMenuItem optimizew = new JMenuItem(
				Messages.getString("TABLE_OPTIMIZE_WIDTH"));
		this.add(optimizew);

		// listener for all menuitems
		ActionListener listener = new ActionListener() {

			// The instance initializer copies the constructor's table parameter into the listener.
			DjtTable targetTable;

			{
				this.targetTable = table;
			}

			public void actionPerformed(ActionEvent ae) {
				String actionCommand = ae.getActionCommand();

				if (actionCommand.equals(Messages
						.getString("TABLE_SELECT_ALL"))) {
					targetTable.selectAll();
				}
				if (actionCommand.equals(Messages
						.getString("TABLE_DESELECT_ALL"))) {
					targetTable.deselectAll();
				}
				if (actionCommand.equals(Messages.getString("TABLE_INVERT"))) {
					targetTable.invertAll();
				}
				if (actionCommand.equals(Messages
						.getString("TABLE_OPTIMIZE_WIDTH"))) {
					// After the widths are optimized, the nearest DjtSheet ancestor, if there is
					// one, moves its divider to the table's new preferred width.
					targetTable.optimizeWidth();
					// move the sheet divider to the table's preferred width
					Container c = targetTable.getParent();
					while (c != null && !(c instanceof DjtSheet)) {
						c = c.getParent();
					}
					if (c != null && c instanceof DjtSheet) {
						((DjtSheet) c).setDividerLocation(targetTable
								.getPreferredSize().width);
					}
				}

				if (actionCommand.equals(Messages.getString("TABLE_EXPAND"))) {
					DjtTableEntry[] des = targetTable.getSelectedEntries();
					// Selected entries are expanded recursively. With none selected, the entry
					// given to setTableEntry is used, and with neither, nothing opens.
					if (des != null && des.length > 0) {
						for (int i = 0; i < des.length; i++) {
							targetTable.openRecursively(des[i]);
						}
					} else if (entry != null) {
						targetTable.openRecursively(entry);
					}
				}
				targetTable.repaint();
			}
		};
		optimizew.addActionListener(listener);
		// Bulk selection items are added only when the table is selectable and not exclusive.
		if (!table.isExclusive() && table.isSelectable()) {

			JMenuItem selectAll = new JMenuItem(Messages
					.getString("TABLE_SELECT_ALL"));
			JMenuItem deselectAll = new JMenuItem(Messages
					.getString("TABLE_DESELECT_ALL"));
			JMenuItem invert = new JMenuItem(Messages
					.getString("TABLE_INVERT"));

			this.add(selectAll);
			this.add(deselectAll);
			this.add(invert);

			selectAll.addActionListener(listener);
			deselectAll.addActionListener(listener);
			invert.addActionListener(listener);
		}
		expand = new JMenuItem(Messages.getString("TABLE_EXPAND"));
		this.add(expand);
		expand.addActionListener(listener);

	}

	public DjtTableMenu(DjtTable table) {
		this(Messages.getString("TABLE"), table);
	}

	protected void setTableEntry(DjtTableEntry entry) {
		this.entry = entry;
		// A null entry leaves the expand item's enabled state as it was.
		if (entry != null) {
			if (entry.hasChildren()) {
				expand.setEnabled(true);
			} else {
				expand.setEnabled(false);
			}
		}
		// The previous entry's submenu is removed first, so the menu holds at most one entry
		// submenu.
		if (lastEntryMenu != null) {
			this.remove(lastEntryMenu);
		}
		lastEntryMenu = entry != null ? entry.getMenu() : null;
		if (lastEntryMenu != null) {
			this.add(lastEntryMenu);
		}
	}

}

/*
 * Builds the right-click menu for one table column (a DjtCategory) and applies the chosen action
 * to that column or its table. The constructor adds the fixed items (hide, a sort submenu, an
 * alignment submenu, optimize width) and registers itself as listener on each. It then calls
 * updateMenu, which fills the show submenu with one item per currently hidden column.
 * actionPerformed reads the action command, which for these items is their label text, so it
 * compares it with the same Messages strings; anything else is looked up among the hidden column
 * names that updateMenu recorded.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DjtCategoryMenu extends JPopupMenu implements ActionListener
{
    /**
     * The column this menu acts on; never null after construction, because every action
     * dereferences it.
     */
    private DjtCategory category;
    /**
     * Submenu listing hidden columns; updateMenu empties and refills it.
     */
    private JMenu show;
    /**
     * Names of the columns listed in the show submenu by the last updateMenu call; actionPerformed
     * matches unknown commands against these names.
     */
    private Vector hiddenCategories;


    public DjtCategoryMenu(DjtCategory category)
    {
        super(Messages.getString("TABLE_COLUMN"));

        if (category==null)
            throw new IllegalArgumentException("DjtCategoryMenu:<init>:category==null!");

        this.category = category;

        // Hide column
        JMenuItem hide = new JMenuItem(Messages.getString("TABLE_HIDE_COLUMN"));
        add(hide);

        // Show columns
        show = new JMenu(Messages.getString("TABLE_SHOW_COLUMN"));
        // Starts disabled; updateMenu enables it only if it finds at least one hidden column.
        show.setEnabled(false);
        add(show);

        // Sorting
        JMenu sort = new JMenu(Messages.getString("TABLE_SORT_COLUMN"));
        add(sort);

        JMenuItem ascending = new JMenuItem(Messages.getString("TABLE_SORT_ASCENDING"));
        JMenuItem descending = new JMenuItem(Messages.getString("TABLE_SORT_DESCENDING"));
        JMenuItem noSorting = new JMenuItem(Messages.getString("TABLE_SORT_NONE"));

        sort.add(ascending);
        sort.add(descending);
        sort.addSeparator();
        sort.add(noSorting);

        // Alignment
        JMenu alignment = new JMenu(Messages.getString("TABLE_ALIGNMENT"));
        add(alignment);

        JMenuItem left = new JMenuItem(Messages.getString("LEFT"));
        JMenuItem center = new JMenuItem(Messages.getString("CENTER"));
        JMenuItem right = new JMenuItem(Messages.getString("RIGHT"));

        alignment.add(left);
        alignment.add(center);
        alignment.add(right);

        // Optimize width
        JMenuItem optimize = new JMenuItem(Messages.getString("TABLE_OPTIMIZE_WIDTH"));
        add(optimize);

        hide.addActionListener(this);
        ascending.addActionListener(this);
        descending.addActionListener(this);
        noSorting.addActionListener(this);
        left.addActionListener(this);
        center.addActionListener(this);
        right.addActionListener(this);
        optimize.addActionListener(this);

        // Must run after show is created, since it clears and refills that submenu from the
        // table's current column states.
        updateMenu();
    }

    protected void updateMenu()
    {
        // Clears old entries so a repeated call does not list the same hidden column twice.
        if (show.getItemCount()>0)
            show.removeAll();

        boolean available = false;
        // A fresh vector each call, so names from an earlier call cannot match a column that is
        // visible again.
        hiddenCategories = new Vector();

        DjtTable table = category.getTable();
        if (table!=null)
        {
            DjtCategory[] categories = table.getCategories();
            if (categories!=null)
            {
                for (int i=0; i<categories.length; i++)
                {
                    // Only columns that are not selected, i.e. hidden, get an item; its text is
                    // the column name, which also becomes its action command.
                    if (categories[i].isSelected()==false)
                    {
                        JMenuItem item = new JMenuItem(categories[i].getName(), categories[i].getIcon());
                        item.setHorizontalTextPosition(JLabel.RIGHT);
                        hiddenCategories.addElement(categories[i].getName());
                        available = true;

                        show.add(item);
                        item.addActionListener(this);
                    }
                }
            }
        }
        // Stays disabled when no hidden column was found, e.g. when all columns are visible or the
        // category has no table yet.
        show.setEnabled(available);
    }

    /**
     * Tests the fixed labels first and falls back to the hidden-column names only when none of
     * them match.
     */
    public void actionPerformed(ActionEvent ev)
    {
        String command = ev.getActionCommand();
        if (command.equals(Messages.getString("TABLE_HIDE_COLUMN")))
            category.setSelected(false);

        else if (command.equals(Messages.getString("LEFT")))
            category.setAlignment2(4);

        else if (command.equals(Messages.getString("CENTER")))
            category.setAlignment2(512);

        else if (command.equals(Messages.getString("RIGHT")))
            category.setAlignment2(16);

        else if (command.equals(Messages.getString("TABLE_SORT_ASCENDING")))
            category.sort(true);

        else if (command.equals(Messages.getString("TABLE_SORT_DESCENDING")))
            category.sort(false);

        else if (command.equals(Messages.getString("TABLE_SORT_NONE")))
            category.getTable().sortingOff();

        else if (command.equals(Messages.getString("TABLE_OPTIMIZE_WIDTH")))
            category.setWidth(-1);

        else if (hiddenCategories!=null)
        {
            // For each recorded name equal to the command, the first table column with that name
            // is selected again, which shows it.
            for (int i=0; i<hiddenCategories.size(); i++)
            {
                if (command.equals((String)hiddenCategories.elementAt(i)))
                {
                    // The table is read again here because the column may have been moved since
                    // the menu was built.
                    DjtTable table = category.getTable();
                    if (table!=null)
                    {
                        DjtCategory[] categories = table.getCategories();
                        if (categories!=null)
                        {
                            for (int j=0; j<categories.length; j++)
                            {
                                if (categories[j].getName().equals(command))
                                {
                                    categories[j].setSelected(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows a small options window for a DjtTable, with a list for choosing which categories are
 * visible, checkboxes for horizontal and vertical grid lines, two background color fields and a
 * row-count label. The frame owns an OptionsPanel that reads the table's state when it is built
 * and again each time the frame is made visible. The panel writes each user change straight back
 * to the table. A table listener registered in the constructor keeps the row-count label current
 * as entries change. The panel can also be rebuilt inside a JInternalFrame, which replaces the
 * panel the frame keeps.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import com.velranex.projectmgmt.gui.EmphasizedLabel;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtComponent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A class that implements a dialog to select the visible category container from the
Table container. */

public class DjtTableOptions extends DjtFrame 
{
	private DjtTable table;
	/**
	 * The panel that row-count updates and visibility refreshes go to; getInternalFrame replaces
	 * it, so after that call those updates reach the internal frame's panel instead of this
	 * frame's.
	 */
	private OptionsPanel panel;	
	
	public DjtTableOptions(String title,DjtTable table) {
		super(title);
		this.table=table;
		getContentPane().add(panel=new OptionsPanel(this,table));
		setSize(300,200);
		
		// A listener to notify if the number table entries will change.
		table.addTableListener(new DjtTableAdapter() { 
		    public void tableEntriesChange(DjtTableEntry entries[]) {	 
				setNumberOfRows(entries); 
		}});	
	}
	
	public DjtTableOptions(DjtTable table) {this(DjtSystem.getString("TABLE_OPTIONS"),table);}

	/**
	 * Shows one less than the number of entries, so five entries give "4" rows, and a null array
	 * gives 0; nothing is shown when no panel is set.
	 */
	private void setNumberOfRows(DjtTableEntry entries[]) {
		int nr=0;
		if (entries!=null) nr=entries.length-1;		
		if (panel!=null) panel.nrOfEntries.setText(new Integer(nr).toString()+" "+DjtSystem.getString("TABLE_ROWS"));	
	}	
	
	public DjtComponent getPanel() {return panel;}

	/**
	 * Making the frame visible re-reads categories and background colors from the table, so the
	 * panel reflects changes made elsewhere since it was last shown.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) 
		panel.updateCategories();
	}

	/**
	 * Builds a fresh resizable, closable, maximizable and iconifiable internal frame holding a new
	 * OptionsPanel for the same table; that panel replaces the frame's panel field, and its
	 * category list stays empty until updateCategories runs.
	 */
	public JInternalFrame getInternalFrame() {
		JInternalFrame f = new JInternalFrame(getTitle(),true,true,true,true);
		f.getContentPane().add(panel=new OptionsPanel(f,table));
		f.setSize(300,200);
		return f;
	}
	
	/**
	 * Applies each change to the table at once: colors through colorChanged, grid lines through
	 * actionPerformed and category visibility through valueChanged. The list shows All and None at
	 * indices 0 and 1, then one row per category.
	 */
	class OptionsPanel extends DjtComponent implements DjtColorListener, ActionListener,ListSelectionListener {
		private JList list;
		private JButton setButton,cancelButton,clearButton;
		private Object myDialog;
		/**
		 * Maps each category name back to its category; only updateCategories builds it, and
		 * valueChanged reads it.
		 */
		private Hashtable hashtable;
		private JCheckBox hBox,vBox;
		private com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorField colorPanel1,colorPanel2;
		private DjtTable table;
		public JLabel nrOfEntries;
		
		public OptionsPanel(Object cDialog,DjtTable table) {
			this.table=table;
			list=new JList();
			list.setBorder(new com.velranex.projectmgmt.gui.apps.gantt.djt.DjtBorder());
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			JScrollPane jsp=new JScrollPane(list);
			jsp.setOpaque(false);
			jsp.setBorder(com.velranex.projectmgmt.gui.util.WindowUtils.makeFancyBorder(DjtSystem.getString("TABLE_CATEGORIES")));
			JPanel misc=new JPanel();
			misc.setOpaque(false);
			misc.setBorder(com.velranex.projectmgmt.gui.util.WindowUtils.makeFancyBorder(DjtSystem.getString("TABLE_MISC")));
			// Four rows: the row-count label, the two grid-line checkboxes and the color grid.
			misc.setLayout(new GridLayout(4,1));
			nrOfEntries=Gui.isMacLnF?(JLabel)new EmphasizedLabel(table.getRowCount()+" "+DjtSystem.getString("TABLE_ROWS")):new JLabel(table.getRowCount()+" "+DjtSystem.getString("TABLE_ROWS"));
			hBox=new JCheckBox(DjtSystem.getString("TABLE_HORIZONTAL_LINES"),table.isShowingHorizontalLines());
			vBox=new JCheckBox(DjtSystem.getString("TABLE_VERTICAL_LINES"),table.isShowingVerticalLines());
			nrOfEntries.setFont(hBox.getFont());
			hBox.addActionListener(this);
			vBox.addActionListener(this);
			misc.add(nrOfEntries);
			misc.add(hBox);
			misc.add(vBox);
			JPanel colorPanelParent = new JPanel ();
			colorPanelParent.setOpaque(false);
			colorPanelParent.setLayout(new GridLayout(2,2,2,2));	
			// When the table has no second background color, the first is used for both fields.
			Color backgroundColors[] = table.getTableBackground();
			if(backgroundColors[1] == null)
				backgroundColors[1] = backgroundColors[0];
			JLabel l =Gui.isMacLnF?(JLabel)new EmphasizedLabel(DjtSystem.getString("TABLE_COLOR1")):(JLabel) new JLabel(DjtSystem.getString("TABLE_COLOR1"));
			colorPanelParent.add(l);
			l.setFont(hBox.getFont());
			colorPanel1 = new com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorField(backgroundColors[0]);
			colorPanelParent.add(colorPanel1);
			colorPanel1.addColorListener(this);
			l =Gui.isMacLnF?(JLabel)new EmphasizedLabel(DjtSystem.getString("TABLE_COLOR2")):(JLabel) new JLabel(DjtSystem.getString("TABLE_COLOR2"));
			colorPanelParent.add(l);
			l.setFont(hBox.getFont());			
			colorPanel2 = new com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorField(backgroundColors[1]);
			colorPanelParent.add(colorPanel2);
			// Makes the labels and color fields in the color grid transparent so the panel
			// background shows through.
			for (Component c : colorPanelParent.getComponents())
			{
				if(c instanceof JComponent)
				{
					((JComponent)c).setOpaque(false);
				}
			}
			colorPanel2.addColorListener(this);
			misc.add(colorPanelParent);
		
			setBorder(new EmptyBorder(5,5,5,5));
			setLayout(new BorderLayout());
			add("Center",jsp);
			add("East",misc);		
		}

		/**
		 * Walks up from the table's parent to the nearest DjtSheet ancestor, if any, and gives its
		 * diagram panel the same two colors so chart and table match. The table itself is updated
		 * whether or not a sheet was found.
		 */
		public void colorChanged(Color c) {
			Container parent = table.getParent();
			while(parent != null && !(parent instanceof DjtSheet))
				parent = parent.getParent();
			if(parent != null && parent instanceof DjtSheet)
			{
				DjtDiagramPanel dp = ((DjtSheet)parent).getDiagramPanel();
				dp.setPanelBackground(colorPanel1.getColor(), colorPanel2.getColor());
			}
			table.setTableBackground(colorPanel1.getColor(),colorPanel2.getColor());
			table.repaintTable();
		}

		/**
		 * Acts only once the selection settles. All at index 0 outranks None at index 1, which
		 * outranks individual names. For a custom choice every category is hidden first and then
		 * each selected name is shown, so choosing rows 2 and 4 leaves exactly those two
		 * categories visible.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				DjtCategory cat;
				Enumeration enumer=hashtable.elements();
				if (list.isSelectedIndex(0)) { // All
					while (enumer.hasMoreElements()) {
						cat=(DjtCategory)enumer.nextElement();
						cat.setVisible(true);
					}
				} else if (list.isSelectedIndex(1)) {// None 
					while (enumer.hasMoreElements()) {
						cat=(DjtCategory)enumer.nextElement();
						cat.setVisible(false);
					}												
				} else { // Custom
					while (enumer.hasMoreElements()) {
						cat=(DjtCategory)enumer.nextElement();
						cat.setVisible(false);
					}
					Object obj[]=list.getSelectedValues();
					if (obj!=null) for (int i=0;i<obj.length;i++) ((DjtCategory)hashtable.get((String)obj[i])).setVisible(true);
				}
				// Lays out and repaints the table, then tells its listeners that both its size and
				// its category set changed.
				table.invalidate();
				table.validate();				
				table.repaintTable();
				table.fireTableSizeChange();
				table.fireTableCategoriesChange();	
			}
		}

		/**
		 * Each checkbox changes only its own kind of grid line and passes the other kind's current
		 * setting unchanged; any other source clears the category selection.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource()==vBox) {
				table.showGridLines(vBox.isSelected(),table.isShowingHorizontalLines());
				table.repaintTable();			
			} else if (e.getSource()==hBox) {
				table.showGridLines(table.isShowingVerticalLines(),hBox.isSelected());
				table.repaintTable();
			} else {
				list.clearSelection();
			}
		}

		/**
		 * Reloads both colors and the category list from the table. The selection listener is
		 * detached while list data and selections are set, so restoring the current visibility
		 * does not fire valueChanged and rewrite it. It is attached again even when the table
		 * returns no categories.
		 */
		public void updateCategories() {	
			Color c[]=table.getTableBackground();
			colorPanel1.setColor(c[0]);
			colorPanel2.setColor(c[1]);
			list.removeListSelectionListener(this);	
			DjtCategory cat[]=table.getCategories();
			if (cat!=null) {				
				hashtable=new Hashtable(5);
				String names[]=new String[cat.length+2];				
				names[0]="["+DjtSystem.getString("ALL")+"]";
				names[1]="["+DjtSystem.getString("NONE")+"]";
				// Category i goes to list row i+2; if two categories share a name, the hashtable
				// keeps only the later one.
				for (int i=0;i<cat.length;i++) {
					names[i+2]=cat[i].getName();
					hashtable.put(cat[i].getName(),cat[i]);
				}
				list.setListData(names);		
				for (int i=0;i<cat.length;i++)	{
					if(cat[i].isVisible()) list.addSelectionInterval(i+2,i+2);				
				}
			}
			list.addListSelectionListener(this);	
		}
	}
}

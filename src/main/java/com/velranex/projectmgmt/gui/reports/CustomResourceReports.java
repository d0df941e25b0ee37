package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.util.GuiConstants;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Options panel for the custom resource report. The field check boxes, sort item, sort index and
 * direction buttons are static, so the choices outlive the dialog and other classes can see them.
 */
public class CustomResourceReports
{
	private JFrame parentFrame;
	private JPanel mainPanel;
	/**
	 * Replaced with new buttons each time addSortBy runs, so only the latest panel's buttons are
	 * referenced here.
	 */
	public static JRadioButton upButton;
	public static JRadioButton downButton;
	
	private JComboBox sortByComboBox;
	
	// predefined strings which can be stored in a combobox
	private static String name = "Name";
	private static String type = "Type";
	private static String maxUnits = "Max Units";
	private static String stdRate = "Std. Rate";
	private static String ovtRate = "Ovt. Rate";
	private static String accruAt = "Accrue At";
	private static String email = "email"; 
	private static String none = "none";
	
    // check boxes to select the fields to report on
    static JCheckBox typeBox = new JCheckBox(type,null,false);
    /**
     * All six boxes are shared by every instance and keep their checked state after the dialog
     * closes, Cancel included.
     */
    static JCheckBox unitsBox = new JCheckBox(maxUnits,null,false);
    static JCheckBox stdRateBox = new JCheckBox(stdRate,null,false);
    static JCheckBox ovtRateBox = new JCheckBox(ovtRate,null,false);
    static JCheckBox accruAtBox = new JCheckBox(accruAt,null,false);
    static JCheckBox emailBox = new JCheckBox(email,null,false);
    
    // this string holds the value of choosen item from the combobox each time it is changed
    static String sortItem = none;
 // this int holds the index of choosen item from the combobox each time it is changed 
    static int sortItemIndex = 0;
    
	/**
	 * The panel is built at once. parentFrame is disposed by both OK and Cancel.
	 */
	public CustomResourceReports(JFrame parent)
	{
		parentFrame = parent;
		setPanel( new JPanel());
		
		buildPanel();
	}
	
	// This method is just added for aligning the options panel at the top
	private void addNullPanel()
	{
		JPanel nPanel = new JPanel();
		
		JLabel nLabel = new JLabel("");
		nPanel.add(nLabel);
		
		getPanel().add(nPanel);
	}
	
	/**
	 * Must run before addSortBy. The listeners added here dereference sortByComboBox, which
	 * addSortBy creates, so any state change in between would fail on null.
	 */
	void addReportChoice()
	{
		JPanel iPanel = new JPanel();
		iPanel.setBorder( BorderFactory.createTitledBorder("Select Fields to Report on:"));
		
		// two rows and four columns
		iPanel.setLayout( new GridLayout (2,4));

		// Because the boxes are static, each new instance would otherwise stack its listeners on
		// top of earlier ones. The old listeners would keep updating their own discarded combo
		// boxes. Only listeners declared inside this class are removed; others stay.
		for (JCheckBox box : new JCheckBox[] {typeBox, unitsBox, stdRateBox, ovtRateBox, accruAtBox, emailBox}) {
			for (ItemListener l : box.getItemListeners()) {
				if (l.getClass().getEnclosingClass() == CustomResourceReports.class) box.removeItemListener(l);
			}
		}

		// add listener to each check box 
	    // called when a check box is checked, comboBox is updated
	    typeBox.addItemListener(new TypeItemListener()); 
	    unitsBox.addItemListener(new MaxUnitsItemListener()); 
	    stdRateBox.addItemListener(new StdRateItemListener()); 
	    ovtRateBox.addItemListener(new OvtRateItemListener()); 
	    accruAtBox.addItemListener(new AccruAtItemListener()); 
	    emailBox.addItemListener(new EmailItemListener()); 
		
	    // With a nonzero row count GridLayout computes the columns itself, so these six boxes lay
	    // out as two rows of three.
	    iPanel.add(typeBox);
		iPanel.add(unitsBox);
		iPanel.add(stdRateBox);
		iPanel.add(ovtRateBox);
		iPanel.add(accruAtBox);
		iPanel.add(emailBox);
		
		getPanel().add(iPanel);
	}
	
	private void addSortBy()
	{
		JPanel sPanel = new JPanel();
		sPanel.setBorder( BorderFactory.createTitledBorder("Sort Options"));
		
		JLabel sortLabel = new JLabel("Sort By:");
		
		sortByComboBox = new JComboBox();
		
		// "none" is always the first entry, so index 0 means no sort field.
		sortByComboBox.addItem(none);
		
		// depending on the selected boxes, combobox is updated
		if(typeBox.isSelected())
			sortByComboBox.addItem(type);
		if(unitsBox.isSelected())
			sortByComboBox.addItem(maxUnits);
		if(stdRateBox.isSelected())
			sortByComboBox.addItem(stdRate);
		if(ovtRateBox.isSelected())
			sortByComboBox.addItem(ovtRate);
		if(accruAtBox.isSelected())
			sortByComboBox.addItem(accruAt);
		if(emailBox.isSelected())
			sortByComboBox.addItem(email);
		
		// restore the selection item
				sortByComboBox.setSelectedItem(sortItem);
				// The selection is restored before the action listener is attached. The listener
				// therefore does not fire here, and the index is copied by hand.
				sortItemIndex = sortByComboBox.getSelectedIndex();
				
		// connect the action listener
		// each time the box is modified, the new seleted item is registered for the report
		sortByComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JComboBox sortList = (JComboBox) e.getSource();
				
				sortItem = (String) sortList.getSelectedItem();
				// The index follows the current list order. Fields checked later are appended at
				// the end, so one field can have different indexes. Email is 1 if it is the only
				// box checked, but 3 when it is checked after a panel built with Type and Std.
				// Rate.
				sortItemIndex = sortList.getSelectedIndex();
		
			}
		});
		
		String upString = "Ascending";
		String downString = "Descending";
		// Ascending is selected again on every new panel, so unlike the sort field the direction
		// is not carried over.
		upButton = new JRadioButton(upString);
		upButton.setSelected(true);
		upButton.addActionListener(new ActionListener()
				{
					public void actionPerformed (ActionEvent u)
					{
						if (u.getActionCommand().equals(upString))
							{ upButton.setSelected(true); }
						else
							{ upButton.setSelected(false);	}
					}
				});
		// when the up button gets selected the downbutton will be desselected
		downButton = new JRadioButton(downString);
		downButton.addActionListener(new ActionListener()
				{
					public void actionPerformed (ActionEvent d)
					{
						if (d.getActionCommand().equals(downString))
							{ downButton.setSelected(true); }
						else
							{ downButton.setSelected(false); }
					}
				});
		// radio buttons are combined in a group
		ButtonGroup group = new ButtonGroup();
		// The group ensures only one direction is selected at a time.
		group.add(upButton);
		group.add(downButton);
		
		// radio buttons are placed in the 'Sort Options' group
		sPanel.add(sortLabel);
		sPanel.add(sortByComboBox);
		sPanel.add(upButton);
		sPanel.add(downButton);
		
		getPanel().add(sPanel);
	}
	
	private void addSavingOption()
	{
		JPanel aPanel = new JPanel();
		
		JButton confirmButton = new JButton ("OK");
		confirmButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
		confirmButton.addActionListener(new ConfirmActionListener());
		
		JButton cancelButton = new JButton ("Cancel");
		cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
		cancelButton.addActionListener(new CancelActionListener());
		
		aPanel.add(confirmButton);
		aPanel.add(cancelButton);
		
		getPanel().add(aPanel);
	}
	
	/**
	 * GridLayout places components purely by their order, so setting it after adding still gives
	 * four rows in the order added. The empty panel is a spacer that keeps the buttons in the
	 * bottom row.
	 */
	public void buildPanel()
	{
		// add panels
		addReportChoice();
		addSortBy();
		addNullPanel();
		addSavingOption();
		
		// grid layout used 
		// four panels added occupying their respective spaces on the layout
		getPanel().setLayout( new GridLayout (4,1));  // this creates a grid of rows by columns. 4,1 = 4 rows by 1 column
	}
	
	
	
	public JPanel getPanel()
	{
		return mainPanel;
	}
	
	private void setPanel(JPanel panel)
	{
		mainPanel = panel;
	}
	
	/**
	 * Selections made before Cancel stay in the static fields.
	 */
	private class CancelActionListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			parentFrame.dispose();
		}
	}
	
	private class ConfirmActionListener implements ActionListener 
	{
		public void actionPerformed (ActionEvent e)
		{
			// create report
			CreateResourceReport ccrr = new CreateResourceReport();
			ccrr.displayReport();
			// close the dialog
			parentFrame.dispose();	
		}
	}
	
	// internal listeners to take action according to the state of check boxes
	// when a field is checked it is added to the sort combobox
	// when a field is unchecked it is removed from the sort combobox
	private class TypeItemListener implements ItemListener
    {
		public void itemStateChanged(ItemEvent e) 
		{
			if(e.getStateChange() == ItemEvent.SELECTED)
			
             {
	              sortByComboBox.addItem(type);
	              // makes sure that the checkbox is updated
	              typeBox.setSelected(true);
             }
			else if(e.getStateChange() == ItemEvent.DESELECTED)
             {
	              sortByComboBox.removeItem(type);
	              // makes sure that the checkbox is updated
	              typeBox.setSelected(false);
            }
		}
    }
		 
	private class MaxUnitsItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{
			if(e.getStateChange() == ItemEvent.SELECTED)
			
             {
	              sortByComboBox.addItem(maxUnits);
	              // makes sure that the checkbox is updated
	              unitsBox.setSelected(true);
             }
			else if(e.getStateChange() == ItemEvent.DESELECTED)
             {
	              sortByComboBox.removeItem(maxUnits);
	              // makes sure that the checkbox is updated
	              unitsBox.setSelected(false);
            }
		}
    }
	
	private class StdRateItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{
			if(e.getStateChange() == ItemEvent.SELECTED)
			{
	            sortByComboBox.addItem(stdRate);
	            // makes sure that the checkbox is updated
	            stdRateBox.setSelected(true);
			}
			else if(e.getStateChange() == ItemEvent.DESELECTED)
            {
	            sortByComboBox.removeItem(stdRate);
	            // makes sure that the checkbox is updated
	            stdRateBox.setSelected(false);
            }
		}
	}
	
	private class OvtRateItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{
			if(e.getStateChange() == ItemEvent.SELECTED)
		
            {
	            sortByComboBox.addItem(ovtRate);
	            // makes sure that the checkbox is updated
	            ovtRateBox.setSelected(true);
            }
			else if(e.getStateChange() == ItemEvent.DESELECTED)
            {
	            sortByComboBox.removeItem(ovtRate);
	            // makes sure that the checkbox is updated
	            ovtRateBox.setSelected(false);
           }
		}
	}
	
	private class AccruAtItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{
			if(e.getStateChange() == ItemEvent.SELECTED)
		
            {
	            sortByComboBox.addItem(accruAt);
	            // makes sure that the checkbox is updated
	            accruAtBox.setSelected(true);
            }
			else if(e.getStateChange() == ItemEvent.DESELECTED)
            {
	            sortByComboBox.removeItem(accruAt);
	            // makes sure that the checkbox is updated
	            accruAtBox.setSelected(false);
           }
		}
	}
	
	private class EmailItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{
			if(e.getStateChange() == ItemEvent.SELECTED)
		
            {
	            sortByComboBox.addItem(email);
	            // makes sure that the checkbox is updated
	            emailBox.setSelected(true);
            }
			else if(e.getStateChange() == ItemEvent.DESELECTED)
            {
	            sortByComboBox.removeItem(email);
	            // makes sure that the checkbox is updated
	            emailBox.setSelected(false);
           }
		}
	}
 }// end class

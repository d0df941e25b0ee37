/*
 * A combo box whose popup is a TaskCalendarDisplay and whose arrow button is a 25 by 25 calendar
 * icon. updateUI picks a UI subclass that matches the installed look and feel, and the createPopup
 * of each subclass builds the calendar and stores it in tcd. setSelectedItem and redrawCalendar
 * then work through tcd. setSelectedItem takes strings, with or without DATE_PREFIX, adds them to
 * the list, passes them to the calendar and then selects them.
 */
package com.velranex.projectmgmt.gui.apps.task;

import apple.laf.AquaComboBoxUI;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class CalendarComboBox extends JComboBox {
	private ComboBoxUI cui;
	/**
	 * Set only when a UI delegate's createPopup runs; setSelectedItem and redrawCalendar both call
	 * through it.
	 */
	private TaskCalendarDisplay tcd;
	
	private static int called = 0;
	
	public CalendarComboBox() {
		init();
	}
	
	private void init() {
	}
	
	public void setSelectedItem(Object anObject) {
		// The argument is cast to String, so any other type throws ClassCastException.
		String newObject = (String)anObject;
		if (newObject.startsWith(CalendarAndTimePicker.DATE_PREFIX))
			anObject = newObject.substring(CalendarAndTimePicker.DATE_PREFIX.length());
		
		// The item is added before the selection steps below, so the non-editable check further
		// down always finds it in the model.
		addItem(anObject);
		
		try {
			// A string the calendar cannot parse only prints a stack trace, and selection
			// continues.
			tcd.setNewSelectedDate((String)anObject);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Set both the real selected item and the item that will be returned
	    // by getSelectedItem().
		Object oldSelection = selectedItemReminder;
		// Returns early when the item equals the remembered selection, so choosing the same day
		// again fires no item event.
		if (anObject.equals(oldSelection)) {
			return;
		}

		if ( (oldSelection == null || !oldSelection.equals(anObject)) ) {
	      if ( anObject != null && !isEditable()  ) {
	        // For non editable combo boxes, an invalid selection
	        // will be rejected.
	        boolean found = false;
	        for ( int i = 0,c = dataModel.getSize(); i < c ; i++ ) {
	          Object element = dataModel.getElementAt(i);
	          if ( anObject.equals(element)) {
	            found = true;
	            break;
	          }
	        }
	        if (!found) {
	          return;
	        }
	      }

	      dataModel.setSelectedItem(anObject);

	      // selectedItemChanged fires the item events that CalendarAndTimePicker's calItemListener
	      // listens for.
	      if ( selectedItemReminder != dataModel.getSelectedItem() ) {
	        selectedItemChanged();
	      }
	    }
	}
	
	public String makeObj(String item) {
	    return new String(item); 
	  }
	
	/**
	 * Resets the UI delegate to a calendar variant of the current UI.
	 */
	public void updateUI() {
		// The look and feel's usual delegate is fetched only to test its type before it is
		// replaced.
		cui = (ComboBoxUI)UIManager.getUI(this);
		
		// Try to find one of the supported PLAFs. Insert your own PLAF
		// here once you have created a ComboBoxUI for it.
		if (cui instanceof MetalComboBoxUI) {
			cui = new MetalCalendarComboBoxUI();
		} else if (cui instanceof MotifComboBoxUI) {
			cui = new MotifCalendarComboBoxUI();
		} else if (cui instanceof WindowsComboBoxUI) {
			cui = new WindowsCalendarComboBoxUI();
		} else {
			// Any other look and feel falls back to a subclass of WindowsComboBoxUI.
			cui = new DefaultCalendarComboBoxUI();
		}
		setUI(cui);
	}
	
	class DefaultCalendarComboBoxUI extends WindowsComboBoxUI {
		/**
		 * Each UI variant builds a new TaskCalendarDisplay bound to this combo and keeps it in
		 * tcd, so installing a new UI replaces the calendar.
		 */
		protected ComboPopup createPopup() {			
			tcd = new TaskCalendarDisplay();
			tcd.init(comboBox);
			return tcd;
		}
		
		protected JButton createArrowButton() {
			return stdCreateArrowButton();
		}	
	}
	
	class AquaCalendarComboBoxUI extends AquaComboBoxUI {
		protected ComboPopup createPopup() {			
			tcd = new TaskCalendarDisplay();
			tcd.init(comboBox);
			return tcd;
		}
		
		protected JButton createArrowButton() {
			return stdCreateArrowButton();
		}	
	}
	
	class MetalCalendarComboBoxUI extends MetalComboBoxUI {
		protected ComboPopup createPopup() {			
			tcd = new TaskCalendarDisplay();
			tcd.init(comboBox);
			return tcd;
		}
		
		protected JButton createArrowButton() {
			return stdCreateArrowButton();
		}
	}
	
	class WindowsCalendarComboBoxUI extends WindowsComboBoxUI {
		protected ComboPopup createPopup() {			
			tcd = new TaskCalendarDisplay();
			tcd.init(comboBox);
			return tcd;
		}
		
		protected JButton createArrowButton() {
			return stdCreateArrowButton();
		}
	}
	
	class MotifCalendarComboBoxUI extends MotifComboBoxUI {
		protected ComboPopup createPopup() {			
			tcd = new TaskCalendarDisplay();
			tcd.init(comboBox);
			return tcd;
		}
		
		protected JButton createArrowButton() {
			return stdCreateArrowButton();
		}
	}
	
	/**
	 * Both forms of getPreferredSize are overridden so the button is always 25 by 25; the
	 * one-argument form writes into the Dimension it is given and returns it.
	 */
	protected JButton stdCreateArrowButton() {
		JButton b = new JButton(ConsoleUtil.createImageIcon("images/calendar.gif")) {
			public Dimension getPreferredSize() {				
				return getPreferredSize(new Dimension());
			}
			
			public Dimension getPreferredSize(Dimension dim) {
				dim.setSize(25, 25);
				return dim;
			}
		};
		
		return b;
	}
	
	/**
	 * The editor shows a zero-width strut and only holds the item it is given; adding or removing
	 * listeners and selectAll do nothing.
	 */
	protected ComboBoxEditor stdCreateComboBoxEditor(JComboBox combo) {
		ComboBoxEditor newCbe = new ComboBoxEditor() {
			private Component editorComp = Box.createHorizontalStrut(0);
			private Object sItem;
			public void addActionListener(ActionListener l) {}
			public Component getEditorComponent() {
				return editorComp;
			}
			public Object getItem() {
				return sItem;
			}
			public void removeActionListener(ActionListener l) {}
			public void selectAll() {}
			public void setItem(Object anObject) {
				sItem = anObject;
			}
		};
		
		return newCbe;
	}
	
	/**
	 * Every row gets the same zero-width strut, so list entries draw nothing visible.
	 */
	protected ListCellRenderer stdCreateComboRenderer() {
		ListCellRenderer newLcr = new ListCellRenderer() {
			private Component c = Box.createHorizontalStrut(0);
			public Component getListCellRendererComponent(JList arg0, Object arg1, int arg2, boolean arg3, boolean arg4) {
				return c;
			}
		};
		
		return newLcr;
	}
	
	public void redrawCalendar() {
		tcd.repaintCalendar();
	}
}

/*
 * A JComboBox whose pop-up is a TaskCalendarDisplay and whose arrow is a calendar icon button.
 * updateUI picks an inner UI subclass by the type of the look-and-feel's normal combo UI. Each
 * subclass's createPopup builds a new TaskCalendarDisplay and stores it in tcd, so tcd exists only
 * after a UI has been installed. Selections arrive as date strings: setSelectedItem strips
 * DATE_PREFIX, appends the string to the list, tells tcd to show that date, and then selects it,
 * firing item events to listeners such as the picker's calItemListener.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.apple.laf.AquaComboBoxUI;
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
     * Read by setSelectedItem and redrawCalendar; replaced each time a UI creates its pop-up.
     */
    private TaskCalendarDisplay tcd;
	private static int called = 0;
    
    public CalendarComboBox() {
        super();
        init();
    }
	  
    private void init() {
       
    }
    
    /**
     * Only String items are accepted, because anything else fails this cast; a prefixed string is
     * reduced to the bare formatted date.
     */
    public void setSelectedItem(Object anObject) {
        
		// change the anObject value to a string
		String newObject = (String)anObject;
		
		// case: the object coming in is unmodifed
		if(newObject.startsWith(CalendarAndTimePicker.DATE_PREFIX))
		{	
			// get rid of the prefix indicating calendar origin
            anObject = newObject.substring(CalendarAndTimePicker.DATE_PREFIX.length());
		}
		
        // The item is appended before the non-editable search below, so that search always finds
        // it; each call adds an entry even when the same string is already listed.
        addItem(anObject); //add the object to the end of the list...
        //now set all the fields relating to the calendar to reflect the change.
        try {
            // A ParseException from the calendar is only printed, and the selection still goes
            // ahead.
            tcd.setNewSelectedDate((String)anObject); //redraw the calendar to reflect the change
        } catch(ParseException e) {
			e.printStackTrace();
        }
        // selectedItemReminder holds the last selection; an equal value returns here without
        // firing any event.
        Object oldSelection = selectedItemReminder;
        if ( anObject.equals(oldSelection) )
		return;

	// Set the selected item and fire an ItemEvent.
	if ((oldSelection == null) || !oldSelection.equals(anObject)) {
	    if (anObject != null && !isEditable()) {
		// For non editable combo boxes, an invalid selection
		// will be rejected.
		boolean found = false;
		for ( int i = 0; i < dataModel.getSize(); i++ ) {
		    Object element = dataModel.getElementAt(i);
		    if ( anObject.equals(element) ) {
			found = true;
			break;
		    }
		}
		if ( !found)
		    return;
	    }

	    dataModel.setSelectedItem(anObject);
	    // selectedItemChanged fires the ItemEvents only when the model now holds a different
	    // object from the reminder.
	    if ( selectedItemReminder != dataModel.getSelectedItem() ) {
		selectedItemChanged();
		}
	}
    
    }
    
    public String makeObj(String item) {
        // Always returns a new String instance holding the same characters as item.
        return new String(item);
    }
    
    /**
     * The look-and-feel's normal combo UI is fetched only to test its type, and the matching
     * calendar subclass is installed instead; any other type, Aqua included, gets
     * DefaultCalendarComboBoxUI.
     */
    public void updateUI() {	  
        cui = (ComboBoxUI)UIManager.getUI(this);
        if(cui instanceof MetalComboBoxUI)
            cui = new MetalCalendarComboBoxUI();
        else if(cui instanceof MotifComboBoxUI)
            cui = new MotifCalendarComboBoxUI();
        else if(cui instanceof WindowsComboBoxUI)
            cui = new WindowsCalendarComboBoxUI();
		else {
		    cui = new DefaultCalendarComboBoxUI();
		}
	setUI(cui);
    }
	
    /**
     * Both getPreferredSize overloads report 25 by 25, the same size CalendarAndTimePicker gives
     * the combo; the one-argument form fills and returns the Dimension passed in.
     */
    protected JButton stdCreateArrowButton() {
        JButton newJb = new JButton(ConsoleUtil.createImageIcon("images/calendar.gif")){
    	public Dimension getPreferredSize() {
		return getPreferredSize(new Dimension());
	    }
	    
	    public Dimension getPreferredSize(Dimension dim) {
		dim.setSize(25,25);
		 return dim;
	    }
        };
        
        return newJb;
    }
	
    /**
     * The editor's component is a zero-width strut that shows no text; the editor only stores the
     * item, and it ignores action listeners and selectAll.
     */
    protected ComboBoxEditor stdCreateComboBoxEditor(JComboBox combo) {
        ComboBoxEditor newCbe = new ComboBoxEditor() {
            private Component editorComp = Box.createHorizontalStrut(0);
	    private Object sItem;
            public void addActionListener(ActionListener a) {}
	    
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
     * Every list cell renders as the same zero-width strut, so the plain list shows nothing and
     * dates are seen through the calendar pop-up.
     */
    protected ListCellRenderer stdCreateComboRenderer() {
        ListCellRenderer newLCR = new ListCellRenderer() {
	    
	    private Component c = Box.createHorizontalStrut(0);
	    
	    public Component getListCellRendererComponent(JList arg0, Object arg1, int arg2, boolean arg3, boolean arg4) {
		return c;
	    }
        };
        
        return newLCR;
    }
    
    /**
     * Installed for look-and-feels that updateUI does not match; it builds on the Windows combo
     * UI.
     */
    class DefaultCalendarComboBoxUI extends WindowsComboBoxUI {
	
	protected ComboPopup createPopup() {
	    // comboBox is the owning box, held by the base UI class; the new pop-up is also kept in
	    // the outer tcd field.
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
	 * Delegates to the current pop-up; tcd is null until a UI has created its pop-up.
	 */
	public void redrawCalendar() {
		tcd.repaintCalendar();
		
	}
}

package com.velranex.projectmgmt.gui.apps.gantt.djt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategoryEditor;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableComponent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

/**
 * Basic Djt TextField component
 * <br>
 */
public class DjtTextField extends JTextField
    implements DjtTableComponent, DjtCategoryEditor, ActionListener
    ,ChangeListener, FocusListener
{

    private DjtTableEntry entry;
    private int index;

    /**
     * Constructs a new TextField.
     */
    public DjtTextField() {
        super();
        init();
    }

    /**
     * Constructs a TextField with initial text.
     * @param	text the String to display
     */
    public DjtTextField( String text ) {
        super( text );
        init();
    }

    /**
     * Constructs an empty TextField with the specified number of columns.
     * @param	columns The number of columns to use to calculate the preferred width.
     */
    public DjtTextField( int columns ) {
        super( columns );
        init();
    }

    /**
     * Constructs a new TextField initialized with the specified text and columns.
     * @param	text the String to display
     * @param	columns the number of columns to use to calculate the preferred width.
     */
    public DjtTextField( String text, int columns ) {
        super( text, columns );
        init();
    }

    /**
     * adds listeners
     */
    private void init() {
        addActionListener( this );
        addFocusListener( this );
    	addKeyListener( kl );

        setOpaque( true );
        setBackground( Color.white );
    }

    /**
     * Instance initializers run right after super(...), so kl is already set when init() registers
     * it.
     */
    private KeyListener kl = new KeyAdapter() {
        	// Every key release, including non-character keys, writes the whole text back to the
        	// entry. The entry then follows typing without Enter.
        	public void keyReleased(KeyEvent e) {
                	if (entry!=null)
                        entry.setValueAt(index, getText());
        	}
   	};

    /**
     * Constructs a DjtTextField that uses the given text storage model and the given number of columns.
     * The specified storage model is what primarily distinguishes the various documents from each other.
     */
    public DjtTextField( Document doc, String text, int columns ) {
        super( doc, text, columns );
        init();
    }

    /**
     * Returns a renderer component for use in a DjtTableCategories display.
     * @see DjtCategoryEditor
     */
    public java.lang.Object getTableReplacement() {
        return getText();
    }

    /**
     * Sets table  from which data should be read
     * @see DjtCategoryEditor
     */
    public void setTableEntry( DjtTableEntry newEntry, int newIndex, Object value ) {
        // Detaching from the previous entry stops its changes from overwriting this field.
        if (entry!=null) {
            entry.removeChangeListener( this );
        }

        this.entry = newEntry;
        this.index = newIndex;

        // value must not be null. The new entry and index are already set when the text is
        // replaced.
        setText( value.toString() );

        if( newEntry != null ) {
            newEntry.addChangeListener( this );
        }
    }

    /**
     * Table entry has changed -> force code to chack state
     */
    public void stateChanged( ChangeEvent e ) {
        // Changes from any source other than the current entry are ignored.
        if( entry != null && e.getSource() == entry ) {
            // The entry's value at this index must be a String, or the cast fails.
            setText( (String) entry.getValueAt( index ) );
        }
    }

  /**
   * Called when enter is pushed in the field; does nothing.
   */
  public void actionPerformed( ActionEvent e ) {
  }

  public void focusLost( FocusEvent e ) {
  }

  public void focusGained( FocusEvent e ) {
  }

}

package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Abstract Action for all menu and toolbar actions in DJT.
 */
public abstract
class DjtAbstractAction extends AbstractAction {
	//
	// ivars
	//
	/** The associated Sheet. */
	private DjtSheet sheet;

	/** The Action name. */
	private String name;

	/** The associated KeyStroke. */
	private KeyStroke stroke;

	/** The Action's tooltip text. */
	private String ttt = null;
	
	//
	// construction
	//
	public DjtAbstractAction (String name, Icon icon) {
		// Name and icon go into the AbstractAction value map, so buttons and menu items built from
		// this Action show them.
		super (name, icon);
	}

	public DjtAbstractAction (String name) {
		super (name);
	}

	//
	// interface
	//
	/**
	 * Set the Action Sheet.
	 *
	 * @param sheet the Sheet this Action is associated with
	 */
	public void setSheet (DjtSheet sheet) {
		// Until this is called the sheet is null; every subclass that needs it checks for null in
		// actionPerformed. Replacing the sheet fires no property change.
		this.sheet = sheet;
	}

	/**
	 * Returns the current Sheet.
	 *
	 * @return the Sheet associated with this Action
	 */
	public DjtSheet getSheet () {
		return sheet;
	}

	/**
	 * Specifies the KeyStroke for this Action.
	 *
	 * @param stroke the KeyStroke for this Action
	 */
	public void setKeyStroke (KeyStroke stroke) {
		// Kept in a private field, not under Action.ACCELERATOR_KEY, so Swing components bound to
		// this Action do not install it; whoever builds the menu must read getKeyStroke.
		this.stroke = stroke;
	}

	/**
	 * Returns the KeyStroke of this Action.
	 *
	 * @return the KeyStroke assigned to this Action
	 */
	public KeyStroke getKeyStroke () {
		return stroke;
	}

	/**
	 * Sets the text used for this Action's tooltip text.
	 *
	 * @param text the new tooltip text
	 */
	public void setToolTipText (String text) {
		// Like the key stroke, this is not stored as Action.SHORT_DESCRIPTION, so it must be
		// applied to components explicitly.
		ttt = text;
	}

	/**
	 * Returns this Action's tooltip text, or null if no text has
	 * been specified.
	 *
	 * @return this Action's tooltip text
	 */
	public String getToolTipText () {
		return ttt;
	}
}

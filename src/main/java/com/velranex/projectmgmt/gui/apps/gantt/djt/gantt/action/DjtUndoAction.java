package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Action for undoing update, creation, and deletion events.  A derived subclass does
 * not need to override this Action unless it wishes to implement Undo and Redo.
 */
public
class DjtUndoAction extends DjtAbstractAction {
	public DjtUndoAction () {
		super (DjtSystem.getString ("ACTION_UNDO"),
			   DjtIconList.getIcon (11));

		// Ctrl+U. Redo uses Ctrl+R.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_U,
								  KeyEvent.CTRL_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_UNDO"));
	}

	public void actionPerformed (ActionEvent e) {
                // This base class only tells the user undo is absent; a subclass overrides
                // actionPerformed to undo. With a null sheet the dialog gets a default parent
                // frame.
                JOptionPane.showMessageDialog(getSheet(),"UNDO not implemented in this application!\nSubclass DjtUndoAction and override the actionPerfomed() method!");
	}
}

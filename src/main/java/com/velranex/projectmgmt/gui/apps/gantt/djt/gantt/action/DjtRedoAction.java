package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Action for redoing update, creation, and deletion events.  A derived subclass does
 * not need to override this Action unless it wishes to implement Undo and Redo.
 */
public
class DjtRedoAction extends DjtAbstractAction {
	public DjtRedoAction () {
		super (DjtSystem.getString ("ACTION_REDO"),
			   DjtIconList.getIcon (12));

		// Ctrl+R. Alt+R is resize and Shift+Alt+R is align right.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_R,
								  KeyEvent.CTRL_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_REDO"));
	}

	public void actionPerformed (ActionEvent e) {
                // This base class only tells the user redo is absent; subclasses with redo
                // override actionPerformed. With a null sheet, JOptionPane falls back to a default
                // parent frame.
                JOptionPane.showMessageDialog(getSheet(),"REDO not implemented in this application!\nSubclass DjtRedoAction and override the actionPerfomed() method!");
	}
}

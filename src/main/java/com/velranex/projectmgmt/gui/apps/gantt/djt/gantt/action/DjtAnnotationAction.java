/*
 * Toggles annotation popups on the assigned sheet's diagram panel by reading the current showing
 * flag and writing its inverse.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for toggling Annotation popups.
 */
public
class DjtAnnotationAction extends DjtAbstractAction {
	public DjtAnnotationAction () {
		super (DjtSystem.getString ("ACTION_ANNOTATION"),
			   DjtIconList.getIcon (14));

		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_N,
								  KeyEvent.META_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_ANNOTATIONS"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			// annotations are not toggled while in link mode (5)
			if (getSheet ().getDiagramPanel ().getMode () != 5) {
				// The toggle is skipped entirely in mode 5. The link action enters that mode after
				// hiding annotations, so pressing this while in it cannot bring them back.
				boolean isShowing = getSheet().getDiagramPanel().isShowingAnnotations();
				getSheet ().getDiagramPanel ().showAnnotations (!isShowing);
			}
		} else {
			System.err.println ("DjtAnnotationAction: no sheet specified!");
		}
	}
}

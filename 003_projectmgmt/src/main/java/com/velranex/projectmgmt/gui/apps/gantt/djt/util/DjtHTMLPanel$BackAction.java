package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BackAction extends AbstractAction {

	private final DjtHTMLPanel panel;

	public BackAction(DjtHTMLPanel panel) {
	    super(Messages.getString("HTML_BACK"), DjtIconList.getIcon(23));
	    this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
	    panel.goBack();
	}
    }

package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardAction extends AbstractAction {

	private final DjtHTMLPanel panel;

	public ForwardAction(DjtHTMLPanel panel) {
	    super(Messages.getString("HTML_FORWARD"), DjtIconList.getIcon(24));
	    this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		panel.goForward();
	}
    }

package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction { 

	private final DjtHTMLPanel panel;

	public RefreshAction(DjtHTMLPanel panel){
	    super(Messages.getString("HTML_REFRESH"), DjtIconList.getIcon(25));
	    this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		panel.reload();
    }
    }

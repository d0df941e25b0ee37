package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HomeAction extends AbstractAction { 

	private final DjtHTMLPanel panel;

	public HomeAction(DjtHTMLPanel panel){
	    super(Messages.getString("HTML_HOME"), DjtIconList.getIcon(26));
	    this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		panel.goHome();
    }
    }

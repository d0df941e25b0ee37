package com.velranex.projectmgmt.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that appears while it has pending action listeners.
 * <br> -clicking it runs and removes those listeners, and the button disappears
 * 
 */
public class AlertButton extends JButton {

	private static final long serialVersionUID = 7835232674054819083L;
	private Dimension size = new Dimension(18, 14);
	
	private ActionListener mainActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			
			// use a copy in case the list is affected by other action listeners
			List<ActionListener> tmp = new ArrayList<ActionListener>(actionListenerList);
			
			Iterator<ActionListener> iter = tmp.iterator();
			while (iter.hasNext()) {
				ActionListener al = iter.next();
				al.actionPerformed(e);
				
				// remove instance so that additional listeners may be added
				actionListenerList.remove(al);
			}
			
			setVisible(false);
			setToolTipText(null);
		}
	};
	
	private List<ActionListener> actionListenerList = new ArrayList<ActionListener>();
	
	public AlertButton() {
		super();
		init();
	}

	public AlertButton(Action a) {
		setAction(a);
		init();
	}
	
	public AlertButton(Icon icon) {
		super(icon);
		init();
	}

	public AlertButton(String text, Icon icon) {
		super(text, icon);
		init();
	}

	public AlertButton(String text) {
		super(text);
		init();
	}
	
	private void init() {
		super.addActionListener(mainActionListener);
		setVisible(false);
	}
	
	public void addActionListener(ActionListener al) {
		actionListenerList.add(al);
		setVisible(true);
	}
	
	public void removeActionListeners() {
		actionListenerList.clear();
	}
	
	public Dimension getPreferredSize() {
		return size;
	}
}

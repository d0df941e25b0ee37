/*
 * Shows an icon above a text label in a vertical box, with the two labels taking the mouse clicks
 * meant for the button. A click on either label, while the button is enabled, becomes an
 * ActionEvent sourced from this button and passed to each listener registered on it. The enabled
 * state and tooltip are copied onto both labels so they act as one control.
 */
package com.velranex.projectmgmt.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class MacStackedToolBarButton extends AbstractButton {
	protected static final Border unselectedBorder = new EmptyBorder(1, 5, 1, 5);
	protected static final Border selectedBorder = new CompoundBorder(new LineBorder(Color.black), new EmptyBorder(1,5,1,5));
	
	protected ButtonGroup buttonGroup;

	public JLabel imageLabel;
	public EmphasizedLabel textLabel;
	
	public MacStackedToolBarButton(String text, ImageIcon iIcon) {
		super();
		
		super.setText(text);
		super.setIcon(iIcon);
				
		imageLabel = new JLabel(iIcon);
		textLabel = new EmphasizedLabel(text);
	
		// clickListener is set by a field initializer, so it is already non-null here even though
		// it is declared further down.
		imageLabel.addMouseListener(clickListener);
		textLabel.addMouseListener(clickListener);
		
		imageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		textLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		init();
	}
	
	private void init() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(imageLabel);
		add(textLabel);
		
		// AbstractButton starts with no model, so one is installed here before the button is used.
		setModel(new DefaultButtonModel());
		setBorder(unselectedBorder);
	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		
		imageLabel.setEnabled(b);
		textLabel.setEnabled(b);
	}
	
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		
		imageLabel.setToolTipText(text);
		textLabel.setToolTipText(text);
	}
	
	public MouseListener clickListener = new MouseAdapter() {
			public void mouseClicked(	MouseEvent e) {
				// Clicks on a disabled button are ignored, matching the state that setEnabled
				// pushes to the labels.
				if (!isEnabled()) {
					return;
				}
				
				// The event's source is this button rather than the label that was clicked, and
				// its command string is always "click".
				ActionEvent ae = new ActionEvent(	MacStackedToolBarButton.this	, e.getID(), "click", e.getWhen(), e.getModifiers());
				
				ActionListener[] als = getActionListeners();
				for( ActionListener al : als ) {
					al.actionPerformed(ae);
				}
			}
		};
}

/*
 * Shows a dialog with a message, a disabled wait button, a Purchase Now button and a clickable
 * label for entering a license key. The wait button stays disabled until enableButton runs. That
 * call comes either from a caller's own timer or from run, which doIt starts on a new thread and
 * which first sleeps waitMillis. enableButton swaps in a fixed message and relabels the button so
 * the user can dismiss the dialog. Purchase and the key label both close the dialog six seconds
 * later through waitThenBye. The window's close box does nothing, so bye is the only way out.
 */
package com.velranex.projectmgmt.util.licenseManager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.help.PurchasePro;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class NagDialog extends JDialog implements Runnable {

	//
	//  NagDialog()
	//
	public NagDialog(Dialog d, String title, String msg, int millis) {
		
		// The millis argument is not stored by the four-argument constructors, so waitMillis keeps
		// its initial value of 0.
		super(d, title, true);	// modal
		initComponents(msg);
	}

	public NagDialog(Frame f, String title, String msg, int millis) {
		
		super(f, title, true);	// modal
		initComponents(msg);
	}

	public NagDialog(Dialog d, String title, String msg, int millis, boolean modal) {
		
		super(d, title, modal);
		initComponents(msg);
		// Field initializers run before this body, so this assignment overrides the default of 0,
		// and run later sleeps this long.
		waitMillis = millis;
	}

	public NagDialog(Frame f, String title, String msg, int millis, boolean modal) {
		
		super(f, title, modal);
		initComponents(msg);
		waitMillis = millis;
	}

	/*
	 * initComponents()
	 */
	private void initComponents(String msg) {
		JPanel bigPanel = new JPanel();
		bigPanel.setBorder(new EmptyBorder(11,11,11,11));
		
		messageLabel = new JLabel (msg);
		if (labelFont != null)
			messageLabel.setFont(labelFont);
		
		// buttons panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EmptyBorder(7, 1, 1, 1));
		buttonPanel.setLayout(new FlowLayout());
		// The button starts disabled so the user cannot dismiss the dialog until enableButton is
		// called.
		okButton.setEnabled(false);
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				bye();
			}
		});
		buttonPanel.add(okButton);
		
		registerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				goToRegister();
			}
		});
		buttonPanel.add(registerButton);
		
		enterRegCodeControl.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ae) {
				// The close is scheduled before register runs, so the dialog goes away six seconds
				// after the click whatever register does.
				waitThenBye();
				Gui.getSerialNumber().register();
			}
			public void mouseEntered(MouseEvent arg0) {
				enterRegCodeControl.setForeground(labelOnColor);	
			}
			public void mouseExited(MouseEvent arg0) {
				enterRegCodeControl.setForeground(labelOffColor);	
			}
		});
		buttonPanel.setAlignmentX(0.5f); // center
		enterRegCodeControl.setAlignmentX(0.5f); // center

		JPanel controlsPanel = new JPanel();
		controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.Y_AXIS));
		controlsPanel.add(buttonPanel);
		controlsPanel.add(Box.createVerticalStrut(8));
		controlsPanel.add(enterRegCodeControl);
		
		// Pressing Enter triggers Purchase Now rather than the wait button.
		getRootPane().setDefaultButton(registerButton);
		
		bigPanel.setLayout(new BorderLayout());
		bigPanel.add(messageLabel, BorderLayout.CENTER);
		bigPanel.add(controlsPanel, BorderLayout.SOUTH);
		getContentPane().add(bigPanel);
		
		// Ignoring the window close box means the dialog can only be dismissed through bye.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
        setResizable(false);
	}
	
	private JButton okButton = new JButton(" wait... ");	
	private JButton registerButton = new JButton("Purchase Now");
	private JLabel enterRegCodeControl = new JLabel("(Do you have a new license key? Click here to enter it.)");
	private JLabel messageLabel;
	private Font labelFont;
	private Color labelOffColor = Color.black;
	private Color labelOnColor = Color.blue;
	private int waitMillis = 0;
	/**
	 * Delay in milliseconds (6 seconds) between a purchase or key-entry click and the dialog
	 * closing.
	 */
	private int afterRegNowWaitMillis = 6000;


	public void setOkButtonText(String text) {
		okButton.setText(text);
	}
	public void enableButton() {
		messageLabel.setText("<html>All VelraNex " + CurrentProduct.getName() + 
			" users must have a unique license key. " +
			"When all users have unique license keys this message will no longer appear.</html>");
		setOkButtonText("Purchase Later");		
		okButton.setEnabled(true);
	}
	

	/*
	 *  run()
	 */
	public void run() {
		try {
			// An interrupt or other exception during the sleep is swallowed, so the button is
			// enabled early rather than never.
			Thread.sleep(waitMillis);
		} catch (Exception ignore) {}
		
		enableButton();
	}
	
	/*
	 * doIt()
	 */
	public void doIt() {
		Thread t = new Thread(this);
		t.start();
	}
	
	/*
	 * goToRegister()
	 * 
	 * open a web browser
	 */
	private void goToRegister() {
		messageLabel.setText("<html><i>Launching web browser...</i></html>");		
		new PurchasePro();
		waitThenBye();		
	}
	
	/*
	 * waitThenBye()
	 */
	private void waitThenBye() {
		// wait a while before going away
		Thread t = new Thread() {
			public void run() {
				try {
					Thread.sleep(afterRegNowWaitMillis);
					bye();         
				}
				catch (Exception ee)
				{}
			}
		};
		t.start();		
	}

	/*
	 * bye()
	 */
	private void bye() {
		dispose();
		setVisible(false);
	}
}

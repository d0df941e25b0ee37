package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.file.FileExitAction;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.gui.util.WindowUtils;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Holds the single configuration window. Its contents are rebuilt whenever a frame is set, and
 * which tabs appear depends on what the current product offers.
 */
public class ProgramConfig {	
	/** Refers to the tab containing general VelraNex configuration options.  */
	public static final int TAB_GENERAL = 0;
	/** Refers to the tab containing configuration info for collaborating with VelraNex Central.   */
	public static final int TAB_SERVER = 2;
	/** Refers to the tab containing collaboration configuration info. */
	public static final int TAB_COLLABORATION = 3;
	/** Refers to the e-mail configuration tab. */
	public static final int TAB_EMAIL = 4;
	/** Refers to the look & feel configuration tab.  */
	public static final int TAB_APPEARANCE = 1;


	/** The content area holding the tabs and buttons. */
	private JComponent contentArea;
	
	/** The tab pane */
	private JTabbedPane tabs;
	
	  
	/**
	 * The main frame 
	 */
	private JFrame parentFrame;
	
	/**
	 * The singleton instance 
	 */
	private static ProgramConfig instance = new ProgramConfig();

	/**
	 * Returns the singleton instance. 
	 * @return The instance
	 */
   	public static ProgramConfig getInstance() {
		return instance;
	}
	
   	/**
   	 * Constructor. 
   	 *
   	 */
   	private ProgramConfig() {
		//Can only set our content area once we have a parent frame, so we'll wait for this.		
	}

	/**
	 * Sets the parent frame of our content area, and thus
	 * sets our content area.
	 * 
	 * @param parent The parent frame of our content area.
	 */
   	public void setFrame( JFrame parent ) {
		// Called for every new window, so each call replaces the tabs and content area with fresh
		// panels that load the current settings.
		parentFrame = parent;
		parent.setIconImage( Gui.getVelraNexIcon() );		

		// Create tabbed pane, and add the default VelraNex configuration options.
		tabs = new JTabbedPane();
		
		// Create our bottom lane on which OK, apply, cancel buttons will appear
		JPanel buttons = new BgColoredMacPanel();
		
		// Create our content area, plug in the tabs, add the buttons on the bottom, and store
		// this content area
		JPanel content = new BgColoredMacPanel();
		content.setLayout( new BorderLayout() );
		content.add( tabs, BorderLayout.CENTER );
		content.add( buttons, BorderLayout.SOUTH );
		// The content area must be stored here, before the preferred size is set on it at the end
		// of this method.
		this.setContentArea( content );
		
		// Keep the tabbed pane's background colors uniform on Mac
		PaintUtils.treatComponentForMac(tabs); 
		
		// Add general config options
		JPanel panel = new ConfigGeneralPanel(parent);
		PaintUtils.treatComponentForMac(panel); // keep the background colors uniform
		tabs.addTab("General", panel);

		// Add appearance config options
		panel = new ConfigAppearancePanel(parent);
		PaintUtils.treatComponentForMac(panel); // keep the background colors uniform
		tabs.addTab("Appearance", panel);
			
		// Add repository (VelraNex Central) config options, appropriate only for those
		// products that actually utilize the central server.
		if( CurrentProduct.isCentralAvailable() ){
			panel = new ConfigRepositoryPanel(parent);
			PaintUtils.treatComponentForMac(panel); // keep the background colors uniform
			tabs.addTab("VelraNex Central", panel);
		}
			
		// Add collaboration config options, appropriate only for those
		// products that actually utilize e-mail/collaboration
		if( CurrentProduct.isCollaborationAvailable() ){
			// Add collaboration config options
			panel = new ConfigCollaborationPanel(parent);
			PaintUtils.treatComponentForMac(panel); // keep the background colors uniform
			tabs.addTab("Collaboration", panel);

			// Add email server config options
			panel = new ConfigEmailPanel(parent);
			PaintUtils.treatComponentForMac(panel); // keep the background colors uniform
			tabs.addTab("Email", panel);
		}

		// Buttons appear left to right in this order: OK, Cancel, Apply.
		buttons.add(makeConfirmButton());
		buttons.add(makeCancelButton());
		buttons.add(makeApplyButton());
		
		tabs.setSelectedIndex( TAB_GENERAL );
		contentArea.setPreferredSize( new Dimension( 500, 500 ));
	}
	
	/**
	 * Launches this window on the event dispatch thread.
	 */
	public void launch() {
		// -1 is never a valid index, so the tab chosen in setFrame, General, stays selected.
		launch( -1 );
	}

	/**
	 * Launches this window on the event dispatch thread.
	 * 
	 * @param startingTab Specifies which tab to switch to, once launched.  Does nothing if
	 *                    the value is not a valid tab (ie, -1).
	 */
	public void launch( final int startingTab ) {
		final ProgramConfig displayConfig = this;
		SwingUtilities.invokeLater( 
				new Runnable() {
												
					// This runs on the event dispatch thread. A frame is reused only if it is
					// still visible; after doClose it is null, and after the close box it is
					// disposed but still referenced, so both cases build a new frame.
					public void run() {
						JFrame existingFrame = displayConfig.getFrame();
						if( existingFrame != null && existingFrame.isVisible() ) {
							// frame has already been created--just re-focus
							existingFrame.requestFocus();
						} else {					
							// frame needs to be created
							JFrame frame = new JFrame("Configure VelraNex");
							displayConfig.setFrame(frame);
							// When the window is closed, dispose the frame
							frame.addWindowListener( new WindowAdapter() {
								public void windowClosing(WindowEvent e) {
									// This disposes the frame without clearing parentFrame; the
									// isVisible check in run() handles the stale reference.
									frame.dispose();
								}
							});
							// Add the frame's content area and display
							JComponent content = displayConfig.getContentArea();
							PaintUtils.treatComponentForMac(content); // some treatment for mac background colors
							frame.getContentPane().add(content);					
							WindowUtils.keepWindowsFrameAtopGantt( frame );
							// Pack before centering so that getWidth and getHeight hold the packed
							// size.
							frame.pack();
							frame.setLocation( WindowPosition.CenterInApp(frame.getWidth(), frame.getHeight()) );
							frame.setVisible(true);					
							// The extra 30 pixels are added after the window is shown, on top of
							// the packed height.
							if( PlatformInfo.isMacintoshPlatform() ){
								// On Mac, add extra height to the frame
								Dimension dim = frame.getSize();
								dim.height += 30;
								frame.setSize(dim);
							}
						}
						// Indices out of range, including the -1 from launch(), are ignored. Which
						// tab an index reaches depends on the optional tabs added in setFrame.
						if( startingTab >= 0 && startingTab < tabs.getTabCount() ){
							tabs.setSelectedIndex(startingTab);
						}
					}
				}
			);
	}
		
	/**
	 * Gets the parent frame of our content area.
	 * 
	 * @return The parent frame of our content area.
	 */
	public JFrame getFrame() {
		return parentFrame;
	}

	/**
	 * Gets the content area of this configuration panel.  Note this configuration
	 * panel may contain many tabs.
	 * 
	 * @return the content area.
	 */
	public JComponent getContentArea() {
		return contentArea;
	}

	/**
	 * Sets the content area.
	 * @param pane The content area
	 */
	public void setContentArea( JComponent pane ){
		contentArea = pane;
	}

	/**
	 * Creates and returns the confirm button
	 * @return The confirm button
	 */
	private JButton makeConfirmButton() {
		JButton jb = new JButton(" OK ");
		jb.addActionListener( new ActionListener(){
		    public void actionPerformed(ActionEvent e) {							
		    	// Save comes before close. If a tab asks to exit, doSave ends the process and
		    	// doClose is never reached.
		    	doSave();
		    	doClose();
		    }
		});
		return jb;
	}

	/**
	 * Creates and returns the cancel button
	 * @return The cancel button
	 */
	private JButton makeCancelButton() {
		JButton jb = new JButton("Cancel");
		jb.addActionListener( new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
		    	doClose();
		    }
		});
		return jb;
	}

	/**
	 * Creates and returns the apply button
	 * @return The apply button
	 */
	private JButton makeApplyButton() {
		JButton jb = new JButton("Apply");
		jb.addActionListener( new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
		    	doSave();
		    }
		});
		return jb;
	}
	
	/**
	 * Saves any item that is "SAVABLE"
	 *
	 */
	private void doSave(){
		
		Gui.setWaitCursor(true);
		
		boolean exit = false;
		int numTabs = tabs.getTabCount();
		// Only Savable tabs are stored, and every one is stored even after an earlier tab asks for
		// exit; the exit is decided only after the loop.
		for( int i = 0; i < numTabs; i++ ){
			Component c = tabs.getComponentAt(i);
			if( c instanceof Savable ){
				Savable s = (Savable)c;
				s.storeConfigValues();
				exit = exit || s.doExit();
			}
		}

		Gui.setWaitCursor(false);

		// handleExit runs before System.exit so the normal exit steps still happen.
		if( exit ){
			// Normal exit
			new FileExitAction().handleExit();
			System.exit(0);
		}
	}
	

	/**
	 * Closes the frame
	 *
	 */
	private void doClose(){
		// Clearing the reference makes the next launch build a new frame.
		parentFrame.setVisible(false);
		parentFrame.dispose();
		parentFrame = null;
	}
}

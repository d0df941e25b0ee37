/*
 * Builds the Tools menu with items for the calendar, resources, program configuration and project
 * properties. The configuration item is added only off Mac. On Mac a MacOSPreferenceHandler is
 * created instead. Project properties opens a new frame around a ProjectConfig panel, centered in
 * the application.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.gui.util.WindowUtils;
import com.velranex.projectmgmt.util.platform_specific.MacOSPreferenceHandler;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ToolsMenu extends JMenu {
	JPopupMenu popup;
	JTextArea output;
	JScrollPane scrollPane;
	String newline = "\n";

	public ToolsMenu() {
		
		super( ConsoleConstants.TOOLS_MENU );
		setMnemonic(KeyEvent.VK_T);
		JMenuItem menuItem = new JMenuItem( ToolsConstants.TOOLS_CALENDAR_ITEM,
				KeyEvent.VK_S);
		menuItem.addActionListener( new CalendarEditorAction());
		
		add(menuItem);
		
		menuItem = new JMenuItem( ToolsConstants.TOOLS_RESOURCES_ITEM,
				KeyEvent.VK_R);
		menuItem.addActionListener( new ResourceEditorAction()  );
		
		add(menuItem);		
		
		menuItem = new JMenuItem( ToolsConstants.TOOLS_CONFIGURE_SHAREDPLANPROGRAM_ITEM, KeyEvent.VK_H);
		// Replaces the VK_H mnemonic passed to the constructor, so C is the key that takes effect.
		menuItem.setMnemonic(KeyEvent.VK_C);
		
		if (!PlatformInfo.isMacintoshPlatform()) {
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ){
					ProgramConfig.getInstance().launch();
				}
			});
			add(menuItem);
		} else {
			// The handler is created but not kept, and this item is never added to the menu on
			// Mac.
			new MacOSPreferenceHandler();
		}

		
		//project Properties
		menuItem = new JMenuItem( ToolsConstants.TOOLS_PROJECTPROPERTIES_ITEM, KeyEvent.VK_R);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click starts a new thread and builds a new frame, so repeated clicks open
				// separate windows.
				new Thread( 
						new Runnable() {

							public void run() {
								JFrame frame = new JFrame("Project Information");

								// When the window is closed, proceed as if Cancel was clicked
								frame.addWindowListener( new WindowAdapter() {
									public void windowClosing(WindowEvent e) {
										frame.dispose();
									}
								});

								WindowUtils.keepWindowsFrameAtopGantt( frame );
								// ProjectConfig needs this frame because its OK and Cancel buttons
								// dispose it; pack follows adding the panel so the frame sizes to
								// its content.
								ProjectConfig displayConfig = new ProjectConfig( frame );
								frame.getContentPane().add( displayConfig.getPanel() );
								frame.pack();
								
								frame.setLocation( WindowPosition.CenterInApp(frame.getWidth(), frame.getHeight()) );

								frame.setVisible(true);				

							}
						}
					).start();
			}
		});
		add(menuItem);		
	}
}

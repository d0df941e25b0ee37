/*
 * Builds and shows the single program configuration window. launch queues its work on the Swing
 * event thread, which either focuses a frame that is already visible or makes a new frame and
 * calls setFrame to build the tabs and buttons. OK and Apply go through every tab that implements
 * Savable so each can store its values, and they end the program if any of those tabs asks to
 * exit. OK and Cancel then dispose the frame and clear the shared frame reference.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.file.FileExitAction;
import com.velranex.projectmgmt.gui.util.WindowPosition;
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
 * The tabbed program configuration window, shared as a single instance.
 * 
 */
public class ProgramConfig {
	/**
	 * Tab positions meant for launch(int), which ignores any index outside the tabs actually
	 * added.
	 */
	public static final int TAB_GENERAL = 0;
	public static final int TAB_SERVER = 2;
	public static final int TAB_COLLABORATION = 3;
	public static final int TAB_EMAIL = 4;
	public static final int TAB_APPEARANCE = 1;

	private JComponent contentArea;
	private JTabbedPane tabs;

	private JFrame parentFrame;

	/**
	 * Created eagerly, but the constructor does nothing, so the tabs and content area exist only
	 * after setFrame has run.
	 */
	private static ProgramConfig instance = new ProgramConfig();

	public static ProgramConfig getInstance() {
		return instance;
	}

	private ProgramConfig() {
	}

	/**
	 * Rebuilds the whole content for the given frame each time: a tab pane in the centre and an
	 * OK, Cancel and Apply row along the bottom. The optional tabs depend on CurrentProduct, so
	 * the pane holds between two and five tabs.
	 */
	public void setFrame(JFrame parent) {
		parentFrame = parent;
		parentFrame.setIconImage(Gui.getVelraNexIcon());

		tabs = new JTabbedPane();

		JPanel buttons = new JPanel();

		JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		content.add(tabs, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentArea(content);

		tabs.addTab("General", new ConfigGeneralPanel(parent));
		tabs.addTab("Appearance", new ConfigAppearancePanel(parent));
		if (CurrentProduct.isCentralAvailable())
			tabs.addTab("VelraNex Central", new ConfigRepositoryPanel(parent));
		if (CurrentProduct.isCollaborationAvailable())
			tabs.addTab("Collaboration", new ConfigCollaborationPanel(parent));
		if (CurrentProduct.isCollaborationAvailable())
			tabs.addTab("Email", new ConfigEmailPanel(parent));

		buttons.add(makeConfirmButton());
		buttons.add(makeCancelButton());
		buttons.add(makeApplyButton());

		tabs.setSelectedIndex(TAB_GENERAL);

		// pack() in launch sizes the frame from this preferred size plus the window decorations.
		contentArea.setPreferredSize(new Dimension(500, 500));
	}

	public void launch() {
		// -1 fails the range check in launch(int), so the first tab chosen by setFrame stays
		// selected.
		launch(-1);
	}

	public void launch(final int startingTab) {
		final ProgramConfig displayConfig = this;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A frame closed with the window's close box is disposed but still referenced, so
				// it fails the isVisible test and a new frame is built.
				JFrame existingFrame = displayConfig.getFrame();
				if (existingFrame != null && existingFrame.isVisible()) {
					existingFrame.requestFocus();
				} else {
					JFrame frame = new JFrame("Configure VelraNex");
					displayConfig.setFrame(frame);
					frame.addWindowListener(new WindowAdapter() {
						public void windowClosing(WindowEvent e) {
							// Unlike doClose, this leaves parentFrame set; launch handles that
							// through its visibility check.
							frame.dispose();
						}
					});

					frame.getContentPane().add(displayConfig.getContentArea());
					frame.setAlwaysOnTop(true);
					frame.pack();
					frame.setLocation(WindowPosition.CenterInApp(frame
							.getWidth(), frame.getHeight()));
					frame.setVisible(true);

					// On the Macintosh, add some extra height after packing.
					if (PlatformInfo.isMacintoshPlatform()) {
						Dimension dim = frame.getSize();
						dim.height+=30;
						frame.setSize(dim);
					}
				}

				// tabs is the pane from the latest setFrame call; for example, a startingTab of 4
				// is ignored when only three or four tabs were added.
				if (startingTab >= 0 && startingTab < tabs.getTabCount()) {
					tabs.setSelectedIndex(startingTab);
				}
			}
		});
	}

	public JFrame getFrame() {
		return parentFrame;
	}

	public JComponent getContentArea() {
		return contentArea;
	}

	public void setContentArea(JComponent pane) {
		contentArea = pane;
	}

	private JButton makeConfirmButton() {
		JButton jb = new JButton(" OK ");
		jb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSave();
				doClose();
			}
		});
		return jb;
	}

	private JButton makeCancelButton() {
		JButton jb = new JButton("Cancel");
		jb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doClose();
			}
		});
		return jb;
	}

	private JButton makeApplyButton() {
		JButton jb = new JButton("Apply");
		jb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSave();
			}
		});
		return jb;
	}

	/**
	 * Runs for both OK and Apply, reading the tabs on the event thread that delivered the button
	 * press.
	 */
	private void doSave() {
		Gui.setWaitCursor(true);
		
		// If any of our tabs want an immediate exit, flag it here
		boolean exit = false;
		
		int numTabs = tabs.getTabCount();
		for (int i = 0; i < numTabs; i++) {
			Component c = tabs.getComponentAt(i);
			if (c instanceof Savable) {
				Savable s = (Savable) c;
				s.storeConfigValues();
				
				// Ask each tab if it wants to exit.  Cumulative exit flag.
				exit = exit || s.doExit();
			}
		}
		
		Gui.setWaitCursor(false);

		// handleExit runs before System.exit(0), and the process ends even if OK was pressed, so
		// doClose is never reached.
		if (exit) {
			FileExitAction fileExit = new FileExitAction();
			fileExit.handleExit();
			System.exit(0);
		}
	}

	/**
	 * Clearing the reference makes the next launch build a fresh frame and fresh tabs.
	 */
	private void doClose() {
		parentFrame.setVisible(false);
		parentFrame.dispose();
		parentFrame = null;
	}
}

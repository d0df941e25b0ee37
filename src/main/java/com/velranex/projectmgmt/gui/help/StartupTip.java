/*
 * Shows the startup tip as a yes/no dialog and can show HTML text in a separate window, each built
 * on a new thread that the calling method starts. showStartupTips decides whether the tip appears,
 * from a force flag or the stored configuration, and promptToDisableTips turns the tip off and
 * saves the configuration depending on the answer. showHtmlWindow records in the shared
 * showTipOnClose field whether closing its window should call showStartupTips. The frame gets an
 * OK button from createButtonPanel that disposes it.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.gui.util.UiDefaults;
import com.velranex.projectmgmt.gui.util.WindowPositions;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the startup tips and HTML help windows.
 */
public class StartupTip {

	/**
	 * Read when an HTML window closes, not when it opens, so a later showHtmlWindow call on the
	 * same object changes the behaviour of windows already open.
	 */
	boolean showTipOnClose = false;

	/**
	 * Returns at once; the dialog is shown and answered on the new thread, so callers never see
	 * the answer.
	 */
	public void promptToDisableTips(final String prompt, final String tipTitle) {
		Thread promptThread = new Thread() {
			public void run() {
				final URL spIcon = Gui.class.getResource(
					"images/VelraNex32x.gif");
				ImageIcon icon = new ImageIcon(spIcon);
				int answer = DialogUtil.askYesNoWithIcon(
						null,
						prompt,
						tipTitle,
						icon);

				// Only an answer equal to DialogUtil.infoType clears the startup-tip flag and
				// writes the configuration; any other answer leaves both untouched.
				if (answer == DialogUtil.infoType) {
	                Gui.getConfig().setDisplayStartupTip(false);
                    try {
                        ConfigStore.saveConfig();
                    }
                    catch (ProjectException pex) {
                        AppLogger.getLogger().severe("writing config file failed.");
                    }
				}
				return;
			}
		};

		promptThread.start();
	}

	/**
	 * Display an HTML window.
	 *
	 * @param html     the HTML text to display
	 * @param title    the title of the window
	 * @param showTip  whether to show the startup tips when the window is closed
	 */
	public void showHtmlWindow(
		final String html,
		final String title,
		boolean     showTip) {

		showTipOnClose = showTip;

		Thread windowThread = new Thread() {
			public void run() {

				JFrame htmlFrame = new JFrame();
				if (title != null) {
					htmlFrame.setTitle(title);
				}
				// DISPOSE_ON_CLOSE is what makes windowClosed fire after the user closes the
				// window, and that is where the tip is chained.
				htmlFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				htmlFrame.addWindowListener(
					new WindowListener() {
						private JFrame w;
						{
							this.w = htmlFrame;
						}

						public void windowOpened(WindowEvent e) {
						}

						public void windowClosing(WindowEvent e) {
						}

						public void windowClosed(WindowEvent e) {
							// Calls showStartupTips(false), so after closing, the tip appears only
							// if the configuration still enables it.
							if (showTipOnClose) {
								showStartupTips(false);
							}
						}

						public void windowIconified(WindowEvent e) {
						}

	                    public void windowDeiconified(WindowEvent arg0) {
	                    }

						public void windowActivated(WindowEvent e) {
		                }


						public void windowDeactivated(WindowEvent e) {
		                }
					});

				JEditorPane editorPane = new JEditorPane();
				editorPane.addHyperlinkListener(
					new HyperlinkListener() {
						public void hyperlinkUpdate(HyperlinkEvent evt) {

							// Hover enter and exit events are ignored; getURL() can be null when
							// the link cannot form a URL, such as a relative link with no document
							// base, and such clicks do nothing.
							if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
								return;
							}

							if (evt.getURL() != null) {
		               		    String urlString = evt.getURL().toExternalForm();
		                        new BrowserLauncher().openUrl(urlString);
							}
						}
					});
				// The content type must be set before setText so that the text is parsed as HTML
				// rather than shown as plain text.
				editorPane.setContentType("text/html");
				editorPane.setEditable(false);
				editorPane.setText(html);

	            // For scrolling
				JScrollPane editorScrollPane = new JScrollPane(editorPane);
				editorScrollPane.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				editorPane.setMargin(new Insets(10, 8, 4, 6));
				editorPane.setAutoscrolls(true);

				// The 550 by 445 preferred size matches the size passed to
				// WindowPositions.locationOnScreen, so the position is computed for the same
				// dimensions.
				editorScrollPane.setPreferredSize(
					new Dimension(550, 445));
				editorScrollPane.validate();

				htmlFrame.getContentPane().setLayout(new BorderLayout(3,3));
				htmlFrame.getContentPane().add(editorScrollPane, BorderLayout.CENTER);
				htmlFrame.getContentPane().add(createButtonPanel(htmlFrame), BorderLayout.SOUTH);

				htmlFrame.setLocation(WindowPositions.locationOnScreen(550, 445));
				htmlFrame.validate();
				// pack() sizes the frame from the scroll pane's preferred size and the button
				// panel before the frame is made visible.
				htmlFrame.pack();
				htmlFrame.setVisible(true);
				return;
			}
		};

		windowThread.start();
	}

	/**
	 * Button panel for the window.
	 *
	 * @param frame The frame
	 */
	private JPanel createButtonPanel(final JFrame frame) {
		JPanel panel = new JPanel();

		final JButton finishButton = new JButton("OK");
		finishButton.setPreferredSize(UiDefaults.buttonSize);
		finishButton.addActionListener(
			new ActionListener() {
			    private JFrame frameToClose;

				{
					this.frameToClose = frame;
				}

				// Disposing the frame here triggers the same windowClosed handling as closing it
				// from the title bar, including the chained startup tip.
				public void actionPerformed(ActionEvent evt) {
					frameToClose.dispose();
				}
			});

		panel.add(finishButton);
    	return panel;
	}

	/**
	 * With forceShow true the configuration flag is ignored; with false the tip appears only while
	 * the configuration enables it.
	 */
	public void showStartupTips(boolean forceShow) {

		//If the user asked to see tips or if the flag to see the tips is
		//set we oblige the user.
		if (forceShow ||
			Gui.getConfig().isDisplayStartupTip()) {
            String lineSeparator = Platform.getLineSeparator();
		    promptToDisableTips(
		        "To create a new task:" + lineSeparator +
                "     Double click in the canvas area." + lineSeparator +
                "     Or, Depress your mouse button, drag the mouse and release when the task has the desired size." + lineSeparator + lineSeparator +
                "To create a dependency (link) between tasks:" + lineSeparator +
                "     Depress the mouse button in a task text area, drag and release in another task." + lineSeparator + lineSeparator +
                "To name the task:" + lineSeparator +
                "     Click in the task text area and enter descriptive text." + lineSeparator + lineSeparator +
                "To add other information (time, cost, resource,...) to the task:" + lineSeparator +
                "     Double click in the task text area and enter the desired values in the task information editor." + lineSeparator + lineSeparator +
                "To select your locale for date, number, and currency formats:" + lineSeparator +
                "     On Mac OS X, select VelraNex->Preferences..." + lineSeparator +
                "     On Windows and Linux, select Tools->Configure VelraNex" + lineSeparator + lineSeparator +
                "         This information and much more is available in the online user forum at:" + lineSeparator +
                "             http://www.vendor-community.example/forum" + lineSeparator + lineSeparator +
                "               Would you like to display this tip the next time you use VelraNex?",

		        "Startup Tip: Create, link, name and edit tasks"
			);
		}
	}
}

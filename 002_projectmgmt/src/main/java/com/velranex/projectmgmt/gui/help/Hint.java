/*
 * Shows startup tips and help messages for the desktop client and opens related web pages in the
 * system browser. showHint and showProHint each do their work on a newly started thread, so the
 * caller returns before the user answers. Both let the user turn off the startup tip by setting
 * the flag in the user config and writing the config to disk; a failed write is only logged.
 * showProHint builds an HTML viewer frame from a product-specific resource and sends clicked links
 * to the browser through HintLinkListener. showServerHint asks only when stored central
 * credentials are missing, and showCentralAccessHelp shows a fixed info message.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class Hint {

    /**
     * Asks a yes/no question with the application icon. Only a NO answer turns off the startup tip
     * and saves the config.
     */
    public void showHint(final String msg, final String title) {
        Thread hintThread = new Thread() {
            public void run() {
                // The icon is looked up relative to the Gui class, so the image must sit in an
                // images folder next to that class.
                URL contentURL = Gui.class.getResource("images/VelraNex32x.gif");
                ImageIcon icon = new ImageIcon(contentURL);
                // Any result other than NO, including YES, leaves the startup tip setting
                // unchanged.
                if (ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), msg, title, icon) == ConfirmDialog.NO) {
                    Gui.getConfig().setDisplayStartupTip(false);
                    try {
                        // The flag is already changed in memory, so if this write fails the tip
                        // stays off for this session but the change is not saved.
                        ConfigUtils.writeConfig();
                    } catch (ProjectException ignore) {
                        Log.getLogger().severe("writing config file failed.");
                    }
                }
            }
        };
        hintThread.start();
    }

    /**
     * start chooses the button panel: true gives the Yes/No question used at startup, and false
     * gives a single OK button.
     */
    public static void showProHint(boolean start) {
        // Copied into a final local so the anonymous Thread subclass can read it.
        final boolean startup = start;
        Thread hintThread = new Thread() {
            public void run() {
                // Create URL content viewer and display it.
                final JFrame frame = new JFrame();
                // Closing the window from its frame disposes it without touching the startup tip
                // setting, the same as OK or Yes.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                final JEditorPane hintPane = new JEditorPane();
                // Links in the loaded page open in the external browser instead of navigating
                // inside this pane.
                hintPane.addHyperlinkListener(new HintLinkListener());

                // Set the editor kit's content type.
                hintPane.setContentType("text/html");

                // JEditorPane fires hyperlink events only when it is not editable, so
                // HintLinkListener depends on this line.
                hintPane.setEditable(false);

                // The resource name is built from the product name; for example, a name of Pro
                // gives file/resources/HintPro.html, resolved relative to the Gui class.
                URL helpURL = Gui.class.getResource("file/resources/Hint" + CurrentProduct.getName() + ".html");
                // getResource returns null when the resource is absent. In that case, and on a
                // read error, an error dialog appears, but the frame is still built and shown with
                // an empty pane.
                if (helpURL != null) {
                    try {
                        hintPane.setPage(helpURL);
                    } catch (IOException e) {
                        ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Couldn't read Hint resource.",
                                "Hint unavailable");
                    }
                } else {
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Couldn't find Hint resource.",
                            "Hint unavailable");
                }

                // put the editor in a scroll pane.
                final JScrollPane editorScrollPane = new JScrollPane(hintPane);
                // The vertical bar is always shown, so the viewport width stays the same whether
                // or not the page needs scrolling.
                editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                // set margins. Top Left Bottom Right
                Insets margin = new Insets(10, 8, 4, 6);
                hintPane.setMargin(margin);

                hintPane.setAutoscrolls(true);
                // pack() below sizes the frame from this 550x545 preferred size plus the button
                // panel, so the finished frame is taller than 545.
                editorScrollPane.setPreferredSize(new Dimension(550, 545));
                editorScrollPane.validate();

                // The page fills the CENTER region and the button panel sits in SOUTH, with
                // 3-pixel gaps between regions.
                frame.getContentPane().setLayout(new BorderLayout(3, 3));
                frame.getContentPane().add(editorScrollPane, BorderLayout.CENTER);
                if (!startup) {
                    frame.getContentPane().add(buildOKPanel(frame), BorderLayout.SOUTH);
                } else {
                    frame.getContentPane().add(buildYorNPanel(frame), BorderLayout.SOUTH);
                }
                // The location is computed from the fixed 550x545 size before pack(); pack() then
                // changes the frame size but not its location.
                frame.setLocation(WindowPosition.CenterInScreen(550, 545));
                frame.validate();
                // pack() runs after every component is added so that all preferred sizes count;
                // setVisible comes last so the frame first appears fully laid out.
                frame.pack();
                frame.setVisible(true);
            }
        };
        hintThread.start();
    }

    /**
     * Yes uses the same listener as OK and only closes the frame, which keeps the tip enabled; No
     * turns the tip off and saves the config.
     */
    private static JPanel buildYorNPanel(JFrame frame) {
        JPanel okPanel = new JPanel();
        JLabel label = new JLabel("Show these hints next time? ");
        okPanel.add(label);
        JButton okButton = new JButton("Yes");
        okButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        okButton.addActionListener(new OKActionListener(frame));
        okPanel.add(okButton);
        JButton noButton = new JButton("No");
        noButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        noButton.addActionListener(new NoActionListener(frame));
        okPanel.add(noButton);
        return okPanel;
    }

    private static JPanel buildOKPanel(JFrame frame) {
        JPanel okPanel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        okButton.addActionListener(new OKActionListener(frame));
        okPanel.add(okButton);
        return okPanel;
    }

    /**
     * Disposes only the frame passed in. It serves both OK and Yes, so neither button changes the
     * config.
     */
    public static class OKActionListener implements ActionListener {
        private JFrame frame;

        public OKActionListener(JFrame f) {
            frame = f;
        }

        public void actionPerformed(ActionEvent e) {
            frame.dispose();
        }
    }

    /**
     * Clears the startup tip flag and writes the config before closing the frame.
     */
    public static class NoActionListener implements ActionListener {
        private JFrame frame;

        public NoActionListener(JFrame f) {
            frame = f;
        }

        public void actionPerformed(ActionEvent e) {
            Gui.getConfig().setDisplayStartupTip(false);
            try {
                ConfigUtils.writeConfig();
            } catch (ProjectException e1) {
                Log.getLogger().severe("Failed to save config file in Hint.");
            }
            // Runs after the write attempt even if that attempt failed, so the window closes
            // either way.
            frame.dispose();
        }
    }

    public static class HintLinkListener implements HyperlinkListener {

        public void hyperlinkUpdate(HyperlinkEvent e) {
            // Only a click (ACTIVATED) opens a page; hover ENTERED and EXITED events are ignored.
            if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
                return;
            }

            // Get the URL
            String path = e.getURL().toExternalForm();
            new BrowserControl().displayURL(path);
        }
    }

    /**
     * Runs on the caller's thread, unlike showHint and showProHint. The prompt appears only if the
     * stored central user name or password is null or empty; when both are set, the method does
     * nothing.
     */
    public static void showServerHint() {
        UserConfig uc = Gui.getConfig();
        // Each null check comes before its length call, so a missing value does not throw.
        if (uc.getCentralUserName() == null || uc.getCentralUserName().length() == 0
                || uc.getCentralUserPassword() == null || uc.getCentralUserPassword().length() == 0) {
            String msg = "ProjectHub Central, our hosted project server, is an excellent complement to Pro."
                    + PlatformInfo.getLineSeparator()
                    + PlatformInfo.getLineSeparator()
                    + "You may use it during the trial period to store projects and selectively"
                    + PlatformInfo.getLineSeparator()
                    + "allow others to access your projects, run reports, and track issues."
                    + PlatformInfo.getLineSeparator()
                    + PlatformInfo.getLineSeparator()
                    + "Would you like to create your private account in the project server now?"
                    + PlatformInfo.getLineSeparator()
                    + "Click Yes and instructions will be presented in your browser.";
            String title = "Get the most from Pro!";
            int retval = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), msg, title);
            // Only YES opens the page; any other result simply returns.
            if (retval == ConfirmDialog.YES) {
                new BrowserControl().displayURL("http://www.projecthub.example/private-server.html");
            }
        }
    }

    /**
     * Shows a single info dialog whose title starts with the product's full name. Nothing is
     * returned or stored.
     */
    public static void showCentralAccessHelp() {
        String title = CurrentProduct.getFullName()
                + ": Offline project access for ProjectHub Central";
        String msg = "This version of ProjectHub is intended to be used with ProjectHub Central. (Standalone software"
                + PlatformInfo.getLineSeparator() + "for Mac OS X and Windows is available at http://www.projecthub.example/getprojecthub.html)"
                + PlatformInfo.getLineSeparator(2)
                + "If you and those you work with already have a Central account, your account administrator"
                + PlatformInfo.getLineSeparator()
                + "can provide you with your login information. If you don't have a Central account you can"
                + PlatformInfo.getLineSeparator()
                + "quickly create one at https://www.projecthub-central.example"
                + PlatformInfo.getLineSeparator(2)
                + "Once you have your login information, just select Central->Central Connection Settings..."
                + PlatformInfo.getLineSeparator()
                + "and enter your login information there.";
        ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg, title);
    }
}

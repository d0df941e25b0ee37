/*
 * Shows a modal Swing dialog where the user enters login details for a central project server and
 * the server host and port, stores them in the shared configuration from Gui, and checks them
 * against that server. display creates the dialog and buildPanel fills and shows it. Save copies
 * the login fields into the configuration and writes it out. The nested advanced dialog writes
 * host and port on its own OK. The four-argument validateConnection reports its outcome through
 * RepositoryConnector callbacks and a progress dialog, while the three-argument form polls two
 * flags and returns a boolean.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.RowLayout;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.central.RepositoryAccountNotActiveException;
import com.velranex.projectmgmt.util.central.RepositoryAuthException;
import com.velranex.projectmgmt.util.central.RepositoryConnectionListener;
import com.velranex.projectmgmt.util.central.RepositoryConnector;
import com.velranex.projectmgmt.util.central.RepositoryEmailNotValidatedException;
import com.velranex.projectmgmt.util.central.RepositoryExceptionUtils;
import com.velranex.projectmgmt.util.central.RepositoryFNFException;
import com.velranex.projectmgmt.util.central.RepositoryInvalidLicenseKeyException;
import com.velranex.projectmgmt.util.central.RepositoryNotEnoughInfoException;
import com.velranex.projectmgmt.util.central.RepositoryServerException;
import com.velranex.projectmgmt.util.SerialNumberTeamPlanning;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each instance drives one dialog at a time: display creates it and stores it in frame_, and every
 * listener reaches it through getFrame, so the widget fields are only set once buildPanel has run.
 */
public class ConnectToServerAction implements ActionListener {
    /**
     * The login dialog currently shown; it is replaced on each display call and read by the Save,
     * Cancel and validation callbacks.
     */
    private JDialog frame_;

    /**
     * Widgets are created in addServerLogin and read back by storeConfigValues and
     * LoginActionListener; hostTextArea and portTextArea stay null until the advanced dialog is
     * first opened.
     */
    private JCheckBox publicAccountCb;
    private JTextField hostTextArea;
    private JTextField myAccountName;
    private JTextField myUserName;
    private JPasswordField myPassword;
    private JTextField portTextArea;

    /**
     * Progress dialog for the latest four-argument validation; the connector callbacks close it
     * with destroy once a result or error arrives.
     */
    private ConnectionDialog announceDialog;

    /**
     * Minimum size the resize listener enforces; buildPanel overwrites both with the packed dialog
     * size.
     */
    private int frameWidth = 320;
    private int frameHeight = 380;
    private int borderPadding = 6;
    /**
     * Set only by the Cancel button and reported through isCancelled; Save leaves it false.
     */
    private boolean wasCancelled = false;

    public void actionPerformed(ActionEvent e) {
        display();
    }

    /**
     * Builds and shows the dialog, which is modal and parented to the console frame, then attaches
     * a listener that keeps it at least frameWidth by frameHeight. Returns false whichever button
     * closed it, so callers use isCancelled to tell Cancel apart.
     */
    public boolean display() {
        JDialog frame = new JDialog(Gui.getConsoleFrame(), true);
        setFrame(frame);
        buildPanel();
        frame.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                int currW = frame.getWidth();
                int currH = frame.getHeight();
                boolean resize = false;
                // Each axis is clamped on its own, so shrinking to 300 by 400 against a 320 by 380
                // minimum gives 320 by 400; setSize runs only when a clamp happened.
                if (currW < frameWidth) {
                    resize = true;
                    currW = frameWidth;
                }
                if (currH < frameHeight) {
                    resize = true;
                    currH = frameHeight;
                }
                if (resize) {
                    frame.setSize(currW, currH);
                }
            }
        });
        return false;
    }

    private void addMainButtons() {
        // Save and Cancel buttons at SOUTH

        JPanel aPanel = new JPanel();

        JButton saveButton = new JButton(" Save ");
        saveButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        // Save stores every login field and closes the dialog; Cancel closes it without storing
        // anything and marks it cancelled.
        saveButton.addActionListener(new SaveActionListener());

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        cancelButton.addActionListener(new CancelActionListener());

        aPanel.add(saveButton);
        aPanel.add(cancelButton);

        aPanel.setBorder(new EmptyBorder(borderPadding, borderPadding, borderPadding, borderPadding));
        getFrame().getContentPane().add(aPanel, BorderLayout.SOUTH);
    }

    /**
     * Builds the Login Information panel in the CENTER region; the checkbox and text fields start
     * from the stored configuration, not from earlier unsaved edits.
     */
    private void addServerLogin() {
        JPanel contentPanel = new JPanel(new RowLayout(5, true));
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JPanel loginInfoPanel = new JPanel();
        loginInfoPanel.setLayout(new RowLayout(3, true));

        publicAccountCb = new JCheckBox("Use public project server", getUseFreeRepository());
        loginInfoPanel.add(new JLabel("Your account name: "));
        myAccountName = new JTextField(getMyAccountName(), 20);
        loginInfoPanel.add(myAccountName);
        loginInfoPanel.add(publicAccountCb);
        // Checking the public-server box disables the account-name field, matching
        // validateConnection, which needs no account name when the public server is used.
        publicAccountCb.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                enableAccountWidgets(!publicAccountCb.isSelected());
            }
        });
        // The change listener fires only on later toggles, so the starting enabled state is set
        // here from the stored flag.
        enableAccountWidgets(!getUseFreeRepository());
        addVerticalFieldSpacer(loginInfoPanel);

        loginInfoPanel.add(new JLabel("Your email address:"));
        myUserName = new JTextField(getMyUserName(), 20);
        loginInfoPanel.add(myUserName);
        addVerticalFieldSpacer(loginInfoPanel);

        loginInfoPanel.add(new JLabel("Your password:"));
        myPassword = new JPasswordField(getMyPassword(), 20);
        loginInfoPanel.add(myPassword);
        addVerticalFieldSpacer(loginInfoPanel);

        JPanel detPanel = new JPanel();
        detPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // The second setLayout replaces the FlowLayout, so the three buttons sit side by side
        // along the X axis.
        detPanel.setLayout(new BoxLayout(detPanel, BoxLayout.X_AXIS));

        JButton loginButton = new JButton("validate");
        Font currFont = loginButton.getFont();
        // Derives a font two points smaller, for example 12 to 10, shared by all three small
        // buttons.
        Font smallerFont = currFont.deriveFont(currFont.getSize() - 2f);
        loginButton.setFont(smallerFont);
        loginButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        // Validation uses the field contents as typed, whether or not they have been saved.
        loginButton.addActionListener(new LoginActionListener());
        detPanel.add(loginButton);

        final JButton detButton = new JButton("advanced...");
        detButton.setFont(smallerFont);
        detButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showServerDetails(detButton);
            }
        });
        detPanel.add(detButton);

        // Opens the server web site in the system browser; a failure is only printed and the
        // dialog stays as it is.
        final JButton newAcctButton = new JButton("www.projectserver.example...");
        newAcctButton.setFont(smallerFont);
        newAcctButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    new BrowserControl()
                            .displayURL("http://www.projectserver.example");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        });
        detPanel.add(newAcctButton);

        loginInfoPanel.add(detPanel);
        loginInfoPanel.setBorder(BorderFactory
                .createTitledBorder("Login Information"));

        contentPanel.add(loginInfoPanel);

        getFrame().getContentPane().add(contentPanel, BorderLayout.CENTER);
    }

    private void addVerticalFieldSpacer(JPanel p) {
        p.add(Box.createVerticalStrut(5));
    }

    /**
     * Opens a modal Server details dialog placed near the advanced button; because it is modal,
     * setVisible returns only after OK or Cancel disposes it.
     */
    private void showServerDetails(Component comp) {

        // Panel for Host Text Field
        JPanel hPanel = new JPanel();
        hostTextArea = new JTextField(20);
        // Host and port are reloaded from the configuration each time the dialog opens, so edits
        // discarded with Cancel do not reappear.
        hostTextArea.setText(getServerName());
        hPanel.add(hostTextArea);
        hPanel.setBorder(BorderFactory.createTitledBorder("Server name: "));

        JPanel pPanel = new JPanel();
        pPanel.setBorder(BorderFactory.createTitledBorder("Server port: "));
        portTextArea = new JTextField(6);
        portTextArea.setText(new Integer(getServerPort()).toString());
        pPanel.add(portTextArea);

        // Parented to the login dialog, so it stays above it while open.
        final JDialog detailsDialog = new JDialog(getFrame(), "Server details", true);

        JPanel ddPanel = new JPanel();
        ddPanel.add(hPanel);
        ddPanel.add(pPanel);

        detailsDialog.getContentPane().add(ddPanel, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel();
        JButton restoreButton = new JButton("Restore Defaults");
        JButton cancelButton = new JButton("Cancel");
        JButton okButton = new JButton("  OK  ");
        // Restore Defaults only refills the text fields; nothing is stored until OK.
        restoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hostTextArea.setText("www.projectserver.example");
                portTextArea.setText("443");
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsDialog.setVisible(false);
                detailsDialog.dispose();
            }
        });
        // OK writes host and port to the configuration and the config file at once, whatever the
        // main dialog's Save or Cancel later does.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                storeServerValues();
                detailsDialog.setVisible(false);
                detailsDialog.dispose();
            }
        });
        buttonsPanel.add(restoreButton);
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(okButton);
        detailsDialog.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        detailsDialog.pack();
        detailsDialog.setResizable(false);
        detailsDialog.setLocationRelativeTo(comp);
        detailsDialog.setVisible(true);
    }

    /**
     * These getters read the shared configuration from Gui at each call, so they reflect the
     * latest stored values.
     */
    private boolean getUseFreeRepository() {
        return Gui.getConfig().getUsePublicRepository();
    }

    private String getMyPassword() {
        return Gui.getConfig().getCentralUserPassword();
    }

    private String getMyUserName() {
        return Gui.getConfig().getCentralUserName();
    }

    private String getMyAccountName() {
        return Gui.getConfig().getCentralAccountName();
    }

    private int getServerPort() {
        return (Gui.getConfig().getCentralPortNumber());
    }

    private String getServerName() {
        return (Gui.getConfig().getCentralServerName());
    }

    /**
     * Adds the login panel and buttons, positions the dialog centered in the application for the
     * starting size, and packs it to its preferred size before showing it; the resulting size is
     * recorded as the minimum used by the resize listener.
     */
    public void buildPanel() {
        addServerLogin();
        addMainButtons();
        JDialog frame = getFrame();
        frame.setLocation(WindowPosition.CenterInApp(frameWidth, frameHeight));
        frame.pack();
        frame.setEnabled(true);
        frame.setVisible(true);
        frameWidth = frame.getWidth();
        frameHeight = frame.getHeight();
    }

    public JDialog getFrame() {
        return frame_;
    }

    private void setFrame(JDialog frame) {
        frame_ = frame;
    }

    private void storeServerValues() {
        UserConfig config = Gui.getConfig();
        config.setCentralServerName(hostTextArea.getText());
        // Integer.parseInt accepts only a decimal integer; text such as abc or an empty field
        // throws NumberFormatException after the host name is set but before writeConfig runs.
        config.setCentralPortNumber(Integer.parseInt(portTextArea.getText()));
        try {
            // A failed write is only logged as a warning, and the caller carries on as after a
            // successful one.
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig");
        }
    }

    /**
     * Copies all four login widgets into the configuration and writes it out once; the char array
     * from getPassword is turned into a String for the setter.
     */
    private void storeConfigValues() {
        UserConfig config = Gui.getConfig();
        config.setUsePublicRepository(publicAccountCb.isSelected());
        config.setCentralUserName(myUserName.getText());
        config.setCentralUserPassword(new String(myPassword.getPassword()));
        config.setCentralAccountName(myAccountName.getText());
        try {
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig");
        }
    }

    /**
     * Only the account-name field follows the public-server checkbox; email and password stay
     * editable in both modes.
     */
    private void enableAccountWidgets(boolean b) {
        myAccountName.setEnabled(b);
    }

    private class CancelActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            wasCancelled = true;
            getFrame().dispose();
        }
    }

    /**
     * Stores and writes the configuration, closes the dialog, and then, only when the current
     * serial number is a SerialNumberTeamPlanning, records the license time, as a successful
     * validation also does.
     */
    private class SaveActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            storeConfigValues();
            getFrame().dispose();
            if (Gui.getSerialNumber().getMySerialNumber() instanceof SerialNumberTeamPlanning){
                Gui.getSerialNumber().writeLicenseTime();
            }
        }
    }

    private class LoginActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // Passes the checkbox state so the account name is not required when the public server
            // is chosen.
            validateConnection(
                    myAccountName.getText(),
                    myUserName.getText(),
                    new String(myPassword.getPassword()), publicAccountCb.isSelected());
        }
    }
    
    /**
     * Requires a non-empty email and password, plus an account name unless usePublic is set; for
     * example, an empty account passes with usePublic true but fails with it false. Valid input
     * starts a server check with a progress dialog whose outcome arrives through connector
     * callbacks; invalid input shows the not-enough-info error without contacting the server.
     */
    public void validateConnection(String account, String user, String password, boolean usePublic) {
        if(user != null && user.length() != 0 &&
           password != null && password.length() != 0 &&
           (usePublic || account != null && account.length() != 0)) {
            // Held in a final local so the error messages built in the callbacks can name the
            // host.
            final String hostName = Gui.getConfig().getCentralServerName();

            // Display Announcement Dialog
            announceDialog = new ConnectionDialog("Validate information");
            announceDialog.setMessage("Validating your information...");
            // The progress dialog is made visible on its own thread, and Thread.yield then offers
            // that thread a chance to run before the connector is set up; yield gives no guarantee
            // of order.
            new Thread() {
                public void run() {
                    announceDialog.setVisible(true);
                }
            }.start();
            
            Thread.yield();

            // Host and port are read from the configuration at this moment, so values saved
            // through the advanced dialog's OK are the ones used.
            final RepositoryConnector rc = new RepositoryConnector(
                    Gui.getConfig().getCentralServerName(),
                    Gui.getConfig().getCentralPortNumber());
            
            // Cancelling the progress dialog is forwarded to the connector through rc.cancel.
            announceDialog
            .addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
                public void cancelInvoked() {
                    rc.cancel();
                }
            });

            // Add a listener for the rc
            rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {
                // On success the progress dialog closes first, then a success message appears over
                // the login dialog; a team-planning serial number also gets its license time
                // written.
                public void responseReceived(String s) {
                    announceDialog.destroy();
                    ConfirmDialog.dialogInfo(
                        getFrame(),
                        "Login was successful", "");
                    if (Gui.getSerialNumber().getMySerialNumber() instanceof SerialNumberTeamPlanning){
                        Gui.getSerialNumber().writeLicenseTime();
                    }
                }

                public void incrementProgress() {
                    announceDialog.incrementProgress();
                }

                // Rethrowing t inside the inner try lets the typed catch clauses pick the message;
                // the first matching clause wins, and the final Throwable clause covers every
                // other type. Each branch shows its error and then destroys the progress dialog.
                public void errorOccurred(Throwable t) {
                    try {
                        try {
                            // a little trick to pass the throwable in the
                            // correct form
                            throw t;
                        } catch (java.io.IOException ioe) {
                            String msg = RepositoryExceptionUtils
                                    .getGeneralIOErrorMessage(hostName);
                            String title = RepositoryExceptionUtils
                                    .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
                            announceDialog.destroy();
                        } catch (RepositoryAuthException e) {
                            String msg = RepositoryExceptionUtils
                            .getAuthenticationErrorMessage(e);
                            String title = RepositoryExceptionUtils
                            .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
                            announceDialog.destroy();
                        } catch (RepositoryInvalidLicenseKeyException e) {
                            String msg = RepositoryExceptionUtils
                            .getInvalidLicenseKeyErrorMessage(e);
                            String title = RepositoryExceptionUtils
                            .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(
                                Gui.getConsoleFrame(), msg, title);
                            announceDialog.destroy();
                        } catch (RepositoryEmailNotValidatedException e) {
                            String msg = RepositoryExceptionUtils
                            .getEmailNotValidatedErrorMessage(e);
                            String title = RepositoryExceptionUtils
                            .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(
                                Gui.getConsoleFrame(), msg, title);
                            announceDialog.destroy();
                        } catch (RepositoryAccountNotActiveException e) {
                            String msg = RepositoryExceptionUtils
                            .getAccountNotActiveErrorMessage(e);
                            String title = RepositoryExceptionUtils
                            .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(
                                Gui.getConsoleFrame(), msg, title);
                            announceDialog.destroy();
                        } catch (RepositoryServerException e) {
                            String msg = RepositoryExceptionUtils
                            .getGeneralRepositoryErrorMessage(e, hostName);
                            String title = RepositoryExceptionUtils
                            .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
                            announceDialog.destroy();
                        } catch (RepositoryFNFException e) {
                            String msg = RepositoryExceptionUtils
                            .getFileNotFoundErrorMessage(e, hostName);
                            String title = RepositoryExceptionUtils
                            .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
                            announceDialog.destroy();
                        } catch (RepositoryNotEnoughInfoException e) {
                            String msg = RepositoryExceptionUtils
                            .getNotEnoughInfoErrorMessage(e);
                            String title = RepositoryExceptionUtils
                            .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
                            announceDialog.destroy();
                        } catch (Throwable th) {
                            String msg = RepositoryExceptionUtils
                            .getGeneralErrorMessage(hostName);
                            String title = RepositoryExceptionUtils
                            .getDialogTitle();
                            ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
                            announceDialog.destroy();
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            });
            rc.validateLoginInformation(account, user, password, usePublic);
        } else {
            // No server contact happens on this path, so no progress dialog is created here.
            String msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage();
            String title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
        }
    }
    
    
    /**
     * Result flags for the three-argument validateConnection: the callbacks set activity on any
     * reply and validateState only on success.
     */
    boolean validateState=false;
    boolean activity=false;

    /**
     * Checks credentials and returns the answer directly to the caller. It polls the flags for at
     * most 20000 ms; if no callback arrives in time, validateState keeps whatever value it held
     * and that is returned, and an error reply gives false.
     */
    public boolean validateConnection(String account, String user, String password) {

        final RepositoryConnector rc = new RepositoryConnector(
                Gui.getConfig().getCentralServerName(),
                Gui.getConfig().getCentralPortNumber());
        

        // Add a listener for the rc
        rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {
            public void responseReceived(String s) {
                validateState=true;
                activity=true;
            }

            public void incrementProgress() {
            }

            public void errorOccurred(Throwable t) {
                validateState=false;
                activity=true;
            }
        });
        // Passes false for the public-server flag that the four-argument form takes from the
        // checkbox.
        rc.validateLoginInformation(account, user, password, false);
        long start=System.currentTimeMillis();
        // busy-wait up to 20 seconds for the listener to report a result
        while(activity==false && (System.currentTimeMillis()-start<20000)){}
        // Elapsed time goes to standard output whether a reply came or the wait ran out.
        System.out.println("account validation time (ms) = "+(System.currentTimeMillis()-start));
        return validateState;
    }

    /**
     * True only after the Cancel button has closed the dialog.
     */
    public boolean isCancelled(){
        return wasCancelled;
    }

}

/*
 * Builds a Swing panel of SMTP settings prefilled from the configuration returned by
 * Gui.getConfig, and writes edits back to it. The constructor calls layoutDialog, which stacks the
 * field panel above a row of OK, Cancel and Apply buttons. The button listeners call back into
 * saveConfig and getFrame, and the check box listener uses getUsernameField. saveConfig copies
 * every field into the configuration and then asks ConfigStore to persist it.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringGridUtil;
import com.velranex.projectmgmt.gui.util.UiDefaults;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;
import com.velranex.projectmgmt.util.UserConfig;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class MailSettingsDialog {

    private JPanel contentPanel;
    /**
     * Supplied by the caller; used as parent of the invalid-port message and disposed by the OK
     * and Cancel listeners. Nothing here adds the panel to it.
     */
    private JFrame frame;
    private JTextField usernameField;
    private JTextField smtpServerField;
    private JTextField emailField;
    private JTextField smtpPortField;
    private JCheckBox authCheckBox;

    public MailSettingsDialog(JFrame frame) {
        this.frame = frame;
        setContentPanel(new JPanel());
        layoutDialog();
    }

    /**
     * OK saves then closes, Apply saves and stays open, Cancel closes without saving.
     */
    private void addButtons() {
        JPanel panel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.setPreferredSize(UiDefaults.buttonSize);
        okButton.addActionListener(new OkListener(this));
        panel.add(okButton);
        JButton cancel = new JButton("Cancel");
        cancel.setPreferredSize(UiDefaults.buttonSize);
        cancel.addActionListener(new CancelListener(this));
        panel.add(cancel);
        JButton apply = new JButton("Apply");
        apply.setPreferredSize(UiDefaults.buttonSize);
        apply.addActionListener(new ApplyListener(this));
        panel.add(apply);

        getContentPanel().add(panel);
    }

    private void addFields() {
        JPanel tmpPanel = new JPanel();

        JPanel serverPanel = new JPanel();
        smtpServerField = new JTextField(30);
        smtpServerField.setText(Gui.getConfig().getSmtpServerName());
        serverPanel.add(smtpServerField);
        serverPanel.setBorder(BorderFactory
                .createTitledBorder("SMTP server name: "));

        JPanel portPanel = new JPanel();
        portPanel.setBorder(BorderFactory.createTitledBorder("SMTP port: "));
        smtpPortField = new JTextField(6);
        // The stored int port is shown as text, e.g. 25 becomes "25"; saveConfig parses it back.
        smtpPortField.setText((new Integer(Gui.getConfig()
                .getSmtpServerPort())).toString());
        portPanel.add(smtpPortField);

        JPanel secPanel = new JPanel();
        secPanel.setBorder(BorderFactory
                .createTitledBorder("Mail server security "));
        authCheckBox = new JCheckBox(
                "Mail server checks username and password: ");
        authCheckBox.addItemListener(new MailAuthItemListener(this));
        JPanel secPanelNameField = new JPanel();
        secPanelNameField.setBorder(BorderFactory
                .createTitledBorder("Your mail server username "));
        usernameField = new JTextField(30);
        secPanelNameField.add(usernameField);
        secPanelNameField.setLayout(new GridLayout(1, 1));
        secPanel.add(authCheckBox);
        secPanel.add(secPanelNameField);

        // The item listener is attached above, before this point, so setSelected(true) fires a
        // SELECTED event that enables the field and fills in the stored user name.
        // setSelected(false) on a box that starts unselected fires nothing, which is why the field
        // is disabled explicitly.
        if (!Gui.getConfig().isSmtpAuthenticateOnSend()) {
            authCheckBox.setSelected(false);
            usernameField.disable();
        } else {
            authCheckBox.setSelected(true);
            usernameField.setText(Gui.getConfig().getSmtpUserName());
        }

        secPanelNameField.add(usernameField);
        secPanel.add(authCheckBox);
        secPanel.add(secPanelNameField);
        secPanel.add(new JLabel("Your mail password will be requested when email is sent."));
        secPanel.setLayout(new GridLayout(3, 1));

        JPanel emailPanel = new JPanel();
        emailPanel.setBorder(BorderFactory
                .createTitledBorder("Your email address: "));
        emailField = new JTextField(30);
        emailField.setText(Gui.getConfig().getMyEmailAddr());
        emailPanel.add(emailField);

        tmpPanel.add(serverPanel);
        tmpPanel.add(portPanel);
        tmpPanel.add(secPanel);
        tmpPanel.add(emailPanel);
        tmpPanel.setLayout(new SpringLayout());

        SpringGridUtil.makeCompactGrid(tmpPanel, 4, 1, 3, 3, 3, 3);

        // Add the panel to the content panel
        getContentPanel().add(tmpPanel);

    }

    /**
     * Called from the constructor; a second call would add another set of fields and buttons to
     * the same panel and replace the field references.
     */
    public void layoutDialog() {
        addFields();
        addButtons();
        getContentPanel().setLayout(new SpringLayout());
        SpringGridUtil.makeCompactGrid(getContentPanel(), 2, 1, 3, 3, 3, 3);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    private void setContentPanel(JPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    void saveConfig() {
        UserConfig config = Gui.getConfig();
        config.setSmtpAuthenticateOnSend(authCheckBox.isSelected());
        config.setSmtpServerName(smtpServerField.getText());
        // The current port is the fallback: with 25 stored and text "abc", parseInt throws, the
        // message reads "Invalid SMTP port; keeping 25." and 25 is written back. Any text parseInt
        // accepts is stored unchanged, with no range check.
        int port = config.getSmtpServerPort();
        try {
            port = Integer.parseInt(smtpPortField.getText());
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(frame,
                    "Invalid SMTP port; keeping " + port + ".");
        }
        config.setSmtpServerPort(port);
        // With authentication off the field is empty (never filled, or cleared by the item
        // listener), so an empty user name is stored.
        config.setSmtpUserName(usernameField.getText());
        config.setMyEmailAddr(emailField.getText());
        try {
            // Persisting comes last so all five values are set first. A ProjectException is only
            // logged, and the in-memory configuration keeps the new values.
            ConfigStore.writeConfig();
        } catch (ProjectException pe) {
            AppLogger.getLogger().warning("cannot writeConfig");
        }
    }

    /**
     * Package-private accessors for the button and item listeners.
     */
    JFrame getFrame() {
        return frame;
    }

    JTextField getUsernameField() {
        return usernameField;
    }
}

/*
 * Builds a Swing settings panel for outgoing mail (server name, SSL and authentication flags, mail
 * user name and the user's own address) and writes the choices back to the shared UserConfig. The
 * constructor calls buildPanel, which creates every widget from Gui.getConfig() values;
 * storeConfigValues later copies their states back and persists the config. A listener on the
 * authentication checkbox keeps the user name field enabled and filled only while authentication
 * is on. On Solaris the address field holds only the part after '@', with the part before it taken
 * from the user.name system property.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * 
 * UI for email preferences.
 * 
 *  
 */
public class ConfigEmailPanel extends JPanel implements Savable {
  
    private JFrame parentFrame;

    private JTextField userNameTextArea;

    private JTextField hostTextArea;

    private JTextField myEmailAddrTextArea;

    private JCheckBox authBox;

    private JCheckBox sslBox;

    public ConfigEmailPanel(JFrame parent) {
        this.parentFrame = parent;
        buildPanel();
    }

    /**
     * Builds three stacked titled sections in one inner panel: server name, security options, and
     * the user's address.
     */
    private void addEmailConfig() {
        JPanel ePanel = new JPanel();
        JPanel hPanel = new JPanel();
        this.hostTextArea = new JTextField(30);
        hostTextArea.setText(Gui.getConfig().getSmtpServerName());
        hPanel.add(this.hostTextArea);
        hPanel.setBorder(BorderFactory.createTitledBorder("Mail server name: "));

        JPanel aPanel = new JPanel();
        aPanel.setBorder(BorderFactory.createTitledBorder("Mail server security "));

        this.sslBox = new JCheckBox(
                "Mail server requires secure connection (SSL/TLS).");
        sslBox.setSelected(Gui.getConfig().getSmtpUsesSSL());
        this.authBox = new JCheckBox(
                "Mail server checks username and password. ");
        // The listener is registered before the initial selection below, so setSelected(true)
        // fires a SELECTED event that already enables and fills the user name field;
        // setSelected(false) on a fresh, unselected box fires nothing.
        authBox.addItemListener(new CheckItemListener());
        JPanel nPanel = new JPanel();
        nPanel.setBorder(BorderFactory.createTitledBorder("Your mail server username "));
        this.userNameTextArea = new JTextField(30);
        nPanel.add(this.userNameTextArea);
        nPanel.setLayout(new GridLayout(1, 1));
        aPanel.add(this.authBox);
        // disable() is the deprecated form of setEnabled(false); with authentication off the field
        // starts disabled and empty.
        if (!Gui.getConfig().isSmtpAuthenticateOnSend()) {
            this.authBox.setSelected(false);
            this.userNameTextArea.disable();
        } else {
            this.authBox.setSelected(true);
            userNameTextArea.setText(Gui.getConfig().getSmtpUserName());
        }
        nPanel.add(this.userNameTextArea);

        JLabel pLabel = new JLabel(
                "Your mail password will be requested when email is sent.");
        aPanel.add(this.sslBox);
        // authBox is already in aPanel; adding it again removes it and re-adds it at the end,
        // leaving the four rows sslBox, authBox, user name panel, label to match the 4x1 grid.
        aPanel.add(this.authBox);
        aPanel.add(nPanel);
        aPanel.add(pLabel);
        aPanel.setLayout(new GridLayout(4, 1));
        JPanel sPanel = new JPanel();
        // Example: a stored value of the form name@domain shows only domain in the field, while a
        // null value or one without '@' shows an empty field; the label supplies the part before
        // '@'.
        if (PlatformInfo.isSolarisPlatform()) {
            sPanel.setBorder(BorderFactory
                    .createTitledBorder("Your email address: "));
            this.myEmailAddrTextArea = new JTextField(20);
            String ema = Gui.getConfig().getMyEmailAddr();
            String name;
            if (ema == null) {
                name = "";
            } else {
                int at = ema.indexOf("@");
                if (at == -1) {
                    name = "";
                } else {
                    name = ema.substring(at + 1, ema.length());
                }
            }
            this.myEmailAddrTextArea.setText(name);
            sPanel.add(new JLabel(System.getProperty("user.name") + "@"));
            sPanel.add(this.myEmailAddrTextArea);
        } else {
            sPanel.setBorder(BorderFactory
                    .createTitledBorder("Your email address: "));
            this.myEmailAddrTextArea = new JTextField(30);
            this.myEmailAddrTextArea.setText(Gui.getConfig().getMyEmailAddr());
            sPanel.add(this.myEmailAddrTextArea);
        }
        
        ePanel.add(hPanel);
        ePanel.add(aPanel);
        ePanel.add(sPanel);
        ePanel.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(ePanel, 3, 1, //rows, cols
                3, 3, //initX, initY
                3, 3); //xPad, yPad
        add(ePanel);
    }

    public void buildPanel() {
        addEmailConfig();
        // One row, one column: the only child is the inner panel built by addEmailConfig.
        setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(this, 1, 1, //rows, cols
                3, 3, //initX, initY
                3, 3); //xPad, yPad
    }

    /**
     * Copies the widgets into the shared config and persists it; a failed write is only logged as
     * a warning. The user name is saved even with authentication off, when the field holds an
     * empty string.
     */
    public void storeConfigValues() {
        UserConfig config = Gui.getConfig();
        config.setSmtpAuthenticateOnSend(this.authBox.isSelected());
        config.setSmtpServerName(this.hostTextArea.getText());
        config.setSmtpUsesSSL(this.sslBox.isSelected());
        config.setSmtpUserName(this.userNameTextArea.getText());
        // On Solaris the address is rebuilt from user.name plus the field text, so each save sets
        // the part before '@' to the current OS user name.
        if (PlatformInfo.isSolarisPlatform()) {
            config.setMyEmailAddr(System.getProperty("user.name") + "@" +
                this.myEmailAddrTextArea.getText());
            System.out.println("email addr = '" + System.getProperty("user.name") + "@" +
                this.myEmailAddrTextArea.getText() + "'");
        } else {
            config.setMyEmailAddr(this.myEmailAddrTextArea.getText());
        }
        try {
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig");
        }
    }

    public boolean doExit() {
        return false; //dummy method
    }
    
    /**
     * Reacts to the authentication checkbox: selecting re-reads the saved user name from config
     * rather than restoring the last typed text, and deselecting disables and clears the field.
     */
    private class CheckItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                userNameTextArea.setEnabled(true);
                userNameTextArea.setText(Gui.getConfig().getSmtpUserName());
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                userNameTextArea.setEnabled(false);
                userNameTextArea.setText(null);
            }
        }
    }
}

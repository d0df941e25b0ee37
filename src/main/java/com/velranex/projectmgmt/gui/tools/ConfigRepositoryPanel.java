/*
 * Builds a settings panel for signing in to a repository server and for choosing when issue
 * changes are checked, keeping its widgets in step with the shared UserConfig returned by
 * Gui.getConfig(). The panel reads the config when it is built to fill the login fields and the
 * issue checkboxes. storeConfigValues later copies them back, writes the config, and adds or
 * removes the periodic issue-check job. A Proxy button opens a modal dialog whose proxy fields,
 * plus the server name and port when the button was Ctrl-clicked, are saved by storeServerValues
 * when OK is pressed. Login checks go through a RepositoryConnector: one path shows a progress
 * dialog and reports errors from callbacks, the other waits up to 20 seconds for a callback and
 * returns true or false.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.central.ConnectionDialog;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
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
import com.velranex.projectmgmt.util.serverjob.CheckIssuesJob;
import com.velranex.projectmgmt.util.serverjob.PeriodicServerJob;
import com.velranex.projectmgmt.util.serverjob.PeriodicServerJobsManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.MaskFormatter;

/**
 * The panel is also the listener for the proxy type combo box (actionPerformed) and for mouse
 * presses on the Proxy button (mousePressed).
 */
public class ConfigRepositoryPanel extends JPanel implements Savable,
                                                             ActionListener,
                                                             MouseListener
{
   /**
    * Owner of the modal details dialog and parent of the success message; set once by the
    * constructor.
    */
   private JFrame frame_;
   private JTextField          hostTextArea;
   private JTextField   myAccountName;
   private JTextField    myUserName;
   private JPasswordField myPassword;
   private JFormattedTextField portTextArea;
   private JCheckBox issuesOnStartupCb;
   private JCheckBox issuesOnOpenFileCb;
   private JCheckBox issuesPeriodicallyCb;
   private JCheckBox onlyCurrProjectIssuesCb;
   /**
    * Progress dialog of the current validation run, replaced each time the four-argument
    * validateConnection passes its input check; most error messages use it as their parent.
    */
   private ConnectionDialog announceDialog;
   private boolean wasCancelled = false;
   /**
    * These proxy widgets stay null until showServerDetails first runs, and each later dialog
    * replaces them, so accessors and storeServerValues always see the widgets of the latest
    * dialog.
    */
   private JTextField proxyNameTextArea;
   private JFormattedTextField proxyPortTextArea;
   private JTextField proxyUserTextArea;
   private JPasswordField proxyPasswordTextArea;
   private JComboBox proxyTypeComboBox;
   /**
    * Set by mousePressed from the Ctrl key state; showServerDetails reads it to decide whether the
    * server name and port section is shown, and storeServerValues reads it to decide whether they
    * are saved.
    */
   private boolean showServerPanel;
   
   public ConfigRepositoryPanel(JFrame f)
   {
      setFrame(f);
      init();
   }
   
   private void init()
   {
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      // A single column: each add goes on the next row through gridy, fills horizontally and takes
      // all spare width.
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      setLayout(gbl);
      
      JPanel serverPanel = makeServerLoginPanel();
      JPanel issuePanel = makeIssueTrackingPanel();
      setBorder(new EmptyBorder(5, 5, 5, 5));
      // The login panel lands on row 0 and the issue panel on row 1, in call order.
      addToVerticalLayout(this, serverPanel, gbl, gbc);
      addToVerticalLayout(this, issuePanel, gbl, gbc);
   }
   
   private JPanel makeServerLoginPanel()
   {
      JPanel loginInfoPanel = new BgColoredMacPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // Three pixels on every side; makeIssueTrackingPanel shifts the left inset for a few rows
      // and then puts it back.
      gbc.insets = new Insets(3,3,3,3);
      gbc.weightx = 1.0;
      loginInfoPanel.setLayout(gbl);
      
      addToVerticalLayout(loginInfoPanel, new JLabel("Your account name: "), gbl, gbc);
      myAccountName = new JTextField(getMyAccountName(), 20);
      addToVerticalLayout(loginInfoPanel, myAccountName, gbl, gbc);
      // Must come after myAccountName is created, because enableAccountWidgets uses that field;
      // the field is disabled when the config selects the public repository.
      enableAccountWidgets(!getUseFreeRepository()); //account name only applies outside the public repository
      addVerticalFieldSpacer(loginInfoPanel, gbl, gbc);
      
      addToVerticalLayout(loginInfoPanel, new JLabel("Your email address:"), gbl, gbc);
      myUserName = new JTextField(getMyUserName(), 20);
      addToVerticalLayout(loginInfoPanel, myUserName, gbl, gbc);
      addVerticalFieldSpacer(loginInfoPanel, gbl, gbc);
      
      addToVerticalLayout(loginInfoPanel, new JLabel("Your password:"), gbl, gbc);
      myPassword = new JPasswordField(getMyPassword(), 20);
      addToVerticalLayout(loginInfoPanel, myPassword, gbl, gbc);
      addVerticalFieldSpacer(loginInfoPanel, gbl, gbc);

      final JPanel detPanel = new JPanel();
      detPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      detPanel.setLayout(new BoxLayout(detPanel, BoxLayout.X_AXIS));
      JButton loginButton = new JButton("Test connection");
      Font currFont = loginButton.getFont();
      // Two points smaller than the default, e.g. 12pt becomes 10pt; the same font is reused for
      // all three buttons.
      Font smallerFont = currFont.deriveFont(currFont.getSize() - 2f);
      loginButton.setFont(smallerFont);
      loginButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
      // The listener reads the current field text, not the stored config, so edits can be tested
      // before they are saved.
      loginButton.addActionListener(new LoginActionListener());
      detPanel.add(loginButton);
      
      final JButton detButton = new JButton("Proxy...");
      detButton.setFont(smallerFont);
      // A button's mousePressed arrives before its action event, so showServerPanel already holds
      // the Ctrl state when showServerDetails runs.
      detButton.addMouseListener(this);
      detButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            showServerDetails(detButton);
         }
      });
      detPanel.add(detButton);
      JButton newAcctButton = new JButton("Central home page...");
      newAcctButton.setFont(smallerFont);
      newAcctButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            try {
               // Opens the home page in the system browser; any failure is only printed as a stack
               // trace and leaves the panel as it was.
               BrowserControl browserControl = new BrowserControl();
               browserControl.displayURL("https://www.centralhost.example");
            }
            catch (Exception ignore) {
               ignore.printStackTrace();
            }
         }
      });
      detPanel.add(newAcctButton);
      addToVerticalLayout(loginInfoPanel, detPanel, gbl, gbc);
      loginInfoPanel.setBorder(BorderFactory.createTitledBorder("Login Information"));
      return loginInfoPanel;
   }
   
   private JPanel makeIssueTrackingPanel()
   {
      JPanel issueTrackingPanel = new BgColoredMacPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3,3,3,3);
      gbc.weightx = 1.0;
      issueTrackingPanel.setLayout(gbl);
      
      // Checkbox start states come from the config, and storeConfigValues writes them back.
      UserConfig config = Gui.getConfig();
      
      JLabel checkIssueChanges = new JLabel("Check for issue changes...");
      issuesOnStartupCb = new JCheckBox("...on startup", config.isCheckIssuesOnStartup());
      issuesOnOpenFileCb = new JCheckBox("...when a project is opened", config.isCheckIssuesOnOpenFile());
      issuesPeriodicallyCb = new JCheckBox("...periodically", config.isCheckIssuesPeriodically());
      onlyCurrProjectIssuesCb = new JCheckBox("When a project is opened, check only for its issues",
         config.isOnlyCheckIssuesForCurrProject());
      
      addToVerticalLayout(issueTrackingPanel, checkIssueChanges, gbl, gbc);
      // Indents the three options under their heading by 6 extra pixels (left inset 3 to 9); the
      // subtraction below restores it so later rows line up with the heading again.
      gbc.insets.left += 6;
      addToVerticalLayout(issueTrackingPanel, issuesOnStartupCb, gbl, gbc);
      addToVerticalLayout(issueTrackingPanel, issuesOnOpenFileCb, gbl, gbc);
      addToVerticalLayout(issueTrackingPanel, issuesPeriodicallyCb, gbl, gbc);
      gbc.insets.left -= 6;
      addVerticalFieldSpacer(issueTrackingPanel, gbl, gbc);
      
      addToVerticalLayout(issueTrackingPanel, onlyCurrProjectIssuesCb, gbl, gbc);
      addVerticalFieldSpacer(issueTrackingPanel, gbl, gbc);
      
      issueTrackingPanel.setBorder(BorderFactory.createTitledBorder("Issue Tracking"));
      return issueTrackingPanel;
   }
   
   /**
    * Puts c on the current row and moves gbc to the next one. GridBagLayout keeps its own copy of
    * the constraints, so later changes to gbc do not move c. Calls must therefore be made in
    * top-to-bottom order.
    */
   private void addToVerticalLayout(JPanel p, JComponent c, GridBagLayout gbl, GridBagConstraints gbc)
   {
      gbl.setConstraints(c, gbc);
      p.add(c, gbc);
      gbc.gridy++;
   }
   
   private void addVerticalFieldSpacer(JPanel p, GridBagLayout gbl, GridBagConstraints gbc)
   {
      // Adds an empty row that takes a larger share of spare height. With the default weighty of
      // 0, the row gets (0 + 1) * 2 = 2.0, and the original weight is restored afterwards so that
      // following rows are unaffected.
      Component c = Box.createHorizontalGlue();
      double origWeightY = gbc.weighty;
      gbc.weighty = (origWeightY + 1.0) * 2.0;
      gbl.setConstraints(c, gbc);
      p.add(c, gbc);
      gbc.gridy++;
      gbc.weighty = origWeightY;
   }
   
   /**
    * Builds and shows the modal details dialog; setVisible blocks until OK or Cancel closes it.
    * Every call creates fresh widgets and reassigns the fields, so nothing typed into an earlier
    * dialog carries over.
    */
   private void showServerDetails(Component comp)
   {
	   JLabel proxyTypeLabel = new JLabel("Proxy Type: ");
	   proxyTypeComboBox = new JComboBox(getProxyTypes());
       String proxyType = getProxyType();
       // A proxy type missing from the config is shown as the direct choice, and proxySet is then
       // false, which disables the four proxy fields.
       proxyTypeComboBox.setSelectedItem(proxyType == null ? "Direct connection (No Proxy)" : proxyType);
       boolean proxySet = proxyType == null ? false : !proxyType.equals("Direct connection (No Proxy)");
       // Registered after setSelectedItem, so the initial selection does not trigger
       // actionPerformed while the proxy text fields are not yet created on a first run.
       proxyTypeComboBox.addActionListener(this);
	   
      JLabel proxyNameLabel = new JLabel("Proxy server: ");
      proxyNameTextArea = new JTextField(20);
      proxyNameTextArea.setText(getProxyName());
      proxyNameTextArea.setEnabled(proxySet);

      JLabel proxyPortLabel = new JLabel("Proxy port: ");
      // portFormatter declares ParseException; if it is thrown, the field falls back to a plain
      // formatted field with no mask.
      try
      {
         proxyPortTextArea = new JFormattedTextField(portFormatter());
      }
      catch (ParseException e)
      {
         proxyPortTextArea = new JFormattedTextField();
      }
      // The port goes in as a String, e.g. 8080 becomes "8080"; storeServerValues casts the value
      // back to String.
      proxyPortTextArea.setValue(new Integer(getProxyPort()).toString());
      proxyPortTextArea.setEnabled(proxySet);
      
      JLabel proxyUserLabel = new JLabel("Proxy user (if required): ");
      proxyUserTextArea = new JTextField(20);
      proxyUserTextArea.setText(getProxyUser());
      proxyUserTextArea.setEnabled(proxySet);
      
      JLabel proxyPasswordLabel = new JLabel("Proxy password (if required): ");
      proxyPasswordTextArea = new JPasswordField(20);
      proxyPasswordTextArea.setText(getProxyPassword());
      proxyPasswordTextArea.setEnabled(proxySet);
      
      JPanel prPanel = new JPanel();
      prPanel.setBorder(BorderFactory.createTitledBorder(
         "Proxy Server Settings "));
      prPanel.add(proxyTypeLabel);
      prPanel.add(proxyTypeComboBox);
      
      prPanel.add(proxyNameLabel);
      prPanel.add(proxyNameTextArea);
      prPanel.add(proxyPortLabel);
      prPanel.add(proxyPortTextArea);
      prPanel.add(proxyUserLabel);
      prPanel.add(proxyUserTextArea);
      prPanel.add(proxyPasswordLabel);
      prPanel.add(proxyPasswordTextArea);
    
      // The ten components are laid out in the order they were added, as 5 rows of 2 columns, each
      // label beside its field.
      prPanel.setLayout(new SpringLayout());
      SpringUtilities.makeCompactGrid(prPanel,
                              5, 2, //rows, cols
                              3, 3,        //initX, initY
                              3, 3);       //xPad, yPad
      
      JPanel sPanel = new JPanel();
      sPanel.setBorder(BorderFactory.createTitledBorder("Central Server "));
      
      JLabel hostLabel = new JLabel("Name:");
      hostTextArea = new JTextField(20);
      hostTextArea.setText(getServerName());
      
      JLabel portLabel = new JLabel("Port:");
      try
      {
         portTextArea = new JFormattedTextField(portFormatter());
      }
      catch (ParseException e)
      {
         portTextArea = new JFormattedTextField();
      }
      portTextArea.setValue(new Integer(getServerPort()).toString());
      sPanel.add(hostLabel);
      sPanel.add(hostTextArea);
      sPanel.add(portLabel);
      sPanel.add(portTextArea);
      sPanel.setLayout(new SpringLayout());
      // One row of four cells: the name label, the name field, the port label and the port field.
      SpringUtilities.makeCompactGrid(sPanel,
                              1, 4, //rows, cols
                              3, 3,        //initX, initY
                              3, 3);       //xPad, yPad
      
      final JDialog detailsDialog = new JDialog(getFrame(), 
         "Central Advanced Connection Details", true);
      
      JPanel ddPanel = new JPanel();
      // One grid row for the proxy panel alone, two when the server panel is added as well.
      int rows = 1;
      ddPanel.add(prPanel);
      if (showServerPanel)
      {
         ddPanel.add(sPanel);
         ++rows;
      }
      ddPanel.setLayout(new SpringLayout());
      SpringUtilities.makeCompactGrid(ddPanel, rows, 1, //rows, cols
                  3, 3,        //initX, initY
                  3, 3);       //xPad, yPad
      detailsDialog.getContentPane().add(ddPanel, BorderLayout.CENTER);
      
      JPanel buttonsPanel = new JPanel();
      JButton restoreButton = new JButton("Restore Defaults");
      JButton cancelButton = new JButton("Cancel");
      JButton okButton = new JButton("  OK  ");
      
      // Restore only resets the widgets; nothing reaches the config unless OK is pressed
      // afterwards. The server fields are reset even when hidden, but storeServerValues saves them
      // only when showServerPanel is set.
      restoreButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            hostTextArea.setText("www.centralhost.example");
            portTextArea.setValue("443");
            
            proxyTypeComboBox.setSelectedItem("Direct connection (No Proxy)");
            proxyNameTextArea.setText(null);
            proxyPasswordTextArea.setText(null);
            proxyPortTextArea.setValue(null);
            proxyUserTextArea.setText(null);
         }
      });
      
      // Closes the dialog without storing, so the edits are dropped with the widgets.
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            detailsDialog.setVisible(false);
            detailsDialog.dispose();
         }
      });
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // Stores before closing, so the config and the saved file hold the dialog values once
            // the blocking setVisible call returns.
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
    * The first entry is the text that showServerDetails, the restore action and actionPerformed
    * all compare against to mean no proxy.
    */
   private String[] getProxyTypes()
   {
	      String[] types = new String[] {  
	  	         "Direct connection (No Proxy)", "SOCKS" };
	  return types;
   }
   
   /**
    * Affects only the account name field; the email and password fields stay enabled.
    */
   private void enableAccountWidgets(boolean b)
   {
      myAccountName.setEnabled(b);
   }

   /**
    * Savable hook that always reports false.
    */
   public boolean doExit()
   {
      return false;
   }

   /**
    * Copies the login fields and issue checkboxes into the shared config, writes it, then updates
    * the periodic job. A failed write is only logged as a warning; the in-memory config keeps the
    * new values and the job update still runs.
    */
   public void storeConfigValues()
   {
      UserConfig config = Gui.getConfig();
      config.setCentralUserName(myUserName.getText());
      // The password arrives as a char array and is turned into a String for the config setter.
      config.setCentralUserPassword(
         new String(myPassword.getPassword()));
      config.setCentralAccountName(myAccountName.getText());
      config.setCheckIssuesOnOpenFile(issuesOnOpenFileCb.isSelected());
      config.setCheckIssuesOnStartup(issuesOnStartupCb.isSelected());
      config.setCheckIssuesPeriodically(issuesPeriodicallyCb.isSelected());
      config.setOnlyCheckIssuesForCurrProject(onlyCurrProjectIssuesCb.isSelected());

      try {
         ConfigUtils.writeConfig();
      }
      catch (ProjectException ignore) {
         Log.getLogger().warning("cannot writeConfig");
      }
      
      notifyInterestedParties();
   }
   
   /**
    * Registers the CheckIssuesJob instance with the manager when the periodic box is ticked and
    * deletes it otherwise. Both branches use the same getInstance result, so deleting targets the
    * job that adding registered.
    */
   private void notifyInterestedParties()
   {
      PeriodicServerJob j = CheckIssuesJob.getInstance();
      PeriodicServerJobsManager manager = PeriodicServerJobsManager.getInstance();
      
      if(issuesPeriodicallyCb.isSelected())
      {
         manager.addJob(j);
      }
      else
      {
         manager.deleteJob(j);
      }
   }
   
   /**
    * This flag decides whether the account name is required by validateConnection and whether its
    * field is enabled.
    */
   private boolean getUseFreeRepository()
   {
      return Gui.getConfig().getUsePublicRepository();
   }
   
   /**
    * Like the other config getters here, this reads the shared config on every call, so it returns
    * the last stored value, not the current widget text.
    */
   private String getMyPassword()
   {
      return Gui.getConfig().getCentralUserPassword();
   }
   
   private String getMyUserName()
   {
      return Gui.getConfig().getCentralUserName();
   }
   
   private String getMyAccountName()
   {
      return Gui.getConfig().getCentralAccountName();
   }

   private int getServerPort()
   {
      return Gui.getConfig().getCentralPortNumber();
   }
   
   private String getServerName()
   {
      return Gui.getConfig().getCentralServerName();
   }

   public JFrame getFrame()
   {
      return frame_;
   }

   private void setFrame(JFrame frame)
   {
      this.frame_ = frame;
   }

   /**
    * Copies the details dialog widgets into the config and writes it, logging a warning if the
    * write fails. The server name and port are stored only when the Ctrl-opened section was shown;
    * the proxy settings are always stored.
    */
   private void storeServerValues()
   {
      UserConfig config = Gui.getConfig();
      if(showServerPanel)
      {
         config.setCentralServerName(hostTextArea.getText());
         // The value is cast because getValue returns Object. All whitespace is removed, so a
         // masked "443  " becomes "443" and is stored as 443. A null or all-space value stores
         // port 0.
         String sp = portTextArea.getValue() == null ? null : 
            ((String)portTextArea.getValue()).replaceAll("\\s", ""); //getValue returns Object
            if (sp != null && sp.length() > 0)
               config.setCentralPortNumber(Integer.parseInt(sp));
            else
               config.setCentralPortNumber(0);
      }
      // Stores the display text of the selection, e.g. "SOCKS", which is the same text
      // getProxyType later returns for comparison.
      config.setCentralProxyType((String) proxyTypeComboBox.getSelectedItem());
      config.setCentralProxyName(proxyNameTextArea.getText());
      config.setCentralProxyUser(proxyUserTextArea.getText());
      config.setCentralProxyPassword(
         new String(proxyPasswordTextArea.getPassword()));
      // Same trimming as the server port: spaces are dropped, and an empty or null value, as left
      // by the direct choice, becomes port 0.
      String pp = proxyPortTextArea.getValue() == null ? null : 
         ((String)proxyPortTextArea.getValue()).replaceAll("\\s", ""); //getValue returns Object
      if (pp != null && pp.length() > 0)
         config.setCentralProxyPort(Integer.parseInt(pp));
      else
         config.setCentralProxyPort(0);
      
      try {
         ConfigUtils.writeConfig();
      }
      catch (ProjectException ignore) {
         Log.getLogger().warning("cannot writeConfig");
      }
   }

   /**
    * Tests a login while showing a progress dialog. A missing user or password, or a missing
    * account outside the public repository, shows the not-enough-info error and returns without
    * connecting. Otherwise the outcome arrives through the listener callbacks registered below,
    * after validateLoginInformation is called.
    */
   public void validateConnection(String account, String user,
      String password, boolean usePublic)
   {
      if (user == null || user.length() == 0 || password == null ||
          password.length() == 0 ||
          (!usePublic && (account == null || account.length() == 0)))
      {
         String msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage();
         String title = RepositoryExceptionUtils.getDialogTitle();
         ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
         return;
      }
      
      // Kept final so the error messages inside the listener can name the host.
      final String hostName = Gui.getConfig().getCentralServerName();
      announceDialog = 
         new ConnectionDialog("Validate information", getFrame());
      announceDialog.setMessage("Validating your information...");
      
      // The dialog is shown later on the event thread so this method can go on setting up the
      // connector; Thread.yield just offers other threads a turn.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            announceDialog.setVisible(true);
         }
      });
      Thread.yield();
      
      
      final RepositoryConnector rc = 
         new RepositoryConnector(Gui.getConfig().getCentralServerName(), 
            Gui.getConfig().getCentralPortNumber());
      
      // Cancel in the progress dialog is forwarded to this run's connector.
      announceDialog.addConnectionDialogListener(
         new ConnectionDialog.ConnectionDialogListener() {
            public void cancelInvoked() {
               rc.cancel();
            }
        });
      // Registered before validateLoginInformation is called, so no callback from the request can
      // be missed.
      rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {
         public void responseReceived(String possibleMessage)
         {
            announceDialog.destroy();
            ConfirmDialog.dialogInfo(getFrame(), "Login was successful", "");
            // The license time is written only when the serial number is a
            // SerialNumberTeamPlanning instance.
            if (Gui.getSerialNumber().getMySerialNumber()
               instanceof SerialNumberTeamPlanning)
            {
               Gui.getSerialNumber().writeLicenseTime();
            }
         }
         
         public void incrementProgress()
         {
            announceDialog.incrementProgress();
         }

         public void errorOccurred(Throwable t)
         {
            // Rethrows t so that each catch clause can choose a message by exception type; a later
            // clause runs only if no earlier one matches, and Throwable catches whatever is left.
            // Every branch shows its message and then destroys the progress dialog.
            try
            {
               throw t;
            }
            catch(IOException ioe)
            {
                     String msg = 
                        RepositoryExceptionUtils.getGeneralIOErrorMessage(hostName);
                     String title = RepositoryExceptionUtils.getDialogTitle();
                     ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
                     announceDialog.destroy();
            }
            catch (RepositoryAuthException e)
            {
               String msg = RepositoryExceptionUtils.getAuthenticationErrorMessage(e);
               String title = RepositoryExceptionUtils.getDialogTitle();
               ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
               announceDialog.destroy();
            }
            catch (RepositoryInvalidLicenseKeyException e)
            {
               String msg =  
                  RepositoryExceptionUtils.getInvalidLicenseKeyErrorMessage(e);
               String title = RepositoryExceptionUtils.getDialogTitle();
               // License, email-validation and account-state errors are parented on the console
               // frame; the other errors use the progress dialog.
               ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
               announceDialog.destroy();
            } 
            catch (RepositoryEmailNotValidatedException e)
            {
               String msg = 
                  RepositoryExceptionUtils.getEmailNotValidatedErrorMessage(e);
               String title = RepositoryExceptionUtils.getDialogTitle();
               ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
               announceDialog.destroy();
            } 
            catch (RepositoryAccountNotActiveException e)
            {
               String msg = 
                  RepositoryExceptionUtils.getAccountNotActiveErrorMessage(e);
               String title = RepositoryExceptionUtils.getDialogTitle();
               ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
               announceDialog.destroy();
            } 
            catch (RepositoryServerException e)
            {
               String msg = 
                  RepositoryExceptionUtils.getGeneralRepositoryErrorMessage(e, hostName);
               String title = RepositoryExceptionUtils.getDialogTitle();
               ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
               announceDialog.destroy();
            }
            catch (RepositoryFNFException e)
            {
               String msg = RepositoryExceptionUtils.getFileNotFoundErrorMessage(e, hostName);
                     String title = RepositoryExceptionUtils.getDialogTitle();
                     ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
                     announceDialog.destroy();
            }
            catch (RepositoryNotEnoughInfoException e)
                     { 
                        String msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage(e);
               String title = RepositoryExceptionUtils.getDialogTitle();
               ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
               announceDialog.destroy();
            }
            catch (Throwable e)
            {
               String msg = 
                  RepositoryExceptionUtils.getGeneralErrorMessage(hostName);
               String title = RepositoryExceptionUtils.getDialogTitle();
               ConfirmDialog.dialogErrorOk(announceDialog, msg, title);
               announceDialog.destroy();
            }
         }
      });
      
      rc.validateLoginInformation(account, user, password, usePublic);
   }
   
   
   /**
    * volatile because the connector callbacks write these flags while the calling thread polls
    * them.
    */
   volatile boolean validateState = false;
   volatile boolean activity = false;
   /**
    * Tests a non-public login with no UI and returns the outcome. It resets both flags, starts
    * validation, then loops until a callback sets activity or 20000 ms pass. A success callback
    * gives true; an error callback or a timeout leaves validateState false. The calling thread
    * stays in the loop for up to 20 seconds.
    */
   public boolean validateConnection(String account, String user, String password)
   {
      validateState = false;
      activity = false;
      final RepositoryConnector rc = 
         new RepositoryConnector(Gui.getConfig().getCentralServerName(), 
            Gui.getConfig().getCentralPortNumber());
      rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {
         public void responseReceived(String possibleMessage)
         {
            validateState = true;
            activity = true;
         }
         public void incrementProgress() {}
         public void errorOccurred(Throwable t)
         {
            validateState = false;
            activity = true;
         }
         
      });
      rc.validateLoginInformation(account, user, password, false);
      long start = System.currentTimeMillis();
      while(!activity && (System.currentTimeMillis() - start) < 20000); 
      // Prints the elapsed wait to standard output, whether or not a callback arrived.
      System.out.println("account validation time (ms) = " + 
         (System.currentTimeMillis() - start));
      return validateState;
   }
   
   /**
    * Reports wasCancelled, which starts out false.
    */
   public boolean isCancelled()
   {
      return wasCancelled;
   }
   
   /**
    * Handler for the Test connection button: passes the current field text and the
    * public-repository flag from the config to validateConnection.
    */
   private class LoginActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         validateConnection(myAccountName.getText(),
            myUserName.getText(), new String(myPassword.getPassword()),
            getUseFreeRepository());
      }
   }

	/**
	 * These accessors return null until the details dialog has been opened; the setters replace
	 * the widgets that storeServerValues and actionPerformed read.
	 */
	public JTextField getProxyNameTextArea() {
		return proxyNameTextArea;
	}

	public void setProxyNameTextArea(JTextField proxyNameTextArea) {
		this.proxyNameTextArea = proxyNameTextArea;
	}

	public JFormattedTextField getProxyPortTextArea() {
		return proxyPortTextArea;
	}

	public void setProxyPortTextArea(JFormattedTextField proxyPortTextArea) {
		this.proxyPortTextArea = proxyPortTextArea;
	}

	

	private String getProxyPassword() {
		return Gui.getConfig().getCentralProxyPassword();
	}


	private String getProxyUser() {
		return Gui.getConfig().getCentralProxyUser();		
	}

	private int getProxyPort()
   {
      return Gui.getConfig().getCentralProxyPort();
   }
 

   private String getProxyName() {
      return Gui.getConfig().getCentralProxyName();
   }
   private String getProxyType() {
      return Gui.getConfig().getCentralProxyType();
   }

   public JTextField getProxyUserTextArea() {
		return proxyUserTextArea;
	}

	public void setProxyUserTextArea(JTextField proxyUserTextArea) {
		this.proxyUserTextArea = proxyUserTextArea;
	}

	public JPasswordField getProxyPasswordTextArea() {
		return proxyPasswordTextArea;
	}

	public void setProxyPasswordTextArea(JPasswordField proxyPasswordTextArea) {
		this.proxyPasswordTextArea = proxyPasswordTextArea;
	}

	/**
	 * Handles changes to the proxy type combo box. Choosing the direct entry disables the four
	 * proxy fields and clears them, so a following OK stores empty text and port 0; any other type
	 * enables the fields and keeps their text.
	 */
	public void actionPerformed(ActionEvent e) {
      String proxyType = (String) proxyTypeComboBox.getSelectedItem();
      boolean useProxy = !proxyType.equals("Direct connection (No Proxy)");
      proxyNameTextArea.setEnabled(useProxy);
      proxyPortTextArea.setEnabled(useProxy);
      proxyUserTextArea.setEnabled(useProxy);
      proxyPasswordTextArea.setEnabled(useProxy);
      if(!useProxy)
      {
         proxyNameTextArea.setText(null);
         proxyPasswordTextArea.setText(null);
         proxyPortTextArea.setValue(null);
         proxyUserTextArea.setText(null);
      }
   }

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Records the Ctrl state at press time; a plain press resets it, so the server section appears
	 * only on a Ctrl-click.
	 */
	public void mousePressed(MouseEvent e) 
   {
      if(e.isControlDown())
         showServerPanel = true;
      else
         showServerPanel = false;
   }

	public void mouseReleased(MouseEvent e) {
	}
   
   // five-character mask accepting digits and spaces
   public MaskFormatter portFormatter() throws ParseException 
   {
      // Each call returns a new formatter, so the proxy port and server port fields each get their
      // own instance; a '*' position accepts any character until setValidCharacters narrows the
      // allowed set.
      MaskFormatter f = new MaskFormatter();
     f.setMask("*****");
     f.setValidCharacters(" 0123456789");
     
     return  f;
   }
}

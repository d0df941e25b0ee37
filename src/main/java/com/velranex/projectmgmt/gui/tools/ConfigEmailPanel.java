/*
 * Settings panel for outgoing mail: server name, SSL and authentication checkboxes, mail username
 * and the user's own email address, loaded from the shared user config when built and written back
 * by storeConfigValues. An inner item listener keeps the username field in step with the
 * authentication checkbox. On Solaris the address field holds only the domain part, with the login
 * name shown as a fixed label and put back in front on save. doExit always returns false.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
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

public class ConfigEmailPanel extends JPanel implements Savable 
{
	private JFrame parentFrame;
	private JTextField userNameTextArea,
					   hostTextArea,
					   myEmailAddrTextArea;
	private JCheckBox authBox, sslBox;
	
	public ConfigEmailPanel(JFrame parent) 
	{
		 super();
		 parentFrame = parent;
		 buildPanel();   
	}
	
	 /**
	  * Add the email configuration panel
	  */
    private void addEmailConfig()
    {      
    	JPanel ePanel = new BgColoredMacPanel ();
    	
	    // Mail server name
    	JPanel hPanel = new BgColoredMacPanel();
	    hostTextArea = new JTextField(30);
	    hostTextArea.setText(Gui.getConfig().getSmtpServerName());
	    hPanel.add (hostTextArea);
	    
	    hPanel.setBorder(BorderFactory.createTitledBorder(
               "Mail server name: "));
		
		// checkbox: use SSL
		JPanel aPanel = new BgColoredMacPanel();
        aPanel.setBorder(BorderFactory.createTitledBorder("Mail server security "));
		sslBox = new JCheckBox ("Mail server requires secure connection (SSL/TLS).");
		sslBox.setSelected(Gui.getConfig().getSmtpUsesSSL());
		
		// checkbox: use auth
		authBox = new JCheckBox ("Mail server checks username and password. ");
        // The listener is added before the initial selection below: setSelected(true) changes the
        // state and fires it, enabling and filling the username; setSelected(false) is no change
        // and does not fire, so that branch disables the field itself.
        authBox.addItemListener(new CheckItemListener());
		
		// username
		JPanel nPanel = new BgColoredMacPanel();
		nPanel.setBorder(BorderFactory.createTitledBorder("Your mail server username "));
		userNameTextArea = new JTextField(30);
		nPanel.add (userNameTextArea);
		nPanel.setLayout(new GridLayout(1, 1));
		
		// set up checkbox depending on user config
		aPanel.add(authBox);
		if (!Gui.getConfig().isSmtpAuthenticateOnSend()) {
			authBox.setSelected(false);
			userNameTextArea.disable();
		} else {
		    authBox.setSelected(true);
            userNameTextArea.setText(Gui.getConfig().getSmtpUserName());
		}
	
        nPanel.add (userNameTextArea);
		JLabel pLabel = new JLabel ("Your mail password will be requested when email is sent.");
		
		// authBox was already added above; adding it again moves it after sslBox instead of
		// duplicating it, since a component has only one parent, giving four rows: SSL, auth,
		// username, password note.
		aPanel.add(sslBox);
		aPanel.add(authBox);
		aPanel.add(nPanel);
		aPanel.add(pLabel);
		aPanel.setLayout(new GridLayout(4,1));
		
		// My email address
		JPanel sPanel = new JPanel();
		// On Solaris the login name is fixed from the user.name property, and only the domain part
		// is editable.
		if (PlatformInfo.isSolarisPlatform())
		{
			sPanel.setBorder(BorderFactory.createTitledBorder(
	                "Your email address: "));
			
			myEmailAddrTextArea  = new JTextField(20);
			String ema = Gui.getConfig().getMyEmailAddr();
			String name;

			if (ema == null)
			    name = "";
			else
			{
			    // keep only the domain part of the email address
			    int at = ema.indexOf("@");
			    // Only the part after the first @ is kept: with @ at index 4, the field gets
			    // everything from index 5 on; a null address or one without @ gives an empty
			    // field.
			    if (at == -1)
			        name = "";
			    else
			        name = ema.substring(at + 1, ema.length());
			}
			
			myEmailAddrTextArea.setText (name);

			// The login name and @ appear as a fixed label ahead of the domain field.
			sPanel.add(new JLabel(System.getProperty("user.name") + "@"));
			sPanel.add(myEmailAddrTextArea);
		}
		else
		{
		    sPanel.setBorder(BorderFactory.createTitledBorder(
		    		"Your email address: "));
			myEmailAddrTextArea = new JTextField(30);
			myEmailAddrTextArea.setText(Gui.getConfig().getMyEmailAddr());
		    sPanel.add(myEmailAddrTextArea);
		}

		// Three rows: server name, security and authentication, email address.
		ePanel.add(hPanel);
		ePanel.add(aPanel);
		ePanel.add(sPanel);

		ePanel.setLayout(new SpringLayout());
		SpringUtilities.makeCompactGrid(ePanel,
				3, 1, 				//rows, cols
				3, 3,  	//initX, initY
				3, 3);  	//xPad, yPad
		
		add(ePanel);
    }
    
	 public void buildPanel() 
	 {
	     // Builds the single email sub-panel, then lays the whole panel out as a 1x1 grid holding
	     // it.
	     addEmailConfig();
	     setLayout(new SpringLayout());
	     SpringUtilities.makeCompactGrid(this,
	    		 1, 1, 				//rows, cols
	    		 3, 3, 				//initX, initY
	    		 3, 3) ;			//xPad, yPad
	 }

	 /* (non-Javadoc)
	 * @see com.velranex.projectmgmt.gui.tools.Savable#storeConfigValues()
	 */
	public void storeConfigValues() 
	{
        UserConfig config = Gui.getConfig();
		config.setSmtpAuthenticateOnSend(authBox.isSelected());
        config.setSmtpServerName(hostTextArea.getText());
        config.setSmtpUsesSSL(sslBox.isSelected());
	    // The username is stored whatever the auth state; with auth off the field is empty, either
	    // never filled or cleared by the listener, so an empty string is saved.
	    config.setSmtpUserName(userNameTextArea.getText());
	    
	    // store my email address
	    if (PlatformInfo.isSolarisPlatform())
		{
	    	// On Solaris the stored address is rebuilt as login name, @ and the domain field, so
	    	// login L with domain text D stores L@D.
	    	config.setMyEmailAddr(System.getProperty("user.name") + 
	    			"@" + myEmailAddrTextArea.getText());
	    	System.out.println ("email addr = '" + System.getProperty("user.name") + 
	    			"@" + myEmailAddrTextArea.getText() + "'");
		}
		else
			config.setMyEmailAddr(myEmailAddrTextArea.getText());
		
		// A failed write is only logged as a warning, and the in-memory config keeps the new
		// values.
		try {
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig");
        }
	 }

	 /* 
	  * Whether the program should exit after the values are stored.
	  */
	 public boolean doExit() { return false; }

	 /**
     * When auth button state changes, enable or disable the username box.
     *
     */
    private class CheckItemListener implements ItemListener {

        /**
         * Gets called in response to button selection
         */
        public void itemStateChanged(ItemEvent e) {
            // Checking re-enables the field and reloads the stored username, replacing anything
            // typed; unchecking disables and clears it.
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

/*
 * General settings panel: default locale, task-deletion confirmation, user name, serial or
 * parallel attribute calculation and, except on Windows and Mac, a browser path. Everything is
 * read from the shared user config while the wait cursor is shown during construction. Listeners
 * record the chosen locale and browser path as the user acts, and storeConfigValues combines the
 * recorded locale with the widgets' current state, then persists the config. A locale change only
 * takes effect after the user agrees to a restart; doExit then returns true so the caller can
 * quit.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class ConfigGeneralPanel extends BgColoredMacPanel implements Savable 
{
	 private String browserPath;
	 private JTextField curBrowserPathField;
	 private JRadioButton parallelButton, serialButton; 
	 private JTextField nameTextField;

	 private JFrame parentFrame;
	 private JSlider saveFreqSlider;
	 /**
	  * Stays null until the user picks an entry in the locale box; while null, storeConfigValues
	  * leaves the locale alone.
	  */
	 private String selectedLocale;
	 private ArrayList locales;
	 private Localization lize = new Localization();
	/**
	 * Created in addConfirmTaskDelete; storeConfigValues asks it which confirm choice was made.
	 */
	private ConfirmDeleteActionListener confirmDeleteActList;
	/**
	 * Reset to false at each save and set true only when a locale change is confirmed; doExit
	 * returns it.
	 */
	private boolean exit;

	 
	 public ConfigGeneralPanel(JFrame parent) 
	 {
		 super();
		 parentFrame = parent;
         // The wait cursor is shown only while the panel's children are built.
         Gui.setWaitCursor(true);
		 buildPanel();   
         Gui.setWaitCursor(false);
	 }
	 
	private void addAutoSaveFrequency() 
	{
		JPanel thisPanel = new JPanel();
		// Range 0 to 60, snapping to ticks every 5, with labels at 0, 20, 40 and 60; it starts at
		// the stored auto save time.
		saveFreqSlider = new JSlider (0, 60);
		saveFreqSlider.setSnapToTicks(true);
		saveFreqSlider.setBorder(BorderFactory.createTitledBorder("Select auto save time (0 to disable)"));
		saveFreqSlider.setMajorTickSpacing(20);
	    saveFreqSlider.setMinorTickSpacing(5);
		saveFreqSlider.setValue(Gui.getConfig().getAutoSaveTime());
		saveFreqSlider.setPaintTicks(true);
		saveFreqSlider.setPaintLabels(true);

	    thisPanel.add (saveFreqSlider);
		thisPanel.setLayout(new BoxLayout(thisPanel, BoxLayout.X_AXIS));				
		add(thisPanel);
	}


	private void addBrowserSelection() 
	{
		JButton chooseAnotherButton;
		String path;
		
		path = null;
		
		path = Gui.getConfig().getBrowserPath();
		
		curBrowserPathField = new JTextField (path, 20);
		
		// set up Browse button
		chooseAnotherButton = new JButton ("Select");
		chooseAnotherButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
		// The chooser listener updates both the browserPath field and the text field shown here.
		chooseAnotherButton.addActionListener(new BrowserChooserListener());
		
		JPanel bPanel = new JPanel();
		bPanel.setBorder(BorderFactory.createTitledBorder(
                "Path to your preferred browser: "));
		bPanel.add(curBrowserPathField);
		
		JPanel sPanel = new JPanel();
    	sPanel.add(chooseAnotherButton);
		bPanel.add (sPanel);
		
		bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.Y_AXIS));				
		add (bPanel);
	}
	 

	private void addRunInSeparateThread() 
	{
		JPanel bPanel = new JPanel();
		bPanel.setBorder(BorderFactory.createTitledBorder(
				"Project Attribute Calculations"));
		 
		 // Buttons to select to run with separate thread
		
		parallelButton = new JRadioButton("Parallel: select this if your project is large.");
		serialButton = new JRadioButton("Serial: fine for small and medium sized projects. (default)");
		
		// set up button depending on user config
		if (Gui.getConfig().isRunInSeparateThread())
			parallelButton.setSelected(true);
		else
			serialButton.setSelected(true);
	
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(parallelButton);
		group.add(serialButton);
		bPanel.add (parallelButton);
		bPanel.add (serialButton);
		
		bPanel.setLayout(new SpringLayout());
		SpringUtilities.makeCompactGrid(bPanel,
				2, 1, 		//rows, cols
				3, 3,  		//initX, initY
				3, 3);  	//xPad, yPad

		add (bPanel);
	} 
    
	private void addNullPanel() 
	{
		// An empty placeholder that fills one grid row.
		JPanel nPanel = new JPanel();
		JLabel nLabel = new JLabel ("");
		nPanel.add (nLabel);
		add(nPanel);
	}


	 /// DISPLAYS USER NAME
    private void addUserName() 
    {
    	JPanel hPanel = new JPanel();
    	hPanel.setBorder(BorderFactory.createTitledBorder(
                "User Name"));
    	nameTextField = new JTextField(20);
	    // On Solaris the name is forced to the login name and written into the config at once,
	    // before any save, and the field is locked.
	    if (PlatformInfo.isSolarisPlatform())
	    {
			String fixedUserName = System.getProperty("user.name");
			nameTextField.setText(fixedUserName);
			Gui.getConfig().setUserName(fixedUserName);
			nameTextField.setEditable(false);
			nameTextField.setEnabled(false);
	    }
	    else
	    	nameTextField.setText(Gui.getConfig().getUserName());
    	
	    hPanel.add (nameTextField);
	    add (hPanel);
    }
	
	
	private void buildPanel() 
	{    	
    	addLocale();
		addConfirmTaskDelete();
    	addUserName();
		addRunInSeparateThread();

		// Windows and Mac get a placeholder instead of the browser chooser, keeping eight
		// children: locale, confirm delete, user name, calculations, browser or placeholder, then
		// three placeholders.
		if ((PlatformInfo.isWindowsPlatform()) || (PlatformInfo.isMacintoshPlatform()))
			addNullPanel();
		else
			addBrowserSelection();

		addNullPanel();
		addNullPanel();
		addNullPanel();
		
		setLayout(new SpringLayout());
		// The row count of 8 must match the eight children added above.
		SpringUtilities.makeCompactGrid(this,
				8, 1, 				//rows, cols
				3, 3, //initX, initY
				3, 3);    //xPad, yPad 
	}

	

	private void addLocale()
	{
		// Get all the default locales and make a GUI for them
		locales = lize.getLocales();
		String localeStrings[] = lize.getLocaleStrings(locales); 
		 
		JPanel lPanel = new JPanel();
		 lPanel.setBorder(BorderFactory.createTitledBorder(
					"Select Default Locale: Country(Language)"));
											
		 final JComboBox localeChoices = new JComboBox (localeStrings);
		 String curLocale = lize.getLocaleDisplayString(Locale.getDefault());
		 // Preselects the entry whose display string matches the JVM's current default locale.
		 localeChoices.setSelectedIndex (lize.getCurrentLocaleIndex (localeStrings, 
				 												 curLocale));

		//Listen for locale selection
	    ActionListener localeChoiceListener = new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
			// Records the chosen display string; storeConfigValues turns it back into a Locale
			// later.
			selectedLocale = (String)localeChoices.getSelectedItem();
	      }
	    };
	 
		 localeChoices.addActionListener (localeChoiceListener);
		 lPanel.add(localeChoices);
		 add (lPanel);
	}
	 
	 private String getBrowserPath() 
	 {
		return browserPath;
	}


	private void setBrowserPath(String string)
	 {		
		browserPath = string;
	}	  
	
	
	/* (non-Javadoc)
	 * @see com.velranex.projectmgmt.gui.tools.Savable#storeConfigValues()
	 */
	public void storeConfigValues() 
	{
		exit = false;
		Gui.getConfig().setUserName(nameTextField.getText());
		Gui.getConfig().setRunInSeparateThread(parallelButton.isSelected());
		// Reads the confirm-delete choice from the listener shared by both buttons.
		Gui.getConfig().setPertConfirmDeleteTask(confirmDeleteActList.getButtonSelected());
		
		// The browser path is stored only where the chooser was built; on Windows and Mac
		// curBrowserPathField was never created, so this guard also keeps it from being read.
		if ((PlatformInfo.isWindowsPlatform()) || (PlatformInfo.isMacintoshPlatform()))
		    ;   
		else
			Gui.getConfig().setBrowserPath(curBrowserPathField.getText());

		// store locale
		if (selectedLocale != null)
		{
			// The locale is found again by its display string; reselecting the current default
			// leads to no dialog and no change.
			Locale newLocale = lize.getLocaleWithDisplayString (selectedLocale);
			if (!newLocale.equals (Locale.getDefault()))
			{
				int r = ConfirmDialog.dialogYorN (this, 
									"Change of locale requires VelraNex to restart.\n" +  
									"Once you restart VelraNex, the selected locale will be in effect.\n" +
									"Continue with locale change and exit now?", 
									"VelraNex Locale Change");
				// Only YES applies the locale: it becomes the JVM default, its country, language
				// and variant go into the config, and exit is set so doExit reports true. Any
				// other answer keeps the old locale.
				if (r == ConfirmDialog.YES)
				{
					Locale.setDefault(newLocale);
					Gui.getConfig().setUserLocaleCountry (newLocale.getCountry());
					Gui.getConfig().setUserLocaleLanguage (newLocale.getLanguage());
					Gui.getConfig().setUserLocaleVariant (newLocale.getVariant());
					exit = true;
				}
			}
		}
		// The config is written whether or not the locale changed; a failed write is only logged.
		try {
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig");
        }
	}
	

	/* 
	 * Whether the program should exit after the values are stored.
	 */
	public boolean doExit() { return exit; }

    
    /**************************************************
     LISTENERS
     */
    private class BrowserChooserListener implements ActionListener {
	
	/**
	 * BrowserChooser Handler.
	 * Logic:
	 *   If no file chosen, leave path alone
	 *   If file is chosen, set path to the chosen file's full path
	 */
	public void actionPerformed(ActionEvent e) 
	{
	    JFileChooser chooser = new JFileChooser();
	    
	    // A cancelled or failed dialog leaves the path and the field unchanged; only approval
	    // replaces them.
	    int returnVal = chooser.showOpenDialog(null);
	    if (returnVal == JFileChooser.APPROVE_OPTION) 
	    {
	    	// Stores the absolute path, then shows it both as the field text and as its tooltip.
	    	setBrowserPath(chooser.getSelectedFile().getAbsolutePath());
			curBrowserPathField.setText(getBrowserPath());
			curBrowserPathField.setToolTipText(getBrowserPath());
	    } 
	    
	}
    }


	/**
	 * Builds the yes/no pair for confirming task deletion, preselected from the config flag.
	 */
	private void addConfirmTaskDelete()
	{
		final String noString = "No";
		final String yesString = "Yes";
		JRadioButton cButton;
		JRadioButton yesButton;

		// Buttons to select whether task deletion is confirmed
		yesButton = new JRadioButton (yesString);
		yesButton.setActionCommand(yesString);
		cButton = new JRadioButton (noString);
		cButton.setActionCommand(noString);
		
		// set up button depending on user config
		if (Gui.getConfig().isPertConfirmDeleteTask())
			yesButton.setSelected(true);
		else
			cButton.setSelected(true);
	
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(yesButton);
		group.add(cButton);

		// One listener instance serves both buttons and is kept in a field so storeConfigValues
		// can ask it for the choice.
		confirmDeleteActList = new ConfirmDeleteActionListener();
		yesButton.addActionListener (confirmDeleteActList);
		cButton.addActionListener (confirmDeleteActList);
		
		JPanel aPanel = new JPanel();
		aPanel.setBorder(BorderFactory.createTitledBorder("Confirm task deletion:  "));
		aPanel.add (yesButton);
		aPanel.add (cButton);
		
		add (aPanel);
	}

}

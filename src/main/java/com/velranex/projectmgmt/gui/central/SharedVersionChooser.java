/*
 * Modal dialog that lists one project's versions in a two-column table keyed by version number,
 * from which the user picks one. Clicking a row stores the matching version as the selection and
 * enables OK. Cancel or closing the window clears the selection, while the projects button sets a
 * flag instead. A caller shows the dialog and, once the modal setVisible returns, reads
 * getSelection and viewProjects to learn what the user chose.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SharedVersionChooser 
     extends JDialog {

    JScrollPane  versionScroller;
    DjtTable versionTable;
	private JButton cancelButton = new JButton("Cancel");
	private JButton okButton = new JButton(" OK ");
	private JButton projectsButton = new JButton("Back to projects...");
	private JPanel  buttonPanel;
	private ProjectMetadata projectMetadata;
	/**
	 * Versions read from the project metadata; table row i maps to index i here. A null array from
	 * the metadata is replaced by an empty one, so the table gets zero rows.
	 */
	ProjectVersionMetadata[] versions;
	private ProjectVersionMetadata selection;
	/**
	 * -1 means no row has been picked yet.
	 */
	private int selectedIndex = -1;
	/**
	 * Set while completeSelection runs. Entry change listeners ignore events while it is true, so
	 * a selection update cannot trigger another one.
	 */
	private boolean  inSelectionProcess;
	private boolean viewProjects = false;
	private int width  = 450;
	private int height = 300;
	
	public SharedVersionChooser(ProjectMetadata pm) {
		// Passing true makes the dialog modal, so a caller's setVisible(true) blocks until
		// closeWindow hides it.
		super(Gui.getConsoleFrame(), true);
		setTitle(pm.getName() + " versions");
		projectMetadata = pm;  
		init();
		setLocationRelativeTo(Gui.getConsoleFrame());
	}
	
	private void init() {
		
		initTable();
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//set selection to null to indicate cancel
				selection = null;
				closeWindow();
			}
        });
        
        okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK keeps the selection made by the last row click; the button is only enabled
				// after completeSelection has set one.
				closeWindow();
			}
        });
        
        projectsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewProjects = true;  //close and indicate to return to project chooser
				closeWindow();
			}
        });        
        buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		buttonPanel.add(projectsButton);
		buttonPanel.add(okButton);
		// Disabled until a row is clicked, so OK cannot be pressed before a version is chosen.
		okButton.setEnabled(false);
		
		// closing the window cancels, as the Cancel button does
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				selection = null;
				closeWindow();
			}
		});
		
		versionScroller = new JScrollPane(versionTable);
		versionScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		versionScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		getContentPane().add(versionScroller, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	
		setSize(width,height); 	
	}
		
	private void initTable() {
		//init table
		versionTable = new DjtTable() {
			// Height is row count times row height, e.g. 3 rows of 16 pixels give 48; the width
			// stays as the table computes it.
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				int rowHeight = getRowCount();
				d.height = getRowHeight()* rowHeight; 
				return d;
			}
		};
		versionTable.setKeyName("#");

		//set columns 
        DjtCategory[] categories = new DjtCategory[2]; // size = ncols -1 (ie don't count key column)
        categories[0] = new DjtCategory("Comment");
        categories[1] = new DjtCategory("Last Updated By");
        versionTable.setCategories(categories);
        
        versions = projectMetadata.getVersions();
        if (versions == null ) {
             versions = new ProjectVersionMetadata[0];
        }
        
        int numChoices = versions.length;
        DjtTableEntry[] e = new DjtTableEntry[numChoices];
        int h = 0;
        for (int i=0; i<numChoices; i++) {
           ProjectVersionMetadata versionMd = versions[i];
           final int idx = i;
           // A null entry still gets a row, shown as version 1 with no comment and '--' as
           // updater.
           int versionNum = versionMd == null ? 1 : versionMd.getVersion();
           String comment = versionMd == null ? null : versionMd.getComment();
           String lastUpdateName = versionMd == null ? "--" : versionMd.getLastUpdaterName();
           e[i] = new DjtTableEntry(String.valueOf(versionNum), 
                                                    null, new Object[]{comment, lastUpdateName});     
           // Each row's listener captures its own index in idx, so a change on row 2 selects
           // versions[2].
           e[i].addChangeListener(new ChangeListener() {
		        public void stateChanged(ChangeEvent ce) {
		           if (! inSelectionProcess) {
                      selectedIndex = idx;
                      completeSelection(idx);
                   }
		        }
		     });
           h = e[i].getHeight();
        }
        versionTable.setEntries(e);
	}
	
	public boolean viewProjects() {
		return viewProjects;
	}
	
	public ProjectVersionMetadata getSelection() {
	   return selection;
	}
	
	private void completeSelection(int idx) {
	   inSelectionProcess = true;
	   // A negative index leaves the previous selection and the OK button state untouched.
	   if (idx > -1) {  
	      selection = versions[idx];
	      okButton.setEnabled(true);
	   } 
	   repaint();
	   inSelectionProcess = false;
	}
	
	/**
	 * Hiding the dialog releases a caller blocked in the modal setVisible(true); dispose then
	 * frees the window.
	 */
	private void closeWindow() {
	   setVisible(false);
	   dispose();
	}
}

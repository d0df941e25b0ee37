/*
 * A modal dialog that lists the versions of one shared project and reports what the user picked.
 * The constructor builds everything through buildLayout, which calls createVersionTable to make
 * one table row per entry of the project's version array, then wires the three buttons and the
 * window-close handler. A change on a row calls selectVersion, which stores that version and
 * enables OK. Cancel and the close box clear the selection. The projects button only raises a
 * flag. Once the dialog is disposed, the caller reads getSelection and viewProjects.
 */
package com.velranex.projectmgmt.gui.file.central;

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

/**
 * Chooser for a shared project's versions.
 * 
 */
public class SharedVersionChooser extends JDialog {

    private JButton cancelButton  = new JButton("Cancel");
    private JButton okButton      = new JButton(" OK ");
    private JButton projectsButton = new JButton("Back to projects...");
    private JPanel buttonPanel;
    private ProjectMetadata projectMetadata;
    /**
     * Filled by createVersionTable. Row i of the table shows versions[i], and selectVersion relies
     * on that one-to-one index mapping.
     */
    ProjectVersionMetadata[] versions;
    JScrollPane versionScroller;
    DjtTable versionTable;
    private ProjectVersionMetadata selection;
    private int selectedIndex = -1;
    /**
     * True only while selectVersion runs, so a row change event raised during that time is ignored
     * rather than handled again.
     */
    private boolean inSelectionProcess;
    /**
     * Set only by the projects button. The selection is left as it was, so it may still hold a
     * version chosen before the user pressed that button.
     */
    private boolean viewProjects = false;
    private int width = 450;
    private int height = 300;
    
    /**
     * Construct dialog.
     */
    public SharedVersionChooser(ProjectMetadata projectMetadata) {
        // The dialog is modal and owned by the console frame, so a caller's setVisible(true)
        // blocks until closeDialog hides and disposes it.
        super(Gui.getConsoleFrame(),true);
        setTitle(projectMetadata.getName() + " versions");
        this.projectMetadata = projectMetadata;
        buildLayout();
        setLocationRelativeTo(Gui.getConsoleFrame());
    }

    private void buildLayout() {
        createVersionTable();
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selection = null;
                closeDialog();
            }
        })
;
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        })
;
        projectsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewProjects = true;
                closeDialog();
            }
        })
;
        buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        buttonPanel.add(projectsButton);
        buttonPanel.add(okButton);
        // OK stays disabled until selectVersion stores a version, so OK never closes the dialog
        // with no row chosen.
        okButton.setEnabled(false);
        
        // closing the window cancels, as the Cancel button does
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selection = null;
                closeDialog();
            }
        });
        
        versionScroller = new JScrollPane(versionTable);
        versionScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        versionScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
        getContentPane().add(versionScroller, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setSize(width, height);
    }

    private void createVersionTable() {
        versionTable = new DjtTable() {
            // The preferred height is the number of rows times the row height, so the scroller's
            // viewport fits the rows exactly. For example, 5 versions at 16 pixels each give 80
            // pixels.
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                int versionCount = getRowCount();
                d.height = versionCount * getRowHeight();
                return d;
            }
        };
        versionTable.setKeyName("#"); //version
        DjtCategory[] categories = new DjtCategory[2];
        categories[0] = new DjtCategory("Comment");
        categories[1] = new DjtCategory("Last Updated By");
        versionTable.setCategories(categories);
        
        versions = projectMetadata.getVersions();
        // A project with no version array gets an empty table instead of a null dereference in the
        // loop below.
        if (versions == null) versions = new ProjectVersionMetadata[0];

        int versionCount = versions.length;
        DjtTableEntry[] entries = new DjtTableEntry[versionCount];
        for (int i=0; i < versionCount; i++) {
            final int index = i;
            ProjectVersionMetadata pvm = versions[i];
            // A null entry still gets a row, shown as version 1 with no comment and "--" as the
            // updater.
            int version      = pvm == null ? 1 : pvm.getVersion();
            String comment   = pvm == null ? null : pvm.getComment();
            String updater   = pvm == null ? "--" : pvm.getLastUpdaterName();
            entries[i] = new DjtTableEntry(String.valueOf(version), null, 
                            new Object[] { comment, updater });
            entries[i].addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent event) {
                    // Events raised while a selection is being applied are dropped, so
                    // selectVersion is not entered again for the same change.
                    if (inSelectionProcess) return;
                    selectedIndex = index;
                    selectVersion(index);
                }
            });       
            entries[i].getHeight();     
        }
        versionTable.setEntries(entries);          
    }
    
    /**
     * User wants to view projects; if true, caller should
     * bring up project display.
     * @return  boolean
     */
    public boolean viewProjects() {
        return viewProjects;
    }
    
    /**
     * Get selection made, if any.
     * @return  ProjectVersionMetadata
     */
    public ProjectVersionMetadata getSelection() {
        return selection;
    }
    
    private void selectVersion(int index) {
        inSelectionProcess = true;
        // Negative indexes leave the current selection and the OK button unchanged.
        if (index > -1) {
            selection = versions[index];
            okButton.setEnabled(true);
        }
        repaint();
        inSelectionProcess = false;
    }
    
    /**
     * Close the dialog.
     */
    private void closeDialog() {
        setVisible(false);
        dispose();
    }
}

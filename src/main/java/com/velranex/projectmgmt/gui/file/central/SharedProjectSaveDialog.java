/*
 * Collects a name, a required comment and, when more than one group is offered, a group for saving
 * a shared project, in a modal dialog owned by the console frame. The constructor stores the
 * initial values and builds the form. The caller shows the dialog and, after it closes, reads
 * isCancelled and then getName, getComment and getGroup, which read the live components. Only OK
 * with a non-blank comment clears the cancelled flag; Cancel or closing the window leaves it true.
 */
package com.velranex.projectmgmt.gui.file.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.gui.util.StackLayout;
import com.velranex.projectmgmt.model.ProjectGroupMetadata;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Prompts for name, comment and group when saving a shared project.
 * 
 */
public class SharedProjectSaveDialog extends JDialog {

    private JButton okButton      = new JButton(" OK ");
    private JButton cancelButton  = new JButton("Cancel");
    private JTextField nameText   = new JTextField(20);
    private JTextArea commentText = new JTextArea(4, 20);
    private JScrollPane commentScroller = new JScrollPane(commentText); 
    /**
     * Stays null unless more than one group is offered; getGroup uses that to decide between the
     * combo and the first array element.
     */
    private JComboBox groupCombo = null;
    private String projectName;
    private String projectComment;
    private ProjectGroupMetadata[] groups;
    /**
     * Starts true, so any close other than a validated OK reports a cancel.
     */
    private boolean cancelled = true;
    
    /**
     * Construct dialog.
     */
    public SharedProjectSaveDialog(String projectName, String projectComment, ProjectGroupMetadata[] groups) {
        super(Gui.getConsoleFrame(),"Save",true);
        this.projectName = projectName;
        this.projectComment = projectComment;
        this.groups = groups;
        buildLayout();
    }

    private void buildLayout() {
        // Sections are added to this panel in display order: name, comment, then the optional
        // group.
        JPanel xPanel = new JPanel(new StackLayout(1,true));
        JPanel namePanel = new JPanel();
        namePanel.setBorder( BorderFactory.createTitledBorder("Project name: "));
        if (projectName != null) nameText.setText(projectName);
        namePanel.add(nameText);
        
        JPanel commentPanel = new JPanel();
        commentPanel.setBorder( BorderFactory.createTitledBorder("Project comment: "));
        if (projectComment != null) commentText.setText(projectComment);
        // The comment scroller always shows its vertical bar, and line wrapping keeps long text
        // from needing a horizontal one.
        commentScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        commentText.setWrapStyleWord(true);
        commentText.setLineWrap(true);
        commentPanel.add(commentScroller);
        
        xPanel.add(namePanel);
        xPanel.add(commentPanel);
        // With a null array or zero or one groups, no selector is shown; for exactly one group,
        // getGroup returns groups[0] without asking.
        if (groups != null && groups.length > 1) {
            JPanel groupPanel = new JPanel();
            groupPanel.setBorder( BorderFactory.createTitledBorder("Group: "));
            groupCombo = new JComboBox(groups);
            groupPanel.add(groupCombo);
            xPanel.add(groupPanel);
        }
        
        JPanel buttonPanel = new JPanel();
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCancelled(true);
                closeDialog();
            }
        });  
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // OK validates only the comment. A blank or whitespace-only comment beeps, shows
                // an info message and leaves the dialog open with cancelled still true; the name
                // may be empty.
                String comment = getComment();
                if (comment == null || comment.trim().equals("")) {
                    Gui.beep();
                    DialogUtil.showInfo(null,"Comment required.", null);
                }
                else {
                    setCancelled(false);
                    closeDialog();
                }
            }
        });
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
            
        getContentPane().add(xPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(Gui.getConsoleFrame());
        // Making OK the root pane's default button lets keyboard activation run the same comment
        // check.
        getRootPane().setDefaultButton(okButton);
    }
    
    /**
     * Get name.
     * @return name or null if no name provided
     */
    public String getName() {
        // Overrides Component.getName. Only a blank result becomes null; non-blank text comes back
        // untrimmed, e.g. "  Plan " stays "  Plan ".
        String text = nameText.getText();
        if (text.trim().equals(""))
            text = null;
        return text;
    }

    /**
     * Get comment.
     * @return comment or null if no comment provided
     */
    public String getComment() {
        // Uses the same blank-to-null rule as getName, and the OK handler relies on it for its
        // required-comment check.
        String text = commentText.getText();
        if (text.trim().equals(""))
            text = null;
        return text;
    }

    /**
     * Get group.
     * @return group selected or if only one, this will be default
     */
    public ProjectGroupMetadata getGroup() {
        // Returns the combo's selection when the combo was built, otherwise groups[0], which
        // requires a non-empty array whenever no combo exists.
        if (groupCombo != null) {
            return (ProjectGroupMetadata) groupCombo.getSelectedItem();
        }
        return groups[0];
    }

    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Was dialog cancelled?
     */
    public boolean isCancelled() {
        return cancelled;
    }
}

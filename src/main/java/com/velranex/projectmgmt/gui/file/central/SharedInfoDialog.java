/*
 * Builds a modal, read-only pop-up owned by the console frame that lists a project's shared
 * metadata, version metadata and group metadata as label and text-field rows in a two-column
 * GridBagLayout, followed by a centred OK button that hides and disposes it. buildLayout reads the
 * three metadata objects once, then passes each value through stringOrDash, intOrDash or
 * dateOrDash, so a missing object or value shows as "--". One GridBagConstraints instance is
 * shared by every row helper, and each helper advances its gridy, so rows appear in the order they
 * are added.
 */
package com.velranex.projectmgmt.gui.file.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectGroupMetadata;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Shows shared project information pop-up.
 */
class SharedInfoDialog extends JDialog {
    private static final long serialVersionUID = 8206693415042678305L;
    /**
     * Placeholder shown for any absent value; each *OrDash helper and each missing-metadata branch
     * yields it.
     */
    private final String EMPTY_VALUE = "--";
    /**
     * Integer sentinel that intOrDash treats as absent, e.g. an id of -1 shows "--" while 7 shows
     * "7".
     */
    private final int EMPTY_INT_VALUE = -1;
    private Project taskGroup;
    private final SharedInfoListener listener;

    public SharedInfoDialog(SharedInfoListener listener, Project taskGroup) {
        // The title puts the project name and a space in front when a name exists, e.g. "Alpha
        // shared information"; with a null name it is just "shared information". The final true
        // makes the dialog modal.
        super(Gui.getConsoleFrame(), (taskGroup.getProjectName() == null ? "" : taskGroup.getProjectName() + " ") + "shared information", true);
        this.listener = listener;
        this.taskGroup = taskGroup;
        buildLayout();
        // Centring runs after buildLayout because buildLayout ends with pack(), which fixes the
        // size used to centre on the console frame.
        setLocationRelativeTo(Gui.getConsoleFrame());
    }

    private void buildLayout() {
    	ProjectMetadata meta      = null;
    	ProjectVersionMetadata vm = null;
    	ProjectGroupMetadata gm    = null;
        // With no project, all three stay null and every row below falls back to "--".
        if (taskGroup != null) {
            meta = taskGroup.getProjectMetadata();
            vm = taskGroup.getProjectVersionMetadata();     
            gm = taskGroup.getProjectGroupMetadata();
        }
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        getContentPane().setLayout(gridbag);
        
        // These values persist across all rows because every helper edits this same object;
        // weightx 0.1 is never changed, so it applies to both columns.
        c.insets = new Insets(2, 2, 2, 2);
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0.1;
        
        addFieldRow("Shared Project Name", meta == null ? EMPTY_VALUE : stringOrDash(meta.getName()), gridbag, c);
        addFieldRow("Owner", meta == null ? EMPTY_VALUE : stringOrDash(meta.getOwnerName()), gridbag, c);
        addFieldRow("Account", meta == null ? EMPTY_VALUE : stringOrDash(meta.getAccountName()), gridbag, c);
        addFieldRow("Id", meta == null ? EMPTY_VALUE : intOrDash(meta.getId()), gridbag, c);
        addTextAreaRow("Comment", meta == null ? EMPTY_VALUE : stringOrDash(meta.getComment()), gridbag, c);
        addFieldRow("Current Version", vm == null ? EMPTY_VALUE : intOrDash(vm.getVersion()), gridbag, c);
        // These two rows show "--" unless both meta and vm exist; the date uses the default
        // locale's date-time format through dateOrDash.
        addFieldRow("Last Updated", meta == null || vm == null ? EMPTY_VALUE : dateOrDash(vm.getLastUpdated()), gridbag, c);
        addFieldRow("Last Updated By", meta == null || vm == null ? EMPTY_VALUE : stringOrDash(vm.getLastUpdaterName()), gridbag, c);
        addFieldRow("Group", gm == null ? EMPTY_VALUE : stringOrDash(gm.getName()), gridbag, c);
             
        JPanel buttons = new JPanel();
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goAway();
            }
        });
        buttons.add(ok);
        
        // The nine rows above occupy gridy 0 to 8 and leave gridy at 9, so this increment places
        // the buttons at 10. gridwidth 2 spans both columns, while fill and weighty carry over
        // from the last field row.
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(buttons,c);
        getContentPane().add(buttons);        
        // pack sizes the dialog to the preferred sizes of all rows, so it must come after every
        // component is added.
        pack();
    }
    
    /**
     * Adds a right-aligned label in column 0 and a non-editable text field that stretches
     * horizontally in column 1, both in row c.gridy, then moves c to the next row. Resetting
     * gridx, anchor, fill and weighty each time undoes whatever the previous row left in the
     * shared constraints.
     */
    private void addFieldRow(String name, String value, GridBagLayout gridbag, GridBagConstraints c) {
        c.gridx = 0;
        c.weighty = 0.1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;        
        JLabel label = new JLabel(name);
        gridbag.setConstraints(label,c);
        getContentPane().add(label);
        
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;        
        JTextField text = new JTextField(value);
        text.setEditable(false);
        gridbag.setConstraints(text,c);
        getContentPane().add(text);
        c.gridy++; 
    }
    
    /**
     * Works like addFieldRow, but the value sits in a 4-row, 20-column wrapping text area inside a
     * scroll pane. weighty 0.4 gives this row four times the share of extra height that a 0.1 row
     * gets.
     */
    private void addTextAreaRow(String name, String value, GridBagLayout gridbag, GridBagConstraints c) {
        c.gridx = 0;
        c.weighty = 0.4;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;        
        JLabel label = new JLabel(name);
        gridbag.setConstraints(label,c);
        getContentPane().add(label);
        
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;        
        JTextArea text = new JTextArea(value,4,20);
        text.setEditable(false);
        JScrollPane textScroller = new JScrollPane(text);
        // Word wrapping breaks long comments at word boundaries, so the text only needs to scroll
        // vertically.
        text.setWrapStyleWord(true);
        text.setLineWrap(true);
        gridbag.setConstraints(textScroller,c);
        getContentPane().add(textScroller);
        c.gridy++; 
    }
    
    private String stringOrDash(String value) {
        return (value == null) ? EMPTY_VALUE : value; 
    }
    
    private String intOrDash(int value) {
        return (value == EMPTY_INT_VALUE) ? EMPTY_VALUE : Integer.toString(value); 
    }
    
    private String dateOrDash(Date date) {
        return (date == null) ? EMPTY_VALUE : DateFormat.getDateTimeInstance().format(date); 
    }
    
    /**
     * Dismiss pop-up.
     */
    public void goAway() {
        // Hiding ends the modal wait in whoever showed the dialog; dispose then releases the
        // window's native resources.
        setVisible(false);
        dispose();
    }
}

/*
 * Builds a window where the user picks which resources get their task information by email and
 * writes the subject, the message and, if needed, the mail password. The constructor stores the
 * resource collection before building any panel, because the table model reads it while it is
 * being created. createMainPanel sets numPanels, and the constructor then uses that count as the
 * row count for the compact grid, so the panels must be built first. The OK and Cancel listeners
 * get this frame, read its package-private fields when pressed, and close it through getTopFrame;
 * display sizes, places and shows it.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringGridUtil;
import com.velranex.projectmgmt.gui.util.WindowPositions;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.taskmanager.AllResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.ResourceAssignment;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Present a window to choose the resources that receive their task information by email.
 */
public class ResourceTaskSelectionTable extends JFrame {

    /**
     * Source of the table rows: the model sizes its data from numWithValidEmail() and fills it
     * from elements().
     */
    private AllResourcesWithTasks resourceTasks;
    private int mailCount = 0;
    /**
     * Read by OkActionListener, which expects a Boolean send flag in column 0 and an Integer
     * resource ID in column 3.
     */
    TableModel tableModel;
    private JFrame topFrame;
    /**
     * The text components are package-private so that OkActionListener can read their contents
     * when OK is pressed; pwordField stays null unless the password panel is built.
     */
    JTextArea msgTextArea;
    JTextField subjTextField;
    JPasswordField pwordField;
    /**
     * Set by createMainPanel to 4 or 5, one for each panel added, and used as the grid row count.
     */
    private int numPanels = 0;

    public ResourceTaskSelectionTable(AllResourcesWithTasks resourceTasks) {
        super(CollaborateLabels.publishLabel);
        this.setIconImage(Gui.getAppIcon());
        // Must come before createMainPanel, because the anonymous table model calls
        // getResourceTasks() in its field initializers.
        setResourceTasks(resourceTasks);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel mainPanel = createMainPanel();
        mainPanel.setOpaque(true);
        setContentPane(mainPanel);

        /* Make the grid compact and neat */
        getContentPane().setLayout(new SpringLayout());
        // The content pane is mainPanel, so this SpringLayout replaces the GridLayout set in
        // createMainPanel; the grid has numPanels rows and one column with 3-pixel margins and
        // padding.
        SpringGridUtil.makeCompactGrid(getContentPane(), numPanels, 1,//rows, cols
                3,3,        // initX, initY
                3,3);       // xPad, yPad

        /* Remember the top-level frame so that it can be closed by "Cancel" or "OK"
         */
        setTopFrame(this);
    }

    /** Create the mainPanel which is the content pane for this frame's content pane.
     */
    private JPanel createMainPanel() {
        // The order of the adds is the order on screen: resources, subject, message, the optional
        // password panel, then buttons.
        JPanel mainPanel = new JPanel();
        mainPanel.add(createResourcePanel());
        mainPanel.add(createSubjectPanel());
        mainPanel.add(createMessagePanel());
        // With SMTP authentication on send, five panels are added, so numPanels is 5; otherwise
        // four, so it is 4.
        if (Gui.getUserConfig().isSmtpAuthenticateOnSend()) {
            mainPanel.add(createPasswordPanel());
            numPanels = 5;
        }
        else {
            numPanels = 4;
        }
        mainPanel.add(createButtonPanel());
        mainPanel.setLayout(new GridLayout(numPanels,    // rows
                1));                 // columns
        return mainPanel;
    }

    private Component createPasswordPanel() {
        JPanel passwordPanel = new JPanel();
        pwordField = new JPasswordField();
        // The field starts with the stored SMTP password when there is one and is left empty when
        // it is null.
        if (Gui.getUserConfig().getSmtpPassword() != null) {
            pwordField.setText(Gui.getUserConfig().getSmtpPassword());
        }
        passwordPanel.add(pwordField);
        passwordPanel.setLayout(new GridLayout(1,      // rows
                1));    // columns
        passwordPanel.setBorder(BorderFactory.createTitledBorder("Provide mail password for "
                +Gui.getUserConfig().getSmtpServerName()+": "));
        return passwordPanel;
    }

    private Component createSubjectPanel() {
        JPanel subjPanel = new JPanel();
        String initSubjText;
        // With the project-name option on, a project named Alpha and a configured subject of
        // Weekly tasks give the text Project 'Alpha': Weekly tasks; a null project name falls back
        // to AppInfo.defaultProjectName.
        if (Gui.getUserConfig().getCollabSubjHasProjName()) {
            String projectName = Gui.getProject().getProjectName();
            if (projectName == null) {
                projectName = AppInfo.defaultProjectName;
            }
            initSubjText = "Project '"+projectName+"': "
                    +Gui.getUserConfig().getCollabResTaskSubject();
        }
        else {
            initSubjText = Gui.getUserConfig().getCollabResTaskSubject();
        }
        subjTextField = new JTextField(initSubjText);
        subjPanel.add(subjTextField);
        subjPanel.setLayout(new GridLayout(1,      // rows
                1));    // columns
        subjPanel.setBorder(BorderFactory.createTitledBorder("Provide message subject "+
        "that will be delivered with task information: "));
        return subjPanel;
    }

    private Component createMessagePanel() {
        JPanel messagePanel = new JPanel();
        // Ten rows and sixty columns set the preferred size; lines wrap at word boundaries.
        msgTextArea = new JTextArea(10, 60); // rows, columns
        msgTextArea.setFont(Gui.getUserConfig().getProjectFont());
        msgTextArea.setLineWrap(true);
        msgTextArea.setWrapStyleWord(true);
        // The user name goes on its own line after the default message, joined by the platform
        // line separator.
        if (Gui.getUserConfig().isCollabMsgAppendName()) {
            String defaultMessageTextWithName =
                Gui.getUserConfig().getCollabResTaskMessage()+Platform.getLineSeparator()+
                Gui.getUserConfig().getUserName();
        msgTextArea.setText(defaultMessageTextWithName);
        }
        else {
        msgTextArea.setText(Gui.getUserConfig().getCollabResTaskMessage());
        }
        messagePanel.add(new JScrollPane(msgTextArea));
        messagePanel.setLayout(new GridLayout(1,      // rows
                1));    // columns
        messagePanel.setBorder(BorderFactory.createTitledBorder("Provide message text "+
        "that will be delivered with task information: "));
        return messagePanel;
    }

    /**
     * Both listeners get this frame so they can reach its fields and close it.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new OkActionListener(this));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelActionListener(this));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    /** Create the panel with the table of resources that have email addresses.
     */
    private JPanel createResourcePanel() {
        JPanel resourcePanel = new JPanel();
        tableModel =
        new AbstractTableModel() {
            // Column indexes into each data row, matching the order of columnNames: checkbox,
            // name, email address, ID.
            protected static final int SENDEMAIL = 0;
            private final int EMAILADDR = 2;
            private final int NAME = 1;
            protected static final int ID = 3;
            private String[] columnNames =
            {
                    "Email This Resource",
                    "Name", "Email address", "ID"
            };

            private final int num_columns = columnNames.length;
            // The row count is fixed once, when the model is created; data holds num_resources
            // rows of num_columns cells.
            private final int num_resources = getResourceTasks().numWithValidEmail();
            private Object[][] data = new Object[num_resources][num_columns];

            {
                // The instance initializer runs after the field initializers above it, so data
                // already exists when the rows are filled.
                updateResourceTable();
            }

            private void clearData() {
                // Sets every cell to null: the outer loop runs over the num_resources rows and the
                // inner loop over the num_columns cells of each row.
                for (int column =0; column <num_resources; column++) {
                    for (int row=0; row <num_columns; row++)
                    {
                        data[column][row] = null;
                    }
                }
            }

            public Class getColumnClass(int column) {
                // Returns the runtime class of row 0's value, so the Boolean column is shown as a
                // checkbox; row 0 must hold a non-null value in that column.
                return getValueAt(0, column).getClass();
            }

            public int getColumnCount() {
                return columnNames.length;
            }

            public String getColumnName(int col) {
                return columnNames[col];
            }

            public int getRowCount() {
                return data.length;
            }

            public Object getValueAt(int row, int col) {
                return data[row][col];
            }

            public boolean isCellEditable(int row, int col) {
                // Only the checkbox column can be edited; name, address and ID are read-only.
                if (col != SENDEMAIL) { // Email checkbox is editable
                    return false;
                }
                else {
                    return true;
                }
            }

            public void setValueAt(Object value, int row, int col) {
                // Writes straight into data and notifies listeners, so the same path serves both
                // user edits and the initial fill.
                data[row][col] = value;
                fireTableCellUpdated(row, col);
            }

            // Fills rows in the order the entries are enumerated and skips resources with a null
            // address; row advances only for filled rows. For example, with three entries where
            // the second has no address, rows 0 and 1 get the first and third.
            public void updateResourceTable() {
                int row = 0;
                clearData();
                Enumeration tasksWithResource = getResourceTasks().elements();
                while (tasksWithResource.hasMoreElements()) {
                    ResourceAssignment resourceAssignment = (ResourceAssignment)
                    tasksWithResource.nextElement();

                    Resource resource = resourceAssignment.getResource();
                    if (resource.getEmailAddress() == null) {
                        continue;
                    }
                    else {
                        // Every listed resource starts checked, so pressing OK at once mails all
                        // of them.
                        this.setValueAt(new Boolean(true), row, SENDEMAIL);
                        this.setValueAt(new Integer(resource.getId()), row, ID);
                        this.setValueAt(resource.getName(), row, NAME);
                        this.setValueAt(resource.getEmailAddress(), row, EMAILADDR);
                        row++;
                    }
                }
                // A structure change makes the JTable rebuild its columns and ask getColumnClass
                // again, now that the cells hold values.
                fireTableStructureChanged();
            }
        };
        JTable table = new JTable(tableModel);
        // The table view asks for a 700 by 100 pixel area; more rows scroll.
        table.setPreferredScrollableViewportSize(new Dimension(700, 100));
        resourcePanel.add(new JScrollPane(table));
        resourcePanel.setBorder(BorderFactory.createTitledBorder("Select resources to receive task information in email"));
        return resourcePanel;
    }

    public void display() {
        // pack runs first, so getWidth and getHeight return the packed size when the window is
        // placed.
        pack();
        setLocation(WindowPositions.locationOnFrame(getWidth(), getHeight()));
        this.setVisible(true);
    }

    /**
     * Package-private so the anonymous table model can reach the collection.
     */
    AllResourcesWithTasks getResourceTasks() {
        return resourceTasks;
    }

    /**
     * Get the user's choices.
     * @return always null.
     */
    public Vector getChoices() {
        return null;
    }

    /**
     * Get the mail count.
     * @return mailCount.
     */

    public int getMailCount() {
        return mailCount;
    }

    /**
     * Returns this frame, as set by the constructor; the listeners call dispose on it to close the
     * window.
     */
    JFrame getTopFrame() {
        return topFrame;
    }

    private void setResourceTasks(AllResourcesWithTasks resourceTasks) {
        this.resourceTasks = resourceTasks;
    }

    private void setTopFrame(JFrame topFrame) {
        this.topFrame = topFrame;
    }
}

/*
 * Runs a frame where the user ticks resources in a table, edits a subject and message, optionally
 * enters an SMTP password, and presses OK to mail each ticked resource. The table model fills one
 * row for each resource with an email address, taken from the ResourcesWithTasks given to the
 * constructor. On OK, the listener matches each ticked row's ID back to its ResourceWithTasks,
 * builds the message once and sends it, attaching a generated task report when the resource has
 * tasks. The frame is then disposed; Cancel only disposes it.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.reports.ResourceTasksReport;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.taskmanager.ResourceWithTasks;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.SendMail;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

// Frame in which the user chooses which resources get their task information
// by email, and edits the subject and message that go with it.
public class ResourceTaskSelectionTable extends JFrame {

		    private ResourcesWithTasks art;
			private int mailCount = 0;
			TableModel tableModel;
			private JFrame topFrame;
			JTextArea msgTextArea; // provided by user
			JTextField subjTextField; // provided by user
			JPasswordField pwordField; // provided by user
			/**
			 * Number of stacked panels, 4, or 5 with the password panel; buildPanel sets it and
			 * both grid layouts size their rows by it.
			 */
			private int numPanels = 0;
			private String subject;
			private String message;
		    
        public ResourceTaskSelectionTable(ResourcesWithTasks art, String title, String subject, String message) {
            super(title);
            this.setIconImage(Gui.getVelraNexIcon());
            // art must be set before buildPanel, because the table model reads getArt() while
            // initialising its fields.
            setArt(art);
            this.subject = subject;
            this.message = message;
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            JPanel panel = buildPanel();
            panel.setOpaque(true);
            setContentPane(panel);
            // The GridLayout set in buildPanel is replaced here by a SpringLayout compact grid of
            // numPanels rows by 1 column, so buildPanel must run first to set that count.
            getContentPane().setLayout(new SpringLayout());
			SpringUtilities.makeCompactGrid(getContentPane(), numPanels, 1, // rows, cols
        	 	3, 3, // initialX, initialY
        	 	3, 3);// xPad, yPad
			// The inner listeners dispose this frame through getTopFrame.
			setTopFrame(this);
        }

        private JPanel buildPanel() {
        	JPanel sPanel = new JPanel();

  	        sPanel.add(createTable());
  	        sPanel.add(creatSubjArea());
  	        sPanel.add(createMsgArea());
  	        
  	        // if a password is used then the password panel is setup with either a provided
  	        // password or it is initially blank 
  	        if(Gui.getConfig().isSmtpAuthenticateOnSend()){
  	        	sPanel.add(createPwordArea());
  	        	// The count must equal the number of panels added, since both layouts size their
  	        	// grids by it.
  	        	numPanels = 5;
  	        }
  	        else{ 
  	        	numPanels = 4;
  	        }
  	        sPanel.add(createButtons());

  	        sPanel.setLayout(new GridLayout(numPanels, 1));
            return sPanel;
        }
  
        private Component createPwordArea() {
        	JPanel pPanel = new JPanel();
			pwordField = new JPasswordField();
			if(Gui.getConfig().getSmtpPassword() != null ){
				pwordField.setText(Gui.getConfig().getSmtpPassword());
			}
			pPanel.add(pwordField);
			pPanel.setLayout(new GridLayout(1,1));
			String borderTitle =  "Provide mail password for " + Gui.getConfig().getSmtpServerName()+ ": ";
			pPanel.setBorder(BorderFactory.createTitledBorder(borderTitle));
			return pPanel;
		}

        private Component creatSubjArea() {
          JPanel sPanel = new JPanel();

          // create the subject line for this message
          String initSubj;
          // With the project-name option, project "Alpha" and subject "Progress Update Request"
          // give "Project 'Alpha': Progress Update Request"; a null name uses the untitled-project
          // name.
          if (Gui.getConfig().getCollabSubjHasProjName()) {
        	String pname = Gui.getProject().getProjectName();
			if (pname == null)
				pname = InternalConfig.UNTITLED_PROJECT;
		    initSubj = "Project '" + pname + "': " + subject;
          } 
          else {
        	initSubj = subject;
          }
          subjTextField = new JTextField(initSubj);
          sPanel.add(subjTextField);
          sPanel.setLayout(new GridLayout(1,1));
          sPanel.setBorder(BorderFactory.createTitledBorder("Provide message subject that will be delivered with task information: "));
          return sPanel;
		}

		private Component createMsgArea() {
			JPanel mPanel = new JPanel();
			// Ten rows by sixty columns sets the preferred size, and word wrapping keeps long
			// lines inside that width.
			msgTextArea = new JTextArea(10, 60);
			msgTextArea.setFont(Gui.getConfig().getProjectFont());
			msgTextArea.setLineWrap(true);
			msgTextArea.setWrapStyleWord(true);
			// add the user's name for this message
			if (Gui.getConfig().isCollabMsgAppendName()) {
			  String m = message + PlatformInfo.getLineSeparator() + Gui.getConfig().getUserName();
			  msgTextArea.setText(m);
			} 
			else {
			  msgTextArea.setText(message);
			}
			JScrollPane areaScrollPane = new JScrollPane(msgTextArea);
			mPanel.add(areaScrollPane);
			mPanel.setLayout(new GridLayout(1,1));
			mPanel.setBorder(BorderFactory.createTitledBorder("Provide message text that will be delivered with task information: "));
			return mPanel;
		}

		
		private JPanel createButtons() {
          JPanel bPanel = new JPanel();

          JButton confirmButton = new JButton("OK");
          confirmButton.addActionListener(new ConfirmActionListener());
          JButton cancelButton = new JButton("Cancel");
          cancelButton.addActionListener(new CancelActionListener());
          
          bPanel.add(confirmButton);
          bPanel.add(cancelButton);
          return bPanel;
		}

		private JPanel createTable(){
			JPanel tPanel = new JPanel();
			tableModel = new ResourceEmailSelectionTableModel();
			JTable table = new JTable(tableModel);
			table.setPreferredScrollableViewportSize(new Dimension(700, 100));

			JScrollPane scrollPane = new JScrollPane(table);
			tPanel.add(scrollPane);
			
			tPanel.setBorder(BorderFactory.createTitledBorder("Select resources to receive task information in email"));
			
    		return tPanel;
		}
		
		/**
		 * pack comes first so getWidth and getHeight give the laid-out size used to centre the
		 * frame in the application window.
		 */
		public void display(){
          pack();
          setLocation(WindowPosition.CenterInApp(getWidth(), getHeight()));
          setVisible(true);
   	}
		
		ResourcesWithTasks getArt() {
			return art;
		}
        
		public Vector getChoices() {
	          return null;
	        }
		
		
	    public int getMailCount() {
	 		return mailCount;
	 	}
		
	    JFrame getTopFrame() {
 			return topFrame;
	 	}
	 
        /// PRIVATE SETTERS //////////////////////////////////////////////////
	        private void setArt(ResourcesWithTasks tasks) {
	            art = tasks;
	        }


		    private void setTopFrame(JFrame frame) {
		        topFrame = frame;
			}
		    
	    /// ACTION LISTENERS //////////////////////////////////////////////////	    
	    private class CancelActionListener implements ActionListener {
	        public void actionPerformed(ActionEvent e) {
	        	getTopFrame().dispose();
	        }
	    }
	    private class ConfirmActionListener implements ActionListener {
	    	/**
	    	 * These hold the message, subject and password built at the first ticked resource
	    	 * matched, and are reused for every later recipient.
	    	 */
	    	String msg = null; // there is 1 body for all emails to all resources
	    	String subj = null;
	    	String password = null;
	    	boolean msgBuilt = false;
	    	
	        public void actionPerformed(ActionEvent e) {
	        	// For each ticked row, find the ResourceWithTasks whose resource ID equals the
	        	// row's ID column.
	        	for (int i=0; i < tableModel.getRowCount(); i++) {
	        		if ( ((Boolean) tableModel.getValueAt(i, ResourceEmailSelectionTableModel.SENDEMAIL)).booleanValue()) {
	        			Enumeration enm = getArt().elements();
	        			while (enm.hasMoreElements()) {
	        				ResourceWithTasks rwt = (ResourceWithTasks) enm.nextElement();
	        				if (rwt.getResource().getId() == ((Integer)tableModel.getValueAt(i, ResourceEmailSelectionTableModel.ID)).intValue()){
	        					// here's where the tasks are finally mailed
	        		        	if (! msgBuilt){ // only build the message once for efficiency
	        		        		msgBuilt = true;
	        		        		msg = msgTextArea.getText();
	        		        		// The typed text is followed by a signature line carrying the
	        		        		// product name.
	        		        		msg += "\n\n--\nCreated with " + CurrentProduct.getFullName() + ". http://www.planner.example \n\n\n";
	        		        		subj = subjTextField.getText();
									// pwordField exists only when the password panel was built;
									// the typed password is also stored in the configuration, and
									// without the panel password stays null.
									if(pwordField != null){ // enter password or null
										password = new String(pwordField.getPassword());
										Gui.getConfig().setSmtpPassword(password);
									}	
	        		        	}
	        		        	
	        		        	// A resource without an address is reported in an error dialog and
	        		        	// skipped, and the loop goes on to the remaining rows.
	        		        	if (rwt.getResource().getEmailAddress() != null) {
                                   sendMailToResource(rwt, msg, subj, password);
	        		        	}
	        		        	else {
	        		        		String dmsg = "Resource " + rwt.getResource().getName() + " does not have an email address." +
	        		        		PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() + 
	        		        		"Sending email to all other resources with email addresses." +
	        		        		PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() + 
	        		        		"You may add resource email addresses in Tools->Resource Editor";
	        		        		String dtitle = "Resource has no email address.";
	        		        		
	        		    			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), dmsg, dtitle);
	        		        	}
	        		        	// Stops scanning art once this row's resource is found.
	        		        	break;
	        				}
	        			}
	        		}
	        	}
	        	// The frame closes after every row has been checked, whether or not any mail went
	        	// out.
	        	getTopFrame().dispose();
	        }
	        
	        /**
	         * A resource without tasks gets the message alone; otherwise a ResourceTasksReport
	         * file is generated, attached by its file name and deleted after send returns.
	         */
	        private void sendMailToResource(ResourceWithTasks rwt, String msgBody, String subject, String password) {
	        	
	    		if ( ( rwt == null)  || ( rwt.getTasks() == null || rwt.getTasks().size() == 0 )) {
	    			SendMail.send(rwt.getResource().getEmailAddress(), Gui.getConfig().getMyEmailAddr(),
				        		   subject, msgBody, null, password);
	    		} 
	    		else {
	    			ResourceTasksReport rtr = new ResourceTasksReport(rwt);
	    			String attachmentFileName = rtr.getFileName();
	    			SendMail.send(rwt.getResource().getEmailAddress(), Gui.getConfig().getMyEmailAddr(),
				        		   subject, msgBody, attachmentFileName, password);
	    			rtr.deleteFile();
	    		}
	    	}    
	    }

	    /**
	     * Columns are 0 send check box, 1 name, 2 email address and 3 resource ID. The row count
	     * is fixed when the model is built, from numWithValidEmail, and updateResourceTable fills
	     * rows in art order, skipping resources whose address is null.
	     */
	    private class ResourceEmailSelectionTableModel extends AbstractTableModel {

	        protected final static int ID = 3; 	
	        protected final static int SENDEMAIL = 0;
	        
	        private final int EMAILADDR = 2;
	        private final int NAME = 1;
            private String[] columnNames = {
                    "Email This Resource", 
                    "Name", 
                    "Email address", 
                    "ID" };

            private final int num_columns = columnNames.length;
            /**
             * Field initialisers run in order before the constructor body, so data is sized from
             * art before updateResourceTable fills it.
             */
            private final int num_resources = getArt().numWithValidEmail();
            private Object[][] data = new Object[num_resources][num_columns];

            public ResourceEmailSelectionTableModel() {
                updateResourceTable();
            }

            

            private void clearData() {
                for (int i = 0; i < num_resources; ++i)
                    for (int j = 0; j < num_columns; ++j)
                        data[i][j] = null; 
            }

            /**
             * The class comes from the value in row 0, which lets JTable draw column 0 as a check
             * box; it relies on row 0 being filled.
             */
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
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

            /**
             * Only the send check box can be edited; name, address and ID are read-only.
             */
            public boolean isCellEditable(int row, int col) {
                if (col != SENDEMAIL) 
                    return false;
                return true;
            }

            /**
             * Storing the value and notifying the table keeps data in step with the check boxes
             * that the OK listener reads.
             */
            public void setValueAt(Object value, int row, int col) {
           		data[row][col] = value;
                fireTableCellUpdated(row, col);
                
            }


            /**
             * i counts only the rows written, so skipped resources leave no gaps; e.g. three
             * resources with the middle one lacking an address fill rows 0 and 1.
             */
            public void updateResourceTable() {
                clearData();
                Enumeration e = getArt().elements();
                int i = 0;
                while (e.hasMoreElements()) {
                    ResourceWithTasks rwt = (ResourceWithTasks)e.nextElement();
                    Resource resource = rwt.getResource();
                    if (resource.getEmailAddress() ==  null)
                        continue;
                    setValueAt(new Boolean(true), i, SENDEMAIL);
                    setValueAt(new Integer(resource.getId()), i, ID);
                    setValueAt(resource.getName(), i, NAME);
                    setValueAt(resource.getEmailAddress(), i, EMAILADDR);
                    ++i;   
                }

                // A structure change makes the JTable rebuild its columns and ask getColumnClass
                // again, now that the rows are filled.
                fireTableStructureChanged();
            }
        }

}

/*
 * Modal dialog that collects a project name, a required comment and, when more than one group
 * exists, a group before a shared project is saved. The constructor stores the defaults and builds
 * the form. Because the dialog is modal, showing it blocks until OK or Cancel hides and disposes
 * it; the caller then reads isCancelled, getName, getComment and getGroup. OK is accepted only
 * when the comment holds non-blank text; otherwise a beep and an info dialog keep the dialog open.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.RowLayout;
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

public class SharedProjectSaveDialog
      extends JDialog {
      
   private JButton      okButton = new JButton(" OK ");
   private JButton      cancelButton = new JButton("Cancel");
   private JTextField   nameText = new JTextField(20);     
   private JTextArea    commentText = new JTextArea(4,20);
   private JScrollPane  commentScroller = new JScrollPane(commentText);
   private JComboBox    groupCombo = null;
   private String       projectName;
   private String       projectComment;
   private ProjectGroupMetadata[] groups;    // null is valid skipping group selection
   /**
    * Starts as true, so closing the window any way other than an accepted OK, including the
    * title-bar close box, reads as cancelled.
    */
   private boolean      cancelled = true;
   
   public SharedProjectSaveDialog(String defName, String defComment,
                                  ProjectGroupMetadata[] groups,
                                  String dialogTitle) {
      // The true argument makes the dialog modal, owned by the console frame.
      super(Gui.getConsoleFrame(), dialogTitle, true);
      this.projectName = defName;
      this.projectComment = defComment;
      this.groups = groups;
      init();
   }
      
   private void init() {
      JPanel mainPanel = new JPanel(new RowLayout(1, true));
      
      // project name ////////////////////////
      JPanel p = new JPanel();
      p.setBorder(BorderFactory.createTitledBorder("Project name: "));
      // A null default leaves the field empty.
      if (projectName != null) {
         nameText.setText(projectName);
      }
      p.add(nameText);
      // project comment //////////////////////
      JPanel c = new JPanel();
      c.setBorder(BorderFactory.createTitledBorder("Project goal: "));
      if (projectComment != null) {
         commentText.setText(projectComment);
      }
      // The comment area wraps at word boundaries inside a scroller with a permanent vertical bar,
      // so a long goal grows downward instead of widening the dialog.
      commentScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      commentText.setWrapStyleWord(true);
      commentText.setLineWrap(true);
      c.add(commentScroller);
      // add first two ///////////////////
      mainPanel.add(p);
      mainPanel.add(c);
      // group   ///////////////////////
      if (groups!= null && groups.length > 1) {
         JPanel g = new JPanel();
         g.setBorder(BorderFactory.createTitledBorder("Group: "));     
         groupCombo = new JComboBox(groups);
         g.add(groupCombo);
         mainPanel.add(g);
      }
      // buttons ///////////////////////   
      JPanel buttonPanel = new JPanel();
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            setCancelled(true);
            bye();
         }
      });
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            String comm = getComment();
            // getComment maps blank text to null, so a comment of only spaces triggers the warning
            // and leaves cancelled true with the dialog still open.
            if (comm==null || comm.trim().equals("")) {
               Gui.beep();
               ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),"Comment required.",
                                        null);      
            } else {
               setCancelled(false);
               bye();
            }
         }
      });
      buttonPanel.add(cancelButton);
      buttonPanel.add(okButton);    
      getContentPane().add(mainPanel,BorderLayout.CENTER);
      getContentPane().add(buttonPanel,BorderLayout.SOUTH);
      
      // pack sizes the dialog to its components before centring, so setLocationRelativeTo uses the
      // final size; setting the default button lets Enter trigger OK.
      pack();
      setLocationRelativeTo(Gui.getConsoleFrame());
      getRootPane().setDefaultButton(okButton);
   }
   
   /**
    * Overrides Component.getName to return the typed project name as entered, or null when it is
    * empty or only whitespace.
    */
   public String getName() {
      String s = nameText.getText();
      if (s.trim().equals("")) s = null;
      return s;
   }
   
   public String  getComment() {
      String s = commentText.getText();
      if (s.trim().equals("")) s = null;
      return s;
   }
   
   public ProjectGroupMetadata getGroup() {
      if (groupCombo != null) {
         return (ProjectGroupMetadata)groupCombo.getSelectedItem();
      } else {
         return groups[0];
      }
   }
   
   private void  bye() {
      setVisible(false);
      dispose();
   }
   
   private void setCancelled(boolean b) {
      cancelled = b;
   }
   
   public boolean isCancelled() {
      return cancelled;
   }
}

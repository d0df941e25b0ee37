/*
 * A modal dialog that lists the given resources, one row each, with a checkbox (or, in
 * single-select mode, a radio button in one shared group) next to a label showing name, initials
 * and a type icon. Toggling a button adds or removes its resource in a shared selection list, and
 * OK is enabled only while that list is non-empty. Cancel clears the list and OK clears the
 * cancelled flag; both then hide and dispose the dialog, after which the caller reads the result
 * from getSelectedResources.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.gui.util.RowLayout;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ResourceSimpleChooser extends JDialog
{
   private Resource[] resources;
   /**
    * Holds resources in the order they were selected; each one is added on select and removed on
    * deselect, so it appears at most once.
    */
   private List selectedResources = new ArrayList();
   private JPanel resourcesPanel = new JPanel(new RowLayout(SwingConstants.VERTICAL, true));
   private JScrollPane resourceScroller = new JScrollPane(resourcesPanel, 
                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   private JButton cancelButton = new JButton("Cancel");
   private JButton okButton = new JButton(" OK ");
   private boolean multiSelect = true;
   /**
    * Starts true so that closing the dialog any way other than OK, including the window's close
    * button, makes getSelectedResources report an empty list.
    */
   private boolean cancelled = true;
   
   
   
   public ResourceSimpleChooser(Resource[] resources, JFrame parent, boolean multiSelect)
   {
      super(parent, "Select Resources", true);
      this.resources = resources;
      this.multiSelect = multiSelect;
      init();
      pack();
      setLocationRelativeTo(parent);
   }
   
   
   public ResourceSimpleChooser(Resource[] resources, JDialog parent, boolean multiSelect)
   {
      super(parent, "Select Resources", true);
      this.resources = resources;
      this.multiSelect = multiSelect;
      init();
      pack();
      setLocationRelativeTo(parent);
   }
   
   
   private void init()
   {
      
      // add all the resources
      ButtonGroup bg = new ButtonGroup();
      
      int len = resources.length;
      for (int i=0; i<len; i++)
      {
         JPanel jp = new JPanel(new BorderLayout());
         jp.setOpaque(false);
         // Final copies let the anonymous listeners below capture this row's resource and button.
         final Resource resource = resources[i];
         
         final AbstractButton cb;
         if (multiSelect)
            cb = new JCheckBox("");
         else
            cb = new JRadioButton("");
         // Example: ticking A then B gives [A, B] and enables OK; unticking both empties the list
         // and disables OK again.
         cb.addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent ie)
            {
               if (cb.isSelected())
               {
                  selectedResources.add(resource);
                  checkOkEnabled();
               }
               else
               {
                  selectedResources.remove(resource);
                  checkOkEnabled();
               }
            }
         });
         cb.setOpaque(false);
         jp.add(cb, BorderLayout.WEST);
         JLabel jl = new JLabel(resource.getName()+" ("+resource.getInitials()+")",
               ResourceConstants.getImageIconForType(resource.getType()), SwingConstants.LEFT);
         jl.setLabelFor(cb);
         jl.setOpaque(false);
         jl.addMouseListener(new MouseAdapter()
         {
            public void mouseClicked(MouseEvent e)
            {
               // Clicking the label toggles the button through doClick, so the same item listener
               // updates the selection.
               cb.doClick();
            }
         });
         jl.setToolTipText(resource.getToolTipText());
         jp.add(jl, BorderLayout.CENTER);
         resourcesPanel.add(jp);
         
         // Only radio buttons are grouped; the group deselects the previous choice, whose listener
         // then removes it, keeping at most one entry in single-select mode.
         if (!multiSelect)
            bg.add(cb);
      }
      
      resourceScroller.setPreferredSize(new Dimension(200,250));
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            cancel();
         }
      });
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            save();
         }
      });
      // Disabled at first because nothing is selected yet.
      okButton.setEnabled(false);
      
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(cancelButton);
      buttonPanel.add(okButton);
      
      // The dialog's content pane uses BorderLayout by default, so the buttons go at the bottom
      // and the scroller fills the rest.
      add(buttonPanel, BorderLayout.SOUTH);
      add(resourceScroller, BorderLayout.CENTER);
   }
   
   
   private void checkOkEnabled()
   {
      okButton.setEnabled(!selectedResources.isEmpty());
   }
   
   
   private void sayBye()
   {
      setVisible(false);
      dispose();
   }
   
   
   private void cancel()
   {
      // The cancelled flag stays true, so the result is empty even without this clear.
      selectedResources.clear();
      sayBye();
   }
   
   
   private void save()
   {
      cancelled = false;
      sayBye();
   }
   
   
   public List getSelectedResources() {
      // After OK this returns the field itself, not a copy; otherwise it returns a new empty list.
      return cancelled ? new ArrayList() : selectedResources;
   }
}

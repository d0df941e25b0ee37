/*
 * Shows a modal dialog with one checkbox per resource package, each labelled with its name and
 * resource count, and keeps the checked packages in a list. OK is enabled only while at least one
 * box is checked. After the dialog closes, the caller reads the outcome from
 * getSelectedResourcePackages, and any way of closing other than OK yields an empty list.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.gui.util.RowLayout;
import com.velranex.projectmgmt.model.ResourcePackage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Modal dialog for picking resource packages (of Central) to import into
 * the resource pool.
 */
public class ResourcePackageChooser extends JDialog
{
   /**
    * Packages on offer, in the order their checkboxes are stacked.
    */
   private ResourcePackage[] resourcePackages;
   /**
    * Packages in the order they were checked; unchecking removes the package again, so the list
    * mirrors the boxes currently ticked.
    */
   private List selectedResourcePackages = new ArrayList();
   private JPanel packagesPanel = new JPanel(new RowLayout(SwingConstants.VERTICAL, true));
   private JScrollPane packageScroller = new JScrollPane(packagesPanel,
                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   private JButton cancelButton = new JButton("Cancel");
   private JButton okButton = new JButton(" OK ");
   /**
    * Starts true and only OK clears it, so closing the window by its frame also counts as a
    * cancel.
    */
   private boolean cancelled = true;

   public ResourcePackageChooser(ResourcePackage[] resourcePackages, ResourcePoolManager owner)
   {
      super(owner, "Select Resource Packages", true);
      this.resourcePackages = resourcePackages;
      init();
      pack();
      setLocationRelativeTo(owner);
   }

   private void init()
   {
      for (int i = 0; i < resourcePackages.length; i++)
      {
         final ResourcePackage resourcePackage = resourcePackages[i];
         // A package with a null resource collection is shown with a count of 0, e.g. "Tools (0
         // resources)".
         int count = resourcePackage.getResources() == null ? 0 : resourcePackage.getResources().size();
         final JCheckBox cb = new JCheckBox(resourcePackage.getName() + " (" + count + " resources)");
         cb.setToolTipText(resourcePackage.getDescription());
         cb.setOpaque(false);
         cb.addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent ie)
            {
               if (cb.isSelected())
                  selectedResourcePackages.add(resourcePackage);
               else
                  selectedResourcePackages.remove(resourcePackage);
               // Re-evaluated after every toggle, so checking one box and then unchecking it
               // disables OK again.
               okButton.setEnabled(!selectedResourcePackages.isEmpty());
            }
         });
         packagesPanel.add(cb);
      }

      packageScroller.setPreferredSize(new Dimension(250, 250));
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            selectedResourcePackages.clear();
            close();
         }
      });
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            cancelled = false;
            close();
         }
      });
      // Nothing is checked when the dialog opens, so OK starts disabled.
      okButton.setEnabled(false);

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(cancelButton);
      buttonPanel.add(okButton);

      add(buttonPanel, BorderLayout.SOUTH);
      add(packageScroller, BorderLayout.CENTER);
   }

   private void close()
   {
      setVisible(false);
      dispose();
   }

   /**
    * @return the packages picked (empty if the dialog was cancelled)
    */
   public List getSelectedResourcePackages()
   {
      // On OK this hands back the dialog's own list rather than a copy.
      return cancelled ? new ArrayList() : selectedResourcePackages;
   }
}

/*
 * Lets DefaultListCellRenderer prepare the label for colours and selection, then replaces its text
 * and icon: a ListEntry shows its name, with its address in angle brackets when one is set, and a
 * String is taken as a resource type name and gets that type's icon.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.model.ResourceConstants;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows a resource list entry, or a resource type, with the icon of the
 * resource type.
 */
public class ListEntryRenderer extends DefaultListCellRenderer
{
   public Component getListCellRendererComponent(JList list, Object value, int index,
         boolean isSelected, boolean cellHasFocus)
   {
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof ListEntry)
      {
         ListEntry entry = (ListEntry) value;
         String email = entry.getEmailaddr();
         label.setText(email == null || email.length() == 0 ? entry.getName()
               : entry.getName() + " <" + email + ">");
         // The entry's icon is used only when the entry has a resource and that resource has a
         // type.
         if (entry.getResource() != null && entry.getResource().getType() != null)
            label.setIcon(entry.getImageIcon());
      }
      else if (value instanceof String)
      {
         label.setIcon(ResourceConstants.getImageIconForType((String) value));
      }
      return label;
   }
}

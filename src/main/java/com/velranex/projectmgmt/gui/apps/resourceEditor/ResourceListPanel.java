/*
 * Wraps a JList over a DefaultListModel of ListEntry objects and reports two kinds of activation.
 * Enter fires an ActionEvent to the action listeners with SELECT_RESOURCE in selector mode or
 * EDIT_RESOURCE otherwise. A double click calls valueActivated on each
 * ResourceListSelectionListener. Selector mode also allows several entries to be selected, which
 * getSelectedResourceIds reads. deleteResource returns the old position, and setSelectedIndex
 * clamps it, so together they let a caller select a neighbour after a delete.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.model.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The list of the resource pool in the resource pool manager.
 * A double click (or Enter) on an entry activates it: in a selector the
 * resource is picked for the task, otherwise it is opened for editing.
 */
public class ResourceListPanel extends JPanel
{
   private DefaultListModel listModel = new DefaultListModel();
   private JList resourceList = new JList(listModel);
   private boolean selector;
   private EventListenerList actionListeners = new EventListenerList();
   /**
    * Maps each selection listener to the mouse adapter made for it, so removeListSelectionListener
    * can detach that same adapter.
    */
   private HashMap activationListeners = new HashMap();

   public ResourceListPanel(boolean selector)
   {
      this.selector = selector;
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createTitledBorder("Resources"));

      resourceList.setCellRenderer(new ListEntryRenderer());
      resourceList.setSelectionMode(selector ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                             : ListSelectionModel.SINGLE_SELECTION);
      resourceList.addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent e)
         {
            // Enter does nothing while no entry is selected.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && getSelectedIndex() >= 0)
               fireAction(ResourceListPanel.this.selector ? ResourcePoolManager.SELECT_RESOURCE
                                                          : ResourcePoolManager.EDIT_RESOURCE);
         }
      });

      JScrollPane scroller = new JScrollPane(resourceList);
      scroller.setPreferredSize(new Dimension(250, 300));
      add(scroller, BorderLayout.CENTER);
   }

   public void addActionListener(ActionListener l)
   {
      actionListeners.add(ActionListener.class, l);
   }

   private void fireAction(String command)
   {
      ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
      Object[] listeners = actionListeners.getListenerList();
      // getListenerList holds pairs of class and listener, hence the step of 2.
      for (int i = 0; i < listeners.length; i += 2)
      {
         if (listeners[i] == ActionListener.class)
            ((ActionListener) listeners[i + 1]).actionPerformed(e);
      }
   }

   public void addListSelectionListener(final ResourceListSelectionListener l)
   {
      MouseAdapter activation = new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            // locationToIndex is -1 only for an empty list; a double click on blank space under
            // the entries maps to the nearest entry.
            if (e.getClickCount() == 2 && resourceList.locationToIndex(e.getPoint()) >= 0)
               l.valueActivated(resourceList);
         }
      };
      activationListeners.put(l, activation);
      resourceList.addMouseListener(activation);
      // The same listener also gets ordinary selection changes.
      resourceList.addListSelectionListener(l);
   }

   public void removeListSelectionListener(ResourceListSelectionListener l)
   {
      // A listener that was never added gives null here, and then only its selection registration
      // is removed.
      MouseAdapter activation = (MouseAdapter) activationListeners.remove(l);
      if (activation != null)
         resourceList.removeMouseListener(activation);
      resourceList.removeListSelectionListener(l);
   }

   public void addListEntries(ArrayList entries)
   {
      for (Iterator i = entries.iterator(); i.hasNext(); )
         listModel.addElement(i.next());
   }

   public void addListEntry(final ListEntry entry)
   {
      // entries imported from Central arrive on the connection's thread
      if (!SwingUtilities.isEventDispatchThread())
      {
         try
         {
            // invokeAndWait blocks the calling thread until the entry is in the model, so the
            // model is changed only on the event thread and the caller sees the entry on return.
            SwingUtilities.invokeAndWait(new Runnable()
            {
               public void run()
               {
                  listModel.addElement(entry);
               }
            });
         }
         catch (Exception e)
         {
            // The interruption or the exception thrown in run is passed on unchecked.
            throw new RuntimeException(e);
         }
         return;
      }
      listModel.addElement(entry);
   }

   /**
    * Removes the entry of the resource.
    * @return the index the entry had, -1 if the resource is not in the list
    */
   public int deleteResource(Resource resource)
   {
      for (int i = 0; i < listModel.getSize(); i++)
      {
         ListEntry entry = (ListEntry) listModel.getElementAt(i);
         // Compares by identity, so the entry must hold this very Resource object; only the first
         // match is removed.
         if (entry.getResource() == resource)
         {
            listModel.removeElementAt(i);
            return i;
         }
      }
      return -1;
   }

   public int getItemCount()
   {
      return listModel.getSize();
   }

   public JList getResourceList()
   {
      return resourceList;
   }

   public int getSelectedIndex()
   {
      return resourceList.getSelectedIndex();
   }

   /**
    * Selects the entry at the index, or the last entry if the index is past
    * the end of the list.
    * @return the index selected, -1 if the list is empty
    */
   public int setSelectedIndex(int index)
   {
      // For example, after deleting the last of 5 entries, index 4 with 4 left selects index 3; an
      // empty list ends at -1 and clears the selection.
      if (index >= listModel.getSize())
         index = listModel.getSize() - 1;
      if (index < 0)
      {
         resourceList.clearSelection();
         return -1;
      }
      resourceList.setSelectedIndex(index);
      resourceList.ensureIndexIsVisible(index);
      return index;
   }

   public ListEntry getSelectedListEntry()
   {
      return (ListEntry) resourceList.getSelectedValue();
   }

   /**
    * @return the ids (Integer) of the resources of the selected entries
    */
   public Vector getSelectedResourceIds()
   {
      Vector ids = new Vector();
      // Entries without a resource are skipped, so the vector may be shorter than the selection.
      Object[] selected = resourceList.getSelectedValues();
      for (int i = 0; i < selected.length; i++)
      {
         Resource r = ((ListEntry) selected[i]).getResource();
         if (r != null)
            ids.add(new Integer(r.getId()));
      }
      return ids;
   }

   public void clearSelected()
   {
      resourceList.clearSelection();
   }

   /**
    * Takes the names and addresses of the entries from their resources again.
    */
   public void refresh()
   {
      for (int i = 0; i < listModel.getSize(); i++)
      {
         ListEntry entry = (ListEntry) listModel.getElementAt(i);
         // The model is not told that entries changed, hence the repaint after the loop.
         if (entry.getResource() != null)
            entry.refresh();
      }
      resourceList.repaint();
   }
}

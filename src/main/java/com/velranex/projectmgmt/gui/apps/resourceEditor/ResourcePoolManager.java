/*
 * Shows the project's resource pool in a modal dialog owned by the console frame, with a sorted
 * list on one side of a split pane and a detail panel on the other. Button and list events arrive
 * in actionPerformed and are routed by action-command string. In manager mode the dialog edits,
 * creates and deletes resources; in selector mode a double-click or select hands the chosen ids
 * back to a TaskDialog. New and delete are run by calling redo on an edit object and then posting
 * it to the undo dispatcher, and saves record a ResourceEdit. The detail panel's id decides
 * whether save appends a resource (-1) or updates the selected row.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.DeleteResourceEdit;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.NewResourceEdit;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.ResourceEdit;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.ResourceUndoDispatcher;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.central.RetrieveResourcePackagesAction;
import com.velranex.projectmgmt.gui.central.RetrieveResourcesAction;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.undo.UndoableEdit;

public class ResourcePoolManager extends JDialog implements ActionListener, ResourceListSelectionListener
{
   /**
    * Commands are compared case-insensitively in actionPerformed; note that
    * SAVE_AND_CLOSE_RESOURCE carries the text "SAVE_RESOURCE", so that is the string its sender
    * must use.
    */
   public final static String CLOSE = "CLOSE";
   public final static String SELECT_RESOURCE = "SELECT_RESOURCE";
   public final static String SAVE_AND_CLOSE_RESOURCE = "SAVE_RESOURCE";
   public final static String SAVE_ONLY_RESOURCE = "SAVE_ONLY_RESOURCE";
   public final static String EDIT_RESOURCE = "EDIT_RESOURCE";
   public final static String DELETE_RESOURCE = "DELETE_RESOURCE";
   public final static String NEW_RESOURCE = "NEW_RESOURCE";
   public final static String CANCEL_RESOURCE = "CANCEL_RESOURCE";
   public final static String IMPORT_RESOURCE = "IMPORT_RESOURCE";
   public final static String IMPORT_RESOURCE_PACKAGE = "IMPORT_RESOURCE_PACKAGE";
   
   private ResourcePoolEditorButtonPanel buttonPanel;
   private ResourceListPanel resourceListPanel;
   private ResourceDetailPanel resourceDetailPanel;
   private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
   /**
    * List row last loaded by loadSelectedEntry; -1 before any selection and whenever the list
    * reports no selection.
    */
   private int selectedEntry = -1;
   /**
    * True only when built for a TaskDialog; passed to the button and list panels and used by
    * valueActivated to choose between selecting and editing.
    */
   private boolean selector;
   private TaskDialog taskDialog;
   /**
    * Static, so it is shared by every instance; create resets it to the number of listed
    * resources, and getNextResourceNum counts up from there.
    */
   private static int numResources = 0;
   
   private ResourceUndoDispatcher undoDispatcher = new ResourceUndoDispatcher();
   //  Return pointer to the currently open ResourcePoolManager:
   public static ResourcePoolManager getStaticResourcePoolManager()
   {
      // Set by create and cleared by close, so it is null while no manager is open through close.
      return staticResourcePoolManager;
   }
   
   private static ResourcePoolManager staticResourcePoolManager;

   public ResourcePoolManager()
   {
      // Modal and owned by the console frame; there is no TaskDialog, so double-click edits
      // instead of selecting.
      super(Gui.getConsoleFrame(), true);
      setSelector(false);
      taskDialog = null;
      create();
   }

   public ResourcePoolManager(TaskDialog td)
   {
      // Selector mode: the given TaskDialog receives the chosen resource ids when the user
      // selects.
      super(Gui.getConsoleFrame(), true);
      setSelector(true);
      taskDialog = td;
      create();
   }

   /**
    * Order matters: the static reference and components must exist before listeners attach, and
    * the selection listener is registered only after the initial entries are added, so filling the
    * list does not run valueChanged.
    */
   private void create()
   {
      // Save a reference (static) to this object:
      staticResourcePoolManager = this;

      initComponents();

      buttonPanel.addActionListener(this);
      resourceDetailPanel.setEditable(false);
      resourceDetailPanel.addActionListener(this);
      resourceListPanel.addActionListener(this);
      
      ArrayList entries = getProjectResourcesAsEntries();
      // Entries get their ids in pool order before this sort, so an entry's id is its position
      // among non-null pool entries, not its row in the sorted list.
      Collections.sort(entries);
      resourceListPanel.addListEntries(entries);
      numResources = entries.size();
      
      resourceListPanel.addListSelectionListener(this);
      
      setLocation(WindowPosition.CenterInApp(getWidth(), getHeight()));
      setAlwaysOnTop(true);
   }
   
   /**
    * Wraps each non-null pool resource in a ListEntry with a running id; for a pool of [A, null,
    * B], A gets id 0 and B gets id 1.
    */
   private ArrayList getProjectResourcesAsEntries()
   {
      ArrayList entries = new ArrayList();
      Vector v = ResourceHandler.getResourcePool();
      Iterator ri = v.iterator();
      int eCnt = 0;
      while (ri.hasNext())
      {
         Resource r = (Resource)ri.next();
         if (r == null)
         {
            continue;
         }
         ListEntry e = new ListEntry(r.getName(), r.getEmailAddress(), r, eCnt++);
         entries.add(e);
      }
      return entries;
   }

   public static void main(String args[])
   {
      ResourcePoolManager app = new ResourcePoolManager();
      app.setVisible(true);
   }

   /**
    * Pre-increment, so after create lists 3 resources the first call returns 4.
    */
   public static int getNextResourceNum()
   {
      return ++numResources;
   }

   /**
    * Delete, save-and-close, select and close also refresh ResourceCanvas after their work; a
    * command that matches none of the constants is ignored.
    */
   public void actionPerformed(ActionEvent e)
   {
      String actionCommand = e.getActionCommand();
      
      if (actionCommand.equalsIgnoreCase(CANCEL_RESOURCE))
      {
         cancelResource();
      }
      else if (actionCommand.equalsIgnoreCase(NEW_RESOURCE))
      {
         newResource();
      }
      else if (actionCommand.equalsIgnoreCase(DELETE_RESOURCE))
      {
         deleteResource();

         ResourceCanvas.update();
      }
      else if (actionCommand.equalsIgnoreCase(EDIT_RESOURCE))
      {
         editResource();
      }
      else if (actionCommand.equalsIgnoreCase(SAVE_AND_CLOSE_RESOURCE))
      {
         saveResource();
         
         ResourceCanvas.update();
      }
      else if (actionCommand.equalsIgnoreCase(SAVE_ONLY_RESOURCE))
      {
         saveResource(false);
      }
      else if (actionCommand.equalsIgnoreCase(SELECT_RESOURCE))
      {
         selectResource();
         
         ResourceCanvas.update();
      }
      else if (actionCommand.equalsIgnoreCase(CLOSE))
      {
         close();
         
         ResourceCanvas.update();
      }
      else if (actionCommand.equalsIgnoreCase(IMPORT_RESOURCE))
      {
         importResource(e);
      }
      else if (actionCommand.equalsIgnoreCase(IMPORT_RESOURCE_PACKAGE))
      {
         importResourcePackage(e);
      }
   }

   /**
    * Clears the static reference before disposing so getStaticResourcePoolManager no longer
    * returns a disposed dialog.
    */
   private void close()
   {
      // Since this object is about to be disposed of, we must remove its
      //  (static) reference:
      staticResourcePoolManager = null;
      
      setVisible(false);
      dispose();
   }

   private void selectResource()
   {
      // Ids are read while the list still exists, then the dialog is closed before the TaskDialog
      // updates its table.
      Vector sr = resourceListPanel.getSelectedResourceIds();
      setVisible(false);
      dispose();
      getTaskDialog().updateResourceTable(sr);
   }
   
   private void importResource(ActionEvent e)
   {
      // Delegates to the retrieve action, passing this dialog as its owner and forwarding the
      // original event.
      RetrieveResourcesAction rura = new RetrieveResourcesAction(this);
      rura.actionPerformed(e);
   }
   
   private void importResourcePackage(ActionEvent e)
   {
      RetrieveResourcePackagesAction rurpa = new RetrieveResourcePackagesAction(this);
      rurpa.actionPerformed(e);
   }

   public void valueChanged(ListSelectionEvent e)
   {
      // Intermediate events fired while a selection is still changing are skipped, so details load
      // once per finished selection.
      if (e.getValueIsAdjusting())
         return;
      
      JList entryList = (JList) e.getSource();
      loadSelectedEntry(entryList);
      resourceDetailPanel.setEditable(false);
   }

   private void loadSelectedEntry(JList entryList)
   {
      // For -1 getCellBounds returns null, so nothing is scrolled when the selection was cleared.
      selectedEntry = entryList.getSelectedIndex();
      Rectangle r = resourceListPanel.getResourceList().getCellBounds(selectedEntry, selectedEntry);
      if (r != null)
         resourceListPanel.getResourceList().scrollRectToVisible(r);
         
      ListEntry entry = (ListEntry) entryList.getSelectedValue();
      if (entry != null)
      {
         Resource resource = entry.getResource();
         if (resource == null)
         {
            System.out.println("ResourcePoolEditor: cound not find resource name = " + entry.getName());
            return;
         }
         resourceDetailPanel.loadResource(resource);
         // This id is what save and deleteResource later read to tell an existing row from a new
         // resource (-1).
         resourceDetailPanel.setPanelId(entry.getId());
         buttonPanel.manageEditDeleteButtons(true);
      }
      else
      {
         resourceDetailPanel.clear();
         buttonPanel.manageEditDeleteButtons(false);
      }
   }

   // (Double click on resource in table)
   public void valueActivated(Object source)
   {
      loadSelectedEntry((JList) source);

      // Save and cancel are enabled before the mode-specific action, which in selector mode closes
      // the dialog.
      buttonPanel.manageSaveCancelButtons(true);
      if (selector)
         selectResource();
      else
         editResource();
   }

   /**
    * Discards unsaved edits by clearing the panel and reloading the selected entry's stored
    * resource read-only.
    */
   private void cancelResource()
   {
      resourceDetailPanel.clear();
      resourceDetailPanel.setEditable(false);
      ListEntry entry = resourceListPanel.getSelectedListEntry();
      if (entry != null)
      {
         Resource r = entry.getResource();
         resourceDetailPanel.loadResource(r);
      }
   }

   private void deleteResource()
   {
      int id = resourceDetailPanel.getPanelId();
      // A panel id of -1 means no existing resource is loaded, so there is nothing to delete and
      // the panel is just cleared.
      if (id != -1)
      {
         Resource res = resourceDetailPanel.getResource();
         
         // Ask the user to confirm the removal:
         int retVal = ConfirmDialog.dialogYorN(this, "Deleting the resource (" + res.getName() + ")" +
                                                     " will remove the resource from the resource pool " +
               PlatformInfo.getLineSeparator() + "and remove all task assignments for this resource. This may not be undone. " +
               PlatformInfo.getLineSeparator()+PlatformInfo.getLineSeparator() + "Shall we proceed?",
               "Confirm resource and assignment removal?");
         // Declining returns before any change, leaving the panel's editable state untouched.
         if(retVal == ConfirmDialog.NO) return;
         
         DeleteResourceEdit edit = new DeleteResourceEdit(res);
         // redo performs the deletion; the edit is posted only after it has been applied.
         edit.redo();
         getUndoDispatcher().postEdit(edit);
      }
      else
      {
         resourceDetailPanel.clear();
      }
      resourceDetailPanel.setEditable(false);
   }
   
   // Removes a resource from the pool and the list, and updates the selection.
   public void removeResource(Resource res)
   {
      
      ResourceHandler.removeResource(res);
      Gui.getProjectManager().setSaveProjectNeeded(true);

      // Taken before the row is removed so it can be compared with the index the list panel
      // returns for the deleted entry.
      int origSelectedIndex = resourceListPanel.getSelectedIndex();

      int resSelectedIndex = resourceListPanel.deleteResource(res);
      
      // Only when the removed row was the selected one does the selection need resetting;
      // otherwise the current details stay valid.
      if (resSelectedIndex >= 0 && origSelectedIndex == resSelectedIndex)
      {
         // Then we have just deleted the selected resource from the list.  We must
         //  now explicitly call setSelectedIndex on the list, else the "valueChanged"
         //  listener won't get notified.
         resSelectedIndex = resourceListPanel.setSelectedIndex(resSelectedIndex);
         
         // setSelectedIndex may land on another row or none; the details follow whatever is now
         // selected, or are cleared.
         ListEntry entry = resourceListPanel.getSelectedListEntry();
         if (entry != null)
         {
            res = entry.getResource();
            resourceDetailPanel.loadResource(res);
         }
         else
         {
            resourceDetailPanel.clear();
         }
      }
      resourceDetailPanel.setEditable(false);
   }

   /**
    * Editing is allowed only while a row is selected; with no selection the panel stays read-only.
    */
   private void editResource()
   {
      int selected = resourceListPanel.getSelectedIndex();
      if (selected >= 0)
         resourceDetailPanel.setEditable(true);
   }

   private void initComponents()
   {
      // Selector mode is passed to both the button and list panels.
      buttonPanel = new ResourcePoolEditorButtonPanel(getSelector());
      resourceDetailPanel = new ResourceDetailPanel(this);
      resourceListPanel = new ResourceListPanel(getSelector());

      setTitle("Resource Pool Manager");
      splitPane.setTopComponent(resourceListPanel);
      splitPane.setBottomComponent(resourceDetailPanel);
      splitPane.setDividerLocation(0.5);
      // A resize weight of 0.5 splits extra width equally between list and details.
      splitPane.setResizeWeight(0.5);
      
      Container c = getContentPane();
      c.add(buttonPanel, BorderLayout.SOUTH);
      c.add(splitPane, BorderLayout.CENTER);
      // pack sets the size that create then uses to center the dialog in the application.
      pack();
   }

   /***********************************************************************
    Reloads the resource detail panel and refreshes the resource list.
   ***********************************************************************/
   public void refreshResource()
   {
      resourceDetailPanel.load();
      resourceListPanel.refresh();
   }
   
   /**
    * The edit's redo does the creation; it is posted to the undo dispatcher only after it has run.
    */
   private void newResource()
   {
      // Create a new NewResourceEdit object:
      NewResourceEdit edit = new NewResourceEdit();
      edit.redo();
      getUndoDispatcher().postEdit(edit);
   }

   public void addNewResource(Resource newResource)
   {
      // The listener is restored at the end, so any selection change caused by adding the entry
      // does not reload the details over the new resource.
      resourceListPanel.removeListSelectionListener(this); // since adding
      // entries results
      // in selection
      // change
      resourceDetailPanel.setResource(newResource);
      resourceDetailPanel.loadNew();
      resourceDetailPanel.setEditable(true);
      // Clearing the selection and disabling edit and delete keep the new resource apart from any
      // previously selected row until it is saved.
      resourceListPanel.clearSelected();
      buttonPanel.manageEditDeleteButtons(false);
      
      // Save the new resource:
      save(newResource);
      
      resourceListPanel.addListSelectionListener(this); // since adding
      // entries results
      // in selection
      // change
   }

   
   /**
    * Returns false and adds nothing when a resource with the same client-server id exists or the
    * name is taken. Both checks run only when the client-server id is non-null; a resource without
    * one is always added.
    */
   public boolean addPrecreatedResource(Resource resource)
   {
      String clientServerId = resource.getClientServerIdentifier();
      
      if(clientServerId != null)
      {
         // Try to find the resource by clientServerId:
         Resource existingResource = ResourceHandler.getResourceByClientServerId(clientServerId);
         
         // We found the resource:
         if (existingResource != null)
         {
            return false;
         }

         // Reject a resource whose name is already in use:
         if(!ResourceHandler.isNameUnique(resource.getName()))
         {
            return false;
         }
      }
      
      // Append the resource to the end of the resource pool list:
      int id = resourceListPanel.getItemCount();
      ListEntry listEntry = new ListEntry(resource.getName(), resource.getEmailAddress(), resource, id);
      resourceListPanel.addListEntry(listEntry);
      // Now add the resource to the global pool of resources:
      ResourceHandler.addResource(resource);
      
      return true;
   }

   private void saveResource()
   {
      saveResource(true);
   }

   // For an existing resource, when the user hits the "Save" button
   public void saveResource(boolean disableFieldsAfterSave)
   {
      if (resourceDetailPanel.isEditable())
      {
         Resource origResource = resourceListPanel.getSelectedListEntry().getResource();
         // The snapshot is copied before save runs so the edit keeps the resource's state as it
         // was before this save.
         Resource origClone = new Resource(true);
         origClone.copyResource(origResource);
         Resource res = resourceDetailPanel.getResource();
         
         // Do the actual save:
         save(res);

         if (disableFieldsAfterSave)
         {
            resourceDetailPanel.setEditable(false);
         }
         
         UndoableEdit edit = undoDispatcher.getLatestEdit();
         if (edit != null && edit instanceof ResourceEdit)
         {
            ResourceEdit currResourceEdit = (ResourceEdit)edit;
            Resource resourceInEdit = currResourceEdit.getResourceToModify();
            // Compares the resource the latest edit modifies with the one just saved to decide
            // between merging and a new undo step.
            if (!resourceInEdit.equals(res)) // then it's a different resource
            {
               currResourceEdit = new ResourceEdit(origClone, res, res);
               undoDispatcher.postEdit(currResourceEdit);
            }
            else
            {
               currResourceEdit.setEndingState(res);
            }
         }
         else
         {
            ResourceEdit currResourceEdit = new ResourceEdit(origClone, res, res);
            undoDispatcher.postEdit(currResourceEdit);
         }
      }
   }

   private void save(Resource res)
   {
      // A panel id of -1 marks a resource not yet in the pool; any other value means the selected
      // row is being updated.
      int id = resourceDetailPanel.getPanelId();
      String name = res.getName();
      String emailaddr = res.getEmailAddress();

      // New resource:
      if (id == -1)
      {
         ResourceHandler.addResource(res);
         // The item count before appending is the new row's index; with 4 rows the entry gets id
         // 4, and that row is then selected.
         id = resourceListPanel.getItemCount();
         ListEntry entry = new ListEntry(name, emailaddr, res, id);
         resourceListPanel.addListEntry(entry);
         // Selecting the row fires valueChanged only if the selection listener is registered,
         // which is why addNewResource removes it first.
         resourceListPanel.setSelectedIndex(id);

         resourceDetailPanel.setPanelId(id);
      }
      // Else, an existing resource:
      else
      {
         // in list
         ListEntry entry = resourceListPanel.getSelectedListEntry();
         // Only the list entry's displayed name and email are refreshed; repaint makes the change
         // visible.
         if (entry != null)
         {
            entry.setName(name);
            entry.setEmailaddr(emailaddr);
            resourceListPanel.repaint();
         }
      }

      // Mark the change:
      Gui.getProjectManager().setSaveProjectNeeded(true);
   }
   
   public JPanel getSmallButtonPanel()
   {
      return buttonPanel.getSmallButtonPanel();
   }

   private boolean getSelector()
   {
      return selector;
   }

   private void setSelector(boolean selector)
   {
      this.selector = selector;
   }

   private TaskDialog getTaskDialog()
   {
      return taskDialog;
   }
   
   public ResourceListPanel getResourceListPanel()
   {
      return resourceListPanel;
   }
   
   public ResourceUndoDispatcher getUndoDispatcher()
   {
      return undoDispatcher;
   }

}

/*
 * Each button made by makeButton sends its click to this panel's actionPerformed. That method
 * first adjusts Save and Cancel, then fires a new ActionEvent with the same command and this panel
 * as source to the registered listeners. The import buttons appear only when Central is available,
 * and Select appears only in selector mode. The owner sets Edit and Delete through
 * manageEditDeleteButtons. In the reader version New, Edit and Delete stay disabled.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.ResourceRedoAction;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.ResourceUndoAction;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * The buttons of the resource pool manager. Each fires an action event whose
 * command is one of ResourcePoolManager's command constants. The small button
 * panel holds undo and redo of resource edits.
 */
public class ResourcePoolEditorButtonPanel extends JPanel implements ActionListener
{
   private EventListenerList actionListeners = new EventListenerList();
   /**
    * Given out by getSmallButtonPanel.
    */
   private JPanel smallButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

   private JButton newButton;
   private JButton editButton;
   private JButton deleteButton;
   private JButton saveButton;
   private JButton cancelButton;

   public ResourcePoolEditorButtonPanel(boolean selector)
   {
      setLayout(new BorderLayout());

      JButton undoButton = new JButton(ResourceUndoAction.getInstance());
      // Only the action's icon shows, so the tooltip carries the label.
      undoButton.setHideActionText(true);
      undoButton.setToolTipText("Undo");
      JButton redoButton = new JButton(ResourceRedoAction.getInstance());
      redoButton.setHideActionText(true);
      redoButton.setToolTipText("Redo");
      smallButtonPanel.add(undoButton);
      smallButtonPanel.add(redoButton);
      add(smallButtonPanel, BorderLayout.WEST);

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      newButton = makeButton(buttons, "New", ResourcePoolManager.NEW_RESOURCE);
      editButton = makeButton(buttons, "Edit", ResourcePoolManager.EDIT_RESOURCE);
      deleteButton = makeButton(buttons, "Delete", ResourcePoolManager.DELETE_RESOURCE);
      saveButton = makeButton(buttons, "Save", ResourcePoolManager.SAVE_AND_CLOSE_RESOURCE);
      cancelButton = makeButton(buttons, "Cancel", ResourcePoolManager.CANCEL_RESOURCE);
      // These buttons are not kept in fields, so nothing here ever changes their enabled state.
      if (CurrentProduct.isCentralAvailable())
      {
         makeButton(buttons, "Import...", ResourcePoolManager.IMPORT_RESOURCE);
         makeButton(buttons, "Import Package...", ResourcePoolManager.IMPORT_RESOURCE_PACKAGE);
      }
      if (selector)
         makeButton(buttons, "Select", ResourcePoolManager.SELECT_RESOURCE);
      makeButton(buttons, "Close", ResourcePoolManager.CLOSE);
      add(buttons, BorderLayout.CENTER);

      // the reader version shows the pool but does not change it
      newButton.setEnabled(!InternalConfig.isReaderVersion());
      // Edit and Delete wait for the owner to report a selection, and Save and Cancel wait for an
      // edit to start.
      manageEditDeleteButtons(false);
      manageSaveCancelButtons(false);
   }

   private JButton makeButton(JPanel panel, String label, String command)
   {
      JButton button = new JButton(label);
      button.setActionCommand(command);
      button.addActionListener(this);
      panel.add(button);
      return button;
   }

   public void addActionListener(ActionListener l)
   {
      actionListeners.add(ActionListener.class, l);
   }

   /**
    * Keeps Save and Cancel in step with editing, then passes the
    * button's command on.
    */
   public void actionPerformed(ActionEvent e)
   {
      String command = e.getActionCommand();
      // New and Edit begin an edit, and Save, Cancel and Delete end one. Close, Import and Select
      // leave Save and Cancel as they are.
      if (command.equals(ResourcePoolManager.NEW_RESOURCE) || command.equals(ResourcePoolManager.EDIT_RESOURCE))
         manageSaveCancelButtons(true);
      else if (command.equals(ResourcePoolManager.SAVE_AND_CLOSE_RESOURCE) || command.equals(ResourcePoolManager.CANCEL_RESOURCE)
            || command.equals(ResourcePoolManager.DELETE_RESOURCE))
         manageSaveCancelButtons(false);

      // The panel, not the clicked button, is the source the listeners see.
      ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
      Object[] listeners = actionListeners.getListenerList();
      // The listener list holds pairs of class and listener, hence the step of 2.
      for (int i = 0; i < listeners.length; i += 2)
      {
         if (listeners[i] == ActionListener.class)
            ((ActionListener) listeners[i + 1]).actionPerformed(event);
      }
   }

   public void manageEditDeleteButtons(boolean enabled)
   {
      // Read on every call, so Edit and Delete can never be enabled in the reader version.
      boolean mayChange = !InternalConfig.isReaderVersion();
      editButton.setEnabled(enabled && mayChange);
      deleteButton.setEnabled(enabled && mayChange);
   }

   public void manageSaveCancelButtons(boolean enabled)
   {
      // Unlike Edit and Delete, these do not depend on the reader version.
      saveButton.setEnabled(enabled);
      cancelButton.setEnabled(enabled);
   }

   public JPanel getSmallButtonPanel()
   {
      return smallButtonPanel;
   }
}

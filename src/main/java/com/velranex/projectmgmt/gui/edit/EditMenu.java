/*
 * Builds the application's Edit menu and keeps its task-dependent items in step with the current
 * selection. The constructor creates every item and, in the reader version, adds most of them
 * disabled with no listener or accelerator. It keeps the items whose state changes in static
 * fields, so the static setDynItems can toggle them without holding a menu instance. The
 * EditMenuListener registered here calls setDynItems each time the menu opens. Delete Annotation
 * is driven separately by a listener on the annotation selection model. The constructor must
 * therefore run before setDynItems is first called.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditorSelectionModel;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditorSelectionModelListener;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

/**
 * Draws and manages the Edit menu
 */

public class EditMenu extends JMenu
{

       /**
        * Popup menu that PopupListener shows on a popup-trigger mouse event.
        */
       JPopupMenu          popup;
       JTextArea           output;
       JScrollPane         scrollPane;

       /**
        * Static references shared with setDynItems; constructing another EditMenu replaces them
        * with that menu's items.
        */
       static JMenuItem    toMilestoneMenuItem;
       static JMenuItem    toTaskMenuItem;
       static JMenuItem    taskMenuItem;
       static JMenuItem    deleteTaskMenuItem;
       static JMenuItem    deleteAnnotationMenuItem;
       static JMenuItem    clearTaskMenuItem;
       static JMenuItem    cutMenuItem;
       static JMenuItem    copyMenuItem;
       static JMenuItem    pasteMenuItem;


       public  EditMenu ()
       {

             super (ConsoleConstants.EDIT_MENU);


             this.setMnemonic (KeyEvent.VK_E);


             // Each time the menu opens, this listener recomputes the enabled state of the
             // convert, task, delete, cut, copy and paste items.
             this.addMenuListener (new EditMenuListener ());


         JMenuItem menuItem = new JMenuItem (EditConstants.EDIT_UNDO_ITEM, KeyEvent.VK_Z);

         // Reader-version pattern used throughout: the item is still added so the layout matches,
         // but it stays disabled and gets no accelerator or listener.
         if (!InternalConfig.isReaderVersion())
        {
          menuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_Z, PlatformInfo.getAcceleratorMask ()));
          menuItem.addActionListener (new EditUndoAction ());
        }
        else {
          menuItem.setEnabled (false);
        }

         this.add (menuItem);

         // Note: Windows MSAccelerator=Ctrl-Y, and Mac MAccelerator=SHIFT-Ctrl-Z
         if (PlatformInfo.isMacintoshPlatform ())
         {
             // On Macintosh, redo keeps the Z mnemonic and uses the accelerator mask plus Shift
             // with Z; on other platforms it is the mask plus Y.
             menuItem = new JMenuItem (EditConstants.EDIT_REDO_ITEM, KeyEvent.VK_Z);

	     if (!InternalConfig.isReaderVersion())
             {
                 menuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_Z, PlatformInfo.getAcceleratorMask () | InputEvent.SHIFT_MASK));

                 menuItem.addActionListener (new EditRedoAction ());
             }
             else {
              menuItem.setEnabled (false);
            }
         }
         else
         {
             menuItem = new JMenuItem (EditConstants.EDIT_REDO_ITEM, KeyEvent.VK_Y);

             if (!InternalConfig.isReaderVersion())
             {
                 menuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_Y, PlatformInfo.getAcceleratorMask ()));

                 menuItem.addActionListener (new EditRedoAction ());
             }
             else {
              menuItem.setEnabled (false);
            }
         }

             this.add (menuItem);

             this.addSeparator ();




             cutMenuItem = new JMenuItem (EditConstants.EDIT_CUT_ITEM);
             // The action command is set to the name value of Swing's shared TransferHandler cut
             // action, so a listener that reads the command sees the standard cut name; copy and
             // paste below do the same.
             cutMenuItem.setActionCommand ((String) (TransferHandler.getCutAction().getValue(Action.NAME)));


             if (!InternalConfig.isReaderVersion())
             {
                 cutMenuItem.addActionListener (new EditCutAction ());
                 cutMenuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_X, PlatformInfo.getAcceleratorMask ()));
             }
             else {
                 cutMenuItem.setEnabled (false);
             }

             cutMenuItem.setMnemonic (KeyEvent.VK_T);
             this.add (cutMenuItem);

             // copy
             copyMenuItem = new JMenuItem (EditConstants.EDIT_COPY_ITEM);
             copyMenuItem.setActionCommand ((String) (TransferHandler.getCopyAction ().getValue (Action.NAME)));

             if (!InternalConfig.isReaderVersion())
             {
                 copyMenuItem.addActionListener (new EditCopyAction ());
                 copyMenuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_C, PlatformInfo.getAcceleratorMask ()));
             }
             else {
                 copyMenuItem.setEnabled (false);
             }

             copyMenuItem.setMnemonic (KeyEvent.VK_C);
             this.add (copyMenuItem);

             // paste
             pasteMenuItem = new JMenuItem (EditConstants.EDIT_PASTE_ITEM);
             pasteMenuItem.setActionCommand ((String) (TransferHandler.getPasteAction ().getValue (Action.NAME)));
             if (!InternalConfig.isReaderVersion())
             {
                 pasteMenuItem.addActionListener (new EditPasteAction ());
                 pasteMenuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_V, PlatformInfo.getAcceleratorMask ()));
              }
              else {
                  pasteMenuItem.setEnabled (false);
              }

              pasteMenuItem.setMnemonic(KeyEvent.VK_V);
              this.add (pasteMenuItem);


              // The mnemonic is Delete while the accelerator is a plain Backspace with no
              // modifier.
              deleteTaskMenuItem = new JMenuItem (EditConstants.EDIT_DELETETASK_ITEM, KeyEvent.VK_DELETE);

              if (!InternalConfig.isReaderVersion())
              {
                  deleteTaskMenuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_BACK_SPACE, 0));
                  deleteTaskMenuItem.addActionListener (new DeleteTaskAction ());
              }
              else {
                  deleteTaskMenuItem.setEnabled (false);
              }

      this.add(deleteTaskMenuItem);

            deleteAnnotationMenuItem = new JMenuItem (EditConstants.EDIT_DELETEANNOTATION_ITEM);

            if (!InternalConfig.isReaderVersion())
            {
                if (!PlatformInfo.isMacintoshPlatform()) {
                  deleteAnnotationMenuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK));
                }
                else {
                  deleteAnnotationMenuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK));

                }
                deleteAnnotationMenuItem.addActionListener (new DeleteAnnotationAction ());
            }
            // Starts disabled in every version; only the selection listener below can enable it.
            deleteAnnotationMenuItem.setEnabled (false);
            this.add(deleteAnnotationMenuItem);

            // Registered on the singleton selection model, so the item follows annotation
            // selection even while the menu is closed. For example, 2 selected annotations in the
            // full version enable it, and 0 selected disables it.
            AnnotationEditorSelectionModel.getInstance().addAnnotationEditorSelectionModelListener (
                    new AnnotationEditorSelectionModelListener () {
                        public void annotationSelectionsChanged () {
                            int numSel = AnnotationEditorSelectionModel.getInstance().numSelectedAnnotations();
                            deleteAnnotationMenuItem.setEnabled ((!InternalConfig.isReaderVersion ()) && (numSel >= 1));
                        }
                    });

            this.addSeparator ();



            menuItem = new JMenuItem (EditConstants.EDIT_SELECTALL_ITEM, KeyEvent.VK_A);

            if (!InternalConfig.isReaderVersion())
            {
                menuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_A, PlatformInfo.getAcceleratorMask ()));
                menuItem.addActionListener (new SelectAllAction ());
            }
            else {
                menuItem.setEnabled (false);
            }

            this.add (menuItem);


            menuItem = new JMenuItem (EditConstants.EDIT_UNSELECTALL_ITEM, KeyEvent.VK_T);

            if (!InternalConfig.isReaderVersion())
            {
                menuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_T, PlatformInfo.getAcceleratorMask ()));
                menuItem.addActionListener (new UnselectAllAction ());
            }
            else {
                menuItem.setEnabled (false);
            }

            this.add (menuItem);

             // Find and Find Next skip the reader-version check, so they stay enabled and keep
             // their accelerators in every version.
             menuItem = new JMenuItem (EditConstants.EDIT_FIND_ITEM, KeyEvent.VK_F);
             menuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_F, PlatformInfo.getAcceleratorMask ()));

             menuItem.addActionListener (new FindTaskAction ());
             this.add (menuItem);


             menuItem = new JMenuItem (EditConstants.EDIT_FINDNEXT_ITEM, KeyEvent.VK_G);
             menuItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_G, PlatformInfo.getAcceleratorMask ()));
             menuItem.addActionListener (new FindNextTaskAction ());
             this.add (menuItem);

            menuItem = new JMenuItem (EditConstants.EDIT_TASK_ITEM);

            if (!InternalConfig.isReaderVersion())
            {
                EditTaskAction eta = new EditTaskAction ();
                menuItem.addActionListener(eta);
            }
            else {
                menuItem.setEnabled (false);
            }

            this.add(menuItem);
            // Kept statically so setDynItems can enable this item only for a single selected task.
            taskMenuItem = menuItem;

            menuItem = new JMenuItem(EditConstants.EDIT_CONVERT_TO_MILESTONE_ITEM);
            if (!InternalConfig.isReaderVersion())
            {
                ConvertToMilestoneAction cma = new ConvertToMilestoneAction();
                menuItem.addActionListener(cma);
            }
            else {
                menuItem.setEnabled (false);
            }

            this.add(menuItem);
            toMilestoneMenuItem = menuItem;

            menuItem = new JMenuItem (EditConstants.EDIT_CONVERT_TO_TASK_ITEM);

            if (!InternalConfig.isReaderVersion())
            {
                ConvertToTaskAction cta = new ConvertToTaskAction();
                menuItem.addActionListener (cta);
            }
            else {
                menuItem.setEnabled (false);
            }

            this.add(menuItem);
            toTaskMenuItem = menuItem;

    }


        /**
         * Update dynamic items depending on what is (or is not) selected
         */
        static void setDynItems (boolean mstone, boolean ttask, int numSelected)
        {

          // In the reader version nothing is toggled, and the items stay disabled as the
          // constructor left them.
          if (InternalConfig.isReaderVersion ()) {
            return;
          }

          // The callers pass mstone true for an ordinary task and ttask true for a milestone, so
          // at most one convert item is enabled at a time.
          toMilestoneMenuItem.setEnabled (mstone);
          toTaskMenuItem.setEnabled (ttask);

          // Delete, cut and copy need at least one selected task; paste is decided separately
          // below.
          if (numSelected > 0) {
            deleteTaskMenuItem.setEnabled (true);
            cutMenuItem.setEnabled (true);
            copyMenuItem.setEnabled (true);
          }
          else {
            deleteTaskMenuItem.setEnabled (false);
            cutMenuItem.setEnabled (false);
            copyMenuItem.setEnabled (false);
          }

          // Paste is enabled whenever the clipboard holds anything at all, with no check of its
          // data flavor; EditPasteAction decides at paste time whether it can use the contents.
          Clipboard clipboard = EditUtils.getClipboard ();
          Transferable clipboardContents = clipboard.getContents (null);
          if (clipboardContents != null) {
            pasteMenuItem.setEnabled (true);
          }
          else {
            pasteMenuItem.setEnabled (false);
          }

          // The task item needs exactly one selected task that is either a milestone or an
          // ordinary task. For example, (true, false, 1) enables it, while (true, false, 3) or
          // (false, false, 1) disables it.
          if ((!ttask && !mstone) || (numSelected != 1))
          {
              taskMenuItem.setEnabled (false);
          }
          else {
              taskMenuItem.setEnabled (true);
          }

        }

         /**
         * PopupListener class: shows the popup menu when a mouse event
         * is a popup trigger
         */
        class PopupListener extends MouseAdapter
        {

           /**
            * Both press and release are checked because platforms differ on which mouse event
            * reports isPopupTrigger.
            */
           private void maybeShowPopup (MouseEvent e)
           {
               if (e.isPopupTrigger ())
               {
                   popup.show (e.getComponent(), e.getX(), e.getY());
               }
           }

           public void mousePressed (MouseEvent e)
           {
               maybeShowPopup (e);
           }

           public void mouseReleased (MouseEvent e)
           {
               maybeShowPopup (e);
           }
       }

}

/*
 * Builds the Edit menu: undo and redo, clipboard, delete, selection, find and task-conversion
 * items, each wired to its own action listener and keyboard shortcut. When InternalConfig reports
 * the reader version, the editing items get no listener or accelerator and are disabled, while
 * Find and Find Next stay active. Items whose state depends on the selection are kept in static
 * fields so that the static setDynItems can toggle them later, which means a menu must be
 * constructed before setDynItems is called. The delete-annotation item instead follows
 * AnnotationEditorSelectionModel through a listener registered in the constructor.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditorSelectionModel;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditorSelectionModelListener;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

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
 * The Edit menu
 */
public class EditMenu extends JMenu {
    /**
     * Popup menu that PopupListener shows at the click point on a popup-trigger mouse event.
     */
    JPopupMenu popup;
    JTextArea output;
    JScrollPane scrollPane;

    /**
     * Static so that setDynItems can reach them without an instance; each new EditMenu overwrites
     * them, so only the most recently built menu is updated by setDynItems.
     */
    static JMenuItem toMilestoneMenuItem;
    static JMenuItem toTaskMenuItem;
    static JMenuItem taskMenuItem;
    static JMenuItem deleteTaskMenuItem;
    static JMenuItem deleteAnnotationMenuItem;
    static JMenuItem clearTaskMenuItem;
    static JMenuItem cutMenuItem;
    static JMenuItem copyMenuItem;
    static JMenuItem pasteMenuItem;

    public EditMenu() {
        super(ConsoleConstants.EDIT_MENU);
        setMnemonic(KeyEvent.VK_E);

        addMenuListener( new EditMenuListener());

        JMenuItem menuItem;

        /**
         * Undo
         */
        menuItem = new JMenuItem(EditConstants.EDIT_UNDO_ITEM, KeyEvent.VK_Z);
        // Reader-version builds keep the item visible but disabled and give it no accelerator, so
        // no shortcut fires it either.
        if (!InternalConfig.isReaderVersion()) {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_Z, PlatformInfo.getAcceleratorMask()));
            menuItem.addActionListener(new EditUndoAction());
        }
        else {
            menuItem.setEnabled(false);
        }
        add(menuItem);

        /**
         * Redo
         */
        if (PlatformInfo.isMacintoshPlatform()) {
            menuItem = new JMenuItem(EditConstants.EDIT_REDO_ITEM, KeyEvent.VK_Z);
            if (!InternalConfig.isReaderVersion()) {
                menuItem.setAccelerator(KeyStroke.getKeyStroke(
                    KeyEvent.VK_Z, PlatformInfo.getAcceleratorMask() | InputEvent.SHIFT_MASK));
                menuItem.addActionListener(new EditRedoAction());
            }
            else {
                menuItem.setEnabled(false);
            }
        }
        else {  // non-macs
            menuItem = new JMenuItem(EditConstants.EDIT_REDO_ITEM, KeyEvent.VK_Y);
            if (!InternalConfig.isReaderVersion()) {
                menuItem.setAccelerator(KeyStroke.getKeyStroke(
                        KeyEvent.VK_Y, PlatformInfo.getAcceleratorMask()));
                menuItem.addActionListener(new EditRedoAction());
            }
            else {
                menuItem.setEnabled(false);
            }
        }
        add(menuItem);

        addSeparator();

        /**
         * Cut
         */
        cutMenuItem = new JMenuItem(EditConstants.EDIT_CUT_ITEM);
        // The action command is the name of Swing's built-in TransferHandler cut action, so the
        // command matches that action's name rather than the localized label; copy and paste below
        // follow the same pattern.
        cutMenuItem.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
        if (!InternalConfig.isReaderVersion()) {
            cutMenuItem.addActionListener(new EditCutAction());
            cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, PlatformInfo.getAcceleratorMask()));
        }
        else {
            cutMenuItem.setEnabled(false);
        }
        cutMenuItem.setMnemonic(KeyEvent.VK_T);
        add(cutMenuItem);

        /**
         * Copy
         */
        copyMenuItem = new JMenuItem(EditConstants.EDIT_COPY_ITEM);
        copyMenuItem.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
        if (!InternalConfig.isReaderVersion()) {
            copyMenuItem.addActionListener(new EditCopyAction());
            copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, PlatformInfo.getAcceleratorMask()));
        }
        else {
            copyMenuItem.setEnabled(false);
        }
        copyMenuItem.setMnemonic(KeyEvent.VK_C);
        add(copyMenuItem);

        /**
         * Paste
         */
        pasteMenuItem = new JMenuItem(EditConstants.EDIT_PASTE_ITEM);
        pasteMenuItem.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
        if (!InternalConfig.isReaderVersion()) {
            pasteMenuItem.addActionListener(new EditPasteAction());
            pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, PlatformInfo.getAcceleratorMask()));
        }
        else {
            pasteMenuItem.setEnabled(false);
        }
        pasteMenuItem.setMnemonic(KeyEvent.VK_V);
        add(pasteMenuItem);


        /**
         * Delete Task(s)
         */
        deleteTaskMenuItem = new JMenuItem(EditConstants.EDIT_DELETETASK_ITEM, KeyEvent.VK_DELETE);
        if (!InternalConfig.isReaderVersion()) {
            deleteTaskMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
            deleteTaskMenuItem.addActionListener( new DeleteTaskAction() );
        }
        else {
            deleteTaskMenuItem.setEnabled(false);
        }
        add(deleteTaskMenuItem);

        /**
         * Delete Annotations(s)
         */
        deleteAnnotationMenuItem = new JMenuItem(EditConstants.EDIT_DELETEANNOTATION_ITEM);
        if (!InternalConfig.isReaderVersion()) {
            if (!PlatformInfo.isMacintoshPlatform()) {
                // Shift+Backspace is bound on every platform.
                deleteAnnotationMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK));
            }
            else {
                deleteAnnotationMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK));
            }
            deleteAnnotationMenuItem.addActionListener( new DeleteAnnotationAction() );
        }
        // Starts disabled in every build; the selection listener below is the only code in this
        // file that enables it, and setDynItems never touches it.
        deleteAnnotationMenuItem.setEnabled(false);
        add(deleteAnnotationMenuItem);

        // The listener rereads the count from the shared singleton on each change. For example,
        // selecting two annotations gives numSel=2 and enables the item, and clearing them gives 0
        // and disables it. In reader builds the item stays disabled whatever the count.
        AnnotationEditorSelectionModel.getInstance().addAnnotationEditorSelectionModelListener(new AnnotationEditorSelectionModelListener() {
            public void annotationSelectionsChanged() {
                int numSel = AnnotationEditorSelectionModel.getInstance().numSelectedAnnotations();
                // Deleting is possible once at least one annotation is selected.
                deleteAnnotationMenuItem.setEnabled( !InternalConfig.isReaderVersion() && numSel>=1 );
            }
        });


        addSeparator();

        /**
         * Select All
         */
        menuItem = new JMenuItem(EditConstants.EDIT_SELECTALL_ITEM, KeyEvent.VK_A);
        if (!InternalConfig.isReaderVersion()) {
            menuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_A,
                                       PlatformInfo.getAcceleratorMask()));
            menuItem.addActionListener(new SelectAllAction());
        }
        else {
            menuItem.setEnabled(false);
        }
        add(menuItem);

        /**
         * Unselect All
         */
        menuItem = new JMenuItem(EditConstants.EDIT_UNSELECTALL_ITEM, KeyEvent.VK_T);
        if (!InternalConfig.isReaderVersion()) {
            menuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_T,
                                       PlatformInfo.getAcceleratorMask()));
            menuItem.addActionListener(new UnselectAllAction());
        }
        else {
            menuItem.setEnabled(false);
        }
        add(menuItem);

        // Find and Find Next skip the reader-version check, so they are enabled and keep their
        // shortcuts in every build.
        menuItem = new JMenuItem( EditConstants.EDIT_FIND_ITEM, KeyEvent.VK_F );
        menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F, PlatformInfo.getAcceleratorMask() ) );
        menuItem.addActionListener( new FindTaskAction() );
        add( menuItem );

        menuItem = new JMenuItem( EditConstants.EDIT_FINDNEXT_ITEM, KeyEvent.VK_G);
        menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_G, PlatformInfo.getAcceleratorMask() ) );
        menuItem.addActionListener( new FindNextTaskAction() );
        add( menuItem );

        addSeparator();

        // The task and the two conversion items are stored in static fields after being added so
        // that setDynItems can drive them. In non-reader builds they start enabled until
        // setDynItems first runs.
        menuItem = new JMenuItem(EditConstants.EDIT_TASK_ITEM);
        if (!InternalConfig.isReaderVersion()) {
         EditTaskAction eta = new EditTaskAction();
         menuItem.addActionListener(eta);
        }
        else {
            menuItem.setEnabled(false);
        }
        this.add(menuItem);
        taskMenuItem = menuItem;

        menuItem = new JMenuItem(EditConstants.EDIT_CONVERT_TO_MILESTONE_ITEM);
        if (!InternalConfig.isReaderVersion()) {
            ConvertToMilestoneAction cma = new ConvertToMilestoneAction();
            menuItem.addActionListener(cma);
        }
        else {
            menuItem.setEnabled(false);
        }
        this.add(menuItem);
        toMilestoneMenuItem = menuItem;

        menuItem = new JMenuItem(EditConstants.EDIT_CONVERT_TO_TASK_ITEM);
        if (!InternalConfig.isReaderVersion()) {
            ConvertToTaskAction cta = new ConvertToTaskAction();
            menuItem.addActionListener(cta);
        }
        else {
            menuItem.setEnabled(false);
        }
        this.add(menuItem);
        toTaskMenuItem = menuItem;
    }

    /**
     * Sets both the mstone and ttask menu items at once and updates the selection-dependent items.
     *
     * @param mstone Whether or not someone can convert to a milestone.
     * @param ttask Whether or not someone can convert to a task.
     * @param numSelected The number of items currently selected.  Enables delete, cut, copy and edit task.
     */
    static void setDynItems(boolean mstone, boolean ttask, int numSelected) {
        // In reader builds this returns at once and leaves every item as the constructor disabled
        // it.
        if (InternalConfig.isReaderVersion())
            return;

        toMilestoneMenuItem.setEnabled(mstone);
        toTaskMenuItem.setEnabled(ttask);

        // Any positive count enables delete, cut and copy together; zero or a negative count
        // disables all three.
        if (numSelected>0) {
            deleteTaskMenuItem.setEnabled(true);
            cutMenuItem.setEnabled(true);
            copyMenuItem.setEnabled(true);
        }
        else {
            deleteTaskMenuItem.setEnabled(false);
            cutMenuItem.setEnabled(false);
            copyMenuItem.setEnabled(false);
        }
        // Enable paste only if something is available on the clipboard
        if (EditUtils.getClipboard().getContents(null) != null) {
            pasteMenuItem.setEnabled(true);
        }
        else {
            pasteMenuItem.setEnabled(false);
        }

        // Edit Task needs exactly one selected item that can be converted one way or the other.
        // mstone=false, ttask=true, numSelected=1 enables it; the same flags with numSelected=2,
        // or both flags false with one item selected, disable it.
        if (((!ttask) && (!mstone)) || (numSelected!=1)) {
            taskMenuItem.setEnabled(false);
        }
        else {
            taskMenuItem.setEnabled(true);
        }

    }

    /**
     * Both press and release are checked because Swing platforms differ in which of the two events
     * reports isPopupTrigger.
     */
    class PopupListener extends MouseAdapter {
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popup.show(e.getComponent(),
                           e.getX(), e.getY());
            }
        }

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }
    }
}

package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.ConsoleStrings;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** This menu allows "collaboration" operations.<P>
 *  Initially, the intent of collaboration is to provide selected resources with
 *  email that contains a report of his or her tasks.
 */
public class CollaborateMenu extends JMenu {
    JPopupMenu popup;
    JTextArea output;
    JScrollPane scrollPane;
    String newline = "\n";

    /**
     * Builds the Collaborate menu, reached with the C mnemonic, holding the single publish item.
     */
    public CollaborateMenu() {
        super(ConsoleStrings.collaborateMenuTitle);
        setMnemonic(KeyEvent.VK_C);
        JMenuItem publishResourceTasks = new JMenuItem(CollaborateLabels.publishLabel);
        // In read-only mode the item stays visible but is disabled and has no listener, so
        // publishing cannot start.
        if (!AppInfo.isReadOnly()){
            ActionListener publishActionListener = new CollaborateListener();
            publishResourceTasks.addActionListener(publishActionListener);
        }
        else{
            publishResourceTasks.setEnabled(false);
        }
        add(publishResourceTasks);
    }
}

/*
 * Builds the analysis menu with two report items. Each item gets its report action as listener,
 * unless AppInfo reports restricted mode; then the item is still shown but disabled.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.ConsoleStrings;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AnalysisMenu
    extends JMenu
{
    JPopupMenu popup;

    JTextArea output;

    JScrollPane scrollPane;

    public AnalysisMenu() {
        super(ConsoleStrings.analysisMenuTitle);
        // VK_A makes the A key the menu's keyboard mnemonic.
        this.setMnemonic(KeyEvent.VK_A);
        JMenuItem item = new JMenuItem(AnalysisMenuStrings.redReportTitle);

        // The single item variable is reused for both entries, and each item is added only after
        // its listener or disabled state has been set.
        if (!AppInfo.isRestricted()) {
            item.addActionListener(new RedReport());
        } else {
            item.setEnabled(false);
        }
        this.add(item);

        item = new JMenuItem(AnalysisMenuStrings.ltReportTitle);
        if (!AppInfo.isRestricted()) {
            item.addActionListener(new LtReport());
        } else {
            item.setEnabled(false);
        }
        this.add(item);

    }
}

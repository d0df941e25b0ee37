package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * For putting up dialog to select file for either reading or writing.
 * Does it's best to choose file dialog most suitable for user and platform.
 * 
 */
public class FileSelector {

    /**
     * Select a file to save something to.
     * 
     */
    public static File chooseOutputFile(String title, String defaultFileName, FilenameFilter macFilter, FileFilter pcFilter) {

        if (PlatformInfo.isMacintoshPlatform()) {

            // on the Mac, using a file dialog

            java.awt.FileDialog fd = new java.awt.FileDialog(Gui.getConsoleFrame(), title, java.awt.FileDialog.SAVE);
            // On the Mac the AWT FileDialog opens in the last-used directory.
            fd.setDirectory(Gui.getConfig().getLastDirectory());
            fd.setFilenameFilter(macFilter);
            if (defaultFileName != null) {
                // Only the name part is passed, because the directory is set separately from the
                // config.
                String fname = new File(defaultFileName).getName();
                fd.setFile(fname);
            }

            fd.show();

            String f = fd.getFile();
            // A null file name means the user cancelled; the last directory is then left
            // unchanged.
            if (f == null) {
                return null;
            }
            String dir = fd.getDirectory();
            File file = new File(dir, f);
            Gui.getConfig().setLastDirectory(dir);
            return file;
        }

        // either PC or Unix

        JFileChooser fc = new JFileChooser();
        // Turning off "All Files" leaves pcFilter as the only filter offered.
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(pcFilter);
        if (defaultFileName != null) {
            fc.setSelectedFile(new File(defaultFileName));
        }
        int returnVal = fc.showDialog(Gui.getConsoleFrame(), title);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The last directory is stored only when the user approves; cancel or error returns
            // null with the config untouched.
            Gui.getConfig().setLastDirectory(fc.getCurrentDirectory().getAbsolutePath());
            return fc.getSelectedFile();
        }
        return null;
    }

    /**
     * Select a file to read something from.
     * 
     */
    public static File chooseInputFile(String title) {

        if (PlatformInfo.isMacintoshPlatform()) {

            // on the Mac, using a file dialog

            java.awt.FileDialog fd = new java.awt.FileDialog(Gui.getConsoleFrame(), title, java.awt.FileDialog.LOAD);
            fd.setDirectory(Gui.getConfig().getLastDirectory());
            // Input selection always filters by project files, unlike chooseOutputFile, which
            // takes its filters from the caller.
            fd.setFilenameFilter(new ProjectFileFilterMac());

            fd.show();

            String f = fd.getFile();
            if (f == null) {
                return null;
            }
            String dir = fd.getDirectory();
            File file = new File(dir, f);
            Gui.getConfig().setLastDirectory(dir);
            return file;
        }

        // either PC or Unix

        JFileChooser fc = new JFileChooser();
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(new ProjectFileFilter());
        int returnVal = fc.showDialog(Gui.getConsoleFrame(), title);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            Gui.getConfig().setLastDirectory(fc.getCurrentDirectory().getAbsolutePath());
            return fc.getSelectedFile();
        }
        return null;
    }
}

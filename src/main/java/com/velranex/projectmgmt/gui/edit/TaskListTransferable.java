/*
 * Carries a list of tasks through a Clipboard in a single flavor. getTransferData hands back the
 * same list object the constructor received, and a request for any other flavor throws
 * UnsupportedFlavorException.
 */
package com.velranex.projectmgmt.gui.edit;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

/**
 * Clipboard contents holding a list of tasks (cut/copy/paste inside the program).
 */
public class TaskListTransferable implements Transferable, ClipboardOwner
{
    /**
     * A JVM-local flavor: the list passes as a Java object reference within this running program,
     * not as serialized or text data.
     */
    public static DataFlavor taskList_ = new DataFlavor(
        DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.ArrayList", "Task list");

    private ArrayList tasks_;

    public TaskListTransferable(ArrayList tasks)
    {
        tasks_ = tasks;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] { taskList_ };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return taskList_.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        return tasks_;
    }

    /**
     * Nothing is released when another owner replaces the clipboard contents.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {}
}

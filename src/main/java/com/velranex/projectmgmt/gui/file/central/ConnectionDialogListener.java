/*
 * Callback that ConnectionDialog.cancel invokes on each registered listener before destroying the
 * dialog.
 */
package com.velranex.projectmgmt.gui.file.central;

public interface ConnectionDialogListener
{
    void onCancel();
}

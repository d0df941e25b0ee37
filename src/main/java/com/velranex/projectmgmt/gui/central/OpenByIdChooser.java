/*
 * Shows an input dialog for a project id as soon as it is constructed and keeps the raw text for
 * the caller.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class OpenByIdChooser extends JDialog {
    String idInput = null;

    public OpenByIdChooser() {
        idInput = (String) JOptionPane.showInputDialog(Gui.getConsoleFrame(),
                "Enter Project ID:",
                "Open By Project ID",
                JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Returns true when the dialog was cancelled or getSelection has cleared invalid input.
     */
    public boolean viewProjects() {
        if (idInput == null) return true;
        return false;
    }

    /**
     * Non-numeric text, or null after a cancel, returns 0 and clears the stored input.
     */
    public int getSelection() {
        int id ;
        try{
            id=Integer.parseInt(idInput);
        }catch(NumberFormatException nfe){
            idInput=null;
            return 0;
        }
        return id;
    }

}

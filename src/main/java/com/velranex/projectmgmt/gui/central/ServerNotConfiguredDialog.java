/*
 * Shows a three-button information dialog saying the requested feature needs an account that is
 * not configured, then acts on the button chosen. Configure opens the program configuration, Go to
 * Web Page opens the vendor site in a browser, and OK or closing the dialog does nothing.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.tools.ProgramConfig;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Used to display a simple OK, Configure, Go to Web Page dialog when some
 * central or group functionality is requested but the user account isn't
 * yet configured.
 */
public class ServerNotConfiguredDialog {
    private static Object okChoice = " OK ";
    private static Object configureChoice = "Configure...";
    private static Object websiteChoice = "Go to Web Page...";
    /**
     * Order matters: execute maps index 1 of this array to Configure and index 2 to the web page.
     */
    private static Object[] choices = {okChoice, configureChoice, websiteChoice};
    private static final String message = "This functionality requires an OpenPlanning account. Currently, you do not have such an account configured.\n" +
            "To configure your account, click the Configure button.\n" +
            "For more information or to sign up for an account, click Go to Web Page.";

    public static void execute(Component c){
        // showOptionDialog returns the index of the clicked choice, or -1 if the window is closed.
        // Both 0 (OK) and -1 fall through with no action.
        int choice = JOptionPane.showOptionDialog(c, message, "Not configured", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, choices, okChoice);
        if(choice==1) doConfigure(c);
        else if(choice==2) doGoToWeb(c);
    }

    /**
     * If the browser launch throws any exception, a message tells the user to visit the site by
     * hand.
     */
    private static void doGoToWeb(Component c) {
        try {
       		new BrowserControl().displayURL("http://www.vendor-site.example");
        } catch (Exception ignore) {
            JOptionPane.showMessageDialog(c,
                "Sorry, we weren't able to launch your browser for you.\n" +
                "We recommend opening your browser yourself, and visiting www.vendor-site.example",
                "Unable to launch browser",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    private static void doConfigure(Component c) {
        ProgramConfig displayConfig =  ProgramConfig.getInstance();
        displayConfig.launch(2);
    }

}

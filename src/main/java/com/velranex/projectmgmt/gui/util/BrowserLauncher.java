/*
 * Opens a URL for the user. On Windows it runs rundll32 with the URL handler, and on Mac OS X it
 * hands the URL to FileManager. Elsewhere it first runs the configured browser with remote
 * arguments, then runs it plainly if that process exits non-zero. commandArray splits each command
 * into an argument array so the URL stays one argument, and failures show an error dialog.
 */
package com.velranex.projectmgmt.gui.util;

import com.apple.eio.FileManager;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 *  This class opens a URL in a browser.
 */


public class BrowserLauncher
{
  private final String windowsCommand = "rundll32";
  private final String windowsUrlArgs = "url.dll,FileProtocolHandler";
  /**
   * Read from the GUI configuration once, when the launcher is built, so a changed browser path
   * needs a new instance.
   */
  private final String browserPath = Gui.getConfig().getBrowserPath();
  private final String browserRemoteArgs = "-remote openURL";

  public BrowserLauncher()
  {
  }

  public void openUrl(String urlString)
  {
  /**
     *  openUrl opens the URL with the system URL handler on Windows and
     *  Mac OS X; elsewhere it runs the configured browser with remote
     *  arguments, and retries without them if that fails.
     */

    String cmd = null;

    try {
      if(Platform.isWindows()) {
        // cmd only records the command line for the IOException dialog; exec gets the split array
        // instead.
        cmd = windowsCommand + " " + windowsUrlArgs + " " + urlString;
        Runtime.getRuntime().exec(commandArray(windowsCommand + " " + windowsUrlArgs, urlString));
      }
      else
      if(Platform.isMacOs()) {
        if(urlString.startsWith("/tmp")) { // adjust path
          File tmpOld = new File("/private");
          // Might not need /private for pathname.
          if(tmpOld.exists())
            urlString = "file://localhost/private" + urlString;
          else
            urlString = "file://localhost" + urlString;
        };
        FileManager.openURL(urlString);
      }
      else {
        cmd = browserPath + " " + browserRemoteArgs + "(" + urlString + ")";
        String[] remoteCmd = commandArray(browserPath + " " + browserRemoteArgs, null);
        remoteCmd[remoteCmd.length - 1] += "(" + urlString + ")";
        Process p = Runtime.getRuntime().exec(remoteCmd);
        int status;
        try {
          // Blocks until the remote invocation ends; only a non-zero exit status triggers the
          // plain retry.
          status = p.waitFor();
          if(status != 0) {
            // try running browser without remote arguments
            cmd = browserPath + " " + urlString;
            Runtime.getRuntime().exec(commandArray(browserPath, urlString));
          };
        }
        catch(InterruptedException ex) {
          DialogUtil.showError(null,
            "Can not invoke your configured browser ("+browserPath+")."+Platform.getLineSeparator()+
            "Check your configuration in 'Tools->Configure Teamboard'." , "Cannot run your browser");
          AppLogger.getLogger().warning("Browser invocation failed. browser = " + browserPath);
        }
      };
    }
    catch( IOException e ) {
      DialogUtil.showError(null, "Failed to invoke your browser ("+cmd+")."+Platform.getLineSeparator()+
            "Check your configuration in 'Tools->Configure Teamboard'." , "Cannot run your browser");
    }
  }

  /**
   * Splits command on whitespace and appends argument unsplit when it is non-null, e.g. ("a b", "c
   * d") gives [a, b, c d].
   */
  private static String[] commandArray(String command, String argument)
  {
    StringTokenizer st = new StringTokenizer(command);
    int count = st.countTokens();
    String[] cmdarray = new String[argument == null ? count : count + 1];
    for (int i = 0; i < count; i++)
      cmdarray[i] = st.nextToken();
    if (argument != null)
      cmdarray[count] = argument;
    return cmdarray;
  }

}

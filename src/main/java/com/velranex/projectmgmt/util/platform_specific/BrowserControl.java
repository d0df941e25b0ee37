package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eio.FileManager;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * 
 * For displaying a url in the default html viewer on the platform.
 */
public class BrowserControl {
	
	public void displayURL(String url) {
		boolean windows = PlatformInfo.isWindowsPlatform();
		String cmd = null;
		try {
			if (windows) {
				// cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
				cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
				// The URL goes in as a single array element, so spaces inside it are not split
				// into separate arguments. cmd is only kept for the error message.
				Runtime.getRuntime().exec(commandArray(WIN_PATH + " " + WIN_FLAG, url));
			} else if (PlatformInfo
					.isMacintoshPlatform()) {
				if (url.startsWith("/tmp")) {
					if (new File("/private").exists()) {
						url = "file://localhost/private" + url;
					}	else {
						url = "file://localhost" + url;
					}
				}
				FileManager.openURL(url);
			} else {// assume Unix or Linux
				// try the external browser
				cmd = UNIX_PATH +
						" " + UNIX_FLAG + "(" + url + ")";
				// "-remote openURL" is split at its last space: "-remote" joins the command and
				// "openURL(url)" becomes the single last argument.
				int flagSplit = UNIX_FLAG.lastIndexOf(' ');
				Process p = Runtime.getRuntime().exec(commandArray(
						UNIX_PATH + " " + UNIX_FLAG.substring(0, flagSplit),
						UNIX_FLAG.substring(flagSplit + 1) + "(" + url + ")"));
				try {
					// wait for exit code -- if it's 0, command worked,
					// otherwise we need to start the browser up.
					int exitCode = p.waitFor();
					if (!(exitCode==0)) {
						// Command failed, start up the browser
						cmd = UNIX_PATH + " " + url;
						p = Runtime.getRuntime().exec(commandArray(UNIX_PATH, url));
					}
				}
				catch (InterruptedException x) {
					// Interruption while waiting shows an error dialog and logs a warning; no
					// second launch is tried.
					String msg = "Can not invoke your configured browser (" + UNIX_PATH + ")."
					+ PlatformInfo.getLineSeparator()
					+ "Check your configuration in 'Tools->Configure VelraNex'.";
							
					com.velranex.projectmgmt.gui.util.ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, "Cannot run your browser");
					Log.getLogger().warning("Browser invocation failed. browser = " + UNIX_PATH);
				}
			}
		} catch (IOException x) {
			// couldn't exec browser
			String msg = "Failed to invoke your browser ("+ cmd + ")."
			+ PlatformInfo.getLineSeparator()
			+ "Check your configuration in 'Tools->Configure VelraNex'.";
					
					com.velranex.projectmgmt.gui.util.ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, "Cannot run your browser");
		}
	}
	/**
	 * Invoke default browser to display HTML contents passed in
	 * as StringBuffer.
	 * 
	 * @param htmlString
	 */
	public void displayURL(StringBuffer htmlString) {
		String tmpdir = null;
		File ofile = null;
		try {
			tmpdir = ConfigUtils.getTmpDir();
			// The temp file is created in the configured tmp dir and deleted on JVM exit, so the
			// browser must read it before then.
			ofile = File.createTempFile("Report", ".html", new File(tmpdir));
			ofile.deleteOnExit();
			FileOutputStream htmlfile = null;
			htmlfile = new FileOutputStream(ofile);
			PrintStream p = new PrintStream(htmlfile);
			p.print(htmlString);
			p.close();
			htmlfile.close();
			} catch (Exception e) {
				// On any write failure this only logs and returns; no browser is opened and no
				// dialog is shown.
				Log.getLogger().severe("displayURL - unable to write html.");
				return;
			}
			displayURL(ofile.getPath());
	}

	/**
	 * Splits the command on white space and adds the argument
	 * as one single element at the end.
	 */
	private static String[] commandArray(String command, String argument) {
		// Splits on whitespace and adds the argument unsplit as the last element. For example,
		// ("rundll32 url.dll,FileProtocolHandler", u) gives {"rundll32",
		// "url.dll,FileProtocolHandler", u}.
		StringTokenizer st = new StringTokenizer(command);
		String[] cmdarray = new String[st.countTokens() + 1];
		for (int i = 0; st.hasMoreTokens(); i++) {
			cmdarray[i] = st.nextToken();
		}
		cmdarray[cmdarray.length - 1] = argument;
		return cmdarray;
	}

	private final String WIN_PATH = "rundll32";
	private final String WIN_FLAG = "url.dll,FileProtocolHandler";
	// member variable set at startup.
	private final String UNIX_PATH = Gui.getConfig().getBrowserPath();
	private final String UNIX_FLAG = "-remote openURL";
}

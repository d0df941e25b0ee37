/*
 * Drives the Help menu of one running GUI, started once for the class by GuiFixture, and checks
 * what each item leaves behind. That includes the registration state and config files, the About
 * text, the URLs handed to RecordingBrowser, and the start-up hint setting both in memory and on
 * disk. RecordingBrowser is installed again before each test, and the browser-based tests read its
 * recorded calls. All tests share the same GUI and config, so a change one test makes, such as
 * turning hints off, stays in place for the others.
 */
package com.velranex.projectmgmt.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.util.ConfigUtils;

/** Help menu: registering, About, user guide, hints, updates, Central site, feedback. */
public class HelpJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
	}

	@Before
	public void browser() throws Exception {
		RecordingBrowser.install();
	}

	/**
	 * Returns the string RecordingBrowser.callsWith gives for the part, and the tests search it
	 * for query parameters or a file path.
	 */
	private static String waitForBrowser(String part) throws Exception {
		return RecordingBrowser.callsWith(part);
	}

	/**
	 * Fills the key field of the register window and confirms it, so the caller must have opened
	 * that window first.
	 */
	private static void enterKey(String key) throws Exception {
		final Window w = GuiFixture.window("Register VelraNex");
		final JTextField field = GuiFixture.find(w, JTextField.class);
		// The key is copied into a final local so that the anonymous Runnable can read it.
		final String k = key;
		// The text is set on the event dispatch thread, where Swing components are meant to be
		// changed.
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				field.setText(k);
			}
		});
		GuiFixture.click(w, "OK");
	}

	@Test
	public void registeringRefusesAnInvalidKeyAndStoresNothing() throws Exception {
		GuiFixture.menu("Help", "Register VelraNex");
		// After this key is refused, Yes on the error dialog leads back to the register window,
		// which is why enterKey can find it again for the second try.
		enterKey("VNX-0000-1111-2222");
		GuiFixture.click(GuiFixture.window("Invalid Serial Number"), "Yes");
		enterKey("not a key");
		GuiFixture.click(GuiFixture.window("Invalid Serial Number"), "No");
		// Waits until no showing window has Serial Number in its title, so the asserts below run
		// only after both dialogs are gone.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && GuiFixture.title(w).contains("Serial Number")) {
						return false;
					}
				}
				return true;
			}
		});
		assertFalse(Gui.getSerialNumber().isValid());
		// A refused key must leave no SPL file in the program home directory.
		assertFalse(new File(ConfigUtils.getProgHomeDir(), "SPL").exists());
		assertTrue(GuiFixture.menuItem("Help", "Register VelraNex").isEnabled());
		for (Window w : Window.getWindows()) {
			assertFalse(w.isShowing() && GuiFixture.title(w).equals("Thank You"));
		}
	}

	@Test
	public void aboutBoxShowsVersionAndTrialDays() throws Exception {
		GuiFixture.menu("Help", "About VelraNex");
		Window w = GuiFixture.window("About VelraNex");
		String text = String.valueOf(GuiFixture.find(w, JOptionPane.class).getMessage());
		assertTrue(text, text.contains("Pro: version 6.0.0"));
		assertTrue(text, text.contains("Trial Version: 30 days remaining"));
		GuiFixture.click(w, "OK");
		// Pro is the product built: nothing to upgrade to
		assertNull(GuiFixture.menuItem("Help", "Upgrade to Pro"));
	}

	/** User guide, update check, Central site and feedback are web pages handed to the browser. */
	@Test
	public void webItemsHandTheirPagesToTheBrowser() throws Exception {
		GuiFixture.menu("Help", "User Guides");
		waitForBrowser("product_documentation.html");
		GuiFixture.menu("Help", "Check for Updates...");
		String urls = waitForBrowser("versioncheck.php");
		// The update check URL carries the edition, the revision and the running JVM version as
		// query parameters.
		assertTrue(urls, urls.contains("&version=Pro&rev=6.0.0"));
		assertTrue(urls, urls.contains("&jvm=" + System.getProperty("java.vm.version")));
		GuiFixture.menu("Help", "VelraNex Central...");
		waitForBrowser("https://central.planvendor.example");
		GuiFixture.menu("Help", "Provide Feedback...");
		waitForBrowser("planvendor.example/feedback.html?Pro");
	}

	@Test
	public void hintsAreShownAgainAndOpenInTheBrowser() throws Exception {
		// the start-up hints: No turns them off for the next start
		Window startup = GuiFixture.window("QuickStart");
		GuiFixture.click(startup, "No");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Gui.getConfig().isDisplayStartupTip();
			}
		});
		// Reads the saved config as well, so the setting is checked on disk and not only in the
		// in-memory config.
		assertFalse(ConfigUtils.readConfig().isDisplayStartupTip());

		GuiFixture.menu("Help", "Show Hints");
		final Window w = GuiFixture.window("VelraNex Pro QuickStart");
		// Waits for the help text to appear, because the editor pane may fill in after the window
		// is shown.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GuiFixture.find(w, JEditorPane.class).getText().contains("Create tasks");
			}
		});
		GuiFixture.click(w, "Open in Browser");
		String arg = waitForBrowser(".html");
		// The recorded call has the form openURL(path). Taking the text from 8 characters past
		// "openURL(" up to the last ')' gives the path, so "openURL(/tmp/q.html)" yields
		// "/tmp/q.html".
		String path = arg.substring(arg.indexOf("openURL(") + 8, arg.lastIndexOf(')'));
		String page = new String(Files.readAllBytes(new File(path).toPath()));
		assertTrue(page, page.contains("Create tasks"));
		GuiFixture.click(w, "Close");
	}
}

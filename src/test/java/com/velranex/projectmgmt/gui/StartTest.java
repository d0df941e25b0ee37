/*
 * Covers two ways the program can start. On a fresh start, GuiFixture.start returns the console
 * frame, and the test checks its four tabs, its top-level menus and the .spt4 file created under
 * the user home. For the expired trial, the test writes a .spt4 file whose start time is 60 days
 * in the past, then runs this class's main in a separate JVM whose user home and preferences root
 * point at that test directory. The program is expected to end that JVM with exit value 255 before
 * main can print its MAIN WINDOW line.
 */
package com.velranex.projectmgmt.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.swing.JTabbedPane;

import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;

/** A new user's first start, and a start after the trial has expired. */
public class StartTest {

	@Test
	public void firstStartOpensTheMainWindowInsideTheTrial() throws Exception {
		ConsoleFrame frame = GuiFixture.start();

		JTabbedPane tabs = GuiFixture.find(frame.getContentPane(), JTabbedPane.class);
		assertEquals(4, tabs.getTabCount());
		assertEquals("Visual Plan", tabs.getTitleAt(0));
		assertEquals("Gantt Chart", tabs.getTitleAt(1));
		assertEquals("Calendar", tabs.getTitleAt(2));
		assertEquals("Resource Chart", tabs.getTitleAt(3));
		for (String menu : new String[] {"File", "Edit", "View", "Tools", "Central", "Collaborate", "Reports", "Analysis", "Help"}) {
			assertNotNull(menu, GuiFixture.menuItem(menu));
		}
		assertTrue(new File(System.getProperty("user.home"), ".velranex/.spt4").exists());
	}

	/** Runs in a JVM of its own: the program ends that JVM when the trial is over. */
	public static void main(String[] args) throws Exception {
		// The Exit answer and a 60000 ms limit are given to GuiFixture before Gui.main runs,
		// because main may stop at a dialog.
		GuiFixture.answer(new String[] {"Exit"}, 60000);
		Gui.main(args);
		// This line is reached only if Gui.main returns without ending the JVM, and the parent
		// test asserts that it never appears in the output.
		System.out.println("MAIN WINDOW " + Gui.getConsoleFrame().isShowing());
	}

	@Test
	public void expiredTrialDoesNotOpenTheProgram() throws Exception {
		File home = new File(System.getProperty("user.home"), "expired");
		// Clears the directory first, so files left by an earlier run cannot change what the child
		// JVM sees.
		GuiFixture.delete(home);
		File progHome = new File(home, ".velranex");
		progHome.mkdirs();
		Date started = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60));
		// The file is a gzipped XMLEncoder stream holding two strings: the start time in
		// milliseconds and the hashCode of that Date.
		XMLEncoder enc = new XMLEncoder(new GZIPOutputStream(new FileOutputStream(new File(progHome, ".spt4"))));
		enc.writeObject(String.valueOf(started.getTime()));
		enc.writeObject(String.valueOf(started.hashCode()));
		enc.close();

		// The child uses the same java binary and classpath, with user.home and the preferences
		// root redirected into the test directory so it only sees the expired file. The
		// --add-exports flag opens the Motif look-and-feel package to it.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED",
				"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + new File(home, "prefs"),
				"-cp", System.getProperty("java.class.path"), StartTest.class.getName());
		// Merges stderr into stdout and sends both to out.txt, which is read after the child
		// exits.
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File(home, "out.txt"));
		Process p = pb.start();
		// waitFor with a timeout returns false if the child is still running after 60 seconds.
		assertTrue("the program should end", p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(255, p.exitValue());
		String out = new String(java.nio.file.Files.readAllBytes(new File(home, "out.txt").toPath()));
		assertTrue(out, !out.contains("MAIN WINDOW"));
	}
}

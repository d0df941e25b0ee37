package com.velranex.projectmgmt;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import com.velranex.projectmgmt.gui.Gui;

/**
 * A browser command for the tests: a script under target/ that notes the
 * arguments of each call in a file, and succeeds.
 */
public class RecordingBrowser {

	/**
	 * Relative to the working directory when the class loads.
	 */
	static final File SCRIPT = new File("browser.sh").getAbsoluteFile();
	static final File CALLS = new File("browser-calls.txt").getAbsoluteFile();

	/** Makes the script the program's browser, with no calls noted yet. */
	public static void install() throws Exception {
		FileWriter w = new FileWriter(SCRIPT);
		// Appends one line of arguments per call; the calls path is in single quotes so spaces in
		// it are kept.
		w.write("#!/bin/sh\necho \"$@\" >> '" + CALLS + "'\n");
		w.close();
		SCRIPT.setExecutable(true);
		// Cleared so calls waits for a call made after install.
		CALLS.delete();
		Gui.getConfig().setBrowserPath(SCRIPT.getPath());
	}

	/** Waits for the browser to be called, and returns what it was handed. */
	public static String calls() throws Exception {
		// Returns at the first non-empty content, which may already hold several calls.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CALLS.length() > 0;
			}
		});
		return new String(Files.readAllBytes(CALLS.toPath()));
	}

	/** Waits until the browser was handed this text, and returns all it was handed. */
	public static String callsWith(final String part) throws Exception {
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return CALLS.exists() && new String(Files.readAllBytes(CALLS.toPath())).contains(part);
			}
		});
		return new String(Files.readAllBytes(CALLS.toPath()));
	}
}

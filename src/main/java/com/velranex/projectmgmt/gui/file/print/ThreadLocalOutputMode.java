package com.velranex.projectmgmt.gui.file.print;

/**
 * Global accessor methods for a thread-specific (and therefore context-free) OutputMode.
 * 
 */
public class ThreadLocalOutputMode {
	
	/**
	 * Each thread starts with SCREEN, and a value set in one thread is not seen by others.
	 */
	private static ThreadLocal<OutputMode> tl = new ThreadLocal<OutputMode>() {
		protected synchronized OutputMode initialValue() {
			return OutputMode.SCREEN;
		}
	};
	
	public static void setOutputMode(OutputMode om) {
		tl.set(om);
	}
	
	public static OutputMode getOutputMode() {
		return tl.get();
	}

}

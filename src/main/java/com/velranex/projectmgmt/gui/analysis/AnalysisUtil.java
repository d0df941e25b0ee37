package com.velranex.projectmgmt.gui.analysis;

/**
 * AnalysisUtil is a class used by the AnalysisMenu reports to 
 * set certain boolean flags before an analysis report is generated.
 * 
 * 
*/
public class AnalysisUtil {

	
	/**
	 * These are global flags shared by every report. Nothing here keeps them mutually exclusive,
	 * so a caller setting one must clear the others. LateTasksReport reads fullprojectlevel to
	 * pick the starting project and thislevel to decide whether to descend.
	 */
	private static boolean fullprojectlevel;
	private static boolean thislevel;
	private static boolean subprojectlevel;
	
	
	/**
	 * Determines if the Calculate Whole Project menu item is selected or not.
	 * Called from an Analysis Menu item.
	 * 
	 * @return true if the Calculate Whole Project menu item is selected.
	 */
	public static boolean isFullprojectlevel() {
		return fullprojectlevel;
	}
	/**
	 * Sets the Calculate Whole Project menu item.
	 * Called from an Analysis Menu item.
	 * 
	 * @param fullprojectlevel The boolean check if the Calculate Whole Project menu item is selected or not.
	 *
	 */
	public static void setFullprojectlevel(boolean fullprojectlevel) {
		AnalysisUtil.fullprojectlevel = fullprojectlevel;
	}
	
	/**
	 * Determines if the Calculate From Here Down menu item is selected or not.
	 * Called from an Analysis Menu item.
	 * 
	 * @return true if the Calculate From Here Down menu item is selected.
	 */
	public static boolean isSubprojectlevel() {
		return subprojectlevel;
	}
	/**
	 * Sets the Calculate From Here Down menu item.
	 * Called from an Analysis Menu item.
	 * 
	 * @param subprojectlevel The boolean check if the Calculate From Here Down menu item is selected or not.
	 *
	 */
	public static void setSubprojectlevel(boolean subprojectlevel) {
		AnalysisUtil.subprojectlevel = subprojectlevel;
	}
	
	/**
	 * Determines if the Calculate Just This Level menu item is selected or not.
	 * Called from an Analysis Menu item.
	 * 
	 * @return true if the Calculate Just This Level menu item is selected.
	 */
	public static boolean isThislevel() {
		return thislevel;
	}
	/**
	 * Sets the Calculate Just This Level menu item.
	 * Called from an Analysis Menu item.
	 * 
	 * @param thislevel The boolean check if the Calculate Just This Level menu item is selected or not.
	 *
	 */
	public static void setThislevel(boolean thislevel) {
		AnalysisUtil.thislevel = thislevel;
	}
}

package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

/**
 * Used to pass different strategies for URL display to various DjtClasses.
 */
public interface UrlDisplay {
    /**
     * The implementation decides how the URL is shown; UiUtil.displayUrl passes the string through
     * unchanged.
     */
    public void displayUrl(String URL);
}

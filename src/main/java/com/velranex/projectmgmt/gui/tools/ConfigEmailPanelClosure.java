/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velranex.projectmgmt.gui.tools;

class ConfigEmailPanelClosure {
}

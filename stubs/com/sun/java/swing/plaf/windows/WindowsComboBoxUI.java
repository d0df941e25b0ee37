/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsComboBoxUI, the combo box
 * UI of the Windows look and feel, which only Windows JDKs contain. VelraNex's
 * CalendarComboBox subclasses it (also as its fallback on look-and-feels other
 * than Metal and Motif, e.g. GTK); here it is Swing's plain BasicComboBoxUI.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI
{
}

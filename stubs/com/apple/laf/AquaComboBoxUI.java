/*
 * Stand-in for com.apple.laf.AquaComboBoxUI, the combo box UI of the Mac OS X
 * (Aqua) look and feel, which only Apple's JDKs contain. VelraNex's
 * CalendarComboBox subclasses it; here it is Swing's plain BasicComboBoxUI.
 */
package com.apple.laf;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class AquaComboBoxUI extends BasicComboBoxUI
{
}

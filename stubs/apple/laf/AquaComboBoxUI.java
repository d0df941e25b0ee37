/*
 * Stand-in for apple.laf.AquaComboBoxUI, the combo box UI of the Mac OS X
 * (Aqua) look and feel in older Apple JDKs, which only those JDKs contain.
 * VelraNex's CalendarComboBox subclasses it; here it is Swing's plain
 * BasicComboBoxUI.
 */
package apple.laf;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class AquaComboBoxUI extends BasicComboBoxUI
{
}

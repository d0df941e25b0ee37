package com.velranex.projectmgmt.gui.format;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * FormatMenu Handler: Font Chooser
 * <br>
 * FontChooserAction handler manages selection and setting the project
 *  font within the VelraNex UI. 
 *  <br>
 *  FontChooser is used to pick the font for the project.
 *
 * <ul>
 * <li>Primary Action Method(s): {@link #actionPerformed}
 * </ul>
 * <br>The selected font becomes the project font if it differs from the
 *     current one.
 * @see java.awt.Font
 * @see javax.swing.JMenu
 * @see javax.swing.JMenuItem
 */

public class FontChooserAction implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		Font curFont = Gui.getConfig().getProjectFont();
		FontChooser fc = new FontChooser(null);
		Font newFont = fc.getSelectedFont();
		// A null selection means nothing was chosen. An unchanged font is skipped, so the config
		// is written only on a real change.
		if ( newFont != null && !newFont.equals(curFont) ) {
			Gui.getConfig().setProjectFont(newFont);
		}
	}
}

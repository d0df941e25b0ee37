/*
 * Singleton action that opens a font picker preset with the configured annotation font. It stores
 * the chosen font in the configuration, repaints the PERT canvas and writes the configuration to
 * storage.
 */
package com.velranex.projectmgmt.gui.apps.pert.actions;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.SPAction;
import com.velranex.projectmgmt.gui.font.FontPickerDialog;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class PertAnnotationFontAction extends SPAction {
	private static final PertAnnotationFontAction instance = new PertAnnotationFontAction();

	public static PertAnnotationFontAction getInstance() {
		return instance;
	}

	private PertAnnotationFontAction() {
		super("Adjust annotation font", ConsoleUtil.createImageIcon("images/annotation_font.png"));
		setShortDescription("Adjust annotation font");
		setText("Annotation");
	}

	public void actionPerformed(ActionEvent e) {
		// The picker starts on the font currently configured for annotations.
		FontPickerDialog d = new FontPickerDialog(Gui.getConfig().getAnnotationFont());
		d.setVisible(true);
		Font f = d.getSelectedFont();
		Gui.getConfig().setAnnotationFont(f);
		Gui.getPertCanvas().repaint();
		// A failed write is only logged as a warning. The new font stays in the in-memory
		// configuration and the canvas has already been repainted with it.
		try {
			ConfigUtils.writeConfig();
		} catch (ProjectException ignore) {
			Log.getLogger().warning("cannot writeConfig in TaskSelectionDialog");
		}
	}
}

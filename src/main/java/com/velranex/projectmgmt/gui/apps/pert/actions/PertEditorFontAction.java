/*
 * Singleton action that opens a font picker preset with the configured PERT editor font. It stores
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

public class PertEditorFontAction extends SPAction {
	private static final PertEditorFontAction instance = new PertEditorFontAction();

	public static PertEditorFontAction getInstance() {
		return instance;
	}

	private PertEditorFontAction() {
		super("Adjust editor font", ConsoleUtil.createImageIcon("images/editor_font.png"));
		setShortDescription("Adjust editor font");
		setText("Editor");
	}

	public void actionPerformed(ActionEvent e) {
		// The picker starts on the font currently configured for the PERT editor.
		FontPickerDialog d = new FontPickerDialog(Gui.getConfig().getPertEditorFont());
		d.setVisible(true);
		Font f = d.getSelectedFont();
		Gui.getConfig().setPertEditorFont(f);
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

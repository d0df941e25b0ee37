/*
 * Shows a small frame where the user picks a print scale, either a percentage of normal size or a
 * fit-to page count. Both are pre-filled from PrintUtility, where -1 marks the setting not in use.
 * A ButtonGroup keeps only one choice selected. Moving either spinner selects its radio button. OK
 * writes the chosen value to PrintUtility and -1 for the other, then closes the frame; Cancel
 * closes it without saving.
 */
package com.velranex.projectmgmt.gui.file.print;

import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.PrintUtility;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.gui.util.WindowPosition;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintSetScaleAction implements ActionListener {

	public PrintSetScaleAction() {
	}

	public void actionPerformed(ActionEvent e) {
		getPrintScale();
	}

	/**
	 * The percentage spinner's range is 10–150 in steps of 1, starting at 100.
	 */
	final int scaleMin = 10;
	final int scaleMax = 150;
	final int scaleIncrement = 1;
	final int scaleDefault = 100;

	/**
	 * The fit-to spinner's range is 1–100 pages.
	 */
	final int fitToMin = 1;
	final int fitToMax = 100;
	final int fitToIncrement = 1;
	final int fitToDefault = 1;

	/**
	 * These are fields, not locals, because the spinner change listeners select them. Each call to
	 * getPrintScale replaces them.
	 */
	JRadioButton fitToButton;
	JRadioButton adjustButton;

	public void getPrintScale() {
		JFrame jf = new JFrame("Print to fit...");

		// Create the custom scale spin button
		int curScale = PrintUtility.getPrintScale();
		// A stored scale outside 10–150, including -1, falls back to 100. For example, -1 or 200
		// both open the spinner at 100.
		if (curScale < scaleMin || curScale > scaleMax) {
			curScale = scaleDefault;
		}
		adjustButton = new JRadioButton(" Adjust to: ");
		SpinnerNumberModel scaleModel =
			new SpinnerNumberModel(curScale, scaleMin, scaleMax, scaleIncrement);
		// If the spinner is modified and the radio button isn't activated, activate it
		scaleModel.addChangeListener(new ChangeListener () {
			public void stateChanged(ChangeEvent e) {
				adjustButton.setSelected(true);
			}
		});

		// This tests the raw stored value, so a stored 200 still preselects Adjust, with the
		// spinner showing 100.
		if (PrintUtility.getPrintScale() != -1) {
			adjustButton.setSelected(true);
		}
		JSpinner scaleSpinner = new JSpinner(scaleModel);
		JLabel adjustLabel = new JLabel(" % normal size ");

		// Create the custom "fit to" spin buttons
		fitToButton = new JRadioButton(" Fit to: ");
		fitToButton.setSelected(false);
		int fitToTall = PrintUtility.getPrintFitTall();
		// A stored count that is not -1 preselects Fit. It is not range-checked, and
		// SpinnerNumberModel throws IllegalArgumentException for a value outside 1–100.
		if (fitToTall != -1) {
			fitToButton.setSelected(true);
		}
		else {
			fitToTall = fitToDefault;
		}
		SpinnerNumberModel fitToModel =
			new SpinnerNumberModel(fitToTall, fitToMin, fitToMax, fitToIncrement);
		// If the spinner is modified and the radio button isn't activated, activate it
		fitToModel.addChangeListener(new ChangeListener () {
			public void stateChanged(ChangeEvent e) {
				fitToButton.setSelected(true);
			}
		});
		JSpinner fitToWideSpinner = new JSpinner(fitToModel);
		JLabel fitToMidLabel = new JLabel(" page(s) ");

		// Create the OK and Cancel buttons
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
		okButton.setEnabled(true);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);

		okButton.addActionListener(new OKButtonActionListener(scaleModel, jf, adjustButton, fitToButton, fitToModel));
		cancelButton.addActionListener(new CancelButtonActionListener(jf));
		
		// Assemble the radio and buttons
		ButtonGroup group = new ButtonGroup();
		group.add(adjustButton);
		group.add(fitToButton);

		// Use the Spring Layout
		// ---------------------
		JPanel panel = new JPanel();
		panel.add(adjustButton);
		panel.add(scaleSpinner);
		panel.add(adjustLabel);

		panel.add(fitToButton);
		panel.add(fitToWideSpinner);
		panel.add(fitToMidLabel);

		// The empty panel fills the first cell of the last row, so OK and Cancel sit under the
		// spinner and label columns.
		panel.add(new JPanel());
		panel.add(okButton);
		panel.add(cancelButton);

		jf.getContentPane().add(panel);
		panel.setLayout(new SpringLayout());
		
		// Lays out the nine components added above as 3 rows by 3 columns, filling the grid in the
		// order they were added.
		SpringUtilities.makeCompactGrid(panel, 3, 3, 3, 3, 10, 12);
		
		// Size and show the frame
		jf.pack();
		Dimension jfSize = jf.getSize();
		jf.setLocation(WindowPosition.CenterInApp(jfSize.width, jfSize.height));
		jf.setEnabled(true);
		jf.setVisible(true);
	}

	private class OKButtonActionListener implements ActionListener {
		SpinnerNumberModel scaleModel;
		JFrame frame;
		JRadioButton adjustButton;
		JRadioButton fitToButton;
		SpinnerNumberModel fitToModel;

		public OKButtonActionListener(SpinnerNumberModel scaleModel, JFrame frame,
				JRadioButton adjustButton, JRadioButton fitToButton, SpinnerNumberModel fitToModel) {
			this.scaleModel = scaleModel;
			this.frame = frame;
			this.adjustButton = adjustButton;
			this.fitToButton = fitToButton;
			this.fitToModel = fitToModel;
		}

		public void actionPerformed(ActionEvent e) {
			// -1 marks the value that is not in use
			int adjustValue = -1;
			int fitToValue = -1;

			// If neither button is selected, for example when both stored values were -1 and
			// nothing was touched, the else branch saves the fit-to value.
			if (adjustButton.isSelected()) {
				adjustValue = scaleModel.getNumber().intValue();
			}
			else {
				fitToValue = fitToModel.getNumber().intValue();
			}

			// The fit-to count is passed for both of the last two arguments. Choosing 2 pages
			// stores (-1, 2, 2), and choosing 80% stores (80, -1, -1).
			PrintUtility.setPrintScaleValues(adjustValue, fitToValue, fitToValue);
			frame.dispose();
		}
	}

    private class CancelButtonActionListener implements ActionListener {
        JFrame frame;

        public CancelButtonActionListener(JFrame frame) {
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent e) {
        	frame.dispose();
        }
    }
}

/*
 * Shows a dialog that edits the stored print settings held by PrintUtility. It offers page scaling
 * (a percentage, or a page count to fit to) and a Gantt Chart date range (all dates, between two
 * dates, or the previous N months). Each group is a set of radio buttons whose spinners and
 * pickers select their own button when changed. Values are loaded from PrintUtility while the
 * panels are built and written back by OKButtonActionListener when Done or Print is pressed; Print
 * then starts a FilePrintAction. makeFitPanel must run before init groups its two radio buttons,
 * because it creates them.
 */
package com.velranex.projectmgmt.gui.file.print;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.apps.task.CalendarAndTimePicker;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.PrintUtility;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.gui.util.WindowUtils;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A frame for getting print scale options from the user.
 * 
 */
public class SetPrintScaleFrame extends JDialog {

	private PrintSetScaleAction scaleAction;

	private JRadioButton fitToButton;

	private JRadioButton adjustButton;

	/**
	 * Percentage for "Adjust to", kept between 10 and 150 in steps of 1.
	 */
	private SpinnerNumberModel scaleModel;

	/**
	 * Page count for "Fit to", kept between 1 and 100.
	 */
	private SpinnerNumberModel fitToModel;
	
	/**
	 * Month count for "Previous", kept between 1 and 72.
	 */
	private SpinnerNumberModel relativeDateModel;

	//Date selection panel widgets
	private JRadioButton noDateRangeButton;
	private JRadioButton fixedDateRangeButton;
	private JRadioButton relativeDateRangeButton;

	private CalendarAndTimePicker dateRangeStartPicker;
	private CalendarAndTimePicker dateRangeEndPicker;
	private JSpinner relativeDateSpinner;

	private JLabel rangeToLabel = new JLabel(" & ");
	private JLabel monthLabel = new JLabel("months");

	private JButton okButton;

	/**
	 * Shared by both date pickers, so the start and end dates use the same duration format.
	 */
	protected DateFormat dateFormat = ProjectDate.getDurationFormat();

	public SetPrintScaleFrame(PrintSetScaleAction scaleAction) {
		// Uses the console frame as parent, so the dialog is owned by and placed relative to that
		// window.
		super(Gui.getConsoleFrame(), "Print to fit");
		this.scaleAction = scaleAction;
		init();
	}

	/**
	 * Initial setup for this frame.
	 */
	private void init() {
		// Stacks the fit panel, the date range panel and the button row from top to bottom.
		setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		JPanel fitPanel = makeFitPanel();
		fitPanel.setBorder(WindowUtils.makeFancyBorder("Fit page"));
		add(fitPanel);

		JPanel dateRangePanel = makeDateRangePanel();
		dateRangePanel.setBorder(WindowUtils.makeFancyBorder("Date range (when printing Gantt Chart)"));
		add(dateRangePanel);

		okButton = new JButton("Done");
		okButton.addActionListener(new OKButtonActionListener());
		okButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
		okButton.setEnabled(true);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SetPrintScaleFrame.this.setVisible(false);
				SetPrintScaleFrame.this.dispose();
			}
		});

		JButton printButton = new JButton("Print");
		printButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SetPrintScaleFrame.this.setVisible(false);
				SetPrintScaleFrame.this.dispose();
				// Settings are stored before FilePrintAction runs, so the print job uses the
				// values just chosen.
				new OKButtonActionListener().actionPerformed(e);
				new FilePrintAction().actionPerformed(e);
			}
		});

		// Needs the buttons created in makeFitPanel; once grouped, selecting one deselects the
		// other.
		ButtonGroup group = new ButtonGroup();
		group.add(adjustButton);
		group.add(fitToButton);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(cancelButton);
		panel.add(Box.createHorizontalGlue());
		panel.add(printButton);
		panel.add(okButton);
		PaintUtils.treatComponentForMac(panel);
		add(panel);

		// Sizes the dialog to its contents, and it then stays at that size because resizing is
		// turned off.
		pack();

		setResizable(false);
	}

	/**
	 * Maps an event source to its radio button: either date picker selects "Between", the month
	 * spinner selects "Previous", and any other source changes nothing.
	 */
	private void selectRadioButton(Object evtSource) {
		if (evtSource == dateRangeStartPicker || evtSource == dateRangeEndPicker) {
			fixedDateRangeButton.setSelected(true);
		} else if (evtSource == relativeDateSpinner) {
			relativeDateRangeButton.setSelected(true);
		}
	}

	/**
	 * Also refreshes the singular or plural month label each time the spinner value changes.
	 */
	private ChangeListener selectRadioButtonChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			selectRadioButton(e.getSource());
			setMonthLabelText();
		}
	};

	private ActionListener selectRadioButtonActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			selectRadioButton(e.getSource());
		}
	};

	private JPanel makeDateRangePanel() {
		JPanel p = new JPanel();

		noDateRangeButton = new JRadioButton("All dates");
		fixedDateRangeButton = new JRadioButton("Between");
		relativeDateRangeButton = new JRadioButton("Previous");

		// Each button is selected only if the stored option equals its own value.
		noDateRangeButton.setSelected(PrintUtility.getDateRange() == PrintUtility.DateRangePrintOption.NONE);
		fixedDateRangeButton.setSelected(PrintUtility.getDateRange() == PrintUtility.DateRangePrintOption.FIXED);
		relativeDateRangeButton.setSelected(PrintUtility.getDateRange() == PrintUtility.DateRangePrintOption.RELATIVE);

		ButtonGroup bg = new ButtonGroup();
		bg.add(noDateRangeButton);
		bg.add(fixedDateRangeButton);
		bg.add(relativeDateRangeButton);

		// Any change to the month count, including one made in code, selects "Previous".
		relativeDateModel = new SpinnerNumberModel(1, 1, 72, 1);
		relativeDateModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				relativeDateRangeButton.setSelected(true);
			}
		});

		dateRangeStartPicker = new CalendarAndTimePicker(dateFormat, "MMM dd, yyyy");
		dateRangeEndPicker = new CalendarAndTimePicker(dateFormat, "MMM dd, yyyy");

		dateRangeStartPicker.setDate(PrintUtility.getPrintDateRangeFrom().getTime());
		dateRangeEndPicker.setDate(PrintUtility.getPrintDateRangeTo().getTime());

		dateRangeStartPicker.setOpaque(false);
		dateRangeEndPicker.setOpaque(false);

		relativeDateSpinner = new JSpinner(relativeDateModel);
		relativeDateSpinner.setValue(PrintUtility.getPrintDateRangeMonthsPrior());

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;

		p.setLayout(gbl);
		gbl.setConstraints(noDateRangeButton, gbc);
		p.add(noDateRangeButton);

		gbc.gridy++;
		gbl.setConstraints(fixedDateRangeButton, gbc);
		p.add(fixedDateRangeButton);

		// Reports its preferred size as its minimum so GridBagLayout does not shrink the two
		// pickers when space is short.
		JPanel toFromPanel = new JPanel() {
			public Dimension getMinimumSize() {
				return super.getPreferredSize();
			}
		};
		PaintUtils.treatComponentForMac(toFromPanel);
		toFromPanel.setOpaque(false);
		toFromPanel.add(dateRangeStartPicker);
		toFromPanel.add(rangeToLabel);
		toFromPanel.add(dateRangeEndPicker);

		// Puts the pickers in column 1 of the "Between" row, beside its button.
		gbc.gridx++;
		gbl.setConstraints(toFromPanel, gbc);
		p.add(toFromPanel);

		gbc.gridy++;
		gbc.gridx = 0;
		gbl.setConstraints(relativeDateRangeButton, gbc);
		p.add(relativeDateRangeButton);

		JPanel relativePanel = new JPanel();
		PaintUtils.treatComponentForMac(relativePanel);
		relativePanel.setOpaque(false);
		monthLabel.setOpaque(false);

		relativePanel.setLayout(new BoxLayout(relativePanel, BoxLayout.X_AXIS));
		relativePanel.add(relativeDateSpinner);
		relativePanel.add(Box.createHorizontalStrut(5));
		relativePanel.add(monthLabel);
		relativePanel.add(Box.createHorizontalGlue());

		// Puts the spinner and label in column 1 of the "Previous" row, lined up under the
		// pickers.
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(relativePanel, gbc);
		p.add(relativePanel);

		PaintUtils.treatComponentForMac(p);

		// Sets the label from the loaded value, for example 1 gives "month" and 3 gives "months".
		setMonthLabelText();

		// Attached after the initial dates and month count are set, so loading values does not
		// pass through selectRadioButton.
		dateRangeStartPicker.addActionListener(selectRadioButtonActionListener);
		dateRangeEndPicker.addActionListener(selectRadioButtonActionListener);
		relativeDateSpinner.addChangeListener(selectRadioButtonChangeListener);

		return p;
	}

	/**
	 * Sets up a simple frame offering either fit page(s) or adjust to options for the full print option.
	 * @return The main panel for this frame
	 */
	private JPanel makeFitPanel() {
		/*
		 * Set up default values for the adjust and fit settings.
		 */
		int curScale = PrintUtility.getPrintScale();
		// A stored scale outside 10 to 150, such as -1 in fit mode, becomes 100, because
		// SpinnerNumberModel rejects a start value outside its bounds.
		if (curScale < 10 || curScale > 150)
			curScale = 100;

		adjustButton = new JRadioButton(" Adjust to: ");

		scaleModel = new SpinnerNumberModel(curScale, 10, 150, 1);
		scaleModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				adjustButton.setSelected(true);
			}
		});

		// A scale of -1 marks fit mode; any other stored scale selects "Adjust to".
		if (PrintUtility.getPrintScale() != -1)
			adjustButton.setSelected(true);
		JSpinner scaleSpinner = new JSpinner(scaleModel);
		JLabel adjustLabel = new JLabel(" % normal size ");

		fitToButton = new JRadioButton(" Fit to: ");
		fitToButton.setSelected(false);

		// A fit count of -1 means fit mode is off. The spinner then starts at 1, which keeps the
		// value inside its 1 to 100 range.
		int fitToTall = PrintUtility.getPrintFitTall();
		if (fitToTall != -1)
			fitToButton.setSelected(true);
		else
			fitToTall = 1;

		fitToModel = new SpinnerNumberModel(fitToTall, 1, 100, 1);
		fitToModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fitToButton.setSelected(true);
			}
		});

		JSpinner fitToWideSpinner = new JSpinner(fitToModel);
		JLabel fitToMidLabel = new JLabel(" page(s) ");

		JPanel panel = new JPanel();
		panel.add(adjustButton);
		panel.add(scaleSpinner);
		panel.add(adjustLabel);
		panel.add(fitToButton);
		panel.add(fitToWideSpinner);
		panel.add(fitToMidLabel);
		PaintUtils.treatComponentForMac(panel);

		getContentPane().add(panel);

		// The layout is set after the six components are added, because makeCompactGrid arranges
		// the existing children into 2 rows of 3: adjust button, spinner and label, then fit
		// button, spinner and label.
		panel.setLayout(new SpringLayout());
		SpringUtilities.makeCompactGrid(panel, 2, 3, 3, 3, 10, 12);  //rows, cols, initX, initY, xPad, yPad

		return panel;
	}

	private void setMonthLabelText() {
		// The spinner model holds Integer values, so the cast holds; only a value of exactly 1
		// gets the singular form.
		monthLabel.setText(((Integer) relativeDateSpinner.getValue()) == 1 ? "month" : "months");
	}

	/**
	 * Handles when the user clicks to accept the scale option previously configured.
	 * Closes the frame and sets the scale property
	 */
	private class OKButtonActionListener implements ActionListener {
		public OKButtonActionListener() {
		}

		/**
		 * Also invoked directly by the Print button's listener, so it must work without an event
		 * from the Done button.
		 */
		public void actionPerformed(ActionEvent e) {
			//Set print scaling properties
			int adjustValue = -1;
			int fitToValue = -1;
			// Exactly one of the two values is real and the other stays -1. For example, "Adjust
			// to" at 80 stores (80, -1, -1), while "Fit to" at 2 stores (-1, 2, 2). If neither
			// button is selected, the fit branch is used.
			if (adjustButton.isSelected()) {
				adjustValue = scaleModel.getNumber().intValue();
			} else {
				fitToValue = fitToModel.getNumber().intValue();
			}

			// fitToValue is passed twice, so a single page count is stored for both fit arguments.
			PrintUtility.setPrintScaleValues(adjustValue, fitToValue, fitToValue);

			//Set date range properties
			PrintUtility.DateRangePrintOption opt = PrintUtility.DateRangePrintOption.NONE;

			// Starts from NONE, so it stays NONE when neither "Between" nor "Previous" is
			// selected.
			if (fixedDateRangeButton.isSelected())
				opt = PrintUtility.DateRangePrintOption.FIXED;

			if (relativeDateRangeButton.isSelected())
				opt = PrintUtility.DateRangePrintOption.RELATIVE;

			// Both dates and the month count are saved whatever option is chosen, so the unused
			// values are kept for the next time the dialog opens.
			Calendar from = new GregorianCalendar();
			from.setTime(dateRangeStartPicker.getDate());
			Calendar to = new GregorianCalendar();
			to.setTime(dateRangeEndPicker.getDate());
			int prior = ((Integer) relativeDateSpinner.getValue()).intValue();

			PrintUtility.setDateRangeValues(opt, from, to, prior);

			// Closes the dialog after saving; when called from Print, the dialog has already been
			// hidden and disposed.
			setVisible(false);
			dispose();
		}
	}
}

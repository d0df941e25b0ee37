/*
 * Builds a settings panel for PERT chart appearance: colors for the canvas, task text, text areas,
 * task borders, milestone borders, annotations and dependency lines, plus the item shown in each
 * task corner and the task border size. The constructor copies the current values from the shared
 * user config into temporary fields. Theme, color-chooser and combo-box controls change only those
 * fields and a small live preview. storeConfigValues later copies them back, restyles every task
 * frame and annotation in the project, writes the config and repaints. Setters check for null
 * preview parts because some run while the preview is still being built.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditor;
import com.velranex.projectmgmt.gui.apps.pert.PertFrame;
import com.velranex.projectmgmt.gui.apps.pert.PertTextArea;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.taskmanager.Annotation;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

/**
 * Implements Savable through storeConfigValues and doExit; nothing reaches the config until
 * storeConfigValues is called.
 */
public class ConfigAppearancePanel extends JPanel implements Savable {
	/**
	 * Shared config from Gui; read once in the constructor and written only in storeConfigValues.
	 */
	private UserConfig config;
	private BasicColors bc;
	private CornerChoices cc;
	private PertFrame curBorder;
	private JComboBox outerColorList;
	private JComboBox innerColorList;
	private JFrame parentFrame;

	/**
	 * Pending corner selections, seeded from the config; each corner combo listener overwrites
	 * only its own field.
	 */
	private int tmpBottomLeftChoice;
	private int tmpBottomRightChoice;
	private int tmpTopLeftChoice;
	private int tmpTopRightChoice;
	private JComboBox topLeftChoices;
	private JComboBox topRightChoices;
	private JComboBox bottomLeftChoices;
	private JComboBox bottomRightChoices;
	private Themes themes;
	private JComboBox themeChoices;
	private JComboBox taskSizeChoices;
    /**
     * Pending colors, seeded from the config and changed only through the setters or the milestone
     * combo listeners, so dropping the panel without storing leaves the config untouched.
     */
    private Color tmpPertCanvasColor;
	private Color tmpPertTextColor;
	private Color tmpPertTextAreaColor;
	private Color tmpPertTaskBorderColor;
	private Color tmpInnerColor;
	private Color tmpOuterColor;
	private Color tmpAnnotationColor;
	private Color tmpDependencyLineColor;
	private JTextArea pertTaskTextArea;
	private JTextArea pertMilestoneTextArea;

	/**
	 * Preview frames on the sample canvas; their borders are rebuilt whenever a border color or
	 * the border size changes.
	 */
	private PertFrame pertTaskFrame;
	private PertFrame pertMilestoneFrame;
	private Point pertTaskFrameCenter;
	private Point pertMilestoneFrameCenter;
	private AnnotationEditor annotationEditor;
	/**
	 * The canvas and its four filler panels are opaque JPanels, so setCanvasColor recolors all
	 * five to give the preview one uniform background.
	 */
	private JPanel canvasPanel;
	private JPanel canvasMid1;
	private JPanel canvasMid2;
	private JPanel canvasLeft;
	private JPanel canvasRight;

	/**
	 * All temporary values must be loaded before buildPanel, because the builders read them for
	 * the initial selections and the preview colors.
	 */
	public ConfigAppearancePanel(JFrame parent) {		
		config = Gui.getConfig();
		bc = new BasicColors();
		cc = new CornerChoices();
		tmpBottomLeftChoice = config.getPertDisplayTaskBotLeft();
		tmpBottomRightChoice = config.getPertDisplayTaskBotRight();
		tmpTopLeftChoice = config.getPertDisplayTaskTopLeft();
		tmpTopRightChoice = config.getPertDisplayTaskTopRight();
		themes = new Themes();
		tmpPertCanvasColor = config.getPertCanvasColor();
		tmpPertTextColor = config.getPertTaskTextColor();
		tmpPertTextAreaColor = config.getPertTaskTextareaColor();
		tmpPertTaskBorderColor = config.getPertTaskBorderColor();
		tmpInnerColor = config.getMilestoneInnerColor();
		tmpOuterColor = config.getMilestoneOuterColor();
		tmpAnnotationColor = config.getPertProjectAnnotationColor();
		tmpDependencyLineColor = config.getPertDependencyLineColor();
		parentFrame = parent;
		buildPanel();
	}

	/**
	 * Creates four combo boxes over the same label list; each starts at the position of the stored
	 * corner value and writes its pick into the matching temporary field.
	 */
	private JPanel addSelectCornerItems() {
		JPanel thisPanel = new JPanel();
		//////////////////////////
		// Define top left corner
		/////////////////////////       
		this.topLeftChoices = new JComboBox(cc.getCornerItemStrings());
		// The selection is set before the listener is registered, so this initial selection does
		// not fire it.
		topLeftChoices.setSelectedIndex(cc.getIndex(this.tmpTopLeftChoice));
		ActionListener topLeftChoiceListener = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				String sel = (String)topLeftChoices.getSelectedItem();
				System.out.println("selected top left choice = " + sel);
				tmpTopLeftChoice = cc.getChoice(sel);
			} 
		};
		topLeftChoices.addActionListener(topLeftChoiceListener);

		///////////////////////////
		// Define top right corner
		///////////////////////////
		this.topRightChoices = new JComboBox(cc.getCornerItemStrings());
		topRightChoices.setSelectedIndex(cc.getIndex(this.tmpTopRightChoice));
		ActionListener topRightChoiceListener = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				String sel = (String)topRightChoices.getSelectedItem();
				System.out.println("selected top right choice = " + sel);
				tmpTopRightChoice = cc.getChoice(sel);
			} 
		};
		topRightChoices.addActionListener(topRightChoiceListener);

		//////////////////////////
		// Define bottom left corner
		/////////////////////////       
		this.bottomLeftChoices = new JComboBox(cc.getCornerItemStrings());
		bottomLeftChoices.setSelectedIndex(cc.getIndex(this.tmpBottomLeftChoice));
		ActionListener bottomLeftChoiceListener = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				String sel = (String)bottomLeftChoices.getSelectedItem();
				System.out.println("selected bottom left choice = " + sel);
				tmpBottomLeftChoice = cc.getChoice(sel);
			} 
		};
		bottomLeftChoices.addActionListener(bottomLeftChoiceListener);

		///////////////////////////
		// Define bottom right corner
		///////////////////////////
		this.bottomRightChoices = new JComboBox(cc.getCornerItemStrings());
		bottomRightChoices.setSelectedIndex(cc.getIndex(this.tmpBottomRightChoice));
		ActionListener bottomRightChoiceListener = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				String sel = (String)bottomRightChoices.getSelectedItem();
				System.out.println("selected bottom right choice = " + sel);
				tmpBottomRightChoice = cc.getChoice(sel);
			} 
		};
		bottomRightChoices.addActionListener(bottomRightChoiceListener);
		thisPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1 ));
		thisPanel.add(new JLabel("Top left: "));
		thisPanel.add(new JLabel("Top right: "));
		thisPanel.add(topLeftChoices);
		thisPanel.add(topRightChoices);
		thisPanel.add(new JLabel("Bottom left: "));
		thisPanel.add(new JLabel("Bottom right: "));
		thisPanel.add(bottomLeftChoices);
		thisPanel.add(bottomRightChoices);
		thisPanel.setBorder( BorderFactory.createTitledBorder( "Select task corner items to display: " ) );
		// Children are placed row by row in add order, so the 4x2 grid gives: top labels, top
		// combos, bottom labels, bottom combos.
		thisPanel.setLayout(new SpringLayout());
		// Compact the SpringLayout panel:
		SpringUtilities.makeCompactGrid(thisPanel, 4, 2, 0, 0, 0, 0);
		return thisPanel;
	}

	/**
	 * Builds a 2x2 block of two color combos whose listeners update tmpOuterColor or tmpInnerColor
	 * and redraw curBorder's milestone border.
	 */
	private JPanel addSetMilestoneColors() {

		JLabel outerLabel = new JLabel("Outer border color: ");
		//sets up the outerColorList:
		outerColorList = new JComboBox(bc.getColorStrings());
		outerColorList.setSelectedIndex(bc.getIndex(tmpOuterColor));
		ActionListener outerListener = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				String sel = (String)outerColorList.getSelectedItem();
				System.out.println("selected outer color = " + sel);
				tmpOuterColor = bc.getColor(sel);
				// Both current colors are passed, so changing the outer color keeps the inner one
				// and the reverse.
				curBorder.setBorder(curBorder.getMilestoneBorder(tmpInnerColor, tmpOuterColor, getSelectedTaskFrameWidth()));
			}
		};
		outerColorList.addActionListener(outerListener);

		JLabel innerLabel = new JLabel("Inner border color: ");
		//sets up the innerColorList:
		innerColorList = new JComboBox(bc.getColorStrings());
		innerColorList.setSelectedIndex(bc.getIndex(tmpInnerColor));
		ActionListener innerListener = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				String sel = (String)innerColorList.getSelectedItem();
				System.out.println("selected inner color = " + sel);
				tmpInnerColor = bc.getColor(sel);
				curBorder.setBorder(curBorder.getMilestoneBorder(tmpInnerColor, tmpOuterColor, getSelectedTaskFrameWidth()));
			}
		};
		innerColorList.addActionListener(innerListener);

		JPanel thisPanel = new JPanel();
		thisPanel.setBorder( BorderFactory.createTitledBorder( "Select milestone border colors:  " ) );
		JPanel cPanel = new JPanel();
		cPanel.add(outerLabel);
		cPanel.add(outerColorList);
		cPanel.add(innerLabel);
		cPanel.add(innerColorList);
		cPanel.setLayout(new SpringLayout());
		// Compact the SpringLayout panel:
		int numRows = 2;
		int numCols = 2;
		SpringUtilities.makeCompactGrid(cPanel, numRows, numCols, 3, 3, 3, 3);
		thisPanel.add(cPanel);
		return thisPanel;
	}

	/**
	 * Stacks the canvas preview, color selector, corner choices and border-size panel top to
	 * bottom, each filling the width. Because the canvas is built before addOtherPanel creates
	 * taskSizeChoices, widths used during canvas creation come from the fallback in
	 * getSelectedTaskFrameWidth.
	 */
	private void buildPanel() {
		JPanel canvasPanel = addCanvasDisplay();
		JPanel colorPanel = addColorSelector();
		JPanel cornerPanel = addSelectCornerItems();
		JPanel otherPanel = addOtherPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused, with only gridy bumped per row; GridBagLayout keeps
		// its own copy at each setConstraints call.
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		this.setLayout(gbl);
		this.setBorder(new EmptyBorder(5, 5, 5, 5));//top, left, bottom, right
		gbl.setConstraints(canvasPanel, gbc);
		add(canvasPanel, gbc);
		gbc.gridy++;
		gbl.setConstraints(colorPanel, gbc);
		add(colorPanel, gbc);
		gbc.gridy++;
		gbl.setConstraints(cornerPanel, gbc);
		add(cornerPanel, gbc);
		gbc.gridy++;
		gbl.setConstraints(otherPanel, gbc);
		add(otherPanel, gbc);
		gbc.gridy++;
		// The last row gets weighty 1, so it soaks up any extra height and the four sections stay
		// packed at the top.
		Component c = Box.createHorizontalGlue();
		gbc.weighty = 1d;
		gbl.setConstraints(c, gbc);
		add(c);
	}

	/**
	 * Copies every pending value into the config and takes the border size id from the selected
	 * combo entry. It then restyles the frames already in the project, writes the config to
	 * storage and repaints the PERT canvas.
	 */
	public void storeConfigValues() {

		//store user values in the config object
		config.setMilestoneOuterColor(this.tmpOuterColor);
		config.setMilestoneInnerColor(this.tmpInnerColor);
		config.setPertCanvasColor(this.tmpPertCanvasColor);
		config.setPertTaskBorderColor(this.tmpPertTaskBorderColor);
		config.setPertTaskTextColor(this.tmpPertTextColor);
		config.setPertTaskTextareaColor(this.tmpPertTextAreaColor);
		config.setPertProjectAnnotationColor(this.tmpAnnotationColor);
		config.setPertDisplayTaskTopLeft(this.tmpTopLeftChoice);
		config.setPertDisplayTaskTopRight(this.tmpTopRightChoice);
		config.setPertDisplayTaskBotLeft(this.tmpBottomLeftChoice);
		config.setPertDisplayTaskBotRight(this.tmpBottomRightChoice);
		config.setPertDependencyLineColor(this.tmpDependencyLineColor);
		// The cast holds because addOtherPanel fills this combo only with PertTaskBorderSize
		// entries.
		PertTaskBorderSize size = (PertTaskBorderSize) taskSizeChoices.getSelectedItem();
		config.setPertTaskBorderSize(size.getId());
		// Project frames are restyled before the write, so the display changes even if writing
		// fails.
		updatePertFrames(Gui.getTopLevelProject().getTaskManager());
		try {
			try {
				// A write failure is only logged; the in-memory config keeps the new values and
				// the repaint below still runs.
				ConfigUtils.writeConfig();
			} catch (ProjectException ignore) {
				Log.getLogger().warning("cannot writeConfig");
			}

		} finally {
		}
		Gui.getPertCanvas().repaint(); // update changes to pert canvas
	}

	/**
	 * Always returns false.
	 */
	public boolean doExit() {	
		return false;
	}

	/**
	 * Walks the tasks of one manager. The hidden root recolors its annotations; every other task
	 * gets a milestone or task border built from the pending colors and the selected width, and
	 * composite tasks recurse into their own manager. Example: a root with two annotations and a
	 * composite C holding task A and milestone M gives two recolored annotations, a task border on
	 * C, then a task border on A and a milestone border on M.
	 */
	private void updatePertFrames(TaskManager tm) {
		for (Iterator ti = tm.iterator(); ti.hasNext();) {
			Task t = (Task) ti.next();
			if (t.isHiddenRoot()) { // update rootTask stuff
				Iterator iter = t.getAnnotationIterator();
				// A null iterator means the root has no annotations; continue moves on to the next
				// task.
				if (null == iter) {
					// no annotations;
					continue; // this iterator is empty
				} else {
					while (iter.hasNext()) {
						Annotation ann = (Annotation) iter.next();
						AnnotationEditor ae = ann.geetEditor();
						ae.setBackground(tmpAnnotationColor);
					}
				}
			} else {
				if (t.isMilestone())
					t.getPertTask().geetFrame().newMilestoneBorder(
							tmpInnerColor,
							tmpOuterColor, getSelectedTaskFrameWidth());
				else {
					t.getPertTask().geetFrame().newTaskBorder(
							tmpPertTaskBorderColor,
							getSelectedTaskFrameWidth());
				}
				// Recursion comes after the composite's own border, so nested tasks are styled
				// depth-first.
				if (t.isCompositeTask()) {
					updatePertFrames(t.getTaskManager());
				}
			}
		}
		// Runs at the end of every call, recursive ones included, so the console frame is
		// repainted once per visited manager.
		Gui.getConsoleFrame().repaint();
	}

	/**
	 * Builds the preview row: left filler, then a strip holding the task frame, a filler, the
	 * milestone frame, a filler and an annotation editor, then a right filler. Every color comes
	 * from the pending fields.
	 */
	private JPanel addCanvasDisplay() {
		canvasPanel = new JPanel() {
			@Override
			public void paint(Graphics g) {
				// Antialiasing is turned on for the Graphics before the default painting of the
				// panel runs.
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				super.paint(g);
			}
		};
		canvasPanel.setBackground(tmpPertCanvasColor);
		pertTaskFrame = new PertFrame(null, null);
		pertTaskFrame.setPreferredSize(new Dimension(90, 90));

		this.pertTaskTextArea = new JTextArea("Task");
		PertTextArea.stylizeAsPert(this.pertTaskTextArea);
		this.pertTaskTextArea.setEditable(false);
		this.pertTaskTextArea.setBackground(this.tmpPertTextAreaColor);
		// pertMilestoneTextArea is still null here, so only the task text area gets the color; the
		// second call below covers both.
		this.setPertTextColor(this.tmpPertTextColor);
		// A 1x1 grid makes the scroll pane fill the whole frame.
		pertTaskFrame.setLayout(new java.awt.GridLayout(1,1));
		pertTaskFrame.add(new JScrollPane(pertTaskTextArea));
		this.pertTaskTextArea.setLineWrap(true);
		this.pertTaskTextArea.setWrapStyleWord(true);
		
		pertMilestoneFrame = new PertFrame(null, null);
		// Gives this second frame the milestone look so both kinds of frame can be previewed side
		// by side.
		pertMilestoneFrame.convertToMilestone();
		pertMilestoneFrame.setPreferredSize(new Dimension(90, 90));

		this.pertMilestoneTextArea = new JTextArea("Milestone");
		PertTextArea.stylizeAsPert(this.pertMilestoneTextArea);
		this.pertMilestoneTextArea.setEditable(false);
		this.pertMilestoneTextArea.setBackground(this.tmpPertTextAreaColor);
		this.setPertTextColor(this.tmpPertTextColor);
		pertMilestoneFrame.setLayout(new java.awt.GridLayout(1,1));
		pertMilestoneFrame.add(new JScrollPane(pertMilestoneTextArea));
		this.pertMilestoneTextArea.setLineWrap(true);
		this.pertMilestoneTextArea.setWrapStyleWord(true);
		
		
		annotationEditor = new AnnotationEditor(null, "Annotation");
		// The editor only shows the annotation color, so it is disabled rather than editable.
		annotationEditor.disable();
		// One row with as many columns as children, here five equal cells.
		JPanel framePanel = new JPanel(new GridLayout(1, 0));
		framePanel.add(pertTaskFrame);
		canvasMid1 = new JPanel();
		canvasMid1.setBackground(tmpPertCanvasColor);
		framePanel.add(canvasMid1);
	    framePanel.add(pertMilestoneFrame);
	    canvasMid2 = new JPanel();
	    canvasMid2.setBackground(tmpPertCanvasColor);
	    framePanel.add(canvasMid2);
		framePanel.add(annotationEditor);
		// The strip is transparent, so the canvas color shows around the frames.
		framePanel.setOpaque(false);
		canvasLeft = new JPanel();
		canvasLeft.setBackground(tmpPertCanvasColor);
		canvasPanel.add(canvasLeft);
		canvasPanel.add(framePanel);
		canvasRight = new JPanel();
		canvasRight.setBackground(tmpPertCanvasColor);
		canvasPanel.add(canvasRight);
		
		// curBorder is created and styled here; taskSizeChoices is still null at this point, so
		// its width comes from the fallback.
		curBorder = new PertFrame("Milestone", null);
		curBorder.setBackground(Color.WHITE);
		curBorder.setOpaque(true);
		curBorder.setForeground(Color.black);
		curBorder.setPreferredSize(new Dimension(40, 90));
		curBorder.setBorder(curBorder.getMilestoneBorder(tmpInnerColor, tmpOuterColor, getSelectedTaskFrameWidth()));

		// Compact the SpringLayout panel:
		canvasPanel.setLayout(new SpringLayout());
		// The canvas holds three children: left filler, frame strip, right filler.
		SpringUtilities.makeCompactGrid(canvasPanel, 1, 3, 3, 3, 3, 3);
		return canvasPanel;
	}

	/**
	 * Each button opens a JColorChooser seeded with the matching pending color and passes the pick
	 * to the setter that updates both the preview and the pending value. The theme combo applies a
	 * whole set of colors at once.
	 */
	private JPanel addColorSelector() {

		JPanel tPanel = new JPanel();

		///////////////////////////////////////////////////
		ActionListener milestoneInnerColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(null,
						"Select Milestone Inner Border Color",
						tmpInnerColor);
				// showDialog returns null when the dialog is cancelled, so the current color is
				// kept.
				if (c != null)
					setMilestoneInnerColor(c);
			}
		};

		JButton msInnerColorButton = new JButton("Milestone Inner...");
		msInnerColorButton.addActionListener(milestoneInnerColorActionListener);
		///////////////////////////////////////////////////////////////////////
		ActionListener milestoneOuterColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(
						null,
						"Select Milestone Outer Border Color",
						tmpOuterColor);
				if (c != null)
					setMilestoneOuterColor(c);
			}
		};
		JButton msOuterColorButton = new JButton("Milestone Outer...");
		msOuterColorButton.addActionListener(milestoneOuterColorActionListener);
		/////////////////////////////////////////////////////////////////////////
		ActionListener pertBackgroundColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(
						null,
						"Select Pert Text area Color",
						tmpPertTextAreaColor);
				if (c != null)
					setPertTaskColor(c);
			}
		};
		JButton bgColorButton = new JButton("Text Area...");
		bgColorButton
		.addActionListener(pertBackgroundColorActionListener);
		/////////////////////////////////////////////////////////////////////////////
		ActionListener pertTextColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(null,
						"Select Pert Text Color",
						tmpPertTextColor);
				if (c != null)
					setPertTextColor(c);
			}
		};
		JButton textColorButton = new JButton("Task Text...");
		textColorButton.addActionListener(pertTextColorActionListener);

		ActionListener pertBorderColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(
						null,
						"Select Pert Border Color",
						tmpPertTaskBorderColor);
				if (c != null)
					setPertTaskBorderColor(c);
			}
		};
		JButton borderColorButton = new JButton("Task Border...");
		borderColorButton
		.addActionListener(pertBorderColorActionListener);
		///////////////////////////////////////////////////////////////////////////
		ActionListener annotationColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(null,
						"Select Annotation Color",
						tmpAnnotationColor);
				if (c != null)
					setAnnotationColor(c);
			}
		};
		JButton annotationColorButton = new JButton("Annotation...");
		annotationColorButton.addActionListener(annotationColorActionListener);
		///////////////////////////////////////////////////////////////////////////
		ActionListener dependencyColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(null,
						"Select Dependency Color",
						tmpDependencyLineColor);
				if (c != null)
					setDependencyColor(c);
			}
		};
		JButton dependencyColorButton = new JButton("Dependency...");
		dependencyColorButton.addActionListener(dependencyColorActionListener);
		///////////////////////////////////////////////////////////////////////////
		ActionListener pertCanvasColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(null,
						"Select Pert Canvas Color",
						tmpPertCanvasColor);
				if (c != null)
					setCanvasColor(c);
			}
		};
		JButton canvasColorButton = new JButton("Canvas...");
		canvasColorButton.addActionListener(pertCanvasColorActionListener);
		//sets up the themeList:
		themeChoices = new JComboBox(themes.getThemeStrings());
		int index = themes.getCurrentIndex();
		// The index is set before the listener is added, so opening the panel does not apply the
		// theme over stored custom colors.
		themeChoices.setSelectedIndex(index);
		ActionListener themeChoiceListener = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				String sel = (String)themeChoices.getSelectedItem();
				Theme t = themes.getChoice(sel);
				// Goes through the same setters as the buttons, so the preview and the pending
				// fields stay in step.
				updateDisplay(t);
			}
		};
		themeChoices.addActionListener(themeChoiceListener);
		///////////////////////////////////////////////////////////////////////
		tPanel.add(new JLabel("Theme:"));
		tPanel.add(themeChoices);
		// Empty spacer that moves the custom-colors label to the start of the second row.
		tPanel.add(new JPanel());
		tPanel.add(new JLabel("Custom colors:"));
		tPanel.add(canvasColorButton);
		tPanel.add(annotationColorButton);
		tPanel.add(borderColorButton);
		tPanel.add(dependencyColorButton);
		tPanel.add(msInnerColorButton);
		tPanel.add(textColorButton);
		tPanel.add(bgColorButton);
		tPanel.add(msOuterColorButton);

		tPanel.setBorder(BorderFactory
				.createTitledBorder("Select a theme or custom colors: "));

		tPanel.setLayout(new SpringLayout());

		// Compact the SpringLayout panel:
		int numRows = 4;
		int numCols = 3;
		// Arguments are rows, columns, initial x and y, then horizontal and vertical padding
		// between cells.
		SpringUtilities.makeCompactGrid(tPanel, numRows, numCols, 3, 1, 3, 1);
		return tPanel;
	}
	
	/**
	 * Builds the border-size combo and selects the entry whose id matches the stored size. Its
	 * listener redraws only the preview; the choice reaches the config in storeConfigValues.
	 */
	private JPanel addOtherPanel() {
		JPanel otherPanel = new JPanel();
		PertTaskBorderSize[] sizes = PertTaskBorderSize.SIZES;
		this.taskSizeChoices = new JComboBox(sizes);
		JLabel label = new JLabel("Task border size");
		otherPanel.add(label);
		otherPanel.add(taskSizeChoices);
		int len = sizes.length;
		int initialSizeId = Gui.getConfig().getPertTaskBorderSize();
		// Linear scan that stops at the first matching id; if none match, the combo keeps its
		// default first entry.
		for (int i = 0; i < len; i++) {
			PertTaskBorderSize size = sizes[i];
			if (size.getId() == initialSizeId) {
				taskSizeChoices.setSelectedItem(size);
				break;
			}
		}
		taskSizeChoices.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both preview borders are rebuilt with the new width and the current pending
				// colors.
				pertMilestoneFrame.newMilestoneBorder(tmpInnerColor, tmpOuterColor, getSelectedTaskFrameWidth());
				pertTaskFrame.newTaskBorder(tmpPertTaskBorderColor, getSelectedTaskFrameWidth());
				canvasPanel.repaint();
			}

		});
		return otherPanel;
	}
	/**
	 * Returns the single-layer width of the selected size entry, or the fallback width while the
	 * combo has not been created yet, as happens during addCanvasDisplay.
	 */
	private int getSelectedTaskFrameWidth() {
		if (taskSizeChoices == null) {
			return PertTaskBorderSize.getSelectedPertCanvasWidth();
		} else {
			PertTaskBorderSize size = (PertTaskBorderSize) taskSizeChoices.getSelectedItem();
			return size.getSingleLayerWidth();
		}
	}
	/**
	 * Applies seven theme colors through the setters; the dependency line color is not part of a
	 * theme and keeps its current value.
	 */
	private void updateDisplay(Theme t) {
		setCanvasColor(t.getCanvas());
		setPertTaskBorderColor(t.getBorder());
		setPertTaskColor(t.getTextarea());
		setPertTextColor(t.getText());
		setMilestoneInnerColor(t.getMsInner());
		setMilestoneOuterColor(t.getMsOuter());
		setAnnotationColor(t.getAnnotation());
	}

	/**
	 * Each setter updates the preview part only when it exists and always records the pending
	 * value.
	 */
	protected void setAnnotationColor(Color c) {
		if (null != this.annotationEditor) 
			this.annotationEditor.setBackground(c);
		tmpAnnotationColor = c;
	}

	protected void setMilestoneOuterColor(Color c) {
		if (null != this.pertMilestoneFrame)
			this.pertMilestoneFrame.newMilestoneBorder(tmpInnerColor, c, getSelectedTaskFrameWidth());
		tmpOuterColor = c;
	}

	protected void setMilestoneInnerColor(Color c) {
		if (null != this.pertMilestoneFrame)
			this.pertMilestoneFrame.newMilestoneBorder(c, tmpOuterColor, getSelectedTaskFrameWidth());
		tmpInnerColor = c;
	}

	/**
	 * The preview frames draw no dependency line, so this only repaints the canvas when it exists
	 * and records the pending color.
	 */
	protected void setDependencyColor(Color c) {
		if ((null != this.pertTaskFrame) 
				&& (null != this.pertMilestoneFrame)
				&& (null != this.canvasPanel)) {
			this.canvasPanel.repaint();
		}
		tmpDependencyLineColor = c;
	}

	private void setCanvasColor(Color c) {
		// The fillers are created in the same method as canvasPanel, so one null check covers all
		// five.
		if (null != this.canvasPanel) {
			this.canvasPanel.setBackground(c);
			this.canvasLeft.setBackground(c);
			this.canvasMid1.setBackground(c);
			this.canvasMid2.setBackground(c);
			this.canvasRight.setBackground(c);
		}
		tmpPertCanvasColor = c;
	}
	/**
	 * Sets the background of both preview text areas.
	 */
	void setPertTaskColor(Color color) {
		if (null != this.pertTaskTextArea)
			this.pertTaskTextArea.setBackground(color);
		if (null != this.pertMilestoneTextArea)
			this.pertMilestoneTextArea.setBackground(color);
		tmpPertTextAreaColor = color;
	}
	/**
	 * Sets the foreground of both preview text areas; either one may still be null during
	 * addCanvasDisplay.
	 */
	void setPertTextColor(Color color) {
		if (null != this.pertTaskTextArea)
			this.pertTaskTextArea.setForeground(color);
		if (null != this.pertMilestoneTextArea)
			this.pertMilestoneTextArea.setForeground(color);
		tmpPertTextColor = color;
	}

	void setPertTaskBorderColor(Color color) {
		if (null != this.pertTaskFrame) {
			// The task frame is rebuilt with the current selected width, so a later size change
			// keeps this color.
			this.pertTaskFrame.newTaskBorder(color, getSelectedTaskFrameWidth());
		}
		tmpPertTaskBorderColor = color;
	}
	/**
	 * Draws a dashed 2-pixel line with round caps across the middle of canvasMid1 in that panel's
	 * screen coordinates. The dash array {3} gives 3 on and 3 off. Example: at (100,200) with size
	 * 50x90 the line runs from (100,245) to (150,245).
	 */
	private void drawPertDependencyLine(Graphics2D g2d, Color c) {
		if (g2d == null) {
			Log.getLogger().warning("ConfigAppearancePanel: g2d null in drawPertDependencyLine");
			return;
		}
		Point p;
		Dimension d;
		try {
			// getLocationOnScreen throws if the panel is not showing; the exception is printed and
			// nothing is drawn.
			p = this.canvasMid1.getLocationOnScreen();
			d = this.canvasMid1.getSize();
		} catch (Exception e) {
			System.out.println("Exception e = " + e.getMessage());
			return;
		}
		BasicStroke depLineStroke =
			new BasicStroke(2,
					BasicStroke.CAP_ROUND, 
					BasicStroke.JOIN_ROUND, 1,
					new float[] { 3 }, 0);
		g2d.setStroke(depLineStroke);
		g2d.setColor(c);
		int x1 = p.x;
		int y1 = p.y + (d.height/2);
		int x2 = p.x + d.width;
		int y2 = p.y + (d.height/2);
		g2d.drawLine(x1, y1, x2, y2);
	}
}

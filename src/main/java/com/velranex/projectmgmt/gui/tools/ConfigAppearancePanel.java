/*
 * Builds the settings panel for the PERT chart's look: its colors, fonts, task corner items and
 * task border width, with a live preview of a task, a milestone and an annotation. The temporary
 * fields are filled from the shared UserConfig when the object is created. Every control writes
 * only to those temporary fields and to the preview. Nothing reaches the real configuration until
 * storeConfigValues copies all the values back, restyles every frame in the top-level project,
 * writes the config and repaints the chart canvas. The setters are called both by control
 * listeners and while the preview is being built, so each one null-checks the preview parts it
 * touches.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditor;
import com.velranex.projectmgmt.gui.apps.pert.PertFrame;
import com.velranex.projectmgmt.gui.apps.pert.PertTextArea;
import com.velranex.projectmgmt.gui.font.FontPickerDialog;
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
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
 * A panel that contains all of the appearance settings. This version uses Springs to achieve more universal layout.
 */
public class ConfigAppearancePanel extends JPanel implements Savable {

//---------------state information--------------

    private UserConfig config = Gui.getConfig();
    private BasicColors bc  = new BasicColors();
    private CornerChoices cc = new CornerChoices();

    private PertFrame curBorder;
    private JComboBox outerColorList;
    private JComboBox innerColorList;
    private JFrame parentFrame;
    /**
     * These initialisers read from config, so they depend on config being declared above them,
     * because field initialisers run in text order before the constructor body.
     */
    private int tmpBottomLeftChoice = config.getPertDisplayTaskBotLeft();
    private int tmpBottomRightChoice = config.getPertDisplayTaskBotRight();
    private int tmpTopLeftChoice = config.getPertDisplayTaskTopLeft();
    private int tmpTopRightChoice = config.getPertDisplayTaskTopRight();
    /**
     * The corner combos are fields so that their anonymous listeners can read the selected item
     * when the user changes it.
     */
    private JComboBox topLeftChoices;
    private JComboBox topRightChoices;
    private JComboBox bottomLeftChoices;
    private JComboBox bottomRightChoices;
    /**
     * Supplies the theme names shown in the theme combo, and gives back a Theme for the chosen
     * name.
     */
    private Themes themes = new Themes();
    private JComboBox themeChoices;
    /**
     * Stays null until addOtherPanel runs, and getSelectedTaskFrameWidth checks for that before
     * reading the selection.
     */
    private JComboBox taskSizeChoices;

    // temp color settings (make backups)
    private Color tmpPertCanvasColor = config.getPertCanvasColor();
    private Color tmpPertTextColor = config.getPertTaskTextColor();
    private Color tmpPertTextAreaColor = config.getPertTaskTextareaColor();
    private Color tmpPertTaskBorderColor = config.getPertTaskBorderColor();
    private Color tmpInnerColor = config.getMilestoneInnerColor();
    private Color tmpOuterColor = config.getMilestoneOuterColor();
    private Color tmpAnnotationColor = config.getPertProjectAnnotationColor();
    /**
     * The dependency line has no preview element of its own, so setDependencyColor only repaints
     * and keeps this value for storeConfigValues.
     */
    private Color tmpDependencyLineColor = config.getPertDependencyLineColor();

    // temp font settings
    private Font tmpPertLabelFont = config.getPertLabelFont();
    /**
     * The font pickers open on these values, so a second visit to a picker starts from the last
     * font chosen rather than the saved one.
     */
    private Font tmpPertEditorFont = config.getPertEditorFont();
    private Font tmpPertAnnotationFont = config.getAnnotationFont();

    /**
     * These preview components are created by addCanvasDisplay, and the setters check them for
     * null because some setters run while the preview is only half built.
     */
    private JTextArea pertTaskTextArea;
    private JTextArea pertMilestoneTextArea;
    private PertFrame pertTaskFrame;
    private PertFrame pertMilestoneFrame;
    private Point pertTaskFrameCenter;
    private Point pertMilestoneFrameCenter;
    private AnnotationEditor annotationEditor;
    private JPanel canvasPanel;
    private JPanel canvasLeft;
    private JPanel canvasRight;
    /**
     * These are the horizontal struts between the preview frames, and drawPertDependencyLine takes
     * canvasMid1's position and size to place its sample line.
     */
    private Component canvasMid1;
    private Component canvasMid2;

//-----------constructors------------------------

    /**
     * Constructor
     */
    public ConfigAppearancePanel(JFrame parent) {
        // The color chooser dialogs opened by this panel's listeners use this frame as their
        // owner.
        this.parentFrame = parent;
        // By this point the field initialisers have already filled every temporary value, so each
        // control built here starts out showing the saved setting.
        buildPanel();
    }

    /**
     * Add corner selection items to the panel
     * @return JPanel
     */
    private JPanel addSelectCornerItems() {
        // SizedPanel keeps its preferred height while the vertical BoxLayout of the outer panel
        // stretches it to the full width.
        JPanel thisPanel = new SizedPanel();
        PaintUtils.treatComponentForMac(thisPanel);

        // Each corner combo starts at the list index of the saved choice. On a change, it turns
        // the selected string back into a choice value in its own temporary field, which the
        // config does not see until storeConfigValues runs.
        topLeftChoices = new JComboBox(cc.getCornerItemStrings());
        topLeftChoices.setSelectedIndex(cc.getIndex(tmpTopLeftChoice));
        ActionListener topLeftChoiceListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sel = (String) topLeftChoices.getSelectedItem();
                System.out.println("selected top left choice = " + sel);
                tmpTopLeftChoice = cc.getChoice(sel);
            }
        };
        topLeftChoices.addActionListener(topLeftChoiceListener);

        topRightChoices = new JComboBox(cc.getCornerItemStrings());
        topRightChoices.setSelectedIndex(cc.getIndex(tmpTopRightChoice));
        ActionListener topRightChoiceListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sel = (String) topRightChoices.getSelectedItem();
                System.out.println("selected top right choice = " + sel);
                tmpTopRightChoice = cc.getChoice(sel);
            }
        };
        topRightChoices.addActionListener(topRightChoiceListener);

        bottomLeftChoices = new JComboBox(cc.getCornerItemStrings());
        bottomLeftChoices.setSelectedIndex(cc.getIndex(tmpBottomLeftChoice));
        ActionListener bottomLeftChoiceListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sel = (String) bottomLeftChoices.getSelectedItem();
                System.out.println("selected bottom left choice = " + sel);
                tmpBottomLeftChoice = cc.getChoice(sel);
            }
        };
        bottomLeftChoices.addActionListener(bottomLeftChoiceListener);

        bottomRightChoices = new JComboBox(cc.getCornerItemStrings());
        bottomRightChoices.setSelectedIndex(cc.getIndex(tmpBottomRightChoice));
        ActionListener bottomRightChoiceListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sel = (String) bottomRightChoices.getSelectedItem();
                System.out.println("selected top right choice = " + sel);
                tmpBottomRightChoice = cc.getChoice(sel);
            }
        };
        bottomRightChoices.addActionListener(bottomRightChoiceListener);

        thisPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        thisPanel.add(new JLabel("Top left: "));
        thisPanel.add(new JLabel("Top right: "));
        thisPanel.add(topLeftChoices);
        thisPanel.add(topRightChoices);
        thisPanel.add(new JLabel("Bottom left: "));
        thisPanel.add(new JLabel("Bottom right: "));
        thisPanel.add(bottomLeftChoices);
        thisPanel.add(bottomRightChoices);
        // setBorder keeps only the last border, so this titled border replaces the line border set
        // above.
        thisPanel.setBorder(BorderFactory.createTitledBorder("Select task corner items to display: "));
        // SpringLayout is installed after the eight children are added, and makeCompactGrid
        // arranges them in add order as four rows of two: the top labels, their combos, the bottom
        // labels, then their combos.
        thisPanel.setLayout(new SpringLayout());

        SpringUtilities.makeCompactGrid(thisPanel, 4, 2, 0, 0, 0, 0);
        return thisPanel;
    }

    /**
     * Add in milestone border color selection
     * @return JPanel
     */
    private JPanel addSetMilestoneColors() {
        // Each combo starts on the index of the current temporary color. On a change, it stores
        // the picked color and rebuilds the milestone border from the inner and outer colors and
        // the selected width.
        JLabel outerLabel = new JLabel("Outer border color: ");
        outerColorList = new JComboBox(bc.getColorStrings());
        outerColorList.setSelectedIndex(bc.getIndex(tmpOuterColor));
        ActionListener outerListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sel = (String) outerColorList.getSelectedItem();
                System.out.println("selected outer color = " + sel);
                tmpOuterColor = bc.getColor(sel);
                curBorder.setBorder(curBorder.getMilestoneBorder(tmpInnerColor, tmpOuterColor, getSelectedTaskFrameWidth()));
            }
        };
        outerColorList.addActionListener(outerListener);

        JLabel innerLabel = new JLabel("Inner border color: ");
        innerColorList = new JComboBox(bc.getColorStrings());
        innerColorList.setSelectedIndex(bc.getIndex(tmpInnerColor));
        ActionListener innerListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sel = (String) innerColorList.getSelectedItem();
                System.out.println("selected inner color = " + sel);
                tmpInnerColor = bc.getColor(sel);
                curBorder.setBorder(curBorder.getMilestoneBorder(tmpInnerColor, tmpOuterColor, getSelectedTaskFrameWidth()));
            }
        };
        innerColorList.addActionListener(innerListener);

        // The labels and combos sit in an inner panel laid out as two rows of two with 3-pixel
        // padding and gaps, and that inner panel is placed inside the titled SizedPanel.
        JPanel thisPanel = new SizedPanel();
        PaintUtils.treatComponentForMac(thisPanel);
        thisPanel.setBorder(BorderFactory.createTitledBorder("Select milestone border colors:  "));
        JPanel cPanel = new JPanel();
        cPanel.add(outerLabel);
        cPanel.add(outerColorList);
        cPanel.add(innerLabel);
        cPanel.add(innerColorList);

        cPanel.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(cPanel, 2, 2, 3, 3, 3, 3);
        thisPanel.add(cPanel);
        return thisPanel;
    }

    /**
     * Build the actual panel
     */
    private void buildPanel() {
        // This local name hides the field, but both refer to the same panel, because
        // addCanvasDisplay assigns the field and then returns it.
        JPanel canvasPanel = addCanvasDisplay();
        JPanel colorPanel = addColorSelector();
        JPanel fontPanel = addFontsPanel();
        JPanel cornerPanel = addSelectCornerItems();
        JPanel otherPanel = addOtherPanel();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);

        // set layout and add main components
        setLayout(gbl);
        // BoxLayout stacks the five sections from top to bottom, and an X alignment of 0.5 centres
        // each one horizontally.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        float defAlign = (float)0.5;
        canvasPanel.setAlignmentX(defAlign);
        colorPanel.setAlignmentX(defAlign);
        fontPanel.setAlignmentX(defAlign);
        cornerPanel.setAlignmentX(defAlign);
        otherPanel.setAlignmentX(defAlign);

        // Adds a 5-pixel empty margin on every side of the whole panel.
        setBorder(new EmptyBorder(5,5,5,5));
        add(canvasPanel, gbc);
        add(colorPanel, gbc);
        add(fontPanel, gbc);
        add(cornerPanel, gbc);
        add(otherPanel, gbc);
        // The glue takes up any extra height, so the sections stay at their preferred heights at
        // the top.
        Component b = Box.createVerticalGlue();
        add(b);
    }

    /**
     * Store changes to the configuration.
     */
    public void storeConfigValues() {
        // Copies every temporary color, corner choice and font into the shared UserConfig, which
        // the edits only reach here.
        config.setMilestoneOuterColor(tmpOuterColor);
        config.setMilestoneInnerColor(tmpInnerColor);
        config.setPertCanvasColor(tmpPertCanvasColor);
        config.setPertTaskBorderColor(tmpPertTaskBorderColor);
        config.setPertTaskTextColor(tmpPertTextColor);
        config.setPertTaskTextareaColor(tmpPertTextAreaColor);
        config.setPertProjectAnnotationColor(tmpAnnotationColor);
        config.setPertDisplayTaskTopLeft(tmpTopLeftChoice);
        config.setPertDisplayTaskTopRight(tmpTopRightChoice);
        config.setPertDisplayTaskBotLeft(tmpBottomLeftChoice);
        config.setPertDisplayTaskBotRight(tmpBottomRightChoice);
        config.setPertDependencyLineColor(tmpDependencyLineColor);
        config.setPertLabelFont(tmpPertLabelFont);
        config.setPertEditorFont(tmpPertEditorFont);
        config.setAnnotationFont(tmpPertAnnotationFont);
        // The border size has no temporary field and is read straight from the combo. Its id is
        // what the config keeps, and it is the same id that addOtherPanel matches to set the first
        // selection.
        PertTaskBorderSize size = (PertTaskBorderSize)taskSizeChoices.getSelectedItem();
        config.setPertTaskBorderSize(size.getId());
        // Pushes the new borders and annotation color into the live frames of the top-level
        // project, starting from its root task manager.
        updatePertFrames(Gui.getTopLevelProject().getTaskManager());

        // The write comes after the in-memory config and the frames are updated, so a failed write
        // leaves the running view already changed.
        try {
            ConfigUtils.writeConfig();
        }

        // a failed write only warns, the new settings still apply to the view
        catch(ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig");
        }

        // The chart canvas is repainted whether or not the write succeeded, so the new colors show
        // at once.
        Gui.getPertCanvas().repaint();
    }

    /**
     * There is no valid reason to ever exit this panel.
     * @return false
     */
    public boolean doExit() {
        return false;
    }

    /**
     * Update all task frames to the newly selected colors,
     * including task border and annotations.
     *
     * @param tm - the task manager to update with.
     */
    private void updatePertFrames(TaskManager tm) {

        // Walks one task manager level. Composite tasks recurse into their own task manager, so
        // every task that is not a hidden root, at any depth, gets a new border.
        Iterator ti = tm.iterator();
        while (ti.hasNext()) {

            Task t = (Task)ti.next();
            if(!t.isHiddenRoot()) {
                // Milestones are given both milestone colors, while plain tasks get the single
                // task border color; both use the same width from the size combo.
                if(t.isMilestone()) {

                    // change the border to default using milestone settings
                    t.getPertTask().geetFrame().newMilestoneBorder(tmpInnerColor, tmpOuterColor, getSelectedTaskFrameWidth());
                }
                else {

                    t.getPertTask().geetFrame().newTaskBorder(tmpPertTaskBorderColor, getSelectedTaskFrameWidth());
                }

                // recurse
                if(t.isCompositeTask()) {
                    updatePertFrames(t.getTaskManager());
                }
            }
            // hidden root, try to update annotations
            else {
                // Annotations are reached only through hidden-root tasks, and a null iterator is
                // treated the same as having no annotations.
                Iterator iter = t.getAnnotationIterator();

                while(iter != null && iter.hasNext()) {
                    Annotation ann = (Annotation)iter.next();
                    ann.geetEditor().setBackground(tmpAnnotationColor);

                } // end while iterating over annotations of hidden root
            } // end else if hidden root
        } // end while iterating over tasks in task manager

        // Repaints the console frame once per call, which includes once for every recursive level.
        Gui.getConsoleFrame().repaint();
    }

    /**
     * Create a panel with data that demonstrates the current color/font settings .
     * @return JPanel
     */
    private JPanel addCanvasDisplay() {

        canvasPanel = new SizedPanel() {
            // Turns on anti-aliasing before super.paint draws the panel and its children, so the
            // preview borders are smoothed.
            public void paint (Graphics g) {
                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                super.paint(g);
            }
        };

        canvasPanel.setBackground(tmpPertCanvasColor);

        // put a pert label and textarea in the middle of the panel for demo
        pertTaskFrame = new PertFrame(null,null);
        // The task preview is a 90x50 frame holding a read-only, word-wrapped text area in a
        // scroll pane, styled like a chart text area and colored from the temporary fields.
        pertTaskFrame.setPreferredSize(new Dimension(90,50));
        pertTaskTextArea = new javax.swing.JTextArea("Task");

        PertTextArea.stylizeAsPert(pertTaskTextArea);
        pertTaskTextArea.setEditable(false);
        pertTaskTextArea.setBackground(tmpPertTextAreaColor);
        // At this point pertMilestoneTextArea is still null, so setPertTextColor colors only the
        // task area; the second call below colors both.
        setPertTextColor(tmpPertTextColor);

        pertTaskFrame.setLayout(new GridLayout(1,1));
        pertTaskFrame.add(new JScrollPane(pertTaskTextArea));
        pertTaskTextArea.setLineWrap(true);
        pertTaskTextArea.setWrapStyleWord(true);

        // now do a milestone
        pertMilestoneFrame = new PertFrame(null,null);
        // The frame is turned into a milestone before it is sized and filled, so it draws with the
        // milestone border style.
        pertMilestoneFrame.convertToMilestone();
        pertMilestoneFrame.setPreferredSize(new Dimension(90,50));
        pertMilestoneTextArea = new javax.swing.JTextArea("Milestone");

        PertTextArea.stylizeAsPert(pertMilestoneTextArea);
        pertMilestoneTextArea.setEditable(false);
        pertMilestoneTextArea.setBackground(tmpPertTextAreaColor);
        setPertTextColor(tmpPertTextColor);

        pertMilestoneFrame.setLayout(new GridLayout(1,1));
        pertMilestoneFrame.add(new JScrollPane(pertMilestoneTextArea));
        pertMilestoneTextArea.setLineWrap(true);
        pertMilestoneTextArea.setWrapStyleWord(true);

        // The annotation editor reports the task frame's preferred size, so all three previews ask
        // for the same 90x50 space.
        annotationEditor = new AnnotationEditor(null,"Annotation") {
            public Dimension getPreferredSize() {
                return pertTaskFrame.getPreferredSize();
            }
        };
        // The annotation editor is disabled, so the preview does not take user input.
        annotationEditor.disable();

        JPanel framePanel = new JPanel(new GridLayout(1,0));
        // The row holds the task frame, a 20-pixel strut, the milestone frame, another strut and
        // then the annotation editor. It is non-opaque so the canvas color shows around the
        // previews.
        framePanel.setLayout(new BoxLayout(framePanel,BoxLayout.LINE_AXIS));
        framePanel.add(pertTaskFrame);
        canvasMid1 = Box.createHorizontalStrut(20);
        framePanel.add(canvasMid1);
        framePanel.add(pertMilestoneFrame);
        canvasMid2 = Box.createHorizontalStrut(20);
        framePanel.add(canvasMid2);
        framePanel.add(annotationEditor);
        framePanel.setOpaque(false);

        // Filler panels on both sides carry the canvas color, and makeCompactGrid lays them out
        // with the row as one row of three columns, with 3-pixel padding and gaps.
        canvasLeft = new JPanel();
        canvasLeft.setBackground(tmpPertCanvasColor);

        canvasPanel.add(canvasLeft);
        canvasPanel.add(framePanel);

        canvasRight = new JPanel();
        canvasRight.setBackground(tmpPertCanvasColor);

        canvasPanel.add(canvasRight);

        canvasPanel.setLayout(new SpringLayout());

        SpringUtilities.makeCompactGrid(canvasPanel, 1, 3, 3, 3, 3, 3);
        return canvasPanel;
    }

    /**
     * Create a JPanel for selecting colors from a choice list.
     * @return  JPanel
     */
    private JPanel addColorSelector () {

        // The twelve components added below fill a 4x3 grid in add order. Row one holds the theme
        // label, the combo and glue. Row two holds the custom label, Canvas and Annotation. Row
        // three holds Task Border, Dependency and Milestone Inner. Row four holds Task Text, Text
        // Area and Milestone Outer.
        JPanel tPanel = new SizedPanel();
        PaintUtils.treatComponentForMac(tPanel);

        ActionListener milestoneInnerColorActionListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each color button opens a JColorChooser seeded with the current temporary color.
                // A null result means the dialog was cancelled and nothing changes; any other
                // color goes through the matching setter, which updates the preview and the
                // temporary field.
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Milestone Inner Border Color", tmpInnerColor);
                if (c != null) {
                    setMilestoneInnerColor(c);
                }
            }
        };
        JButton msInnerColorButton = new JButton("Milestone Inner...");
        msInnerColorButton.addActionListener(milestoneInnerColorActionListener);

        ActionListener milestoneOuterColorActionListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Milestone Outer Border Color", tmpOuterColor);
                if (c != null) {
                    setMilestoneOuterColor(c);
                }
            }
        };
        JButton msOuterColorButton = new JButton("Milestone Outer...");
        msOuterColorButton.addActionListener(milestoneOuterColorActionListener);

        ActionListener pertBackgroundColorActionListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Pert Text area Color",
                        tmpPertTextAreaColor);
                if (c != null) {
                    setPertTaskColor(c);
                }
            }
        };
        JButton bgColorButton = new JButton("Text Area...");
        bgColorButton.addActionListener(pertBackgroundColorActionListener);


        ActionListener pertTextColorActionListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Pert Text Color", tmpPertTextColor);
                if (c != null) {
                    setPertTextColor(c);
                }
            }
        };
        JButton textColorButton = new JButton("Task Text...");
        textColorButton.addActionListener(pertTextColorActionListener);


        ActionListener pertBorderColorActionListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Pert Border Color", tmpPertTaskBorderColor);
                if (c != null) {
                    setPertTaskBorderColor(c);
                }
            }
        };
        JButton borderColorButton = new JButton("Task Border...");
        borderColorButton.addActionListener(pertBorderColorActionListener);


        ActionListener annotationColorActionListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Annotation Color", tmpAnnotationColor);
                if (c != null) {
                    setAnnotationColor(c);
                }
            }
        };
        JButton annotationColorButton = new JButton("Annotation...");
        annotationColorButton.addActionListener(annotationColorActionListener);

        ActionListener dependencyColorActionListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Dependency Color", tmpDependencyLineColor);
                if (c != null) {
                    setDependencyColor(c);
                }
            }
        };
        JButton dependencyColorButton = new JButton("Dependency...");
        dependencyColorButton.addActionListener(dependencyColorActionListener);

        ActionListener pertCanvasColorActionListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Pert Canvas Color",tmpPertCanvasColor);
                if (c != null) {
                    setCanvasColor(c);
                }
            }
        };
        JButton canvasColorButton = new JButton("Canvas...");
        canvasColorButton.addActionListener(pertCanvasColorActionListener);

        themeChoices = new JComboBox(themes.getThemeStrings());
        // The combo starts on the theme index that Themes reports as current. Picking a theme
        // applies all of its colors through updateDisplay.
        int index = themes.getCurrentIndex();
        themeChoices.setSelectedIndex(index);
        ActionListener themeChoiceListener =
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sel = (String) themeChoices.getSelectedItem();
                Theme t = themes.getChoice(sel);
                updateDisplay(t);
            }
        };
        themeChoices.addActionListener(themeChoiceListener);

        tPanel.add(new JLabel("Theme:"));
        tPanel.add(themeChoices);
        tPanel.add(Box.createHorizontalGlue());
        tPanel.add(new JLabel("Custom colors:"));
        tPanel.add(canvasColorButton);
        tPanel.add(annotationColorButton);
        tPanel.add(borderColorButton);
        tPanel.add(dependencyColorButton);

        tPanel.add(msInnerColorButton);
        tPanel.add(textColorButton);
        tPanel.add(bgColorButton);

        tPanel.add(msOuterColorButton);

        // The "JButton.buttonType" client property is a hint read by the macOS look and feel, and
        // other look and feels ignore it.
        canvasColorButton.putClientProperty("JButton.buttonType", "gradient");
        annotationColorButton.putClientProperty("JButton.buttonType", "gradient");
        borderColorButton.putClientProperty("JButton.buttonType", "gradient");
        dependencyColorButton.putClientProperty("JButton.buttonType", "gradient");
        msInnerColorButton.putClientProperty("JButton.buttonType", "gradient");
        textColorButton.putClientProperty("JButton.buttonType", "gradient");
        bgColorButton.putClientProperty("JButton.buttonType", "gradient");
        msOuterColorButton.putClientProperty("JButton.buttonType", "gradient");
        tPanel.setBorder(BorderFactory.createTitledBorder("Select a theme or custom colors: "));

        tPanel.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(tPanel, 4, 3, 3, 1, 3, 1);

        return tPanel;
    }

    /**
     * Add widgets to the bottom to control the Pert chart fonts.
     */
    private JPanel addFontsPanel() {

        Gui.getConfig();

        // A single row of three equal buttons, one for each font.
        JPanel fontsPanel = new SizedPanel(new GridLayout(1, 3));

        JButton labelsBtn = new JButton("Label");

        labelsBtn.putClientProperty("JButton.buttonType", "gradient");

        JButton editorBtn = new JButton("Editor");

        editorBtn.putClientProperty("JButton.buttonType", "gradient");

        JButton annotBtn = new JButton("Annotation");

        annotBtn.putClientProperty("JButton.buttonType", "gradient");

        fontsPanel.add(labelsBtn);
        fontsPanel.add(editorBtn);
        fontsPanel.add(annotBtn);

        PaintUtils.treatComponentForMac(fontsPanel);

        labelsBtn.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FontPickerDialog d = new FontPickerDialog(tmpPertLabelFont);
                d.setVisible(true);
                         
                // The chosen font is read as soon as setVisible returns, and a null result keeps
                // the current font.
                Font f = d.getSelectedFont();
                if (f != null) {
                    setPertLabelFont(f);
                }
            }
        }
        );

        editorBtn.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FontPickerDialog d = new FontPickerDialog(tmpPertEditorFont);
                d.setVisible(true);
                Font f = d.getSelectedFont();

                if (f != null) {
                    setPertEditorFont(f);
                }
            }
        }
        );

        annotBtn.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FontPickerDialog d = new FontPickerDialog(tmpPertAnnotationFont);
                d.setVisible(true);
                Font f = d.getSelectedFont();
                if (f != null) {
                    setPertAnnotationFont(f);
                }
            }
        }
        );

        fontsPanel.setBorder(BorderFactory.createTitledBorder("Adjust fonts: "));

        return fontsPanel;
    }

    /**
     * Layout extra components like the selection for task border size.
     * @return JPanel
     */
    private JPanel addOtherPanel() {

        JPanel otherPanel = new SizedPanel();
        PaintUtils.treatComponentForMac(otherPanel);

        // The first selection is found by comparing ids with the saved border size. If no entry
        // matches, the combo keeps the first item it selects on its own.
        PertTaskBorderSize[] sizes = PertTaskBorderSize.SIZES;
        taskSizeChoices = new JComboBox(sizes);
        JLabel label = new JLabel("Task border size");
        otherPanel.add(label);
        otherPanel.add(taskSizeChoices);

        // set initial selection
        int len = sizes.length;
        int initialSizeId = Gui.getConfig().getPertTaskBorderSize();
        for(int i=0; i<len; i++) {
            PertTaskBorderSize size = sizes[i];
            if(size.getId() == initialSizeId) {
                taskSizeChoices.setSelectedItem(size);
                break;
            }
        }

        // Changing the size at once redraws both preview borders with the current colors at the
        // new width. The selection is not copied anywhere until storeConfigValues reads the combo.
        taskSizeChoices.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                pertMilestoneFrame.newMilestoneBorder(tmpInnerColor, tmpOuterColor, getSelectedTaskFrameWidth());
                pertTaskFrame.newTaskBorder(tmpPertTaskBorderColor, getSelectedTaskFrameWidth());
                canvasPanel.repaint();
            }
        });


        return otherPanel;
    }

    /**
     * Before addOtherPanel has run, the combo is null and the width comes from
     * PertTaskBorderSize.getSelectedPertCanvasWidth. This is the case for any width needed while
     * addCanvasDisplay builds the preview, since buildPanel calls it first. After that, the width
     * is the single-layer width of the selected size.
     */
    private int getSelectedTaskFrameWidth() {

        // this works if the canvas hasnt yet been defined - can get border size before canvas is built
        if(taskSizeChoices == null) {
            return PertTaskBorderSize.getSelectedPertCanvasWidth();
        }
        
        PertTaskBorderSize size = (PertTaskBorderSize)taskSizeChoices.getSelectedItem();
        return size.getSingleLayerWidth();
    }
    /**
     * Update the temporary color settings to the corresponding theme on change.
     * Does not write to external configuration.
     *
     * @param t the Theme attributes that should be set.
     */
    private void updateDisplay(Theme t) {

        // Sets seven colors from the theme through the normal setters, so the preview follows. The
        // dependency line color and the fonts keep their current temporary values.
        setCanvasColor(t.getCanvas());
        setPertTaskBorderColor(t.getBorder());
        setPertTaskColor(t.getTextarea());
        setPertTextColor(t.getText());
        setMilestoneInnerColor(t.getMsInner());
        setMilestoneOuterColor(t.getMsOuter());
        setAnnotationColor(t.getAnnotation());

    }

    /**
     * The setters below all follow the same pattern: they restyle the preview part if it exists,
     * then always store the temporary value that storeConfigValues will copy.
     */
    protected void setAnnotationColor(Color c) {

        if (null != annotationEditor)
            annotationEditor.setBackground(c);

        tmpAnnotationColor = c;
    }

    protected void setMilestoneOuterColor(Color c) {

        if (null != pertMilestoneFrame) {
            // The border is built from the new outer color and the current inner one before the
            // field is updated, so the order of these two steps does not change the result.
            pertMilestoneFrame.newMilestoneBorder(tmpInnerColor, c, getSelectedTaskFrameWidth());
        }

        tmpOuterColor = c;
    }

    protected void setMilestoneInnerColor(Color c) {
        if (null != pertMilestoneFrame)
            pertMilestoneFrame.newMilestoneBorder(c, tmpOuterColor, getSelectedTaskFrameWidth());
        
        tmpInnerColor = c;
    }

    protected void setDependencyColor(Color c) {
        // Only the repaint depends on the preview existing; the color itself is only kept for
        // storeConfigValues.
        if (null != pertTaskFrame && null != pertMilestoneFrame
                && null != canvasPanel)
        {
            canvasPanel.repaint();
        }

        tmpDependencyLineColor = c;
    }

    private void setCanvasColor(Color c) {
        // canvasLeft and canvasRight are created in the same build step as canvasPanel, and no
        // setter runs in between, so this one check covers all three. The middle row is non-opaque
        // and shows canvasPanel's color.
        if (null != canvasPanel) {
            canvasPanel.setBackground(c);
            canvasLeft.setBackground(c);
            canvasRight.setBackground(c);
        }

        tmpPertCanvasColor = c;
    }


    /**
     * Sets the text area background for both the task and milestone previews, so they always
     * match.
     */
    void setPertTaskColor( Color color ) {
        if( null != pertTaskTextArea )
            pertTaskTextArea.setBackground( color );
        if( null != pertMilestoneTextArea ) {
            pertMilestoneTextArea.setBackground( color );
        }
        
        tmpPertTextAreaColor = color;
    }

    /**
     * Sets the foreground of both preview text areas. During the build, each area is skipped until
     * it exists.
     */
    void setPertTextColor( Color color ) {
        if( null != pertTaskTextArea )
            pertTaskTextArea.setForeground( color );
        if( null != pertMilestoneTextArea )
            pertMilestoneTextArea.setForeground( color );
        
        tmpPertTextColor = color;
    }

	
    /**
     * Only the task preview gets this color, because the milestone preview uses its own inner and
     * outer colors.
     */
    void setPertTaskBorderColor( Color color ) {
        if( null != pertTaskFrame ) {
            pertTaskFrame.newTaskBorder( color, getSelectedTaskFrameWidth() );
        }

        tmpPertTaskBorderColor = color;
    }

    void setPertLabelFont( Font font ) {
        // the preview frames have no label font to update
        if( null != pertTaskFrame ) {
         }
        // Only the temporary field changes, and the font takes effect when storeConfigValues
        // copies it into the config.
        tmpPertLabelFont = font;
    }
	
    /**
     * Sets the editor font on both preview text areas so that their text shows the selected font.
     */
    void setPertEditorFont( Font font ) {
        if( null != pertTaskTextArea )
            pertTaskTextArea.setFont( font );
        if( null != pertMilestoneTextArea )
            pertMilestoneTextArea.setFont( font );
        
        tmpPertEditorFont = font;
    }

    void setPertAnnotationFont( Font font ) {
        // The font is passed to the annotation editor through setOverrideFont rather than setFont.
        if( null != annotationEditor )
            annotationEditor.setOverrideFont( font );

        tmpPertAnnotationFont = font;
    }

    /**
     * Draws a dashed 2-pixel line through the vertical middle of canvasMid1. For example, a strut
     * at (200,100) with size 20x50 gives a line from (200,125) to (220,125).
     */
    private void drawPertDependencyLine(Graphics2D g2d, Color c) {

        if (g2d == null) {
            Log.getLogger().warning("ConfigAppearancePanel: g2d null in drawPertDependencyLine");
            return;
        }

        Point p; Dimension d;

        // getLocationOnScreen throws if the strut is not showing, so in that case the method
        // returns without drawing.
        try {
            p = canvasMid1.getLocationOnScreen();
            d = canvasMid1.getSize();
        }
        catch (Exception e) {
            System.out.println("Exception e = " + e.getMessage());
            return;
        }

        // The dash array {3} gives 3 units drawn and then 3 skipped, with round caps and joins and
        // a dash phase of zero.
        BasicStroke depLineStroke = new BasicStroke(2.0f,
                BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND,
                1.0f,
                new float[]{3.0f},
                0.0f);

        g2d.setStroke(depLineStroke);
        g2d.setColor(c);
        int x1 = p.x;
        int y1 = p.y + d.height/2;
        int x2 = p.x + d.width;
        int y2 = p.y + d.height/2;
        g2d.drawLine(x1,y1,x2,y2);
    }

    /* panel that stretches horizontally but keeps its preferred height */
    private static class SizedPanel extends JPanel {
		
        public SizedPanel() {
            super();
        }

        public SizedPanel(LayoutManager mgr) {
            super(mgr);
        }
		
        /**
         * Keeps the preferred height but allows any width, so a preferred size of 300x80 gives a
         * maximum of 32767x80, and the vertical BoxLayout widens the panel without making it
         * taller.
         */
        public Dimension getMaximumSize() {
            Dimension size = getPreferredSize();
            size.width = Short.MAX_VALUE;
            return size;
        }
    }
}

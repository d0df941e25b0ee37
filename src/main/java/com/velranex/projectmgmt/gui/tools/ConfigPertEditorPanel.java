/*
 * Builds a Swing panel for editing PERT chart display settings: whether task deletion asks for
 * confirmation, the milestone border colors, which item shows in each of a task's four corners,
 * and the task and canvas colors. When the object is created, the current values are copied from
 * Gui.getConfig() into tmp fields. Combo box and color chooser listeners change only those tmp
 * fields and a live preview. Nothing reaches the config until storeConfigValues runs from OK or
 * Apply. OK and Cancel dispose the parent frame, and all three buttons repaint the PERT canvas.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertFrame;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.RowLayout;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class ConfigPertEditorPanel {

    /**
     * Each of these strings is both the label and the action command of its radio button.
     */
    private static String noString = "No";
    private static String yesString = "Yes";
    /**
     * Used by both milestone combo boxes for the color names, the list index of a color and the
     * lookup from a name back to a Color.
     */
    private BasicColors bc = new BasicColors();
    /**
     * One instance serves all four corner combo boxes, so every list has the same order and
     * indexes from getIndex match every list.
     */
    private CornerChoices cc = new CornerChoices();
    /**
     * Kept so storeConfigValues can read the yes/no selection; it is null until
     * addConfirmTaskDelete runs during the constructor.
     */
    private ConfirmDeleteActionListener confirmDeleteActList;
    /**
     * Milestone preview, rebuilt by both color listeners so it always shows the current pair of
     * tmp colors.
     */
    private PertFrame curBorder;
    private JComboBox outerColorList;
    private JComboBox innerColorList;
    private JPanel panel_;
    private JFrame parentFrame;
    /**
     * Field initializers run before the constructor body, so these tmp values hold the saved
     * config when buildPanel sets the initial selections; Cancel discards edits simply by never
     * writing them back.
     */
    private int tmpBottomLeftChoice = Gui.getConfig().getPertDisplayTaskBotLeft();

    private int tmpBottomRightChoice = Gui.getConfig().getPertDisplayTaskBotRight();
    private Color tmpInnerColor = Gui.getConfig().getMilestoneInnerColor();
    private Color tmpOuterColor = Gui.getConfig().getMilestoneOuterColor();
    private Color tmpPertTaskBackgroundColor = Gui.getConfig().getPertTaskTextareaColor();
    private Color tmpPertTaskTextColor = Gui.getConfig().getPertTaskTextColor();
    private Color tmpPertTaskBorderColor = Gui.getConfig().getPertTaskBorderColor();
    private Color tmpPertCanvasColor = Gui.getConfig().getPertCanvasColor();
    private int tmpTopLeftChoice = Gui.getConfig().getPertDisplayTaskTopLeft();
    private int tmpTopRightChoice = Gui.getConfig().getPertDisplayTaskTopRight();
    private JComboBox topLeftChoices;
    private JComboBox topRightChoices;
    private JComboBox bottomLeftChoices;
    private JComboBox bottomRightChoices;
    /**
     * Preview text area, created in addSelectCornerItems; the color setters below check it for
     * null in case they are called before then.
     */
    private JTextArea pertTaskTextArea;

    /**
     * Constructor.
     * @param parent - the parent JFrame
     */
    public ConfigPertEditorPanel(JFrame parent) {

        // Used later as the owner of the color chooser dialogs and disposed by OK and Cancel.
        parentFrame = parent;
        // The panel must exist before buildPanel, because every add method calls getPanel().add.
        setPanel(new JPanel());
        buildPanel();
    }

    /**
     * Adds the OK/Cancel/Apply row as the fourth and last child of the main grid.
     */
    private void addApplyConfirmCancel() {

        JPanel aPanel = new JPanel();
        JButton confirmButton = new JButton("OK");
        confirmButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        confirmButton.addActionListener(new ConfirmActionListener());

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        cancelButton.addActionListener(new CancelActionListener());

        JButton applyButton = new JButton("Apply");
        applyButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        applyButton.addActionListener(new ApplyActionListener());
        aPanel.add(confirmButton);
        aPanel.add(cancelButton);
        aPanel.add(applyButton);
        getPanel().add(aPanel);
    }

    private void addConfirmTaskDelete() {

        JRadioButton yesButton = new JRadioButton(ConfigPertEditorPanel.yesString);
        yesButton.setActionCommand(ConfigPertEditorPanel.yesString);
        JRadioButton noButton = new JRadioButton(ConfigPertEditorPanel.noString);
        noButton.setActionCommand(ConfigPertEditorPanel.noString);

        // Preselects the button matching the saved setting; the ButtonGroup below keeps exactly
        // one of the two selected.
        if (Gui.getConfig().isPertConfirmDeleteTask()) {
            yesButton.setSelected(true);
        } else {
            noButton.setSelected(true);
        }

        ButtonGroup group = new ButtonGroup();
        group.add(yesButton);
        group.add(noButton);
        confirmDeleteActList = new ConfirmDeleteActionListener();
        yesButton.addActionListener(confirmDeleteActList);
        noButton.addActionListener(confirmDeleteActList);

        JPanel aPanel = new JPanel();
        aPanel.setBorder(BorderFactory.createTitledBorder("Confirm task deletion:  "));
        aPanel.add(yesButton);
        aPanel.add(noButton);
        getPanel().add(aPanel);
    }

    private void addSelectCornerItems() {

        JPanel thisPanel = new JPanel();

        // A 120x90 preview task; the 1x1 GridLayout makes the text area fill the whole frame.
        PertFrame frame = new PertFrame(Gui.getConfig().getDefaultTaskName(), null);
        frame.setPreferredSize(new Dimension(120, 90));

        pertTaskTextArea = new JTextArea("Text");
        pertTaskTextArea.setBackground(Gui.getConfig().getPertTaskTextareaColor());
        frame.setLayout(new GridLayout(1, 1));
        frame.add(pertTaskTextArea);

        JPanel framePanel = new JPanel(new GridLayout(1, 1));
        // The 10 pixel empty border leaves a margin around the task in which the canvas color
        // shows.
        framePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        framePanel.setBackground(Gui.getConfig().getPertCanvasColor());
        framePanel.add(frame);


        topLeftChoices = new JComboBox(cc.getCornerItemStrings());
        // getIndex turns a saved choice value into a list position, e.g. RISK (6) is the tenth
        // ChoicePair, so index 9; an unknown value falls back to index 0, Planned Start. The
        // selection is set before the listener is attached, so it does not fire that listener.
        topLeftChoices.setSelectedIndex(cc.getIndex(tmpTopLeftChoice));

        ActionListener topLeftChoiceListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                String sel = (String)topLeftChoices.getSelectedItem();
                System.out.println("selected top left choice = " + sel);
                // getChoice maps the displayed name back to its constant, e.g. "Blank" gives 0.
                // The list holds only cc's own names, so the lookup finds a match.
                tmpTopLeftChoice = cc.getChoice(sel);
            }
        };
        topLeftChoices.addActionListener(topLeftChoiceListener);

        topRightChoices = new JComboBox(cc.getCornerItemStrings());
        topRightChoices.setSelectedIndex(cc.getIndex(tmpTopRightChoice));

        ActionListener topRightChoiceListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                String sel = (String)topRightChoices.getSelectedItem();
                System.out.println("selected top right choice = " + sel);
                tmpTopRightChoice = cc.getChoice(sel);
            }
        };
        topRightChoices.addActionListener(topRightChoiceListener);

        bottomLeftChoices = new JComboBox(cc.getCornerItemStrings());
        bottomLeftChoices.setSelectedIndex(cc.getIndex(tmpBottomLeftChoice));

        ActionListener bottomLeftChoiceListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                String sel = (String)bottomLeftChoices.getSelectedItem();
                System.out.println("selected bottom left choice = " + sel);
                tmpBottomLeftChoice = cc.getChoice(sel);
            }
        };
        bottomLeftChoices.addActionListener(bottomLeftChoiceListener);

        bottomRightChoices = new JComboBox(cc.getCornerItemStrings());
        bottomRightChoices.setSelectedIndex(cc.getIndex(tmpBottomRightChoice));

        ActionListener bottomRightChoiceListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                String sel = (String)bottomRightChoices.getSelectedItem();
                System.out.println("selected top right choice = " + sel);
                tmpBottomRightChoice = cc.getChoice(sel);
            }
        };
        bottomRightChoices.addActionListener(bottomRightChoiceListener);

        thisPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        // Build the compact grid default layout
        // Row 1
        thisPanel.add(topLeftChoices);
        // Empty labels fill unused cells, so the 3x3 grid has nine children: row 1 is top left,
        // blank, top right; row 2 is the buttons, the preview and a blank; row 3 is bottom left,
        // blank, bottom right.
        thisPanel.add(new JLabel());
        thisPanel.add(topRightChoices);

        // Row 2 - the pert task and 4 color buttons.
        JPanel container = new JPanel(new RowLayout(1, true));
        // add the 4 color change buttons and their behaviors


        ActionListener pertBackgroundColorActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Pert Textarea Color", tmpPertTaskBackgroundColor);

                // showDialog returns null when the user cancels, in which case the previous color
                // is kept.
                if (null != c) {
                    tmpPertTaskBackgroundColor = c;
                    // Only the preview and the tmp field change here; the shared config is
                    // untouched until OK or Apply.
                    setPertTaskColor(c);
                }
            }
        };
        JButton bgColorButton = new JButton("Textarea Color...");
        bgColorButton.addActionListener(pertBackgroundColorActionListener);
        container.add(bgColorButton);

        ActionListener pertTextColorActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Pert Text Color", tmpPertTaskTextColor);

                if (null != c) {
                    tmpPertTaskTextColor = c;
                    setPertTextColor(c);
                }
            }
        };
        JButton textColorButton = new JButton("Text Color...");
        textColorButton.addActionListener(pertTextColorActionListener);
        container.add(textColorButton);

        ActionListener pertBorderColorActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Pert Border Color", tmpPertTaskBorderColor);

                if (null != c) {
                    tmpPertTaskBorderColor = c;
                    setPertTaskBorderColor(c);
                }
            }
        };
        JButton borderColorButton = new JButton("Border Color...");
        borderColorButton.addActionListener(pertBorderColorActionListener);
        container.add(borderColorButton);

        ActionListener pertCanvasColorActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(parentFrame,
                        "Select Pert Canvas Color", tmpPertCanvasColor);

                if (null != c) {
                    tmpPertCanvasColor = c;
                    // The canvas preview is the padded framePanel, so its background shows around
                    // the task frame.
                    framePanel.setBackground(c);
                }
            }
        };
        JButton canvasColorButton = new JButton("Canvas Color...");
        canvasColorButton.addActionListener(pertCanvasColorActionListener);
        container.add(canvasColorButton);

        thisPanel.add(container);
        thisPanel.add(framePanel);
        thisPanel.add(new JLabel());

        // Row 3
        thisPanel.add(bottomLeftChoices);
        thisPanel.add(new JLabel());
        thisPanel.add(bottomRightChoices);

        thisPanel.setBorder(BorderFactory.createTitledBorder(
                "Select task corner items to display: "));
        // The layout is set after the children are added; the 3 rows by 3 columns passed next
        // match the nine children added above.
        thisPanel.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(thisPanel, 3, 3, 3, 3, 3, 3);
        getPanel().add(thisPanel);
    }

    private void addSetMilestoneColors() {

        JLabel outermsg = new JLabel("Current milestone border: ");
        curBorder = new PertFrame("Milestone", null);
        curBorder.setBackground(Color.WHITE);
        curBorder.setOpaque(true);
        curBorder.setForeground(Color.black);
        curBorder.setPreferredSize(new Dimension(40, 90));

        // The milestone border is built from both tmp colors and the width from
        // PertTaskBorderSize.
        curBorder.setBorder(curBorder.getMilestoneBorder(tmpInnerColor, tmpOuterColor,
                PertTaskBorderSize.getSelectedPertCanvasWidth()));

        JLabel outerLabel = new JLabel("Change outer border color: ");
        outerColorList = new JComboBox(bc.getColorStrings());
        // Starts the list at the saved outer color, mapped to a list index by the same BasicColors
        // instance that supplied the names.
        outerColorList.setSelectedIndex(bc.getIndex(tmpOuterColor));

        ActionListener outerListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                String sel = (String)outerColorList.getSelectedItem();
                System.out.println("selected outer color = " + sel);
                tmpOuterColor = bc.getColor(sel);
                // Rebuilds the whole border from both tmp colors, so the inner color that was not
                // changed is kept.
                curBorder.setBorder(curBorder.getMilestoneBorder(tmpInnerColor, tmpOuterColor,
                        PertTaskBorderSize.getSelectedPertCanvasWidth()));
            }
        };
        outerColorList.addActionListener(outerListener);

        JLabel innerLabel = new JLabel("Change inner border color: ");
        innerColorList = new JComboBox(bc.getColorStrings());
        innerColorList.setSelectedIndex(bc.getIndex(tmpInnerColor));

        ActionListener innerListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                String sel = (String)innerColorList.getSelectedItem();
                System.out.println("selected inner color = " + sel);
                tmpInnerColor = bc.getColor(sel);
                curBorder.setBorder(curBorder.getMilestoneBorder(tmpInnerColor, tmpOuterColor,
                        PertTaskBorderSize.getSelectedPertCanvasWidth()));
            }
        };
        innerColorList.addActionListener(innerListener);


        JPanel thisPanel = new JPanel();
        thisPanel.setBorder(BorderFactory.createTitledBorder(
                "Select milestone border colors:  "));
        // Six children in label/value pairs fill the 3x2 grid below: the preview, then the outer
        // list, then the inner list.
        thisPanel.add(outermsg);
        thisPanel.add(curBorder);
        thisPanel.add(outerLabel);
        thisPanel.add(outerColorList);
        thisPanel.add(innerLabel);
        thisPanel.add(innerColorList);
        thisPanel.setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(thisPanel, 3, 2, 3, 3, 3, 3);
        getPanel().add(thisPanel);
    }

    private void buildPanel() {

        // This call order sets the top-to-bottom order of the four sections, and the 4x1 grid
        // below expects exactly these four children.
        addConfirmTaskDelete();
        addSetMilestoneColors();
        addSelectCornerItems();
        addApplyConfirmCancel();
        getPanel().setLayout(new SpringLayout());
        SpringUtilities.makeCompactGrid(getPanel(), 4, 1, //rows, cols
                3, 3, //initX, initY
                3, 3);//xPad, yPad
    }

    public JPanel getPanel() {
        return panel_;
    }

    public void setPanel(JPanel panel) {
        panel_ = panel;
    }

    /**
     * Copies every tmp value into the shared UserConfig, then persists it. confirmDeleteActList
     * must already exist, which buildPanel ensures.
     */
    private void storeConfigValues() {

        UserConfig config = Gui.getConfig();
        config.setPertConfirmDeleteTask(confirmDeleteActList.getButtonSelected());
        config.setMilestoneOuterColor(tmpOuterColor);
        config.setMilestoneInnerColor(tmpInnerColor);
        config.setPertTaskTextareaColor(tmpPertTaskBackgroundColor);
        config.setPertTaskTextColor(tmpPertTaskTextColor);
        config.setPertTaskBorderColor(tmpPertTaskBorderColor);
        config.setPertCanvasColor(tmpPertCanvasColor);
        config.setPertDisplayTaskTopLeft(tmpTopLeftChoice);
        config.setPertDisplayTaskTopRight(tmpTopRightChoice);
        config.setPertDisplayTaskBotLeft(tmpBottomLeftChoice);
        config.setPertDisplayTaskBotRight(tmpBottomRightChoice);

        try {
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            // A failed write is only logged; the in-memory config already holds the new values, so
            // they still take effect for this session.
            Log.getLogger().warning("cannot writeConfig");
        }
    }

    /**
     * Listener for processing the apply button on the edit config panel.
     */
    private class ApplyActionListener implements ActionListener {

        /**
         * Saves and repaints the canvas so the new settings show while the dialog stays open.
         */
        public void actionPerformed(ActionEvent e) {
            storeConfigValues();
            Gui.getPertCanvas().repaint();
        }
    }

    /**
     * Listener for processing the cancel button on the edit config panel.
     */
    private class CancelActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // The tmp values are dropped with the dialog; the repaint draws the canvas with the
            // config unchanged.
            parentFrame.dispose();
            Gui.getPertCanvas().repaint();
        }
    }

    /**
     * Listener for processing the confirm button on the edit config panel.
     */
    private class ConfirmActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Values are stored before the frame is disposed, so the repaint below draws the
            // canvas with the new settings.
            storeConfigValues();
            parentFrame.dispose();
            Gui.getPertCanvas().repaint();
        }
    }

    /**
     * Changes only the preview; the null check covers calls made before addSelectCornerItems has
     * created the text area.
     */
    void setPertTaskColor(Color color) {

        if (null != pertTaskTextArea) {
            pertTaskTextArea.setBackground(color);
        }
    }

    /**
     * Text color is the text area's foreground; the null check guards calls made before the
     * preview is created.
     */
    void setPertTextColor(Color color) {

        if (null != pertTaskTextArea) {
            pertTaskTextArea.setForeground(color);
        }
    }

    void setPertTaskBorderColor(Color color) {

        if (null != pertTaskTextArea) {
        }
    }
}

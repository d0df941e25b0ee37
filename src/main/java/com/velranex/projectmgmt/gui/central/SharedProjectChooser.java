/*
 * Shows a modal dialog that lists shared projects sorted by name, either as an icon view of labels
 * or as a detail table; the choice of view is restored from the user config and saved back to it.
 * Clicking a label, pressing arrow or letter keys, or changing a table entry all funnel into
 * completeSelection, which highlights the label, mirrors the choice into the table, fills the info
 * panel and enables Select and Versions. Every way of closing goes through closeWindow. Afterwards
 * the caller reads getSelection, viewVersions and openById to learn which button ended the dialog.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.util.ColumnarLayout;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pop-up for selecting from a list of shared projects that belong to a user.
 */
public class SharedProjectChooser
    extends JDialog
{

    /**
     * Values stored in the user config for the last view used; anything other than VIEW_MODE_ICON
     * opens the detail view.
     */
    public final static int VIEW_MODE_ICON = 0;
    public final static int VIEW_MODE_DETAIL = 1;


    /**
     * Sorted in the constructor; an index into this array matches the same index into choiceLabels
     * and the table entries, which the selection code relies on.
     */
    private ProjectMetadata[] choices;
    private JLabel[] choiceLabels;
    JPanel infoPanel;
    JPanel choiceIconViewPanel;
    JPanel buttonPanel;

    /**
     * Built lazily by establishViewMode together with the icon panel; null only before the first
     * call.
     */
    DjtTable choiceDetailViewTable;

    JButton cancelButton, okButton, versionsButton, byIdButton;
    JScrollPane choiceScroller;
    JLabel nameHeader, nameInfo,
        versionHeader, versionInfo,
        userHeader, userInfo;
    JToggleButton iconToggle, detailToggle;

    private final static Font headFont =
        new Font("Dialog", Font.BOLD, 10);

    private final static Font infoFont =
        new Font("Dialog", Font.ITALIC, 10);

    private final static Color hiLiteColor =
        new Color(204, 204, 255);


    /**
     * width and height are both the initial size and the minimum that the resize listener
     * enforces; maxLabelChars caps the text shown in the info panel.
     */
    private int
        width = 450,
        height = 300,
        maxLabelChars = 20;

    /**
     * Set by completeSelection; cleared by Cancel or by closing the window, but kept by Select,
     * Versions and By ID.
     */
    private ProjectMetadata selection;

    /**
     * -1 until something is picked; the key handler and the view toggle use it to step from, or
     * restore, the current choice.
     */
    private int selectedIndex = -1;
    private boolean
        viewVersions = false,
        openById = false;
    /**
     * Current view; written back to the config by closeWindow.
     */
    private int viewmode = VIEW_MODE_ICON;
    // set while a selection is being applied, so table change events are ignored
    private boolean inSelectionProcess = false;

    /**
     * Sorts the caller's array in place before building the views, so both views list projects in
     * the same name order.
     */
    public SharedProjectChooser(ProjectMetadata[] choices) {
        super(Gui.getConsoleFrame(), true);
        setTitle("Open Shared Project");

        // sort by name
        Arrays.sort(choices, projectComparator);

        this.choices = choices;
        init();
        setLocationRelativeTo(Gui.getConsoleFrame());
    }


    private void init() {
        // scroll pane for choices
        choiceScroller = new JScrollPane(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
        );

        iconToggle = new JToggleButton(
            new ImageIcon(
                Gui.class.getResource("images/icons/dt_view_icon_20.png")
            )
        );
        detailToggle =  new JToggleButton(
            new ImageIcon(
            Gui.class.getResource("images/icons/dt_view_detail_20.png")
        )
        );

        JPanel sizerPanel = new JPanel();
        sizerPanel.setLayout( new BorderLayout());
        JPanel togglePanel = new JPanel();
        togglePanel.add(iconToggle);
        togglePanel.add(detailToggle);
        sizerPanel.add(togglePanel, BorderLayout.NORTH);

        // info headers
        infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
        versionHeader = new JLabel("Versions");
        versionHeader.setFont(headFont);
        nameHeader = new JLabel("Name");
        nameHeader.setFont(headFont);
        userHeader = new JLabel("Last Modified By    ");
        userHeader.setFont(headFont);

        // info fields
        versionInfo = new JLabel(" ");
        versionInfo.setFont(infoFont);
        userInfo = new JLabel(" ");
        userInfo.setFont(infoFont);
        nameInfo = new JLabel(" ");
        nameInfo.setFont(infoFont);

        // assemble
        infoPanel.add(nameHeader);
        infoPanel.add(nameInfo);
        infoPanel.add(Box.createVerticalStrut(6));
        infoPanel.add(versionHeader);
        infoPanel.add(versionInfo);
        infoPanel.add(Box.createVerticalStrut(6));
        infoPanel.add(userHeader);
        infoPanel.add(userInfo);
        infoPanel.add(Box.createVerticalStrut(6));
        // add border
        infoPanel.setBorder( new TitledBorder(
             new EtchedBorder(),
             "Project info")
        );
        sizerPanel.add(infoPanel,BorderLayout.CENTER);
        // put some padding around that
        sizerPanel.setBorder(new EmptyBorder(5,5,5,5));

        // init buttons
        cancelButton = new JButton("Cancel");
        okButton = new JButton("Select");
        versionsButton = new JButton("Versions...");
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selection = null;
                    closeWindow();
                }
            }
        );
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    closeWindow();
                }
            }
        );
        versionsButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewVersions = true;
                    closeWindow();
                }
            }
        );

        buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        buttonPanel.add(versionsButton);
        buttonPanel.add(okButton);

        byIdButton = new JButton("By ID...");
        byIdButton.setToolTipText("ID numbers are shown on the project summary page.");
        byIdButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    openById = true;
                    closeWindow();
                }
            }
        );
        buttonPanel.add(byIdButton);

        // The Search button exists only when the config uses the public repository; it opens a
        // page in the browser.
        if (
            Gui.getConfig().getUsePublicRepository()
        ) {
            JButton searchButton = new JButton("Search...");
            searchButton.setToolTipText("Search the OpenPlanning repository.");
            searchButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        new BrowserControl().displayURL("http://www.project-repository.example");
                    }
                }
            );
            buttonPanel.add(searchButton);
        }
        // Select and Versions stay disabled until the first selection.
        versionsButton.setEnabled(false);
        okButton.setEnabled(false);

        getContentPane().add(choiceScroller, BorderLayout.CENTER);
        getContentPane().add(sizerPanel, BorderLayout.EAST);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.setSize(width, height);
        UserConfig config = Gui.getConfig();
        // The saved view mode chooses which toggle starts pressed; establishViewMode then reads
        // the toggle rather than viewmode.
        this.viewmode = config.getSharedProjectChooserViewMode();
        if (this.viewmode == VIEW_MODE_ICON)
            this.iconToggle.setSelected(true);
        else
            this.detailToggle.setSelected(true);

        // set listeners
        iconToggle.addActionListener(toggleListener);
        detailToggle.addActionListener(toggleListener);
        // Builds both views on this first call and places the one matching the pressed toggle in
        // the scroll pane.
        establishViewMode();

        // resize the icon panel inside the scrollpane,
        // so viewport can grow accordingly
        choiceScroller.addComponentListener(
            new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    // Only the icon view is adjusted: its panel keeps its width and takes the
                    // viewport's height each time the scroll pane changes size.
                    if (viewmode == VIEW_MODE_ICON) {
                        // use the viewport height, without any scrollbar
                        Rectangle vpRect = choiceScroller.getViewportBorderBounds();
                        int h = vpRect.height;
                        choiceIconViewPanel.setSize(
                                new Dimension(
                                        choiceIconViewPanel.getWidth(),
                                        h
                                )
                        );
                    }
                }
            }
        );


        // keep the dialog from shrinking below its initial size
        addComponentListener(
            new ComponentAdapter() {
                public void componentResized(ComponentEvent cre) {
                    // Snaps back any dimension that drops below the initial size, e.g. a drag to
                    // 400 x 350 is reset to 450 x 350, while anything at or above 450 x 300 is
                    // left alone.
                    int currW = getWidth(), currH = getHeight();
                    boolean resize = false;
                    if (currW < width) {
                        resize = true;
                        currW = width;
                    }
                    if (currH < height) {
                        resize = true;
                        currH = height;
                    }
                    if (resize)
                        setSize(currW,currH);
                }
            }
        );

        // closing the window cancels, as the Cancel button does
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    selection = null;
                    closeWindow();
                }
            }
        );

        // make OK the default button
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Shared exit for every way of closing: it stores the current view mode and writes the config
     * before hiding and disposing; a write failure is only logged, so the dialog still closes.
     */
    private void closeWindow() {
        // save UI state
        UserConfig config = Gui.getConfig();
        config.setSharedProjectChooserViewMode(viewmode);
        try {
            ConfigUtils.writeConfig();
        }
        catch (ProjectException e) {
            Log.getLogger().warning(
                "cannot writeConfig"
            );
        }
        setVisible(false);
        dispose();
    }

    /**
     * Makes the two toggles act as a pair, switches the viewport and reapplies selectedIndex so
     * the new view shows the same project.
     */
    private ActionListener toggleListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            // Whichever toggle fired becomes the only pressed one, even if it was already pressed
            // and the click released it.
            iconToggle.setSelected(o == iconToggle);
            detailToggle.setSelected(o == detailToggle);
            establishViewMode();
            // try to keep the same selection
            completeSelection(selectedIndex);
        }
    };


    /**
     *	Get the selected ProjectMetadata.
     *  Returns null if no select was made.
     */
    public ProjectMetadata getSelection() {
        return selection;
    }

    /**
     *	Indicate whether the versions button was clicked.
     */
    public boolean viewVersions() {
        return viewVersions;
    }



    /**
     *	Indicate whether the by-id button was clicked.
     */
    public boolean openById() {
        // True after By ID closed the dialog; selection may still hold a project picked earlier.
        return openById;
    }

    /**
     * Establish a view mode depending on toggle button state
     */
    public void establishViewMode() {

        // lazy instantiation (build first time only)
        if (choiceIconViewPanel == null) {
            makeIconChoicesView();
            loadIconChoices();
        }
        if (choiceDetailViewTable == null) {
            makeDetailChoicesView();
            loadDetailChoices();
        }

        // The pressed toggle decides the view; the viewport is only reset when the other component
        // is showing, and viewmode is updated to match.
        if (iconToggle.isSelected()) {

            if ( choiceScroller.getViewport().getView() !=
                choiceIconViewPanel
            )
                choiceScroller.setViewportView(choiceIconViewPanel);

            viewmode = VIEW_MODE_ICON;

        }

        else {

            if ( choiceScroller.getViewport().getView() !=
                choiceDetailViewTable
            )
                choiceScroller.setViewportView(choiceDetailViewTable);

            viewmode = VIEW_MODE_DETAIL;

        }
    }

    /**
     * Icons go into a white panel laid out by ColumnarLayout(2, 8); loadIconChoices adds the
     * labels later.
     */
    private void makeIconChoicesView() {

        choiceIconViewPanel = new JPanel();

        // layout: arrange choices in columns
        ColumnarLayout columnarLayout =
            new ColumnarLayout(2, 8);
        choiceIconViewPanel.setLayout(columnarLayout);

        // view bckgrd
        choiceIconViewPanel.setBackground(Color.WHITE);

    }

    private void makeDetailChoicesView() {

        DjtCategory[] categoriesToUse = new DjtCategory[2];
        categoriesToUse[0] = new DjtCategory("Version");
        categoriesToUse[1] = new DjtCategory("Last Updated By");

        // The table's preferred height is its row height times its row count, e.g. 12 projects at
        // 16 pixels give 192 pixels, so the scroll pane scrolls over all rows.
        choiceDetailViewTable = new DjtTable() {
            // expand preferred size based on # of rows
            public Dimension getPreferredSize() {

                Dimension d = super.getPreferredSize();

                int rowHeight = getRowCount();
                d.height = getRowHeight() * rowHeight;

                return d;

            }
        };

        choiceDetailViewTable.setCategories(categoriesToUse);

    }


    /**
     * Builds one table entry per project in choices order, named after the project, with its
     * latest version number and last updater as the two category columns.
     */
    private void loadDetailChoices() {

        // populate entries from the projects
        int numChoices = choices.length;
        DjtTableEntry[] e =
            new DjtTableEntry[numChoices];

        for (int i = 0; i < numChoices; i++) {

            // for reference within listener
            final int idx = i;

            ProjectMetadata projMd =
                choices[i];
            ProjectVersionMetadata versionMd =
                projMd.getLatestData();

            // Projects without latest version data show version 1 and "--", the same defaults the
            // info panel uses.
            int versionNum = versionMd == null ? 1 : versionMd.getVersion();
            String lastUpdateName = versionMd == null ? "--" : versionMd.getLastUpdaterName();

            e[i] = new DjtTableEntry(
                projMd.getName(),
                new ImageIcon( Gui.class.getResource("images/VelraNex16x.gif")),
                new Object[] {
                    new Integer(versionNum),
                    lastUpdateName
                }
            );
            // Changes made while completeSelection is syncing the entries are ignored; any other
            // change on an entry selects that entry's project by its index.
            e[i].addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent ce) {
                        if (!inSelectionProcess) {
                            completeSelection(idx);
                            selectedIndex = idx;
                        }
                    }
                }
            );
        }

        choiceDetailViewTable.setEntries(e);

    }

    /**
     * Builds one label per project in choices order; labels start transparent, so their highlight
     * colour only shows once completeSelection makes the chosen one opaque.
     */
    private void loadIconChoices() {

        // populate entries from the projects
        int numChoices = choices.length;
        choiceLabels =
            new JLabel[numChoices];

        for (int i = 0; i < numChoices; i++) {

            ProjectMetadata projMd =
                choices[i];

            JLabel l = new JLabel(
                projMd.getName(),
                new ImageIcon( Gui.class.getResource("images/VelraNex16x.gif")),
                JLabel.LEFT
            );
            l.setBackground(hiLiteColor);
            l.setOpaque(false);

            // add to display
            choiceIconViewPanel.add(l);

            // reflect choices
            l.addMouseListener(clickListener);
            // Up and Down move through the list with wrap-around, e.g. Up at index 0 goes to the
            // last project and Down at the last goes to 0; from no selection (-1), Down picks the
            // first and Up the last. Any letter key jumps by first letter.
            l.addKeyListener(
                new KeyAdapter() {
                    public void keyPressed(KeyEvent ke) {
                        if (ke.getKeyCode() == KeyEvent.VK_UP) {
                            selectedIndex--;
                            if (selectedIndex  < 0)
                                selectedIndex = choices.length-1;
                            setSelectionByIndex(selectedIndex);
                        }
                        else
                            if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
                                selectedIndex++;
                                if (selectedIndex >= choices.length)
                                    selectedIndex = 0;
                                setSelectionByIndex(selectedIndex);
                            }
                            else
                                if (Character.isLetter(ke.getKeyChar()))
                                    setSelectionByLetter(ke.getKeyChar());
                    }
                }
            );
            choiceLabels[i] = l;

        }

    }


    /**
     * Maps the pressed label back to its index by identity, selects it and gives it focus so that
     * its key listener receives arrow and letter keys.
     */
    private MouseListener clickListener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            int numLabels = choiceLabels.length;
            for (int i = 0; i < numLabels; i++)
                if ( e.getSource() == choiceLabels[i] ) {
                    completeSelection(i);
                    selectedIndex = i;
                    break;
                }
            ((JComponent)e.getSource()).requestFocus();
        }
        public void mouseClicked(MouseEvent e) {
            // A double click selects the label and closes the dialog as Select would, keeping the
            // selection.
            if (e.getClickCount() == 2) {
                mousePressed(e);
                closeWindow();
            }
        }

    };


    /**
     * Used by the arrow keys; the caller has already updated selectedIndex.
     */
    private void setSelectionByIndex(int idx) {
        completeSelection(idx);
        repaint();
    }

    /**
     * Selects the first label, in sorted order, whose text starts with the given letter, ignoring
     * case; pressing the same letter again selects the same label, and a letter with no match
     * changes nothing.
     */
    private void setSelectionByLetter(char c) {

        // lowercase to match
        if ( !Character.isLowerCase(c) )
            c = Character.toLowerCase(c);

        int numLabels = choiceLabels.length;
        for (int i = 0; i < numLabels; i++) {
            String s = choiceLabels[i].getText();
            if (
                s == null || s.equals("")
            )
                continue;
            char c2 = s.toLowerCase().charAt(0);
            if (c == c2) {
                // found a match; select it
                completeSelection(i);
                selectedIndex = i;
                return;
            }
        }

    }



    /**
     * Applies a selection by index. In icon mode it highlights exactly that label and copies its
     * name into the table entries; in detail mode the labels and table are left as they are. A
     * valid index then fills the info panel, sets selection and enables Select and Versions.
     */
    private void completeSelection(int idx) {

        // Held for the whole call, including the entry updates below.
        inSelectionProcess = true;

        // look up selection for table version
        String selectedText = null;

        // if hiliting the icon view, do it
        if (viewmode == VIEW_MODE_ICON) {

            int numLabels = choiceLabels.length;
            for (int i = 0; i < numLabels; i++) {
                choiceLabels[i].setOpaque(i == idx);
                if (i == idx)
                    selectedText = choiceLabels[i].getText();
            }

        }

        // keep the table view's selection in step with the icon view
        if (
            choiceDetailViewTable != null &&
                viewmode != VIEW_MODE_DETAIL &&
                selectedText != null
        ) {

            // Entries are matched by display name rather than by index, so every entry whose name
            // equals the label text is selected.
            DjtTableEntry[] tEntries = choiceDetailViewTable.getEntries();
            int numEntries = tEntries.length;
            for (int i = 0; i < numEntries; i++) {

                DjtTableEntry thisEntry = tEntries[i];

                if ( selectedText.equals(thisEntry.getDisplayName()) )
                    thisEntry.select();
                else
                    thisEntry.deselect();

            }

        }

        // with no selection (idx of -1) leave the gui as is
        if (idx > -1) {

            // Callers pass either -1 or an index into choices.
            ProjectMetadata proj = choices[idx];
            ProjectVersionMetadata latestData =
                proj.getLatestData();

            // adjust infolabels
            String name = proj.getName();
            // Each field is cut to maxLabelChars: a 25-character name becomes its first 17
            // characters plus "...", exactly 20 characters.
            if (name.length() > maxLabelChars)
                name = name.substring(0, maxLabelChars-3) + "...";
            nameInfo.setText(name);

            // latestData might be null
            String ver = (latestData == null) ? "1" : String.valueOf(latestData.getVersion());
            if (ver.length() > maxLabelChars)
                ver = ver.substring(0, maxLabelChars-3) + "...";
            versionInfo.setText(ver);

            String lun =
                (latestData == null) ? "--" : latestData.getLastUpdaterName();
            if (lun.length() > maxLabelChars)
                lun = lun.substring(0, maxLabelChars-3) + "...";
            userInfo.setText(lun);

            // adjust selection
            selection = proj;

            // enable button
            okButton.setEnabled(true);

            // enable versions
            versionsButton.setEnabled(true);

        }

        repaint();

        inSelectionProcess = false;

    }


    /**
     * Orders projects by String.compareTo on their names, which is case-sensitive, so "Zeta" sorts
     * before "alpha"; a pair where either name is null is treated as equal.
     */
    private Comparator projectComparator =
        new Comparator() {
            public int compare(Object o1, Object o2) {
                ProjectMetadata p1 = (ProjectMetadata)o1;
                ProjectMetadata p2 = (ProjectMetadata)o2;
                String name1 = p1.getName();
                String name2 = p2.getName();
                return ( name1 == null || name2 == null ) ? 0 : name1.compareTo(name2);
            }
        };

}

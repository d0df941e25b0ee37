/*
 * A modal dialog for choosing one shared project from a list of project metadata, shown either as
 * a grid of icon labels or as a detail table with version and last updater. The constructor sorts
 * the choices by name, then builds both views once and shows the one chosen by the saved view
 * mode. Clicks, arrow keys, letter keys and table changes all route through completeSelection,
 * which moves the highlight, fills the info panel and enables the Select and Versions buttons.
 * Every way of closing goes through closeWindow, which saves the view mode and disposes the
 * dialog. The caller then reads the selection and the versions and by-ID flags.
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Being modal, a caller's setVisible(true) blocks until closeWindow hides the dialog, after which
 * the public getters report what the user chose.
 */
public class SharedProjectChooser extends JDialog {
    
    /**
     * These values are stored in the user config, and any saved value other than VIEW_MODE_ICON
     * opens the dialog in detail mode.
     */
    public static final int VIEW_MODE_ICON       = 0;
    public static final int VIEW_MODE_DETAIL     = 1;
    
    
    /**
     * Sorted by name in the constructor; label i and table entry i both describe choices[i], so
     * index-based lookups rely on this shared order.
     */
    private ProjectMetadata[] choices;
    /**
     * Built only by loadIconChoices; a null value here would fail in completeSelection in icon
     * mode, which is why establishViewMode creates the icon view first.
     */
    private JLabel[] choiceLabels;

    
    
    JPanel        infoPanel;
    JPanel        choiceIconViewPanel;
    JPanel        buttonPanel;
    DjtTable      choiceDetailViewTable;
    JButton       cancelButton;
    JButton       okButton;
    JButton       versionsButton;
    JButton       byIdButton;
    JScrollPane   choiceScroller;
    JLabel        nameHeader;
    JLabel        nameInfo;
    JLabel        versionHeader;
    JLabel        versionInfo;
    JLabel        userHeader;
    JLabel        userInfo;
    JToggleButton iconToggle;
    JToggleButton detailToggle;
    
    private static final Font headFont = new Font("Dialog", Font.BOLD, 10);
    private static final Font infoFont = new Font("Dialog", Font.ITALIC, 10);
    private static final Color hiLiteColor = new Color(204,204,255);
    
    /**
     * Serves both as the initial size and as the minimum size that the resize listener snaps back
     * to.
     */
    private int width  = 450;
    private int height = 300;
    
    /**
     * Info panel texts longer than this are cut so the east panel does not widen.
     */
    private int maxLabelChars = 20;
    
    /**
     * Null after Cancel or a window close; otherwise the last project passed to completeSelection.
     */
    private ProjectMetadata selection;
    /**
     * The value -1 means nothing is chosen yet; the arrow keys and the view toggle both start from
     * this index.
     */
    private int selectedIndex = -1;
    private boolean viewVersions = false;
    private boolean openById = false;
    
    private int viewmode = VIEW_MODE_ICON;
    
    /**
     * Set while completeSelection runs, so that table entries it selects or deselects do not call
     * back into completeSelection through their change listeners.
     */
    private boolean inSelectionProcess = false;
    
    
    
    public SharedProjectChooser(ProjectMetadata[] choices) { 
        
        // Instance field initializers such as projectComparator and toggleListener have already
        // run once super returns, so the constructor body and init can use them.
        super(Gui.getConsoleFrame(), true);
        setTitle("Open Shared Project");
        
        // The caller's array is sorted in place, so the caller sees the same new order.
        java.util.Arrays.sort(choices, projectComparator);
        
        this.choices = choices;        
        
        init();
        setLocationRelativeTo(Gui.getConsoleFrame());
        
    }
    
    
    
    private void init() { 
        
        // Center panel
        choiceScroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        
        
        // East panel
        iconToggle        = new JToggleButton(new javax.swing.ImageIcon(
                            Gui.class.getResource("images/icons/dt_view_icon_20.png")));
        // The two toggles are not in a ButtonGroup; toggleListener keeps exactly one of them
        // selected.
        detailToggle      = new JToggleButton(new javax.swing.ImageIcon(
            Gui.class.getResource("images/icons/dt_view_detail_20.png")));
        JPanel sizerPanel = new JPanel();
        
        sizerPanel.setLayout(new BorderLayout());
        
        JPanel togglePanel = new JPanel();
        togglePanel.add(iconToggle);
        togglePanel.add(detailToggle);
        sizerPanel.add(togglePanel, BorderLayout.NORTH);
        
        // East panel info
        infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        
        versionHeader = new javax.swing.JLabel("Versions");
        versionHeader.setFont(headFont);
        
        nameHeader    = new javax.swing.JLabel("Name");
        nameHeader.setFont(headFont);
        
        userHeader    = new javax.swing.JLabel("Last Modified By    ");
        userHeader.setFont(headFont);
        
        versionInfo   = new javax.swing.JLabel(" ");
        versionInfo.setFont(infoFont);
        userInfo      = new javax.swing.JLabel(" ");
        userInfo.setFont(infoFont);
        nameInfo      = new javax.swing.JLabel(" ");
        nameInfo.setFont(infoFont);
        
        infoPanel.add(nameHeader);
        infoPanel.add(nameInfo);
        infoPanel.add(Box.createVerticalStrut(6));
        infoPanel.add(versionHeader);
        infoPanel.add(versionInfo);
        infoPanel.add(Box.createVerticalStrut(6));
        infoPanel.add(userHeader);
        infoPanel.add(userInfo);
        infoPanel.add(Box.createVerticalStrut(6));
        infoPanel.setBorder(new TitledBorder(new EtchedBorder(), "Project info"));
        sizerPanel.add(infoPanel, BorderLayout.CENTER);
        sizerPanel.setBorder(new EmptyBorder(5,5,5,5));
        
        // Bottom panel        
        cancelButton   = new JButton("Cancel");
        okButton       = new JButton("Select");        
        versionsButton = new JButton("Versions...");
        cancelButton.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent ae) { 
                selection = null;
                closeWindow();
            }
        });
        okButton.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent ae) {                 
                closeWindow();
            }
        });
        
        versionsButton.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                viewVersions = true;
                closeWindow();
            }
        });
        
        buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        buttonPanel.add(versionsButton);
        buttonPanel.add(okButton);
        
        byIdButton = new JButton("By ID...");
        byIdButton.setToolTipText("ID numbers are shown on the project summary page.");
        byIdButton.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent ae) { 
                openById = true;
                closeWindow();
            }
        });
        
        buttonPanel.add(byIdButton);
        
        // The search button is added only when the config enables the public repository, and it
        // opens the system browser rather than changing the selection.
        if (Gui.getConfig().getUsePublicRepository()) { 
            JButton searchButton = new JButton("Search...");
            searchButton.setToolTipText("Search the OpenPlanning repository.");
            searchButton.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent ae) { 
                    new BrowserControl().displayURL("http://www.repository.example");
                }
            });
            buttonPanel.add(searchButton);
        }
        
        // Select and Versions stay disabled until completeSelection receives a valid index.
        versionsButton.setEnabled(false);
        okButton.setEnabled(false);
        
        getContentPane().add(choiceScroller, BorderLayout.CENTER);
        getContentPane().add(sizerPanel, BorderLayout.EAST);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setSize(width, height);
        
        // The toggle state is set from the saved mode before establishViewMode runs, because that
        // method decides which view to show by reading the toggles.
        UserConfig config = Gui.getConfig();
        viewmode = config.getSharedProjectChooserViewMode();
        if (viewmode == VIEW_MODE_ICON) { 
            iconToggle.setSelected(true);
        } else { 
            detailToggle.setSelected(true);            
        }
        
        iconToggle.addActionListener(toggleListener);
        detailToggle.addActionListener(toggleListener);
        
        establishViewMode();        
        
        choiceScroller.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent ce) {
                // keep the icon panel as tall as the viewport so the columns are laid out for it
                if (viewmode == VIEW_MODE_ICON) { 
                    Rectangle vpRect = choiceScroller.getViewportBorderBounds();
                    int h = (int) vpRect.height;
                    choiceIconViewPanel.setSize(new Dimension(choiceIconViewPanel.getWidth(), h));
                }
            }
        });
        
        // Enforces a minimum size: for example, a drag to 400x350 is reset to 450x350, while
        // 500x320 is left alone.
        this.addComponentListener(new ComponentAdapter() { 
            public void componentResized(ComponentEvent ce) { 
                int currW = getWidth();
                int currH = getHeight();
                boolean resize = false;
                if (currW<width) {
                    resize = true;
                    currW = width;
                }
                if (currH<height) {
                    resize = true;
                    currH = height;
                }
                if (resize) setSize(currW, currH);
            }
        });
        
        // closing the window cancels, as the Cancel button does
        this.addWindowListener(new java.awt.event.WindowAdapter() { 
            public void windowClosing(java.awt.event.WindowEvent we) { 
                selection = null;
                closeWindow();
            }
        });
        
        // With Select as the default button, Enter closes the dialog and keeps the current
        // selection.
        getRootPane().setDefaultButton(okButton);
        
    }

    
    /**
     * Writes config out to disk.
     */
    private void closeWindow() { 
        // The view mode is saved on every close path, including Cancel, so the next chooser opens
        // in the last view used.
        UserConfig config = Gui.getConfig();
        config.setSharedProjectChooserViewMode(viewmode);
        // A failed write is only logged, and the dialog still closes.
        try { 
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) { 
            Log.getLogger().warning("cannot writeConfig");
        }
        setVisible(false);
        dispose();
    }
    
    
    
    private java.awt.event.ActionListener toggleListener = new java.awt.event.ActionListener() { 
        public void actionPerformed(java.awt.event.ActionEvent ae) { 
            Object o = ae.getSource();
            // The clicked toggle ends up selected even if the click turned it off, and the other
            // toggle is cleared.
            iconToggle.setSelected(o==iconToggle);
            detailToggle.setSelected(o==detailToggle);
            establishViewMode();
            // Re-applying the current index brings the newly shown view's highlight in line with
            // the selection; with -1, icon labels are cleared and the info panel is left
            // unchanged.
            completeSelection(selectedIndex);
        }
    };
    
    
    
    // public access methods
    public ProjectMetadata getSelection() { 
        // Read after the modal dialog returns; it is null after Cancel or a window close, and also
        // if the user closed with nothing picked.
        return selection;
    }
    
    
    public boolean viewVersions() { 
        return viewVersions;
    }
    
    
    public boolean openById() { 
        return openById;
    }
    
    
    
    /**
     * Both views are created and filled on the first call, so later toggles only swap the
     * scroller's viewport view and record the mode.
     */
    public void establishViewMode() { 
        
        // The icon view is built before the detail view, because filling the table does not depend
        // on the labels, but a selection made in icon mode does.
        if (choiceIconViewPanel == null) { 
            makeIconChoicesView();
            loadIconChoices();
        }
        
        if (choiceDetailViewTable == null) { 
            makeDetailChoicesView();
            loadDetailChoices();
        }
        
        if (iconToggle.isSelected()) { 
            if ((JComponent)choiceScroller.getViewport().getView() !=(JComponent)choiceIconViewPanel) {                
                choiceScroller.setViewportView(choiceIconViewPanel);
            }
            viewmode = VIEW_MODE_ICON;
        } else { 
            if ((JComponent)choiceScroller.getViewport().getView() !=(JComponent)choiceDetailViewTable) {                
                choiceScroller.setViewportView(choiceDetailViewTable);
            }
            viewmode = VIEW_MODE_DETAIL;
        }        
    }
    
    
    
    private void makeIconChoicesView() { 
        choiceIconViewPanel = new JPanel();
        choiceIconViewPanel.setLayout(new ColumnarLayout(2, 8));
        choiceIconViewPanel.setBackground(Color.WHITE);
    }
    
    
    private void makeDetailChoicesView() { 
        
        DjtCategory[] categories = new DjtCategory[2];
        categories[0] = new DjtCategory("Version");
        categories[1] = new DjtCategory("Last Updated By");
        
        // Preferred height is the row height times the row count, so the table claims exactly its
        // rows inside the scroller; with no choices it is zero.
        choiceDetailViewTable = new DjtTable() { 
            public Dimension getPreferredSize() { 
                Dimension d = super.getPreferredSize();
                int rowHeight = getRowCount();
                d.height = getRowHeight() * rowHeight;
                return d;
            }
        };
        
        choiceDetailViewTable.setCategories(categories);

    }
    
    
    
    private void loadDetailChoices() { 
        
        final ProjectMetadata[] pmd = choices;
        int numChoices = pmd.length;
        
        DjtTableEntry[] e = new DjtTableEntry[numChoices];
        for (int i=0; i<numChoices; i++) { 
            
            final ProjectMetadata projMd = pmd[i];
            final int idx = i;
                                                            
            ProjectVersionMetadata versionMd = projMd.getLatestData();
            // A project with no latest version data is shown as version 1, last updated by "--",
            // which matches the info panel in completeSelection.
            int    versionNum    = (versionMd==null) ? 1 : versionMd.getVersion();
            String lastUpdateName = (versionMd==null) ? "--" : versionMd.getLastUpdaterName();
            
            e[i] = new DjtTableEntry(projMd.getName(), 
                                     new ImageIcon(Gui.class.getResource("images/VelraNex16.png")), 
                                     new Object[] { new Integer(versionNum), lastUpdateName });
            
            // Selecting a row in the table reaches this listener; the guard skips changes made by
            // completeSelection itself when it syncs the table from icon mode.
            e[i].addChangeListener(new ChangeListener() {                 
                public void stateChanged(ChangeEvent ce) {
                    if (!inSelectionProcess) { 
                        completeSelection(idx);
                        selectedIndex = idx;
                    }
                }
            });            
            
        }
        
        choiceDetailViewTable.setEntries(e);

    }
    
    
    
    
    private void loadIconChoices() { 
        
        final ProjectMetadata[] pmd = choices;
        int numChoices = pmd.length;

        choiceLabels = new JLabel[numChoices];        
        for (int i=0; i<numChoices; i++) { 
            
            final ProjectMetadata projMd = pmd[i];
            
            JLabel l = new JLabel(projMd.getName(),
                                  new ImageIcon(Gui.class.getResource("images/VelraNex16.png")), 
                                  SwingConstants.LEFT);
            
            // The highlight colour only shows while the label is opaque, so completeSelection
            // highlights a label by toggling its opacity.
            l.setBackground(hiLiteColor);
            l.setOpaque(false);
            choiceIconViewPanel.add(l);
            // One shared listener serves every label and finds the index by comparing the event
            // source with choiceLabels.
            l.addMouseListener(clickListener);
            
            // Key events reach only the focused label, which is why mousePressed requests focus on
            // the clicked label.
            l.addKeyListener(new KeyAdapter() { 
                public void keyPressed(KeyEvent e) { 
                    if (e.getKeyCode() == KeyEvent.VK_UP) { 
                        selectedIndex--;
                        // Up wraps around: from index 0, or from -1 when nothing is chosen, it
                        // moves to the last project.
                        if (selectedIndex<0) selectedIndex = choices.length-1;
                        setSelectionByIndex(selectedIndex);
                    } else if (e.getKeyCode()==KeyEvent.VK_DOWN) { 
                        selectedIndex++;
                        // Down wraps from the last project back to index 0.
                        if (selectedIndex>=choices.length) selectedIndex = 0;
                        setSelectionByIndex(selectedIndex);
                    } else if (Character.isLetter(e.getKeyChar())) { 
                        setSelectionByLetter(e.getKeyChar());
                    }                    
                }
            });                     
            
            choiceLabels[i] = l;
                        
        }    

        
    }
    
    
    /**
     * The pressed handler selects the label, and a double click also closes the dialog with that
     * selection kept, which acts like Select.
     */
    private java.awt.event.MouseListener clickListener = new java.awt.event.MouseAdapter() { 
        public void mousePressed(java.awt.event.MouseEvent me) { 
            
            // The loop stops at the first label that is the same object as the event source.
            int numLabels = choiceLabels.length;
            for (int i=0; i<numLabels; i++) { 
                if (me.getSource() == choiceLabels[i]) { 
                    completeSelection(i);
                    selectedIndex = i;
                    break;
                }
            }            
            ((JComponent)me.getSource()).requestFocus();
        }
        
        public void mouseClicked(java.awt.event.MouseEvent me) { 
            // The second press of a double click has already selected the label through
            // mousePressed; calling it again here is harmless because completeSelection produces
            // the same state for the same index.
            if (me.getClickCount()==2) { 
                mousePressed(me);
                closeWindow();
            }
        }
    };
    
    
    
    private void setSelectionByIndex(int idx) { 
        completeSelection(idx);
        repaint();
    }
    
    
    
    /**
     * Picks the first label, in sorted order, whose text starts with the typed letter, ignoring
     * case. For example, 'B' matches "beta" before "Build" if "beta" sorts first.
     */
    private void setSelectionByLetter(char c) { 
        
        if (!Character.isLowerCase(c)) c = Character.toLowerCase(c);        
        
        int numLabels = choiceLabels.length;
        for (int i=0; i<numLabels; i++) { 
            String s = choiceLabels[i].getText();
            // Empty or null label texts are skipped, since they have no first character to
            // compare.
            if (s!=null && !s.equals("")) { 
                char c2 = s.toLowerCase().charAt(0);
                if (c==c2) { 
                    completeSelection(i);
                    return;
                }
            }
        }        
    }
    
    
        
    /**
     * Central selection step for all inputs: it updates the icon highlight, syncs the table, fills
     * the info panel and enables the buttons. An idx of -1 only clears highlights.
     */
    private void completeSelection(final int idx) { 

        inSelectionProcess = true;

        String selectedText = null;

        // In detail mode this block is skipped, so selectedText stays null and the table keeps the
        // selection the user made in it.
        if (viewmode == VIEW_MODE_ICON) { 
            int numLabels = choiceLabels.length;
            for (int i=0; i<numLabels; i++) { 
                // Exactly one label is made opaque, and for idx -1 none is, which clears every
                // highlight.
                choiceLabels[i].setOpaque(i==idx);
                if (i==idx) { 
                    selectedText = choiceLabels[i].getText();
                }
            }
        }

        if (choiceDetailViewTable!=null) { 
            // The table is synced by display name, not by index, so every entry whose name equals
            // the selected label's text is selected.
            if (viewmode != VIEW_MODE_DETAIL && selectedText != null) { 
                DjtTableEntry[] tEntries = choiceDetailViewTable.getEntries();
                int numEntries = tEntries.length;
                for (int i=0; i<numEntries; i++) { 
                    DjtTableEntry thisEntry = tEntries[i];
                    if (selectedText.equals(thisEntry.getDisplayName())) {
                        thisEntry.select();
                    } else { 
                        thisEntry.deselect();
                    }
                }
            }
        }

        // Only a real index updates the info panel and the selection; the -1 passed by
        // toggleListener before any choice leaves both untouched.
        if (idx>-1) { 

            ProjectMetadata proj = (ProjectMetadata) choices[idx];
            ProjectVersionMetadata latestData = proj.getLatestData();

            String name = proj.getName();
            // Truncation keeps the text at maxLabelChars: a 25-character name becomes its first 17
            // characters plus "...", 20 characters in all.
            if (name.length()>maxLabelChars) name = name.substring(0, maxLabelChars-3)+"...";
            nameInfo.setText(name);

            String ver = (latestData==null) ? "1" : String.valueOf(latestData.getVersion());
            if (ver.length()>maxLabelChars) ver = ver.substring(0, maxLabelChars-3)+"...";
            versionInfo.setText(ver);

            String lun = (latestData==null) ? "--" : latestData.getLastUpdaterName();
            if (lun.length()>maxLabelChars) lun = lun.substring(0, maxLabelChars-3)+"...";
            userInfo.setText(lun);

            // Setting the selection here is what the Select button, Enter, Versions and a double
            // click later return to the caller.
            selection = proj;
            okButton.setEnabled(true);
            versionsButton.setEnabled(true);

        }        

        repaint();

        // Cleared at the end so that table changes made afterwards by the user reach
        // completeSelection again.
        inSelectionProcess = false;

    }    
    
    
    
    /**
     * Orders projects by String.compareTo on their names, which puts upper-case initials before
     * lower-case ones.
     */
    private Comparator projectComparator = new Comparator() {        
        public int compare(Object o1, Object o2) {            
            ProjectMetadata p1 = (ProjectMetadata) o1;
            ProjectMetadata p2 = (ProjectMetadata) o2;            
            String name1 = p1.getName();
            String name2 = p2.getName();            
            // A project with a null name compares equal to every other project.
            if (name1==null || name2==null) return 0;
            return name1.compareTo(name2);            
        }
    };
    
    

}

/*
 * Shows a modal dialog in which the user picks one or more resources from a name-sorted array,
 * either as a grid of labelled icons or as a table with Initials and Type columns. Both views are
 * built once and share the selectedResources list. Clicks in either view edit that list, and
 * switching views re-paints the new view's highlights from it. completeSelection refreshes the
 * selected count and enables Select only while the list is non-empty. Select keeps the list and
 * Cancel empties it. Both save the view mode to the user config and dispose the dialog, after
 * which callers read getSelectedResources.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.util.ColumnarLayout;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceConstants;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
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

public class UserResourceComplexChooser extends JDialog {
  public static final int VIEW_MODE_ICON = 0;
  public static final int VIEW_MODE_DETAIL = 1;
  /**
   * Holds the chosen Resource objects taken from resources. The two views and the key handler all
   * read and edit this one list, and Cancel clears it so the caller gets an empty list.
   */
  private List selectedResources = new ArrayList();
  private Resource[] resources;
  /**
   * Parallel to resources (same sorted order), filled by loadIconChoices and scanned by
   * setSelectionByLetter.
   */
  private JLabel[] resourceLabels;
  JPanel infoPanel;
  JPanel choiceIconViewPanel;
  JPanel buttonPanel;
  DjtTable choiceDetailViewTable;
  JButton cancelButton;
  JButton okButton;
  JScrollPane choiceScroller;
  JLabel numSelHeader;
  JLabel numSelLabel;
  JToggleButton iconToggle;
  JToggleButton detailToggle;
  private static final Font headFont = new Font("Dialog", Font.BOLD, 10);
  private static final Font infoFont = new Font("Dialog", Font.ITALIC, 10);
  private static final Color hiLiteColor = new Color(204, 204, 255);
  /**
   * width and height are both the initial size and the minimum size enforced by the resize
   * listener in init.
   */
  private int width = 450;
  private int height = 300;
  private int maxLabelChars = 20;
  private ProjectMetadata selection;
  private boolean viewVersions = false;
  private boolean openById = false;
  private int viewmode = VIEW_MODE_ICON;
  /**
   * Raised for the span of completeSelection so the detail entries' change listeners ignore
   * select/deselect calls the dialog makes itself.
   */
  private boolean inSelectionProcess = false;

  public UserResourceComplexChooser(Resource[] sharedResources, ResourcePoolManager resourcePoolManager) {
    super(Gui.getConsoleFrame(), true);
    setTitle("Import Resources");
    // Sorts the caller's array in place, so the caller's own array order changes too.
    Arrays.sort(sharedResources, resourceComparator);
    this.resources = sharedResources;
    init();
    setLocationRelativeTo(Gui.getConsoleFrame());
  }

  private void init() {
    choiceScroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    iconToggle = new JToggleButton(new ImageIcon(Gui.class.getResource("images/icons/dt_view_icon_20.png")));
    detailToggle = new JToggleButton(new ImageIcon(Gui.class.getResource("images/icons/dt_view_detail_20.png")));
    JPanel sizerPanel = new JPanel();
    sizerPanel.setLayout(new BorderLayout());
    JPanel togglePanel = new JPanel();
    togglePanel.add(iconToggle);
    togglePanel.add(detailToggle);
    sizerPanel.add(togglePanel, BorderLayout.NORTH);
    infoPanel = new JPanel();
    infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
    numSelHeader = new JLabel("# selected");
    numSelHeader.setFont(headFont);
    numSelLabel = new JLabel(" ");
    numSelLabel.setFont(infoFont);
    infoPanel.add(Box.createVerticalStrut(6));
    infoPanel.add(numSelHeader);
    infoPanel.add(numSelLabel);
    infoPanel.setBorder(new TitledBorder(new EtchedBorder(), "Info"));
    sizerPanel.add(infoPanel, BorderLayout.CENTER);
    sizerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    cancelButton = new JButton("Cancel");
    okButton = new JButton("Select");
	cancelButton.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        selectedResources.clear();
	        closeWindow();
	      }
	    });
	    okButton.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	    	closeWindow();
	      }
	    });
	    buttonPanel = new JPanel();
	    buttonPanel.add(cancelButton);
	    buttonPanel.add(okButton);
	    // Starts disabled because nothing is selected yet; completeSelection turns it on once the
	    // list holds at least one resource.
	    okButton.setEnabled(false);
    getContentPane().add(choiceScroller, "Center");
    getContentPane().add(sizerPanel, "East");
    getContentPane().add(buttonPanel, "South");
    setSize(width, height);
    UserConfig config = Gui.getConfig();
    // Any stored value other than VIEW_MODE_ICON falls through to the detail toggle.
    viewmode = config.getSharedProjectChooserViewMode();
    if (viewmode == VIEW_MODE_ICON)
      iconToggle.setSelected(true);
    else
      detailToggle.setSelected(true);
    iconToggle.addActionListener(toggleListener);
    detailToggle.addActionListener(toggleListener);
    // Must run after a toggle is set, since establishViewMode picks the view from
    // iconToggle.isSelected().
    establishViewMode();
    choiceScroller.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        if (viewmode == VIEW_MODE_ICON) {
          // In icon mode the panel's height is pinned to the visible viewport height while its
          // width is kept, so overflow is reached by horizontal scrolling.
          Rectangle vpRect = choiceScroller.getViewportBorderBounds();
          int h = vpRect.height;
          choiceIconViewPanel.setSize(new Dimension(choiceIconViewPanel.getWidth(), h));
        } 
      } 
    });
    // Enforces the minimum size: dragging to 400x350 raises currW to 450 and calls setSize(450,
    // 350); a size already at or above both limits is left alone.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        int currW = getWidth();
        int currH = getHeight();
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
          setSize(currW, currH);
      } 
    });
    getRootPane().setDefaultButton(okButton);
  }

  private void closeWindow() {
	// A failed config write is only logged; the dialog still hides and disposes.
	UserConfig config = Gui.getConfig();
    config.setSharedResourceChooserViewMode(viewmode);
    try {
    	ConfigUtils.writeConfig();
    } catch (ProjectException ignore) {
      Log.getLogger().warning("cannot writeConfig");
    } 
    setVisible(false);
    dispose();
  }

  /**
   * Keeps the toggles exclusive by hand: the clicked one is set selected and the other cleared, so
   * clicking the already-active toggle leaves it active.
   */
  private ActionListener toggleListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        iconToggle.setSelected((o == iconToggle));
        detailToggle.setSelected((o == detailToggle));
        establishViewMode();
        completeSelection();
      } 
    };

  public ProjectMetadata getSelection() {
    return selection;
  } 

  public boolean viewVersions() {
    return viewVersions;
  } 

  public boolean openById() {
    return openById;
  } 

  /**
   * The first call, from init, builds and loads both views whatever the mode. Later calls only
   * re-sync highlights from selectedResources and swap the scroll pane's view if it differs.
   */
  public void establishViewMode() {
    if (choiceIconViewPanel == null) {
      makeIconChoicesView();
      loadIconChoices();
    } 
    if (choiceDetailViewTable == null) {
      makeDetailChoicesView();
      loadDetailChoices();
    } 
    if (iconToggle.isSelected()) {
      displayIconChoicesViewSelections();
      if (choiceScroller.getViewport().getView() != choiceIconViewPanel)
        choiceScroller.setViewportView(choiceIconViewPanel);
      viewmode = VIEW_MODE_ICON;
    } else {
      displayDetailChoicesViewSelections();
      if (choiceScroller.getViewport().getView() != choiceDetailViewTable)
        choiceScroller.setViewportView(choiceDetailViewTable);
      viewmode = VIEW_MODE_DETAIL;
    } 
  } 

  private void makeIconChoicesView() {
    choiceIconViewPanel = new JPanel();
    choiceIconViewPanel.setLayout(new ColumnarLayout(2, 8));
    choiceIconViewPanel.setBackground(Color.WHITE);
    choiceIconViewPanel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        clearIconChoicesViewSelections();
      } 
    });
  } 

  private void clearIconChoicesViewSelections() {
    selectedResources.clear();
    displayIconChoicesViewSelections();
  } 

  /**
   * Casts every child of the icon panel to IdentifiableLabel. An opaque label paints its
   * hiLiteColor background, which is how selection shows.
   */
  private void displayIconChoicesViewSelections() {
    Component[] cc = choiceIconViewPanel.getComponents();
    int ccLen = cc.length;
    for (int i = 0; i < ccLen; ++i) {
      IdentifiableLabel l = (IdentifiableLabel)choiceIconViewPanel.getComponent(i);
      l.setOpaque(selectedResources.contains(l.getIdentifier()));
    } 
    completeSelection();
  } 

  private void clearDetailChoicesViewSelections() {
    selectedResources.clear();
    displayDetailChoicesViewSelections();
  } 

  /**
   * Every table entry is an IdentifiableDjtTableEntry. If select/deselect notify the entry's
   * listeners, those listeners only re-apply the state the list already holds.
   */
  private void displayDetailChoicesViewSelections() {
    DjtTableEntry[] entries = choiceDetailViewTable.getEntries();
    int entriesLen = entries.length;
    for (int i = 0; i < entriesLen; ++i) {
      IdentifiableDjtTableEntry l = (IdentifiableDjtTableEntry)entries[i];
      if (selectedResources.contains(l.getIdentifier())) {
        l.select();
      } else {
        l.deselect();
      } 
    } 
    completeSelection();
  } 

  private void makeDetailChoicesView() {
    DjtCategory[] categories = new DjtCategory[2];
    categories[0] = new DjtCategory("Initials");
    categories[1] = new DjtCategory("Type");
    // Preferred height is rows times row height, e.g. 12 rows at 16 px gives 192, so the scroll
    // pane sizes the table to its rows.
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
    int numChoices = resources.length;
    DjtTableEntry[] e = new DjtTableEntry[numChoices];
    for (int i = 0; i < numChoices; i++) {
      final Resource resrc = resources[i];
		final int idx = i;
		String initial = resrc.getInitials();
		String type = resrc.getType();
		// The row shows the resource name with the icon for its type, and values in category
		// order: initials then type.
		IdentifiableDjtTableEntry idte = new IdentifiableDjtTableEntry(resrc.getName(), ResourceConstants.getImageIconForType(type), new Object[] { initial, type });
		idte.setIdentifier(resrc);
		idte.addChangeListener(new ChangeListener() {
		  public void stateChanged(ChangeEvent ce) {
		    // Reacts only to user changes; programmatic changes during completeSelection are
		    // skipped.
		    if (!inSelectionProcess) {
		                  IdentifiableDjtTableEntry djtEntry = (IdentifiableDjtTableEntry)ce.getSource();
		                  if (djtEntry.isSelected()) {
		                    // Prevents a resource from being listed twice when an entry reports
		                    // selected again.
		                    if (!selectedResources.contains(resrc))
		                    	selectedResources.add(resrc); 
		                  } else {
		                    selectedResources.remove(resrc);
		                  } 
		                  completeSelection();
		                } 
		              } 
		            });
        e[i] = idte;
	} 
    choiceDetailViewTable.setEntries(e);
  } 

  private void loadIconChoices() {
    int numResources = resources.length;
    resourceLabels = new JLabel[numResources];
    for (int i = 0; i < numResources; i++) {
      final Resource resrc = resources[i];
	  // Every label uses the same icon; only the text differs per resource.
	  final IdentifiableLabel l = new IdentifiableLabel(resrc.getName(), new ImageIcon(Gui.class.getResource("images/VelraNex16.png")), SwingConstants.LEFT);
	  l.setBackground(hiLiteColor);
	  // Mirrors any selection already in the list when the view is built.
	  l.setOpaque(selectedResources.contains(resrc));
	  l.setFocusable(true);
	  l.setIdentifier(resrc);
	  choiceIconViewPanel.add(l);
	  l.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
	      // Toggles membership: a highlighted label is unhighlighted and removed, otherwise
	      // highlighted and added.
	      boolean wasSelected = selectedResources.contains(resrc);
	      l.setOpaque(!wasSelected);
	      if (wasSelected) {
	        selectedResources.remove(resrc);
	      } else {
	        selectedResources.add(resrc);
	      } 
	      JComponent jc = (JComponent)e.getSource();
	      // Gives the clicked label focus so its key listener receives the following letter
	      // presses.
	      jc.requestFocus();
	      completeSelection();
	    } 
	  });
	  l.addKeyListener(new KeyAdapter() {
	    public void keyPressed(KeyEvent e) {
	      // Only letter keys are passed on.
	      if ((e.getKeyCode() != KeyEvent.VK_UP) && (Character.isLetter(e.getKeyChar())))
	        setSelectionByLetter(e.getKeyChar());
	    } 
	  });
	  resourceLabels[i] = l;
    } 
  } 

  /**
   * Compares in lower case against the first character of each label text, skipping null or empty
   * texts. At the first match it calls completeSelection and stops; with no match nothing happens.
   */
  private void setSelectionByLetter(char c) {
    if (!Character.isLowerCase(c))
      c = Character.toLowerCase(c);
    int numLabels = resourceLabels.length;
    for (int i = 0; i < numLabels; i++) {
      JLabel label = resourceLabels[i];
      String s = label.getText();
      if ((s != null) && (!s.equals(""))) {
        char c2 = s.toLowerCase().charAt(0);
        if (c == c2) {
          completeSelection();
          return;
        } 
      } 
    } 
  } 

  /**
   * The count shown and the Select state come from the list size: three picks show "3" and enable
   * Select, and zero shows "0" and disables it.
   */
  private void completeSelection() {
    inSelectionProcess = true;
    String selectedText = null;
    if (viewmode == VIEW_MODE_ICON) {
    } 
    // Syncs the detail table by display name only when that table exists, the icon view is active
    // and a selected text has been set.
    if ((choiceDetailViewTable != null) && (viewmode != VIEW_MODE_DETAIL) && (selectedText != null)) {
      DjtTableEntry[] tEntries = choiceDetailViewTable.getEntries();
      int numEntries = tEntries.length;
      for (int i = 0; i < numEntries; ++i) {
        DjtTableEntry thisEntry = tEntries[i];
        if (selectedText.equals(thisEntry.getDisplayName())) {
          thisEntry.select();
        } else {
          thisEntry.deselect();
        } 
      } 
    } 
    int sizeIgr = selectedResources.size();
    String size = String.valueOf(sizeIgr);
    numSelLabel.setText(size);
    okButton.setEnabled(sizeIgr > 0);
    repaint();
    // Cleared at the end so later user edits in the detail table are handled again.
    inSelectionProcess = false;
  } 

  /**
   * Orders resources by name; if either name is null the pair compares equal, so null-named
   * resources get no fixed place in the sort.
   */
  private Comparator resourceComparator = new Comparator() {
      public int compare(Object o1, Object o2) {
        Resource r1 = (Resource)o1;
        Resource r2 = (Resource)o2;
        String name1 = r1.getName();
        String name2 = r2.getName();
        if ((name1 != null) && (name2 != null))
          return name1.compareTo(name2);
        else
          return 0;
          } 
        };

    /**
     * Returns the dialog's own list, not a copy; after Cancel it is empty.
     */
    public List getSelectedResources() {
        return selectedResources;
    }
    
    /**
     * A label that carries the Resource it shows, so highlight code can test it against
     * selectedResources.
     */
    class IdentifiableLabel extends JLabel {
    	private Object identifier;
    	public IdentifiableLabel() {
    		super();
    	}
    	
    	public IdentifiableLabel(String txt) {
    		super(txt);
    	}
    	
    	public IdentifiableLabel(String txt, Icon icon, int horizAlign) {
    		super(txt, icon, horizAlign);
    	}
    	
		public Object getIdentifier() {
			return identifier;
		}
		public void setIdentifier(Object identifier) {
			this.identifier = identifier;
		}
    }
    
    /**
     * A table row that carries its Resource, so displayDetailChoicesViewSelections can match rows
     * to the selected list.
     */
    class IdentifiableDjtTableEntry extends DjtTableEntry {
    	private Object identifier;

		public IdentifiableDjtTableEntry(String name, Icon icon, Object[] values) {
			super(name, icon, values);
		}

		public Object getIdentifier() {
			return identifier;
		}

		public void setIdentifier(Object identifier) {
			this.identifier = identifier;
		}
    	
    }
}

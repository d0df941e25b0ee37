/*
 * Modal dialog for picking one shared project from a name-sorted list, shown either as an icon
 * view of labels or as a detail table with version and last updater. Both views are built on first
 * use and kept; the toggle buttons swap which one fills the scroll pane and record the view mode.
 * A pick from either view goes through applySelection, which highlights the label, keeps the table
 * in step, fills the info panel and enables Select. Cancel or closing the window clears the
 * selection, By ID sets a flag, and every close saves the view mode to the config.
 */
package com.velranex.projectmgmt.gui.file.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.gui.util.WrapFlowLayout;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SharedProjectChooser extends JDialog {
	/**
	 * View mode values; these are also the values stored in and read back from the config.
	 */
	public static final int VIEW_MODE_ICON = 0;
	public static final int VIEW_MODE_DETAIL = 1;
	
	/**
	 * Sorted in place by name in the constructor; indexes here match the icon labels and table
	 * rows.
	 */
	private ProjectMetadata[] choices;
	/**
	 * Label i shows choices[i]; the array is built once by createIconLabels.
	 */
	private JLabel[] choiceLabels;
	
	JPanel infoPanel;
	JPanel choiceIconViewPanel;
	JPanel buttonPanel;
	
	DjtTable choiceDetailViewTable;
	
	JButton cancelButton;
	JButton okButton;
	JButton versionsButton;
	JButton byIdButton;

	JScrollPane choiceScroller;
	

	JLabel nameHeader;
	JLabel nameInfo;
	
	JLabel versionHeader;
	JLabel versionInfo;
	
	JLabel userHeader;
	JLabel userInfo;
	
	JToggleButton iconToggle;
	JToggleButton detailToggle;
	
	private static final Font headerFont = new Font("Dialog", Font.BOLD, 10);
	private static final Font italicFont = new Font("Dialog", Font.ITALIC, 10);
	/**
	 * Background of the selected label; it only shows while applySelection keeps that label
	 * opaque.
	 */
	private static final Color highlightColor = new Color(204, 204, 255);
	
	private int width = 450;
	private int height = 300;
	/**
	 * Longer texts in the info panel are cut to 17 characters plus '...', e.g. a 25-character name
	 * becomes 20 characters.
	 */
	private int maxLabelChars = 20;

	private ProjectMetadata selection;
	/**
	 * Index of the current choice, -1 before any pick; the arrow keys move it with wraparound.
	 */
	private int selectedIndex = -1;
	
	private boolean viewVersions = false;
	private boolean openById = false;
	
	private int viewmode = VIEW_MODE_ICON;
	
	/**
	 * True while applySelection runs. Table change listeners ignore any events raised meanwhile,
	 * so selecting or deselecting entries there cannot re-enter it.
	 */
	private boolean inSelectionProcess = false;

	
	private ActionListener toggleListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Keeps exactly one toggle selected: clicking the already active toggle unselects it,
			// and this line selects it again.
			iconToggle.setSelected(source == iconToggle);
			detailToggle.setSelected(source == detailToggle);
			SharedProjectChooser.this.establishViewMode();
			// Re-applies the current index so the newly shown view displays the same choice.
			SharedProjectChooser.this.applySelection(selectedIndex);
		}
	};
	
	private MouseListener clickListener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			// Finds the pressed label by identity and selects its index; focus then moves to it so
			// its key listener gets arrow keys.
			int len = choiceLabels.length;
			for (int i = 0; i < len; i++) {
				if (e.getSource() == choiceLabels[i]) {
					SharedProjectChooser.this.applySelection(i);
					SharedProjectChooser.this.selectedIndex = i;
					break;
				}
			}
			((JComponent) e.getSource()).requestFocus();
		}
		
		public void mouseClicked(MouseEvent e) {
			// A double-click selects the label and closes the dialog. The selection stays set, so
			// this acts like Select.
			if (e.getClickCount() == 2) {
				mousePressed(e);
				SharedProjectChooser.this.closeChooser();
			}
		}
	};
	
	private Comparator projectComparator = new Comparator() {
	    public int compare(Object o1, Object o2) {
	    	ProjectMetadata p1 = (ProjectMetadata) o1;
	    	ProjectMetadata p2 = (ProjectMetadata) o2;
			
	    	String name1 = p1.getName();
	    	String name2 = p2.getName();
			// A null name compares equal to anything. Otherwise String.compareTo orders by
			// character code, so 'Zeta' sorts before 'alpha'.
			if (name1 == null || name2 == null) {
				return 0;
			}
	    	return name1.compareTo(name2);
	    }
	};
		
	
	public SharedProjectChooser(ProjectMetadata[] choices) {
		super(Gui.getConsoleFrame(), true);
		setTitle("Open Shared Project");
		// Sorts the caller's own array, not a copy.
		Arrays.sort(choices, projectComparator);
		this.choices = choices;
		this.initComponents();
		this.setLocationRelativeTo(Gui.getConsoleFrame());
	}
	
	private void initComponents() {
		choiceScroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		iconToggle = new JToggleButton(new ImageIcon(Gui.class.getResource("images/icons/dt_view_icon_20.png")));
		detailToggle = new JToggleButton(new ImageIcon(Gui.class.getResource("images/icons/dt_view_detail_20.png")));
		
		JPanel infoDisplayPanel = new JPanel();
		infoDisplayPanel.setLayout(new BorderLayout());
		
		JPanel togglePanel = new JPanel();
		togglePanel.add(iconToggle);
		togglePanel.add(detailToggle);
		infoDisplayPanel.add(togglePanel, BorderLayout.NORTH);
		
		infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
		
		versionHeader = new JLabel("Versions");
		versionHeader.setFont(headerFont);
		
		nameHeader = new JLabel("Name");
		nameHeader.setFont(headerFont);
		
		userHeader = new JLabel("Last Modified By    ");
		userHeader.setFont(headerFont);
		
		versionInfo = new JLabel(" ");
		versionInfo.setFont(italicFont);
		
		userInfo = new JLabel(" ");
		userInfo.setFont(italicFont);
		
		nameInfo = new JLabel(" ");
		nameInfo.setFont(italicFont);
		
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

		infoDisplayPanel.add(infoPanel, BorderLayout.CENTER);
		infoDisplayPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		cancelButton = new JButton("Cancel");
		okButton = new JButton("Select");
		
		versionsButton = new JButton("Versions...");
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent ev) {
				selection = null;
				closeChooser();
			}
		});
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent ev) {
				closeChooser();
			}
		});
		
		versionsButton.setEnabled(false);
		versionsButton.setToolTipText("Project versioning available in VelraNex Pro!");
		buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		buttonPanel.add(versionsButton);
		buttonPanel.add(okButton);
		
		byIdButton = new JButton("By ID...");
		byIdButton.setToolTipText("ID numbers are shown on the project summary page.");
		byIdButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent ev) {
				openById = true;
				SharedProjectChooser.this.closeChooser();
			}
		});
		buttonPanel.add(byIdButton);
		
		// The search button is added only when the public repository is in use.
		if (Gui.getConfig().getUsePublicRepository()) {
			JButton searchButton = new JButton("Search...");
			searchButton.setToolTipText("Search the OpenPlanning repository.");
			searchButton.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent ev) {
					BrowserLauncher launcher = new BrowserLauncher();
					launcher.openUrl("http://www.projecthub.example");
				}
			});
			
			buttonPanel.add(searchButton);
		}
		
		// Select stays off until applySelection records a choice.
		versionsButton.setEnabled(false);
		okButton.setEnabled(false);
		
		getContentPane().add(choiceScroller, BorderLayout.CENTER);
		getContentPane().add(infoDisplayPanel, BorderLayout.EAST);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		this.setSize(width, height);
		
		// Restores the last saved view mode; any value other than icon mode opens the detail view.
		this.viewmode = Gui.getConfig().getSharedProjectChooserViewMode();
		if (viewmode == VIEW_MODE_ICON) {
			iconToggle.setSelected(true);
		} else {
			detailToggle.setSelected(true);
		}
		// The listeners are added after the initial toggle state is set, and establishViewMode is
		// then called directly to show the matching view.
		iconToggle.addActionListener(toggleListener);
		detailToggle.addActionListener(toggleListener);
		this.establishViewMode();
		
		this.choiceScroller.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (viewmode == VIEW_MODE_ICON) {
					// Keeps the icon panel's height equal to the visible viewport height and
					// leaves its width as it is; the detail view is not resized here.
					int height = choiceScroller.getViewportBorderBounds().height;
					choiceIconViewPanel.setSize(new Dimension(choiceIconViewPanel.getWidth(), height));
				}
			}
		});

		// keep the dialog from shrinking below its initial size
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				int width = SharedProjectChooser.this.getWidth();
				int height = SharedProjectChooser.this.getHeight();
				boolean reset = false;
				// E.g. a resize to 400 by 250 snaps back to 450 by 300, while 500 by 250 becomes
				// 500 by 300.
				if (width < SharedProjectChooser.this.width) {
					width = SharedProjectChooser.this.width;
					reset = true;
				}
				if (height < SharedProjectChooser.this.height) {
					height = SharedProjectChooser.this.height;
					reset = true;
				}
				if (reset) {
					SharedProjectChooser.this.setSize(width, height);
				}
			}
		});
		
		// closing the window cancels, as the Cancel button does
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selection = null;
				SharedProjectChooser.this.closeChooser();
			}
		});
		
		// Enter triggers Select once that button is enabled.
		this.getRootPane().setDefaultButton(okButton);
	}
	
	private void closeChooser() {
		// The view mode is saved on every close, including cancel. A failed write is only logged,
		// and the dialog still closes.
		Gui.getConfig().setSharedProjectChooserViewMode(viewmode);
		try {
			ConfigStore.writeConfig();
		} catch (ProjectException e) {
			AppLogger.getLogger().warning("cannot writeConfig");
		}
		this.setVisible(false);
		this.dispose();
	}
	
	public ProjectMetadata getSelection() {
		return selection;
	}
	
	public boolean viewVersions() {
		return viewVersions;
	}
	
	public boolean openById() {
		return openById;
	}
	
	public void establishViewMode() {
		// Both views are built on the first call, whatever the mode, so a later switch only swaps
		// the viewport content.
		if (this.choiceIconViewPanel == null) {
			this.createIconViewPanel();
			this.createIconLabels();
		}
		
		if (this.choiceDetailViewTable == null) {
			this.createDetailViewTable();
			this.populateDetailViewTable();
		}

		// The toggle state decides the mode, and the viewport is only replaced when it shows the
		// other view.
		if (iconToggle.isSelected()) {
			if (this.choiceScroller.getViewport().getView() != this.choiceIconViewPanel) {
				this.choiceScroller.setViewportView(this.choiceIconViewPanel);
			}
			this.viewmode = VIEW_MODE_ICON;
		} else {
			if (this.choiceScroller.getViewport().getView() != this.choiceDetailViewTable) {
				this.choiceScroller.setViewportView(this.choiceDetailViewTable);
			}
			this.viewmode = VIEW_MODE_DETAIL;
		}
	}
	
	private void createIconViewPanel() {
		this.choiceIconViewPanel = new JPanel();
		this.choiceIconViewPanel.setLayout(new WrapFlowLayout(2, 8));
		this.choiceIconViewPanel.setBackground(Color.WHITE);
	}
	
	private void createDetailViewTable() {
		DjtCategory[] cats = new DjtCategory[] {
			new DjtCategory("Version"),
			new DjtCategory("Last Updated By")
		};
		this.choiceDetailViewTable = new DjtTable() {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				int rows = this.getRowCount();
				// Row count times row height, e.g. 10 rows of 16 pixels give 160; the computed
				// width is kept.
				d.height = rows * this.getRowHeight();
				return d;
			}
		};
		this.choiceDetailViewTable.setCategories(cats);
		
	}
	
	private void populateDetailViewTable() {
		int len = this.choices.length;
		DjtTableEntry[] entries = new DjtTableEntry[len];
		for (int i = 0; i < len; i++) {
			final int idx = i;
			ProjectMetadata pm = this.choices[i];
			// A project with no latest version data shows version 1 and '--'.
			ProjectVersionMetadata latest = pm.getLatestData();
			int ver = latest == null ? 1 : latest.getVersion();
			String lastUserName = latest == null ? "--" : latest.getLastUpdaterName();
			// The key column shows the project name, which applySelection later matches against
			// the label text.
			entries[i] = new DjtTableEntry(pm.getName(), new ImageIcon(Gui.class.getResource("images/VelraNex16x.gif")), new Object[] { new Integer(ver), lastUserName });
			// Each listener captures its row index and applies that selection unless
			// applySelection is already running.
			entries[i].addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (!SharedProjectChooser.this.inSelectionProcess) {
						SharedProjectChooser.this.applySelection(idx);
						SharedProjectChooser.this.selectedIndex = idx;
					}
				}
			});
		}
		this.choiceDetailViewTable.setEntries(entries);
	}
	
	private void createIconLabels() {
		int len = this.choices.length;
		this.choiceLabels = new JLabel[len];
		for (int i = 0; i < len; i++) {
			ProjectMetadata pm = this.choices[i];
			JLabel l = new JLabel(pm.getName(), new ImageIcon(Gui.class.getResource("images/VelraNex16x.gif")), SwingConstants.LEFT);
			// Not opaque at first, so the highlight background stays hidden until the label is
			// selected.
			l.setBackground(highlightColor);
			l.setOpaque(false);
			this.choiceIconViewPanel.add(l);
			l.addMouseListener(this.clickListener);
			l.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Up and Down wrap around: with 5 choices, Up from 0 goes to 4 and Down from 4
					// goes to 0. From the initial -1, Up goes to 4 and Down goes to 0.
					if (e.getKeyCode() == KeyEvent.VK_UP) {
						selectedIndex--;
						if (selectedIndex < 0) {
							selectedIndex = choices.length - 1;
						}
						selectIndex(selectedIndex);
					} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						selectedIndex++;
						if (selectedIndex >= choices.length) {
							selectedIndex = 0;
						}
						selectIndex(selectedIndex);
					} else if (Character.isLetter(e.getKeyChar())) {
						selectByLetter(e.getKeyChar());
					}
				}
			});
			this.choiceLabels[i] = l;
		}
	}
	
	private void selectIndex(int i) {
		applySelection(i);
		this.repaint();
	}
	
	private void selectByLetter(char c) {
		// Both sides are lowercased, so 'B' matches 'beta'. The first match in sorted order wins,
		// and blank labels are skipped.
		if (!Character.isLowerCase(c)) {
			c = Character.toLowerCase(c);
		}
		int len = this.choiceLabels.length;
		for (int i = 0; i < len; i++) {
			String text = this.choiceLabels[i].getText();
			if (text == null || text.equals("")) {
				continue;
			}
			if (c == text.toLowerCase().charAt(0)) {
				this.applySelection(i);
				break;
			}
		}
	}
	
	private void applySelection(int i) {
		this.inSelectionProcess = true;
		String nameText = null;
		// In icon view only label i is made opaque, which shows its highlight, and its text is
		// kept for the table step below.
		if (this.viewmode == VIEW_MODE_ICON) {
			int len = this.choiceLabels.length;
			for (int j = 0; j < len; j++) {
				this.choiceLabels[j].setOpaque(j == i);
				if (j == i) {
					nameText = this.choiceLabels[j].getText();
				}
			}
		}
		
		// Outside detail view the table is kept in step: entries whose display name equals the
		// label text are selected, and all others are deselected. With i of -1 no text is found,
		// and the table is left alone.
		if (this.choiceDetailViewTable != null && this.viewmode != VIEW_MODE_DETAIL) {
			if (nameText != null) {
				for (DjtTableEntry e : this.choiceDetailViewTable.getEntries()) {
					if (nameText.equals(e.getDisplayName())) {
						e.select();
					} else {
						e.deselect();
					}
				}
			}
		}

		// An index of -1 only clears the label highlights and repaints; the info panel, the
		// selection and the Select button stay as they were.
		if (i > -1) {
			ProjectMetadata pm = this.choices[i];
			ProjectVersionMetadata latest = pm.getLatestData();
			String name = pm.getName();
			if (name.length() > this.maxLabelChars) {
				name = name.substring(0, this.maxLabelChars - 3) + "...";
			}
			this.nameInfo.setText(name);
			
			// Without latest version data, the version shows '1' and the user shows '--'.
			String version = latest == null ? "1" : String.valueOf(latest.getVersion());
			if (version.length() > this.maxLabelChars) {
				version = version.substring(0, this.maxLabelChars - 3) + "...";
			}
			this.versionInfo.setText(version);
			
			String userName = latest == null ? "--" : latest.getLastUpdaterName();
			if (userName.length() > this.maxLabelChars) {
				userName = userName.substring(0, this.maxLabelChars - 3) + "...";
			}
			this.userInfo.setText(userName);
			// The choice becomes the value returned by getSelection, and Select is enabled.
			this.selection = pm;
			
			this.okButton.setEnabled(true);
		}
		this.repaint();
		this.inSelectionProcess = false;
	}
}

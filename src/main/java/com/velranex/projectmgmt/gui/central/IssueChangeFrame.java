/*
 * Shows a non-modal dialog with a table of the given issue changes above a details panel, and
 * sends the ones the user has seen to be marked done when the dialog closes. Selecting a table row
 * fills the details panel through loadDetails, switches the row from bold to plain and adds the
 * change to seenIssueChangeList. The two mark buttons bold or unbold every row at once and add or
 * remove every change from that list. The url field is set by loadDetails and read by the copy,
 * open and mouse handlers, so those do nothing until a row has been selected. Both the OK button
 * and closing the window end in bye, which hands the seen list to MarkIssueChangeDoneAction and
 * disposes the dialog.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.model.Issue;
import com.velranex.projectmgmt.model.IssueChange;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.central.DataUtils;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class IssueChangeFrame displays a list of issue changes in a
 * table and allows the user to get more details on each issue change.
 */
public class IssueChangeFrame extends JDialog
{
	
	/**
	 * A row's font is the only visible sign of its state: bold means not yet seen and plain means
	 * seen.
	 */
	private static final Font unreadFont = new Font("Sans-serif", Font.BOLD, 11);
	private static final Font readFont = new Font("Sans-serif", Font.PLAIN, 11);
	private static final Font lilButtonFont = new Font("Dialog", Font.PLAIN, 11);

	// for top panel
	private DjtTable changeViewTable;
	private JScrollPane changeScroller;

	// for bottom panel
	private JSplitPane splitPane;
	private JPanel detailsPanel;
	private JScrollPane detailsScroller;
	private JPanel bottomPanel;
	private JButton markAllButton = new JButton("Mark All as Seen");
	private JButton markNoneButton = new JButton("Mark All as Unseen");
	
	private JLabel issueIdLabel = new JLabel(" Issue #");
	private JLabel issueTitleLabel = new JLabel(" Title:");
	private JLabel issueWebpageLabel = new JLabel(" Web Page:");
	private JLabel issueDescLabel = new JLabel(" Description:");
	private JLabel issueOwnerLabel = new JLabel(" Owner:");
	private JLabel issueDueDateLabel = new JLabel(" Change Date:");
	private JLabel whatChangedLabel = new JLabel(" Changes:");
	private JLabel issueIdDisplayLabel = new JLabel(" ");
	private JLabel issueTitleDisplayLabel = new JLabel(" ");
	private JLabel issueWebpageDisplayLabel = new JLabel("");
	private JTextArea issueDescDisplayLabel = new JTextArea(" ", 2, 20);
	private JLabel issueOwnerDisplayLabel = new JLabel(" ");
	private JLabel issueDueDateDisplayLabel = new JLabel(" ");
	private JTextArea whatChangedDisplayLabel = new JTextArea(" ", 2, 20);

	private JButton okButton;
	
	/**
	 * Index i here matches index i in the table entry array built by loadChanges, and the mark
	 * buttons depend on that pairing.
	 */
	private IssueChange[] issueChanges;
	/**
	 * Each change is held at most once, because every add is guarded by contains; bye sends this
	 * list to be marked done.
	 */
	private List<IssueChange> seenIssueChangeList = new ArrayList<IssueChange>();
	
	private UserConfig config;
	private String hostName;
	private int port;
	/**
	 * Stays null until a row is selected, which is why every URL handler checks it first.
	 */
	private String url;
	
	private Action goToUrlAction = new AbstractAction("Go to URL")
	{
		public void actionPerformed(ActionEvent e)
		{
			if (url != null)
				new BrowserControl().displayURL(url);
		}
	};
	
	private Action copyUrlAction = new AbstractAction("Copy URL")
	{
		public void actionPerformed(ActionEvent e)
		{
			if (url != null)
			{
				// copy url to clipboard
				StringSelection urlSS = new StringSelection(url);
				// StringSelection also acts as the clipboard owner, so the same object is passed
				// for both arguments.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(urlSS, urlSS);	
			}
		}
	};
	
	private Color hoverOnColor = Color.BLUE;
	private Color hoverOffColor = Color.BLACK;

	public IssueChangeFrame(IssueChange[] issueChanges)
	{
		// The dialog is owned by the console frame, and false makes it non-modal so the console
		// stays usable while it is open.
		super(Gui.getConsoleFrame(), "Issue Changes", false);
		this.issueChanges = issueChanges;
		config = Gui.getConfig();
		hostName = config.getCentralServerName();
		port = config.getCentralPortNumber();

		init();
		
		setSize(550, 500);
		setLocationRelativeTo(Gui.getConsoleFrame());
	}

	private void init()
	{
		// Both views must be built before the split pane below, because they create changeScroller
		// and bottomPanel; otherwise the split pane would receive null components.
		makeChangesView();
		makeDetailsView();

		okButton = new JButton("OK");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { bye(); }
		});
		// closing the window marks the seen changes done, as the OK button does
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we) { bye(); }
		});
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, changeScroller, bottomPanel);
		// The top table gets 250 pixels and the details area gets the rest of the 500-pixel-high
		// dialog.
		splitPane.setDividerLocation(250);
		getContentPane().add(splitPane, BorderLayout.CENTER);
	}
	
	private void makeChangesView()
	{
		DjtCategory categories[] = new DjtCategory[3];
		categories[0] = new DjtCategory("Change Date");
		categories[1] = new DjtCategory("Changed By");
		categories[2] = new DjtCategory("What Changed");
		
		changeViewTable = new DjtTable()
		{
			public Dimension getPreferredSize()
			{
				Dimension d = super.getPreferredSize();
				// The preferred height is kept to at least ten rows. For example, with 3 entries
				// and a row height of 16, the height is 16 × 10 = 160 rather than 48.
				int rows = Math.max(10, getRowCount());
				d.height = getRowHeight() * rows;
				return d;
			}
		};
		changeViewTable.setCategories(categories);
		changeViewTable.setKeyName("Issue ID");
		// loadChanges also attaches the mark-button listeners, so calling it a second time would
		// register duplicate handlers.
		loadChanges();
		
		changeScroller = new JScrollPane(changeViewTable, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		changeScroller.getVerticalScrollBar().setUnitIncrement(14);
	}
	
	private void makeDetailsView()
	{
		JScrollPane issueDescScroller = new JScrollPane(issueDescDisplayLabel, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		issueDescScroller.setOpaque(false);
		issueDescScroller.setBorder(null);
		issueDescDisplayLabel.setEditable(false);
		issueDescDisplayLabel.setWrapStyleWord(true);
		issueDescDisplayLabel.setLineWrap(true);
		// The text areas borrow the labels' font so the wrapped fields match the single-line ones.
		issueDescDisplayLabel.setFont(issueTitleDisplayLabel.getFont());
		
		JScrollPane whatChangedScroller = new JScrollPane(whatChangedDisplayLabel, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		whatChangedScroller.setOpaque(false);
		whatChangedScroller.setBorder(null);
		whatChangedDisplayLabel.setEditable(false);
		whatChangedDisplayLabel.setWrapStyleWord(true);
		whatChangedDisplayLabel.setLineWrap(true);
		whatChangedDisplayLabel.setFont(issueTitleDisplayLabel.getFont());

		detailsPanel = new JPanel();
		detailsPanel.setBackground(Color.WHITE);
		detailsScroller = new JScrollPane(detailsPanel, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		detailsScroller.getVerticalScrollBar().setUnitIncrement(14);
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		detailsPanel.setLayout(gbl);
		
		// the columns of labels on the left:
		
		gbc.gridy = 0; gbc.gridx = 0; gbc.weighty = 0.0; gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = new Insets(1,1,1,1);
		gbl.setConstraints(issueIdLabel, gbc); detailsPanel.add(issueIdLabel); gbc.gridy++;
		gbl.setConstraints(issueTitleLabel, gbc); detailsPanel.add(issueTitleLabel); gbc.gridy++;
		gbl.setConstraints(issueWebpageLabel, gbc); detailsPanel.add(issueWebpageLabel); gbc.gridy++;
		gbl.setConstraints(issueDescLabel, gbc); detailsPanel.add(issueDescLabel); gbc.gridy++;
		gbl.setConstraints(issueOwnerLabel, gbc); detailsPanel.add(issueOwnerLabel); gbc.gridy++;
		gbl.setConstraints(issueDueDateLabel, gbc); detailsPanel.add(issueDueDateLabel); gbc.gridy++;
		gbl.setConstraints(whatChangedLabel, gbc); detailsPanel.add(whatChangedLabel);
		
		// the columns of info on the right:
		
		gbc.gridy = 0; gbc.weightx = 0.9; gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx++; gbc.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(issueIdDisplayLabel, gbc); detailsPanel.add(issueIdDisplayLabel); gbc.gridy++;
		gbl.setConstraints(issueTitleDisplayLabel, gbc); detailsPanel.add(issueTitleDisplayLabel); gbc.gridy++;
		gbl.setConstraints(issueWebpageDisplayLabel, gbc); detailsPanel.add(issueWebpageDisplayLabel); gbc.gridy++;
		// The description gets weighty 0.1 and the change summary gets 0.9, so the summary area
		// takes about nine tenths of any spare height.
		gbc.weighty = 0.1; gbl.setConstraints(issueDescScroller, gbc); detailsPanel.add(issueDescScroller);
		gbc.weighty = 0.0; gbc.gridy++;
		gbl.setConstraints(issueOwnerDisplayLabel, gbc); detailsPanel.add(issueOwnerDisplayLabel); gbc.gridy++;
		gbl.setConstraints(issueDueDateDisplayLabel, gbc); detailsPanel.add(issueDueDateDisplayLabel); gbc.gridy++;
		gbc.weighty = 0.9; gbl.setConstraints(whatChangedScroller, gbc); detailsPanel.add(whatChangedScroller);
		gbc.weighty = 0.0;
		
		bottomPanel = new JPanel();
		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		markNoneButton.setFont(lilButtonFont);
		markAllButton.setFont(lilButtonFont);
		controlPanel.add(markNoneButton);
		controlPanel.add(markAllButton);
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(controlPanel, BorderLayout.NORTH);
		bottomPanel.add(detailsScroller, BorderLayout.CENTER);
		
		issueWebpageDisplayLabel.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (url != null)
					handleUrlClick(e);
			}
			
			public void mouseEntered(MouseEvent e)
			{
				if (url != null)
					issueWebpageDisplayLabel.setForeground(hoverOnColor);
			}
			
			public void mouseExited(MouseEvent e)
			{
				if (url != null)
					issueWebpageDisplayLabel.setForeground(hoverOffColor);
			}
		});
		// The URL label starts in the hover-off colour; the mouse listener switches it only once a
		// URL exists.
		issueWebpageDisplayLabel.setForeground(hoverOffColor);
		
		goToUrlAction.putValue(Action.SHORT_DESCRIPTION, "Go to URL");
		goToUrlAction.putValue(Action.LONG_DESCRIPTION, "Go to URL");
		copyUrlAction.putValue(Action.SHORT_DESCRIPTION, "Copy URL");
		copyUrlAction.putValue(Action.LONG_DESCRIPTION, "Copy URL");
	}
	
	private void handleUrlClick(MouseEvent e)
	{
		// A platform popup trigger opens the copy/open menu at the click point, and any other
		// press opens the URL directly.
		if (Gui.isOsPopupTrigger(e))
		{
			createUrlPopup().show(issueWebpageDisplayLabel, e.getX(), e.getY());
		}
		else
		{
			// open the URL in the browser on a plain click
			new BrowserControl().displayURL(url);
		}
	}
	
	private JPopupMenu createUrlPopup()
	{
		JPopupMenu p = new JPopupMenu();
		p.add(new JMenuItem(copyUrlAction));
		p.add(new JMenuItem(goToUrlAction));
		return p;
	}
	
	/**
	 * Load up list of issue changes into table at top of screen.
	 */
	private void loadChanges()
	{
		// An empty array gives an empty table, and both mark buttons then loop zero times.
		int numChanges = issueChanges.length;
		final DjtTableEntry e[] = new DjtTableEntry[numChanges];
		
		for (int i = 0; i < numChanges; i++)
		{
			final IssueChange ic = issueChanges[i];
			// The key is the visible issue ID. The three values follow the category order:
			// formatted timestamp, owner, and summary cut to 50 characters.
			e[i] = new DjtTableEntry(String.valueOf(ic.getIssueVisibleId()), 
					null, new Object[] {
							DataUtils.getFormattedDateAndTime(ic.getTimestamp()),
							ic.getOwnerName(), 
							truncateDescription(ic.getChangeSummary()) });

			// The loop index is copied into a final local so the listener created in this pass
			// keeps its own row number.
			final int ii = i;
			
			e[i].addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent ce)
				{
					// fill in the details panel with the info from this issue change
					loadDetails(ic);					
					// mark it as having been read
					e[ii].setFont(readFont);					
					DjtTableEntry dte = (DjtTableEntry) ce.getSource();
					if (dte.isSelected())
						dte.setFont(readFont);
					// The contains check keeps the list free of duplicates when the same row is
					// selected again.
					if (!seenIssueChangeList.contains(ic))
						seenIssueChangeList.add(ic);
				}
			});
			
			// Every row starts bold, so it shows as unseen until it is selected or marked.
			e[i].setFont(unreadFont);
			
			// get health info from corresponding Issue
			Issue issue = IssueChange.getIssueById(ic.getIssueId());
			// If the issue lookup or its health colour throws a runtime exception, the row is
			// shown without a health icon rather than stopping the table from loading.
			try {
				e[i].setIcon(new ImageIcon(makeImageForIcon(issue.getHealthColor())));
			} catch (RuntimeException ex) { } // entry stays without an icon
		}
		
		changeViewTable.setEntries(e);
		
		// The listener works on the same final entry array as the table. The loop is bounded by
		// both lengths, which are equal here because the entries were built from issueChanges.
		markAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				int len = e.length;
				int len2 = issueChanges.length;
				
				for (int i = 0; i < len && i < len2; i++)
				{
					e[i].setFont(readFont);
					if (!seenIssueChangeList.contains(issueChanges[i]))
						seenIssueChangeList.add(issueChanges[i]);
				}
				// The scroller is repainted so the font changes appear at once.
				changeScroller.repaint();
			}
		});
		
		markNoneButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				int len = e.length;
				int len2 = issueChanges.length;

				for (int i = 0; i < len && i < len2; i++)
				{
					e[i].setFont(unreadFont);
					// Because the list never holds duplicates, a single remove of the first match
					// clears the change completely.
					if (seenIssueChangeList.contains(issueChanges[i]))
						seenIssueChangeList.remove(issueChanges[i]);
				}
				changeScroller.repaint();
			}
		});
	}
	
	private String truncateDescription(String desc)
	{
		String ellipsis = (char)('\u2026') + "";
		int maxLen = 50;
		int len = desc.length();
		
		// Longer text keeps its first 49 characters and adds a one-character ellipsis, making 50
		// in all. For example, a 60-character summary becomes 49 characters plus the ellipsis,
		// while a 50-character summary is left as it is.
		if (len > maxLen)
		{
			desc = desc.substring(0, maxLen -1) + ellipsis;
		}
		
		return desc;
	}
	
	/**
	 * Draws a 12×12 transparent icon: a circle filled with the given colour and outlined in gray.
	 */
	private Image makeImageForIcon(Color c)
	{
		final int size = 12;
		Image img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)img.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(c);
		// Drawing to size-1 keeps the gray outline inside the 12-pixel image, since drawOval
		// covers width+1 pixels.
		g.fillOval(0, 0, size-1, size-1);
		g.setColor(Color.GRAY);
		g.drawOval(0,0,size-1, size-1);
		return img;
	}
	
	/**
	 * When an issue change is selected, load the info for its associated
	 * issue into the bottom panel.
	 * @param ic the selected issue change
	 */
	private void loadDetails(IssueChange ic)
	{
		issueIdDisplayLabel.setText("" + ic.getIssueVisibleId());
		issueTitleDisplayLabel.setText(ic.getTitle());
		
		url = "https://" + hostName + ":" + port + "/ProjectManagement?issueviziden=" + ic.getIssueVisibleId() + "&a=showiss";
		issueWebpageDisplayLabel.setText(url);
		
		issueDescDisplayLabel.setText(ic.getDescription());
		issueOwnerDisplayLabel.setText(ic.getOwnerName());
		// The "Change Date" field shows the change's timestamp, formatted the same way as the
		// table column.
		issueDueDateDisplayLabel.setText(DataUtils.getFormattedDateAndTime(ic.getTimestamp()));
		whatChangedDisplayLabel.setText(ic.getChangeSummary());
	}
	
	private void bye()
	{
		// The dialog is hidden first so it disappears before the mark-done action runs.
		setVisible(false);
		
		// mark seen issue changes as done
		int len = seenIssueChangeList.size();
		// When nothing was seen, no mark-done action is created.
		if (len > 0)
		{
			IssueChange[] issueChanges = new IssueChange[len];
			// toArray fills the exact-size array with the seen changes in the order they were
			// first seen or marked.
			issueChanges = (IssueChange[])seenIssueChangeList.toArray(issueChanges);
			
			MarkIssueChangeDoneAction micda = new MarkIssueChangeDoneAction();
			micda.setDoneIssueChanges(issueChanges);
			// The action is run directly, with this dialog as the event source, instead of through
			// a button.
			micda.actionPerformed(new ActionEvent(this, 1, "markdone"));
		}
		
		// Both the OK button and the window-close handler reach this point, so the dialog is
		// released on either path.
		dispose();
	}

}

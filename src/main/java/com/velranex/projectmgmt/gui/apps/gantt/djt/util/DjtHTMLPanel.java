/*
 * Shows HTML pages in a read-only JEditorPane with a navigation toolbar and address field above it
 * and a status label below it. Every navigation path (links, the address field, and the home,
 * back, forward and refresh actions) ends in setURL(URL, boolean). That method updates the
 * history, the frame title and the address field, then loads the page later on the Swing event
 * queue behind a wait cursor. Back and forward history are two Vectors that goBack and goForward
 * move URLs between, with the current page kept last in the back history.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtBorder;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtComponent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import javax.swing.border.EmptyBorder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * This is an HTML viewer with links and a navigation bar.
 **/
public class DjtHTMLPanel extends DjtComponent implements HyperlinkListener, ActionListener 
{
	// labels and editorpane
    private JEditorPane html;
    /**
     * lastURL holds the most recent non-null URL passed to setURL, whether or not it was recorded
     * in history; reload shows it again.
     */
    private URL homeURL, lastURL;
    private JLabel statusLabel;

    // special containers for the HTML Panel
    private JInternalFrame internalFrame;
    /**
     * Each constructor sets at most one of frame and internalFrame; setURL titles internalFrame if
     * it is set, otherwise frame.
     */
    private JFrame frame;

    // History containers
    private Vector backVector, forwardVector;

    // User controls
    private JPanel controls;

	/**
	 * Created in createToolBar; the history methods enable and disable them to reflect whether
	 * back, forward or home can act.
	 */
	private Action homeAction;
	private Action backAction;
	private Action forwardAction;
	private Action refreshAction;

    private JTextField textField;
    private JToolBar bar;

    public DjtHTMLPanel(URL u, JInternalFrame f) {
        initialize(u);
        // Assigned after initialize has run, so a URL loaded during initialize does not set this
        // frame's title; later setURL calls do.
        internalFrame = f;
    }

    public DjtHTMLPanel(URL u, JFrame f) {
        initialize(u);
        frame = f;
    }

    public DjtHTMLPanel(URL u) {
        initialize(u);
    }

    public DjtHTMLPanel() {
        initialize(null);
    }

    // access to html panel sub-components
    
    /**
     * Hide controls.
     */
    public void hideControls() {
        controls.setVisible(false);
    }

    /**
     * Hide status line.
     */
    public void hideStatusLine() {
        statusLabel.setVisible(false);
    }

    /**
     * Only use in non-interactive mode.
     */
    public void disableLinks() {
        // While the listener is removed, activating a link no longer calls setURL.
        html.removeHyperlinkListener(this);
    }

    /**
     * Enable links (default).
     */
    public void enableLinks() {
        // Swing's listener list keeps duplicates, so calling this while links are already enabled
        // makes each activation call setURL twice.
        html.addHyperlinkListener(this);
    }

    private void initialize(URL url) {
        // backVector keeps visited URLs with the displayed page last; forwardVector keeps pages
        // left by goBack, the most recent last.
        backVector = new Vector();
        forwardVector = new Vector();

        // setup the panel
        setBorder(new EmptyBorder(8, 8, 8, 8));
        setLayout(new BorderLayout());

        html = new JEditorPane();
        html.setEditable(false);
        html.addHyperlinkListener(this);
        JScrollPane scroll = new JScrollPane();
        scroll.setBorder(new DjtBorder());
        scroll.getViewport().add(html);
        add("Center", scroll);

        // Must run before setURL and setHomeURL below, because they use textField, backAction and
        // homeAction, which createToolBar assigns.
        controls = createToolBar();
        add("North", controls);

        statusLabel = new JLabel(Messages.getString("OK"));
        statusLabel.setBorder(new DjtBorder());
        add("South", statusLabel);

        // try to parse the document if needed
        if (url != null) {
            // The initial URL is recorded, so it becomes the first entry of the back history.
            setURL(url);
        }

        // setup home URL; will be used by home action afterwards
        try {
            // A fixed default home page, replaceable later through setHomeURL; a
            // MalformedURLException here is shown in a dialog rather than thrown.
            homeURL = new URL("http://www.homepage.example");
            setHomeURL(homeURL);
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(this, e);
        }
    }

    // history related code

    /**
     * Set the home location of the HTML page. Determines the action of the home button/action
     */
    public void setHomeURL(URL url) {
        homeURL = url;
        // A null home disables the home button; goHome with a null home does nothing, since setURL
        // returns early on null.
        if (url != null)
            homeAction.setEnabled(true);
        else
            homeAction.setEnabled(false);
    }

    /**
     * Get the home location of the HTML page. Determines the action of the home button/action
     */
    public URL getHomeURL() {
        return homeURL;
    }

    /**
     * Set the URL of the HTML panel to display
     */
    public void setURL(URL url) {
        setURL(url, true);
    }

    /**
     * Set the URL of the HTML panel to display
     */
    public void setURL(final URL lastURL, boolean record) {
        // A null URL is ignored, leaving history, title and page unchanged.
        if (lastURL == null)
            return;

        this.lastURL = lastURL;
        // The contains check keeps duplicates out of the back history. Example: with back=[A,B],
        // visiting A leaves back=[A,B] while A is displayed. Forward history is not cleared by new
        // navigation.
        if (record && !backVector.contains(lastURL)) {
            backVector.addElement(lastURL);
            backAction.setEnabled(true);
        }

        // update title and URL box (if available)
        if (internalFrame != null)
            internalFrame.setTitle(lastURL.toString());
        else if (frame != null)
            frame.setTitle(lastURL.toString());
        textField.setText(lastURL.toString());

        // change cursor and load page
        final Cursor cursor = html.getCursor();
        // The previous cursor is captured first so the deferred task can put it back after
        // loading.
        final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        html.setCursor(waitCursor);
        // The runnable runs twice. On the first run it loads the page. Its finally block then
        // clears url and queues the same runnable again. On that second run the saved cursor is
        // restored and the view repainted, after the events setPage queued.
        SwingUtilities.invokeLater(new Runnable() {
            private URL url = lastURL;
            private Cursor savedCursor = cursor;

            public void run() {
                try {
                    if (url == null) {
                        html.setCursor(savedCursor);
                        html.getParent().repaint();
                    }
                    else {
                        // The current document is kept so that a failed load (IOException)
                        // restores the old content and beeps instead of leaving a blank or partial
                        // page.
                        Document doc = html.getDocument();
                        try {
                            html.setPage(url);
                        }
                        catch (IOException ioe) {
                            ioe.printStackTrace();
                            html.setDocument(doc);
                            Toolkit.getDefaultToolkit().beep();
                        }
                        finally {
                            // run again later to restore the saved cursor
                            url = null;
                            SwingUtilities.invokeLater(this);
                        }
                    }
                }
                catch (Exception e) {
                }
            }
        });
    }

    /**
     * Set the file of the HTML panel to display
     */
    public void setFile(File aFile) {
        try {
            // Builds a "file" URL with host localhost, port 8080 and the file's absolute path; a
            // MalformedURLException is only printed and nothing is loaded.
            setURL(new URL("file", "localhost", 8080, aFile.getAbsolutePath()));
        }
        catch (MalformedURLException MUE) {
            MUE.printStackTrace();
        }
    }

    /**
     * Hyperlink event handler; called when a hyperlink is triggered
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only ACTIVATED events (link clicks) navigate; hovering (ENTERED/EXITED) is ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            setURL(e.getURL());
        }
    }

    /**
     * Get the toolbar
     */
    public JToolBar getToolBar() {
        return bar;
    }

    /**
     * get the textfield
     */
    public JTextField getTextField() {
        return textField;
    }

    /**
     * Init toolbar
     */
    private JPanel createToolBar() {
        bar = new JToolBar();
        bar.setMargin(new Insets(5, 5, 5, 5));

        // JToolBar.add(Action) returns a button set up from the action's name and icon; the text
        // is cleared below so only icons show.
        JButton homeButton = bar.add(homeAction = new HomeAction(this));
        JButton backButton = bar.add(backAction = new BackAction(this));
        JButton forwardButton = bar.add(forwardAction = new ForwardAction(this));
        JButton refreshButton = bar.add(refreshAction = new RefreshAction(this));

        homeButton.setText("");
        backButton.setText("");
        forwardButton.setText("");
        refreshButton.setText("");

        textField = new JTextField(30);

        forwardButton.setToolTipText(Messages.getString("HTML_FORWARD"));
        refreshButton.setToolTipText(Messages.getString("HTML_REFRESH"));
        backButton.setToolTipText(Messages.getString("HTML_BACK"));

        // The panel also listens to the buttons, but actionPerformed reacts only to textField, so
        // button clicks are handled by their Action objects alone.
        homeButton.addActionListener(this);
        refreshButton.addActionListener(this);
        backButton.addActionListener(this);
        forwardButton.addActionListener(this);
        textField.addActionListener(this);

        JPanel panel = new JPanel();
        panel.setBorder(new DjtBorder());
        panel.setLayout(new BorderLayout());
        panel.add("Center", textField);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add("Center", bar);
        topPanel.add("South", panel);

        return topPanel;
    }

    /**
     * Handle text field actions
     */
    public void actionPerformed(ActionEvent e) {
        // pressed enter
        if (e.getSource() == textField) {
            // A JTextField's action command is its text, so pressing Enter turns the typed text
            // into a URL; invalid text shows the exception in a dialog.
            try {
                // get something from the text field and make an url from it
                URL anaURL = new URL(e.getActionCommand());

                // set the url
                setURL(anaURL);
            }
            catch (Exception MUE1) {
                JOptionPane.showMessageDialog(this, MUE1);
            }
        }
    }

	void goHome() {
		setURL(homeURL);
	}

	/**
     * Traverse backward
     */
    void goBack() {
        // Needs at least two entries, because the last one is the page on screen. Example:
        // back=[A,B,C] shows B unrecorded and moves C to forward, giving back=[A,B] and
        // forward=[C].
        int size = backVector.size();
        if (size > 1) {
            // get the falue and backup the history
            setURL((URL)backVector.elementAt(size - 2), false);
            URL poppedURL = (URL)backVector.elementAt(size - 1);

            // maintain the history
            forwardVector.addElement(poppedURL);
            backVector.removeElement(poppedURL);

            forwardAction.setEnabled(true);
        }
        else {
            // With one or no entries there is nothing to return to, so back is disabled and a beep
            // signals it.
            backAction.setEnabled(false);
            Toolkit.getDefaultToolkit().beep();
        }
    }

	void reload() {
		// Does nothing before any URL has been set, since lastURL is then null.
		setURL(lastURL);
	}

    /**
     * Traverse forward
     */
    void goForward() {
        // Example: forward=[C], back=[A,B] removes C and appends it to back=[A,B,C]. It then shows
        // C with record false, because it was already appended directly.
        int size = forwardVector.size();
        if (size > 0) {
            URL url = (URL)forwardVector.elementAt(size - 1);
            forwardVector.removeElement(url);

            backVector.addElement(url);
            setURL(url, false);

            backAction.setEnabled(true);
        }
        else {
            // An empty forward history disables the forward action and beeps.
            forwardAction.setEnabled(false);
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Set the status text
     */
    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    /**
     * Each action takes its label from Messages and its icon from DjtIconList, and calls the
     * matching package-private navigation method on the panel it was built with.
     */
    static class HomeAction extends AbstractAction { 

    	private final DjtHTMLPanel panel;

    	public HomeAction(DjtHTMLPanel panel){
    	    super(Messages.getString("HTML_HOME"), DjtIconList.getIcon(DjtIconList.HOME));
    	    this.panel = panel;
    	}
    	public void actionPerformed(ActionEvent e) {
    		panel.goHome();
        }
    }

    static class BackAction extends AbstractAction {

    	private final DjtHTMLPanel panel;

    	public BackAction(DjtHTMLPanel panel) {
    	    super(Messages.getString("HTML_BACK"), DjtIconList.getIcon(DjtIconList.BACK));
    	    this.panel = panel;
    	}
    	public void actionPerformed(ActionEvent e) {
    	    panel.goBack();
    	}
    }

    static class ForwardAction extends AbstractAction {

    	private final DjtHTMLPanel panel;

    	public ForwardAction(DjtHTMLPanel panel) {
    	    super(Messages.getString("HTML_FORWARD"), DjtIconList.getIcon(DjtIconList.FORWARD));
    	    this.panel = panel;
    	}
    	public void actionPerformed(ActionEvent e) {
    		panel.goForward();
    	}
    }

    static class RefreshAction extends AbstractAction { 

    	private final DjtHTMLPanel panel;

    	public RefreshAction(DjtHTMLPanel panel){
    	    super(Messages.getString("HTML_REFRESH"), DjtIconList.getIcon(DjtIconList.REFRESH));
    	    this.panel = panel;
    	}
    	public void actionPerformed(ActionEvent e) {
    		panel.reload();
        }
    }
}

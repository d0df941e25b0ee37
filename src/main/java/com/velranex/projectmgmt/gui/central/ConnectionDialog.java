/*
 * Shows a small, fixed-size progress window with a message, a progress bar counting from 0 to 8, a
 * Cancel button and an animated icon. The constructors build the window through init(), which also
 * starts a background thread that changes the icon every half second until destroy() clears
 * doIcon. Message and progress updates are posted to the Swing event thread, so they can be
 * requested from any thread. Pressing Cancel calls cancel(), which notifies each registered
 * ConnectionDialogListener and then calls destroy(); destroy() hides and disposes the window and
 * drops the listeners.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * This class provides a visual representation for communicating with the Repository <br>
 * <p>
 * To use this class, 
 * one might create an instance of it and call setVisible(true) on the event
 * thread, ahead of the destroy() that closes it, like this:
 * <b>
 * ConnectionDialog progressDialog = new ConnectionDialog("asdf");
 * SwingUtilities.invokeLater(new Runnable()
 * {
 * 		public void run() {progressDialog.setVisible(true);}
 * });
 * * ... perhaps wait a second or two for safety, do other work and then
 * progressDialog.destroy();
 * </b>
 */
public class ConnectionDialog extends JDialog {
    
    private JProgressBar progressBar = new JProgressBar();    
    private JLabel label = new JLabel();
    private Icon progIcon1 = new ImageIcon(Gui.class.getResource("images/transfer_prog1.gif"));
    private Icon progIcon2 = new ImageIcon(Gui.class.getResource("images/transfer_prog2.gif"));
    private Icon progIcon3 = new ImageIcon(Gui.class.getResource("images/transfer_prog3.gif"));
    private Icon progIcon4 = new ImageIcon(Gui.class.getResource("images/transfer_prog4.gif"));
    private Icon progIcon5 = new ImageIcon(Gui.class.getResource("images/transfer_prog5.gif"));
    /**
     * These are the animation frames, and the thread in init() uses this array's length as the
     * bounce range.
     */
    private Icon[] progIcons = {progIcon1, progIcon2, progIcon3, progIcon4, progIcon5};
    private JLabel iconLabel = new JLabel(progIcon1);
    /**
     * destroy() writes this on the caller's thread and the animation thread reads it, so volatile
     * lets the loop see the stop.
     */
    private volatile boolean doIcon = true;
    private JButton cancelButton = new JButton("Cancel");
    private List listeners = new ArrayList();
    
    public interface ConnectionDialogListener {
        public void cancelInvoked();
    }
    
    /**
     * The dialog is non-modal and owned by the console frame, and the title also serves as the
     * first message.
     */
    public ConnectionDialog(String title) {
        this(title, false, Gui.getConsoleFrame());
    }
    
    public ConnectionDialog(String title, JFrame parent) {
        this(title, false, parent);
    }
    
    public ConnectionDialog(String title, boolean modal, JFrame parent) {
        super(parent, title, modal);
        setMessage(title);
        init();
    }
    

    public ConnectionDialog(String title, boolean modal, JDialog parent) {
        super(parent, title, modal);
        setMessage(title);
        init();
    }
    
    
    private void init(){
        
        // layout elements
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BoxLayout(midPanel,BoxLayout.Y_AXIS));
        midPanel.setBorder(new EmptyBorder(5,5,5, 10));
        progressBar.setPreferredSize(new Dimension (90,18));
        progressBar.setMinimum(0);
        // Eight calls to incrementProgress() fill the bar.
        progressBar.setMaximum(8);
        
        label.setBorder(new EmptyBorder(10,10,10,10));
        midPanel.add(label);
        midPanel.add(progressBar);
        
        
        // layout the midpanel
        getContentPane().add(midPanel,BorderLayout.CENTER);
        
        // attach cancel button listeners
        JPanel buttonPanel = new JPanel();
        
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                cancel();
            }
        });
        
        getContentPane().add(buttonPanel,BorderLayout.SOUTH);
        
        // set the icon label
        iconLabel.setBorder(new EmptyBorder(8,8,8,8));
        getContentPane().add(iconLabel, BorderLayout.WEST);
        
        // set up icon switching thread
        Thread t = new Thread() {
            // i starts at 1 while iconLabel shows index 0, so with five icons the shown indices
            // run 2, 3, 4, 3, 2, 1, 0, 1, 2 and so on, reversing at index 4 and at index 0.
            int i = 1, factor = 1,numIcons = progIcons.length;
            public void run() {
                while (doIcon) {
                    try {  Thread.sleep(500);}catch(Exception e){}
                    if (i >= numIcons -1 ) {
                        factor = -1;
                    }
                    else if (i <= 0) {
                        factor = 1;
                    }
                    i+=factor;
                    // The label changes on the event thread, and this Runnable reads i when it
                    // runs, not when it is posted.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            iconLabel.setIcon(progIcons[i]);
                        }
                    });
                    
                }
            }
        };
        t.setPriority(Thread.MAX_PRIORITY);
        // The thread keeps looping until doIcon is false, so every dialog needs destroy() or
        // cancel() to stop it.
        t.start();
        
        // set size and location
        setSize(new Dimension(400, 130));
        // The dialog is centered on the console frame whatever parent was passed.
        setLocationRelativeTo(Gui.getConsoleFrame());
        // The window's close button does nothing, so only cancel() or destroy() close the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);        
    }
    
    /**
     * Used to set the text in the dialog
     * @param s
     */
    public void setMessage(final String s) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                label.setText(s);
            }
        });
    }
    
    /**
     * close this dialog (make sure you do this!)
     */
    public void destroy() {
        // The animation thread sees this only after its current sleep, so it may post one more
        // icon change before it ends.
        doIcon = false;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setVisible(false);
                dispose();
                listeners.clear();
            }
        });
    }
    
    public void cancel() {
        // Listeners are called in the order they were added, and one that throws stops the loop
        // before destroy() runs.
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            ConnectionDialogListener cdl = (ConnectionDialogListener)iter.next();
            cdl.cancelInvoked();
        }
        destroy();
    }
    
    public void addConnectionDialogListener(ConnectionDialogListener cdl) {
        listeners.add(cdl);
    }

    public void removeConnectionDialogListener(ConnectionDialogListener cdl) {
        listeners.remove(cdl);
    }
    
    public void setIndeterminate(boolean b) {
        progressBar.setIndeterminate(b);
    }
    
    public void incrementProgress() {
        // The value is read now and the value plus one is set later on the event thread. At 8, the
        // maximum, nothing is queued, so the bar stops at full.
        final int currVal = progressBar.getValue();
        if (currVal < progressBar.getMaximum()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progressBar.setValue(currVal + 1);
                }
            });
        }
        
    }
    
}

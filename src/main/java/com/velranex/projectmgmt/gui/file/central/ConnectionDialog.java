/*
 * Shows a fixed-size progress window over the console frame with a message label, an eight-step
 * progress bar, a Cancel button and an icon animated by a separate IconAnimator thread. Callers
 * may update the message and the progress from any thread, because those updates are queued onto
 * the Swing event thread. Cancel first notifies every registered listener, then calls destroy,
 * which clears doIcon to stop the animator and hides and disposes the window on the event thread.
 * The window's own close button does nothing, so only Cancel or a direct destroy call closes it.
 */
package com.velranex.projectmgmt.gui.file.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.StackLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

public class ConnectionDialog extends JDialog
{
    private JProgressBar progressBar = new JProgressBar();
    private JLabel label = new JLabel();
    private Icon progIcon1 = new ImageIcon(
        Gui.class.getResource("images/transfer_prog1.gif"));
    private Icon progIcon2 = new ImageIcon(
        Gui.class.getResource("images/transfer_prog2.gif"));
    private Icon progIcon3 = new ImageIcon(
        Gui.class.getResource("images/transfer_prog3.gif"));
    private Icon progIcon4 = new ImageIcon(
        Gui.class.getResource("images/transfer_prog4.gif"));
    private Icon progIcon5 = new ImageIcon(
        Gui.class.getResource("images/transfer_prog5.gif"));

    /**
     * Shared with IconAnimator, which indexes into it by position, so the order sets the animation
     * frames (indices 0 to 4).
     */
    Icon[] progIcons = new Icon[]{ progIcon1, progIcon2, progIcon3,
        progIcon4, progIcon5 };

    JLabel iconLabel = new JLabel(progIcon1);
    /**
     * Volatile because the animator thread reads it while destroy writes it from the caller's
     * thread; false ends the animator loop.
     */
    volatile boolean doIcon = true;
    private JButton cancelButton = new JButton("Cancel");
    /**
     * Holds ConnectionDialogListener instances in registration order; emptied when the dialog is
     * disposed.
     */
    private List listeners = new ArrayList();

    public ConnectionDialog(String message)
    {
        this(message, false);
    }

    public ConnectionDialog(String message, boolean modal)
    {
        // The message also becomes the window title, and the console frame is the owner.
        super(Gui.getConsoleFrame(), message, modal);
        setMessage(message);
        buildLayout();
    }

    private void buildLayout()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new StackLayout(10, true));
        panel.setBorder(new EmptyBorder(5, 5, 5, 10));

        progressBar.setPreferredSize(new Dimension(90, 18));
        progressBar.setMinimum(0);
        // Caps progress at eight steps, so incrementProgress stops advancing once the value
        // reaches 8.
        progressBar.setMaximum(8);
        panel.add(label);
        panel.add(progressBar);

        getContentPane().add(panel, BorderLayout.CENTER);

        JPanel panel2 = new JPanel();
        panel2.add(cancelButton);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });

        getContentPane().add(panel2, BorderLayout.SOUTH);

        iconLabel.setBorder(new EmptyBorder(8, 8, 8, 8));
        getContentPane().add(iconLabel, BorderLayout.WEST);
        // The animator starts while the dialog is still being built, before it is shown, and keeps
        // running until destroy clears doIcon.
        Thread iconAnimator = new IconAnimator(this);
        iconAnimator.setPriority(Thread.MAX_PRIORITY);
        iconAnimator.start();

        setSize(400, 120);
        setLocationRelativeTo(Gui.getConsoleFrame());
        // The window close button is ignored, so a listener's onCancel only runs through the
        // Cancel button or a direct cancel call.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setResizable(false);
    }

    public void setMessage(final String message)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                label.setText(message);
            }
        });
    }

    public void destroy()
    {
        // Cleared at once, not inside the queued task, so the animator stops at its next wake-up
        // within about 500 ms.
        doIcon = false;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setVisible(false);
                dispose();
                listeners.clear();
            }
        });
    }

    public void cancel()
    {
        // Listeners run on the caller's thread in registration order, all before destroy queues
        // the teardown.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
            ((ConnectionDialogListener)iterator.next()).onCancel();
        }

        destroy();
    }

    public void addConnectionDialogListener(ConnectionDialogListener listener)
    {
        listeners.add(listener);
    }

    public void removeConnectionDialogListener(
        ConnectionDialogListener listener)
    {
        listeners.remove(listener);
    }

    public void setIndeterminate(boolean indeterminate)
    {
        progressBar.setIndeterminate(indeterminate);
    }

    public void incrementProgress()
    {
        final int value = progressBar.getValue();
        // Example: at value 7 a task setting 8 is queued; at 8 nothing is queued.
        if (value < progressBar.getMaximum())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    progressBar.setValue(value + 1);
                }
            });
        }
    }
}

/*
 * Animates the dialog's icon on its own thread, switching frames every 500 ms and bouncing back
 * and forth across progIcons. It loops while dialog.doIcon is true, and each frame change is
 * queued onto the Swing event thread.
 */
package com.velranex.projectmgmt.gui.file.central;

import javax.swing.SwingUtilities;

class IconAnimator extends Thread
{
    int iconIndex = 1;
    int direction = 1; //1 means forward, -1 means backward
    int iconCount;
    private final ConnectionDialog dialog;

    IconAnimator(ConnectionDialog dialog)
    {
        super();
        this.dialog = dialog;
        iconCount = this.dialog.progIcons.length;
    }

    public void run()
    {
        while (dialog.doIcon)
        {
            //this sleep call controls the speed of the animation
            try
            {
                // Sets the animation speed. An interrupt is swallowed, and the loop then re-checks
                // doIcon.
                sleep(500);
            }
            catch (Exception ex)
            {
            }

            // With five icons, index 1 first moves to 2, so the sequence is 2, 3, 4, then 3, 2, 1,
            // 0, then forward again.
            if (iconIndex >= iconCount - 1)
                direction = -1;
            else if (iconIndex <= 0)
                direction = 1;
            iconIndex += direction;
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    dialog.iconLabel.setIcon(dialog.progIcons[iconIndex]);
                }
            });
        }
    }
}

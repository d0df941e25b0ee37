/*
 * Has only a constructor, which ignores its frame argument.
 */
package com.velranex.projectmgmt.gui.reports;

import javax.swing.JFrame;

public class ResourcesPieChart {

    public ResourcesPieChart(JFrame frame) {
    }

}

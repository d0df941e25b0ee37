package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

/**
 * It is possible to use a component as the value of a cell in the table.
 * However some components should be replaced inside that cell by another one
 * which is defined individually for the table.
 * E.g. instead of a java.awt.Checkbox you might want to use a
 * javax.swing.JCheckBox in a cell.
 * The DjtTableComponent interface helps to use the correct component inside
 * the table.
 */

public interface DjtTableComponent {

    /**
     * Returns the object to place in the table cell instead of this component.
     */
    public Object getTableReplacement();

}

package com.velranex.projectmgmt.gui.tools;

import java.util.Iterator;
import java.util.Vector;

/**
 * The items that can be shown in the corners of a PERT task, each with its
 * display name and choice value.
 */
public class CornerChoices {

    private Vector cornerItems = new Vector();
    // strings shown to user, in the same order as cornerItems.
    private Vector cornerItemStrings;
    /**
     * Choice values must stay unique, since getIndex and getChoice return the first match.
     */
    public static final int BLANK = 0;
    public static final int PLANNED_START = 1;
    public static final int PLANNED_FINISH = 2;
    public static final int ACTUAL_START = 3;
    public static final int ACTUAL_FINISH = 4;
    public static final int PRIORITY = 5;
    public static final int RISK = 6;
    public static final int PLANNED_DURATION = 7;
    public static final int ACTUAL_DURATION = 8;
    public static final int PERCENT_COMPLETE = 9;
    public static final int LEAD_TIME = 10;
    public static final int LAG_TIME = 11;
    public static final int ACCRUAL_METHOD = 12;
    public static final int RESOURCES = 13;
    public static final int TASK_ID = 14;
    public static final int PLANNED_COSTS = 15;
    public static final int ACTUAL_COSTS = 16;

    /**
     * Constructor.
     */
    public CornerChoices() {

        // Must run before any ChoicePair is created, because each ChoicePair constructor appends
        // its name to cornerItemStrings and would fail on a null field.
        setCornerItemStrings(new Vector<String>());

        // The order of these adds is the drop-down order, not the order of the constant values.
        // Blank comes last.
        cornerItems.add(new ChoicePair("Planned Start", PLANNED_START));
        cornerItems.add(new ChoicePair("Planned Finish", PLANNED_FINISH));
        cornerItems.add(new ChoicePair("Planned Duration", PLANNED_DURATION));
        cornerItems.add(new ChoicePair("Planned Costs", PLANNED_COSTS));

        cornerItems.add(new ChoicePair("Actual Start", ACTUAL_START));
        cornerItems.add(new ChoicePair("Actual Finish", ACTUAL_FINISH));
        cornerItems.add(new ChoicePair("Actual Duration", ACTUAL_DURATION));
        cornerItems.add(new ChoicePair("Actual Costs", ACTUAL_COSTS));

        cornerItems.add(new ChoicePair("Priority", PRIORITY));
        cornerItems.add(new ChoicePair("Risk", RISK));
        cornerItems.add(new ChoicePair("Percent Complete", PERCENT_COMPLETE));
        cornerItems.add(new ChoicePair("Lead Time", LEAD_TIME));
        cornerItems.add(new ChoicePair("Lag Time", LAG_TIME));
        cornerItems.add(new ChoicePair("Accrual Method", ACCRUAL_METHOD));
        cornerItems.add(new ChoicePair("Resource Short Name", RESOURCES));
        cornerItems.add(new ChoicePair("Task Id", TASK_ID));
        cornerItems.add(new ChoicePair("Blank", BLANK));
    }

    /**
     * Sets the vector that receives the item names as the choices are created.
     * @param vector
     */
    private void setCornerItemStrings(Vector vector) {

        cornerItemStrings = vector;
    }

    /**
     * Returns a vector of strings for use a drop-down.
     * @return type Vector
     */
    public Vector getCornerItemStrings() {

        // Returns the same vector the choices were added to, so changing it breaks the index
        // alignment.
        return cornerItemStrings;
    }

    /**
     * Given a list item name from the drop-down, return the associated choice (integer).
     * @param name
     * @return type int
     */
    protected int getChoice(String name) {

        Iterator citerator = cornerItems.iterator();
        while (citerator.hasNext()) {
            ChoicePair cp = (ChoicePair)citerator.next();
            // Matching is exact and case-sensitive. A null name matches nothing.
            if (cp.getName().equals(name)) {
                return cp.getChoice();
            }
        }
        // -1 signals an unknown name, and no constant uses it.
        return -1;
    }

    /**
     * Returns the index of the item in the drop-down for the given choice value.  Used to
     * set the current selection for a drop-down list.
     * @param choice
     * @return type int
     */
    public int getIndex(int choice) {

        // Returns the list position, not the value. For example, PLANNED_COSTS (15) is at index 3.
        for (int i = 0; i < cornerItems.size(); i++) {
            ChoicePair cp = (ChoicePair)cornerItems.elementAt(i);
            if (cp.getChoice() == choice) {
                return i;
            }
        }
        // Fall back to the first item when no choice matches.
        return 0;
    }

    // Convenience class to hold a name and its associated choice.
    private class ChoicePair {

        private String name;
        private int choice;

        public ChoicePair(String name, int choice) {

            this.name = name;
            this.choice = choice;
            // Adding the name here keeps the strings in the same order as cornerItems, so a
            // drop-down index is also an index into cornerItems.
            cornerItemStrings.add(name);
        }

        private int getChoice() {
            return choice;
        }

        private String getName() {
            return name;
        }
    }
}

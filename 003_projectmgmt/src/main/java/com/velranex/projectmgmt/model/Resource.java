package com.velranex.projectmgmt.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class representing a single Resource.
 */
public class Resource implements Serializable {

    //Data
    private ProjectCalendar calendar;
    private Vector assignments;
    private double costPerUse = 0.0;
    private double overTimeCost = 0.0;
    private double standardRate = 0.0;
    private String accrueAt; //start is default
    private int id;
    private String emailAddress;
    private String initials;

    /**
     * Name of the resource.
     */
    private String name;
    private String type; //people is default
    private int maxUnits = 0;
    private String notes;

    /**
     * Shared by every Resource in the JVM. Static fields are not serialized, and deserialization
     * does not run this class's constructor, so a loaded Resource keeps its stored id without
     * advancing the counter. setId does not move it either, so later resources can repeat an id
     * set by hand.
     */
    private static int idCounter = 0;

    /**
     * Constructor
     */
    public Resource() {
        calendar = null;

        // Starts out empty rather than null. Both setAssignment and setAssignments can replace it
        // with null, after which addAssignment and removeAssignment throw.
        assignments = new Vector();
        // Pre-increment: the first resource gets id 1, and getIdcount reports the last id handed
        // out.
        id = ++idCounter;
        name = "No Name";
        type = "people";
        accrueAt = "start";
    }

    /**
     * constructor
     * @param name resource name
     */
    public Resource(String name) {
        // this() runs first, so a named resource also consumes a counter id; the given name then
        // replaces "No Name".
        this();
        this.name = name;
    }

    /**
     * get assignments
     *
     * @return assignments
     */
    public java.util.Vector getAssignments() {
        return assignments;
    }

    /**
     * set assignments
     *
     * @param theAssignments {@link Vector} of Assignment
     */
    public void setAssignment(java.util.Vector theAssignments) {
        this.assignments = theAssignments;
    }

    /**
     * Add an assignment
     *
     * @param theAssignment {@link Assignment}
     */
    public void addAssignment(Assignment theAssignment) {
        this.assignments.add(theAssignment);
    }

    /**
     * Remove an assignment
     *
     * @param theAssignment {@link Assignment}
     */
    public void removeAssignment(Assignment theAssignment) {
        // Vector.remove drops only the first element that is equal to the argument.
        this.assignments.remove(theAssignment);
    }

    /**
     * get cost per use
     * @return cost per use
     */
    public double getCostPerUse() {
        return this.costPerUse;
    }

    /**
     * set cost per use
     * @param costPerUse cost per use
     */
    public void setCostPerUse(double costPerUse) {
        this.costPerUse = costPerUse;
    }

    /**
     * get over-time cost
     * @return over-time cost
     */
    public double getOverTimeCost() {
        return this.overTimeCost;
    }

    /**
     * set over-time cost
     * @param overTimeCost over-time cost
     */
    public void setOverTimeCost(double overTimeCost) {
        this.overTimeCost = overTimeCost;
    }

    /**
     * get standard rate
     * @return standard rate
     */
    public double getStandardRate() {
        return this.standardRate;
    }

    /**
     * set standard rate
     * @param rate standard rate
     */
    public void setStandardRate(double rate) {
        this.standardRate = rate;
    }

    /**
     * get accrue at
     * @return accrue at
     */
    public String getAccrueAt() {
        return accrueAt;
    }

    /**
     * set accrue at
     * @param accrueAt accrue at
     */
    public void setAccrueAt(String accrueAt) {
        this.accrueAt = accrueAt;
    }

    /**
     * get id
     * @return int
     */
    public int getId() {
        return this.id;
    }

    /**
     * set id
     * @param id id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * get email address
     * @return {@link String}
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * set email address
     * @param emailAddress email address
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * get initials
     * @return {@link String}
     */
    public String getInitials() {
        return initials;
    }

    /**
     * set initials
     * @param initials initials
     */
    public void setInitials(String initials) {
        this.initials = initials;
    }

    /**
     * get name
     * @return {@link String}
     */
    public String getName() {
        return this.name;
    }

    /**
     * set name
     * @param string name
     */
    public void setName(String string) {
        name = string;
    }

    /**
     * get notes
     * @return {@link String}
     */
    public String getNotes() {
        return notes;
    }

    /**
     * set notes
     * @param notes notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * String representation
     *
     * @return a string representation of this object
     */
    public String toString() {
        // Unset strings print as "null". The calendar and assignments are not included.
        StringBuffer buf = new StringBuffer();

        buf.append("Resource\n");
        buf.append("Resource Id   : " + this.id + "\n");
        buf.append("Resource Name : " + this.name + "\n");
        buf.append("Initials      : " + this.initials + "\n");
        buf.append("Type          : " + this.type + "\n");
        buf.append("Email\t     : " + this.emailAddress + "\n");
        buf.append("MaxUnits      : " + this.maxUnits + "\n");
        buf.append("Std. Rate     : " + this.standardRate + "\n");
        buf.append("OverTime Rate : " + this.overTimeCost + "\n");
        buf.append("Cost/Use      : " + this.costPerUse + "\n");
        buf.append("Accrue At     : " + this.accrueAt + "\n");
        buf.append("Note          : " + this.notes + "\n");

        return buf.toString();
    }

    /**
     * get calendar
     * @return {@link ProjectCalendar}
     */
    public ProjectCalendar getCalendar() {
        return calendar;
    }

    /**
     * get max units
     * @return int
     */
    public int getMaxUnits() {
        return this.maxUnits;
    }

    /**
     * set assignments
     * @param assignments assignments
     */
    public void setAssignments(Vector assignments) {
        this.assignments = assignments;
    }

    /**
     * set calendar
     * @param calendar calendar
     */
    public void setCalendar(ProjectCalendar calendar) {
        this.calendar = calendar;
    }

    /**
     * set max units
     * @param maxUnits max units
     */
    public void setMaxUnits(int maxUnits) {
        this.maxUnits = maxUnits;
    }

    /**
     * get type
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * set type
     * @param theType type
     */
    public void setType(String theType) {
        this.type = theType;
    }

    /**
     * get the next counter
     *
     * @return next counter
     */
    public static int getNextIdCount() {
        // Predicts the id the next constructor will assign, e.g. counter 4 gives 5. It reserves
        // nothing.
        return idCounter + 1;
    }

    /**
     * get counter
     * @return counter
     */
    public static int getIdcount() {
        return idCounter;
    }
}

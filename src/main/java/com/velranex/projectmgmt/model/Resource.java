/*
 * Models one resource with cost rates, a unit limit, a type string and the list of assignments
 * that use it. Default construction takes ids from a static counter that starts at 1, sets every
 * rate to 0 and sets max units to 100. equals compares ids alone, while compareTo orders by name
 * ignoring case, so pool lookups through indexOf and sorting use different keys. copyResource lets
 * ResourceHandler refresh a pooled instance in place, and getToolTipText renders the fields as
 * HTML tooltip text.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.util.Localization;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Vector;

public class Resource implements Serializable, Comparable {
	
	/**
	 * Static, so every instance in the JVM shares it and it is not part of serialized state; only
	 * the no-argument constructor advances it.
	 */
	private static int idcount = 0;
	
	private ProjectCalendar calendar;
	private Vector assignments;
	private double costPerUse;
	private double overTimeCost;
	private double standardRate;
	private int maxUnits;
	private String accrueAt;
	private int id;
	private String emailAddress;
	private String initials;
	private String name;
	private String type; // see ResourceConstants
	private String notes;
	private String clientServerIdentifier;
		
	/**
	 * Package-private and set in both the default and the watcher constructors; only
	 * getToolTipText uses it, to print money values with exactly two decimals.
	 */
	NumberFormat moneyFormat;
	
	public Resource() {
		moneyFormat = Localization.getCurrencyFormat();
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);
		
		this.calendar = null;
		this.assignments = new Vector();		
		// Pre-increment, so the first resource created gets id 1, which is the value
		// getNextIdCount reported before the call.
		id = ++ Resource.idcount;
		this.name = "Resource " + ResourcePoolManager.getNextResourceNum();
		type = "people";
		accrueAt = "start";
		this.maxUnits = Resource.getDefaultMaxUnits();
		overTimeCost = Resource.getDefaultOvertimeCost();
		standardRate = Resource.getDefaultStandardRate();
		costPerUse = Resource.getDefaulCostPerUse();
		
		
	}
	/**
	 * Goes through this(), so it still uses up an id and a pool-manager number before the given
	 * name replaces the generated one.
	 */
	public Resource(String name) {
		this();
		this.name = name;
	}
	/**
	 * Skips the default constructor, so id stays 0, the counter does not advance and assignments
	 * stays null; setAssignments has to run before addAssignment or removeAssignment. With false,
	 * name, type and accrueAt also stay null.
	 */
	public Resource(boolean watcher) {
		moneyFormat = Localization.getCurrencyFormat();
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);
		if (watcher) {
			this.name = "watcher";
			this.type = "watcher";
		}
	}
	
	public String getToolTipText() {
		StringBuilder sb = new StringBuilder("<html>");
		sb.append("<b>").append(this.name).append("</b>");
		if (this.initials != null)
			sb.append(" (").append(initials).append(")");
		sb.append("<br>");
		sb.append("<i>Type</i>: ").append(this.type).append("<br>");
		if (this.emailAddress != null)
			sb.append("<i>Email</i>: ").append(this.emailAddress).append("<br>");
		sb.append("<i>Cost per use</i>: ").append(this.moneyFormat.format(this.costPerUse)).
			append("<br>");
		sb.append("<i>Standard rate</i>: ").append(this.moneyFormat.format(this.standardRate)).
			append("<br>");
		sb.append("<i>Overtime cost</i>: ").append(this.moneyFormat.format(this.overTimeCost)).
			append("<br>");
		sb.append("<i>Max units</i>: ").append(this.maxUnits).
			append("<br>");
		sb.append("<i>Accrue at</i>: ").append(this.accrueAt);
		if (this.notes != null) {
			String n = this.notes;
			// Notes longer than 50 characters are cut, so an 80-character note shows its first 50
			// characters followed by "...".
			if (n.length() > 50)
				n = n.substring(0, 50) + "...";
			sb.append("<br><i>Notes</i>: ").append(n).
			append("<br>");
		}
		sb.append("</html>");
		return sb.toString();
	}
	/**
	 * @return Returns the assignments.
	 */
	
	public Vector getAssignments() {
		return assignments;
	}
	/**
	 * @param currentAssignments The assignments to set.
	 */
	
	public void setAssignments(Vector currentAssignments) {
		// Stores the caller's Vector itself, so later changes made through either reference are
		// seen by both.
		this.assignments = currentAssignments;
	}
	/**
	 * @param ass The assignment to add.
	 */
	
	public void addAssignment(Assignment ass) {
		assignments.add(ass);
		
	}
	
	public void removeAssignment(Assignment ass) {
		// Vector.remove drops only the first element equal to the argument and ignores one that is
		// not present.
		assignments.remove(ass);
	
	}
	/**
	 * @return Returns the costPerUse.
	 */
	public double getCostPerUse() {
		return costPerUse;
	}
	/**
	 * @param costPerUse The costPerUse to set.
	 */
	public void setCostPerUse(double costPerUse) {
		this.costPerUse = costPerUse;
	}
	/**
	 * @return Returns the overTimeCost.
	 */
	public double getOverTimeCost() {
		return overTimeCost;
	}
	/**
	 * @param overTimeCost The overTimeCost to set.
	 */
	public void setOverTimeCost(double overTimeCost) {
		this.overTimeCost = overTimeCost;
	}
	
	public double getStandardRate() {
		return standardRate;
	}
	public void setStandardRate(double cost) {
		this.standardRate = cost;
	}
	public String getAccrueAt() {
		return accrueAt;
	}
	public void setAccrueAt(String accrueAt) {
		this.accrueAt = accrueAt;
	}
	
	/**
	 * @return Returns the id.
	 */
	public int getId() {
		
		return id;	
	}
	
	/**
	 * @param id The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return Returns the emailAddress.
	 */
	public String getEmailAddress() {
		return emailAddress;
	}
	/**
	 * @param emailAddress The emailAddress to set.
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	/**
	 * @return Returns the initials.
	 */
	public String getInitials() {
		return initials;
	}
	/**
	 * @param initials The initials to set.
	 */
	public void setInitials(String initials) {
		this.initials = initials;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the notes.
	 */
	public String getNotes() {
		return notes;
	}
	/**
	 * @param notes The notes to set.
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String toString() {
		// Plain-text dump with one field per line; unset fields print as "null".
		StringBuffer sb = new StringBuffer();
		sb.append( "Resource\n" );
		sb.append( "Resource Id   : " + id + "\n" );
		sb.append( "Resource Name : " + name + "\n" );
		sb.append( "Initials      : " + initials + "\n" );
		sb.append( "Type          : " + type + "\n" );
		sb.append( "Email\t     : " + emailAddress + "\n" );
		sb.append( "MaxUnits      : " + maxUnits + "\n" );
		sb.append( "Std. Rate     : " + standardRate + "\n" );
		sb.append( "OverTime Rate : " + overTimeCost + "\n" );
		sb.append( "Cost/Use      : " + costPerUse + "\n" );
		sb.append( "Accrue At     : " + accrueAt + "\n" );
		sb.append( "Note          : " + notes + "\n" );
		sb.append( "Identifier    : " + clientServerIdentifier + "\n" );
		return sb.toString();
		
	}

	/**
	 * @return Returns the calendar.
	 */
	public ProjectCalendar getCalendar() {
		return calendar;
	}
	/**
	 * @return Returns the maxUnits.
	 */
	public int getMaxUnits() {
		return maxUnits;
	}
	/**
	 * @param calendar The calendar to set.
	 */
	public void setCalendar(ProjectCalendar calendar) {
		this.calendar = calendar;
	}
	/**
	 * @param f the maxUnits to set.
	 */
	public void setMaxUnits(int f) {
		this.maxUnits = f;
	}
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param string The type to set.
	 */
	public void setType(String string) {
		type = string;
	}
	/**
	 * @return Returns the id the next created resource will get.
	 */
	public static int getNextIdCount() {
		// Because of the pre-increment this equals the id the next default construction will take;
		// setId does not change the counter.
		return Resource.idcount + 1;
	}
	public static int getIdcount() {
		return Resource.idcount;
	}
	/**
	 * Compares ids only, so two instances with the same id but different names are equal;
	 * ResourceHandler's indexOf and remove on the pool depend on this.
	 */
	public boolean equals(Object obj) {
		if (null != obj && obj instanceof Resource) {
			
			Resource res = (Resource) obj;
			if (res.getId() == this.id) {
				
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Copies every descriptive field except id, calendar and assignments, so the target keeps its
	 * identity and its task links.
	 */
	public void copyResource(Resource resourceToCopy) {
		costPerUse = resourceToCopy.getCostPerUse();
		overTimeCost = resourceToCopy.getOverTimeCost();
		standardRate = resourceToCopy.getStandardRate();
		maxUnits = resourceToCopy.getMaxUnits();
		accrueAt = resourceToCopy.getAccrueAt();
		emailAddress = resourceToCopy.getEmailAddress();
		initials = resourceToCopy.getInitials();
		name = resourceToCopy.getName();
		type = resourceToCopy.getType();
		notes = resourceToCopy.getNotes();
		clientServerIdentifier = resourceToCopy.clientServerIdentifier;
	}
	public static double getDefaultOvertimeCost() {
		return 0;
	}
	public static double getDefaultStandardRate() {
		return 0;
	}
	public static int getDefaultMaxUnits() {
		return 100;
	}
	public static double getDefaulCostPerUse() {
		return 0;
	}
	public String getClientServerIdentifier() {
		return clientServerIdentifier;
	}
	public void setClientServerIdentifier(String id) {
		clientServerIdentifier = id;
	}
	/**
	 * Gives the case-insensitive name order that Collections.sort uses in ResourceHandler; a
	 * non-Resource argument throws ClassCastException and a null name throws NullPointerException.
	 */
	public int compareTo(Object o) {
		return this.getName().compareToIgnoreCase(((Resource) o).getName());
	}
	
}

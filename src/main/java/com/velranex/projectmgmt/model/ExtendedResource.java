package com.velranex.projectmgmt.model;

import java.util.Date;
import java.util.Enumeration;

/**
 * A Resource with extra cost, schedule and status fields. Values are stored as given, without
 * checks or copies. Ids come from this class's own counter.
 */
public class ExtendedResource extends Resource
{
   /**
    * Static and separate from the counter in Assignment. The two sequences advance independently.
    */
   private static int idcount = 0;
   /**
    * References to shared objects, held without copying and null until set. A change made to the
    * project, calendar or assignment elsewhere is visible here.
    */
   private Project project = null;
   private ProjectCalendar calendar = null;
   private Assignment assignment = null;
   private float actualCost = 0;
   private float actualOverTimeCost = 0;
   /**
    * Held as a String here, while the other cost figures are numbers and ExtendedAssignment keeps
    * cost as a float.
    */
   private String cost;
   /**
    * These double fields start at 0 and accept any value, including negative ones.
    */
   private double costPerUse = 0;
   private double overTimeCost = 0;
   private double remainingCost = 0;
   private double standardRate = 0;
   private float CV = 0;
   private float SV = 0;
   private float VAC = 0;
   /**
    * Date objects are mutable and are kept by reference.
    */
   private Date actualFinish;
   private Date actualStart;
   private Date availableFrom;
   private Date availableTo;
   private Date baselineStart;
   private Date baselineFinish;
   private Date actualOverTimeWork;
   private Date actualWork;
   private Date baselineWork;
   private Date overTimeWork;
   private Date regularWork;
   private Date remainingOvertimeWork;
   private Date remainingWork;
   private Date startSlack;
   private Date startVariance;
   private Date work;
   private Date workVariance;
   /**
    * An Enumeration can be walked only once, so a caller that consumes one through its getter
    * leaves nothing for the next caller.
    */
   private Enumeration accrueAt;
   private Enumeration baseCalendar;
   private Enumeration workgroup;
   private Enumeration type;
   /**
    * Returned by getId below, which overrides the getId that Assignment.toString calls on its
    * resource. For an ExtendedResource, that output shows this value.
    */
   private int id;
   private int uniqueId;
   /**
    * Number fields are null until set.
    */
   private Number maxUnits;
   private Number Objects;
   private Number peak;
   private float percentWorkComplete;
   private String code;
   private String emailAddress;
   private String group;
   private String hyperlink;
   private String hyperlinkAddress;
   private String hyperlinkHref;
   private String hyperlinkSubAddress;
   private String initials;
   private String materialLabel;
   /**
    * Returned by getName below, which overrides the getName that Assignment.toString calls. This
    * class's toString prints it too.
    */
   private String name;
   private String notes;
   private String phonetics;
   /**
    * The boolean flag is kept apart from the assignment field, which holds an Assignment object.
    */
   private boolean assignmentBool;
   private boolean canLevel;
   private boolean confirmed;
   private boolean groupBySummary;
   private boolean inactive;
   private boolean linkedFields;
   private boolean overAllocated;
   private boolean teamStatusPending;
   private boolean responsePending;
   private boolean updateNeeded;

   public ExtendedResource()
   {
      super ();
      // Pre-increment means the first instance gets 1 and the second gets 2, while Assignment ids
      // start at 0. setId replaces the value without touching the counter, so ids can repeat.
      id = ++idcount;
   }

   /**
    * Gets the project.
    * @return Project
    */
   public Project getProject ()
   {
      return project;
   }

   /**
    * Sets the project.
    * @param project The project to set
    */
   public void setProject (Project project)
   {
      this.project = project;
   }

   /**
    * Gets the calendar.
    * @return ProjectCalendar
    */
   public ProjectCalendar getCalendar ()
   {
      return calendar;
   }

   /**
    * Sets the calendar.
    * @param calendar The calendar to set
    */
   public void setCalendar (ProjectCalendar calendar)
   {
      this.calendar = calendar;
   }

   /**
    * Gets the assignment.
    * @return Assignment
    */
   public Assignment getAssignment ()
   {
      // Returns the same Assignment object that was set, not a copy.
      return assignment;
   }

   /**
    * Sets the assignment.
    * @param assignment The assignment to set
    */
   public void setAssignment (Assignment assignment)
   {
      this.assignment = assignment;
   }

   /**
    * Gets the actualCost.
    * @return float
    */
   public float getActualCost ()
   {
      return actualCost;
   }

   /**
    * Sets the actualCost.
    * @param actualCost The actualCost to set
    */
   public void setActualCost (float actualCost)
   {
      this.actualCost = actualCost;
   }

   /**
    * Gets the actualOverTimeCost.
    * @return float
    */
   public float getActualOverTimeCost ()
   {
      return actualOverTimeCost;
   }

   /**
    * Sets the actualOverTimeCost.
    * @param actualOverTimeCost The actualOverTimeCost to set
    */
   public void setActualOverTimeCost (float actualOverTimeCost)
   {
      this.actualOverTimeCost = actualOverTimeCost;
   }

   /**
    * Gets the cost.
    * @return String
    */
   public String getCost ()
   {
      return cost;
   }

   /**
    * Sets the cost.
    * @param cost The cost to set
    */
   public void setCost (String cost)
   {
      this.cost = cost;
   }

   /**
    * Gets the costPerUse.
    * @return double
    */
   public double getCostPerUse ()
   {
      return costPerUse;
   }

   /**
    * Sets the costPerUse.
    * @param costPerUse The costPerUse to set
    */
   public void setCostPerUse (double costPerUse)
   {
      this.costPerUse = costPerUse;
   }

   /**
    * Gets the overTimeCost.
    * @return double
    */
   public double getOverTimeCost ()
   {
      return overTimeCost;
   }

   /**
    * Sets the overTimeCost.
    * @param overTimeCost The overTimeCost to set
    */
   public void setOverTimeCost (float overTimeCost)
   {
      // The float argument is widened to double. For example, setOverTimeCost(0.1f) makes
      // getOverTimeCost() return 0.10000000149011612, not 0.1.
      this.overTimeCost = overTimeCost;
   }

   /**
    * Gets the remainingCost.
    * @return double
    */
   public double getRemainingCost ()
   {
      return remainingCost;
   }

   /**
    * Sets the remainingCost.
    * @param remainingCost The remainingCost to set
    */
   public void setRemainingCost (double remainingCost)
   {
      this.remainingCost = remainingCost;
   }

   /**
    * Gets the standardRate.
    * @return double
    */
   public double getStandardRate ()
   {
      return standardRate;
   }

   /**
    * Sets the standardRate.
    * @param standardRate The standardRate to set
    */
   public void setStandardRate (double standardRate)
   {
      this.standardRate = standardRate;
   }

   /**
    * Gets the cV.
    * @return float
    */
   public float getCV ()
   {
      return CV;
   }

   /**
    * Sets the cV.
    * @param cV The cV to set
    */
   public void setCV (float cV)
   {
      CV = cV;
   }

   /**
    * Gets the sV.
    * @return float
    */
   public float getSV ()
   {
      return SV;
   }

   /**
    * Sets the sV.
    * @param sV The sV to set
    */
   public void setSV (float sV)
   {
      SV = sV;
   }

   /**
    * Gets the vAC.
    * @return float
    */
   public float getVAC ()
   {
      return VAC;
   }

   /**
    * Sets the vAC.
    * @param vAC The vAC to set
    */
   public void setVAC (float vAC)
   {
      VAC = vAC;
   }

   /**
    * Gets the actualFinish.
    * @return Date
    */
   public Date getActualFinish ()
   {
      return actualFinish;
   }

   /**
    * Sets the actualFinish.
    * @param actualFinish The actualFinish to set
    */
   public void setActualFinish (Date actualFinish)
   {
      this.actualFinish = actualFinish;
   }

   /**
    * Gets the actualStart.
    * @return Date
    */
   public Date getActualStart ()
   {
      return actualStart;
   }

   /**
    * Sets the actualStart.
    * @param actualStart The actualStart to set
    */
   public void setActualStart (Date actualStart)
   {
      this.actualStart = actualStart;
   }

   /**
    * Gets the availableFrom.
    * @return Date
    */
   public Date getAvailableFrom ()
   {
      return availableFrom;
   }

   /**
    * Sets the availableFrom.
    * @param availableFrom The availableFrom to set
    */
   public void setAvailableFrom (Date availableFrom)
   {
      this.availableFrom = availableFrom;
   }

   /**
    * Gets the availableTo.
    * @return Date
    */
   public Date getAvailableTo ()
   {
      return availableTo;
   }

   /**
    * Sets the availableTo.
    * @param availableTo The availableTo to set
    */
   public void setAvailableTo (Date availableTo)
   {
      this.availableTo = availableTo;
   }

   /**
    * Gets the baselineStart.
    * @return Date
    */
   public Date getBaselineStart ()
   {
      return baselineStart;
   }

   /**
    * Sets the baselineStart.
    * @param baselineStart The baselineStart to set
    */
   public void setBaselineStart (Date baselineStart)
   {
      this.baselineStart = baselineStart;
   }

   /**
    * Gets the baselineFinish.
    * @return Date
    */
   public Date getBaselineFinish ()
   {
      return baselineFinish;
   }

   /**
    * Sets the baselineFinish.
    * @param baselineFinish The baselineFinish to set
    */
   public void setBaselineFinish (Date baselineFinish)
   {
      this.baselineFinish = baselineFinish;
   }

   /**
    * Gets the actualOverTimeWork.
    * @return Date
    */
   public Date getActualOverTimeWork ()
   {
      return actualOverTimeWork;
   }

   /**
    * Sets the actualOverTimeWork.
    * @param actualOverTimeWork The actualOverTimeWork to set
    */
   public void setActualOverTimeWork (Date actualOverTimeWork)
   {
      this.actualOverTimeWork = actualOverTimeWork;
   }

   /**
    * Gets the actualWork.
    * @return Date
    */
   public Date getActualWork ()
   {
      return actualWork;
   }

   /**
    * Sets the actualWork.
    * @param actualWork The actualWork to set
    */
   public void setActualWork (Date actualWork)
   {
      this.actualWork = actualWork;
   }

   /**
    * Gets the baselineWork.
    * @return Date
    */
   public Date getBaselineWork ()
   {
      return baselineWork;
   }

   /**
    * Sets the baselineWork.
    * @param baselineWork The baselineWork to set
    */
   public void setBaselineWork (Date baselineWork)
   {
      this.baselineWork = baselineWork;
   }

   /**
    * Gets the overTimeWork.
    * @return Date
    */
   public Date getOverTimeWork ()
   {
      return overTimeWork;
   }

   /**
    * Sets the overTimeWork.
    * @param overTimeWork The overTimeWork to set
    */
   public void setOverTimeWork (Date overTimeWork)
   {
      this.overTimeWork = overTimeWork;
   }

   /**
    * Gets the regularWork.
    * @return Date
    */
   public Date getRegularWork ()
   {
      return regularWork;
   }

   /**
    * Sets the regularWork.
    * @param regularWork The regularWork to set
    */
   public void setRegularWork (Date regularWork)
   {
      this.regularWork = regularWork;
   }

   /**
    * Gets the remainingOvertimeWork.
    * @return Date
    */
   public Date getRemainingOvertimeWork ()
   {
      return remainingOvertimeWork;
   }

   /**
    * Sets the remainingOvertimeWork.
    * @param remainingOvertimeWork The remainingOvertimeWork to set
    */
   public void setRemainingOvertimeWork (Date remainingOvertimeWork)
   {
      this.remainingOvertimeWork = remainingOvertimeWork;
   }

   /**
    * Gets the remainingWork.
    * @return Date
    */
   public Date getRemainingWork ()
   {
      return remainingWork;
   }

   /**
    * Sets the remainingWork.
    * @param remainingWork The remainingWork to set
    */
   public void setRemainingWork (Date remainingWork)
   {
      this.remainingWork = remainingWork;
   }

   /**
    * Gets the startSlack.
    * @return Date
    */
   public Date getStartSlack ()
   {
      return startSlack;
   }

   /**
    * Sets the startSlack.
    * @param startSlack The startSlack to set
    */
   public void setStartSlack (Date startSlack)
   {
      this.startSlack = startSlack;
   }

   /**
    * Gets the startVariance.
    * @return Date
    */
   public Date getStartVariance ()
   {
      return startVariance;
   }

   /**
    * Sets the startVariance.
    * @param startVariance The startVariance to set
    */
   public void setStartVariance (Date startVariance)
   {
      this.startVariance = startVariance;
   }

   /**
    * Gets the work.
    * @return Date
    */
   public Date getWork ()
   {
      return work;
   }

   /**
    * Sets the work.
    * @param work The work to set
    */
   public void setWork (Date work)
   {
      this.work = work;
   }

   /**
    * Gets the workVariance.
    * @return Date
    */
   public Date getWorkVariance ()
   {
      return workVariance;
   }

   /**
    * Sets the workVariance.
    * @param workVariance The workVariance to set
    */
   public void setWorkVariance (Date workVariance)
   {
      this.workVariance = workVariance;
   }

   /**
    * Sets the accrueAt.
    * @param accrueAt The accrueAt to set
    */
   public void setAccrueAt (Enumeration accrueAt)
   {
      this.accrueAt = accrueAt;
   }

   /**
    * Gets the baseCalendar.
    * @return Enumeration
    */
   public Enumeration getBaseCalendar ()
   {
      return baseCalendar;
   }

   /**
    * Sets the baseCalendar.
    * @param baseCalendar The baseCalendar to set
    */
   public void setBaseCalendar (Enumeration baseCalendar)
   {
      this.baseCalendar = baseCalendar;
   }

   /**
    * Gets the workgroup.
    * @return Enumeration
    */
   public Enumeration getWorkgroup ()
   {
      return workgroup;
   }

   /**
    * Sets the workgroup.
    * @param workgroup The workgroup to set
    */
   public void setWorkgroup (Enumeration workgroup)
   {
      this.workgroup = workgroup;
   }

   /**
    * Sets the type.
    * @param type The type to set
    */
   public void setType (Enumeration type)
   {
      this.type = type;
   }

   /**
    * Gets the id.
    * @return int
    */
   public int getId ()
   {
      return id;
   }

   /**
    * Sets the id.
    * @param id The id to set
    */
   public void setId (int id)
   {
      // Does not change the counter, so the next constructed instance still takes the next number
      // in sequence.
      this.id = id;
   }

   /**
    * Gets the uniqueId.
    * @return int
    */
   public int getUniqueId ()
   {
      return uniqueId;
   }

   /**
    * Sets the uniqueId.
    * @param uniqueId The uniqueId to set
    */
   public void setUniqueId (int uniqueId)
   {
      this.uniqueId = uniqueId;
   }

   /**
    * Sets the maxUnits.
    * @param maxUnits The maxUnits to set
    */
   public void setMaxUnits (Number maxUnits)
   {
      this.maxUnits = maxUnits;
   }

   /**
    * Gets the objects.
    * @return Number
    */
   public Number getObjects ()
   {
      return Objects;
   }

   /**
    * Sets the objects.
    * @param Objects The objects to set
    */
   public void setObjects (Number Objects)
   {
      this.Objects = Objects;
   }

   /**
    * Gets the peak.
    * @return Number
    */
   public Number getPeak ()
   {
      return peak;
   }

   /**
    * Sets the peak.
    * @param peak The peak to set
    */
   public void setPeak (Number peak)
   {
      this.peak = peak;
   }

   /**
    * Gets the percentWorkComplete.
    * @return float
    */
   public float getPercentWorkComplete ()
   {
      return percentWorkComplete;
   }

   /**
    * Sets the percentWorkComplete.
    * @param percentWorkComplete The percentWorkComplete to set
    */
   public void setPercentWorkComplete (float percentWorkComplete)
   {
      // No range is checked, and the value starts at 0.
      this.percentWorkComplete = percentWorkComplete;
   }

   /**
    * Gets the code.
    * @return String
    */
   public String getCode ()
   {
      return code;
   }

   /**
    * Sets the code.
    * @param code The code to set
    */
   public void setCode (String code)
   {
      this.code = code;
   }

   /**
    * Gets the emailAddress.
    * @return String
    */
   public String getEmailAddress ()
   {
      return emailAddress;
   }

   /**
    * Sets the emailAddress.
    * @param emailAddress The emailAddress to set
    */
   public void setEmailAddress (String emailAddress)
   {
      this.emailAddress = emailAddress;
   }

   /**
    * Gets the group.
    * @return String
    */
   public String getGroup ()
   {
      return group;
   }

   /**
    * Sets the group.
    * @param group The group to set
    */
   public void setGroup (String group)
   {
      this.group = group;
   }

   /**
    * Gets the hyperlink.
    * @return String
    */
   public String getHyperlink ()
   {
      return hyperlink;
   }

   /**
    * Sets the hyperlink.
    * @param hyperlink The hyperlink to set
    */
   public void setHyperlink (String hyperlink)
   {
      this.hyperlink = hyperlink;
   }

   /**
    * Gets the hyperlinkAddress.
    * @return String
    */
   public String getHyperlinkAddress ()
   {
      return hyperlinkAddress;
   }

   /**
    * Sets the hyperlinkAddress.
    * @param hyperlinkAddress The hyperlinkAddress to set
    */
   public void setHyperlinkAddress (String hyperlinkAddress)
   {
      this.hyperlinkAddress = hyperlinkAddress;
   }

   /**
    * Gets the hyperlinkHref.
    * @return String
    */
   public String getHyperlinkHref ()
   {
      return hyperlinkHref;
   }

   /**
    * Sets the hyperlinkHref.
    * @param hyperlinkHref The hyperlinkHref to set
    */
   public void setHyperlinkHref (String hyperlinkHref)
   {
      this.hyperlinkHref = hyperlinkHref;
   }

   /**
    * Gets the hyperlinkSubAddress.
    * @return String
    */
   public String getHyperlinkSubAddress ()
   {
      return hyperlinkSubAddress;
   }

   /**
    * Sets the hyperlinkSubAddress.
    * @param hyperlinkSubAddress The hyperlinkSubAddress to set
    */
   public void setHyperlinkSubAddress (String hyperlinkSubAddress)
   {
      this.hyperlinkSubAddress = hyperlinkSubAddress;
   }

   /**
    * Gets the initials.
    * @return String
    */
   public String getInitials ()
   {
      return initials;
   }

   /**
    * Sets the initials.
    * @param initials The initials to set
    */
   public void setInitials (String initials)
   {
      this.initials = initials;
   }

   /**
    * Gets the materialLabel.
    * @return String
    */
   public String getMaterialLabel ()
   {
      return materialLabel;
   }

   /**
    * Sets the materialLabel.
    * @param materialLabel The materialLabel to set
    */
   public void setMaterialLabel (String materialLabel)
   {
      this.materialLabel = materialLabel;
   }

   /**
    * Gets the name.
    * @return String
    */
   public String getName ()
   {
      return name;
   }

   /**
    * Sets the name.
    * @param name The name to set
    */
   public void setName (String name)
   {
      // Assignment.toString and this class's toString both show this value.
      this.name = name;
   }

   /**
    * Gets the notes.
    * @return String
    */
   public String getNotes ()
   {
      return notes;
   }

   /**
    * Sets the notes.
    * @param notes The notes to set
    */
   public void setNotes (String notes)
   {
      this.notes = notes;
   }

   /**
    * Gets the phonetics.
    * @return String
    */
   public String getPhonetics ()
   {
      return phonetics;
   }

   /**
    * Sets the phonetics.
    * @param phonetics The phonetics to set
    */
   public void setPhonetics (String phonetics)
   {
      this.phonetics = phonetics;
   }

   /**
    * Gets the assignmentBool.
    * @return boolean
    */
   public boolean getAssignmentBool ()
   {
      return assignmentBool;
   }

   /**
    * Sets the assignmentBool.
    * @param assignmentBool The assignmentBool to set
    */
   public void setAssignmentBool (boolean assignmentBool)
   {
      this.assignmentBool = assignmentBool;
   }

   /**
    * Gets the canLevel.
    * @return boolean
    */
   public boolean getCanLevel ()
   {
      return canLevel;
   }

   /**
    * Sets the canLevel.
    * @param canLevel The canLevel to set
    */
   public void setCanLevel (boolean canLevel)
   {
      this.canLevel = canLevel;
   }

   /**
    * Gets the confirmed.
    * @return boolean
    */
   public boolean getConfirmed ()
   {
      return confirmed;
   }

   /**
    * Sets the confirmed.
    * @param confirmed The confirmed to set
    */
   public void setConfirmed (boolean confirmed)
   {
      this.confirmed = confirmed;
   }

   /**
    * Gets the groupBySummary.
    * @return boolean
    */
   public boolean getGroupBySummary ()
   {
      return groupBySummary;
   }

   /**
    * Sets the groupBySummary.
    * @param groupBySummary The groupBySummary to set
    */
   public void setGroupBySummary (boolean groupBySummary)
   {
      this.groupBySummary = groupBySummary;
   }

   /**
    * Gets the inactive.
    * @return boolean
    */
   public boolean getInactive ()
   {
      return inactive;
   }

   /**
    * Sets the inactive.
    * @param inactive The inactive to set
    */
   public void setInactive (boolean inactive)
   {
      this.inactive = inactive;
   }

   /**
    * Gets the linkedFields.
    * @return boolean
    */
   public boolean getLinkedFields ()
   {
      return linkedFields;
   }

   /**
    * Sets the linkedFields.
    * @param linkedFields The linkedFields to set
    */
   public void setLinkedFields (boolean linkedFields)
   {
      this.linkedFields = linkedFields;
   }

   /**
    * Gets the overAllocated.
    * @return boolean
    */
   public boolean getOverAllocated ()
   {
      return overAllocated;
   }

   /**
    * Sets the overAllocated.
    * @param overAllocated The overAllocated to set
    */
   public void setOverAllocated (boolean overAllocated)
   {
      this.overAllocated = overAllocated;
   }

   /**
    * Gets the teamStatusPending.
    * @return boolean
    */
   public boolean getTeamStatusPending ()
   {
      return teamStatusPending;
   }

   /**
    * Sets the teamStatusPending.
    * @param teamStatusPending The teamStatusPending to set
    */
   public void setTeamStatusPending (boolean teamStatusPending)
   {
      this.teamStatusPending = teamStatusPending;
   }

   /**
    * Gets the responsePending.
    * @return boolean
    */
   public boolean getResponsePending ()
   {
      return responsePending;
   }

   /**
    * Sets the responsePending.
    * @param responsePending The responsePending to set
    */
   public void setResponsePending (boolean responsePending)
   {
      this.responsePending = responsePending;
   }

   /**
    * Gets the updateNeeded.
    * @return boolean
    */
   public boolean getUpdateNeeded ()
   {
      return updateNeeded;
   }

   /**
    * Sets the updateNeeded.
    * @param updateNeeded The updateNeeded to set
    */
   public void setUpdateNeeded (boolean updateNeeded)
   {
      this.updateNeeded = updateNeeded;
   }
public String toString ()
{
   // When name is unset, string concatenation prints "null" in its place. The result has a leading
   // tab and no trailing newline.
   return "\tresource name : " + this.name;
}
}

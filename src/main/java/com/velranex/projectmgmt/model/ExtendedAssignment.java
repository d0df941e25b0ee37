package com.velranex.projectmgmt.model;

import java.util.Date;
import java.util.Enumeration;

/**
 * An Assignment with extra cost, schedule and status fields. Every value is stored and returned
 * exactly as given, without checks or copies. Until set, numbers are zero, flags are false and
 * object fields are null.
 */
public class ExtendedAssignment extends Assignment
{
   /**
    * Cost figures start at 0 and accept any float, including negative values. No field is derived
    * from another, so each one changes only through its own setter.
    */
   private float actualCost = 0;
   private float actualOverTimeCost = 0;
   private float cost = 0;
   private float overTimeCost = 0;
   private float remainingCost = 0;
   private float CV = 0;
   private float SV = 0;
   private float VAC = 0;
   /**
    * An Enumeration can be walked only once. A caller that reads through the one returned by
    * getCostRateTable leaves nothing for the next caller, and the same holds for resourceType and
    * workContour.
    */
   private Enumeration costRateTable;
   private int resourceId;
   private int taskId;
   private int uniqueId;
   /**
    * Date objects are mutable and are kept by reference. Changing one after passing it in also
    * changes what the getter returns.
    */
   private Date actualFinish;
   private Date actualStart;
   private Date baselineStart;
   private Date baselineFinish;
   private Date actualOverTimeWork;
   private Date actualWork;
   private Date assignmentDelay;
   private Date baselineWork;
   private Date finishVariance;
   private Date overTimeWork;
   private Date regularWork;
   private Date remainingOvertimeWork;
   private Date remainingWork;
   private Date startSlack;
   private Date startVariance;
   private Date work;
   private Date workVariance;
   private Enumeration resourceType;
   private Enumeration workContour;
   /**
    * Number fields are null until set, so callers must check before unboxing.
    */
   private Number assinmentUnits;
   private Number peak;
   private Number taskOutlineNumber;
   private String hyperlink;
   private String hyperlinkAddress;
   private String hyperlinkHref;
   private String hyperlinkSubAddress;
   /**
    * This is separate from the notes field in Assignment. The getNotes and setNotes below override
    * the base ones and use only this field.
    */
   private String notes;
   private String resourceGroup;
   /**
    * The arrays are null until set and are held by reference.
    */
   private String[] resourceInitials;
   private String[] resourceNames;
   private String taskName;
   private String taskSummaryName;
   /**
    * A boolean flag, not an Assignment object, and false until set.
    */
   private boolean assignment;
   private boolean confirmed;
   private boolean linkedFields;
   private boolean overAllocated;
   private boolean teamStatusPending;
   private boolean responsePending;
   private boolean updateNeeded;
   /**
    * Starts at 0 and is not limited to any range.
    */
   private float percentWorkComplete;
   /**
    * This is separate from the resource field that Assignment keeps privately. Assignment's own
    * toString reads that base field directly, not through getResource.
    */
   private Resource resource = null;

   public ExtendedAssignment()
   {
      // Gives this instance the next id from Assignment's counter and the default 100 percent
      // allocation.
      super ();
   }

   /**
    * Gets the resource.
    * @return Resource
    */
   public Resource getResource ()
   {
      // Returns only the resource held in this class's own field.
      return resource;
   }

   /**
    * Sets the resource.
    * @param resource The resource to set
    */
   public void setResource (Resource resource)
   {
      this.resource = resource;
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
    * @return float
    */
   public float getCost ()
   {
      return cost;
   }

   /**
    * Sets the cost.
    * @param cost The cost to set
    */
   public void setCost (float cost)
   {
      this.cost = cost;
   }

   /**
    * Gets the overTimeCost.
    * @return float
    */
   public float getOverTimeCost ()
   {
      return overTimeCost;
   }

   /**
    * Sets the overTimeCost.
    * @param overTimeCost The overTimeCost to set
    */
   public void setOverTimeCost (float overTimeCost)
   {
      this.overTimeCost = overTimeCost;
   }

   /**
    * Gets the remainingCost.
    * @return float
    */
   public float getRemainingCost ()
   {
      return remainingCost;
   }

   /**
    * Sets the remainingCost.
    * @param remainingCost The remainingCost to set
    */
   public void setRemainingCost (float remainingCost)
   {
      this.remainingCost = remainingCost;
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
    * Gets the assignmentDelay.
    * @return Date
    */
   public Date getAssignmentDelay ()
   {
      return assignmentDelay;
   }

   /**
    * Sets the assignmentDelay.
    * @param assignmentDelay The assignmentDelay to set
    */
   public void setAssignmentDelay (Date assignmentDelay)
   {
      this.assignmentDelay = assignmentDelay;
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
    * Gets the finishVariance.
    * @return Date
    */
   public Date getFinishVariance ()
   {
      return finishVariance;
   }

   /**
    * Sets the finishVariance.
    * @param finishVariance The finishVariance to set
    */
   public void setFinishVariance (Date finishVariance)
   {
      this.finishVariance = finishVariance;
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
    * Gets the costRateTable.
    * @return Enumeration
    */
   public Enumeration getCostRateTable ()
   {
      return costRateTable;
   }

   /**
    * Sets the costRateTable.
    * @param costRateTable The costRateTable to set
    */
   public void setCostRateTable (Enumeration costRateTable)
   {
      this.costRateTable = costRateTable;
   }

   /**
    * Gets the resourceType.
    * @return Enumeration
    */
   public Enumeration getResourceType ()
   {
      return resourceType;
   }

   /**
    * Sets the resourceType.
    * @param resourceType The resourceType to set
    */
   public void setResourceType (Enumeration resourceType)
   {
      this.resourceType = resourceType;
   }

   /**
    * Gets the workContour.
    * @return Enumeration
    */
   public Enumeration getWorkContour ()
   {
      return workContour;
   }

   /**
    * Sets the workContour.
    * @param workContour The workContour to set
    */
   public void setWorkContour (Enumeration workContour)
   {
      this.workContour = workContour;
   }

   /**
    * Gets the resourceId.
    * @return int
    */
   public int getResourceId ()
   {
      return resourceId;
   }

   /**
    * Sets the resourceId.
    * @param resourceId The resourceId to set
    */
   public void setResourceId (int resourceId)
   {
      this.resourceId = resourceId;
   }

   /**
    * Gets the taskId.
    * @return int
    */
   public int getTaskId ()
   {
      return taskId;
   }

   /**
    * Sets the taskId.
    * @param taskId The taskId to set
    */
   public void setTaskId (int taskId)
   {
      this.taskId = taskId;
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
    * Gets the assinmentUnits.
    * @return Number
    */
   public Number getAssinmentUnits ()
   {
      return assinmentUnits;
   }

   /**
    * Sets the assinmentUnits.
    * @param assinmentUnits The assinmentUnits to set
    */
   public void setAssinmentUnits (Number assinmentUnits)
   {
      this.assinmentUnits = assinmentUnits;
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
      this.percentWorkComplete = percentWorkComplete;
   }

   /**
    * Gets the taskOutlineNumber.
    * @return Number
    */
   public Number getTaskOutlineNumber ()
   {
      return taskOutlineNumber;
   }

   /**
    * Sets the taskOutlineNumber.
    * @param taskOutlineNumber The taskOutlineNumber to set
    */
   public void setTaskOutlineNumber (Number taskOutlineNumber)
   {
      this.taskOutlineNumber = taskOutlineNumber;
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
    * Gets the resourceGroup.
    * @return String
    */
   public String getResourceGroup ()
   {
      return resourceGroup;
   }

   /**
    * Sets the resourceGroup.
    * @param resourceGroup The resourceGroup to set
    */
   public void setResourceGroup (String resourceGroup)
   {
      this.resourceGroup = resourceGroup;
   }

   /**
    * Gets the resourceInitials.
    * @return String[]
    */
   public String[] getResourceInitials ()
   {
      // Returns the stored array itself, so writes through it change this object's state.
      return resourceInitials;
   }

   /**
    * Sets the resourceInitials.
    * @param resourceInitials The resourceInitials to set
    */
   public void setResourceInitials (String[] resourceInitials)
   {
      // Stores the caller's array without copying it, so later changes by the caller show through
      // getResourceInitials.
      this.resourceInitials = resourceInitials;
   }

   /**
    * Gets the resourceNames.
    * @return String[]
    */
   public String[] getResourceNames ()
   {
      return resourceNames;
   }

   /**
    * Sets the resourceNames.
    * @param resourceNames The resourceNames to set
    */
   public void setResourceNames (String[] resourceNames)
   {
      // Stores the caller's array without copying it.
      this.resourceNames = resourceNames;
   }

   /**
    * Gets the taskName.
    * @return String
    */
   public String getTaskName ()
   {
      return taskName;
   }

   /**
    * Sets the taskName.
    * @param taskName The taskName to set
    */
   public void setTaskName (String taskName)
   {
      this.taskName = taskName;
   }

   /**
    * Gets the taskSummaryName.
    * @return String
    */
   public String getTaskSummaryName ()
   {
      return taskSummaryName;
   }

   /**
    * Sets the taskSummaryName.
    * @param taskSummaryName The taskSummaryName to set
    */
   public void setTaskSummaryName (String taskSummaryName)
   {
      this.taskSummaryName = taskSummaryName;
   }

   /**
    * Gets the assignment.
    * @return boolean
    */
   public boolean getAssignment ()
   {
      return assignment;
   }

   /**
    * Sets the assignment.
    * @param assignment The assignment to set
    */
   public void setAssignment (boolean assignment)
   {
      this.assignment = assignment;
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
}

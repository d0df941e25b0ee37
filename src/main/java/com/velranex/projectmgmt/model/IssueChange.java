/*
 * Records one change made to an issue: who made it, when, and a list of ChangePair entries, each
 * holding a before value and an after value as text. Display methods turn stored codes into
 * readable text through public static lookup tables for users, change item definitions, states,
 * priorities and issues. Callers must fill these tables before using the display methods or
 * lookups. The lookups scan the arrays in order and return null when no id matches.
 * getChangeSummary walks the pairs, and each pair gets a label and data type from its change item
 * definition, then converts both values by that type.
 */
package com.velranex.projectmgmt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Encapsulation of a change to an Issue/Task.
 */
public class IssueChange implements Serializable {  
  /**
   * Default id meaning no id has been assigned; equals compares ids, so two changes that both
   * still hold EMPTY_ID count as equal.
   */
  public static final int EMPTY_ID = -1;
  /**
   * Separator between user ids in a userlist value, for example "3;7".
   */
  public static final String LIST_SEP = ";";
  
  private int id = EMPTY_ID;
  private int issueId;
  private int issueVisibleId;
  private List<ChangePair> changePairs;
  private int ownerUserId;
  private int accountId;
  private String ownerName;
  private long timestamp;
  /**
   * Filled on the first getTitle or getDescription call; if no issue matches, it stays null and
   * the lookup is tried again on the next call.
   */
  private Issue issue;

  // Used during runtime of this class, to convert FROM/TO codes to literal strings.
  public static User[] accountUsers;
  /**
   * Searched by exact, case-sensitive item type in getIssueChangeItemByType.
   */
  public static IssueChangeItem[] issueChangeItems;
  /**
   * Keyed by Integer state code with String descriptions, as the casts in convertData require.
   */
  public static Map issueStates;
  public static Map issuePriorities;
  public static Issue[] issues;

  /**
   * Only the pair list is set up here; id stays EMPTY_ID and the other numeric fields stay 0.
   */
  public IssueChange() {
    this.changePairs = new ArrayList<ChangePair>();
  }

  public IssueChange(int acctId, int id, int issueId, int issueVizId, String ownerName, int ownerId, long timestamp) {
    this.accountId = acctId;
    this.id = id;
    this.issueId = issueId;
    this.issueVisibleId = issueVizId;
    this.ownerName = ownerName;
    this.ownerUserId = ownerId;
    this.timestamp = timestamp;
    this.changePairs = new ArrayList<ChangePair>();
  }
  
  public int getAccountId() {
    return this.accountId;
  }
  
  public void setAccountId(int accountId) {
    this.accountId = accountId;
  }
  
  public List<ChangePair> getChangePairs() {
    return this.changePairs;
  }

  public void setChangePairs(List<ChangePair> changes) {
    this.changePairs = changes;
  }

  public void addChangePair(ChangePair cp) {
    this.changePairs.add(cp);
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getIssueId() {
    return this.issueId;
  }

  public void setIssueId(int issueId) {
    this.issueId = issueId;
  }

  public int getIssueVisibleId() {
    return this.issueVisibleId;
  }

  public void setIssueVisibleId(int issueVisibleId) {
    this.issueVisibleId = issueVisibleId;
  }

  public String getOwnerName() {
      
      // Resolved from accountUsers by ownerUserId on every call; when no user matches, it prints a
      // console message and returns "(unknown)".
      User u = getUserById(this.ownerUserId);
      if (u == null) {
          System.out.println("IssueChange: unknown user of id " + this.ownerUserId);
          return "(unknown)";
      } else {
          return u.getFullName();
      }
  }


  public int getOwnerUserId() {
    return this.ownerUserId;
  }

  public void setOwnerUserId(int ownerUserId) {
    this.ownerUserId = ownerUserId;
  }
  
  public long getTimestamp() {
    return this.timestamp;
  }
  
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
  
  public String getTitle() {
    if (this.issue == null){
      this.issue = getIssueById(this.issueId);
    }
    return (this.issue == null ? "--" : this.issue.getTitle());
  }
           
  public String getDescription() {
    if (this.issue == null){
      this.issue = getIssueById(this.issueId);
    }
    return (this.issue == null ? "--" : this.issue.getDescription());
  }

  /**
   * Generate a string describing all old-to-new changes in this object.
   * @return A string.
   */
  public String getChangeSummary(){
    // Pairs are joined with newlines, each prefixed by a space, a triangular bullet and a space;
    // an empty list gives an empty string. A pair whose type has no known item still adds a
    // bullet, with no text after it.
    StringBuffer sb = new StringBuffer();
    Iterator<ChangePair> iter = changePairs.iterator();
    int count = 0;
    while (iter.hasNext()){
      if (count++ != 0){
        sb.append("\n");
      }
      sb.append(" " + '\u2023' + " ");
      ChangePair cp = (ChangePair)iter.next();
      sb.append(cp.getChangeDescription());
    }
    return sb.toString();
  }

  /**
   * Returns the first item whose type equals the argument exactly, or null; the argument must not
   * be null, because equals is called on it.
   */
  public static IssueChangeItem getIssueChangeItemByType(String type){
    int len = issueChangeItems.length;
    IssueChangeItem thisItem;
    IssueChangeItem retVal = null;
    for (int i=0; i<len; i++){
      thisItem = issueChangeItems[i]; 
      if (type.equals(thisItem.getItemType())){
        retVal = thisItem;
        break;
      }  
    }
    return retVal;
  }
  
  /**
   * Scans accountUsers in order for the first user with this id and returns null if none matches.
   */
  public static User getUserById(int id){
    int len = accountUsers.length;
    User thisUser;
    User retVal = null;
    for (int i=0; i<len; i++){
      thisUser = accountUsers[i]; 
      if (id == thisUser.getId()){
          retVal = thisUser;
          break;
      }  
    }
    return retVal;
  }
  
  public static Issue getIssueById(int id){
    int len = issues.length;
    Issue thisIssue;
    Issue retVal = null;
    for (int i=0; i<len; i++){
      thisIssue = issues[i]; 
      if (id == thisIssue.getId()){
        retVal = thisIssue;
        break;
      }  
    }
    return retVal;
  }

  /**
   * Identity rests on the id alone, so the same change loaded twice compares equal even if its
   * pairs differ.
   */
  public boolean equals(Object o) {
    if (o instanceof IssueChange){
      IssueChange that = (IssueChange) o;
      return (this.id == that.id);
    }
    else{
      return false;
    }
  }

  /**
   * Data-type names reported by an IssueChangeItem; each one selects a conversion branch in
   * convertData.
   */
  private static final String DATATYPE_STRING = "string";
  private static final String DATATYPE_DATE = "date";
  private static final String DATATYPE_USER = "user";
  private static final String DATATYPE_USERLIST = "userlist";
  private static final String DATATYPE_INT = "int";
  private static final String DATATYPE_LONG = "long";
  private static final String DATATYPE_STATE = "state";
  private static final String DATATYPE_PRIORITY = "priority";

  /** Encapsulate information about a change for this object - i.e. the FROM and TO for
      a particular change item. */
  public static class ChangePair implements Serializable {
    public String fromChange; 
    public String toChange;
    /** Name of the type of change item we are dealing with. */
    public String changeTypeDesc;

    /** Generate text describing this change pair.
     * It could look like: 
     *   New Note: far too long. Must shorten.<br>
     *   State: from Assigned to Completed
     */
    public String getChangeDescription(){
      StringBuffer sb = new StringBuffer();
      // A description change is shown as a new note, so only the new value appears.
      if (changeTypeDesc.toLowerCase().equals("description")){
        sb.append("New Note: ");
        sb.append(toChange);
      }
      else if (changeTypeDesc.toLowerCase().equals("participants")){
        IssueChangeItem ici = getIssueChangeItemByType(changeTypeDesc);
        sb.append(ici.getLabel());
        String dataType = ici.getDataType();
        sb.append(": from " + convertData(dataType, fromChange) + " to " + convertData(dataType, toChange));
      }
      else{
        IssueChangeItem ici = getIssueChangeItemByType(changeTypeDesc);
        if (ici != null){ // unknown change item types are skipped
          sb.append(ici.getLabel());
          String dataType = ici.getDataType();
          sb.append(": from " + convertData(dataType, fromChange) + " to " + convertData(dataType, toChange));
        }
      }
      return sb.toString();
    }

    /** 
     *Convert information based on data-type.
     *@param dataType Type of data this object belongs to - string, int, etc.
     *@param data The String data associated with this object.
     *@return A String suitable for displaying to the user.
     */
    public String convertData(String dataType, String data){
      try{
        if (DATATYPE_STRING.equals(dataType)){
          return data;
        }
        else if (DATATYPE_DATE.equals(dataType)){
          // Dates are stored as epoch milliseconds; for example, "0" becomes the Date.toString
          // form of the epoch in the local time zone.
          long l = Long.parseLong(data);
          return new Date(l).toString(); 
        }
        else if (DATATYPE_USER.equals(dataType)){
          int i = Integer.parseInt(data);
          User u = getUserById(i);
          if (u != null){
            return u.getFullName(); 
          }
          else{
            return "-unknown-"; 
          }  
        }
        else if (DATATYPE_USERLIST.equals(dataType)){
          return getUsernameListString(data);
        }
        else if (DATATYPE_INT.equals(dataType)){
          return data; 
        }
        else if (DATATYPE_LONG.equals(dataType)){
          return data; 
        }
        else if (DATATYPE_STATE.equals(dataType)){
          // State and priority codes are parsed into Integer keys for their maps; a code with no
          // entry is shown as -unknown-.
          Integer igr = new Integer(data); 
          String stateDesc = (String) issueStates.get(igr); 
          if (stateDesc == null) stateDesc = "-unknown-";
          return stateDesc;
        }
        else if (DATATYPE_PRIORITY.equals(dataType)){
          Integer igr = new Integer(data);
          String priorityDesc = (String) issuePriorities.get(igr);
          if (priorityDesc == null) priorityDesc = "-unknown-";
          return priorityDesc;
        }
        else{
          return data;
        }  
      }  
      catch (NumberFormatException e){
        // A non-numeric value for a numeric type falls back to the raw text after the stack trace
        // is printed.
        e.printStackTrace();
        return data;
      }  
    }
  }

  /**
   * Turns "3; 7" into the two users' full names joined by ", ", using "unknown" for an id that no
   * user has. Any non-numeric token makes the whole result "unknown", and empty input gives an
   * empty string.
   */
  private static String getUsernameListString(String userIdStr){
    try{
      StringTokenizer tok = new StringTokenizer(userIdStr, LIST_SEP);
      StringBuffer sb = new StringBuffer();
      String thisIdStr;
      int thisId;
      boolean added = false;
      while (tok.hasMoreTokens()){
        thisIdStr = tok.nextToken().trim();
        thisId = Integer.parseInt(thisIdStr);
        if (added) sb.append(", ");
        User u = getUserById(thisId);
        sb.append(u == null ? "unknown" : u.getFullName());
        added = true;
      }
      return sb.toString();
    }
    catch(NumberFormatException e){
      return "unknown";
    }
  }

}

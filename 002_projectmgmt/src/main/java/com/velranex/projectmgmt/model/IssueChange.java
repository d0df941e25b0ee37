/*
 * Records one change to an issue as a list of ChangePair old and new values, and turns them into
 * readable text. Names, issues, states and priorities come from public static arrays and maps
 * shared by every instance. Those tables are read without null checks, so they must be assigned
 * before any getter or description runs. getChangeSummary puts each pair's description on its own
 * line. Each pair picks a converter by the data type of its matching IssueChangeItem, so ids,
 * dates, states and priorities are shown as names or text.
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
 * Represents a change to an Issue object.
 *
 */
public class IssueChange implements Serializable {

	/**
	 * Id of a change not yet given one; the no-arg constructor leaves id at this value, and equals
	 * then treats all such changes as equal.
	 */
	public static final int EMPTY_ID = -1;

	/**
	 * Separator between user ids in a userlist value, so "3;7" is read as ids 3 and 7.
	 */
	public static final String LIST_SEP = ";";

	private int id = EMPTY_ID;
	private int issueId;
	private List changePairs;
	private int issueVisibleId;
	private int ownerUserId;
	private int accountId;
	/**
	 * Set by the constructor, but getOwnerName resolves the name from ownerUserId rather than
	 * reading this field.
	 */
	private String ownerName;
	private long timestamp;
	/**
	 * Issue found by issueId, cached by the first getTitle or getDescription call that finds it.
	 */
	private Issue issue;

	/**
	 * Shared lookup tables read by the static find methods and by ChangePair; an unset one throws
	 * NullPointerException when scanned or queried.
	 */
	public static User[] accountUsers;
	public static IssueChangeItem[] issueChangeItems;
	/**
	 * Keyed by Integer code with String display text, as convertData reads them.
	 */
	public static Map issueStates;
	public static Map issuePriorities;
	public static Issue[] issues;

	// constants for data type names:
	private static final String DATATYPE_STRING = "string";
	private static final String DATATYPE_DATE = "date";
	private static final String DATATYPE_USER = "user";
	private static final String DATATYPE_USERLIST = "userlist";
	private static final String DATATYPE_INT = "int";
	private static final String DATATYPE_LONG = "long";
	private static final String DATATYPE_STATE = "state";
	private static final String DATATYPE_PRIORITY = "priority";

	public IssueChange() {
		changePairs = new ArrayList();
	}

	public IssueChange(int acctId, int id, int issueId, int issueVizId, String ownerName, int ownerId, long timestamp) {
		this.accountId = acctId;
		this.id = id;
		this.issueId = issueId;
		this.issueVisibleId = issueVizId;
		this.ownerName = ownerName;
		this.ownerUserId = ownerId;
		this.timestamp = timestamp;
		changePairs = new ArrayList();
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public List getChangePairs() {
		return changePairs;
	}

	/**
	 * Stores the given list itself, so later addChangePair calls add to the caller's list; a null
	 * list makes addChangePair and getChangeSummary throw.
	 */
	public void setChangePairs(List changes) {
		this.changePairs = changes;
	}

	public void addChangePair(ChangePair cp) {
		changePairs.add(cp);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIssueId() {
		return issueId;
	}

	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}

	public int getIssueVisibleId() {
		return issueVisibleId;
	}
	public void setIssueVisibleId(int issueVisibleId) {
		this.issueVisibleId = issueVisibleId;
	}

	public String getOwnerName() {
		// Looks the name up in accountUsers on every call; an id with no match is logged and gives
		// "(unknown)".
		User u = getUserById(ownerUserId);
		if (u == null) {
			System.out.println("IssueChange: unknown user of id " + ownerUserId);
			return "(unknown)";
		}
		return u.getFullName();
	}

	public int getOwnerUserId() {
		return ownerUserId;
	}
	public void setOwnerUserId(int ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getTitle() {
		// The cache is filled only once a match is found, so while none exists the search repeats
		// and "--" is returned.
		if (issue == null) {
			issue = getIssueById(issueId);
		}
		return (issue == null) ? "--" : issue.getTitle();
	}

	public String getDescription() {
		if (issue == null) {
			issue = getIssueById(issueId);
		}
		return (issue == null) ? "--" : issue.getDescription();
	}

	public String getChangeSummary() {
		StringBuffer sb = new StringBuffer();
		Iterator iter = changePairs.iterator();
		int count = 0;
		while (iter.hasNext()) {
			// Newlines go only between entries, so two pairs give " ‣ A\n ‣ B" and no pairs give
			// an empty string.
			if (count++ != 0) {
				sb.append("\n");
			}
			sb.append(" ").append('\u2023').append(" ");
			ChangePair cp = (ChangePair)iter.next();
			sb.append(cp.getChangeDescription());
		}
		return sb.toString();
	}

	/**
	 * Linear scan that returns the first item whose type equals the argument, or null; the
	 * argument must not be null.
	 */
	public static IssueChangeItem getIssueChangeItemByType(String type) {
		int len = issueChangeItems.length;
		IssueChangeItem retVal = null;
		for (int i = 0; i < len; i++) {
			IssueChangeItem thisItem = issueChangeItems[i];
			if (type.equals(thisItem.getItemType())) {
				retVal = thisItem;
				break;
			}
		}
		return retVal;
	}

	public static User getUserById(int id) {
		int len = accountUsers.length;
		User retVal = null;
		for (int i = 0; i < len; i++) {
			User thisUser = accountUsers[i];
			if (id == thisUser.getId()) {
				retVal = thisUser;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Returns the first issue whose id matches, or null when none does.
	 */
	public static Issue getIssueById(int id) {
		int len = issues.length;
		Issue retVal = null;
		for (int i = 0; i < len; i++) {
			Issue thisIssue = issues[i];
			if (id == thisIssue.getId()) {
				retVal = thisIssue;
				break;
			}
		}
		return retVal;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof IssueChange) {
			IssueChange that = (IssueChange) o;
			return id == that.id;
		}
		return false;
	}

	/**
	 * One field's old and new values as strings; changeTypeDesc names the IssueChangeItem type
	 * that decides how they are shown.
	 */
	public static class ChangePair implements Serializable {
		public String fromChange;
		public String toChange;
		public String changeTypeDesc;
		public String getChangeDescription() {
			StringBuffer sb = new StringBuffer();
			// Note changes show only the new text; this match ignores case, while the item lookup
			// in the other branches compares case-sensitively.
			if (changeTypeDesc.toLowerCase().equals("description")) {
				sb.append("New Note: ");
				sb.append(toChange);
			}
			else if (changeTypeDesc.toLowerCase().equals("participants")) {
				// This branch and the default both build "Label: from X to Y" text from the item's
				// label and data type.
				IssueChangeItem ici = getIssueChangeItemByType(changeTypeDesc);
				sb.append(ici.getLabel());
				String dataType = ici.getDataType();
				sb.append(": " + "from"
						+ " " + convertData(dataType, fromChange)
						+ " " + "to"
						+ " " + convertData(dataType, toChange));
			}
			else {
				IssueChangeItem ici = getIssueChangeItemByType(changeTypeDesc);
				sb.append(ici.getLabel());
				String dataType = ici.getDataType();
				sb.append(": " + "from"
						+ " " + convertData(dataType, fromChange)
						+ " " + "to"
						+ " " + convertData(dataType, toChange));
			}
			return sb.toString();
		}
		/**
		 * Maps a stored string to display text by data type; for example, date "0" gives the epoch
		 * Date's toString. String, int, long and unmatched types return the data unchanged, as
		 * does any NumberFormatException after its stack trace is printed.
		 */
		public String convertData(String dataType, String data) {
			try {
				if (DATATYPE_STRING.equals(dataType)) {
					return data;
				}
				else if (DATATYPE_DATE.equals(dataType)) {
					long l = Long.parseLong(data);
					return new Date(l).toString();
				}
				else if (DATATYPE_USER.equals(dataType)) {
					int i = Integer.parseInt(data);
					User u = getUserById(i);
					if (u != null) {
						return u.getFullName();
					}
					return "-unknown-";
				}
				else if (DATATYPE_USERLIST.equals(dataType)) {
					return getUsernameListString(data);
				}
				else if (DATATYPE_INT.equals(dataType)) {
					return data;
				}
				else if (DATATYPE_LONG.equals(dataType)) {
					return data;
				}
				else if (DATATYPE_STATE.equals(dataType)) {
					// Codes are parsed to Integer keys, so "2" reads issueStates.get(2); a code
					// with no entry gives "-unknown-".
					Integer igr = new Integer(data);
					String state_desc = (String) issueStates.get(igr);
					if (state_desc == null) {
						state_desc = "-unknown-";
					}
					return state_desc;
				}
				else if (DATATYPE_PRIORITY.equals(dataType)) {
					Integer igr = new Integer(data);
					String priority_desc = (String) issuePriorities.get(igr);
					if (priority_desc == null) {
						priority_desc = "-unknown-";
					}
					return priority_desc;
				}
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return data;
		}
	}

	/**
	 * Splits on LIST_SEP, trims each id and joins names with ", ", so "3; 9" gives "Name, unknown"
	 * when no user has id 9. Empty input gives an empty string, and any non-numeric id makes the
	 * whole result "unknown".
	 */
	private static String getUsernameListString(String userIdStr) {
		try {
			StringTokenizer tok = new StringTokenizer(userIdStr, IssueChange.LIST_SEP);
			StringBuffer sb = new StringBuffer();
			boolean added = false;
			while (tok.hasMoreTokens()) {
				String thisIdStr = tok.nextToken().trim();
				int thisId = Integer.parseInt(thisIdStr);
				if (added) {
					sb.append(", ");
				}
				User u = getUserById(thisId);
				sb.append( (u == null) ? "unknown" : u.getFullName());
				added = true;
			}
			return sb.toString();
		}
		catch (NumberFormatException e) {
			return "unknown";
		}
	}
}

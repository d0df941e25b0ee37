package com.velranex.projectmgmt.util.changemgr;

/**
 * A changed value is held as an old/new pair with a description for the user. The XML_ constants
 * name the tags and attribute used for changes and change lists.
 */
public interface ChangePair {

	public static final String XML_TAG_OLD_VALUE = "old_value";
	public static final String XML_TAG_NEW_VALUE = "new_value2";
	public static final String XML_TAG_CHANGEPAIR = "change";
	public static final String XML_TAG_CHANGELIST = "changelist";
	public static final String XML_ATT_CHANGE_TYPE = "type";
	/**
	 * INDENTER and LINE_BREAK are the tab and newline used when laying out that XML.
	 */
	public static final String INDENTER = "\t";
	public static final String LINE_BREAK = "\n";
	
	/**
	 * Users may want to just display a descriptive text of the old value of
	 * the observed element <br/>
	 * 
	 * @return The old value as an Object
	 */	
	public Object getOldValueObject();

	/**
	 * Users may want to just display a descriptive text of the old value of
	 * the observed element:
	 * 
	 * @return A description of the old value
	 */
	public String getOldValueDescription();

	/**
	 * Some classes may not use this. For them return a null Users may want to
	 * just display a descriptive text of the new value of the observed
	 * element <br/>
	 * 
	 * @return The new value as an Object
	 */
	public Object getNewValueObject();

	/**
	 * Users may want to just display a descriptive text of the new value of
	 * the observed element <br/>
	 * 
	 * @return A textual description of the new value
	 */
	public String getNewValueDescription();

	/**
	 * Needed for implementation of ChangePair interface, each subclass must
	 * implement this in a way that is appropriate for user readable change
	 * descriptions. Doesn't have to be just the newValueDisplay, but that is
	 * probably the only value worth displaying. Additional info about the
	 * nature of the change could be added, such as only specific elements have
	 * changed, or only layout changes and no data has changed to aid the user
	 * in determining whether this change is one that they wish to accept or
	 * not.
	 * 
	 * @return String which describes the change in user friendly format
	 */
	public String getChangeDescription();

}

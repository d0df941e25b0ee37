package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceConstants;

import javax.swing.ImageIcon;

/**
 * Entries in resource editors scrolled window.
 * 
 * 
 */
public class ListEntry implements Comparable
{

    /** The id. */
    private int id;
    
    /** The resource. */
    private Resource resource;
    
    /** The name. */
    private String name;
    
    /** The emailaddr. */
    private String emailaddr;

    /**
     * Instantiates a new list entry.
     */
    public ListEntry()
    {
	// The default entry has a null resource, so refresh and getImageIcon throw until setResource
	// is called.
	this("", "", null, -1);
    }

    /**
     * Instantiates a new list entry.
     * 
     * @param name
     *            the name
     * @param emailaddr
     *            the emailaddr
     * @param resource
     *            the resource
     * @param id
     *            the id
     */
    public ListEntry(String name, String emailaddr, Resource resource, int id)
    {
	this.emailaddr = emailaddr;
	this.name = name;
	this.id = id;
	this.resource = resource;
    }

    /**
     * Refresh.
     */
    public void refresh()
    {
	// Copies the current name and address from the resource, so the list shows edits made to the
	// resource after this entry was built.
	emailaddr = resource.getEmailAddress();
	name = resource.getName();
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public int getId()
    {
	return id;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the new id
     */
    public void setId(int id)
    {
	this.id = id;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName()
    {
	return name;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the new name
     */
    public void setName(String name)
    {
	this.name = name;
    }

    /**
     * Gets the emailaddr.
     * 
     * @return the emailaddr
     */
    public String getEmailaddr()
    {
	return emailaddr;
    }

    /**
     * Sets the emailaddr.
     * 
     * @param emailaddr
     *            the new emailaddr
     */
    public void setEmailaddr(String emailaddr)
    {
	this.emailaddr = emailaddr;
    }

    /**
     * Gets the resource.
     * 
     * @return the resource
     */
    public Resource getResource()
    {
	return resource;
    }

    /**
     * Sets the resource.
     * 
     * @param resource
     *            the new resource
     */
    public void setResource(Resource resource)
    {
	this.resource = resource;
    }

    /**
     * Gets the image icon.
     * 
     * @return the image icon
     */
    public ImageIcon getImageIcon()
    {
	String type = resource.getType();
	return ResourceConstants.getImageIconForType(type);
    }

    /**
     * Takes advantage of this objects toString method to give
     * information when the object is displayed in the JList. Other meta
     * info is used for display only.
     * 
     * @return String content.
     */
    public String toString()
    {
	// JList shows this text. For example, name "Lead", an address and id 3 give "Lead, <address>:
	// 3".
	return name + ", " + emailaddr + ": " + id;
    }

    /**
     * Equals.
     * 
     * @param o
     *            the o
     * @return true, if successful
     */
    public boolean equals(Object o)
    {
	if (o instanceof ListEntry)
	{
	    ListEntry that = (ListEntry) o;
	    // Two entries are equal only when they hold the same Resource instance. Name and id are
	    // ignored.
	    return this.resource == that.resource;
	}
	return false;
    }

    /**
     * Compare to.
     * 
     * @param arg0
     *            the arg0
     * @return the int
     */
    public int compareTo(Object arg0)
    {
	// Sorts by name ignoring case, so two different resources with the same name compare as 0.
	// Passing anything but a ListEntry throws ClassCastException.
	return name.compareToIgnoreCase(((ListEntry) arg0).getName());
    }

}

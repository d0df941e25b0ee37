/*
 * Names the three resource types as strings, as indexes and as icons, and converts between these
 * forms; the icons load through ConsoleUtil when the class is first initialized.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.ConsoleUtil;

import javax.swing.ImageIcon;

public class ResourceConstants {
	
	public static final String RESOURCE_TYPE_PEOPLE = "people";
	public static final String RESOURCE_TYPE_MATERIAL =  "material";
	public static final String RESOURCE_TYPE_EQUIPMENT = "equipment";

	public static final int RESOURCE_TYPE_PEOPLE_INDEX = 0;
	public static final int RESOURCE_TYPE_MATERIAL_INDEX = 1;
	public static final int RESOURCE_TYPE_EQUIPMENT_INDEX = 2;
	
	public static final ImageIcon PERSON_IMAGE_ICON = ConsoleUtil.createImageIcon("images/resource_person.gif");
	public static final ImageIcon EQUIP_IMAGE_ICON = ConsoleUtil.createImageIcon("images/resource_equip.gif");
	public static final ImageIcon MATERIAL_IMAGE_ICON = ConsoleUtil.createImageIcon("images/resource_material.gif");

	
	/**
	 * The order matches the index constants, so position 0 is people, 1 is material and 2 is
	 * equipment.
	 */
	public static final String resourceTypes[] = { "people", "material", "equipment" };
	
	/**
	 * Matches without regard to case, so "Equipment" gives 2; an unknown or null type prints a
	 * message and falls back to 0.
	 */
	public static int getTypeAsInt(String type) {
		int i = 0;
		for  ( i = 0; i < resourceTypes.length; i++) {
			if (resourceTypes[i].equalsIgnoreCase(type)) {
				return i;
			}
		}
		System.out.println("ResourceConstants.getTypeAsInt: resource type not found returning index 0: " + type);
		return 0;
	}
	public static String getTypeAsString(int selectedIndex) {
		// Out-of-range indexes such as -1 or 3 are treated as 0 and give "people".
		if (selectedIndex < 0 || selectedIndex >= resourceTypes.length) {
			selectedIndex = 0;
		}
		return resourceTypes[selectedIndex];
		
	}
	/**
	 * Matches exactly, unlike getTypeAsInt, so "Material" gets the person icon; a null type throws
	 * NullPointerException.
	 */
	public static ImageIcon getImageIconForType(String type) {
		if (type.equals(ResourceConstants.RESOURCE_TYPE_MATERIAL)) {
			return ResourceConstants.MATERIAL_IMAGE_ICON;
		}
		else if (type.equals(ResourceConstants.RESOURCE_TYPE_EQUIPMENT)){
			return ResourceConstants.EQUIP_IMAGE_ICON;
		}
		else {
			// default
			return ResourceConstants.PERSON_IMAGE_ICON;
		}
	} 
}

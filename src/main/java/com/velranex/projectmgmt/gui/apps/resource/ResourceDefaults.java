package com.velranex.projectmgmt.gui.apps.resource;

import com.velranex.projectmgmt.model.Resource;

/**
 * The values of an empty row of the resource table; the numbers are the
 * defaults of a new Resource.
 */
public interface ResourceDefaults {

    /**
     * Values of a blank row. Callers write the type "people" and the accrual "start" literally.
     */
    public static final String NAME = "";
    public static final String INITIALS = "";
    public static final String EMAIL = "";
    public static final String NOTES = "";

    /**
     * The numbers are wrapped as Integer and Float, the classes the table stores, so equals() in
     * isValidRow matches them.
     */
    public static final Integer MAX_UNITS = new Integer(Resource.getDefaultMaxUnits());
    public static final Float STANDARD_RATE = new Float(Resource.getDefaultStandardRate());
    public static final Float OVERTIME_RATE = new Float(Resource.getDefaultOvertimeCost());
    public static final Float COST_PER_USE = new Float(Resource.getDefaulCostPerUse());
}

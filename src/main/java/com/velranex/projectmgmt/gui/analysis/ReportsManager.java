/*
 * Shared helpers for the reports: two-decimal number formatting and writing resource-owner
 * elements into a report's XML stream. addResources writes the owners of one task directly.
 * addSubprojectResources gathers the distinct resources from a composite task's descendants into a
 * list, and writeSubprojectResources then writes that list in the same OW/Owner form.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.Log;

import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class contains features available in all of the reports.
 * 
 *
 */
public class ReportsManager {
    /**
   	 * Rounds float values to 2 decimal places.
   	 */
    public static String roundFloat(float number){
        // The formatter uses the default locale and always shows two fraction digits; for example,
        // 3 gives "3.00" and -1.5 gives "-1.50" in an English locale, where grouping also turns
        // 1234.5 into "1,234.50".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        // Boxing the float and unboxing it again gives back the same value.
        Float boxed = new Float(number);
        float value = boxed.floatValue();
        String roundedFloat = nf.format(value);
        return roundedFloat;
    }
    /**
   	 * Resolves names of all <CODE>Resource</CODE> objects allocated to active task.
   	 * @param currentTask
   	 * @param fout
   	 */

    public static void addResources(Task currentTask, StringWriter fout) {
    	
    	String rname = null;
    	String xmlrname = null;
    	
    	// Resources with no type are skipped; each other resource is written as one OW element
    	// holding its escaped name.
    	Vector owners = currentTask.getAssignments();
        Iterator riterator = owners.iterator();
    	
        try { // output the resource assignments
        	while (riterator.hasNext()) {
        		Assignment assig = (Assignment)riterator.next();
                Resource rass = assig.getResource();
                String type = rass.getType();
                if (type == null) {
                    	continue;
                }
        		fout.write("<OW>");
        		rname = rass.getName();
            	xmlrname = HtmlUtils.translateSpecChars(rname);
            	fout.write("<Owner>" + xmlrname + "</Owner>");
            	fout.write("</OW>");
            }
        } catch(Exception e){
        	System.out.println(e);
            Log.getLogger().warning("Report exception caught. " + e.getStackTrace());
        } 	
    }
    /**
   	 * Resolves names of all <CODE>Resource</CODE> objects allocated to composite task of
   	 * children.
   	 */
	public static void addSubprojectResources(Task task, ArrayList reslist){
		// A non-composite task adds nothing to the list.
		if (!task.isCompositeTask()) {
			return;
		}
		Iterator i = task.getTaskManager().iterator();
		while (i.hasNext()) {

			Task t = (Task)i.next();
			// Hidden root tasks are skipped, and composite children are searched recursively
			// below.
			if (t.isHiddenRoot()) {
				continue;
			}
			Vector assignments = t.getAssignments();
			
			if (assignments != null && assignments.size() > 0) {
				Iterator riterator = assignments.iterator();
				while (riterator.hasNext()) {
					Assignment assig = (Assignment)riterator.next();
					Resource rass = assig.getResource();
					// Duplicates are found with contains, so a resource assigned to several tasks
					// is listed once, in order of first appearance.
					if (!reslist.contains(rass)) {
						reslist.add(rass);
					}
				}
			}

			if (t.isCompositeTask()) {
				addSubprojectResources(t, reslist);
			}
		}

	}
    /**
   	 * Writes contents of <CODE>ArrayList</CODE> to XML file.
   	 */
	public static void writeSubprojectResources(ArrayList reslist, StringWriter fout){
		// Names are escaped and written in list order, in the same form addResources uses.
		Iterator riterator = reslist.iterator();
        try { // output the resource assignments
        	while (riterator.hasNext()) {
        		Resource rass = (Resource)riterator.next();
        		fout.write("<OW>");
                String resname = HtmlUtils.translateSpecChars(rass.getName());
            	fout.write("<Owner>" + resname + "</Owner>");
            	fout.write("</OW>");
            }
        } catch(Exception e){
        	System.out.println(e);
            Log.getLogger().warning("Report exception caught. " + e.getStackTrace());
        } 	
	}
}

/*
 * Builds the owner elements of the report XML and formats its numbers. roundFloat gives a
 * two-decimal string, while addResources writes one owner element per assigned resource of a
 * single task. For a subproject, addSubprojectResources first gathers the distinct resources of
 * all nested tasks into a caller-supplied list, and writeSubprojectResources then writes that list
 * to the same StringWriter.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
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
 Shared helpers for writing the report XML.
 */
public class ReportsManager {

    /*
    * round our floats
    */
    public static String roundFloat(float number) {
        // The default-locale format is fixed at exactly two fraction digits, so 3.456f gives
        // "3.46" and 5f gives "5.00".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        // In headless mode grouping is off, so 1234.5f gives "1234.50" instead of a grouped form
        // such as "1,234.50".
        if (Gui.isHeadLess()){
            nf.setGroupingUsed(false);
        }
        Float D1 = new Float(number);
        float d1 = D1.floatValue();
        String roundedFloat = nf.format(d1);
        return roundedFloat;
    }

    public static void addResources(Task currentTask, StringWriter fout) {
        Vector owners = currentTask.getAssignments();
        Iterator riterator = owners.iterator();
        try {
            while (riterator.hasNext()) {
                Assignment assig = (Assignment) riterator.next();
                Resource rass = assig.getResource();
                String type = rass.getType();
                // A resource with a null type gets no element at all.
                if (type == null) {
                    continue;
                }
                fout.write("<OW>");
                String rname = rass.getName();
                // The name is escaped before it goes between the Owner tags.
                String xmlrname = HtmlUtils.translateSpecChars(rname);

                fout.write("<Owner>" + xmlrname + "</Owner>");
                fout.write("</OW>");
            }
        } catch (Exception e) {
            System.out.println(e);
            Log.getLogger().warning("Report exception caught. " + e.getStackTrace());
        }
    }

    public static void addSubprojectResources(Task task, ArrayList reslist) {
        // A plain task adds nothing to the list.
        if (!task.isCompositeTask()) {
            return;
        }
        Iterator i = task.getTaskManager().iterator();
        while (i.hasNext()) {
            Task t = (Task) i.next();
            if (t.isHiddenRoot()) {
                continue;
            }
            Vector assignments = t.getAssignments();
            if (assignments != null && assignments.size() > 0) {
                Iterator riterator = assignments.iterator();
                while (riterator.hasNext()) {
                    Assignment assig = (Assignment) riterator.next();
                    Resource rass = assig.getResource();
                    // contains relies on equals, so a resource shared by several subtasks is
                    // listed once, in order of first appearance.
                    if (!reslist.contains(rass)) {
                        reslist.add(rass);
                    }
                }
            }
            if (t.isCompositeTask()) {
                // Nested subprojects add their resources to the same list.
                addSubprojectResources(t, reslist);
            }
        }
    }

    public static void writeSubprojectResources(ArrayList reslist, StringWriter fout) {

        // Unlike addResources, no resource is skipped here for a null type.
        Iterator riterator = reslist.iterator();
        try {
            while (riterator.hasNext()) {
                Resource rass = (Resource) riterator.next();
                fout.write("<OW>");
                String resname = HtmlUtils.translateSpecChars(rass.getName());
                fout.write("<Owner>" + resname + "</Owner>");
                fout.write("</OW>");
            }
        } catch (Exception e) {
            System.out.println(e);
            Log.getLogger().warning("Report exception caught. " + e.getStackTrace());
        }
    }
}

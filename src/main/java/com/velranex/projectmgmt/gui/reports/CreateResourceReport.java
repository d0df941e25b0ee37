/*
 * Builds a custom resource report as HTML for a project and shows it in a browser. createPage
 * writes an XSL stylesheet to a temp file through createXsl and builds the XML data through
 * data2Xml. It then merges the stylesheet with a CSS resource and transforms the XML into HTML.
 * The report checkboxes and sort settings on CustomResourceReports decide both the XSL columns and
 * the XML elements written, so the two must be produced from the same settings. The static tmpdir
 * is set in createPage and read by createXsl's error message, so createPage must run first.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.ResourceWithTasks;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class prepares an HTML Custom Resource Report for a project.
 *  
 */
public class CreateResourceReport {

  /** Resources text field String identifier */
  private static String res = "Resource";

  /** Assignment text field String identifier */
  private static String name = "Assignment";

  /** type text field String identifier */
  private static String type = "Type";

  /** maxUnits text field String identifier */
  private static String maxUnits = "Max Units";

  /** standardRate text field String identifier */
  private static String stdRate = "Std. Rate";

  /** overTimeCost text field String identifier */
  private static String ovtRate = "Ovt. Rate";

  /** accrueAt text field String identifier */
  private static String accruAt = "Accrue At";

  /** Resource Email Address text field String identifier */
  private static String email = "email";

  /** Option to not sort */
  private static String none = "none             ";

  /** Temp dir location */
  private static String tmpdir = null;

  /**
   * Invokes appropriate methods to display HTML version of Custom Resource
   * Report.
   */
  public void displayReport() {
    // Sets project variable at the appropriate level
    TaskGroup project = null;
    // At full-project level the report covers the top-level project; otherwise it covers the
    // project currently selected in the GUI.
    if (ReportsUtil.isFullprojectlevel()) {
      project = Gui.getTopLevelProject();
    } else {
      project = Gui.getProject();
    }

    StringBuffer htmlString = createPage(project);
    // createPage returns null when the temp XSL file cannot be created; in that case nothing is
    // shown.
    if (htmlString == null) {
      return;
    }

    BrowserControl bc = new BrowserControl();
    // The HTML itself, not a file path, is handed to displayURL.
    bc.displayURL(htmlString);

  }

  /**
   * Returns HTML results of Custom Resource Report
   * 
   * @param project TaskGroup- on which the report is run
   * @return StringBuffer- of HTML results
   */
  public static StringBuffer createPage(TaskGroup project) {

    /* Create XSL file. */
    File xslfile = null;

    // Get the temp dir location
    try {
      // A failure here is ignored, so tmpdir keeps whatever value an earlier call left in this
      // static field.
      tmpdir = ConfigUtils.getTmpDir();
    } catch (Exception ignore) {
    }
    // create an empty output file
    try {
      // The suffix has no leading dot, so the file name ends in "xsl" directly after the random
      // part.
      xslfile = File.createTempFile("CustResRpt", "xsl", new File(tmpdir));
    } catch (IOException e1) {
      return null;
    }
    // The stylesheet is only needed while the program runs, so the temp file is removed when the
    // JVM exits.
    xslfile.deleteOnExit();
    InputStream insXsl = null;
    URL xslURL = null;
    try {
      // The input stream is opened before createXsl writes the file; mergeStyleSheets reads from
      // this stream later. If opening fails, insXsl stays null.
      xslURL = xslfile.toURL();
      insXsl = xslURL.openStream();
    } catch (Exception e) {
    }

    // The XSL and the XML must come from the same checkbox states, because createXsl emits a cell
    // for each selected column and data2Xml emits the matching element.
    createXsl(xslfile);
    StringBuffer xmlStringBuffer = data2Xml(project);
    // The CSS is loaded as a class-path resource next to LateTasksReport, not next to this class.
    InputStream insStyle = LateTasksReport.class
        .getResourceAsStream("style.css");
    Xml2Html xtoh = new Xml2Html();
    // mergeStyleSheets combines the generated XSL stream with the CSS stream; the merged sheet
    // then drives the transform of the XML into HTML.
    StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);
    StringBuffer htmlStringBuffer = xtoh.transXml2Html(xmlStringBuffer, xslsb);
    return htmlStringBuffer;

  }

  /**
   * Creates XSL Style Sheet for displaying data; invoked by createPage
   * 
   * @param xslfile- file the XSL style sheet is written to
   */
  private static void createXsl(File xslfile) {
    // If the FileWriter cannot be opened, an error dialog names tmpdir, and execution continues
    // into the writing block with xslout still null.
    PrintWriter xslout = null;
    try {
      xslout = new PrintWriter(new FileWriter(xslfile));
    } catch (Exception e) {
      ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Check permissions in "
          + tmpdir + " directory. \n", "Could not create Report (XSL file)");
    }

    try {

      xslout.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      xslout.println("<xsl:stylesheet version=\"1.0\" "
          + "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
      // The template matches the root element written by data2Xml and reads its pName and Date
      // children for the heading.
      xslout.println("<xsl:template match=\"CustomResourceReport\">");
      xslout
          .println("<html><head><title>Custom Resource Report</title><style></style></head>");
      xslout.println("<body><div id=\"report\">");
      xslout
          .println("<h3><xsl:value-of select=\"pName\" /> Custom Resource Report as of <xsl:value-of select=\"Date\" /></h3>");
      
      xslout.println("<xsl:choose>");
      // resourcecount is the size of the whole resource pool, not the number of RR rows. A pool
      // with resources but no assigned tasks therefore gives a table with headers only.
      xslout.println("<xsl:when test=\"resourcecount &gt;0\">");
      xslout.print("<table>");
      xslout.println("<th>" + res + "</th>");
      xslout.println("<th>" + name + "</th>");
      
      // Header cells follow the same checkbox tests, in the same order, as the row cells below.
      // For example, with only Type and email selected the table has four columns: Resource,
      // Assignment, Type and email.
      if (CustomResourceReports.typeBox.isSelected()) {
        xslout.println("<th>" + "Type" + "</th>");
      }
      if (CustomResourceReports.unitsBox.isSelected()) {
        xslout.println("<th>" + maxUnits + "</th>");
      }
      if (CustomResourceReports.stdRateBox.isSelected()) {
        xslout.println("<th>" + "Std Rate" + "</th>");
      }
      if (CustomResourceReports.ovtRateBox.isSelected()) {
        xslout.println("<th>" + "Ovt Rate" + "</th>");
      }
      if (CustomResourceReports.accruAtBox.isSelected()) {
        xslout.println("<th>" + "Accrue At" + "</th>");
      }
      if (CustomResourceReports.emailBox.isSelected()) {
        xslout.println("<th>" + email + "</th>");
      }
      // Each RR element from data2Xml becomes one table row.
      xslout.println("<xsl:for-each select=\"RR\">");
      // An xsl:sort must come first inside xsl:for-each, so it is written right after it. sortItem
      // is matched without regard to case against the label fields; for example "Max Units"
      // selects a numeric sort on MaxUnits. The order attribute or the closing "/>" is then
      // appended.
      if (!(CustomResourceReports.sortItem.equalsIgnoreCase("none"))){
    	  if (CustomResourceReports.sortItem.equalsIgnoreCase(type)){
    		  xslout.print("<xsl:sort select=\"Type\" data-type=\"text\"");
      }
      	 else if (CustomResourceReports.sortItem.equalsIgnoreCase(maxUnits)){
     		 xslout.print("<xsl:sort select=\"MaxUnits\" data-type=\"number\"");
       }
      	else if (CustomResourceReports.sortItem.equalsIgnoreCase(stdRate)){
      		xslout.print("<xsl:sort select=\"StdRate\" data-type=\"number\"");
      		}
      	else if (CustomResourceReports.sortItem.equalsIgnoreCase(ovtRate)){
      		xslout.print("<xsl:sort select=\"OvtRate\" data-type=\"number\"");
       	}
      	else if (CustomResourceReports.sortItem.equalsIgnoreCase(accruAt)){
      		xslout.print("<xsl:sort select=\"AccruAt\" data-type=\"number\"");
       	}
      	else if (CustomResourceReports.sortItem.equalsIgnoreCase(email)){
      		xslout.print("<xsl:sort select=\"Email\" data-type=\"text\"");
    	}
    	 if (CustomResourceReports.downButton.isSelected()) {
    	    	xslout.println(" order=\"descending\"/>");}
    	    	else {
    	    		xslout.println("/>");
    	    	}
      }
      // position() counts rows after sorting, so every second row in the displayed order gets the
      // grayrow class. The two branches differ only in that class.
      xslout.println("<xsl:choose><xsl:when test='position() mod 2=0'><tr class=\"grayrow\">");
      xslout.println("<td><xsl:value-of select=\"Name\" /></td>");
      

      // The Assignment cell lists each Task of the resource with a line break after each, so each
      // task sits on its own line.
      xslout.println("<td><xsl:for-each select=\"TN\">");
      xslout.println("<xsl:value-of select=\"Task\"/>");
      xslout.println("<br/>");
     
      xslout.println("</xsl:for-each>");
      xslout.println("</td>");
     
      
      if (CustomResourceReports.typeBox.isSelected()) {
        xslout.println("<td><xsl:value-of select=\"Type\" /></td>");
      }
      if (CustomResourceReports.unitsBox.isSelected()) {
        xslout.println("<td><xsl:value-of select=\"MaxUnits\" /></td>");
      }
      if (CustomResourceReports.stdRateBox.isSelected()) {
        // The currency symbol comes from the Money element, which data2Xml writes whenever either
        // rate is selected.
        xslout.print("<td><xsl:value-of select=\"Money\" />");
        xslout.println("<xsl:value-of select=\"StdRate\" /></td>");
      }
      if (CustomResourceReports.ovtRateBox.isSelected()) {
        xslout.print("<td><xsl:value-of select=\"Money\" />");
        xslout.println("<xsl:value-of select=\"OvtRate\" /></td>");
      }
      if (CustomResourceReports.accruAtBox.isSelected()) {
        xslout.println("<td><xsl:value-of select=\"AccruAt\" /></td>");
      }
      if (CustomResourceReports.emailBox.isSelected()) {
        xslout.println("<td><xsl:value-of select=\"Email\" /></td>");
      }
      xslout.println("</tr>");
      // This otherwise branch repeats the row above for odd positions, with a plain tr.
      xslout.println("</xsl:when><xsl:otherwise><tr>");
      xslout.println("<td><xsl:value-of select=\"Name\" /></td>");
      xslout.println("<td><xsl:for-each select=\"TN\">");
      xslout.println("<xsl:value-of select=\"Task\"/>");
      xslout.println("<br/>");
      
      xslout.println("</xsl:for-each>");
      xslout.println("</td>");
     
      if (CustomResourceReports.typeBox.isSelected()) {
        xslout.println("<td><xsl:value-of select=\"Type\" /></td>");
      }
      if (CustomResourceReports.unitsBox.isSelected()) {
        xslout.println("<td><xsl:value-of select=\"MaxUnits\" /></td>");
      }
      if (CustomResourceReports.stdRateBox.isSelected()) {
        xslout.print("<td><xsl:value-of select=\"Money\" />");
        xslout.println("<xsl:value-of select=\"StdRate\" /></td>");
      }
      if (CustomResourceReports.ovtRateBox.isSelected()) {
        xslout.print("<td><xsl:value-of select=\"Money\" />");
        xslout.println("<xsl:value-of select=\"OvtRate\" /></td>");
      }
      if (CustomResourceReports.accruAtBox.isSelected()) {
        xslout.println("<td><xsl:value-of select=\"AccruAt\" /></td>");
      }
      if (CustomResourceReports.emailBox.isSelected()) {
        xslout.println("<td><xsl:value-of select=\"Email\" /></td>");
      }
      xslout.println("</tr>");
      
      xslout.print("</xsl:otherwise></xsl:choose>");
      xslout.println("</xsl:for-each>");
      xslout.println("</table>");

      xslout.println("</xsl:when>");
      xslout.println("<xsl:otherwise>");
      // This message appears only when the resource pool is empty.
      xslout.println("<br />");
      xslout
          .println("<center><tr>There are no Resources in Resource Pool to report on. </tr></center>");
      xslout.println("</xsl:otherwise>");
      xslout.println("</xsl:choose>");
      xslout
          .println("<br /><br /><br /><br /><h6> Created using: <A HREF=\"http://www.projecttool.example\">"
              + CurrentProduct.getFullName() + ".</A></h6>");
      
      xslout.println("</div></body>");
      xslout.println("</html>");
      xslout.println("</xsl:template>");
      xslout.println("</xsl:stylesheet>");

      // The writer is closed only when every write succeeds; an exception skips the close and is
      // only logged.
      xslout.close();

    } catch (Exception e) {
      // A write failure is printed and logged but not rethrown, so createPage still goes on to the
      // transform.
      System.out.println(e);
      Log.getLogger().warning(
          "ProjectReport encountered exception. " + e.getStackTrace());
    }
  }

  /**
   * Creates XML data required for generating HTML report; invoked by
   * createPage
   * 
   * @param project- TaskGroup
   * @return StringBuffer of XML data, or null on error
   */

  private static StringBuffer data2Xml(TaskGroup project) {

    StringWriter fout = null;
    // The report date uses the application's medium date format.
    DateFormat dateFormat = ProjectDate.getMediumDateFormat();
    fout = new StringWriter();
    try {
      String money = Localization.getCurrencySymbol();
      // When the first character's code is 8364, which equals hex 20AC, the symbol is replaced by
      // the numeric character reference for that same code. The character is then kept as a
      // reference in the output and not written raw.
      int charCode = money.charAt(0);
      if (charCode == 8364) {
        money = "&#x20AC;";
      }
      Date d = ProjectDate.GetDate();
      String dt = dateFormat.format(d);
      String pName = project.getProjectName();
      // The project name, resource names and task names pass through translateSpecChars. Type,
      // units, rates, accrual and email values are written as they are.
      String xmlpName = HtmlUtils.translateSpecChars(pName);
      fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
      fout.write("<CustomResourceReport><pName>" + xmlpName + "</pName>");
      fout.write("<Date>" + dt + "</Date>"); 
      String blank = "-    " ;// placeholder for a missing e-mail address
      ResourcesWithTasks arwt = null;

      Vector projTasks = new Vector();
      // Call method getTasks;
      if (!(ReportsUtil.isThislevel())) {
        getTasks(project, projTasks);
        arwt = new ResourcesWithTasks(projTasks);
      } else {
        arwt = new ResourcesWithTasks();
      }

      Enumeration e = arwt.elements();
      while (e.hasMoreElements()) {
        ResourceWithTasks rwt = (ResourceWithTasks) e.nextElement();
        Resource res = rwt.getResource();
        Vector tasks = rwt.getTasks();
        // Resources with no tasks get no RR element, so they never appear as rows.
        if (tasks.isEmpty()) {
          continue; // skip resources with no tasks
        } else {

          fout.write("<RR>");
          fout.write("<Name>" + HtmlUtils.translateSpecChars(res.getName()) + "</Name>");
          // Iterate over the list of tasks of this resource and print the name
          // of the task in a table column
          Iterator iterator = tasks.iterator();
          while (iterator.hasNext()) {
            Task task = (Task) iterator.next();
            String taskname = task.getName();
            // A null task name becomes a single space, so the Task element holds no "null" text.
            if (taskname == null) {
              taskname = " ";
            }
            fout.write("<TN>");
            fout.write("<Task>" + HtmlUtils.translateSpecChars(taskname) + "</Task>");
            fout.write("</TN>");
          } // while tasks

          // Each element is written only when its checkbox is set, mirroring the cells createXsl
          // emits. With both rates selected, Money is written twice per RR.
          if (CustomResourceReports.typeBox.isSelected())
            fout.write("<Type>" + res.getType() + "</Type>");
          if (CustomResourceReports.unitsBox.isSelected())
            fout.write("<MaxUnits>" + res.getMaxUnits() + "</MaxUnits>");
          if (CustomResourceReports.stdRateBox.isSelected()) {
            fout.write("<Money>" + money + "</Money>");
            fout.write("<StdRate>" + res.getStandardRate() + "</StdRate>");
          }
          if (CustomResourceReports.ovtRateBox.isSelected()) {
            fout.write("<Money>" + money + "</Money>");
            fout.write("<OvtRate>" + res.getOverTimeCost() + "</OvtRate>");
          }
          if (CustomResourceReports.accruAtBox.isSelected())
            fout.write("<AccruAt>" + res.getAccrueAt() + "</AccruAt>");
          if (CustomResourceReports.emailBox.isSelected()) {
            // A missing address is shown as the dash placeholder, not as an empty cell.
            if (res.getEmailAddress() == null) {
              fout.write("<Email>" + blank + "</Email>");
            } else
              fout.write("<Email>" + res.getEmailAddress() + "</Email>");
          }
          fout.write("</RR>");
        }
      } // Resources
      // The count is taken from the full pool, independent of how many RR rows were written above.
      Vector resourcePool = ResourceHandler.getResourcePool();
      int count = resourcePool.size();
      fout.write("<resourcecount>" + count + "</resourcecount>");
      fout.write("</CustomResourceReport>");
      fout.close();

      // getBuffer returns the writer's own StringBuffer; closing a StringWriter does not discard
      // its contents.
      return fout.getBuffer();
    } catch (Exception e) {
      System.out.println(e);
      Log.getLogger().warning(
          "ProjectReport encountered exception. " + e.getStackTrace());
      // Any exception while building the XML, such as one from charAt(0) on an empty currency
      // symbol, yields null for the whole data set.
      return null;
    }
  }

  /*
   * Recursively collects all leaf tasks of the project, descending into
   * composite tasks (subgroups) and skipping the hidden root.
   */

  private static void getTasks(TaskGroup project, Vector tasks) {
    // Traversal is depth first, and leaves are appended in iterator order. For example, a
    // composite A with leaves a1 and a2, followed by a leaf b, gives [a1, a2, b].
    TaskManager tm = project.getTaskManager();
    Iterator titer = tm.iterator();
    while (titer.hasNext()) {
      Task t = (Task) titer.next();
      // The hidden root is neither added nor descended into.
      if (t.isHiddenRoot()) {
        continue;
      }
      if (!(t.isCompositeTask())) {
        // all leaf nodes - milestone or anything else.
        // ie: if it has no children.
        tasks.add(t);
      } else {
        // A composite task is passed where a TaskGroup is expected, so its own TaskManager
        // supplies its children on the next recursion level.
        getTasks(t, tasks);
      }
    }

  }

}

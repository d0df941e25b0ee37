/*
 * Builds an HTML report of one resource's tasks, and the constructor does all the work in order.
 * It merges an XSL template and a stylesheet read from the classpath. It then writes the
 * resource's name, today's date and one TR element per task to a temporary XML file. Finally it
 * transforms that XML into a temporary HTML file. Both files are named from the temp directory and
 * the current time, and they stay on disk until the caller invokes deleteHtml or deleteXml.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.XmlReportConverter;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.taskmanager.ResourceAssignment;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ProjectDate;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Vector;

public class ResourceTasksReport {

  private String htmlName = null;
  /**
   * Both are set by the constructor: xmlFile is the transform's input and htmlFile its output.
   */
  private File htmlFile, xmlFile = null;

  /**
  * Constructor writes the report of the resource's tasks
  * @param resAss ResourceAssignment object
  **/
  public ResourceTasksReport(ResourceAssignment resAss) {

    InputStream styleFile = null,rwtXSLFile=null;
    StringBuffer template = null;
    XmlReportConverter converter = null;
    converter = new com.velranex.projectmgmt.gui.analysis.XmlReportConverter();

    try{
      // Each name makes its own currentTimeMillis call, so the XML and HTML stamps can differ;
      // with temp dir D and time T the XML path is D + "rwt" + T + ".xml".
      xmlFile = new File(com.velranex.projectmgmt.util.ConfigStore.
                                               getTmpDir() + "rwt"+ System.currentTimeMillis()+".xml");
      htmlName = com.velranex.projectmgmt.util.ConfigStore.getTmpDir() + "rwt" +System.currentTimeMillis()+ ".html";
    }
    catch (ProjectException exception1) {
      com.velranex.projectmgmt.util.AppLogger.getLogger().warning(
          "cannot getTmpDir");
    }
    setHtmlName(htmlName);
    htmlFile = new File(htmlName);
    // The class is resolved once and cached in the static field, then the resource is looked up
    // relative to that class's package; the style resource comes from LtReport's package, which
    // TasksReport uses as well.
    rwtXSLFile = (class$com$velranex$projectmgmt$gui$reports$ResourceTasksReport == null ? (class$com$velranex$projectmgmt$gui$reports$ResourceTasksReport = class$("com.velranex.projectmgmt.gui.reports.ResourceTasksReport")) : class$com$velranex$projectmgmt$gui$reports$ResourceTasksReport).getResourceAsStream("rwtXSL.gif");
    styleFile = (class$com$velranex$projectmgmt$gui$analysis$LtReport == null ? (class$com$velranex$projectmgmt$gui$analysis$LtReport = class$("com.velranex.projectmgmt.gui.analysis.LtReport")) : class$com$velranex$projectmgmt$gui$analysis$LtReport).getResourceAsStream("style.gif");
    // The converter turns the two streams into the StringBuffer template that the transform below
    // applies.
    template = converter.buildTemplate(rwtXSLFile, styleFile);
    // The XML must be fully written and closed before transform reads it; writeXml handles its own
    // errors, so the transform runs even after a failed write.
    writeXml(xmlFile,resAss);
    converter.transform(xmlFile,template,htmlFile);
  }

  /**
   * writeXml writes a report of resource tasks
   *
   * @param tmpFile File
   */
  public void writeXml(File tmpFile,ResourceAssignment resAss) {
    try {
      PrintWriter out = null;

      // FileWriter replaces any earlier content of tmpFile instead of appending.
      out = new PrintWriter(new FileWriter(tmpFile));
      int itmp;
      Gui.getUserConfig().getDateSeparator();
      // One medium-style format serves the report date and every task's start and finish, so all
      // dates read alike.
      DateFormat df = ProjectDate.getMediumDateFormat();
      String fmt = df.format(ProjectDate.GetDate());
      // Names are free text placed inside elements, so they are escaped; numbers and formatted
      // dates are written as they are.
      String rName = com.velranex.projectmgmt.util.XmlEscaper.escape(resAss.getResource().getName());

      out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
      out.print("<TaskReport><rName>" + rName + "</rName>");
      out.print("<Date>"+fmt+"</Date>");

      // Rows follow the order the resource's vector returns; an empty vector yields a TaskReport
      // holding only rName and Date.
      Vector tasks = resAss.getTasks();
      for (java.util.Iterator taskEnum = tasks.iterator(); taskEnum.hasNext(); ) {
        Task task = (Task) taskEnum.next();
        out.println("<TR>");
        out.println("<ID>" + task.getId() + "</ID>");
        out.println("<Name>" + com.velranex.projectmgmt.util.XmlEscaper.escape(task.getName()) + "</Name>");
        itmp = task.getPriority();
        out.println("<Pri>" + String.valueOf(itmp) + "</Pri>");
        itmp = task.getRisk();
        out.println("<Risk>" + String.valueOf(itmp) + "</Risk>");
        itmp = task.getComplete();
        out.println("<Done>" + itmp + "</Done>");
        ProjectDate td = task.getExpectedStart(); //start date
        out.println("<Start>"+df.format(td)+"</Start>");
        td = task.getExpectedFinish(); //finish date
        out.println("<Finish>"+df.format(td)+"</Finish>");
        itmp = task.getExpectedDuration(); //dur
        out.println("<Dur>" + String.valueOf(itmp) + "</Dur>");
        out.println("<Cost>" + String.valueOf(task.getExpectedCost()) + "</Cost>");
        out.println("<Lead>" + String.valueOf(task.getLeadTime()) + "</Lead>");
        out.println("<Lag>" + String.valueOf(task.getLagTime()) + "</Lag>"); //lag
        out.println("<FC>" + String.valueOf(task.getFixedCost()) + "</FC>");
        out.println("<Acc>" + String.valueOf(task.getAccrueAt()) + "</Acc>");
        // getStatus is used as an index into StatusColors.colors, so it must lie within that
        // array; the element written is the array entry, not the status number.
        out.println("<Status>" + com.velranex.projectmgmt.taskmanager.StatusColors.
                    colors[task.getStatus()] + "</Status>");
        out.println("</TR>");
      }out.println("</TaskReport>");
      out.close();
    }
    catch (Exception ex) {
      // Any failure is printed and logged but not rethrown, so the caller cannot tell whether the
      // XML is complete.
      System.out.println(ex);
      com.velranex.projectmgmt.util.AppLogger.getLogger().warning(
          "ResrourceTasksReport exception caught. " + ex.getStackTrace()
          );
    }
  }

  public String getHtmlName() {
    return htmlName;
  }

  public void setHtmlName(String htmlName) {
    this.htmlName = htmlName;
  }

  /**
   * Nothing else in this class removes the generated HTML, so callers delete it here when done.
   */
  public void deleteHtml() {
    htmlFile.delete();
  }

  /**
   * Removes the XML input that getXmlFile exposes.
   */
  public void deleteXml() {

    xmlFile.delete();
  }


  public File getXmlFile() {
    return xmlFile;
  }

  // Resolves a class by name for the cached class references below
  static Class class$(String className)
      {
          try {
              return Class.forName(className);
          } catch (ClassNotFoundException e) {
              // Turns the checked ClassNotFoundException into an unchecked error that keeps it as
              // the cause, so the lookup can sit inside an expression.
              throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
          }
      }

      /**
       * Null until first use; the lookup expressions in the constructor fill them on demand and
       * reuse them afterwards.
       */
      static Class class$com$velranex$projectmgmt$gui$reports$ResourceTasksReport;
      static Class class$com$velranex$projectmgmt$gui$analysis$LtReport;
  }

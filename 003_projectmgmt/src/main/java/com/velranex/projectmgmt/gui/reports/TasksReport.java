/*
 * A Swing action that shows every task of the current project as an HTML report in the browser.
 * When triggered, it loads the task-report XSL and the shared stylesheet into a template. It
 * writes the project name, today's date and one TR element per visible task to an XML file in the
 * temp directory. It then transforms that file into a timestamped HTML file and opens the HTML
 * file. The XML file has a fixed name and is overwritten on each run, while each HTML file is
 * marked for deletion when the JVM exits.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.XmlReportConverter;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.Localizer;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

public class TasksReport extends AbstractAction {

  /**
   * Default constructor
   */
  public TasksReport() {
    // The string becomes the action's name.
    super("TasksReport");
  }
  /**
   * Builds, transforms and opens the report directly within this call, with no background thread.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    displayTaskPool();
  }

  public void displayTaskPool() {

    InputStream styleFile = null;
    InputStream trXSLFile = null;
    StringBuffer template = null;
    XmlReportConverter converter = new com.velranex.projectmgmt.gui.analysis.XmlReportConverter();
    File xmlFile=null,htmlFile = null;
    String htmlName = null;

    try{
      // Unlike the HTML name, this one carries no time stamp, so every run overwrites the same
      // trfile.xml.
      xmlFile = new File(com.velranex.projectmgmt.util.ConfigStore.
                                               getTmpDir() +  "trfile.xml");
      htmlName = com.velranex.projectmgmt.util.ConfigStore.getTmpDir() + "tr" +System.currentTimeMillis()+ ".html";
    }
    catch (ProjectException exception1) {
      com.velranex.projectmgmt.util.AppLogger.getLogger().warning(
          "cannot getTmpDir.");
    }
    htmlFile = new File(htmlName);
    // Each HTML file stays in place while the browser may still read it, and all of them are
    // removed when the JVM shuts down normally.
    htmlFile.deleteOnExit();
    // The class is resolved once and cached, and the resource is looked up relative to its
    // package.
    trXSLFile = (class$com$velranex$projectmgmt$gui$reports$TasksReport == null ? (class$com$velranex$projectmgmt$gui$reports$TasksReport = class$("com.velranex.projectmgmt.gui.reports.TasksReport")) : class$com$velranex$projectmgmt$gui$reports$TasksReport).getResourceAsStream("trXSL.gif");
    styleFile = (class$com$velranex$projectmgmt$gui$analysis$LtReport == null ? (class$com$velranex$projectmgmt$gui$analysis$LtReport = class$("com.velranex.projectmgmt.gui.analysis.LtReport")) : class$com$velranex$projectmgmt$gui$analysis$LtReport).getResourceAsStream("style.gif");
    template = converter.buildTemplate(trXSLFile,styleFile);//creates the XSL template
    data2Xml(xmlFile);//copies data to xmlfile
    // Order matters: the template and the XML must both exist before the transform, and the HTML
    // must exist before the browser is given its path.
    converter.transform(xmlFile,template,htmlFile);
    BrowserLauncher bl = new BrowserLauncher();
    bl.openUrl(htmlName);

  }

  public void data2Xml(File tmpFile){

  try
  {
      // Writing through an ISO-8859-1 encoder matches the encoding the header declares; characters
      // it cannot map are replaced by the writer.
      Charset iso = Charset.forName("ISO-8859-1");
       FileOutputStream fileOutput = new FileOutputStream(tmpFile,false);
       OutputStreamWriter out = new OutputStreamWriter(fileOutput, iso);
      String fmt;
      String currency = Localizer.getCurrencySymbol();
      // The euro sign U+20AC has no ISO-8859-1 byte, so it is written as a character reference,
      // which the XML parser turns back into the sign.
      if (currency.charAt(0) == 0x20AC) currency = "&#x20AC;";
      Gui.getUserConfig().getDateSeparator();
      int itmp;

      String sTmp;

      DateFormat df = ProjectDate.getMediumDateFormat();
      fmt = df.format(ProjectDate.GetDate());

      //get project data
       sTmp = com.velranex.projectmgmt.gui.Gui.getProject().getProjectName();
      String pName = com.velranex.projectmgmt.util.XmlEscaper.escape(sTmp);
      out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
      out.write("<TaskReport><pName>"+pName+"</pName>");
      out.write("<Date>"+fmt+"</Date>");

      Iterator taskEnum =
          com.velranex.projectmgmt.gui.Gui.getProject().getTasks().iterator();
      float totWork = 0;
      //loop thru taskpool tasks
      for (; taskEnum.hasNext(); ) {
      Task t = (Task) taskEnum.next();
        // The hidden root task is skipped and adds no row.
        if (t.isHiddenRoot()) continue;
        out.write("<TR>");// one line per task
        itmp = t.getId();
        out.write("<ID>"+itmp+"</ID>");
        sTmp= t.getName();
        String sTmpOut = com.velranex.projectmgmt.util.XmlEscaper.escape(sTmp);
        out.write("<Name>"+sTmpOut+"</Name>");
        itmp = t.getPriority();
        out.write("<Pri>"+String.valueOf(itmp)+"</Pri>");
        itmp = t.getRisk();
        out.write("<Risk>"+String.valueOf(itmp)+"</Risk>");
        itmp = t.getComplete();
        out.write("<Done>"+itmp+"</Done>");
        ProjectDate td = t.getExpectedStart();//start date
        out.write("<Start>"+df.format(td)+"</Start>");
        td = t.getExpectedFinish();//finish date
        out.write("<Finish>"+df.format(td)+"</Finish>");
        itmp = t.getExpectedDuration();
        out.write("<Dur>"+String.valueOf(itmp)+"</Dur>");
        Vector assignments = t.getAssignments();
        if (t == null) continue;
        int i;
        // totWork is reset for each task so every Work element holds only that task's sum;
        // assignments with work times 8 and 4.5 give <Work>12.5</Work>.
        totWork = 0;
        for ( i = 0; i < assignments.size(); i++) {
          Assignment a = (Assignment) assignments.elementAt(i);
          totWork += a.getWorkTime();
        }
        out.write("<Work>"+String.valueOf(totWork)+"</Work>");
        // The currency symbol appears twice per row, once ahead of Cost and once ahead of FC.
        out.write("<Money>"+currency+"</Money>");
        out.write("<Cost>"+String.valueOf(t.getExpectedCost())+"</Cost>");
        out.write("<Lead>"+String.valueOf(t.getLeadTime())+"</Lead>");
        out.write("<Lag>"+String.valueOf(t.getLagTime())+"</Lag>");
        out.write("<Money>"+currency+"</Money>");
        out.write("<FC>"+String.valueOf(t.getFixedCost())+"</FC>");
        out.write("<Acc>"+String.valueOf(t.getAccrueAt())+"</Acc>");
        // getStatus must be a valid index into StatusColors.colors; the entry at that index is
        // written.
        out.write("<Status>"+com.velranex.projectmgmt.taskmanager.StatusColors.colors[t.getStatus()]+"</Status>");
        out.write("</TR>");
      }
      out.write("</TaskReport>");
      out.close();
    }
    catch (Exception ex) {
      // Errors are only logged, so displayTaskPool still goes on to transform and open whatever
      // was written.
      com.velranex.projectmgmt.util.AppLogger.getLogger().warning(
          "TasksReport exception caught. " + ex.getStackTrace()
          );
    }

  }

  // Resolves a class by name for the cached class references below

  static Class class$(String className) {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Wraps the checked exception in an unchecked error that keeps it as the cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Null until first use; the lookups in displayTaskPool fill them on demand.
   */
  static Class class$com$velranex$projectmgmt$gui$reports$TasksReport;
  static Class class$com$velranex$projectmgmt$gui$analysis$LtReport;

}

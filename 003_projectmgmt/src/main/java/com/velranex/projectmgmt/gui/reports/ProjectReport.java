/*
 * Builds a project status report and opens it in a browser. Project figures are written as an
 * ISO-8859-1 XML file in the temporary directory. An XSLT template built from classpath resources
 * then turns that file into an HTML page, and the page's path goes to the browser launcher. The
 * XML is built by string concatenation in one fixed element order, which the stylesheet reads. It
 * covers start and finish dates with working-day variances, critical-path duration, work, cost,
 * task status counts and resource counts by type, and the work, cost and status loops skip the
 * hidden root task.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.XmlReportConverter;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;
import com.velranex.projectmgmt.util.Localizer;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.XmlEscaper;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * Swing action with no fields, so one instance can serve as a menu listener; each invocation
 * rebuilds the report from the current project state.
 */
public class ProjectReport extends AbstractAction {
    
    public ProjectReport() {
        super("ProjectReport");
    }
    
    /**
     * Called by Swing when the action fires; file writing, transformation and browser launch all
     * run synchronously inside this call.
     */
    public void actionPerformed(ActionEvent event) {
        // Display the project report
        displayProjectReport();
    }
    
    /**
     * The steps must stay in this order: data2Xml has to finish and close the data file before
     * transform reads it, and the data file is deleted only once the HTML exists.
     */
    public void displayProjectReport(){
        // data file and html file
        File   dataFile = null;
        File   htmlFile = null;
        String html = null;
        
        try {
            // The XML data file has a fixed name and is overwritten on each run, while the HTML
            // name embeds the current millisecond time so successive reports get distinct files.
            dataFile = new File(ConfigStore.getTmpDir()+"prfile.xml");
            html = ConfigStore.getTmpDir()+"pr"+System.currentTimeMillis()+".html";
        } catch (ProjectException ex) {
            AppLogger.getLogger().warning("cannot getTmpDir");
        }
        htmlFile = new File(html);
        // The HTML file is removed only at JVM exit, not here, because the browser still has to
        // load it after this method returns.
        htmlFile.deleteOnExit();
        
        // get XSL
        InputStream xslStream = ProjectReport.class.getResourceAsStream("prXSL.gif");
        InputStream styleSheet = com.velranex.projectmgmt.gui.analysis.LtReport.class.getResourceAsStream("style.gif");
        
        // build template
        XmlReportConverter xmlConverter = new XmlReportConverter();
        // The template depends only on the two resources, not on project data, so it can be built
        // before the data file is written.
        StringBuffer xslBuffer = xmlConverter.buildTemplate(xslStream,styleSheet);
        
        // generate project's data and write it into the data file.
        data2Xml(dataFile);
        
        // do an xslt transformation to generate html file
        xmlConverter.transform(dataFile,xslBuffer,htmlFile);           
        
        // clean up
        dataFile.delete();
        
        // display it in a browser
        BrowserLauncher launcher = new BrowserLauncher();
        // openUrl receives the plain path string built above, not a file URL.
        launcher.openUrl(html);
    }
    
    /**
     * Writes the report in one pass without building a document tree, so element names and order
     * here form the contract with the stylesheet. Dates use the medium date format and the project
     * name is escaped, while numbers use Java's default string form, e.g. a float cost of 1500
     * appears as 1500.0.
     */
    public void data2Xml(File dataFile) {
          int taskCount = 0;
          Gui.getUserConfig().getDateSeparator();
          DateFormat dateFormat = ProjectDate.getMediumDateFormat();     
          // The count is read once and all four task loops below index up to it, so the task list
          // must not change while the report is being built.
          taskCount = Gui.getProject().getTasks().size(); 
          
          try{
             // To get ISO-8859-1 encoding for the XML file, we need to reference the Charset
             Charset isoset = Charset.forName("ISO-8859-1");
             // Passing false truncates any file left by an earlier run instead of appending to it.
             FileOutputStream xmlFileOStream = new FileOutputStream(dataFile, false);
             OutputStreamWriter xmlFileOSWriter = new OutputStreamWriter(xmlFileOStream,isoset);
             // Nothing is written through the PrintWriter directly; it is kept so that closing it
             // at the end also closes the writer that all output goes through.
             PrintWriter xmlFileOutStream = new PrintWriter(xmlFileOSWriter);
             
             // variables to store data
             Date   todayDate;
             String today;
             String pName;
                        
             // First todayDate and Project Name
             todayDate = ProjectDate.GetDate();
             today = dateFormat.format(todayDate);
             pName = XmlEscaper.escape(Gui.getProject().getProjectName());
             xmlFileOSWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
             xmlFileOSWriter.write("<ProjectReport><pName>"+pName+"</pName>");
             xmlFileOSWriter.write("<Date>"+today+"</Date>");
             
             // Varianz Start Date
             Date pStartDate = null;
             Date aStartDate = null;
             
             // With no planned or no actual task, the pStart or aStart element is left out and its
             // date stays null, which makes vStart 0.
             Task pStart = Gui.getProject().getTasks().getEarliestPlannedTask();
             if(pStart != null) {
                pStartDate = pStart.getExpectedStart();
                String projectStart = dateFormat.format(pStartDate);     
                xmlFileOSWriter.write("<pStart>"+projectStart+"</pStart>");
             }
             Task aStart = Gui.getProject().getTasks().getEarliestActualTask();
             if(aStart != null) {
                aStartDate = aStart.getActualStart();
                String projectActualStart = dateFormat.format(aStartDate);     
                xmlFileOSWriter.write("<aStart>"+projectActualStart+"</aStart>");
             } 
             
             // The variance is an unsigned count of weekdays, so a start two working days early
             // and one two working days late give the same value.
             int vStart = getWorkingDays(pStartDate,aStartDate);
             xmlFileOSWriter.write("<vStart>"+vStart+"</vStart>");
                      
             // Varianz Finish Date
             Date pFinishDate = null;
             Date aFinishDate = null;
             
             Task pFinish = Gui.getProject().getTasks().getLatestPlannedTask();
             if(pFinish != null) {
                pFinishDate = pFinish.getExpectedFinish();
                String projectFinish = dateFormat.format(pFinishDate);     
                xmlFileOSWriter.write("<pFinish>"+projectFinish+"</pFinish>");
             }
             Task aFinish = Gui.getProject().getTasks().getLatestActualTask();
             if(aFinish != null) {
                aFinishDate = aFinish.getActualFinish();
                String projectActualFinish = dateFormat.format(aFinishDate);     
                xmlFileOSWriter.write("<aFinish>"+projectActualFinish+"</aFinish>");
             }
             
             // Same rule as vStart: a missing planned or actual finish yields 0.
             int vFinish = getWorkingDays(pFinishDate,aFinishDate);
             xmlFileOSWriter.write("<vFinish>"+vFinish+"</vFinish>");
             
             // Duration - calculate expected and actual for the critical path
             int durationE, durationA;
             // Only critical-path tasks contribute, and the variance is recomputed after each one,
             // so it ends as total expected minus total actual. For example, expected 10 and 5
             // against actual 12 and 4 gives 15 minus 16, which is -1. With no critical tasks all
             // three stay 0.
             int durationV = durationE = durationA = 0;
             for (int i = 0; i < taskCount; i++){
                Task task = (Task)Gui.getProject().getTasks().elementAt(i);
                if (task != null)
                 if (task.isOnCriticalPath()){
                     durationE = durationE + task.getExpectedDuration();
                     durationA = durationA + task.getActualDuration();
                     // Varianz
                     durationV = durationE - durationA;
                 } 
             }
             xmlFileOSWriter.write("<pDuration>"+durationE+"</pDuration>");
             xmlFileOSWriter.write("<aDuration>"+durationA+"</aDuration>");
             xmlFileOSWriter.write("<DVariance>"+durationV+"</DVariance>");

             // Work
             float workAmount  = 0;
             float tmpAmount   = 0;
             float worksumA;
             worksumA = 0;
             // Planned work is the sum of a task's assignment work times, and achieved work scales
             // that sum by percent complete. For example, assignments of 8 and 4 on a task that is
             // 50 percent complete add 12 planned and 6 achieved.
             for(int i = 0; i < taskCount; i++){
                 tmpAmount = 0;
                 Task myTask = (Task) Gui.getProject().getTasks().elementAt(i);
                 Vector assignments = myTask.getAssignments();
                 if((myTask != null) && !(myTask.isHiddenRoot())){
                     for(int k = 0; k< assignments.size(); k++){
                         Assignment ass = (Assignment) assignments.elementAt(k);
                         tmpAmount = tmpAmount + ass.getWorkTime();
                     }
                     workAmount = workAmount + tmpAmount;
                     worksumA = worksumA + tmpAmount * myTask.getComplete() / 100f;
                 }
             }
             
             // Each total is truncated to int separately before subtracting, e.g. 12.9 planned and
             // 6.4 achieved give 12, 6 and a variance of 6.
             int pWork = (int)workAmount;
             int aWork = (int)worksumA;
             int wVariance = (int)workAmount - (int)worksumA;
             xmlFileOSWriter.write("<pWork>"+pWork+"</pWork>");
             xmlFileOSWriter.write("<aWork>"+aWork+"</aWork>");
             xmlFileOSWriter.write("<WVariance>"+wVariance+"</WVariance>");
             
             // Cost
            
             float pTotalcost = 0;
             float aTotalcost = 0;
             
             // Only the first character of the symbol is examined below.
             String currency = Localizer.getCurrencySymbol();
             char curr = currency.charAt(0);
             
             for(int i = 0; i < taskCount; i++){
                 Task myTask = (Task) Gui.getProject().getTasks().elementAt(i);
                 if((myTask != null) && !(myTask.isHiddenRoot())){
                     // planed costs: expected costs + fixed costs
                     pTotalcost = pTotalcost + myTask.getExpectedCost() + myTask.getFixedCost();
                     aTotalcost = aTotalcost + myTask.getActualCost();
                 } 
             }
             
             // variance
             float vTotalAmount = pTotalcost - aTotalcost;
             
             // This console line shows the symbol before it is replaced for the XML output.
             System.out.println("exp cost = " + currency + pTotalcost);
             // ISO-8859-1 has no euro sign, so it is written as a numeric character reference that
             // XML parsers turn back into the euro character; other symbols are written unchanged.
             if(curr == '\u20ac') currency = "&#x20AC;";
             // A Money element comes right before each of the three cost figures, giving each
             // amount its own currency element.
             xmlFileOSWriter.write("<Money>"+currency+"</Money>");
             xmlFileOSWriter.write("<pCost>"+pTotalcost+"</pCost>");
             xmlFileOSWriter.write("<Money>"+currency+"</Money>");
             xmlFileOSWriter.write("<aCost>"+aTotalcost+"</aCost>");
             xmlFileOSWriter.write("<Money>"+currency+"</Money>");
             xmlFileOSWriter.write("<CVariance>"+vTotalAmount+"</CVariance>");
               
             // Status
             int notStartedTasks = 0;
             int inProgressTasks = 0;
             int completedTasks = 0;
             int lateTasks = 0;
             
             // Tests run in order and each match moves on to the next task. A planned start after
             // today means not started; then 100 percent means completed; then a window containing
             // today means late if nothing is done and in progress otherwise; then a finish before
             // today with work left means late. Once the start is on or before today, the finish
             // is either on or after today or before it, so a task below 100 percent lands in
             // exactly one bucket. For example, start yesterday, finish tomorrow and 0 percent
             // counts as late.
             for (int i = 0; i < taskCount; i++){
                Task curTask = (Task) Gui.getProject().getTasks().elementAt(i);
                if(!(curTask.isHiddenRoot())){
                    Date start = curTask.getExpectedStart();
                    Date end =  curTask.getExpectedFinish();
                    if(start.after(todayDate)){
                        notStartedTasks++;
                        continue;
                    }
                    if(curTask.getComplete() == 100){
                        completedTasks++;
                        continue;
                    }
                    if((start.compareTo(todayDate)<=0) && (end.compareTo(todayDate)>=0)) {
                        if(curTask.getComplete() == 0) 
                            lateTasks++; // means slipping
                        else 
                            inProgressTasks++;
                        continue;
                    }
                    if(end.compareTo(todayDate)<0) {
                        if(curTask.getComplete() < 100) 
                            lateTasks++;
                        continue;
                    }
                }
             }
                          
             // Write status into XML
             xmlFileOSWriter.write("<nsTasks>"+notStartedTasks+"</nsTasks>");
             xmlFileOSWriter.write("<ipTasks>"+inProgressTasks+"</ipTasks>");
             xmlFileOSWriter.write("<cTasks>"+completedTasks+"</cTasks>");
             xmlFileOSWriter.write("<lTasks>"+lateTasks+"</lTasks>");
             // The total comes from the list size minus one, not from summing the four counters
             // above.
             xmlFileOSWriter.write("<tTasks>"+(taskCount-1)+"</tTasks>");

             // Resources
             // Get the resource pool, which also includes resources not assigned
             // so far to a task. We need to query them from the ResourceHandler.
             Vector resources = ResourceHandler.getInstance().getResourcePool();
             // Resources are counted by type
             int people = 0;
             int material = 0;
             int equipment = 0;
             // The total counts every pool entry, including those with a null or unrecognised type
             // that none of the three counters below picks up.
             int tResource = resources.size();
             
             for (int i=0;i<resources.size();i++){
                 Resource resource = (Resource)resources.elementAt(i);
                 String type = resource.getType();
                 
                 if(type != null){
                     // Matching ignores case, so "People" and "PEOPLE" both count as people.
                     if (type.equalsIgnoreCase("people")) 
                         people++;
                     else if(type.equalsIgnoreCase("material"))
                         material++;
                     else if (type.equalsIgnoreCase("equipment"))
                         equipment++;
                 }
             }

             // Write resource data into XML file
             xmlFileOSWriter.write("<pRes>"+people+"</pRes>");
             xmlFileOSWriter.write("<mRes>"+material+"</mRes>");
             xmlFileOSWriter.write("<eRes>"+equipment+"</eRes>");
             xmlFileOSWriter.write("<tRes>"+tResource+"</tRes>");
             xmlFileOSWriter.write("</ProjectReport>");
             // Closing the PrintWriter closes the chained OutputStreamWriter and file stream,
             // which flushes the encoder's buffer; without this the written elements may never
             // reach the file.
             xmlFileOutStream.close();    
         }catch(Exception eh){
            System.out.println(eh);
            AppLogger.getLogger().warning("ProjectReport encountered exception. "+eh.getStackTrace());
         }
    }
    
    /**
     * Counts weekdays by stepping a calendar one day at a time from the earlier date while it is
     * still before the later one, so the earlier day is counted and the later one is not. For
     * example, Friday to the following Monday at the same time gives 1: Friday counts, Saturday
     * and Sunday are skipped, and reaching Monday ends the loop. A gap shorter than a day still
     * counts the earlier day if it falls on a weekday.
     */
    public int getWorkingDays (Date start, Date end){
        int days = 0;
        // a missing date (e.g. no task started yet) gives no variance
        if (start == null || end == null) {
            return 0;
        }
        GregorianCalendar cal = new GregorianCalendar();
        Date temp = start;
        Date temp2 = end;
        
        // Both branches run the same walk with the roles of the dates swapped, so argument order
        // does not change the result.
        if(start.before(end)){
           cal.setTime(temp);
           while (temp.before(end)){
               int weekday  = cal.get(Calendar.DAY_OF_WEEK);
               if(!((weekday == Calendar.SUNDAY) || (weekday == Calendar.SATURDAY)))
                   days++;
               cal.add(Calendar.DAY_OF_MONTH,1);
               temp = cal.getTime();
           }
           return days;
        } else if (end.before(start)) {
           cal.setTime(temp2);
           while (temp2.before(start)){
               int weekday  = cal.get(Calendar.DAY_OF_WEEK);
               if(!((weekday == Calendar.SUNDAY) || (weekday == Calendar.SATURDAY)))
                    days++;
               cal.add(Calendar.DAY_OF_MONTH,1);
               temp2 = cal.getTime();
           }
           return days;
        } else {
          // Equal dates give no working days.
          return 0;
        }
    }
}

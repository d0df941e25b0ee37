/*
 * Builds an HTML work-allocation report for the project's "people" resources and shows it in the
 * browser. createPage gathers one ResInformation per resource through createDataset, which
 * flattens the task tree with getTasks and samples each working day in getResDataset. A resource
 * spanning more than one working day also gets a step chart, saved as a temporary PNG. Next,
 * createXsl writes a temporary stylesheet, data2Xml builds the XML, and createHTMLPage merges the
 * stylesheet with style.css and transforms the XML into HTML. The static fields tmpdir,
 * noTotalAllocation and ospng are shared by all calls.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.reports.ProjectReport;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.ResourceWithTasks;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ResourceAvailability extends AbstractAction {
		
	public ResourceAvailability() {
		super("ResourceAvailability");
	}

	/**
	 * When true, createPage stops with an error dialog, or in headless mode reports that there is
	 * no data.
	 */
	static boolean noTotalAllocation =false;
	
    
   	/**
   	 * Takes the top-level project when full-project analysis is selected and the current project
   	 * otherwise; a null page means the report could not be built, so nothing is shown.
   	 */
   	public void actionPerformed(java.awt.event.ActionEvent e) {
   		
   		TaskGroup project= null;
   		if(AnalysisUtil.isFullprojectlevel())
   			project = Gui.getTopLevelProject();
   		else
   			project = Gui.getProject();	
   		
   		StringBuffer htmlString = createPage(project);
		if (htmlString==null) {
			return;
		}
		new BrowserControl().displayURL(htmlString);
   	}

   	/**
   	 * Temporary directory set by createPage; createXsl also uses it in its permission error
   	 * message.
   	 */
   	static String tmpdir =null;

   	/**
   	 * Returns the finished HTML, or null when the temporary XSL file cannot be created or when a
   	 * dialog reports there is nothing to show.
   	 */
   	public static StringBuffer createPage(TaskGroup project){
   		
   		boolean data;
   		Vector resinfo = new Vector();
   		File xslfile = null;
   		// A failed lookup is ignored, and tmpdir keeps its previous value.
   		try {
   			tmpdir = ConfigUtils.getTmpDir();
   		} catch (Exception ignore) {
   		}
		try {
			xslfile =  File.createTempFile("ResAvRpt", "xsl", new File(tmpdir));
		} catch (IOException e1) {
			return null;
		}	
		// The stylesheet is only needed for this one transform, so it is removed when the JVM
		// exits.
		xslfile.deleteOnExit();
		data = createDataset(project,resinfo);
		data=true;
		if (data) {
			// Only resources that are allocated and span more than one working day get a chart;
			// one-day resources appear as text and unallocated ones as a bare name.
			for(int i=0;i< resinfo.size();i++) {
	   			ResInformation ri = (ResInformation)resinfo.elementAt(i);
	   			if (ri.isAllocated() && ri.getWorkdays()>1) {
	   				JFreeChart chart = createChart(ri.getDataset(),ri.getWorkdays());
	   				// The PNG must exist before data2Xml runs, because data2Xml writes its path
	   				// into the imagepath element.
	   				ri.setImagefile(saveChartAsImage(chart));
	   			}
	   		}	
   		} else { 
   			if (!Gui.isHeadLess()) {
   				ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
   					"There are no resources to report on. \n", "Could not create Report");
   				return null;
   			} else data=false;
   		}	
   		if (noTotalAllocation==true) {
   			if (!Gui.isHeadLess()) {
   				ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
   					"Resources have not been allocated. \n", "Could not create Report");
   				return null;
   			} else data=false;
   		}	
   		// The XSL file must be written before createHTMLPage reads it.
   		createXsl(xslfile, resinfo);
   		StringBuffer xmldata = data2Xml(data,resinfo);
   		StringBuffer sb = createHTMLPage(xmldata, xslfile);
   		return sb;
  	}
  	/**
  	 * Adds to resinfo every named resource whose type is "people", ignoring case, and returns true
  	 * when at least one has a dataset spanning more than one working day. In this-level mode
  	 * ResourcesWithTasks is built without a task list; otherwise it is built from the project's
  	 * leaf tasks.
  	 */
  	private static boolean createDataset(TaskGroup project,Vector resinfo) {
  		
		ResourcesWithTasks arwt = null;
		Vector projTasks=new Vector();
		boolean data=false;
		
		if (AnalysisUtil.isThislevel()) {
			arwt=new ResourcesWithTasks();
		} else {
			getTasks(project,projTasks);
			arwt=new ResourcesWithTasks(projTasks);	
		}
		int r=0;
  		if (arwt.size()>0) {
  			Enumeration e=arwt.elements();
  			while (e.hasMoreElements()) {	
  				ResourceWithTasks rwt = (ResourceWithTasks)e.nextElement();
  				Resource res = rwt.getResource();
  				if (res.getName()!=null) {
  					String type = res.getType();
  					if (type != null && type.equalsIgnoreCase("people") ) {
  						ResInformation ri = new ResInformation();
  						ri.setResname(res.getName());
  						// getResDataset also fills workdays and the one-day figures on ri, so
  						// these are read only after this call.
  						ri.setDataset(getResDataset(rwt,ri));
  						if (ri.getDataset()!=null ) {
  							// A single working day marks the resource as allocated but gives it no
  							// key or graph name, which data2Xml renders as the oneday case.
  							if ( ri.getWorkdays()>1) {
  								data=true;
  								ri.setAllocated(true);
  								// The key is a space, then the id, then the name; id 7 with name
  								// Ann gives " 7Ann". It links the member list to the graph anchor.
  								String  key = " "+res.getId()+res.getName().substring(0);
								String graphname = "Work Allocation Graph for "+ri.getResname();
								ri.setKey(key);
								ri.setGraphname(graphname);
  							} else {
  								ri.setAllocated(true);
  							}	
  						} else ri.setAllocated(false);
  						resinfo.add(ri);	
  					}
				}
  				r++;
  				
  			}//while	
  		} else {
  			data=false;
  			System.out.println(" No resources to report on - HANDLE IT");
  		}	
  		return data;
   	}
	
	/**
	 * Samples each working day from the earliest planned start up to, but not including, the
	 * latest planned finish, adding up the resource's allocation on every task active that day. It
	 * returns one series of available hours and one of allocated hours, or null when there are no
	 * tasks or every sampled day has zero allocation.
	 */
	public static XYDataset getResDataset(ResourceWithTasks rwt, ResInformation ri){
		
		XYSeriesCollection resdataset = new XYSeriesCollection();
		XYSeries seriesMU = new XYSeries("Available time");
		XYSeries seriesAl = new XYSeries ("Allocated time");
		
		Resource res=rwt.getResource();
		Vector restasks = rwt.getTasks();
		boolean isalloc=false;
		
		Task firstTask = getResEarliestTask(restasks);
		Task lastTask = getResLatestTask(restasks);
		if (firstTask  == null || lastTask ==null) {
			return null;
		} else {
			Date startdate=firstTask.getPlannedStart();
			Date lastdate=lastTask.getPlannedFinish();
			ri.setWorkdays(ProjectReport.getWorkingDays(startdate,lastdate));
			ProjectCalendar cal = Gui.getProject().getCalendar();
			// Stepping by the calendar's next working date adds no points for non-working days; if
			// start equals finish the loop never runs, so null is returned.
			for ( Date day=startdate;day.before(lastdate);day=cal.getNextWorkingDate(day)) {
				Iterator iterator = restasks.iterator();
				int allocated=0;
				while (iterator.hasNext()){
					Task restask=(Task)iterator.next();
					Assignment assign = restask.getAssignmentWithResourceId(res.getId());
					if (taskActive(restask,day)) {
						// Allocations are percentages, so two tasks at 50 and 75 give 125 for the
						// day.
						allocated += assign.getAllocation();
					}	
				}//while
				if (allocated>0) isalloc=true;
				// With 100 max units on an 8-hour day, this point is 8.0 available hours; a 50
				// percent allocation plots 4.0.
				seriesMU.add(day.getTime(),toHours(res.getMaxUnits(),day));
				seriesAl.add(day.getTime(),toHours(res.getMaxUnits(),allocated,day));
				// These are overwritten each day, so after the loop they hold the last sampled
				// day's figures, which data2Xml shows for one-day resources.
				ri.setOnedayavail(toHours(res.getMaxUnits(),day));
				ri.setOnedayalloc(toHours(res.getMaxUnits(),allocated,day));
				ri.setAllocday(day);
			}//for
			resdataset.addSeries(seriesMU);  
			resdataset.addSeries(seriesAl);
			if (isalloc) {
				return resdataset;
			} else {
				return null;
			}
		}	
	}
	
	/**
	 * Builds a step chart with a legend but no tooltips or URLs; date ticks are spaced a third of
	 * the working days apart, so 10 workdays give ticks every 3 days and fewer than 3 give daily
	 * ticks.
	 */
	private static JFreeChart createChart(XYDataset dataset, int workdays) { 
		
		JFreeChart chart = ChartFactory.createXYStepChart( null, 
				"Dates", "Hours", dataset,PlotOrientation.VERTICAL,
				true, false, false); 
		
		XYPlot plot = chart.getXYPlot(); 
		plot.setDomainGridlinePaint(Color.black); 
		DateAxis axis = (DateAxis)plot.getDomainAxis();
		int tu=1;
		if (workdays>=3) {
			tu=workdays/3;
		}
		DateTickUnit dtu = new DateTickUnit(DateTickUnit.DAY,tu, new SimpleDateFormat("MMM dd-yy"));
		axis.setTickUnit(dtu);
		chart.setBackgroundPaint(Color.WHITE);
		chart.setBorderVisible(false);
        axis.setVisible(true);
  		return chart;  
	}
	
	static File pngfile=null;
	/**
	 * One stream shared by every saveChartAsImage call, which opens and closes it each time.
	 */
	static FileOutputStream ospng;
  
	/**
	 * Writes the chart as a 400x300 PNG scaled by 2 in each direction, so 800x600 pixels, which
	 * the page displays at 400x300. The name is the temp directory string plus "ra" and the
	 * current milliseconds; failures are only logged, and the File is returned either way.
	 */
	private static File saveChartAsImage(JFreeChart chart) {
	
		File imgfile=null;
		try {
			imgfile = new File(ConfigUtils.getTmpDir()+"ra"+System.currentTimeMillis()
				+ ".png" );
			imgfile.deleteOnExit();
		} catch (ProjectException ignore) {
			Log.getLogger().warning("cannot get TmpDir");
		}
		
		try {
			ospng  = new FileOutputStream(imgfile);
		}  catch (FileNotFoundException e) {
			Log.getLogger().warning("File not available");
		}
		try{
			ChartUtilities.writeScaledChartAsPNG(ospng,chart, 400, 300, 2, 2);
			ospng.close();		
		} catch (IOException e) {
			Log.getLogger().warning("cannot save image file");
		}
		return imgfile;
	}
	
	/**
	 * Merges the generated XSL with style.css, loaded as a class-path resource beside
	 * LateTasksReport, then applies the merged stylesheet to the XML through Xml2Html.
	 */
	private static StringBuffer createHTMLPage(StringBuffer xmldata, File xslfile) {

		InputStream isXsl = null;
		try {
			isXsl = new BufferedInputStream(new FileInputStream(xslfile.toString()));
		}  catch (FileNotFoundException e) {
			Log.getLogger().warning("isXsl file not available");
		}
		InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");
		Xml2Html xtoh = new Xml2Html(); 
		StringBuffer xsldata = xtoh.mergeStyleSheets(isXsl,insStyle);
		StringBuffer htmlStringBuffer = xtoh.transXml2Html(xmldata, xsldata);
		return htmlStringBuffer;  
}

	/**
	 * Builds the XML the generated stylesheet expects: project name, or the untitled default when
	 * empty, then today's date, a data flag, one RN per resource and one RG per charted resource.
	 * Names and keys go through HtmlUtils.translateSpecChars.
	 */
	private static StringBuffer data2Xml(boolean data, Vector resinfo) {
		
		DateFormat dateFormat = ProjectDate.getMediumDateFormat();	
		Date d= ProjectDate.GetDate();
		String dt = dateFormat.format(d);
		StringWriter fout=null;
		fout = new StringWriter();
		String pName = HtmlUtils.translateSpecChars(Gui.getTopLevelProject().getProjectName());
		if (pName == null  ||  pName.length() == 0)
			pName = InternalConfig.UNTITLED_PROJECT;
		fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		fout.write("<ResourceReport><pName>"+pName+"</pName>");
		fout.write("<Date>"+dt+"</Date>");
		// The stylesheet tests data > 0, so 0 switches to the "no allocated resources" message.
		if(!data) {
			fout.write("<data>0</data>");
		} else {
			fout.write("<data>1</data>");
		}
		for(int i=0;i< resinfo.size();i++) {
			fout.write("<RN>");
			ResInformation ri = (ResInformation)resinfo.elementAt(i);
			// The ResKey values none and oneday choose the stylesheet's text branches; any other
			// key becomes a link.
			if (!ri.isAllocated()) {
				fout.write("<ResKey>none</ResKey>");
				fout.write("<ResName>"+HtmlUtils.translateSpecChars(ri.getResname())+"</ResName>");
			} else if (ri.getWorkdays()==1) {
				fout.write("<ResKey>oneday</ResKey>");
				fout.write("<ResName>"+HtmlUtils.translateSpecChars(ri.getResname())+"</ResName>");
				fout.write("<ResAlloc>"+ri.getOnedayalloc()+"</ResAlloc>");
				fout.write("<ResAvail>"+ri.getOnedayavail()+"</ResAvail>");
				String today = dateFormat.format(ri.getAllocday());
				fout.write("<AllocDay>"+today+"</AllocDay>");
			} else {
				fout.write("<ResKey>"+HtmlUtils.translateSpecChars(ri.getKey())+"</ResKey>");
				fout.write("<ResName>"+HtmlUtils.translateSpecChars(ri.getResname())+"</ResName>");
			}
			fout.write("</RN>"); 
		}//for
		
		// Resources without a chart write a top-level GraphName element outside RG, which the
		// stylesheet's RG loop does not visit.
		for(int i=0;i< resinfo.size();i++) {
			
			ResInformation ri = (ResInformation)resinfo.elementAt(i);	
			if (!ri.isAllocated() || ri.getWorkdays()==1) {
				fout.write("<GraphName>none</GraphName>");
			} else {
				fout.write("<RG>"); 
				fout.write("<GraphKey>"+HtmlUtils.translateSpecChars(ri.getKey())+"</GraphKey>");
				fout.write("<GraphName>"+HtmlUtils.translateSpecChars(ri.getGraphname())+"</GraphName>");
				fout.write("<imagepath>"+ri.getImagefile()+"</imagepath>");
				fout.write("</RG>");
			}
		}//for 
		fout.write("</ResourceReport>");
		// Closing a StringWriter has no effect, and its buffer stays readable afterwards.
		try {
			fout.close();
		}   catch (IOException e) { 
		}
		return fout.getBuffer();
	}

	/**
	 * Collects leaf tasks depth-first into projTasks, skipping the hidden root; a composite task
	 * is not added, but its children are collected by recursing into it as a TaskGroup.
	 */
	private static void getTasks(TaskGroup project, Vector projTasks ) {
		
		TaskManager tm = project.getTaskManager ();
		Iterator titer = tm.iterator (); 
		while(titer.hasNext()) {
			Task t =(Task)titer.next ();
			if (t.isHiddenRoot()) {
				continue;
			}	
			if (!t.isCompositeTask()) 
				projTasks.add(t);
			else {
				getTasks(t,projTasks); 
			}
		} 
	}
	
	/**
	 * Returns the task with the earliest planned start; null entries are skipped, ties keep the
	 * first task, and an empty vector gives null.
	 */
	private static Task getResEarliestTask(Vector restasks) {
		
		Task task = null;
		Task earliestTaskPlanned = null;
	
		for (Iterator iterator = restasks.iterator(); iterator.hasNext();) {	
			task = (Task) iterator.next();
			if(task==null) 	
				continue;
			if (earliestTaskPlanned==null)
				earliestTaskPlanned=task;
			else if(task.getPlannedStart().before(earliestTaskPlanned.getPlannedStart()))
				earliestTaskPlanned=task;
		}
		return earliestTaskPlanned;
	}
	
	// walk down tasks to find the latest
	private static Task getResLatestTask(Vector restasks) {
		
		Task task = null;
		Task latestTaskPlanned = null;
		
		for (Iterator iterator = restasks.iterator(); iterator.hasNext();) {	
			task = (Task) iterator.next();
			// The first entry is taken because nothing is picked yet; after that a task replaces
			// the pick only if it finishes strictly later, so ties keep the earlier entry.
			if (task != null && latestTaskPlanned != null
					&& !task.getPlannedFinish().after(latestTaskPlanned.getPlannedFinish()))
				continue;
			latestTaskPlanned = task;
		}
		return latestTaskPlanned;
	}

	/**
	 * True when the date equals the planned start or lies strictly between start and finish, so a
	 * day that matches the finish exactly is not counted.
	 */
	private static boolean taskActive(Task task, Date date) {
		Date testdate=date;
		Task thistask=task;
	
		boolean Active = true;
		if (!(thistask.getPlannedStart().compareTo(testdate) == 0
		|| (thistask.getPlannedStart().before(testdate) && thistask.getPlannedFinish().after(testdate)))) {
			Active=false;
		}
		return Active;
	}
	
	/**
	 * Hours at maxunits percent of the calendar's hours for that date; 100 units on an 8-hour day
	 * give 8.0, and 50 units give 4.0.
	 */
	private static float toHours(int maxunits, Date thisDate) {
   		 
   		ProjectCalendar calendar = Gui.getProject().getCalendar();
   		float workHour = calendar.getHours(thisDate); 
   		float hrs= (float)maxunits *workHour/100;
   		return  hrs;
   	} 
   	/**
   	 * A percent of the available hours; 100 units, an 8-hour day and 150 percent allocated give
   	 * 12.0.
   	 */
   	private static float toHours(int maxunits, int percent, Date thisDate) {
   		
   		ProjectCalendar calendar = Gui.getProject().getCalendar();
   		float workHour = calendar.getHours(thisDate);
   		float muhrs = (float)maxunits *workHour/100;
   		float hrs = (float)percent*muhrs/100;
   		return hrs;
   	}

   	/**
   	 * Writes an XSLT 1.0 stylesheet for the XML from data2Xml: a header with project and date,
   	 * then either the member list and graph sections or a no-allocation message. If the file
   	 * cannot be opened, a dialog names tmpdir; write errors are logged.
   	 */
   	private static void createXsl(File xslfile,Vector resinfo) {
   		
   		PrintWriter xslout = null;
   		try {
   			xslout = new PrintWriter(new FileWriter(xslfile));
   		} catch(Exception e) {
   			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
   				"Check permissions in "+tmpdir+" directory. \n", "Could not create Report (XSL file)");
   		}   	
   		try {
   			xslout.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
   			xslout.println("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
   			xslout.println("<xsl:template match=\"ResourceReport\">");
   			xslout.println("<html><head><title>Work Assignmet Report</title><style></style></head>");
   			xslout.println("<body><div id=\"report\">");
   			xslout.println("<h3><a name=\"head\"></a>Work Assignment Report</h3>");
   			xslout.println("<h3a>Project: <xsl:value-of select=\"pName\" /> - Date: <xsl:value-of select=\"Date\" /></h3a>");
   			xslout.println("</div>");
   			xslout.println("<xsl:choose>");
   			// The escaped comparison reads as data > 0 once the stylesheet is parsed.
   			xslout.println("<xsl:when test=\"data &gt;0\">");
   			xslout.println("<br />");
   			xslout.println("<div id=\"lreport\">");
   			xslout.println("<br />");
   			xslout.println("<bigltd> Team Members </bigltd>");
   			xslout.print("<xsl:for-each select=\"RN\">");
   			xslout.println("<xsl:variable name=\"key\"><xsl:value-of select=\"ResKey\"/></xsl:variable>");
   			xslout.println("<xsl:choose>");
   			xslout.println("<xsl:when test=\"$key ='none'\">");
   			xslout.println("<br />");
   			xslout.println("<ltd align=\"left\"><xsl:value-of select=\"ResName\" /> - Is not allocated.</ltd>");
   			xslout.println("</xsl:when>");
   			xslout.println("<xsl:when test=\"$key ='oneday'\">");
   			xslout.println("<br />");
   			xslout.println("<ltd align=\"left\"><xsl:value-of select=\"ResName\" />  - Resource with one working day - no graph available.");
   			xslout.println("Allocated <xsl:value-of select=\"ResAlloc\"/>");
   			xslout.println("hours out of <xsl:value-of select=\"ResAvail\"/> hours");
   			xslout.println(" on:  <xsl:value-of select=\"AllocDay\"/>.</ltd>");
   			xslout.println("</xsl:when>");
   			xslout.println("<xsl:otherwise>");
   			xslout.println("<br />");
   			// {$key} is an attribute value template, so each link targets the graph anchor written
   			// from the same key below.
   			xslout.println("<ltd align=\"left\"><a href=\"#{$key}\"><xsl:value-of select=\"ResName\" /></a></ltd>");
   			xslout.println("</xsl:otherwise>");
   			xslout.println("</xsl:choose>");
   			xslout.println("</xsl:for-each>");
   			xslout.println("</div>");
   			xslout.println("<div id=\"report\">");
   			xslout.print("<xsl:for-each select=\"RG\">");
   			xslout.println("<xsl:variable name=\"lname\"><xsl:value-of select=\"GraphKey\"/></xsl:variable>");
   			xslout.println("<a name=\"{$lname}\"></a><h5><xsl:value-of select=\"GraphName\"/></h5>");
   			xslout.println("<xsl:variable name=\"img\">");
   			xslout.println("<xsl:value-of select=\"imagepath\"/>");
   			xslout.println("</xsl:variable>");
   			// Displayed at half the saved PNG's pixel size.
   			xslout.println("<img name=\"xsl\" src=\"{$img}\" width=\"400\" height=\"300\"/>");
   			xslout.println("<td><a href=\"#head\">Top </a></td>");
   			xslout.println("</xsl:for-each>");
   			xslout.println("<br />");
   			xslout.println("</div>");
   			xslout.println("</xsl:when>");
   			xslout.println("<xsl:otherwise>");
   			xslout.println("<br />");
   			xslout.println("There are no allocated resources to report on.");
   			xslout.println("</xsl:otherwise>");
   			xslout.println("</xsl:choose> ");
   			xslout.println("<div id=\"report\">");
   			xslout.println("<br /><br /><br /><br /><h6> Created using: <A HREF=\"http://www.vendor.example\">" 
   					+ CurrentProduct.getFullName() + ".</A></h6>"); 		
   			xslout.println("</div>");
   			xslout.println("</body>");
   			xslout.println("</html>");
   			xslout.println("</xsl:template>");
   			xslout.println("</xsl:stylesheet>");
   			xslout.close();
   			
   		} catch(Exception e) {
   			System.out.println(e);
   			Log.getLogger().warning("ProjectReport encountered exception. "+e.getStackTrace());
   		}  		
   	}
}

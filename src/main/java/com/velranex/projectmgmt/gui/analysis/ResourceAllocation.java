/*
 * Builds an HTML report of how the allocated hours of people resources are shared across a
 * project, and opens it in a browser when run as a Swing action. createPage drives the flow: it
 * turns each person's summed hours into a percentage pie dataset, renders that as a PNG temp file,
 * writes a small XML document naming the image, and transforms it with a bundled XSL and
 * stylesheet. The static fields noTotalAllocation and pngfile carry results from the dataset and
 * image steps into the later checks and XML, so the steps must run in that order.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Assignment;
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

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class ResourceAllocation extends AbstractAction {


    /**
     * Constructor for ResourceAllocation.
     */
    public ResourceAllocation() {
        super("ResourceAllocation");
    }
    
    /**
     * Set by createDataset once per counted person: true when the summed hours total zero. Being
     * static, it keeps the previous run's value when createDataset returns early or counts nobody.
     */
    static boolean noTotalAllocation = false;

    public void actionPerformed(ActionEvent e) {
    	TaskGroup project = null;

		// Full-project level reports on the top-level project; otherwise on the project currently
		// selected in the GUI.
		if(AnalysisUtil.isFullprojectlevel() ){
			project = Gui.getTopLevelProject();
		}else{
			project = Gui.getProject();			
		}
		
    	StringBuffer htmlString = createPage(project);
    	// Null means an error dialog was already shown, so no browser is opened.
    	if ( htmlString == null ){
    		return;
    	}
		new BrowserControl().displayURL(htmlString);
		
	}

    String tmpdir = null;
    
    /**
	 * @param project
	 * @return the html page, or null if the report could not be created
	 */
	public static StringBuffer  createPage(TaskGroup project) {
		// Tells the XML whether there is chart data; in headless mode the page is still built with
		// this false instead of returning null.
		boolean data = false;
		
    	//create data set of resource percentage on a pie chart
        PieDataset dataset = createDataset(project);
        if (dataset != null){
        	data = true;
        	// The image is saved only when a dataset exists; otherwise pngfile keeps whatever an
        	// earlier call left in it.
        	JFreeChart chart = createChart(dataset);
        	saveChartAsImage(chart);
        }else{
			if (!Gui.isHeadLess()) {
				ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),"There are no resources to report on. \n",
						                                "Could not create Report");
				return null;
			}else{
				data = false;								
			}
        }
        if ( noTotalAllocation ){
			if (!Gui.isHeadLess()) {
				ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),"Contributors have not been allocated. \n",
						                                "Could not create Report");
				return null;
			}else{
				data = false;								
			}        	
        }
        //transform report into html
		StringBuffer sb = createHTMLPage(data);
        return sb;

    }

    /**
     * Creates the dataset of each person's share of the allocated hours.
     */
    private static PieDataset createDataset(TaskGroup project) {
        DefaultPieDataset dataset = new DefaultPieDataset();
        Vector projTasks = new Vector();
        ResourcesWithTasks arwt;

        // At this level the resource list is built without a task list; otherwise it is built from
        // the project's leaf tasks gathered recursively by getTasks.
        if ( AnalysisUtil.isThislevel() ){
        	arwt = new ResourcesWithTasks();
        }else{
        	getTasks(project, projTasks);
        	arwt = new ResourcesWithTasks(projTasks);
        }

        int index = 0;
		int rescount = 0;
		// Fixed-size arrays allow up to 10000 people; projtime[i][0] holds person i's hours and
		// projtime[i][1] their percentage of the total.
		String[] resname = new String[10000];
		float totaltime = 0;
		float[][] projtime = new float[10000][2];
		
		//If there are no allocated resources, or no resources at all,
		//return without creating the dataset
		if ( arwt.isEmpty() ){
			return null;
		}
		for ( int i=0; i<10000; i++) {
			projtime[i][0] = 0; 
			projtime[i][1] = 0;
		}
		Enumeration e = arwt.elements();
		while (e.hasMoreElements()) {
			//Create report for resource
			float restime = 0; //resource's full time for the project
			int alloc = 0; //the resources allocation for the task
			float hrspertask = 0; //the resource's time needed per task
			float hrsalloc = 0; //the resource's allocated time for the task
			ResourceWithTasks rwt = (ResourceWithTasks) e.nextElement();
			Resource res = rwt.getResource();
			String type = res.getType(); ;
			// Only resources typed people, in any letter case, are counted; skipping others before
			// index++ keeps resname and projtime dense over people only.
			if (type == null || ! type.equalsIgnoreCase("people")){
				continue;
			}
			resname[index] = HtmlUtils.translateSpecChars(res.getName()); // store the resource name.Only people not material type resources.
			Vector tasks = rwt.getTasks();
			Iterator iterator = tasks.iterator();
			//Sum the planned time for each resource
			while (iterator.hasNext()) {
				//Get hours to be worked per task
				Task task = (Task) iterator.next();
				// Hours per task are planned days times the project's regular daily work hours,
				// scaled by the assignment percentage: 5 days at 8 hours with 50% allocation adds
				// 20 hours.
				float wh = project.getCalendar().getRegularWorkHours();
				hrspertask = task.getPlannedDuration().getDays() * wh;
				//Get the % of hours that the resource will contribute to the task.
				Assignment taskassg = task.getAssignmentWithResourceId(res
						.getId());
				alloc = taskassg.getAllocation();
				// Dividing by 100f keeps the fraction; 50 / 100 in int arithmetic would give 0.
				hrsalloc = hrspertask * (alloc / 100f);
				restime = restime + hrsalloc;
			}
			//Record the total hours of that particular resource
			projtime[index][0] = restime;
			totaltime = totaltime + restime;
			rescount++;
			index++;
			
		}
		// Two people with 30 and 10 hours give 75.00 and 25.00. When the total is zero, no slices
		// are added and noTotalAllocation is set instead.
		for (int i = 0; i < rescount; i++) {
			if ( totaltime != 0 ) {
				projtime[i][1] = projtime[i][0] * 100 / totaltime;
			try{
				// The percentage goes through roundFloat's two-decimal string and back to a
				// Double, so each slice holds a value rounded to hundredths.
				dataset.setValue(resname[i], new Double(roundFloat(projtime[i][1])));
			}catch (NumberFormatException e1) {
				System.out.println("exception caught");
				System.out.println("resname: "+ resname[i] + "%: " + projtime[i][1]);
			}
			noTotalAllocation = false;
			}else{
				noTotalAllocation = true;
			}
		}
		return dataset;
    }

    /**
     * Creates a chart.
     */
    private static JFreeChart createChart(PieDataset dataset) {

        // Arguments after the dataset turn the legend off, tooltips on and URLs off; slice labels
        // carry the names instead of a legend.
        JFreeChart chart = ChartFactory.createPieChart(
            null,                  // chart title
            dataset,                // data
            false,                   //include legend 
            true,
            false
        );

        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        plot.setNoDataMessage("No task resource allocation present.");
        // Non-circular lets the pie stretch to fill the 400 by 300 image as an ellipse.
        plot.setCircular(false);
        plot.setLabelLinkPaint(Color.red);
        plot.setLabelGap(0.02);
        
        return chart;
        
    }
    /**
     * Holds the most recent image file; data2Xml writes its path into the report, so it must be
     * set before createHTMLPage runs.
     */
    static File pngfile = null;
	/**
	 * @param chart
	 */
	private static void saveChartAsImage(JFreeChart chart) {
        try {
        	// Headless runs write under a relative temp_files directory with a time and random
        	// suffix so separate reports get distinct names; the GUI uses the configured temp
        	// directory. Both files are deleted when the JVM exits.
        	if ( Gui.isHeadLess() ){
        		pngfile = new File ("temp_files/ra_" + System.currentTimeMillis() + "_" +  (int)(Math.random() * 1000000) + ".png");        		
    			pngfile.deleteOnExit();	
    		}else{
    			pngfile = new File( ConfigUtils.getTmpDir() + "ra" + System.currentTimeMillis() + ".png");
    			pngfile.deleteOnExit();
    		}
        }
        catch (ProjectException ignore) {
        	// If the temp directory lookup throws, pngfile is not reassigned and the save below
        	// uses its previous value.
        	Log.getLogger().warning("cannot get TmpDir");

        }
        try {
            ChartUtilities.saveChartAsPNG( pngfile, chart, 400, 300);
        }
        catch (IOException e) {
        	Log.getLogger().warning("cannot save image file: user dir = " + System.getProperty("user.dir") +
        			                " e = " + e.getMessage());

        }
	}
	
		/**
		 * @param data
		 */
		private static StringBuffer createHTMLPage(boolean data) {

			// The XSL and CSS are loaded from the classpath beside LateTasksReport and merged into
			// one stylesheet before the XML is transformed.
			InputStream insXsl = LateTasksReport.class
					.getResourceAsStream("ResourceAllocation.xsl");
			InputStream insStyle = LateTasksReport.class
					.getResourceAsStream("style.css");
			Xml2Html xtoh = new Xml2Html();
			StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);
			StringBuffer xmlStringBuffer = data2Xml(data );
			StringBuffer htmlStringBuffer = xtoh.transXml2Html(xmlStringBuffer,
					xslsb);

			return htmlStringBuffer;

		}
		
		/**
		 * Creates the xml document of the report
		 */
		private static StringBuffer data2Xml( boolean data) {
			StringWriter fout = null;
			DateFormat dateFormat = ProjectDate.getMediumDateFormat();
			Date d = ProjectDate.GetDate();
			String dt = dateFormat.format(d);
			fout = new StringWriter();
			// The name always comes from the top-level project, whichever level the data used,
			// with special characters escaped; a null or empty result falls back to the untitled
			// label.
			String pName = HtmlUtils.translateSpecChars(Gui.getTopLevelProject()
					.getProjectName());
			if (pName == null || pName.length() == 0)
				pName = InternalConfig.UNTITLED_PROJECT;
			fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			fout.write("<ResourceReport><pName>" + pName + "</pName>");
			fout.write("<Date>" + dt + "</Date>");
			// The data flag is encoded as 1 or 0 for the stylesheet.
			if ( ! data ){
				fout.write("<data>0</data>");				
			}else{
				fout.write("<data>1</data>");
			}
			// File's toString gives the path as it was built, so a headless path stays relative to
			// the working directory.
			fout.write("<imagepath>"+pngfile+"</imagepath>");
			fout.write("</ResourceReport>");
			try {
				// Closing a StringWriter has no effect, and its buffer stays readable afterwards.
				fout.close();
			} catch (IOException e) {
			}

			return fout.getBuffer();
		}

    
	/**
	 * @param number
	 * @return
	 */
	private static String roundFloat(float number) {
		// Locale.US fixes a dot as the decimal separator so the string parses back as a Double;
		// exactly two fraction digits, so 33.333 becomes 33.33 and 25 becomes 25.00.
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		Float D1 = new Float(number);
		float d1 = D1.floatValue();
		String roundedFloat = nf.format(d1);
		return roundedFloat;
	}

	/**
	 * Collects leaf tasks depth-first into projTasks, skipping the hidden root and descending into
	 * composite tasks instead of adding them.
	 */
	private static void getTasks(TaskGroup project, Vector projTasks) {

		TaskManager tm = project.getTaskManager();

		Iterator titer = tm.iterator();
		while (titer.hasNext()) {
			Task t = (Task) titer.next();
			if (t.isHiddenRoot())
				continue;
			if (!t.isCompositeTask()){ 
				projTasks.add(t);
			}else {
				getTasks(t, projTasks);
			}
		}

	}
}

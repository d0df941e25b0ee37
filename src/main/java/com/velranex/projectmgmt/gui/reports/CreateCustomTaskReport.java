/*
 * Builds a custom task report as an HTML page. An XSL stylesheet is written to a temp file, with
 * its columns, sort key and sort order taken from the static selections in CustomTaskReports. An
 * XML description of the tasks is built in memory, the stylesheet is merged with a bundled
 * style.css, and the XML is transformed into HTML. createPage writes the XML header and the first
 * level, then buildTables walks the task manager, writes one TR per visible task through
 * processTask, and recurses into composite tasks as further NewLevel sections unless only this
 * level is wanted. The element names processTask writes and the ones the stylesheet selects must
 * stay in step, and each column depends on the same checkbox on both sides.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.analysis.LateTasksReport;
import com.velranex.projectmgmt.gui.analysis.ReportsManager;
import com.velranex.projectmgmt.gui.analysis.Xml2Html;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.InternalConfig;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CreateCustomTaskReport {
	/**
	 * Set by createPage just before the XSL temp file is created; createXsl reads it only to name
	 * the directory in its error dialog.
	 */
	static String tmpdir = null;
	
	/**
	 * Chooses the project to report on, builds the HTML through createPage and hands the result to
	 * the browser control.
	 */
	public void displayReport() {
		try {
			TaskGroup project = null;

			// At full-project level the report starts from the top-level project; otherwise it
			// starts from the current project, which may be a subproject.
			if (ReportsUtil.isFullprojectlevel())
				project = Gui.getTopLevelProject();
			else
				project = Gui.getProject();

			StringBuffer htmlString = CreateCustomTaskReport.createPage(project);
			
			// A null result means the temp XSL file could not be created, so nothing is shown.
			if (htmlString == null)
				return;

			BrowserControl bc = new BrowserControl();
			bc.displayURL(htmlString);
		} catch (Exception e) {
			// Failures are printed and logged, not rethrown, so the user simply gets no report.
			System.out.println(e);
			Log.getLogger().warning("CustomTasksReport exception caught. " + e.getStackTrace());
		}
	}

	/**
	 * Returns the transformed HTML, or null when the temp stylesheet file cannot be created.
	 */
	public static StringBuffer createPage(TaskGroup project) {
		
		int level;
		
		// A file-system project is the root and gets level 0; any other group sits one below its
		// own level, so a group at level 2 yields 3.
		if(project instanceof ProjectFSImpl)
			level = 0;
		else
			level = project.getLevel() + 1;
		
		// Maps a composite task's key to its section heading text. The first pass of buildTables
		// fills it, and the second pass reads it back to write linkname.
		HashMap links = new HashMap();
		
		DateFormat dateFormat = ProjectDate.getMediumDateFormat();
		Date d = ProjectDate.GetDate();
		
		String dt = dateFormat.format(d);
		// The name is escaped because it is placed directly inside XML text; an empty or null
		// result falls back to the untitled label.
		String pName = HtmlUtils.translateSpecChars(project.getProjectName());
		if (pName == null || pName.length() == 0)
			pName = InternalConfig.UNTITLED_PROJECT;
		
		File xslfile = null;
		StringWriter fout = null;
		
		/* Create style sheet writer */
		
		try {
			// A failure here is ignored, so the value left over from an earlier call is kept.
			tmpdir = ConfigUtils.getTmpDir();
		} catch (Exception ignore) {
		}
		
		/* Creating transformed style sheet */
		
		try {
			// The suffix has no dot, so the file name simply ends in "xsl". The file is removed
			// when the JVM exits.
			xslfile = File.createTempFile("CustTaskRpt", "xsl", new File(tmpdir));
		} catch (IOException e1) {
			return null;
		}
		
		xslfile.deleteOnExit();

		URL xslURL = null;

		InputStream insXsl = null;

		try {
			// The stream is opened now but read only in mergeStyleSheets, which runs after
			// createXsl has written the stylesheet; a failure leaves insXsl null.
			xslURL = xslfile.toURL();
			insXsl = xslURL.openStream();
		} catch (Exception ignore) {
		}

		// createXsl reads the current CustomTaskReports selections, so they must be set before a
		// page is built.
		createXsl(xslfile);

		/* Creating xml file */

		fout = new StringWriter();

		try {
			// The XML stays in a StringWriter; the declared encoding is only a label, because no
			// bytes are encoded here.
			fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			fout.write("<CustomTaskReport><pName>"+pName+"</pName>");
			fout.write("<Date>"+dt+"</Date>");
			int totaltasks = 0;

			// Opens the first level, which buildTables closes. The top level's linkto of none
			// makes the stylesheet print "Project Top Level" instead of an anchor.
			fout.write("<NewLevel>");
			if (level == 0) {
				fout.write("<linkto>none</linkto>");
			}

			totaltasks = buildTables(project, level, links, fout, totaltasks);
			
			// Ntasks follows every level; the stylesheet tests it against zero to choose between
			// the tables and the "no tasks" message.
			fout.write("<Ntasks>" + totaltasks + "</Ntasks>");
			fout.write("</CustomTaskReport>");
			fout.close();
			
		} catch (java.lang.Exception e) {
			System.out.println(e);
			Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
		}

		// style.css is loaded relative to the LateTasksReport class's package.
		InputStream insStyle = LateTasksReport.class.getResourceAsStream("style.css");

		Xml2Html xtoh = new Xml2Html();

		StringBuffer xslsb = xtoh.mergeStyleSheets(insXsl, insStyle);

		StringBuffer htmlStringBuffer = xtoh.transXml2Html(fout.getBuffer(), xslsb);
		
		return htmlStringBuffer;
	}
	
	/**
	 * Writes one TR per visible task of this project, closes the current NewLevel, and then,
	 * unless ReportsUtil restricts output to this level, opens and fills a new NewLevel for each
	 * composite task by recursion. It returns totaltasks plus the tasks counted at this level.
	 */
	private static int buildTables(TaskGroup project, int level, HashMap links, StringWriter fout, int totaltasks) {
		TaskManager tm = project.getTaskManager();
		Iterator titer = tm.iterator();
		
		Task t;
		
		int tasks = 0;

		while (titer.hasNext()) {
			t = (Task) titer.next();

			// The hidden root is neither written nor counted.
			if (t.isHiddenRoot())
				continue;

			// processTask takes a leaf in its second argument and a composite in its third;
			// exactly one of the two is non-null.
			if (!t.isCompositeTask()) {
				processTask(fout, t, null, links);
			} else {
				// The key is a space, the ID and the HTML name, so task 7 named Design gives "
				// 7Design"; substring(0) returns the whole name.
				String key = " " + t.getId() + t.getHtmlName().substring(0);
				String tablename = "      Subproject: " + t.getHtmlName();

				// save up table name for links
				links.put(key, tablename);
				processTask(fout, null, t,links);
			}
			// Leaf and composite tasks are counted alike.
			tasks++;
		}

		totaltasks = totaltasks + tasks;

		try {
			// The level is closed before any recursion, so subproject sections become sibling
			// NewLevel elements, which is the flat shape the stylesheet's for-each over NewLevel
			// expects.
			fout.write("</NewLevel>");
		} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
		}

		// The second pass runs only when the report goes below this level; otherwise composite
		// rows keep FileLink none and no sections are made for them.
		if (!ReportsUtil.isThislevel()) {
			level++;

			// outside title for subproject
			titer = tm.iterator();

			while (titer.hasNext()) {
				t = (Task) titer.next();

				if (t.isHiddenRoot())
					continue;
				try {
					if (t.isCompositeTask()) {
						String key = " " + t.getId() + t.getHtmlName().substring(0);
						fout.write("<NewLevel>");
						// linkto carries the same key that processTask wrote as the row's
						// FileLink, so the row's href and the section's anchor match.
						fout.write("<linkto>" + key + "</linkto>");
						fout.write("<linkname>" + links.get(key) + "</linkname>");
						// The recursive call writes the subproject's rows and closes its NewLevel;
						// depth follows the nesting of composite tasks.
						buildTables(t, level, links, fout, totaltasks);
					}
				} catch (Exception e) {
					System.out.println(e);
					Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
				}
			}
		}
		return totaltasks;
	}
	
	/**
	 * Writes the stylesheet line by line. The header cells and both row branches test the same
	 * checkboxes in the same order, so the cells stay aligned under their headings.
	 */
	private static void createXsl(File xslfile) {
		PrintWriter xslout = null;
		
		try {
			xslout = new PrintWriter(new FileWriter(xslfile));
		} catch (Exception e) {
			// The dialog names tmpdir, the directory the temp file was created in.
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"Check permissions in " + tmpdir + " directory. \n",
					"Could not create Report (XSL file)");
		}
		
		try {
			
			xslout.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			xslout.println("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
			xslout.println("<xsl:template match=\"CustomTaskReport\">");
			xslout.println("<html><head><title>Custom Task Report</title><style></style></head>");
			xslout.println("<body><div id=\"report\">");
			xslout.println("<h3><xsl:value-of select=\"pName\" /> Custom Task Report as of <xsl:value-of select=\"Date\" /></h3>");
			xslout.println("<xsl:choose>");
			// The entity-escaped comparison tests Ntasks greater than zero; otherwise only the "no
			// tasks" message is rendered.
			xslout.println("<xsl:when test=\"Ntasks &gt;0\">");
					
			// Each NewLevel becomes a heading followed by one table.
			xslout.println("<xsl:for-each select=\"NewLevel\">");
			xslout.println("<xsl:variable name=\"lname\"><xsl:value-of select=\"linkto\"/></xsl:variable>");
			xslout.println("<xsl:choose>");
				
			xslout.println("<xsl:when test=\"$lname ='none'\">");
			xslout.println("<h5>Project Top Level</h5>");
			xslout.println("</xsl:when>");
			xslout.println("<xsl:otherwise>");
			xslout.println("<br />");
			// The anchor name is the composite key, the target of the row links written below.
			xslout.println("<a name=\"{$lname}\"></a><h5><xsl:value-of select=\"linkname\"/></h5>");
			xslout.println("</xsl:otherwise>");
				
			xslout.println("</xsl:choose>");
			// The header order here must match the cell order in both row branches below.
			xslout.print("<table>");
			xslout.println("<th> ID </th>");
			xslout.println("<th> Task </th>");
			if (CustomTaskReports.res.isSelected())
				xslout.println("<th>Resources</th>");
			if (CustomTaskReports.start.isSelected())
				xslout.println("<th>Start</th>");
			if (CustomTaskReports.finish.isSelected())
				xslout.println("<th>Finish</th>");
			if (CustomTaskReports.duration.isSelected())
				xslout.println("<th>Duration</th>");
			if (CustomTaskReports.comp.isSelected())
				xslout.println("<th>%Done</th>");
			if (CustomTaskReports.status.isSelected())
				xslout.println("<th>Status</th>");
			if (CustomTaskReports.pcost.isSelected())
				xslout.println("<th> Planned Cost</th>");
			if (CustomTaskReports.acost.isSelected())
				xslout.println("<th> Actual Cost</th>");
			if (CustomTaskReports.fcost.isSelected())
				xslout.println("<th> Fixed Cost</th>");
			if (CustomTaskReports.priority.isSelected())
				xslout.println("<th>Priority</th>");
			if (CustomTaskReports.risk.isSelected())
				xslout.println("<th>Risk</th>");
			if (CustomTaskReports.pre.isSelected())
				xslout.println("<th>Predecessors</th>");
			if (CustomTaskReports.succ.isSelected())
				xslout.println("<th>Successors</th>");
			if (CustomTaskReports.note.isSelected())
				xslout.println("<th>Notes</th>");

			// One table row per TR element; an xsl:sort, if present, must come first inside the
			// for-each.
			xslout.println("<xsl:for-each select=\"TR\">");
			// Sorting on none, Predecessors or Successors emits no sort element, so rows keep the
			// order in which they were written.
			if (!CustomTaskReports.sortItem.equalsIgnoreCase("none") && !CustomTaskReports.sortItem.equalsIgnoreCase("Predecessors") && !CustomTaskReports.sortItem.equalsIgnoreCase("Successors")) {
				// Duration and cost sorts keep only digits before comparing numbers. The inner
				// translate collects a value's non-digit characters and the outer one deletes
				// them, so "12.5" sorts as 125. Start and finish sort on the millisecond values
				// processTask writes as SortDate and SortFinish.
				if (CustomTaskReports.sortItem.equalsIgnoreCase("% Complete"))
 				xslout.print("<xsl:sort select=\"Done\" data-type=\"number\"");
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Duration"))
					xslout.print("<xsl:sort select=\"translate(Dur, translate(Dur, '0123456789', ''), '')\" data-type=\"number\"");
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Planned Cost"))
					xslout.print("<xsl:sort select=\"translate(PCost, translate(PCost, '0123456789', ''), '')\" data-type=\"number\"");
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Actual Cost"))
					xslout.print("<xsl:sort select=\"translate(ACost, translate(ACost, '0123456789', ''), '')\" data-type=\"number\"");
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Fixed Cost"))
					xslout.print("<xsl:sort select=\"translate(FCost, translate(FCost, '0123456789', ''), '')\" data-type=\"number\"");			
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Risk"))
					xslout.print("<xsl:sort select=\"Risk\" data-type=\"number\"");			
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Priority"))
					xslout.print("<xsl:sort select=\"Pri\" data-type=\"number\"");			
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Status"))
					xslout.print("<xsl:sort select=\"Status\" data-type=\"text\"");		
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Planned Start"))
					xslout.print("<xsl:sort select=\"SortDate\" data-type=\"number\"");
				else if (CustomTaskReports.sortItem.equalsIgnoreCase("Planned Finish")) {
		
					xslout.print("<xsl:sort select=\"SortFinish\" data-type=\"number\"");
				}

				// The sort element was printed without closing, so the order attribute and the
				// closing "/>" are added here.
				if (CustomTaskReports.downButton.isSelected())
					xslout.println(" order=\"descending\"/>");
				else
					xslout.println("/>");
			}
			// position() counts rows after sorting, so every second displayed row gets the grayrow
			// class.
			xslout.println("<xsl:choose><xsl:when test='position() mod 2=0'><tr class=\"grayrow\">");
			
			// Composite tasks, marked Subproject yes, show their ID in bold.
			xslout.println("<xsl:variable name=\"SubP\"><xsl:value-of select=\"Subproject\"/></xsl:variable>");
			xslout.println("<xsl:choose>");
			xslout.println("<xsl:when test=\"$SubP = 'no'\">");
			xslout.println("<td><xsl:value-of select=\"ID\"/></td>");
			xslout.println("</xsl:when>");
			xslout.println("<xsl:otherwise>");
			xslout.print("<td><b><xsl:value-of select=\"ID\"/></b></td>");
			xslout.println("</xsl:otherwise>");
			xslout.println("</xsl:choose>");
			
			xslout.println("<xsl:variable name=\"link\"><xsl:value-of select=\"FileLink\"/></xsl:variable>");
			xslout.println("<xsl:choose>");

			// A FileLink of none shows a plain name; any other value links to the section anchor
			// with the same key.
			xslout.println("<xsl:when test=\"$link = 'none'\">");
			xslout.println("<td><xsl:value-of select=\"Name\" />");
			xslout.println("</td>");
			xslout.println("</xsl:when>");
			xslout.println("<xsl:otherwise>");
			xslout.println("<td><a href=\"#{$link}\"><xsl:value-of select=\"Name\" /></a>");
			xslout.println("</td>");
			xslout.println("</xsl:otherwise>");
			xslout.println("</xsl:choose>");

			// One line per OW element, the resources processTask wrote for the task.
			if (CustomTaskReports.res.isSelected()) {
				xslout.println("<td>");
				xslout.println("<xsl:for-each select=\"OW\">");
				xslout.println("<xsl:value-of select=\"Owner\"/><br/>");
				xslout.println("</xsl:for-each>");
				xslout.println("</td>");
			}

			if (CustomTaskReports.start.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Start\" /></td>");
			}
			if (CustomTaskReports.finish.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Finish\" /></td>");
			}
			if (CustomTaskReports.duration.isSelected()) {
				// The duration cell adds the word days after the rounded number.
				xslout.println("<td><xsl:value-of select=\"Dur\" /> days</td>");
			}
			if (CustomTaskReports.comp.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Done\" /></td>");
			}
			if (CustomTaskReports.status.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Status\" /></td>");
			}
			if (CustomTaskReports.pcost.isSelected()) {
				// The currency symbol, written as Money by processTask, is placed before the
				// amount.
				xslout.print("<td><xsl:value-of select=\"Money\" />");
				xslout.println("<xsl:value-of select=\"PCost\" /></td>");
			}
			if (CustomTaskReports.acost.isSelected()) {
				xslout.print("<td><xsl:value-of select=\"Money\" />");
				xslout.println("<xsl:value-of select=\"ACost\" /></td>");
			}
			if (CustomTaskReports.fcost.isSelected()) {
				xslout.print("<td><xsl:value-of select=\"Money\" />");
				xslout.println("<xsl:value-of select=\"FCost\" /></td>");
			}

			if (CustomTaskReports.priority.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Pri\" /></td>");
			}
			if (CustomTaskReports.risk.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Risk\" /></td>");
			}
			if (CustomTaskReports.pre.isSelected()) {
				xslout.println("<td>");
				xslout.println("<xsl:for-each select=\"PT\">");
				xslout.println("<xsl:value-of select=\"Ptask\"/><br/>");
				xslout.println("</xsl:for-each>");
				xslout.println("</td>");
			}
			if (CustomTaskReports.succ.isSelected()) {
				xslout.println("<td>");
				xslout.println("<xsl:for-each select=\"ST\">");
				xslout.println("<xsl:value-of select=\"Stask\"/><br/>");
				xslout.println("</xsl:for-each>");
				xslout.println("</td>");
			}
			if (CustomTaskReports.note.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Notes\" /></td>");
			}
			xslout.println("</tr>");
			
			// The odd-row branch repeats the even-row cells without the gray class, so any column
			// change must be made in both branches.
			xslout.println("</xsl:when><xsl:otherwise><tr>");
			
			xslout.println("<xsl:variable name=\"SubP\"><xsl:value-of select=\"Subproject\"/></xsl:variable>");
			xslout.println("<xsl:choose>");
			xslout.println("<xsl:when test=\"$SubP = 'no'\">");
			xslout.println("<td><xsl:value-of select=\"ID\"/></td>");
			xslout.println("</xsl:when>");
			xslout.println("<xsl:otherwise>");
			xslout.print("<td><b><xsl:value-of select=\"ID\"/></b></td>");
			xslout.println("</xsl:otherwise>");

			xslout.println("</xsl:choose>");

			xslout.println("<xsl:variable name=\"link\"><xsl:value-of select=\"FileLink\"/></xsl:variable>");
			xslout.println("<xsl:choose>");
			
			xslout.println("<xsl:when test=\"$link = 'none'\">");
			xslout.println("<td><xsl:value-of select=\"Name\" />");
			xslout.println("</td>");
			xslout.println("</xsl:when>");
			xslout.println("<xsl:otherwise>");
			xslout.println("<td><a href=\"#{$link}\"><xsl:value-of select=\"Name\" /></a>");
			xslout.println("</td>");
			xslout.println("</xsl:otherwise>");
			xslout.println("</xsl:choose>");
			
			if (CustomTaskReports.res.isSelected()) {
				xslout.println("<td>");
				xslout.println("<xsl:for-each select=\"OW\">");
				xslout.println("<xsl:value-of select=\"Owner\"/><br/>");
				xslout.println("</xsl:for-each>");
				xslout.println("</td>");
			}

			if (CustomTaskReports.start.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Start\" /></td>");
			}
			if (CustomTaskReports.finish.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Finish\" /></td>");
			}
			if (CustomTaskReports.duration.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Dur\" /> days</td>");
			}
			if (CustomTaskReports.comp.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Done\" /></td>");
			}
			if (CustomTaskReports.status.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Status\" /></td>");
			}
			if (CustomTaskReports.pcost.isSelected()) {
				xslout.print("<td><xsl:value-of select=\"Money\" />");
				xslout.println("<xsl:value-of select=\"PCost\" /></td>");
			}
			if (CustomTaskReports.acost.isSelected()) {
				xslout.print("<td><xsl:value-of select=\"Money\" />");
				xslout.println("<xsl:value-of select=\"ACost\" /></td>");
			}
			if (CustomTaskReports.fcost.isSelected()) {
				xslout.print("<td><xsl:value-of select=\"Money\" />");
				xslout.println("<xsl:value-of select=\"FCost\" /></td>");
			}
			if (CustomTaskReports.priority.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Pri\" /></td>");
			}
			if (CustomTaskReports.risk.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Risk\" /></td>");
			}
			if (CustomTaskReports.pre.isSelected()) {
				xslout.println("<td>");
				xslout.println("<xsl:for-each select=\"PT\">");
				xslout.println("<xsl:value-of select=\"Ptask\"/><br/>");
				xslout.println("</xsl:for-each>");
				xslout.println("</td>");
			}
			if (CustomTaskReports.succ.isSelected()) {
				xslout.println("<td>");
				xslout.println("<xsl:for-each select=\"ST\">");
				xslout.println("<xsl:value-of select=\"Stask\"/><br/>");
				xslout.println("</xsl:for-each>");
				xslout.println("</td>");
			}
			if (CustomTaskReports.note.isSelected()) {
				xslout.println("<td><xsl:value-of select=\"Notes\" /></td>");
			}
			xslout.println("</tr>");
			xslout.print("</xsl:otherwise></xsl:choose>");
			xslout.println("</xsl:for-each>");
			xslout.println("</table>");
			xslout.println("</xsl:for-each>");
			xslout.println("<br />");
			// The footnote explains the bold IDs that mark composite tasks.
			xslout.println("<h6>     *Tasks with <b>bold</b> ID have a subproject. </h6>");
 		
			xslout.println("</xsl:when>");
			xslout.println("<xsl:otherwise>");
			xslout.println("<br />");
			xslout.println("<center><tr>There are no Tasks to report on. </tr></center>");
 		
			xslout.println("</xsl:otherwise>");
			xslout.println("</xsl:choose>");
	
			// The footer shows the product's full name as link text.
			xslout.println("<br /><br /><br /><br /><h6> Created using: <A HREF=\"http://www.vendor.example\">" + CurrentProduct.getFullName() + ".</A></h6>");
			xslout.println("</div></body>");
			xslout.println("</html>");
			xslout.println("</xsl:template>");
			xslout.println("</xsl:stylesheet>");
			
			// Closing flushes the stylesheet to disk before createPage merges it.
			xslout.close();
				
		} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning("ProjectReport encountered exception. " + e.getStackTrace());
		}
	}
	/**
	 * Writes one TR element for task, or for spTask when task is null. The ID and Name are always
	 * written; every other element appears only when its column is selected, using the same
	 * element names the stylesheet selects.
	 */
	private static void processTask(StringWriter fout, Task task, Task spTask, HashMap links) {
		
		DateFormat shortdate = ProjectDate.getDurationFormat();
		Task currentTask;
		if (spTask == null)
			currentTask = task;
		else
			currentTask = spTask;
		
		String money = Localization.getCurrencySymbol();

		// Code point 8364 is the euro sign, U+20AC, so it is replaced by the same character as a
		// hex character reference. Any other symbol is written unchanged.
		int firstChar = money.charAt(0);

		if (firstChar == 8364) {
			money = "&#x20AC;";
		}

		try {
			fout.write("<TR>");

			// output subproject notification

			if (spTask == null) {
				// The stylesheet bolds the ID of rows marked yes.
				fout.write("<Subproject>no</Subproject>");
			} else {
				fout.write("<Subproject>yes</Subproject>");
			}

			// output link info

			if ((spTask != null) && !ReportsUtil.isThislevel()) {
				String key = " " + currentTask.getId() + currentTask.getHtmlName().substring(0);
				fout.write("<FileLink>" + key + "</FileLink>");
			} else {
				fout.write("<FileLink>none</FileLink>");
			}

			// output ID info

			fout.write("<ID>" + currentTask.getId() + "</ID>");

			// output Name info

			String xmltname = HtmlUtils.translateSpecChars(currentTask.getName());
			fout.write("<Name>" + xmltname + "</Name>");
			

			// A leaf's resources are written directly. A composite's resources are first gathered
			// from its subproject into a list and then written.
			if (CustomTaskReports.res.isSelected()) {
				if (spTask == null)
					ReportsManager.addResources(currentTask, fout);
				else {
					ArrayList reslist = new ArrayList();
					ReportsManager.addSubprojectResources(currentTask, reslist);
					ReportsManager.writeSubprojectResources(reslist, fout); 
				}
			
			
			}

			if (CustomTaskReports.start.isSelected()) {
				fout.write("<Start>" + shortdate.format(currentTask.getPlannedStart()) + "</Start>");
				// Milliseconds since the epoch give the numeric key for the Planned Start sort,
				// because the formatted date text does not sort numerically.
				fout.write("<SortDate>" + currentTask.getPlannedStart().getTime() + "</SortDate>");
				
			}
			if (CustomTaskReports.finish.isSelected()){ 
				fout.write("<Finish>" + shortdate.format(currentTask.getPlannedFinish()) + "</Finish>");
				fout.write("<SortFinish>" + currentTask.getPlannedFinish().getTime() + "</SortFinish>");
						
			}
			if (CustomTaskReports.duration.isSelected()) {
				// Planned duration in days, rounded through ReportsManager, for example for the
				// Duration sort.
				float f = currentTask.getPlannedDuration().getDays();
				fout.write("<Dur>" + ReportsManager.roundFloat(f) + "</Dur>");
				
			}
			if (CustomTaskReports.comp.isSelected()) 
				fout.write("<Done>" + currentTask.getComplete() + "</Done>");
			if (CustomTaskReports.status.isSelected()) 
				fout.write("<Status>" + TaskConstants.TASK_STATUS_COLORS[currentTask.getStatus()] + "</Status>");
			if (CustomTaskReports.pcost.isSelected()) {
				// Money is repeated for each selected cost column; the stylesheet's value-of reads
				// the first one.
				fout.write("<Money>" + money + "</Money>");
				fout.write("<PCost>" + ReportsManager.roundFloat(currentTask.getExpectedCost()) + "</PCost>");
			}
			if (CustomTaskReports.acost.isSelected()) {
				fout.write("<Money>" + money + "</Money>");
				fout.write("<ACost>" + ReportsManager.roundFloat(currentTask.getActualCost()) + "</ACost>");
			}
			if (CustomTaskReports.fcost.isSelected()) {
				fout.write("<Money>" + money + "</Money>");
				fout.write("<FCost>" + ReportsManager.roundFloat(currentTask.getFixedCost()) + "</FCost>");
			}
			if (CustomTaskReports.priority.isSelected()) 
				fout.write("<Pri>" + String.valueOf(currentTask.getPriority()) + "</Pri>");
			if (CustomTaskReports.risk.isSelected()) 
				fout.write("<Risk>" + String.valueOf(currentTask.getRisk()) + "</Risk>");
			if (CustomTaskReports.pre.isSelected()) {
				addPredecessors(currentTask, fout);
			}
			if (CustomTaskReports.succ.isSelected()) {
				addSuccessors(currentTask, fout);
			}
			if (CustomTaskReports.note.isSelected()) {
				// A null note becomes an empty Notes element.
				String cleanNotes = HtmlUtils.translateSpecChars(currentTask.getNote());
				if (cleanNotes == null) {
					cleanNotes = "";
				}
				fout.write("<Notes>" + cleanNotes + "</Notes>");
			}
			fout.write("</TR>");
		} catch (java.lang.Exception e) {
			Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
		}
	}
	/**
	 * Writes one PT element holding a Ptask name for each predecessor, skipping the hidden root. A
	 * failure stops the loop and is logged.
	 */
	private static void addPredecessors(Task currentTask, StringWriter fout) {
		Vector pre = currentTask.getPredecessors();
		Iterator piterator = pre.iterator();

		Task pt;
		try {
			while (piterator.hasNext()) {
				pt = (Task) piterator.next();

				if (pt.isHiddenRoot())
					continue;
				fout.write("<PT>");
				String tname = pt.getHtmlName();
				fout.write("<Ptask>" + tname + "</Ptask>");
				fout.write("</PT>");
			}
		} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning("CustomTasksReport exception caught. " + e.getStackTrace());
		}
	}
	/**
	 * Writes one ST element holding an Stask name for each successor, in the order of the
	 * successor list.
	 */
	private static void addSuccessors(Task currentTask, StringWriter fout) {
		Vector succ = currentTask.getSuccessors();
		Iterator siterator = succ.iterator();

		Task st;

		try {
			while (siterator.hasNext()) {
				st = (Task) siterator.next();

				fout.write("<ST>");
				String tname = st.getHtmlName();
				fout.write("<Stask>" + tname + "</Stask>");
				fout.write("</ST>");
			}
		} catch (Exception e) {
			System.out.println(e);
			Log.getLogger().warning("CustomTasksReport exception caught. " + e.getStackTrace());
		}
	}
}

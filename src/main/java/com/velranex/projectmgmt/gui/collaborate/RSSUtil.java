/*
 * Writes a list of tasks as an RSS 2.0 feed encoded in ISO-8859-1. writeToFile opens the file,
 * writes the channel header with the project name, then calls addTask once for each task that
 * passes the resource filter, and finally closes the channel and the writer. The
 * TaskSelectionDialog supplies both the resource filter and the fields that go into each item's
 * description. resourceWasChosen tells whether an assigned resource is in the chosen list.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RSSUtil {

    public static void writeToFile(List tasks, File saveFile, TaskSelectionDialog tsd) {

        OutputStreamWriter fout = null;
        String money = Localization.getCurrencySymbol();
        int b1 = money.charAt(0);
        if (b1 == 0x20AC) {
          	money = "&#x20AC;"; 
        }
        try {
          // The writer's charset has to match the encoding named in the XML declaration written
          // first.
          Charset cs = Charset.forName("ISO-8859-1");
          // Passing false truncates an existing file, which the caller has already agreed to
          // overwrite.
          FileOutputStream fos = new FileOutputStream(saveFile, false);
          fout = new OutputStreamWriter(fos, cs);

          fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
          fout.write("<rss version=\"2.0\">");
          fout.write("<channel>");
          TaskGroup project = Gui.getTopLevelProject();
          // The project name is escaped for XML, and a null result falls back to the
          // untitled-project name.
          String pName = HtmlUtils.translateSpecChars(project.getProjectName());
          if (pName == null)
            pName = InternalConfig.UNTITLED_PROJECT; 
          fout.write("<title>" + pName + "</title>");
          fout.write("<link>http://www.planner.example/</link>");
          fout.write("<description>RSS feed of VelraNex project.</description>");
          fout.write("<language>en-us</language>");
          } catch (Exception e) {
            Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
          }

        Iterator titer = tasks.iterator();

        while (titer.hasNext()) {
          Task t = (Task) titer.next();
          // The hidden root task is never published.
          if (t.isHiddenRoot()) {
            continue;
          }
          
          // An empty chosen-resource list means no filter, so every task that reaches this point
          // is written.
          List rl = tsd.getChosenResources();

          Vector owners = t.getAssignments();
          if (rl.size() == 0) {
        	addTask(fout, t, tsd, owners);
          }
          else {
           // With a filter, a task is written if any of its assignments has a chosen resource;
           // e.g. a task assigned to A and B with only B chosen is written once.
           Iterator riterator = owners.iterator();
           while (riterator.hasNext()) {
   	          Assignment assig = (Assignment) riterator.next();
	          Resource rass = assig.getResource();
	          if (resourceWasChosen(rass, rl)) {
	  	        addTask(fout, t, tsd, owners);  
	  	        break; // once per task, however many of its resources were chosen
	          }
	       }
          }
        }

        try {
          fout.write("</channel>");
          fout.write("</rss>");
          // Closing flushes the writer, so the tail of the feed reaches the file.
          fout.close();
        }
        catch (Exception e) {
        	System.out.println(e);
          Log.getLogger().warning("TasksReport exception caught. " + e.getStackTrace());
        }
      }
    
    /**
     * Writes one item for task t: the escaped name as its title and a description holding, as
     * HTML, each field ticked in the dialog, then the resource names if requested, and always the
     * task ID. A task at 100 percent complete is skipped unless the configuration allows
     * collaborating on finished tasks. Write errors are caught and logged.
     */
    public static void addTask(OutputStreamWriter fout, Task t, TaskSelectionDialog tsd, Vector owners){
						DateFormat dateFormat = ProjectDate.getShortDateFormat();
						if (! Gui.getConfig().isCollabFinishedTasks() && t.getComplete() == 100) {
						  return;
						}
						String taskname = null;
	            try {
	              taskname = HtmlUtils.translateSpecChars(t.getName());
	              // A null or empty escaped name becomes "Untitled Task", so every item has a
	              // title.
	              if (taskname == null || taskname.equals("")){
	      					taskname = "Untitled Task";
	              }
	              
	              fout.write("<item>");
	              fout.write("<title>" + taskname + "</title>");
	              // The CDATA section lets the description carry raw HTML tags such as br and b
	              // without escaping them for the XML around it.
	              fout.write("<description>");
	              fout.write("<![CDATA[");//preserve the raw text inside
	              if (tsd.isStart()){
	    		        fout.write("<br>");
	                fout.write("<b> Start:</b> ");
	                fout.write(dateFormat.format(t.getPlannedStart()));
	    		      }
	                if (tsd.isEnd()){
	  	              fout.write("<br>");
	                  fout.write(" <b>End:</b> ");
	                  fout.write(dateFormat.format(t.getPlannedFinish()));
	                }
	                if (tsd.isDuration()){
	                 fout.write("<br>");
	                 fout.write("<b>Duration:</b>");
	                 fout.write(String.valueOf(t.getPlannedDuration()));
	                }
	                if (tsd.isPerComplete()){
	                 fout.write("<br>");
	                 fout.write(" <b>Percent Complete:</b> ");
	                 fout.write(String.valueOf(t.getComplete()));
	                 
	  			  	  }
	                if (tsd.isStatus()){
	                  fout.write("<br>");
	                  fout.write("<b>Status:</b>");
	                  fout.write(String.valueOf(t.getStatus()));
	    			  	  }
	                if (tsd.isCost()){
	                 fout.write("<br>");
	                 fout.write("<b>Cost:</b>");
	                 fout.write(String.valueOf(t.getCost()));
	                 }
	                if (tsd.isPriority()){
	                	fout.write("<br>");
	                	fout.write("<b>Priority:</b>");
	                	fout.write(String.valueOf(t.getPriority()));	  
	                }
	                if (tsd.isRisk()){
	                	 fout.write("<br>");
	                	 fout.write("<b>Risk:</b>");
	                	 fout.write(String.valueOf(t.getRisk()));
	                }
	                if (tsd.isResources()){
	                  fout.write("<br>");
	                  fout.write("<br>");
	                  fout.write("<b>Resources:</b>");
	                  fout.write("<br>");
	                
	                  // Each assigned resource's name goes on its own line; a task with no
	                  // assignments gets "none".
	                  Iterator riterator = owners.iterator();
	                  while (riterator.hasNext()) {
	          	          Assignment assig = (Assignment) riterator.next();
	                    Resource rass = assig.getResource();
	                    fout.write(rass.getName());
	                    fout.write("<br>");
	                  }
	                  if(owners.size() == 0){
	                    fout.write("none"); 
	                  }
	                }
	                fout.write("<br>");
	                fout.write("<br>");
	                fout.write("<b>ID:</b> ");
	                fout.write(String.valueOf(t.getId()));
	                fout.write("]]>");
	                fout.write("</description>");
	                fout.write("</item>");
	              } 
	              catch (Exception f) {
	                Log.getLogger().warning("RSSReport exception caught. " + f.getStackTrace());
	              }
    		}	
    
//  methods to determine if the resources belong to the user's chosen list of resources//
    public static boolean resourceWasChosen(Resource res, List rl){

    	// Scans the whole list and reports whether any element equals res by equals; an empty list
    	// gives false.
    	boolean reschosen = false;
    	
    	Iterator iterator = rl.iterator();
		while(iterator.hasNext()){
			Object listres = iterator.next();
			if (listres.equals(res)){
				reschosen = true;
			}
		}
    	if (reschosen){
    		return true;
    	}
		return false;
    }
}

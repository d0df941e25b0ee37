/*
 * Exports the selected tab (PERT, Gantt or resource chart) as a one-page PDF whose page size
 * matches the component's current size. actionPerformed returns early for trial type 1 without a
 * valid serial number. Otherwise it starts a thread that gets a target file from chooseOutputFile,
 * picks the component by tab index and passes it to exportPdf, which paints it into iText's
 * Graphics2D with double buffering switched off. Each branch reports failures by dialog, log or
 * stack trace, and clears the wait cursor in a finally block.
 */
package com.velranex.projectmgmt.gui.file.print;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.gui.file.FileConstants;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Exports the currently selected tab as a PDF file.
 */
public class PdfAction extends AbstractAction {

	/**
	 * Case-sensitive: a chosen "plan.PDF" does not match, so it becomes "plan.PDF.pdf".
	 */
	private String exportFilenameSuffix = ".pdf";

	/** Creates a new instance of PdfAction */
	public PdfAction() {
		super(FileConstants.FILE_PDF_ITEM);
	}
	
    /**
     * Returns the file to write, or null if the user cancels the chooser at any point, including a
     * later re-prompt.
     */
    private File chooseOutputFile() {
        File file = FileSelector.chooseOutputFile("Export Project as PDF", null,
        		filenameFilter, fileFilter);
        if (null!=file){
            String fname = file.getAbsolutePath();
            // Appends the suffix when missing, e.g. "/tmp/plan" becomes "/tmp/plan.pdf". The
            // existence check below then runs on the suffixed name.
            if (!fname.endsWith(exportFilenameSuffix)){
                String n = fname + exportFilenameSuffix;
                file = new File(n);
            }
            if (file.exists()){
                String msg =
                	"The file '"
                    + file.getAbsolutePath()
                    + "' already exists."
                    + PlatformInfo.getLineSeparator()
                    + "Do you want to overwrite it?";
                // Answering No prompts again by recursion, so the user loops until they accept a
                // path or cancel. Any answer other than NO keeps the existing file as the target.
                if (ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), msg, "File exists")==ConfirmDialog.NO) {
                    file = chooseOutputFile();
                }
            }
            return file;
        }
        else {
            return null;
        }
    }
    
    /**
     * FileNotFoundException comes from the FileOutputStream constructor, before the document is
     * opened, when the path cannot be opened for writing.
     */
    private void exportPdf(JComponent comp, File saveToFile) throws DocumentException, FileNotFoundException {
    	
		// Uses the component's laid-out size, not its preferred size. A component that has not
		// been laid out has zero width or height, which gives a zero-size page.
		int w = comp.getWidth();
		int h = comp.getHeight();
    	
    	// One PDF unit per pixel, so an 800×600 component gives an 800×600 point page.
    	Document document = new Document(new Rectangle(w, h));
    	
//    	creating an instance of the writer
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(saveToFile));
		
        document.open();
        PdfContentByte cb = writer.getDirectContent();
        
        // The Graphics2D draws onto the writer's direct content and covers the full page;
        // createGraphicsShapes draws text as vector shapes instead of embedded fonts.
        Graphics2D g2 = cb.createGraphicsShapes(w, h);
		// The component's own paint is routed into the PDF graphics. Double buffering is then
		// turned back on whatever its earlier state was.
		setDoubleBuffering(comp, false);
		comp.paint(g2);
		g2.dispose();
		setDoubleBuffering(comp, true);

		// Closing the document flushes the content and writes the file; until then the output is
		// incomplete.
		document.close();
    }
    
    /**
     * Turns double buffering on or off; it must be off to paint a JComponent
     * to a print graphics.
     * @param c Component
     * @param b boolean
     */
    public static void setDoubleBuffering(Component c, boolean b) {
    	// The RepaintManager is shared, so this switch affects every component it manages, not
    	// only c.
    	RepaintManager currentManager = RepaintManager.currentManager(c);
    	currentManager.setDoubleBufferingEnabled(b);
    }
    
	/**
	 * Both filters accept every file, so the chooser lists all files. The .pdf suffix is enforced
	 * only later, in chooseOutputFile.
	 */
	private static FilenameFilter filenameFilter = new FilenameFilter() {
        public boolean accept(File dir, String name){
        	return true;
        }
    };

	private static FileFilter fileFilter = new FileFilter() {

		public boolean accept(File f) {
			return true;
		}

		public String getDescription() {
            return "PDF Export File";
		}
	};

    /**
     * ActionListener to receive event associated with the file menu.
     */
    public void actionPerformed(ActionEvent e) {
		// Evaluation version can't export
		if ((InternalConfig.getTrialType() == 1) &&
				(!Gui.getSerialNumber().isValid())) {
			Gui.getSerialNumber().operationNotAvailable();
			return;
		}
		// actionPerformed returns as soon as the thread starts; file selection and export both run
		// on that thread.
		Thread runner = new Thread() {
			public void run() {
		        File saveToFile = chooseOutputFile();
		        // A cancelled chooser ends the export with nothing written.
		        if (saveToFile==null) return;
		
				// Index 0 is PERT, 1 is Gantt and 2 is the resource chart; any other index exports
				// nothing.
				int canvas = Gui.getTabComponent().getTabbedPane().getSelectedIndex();
				if (canvas==0) {
					// PERT
					// -----
					PertCanvas pc = Gui.getPertCanvas();
					Color origBackground = null;
					try {
						exportPdf(pc, saveToFile);
						Gui.getPertCanvas().setBackground(origBackground);
						Gui.setWaitCursor(false);
						
					} catch (FileNotFoundException e) {
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
								"There was a problem exporting to the selected file.\n" +
								"You may be trying to overwrite a file that is already in use.", 
								null);
						Log.getLogger().warning("Print: PrinterException: " + e.getStackTrace());
						e.printStackTrace();
						
					} catch (DocumentException e) {
						e.printStackTrace();
						
					} finally {
						if (null!=origBackground) {
							Gui.getPertCanvas().setBackground(origBackground);
						}
						Gui.setWaitCursor(false);
					}
				}
				else if (canvas==1) {
					// GANTT
					// -----
					VelraNexDjtSheet gc = Gui.getGanttCanvas();
					Color origBackground = null;
					try {						
						// The background is recorded before any changes so the finally block can
						// restore it if the export fails.
						origBackground = Gui.getGanttCanvas().getBackground();
						// Scroll the chart back to its start
						Gui.getGanttCanvas().getHorizontalScrollBar().setValue(Gui.getGanttCanvas().getHorizontalScrollBar().getMinimum());
						Gui.setWaitCursor(true);
						
						// The look and feel is changed for the whole application and the component
						// tree is refreshed on both sides of the export. The Gantt canvas is the
						// component exported in this branch.
						if (PlatformInfo.isWindowsXPPlatform()) {
							// On Windows XP, export with the Java look and feel
							// and restore the native one afterwards.
							ConsoleUtil.setJavaLookAndFeel();
							
							SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
							
							exportPdf(gc, saveToFile);						

							ConsoleUtil.setNativeLookAndFeel();

							SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
						} else {
							// Just export the object
							exportPdf(gc, saveToFile);	
						}
						
						Gui.getGanttCanvas().setBackground(origBackground);
						Gui.setWaitCursor(false);
						
					} catch (FileNotFoundException e) {
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
								"There was a problem exporting to the selected file.\n" +
								"You may be trying to overwrite a file that is already in use.", 
								null);
						Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
						
					} catch (DocumentException e) {
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Print job encountered problems.", null);
						Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
						
					} finally {
						// The finally block repeats the restore and cursor reset done at the end
						// of the try, so both take effect on success and on a caught exception.
						if (null!=origBackground) {
							Gui.getGanttCanvas().setBackground(origBackground);
						}
						Gui.setWaitCursor(false);
					}
				}
				else if (canvas==2) {
					// RESOURCE CHART
					// ----------
					DjtSheet gc = ResourceCanvas.getCurrentResourceSheet();
					Color origBackground = null;
					try {
						origBackground = Gui.getGanttCanvas().getBackground();	
						// Scroll the chart back to its start
						Gui.getGanttCanvas().getHorizontalScrollBar().setValue(Gui.getGanttCanvas().getHorizontalScrollBar().getMinimum());
						Gui.setWaitCursor(true);
						
						if (PlatformInfo.isWindowsXPPlatform()) {
							// On Windows XP, export with the Java look and feel
							// and restore the native one afterwards.
							ConsoleUtil.setJavaLookAndFeel();
							
							SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
							
							exportPdf(gc, saveToFile);						

							ConsoleUtil.setNativeLookAndFeel();

							SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
						} else {
							// Just export the object
							exportPdf(gc, saveToFile);	
						}
						
						Gui.getGanttCanvas().setBackground(origBackground);
						Gui.setWaitCursor(false);
						
					} catch (FileNotFoundException e) {
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
								"There was a problem exporting to the selected file.\n" +
								"You may be trying to overwrite a file that is already in use.", 
								null);
						Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
						
					} catch (DocumentException e) {
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Print job encountered problems.", null);
						Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
						
					} finally {
						if (null!=origBackground) {
							Gui.getGanttCanvas().setBackground(origBackground);
						}
						Gui.setWaitCursor(false);
					}
				}
			}
		}; // runner
		runner.start();
    }

}

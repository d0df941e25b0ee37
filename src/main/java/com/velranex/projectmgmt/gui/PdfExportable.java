package com.velranex.projectmgmt.gui;

import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Implemented by views that can render themselves into a PDF file using iText.
 */
public interface PdfExportable {
	/** Creates a PDF file at the specified file location that contains a rendering of the PdfExportable object
	 * 
	 * @param file the {@link File} object corresponding to the target file path
	 * @throws DocumentException if the file cannot be properly rendered
	 * @throws FileNotFoundException if the file cannot be opened
	 */
	public void exportPdf(File file) throws DocumentException,	FileNotFoundException;
}

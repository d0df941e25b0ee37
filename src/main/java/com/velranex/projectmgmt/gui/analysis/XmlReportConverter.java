/*
 * Converts a report's XML file into HTML using an XSL stylesheet that is held as text in memory.
 * The caller first calls buildTemplate, which joins the XSL resource and the style resource into
 * one string. It then passes that string to transform, which compiles it with the JAXP
 * TransformerFactory and writes the output file.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XmlReportConverter {
    /**
     * The template string is compiled straight from memory. The temp directory path is looked up
     * only so it can be named in the error dialog.
     */
    public void transform(File fileIn, StringBuffer sb, File fileOut) {
        StreamResult result = null;
        Transformer transf = null;
        String outTmp = null;
        try {
            // A failure here is ignored, and the error message would then show null for the
            // directory.
            outTmp = ConfigStore.getTmpDir();
        } catch (ProjectException e) {
            //ignore
        }

        TransformerFactory tFactory = TransformerFactory.newInstance();
        StreamSource stsource = new StreamSource(new StringReader(sb.toString()));
        StreamSource source = new StreamSource(fileIn);

        FileOutputStream outFile = null;
        try {
            outFile = new FileOutputStream(fileOut);
            result = new StreamResult(outFile);

            transf = tFactory.newTransformer(stsource); // to use XSL technology.
        } catch (Exception e) {
			AppLogger.getLogger()
					.warning(new StringBuffer()
							.append("Xml2Html exception generated. ").append(e.getStackTrace())
							.toString());
        }
        // Any transformation failure shows an error dialog with no parent frame. The finally block
        // closes the output stream whether or not the transform succeeded.
        try {
            transf.transform(source, result);
        } catch (Exception e) {
            DialogUtil.showError(null,
                    "Check permissions in " + outTmp + " directory. \n",
                    "Could not create Report (html file)");
        } finally {
            try {
                if (outFile != null) outFile.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The style text goes in right after the first "<style>" tag; 7 is the length of that tag. If
     * the tag starts at index 100, the text goes in at index 107. If the tag is absent, indexOf
     * returns -1 and the text goes in at index 6.
     */
    public StringBuffer buildTemplate(InputStream xslStream,
                                      InputStream styleSheet) {
        String part1 = readStream(xslStream);
        String part2 = readStream(styleSheet);
        StringBuffer sb = new StringBuffer(part1);
        sb.insert(sb.indexOf("<style>") + 7, part2);
        return sb;
    }

    /**
     * Reads with DataInputStream.readLine, which turns each byte into one char, and rejoins the
     * lines with "\n". On a read error it returns whatever was read up to that point, and the
     * stream is always closed.
     */
    private String readStream(InputStream in) {
        DataInputStream dis = new DataInputStream(in);

        StringBuffer part = new StringBuffer();
        try {
            String buf;
            while ((buf = dis.readLine()) != null)
                part.append(buf + "\n");
        } catch (Exception e) {
            String msg = e.getMessage();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        return part.toString();
    }


}

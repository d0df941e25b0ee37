package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Purpose: Converts Xml to Html applying XSL Style Sheet transformation.
 */
public class Xml2Html {

    //
    // instance methods
    //
    /**
     * Transform Xml in StringBuffer String to Html StringBuffer.
     *
     * @param xmlString String Xml
     * @param xslsb StringBuffer Xml Style Sheet
     * @return Stringbuffer Html String
     *
     */
    public StringBuffer transXml2Html(StringBuffer xmlString,
                                      StringBuffer xslsb) {
        // The transform runs in memory; tmpdir is only used in the error message.
        StringWriter htmlSW = new StringWriter();
        StreamResult htmlout = null;
        Transformer trans = null;
        String tmpdir = null; // tmp directory location

        try {
            tmpdir = ConfigUtils.getTmpDir();
        }
        catch (ProjectException e1) {
        }
        TransformerFactory transFact = TransformerFactory.newInstance();
        StreamSource xslStream = new StreamSource(new StringReader(xslsb.
                toString()));
        StreamSource xmlStream = new StreamSource(new StringReader(xmlString.
                toString()
                ));

        try {
            StringWriter fileOut = htmlSW;
            htmlout = new StreamResult(fileOut);
            // If this fails, trans stays null and the transform below throws, which is reported as
            // a permission problem.
            trans = transFact.newTransformer(xslStream);

        }

        catch (Exception e) {
            Log.getLogger().warning("Xml2Html exception generated. " +
                    e.getStackTrace());

        }

        try {
            trans.transform(xmlStream, htmlout);
        }

        catch (Exception e) {

            if (Gui.isHeadLess()) {
                Log.getLogger().severe("Check permissions in " + tmpdir +
                        " directory. \n");
            }
            else {

                ConfirmDialog.dialogErrorOk(
                        Gui.getConsoleFrame(),
                        "Check permissions in " + tmpdir + " directory. \n",
                        "Could not create Report (html file)");

            }

        }

        // After a failed transform the buffer may be empty or partial.
        return htmlSW.getBuffer();
    }

    /**
     * Transform Xml File to Html File.
     *
     * @param xmlfile File Xml File that needs to be converted
     * @param xslsb StringBuffer Xml Style Sheet
     * @param htmlfile File Html File
     *
     */
    public void transXml2Html(File xmlfile, // Xml File that
            // needs to be converted
            StringBuffer xslsb, // Xml Style Sheet
            File htmlfile) // Html File

    {
        // Same as the in-memory overload, but writes to htmlfile and always closes the stream in
        // finally.
        StreamResult htmlout = null;
        Transformer trans = null;
        String tmpdir = null; // tmp directory location

        try {
            tmpdir = ConfigUtils.getTmpDir();
        }
        catch (ProjectException e1) {
        }
        TransformerFactory transFact = TransformerFactory.newInstance();
        StreamSource xslStream = new StreamSource(new StringReader(xslsb.
                toString()));
        StreamSource xmlStream = new StreamSource(xmlfile);

        FileOutputStream fileOut = null;
        try {

            fileOut = new FileOutputStream(htmlfile);
            htmlout = new StreamResult(fileOut);
            trans = transFact.newTransformer(xslStream);

        }

        catch (Exception e) {
            Log.getLogger().warning("Xml2Html exception generated. " +
                    e.getStackTrace());

        }

        try {
            trans.transform(xmlStream, htmlout);
        }

        catch (Exception e) {

            if (Gui.isHeadLess()) {
                Log.getLogger().severe("Check permissions in " + tmpdir +
                        " directory. \n");
            }
            else {

                ConfirmDialog.dialogErrorOk(
                        Gui.getConsoleFrame(),
                        "Check permissions in " + tmpdir + " directory. \n",
                        "Could not create Report (html file)");

            }

        }
        finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            }
            catch (Exception e) {
            }
        }

    }

    /**
     * Strips Html from added Html head, body, title tags from Html file
     * leaving only contents of table for further reference.  The Html cotents
     * will be located between &lt;center&gt; &lt;/body&gt; tags.
     *
     * @param htmlfile File that has Html contents with tags that needs
     * to be striped.
     * @return StringBuffer "cleaned" up version of Html contents in String
     * Buffer.
     *
     */
    public StringBuffer stripHtml(File htmlfile) // File that has Html contents
    // with  tags that needs to be striped
    {

        StringBuffer sb = new StringBuffer();

        FileInputStream fis = null;
        try {

            fis = new FileInputStream(htmlfile);
            FileChannel fc = fis.getChannel();
            MappedByteBuffer mbf = fc.map(FileChannel.MapMode.READ_ONLY, 0,
                    fc.size());
            byte[] barray = new byte[(int) fc.size()];
            mbf.get(barray);
            // Bytes are decoded with the platform default charset.
            String lines = new String(barray);
            sb.append(lines);
            // Keeps text from the first center tag. It then removes 15 characters from the last
            // body close tag: its 7 plus the next 8, such as a newline and the html close tag.
            // When a tag is missing, delete throws; the exception is logged and sb is returned as
            // far as it got.
            sb.delete(0, sb.indexOf("<center>"));
            sb.delete(sb.lastIndexOf("</body>"),
                    ((sb.lastIndexOf("</body>")) + 15));

        }

        catch (Exception e) {
            Log.getLogger().warning("stripHtml exception generated. " +
                    e.getStackTrace());
        }
        finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            }
            catch (Exception e) {
            }
        }

        return sb;
    }

    /**
     * Merges Xsl with Html &lt;style&gt; global Style Sheets.  Both InputStreams
     * are converted to Strings and inserted inbetween &lt;style&gt;
     * tags creating new Xsl StringBuffer stylized Xsl.
     *
     * @param insXsl InputStream Xsl Input Stream
     * @param insStyle InputStream Html &lt;style&gt;
     * @return StringBuffer stylized Xsl
     */
    public StringBuffer mergeStyleSheets(InputStream insXsl,
                                         InputStream insStyle) {

        String inS = inputstream2string(insXsl);
        String ins2 = inputstream2string(insStyle);

        StringBuffer st = new StringBuffer(inS);

        // Inserts right after the 7 characters of the style tag; without one, indexOf gives -1 and
        // the CSS lands at offset 6.
        st.insert(st.indexOf("<style>") + 7, ins2);

        return st;
    }

    /**
     * Converts InputStream to String contents.
     * @param ins InputStream to be converted to String
     * @return String converted InputStream contents
     *
     */
    private String inputstream2string(InputStream ins) {

        // readLine drops line ends and each line gets a newline, so CR LF becomes LF and a final
        // newline is added.
        DataInputStream din = new DataInputStream(ins);
        StringBuffer sb = new StringBuffer();

        try {
            String line = null;

            while ((line = din.readLine()) != null) {
                sb = sb.append(line + "\n");
            } // end while

        } // end try
        catch (Exception ex) {
            ex.getMessage();
        }
        finally {

            try // make sure stream closes
            {
                // Closes the caller's stream; it cannot be read again.
                ins.close();
            }

            catch (Exception ex) {
            }

        }

        return sb.toString();
    }

}

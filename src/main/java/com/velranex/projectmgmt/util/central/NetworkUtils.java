/*
 * Converts project text to and from a compact transport form: compress gzips a string's bytes and
 * encode turns those bytes into a Base64u string, while decode and expand undo the two steps in
 * reverse order. Each step prints its time, input and output sizes and CRC32 checksums to standard
 * output, and matching checksums logged on the two sides (uncompressed text, encoded string) can
 * be compared to check a round trip. isXML tests whether text starts with an XML declaration.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils {
    /*
     * convert a string to bytes and compress it.
     */
    public static byte[] compress(String in) {

        CRC32 crc = new CRC32();
        // getBytes uses the platform default charset, as does the decoding in expand, so both ends
        // must share it for the text to round-trip.
        crc.update(in.getBytes());
        System.out.println("compress: crc of uncompressed stream = " + crc.getValue());

        long timeIn = System.currentTimeMillis();
        byte[] out = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // Closing the gzip stream writes the gzip trailer and flushes the buffered stream into
            // baos; reading baos before close would give incomplete data.
            GZIPOutputStream gzout = new GZIPOutputStream(new BufferedOutputStream(baos));
            gzout.write(in.getBytes());
            gzout.close();
        } catch (IOException e) {
            ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                    "Compressing project failed.",
                    "Compression failed");
            Log.getLogger().severe("compressing project xml failed");
            e.printStackTrace();
            out = null;
        }
        // This runs whether or not the try succeeded, so after an IOException the caller gets
        // whatever bytes reached baos rather than null.
        out = baos.toByteArray();

        // The in size counts chars and the out size counts bytes.
        System.out.println("compress: time(ms) = " + (System.currentTimeMillis() - timeIn)
                + " compressed size in/out = " + in.length() + "/" + out.length);

        crc = new CRC32();
        crc.update(out);

        System.out.println("compress: crc of compressed stream = " + crc.getValue());
        return out;
    }

    /*
     * expand then convert compress bytes back to a string.
     */
    public static String expand(byte[] in) {

        CRC32 crc = new CRC32();
        crc.update(in);
        System.out.println("expand: crc of compressed stream = " + crc.getValue());

        long timeIn = System.currentTimeMillis();
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(in);

        try {
            // The constructor reads the gzip header, so input that is not gzip data fails here
            // with an IOException.
            GZIPInputStream gzout = new GZIPInputStream(bais);

            byte[] buffer = new byte[256];
            int bytesRead;

            // read returns -1 at the end of the gzip data; each pass copies only the bytesRead
            // bytes actually filled, so a 600-byte result might arrive as 256, 256 and 88.
            while ((bytesRead = gzout.read(buffer)) != -1) {
                sb.write(buffer, 0, bytesRead);
            }
            gzout.close();
        } catch (IOException e) {
            // On failure the stack trace is printed and the text decoded so far is returned, which
            // is an empty string if the header was bad.
            e.printStackTrace();
        }

        System.out.println("expand: time(ms) = " + (System.currentTimeMillis() - timeIn)
                + " size in/out = " + in.length + "/" + sb.size());

        crc = new CRC32();
        // Re-encoding with the default charset makes this value match the uncompressed CRC logged
        // by compress when the round trip is intact.
        crc.update(sb.toString().getBytes());
        System.out.println("expand: crc of uncompressed stream = " + crc.getValue());

        return sb.toString();
    }

    /*
     * encode compressed bytes in base64u string
     */
    public static String encode(byte[] in) {

        long timeIn = System.currentTimeMillis();
        String out = null;

        // A new Base64u instance does the encoding on each call.
        out = new Base64u().encode(in);

        System.out.println("encode: time(ms) = " + (System.currentTimeMillis() - timeIn)
                + " size in/out = " + in.length + "/" + out.length());

        CRC32 crc = new CRC32();
        crc.update(out.getBytes());
        // decode logs the CRC of its input under the same heading, so equal values show the string
        // arrived unchanged.
        System.out.println("encode: crc of encoded stream as written = " + crc.getValue());

        return out;
    }

    /*
     * decode a base64u string back into compressed bytes
     */
    public static byte[] decode(String in) {

        CRC32 crc = new CRC32();
        crc.update(in.getBytes());
        System.out.println("decode: crc of encoded stream as read = " + crc.getValue());

        long timeIn = System.currentTimeMillis();
        byte[] out = null;

        out = new Base64u().decode(in);

        System.out.println("decode: time(ms) = " + (System.currentTimeMillis() - timeIn)
                + " size in/out = " + in.length() + "/" + out.length);

        return out;
    }

    /*
     * Determine if we are being passed xml or not
     */
    public static boolean isXML(String s) {
        // The check is a case-sensitive prefix match, so leading whitespace or a byte order mark
        // makes it return false; a null argument throws NullPointerException.
        if (s.startsWith("<?xml version")) {
            return true;
        } else {
            return false;
        }
    }
}

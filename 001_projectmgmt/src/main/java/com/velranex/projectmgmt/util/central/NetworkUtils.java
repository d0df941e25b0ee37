package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils {
	/**
	 * Compresses the given string and returns the compressed byte array.
	 * @param in
	 * @return the compressed byte array
	 */
	public static byte[] compress(String in) {
		byte[] out = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// GZIP output goes through a buffer into baos, so nothing complete is in baos until
			// the stream is closed.
			GZIPOutputStream gzout = new GZIPOutputStream(new BufferedOutputStream(baos));
			// getBytes uses the platform default charset, and expand decodes with the same
			// default, so both ends must run with a matching charset.
			gzout.write(in.getBytes());
			// Closing flushes the buffer and writes the gzip trailer; toByteArray before this
			// would return truncated data.
			gzout.close();
		} catch (IOException e) {
			 ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Compressing project failed.", "Compression failed");
			 Log.getLogger().severe("compressing project xml failed");
			 e.printStackTrace();
			 out = null;
		}
		
		out = baos.toByteArray();
		return out;
	}
	
	/**
	 * Decompresses the given gzipped byte array and returns the decompressed string.
	 * @param in
	 * @return the decompressed string
	 */
	public static String expand(byte[] in) {
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		ByteArrayInputStream bais = new ByteArrayInputStream(in);
		
		try {
			GZIPInputStream gzout = new GZIPInputStream(bais);
			byte[] buffer = new byte[256];
			while (true) {
				// read returns -1 only at the end of the decompressed data.
				int bytesRead = gzout.read(buffer);
				if (bytesRead == -1) {
					gzout.close();
					break;
				}
				
				sb.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}
	
	/**
	 * Encodes the given byte array into a Base64u string
	 * @param in
	 * @return the encoded byte array as a string
	 */
	public static String encode(byte[] in) {
		String out = null;
		out = (new Base64u()).encode(in);
		return out;
	}
	
	/**
	 * Decodes the given string into a byte array
	 * @param in
	 * @return the decoded byte array
	 */
	public static byte[] decode(String in) {
		byte[] out = null;
		out = (new Base64u()).decode(in);
		return out;
	}
	
	/**
	 * Returns true if the input looks like an XML string, false otherwise
	 * @param s
	 */
	public static boolean isXML(String s) {
		// Case-sensitive prefix test, so leading whitespace or a byte order mark gives false.
		if (s.startsWith("<?xml version")) {
			return true;
		}
		return false;
	}
}

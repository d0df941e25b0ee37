/*
 * Sends authenticated requests to a repository server over SSL sockets by hand-writing HTTP/1.0
 * GET or POST messages to /Dispatcher, and reports each outcome asynchronously to registered
 * listeners. Every request builds a form-encoded string that starts with a=<action>. It then adds
 * either an account name or a public-account flag, the user name, a time-stamped MD5 password
 * hash, that time, and any action-specific fields. GET requests put this string in the query; POST
 * requests put it in the body. A new thread opens the socket, writes the request, and reads the
 * status line and headers, turning error status codes into repository exceptions and capturing
 * content-length and user-message. It then reads the body and calls responseReceived or
 * errorOccurred, with incrementProgress called at each step. The doContinue flag and the in and
 * isr reader fields belong to the instance, so every request thread and cancel share them.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.IssueChange;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.util.UrlUtils;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;

/**
 * Apart from host and port, an instance keeps no per-request state. The doContinue flag and the
 * reader fields are overwritten by each request that starts, so a later call on the same instance
 * replaces what an earlier one set.
 */
public class RepositoryConnector {

	/**
	 * Both header names are compared against lowercased response lines in putIntegerHeader and
	 * putStringHeader, so they must stay lowercase to match.
	 */
	private static final String RESPONSE_HEADER_USER_MESSAGE  = "user-message";
	private static final String RESPONSE_HEADER_CONTENT_LENGTH = "content-length";
	/**
	 * Not read in this class. For comparison, each request here reports five increments before it
	 * reads any response: one while the request text is built and four while connecting and
	 * sending. It then reports one more for every response header line read, including the blank
	 * line that ends the headers.
	 */
	public static final int OPTIMAL_NUM_PROGRESS_INCREMENTS = 8;
	/**
	 * Joins a change id and its issue id into one issuechgid value in markIssueChangesDone. For
	 * example, 12 and 7 give "12|7", which addData sends URL-encoded as "12%7C7".
	 */
	public static final String ID_DELIM = "|";
	
	/**
	 * These names are the request parameter keys. Most request methods pass the literal strings
	 * instead of these constants, so changing a constant's value alone does not change what those
	 * methods send.
	 */
	public static final String FIELD_ACCOUNTNAME = "actname";
	public static final String FIELD_USE_PUBLIC_ACCOUNT = "pubacct";
	public static final String FIELD_USERNAME = "uname";
	public static final String FIELD_RESOURCE_TYPE = "resourcetype";
	public static final String FIELD_PASSWORD = "pwd";
	/**
	 * Carries the same millisecond time that went into the password hash, so the receiving side
	 * has the value it needs to recompute the digest.
	 */
	public static final String FIELD_AUTH_TIME = "autm";
	/**
	 * Sent with the value of algorithm, naming the digest used for the pwd field.
	 */
	public static final String FIELD_ENCODING = "enc";
	public static final String FIELD_PROJECT_DATA = "prdata";
	public static final String FIELD_PROJECT_NAME = "projname";
	public static final String FIELD_PROJECT_COMMENT = "projcmt";
	public static final String FIELD_PROJECT_VERSION_COMMENT = "projvercmt";
	public static final String FIELD_PROJECT_VERSION = "prver";
	public static final String FIELD_PROJECT_ID = "projid";
	/**
	 * Set to "zip64" by both save methods, alongside prdata, which holds the compressed and
	 * encoded project XML.
	 */
	public static final String FIELD_PROJECT_ENCODING = "prenc";
	public static final String FIELD_GROUP_ID = "grpid";
	public static final String FIELD_IGNORE_OUT_OF_SYNC = "ignoos";
	public static final String FIELD_FORUM_ID = "forumid";
	public static final String FIELD_ISSUE_CHANGE_ID = "issuechgid";

	/**
	 * Fixed bytes hashed between the password and the time in hashPassword. Any change to this
	 * value changes every hash this class sends.
	 */
	private final String PWD_MIXER = "<pwd-mixer>";
	/**
	 * Used both for MessageDigest.getInstance in hashPassword and as the enc field value, so the
	 * algorithm that is named and the one that is used always agree.
	 */
	private final String algorithm = "MD5";
	
	/**
	 * Read when each request thread opens its socket, not when the request method is called.
	 */
	public String host;
	public int port;
	/**
	 * Assigned by whichever request thread connects most recently, closed in that thread's finally
	 * block, and also closed by cancel.
	 */
	private BufferedReader in;
	private InputStreamReader isr;
	/**
	 * Set true at the start of each request and cleared by cancel. The header loops test it before
	 * and after every readLine and return at once when it is false, which skips both listener
	 * callbacks but still runs the finally block.
	 */
	private boolean doContinue;
	/**
	 * Holds RepositoryConnectionListener objects in registration order. The notify methods walk
	 * this list on the request threads.
	 */
	private List connectionListeners = new ArrayList();
	
	public RepositoryConnector(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Sends an sp_auth GET. The query string, including the time stamp and hash, is built on the
	 * caller's thread before the request thread starts. The body is read only while in.ready()
	 * reports buffered input, so body lines that arrive later are not included in the response
	 * passed to listeners.
	 */
	public void validateLoginInformation(final String accountName, final String userName, final String passWd,
											final boolean usePublicRepository) {
		doContinue = true;
		
		StringBuffer dataSb = initDataSb("sp_auth");
		// Exactly one of actname or pubacct=true is sent; the account name is ignored when the
		// public repository is used.
		if (!usePublicRepository) addData("actname", accountName, dataSb);
		else addData("pubacct", "true", dataSb);
		addData("uname", userName, dataSb);
		// One time value feeds both the hash and the autm field. Taking the time twice could make
		// the two values differ.
		long time = System.currentTimeMillis();
		String encPassWd = hashPassword(userName, passWd, time);
		addData("pwd", encPassWd, dataSb);
		addData("autm", String.valueOf(time), dataSb);
		addData("enc", algorithm, dataSb);
		
		final String data = dataSb.toString();

		// The data goes into the request line as the query string; no body follows these headers.
		StringBuffer sb = initGetHeaderSb(data);
		addHeader("user-agent", makeVelraNexUserAgent(), sb);
		addHeader("content-length", String.valueOf(data.length()), sb);
		// The empty line ends the request headers. All lines here end with a bare newline.
		sb.append("\n");
		notifyListenersOfIncrement();
		
		new Thread() {

					
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;
		    	
		    	try {
		    		// SecureSocket.createSocket opens the SSL connection. A failure here, or
		    		// anywhere else in the try block, is passed to errorOccurred.
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					notifyListenersOfIncrement();
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					// Reads the status line and header lines until a blank line or end of stream.
					// Every line is checked for content-length and user-message, and only the
					// first is checked for an error status.
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						// counter starts at 0, so this is true only for the first line read, which
						// is the HTTP status line.
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					// On an error status, the value of the user-message header, or null if the
					// server sent none, is attached to the exception before listeners receive it.
					// No body is read.
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					// clientLine is the blank line that ended the headers here. Each further line
					// is read only if ready() says it will not block, and lines are joined with no
					// separator.
					while (clientLine != null && in.ready()) {
						clientLine = in.readLine();
						if (clientLine != null) responseSb.append(clientLine);
					}
					
					String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  // This method also prints the exception message to standard output before
		    	  // reporting it.
		    	  System.out.println("exception: " + e.getMessage());
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		// Closes whatever reader the shared fields hold at this point, and ignores any
		    		// exception from closing.
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}   
        }.start();	
	}
	
	/**
	 * Sends an sp_projlist GET. Unlike validateLoginInformation, it sets doContinue, builds the
	 * request, and takes the time stamp on the request thread itself.
	 */
	public void retrieveProjectList(final String accountName, final String userName, final String passWd,
											final boolean usePublicRepository) {
		
		new Thread() {

			
			public void run() {
		    	SSLSocket s = null;		doContinue = true;
		    	PrintStream psout;
		    	
				StringBuffer dataSb = initDataSb("sp_projlist");
				if (!usePublicRepository) addData("actname", accountName, dataSb);
				else addData("pubacct", "true", dataSb);
				addData("uname", userName, dataSb);
				long time = System.currentTimeMillis();
				String encPassWd = hashPassword(userName, passWd, time);
				addData("pwd", encPassWd, dataSb);
				addData("autm", String.valueOf(time), dataSb);
				addData("enc", algorithm, dataSb);
				
				final String data = dataSb.toString();
				
				StringBuffer sb = initGetHeaderSb(data);
				addHeader("user-agent", makeVelraNexUserAgent(), sb);
				addHeader("content-length", String.valueOf(data.length()), sb);
				sb.append("\n");
				notifyListenersOfIncrement();
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					notifyListenersOfIncrement();
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					// putIntegerHeader stores content-length as an Integer. Without it,
					// contentLength stays -1 and the body is read until end of stream.
					Integer cl = (Integer) headerMap.get(RESPONSE_HEADER_CONTENT_LENGTH);
					if (cl != null) contentLength = cl.intValue();
					int readLength = 0;
					
					// read the body until the stream ends or the content length is reached
					while ((clientLine = in.readLine()) != null && (contentLength == -1 || contentLength > readLength)) {
						// Body lines are joined with no separator, so the response passed to
						// listeners contains no newlines.
						responseSb.append(clientLine);
						// readLine drops the line terminator, so the increment below adds one
						// character per line to keep the count close to the body size. For
						// example, with content-length 10 and lines "abcd" and "efgh", the count
						// is 5 after the first line, which continues the loop, and 10 after the
						// second, which ends it.
						readLength += clientLine.length();
						readLength++;
						if (contentLength == -1 || contentLength > readLength) continue;
						break;
					}
					
					String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}
        }.start();
		
	}

	/**
	 * Passes -1 as the resource type, which leaves the resourcetype field out of the request.
	 */
	public void retrieveResourceList(final String accountName, final String userName, final String passWd,
									final boolean usePublicRepository) {
		retrieveResourceList(accountName, userName, passWd, usePublicRepository, -1);
	}
	
	/**
	 * Sends an sp_resourcelist GET built on the request thread. The body is read the same way as
	 * in retrieveProjectList.
	 */
	public void retrieveResourceList(final String accountName, final String userName, final String passWd,
			final boolean usePublicRepository, final int resourceType) {
		
		new Thread() {

			
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;		doContinue = true;
		    	
				StringBuffer dataSb = initDataSb("sp_resourcelist");
				if (!usePublicRepository) addData("actname", accountName, dataSb);
				else addData("pubacct", "true", dataSb);
				addData("uname", userName, dataSb);
				long time = System.currentTimeMillis();
				String encPassWd = hashPassword(userName, passWd, time);
				addData("pwd", encPassWd, dataSb);
				addData("autm", String.valueOf(time), dataSb);
				addData("enc", algorithm, dataSb);
				// Only negative types are left out; a type of 0 is sent.
				if (resourceType >= 0) addData(FIELD_RESOURCE_TYPE, String.valueOf(resourceType), dataSb);
				
				final String data = dataSb.toString();
				
				StringBuffer sb = initGetHeaderSb(data);
				addHeader("user-agent", makeVelraNexUserAgent(), sb);
				addHeader("content-length", String.valueOf(data.length()), sb);
				sb.append("\n");
				notifyListenersOfIncrement();
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					notifyListenersOfIncrement();
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					Integer cl = (Integer) headerMap.get(RESPONSE_HEADER_CONTENT_LENGTH);
					if (cl != null) contentLength = cl.intValue();
					int readLength = 0;
					
					while ((clientLine = in.readLine()) != null && (contentLength == -1 || contentLength > readLength)) {
						responseSb.append(clientLine);
						readLength += clientLine.length();
						readLength++;
						if (contentLength == -1 || contentLength > readLength) continue;
						break;
					}
					
					String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}
        }.start();
		
	}
	
/**
 * Sends an sp_resourcepkglist GET built on the request thread, with the same credential fields and
 * the same content-length-bounded body reading as retrieveResourceList.
 */
public void retrieveResourcePackageList(final String accountName, final String userName, final String passWd,
									final boolean usePublicRepository) {
		
		new Thread() {

			
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;		doContinue = true;
		    	
				StringBuffer dataSb = initDataSb("sp_resourcepkglist");
				if (!usePublicRepository) addData("actname", accountName, dataSb);
				else addData("pubacct", "true", dataSb);
				addData("uname", userName, dataSb);
				long time = System.currentTimeMillis();
				String encPassWd = hashPassword(userName, passWd, time);
				addData("pwd", encPassWd, dataSb);
				addData("autm", String.valueOf(time), dataSb);
				addData("enc", algorithm, dataSb);
				
				final String data = dataSb.toString();
				
				StringBuffer sb = initGetHeaderSb(data);
				addHeader("user-agent", makeVelraNexUserAgent(), sb);
				addHeader("content-length", String.valueOf(data.length()), sb);
				sb.append("\n");
				notifyListenersOfIncrement();
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					notifyListenersOfIncrement();
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					Integer cl = (Integer) headerMap.get(RESPONSE_HEADER_CONTENT_LENGTH);
					if (cl != null) contentLength = cl.intValue();
					int readLength = 0;
					
					while ((clientLine = in.readLine()) != null && (contentLength == -1 || contentLength > readLength)) {
						responseSb.append(clientLine);
						readLength += clientLine.length();
						readLength++;
						if (contentLength == -1 || contentLength > readLength) continue;
						break;
					}
					
					String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}
        }.start();
		
	}
	
	
	
	
	
	/**
	 * Sends an sp_getproj GET built on the caller's thread. The body is read until the server
	 * closes the stream, whatever content-length was sent, and lines are joined with no separator.
	 */
	public void retrieveProject(final String accountName, final String userName, final String passWd,
			final boolean usePublicRepository, final int projectId, final int version) {
		doContinue = true;
		
		StringBuffer dataSb = initDataSb("sp_getproj");
		if (!usePublicRepository) addData("actname", accountName, dataSb);
		else addData("pubacct", "true", dataSb);
		addData("uname", userName, dataSb);
		long time = System.currentTimeMillis();
		String encPassWd = hashPassword(userName, passWd, time);
		addData("pwd", encPassWd, dataSb);
		addData("autm", String.valueOf(time), dataSb);
		addData("enc", algorithm, dataSb);
		// projid is always sent.
		addData("projid", String.valueOf(projectId), dataSb);
		// prver is left out only for exactly -1; any other value, including other negative
		// numbers, is sent.
		if (version != -1) addData("prver", String.valueOf(version), dataSb);
		
		final String data = dataSb.toString();

		StringBuffer sb = initGetHeaderSb(data);
		addHeader("user-agent", makeVelraNexUserAgent(), sb);
		addHeader("content-length", String.valueOf(data.length()), sb);
		sb.append("\n");
		notifyListenersOfIncrement();
		
		new Thread() {
			
			
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					notifyListenersOfIncrement();
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					// Ends only when readLine returns null, so this waits for the server to close
					// the connection.
					while (clientLine != null) {
						clientLine = in.readLine();
						if (clientLine != null) responseSb.append(clientLine);
					}
					
					String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}       
        }.start();
		
	}
	
	/**
	 * Sends an sp_grouplist GET built on the caller's thread. It reports the same number of
	 * progress increments as the other requests, and reads a content-length-bounded body with
	 * lines joined and no separator.
	 */
	public void retrieveGroupList(final String accountName, final String userName, final String passWd,
			final boolean usePublicRepository) {
		
		doContinue = true;
		
		StringBuffer dataSb = initDataSb("sp_grouplist");
		if (!usePublicRepository) addData("actname", accountName, dataSb);
		else addData("pubacct", "true", dataSb);
		addData("uname", userName, dataSb);
		long time = System.currentTimeMillis();
		String encPassWd = hashPassword(userName, passWd, time);
		addData("pwd", encPassWd, dataSb);
		addData("autm", String.valueOf(time), dataSb);
		addData("enc", algorithm, dataSb);

		final String data = dataSb.toString();
		
		StringBuffer sb = initGetHeaderSb(data);
		addHeader("user-agent", makeVelraNexUserAgent(), sb);
		addHeader("content-length", String.valueOf(data.length()), sb);
		sb.append("\n");
		notifyListenersOfIncrement();

		new Thread() {

			
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					// The two increments come before the streams are created here, but the total
					// reported before the response is still five.
					notifyListenersOfIncrement();
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					Integer cl = (Integer) headerMap.get(RESPONSE_HEADER_CONTENT_LENGTH);
					if (cl != null) contentLength = cl.intValue();
					int readLength = 0;
					
					while ((clientLine = in.readLine()) != null && (contentLength == -1 || contentLength > readLength)) {
						responseSb.append(clientLine);
						readLength += clientLine.length();
						readLength++;
						if (contentLength == -1 || contentLength > readLength) continue;
						break;
					}
		    		
		    		String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}            
        }.start();
		
	}
	
	
	/**
	 * Sends an sp_projnew POST. The TaskGroup is serialized to XML by getXml, then compressed and
	 * encoded by NetworkUtils, and added to the body without URL encoding. The body is read until
	 * the server closes the stream, with a newline kept after each line.
	 */
	public void saveNewProject(final String accountName, final String userName, final String passWd,
			final boolean usePublicRepository, final TaskGroup p, final String name, final String comment, 
			final int groupId) {
		doContinue = true;
		
		StringBuffer dataSb = initDataSb("sp_projnew");
		if (!usePublicRepository) addData("actname", accountName, dataSb);
		else addData("pubacct", "true", dataSb);
		addData("uname", userName, dataSb);
		long time = System.currentTimeMillis();
		String encPassWd = hashPassword(userName, passWd, time);
		addData("pwd", encPassWd, dataSb);
		addData("autm", String.valueOf(time), dataSb);
		addData("enc", algorithm, dataSb);
		addData(FIELD_PROJECT_ENCODING, "zip64", dataSb);
		// The false flag appends the encoded project data as-is. This relies on
		// NetworkUtils.encode producing text that can stand in a form body unescaped.
		addData(FIELD_PROJECT_DATA, NetworkUtils.encode(NetworkUtils.compress(getXml(p))), dataSb, false);
		// UrlUtils.fullyEncodeUrl is applied first, and addData then URL-encodes the result again,
		// so the name and comment each pass through two encoding steps.
		addData("projname", UrlUtils.fullyEncodeUrl(name), dataSb);
		addData("projcmt", UrlUtils.fullyEncodeUrl(comment), dataSb);
		// groupId is always sent, including negative values.
		addData(FIELD_GROUP_ID, String.valueOf(groupId), dataSb);
		
		final String data = dataSb.toString();

		// POST headers use capitalized names. Content-Length is the character count of the data
		// string, and the data follows the blank line as the body.
		StringBuffer sb = initPostHeaderSb();
		addHeader("User-Agent", makeVelraNexUserAgent(), sb);
		addHeader("Connection", "close", sb);
		addHeader("Content-Type", "application/x-www-form-urlencoded", sb);
		addHeader("Content-Length", String.valueOf(data.length()), sb);
		sb.append("\n");
		sb.append(data);
		notifyListenersOfIncrement();
		
		new Thread() {
			
			
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					notifyListenersOfIncrement();
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					// Keeps reading until end of stream and appends a newline after each body
					// line, unlike the GET readers.
					while (clientLine != null) {
						clientLine = in.readLine();
						if (clientLine != null) {
							responseSb.append(clientLine);
							responseSb.append("\n");
						}
					}
					
					String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}       
        }.start();
		
	}
	
	
	/**
	 * Builds an sp_isschgdone form body and sends it through performPost. Unlike most requests
	 * here, it adds no enc field.
	 */
	public void markIssueChangesDone(final String accountName, final String userName, final String passWd,
			final boolean usePublicRepository, final IssueChange[] changes) {
		doContinue = true;
		
		StringBuffer dataSb = initDataSb("sp_isschgdone");
		if (!usePublicRepository) addData(FIELD_ACCOUNTNAME, accountName, dataSb);
		else addData(FIELD_USE_PUBLIC_ACCOUNT, "true", dataSb);
		addData(FIELD_USERNAME, userName, dataSb);
		long time = System.currentTimeMillis();
		String encPassWd = hashPassword(userName, passWd, time);
		addData("pwd", encPassWd, dataSb);
		addData("autm", String.valueOf(time), dataSb);
		
		int len = changes.length;
		// Adds one issuechgid entry per change, repeating the same key. An empty array sends only
		// the credential fields, and a null array throws here on the caller's thread.
		for (int i = 0; i < len; i++) {
			IssueChange change = changes[i];
			addData(FIELD_ISSUE_CHANGE_ID, change.getId() + ID_DELIM + change.getIssueId(), dataSb);
		}
		
		final String data = dataSb.toString();


		// performPost uses only the data; the credential arguments passed alongside it are not
		// read there.
		performPost(accountName, userName, passWd, usePublicRepository, data);
	}
	

	/**
	 * Delegates with outOfSyncAllowed false, so the ignoos field is never sent from this overload.
	 */
	public void saveExistingProject(final String accountName, final String userName, final String passWd,
			final boolean usePublicRepository, final TaskGroup p) {
		saveExistingProject(accountName, userName, passWd, usePublicRepository, p, false);
	}
	
	/**
	 * Sends an sp_projsave POST. The project id and forum id are read from the project's metadata
	 * on the caller's thread before the request thread starts, so that metadata must be present
	 * when this is called.
	 */
	public void saveExistingProject(final String accountName, final String userName, final String passWd,
									final boolean usePublicRepository, final TaskGroup p, 
									final boolean outOfSyncAllowed) {
		doContinue = true;
		
		StringBuffer dataSb = initDataSb("sp_projsave");
		if (!usePublicRepository) addData("actname", accountName, dataSb);
		else addData("pubacct", "true", dataSb);
		addData("uname", userName, dataSb);
		long time = System.currentTimeMillis();
		String encPassWd = hashPassword(userName, passWd, time);
		addData("pwd", encPassWd, dataSb);
		addData("autm", String.valueOf(time), dataSb);
		addData("enc", algorithm, dataSb);
		addData(FIELD_PROJECT_ENCODING, "zip64", dataSb);
		addData(FIELD_PROJECT_DATA, NetworkUtils.encode(NetworkUtils.compress(getXml(p))), dataSb, false);
		addData(FIELD_PROJECT_ID, String.valueOf(p.getProjectMetadata().getId()), dataSb);
		addData(FIELD_FORUM_ID, String.valueOf(p.getProjectMetadata().getForumId()), dataSb);
		
		// ignoos=true is sent only when outOfSyncAllowed is true; otherwise the field is left out
		// entirely.
		if (outOfSyncAllowed) addData(FIELD_IGNORE_OUT_OF_SYNC, "true", dataSb);
		
		final String data = dataSb.toString();

		StringBuffer sb = initPostHeaderSb();
		addHeader("User-Agent", makeVelraNexUserAgent(), sb);
		addHeader("Connection", "close", sb);
		addHeader("Content-Type", "application/x-www-form-urlencoded", sb);
		addHeader("Content-Length", String.valueOf(data.length()), sb);
		sb.append("\n");
		sb.append(data);
		notifyListenersOfIncrement();
		
		new Thread() {
			
			
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					notifyListenersOfIncrement();
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					// Reads until end of stream and keeps a newline after each line, the same way
					// as saveNewProject.
					while (clientLine != null) {
						clientLine = in.readLine();
						if (clientLine != null) {
							responseSb.append(clientLine);
							responseSb.append("\n");
						}
					}
					
					String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}

        }.start();		 
	}	
	
	/**
	 * Sends an sp_getisschg GET through performGet. It passes a done test that ends body reading
	 * at the line containing the closing issue_changes tag, so the request does not wait for the
	 * server to close the connection.
	 */
	public void getIssueChanges(final String accountName, final String userName, final String passWd,
			final boolean usePublicRepository, final Map paramValuePairs) {
		
		ConnectionDoneTest test = new ConnectionDoneTest() {
			
			private String closingTag = "</spcentral:issue_changes>";
			private int closingTagLen = closingTag.length();
			
			// Only the current line is searched, so the closing tag is found only when it appears
			// whole within a single line.
			public boolean connectionFinished(StringBuffer currentlyRead, String currentLine) {
				return (currentLine.indexOf(closingTag) > -1);
			}
		};
		
		performGet("sp_getisschg", accountName, userName, passWd, usePublicRepository, paramValuePairs,
					test);
		
	}	
		
	/**
	 * Shared GET path: it builds the credential fields plus one field per map entry, reads
	 * headers, and then reads the body. Reading ends at content-length, at end of stream, or when
	 * the supplied test reports the response complete, whichever comes first. The map and the test
	 * may both be null.
	 */
	private void performGet(final String serverActionName, final String accountName, final String userName, 
							final String passWd, final boolean usePublicRepository, final Map paramValuePairs, 
							final ConnectionDoneTest test) {
		doContinue = true;
		
		StringBuffer dataSb = initDataSb(serverActionName);
		if (!usePublicRepository) addData("actname", accountName, dataSb);
		else addData("pubacct", "true", dataSb);
		addData("uname", userName, dataSb);
		long time = System.currentTimeMillis();
		String encPassWd = hashPassword(userName, passWd, time);
		addData("pwd", encPassWd, dataSb);
		addData("autm", String.valueOf(time), dataSb);
		addData("enc", algorithm, dataSb);
		if (paramValuePairs != null) {
			// Extra fields are appended in the map's iteration order, after the credential fields.
			Iterator iter = paramValuePairs.keySet().iterator();
			while (iter.hasNext()) {
				String k = (String) iter.next();
				Object o = paramValuePairs.get(k);
				// Values that are not Strings are sent using toString; for example, an Integer 5
				// is sent as "5".
				String v = (o instanceof String) ? (String) o : o.toString();
				addData(k, v, dataSb);
			}
		}
		
		final String data = dataSb.toString();
		
		StringBuffer sb = initGetHeaderSb(data);
		addHeader("user-agent", makeVelraNexUserAgent(), sb);
		addHeader("content-length", String.valueOf(data.length()), sb);
		sb.append("\n");
		notifyListenersOfIncrement();
		
		new Thread() {
			
			
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					Integer cl = (Integer) headerMap.get(RESPONSE_HEADER_CONTENT_LENGTH);
					if (cl != null) contentLength = cl.intValue();
					int readLength = 0;
					
					// stop early once the done test reports the response as complete
					while ((clientLine = in.readLine()) != null && (contentLength == -1 || contentLength > readLength)) {
						// Unlike the other content-length readers, this one keeps a newline after
						// each line, so line-based tests and listeners see the original line
						// breaks.
						responseSb.append(clientLine).append("\n");
						readLength += clientLine.length();
						readLength++;
						// The done test is consulted only while still under the content length.
						// When there is no content-length header, only the test or the end of the
						// stream stops the loop.
						if (contentLength == -1 || contentLength > readLength) {
							if (test != null && test.connectionFinished(responseSb, clientLine)) {
								break;
							}
							continue;
						}
						break;
					}					
					
		    		
		    		String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}            
        }.start();
		
	}	
	
	/**
	 * Sends an already-built form body as a POST to /Dispatcher. postData must be the complete
	 * body, including the a= action and the credentials; the other arguments are not used. Body
	 * lines are read only while ready() reports buffered input, each followed by a newline.
	 */
	public void performPost(final String accountName, final String userName, final String passWd,
			final boolean usePublicRepository, final String postData) {
		doContinue = true;
		
		StringBuffer sb = initPostHeaderSb();
		addHeader("User-Agent", makeVelraNexUserAgent(), sb);
		addHeader("Connection", "close", sb);
		addHeader("Content-Type", "application/x-www-form-urlencoded", sb);
		addHeader("Content-Length", String.valueOf(postData.length()), sb);
		sb.append("\n");
		sb.append(postData);
		notifyListenersOfIncrement();
		
		new Thread() {
			
			
			public void run() {
		    	SSLSocket s = null;
		    	PrintStream psout;
		    	
		    	try {
		    		s = SecureSocket.createSocket(host, port);
					notifyListenersOfIncrement();
					psout = new PrintStream(s.getOutputStream());
					notifyListenersOfIncrement();
					isr = new InputStreamReader(s.getInputStream());
					in = new BufferedReader(isr);
					notifyListenersOfIncrement();
					psout.print(sb.toString());
					notifyListenersOfIncrement();
					
					StringBuffer responseSb = new StringBuffer();
					int contentLength = -1;
					 Map headerMap = new HashMap();
					BaseRepositoryException possibleException = null;
					
					String clientLine;
					int counter = 0;
					while (true) {
						if (!doContinue) return;
						clientLine = in.readLine();
						putHeader(clientLine, headerMap);
						if (!doContinue) return;
						notifyListenersOfIncrement();
						if (counter++ == 0) {
							possibleException = checkResponseForError(clientLine);
						}
						if (clientLine == null || clientLine.length() == 0 || clientLine.charAt(0) == '\r' || clientLine.charAt(0) == '\n') break;
					}
					if (possibleException != null) {
						possibleException.setMessageToUser((String) headerMap.get(RESPONSE_HEADER_USER_MESSAGE));
						notifyListenersOfError(possibleException);
						return;
					}
					
					// Reads only lines that are already available. A response whose body arrives
					// after the headers may therefore be passed to listeners partly read or empty.
					while (clientLine != null && in.ready()) {
						clientLine = in.readLine();
						if (clientLine != null) {
							responseSb.append(clientLine);
							responseSb.append("\n");
						}
					}
					
					String rawResponse = responseSb.toString();
					notifyListenersOfResponse(rawResponse);
					
		    	}
		    	 catch (Exception e) {
		    	  notifyListenersOfError(e);
		    	 }
		    	finally {
		    		if (s != null) {
		    				try {
		    					s.close();
		    					s = null;
		    				}
		    				catch (IOException ie) {
		    					ie.printStackTrace();
		    				}
		    			}
		    		if (in != null) try { in.close(); } catch (Exception e) {}
		    		if (isr != null) try { isr.close(); } catch (Exception e) {}
		    	}
		    	
			}       
        }.start();
		
	}	
	
	/**
	 * Clears doContinue so that the current header loop returns at its next check. It closes the
	 * shared reader on a separate thread, so the caller does not wait for the close to finish.
	 */
	public void cancel() {
		doContinue = false;
		new Thread() {
			
			public void run() {
				if (in != null) {
					try {
						in.close();
					}
					catch (Exception e) {}
					
				}
			}
			
		}.start();
	}
	
	/**
	 * Each header line is tested against both names. Since neither name is a prefix of the other,
	 * a line fills at most one entry.
	 */
	private void putHeader(String clientLine, Map headerMap) {
		putIntegerHeader(RESPONSE_HEADER_CONTENT_LENGTH, clientLine, headerMap);
		putStringHeader(RESPONSE_HEADER_USER_MESSAGE, clientLine, headerMap);
	}
	
	/**
	 * Matches on a lowercase prefix and takes the text after the first colon. For example,
	 * "Content-Length: 532" yields " 532", which is trimmed and stored as Integer 532. Values that
	 * are not numbers are skipped without error, and any line whose lowercased text starts with
	 * the name is treated as that header.
	 */
	private void putIntegerHeader(String headerName, String clientLine, Map headerMap) {
		if (clientLine.toLowerCase().startsWith(headerName)) {
			int colonIndex = clientLine.indexOf(":");
			if (colonIndex != -1) {
				String cl = clientLine.substring(colonIndex + 1);
				if (!cl.equals("")) {
					try {
						int valueIgr = Integer.parseInt(cl.trim());
						headerMap.put(headerName, new Integer(valueIgr));
					}
					catch (NumberFormatException nfe) {
					}
					
				}
			}
		}	
		
	}
	
	/**
	 * Stores the trimmed text after the first colon. For example, "User-Message: a: b" is stored
	 * as "a: b". A header with nothing after the colon is not stored.
	 */
	private void putStringHeader(String headerName, String clientLine, Map headerMap) {
		if (clientLine.toLowerCase().startsWith(headerName)) {
			int colonIndex = clientLine.indexOf(":");
			if (colonIndex != -1) {
				String cl = clientLine.substring(colonIndex + 1);
				if (!cl.equals("")) {
					try {
						String value = cl.trim();
						headerMap.put(headerName, value);
					}
					catch (NumberFormatException nfe) {
					}
					
				}
			}
		}	
		
	}
	
	/**
	 * Serializes the TaskGroup with java.beans.XMLEncoder into memory. close flushes the buffered
	 * stream, and must come before toString, which decodes the bytes with the platform default
	 * charset. The time taken is printed to standard output.
	 */
	private static String getXml(TaskGroup p) {
		long timeIn = System.currentTimeMillis();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		XMLEncoder outxml = new XMLEncoder(new BufferedOutputStream(byteStream));
		outxml.writeObject(p);
		outxml.close();
		String s = byteStream.toString();
		System.out.println("xml creation time(ms) = " + (System.currentTimeMillis() - timeIn));
		return s;
	}
	
	/**
	 * Starts a POST request line for /Dispatcher. Callers append headers, a blank line, and then
	 * the body.
	 */
	public static StringBuffer initPostHeaderSb() {
		StringBuffer sb = new StringBuffer("POST /Dispatcher HTTP/1.0\n");
		return sb;
	}
	
	/**
	 * The query string must already be form-encoded, because a raw space would split the request
	 * line; addData turns spaces into +.
	 */
	private StringBuffer initGetHeaderSb(String querystring) {
		StringBuffer sb = new StringBuffer("GET /Dispatcher?");
		sb.append(querystring);
		sb.append(" HTTP/1.0\n");
		return sb;
	}
	
	/**
	 * The action is always the first field, with no leading &, because addData prefixes every
	 * later field with &.
	 */
	private StringBuffer initDataSb(String action) {
		StringBuffer sb = new StringBuffer("a=").append(action);
		return sb;
	}
	
	/**
	 * Writes one "key: value" header line ending in a bare newline.
	 */
	private void addHeader(String key, String value, StringBuffer sb) {
		sb.append(key).append(": ").append(value).append("\n");
	}
	
	/**
	 * Form-encodes the value as UTF-8, so "a b&c" becomes "a+b%26c". The "&key=" part is appended
	 * before the encoding call runs, so if encoding throws, for example on a null value, the field
	 * is still sent with an empty value.
	 */
	private void addData(String key, String value, StringBuffer sb) {
		try {
			sb.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
		}
		catch (Exception e) {
			// ignore--should always be supported
		}
	}
	
	/**
	 * With urlEncode false, the value is appended exactly as given.
	 */
	private void addData(String key, String value, StringBuffer sb, boolean urlEncode) {
		if (urlEncode) addData(key, value, sb);
		else sb.append("&").append(key).append("=").append(value);
	}
	
	/** returns something else other than null if there is an error. If not, return null */
	public static BaseRepositoryException checkResponseForError(String s) {
		// The status code is taken as the three characters after the first space. "HTTP/1.0 401
		// Unauthorized" gives "401", which maps to RepositoryAuthException. A line with no space
		// takes its first three characters instead. A null line, a line that does not start with
		// HTTP, any 2xx code, or 100 all yield null, and any other code yields a
		// RepositoryServerException that names the code.
		if (s == null) return null;
		if (s.startsWith("HTTP")) {
			int spaceIndex = s.indexOf(" ");
			String respCode = s.substring(spaceIndex + 1, spaceIndex + 4);
			if (respCode.startsWith("2") || respCode.equals("100")) {
				
			}
			else if (respCode.equals("401")) {
				return new RepositoryAuthException();
			}
			else if (respCode.equals("402")) {
				return new RepositoryInvalidLicenseKeyException();
			}
			else if (respCode.equals("403")) {
				return new RepositoryInsufficientPermException();
			}
			else if (respCode.equals("404")) {
				return new RepositoryFNFException();
			}
			else if (respCode.equals("409")) {
				return new RepositoryOutOfSyncException();
			}
			else if (respCode.equals("411")) {
				return new RepositoryAccountNotActiveException();
			}
			else if (respCode.equals("444")) {
				return new RepositoryEmailNotValidatedException();
			}
			else if (respCode.equals("412")) {
				return new RepositoryNotEnoughInfoException();
			}
			else if (respCode.equals("413")) {
				return new RepositoryAccountProjectCountExceeded();
			}
			else return new RepositoryServerException("Unknown error; response code from server = " + respCode);
		}
		else return null;
		// Reached only for 2xx and 100 status codes.
		return null;
	}
	
	/**
	 * Only delegates to decodeQuery; the instance state is not used.
	 */
	public String decodeResponse(String response) {
		String decResponse;
		decResponse = decodeQuery(response);
		return decResponse;
	}
	
	/**
	 * Undoes form encoding in two passes: first + becomes a space, then each %XX becomes the
	 * character with that value. Because StringTokenizer drops empty tokens, "a++b" becomes "a b"
	 * and a leading or trailing + disappears. Each escape becomes a single char, so a multi-byte
	 * UTF-8 sequence comes out as several separate characters.
	 */
	public static String decodeQuery(String query) {
		StringBuffer sb = new StringBuffer(query.length());
		StringTokenizer tok = new StringTokenizer(query, "+");
		int count = 0;
		while (tok.hasMoreTokens()) {
			sb.append((++count != 1 ? " ": "") + tok.nextToken());
		}
		
		query = sb.toString();
		
		int prct;
		String hexString;
		int cursor = 0;
		while (true) {
			prct = query.indexOf("%", cursor);
			if (prct == -1) break;
			// The cursor moves past the replaced position, so a decoded %25 is not decoded again.
			// For example, "%2541" becomes "%41".
			cursor = prct + 1;
			hexString = query.substring(prct + 1, prct + 3);

			char code = ' ';
			try {
				int codeInt = Integer.parseInt(hexString, 16);
				code = (char) codeInt;
			} catch (Exception nfe) {
				// A % followed by two characters that are not valid hex is left unchanged, and the
				// scan resumes just after it.
				continue;
			}
			StringBuffer tmpSb = new StringBuffer(query.length());
			tmpSb.append(query.substring(0, prct) + code + query.substring(prct + 3));
			query = tmpSb.toString();
		}
		return query;
	}
	
	/**
	 * The product's full name is joined directly to major.minor.micro; no separator is added
	 * between them here.
	 */
	public final String makeVelraNexUserAgent() {
		return CurrentProduct.getFullName() + VersionNumber.getMajorVerNum() + "." + VersionNumber.getMinorVerNum() + "." + 
					VersionNumber.getMicroVerNum();
	}
	
	/** hex MD5 digest of username, password, mixer and time, in that order */
	public String hashPassword(String username, String pwd, long time) {
		// Hashes username, password, mixer and time, as decimal digits, concatenated in that
		// order, and returns the lowercase-or-upper hex produced by DataUtils.bytesToHex. If MD5
		// is unavailable it returns null, and addData then sends pwd with an empty value.
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e) {
			return null;
		}
		String theTime = String.valueOf(time);
		byte[] unBB;
		byte[] pwdBB;
		byte[] timeBB;
		byte[] pwdMixerBB; 
		try {
			// ISO-8859-1 maps each char below 256 to one byte; any other character becomes '?', so
			// different non-Latin-1 passwords of the same length can produce the same hash. The
			// mixer is encoded with the platform default charset in both branches.
			unBB = username.getBytes("ISO-8859-1");
			pwdBB = pwd.getBytes("ISO-8859-1");
			timeBB = theTime.getBytes("ISO-8859-1");
			pwdMixerBB = PWD_MIXER.getBytes();
		}
		catch (UnsupportedEncodingException e) {
			unBB = username.getBytes();
			pwdBB = pwd.getBytes();
			timeBB = theTime.getBytes();
			pwdMixerBB = PWD_MIXER.getBytes();
		}
		
		int unLen = unBB.length;
		int pwdLen = pwdBB.length;
		int timeLen = timeBB.length;
		int mixerLen = pwdMixerBB.length;
		int totalLen = unLen + pwdLen + mixerLen + timeLen;
		byte[] totalBytes = new byte[totalLen];
		
		int cursor = 0;
		
		// These copies concatenate the four byte arrays. For time 1000, the final four bytes are
		// the ASCII digits of "1000".
		for (int i = 0; i < unLen; i++) totalBytes[cursor++] = unBB[i];
		for (int i = 0; i < pwdLen; i++) totalBytes[cursor++] = pwdBB[i];
		for (int i = 0; i < mixerLen; i++) totalBytes[cursor++] = pwdMixerBB[i];	
		for (int i = 0; i < timeLen; i++) totalBytes[cursor++] = timeBB[i];
		
		md.update(totalBytes);
		byte[] theDigest = md.digest();
		String realCode = new String(DataUtils.bytesToHex(theDigest));
		return realCode;
	}
		
	/**
	 * Listeners are notified in the order they were added. Adding the same listener twice makes it
	 * receive every event twice.
	 */
	public void addRepositoryConnectionListener(RepositoryConnectionListener l) {
		connectionListeners.add(l);
	}
	
	public void removeRepositoryConnectionListener(RepositoryConnectionListener l) {
		connectionListeners.remove(l);
	}
	
	/**
	 * Runs on the request thread, so listeners receive errors off the caller's thread.
	 */
	private void notifyListenersOfError(Throwable t) {
		Iterator iter = connectionListeners.iterator();
		while (iter.hasNext()) {
			RepositoryConnectionListener l = (RepositoryConnectionListener) iter.next();
			l.errorOccurred(t);
		}
	}
	
	/**
	 * Runs on the request thread and hands over the raw body text, still form-encoded;
	 * decodeResponse can decode it.
	 */
	private void notifyListenersOfResponse(String resp) {
		Iterator iter = connectionListeners.iterator();
		while (iter.hasNext()) {
			RepositoryConnectionListener l = (RepositoryConnectionListener) iter.next();
			l.responseReceived(resp);
		}
	}
	
	/**
	 * Called from both the caller's thread, while a request is built, and the request thread, so a
	 * listener may receive progress increments from two threads.
	 */
	private void notifyListenersOfIncrement() {
		Iterator iter = connectionListeners.iterator();
		while (iter.hasNext()) {
			RepositoryConnectionListener l = (RepositoryConnectionListener) iter.next();
			l.incrementProgress();
		}
	}
	
	
}

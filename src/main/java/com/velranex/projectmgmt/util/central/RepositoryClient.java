/*
 * Talks to a central repository server over SSL sockets from SecureSocket, sending hand-built
 * HTTP/1.0 requests to /Dispatcher with the operation named in the a parameter. Every public
 * operation builds a form-encoded parameter string holding the user name, a timestamped digest of
 * the password and the timestamp itself. A background thread then opens the socket, writes the
 * request, reads header lines up to a blank line, maps the status line to a repository exception,
 * and either reports that exception or reads the body. Outcomes reach the registered
 * RepositoryListener objects through onProgress, onResponse and onError. The running flag and the
 * reader fields are shared by all operations and by cancel.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.util.UrlUtils;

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

import javax.net.ssl.SSLSocket;

/**
 * Client for the central project repository, including
 * user authentication.
 */

public class RepositoryClient {

    /**
     * Hashed between the password and the timestamp in computeDigest; both branches there convert
     * it with the platform default charset, unlike the other three parts.
     */
    private final String salt = "SALT_PLACEHOLDER";
    /**
     * Selects the MessageDigest algorithm in computeDigest and is also sent as the enc parameter
     * of every request.
     */
    private final String digestAlgorithm = "MD5";

    /**
     * Read by each background thread when it opens its socket, not when the operation is called.
     */
    public String host;
    public int    port;

    /**
     * Overwritten by each background thread once its streams are open, so it refers to the most
     * recently connected request; cancel closes whatever it refers to at that moment.
     */
    private BufferedReader reader;
    private InputStreamReader inputReader;

    /**
     * Used during fetch to determine when the fetch process should stop
     */
    private boolean running;

    /**
     * Each notify method walks this list in insertion order. setListener only appends, so a
     * listener added twice is called twice per event.
     */
    private List listeners = new ArrayList();

    /**
     * Only stores the address; nothing connects until an operation's thread runs.
     */
    public RepositoryClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Submits an authentication request on a background thread; the response
     * is passed to the listeners.
     *
     * @param accountName used when the account is not a public account
     */
    public void authenticate(final String accountName, final String userName,
                             final String password, boolean isPublicAccount) {

        // Set on the calling thread before the worker starts, so a cancel made after authenticate
        // returns is seen by the header loop.
        running = true;

        // Example: the buffer starts as a=sp_auth and grows to
        // a=sp_auth&actname=...&uname=...&pwd=...&autm=...&enc=MD5 as the lines below run.
        StringBuffer params = startRequest("sp_auth");

        // A private account sends its name as actname; a public account sends pubacct=true
        // instead, and accountName is then unused.
        if(!isPublicAccount)
            appendEncodedParam("actname", accountName, params);
        else
            appendEncodedParam("pubacct", "true", params);

        appendEncodedParam("uname", userName, params);

        // One clock reading feeds both the digest and autm; reading the clock twice could give two
        // different numbers for the same request.
        long timeStamp = System.currentTimeMillis();

        appendEncodedParam("pwd",
                           computeDigest(userName, password, timeStamp), params);
        appendEncodedParam("autm", String.valueOf(timeStamp), params);
        appendEncodedParam("enc", digestAlgorithm, params);

        // For this GET the parameters travel in the request line, e.g. GET
        // /Dispatcher?a=sp_auth&uname=... HTTP/1.0, and content-length reports the length of that
        // query string, since no body follows the headers.
        String reqAsString = params.toString();
        final StringBuffer request = buildGetRequest(reqAsString);
        appendHeader("user-agent", userAgent(), request);
        appendHeader("content-length", String.valueOf(reqAsString.length()), request);

        // must have blank line following headers
        request.append("\n");

        // This progress event fires on the calling thread; all later ones fire on the worker
        // thread.
        notifyComplete();
        // authenticate returns at once; its outcome arrives only through the listeners, from this
        // thread.
        new Thread() {
            public void run() {
                SSLSocket s = null;

                try {
                    /**
                     * begin setting up socket connection and streams
                     */
                    s = SecureSocket.createSocket(host, port);

                    notifyComplete();

                    // Progress events are fired after connecting, after each stream is made and
                    // after the write, so listeners receive the same count of events on every
                    // successful connection.
                    PrintStream out = new PrintStream(s.getOutputStream());

                    notifyComplete();

                    // Kept in the shared fields rather than locals so that cancel can reach and
                    // close the reader from another thread.
                    inputReader = new InputStreamReader(
                        s.getInputStream());
                    reader = new BufferedReader(inputReader);

                    notifyComplete();
                    /**
                     * end setting up socket connection and streams
                     */

                    /**
                     * begin send request and receive response
                     */

                    out.print(request.toString());
                    // The request is written in one print call; the server's reply is read next
                    // from the same socket.
                    notifyComplete();

                    /**
                     * Read the response headers line by line until a blank
                     * line.  The status line is checked for an error code
                     * and the headers of interest are recorded.  Stops
                     * without notifying when cancelled.
                     */

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    int contentLength = -1;
                    // Filled by parseResponseHeaders with content-length as an Integer and
                    // user-message as a trimmed String, both keyed by their lower-case header
                    // names.
                    Map responseHeaderValues = new HashMap();
                    BaseRepositoryException pe = null;
                    int lineCount = 0;
                    // running is tested on both sides of the blocking readLine, so a cancel issued
                    // while a read is waiting is noticed as soon as that read returns.
                    while (true) {
                        if (!running) {
                            return;
                        }

                        // readLine strips the line terminator, so the blank line that ends the
                        // headers comes back as an empty string and a closed stream as null.
                        line = reader.readLine();

                        // The status line is also passed through header parsing; it matches
                        // neither header name, so the map stays unchanged for it.
                        parseResponseHeaders(line, responseHeaderValues);

                        if (!running) {
                            return;
                        }

                        notifyComplete();
                        // Only the first line is treated as the status line: HTTP/1.0 401
                        // Unauthorized yields RepositoryAuthException, while HTTP/1.0 200 OK
                        // yields null and leaves pe unset.
                        if (lineCount++ == 0) {

                            /**
                             * HTTP/1.1 200 Ok
                             */
                            pe = errorFromStatusLine(line);

                        }

                        // The loop ends either at end of stream or at the first empty line, which
                        // the first test catches after readLine has removed its terminator.
                        if (line == null || line.length() == 0
                            || line.charAt(0) == '\r'
                            || line.charAt(0) == '\n')
                            break;
                    }

                    // With an error status the body is never read. The user-message header, when
                    // present, is attached to the exception; otherwise the message passed is null.
                    if (pe != null) {

                        pe.setMessageToUser((String)(responseHeaderValues.get("user-message")));

                        notifyError(pe);

                    } else {
                        // Body lines are joined with no separator, and reading stops as soon as
                        // ready() reports no input waiting, even if the stream has not ended.
                        while (line != null && reader.ready()) {
                            line = reader.readLine();

                            if (line != null)
                                sb.append(line);
                        }

                        notifyResult(sb.toString());
                    }
                    /**
                     * end send request and receive response
                     */
                } catch (Exception e) {
                    // Connection, stream and parsing failures all land here; they are printed and
                    // handed to onError, and no onResponse follows.
                    System.out.println("exception: " + e.getMessage());
                    notifyError(e);
                } finally {
                    // The socket is closed first, then the shared reader and its underlying
                    // InputStreamReader; failures while closing the readers are ignored.
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                    if (inputReader != null) {
                        try {
                            inputReader.close();
                        } catch (Exception e) {
                        }
                    }

                }

            }
        }.start();
    }

    /**
     * Gets the list of projects.<br><br>
     * <p/>
     * The request is built and sent on a background thread.
     */
    public void listProjects(final String accountName,
                                 final String userName,
                                 final String password,
                                 final boolean isPublicAccount) {
        // Unlike the other operations, the whole request, including setting running, the digest
        // and the first progress event, is built on the worker thread, so listProjects never
        // notifies listeners on the caller's thread.
        new Thread() {
            public void run() {
                // Because running is set here, a cancel made between the call and the start of
                // this thread is overwritten and does not stop this request.
                running = true;

                StringBuffer params = startRequest("sp_projlist");

                if(!isPublicAccount)
                    appendEncodedParam("actname", accountName, params);
                else
                    appendEncodedParam("pubacct", "true", params);

                appendEncodedParam("uname", userName, params);

                // The same timestamp is hashed and sent as autm; the two must always carry one
                // value.
                long timeStamp = System.currentTimeMillis();

                String digest = computeDigest(userName, password, timeStamp);
                appendEncodedParam("pwd", digest, params);
                appendEncodedParam("autm", String.valueOf(timeStamp), params);
                appendEncodedParam("enc", digestAlgorithm, params);

                String reqAsString = params.toString();
                final StringBuffer request = buildGetRequest(reqAsString);
                appendHeader("user-agent", userAgent(), request);
                // As with every GET here, content-length gives the length of the query string
                // carried in the request line.
                appendHeader("content-length",
                             String.valueOf(reqAsString.length()), request);

                // must have blank line following headers
                request.append("\n");

                // The first progress event fires on this worker thread before connecting.
                notifyComplete();
                SSLSocket s = null;

                try {
                    /**
                     * begin setting up socket connection and streams
                     */
                    s = SecureSocket.createSocket(host, port);

                    notifyComplete();

                    PrintStream out = new PrintStream(s.getOutputStream());

                    notifyComplete();

                    inputReader = new InputStreamReader(
                        s.getInputStream());
                    reader = new BufferedReader(inputReader);

                    notifyComplete();
                    /**
                     * end setting up socket connection and streams
                     */

                    out.print(request.toString());

                    notifyComplete();

                    /**
                     * Read the response headers line by line until a blank
                     * line.  The status line is checked for an error code
                     * and the headers of interest are recorded.  Stops
                     * without notifying when cancelled.
                     */

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    int contentLength = -1;
                    // Holds the content-length and user-message values parsed from the headers of
                    // this response.
                    Map featureResponseHeaderValues = new HashMap();
                    BaseRepositoryException pe = null;
                    int lineCount = 0;
                    while (true) {
                        if (!running) {
                            return;
                        }

                        line = reader.readLine();

                        parseResponseHeaders(line,
                                             featureResponseHeaderValues);

                        if (!running) {
                            return;
                        }

                        notifyComplete();
                        if (lineCount++ == 0) {
                            // Maps the status line to an exception, or to null for 2xx, 100 and
                            // non-HTTP lines.
                            pe = errorFromStatusLine(line);
                        }

                        if (line == null || line.length() == 0
                            || line.charAt(0) == '\r'
                            || line.charAt(0) == '\n')
                            break;
                    }

                    if (pe != null) {

                        // Attaches the server's user-message header text, or null when the header
                        // was absent.
                        pe.setMessageToUser((String)(featureResponseHeaderValues.get("user-message")));

                        notifyError(pe);
                    } else {

                        // read the body up to the content length, if one was sent
                        Integer parsedContentLength = (Integer) featureResponseHeaderValues.get(
                            "content-length");

                        if (parsedContentLength != null) {
                            contentLength = parsedContentLength.intValue();
                        }

                        // Counts body characters read plus one per line for the terminator
                        // readLine removed. Example with content-length 10 and lines abcd and
                        // efgh: after abcd the total is 5, below 10, so reading goes on; after
                        // efgh it is 10, no longer below 10, so the loop stops and the result is
                        // abcdefgh.
                        int totalLineLength = 0;

                        String curLine;

                        // With no content-length, contentLength stays -1 and lines are read until
                        // end of stream.
                        while ((curLine = reader.readLine()) != null &&
                               (contentLength == -1 || contentLength >
                                                       totalLineLength)) {

                            sb.append(curLine);

                            totalLineLength += curLine.length();
                            // The added one stands for the line terminator that readLine dropped.
                            totalLineLength++;

                            // The limit is checked again after counting so the loop stops right
                            // after the line that reaches the length, without waiting on another
                            // readLine.
                            if (contentLength == -1 ||
                                contentLength > totalLineLength) {
                                continue;
                            } else {
                                break;
                            }
                        }

                        // The lines are joined with no separators between them.
                        notifyResult(sb.toString());
                    }
                } catch (Exception e) {
                    // Unlike authenticate, the exception is not printed before it is reported.
                    notifyError(e);
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                    if (inputReader != null) {
                        try {
                            inputReader.close();
                        } catch (Exception e) {
                        }
                    }

                }
            }
        }.start();

    }

    /**
     * Downloads a specific project.
     * <p>
     * If projectVersion = -1, no version is sent with the request.
     */
    public void fetchProject(final String accountName, final String userName,
                             final String password,
                             final boolean isPublicAccount,
                             final int projectId, final int projectVersion) {

        // Set on the calling thread before the worker starts, as in authenticate.
        running = true;

        // The action sp_getproj opens the parameter string; account, credential and project
        // parameters follow.
        StringBuffer params = startRequest("sp_getproj");

        if(!isPublicAccount)
            appendEncodedParam("actname", accountName, params);
        else
            appendEncodedParam("pubacct", "true", params);

        appendEncodedParam("uname", userName, params);

        long timeStamp = System.currentTimeMillis();

        appendEncodedParam("pwd",
                           computeDigest(userName, password, timeStamp), params);
        appendEncodedParam("autm", String.valueOf(timeStamp), params);
        appendEncodedParam("enc", digestAlgorithm, params);
        // projectId is always sent; there is no sentinel value for it.
        appendEncodedParam("projid", String.valueOf(projectId), params);

        // Example: projectVersion 3 adds &prver=3, while -1 sends no prver at all.
        if (projectVersion != -1) {
            appendEncodedParam("prver", String.valueOf(projectVersion), params);
        }

        String reqAsString = params.toString();
        final StringBuffer request = buildGetRequest(reqAsString);
        appendHeader("user-agent", userAgent(), request);
        appendHeader("content-length", String.valueOf(reqAsString.length()), request);

        // must have blank line following headers
        request.append("\n");

        // Fires on the calling thread, before the worker exists.
        notifyComplete();

        new Thread() {
            public void run() {
                SSLSocket s = null;

                try {
                    /**
                     * begin setting up socket connection and streams
                     */
                    s = SecureSocket.createSocket(host, port);

                    // Later progress events fire on the worker thread after connecting, after each
                    // stream and after the write.
                    notifyComplete();

                    PrintStream out = new PrintStream(s.getOutputStream());

                    notifyComplete();

                    inputReader = new InputStreamReader(
                        s.getInputStream());
                    reader = new BufferedReader(inputReader);

                    notifyComplete();
                    /**
                     * end setting up socket connection and streams
                     */

                    out.print(request.toString());

                    notifyComplete();

                    /**
                     * Read the response headers line by line until a blank
                     * line.  The status line is checked for an error code
                     * and the headers of interest are recorded.  Stops
                     * without notifying when cancelled.
                     */

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    int contentLength = -1;
                    // Holds the content-length and user-message values parsed from this response's
                    // headers.
                    Map responseHeaderValues = new HashMap();
                    BaseRepositoryException pe = null;
                    int lineCount = 0;
                    while (true) {
                        if (!running) {
                            return;
                        }

                        line = reader.readLine();

                        parseResponseHeaders(line, responseHeaderValues);

                        if (!running) {
                            return;
                        }

                        notifyComplete();
                        if (lineCount++ == 0) {

                            /**
                             * HTTP/1.1 200 Ok
                             */
                            pe = errorFromStatusLine(line);

                        }

                        if (line == null || line.length() == 0
                            || line.charAt(0) == '\r'
                            || line.charAt(0) == '\n')
                            break;
                    }

                    // On an error status the body is skipped and only onError is called.
                    if (pe != null) {

                        pe.setMessageToUser((String)(responseHeaderValues.get("user-message")));

                        notifyError(pe);
                    } else {
                        // Reads to end of stream, so this thread waits until the server closes the
                        // connection; content-length is not consulted and lines are concatenated
                        // without separators.
                        while (line != null) {
                            line = reader.readLine();

                            if (line != null)
                                sb.append(line);
                        }

                        notifyResult(sb.toString());
                    }
                    /**
                     * end send request and receive response
                     */
                } catch (Exception e) {
                    // Connection and I/O failures go to onError; no result is sent after one.
                    notifyError(e);
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                    if (inputReader != null) {
                        try {
                            inputReader.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Requests the list of groups of a user.
     */
    public void listGroups(final String accountName,
                               final String userName,
                               final String password,
                               final boolean isPublicAccount) {

        // Set on the calling thread before the worker starts, as in authenticate and fetchProject.
        running = true;

        // The action sp_grouplist is the request's first parameter.
        StringBuffer params = startRequest("sp_grouplist");

        if(!isPublicAccount)
            appendEncodedParam("actname", accountName, params);
        else
            appendEncodedParam("pubacct", "true", params);

        appendEncodedParam("uname", userName, params);

        long timeStamp = System.currentTimeMillis();

        // The digest is built from the same timeStamp that is sent as autm on the next lines.
        String digest = computeDigest(userName, password, timeStamp);
        appendEncodedParam("pwd", digest, params);
        appendEncodedParam("autm", String.valueOf(timeStamp), params);
        appendEncodedParam("enc", digestAlgorithm, params);

        String reqAsString = params.toString();
        final StringBuffer request = buildGetRequest(reqAsString);
        appendHeader("user-agent", userAgent(), request);
        appendHeader("content-length", String.valueOf(reqAsString.length()), request);

        // must have blank line following headers
        request.append("\n");

        // Fires on the calling thread; the rest fire on the worker.
        notifyComplete();
        new Thread() {
            public void run() {
                SSLSocket s = null;

                try {
                    /**
                     * begin setting up socket connection and streams
                     */
                    s = SecureSocket.createSocket(host, port);

                    // Two progress events fire back to back here, before the output stream is
                    // made, keeping the total at four before the header loop as in the other
                    // operations.
                    notifyComplete();

                    notifyComplete();

                    PrintStream out = new PrintStream(s.getOutputStream());

                    inputReader = new InputStreamReader(
                        s.getInputStream());
                    // Stored in the shared fields so that cancel can close the reader.
                    reader = new BufferedReader(inputReader);

                    notifyComplete();
                    /**
                     * end setting up socket connection and streams
                     */

                    /**
                     * begin send request and receive response
                     */

                    out.print(request.toString());

                    // Fired after the request has been written.
                    notifyComplete();

                    /**
                     * Read the response headers line by line until a blank
                     * line.  The status line is checked for an error code
                     * and the headers of interest are recorded.  Stops
                     * without notifying when cancelled.
                     */

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    int contentLength = -1;
                    // Filled with content-length and user-message when those headers arrive.
                    Map responseHeaderValues = new HashMap();
                    BaseRepositoryException pe = null;
                    int lineCount = 0;
                    while (true) {
                        if (!running) {
                            return;
                        }

                        line = reader.readLine();

                        parseResponseHeaders(line, responseHeaderValues);

                        if (!running) {
                            return;
                        }

                        notifyComplete();
                        if (lineCount++ == 0) {

                            /**
                             * HTTP/1.1 200 Ok
                             */
                            pe = errorFromStatusLine(line);

                        }

                        if (line == null || line.length() == 0
                            || line.charAt(0) == '\r'
                            || line.charAt(0) == '\n')
                            break;
                    }

                    if (pe != null) {

                        // Attaches the user-message header value, null if the server sent none.
                        pe.setMessageToUser((String)(responseHeaderValues.get("user-message")));

                        notifyError(pe);
                    } else {

                        // read the body up to the content length, if one was sent
                        Integer parsedContentLength = (Integer) responseHeaderValues.get(
                            "content-length");

                        // A numeric Content-Length bounds the body read below; without one,
                        // reading runs to end of stream.
                        if (parsedContentLength != null) {
                            contentLength = parsedContentLength
                                .intValue();
                        }

                        // Same counting as in listProjects: characters read plus one per stripped
                        // line terminator, compared against contentLength.
                        int totalLineLength = 0;

                        String curLine;

                        while ((curLine = reader.readLine()) != null &&
                               (contentLength == -1 || contentLength >
                                                       totalLineLength)) {

                            sb.append(curLine);

                            totalLineLength += curLine.length();
                            totalLineLength++;

                            if (contentLength == -1 ||
                                contentLength > totalLineLength) {
                                continue;
                            } else {
                                break;
                            }
                        }

                        // The body lines are passed on joined without separators.
                        notifyResult(sb.toString());
                    }
                    /**
                     * end send request and receive response
                     */
                } catch (Exception e) {
                    notifyError(e);
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                    if (inputReader != null) {
                        try {
                            inputReader.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Sends a new project as a POST: the project is serialized to XML together with the resource
     * pool, compressed and encoded by NetworkUtils and sent as prdata, followed by the title,
     * description and group id; the reply body reaches onResponse with a newline after each line.
     */
    public void createProject(final String accountName, final String userName, final String password,
                              boolean isPublicAccount, final Project project, final String projectTitle,
                              final String projectDescription, final int groupId) {
        // Set on the calling thread before the worker starts.
        running = true;

        StringBuffer params = startRequest("sp_projnew");

        if(!isPublicAccount)
            appendEncodedParam("actname", accountName, params);
        else
            appendEncodedParam("pubacct", "true", params);

        appendEncodedParam("uname", userName, params);

        long timeStamp = System.currentTimeMillis();

        appendEncodedParam("pwd",
                           computeDigest(userName, password, timeStamp), params);
        appendEncodedParam("autm", String.valueOf(timeStamp), params);
        appendEncodedParam("enc", digestAlgorithm, params);

        // Labels the form of the prdata value sent below.
        appendEncodedParam("prenc", "zip64", params);

        // Serialization, compression and encoding all run on the calling thread, before any
        // progress event.
        String ser = serializeProject(project);

        byte[] bytes = NetworkUtils.compress(ser);
        String bytesAsString = NetworkUtils.encode(bytes);

        // prdata is appended without URL encoding, so it enters the form body exactly as
        // NetworkUtils.encode returned it.
        appendParam("prdata", bytesAsString, params, false);

        // The title passes through UrlUtils.fullyEncodeUrl and then again through URLEncoder
        // inside appendEncodedParam, so it is encoded twice in the body; the description below is
        // treated the same way.
        appendEncodedParam("projname", UrlUtils.fullyEncodeUrl(projectTitle), params);

        appendEncodedParam("projcmt", UrlUtils.fullyEncodeUrl(projectDescription), params);

        // The group id is sent as its decimal string.
        appendEncodedParam("grpid", String.valueOf(groupId), params);

        String reqAsString = params.toString();

        // For POST the parameter string becomes the body: request line, headers, a blank line,
        // then the body, and Content-Length is the body's character count.
        StringBuffer request = newPostRequest();
        appendHeader("User-Agent", userAgent(), request);
        appendHeader("Connection", "close", request);
        appendHeader("Content-Type", "application/x-www-form-urlencoded", request);
        appendHeader("Content-Length", String.valueOf(reqAsString.length()), request);
        // must have blank line following headers
        request.append("\n");

        request.append(reqAsString);

        // Fires on the calling thread, before the worker starts.
        notifyComplete();

        new Thread() {
            public void run() {
                SSLSocket s = null;

                try {
                    /**
                     * begin setting up socket connection and streams
                     */
                    s = SecureSocket.createSocket(host, port);

                    notifyComplete();

                    PrintStream out = new PrintStream(s.getOutputStream());

                    notifyComplete();

                    inputReader = new InputStreamReader(
                        s.getInputStream());
                    reader = new BufferedReader(inputReader);

                    // Fired once both shared reader fields are set.
                    notifyComplete();
                    /**
                     * end setting up socket connection and streams
                     */

                    out.print(request.toString());

                    notifyComplete();

                    /**
                     * Read the response headers line by line until a blank
                     * line.  The status line is checked for an error code
                     * and the headers of interest are recorded.  Stops
                     * without notifying when cancelled.
                     */

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    int contentLength = -1;
                    // Filled with content-length and user-message when those headers arrive.
                    Map responseHeaderValues = new HashMap();
                    BaseRepositoryException pe = null;
                    int lineCount = 0;
                    while (true) {
                        if (!running) {
                            return;
                        }

                        line = reader.readLine();

                        parseResponseHeaders(line, responseHeaderValues);

                        if (!running) {
                            return;
                        }

                        notifyComplete();
                        if (lineCount++ == 0) {
                            /**
                             * HTTP/1.1 200 Ok
                             */
                            pe = errorFromStatusLine(line);

                        }

                        if (line == null || line.length() == 0
                            || line.charAt(0) == '\r'
                            || line.charAt(0) == '\n')
                            break;
                    }

                    if (pe != null) {

                        // Attaches the user-message header value, null if the server sent none.
                        pe.setMessageToUser((String)(responseHeaderValues.get("user-message")));

                        notifyError(pe);
                    } else {
                         // Reads to end of stream, ignoring content-length, and keeps line breaks:
                         // lines a and b become "a\nb\n".
                         while (line != null) {
                                    line = reader.readLine();

                                    if (line != null) {
                                        sb.append(line);
                                        sb.append("\n");
                                 }
                            }

                        notifyResult(sb.toString());
                    }
                    /**
                     * end send request and receive response
                     */
                } catch (Exception e) {

                    // Any failure while connecting, writing or reading goes to onError instead of
                    // onResponse.
                    notifyError(e);
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                    if (inputReader != null) {
                        try {
                            inputReader.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Saves a project to the repository on a background thread.
     *
     * @param ignoreOsMismatch -- when set to true, the request asks the server to ignore an
     *                         operating system mismatch.
     */
    public void commitProject(final String accountName, final String userName, final String password,
                            boolean isPublicAccount,
                            final Project project,
                            boolean ignoreOsMismatch) {
        // Set on the calling thread before the worker starts.
        running = true;

        // The action sp_projsave opens the parameter string.
        StringBuffer params = startRequest("sp_projsave");

        if(!isPublicAccount)
            appendEncodedParam("actname", accountName, params);
        else
            appendEncodedParam("pubacct", "true", params);

        appendEncodedParam("uname", userName, params);

        long timeStamp = System.currentTimeMillis();

        appendEncodedParam("pwd",
                           computeDigest(userName, password, timeStamp), params);
        appendEncodedParam("autm", String.valueOf(timeStamp), params);
        appendEncodedParam("enc", digestAlgorithm, params);

        // Labels the form of the prdata value, as in createProject.
        appendEncodedParam("prenc", "zip64", params);

        // Serialized with the resource pool, then compressed and encoded, all before any progress
        // event.
        String ser = serializeProject(project);

        byte[] bytes = NetworkUtils.compress(ser);
        String bytesAsString = NetworkUtils.encode(bytes);

        // Appended raw, without URL encoding.
        appendParam("prdata", bytesAsString, params, false);

        // The project id and forum id come from the project's metadata; a project whose metadata
        // is null throws here, on the calling thread, before any listener call.
        appendEncodedParam("projid",
                           String.valueOf(project.getProjectMetadata().getId()),
                           params);

        appendEncodedParam("forumid",
                           String.valueOf(project.getProjectMetadata().getForumId()),
                           params);

        // ignoos is sent only when true; false adds nothing to the request.
        if (ignoreOsMismatch) {
            appendEncodedParam("ignoos", "true", params);
        }

        String reqAsString = params.toString();

        // POST layout: request line, headers, blank line, then the parameter string as body.
        StringBuffer request = newPostRequest();
        appendHeader("User-Agent", userAgent(), request);
        appendHeader("Connection", "close", request);
        appendHeader("Content-Type", "application/x-www-form-urlencoded", request);
        appendHeader("Content-Length", String.valueOf(reqAsString.length()), request);
        // must have blank line following headers
        request.append("\n");

        request.append(reqAsString);

        // Fires on the calling thread before the worker starts.
        notifyComplete();

        new Thread() {
            public void run() {
                SSLSocket s = null;

                try {
                    /**
                     * begin setting up socket connection and streams
                     */
                    s = SecureSocket.createSocket(host, port);

                    notifyComplete();

                    PrintStream out = new PrintStream(s.getOutputStream());

                    notifyComplete();

                    inputReader = new InputStreamReader(
                        s.getInputStream());
                    reader = new BufferedReader(inputReader);

                    notifyComplete();
                    /**
                     * end setting up socket connection and streams
                     */

                    out.print(request.toString());

                    // Fired after the request has been written.
                    notifyComplete();

                    /**
                     * Read the response headers line by line until a blank
                     * line.  The status line is checked for an error code
                     * and the headers of interest are recorded.  Stops
                     * without notifying when cancelled.
                     */

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    int contentLength = -1;
                    // Filled with content-length and user-message when those headers arrive.
                    Map responseHeaderValues = new HashMap();
                    BaseRepositoryException pe = null;
                    int lineCount = 0;
                    while (true) {
                        if (!running) {
                            return;
                        }

                        line = reader.readLine();

                        parseResponseHeaders(line, responseHeaderValues);

                        if (!running) {
                            return;
                        }

                        notifyComplete();
                        if (lineCount++ == 0) {
                            /**
                             * HTTP/1.1 200 Ok
                             */
                            pe = errorFromStatusLine(line);

                        }

                        if (line == null || line.length() == 0
                            || line.charAt(0) == '\r'
                            || line.charAt(0) == '\n')
                            break;
                    }

                    if (pe != null) {

                        // Attaches the user-message header value, null if the server sent none.
                        pe.setMessageToUser((String)(responseHeaderValues.get("user-message")));

                        notifyError(pe);
                    } else {


                         // Reads to end of stream with a newline after each line, as in
                         // createProject.
                         while (line != null) {
                                    line = reader.readLine();

                                    if (line != null) {
                                        sb.append(line);
                                        sb.append("\n");
                                 }
                            }

                        notifyResult(sb.toString());

                    }
                    /**
                     * end send request and receive response
                     */
                } catch (Exception e) {
                     // Failures are reported through onError without being printed.
                     notifyError(e);
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                    if (inputReader != null) {
                        try {
                            inputReader.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Clears the shared running flag, which every header loop checks, so any request still reading
     * headers stops without notifying; body reads do not check the flag. The reader is closed on a
     * new thread so cancel returns without waiting for the close.
     */
    public void cancel() {
        running = false;

        new Thread() {
            public void run() {
                // Closes whichever reader the most recent connection stored, which may belong to
                // any operation in progress.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    /**
     * Tries each line against both header names; a line that matches neither leaves the map
     * unchanged, and a repeated header replaces the earlier value.
     */
    private void parseResponseHeaders(String line, Map params) {

        parseIntHeader("content-length", line, params);

        parseStringHeader("user-message", line, params);

    }

    /**
     * Example: Content-Length: 120 lower-cases to a match, the colon is at index 14, the text
     * after it is " 120", and the trimmed value 120 is stored as an Integer under content-length.
     */
    private void parseIntHeader(String headerName, String line, Map params) {
        if (line.toLowerCase().startsWith(headerName)) {
            int colonIndex = line.indexOf(":");

            if (colonIndex != -1) {

                String valuePart = line.substring(colonIndex + 1);

                // An empty value after the colon is skipped; a non-numeric one is dropped by the
                // catch, leaving any earlier value in the map.
                if (!valuePart.equals("")) {
                    try {
                        int value = Integer.parseInt(valuePart.trim());

                        params.put(headerName, new Integer(value));
                    } catch (NumberFormatException e) {

                    }

                }
            }
        }
    }

    /**
     * Example: User-Message: Account locked stores Account locked under user-message; the name
     * match ignores case but the value keeps its own case.
     */
    private void parseStringHeader(String headerName, String line, Map params) {
        if (line.toLowerCase().startsWith(headerName)) {
            int colonIndex = line.indexOf(":");

            if (colonIndex != -1) {

                String valuePart = line.substring(colonIndex + 1);

                if (!valuePart.equals("")) {

                    try {
                        params.put(headerName, valuePart.trim());
                    } catch (NumberFormatException e) {

                    }

                }
            }
        }
    }

    /**
     * Writes the project and then ResourceHandler's resource pool into one XML document. e.close()
     * ends the document and flushes the buffered stream, so bout is read only after it;
     * bout.toString decodes with the platform default charset. The elapsed time goes to standard
     * output.
     */
    private static String serializeProject(Project p) {

       long startTime = System.currentTimeMillis();

       ByteArrayOutputStream bout = new ByteArrayOutputStream();

       XMLEncoder e = new XMLEncoder(new BufferedOutputStream(bout));

       e.writeObject(p);

       e.writeObject(ResourceHandler.getResourcePool());

       e.close();

       String rc   = bout.toString();
       System.out.println("xml creation time(ms) = " + (System.currentTimeMillis() - startTime));
       return rc;
   }

   /**
    * Starts a POST to /Dispatcher; the caller appends headers, a blank line and the body. Like
    * every request built here, it ends lines with a bare \n.
    */
   public static StringBuffer newPostRequest() {
        StringBuffer sb = new StringBuffer(
            "POST /Dispatcher HTTP/1.0\n");
        return sb;
    }

    /**
     * Example: a=sp_auth&uname=bob becomes GET /Dispatcher?a=sp_auth&uname=bob HTTP/1.0 followed
     * by \n; headers are appended after it.
     */
    private StringBuffer buildGetRequest(String reqAsString) {
        StringBuffer sb = new StringBuffer(
            "GET /Dispatcher?");
        sb.append(reqAsString);
        sb.append(" HTTP/1.0\n");
        return sb;
    }

    /**
     * Every parameter string starts with a= and the action, so all later parameters begin with &.
     */
    private StringBuffer startRequest(String action) {
        StringBuffer sb = new StringBuffer("a=");
        sb.append(action);
        return sb;
    }

    /**
     * Writes one header line as name, colon, space, value, \n; the name keeps whatever case the
     * caller gave.
     */
    private void appendHeader(String name, String value, StringBuffer request) {
        request.append(name).
            append(": ").append(value).append("\n");
    }

    /**
     * Values are encoded as UTF-8. A null value makes URLEncoder.encode throw after &name= was
     * already appended, and the exception is swallowed, so the request carries that parameter with
     * an empty value.
     */
    private void appendEncodedParam(String name, String value, StringBuffer params) {
        try {

            params.append("&").append(name).
                           append("=").append(URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
        }
    }

    /**
     * @param encode - whether the value parameter should be URL-encoded
     */
    private void appendParam(String name, String value, StringBuffer params, boolean encode) {
        // With encode false the value is appended as given, so any & or = inside it would split
        // the parameter.
        if (encode) {
            appendEncodedParam(name, value, params);
        } else {
            params.append("&").append(name).
                           append("=").append(value);
        }
    }

    /**
     * Given a status line like "HTTP/1.0 404 Not Found", returns the matching
     * repository exception, or null if the status is not an error.
     */
    public static BaseRepositoryException errorFromStatusLine(String statusLine) {

        // A null status line, such as from an empty response, counts as no error.
        if (statusLine == null) {
            return null;
        }

        if (statusLine.startsWith("HTTP")) {

            // The code is the three characters after the first space: in HTTP/1.0 409 Conflict the
            // first space is at index 8 and substring(9, 12) gives 409. Fewer than three
            // characters after that space make substring throw, which the operations' catch blocks
            // report through onError.
            int firstSpPos = statusLine.indexOf(" ");

            String code = statusLine
                .substring((firstSpPos + 1), (firstSpPos + 4));

            // Every 2xx code and 100 count as success; 3xx codes and any code not listed below
            // become a RepositoryServerException carrying the code.
            if (code.startsWith("2") || code.equals("100")) {
                return null;
            } else if (code.equals("401")) {
                return new RepositoryAuthException();
            } else if (code.equals("402")) {
                return new RepositoryInvalidLicenseKeyException();
            } else if (code.equals("403")) {
                return new RepositoryInsufficientPermException();
            } else if (code.equals("404")) {
                return new RepositoryFNFException();
            } else if (code.equals("409")) {
                return new RepositoryOutOfSyncException();
            } else if (code.equals("411")) {
                return new RepositoryAccountNotActiveException();
            } else if (code.equals("444")) {
                return new RepositoryEmailNotValidatedException();
            } else if (code.equals("412")) {
                return new RepositoryNotEnoughInfoException();
            } else {
                return new RepositoryServerException("Unknown error; " +
                        "response code from server = " + code);
            }

        } else {
            // A first line that does not start with HTTP is not treated as an error, so the
            // operations go on to read the body.
            return null;
        }

    }

    /**
     * @return the user agent string sent with each request
     */
    public final String userAgent() {
        // appName and vendor are joined with no separator, then the major and minor version
        // follow, each after a dot.
        StringBuffer sb = new StringBuffer();
        sb.append(com.velranex.projectmgmt.util.AppInfo.appName).append
            (com.velranex.projectmgmt.util.AppInfo.vendor)
            .append(".").append(com.velranex.projectmgmt.util.AppInfo.versionMajor)
            .append(".").append(com.velranex.projectmgmt.util.AppInfo.versionMinor);
        return sb.toString();
    }

    /**
     * Returns the hex form of a hash over user name, password, salt and timestamp, in that order;
     * the result goes out as the pwd parameter.
     */
    public String computeDigest(String userName, String password,
                                long generatedAtTimeMs) {
        String retVal = null;
        MessageDigest md = null;

        try {
            // Returns null when the algorithm is unavailable; appendEncodedParam then sends pwd
            // with an empty value.
            md = MessageDigest.getInstance(digestAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        String genTimeAsString = String.valueOf(generatedAtTimeMs);

        byte[] userNameBytes = null;
        byte[] passwordBytes = null;
        byte[] genTimeBytes = null;
        byte[] saltBytes = null;

        try {
            // ISO-8859-1 maps each character to one byte; characters outside that set are
            // replaced, so distinct names can hash alike. The fallback branch uses the platform
            // default charset.
            userNameBytes = userName.getBytes("ISO-8859-1");
            passwordBytes = password.getBytes("ISO-8859-1");
            genTimeBytes = genTimeAsString.getBytes("ISO-8859-1");
            saltBytes = salt.getBytes();
        } catch (UnsupportedEncodingException e) {
            userNameBytes = userName.getBytes();
            passwordBytes = password.getBytes();
            genTimeBytes = genTimeAsString.getBytes();
            saltBytes = salt.getBytes();
        }

        int unl = userNameBytes.length;
        int pl = passwordBytes.length;
        int gtl = genTimeBytes.length;
        int sl = saltBytes.length;

        // Example: user ann (3 bytes), password pw (2 bytes) and timestamp 1000 (4 bytes) give an
        // array of 9 bytes plus the salt's length, filled in the order of the blocks below.
        byte[] rv = new byte[unl + pl + sl + gtl];

        int loc = 0;
        {
            int iterLen = userNameBytes.length;
            for (int i = 0; i < iterLen; i++) {
                rv[loc++] = userNameBytes[i];
            }
        }

        {
            int iterLen = passwordBytes.length;
            for (int i = 0; i < iterLen; i++) {
                rv[loc++] = passwordBytes[i];
            }
        }

        {
            int iterLen = saltBytes.length;
            for (int i = 0; i < iterLen; i++) {
                rv[loc++] = saltBytes[i];
            }
        }

        {
            int iterLen = genTimeBytes.length;
            for (int i = 0; i < iterLen; i++) {
                rv[loc++] = genTimeBytes[i];
            }

        }

        // The whole concatenation is hashed in a single update.
        md.update(rv);

        byte[] digest = md.digest();

        // The digest bytes are rendered as hex text by DataUtils so they can travel as a form
        // parameter.
        retVal = new String(DataUtils.bytesToHex(digest));

        return retVal;

    }

    /**
     * Appends rather than replaces, so every listener added stays registered.
     */
    public void setListener(RepositoryListener listener) {
        listeners.add(listener);
    }

    /**
     * Called from worker threads, so listeners must not assume they run on the thread that started
     * the operation.
     */
    private void notifyError(Throwable t) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            RepositoryListener listener = (RepositoryListener) iterator.next();
            listener.onError(t);
        }
    }

    /**
     * Receives the body text as each operation assembled it; the joining of lines differs between
     * operations.
     */
    private void notifyResult(String resultAsString) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            RepositoryListener listener = (RepositoryListener) iterator.next();
            listener.onResponse(resultAsString);
        }
    }

    /**
     * Despite its name, fires onProgress; operations call it several times per request, so it
     * marks steps, not completion.
     */
    private void notifyComplete() {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            RepositoryListener listener = (RepositoryListener) iterator.next();
            listener.onProgress();
        }
    }
}

/*
 * Sends email with optional attachments and picks one of three delivery paths from the GUI
 * configuration: SSL through an explicit smtps transport, plain SMTP with authentication, or plain
 * SMTP without it. Each path builds a MimeMessage and fills it through shared recipient and body
 * helpers. Failures go to the user as error dialogs and are not returned to the caller.
 * Configuration flags also decide whether the user's own address is copied in and whether the open
 * project file is attached.
 */
package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMail {

	/**
	 * The authentication flag is checked before the SSL flag. The SSL path takes its credentials
	 * from the configuration, not from the password argument, and passes null for cc, bcc and the
	 * HTML format.
	 */
	public static void send(String to, String from, String subject, String message, String attachmentFileName, String password) {
		if (Gui.getConfig().isSmtpAuthenticateOnSend()) {
			if (Gui.getConfig().getSmtpUsesSSL()) {
				sendSSLMail(Gui.getConfig().getSmtpServerName(), 
							Gui.getConfig().getSmtpUserName(), 
							Gui.getConfig().getSmtpPassword(), 
							from,
							to, null, null, null,
							subject, message, attachmentFileName);
			} else {
				sendAuthenticated(to, from, subject, message, attachmentFileName, password);				
			}
		} else {
			sendNonAuthenticated(to, from, subject, message, attachmentFileName);
		}
	}

	/**
	 * Session properties come from the configured host and port with SMTP auth turned on.
	 * SMTPAuthenticator supplies the credentials when the transport asks for them.
	 */
	private static boolean sendAuthenticated(String to, String from, String subject, String message, String attachmentFileName, String password) {
		Properties props = new Properties();
		props.put("mail.smtp.host", Gui.getConfig().getSmtpServerName());
		props.put("mail.smtp.port", String.valueOf(Gui.getConfig().getSmtpServerPort()));
		props.put("mail.smtp.auth", "true");

		Session session = Session.getInstance(props, new SMTPAuthenticator());

		session.setDebug(true);
		Message msg = new MimeMessage(session);
		try {
			setMsgToFrom(msg, to, from);
			setMsgContent(msg, subject, message, attachmentFileName);			
			Transport.send(msg);
		} catch (AuthenticationFailedException e) {
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Sending email failed. Check username and password.", "Authentication Failure");
			Log.getLogger().warning("sendAuthenticated caught authentication exception. " + e.getStackTrace());
		} catch (Exception ex) {
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot send email. Check your configuration.", "Email Failure");
			Log.getLogger().warning("sendAuthenticated caught exception. " + ex.getStackTrace());
		}
		
		return true;
	}

	/**
	 * Works like sendAuthenticated but without the auth property or an authenticator, so the
	 * server must accept mail without a login.
	 */
	private static boolean sendNonAuthenticated(String to, String from, String subject, String message, String attachmentFileName) {
		Properties props = new Properties();
		props.put("mail.smtp.host", Gui.getConfig().getSmtpServerName());
		props.put("mail.smtp.port", String.valueOf(Gui.getConfig().getSmtpServerPort()));
		Session session = Session.getInstance(props);
		session.setDebug(true);
		Message msg = new MimeMessage(session);
		try {
			setMsgToFrom(msg, to, from);
			setMsgContent(msg, subject, message, attachmentFileName);			
			Transport.send(msg);
		} catch (Exception e) {
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot send email. Check your configuration.", "Email Failure");
			Log.getLogger().warning("sendNonAuthenticated caught exception. " + e.getStackTrace());
		}
		return true;
	}

	/**
	 * The body is built in a fixed order: the text first, then the named attachment if it is
	 * non-null, then the current project file if that is configured. Each file part is named after
	 * its file. Any MIME or file error is thrown to the sending method, which catches it.
	 */
	private static void setMsgContent(Message msg, String subject, String message, String attachmentFileName) throws Exception {

		msg.setSubject(subject);

		MimeMultipart mp = new MimeMultipart();

		// Set the message body.
		MimeBodyPart mbp1 = new MimeBodyPart();
		mbp1.setText(message);
		mp.addBodyPart(mbp1);
		
		// Send an attachment?
		if (attachmentFileName != null) {
			MimeBodyPart mbp2 = new MimeBodyPart();
			FileDataSource fds = new FileDataSource(attachmentFileName);
			mbp2.setDataHandler(new DataHandler(fds));
			mbp2.setFileName(fds.getName());
			mp.addBodyPart(mbp2);
		}

		// Include the project file as an attachment?
		if (Gui.getConfig().isCollabAttachProjFile()) {
			MimeBodyPart mbp3 = new MimeBodyPart();
			// A project that is not a ProjectFSImpl throws ClassCastException here, which the
			// sending method's generic handler then catches.
			FileDataSource fds = new FileDataSource(((ProjectFSImpl)Gui.getProject()).getFileName());
			mbp3.setDataHandler(new DataHandler(fds));
			mbp3.setFileName(fds.getName());
			mp.addBodyPart(mbp3);								
		}					

		msg.setContent(mp);
		
	}

	/**
	 * The single To address is parsed by InternetAddress. When the CC flag is on, the user's
	 * configured address is added as a CC recipient.
	 */
	private static void setMsgToFrom(Message msg, String to, String from) throws Exception {
		msg.setFrom(new InternetAddress(from));
		msg.addRecipient(Message.RecipientType.TO,	new InternetAddress(to));

		if (Gui.getConfig().isCollabCcOnEmail()) {
			msg.addRecipient(Message.RecipientType.CC, new InternetAddress(Gui.getConfig().getMyEmailAddr()));
		}
	}
	
	/**
	 * The username and password are read from the configuration when the authenticator is built,
	 * which happens on each sendAuthenticated call, so changed settings apply to the next send.
	 */
	private static class SMTPAuthenticator extends Authenticator {
		private String username = Gui.getConfig().getSmtpUserName();
		private String password = Gui.getConfig().getSmtpPassword();

		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password);
		}
	}

	// Sends mail through a secure (SSL) mail server using the JavaMail API.
	public static void sendSSLMail(String server, String userName, String password, String fromAddress, String toAddress,
	                         String cc, String bcc, String htmlFormat, String subject, String body,
	                         String attachmentFileName) {



		// This is the JVM-wide system properties object, so the smtps settings stay in System
		// properties after the call.
		Properties properties = System.getProperties();
		properties.put("mail.smtps.host",server);
		properties.put("mail.smtps.auth","true");
		properties.put("mail.smtps.ssl.protocols","TLSv1.2 TLSv1.3"); // JavaMail 1.4.7 would offer only TLSv1, which JDK 17 disables

		Session ses = Session.getInstance(properties);
		ses.setDebug(true);

		MimeMessage msg = new MimeMessage(ses);

		try {
			msg.setFrom(new InternetAddress(fromAddress));
			if (toAddress != null) {
				// addRecipients with a String parses it, so a comma-separated list is accepted
				// here; cc and bcc are parsed with strict checking off.
				msg.addRecipients(Message.RecipientType.TO , toAddress);
			}
			if (cc != null)
			msg.setRecipients(Message.RecipientType.CC,
				InternetAddress.parse(cc,false));

			if (bcc != null)
			msg.setRecipients(Message.RecipientType.BCC,
				InternetAddress.parse(bcc,false));

			setMsgContent(msg, subject, body, attachmentFileName);
	
			msg.setSubject(subject);
			// Headers are updated here because sendMessage on an explicit transport, unlike
			// Transport.send, does not call saveChanges itself.
			msg.saveChanges();

			//create an SMTP transport by specifying the SMTPS Protocol
			Transport tr = ses.getTransport("smtps");

			//authenticate using the username, SMTP Host and password
			tr.connect(server, userName, password);

			//now send the email
			tr.sendMessage(msg,msg.getAllRecipients());

			//close the SMTP transport
			tr.close();

		} catch (NoSuchProviderException e) {
			System.out.println("sendSSLMail: NoSuchProviderException e = " + e.getLocalizedMessage());
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot send email as requested - SSL is not available.", "Email Failure: No SSL");
		} catch (Exception e) {
			System.out.println("sendSSLMail: MessagingException e = " + e.getLocalizedMessage());
			String emsg = "Cannot send SSL email. Check your configuration.";
			if (e.getLocalizedMessage() != null) {
				// A failure to read the server's response gets an extra hint about the server
				// certificate, appended after a blank line.
				if (e.getLocalizedMessage().startsWith("Exception reading response")) {
					emsg += PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
					"The mail server SSL certificate must be" + PlatformInfo.getLineSeparator() +
					"signed by a commercial Certificate Authority.";
				}
			}
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), emsg, "Email Failure: SSL message failed");
		}
	}
	
	/**
	 * Keeps the credentials given at construction and returns them on request. As a non-static
	 * inner class it needs an enclosing SendMail instance.
	 */
	class MyPasswordAuthenticator extends Authenticator {
		String user;
		String pw;
		public MyPasswordAuthenticator (String username, String password) {
			super();
			this.user = username;
			this.pw = password;
		}
		public PasswordAuthentication getPasswordAuthentication()
		{
			return new PasswordAuthentication(user, pw);
		}
	}	
	
		
}

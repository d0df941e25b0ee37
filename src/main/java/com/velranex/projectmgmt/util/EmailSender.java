package com.velranex.projectmgmt.util;

/**
 * Older name of {@link SendMail}: EmailSender.send(to, from, subject,
 * message, attachmentFile, password) is SendMail.send.
 */
public class EmailSender extends SendMail {
}

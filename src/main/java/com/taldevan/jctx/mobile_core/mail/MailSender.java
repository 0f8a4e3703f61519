/*
 * Builds and sends one plain-text message from a MailConfigWithCc and reports success as a
 * boolean. An authenticator is attached only when isAuth is true.
 */
package com.taldevan.jctx.mobile_core.mail;

import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender {
    public boolean send(MailConfigWithCc config) {
        boolean sent = true;
        // getDefaultInstance returns the process-wide default JavaMail session, so the properties
        // given on the first call stay in effect for later sends.
        Session session = Session.getDefaultInstance(config.toProperties(),config.isAuth() ? new MailAuthenticator(config.getUsername(), config.getPassword()): null);
        try {
            Message mailMsg = new MimeMessage(session);
            mailMsg.setFrom(new InternetAddress(config.getFrom()));
            String[] ccAddresses = config.getCcAddresses();
            InternetAddress[] recipients;
            // The main address goes first and each copy address follows, all as To recipients. For
            // example, two copy addresses give an array of three.
            if (ccAddresses != null) {
                recipients = new InternetAddress[ccAddresses.length + 1];
                recipients[0] = new InternetAddress(config.getTo());
                for (int i = 0; i < ccAddresses.length; i++) {
                    recipients[i + 1] = new InternetAddress(ccAddresses[i]);
                }
            } else {
                recipients = new InternetAddress[]{new InternetAddress(config.getTo())};
            }
            mailMsg.setRecipients(Message.RecipientType.TO, recipients);
            mailMsg.setSubject(config.getSubject());
            mailMsg.setSentDate(new Date());
            mailMsg.setText(config.getBody());
            Transport.send(mailMsg);
        } catch (MessagingException ex) {
            ex.printStackTrace();
            sent = false;
        }
        return sent;
    }
}

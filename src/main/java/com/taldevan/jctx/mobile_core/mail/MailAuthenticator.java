/*
 * JavaMail authenticator that answers each credential request from the session with the username
 * and password given at construction. The no-argument constructor leaves both null.
 */
package com.taldevan.jctx.mobile_core.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {
    String username = null;
    String password = null;

    public MailAuthenticator() {
        super();
    }

    public MailAuthenticator(String username, String password) {
        super();
        this.username = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
}

/*
 * Holds SMTP settings and message fields for MailSender. toProperties turns only host, port and
 * auth into the keys mail.smtp.host, mail.smtp.port and mail.smtp.auth. Sender, recipient,
 * credentials, subject and body are read through getters instead.
 */
package com.taldevan.jctx.mobile_core.mail;

import java.util.Properties;

public
class MailConfig {
    private String host;
    /**
     * Port defaults to 25 and authentication to on unless the setters change them.
     */
    private String port = "25";
    private boolean auth = true;
    private String from;
    private String to;
    private String username;
    private String password;
    private String subject;
    private String body;

    /**
     * Properties is a Hashtable, so a null host or port makes put throw NullPointerException;
     * setHost must be called first. The auth flag is stored as the text true or false.
     */
    public Properties toProperties() {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", auth ? "true" : "false");
        return props;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

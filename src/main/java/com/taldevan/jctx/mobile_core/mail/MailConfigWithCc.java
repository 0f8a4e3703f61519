/*
 * Adds a copy-address list to MailConfig; MailSender sends to these as further To recipients.
 */
package com.taldevan.jctx.mobile_core.mail;

public class MailConfigWithCc extends MailConfig {
    private String[] ccAddresses;

    public String[] getCcAddresses() {
        return ccAddresses;
    }

    public void setCcAddresses(String[] ccAddresses) {
        this.ccAddresses = ccAddresses;
    }

}

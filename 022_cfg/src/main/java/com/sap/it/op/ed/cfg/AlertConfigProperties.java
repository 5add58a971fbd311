/*
 * Holds the mail settings used for alerts: a mail server, an envelope sender, a sender and a list
 * of recipients. The three string setters return this, so calls can be chained; the recipient list
 * is set or added to separately. Equality and hashing both cover all four fields.
 */
package com.sap.it.op.ed.cfg;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.util.ArrayList;
import java.util.List;

public class AlertConfigProperties {

    private String       mailServer;
    private String       mailEnvelopeSender;
    private String       mailSender;
    /**
     * Starts empty so addMailRecipient works before any setMailRecipients call.
     */
    private List<String> mailRecipients = new ArrayList<>();

    public String getMailServer() {
        return mailServer;
    }

    public AlertConfigProperties setMailServer(final String mailServer) {
        this.mailServer = mailServer;
        return this;
    }

    public String getMailEnvelopeSender() {
        return mailEnvelopeSender;
    }

    public AlertConfigProperties setMailEnvelopeSender(final String mailEnvelopeSender) {
        this.mailEnvelopeSender = mailEnvelopeSender;
        return this;
    }

    public String getMailSender() {
        return mailSender;
    }

    public AlertConfigProperties setMailSender(final String mailSender) {
        this.mailSender = mailSender;
        return this;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object's equals and hashCode
     * results.
     */
    public List<String> getMailRecipients() {
        return mailRecipients;
    }

    /**
     * Returns void, so it ends a setter chain; a null list makes later addMailRecipient calls
     * throw NullPointerException.
     */
    public void setMailRecipients(final List<String> mailRecipients) {
        this.mailRecipients = mailRecipients;
    }

    public void addMailRecipient(final String mailRecipient) {
        // Appends at the end and keeps duplicates.
        mailRecipients.add(mailRecipient);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects hash alike.
        return Hash.hash(new Object[] { mailServer, mailEnvelopeSender, mailSender, mailRecipients });
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AlertConfigProperties))
            return false;
        final AlertConfigProperties other = (AlertConfigProperties) obj;
        return Equals.equals(mailServer, other.mailServer) && Equals.equals(mailEnvelopeSender, other.mailEnvelopeSender)
                && Equals.equals(mailSender, other.mailSender) && Equals.equals(mailRecipients, other.mailRecipients);
    }

    @Override
    public String toString() {
        return "AlertConfigProperties [mailServer=" + mailServer + ", mailEnvelopeSender=" + mailEnvelopeSender
                + ", mailSender=" + mailSender + ", mailRecipients=" + mailRecipients + "]";
    }
}

/*
 * Groups mail-sending settings as mutable fields with plain accessors: an SMTP host, one address
 * used for both reply and from, an override flag, a subject and a destination list. Nothing in
 * this class sends mail or checks the addresses.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;
import java.util.List;

public class RFIConfiguration implements Serializable {

    private static final long serialVersionUID = 6287982781442880700L;

    private String smtpHost;
    private String replyAndFromAddress;
    /**
     * Only stored here; this class does not apply the flag to any address.
     */
    private boolean overrideAddresses;
    private String mailSubject;
    /**
     * Stored and returned by reference, so the caller's list and this field are the same object;
     * the field is null until setDestinations runs.
     */
    private List<String> destinations;

    public List<String> getDestinations() {
        return destinations;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public String getReplyAndFromAddress() {
        return replyAndFromAddress;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public boolean isOverrideAddresses() {
        return overrideAddresses;
    }

    public void setDestinations(List<String> destinations) {
        this.destinations = destinations;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public void setOverrideAddresses(boolean overrideAddresses) {
        this.overrideAddresses = overrideAddresses;
    }

    public void setReplyAndFromAddress(String replyAndFromAddress) {
        this.replyAndFromAddress = replyAndFromAddress;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }


}

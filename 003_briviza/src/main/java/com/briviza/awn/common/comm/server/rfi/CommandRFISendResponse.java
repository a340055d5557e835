/*
 * Reply to CommandRFISend that reports an outcome status and, separately, an address error text,
 * both changeable through setters.
 */
package com.briviza.awn.common.comm.server.rfi;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandRFISendResponse extends AWNServerResponse {

    private static final long serialVersionUID = -8289151254992951304L;

    public enum Status {
        SUCCESS,
        ADDRESS_ERROR,
        TRANSPORT_ERROR,
        UNDEFINED_SMTP_HOST_ERROR;
    }

    /**
     * Defaults to SUCCESS, so a response whose status is never set reports success.
     */
    private Status status = Status.SUCCESS;

    /**
     * Null until setAddressError is called; the two setters are independent, so choosing
     * ADDRESS_ERROR does not fill this in.
     */
    private String addressError;

    public String getAddressError() {
        return addressError;
    }

    public Status getStatus() {
        return status;
    }

    public void setAddressError(String addressError) {
        this.addressError = addressError;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}

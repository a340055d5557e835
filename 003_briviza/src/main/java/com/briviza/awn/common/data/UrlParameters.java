/*
 * Holds a URL parameter record made of an id, an encoded parameter string, a shortParameter value
 * and a creation date, each read and written through plain getters and setters.
 */
package com.briviza.awn.common.data;

import java.io.Serializable;
import java.util.Date;

public class UrlParameters implements Serializable {

    private static final long serialVersionUID = -3782479955868969198L;
    private String id;
    private String encodedParameters;
    private String shortParameter;
    private Date creationDate;

    /**
     * Leaves every field null until the setters fill them.
     */
    public UrlParameters() {

    }

    /**
     * The Date is stored by reference, not copied, so changing the passed object afterward also
     * changes creationDate.
     */
    public UrlParameters(final String id, final String encodedParameters, final String shortParameter, final Date date) {
        this.id = id;
        this.encodedParameters = encodedParameters;
        this.shortParameter = shortParameter;
        this.creationDate = date;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public String getEncodedParameters() {
        return this.encodedParameters;
    }

    public String getId() {
        return this.id;
    }

    public String getShortParameter() {
        return this.shortParameter;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setEncodedParameters(final String encodedParameters) {
        this.encodedParameters = encodedParameters;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setShortParameter(final String shortParameter) {
        this.shortParameter = shortParameter;
    }

}

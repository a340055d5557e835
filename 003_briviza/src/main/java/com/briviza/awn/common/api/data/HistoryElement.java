/*
 * Records one history entry as seven independent mutable values: origin context and component ids,
 * a timestamp, context and content titles, an applicability string and a link representation.
 * Every field starts null and each setter stores its argument unchanged, so an entry may be only
 * partly filled.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;
import java.util.Date;

public class HistoryElement implements Serializable {

    private static final long serialVersionUID = -3687344817843107919L;
    /**
     * Both ids are plain strings; nothing here checks that the context and component ids belong
     * together.
     */
    private String originContextId;
    private String originComponentId;
    /**
     * The Date is stored by reference in setTime and returned by reference from getTime. Mutating
     * that object afterwards, through either the argument or the result, therefore changes this
     * entry's time as well.
     */
    private Date time;
    private String contextTitle;
    private String contentTitle;
    private String applicability;
    private String linkRepresentation;

    public String getApplicability() {
        return applicability;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContextTitle() {
        return contextTitle;
    }

    public String getLinkRepresentation() {
        return linkRepresentation;
    }

    public String getOriginComponentId() {
        return originComponentId;
    }

    public String getOriginContextId() {
        return originContextId;
    }

    public Date getTime() {
        return time;
    }

    public void setApplicability(String applicability) {
        this.applicability = applicability;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContextTitle(String contextTitle) {
        this.contextTitle = contextTitle;
    }

    public void setLinkRepresentation(String linkRepresentation) {
        this.linkRepresentation = linkRepresentation;
    }

    public void setOriginComponentId(String originComponentId) {
        this.originComponentId = originComponentId;
    }

    public void setOriginContextId(String originContextId) {
        this.originContextId = originContextId;
    }

    public void setTime(Date time) {
        this.time = time;
    }

}

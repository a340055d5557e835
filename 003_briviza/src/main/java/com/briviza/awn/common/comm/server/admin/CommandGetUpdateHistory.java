/*
 * Filter for an update-history query. It holds a publication, a date window, a result and a
 * criticity level, plus user, update id, modification id and title strings. All nine values are
 * fixed in the constructor and read back through getters. The reply type,
 * CommandGetUpdateHistoryResponse, returns the matching history entries as a list.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.update.AWNUpdateCriticity;
import com.briviza.awn.common.api.data.update.AWNUpdateResult;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.Date;

/**
 * Get the update history
 * 
 * 
 */
public class CommandGetUpdateHistory extends AWNServerCommand<CommandGetUpdateHistoryResponse> {

    private static final long serialVersionUID = 4789178130945905861L;


    private final PublicationProperties publicationProperties;

    /**
     * The Date objects are stored by reference. Because java.util.Date is mutable, changing one
     * after construction changes the window this command carries.
     */
    private final Date from;
    private final Date to;
    private final AWNUpdateResult updateResult;
    private final AWNUpdateCriticity updateCriticity;
    private final String user, updateID, modificationID, title;


    /**
     * No argument is checked, so any filter value may be null. Parameter order matters: user,
     * updateID, modificationID and title are consecutive Strings, and swapping two of them
     * compiles silently. The same holds for from and to, which are both Dates.
     */
    public CommandGetUpdateHistory(PublicationProperties publicationProperties, Date from, Date to,
            AWNUpdateResult updateResult, AWNUpdateCriticity updateCriticity, String user, String updateID,
            String modificationID, String title) {
        super();
        this.publicationProperties = publicationProperties;
        this.from = from;
        this.to = to;
        this.updateResult = updateResult;
        this.updateCriticity = updateCriticity;
        this.user = user;
        this.updateID = updateID;
        this.modificationID = modificationID;
        this.title = title;
    }


    public Date getFrom() {
        return from;
    }


    public String getModificationID() {
        return modificationID;
    }


    public PublicationProperties getPublicationProperties() {
        return publicationProperties;
    }


    public String getTitle() {
        return title;
    }


    public Date getTo() {
        return to;
    }


    public AWNUpdateCriticity getUpdateCriticity() {
        return updateCriticity;
    }


    public String getUpdateID() {
        return updateID;
    }


    public AWNUpdateResult getUpdateResult() {
        return updateResult;
    }


    public String getUser() {
        return user;
    }

}

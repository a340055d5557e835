package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.Date;

/**
 * Get the updates list
 * 
 * 
 */
public class CommandGetUpdateList extends AWNServerCommand<CommandGetUpdateListResponse> {

    private static final long serialVersionUID = -7911568334801860373L;

    /**
     * Fields are mutable, unlike most commands here, so the setters can adjust the filters after
     * construction.
     */
    private Date fromDate;
    private Date toDate;
    private String updateID;
    private String user;


    /**
     * Default Command to get the updates list
     * 
     * @param fromDate the min date to keep
     * @param toDate the max date to keep
     * @param user keep updates made by this user
     * @param updateID keep updates with this ID
     */
    public CommandGetUpdateList(Date fromDate, Date toDate, String user, String updateID) {

        // The parameter order puts user before updateID, while the fields declare them the other
        // way round.
        super();
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.user = user;
        this.updateID = updateID;
    }


    public Date getFromDate() {
        return fromDate;
    }


    public Date getToDate() {
        return toDate;
    }


    public String getUpdateID() {
        return updateID;
    }


    public String getUser() {
        return user;
    }


    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }


    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }


    public void setUpdateID(String updateID) {
        this.updateID = updateID;
    }


    public void setUser(String user) {
        this.user = user;
    }

}

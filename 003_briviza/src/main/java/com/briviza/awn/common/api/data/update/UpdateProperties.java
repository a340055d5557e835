package com.briviza.awn.common.api.data.update;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Properties of an executed update
 */
public class UpdateProperties implements Serializable {
    
    private static final long serialVersionUID = -8987398621760156219L;
    
    /**
     * Plain mutable bean: every object field stays null and both flags stay false until a setter
     * runs.
     */
    private Date executionDate;
    
    private List<AWNUpdatedPublication> updatedPublications;
    /**
     * Two identifiers are equal when their wrapped strings are equal.
     */
    private AWNUpdateIdentifier updateIdentifier;
    private AWNUpdateResult updateResult;
    
    private String user;
    
    /**
     * Nothing here keeps these flags in step with each other or with a progress status.
     */
    private boolean waitingForClean;
    private boolean waitingForSwitch;
    
    /**
     * @return the executionDate
     */
    public Date getExecutionDate() {
        return executionDate;
    }
    
    /**
     * @return the updatedPublications
     */
    public List<AWNUpdatedPublication> getUpdatedPublications() {
        // Returns the stored list itself, so changes to it affect this object.
        return updatedPublications;
    }
    
    /**
     * @return the updateIdentifier
     */
    public AWNUpdateIdentifier getUpdateIdentifier() {
        return updateIdentifier;
    }
    
    /**
     * @return the updateResult
     */
    public AWNUpdateResult getUpdateResult() {
        return updateResult;
    }
    
    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }
    
    /**
     * @return the waitingForClean
     */
    public boolean isWaitingForClean() {
        return waitingForClean;
    }
    
    /**
     * @return the waitingForSwitch
     */
    public boolean isWaitingForSwitch() {
        return waitingForSwitch;
    }
    
    /**
     * @param executionDate
     *            the executionDate to set
     */
    public void setExecutionDate(final Date executionDate) {
        this.executionDate = executionDate;
    }
    
    /**
     * @param updatedPublications
     *            the updatedPublications to set
     */
    public void setUpdatedPublications(final List<AWNUpdatedPublication> updatedPublications) {
        this.updatedPublications = updatedPublications;
    }
    
    /**
     * @param updateIdentifier
     *            the updateIdentifier to set
     */
    public void setUpdateIdentifier(final AWNUpdateIdentifier updateIdentifier) {
        this.updateIdentifier = updateIdentifier;
    }
    
    /**
     * @param updateResult
     *            the updateResult to set
     */
    public void setUpdateResult(final AWNUpdateResult updateResult) {
        this.updateResult = updateResult;
    }
    
    /**
     * @param user
     *            the user to set
     */
    public void setUser(final String user) {
        this.user = user;
    }
    
    /**
     * @param waitingForClean
     *            the waitingForClean to set
     */
    public void setWaitingForClean(final boolean waitingForClean) {
        this.waitingForClean = waitingForClean;
    }
    
    /**
     * @param waitingForSwitch
     *            the waitingForSwitch to set
     */
    public void setWaitingForSwitch(final boolean waitingForSwitch) {
        this.waitingForSwitch = waitingForSwitch;
    }
    
    
}

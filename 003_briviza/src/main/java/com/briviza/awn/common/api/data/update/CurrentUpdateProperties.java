/*
 * Extends the executed-update properties with the state of an update that is still running: its
 * mode, whether it switches automatically, and its progress status. These are plain fields with
 * accessors and no validation.
 */
package com.briviza.awn.common.api.data.update;

import com.briviza.awn.common.api.listener.publication.AWNUpdateMode;

/**
 * Properties of an update
 * 
 * 
 */
public class CurrentUpdateProperties extends UpdateProperties {
    
    private static final long serialVersionUID = -6637277915942553339L;
    private AWNUpdateMode updateMode;
    /**
     * Stays false until setAutomaticSwitch is called.
     */
    private boolean automaticSwitch;
    /**
     * Starts null, while AWNProgressStatusConverter.toAWN never returns null, so readers must
     * handle both null and NONE.
     */
    private AWNProgressStatus updateStatus;
    
    
    public AWNUpdateMode getUpdateMode() {
        return updateMode;
    }
    
    public AWNProgressStatus getUpdateStatus() {
        return updateStatus;
    }
    
    public boolean isAutomaticSwitch() {
        return automaticSwitch;
    }
    
    /**
     * @param automaticSwitch
     *            the automaticSwitch to set
     */
    public void setAutomaticSwitch(final boolean automaticSwitch) {
        this.automaticSwitch = automaticSwitch;
    }
    
    public void setUpdateMode(final AWNUpdateMode updateMode) {
        this.updateMode = updateMode;
    }
    
    public void setUpdateStatus(final AWNProgressStatus updateStatus) {
        this.updateStatus = updateStatus;
    }
    
    
}

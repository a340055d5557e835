package com.briviza.awn.common.api.data.update;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Update history information
 * 
 * 
 */
public class UpdateHistoryInfo implements Serializable {
    
    private static final long serialVersionUID = -2291234884993016057L;
    
    /**
     * Fields are final, but the Date and the message list are stored as passed, so later changes
     * by the caller show through.
     */
    private final String title;
    private final Date date;
    private final AWNUpdateResult status;
    private final String user;
    private final String updateId;
    private final String modificationId;
    private final AWNUpdateCriticity criticity;
    private final String successfullInstructions;
    /**
     * Not final because only the second constructor sets it; the deprecated one leaves it null.
     */
    private List<String> messages;
    
    
    /**
     * @param title
     *            title for update history
     * @param date
     *            Date of update
     * @param status
     *            Update status
     * @param user
     *            user of update
     * @param updateId
     *            Update identifier
     * @param modificationId
     *            Modification identifier
     * @param criticity
     *            Criticity of update
     * @param successfullInstructions
     *            successful number of instructions
     */
    @Deprecated
    public UpdateHistoryInfo(final String title, final Date date, final AWNUpdateResult status, final String user,
            final String updateId, final String modificationId, final AWNUpdateCriticity criticity,
            final String successfullInstructions) {
        // Leaves messages null, so getMessages returns null for objects built here.
        super();
        this.title = title;
        this.date = date;
        this.status = status;
        this.user = user;
        this.updateId = updateId;
        this.modificationId = modificationId;
        this.criticity = criticity;
        this.successfullInstructions = successfullInstructions;
    }
    
    
    /**
     * @param title
     *            title for update history
     * @param date
     *            Date of update
     * @param status
     *            Update status
     * @param user
     *            user of update
     * @param updateId
     *            Update identifier
     * @param modificationId
     *            Modification identifier
     * @param criticity
     *            Criticity of update
     * @param successfullInstructions
     *            successful number of instructions
     * @param messages
     *            messages for update history
     */
    public UpdateHistoryInfo(final String title, final Date date, final AWNUpdateResult status, final String user,
            final String updateId, final String modificationId, final AWNUpdateCriticity criticity,
            final String successfullInstructions, final List<String> messages) {
        super();
        this.title = title;
        this.date = date;
        this.status = status;
        this.user = user;
        this.updateId = updateId;
        this.modificationId = modificationId;
        this.criticity = criticity;
        this.successfullInstructions = successfullInstructions;
        // The list is kept as given, not copied, and may be null.
        this.messages = messages;
    }
    
    
    /**
     * @return Criticity of update
     */
    public AWNUpdateCriticity getCriticity() {
        return criticity;
    }
    
    /**
     * @return the date of update
     */
    public Date getDate() {
        return date;
    }
    
    /**
     * @return the messages returned after update - may be null
     */
    public List<String> getMessages() {
        return messages;
    }
    
    /**
     * @return the modification identifier
     */
    public String getModificationId() {
        return modificationId;
    }
    
    /**
     * @return status of update
     */
    public AWNUpdateResult getStatus() {
        return status;
    }
    
    /**
     * @return successful number of instructions
     */
    public String getSuccessfullInstructions() {
        // The count is kept as text; nothing here parses or checks it.
        return successfullInstructions;
    }
    
    
    /**
     * @return the title for update
     */
    public String getTitle() {
        return title;
    }
    
    
    /**
     * @return update identifier
     */
    public String getUpdateId() {
        return updateId;
    }
    
    
    /**
     * @return update user
     */
    public String getUser() {
        return user;
    }
    
    
}

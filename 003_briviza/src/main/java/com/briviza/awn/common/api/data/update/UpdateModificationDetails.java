package com.briviza.awn.common.api.data.update;

import java.io.Serializable;
import java.util.List;

/**
 * Details of a modification in an update
 * 
 * 
 */
public class UpdateModificationDetails implements Serializable {
    
    private static final long serialVersionUID = -2501178015791603090L;
    
    /* Documents updated */
    private final List<String> updatedDocuments;
    
    /* Mime type (for blobs) */
    private final String mimeType;
    
    /* Update instruction operation */
    private final AWNUpdateInstructionOperation instructionOperation;
    
    /* Result of operation */
    private final AWNUpdateResult result;
    
    /* Instruction type */
    private final AWNUpdateInstructionType instructionType;
    
    /* Error message (filled if one error has occured during update) */
    private final String message;
    
    
    
    /**
     * @param updatedDocuments
     *            the list of updated documents
     * @param mimeType
     *            Mime type of documents/blobs
     * @param instructionOperation
     *            Instruction operation defining update
     * @param result
     *            Result of update instruction
     * @param instructionType
     *            Instruction type
     * @param message
     *            Message for update instruction
     */
    public UpdateModificationDetails(final List<String> updatedDocuments, final String mimeType,
            final AWNUpdateInstructionOperation instructionOperation, final AWNUpdateResult result,
            final AWNUpdateInstructionType instructionType, final String message) {
        super();
        // The list is kept as passed, not copied; null is allowed and formats as an empty string.
        this.updatedDocuments = updatedDocuments;
        this.mimeType = mimeType;
        this.instructionOperation = instructionOperation;
        this.result = result;
        this.instructionType = instructionType;
        this.message = message;
    }
    
    /**
     * @return the list of updated documents. A document can be a document or a blob
     */
    public String formatUpdatedDocuments() {
        // Joins entries with ", ", e.g. ["a.xml", "img.png"] gives "a.xml, img.png"; a null or
        // empty list gives "".
        StringBuffer sb = new StringBuffer();
        if (updatedDocuments != null) {
            for (String string : updatedDocuments) {
                sb.append(string);
                sb.append(", ");
            }
            // delete last ", " in string buffer
            if (sb.length() > 0) {
                sb.delete(sb.length() - 2, sb.length());
            }
        }
        return sb.toString();
    }
    
    
    /**
     * @return instruction operation for update
     */
    public AWNUpdateInstructionOperation getInstructionOperation() {
        return instructionOperation;
    }
    
    /**
     * @return instruction type for update
     */
    public AWNUpdateInstructionType getInstructionType() {
        return instructionType;
    }
    
    /**
     * @return the error message {@link AWNUpdateResult#ERROR} or {@link AWNUpdateResult#WARNING} - may be null
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * @return the mime type (for modification on blobs) - may be null
     */
    public String getMimeType() {
        return mimeType;
    }
    
    /**
     * @return update result
     */
    public AWNUpdateResult getResult() {
        return result;
    }
    
    
    /**
     * @return the modified documents - may be null
     */
    public List<String> getUpdatedDocuments() {
        return updatedDocuments;
    }
    
}

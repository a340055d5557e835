package com.briviza.ics.update.object.document;

import com.briviza.ics.basicservices.data.publication.RepositoryDocument;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.update.object.resource.UpdateResource;

/**
 * A <code>ExtendedRepositoryDocument</code> is a document with the operation to apply on it and its update resource.<br>
 * 
 */
public class ExtendedRepositoryDocument extends RepositoryDocument {
    /**
     * Operation to be achieved on this document: append, update...
     */
    private final UpdateInstruction.Operation operationType;
    /**
     * Update resource containing this document
     */
    private final UpdateResource resource;
    /**
     * docPath is handed to RepositoryDocument unchanged. The operation and the owning resource
     * travel with the document so later steps know what to apply and where it came from.
     */
    public ExtendedRepositoryDocument(UpdateResource resource, String docPath, UpdateInstruction.Operation pOperationType) {
        super(docPath);
        this.resource = resource;
        this.operationType = pOperationType;
    }
    /**
     * @return the operation
     */
    public UpdateInstruction.Operation getOperationType() {
        return operationType;
    }
    /**
     * @return the resource
     */
    public UpdateResource getResource() {
        return resource;
    }
}

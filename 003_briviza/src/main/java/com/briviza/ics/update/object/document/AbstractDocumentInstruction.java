/*
 * Base class for document update instructions. It keeps six lists of blob and mark identifiers
 * that subclasses fill while an update runs, and it exposes them through the interface getters. It
 * reports a single DOCUMENT instruction rather than a set. Its before and check phases do nothing,
 * so a subclass overrides only the phases it needs and must say which documents it updated.
 */
package com.briviza.ics.update.object.document;

import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.AbstractUpdateInstruction;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.util.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * This abstract class implement the UpdateInstruction interface.<br>
 *
 */
public abstract class AbstractDocumentInstruction extends AbstractUpdateInstruction {
    /**
     * Blobs attached to the document append/updated
     */
    protected List<BlobIdentifier> addedAttachedBlobs = new ArrayList<>();
    /**
     * Blobs removed from the repository
     */
    protected List<BlobIdentifier> removedAttachedBlobs = new ArrayList<>();
    /**
     * Blobs not removed from the repository
     */
    protected List<BlobIdentifier> notRemovedAttachedBlobs = new ArrayList<>();
    /**
     * Marks of the publication removed
     */
    protected List<MarkIdentifier> removedMarks = new ArrayList<>();
    /**
     * Marks of the publication not removed
     */
    protected List<MarkIdentifier> notRemovedMarks = new ArrayList<>();
    /**
     * Marks updated
     */
    protected List<MarkIdentifier> updatedMarks = new ArrayList<>();
    /**
     * Only the identifier is passed to the parent; every list field starts as a new empty list, so
     * the getters never return null before a subclass assigns them.
     */
    public AbstractDocumentInstruction(InstructionIdentifier instructionIdentifier) {
        super(instructionIdentifier);
    }
    /**
     * Default no-op; DocumentRemoveInstruction overrides this phase to collect the attached blobs
     * before the document disappears.
     */
    @Override
    public void beforeInstruction(Resource ticket, PublicationIdentifier publicationIdentifier) throws InstructionException {
        // nothing to do by default
    }
    /**
     * Default no-op, so an instruction with no validation passes the check phase unchanged.
     */
    @Override
    public void checkInstruction(Resource ticket, PublicationIdentifier publicationIdentifier) throws InstructionException {
        // nothing to do by default
    }
    //gettters
    @Override
    public List<BlobIdentifier> getAddedAttachedBlobs() {
        // The field itself is returned, not a copy, so a caller that changes the list changes this
        // instruction's report.
        return addedAttachedBlobs;
    }
    @Override
    public List<MarkIdentifier> getUpdatedMarks() {
        return updatedMarks;
    }
    @Override
    public UpdateInstructionsList getInstructionSet() {
        // Null matches isInstructionSet returning false: a document instruction has no child
        // instructions.
        return null;
    }
    @Override
    public UpdateInstruction.Type getInstructionType() {
        return UpdateInstruction.Type.DOCUMENT;
    }
    @Override
    public String getLocation() {
        return "";
    }
    @Override
    public UpdateInstruction.Operation getOperation() {
        // Null here; a subclass that knows its operation overrides this, as
        // DocumentRemoveInstruction does with REMOVE.
        return null;
    }
    @Override
    public List<BlobIdentifier> getNotRemovedAttachedBlobs() {
        return notRemovedAttachedBlobs;
    }
    @Override
    public List<MarkIdentifier> getRemovedMarks() {
        return removedMarks;
    }
    @Override
    public List<MarkIdentifier> getNotRemovedMarks() {
        return notRemovedMarks;
    }
    @Override
    public List<BlobIdentifier> getRemovedAttachedBlobs() {
        return removedAttachedBlobs;
    }
    /**
     * Declared abstract again so each concrete subclass must decide, usually from its status,
     * which document names it reports.
     */
    @Override
    public abstract List<String> getUpdatedDocuments();
    @Override
    public boolean isInstructionSet() {
        return false;
    }
}

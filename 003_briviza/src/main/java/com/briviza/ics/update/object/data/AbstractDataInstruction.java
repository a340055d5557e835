package com.briviza.ics.update.object.data;

import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.update.AbstractUpdateInstruction;
import com.briviza.ics.update.object.UpdateInstructionsList;

import java.util.List;

/**
 * Class that models a generic update instruction, i.e. the minimum information for every instruction.<br>
 *
 */
public abstract class AbstractDataInstruction extends AbstractUpdateInstruction {

    /**
     * Constructor.
     * @param id the instruction identifier
     */
    protected AbstractDataInstruction(InstructionIdentifier id){
    	super(id);
    }

    /**
     * Computes the list of xml documents that are updated (modified) by this operation.
     * 
     * @param pubId the publication identifier
     * @return list of names of the documents updated by the operation
     * @throws UpdateException 
     */
     public abstract List<String> computeUpdatedDocuments(PublicationIdentifier pubId) throws UpdateException;

	/**
	 * A data instruction is always a single instruction, never a set, so the set-related overrides
	 * below report false and null.
	 */
	@Override
	public boolean isInstructionSet() {
		return false;
	}

	@Override
	public UpdateInstructionsList getInstructionSet() {
		// Returns null rather than an empty list, so callers must check isInstructionSet() before
		// using this.
		return null;
	}
	
}

package com.briviza.ics.update.object.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.AbstractUpdateInstruction;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class that models a generic conditional update instruction :<br>
 * <ul>
 * <li> - allows to execute other commands depending of a condition
 * </ul>
 * This class is abstract.<br>
 * It provides the following abstracts methods :
 * <ul>
 * <li> - {@link #getInstructions()} that allows to access the commands to execute 
 * <li> - {@link #isConditionVerified(PublicationIdentifier)} that evaluates the condition  
 * <li> - {@link #executeAllCommands(Resource, PublicationIdentifier)} that executes the commands  
 * </ul> 
 *
 */
public abstract class AbstractUpdateCondition extends AbstractUpdateInstruction {
    
    /**
     * Logger for this class
     */
    private final Logger logger = Logger.getLogger(AbstractUpdateCondition.class);
    
    /**
     * Constructor of the UpdateInstruction
     * @param updateInstructionId the unique identifier of instruction
     */
    protected AbstractUpdateCondition(InstructionIdentifier updateInstructionId) {
       super(updateInstructionId);       
    }

    /**
     * Executes the commands if the condition is verified.
     */
    @Override
    public void executeInstruction(Resource annexFolder, PublicationIdentifier publiId) throws InstructionException , InterruptedUpdateException {
	// The condition is evaluated before any command runs. A false condition is not an error: no
	// command runs and no exception is thrown.
	if(isConditionVerified(publiId)){
	     // condition is true so we can execute commands
	    executeAllCommands(annexFolder, publiId);
	    // SUCCESS is set only after every command returns. An exception from executeAllCommands
	    // propagates and leaves the status unchanged.
	    updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS,null);
	}
	else{
	    // condition is false we don't execute commands
	    logger.warn(new LogMessage(ICSLogEventConstants.LOG_747,ICSMessageInfoRetriever.getInstance(), null));
	    // This status tells callers that the commands were skipped, not that they failed.
	    updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.CONDITION_NOT_SATISFIED,MessageFactory.getInstance().getUpdateMessage(12));
	}
    }
    
    /**
     * Executes all commands of this condition<br>
     * @param annexFolder
     * @param publiId
     */
    public abstract void executeAllCommands(Resource annexFolder, PublicationIdentifier publiId) throws InstructionException,InterruptedUpdateException;
	
	/**
	 * @return Returns an <code>UpdateInstructionsList</code>
	 */
    public abstract UpdateInstructionsList getInstructions();

    /**
	 * @see com.briviza.ics.update.object.UpdateInstructionInterface#getInstructionSet()
	 */
	@Override
	public UpdateInstructionsList getInstructionSet() {
		// A condition is not exposed as an instruction set; its commands are reached through
		// getInstructions() instead.
		return null;
	}
    
	@Override
	public List<String> getUpdatedDocuments() {
			// Returns null rather than an empty list, so callers must handle null for conditions.
			return null;
	}

	/**
	 * @return whether the condition is verified for the publication
	 */
    public abstract boolean isConditionVerified(PublicationIdentifier publiId) throws InstructionException;

    
    @Override
	public boolean isInstructionSet() {
		// Stays false even though a condition holds commands, consistent with getInstructionSet
		// returning null.
		return false;
	}
}

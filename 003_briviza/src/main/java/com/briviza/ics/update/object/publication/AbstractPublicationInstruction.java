package com.briviza.ics.update.object.publication;

import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.update.AbstractUpdateInstruction;

/**
 *
 * It is the super class of publication instructions instances
 * Each publication instruction instance can be modelised as a function : <p>
 *
 * fInstruction : f( P , F) -> P* <p>
 *
 * The main goal of a update instruction is to add , modify or remove publications <p>
 * So the object must know the input publication P and must compute the output publication P*.
 * To do this , this class has several methods :<p>
 * <ul>
 * <li> Testing if the update instruction can be launched by calling
 * the method {@link #checkInstruction} <p>
 * <li> {@link #beforeInstruction} allows any initialization that can be necessary
 * before the calling of executeInstruction <p>
 * <li> {@link #executeInstruction} is the method that really performs the job , i.e
 * the computation of P* from re-reading P and applying F to it<p>
 * </ul>
 * @see AbstractUpdateInstruction
 *
 */
public abstract class AbstractPublicationInstruction extends AbstractUpdateInstruction
{
	/**
	 * Only passes the instruction identifier on to the base class; no other state is set here.
	 */
	public AbstractPublicationInstruction(InstructionIdentifier insId)
	{
		super(insId);
	}

	@Override
	public UpdateInstruction.Type getInstructionType()
	{
		// Every publication instruction reports the PUBLICATION type from here, so subclasses
		// supply only the operation and the check, before and execute steps.
		return UpdateInstruction.Type.PUBLICATION;
	}
}

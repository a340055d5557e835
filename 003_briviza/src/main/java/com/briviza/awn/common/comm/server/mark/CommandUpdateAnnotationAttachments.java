package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.marks.AWNMarkIdentifier;
import com.briviza.awn.common.api.data.marks.AWNRestriction;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.List;

/**
 * Update the attachments (restrictions) of an annotation.
 *
 */
public class CommandUpdateAnnotationAttachments extends AWNLightServerCommand {
	
	/**
	 * Fixed serialization version. Changing it makes instances serialized with the old value fail
	 * to deserialize on the receiving side.
	 */
	private static final long serialVersionUID = 750403653618306831L;
	
	private final AWNMarkIdentifier markIdentifier;
	
	private final List<AWNRestriction> restrictions;
	
	private final PublicationProperties publication;


    /**
	 * Create a command to update the attachments of an annotation.
	 */
    public CommandUpdateAnnotationAttachments(
    		AWNMarkIdentifier markIdentifier, 
    		List<AWNRestriction> restrictions,
    		PublicationProperties publication) {
		super();
		
		this.markIdentifier = markIdentifier;
		// The caller's list is kept by reference, not copied, so later changes to it show through
		// getRestrictions().
		this.restrictions = restrictions;
		this.publication = publication;
	}

	/**
	 * @return the markIdentifier
	 */
	public AWNMarkIdentifier getMarkIdentifier() {
		return markIdentifier;
	}

	/**
	 * @return the publication
	 */
	public PublicationProperties getPublication() {
		return publication;
	}

	/**
	 * @return the restrictions
	 */
	public List<AWNRestriction> getRestrictions() {
		return restrictions;
	}
}

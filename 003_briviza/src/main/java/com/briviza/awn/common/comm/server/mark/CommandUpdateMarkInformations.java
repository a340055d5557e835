package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.anchor.AWNAnchor;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.marks.AWNMarkIdentifier;
import com.briviza.awn.common.api.data.marks.AWNRestriction;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.List;

/**
* Update attributes of a unique mark on Server side
*/
public class CommandUpdateMarkInformations extends AWNLightServerCommand {
	
	/**
	 * Fixed serialization version. Keep it unless breaking compatibility with already serialized
	 * commands is intended.
	 */
	private static final long serialVersionUID = 4835278424827835455L;

	private final AWNMarkIdentifier identifier;
	
	private final String description;
	
	private final String title;
	
	private final AWNAnchor anchor;
	
	private final String author;

	/**
	 * Carries both a restriction list and a single restriction. Nothing here ties one to the
	 * other, and either may be null.
	 */
	private final List<AWNRestriction> restrictions;
	
	private final AWNRestriction restriction;
	
	private final PublicationProperties publication;
	
	private final String consultationContextID;

	


    /**
	 * Create a command to update Mark attributes
	 * @param identifier
	 * @param description
	 * @param anchor
	 * @param title
	 * @param restrictions
	 * @param restriction
	 * @param publication
	 */
    public CommandUpdateMarkInformations(
    		AWNMarkIdentifier identifier, 
    		String description,
    		String title,
    		AWNAnchor anchor, 
    		String author,
    		List<AWNRestriction> restrictions,
    		AWNRestriction restriction,
    		PublicationProperties publication,
    		String consultationContextID) {
		super();
		// Values are stored exactly as passed, with no null checks. Description, title and author
		// are all Strings, so swapping them at a call site still compiles.
		this.identifier = identifier;
		this.description = description;
		this.title = title;
		this.anchor = anchor;
		this.author = author;
		// The caller's list is kept by reference, so later changes to it show through
		// getRestrictions().
		this.restrictions = restrictions;
		this.restriction = restriction;
		this.publication = publication;
		this.consultationContextID  = consultationContextID;

	}
    
	/**
	 * @return the anchor
	 */
	public AWNAnchor getAnchor() {
		return anchor;
	}
	
	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}
	
	/**
	 * @return the consultationContextID
	 */
	public String getConsultationContextID() {
		return consultationContextID;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the identifier
	 */
	public AWNMarkIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 * @return the publication
	 */
	public PublicationProperties getPublication() {
		return publication;
	}

	/**
	 * @return the restriction
	 */
	public AWNRestriction getRestriction() {
		return restriction;
	}

	/**
	 * @return the restrictions
	 */
	public List<AWNRestriction> getRestrictions() {
		return restrictions;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

}

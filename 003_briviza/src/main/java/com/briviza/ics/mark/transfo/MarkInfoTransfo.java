package com.briviza.ics.mark.transfo;

import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;

/**
 * The class <code>MarkInfoTransfo</code> contains information about a mark.
 */
public class MarkInfoTransfo {
	
	/** identifier of the mark. */
	private final MarkIdentifier markIdentifier;
	
	/** type of the mark. */
	private final Mark.MarkType markType;
	
	/** title of the mark. */
	private final String markTitle;
	
	/**
	 * Create a new MarkInfoTransfo object, with a defined mark type.
	 * 
	 * @param markIdentifier identifier of the corresponding mark
	 * @param markType type of the corresponding mark
	 * @param markTitle title of the corresponding mark
	 */
	public MarkInfoTransfo(final MarkIdentifier markIdentifier, final Mark.MarkType markType, final String markTitle) {
		this.markIdentifier = markIdentifier;
		this.markType = markType;
		this.markTitle = markTitle;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// Equality rests on the identifier alone; type and title are not compared.
		return markIdentifier.equals(((MarkInfoTransfo)obj).getMarkIdentifier());
	}
	
	/**
	 * Returns the identifier of the mark.
	 * 
	 * @return the markIdentifier the identifier of the mark
	 */
	public MarkIdentifier getMarkIdentifier() {
		return markIdentifier;
	}
	
	/**
	 * Returns the title of the mark.
	 * 
	 * @return the markTitle the title of the mark
	 */
	public String getMarkTitle() {
		return markTitle;
	}
	
	/**
	 * Returns the type of the mark.
	 * 
	 * @return the markType the type of the mark
	 */
	public Mark.MarkType getMarkType() {
		return markType;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash rests on the identifier alone, which must be non-null here.
		return markIdentifier.hashCode();
	}
	
}

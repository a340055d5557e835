package com.briviza.awn.common.api.data.rfi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains information about sender/receiver and content of an RFI
 * 
 * 
 */
public class RFIContent implements Serializable {

	private static final long serialVersionUID = 6617689475900055926L;

	/**
	 * All fields stay null until their setter is called.
	 */
	private List<String> copy; 
	private String from; 
	private String returnTo;

	private String textContent;
	private List<String> to; 

	/**
	 * @return The list of emails in copy field
	 */
	public List<String> getCopy() {
		return this.copy;
	}

	/**
	 * @return The email of the sender
	 */
	public String getFrom() {
		return this.from;
	}

	/**
	 * @return The email used to reply
	 */
	public String getReturnTo() {
		return this.returnTo;
	}

	/**
	 * @return The text of the mail
	 */
	public String getTextContent() {
		return this.textContent;
	}

	/**
	 * @return The list of emails in to field
	 */
	public List<String> getTo() {
		return this.to;
	}

	/**
	 * @param newCopy
	 *            The list of emails in copy field
	 */
	public void setCopy(final List<String> newCopy) {
		// Keeps a private copy, so later edits to the caller's list are not seen. A null list
		// throws NullPointerException here. The getter returns this copy itself, so edits through
		// it are kept.
		this.copy = new ArrayList<String>(newCopy);
	}

	/**
	 * @param newFrom
	 *            The email of the sender
	 */
	public void setFrom(final String newFrom) {
		this.from = newFrom;
	}

	/**
	 * @param newReturnTo
	 *            The email used to reply
	 */
	public void setReturnTo(final String newReturnTo) {
		this.returnTo = newReturnTo;
	}

	/**
	 * Set the text content
	 * 
	 * @param newContent
	 *            The content of the mail
	 */
	public void setTextContent(final String newContent) {
		this.textContent = newContent;
	}

	/**
	 * @param newTo
	 *            The list of emails in to field
	 */
	public void setTo(final List<String> newTo) {
		// Same copying rule as setCopy: private copy, and a null list throws.
		this.to = new ArrayList<String>(newTo);
	}

}

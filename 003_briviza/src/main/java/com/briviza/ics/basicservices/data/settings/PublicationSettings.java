/*
 * Holds the settings of one publication: its identifier, title and issue-number queries, a
 * descriptor list of variables, namespaces, generation mode and language. The constructor hands
 * this instance to a PublicationSettingsAdapter built on the given file; the public setters are
 * the way its fields get filled. Any field not set stays null, except the namespace list, which
 * always exists.
 */
package com.briviza.ics.basicservices.data.settings;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.publication.PublicationSettingsAdapter;
import com.briviza.ics.query.Namespace;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the settings of a publication.
 */
public class PublicationSettings implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -5971913287227983225L;

	private PublicationIdentifier publicationIdentifier;
	private XQuery publicationTitle;
	private XQuery publicationIssueNumber;
	private List<Variable> pubDescriptor;
	/**
	 * Created with the instance and final, so it is never null; setNameSpaces adds to it rather
	 * than replacing it.
	 */
	private final List<Namespace> namespaces = new ArrayList<Namespace>();
	private PublicationManager.PublicationAccess generationMode;
	private String language;

	/**
	 * Builds the instance of the settings of a publication.<br/>
	 * The initialization is done getting all the information from the given file.
	 *
	 * @throws SettingsException
	 *             Unexpected error.
	 */
	public PublicationSettings(File dataSettingsFile) throws SettingsException {
		// retrieve is private, so loading happens only here, once per instance.
		retrieve(dataSettingsFile);
	}

	public PublicationManager.PublicationAccess getGenerationMode() {
		return generationMode;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Returns the live internal list; changes made by a caller change these settings.
	 */
	public List<Namespace> getNamespaces() {
		return namespaces;
	}

	public List<Variable> getPubDescriptor() {
		return pubDescriptor;
	}

	public final PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}

	public final XQuery getPublicationIssueNumber() {
		return publicationIssueNumber;
	}

	public final XQuery getPublicationTitle() {
		return publicationTitle;
	}

	public void setGenerationMode(PublicationManager.PublicationAccess generationMode) {
		this.generationMode = generationMode;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Appends, so calling it twice with the same list gives duplicates; a null argument throws
	 * NullPointerException from addAll.
	 */
	public void setNameSpaces(List<Namespace> newNamespaces) {
		namespaces.addAll(newNamespaces);
	}

	public void setPubDescriptor(List<Variable> pubDescriptor) {
		this.pubDescriptor = pubDescriptor;
	}

	public final void setPublicationIdentifier(PublicationIdentifier publicationIdentifier) {
		this.publicationIdentifier = publicationIdentifier;
	}

	public final void setPublicationIssueNumber(XQuery publicationIssueNumber) {
		this.publicationIssueNumber = publicationIssueNumber;
	}

	public final void setPublicationTitle(XQuery publicationTitle) {
		this.publicationTitle = publicationTitle;
	}

	/**
	 * Initializes all the fields from the given settings file.
	 */
	private void retrieve(File dataSettingsFile) throws SettingsException {
		// A new adapter is built for each load and is not kept after retrieve returns.
		PublicationSettingsAdapter adapter = new PublicationSettingsAdapter(dataSettingsFile);
		adapter.retrieve(this);
	}
}

/*
 * Publication-scoped query command answered with DocumentQueryListResponse, carrying the query
 * text, the class expected for each result, an optional applicability filter and an
 * sbFilteringActivation flag. The three-argument form without applicability lets the caller choose
 * the result class and clears the filter. The form taking applicability fixes the result class to
 * the DOM Node type instead. The no-argument constructor leaves every field unset so that setters
 * can fill them.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;
import com.briviza.awn.common.api.data.document.PublicationProperties;

import org.w3c.dom.Node;

/**
 * Allows making a query on a publication, answered with a list of results.
 *
 */
public class DocumentQueryListRequest extends PublicationAWNServerCommand<DocumentQueryListResponse> {

	private static final long serialVersionUID = 5470761814992946589L;

	/** the class of the result */
	private Class resultClass;

	private String query;

	private ApplicabilityPropertiesList applicabilityPropertiesList;

	private Boolean sbFilteringActivation;

	public DocumentQueryListRequest() {

	}

	public DocumentQueryListRequest(String query,
			Class resultClass,
			PublicationProperties publicationProperties) {
		super(publicationProperties);
		this.query = query;
		setResultClass(resultClass);
		setApplicabilityPropertiesList(null);
	}

	public DocumentQueryListRequest(String query,
			PublicationProperties publicationProperties,
			ApplicabilityPropertiesList applicabilityPropertiesList) {
		super(publicationProperties);
		this.query = query;
		// The imported org.w3c.dom.Node is meant here, not the Node class of the document data
		// package.
		setResultClass(Node.class);
		setApplicabilityPropertiesList(applicabilityPropertiesList);
	}

	public ApplicabilityPropertiesList getApplicabilityPropertiesList() {
		return applicabilityPropertiesList;
	}

	public String getQuery() {
		return query;
	}

	public Class getResultClass() {
		return resultClass;
	}

	/**
	 * Null unless setSbFilteringActivation is called, as no constructor assigns it.
	 */
	public Boolean getSbFilteringActivation() {
		return sbFilteringActivation;
	}

	public void setApplicabilityPropertiesList(ApplicabilityPropertiesList applicabilityPropertiesList) {
		this.applicabilityPropertiesList = applicabilityPropertiesList;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setResultClass(Class resultClass) {
		this.resultClass = resultClass;
	}

	public void setSbFilteringActivation(Boolean sbFilteringActivation) {
		this.sbFilteringActivation = sbFilteringActivation;
	}
}

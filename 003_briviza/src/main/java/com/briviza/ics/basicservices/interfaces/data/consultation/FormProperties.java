package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Properties of a publication form.
 */
public class FormProperties {

	/**
	 * Defaults: no full text search key, TOC highlighting off, content highlighting on, and no
	 * result window title.
	 */
	private static final String DEFAULT_FULL_TEXT_SEARCH = null;
	private static final boolean DEFAULT_HIGHLIGHT_TOC = false;
	private static final boolean DEFAULT_HIGHLIGHT_CONTENT = true;
	private static final String DEFAULT_RESULT_WINDOW_TITLE = null;
	/**
	 * These fields are not final. The setters can change them after construction, so callers that
	 * share one instance see each other's changes.
	 */
	private String fullTextSearch;
	private boolean highlightTOC;
	private boolean highlightContent;
	private String resultWindowTitle;

	/**
	 * Constructor by default.
	 */
	public FormProperties() {
		super();
		this.fullTextSearch = DEFAULT_FULL_TEXT_SEARCH;
		this.highlightTOC = DEFAULT_HIGHLIGHT_TOC;
		this.highlightContent = DEFAULT_HIGHLIGHT_CONTENT;
		this.resultWindowTitle = DEFAULT_RESULT_WINDOW_TITLE;
	}

	/**
	 * Constructor of FormProperties.
	 * 
	 * @param fullTextSearch    full text search form key
	 * @param highlightTOC      hightlighting on TOC
	 * @param highlightContent  hightlighting on content
	 * @param resultWindowTitle result window title
	 */
	public FormProperties(String fullTextSearch, boolean highlightTOC, boolean highlightContent,
			String resultWindowTitle) {
		super();
		this.fullTextSearch = fullTextSearch;
		this.highlightTOC = highlightTOC;
		this.highlightContent = highlightContent;
		this.resultWindowTitle = resultWindowTitle;
	}

	/**
	 * @return the fullTextSearch
	 */
	public String getFullTextSearch() {
		return this.fullTextSearch;
	}

	/**
	 * @return the resultWindowTitle
	 */
	public String getResultWindowTitle() {
		return this.resultWindowTitle;
	}

	/**
	 * @return the highlightContent
	 */
	public boolean isHighlightContent() {
		return this.highlightContent;
	}

	/**
	 * @return the highlightTOC
	 */
	public boolean isTOCHighlighted() {
		return this.highlightTOC;
	}

	/**
	 * @param fullTextSearch the fullTextSearch to set
	 */
	public void setFullTextSearch(String fullTextSearch) {
		this.fullTextSearch = fullTextSearch;
	}

	/**
	 * @param highlightContent the highlightContent to set
	 */
	public void setHighlightContent(boolean highlightContent) {
		this.highlightContent = highlightContent;
	}

	/**
	 * @param resultWindowTitle the resultWindowTitle to set
	 */
	public void setResultWindowTitle(String resultWindowTitle) {
		this.resultWindowTitle = resultWindowTitle;
	}

	/**
	 * @param highlightTOC the highlightTOC to set
	 */
	public void setTOCHighlight(boolean highlightTOC) {
		this.highlightTOC = highlightTOC;
	}

	@Override
	public String toString() {
		return "(fullTextSearch=" + this.fullTextSearch + ", highlightTOC=" + this.highlightTOC + ", highlightContent="
				+ this.highlightContent + ", resultWindowTitle=" + this.resultWindowTitle + ")";
	}
}

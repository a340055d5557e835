package com.briviza.ics.util.xml;

/**
 * Constants defining the XML schemas used to validate XML files read or written by ICS.
 * 
 */
public final class XMLSchema {

	/** Publication configuration settings XML schema location. */
	public static final String PUBLICATION_LOCATION = "/settings-ics/publication/publication.xsd";
	/** Publication meta info XML schema location. */
	public static final String PUBLICATION_META_INFO_LOCATION = "/settings-ics/publication/publication-meta-info.xsd";
	/** Publication additional meta info XML schema location. */
	public static final String PUBLICATION_ADDITIONAL_META_INFO_LOCATION = "/settings-ics/publication/publication-additional-meta-info.xsd";
	/** Data settings XML schema location. */
	public static final String DATA_SETTINGS_LOCATION = "/settings-ics/publication/data-settings.xsd";
	/** Application settings XML schema location. */
	public static final String APPLICATION_SETTINGS_LOCATION = "/settings-ics/publication/application-settings.xsd";
	/** TOC XML schema location. */
	public static final String TOC_LOCATION = "/settings-ics/tocs/toc.xsd";
	/** TOC items XML schema location. */
	public static final String TOC_ITEMS_LOCATION = "/settings-ics/tocs/toc-items.xsd";
	/** Update settings XML schema location. */
	public static final String UPDATE_LOCATION = "/settings-ics/update/update.xsd";
	/** Node title settings XML schema location. */
	public static final String NODE_TITLE_LOCATION = "/settings-ics/node-title/node-title.xsd";
	/** Blobs XML schema location. */
	public static final String BLOB_LOCATION = "/settings-ics/blobs/blobs.xsd";
	/** Blob types XML schema location. */
	public static final String BLOB_TYPES_LOCATION = "/settings-ics/blobs/types.xsd";
	/** Shared types XML schema location. */
	public static final String SHARED_TYPES_LOCATION = "/settings-ics/common/shared-types.xsd";
	/** Form XML schema location. */
	public static final String FORM_LOCATION = "/settings-ics/forms/form.xsd";
	/** Form result XML schema location. */
	public static final String FORM_RESULT_LOCATION = "/settings-ics/forms/form-result.xsd";
	/** Links XML schema location. */
	public static final String LINKS_LOCATION = "/settings-ics/links/links.xsd";
	/** Container set XML schema location. */
	public static final String CONTAINER_SET_LOCATION = "/settings-ics/links/container-set.xsd";
	/** XQuery referential XML schema location. */
	public static final String XQUERY_REFERENTIAL_LOCATION = "/settings-ics/referential/queries.xsd";
	/** Marks XML schema location. */
	public static final String MARKS_LOCATION = "/settings-ics/marks/marks.xsd";
	/** Print basket settings XML schema location. */
	public static final String PRINT_BASKET_SETTINGS_LOCATION = "/settings-ics/print-basket/print-basket.xsd";
	/** Print basket result XML schema location. */
	public static final String PRINT_BASKET_RESULT_LOCATION = "/settings-ics/print-basket/print-basket-result.xsd";
	/** Full Text Search Attributes settings XML schema location. */
	public static final String SEARCH_ATTRIBUTES_LOCATION = "/settings-ics/search/full-text-search-attributes.xsd";

	/** Applicability Items Table XSD Location. */
	public static final String APPLICABILITY_ITEMS_TABLE_LOCATION = "/settings-ics/applicability/ata/applicability-items.xsd";

	/** Additional data index XSD Location. */
	public static final String ADDITIONAL_DATA_INDEX_LOCATION = "/settings-ics/index/additional-data-index.xsd";

	/** Aircrafts identification XSD Location. */
	public static final String AIRCRAFTS_IDENTIFICATION_LOCATION = "/settings-ics/aircraft/aircrafts-identification.xsd";

	/** AWNAD XML schema location. */
	public static final String AWNAD_LOCATION = "/settings-ics/update/awnad.xsd";

	/**
	 * The constructor is private.
	 */
	private XMLSchema() {
		// Private so this constants class is never instantiated. Every location is an absolute
		// path under /settings-ics.
		super();
	}

}

/*
 * Names the keys read from the English bundle resources.common_resources the first time
 * ConfigurationFile.initialize runs. Each value is cached in a field, so later changes to the
 * bundle are not seen. A missing key aborts initialization with an unchecked
 * MissingResourceException, since initialize catches only JAXBException.
 */
package com.briviza.ics.util.resource;

public final class NotInternatiolanizedResourceKeys {

    // TagNames/Attributes of the links used in the document
    public static final String KEY_FUNCTION_LINK_PREVIOUS = "functionLinkPrevious";
    public static final String KEY_FUNCTION_LINK_NEXT = "functionLinkNext";
    // No Internationalized tags/attributes
    public static final String KEY_NODE_ID = "attrNodeId";
    /**
     * Attribute written into the link content to point at the container id.
     */
    public static final String KEY_CONTAINER_IDREF = "containerIdRef";
    // Namespaces
    public static final String KEY_DEFAULT_PREFIX_NAMESPACE = "default-prefix";
    public static final String KEY_DEFAULT_URI_NAMESPACE = "default-namespace";
    /**
     * The types prefix must be loaded before the link containers are built, since it becomes their
     * element prefix.
     */
    public static final String KEY_TYPES_PREFIX_NAMESPACE = "types-prefix";
    public static final String KEY_TYPES_URI_NAMESPACE = "types-namespace";
    
    public static final String HIGHLIGHT_TAG_NAME = "highlightTagName";
    public static final String HIGHLIGHT_ATTRIBUT_NAME = "highlightAttributName";
    public static final String HIGHLIGHT_SEARCH_COLOR = "highlightSearchColor";
    public static final String HIGHLIGHT_WORD_SEARCH_COLOR = "highlightWordSearchColor";
    public static final String HIGHLIGHT_LINK_COLOR = "highlightLinkColor";

    public static final String ON_AC_TXT = "onACtxt";
    public static final String ON_AC_COLOR = "onACtxtColor";

    public static final String FO_TXT_START_TAG_LEFT_ALIGN = "txtFoStartTagLeftAlign";
    public static final String FO_TXT_START_TAG = "txtFoStartTag";
    public static final String FO_TXT_END_TAG = "txtFoEndTag";
    public static final String FO_TXT_STYLE = "txtFoStyle";
    public static final String FO_TABLE_ROW_START_TAG = "tableFoStartTag";
    public static final String FO_TABLE_ROW_END_TAG = "tableFoEndTag";
    public static final String HATCHED_FO_TAG = "hatchedFoTag";
    public static final String HATCHED_IMG_FO_ATT = "hatchedImgFoAtt";
    public static final String HATCHED_IMG_PATH = "hatchedImgPath";
    public static final String KEY_ANNOTATION_IMAGE = "annotationImage";
    public static final String KEY_BOOKMARK_IMAGE = "bookmarkImage";

    public static final String KEY_LINK_RESOURCE_ATTRIBUT_NAME = "linkResourceAttributName";
    public static final String KEY_LINK_TYPE_ATTRIBUT_NAME = "linkTypeAttributName";
    public static final String KEY_LINK_DESC_ATTRIBUT_NAME= "linkDescAttributName";
    public static final String KEY_LINK_SCOPE_ATTRIBUT_NAME= "linkScopeAttributName";
    public static final String KEY_LINK_MARK_TYPE_ATTRIBUT_VALUE= "markLinkTypeAttributValue";
    public static final String KEY_LINK_SCOPE_LOCAL_VALUE= "linkScopeValueLocal";

    public static final String KEY_INVALID_BLOB_FO_CONTENT = "invalidBlobFOContent";

	/**
	 * The private constructor keeps this constants holder from being instantiated.
	 */
	private NotInternatiolanizedResourceKeys() {
		// Nothing to do
	}
}

/*
 * Names the keys looked up in the per-locale bundle resources.ics-resources. ConfigurationFile
 * passes them to InternationalizedResourceBundleManager.getResourcebundle(locale), which loads
 * that bundle through ResourceBundle.getBundle, so a key missing from the resolved bundle surfaces
 * as a MissingResourceException only at call time.
 */
package com.briviza.ics.util.resource;

public final class InternatiolanizedResourceKeys {
//	Contents of the link next and link previous
	public static final String KEY_CONTENT_LINK_PREVIOUS = "contentLinkPrevious";
    public static final String KEY_CONTENT_LINK_NEXT = "contentLinkNext";
    public static final String KEY_NO_LINK_IMAGE_NEXT_PAGE = "contentNoLinkNextPage";
    public static final String KEY_NO_LINK_IMAGE_END_PAGE = "contentNoLinkEndPage";
    public static final String KEY_NOTE_FROM = "noteFrom";
    public static final String KEY_ON = "on";
    public static final String KEY_ATTACHED_FILE = "attachedFile";
    public static final String KEY_LINK_MARK_NO_ATTACHED_DESC_ATTRIBUT_VALUE = "markLinkDescNoAttachedFileAttributValue";
    public static final String KEY_LINK_MARK_ONE_ATTACHED_DESC_ATTRIBUT_VALUE = "markLinkDescOneAttachedFileAttributValue";
    public static final String KEY_LINK_MARK_MORE_ATTACHED_DESC_ATTRIBUT_VALUE = "markLinkDescMoreAttachedFileAttributValue";

    public static final String KEY_EMPTY_PAGE_EXTRACTION_DESCRIPTION = "emptyPageDescription";
    public static final String KEY_BLOB_ICON_CONTENT_IN_INSERTED_MODE = "blobIconContentInInsertedMode";
    public static final String KEY_BLOB_ICON_CONTENT_IN_NOT_INSERTED_MODE = "blobIconContentInNotInsertedMode";
    /**
     * These two are always read with Locale.ENGLISH, whatever the caller's locale.
     */
    public static final String KEY_START_EMPTY_PAGE_DESCRIPTION = "startEmptyPageDescription";
    public static final String KEY_END_EMPTY_PAGE_DESCRIPTION = "endEmptyPageDescription";
    public static final String KEY_TARGET_PATH_NOT_APPLICABLE = "targetPathNotApplicable";

	/**
	 * The private constructor keeps this constants holder from being instantiated.
	 */
	private InternatiolanizedResourceKeys() {
		// Nothing to do
	}
}

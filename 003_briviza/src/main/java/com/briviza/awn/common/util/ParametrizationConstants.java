package com.briviza.awn.common.util;

/**
 * Parametrization constants.
 */
public final class ParametrizationConstants
{

    /** Id of the default viewer context. */
    public static final String CONTEXT_AREA_DEFAULT_VIEWER_ID = "defaultViewer";

    /** Id of the table of content viewer context. */
    public static final String CONTEXT_AREA_TOC_ID = "tocViewer";

    /** Id of the homepage context. */
    public static final String HOMEPAGE_CONTEXT = "cx_homepagecontext";

    /** Id of the PDF viewer context. */
    public static final String PDF_VIEWER_CONTEXT = "printPreview";

    /**
     * Id of the homepage viewer frame.
     */
    public static final String HOMEPAGE_VIEWER_ID = "homepageframe1";

    /** Id of the default PDF viewer. */
    public static final String PDF_VIEWER_ID = "pdfDefaultViewer";

    /** Id of the secondary viewer. */
    public static final String SECONDARY_VIEWER_ID = "secondaryViewer";

    /** Id of the detach pool viewers. */
    public static final String DETACHED_VIEWER_ID = "detachPool";

    /**
     * The values below equal their constant names; comparisons against them are case-sensitive.
     */
    public static final String CURRENT = "CURRENT";

    public static final String EMBEDDED = "EMBEDDED";

    public static final String PIN_EMBEDDED = "PIN_EMBEDDED";
  
    /**
     * Constructor.
     */
    private ParametrizationConstants()
    {
        // Nothing to do
    }
}

package com.briviza.ics.settings.toc;

import com.briviza.ics.util.resource.ConfigurationFile;

/**
 * Utils to help the serialization of toc-items.
 */
public final class TocItems {
    /**
     * The name of the element "toc-items".
     */
    private static final String TOC_ITEMS_ELEMENT = "toc-items";
    /**
     * The <code>'<'</code> character for the well-formedness of the XML stream.
     */
    private static final String LESS_THAN_CHARACTER_FOR_START_TAG = "<";
    /**
     * The <code>'</'</code> character for the well-formedness of the XML stream.
     */
    private static final String LESS_THAN_CHARACTER_FOR_END_TAG = "</";
    /**
     * The <code>'>'</code> character for the well-formedness of the XML stream.
     */
    private static final String GREAT_THAN_CHARACTER = ">";
    /**
     * The XML namespace for the XML stream.
     */
    private static final String XML_NAMESPACE = " xmlns=";
    /**
     * The <code>'"'</code> character for the well-formedness of the XML stream.
     */
    private static final String DOUBLE_QUOTE = "\"";
    /**
     * The XML footer for the XML stream.
     */
    private static final String TOC_ITEMS_XML_FOOTER = "</" + TocItems.TOC_ITEMS_ELEMENT + ">";
    /**
     * The XML header for the XML stream.
     */
    private static String tocItemsXMLHeader = null;

    /**
     * Private constructor.
     */
    private TocItems() {
        // Empty because this class should not provide public constructor
    }

    /**
     * Generates the postamble of the toc items string.
     * 
     * @return The postamble of the toc items string.
     */
    public static String generatePostambleStr() {
        // Constant closing tag for the element opened by generatePreambleStr.
        return TocItems.TOC_ITEMS_XML_FOOTER;
    }

    /**
     * Generates the preamble of the toc items string.
     * 
     * @return A String representing the preamble for toc-item serialization.
     */
    public static String generatePreambleStr() {
        // Built on first use and cached in a static field. The namespace read from
        // ConfigurationFile at that moment is used for all later calls.
        if (tocItemsXMLHeader == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(TocItems.LESS_THAN_CHARACTER_FOR_START_TAG);
            sb.append(TocItems.TOC_ITEMS_ELEMENT);
            sb.append(TocItems.XML_NAMESPACE);
            sb.append(TocItems.DOUBLE_QUOTE);
            // With namespace urn:a this yields <toc-items xmlns="urn:a">, which
            // generatePostambleStr closes.
            sb.append(ConfigurationFile.getInstance().getInternalNamespace());
            sb.append(TocItems.DOUBLE_QUOTE);
            sb.append(TocItems.GREAT_THAN_CHARACTER);

            tocItemsXMLHeader = sb.toString();
        }

        return tocItemsXMLHeader;
    }
}

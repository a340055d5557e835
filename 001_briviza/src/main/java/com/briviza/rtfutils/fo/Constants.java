/*
 * Holds string constants for writing XSL-FO markup as text. They cover the pieces of start, end,
 * empty and processing-instruction tags, prefixed element names (FO_), attribute names (PR_),
 * attribute values (VAL_) and an XML declaration. Joining the pieces builds a tag, for example
 * START_START_MARK_UP + FO_BLOCK + END_START_MARK_UP gives "<fo:block>", and START_END_MARK_UP +
 * FO_BLOCK + END_END_MARK_UP gives "</fo:block>". The class holds no state, and every member is a
 * compile-time constant. The compiler copies these values into the classes that use them, so those
 * classes must be recompiled when a value changes.
 */
package com.briviza.rtfutils.fo;

public class Constants {

    /**
     * Same text as the type SAX reports for an attribute that has no declared type, and as the
     * keyword inside an XML CDATA section marker, <![CDATA[ ... ]]>.
     */
    public static final String                           CDATA                                = "CDATA";

    /**
     * Every FO_ element name below starts with this prefix, so PREFIX_FO + "block" equals
     * FO_BLOCK. Matching on it works only when the input uses exactly the prefix fo for the XSL-FO
     * namespace.
     */
    public static final String                           PREFIX_FO                            = "fo:";

    /**
     * Opens a start tag; attributes go between the element name and the closing ">", so "<" +
     * FO_INLINE + ">" gives "<fo:inline>".
     */
    public static final String                           START_START_MARK_UP                  = "<";

    /**
     * Closes the start tag of an element that will have content or an end tag. It is the same text
     * as END_END_MARK_UP.
     */
    public static final String                           END_START_MARK_UP                    = ">";

    /**
     * Used in place of END_START_MARK_UP for an empty element, so "<" + FO_LEADER + "/>" gives
     * "<fo:leader/>", and no end tag may follow.
     */
    public static final String                           END_END_START_MARK_UP                = "/>";

    /**
     * Opens an end tag, whose name must match the nearest still-open start tag for the output to
     * stay well formed.
     */
    public static final String                           START_END_MARK_UP                    = "</";

    /**
     * Same ">" as END_START_MARK_UP; the two names only tell whether a start tag or an end tag is
     * being closed.
     */
    public static final String                           END_END_MARK_UP                      = ">";

    /**
     * A processing instruction is written as "<?" + target + " " + data + "?>". The target xml is
     * reserved for the declaration in XML_HEADER.
     */
    public static final String                           START_PROCESSING_INSTRUCTION         = "<?";

    /**
     * Ends a processing instruction, so the data inside must not itself contain "?>".
     */
    public static final String                           END_PROCESSING_INSTRUCTION           = "?>";

    /**
     * Element names are qualified names as SAX reports them in qName, not local names, so a
     * document that binds the XSL-FO namespace to another prefix would not match them.
     */
    public static final String                           FO_BASIC_LINK                        = "fo:basic-link";

    public static final String                           FO_BLOCK                             = "fo:block";

    public static final String                           FO_BLOCK_CONTAINER                   = "fo:block-container";

    /**
     * Change bars are marked by a begin element and a separate end element rather than by nesting,
     * and the two are paired through the same PR_CHANGE_BAR_CLASS value.
     */
    public static final String                           FO_CHANGE_BAR_BEGIN                  = "fo:change-bar-begin";

    public static final String                           FO_CHANGE_BAR_END                    = "fo:change-bar-end";

    /**
     * In XSL-FO these are children of FO_REPEATABLE_PAGE_MASTER_ALTERNATIVES. Each is chosen by
     * its PR_PAGE_POSITION, PR_ODD_OR_EVEN and PR_BLANK_OR_NOT_BLANK values and names a page
     * master through PR_MASTER_REFERENCE.
     */
    public static final String                           FO_CONDITIONAL_PAGE_MASTER_REFERENCE = "fo:conditional-page-master-reference";

    public static final String                           FO_EXTERNAL_GRAPHIC                  = "fo:external-graphic";

    public static final String                           FO_FLOW                              = "fo:flow";

    public static final String                           FO_INLINE                            = "fo:inline";

    public static final String                           FO_LAYOUT_MASTER_SET                 = "fo:layout-master-set";

    public static final String                           FO_LEADER                            = "fo:leader";

    public static final String                           FO_LIST_BLOCK                        = "fo:list-block";

    public static final String                           FO_LIST_ITEM                         = "fo:list-item";

    public static final String                           FO_LIST_ITEM_BODY                    = "fo:list-item-body";

    public static final String                           FO_LIST_ITEM_LABEL                   = "fo:list-item-label";

    /**
     * A marker's content is pulled into static content by FO_RETRIEVE_MARKER that has the same
     * PR_MARKER_CLASS_NAME value.
     */
    public static final String                           FO_MARKER                            = "fo:marker";

    public static final String                           FO_PAGE_NUMBER                       = "fo:page-number";

    /**
     * Cites the last page of the element whose PR_ID equals this element's PR_REF_ID.
     */
    public static final String                           FO_PAGE_NUMBER_CITATION_LAST         = "fo:page-number-citation-last";

    public static final String                           FO_PAGE_SEQUENCE                     = "fo:page-sequence";

    public static final String                           FO_PAGE_SEQUENCE_MASTER              = "fo:page-sequence-master";

    public static final String                           FO_PAGE_SEQUENCE_WRAPPER             = "fo:page-sequence-wrapper";

    /**
     * In XSL-FO, static content is placed into a region when its PR_FLOW_NAME equals that region's
     * PR_REGION_NAME.
     */
    public static final String                           FO_REGION_AFTER                      = "fo:region-after";

    public static final String                           FO_REGION_BEFORE                     = "fo:region-before";

    public static final String                           FO_REGION_BODY                       = "fo:region-body";

    public static final String                           FO_REPEATABLE_PAGE_MASTER_ALTERNATIVES = "fo:repeatable-page-master-alternatives";

    public static final String                           FO_RETRIEVE_MARKER                   = "fo:retrieve-marker";

    public static final String                           FO_ROOT                              = "fo:root";

    public static final String                           FO_SIMPLE_PAGE_MASTER                = "fo:simple-page-master";

    public static final String                           FO_STATIC_CONTENT                    = "fo:static-content";

    /**
     * In XSL-FO a table holds its columns first, then an optional header and an optional footer,
     * then one or more bodies made of rows of cells.
     */
    public static final String                           FO_TABLE                             = "fo:table";

    public static final String                           FO_TABLE_BODY                        = "fo:table-body";

    public static final String                           FO_TABLE_CELL                        = "fo:table-cell";

    public static final String                           FO_TABLE_COLUMN                      = "fo:table-column";

    public static final String                           FO_TABLE_FOOTER                      = "fo:table-footer";

    public static final String                           FO_TABLE_HEADER                      = "fo:table-header";

    public static final String                           FO_TABLE_ROW                         = "fo:table-row";

    /**
     * One attribute is written as " " + name + "=" + "\"" + value + "\"", e.g. `
     * font-size="10pt"`. Because the value sits between double quotes, a double quote inside it
     * must be escaped as &quot; to keep the output well formed.
     */
    public static final String                           ATTRIBUTE_SEPARATOR                  = " ";

    public static final String                           ATTRIBUTE_EQUAL                      = "=";

    /**
     * Values are delimited by double quotes, so an apostrophe inside a value needs no escaping,
     * but "<" and "&" must still be written as &lt; and &amp;.
     */
    public static final String                           ATTRIBUTE_QUOTE                      = "\"";

    /**
     * Property names are bare attribute names that are compared with qualified names. The two fpc:
     * entries below are the only ones here with a prefix.
     */
    public static final String                           PR_ALIGNMENT_BASELINE                = "alignment-baseline";

    public static final String                           PR_BACKGROUND_COLOR                  = "background-color";

    public static final String                           PR_BACKGROUND_IMAGE                  = "background-image";

    public static final String                           PR_BACKGROUND_REPEAT                 = "background-repeat";

    public static final String                           PR_BASELINE_SHIFT                    = "baseline-shift";

    public static final String                           PR_BLANK_OR_NOT_BLANK                = "blank-or-not-blank";

    public static final String                           PR_BLOCK_PROGRESSION_DIMENSION       = "block-progression-dimension";

    /**
     * A side-specific border property covers one edge, while PR_BORDER is the shorthand for all
     * four sides. Code that reads one edge may therefore also need to look at PR_BORDER.
     */
    public static final String                           PR_BORDER_BOTTOM                     = "border-bottom";

    public static final String                           PR_BORDER_COLLAPSE                   = "border-collapse";

    public static final String                           PR_BORDER_LEFT                       = "border-left";

    public static final String                           PR_BORDER_RIGHT                      = "border-right";

    public static final String                           PR_BORDER_TOP                        = "border-top";

    public static final String                           PR_BORDER                            = "border";

    public static final String                           PR_BORDER_STYLE                      = "border-style";

    public static final String                           PR_BREAK_AFTER                       = "break-after";

    public static final String                           PR_BREAK_BEFORE                      = "break-before";

    /**
     * Pairs FO_CHANGE_BAR_BEGIN with its FO_CHANGE_BAR_END, so both must carry the same value.
     */
    public static final String                           PR_CHANGE_BAR_CLASS                  = "change-bar-class";

    public static final String                           PR_CHANGE_BAR_OFFSET                 = "change-bar-offset";

    public static final String                           PR_CHANGE_BAR_PLACEMENT              = "change-bar-placement";

    public static final String                           PR_CHANGE_BAR_WIDTH                  = "change-bar-width";

    public static final String                           PR_COLOR                             = "color";

    public static final String                           PR_COLUMN_NUMBER                     = "column-number";

    public static final String                           PR_COLUMN_WIDTH                      = "column-width";

    /**
     * The content-height and content-width properties scale the content of an external graphic,
     * while PR_HEIGHT and PR_WIDTH size the area around it.
     */
    public static final String                           PR_CONTENT_HEIGHT                    = "content-height";

    public static final String                           PR_CONTENT_TYPE                      = "content-type";

    public static final String                           PR_CONTENT_WIDTH                     = "content-width";

    public static final String                           PR_DISPLAY_ALIGN                     = "display-align";

    public static final String                           PR_END_INDENT                        = "end-indent";

    public static final String                           PR_EXTENT                            = "extent";

    public static final String                           PR_FLOW_NAME                         = "flow-name";

    public static final String                           PR_FONT_FAMILY                       = "font-family";

    public static final String                           PR_FONT_SIZE                         = "font-size";

    public static final String                           PR_FONT_STYLE                        = "font-style";

    public static final String                           PR_FONT_WEIGHT                       = "font-weight";

    public static final String                           PR_FORCE_PAGE_COUNT                  = "force-page-count";

    /**
     * These names include the fpc: prefix itself, so they match only when the input uses exactly
     * that prefix.
     */
    public static final String                           PR_FPC_TABLE_OMIT_FOOTER_AT_END      = "fpc:table-omit-footer-at-end";

    public static final String                           PR_FPC_TABLE_OMIT_HEADER_AT_START    = "fpc:table-omit-header-at-start";

    public static final String                           PR_HEIGHT                            = "height";

    public static final String                           PR_HYPHENATE                         = "hyphenate";

    public static final String                           PR_ID                                = "id";

    public static final String                           PR_INITIAL_PAGE_NUMBER               = "initial-page-number";

    /**
     * A dot separates a compound property from its component, so "keep-together.within-page" is
     * one attribute name, not a path. PR_LEADER_LENGTH_MAXIMUM is built the same way.
     */
    public static final String                           PR_KEEP_TOGETHER_WITHIN_PAGE         = "keep-together.within-page";

    public static final String                           PR_KEEP_TOGETHER_WITHIN_LINE         = "keep-together.within-line";

    public static final String                           PR_KEEP_WITH_NEXT                    = "keep-with-next";

    public static final String                           PR_KEEP_WITH_PREVIOUS                = "keep-with-previous";

    public static final String                           PR_LANGUAGE                          = "language";

    public static final String                           PR_LEADER_LENGTH                     = "leader-length";

    public static final String                           PR_LEADER_LENGTH_MAXIMUM             = "leader-length.maximum";

    public static final String                           PR_LEADER_PATTERN                    = "leader-pattern";

    public static final String                           PR_LINE_HEIGHT                       = "line-height";

    public static final String                           PR_MARGIN_BOTTOM                     = "margin-bottom";

    public static final String                           PR_MARGIN_LEFT                       = "margin-left";

    public static final String                           PR_MARGIN_RIGHT                      = "margin-right";

    public static final String                           PR_MARGIN_TOP                        = "margin-top";

    public static final String                           PR_MARGIN                            = "margin";

    public static final String                           PR_MARKER_CLASS_NAME                 = "marker-class-name";

    /**
     * A page master or page-sequence master gets its name from master-name. PR_MASTER_REFERENCE on
     * another element must repeat that exact string to refer to it.
     */
    public static final String                           PR_MASTER_NAME                       = "master-name";

    public static final String                           PR_MASTER_REFERENCE                  = "master-reference";

    public static final String                           PR_MIN_HEIGHT                        = "min-height";

    /**
     * Both spanning properties take positive integers. For example, a cell with
     * number-columns-spanned="2" covers its own column and the one after it.
     */
    public static final String                           PR_NUMBER_COLUMNS_SPANNED            = "number-columns-spanned";

    public static final String                           PR_NUMBER_ROWS_SPANNED               = "number-rows-spanned";

    public static final String                           PR_ODD_OR_EVEN                       = "odd-or-even";

    public static final String                           PR_ORPHANS                           = "orphans";

    public static final String                           PR_PADDING_BOTTOM                    = "padding-bottom";

    public static final String                           PR_PADDING_LEFT                      = "padding-left";

    public static final String                           PR_PADDING_RIGHT                     = "padding-right";

    public static final String                           PR_PADDING_START                     = "padding-start";

    public static final String                           PR_PADDING_TOP                       = "padding-top";

    public static final String                           PR_PADDING                           = "padding";

    public static final String                           PR_PAGE_HEIGHT                       = "page-height";

    public static final String                           PR_PAGE_POSITION                     = "page-position";

    public static final String                           PR_PAGE_WIDTH                        = "page-width";

    /**
     * In a list block, this distance and PR_PROVISIONAL_LABEL_SEPARATION set where the item label
     * ends and where the item body starts.
     */
    public static final String                           PR_PROVISIONAL_DISTANCE_BETWEEN_STARTS = "provisional-distance-between-starts";

    public static final String                           PR_PROVISIONAL_LABEL_SEPARATION      = "provisional-label-separation";

    public static final String                           PR_REF_ID                            = "ref-id";

    public static final String                           PR_REGION_NAME                       = "region-name";

    public static final String                           PR_RULE_THICKNESS                    = "rule-thickness";

    public static final String                           PR_SPACE_AFTER                       = "space-after";

    public static final String                           PR_SPACE_BEFORE                      = "space-before";

    /**
     * In XSL-FO this value is a uri-specification, written as url(...) around the path.
     */
    public static final String                           PR_SRC                               = "src";

    public static final String                           PR_START_INDENT                      = "start-indent";

    public static final String                           PR_TABLE_LAYOUT                      = "table-layout";

    public static final String                           PR_TEXT_ALIGN_LAST                   = "text-align-last";

    public static final String                           PR_TEXT_ALIGN                        = "text-align";

    public static final String                           PR_TEXT_DECORATION                   = "text-decoration";

    public static final String                           PR_TEXT_TRANSFORM                    = "text-transform";

    public static final String                           PR_WIDOWS                            = "widows";

    public static final String                           PR_WIDTH                             = "width";

    /**
     * Not an XSL-FO property; its only values listed here are VAL_OPSC_SPAN_FIRST,
     * VAL_OPSC_SPAN_MERGE and VAL_OPSC_NO_SPAN.
     */
    public static final String                           PR_OPSC_SPAN                         = "opsc-span";

    public static final String                           VAL_OPSC_SPAN_FIRST                  = "first";

    public static final String                           VAL_OPSC_SPAN_MERGE                  = "merge";

    /**
     * The text "none" is also a value of standard properties, so a comparison with it needs to
     * check the attribute name as well.
     */
    public static final String                           VAL_OPSC_NO_SPAN                     = "none";

    /**
     * Value for PR_BORDER_COLLAPSE, under which adjacent table cells share one border instead of
     * drawing two.
     */
    public static final String                           VAL_COLLAPSE                         = "collapse";

    /**
     * Value for PR_TABLE_LAYOUT; with fixed layout, column widths come from the column elements
     * rather than from the cell content.
     */
    public static final String                           VAL_FIXED                            = "fixed";

    /**
     * Keep properties take auto, an integer strength, or always, which is the strongest of these.
     */
    public static final String                           VAL_KEEP_ALWAYS                      = "always";

    /**
     * Must be the very first text of the output, with nothing before it, not even whitespace. It
     * ends with a newline, so what follows starts on a new line. Because it declares ISO-8859-1,
     * the bytes written after it must use that charset, and other characters must be written as
     * numeric character references.
     */
    public static final String                           XML_HEADER                           = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n";

}

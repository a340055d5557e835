/*
 * Gathers in one holder the string constants used to read and write the manual exchange XML files.
 * These include status wording, crit types, file names, element and attribute names grouped by
 * document (Start.xml, product.xml, dumdata.xml, dulinktable.xml), DTD versions and public IDs,
 * repository directory names and default DOCTYPE system paths. Every value except the crit-type
 * list is a compile-time constant, which Java copies into each class that reads it, so a changed
 * value reaches callers only once they are recompiled. The doctype paths are built by joining the
 * directory, separator and DTD file-name constants. Several constants hold the same string, so
 * editing one does not change its twins.
 */
package com.briviza.fodm.services.utils;

import java.util.Arrays;
import java.util.List;

/**
 * This class contains constants intended to manipulate Manual XML files
 */
public final class ManualXmlConsts
{
    // ===============================================================
    // Common keywords
    // ===============================================================
    /** various wording */
    public static final String RELEASED_VALUE        = "Released";
    /**
     * Spacing and case are part of each value, and String.equals compares them exactly:
     * NotReleased has no space, while In creation and In approbation do.
     */
    public static final String NOT_RELEASED_VALUE    = "NotReleased";
    public static final String IN_CREATION_VALUE     = "In creation";
    public static final String IN_APPROBATION_VALUE  = "In approbation";
    public static final String APPROVED_VALUE        = "Approved";

    /** CritType CONST */
    public static final String CRIT_TYPE_MOD_VALUE   = "MOD";
    /**
     * The crit-type values are upper case, while the matching element names further down (mod, mp,
     * mpm, sb) are lower case. A case-sensitive comparison therefore never finds MOD equal to mod.
     */
    public static final String CRIT_TYPE_MP_VALUE    = "MP";
    public static final String CRIT_TYPE_MPM_VALUE   = "MPM";
    public static final String CRIT_TYPE_SB_VALUE    = "SB";

    /** LOGO only used for SGML */
    public static final String LOGO                  = "logo"; 

    /** Logo extensions */
    public static final String CGM_EXT               = "cgm";
    /**
     * Extensions carry no leading dot and are lower case. Both jpg and jpeg exist because they are
     * different strings, so a check that tests only one of them misses files with the other
     * spelling.
     */
    public static final String JPG_EXT               = "jpg";
    public static final String JPEG_EXT              = "jpeg";

    /** Separator always used except for SGML/CHIP mapping manifest file */
    public static final String SEPARATOR             = "/";

    // ===============================================================
    // File names
    // ===============================================================
    /** Start file ( preceded by '.\\' for SGML/CHIP ) */
    public static final String START_FILE_NAME       = "Start.xml";

    /** Meta-data need to compute solution index (and status), attention: preceded by '.\\' for SGML/CHIP */
    public static final String HASHFILE_FILE_NAME    = "hashfilelist.lst";

    // ===============================================================
    // XML Tags
    // ===============================================================
    public static final String START_ELEM                   = "start";
    /**
     * PRODUCT_ELEM holds the same string as PRODUCT_TAG, TYPE_PRODUCT, PRODUCT_ATT,
     * DU_INV_PRODUCT_ATT and ASSOCIATED_PACK_PRODUCT. They are separate constants, so a rename
     * must be applied to each one that is meant to change.
     */
    public static final String PRODUCT_ELEM                 = "product";
    public static final String PRODUCT_MDATA_ELEM           = "productmdata";
    /**
     * The solution metadata root is named dumdata, the same string as DUMDATA_TAG and the stem of
     * SOL_DTD_FILE_NAME (dumdata-exch.dtd).
     */
    public static final String SOL_MDATA_ELEM               = "dumdata";

    // ===============================================================
    // XML version
    // ===============================================================
    public static final String DTD_VERSION_9_0              = "9.0";
    /**
     * The 10.0 value matches the VER10.0 marker in every unsuffixed public ID below, while
     * DTD_VERSION_9_0 pairs with the _9_0 IDs. Moving to a new version means changing both groups
     * together.
     */
    public static final String DTD_VERSION                  = "10.0";

    // ===============================================================
    // DTD file names (for generated DTD)
    // ===============================================================
    public static final String START_DTD_FILE_NAME               = "start-exch.dtd";
    /**
     * Each DTD name is the root element name followed by -exch.dtd. These names are concatenated
     * into the *_DEFAULT_DOCTYPE_SYSTEM paths near the end of the class.
     */
    public static final String PRODUCT_DTD_FILE_NAME             = "product-exch.dtd";
    public static final String PRODUCT_MDATA_DTD_FILE_NAME       = "productmdata-exch.dtd";
    public static final String SOL_DTD_FILE_NAME                 = "dumdata-exch.dtd";

    // ===============================================================
    // Start.xml Exchange Tags
    // ===============================================================
    public static final String START_TAG                    = "start";
    // <starter>
    public static final String STARTER_TAG                  = "starter";
    // <components-path xmlns:xlink="http://www.w3.org/1999/xlink" xml:base="../DATA">
    public static final String COMPONENTS_PATH_TAG          = "components-path";
    // <component-path xlink:href="studio/file_output" xlink:type="simple" nature="folder" type="illustration"></component-path>
    public static final String COMPONENT_PATH_TAG           = "component-path";
    // nature attribute can have the following values:
    public static final String NATURE_ATT                   = "nature";
    /**
     * The attribute name type is shared with AUTHORING_TYPE_ATT. Which element it belongs to
     * decides whether its value comes from the TYPE_* list below or from the authoring kinds.
     */
    public static final String TYPE_ATT                     = "type";
    // These values are in the list ILLUS, MEDIA, DATA, ATT_REF_BDOC, THESAURUS file, script.xml/xsl, RBAC, computed hashfilelst.
    public static final String NATURE_FILE                  = "file";
    /**
     * The nature attribute takes only these two values, file or folder.
     */
    public static final String NATURE_FOLDER                = "folder";
    // type attribute can have the following values:
    public static final String TYPE_PRODUCT                 = "product";
    /**
     * Type values are lower-case and hyphenated, such as product-metadata or du-content. They must
     * be written exactly as given for a comparison to match.
     */
    public static final String TYPE_PRODUCT_MDATA           = "product-metadata";
    public static final String TYPE_DU_CONTENT              = "du-content";
    public static final String TYPE_DU_MDATA                = "du-metadata";
    public static final String TYPE_ILLUS                   = "illustration";
    public static final String TYPE_EXTOBJ                  = "extobject";
    public static final String TYPE_MODEL                   = "model";
    public static final String TYPE_DU_LINK                 = "du-link";
    public static final String TYPE_THESAURUS               = "thesaurus";
    public static final String TYPE_HASHCODE                = "hashcode";

    // ===============================================================
    // product.xml Exchange Tags
    // ===============================================================
    // <product manual="" code="" revdate="" prev-revdate="" doc-type="AMM" origin="" issue="NORMAL" ac-set-type="" ac-set-value="" ac-program="N">
    public static final String PRODUCT_TAG                  = "product";
    /**
     * These are the attribute names of the product element listed in the example above. Each
     * constant is the bare attribute name, without quotes or equals sign.
     */
    public static final String MANUAL_ATT                   = "manual";
    public static final String CODE_ATT                     = "code";
    public static final String REVDATE_ATT                  = "revdate";
    public static final String PREV_REVDATE_ATT             = "prev-revdate";
    public static final String DOC_ID_ATT                   = "doc-id";
    public static final String DOC_TYPE_ATT                 = "doc-type";
    public static final String ISSUE_ATT                    = "issue";
    public static final String AC_SET_TYPE_ATT              = "ac-set-type";
    public static final String AC_SET_VALUE_ATT             = "ac-set-value";
    /**
     * REV_ORIGIN_ATT and ORIGIN_ATT both hold origin. One is used on the product element, the
     * other on highlight, and the two values must stay identical if the name is shared.
     */
    public static final String REV_ORIGIN_ATT               = "origin";
    public static final String AC_SET_DESIGNATION_ATT       = "ac-set-designation";
    public static final String AC_PROGRAM_ATT               = "ac-program";
    public static final String NORM_ATT                     = "norm";
    public static final String SPL_ATT                      = "spl";
    public static final String CUS_CODE_ATT                 = "cus-code";
    public static final String CUS_NAME_ATT                 = "cus-name";
    public static final String PRODUCT_TYPE_ATT             = "prod-type";
    public static final String LANG_ATT                     = "lang";
    // Approbation specific tags
    public static final String MUST_BE_APPROVED_ATT         = "must-be-approved";
    /**
     * Attribute names for the approbation flags.
     */
    public static final String APPROBATION_TYPE_ATT         = "approbation-type";
    public static final String RESTRICTED_ATT               = "restricted";
    public static final String MAJOR_EVENT_ATT              = "major-event";
    // <title>
    public static final String TITLE_TAG                    = "title";
    // <xtitle>
    public static final String XTITLE_TAG                   = "xtitle";
    // <productmdata revdate="" file="productmdata.xml" >
    public static final String PRODUCTMDATA_TAG             = "productmdata";
    // <product-mdata-ref> productmdata
    public static final String PRODUCT_MDATA_REF_TAG        = "product-mdata-ref";
    // <package-title> xtitle
    public static final String PACKAGE_TITLE_TAG            = "package-title";
    // <psl><group>psl
    public static final String PSL_TAG                      = "psl";
    /**
     * ID_ATT is the generic id attribute, and PSLCODE_ATT is read together with it on the psl
     * element.
     */
    public static final String ID_ATT                       = "id";
    public static final String PSLCODE_ATT                  = "pslcode";
    // psl creation only
    public static final String PSL_CODE_TYPE_ATT             = "pslcodetype";
    /**
     * These attribute names are used only when a psl is created. They come as a closed and an open
     * revision-date pair.
     */
    public static final String PSL_REVDATE_CLOSED_ATT        = "revdate-closed";
    public static final String PSL_REVDATE_OPEN_ATT          = "revdate-open";
    public static final String GROUP_TAG                    = "group";
    public static final String GROUPCODE_ATT                = "groupcode";
    // <du-inv func-code="" proc-nbr="">
    public static final String DU_INV_TAG                    = "du-inv";
    /**
     * The string func-code is also held by FUNC_CODE_ATT and DISPATCH_ITEM_REF_FUNC_CODE_ATT. All
     * three must change together if the attribute is renamed.
     */
    public static final String DU_INV_FUNC_CODE_ATT         = "func-code";
    public static final String DU_INV_PROC_NBR_ATT          = "proc-nbr";
    // <du-sol>
    public static final String DU_SOL_TAG                   = "du-sol";
    // <sol-content-ref fileref="">sol
    public static final String SOL_CONTENT_REF_TAG          = "sol-content-ref";
    // <sol-mdata-ref> dumdata
    public static final String SOL_MDATA_REF_TAG            = "sol-mdata-ref";
    // <fileref href="">
    public static final String FILEREF_TAG                  = "fileref";
    /**
     * HREF_ATT holds only the local name href. It has no xlink: prefix, unlike the component-path
     * example near the top.
     */
    public static final String HREF_ATT                     = "href";
    // <incremental><deleted-files>sol
    public static final String INCREMENTAL_TAG              = "incremental";
    public static final String DELETED_FILES_TAG            = "deleted-files";
    // <trl-comment>
    public static final String TRL_COMMENT_TAG              = "trl-comment";
    // <lom><lom-item modelid="" revdate="" incorporation-date="">
    public static final String LOM_TAG                      = "lom";
    /**
     * A lom-item carries modelid and revdate attributes as well as incorporation-date, but only
     * incorporation-date has its own constant here. The other two share strings with constants
     * elsewhere.
     */
    public static final String LOM_ITEM_TAG                 = "lom-item";
    public static final String INCORPORATION_DATE_ATT       = "incorporation-date";
    // <mod>
    public static final String MOD_TAG                      = "mod";
    // <mp>
    public static final String MP_TAG                       = "mp";
    // <mpm>
    public static final String MPM_TAG                      = "mpm";
    // <sb>
    public static final String SB_TAG                       = "sb";
    // <linked-sb> only in MPM and MOD
    public static final String LINKED_SB_TAG                = "linked-sb";
    // <linked-mod> only in MPM
    public static final String LINKED_MOD_TAG               = "linked-mod";
    // crit-id source for MPM2S, crit-id, crit-rev, crit-type only for editor
    public static final String CRIT_ID_ATT                  = "crit-id";
    /**
     * These four crit attribute names differ only in their suffix after crit-. Their meanings are
     * those given in the comment just above.
     */
    public static final String CRIT_ORIGIN_ATT              = "crit-origin";
    public static final String CRIT_REV_ATT                 = "crit-rev";
    public static final String CRIT_TYPE_ATT                = "crit-type";
    // <aircraft-ranges>
    public static final String AIRCRAFT_RANGES_TAG          = "aircraft-ranges";
    /**
     * These strings are used as given. For applicability, effact, open-effact, effsch and aat are
     * element names, while anchor, msn, acn and aircraft-model are attribute names.
     */
    public static final String EFFACT_TAG                   = "effact";
    public static final String OPEN_EFFACT_TAG              = "open-effact";
    public static final String EFFSCH_TAG                   = "effsch";
    public static final String AAT_TAG                      = "aat";
    public static final String AIRCRAFT_ITEM_TAG            = "aircraft-item";
    public static final String ANCHOR_ATT                   = "anchor";
    /**
     * MSN_ATT holds the same string msn as MSN_TAG further down. The same word is used both as an
     * attribute and as an element.
     */
    public static final String MSN_ATT                      = "msn";
    public static final String ACN_ATT                      = "acn";
    public static final String AIRCRAFT_MODEL_ATT           = "aircraft-model";
    public static final String FSN_TAG                      = "fsn";
    /**
     * FSN_TAG and FSN_ATT both hold fsn, one for the element and one for the attribute.
     */
    public static final String FSN_ATT                      = "fsn";
    // <revisions>
    public static final String REVISIONS_TAG                = "revisions";
    /**
     * The three revision kinds (mdata, effect, content) share the -revisions suffix with the plain
     * revisions element.
     */
    public static final String MDATA_REVISIONS_TAG          = "mdata-revisions";
    public static final String EFFECT_REVISIONS_TAG         = "effect-revisions";
    public static final String CONTENT_REVISIONS_TAG        = "content-revisions";
    // <rev-marks>
    public static final String REV_MARKS_TAG                = "rev-marks";
    // <rev>
    public static final String REV_TAG                      = "rev";
    /**
     * The chg and path attribute names are read on a rev element. PATH_INFO_ATT holds the same
     * path string for publication-info.
     */
    public static final String CHG_ATT                      = "chg";
    public static final String PATH_ATT                     = "path";
    // <highlights>
    public static final String HIGHLIGHTS_TAG               = "highlights";
    // <highlight>
    public static final String HIGHLIGHT_TAG                = "highlight";
    /**
     * Attribute names and values for a highlight element.
     */
    public static final String DATE_ATT                     = "date";
    public static final String ORIGIN_ATT                   = "origin";
    /**
     * The origin attribute takes one of these two lower-case values.
     */
    public static final String ORIGIN_AIRBUS_VALUE          = "airbus";
    public static final String ORIGIN_OPERATOR_VALUE        = "operator";
    public static final String HL_ID_ATT                    = "hl-id";
    public static final String UNREFERENCED_ATT             = "unreferenced";
    // <hl-ref>
    public static final String HL_REF_TAG                   = "hl-ref";
    /**
     * The ref attribute name, read on hl-ref.
     */
    public static final String REF_ATT                      = "ref";
    // <unlist>
    public static final String UNLIST_TAG                   = "unlist";
    public static final String PARAHL_TAG                   = "parahl";
    public static final String PARA_TAG                     = "para";
    // <item>
    public static final String ITEM_TAG                     = "item";
    /**
     * These element names are used as given: item, and all.
     */
    public static final String ALL_TAG                      = "all";
    // <aircraft-range>
    public static final String AIRCRAFT_RANGE_TAG           = "aircraft-range";

    // ===============================================================
    // dumdata.xml Exchange Tags
    // ===============================================================
    // <dumdata>
    public static final String DUMDATA_TAG                  = "dumdata";
    // <softwareInterfaces>
    public static final String SOFTWAREINTERFACES_TAG       = "softwareInterfaces";

    // <du-sol du-revdate="" du-prev-revdate="" > in solution
    public static final String DU_REVDATE_ATT               = "du-revdate";
    /**
     * These attribute names go on du-sol in a solution, as shown in the example above.
     */
    public static final String DU_PREV_REVDATE_ATT          = "du-prev-revdate";
    public static final String STATUS_DATE_ATT              = "status-date";
    public static final String STATUS_ATT                   = "status";
    /**
     * tdu and linked-du-ident are attribute names. TDU_REF_TAG in the link-table group is a
     * separate element name, tduref.
     */
    public static final String TDU_ATT                      = "tdu";
    public static final String LINKED_DU_IDENT_ATT          = "linked-du-ident";

    // <incremental linear="false" revdate="" prev-revdate="" incremental-date="" >
    public static final String LINEAR_ATT                   = "linear";
    // <semantic-properties
    public static final String SEMANTIC_PROPERTIES_TAG      = "semantic-properties";
    // <pack-data pack-id="" pack-issue="" pack-type="" associated-pack="" du-type="normal" ecam-impact="shown" pack-importance="none" />
    public static final String PACK_DATA_TAG                = "pack-data";
    /**
     * associated-pack and du-type both appear as attributes of pack-data in the example above,
     * whatever their constant names suggest.
     */
    public static final String ASSOCIATED_PACK_DATA_TAG     = "associated-pack";
    public static final String DU_TYPE_TAG                  = "du-type";
    // semprop tags
    public static final String SEMPROP_VALUE_TAG            = "semprop-value";
    public static final String SEMANTIC_PROPERTY_TAG        = "semantic-property";
    public static final String EFFECT_TAG                   = "effect";
    public static final String TECHCOND_TAG                 = "techcond";
    public static final String TEXTFORMULA_TAG              = "text-formula";
    public static final String FORMULA_TAG                  = "formula";
    public static final String CRIT_LIST_TAG                = "crit-list";
    public static final String DUAL_APPLI_TAG               = "dual-appli";
    public static final String SINGLE_APPLI_TAG             = "single-appli";
    public static final String PRE_CRIT_TAG                 = "pre-crit";
    public static final String POST_CRIT_ES_TAG             = "post-crit-es";
    public static final String POST_CRIT_TAG                = "post-crit";
    public static final String CRIT_EMB_TAG                 = "crit-emb";
    public static final String CRIT_SCH_TAG                 = "crit-sch";
    /**
     * The attribute name len.
     */
    public static final String LEN_ATT                      = "len";
    // <triggered-du-invs>
    public static final String TRIGGERED_DU_INVS_TAG        = "triggered-du-invs";
    // <triggered-du-inv du-title="" du-ident="fa058eb2-ff21-453c-a6b6-4ce13dea3b82" >
    public static final String TRIGGERED_DU_INV_TAG         = "triggered-du-inv";
    /**
     * The du-inv-code attribute is named alongside the product attribute. DU_INV_PRODUCT_ATT holds
     * the same string product as PRODUCT_ATT.
     */
    public static final String DU_INV_CODE_ATT              = "du-inv-code";
    public static final String DU_INV_PRODUCT_ATT           = "product";
    // <du-inv-trigger triggered-du-title="" triggered-du-type="normal" ...
    public static final String DU_INV_TRIGGER_TAG           = "du-inv-trigger";

    // ===============================================================
    // dulinktable.xml Exchange Tags
    // ===============================================================
    // don't manage DTD autogeneration
    public static final String DU_LINK_TABLE_FILE_NAME     = ".\\DATA\\duLinkTable.xml";
    // <dulinktable revdate="" codespec2000="">
    public static final String DU_LINK_TABLE_ELEM            = "dulinktable";

    // <dulinktable xmlns:xlink="http://www.w3.org/1999/xlink" revdate="" codespec2000="">
    public static final String DU_LINK_TABLE_DTD_FILE_NAME   = "dulinktable-exch.dtd";
    // <dulinktable>
    public static final String DU_LINK_TABLE_TAG             = "dulinktable";
    // <source>
    public static final String SOURCE_TAG                    = "source";
    /**
     * These are attributes of the source element in dulinktable. FUNC_CODE_ATT repeats the
     * func-code string used elsewhere.
     */
    public static final String FUNC_CODE_ATT                 = "func-code";
    public static final String SOLUTION_CODE_ATT             = "solution-code";
    public static final String INV_ID_ATT                    = "inv-id";
    // <duref>
    public static final String DU_REF_TAG                    = "duref";
    /**
     * The link table distinguishes duref and tduref entries by element name alone.
     */
    public static final String TDU_REF_TAG                   = "tduref";
    // <opsprocref found="" invtitle="" product="" ps-path="" targetinvid="" verbos=""/>
    public static final String FOUND_ATT                     = "found";
    /**
     * These are the attributes of opsprocref in the example above. PRODUCT_ATT repeats the product
     * string again.
     */
    public static final String INV_TITLE_ATT                 = "invtitle";
    public static final String PRODUCT_ATT                   = "product";
    public static final String PS_PATH_ATT                   = "ps-path";
    public static final String TARGET_INV_ID_ATT             = "targetinvid";
    // <opsprocref> in dulinktable
    public static final String OPS_PROC_REF_TAG              = "opsprocref";
    // <opsproc-ref> in sol
    public static final String OPS_PROC_REF_SOL_CONTENT_TAG       = "opsproc-ref";
    /**
     * In solution content the reference element names carry a hyphen (opsproc-ref,
     * airlineproc-ref). The link-table name opsprocref has none, so the two spellings are not
     * interchangeable.
     */
    public static final String AIRLINE_PROC_REF_SOL_CONTENT_TAG   = "airlineproc-ref";

    /** dispatch tags */
    public static final String DISPCOND_TAG                         = "dispcond";
    /**
     * These dispatch condition attribute names share the -label suffix pattern, except for the id
     * attribute.
     */
    public static final String DISP_COND_ID_ATT                     = "dispcond-id";
    public static final String DISP_COND_LABEL_ATT                  = "dispcond-label";
    public static final String MILOPS_COND_LABEL_ATT               = "milopscond-label";
    
    /**
     * Element and label attribute names for impacted milops.
     */
    public static final String IMPACTEDMILOPS_TAG                   = "impactedmilops";
    public static final String IMPACTED_MILOPS_COND_LABEL_ATT       = "impactedmilops-label";

    /**
     * dispatchitemref is the reference element. dispatchitem, declared just below, is the item it
     * points to.
     */
    public static final String DISPATCH_ITEM_REF_TAG                = "dispatchitemref";
    // <dispatchitem func-code="">
    public static final String DISPATCHITEM_TAG                     = "dispatchitem";
    /**
     * A third constant holds func-code, here for dispatchitem.
     */
    public static final String DISPATCH_ITEM_REF_FUNC_CODE_ATT      = "func-code";
    public static final String MILOPS_ITEM_REF_TAG                  = "milopsitemref";
    public static final String MILOPSITEM_TAG                       = "milopsitem";

    // <automatic>
    public static final String AUTOMATIC_TAG                        = "automatic";

    // <authoring type="">
    public static final String AUTHORING_TAG                        = "authoring";
    /**
     * AUTHORING_TYPE_ATT holds type, the same string as TYPE_ATT. Its values are not the TYPE_*
     * values listed for component-path.
     */
    public static final String AUTHORING_TYPE_ATT                   = "type";
    /**
     * These authoring kinds are element names, each prefixed with hl-.
     */
    public static final String HL_MOVE_TAG                          = "hl-move";
    public static final String HL_EFFECT_TAG                        = "hl-effect";
    public static final String HL_DEL_TAG                           = "hl-del";
    public static final String HL_MINOR_TAG                         = "hl-minor";
    public static final String HL_RENAME_TAG                        = "hl-rename";

    /**
     * These attribute names are written without hyphens, unlike most names in this class: oldcode,
     * oldtitle.
     */
    public static final String AUTO_OLD_CODE_ATT                    = "oldcode";
    public static final String AUTO_OLD_TITLE_ATT                   = "oldtitle";

    /**
     * Element names used under automatic or authoring entries.
     */
    public static final String ELEMID_TAG                           = "elemid";
    public static final String IDFROM_TAG                           = "idfrom";
    public static final String IDTO_TAG                             = "idto";
    /**
     * REVDATE_TAG names an element and reuses the string revdate. REVDATE_ATT and
     * REV_DATE_INFO_ATT hold the same text for attributes.
     */
    public static final String REVDATE_TAG                          = "revdate";

    /**
     * Element names content-elem and attribute.
     */
    public static final String CONTENT_ELEM_TAG                     = "content-elem";
    public static final String ATTRIBUTE_TAG                        = "attribute";

    // <msnadd>
    public static final String MSN_ADD_TAG                          = "msnadd";
    // <msndel>
    public static final String MSN_DEL_TAG                          = "msndel";
    /**
     * The element names theallvalue and add-del, used with msnadd and msndel.
     */
    public static final String THEALL_VALUE_TAG                     = "theallvalue";
    public static final String ADD_DEL_TAG                          = "add-del";
    // <msn>
    public static final String MSN_TAG                              = "msn";
    /**
     * Separates several msn values held in one string. For example, 1001,1002 holds the two values
     * 1001 and 1002.
     */
    public static final String MSN_VALUE_SEPARATOR                  = ",";

    //Pack data
    public static final String PACK_ID_ATT                          = "pack-id";

    /**
     * The attribute name pack-importance, shown with value none in the pack-data example.
     */
    public static final String PACK_IMPORTANCE_ATT                  = "pack-importance";

    /**
     * More pack-data attributes. ASSOCIATED_PACK_PRODUCT holds product, like several other
     * constants.
     */
    public static final String PACK_ISSUE_ATT                       = "pack-issue";
    public static final String PACK_TYPE_ATT                        = "pack-type";
    public static final String ASSOCIATED_PACK_PRODUCT              = "product";
    public static final String ECAM_IMPACT_ATT                      = "ecam-impact";

    // Publication data
    public static final String PUBLICATION_DATA_TAG                 = "publication-data";
    /**
     * Names used for publication data. PATH_INFO_ATT and REV_DATE_INFO_ATT repeat path and
     * revdate.
     */
    public static final String PUBLICATION_INFO_TAG                 = "publication-info";
    public static final String SECT_NAME_ATT                        = "sectname";
    public static final String PATH_INFO_ATT                        = "path";
    public static final String REV_DATE_INFO_ATT                    = "revdate";

    // ===============================================================
    // Identifiers and default values
    // ===============================================================

    // Public IDs
    public static final String SOL_MDATA_PUBLIC_ID_9_0                      = "-//AIRBUS OPS//DTD DUMDATA_EXCH-VER9.0//EN";
    /**
     * Public IDs use the formal public identifier layout -//owner//DTD text//EN. The unsuffixed
     * names carry VER10.0, and the _9_0 names carry VER9.0.
     */
    public static final String SOL_MDATA_PUBLIC_ID                          = "-//AIRBUS OPS//DTD DUMDATA_EXCH-VER10.0//EN";
    public static final String PRODUCTMDATA_PUBLIC_ID_9_0                   = "-//AIRBUS OPS//DTD PRODUCTMDATA_EXCH-VER9.0//EN";
    public static final String PRODUCTMDATA_PUBLIC_ID                       = "-//AIRBUS OPS//DTD PRODUCTMDATA_EXCH-VER10.0//EN";
    public static final String PRODUCT_PUBLIC_ID_9_0                        = "-//AIRBUS OPS//DTD PRODUCT_EXCH-VER9.0//EN";
    public static final String PRODUCT_PUBLIC_ID                            = "-//AIRBUS OPS//DTD PRODUCT_EXCH-VER10.0//EN";
    public static final String START_PUBLIC_ID                              = "-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN";
    public static final String START_PUBLIC_ID_9_0                          = "-//AIRBUS OPS//DTD START_EXCH-VER9.0//EN";
    /**
     * The start document is the only one with an 8.0 public ID as well as 9.0 and 10.0 ones.
     */
    public static final String START_PUBLIC_ID_8_0                          = "-//AIRBUS OPS//DTD START_EXCH-VER8.0//EN";
    public static final String DULINKTABLE_PUBLIC_ID_9_0                    = "-//AIRBUS OPS//DTD DULINKTABLE_EXCH-VER9.0//EN";
    public static final String DULINKTABLE_PUBLIC_ID                        = "-//AIRBUS OPS//DTD DULINKTABLE_EXCH-VER10.0//EN";

    // Repository tree values
    public static final String DATA_DIRECTORY                           = "DATA";
    /**
     * These are directory names without separators. They are joined with SEPARATOR to build the
     * doctype paths below.
     */
    public static final String DTD_DIRECTORY                            = "DTD";
    public static final String ILLUS_DIRECTORY                          = "ILLUS";
    public static final String EXTOBJ_DIRECTORY                         = "EXTOBJ";
    public static final String DU_DIRECTORY                             = "DU";
    public static final String MU_DIRECTORY                             = "MU";

    // Doctype default values
    public static final String START_DEFAULT_DOCTYPE_SYSTEM             = DATA_DIRECTORY + SEPARATOR + DTD_DIRECTORY
                                                                           + SEPARATOR + START_DTD_FILE_NAME;
    /**
     * This path is built at compile time: DTD + / + product-exch.dtd gives DTD/product-exch.dtd.
     * START_DEFAULT_DOCTYPE_SYSTEM instead gives DATA/DTD/start-exch.dtd, because it starts from
     * the DATA directory.
     */
    public static final String PRODUCT_DEFAULT_DOCTYPE_SYSTEM           = DTD_DIRECTORY + SEPARATOR + PRODUCT_DTD_FILE_NAME;
    /**
     * Evaluates to DTD/productmdata-exch.dtd.
     */
    public static final String PRODUCTMDATA_DEFAULT_DOCTYPE_SYSTEM      = DTD_DIRECTORY + SEPARATOR
                                                                           + PRODUCT_MDATA_DTD_FILE_NAME;
    /**
     * Evaluates to DTD/dulinktable-exch.dtd. This differs from DU_LINK_TABLE_FILE_NAME, which uses
     * backslashes and reads .\DATA\duLinkTable.xml at run time.
     */
    public static final String DULINKTABLE_DEFAULT_DOCTYPE_SYSTEM       = DTD_DIRECTORY + SEPARATOR
                                                                           + DU_LINK_TABLE_DTD_FILE_NAME;
    /**
     * Evaluates to ../DTD/dumdata-exch.dtd. The leading .. climbs one directory, so the path
     * points to the right file only when resolved from one level below where the product paths are
     * resolved.
     */
    public static final String DUMDATA_DEFAULT_DOCTYPE_SYSTEM           = ".." + SEPARATOR + DTD_DIRECTORY + SEPARATOR
                                                                           + SOL_DTD_FILE_NAME;

    /**
     * Arrays.asList gives a fixed-size list backed by an array, so add or remove throws
     * UnsupportedOperationException. contains relies on String.equals, so mod is not found while
     * MOD is.
     */
    public static final List<String> CRIT_TYPE_KNOWN_TYPE_LIST         = Arrays.asList(CRIT_TYPE_MOD_VALUE,
            CRIT_TYPE_MP_VALUE,
            CRIT_TYPE_MPM_VALUE,
            CRIT_TYPE_SB_VALUE);

    /**
     * The value N matches the ac-program="N" setting shown in the product example.
     */
    public static final String AIRCRAFT_PROGRAM_N = "N";
    
    
    /**
     * The two mode strings are lower case and are compared as written.
     */
    public static final String OLB_MODE = "olb";
    public static final String BASIC_MODE = "basic";
    
    // ===============================================================
    // XML File Constructor
    // ===============================================================
    private ManualXmlConsts()
    {
        // this class contains only constants that have to be used statically
    }
}

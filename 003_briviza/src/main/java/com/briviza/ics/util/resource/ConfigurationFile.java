package com.briviza.ics.util.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.binding.Link;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * {@link ConfigurationFile} allows to cache many properties required during the document processing.
 *
 *
 * @see InternatiolanizedResourceKeys
 */
public final class ConfigurationFile {

    /** The location of the file which contains configuration properties. */
    public static final String RESOURCE_PROPERTIES_LOCATION = "resources";
    
    public static final String DOT = ".";

    /** Language used for the properties keys of the common resources {@link ConfigurationFile#COMMON_RESOURCE_PROPERTIES}. */
    private static final Locale COMMON_RESOURCES_LOCALE = Locale.ENGLISH;

    /** Alone instance of this class. */
    private static final ConfigurationFile INSTANCE = new ConfigurationFile();

    /** Base name of the file which contains properties that are not internationalized. */
    private static final String COMMON_RESOURCE_PROPERTIES = "common_resources";

    // Namespace definitions
    /** Internal namespace prefix. */
    private static final String INTERNAL_PREFIX_NAMESPACE = "ics";

    /** Internal namespace URI. */
    private static final String INTERNAL_URI_NAMESPACE = "urn:airbus-adoc:ics";

    /** Link identifier. */
    private static final String LINK_IDENTIFIER = "#id#";

    /** Pattern used as container for a link (link previous or next). */
    private static final String LINK_CONTAINER = "<{0}:{1} {2}=\"{3}\">{4}</{0}:{1}>";

    /** Pattern used as link content. */
    private static final String LINK_CONTENT = "{0} {1}:{2}=\"{3}\" {4}";

    /** Logger of this class. */
    private final Logger logger = Logger.getLogger(ConfigurationFile.class);

    /**
     * Set by initialize() to typesPrefix + ":" + attrNodeId; null before that.
     */
    private String nodeWithPrefix; 
    
    private String attrNodeId;
    
    private String internalPrefix; 
    
    private String internalNamespace; 
    
    /**
     * The next and previous containers are generated once and keep the #id# placeholder, which the
     * compute methods replace on each call.
     */
    private String linkNextNotInternationalized; 
    
    private String linkPrevioustNotInternationalized; 
    
    private String containerIdRef; 
    
    private String defaultPrefix; 
    
    private String defaultNamespace; 
    
    private String typesPrefix; 
    
    private String typesNamespace;
    
    private String highlightTagName; 
    
    private String highlightAttributName; 
    
    private String highlightSearchColor; 
    
    private String highlightWordSearchColor;
    
    private String highlightLinkColor; 

    private String hatchedFoTag; 
    
    private String tableFoStartTag; 
    
    private String tableFoEndTag; 
    
    private String hatchedImgFoAtt; 
    
    private String hatchedImgPath; 
    
    private String annotationImage; 
    
    private String bookmarkImage;
    
    private String linkResourceAttributName; 
    
    private String linkTypeAttributName; 
    
    private String linkDescAttributName; 
    
    private String linkScopeAttributName; 
    
    private String linkMarkTypeAttributValue; 
    
    private String linkScopeValueLocal;
    
    private String invalidBlobFOContent;
    
    /**
     * Bundles for translated texts, looked up per call; separate from the common_resources bundle,
     * which is read only once.
     */
    private final InternationalizedResourceBundleManager resourceBundleManager = new InternationalizedResourceBundleManager();
    
    /** Initialization flag. */
    private boolean initialized = false;

    

    /**
     * Singleton -> private constructor.
     */
    private ConfigurationFile() {

        // Nothing to do.
    }

    /**
     * Get the alone instance of this class.
     *
     * @return The alone instance of this class.
     */
    public static ConfigurationFile getInstance() {
        // The instance is created eagerly but holds no values; callers must run initialize()
        // before using any getter.
        return INSTANCE;
    }

    
	/**
	 * Builds the next-page link: the container, then the translated description carrying the
	 * container reference, then every #id# replaced by idBlob. Call initialize() first; before
	 * that the container field is null and is appended as the text "null".
	 */
	public String computeLinkNext(final Locale locale, final String idBlob) {

        // The text comes from the bundle for the caller's locale; a missing key throws
        // MissingResourceException.
        String linkNextDesc =  resourceBundleManager.getResourcebundle(locale).getString(
                InternatiolanizedResourceKeys.KEY_CONTENT_LINK_NEXT);

        // Example: "Next page" with typesPrefix "t" and containerIdRef "ref" becomes "Next
        // t:ref="#id#" page".
        linkNextDesc = generateLinkContent(linkNextDesc);

        final StringBuilder linkBuilder = new StringBuilder();
        linkBuilder.append(linkNextNotInternationalized);
        linkBuilder.append(linkNextDesc);

        // #id# has no regex metacharacters, so it matches literally. idBlob is read as a
        // replacement string, so a '$' or '\' in it counts as a group reference or an escape.
        return linkBuilder.toString().replaceAll(LINK_IDENTIFIER, idBlob);
	}

    /**
     * Compute the link to next page without its content. The identifier of the file in the link is replaced by the one in parameter.
     *
     * @param locale
     *            Locale of the link (not used).
     * @param idBlob
     *            The identifier of the file which substitutes the one in the link.
     *
     * @return the link to next page.
     */
    public String computeLinkNextWithoutContent(final Locale locale, final String idBlob) {

      // Unlike computeLinkNext, this throws NullPointerException before initialize(), because the
      // StringBuilder constructor rejects a null String.
      final StringBuilder linkBuilder = new StringBuilder(linkNextNotInternationalized);

        return linkBuilder.toString().replaceAll(LINK_IDENTIFIER, idBlob);
    }

    /**
     * Compute the link to previous page. The identifier of the file in the link is replaced by the one in parameter.
     *
     * @param locale
     *            Locale used to search the right version of the link content.
     * @param idBlob
     *            The identifier of the file which substitutes the one in the link.
     *
     * @return the link to previous page.
     */
    public String computeLinkPrevious(final Locale locale, final String idBlob) {

        // Same steps as computeLinkNext but with the previous-page texts; change both together so
        // the two links keep the same shape.
        String linkPreviousDesc = resourceBundleManager.getResourcebundle(locale).getString(
                InternatiolanizedResourceKeys.KEY_CONTENT_LINK_PREVIOUS);

        linkPreviousDesc = generateLinkContent(linkPreviousDesc);

        final StringBuilder linkBuilder = new StringBuilder();
        linkBuilder.append(linkPrevioustNotInternationalized);
        linkBuilder.append(linkPreviousDesc);

        return linkBuilder.toString().replaceAll(LINK_IDENTIFIER, idBlob);
    }

    /**
     * @return the annotationImage
     */
    public String getAnnotationImage() {
        return annotationImage;
    }

    /**
     * @return the name of the identifier attribut.
     */
    public String getAttrNodeId() {
        return attrNodeId;
    }

    /**
     * @return the name of the node attribute additional with the prefix defined in the configuration file for the sgml fragment types.
     */
    public String getAttrNodeIdWithPrefix() {
        return nodeWithPrefix;
    }


    /**
     * @return the content of the blob icon tooltip in inserted mode (blob is already inserted in a document).
     */
    public String getBlobIconContentInInInsertedMode(final Locale locale) {
    	return resourceBundleManager.getResourcebundle(locale).getString(InternatiolanizedResourceKeys.KEY_BLOB_ICON_CONTENT_IN_INSERTED_MODE);
    }

	public String getBlobIconContentInInNotInsertedMode(final Locale locale) {
		return resourceBundleManager.getResourcebundle(locale).getString(InternatiolanizedResourceKeys.KEY_BLOB_ICON_CONTENT_IN_NOT_INSERTED_MODE);
	}
	
    /**
	 * @return the bookmarkImage
	 */
	public String getBookmarkImage() {
		return bookmarkImage;
	}

	/**
     * @return the name of the idref attribut.
     */
    public String getContainerIdRef() {
        return containerIdRef;
    }

    /**
     * @return defaultNamespace.
     */
    public String getDefaultNamespace() {
        return defaultNamespace;
    }

    /**
     * @return defaultPrefix.
     */
    public String getDefaultPrefix() {
        return defaultPrefix;
    }

    /**
     * This text is translated per locale, while the start and end descriptions below always
     * request the English bundle.
     */
    public String getEmptyPageDesciption(final Locale locale) {
        return resourceBundleManager.getResourcebundle(locale).getString(InternatiolanizedResourceKeys.KEY_EMPTY_PAGE_EXTRACTION_DESCRIPTION);
    }
    
	public String getEndEmptyPageDesciption() {
		// Asks for COMMON_RESOURCES_LOCALE whatever the caller's locale is, so every user gets the
		// same text.
		return resourceBundleManager.getResourcebundle(COMMON_RESOURCES_LOCALE).getString(InternatiolanizedResourceKeys.KEY_END_EMPTY_PAGE_DESCRIPTION);
	}

	/**
	 * @return the hatchedFoTag
	 */
	public String getHatchedFoTag() {
		return hatchedFoTag;
	}

	/**
	 * @return the hatchedImgFoAtt
	 */
	public String getHatchedImgFoAtt() {
		return hatchedImgFoAtt;
	}

	/**
	 * @return the hatchedImgPath
	 */
	public String getHatchedImgPath() {
		return hatchedImgPath;
	}

	/**
	 * @return the highlightAttributName
	 */
	public String getHighlightAttributName() {
		return highlightAttributName;
	}

	/**
	 * @return the highlightLinkColor
	 */
	public String getHighlightLinkColor() {
		return highlightLinkColor;
	}

	/**
	 * @return the highlightSearchColor
	 */
	public String getHighlightSearchColor() {
		return highlightSearchColor;
	}

	/**
	 * @return the highlightTagName
	 */
	public String getHighlightTagName() {
		return highlightTagName;
	}

	/**
	 * @return the highlightWordSearchColor
	 */
	public String getHighlightWordSearchColor() {
		return highlightWordSearchColor;
	}

	/**
     * @return internal namespace.
     */
    public String getInternalNamespace() {
        return internalNamespace;
    }

    /**
     * @return internal prefix.
     */
    public String getInternalPrefix() {
        return internalPrefix;
    }


	public String getInvalidBlobFOContent() {
		return invalidBlobFOContent;
	}

	/**
	 * @return the linkDescAttributName
	 */
	public String getLinkDescAttributName() {
		return linkDescAttributName;
	}

	/**
	 * @return the linkMarkTypeAttributValue
	 */
	public String getLinkMarkTypeAttributValue() {
		return linkMarkTypeAttributValue;
	}

	/**
	 * @return the linkResourceAttributName
	 */
	public String getLinkResourceAttributName() {
		return linkResourceAttributName;
	}

	/**
	 * @return the linkScopeAttributName
	 */
	public String getLinkScopeAttributName() {
		return linkScopeAttributName;
	}

	/**
	 * @return the linkScopeValueLocal
	 */
	public String getLinkScopeValueLocal() {
		return linkScopeValueLocal;
	}

	/**
	 * @return the linkTypeAttributName
	 */
	public String getLinkTypeAttributName() {
		return linkTypeAttributName;
	}

	public String getNoLinkImageEndPage(final Locale locale)
	{
		return resourceBundleManager.getResourcebundle(locale).getString(InternatiolanizedResourceKeys.KEY_NO_LINK_IMAGE_END_PAGE);
	}
	
	public String getNoLinkImageNextPage(final Locale locale)
	{
		return resourceBundleManager.getResourcebundle(locale).getString(InternatiolanizedResourceKeys.KEY_NO_LINK_IMAGE_NEXT_PAGE);
	}
	
	public InternationalizedResourceBundleManager getResourceBundleManager()
	{
		return resourceBundleManager;
	}
	
	public String getStartEmptyPageDesciption() {
		return resourceBundleManager.getResourcebundle(COMMON_RESOURCES_LOCALE).getString(InternatiolanizedResourceKeys.KEY_START_EMPTY_PAGE_DESCRIPTION);
	}
	
	
	/**
	 * @return the tableFoEndTag
	 */
	public String getTableFoEndTag() {
		return tableFoEndTag;
	}
	
	/**
	 * @return the tableFoStartTag
	 */
	public String getTableFoStartTag() {
		return tableFoStartTag;
	}
	
	public String getTargetPathIsNotApplicable(final Locale locale) {
		return resourceBundleManager.getResourcebundle(locale).getString(InternatiolanizedResourceKeys.KEY_TARGET_PATH_NOT_APPLICABLE);}
	
	/**
	 * @return typesNamespace.
	 */
	public String getTypesNamespace() {
		return typesNamespace;}
	
	/**
	 * @return typesPrefix.
	 */
	public String getTypesPrefix() {
		return typesPrefix;}
	
	/**
	 * Loads the common resources only once; later calls do nothing. Until this succeeds, getters
	 * return null and the link builders fail.
	 */
	public void initialize() throws SystemException {

		// if initialize() isn't called
		if (!initialized) {

			// Get all the properties like namespace...
			try {
				// A missing key raises MissingResourceException, which is not caught here and
				// leaves initialized false.
				loadCommonResources();
			} catch (final JAXBException jaxbException) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_868, ICSMessageInfoRetriever.getInstance(), null), jaxbException);
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(623), MessageFactory.getInstance()
						.getErrorSolution(623));
				// A JAXB failure is logged and rethrown as SystemException; initialized stays
				// false, so a later call loads again.
				throw new SystemException(SystemException.Error.ERROR_LOADING_CONFIGURATION_FILE, message, jaxbException);
			}
			// Must follow loadCommonResources, which sets both parts. Example: "t" and "nodeid"
			// give "t:nodeid".
			nodeWithPrefix = typesPrefix + ":" + attrNodeId; 
			// Set last, so that only a complete load stops later calls from retrying.
			initialized = true;
		}
	}
    /**
     *
     * @param jscript function JavaScript associated with the link.
     * @return The link container built from the JAXB link corresponding to the Link pattern.
     * @throws JAXBException
     */
    private String generateLinkContainer(final String jscript) throws JAXBException {


        // Serializes a Link holding only the JavaScript and wraps it in a container element with
        // id #id#. Example: prefix "t" gives <t:container id="#id#">...</t:container>.
        final Link link = new Link();
        link.setFunctionJscript(jscript);

        final String linkContainerContent = JAXBUtils.convertJaxbLinkWithoutNamespace(link);
        return MessageFormat.format(LINK_CONTAINER, typesPrefix, "container", "id", LINK_IDENTIFIER, linkContainerContent);
    }

    /**
     *
     * @return The Link content which will appear on the page with the pattern {@link ConfigurationFile#LINK_CONTENT}.
     *
     */
    private String generateLinkContent(final String linkDesc) {

        // Splits once, at the first '.', '*', '^' or whitespace character, which is dropped. If
        // the text has none of these, nothing follows the reference attribute.
        final String[] linkDescArray = linkDesc.split("[.*^\\s]", 2);

        // The first word stays before the reference attribute and the rest of the text follows it.
        return MessageFormat.format(LINK_CONTENT, linkDescArray[0], typesPrefix, containerIdRef, LINK_IDENTIFIER,
                linkDescArray.length > 1 ? linkDescArray[1] : "");
    }

    /**
     * Get properties which don't have multiple translations (the text of these properties is the similar for all the languages). The properties come
     * from {@link ConfigurationFile#RESOURCE_PROPERTIES_LOCATION}.
     *
     */
    private void loadCommonResources() throws JAXBException {

        // Load the resource bundle
        final ResourceBundle resourceBundleCom = ResourceBundle.getBundle(RESOURCE_PROPERTIES_LOCATION + "." + COMMON_RESOURCE_PROPERTIES,
                COMMON_RESOURCES_LOCALE);

        // Each getString throws MissingResourceException if its key is absent from
        // resources.common_resources.
        attrNodeId = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_NODE_ID);
        containerIdRef = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_CONTAINER_IDREF);
        defaultPrefix = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_DEFAULT_PREFIX_NAMESPACE);
        defaultNamespace = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_DEFAULT_URI_NAMESPACE);
        typesPrefix = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_TYPES_PREFIX_NAMESPACE);
        typesNamespace = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_TYPES_URI_NAMESPACE);
        // The internal namespace is fixed in code and cannot be changed through the bundle.
        internalPrefix = INTERNAL_PREFIX_NAMESPACE;
        internalNamespace = INTERNAL_URI_NAMESPACE;
        highlightTagName = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.HIGHLIGHT_TAG_NAME);
        highlightAttributName = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.HIGHLIGHT_ATTRIBUT_NAME);
        highlightSearchColor = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.HIGHLIGHT_SEARCH_COLOR);
        highlightWordSearchColor = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.HIGHLIGHT_WORD_SEARCH_COLOR);
        highlightLinkColor = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.HIGHLIGHT_LINK_COLOR);
        tableFoStartTag = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.FO_TABLE_ROW_START_TAG);
        tableFoEndTag = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.FO_TABLE_ROW_END_TAG);
        hatchedImgFoAtt = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.HATCHED_IMG_FO_ATT);
        hatchedImgPath = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.HATCHED_IMG_PATH);
        hatchedFoTag = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.HATCHED_FO_TAG);
        annotationImage = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_ANNOTATION_IMAGE);
        bookmarkImage = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_BOOKMARK_IMAGE);
        linkResourceAttributName = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_LINK_RESOURCE_ATTRIBUT_NAME);
        linkTypeAttributName = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_LINK_TYPE_ATTRIBUT_NAME);
        linkDescAttributName = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_LINK_DESC_ATTRIBUT_NAME);
        linkScopeAttributName = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_LINK_SCOPE_ATTRIBUT_NAME);
        linkScopeValueLocal = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_LINK_SCOPE_LOCAL_VALUE);
        linkMarkTypeAttributValue = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_LINK_MARK_TYPE_ATTRIBUT_VALUE);
        invalidBlobFOContent = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_INVALID_BLOB_FO_CONTENT);

        // The link containers are built last because generateLinkContainer reads typesPrefix,
        // which is assigned above.
        final String jscriptLinkNext = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_FUNCTION_LINK_NEXT);

        final String jscriptLinkPrevious = resourceBundleCom.getString(NotInternatiolanizedResourceKeys.KEY_FUNCTION_LINK_PREVIOUS);

        // Generate link container.
        linkPrevioustNotInternationalized = generateLinkContainer(jscriptLinkPrevious);
        linkNextNotInternationalized = generateLinkContainer(jscriptLinkNext);
    }

}

package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Consultation properties definition.
 */
public class ConsultationProperties {
	
	/**
	 * {@link ConsultationProperties.VisualizationProperties}.
	 */
	public enum VisualizationProperties {
		
		/**
		 * Images or QRCode inserted at the end of the flow 
		 */
		AT_THE_END_OF_THE_FLOW,
		
		/**
		 * Images or QRCode inserted on the flow 
		 */
		ON_THE_FLOW,
		
		/**
		 * No images or QRCode inserted 
		 */
		NOT_INSERTED
	}
	
	/**
	 * {@link ConsultationProperties.VisualAspect}.
	 */
	public enum VisualAspect {
		/**
		 * Content is not displayed
		 */
		HIDDEN,
		
		/**
		 * Content is displayed normally
		 */
		NORMAL,
		
		/**
		 * Content is displayed with a hatch filter
		 */
		HATCHED
	}
	
	/**
	 * {@link ConsultationProperties.NavigationMode}.
	 */
	public enum NavigationMode {
		/**
		 * Work with only normal users, the consultation is made blob per blob
		 */
		NORMAL,
		
		/**
		 * Continuous reading
		 */
		CONTINUOUS
	}

	/**
	 * Visualization properties of insertions (images, QRCode)
	 */
	private final VisualizationProperties blobsVisualizationProperties;

	/**
	 * Behavior of non applicable content {@link ConsultationProperties.VisualAspect}.
	 */
	private final VisualAspect unapplicableDataHidden;

	/**
	 * Insertion properties (TOC, Automatic Content, ...)
	 */
	private final InsertProperties insertProperties;

	/**
	 * Page properties (page number, image size, ..)
	 */
	private final PageProperties pageProperties;

	/**
	 * Visualization properties of empty comment marks
	 */
	private final VisualizationProperties marksVisualizationProperties;

	private final String linkLuceneQuery;

	/**
	 * Navigation mode
	 */
	private final NavigationMode navigationMode;

	/**
	 * Word search
	 */
	private final boolean wordSearch;

	/**
	 * Constructor by default.
	 */
	public ConsultationProperties() {
		super();
		// Defaults: non-applicable content is hidden, insertions and empty marks are not inserted,
		// navigation is NORMAL, the link query is null and word search is off.
		this.unapplicableDataHidden = VisualAspect.HIDDEN;
		this.pageProperties = new PageProperties();
		this.linkLuceneQuery = null;
		// The eight flags are positional. Their meaning is defined by InsertProperties.
		this.insertProperties = new InsertProperties(true, true, false, true, false, false, false, false);
		this.blobsVisualizationProperties = VisualizationProperties.NOT_INSERTED;
		this.marksVisualizationProperties = VisualizationProperties.NOT_INSERTED;
		this.navigationMode = NavigationMode.NORMAL;
		wordSearch = false;
	}

	/**
	 * Constructor of ConsultationProperties.
	 *
	 * @param unapplicableDataHidden         behavior of non applicable content
	 *                                       {@link ConsultationProperties.VisualAspect}
	 * @param pageProperties                 page properties (page number, image
	 *                                       scaling, ...)
	 * @param blobsVisualizationProperties   visualization properties of insertions
	 *                                       (images, QRCode)
	 * @param marksVisualizationProperties   visualization properties of empty
	 *                                       comment marks
	 * @param insertProperties               insertion properties (TOC, Automatic
	 *                                       Content, ...)
	 * @param linkLuceneQuery
	 * @param navigationMode
	 */
	public ConsultationProperties(VisualAspect unapplicableDataHidden, PageProperties pageProperties,
								  VisualizationProperties blobsVisualizationProperties,
								  VisualizationProperties marksVisualizationProperties,
								  InsertProperties insertProperties, String linkLuceneQuery, NavigationMode navigationMode) {
		super();
		this.unapplicableDataHidden = unapplicableDataHidden;
		this.pageProperties = pageProperties;
		this.blobsVisualizationProperties = blobsVisualizationProperties;
		this.marksVisualizationProperties = marksVisualizationProperties;
		this.insertProperties = insertProperties;
		this.linkLuceneQuery = linkLuceneQuery;
		this.navigationMode = navigationMode;
		// This constructor always leaves word search off. Use the eight-argument form to turn it
		// on.
		wordSearch = false;
	}

	/**
	 * Same as the seven-argument constructor, but it also sets the word search flag. Arguments are
	 * stored without null checks.
	 */
	public ConsultationProperties(VisualAspect unapplicableDataHidden, PageProperties pageProperties,
								  VisualizationProperties blobsVisualizationProperties,
								  VisualizationProperties marksVisualizationProperties,
								  InsertProperties insertProperties, String linkLuceneQuery, NavigationMode navigationMode, boolean wordSearch) {
		super();
		this.unapplicableDataHidden = unapplicableDataHidden;
		this.pageProperties = pageProperties;
		this.blobsVisualizationProperties = blobsVisualizationProperties;
		this.marksVisualizationProperties = marksVisualizationProperties;
		this.insertProperties = insertProperties;
		this.linkLuceneQuery = linkLuceneQuery;
		this.navigationMode = navigationMode;
		this.wordSearch = wordSearch;
	}

	/**
	 * @return the blobsVisualizationProperties
	 */
	public final VisualizationProperties getBlobsVisualizationProperties() {
		return blobsVisualizationProperties;
	}

	/**
	 * @return the insertProperties
	 */
	public final InsertProperties getInsertProperties() {
		return insertProperties;
	}

	/**
	 * It is free text, not defined in API documentation.
	 * 
	 * @return the linkLuceneQuery
	 */
	public final String getLinkLuceneQuery() {
		return linkLuceneQuery;
	}

	/**
	 * @return the marksVisualizationProperties
	 */
	public final VisualizationProperties getMarksVisualizationProperties() {
		return marksVisualizationProperties;
	}

	/**
	 * @return the {@link NavigationMode}
	 */
	public NavigationMode getNavigationMode() {
		return navigationMode;
	}

	/**
	 * @return the pageProperties
	 */
	public final PageProperties getPageProperties() {
		return pageProperties;
	}

	/**
	 * @return the unapplicableDataHidden
	 */
	public final VisualAspect isUnapplicableDataHidden() {
		return unapplicableDataHidden;
	}

	/**
	 * This is false unless the object was built with the eight-argument constructor and true was
	 * passed.
	 */
	public boolean isWordSearchActivated() {return wordSearch; }

	/**
	 * Calls toString on pageProperties and insertProperties directly, so both must be non-null
	 * here. The default constructor guarantees this.
	 */
	@Override
	public String toString() {
		return "(unapplicableDataHidden=" + unapplicableDataHidden + ", pageProperties=" + pageProperties.toString() +
				", insertProperties=" + insertProperties.toString() + ", blobsVisualizationProperties="
				+ blobsVisualizationProperties + ", marksVisualizationProperties=" + marksVisualizationProperties
				+ ", linkLuceneQuery=" + linkLuceneQuery + ", navigationMode=" + navigationMode +
				", wordSearch=" + wordSearch + ")";
	}
}

/*
 * Creates and closes document views over a publication by resolving XQueries to nodes and handing
 * the result to the shared ExtractionManager, which stores each view under a newly generated
 * DocumentViewQualifier. createDocumentViewQualifier runs a fixed sequence: it rejects a
 * publication whose status is not VALID, evaluates the target and optional start-display queries,
 * finds the PDOM container and its stylesheet, then builds a DocumentViewTarget and highlight data
 * before calling createView. Property maps resolved for the container are stored through
 * ICSSessionManager, and closeDocumentViewQualifier clears them after closing the view. The
 * returned qualifier is the key that later close and extraction calls pass back to the extraction
 * engine.
 */
package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.access.decorator.consultation.FormAccessDecorator;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.AdditionalStream;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.XPathException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ConsultationFactory;
import com.briviza.ics.basicservices.interfaces.manager.consultation.DocumentViewManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.document.Container;
import com.briviza.ics.extraction.DocumentViewTarget;
import com.briviza.ics.extraction.ExtractionManager;
import com.briviza.ics.form.Form;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.transformation.fo.controller.HighlightInfo;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.query.NodeIdentification;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Implementation of document view manager.
 * 
 */
public final class DocumentViewManagerImpl extends ConsultationManager implements DocumentViewManager {

  // Extraction engine for content packaging
  private static ExtractionManager  extractionManager    = null;

  /**
   * Class logger for errors, warnings and the resolved property map; debug traces of view creation
   * and closing go through the inherited consultationLogger instead.
   */
  private static Logger             logger              = Logger.getLogger(DocumentViewManagerImpl.class);

  /**
   * Used only to reach the form manager when building highlight data for a form-based view.
   */
  private final ConsultationFactory consultationFactory;
  
  /**
   * Constructs a new {@link DocumentViewManagerImpl}.
   * @param theConsultationFactory the consultation factory
   * @param thePublicationIdentifier the publication {@link PublicationIdentifier}
   * @param theUserSession the user session
   */
  public DocumentViewManagerImpl(final ConsultationFactory theConsultationFactory, final PublicationIdentifier thePublicationIdentifier, final Session theUserSession) {

    // The parent keeps the publication identifier and user session that getPublicationIdentifier
    // and getUserSession return in the methods below.
    super(thePublicationIdentifier, theUserSession);
    
    // The extraction manager field is static, so each construction reassigns the same field that
    // every instance reads; all methods depend on at least one construction having set it.
    extractionManager = ExtractionManager.getInstance();
    this.consultationFactory = theConsultationFactory;
    
  }

  /**
   * {@inheritDoc} {@link DocumentViewManager#closeDocumentViewQualifier}
   */
  @Override
  public final void closeDocumentViewQualifier(final DocumentViewQualifier viewQual) throws QualifierException, ContentException {

    // A null qualifier makes the call a no-op rather than an error.
    if (viewQual != null) {
      // The method checks that viewQualifierID is known by the extraction
      // engine.
      // If not it throws the exception.
      if (!extractionManager.doesViewExist(viewQual)) {
        
        logger.error(new LogMessage(ICSLogEventConstants.LOG_265, ICSMessageInfoRetriever.getInstance(), new Object[] {viewQual.getIdentifier()}));
        
        // An unknown qualifier is logged and rejected with QualifierException NOT_FOUND built from
        // error message 182; nothing is closed and session properties stay as they are.
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(182, viewQual.getIdentifier()), MessageFactory
            .getInstance().getErrorSolution(182));
        throw new QualifierException(QualifierException.Error.NOT_FOUND, message);
      } else {
        // Closing needs the publication identifier as well as the qualifier, since the engine
        // receives both.
        extractionManager.closeView(getPublicationIdentifier(), viewQual);
        
        // Clears the session property map that view creation may have stored from a
        // PropertiesResolver, so those properties do not outlive the view.
        ICSSessionManager.setProperties(null);
        
        if (consultationLogger.isDebugEnabled()) {
        
          consultationLogger.debug(new LogMessage(ICSLogEventConstants.LOG_266, ICSMessageInfoRetriever.getInstance(), new Object[] {viewQual.getIdentifier()}));
        }
      }
    }

  }

  /**
   * {@inheritDoc} {@link DocumentViewManager#createDocumentViewQualifier}
   */
  @Override
  public DocumentViewQualifier createDocumentViewQualifier(final XQuery xquery, final XQuery startDisplayQuery,
      final StylesheetProperties stylesheet, final UserEnvironment userEnvironment, final ConsultationProperties consultationProperties,
      final FormQualifier formQualifier, final List<Restriction> restrictions, final PropertiesResolver properties,
      final AdditionalStream additionalStream) throws SettingsException, DocumentException, SystemException, PublicationException,
      XQueryException, QualifierException, StorageException {

    // retrieve the publication identifier
    final PublicationIdentifier pubIdentifier = getPublicationIdentifier();

    // The service factory supplies both the PublicationImpl and, further down, the settings cache
    // used to look up the container.
    final ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
    
    // Get publication implementation
    final PublicationImpl publication = serviceFactory.getPublication(pubIdentifier);

    // check publication status
    if (publication.getStatus() != PublicationManager.PublicationStatus.VALID) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_267, ICSMessageInfoRetriever.getInstance(), new Object[] {pubIdentifier.getIdentifier()}));
      final Message message = new Message(MessageFactory.getInstance().getErrorMessage(183, pubIdentifier.getIdentifier()), MessageFactory
          .getInstance().getErrorSolution(183));
      // Any status other than VALID, including CORRUPTED as set by setPublicationCorrupted, stops
      // creation before any query is evaluated.
      throw new PublicationException(PublicationException.Error.ERROR_STATUS, message);
    }

    // Retrieve target path
    final Node xQueryTargetPath = getTargetPath(xquery);

    // Retrieve Start Display Path Node
    final Node startDisplayPathNode = getStartDisplayPath(startDisplayQuery);

    // These three values stay null when no StylesheetProperties is given; a null xslKey then
    // selects the container's default stylesheet below.
    String xslKey = null;
    Map<String, Object> stylesheetParameters = null;
    String conversionMode = null;
    
    if (stylesheet != null) {
      xslKey = stylesheet.getStylesheetName();
      stylesheetParameters = stylesheet.getStylesheetParameters();
      conversionMode = stylesheet.getMode();
    }

    // Get pdom context
    String containerName = "";
    try {
      // The container name is derived from the resolved target node, which is why the target query
      // has to be evaluated first.
      containerName = publication.getPdomRepository().getContainerName(xQueryTargetPath);
    } catch (final PDOMException e) {
      
      // Logged with the same event as the status failure before the cause is classified.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_267, ICSMessageInfoRetriever.getInstance(), new Object[] {pubIdentifier.getIdentifier()}));
      
      // A nested PDOMException whose PDOM cause is PERSISTENCY is treated as damaged storage;
      // every other failure is reported as a missing container.
      if (e.getCause() != null && e.getCause() instanceof PDOMException && 
          ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
        
        logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), new Object[] {getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
        // Marks the publication CORRUPTED so later creations fail the status check; if this call
        // itself throws PublicationException, that exception propagates instead of the
        // StorageException below.
        setPublicationCorrupted(getPublicationIdentifier()); 
        
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(727, getPublicationIdentifier().getIdentifier(), e.getMessage()),
            MessageFactory.getInstance().getErrorSolution(727));
        // The original PDOMException is chained here, whereas the container-not-found branch
        // passes no cause.
        throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);         
      } else{      
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(728, getPublicationIdentifier().getIdentifier()), 
            MessageFactory.getInstance().getErrorSolution(728));
        throw new StorageException(StorageException.Error.CONTAINER_NOT_FOUND, message); 
      }
    }

    // Check if the PDOM context is correct
    final Container containerObject = serviceFactory.getSettingsCache().getDataSettings(publication).getContainers()
        .get(containerName);

    // Worked case: with stylesheet name "report" but no matching container, containerObject is
    // null, so xslKey becomes "_default" and the caller's name is dropped; with no stylesheet and
    // a container whose default is set, that default is used.
    if (xslKey == null || containerObject == null) {
      // use default style-sheet
      xslKey = retrieveDefaultStylesheet(containerObject);
    }

    // Only logs a warning; a start-display node that is not an ancestor of the target does not
    // stop creation.
    checkStartDisplayPah(xQueryTargetPath, startDisplayPathNode);

    // Create the document view qualifier
    DocumentViewQualifier documentViewQualifier = createQualifier();

    // The external location stays null when no StylesheetProperties is supplied.
    String externalLocation = null;
    if (stylesheet != null) {
      externalLocation = stylesheet.getExternalLocation();
    }
    
    // Build the document view target
    final DocumentViewTarget target = new DocumentViewTarget(xQueryTargetPath, startDisplayPathNode, xslKey, publication,
     externalLocation);
    
    Map<String, String> properyMap = null;
    if (properties != null) {
      // Properties are resolved per container name; the same map is stored in the session and
      // passed to createView, and stays null when no resolver is given.
      properyMap = properties.resolve(containerName);
      logger.info(new LogMessage(ICSLogEventConstants.LOG_268, ICSMessageInfoRetriever.getInstance(), new Object[] {properyMap}));
      ICSSessionManager.setProperties(properyMap);
    }
        
    // Store information for highlight purposes
    final HighlightInfo highlightInfo = createHighlightInfo(publication, formQualifier, xQueryTargetPath, xquery);

    // Call the extraction engine to create and store the view
    extractionManager.createView(pubIdentifier, documentViewQualifier, target, userEnvironment, consultationProperties,
        highlightInfo, restrictions, properyMap, stylesheetParameters, conversionMode,additionalStream, formQualifier);
    
    if (consultationLogger.isDebugEnabled()) {
      // The debug trace records the target query text once the view has been created.
      consultationLogger.debug(new LogMessage(ICSLogEventConstants.LOG_269, ICSMessageInfoRetriever.getInstance(), new Object[] {xquery.getQuery()}));
    }

    // The caller must keep this qualifier; it is the only handle for later extraction and for
    // closeDocumentViewQualifier.
    return documentViewQualifier;
  }

  /**
   * Does nothing when no start-display node was given. Otherwise, for the warning text, tries to
   * resolve full XPaths of both nodes through the publication manager and falls back to their bare
   * node names if resolving throws any of the four caught exceptions.
   */
  private void checkStartDisplayPah(final Node xQueryTargetPath, final Node startDisplayPathNode) {
    // Check if target node is a descendant of the start display path node,
    // warn if not
    if (startDisplayPathNode != null && !NodeUtils.isDescendantOf(xQueryTargetPath, startDisplayPathNode)) {
      final PublicationManagerImpl publicationManagerImpl = ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(getUserSession()))
          .getPublicationManagerImpl();
      try {
        final XPath xPathTarget = publicationManagerImpl.getFullPath(getPublicationIdentifier(), xQueryTargetPath);
        final XPath xPathStartDisplay = publicationManagerImpl.getFullPath(getPublicationIdentifier(), startDisplayPathNode);
        logger.warn(new LogMessage(ICSLogEventConstants.LOG_270, ICSMessageInfoRetriever.getInstance(), new Object[] {xPathTarget.getPath(),
            xPathStartDisplay.getPath()}));
      } catch (final XPathException | PublicationException | SettingsException | StorageException ePath) {
        logger.warn(new LogMessage(ICSLogEventConstants.LOG_270, ICSMessageInfoRetriever.getInstance(), new Object[] {xQueryTargetPath.getNodeName(),
            startDisplayPathNode.getNodeName()}));
      }
    }
  }

  /**
   * Creates the HighlightInfo object.
   * @param publication The {@link PublicationImpl}
   * @param formQualifier The {@link FormQualifier}
   * @param xQueryTargetPath The {@link Node}
   * @param xquery The {@link XQuery}
   * @return the {@link HighlightInfo}
   * @throws QualifierException when form was not found
   */
  private HighlightInfo createHighlightInfo(final PublicationImpl publication, final FormQualifier formQualifier, final Node xQueryTargetPath, final XQuery xquery)
      throws QualifierException {

    // Store information for highlight purposes
    String keyword = null;
    // With a null formQualifier these defaults yield a HighlightInfo of (null, null, false): no
    // context nodes, no keyword, no word search.
    boolean isWordSearch = false;
    Map<String, SortedSet<NodeIdentification>> contextNodeIdMap = null;
    
    if (formQualifier != null) {
      
      // The form manager is cast to FormAccessDecorator to reach getForm by qualifier.
      final Form form = ((FormAccessDecorator)consultationFactory.getFormManager()).getForm(formQualifier);

      // Keyword and word-search flag are taken only when the form's properties enable content
      // highlighting, while the context node map below is taken from any non-null form regardless
      // of that flag.
      if (form != null && form.getFormProperties() != null && form.getFormProperties().isHighlightContent()) {
        
        // Retrieve full text search keyword that may be used for highlight
        // purposes
        keyword = form.getFormProperties().getFullTextSearch();
        isWordSearch = form.isWordSearch();
        
      }

      // Retrieve context nodes to be used for sub document view target
      // purpose
      if (form != null) {
        contextNodeIdMap = form.getContextNodesIdPerDocumentFormResult();
      }
    }

    return new HighlightInfo(contextNodeIdMap, keyword, isWordSearch);
  }

  /**
   * Creates the DocumentViewQualifier.
   * @return the {@link DocumentViewQualifier}
   */
  private DocumentViewQualifier createQualifier() {
    // The identifier comes from the inherited createIdentifier, so each call produces a new
    // qualifier.
    return new DocumentViewQualifier(createIdentifier());
  }

  /**
   * The start-display query is optional: a null query returns a null node, which turns off the
   * descendant check in checkStartDisplayPah. A query that is given but evaluates to nothing
   * throws SettingsException SETTINGS_QUERY_EXEC_ERROR instead of returning null.
   */
  private Node getStartDisplayPath(final XQuery startDisplayQuery) throws XQueryException, SettingsException {

    Node xQueryStartDisplayPathNode = null;
    // Retrieve Start Display Path Node
    if (startDisplayQuery != null) {

      // The query is scoped to this manager's publication; evaluateSingle is called with no
      // context arguments and its result is cast to Node.
      final SingleTargetExtendedXQuery query = new SingleTargetExtendedXQuery(startDisplayQuery.getQuery(), getPublicationIdentifier(), null);
      xQueryStartDisplayPathNode = (Node) query.evaluateSingle(null, null);
      // Check if evaluation is successful
      if (xQueryStartDisplayPathNode == null) {
        
        logger.error(new LogMessage(ICSLogEventConstants.LOG_271, ICSMessageInfoRetriever.getInstance(), new Object[] {startDisplayQuery.getQuery(), startDisplayQuery.getQuery()}));
        
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(184, startDisplayQuery.getQuery(), startDisplayQuery.getQuery()),
            MessageFactory.getInstance().getErrorSolution(184));
        throw new SettingsException(SettingsException.Error.SETTINGS_QUERY_EXEC_ERROR, message);
      }
    }

    return xQueryStartDisplayPathNode;

  }

  /**
   * Unlike the start-display query, the target query is required: it is dereferenced directly, and
   * a null evaluation result fails view creation with SettingsException SETTINGS_QUERY_EXEC_ERROR.
   */
  private Node getTargetPath(final XQuery xquery) throws XQueryException, SettingsException {

    Node xQueryTargetPath = null;
    final SingleTargetExtendedXQuery query = new SingleTargetExtendedXQuery(xquery.getQuery(), getPublicationIdentifier(), null);
    xQueryTargetPath = (Node) query.evaluateSingle(null, null);
    // Check if evaluation is successful
    if (xQueryTargetPath == null) {
      
      logger.error(new LogMessage(ICSLogEventConstants.LOG_272, ICSMessageInfoRetriever.getInstance(), new Object[] {xquery.getQuery(), xquery.getQuery()}));
      
      final Message message = new Message(MessageFactory.getInstance().getErrorMessage(185, xquery.getQuery(), xquery.getQuery()), MessageFactory
          .getInstance().getErrorSolution(185));
      throw new SettingsException(SettingsException.Error.SETTINGS_QUERY_EXEC_ERROR, message);
    }

    return xQueryTargetPath;

  }

  /**
   * Retrieves the default stylesheet of the container.
   * 
   * @param containerObject the container, may be null
   * @return the default stylesheet key
   * @throws DocumentException when the container defines no default stylesheet
   */
  private String retrieveDefaultStylesheet(final Container containerObject) throws DocumentException {
    // "_default" is the key returned when no container matched; because it is non-null, that path
    // never reaches the exception below.
    String xslKey = "_default";
    // use default style-sheet
    if (containerObject != null) {
      // With a container, its configured default stylesheet replaces "_default" and may itself be
      // null.
      xslKey = containerObject.getDocumentProperties().getDefaultStyleSheet();
    }

    // if xslKey is null, no specific style sheet is defined, so throw
    // DocumentException
    if (xslKey == null) {
      
      // Reached only with a non-null container whose default stylesheet is null, so the container
      // name is always available for the log and the exception.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_273, ICSMessageInfoRetriever.getInstance(), new Object[] {containerObject.getName()}));
      
      final Message message = new Message(MessageFactory.getInstance().getErrorMessage(186, containerObject.getName()), MessageFactory.getInstance()
          .getErrorSolution(186));
      // DOCUMENT_NOT_DISPLAYABLE carries the container name, so callers can tell which container
      // lacks a stylesheet.
      throw new DocumentException(DocumentException.Error.DOCUMENT_NOT_DISPLAYABLE, message, containerObject.getName());
    }

    return xslKey;
  }

  /**
   * Sets the status through the administration factory's PublicationManagerImpl; any
   * PublicationException from that call reaches the caller of createDocumentViewQualifier.
   */
  private void setPublicationCorrupted(final PublicationIdentifier pubId) throws PublicationException{
    
    // The session used here comes from ICSSessionManager, not from getUserSession().
    final Session session = ICSSessionManager.getSession();
    ((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(session)).getPublicationManagerImpl().setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, pubId);
    
  }
}

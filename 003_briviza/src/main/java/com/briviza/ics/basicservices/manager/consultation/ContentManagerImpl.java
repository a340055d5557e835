package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.access.decorator.consultation.FormAccessDecorator;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.Content;
import com.briviza.ics.basicservices.interfaces.data.consultation.PageContentAvailability;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ConsultationFactory;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ContentManager;
import com.briviza.ics.extraction.DocumentView;
import com.briviza.ics.extraction.ExtractedPage;
import com.briviza.ics.extraction.ExtractionManager;
import com.briviza.ics.form.Form;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link ContentManager }.
 * 
 */
public final class ContentManagerImpl extends ConsultationManager implements ContentManager {

  // Extraction engine for content packaging
  private static ExtractionManager extractionManager = null;

  private static Logger logger = Logger.getLogger(ContentManagerImpl.class);

  /**
   * The factory is only used to look up the form that backs a view before a page is extracted.
   */
  private final ConsultationFactory consultationFactory;

  /**
   * Instanciates a new {@link ContentManagerImpl}.
   * @param thePublicationIdentifier The publication identifier
   * @param theUserSession The user session
   * @param theConsultationFactory The consultation factory
   */
  public ContentManagerImpl(final PublicationIdentifier thePublicationIdentifier, final Session theUserSession,
      final ConsultationFactory theConsultationFactory) {
    super(thePublicationIdentifier, theUserSession);
    // This static field is shared by every instance, and each constructor reassigns it to the same
    // ExtractionManager singleton.
    extractionManager = ExtractionManager.getInstance();
    this.consultationFactory = theConsultationFactory;
  }

  /**
   * {@inheritDoc} {@link ContentManager#extractNextPageContent}
   */
  @Override
  public final Content extractNextPageContent(final DocumentViewQualifier theViewQual, final ProcessActionListener processActionListener)
      throws QualifierException, ContentException, XQueryException, PublicationException, StylesheetException, SettingsException,
      CanceledActionException, DocumentException {

    // Contains the response
    Content contentResponse = null;

    // The method checks that theViewQual is known by the extraction engine.
    // If not it throws the exception.
    doesViewExist(theViewQual);

    // Get the related document view
    final DocumentView view = extractionManager.getOpenedView(theViewQual);

    // A cancelled extraction closes the view before the exception is rethrown. Later calls with
    // this qualifier then fail doesViewExist with NOT_FOUND.
    try {
      // Extract the content
      contentResponse = createContent(theViewQual, view, view.extractNextPage(processActionListener));
    } catch (CanceledActionException e) {
      // Close current view
      extractionManager.closeView(getPublicationIdentifier(), theViewQual);
      // Rethrown unchanged, so the caller still sees the cancellation after the view has been
      // closed.
      throw e;
    }
    
    // The guard avoids building the LogMessage and its argument array when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug(new LogMessage(ICSLogEventConstants.LOG_260, ICSMessageInfoRetriever.getInstance(), new Object[] {theViewQual.getIdentifier()}));
    }

    return contentResponse;

  }

  /**
   * {@inheritDoc} {@link ContentManager#extractPageContent}
   */
  @Override
  public Content extractPageContent(final DocumentViewQualifier theViewQual, final int i_iPageNumber,
      final ProcessActionListener processActionListener) throws QualifierException, ContentException, XQueryException, StylesheetException,
      PublicationException, SettingsException, CanceledActionException, DocumentException {

    // Contains the response
    Content contentResponse = null;

    // The method checks that theViewQual is known by the extraction engine.
    // If not it throws the exception.
    doesViewExist(theViewQual);

    // Check Page Number, if the page number is negative the
    // extraction engine will throw an
    // exception, so IllegalArgumentException is thrown.
    checkPageNumber(i_iPageNumber);

    final DocumentView view = extractionManager.getOpenedView(theViewQual);

    // Retrieve the form
    Form form = null;
    // The form must be placed in the session before extractPage runs, so that extraction sees the
    // current form.
    final FormQualifier formQualifier = view.getFormQualifier();
    if (formQualifier != null){
      // The cast requires getFormManager to return a FormAccessDecorator; any other type throws
      // ClassCastException.
      form = ((FormAccessDecorator)consultationFactory.getFormManager()).getForm(formQualifier);
      ICSSessionManager.setProperties(form.getProperties());
    }
    // When the view has no form qualifier this stores null, which clears any form a previous call
    // left in the session.
    ICSSessionManager.setCurrentForm(form);

    try {
      // Extract the content
      contentResponse = createContent(theViewQual, view, view.extractPage(i_iPageNumber, processActionListener));
    } catch (CanceledActionException e) {
      // Close current view
      extractionManager.closeView(getPublicationIdentifier(), theViewQual);
      throw e;
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug(new LogMessage(ICSLogEventConstants.LOG_261, ICSMessageInfoRetriever.getInstance(), new Object[] {theViewQual.getIdentifier()}));
    }

    return contentResponse;
  }

  /**
   * {@inheritDoc} {@link ContentManager#extractPreviousPageContent}
   */
  @Override
  public final Content extractPreviousPageContent(final DocumentViewQualifier theViewQual) throws QualifierException, ContentException,
      XQueryException, PublicationException, StylesheetException, SettingsException, DocumentException {

    // Contains the response
    Content contentResponse = null;

    // The method checks that theViewQual is known by the extraction engine.
    // If not it throws the exception.
    doesViewExist(theViewQual);

    // Get the related document view
    final DocumentView view = extractionManager.getOpenedView(theViewQual);

    // Extract the content
    contentResponse = createContent(theViewQual, view, view.extractPreviousPage());
    
    // extractPreviousPage takes no listener, so this path has no cancellation handling and never
    // closes the view.
    if (logger.isDebugEnabled()) {
      logger.debug(new LogMessage(ICSLogEventConstants.LOG_262, ICSMessageInfoRetriever.getInstance(), new Object[] {theViewQual.getIdentifier()}));
    }

    return contentResponse;
  }
  
  /**
   * {@inheritDoc} {@link ContentManager#extractStreamedContent}
   */
  @Override
  public InputStream extractStreamedContent(final DocumentViewQualifier theViewQual) throws  QualifierException,
    SettingsException, StylesheetException, ContentException {
	  
	  // The existence check runs first, so an unknown qualifier is reported as QualifierException
	  // NOT_FOUND before the view is looked up.
	  doesViewExist(theViewQual);
	  
	  return extractionManager.getOpenedView(theViewQual).extractStreamedContent();
  }

  /**
   * {@inheritDoc} {@link ContentManager#isPageContentAvailable}
   */
  @Override
  public final PageContentAvailability isPageContentAvailable(final DocumentViewQualifier theViewQual) throws QualifierException {

    // Contains the response
    PageContentAvailability response = null;

    boolean hasNext = false;
    boolean hasPrevious = false;

    // The method checks that theViewQual is known by the extraction engine.
    // If not it throws the exception.
    doesViewExist(theViewQual);

    // Get the related document view
    final DocumentView view = extractionManager.getOpenedView(theViewQual);

    // If no exception has generated, retrieve the Availability
    hasPrevious = view.hasPreviousPage();
    // The constructor below takes hasNext first and hasPrevious second, the reverse of the order
    // they are read here.
    hasNext = view.hasNextPage();

    // Construct and return the response
    response = new PageContentAvailability(hasNext, hasPrevious);
    
    if (logger.isDebugEnabled()) {
      logger.debug(new LogMessage(ICSLogEventConstants.LOG_263, ICSMessageInfoRetriever.getInstance(), new Object[] {theViewQual.getIdentifier(),
          response}));
    }

    return response;

  }

  /**
   * Checks the pageNumber parameter.
   * 
   * @param i_iPageNumber The page number
   */
  private void checkPageNumber(final int i_iPageNumber) {

    // Check input pageNumber parameter
    if (i_iPageNumber < 0) {
      // Only negative numbers are rejected, so page 0 passes this check.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_264, ICSMessageInfoRetriever.getInstance(), new Object[] {String.valueOf(i_iPageNumber)}));
      // The message is built only for its description; the solution text is not carried by the
      // IllegalArgumentException.
      final Message message = new Message(MessageFactory.getInstance().getErrorMessage(181, String.valueOf(i_iPageNumber)), MessageFactory
          .getInstance().getErrorSolution(181));
      // The exception is unchecked, so it is not in the throws clauses of the public methods.
      throw new IllegalArgumentException(message.getDescription());
    }
  }

  /**
   * Creates the content.
   * @param qualifier The {@link DocumentViewQualifier}
   * @param view The {@link DocumentView}
   * @param page The {@link ExtractedPage}
   * @return the {@link Content}
   */
  private Content createContent(final DocumentViewQualifier qualifier, final DocumentView view, final ExtractedPage page){
    // Notifications are read from the view rather than the page, so they reflect the view's state
    // right after this extraction.
    return new Content(page.getContent(), page.getEncoding(), view.getExtractionNotifications());
    
  }
  
  /**
   * Checks that view exist for the qualifier.
   * @param viewQual The{@link DocumentViewQualifier}
   * @throws QualifierException when view doesn't exist
   */
  private void doesViewExist(final DocumentViewQualifier viewQual) throws QualifierException {
    // The method checks that theViewQual is known by the extraction engine.
    // If not it throws the exception.
    if (!extractionManager.doesViewExist(viewQual)) {
      
      logger.error(new LogMessage(ICSLogEventConstants.LOG_265, ICSMessageInfoRetriever.getInstance(), new Object[] {viewQual.getIdentifier()}));
      
      final Message message = new Message(MessageFactory.getInstance().getErrorMessage(180, viewQual.getIdentifier()), MessageFactory
          .getInstance().getErrorSolution(180));
      // DocumentViewManagerImpl logs the same LOG_265 event for an unknown view, but with error
      // message 182 instead of 180.
      throw new QualifierException(QualifierException.Error.NOT_FOUND, message);
    }
  }

}

/*
 * Computes table-of-contents items for one publication and consultation context by running the
 * XQuery attached to a TOC level and converting its text output into TocItem objects. getTocItems
 * stores the optional form in ICSSessionManager before the query runs, together with a
 * TocItemManager for word-search forms. Its finally block detaches that manager and clears the
 * session whether the call returns or throws. Level definitions, the title query and the
 * synchronization flag all come from the TocSettings cached for this publication and for the
 * consultContextId given at construction. Storage failures during the query become
 * StorageException, and a persistence failure also marks the publication CORRUPTED.
 */
package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.access.decorator.consultation.FormAccessDecorator;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.TocItem;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch.TocItemContext;
import com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch.TocItemManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch.WordSearchManager;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.WordSearchComputationException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ConsultationFactory;
import com.briviza.ics.basicservices.interfaces.manager.consultation.TocManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.form.Form;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.toc.TocItemsAdapter;
import com.briviza.ics.toc.TocLevel;
import com.briviza.ics.toc.TocSettings;
import com.briviza.ics.util.listener.ListenerUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Holds the consultation factory used for form lookup and the context identifier that selects TOC
 * settings; per-call state is kept in ICSSessionManager rather than in fields.
 */
public final class TocManagerImpl extends ConsultationManager implements TocManager {

    // Constants
    private static final String ROOT_LEVEL = "/";
    /**
     * Per-instance and protected; every log entry in this class goes through it.
     */
    protected Logger logger = Logger.getLogger(TocManagerImpl.class);

    // XQuery execution properties
    private static Properties queryExecutionProperties = new Properties();
    static {
        // These serialization parameters are given to every query run: plain text output with no
        // XML declaration, so the string handed to TocItemsAdapter holds only the query's text
        // result. The map is static and shared by all instances, and only this initializer fills
        // it.
        queryExecutionProperties.put("omit-xml-declaration", "yes");
        queryExecutionProperties.put("method", "text");
    }

	/**
	 * Selects which TocSettings apply and is passed into the TocItemContext built for word-search
	 * item managers; set once by the constructor.
	 */
	private ConsultationContextIdentifier consultContextId = null;
	/**
	 * Used only to reach the form manager when getTocItems receives a form qualifier.
	 */
	private final ConsultationFactory consultationFactory;

	public TocManagerImpl(final ConsultationFactory consultationFactory,  final PublicationIdentifier publicationId,
	                      final Session session, final ConsultationContextIdentifier consultContextId) {
		super(publicationId, session);
		this.consultContextId = consultContextId;
		this.consultationFactory = consultationFactory;
	}

	public ConsultationContextIdentifier getConsultContextId() {
		return consultContextId;
	}

    /**
     * The steps run in a fixed order: form context, default level path, settings lookup, level
     * lookup, variable map, context node, item manager, query run, conversion. Cancellation is
     * checked three times, before the level lookup, just before the query and after conversion.
     */
    @Override
    public List<TocItem> getTocItems(final String levelPath, final NodeIdentifier contextNodeId, final FormQualifier formQualifier,
			final UserEnvironment userInfo, final List<Restriction> restrictions, final boolean isTopLevel, final List<Variable> externalVariables, final ProcessActionListener processActionListener)
					throws QualifierException, SettingsException, XQueryException, PublicationException, IdentifierException, DocumentException,
			ApplicabilityException, StorageException, CanceledActionException {

    	Object result = null;
    	List<TocItem> tocItems;
    	try{
    		
    		// set form context (if provided)
    		Form form = null;
    		if (formQualifier != null) {
    			// The form manager is cast to FormAccessDecorator to reach getForm, and the form's
    			// properties go into the session only when a qualifier is given.
    			form = ((FormAccessDecorator)consultationFactory.getFormManager()).getForm(formQualifier);
    			ICSSessionManager.setProperties(form.getProperties());
    		}
    		// Called even when form is null, so the session's current form is always the one for
    		// this call.
    		ICSSessionManager.setCurrentForm(form);
            
            // Check level path
            String localLevelPath = levelPath;
            // Null and empty both mean the root level; for example, levelPath "" makes the lookup
            // below use getLevel("/").
            if(localLevelPath == null || localLevelPath.equals("")) {
            	localLevelPath = ROOT_LEVEL;
            }

            // Retrieve the TOC settings for this consultation context
            TocSettings tocSettings = ServiceFactoryImpl.getInstance().getSettingsCache()
                    .getDataSettings(this.getPublicationIdentifier()).getTocSettings(this.getConsultContextId());

            // check the cancellation (the job must be cancelled if previous evaluations are canceled)
			ListenerUtils.checkCancellation(processActionListener);

            // get the TOC level description
            TocLevel level = tocSettings.getLevel(localLevelPath);
            // An unknown level path is a settings error. It is logged with LOG_299 and raised as
            // SettingsException with message 189, before any item manager is placed in the
            // session.
            if (level == null){
            	logger.error(new LogMessage(ICSLogEventConstants.LOG_299, ICSMessageInfoRetriever.getInstance(), 
    					new Object[] {localLevelPath}));
            	Message message = new Message(
    					MessageFactory.getInstance().getErrorMessage(189, localLevelPath),
    					MessageFactory.getInstance().getErrorSolution(189));
    			throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }

            // Fill XQuery execution parameters
            HashMap externalVariablesMap = new HashMap();
            // add level variables
            externalVariablesMap.putAll(level.getParameters());
            // add user defined variables
            if (null != externalVariables) {
                // Level parameters go in first, then the caller's variables, so a caller variable
                // with a level parameter's name wins: level x=1 and variable x=2 leave x=2 in the
                // map. A null externalVariables list adds nothing.
                for (Variable variable : externalVariables) {
                     externalVariablesMap.put(variable.getName(), variable.getValue());
                }
            }

            // compute the context node
			Node contextNode = computeContextNode(contextNodeId);

			// initialize the tocItemManager
			TocItemManager tocItemManager = createTocItemManager(form, contextNode, localLevelPath);
			// Stored in the session for the duration of the query, possibly as null; the finally
			// block resets it to null.
			ICSSessionManager.setCurrentTocItemManager(tocItemManager);

			// initialize the XQuery evaluation
            StringWriter tocWriter = new StringWriter();
            // The query writes its serialized text into tocWriter through this StreamResult, so
            // the whole result is buffered as one string before conversion.
            StreamResult tocResult = new StreamResult(tocWriter);
			SharedExtendedXQuery query = level.getQuery();

			// Execute the query
			ListenerUtils.checkCancellation(processActionListener);
			// Runs the level's query with the context node (null when no contextNodeId was given),
			// the merged variables and the listener; a PDOMException raised here is classified in
			// the catch below.
			query.run(getPublicationIdentifier(), tocResult, queryExecutionProperties, contextNode, externalVariablesMap, processActionListener);

			// Adapte the XQuery result
			tocItems = TocItemsAdapter.convert(tocWriter.toString(), level.getQuery().getQuery(), userInfo, isTopLevel);

			// check the cancellation (the job must be cancelled if previous evaluations are canceled)
			ListenerUtils.checkCancellation(processActionListener);

            // Reached only after the query and conversion succeed; a failure in clear() is logged
            // with LOG_1145 and does not fail the call, so the computed items are still returned.
            if (null != tocItemManager) {
                try {
                    tocItemManager.clear();
                } catch (Exception e){
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_1145, ICSMessageInfoRetriever.getInstance(),
                                                new Object[] {e.getMessage()}));
                }
            }
		} catch (PDOMException e) {
			// Logs the publication and context node identifiers with the exception before
			// classifying the failure.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_301, ICSMessageInfoRetriever.getInstance(), 
					new Object[] {getPublicationIdentifier().getIdentifier(), contextNodeId.getIdentifier()}), e);
			// Only a PDOMException whose cause is itself a PDOMException with a PERSISTENCY source
			// counts as corrupted storage: the publication is marked CORRUPTED and STORAGE_ERROR
			// is thrown with message 729.
			if ((e.getCause() instanceof PDOMException) && ((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), 
						new Object[] {this.getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
				setPublicationCorrupted(this.getPublicationIdentifier());
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(729, this.getPublicationIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(729));
				throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			}
			// Any other PDOMException is reported as NODE_NOT_FOUND with message 730, naming the
			// publication and context node.
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(730, this.getPublicationIdentifier().getIdentifier(), contextNodeId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(730));
			throw new StorageException(StorageException.Error.NODE_NOT_FOUND, message, e);
		} finally {
			// Runs on return and on every exception: the session's item manager is set back to
			// null, then clearSession is called.
			ICSSessionManager.setCurrentTocItemManager(null);
			ICSSessionManager.clearSession();
		}

		// This debug entry is written only on success, after the session has been cleared.
		if(logger.isDebugEnabled()){
	    	logger.debug(new LogMessage(
	    			ICSLogEventConstants.LOG_302,ICSMessageInfoRetriever.getInstance(),null));
		}
		return tocItems;
    }

	/**
	 * Returns null when the settings define no title query. Otherwise it evaluates that query
	 * against the publication, passing null for both evaluateSingle arguments, and requires a
	 * String result.
	 */
	@Override
	public String getTocTitle() throws XQueryException, PublicationException, IdentifierException, SettingsException {
		Object result = null;

		// Retrieve the title query from the TOC settings for this consultation context
		TocSettings tocSettings = ServiceFactoryImpl.getInstance().getSettingsCache()
				.getDataSettings(this.getPublicationIdentifier()).getTocSettings(this.getConsultContextId());
		String titleQuery = tocSettings.getTitle();
		if (titleQuery != null) {
			// Extract the result from XQuery result
			result = (new SingleTargetExtendedXQuery(titleQuery, getPublicationIdentifier(), null)).evaluateSingle(null, null);
			// Check the result
			if(!(result instanceof String)) {
				Message message = new Message("The query does not return a String", "Check the query");
				throw new XQueryException(XQueryException.Error.ERROR_TYPE_RETURN, message, titleQuery);
			}
        }
		return (String)result;
	}

    /**
     * Reads the flag from the same cached TocSettings that getTocItems uses; no query is
     * evaluated.
     */
    @Override
    public boolean isSynchronizationEnabled() throws SettingsException, PublicationException, IdentifierException, ConcurrentAccessException {
		// Retrieve the TOC settings for this consultation context
		TocSettings tocSettings = ServiceFactoryImpl.getInstance().getSettingsCache()
				.getDataSettings(this.getPublicationIdentifier()).getTocSettings(this.getConsultContextId());
		final boolean isEnabled = tocSettings.isSynchronizationEnabled();
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(
					ICSLogEventConstants.LOG_303, ICSMessageInfoRetriever.getInstance(), null));
		}
    	return isEnabled;
    }

	/**
	 * A null identifier yields a null context node, which getTocItems passes to the query as is.
	 * An identifier with an empty string is rejected with IllegalArgumentException, whose text
	 * joins message 190's description and solution. Being unchecked, it leaves getTocItems
	 * undeclared and outside the PDOMException handling, though the finally block still runs.
	 * Otherwise the node is resolved within the loaded publication.
	 */
	private Node computeContextNode(final NodeIdentifier contextId) throws PublicationException, PDOMException {
		// Load the context node
		Node contextNode = null;
		if (null != contextId) {
			if (StringUtils.isEmpty(contextId.getIdentifier())) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_300, ICSMessageInfoRetriever.getInstance(), 
						new Object[] {contextId.getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(190, this.getPublicationIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(190));
				throw new IllegalArgumentException(message.getDescription() + message.getSolution());
			}
			final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier());
			contextNode = NodeUtils.getNodeFromNodeIdentifier(contextId, publication);
		}
		return contextNode;
	}

	/**
	 * Returns null unless a form is present, it is a word-search form and it supplies a
	 * WordSearchManager; the TocItemContext carries consultContextId, the level path and the
	 * context node. Exceptions from getTocItemManager are logged (LOG_1146 for
	 * WordSearchComputationException, LOG_1147 otherwise) and not rethrown, so the TOC is still
	 * computed without an item manager.
	 */
	private TocItemManager createTocItemManager(final Form form, final Node contextNode, final String levelPath) {
		TocItemManager tocItemManager = null;
		if (null != form) {
			if (form.isWordSearch()) {
				final WordSearchManager wordSearchMgr = form.getWordSearchManager();
				final TocItemContext tocItemContext = new TocItemContext(consultContextId,levelPath, contextNode);
				try {
					if (null != wordSearchMgr) {
						tocItemManager = wordSearchMgr.getTocItemManager(tocItemContext);
					}
				} catch (WordSearchComputationException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_1146, ICSMessageInfoRetriever.getInstance(), null), e);
				} catch (Exception e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_1147, ICSMessageInfoRetriever.getInstance(), 
							new Object[] {e.getMessage()}), e);
				}
			}
		}
		return tocItemManager;
	}

	/**
	 * Called from the catch block in getTocItems, before its finally block calls clearSession. It
	 * reads the session from ICSSessionManager and casts the administration factory to
	 * AdministrationFactoryImpl to reach the publication manager.
	 */
	private void setPublicationCorrupted(PublicationIdentifier publicationIdentifier) throws PublicationException {
		final Session session = ICSSessionManager.getSession();
		((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(session))
			.getPublicationManagerImpl().setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
	}
}

package com.briviza.ics.extraction;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.SettingsCache;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.AdditionalStream;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.ExtractionNotifications;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.exception.CompressionException;
import com.briviza.ics.transformation.Stylesheet;
import com.briviza.ics.transformation.fo.controller.BlobFoContentInfo;
import com.briviza.ics.transformation.fo.controller.HighlightInfo;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.AdditionalString;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.file.StreamUtils;
import com.briviza.ics.utils.io.ReaderInputStream;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.DocumentBuilderManagerPool;
import com.briviza.ics.utils.xml.DocumentBuilderPoolException;
import com.briviza.query.util.XMLQueryHelperDOMSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.dom.DOMSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <p> This class extracts a set of XSL-FO document from the provided enties regarding
 * the user environment. </p>
 */
public class DocumentView {
	
	/** thread termination time. */
	public static final int  AWAITING_THREAD_TERMINATION_TIME = 100;
	
    /** node key in DOM UserData node for Applicability nodes. */
    public static final String APPT_NODE_KEY = "applicabilityNode";

    /** This class logger. */
    private static Logger logger = Logger.getLogger(DocumentView.class);
	
	/** Page extracted cache. */
	private List<ExtractedPage> pagesCache = null;

	/** Document qualifier. */
	private final DocumentViewQualifier documentViewQualifer;
	
	/** Document target. */
	private final DocumentViewTarget documentViewTarget;

	/** User environment entity. */
	private final UserEnvironment userEnvironment;
	
	/** Consultation properties entity. */
	private final ConsultationProperties consultationProperties;
	
	/** Current page number. */
	private int currentPageNumber = -1;
	
	/** master Transformation Controller */
	private TransformationController transformationController;
	/**
	 * Created only when the working node is not a Document node; otherwise it stays null.
	 */
	private TransformationController substituteTransformationController;
	
	//Current Page transformation thread management
	private ExecutorService threadExecutorService = null;
	/**
	 * Future of the most recently submitted controller; waitForPageExtraction checks it for
	 * failure.
	 */
	private Future<Thread.State>  futureTask = null;
	
	/** Information object used by TransformationController. */
	private final HighlightInfo highlightInfo;
    private final List<Restriction> userRestrictions;
    private final Map<String,String> properties;
    private final Map<String, Object> linksParameters;
    private final String mode;
    
    /**
     * Stays null when no additional stream was given.
     */
    private AdditionalString additionalString;
        
    private final FormQualifier formQualifier;
	
	/**
	 * Allocates a new {@code DocumentView} object. 
	 * 
	 * @param documentViewQualifer 
	 *            document view qualifer parameter
         * @param documentViewTarget document view target
	 * @param userEnvironment user environment
	 * @param consultationProperties settings parameter
         * @param highlightInfo highlight info
         * @param userRestrictions user restrictions
         * @param properties properties
         * @param linksParameters links parameter
         * @param formQualifier form qualifier
         * @param mode document mode
         * @param stream stream added wherever according to first and last page.
	 */
	public DocumentView (DocumentViewQualifier documentViewQualifer, DocumentViewTarget documentViewTarget,
		UserEnvironment userEnvironment, ConsultationProperties consultationProperties, HighlightInfo highlightInfo,
                List<Restriction> userRestrictions, Map<String,String> properties, Map<String, Object> linksParameters, String mode, AdditionalStream stream, FormQualifier formQualifier) {
		
		this.documentViewQualifer = documentViewQualifer;
		this.documentViewTarget = documentViewTarget;
		this.userEnvironment = userEnvironment;
		this.consultationProperties = consultationProperties;
		this.pagesCache = new ArrayList<ExtractedPage>();
        // One worker thread with an unbounded queue runs each submitted controller off the
        // caller's thread. Tasks run one at a time, in submission order.
        this.threadExecutorService =new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        this.highlightInfo = highlightInfo;
        this.userRestrictions = userRestrictions;
        this.properties = properties;
        this.linksParameters = linksParameters;
        this.mode = mode;
        this.formQualifier = formQualifier;
        
        initializeAddidionalStream(stream);
	}

	/**
	 * <p> Extract the next page according to the user environment
	 * provided at construction time. </p>
	 * 
	 * <p> The XSLFO document extracted will be equal to the second 
	 * argument { {@link DocumentViewTarget} argument} provided at 
	 * construction time.
	 * 
	 * <p> Returned XSLFO is full extracted. Highlights, comments 
	 * revisions are totally included in the page.
	 * 
	 * @param listener listener of the process action
	 * @return the extracted page.
	 * @throws ContentException if a content exception occurred.
	 * @throws XQueryException if a query exception occurred.
	 * @throws PublicationException if a publications exception occurred.
	 * @throws StylesheetException if a stylesheet exception occurred.
	 * @throws SettingsException if a settings exception occurred.
	 * @throws CanceledActionException if a cancel exception occurred.
	 */
	public ExtractedPage extractNextPage(ProcessActionListener listener) throws ContentException, XQueryException,
		PublicationException, StylesheetException, SettingsException, CanceledActionException {
	    
		return extractPage(currentPageNumber + 1, listener);
	}
	
	/**
	 * Extract the page number <strong>{@code pageNumber}</strong>
	 * 
	 * @param pageNumber 
	 *          number of the expected page
	 * @param listener listener of the process action
	 * @return the expected page.
	 * @throws ContentException if a content exception occurred.
	 * @throws XQueryException if a query exception occurred.
	 * @throws PublicationException if a publications exception occurred.
	 * @throws StylesheetException if a stylesheet exception occurred.
	 * @throws SettingsException if a settings exception occurred.
	 * @throws CanceledActionException if a cancel exception occurred.
	 */
	public synchronized ExtractedPage extractPage(int pageNumber, ProcessActionListener listener) throws ContentException, XQueryException,
		PublicationException, StylesheetException, SettingsException, CanceledActionException {
		
		// check if the next page is in the cache
		ExtractedPage extractedPage = null;
		
	    // The user environment is set and marked inheritable before any controller is submitted.
	    // The finally block resets it with the revision manager, so the calling thread never keeps
	    // them after return, even on failure.
	    ICSSessionManager.setUserEnvironment(getUserEnvironment());
	    ICSSessionManager.setInheritable(true);
	    
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_470, ICSMessageInfoRetriever.getInstance(), 
	    		new Object[]{pageNumber, consultationProperties.toString()}));
		
		try {
			// The page is missing from the cache when pageNumber is at or beyond the cache size.
			// Once the transformation has finished, no further page can be produced. pageNumber is
			// expected to be non-negative.
			if (pagesCache.isEmpty() || pagesCache.size() <= pageNumber) {
			    // check if transformation is over
			    if (transformationController != null && transformationController.isTransformationFinished()){
		            // error : no more page to display
		            logger.error(new LogMessage(ICSLogEventConstants.LOG_471, ICSMessageInfoRetriever.getInstance(), 
		                    new Object[] {documentViewQualifer.getIdentifier()}));
		            Message descriptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(749, 
		                    documentViewQualifer.getIdentifier()),MessageFactory.getInstance().getErrorSolution(749));
		            throw new ContentException(ContentException.Error.NO_MORE_PAGES_ERROR, descriptionMessage);
		        }
			} else {
				// a page is already extracted, get it from the cache
				extractedPage = pagesCache.get(pageNumber);
			}
			
			
			// Page 0 is stored by extractFirstPage, so the resume loop below starts at index 1.
			if (currentPageNumber == -1) {
				// first page not extracted yet
				currentPageNumber = 0;
			}
			
			if (extractedPage == null) {
			   
			    // Get the Xml node qualified by start and target node
				if (transformationController == null) {
					// a new page must be extracted
				    Node targetNode = documentViewTarget.getTargetNode();
				    extractedPage = extractFirstPage(documentViewTarget.getStartDisplayNode(), targetNode, listener);
				    //	insert the page already extracted with the getFirstPage call
					pagesCache.add(currentPageNumber, extractedPage);
				}
				
				ICSSessionManager.setCurrentRevisionManager(transformationController.getRevisionManager());
				
				// The listener is reattached on each call so progress and cancellation reach the
				// current caller, on both controllers.
				transformationController.setProcessActionListener(listener);
				if (substituteTransformationController != null) {
                    substituteTransformationController.setProcessActionListener(listener);
                }
				
				// resume transformation from the currentPageNumber 
				for (int index = currentPageNumber + 1; index <= pageNumber; index ++) { 
				    transformationController.resumeTransformation();
				    
				    waitForPageExtraction();
				    
                    extractedPage = new ExtractedPage(transformationController.getTransformedPage(),transformationController.getEncoding());
						
					if (logger.isTraceEnabled()) {
                       displayPage(pageNumber,extractedPage.getContent(),extractedPage.getEncoding());
                    }
						
					pagesCache.add(index, extractedPage);
				}
			}
			
			// After the last page, the executor is shut down and later requests are served from
			// the cache only.
			if (transformationController.isTransformationFinished()){
			   stopTransformationProcess();
			}
                        
	    } catch (CompressionException e) {
	        logger.error(new LogMessage(ICSLogEventConstants.LOG_472, ICSMessageInfoRetriever.getInstance(), 
	                new Object[]{String.valueOf(pageNumber), documentViewQualifer.getIdentifier()}), e);
	        
	        // error when extracting a page
	        Message descriptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(317, 
	                String.valueOf(pageNumber), documentViewQualifer.getIdentifier()) ,
	                MessageFactory.getInstance().getErrorSolution(317));
	        throw new ContentException(ContentException.Error.PAGE_EXTRACTION_COMPRESSION_ERROR, descriptionMessage);
	        
	    } catch (InterruptedException e) {
	        logger.error(new LogMessage(ICSLogEventConstants.LOG_473, ICSMessageInfoRetriever.getInstance(), null), e);
	        
	        // extraction interrupted
	        Message descriptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(318),
	                MessageFactory.getInstance().getErrorSolution(318));
	        throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, descriptionMessage, e);
	        
	    } finally {
	        ICSSessionManager.setUserEnvironment(null);
	        ICSSessionManager.setInheritable(false);
	        ICSSessionManager.setCurrentRevisionManager(null);
	    }

		// Reached only on success; a thrown exception leaves the current page unchanged.
		currentPageNumber = pageNumber;
		return extractedPage;
	}
	
	/**
	 * <p> Extract the previous page according to the user environment
	 * provided at construction time. </p>
	 * 
	 * <p> The XSLFO document extracted will be equal to the second 
	 * argument {{@link DocumentViewTarget} argument} provided at 
	 * construction time.
	 * 
	 * <p> Returned XSLFO is full extracted. Highlights, comments 
	 * revisions are totally included in the page.
	 * 
	 * @return the extracted page.
	 * @throws ContentException if a content exception occurred.
	 * @throws XQueryException if a query exception occurred.
	 * @throws PublicationException if a publications exception occurred.
	 * @throws StylesheetException if a stylesheet exception occurred.
	 * @throws SettingsException if a settings exception occurred.
	 */
	public ExtractedPage extractPreviousPage() throws ContentException, XQueryException,
	PublicationException, StylesheetException, SettingsException {
		
		try {
			// Callers should check hasPreviousPage first, since page 0 would request index -1.
			return extractPage(currentPageNumber - 1, null);
		} catch (CanceledActionException e) {
			// not expected in a previous page call
			throw new IllegalStateException();
		}
	}
	
	public InputStream extractStreamedContent() throws SettingsException, StylesheetException, ContentException {
	    ICSSessionManager.setUserEnvironment(getUserEnvironment());
        ICSSessionManager.setInheritable(true);
	    
	    try {
    	    //we create only one masterTransformation Controller, so if it's no null it's not the first page
    	    if (transformationController != null) {
    	        //no contextual transformation -> streamed pages are streamed content
    	        return null;
    	    }
    	    
    	    // call the master TransformationController
    	    Node targetNode = documentViewTarget.getTargetNode();
    	    
    		return extractStreamedPage(documentViewTarget.getStartDisplayNode(),targetNode);
	    }finally {
            ICSSessionManager.setUserEnvironment(null);
            ICSSessionManager.setInheritable(false);
        }
	    
	}
	
	
	/**
	 * Extract Stream from Applicability Extractor according to nodes parameter
	 * 
	 * @param startNode start display node
	 * @param targetNode target node
	 * @return Input stream
	 * @throws SettingsException exception while loading stylesheet
	 * @throws StylesheetException exception while loading stylesheet
	 * @throws ContentException exception while loading content
	 */
	public InputStream extractStreamedPage(Node startNode, Node targetNode) throws SettingsException, StylesheetException, ContentException{
        // The controller writes into the pipe on the executor thread while the caller reads the
        // returned stream. Reading and writing a Java pipe from the same thread can block forever,
        // so the returned stream must not be read on the executor thread.
        SizeablePipedWriter writer = null;
        Stylesheet stylesheet = getStylesheet();
        
        Object pipedWriter = null;
        Reader reader = null;
        InputStream inputStream;
        
        try {
            
            writer = new SizeablePipedWriter();
            pipedWriter = writer;
            
            reader = new PipedReader((PipedWriter)pipedWriter);
            
            // The characters read from the pipe are encoded back to bytes with the configured
            // encoding.
            inputStream = new ReaderInputStream(reader, Configuration.getEncoding());
               
            } 
        catch (IOException e) {
            // The writer is closed so a half-built pipe is not left open.
            IOUtils.closeQuietly(writer);
            
            logger.error(new LogMessage(ICSLogEventConstants.LOG_474,ICSMessageInfoRetriever.getInstance(),null));
            
            Message descriptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                    321), MessageFactory.getInstance().getErrorSolution(321));
            throw new ContentException(ContentException.Error.PIPED_READER_CONNECTION_ERROR, descriptionMessage);
        } 
        
        // Passing the writer and no listener makes the master controller stream its whole output
        // into the pipe instead of handing out pages.
        transformationController = 
        		TransformationController.createMasterTransformationController(getDocumentViewTarget(), targetNode, getConsultationProperties(), highlightInfo, userRestrictions, properties, linksParameters, mode, additionalString, stylesheet.getStyleSheet(), null,writer);
        
        DOMSource domSource = null;
        
        Node workingNode = null;
        // The start display node wins over the target node. If both are null, no transformation is
        // submitted.
        if (startNode != null) {
        	workingNode = startNode;
        } else {
        	workingNode = targetNode;
        }
        
        if (workingNode != null) {
            // For a node inside a document, the master controller transforms a copy holding the
            // node and its ancestor chain. The substitute controller reads the real node through
            // XMLQueryHelperDOMSource. A Document node is transformed directly and gets no
            // substitute.
            if (workingNode.getNodeType() != Node.DOCUMENT_NODE) {
                Document contextualDocument = createDocumentCopyWithAncestors(workingNode);
                
                domSource = new DOMSource(contextualDocument);
                transformationController.initialize(domSource, userEnvironment);
                transformationController.setSourceNode(workingNode);
                
                substituteTransformationController = TransformationController.createSubstituteTransformationController(
                		documentViewTarget, transformationController, targetNode, stylesheet.getStyleSheet(), mode, null);
                substituteTransformationController.initialize(new XMLQueryHelperDOMSource(workingNode), userEnvironment);
                transformationController.setSubstituteTransformationController(substituteTransformationController);
            } else {
                domSource = new XMLQueryHelperDOMSource(workingNode);
                transformationController.initialize(domSource, userEnvironment);
            }
            
            // These parameters are set after the substitute controller exists, so
            // setControllerParameter copies them to both controllers.
            setControllerParameter("is-header-footer-enabled", 
                    consultationProperties.getInsertProperties().isInsertHeaderAndFooter());
            // contextual node parameter
            setControllerParameter("contextual-node", targetNode);
            setControllerParameter("is-from-word-search", transformationController.isWordSearch());
            
            // Submitting starts the transformation on the executor thread. Every setup step must
            // come before this call.
            futureTask = threadExecutorService.submit(transformationController);
            
        }
        
	    return inputStream;
	}
	
	
	/**
	 * Return Consultation properties.
	 * 
	 * @return the condultationProperties
	 */
	public ConsultationProperties getConsultationProperties() {
		return this.consultationProperties;
	}
	
	/**
	 * Returns the {@link DocumentViewQualifier}.
	 * 
	 * @return {@link DocumentViewQualifier}
	 */
	public DocumentViewQualifier getDocumentViewQualifer() {
		return this.documentViewQualifer;
	}
	
	/**
	 * Return the {@link DocumentViewTarget}.
	 * 
	 * @return the documentViewTarget
	 */
	public DocumentViewTarget getDocumentViewTarget() {
		return this.documentViewTarget;
	}
	
	/**
	 * Returns extraction notifications for the blobs included to the extracted view
	 * 
	 * @return {@link ExtractionNotifications}
	 */
	public ExtractionNotifications getExtractionNotifications() {
	    ExtractionNotifications extractionNotifications = new ExtractionNotifications();
	    // The lists are copied so that adding the substitute's entries leaves the controllers' own
	    // lists untouched. A controller must already exist when this is called.
	    List<BlobIdentifier> invalidBlobsList = new ArrayList<BlobIdentifier>(transformationController.getInvalidBlobsList());
	    List<BlobIdentifier> blobsToBeConcatenated = new ArrayList<BlobIdentifier>(getBlobToBeConcatenated(transformationController.getBlobsToBeConcatenated()));
	    
	    // if a substituted transformation controller exists, status information from this controller is returned as well
        if (substituteTransformationController != null) {
            invalidBlobsList.addAll(substituteTransformationController.getInvalidBlobsList());
            blobsToBeConcatenated.addAll(getBlobToBeConcatenated(substituteTransformationController.getBlobsToBeConcatenated()));
        }
	    
	    extractionNotifications.setInvalidBlobIdentifiers(invalidBlobsList);
	    extractionNotifications.setBlobsToBeConcatenated(blobsToBeConcatenated);
	    
	    return extractionNotifications;
	}

	/**
	 * @return the formQualifier
	 */
	public FormQualifier getFormQualifier() {
	    return formQualifier;
	}

	/**
	 * Return a new node between start node and target node, going up from the target node by half of the level difference.
	 * 
	 * @param targetNode Start node
	 * @param sourceNode Target node
	 * @return the new startNode
	 */
	public Node getNewStartNode(Node targetNode, Node sourceNode) { //find halfway up the tree between start node and target node
        // The climb starts from sourceNode. extractFirstPage passes the target node here, so the
        // climb goes from the target node toward the old start node.
        Node workingStartNode = sourceNode;
        // Integer division truncates before abs. For levels 3 and 8, diff is abs(-5/2) = 2 and the
        // walk climbs two parents. A level difference of 0 or 1 gives diff 0, which returns
        // sourceNode unchanged.
        int diff = Math.abs((NodeUtils.getNodeLevel(targetNode) - NodeUtils.getNodeLevel(sourceNode))/2);
        for (int i = 0; i < diff; ++i) {
            workingStartNode = workingStartNode.getParentNode();
        }
        return workingStartNode;
    }
	
	/**
	 * Return the pages cache.
	 * 
	 * @return the pagesCache
	 */
	public List<ExtractedPage> getPagesCache() { return this.pagesCache; }
        
        /**
         * get properties.
         * @return the propeties.
         */ 
        public Map<String,String> getProperties() {
            return this.properties;
        }	
	/**
	 * Returns the user environment.
	 * 
	 * @return the {@link UserEnvironment}
	 */
	public UserEnvironment getUserEnvironment() {
		return this.userEnvironment;
	}
	
	/**
	 * Return <code>true</code> if document view has a next page to extracted.
	 * 
	 */
	public boolean hasNextPage() {
        boolean hasNextPage = false;
	    // This is true before any extraction, while the transformation is still running, or when
	    // cached pages lie beyond the current one. It does not guarantee another page will be
	    // produced.
	    if (transformationController == null || 
	            (!transformationController.isTransformationFinished()) 
	            || (!pagesCache.isEmpty() && (currentPageNumber + 1) < pagesCache.size())) {
	        
            hasNextPage = true;
        }
	    
	    return hasNextPage;
	}

	/**
	 * Return <code>true</code> if document view has a previous page to extracted.
	 * 
	 */
	public boolean hasPreviousPage() {
	    boolean hasPreviousPage = false;
		// Page 0 has no previous page.
		if (!pagesCache.isEmpty() && currentPageNumber > 0) {
			hasPreviousPage = true;
		}
		return hasPreviousPage;
	}
	
	/**
	 * The controller is ended first, then the worker is given AWAITING_THREAD_TERMINATION_TIME
	 * milliseconds before shutdown. Shutdown is in finally, so an interrupted sleep still shuts
	 * down. If endTransformation is interrupted, the method returns and the executor is left as it
	 * is.
	 */
	public void stopTransformationProcess() {
	    if (transformationController != null) {
            try {
                // end the transformation controller
                transformationController.endTransformation();
            } catch (InterruptedException e) {
                return;
            }
	    }
        
        if (threadExecutorService != null) {
            //wait for all threads to end
            try {
                Thread.sleep(AWAITING_THREAD_TERMINATION_TIME);
            } catch (InterruptedException e) {
                return;
            } finally {
                // shutdown lets a running task finish but rejects any later submit.
                threadExecutorService.shutdown();
            }
        }
	}
	
	/**
	 * constructs the documentbuilder for a DOM Document copy
	 * 
	 * @return a {@code Document} which is a copy of the tree with highest ancestor equal to the node provided
	 * and containing only elements and attributes of the nodes in its tree
	 * 
	 * @throws ContentException exception occurred while filling the document
	 */
	private Document createDocumentCopyWithAncestors (Node node) throws ContentException {
		// Callers pass only non-document nodes; a Document node yields null.
		if (node.getNodeType() == Node.DOCUMENT_NODE) {
			return null;
		} else {
			Document document = null;
			DocumentBuilder documentBuilder = null;
			try {
                documentBuilder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder();
				document = documentBuilder.newDocument();
				
				Session session = ICSSessionManager.getSession();
                PublicationIdentifier pIdentifier = ICSSessionManager.getPublicationIdentifier();
                
            	PublicationManagerImpl pbmgr = ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
            			.getAdministrationFactory(session)).getPublicationManagerImpl();
                ApplicabilityCondition appt = null;
                try {
                    // Any failure to get an applicability condition leaves appt null. The copy is
                    // then built without applicability marks.
                    appt = pbmgr.createApplicabilityConditionInstance(pIdentifier);
                }catch (ApplicabilityException e) {
                	//in case of error, fallback -> the copy is made without applicability condition
                } catch (PublicationException e) {
                	//in case of error, fallback -> the copy is made without applicability condition
                } catch (ConcurrentAccessException e) {
                	//in case of error, fallback -> the copy is made without applicability condition
                }
				createDOMCopy(document, node, appt);
			} catch (DocumentBuilderPoolException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_473,ICSMessageInfoRetriever.getInstance(),null), e);
		        
		        Message descriptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(322),
		                MessageFactory.getInstance().getErrorSolution(322));
		        throw new ContentException(ContentException.Error.PAGE_EXTRACTION_STYLE_INHERITANCE_ERROR, descriptionMessage);
			} finally {
				if (documentBuilder != null) {
					try {
						// A release failure throws from finally, which replaces any exception
						// already thrown in the try block.
						DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(documentBuilder);
					} catch (DocumentBuilderPoolException e) {
						logger.error(new LogMessage(ICSLogEventConstants.LOG_473,ICSMessageInfoRetriever.getInstance(),null), e);
				        
				        Message descriptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(322),
				                MessageFactory.getInstance().getErrorSolution(322));
				        throw new ContentException(ContentException.Error.PAGE_EXTRACTION_STYLE_INHERITANCE_ERROR, descriptionMessage);
					}
				}
			}
			return document;
		}
	}

	/**
	 * 
	 * Method help to create a DOM Copy of a document and adds to nodes the context of an ApplicabilityExtractor.
	 * 
	 * @param document  			the document to attach nodes
	 * @param node					node to create
         * @param applicabilityCondition 				the ApplicabilityCondition used to mark nodes having a condition
	 */
	private void createDOMCopy (Document document, Node node, ApplicabilityCondition applicabilityCondition) {
		if (node.getNodeType() == Node.DOCUMENT_NODE) {
			return;
		} else {
			//create node
			Node newnode = document.createElement(node.getNodeName());

			// copy the node identification
			NodeUtils.setNodeIdentification(document,newnode, NodeUtils.getNodeIdentification(node));
			
			NamedNodeMap attributeList = node.getAttributes();

			if (attributeList != null) {
				//add node attributes
				for (int x = 0; x < attributeList.getLength(); x++) {
					Attr att = (Attr) attributeList.item(x);
					// Attributes are recreated by name and value only, without a namespace URI.
					Attr nAtt = document.createAttribute(att.getName());
					nAtt.setValue(att.getValue());
					newnode.getAttributes().setNamedItem(nAtt);
				}
			}
                        if (applicabilityCondition != null && applicabilityCondition.hasApplicabilityCondition(node)) {
                            // The copy keeps a user-data link back to the source node under
                            // APPT_NODE_KEY so applicability can be resolved on the original. A
                            // null handler means the link is not carried along if the copy is
                            // cloned or imported.
                            newnode.setUserData(APPT_NODE_KEY, node, null);
			}

			// The document holds at most the chain built so far. Detaching it before appending
			// newnode keeps the document at one element child, as DOM requires.
			Node docFirstChild = document.getFirstChild();
			// move the previously copied descendant under the new node
			if (docFirstChild != null) {
				document.removeChild(docFirstChild);
				newnode.appendChild(docFirstChild);
			}
			document.appendChild(newnode);
			// Each call wraps the current chain in a copy of the parent and recurses upward, so
			// the result is a single path from the top element down to the start node, with no
			// siblings or text. For a node c under b under a, the document root goes c, then b/c,
			// then a/b/c, and the recursion stops at the Document node. The node must therefore be
			// an element inside a document tree.
			createDOMCopy (document, node.getParentNode(),applicabilityCondition);
		}
	}

	/**
	 * Display the page according to the logger level.
	 * 
	 * @param pageNumber
	 *            page extracted number.
	 * @param extractedContent
	 *            extracted content.
	 * @param encoding
	 *            encoding used.
	 */
	private void displayPage(int pageNumber, InputStream extractedContent, String encoding) {
		// logger traces
		if (logger.isTraceEnabled()) {
			logger.trace(new LogMessage(ICSLogEventConstants.LOG_475, ICSMessageInfoRetriever.getInstance(), 
		        		new Object[]{pageNumber, encoding}));

			// trace extracted content
			try {
				logger.trace(new LogMessage(ICSLogEventConstants.LOG_476, ICSMessageInfoRetriever.getInstance(), 
			        		new Object[]{pageNumber, IOUtils.toString(extractedContent, Configuration.getEncoding())}));

			} catch (IOException e) {
				// trace error when reading content
				logger.trace(new LogMessage(ICSLogEventConstants.LOG_477,ICSMessageInfoRetriever.getInstance(),null));
			}
		}
	}

	/**
	 * Extract the first page according to the user environment.
	 * 
	 * @param startNode
	 *             documentView source node qualifer.
	 * @param targetNode
	 *         documentView target node qualifer
	 * @param listener
	 *         listener of the process action
	 * @return the {@link ExtractedPage} representing the first page.
	 * @throws ContentException
	 *             if a content exception occurred.
	 * @throws XQueryException
	 *             if a query exception occurred.
	 * @throws PublicationException
	 *             if a publication exception occurred.
	 * @throws StylesheetException
	 *             if a stylesheet occured.
	 * @throws SettingsException
	 *             if a setting exception occured.
	 * @throws CanceledActionException
	 *             if a canceled request occured.
	 * @throws InterruptedException
	 * 
	 */
	private ExtractedPage extractFirstPage(Node startNode, Node targetNode, ProcessActionListener listener) throws ContentException,
		XQueryException, PublicationException, StylesheetException, SettingsException, CanceledActionException, InterruptedException {

		// call the master TransformationController
		ExtractedPage extractedFirstPage = null;
		
		Stylesheet stylesheet = getStylesheet();
		
		// With a listener and no writer, the master controller hands out pages one at a time
		// through getTransformedPage.
		transformationController =
	    	    TransformationController.createMasterTransformationController(getDocumentViewTarget(), targetNode, getConsultationProperties(), highlightInfo, userRestrictions, properties, linksParameters, mode, additionalString, stylesheet.getStyleSheet(), listener, null);
		
		// The revision manager is set before initialization so work done on this thread sees it.
		// extractPage clears it in its finally block.
		ICSSessionManager.setCurrentRevisionManager(transformationController.getRevisionManager());
		
		//initialize Master Transformation Controller		
		DOMSource domSource = null;
		Node workingNode = null;
		if (startNode != null) {
			workingNode = startNode;
		} else {
			workingNode = targetNode;
		}
		
		if (workingNode != null) {
		    if (workingNode.getNodeType() != Node.DOCUMENT_NODE) {
		        Document contextualDocument = createDocumentCopyWithAncestors(workingNode);
                
                domSource = new DOMSource(contextualDocument);
                transformationController.initialize(domSource, userEnvironment);
                transformationController.setSourceNode(workingNode);
                
                substituteTransformationController = TransformationController.createSubstituteTransformationController(
                		documentViewTarget, transformationController, targetNode, stylesheet.getStyleSheet(), mode, listener);
                substituteTransformationController.initialize(new XMLQueryHelperDOMSource(workingNode), userEnvironment);
                transformationController.setSubstituteTransformationController(substituteTransformationController);
            } else {
                domSource = new XMLQueryHelperDOMSource(workingNode);
                transformationController.initialize(domSource, userEnvironment);
            }
		    
            setControllerParameter("is-header-footer-enabled",
                    consultationProperties.getInsertProperties().isInsertHeaderAndFooter());
            // contextual node parameter
            setControllerParameter("contextual-node", targetNode);
            setControllerParameter("is-from-word-search", transformationController.isWordSearch());
            
            futureTask = threadExecutorService.submit(transformationController);
				
		    // This blocks until the first page is ready or the task fails.
		    waitForPageExtraction();
		
		    //get first page an check blocked pagination
		    try {
	    	    extractedFirstPage = new ExtractedPage(transformationController.getTransformedPage(),transformationController.getEncoding());
	    	
			    // if the logger level is higher than trace
			    if (logger.isTraceEnabled()) {
								
				    logger.trace(new LogMessage(ICSLogEventConstants.LOG_478, ICSMessageInfoRetriever.getInstance(), 
		        		    new Object[]{extractedFirstPage.getEncoding()}));

				    // trace extracted content
				    try {
					    logger.trace(new LogMessage(ICSLogEventConstants.LOG_479, ICSMessageInfoRetriever.getInstance(), 
			        		    new Object[]{IOUtils.toString(extractedFirstPage.getContent(),Configuration.getEncoding())}));
				    } catch (IOException e) {
					    // trace error when reading content
					    logger.trace(new LogMessage(ICSLogEventConstants.LOG_477, ICSMessageInfoRetriever.getInstance(), null));
				    }
			    }
			
	        } catch (CompressionException e) {
			    logger.error(new LogMessage(ICSLogEventConstants.LOG_480,ICSMessageInfoRetriever.getInstance(), 
			            new Object[]{documentViewQualifer.getIdentifier()}), e);
			    // error when extracting the first page
			    Message descriptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(750,
				        documentViewQualifer.getIdentifier()) , MessageFactory.getInstance().getErrorSolution(750));
			    throw new ContentException(ContentException.Error.PAGE_EXTRACTION_COMPRESSION_ERROR, descriptionMessage);
			
		    }
		
		    // If the target node is not on the first page while the transformation is still
		    // running, this attempt is ended and extraction restarts from a higher node.
		    if (!transformationController.isTargetNodeFound() && 
				    !transformationController.isTransformationFinished()) {
			    //if target node not found, but transformation is not finished, 
			    //try again getFirstPage with another startdisplayNode (node above old node)
		        transformationController.endTransformation();
			    // The retry restarts from a node halfway between the old start node and the target
			    // node. Recursion stops once the target node is found or the transformation
			    // finishes. Each attempt submits a new controller to the single-thread executor,
			    // which starts it only after the previous task returns, so endTransformation must
			    // let that task end.
			    extractedFirstPage = extractFirstPage(getNewStartNode(startNode, targetNode), targetNode, listener);
		    }
		}
		
		return extractedFirstPage;
	
	}
	
	/**
	 * transforms a List of BlobFoContentinfo into a list of BlobIdentifier
	 * 
	 * @param blobsToBeConcatenated transformationController.getBlobsToBeConcatenated()
	 * @return list of BlobIdentifiers
	 */
	private List<BlobIdentifier> getBlobToBeConcatenated(List<BlobFoContentInfo> blobsToBeConcatenated) {
	    List<BlobIdentifier> blobIdentifier = new ArrayList<BlobIdentifier>();
        
        // A null or empty input gives an empty list.
        if (CollectionUtils.isNotEmpty(blobsToBeConcatenated)) {
            for (BlobFoContentInfo blobFoContentInfo : blobsToBeConcatenated) {
                blobIdentifier.add(blobFoContentInfo.getBlobIdentifier());
            }
        }
        
        return blobIdentifier;
	}

    /**
     * Retrieves Stylesheet from configuration
     * 
     * @return Stylesheet
     * @throws SettingsException exception while loading stylesheet
     * @throws StylesheetException exception while loading stylesheet
     */
    private Stylesheet getStylesheet() throws SettingsException, StylesheetException {
        DocumentViewTarget documentViewTarget = getDocumentViewTarget();
        PublicationIdentifier pubId = documentViewTarget.getPublication().getIdentifier();
        
        Stylesheet stylesheet;
        
        try {
            SettingsCache cache = ServiceFactoryImpl.getInstance().getSettingsCache();
            String externalLocation = documentViewTarget.getExternalLocation();
            String externalName = documentViewTarget.getStylesheetName();
            DataSettings settings = cache.getDataSettings(pubId);
            // An external location takes priority over the publication's own stylesheets. It is
            // loaded with the publication's classloader.
            if (externalLocation != null) {
                stylesheet = cache.getExternalStylesheet(pubId, new File(externalLocation), externalName, settings.getClassloader());
            } else {
                stylesheet = settings.getStylesheet(documentViewTarget.getStylesheetName());
            }
        } catch (PublicationException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_407, ICSMessageInfoRetriever.getInstance(), 
                    new Object[] {pubId.getIdentifier()}), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(320,
                    pubId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(320));
            // A missing publication is reported as missing settings, with the cause kept.
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, e);
        } 
        
        return stylesheet;        
    }

    /**
     * Read additional Stream Set for all pages.
     * @param stream "additional Stream" defined by user for consultation.
     */
    private void initializeAddidionalStream(AdditionalStream stream) {
    	// With no stream, additionalString stays null and null is passed to the controllers.
    	if (stream!= null) {
    		/** Addition String to be extracted at first page */
            String streamAtStartString = null;
            /** Addition String to be extracted at last page */
            String streamAtEndString = null;
            
            String encoding = Configuration.getEncoding();
            
    		if (stream.getStreamAtStart()!= null) {
    			try {
					streamAtStartString = StreamUtils.read(stream.getStreamAtStart(),encoding);
				} catch (IOException e) {
					 logger.warn(new LogMessage(ICSLogEventConstants.LOG_481, 
	                         ICSMessageInfoRetriever.getInstance(), null));
				}
    		}
    		if (stream.getStreamAtEnd() !=null ) {
    			try {
					streamAtEndString = StreamUtils.read(stream.getStreamAtEnd(),encoding);
				} catch (IOException e) {
					 logger.warn(new LogMessage(ICSLogEventConstants.LOG_482, 
	                         ICSMessageInfoRetriever.getInstance(), null));
				}
    		}
    		
    		additionalString = new AdditionalString(streamAtStartString,streamAtEndString);
    	}
    }
    
    /**
     * Set parameter objet of {@link TransformationController}.
     * @param param key for parameter
     * @param value object for parameter
     */
    private void setControllerParameter(String param, Object value) {
        // A master controller must exist before this is called.
        transformationController.setParameter(param, value);
        if (substituteTransformationController != null) {
            substituteTransformationController.setParameter(param, value);
        }
	}
    
    /**
     * Waits for the currently extracted page.
     * 
     * @throws ContentException
     * @throws CanceledActionException
     * @throws InterruptedException
     */
    private void waitForPageExtraction() throws ContentException, CanceledActionException, InterruptedException {
    	// The controller's own wait blocks until the page is ready. The short get below only
    	// reveals whether the task has already failed or ended.
    	transformationController.waitForPageExtraction();
        // wait for page extraction
        try {
            // A timeout is the normal case while the transformation is paused between pages and is
            // only logged. An interrupt during this wait is logged and passed on to the caller.
            futureTask.get(10, TimeUnit.MILLISECONDS);            
        } catch (InterruptedException e) {
        	logger.debug(new LogMessage(ICSLogEventConstants.LOG_483, 
                    ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId()}));
        	throw e;
        } catch (ExecutionException e) {
            // A task failure counts as a cancellation when one was requested, and as an extraction
            // error otherwise.
            if (transformationController.isActionCancelRequested()){
                throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, null); 
            }else{
                
                logger.error(new LogMessage(ICSLogEventConstants.LOG_473,ICSMessageInfoRetriever.getInstance(), null), e);
        
            // error when extracting the page
            Message descriptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(319),
                    MessageFactory.getInstance().getErrorSolution(319));
            throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, descriptionMessage, e);
        }
        } catch (TimeoutException e) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_484, 
                    ICSMessageInfoRetriever.getInstance(), null));
        }    
    }
}

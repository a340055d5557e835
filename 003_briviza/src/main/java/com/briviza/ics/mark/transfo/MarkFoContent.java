package com.briviza.ics.mark.transfo;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerApplicabilityDelegate;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.mark.ICSMarkManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.XmlUtils;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * The class <code>MarkFoContent</code> implements methods allowing to get mark component as formatted object.
 */
public final class MarkFoContent {
    
    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(MarkFoContent.class);
    
    /**
     * Constructor.
     */
    private MarkFoContent() {
    }
    
    /**
     * Return the formatted fo content of a given <code>Mark</code>.
     *
     * @param icsMarkManager   the current ICSMarkManager
     * @param mark             a <code>Mark</code> object
     * @param isApplicable     indicator for applicability of the mark
     *
     * @return the formatted fo content of a mark
     * 
     * @throws PublicationException exception of publication
     * @throws StorageException     exception during persistent layer access
     * 
     */
    public static final String getFormattedContent(ICSMarkManager icsMarkManager, final Mark mark,
                                                   boolean isApplicable) throws PublicationException,
                                                                                StorageException {
        
        // Filled from one of two branches below; a blob anchor takes the blob identifier and any
        // other anchor takes the PDOM document name.
        String documentName = null;
        // get publication informations
        PublicationIdentifier currentPublicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        PublicationImpl publicationImpl =
            ServiceFactoryImpl.getInstance().getPublication(currentPublicationIdentifier);
        
        // get mark informations
        String author = mark.getAuthor();
        // The date style comes from the configuration and the language from the publication's
        // locale, so the same mark prints differently across publications.
        final String creationDate =
            DateFormat.getDateInstance(Configuration.getDateFormat(),
                                       publicationImpl.getLocale()).format(mark.getCreationDate());
        final String title = mark.getTitle();
        
        // document name from Pdom, or blob identifier
        if (mark.getAnchor().getTypes().contains(MarkAnchor.Type.BLOB)) {
            // Blob-anchored marks have no document node, so the blob identifier string stands in
            // as the document name shown in the header.
            documentName = ((BlobIdentifier)mark.getAnchor().getAnchorIdentifier()).getIdentifier();
        } else {
            try {
                // Any anchor not typed BLOB is cast to NodeIdentifier; an anchor of another
                // identifier type fails here with a ClassCastException, not a PDOMException.
                Node node =
                    NodeUtils.getNodeFromNodeIdentifier(((NodeIdentifier)mark.getAnchor().getAnchorIdentifier()),
                                                        publicationImpl);
                
                documentName = publicationImpl.getPdomRepository().getDocumentName(node);
            } catch (PDOMException pdome) {
                
                // The failure is logged against the mark title before deciding which
                // StorageException to raise.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_570, ICSMessageInfoRetriever.getInstance(),
                                            new Object[] {title}), pdome);
                
                // Only a nested PDOMException whose cause is PERSISTENCY counts as storage damage;
                // a PERSISTENCY cause on the outer exception itself is not checked.
                if (pdome.getCause() != null && (pdome.getCause() instanceof PDOMException) &&
                    ((PDOMException)pdome.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
                    // log of the system message
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_79,
                                                ICSMessageInfoRetriever.getInstance(),
                                                new Object[] {currentPublicationIdentifier.getIdentifier(),
                                                              pdome.getMessage()}));
                    
                    // The publication is flagged CORRUPTED before the exception is thrown; if
                    // setting the status fails, its PublicationException escapes instead of the
                    // StorageException.
                    setPublicationCorrupted(currentPublicationIdentifier);
                    
                    Message msg =
                        new Message(MessageFactory.getInstance().getErrorMessage(759,
                                                                                 currentPublicationIdentifier.getIdentifier(),
                                                                                 pdome.getMessage()),
                                    MessageFactory.getInstance().getErrorSolution(759));
                    
                    throw new StorageException(StorageException.Error.STORAGE_ERROR, msg, pdome);
                }
                
                // Every other PDOM failure is reported as a missing document, without changing the
                // publication status.
                Message msg =
                    new Message(MessageFactory.getInstance().getErrorMessage(760, title, pdome.getMessage()),
                                MessageFactory.getInstance().getErrorSolution(760));
                
                throw new StorageException(StorageException.Error.DOCUMENT_NOT_FOUND, msg, pdome);
            }
        }
        
        // get mark description
        String description = mark.getDescription();
        // A null description becomes an empty string so the content cell is empty rather than
        // receiving null.
        if (description == null) {
            description = new String();
        }
        
        // result
        return getFoContent(publicationImpl, isApplicable, title, description, author, creationDate, documentName);
    }
    
    /**
     * Return the formatted fo content of a given <code>markIdentifiers</code> list.
     *
     * @param pub the current PublicationImpl
     * @param markIdentifiers list of mark identifiers <code>MarkIdentifier</code> 
     * @param restrictions reference to a List of <code>Restriction</code> to apply on mark retrieval
     * @param userEnv         reference to the user environment
     * @param actionListener  listener to get cancelation notifications or null if not concerned
     *
     * @return the formatted fo document containing all the marks
     * 
     * @throws IdentifierException management of identifier exception
     * @throws PublicationException management of publication exception
     * @throws MarkException management of mark exception
     * @throws CanceledActionException when the action has been canceled by the user
     * @throws StorageException management of storage exception
     * @throws SettingsException management of settings exception
     * 
     */
    public static final String getFormattedContent(PublicationImpl pub, List<MarkIdentifier> markIdentifiers, final List<Restriction> restrictions, UserEnvironment userEnv, ProcessActionListener actionListener
    		) throws IdentifierException, PublicationException, MarkException, CanceledActionException, StorageException, SettingsException {
    	// Builds one complete FO document: a fixed page layout followed by one block per mark, in
    	// list order.
    	StringBuilder sb = new StringBuilder();
        // fo root header, based on layout
        sb.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
        // The encoding declaration is only text here; it matters only if the returned string is
        // later written out with a matching encoding.
        sb.append("<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">");
        sb.append("<fo:layout-master-set>");
        // A4 page, 21 by 29.7 cm, with 1 cm margins; the master-name must match the
        // master-reference opened below.
        sb.append("<fo:simple-page-master margin-bottom=\"1.0cm\" margin-left=\"1cm\" margin-right=\"1cm\" margin-top=\"1.0cm\" master-name=\"SimplePage\" page-height=\"29.7cm\" page-width=\"21cm\">");
        sb.append("<fo:region-body margin-left=\"0.2cm\" margin-right=\"0.2cm\" margin-top=\"0.2cm\"/>");
        sb.append("<fo:region-before extent=\"0.5cm\" region-name=\"SimplePageRegionBefore\"/>");
        sb.append("<fo:region-after extent=\"0.5cm\" region-name=\"SimplePageRegionAfter\"/>");
        sb.append("</fo:simple-page-master></fo:layout-master-set>");
        sb.append("<fo:page-sequence master-reference=\"SimplePage\">");
 
        // xsl-region-body is the default name of fo:region-body, so all mark blocks flow into the
        // body region.
        sb.append("<fo:flow flow-name=\"xsl-region-body\">");

        // An empty list skips the loop, so the division below never runs with zero and the result
        // is a document with an empty flow.
        int nbTotalMarks = markIdentifiers.size();
        int currentIndex = 1;
        ICSMarkManager icsMarkManager = null;
        BlobHandler blobHandler = null;
        // append the fo fragment of each mark
        icsMarkManager = ICSMarkManagerFactory.getInstance().getICSMarkManager(pub.getIdentifier());
        blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(pub.getIdentifier());
        for (MarkIdentifier markIdentifier : markIdentifiers) {
        	// Restrictions apply to each mark lookup; a MarkException here aborts the whole
        	// document.
        	Mark mark = icsMarkManager.getMark(markIdentifier, restrictions);
        	// get mark applicability        	
        	boolean isApplicableBoolean = isMarkApplicable(mark, pub, blobHandler, userEnv);        	
        	// The mark's fragment is appended before the cancel check, so at least one mark is
        	// always processed once the list is not empty.
        	sb.append(getFormattedContent(icsMarkManager, mark, isApplicableBoolean));
        	// check if the action has been canceled by user
        	if (actionListener != null && actionListener.isActionCancelRequested()) {
        		// On cancel, the partial builder is discarded because the exception ends the
        		// method.
        		logger.info(new LogMessage(ICSLogEventConstants.LOG_571,
        				ICSMessageInfoRetriever.getInstance(), null));
        		Message msg = new Message("The mark fo content has been canceled by user.", "N/A");
        		throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION,
        				msg);
        	}
        	// send progress status
        	if (actionListener != null) {
        		// Integer percentage of marks done, e.g. 3 marks give 33, 66, then 100; the
        		// counter advances only when a listener is present.
        		int value = currentIndex * 100 / nbTotalMarks;
        		actionListener.progressStatusChanged(value);
        		currentIndex++;
        	}
        	
        }
        // end of all blocks
        sb.append("</fo:flow>");
        sb.append("</fo:page-sequence>");
        sb.append("</fo:root>");
        return sb.toString();
    }
    
    /**
     * Return the formatted fo content of the mark.
     *
     * @param publicationImpl the current PublicationImpl
     * @param isApplicable true if the mark is applicable, false otherwise
     * @param markTitle       title of the mark
     * @param markContent     description of the mark
     * @param author          mark author
     * @param creationDate    mark creation date
     * @param documentName    name of the document linked to the mark, or blob identifier if the mark is linked to a blob
     *
     * @return the FO fragment of the mark
     */
    private static String getFoContent(PublicationImpl publicationImpl, boolean isApplicable, final String markTitle,
                                              final String markContent, final String author,
                                              final String creationDate, final String documentName) {
        
	// The labels follow the publication's locale, not the user's.
	final ResourceBundle resourceBundleManager =
            ConfigurationFile.getInstance().getResourceBundleManager().getResourcebundle(publicationImpl.getLocale());
        
        StringBuilder sb = new StringBuilder();

        // Non-applicable marks get a hatched background whose attribute name and image path come
        // from the configuration.
        if (isApplicable) {
            sb.append("<fo:block>");
        } else {
            sb.append("<fo:block ");
            // These configured values become part of the MessageFormat pattern, so an apostrophe
            // or brace in them would be read as format syntax.
            sb.append(ConfigurationFile.getInstance().getHatchedImgFoAtt());
            sb.append("=\"");
            sb.append(ConfigurationFile.getInstance().getHatchedImgPath());
            sb.append("\">");
        }
        sb.append("<fo:block-container start-indent=\"0px\" end-indent=\"0px\">");
        sb.append("<fo:block font=\"9pt sans-serif\" color=\"#000082\" text-align=\"left\">");
        sb.append("<fo:table font=\"8pt sans-serif\" padding-left=\"0px\" margin-top=\"12px\" table-layout=\"fixed\" width=\"100%\">");
        sb.append("<fo:table-body start-indent=\"0px\" end-indent=\"0px\">");
        sb.append("<fo:table-row>");
        sb.append("<fo:table-cell border=\"1px solid black\" background-color=\"#D0D0D0\">");
        // The bundle labels are also concatenated into the pattern, so the same quoting rule
        // applies to them; placeholders are {0} author, {1} date, {2} document name, {3} title,
        // {4} description.
        sb.append("<fo:block>" + resourceBundleManager.getString("noteFrom") + " <fo:inline font-weight=\"bold\">{0} ({1})</fo:inline> " +
        resourceBundleManager.getString("on") + " <fo:inline font-weight=\"bold\">{2}</fo:inline>");
        sb.append("</fo:block>");
        sb.append("</fo:table-cell>");
        sb.append("<fo:table-cell padding-left=\"10px\">");
        sb.append("<fo:block font-weight=\"bold\">{3}</fo:block>");
        sb.append("</fo:table-cell>");
        sb.append("</fo:table-row>");
        sb.append("</fo:table-body>");
        sb.append("</fo:table>");
        sb.append("<fo:table font=\"8pt sans-serif\" border=\"1px solid black\" margin-top=\"2px\" margin-bottom=\"12px\" table-layout=\"fixed\" width=\"100%\">");
        sb.append("<fo:table-body start-indent=\"0px\" end-indent=\"0px\">");
        sb.append("<fo:table-row>");
        sb.append("<fo:table-cell>");
        sb.append("<fo:block>{4}</fo:block>");
        sb.append("</fo:table-cell>");
        sb.append("</fo:table-row>");
        sb.append("</fo:table-body>");
        sb.append("</fo:table>");
        sb.append("</fo:block>");
        sb.append("</fo:block-container>");
        sb.append("</fo:block>");
        
        // The user text is passed as arguments, not as part of the pattern, so braces or
        // apostrophes in marks are not treated as format syntax.
        MessageFormat messageFormat = new MessageFormat(sb.toString());
        // Author, title, description and document name are passed through XmlUtils before
        // insertion; the date is inserted as it is.
        String formattedAuthor = XmlUtils.convertToNormalizedChar(author);
        String formattedDocumentName = XmlUtils.convertToNormalizedChar(documentName);
        String formattedTitle = XmlUtils.convertToNormalizedChar(markTitle);
        String formattedContent = XmlUtils.convertToNormalizedChar(markContent);
        return messageFormat.format(new Object[] {formattedAuthor, creationDate, formattedDocumentName, formattedTitle,
                                                  formattedContent});
    }
    
    /**
     * Indicates if a mark is applicable in the given current applicability.
     * A default return value of true is returned when
     * no document or blob linked to the mark has been found.
     *
     * @param mark             mark
     * @param pub the current publication
     * @param blobHandler needed handler in order to retrieve the blob properties
     * @param userEnv         reference to the user environment
    *
     * @return true if the document linked to the mark is applicable in the given current applicability, false otherwise
     * @throws PublicationException   management exception of publications
     * @throws StorageException       storage exception
     */
    private static boolean isMarkApplicable(final Mark mark, PublicationImpl pub, BlobHandler blobHandler, UserEnvironment userEnv) throws PublicationException,
                                                                                             StorageException {
        
        // Defaults to applicable: no linked node, no applicability condition, or a tolerated
        // exception all leave it true.
        boolean isApplicable = true;
        
        try {
            
            Node node = null;
            
            // node identifier
            List<MarkAnchor.Type> markTypes = mark.getAnchor().getTypes();
            // A null type list, or one with neither DOCUMENT nor TOC, is treated as a blob anchor.
            if ((markTypes != null) &&
                ((markTypes.contains(MarkAnchor.Type.DOCUMENT)) || (markTypes.contains(MarkAnchor.Type.TOC)))) {
                String identifier = mark.getAnchor().getAnchorIdentifier().getIdentifier();
                NodeIdentifier nodeIdentifier = new NodeIdentifier(identifier);
                node = NodeUtils.getNodeFromNodeIdentifier(nodeIdentifier, pub);
            }
            // blob identifier
            else {
                String identifier = mark.getAnchor().getAnchorIdentifier().getIdentifier();
                BlobIdentifier blobIdentifier = new BlobIdentifier(identifier);
                
                // An unattached blob leaves node null, so the mark stays applicable.
                if (blobHandler.isBlobAttached(blobIdentifier)) {
                    node = blobHandler.getAttachmentNode(blobIdentifier);
                }
            }
            if (node != null) {
                ApplicabilityCondition applicabilityCondition =
                    new PublicationManagerApplicabilityDelegate().createApplicabilityConditionInstance(pub.getIdentifier());
                // A publication without an applicability condition treats every mark as
                // applicable.
                if (applicabilityCondition != null) {
                    Session session = ICSSessionManager.getSession();
                    PublicationManagerImpl pubManagerImpl =
                        ((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(session)).getPublicationManagerImpl();
                    PublicationManagerProxyForApplicabilityImplementation publicationManagerProxyForApplicability =
                        new PublicationManagerProxyForApplicabilityImplementation(pubManagerImpl);
                    // The condition must be initialized with the node before isApplicable is
                    // asked.
                    applicabilityCondition.initialize(publicationManagerProxyForApplicability, node);
                    isApplicable =
                            applicabilityCondition.isApplicable(publicationManagerProxyForApplicability, userEnv.getCurrentApplicability());
                }
            }
        } catch (ApplicabilityException appE) {
            // Applicability and concurrency failures are only logged; the mark is kept as
            // applicable.
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_572, ICSMessageInfoRetriever.getInstance(), null));
        } catch (ConcurrentAccessException ccE) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_572, ICSMessageInfoRetriever.getInstance(), null));
        }        
        // PDOM exceptions
        catch (PDOMException pdome) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_573, ICSMessageInfoRetriever.getInstance(),
                                       new Object[] {pdome.getMessage()}));
            
            // Same rule as when resolving the document name: only a nested PERSISTENCY cause flags
            // the publication corrupted and aborts; other PDOM failures leave the mark applicable.
            if (pdome.getCause() != null && (pdome.getCause() instanceof PDOMException) &&
                ((PDOMException)pdome.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
                // log of the system message
                logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                                            new Object[] {pub.getIdentifier().getIdentifier(),
                                                          pdome.getMessage()}));
                
                // set publication status to Corrupted 
                setPublicationCorrupted(pub.getIdentifier());
                
                Message msg = new Message(MessageFactory.getInstance().getErrorMessage(761,
                                                                                       pub.getIdentifier().getIdentifier(),
                                                                                       pdome.getMessage()),
                                          MessageFactory.getInstance().getErrorSolution(761));
                
                throw new StorageException(StorageException.Error.STORAGE_ERROR, msg, pdome);
            }
        }
        // Blob exceptions
        catch (BlobException be) {
            // Blob and identifier failures are logged and the mark stays applicable.
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_574, ICSMessageInfoRetriever.getInstance(),
                                       new Object[] {be.getMessage()}));
        } catch (IdentifierException ie) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_574, ICSMessageInfoRetriever.getInstance(),
                                       new Object[] {ie.getMessage()}));
        }
        
        return isApplicable;
    }
    
    /**
     * Sets a publication to corrupted status.
     *
     * @param pubIdentifier   identifier of the publication
     *
     * @throws PublicationException management of publication exception
     *
     */
    private static void setPublicationCorrupted(final PublicationIdentifier pubIdentifier) throws PublicationException {
        
        // Status changes go through the administration factory of the current session.
        Session session = ICSSessionManager.getSession();
        AdministrationFactoryImpl administrationFactory =
            ((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(session));

        // set status
        administrationFactory.getPublicationManagerImpl().setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED,
                                                                               pubIdentifier);
    }
}

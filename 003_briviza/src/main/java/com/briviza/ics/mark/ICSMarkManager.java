/*
 * Creates, reads, updates, removes, exports and imports the marks of one publication, with storage
 * handed to the DbMarkServices singleton and stored MarkInfo records turned into Mark objects
 * through the inherited createMark. Most public methods share one shape: an optional debug log,
 * one or more DbMarkServices calls scoped by getPublicationIdentifier(), then catches that log the
 * failure and rethrow it as PublicationException, MarkException, IdentifierException or
 * StorageException, with text from MessageFactory. Node anchors are stored as an invariant XPath
 * plus a sub-path computed from the PDOM node, while BLOB anchors carry no path. A PDOMException
 * whose cause is a PDOMException of PERSISTENCY kind marks the publication CORRUPTED before a
 * StorageException is raised. Export writes one marks.xml entry into a zip, and import reads that
 * entry back and inserts the not_rejected list before the rejected one, reporting progress and
 * checking for cancellation.
 */
package com.briviza.ics.mark;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.ExtendedConsultationContext;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ImportReport;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AnnotationAttachmentException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.ImportMarksCancelActionException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.dbservices.MarkInfo;
import com.briviza.ics.document.Container;
import com.briviza.ics.exception.DBOperationDeniedException;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.mark.management.MarkImportExportAdapter;
import com.briviza.ics.mark.management.MarkPublicationDelegate;
import com.briviza.ics.mark.transfo.MarkInfoTransfo;
import com.briviza.ics.update.utils.MarksUpdateReport;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.progress.ICSProgressActionListener;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * ICS mark manager.
 */
public class ICSMarkManager extends AbstractICSMarkManager {

	/**
	 * Logger for this class.
	 */
	private final Logger logger = Logger.getLogger(ICSMarkManager.class);

	/**
	 * The name of the file where marks are saved.
	 */
	private final static String XML_FILE_NAME = "marks.xml";

	/**
	 * Mark import export adapter.
	 */
	private final MarkImportExportAdapter markImportExportAdapter;
	/**
	 * Constructor.
	 * @param publicationIdentifier publication identifier
	 */
	ICSMarkManager(final PublicationIdentifier publicationIdentifier) {
		// The base class must hold the identifier before the adapter below is built, because the
		// adapter reads it back through getPublicationIdentifier().
		super(publicationIdentifier);
		// The adapter is bound to this publication for the manager's whole life. importMarks uses
		// it to parse marks.xml and doExportMarkInfos uses it to write marks.xml.
		markImportExportAdapter = new MarkImportExportAdapter(getPublicationIdentifier());
	}
	/**
	 * {@inheritDoc}
	 */
	public MarkIdentifier addMark(final Mark.MarkType markType,	final String markTitle, 
			final String comment, final MarkAnchor anchor, final String query,
			final Restriction restriction, final ConsultationContextIdentifier consultationContextIdentifier, final Link link)
					throws MarkException, SettingsException, StorageException, PublicationException {
		// The guard keeps the six-argument LogMessage from being built when debug logging is off.
		// Every public method that logs at entry uses the same pattern.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_533, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markTitle, comment, markType, anchor, query, restriction});
			logger.debug(logMessage);
		}
		// The factory is fetched once and reused further down to load the publication and resolve
		// the anchored node.
		ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
		PublicationIdentifier publicationIdentifier = getPublicationIdentifier();
		try { 			
			// The creation time is taken before any validation runs and becomes the stored
			// timestamp of the new mark.
			Date time = Calendar.getInstance().getTime();	
			// A fresh random UUID string is the identifier, so two identical calls create two
			// separate marks instead of one shared record.
			MarkIdentifier markIdentifier = new MarkIdentifier(UUID.randomUUID().toString());	
			// All anchor, link and context checks run before the database is touched, so a
			// validation failure leaves nothing stored.
			checkMarkAnchor(anchor);
			// The converted link is not kept. Converting it here makes an invalid link fail early,
			// and the JAXB and SAX exceptions caught below are reported as
			// CONSULTATION_LINK_NOT_VALID with the link in the message.
			JAXBUtils.convertToJAXBLink(link);
			// Checks that the anchor identifier really exists in this publication before the node
			// lookup below relies on it.
			checkAnchorIdentifierExists(publicationIdentifier, anchor);
			// Checks the anchor against the requested consultation context. A null context
			// identifier is still passed and is later stored as a null string.
			checkContextID(anchor, consultationContextIdentifier);		
			XPath xPath = null;
			XPath subPath = null;
			// BLOB anchors skip the path computation and keep null xPath and subPath. Every other
			// anchor is cast to NodeIdentifier, so its identifier must be a node identifier or the
			// cast throws ClassCastException.
			if (!anchor.getTypes().contains(MarkAnchor.Type.BLOB)) {
				NodeIdentifier nodeIdentifier = (NodeIdentifier) anchor.getAnchorIdentifier();
				PublicationImpl publication = serviceFactory .getPublication(publicationIdentifier);
				// Resolves the live DOM node for the anchor. This and the document-name lookup are
				// where PDOMException can arise, and it is handled in the catch below.
				Node node = NodeUtils.getNodeFromNodeIdentifier(nodeIdentifier, publication);
				String documentName = publication.getPdomRepository().getDocumentName(node);
				// The invariant path locates the node by its document; getMarkPath later rebuilds
				// the full path from this value and the sub-path.
				xPath = Path.getInvariant(publicationIdentifier, documentName, node);
				// The sub-path is computed relative to the invariant just obtained, so the two
				// must come from the same node and document name.
				subPath = Path.getSubPathFromInvariant(documentName, xPath, node);
			}
			// The mark stores the context as a plain string, or null when no context was given.
			String consultationContextIdStr = null;
			if (consultationContextIdentifier != null) {
				consultationContextIdStr = consultationContextIdentifier.getIdentifier();
			}
			// Anchor types are passed both inside the anchor and on their own, and the record
			// keeps both.
			MarkInfo markInfo = new MarkInfo( markIdentifier, getPublicationIdentifier(), 
					xPath, subPath, time, comment, query, markType, markTitle, restriction, 
					anchor, anchor.getTypes(), consultationContextIdStr, link);
			// Any database failure inside this helper comes back as MarkException DB_ACCESS_ERROR,
			// so none of the catches below apply to it.
			addMarkInfoInDb(markInfo);	
			return markIdentifier;
		} catch (XQueryException e) {			
			logger.error(new LogMessage(ICSLogEventConstants.LOG_534, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markTitle}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(379,markTitle), 
                    MessageFactory.getInstance().getErrorSolution(379));
			throw new MarkException (MarkException.Error.ANCHOR_NOT_VALID, message);
		} catch (PDOMException e) {		
			logger.error(new LogMessage(ICSLogEventConstants.LOG_534, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markTitle}), e);
			// The nested cause is inspected instead of the outer exception, because the outer
			// exception is the one that wraps the persistence failure.
			if (e.getCause() != null && e.getCause() instanceof PDOMException) {
			    final PDOMException e1 = (PDOMException) e.getCause();
			    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
              // The publication status is switched to CORRUPTED before throwing, so later callers
              // see the state even though this call fails.
              setPublicationCorrupted(getPublicationIdentifier());
              Message message = new Message(MessageFactory.getInstance()
                  .getErrorMessage(762, getPublicationIdentifier().getIdentifier(), e.getMessage()),
                  MessageFactory.getInstance().getErrorSolution(762));
              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			    }
      }
			// Reached for any PDOMException without a persistence cause, including one whose cause
			// is null or of another type.
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(763, markTitle), 
                    MessageFactory.getInstance().getErrorSolution(763));
			throw new MarkException (MarkException.Error.ANCHOR_NOT_VALID, message);
		} catch (JAXBException e) {
			// The three link-conversion failures build the same kind of message from the link and
			// the exception text, and they differ only in the exception type caught.
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(850, link, e.getMessage()), 
                    MessageFactory.getInstance().getErrorSolution(850));
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1117, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markTitle}), e);
			throw new MarkException (MarkException.Error.CONSULTATION_LINK_NOT_VALID, message);
		} catch (SAXException e) {
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(850, link, e.getMessage()), 
                    MessageFactory.getInstance().getErrorSolution(850));
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1117, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markTitle}), e);
			throw new MarkException (MarkException.Error.CONSULTATION_LINK_NOT_VALID, message);
		} catch (JAXBValidationException e) {
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(850, link,e.getMessage()), 
                    MessageFactory.getInstance().getErrorSolution(850));
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1117, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markTitle}), e);
			throw new MarkException (MarkException.Error.CONSULTATION_LINK_NOT_VALID, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<MarkIdentifier> deleteMarksForAnchorIdentifiers(final List<AnchorIdentifier> anchorsId) throws PublicationException {
		// Entry is logged at debug level with no arguments, so the anchor list is not included in
		// the log.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_560, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		final List<MarkIdentifier> markIds = null;
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();
			// The removal is delegated in one call for the whole list, and the identifiers of the
			// marks that call reports as removed are returned as they are.
			return dbMarkServices.removeAnchorList(getPublicationIdentifier(), anchorsId);
		} catch (SQLException e) {
			// SQL and parse failures both become DB_ERROR with different messages, while a missing
			// query keeps its own message under QUERY_NOT_FOUND.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(439,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(439));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(440,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(440));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public void exportMarks(final List<ConsultationContextIdentifier> consultationContextList, final OutputStream outputStream, 
			final ProcessActionListener processActionListener)
					throws MarkException, PublicationException, SettingsException, CanceledActionException, StorageException {
		// Entry is logged without arguments, so the requested contexts are not part of the log.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_552, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		try {		
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    		
			// The null restriction, type and period arguments ask for every mark of the
			// publication, whoever the user is.
			List<MarkInfo> markInfos = dbMarkServices.getAllMarkInfos(getPublicationIdentifier(), null, null, null);
			// Corrupted marks are added only for an export without a context filter. With a filter
			// they cannot be matched to a container, so they are left out.
			if (consultationContextList==null||consultationContextList.size()==0) {
				List<MarkInfo> corruptedMarkInfos=dbMarkServices.getAllCorruptedMarkInfos(getPublicationIdentifier(), null);
				markInfos.addAll(corruptedMarkInfos);
			}
			// The filtered list starts empty and gets a mark only when its container belongs to
			// one of the requested contexts.
			List<MarkInfo> markInfoList = new ArrayList<>();
			PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(getPublicationIdentifier());			
			List<ExtendedConsultationContext> contextList = null;
			// Example: if contexts [A] are requested and context A covers container C, a mark
			// whose document lives in C is kept and a mark in any other container is dropped.
			if (consultationContextList != null && consultationContextList.size() > 0) {
				// Identifiers that do not match any configured context are dropped here, so a list
				// of only unknown identifiers exports nothing.
				contextList = getExtendedConsultationconList(publication, consultationContextList);
				for(MarkInfo markInfo : markInfos) {
					if (isMarkAttachedToConsultationContext(contextList, markInfo)) {
						markInfoList.add(markInfo);
					}
				}
			} else {
				// Without a filter the combined list of normal and corrupted marks is exported as
				// it is.
				markInfoList = markInfos;
			}
			// Zip writing and its failures are handled in the helper, which reports them as
			// MarkException EXPORT_ERROR.
			doExportMarkInfos(markInfoList, outputStream, processActionListener);
		} catch (SQLException e) {
			// Database failures in export are reported as PublicationException DB_ERROR, not as
			// export errors, so callers can tell storage problems from zip problems.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_523, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(413,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(413));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(414,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(414));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Mark> getAccessibleMarks(final List<Restriction> userRestrictions, final Mark.MarkType markType, 
			final Period period, final List<ConsultationContextIdentifier> consultationContextList) throws PublicationException, SettingsException, StorageException {

		// Entry is logged without arguments, so the restrictions, type, period and contexts are
		// not shown.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_541, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}

		// The result list is filled in database order and returned even when empty.
		List<Mark> marks = new ArrayList<>();
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    		
			// Restriction, type and period filtering happens in the query itself. Only the context
			// filter is applied in memory below.
			List<MarkInfo> markInfos = dbMarkServices.getAllMarkInfos(getPublicationIdentifier(), userRestrictions, markType, period);
			Iterator<MarkInfo> iterator = markInfos.iterator();
			// The flag is reassigned for each mark when the context list has entries. With a
			// non-null empty list it is never set, so no marks are returned.
			boolean isAccepted = false;
			PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(getPublicationIdentifier());
			List<ExtendedConsultationContext> contextList = null;
			// A null context list means no filtering and returns every mark from the query, while
			// a non-null list triggers the container check.
			if (consultationContextList != null) {
				// The extended contexts are loaded once, before the loop, and reused for every
				// mark.
				contextList = getExtendedConsultationconList(publication, consultationContextList);
				while(iterator.hasNext()) {
					MarkInfo markInfo = iterator.next();
					if (consultationContextList != null && consultationContextList.size() > 0) {
						// Each check may resolve the mark's document and container, and a
						// persistence failure there surfaces as StorageException from the helper.
						isAccepted = isMarkAttachedToConsultationContext(contextList, markInfo);
					}
					if (isAccepted) {
						marks.add(createMark(markInfo));
					}
				}
			} else {
				// The unfiltered branch converts every record with createMark, which may itself
				// throw PDOMException.
				Iterator<MarkInfo> iter = markInfos.iterator();
				while(iter.hasNext()) {
					MarkInfo markInfo = iter.next();
					marks.add(createMark(markInfo));
				}
			}
			return marks;
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_523, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(389,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(389));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(390,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(390));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (PDOMException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_538, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			// Same PERSISTENCY test as in addMark, and the same result: the publication is marked
			// CORRUPTED and a StorageException carries the cause.
			if (e.getCause() != null && e.getCause() instanceof PDOMException) {
			    final PDOMException e1 = (PDOMException) e.getCause();
			    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
		              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
		                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
		              setPublicationCorrupted(getPublicationIdentifier());
		              Message message = new Message(MessageFactory.getInstance()
		                  .getErrorMessage(771, getPublicationIdentifier().getIdentifier(), e.getMessage()),
		                  MessageFactory.getInstance().getErrorSolution(771));
		              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			    }
      }
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(772), 
                    MessageFactory.getInstance().getErrorSolution(772));
			throw new StorageException(StorageException.Error.CONTAINER_NOT_FOUND, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Mark> getAllAccessibleMarks(final List<Restriction> userRestrictions) throws PublicationException, StorageException, SettingsException {
		// Entry is logged without arguments, so the user restrictions are not shown.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_539, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		List<Mark> marks = new ArrayList<>();
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    		

			// Only the user restrictions narrow the query. Type and period are passed as null, so
			// marks of every type and date are returned.
			final List<MarkInfo> markInfos = dbMarkServices.getAllMarkInfos(getPublicationIdentifier(), userRestrictions, null, null);
			final Iterator<MarkInfo> iterator = markInfos.iterator();
			// Every record the query returns is converted. A failure on one record aborts the
			// whole call and no partial list is returned.
			while(iterator.hasNext()) {
				marks.add(createMark(iterator.next()));
			}
			return marks;
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_523, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(385,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(385));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(386,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(386));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (PDOMException e) {
			// Conversion failures follow the same two-way split as getAccessibleMarks, but with
			// their own message codes.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_538, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			if (e.getCause() != null && e.getCause() instanceof PDOMException) {
			    final PDOMException e1 = (PDOMException) e.getCause();
			    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
		              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
		                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
		              setPublicationCorrupted(getPublicationIdentifier());
		              Message message = new Message(MessageFactory.getInstance()
		                  .getErrorMessage(767, getPublicationIdentifier().getIdentifier(), e.getMessage()),
		                  MessageFactory.getInstance().getErrorSolution(767));
		              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			    }
      }
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(768), 
                    MessageFactory.getInstance().getErrorSolution(768));
			throw new StorageException(StorageException.Error.CONTAINER_NOT_FOUND, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Mark> getAllCorruptedMarks(final List<Restriction> userRestrictions) 
			throws PublicationException, StorageException, SettingsException {
		// Entry is logged without arguments, so the user restrictions are not shown.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_540, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		List<Mark> marks = new ArrayList<>();
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    	
			// Corrupted marks come from a separate query that takes only the restrictions, so no
			// type or period filter is possible here.
			final List<MarkInfo> markInfos = dbMarkServices.getAllCorruptedMarkInfos(getPublicationIdentifier(), userRestrictions);
			final Iterator<MarkInfo> iterator = markInfos.iterator();
			while(iterator.hasNext()) {
				marks.add(createMark(iterator.next()));
			}
			return marks;
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_523, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(387,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(387));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(388,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(388));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (PDOMException e) {
			// A PDOMException raised while converting corrupted records follows the same
			// persistence check as the other readers.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_538, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			if (e.getCause() != null && e.getCause() instanceof PDOMException) {
			    final PDOMException e1 = (PDOMException) e.getCause();
			    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
		              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
		                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
		              setPublicationCorrupted(getPublicationIdentifier());
		              Message message = new Message(MessageFactory.getInstance()
		                  .getErrorMessage(769, getPublicationIdentifier().getIdentifier(), e.getMessage()),
		                  MessageFactory.getInstance().getErrorSolution(769));
		              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			    }
      }
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(770), 
                    MessageFactory.getInstance().getErrorSolution(770));
			throw new StorageException(StorageException.Error.CONTAINER_NOT_FOUND, message);
		}


	}

	/**
	 * {@inheritDoc}
	 */
	public List<MarkIdentifier> getBlobMarkIdentifiers(final BlobIdentifier blobIdentifier, 
			final List<Restriction> userRestrictions) throws PublicationException {
		// Entry is logged without arguments, so the blob identifier is not shown.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_563, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		// The inherited helper does the lookup, and the BLOB type limits it to marks anchored on
		// blobs. Its exceptions pass straight through.
		return getMarkIdentifiersFromBlobId(blobIdentifier, userRestrictions, MarkAnchor.Type.BLOB);
	}
	/**
	 * {@inheritDoc}
	 */
	public List<ConsultationContextIdentifier> getConsultationContextIdentifiers(
			final MarkIdentifier markIdentifier) throws PublicationException, SettingsException, StorageException, MarkException {
		// The mark identifier is the only argument logged at debug level.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_535, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markIdentifier});
			logger.debug(logMessage);
		}
		final List<ConsultationContextIdentifier> contextIds = new ArrayList<>();
		try {	    		
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    	
			// The record is read with null restrictions, so this lookup does not apply any user
			// restrictions.
			final MarkInfo markInfo = dbMarkServices.getMarkInfo(getPublicationIdentifier(), markIdentifier, null);
			// The contexts are derived from the stored anchor by the inherited overload, not read
			// from a stored context field.
			return getConsultationContextIdentifiers(markInfo.getMarkAnchor());
		}  catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(443,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(443));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_534, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markIdentifier.getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(444,markIdentifier.getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(444));
			throw new MarkException(MarkException.Error.MARK_NOT_FOUND, message);
		} catch (DBOperationDeniedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_534, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markIdentifier.getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(445,markIdentifier.getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(445));
			throw new MarkException(MarkException.Error.ACCESS_DENIED, message);
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(446,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(446));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (PDOMException e) {
			// PDOMException can arise while the anchor's contexts are resolved, and it follows the
			// same persistence split as elsewhere.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_538, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			if (e.getCause() != null && e.getCause() instanceof PDOMException) {
			    final PDOMException e1 = (PDOMException) e.getCause();
			    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
		              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
		                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
		              setPublicationCorrupted(getPublicationIdentifier());
		              Message message = new Message(MessageFactory.getInstance()
		                  .getErrorMessage(778, getPublicationIdentifier().getIdentifier(), e.getMessage()),
		                  MessageFactory.getInstance().getErrorSolution(778));
		              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			    }
      }
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(779), 
                    MessageFactory.getInstance().getErrorSolution(779));
			throw new StorageException(StorageException.Error.CONTAINER_NOT_FOUND, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<MarkInfoTransfo> getDocumentFragmentMarkIdentifiers(
			final NodeIdentifier nodeIdentifier, final List<Restriction> userRestrictions) throws PublicationException {
		// Entry is logged without arguments, so the node identifier is not shown.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_561, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		// Returns the transfer objects, not plain identifiers, for marks anchored on the node as
		// DOCUMENT type, by way of the inherited helper.
		return getMarkInfoTransfos(nodeIdentifier, userRestrictions, MarkAnchor.Type.DOCUMENT);
	}

	/**
	 * {@inheritDoc}
	 */
	public Mark getMark(final MarkIdentifier markIdentifier,
			final List<Restriction> userRestrictions) throws IdentifierException, MarkException, PublicationException, SettingsException, StorageException {
		// The mark identifier is the only argument logged at debug level.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_535, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markIdentifier});
			logger.debug(logMessage);
		}
		Mark mark = null;
		try {	    	
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    	
			// The user restrictions are passed to the lookup, so a mark the user may not see
			// raises DBOperationDeniedException instead of being returned.
			final MarkInfo markInfo = dbMarkServices.getMarkInfo(getPublicationIdentifier(), markIdentifier, userRestrictions);

			// createMark builds the public Mark from the stored record and may raise
			// PDOMException, which is handled below.
			return createMark(markInfo);
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(381,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(381));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_536, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markIdentifier.getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(382,markIdentifier.getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(382));
			throw new IdentifierException(IdentifierException.Error.NOT_FOUND, message);
		} catch (DBOperationDeniedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_537, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markIdentifier.getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(383,markIdentifier.getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(383));
			throw new MarkException(MarkException.Error.ACCESS_DENIED, message);
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(384,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(384));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (PDOMException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_538, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			if (e.getCause() != null && e.getCause() instanceof PDOMException) {
			    final PDOMException e1 = (PDOMException) e.getCause();
			    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
		              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
		                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
		              setPublicationCorrupted(getPublicationIdentifier());
		              Message message = new Message(MessageFactory.getInstance()
		                  .getErrorMessage(765, getPublicationIdentifier().getIdentifier(), e.getMessage()),
		                  MessageFactory.getInstance().getErrorSolution(765));
		              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			    }
      }
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(766), 
                    MessageFactory.getInstance().getErrorSolution(766));
			throw new StorageException(StorageException.Error.CONTAINER_NOT_FOUND, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public MarkPath getMarkPath(final MarkIdentifier markId, final List<Restriction> userRestrictions) throws MarkException, PublicationException {
		// Entry is logged without arguments, so the mark identifier is not shown.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_550, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		XPath invariant = null;
		XPath fullPath = null;
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	
			// The user restrictions apply, so an inaccessible mark fails with ACCESS_DENIED before
			// any path is built.
			final MarkInfo markInfo = dbMarkServices.getMarkInfo(getPublicationIdentifier(), markId, userRestrictions);
			invariant = markInfo.getXPath();
			// The full path joins the stored invariant and sub-path, the reverse of the split made
			// in addMark. For a BLOB mark both stored paths are null.
			fullPath = Path.getFullPath(invariant, markInfo.getSubPath());
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markId.getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(409,markId.getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(409));
			throw new MarkException(MarkException.Error.MARK_NOT_FOUND, message);
		} catch (DBOperationDeniedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_551, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markId.getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(410,markId.getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(410));
			throw new MarkException(MarkException.Error.ACCESS_DENIED, message); 
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(411,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(411));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(412,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(412));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
		// Built only after a successful lookup, since every catch above throws.
		return new MarkPath(invariant, fullPath);
	}

	/**
	 * {@inheritDoc}
	 */
	public Date getTimestamp() throws PublicationException {
		Date timestamp = null;
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    		
			// Returns whatever timestamp is stored for the publication, possibly null if none was
			// ever persisted.
			timestamp = dbMarkServices.getTimestamp(getPublicationIdentifier());
			return timestamp;
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(419,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(419));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(420,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(420));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<NodeIdentifier, List<MarkIdentifier>> getTOCMarkIdentifiers(final List<NodeIdentifier> nodes, 
			final List<Restriction> userRestrictions) throws PublicationException {
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();

			// One query serves the whole node list and returns a map from each node to its TOC
			// mark identifiers. This overload writes no debug log.
			return dbMarkServices.getAllMarksForAnchorToc(getPublicationIdentifier(), userRestrictions, nodes);

		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(441,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(441));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(442,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(442));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<MarkIdentifier> getTOCMarkIdentifiers(final NodeIdentifier nodeIdentifier, 
			final List<Restriction> userRestrictions) throws PublicationException {
		// Entry is logged without arguments, so the node identifier is not shown.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_562, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		// The single-node form runs through the inherited helper with the TOC type, so only
		// table-of-contents anchors are matched.
		return getMarkIdentifiersFromNodeId(nodeIdentifier, userRestrictions, MarkAnchor.Type.TOC);
	}

	/**
	 * {@inheritDoc}
	 */
	public ImportReport importMarks(final ZipInputStream zipInputStream, final ProcessActionListener processActionListener) 
			throws PublicationException, MarkException, ImportMarksCancelActionException, StorageException{
		// Entry is logged without arguments, so nothing about the archive appears in the log.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_555, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		try {
			// The report starts empty, so an archive without marks.xml, or with an empty one,
			// returns a report with three empty lists.
			ImportReport importReport = new ImportReport(new ArrayList<Mark>(), new ArrayList<Mark>(), 
					new ArrayList<Mark>());
			// Stays null until a non-empty marks.xml entry is parsed, and the null is what later
			// skips the database phase.
			Map<String, List<MarkInfo>> markInfoListByStatus = null;
			try {
				ZipEntry zipEntry = null;
				// Every entry is visited. If the archive holds more than one marks.xml, the last
				// non-empty one wins because each parse replaces the map.
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					if (zipEntry.getName().equals(XML_FILE_NAME)) { 
						// The entry is copied into memory first, so available() below gives the
						// real remaining byte count and lets an empty entry be detected.
						InputStream inputStream = readZipInputStreamNextEntry(zipInputStream);
						if (inputStream.available() > 0) {
							// The parser returns records grouped under the keys "rejected" and
							// "not_rejected", which the import helpers below read.
							markInfoListByStatus = markImportExportAdapter.readXMLToMarkInfosList(inputStream);  	   
						} 
					} else {
						// Unsupported export file format.
						logger.info(new LogMessage(ICSLogEventConstants.LOG_156, ICSMessageInfoRetriever.getInstance(), (Object[])null));
					}
				}
				if (processActionListener!=null) {
					// Parsing counts as the first half of the progress bar: 100*50/100 is 50.
					processActionListener.progressStatusChanged(100*50/100);
					// Cancellation is checked after parsing and before any insert, so a cancel
					// here stores nothing and carries the still-empty report.
					if (processActionListener.isActionCancelRequested()) {
						logger.info(new LogMessage(ICSLogEventConstants.LOG_556, ICSMessageInfoRetriever.getInstance(), (Object[])null));
						Message message =new Message("Error while exporting marks.","N/A");
						throw new ImportMarksCancelActionException(CanceledActionException.Error.CANCELED_ACTION,
								message, importReport);
					}
				}

				// When no usable marks.xml was found, the empty report is returned without
				// touching the database.
				if (markInfoListByStatus != null) {
					ICSProgressActionListener icsProgressActionListener = null;
					if (processActionListener != null) {
						// The wrapper gets the bounds 50 and 100, the half of the bar left after
						// parsing, and stays null when the caller gave no listener.
						icsProgressActionListener = new ICSProgressActionListener(processActionListener,50,100);
					}
					// Replaces the empty report with the real one. A cancel during insertion
					// arrives as ImportMarksCancelActionException holding a partial report.
					importReport = doImportMarkInfoAndGenerateReport(markInfoListByStatus, icsProgressActionListener);
				}
			} catch (PDOMException e) {
				// A persistence fault while building marks corrupts the publication and raises
				// StorageException; any other PDOMException is reported as IMPORT_ERROR.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_557, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
				if (e.getCause() != null && e.getCause() instanceof PDOMException) {
				    final PDOMException e1 = (PDOMException) e.getCause();
				    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
			              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
			                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
			              setPublicationCorrupted(getPublicationIdentifier());
			              Message message = new Message(MessageFactory.getInstance()
			                  .getErrorMessage(776, getPublicationIdentifier().getIdentifier(), e.getMessage()),
			                  MessageFactory.getInstance().getErrorSolution(776));
			              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
				    }
          }
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(777), 
                        MessageFactory.getInstance().getErrorSolution(777));
				throw new MarkException(MarkException.Error.IMPORT_ERROR, message);
			} catch (JAXBException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_557, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(427), 
                        MessageFactory.getInstance().getErrorSolution(427));
				throw new MarkException(MarkException.Error.IMPORT_ERROR, message);
			} catch (SAXException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_557, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(428), 
                        MessageFactory.getInstance().getErrorSolution(428));
				throw new MarkException(MarkException.Error.IMPORT_ERROR, message);
			} catch (JAXBValidationException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_557, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(429), 
                        MessageFactory.getInstance().getErrorSolution(429));
				throw new MarkException(MarkException.Error.IMPORT_ERROR, message);
			} catch (SettingsException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_557, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(430), 
                        MessageFactory.getInstance().getErrorSolution(430));
				throw new MarkException(MarkException.Error.IMPORT_ERROR, message);
			} finally {
				// The caller's zip stream is closed on every path, including cancellation and
				// errors, so the caller must not reuse it afterwards.
				zipInputStream.close();
			}
			return importReport;
		} catch (IOException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_557, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(431), 
                    MessageFactory.getInstance().getErrorSolution(431));
			throw new MarkException(MarkException.Error.IMPORT_ERROR, message);
		} 

	}

	/**
	 * {@inheritDoc}
	 */
	public void persistTimestamp(final Date timestamp) throws PublicationException {
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();
			// Stores the given timestamp for this publication. Failures map to DB_ERROR, or to
			// QUERY_NOT_FOUND when the query is missing.
			dbMarkServices.persistTimestamp(getPublicationIdentifier(), timestamp);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(415,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(415));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(416,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(416));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void persistTimestamps(final Date clientTimestamp, final Date serverTimestamp) throws PublicationException {

		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();
			// The client and server timestamps are stored together in one call.
			dbMarkServices.persistTimestamps(getPublicationIdentifier(), clientTimestamp, serverTimestamp);

		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(417,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(417));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(418,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(418));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void refreshMarkAnchorID() throws MarkException, PublicationException {
		// Entry is logged without arguments, so nothing about the marks appears in the log.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_559, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		try {
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    	
			// Every mark of the publication is refreshed, with no restrictions applied.
			final List<MarkInfo> markInfos = dbMarkServices.getAllMarkInfos(getPublicationIdentifier(), null, null, null);

			// The delegate rebuilds anchor identifiers from stored paths against the current
			// publication content.
			final MarkPublicationDelegate markPublicationDelegate = new MarkPublicationDelegate(getPublicationIdentifier());
			for (MarkInfo markInfo : markInfos) {
				AnchorIdentifier anchorId = markInfo.getMarkAnchor().getAnchorIdentifier();
				AnchorIdentifier newAnchorId = null;
				try {
					// If the stored paths no longer resolve, ANCHOR_NOT_VALID is swallowed and
					// leaves newAnchorId null. Any other MarkException code ends the whole
					// refresh, with earlier updates already applied.
					newAnchorId = markPublicationDelegate.createAnchorIdentifierFomXPaths(markInfo.getXPath(),markInfo.getSubPath());	
				} catch (MarkException e) {	
					if (!e.getErrorCode().equals(MarkException.Error.ANCHOR_NOT_VALID)){
						throw e;
					}
				}
				if(newAnchorId != null) {    				
					// A record is rewritten only when its anchor identifier changed, so unchanged
					// marks cost no update.
					if(!anchorId.equals(newAnchorId)) {
						// The new anchor keeps the old types and gets the full path rebuilt from
						// the unchanged invariant and sub-path.
						MarkAnchor newMarkAnchor = new MarkAnchor(markInfo.getAnchorTypes(), 
								newAnchorId, Path.getFullPath(markInfo.getXPath(), markInfo.getSubPath()));
						dbMarkServices.updateMarkInfoAnchor(newMarkAnchor, markInfo, markInfo.getXPath(), markInfo.getSubPath());
					} 
				} else {
					// The anchor can no longer be resolved: the mark is removed.
					List<MarkInfo> l = new ArrayList<>();
					l.add(markInfo);
					dbMarkServices.removeMarkInfos(l);
				}	
			}
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(436,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(436));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(437,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(437));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(438,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(438));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
	}	

	/**
	 * {@inheritDoc}
	 */
	public void refreshMarksIdTransfo(final Map<AnchorIdentifier, List<MarkInfoTransfo>> infos, 
			final List<Restriction> rights) throws PublicationException{
		// Entry is logged at debug level with no arguments.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_561, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		// The inherited method does the work on the map in place. This override only adds the
		// debug log.
		refreshMarkInfoTransfo(infos, rights);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeBase() throws PublicationException, MarkException {
		// Entry is logged at debug level with no arguments.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_532, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		final PublicationIdentifier pubId = getPublicationIdentifier();

		final ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
		// The lookup may return null instead of failing, for example when the publication cannot
		// be loaded. The mark-removal below runs either way.
		PublicationImpl pub = serviceFactory.getPublicationNoFail(pubId);
		/* we set the publication to have no more mark */
		if(pub != null) {
			// The has-mark flag is cleared before the database call, so it stays false even if the
			// removal below throws.
			final ICSMarkInformationManager markInformationManager = ICSMarkInformationManager.getInstance();
			markInformationManager.setPublicationHasMark(pubId, false);
		}

		try {	 
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();
			// Deletes both the marks and their anchors for the publication in one call.
			dbMarkServices.removeMarksAndAnchors(pubId);

		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(376,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(376));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}));
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(377,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(377));
			throw new MarkException(MarkException.Error.REMOVE_MARK_BASE_ERROR, message);
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(378,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(378));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void removeMarks(final List<MarkIdentifier> markIdentifiers, 
			final List<Restriction> userRestrictions) throws IdentifierException, MarkException, PublicationException {
		// Entry is logged at debug level with no arguments.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_546, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		// Marks are removed one by one, and the first failure throws, so marks earlier in the list
		// stay removed and later ones are not tried.
		for(MarkIdentifier markId : markIdentifiers) {
			try {
				final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	    	
				// The user restrictions are enforced per mark, and a mark the user may not remove
				// raises DBOperationDeniedException.
				dbMarkServices.removeMarkInfo(getPublicationIdentifier(), markId, userRestrictions);

			} catch (DBOperationFailedException e) {
				// A failed removal is followed by an existence check, which decides which
				// exception is thrown below.
				boolean existMark = false;

				try {
					DbMarkServices dbMarkServices = DbMarkServices.getInstance();
					// If this check itself fails, the error is only logged and existMark stays
					// false, so an IdentifierException is thrown below.
					existMark = dbMarkServices.isMarkExist(getPublicationIdentifier(), markId);
				} catch (SQLException e1) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{markId.getIdentifier()}), e1);
				} catch (QueryNotFoundException e1) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{markId.getIdentifier()}), e1);
				} catch (ParseException e1) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{markId.getIdentifier()}), e1);
				}
				logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{markId.getIdentifier()}), e);
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(405,markId.getIdentifier()), 
                        MessageFactory.getInstance().getErrorSolution(405));
				// Example: if the mark still exists, removal failed for another reason and
				// MarkException MARK_NOT_FOUND is thrown; if it is absent, the identifier is
				// unknown and IdentifierException NOT_FOUND is thrown.
				if (existMark) {
					throw new MarkException(MarkException.Error.MARK_NOT_FOUND, message);
				} 
				throw new IdentifierException(IdentifierException.Error.NOT_FOUND, message);
			} catch (DBOperationDeniedException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_548, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{markId.getIdentifier()}), e);
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(406,markId.getIdentifier()), 
                        MessageFactory.getInstance().getErrorSolution(406));
				throw new MarkException(MarkException.Error.ACCESS_DENIED, message);
			} catch (SQLException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{getPublicationIdentifier().getIdentifier()}), e);
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(407,getPublicationIdentifier().getIdentifier()), 
                        MessageFactory.getInstance().getErrorSolution(407));
				throw new PublicationException(PublicationException.Error.DB_ERROR, message);
			} catch (QueryNotFoundException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{getPublicationIdentifier().getIdentifier()}), e);
				throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
			} catch (ParseException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{getPublicationIdentifier().getIdentifier()}), e);
				Message message = new Message(MessageFactory.getInstance()
                        .getErrorMessage(408,getPublicationIdentifier().getIdentifier()), 
                        MessageFactory.getInstance().getErrorSolution(408));
				throw new PublicationException(PublicationException.Error.DB_ERROR, message);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public MarksUpdateReport removeMarksWithReport(final Collection<MarkIdentifier> markIdentifiers, 
			final List<Restriction> userRestrictions) {
		// Entry is logged at debug level with no arguments.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_549, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		final List<MarkIdentifier> succeeded = new ArrayList<>();
		final List<MarkIdentifier> failed = new ArrayList<>();

		// Every identifier is tried and no exception escapes. Each one ends up in exactly one of
		// the two report lists.
		for(MarkIdentifier markId : markIdentifiers) {
			try {
				final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  	
				dbMarkServices.removeMarkInfo(getPublicationIdentifier(), markId, userRestrictions);
				// Counted as succeeded only after the removal call returns without exception.
				succeeded.add(markId);
			} catch (DBOperationFailedException e) {
				boolean existMark = false;

				try {
					DbMarkServices dbMarkServices = DbMarkServices.getInstance();
					existMark = dbMarkServices.isMarkExist(getPublicationIdentifier(), markId);
				} catch (SQLException e1) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{markId.getIdentifier()}), e1);
				} catch (QueryNotFoundException e1) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{markId.getIdentifier()}), e1);
				} catch (ParseException e1) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{markId.getIdentifier()}), e1);
				}
				logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{markId.getIdentifier()}), e);	

				// A removal that failed on a mark that is already absent counts as succeeded.
				// Example: ids [a, b], a removed and b missing, gives succeeded [a, b] and failed
				// [].
				if (existMark) {
					failed.add(markId);
				} else {
					succeeded.add(markId);
				}
			} catch (DBOperationDeniedException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_547, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{markId.getIdentifier()}), e);	
				// Denied, SQL, missing-query and parse failures all put the identifier in the
				// failed list and the loop continues.
				failed.add(markId);
			} catch (SQLException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_523, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{getPublicationIdentifier().getIdentifier()}), e);
				failed.add(markId);
			} catch (QueryNotFoundException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{getPublicationIdentifier().getIdentifier()}), e);
				failed.add(markId);
			} catch (ParseException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
						new Object[]{getPublicationIdentifier().getIdentifier()}), e);
				failed.add(markId);
			}
		}
		// The report holds the two lists in the order the identifiers were processed.
		return new MarksUpdateReport(succeeded, failed);
	}

	/**
	 * {@inheritDoc}
	 */
	public void resetTimestamp() throws PublicationException {
		try {	 
			final DbMarkServices dbMarkServices = DbMarkServices.getInstance();
			// Resets the stored timestamp for the publication. Failures map to DB_ERROR, or to
			// QUERY_NOT_FOUND when the query is missing.
			dbMarkServices.resetTimestamp(getPublicationIdentifier());

		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(421,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(421));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(422,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(422));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateMarkInformations(final MarkIdentifier markIdentifier, final String newMarkTitle, 
			final List<Restriction> userRestrictions, final String newQuery, 
			final String newcomment, final Restriction newRestriction, 
			final MarkAnchor markAnchor, final ConsultationContextIdentifier consultationContextId, final String markContent) throws MarkException, SettingsException, PublicationException, StorageException {
		// Entry is logged at debug level with no arguments.
		if(logger.isDebugEnabled()) {
			LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_542, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null);
			logger.debug(logMessage);
		}
		// These checks run outside the try, so whatever they throw reaches the caller unwrapped by
		// the catches below.
		checkMarkAnchor(markAnchor);
		checkAnchorIdentifierExists(getPublicationIdentifier(), markAnchor);
		try {	
			// The context check sits inside the try, unlike the two checks above.
			checkContextID(markAnchor, consultationContextId);		
			XPath xPath = null;
			XPath subPath = null;

			// A null anchor or a BLOB anchor leaves xPath and subPath null. Any other anchor must
			// carry a NodeIdentifier, because of the cast below.
			if (markAnchor != null && !markAnchor.getTypes().contains(MarkAnchor.Type.BLOB)) {
				NodeIdentifier nodeIdentifier = (NodeIdentifier) markAnchor.getAnchorIdentifier();
				PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(getPublicationIdentifier());
				Node node = NodeUtils.getNodeFromNodeIdentifier(nodeIdentifier, publication);
				String documentName = publication.getPdomRepository().getDocumentName(node);
				// The invariant comes from the inherited createXPath, while addMark calls
				// Path.getInvariant directly.
				xPath = createXPath(documentName, node);
				// This sub-path overload also takes the publication identifier, unlike the one
				// used in addMark.
				subPath = Path.getSubPathFromInvariant(publication.getIdentifier(),documentName, xPath, node);
			}
			String consId = null;
			if (consultationContextId != null) {
				consId = consultationContextId.getIdentifier();
			}
			// Every field, including the recomputed paths and the content string, goes to the
			// database in one update checked against the user restrictions.
			DbMarkServices.getInstance().updateMarkInfo(getPublicationIdentifier(), markIdentifier, newMarkTitle, 
					userRestrictions, newQuery, newcomment, newRestriction, markAnchor, xPath, subPath, consId, markContent);

		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_534, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markIdentifier.getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(392,markIdentifier.getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(392));
			throw new MarkException(MarkException.Error.MARK_NOT_FOUND, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationDeniedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_534, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{markIdentifier.getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(393,markIdentifier.getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(393));
			throw new MarkException(MarkException.Error.ACCESS_DENIED, message);
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(394,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(394));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(395,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(395));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (XQueryException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_534, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{newQuery}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(391,newQuery), 
                    MessageFactory.getInstance().getErrorSolution(391));
			throw new MarkException(MarkException.Error.ANCHOR_NOT_VALID, message);
		} catch (PDOMException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_534, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{newQuery}), e);
			if (e.getCause() != null && e.getCause() instanceof PDOMException) {
			    final PDOMException e1 = (PDOMException) e.getCause();
			    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
		              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
		                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
		              setPublicationCorrupted(getPublicationIdentifier());
		              Message message = new Message(MessageFactory.getInstance()
		                  .getErrorMessage(774, getPublicationIdentifier().getIdentifier(), e.getMessage()),
		                  MessageFactory.getInstance().getErrorSolution(774));
		              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			    }
      }
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(775,newQuery), 
                    MessageFactory.getInstance().getErrorSolution(775));
			throw new MarkException(MarkException.Error.ANCHOR_NOT_VALID, message);
		}
	}

	/**
	 * Add mark in database.
	 * @param markInfo markInfo
	 * @throws MarkException if an error occurred while adding mark in database
	 */
	private void addMarkInfoInDb(final MarkInfo markInfo) throws MarkException {
		// One message is built up front and shared by every catch except QueryNotFoundException,
		// which passes its own message.
		Message message = new Message(MessageFactory.getInstance()
                .getErrorMessage(764, getPublicationIdentifier().getIdentifier()), 
                MessageFactory.getInstance().getErrorSolution(764));
		try {	
			// Every failure of the insert, including PublicationException, is converted to
			// MarkException DB_ACCESS_ERROR with the original exception as its cause.
			DbMarkServices.getInstance().addMarkInfo(markInfo);
		} catch (PDOMException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new MarkException(MarkException.Error.DB_ACCESS_ERROR, message, e);
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new MarkException(MarkException.Error.DB_ACCESS_ERROR, message, e);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new MarkException(MarkException.Error.DB_ACCESS_ERROR, e.getErrorMessage(), e);
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new MarkException(MarkException.Error.DB_ACCESS_ERROR, message, e);
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new MarkException(MarkException.Error.DB_ACCESS_ERROR, message, e);
		} catch (AnnotationAttachmentException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new MarkException(MarkException.Error.DB_ACCESS_ERROR, message, e);
		} catch (PublicationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new MarkException(MarkException.Error.DB_ACCESS_ERROR, message, e);
		}

	}

	/**
	 * Create import report for mark infos. Marks that were not processed are
	 * added to the failed list as canceled.
	 * @param markInfoListByStatus mark infos by status ("rejected" / "not_rejected")
	 * @param succeededMarkList marks imported from the not rejected list
	 * @param failedMarkList marks that could not be imported
	 * @param secondSucceededMarkList marks imported from the rejected list
	 * @return an import report for mark infos
	 * @throws PublicationException if a publication error occurred while creating marks
	 * @throws SettingsException if a settings error occurred while creating marks
	 * @throws PDOMException if a storage error occurred while creating marks
	 * @throws StorageException if a storage error occurred while creating marks
	 */
	private ImportReport createImportReportMarkInfo(final Map<String, List<MarkInfo>> markInfoListByStatus,
			final List<Mark> succeededMarkList, final List<Mark> failedMarkList, final List<Mark> secondSucceededMarkList)
					throws PublicationException, SettingsException, PDOMException, StorageException  {
		// Both keys must be present in the map, since addAll on a missing list would throw
		// NullPointerException.
		final List<MarkInfo> failedMarkInfoList = markInfoListByStatus.get("rejected");
		final List<MarkInfo> succeededMarkInfoList = markInfoListByStatus.get("not_rejected");
		// The not_rejected records come first, then the rejected ones, the same order used for
		// insertion.
		final List<MarkInfo> markInfos = new ArrayList<>();
		markInfos.addAll(succeededMarkInfoList);
		markInfos.addAll(failedMarkInfoList);
		// Each record is turned into a Mark again and looked up in the three lists with contains,
		// so this relies on Mark equality matching marks built from the same record.
		for (final MarkInfo markInfo : markInfos) {
			final Mark mark = createMark(markInfo);
			if (!(succeededMarkList.contains(mark) || secondSucceededMarkList.contains(mark) 
					|| failedMarkList.contains(mark))) {	    			
				// The record's message is changed before the Mark is built, so the failed entry
				// carries the cancel text. Example: five records, cancel after two are processed,
				// gives three entries added as canceled.
				markInfo.setMessage("The import marks has been canceled by user.");
				failedMarkList.add(createMark(markInfo));	    			
			}
		}
		// The argument order here is succeeded, second succeeded, failed.
		return new ImportReport(succeededMarkList, secondSucceededMarkList, failedMarkList);
	}
	/**
	 * Do export mark infos and save it in the archive.
	 * @param markInfos mark info list
	 * @param outputStream outputStream
	 * @param processActionListener progress action
	 * @throws MarkException if an error occurred while exporting marks
	 * @throws CanceledActionException if user canceled export action
	 */
	private void doExportMarkInfos(final List<MarkInfo> markInfos, final OutputStream outputStream, 
			final ProcessActionListener processActionListener) throws 
			MarkException, CanceledActionException {
		try {
			// The zip wraps the caller's stream and is only finished, never closed, so the caller
			// keeps ownership of the underlying stream.
			ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
			// save marks.xml			
			ByteArrayInputStream inputMarks = null;
			// An empty mark list still writes a marks.xml entry with zero bytes, which importMarks
			// detects through available() and skips.
			String xml = "";
			if (markInfos.size() > 0) {	
				// The adapter receives the listener, so XML building can report progress.
				xml = markImportExportAdapter.createXMLFromMarkInfosList(markInfos, processActionListener);
			}
			ZipEntry zipEntry = new ZipEntry(XML_FILE_NAME);
			// The XML is encoded with the configured encoding, and import must read it back with
			// the same one.
			inputMarks = new ByteArrayInputStream(xml.getBytes(Charset.forName(Configuration.getEncoding())));
			zipOutputStream.putNextEntry(zipEntry);
			try { 
				int data = 0;
				// Bytes are copied one at a time from the in-memory buffer into the single zip
				// entry.
				while ((data = inputMarks.read()) != -1) {
					zipOutputStream.write(data);
				}
			} finally {
				// Finishing in the finally block writes the zip directory even when copying fails,
				// before the IOException reaches the catch below.
				zipOutputStream.finish();
				IOUtils.closeQuietly(inputMarks);
				IOUtils.closeQuietly(inputMarks);
			}
		} catch (JAXBException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_554, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(423), 
                    MessageFactory.getInstance().getErrorSolution(423));
			throw new MarkException(MarkException.Error.EXPORT_ERROR, message);
		} catch (IOException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_554, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(424), 
                    MessageFactory.getInstance().getErrorSolution(424));
			throw new MarkException(MarkException.Error.EXPORT_ERROR, message);
		} catch (DatatypeConfigurationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_554, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(426), 
                    MessageFactory.getInstance().getErrorSolution(426));
			throw new MarkException(MarkException.Error.EXPORT_ERROR, message);
		}
	}

	/**
	 * Do import <code>markInfoListByStatus</code> in database and generate import report. 
	 * @param markInfoListByStatus mark info list
	 * @param listener progress action listener
	 * @return import report
	 * @throws MarkException if an error occurred while importing
	 * @throws PublicationException if an error occurred while importing
	 * @throws ImportMarksCancelActionException if user canceled import action
	 * @throws SettingsException if a settings error occurred while creating marks
	 * @throws PDOMException if a storage error occurred while importing
	 * @throws StorageException if a storage error occurred while creating marks
	 */
	private ImportReport doImportMarkInfoAndGenerateReport(final Map<String, List<MarkInfo>> markInfoListByStatus, 
			final ProcessActionListener listener)
					throws MarkException, PublicationException, ImportMarksCancelActionException, SettingsException, PDOMException, StorageException  { 

		try {
			// Both keys are read without a null check, so the map must contain both lists.
			final List<MarkInfo> succeededMarkInfoList = markInfoListByStatus.get("not_rejected");
			final List<MarkInfo> failedMarkInfoList = markInfoListByStatus.get("rejected");
			final List<Mark> firstSucceededMarkList = new ArrayList<>();
			final List<Mark> secondSucceededMarkList = new ArrayList<>();
			final List<Mark> failedMarkList = new ArrayList<>();
			// The total across both lists is the denominator for progress. The loops below run
			// only when at least one record exists, so it is never zero at the division.
			int size = succeededMarkInfoList.size() + failedMarkInfoList.size();
			Iterator<MarkInfo> iterator = succeededMarkInfoList.iterator();
			// The counter is shared by both loops, so progress rises across the whole import.
			// Example: three not_rejected and one rejected give 25, 50, 75 and 100.
			int index = 1;
			while (iterator.hasNext()) {
				MarkInfo markInfo = iterator.next();
				int markStatus = 0;
				final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  
				// Records are matched by mark identifier only. An identifier already in the
				// database is never overwritten; that record goes to the failed list instead.
				if (!dbMarkServices.isMarkExist(getPublicationIdentifier(), markInfo.getMarkIdentifier())) {     		
					// The mark does not exist in database.
					dbMarkServices.addMarkInfo(markInfo);
					firstSucceededMarkList.add(createMark(markInfo));
				} else {	
					// The mark already exists in database.
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_558, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{markInfo.getMarkTitle()}));
					// The failure text holds the mark title and is stored on the record before the
					// failed Mark is built from it.
					markInfo.setMessage("Impossible to import mark [" + markInfo.getMarkTitle() + "].");
					failedMarkList.add(createMark(markInfo));
				}
				if (listener != null) {
					// Integer division: with seven records the first step reports 100*1/7, which
					// is 14.
					listener.progressStatusChanged(100*index /size);
					index++;
					// On cancel, records already inserted stay in the database, and the partial
					// report lists every unprocessed record as canceled.
					if (listener.isActionCancelRequested()) {
						logger.info(new LogMessage(ICSLogEventConstants.LOG_556, ICSMessageInfoRetriever.getInstance(), (Object[])null));
						ImportReport importReport = createImportReportMarkInfo(markInfoListByStatus, 
								firstSucceededMarkList, failedMarkList, secondSucceededMarkList);
						Message message =new Message("The import marks has been canceled by user.","N/A");
						throw new ImportMarksCancelActionException(CanceledActionException.Error.CANCELED_ACTION,
								message, importReport);
					}
				}
			}
			// The rejected records are imported the same way, but successes go to the second
			// succeeded list so the report keeps the two groups apart.
			iterator = failedMarkInfoList.iterator();
			while (iterator.hasNext()) {
				MarkInfo markInfo = iterator.next();
				int markStatus = 0;
				final DbMarkServices dbMarkServices = DbMarkServices.getInstance();  
				if (!dbMarkServices.isMarkExist(getPublicationIdentifier(), markInfo.getMarkIdentifier())) {    		  
					// The mark doesn't exist in database.
					dbMarkServices.addMarkInfo(markInfo);
					secondSucceededMarkList.add(createMark(markInfo));
				} else {	    	
					// The mark already exists in database.
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_558, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{markInfo.getMarkTitle()}));
					markInfo.setMessage("Impossible to import mark [" + markInfo.getMarkTitle() + "].");
					failedMarkList.add(createMark(markInfo));
				}
				if (listener != null) {
					listener.progressStatusChanged(100*index /size);
					index++;
					if (listener.isActionCancelRequested()) {
						logger.info(new LogMessage(ICSLogEventConstants.LOG_556, ICSMessageInfoRetriever.getInstance(), (Object[])null));
						ImportReport importReport = createImportReportMarkInfo(markInfoListByStatus, 
								firstSucceededMarkList, failedMarkList, secondSucceededMarkList);
						Message message =new Message("The import marks has been canceled by user.","N/A");
						throw new ImportMarksCancelActionException(CanceledActionException.Error.CANCELED_ACTION,
								message, importReport);
					}
				}
			}
			// Reached only when both loops finish without cancellation.
			return createImportReportMarkInfo(markInfoListByStatus, 
					firstSucceededMarkList, failedMarkList, secondSucceededMarkList);
		} catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_557, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(432), MessageFactory.getInstance().getErrorSolution(432));
			throw new MarkException(MarkException.Error.IMPORT_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1395, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			throw new MarkException(MarkException.Error.DB_ACCESS_ERROR, e.getErrorMessage(), e);
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_557, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(433), 
                    MessageFactory.getInstance().getErrorSolution(433));
			throw new MarkException(MarkException.Error.IMPORT_ERROR, message);
		} catch (ParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(), 
					new Object[]{getPublicationIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(434,getPublicationIdentifier().getIdentifier()), 
                    MessageFactory.getInstance().getErrorSolution(434));
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (AnnotationAttachmentException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_526, ICSMessageInfoRetriever.getInstance(), 
					(Object[]) null), e);
			Message message = new Message(MessageFactory.getInstance()
                    .getErrorMessage(435), 
                    MessageFactory.getInstance().getErrorSolution(435));
			throw new MarkException(MarkException.Error.ATTACHMENT_NOT_FOUND, message);
		} 
	}



	/**
	 * @param publicationIml publication
	 * @param consulationList consultation context list
	 * @return list of extended consultation context list
	 * @throws SettingsException if the data settings cannot be read
	 */
	private List<ExtendedConsultationContext> getExtendedConsultationconList(
			final PublicationImpl publicationIml, List<ConsultationContextIdentifier> consulationList) throws SettingsException {
		// A null input list gives an empty result instead of null.
		List<ExtendedConsultationContext> extendedConsultList = new ArrayList<>();
		if (consulationList != null) {
			// Walks every context configured in the publication's data settings and keeps those
			// whose identifier is in the request, so the result follows the settings order, not
			// the input order.
			for (ExtendedConsultationContext consulationContext : ServiceFactoryImpl.getInstance().getSettingsCache()
					.getDataSettings(publicationIml).getConsultationContexts().values()) {
				// Requested identifiers with no configured context are dropped without any error.
				if (consulationList.contains(consulationContext.getIdentifier())) {
					extendedConsultList.add(consulationContext);
				}
			}
		}
		return extendedConsultList;
	}
	/**
	 * @param extendedConsultationContexts extended consultation context list
	 * @param markInfo mark info
	 * @return true if one of the consultation contexts contains the container
	 * of the mark document, false otherwise
	 * @throws PublicationException if a publication error occurred
	 * @throws SettingsException if the data settings cannot be read
	 * @throws StorageException if the publication storage is corrupted
	 */
	private boolean isMarkAttachedToConsultationContext(final List<ExtendedConsultationContext> extendedConsultationContexts, 
			final MarkInfo markInfo) throws PublicationException, SettingsException, StorageException {
		// Getting the containers that are allowed for these consultation contexts.
		boolean contextContainMark = false;
		try {
			// The publication is loaded again for every mark checked, since this helper is called
			// once per mark in the filter loops.
			PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance()
					.getPublication(getPublicationIdentifier());
			// A mark whose document cannot be named, for example a mark with no node, is treated
			// as outside every context.
			String markDocumentName = getMarkDocumentName(markInfo.getMarkAnchor(), publicationImpl);
			if (markDocumentName != null) {
				// The document name maps to a container name, and the container object comes from
				// the cached data settings.
				String containerName = publicationImpl.getPdomRepository().getContainerName(markDocumentName);
				Container container = ServiceFactoryImpl.getInstance().getSettingsCache()
						.getDataSettings(publicationImpl).getContainers().get(containerName);

				for (ExtendedConsultationContext extContext : extendedConsultationContexts) {
					// Matching uses contains on each context's container collection, and the first
					// match ends the search.
					if (extContext.getContainers().contains(container)) {
						contextContainMark = true;
						break;
					}
				}

			}
		} catch (PDOMException e) {
			// A PDOMException without a persistence cause is swallowed and the mark counts as
			// outside the contexts, so it is filtered out instead of failing the call.
			contextContainMark = false;
			if (e.getCause() != null && e.getCause() instanceof PDOMException) {
			    final PDOMException e1 = (PDOMException) e.getCause();
			    if (e1.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
		              logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
		                  new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
		              setPublicationCorrupted(getPublicationIdentifier());
		              Message message = new Message(MessageFactory.getInstance()
		                  .getErrorMessage(773, getPublicationIdentifier().getIdentifier(), e.getMessage()),
		                  MessageFactory.getInstance().getErrorSolution(773));
		              throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			    }
      }
		} 
		return contextContainMark;
	}


	/**
	 * Read next zip entry and return it as a single input stream.
	 * @param zipInputStream zip input stream
	 * @return an input stream from next zip entry
	 * @throws IOException if an error occurred while reading zip input stream
	 */
	private InputStream readZipInputStreamNextEntry(final ZipInputStream zipInputStream) 
			throws IOException {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int data = 0;
		// read() returns -1 at the end of the current entry, not the end of the archive, so only
		// one entry is buffered and the outer loop can go on to the next.
		while ((data = zipInputStream.read()) != -1) {
			byteArrayOutputStream.write(data);
		}
		// The whole entry is held in memory, so memory use grows with the size of marks.xml.
		return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
	}
	
	  /**
	   * Sets the publication in CORRUPTED state.
	   * @param publicationIdentifier publication identifier of publication that is corrupted
	   * @throws PublicationException if a publication error occurs
	   */
	  private void setPublicationCorrupted(PublicationIdentifier publicationIdentifier) throws PublicationException {
	      // The status change runs under the session returned by the session manager, which must
	      // be available when a persistence fault is handled.
	      final Session session = ICSSessionManager.getSession();
	      // The cast assumes the factory returned for the session is an AdministrationFactoryImpl;
	      // another implementation would throw ClassCastException here.
	      final AdministrationFactoryImpl administrationFactoryImpl = (AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
	        .getAdministrationFactory(session);
	        // Sets the publication status to CORRUPTED. Callers throw their StorageException only
	        // after this returns, so a failure here surfaces as PublicationException.
	        administrationFactoryImpl.getPublicationManagerImpl().setPublicationStatus(
	          PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
	    }
}

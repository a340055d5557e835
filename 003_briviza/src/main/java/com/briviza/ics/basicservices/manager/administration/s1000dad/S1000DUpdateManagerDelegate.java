package com.briviza.ics.basicservices.manager.administration.s1000dad;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.PublicationCriteria;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationS1000DADConversionException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationOpenCloseListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.Modifications;
import com.briviza.ics.update.utils.UpdateGenerator;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.xml.XMLFileUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * The Class S1000DUpdateManagerDelegate.
 */
public final class S1000DUpdateManagerDelegate {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(S1000DUpdateManagerDelegate.class);
	
	/** Filter: customer attribute name. */
	private static final String CUSTOMER_FILTER_ATTRNAME = "cus";
	
	/** Filter: model attribute name. */
	private static final String MODEL_FILTER_ATTRNAME = "model";
	
	/** Filter: revision date attribute name. */
	private static final String REVDATE_FILTER_ATTRNAME = "revDate";
	
	/** Filter: Publication customer key. */
	private static final String PUBLICATION_CUSTOMER_KEY = "cus";
	
	/** Filter: Publication model key. */
	private static final String PUBLICATION_MODEL_KEY = "model";
	
	/** Filter: Publication rev-date key. */
	private static final String PUBLICATION_REVDATE_KEY = "rev-date";
	
	/** Filter: UPD root element name. */
	private static final String ROOT_ELEMENT_NAME = "LSTAD";

	/**
	 * Checks whether the folder in parameter corresponds to a S1000D update
	 * 
	 * @param upd
	 * @return boolean
	 */
	public static final boolean isS1000DADUpdate(File upd) {
		// True exactly when some XML file of the folder has LSTAD as its root element.
		boolean result = false;
		result = getUPDAnchoringFile(upd) != null;
		return result;
	}

	/**
	 * Retrieve the UPD file that can serve as anchoring point for the update of S1000D publications
	 * 
	 * @param upd
	 * @return File The UPD anchoring file, containing the filtering rules to select S1000D publications to convert and update, null if none is found
	 */
	private static final File getUPDAnchoringFile(File upd) {
		File anchoringFile = null;

		// Process the UPD folder in parameter
		Collection<File> xmlFiles = XMLFileUtils.getXMLFiles(upd);
		boolean anchorFileExists = false;
		Iterator<File> it = xmlFiles.iterator();
		while (it.hasNext() && !anchorFileExists) {
			File current = it.next();
			// Test whether the xml file is updAnchoring xml
			FileReader fileReader = null;
			try {
				fileReader = new FileReader(current);
				XMLEventReader reader = XMLInputFactory.newInstance().createXMLEventReader(fileReader);
				StartElement start = null;
				// Only the first start element is read, so the rest of a large file is never
				// parsed.
				while (reader.hasNext() && start == null) {
					XMLEvent event = reader.nextEvent();
					if (event.isStartElement()) {
						start = event.asStartElement();
					}
				}
				// The root's local name is compared ignoring case and namespace. The first file in
				// the collection's order whose root matches becomes the anchor, and the search
				// stops there.
				if (start != null && ROOT_ELEMENT_NAME.equalsIgnoreCase(start.getName().getLocalPart())) {
					anchoringFile = current;
					anchorFileExists = true;
				}
			} catch (FileNotFoundException e) {
				// An unreadable or malformed XML file is skipped and only logged at trace level.
				// Such a file silently fails to count as an anchor, and the next file is tried.
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1099, ICSMessageInfoRetriever.getInstance(), new Object[] { current.getAbsolutePath() }), e);
				}
			} catch (XMLStreamException e) {
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1099, ICSMessageInfoRetriever.getInstance(), new Object[] { current.getAbsolutePath() }), e);
				}
			} catch (FactoryConfigurationError e) {
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1099, ICSMessageInfoRetriever.getInstance(), new Object[] { current.getAbsolutePath() }), e);
				}
			} finally {
				// The reader is closed on every path, including parse failures, before the next
				// file is opened.
				if (fileReader != null) {
					IOUtils.closeQuietly(fileReader);
				}
			}

		}

		return anchoringFile;
	}

	/**
	 * Do the UPD process of S1000D publication. <br />
	 * It will search for every S1000D publication concerned by the specified S1000D UPD, convert it and generate the <i>update.xml</i>. <br />
	 * The selection can also be restricted by a list of publication identifiers.
	 * 
	 * @param upd
	 *            The folder where the update.xml file is generated, must not be null
	 * @param listener
	 *            The listener to use for the parsing
	 * @param identifiers
	 *            The identifiers of the publications to keep, may be null or empty
	 * @return File The folder of the update.xml, may not be null
	 * @throws UpdateException
	 * @throws PublicationS1000DADConversionException
	 */
	public File processS1000DADZip(final File upd, final PublicationOpenCloseListener listener, List<PublicationIdentifier> identifiers) throws UpdateException, PublicationS1000DADConversionException {

		// Management of exception
		MessageFactory mf = MessageFactory.getInstance();

		// Get only the publications concerned by the update
		try {
			List<Publication> publications = selectPublicationsConcerned(upd, identifiers);

			// Launch the conversion of each publication
			Modifications modifications = launchConversionByPublications(publications, upd, listener);

			// Check that there are modifications
			if (modifications.getModification().size() <= 0) {
				LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1100, ICSMessageInfoRetriever.getInstance(), null));
				Message m = new Message(mf.getErrorMessage(857), mf.getErrorSolution(857));
				throw new UpdateException(UpdateException.Error.INVALID, m);
			}
			// Generate update.xml based on modifications
			File updateXml = new File(upd, "update.xml");
			// update.xml is written into the UPD folder itself, and that same folder is what the
			// method returns.
			new UpdateGenerator().serializeUpdateXml(modifications, updateXml);
			
		} catch (SystemException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1101, ICSMessageInfoRetriever.getInstance(), null));

			// Build the message
			Message m = new Message(mf.getErrorMessage(857), mf.getErrorSolution(857));
			throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, m, e);
		} catch (ConcurrentAccessException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1102, ICSMessageInfoRetriever.getInstance(), null));

			// Build the message
			Message m = new Message(mf.getErrorMessage(857), mf.getErrorSolution(857));
			throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, m, e);
		} catch (JAXBException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1103, ICSMessageInfoRetriever.getInstance(), null));

			// Build the message
			Message m = new Message(mf.getErrorMessage(857), mf.getErrorSolution(857));
			throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, m, e);
		} catch (IOException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1104, ICSMessageInfoRetriever.getInstance(), null), e);

			// Build the message
			Message m = new Message(mf.getErrorMessage(857), mf.getErrorSolution(857));
			throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, m, e);
		} catch (InterruptedException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1105, ICSMessageInfoRetriever.getInstance(), null));

			// Build the message
			Message m = new Message(mf.getErrorMessage(857), mf.getErrorSolution(857));
			throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, m, e);
		} catch (XMLStreamException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1106, ICSMessageInfoRetriever.getInstance(), null));

			// Build the message
			Message m = new Message(mf.getErrorMessage(860), mf.getErrorSolution(860));
			throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, m, e);
		}

		return upd;
	}

	/**
	 * Keep only the publications whose identifier is in the candidate identifiers
	 * 
	 * @param identifiers
	 * @param allSelectedPublications
	 * @return List
	 */
	private List<Publication> filterByPublicationParameter(List<PublicationIdentifier> identifiers, List<Publication> allSelectedPublications) {
		// The result keeps the order of allSelectedPublications. Its capacity is the largest size
		// it can reach.
		List<Publication> result = new ArrayList<Publication>(allSelectedPublications.size());
		// Publication parameter
		for (Publication publi : allSelectedPublications) {
			
			// Only if the publication identifier is present in the identifier list
			if (identifiers.contains(publi.getIdentifier())) {
				result.add(publi);
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_907, ICSMessageInfoRetriever.getInstance(), new Object[] { publi.toString() }));
				}
			}

		}
		return result;
	}

	/**
	 * 
	 * Build a filter object from the start element
	 * 
	 * @param element
	 * @return List
	 */
	private final List<PublicationCriteria> getPublicationFilterFromElement(StartElement element) {
		List<PublicationCriteria> result = new ArrayList<PublicationCriteria>();
		Attribute cus = element.getAttributeByName(new QName(CUSTOMER_FILTER_ATTRNAME));
		Attribute model = element.getAttributeByName(new QName(MODEL_FILTER_ATTRNAME));
		Attribute rev_date = element.getAttributeByName(new QName(REVDATE_FILTER_ATTRNAME));

		// A missing or blank attribute adds no criterion, so that key does not restrict the
		// selection. Values are trimmed and quoted, so regex characters match literally: cus=" A.B
		// " gives a pattern for the literal text "A.B", where the dot does not match any
		// character.
		if (cus != null && cus.getValue() != null && !cus.getValue().trim().isEmpty()) {
			result.add(new PublicationCriteria(PUBLICATION_CUSTOMER_KEY, Pattern.compile(Pattern.quote(cus.getValue().trim()))));
		}
		if (model != null && model.getValue() != null && !model.getValue().trim().isEmpty()) {
			result.add(new PublicationCriteria(PUBLICATION_MODEL_KEY, Pattern.compile(Pattern.quote(model.getValue().trim()))));
		}

		// The revDate attribute of the file feeds the rev-date key of the publication filter; the
		// two names differ.
		if (rev_date != null && rev_date.getValue() != null && !rev_date.getValue().trim().isEmpty()) {
			result.add(new PublicationCriteria(PUBLICATION_REVDATE_KEY, Pattern.compile(Pattern.quote(rev_date.getValue().trim()))));
		}

		return result;
	}

	/**
	 * Launch the conversion for every publication present in the list. <br />
	 * The modifications of every publication are aggregated in a single Modifications object
	 * 
	 * @param toUpdate
	 *            The list of publication to update
	 * @param upd
	 *            The structure of the UPD
	 * @param listener
	 *            The listener to be used by the parser
	 * @return the list of modifications correctly done
	 * @throws InterruptedException
	 * @throws PublicationS1000DADConversionException
	 * @throws UpdateException
	 */
	private final Modifications launchConversionByPublications(List<Publication> toUpdate, File upd, PublicationOpenCloseListener listener) throws InterruptedException, PublicationS1000DADConversionException, UpdateException {

		// Management of exception
		MessageFactory mf = MessageFactory.getInstance();

		// Build the aggregation Modifications update.xml
		Modifications updateXmlObject = new Modifications();
		// Each run gets a fresh random update id, and the aggregated update is always written as
		// version 1.
		updateXmlObject.setUpdateId(UUID.randomUUID().toString());
		updateXmlObject.setVersion(1);
		// The per-publication reports are appended to this list below, which is how they reach
		// updateXmlObject.
		List completerList = updateXmlObject.getModification();

		// One thread per publication, so all conversions run at the same time rather than
		// queueing.
		ExecutorService executorService = Executors.newFixedThreadPool(Math.max(1, toUpdate.size()));

		// Initiate the completionService with each Callable publication
		CompletionService<S1000DADConversionReport> cs = new ExecutorCompletionService<S1000DADConversionReport>(executorService);

		for (Publication publi : toUpdate) {
			if (LOGGER.isDebugEnabled()) {
				PublicationIdentifier publicationIdentifier = publi.getIdentifier();
				LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1107, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier }));
			}
			cs.submit(new S1000DADPublicationConverter(upd, publi, listener));
		}
		// Already submitted tasks still run; the pool threads end afterwards
		executorService.shutdown();

		int received = 0;

		// Wait that all publications are treated
		S1000DADConversionReport r;
		// received only counts successful reports, because any failed task leaves the method by an
		// exception. The loop therefore ends once every submitted task has reported.
		while (received < toUpdate.size()) {
			try {
				// take() hands back futures in completion order. Modifications are therefore
				// concatenated in the order conversions finish, not in the order of toUpdate.
				Future<S1000DADConversionReport> result = cs.take();
				r = result.get();
				List reportForPublication = r.getModificationList();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1108, ICSMessageInfoRetriever.getInstance(), new Object[] { r.getPublicationIdentifier(), reportForPublication.size() }));
				}
				// Concatenate it to final report
				completerList.addAll(reportForPublication);
				received++;
			} catch (ExecutionException e) {
				Throwable exc = e.getCause();
				// A conversion exception is rethrown unchanged so the caller sees its own type.
				// Any other task failure is wrapped as UNEXPECTED_ERROR with message 857.
				if (exc instanceof PublicationS1000DADConversionException) {
					LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1109, ICSMessageInfoRetriever.getInstance(), null), e);

					// Rethrow the conversion exception
					throw (PublicationS1000DADConversionException) exc;
				} else {
					LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1110, ICSMessageInfoRetriever.getInstance(), null));

					// Build the message
					Message m = new Message(mf.getErrorMessage(857), mf.getErrorSolution(857));
					throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, m, e);
				}

			}
		}

		return updateXmlObject;
	}

	/**
	 * Inspect the UPD anchoring file and return the publications it concerns
	 * 
	 * @param upd
	 *            The folder of the UPD, must not be null
	 * @param identifiers
	 *            The identifiers of the publications to keep, may be null
	 * @return a list of publications that are available for the upd
	 * @throws UpdateException
	 * @throws XMLStreamException
	 * @throws SystemException
	 * @throws ConcurrentAccessException
	 * @throws FileNotFoundException
	 */
	private final List<Publication> selectPublicationsConcerned(final File upd, final List<PublicationIdentifier> identifiers) throws XMLStreamException, SystemException, ConcurrentAccessException, FileNotFoundException, UpdateException {

		// Management of exception
		MessageFactory mf = MessageFactory.getInstance();

		// Identify the upd anchoring file
		File updAnchoring = getUPDAnchoringFile(upd);

		FileReader fileReader = null;
		try {

			fileReader = new FileReader(updAnchoring);

			// Create a XMLEventReader
			XMLEventReader eventReader = XMLInputFactory.newInstance().createXMLEventReader(fileReader);

			// Read the start element (will be LSTAD)
			StartElement currentSE = null;
			// The anchoring file is parsed again here, from its first start element, to read the
			// filter attributes from the root.
			while (eventReader.hasNext() && currentSE == null) {
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					currentSE = event.asStartElement();
				}
			}

			// Test root element
			if (currentSE == null) {
				LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1111, ICSMessageInfoRetriever.getInstance(), new Object[] { updAnchoring.getAbsolutePath() }));
				Message m = new Message(mf.getErrorMessage(861), mf.getErrorSolution(861));
				throw new UpdateException(UpdateException.Error.INVALID, m);
			}

			// The root name is checked again with the same case-insensitive rule used to find the
			// file.
			if (!ROOT_ELEMENT_NAME.equalsIgnoreCase(currentSE.getName().getLocalPart())) {
				LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1112, ICSMessageInfoRetriever.getInstance(), new Object[] { updAnchoring.getAbsolutePath(), ROOT_ELEMENT_NAME }));
				Message m = new Message(mf.getErrorMessage(861), mf.getErrorSolution(861));
				throw new UpdateException(UpdateException.Error.INVALID, m);
			}

			// Fetch filter from root element
			List<PublicationCriteria> filter = getPublicationFilterFromElement(currentSE);
			// Select publications accordingly to the filter
			List<Publication> presentInUpdate = ServiceFactoryImpl.getInstance().filterPublications(filter, null, PublicationManager.PublicationStatus.VALID, false).getFilteredPublications();
			
			// Apply filtering by publication identifier if available
			if (null != identifiers && identifiers.size() > 0) {
				presentInUpdate = filterByPublicationParameter(identifiers, presentInUpdate);
			}
			
			// Filtering ended
			return presentInUpdate;
		} finally {
			// closeQuietly accepts a null reader, so this is also reached when the FileReader
			// constructor fails.
			IOUtils.closeQuietly(fileReader);
		}
	}
}

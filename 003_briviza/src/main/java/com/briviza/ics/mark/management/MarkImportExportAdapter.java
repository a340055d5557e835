/*
 * Converts marks between MarkInfo objects and marks XML, in both directions, for the one
 * publication given at construction. Export builds a JAXB Marks tree from each MarkInfo, reports
 * progress to an optional listener, and marshals the tree to a string. Import unmarshals the XML
 * against the marks.xsd schema, then checks each mark's anchor (blob existence, or node resolution
 * through MarkPublicationDelegate), its consultation context (through the shared ICSMarkManager
 * from ICSMarkManagerFactory) and its consultation link (through computeConsultationLink). It then
 * returns the marks split into two lists keyed by NOT_REJECTED_MARK and REJECTED_MARK. A single
 * StringBuilder collects a mark's failure text while the import checks run, including inside
 * computeConsultationLink.
 */
package com.briviza.ics.mark.management;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.QueryResult;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor.Type;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.MarkType;
import com.briviza.ics.binding.Marks;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.dbservices.MarkInfo;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.mark.ICSMarkManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.publication.DataSettingsAdapter;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.pdom.PDOMException;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class is used for the marks import/export.
 * 
 * 
 */
public class MarkImportExportAdapter {
	/**
	 * Contains the marks which are not rejected.
	 */
	public static final String NOT_REJECTED_MARK = "not_rejected"; 
	/**
	 * Contains the rejected marks.
	 * 
	 */
	public static final String REJECTED_MARK = "rejected";
	/**
	 * Logger.
	 */
	private static Logger logger = Logger.getLogger(MarkImportExportAdapter.class);
	/**
	 * The Publication identifier.
	 */
	private final PublicationIdentifier publicationIdentifier;
	
	/**
	 * Constructor.
	 * @param publicationIdentifier the opened publication identifier
	 */
	public MarkImportExportAdapter(final PublicationIdentifier publicationIdentifier){
		// Every lookup below (mark manager, blob handler, anchor delegate, link query) uses this
		// identifier, so one adapter serves exactly one publication.
		this.publicationIdentifier = publicationIdentifier;
	}

	/**
	 * Create a xml marks representation . To be noted that the xml must respect
	 * marks.xsd schema
	 * 
	 * @param list
	 *            marks information
	 * @param processActionListener
	 *            the listener on the process.
	 * @return the xml marks as string.
	 * @throws JAXBException
	 *             if an error occurs
	 * @throws DatatypeConfigurationException
	 *             if an error occurs
	 * @throws CanceledActionException
	 *             if the action is cancelled.
	 */
	public String createXMLFromMarkInfosList(final List<MarkInfo> list, final ProcessActionListener processActionListener)
			throws JAXBException, DatatypeConfigurationException, CanceledActionException {
		// Create and fill marks element
		Marks marks = new Marks();
		// The exported document is always stamped with version 1.
		marks.setVersion(1);
		// Used as the progress denominator; an empty list never enters the loop, so there is no
		// division by zero.
		int size = list.size();
		int i = 1;
		for (MarkInfo markInfo : list) {

			// new mark

			Marks.Mark mark = new Marks.Mark();

			// id
			mark.setMarkId(markInfo.getMarkIdentifier().getIdentifier());

			// title
			mark.setTitle(markInfo.getMarkTitle());

			// description
			if (markInfo.getDescription() != null) {
				mark.setDescription(markInfo.getDescription());
			}

			// date
			GregorianCalendar c = (GregorianCalendar) GregorianCalendar
					.getInstance();
			c.setTime(markInfo.getCreationDate());
			// A new DatatypeFactory is created for each mark; a configuration failure here
			// propagates as DatatypeConfigurationException and aborts the export.
			XMLGregorianCalendar date2 = DatatypeFactory.newInstance()
					.newXMLGregorianCalendar(c);
			mark.setDate(date2);

			// type
			mark.setType(MarkType.fromValue(markInfo.getMarkType().toString()));

			// author
			mark.setAuthor(markInfo.getAuthor());

			// consultationContextId
			mark.setConsultationContextId(markInfo.getContextID());

			// consultationLink
			Link consultationLink = markInfo.getConsultationLink();
			// The consultation link is optional; a mark without one is exported with no link
			// element.
			if (consultationLink != null) {
				try {
					mark.setConsultationLink(JAXBUtils
							.convertToJAXBLink(consultationLink));
				} catch (SAXException e) {
					// A link that cannot be converted is only logged, and the mark is still
					// exported without its consultation link.
					logger.error(new LogMessage(
							ICSLogEventConstants.LOG_1118,
							ICSMessageInfoRetriever.getInstance(), new Object[] {
									markInfo.getMarkTitle(), consultationLink }),e);
				} catch (JAXBValidationException e) {
					logger.error( new LogMessage(
							ICSLogEventConstants.LOG_1118,
							ICSMessageInfoRetriever.getInstance(), new Object[] {
									markInfo.getMarkTitle(), consultationLink }),e);
				} catch (JAXBException e) {
					logger.error(new LogMessage(
							ICSLogEventConstants.LOG_1118,
							ICSMessageInfoRetriever.getInstance(), new Object[] {
									markInfo.getMarkTitle(), consultationLink }),e);
				}
			}

			// Anchor
			Marks.Mark.Anchor anchor = new Marks.Mark.Anchor();
			// A BLOB type in the anchor types decides the branch: the mark is written with the
			// blob identifier only, and the cast assumes the anchor identifier is then a
			// BlobIdentifier.
			if (markInfo.getMarkAnchor().getTypes()
					.contains(MarkAnchor.Type.BLOB)) {
				Marks.Mark.Anchor.Blob blob = new Marks.Mark.Anchor.Blob();
				blob.setBlobId(((BlobIdentifier) markInfo.getMarkAnchor()
						.getAnchorIdentifier()).getIdentifier());
				anchor.setBlob(blob);
			} else {
				// Any other anchor becomes a node anchor carrying the optional invariant path, the
				// optional sub-path and every anchor type as a string.
				Marks.Mark.Anchor.Node node = new Marks.Mark.Anchor.Node();
				if (markInfo.getXPath() != null) {
					node.setInvariant(markInfo.getXPath().getPath());
				}
				if (markInfo.getSubPath() != null) {
					node.setSubPath(markInfo.getSubPath().getPath());
				}
				// Create types list
				List<String> types = new ArrayList<String>();
				for (Type type : markInfo.getMarkAnchor().getTypes()) {
					types.add(type.toString());
				}
				node.getType().addAll(types);
				anchor.setNode(node);
			}
			mark.setAnchor(anchor);

			// access restriction
			if (markInfo.getRestriction() != null) {
				// The restriction's name and all its values are copied into the XML element.
				Marks.Mark.AccessRestriction accessRestriction = new Marks.Mark.AccessRestriction();
				accessRestriction.setName(markInfo.getRestriction().getName());
				accessRestriction.getValue().addAll(
						markInfo.getRestriction().getValues());
				mark.setAccessRestriction(accessRestriction);
			}

			marks.getMark().add(mark);
			
			// Progress is reported only when a listener is given, after the mark has been added.
			// For example, with 3 marks the integer division gives 33, 66 and then 100.
			if(processActionListener != null){
				processActionListener.progressStatusChanged(i * 100 / size);
				i++;
				if (processActionListener.isActionCancelRequested()) {
					// Cancellation is checked after each mark, so the current mark is already
					// added. Throwing discards the whole partial tree, and nothing is marshalled
					// or returned.
					logger.info(new LogMessage(ICSLogEventConstants.LOG_553,
							ICSMessageInfoRetriever.getInstance(), null));
					Message message = new Message(
							"Impossible to access the marks' base for publication ["
									+ markInfo.getPublicationIdentifier()
									+ "].", "N/A");
					throw new CanceledActionException(
							CanceledActionException.Error.CANCELED_ACTION,
							message);
				}
			}
		}

		// output
		StringWriter writer = new StringWriter();

		// Get marshaller
		JAXBUtils.marshall(writer, marks);

		// The marshalled XML text of all marks, in the order of the input list.
		return writer.toString();
	}

	/**
	 * Read and unmarshall the given XML as a marks view and return the
	 * collection associated with the rejected mark and the collection with the
	 * not rejected mark.
	 * 
	 * @param xmlInputStream
	 *            the xml input stream to unmarshall
	 * @return the collection associated with the rejected mark and the
	 *         collection with the not rejected mark.
	 * @throws JAXBException
	 *             if an error occurs
	 * @throws SAXException
	 *             if an error occurs
	 * @throws JAXBValidationException
	 *             if an error occurs
	 * @throws StorageException
	 *             if an error occurs
	 * @throws PublicationException
	 *             if an error occurs
	 * @throws SettingsException
	 *             if an error occurs
	 * @throws PDOMException 
	 *             if an error occurs
	 */
	public Map<String, List<MarkInfo>> readXMLToMarkInfosList(
			final InputStream xmlInputStream) throws JAXBException, SAXException,
			JAXBValidationException, StorageException, PublicationException,
			SettingsException, PDOMException {
		// lists
		List<MarkInfo> notRejectedMarkInfos = new ArrayList<MarkInfo>();
		List<MarkInfo> rejectedMarkInfos = new ArrayList<MarkInfo>();
		// schema stream
		final InputStream xsdStream = DataSettingsAdapter.class
				.getResourceAsStream("/settings-ics/marks/marks.xsd");
		// Gets the publication's mark manager, creating and registering one in the factory if none
		// exists yet; it is used below to check consultation contexts.
		ICSMarkManager icsMarkManager = ICSMarkManagerFactory.getInstance()
			.getICSMarkManager(publicationIdentifier);
		
		// unmarshall
		try {
			// The schema is read from the classpath, and the same resource path is passed as the
			// system id so relative references inside the schema can resolve.
			Marks marks = JAXBUtils.unmarshall(
					xmlInputStream,
					new StreamSource(xsdStream, ResourceUtils
							.getBaseURI("/settings-ics/marks/marks.xsd")),
					false, Marks.class);
	
			// One delegate per import resolves node anchors for every mark.
			MarkPublicationDelegate markPublicationDelegate = new MarkPublicationDelegate(
					publicationIdentifier);
			
			// variables
			XPath xPath = null;
			// These are declared outside the loop, but each anchor branch assigns both paths, so
			// no value carries over from the previous mark.
			XPath subPath = null;
			List<Type> types = null;
			
			// This buffer is reset for each mark. A rejected mark receives only its own text.
			StringBuilder message = new StringBuilder();
			// compute
			for (Marks.Mark mark : marks.getMark()) {
				// Clearing the buffer here keeps one mark's failure text out of the next mark's
				// message.
				message.setLength(0);
	
				// is the mark valid.
				boolean markIsValid = true;
				
				// Stays null when node resolution fails; the rejected mark is still built with a
				// MarkAnchor holding a null identifier.
				AnchorIdentifier anchorIdentifier = null;
				
				// id
				MarkIdentifier markIdentifier = new MarkIdentifier(
						mark.getMarkId());
	
				// type
				Mark.MarkType type = Mark.MarkType.valueOf(mark.getType().toString());
	
				types = new ArrayList<Type>();
				
				// anchor: either a blob or a node
				if (mark.getAnchor().getBlob() != null) {
					// A blob anchor has no paths, so both are reset to null for the MarkInfo and
					// the full-path computation below.
					types.add(Type.BLOB);
					xPath = null;
					subPath = null;
					anchorIdentifier = new BlobIdentifier(mark.getAnchor().getBlob().getBlobId());
					try{
						// The returned value is not examined; the blob counts as valid unless this
						// call throws one of the three exceptions caught below.
						BlobHandlerFactory.getInstance()
							.getBlobHandler(publicationIdentifier)
							.isBlobAttached((BlobIdentifier) anchorIdentifier);
					} catch (BlobException e) {
						// Each of the three failures rejects the mark with the same message naming
						// the blob identifier.
						markIsValid = false;
						message.append(
							"Impossible to create the mark with an invalid blob identifier, the blob identifier must exist. The given blob identifier [")
							.append(anchorIdentifier.getIdentifier())
							.append("] does not exist.");
					} catch (PublicationException e) {
						markIsValid = false;
						message.append(
								"Impossible to create the mark with an invalid blob identifier, the blob identifier must exist. The given blob identifier [")
								.append(anchorIdentifier.getIdentifier())
								.append("] does not exist.");
					} catch (SettingsException e) {
						markIsValid = false;
						message.append(
								"Impossible to create the mark with an invalid blob identifier, the blob identifier must exist. The given blob identifier [")
								.append(anchorIdentifier.getIdentifier())
								.append("] does not exist.");
					}
				} else {
					// Types
					for (String typeString : mark.getAnchor().getNode().getType()) {
						// Enum valueOf throws IllegalArgumentException for an unknown type string;
						// that exception is not caught, so it aborts the whole import rather than
						// rejecting one mark.
						types.add(Type.valueOf(typeString));
					}
					// Invariant
					if (mark.getAnchor().getNode().getInvariant() != null) {
						xPath = new XPath(mark.getAnchor().getNode().getInvariant());
					} else {
						xPath = null;
					}
					// Subpath
					if (mark.getAnchor().getNode().getSubPath() != null) {
						subPath = new XPath(mark.getAnchor().getNode().getSubPath());
					} else {
						subPath = null;
					}
					// resolve the node anchoring the mark
					try {
						// When a sub-path is given, the delegate evaluates the combined path and
						// falls back to the invariant node if that finds nothing. Without a
						// sub-path it evaluates the invariant alone. No node, or a query error,
						// ends in MarkException.
						anchorIdentifier =
							markPublicationDelegate.createAnchorIdentifierFomXPaths(xPath, subPath);
					} catch (MarkException e) {
						// The literal text "null" is reported when the mark has no invariant.
						String xPathStr = "null";
						if(xPath != null){
							xPathStr = xPath.getPath().toString();
						}
						markIsValid = false;
						message.append("Impossible to create a node identifier with the invariant [")
								.append(xPathStr)
								.append("].");
					}
				}
				
				// markAnchor
				MarkAnchor markAnchor = new MarkAnchor(types, anchorIdentifier, Path.getFullPath(xPath, subPath));
	
				// access restriction
				Restriction restriction = null;
				// A restriction is built only when the XML carries one; otherwise the MarkInfo
				// gets null.
				if (mark.getAccessRestriction() != null) {
					restriction = new Restriction(mark.getAccessRestriction().getName(),
							mark
									.getAccessRestriction().getValue());
				}
	
				// date
				Date date = (mark.getDate().toGregorianCalendar()
						.getTime());
				
				// consultation context identifier
				String consultationContextId = mark.getConsultationContextId();
				
				// check the consultation context
				if(markIsValid && consultationContextId != null){
					// Only valid marks that carry a context identifier are checked. A context the
					// anchor is not attached to is logged and dropped, but the mark itself stays
					// accepted.
					boolean attachedToContext = icsMarkManager
							.isMarkAttachedToConsultationContext(markAnchor, consultationContextId);
					if(!attachedToContext){
						logger.warn(new LogMessage(ICSLogEventConstants.LOG_564,
								ICSMessageInfoRetriever.getInstance(),
								new Object[]{consultationContextId}));
						consultationContextId = null;
					}
				}else if (!markIsValid){
					// Rejected marks never keep a consultation context.
					consultationContextId = null;
				}
				
				// Link consultationLink
				Link consultationLink = null;
				// The link is computed only for valid marks. A failing link leaves it null and
				// appends text to the buffer, but does not reject the mark.
				if(markIsValid){
					consultationLink = computeConsultationLink(message, mark);
				}

				// create markinfo
				MarkInfo markInfo = new MarkInfo(markIdentifier,
						publicationIdentifier, xPath, subPath, date,
						mark.getDescription(), mark.getAuthor(), type,
						mark.getTitle(), restriction, markAnchor, markAnchor
								.getTypes(), consultationContextId, consultationLink);
				
				// Invalid marks are flagged as corrupted and rejected
				if (!markIsValid) {
					// The buffer now holds only this mark's failure text (cleared at the start of
					// the loop), and the mark is flagged as corrupted.
					markInfo.setMessage(message.toString());
					markInfo.setMarkCorrupted(true);
					rejectedMarkInfos.add(markInfo);
				} else {
					notRejectedMarkInfos.add(markInfo);
				}
			}
		} finally {
			// Both streams are closed even when unmarshalling or a check throws; this includes the
			// caller's input stream, which cannot be read again afterwards.
			IOUtils.closeQuietly(xsdStream);
			IOUtils.closeQuietly(xmlInputStream);
		}

		// The map always holds both keys, even when one or both lists are empty.
		Map<String, List<MarkInfo>> markInfos = new HashMap<String, List<MarkInfo>>();
		markInfos.put(NOT_REJECTED_MARK, notRejectedMarkInfos);
		markInfos.put(REJECTED_MARK, rejectedMarkInfos);
		
		return markInfos;
	}

	/**
	 * Compute the Link Object.
	 * @param message the StringBuilder to update with processing information
	 * @param mark the Mark Object
	 * @return the computed Link (or null)
	 * @throws PublicationException if an error occurs
	 * @throws SettingsException if an error occurs
	 */
	private Link computeConsultationLink(StringBuilder message, Marks.Mark mark) throws PublicationException, SettingsException{
		// Stays null unless every check below succeeds.
		Link link = null;
		com.briviza.ics.binding.Link consultationLink = mark.getConsultationLink();
		// A mark without a link element leaves the buffer untouched and returns null.
		if (consultationLink != null) {
			// The binding link is wrapped through the generated object factory so that JAXBUtils
			// can convert it into the service Link type.
			ObjectFactory binding = new ObjectFactory();
			// Only links to a document are accepted; any other link kind is reported in the
			// buffer.
			if ((consultationLink.getDocument()) != null) {
				try {
					Link linkTemp = JAXBUtils
					.convertJaxbLink(binding
							.createLink(consultationLink));
					// The query runs through the publication manager of the current session.
					PublicationManager publicationManager = ServiceFactoryImpl.getInstance()
													.getAdministrationFactory(ICSSessionManager.getSession())
													.getPublicationManager();
					// test of link validity
					String targetPath = consultationLink.getDocument().getTargetPath();
								
					// A null or empty target path cannot be checked and is reported instead of
					// queried.
					if (StringUtils.isNotEmpty(targetPath)) {
						XQuery xQuery = new XQuery(targetPath);
						QueryResult queryResult = publicationManager
							.executeQuery(Node.class, null, publicationIdentifier, xQuery, false, null, null);
						// A null result or an empty collection means the target is not in the
						// publication.
						if(queryResult == null || CollectionUtils.isEmpty((Collection<?>) queryResult.getResult())){
							message.append(
									"Impossible to create a Link (target link not found) for mark :")
									.append(mark.getTitle());				
						}else{
							// More than one matching node makes the target ambiguous. The
							// converted link is kept only when exactly one node matches.
							if(((List<?>) queryResult.getResult()).size() > 1){
								message.append(
										"Impossible to create a Link (target link contains more than one node) for mark :")
										.append(mark.getTitle());		
							}else{
								link = linkTemp;
							}
						}
					}else{
						message.append(
								"Impossible to create a Link (target link is null) for mark :")
								.append(mark.getTitle());					
					}
				} catch (JAXBException e) {
					// Conversion and query failures are caught here; the buffer text is logged
					// with the cause and null is returned. PublicationException and
					// SettingsException are not caught and propagate up to abort the import.
					message.append(
							"Impossible to create a Link (link not valid) for mark :")
							.append(mark.getTitle());					
					// The log message is the whole buffer, so it also contains any text appended
					// earlier for the same mark.
					logger.warn(message, e);
				} catch (XQueryException e) {
					message.append(
							"Impossible to create a Link (link not valid) for mark :")
							.append(mark.getTitle());
					logger.warn(message, e);
				} catch (CanceledActionException e) {
					message.append(
							"Impossible to create a Link (link check operation has been cancelled) for mark :")
							.append(mark.getTitle());
					logger.warn(message, e);
				} catch (ConcurrentAccessException e) {
					message.append(
							"Impossible to create a Link (an unexpected error occurred during link check) for mark :")
							.append(mark.getTitle());
					logger.warn(message, e);
				}
			}else{
				message.append(
						"Impossible to create a Link (an unexpected link type, none other than a link to document) for mark :")
				.append(mark.getTitle());
			}
		}
		// Null here means no link was present, its kind was not document, or the check failed.
		return link;
	}
	
}

package com.briviza.ics.settings.link.blob;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.binding.Attribute;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.settings.link.Link;
import com.briviza.ics.settings.link.util.Decoration;
import com.briviza.ics.settings.link.util.Decorations;
import com.briviza.ics.settings.link.util.Variable;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.resource.JAXBLinkContentHandler;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * This class allows to generate a "blob" link's settings, either an XML Element or an XML String.
 * @see Link
 */
public final class LinkToBlob extends Link {

	/** The logger. */
	private static Logger logger = Logger.getLogger(LinkToBlob.class);
	
	/**
	 * Constructor.
	 */
	private LinkToBlob() {
		
	}
	
	
	
	/**
	 * Generate a "Blob" link's element.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @return "Blob" link's element.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	@Deprecated
	public static Element generateElt(final String id, final String description,
			final List<Variable> props, final String blobId,
			final List<Variable> decorations) 
		throws SettingsException, PublicationException, com.briviza.ics.basicservices.interfaces.exception.SettingsException, 
		ConcurrentAccessException, StorageException {
		return generateElt(id, description, props, null, blobId, decorations);
	}

	/**
	 * Generate a "Blob" link's element.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param desiredId The desired object id to reserve for generated entity.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @return "Blob" link's element.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	@Deprecated
	public static Element generateElt(final String id, final String description,
			final List<Variable> props, final String desiredId, final String blobId,
			final List<Variable> decorations) 
		throws SettingsException, PublicationException, com.briviza.ics.basicservices.interfaces.exception.SettingsException, 
		ConcurrentAccessException, StorageException {
		return generateElt(id, description, props, desiredId, blobId, decorations, null);
	}

	/**
	 * Generate a "Blob" link's element.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param desiredId The desired object id to reserve for generated entity.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @param applicabilityCondition The condition for the link to be applicable.
	 * @return "Blob" link's element.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	@Deprecated
	public static Element generateElt(final String id, final String description,
			final List<Variable> props, final String desiredId, final String blobId,
			final List<Variable> decorations, final String applicabilityCondition) 
		throws SettingsException, PublicationException, com.briviza.ics.basicservices.interfaces.exception.SettingsException, 
		ConcurrentAccessException, StorageException {
		return generateElt(id, description, props, desiredId, blobId, decorations, applicabilityCondition, null);
	}

	/**
	 * Generate a "Blob" link's element.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param desiredId The desired object id to reserve for generated entity.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @param applicabilityCondition The condition for the link to be applicable.
	 * @param additionalProperties The additional properties of the attachment.
	 * @return "Blob" link's element.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	@Deprecated
	public static Element generateElt(final String id, final String description,
			final List<Variable> props, final String desiredId, final String blobId,
			final List<Variable> decorations, final String applicabilityCondition,
			final List<Variable> additionalProperties) 
		throws SettingsException, PublicationException, com.briviza.ics.basicservices.interfaces.exception.SettingsException, 
		ConcurrentAccessException, StorageException {
		return generateElt(id, description, props, desiredId, blobId, decorations, applicabilityCondition, additionalProperties, null, null);
	}
	
	/**
	 * Generate a "Blob" link's element.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param desiredId The desired object id to reserve for generated entity.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @param applicabilityCondition The condition for the link to be applicable.
	 * @param additionalProperties The additional properties of the attachment.
	 * @param stylesheetName The stylesheet Name.
	 * @param stylesheetForPrintProperties The properties of the print stylesheet.
	 * @return "Blob" link's element.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	public static Element generateElt(final String id, final String description,
			final List<Variable> props, final String desiredId, final String blobId,
			final List<Variable> decorations, final String applicabilityCondition,
			final List<Variable> additionalProperties, final String stylesheetName, final List<Variable> stylesheetForPrintProperties) 
		throws SettingsException, PublicationException, com.briviza.ics.basicservices.interfaces.exception.SettingsException,
		ConcurrentAccessException, StorageException {
		// The applicability condition is not passed to generateStr; it is added afterwards as a
		// CDATA child of the parsed element, so the string form never contains it.
		final String xml = generateStr(id, description, props, desiredId, blobId,
				decorations, additionalProperties, stylesheetName, stylesheetForPrintProperties);

		// Build an Element object.
		Element root = null;
		try {
			// Only TransformerException is caught by the outer block, so the SettingsException
			// thrown for an invalid blob below passes straight to the caller.
			root = DOMUtils.convertStringToDocument(new StringReader(xml), true, null);
			final PublicationIdentifier publicationId = ICSSessionManager.getPublicationIdentifier();
			// The node identifier is attached only when a publication is in session and TOC
			// evaluation is pending. Otherwise the element carries no NODE_IDENTIFIER user data
			// and the blob is not looked up at all.
			if (publicationId != null && ICSSessionManager.isTOCEvaluationPending()) {
				final BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationId);

				try {
					// Looks up the attachment node of the blob in the current publication, so a
					// blobId unknown to that publication fails here rather than when the string is
					// built.
					final String nodeId = NodeUtils.getNodeIdentification(
							blobHandler.getAttachmentNode(new BlobIdentifier(blobId)));
					if (nodeId != null) {
						// User data set with a null handler is not carried over when the element
						// is cloned or imported into another document. Callers needing the
						// identifier must read it from this node.
						root.setUserData("NODE_IDENTIFIER", nodeId, null);
					}
				} catch (ApiException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_924,
							ICSMessageInfoRetriever.getInstance(), new Object[] {blobId}), e);
					
					// Description and solution of the cause are joined with no separator inside
					// the brackets.
					final String solution = "Correct the following error ["
							+ e.getDescription()
							+ e.getSolution() + "].";
					final Message msg = new Message("An error occurs while retrieving "
							+ "the BLOB ["
							+ blobId
							+ "].", solution);
					// Any API failure during the lookup is reported as INVALID_BLOB, whatever the
					// underlying cause.
					throw new SettingsException(msg, SettingsException.Error.INVALID_BLOB, e);
				}
			}
		} catch (TransformerException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_579,
					ICSMessageInfoRetriever.getInstance(), new Object[] {e.getMessage()}));
			final Message msg = new Message("An unexpected system error occurs : ["
					+ e.getMessage() + "].", "No specific solution is provided.");
			throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
		}

		// Set the CDATA section for the applicability condition.
		if (applicabilityCondition != null) {
			// The condition is already a Java string, so it is used as is whatever the platform
			// default charset.
			final String encodedApplicabilityCondition = applicabilityCondition;
			// The applicability-condition element is appended to the root after all marshalled
			// content, so it is always the root's last child. CDATA keeps characters such as < and
			// & unescaped.
			final Element applicabilityConditionElt =
				DOMUtils.createXMLElement(APPLICABILTYCONDITION_ELEMENT, "",
							  root.getOwnerDocument(), root);
			DOMUtils.createXMLCDATASection(encodedApplicabilityCondition,
						       		   root.getOwnerDocument(),
						       		   applicabilityConditionElt);
		}
		
		return root;
	}

	/**
	 * Generate a "Blob" link's settings String.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @return "Blob" link's String.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	@Deprecated
	public static String generateStr(final String id, final String description,
			final List<Variable> props, final String blobId,
			final List<Variable> decorations) 
		throws SettingsException {
		return generateStr(id, description, props, null, blobId, decorations);
	}

	/**
	 * Generate a "Blob" link's settings String.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param desiredId The desired object id to reserve for generated entity.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @return "Blob" link's String.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	@Deprecated
	public static String generateStr(final String id, final String description,
			final List<Variable> props, final String desiredId, final String blobId,
			final List<Variable> decorations) 
		throws SettingsException {
		return generateStr(id, description, props, desiredId, blobId, decorations, null);
	}

	/**
	 * Generate a "Blob" link's settings String.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param desiredId The desired object id to reserve for generated entity.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @param additionalProperties The additional properties of the attachment.
	 * @return "Blob" link's String.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	@Deprecated
	public static String generateStr(final String id, final String description,
			final List<Variable> props, final String desiredId, final String blobId,
			final List<Variable> decorations, final List<Variable> additionalProperties) 
	throws SettingsException {
		return generateStr(id, description, props, desiredId, blobId, decorations, additionalProperties, null, null);
	}
	
	/**
	 * Generate a "Blob" link's settings String.
	 * @param id The link id.
	 * @param description The link description.
	 * @param props The link properties.
	 * @param desiredId The desired object id to reserve for generated entity.
	 * @param blobId The blob identifier.
	 * @param decorations The link decorations.
	 * @param additionalProperties The additional properties of the attachment.
	 * @param stylesheetName The name of the stylesheet.
	 * @param stylesheetForPrintProperties The properties of the print stylesheet.
	 * @return "Blob" link's String.
	 * @throws SettingsException If one of link's properties is not correct.
	 */
	public static String generateStr(final String id, final String description,
			final List<Variable> props, final String desiredId, final String blobId,
			final List<Variable> decorations, final List<Variable> additionalProperties,
			final String stylesheetName, final List<Variable> stylesheetForPrintProperties) 
	throws SettingsException {
		final com.briviza.ics.binding.Link linkObj = new com.briviza.ics.binding.Link();

		// Create the common properties.
		initializeCommonLinkProperties(id, description, props, desiredId, linkObj);

		// Create the Blob object.
		final com.briviza.ics.binding.Link.Blob blob = new com.briviza.ics.binding.Link.Blob();
		blob.setBlobId(blobId);

		// Build the decorations.
		Decorations decs = new Decorations(decorations);
		for (Decoration d : decs.getDecorations()) {
			final com.briviza.ics.binding.Decoration decObj = new com.briviza.ics.binding.Decoration();
			decObj.setObject(d.getObject());
			decObj.setOperation(d.getOperation());
			blob.getDecoration().add(decObj);
		}
		
		// Build the additional properties.
		if (additionalProperties != null) {
			final List<Attribute> attList = blob.getAdditionalProperties();
			for (Variable var : additionalProperties) {
				final Attribute att = new Attribute();
				att.setName(var.getName());
				att.setValue(var.getValue());
				attList.add(att);
			}
		}
		
		//put the stylesheetForPrintName and stylesheetForPrintAttributes if the name is not empty
		if(StringUtils.isNotEmpty(stylesheetName)){
			//create the print stylesheet for the blob
			final com.briviza.ics.binding.Link.Blob.StylesheetForPrint stylesheetForPrint = new com.briviza.ics.binding.Link.Blob.StylesheetForPrint();
			stylesheetForPrint.setName(stylesheetName);
			
			//put the properties
			final List<Attribute> attList = stylesheetForPrint.getProperty();
			for (Variable stylesheetForPrintProperty : stylesheetForPrintProperties) {
				final Attribute att = new Attribute();
				att.setName(stylesheetForPrintProperty.getName());
				att.setValue(stylesheetForPrintProperty.getValue());
				attList.add(att);
			}
			
			// The print stylesheet is also registered against blobId with the session's manager,
			// when one exists; without a manager it is only written into the XML.
			if(null != (ICSSessionManager.getCurrentBlobPrintStylesheetManager())){
				ICSSessionManager.getCurrentBlobPrintStylesheetManager().addBlobIdStylesheet(blobId, stylesheetForPrint);
			}
			
			blob.setStylesheetForPrint(stylesheetForPrint);
		}
		
		// Set the Blob object.
		linkObj.setBlob(blob);

		// Create a string writer.
		final StringWriter sw = new StringWriter();

		// Generate the xml corresponding to the link object binding.
		try {
			// Namespace and encoding of the output come from the configuration, not from the
			// arguments.
			JAXBUtils.marshall(
					new JAXBLinkContentHandler(sw, ConfigurationFile.getInstance()
							.getTypesNamespace(), Configuration.getEncoding()),
					new ObjectFactory().createLink(linkObj));
		} catch (JAXBException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_579,
					ICSMessageInfoRetriever.getInstance(),
					new Object[] {e.getMessage()}));
			final Message msg = new Message("An unexpected system error occurs : ["
					+ e.getMessage() + "].", "No specific solution is provided.");
			throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
		}

		// The XML declaration is stripped so the string can be embedded in other content or parsed
		// back by generateElt.
		return DOMUtils.removeXmlDeclaration(sw.toString());
	}
}

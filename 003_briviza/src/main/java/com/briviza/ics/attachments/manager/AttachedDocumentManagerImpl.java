/*
 * Converts between airline attachments and the AD elements of a publication.
 * generateAirlineAttachmentTag marshals an attachment into an AD fragment, and
 * generateAirlineCommentsFromNode reads such an element back into an attachment whose files load
 * their blobs lazily. fillModificationsForRemoval adds one modification that deletes the named ADs
 * from every container of a publication. isADUpdate detects AD update folders, while
 * buildUpdateContent refuses every such folder. The writer and the reader share attribute names
 * and the AUTO/MANUAL values, so a change on one side must be matched on the other.
 */
package com.briviza.ics.attachments.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Node;

import com.briviza.common.util.date.GMTRevDateUtils;
import com.briviza.ics.airlineAttachment.AirlineAttachmentImpl;
import com.briviza.ics.airlineAttachment.AirlineAttachmentWrapper;
import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport.Failure;
import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport.Warning;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentFile;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AttachedDocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationOpenCloseListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.PrivateADManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.AD;
import com.briviza.ics.binding.Criticity;
import com.briviza.ics.binding.Modifications;
import com.briviza.ics.binding.NodeUpdate;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.blobs.persistence.Blob;
import com.briviza.ics.update.UpdateUtils;
import com.briviza.ics.util.xml.XMLFileUtils;
import com.briviza.ics.utils.xml.dom.DOMUtils;
import com.briviza.pdom.PDOMException;

/**
 * Attached document (AD) manager: writes airline attachments as AD elements of the publication,
 * reads them back from those elements and builds their removal. An AD element is the binding
 * {@link AD}: attributes ADNBR, TYPE, LABEL, ACTIVATE, ATTACHDATE, KEY, ATTRNAME, children EFFECT
 * (applicability), SUBJECT and one ADOBJECT (PATH, TITLE, BLOBID) per attached file.
 */
public class AttachedDocumentManagerImpl implements PrivateADManager {

	/** ACTIVATE value of an AD shown automatically. */
	private static final String ACTIVATE_AUTO = "AUTO";

	/** ACTIVATE value of an AD shown on request. */
	private static final String ACTIVATE_MANUAL = "MANUAL";

	/** The AD remove query: container, AD number. */
	private static final String QUERY_AD = "doc(''cont:{0}'')//AD[@ADNBR = ''{1}'']";

	/** The known attachment definitions, found back by their TYPE. */
	private static final AttachmentDefinition[] DEFINITIONS = { AttachmentDefinition.TR, AttachmentDefinition.TFU,
			AttachmentDefinition.AIRLINE_COMMENT, AttachmentDefinition.SUPPLEMENT_MANUAL };

	/* The associated user session. */
	private final Session session;

	/**
	 * @param userSession session of the user using the service
	 */
	public AttachedDocumentManagerImpl(final Session userSession) {
		session = userSession;
	}

	/**
	 * {@inheritDoc} An AD update holds at least one XML file whose root element is AD.
	 */
	@Override
	public boolean isADUpdate(final File updateFolder) {
		// Each XML file of the folder is probed in turn; the first one rooted in AD ends the
		// search, and an empty folder yields false.
		for (final File xmlFile : XMLFileUtils.getXMLFiles(updateFolder)) {
			InputStream input = null;
			try {
				input = new FileInputStream(xmlFile);
				final XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(input);
				// nextTag skips the prolog, comments and whitespace and stops on the root start
				// element; a file without one throws and is treated as not an AD.
				reader.nextTag();
				// Only the local name is compared, so a namespaced AD root also matches.
				if ("AD".equals(reader.getLocalName())) {
					return true;
				}
			} catch (final Exception e) {
				// Not a readable XML file: not an AD.
			} finally {
				IOUtils.closeQuietly(input);
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc} The code holds no description of how a native AD zip names the publication
	 * nodes its ADs are attached to, so such zips are refused.
	 */
	@Override
	public File buildUpdateContent(final File adFolder, final Map<String, List<Failure>> failures,
			final Map<String, List<Warning>> warnings, final PublicationOpenCloseListener listener,
			final List<PublicationIdentifier> publicationIds, final File adTargetMapping) throws AttachedDocumentException {
		// Every call fails with INVALID_ATTACHED_DOCUMENT naming the folder, before any file is
		// read.
		throw new AttachedDocumentException(AttachedDocumentException.Error.INVALID_ATTACHED_DOCUMENT, new Message(
				"The attached document update [" + adFolder.getName() + "] cannot be converted.",
				"Import the attached documents as airline attachments or as an S1000D AD update."));
	}

	/**
	 * {@inheritDoc} Each AD is removed, when present, from every container of the publication.
	 */
	@Override
	public void fillModificationsForRemoval(final Modifications modifications,
			final PublicationIdentifier publicationIdentifier, final List<String> adIdentifiers)
			throws AttachedDocumentException {
		// A single node update collects one conditional removal per container and AD identifier,
		// so 2 containers and 3 identifiers give 6. An empty identifier list still yields a
		// modification with an empty update.
		final NodeUpdate nodeUpdate = new NodeUpdate();
		try {
			for (final String containerId : ServiceFactoryImpl.getInstance().getSettingsCache()
					.getDataSettings(publicationIdentifier).getContainers().keySet()) {
				for (final String adIdentifier : adIdentifiers) {
					// MessageFormat turns the doubled quotes of the pattern into single ones, and
					// the identifier's own quotes are doubled to stay inside the string literal.
					// For example, container main and identifier AD'1 give
					// doc('cont:main')//AD[@ADNBR = 'AD''1'].
					final String select = MessageFormat.format(QUERY_AD, containerId,
							adIdentifier.replace("'", "''"));
					final NodeUpdate.Remove remove = new NodeUpdate.Remove();
					remove.setSelect(select);
					final NodeUpdate removeUpdate = new NodeUpdate();
					removeUpdate.getVariableOrAppendOrInsertBefore().add(remove);
					// Wrapping the removal in exists(...) makes it run only in containers that
					// hold the AD.
					final NodeUpdate.If ifExists = new NodeUpdate.If();
					ifExists.setCondition("exists(" + select + ")");
					ifExists.setNodeUpdate(removeUpdate);
					nodeUpdate.getVariableOrAppendOrInsertBefore().add(ifExists);
				}
			}
		} catch (final Exception e) {
			throw new AttachedDocumentException(AttachedDocumentException.Error.UNKNOWN_PUBLICATION, new Message(
					"The containers of publication [" + publicationIdentifier.getIdentifier() + "] cannot be read.",
					"See embedded error for details."), e);
		}
		final Modifications.Modification modification = new Modifications.Modification();
		modification.setNodeUpdate(nodeUpdate);
		modification.setPublication(UpdateUtils.getPublicationIdForModification(publicationIdentifier));
		modification.setModificationId(UUID.randomUUID().toString());
		final Modifications.Modification.Description description = new Modifications.Modification.Description();
		// The list's toString gives titles such as Removal of [AD1, AD2].
		description.setTitle("Removal of " + adIdentifiers);
		description.setCriticity(Criticity.MEDIUM);
		modification.setDescription(description);
		modifications.getModification().add(modification);
	}

	/**
	 * {@inheritDoc} The files of an {@link AirlineAttachmentWrapper} become ADOBJECTs with the
	 * path they have in the update zip.
	 */
	@Override
	public String generateAirlineAttachmentTag(final AirlineAttachment airlineAttachment) {
		final AD ad = new AD();
		ad.setADNBR(airlineAttachment.getIdentifier().getIdentifier());
		ad.setTYPE(BigInteger.valueOf(airlineAttachment.getAttachmentDefinition().getType()));
		ad.setLABEL(airlineAttachment.getLabel());
		// isAutomatic maps to AUTO, otherwise MANUAL; these are the two values the reader compares
		// against.
		ad.setACTIVATE(airlineAttachment.isAutomatic() ? ACTIVATE_AUTO : ACTIVATE_MANUAL);
		// A missing attachment date is stamped with the current time.
		final Date date = (airlineAttachment.getAttachmentDate() == null) ? new Date() : airlineAttachment.getAttachmentDate();
		// Milliseconds become whole seconds by integer division, so 5999 ms gives 5 s and the
		// sub-second part is lost.
		ad.setATTACHDATE(GMTRevDateUtils.getGMTRevDateFromSeconds(date.getTime() / 1000));
		ad.setSUBJECT(airlineAttachment.getSubject());
		// EFFECT is written only when applicability is set, so the reader gets a null
		// applicability back.
		if (airlineAttachment.getApplicability() != null) {
			final AD.EFFECT effect = new AD.EFFECT();
			effect.setEFFRG(airlineAttachment.getApplicability());
			ad.setEFFECT(effect);
		}
		// Only a wrapper supplies the key attribute and the files; any other attachment produces
		// an AD without ATTRNAME, KEY or ADOBJECT.
		if (airlineAttachment instanceof AirlineAttachmentWrapper) {
			final AirlineAttachmentWrapper wrapper = (AirlineAttachmentWrapper) airlineAttachment;
			ad.setATTRNAME(wrapper.getKeyAttributeName());
			ad.setKEY(wrapper.getKeyAttributeValue());
			int index = 0;
			for (final Map.Entry<String, AttachmentFile> file : wrapper.getWrappedAttachmentFiles().entrySet()) {
				final AD.ADOBJECT adObject = new AD.ADOBJECT();
				adObject.setPATH(file.getKey());
				adObject.setTITLE(file.getValue().getTitle());
				// Each blob identifier is the AD number plus the file's position in the map's
				// iteration order, so AD7 with two files gives AD7_0 and AD7_1.
				adObject.setBLOBID(ad.getADNBR() + "_" + index++);
				ad.getADOBJECT().add(adObject);
			}
		}
		try {
			final Marshaller marshaller = JAXBContext.newInstance(AD.class).createMarshaller();
			// Fragment mode leaves out the XML declaration, so the string can be placed inside
			// another document.
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
			final StringWriter writer = new StringWriter();
			marshaller.marshal(ad, writer);
			return writer.toString();
		} catch (final JAXBException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * {@inheritDoc} The attachment node is the node the AD element stands in.
	 */
	@Override
	public AirlineAttachment generateAirlineCommentsFromNode(final Node adNode,
			final PublicationIdentifier publicationIdentifier) {
		final AirlineAttachmentImpl attachment = new AirlineAttachmentImpl();
		attachment.setPublicationId(publicationIdentifier);
		attachment.setIdentifier(new AttachedDocumentIdentifier(DOMUtils.getAttribute(adNode, "ADNBR")));
		final String label = DOMUtils.getAttribute(adNode, "LABEL");
		// The label is passed on so that a TYPE outside the known definitions gets a definition
		// named after it.
		attachment.setAttachmentDefinition(getDefinition(Integer.valueOf(DOMUtils.getAttribute(adNode, "TYPE")), label));
		attachment.setTitle(label);
		// Case is ignored, so auto counts as automatic; a missing or other value means manual.
		attachment.setAutomatic(ACTIVATE_AUTO.equalsIgnoreCase(DOMUtils.getAttribute(adNode, "ACTIVATE")));
		attachment.setTarget(DOMUtils.getAttribute(adNode, "TARGET"));
		final String attachDate = DOMUtils.getAttribute(adNode, "ATTACHDATE");
		// An ATTACHDATE that does not parse leaves the date unset instead of failing the read.
		if (attachDate != null) {
			try {
				attachment.setAttachmentDate(GMTRevDateUtils.parseGMTRevDate(attachDate));
			} catch (final ParseException e) {
				// A date in another form is left out.
			}
		}
		// SUBJECT text and the EFFRG of EFFECT become null when the child is absent, matching the
		// optional elements the writer emits.
		final Node subject = DOMUtils.getChildNode(adNode, "SUBJECT");
		attachment.setSubject((subject == null) ? null : subject.getTextContent());
		final Node effect = DOMUtils.getChildNode(adNode, "EFFECT");
		attachment.setApplicability((effect == null) ? null : DOMUtils.getAttribute(effect, "EFFRG"));
		attachment.setAttachmentNode(adNode.getParentNode());
		// The document name is looked up only when a publication identifier is given, and lookup
		// errors become IllegalStateException.
		if (publicationIdentifier != null) {
			// the document that an update of this attachment changes
			try {
				attachment.setDocumentName(ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPdomRepository()
						.getDocumentName(adNode));
			} catch (final PublicationException | PDOMException e) {
				throw new IllegalStateException(e);
			}
		}
		// Each ADOBJECT becomes a file that keeps only identifiers; its blob is fetched when
		// content or MIME type is asked for.
		final List<AttachmentFile> files = new ArrayList<AttachmentFile>();
		for (final Node adObject : DOMUtils.getChildNodes(adNode, "ADOBJECT")) {
			files.add(new BlobAttachmentFile(publicationIdentifier, DOMUtils.getAttribute(adObject, "BLOBID"),
					DOMUtils.getAttribute(adObject, "PATH"), DOMUtils.getAttribute(adObject, "TITLE")));
		}
		attachment.setAttachmentFiles(files);
		return attachment;
	}

	/**
	 * @return the known definition of this type, else a new one with the default colour
	 */
	private static AttachmentDefinition getDefinition(final Integer type, final String label) {
		// A linear search over the four known definitions by TYPE, where the first equal type
		// wins.
		for (final AttachmentDefinition definition : DEFINITIONS) {
			if (definition.getType().equals(type)) {
				return definition;
			}
		}
		// An unknown type gets a fresh definition with the AD's label, or the default label when
		// there is none, and the default colour.
		return new AttachmentDefinition(type, (label == null) ? AttachmentDefinition.DEFAULT_LABEL : label,
				AttachmentDefinition.DEFAULT_COLOUR);
	}

	/**
	 * A file of an AD, read from the blob of the publication that ADOBJECT names.
	 */
	private static final class BlobAttachmentFile implements AttachmentFile {

		private final PublicationIdentifier publicationIdentifier;
		private final String blobId;
		private final String path;
		private final String title;

		BlobAttachmentFile(final PublicationIdentifier publicationId, final String blob, final String filePath,
				final String fileTitle) {
			publicationIdentifier = publicationId;
			blobId = blob;
			path = filePath;
			title = fileTitle;
		}

		/**
		 * The blob is looked up again on every call, since nothing is cached, so each
		 * createInputStream or getMimeType goes to the blob handler.
		 */
		private Blob getBlob() throws Exception {
			return BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier)
					.getBlob(new BlobIdentifier(blobId));
		}

		public InputStream createInputStream() throws Exception {
			return getBlob().getBinaryContent();
		}

		public String getName() {
			// The name is the part of PATH after the last slash, so docs/a.pdf gives a.pdf and a
			// path without a slash is kept whole; a missing path falls back to the blob id.
			return (path == null) ? blobId : path.substring(path.lastIndexOf('/') + 1);
		}

		public String getMimeType() {
			try {
				// Any failure to reach the blob yields null rather than an exception.
				return getBlob().getMimeType();
			} catch (final Exception e) {
				return null;
			}
		}

		public String getTitle() {
			return title;
		}
	}
}

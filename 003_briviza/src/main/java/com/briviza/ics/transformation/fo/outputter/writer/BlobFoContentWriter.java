/*
 * Turns a blob reference met during FO output into text passed to the Saxon outputter.
 * addBlobContent reads the controller's consultation properties and picks one of two paths. In
 * icon mode, a localized message pattern chosen by visualization mode is formatted and written in
 * place of the blob. Otherwise the blob's own FO content is fetched through a BlobFOContent built
 * once per writer, or an invalid-blob message is written when the blob is flagged invalid; both of
 * these writes then ask for a page break before the next element. Saxon write failures are logged
 * and rethrown as DynamicError, while identifier and blob lookup failures are only logged.
 */
package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ang.logs.LogMessage;
import com.briviza.common.util.validator.XMLEncoder;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.blobs.transfo.BlobFOContent;
import com.briviza.ics.transformation.Stylesheet;
import com.briviza.ics.transformation.fo.controller.BlobFoContentInfo;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.text.MessageFormat;
import java.util.Locale;

import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * Writes objects of type blob. This consists in generating the
 * formatting objects corresponding to the binary objects.
 * @see com.briviza.ics.blobs.transfo.BlobFOContent
 */
public class BlobFoContentWriter extends AbstractFoContentWriter {

	private static final Logger LOGGER = Logger.getLogger(BlobFoContentWriter.class);

	private static final String BLOB = "blob";

	private static final String PDF = "pdf";

	/**
	 * Created by getBlobFOManager on first use from the controller's publication, then reused for
	 * every later blob this writer handles.
	 */
	private BlobFOContent printBlobManager;

	/**
	 * Constructor.
	 * @param transformationXslFoOutputter the parent XslFoOutputter
	 */
	public BlobFoContentWriter(MasterTransformationXslFoOutputter transformationXslFoOutputter) {
		super(transformationXslFoOutputter);
	}

	/**
	 * Adds the content corresponding to a blob object.
	 * @param blobFoContentInfo la {@link BlobFoContentInfo blobFoContentInfo}
	 * @throws DynamicError error occurred when writing blob content
	 */
	public void addBlobContent(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
		TransformationController transformationConfiguration = transformationXslFoOutputter.getTransformationController();
		// The insert-icons flag decides between writing a placeholder pattern and rendering the
		// blob's content.
		if (transformationConfiguration.getConsultationProperties().getInsertProperties().isInsertIconsForBlobs()) {
			addBlobIconContent(blobFoContentInfo);
		} else {
			addValidOrInvalidBlobFormattedContent(blobFoContentInfo);
		}
	}

	/**
	 * Adds valid blob content to document flow if blob is valid (not corrupted) or
	 * invalid blob message otherwise.
	 * @param blobFoContentInfo la {@link BlobFoContentInfo blobFoContentInfo}
	 * @throws DynamicError error occurred when writing blob content
	 */
	public void addValidOrInvalidBlobFormattedContent(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
		// Blob validity comes from blobFoContentInfo; an invalid blob gets the configured
		// invalid-blob message instead of its content.
		if (blobFoContentInfo.isValid()) {
			addValidBlobFormattedContent(blobFoContentInfo);
		} else {
			addInvalidBlobFormattedContent(blobFoContentInfo);
		}
	}

	private void addBlobIconContent(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
		ConsultationProperties.VisualizationProperties iVisualizationProperties = transformationXslFoOutputter
				.getTransformationController().getConsultationProperties().getBlobsVisualizationProperties();

		// Each of the three display modes has its own handler; the default branch throws for any
		// other constant the enum may have.
		switch (iVisualizationProperties) {
		case ON_THE_FLOW:
			addFormattedContentInTheFlowBlob(blobFoContentInfo);
			break;
		case AT_THE_END_OF_THE_FLOW:
			addBlobIconContentAtTheEndOfTheBlob(blobFoContentInfo);
			break;
		case NOT_INSERTED:
			addBlobIconContentInNotInsertedMode(blobFoContentInfo);
			break;
		default:
			throw new DynamicError("Unexpected value for iVisualizationProperties = " + iVisualizationProperties);
		}
	}

	private void addBlobIconContentAtTheEndOfTheBlob(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
		// Both inserted modes share one pattern in getBlobIconContent; AT_THE_END_OF_THE_FLOW only
		// writes that pattern here, with no mime check.
		String blobicon = getBlobIconContent(ConsultationProperties.VisualizationProperties.AT_THE_END_OF_THE_FLOW, blobFoContentInfo);
		try {
			// The formatted pattern goes out as character data; on an XPathException the pattern
			// and blob identifier are logged before the exception is wrapped in a DynamicError.
			transformationXslFoOutputter.callSaxonCharactersMethod(0, 4, blobicon);
		} catch (XPathException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1183, ICSMessageInfoRetriever.getInstance(), new Object[] { blobicon, blobFoContentInfo.getBlobIdentifier().getIdentifier() }), e);
			throw new DynamicError(e);
		}
	}

	private void addBlobIconContentInNotInsertedMode(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
		// NOT_INSERTED uses its own localized pattern from ConfigurationFile, chosen by
		// publication locale.
		String blobicon = getBlobIconContent(ConsultationProperties.VisualizationProperties.NOT_INSERTED, blobFoContentInfo);
		try {
			transformationXslFoOutputter.callSaxonCharactersMethod(0, 4, blobicon);
		} catch (XPathException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1183, ICSMessageInfoRetriever.getInstance(), new Object[] { blobicon, blobFoContentInfo.getBlobIdentifier().getIdentifier() }), e);
			throw new DynamicError(e);
		}
	}

	private void addFormattedContentInTheFlowBlob(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
		// In ON_THE_FLOW mode only PDF blobs are replaced by an icon pattern; any other mime type,
		// such as an image, falls back to normal valid or invalid content rendering.
		if ("application/pdf".equals(blobFoContentInfo.getMimeType())) {
			String blobicon = getBlobIconContent(ConsultationProperties.VisualizationProperties.ON_THE_FLOW, blobFoContentInfo);
			try {
				transformationXslFoOutputter.callSaxonCharactersMethod(0, 4, blobicon);
			} catch (XPathException e) {
				LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1183, ICSMessageInfoRetriever.getInstance(), new Object[] { blobicon, blobFoContentInfo.getBlobIdentifier().getIdentifier() }), e);
				throw new DynamicError(e);
			}
		} else {
			addValidOrInvalidBlobFormattedContent(blobFoContentInfo);
		}
	}

	/**
	 * Adds invalid blob message to document flow.
	 * @throws DynamicError error occured during writing of invalid blob message
	 */
	private void addInvalidBlobFormattedContent(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
		// The blob identifier is the only message argument, so the configured pattern places it at
		// {0}.
		String blobUid = blobFoContentInfo.getBlobIdentifier().getIdentifier();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1055,
					ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobUid }));
		}
		try {

			ConfigurationFile configurationFile = ConfigurationFile.getInstance();
			// The invalid-blob pattern comes from the configuration singleton and is not
			// localized, unlike the icon patterns.
			MessageFormat message = new MessageFormat(configurationFile.getInvalidBlobFOContent());
			String messageAffichage = message.format(new Object[] {blobUid});

			transformationXslFoOutputter.callSaxonCharactersMethod(0, 4, messageAffichage);
			// This runs only after a successful write, because an XPathException jumps straight to
			// the catch and skips the page-break request.
			transformationXslFoOutputter.insertPageBreakBeforeAttributOnNextElement();

		} catch (XPathException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_651, ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobFoContentInfo.getBlobIdentifier().getIdentifier()}), e);
			throw new DynamicError(e);
		}
	}

	/**
	 * Adds valid blob message to document flow.
	 * @throws DynamicError error occured during writing of valid blob message
	 */
	private void addValidBlobFormattedContent(BlobFoContentInfo blobFoContentInfo) throws DynamicError {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1056,
					ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobFoContentInfo.getBlobIdentifier().getIdentifier() }));
		}

		String contenuFO;

		try {

			TransformationController transfoController = transformationXslFoOutputter.getTransformationController();

			// Stays null unless the controller uses an external stylesheet; the blob's print
			// stylesheet is passed separately either way.
			Stylesheet xsltStylesheet = null;
			if (transfoController.usesExternalStylesheet()) {
				xsltStylesheet = transfoController.getExternalStylesheet();
			}

			BlobFOContent blobManager = getBlobFOManager();
			// The blob identifier, applicability flag, source node, links parameter and properties
			// map all come from the same controller, so the blob content is produced in the
			// context of the current transformation.
			contenuFO = blobManager.getFormattedContent(
					blobFoContentInfo.getBlobIdentifier(),
					blobFoContentInfo.isApplicable(),
					transformationXslFoOutputter.getTransformationController().getSourceNode(),
					transformationXslFoOutputter.getTransformationController().getLinksParameter(),
					transformationXslFoOutputter.getTransformationController().getPropertiesMap(),
					xsltStylesheet,
					blobFoContentInfo.getPrintStylesheet());

			transformationXslFoOutputter.callSaxonCharactersMethod(0, 4, contenuFO);
			// As with invalid blobs, the next element is given a page break before it, but only
			// when the content was written without error.
			transformationXslFoOutputter.insertPageBreakBeforeAttributOnNextElement();

		} catch (IdentifierException e) {
			LOGGER.info(new LogMessage(ICSLogEventConstants.LOG_649,
					ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobFoContentInfo.getBlobIdentifier().getIdentifier()}));
		} catch (BlobException e) {
			LOGGER.info(new LogMessage(ICSLogEventConstants.LOG_650,
					ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobFoContentInfo.getBlobIdentifier().getIdentifier()}), e);
		} catch (SettingsException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_651, ICSMessageInfoRetriever.getInstance(),
			        new Object[]{blobFoContentInfo.getBlobIdentifier().getIdentifier()}), e);
			throw new DynamicError(e);
		} catch (StylesheetException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_651, ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobFoContentInfo.getBlobIdentifier().getIdentifier()}), e);
			throw new DynamicError(e);
		} catch (PublicationException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_651, ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobFoContentInfo.getBlobIdentifier().getIdentifier()}), e);
			throw new DynamicError(e);
		} catch (XPathException e) {
			LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_651, ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobFoContentInfo.getBlobIdentifier().getIdentifier()}), e);
			throw new DynamicError(e);
		} catch (StorageException e) {
			throw new DynamicError(e);
		}
	}

    /**
     * @return the printBlobManager
     */
    private BlobFOContent getBlobFOManager() {
        // The first call creates the manager from the publication; later calls return the same
        // instance.
        if (printBlobManager == null) {
            printBlobManager = new BlobFOContent(transformationXslFoOutputter.getTransformationController().getPublication());
        }
        return printBlobManager;
    }

	/**
	 * Gets the message corresponding to a blob depending on its mode of display.
	 * @param visualizationProperties mode of display to consider
	 * @return blob icon pattern content which will replace blob object in FO content
	 */
	private String getBlobIconContent(ConsultationProperties.VisualizationProperties visualizationProperties, BlobFoContentInfo blobFoContentInfo) {

		ConfigurationFile configurationFile = ConfigurationFile.getInstance();

		MessageFormat message = null;
		// Icon patterns are looked up for the publication's locale, so the wording follows the
		// publication language.
		Locale publicationLocale = transformationXslFoOutputter.getTransformationController().getPublicationLocale();
		// NOT_INSERTED has its own pattern, while ON_THE_FLOW and AT_THE_END_OF_THE_FLOW share the
		// inserted-mode pattern.
		switch (visualizationProperties) {
		case NOT_INSERTED:
			message = new MessageFormat(configurationFile.getBlobIconContentInInNotInsertedMode(publicationLocale));
			break;
		case ON_THE_FLOW:
		case AT_THE_END_OF_THE_FLOW:
			message = new MessageFormat(configurationFile.getBlobIconContentInInInsertedMode(publicationLocale));
			break;
		default:
			break;
		}

		// Affichage du message
		Object[] messageArguments = new Object[] { "", "" };
		// For example, a blob of mime type application/pdf with main title "Report" formats the
		// pattern with {0} = "pdf" and {1} = the encoded "Report"; any other mime type gives {0} =
		// "blob".
		if ("application/pdf".equals(blobFoContentInfo.getMimeType())) {
			messageArguments[0] = PDF;
		} else {
			messageArguments[0] = BLOB;
		}

		// The title is passed through XMLEncoder.encode before formatting because the result is
		// written directly into the FO output as character data.
		if (blobFoContentInfo != null && blobFoContentInfo.getMainTitle() != null) {
			messageArguments[1] = XMLEncoder.encode(blobFoContentInfo.getMainTitle());
		}

		return message.format(messageArguments);
	}
}

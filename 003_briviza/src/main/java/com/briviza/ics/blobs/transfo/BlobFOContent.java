package com.briviza.ics.blobs.transfo;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerApplicabilityDelegate;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.document.Container;
import com.briviza.ics.transformation.Stylesheet;
import com.briviza.ics.transformation.TransformationConfiguration;
import com.briviza.ics.transformation.blob.BlobFoContentApplyTemplateListenerImpl;
import com.briviza.ics.transformation.blob.BlobFoContentFromManagerOuputter;
import com.briviza.ics.transformation.blob.BlobFoContentTransformationController;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.ics.utils.xml.DocumentBuilderManagerPool;
import com.briviza.ics.utils.xml.DocumentBuilderPoolException;
import com.briviza.query.util.XMLQueryHelperDOMSource;

import java.io.StringWriter;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Controller;
import net.sf.saxon.PreparedStylesheet;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.ObjectValue;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds the print-mode formatted content of one BLOB of a publication with Saxon controllers.
 * Attached BLOBs use a main controller over an ancestor copy plus a substitute controller over the
 * real node. Unattached BLOBs use one controller started at a named template.
 */
public class BlobFOContent
{
	/** Logger. */
	private static Logger logger = Logger.getLogger(BlobFOContent.class);

	/** Name of the print transformation mode. */
	private static final String PRINT_MODE = "print";

	/** String value indicating the omission of the XML prolog in the serialized output. */
	private static final String OMIT_PROLOG_VALUE = "yes";

	/** Name of the XSL parameter which stores the blob identifier. */
	private static final String BLOB_ID_PARAM_NAME = "blob-id";

	/** The blob handler responsible of blob operations. */
	private BlobHandler blobHandler;

	/** A reference to the publication containing the blob. */
	private final PublicationImpl publication;

	/**
	 * Constructor.
	 *
	 * @param publication Reference to the publication holding the blob.
	 */
	public BlobFOContent(PublicationImpl publication)
	{
		this.publication = publication;
	}

	/**
	 * Gets a formatted content for the blob defined by the given <code>blobId</code>.
	 *
	 * @param blobId Identifier for the desired blob.
	 * @param filterApplicableNodes <tt>true</tt> to filter non applicable nodes.
	 * @param contextNode The context node (i.e. neighbouring node of the blob,
	 * 		   which stores the applicabilities and references style information)
	 * @param applicabilities The current applicabilities defined by the user.
	 * 		  For instance: AAA=1-3, QQQ=a.
	 * @param stylesheetParameters The current stylesheets parameters defined by the user.
	 * 		  For instance: x=1, y=a
	 * @param sheets the stylesheets .
	 * @param stylesheetProperties Contains the  stylesheets properties .
	 * @return The formatted content fo the blob.
	 * @throws SettingsException If the settings are a problem.
	 * @throws StylesheetException If the stylesheets have a problem.
	 * @throws BlobException If the formatted content of the blob cannot be retrieved.
	 * @throws PublicationException If the publication does not exists.
	 * @throws IdentifierException If the blob does not exists.
	 * @throws StorageException If the storage of blob has an error.
	 */
	public String getFormattedContent(BlobIdentifier blobId, boolean filterApplicableNodes,
			Node contextNode, Map<String, Object> applicabilities,
			Map<String, String> stylesheetParameters, Stylesheet sheets,
			StylesheetProperties stylesheetProperties)
		throws SettingsException, StylesheetException, BlobException,  PublicationException,
			IdentifierException, StorageException
	{
		try
		{

			Node attachmentNode = getBlobHandler().getAttachmentNode(blobId);
			checkAttachedNode(attachmentNode, blobId);

			PreparedStylesheet style = null;
			String stylesheetName = null;

			// Stylesheets passed in take precedence. Otherwise they are resolved from the node and
			// the properties.
			if (sheets == null)
			{
				Stylesheet stylesheets = getStyleSheet(
					attachmentNode, blobId, stylesheetProperties);

				style = stylesheets.getStyleSheet();
				stylesheetName = stylesheets.getStylesheetName();
			}
			else
			{
				style = sheets.getStyleSheet();
				stylesheetName = sheets.getStylesheetName();
			}

			TransformationConfiguration configuration =
				new TransformationConfiguration(publication.getIdentifier(),
					stylesheetName, style.getTargetNamePool());
			configuration.setNamePool(style.getTargetNamePool());

			configuration.initializeConfigurationForBlobFOContentDuringICSTransformation(
				filterApplicableNodes);

			Controller controller = new Controller(configuration);
			controller.setPreparedStylesheet(style);
			controller.getExecutable().setConfiguration(configuration);

			controller.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, OMIT_PROLOG_VALUE);
			controller.setInitialMode(PRINT_MODE);
			controller.setParameter("is-header-footer-enabled", false);

			manageStylesheetProperties(stylesheetProperties, applicabilities,
				stylesheetParameters, controller);

			//Produce output using the transformer
			StringWriter strWriter = new StringWriter();

			Result result = new StreamResult(strWriter);
			// This path transforms the attachment node itself in print mode, without the ancestor
			// copy.
			controller.transform(new XMLQueryHelperDOMSource(attachmentNode), result);

			return strWriter.toString();

		}
		catch (TransformerException e)
		{
			// Any transformation error becomes BLOB_FORMATED_CONTENT_INVALID with message 285.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256,
				ICSMessageInfoRetriever.getInstance(), new Object[] {blobId.getIdentifier()}), e);
			final Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(285, blobId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(285));
			throw new BlobException(BlobException.Error.BLOB_FORMATED_CONTENT_INVALID, message);
		}
	}

	/**
	 * Gets a formatted content for the attached or unattached blob defined by the given
	 * <code>blobId</code>.
	 *
	 * @param blobId
	 *            Identifier for the desired blob.
	 * @param stylesheetProperties
	 *            Stylesheet properties used to generate the unattached blob formatted content.
	 * @param properties
	 *            All properties used to generate the formatted content of the blob.
	 * @param applicableProperties
	 *            All properties used to know the current applicability of the blob.
	 * @return The formatted content for the <code>blob</code>.
	 * @throws SettingsException
	 *             In case of error concerning the settings.
	 * @throws StylesheetException
	 *             In case of error concerning the stylesheet.
	 * @throws BlobException
	 *             In case of error concerning the given BLOB.
	 * @throws PublicationException
	 * @throws IdentifierException
	 * @throws StorageException
	 */
	public String getFormattedContent(
		BlobIdentifier blobId,
		StylesheetProperties stylesheetProperties,
		PropertiesResolver properties,
		UserEnvironment applicableProperties)
	throws SettingsException, StylesheetException, BlobException, PublicationException,
			IdentifierException, StorageException
	{
		try
		{
			boolean applicable = true;
			boolean isBlobAttached = getBlobHandler().isBlobAttached(blobId);
			Node contextNode = null;
			Stylesheet stylesheet = null;

			if (isBlobAttached)
			{
				contextNode = getBlobHandler().getAttachmentNode(blobId);
				checkAttachedNode(contextNode, blobId);

				if (contextNode != null)
				{
					// Stays true for unattached BLOBs and whenever the condition cannot be
					// evaluated.
					applicable = isApplicable(contextNode, applicableProperties);
				}

				// Passing null properties makes getStyleSheet pick the container default, so
				// attached BLOBs ignore stylesheetProperties for the main controller.
				stylesheet = getStyleSheet(contextNode, blobId, null);
			}
			else
			{
				stylesheet = getStyleSheet(contextNode, blobId, stylesheetProperties);
			}

			BlobFoContentTransformationController transformationController =
				createBlobFoContentTransformationController(
					applicable, stylesheet, contextNode, blobId);

			BlobFoContentFromManagerOuputter outputter =
				transformationController.getBlobFoContentFromManagerOuputter();

			// This stylesheet comes from stylesheetProperties, while the main controller of an
			// attached BLOB uses the container default. The lookup runs for unattached BLOBs too,
			// so its errors propagate even though no substitute is built then.
			BlobFoContentTransformationController subTransformationController =
				initializeControllerAndCreateSubstituteControllerIfNeeded(
					transformationController, outputter, isBlobAttached, blobId,
					getStyleSheet(contextNode, blobId, stylesheetProperties), contextNode, applicable);

			// Manage the stylesheet properties.
			if (stylesheetProperties != null)
			{
				// Stylesheet parameters are set before the resolved properties, so the properties
				// are applied last for a shared name.
				addStyleSheetProperties(stylesheetProperties, transformationController,
					subTransformationController, isBlobAttached);
			}

			//Manage the properties and parameters
			String containerName = getBlobHandler().getContainerName(blobId);

			if (properties != null)
			{
				addProperties(properties, containerName, transformationController,
					subTransformationController, isBlobAttached);
			}

			transformationController.launchTransformation();
			// Both controllers write into this outputter, so after the main transformation it
			// holds the whole BLOB content.
			return outputter.getStrWriter().toString();

		}
		catch (ContentException e)
		{
			// Reported as invalid formatted content with message 282. Other checked exceptions
			// propagate unchanged.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256,
				ICSMessageInfoRetriever.getInstance(), new Object[] {blobId.getIdentifier()}), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
				282, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(282));
			throw new BlobException(BlobException.Error.BLOB_FORMATED_CONTENT_INVALID, message);

		}
		catch (XPathException xe)
		{
			// Any XPathException is reported as an invalid unattached-BLOB template, whichever
			// setup step raised it.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256,
				ICSMessageInfoRetriever.getInstance(), new Object[] {blobId.getIdentifier()}), xe);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
				283, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(283));
			throw new BlobException(
				BlobException.Error.UNATTACHED_BLOB_INVALID_TEMPLATE, message);
		}

	}

	/**
	 * Add properties to the controllers.
	 *
	 * @param properties List of properties.
	 * @param containerName Container name of current publication.
	 * @param mainController Transformation controller.
	 * @param substituteController Substituted transformation controller.
	 * @param isBlobAttached Is BLOB attached ?
	 */
	private void addProperties(final PropertiesResolver properties,
			final String containerName,
			final BlobFoContentTransformationController mainController,
			final BlobFoContentTransformationController substituteController,
			final boolean isBlobAttached)
	{
		final Map<String, String> resolvedProperties = properties.resolve(containerName);

		// The whole resolved map goes into the session, including entries with null keys that the
		// controllers never receive.
		ICSSessionManager.setProperties(resolvedProperties);

		for (final Entry<String, String> property : resolvedProperties.entrySet())
		{
			if (property.getKey() != null)
			{
				// Add parameter
				mainController.setParameter(property.getKey(), property.getValue());

				// Only attached BLOBs have a substitute controller. For unattached ones it is
				// null.
				if (isBlobAttached)
				{
					substituteController.setParameter(property.getKey(), property.getValue());
				}
			}
		}
	}

	/**
	 * Add properties for a specific {@link Controller}.
	 *
	 * @param properties List of properties.
	 * @param controller Transformation controller.
	 */
	private void addPropertiesToController(Map<String, Object> properties, Controller controller)
	{
		if (properties != null)
		{
			for (Entry<String, Object> stString : properties.entrySet())
			{
				if (stString.getKey() != null)
				{
					controller.setParameter(stString.getKey(), stString.getValue());
				}
			}
		}
	}

	/**
	 * Add stylesheet properties to the controllers.
	 *
	 * @param stylesheetProperties StylesheetProperties instance.
	 * @param controller Transformation controller.
	 * @param subController Substituted transformation controller.
	 * @param isBlobAttached Is BLOB attached ?
	 */
	private void addStyleSheetProperties(final StylesheetProperties stylesheetProperties,
			final BlobFoContentTransformationController controller,
			final BlobFoContentTransformationController subController,
			final boolean isBlobAttached)
	{
		if (null != stylesheetProperties.getStylesheetParameters())
		{
			for (Entry<String, Object> stString
					: stylesheetProperties.getStylesheetParameters().entrySet())
			{
				if (stString.getKey() != null)
				{
					// Add parameter
					controller.setParameter(stString.getKey(), new ObjectValue(stString.getValue()));

					if (isBlobAttached)
					{
						subController.setParameter(stString.getKey(),
							new ObjectValue(stString.getValue()));
					}
				}
			}
		}
	}

	/**
	 * Check that the attached node was found.
	 *
	 * @param blobNode BLOB node, null if BLOB is not attached.
	 * @param blobId BLOB to search.
	 * @throws BlobException If the blob node was not found.
	 */
	private void checkAttachedNode(final Node blobNode, final BlobIdentifier blobId)
		throws BlobException
	{
		// Both public methods call this for attached BLOBs, so the code after it can rely on a
		// non-null node.
		if (blobNode == null)
		{
			logger.error(new LogMessage(
				ICSLogEventConstants.LOG_405, ICSMessageInfoRetriever.getInstance(),
				new Object[] { blobId.getIdentifier() }));

			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
				286, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(286));

			throw new BlobException(BlobException.Error.UNEXISTING_ATTACHMENT_NODE, message);
		}
	}

	/**
	 * Create an controller for BLOB TransformationController process.
	 *
	 * @param isBlobApplicable If the BLOB is applicable.
	 * @param stylesheet The stylesheet to apply.
	 * @param blobNode The BLOB node.
	 * @param blobId The BLOB to transform.
	 * @return Return a controller.
	 * @throws ContentException If an error occurs during the creation of document copy.
	 */
	private BlobFoContentTransformationController createBlobFoContentTransformationController(
											final boolean isBlobApplicable,
											final Stylesheet stylesheet,
											final Node blobNode,
											final BlobIdentifier blobId)
		throws ContentException
	{
		TransformationConfiguration conf =
			new TransformationConfiguration(publication.getIdentifier(),
				stylesheet.getStylesheetName(), stylesheet.getStyleSheet().getTargetNamePool());
		conf.setNamePool(stylesheet.getStyleSheet().getTargetNamePool());

		final BlobFoContentTransformationController transformationController =
			new BlobFoContentTransformationController(conf);

		// The configuration is initialized with its controller, so the controller must exist
		// first.
		conf.initializeConfigurationForBlobFOContentFromManager(
			transformationController, isBlobApplicable);
		transformationController.setApplyTemplatesListener(
				new BlobFoContentApplyTemplateListenerImpl(transformationController));

		// Document
		if (blobNode != null)
		{
			// Prepare the source tree.
			Document document = createDocumentCopyWithAncestors(blobNode, blobId);
			// The main controller reads a copy of the ancestor chain, so style information can
			// come from ancestors. setSourceNode still points at the real BLOB node.
			transformationController.initialize(new DOMSource(document));

			transformationController.setSourceNode(blobNode);
		}
		else
		{
			// The cast selects the Source overload of initialize. The source is null only for
			// unattached BLOBs, since attached ones have a checked node.
			transformationController.initialize((Source) null);
		}

		transformationController.setPreparedStylesheet(stylesheet.getStyleSheet());

		// Enabled on the main controller only. The substitute controller and the single-controller
		// path both disable it.
		transformationController.setParameter("is-header-footer-enabled",true);
		// Null for an unattached BLOB.
		transformationController.setParameter("contextual-node", blobNode);

		return transformationController;
	}

	/**
	 * Create a copy of a document for putting styles informations.
	 *
	 * @param node Node for which we need the ancestors
	 * @param blobIdentifier The BLOB being transformed.
	 * @return The document corresponding to the node
	 * @throws ContentException if an error occurs during the creation of document copy.
	 */
	private Document createDocumentCopyWithAncestors(Node node, BlobIdentifier blobIdentifier)
		throws ContentException
	{
		Document doc = null;
		// A Document node has no ancestors to copy, so null is returned for it.
		if (node.getNodeType() != Node.DOCUMENT_NODE)
		{
			DocumentBuilder builder = null;
			Document resultDocument = null;
			try
			{
				// Create a new document
				builder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder();

				resultDocument = builder.newDocument();

				createDOMCopy(resultDocument, node);
				doc = resultDocument;
			}
			catch (DocumentBuilderPoolException e)
			{
				logger.error(
					new LogMessage(ICSLogEventConstants.LOG_404,
						ICSMessageInfoRetriever.getInstance(),
						new Object[]{blobIdentifier.getIdentifier(), node.getNodeName()}), e);
				final Message message = new Message(MessageFactory.getInstance().
					getErrorMessage(284, blobIdentifier.getIdentifier(), node.getNodeName()),
					MessageFactory.getInstance().getErrorSolution(284));
				throw new ContentException(
					ContentException.Error.PAGE_EXTRACTION_STYLE_INHERITANCE_ERROR, message);
			}
			finally
			{
				if (builder != null)
				{
					try
					{
						// The builder goes back to the pool whether or not the copy worked. A
						// failed release throws the same ContentException as a failed take, and it
						// replaces any exception already leaving the try block.
						DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(builder);
					}
					catch (DocumentBuilderPoolException e)
					{
						logger.error(new LogMessage(ICSLogEventConstants.LOG_404,
							ICSMessageInfoRetriever.getInstance(),
							new Object[]{blobIdentifier.getIdentifier(), node.getNodeName()}), e);
						final Message message = new Message(MessageFactory.getInstance().
							getErrorMessage(284, blobIdentifier.getIdentifier(), node
							.getNodeName()), MessageFactory.getInstance().getErrorSolution(284));
						throw new ContentException(
							ContentException.Error.PAGE_EXTRACTION_STYLE_INHERITANCE_ERROR,
							message);
					}
				}
			}
		}
		return doc;
	}

	/**
	 * Create a copy of the document.
	 *
	 * @param doc
	 *            The document where to add the node
	 * @param node
	 *            The node to copy
	 */
	private void createDOMCopy(final Document doc, final Node node)
	{
		if (node.getNodeType() != Node.DOCUMENT_NODE)
		{
			// Only the element name, the node identification and the attributes are copied, never
			// children or text. The result is a single ancestor chain ending at a copy of the
			// node.
			Node nodeCopy = doc.createElement(node.getNodeName());
			NodeUtils.setNodeIdentification(doc, nodeCopy,
					NodeUtils.getNodeIdentification(node));

			// Copy attributes
			NamedNodeMap attributeList = node.getAttributes();
			for (int i = 0; i < attributeList.getLength(); i++)
			{
				Attr attribute = (Attr) attributeList.item(i);
				// Attributes are recreated by qualified name with createAttribute, without a
				// namespace URI.
				Attr newAttribute = doc.createAttribute(attribute.getName());
				newAttribute.setValue(attribute.getValue());
				
				nodeCopy.getAttributes().setNamedItem(newAttribute);
			}
			// Put this node in the parent
			Node firstChild = doc.getFirstChild();
			if (firstChild != null)
			{
				doc.removeChild(firstChild);
				nodeCopy.appendChild(firstChild);
			}
			doc.appendChild(nodeCopy);

			// Recurses up one ancestor per call and stops only at the document node, so the node
			// must sit in a tree under a Document. For a node c under a/b the calls give c', then
			// b'/c', then a'/b'/c', then stop at the document.
			createDOMCopy(doc, node.getParentNode());
		}
	}

	/**
	 * Create the substitute controller needed when the blob is attached or the configuration
	 * is non applicable
	 * @param isBlobApplicable If the BLOB is applicable.
	 * @param outputter The object containing the content of the BLOB.
	 * @param stylesheet The stylesheet to applicate.
	 * @param blobNode The BLOB node.
	 * @return Return a controller.
	 */
	private BlobFoContentTransformationController createSubstituteBlobFoContentTransformationController(
		final boolean isBlobApplicable,
		final BlobFoContentFromManagerOuputter outputter,
		final Stylesheet stylesheet,
		final Node blobNode)
	{
		// Create configuration
		TransformationConfiguration conf =
				new TransformationConfiguration(
						publication.getIdentifier(),
						stylesheet.getStylesheetName(),
						 stylesheet.getStyleSheet().getTargetNamePool());


		//Create subController
		conf.setNamePool(stylesheet.getStyleSheet().getTargetNamePool());
		BlobFoContentTransformationController subController =
										new BlobFoContentTransformationController(conf);
		// The substitute shares the main controller's outputter, so both write into the same
		// writer.
		subController.setBlobFoContentFromManagerOuputter(outputter);

		conf.initializeConfigurationForBlobFOContentFromManager(subController, isBlobApplicable);

		subController.setApplyTemplatesListener(
				new BlobFoContentApplyTemplateListenerImpl(subController));

		//Initiate transformation to retrieve attached BLOB content.
		subController.initialize(new XMLQueryHelperDOMSource(blobNode));

		subController.setPreparedStylesheet(stylesheet.getStyleSheet());

 		//Set serialization output property ingoring XML prolog.
 		subController.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, OMIT_PROLOG_VALUE);

 		// The substitute controller disables header/footer output, while the main controller
 		// enables it.
 		subController.setParameter("is-header-footer-enabled", false);

		//Set initial mode print to match the stylesheet "apply-templates" mode name.
 		subController.setInitialMode(PRINT_MODE);

		return subController;
	}

	/**
	 * Utility method to lazily create the BLOB handler.
	 *
	 * @return The blob handler.
	 * @throws PublicationException If the publication does not exist.
	 * @throws SettingsException
	 * @throws StorageException
	 */
	private BlobHandler getBlobHandler()
		throws PublicationException, SettingsException, StorageException
	{
		// Created on first use for this publication and reused by every later call on this
		// instance.
		if (this.blobHandler == null)
		{
			this.blobHandler = BlobHandlerFactory.getInstance()
				.getBlobHandler(this.publication.getIdentifier());
		}
		return this.blobHandler;
	}

	/**
	 * This method retrieve the default stylesheet name for the current container.
	 *
	 * @param dataSettings The data settings.
	 * @param blobId The Blob identifier.
	 * @return The default stylesheet name.
	 * @throws IdentifierException If the blob does not exists.
	 * @throws PublicationException If the publication does not exist.
	 * @throws StorageException
	 * @throws SettingsException
	 */
	private String getDefaultStylesheet(final DataSettings dataSettings, final BlobIdentifier blobId)
		throws IdentifierException, PublicationException, StorageException, SettingsException
	{
		final String containerName = this.getBlobHandler().getContainerName(blobId);
		final Container container = dataSettings.getContainers().get(containerName);
		// Used when the BLOB's container is missing from the data settings. A container that is
		// present may still give an empty name, which getStyleSheet rejects.
		String styleSheetName = "_default";

		if (null != container)
		{
			styleSheetName = container.getDocumentProperties().getDefaultStyleSheet();
		}

		return styleSheetName;
	}

	/**
	 *
	 * @param attachmentNode blobnode
	 * @param blobIdentifier blobId
	 * @param stylesheetProperties stylesheetproperties
	 * @return Stylesheet object
	 * @throws SettingsException
	 * @throws StylesheetException
	 * @throws BlobException in case of threading issue when getting document builder
	 * @throws PublicationException in case of a publication public id problem
	 */
	private Stylesheet getStyleSheet(Node attachmentNode, BlobIdentifier blobIdentifier,
			StylesheetProperties stylesheetProperties)
		throws SettingsException, StylesheetException,BlobException, PublicationException,
		StorageException
	{
		Stylesheet style = null;
		String stylesheetName = null;
		try
		{
			final DataSettings dataSettings = 	ServiceFactoryImpl.getInstance()
					.getSettingsCache().getDataSettings(this.publication);

			if ((null != stylesheetProperties) && (StringUtils.isNotEmpty(
					stylesheetProperties.getStylesheetName())))
			{
				stylesheetName = stylesheetProperties.getStylesheetName();
				try
				{
					style = dataSettings.getStylesheet(stylesheetName);
				}
				catch (StylesheetException e)
				{
					// Stylesheet not found, fall back to default
					// configuration stylesheet
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_981,
						ICSMessageInfoRetriever.getInstance(), new Object[] {stylesheetName}));
					// A named stylesheet that cannot be found falls back to the container default.
					// A failure looking up that default further down is not caught here.
					stylesheetName = getDefaultStylesheet(dataSettings, blobIdentifier);
				}
			}
			else
			{
				// The node is not attached and the stylesheet properties is not given
				if (attachmentNode == null)
				{
					// An unattached BLOB with no named stylesheet uses the handler's stylesheet
					// for unattached BLOBs.
					stylesheetName = this.getBlobHandler().getUnattachedBlobStylesheet();

				}
				else
				{
					//Stylesheet not defined in properties we get the stylesheet defined in blob.
					stylesheetName = getDefaultStylesheet(dataSettings ,blobIdentifier);
				}
			}

			// Style is still null unless the named lookup above succeeded.
			if ((null == style) && (StringUtils.isNotEmpty(stylesheetName)))
			{
				style = dataSettings.getStylesheet(stylesheetName);
			}

			// Reached when the resolved name is empty or the lookup returned null.
			if (style == null)
			{
				logger.error(new LogMessage(ICSLogEventConstants.LOG_406,
					ICSMessageInfoRetriever.getInstance(),
					new Object[] {stylesheetName, blobIdentifier.getIdentifier()}));

				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					287, stylesheetName, blobIdentifier.getIdentifier()), MessageFactory
					.getInstance().getErrorSolution(287));

				throw new StylesheetException(StylesheetException.Error.INVALID_SOURCE_FILE,
						message);
			}
		}
		catch (PublicationException pe)
		{
			// Publication and identifier problems, including those raised while creating the blob
			// handler, all become SETTINGS_NOT_FOUND with message 288.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_407,
				ICSMessageInfoRetriever.getInstance(),
				new Object[]{this.publication.getIdentifier().getIdentifier()}), pe);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
				288, this.publication.getIdentifier().getIdentifier()),
				MessageFactory.getInstance().getErrorSolution(288));

			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, pe);

		}
		catch (IdentifierException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_407,
				ICSMessageInfoRetriever.getInstance(),
				new Object[] { this.publication.getIdentifier().getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
				288, this.publication.getIdentifier().getIdentifier()),
				MessageFactory.getInstance().getErrorSolution(288));
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, e);
		}

		return style;
	}

	/**
	 * Initialize transformation controller and his substitute if needed.
	 *
	 * @param mainController Transformation controller.
	 * @param outputter Outputter which will produce the whole BLOB content.
	 * @param isBlobAttached Is BLOB attached ?
	 * @param blobId Blob to search document.
	 * @param nodeStylesheet Stylesheet instance for the noted node.
	 * @param contextNode Node of reference.
	 * @param isNodeApplicable Is the node applicable.
	 * @return The substituted transformation controller.
	 * @throws PublicationException Problem with publication.
	 * @throws SettingsException Problem with settings.
	 * @throws XPathException Problem with XPath.
	 * @throws StorageException
	 */
	private BlobFoContentTransformationController initializeControllerAndCreateSubstituteControllerIfNeeded(
			final BlobFoContentTransformationController mainController,
			final BlobFoContentFromManagerOuputter outputter,
			final boolean isBlobAttached,
			final BlobIdentifier blobId,
			final Stylesheet  nodeStylesheet,
			final Node contextNode,
			final boolean isNodeApplicable)
		throws PublicationException, SettingsException, XPathException, StorageException
	{

		BlobFoContentTransformationController substituteController = null;

		//If BLOB is unattached
		if (!isBlobAttached)
		{

			// Set pilotable mode and initial template name
			mainController.setInitialTemplate(getBlobHandler().getUnattachedBlobTemplate());

			// Set initial parameters
			Map<String, String> parameters = getBlobHandler().getParametersList();

			for (Entry<String, String> stString : parameters.entrySet())
			{
				if (stString.getKey() != null)
				{
					// blob-id is set after these handler parameters.
					mainController.setParameter(stString.getKey(), stString.getValue());
				}
			}

			// Set BLOB ID
			mainController.setParameter(BLOB_ID_PARAM_NAME, blobId.getIdentifier());
			// Unattached BLOBs run only the main controller, starting at the named template, and
			// the outputter is switched to match.
			outputter.setOneControllerMode();
		}
		// the BLOB is in attachment mode
		else
		{
			// Create substituted controller
			substituteController =
				createSubstituteBlobFoContentTransformationController(
					isNodeApplicable, outputter, nodeStylesheet, contextNode);

			// Put substituted controller into main controller
			mainController.setSubstituteTransformationController(substituteController);
		}

		// Null for unattached BLOBs. Callers test isBlobAttached before using it.
		return substituteController;
	}

	/**
	 * Compute is the node is applicable for the applicabilities.
	 *
	 * @param currentNode The node to defined the applicability.
	 * @param applicabilityProperties The correct applicabilities with their values.
	 * @return Return if the current node is applicable for current container.
	 * @throws PublicationException
	 */
	private boolean isApplicable(Node currentNode,
			UserEnvironment applicabilityProperties) throws PublicationException
	{
		boolean bolIsApplicable = true;

		try
		{
			// Get the applicability instance
			PublicationManagerApplicabilityDelegate pmDelegate =
				new PublicationManagerApplicabilityDelegate();

			final ApplicabilityCondition applicability =
				pmDelegate.createApplicabilityConditionInstance(this.publication.getIdentifier());

			// A publication without an applicability condition treats every node as applicable.
			if (applicability != null)
			{
				// Initialize Applicability instance
				Session session = ICSSessionManager.getSession();
				PublicationManagerImpl publicationManagerImpl =
				((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().
				getAdministrationFactory(session)).getPublicationManagerImpl();

				PublicationManagerProxyForApplicabilityImplementation proxy =
					new PublicationManagerProxyForApplicabilityImplementation(
					publicationManagerImpl);

				applicability.initialize(proxy,	currentNode);

				// Compute node applicability
				bolIsApplicable = applicability.isApplicable(proxy,
					applicabilityProperties.getCurrentApplicability());

			}
		}
		catch (ApplicabilityException ae)
		{
			// Evaluation failures are only logged, and the node counts as applicable.
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_403,
				ICSMessageInfoRetriever.getInstance(), null));
		}
		catch (ConcurrentAccessException cae)
		{
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_403,
				ICSMessageInfoRetriever.getInstance(), null));
		}
		return bolIsApplicable;
	}

	/**
	 * Manage the properties and parameters of the {@link StylesheetProperties}
	 * instance.
	 *
	 * @param stylesheetProperties
	 *          The {@link StylesheetProperties} instance which contains all parameters and properties
	 * @param tagsState
	 *          The list of available applicabilities.
	 * @param stringParametersState
	 *          The list of available parameters published.
	 * @param transformationController
	 *          The transformation controller.
	 */
	private void manageStylesheetProperties(StylesheetProperties stylesheetProperties,
			Map<String, Object> tagsState, Map<String, String> stringParametersState,
			Controller transformationController)
	{
		// When stylesheetProperties carries parameters, the applicabilities and user parameters
		// are ignored entirely and the session properties are left unchanged.
		if (null != stylesheetProperties && null != stylesheetProperties.getStylesheetParameters())
		{
			addPropertiesToController(stylesheetProperties.getStylesheetParameters(),
				transformationController);
		}
		else
		{
			// Applicabilities are set before the user parameters.
			addPropertiesToController(tagsState, transformationController);

			if (stringParametersState != null)
			{
				Set<Entry<String, String>> mapParams = stringParametersState.entrySet();
				// The user parameters are stored in the session before being set on the
				// controller. Null keys are stored too but never passed on.
				ICSSessionManager.setProperties(stringParametersState);
				for (Entry<String, String> props : mapParams)
				{
					if (props.getKey() != null)
					{
						transformationController.setParameter(props.getKey(), props.getValue());
					}
				}
			}
		}
	}
}

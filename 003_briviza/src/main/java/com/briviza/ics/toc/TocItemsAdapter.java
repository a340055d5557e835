package com.briviza.ics.toc;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.TocItem;
import com.briviza.ics.basicservices.interfaces.data.consultation.TocItemDescription;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.binding.TocItems;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;
import com.briviza.pdom.PDOMException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Builds a list of {@link com.briviza.ics.basicservices.interfaces.data.consultation.TocItem} from a XML string and
 * a {@link com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment}.
 */
public final class TocItemsAdapter
{
  /** The toc items adapter log. */
  private static Logger logger = Logger.getLogger(TocItemsAdapter.class);

  /** Private constructor for utility class */
  private TocItemsAdapter()
  {

  }

  /**
   * Builds a list of {@link TocItem TocItem} from a XML string and a
   * {@link UserEnvironment UserEnvironment}.
   *
   * @param xmlString a XML string which corresponds to an TocItems list
   * @param tocName the toc name (not used)
   * @param environment a User Environment
   * @param onlyApplicable if true, retrieves only applicable toc items
   * @return a list of {@link TocItem TocItem}
   * @throws SettingsException thrown an exception when the XML doesn't respect the good format
   * @throws PublicationException thrown when the publication doesn't exist in the session or the data base
   * @throws ApplicabilityException thrown when the applicability value chosen is incompatible with the applicability selection
   * @throws StorageException thrown an exception when an error occurred when reading a file in the attachment store.
   * @throws PDOMException if a node used in an applicability calculation is not declared with an id attribute in the XML schema.
   */
  public static List<TocItem> convert(String xmlString, String tocName, UserEnvironment environment, boolean onlyApplicable)
    throws SettingsException, PublicationException, ApplicabilityException, StorageException, PDOMException
  {
    List<TocItem> tocItems = new ArrayList<TocItem>();

    TocItems jaxbTocItems = null;

    // This decides whether the unmarshal below validates against the XSD.
    Configuration confManager = ServiceFactoryImpl.getInstance().getConfiguration();

    // Streams declaration
    ByteArrayInputStream xmlInputStream = null;
    InputStream xsdInputStream = null;

    // xmlString is encoded with the configured encoding. A null xmlString throws
    // NullPointerException here, and the finally block still runs.
    try
    {
      // Create the inputStreams
      xmlInputStream = new ByteArrayInputStream(xmlString.getBytes(Charset.forName(Configuration.getEncoding())));
      // The path is absolute, so the class used only supplies the class loader. The base URI given
      // to StreamSource lets relative schema references in the XSD resolve.
      xsdInputStream = TocSettingsAdapter.class.getResourceAsStream("/settings-ics/tocs/toc-items.xsd");

      // Unmarshall the toc items
      jaxbTocItems = JAXBUtils.unmarshall(xmlInputStream, new StreamSource(xsdInputStream, ResourceUtils.getBaseURI("/settings-ics/tocs/toc-items.xsd")), confManager.isSchemaValidationActivated(), TocItems.class);
    }
    catch (JAXBException e)
    {
      // Each failure kind has its own message code (485, 486, 487) but the same
      // TOC_SETTINGS_ERROR, so the code is what tells them apart.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_608, ICSMessageInfoRetriever.getInstance(), null), e);
      Message message = new Message(MessageFactory.getInstance().getErrorMessage(485), MessageFactory.getInstance().getErrorSolution(485));
      throw new SettingsException(SettingsException.Error.TOC_SETTINGS_ERROR, message, e);
    }
    catch (SAXException saxException)
    {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_608, ICSMessageInfoRetriever.getInstance(), null), saxException);
      Message message = new Message(MessageFactory.getInstance().getErrorMessage(486), MessageFactory.getInstance().getErrorSolution(486));
      throw new SettingsException(SettingsException.Error.TOC_SETTINGS_ERROR, message, saxException);
    }
    catch (JAXBValidationException exception)
    {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_608, ICSMessageInfoRetriever.getInstance(), null), exception);
      Message message = new Message(MessageFactory.getInstance().getErrorMessage(487), MessageFactory.getInstance().getErrorSolution(487));
      throw new SettingsException(SettingsException.Error.TOC_SETTINGS_ERROR, message, exception);
    }
    finally
    {
      // closeQuietly accepts null, so this works even when the failure happened before both
      // streams were opened.
      IOUtils.closeQuietly(xsdInputStream);
      IOUtils.closeQuietly(xmlInputStream);
    }

    // Create a list of TocItem objects from the JAXBTocItems object
    for (TocItems.TocItem jaxbTocItem : jaxbTocItems.getTocItem())
    {
      // Any item that fails aborts the whole conversion. No partial list is returned.
      try
      {
        TocItem tocItem = convertJaxbTocItem(jaxbTocItem, environment);
        // This is the same as !onlyApplicable || applicable. Filtering happens before marks and
        // attachments are filled in.
        if ((onlyApplicable && tocItem.getDescription().isApplicable()) || !onlyApplicable)
        {
          tocItems.add(tocItem);
        }
      }
      catch (JAXBException e)
      {
        logger.error(new LogMessage(ICSLogEventConstants.LOG_608, ICSMessageInfoRetriever.getInstance(), null), e);
        Message message = new Message(MessageFactory.getInstance().getErrorMessage(488), MessageFactory.getInstance().getErrorSolution(488));
        throw new SettingsException(SettingsException.Error.TOC_SETTINGS_ERROR, message, e);
      }
      catch (ConcurrentAccessException e)
      {
        logger.error(new LogMessage(ICSLogEventConstants.LOG_608, ICSMessageInfoRetriever.getInstance(), null), e);
        Message message = new Message(MessageFactory.getInstance().getErrorMessage(489), MessageFactory.getInstance().getErrorSolution(489));
        throw new SettingsException(SettingsException.Error.TOC_SETTINGS_ERROR, message, e);
      }
    }

    // Marks are fetched once for the current publication and user restrictions, then looked up per
    // item by node id.
    Map markMap = ICSMarkManagerFactory.getInstance().getICSMarkManager(ICSSessionManager.getPublicationIdentifier())
      .getTOCMarkIdentifiers(new ArrayList(), ICSSessionManager.getCurrentUserRestrictions());
    for (TocItem tocItem : tocItems)
    {
      List markList = (List)markMap.get(tocItem.getDescription().getNodeId());
      if (markList != null)
      {
        tocItem.getDescription().setMarkIdentifiers(markList);
      }
      else
      {
        // Items with no marks get an empty list rather than null.
        tocItem.getDescription().setMarkIdentifiers(new ArrayList<>());
      }

      // Fill the list of airline attachments id
      List<AttachedDocumentIdentifier> airlineAttachmentsIds = getAirlineAttachmentsIds(tocItem.getDescription().getNodeId());
      // Each kept item costs one publication node lookup. Items without a node id get an empty
      // list.
      tocItem.getDescription().setAirlineAttachmentsIds(airlineAttachmentsIds);
    }

    return tocItems;
  }

  /**
   * Convert a {@link TocItems.TocItem JAXBTocItem} to a {@link TocItem TocItem}.
   * If the applicability are enabled, compute the applicable properties of the toc item, otherwise the toc item is applicable.
   *
   * @param jaxbTocItem a JAXBTocItem
   * @param environment the user environment
   * @return a TocItem
   * @throws PublicationException thrown when the publication doesn't exist in the session or the data base
   * @throws ApplicabilityException thrown when the applicability value chosen is incompatible with the applicability selection
   * @throws JAXBException occurred while a object is transformed to/from XML
   * @throws SettingsException thrown an exception when the XML is not well-formed or not valid
   * @throws ConcurrentAccessException thrown an exception when someone else is writing the file in parallel.
   * @throws StorageException thrown an exception when an error occurred when reading a file in the attachment store.
   */
  private static TocItem convertJaxbTocItem(TocItems.TocItem jaxbTocItem, UserEnvironment environment)
    throws PublicationException, ApplicabilityException, JAXBException, SettingsException, ConcurrentAccessException, StorageException
  {
    // The item counts as applicable unless a condition is actually evaluated. This covers items
    // with no link, an unresolved target, no condition instance, or no current applicability.
    boolean applicable = true;

    ApplicabilityCondition applicabilityCondition = null;
    Node blobNode = null;

    // Node parameter is used to define applicability's references
    if (jaxbTocItem.getLink() != null)
    {
      if (jaxbTocItem.getLink().getBlob() != null)
      {
        // When a link has both a blob and a document, the blob is used.
        blobNode = getBlobAttachementNode(jaxbTocItem);
      }
      // If link target a document, blobNode refers to the document's root node
      else if (jaxbTocItem.getLink().getDocument() != null)
      {
        // Get the targeted document
        String targetDocument = jaxbTocItem.getLink().getDocument().getTargetPath();
        SingleTargetExtendedXQuery query = new SingleTargetExtendedXQuery(targetDocument, ICSSessionManager.getPublicationIdentifier(), null);

        // blobNode is the root element of the requested node
        try
        {
          // A failed query is logged as a warning and the item is treated as having no
          // applicability.
          blobNode = (Node)query.evaluateSingle(null, null);
        }
        catch (XQueryException e)
        {
          // the toc item has no applicability
          blobNode = null;
          logger.warn(new LogMessage(ICSLogEventConstants.LOG_609, ICSMessageInfoRetriever.getInstance(), null));
        }
      }
    }

    // Get the applicable properties of the tocItem. If the blobNode element is null, then there's no need to check
    // the tocItem applicability
    if (blobNode != null)
    {
      // Get the current session used to get the appropriate publicationManager and serviceFactory
      Session session = ICSSessionManager.getSession();
      // The cast requires the session's administration factory to be an AdministrationFactoryImpl.
      PublicationManagerImpl publicationManagerImpl =
        ((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance()
        .getAdministrationFactory(session)).getPublicationManagerImpl();

      // Build a publication manager proxy to reduce database access
      PublicationManagerProxyForApplicabilityImplementation publicationManagerProxy = new PublicationManagerProxyForApplicabilityImplementation(
        publicationManagerImpl);

      // A null condition leaves the item applicable, with no condition attached.
      applicabilityCondition = publicationManagerImpl.createApplicabilityConditionInstance(ICSSessionManager.getPublicationIdentifier());
      if (applicabilityCondition != null)
      {
        applicabilityCondition.initialize(publicationManagerProxy, blobNode);

        if (environment != null && environment.getCurrentApplicability() != null)
        {
          // The condition is evaluated only when the environment carries a current applicability.
          applicable = applicabilityCondition.isApplicable(publicationManagerProxy, environment.getCurrentApplicability());
        }

        // Applicability is still computed. Only the condition is dropped from the description, so
        // the applicable flag survives but the condition is not shown.
        if (!jaxbTocItem.isApplicabilityDisplay())
        {
          applicabilityCondition = null;
        }
      }
    }

    // Construct the description of the toc item
    NodeIdentifier nodeId = null;
    // Empty node id, icon name, filter and trailing icon list are all normalized to null.
    if (jaxbTocItem.getNodeId() != null && !jaxbTocItem.getNodeId().isEmpty())
    {
      nodeId = new NodeIdentifier(jaxbTocItem.getNodeId());
    }
    String iconName = null;
    if (jaxbTocItem.getIconName() != null && !jaxbTocItem.getIconName().isEmpty())
    {
      iconName = jaxbTocItem.getIconName();
    }

    String filter = null;
    if (jaxbTocItem.getFilter() != null && !jaxbTocItem.getFilter().isEmpty())
    {
      filter = jaxbTocItem.getFilter();
    }

    List<String> trailingIcons = null;
    if (jaxbTocItem.getTrailingIcons() != null && jaxbTocItem.getTrailingIcons().getIconName() != null
      && !jaxbTocItem.getTrailingIcons().getIconName().isEmpty())
    {
      trailingIcons = jaxbTocItem.getTrailingIcons().getIconName();
    }

    String tooltip = null;
    // Unlike the fields above, an empty tooltip is kept as is.
    if (jaxbTocItem.getTooltip() != null)
    {
      tooltip = jaxbTocItem.getTooltip();
    }

    // Create the toc result
    TocItemDescription.TocResult tocResult = null;
    if (null != jaxbTocItem.getContainResult())
    {
      // The mapping is by constant name, so the binding enum and TocResult must share names;
      // otherwise valueOf throws IllegalArgumentException. RevisionType below follows the same
      // rule.
      tocResult = TocItemDescription.TocResult.valueOf(jaxbTocItem.getContainResult().name());
    }

    TocItemDescription description =
      new TocItemDescription(jaxbTocItem.getTitle(), applicabilityCondition, jaxbTocItem.isIsLeaf(), TocItemDescription.RevisionType.valueOf(jaxbTocItem.getRevisionStatus()
        .name()), applicable, iconName, nodeId, filter, trailingIcons, tooltip, tocResult);

    // Create the link of the toc item
    // We must convert it to javax.xml.bind.JAXBElement<Link> to make the conversion
    ObjectFactory factory = new ObjectFactory();
    // convertJaxbLink takes a JAXBElement, so the bound link is wrapped through the ObjectFactory
    // first.
    Link link = JAXBUtils.convertJaxbLink(factory.createLink(jaxbTocItem.getLink()));

    // Sets the description and the link on the toc item
    return new TocItem(description, link, jaxbTocItem.getLevelName());
  }

  /**
   * Retrieves the ids of the airline attachments of the node.
   * @param nodeIdentifier the node identifier
   * @return a list of {@link AttachedDocumentIdentifier}
   * @throws PDOMException thrown when the node doesn't exist in the publication
   * @throws PublicationException thrown when the publication can't be retrieved
   */
  private static List<AttachedDocumentIdentifier> getAirlineAttachmentsIds(NodeIdentifier nodeIdentifier)
    throws PDOMException, PublicationException
  {
    List<AttachedDocumentIdentifier> returnList = new ArrayList<AttachedDocumentIdentifier>();
    // A null node id returns an empty list without touching the publication.
    if (nodeIdentifier == null)
    {
      return returnList;
    }

    // Get the node
    PublicationIdentifier publicationId = ICSSessionManager.getPublicationIdentifier();
    Node node =
      NodeUtils.getNodeFromNodeIdentifier(nodeIdentifier, ServiceFactoryImpl.getInstance().getPublication(
        publicationId));

    // Parse the attachments of the node
    List<Node> attachments = DOMUtils.getChildNodes(node, "AD");
    // Only AD children of the node are treated as attachments.
    for (Node attachment : attachments)
    {
      // Only take airline attachments
      String adType = DOMUtils.getAttribute(attachment, "TYPE");
      // TYPE must be a decimal integer. A missing or non-numeric value throws
      // NumberFormatException out of convert.
      int adTypeValue = Integer.valueOf(adType);
      // Every type code at or above AIRLINE_COMMENT's code counts as airline. This relies on
      // airline types being numbered from that value upward.
      if (adTypeValue >= AttachmentDefinition.AIRLINE_COMMENT.getType())
      {
        String adnr = DOMUtils.getAttribute(attachment, "ADNBR");
        returnList.add(new AttachedDocumentIdentifier(adnr));
      }
    }
    return returnList;
  }

  /**
   * Gets the node of the blob.
   *
   * @param tocItem a JAXBTocItem
   * @return the blob attachment node
   * @throws PublicationException thrown when the publication doesn't exist in the session or the data base
   * @throws SettingsException thrown an exception when the XML is not well-formed or not valid
   * @throws StorageException thrown an exception when an error occurred when reading a file in the attachment store.
   */
  private static Node getBlobAttachementNode(TocItems.TocItem tocItem)
    throws PublicationException, SettingsException, StorageException
  {
    Node blobNode;
    blobNode = null;

    com.briviza.ics.binding.Link.Blob blob = tocItem.getLink().getBlob();

    // Get the blob handler
    BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(ICSSessionManager.getPublicationIdentifier());
    // Get the attachment node
    if (blobHandler != null)
    {
      // With no blob handler for the publication the result is null, and the item is treated as
      // having no applicability.
      try
      {
        // An unknown blob id is logged as an error but not thrown, so the item continues with a
        // null node.
        blobNode = blobHandler.getAttachmentNode(new BlobIdentifier(blob.getBlobId()));
      }
      catch (IdentifierException e)
      {
        // The blob doesn't exist
        logger.error(new LogMessage(ICSLogEventConstants.LOG_610, ICSMessageInfoRetriever.getInstance(), new Object[] { blob.getBlobId() }), e);
      }
    }
    return blobNode;
  }
}

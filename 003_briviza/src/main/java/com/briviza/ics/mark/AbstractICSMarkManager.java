/*
 * Holds the mark logic shared by the mark managers of one publication. It checks that a mark
 * anchor is well formed and exists, works out which consultation contexts an anchor belongs to,
 * turns stored MarkInfo rows into Mark objects, and reads mark data for an anchor from
 * DbMarkServices. The only state is the publication identifier passed to the constructor, and
 * every method that reaches blobs, settings, the publication or the database works inside that
 * publication. The context lookup goes from the anchor to its document name, then to the
 * document's container, then to the consultation contexts whose container set holds that
 * container. Database failures are logged and rethrown as PublicationException, and bad anchors or
 * contexts raise MarkException carrying a MessageFactory message.
 */
package com.briviza.ics.mark;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.ExtendedConsultationContext;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.dbservices.MarkInfo;
import com.briviza.ics.document.Container;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.mark.transfo.MarkInfoTransfo;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Base class holding the mark operations shared by the mark managers of a
 * publication
 */
public abstract class AbstractICSMarkManager
{
    private final Logger logger = Logger.getLogger(AbstractICSMarkManager.class);

    /**
     * Publication that blob handlers, settings, PDOM lookups and database queries are scoped to.
     * It is final, so one manager instance never switches publication.
     */
    private final PublicationIdentifier publicationIdentifier;

    /**
     * Constructor
     * 
     * @param identifier
     *            the PublicationIdentifier
     */
    public AbstractICSMarkManager(final PublicationIdentifier identifier)
    {
        // Stored as given; every later lookup in this class goes through this value or
        // getPublicationIdentifier.
        this.publicationIdentifier = identifier;
    }


    /**
     * @param markAnchor
     *            the anchor of the mark
     * @param consultationContextID
     *            the id of the consultation context we need to check
     * @return true if the consultation context is one of the contexts the
     *         anchor is attached to, false if not
     * @throws PublicationException
     * @throws SettingsException
     * @throws StorageException
     * @throws PDOMException
     */
    public final boolean isMarkAttachedToConsultationContext(final MarkAnchor markAnchor,
            final String consultationContextID) throws PublicationException, SettingsException, StorageException, PDOMException
    {
        // Candidate contexts: all configured contexts for an unattached blob, otherwise only those
        // derived from the container of the anchor's document.
        Collection<ConsultationContextIdentifier> listOfIDOfContextToCheck;
        boolean found = false;
        // Checking the BLOB type first keeps the cast below from running on node anchors; the cast
        // still needs the anchor identifier to be a BlobIdentifier, which checkMarkAnchor
        // enforces.
        final BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(this.getPublicationIdentifier());
        // An unattached blob is checked against every consultation context
        if (markAnchor.getTypes().contains(MarkAnchor.Type.BLOB)
                && blobHandler.isUnattachedBlobExist((BlobIdentifier) markAnchor.getAnchorIdentifier()))
        {
            final DataSettings dataSett = ServiceFactoryImpl.getInstance().getSettingsCache()
                    .getDataSettings(this.publicationIdentifier);
            // The keys of the consultation-context map are the identifiers compared below, so an
            // unattached blob matches any context configured for the publication.
            listOfIDOfContextToCheck = dataSett.getConsultationContexts().keySet();
        }
        else
        {
            // For node anchors and attached blobs, an anchor whose document cannot be found gives
            // an empty list, and the method then returns false.
            listOfIDOfContextToCheck = this.getConsultationContextIdentifiers(markAnchor);
        }
        final Iterator<ConsultationContextIdentifier> iterator = listOfIDOfContextToCheck.iterator();
        // Linear scan that stops at the first match. The comparison is on string identifiers, so
        // consultationContextID must not be null. Example: if the anchor's container belongs to
        // contexts A and B, checking B returns true after two steps, and checking C scans both and
        // returns false.
        while (iterator.hasNext() && !found)
        {
            final ConsultationContextIdentifier consultationContext = iterator.next();
            if (consultationContextID.equals(consultationContext.getIdentifier()))
            {
                found = true;
            }
        }
        return found;
    }

   

    /**
     * Check if the anchor identifier exists. If it does not exists an exception
     * is thrown
     * 
     * @param publicationIdentifier
     *            the publication identifier
     * @param anchor
     *            the mark anchor
     * @throws MarkException
     * @throws PublicationException
     * @throws SettingsException
     * @throws StorageException
     *             the storage exception
     */
    protected void checkAnchorIdentifierExists(final PublicationIdentifier publicationIdentifier,
            final MarkAnchor anchor) throws MarkException, PublicationException, SettingsException, StorageException
    {
        // Only blob anchors are looked up in storage. Node anchors return without any existence
        // check here.
        if (anchor.getTypes().contains(MarkAnchor.Type.BLOB))
        {
            this.checkBlobIdentifierExists((BlobIdentifier) anchor.getAnchorIdentifier());
        }
    }

    /**
     * Check if the blob exists, attached or unattached
     * 
     * @param blob
     *            the blob identifier
     * @throws MarkException
     *             when the blob does not exist
     * @throws SettingsException
     */
    protected void checkBlobIdentifierExists(final BlobIdentifier blob) throws MarkException, SettingsException,
            PublicationException, StorageException
    {
        final BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier);
        // A blob counts as existing if it is either attached to a node or stored unattached. The
        // anchor is rejected only when both lookups fail.
        if (!blobHandler.isAttachedBlobExist(blob) && !blobHandler.isUnattachedBlobExist(blob))
        {
            // The failure is logged with the blob identifier before the exception is built. The
            // error message and its solution use the same message code.
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_522, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { blob.getIdentifier() }));
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    359, blob.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(359));
            throw new MarkException(MarkException.Error.ANCHOR_NOT_VALID, message);
        }
    }

    /**
     * Check the consultation id of a mark
     * 
     * @param markAnchor
     *            the mark anchor
     * @param consultationID
     *            the mark contextID
     * @throws MarkException
     *             the mark exception
     * @throws PublicationException
     * @throws SettingsException
     * @throws StorageException
     * @throws PDOMException
     */
    protected void checkContextID(MarkAnchor markAnchor, ConsultationContextIdentifier consultationID)
            throws MarkException, PublicationException, SettingsException, StorageException, PDOMException
    {
        // A null context is accepted with no check. Otherwise the context must be among those the
        // anchor is attached to. For an unattached blob that means any configured context.
        if (consultationID != null
                && !this.isMarkAttachedToConsultationContext(markAnchor, consultationID.getIdentifier()))
        {
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    838, consultationID),
                    MessageFactory.getInstance().getErrorSolution(838));
            // CONTEXT_NOT_VALID lets callers tell a bad context apart from the ANCHOR_NOT_VALID
            // errors raised by the anchor checks.
            throw new MarkException(MarkException.Error.CONTEXT_NOT_VALID, message);
        }
    }

    /**
     * Check the integrity of the anchor if it is null throw an exception
     * 
     * @param markAnchor
     *            the anchor of the mark
     * @throws MarkException
     *             when the mark anchor is not valid
     */
    protected void checkMarkAnchor(final MarkAnchor markAnchor) throws MarkException
    {
        // If the anchor is null we throw an exception
        if (markAnchor == null || markAnchor.getAnchorIdentifier() == null)
        {
            // Rejecting a null anchor or a null anchor identifier first lets the later branches
            // call getAnchorIdentifier without a null check.
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_521, ICSMessageInfoRetriever.getInstance(), null));
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    358),
                    MessageFactory.getInstance().getErrorSolution(358));
            throw new MarkException(MarkException.Error.ANCHOR_NOT_VALID, message);
        }
        // If the anchor is blob we have to use the blob identifier
        else if (markAnchor.getTypes().contains(MarkAnchor.Type.BLOB))
        {
            // A blob anchor must carry a BlobIdentifier with a non-null string identifier. A wrong
            // identifier type fails here with MarkException, rather than as a ClassCastException
            // in the blob lookups that cast it.
            if (!(markAnchor.getAnchorIdentifier() instanceof BlobIdentifier)
                    || ((BlobIdentifier) markAnchor.getAnchorIdentifier()).getIdentifier() == null)
            {
                this.logger
                        .error(new LogMessage(ICSLogEventConstants.LOG_519, ICSMessageInfoRetriever.getInstance(),
                                new Object[] { markAnchor.toString() }));
                final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                        356, markAnchor.toString()),
                        MessageFactory.getInstance().getErrorSolution(356));
                throw new MarkException(MarkException.Error.ANCHOR_NOT_VALID, message);
            }
        }
        // if the anchor is node we have to use a node identifier
        else if (!(markAnchor.getAnchorIdentifier() instanceof NodeIdentifier)
                || ((NodeIdentifier) markAnchor.getAnchorIdentifier()).getIdentifier() == null)
        {
            // Any anchor whose types lack BLOB is handled as a node anchor, so it needs a
            // NodeIdentifier with a non-null identifier. When BLOB is present, the BLOB rules
            // apply even if other types are also set. An anchor that passes every check returns
            // normally.
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_520, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { markAnchor.getAnchorIdentifier().toString() }));
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    357, markAnchor.getAnchorIdentifier().toString()),
                    MessageFactory.getInstance().getErrorSolution(357));
            throw new MarkException(MarkException.Error.ANCHOR_NOT_VALID, message);
        }
    }

    /**
     * Create a Mark object from a MarkInfo
     * 
     * @param markInfo
     * @return
     * @throws PublicationException
     * @throws SettingsException
     * @throws PDOMException
     * @throws StorageException
     */
    protected Mark createMark(MarkInfo markInfo) throws PublicationException, SettingsException, PDOMException,
            StorageException
    {
        // Corrupted marks skip the context lookup, so their Mark holds a null context list, not an
        // empty one. Intact marks get the list computed from the anchor's document container.
        List<ConsultationContextIdentifier> ctxIds = null;
        if (!markInfo.isMarkCorrupted())
        {
            ctxIds = this.getConsultationContextIdentifiers(markInfo.getMarkAnchor());
        }
        // The stored context string is wrapped in an identifier only when present; a null context
        // stays null in the Mark.
        ConsultationContextIdentifier contextId = null;
        if (markInfo.getContextID() != null)
        {
            contextId = new ConsultationContextIdentifier(markInfo.getContextID());
        }
        // Arguments are passed positionally, so their order must match the Mark constructor. Both
        // the computed context list and the single stored context id are passed.
        return new Mark(markInfo.getMarkIdentifier(), markInfo.getMarkTitle(), markInfo.getCreationDate(),
                markInfo.getMarkAnchor(), markInfo.getAuthor(), markInfo.getRestriction(), markInfo.getMarkType(),
                markInfo.getDescription(), ctxIds, markInfo.getMessage(), markInfo.isMarkCorrupted(), contextId,
                markInfo.getConsultationLink());

    }

    /**
     * Create a static XPath from the given node
     * 
     * @param originalString
     *            the original string that has been resolved
     * @param node
     *            the node
     * @return the xpath
     * @throws SettingsException
     */
    protected XPath createXPath(final String originalString, final Node node) throws SettingsException
    {
        // Path.getXPath builds a path string for the node. Each of its three failure types is
        // logged under the same event and turned into SettingsException with MARKS_SETTINGS_ERROR
        // and its own message code, so callers only need to handle SettingsException.
        XPath xpath = null;
        try
        {
            // The XPath is computed from the node alone, so the result depends on where the node
            // sits in its document.
            xpath = new XPath(Path.getXPath(node));
        }
        catch (final PublicationException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_527, ICSMessageInfoRetriever.getInstance(), null),
                    e);
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    369), MessageFactory.getInstance().getErrorSolution(
                    369));
            throw new SettingsException(SettingsException.Error.MARKS_SETTINGS_ERROR, message);
        }
        catch (final XQueryException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_527, ICSMessageInfoRetriever.getInstance(), null),
                    e);
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    370), MessageFactory.getInstance().getErrorSolution(
                    370));
            throw new SettingsException(SettingsException.Error.MARKS_SETTINGS_ERROR, message, e);
        }
        catch (final PDOMException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_527, ICSMessageInfoRetriever.getInstance(), null),
                    e);
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    371), MessageFactory.getInstance().getErrorSolution(
                    371));
            throw new SettingsException(SettingsException.Error.MARKS_SETTINGS_ERROR, message, e);
        }
        return xpath;
    }

    /**
     * @param markAnchor
     *            the Mark Anchor
     * @return the consultation context identifiers
     * @throws PublicationException
     *             the publication exception
     * @throws PDOMException
     *             the PDOM exception
     * @throws SettingsException
     *             the settings exception
     * @throws StorageException
     *             the storage exception
     */
    protected List<ConsultationContextIdentifier> getConsultationContextIdentifiers(final MarkAnchor markAnchor)
            throws PublicationException, PDOMException, SettingsException, StorageException
    {
        // The result stays empty when the anchor has no document: an unattached blob, a blob found
        // in neither store, a failed blob lookup, a null attachment node, or a null node
        // identifier. Callers then see no contexts rather than an error.
        final List<ConsultationContextIdentifier> result = new ArrayList<ConsultationContextIdentifier>();
        final PublicationImpl pub = ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier());
        final String markDocumentName = this.getMarkDocumentName(markAnchor, pub);
        if (markDocumentName != null)
        {
            // The PDOM repository maps the document name to a container name, and the settings map
            // that name to the configured Container object. Contexts are then matched on whether
            // their container collection contains that object.
            final String markContainerName = pub.getPdomRepository().getContainerName(markDocumentName);
            final DataSettings dataSett = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(pub);
            final Container container = dataSett.getContainers().get(markContainerName);
            // Every configured context is tested, so an anchor can belong to several. Example: a
            // container listed by contexts X and Z but not Y gives [X, Z], in the order the
            // context map's values are iterated.
            for (final ExtendedConsultationContext context : dataSett.getConsultationContexts().values())
            {
                if (context.getContainers().contains(container))
                {
                    result.add(context.getIdentifier());
                }
            }
        }
        return result;
    }

    /**
     * @param markAnchor
     *            the mark anchor
     * @param pub
     *            the pub
     * @return
     * @throws PublicationException
     * @throws SettingsException
     * @throws PDOMException
     * @throws StorageException
     */
    protected String getMarkDocumentName(final MarkAnchor markAnchor, final PublicationImpl pub)
            throws PublicationException, SettingsException, PDOMException, StorageException
    {
        // Stays null unless a document is found for the anchor.
        String markDocumentName = null;
        if (markAnchor.getTypes().contains(MarkAnchor.Type.BLOB))
        {
            final BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(
                    this.getPublicationIdentifier());
            final BlobIdentifier identifier = (BlobIdentifier) markAnchor.getAnchorIdentifier();
            try
            {
                // An attached blob is resolved through its attachment node to the document
                // containing that node. A null attachment node leaves the name null.
                if (blobHandler.isAttachedBlobExist(identifier))
                {
                    final Node blobAnchor = blobHandler.getAttachmentNode(identifier);
                    if (blobAnchor != null)
                    {
                        markDocumentName = pub.getPdomRepository().getDocumentName(blobAnchor);
                    }
                }
                else if (blobHandler.isUnattachedBlobExist(identifier))
                {
                    // An unattached blob belongs to no document, so the name stays null, and
                    // getConsultationContextIdentifiers returns no contexts for it.
                    markDocumentName = null;
                }
                else
                {
                    // A blob found in neither store is logged as an error but not thrown; the
                    // method still returns null.
                    this.logger.error(new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { identifier.getIdentifier() }));
                }
            }
            catch (final IdentifierException e)
            {
                // An IdentifierException from the blob handler becomes a warning and also gives
                // null, so the context lookup does not fail on a bad blob identifier.
                this.logger.warn(new LogMessage(ICSLogEventConstants.LOG_528, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { identifier.getIdentifier() }));
            }

        }
        else if (markAnchor.getAnchorIdentifier() != null)
        {
            // Any anchor without the BLOB type is cast to NodeIdentifier, resolved to a DOM node
            // in the publication, and its document name is read from the repository. A null anchor
            // identifier skips this step and returns null.
            final Node anchor = NodeUtils.getNodeFromNodeIdentifier((NodeIdentifier) markAnchor.getAnchorIdentifier(),
                    pub);
            markDocumentName = pub.getPdomRepository().getDocumentName(anchor);
        }
        return markDocumentName;
    }

  
    /**
     * @param blobIdentifier
     *            the blob identifier
     * @param restrictions
     *            the list of restrictions
     * @param anchorType
     *            the anchor type
     * @return the list of mark identifier
     * @throws PublicationException
     *             the publication exception
     */
    protected List<MarkIdentifier> getMarkIdentifiersFromBlobId(BlobIdentifier blobIdentifier,
            List<Restriction> restrictions, MarkAnchor.Type anchorType) throws PublicationException
    {
        // Restrictions go straight to the database query, unlike getMarkInfoTransfos, which
        // filters in memory. Only the identifiers of the returned rows are kept, in the order the
        // query returns them.
        List<MarkIdentifier> markIdentifiers = new ArrayList<MarkIdentifier>();
        List<MarkInfo> markInfos;
        try
        {
            // The blob identifier is passed as the anchor, so this looks up marks stored against
            // that blob.
            markInfos = DbMarkServices.getInstance().getMarkInfosFromAnchor(this.publicationIdentifier, blobIdentifier,
                    restrictions);
        }
        catch (SQLException e)
        {
            // Each database failure is logged with the publication identifier and rethrown as
            // PublicationException. SQL and parse errors use DB_ERROR with their own message
            // codes, while a missing query keeps the message carried by QueryNotFoundException.
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    366, this.publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(366));
            throw new PublicationException(PublicationException.Error.DB_ERROR, message);
        }
        catch (QueryNotFoundException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_1392, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
        }
        catch (ParseException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    367, this.publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(367));
            throw new PublicationException(PublicationException.Error.DB_ERROR, message);
        }
        // An empty query result gives an empty list, not null.
        for (MarkInfo info : markInfos)
        {
            markIdentifiers.add(info.getMarkIdentifier());

        }
        return markIdentifiers;
    }
    
    /**
     * @param nodeIdentifier
     *            the node identifier
     * @param restrictions
     *            the list of restrictions
     * @param anchorType
     *            the anchor type
     * @return the list of mark identifier
     * @throws PublicationException
     *             the publication exception
     */
    protected List<MarkIdentifier> getMarkIdentifiersFromNodeId(NodeIdentifier nodeIdentifier,
            List<Restriction> restrictions, MarkAnchor.Type anchorType) throws PublicationException
    {
        // Same flow as the blob lookup, with a node identifier as the anchor and its own message
        // codes for SQL and parse failures.
        List<MarkIdentifier> markIdentifiers = new ArrayList<MarkIdentifier>();
        List<MarkInfo> markInfos;
        try
        {
            // Restrictions are passed on to the query as given, so any filtering by restriction
            // for this list depends on DbMarkServices.
            markInfos = DbMarkServices.getInstance().getMarkInfosFromAnchor(this.publicationIdentifier, nodeIdentifier,
                    restrictions);
        }
        catch (SQLException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    364, this.publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(364));
            throw new PublicationException(PublicationException.Error.DB_ERROR, message);
        }
        catch (QueryNotFoundException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_1392, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
        }
        catch (ParseException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    365, this.publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(365));
            throw new PublicationException(PublicationException.Error.DB_ERROR, message);
        }
        // Copies only the mark identifiers; the other MarkInfo fields are dropped.
        for (MarkInfo info : markInfos)
        {
            markIdentifiers.add(info.getMarkIdentifier());

        }
        return markIdentifiers;
    }


    
    /**
     * @param nodeIdentifier
     *            the node identifier
     * @param restrictions
     *            the list of restrictions
     * @param anchorType
     *            the anchor type
     * @return the mark infos the restrictions give access to, for the anchor
     *         type
     * @throws PublicationException
     *             the publication exception
     */
    protected List<MarkInfoTransfo> getMarkInfoTransfos(NodeIdentifier nodeIdentifier,
            List<Restriction> restrictions, MarkAnchor.Type anchorType) throws PublicationException
    {
        // Every mark on the node is fetched with null restrictions, then filtered here by
        // restriction and anchor type. That way a restriction with several values is checked
        // through isRestrictionsHasAccessToRestriction.
        List<MarkInfoTransfo> markInfoTransfos = new ArrayList<MarkInfoTransfo>();
        List<MarkInfo> markInfos;
        try
        {
            markInfos = DbMarkServices.getInstance().getMarkInfosFromAnchor(this.publicationIdentifier,
                    nodeIdentifier, null);
        }
        catch (SQLException e)
        {
            // Failures are logged and converted the same way as the other lookups, with their own
            // message codes.
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_523, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    360, this.publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(360));
            throw new PublicationException(PublicationException.Error.DB_ERROR, message);
        }
        catch (QueryNotFoundException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_1392, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
        }
        catch (ParseException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    361, this.publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(361));
            throw new PublicationException(PublicationException.Error.DB_ERROR, message);
        }
        for (MarkInfo info : markInfos)
        {
            // A mark is kept only if the user restrictions grant access to its restriction and its
            // anchor types include the requested type. For example, a mark whose types lack BLOB
            // is dropped when anchorType is BLOB, even if its restriction matches.
            if (this.isRestrictionsHasAccessToRestriction(info.getRestriction(), restrictions)
                    && info.getAnchorTypes().contains(anchorType))
            {
                // Only the identifier, type and title are copied into the smaller MarkInfoTransfo.
                markInfoTransfos
                        .add(new MarkInfoTransfo(info.getMarkIdentifier(), info.getMarkType(), info.getMarkTitle()));
            }
        }
        return markInfoTransfos;
    }

    /**
     * @return the publication identifier
     */
    protected PublicationIdentifier getPublicationIdentifier()
    {
        return this.publicationIdentifier;
    }

    /**
     * @param restriction
     *            the restriction
     * @param userRestrictions
     *            the list of restrictions the user has access to
     * @return true if the user does not have restrictions or if the
     *         restriction is null, or if one of the user restrictions shares a
     *         value with the restriction, else false
     */
    protected boolean isRestrictionsHasAccessToRestriction(Restriction restriction, List<Restriction> userRestrictions)
    {
        boolean result = false;
        // Null on either side means no restriction applies, so access is granted. An empty user
        // list, by contrast, grants nothing, because the loop below never sets the result.
        if (restriction == null || userRestrictions == null)
        {
            result = true;
        }
        else
        {
            Iterator<Restriction> it = userRestrictions.iterator();
            // Restrictions match by name and then by sharing at least one value. The outer loop
            // stops on the first match, and break leaves the value loop. Example: mark restriction
            // level={A,B} and user restrictions [team={A}, level={C,B}]. The team name differs,
            // and level shares B, so the result is true. With level={C} alone it is false.
            while (it.hasNext() && !result)
            {
                Restriction userRestriction = it.next();
                if (userRestriction.getName().equals(restriction.getName()))
                {
                    for (String value : userRestriction.getValues())
                    {
                        if (restriction.getValues().contains(value))
                        {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Passes the caller's map and restrictions to DbMarkServices.getAllMarksForAnchor. This method
     * returns nothing, so any result reaches the caller only through that map. Database failures
     * become PublicationException as in the other lookups.
     */
    protected void refreshMarkInfoTransfo(Map<AnchorIdentifier, List<MarkInfoTransfo>> markInfoTransfos,
            List<Restriction> restrictions) throws PublicationException
    {

        try
        {
            DbMarkServices.getInstance().getAllMarksForAnchor(this.publicationIdentifier, restrictions,
                    markInfoTransfos);
        }
        catch (SQLException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_523, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    362, this.publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(362));
            throw new PublicationException(PublicationException.Error.DB_ERROR, message);
        }
        catch (QueryNotFoundException e)
        {
            // The missing-query branch logs without the publication identifier, unlike the SQL and
            // parse branches, and rethrows the message carried by the exception.
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_1393, ICSMessageInfoRetriever.getInstance(), null), e);
            throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
        }
        catch (ParseException e)
        {
            this.logger.error(new LogMessage(ICSLogEventConstants.LOG_524, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { this.publicationIdentifier.getIdentifier() }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    363, this.publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(363));
            throw new PublicationException(PublicationException.Error.DB_ERROR, message);
        }

    }

}

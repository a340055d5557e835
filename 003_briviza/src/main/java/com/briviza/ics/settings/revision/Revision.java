package com.briviza.ics.settings.revision;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.settings.RevisionDefinition;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.revision.RevisionManager;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Wrapper class for XQUERY functions dealing with revisions.
 */
public final class Revision {

    /**
     * The <code>Log4J</code> logger.
     */
    protected static final Logger LOG = Logger.getLogger(Revision.class);

    /**
     * Private constructor.
     */
    private Revision() {
        // Empty: As we only want static methods available, so private constructor.
    }

    /**
     * Disables a revision using its name.
     * 
     * @param revisionName
     *            The name of the revision to disable.
     */
    public static final void disableRevision(String revisionName) {
        // A null or empty name stops here with a debug message, so no revision manager is looked
        // up.
        if (StringUtils.isEmpty(revisionName)) {
            // Does nothing.
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1198, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        // With no current revision manager the call does nothing; getRevisionManager has already
        // logged that at debug level.
        RevisionManager revMgr = getRevisionManager();
        if (revMgr != null) {
            RevisionDefinition revisionToDisable = revMgr.getRevisionByName(revisionName);
            if (revisionToDisable == null) {
                // Guarded because building the arguments calls
                // ICSSessionManager.getPublicationIdentifier, which is wasted work when debug is
                // off.
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1199,
                        ICSMessageInfoRetriever.getInstance(), new Object[]{revisionName, ICSSessionManager
                            .getPublicationIdentifier()}));
                }
            } else {
                // An unknown name is only logged; nothing is thrown back to the XQuery caller.
                revMgr.disableRevision(revisionToDisable);
            }
        }
    }

    /**
     * Enables a revision using its name.
     * 
     * @param revisionName
     *            The name of the revision to enable.
     */
    public static final void enableRevision(String revisionName) {
        // Mirrors disableRevision: an empty name, a missing manager and an unknown name all end
        // without any change.
        if (StringUtils.isEmpty(revisionName)) {
            // Does nothing.
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1198, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        RevisionManager revMgr = getRevisionManager();
        if (revMgr != null) {
            RevisionDefinition revisionToEnable = revMgr.getRevisionByName(revisionName);
            if (revisionToEnable == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1200,
                        ICSMessageInfoRetriever.getInstance(), new Object[]{revisionName, ICSSessionManager
                            .getPublicationIdentifier()}));
                }
            } else {
                revMgr.enableRevision(revisionToEnable);
            }
        }
    }

    /**
     * Function retrieving the end revision tag for revision's name.
     * 
     * @param revisionName
     *            The name of the revision.
     * @return The end revision tag, null if the revision is not defined in current revision manager
     */
    public static String getFoEndTag(String revisionName) {
        RevisionManager revisionManager = getRevisionManager();
        if (null != revisionManager) {
            // The name is passed on unchecked, so the revision manager decides what an unknown or
            // null name gives.
            return revisionManager.getFoEndTag(revisionName);
        }
        return null;

    }

    /**
     * Function retrieving the start revision tag for revision's name.
     * 
     * @param revisionName
     *            The name of the revision.
     * @return The start revision tag, null if the revision is not defined in current revision manager
     */
    public static String getFoStartTag(String revisionName) {
        RevisionManager revisionManager = getRevisionManager();
        if (null != revisionManager) {
            return revisionManager.getFoStartTag(revisionName);
        }
        return null;

    }

    /**
     * Returns the list of revisions (their names) affecting an object identified by its DOM node.
     * 
     * @param referenceNode
     *            The node representing the object to verify.
     * @return A List containing the list of revision's name or a null value if no revision is affecting the input
     *         referenceNode or if the input referenceNode is null.
     */
    public static List<String> getRevisionsName(Node referenceNode) {
        // Every no-result case returns null, not an empty list: a null node, no persistent node,
        // no manager, or no structural revision. Callers must test for null.
        if (referenceNode == null) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1201, ICSMessageInfoRetriever.getInstance(), null));
            return null;
        }
        // The DOM node from the query is mapped to the node stored for the current publication.
        // Revisions are looked up on that stored node only.
        Node persistentNode = getPersistentNode(referenceNode);
        if (persistentNode == null) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1202, ICSMessageInfoRetriever.getInstance(), null));
            return null;
        }
        RevisionManager revisionManager = getRevisionManager();
        if (revisionManager != null) {
            List<RevisionDefinition> structuralRevisionsForNode = revisionManager
                .getStructuralRevisionsForNode(persistentNode);
            // An empty list is turned into null, so callers never get an empty list from this
            // method.
            if (!structuralRevisionsForNode.isEmpty()) {
                List<String> res = new ArrayList<String>();
                for (RevisionDefinition revision : structuralRevisionsForNode) {
                    // Names keep the manager's order, and duplicates are kept as they come.
                    res.add(revision.getName());
                }
                return res;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1039, ICSMessageInfoRetriever.getInstance(), null));
            }
        }
        return null;
    }

    /**
     * Tests if an object is revised for the revision specified by its name.
     * 
     * @param referenceNode
     *            The node representing the object to verify.
     * @param revisionName
     *            The name of the revision in which the object status needs to be checked.
     * @return A boolean by <code>true</code> if the object is revised for the given revision and <code>false</code> if
     *         the object is not affected by the revision specified or if one of the parameters is <code>null</code>.
     */
    public static final boolean isRevised(Node referenceNode, String revisionName) {
        // The checks run from cheapest to costliest: name, node, persistent node, manager, then
        // the named revision. Each failure yields false rather than an exception.
        if (StringUtils.isEmpty(revisionName)) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1203, ICSMessageInfoRetriever.getInstance(), null));
            return false;
        }
        if (referenceNode == null) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1204, ICSMessageInfoRetriever.getInstance(), null));
            return false;
        }
        Node persistentNode = getPersistentNode(referenceNode);
        if (persistentNode == null) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1205, ICSMessageInfoRetriever.getInstance(), null));
            return false;
        }
        RevisionManager revisionManager = getRevisionManager();
        if (revisionManager == null) {
            return false;
        }
        // The name is resolved to a definition first so that membership can be tested against the
        // node's list. That test relies on RevisionDefinition equality with the list entries.
        RevisionDefinition revisionToTest = revisionManager.getRevisionByName(revisionName);
        if (revisionToTest == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1206, ICSMessageInfoRetriever.getInstance(),
                    new Object[]{revisionName, ICSSessionManager.getPublicationIdentifier()}));
            }
            return false;
        }
        List<RevisionDefinition> structuralRevisionsForNode = revisionManager
            .getStructuralRevisionsForNode(persistentNode);
        // A null list from the manager is treated as "not revised".
        return structuralRevisionsForNode == null ? false : structuralRevisionsForNode.contains(revisionToTest);
    }

    /**
     * Starts keeping a revision using its name.
     * 
     * @param revisionName
     *            The name of the revision to start keeping.
     */
    public static final void startKeepingRevision(String revisionName) {
        if (StringUtils.isEmpty(revisionName)) {
            // Does nothing.
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1207, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        RevisionManager revMgr = getRevisionManager();
        if (revMgr != null) {
            RevisionDefinition revisionToEnable = revMgr.getRevisionByName(revisionName);
            if (revisionToEnable == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1206,
                        ICSMessageInfoRetriever.getInstance(), new Object[]{revisionName, ICSSessionManager
                            .getPublicationIdentifier()}));
                }
            } else {
                // Acts only on the single named revision. startKeepingRevisionOfNode does the same
                // for every revision affecting a node.
                revMgr.startKeepingRevision(revisionToEnable);
            }
        }
    }

    /**
     * Starts keeping revision for all revisions affecting an object identified by its DOM node.
     * 
     * @param referenceNode
     *            The node representing the object to keep revision.
     */
    public static final void startKeepingRevisionOfNode(Node referenceNode) {

        if (referenceNode == null) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1204, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        Node persistentNode = getPersistentNode(referenceNode);
        if (persistentNode == null) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1205, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        RevisionManager revisionManager = getRevisionManager();
        if (revisionManager == null) {
            return;
        }

        // Each structural revision of the node is switched by its own manager call, in list order.
        List<RevisionDefinition> structuralRevisions = revisionManager.getStructuralRevisionsForNode(persistentNode);

        for (RevisionDefinition revision : structuralRevisions) {
            revisionManager.startKeepingRevision(revision);
        }
    }


    /**
     * Stops keeping a revision using its name.
     * 
     * @param revisionName
     *            The name of the revision to stop keeping.
     */
    public static final void stopKeepingRevision(String revisionName) {
        if (StringUtils.isEmpty(revisionName)) {
            // Does nothing.
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1207, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        RevisionManager revMgr = getRevisionManager();
        if (revMgr != null) {
            RevisionDefinition revisionToEnable = revMgr.getRevisionByName(revisionName);
            if (revisionToEnable == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1206,
                        ICSMessageInfoRetriever.getInstance(), new Object[]{revisionName, ICSSessionManager
                            .getPublicationIdentifier()}));
                }
            } else {
                // Counterpart of startKeepingRevision, with the same early exits.
                revMgr.stopKeepingRevision(revisionToEnable);
            }
        }
    }

    /**
     * Stops keeping revision for all revisions affecting an object identified by its DOM node.
     * 
     * @param referenceNode
     *            The node representing the object to keep revision.
     */
    public static final void stopKeepingRevisionOfNode(Node referenceNode) {

        if (referenceNode == null) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1204, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        Node persistentNode = getPersistentNode(referenceNode);
        if (persistentNode == null) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1205, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        RevisionManager revisionManager = getRevisionManager();
        if (revisionManager == null) {
            return;
        }

        // Same lookup as startKeepingRevisionOfNode. A start and a stop on one node touch the same
        // revisions as long as the node's revisions do not change in between.
        List<RevisionDefinition> structuralRevisions = revisionManager.getStructuralRevisionsForNode(persistentNode);

        for (RevisionDefinition revision : structuralRevisions) {
            revisionManager.stopKeepingRevision(revision);
        }
    }

    /**
     * Get node from the ICSSession.
     * 
     * @param referenceNode
     *            The reference node.
     * @return The persistent associated or null.
     */
    private static final Node getPersistentNode(Node referenceNode) {
        // Stays null when there is no current publication identifier or when the publication
        // cannot be loaded.
        Node persistentNode = null;

        PublicationIdentifier currentPublicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        if (currentPublicationIdentifier != null) {
            try {
                // The publication is fetched from the service factory on every call; nothing is
                // cached here.
                persistentNode = NodeUtils.getPersistentNode(referenceNode, ServiceFactoryImpl.getInstance()
                    .getPublication(currentPublicationIdentifier));
            } catch (PublicationException e) {
                // The exception is logged and swallowed. Callers then treat the node as having no
                // persistent counterpart.
                LOG.error(new LogMessage(ICSLogEventConstants.LOG_1208,
                    ICSMessageInfoRetriever.getInstance(), new Object[]{currentPublicationIdentifier}));
            }
        }

        return persistentNode;
    }

    /**
     * Retrieves the current <code>RevisionManager</code> from the current <code>ICSSession</code>.
     * 
     * @return The <code>RevisionManager</code> retrieved, or <code>null</code> otherwise.
     */
    private static final RevisionManager getRevisionManager() {
        // Every public method in this class checks this result for null before using it.
        RevisionManager revMgr = ICSSessionManager.getCurrentRevisionManager();
        if ((revMgr == null) && LOG.isDebugEnabled()) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1069, ICSMessageInfoRetriever.getInstance(), null));
        }

        return revMgr;
    }
}

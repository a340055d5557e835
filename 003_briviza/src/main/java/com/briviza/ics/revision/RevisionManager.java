package com.briviza.ics.revision;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.settings.RevisionDefinition;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This class allow to manage the fo:changebar-begin and fo:changebar-end.
 */
public final class RevisionManager {
    /** The class logger. */
    protected static final Logger LOG = Logger.getLogger(RevisionManager.class);

    /** A counter : number of elements to insert end revision line for each revision. */
    private Map<String, Integer> revisionTagCounter;

    /** Revision forcing counter. */
    private Map<RevisionDefinition, Integer> forceRevisionCounter;

    /** Disabled revisions list. */
    private List<RevisionDefinition> disabledRevisions;

    /** Active revisions for the node. */
    private List<RevisionDefinition> revisionsActivatedForNode;

    /** Loaded revisions Definitions. */
    private List<RevisionDefinition> revisionsDefinitions;

    /** Publication identifier. */
    private PublicationIdentifier publicationIdentifier;

    // ------------------------- Public methods ------------------------------

    /**
     * Constructor.
     * @param publicationIdentifier
     *            Publication identifier.
     */
    public RevisionManager(final PublicationIdentifier publicationIdentifier) {
        super();
        this.publicationIdentifier = publicationIdentifier;
        // Initialize the structures
        this.revisionTagCounter = new HashMap<String, Integer>();
        this.forceRevisionCounter = new HashMap<RevisionDefinition, Integer>();
        this.revisionsActivatedForNode = new ArrayList<RevisionDefinition>();
        // Loaded after publicationIdentifier is set, because the loader reads it. If the
        // identifier is null or the settings fail, the list stays empty and every name lookup
        // returns null.
        this.revisionsDefinitions = this.getRevisionDefinitions();
        this.disabledRevisions = new ArrayList<RevisionDefinition>();
    }

    /**
     * Clean the revision manager.
     */
    public void clean() {
        // Free the objects
        this.forceRevisionCounter = null;
        // After clean() every method that touches these fields throws NullPointerException, so the
        // manager cannot be reused once cleaned.
        this.disabledRevisions = null;
        this.publicationIdentifier = null;
        this.revisionsActivatedForNode = null;
        this.revisionTagCounter = null;
        this.revisionsDefinitions = null;
    }

    /**
     * Allow to disable the revision.
     * @param revision
     *            The revision to disable
     */
    public final void disableRevision(final RevisionDefinition revision) {
        // Duplicates are never stored, so a single enableRevision call is enough to re-enable a
        // revision.
        if (!this.disabledRevisions.contains(revision)) {
            this.disabledRevisions.add(revision);
        }
    }

    /**
     * Allow to enable a revision.
     * @param revision
     *            The revision to enabled
     */
    public final void enableRevision(final RevisionDefinition revision) {
        if (this.disabledRevisions.contains(revision)) {
            // remove(Object) drops only the first match. That is enough here because
            // disableRevision never adds the same revision twice.
            this.disabledRevisions.remove(revision);
        }
    }

    /**
     * Get the fo end tag for the specified structural revision type.
     * @param type
     *            The structural type (ex: add, remove...)
     * @return - The fo end tag, or "" if the revision start tag was not generated, or null if error occurs.
     */
    public final String getFoEndTag(final String type) {

        if (LOG.isDebugEnabled()) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1032, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {type}));
        }
        // An unknown type gives null, which callers can tell apart from "" (revision known but end
        // tag suppressed).
        final RevisionDefinition revision = this.getRevisionByName(type);
        String foTag = "";

        if (revision == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1034, ICSMessageInfoRetriever.getInstance(), null));
            }
            foTag = null;
        } else {
            // The check decrements the nesting counter even when it returns false. Each call here
            // must therefore pair with an earlier getFoStartTag for the same type, or the counter
            // drifts.
            if (this.checkEndTagForRevision(revision)) {
                foTag = revision.getRevisionFoEndTag();
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1033, ICSMessageInfoRetriever.getInstance(), null));
                }
            }
        }
        return foTag;
    }

    /**
     * Get the fo start tag for the specified structural revision type.
     * @param type
     *            The structural revision type (ex: add, remove...)
     * @return - The fo start tag, or "" if the revision start tag was not generated, or null if error occurs.
     */
    public final String getFoStartTag(final String type) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1035, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {type}));
        }
        // An unknown type gives null, while "" means the type is known but the start tag is
        // suppressed.
        final RevisionDefinition revision = this.getRevisionByName(type);
        String foTag = "";

        if (revision == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1034, ICSMessageInfoRetriever.getInstance(), null));
            }
            foTag = null;
        } else {
            // The check increments the nesting counter even when the tag is suppressed (disabled
            // or nested). The matching getFoEndTag call is still required.
            if (this.checkStartTagForRevision(revision)) {
                foTag = revision.getRevisionFoStartTag();
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1036, ICSMessageInfoRetriever.getInstance(), null));
                }
            }
        }
        return foTag;
    }

    /**
     * Get the revision definition by the revision name.
     * @param name
     *            The name of the revision (ex: acr_change).
     * @return The revision element.
     */
    public final RevisionDefinition getRevisionByName(final String name) {
        RevisionDefinition revision = null;
        for (RevisionDefinition revisionTemp : this.revisionsDefinitions) {
            // The first definition with that name wins. Definitions without a name are skipped,
            // and a null name argument never matches.
            if (revisionTemp.getName() != null && revisionTemp.getName().equals(name)) {
                revision = revisionTemp;
                break;
            }
        }
        return revision;
    }

    /**
     * Use to get the current activated revisions.
     * @return The activated revision list.
     */
    public final List<RevisionDefinition> getRevisionsActivated() {
        final List<RevisionDefinition> revisionsLocal = new ArrayList<RevisionDefinition>();
        Integer nbTemp;
        for (RevisionDefinition revisionDefinition : this.revisionsDefinitions) {
            // Disabling takes priority over both node activation and forcing.
            if (!this.disabledRevisions.contains(revisionDefinition)) {
                if (this.revisionsActivatedForNode.contains(revisionDefinition)) {
                    revisionsLocal.add(revisionDefinition);
                } else {
                    nbTemp = this.forceRevisionCounter.get(revisionDefinition);
                    // The forcing counter can go negative after unbalanced stops. Only a strictly
                    // positive count forces the revision.
                    if ((nbTemp != null) && nbTemp > 0) {
                        revisionsLocal.add(revisionDefinition);
                    }
                }
            }
        }
        return revisionsLocal;
    }

    /**
     * Get the selected structural revisions for this node.
     * @param node
     *            The DOM node.
     * @return The activated structural revisions in a list.
     */
    public final List<RevisionDefinition> getStructuralRevisionsForNode(final Node node) {

        final List<RevisionDefinition> structuralRevisions;
        if (node == null) {
            // The shared immutable empty list is returned here, so callers must not add to the
            // result.
            structuralRevisions = Collections.emptyList();
        } else {
            if (LOG.isDebugEnabled()) {
                final String nodeName = node.getNodeName();
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1037, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {nodeName}));
            }
            structuralRevisions = new ArrayList<RevisionDefinition>();

            for (RevisionDefinition revisionDefinition : this.revisionsDefinitions) {
                final String currentRevisionAttribute = revisionDefinition.getName();
                final Object data = node.getUserData(currentRevisionAttribute);
                // Only user data equal to Boolean TRUE, stored under the revision name, selects a
                // revision. Absent data, other types or FALSE are ignored. The result keeps the
                // order of the definitions.
                if (data instanceof Boolean && ((Boolean) data).booleanValue()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1038, ICSMessageInfoRetriever.getInstance(),
                                new Object[] {currentRevisionAttribute}));
                    }
                    structuralRevisions.add(revisionDefinition);
                }
            }
        }
        return structuralRevisions;
    }

    /**
     * Use to indicate that current node is not revised.
     * @param revisionDefinition
     *            Revision definition.
     */
    public final void notifyNodeIsNotRevised(final RevisionDefinition revisionDefinition) {
        if (this.revisionsActivatedForNode.contains(revisionDefinition)) {
            this.revisionsActivatedForNode.remove(revisionDefinition);
        }
    }

    /**
     * Use to indicate that current node is revised.
     * @param revisionDefinition
     *            Revision definition
     */
    public final void notifyNodeIsRevised(final RevisionDefinition revisionDefinition) {
        // No duplicates, so one notifyNodeIsNotRevised call fully removes the revision.
        if (!this.revisionsActivatedForNode.contains(revisionDefinition)) {
            this.revisionsActivatedForNode.add(revisionDefinition);
        }
    }

    /**
     * Use to indicate that the specified revision must be kept.
     * @param revisionDefinition
     *            The modification definition.
     */
    public final void startKeepingRevision(final RevisionDefinition revisionDefinition) {
        // A null definition is ignored.
        if (revisionDefinition != null) {
            // Create the counter if not exists
            if (!this.forceRevisionCounter.containsKey(revisionDefinition)) {
                this.forceRevisionCounter.put(revisionDefinition, 0);
            }
            // Increment
            Integer nbTemp = this.forceRevisionCounter.get(revisionDefinition);
            // Nested keeps stack up: two starts give 2, and the revision stays forced until two
            // stops.
            nbTemp = nbTemp + 1;
            this.forceRevisionCounter.put(revisionDefinition, nbTemp);
        }
    }

    /**
     * Use to cancel the necessity of the revision to be generated.
     * @param revisionDefinition
     *            The revision definition.
     */
    public final void stopKeepingRevision(final RevisionDefinition revisionDefinition) {
        if (revisionDefinition != null) {
            // Create the counter if not exists
            if (!this.forceRevisionCounter.containsKey(revisionDefinition)) {
                this.forceRevisionCounter.put(revisionDefinition, 0);
            }
            // Decrement
            Integer nbTemp = this.forceRevisionCounter.get(revisionDefinition);
            // The count has no floor at zero. An unmatched stop leaves -1, so a later start only
            // brings it back to 0 and does not force the revision. This is reported at debug level
            // only.
            nbTemp = nbTemp - 1;
            this.forceRevisionCounter.put(revisionDefinition, nbTemp);

            // Check if an error occurs (try to suppress a revision mark that is not declared).
            if (LOG.isDebugEnabled() && (nbTemp < 0)) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1181, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {revisionDefinition.getName(), this.publicationIdentifier.getIdentifier()}));
            }
        }
    }

    // --------------------- Protected & private methods ---------------------

    /**
     * private method to get the fo end tag for the specified structural revision type.
     * @param revision
     *            - The revision to work
     * @return True if the fo end tag can be generated, false otherwise.
     */
    private boolean checkEndTagForRevision(final RevisionDefinition revision) {

        boolean canGetEndTag = false;
        final String type = revision.getName();
        // An end request with no start ever made for this type never yields a tag, and no counter
        // is created.
        if (!this.revisionTagCounter.containsKey(type)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1043, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {this.publicationIdentifier.getIdentifier(), type}));
            }
            canGetEndTag = false;
        } else {
            // Get the counter.
            final int nbStartTag = this.revisionTagCounter.get(type).intValue();
            // The count is decremented before the test. Example: two starts give 2, the first end
            // gives 1 and no tag, the second end gives 0 and the tag. An extra end gives -1 and
            // never emits.
            this.revisionTagCounter.put(type, nbStartTag - 1);

            // The end tag is emitted only when the count is exactly 0, the revision is not active
            // on the current node, and it is not disabled.
            final boolean tempIsBalanceStartTagActive = this.isStartTagActive(type);
            // The counter has just been decremented, so the stored value is compared with 0
            if ((this.revisionTagCounter.get(type) == (0)) && !tempIsBalanceStartTagActive
                    && !this.disabledRevisions.contains(revision)) {
                canGetEndTag = true;
            } else {
                canGetEndTag = false;
                if (LOG.isDebugEnabled()) {
                    if (tempIsBalanceStartTagActive) {
                        LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1044, ICSMessageInfoRetriever.getInstance(),
                                new Object[] {this.publicationIdentifier.getIdentifier(), type}));
                    } else {
                        LOG.debug(
                                new LogMessage(ICSLogEventConstants.LOG_1045, ICSMessageInfoRetriever.getInstance(),
                                        new Object[] {this.publicationIdentifier.getIdentifier(), type,
                                                this.revisionTagCounter.get(type)}));
                    }
                }
            }
        }
        return canGetEndTag;
    }

    /**
     * private method to get the fo start tag for the specified structural modification type.
     * @param revision
     *            - The revision to work
     * @return True if the fo start tag can be generated, false otherwise.
     */
    private boolean checkStartTagForRevision(final RevisionDefinition revision) {

        boolean canGetStartTag = true;
        final String type = revision.getName();

        if (!this.revisionTagCounter.containsKey(type)) {
            // The count is incremented before any check, so suppressed starts still have to be
            // balanced by end calls. Example: 0 to 1 emits the tag, a second start gives 2 and is
            // suppressed.
            this.revisionTagCounter.put(type, 0);
        }
        this.revisionTagCounter.put(type, this.revisionTagCounter.get(type) + 1);
        if (this.disabledRevisions.contains(revision)) {
            canGetStartTag = false;
        } else if (this.revisionTagCounter.get(type) > 1) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1046, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {this.publicationIdentifier.getIdentifier(), type}));
            }
            canGetStartTag = false;
        } else if (this.isStartTagActive(type)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1047, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {this.publicationIdentifier.getIdentifier(), type}));
            }
            canGetStartTag = false;
        }
        return canGetStartTag;
    }

    /**
     * Get the revisions definitions from the settings.
     * @return The revision definitions list.
     */
    private List<RevisionDefinition> getRevisionDefinitions() {

        // Never returns null: any failure yields an empty list owned by this manager.
        final List<RevisionDefinition> result = new ArrayList<RevisionDefinition>();

        if (null != this.publicationIdentifier) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1040, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {this.publicationIdentifier.getIdentifier()}));
            }
            try {
                // Settings failures are logged as errors, and the publication then behaves as if
                // it had no revisions.
                result.addAll(
                        ServiceFactoryImpl.getInstance().getSettingsCache()
                                .getDataSettings(this.publicationIdentifier).getRevisionsConfiguration()
                        .getRevisionsDefinitions());
            } catch (PublicationException e) {
                LOG.error(new LogMessage(ICSLogEventConstants.LOG_1041, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {this.publicationIdentifier.getIdentifier()}), e);
            } catch (SettingsException e) {
                LOG.error(new LogMessage(ICSLogEventConstants.LOG_1041, ICSMessageInfoRetriever.getInstance(),
                        new Object[] {this.publicationIdentifier.getIdentifier()}), e);
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1042, ICSMessageInfoRetriever.getInstance(), null));
            }
        }
        return result;

    }

    /**
     * Check if the start tag exist for specified revision.
     * @param revision
     *            The revision name to test.
     * @return True, the start tag is active False otherwise.
     */
    private boolean isStartTagActive(final String revision) {
        boolean isStartTagActive = false;
        // Matches by revision name, not by object identity. A null name is never active.
        for (RevisionDefinition revisionActivated : this.revisionsActivatedForNode) {
            if (revision != null && revision.equals(revisionActivated.getName())) {
                isStartTagActive = true;
                break;
            }
        }
        return isStartTagActive;
    }

}

package com.briviza.ics.transformation.fo.listener.delegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.SettingsCache;
import com.briviza.ics.basicservices.interfaces.data.consultation.FoContentWithAncestorsCondition;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.InstanciatedLink;
import com.briviza.ics.util.link.LinkUtils;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Delegate for apply template listener. Will insert ancestors conditions,
 * if needed.
 *
 */
public class ApplyTemplateAncestorsConditionDelegate extends AbstractApplyTemplateInsertionDelegate {
	
	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(ApplyTemplateAncestorsConditionDelegate.class);
	
	/** The list of ancestorsCondition */
	private final List<FoContentWithAncestorsCondition> ancestorsConditionModules;
	
	/** The link<->node matching map. null means no matching node. */
	private final Map<FoContentWithAncestorsCondition, List<Node>> matchingNodesForLinks;
	
	/** Flag saying if we have to instantiate links or not */
	private final boolean insertLinks;
	
	/** Do we insert custom banners ? */
	private final boolean insertBanners;
	
	/** The set of nodes already processed, so that a node is not processed again. */
	private final Set<String> processedNodes;

	/** Have we already processed the start node (the one at the beginning of the apply template). */
	private boolean sourceNodeProcessed;
	
	/**
	 * Constructor
	 * @param transformationController The local transformation controller
	 */
	public 
	ApplyTemplateAncestorsConditionDelegate(final TransformationController transformationController) {
		// Settings are loaded for the controller's publication. They fix the list of conditions
		// for the life of this delegate.
		super(transformationController);
		final SettingsCache settingsCache = ServiceFactoryImpl.getInstance().getSettingsCache();
		this.ancestorsConditionModules = new ArrayList<FoContentWithAncestorsCondition>();
		try {
			final DataSettings currentProjectSettings = settingsCache.getDataSettings (transformationController.getPublication());
			this.ancestorsConditionModules.addAll(currentProjectSettings.getAncestorsConditionList());
		} catch (SettingsException e) {
			// On a settings failure the condition list stays empty, and
			// processCustomLinksAndBanners then does nothing.
			LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_986, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
		}
		
		// Insertion order is kept, so links are emitted in the order of the configured conditions.
		this.matchingNodesForLinks = new LinkedHashMap<FoContentWithAncestorsCondition, List<Node>>();
		
		this.insertLinks = transformationController.getConsultationProperties().getInsertProperties().isInsertLinks();
		this.insertBanners = transformationController.getConsultationProperties().getInsertProperties().isInsertCustomBannersAncestors();
		
		this.processedNodes = new HashSet<String>();
		
		this.sourceNodeProcessed = false;
	}
	
	/**
	 * Print a list of node id.
	 * @param nodes A list of node (can be empty list)
	 * @return Return String which is formated like (123,345,78)
	 */
	private static final String printNodeIdList (final List<Node> nodes) {
		final StringBuilder sb = new StringBuilder();
		sb.append("(");
		if (nodes.size() > 0) {
			for (Node currentNode : nodes) {
				sb.append(NodeUtils.getNodeIdentification(currentNode));
				sb.append(",");
			}
			// Drops the trailing comma. This is guarded by the size check, so "(" is never
			// removed.
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Clean the elements.
	 */
	public void clean () {
		this.ancestorsConditionModules.clear();
		this.matchingNodesForLinks.clear();
		this.processedNodes.clear();
	}
	
	/**
	 * Return instantiated links for current node.
	 * @param currentLinkIdManager The link id manager to set as current.
	 * @return The list of instanciated link.
	 */
	public Collection<InstanciatedLink> getInstanciatedLinksForCurrentNode (final LinkIdManager currentLinkIdManager) {
		final Collection<InstanciatedLink> instanciatedLinks = new ArrayList<InstanciatedLink>();
		// The pending entries all come from the last node passed to processCustomLinksAndBanners,
		// because that method clears the map for every new node.
		if (!this.matchingNodesForLinks.isEmpty()) {
			ICSSessionManager.setCurrentLinkIdManager(currentLinkIdManager);
			for (FoContentWithAncestorsCondition condition : this.matchingNodesForLinks.keySet()) {
				final List<Node> matchedNodes = this.matchingNodesForLinks.get(condition);
				if (LOGGER.isTraceEnabled()) LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_991, ICSMessageInfoRetriever.getInstance(), new Object[]{condition.getClass().getName(), printNodeIdList(matchedNodes)}));
				final String links = condition.getLinksFromNodes(matchedNodes);
				if (LOGGER.isTraceEnabled()) LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_992, ICSMessageInfoRetriever.getInstance(), new Object[]{condition.getClass().getName(),links}));
				if (LinkUtils.isLinkValid(links)) {
					instanciatedLinks.add(new InstanciatedLink(links));
				}
			}
			// Cleared after use so each pending set of links is emitted only once.
			this.matchingNodesForLinks.clear();
		}
		return instanciatedLinks;
	}

	
	/**
	 * Process custom links and banner for the given node.
	 * @param localNode The given node.
	 */
	public void processCustomLinksAndBanners(final Node localNode) {
		// Does nothing when no conditions are configured, or when neither banners nor links are
		// wanted.
		if (localNode != null && this.ancestorsConditionModules.size() > 0 && (this.insertBanners || this.insertLinks)) {
			final String nodeID = NodeUtils.getNodeIdentification(localNode);
			// Nodes are remembered by identification string, so two nodes with the same
			// identification are treated as one. A node is added only when some condition matched,
			// so nodes without matches are evaluated again on later calls.
			if (!this.processedNodes.contains(nodeID)) {
				// Pending links of the previous node are dropped here, whether or not they were
				// retrieved.
				this.matchingNodesForLinks.clear();

				for(FoContentWithAncestorsCondition condition : this.ancestorsConditionModules) {
					final List<Node> matchingNodes = new ArrayList<Node>();

					// Get nodes matching for the ancestors, only for the source node
					if (!this.sourceNodeProcessed) {
						if (LOGGER.isTraceEnabled()) LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_987, ICSMessageInfoRetriever.getInstance(), new Object[]{condition.getClass().getName(), NodeUtils.getNodeIdentification(localNode)}));
						final List<Node> ancestorsMatchedNodes = condition.getMatchingNodesForAncestors(localNode);
						if (ancestorsMatchedNodes != null) {
							matchingNodes.addAll(ancestorsMatchedNodes);
						}
					}
					
					// Try to find the current node
					if (LOGGER.isTraceEnabled()) LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_988, ICSMessageInfoRetriever.getInstance(), new Object[]{condition.getClass().getName(), NodeUtils.getNodeIdentification(localNode)}));
					final List<Node> currentNodes = condition.getMatchingNodesForCurrentNode(localNode);
					if (currentNodes != null) {
						matchingNodes.addAll(currentNodes);
					}
					
					// Process node(s)
					if (!matchingNodes.isEmpty()) {
						// remember the node by its identification
						if (nodeID != null) {
							this.processedNodes.add(nodeID);
						}
						if (this.insertBanners) {
							this.processBanners(matchingNodes, condition);
						}
						if (this.insertLinks) {
							this.processLinks(matchingNodes, condition);
						}
					}
				}
				
				// Set after the loop so every condition sees the ancestors of the source node. It
				// is set even when nothing matched.
				if (!this.sourceNodeProcessed) {
					this.sourceNodeProcessed = true;
				}
				
			}
		}
	}
	
	/**
	 * Process banners for the given nodes and ancestors condition.
	 * @param matchedNodes The matched nodes.
	 * @param ancestorsCondition The given condition.
	 */
	private void processBanners(final List<Node> matchedNodes, final FoContentWithAncestorsCondition ancestorsCondition) {
		if (LOGGER.isTraceEnabled()) LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_989, ICSMessageInfoRetriever.getInstance(), new Object[]{ancestorsCondition.getClass().getName(), printNodeIdList(matchedNodes)}));
		final String banner = ancestorsCondition.formatFOBanner(matchedNodes);
		if (LOGGER.isTraceEnabled()) LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_990, ICSMessageInfoRetriever.getInstance(), new Object[]{ancestorsCondition.getClass().getName(), banner}));
		if (StringUtils.isNotEmpty(banner)) {
			this.getTransformationController().getFoBannerBuffer().add(banner);
		}
	}
	
	/**
	 * Add links for the given nodes and ancestors condition.
	 * @param matchedNodes The matched nodes.
	 * @param ancestorsCondition The given condition.
	 */
	private void processLinks(final List<Node> matchedNodes, final FoContentWithAncestorsCondition ancestorsCondition) {
		// This holds one entry per condition, and a later put for the same condition replaces the
		// earlier list.
		this.matchingNodesForLinks.put(ancestorsCondition, matchedNodes);
	}
	
}

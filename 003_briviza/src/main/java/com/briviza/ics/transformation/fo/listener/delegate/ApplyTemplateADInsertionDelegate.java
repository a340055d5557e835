/*
 * Finds the advertisement nodes that match each node an apply-template visits, and for each node
 * either stores them for later link creation, adds a banner to the controller's banner buffer, or
 * switches to replacement-ad handling. Call processAD for a node before
 * getInstanciatedLinksForCurrentNode; the latter reads the node's entry in matchingNodesForLinks
 * and then removes it. processedNodeNumber counts processAD calls, so only the first call also
 * gathers ancestor matches, and whether it is still 1 decides the flag passed when replacement
 * links are built. Every processAD call overwrites hasReplacementAd, so it reflects the most
 * recent node.
 */
package com.briviza.ics.transformation.fo.listener.delegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.consultation.ADManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.InsertProperties;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * The listener that will handle links and ADs insertion for apply templateStartElement event.
 *
 */
public class ApplyTemplateADInsertionDelegate extends AbstractApplyTemplateInsertionDelegate {
	
	/** Logger */
	private static final Logger LOG = Logger.getLogger(ApplyTemplateADInsertionDelegate.class);
	
	/** The AD Manager */
	private ADManager adManagerModule;
	
	/** The link<->node matching map. null means no matching node. */
	private Map<Node,List<Node>> matchingNodesForLinks;
	
	/** replacement ad */
	private boolean hasReplacementAd = false;
	
	/**
	 * Counts processAD calls that passed its null checks; the value 1 marks the first node, the
	 * one the apply-template starts from.
	 */
	private long processedNodeNumber = 0;

	/** Do we insert custom banners ? */
	private final boolean insertBanners;
	
	/**
	 * Constructor
	 */
	public 
	ApplyTemplateADInsertionDelegate(TransformationController transformationController) {
		super(transformationController);
		
		adManagerModule = transformationController.getPublication().getAdManagerModule();
		this.matchingNodesForLinks = new HashMap<Node, List<Node>>();
		
		// Read once here, so later changes to the insert properties do not affect banner insertion
		// for this delegate.
		this.insertBanners = transformationController.getConsultationProperties().getInsertProperties().isInsertCustomBannersAncestors();
	}
	
	/**
	 * Clean elements
	 */
	public void clean () {
		if (LOG.isDebugEnabled()) LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1120, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
		adManagerModule = null;
		// The map is cleared before it is released, so nodes held only by its lists are no longer
		// reachable from here.
		this.matchingNodesForLinks.clear();
		this.matchingNodesForLinks = null;
		this.hasReplacementAd = false;
	}
	
	/**
	 * Return instantiated links for current node.
	 * @param node The current node.
	 * @param currentLinkIdManager The link id manager to set as current.
	 * @return The list of instanciated link.
	 */
	public Collection<InstanciatedLink> getInstanciatedLinksForCurrentNode(final Node node, final LinkIdManager currentLinkIdManager) {
		if (LOG.isDebugEnabled()) {
			final String nodeIdentificationString = NodeUtils.getNodeIdentification (node);		
			LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1127, ICSMessageInfoRetriever.getInstance(), new Object[]{nodeIdentificationString}));
		}
		final Collection<InstanciatedLink> instanciatedLinks = new ArrayList<InstanciatedLink>();
		// A node has an entry only if addLinks stored one in CONSULTATION_MODE; a missing or empty
		// list gives an empty result without touching the session.
		if (null != this.adManagerModule && null != node && CollectionUtils.isNotEmpty(this.matchingNodesForLinks.get(node))) {
			// The link id manager is set as current before the AD manager builds any link string.
			ICSSessionManager.setCurrentLinkIdManager(currentLinkIdManager);
			
			String ADLink = null;
			if (this.hasReplacementAd) {
				// The counter is read when links are requested, so true is passed only while a
				// single node has been processed.
				if (this.processedNodeNumber == 1) {
					ADLink = this.adManagerModule.getReplacementADLinks(this.matchingNodesForLinks.get(node), true);
				} else {
					ADLink = this.adManagerModule.getReplacementADLinks(this.matchingNodesForLinks.get(node), false);
				}
			} else {
				ADLink = this.adManagerModule.getADLinks(this.matchingNodesForLinks.get(node));
			}
			if (LinkUtils.isLinkValid(ADLink)) {
				instanciatedLinks.add(new InstanciatedLink(ADLink));
			}
			// Removing the entry means a node's links are produced at most once; a second call for
			// the same node returns an empty collection unless processAD stores new matches first.
			this.matchingNodesForLinks.remove(node); // remove the processed node
		}
		return instanciatedLinks;
	}
	
	/**
	 * Get the has replacement ad field.
	 * @return true if the field has a replacement AD, else false.
	 */
	public boolean hasReplacementAd() {
		return this.hasReplacementAd;
	}
	
	/**
	 * Process AD for given node.
	 * @param node The node to process.
	 */
	public void processAD (final Node node) {
		if (null != node && null != this.adManagerModule) {
			if (LOG.isDebugEnabled()) {
				final String nodeIdentificationString = NodeUtils.getNodeIdentification (node);		
				LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1121, ICSMessageInfoRetriever.getInstance(), new Object[]{nodeIdentificationString}));
			}
			
			// Incremented before the check below, so the first call sees 1 and gathers ancestor
			// matches.
			this.processedNodeNumber++;
			
			final ADManager.REPLACEMENT_AD_VISUALISATION_MODES insertMode = this.computeVisualisationMode();
			final List<Node> matchingADNodes = new ArrayList<Node>();
			final List<Node> replacementADs = new ArrayList<Node>();
			
			List<Node> adNodesForCurrentApplyTemplate;
			if (this.processedNodeNumber == 1) {
				if (LOG.isDebugEnabled()) LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1122, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
				adNodesForCurrentApplyTemplate = this.adManagerModule.getADNodesForAncestors(node);
				if (null != adNodesForCurrentApplyTemplate) {
					matchingADNodes.addAll(adNodesForCurrentApplyTemplate);
				}
			}
			// Matches for the node itself are appended after any ancestor matches, so the first
			// node combines both lists.
			adNodesForCurrentApplyTemplate = this.adManagerModule.getADNodesForCurrentNode(node);
			if (null != adNodesForCurrentApplyTemplate) {
				matchingADNodes.addAll(adNodesForCurrentApplyTemplate);
			}
			
			// Replacement ADs are looked up among all the matches gathered above; a null or empty
			// result takes the normal-AD branch.
			adNodesForCurrentApplyTemplate = this.adManagerModule.getReplacementADs(matchingADNodes);
			if (CollectionUtils.isNotEmpty(adNodesForCurrentApplyTemplate)) {
				if (LOG.isDebugEnabled()) LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1123, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
				this.hasReplacementAd = true;
				replacementADs.addAll(adNodesForCurrentApplyTemplate);
				this.addLinks(insertMode, replacementADs, node);
				// On the first node the message is not set here; for example, on the second node
				// (counter 2) it is rebuilt from that node's replacement ADs.
				if (this.processedNodeNumber > 1) { // update replacement message
					if (LOG.isDebugEnabled()) LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1124, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
					final String replacementMessage = this.adManagerModule.formatReplacementADMessage(replacementADs, insertMode);
					this.getTransformationController().setReplacementMessage(replacementMessage);
				}
			} else {
				if (LOG.isDebugEnabled()) LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1125, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
				this.hasReplacementAd = false;
				this.addLinks(insertMode, matchingADNodes, node);
				// Banners are written only in the two print modes and only when custom banners are
				// enabled; in CONSULTATION_MODE the matches are stored as links by addLinks
				// instead.
				if ((ADManager.REPLACEMENT_AD_VISUALISATION_MODES.PRINT_MODE_AND_ADS_ARE_PRINTED.equals(insertMode) 
						|| ADManager.REPLACEMENT_AD_VISUALISATION_MODES.PRINT_MODE_AND_ADS_ARE_NOT_PRINTED.equals(insertMode))
						&& this.insertBanners) { // ads banner
					if (LOG.isDebugEnabled()) LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1126, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
					final String adFOBanner = this.adManagerModule.formatFOBanner(matchingADNodes);
					if (StringUtils.isNotEmpty(adFOBanner)) {
						this.getTransformationController().getFoBannerBuffer().add(adFOBanner);
					}
				}
			}
		}
	}
	
	/**
	 * Add links to current node;
	 * @param insertMode The insert mode
	 * @param matchingADNodes The AD nodes
	 * @param currentNode The current node
	 */
	private void 
	addLinks(final ADManager.REPLACEMENT_AD_VISUALISATION_MODES insertMode, final List<Node> matchingADNodes, final Node currentNode) {
		// Only CONSULTATION_MODE stores anything. The new nodes are appended to any list already
		// held for the node, so two processAD calls on one node before its links are read combine
		// both sets.
		if (ADManager.REPLACEMENT_AD_VISUALISATION_MODES.CONSULTATION_MODE.equals(insertMode)) {
			List<Node> list = this.matchingNodesForLinks.get(currentNode);
			if (null == list) {
				list = new ArrayList<Node>();
			}
			list.addAll(matchingADNodes);
			this.matchingNodesForLinks.put(currentNode, list);
		}
	}
	
	/**
	 * Compute insert mode depending on insert properties.
	 * @return the insert mode.
	 */
	private ADManager.REPLACEMENT_AD_VISUALISATION_MODES computeVisualisationMode () {
		final InsertProperties insertProperties = this.getTransformationController().getConsultationProperties().getInsertProperties();
		// The order of the checks gives links priority: with both insertLinks and insertAD true
		// the mode is CONSULTATION_MODE, and with neither set it is
		// PRINT_MODE_AND_ADS_ARE_NOT_PRINTED.
		if (insertProperties.isInsertLinks()) {
			return ADManager.REPLACEMENT_AD_VISUALISATION_MODES.CONSULTATION_MODE;
		} else if (insertProperties.isInsertAD()) {
			return ADManager.REPLACEMENT_AD_VISUALISATION_MODES.PRINT_MODE_AND_ADS_ARE_PRINTED;
		} else {
			return ADManager.REPLACEMENT_AD_VISUALISATION_MODES.PRINT_MODE_AND_ADS_ARE_NOT_PRINTED;
		}
	}

}

package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.List;

import org.w3c.dom.Node;

/**
 * The abstract methods come from subclasses. The non-abstract ones forward to the default instance
 * set by initialise, so calling them before initialise throws NullPointerException.
 */
public abstract class ADManager {
	/**
	 * Visualisation modes of replacement ADs
	 */
	public static enum REPLACEMENT_AD_VISUALISATION_MODES
	{
		CONSULTATION_MODE(),
		PRINT_MODE_AND_ADS_ARE_PRINTED(),
		PRINT_MODE_AND_ADS_ARE_NOT_PRINTED()
	}
	
	/**
	 * the publication identifier which this ADManager serves
	 */
	protected PublicationIdentifier publicationIdentifier;
	
	/**
	 * All default behaviors are implemented in this piece of code.
	 * So that those who extends the class does not have to reimplement the most commun behaviors
	 */
	private ADManager adManagerDefaultImpl;
	
	/**
	 * format the message (by aggregating AD messages) for the FO banner to display
	 * @param ADNodesForBanner the list of all concerned Nodes in the FO banner
	 * @return a String or null if node is of no interest for the return type
	 */
	public abstract String formatFOBanner(List<Node> ADNodesForBanner);
	
	/**
	 * format the message (by aggregating AD messages) for the FO banner to display
	 * @param replacementADNodesInBanner the list of all concerned Nodes in the FO banner
	 * @param replacementADVisualizationMode the visualisation mode of the replacement ADs
	 * @return a String or null if node is of no interest for the return type
	 */
	public String formatReplacementADMessage(List<Node> replacementADNodesInBanner, REPLACEMENT_AD_VISUALISATION_MODES replacementADVisualizationMode)
	{
		// The default instance must override this method itself. If it also forwarded, it would
		// follow its own default reference.
		return adManagerDefaultImpl.formatReplacementADMessage(replacementADNodesInBanner, replacementADVisualizationMode);
	}
	
	/**
	 * get AD links in order to display hyper links in the FO banner
	 * @param ADNodesForBanner the list of all concerned Nodes in the FO banner
	 * @return a String or null if node is of no interest for the return type
	 */
	public abstract String getADLinks(List<Node> ADNodesForBanner);
	
	/**
	 * get AD nodes for a given ancestor node list
	 * @param currentNode the current Node to read
	 * @return the list of all ancestor Nodes which are AD
	 */
	public abstract List<Node> getADNodesForAncestors(Node currentNode);
	
	/**
	 * get AD nodes for the current node
	 * @param currentNode the current Node to read
	 * @return the list of AD Nodes for the current node
	 */
	public abstract List<Node> getADNodesForCurrentNode(Node currentNode);
	
	/**
	 * get links for the replacement AD to display
	 * @param replacementADNodes
	 * @param printMode whether this is for print mode or not
	 * @return the html text in the case of print mode
	 * 		 or JSON text in the other case
	 */
	public String getReplacementADLinks(List<Node> replacementADNodes,boolean printMode)
	{
		// Forwards unchanged; printMode picks HTML output over JSON in the default instance.
		return adManagerDefaultImpl.getReplacementADLinks(replacementADNodes,printMode);
	}

	/**
	 * retrieve the replacement ADs in the node list
	 * @param nodes the list of nodes to filter
	 * @return the replacement ADs 
	 */
	public List<Node> getReplacementADs(List<Node> nodes)
	{
		return adManagerDefaultImpl.getReplacementADs(nodes);
	}
	
	/**
	 * Initialises the publication identifier and the default implementation
	 * to which the default behaviors are delegated
	 * 
	 */
	public final void initialise(PublicationIdentifier publicationIdentifier,ADManager defaultAdManagerImpl)
	{
		// initialise is final so every subclass stores the identifier and the delegate the same
		// way. Calling it again replaces both.
		this.publicationIdentifier = publicationIdentifier;
		this.adManagerDefaultImpl = defaultAdManagerImpl;
		
	}
	
	/**
	 * Test wether or not a node is Replacement AD
	 * @param node the node to test or the component to test
	 * @return true if the node is replacement AD, false otherwise
	 */
	protected boolean isReplacementAD(Node node)
	{
		// Protected so subclasses can change the replacement-AD test; unless they do, the default
		// instance decides.
		return adManagerDefaultImpl.isReplacementAD(node);
	}
}

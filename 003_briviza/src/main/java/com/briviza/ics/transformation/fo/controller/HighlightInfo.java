/*
 * Tracks, for one full-text search, whether the node being transformed lies inside a search hit.
 * checkHighlight is called as nodes are entered and checkUnHighlight as they are left. Once a node
 * from the per-document set of matching identifications is met, it becomes the current highlighted
 * node. It stays highlighted until it has been left as many times as it was entered. While a
 * highlight is active, checkHighlight looks up no other nodes and only counts re-entries of that
 * same node.
 */
package com.briviza.ics.transformation.fo.controller;

import com.briviza.ics.util.node.NodeUtils;
import com.briviza.query.NodeIdentification;

import java.util.Map;
import java.util.SortedSet;

import org.w3c.dom.Node;

public class HighlightInfo {
    
	/**
	 * True only while currrentHighlightedNode holds the node that opened the current highlight.
	 */
	private boolean isNodeHaveToBeHighlighted;
	private Node currrentHighlightedNode;
	/**
	 * Keys are document URLs; values are identifications of the nodes that match the search. If
	 * the map is null, nothing is ever highlighted.
	 */
	private final Map<String, SortedSet<NodeIdentification>> highlightedNodesIdPerDoc;
	private final String fullTextSearch;
	/**
	 * Number of re-entries of the highlighted node while it is already highlighted;
	 * checkUnHighlight decrements it before it ends the highlight.
	 */
	private int nodeTemplateCount;
	private final Boolean wordSearch;

	public HighlightInfo(Map<String, SortedSet<NodeIdentification>> highlightedNodesIdPerDoc, String fullTextSearch, Boolean wordSearch) 
	{
	    isNodeHaveToBeHighlighted = false;
	    nodeTemplateCount=0;
	    this.highlightedNodesIdPerDoc = highlightedNodesIdPerDoc;
	    this.fullTextSearch = fullTextSearch;
	    this.wordSearch = wordSearch;
	}
	
	/**
	 * Vérifie si un nœud/texte est à hightlighter pour le url donné et met à jour la partie highlight.<br>
	 * @param _node
	 * @param _urlActuelle
	 */
	public void checkHighlight(Node _node, String _urlActuelle) 
	{
	    // A new match is searched for only when no highlight is active.
	    if(!isNodeHaveToBeHighlighted) 
	    {
    		SortedSet<NodeIdentification> setTmp=null;
    
    		if((highlightedNodesIdPerDoc != null) && (highlightedNodesIdPerDoc.containsKey(_urlActuelle)))
    		{
    		    setTmp=highlightedNodesIdPerDoc.get(_urlActuelle);
    		}
    
    		// Both a search string and a set for this URL are required, otherwise nothing is
    		// highlighted.
    		if ((fullTextSearch != null) && (setTmp != null)) 
    		{
    			// A text node has no identification of its own, so its parent is looked up
    			// instead; the text node itself is still what gets tracked.
    			if (_node.getNodeType() == Node.TEXT_NODE) 
    			{
    				NodeIdentification nodeIdentification = NodeUtils.getNodeIdentificationObject(_node.getParentNode());
    				if ((nodeIdentification != null) && (setTmp.contains(nodeIdentification))) 
    				{
    					isNodeHaveToBeHighlighted = true;
    					currrentHighlightedNode = _node;
    				}
    			} 
    			else 
    			{
    
    				NodeIdentification nodeIdentification = NodeUtils.getNodeIdentificationObject(_node);
    				if ((nodeIdentification != null)&& (setTmp.contains(nodeIdentification))) 
    				{
    					isNodeHaveToBeHighlighted = true;
    					currrentHighlightedNode = _node;
    				}
    			}
    		}
	    }
	    else {
	    	// The same node entered again while highlighted, for example through a nested
	    	// template; counting it keeps the highlight open until a matching number of exits.
	    	if (_node !=null && _node.equals(currrentHighlightedNode)) {
	    		nodeTemplateCount++;
	    	}
	    	
	    }
	}

	
	public void checkUnHighlight(Node _node)
	{
		// Example: the node is entered (count 0) and re-entered (count 1); the first exit brings
		// the count back to 0, and the second exit ends the highlight and clears the node.
		if(_node != null && isNodeHaveToBeHighlighted && _node.equals(currrentHighlightedNode)) {
			if (nodeTemplateCount > 0) {
			  nodeTemplateCount--;
			}
			else {
	
				isNodeHaveToBeHighlighted =false;
				currrentHighlightedNode=null;
			}
		}
	}
	
	/**
	 * Retourne la chaine de caractere à rechercher dans un document.
	 */
	public String getFullTextSearch() {
		return fullTextSearch;
	}
	
	
	public boolean isNodeHaveToBeHighlighted() {
		return isNodeHaveToBeHighlighted;
	}
	
	/**
	 * Return true if the search must be a word search , false if it is a char string search.
	 */
	public Boolean isWordSearch() { 
		return wordSearch;
	}
	

}

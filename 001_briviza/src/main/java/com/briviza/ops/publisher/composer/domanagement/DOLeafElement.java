package com.briviza.ops.publisher.composer.domanagement;

import com.briviza.ops.publisher.composer.effectivity.Aircraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides the implementation for a DOElement used as Leafs within the elements managed through OPS Composer
 * 
 * The entry point is the parsing of the Node and its children to generate a checksum. This checksum is to be compared with
 * the one of other files to perform the lazy merge
 * 
 */
public class DOLeafElement extends DOElement {

	
	public DOLeafElement(Node child, DOElement doParent, Set<Aircraft> effectivity) throws DOException {
		
		this.node = child;
		this.doParent = doParent;
		this.effectivity = effectivity;
		
		// read the element itself
		byte[] digestBuffer = DOFactory.convertNodeToString(node).getBytes();
		// The digest starts from the element's own start tag. Descendants are then added through
		// updateLeafCheckSum.
		digest.update(digestBuffer);
		
		// check if children needs to be considered in the leaf
		NodeList nodeList = child.getChildNodes();
		int nbChild = nodeList.getLength();
		for (int i = 0; i < nbChild; i++) {
			DOFactory.updateLeafCheckSum(nodeList.item(i), this);
		}
		
		// store the check sum
		doHashCode = new DOHashCode(digest.digest());
		
		// store the id
		id = this.getDoHashCode().getCodeString();
		
		// add this doElement in the user data
		this.node.setUserData("DO_ELEMENT_INFO", this, null);
		
		// clean the digest
		this.digest.reset();
	}
	
	/**
	 * Copy this doLeaf, duplicating its effectivity and children lists
	 * @param doLeafElement
	 * @throws DOException
	 */
	public DOLeafElement(DOLeafElement doLeafElement) throws DOException {
		// Effectivity and children are copied so merging does not alter the source. The hash code,
		// node, parent and digest stay shared.
		this.id = doLeafElement.id;
		this.doHashCode = doLeafElement.doHashCode;
		this.effectivity = new HashSet<Aircraft>(doLeafElement.effectivity);
		this.doParent = doLeafElement.doParent;
		this.node = doLeafElement.node;
		this.doElementChildren = new ArrayList<DOElement>(doLeafElement.doElementChildren);
		this.digest = doLeafElement.digest;
	}
	

}

/*
 * Builds a structural node of the document tree from a DOM node, turning each DOM child into a
 * child element through DOFactory and fingerprinting the node from its serialized text. A second
 * constructor copies an existing element so the copy can be changed without touching the
 * original's effectivity set or child list.
 */
package com.briviza.ops.publisher.composer.domanagement;

import com.briviza.ops.publisher.composer.effectivity.Aircraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Structural node element, built with the elements of its child nodes.
 * 
 */

public class DOStructuralElement extends DOElement {

	public DOStructuralElement(Node node, DOElement parent, Set<Aircraft> parentEffectivity) throws DOException {

		this.node = node;
		this.doParent = parent;
		// The parent's effectivity set is stored as it is rather than copied, and the same set is
		// handed to every child built below.
		this.effectivity = parentEffectivity;

		byte[] nodeString = DOFactory.convertNodeToString(this.node).getBytes();
		digest.update(nodeString);

		NodeList children = node.getChildNodes();
		int size = children.getLength();

		for (int i = 0; i < size; i++) {
			Node oneChild = children.item(i);
			DOElement element = DOFactory.getFactory(oneChild, this, parentEffectivity);
			// DOFactory can return null for a child node; such nodes are skipped, so the child
			// list may be shorter than the DOM child count.
			if (element != null) {
				doElementChildren.add(element);
			}
		}

		// The digest is finished only after the children are built, and the element's id is the
		// hash's string form.
		doHashCode = new DOHashCode(digest.digest());
		id = getDoHashCode().getCodeString();

		// Attaching this element to the DOM node under this key lets code holding only the node
		// find its element.
		this.node.setUserData("DO_ELEMENT_INFO", this, null);
		digest.reset();
	}

	public DOStructuralElement(DOStructuralElement element) throws DOException {
		id = element.id;
		doHashCode = element.doHashCode;
		// A fresh set, so adding aircraft to the copy leaves the original unchanged.
		effectivity = new HashSet<Aircraft>(element.effectivity);
		doParent = element.doParent;
		node = element.node;
		// The list is new but holds the same child objects, so clearing it does not affect the
		// original's children.
		doElementChildren = new ArrayList<DOElement>(element.doElementChildren);
		digest = element.digest;
	}

}

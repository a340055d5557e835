package com.briviza.ops.publisher.composer.domanagement;

import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.resources.Messages;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Node;

/**
 * This class stores all the information on a xml node/element that is part of a Data Module. Check Sums are stored here
 * and are used by OPS Composer to perform the diff of Data Module elements.
 * 
 */
public abstract class DOElement {

	/** unique id of the element */
	protected String id;

	/** 
	 * Check information. For now set to null unless for Leaf Element, where it is 
	 * set in MD5 value 
	 */
	protected DOHashCode doHashCode;
	
	/** effectivity list for the DO Element */
	protected Set<Aircraft> effectivity;
	
	/** parent element */
	protected DOElement doParent;
	
	/** Node associated to the DO Element */
	protected Node node;

	/** list of children elements */
	protected List<DOElement> doElementChildren;
	
	/** MD5 digest used to compute check sums */
	protected MessageDigest digest;
	
	/**
	 * Each element owns its own MD5 digest. A subclass must finish with it before digest() or
	 * reset() is called.
	 */
	protected DOElement() throws DOException {
		try {
			digest = MessageDigest.getInstance("MD5");
			doElementChildren = new ArrayList<DOElement>();
		}
		catch (NoSuchAlgorithmException nsae) {
			throw new DOException(Messages.getMessage("DOElement.1",nsae.getMessage()));
		}
	}

	/**
	 * Get the effectivity list for the DO Element
	 * @return the effectivity list for the DO Element
	 */
	public Set<Aircraft> getEffectivity() {
		return effectivity;
	}

	/**
	 * Set the effectivity list for the DO Element
	 * @param effectivity
	 */
	public void setEffectivity(Set<Aircraft> effectivity) {
		this.effectivity = effectivity;
	}

	/**
	 * Get the unique id of the element
	 * @return the unique id of the element
	 */
	public String getId() {
		return id;
	}

	/**
	 * Get the check sum associated to this DO Element
	 * @return the check sum associated to this DO Element
	 */
	public DOHashCode getDoHashCode() {
		return doHashCode;
	}

	/**
	 * Get a List of children element of this DO Element
	 * @return a List of children element of this DO Element
	 */
	public List<DOElement> getDoElementChildren() {
		return doElementChildren;
	}

	/**
	 * Get the Node linked to this DO Element
	 * @return the Node linked to this DO Element
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * Set the Node linked to this DO Element
	 * @param node the node to set
	 */
	public void setNode(Node node) {
		this.node = node;
	}
	
	/*
	 * Display the element and msns as string
	 */
	public String shortString()
	{
		// Fails if the node or the effectivity set is null. The local name must also be known to
		// DOManager.
		StringBuilder display = new StringBuilder();
		display.append(node.getLocalName());
		display.append(", ");
		display.append(DOManager.getDOElementType(node.getLocalName()).toString());
		display.append(", ");
		display.append(id);
		display.append(", ");
		// MSNs are sorted so the output does not depend on set order. For example, {"0123","0045"}
		// gives "0045,0123".
		Set<String> sortedEffectivity = new TreeSet<>();
		for (Aircraft ac: effectivity)
		{
			sortedEffectivity.add(ac.getMsn());
		}
		String prefix = "";
		for(String ace:sortedEffectivity)
		{
			display.append(prefix);
			display.append(ace);
			prefix = ",";
		}
		return display.toString();
	}
	
	/*
	 * Display the whole tree from this element and msns as string
	 */
	public String longString()
	{
		StringBuilder display = new StringBuilder();
		recurseLongString(display,this,0);
		return display.toString();
	}
	
	/**
	 * Writes one line per element, indented with one tab per depth, and recurses over the children
	 * in list order.
	 */
	private void recurseLongString(StringBuilder display, DOElement element, int level) 
	{
		for(int i = 0; i<level;i++)
		{
			display.append('\t');
		}
		display.append(element.getNode().getLocalName());
		display.append(", ");
		display.append(DOManager.getDOElementType(element.getNode().getLocalName()).toString());
		display.append(", ");
		display.append(element.getId());
		display.append(", ");
		Set<String> sortedEffectivity = new TreeSet<>();
		for (Aircraft ac: element.getEffectivity())
		{
			sortedEffectivity.add(ac.getMsn());
		}
		String prefix = "";
		for(String ace:sortedEffectivity)
		{
			display.append(prefix);
			display.append(ace);
			prefix = ",";
		}
		display.append('\n');
		level++;
		for(DOElement child: element.getDoElementChildren())
		{
			recurseLongString(display, child, level);
		}
	}
	
	/**
	 * Equality rests only on the MD5 hash code; id, node and effectivity are ignored. An element
	 * without a hash code is equal to no other element, so it never matches a lookup key other
	 * than itself by reference.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Test the instance
		if (! (obj instanceof DOElement)) 
			return false;
		
		// Cast the object
		DOElement otherDoElement = (DOElement) obj;
		
		if (doHashCode != null && otherDoElement.doHashCode != null) {
			return doHashCode.equals(otherDoElement.doHashCode);
		}
		
		return false;
	}
	
	/**
	 * Equal elements always both carry a hash code, so using the id as a fallback keeps hashCode
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {
		if (doHashCode != null) {
			return doHashCode.hashCode();
		}
		if (id != null) {
			return id.hashCode();
		}
		return 0;
	}
	
	@Override
	public String toString() {
		return shortString();
	}
}

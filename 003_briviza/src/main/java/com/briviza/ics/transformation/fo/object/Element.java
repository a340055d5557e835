package com.briviza.ics.transformation.fo.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.saxon.om.NamePool;

/**
 * Element with its attributes, namespaces and contents.
 */
public class Element implements ElementContent {

	private final int locationId;
	private final int properties;
	private final int nameCode;
	private final int typeCode;
	private String name = null;
	// Key = Attribute name
	private Map<String, Attribute> attributes = null;
	private List<Namespace> namespaces = null;
	// Indicates if element must be closed or not.
	private boolean toClose = false;
	/**
	 * Kept in insertion order. Code here casts any content whose hasSubElements is true to
	 * Element, so only Element may return true.
	 */
	private final List<ElementContent> elementContents;
	private Element parentElement;
	private boolean isHatched;
	private final NamePool namePool;
	// Indicates if element has been wrapped.
	private boolean isWrapped;

	/**
	 * Constructor.
	 * 
	 * @param name
	 * @param nameCode
	 * @param typeCode
	 * @param locationId
	 * @param properties
	 * @param namePool
	 */
	public Element(String name, int nameCode, int typeCode, int locationId, int properties, NamePool namePool) {
		super();

		this.properties = properties;
		this.locationId = locationId;
		this.nameCode = nameCode;
		this.typeCode = typeCode;
		this.name = name;
		attributes = new HashMap<String, Attribute>();
		namespaces = new ArrayList<Namespace>();
		elementContents = new ArrayList<ElementContent>();
		this.namePool = namePool;
	}

	/**
	 * Add an attribute to this element.
	 * 
	 * @param attribute
	 */
	public void addAttribute(Attribute attribute) {
		// The map can only be null after setAttributes(null).
		if (attributes == null) {
			attributes = new HashMap<String, Attribute>();
		}

		// The key is the display name from the pool, such as a prefixed name. The first attribute
		// with a given name is kept and later ones are ignored.
		String key = namePool.getDisplayName(attribute.getNameCode());

		if (!attributes.containsKey(key)) {
			attributes.put(key, attribute);
		}
	}

	/**
	 * Add an additional namespace to this element.
	 * 
	 * @param namespace
	 */
	public void addNamespace(Namespace namespace) {
		// Duplicates are detected by namespace code only, through Namespace.equals.
		if (!namespaces.contains(namespace)) {
			namespaces.add(namespace);
		}
	}

	/**
	 * Add a sub element to this element.
	 * 
	 * @param subElement
	 */
	public void addSubElement(ElementContent subElement) {
		elementContents.add(subElement);
	}

	/**
	 * Cleans this element and its sub elements.
	 */
	public void clean() {
		// Sub elements are cleaned depth first before this element's lists are emptied. Character
		// contents keep their parent reference.
		if (elementContents != null) {
			for (ElementContent elementContent : elementContents) {
				if (elementContent.hasSubElements()) {
					((Element) elementContent).clean();
				}
			}
		}
		this.attributes.clear();
		this.namespaces.clear();
		this.elementContents.clear();
		this.parentElement = null;
	}

	/**
	 * Returns the attributes.
	 * 
	 * @return
	 */
	public final Map<String, Attribute> getAttributes() {
		// Returns the live map, so changes made by callers affect this element.
		return attributes;
	}

	public List<ElementContent> getElementsContent() {
		return elementContents;
	}

	/**
	 * Returns the locationId.
	 * 
	 * @return the locationId
	 */
	public int getLocationId() {
		return locationId;
	}

	/**
	 * Returns the name.
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the name code.
	 * 
	 * @return
	 */
	public final int getNameCode() {
		return nameCode;
	}

	/**
	 * Returns the namespaces.
	 * 
	 * @return
	 */
	public List<Namespace> getNamespaces() {
		return namespaces;
	}

	@Override
	public Element getParentElement() {
		return parentElement;
	}

	/**
	 * @return properties
	 * @see net.sf.saxon.om.NodeInfo
	 */
	public int getProperties() {
		return properties;
	}

	/**
	 * Returns the type code.
	 * 
	 * @return
	 */
	public final int getTypeCode() {
		return typeCode;
	}

	/**
	 * Indicates if element contains given attribute.
	 * 
	 * @param attributeName
	 * @return
	 */
	public boolean hasAttribute(String attributeName) {
		return attributes.containsKey(attributeName);
	}

	/**
	 * Returns true if the element or his sub elements contains characters.
	 * 
	 * @return
	 */
	public boolean hasCharacters() {
		boolean hasCharacters = false;
		Iterator<ElementContent> elementIterator = this.elementContents.iterator();
		// Depth first, stopping at the first character content found at any depth. An element
		// holding only empty sub elements gives false.
		while (elementIterator.hasNext() && !hasCharacters) {
			ElementContent elementCurrent = elementIterator.next();
			if (elementCurrent.hasSubElements()) {
				hasCharacters = ((Element) elementCurrent).hasCharacters();
			} else {
				hasCharacters = true;
			}
		}
		return hasCharacters;
	}

	/**
	 * Indicates if element directly contains characters. Unlike hasCharacters, characters enclosed within sub elements are not considered.
	 * 
	 * @return
	 */
	public boolean hasContent() {
		// Only direct children are examined; any non-element child counts as content.
		boolean hasContent = false;
		for (ElementContent element : elementContents) {
			if (element.hasSubElements()) {
				continue;
			} else {
				hasContent = true;
				break;
			}
		}
		return hasContent;
	}

	@Override
	public boolean hasSubElements() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.ics.transformation.fo.object.ElementContent#isHatched()
	 */
	@Override
	public boolean isHatched() {
		// A true flag is returned without looking further. A false flag triggers inheritance from
		// the parent, and a true result is cached. Once inherited, it stays true even if the
		// parent is later unhatched, unless setHatched(false) is called here.
		if (isHatched) {
			return isHatched;
		}
		isHatched = getParentElement() != null && getParentElement().isHatched();

		return isHatched;
	}

	/**
	 * Returns true if this element must be closed.
	 * 
	 * @return
	 */
	public boolean isToClose() {
		return toClose;
	}

	/**
	 * Returns true if this element has been wrapped.
	 * 
	 * @return
	 */
	public boolean isWrapped() {
		return isWrapped;
	}

	/**
	 * Sets the attributes.
	 * 
	 * @param attributes
	 */
	public final void setAttributes(Map<String, Attribute> attributes) {
		this.attributes = attributes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.ics.transformation.fo.object.ElementContent#setHatched(boolean
	 * )
	 */
	@Override
	public void setHatched(boolean isHatched) {
		this.isHatched = isHatched;
	}

	@Override
	public void setParentElement(Element parentElement) {
		this.parentElement = parentElement;
	}

	/**
	 * Indicates if this element must be closed.
	 * 
	 * @param toClose
	 */
	public void setToClose(boolean toClose) {
		this.toClose = toClose;
	}

	/**
	 * Sets a flag that indicates if this element has been wrapped.
	 * 
	 * @param isWrapped
	 */
	public void setWrapped(boolean isWrapped) {
		this.isWrapped = isWrapped;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Returns the name as given, which may be null.
		return name;
	}
}

package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element container-set. Its container children are in the types namespace, set on the field,
 * while the root element sets none here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "container" })
@XmlRootElement(name = "container-set")
public class ContainerSet {

	// Declared required, but an absent or empty list still unmarshals unless schema validation is
	// on.
	@XmlElement(namespace = "urn:airbus-adoc:types", required = true)
	protected List<Container> container;

	/**
	 * Gets the value of the container property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object. This is why there
	 * is not a <CODE>set</CODE> method for the container property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getContainer().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Container }
	 * 
	 * 
	 */
	public List<Container> getContainer() {
		// Lazily created, so callers never get null.
		if (container == null) {
			container = new ArrayList<Container>();
		}
		return this.container;
	}

}

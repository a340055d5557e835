package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "data-node-update", propOrder = { "external", "database",
		"embedded" })
@XmlSeeAlso({ NodeUpdate.Append.class, NodeUpdate.InsertBefore.class,
		NodeUpdate.InsertAfter.class, NodeUpdate.Update.class })
public class DataNodeUpdate {

	// external, database and embedded are each optional child elements, written in that order.
	// Nothing here limits how many are set, and all three may be null.
	protected DataNodeUpdate.External external;
	protected DataNodeUpdate.Database database;
	protected DataNodeUpdate.Embedded embedded;

	/**
	 * Reference to an external node, given by its location and an optional
	 * subtree.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class External {

		/**
		 * location is a required attribute; subtree is optional and null when absent.
		 */
		@XmlAttribute(required = true)
		protected String location;
		@XmlAttribute
		protected String subtree;

		/**
		 * Gets the value of the location property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLocation() {
			return location;
		}

		/**
		 * Sets the value of the location property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLocation(String value) {
			this.location = value;
		}

		/**
		 * Gets the value of the subtree property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSubtree() {
			return subtree;
		}

		/**
		 * Sets the value of the subtree property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSubtree(String value) {
			this.subtree = value;
		}

	}

	// Content is carried as element text through @XmlValue. A string containing markup is written
	// as escaped text, not as child elements.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value" })
	public static class Embedded {

		@XmlValue
		protected String value;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValue(String value) {
			this.value = value;
		}

	}

	// A single required subtree attribute and no content.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Database {

		@XmlAttribute(required = true)
		protected String subtree;

		/**
		 * Gets the value of the subtree property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSubtree() {
			return subtree;
		}

		/**
		 * Sets the value of the subtree property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSubtree(String value) {
			this.subtree = value;
		}

	}

	/**
	 * Gets the value of the external property.
	 * 
	 * @return possible object is {@link External }
	 * 
	 */
	public External getExternal() {
		return external;
	}

	/**
	 * Sets the value of the external property.
	 * 
	 * @param value
	 *            allowed object is {@link External }
	 * 
	 */
	public void setExternal(External value) {
		this.external = value;
	}

	/**
	 * Gets the value of the database property.
	 * 
	 * @return possible object is {@link Database }
	 * 
	 */
	public Database getDatabase() {
		return database;
	}

	/**
	 * Sets the value of the database property.
	 * 
	 * @param value
	 *            allowed object is {@link Database }
	 * 
	 */
	public void setDatabase(Database value) {
		this.database = value;
	}

	/**
	 * Gets the value of the embedded property.
	 * 
	 * @return possible object is {@link Embedded }
	 * 
	 */
	public Embedded getEmbedded() {
		return embedded;
	}

	/**
	 * Sets the value of the embedded property.
	 * 
	 * @param value
	 *            allowed object is {@link Embedded }
	 * 
	 */
	public void setEmbedded(Embedded value) {
		this.embedded = value;
	}

}

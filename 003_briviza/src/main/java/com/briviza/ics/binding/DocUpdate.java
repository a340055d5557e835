package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type doc-update. It holds one list of append, remove and update elements, mixed freely and
 * kept in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doc-update", propOrder = { "appendOrUpdateOrRemove" })
public class DocUpdate {

	// @XmlElements ties each element name to one class: append to Append, remove to Remove, update
	// to Update. The list is typed Object, so readers must check each entry's class.
	@XmlElements({ @XmlElement(name = "append", type = DocUpdate.Append.class),
			@XmlElement(name = "remove", type = DocUpdate.Remove.class),
			@XmlElement(name = "update", type = DocUpdate.Update.class) })
	protected List<Object> appendOrUpdateOrRemove;

	/**
	 * Gets the value of the appendOrUpdateOrRemove property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object. This is why there
	 * is not a <CODE>set</CODE> method for the
	 * appendOrUpdateOrRemove property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAppendOrUpdateOrRemove().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DocUpdate.Append } {@link DocUpdate.Remove }
	 * {@link DocUpdate.Update }
	 * 
	 * 
	 */
	public List<Object> getAppendOrUpdateOrRemove() {
		// Lazily created; an update with no operations reads as an empty list, never null.
		if (appendOrUpdateOrRemove == null) {
			appendOrUpdateOrRemove = new ArrayList<Object>();
		}
		return this.appendOrUpdateOrRemove;
	}

	// doc-name is a required attribute; instruction-id is optional.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Remove {

		@XmlAttribute(name = "doc-name", required = true)
		protected String docName;
		@XmlAttribute(name = "instruction-id")
		protected String instructionId;

		/**
		 * Gets the value of the docName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDocName() {
			return docName;
		}

		/**
		 * Sets the value of the docName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDocName(String value) {
			this.docName = value;
		}

		/**
		 * Gets the value of the instructionId property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getInstructionId() {
			return instructionId;
		}

		/**
		 * Sets the value of the instructionId property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setInstructionId(String value) {
			this.instructionId = value;
		}

	}

	// Extends DataDocUpdate, whose properties JAXB writes before doc-dynamic-name. Unlike Append
	// and Remove, every attribute here is optional, including doc-name and container-name.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "docDynamicName" })
	public static class Update extends DataDocUpdate {

		@XmlElement(name = "doc-dynamic-name")
		protected String docDynamicName;
		@XmlAttribute(name = "doc-name")
		protected String docName;
		// @XmlSchemaType only affects the generated schema type. In Java this stays a plain
		// String.
		@XmlAttribute(name = "container-name")
		@XmlSchemaType(name = "anySimpleType")
		protected String containerName;
		@XmlAttribute(name = "instruction-id")
		protected String instructionId;

		/**
		 * Gets the value of the docDynamicName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDocDynamicName() {
			return docDynamicName;
		}

		/**
		 * Sets the value of the docDynamicName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDocDynamicName(String value) {
			this.docDynamicName = value;
		}

		/**
		 * Gets the value of the docName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDocName() {
			return docName;
		}

		/**
		 * Sets the value of the docName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDocName(String value) {
			this.docName = value;
		}

		/**
		 * Gets the value of the containerName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getContainerName() {
			return containerName;
		}

		/**
		 * Sets the value of the containerName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setContainerName(String value) {
			this.containerName = value;
		}

		/**
		 * Gets the value of the instructionId property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getInstructionId() {
			return instructionId;
		}

		/**
		 * Sets the value of the instructionId property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setInstructionId(String value) {
			this.instructionId = value;
		}

	}

	// Extends DataDocUpdate, like Update. Here container-name is declared required while doc-name
	// is optional.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "docDynamicName" })
	public static class Append extends DataDocUpdate {

		@XmlElement(name = "doc-dynamic-name")
		protected String docDynamicName;
		// Required only in the schema sense; without validation it can still be null after
		// unmarshalling.
		@XmlAttribute(name = "container-name", required = true)
		protected String containerName;
		@XmlAttribute(name = "doc-name")
		protected String docName;
		@XmlAttribute(name = "instruction-id")
		protected String instructionId;

		/**
		 * Gets the value of the docDynamicName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDocDynamicName() {
			return docDynamicName;
		}

		/**
		 * Sets the value of the docDynamicName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDocDynamicName(String value) {
			this.docDynamicName = value;
		}

		/**
		 * Gets the value of the containerName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getContainerName() {
			return containerName;
		}

		/**
		 * Sets the value of the containerName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setContainerName(String value) {
			this.containerName = value;
		}

		/**
		 * Gets the value of the docName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDocName() {
			return docName;
		}

		/**
		 * Sets the value of the docName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDocName(String value) {
			this.docName = value;
		}

		/**
		 * Gets the value of the instructionId property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getInstructionId() {
			return instructionId;
		}

		/**
		 * Sets the value of the instructionId property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setInstructionId(String value) {
			this.instructionId = value;
		}

	}

}

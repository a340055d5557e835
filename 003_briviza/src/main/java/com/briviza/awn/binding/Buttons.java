package com.briviza.awn.binding;

import com.briviza.ang.generic.Link;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for buttons complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="buttons">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="button" minOccurs="0" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   &lt;element ref="{urn:airbus-adoc:types}link"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="text" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="print-button" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "buttons", propOrder = { "button" })
public class Buttons implements Serializable {

	private static final long serialVersionUID = 1L;
	// The list stays null until getButton is first called. An element with no buttons and one
	// whose list was never touched therefore marshal the same way.
	protected List<Buttons.Button> button;
	// Null means the attribute was absent, and the getter then reports the schema default of true.
	@XmlAttribute(name = "print-button")
	protected Boolean printButton;

	/**
	 * Gets the value of the button property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the button property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getButton().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Buttons.Button }
	 * 
	 * 
	 */
	public List<Buttons.Button> getButton() {
		// Lazy creation means getButton never returns null. Callers change the buttons through
		// this live list, since there is no setter.
		if (button == null) {
			button = new ArrayList<Buttons.Button>();
		}
		return this.button;
	}

	/**
	 * Gets the value of the printButton property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isPrintButton() {
		// Absent and explicitly true read the same, so callers cannot tell them apart through this
		// getter.
		if (printButton == null) {
			return true;
		} else {
			return printButton;
		}
	}

	/**
	 * Sets the value of the printButton property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setPrintButton(Boolean value) {
		// Passing null brings back the default of true and leaves the attribute out when
		// marshalled.
		this.printButton = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *         &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *         &lt;element ref="{urn:airbus-adoc:types}link"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="text" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "activationJscript", "visibilityJscript", "link" })
	public static class Button implements Serializable {

		// Keep this value fixed. Changing it breaks deserialization of stored buttons.
		private static final long serialVersionUID = 1L;
		@XmlElement(name = "activation-jscript")
		protected String activationJscript;
		@XmlElement(name = "visibility-jscript")
		protected String visibilityJscript;
		// required only marks the element in the schema. setLink still accepts null.
		@XmlElement(required = true)
		protected Link link;
		// Both attributes are optional and are null when absent.
		@XmlAttribute
		protected String text;
		@XmlAttribute
		protected String image;

		/**
		 * Gets the value of the activationJscript property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getActivationJscript() {
			return activationJscript;
		}

		/**
		 * Sets the value of the activationJscript property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setActivationJscript(String value) {
			this.activationJscript = value;
		}

		/**
		 * Gets the value of the visibilityJscript property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getVisibilityJscript() {
			return visibilityJscript;
		}

		/**
		 * Sets the value of the visibilityJscript property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setVisibilityJscript(String value) {
			this.visibilityJscript = value;
		}

		/**
		 * Gets the value of the link property.
		 * 
		 * @return possible object is {@link Link }
		 * 
		 */
		public Link getLink() {
			return link;
		}

		/**
		 * Sets the value of the link property.
		 * 
		 * @param value
		 *            allowed object is {@link Link }
		 * 
		 */
		public void setLink(Link value) {
			this.link = value;
		}

		/**
		 * Gets the value of the text property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getText() {
			return text;
		}

		/**
		 * Sets the value of the text property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setText(String value) {
			this.text = value;
		}

		/**
		 * Gets the value of the image property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getImage() {
			return image;
		}

		/**
		 * Sets the value of the image property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setImage(String value) {
			this.image = value;
		}

	}

}

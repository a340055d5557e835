package com.briviza.awn.binding;

import com.briviza.ang.generic.Link;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for buttons-collection complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="buttons-collection">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="element" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="button">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                             &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                             &lt;element ref="{urn:airbus-adoc:types}link"/>
 *                             &lt;element name="popup" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;choice maxOccurs="unbounded" minOccurs="0">
 *                                       &lt;element name="menu-item">
 *                                         &lt;complexType>
 *                                           &lt;complexContent>
 *                                             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                               &lt;sequence>
 *                                                 &lt;element ref="{urn:airbus-adoc:types}link"/>
 *                                                 &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                                                 &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                                               &lt;/sequence>
 *                                               &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                                               &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                                               &lt;attribute name="mnemonic" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                                             &lt;/restriction>
 *                                           &lt;/complexContent>
 *                                         &lt;/complexType>
 *                                       &lt;/element>
 *                                       &lt;element name="separator">
 *                                         &lt;complexType>
 *                                           &lt;complexContent>
 *                                             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                             &lt;/restriction>
 *                                           &lt;/complexContent>
 *                                         &lt;/complexType>
 *                                       &lt;/element>
 *                                     &lt;/choice>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                           &lt;/sequence>
 *                           &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                           &lt;attribute name="tooltip" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                           &lt;attribute name="text" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="separator" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *                 &lt;attribute name="alignement" type="alignment" default="LEFT" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "buttons-collection", propOrder = { "element" })
public class ButtonsCollection implements Serializable {

	private static final long serialVersionUID = 1L;
	// The list stays null until getElement is called, which then creates it. Each entry holds one
	// button and, optionally, a separator after it.
	protected List<ButtonsCollection.Element> element;

	/**
	 * Gets the value of the element property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the element property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getElement().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ButtonsCollection.Element }
	 * 
	 * 
	 */
	public List<ButtonsCollection.Element> getElement() {
		// getElement never returns null. Callers add and remove entries through this live list,
		// since there is no setter.
		if (element == null) {
			element = new ArrayList<Element>();
		}
		return this.element;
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
	 *         &lt;element name="button">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *                   &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *                   &lt;element ref="{urn:airbus-adoc:types}link"/>
	 *                   &lt;element name="popup" minOccurs="0">
	 *                     &lt;complexType>
	 *                       &lt;complexContent>
	 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                           &lt;choice maxOccurs="unbounded" minOccurs="0">
	 *                             &lt;element name="menu-item">
	 *                               &lt;complexType>
	 *                                 &lt;complexContent>
	 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                                     &lt;sequence>
	 *                                       &lt;element ref="{urn:airbus-adoc:types}link"/>
	 *                                       &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *                                       &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *                                     &lt;/sequence>
	 *                                     &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *                                     &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *                                     &lt;attribute name="mnemonic" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *                                   &lt;/restriction>
	 *                                 &lt;/complexContent>
	 *                               &lt;/complexType>
	 *                             &lt;/element>
	 *                             &lt;element name="separator">
	 *                               &lt;complexType>
	 *                                 &lt;complexContent>
	 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                                   &lt;/restriction>
	 *                                 &lt;/complexContent>
	 *                               &lt;/complexType>
	 *                             &lt;/element>
	 *                           &lt;/choice>
	 *                         &lt;/restriction>
	 *                       &lt;/complexContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                 &lt;/sequence>
	 *                 &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *                 &lt;attribute name="tooltip" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *                 &lt;attribute name="text" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="separator" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *       &lt;attribute name="alignement" type="alignment" default="LEFT" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "button", "separator" })
	public static class Element implements Serializable {

		private static final long serialVersionUID = 1L;
		// The schema requires a button in each entry, but the field is null until it is
		// unmarshalled or set.
		protected ButtonsCollection.Element.Button button;
		// Null means no separator follows the button. The separator carries no data, so a non-null
		// value only marks that one is present.
		protected ButtonsCollection.Element.Separator separator;
		// The field name gives the XML attribute name, since no name is set. Renaming the field
		// changes the attribute from "alignement" to the new name.
		@XmlAttribute
		protected Alignment alignement;

		/**
		 * Gets the value of the button property.
		 * 
		 * @return possible object is {@link ButtonsCollection.Element.Button }
		 * 
		 */
		public ButtonsCollection.Element.Button getButton() {
			return button;
		}

		/**
		 * Sets the value of the button property.
		 * 
		 * @param value
		 *            allowed object is {@link ButtonsCollection.Element.Button }
		 * 
		 */
		public void setButton(ButtonsCollection.Element.Button value) {
			this.button = value;
		}

		/**
		 * Gets the value of the separator property.
		 * 
		 * @return possible object is {@link ButtonsCollection.Element.Separator }
		 * 
		 */
		public ButtonsCollection.Element.Separator getSeparator() {
			return separator;
		}

		/**
		 * Sets the value of the separator property.
		 * 
		 * @param value
		 *            allowed object is {@link ButtonsCollection.Element.Separator }
		 * 
		 */
		public void setSeparator(ButtonsCollection.Element.Separator value) {
			this.separator = value;
		}

		/**
		 * Gets the value of the alignement property.
		 * 
		 * @return possible object is {@link Alignment }
		 * 
		 */
		public Alignment getAlignement() {
			// An absent attribute reads as LEFT, the schema default. Absent and explicit LEFT look
			// the same to callers.
			if (alignement == null) {
				return Alignment.LEFT;
			} else {
				return alignement;
			}
		}

		/**
		 * Sets the value of the alignement property.
		 * 
		 * @param value
		 *            allowed object is {@link Alignment }
		 * 
		 */
		public void setAlignement(Alignment value) {
			// Passing null brings back the LEFT default and leaves the attribute out when
			// marshalled.
			this.alignement = value;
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
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Separator implements Serializable {

			/**
			 * This type has no content. Only its presence in the entry has meaning.
			 */
			private static final long serialVersionUID = 1L;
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
		 *         &lt;element name="popup" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;choice maxOccurs="unbounded" minOccurs="0">
		 *                   &lt;element name="menu-item">
		 *                     &lt;complexType>
		 *                       &lt;complexContent>
		 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                           &lt;sequence>
		 *                             &lt;element ref="{urn:airbus-adoc:types}link"/>
		 *                             &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *                             &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *                           &lt;/sequence>
		 *                           &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                           &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                           &lt;attribute name="mnemonic" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                         &lt;/restriction>
		 *                       &lt;/complexContent>
		 *                     &lt;/complexType>
		 *                   &lt;/element>
		 *                   &lt;element name="separator">
		 *                     &lt;complexType>
		 *                       &lt;complexContent>
		 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                         &lt;/restriction>
		 *                       &lt;/complexContent>
		 *                     &lt;/complexType>
		 *                   &lt;/element>
		 *                 &lt;/choice>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *       &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="tooltip" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="text" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "activationJscript", "visibilityJscript", "link", "popup" })
		public static class Button implements Serializable {

			private static final long serialVersionUID = 1L;
			@XmlElement(name = "activation-jscript")
			protected String activationJscript;
			@XmlElement(name = "visibility-jscript")
			protected String visibilityJscript;
			// The link is written in the urn:airbus-adoc:types namespace, not the namespace of the
			// surrounding elements.
			@XmlElement(namespace = "urn:airbus-adoc:types")
			protected Link link;
			// Null means the button has no popup.
			protected ButtonsCollection.Element.Button.Popup popup;
			// image, tooltip and text are optional attributes and are null when absent.
			@XmlAttribute
			protected String image;
			@XmlAttribute
			protected String tooltip;
			@XmlAttribute
			protected String text;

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
			 * Gets the value of the popup property.
			 * 
			 * @return possible object is {@link ButtonsCollection.Element.Button.Popup }
			 * 
			 */
			public ButtonsCollection.Element.Button.Popup getPopup() {
				return popup;
			}

			/**
			 * Sets the value of the popup property.
			 * 
			 * @param value
			 *            allowed object is {@link ButtonsCollection.Element.Button.Popup }
			 * 
			 */
			public void setPopup(ButtonsCollection.Element.Button.Popup value) {
				this.popup = value;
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

			/**
			 * Gets the value of the tooltip property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTooltip() {
				return tooltip;
			}

			/**
			 * Sets the value of the tooltip property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setTooltip(String value) {
				this.tooltip = value;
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
			 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
			 *         &lt;element name="menu-item">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;sequence>
			 *                   &lt;element ref="{urn:airbus-adoc:types}link"/>
			 *                   &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
			 *                   &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
			 *                 &lt;/sequence>
			 *                 &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *                 &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *                 &lt;attribute name="mnemonic" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *         &lt;element name="separator">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *       &lt;/choice>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "separatorOrMenuItem" })
			public static class Popup implements Serializable {

				private static final long serialVersionUID = 1L;
				// On reading, the element name picks the class. On writing, the class of each list
				// object picks the element name. Menu items and separators are kept in one list so
				// their document order is preserved.
				@XmlElements({ @XmlElement(name = "menu-item", type = ButtonsCollection.Element.Button.Popup.MenuItem.class),
						@XmlElement(name = "separator", type = ButtonsCollection.Element.Button.Popup.Separator.class) })
				protected List<Object> separatorOrMenuItem;

				/**
				 * Gets the value of the separatorOrMenuItem property.
				 * 
				 * <p>
				 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
				 * you make to the returned list will be present inside the JAXB object. This is why there is not a
				 * <CODE>set</CODE> method for the separatorOrMenuItem property.
				 * 
				 * <p>
				 * For example, to add a new item, do as follows:
				 * 
				 * <pre>
				 * getSeparatorOrMenuItem().add(newItem);
				 * </pre>
				 * 
				 * 
				 * <p>
				 * Objects of the following type(s) are allowed in the list {@link
				 * ButtonsCollection.Element.Button.Popup.MenuItem } {@link ButtonsCollection.Element.Button.Popup.Separator }
				 * 
				 * 
				 */
				public List<Object> getSeparatorOrMenuItem() {
					// The list is created on first access, so the getter never returns null. Items
					// go in as MenuItem or Popup.Separator objects, in display order.
					if (separatorOrMenuItem == null) {
						separatorOrMenuItem = new ArrayList<Object>();
					}
					return this.separatorOrMenuItem;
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
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "")
				public static class Separator implements Serializable {

					/**
					 * This class is distinct from Element.Separator. Only this class maps to the
					 * separator element inside a popup list.
					 */
					private static final long serialVersionUID = 1L;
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
				 *         &lt;element ref="{urn:airbus-adoc:types}link"/>
				 *         &lt;element name="activation-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
				 *         &lt;element name="visibility-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
				 *       &lt;/sequence>
				 *       &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *       &lt;attribute name="image" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *       &lt;attribute name="mnemonic" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "link", "activationJscript", "visibilityJscript" })
				public static class MenuItem implements Serializable {

					// The propOrder here puts link before the two scripts, while Button puts link
					// after them. Each type is written in its own order.
					private static final long serialVersionUID = 1L;
					// The link is required by the schema and written in the urn:airbus-adoc:types
					// namespace. setLink does not enforce the requirement.
					@XmlElement(namespace = "urn:airbus-adoc:types", required = true)
					protected Link link;
					@XmlElement(name = "activation-jscript")
					protected String activationJscript;
					@XmlElement(name = "visibility-jscript")
					protected String visibilityJscript;
					// title is a required attribute in the schema, but the field is null until it
					// is set or unmarshalled.
					@XmlAttribute(required = true)
					protected String title;
					@XmlAttribute
					protected String image;
					// mnemonic is kept as an unchecked string. Nothing here limits it to a single
					// character.
					@XmlAttribute
					protected String mnemonic;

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
					 * Gets the value of the title property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getTitle() {
						return title;
					}

					/**
					 * Sets the value of the title property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setTitle(String value) {
						this.title = value;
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

					/**
					 * Gets the value of the mnemonic property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getMnemonic() {
						return mnemonic;
					}

					/**
					 * Sets the value of the mnemonic property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setMnemonic(String value) {
						this.mnemonic = value;
					}

				}

			}

		}

	}

}

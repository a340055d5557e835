package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Root element blobs-settings. With field access, JAXB reads and writes the fields directly, so
 * getters and setters are not called during unmarshalling or marshalling. The lazy list creation
 * and the defaults in the getters therefore affect only Java callers. propOrder fixes the output
 * order: namespace, compression, attached-blobs, unattached-blobs. It names fields, so renaming a
 * field without updating propOrder makes creating the JAXB context fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "namespace", "compression",
		"attachedBlobs", "unattachedBlobs" })
@XmlRootElement(name = "blobs-settings")
public class BlobsSettings {

	// No @XmlElement, so each entry maps to an element named after the field, namespace. The list
	// may be absent or empty in the document.
	protected List<Namespace> namespace;
	// required only shapes the schema. Without schema validation, a document lacking compression
	// still unmarshals and leaves this field null.
	@XmlElement(required = true)
	protected Compression compression;
	@XmlElement(name = "attached-blobs")
	protected AttachedBlobs attachedBlobs;
	@XmlElement(name = "unattached-blobs")
	protected UnattachedBlobs unattachedBlobs;
	// A primitive int: an absent attribute leaves 0, so a missing version cannot be told apart
	// from version 0.
	@XmlAttribute(required = true)
	protected int version;

	/**
	 * Gets the value of the namespace property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object. This is why there
	 * is not a <CODE>set</CODE> method for the namespace property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getNamespace().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Namespace }
	 * 
	 * 
	 */
	public List<Namespace> getNamespace() {
		// Created on first access, so callers never get null. An absent element and an empty list
		// look the same here, and an empty list marshals to no elements at all.
		if (namespace == null) {
			namespace = new ArrayList<Namespace>();
		}
		return this.namespace;
	}

	/**
	 * Gets the value of the compression property.
	 * 
	 * @return possible object is {@link Compression }
	 * 
	 */
	public Compression getCompression() {
		return compression;
	}

	/**
	 * Sets the value of the compression property.
	 * 
	 * @param value
	 *            allowed object is {@link Compression }
	 * 
	 */
	public void setCompression(Compression value) {
		this.compression = value;
	}

	/**
	 * Gets the value of the attachedBlobs property.
	 * 
	 * @return possible object is {@link AttachedBlobs }
	 * 
	 */
	public AttachedBlobs getAttachedBlobs() {
		return attachedBlobs;
	}

	/**
	 * Sets the value of the attachedBlobs property.
	 * 
	 * @param value
	 *            allowed object is {@link AttachedBlobs }
	 * 
	 */
	public void setAttachedBlobs(AttachedBlobs value) {
		this.attachedBlobs = value;
	}

	/**
	 * Gets the value of the unattachedBlobs property.
	 * 
	 * @return possible object is {@link UnattachedBlobs }
	 * 
	 */
	public UnattachedBlobs getUnattachedBlobs() {
		return unattachedBlobs;
	}

	/**
	 * Sets the value of the unattachedBlobs property.
	 * 
	 * @param value
	 *            allowed object is {@link UnattachedBlobs }
	 * 
	 */
	public void setUnattachedBlobs(UnattachedBlobs value) {
		this.unattachedBlobs = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 */
	public void setVersion(int value) {
		this.version = value;
	}

	// Holds any number of unattached-blob elements followed by one fo-content element, in that
	// order.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "unattachedBlob", "foContent" })
	public static class UnattachedBlobs {

		@XmlElement(name = "unattached-blob")
		protected List<UnattachedBlob> unattachedBlob;
		// Declared required, yet it stays null after unmarshalling a document without fo-content
		// unless schema validation is on.
		@XmlElement(name = "fo-content", required = true)
		protected FoContent foContent;

		/**
		 * Gets the value of the unattachedBlob property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to
		 * the returned list will be present inside the JAXB object. This is why
		 * there is not a <CODE>set</CODE> method for the unattachedBlob
		 * property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getUnattachedBlob().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link UnattachedBlob }
		 * 
		 * 
		 */
		public List<UnattachedBlob> getUnattachedBlob() {
			// Same lazy creation as the other list getters, so an absent list reads as empty,
			// never null.
			if (unattachedBlob == null) {
				unattachedBlob = new ArrayList<UnattachedBlob>();
			}
			return this.unattachedBlob;
		}

		/**
		 * Gets the value of the foContent property.
		 * 
		 * @return possible object is {@link FoContent }
		 * 
		 */
		public FoContent getFoContent() {
			return foContent;
		}

		/**
		 * Sets the value of the foContent property.
		 * 
		 * @param value
		 *            allowed object is {@link FoContent }
		 * 
		 */
		public void setFoContent(FoContent value) {
			this.foContent = value;
		}

		// fo-content: any number of parameter child elements plus stylesheet and template
		// attributes. Both attributes are declared required, but without validation either may be
		// null.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "parameter" })
		public static class FoContent {

			// No @XmlElement, so the child element name is the field name, parameter.
			protected List<Parameter> parameter;
			@XmlAttribute(required = true)
			protected String stylesheet;
			@XmlAttribute(required = true)
			protected String template;

			/**
			 * Gets the value of the parameter property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to
			 * the returned list will be present inside the JAXB object. This is
			 * why there is not a <CODE>set</CODE> method for the
			 * parameter property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getParameter().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Parameter }
			 * 
			 * 
			 */
			public List<Parameter> getParameter() {
				// Lazily created. The list returned is the live field, so additions through it are
				// marshalled.
				if (parameter == null) {
					parameter = new ArrayList<Parameter>();
				}
				return this.parameter;
			}

			/**
			 * Gets the value of the stylesheet property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getStylesheet() {
				return stylesheet;
			}

			/**
			 * Sets the value of the stylesheet property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setStylesheet(String value) {
				this.stylesheet = value;
			}

			/**
			 * Gets the value of the template property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTemplate() {
				return template;
			}

			/**
			 * Sets the value of the template property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setTemplate(String value) {
				this.template = value;
			}

			// The element text becomes value and the name attribute becomes name. A class with
			// @XmlValue may have attributes but no child elements, so adding an element field here
			// breaks the JAXB context.
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "value" })
			public static class Parameter {

				// Holds all the text content of the parameter element.
				@XmlValue
				protected String value;
				@XmlAttribute(required = true)
				protected String name;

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

				/**
				 * Gets the value of the name property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setName(String value) {
					this.name = value;
				}

			}

		}

	}

	/**
	 * Default compression settings, with optional specific compression
	 * settings for each blob type.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "_default", "specific" })
	public static class Compression {

		// The field is named _default because default is a Java keyword. The XML element is still
		// default, while propOrder must use the field name _default.
		@XmlElement(name = "default", required = true)
		protected CompressionProperties _default;
		// Each entry maps to a specific element carrying a type attribute plus the inherited level
		// and factor attributes.
		protected List<BlobsSettings.Compression.Specific> specific;

		/**
		 * Gets the value of the default property.
		 * 
		 * @return possible object is {@link CompressionProperties }
		 * 
		 */
		public CompressionProperties getDefault() {
			return _default;
		}

		/**
		 * Sets the value of the default property.
		 * 
		 * @param value
		 *            allowed object is {@link CompressionProperties }
		 * 
		 */
		public void setDefault(CompressionProperties value) {
			this._default = value;
		}

		/**
		 * Gets the value of the specific property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object. This is why
		 * there is not a <CODE>set</CODE> method for the specific property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getSpecific().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Specific }
		 * 
		 * 
		 */
		public List<Specific> getSpecific() {
			// Lazily created, so no specific entries reads as an empty list, not null.
			if (specific == null) {
				specific = new ArrayList<Specific>();
			}
			return this.specific;
		}

		// Inherits level and factor from CompressionProperties, including their getter defaults of
		// 9 and 5 when unset. @XmlSeeAlso on the parent lets JAXB bind this subclass.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Specific extends CompressionProperties {

			/**
			 * Declared required; may still be null without schema validation.
			 */
			@XmlAttribute(required = true)
			protected String type;

			/**
			 * Gets the value of the type property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getType() {
				return type;
			}

			/**
			 * Sets the value of the type property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setType(String value) {
				this.type = value;
			}

		}

	}

	// attached-blob elements plus an optional blob-indexation-enabled attribute.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "attachedBlob" })
	public static class AttachedBlobs {

		@XmlElement(name = "attached-blob")
		protected List<BlobsSettings.AttachedBlobs.AttachedBlob> attachedBlob;
		// Boxed so an absent attribute stays null and is left out on output. The getter maps null
		// to false.
		@XmlAttribute(name = "blob-indexation-enabled")
		protected Boolean blobIndexationEnabled;

		/**
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object. This is why
		 * there is not a <CODE>set</CODE> method for the attachedBlob
		 * property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getAttachedBlob().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link AttachedBlob }
		 * 
		 * 
		 */
		public List<BlobsSettings.AttachedBlobs.AttachedBlob> getAttachedBlob() {
			if (attachedBlob == null) {
				attachedBlob = new ArrayList<BlobsSettings.AttachedBlobs.AttachedBlob>();
			}
			return this.attachedBlob;
		}

		/**
		 * Gets the value of the blobIndexationEnabled property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public boolean isBlobIndexationEnabled() {
			// An absent attribute means indexation is off. The boolean getter and Boolean setter
			// differ in type, which field access makes irrelevant to JAXB.
			if (blobIndexationEnabled == null) {
				return false;
			} else {
				return blobIndexationEnabled;
			}
		}

		/**
		 * Sets the value of the blobIndexationEnabled property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setBlobIndexationEnabled(Boolean value) {
			this.blobIndexationEnabled = value;
		}

		/**
		 * Indexation and display settings of an attached blob.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "indexation", "display" })
		public static class AttachedBlob {

			// indexation and display are both declared required and are written in that order.
			@XmlElement(required = true)
			protected BlobsSettings.AttachedBlobs.AttachedBlob.Indexation indexation;
			@XmlElement(required = true)
			protected BlobsSettings.AttachedBlobs.AttachedBlob.Display display;

			/**
			 * Gets the value of the indexation property.
			 * 
			 * @return possible object is {@link Indexation }
			 * 
			 */
			public BlobsSettings.AttachedBlobs.AttachedBlob.Indexation getIndexation() {
				return indexation;
			}

			/**
			 * Sets the value of the indexation property.
			 * 
			 * @param value
			 *            allowed object is {@link Indexation }
			 * 
			 */
			public void setIndexation(
					BlobsSettings.AttachedBlobs.AttachedBlob.Indexation value) {
				this.indexation = value;
			}

			/**
			 * Gets the value of the display property.
			 * 
			 * @return possible object is {@link Display }
			 * 
			 */
			public BlobsSettings.AttachedBlobs.AttachedBlob.Display getDisplay() {
				return display;
			}

			/**
			 * Sets the value of the display property.
			 * 
			 * @param value
			 *            allowed object is {@link Display }
			 * 
			 */
			public void setDisplay(
					BlobsSettings.AttachedBlobs.AttachedBlob.Display value) {
				this.display = value;
			}

			/**
			 * Indexation rules of a blob: an optional condition, the blob
			 * definition and the name of the target container.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "condition", "definition" })
			public static class Indexation extends Selector {

				// Optional; null when the condition element is absent.
				protected Condition condition;
				@XmlElement(required = true)
				protected Indexation.Definition definition;
				// Written as the container-name attribute; declared required.
				@XmlAttribute(name = "container-name", required = true)
				protected String containerName;

				/**
				 * Gets the value of the condition property.
				 * 
				 * @return possible object is {@link Condition }
				 * 
				 */
				public Condition getCondition() {
					return condition;
				}

				/**
				 * Sets the value of the condition property.
				 * 
				 * @param value
				 *            allowed object is {@link Condition }
				 * 
				 */
				public void setCondition(Condition value) {
					this.condition = value;
				}

				/**
				 * Gets the value of the definition property.
				 * 
				 * @return possible object is {@link Indexation.Definition }
				 * 
				 */
				public Indexation.Definition getDefinition() {
					return definition;
				}

				/**
				 * Sets the value of the definition property.
				 * 
				 * @param value
				 *            allowed object is {@link Indexation.Definition }
				 * 
				 */
				public void setDefinition(Indexation.Definition value) {
					this.definition = value;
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

				// The text of the condition element: the query a node must satisfy to be indexed.
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "value" })
				public static class Condition {

					@XmlValue
					protected String value;

					public String getValue() {
						return value;
					}

					public void setValue(String value) {
						this.value = value;
					}
				}

				// blob-id and binary-object are required child elements; meta-information is
				// optional and last.
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "blobId", "binaryObject",
						"metaInformation" })
				public static class Definition {

					@XmlElement(name = "blob-id", required = true)
					protected String blobId;
					@XmlElement(name = "binary-object", required = true)
					protected Indexation.Definition.BinaryObject binaryObject;
					// Null when meta-information is absent.
					@XmlElement(name = "meta-information")
					protected Indexation.Definition.MetaInformation metaInformation;

					/**
					 * Gets the value of the blobId property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getBlobId() {
						return blobId;
					}

					/**
					 * Sets the value of the blobId property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setBlobId(String value) {
						this.blobId = value;
					}

					/**
					 * Gets the value of the binaryObject property.
					 * 
					 * @return possible object is
					 *         {@link Indexation.Definition.BinaryObject }
					 * 
					 */
					public Indexation.Definition.BinaryObject getBinaryObject() {
						return binaryObject;
					}

					/**
					 * Sets the value of the binaryObject property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link Indexation.Definition.BinaryObject }
					 * 
					 */
					public void setBinaryObject(
							Indexation.Definition.BinaryObject value) {
						this.binaryObject = value;
					}

					/**
					 * Gets the value of the metaInformation property.
					 * 
					 * @return possible object is
					 *         {@link Indexation.Definition.MetaInformation }
					 * 
					 */
					public Indexation.Definition.MetaInformation getMetaInformation() {
						return metaInformation;
					}

					/**
					 * Sets the value of the metaInformation property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link Indexation.Definition.MetaInformation }
					 * 
					 */
					public void setMetaInformation(
							Indexation.Definition.MetaInformation value) {
						this.metaInformation = value;
					}

					// Both location and type are required child elements, written location first.
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = { "location", "type" })
					public static class BinaryObject {

						@XmlElement(required = true)
						protected String location;
						@XmlElement(required = true)
						protected String type;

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
						 * Gets the value of the type property.
						 * 
						 * @return possible object is {@link String }
						 * 
						 */
						public String getType() {
							return type;
						}

						/**
						 * Sets the value of the type property.
						 * 
						 * @param value
						 *            allowed object is {@link String }
						 * 
						 */
						public void setType(String value) {
							this.type = value;
						}

					}

					// location and reference are optional child elements, null when absent; type
					// is an attribute.
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = { "location", "reference" })
					public static class MetaInformation {

						protected String location;
						protected String reference;
						// Null when absent, so marshalling leaves the attribute out even though
						// getType reports XML.
						@XmlAttribute
						protected DocumentType type;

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
						 * Gets the value of the reference property.
						 * 
						 * @return possible object is {@link String }
						 * 
						 */
						public String getReference() {
							return reference;
						}

						/**
						 * Sets the value of the reference property.
						 * 
						 * @param value
						 *            allowed object is {@link String }
						 * 
						 */
						public void setReference(String value) {
							this.reference = value;
						}

						/**
						 * Gets the value of the type property.
						 * 
						 * @return possible object is {@link DocumentType }
						 * 
						 */
						public DocumentType getType() {
							// An absent type means XML. Calling setType(null) restores this
							// default.
							if (type == null) {
								return DocumentType.XML;
							} else {
								return type;
							}
						}

						/**
						 * Sets the value of the type property.
						 * 
						 * @param value
						 *            allowed object is {@link DocumentType }
						 * 
						 */
						public void setType(DocumentType value) {
							this.type = value;
						}

					}

				}

			}

			// propOrder fixes the output order: main-title, secondary-title,
			// parameterized-toc-synchronization, applicability-display, outgoing-links.
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "mainTitle", "secondaryTitle",
					"parameterizedTocSynchronization", "applicabilityDisplay",
					"outgoingLinks" })
			public static class Display {

				// Only main-title is declared required; the other titles and settings are null
				// when absent.
				@XmlElement(name = "main-title", required = true)
				protected String mainTitle;
				@XmlElement(name = "secondary-title")
				protected String secondaryTitle;
				@XmlElement(name = "parameterized-toc-synchronization")
				protected String parameterizedTocSynchronization;
				@XmlElement(name = "applicability-display")
				protected String applicabilityDisplay;
				// Each entry is one outgoing-links element holding a single source and target
				// pair.
				@XmlElement(name = "outgoing-links")
				protected List<BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks> outgoingLinks;

				/**
				 * Gets the value of the mainTitle property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getMainTitle() {
					return mainTitle;
				}

				/**
				 * Sets the value of the mainTitle property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setMainTitle(String value) {
					this.mainTitle = value;
				}

				/**
				 * Gets the value of the secondaryTitle property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getSecondaryTitle() {
					return secondaryTitle;
				}

				/**
				 * Sets the value of the secondaryTitle property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setSecondaryTitle(String value) {
					this.secondaryTitle = value;
				}

				/**
				 * Gets the value of the parameterizedTocSynchronization
				 * property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getParameterizedTocSynchronization() {
					return parameterizedTocSynchronization;
				}

				/**
				 * Sets the value of the parameterizedTocSynchronization
				 * property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setParameterizedTocSynchronization(String value) {
					this.parameterizedTocSynchronization = value;
				}

				/**
				 * Gets the value of the applicabilityDisplay property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getApplicabilityDisplay() {
					return applicabilityDisplay;
				}

				/**
				 * Sets the value of the applicabilityDisplay property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setApplicabilityDisplay(String value) {
					this.applicabilityDisplay = value;
				}

				/**
				 * <p>
				 * This accessor method returns a reference to the live list,
				 * not a snapshot. Therefore any modification you make to the
				 * returned list will be present inside the JAXB object. This
				 * is why there is not a <CODE>set</CODE> method for the
				 * outgoingLinks property.
				 * 
				 * <p>
				 * For example, to add a new item, do as follows:
				 * 
				 * <pre>
				 * getOutgoingLinks().add(newItem);
				 * </pre>
				 * 
				 * 
				 * <p>
				 * Objects of the following type(s) are allowed in the list
				 * {@link OutgoingLinks }
				 * 
				 * 
				 */
				public List<BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks> getOutgoingLinks() {
					// Lazily created, so no links reads as an empty list.
					if (outgoingLinks == null) {
						outgoingLinks = new ArrayList<BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks>();
					}
					return this.outgoingLinks;
				}

				// One required source element followed by one required target element.
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "source", "target" })
				public static class OutgoingLinks {

					@XmlElement(required = true)
					protected BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks.Source source;
					@XmlElement(required = true)
					protected String target;

					/**
					 * Gets the value of the source property.
					 * 
					 * @return possible object is
					 *         {@link OutgoingLinks.Source }
					 * 
					 */
					public BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks.Source getSource() {
						return source;
					}

					/**
					 * Sets the value of the source property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link OutgoingLinks.Source }
					 * 
					 */
					public void setSource(
							BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks.Source value) {
						this.source = value;
					}

					/**
					 * Gets the value of the target property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getTarget() {
						return target;
					}

					/**
					 * Sets the value of the target property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setTarget(String value) {
						this.target = value;
					}

					// Unlike Indexation, condition here is a plain String element, not a Condition
					// object.
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = { "condition", "objectId" })
					public static class Source extends Selector {

						protected String condition;
						// object-id is declared required; may still be null without validation.
						@XmlElement(name = "object-id", required = true)
						protected String objectId;

						/**
						 * Gets the value of the condition property.
						 * 
						 * @return possible object is {@link String }
						 * 
						 */
						public String getCondition() {
							return condition;
						}

						/**
						 * Sets the value of the condition property.
						 * 
						 * @param value
						 *            allowed object is {@link String }
						 * 
						 */
						public void setCondition(String value) {
							this.condition = value;
						}

						/**
						 * Gets the value of the objectId property.
						 * 
						 * @return possible object is {@link String }
						 * 
						 */
						public String getObjectId() {
							return objectId;
						}

						/**
						 * Sets the value of the objectId property.
						 * 
						 * @param value
						 *            allowed object is {@link String }
						 * 
						 */
						public void setObjectId(String value) {
							this.objectId = value;
						}

					}

				}

			}

		}

	}

}

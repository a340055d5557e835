package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"tableDesc", "xslfo", "viewer", "buttons"})
@XmlRootElement(name = "form-result-window")
public class FormResultWindow implements Serializable {

	// propOrder fixes only the order of the child elements. Attributes are unordered.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "table-desc")
	protected TableDesc tableDesc;
	// xslfo, viewer and buttons take their element names from the field names, so renaming a field
	// changes the XML.
	protected FormResultWindow.Xslfo xslfo;
	protected FormResultWindow.Viewer viewer;
	protected Buttons buttons;
	// version is a primitive, so a missing attribute reads as 0 rather than failing.
	@XmlAttribute(required = true)
	protected int version;
	@XmlAttribute(name = "text-resource")
	protected String textResource;
	// title is required only in the schema and may be null after unmarshalling.
	@XmlAttribute(required = true)
	protected String title;
	@XmlAttribute
	protected Integer width;
	@XmlAttribute
	protected Integer height;
	@XmlAttribute(name = "help-id")
	protected String helpId;

	/**
	 * Gets the value of the tableDesc property.
	 * 
	 * @return possible object is {@link FormResultWindow.TableDesc }
	 * 
	 */
	public TableDesc getTableDesc() {
		return tableDesc;
	}

	/**
	 * Sets the value of the tableDesc property.
	 * 
	 * @param value
	 *            allowed object is {@link FormResultWindow.TableDesc }
	 * 
	 */
	public void setTableDesc(TableDesc value) {
		this.tableDesc = value;
	}

	/**
	 * Gets the value of the xslfo property.
	 * 
	 * @return possible object is {@link FormResultWindow.Xslfo }
	 * 
	 */
	public FormResultWindow.Xslfo getXslfo() {
		return xslfo;
	}

	/**
	 * Sets the value of the xslfo property.
	 * 
	 * @param value
	 *            allowed object is {@link FormResultWindow.Xslfo }
	 * 
	 */
	public void setXslfo(FormResultWindow.Xslfo value) {
		this.xslfo = value;
	}

	/**
	 * Gets the value of the viewer property.
	 * 
	 * @return possible object is {@link FormResultWindow.Viewer }
	 * 
	 */
	public FormResultWindow.Viewer getViewer() {
		return viewer;
	}

	/**
	 * Sets the value of the viewer property.
	 * 
	 * @param value
	 *            allowed object is {@link FormResultWindow.Viewer }
	 * 
	 */
	public void setViewer(FormResultWindow.Viewer value) {
		this.viewer = value;
	}

	/**
	 * Gets the value of the buttons property.
	 * 
	 * @return possible object is {@link Buttons }
	 * 
	 */
	public Buttons getButtons() {
		return buttons;
	}

	/**
	 * Sets the value of the buttons property.
	 * 
	 * @param value
	 *            allowed object is {@link Buttons }
	 * 
	 */
	public void setButtons(Buttons value) {
		this.buttons = value;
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

	/**
	 * Gets the value of the textResource property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTextResource() {
		return textResource;
	}

	/**
	 * Sets the value of the textResource property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTextResource(String value) {
		this.textResource = value;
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
	 * Gets the value of the width property.
	 * 
	 */
	public int getWidth() {
		// A missing width gives 300, and a missing height gives 200. Passing null to the setters
		// restores these defaults.
		if (width == null) {
			return 300;
		} else {
			return width;
		}
	}

	/**
	 * Sets the value of the width property.
	 * 
	 */
	public void setWidth(Integer value) {
		this.width = value;
	}

	/**
	 * Gets the value of the height property.
	 * 
	 */
	public int getHeight() {
		if (height == null) {
			return 200;
		} else {
			return height;
		}
	}

	/**
	 * Sets the value of the height property.
	 * 
	 */
	public void setHeight(Integer value) {
		this.height = value;
	}

	/**
	 * Gets the value of the helpId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHelpId() {
		return helpId;
	}

	/**
	 * Sets the value of the helpId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHelpId(String value) {
		this.helpId = value;
	}

	// Xslfo declares no fields, so only the presence of the element carries meaning. Any content
	// inside it is not bound.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Xslfo implements Serializable {

		private static final long serialVersionUID = 1L;

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Viewer implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The field is named clazz because "class" is a Java keyword, while the XML attribute
		 * stays "class". anySimpleType puts no type constraint on the text. The value is only held
		 * here, not resolved.
		 */
		@XmlAttribute(name = "class", required = true)
		@XmlSchemaType(name = "anySimpleType")
		protected String clazz;

		/**
		 * Gets the value of the class property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getClazz() {
			return clazz;
		}

		/**
		 * Sets the value of the class property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setClazz(String value) {
			this.clazz = value;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class TableDesc extends TableDescriptor implements Serializable {

		/**
		 * These attributes are added to those inherited from TableDescriptor.
		 */
		private static final long serialVersionUID = 1L;
		@XmlAttribute(name = "close-after-selection")
		protected Boolean closeAfterSelection;
		@XmlAttribute(name = "close-after-selection-editable")
		protected Boolean closeAfterSelectionEditable;
		@XmlAttribute(name = "advanced-table")
		protected Boolean advancedTable;

		/**
		 * Gets the value of the closeAfterSelection property.
		 * 
		 */
		public boolean isCloseAfterSelection() {
			// A missing close-after-selection means true, and close-after-selection-editable also
			// defaults to true.
			if (closeAfterSelection == null) {
				return true;
			} else {
				return closeAfterSelection;
			}
		}

		/**
		 * Sets the value of the closeAfterSelection property.
		 * 
		 */
		public void setCloseAfterSelection(Boolean value) {
			this.closeAfterSelection = value;
		}

		/**
		 * Gets the value of the closeAfterSelectionEditable property.
		 * 
		 */
		public boolean isCloseAfterSelectionEditable() {
			if (closeAfterSelectionEditable == null) {
				return true;
			} else {
				return closeAfterSelectionEditable;
			}
		}

		/**
		 * Sets the value of the closeAfterSelectionEditable property.
		 * 
		 */
		public void setCloseAfterSelectionEditable(Boolean value) {
			this.closeAfterSelectionEditable = value;
		}

		/**
		 * Gets the value of the advancedTable property.
		 * 
		 */
		public boolean isAdvancedTable() {
			// A missing advanced-table means false. setAdvancedTable(null) restores this default.
			if (advancedTable == null) {
				return false;
			} else {
				return advancedTable;
			}
		}

		/**
		 * Sets the value of the advancedTable property.
		 * 
		 */
		public void setAdvancedTable(Boolean value) {
			this.advancedTable = value;
		}

	}

}

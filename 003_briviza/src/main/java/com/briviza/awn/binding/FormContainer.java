package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "form-container", propOrder = {"components"})
@XmlSeeAlso({FormWindow.FormArea.FormContainer.class})
public class FormContainer extends FormComponent implements Serializable {
	// There is no setter for components. Callers change the list in place through getComponents().
	private static final long serialVersionUID = 1L;
	// On reading, the element name picks the concrete class. On writing, the runtime class picks
	// the name. A FormComponent subclass not listed here has no element name and cannot be written
	// in this list. Containers may nest recursively.
	@XmlElements({@XmlElement(name = "form-container", type = FormContainer.class),
	              @XmlElement(name = "text-field", type = TextField.class),
	              @XmlElement(name = "html-area", type = HtmlArea.class),
	              @XmlElement(name = "hidden-field", type = HiddenField.class),
	              @XmlElement(name = "group-radio-button", type = GroupRadioButton.class),
	              @XmlElement(name = "check-box", type = CheckBox.class),
	              @XmlElement(name = "combo-box", type = ComboBox.class),
	              @XmlElement(name = "text-search", type = TextSearch.class),
	              @XmlElement(name = "float-area", type = FloatArea.class),
	              @XmlElement(name = "label", type = Label.class),
	              @XmlElement(name = "filler", type = Filler.class),
	              @XmlElement(name = "date-editor", type = DateEditor.class),
	              @XmlElement(name = "int-area", type = IntArea.class),
	              @XmlElement(name = "table-area", type = TableArea.class)})
	protected List<FormComponent> components;

	/**
	 * Gets the value of the components property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the components property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getComponents().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FormContainer }
	 * {@link TextField }
	 * {@link HiddenField }
	 * {@link GroupRadioButton }
	 * {@link CheckBox }
	 * {@link ComboBox }
	 * {@link TextSearch }
	 * {@link FloatArea }
	 * {@link Label }
	 * {@link Filler }
	 * {@link DateEditor }
	 * {@link IntArea }
	 * {@link TableArea }
	 * {@link HtmlArea }
	 * 
	 * 
	 */
	public List<FormComponent> getComponents() {
		// The list is created lazily, so this never returns null even when the XML had no
		// children. An empty list writes no elements.
		if (components == null) {
			components = new ArrayList<FormComponent>();
		}
		return this.components;
	}

}

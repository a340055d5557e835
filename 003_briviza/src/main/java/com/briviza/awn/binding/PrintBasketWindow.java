package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="buttons">
 *           <complexType>
 *             <complexContent>
 *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 <sequence>
 *                   <element name="include-select-list-button" type="{urn:airbus-adoc:gui-sdk}window-config-button" />
 *                   <element name="include-line-number" type="{urn:airbus-adoc:gui-sdk}window-config-button" />
 *                 </sequence>
 *               </restriction>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *       </sequence>
 *       <attribute name="text-resource" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "buttons" })
@XmlRootElement(name = "print-basket-window")
public class PrintBasketWindow implements Serializable
{

	// Root element "print-basket-window".
	private static final long serialVersionUID = 1L;
	// Unannotated, so this binds as element "buttons" by field name. The schema requires it, but
	// null here just omits it.
	protected Buttons buttons;
	// Optional attribute; null leaves it out of the output.
	@XmlAttribute(name = "text-resource")
	protected String textResource;

	/**
	 * Get the value of the buttons property.
	 * 
	 * @return possible object is {@link Buttons }
	 */
	public Buttons getButtons()
	{
		return buttons;
	}

	/**
	 * Set the value of the buttons property.
	 * 
	 * @param value
	 *            allowed object is {@link Buttons }
	 */
	public void setButtons(Buttons value)
	{
		this.buttons = value;
	}

	/**
	 * Get the value of the textResource property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getTextResource()
	{
		return textResource;
	}

	/**
	 * Set the value of the textResource property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setTextResource(String value)
	{
		this.textResource = value;
	}

}

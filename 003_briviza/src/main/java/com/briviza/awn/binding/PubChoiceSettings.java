package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *         <element name="display-revision-date">
 *           <complexType>
 *             <complexContent>
 *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 <attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *               </restriction>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "displayRevisionDate" })
@XmlRootElement(name = "pub-choice-settings")
public class PubChoiceSettings implements Serializable
{

	// Root element holding one display-revision-date child, which is omitted when null even though
	// the schema requires it.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "display-revision-date")
	protected DisplayRevisionDate displayRevisionDate;

	/**
	 * Get the value of the displayRevisionDate property.
	 * 
	 * @return possible object is {@link DisplayRevisionDate }
	 */
	public DisplayRevisionDate getDisplayRevisionDate()
	{
		return displayRevisionDate;
	}

	/**
	 * Set the value of the displayRevisionDate property.
	 * 
	 * @param value
	 *            allowed object is {@link DisplayRevisionDate }
	 */
	public void setDisplayRevisionDate(DisplayRevisionDate value)
	{
		this.displayRevisionDate = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 *  <complexType>
	 *    <complexContent>
	 *      <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *        <attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *      </restriction>
	 *    </complexContent>
	 *  </complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class DisplayRevisionDate implements Serializable
	{

		/**
		 * Anonymous nested type with a single boolean attribute.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * This is an attribute named "value", not XmlValue text. As a primitive it is always
		 * written, and a missing attribute reads as false.
		 */
		@XmlAttribute(required = true)
		protected boolean value;

		/**
		 * Get the value of the value property.
		 * 
		 */
		public boolean isValue()
		{
			return value;
		}

		/**
		 * Set the value of the value property.
		 * 
		 */
		public void setValue(boolean value)
		{
			this.value = value;
		}

	}
}

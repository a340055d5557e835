package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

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
 *        <sequence>
 *          <element ref="{urn:airbus-adoc:gui-sdk}performanceStatElement" maxOccurs="unbounded"/>
 *        </sequence>
 *        <attribute name="performanceType" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *      </restriction>
 *    </complexContent>
 *  </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "performanceStatElement" })
@XmlRootElement(name = "performanceStatPool")
public class PerformanceStatPool implements Serializable
{

	// Root element "performanceStatPool". The schema asks for at least one stat element, but
	// nothing here enforces that.
	private static final long serialVersionUID = 1L;
	// No annotation, so each entry is written under the field name, performanceStatElement.
	protected List<PerformanceStatElement> performanceStatElement;
	// required and anySimpleType only affect the generated schema; null leaves the attribute off.
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String performanceType;

	/**
	 * Gets the value of the performanceStatElement property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the performanceStatElement property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPerformanceStatElement().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PerformanceStatElement }
	 * 
	 * 
	 */
	public List<PerformanceStatElement> getPerformanceStatElement()
	{
		// Lazily created, so this never returns null and an empty list marshals as no elements.
		if (performanceStatElement == null)
		{
			performanceStatElement = new ArrayList<PerformanceStatElement>();
		}
		return this.performanceStatElement;
	}

	/**
	 * Get the value of the performanceType property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getPerformanceType()
	{
		return performanceType;
	}

	/**
	 * Set the value of the performanceType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setPerformanceType(String value)
	{
		this.performanceType = value;
	}

}

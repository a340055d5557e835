package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 *  <complexType>
 *    <complexContent>
 *      <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *        <sequence>
 *          <element ref="{urn:airbus-adoc:gui-sdk}performanceStatPool" maxOccurs="unbounded"/>
 *        </sequence>
 *      </restriction>
 *    </complexContent>
 *  </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "performanceStatPool" })
@XmlRootElement(name = "performanceStatPools")
public class PerformanceStatPools implements Serializable
{

	// Root element wrapping several pools. Each entry's element name defaults to the field name
	// performanceStatPool.
	private static final long serialVersionUID = 1L;
	protected List<PerformanceStatPool> performanceStatPool;

	/**
	 * Gets the value of the performanceStatPool property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the performanceStatPool property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPerformanceStatPool().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PerformanceStatPool }
	 * 
	 * 
	 */
	public List<PerformanceStatPool> getPerformanceStatPool()
	{
		// This never returns null. An empty list writes no children, though the schema expects at
		// least one.
		if (performanceStatPool == null)
		{
			performanceStatPool = new ArrayList<PerformanceStatPool>();
		}
		return this.performanceStatPool;
	}

}

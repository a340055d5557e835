package com.briviza.awn.binding;

import com.briviza.awn.binding.valuerepresentation.ValueRepresentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *          <element ref="{urn:airbus-adoc:gui-sdk}value-rep" maxOccurs="unbounded"/>
 *          <element name="realResultNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *          <element name="queryCorrect" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *          <element name="queryErrorMessage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *        </sequence>
 *      </restriction>
 *    </complexContent>
 *  </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result", "realResultNumber", "queryCorrect", "queryErrorMessage" })
@XmlRootElement(name = "query-result")
public class QueryResult implements Serializable
{

	// Root element "query-result". Elements are written in propOrder order: result entries first,
	// then the count, the flag and the message.
	private static final long serialVersionUID = 1L;
	// Unannotated list, so each entry is written as a "result" element named after the field.
	protected List<ValueRepresentation> result;
	// This is kept separately from result, and nothing here keeps it in step with result.size().
	protected int realResultNumber;
	// Primitives are always written; a missing element reads as 0 or false.
	protected boolean queryCorrect;
	// required only shapes the schema; the field may still be null.
	@XmlElement(required = true)
	protected String queryErrorMessage;

	/**
	 * Gets the value of the result property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the result property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getResult().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ValueRepresentation }
	 * 
	 * 
	 */
	public List<ValueRepresentation> getResult()
	{
		// Lazily created, so this never returns null and an empty list writes no result elements.
		if (result == null)
		{
			result = new ArrayList<ValueRepresentation>();
		}
		return this.result;
	}

	/**
	 * Get the value of the realResultNumber property.
	 * 
	 *
	 */
	public int getRealResultNumber()
	{
		return realResultNumber;
	}

	/**
	 * Set the value of the realResultNumber property.
	 * 
	 */
	public void setRealResultNumber(int value)
	{
		this.realResultNumber = value;
	}

	/**
	 * Get the value of the queryCorrect property.
	 * 
	 */
	public boolean isQueryCorrect()
	{
		return queryCorrect;
	}

	/**
	 * Set the value of the queryCorrect property.
	 * 
	 */
	public void setQueryCorrect(boolean value)
	{
		this.queryCorrect = value;
	}

	/**
	 * Get the value of the queryErrorMessage property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getQueryErrorMessage()
	{
		return queryErrorMessage;
	}

	/**
	 * Set the value of the queryErrorMessage property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setQueryErrorMessage(String value)
	{
		this.queryErrorMessage = value;
	}

}

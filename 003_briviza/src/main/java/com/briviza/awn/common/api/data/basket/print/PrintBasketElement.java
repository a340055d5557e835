package com.briviza.awn.common.api.data.basket.print;

import com.briviza.awn.common.api.data.basket.BasketElement;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * All information regarding the page and the parameters.
 * 
 *
 */
public class PrintBasketElement implements Serializable, BasketElement
{
	/**
	 * Fixed so that serialized baskets holding this element stay readable after compatible class
	 * changes; change it only to reject older serialized forms.
	 */
	private static final long serialVersionUID = -3687344897843107919L;

	/**
	 * Time when the page was added into basket.
	 */
	private Date time;

	/**
	 * Link representation of the page.
	 */
	private String linkRepresentation;

	/**
	 * Context identifier.
	 */
	private String contextId;

	/**
	 * Xpath of the node currently visited.
	 */
	private String currentXPath;

	/**
	 * Parameters belonging to the main transform used in this page.
	 */
	private Map<String, String> genericParameters;

	/**
	 * Parameters used by sub-transforms.
	 */
	private Map<String, String> xslParameters;

	// The following section contains only getters/setters.

	/**
	 * @return the contextId
	 */
	public String getContextId()
	{
		return this.contextId;
	}


	/**
	 * @return the currentXPath
	 */
	public String getCurrentXPath()
	{
		return this.currentXPath;
	}


	/**
	 * @return the genericParameters
	 */
	public Map<String, String> getGenericParameters()
	{
		// Returned as held: changes made through this map alter the parameters stored in the
		// element.
		return this.genericParameters;
	}


	/**
	 * @return the linkRepresentation
	 */
	public String getLinkRepresentation()
	{
		return this.linkRepresentation;
	}


	/**
	 * Retrieve the time when the page of the element was added in the basket.
	 * 
	 * @return the time when the page was added.
	 */
	public Date getTime()
	{
		// Date is mutable and is returned without copying, so changing it moves the recorded time
		// of this element.
		return this.time;
	}


	/**
	 * @return the xslParameters
	 */
	public Map<String, String> getXslParameters()
	{
		return this.xslParameters;
	}


	/**
	 * @param contextId the contextId to set
	 */
	public void setContextId(String contextId)
	{
		this.contextId = contextId;
	}


	/**
	 * @param currentXPath the currentXPath to set
	 */
	public void setCurrentXPath(String currentXPath)
	{
		this.currentXPath = currentXPath;
	}


	/**
	 * @param genericParameters the genericParameters to set
	 */
	public void setGenericParameters(Map<String, String> genericParameters)
	{
		// The map is stored as given, so the caller and this element share it afterwards.
		this.genericParameters = genericParameters;
	}


	/**
	 * @param linkRepresentation the linkRepresentation to set
	 */
	public void setLinkRepresentation(String linkRepresentation)
	{
		this.linkRepresentation = linkRepresentation;
	}


	/**
	 * @param time the time to set
	 */
	public void setTime(Date time)
	{
		this.time = time;
	}


	/**
	 * @param xslParameters the xslParameters to set
	 */
	public void setXslParameters(Map<String, String> xslParameters)
	{
		// Same sharing as the generic parameters: later changes by the caller show up here.
		this.xslParameters = xslParameters;
	}

}

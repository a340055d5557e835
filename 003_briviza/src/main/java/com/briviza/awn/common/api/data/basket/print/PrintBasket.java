package com.briviza.awn.common.api.data.basket.print;

import com.briviza.awn.common.api.data.basket.Basket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The basket reference a set of documents to be printed and set of parameters
 * related. This basket is service oriented.
 * 
 *
 */
public class PrintBasket implements Serializable, Basket<PrintBasketElement>
{

	/**
	 * Serial version identifier.
	 */
	private static final long serialVersionUID = -5704942724645270559L;

	/**
	 * List of page token in this basket.
	 */
	private List<PrintBasketElement> elements = new ArrayList<PrintBasketElement>();

	/**
	 * Add an element to the list.
	 * 
	 * @param element the element to add.
	 */
	@Override
	public void addElement(PrintBasketElement element)
	{
		this.elements.add(element);
	}


	/**
	 * Retrieve the list of page token.
	 * 
	 * @return list of elements that represent a page
	 */
	@Override
	public List<PrintBasketElement> getElements()
	{
		// Returns the stored list itself, not a copy, so callers adding or removing through it
		// change the basket directly.
		return this.elements;
	}


	/**
	 * Setter of the list of elements.
	 * 
	 * @param elements elements to set
	 */
	@Override
	public void setElements(List<PrintBasketElement> elements)
	{
		// Keeps the given list as is; after a null, addElement throws NullPointerException until a
		// list is set again.
		this.elements = elements;
	}

}

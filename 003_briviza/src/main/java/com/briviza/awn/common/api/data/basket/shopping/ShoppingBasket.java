package com.briviza.awn.common.api.data.basket.shopping;

import com.briviza.awn.common.api.data.basket.Basket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shopping basket containing a set of elements representing the user logical location.
 * 
 *
 */
public class ShoppingBasket implements Serializable, Basket<ShoppingBasketElement>
{
	/**
	 * Serial version identifier.
	 */
	private static final long serialVersionUID = -8359419123027568867L;

	/**
	 * The list all elements in the basket.
	 */
	private List<ShoppingBasketElement> elements = new ArrayList<ShoppingBasketElement>();

	/**
	 * Add an element to the list.
	 * 
	 * @param element the element to add.
	 */
	@Override
	public void addElement(ShoppingBasketElement element)
	{
		this.elements.add(element);
	}


	/**
	 * Retrieve the list of elements.
	 *
	 * @return list of elements in the basket
	 */
	@Override
	public List<ShoppingBasketElement> getElements()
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
	public void setElements(List<ShoppingBasketElement> elements)
	{
		// Keeps the given list as is; after a null, addElement throws NullPointerException until a
		// list is set again.
		this.elements = elements;
	}

}

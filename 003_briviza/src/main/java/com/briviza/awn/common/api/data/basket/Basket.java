package com.briviza.awn.common.api.data.basket;

import java.util.List;

/**
 * Common interface for all session baskets.
 * 
 *
 * @param <T> : type of elements contained by the basket
 */
public interface Basket<T>
{
	/**
	 * Add an element to the basket.
	 *
	 * @param element : element to add
	 */
	void addElement(T element);
	
	/**
	 * Retrieve all elements of a basket.
	 *
	 * @return list of elements of the list
	 */
	List<T> getElements();
	
	/**
	 * 
	 * Set elements of the basket.
	 *
	 * @param elements : list of elements to set
	 */
	void setElements(List<T> elements);
}

package com.briviza.awn.common.api.data.basket.shopping;

import com.briviza.awn.common.api.data.basket.BasketElement;

import java.io.Serializable;

/**
 * An element of the shopping basket.
 */
public class ShoppingBasketElement implements Serializable, BasketElement
{
	private static final long serialVersionUID = 1L;
}

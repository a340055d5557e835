package com.briviza.awn.common.api.data.basket;

/**
 * Basket element. All elements contained in a basket must implement this interface
 */
public interface BasketElement
{

}

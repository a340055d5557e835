package com.briviza.ics.basicservices.access.decorator.administration;

import com.briviza.ics.basicservices.access.decorator.ICSAccessDecorator;

/**
 * Superclass for all administration service access decoration.
 */
public abstract class AdministrationAccessDecorator extends ICSAccessDecorator {

}

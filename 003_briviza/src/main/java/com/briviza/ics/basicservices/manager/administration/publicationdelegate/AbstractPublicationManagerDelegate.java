/*
 * Empty abstract base class with no state or behaviour beyond a protected constructor.
 */
package com.briviza.ics.basicservices.manager.administration.publicationdelegate;

public abstract class AbstractPublicationManagerDelegate {

    /**
     * Constructor.
     */
    protected AbstractPublicationManagerDelegate() {
    }

}

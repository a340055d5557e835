package com.briviza.ang.util.identifier;

/**
 * Listener on object who register the ANG Application.
 * 
 */
public interface AngRegistrationListener
{

    /**
     * Time to do treatment after a un registration from ANG Application.
     */
    void unregistrationHasBeenDone();

    /**
     * Time to do treatment after a registration from ANG Application.
     */
    void registrationHasBeenDone();

}

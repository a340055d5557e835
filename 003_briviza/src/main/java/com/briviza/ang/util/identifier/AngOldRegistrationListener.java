package com.briviza.ang.util.identifier;

/**
 * Listener on object who register the ANG Application.
 * 
 */
@Deprecated
public interface AngOldRegistrationListener
{

    /**
     * time to do treatment after a registration in ANG Application.
     */
    @Deprecated
    void oldRegistrationHasBeenDone();

    /**
     * Time to do treatment after a unregistration from ANG Application.
     */
    @Deprecated
    void oldUnregistrationHasBeenDone();

}

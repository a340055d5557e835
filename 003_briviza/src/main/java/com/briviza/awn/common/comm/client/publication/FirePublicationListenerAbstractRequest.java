package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.client.AWNClientCommand;

/**
 * Base class of the client commands that fire a publication listener event.
 */
public abstract class FirePublicationListenerAbstractRequest extends AWNClientCommand {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Get the publication listener name.
     *
     * @return the name
     */
    public abstract PublicationListenerName getPublicationListenerName();

    /**
     *
     * Get the publication properties concerned by the command.
     */
    public abstract PublicationProperties getPublicationProperties();

}

/*
 * Groups a switch-waiting state, a switch type and a PublicationProperties value into one
 * serializable holder. Each field can be set through the constructor or a setter, and none of them
 * is checked for null.
 */
package com.briviza.awn.common.api.data.document;

import java.io.Serializable;

public class WaitingForSwitchProperties implements Serializable
{
    private static final long serialVersionUID = 7616961669274436907L;

    public static enum WaitingForSwitchState
    {
        /**
         * NONE is the state PublicationMetaInfo assigns when it is constructed, together with a
         * null type and null properties.
         */
        NONE, ORIGINAL, COPY
    }

    public static enum WaitingForSwitchType
    {
        DEFRAGMENTATION, UPDATE
    }

    private WaitingForSwitchState waitingForSwitchState;

    private WaitingForSwitchType waitingForSwitchType;

    /**
     * Held by reference, so changes the caller makes to this PublicationProperties object show
     * through the getter.
     */
    private PublicationProperties publicationProperties;

    public WaitingForSwitchProperties(final WaitingForSwitchState waitingForSwitchState, final WaitingForSwitchType waitingForSwitchType, final PublicationProperties publicationProperties)
    {
        this.waitingForSwitchState = waitingForSwitchState;
        this.waitingForSwitchType = waitingForSwitchType;
        this.publicationProperties = publicationProperties;
    }

    public PublicationProperties getPublicationProperties()
    {
        return publicationProperties;
    }

    public WaitingForSwitchState getWaitingForSwitchState()
    {
        return waitingForSwitchState;
    }

    public WaitingForSwitchType getWaitingForSwitchType()
    {
        return waitingForSwitchType;
    }
    
    public void setPublicationProperties(final PublicationProperties publicationProperties)
    {
        this.publicationProperties = publicationProperties;
    }
    
    /**
     * Sets the state that getWaitingForSwitchState returns. Any of the three states is accepted,
     * whatever the parameter name suggests.
     */
    public void setWaitingForSwitch(final WaitingForSwitchState original)
    {
        waitingForSwitchState = original;
    }
    
    public void setWaitingForSwitchType(final WaitingForSwitchType type)
    {
        waitingForSwitchType = type;
    }
    
    

}

/*
 * Serializable wrapper around an AWNContainer whose string form is the container's name.
 */
package com.briviza.awn.common.api.data.xml;

import com.briviza.awn.common.api.data.AWNContainer;

public class Container implements ValueRepresentation
{
    private static final long serialVersionUID = -7891988292882343112L;
    private AWNContainer container;

    public Container()
    {
        super();
    }

    public Container(AWNContainer container)
    {
        super();
        this.container = container;
    }

    public AWNContainer getContainer()
    {
        return container;
    }

    public void setContainer(AWNContainer container)
    {
        this.container = container;
    }

    @Override
    public String toString()
    {
        return container.getContainerName();
    }
}

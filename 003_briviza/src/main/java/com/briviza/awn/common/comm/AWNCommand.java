package com.briviza.awn.common.comm;

import com.briviza.ang.connection.ServiceIdentification;

/**
 * The Class AWNCommand.
 * 
 * @param <T>
 *            the generic type
 */
public abstract class AWNCommand<T extends AWNCommandResponse> extends AWNRequest
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The command response. */
    private T commandResponse;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Equality depends only on the concrete class name. Two commands of the same class are
        // equal whatever their response or other fields hold.
        if (obj instanceof AWNCommand)
        {
            AWNCommand<?> other = (AWNCommand<?>) obj;
            return other.getClass().getName().equals(this.getClass().getName());
        }
        else
        {
            return false;
        }
    }

    /**
     * Gets the command response.
     * 
     * @return the commandResponse
     */
    public T getCommandResponse()
    {
        return commandResponse;
    }

    /**
     * Gets the service identification.
     * 
     * @return the service identification
     */
    public ServiceIdentification getServiceIdentification()
    {
        // A new object is returned on each call. Objects created for the same command class
        // compare equal.
        return new AWNCommandServiceIdentification(this.getClass());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses the same class name as equals, so equal commands share a hash code.
        return getClass().getName().hashCode();
    }

    /**
     * Sets the command response.
     * 
     * @param commandResponse
     *            the commandResponse to set
     */
    public void setCommandResponse(final T commandResponse)
    {
        this.commandResponse = commandResponse;
    }
}

/*
 * Adapts an AWNServiceIdentification to the ServiceIdentification type, delegating equality and
 * hashing to the wrapped value, so wrappers around equal identifications compare equal and hash
 * alike and can stand as interchangeable keys.
 */
package com.briviza.awn.common.comm;

import com.briviza.ang.connection.ServiceIdentification;
import com.briviza.awn.common.api.service.AWNServiceIdentification;

/**
 * 
 * ServiceIdentification wrapper class for AWNServiceIdentification.
 * 
 */
public class AWNServiceIdentificationWrapper implements ServiceIdentification
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 839704146752996220L;

    /** The identification. */
    private final AWNServiceIdentification identification;

    /**
     * Constructor.
     * 
     * @param identification
     *            identification to set
     */
    public AWNServiceIdentificationWrapper(final AWNServiceIdentification identification)
    {
        super();
        // The identification may be null; equals and hashCode both handle that case.
        this.identification = identification;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals a plain wrapper,
        // keeping equals symmetric.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final AWNServiceIdentificationWrapper other = (AWNServiceIdentificationWrapper) obj;
        // Two wrappers around null are equal; a null and a non-null identification are not.
        if (identification == null)
        {
            if (other.identification != null)
            {
                return false;
            }
        }
        else if (!identification.equals(other.identification))
        {
            return false;
        }
        return true;
    }

    /**
     * Gets the identification.
     * 
     * @return the identification
     */
    public AWNServiceIdentification getIdentification()
    {
        return identification;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null identification gives 31 * 1 + 0 = 31; otherwise the result is 31 plus the wrapped
        // hash.
        result = prime * result + ((identification == null) ? 0 : identification.hashCode());
        return result;
    }

}

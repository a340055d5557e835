package com.briviza.awn.common.comm;

import com.briviza.ang.connection.ServiceIdentification;

/**
 * A one-to-one implementation between an {@link AWNCommand} and a
 * {@link ServiceIdentification} for the AWN framework.
 *
 */
public class AWNCommandServiceIdentification implements ServiceIdentification
{
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 7264868952436774478L;

    /** The command class. */
    private final Class<? extends AWNCommand> commandClass;

    /**
     * Constructor.
     *
     * @param commandClass
     *            commandClass to set
     */
    public AWNCommandServiceIdentification(final Class<? extends AWNCommand> commandClass)
    {
        super();
        this.commandClass = commandClass;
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
        // The exact class is required, so an instance of a subclass is never equal to an instance
        // of this class.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final AWNCommandServiceIdentification other = (AWNCommandServiceIdentification) obj;
        // A null command class is equal only to another null command class.
        if (commandClass == null)
        {
            if (other.commandClass != null)
            {
                return false;
            }
        }
        else if (!commandClass.equals(other.commandClass))
        {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Identity rests solely on the command class, matching equals.
        return commandClass.hashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Gives the fully qualified name of the command class.
        return commandClass.getName();
    }
}

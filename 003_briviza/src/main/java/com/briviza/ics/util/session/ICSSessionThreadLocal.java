package com.briviza.ics.util.session;

/**
 * This specialized ThreadLocal object passes session data to child threads
 * only when the session is inheritable.
 *
 * @param <T> session data type
 */
public class ICSSessionThreadLocal<T> extends InheritableThreadLocal<T>
{
    /**
     * Default constructor
     */
    public ICSSessionThreadLocal()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected T childValue(final T pObject)
    {
        // Called when a child thread is created. The child receives the parent's same ICSSession
        // only if it is marked inheritable; otherwise, or for any other value type, the child
        // starts with null.
        T lReturnObject = null;
        if (ICSSession.class.isInstance(pObject) && ((ICSSession) pObject).isInheritable())
        {
            lReturnObject = pObject;
        }
        return lReturnObject;
    }
}

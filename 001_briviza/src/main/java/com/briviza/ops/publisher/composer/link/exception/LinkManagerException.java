/*
 * Checked exception for link-manager failures. It carries a message, a cause, or both, so callers
 * must declare it or handle it.
 */
package com.briviza.ops.publisher.composer.link.exception;

public class LinkManagerException extends Exception
{

    private static final long serialVersionUID = 3511352217767415830L;

    public LinkManagerException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LinkManagerException(String message)
    {
        super(message);
    }

    public LinkManagerException(Throwable cause)
    {
        super(cause);
    }
}

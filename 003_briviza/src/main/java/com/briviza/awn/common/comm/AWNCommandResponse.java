package com.briviza.awn.common.comm;

/**
 * Base class for the responses to an {@link AWNCommand}.
 *
 * @see AWNCommand
 */
public abstract class AWNCommandResponse extends AWNResponse
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

}

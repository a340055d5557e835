/*
 * A Saxon DynamicError with the fixed message "Operation canceled." and no cause.
 */
package com.briviza.query.trans;

import net.sf.saxon.trans.DynamicError;

public class CancelException extends DynamicError  
{
    private static final long serialVersionUID = 3916695246655634923L;

    public CancelException()
	{
        super("Operation canceled.");
    }	
}

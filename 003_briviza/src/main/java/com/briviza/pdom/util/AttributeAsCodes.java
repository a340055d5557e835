package com.briviza.pdom.util;

/**
 * 
 * Helper class to store Attribute original tokens as codes.
 * 
 *
 */
public final class AttributeAsCodes
{
    /**
     * Immutable pair of a short NS name code and an int dictionary value code, set once in the
     * constructor.
     */
    private final short mNSNameCode;
    private final int mValueCode;

    public AttributeAsCodes(short pNSNameCode, int pValueCode)
    {
        mNSNameCode = pNSNameCode;
        mValueCode = pValueCode;
    }
    
    /**
     * @return the NS name code
     */
    public short getNSNameCode()
    {
        return mNSNameCode;
    }
    
    /**
     * @return the dictionary value code
     */
    public int getValueCode()
    {
        return mValueCode;
    }
   
}

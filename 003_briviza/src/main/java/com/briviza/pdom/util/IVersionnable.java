package com.briviza.pdom.util;

import com.briviza.pdom.PDOMException;

/**
 * An object that can test its sub version 
 */
public interface IVersionnable 
{
    /**
     * Check if the object sub version matches the current sub version
     * @return true iff match, false otherwise 
     * @throws PDOMException
     */
    boolean subVersionMatches() throws PDOMException;
}

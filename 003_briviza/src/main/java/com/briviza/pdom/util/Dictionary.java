package com.briviza.pdom.util;

import com.briviza.pdom.PDOMException;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Dictionary interface to be used by the PDOM for tags and attributes.<br/>
 * <br/>
 * The dictionary will map name to an integer value to save space.
 * 
 *
 */
public interface Dictionary
{
    /**
     * The entry number code size in bytes.
     */
    int ENTRY_CODE_SIZE = 2;

    /**
     * Value that indicates an index is not found in the dictionary.
     */
    short INDEX_NOT_FOUND = -1;
    
    /**
     * Value that indicates a name is not found in the dictionary.
     */
    String NAME_NOT_FOUND = null;

    /**
     * Valid codes run from 0 to Short.MAX_VALUE. INDEX_NOT_FOUND (-1) lies outside this range, so
     * a negative code always means not present.
     */
    public static final short MIN_INDEX = 0;

    /**
     * At most 32768 entries fit. Each code is stored in ENTRY_CODE_SIZE bytes, matching the 2-byte
     * short.
     */
    public static final short MAX_INDEX = Short.MAX_VALUE;

    /**
     * Get the code associated with the specified tag name.
     * 
     * @param pName the tag name
     * @return An integer higher or equal to Zero if the name is present in the dictionary, a negative number otherwise.
     */
    short getCode(final String pName);

    /**
     * Get the name associated with specified code.
     * 
     * @param pCode the dictionary code
     * @return the name matching the specified code or <code>null</code>.
     */
    String getName(final short pCode);

    /**
     * Search for tokens matching the specified pattern.
     *
     * @param pPattern pattern to search for.
     * @return a list of matching tokens if any, empty collection otherwise.
     */
    List<Short> getCodes(final Pattern pPattern);
    
    /**
     * Insert name in the dictionary if is not already present.
     * 
     * @param pName name to be inserted.
     * @return index of the inserted name.
     */
    short insertName(String pName) throws PDOMException;
}

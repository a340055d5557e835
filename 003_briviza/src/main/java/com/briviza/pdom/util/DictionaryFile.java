/*
 * Maps names to integer codes and back, with codes handed out from 0 upward as new names arrive,
 * and finds the codes of all names that match a regular expression. The dictionary is held either
 * in two TreeMaps or, after open(), as fixed-width records left in the file and read through a
 * SortedDataFile. Any insert first pulls the disk records into memory with mapIntoMemory(), and
 * write() and getByteCount() need that memory mode. Regex results are cached by pattern text and
 * the cache is emptied on every insert and every open(). Changes are reported to the Context, when
 * there is one, through setDirty and setClean.
 */
package com.briviza.pdom.util;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.Writable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

/**
 * Use Cases:
 * <ol>
 *  <li> while dirty, many updates
 *  <li> file is mapped once between 2 flushes
 *  <li> file flushes many times 
 * </ol>
 */
public class DictionaryFile implements Writable 
{
    /**
     * Largest number of pattern results kept in the pattern cache.
     */
    private static final int MAX_CACHE_SIZE = 100;
    /**
     * Default longest name, in chars, that insertName keeps before truncating.
     */
    private static final int DEFAULT_MAX_STRING_LEN = 32;
    /**
     * A '|' after an even run of backslashes, that is an alternation.
     */
    private static final Pattern UNESCAPED_BAR = Pattern.compile("(?<!\\\\)(?:\\\\\\\\)*\\|");
    
    private final StringEncoder mEncoder;
    private final StringDecoder mDecoder;
    private final Context mContext;
    
    /**
     * Guards mPatternCache: the read lock is held for a get, the write lock for a put or clear; a
     * get and the following put take the lock separately, so two callers missing on the same
     * pattern both compute it and both put.
     */
    private final ReentrantReadWriteLock mPatternCacheLock = new ReentrantReadWriteLock();
    /**
     * Keyed only by the pattern's source text, so compile flags do not take part in the key; the
     * value is the list of codes of matching names.
     */
    private final LruSoftCache<String /*Pattern*/, List<Integer>> mPatternCache = 
        new LruSoftCache<String, List<Integer>>(MAX_CACHE_SIZE, new LruSoftCache.CacheListener<List<Integer>>()
        {
            // Evicted entries need no cleanup.
            public void removing(List<Integer> anObject)
            {
                // nothing to do
            }
        });
    
    /** DICTIONARY ITEM SIZE */
    //TODO : use a maximum word len and create a string pool (dictionary.size * maxWordLen)
    //MAYBE : use a real persisted lru cache and remove max word len (use dictionary file only)
    private int mMaxAllowedStringLen=DEFAULT_MAX_STRING_LEN;
    /**
     * Largest encoded byte length of any name, which sets the string width of every record that
     * write() emits; open() sets it from the file's record width and inserts only ever raise it.
     */
    private int mMaxStringSize=0;
    
    /**
     * When true, mMemItemsByString holds the whole dictionary; when false, lookups go to
     * mDiskData.
     */
    private boolean mIsInMemory=true;
    /**
     * Next code to hand out, one more than the highest code assigned so far; it is also stored in
     * the file header.
     */
    private int mMaxCode=0;
    
    // if !mIsInMemory
    private SortedDataFile mDiskData = null;
    
    // if mIsInMemory
    private final TreeMap<String, Integer> mMemItemsByString;
    /**
     * Code-to-name map, filled only by getReverseMap.
     */
    private final Map<Integer, String> mMemStringsByItem;
                                             
    /**
     * The context may be null; every use of it below checks for null first.
     */
    public DictionaryFile(StringEncoder theEncoder, StringDecoder theDecoder, Context theContext) 
    {
        mEncoder = theEncoder;
        mDecoder = theDecoder;
        mContext = theContext;
        mMemItemsByString = new TreeMap<String,Integer>();
        mMemStringsByItem = new TreeMap<Integer,String>();
    }

    /**
     * Extract the pattern prefix by counting the characters until a cancel char is encountered.
     * Follow the escape char rules.
     * <p>
     * If no prefix is encountered, return an empty string.
     * 
     * @param thePattern the pattern - who would have guessed ?
     * @return the prefix
     */
    public static String extractPatternPrefix(final String thePattern) 
    {
        // Returns the literal leading part of a regex, used to narrow the sorted scan. For
        // example, "abc.*" gives "abc", "a\.b(x)" gives "a.b", "abc*" gives "ab", "ab|cd" and
        // "ab.*|cd" give "", and "" gives "".
        // A branch after an unescaped '|' may start with other text, so no prefix is kept.
        if (UNESCAPED_BAR.matcher(thePattern).find())
        {
            return "";
        }
        StringBuilder aPrefixBuff = new StringBuilder(
                        thePattern.length());
        // True just after an unescaped backslash, so the next char is taken as a literal.
        boolean aIsMetaChar = false;
        for (int i = 0; i < thePattern.length(); ++i)
        {
            char aChar = thePattern.charAt(i);
            switch (aChar)
            {
                // Two backslashes in a row give one literal backslash, and the escape state ends.
                case '\\':
                    if (aIsMetaChar)
                    {
                        aIsMetaChar = false;
                        aPrefixBuff.append(aChar);
                    }
                    else
                    {
                        aIsMetaChar = true;
                    }
                    break;

                // An unescaped char from this group ends the literal part; for example "ab{2}"
                // gives "ab" and "a[bc]" gives "a".
                case '(':
                case '[':
                case '+':
                case '.':
                case '^':
                case '$':
                case '{':
                    if (false==aIsMetaChar)
                    {
                        return aPrefixBuff.toString();
                    }
                    // escaped: keep it as a literal char
                    aIsMetaChar = false;
                    // An escaped one is kept; for example "x\(y" gives "x(y".
                    aPrefixBuff.append(aChar);
                    break;

                // At an unescaped '*' or '?', the last collected char is dropped before returning.
                case '*':
                // For example "abc?" gives "ab", because the optional 'c' may be missing from a
                // matching name.
                case '?':
                    if (aIsMetaChar)
                    {
                        aIsMetaChar = false;
                        aPrefixBuff.append(aChar);
                    }
                    else
                    {
                        //
                        // Remove last char
                        //
                        if (aPrefixBuff.length() > 0)
                        {
                            aPrefixBuff.deleteCharAt(aPrefixBuff.length() - 1);
                        }
                        return aPrefixBuff.toString();
                    }
                    break;

                // Chars not listed above, such as ')' and ']', are copied as they are, and any
                // pending escape is cleared.
                default:
                    aIsMetaChar = false;
                    aPrefixBuff.append(aChar);
                    break;
            }
        }

        // Reached only when the whole pattern was consumed, so getCodes can compare the result
        // with the pattern to detect a pattern with no regex syntax.
        return aPrefixBuff.toString();
    }
    
    /**
     * Called by insert() and open(), so no cached code list outlives a change to the set of names.
     */
    public void emptyPatternCache()
    {
        mPatternCacheLock.writeLock().lock();
        mPatternCache.clear();
        mPatternCacheLock.writeLock().unlock();
    }
    
    /**
     * Three header ints (record count, record size, max code) plus one fixed-size record per name.
     * For example, 2 names with mMaxStringSize 5 give records of 4+1+5=10 bytes and a total of
     * 12+20=32, which is what write() puts.
     */
    public int getByteCount()
    {
        if (mIsInMemory==false)
        {
            throw new AssertionError("Call mapIntoMemory() before starting to save data on disk.");
        }
        int aSize = Constants.SIZE_OF_INT;
        aSize+= Constants.SIZE_OF_INT;
        aSize += Constants.SIZE_OF_INT;
        aSize += (mMemItemsByString.size() * DictionaryItem.Factory.size(mMaxStringSize));
        return aSize; 
    }
    
    /**
     * Returns -1 when the name is absent, in both modes; in disk mode the lookup is delegated to
     * mDiskData.find by key.
     */
    public int getCode(final String theName) throws PDOMException 
    {
        if (mIsInMemory)
        {
            Integer aCode = mMemItemsByString.get(theName);
            if (null != aCode)
            {
                return aCode;
            }
        }
        else 
        {
            try 
            {
                DictionaryItem aItem = (DictionaryItem) mDiskData.find(theName);
                if (null == aItem) 
                {
                    return -1;
                }
                return aItem.getId();
            } catch (IOException ex) 
            {
                throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not get code for word '" + theName + "'", ex);
            }
        }
        return -1;
    }
    
    /**
     * The returned list is the same object that is stored in the cache, so a caller that changes
     * it changes the results of later calls with the same pattern.
     */
    public List<Integer> getCodes(final Pattern theNameRegex) throws PDOMException 
    {
        List<Integer> aCodes = null;
        String aPattern = theNameRegex.pattern();
        
        //
        // go through the buffer
        //
        mPatternCacheLock.readLock().lock();
        aCodes = mPatternCache.get(aPattern);
        mPatternCacheLock.readLock().unlock();
        
        if (null==aCodes)
        {
            String aPrefix = extractPatternPrefix(aPattern);
            // "abc" yields the prefix "abc", equal to the pattern, so a single exact lookup is
            // done; "abc.*" yields the prefix "abc", different from the pattern, so a prefix scan
            // is done.
            if (aPrefix.equals(aPattern))
            {
                // optimized
                aCodes = new ArrayList<Integer>(1);
                
                int aCode = getCode(aPrefix);
                if (-1 != aCode)
                {
                    aCodes.add(new Integer(aCode));
                }
            }
            else
            {
                aCodes = getCodes(theNameRegex, aPrefix);
            }
            
            mPatternCacheLock.writeLock().lock();
            mPatternCache.put(aPattern,aCodes);
            mPatternCacheLock.writeLock().unlock();
        }
        return aCodes;
    }
    
    /**
     * Return the map from codes to names, rebuilt from the dictionary when out of date.
     * @return the reversed dictionary
     */
    public Map<Integer, String> getReverseMap() throws PDOMException 
    {
        // Switches the dictionary to memory mode first, so the disk records are loaded.
        if (mIsInMemory==false)
        {
            mapIntoMemory();
        }
        
        // The map is refilled only when the two sizes differ; puts overwrite existing codes, so
        // after the loop it holds every name.
        if (mMemStringsByItem.size()!=mMemItemsByString.size())
        {
            // recreate the reverse map
            Set<Entry<String, Integer>> aEntries = mMemItemsByString.entrySet();
            for (Entry<String, Integer> anEntry : aEntries) 
            {
                mMemStringsByItem.put(anEntry.getValue(), anEntry.getKey());
            }
        }
        // Returns the internal map itself, not a copy.
        return mMemStringsByItem;
    }
    
    /**
     * Truncation counts chars, so two names longer than the limit that share their first
     * mMaxAllowedStringLen chars get the same code. For example, with a limit of 32, a 40-char
     * name is stored and looked up as its first 32 chars.
     */
    public int insertName(final String theName) throws PDOMException 
    {
        // limit the size of the indexed names
        String aName=theName;
        if (theName.length()>mMaxAllowedStringLen)
        {
            aName = theName.substring(0,mMaxAllowedStringLen);
            
            if (null!=mContext && mContext.getLogger().isWarnEnabled())
            {
                mContext.getLogger().warn(
                        "'" + theName + "' is too long to be indexed " +
                        "(max len=" + mMaxAllowedStringLen + "). Truncating it to '" + aName + "'.");
            }
        }
        
        // if in file, get back into memory before inserting new names
        mapIntoMemory();
        
        // The dictionary is in memory at this point, so the lookup goes to the TreeMap.
        int aCode = getCode(aName);
        if (-1 == aCode) 
        {
            // The new name takes the current counter value. The counter goes up only after the
            // width update, so a failed width computation leaves mMaxCode unchanged even though
            // the name was already put.
            aCode = mMaxCode;
            insert(aName, aCode);

            // update the word max size if needed
            computeNewMaxWordSize(aName);
            
            mMaxCode++;
        }
        return aCode;
    }

    /**
     * Copies every disk record into mMemItemsByString and drops mDiskData; from then on both reads
     * and writes use memory. Returns the internal map, not a copy.
     */
    public TreeMap<String, Integer> mapIntoMemory() throws PDOMException
    {
        if (mIsInMemory==false)
        {
            if (null!=mDiskData)
            {
                SortedDataFile.Iterator anIt = null;
                try 
                {
                    anIt = mDiskData.iterator();
                    while (anIt.hasNext()) 
                    {
                        DictionaryItem anItem = (DictionaryItem) anIt.next();
                        mMemItemsByString.put(anItem.getKey(), new Integer(anItem.getId()));
                    }
                } 
                catch (IOException e) 
                {
                    throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not read dictionary", e);
                }
                finally
                {
                    // The iterator is closed even when reading fails.
                    if (null!=anIt)
                    {
                        anIt.close();
                    }
                }
                // Clearing mDiskData ends every later use of the file records.
                mDiskData=null;
            }
            mIsInMemory=true;
        }
        return mMemItemsByString;
    }
    
    /**
     * Marks this dictionary clean in the context after it was saved.
     */
    public void notifyFlushed() throws PDOMException
    {
        if (null!=mContext)
        {
            mContext.setClean(this);
        }
    }
    
    /**
     * Reads the header that write() emits (record count, record size, max code), in the same
     * order, and leaves the records in the file. It resets all state first so nothing from earlier
     * use survives.
     */
    public void open(BoundedFileDataInputStream theStream) throws PDOMException 
    {
        // the pattern cache can be invalidated if the dictionnary is dirty because a new name has been added
        emptyPatternCache();
        
        mMaxStringSize = 0;
        mMaxCode = 0;
        mIsInMemory=false;
        mMemItemsByString.clear();
        mMemStringsByItem.clear();
        mDiskData = null;
        
        try 
        {
            int aRecordCount = theStream.readInt();
            int aItemSize = theStream.readInt();
            mMaxCode = theStream.readInt();

            DictionaryItem.Factory aFactory = new DictionaryItem.Factory(mEncoder, mDecoder, aItemSize);
            mDiskData = new SortedDataFile(theStream.getFile(), theStream.position(), aRecordCount, aFactory);
            
            // Keeps the opened record width as the starting width, so a later write() still fits
            // every name already stored.
            mMaxStringSize = aFactory.sizeOfString();

            // avoid to load the dictionary in memory
            theStream.incPosition(aRecordCount * aItemSize);
        } 
        catch (IOException e) 
        {
            throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not open dictionary", e);
        }
    }
    
    /**
     * Marks this dictionary dirty in the context; insert() calls this after each new name.
     */
    public void setHasChanged() throws PDOMException
    {
        if (null!=mContext)
        {
            mContext.setDirty(this);
        }
    }
    
    /**
     * Affects only names inserted afterwards; names already stored keep their length.
     */
    public void setMaxStringLen(int theMax)
    {
        mMaxAllowedStringLen=theMax; 
    }
    
    /**
     * Emits the header and then one record per name in ascending string order, taken from the
     * TreeMap. This is the order in which the disk branch of the private getCodes stops at the
     * first name without the prefix.
     */
    public void write(ByteBuffer theBuffer) throws PDOMException 
    {
        if (mIsInMemory==false)
        {
            throw new AssertionError("Call mapIntoMemory() before starting to save data on disk.");
        }
        theBuffer.putInt(mMemItemsByString.size());
        // Every record is as wide as the longest encoded name, so each name fits.
        int aItemSize = DictionaryItem.Factory.size(mMaxStringSize);
        theBuffer.putInt(aItemSize);
        theBuffer.putInt(mMaxCode);
        
        if (null!=mContext && mContext.getLogger().isDebugEnabled()) 
        {
            mContext.getLogger().debug("Serializing dictionary (" + mMemItemsByString.size() + " items, " + aItemSize + " bytes per item)");
        }
        
        DictionaryItem.Factory aFactory = new DictionaryItem.Factory(mEncoder, mDecoder, aItemSize);
        DictionaryItem anItem;
        Iterator<Entry<String, Integer>> anItOnMemItem = mMemItemsByString.entrySet().iterator();
        
        try 
        {
            while (anItOnMemItem.hasNext()) 
            {
                Entry<String, Integer> aMemEntry = anItOnMemItem.next();
                anItem = new DictionaryItem(aMemEntry.getKey(), aMemEntry.getValue());
                aFactory.serialize(theBuffer, anItem);
            }
        } 
        catch (IOException ex) 
        {
            throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not write dictionary", ex);
        }
    }
    
    /**
     * Tracks the encoded byte count, not the char count, because the record width is measured in
     * bytes.
     */
    private void computeNewMaxWordSize(final String theName)  throws PDOMException
    {
        try 
        {
            ByteBuffer aBuff = mEncoder.encodeUTF(theName);
            if (aBuff.remaining() > mMaxStringSize) 
            {
                mMaxStringSize = aBuff.remaining();
            }
        } 
        catch (CharacterCodingException e) 
        {
            throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not compute word size in bytes for '" + theName + "'", e);
        }    
    }
    
    /**
     * Scans only the names that start with the prefix and returns the codes of those that the
     * regex matches in full. An empty prefix scans every name.
     */
    private List<Integer> getCodes(final Pattern theRegex,final  String thePrefix) throws PDOMException 
    {
        final List<Integer> aCodes = new ArrayList<Integer>(10);
        
        if (mIsInMemory)
        {
            // get codes from memory
            
            // test if it exists an element greater than or equal to the prefix
            Entry<String, Integer> anEntry = mMemItemsByString.ceilingEntry(thePrefix);
            // A null result means every name sorts below the prefix, so the list stays empty.
            if (null != anEntry) 
            {
                // retrieve the whole submap starting at the previous very entry
                SortedMap<String, Integer> anItemsByString = mMemItemsByString.tailMap(anEntry.getKey());
                
                Set<Entry<String, Integer>> aEntries = anItemsByString.entrySet();
                for (Entry<String, Integer> anEntry1 : aEntries) 
                {
                    String aName = anEntry1.getKey();
                    // Names with a common prefix are contiguous in sorted order, so the first one
                    // without it ends the scan. For example, with the prefix "ab", the scan of
                    // "ab", "abc", "abz", "ac" stops at "ac".
                    if (false==aName.startsWith(thePrefix))
                    {
                        // reached the end of the search
                        break;
                    }
                    
                    // matches() requires the whole name to match, not just a part of it.
                    if (theRegex.matcher(aName).matches())
                    {
                        aCodes.add(anEntry1.getValue());
                    }
                }
            }
        }
        else
        {
            // disk search
            // TODO refactor to deal with online search in the dictionary (avoid serialization/deserialization) 
            
            SortedDataFile.Iterator anIt = null;
            try 
            {
                // Starts the disk iteration at the prefix position.
                anIt = mDiskData.iterator(thePrefix);
                while (anIt.hasNext())
                {
                    DictionaryItem anItem = (DictionaryItem) anIt.next();
                    String aName = anItem.getKey();
                    if (false==aName.startsWith(thePrefix))
                    {
                        // reached the end of the search
                        break;
                    }
                    
                    if (theRegex.matcher(aName).matches())
                    {
                        aCodes.add(new Integer(anItem.getId()));
                    }
                }
            } 
            catch (IOException ex) 
            {
                throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not get codes for pattern '" + theRegex.pattern() + 
                                "' (identified prefix is '" + thePrefix + "')", ex);
            }
            finally
            {
               if (null!=anIt)
               {
                   anIt.close();
               }
            }
        }
        return aCodes;
    }
    
    /**
     * The cache is emptied before the put, so no cached list can miss the new name; the dictionary
     * is then marked dirty.
     */
    private void insert(final String theName,final int theCode) throws PDOMException 
    {
        emptyPatternCache();
        
        mMemItemsByString.put(theName, new Integer(theCode));
        setHasChanged();
    }    
}

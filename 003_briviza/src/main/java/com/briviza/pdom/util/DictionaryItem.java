/*
 * Holds one dictionary entry, a word and its id, and writes it to or reads it from a ByteBuffer as
 * a record of fixed width. Each record is a length field of 1, 2 or 4 bytes, the word's encoded
 * bytes, zero padding up to a fixed string size, and then the int id. The static size() computes
 * the record width from a string size, and the Factory constructor derives the string size back
 * from a record width, so both ends agree on the same layout.
 */
package com.briviza.pdom.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.Arrays;

public class DictionaryItem implements SortedDataItem 
{
    protected final String mWord;
    protected final int mId;

    public DictionaryItem(final String theWord, final int theId) 
    {
        mWord = theWord;
        mId = theId;
    }

    public int getId() 
    {
        return mId;
    }

    public String getKey() 
    {
        return mWord;
    }
    
    public String toString() 
    {
        return mWord + "," + mId;
    }

    /**
     * Each factory is tied to one record width, and every item it writes or reads has exactly that
     * width.
     */
    public static class Factory implements SortedDataItem.Factory 
    {
        private final StringEncoder mEncoder;
        private final StringDecoder mDecoder;
        private final int mFixedItemSize;
        private final int mFixedStrSize;
        private final int mFixedStrLenSize;

        public Factory(StringEncoder theEncoder, StringDecoder theDecoder, int theFixedItemSize) 
        {
            mEncoder = theEncoder;
            mDecoder = theDecoder;
            mFixedItemSize = theFixedItemSize;
            
            // For example, a width of 10 leaves 6 bytes, which is at most 128, so the length field
            // is 1 byte and the string size is 5; this matches size(5)=4+1+5=10.
            int aFixedStrSizeWithLen = theFixedItemSize - Constants.SIZE_OF_INT;
            if (aFixedStrSizeWithLen <= 128) 
            {
                mFixedStrLenSize = 1;
            } 
            else if (aFixedStrSizeWithLen <= 32769) 
            {
                // The limits 128 and 32769 invert sizeOfStringLen: a string size of up to 127
                // gives up to 128 bytes with its length field, and a string size from 128 to 32767
                // gives 130 to 32769.
                mFixedStrLenSize = 2;
            } 
            else 
            {
                mFixedStrLenSize = 4;
            }
            
            mFixedStrSize = aFixedStrSizeWithLen - mFixedStrLenSize;
        }

        /** 
         * Computes the dictionary item size, in bytes
         * @param theFixedStrSize
         * @return the dictionary item size, in bytes
         */
        public static int size(final int theFixedStrSize) 
        {
            int aSize = Constants.SIZE_OF_INT; // ID
            aSize += sizeOfStringLen(theFixedStrSize); // STRING LEN
            aSize += theFixedStrSize; // STRING
            
            // RESULT = id+strlen+str
            return aSize; 
        }
        
        /**
         * Picks the smallest length field among 1, 2 or 4 bytes that can hold the string size.
         */
        private static int sizeOfStringLen(final int theFixedStrSize) 
        {
            if (theFixedStrSize <= 127) 
            {
                return 1;
            } 
            else if (theFixedStrSize <= 32767) 
            {
                return 2;
            } 
            else 
            {
                return 4;
            }
        }
        
        
        /**
         * Reads the fields in the order serialize writes them and advances the buffer by exactly
         * size() bytes.
         */
        public DictionaryItem deserialize(final ByteBuffer theBuff) throws IOException 
        {
            int aStrLen;
            switch (mFixedStrLenSize) 
            {
                case 1:
                {
                    // A byte is read as signed, so lengths from 0 to 127 round-trip, which is the
                    // range a 1-byte length field is used for.
                    aStrLen = (int) theBuff.get();
                    break;
                }
                case 2:
                {
                    aStrLen = (int) theBuff.getShort();
                    break;
                }
                default:
                {
                    aStrLen = theBuff.getInt();
                    break;
                }
            }
            
            byte[] aStrBuff = new byte[aStrLen];
            theBuff.get(aStrBuff, 0, aStrLen);
            
            try 
            {
                String aString = mDecoder.decodeUTF(aStrBuff, aStrLen); 
                // goto the end of the item, after padding
                int aNbSkipBytes = mFixedStrSize - aStrLen;
                // Skipping the padding puts the position on the id, whatever the word's length.
                theBuff.position(theBuff.position() + aNbSkipBytes);
                
                int aId = theBuff.getInt();
                return new DictionaryItem(aString, aId);
            } 
            catch (CharacterCodingException e) 
            {
                throw new IOException("Could not decode string (bytes=" + Arrays.asList(aStrBuff) + ")", e);
            }
        }

        /**
         * Writes exactly mFixedItemSize bytes, so the buffer needs that much room left.
         */
        public void serialize(final ByteBuffer theBuff, final DictionaryItem theItem) throws IOException 
        {
            try 
            {
                ByteBuffer aByteBuff = mEncoder.encodeUTF(theItem.mWord);
                
                // all Java strings have length >= 0, no need for unsigned types 
                int aNbBytes = aByteBuff.remaining(); 
                
                // With assertions off, a word longer than the string size reaches the padding
                // allocation with a negative length, which throws NegativeArraySizeException.
                assert (aNbBytes <= (mFixedStrSize));

                switch (mFixedStrLenSize) 
                {
                    case 1:
                    {
                        theBuff.put((byte)aNbBytes);
                        break;
                    }
                    case 2:
                    {
                        theBuff.putShort((short)aNbBytes);
                        break;
                    }
                    default:
                    {
                        theBuff.putInt(aNbBytes);
                        break;
                    }
                }
                theBuff.put(aByteBuff);
                // Zero bytes fill the rest of the string area, so the id always sits at the same
                // offset.
                theBuff.put(new byte[mFixedStrSize - aNbBytes] /*padding*/);                
                
                theBuff.putInt(theItem.mId);
            } 
            catch (CharacterCodingException e) 
            {
                throw new IOException("Could not encode word=" + theItem.mWord, e);
            }
        }

        public int size() 
        {
            return mFixedItemSize;
        }
        
        /**
         * DictionaryFile.open uses this to recover the longest name size from the record width.
         */
        public int sizeOfString() 
        {
            return mFixedStrSize;
        }        
    }
}

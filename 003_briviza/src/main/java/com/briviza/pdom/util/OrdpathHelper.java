package com.briviza.pdom.util;

/**
 * Helper class for the Ordpath class operations.<br/> This class performs LI measuring, decoding and encoding on bytes and raw values arrays.
 * 
 */
public final class OrdpathHelper {

   private static final int PREFIX_BYTE_COUNT = 1;
   public static final byte BIT_READ_MASK = 1;
   static final int BYTE_MASK = (1<<Ordpath.BITS_PER_BYTE) - 1;

   /**
    * The number of bits used in the last byte of the ordpath value array is stored in the first byte.
    * @return The total number of encoded bits.
    * */
   public static short computeBitsCount(final byte[] bytes) {
      // 3 bytes with prefix 5 hold (3 - 2) * 8 + 5 = 13 bits. The extra byte subtracted beside the
      // prefix is the last byte, whose used bits the prefix gives.
      return (short) ((bytes.length - PREFIX_BYTE_COUNT - 1) * Ordpath.BITS_PER_BYTE + bytes[0]);
   }

   /**
    * Creates an ordpath to insert between the two given ones.
    * 
    * @param initialValue
    * @param insertedValue
    * @return The new ordpath.
    */
   public static Ordpath createInsertedSibling(final Ordpath initialValue, final Ordpath insertedValue) {
      // Only the value counts decide the branch; the values themselves are not compared.
      final int pathLength = decodeValuesCount(initialValue.encodedValuesBytes, initialValue.bitCount);

      final int childLengh = OrdpathHelper.decodeValuesCount(insertedValue.encodedValuesBytes, insertedValue.bitCount);
      // If the inserted value is longer, it creates its first sibling
      if (childLengh > pathLength) {
         // Last value of the longer ordpath minus 2.
         return insertedValue.createFirstSibling();
      } else if (childLengh < pathLength) {
         // Otherwise if it is shorter then it creates the sibling
         return initialValue.createNextSibling();
      } else {
         // Otherwise we have to add one ordpath level at the same family level
         final long[] ordpathValues = new long[pathLength + 1];
         // For equal lengths, between 1.3 and 1.5 this gives 1.4.1: 4 is the even caret between
         // the two, and the trailing 1 opens a level under it.
         OrdpathHelper.toLongArray(ordpathValues, pathLength, initialValue.encodedValuesBytes);
         // Last value is always incremented
         ordpathValues[pathLength - 1] += Ordpath.FIRST_CHILD_NUMBER;
         // Finally we indicate we want to plug as first of children
         ordpathValues[pathLength] = Ordpath.FIRST_CHILD_NUMBER;
         return new Ordpath(ordpathValues);

      }
   }

   /**
    * @param valuesToEncode The values to encode.
    * @return The number of bits needed to store the given values.
    * @throws IndexOutOfBoundsException
    */
   static int computeBitSize(final long[] valuesToEncode) {
      int valuesBitSize = 0;
      for (int i = 0; i < valuesToEncode.length; i++) {
         // Must match the bit count store writes for each value, because encode sizes the array
         // from this sum.
         valuesBitSize += findBitSize(valuesToEncode[i]);
      }
      return valuesBitSize;
   }

   /**
    * @param valuesToEncode The values to encode.
    * @return The number of bits needed to store the given values.
    * @throws IndexOutOfBoundsException
    */
   static int computeBitSize(final LongArrayList valuesToEncode) {
      int valuesBitSize = 0;
      for (int i = 0; i < valuesToEncode.size(); i++) {
         valuesBitSize += findBitSize(valuesToEncode.get(i));
      }
      return valuesBitSize;
   }

   /**
    * @param position
    * @param value the encoded bytes.
    * @return The number of leading one bits of the LI at the given position for a positive value, otherwise minus the number of zero bits following the first bit (0 for the value 1).
    */
   static int decodeLiIndex(final int position, final byte[] value) {
      // Local indices to control iterations
      int lastLiIndex, i = position + 1;

      // 1110 gives 3, 10 gives 1, 01 gives 0, and 001 gives -1. A zero or negative value stored at
      // index i starts with i + 2 zeros, so -li - 1 gives i back.
      if (isBitSet(position, value)) {
         lastLiIndex = 1;
         // Search the end of the LI of the positive value found
         while (isBitSet(i, value)) {
            i++;
            lastLiIndex++;
         }
      } else {
         lastLiIndex = 0;
         // Search the end of the LI of the negative value found
         while (! isBitSet(i, value)) {
            i++;
            lastLiIndex--;
         }
      }

      return lastLiIndex;
   }

   /**
    * Reads the given number of bits starting at the given bit position.
    * 
    * @param pos The bit position of the first bit to read.
    * @param bitType The number of bits to read.
    * @param bitVolumesSet The encoded bytes.
    */
   static long decodeRawValue(final int pos, final int bitType, final byte[] bitVolumesSet) {
      // Reads bits across bytes, most significant first. Position 6 with 12 bits takes 2 bits of
      // byte 1, all of byte 2 and 2 bits of byte 3.
      final int posByte = pos / Ordpath.BITS_PER_BYTE;
      // Start actually at 1 to take the first byte into account which is the bit accuracy for the array
      final int firstRealByte = posByte + PREFIX_BYTE_COUNT;
      final int lastByte = (pos + bitType - 1) / Ordpath.BITS_PER_BYTE + PREFIX_BYTE_COUNT;
      final int startPos = pos % Ordpath.BITS_PER_BYTE;

      long value;

      // Masks off the bits before startPos, then drops the bits after the field.
      if (firstRealByte == lastByte) {
         // Take only the necessary bits from the first byte
         value = (bitVolumesSet[firstRealByte] & ((1 << (Ordpath.BITS_PER_BYTE - startPos)) - 1)) >>> (Ordpath.BITS_PER_BYTE - startPos - bitType);
      } else {
         // Bits taken from the last byte: (12 - 2) % 8 = 2 for the example above.
         int remainingBitType = (bitType - (Ordpath.BITS_PER_BYTE - startPos)) % Ordpath.BITS_PER_BYTE;

         // Means that the last byte will be full
         if (remainingBitType == 0)
            remainingBitType = Ordpath.BITS_PER_BYTE;

         // Only take what is left from the first byte
         value = bitVolumesSet[firstRealByte] & ((1 << (Ordpath.BITS_PER_BYTE - startPos)) - 1);

         // Add the full intermediate bytes
         for (int i = firstRealByte + 1; i < lastByte; ++i) {
            // The mask removes the sign extension of the byte before it joins the value.
            value = value << Ordpath.BITS_PER_BYTE | bitVolumesSet[i] & BYTE_MASK;
         }

         // Only take what is left from the last byte
         value = value << remainingBitType | (bitVolumesSet[lastByte] & BYTE_MASK) >> (Ordpath.BITS_PER_BYTE - remainingBitType);
      }

      return value;
   }

   /**
    * @param value
    * @return The number of values contained in this ordpath.
    */
   static int decodeValuesCount(final byte[] value, final short bitCount) {
      // Step sizes must equal those store writes. The loop stops at bitCount, so padding bits in
      // the last byte are never read as a value.
      int valuesCount = 0;
      int pos = 0;
      int li;
      // Loop to the end of the long digits
      while (pos < bitCount) {
         li = decodeLiIndex(pos, value);

         if (li > 0) {
            pos += li + 1 + Ordpath.POSITIVE_OFFSET_BITS_COUNTS[li];
         } else if (li == 0) {
            pos += 1 + 1;
         } else {
            pos += 1 + 1 - li + Ordpath.NEGATIVE_OFFSET_BITS_COUNTS[-li - 1];
         }
         ++valuesCount;
      }
      return valuesCount;
   }

   /**
    * @param value The long value to encode into a compacted long value if possible.
    * @return The number of bits needed to store the given long value.
    * @throws IndexOutOfBoundsException
    */
   static int findBitSize(final long value) throws IndexOutOfBoundsException {
      // Sizes must equal those store writes: 5 takes 3 + 2 = 5 bits, and -3 takes 1 + 3 + 2 = 6.
      if (value > 0) {

         if (value == Ordpath.FIRST_CHILD_NUMBER)
            return 2;

         // Find the range the value belongs to
         for (int i = 1; i < Ordpath.POSITIVE_OFFSET_MAX_VALUES.length; ++i) {
            if (value < Ordpath.POSITIVE_OFFSET_MAX_VALUES[i]) {
               return i + Ordpath.POSITIVE_OFFSET_BITS_COUNTS[i - 1];
            }
         }
         throw new IndexOutOfBoundsException("The given ordpath value (" + value
                  + ") is too big and can not be encoded using the current encoding scheme. The maximum value is "
                  + Ordpath.POSITIVE_OFFSET_MAX_VALUES[Ordpath.POSITIVE_OFFSET_MAX_VALUES.length - 1]);
      } else {
         // Find the range the value belongs to
         for (int i = 0; i < Ordpath.NEGATIVE_OFFSET_MIN_VALUES.length; ++i) {
            if (value >= Ordpath.NEGATIVE_OFFSET_MIN_VALUES[i]) {
               return i + 2 + 1 + Ordpath.NEGATIVE_OFFSET_BITS_COUNTS[i];
            }
         }

         throw new IndexOutOfBoundsException("The given ordpath value (" + value
                  + ") is too small and can not be encoded using the current encoding scheme. The minimum value is "
                  + Ordpath.NEGATIVE_OFFSET_MIN_VALUES[Ordpath.NEGATIVE_OFFSET_MIN_VALUES.length - 1]);
      }
   }

   /** @return true if the given bit is set as one, aka, is read as 1. */
   static boolean isBitSet(final int bitPos, final byte[] ordpathBytes) {
      // Position 0 is the most significant bit of byte 1; position 9 is mask 0x40 in byte 2.
      final int posByte = bitPos / Ordpath.BITS_PER_BYTE;
      final int startPos = bitPos % Ordpath.BITS_PER_BYTE;

      return (ordpathBytes[posByte + PREFIX_BYTE_COUNT] & (BIT_READ_MASK << (Ordpath.BITS_SHIFT - startPos))) != 0;
   }

   /**
    * Encodes the given value, LI followed by the value bits, at the given bit position.
    * 
    * @param bitPos The position where to store the LI of the value
    * @param valueToStore The value to encode.
    * @param volumesArray The encoded bytes.
    * @return The final position in bits once the encoded value is stored.
    * @throws IndexOutOfBoundsException
    */
   static int store(final int bitPos, final long valueToStore, final byte[] volumesArray) throws IndexOutOfBoundsException {
      if (valueToStore > 0) {
         // The first child number has its own two bits encoding
         if (valueToStore == Ordpath.FIRST_CHILD_NUMBER) {
            final long liPart = 1L;
            final int liPartCount = 2;
            storeBits(bitPos, liPartCount, liPart, volumesArray);
            return bitPos + liPartCount;
         }

         // Accumulate the one bits of the LI
         long liOnes = 0L;
         // On iteration i, liPart holds i - 1 one bits followed by a zero, for example 110 when i
         // = 3.
         for (int i = 1; i < Ordpath.POSITIVE_OFFSET_MAX_VALUES.length; i++) {
            final long liPart = liOnes << 1;
            if (valueToStore < Ordpath.POSITIVE_OFFSET_MAX_VALUES[i]) {
               final int encodedBitCount = i + Ordpath.POSITIVE_OFFSET_BITS_COUNTS[i - 1];
               storeBits(bitPos, encodedBitCount,
                        encodeBitSet(valueToStore - Ordpath.POSITIVE_OFFSET_MAX_VALUES[i - 1], liPart, i - 1,
                                 Ordpath.POSITIVE_OFFSET_BITS_COUNTS), volumesArray);
               return bitPos + encodedBitCount;
            }
            liOnes = liPart + 1;
         }

         throw new IndexOutOfBoundsException("The given ordpath value (" + valueToStore
                  + ") is too big and can not be encoded using the current encoding scheme. The maximum value is "
                  + Ordpath.POSITIVE_OFFSET_MAX_VALUES[Ordpath.POSITIVE_OFFSET_MAX_VALUES.length - 1]);
      }

      // The LI of a negative value is made of zero bits ended by a single one bit
      final long liPart = 1L;
      // The leading zeros come from the field width: encodedBitCount leaves i + 2 bits above the
      // one bit and the value bits.
      for (int i = 0; i < Ordpath.NEGATIVE_OFFSET_MIN_VALUES.length; i++) {
         if (valueToStore >= Ordpath.NEGATIVE_OFFSET_MIN_VALUES[i]) {
            final int encodedBitCount = i + 2 + 1 + Ordpath.NEGATIVE_OFFSET_BITS_COUNTS[i];
            storeBits(bitPos, encodedBitCount,
                     encodeBitSet(-(Ordpath.NEGATIVE_OFFSET_MIN_VALUES[i] - valueToStore), liPart, i,
                              Ordpath.NEGATIVE_OFFSET_BITS_COUNTS), volumesArray);
            return bitPos + encodedBitCount;
         }
      }

      throw new IndexOutOfBoundsException("The given ordpath value (" + valueToStore
               + ") is too small and can not be encoded using the current encoding scheme. The minimum value is "
               + Ordpath.NEGATIVE_OFFSET_MIN_VALUES[Ordpath.NEGATIVE_OFFSET_MIN_VALUES.length - 1]);
   }

   /**
    * Stores the given number of low bits of the value starting at the given bit position.
    */
   static void storeBits(final int bitPos, final int nbBits, final long nbToStore, final byte[] bytes) {
      // Target bits must still be zero, since the value is ORed in.
      final int posByte = bitPos / Ordpath.BITS_PER_BYTE;
      // Start actually at 1 to take the first byte into account which is the bit accuracy for the array
      final int firstRealByte = posByte + PREFIX_BYTE_COUNT;
      final int lastByte = (bitPos + nbBits - 1) / Ordpath.BITS_PER_BYTE + PREFIX_BYTE_COUNT;
      final int startPos = bitPos % Ordpath.BITS_PER_BYTE;

      // The first byte may already hold the end of the previous value, so it is ORed. In the
      // multi-byte branch the last byte lies wholly after bitPos and holds no earlier bits, so it
      // is assigned. Both depend on values being stored in increasing position into a zeroed
      // array.
      if (firstRealByte == lastByte) {
         // Set only the necessary bits from the first byte, the other bits having to be empty
         bytes[firstRealByte] |= (byte) (((nbToStore & ((1 << nbBits) - 1)) << (Ordpath.BITS_PER_BYTE - startPos - nbBits)));
      } else {
         // Watch out the boundaries! We finish by the last byte, and the value can used bits from only the first byte.
         int remainingBitCount = (nbBits - (Ordpath.BITS_PER_BYTE - startPos)) % Ordpath.BITS_PER_BYTE;

         // Means that the last byte will be full
         if (remainingBitCount == 0)
            remainingBitCount = Ordpath.BITS_PER_BYTE;

         // We sets the last byte, putting bit 0 at last pos
         bytes[lastByte] = (byte) ((nbToStore & ((1 << remainingBitCount) - 1)) << (Ordpath.BITS_PER_BYTE - remainingBitCount));

         // Then shift what is left of the value
         long remainingValue = nbToStore >>> remainingBitCount;

         // Set bytes from last byte size to first one bit size
         for (int i = lastByte - 1; i >= firstRealByte + 1; --i) {
            // The compound assignment narrows the long to a byte.
            bytes[i] |= remainingValue & 0xFF;

            remainingValue = remainingValue >>> Ordpath.BITS_PER_BYTE;
         }

         // Finally add what left of the value given a lesser size to the given byte
         bytes[firstRealByte] |= (byte) (remainingValue & ((1 << (Ordpath.BITS_PER_BYTE - startPos)) - 1));
      }
   }

   /** Decodes the given number of values from the encoded bytes into the given array. */
   static void toLongArray(final long[] valuesArray, final int valuesArraySize, final byte[] value) {
      // The array may be longer than valuesArraySize; later slots are left untouched.
      int pos = 0;
      int li;

      // Loop to the end of the long digits
      for (int i = 0; i < valuesArraySize; i++) {
         li = decodeLiIndex(pos, value);

         if (li > 0) {
            // Move through the bit prefix and size
            pos += li + 1;
            // Get the actual value from the value byte parts found
            valuesArray[i] = decodeRawValue(pos, Ordpath.POSITIVE_OFFSET_BITS_COUNTS[li], value);
            valuesArray[i] += Ordpath.POSITIVE_OFFSET_MAX_VALUES[li];
            pos += Ordpath.POSITIVE_OFFSET_BITS_COUNTS[li];
         } else if (li == 0) {
            // Move through the prefix only
            pos += 2;
            valuesArray[i] = Ordpath.FIRST_CHILD_NUMBER;
         } else {
            pos += 2 - li;
            // Get the actual value from the value byte parts found
            valuesArray[i] = decodeRawValue(pos, Ordpath.NEGATIVE_OFFSET_BITS_COUNTS[-li - 1], value);
            valuesArray[i] += Ordpath.NEGATIVE_OFFSET_MIN_VALUES[-li - 1];
            pos += Ordpath.NEGATIVE_OFFSET_BITS_COUNTS[-li - 1];
         }
      }
   }

   /**
    * @param value The value to encode.
    * @param liCountBegining The LI bits placed before the value bits.
    * @param rightMostPos The index of the value bit count in the given array.
    * @param bitSizesCount The value bit counts.
    * @return The LI bits followed by the value bits.
    */
   private static long encodeBitSet(final long value, final long liCountBegining, final int rightMostPos, final int[] bitSizesCount) {
      // For 5: (6 << 2) | (1 & 3) = 25, which is binary 11001.
      return (liCountBegining << bitSizesCount[rightMostPos]) | (value & ((1L << bitSizesCount[rightMostPos]) - 1));
   }

}

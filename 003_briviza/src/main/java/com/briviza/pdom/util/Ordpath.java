package com.briviza.pdom.util;

/**
 * Compact ORDPATH node label, stored as an encoded byte array.<br/>
 *
 * The first byte holds the number of bits used in the last byte, the following bytes hold the encoded values.
 */
public final class Ordpath implements Cloneable, Comparable<Ordpath> {

   public static final String NUMBER_SEPARATOR = ".";
   private static final int ANCESTOR_ORDPATH_LENGTH = 2;
   /**
    * The value 1 has the shortest code, two bits, which is what bounds MAX_CHILD_DEPTH.
    */
   private static final int ENCODED_VALUE_MIN_BITS_COUNT = 2;

   public static final int BITS_PER_BYTE = 8;

   /**
    * Also used as the plain number 1: the index of the first byte after the prefix, and the step
    * from an array length to its last index.
    */
   public static final int FIRST_CHILD_NUMBER = 1;
   /** Step between two consecutive sibling numbers. */
   public static final int NEXT_SIGNIFICANT_NUMBER_OFFSET = 2;

   /**
    * Range bounds for positive values: a value v with POSITIVE_OFFSET_MAX_VALUES[i - 1] <= v < POSITIVE_OFFSET_MAX_VALUES[i] is stored with
    * POSITIVE_OFFSET_BITS_COUNTS[i - 1] value bits.
    */
   public static final long[] POSITIVE_OFFSET_MAX_VALUES = new long[] {
      1,
      2,
      4,
      8,
      24,
      280,
      4376,
      69912,
      1118488,
      17895704, 286331160, 4581298456L, 73300775192L
   };

   /**
    * Indexed by the number of leading one bits in a positive LI. A value in range i is written as
    * i - 1 one bits, a zero, then POSITIVE_OFFSET_BITS_COUNTS[i - 1] bits of v -
    * POSITIVE_OFFSET_MAX_VALUES[i - 1]. For example, 5 lies in [4, 8) and is written 11 0 01.
    * Index 0 only pairs with the range of 1, which has its own code.
    */
   static final int[] POSITIVE_OFFSET_BITS_COUNTS = new int[] {
      0,
      1,
      2,
      4,
      8,
      12,
      16,
      20,
      24,
      28,
      32,
      36 };

   /**
    * 73300775192 - 1 = 73300775191, the largest value below the last positive bound.
    */
   public static final long MAX_VALUE = POSITIVE_OFFSET_MAX_VALUES[POSITIVE_OFFSET_MAX_VALUES.length - 1] - 1;

   /**
    * Range lower bounds for negative values (and zero): the first index i with v >= NEGATIVE_OFFSET_MIN_VALUES[i] gives the value stored with
    * NEGATIVE_OFFSET_BITS_COUNTS[i] value bits.
    */
   public static final long[] NEGATIVE_OFFSET_MIN_VALUES = new long[] {
      -1,
      -5,
      -21,
      -277,
      -4373,
      -69909,
      -1118485,
      -17895701,
      -286331157,
      -4581298453L,
      -73300775189L,
      -1172812402965L,
   };
   /**
    * A value at index i is written as i + 2 zero bits, a one bit, then
    * NEGATIVE_OFFSET_BITS_COUNTS[i] bits of v - NEGATIVE_OFFSET_MIN_VALUES[i]. So 0 gives 00 1 1,
    * and -3, at index 1, gives 000 1 10.
    */
   static final int[] NEGATIVE_OFFSET_BITS_COUNTS = new int[] {
      1,
      2,
      4,
      8,
      12,
      16,
      20,
      24,
      28,
      32,
      36,
   };
   /**
    * Takes index 10, the last one with a bit count: -73300775189 + 1 = -73300775188.
    */
   public static final long MIN_VALUE = NEGATIVE_OFFSET_MIN_VALUES[NEGATIVE_OFFSET_BITS_COUNTS.length - 1] + 1;
   /**
    * Integer division truncates toward zero: 36650387595 + 36650387594 = 73300775189.
    */
   public static final long MAX_CHILDREN_COUNT = MAX_VALUE / NEXT_SIGNIFICANT_NUMBER_OFFSET - MIN_VALUE / NEXT_SIGNIFICANT_NUMBER_OFFSET;

   public static final int MAX_ENCODED_ORDPATH_BYTE_COUNT = 64;
   static final int PREFIX_BYTE_COUNT = 1;
   /**
    * (64 - 1) * 8 / 2 = 252 values, when each one takes the two-bit code of 1.
    */
   public static final int MAX_CHILD_DEPTH = (MAX_ENCODED_ORDPATH_BYTE_COUNT - PREFIX_BYTE_COUNT) * BITS_PER_BYTE / ENCODED_VALUE_MIN_BITS_COUNT;

   /** The encoded bytes, the first one holding the number of bits used in the last byte. */
   byte[] encodedValuesBytes;
   /** The exact number of bits used.*/
   final short bitCount;

   /**
    * Shift that maps bit position 0 to the most significant bit; bits are read and written most
    * significant first.
    */
   public static final byte BITS_SHIFT = BITS_PER_BYTE - 1;

   /**
    * Built lazily by the getters below on first call.
    */
   private static Ordpath MIN_ORDPATH;
   private static Ordpath MAX_ORDPATH;
   private static Ordpath ROOT_ORDPATH;

   /** Builds an ordpath from already encoded bytes, which are used as is. */
   public Ordpath(final byte[] encodedValuesVolumes) {
      // The array is kept as given, not copied, so later writes to it change this ordpath.
      this.encodedValuesBytes = encodedValuesVolumes;

      if (encodedValuesVolumes.length > MAX_ENCODED_ORDPATH_BYTE_COUNT)
         throw new IllegalArgumentException(encodedValuesVolumes.length + " is longer than " + MAX_ENCODED_ORDPATH_BYTE_COUNT);

      // Read from the prefix byte, so the array must hold at least that byte.
      this.bitCount = OrdpathHelper.computeBitsCount(this.encodedValuesBytes);
   }

   /**
    * Constructor.<p>
    * Encodes the given array of raw values into the compact byte form.<p>
    * 
    * @param values The array of values to encode.
    * @throws IllegalArgumentException
    * @throws IndexOutOfBoundsException
    */
   public Ordpath(final long[] values) throws IllegalArgumentException, IndexOutOfBoundsException {
      if (values.length == 0)
         throw new IllegalArgumentException("An ordpath can not be built for a length of 0.");

      // A value out of range throws IndexOutOfBoundsException here, before the length check. An
      // oversized result is fully encoded and only then rejected.
      encode(values);

      if (this.encodedValuesBytes.length > MAX_ENCODED_ORDPATH_BYTE_COUNT)
         throw new IllegalArgumentException(this.encodedValuesBytes.length + " can't be longer than " + MAX_ENCODED_ORDPATH_BYTE_COUNT);

      this.bitCount = OrdpathHelper.computeBitsCount(this.encodedValuesBytes);
   }

   /**
    * Constructor.<p>
    * Encodes the given raw values into the compact byte form.<p>
    * 
    * @param values LongArrayList containing the values for this Ordpath.
    * @throws IllegalArgumentException
    */
   public Ordpath(final LongArrayList values) throws IllegalArgumentException {
      if (values.size() == 0)
         throw new IllegalArgumentException("An ordpath can not be built for a length of 0.");

      encode(values.toArray());

      if (this.encodedValuesBytes.length > MAX_ENCODED_ORDPATH_BYTE_COUNT)
         throw new IllegalArgumentException(this.encodedValuesBytes.length + " is longer than " + MAX_ENCODED_ORDPATH_BYTE_COUNT);

      this.bitCount = OrdpathHelper.computeBitsCount(this.encodedValuesBytes);
   }

   /** Copy constructor. */
   private Ordpath(final Ordpath ordpath) {
      // A fresh array, so the clone shares no bytes with the source.
      this.encodedValuesBytes = new byte[ordpath.encodedValuesBytes.length];
      this.bitCount = ordpath.bitCount;

      System.arraycopy(ordpath.encodedValuesBytes, 0, this.encodedValuesBytes, 0, this.encodedValuesBytes.length);
   }

   public static Ordpath getMAX_ORDPATH() throws IllegalArgumentException, IndexOutOfBoundsException {
      if (null == MAX_ORDPATH)
         MAX_ORDPATH = new Ordpath(new long[] { MAX_VALUE });

      return MAX_ORDPATH;
   }

   public static Ordpath getMIN_ORDPATH() throws IllegalArgumentException, IndexOutOfBoundsException {
      if (null == MIN_ORDPATH)
         MIN_ORDPATH = new Ordpath(new long[] { MIN_VALUE });

      return MIN_ORDPATH;
   }

   public static Ordpath getROOT_ORDPATH() throws IllegalArgumentException, IndexOutOfBoundsException {
      // Root is the single value 1, code 01, which gives the bytes {2, 0x40}.
      if (null == ROOT_ORDPATH)
         ROOT_ORDPATH = new Ordpath(new long[] { 1 });

      return ROOT_ORDPATH;
   }

   /**
    * 
    * @param valuesArray
    * @return The string representation of the ordpath values array.
    */
   public static String toString(final long[] valuesArray) {
      final StringBuilder sb = new StringBuilder();

      for (int i = 0; i < valuesArray.length; i++) {
         sb.append(valuesArray[i]);

         if (i < valuesArray.length - 1)
            sb.append(Ordpath.NUMBER_SEPARATOR);
      }

      return sb.toString();
   }

   @Override
   public int compareTo(final Ordpath ordpathToCompare) {
      // Byte 0, the bit count, is skipped. Data bytes are compared unsigned, most significant bit
      // first, so the order follows the code: zero and negative values (00...) come before 1 (01),
      // which comes before larger values (1...).
      final int byteCountToCompare = Math.min(encodedValuesBytes.length, ordpathToCompare.encodedValuesBytes.length);

      for (int i = FIRST_CHILD_NUMBER; i < byteCountToCompare; i++) {
         if (encodedValuesBytes[i] != ordpathToCompare.encodedValuesBytes[i])
            return (encodedValuesBytes[i] & 0xFF) - (ordpathToCompare.encodedValuesBytes[i] & 0xFF);
      }
      // All shared bytes are equal here, so the shorter array sorts first.
      return encodedValuesBytes.length - ordpathToCompare.encodedValuesBytes.length;
   }

   public Ordpath createFirstChild() throws IllegalArgumentException, IndexOutOfBoundsException {
      return createChild(FIRST_CHILD_NUMBER);
   }

   public Ordpath createFirstSibling() throws IllegalArgumentException, IndexOutOfBoundsException {
      final long[] newArray = toLongArray();
      // Last value minus 2: 1.5 gives 1.3, and 1.1 gives 1.-1, which the negative range encodes.
      newArray[newArray.length - FIRST_CHILD_NUMBER] -= NEXT_SIGNIFICANT_NUMBER_OFFSET;
      return new Ordpath(newArray);
   }

   public Ordpath createMaxChild() throws IllegalArgumentException, IndexOutOfBoundsException {
      return createChild(MAX_VALUE);
   }

   public Ordpath createMinChild() throws IllegalArgumentException, IndexOutOfBoundsException {
      return createChild(MIN_VALUE);
   }

   public Ordpath createNextSibling() throws IllegalArgumentException, IndexOutOfBoundsException {
      final long[] newArray = toLongArray();
      // Last value plus 2: 1.3 gives 1.5.
      newArray[newArray.length - FIRST_CHILD_NUMBER] += NEXT_SIGNIFICANT_NUMBER_OFFSET;
      return new Ordpath(newArray);
   }

   @Override
   public boolean equals(final Object ordpathEl) {
      if (ordpathEl == null || !(ordpathEl instanceof Ordpath))
         return false;

      Ordpath orEl = (Ordpath) ordpathEl;

      // Unlike compareTo, the prefix byte takes part in the comparison.
      if (encodedValuesBytes.length != orEl.encodedValuesBytes.length)
         return false;

      for (int i = 0; i < encodedValuesBytes.length; i++) {
         if (encodedValuesBytes[i] != orEl.encodedValuesBytes[i])
            return false;
      }

      return true;
   }

   public Ordpath getAncestorOrdpath() {
      final long[] valuesArray = toLongArray();
      // Returns this very instance, not a copy, when there are at most two values.
      if (valuesArray.length <= ANCESTOR_ORDPATH_LENGTH)
         return this;

      final long[] ordpathValuesArray = new long[ANCESTOR_ORDPATH_LENGTH];
      for (int i = 0; i < ordpathValuesArray.length; i++) {
         ordpathValuesArray[i] = valuesArray[i];
      }

      return new Ordpath(ordpathValuesArray);
   }

   public byte[] getEncodedBytes() {
      // This is the internal array itself; writing to it changes this ordpath, its hash and its
      // order.
      return this.encodedValuesBytes;
   }

   @Override
   public int hashCode() {
      // Sum of the signed bytes; arrays that equals finds equal give equal sums.
      int h = 0;

      for (int i = 0; i < encodedValuesBytes.length; i++) {
         h = h + encodedValuesBytes[i];
      }

      return h;
   }

   public boolean isAncestor() {
      return toLongArray().length <= ANCESTOR_ORDPATH_LENGTH;
   }

   /** @return true if this ordpath descends from the given one and the first odd value after its prefix is the last value of this ordpath. */
   public boolean isChildOf(final Ordpath ordpath) {
      if (! isDescendantOf(ordpath))
         return false;

      final int previousBitCount = ordpath.bitCount;
      final int bitIndex = bitCount;

      if (previousBitCount == bitIndex)
         return false;

      long odpVal;
      int pos = previousBitCount;
      boolean isChild = false;

      // Walks the values after the parent's bits. Even values are carets and are skipped. The
      // first odd value closes one level, and it must be the last value. Under 1, both 1.3 and
      // 1.2.1 are children, while 1.3.1 is not, because 3 is read before the end.
      while (pos < bitIndex && ! isChild) {
         // Read the LI first
         final int li = OrdpathHelper.decodeLiIndex(pos, encodedValuesBytes);

         if (li > 0) {
            // Skips the li one bits and the closing zero.
            pos += li + 1;
            odpVal = OrdpathHelper.decodeRawValue(pos, POSITIVE_OFFSET_BITS_COUNTS[li], encodedValuesBytes);
            odpVal += POSITIVE_OFFSET_MAX_VALUES[li];
            pos += POSITIVE_OFFSET_BITS_COUNTS[li];
         } else if (li == 0) {
            // Value 1 is exactly the two bits 01.
            pos += ENCODED_VALUE_MIN_BITS_COUNT;
            odpVal = 1L;
         } else {
            // Skips the 1 - li zero bits and the closing one bit.
            pos += 2 - li;
            odpVal = OrdpathHelper.decodeRawValue(pos, NEGATIVE_OFFSET_BITS_COUNTS[-li - 1], encodedValuesBytes);
            odpVal += NEGATIVE_OFFSET_MIN_VALUES[-li - 1];
            pos += NEGATIVE_OFFSET_BITS_COUNTS[-li - 1];
         }

         if ((odpVal & 1) == 1) {
            isChild = true;
         }
      }

      return isChild && pos >= bitIndex;
   }

   /**
    * @param ordpath
    * @return true if the given ordpath uses fewer bits and its encoded bits are the leading bits of this one.
    */
   public boolean isDescendantOf(final Ordpath ordpath) {
      // The length of each value is fixed by its LI, so matching leading bits means the given
      // ordpath's values lead this one's values.
      final int previousBitCount = ordpath.bitCount;
      // Requires strictly fewer bits, so an ordpath is not its own descendant.
      if (previousBitCount >= bitCount)
         return false;

      // A 13-bit parent has 5 bits in its last byte: byte 1 is compared whole, and byte 2 on its
      // top 5 bits only.
      final int remainingBitCount = previousBitCount % BITS_PER_BYTE;
      final int fullByteCount;
      if (remainingBitCount == 0) {
         fullByteCount = ordpath.encodedValuesBytes.length - PREFIX_BYTE_COUNT;
      } else {
         fullByteCount = ordpath.encodedValuesBytes.length - PREFIX_BYTE_COUNT - 1;
      }

      // Compare the bytes one by one, looking for difference
      for (int i = 1; i <= fullByteCount; i++) {
         // In the partial byte, each byte is sign-extended before the unsigned shift. This hits
         // both sides alike, because the sign bit is among the compared top bits.
         if (encodedValuesBytes[i] != ordpath.encodedValuesBytes[i])
            return false;
      }

      // Compare the last byte if needed
      if (remainingBitCount != 0 && (encodedValuesBytes[fullByteCount + PREFIX_BYTE_COUNT] >>> (BITS_PER_BYTE - remainingBitCount)) != (ordpath.encodedValuesBytes[fullByteCount
               + PREFIX_BYTE_COUNT] >>> (BITS_PER_BYTE - remainingBitCount)))
         return false;

      return true;
   }

   /**
    * @return The decoded values of this ordpath.
    */
   public long[] toLongArray() {
      // Values are counted first so the array is sized exactly.
      final int valueCount = OrdpathHelper.decodeValuesCount(encodedValuesBytes, bitCount);

      final long[] longArray = new long[valueCount];

      OrdpathHelper.toLongArray(longArray, valueCount, encodedValuesBytes);

      return longArray;
   }

   /**
    * @return The string representation of the ordpath values array.
    */
   @Override
   public String toString() {
      return toString(toLongArray());
   }

   @Override
   protected Object clone() {
      return new Ordpath(this);
   }

   private Ordpath createChild(final long valueToAdd) throws IllegalArgumentException, IndexOutOfBoundsException {
      final int valueCount = OrdpathHelper.decodeValuesCount(encodedValuesBytes, bitCount);

      // One slot longer: toLongArray fills the leading slots and the last slot takes the new
      // value.
      final long[] newOrdpathRawValues = new long[valueCount + FIRST_CHILD_NUMBER];

      OrdpathHelper.toLongArray(newOrdpathRawValues, valueCount, encodedValuesBytes);
      newOrdpathRawValues[newOrdpathRawValues.length - FIRST_CHILD_NUMBER] = valueToAdd;

      return new Ordpath(newOrdpathRawValues);
   }

   private void encode(final long[] valuesToEncode) throws IndexOutOfBoundsException {
      final int valuesBitSize = OrdpathHelper.computeBitSize(valuesToEncode);
      final int bitAccuracy = valuesBitSize % BITS_PER_BYTE;

      // 5 bits need (5 - 1) / 8 + 1 + 1 = 2 bytes; 16 bits need 3.
      this.encodedValuesBytes = new byte[(valuesBitSize - 1) / BITS_PER_BYTE + 1 + PREFIX_BYTE_COUNT];
      // Save first byte of bit accuracy if needed
      if (bitAccuracy == 0) {
         // 8 rather than 0, so a full last byte still counts: (3 - 2) * 8 + 8 = 16 bits.
         this.encodedValuesBytes[0] = BITS_PER_BYTE;
      } else {
         // bitAccuracy being the remainder of the modulo, it can not exceed a byte
         this.encodedValuesBytes[0] = (byte) bitAccuracy;
      }

      // Values are stored in order into the zeroed array, each at the bit position the previous
      // store returned.
      int pos = 0;
      for (int i = 0; i < valuesToEncode.length; i++) {
         pos = OrdpathHelper.store(pos, valuesToEncode[i], encodedValuesBytes);
      }
   }
}

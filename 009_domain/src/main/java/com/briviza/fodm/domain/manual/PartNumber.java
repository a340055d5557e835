package com.briviza.fodm.domain.manual;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The part number, composed of a manufacturer code of
 * {@link #SIZE_MANUFACTURER_CODE} characters, a checksum of
 * {@link #SIZE_CHECKSUM} uppercase hexadecimal characters and a product
 * identifier of {@link #SIZE_PRODUCT_IDENTIFIER} characters.
 * <p>
 * The product identifier is handled either in ATA2000 format
 * (<code>SSSSSSSSSS</code>) or in ARINC665 format (<code>-SSSS-SSSS</code>),
 * where the first and sixth characters are delimiters. The checksum is the XOR
 * of all the characters of the manufacturer code and the product identifier,
 * written in hexadecimal. The alphabet is composed of the capital letters and
 * the digits 0 to 9, except the letters I, O, Q and Z unless the excluded
 * characters are ignored.
 */
public class PartNumber implements Serializable, Comparable {

	private static final long serialVersionUID = -6123422766980590332L;

	/** Automatic checksum mode for calculation by default. */
	public static final boolean DEFAULT_AUTOMATIC_CHECKSUM = true;
	/** ARINC 665 format of the part number. */
	public static final boolean ARINC665_FORMAT = false;
	/** ATA2000 strict format of the part number. */
	public static final boolean ATA2000_FORMAT = true;
	/** ATA2000 strict format of the part number by default. */
	public static final boolean DEFAULT_FORMAT = ATA2000_FORMAT;
	/** Number of characters for the manufacturer code. */
	public static final int SIZE_MANUFACTURER_CODE = 3;
	/** Number of characters for the checksum. */
	public static final int SIZE_CHECKSUM = 2;
	/** Number of characters for the manufacturer code and the checksum. */
	public static final int SIZE_MC_CS = SIZE_MANUFACTURER_CODE + SIZE_CHECKSUM;
	/** Number of characters for the product identifier. */
	public static final int SIZE_PRODUCT_IDENTIFIER = 10;
	/** Number of characters of the ATA2000 part number. */
	public static final int SIZE_PART_NUMBER = SIZE_MC_CS + SIZE_PRODUCT_IDENTIFIER;
	/** List of the excluded characters in the ARINC 665 alphabet. */
	private static final char EXCLUDED_CHARACTERS[] = { 'I', 'O', 'Q', 'Z' };
	/** First possible value for a digit in the ARINC 665 alphabet. */
	private static final char FIRST_VALID_DIGIT = '0';
	/** Last possible value for a digit in the ARINC 665 alphabet. */
	private static final char LAST_VALID_DIGIT = '9';
	/** First possible value for a capital letter in the ARINC 665 alphabet. */
	private static final char FIRST_VALID_LETTER = 'A';
	/** Last possible value for a capital letter in the ARINC 665 alphabet. */
	private static final char LAST_VALID_LETTER = 'Z';
	/** First possible value for a character (digit or capital letter) in the alphabet. */
	private static final char FIRST_VALID_CHARACTER = FIRST_VALID_DIGIT;
	/** Last possible value for a character (digit or capital letter) in the alphabet. */
	private static final char LAST_VALID_CHARACTER = LAST_VALID_LETTER;
	/** Delimiter character for the ARINC 665 format. */
	public static final char DELIMITER_CHARACTER = '-';
	/** Delimiter string for the ARINC 665 format. */
	public static final String DELIMITER_AS_STRING = new String( new char[] { DELIMITER_CHARACTER } );
	/** Index of the first delimiter in the product identifier. */
	public static final int INDEX_PI_FIRST_DELIMITER = 0;
	/** Index of the second delimiter in the product identifier. */
	public static final int INDEX_PI_SECOND_DELIMITER = 5;
	/** Content of the default manufacturer code. */
	public static final String DEFAULT_MANUFACTURER_CODE;
	static {
		char[] buf = new char[SIZE_MANUFACTURER_CODE];
		Arrays.fill( buf, '0' );
		DEFAULT_MANUFACTURER_CODE = new String( buf );
	}
	/** Content of the null (absent) manufacturer code. */
	public static final String NULL_MANUFACTURER_CODE = null;
	/** Content of the default manufacturer code in the case of an invalid manufacturer code. */
	public static final String INVALID_MANUFACTURER_CODE;
	static {
		// Gives "XXX".
		char[] buf = new char[SIZE_MANUFACTURER_CODE];
		Arrays.fill( buf, 'X' );
		INVALID_MANUFACTURER_CODE = new String( buf );
	}
	/** Content of the default checksum. */
	public static final String DEFAULT_CHECKSUM;
	static {
		char[] buf = new char[SIZE_CHECKSUM];
		Arrays.fill( buf, '0' );
		DEFAULT_CHECKSUM = new String( buf );
	}
	/** Content of the null (absent) checksum. */
	public static final String NULL_CHECKSUM = null;
	/** Content of the default checksum in the case of an invalid checksum. */
	public static final String INVALID_CHECKSUM;
	static {
		// Gives "__". The '_' is outside the alphabet, so this marker can be set only through
		// setInvalid.
		char[] buf = new char[SIZE_CHECKSUM];
		Arrays.fill( buf, '_' );
		INVALID_CHECKSUM = new String( buf );
	}
	/** Content of the default product identifier ARINC665 format. */
	public static final String DEFAULT_PRODUCT_IDENTIFER_ARINC665;
	/** Content of the default product identifier ATA2000 format. */
	public static final String DEFAULT_PRODUCT_IDENTIFER_ATA2000;
	static {
		// The ATA2000 string is built before the delimiters are written, since new String copies
		// the array. The values are "0000000000" and "-0000-0000".
		char[] buf = new char[SIZE_PRODUCT_IDENTIFIER];
		// ATA2000 format
		Arrays.fill( buf, '0' );
		DEFAULT_PRODUCT_IDENTIFER_ATA2000 = new String( buf );
		// ARINC665 format
		buf[INDEX_PI_FIRST_DELIMITER] = DELIMITER_CHARACTER;
		buf[INDEX_PI_SECOND_DELIMITER] = DELIMITER_CHARACTER;
		DEFAULT_PRODUCT_IDENTIFER_ARINC665 = new String( buf );
	}
	/** Content of the null (absent) product identifier. */
	public static final String NULL_PRODUCT_IDENTIFER = null;
	/** Content of the default product identifier in the case of an invalid product identifier. */
	public static final String INVALID_PRODUCT_IDENTIFER;
	static {
		// Gives ten '_'. The '_' is outside the alphabet, so this marker can be set only through
		// setInvalid, never through setProductId.
		char[] buf = new char[SIZE_PRODUCT_IDENTIFIER];
		Arrays.fill( buf, '_' );
		INVALID_PRODUCT_IDENTIFER = new String( buf );
	}

	/** Format of the part number: true for ATA2000, false for ARINC665. */
	private boolean format;
	/** Manufacturer code. */
	private String manufacturerCode;
	/** Whether the checksum is automatically calculated. */
	private boolean autoChecksum;
	/** Checksum. */
	private String checksum;
	/** Product identifier. */
	private String productId;
	/** Whether the excluded characters are allowed. */
	private boolean ignoreExcludedCharacters;

	/**
	 * Returns whether the character is a valid character.
	 *
	 * @param ch
	 *            the ASCII character whose validity is to be tested.
	 * @param ignoreExcludedCharacters
	 *            allows the excluded characters to appear in the string.
	 * @return boolean whether the character is a valid character.
	 */
	public static boolean isValidCharacter(char ch, boolean ignoreExcludedCharacters) {

		// Character.isUpperCase and Character.isDigit accept any Unicode uppercase letter or
		// digit, not only A-Z and 0-9. The exclusion list covers only I, O, Q and Z.
		if (Character.isUpperCase(ch)) {

			if (!ignoreExcludedCharacters) {

				// isUpperCase character but not valid
				for (int i = 0; i < EXCLUDED_CHARACTERS.length; i++) {
					if (ch == EXCLUDED_CHARACTERS[i]) {
						return false;
					}
				}
				return true;
			}
			// isUpperCase character and valid
			return true;
		}

		if (Character.isDigit(ch)) {
			// is a digit
			return true;
		}

		// neither an uppercase letter nor a digit
		return false;
	}

	/**
	 * Calculates the next character of the alphabet, taking into account the
	 * excluded characters. Loops until a valid character is reached.
	 *
	 * @param ch
	 *            the ASCII character whose next in the alphabet is to be
	 *            returned.
	 * @param ignoreExcludedCharacters
	 *            allows the excluded characters to appear in the string.
	 * @return the next character of the character.
	 */
	public static char nextValidCharacter(char ch, boolean ignoreExcludedCharacters) {

		// Cycles through 0-9 then A-Z, wrapping from Z back to 0, and repeats until a valid
		// character is found. With exclusions, '9' gives 'A', 'H' gives 'J' and 'Y' gives '0'.
		// With ignoreExcludedCharacters true, 'Y' gives 'Z'.
		do {

			if (ch == LAST_VALID_DIGIT) {
				ch = FIRST_VALID_LETTER;
			} else if (ch == LAST_VALID_LETTER) {
				ch = FIRST_VALID_DIGIT;
			} else {
				ch++;
			}

		} while (!isValidCharacter(ch, ignoreExcludedCharacters));

		return ch;
	}

	/**
	 * Calculates the previous character of the alphabet, taking into account
	 * the excluded characters. Loops until a valid character is reached.
	 *
	 * @param ch
	 *            the ASCII character whose previous in the alphabet is to be
	 *            returned.
	 * @param ignoreExcludedCharacters
	 *            allows the excluded characters to appear in the string.
	 * @return the previous character of the character.
	 */
	public static char previousValidCharacter(char ch, boolean ignoreExcludedCharacters) {

		// This is the reverse cycle: '0' wraps to 'Z' and 'A' to '9'. With exclusions, '0' gives
		// 'Y' because 'Z' is skipped, and 'P' gives 'N'.
		do {

			if (ch == FIRST_VALID_DIGIT) {
				ch = LAST_VALID_LETTER;
			} else if (ch == FIRST_VALID_LETTER) {
				ch = LAST_VALID_DIGIT;
			} else {
				ch--;
			}

		} while (!isValidCharacter(ch, ignoreExcludedCharacters));

		return ch;
	}

	/**
	 * Returns whether the manufacturer code is a valid manufacturer code. A
	 * valid manufacturer code is neither null nor blank.
	 *
	 * @param manufacturerCode
	 *            manufacturer code string to be tested.
	 * @return boolean whether the manufacturer code is a valid manufacturer
	 *         code.
	 */
	public static boolean isValidManufacturerCode(String manufacturerCode) {

		if (manufacturerCode == null) {
			return false;
		}

		// Only null and blank strings are rejected. Length and alphabet are not checked, so "ab"
		// or "ABCD" pass.
		if ("".equals(manufacturerCode.trim())) {
			return false;
		}

		return true;
	}

	/**
	 * Returns whether the checksum is a valid checksum. A valid checksum has
	 * the following characteristics: - contains 2 characters: 1 for the high
	 * byte, 1 for the low byte. - each character is a digit or an uppercase
	 * letter in range A-F.
	 *
	 * @param checksum
	 *            checksum string to be tested.
	 * @return boolean whether the checksum is a valid checksum.
	 */
	public static boolean isValidChecksum(String checksum) {

		if (checksum == null) {
			return false;
		}

		// Exactly two characters are required: "0A" passes, while "A" and "00A" fail.
		if (checksum.length() != SIZE_CHECKSUM) {
			return false;
		}

		for (int i = 0; i < checksum.length(); i++) {
			char ch = checksum.charAt( i );
			if (!isValidCharacter( ch, true )) {
				return false;
			}

			// Together with the check above, this limits each character to 0-9 and A-F. Lowercase
			// hexadecimal is rejected.
			if ((Character.isUpperCase( ch )) && (ch > 'F')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns whether the product identifier is a valid product identifier. A
	 * valid product identifier is a product identifier which only contains the
	 * characters contained in the ARINC 665 alphabet plus a dash (-) in the
	 * first and sixth position for the ARINC665 format.
	 *
	 * @param productId
	 *            product identifier string to be tested.
	 * @param ignoreExcludedCharacters
	 *            allows the excluded characters to appear in the string.
	 * @return boolean whether the product identifier is a valid product
	 *         identifier.
	 */
	public static boolean isValidProductId(String productId, boolean ignoreExcludedCharacters) {

		if (productId == null) {
			// Null counts as valid here, and setProductId replaces null before calling. Length is
			// not checked; setProductId enforces ten characters through the format checks.
			return true;
		}

		for (int i = 0; i < productId.length(); i++) {
			char ch = productId.charAt( i );
			// A '-' is accepted only at index 0 or 5, in either format. The format checks decide
			// whether it must be there.
			if (!isValidCharacter( ch, ignoreExcludedCharacters ) &&
				!((i == INDEX_PI_FIRST_DELIMITER || i == INDEX_PI_SECOND_DELIMITER) && (ch == DELIMITER_CHARACTER))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns whether the product identifier is a valid product identifier for
	 * the ARINC 665 format. The valid format for the ARINC 665 format is:
	 * <code>-SSSS-SSSS</code>
	 *
	 * @param productId
	 *            product identifier string to be tested.
	 * @return boolean whether the product identifier is a valid product
	 *         identifier.
	 */
	public static boolean isARINC665ProductId(String productId) {

		if (productId == null) {
			// null product identifier
			return false;
		}

		if (productId.length() != (SIZE_PRODUCT_IDENTIFIER)) {
			// invalid size
			return false;
		}

		// Only the length and the two delimiter positions are checked. The other characters are
		// left to isValidProductId.
		if (!(productId.charAt( INDEX_PI_FIRST_DELIMITER ) == DELIMITER_CHARACTER &&
			  productId.charAt( INDEX_PI_SECOND_DELIMITER ) == DELIMITER_CHARACTER)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns whether the product identifier is a valid product identifier for
	 * the ATA2000 format. The valid format for the ATA2000 format is:
	 * <code>SSSSSSSSSS</code>
	 *
	 * @param productId
	 *            product identifier string to be tested.
	 * @return boolean whether the product identifier is a valid product
	 *         identifier.
	 */
	public static boolean isATA2000ProductId(String productId) {

		if (productId == null) {
			// null product identifier
			return false;
		}

		if (productId.length() != (SIZE_PRODUCT_IDENTIFIER)) {
			// invalid size
			return false;
		}

		// True only when neither index 0 nor index 5 holds '-'. The other characters are not
		// examined.
		if (!(productId.charAt( INDEX_PI_FIRST_DELIMITER ) != DELIMITER_CHARACTER &&
			  productId.charAt( INDEX_PI_SECOND_DELIMITER ) != DELIMITER_CHARACTER)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns whether the product identifier string contains a character
	 * outside the ARINC665 alphabet.
	 *
	 * @param productId
	 *            product identifier string to be tested.
	 * @return boolean whether the product identifier string contains such a
	 *         character.
	 */
	public static boolean containsExcludedCharacters(String productId) {

		if (productId == null) {
			return false;
		}

		// A string of the wrong length reports false even if it contains excluded characters. The
		// '-' delimiter also counts as outside the alphabet here.
		if (productId.length() != SIZE_PRODUCT_IDENTIFIER) {
			return false;
		}

		for (int i = 0; i < productId.length(); i++) {
			char ch = productId.charAt( i );
			if (!isValidCharacter( ch, false )) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the part number of the string passed in input. The string has to
	 * contain the manufacturer code, the checksum and the product identifier.
	 *
	 * @param pn
	 *            the part number string to be parsed.
	 * @return the part number built from the string.
	 */
	public static PartNumber parsePartNumber(String pn) {

		if (pn == null) {
			throw new IllegalArgumentException( "null argument" );
		}

		// received string with manufacturer code, checksum and product identifier
		if (pn.length() != SIZE_PART_NUMBER) {
			throw new IllegalArgumentException( "Input string \"" + pn + "\" is not " + SIZE_PART_NUMBER + " characters." );
		}

		// manufacturer code
		String mc = pn.substring( 0, SIZE_MANUFACTURER_CODE );
		if (!isValidManufacturerCode( mc )) {
			throw new IllegalArgumentException( "Invalid manufacturer code for input string \"" + pn + "\"" );
		}

		// checksum
		String cs = pn.substring( SIZE_MANUFACTURER_CODE, SIZE_MANUFACTURER_CODE + SIZE_CHECKSUM );
		if (!isValidChecksum( cs )) {
			throw new IllegalArgumentException( "Invalid checksum for input string \"" + pn + "\"" );
		}

		// product identifier
		String pi = pn.substring( SIZE_MC_CS );
		if (!isValidProductId( pi, true )) {
			throw new IllegalArgumentException( "Invalid product identifier for input string \"" + pn + "\"" );
		}

		// Automatic checksum is on, so the checksum read from the string is validated and then
		// replaced by the computed one. The format is ATA2000 only when neither index 0 nor index
		// 5 holds '-'. A single delimiter selects ARINC665, and setProductId then throws. The last
		// flag is true whenever the identifier holds I, O, Q, Z or a delimiter, so such strings
		// pass validation.
		return new PartNumber( DEFAULT_AUTOMATIC_CHECKSUM, isATA2000ProductId( pi ), mc, cs, pi, containsExcludedCharacters( pi ) );
	}

	/**
	 * Takes an ARINC 665 product identifier string and converts it to an ATA
	 * 2000 product identifier string.
	 *
	 * @param pi
	 *            product identifier to be converted
	 * @param replacements
	 *            characters to replace the dash characters in the first and
	 *            sixth position
	 * @return converted string
	 */
	public static String convertARINC665ToATA2000(String pi, char[] replacements, boolean ignoreExcludedCharacters) {
		if (isValidProductId( pi, ignoreExcludedCharacters )) {
			char[] buf = pi.toCharArray();
			if (replacements != null && replacements.length >= 1) {
				buf[INDEX_PI_FIRST_DELIMITER] = replacements[0];
			}
			if (replacements != null && replacements.length >= 2) {
				buf[INDEX_PI_SECOND_DELIMITER] = replacements[1];
			}
			return new String( buf );
		} else {
			return null;
		}
	}

	/**
	 * Takes an ATA 2000 product identifier string and converts it to an ARINC
	 * 665 product identifier string.
	 *
	 * @param pi
	 *            product identifier to be converted
	 * @return converted string
	 */
	public static String convertATA2000ToARINC665(String pi, boolean ignoreExcludedCharacters) {
		if (isValidProductId( pi, ignoreExcludedCharacters )) {
			char[] buf = pi.toCharArray();
			// first and sixth replaced by -
			buf[INDEX_PI_FIRST_DELIMITER] = DELIMITER_CHARACTER;
			buf[INDEX_PI_SECOND_DELIMITER] = DELIMITER_CHARACTER;
			return new String( buf );
		} else {
			return null;
		}
	}

	/**
	 * Builds a null part number, which corresponds to a part number entity
	 * which does not exist. See set methods of the {@link PartNumber} class for
	 * their meaning.
	 *
	 * @return the built null part number.
	 */
	public static PartNumber buildNullPartNumber() {

		// Built with defaults first, then all three fields cleared. The format stays ATA2000 and
		// automatic checksum stays on.
		PartNumber pn = new PartNumber();
		pn.setNull();
		return pn;
	}

	/**
	 * Builds an invalid part number, whose fields are set to the invalid
	 * values. See set methods of the {@link PartNumber} class for their
	 * meaning.
	 *
	 * @return the built invalid part number.
	 */
	public static PartNumber buildInvalidPartNumber() {

		// Built with defaults first, then overwritten with the invalid markers. The format and
		// flags keep their defaults.
		PartNumber pn = new PartNumber();
		pn.setInvalid();
		return pn;
	}

	/**
	 * Builds a part number with the default values and with the ATA2000 format.
	 */
	public PartNumber() {
		this( DEFAULT_FORMAT, null, null );
	}

	/**
	 * Builds a part number in ATA2000 format, with automatic checksum
	 * calculation.
	 *
	 * @param manufacturerCode
	 *            manufacturer code.
	 * @param productIdentifier
	 *            product identifier.
	 */
	public PartNumber(String manufacturerCode, String productIdentifier) {
		this( DEFAULT_AUTOMATIC_CHECKSUM, DEFAULT_FORMAT, manufacturerCode, NULL_CHECKSUM, productIdentifier, false );
	}

	/**
	 * Builds a part number in ATA2000 format, with a checksum entry.
	 *
	 * @param manufacturerCode
	 *            manufacturer code.
	 * @param checksum
	 *            checksum.
	 * @param productIdentifier
	 *            product identifier.
	 */
	public PartNumber(String manufacturerCode, String checksum, String productIdentifier) {
		this( DEFAULT_AUTOMATIC_CHECKSUM, DEFAULT_FORMAT, manufacturerCode, checksum, productIdentifier, false );
	}

	/**
	 * Builds a part number with the default automatic checksum mode.
	 *
	 * @param format
	 *            {@link PartNumber#ATA2000_FORMAT} or
	 *            {@link PartNumber#ARINC665_FORMAT}
	 * @param manufacturerCode
	 *            manufacturer code.
	 * @param productIdentifier
	 *            product identifier.
	 */
	public PartNumber(boolean format, String manufacturerCode, String productIdentifier) {
		this( DEFAULT_AUTOMATIC_CHECKSUM, format, manufacturerCode, NULL_CHECKSUM, productIdentifier, false );
	}

	/**
	 * Builds a part number with a checksum entry.
	 *
	 * @param format
	 *            {@link PartNumber#ATA2000_FORMAT} or
	 *            {@link PartNumber#ARINC665_FORMAT}
	 * @param manufacturerCode
	 *            manufacturer code.
	 * @param checksum
	 *            checksum.
	 * @param productIdentifier
	 *            product identifier.
	 */
	public PartNumber(boolean format, String manufacturerCode, String checksum, String productIdentifier) {
		this( DEFAULT_AUTOMATIC_CHECKSUM, format, manufacturerCode, checksum, productIdentifier, false );
	}

	/**
	 * Builds a part number with a checksum entry.
	 *
	 * @param automaticChecksum
	 *            should the checksum be automatically calculated or rather
	 *            manually entered?
	 * @param format
	 *            {@link PartNumber#ATA2000_FORMAT} or
	 *            {@link PartNumber#ARINC665_FORMAT}
	 * @param manufacturerCode
	 *            manufacturer code.
	 * @param checksum
	 *            checksum.
	 * @param productIdentifier
	 *            product identifier.
	 */
	public PartNumber(boolean automaticChecksum, boolean format, String manufacturerCode, String checksum, String productIdentifier) {
		this( automaticChecksum, format, manufacturerCode, checksum, productIdentifier, false );
	}

	/**
	 * Builds a part number with a checksum entry.
	 *
	 * @param automaticChecksum
	 *            should the checksum be automatically calculated or rather
	 *            manually entered?
	 * @param format
	 *            {@link PartNumber#ATA2000_FORMAT} or
	 *            {@link PartNumber#ARINC665_FORMAT}
	 * @param manufacturerCode
	 *            manufacturer code.
	 * @param checksum
	 *            checksum.
	 * @param productIdentifier
	 *            product identifier.
	 * @param ignoreExcludedCharacters
	 *            ignore the ARINC665 restraint on valid characters
	 */
	public PartNumber(boolean automaticChecksum, boolean format, String manufacturerCode, String checksum, String productIdentifier, boolean ignoreExcludedCharacters) {
		super();
		// Set first because setManufacturerCode and setProductId read it to decide whether to
		// recalculate the checksum.
		setAutomaticChecksum( automaticChecksum );
		// Set before the product identifier, because a null identifier defaults by format and
		// setProductId checks the delimiters against it. On a new object the identifier is still
		// null, so setFormat converts nothing.
		setFormat( format );
		// Must come before setProductId, whose alphabet check reads this flag.
		setIgnoreExcludedCharacters( ignoreExcludedCharacters );
		// The product identifier is still null here, so any checksum computed now is provisional.
		// setProductId recalculates it.
		setManufacturerCode( manufacturerCode );
		// In automatic mode this value is replaced when setProductId recalculates, so a supplied
		// checksum only survives with automaticChecksum false. A null checksum then gives "00".
		setChecksum( checksum );
		setProductId( productIdentifier );
	}

	/**
	 * Compares this part number to the specified part number for equality.
	 *
	 * @param o
	 *            object (reference) with which to compare.
	 * @return true if both part numbers compare as equal; false otherwise.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof PartNumber)) {
			return false;
		} else if (compareTo( (PartNumber) o ) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the hash code of this part number, which depends on the hash code
	 * of the string representation of the part number.
	 *
	 * @return a hash code value for this part number.
	 */
	public int hashCode() {
		// Equal part numbers share format, code, identifier and checksum, so their strings and
		// hash codes match.
		return toString().hashCode();
	}

	/**
	 * Returns a string representation of this part number.
	 *
	 * @return a string representation of this part number.
	 */
	public String toString() {
		// A part number from buildNullPartNumber prints as "nullnullnull".
		return manufacturerCode + checksum + productId;
	}

	/**
	 * Compares this part number to the specified part number: the format
	 * first, then the manufacturer code, the product identifier and the
	 * checksum, null values coming first.
	 *
	 * @param pn
	 *            part number to compare this part number with.
	 *
	 * @return negative integer, zero, or a positive integer to indicate this
	 *         part number is less than, equal to, or greater than the
	 *         specified object.
	 */
	public int compareTo(PartNumber pn) {

		if (pn == this) {
			return 0;
		}

		// ARINC665 (false) sorts before ATA2000 (true). Ties are then broken by manufacturer code,
		// product identifier and checksum, each with null first.
		if (!format && (pn.isFormatATA2000())) {
			return -1;
		}

		if (format && (!pn.isFormatATA2000())) {
			return 1;
		}

		// all parts have the same format
		if (manufacturerCode == null && pn.getManufacturerCode() != null) {
			return -1;
		} else if (manufacturerCode != null && pn.getManufacturerCode() == null) {
			return 1;
		} else if (manufacturerCode != null && pn.getManufacturerCode() != null) {
			//both are not null, normal case
			int res = manufacturerCode.compareTo( pn.getManufacturerCode() );
			if (res != 0) {
				return res;
			}
		}

		if (productId == null && pn.getProductId() != null) {
			return -1;
		} else if (productId != null && pn.getProductId() == null) {
			return 1;
		} else if (productId != null && pn.getProductId() != null) {
			int res = productId.compareTo( pn.getProductId() );
			if (res != 0) {
				return res;
			}
		}

		if (checksum == null && pn.getChecksum() != null) {
			return -1;
		} else if (checksum != null && pn.getChecksum() == null) {
			return 1;
		} else if (checksum != null && pn.getChecksum() != null) {
			int res = checksum.compareTo( pn.getChecksum() );
			if (res != 0) {
				return res;
			}
		}

		return 0;
	}

	/**
	 * Is the checksum in automatic calculation mode? That is to say, does the
	 * code contained in the checksum result from automatic calculation at the
	 * time of last filling in?
	 *
	 * @return whether the checksum is in automatic calculation mode.
	 */
	public boolean isAutomaticChecksum() {
		return autoChecksum;
	}

	/**
	 * Gets and returns the strict ATA2000 format of the part number.
	 *
	 * @return the format.
	 */
	public boolean getFormat() {
		return format;
	}

	/**
	 * Returns whether the part number is handled in ATA2000 format.
	 *
	 * @return true for ATA2000 format (SSSSSSSSSS for the product identifer),
	 *         false otherwise.
	 */
	public boolean isFormatATA2000() {
		return getFormat();
	}

	/**
	 * Returns whether the part number is handled in ARINC665 format.
	 *
	 * @return true for ARINC665 format (-SSSS-SSSS for the product identifer),
	 *         false otherwise.
	 */
	public boolean isFormatARINC665() {
		return !getFormat();
	}

	/**
	 * Verifies that this part number is neither null nor invalid.
	 *
	 * @return boolean which depends on the result of the test.
	 */
	public boolean isValid() {

		// A part number is valid unless some field is null or holds its invalid marker. The field
		// contents are not re-checked.
		if (isNull() || isInvalid()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Verifies that this part number contains a null field for the
	 * manufacturer code, checksum or product id.
	 *
	 * @return boolean which depends on the result of the test.
	 */
	public boolean isNull() {

		// The reference comparison works because the NULL_ constants are null. It would stop
		// matching if they became non-null strings.
		if (NULL_MANUFACTURER_CODE == getManufacturerCode() ||
			NULL_CHECKSUM == getChecksum() ||
			NULL_PRODUCT_IDENTIFER == getProductId()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Verifies that this part number contains invalid fields for the
	 * manufacturer code, checksum or product id.
	 *
	 * @return boolean which depends on the result of the test.
	 */
	public boolean isInvalid() {

		// equals is called on the constant, so null fields do not throw here.
		if (INVALID_MANUFACTURER_CODE.equals( getManufacturerCode() ) ||
			INVALID_CHECKSUM.equals( getChecksum() ) ||
			INVALID_PRODUCT_IDENTIFER.equals( getProductId() )) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets and returns the manufacturer code of the part number.
	 *
	 * @return the manufacturer code.
	 */
	public String getManufacturerCode() {
		return manufacturerCode;
	}

	/**
	 * Gets and returns the associated checksum of the part number.
	 *
	 * @return the checksum.
	 */
	public String getChecksum() {
		return checksum;
	}

	/**
	 * Gets and returns the product identifier of the part number.
	 *
	 * @return the product identifier.
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * Returns whether the excluded characters are allowed.
	 */
	public boolean isIgnoreExcludedCharacters() {
		return ignoreExcludedCharacters;
	}

	/**
	 * Returns the next ATA2000 or ARINC 665 part number, depending on the
	 * {@link #format}, {@link #manufacturerCode} and {@link #productId} fields.
	 * Does not alterate the {@link #checksum} field.
	 *
	 * @return the next ATA2000 or ARINC 665 part number.
	 */
	public PartNumber next() {

		// Needs a non-null product identifier. On a part number from buildNullPartNumber this line
		// throws NullPointerException.
		char[] pi = getProductId().toCharArray();

		// Counts up from the rightmost position. In ARINC665 format, indexes 0 and 5 keep their
		// '-' and the carry skips over them.
		for (int i = pi.length - 1; i >= 0; i--) {

			// ignore delimiters for ARINC665 format
			if (isFormatATA2000() || ((i != INDEX_PI_FIRST_DELIMITER) && (i != INDEX_PI_SECOND_DELIMITER))) {

				pi[i] = nextValidCharacter( pi[i], this.isIgnoreExcludedCharacters() );

				// Landing on '0' means the position wrapped past 'Z' (or past 'Y' when Z is
				// excluded), so the carry moves left. Example without I, O, Q, Z: "00000000AY"
				// becomes "00000000B0". If every position wraps, all counted positions become '0'.
				if (pi[i] == FIRST_VALID_CHARACTER) {
					// wrapped around, carries over to the previous position
					continue;
				} else {
					// finishes calculation
					break;
				}
			}
		}

		// Passing NULL_CHECKSUM lets the new part number compute its own checksum in automatic
		// mode, or take "00" otherwise. This object is not changed.
		return new PartNumber( this.isAutomaticChecksum(), this.isFormatATA2000(), this.getManufacturerCode(), NULL_CHECKSUM, new String( pi ), isIgnoreExcludedCharacters() );
	}

	/**
	 * Returns the previous ATA2000 or ARINC 665 part number, depending on the
	 * {@link #format}, {@link #manufacturerCode} and {@link #productId} fields.
	 * Does not alterate the {@link #checksum} field.
	 *
	 * @return the previous ATA2000 or ARINC 665 part number.
	 */
	public PartNumber previous() {

		char[] pi = getProductId().toCharArray();

		// Index 9 is the last position of the 10-character product identifier.
		for (int i = 9; i >= 0; i--) {

			// ignore delimiters for ARINC665 format
			if (isFormatATA2000() || ((i != INDEX_PI_FIRST_DELIMITER) && (i != INDEX_PI_SECOND_DELIMITER))) {

				pi[i] = previousValidCharacter( pi[i], this.isIgnoreExcludedCharacters() );

				// Reaching the character below '0' ('Z', or 'Y' when Z is excluded) is taken as a
				// wrap, so the borrow moves left. With excluded characters ignored, "0000000010"
				// becomes "000000000Z".
				if (pi[i] == previousValidCharacter( FIRST_VALID_CHARACTER, this.isIgnoreExcludedCharacters() )) {
					// wrapped around, carries over to the previous position
					continue;
				} else {
					// finishes calculation
					break;
				}
			}
		}

		// As in next, the new part number gets a fresh checksum and this object is left unchanged.
		return new PartNumber( this.isAutomaticChecksum(), this.isFormatATA2000(), this.getManufacturerCode(), NULL_CHECKSUM, new String( pi ), isIgnoreExcludedCharacters() );
	}

	/**
	 * Sets the automatic calculation mode of the checksum.
	 *
	 * @param automaticChecksum
	 *            whether the checksum is to be automatically calculated.
	 */
	public void setAutomaticChecksum(boolean automaticChecksum) {
		this.autoChecksum = automaticChecksum;
	}

	/**
	 * Sets the format of the part number.
	 *
	 * @param newFormat
	 *            {@link PartNumber#ATA2000_FORMAT} or
	 *            {@link PartNumber#ARINC665_FORMAT}
	 */
	public void setFormat(boolean newFormat) {

		boolean oldFormat = this.format;
		// The field is updated before converting, so setProductId checks the converted identifier
		// against the new format.
		this.format = newFormat;

		if (oldFormat != this.format) {

			// format has changed, needs to convert the product identifer

			String pi = this.getProductId();

			// Null and invalid identifiers are left as they are. If a conversion returns null,
			// setProductId falls back to the default identifier of the new format.
			if (!INVALID_PRODUCT_IDENTIFER.equals( pi ) && (NULL_PRODUCT_IDENTIFER != pi)) {
				if (!oldFormat) {
					// The delimiters become '0': "-1234-5678" becomes "0123405678".
					pi = PartNumber.convertARINC665ToATA2000( pi, new char[] { '0', '0' }, isIgnoreExcludedCharacters() );
				} else {
					// Positions 0 and 5 are overwritten, so their characters are lost.
					// "ABCDEFGHJK" becomes "-BCDE-GHJK", and converting back gives "0BCDE0GHJK".
					pi = PartNumber.convertATA2000ToARINC665( pi, isIgnoreExcludedCharacters() );
				}
				this.setProductId( pi );
			}
		}
	}

	/**
	 * Sets the strict ATA2000 format of the part number.
	 */
	public void setFormatATA2000() {
		setFormat( PartNumber.ATA2000_FORMAT );
	}

	/**
	 * Sets the ARINC665 format of the part number.
	 */
	public void setFormatARINC665() {
		setFormat( PartNumber.ARINC665_FORMAT );
	}

	/**
	 * Sets the manufacturer code of the part number. If the
	 * {@link #autoChecksum} mode is active, the checksum will be automatically
	 * updated with the manufacturer code.
	 *
	 * @param mc
	 *            manufacturer code to upload.
	 */
	public void setManufacturerCode(String mc) {

		if (mc == null) {
			// A null code becomes "000". The field is left null only through setNull.
			mc = DEFAULT_MANUFACTURER_CODE;
		}

		if (!isValidManufacturerCode( mc )) {
			throw new IllegalArgumentException( mc + " is not a valid manufacturer code (" + SIZE_MANUFACTURER_CODE + " uppercase alphanumeric characters)" );
		}

		this.manufacturerCode = mc;

		// recalculates the checksum in automatic checksum mode
		if (isAutomaticChecksum()) {
			// Recomputes from the current code and product identifier. During construction the
			// identifier is still null at this point.
			setChecksum( null );
		}
	}

	/**
	 * Sets the checksum of the part number. If the checksum is null, then the
	 * checksum will be automatically calculated if the {@link #autoChecksum}
	 * mode is active, or set to the default checksum otherwise.
	 *
	 * @param cs
	 *            checksum to upload.
	 */
	public void setChecksum(String cs) {

		if (cs == null) {
			if (isAutomaticChecksum()) {

				// Manual mode falls back to "00" instead of computing.
				cs = calculateChecksum();

			} else {
				cs = DEFAULT_CHECKSUM;
			}
		}

		if (!isValidChecksum( cs )) {
			throw new IllegalArgumentException( cs + " is not a valid checksum (" + SIZE_CHECKSUM + " uppercase hexadecimal characters)" );
		}

		this.checksum = cs;
	}

	/**
	 * Sets the product identifier of the part number. If the {@link #autoChecksum}
	 * mode is active, the checksum will be automatically updated with the
	 * product identifier.
	 *
	 * @param pi
	 *            product identifier to upload.
	 */
	public void setProductId(String pi) {

		if (pi == null) {
			if (isFormatATA2000()) {
				// The defaults are "0000000000" for ATA2000 and "-0000-0000" for ARINC665. With
				// the default code "000" both give checksum "30": an odd number of '0' XOR to
				// 0x30, and the two '-' cancel.
				pi = DEFAULT_PRODUCT_IDENTIFER_ATA2000;
			} else {
				pi = DEFAULT_PRODUCT_IDENTIFER_ARINC665;
			}
		}

		if (!isValidProductId( pi, isIgnoreExcludedCharacters() )) {
			throw new IllegalArgumentException( pi + " is not a valid product identifer (" + SIZE_PRODUCT_IDENTIFIER + " uppercase alphanumeric characters)" );
		}

		if (isFormatATA2000()) { // ATA2000 format
			if (!isATA2000ProductId( pi )) {
				throw new IllegalArgumentException( pi + " is not a valid product identifier in ATA2000 format (SSSSSSSSSS)" );
			}
		} else { // ARINC665 format
			if (!isARINC665ProductId( pi )) {
				throw new IllegalArgumentException( pi + " is not a valid product identifier in ARINC665 format (-SSSS-SSSS)" );
			}
		}

		// Stored only after the alphabet and format checks both pass, so a rejected value leaves
		// the previous identifier in place.
		this.productId = pi;

		// recalculates the checksum in automatic checksum mode
		if (isAutomaticChecksum()) {
			setChecksum( null );
		}
	}

	/**
	 * Sets null fields for the manufacturer code, checksum and product
	 * identifier.
	 */
	public void setNull() {
		// Writes the fields directly, bypassing the setters' validation and checksum
		// recalculation.
		this.manufacturerCode = NULL_MANUFACTURER_CODE;
		this.checksum = NULL_CHECKSUM;
		this.productId = NULL_PRODUCT_IDENTIFER;
	}

	/**
	 * Sets invalid field for the manufacturer code, checksum and product
	 * identifier.
	 */
	public void setInvalid() {
		// Writes the markers directly. The setters would reject the '_' markers.
		this.manufacturerCode = INVALID_MANUFACTURER_CODE;
		this.checksum = INVALID_CHECKSUM;
		this.productId = INVALID_PRODUCT_IDENTIFER;
	}

	/**
	 * Sets whether the excluded characters are allowed.
	 */
	public void setIgnoreExcludedCharacters(boolean ignoreExcludedCharacters) {
		this.ignoreExcludedCharacters = ignoreExcludedCharacters;
	}

	/**
	 * Calculates the checksum as the XOR of all the characters of the
	 * manufacturer code and the product identifier, written in uppercase
	 * hexadecimal.
	 *
	 * @return the calculated checksum.
	 */
	private String calculateChecksum() {

		// The checksum is the XOR of every character of the manufacturer code followed by the
		// product identifier. Example: "ABC" with "0000000000" gives 0x41 ^ 0x42 ^ 0x43 = 0x40,
		// and the ten '0' cancel in pairs, so the checksum is "40".
		char[] bytes = (this.getManufacturerCode() + this.getProductId()).toCharArray();

		int c;

		// Seeding with the first character gives the same result as starting the XOR from zero.
		c = bytes[0];

		for (int i = 1; i < bytes.length; i++) {
			c = bytes[i] ^ c;
		}

		// For ASCII input the XOR stays below 0x80; it is padded to the two checksum digits.
		String hexRepresentation = String.format( "%02X", c );

		return hexRepresentation;
	}

	public int compareTo(Object o) {
		// Throws ClassCastException for anything that is not a PartNumber.
		return compareTo((PartNumber) o);
	}

}

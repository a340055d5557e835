package com.briviza.pdom.ds;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Special storage for DTD definition to keep track of attributes ids.
 *
 */
public final class DTDFragmentStorage implements Readable, Writable {

	public static final String DEFAULT_NAMESPACE = "";
	public static final String CDATA_ATTR_TYPE = "CDATA";
	public static final String ID_ATTR_TYPE = "ID";
	public static final String IDREF_ATTR_TYPE = "IDREF";
	public static final String IDREFS_ATTR_TYPE = "IDREFS";
	public static final String NMTOKEN_ATTR_TYPE = "NMTOKEN";
	public static final String NMTOKENS_ATTR_TYPE = "NMTOKENS";
	public static final String ENTITY_ATTR_TYPE = "ENTITY";
	public static final String ENTITIES_ATTR_TYPE = "ENTITIES";

	/**
	 * the map linking each (document code, containing element code) pair to the code of its ID attribute
	 */
	private final Map<DocumentCodeElementCode, Short> mElementNSCodeToAttributeNSCodeMap = new HashMap<DocumentCodeElementCode, Short>();

	/**
	 * The number of bytes used to store an entry of {@link DTDFragmentStorage#mElementNSCodeToAttributeNSCodeMap}.<br />
	 * It is the sum of {@link Integer#SIZE} and twice {@link Short#SIZE}.
	 */
	private static final int ELEMENT_TO_ATTRIBUTE_ENTRY_SIZE = Integer.SIZE / Byte.SIZE + 2 * (Short.SIZE / Byte.SIZE);

	/**
	 * Add an attribute declaration to the table.<br>
	 * Only ID type attributes are currently stored.
	 *
	 * @param documentCode the document code
	 * @param parentElementDeclarationNSCode the namespace code of the element containing this attribute declaration
	 * @param attrDeclarationNSCode the namespace code of the attribute definition
	 * @param attrType the type of the attribute
	 */
	public void addDTDAttributeDeclaration(final int documentCode, final short parentElementDeclarationNSCode, final short attrDeclarationNSCode, final String attrType) {
		// Only ID-typed declarations are kept; a later ID declaration for the same document and
		// element overwrites the earlier one, so at most one ID attribute is held per pair.
		if (ID_ATTR_TYPE.equals(attrType)) {
			mElementNSCodeToAttributeNSCodeMap.put(new DocumentCodeElementCode(documentCode, parentElementDeclarationNSCode),
				Short.valueOf(attrDeclarationNSCode));
		}
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	public int getByteCount() {
		// A 4-byte count prefix plus 8 bytes per entry (int document code, short element code,
		// short attribute code); for 3 entries this is 4 + 3 * 8 = 28 bytes.
		return Integer.SIZE / Byte.SIZE /* for the 'byteCount' */+ ELEMENT_TO_ATTRIBUTE_ENTRY_SIZE * mElementNSCodeToAttributeNSCodeMap.size();
	}

	/**
	 * Looking for the given attribute if stored in the map.
	 *
	 * @param documentCode the document code
	 * @param parentElementOid the namespace code of the element containing this attribute declaration
	 * @param attributeNSCode the namespace code of the given attribute
	 */
	public boolean isIdAttribute(final int documentCode, final short parentElementOid, final short attributeNSCode) {
		// Avoids building a lookup key when no ID attribute was ever declared.
		if (0 == mElementNSCodeToAttributeNSCodeMap.size()) {
			return false;
		}

		Short result = mElementNSCodeToAttributeNSCodeMap.get(new DocumentCodeElementCode(documentCode, parentElementOid));
		// A null result means the element has no recorded ID attribute, which also yields false.
		return null != result && result.shortValue() == attributeNSCode;
	}

	/**
	 * The DTD fragment storage attributes don't change if the context is written.
	 */
	public void notifyFlushed() {
		// Nothing to do since there is no attributes that can change.
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	public void read(ByteBuffer byteBuffer) {
		// The leading count is read only to skip it; entries are then read until the buffer ends,
		// so the buffer limit must sit exactly at the end of this structure.
		readByteCount(byteBuffer);
		while (byteBuffer.hasRemaining()) {
			// The field order int, short, short must match what write puts.
			final int documentCode = byteBuffer.getInt();
			final short parentElementNSCode = byteBuffer.getShort();
			final short attDeclNSCode = byteBuffer.getShort();
			mElementNSCodeToAttributeNSCodeMap.put(new DocumentCodeElementCode(documentCode, parentElementNSCode), Short.valueOf(attDeclNSCode));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int readByteCount(ByteBuffer buffer) {
		return buffer.getInt();
	}

	/**
	 * Currently, the DTD fragment storage attributes don't change.
	 */
	public void setHasChanged() {
		// Nothing to do since there is no attributes that change.
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	public void write(ByteBuffer byteBuffer) {
		// The count includes its own 4 bytes. Entries follow the map's iteration order, which read
		// does not depend on.
		byteBuffer.putInt(getByteCount());
		for (DocumentCodeElementCode key : mElementNSCodeToAttributeNSCodeMap.keySet()) {
			byteBuffer.putInt(key.getDocumentCode());
			byteBuffer.putShort(key.getElementCode());
			byteBuffer.putShort(mElementNSCodeToAttributeNSCodeMap.get(key).shortValue());
		}
	}

	/**
	 *
	 * An association struct between document code, element code used as hash map key
	 *
	 */
	private final class DocumentCodeElementCode {

		/** the element code */
		final short mElementCode;

		/** the document code */
		final int mDocumentCode;

		/**
		 *
		 * Constructor
		 *
		 * @param documentCode the document code
		 * @param elementCode the element code
		 */
		protected DocumentCodeElementCode(final int documentCode, final short elementCode) {
			mElementCode = elementCode;
			mDocumentCode = documentCode;
		}

		/**
		* {@inheritDoc}
		*/
		@Override
		public boolean equals(Object object) {
			if (object == this) {
				return true;
			}
			if (object instanceof DocumentCodeElementCode) {
				DocumentCodeElementCode dcec = (DocumentCodeElementCode) object;
				return dcec.mDocumentCode == mDocumentCode && dcec.mElementCode == mElementCode;
			}
			return false;
		}

		/**
		 *
		 * {@inheritDoc}
		 */
		@Override
		public int hashCode() {
			// Consistent with equals, because equal pairs give equal sums; different pairs with
			// the same sum, such as (1, 2) and (2, 1), only collide.
			return mDocumentCode + mElementCode;
		}

		/**
		 * @return the document code
		 */
		protected int getDocumentCode() {
			return mDocumentCode;
		}

		/**
		 * @return the element code
		 */
		protected short getElementCode() {
			return mElementCode;
		}

	}

}

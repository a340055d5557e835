package com.briviza.pdom.index.impl.btree.structuralIndex.attribute;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.btree.IndexableDescriptor;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.impl.xxl.io.converters.OrdpathConverter;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import xxl.core.functions.Function;
import xxl.core.io.converters.Converter;

/**
 * Descriptor of an {@link IndexableAttribute} used by the B-Tree
 */
public abstract class IndexableAttributeDescriptor extends IndexableDescriptor<AttributeKey, IndexableAttribute> {

	/**
	 * Creates the attribute key
	 * @param aAttrNSNameCode
	 * @param aOrdpath
	 * @param aAttrValueCode
	 * @return the attribute key
	 */
	public abstract AttributeKey createAttributeKey(short aAttrNSNameCode, Ordpath aOrdpath, int aAttrValueCode);

	/**
	 * Returns an instance of the border converter.
	 * 
	 * @return border converter
	 */
	@Override
	public final Converter<AttributeKey> getBorderConverter() {
		return new OrdpathConverter<AttributeKey>() {

			@Override
			public AttributeKey read(final DataInput dataInput, final AttributeKey aAttributeKey) throws IOException {
				// Field order is name code, variable-length value code, ordpath. It must stay in
				// step with write and with getKeySize.
				final short nsname = dataInput.readShort();
				final int value = VariableLengthNumber.readInt(dataInput);
				final Ordpath ordpath = this.readOrdpath(dataInput);
				// The subclass decides the key type, so the same bytes become a name-first or a
				// value-first key.
				return createAttributeKey(nsname, ordpath, value);
			}

			@Override
			public void write(final DataOutput dataOutput, final AttributeKey key) throws IOException {
				dataOutput.writeShort(key.getAttrName());
				VariableLengthNumber.write(dataOutput, key.getAttrValue());
				this.writeOrdpath(dataOutput, key.getOrdpath());
			}
		};
	}

	/**
	 * Returns an instance of the high level function object which computes a low level interval descriptor for a {@link IndexableAttribute}.
	 * 
	 * @return function object to compute descriptors
	 */
	@Override
	public final Function<IndexableAttribute, QuickInterval1D<AttributeKey>> getGetDescriptor() {
		return new Function<IndexableAttribute, QuickInterval1D<AttributeKey>>() {

			@Override
			public final QuickInterval1D<AttributeKey> invoke(final IndexableAttribute aTS) {
				return aTS.getDescriptor();
			}
		};
	}

	/**
	 * Returns the size of a descriptor the in bytes.
	 * 
	 * @param aDesc descriptor
	 * @return the encoded size of the name code, the value code and the ordpath
	 */
	@Override
	public final int getKeySize(final AttributeKey aDesc) {
		// Two bytes for the short name code, the variable-length value code, one extra byte and
		// the ordpath's encoded bytes. For example, a one-byte value code and a three-byte ordpath
		// give 2 + 1 + 1 + 3 = 7.
		return 2 + VariableLengthNumber.getByteCount(aDesc.getAttrValue()) + 1 + aDesc.getOrdpath().getEncodedBytes().length;
	}

	/**
	 * Returns an instance of the high level converter for a {@link IndexableAttribute}.
	 * 
	 * @return converter
	 */
	@Override
	public final Converter<IndexableAttribute> getObjectConverter() {
		return new OrdpathConverter<IndexableAttribute>() {

			@Override
			public final IndexableAttribute read(final DataInput dataInput, final IndexableAttribute aTS) throws IOException {
				final short nsname = dataInput.readShort();
				final int value = VariableLengthNumber.readInt(dataInput);
				final Ordpath ordpath = this.readOrdpath(dataInput);
				final AttributeKey item = createAttributeKey(nsname, ordpath, value);
				// The ordpath read for the key is reused for the identifier, so the two always
				// share it. The identifier number follows the key bytes.
				final OrdpathNodeIdentification identifier = new OrdpathNodeIdentification(VariableLengthNumber.read(dataInput), ordpath);
				return new IndexableAttribute(item, identifier);
			}

			@Override
			public final void write(final DataOutput dataOutput, final IndexableAttribute aTS) throws IOException {
				final AttributeKey item = aTS.getAttributeKey();
				dataOutput.writeShort(item.getAttrName());
				VariableLengthNumber.write(dataOutput, item.getAttrValue());
				this.writeOrdpath(dataOutput, item.getOrdpath());
				// Written after the key fields, matching the read order above and the extra term
				// in getObjectSize.
				VariableLengthNumber.write(dataOutput, aTS.getNodeIdentification().getIdentifier());
			}
		};
	}

	/**
	 * Returns the size of a {@link IndexableAttribute} (pair: descriptor, object) in bytes.
	 * 
	 * @param aTS object and descriptor
	 * @return size in bytes
	 */
	@Override
	public final int getObjectSize(final IndexableAttribute aTS) {
		// The object size is the key size plus the variable-length node identifier.
		return this.getKeySize(aTS.getAttributeKey()) + VariableLengthNumber.getByteCount(aTS.getNodeIdentification().getIdentifier());
	}

}

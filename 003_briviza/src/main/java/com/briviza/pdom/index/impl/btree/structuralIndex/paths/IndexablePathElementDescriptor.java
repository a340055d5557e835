/*
 * Supplies the XXL B+ tree with converters, a descriptor function and byte counts for
 * IndexablePathElement entries. A border key is stored as a four-byte path id followed by an
 * ORDPATH. An entry is stored as the path id, a variable-length node identifier and the
 * identification's ORDPATH. On read, that single ORDPATH feeds both the rebuilt key and the
 * rebuilt identification. The two size methods compute the byte counts of these layouts.
 */
package com.briviza.pdom.index.impl.btree.structuralIndex.paths;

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
 * Insertable PathElementIdentifier descriptor to be used for main structural index. See
 * {@link IndexableDescriptor} for more information.
 * 
 */
public final class IndexablePathElementDescriptor extends IndexableDescriptor<PathElementKey, IndexablePathElement> {
	public Converter<PathElementKey> getBorderConverter() {
		return new OrdpathConverter<PathElementKey>() {
			// Reads in the order write puts the fields: path id, then ORDPATH. The passed-in
			// object is ignored and a new key is returned.
			public PathElementKey read(final DataInput iInput, final PathElementKey iObject) throws IOException {
				return new PathElementKey(iInput.readInt(), readOrdpath(iInput));
			}

			public void write(final DataOutput iOutput, final PathElementKey iElement) throws IOException {
				iOutput.writeInt(iElement.getPathId());
				writeOrdpath(iOutput, iElement.getOrdpath());
			}
		};
	}

	@SuppressWarnings("serial")
	public Function<IndexablePathElement, QuickInterval1D<PathElementKey>> getGetDescriptor() {
		return new Function<IndexablePathElement, QuickInterval1D<PathElementKey>>() {
			public QuickInterval1D<PathElementKey> invoke(final IndexablePathElement ipe) {
				// Hands the tree each entry's key interval, which the entry builds once and
				// caches.
				return ipe.getDescriptor();
			}
		};
	}

	public int getKeySize(final PathElementKey iPathElementKey) {
		// A key without an ORDPATH has no defined size here, so the method stops with an explicit
		// error instead of failing on the length lookup.
		if (iPathElementKey.getOrdpath() == null) {
			throw new IllegalStateException("iIndexablePathElement.getIdentifier().getOrdpath() == null");
		}

		// Four bytes of path id, one extra byte and the encoded ORDPATH bytes; for example, a
		// 5-byte ORDPATH gives 4 + 1 + 5 = 10.
		return (Integer.SIZE / Byte.SIZE) + 1 + iPathElementKey.getOrdpath().getEncodedBytes().length;
	}

	public Converter<IndexablePathElement> getObjectConverter() {
		return new OrdpathConverter<IndexablePathElement>() {
			public IndexablePathElement read(final DataInput iInput, final IndexablePathElement iObject) throws IOException {
				final int pathId = iInput.readInt();
				final long identifier = VariableLengthNumber.read(iInput);
				final Ordpath ordpath = readOrdpath(iInput);

				// Only one ORDPATH is stored, so the key and the identification share it after a
				// read.
				return new IndexablePathElement(new PathElementKey(pathId, ordpath), new OrdpathNodeIdentification(identifier, ordpath));
			}

			public void write(final DataOutput iOutput, final IndexablePathElement iElement) throws IOException {
				iOutput.writeInt(iElement.getElementKey().getPathId());

				VariableLengthNumber.write(iOutput, iElement.getIdentifier().getIdentifier());
				// The key's own ORDPATH is not written; after a round trip the key carries the
				// identification's ORDPATH instead.
				writeOrdpath(iOutput, iElement.getIdentifier().getOrdpath());
			}
		};
	}

	public int getObjectSize(final IndexablePathElement iIndexablePathElement) {
		if (iIndexablePathElement.getIdentifier().getOrdpath() == null) {
			throw new IllegalStateException("iIndexablePathElement.getIdentifier().getOrdpath() == null");
		}

		// Mirrors write: path id, identifier bytes, one extra byte and the ORDPATH. For example,
		// an identifier taking 2 bytes and a 5-byte ORDPATH give 4 + 2 + 1 + 5 = 12.
		return (Integer.SIZE / Byte.SIZE)
				+ VariableLengthNumber.getByteCount(iIndexablePathElement.getIdentifier().getIdentifier()) + 1
				+ iIndexablePathElement.getIdentifier().getOrdpath().getEncodedBytes().length;
	}
}

/*
 * Exercises a path-index B+-tree kept in a compressed single-file container, using small blocks so
 * that the tree splits and merges. COUNT elements spread over three path ids are inserted in
 * shuffled order, some of one path are removed, and each path is then queried. The tree's and the
 * container's metadata are written to a byte buffer, the container is reopened from its file, and
 * the restored tree must answer the same query.
 */
package com.briviza.pdom.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.index.impl.BTreeConfiguration;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.IndexablePathElement;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.IndexablePathElementDescriptor;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.PathElementIdentifierIterator;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.PathElementKey;
import com.briviza.pdom.index.impl.xxl.BTreeStorage;
import com.briviza.pdom.index.impl.xxl.CompressableSingleFileContainer;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.impl.xxl.StructuralIndex;
import com.briviza.pdom.util.Ordpath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The path index B+-tree, with small blocks so that it splits and merges, kept in its file. */
class BTreeStorageTest {

	/**
	 * Elements are numbered k from 0 to COUNT-1, and k % 3 picks the path id, so each path id gets
	 * 1000 elements.
	 */
	static final int COUNT = 3000;

	/**
	 * The second part of the ordpath, 2k+1, is odd and grows with k; for example k = 2 gives {1,
	 * 5}. Keys within one path therefore sort in the order of k.
	 */
	static Ordpath ordpath(int k) {
		return new Ordpath(new long[] {1, 2 * k + 1});
	}

	/**
	 * Queries from the smallest to the largest ordpath under one path id, so every element of that
	 * path comes back, in key order, as its identifier.
	 */
	static List<Long> query(BTreeStorage storage, int pathId) {
		List<Long> oids = new ArrayList<Long>();
		Iterator<OrdpathNodeIdentification> ids = new PathElementIdentifierIterator(storage.getBTree().query(new QuickInterval1D<PathElementKey>(
				new PathElementKey(pathId, Ordpath.getMIN_ORDPATH()), new PathElementKey(pathId, Ordpath.getMAX_ORDPATH()), StructuralIndex.comparatorPathElementKey)));
		while (ids.hasNext()) {
			oids.add(ids.next().getIdentifier());
		}
		return oids;
	}

	@Test
	void manyInsertsAndRemovesThenReopen(@TempDir Path dir) throws Exception {
		BTreeConfiguration configuration = new BTreeConfiguration(512, 8, 0.7, 0.99);
		CompressableSingleFileContainer container = new CompressableSingleFileContainer(dir.resolve("paths").toString(), true, true, ECompressionLevel.BEST_SPEED);
		BTreeStorage storage = new BTreeStorage(container, new IndexablePathElementDescriptor(), configuration);
		storage.create();
		List<Integer> order = new ArrayList<Integer>();
		for (int k = 0; k < COUNT; k++) {
			order.add(k);
		}
		// A fixed seed keeps the insertion order, and with it the tree's splits, the same on every
		// run.
		Collections.shuffle(order, new Random(3));
		for (int k : order) {
			storage.getBTree().insert(new IndexablePathElement(new PathElementKey(k % 3, ordpath(k)), new OrdpathNodeIdentification(k, ordpath(k))));
		}
		// remove the path-1 elements whose k is odd, as StructuralIndex removes a node path
		for (int k : order) {
			// Path-1 elements with odd k are exactly those with k % 6 == 1. Each one is found by a
			// query on its exact key and removed through the iterator.
			if (k % 3 == 1 && k % 2 == 1) {
				PathElementKey key = new PathElementKey(1, ordpath(k));
				Iterator<?> match = storage.getBTree().query(new QuickInterval1D<PathElementKey>(key, key, StructuralIndex.comparatorPathElementKey));
				match.next();
				match.remove();
			}
		}
		// The path-1 elements left are those with k % 6 == 4 (4, 10, 16, ...), 500 in all. They
		// are listed in ascending k to match query's key order.
		List<Long> expected = new ArrayList<Long>();
		for (long k = 0; k < COUNT; k++) {
			if (k % 3 == 1 && k % 2 == 0) {
				expected.add(k);
			}
		}
		// A height above 2 shows that the small blocks made the tree split at more than one level.
		assertTrue(storage.getBTree().height() > 2);
		assertEquals(expected, query(storage, 1));
		// No path-2 element was removed, so all 1000 remain (k = 2, 5, ..., 2999).
		assertEquals(COUNT / 3, query(storage, 2).size());

		// The flush comes before the metadata is written. The tree's metadata is written first and
		// the container's second, and the reads after reopening follow the same order.
		storage.flush();
		ByteArrayOutputStream metaData = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(metaData);
		storage.writeMetaData(out);
		container.writeMetaData(out);
		container.close();

		// The container is opened on the same file with the first flag false instead of true. The
		// tree is restored from the saved metadata before open is called.
		CompressableSingleFileContainer reopened = new CompressableSingleFileContainer(dir.resolve("paths").toString(), false, true, ECompressionLevel.BEST_SPEED);
		BTreeStorage restored = new BTreeStorage(reopened, new IndexablePathElementDescriptor(), configuration);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(metaData.toByteArray()));
		restored.readMetaData(in);
		reopened.readMetaData(in);
		restored.open();
		assertEquals(expected, query(restored, 1));
		reopened.close();
	}
}

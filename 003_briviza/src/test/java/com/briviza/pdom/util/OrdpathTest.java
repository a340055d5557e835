/*
 * Checks that sorting ordpaths gives document order and that the kinship queries and child and
 * sibling factories agree with that order.
 */
package com.briviza.pdom.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Ordpaths sort in document order and tell their kinship, through their encoded form. */
class OrdpathTest {

	@Test
	void encodedOrderIsDocumentOrder() {
		// The list is in document order: a parent comes before its children, the negative
		// component -3 comes before sibling 1, and large components such as 301 and 70001 test
		// order across magnitudes.
		List<Ordpath> documentOrder = Arrays.asList(new Ordpath(new long[] {1}), new Ordpath(new long[] {1, -3}), new Ordpath(new long[] {1, 1}),
				new Ordpath(new long[] {1, 1, 1}), new Ordpath(new long[] {1, 1, 301}), new Ordpath(new long[] {1, 3}),
				new Ordpath(new long[] {1, 70001, 5}), new Ordpath(new long[] {3}));
		List<Ordpath> sorted = new ArrayList<Ordpath>(documentOrder);
		// A fixed seed of 7 makes the shuffle the same on every run, so a failure can be
		// reproduced.
		Collections.shuffle(sorted, new java.util.Random(7));
		Collections.sort(sorted);
		assertEquals(documentOrder, sorted);
		// A round trip through getEncodedBytes and the byte-array constructor must give back an
		// equal ordpath.
		assertEquals(new Ordpath(new long[] {1, 70001, 5}), new Ordpath(new Ordpath(new long[] {1, 70001, 5}).getEncodedBytes()));
	}

	@Test
	void kinship() {
		Ordpath parent = new Ordpath(new long[] {1, 3});
		Ordpath child = parent.createFirstChild();
		// The grandchild is the first child of the child's next sibling, so it sits two levels
		// below parent.
		Ordpath grandChild = child.createNextSibling().createFirstChild();
		assertTrue(child.isChildOf(parent));
		assertTrue(grandChild.isDescendantOf(parent));
		assertFalse(grandChild.isChildOf(parent));
		assertFalse(parent.isDescendantOf(child));
		// The min and max children must bound a real child on both sides. The max child must still
		// come before the parent's next sibling.
		assertTrue(parent.createMinChild().compareTo(child) < 0 && child.compareTo(parent.createMaxChild()) < 0);
		assertTrue(parent.createMaxChild().compareTo(parent.createNextSibling()) < 0);
	}
}

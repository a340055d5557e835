/*
 * Unit tests of effectivity handling. The first checks how an effectivity string becomes readable
 * text, as MSN runs and tail numbers. The second checks that IsoEffectivity ordering stays
 * consistent when one aircraft set contains another.
 */
package com.briviza.ops.publisher.composer.effectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.page.PageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class EffectivityMarkerTest {

	@Test
	void applicableToStringsGroupMsnRunsAndTailNumbers() throws Exception {
		EffectivityMarker marker = new EffectivityMarker(new AnchorMarker(), new PageManager());
		marker.setDiscrepancyReport(new DiscrepancyReport());
		// A fleet of eleven aircraft, three of them with a tail number; the effectivity strings
		// below refer to these MSNs.
		String[][] fleet = { { "0001", null }, { "0002", null }, { "0011", "AC-07" }, { "0012", null }, { "0013", "AC-13" },
				{ "0014", "AC-14" }, { "0020", null }, { "0022", null }, { "0030", null }, { "0035", null }, { "0040", null } };
		for (String[] aircraft : fleet) {
			marker.addEffectivity(aircraft[0], aircraft[1], null, null);
		}
		// In the expected text, 0022-0030 and 0035 merge into one run because no fleet MSN lies
		// between 0030 and 0035.
		assertEquals("MSN 0001, 0011-0014, 0022-0035", marker.getApplicableTo("0001 00110014 00220030 0035", 4, false, null));
		// With the flag true, aircraft that have a tail number are listed by it first and left out
		// of the MSN runs, which cuts 0011-0014 down to 0012.
		assertEquals("AC-07, AC-13, AC-14, MSN 0001, 0012, 0022-0035", marker.getApplicableTo("0001 00110014 00220030 0035", 4, true, null));
		assertEquals("MSN 0001", marker.getApplicableTo("0001", 4, true, null));
		assertEquals("ALL", marker.getApplicableTo("ALL", 4, true, null));
	}

	@Test
	void isoEffectivitiesWithASubsetSortInOneConsistentOrder() {
		Aircraft a1 = new Aircraft("0001", null, null), a2 = new Aircraft("0002", null, null), a3 = new Aircraft("0003", null, null);
		// TreeSet relies on compareTo, so {0003}, {0001, 0003} and {0002} must stay three distinct
		// elements; the pairwise loop checks that the order is strict across every pair, not just
		// neighbours.
		List<IsoEffectivity> sorted = new ArrayList<IsoEffectivity>(new TreeSet<IsoEffectivity>(Arrays.asList(new IsoEffectivity(Arrays.asList(a3)),
				new IsoEffectivity(Arrays.asList(a1, a3)), new IsoEffectivity(Arrays.asList(a2)))));
		assertEquals(3, sorted.size());
		for (int i = 0; i < sorted.size(); i++) {
			for (int j = i + 1; j < sorted.size(); j++) {
				assertTrue(sorted.get(i).compareTo(sorted.get(j)) < 0, sorted.toString());
			}
		}
	}
}

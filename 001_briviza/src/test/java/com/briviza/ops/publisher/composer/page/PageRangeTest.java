/*
 * Checks that getPageRanges splits a set of pages into runs of consecutive pages, including empty
 * and unsorted input.
 */
package com.briviza.ops.publisher.composer.page;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class PageRangeTest {

	@Test
	void pageRangesAreTheRunsOfConsecutivePages() {
		Set<Integer> pages = new PageRange(1, 8).getPageSet();
		pages.removeAll(new PageRange(4, 4).getPageSet());
		pages.remove(6);
		List<PageRange> ranges = PageRange.getPageRanges(pages);
		// Pages 1 to 8 without 4 and 6 leave 1, 2, 3, 5, 7 and 8, which give the runs 1-3, 5-5 and
		// 7-8.
		assertEquals("[1-3, 5-5, 7-8]", ranges.toString());
		assertEquals(0, PageRange.getPageRanges(new TreeSet<Integer>()).size());
		assertEquals("[2-2, 9-10]", PageRange.getPageRanges(new TreeSet<Integer>(Arrays.asList(10, 2, 9))).toString());
	}
}

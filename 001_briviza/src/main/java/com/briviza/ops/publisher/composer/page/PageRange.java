package com.briviza.ops.publisher.composer.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * An inclusive range of page numbers, from start to end.
 */
public class PageRange {

	private int start;
	private int end;

	public PageRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public PageRange(PageRange other) {
		this(other.start, other.end);
	}

	public int getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(Integer end) {
		this.end = end;
	}

	/**
	 * @return a new, modifiable set of every page of the range
	 */
	public Set<Integer> getPageSet() {
		Set<Integer> pages = new TreeSet<Integer>();
		for (int page = start; page <= end; page++) {
			pages.add(page);
		}
		return pages;
	}

	/**
	 * @return the runs of consecutive pages of the set, in page order
	 */
	public static List<PageRange> getPageRanges(Set<Integer> pages) {
		List<PageRange> ranges = new ArrayList<PageRange>();
		PageRange current = null;
		for (int page : new TreeSet<Integer>(pages)) {
			if (current != null && page == current.end + 1) {
				current.end = page;
			} else {
				current = new PageRange(page, page);
				ranges.add(current);
			}
		}
		return ranges;
	}

	@Override
	public String toString() {
		return start + "-" + end;
	}
}

package org.apache.fop.datatypes;

/**
 * Stand-in for the page number type of the FPC engine's patched FOP (stock FOP has none): the
 * page a renderer or retrieve-marker callback is called for.
 */
public class PageNumberProperty {

	private final int pageNumber;

	public PageNumberProperty(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}
}

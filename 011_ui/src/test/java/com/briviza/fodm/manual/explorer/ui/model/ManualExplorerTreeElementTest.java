package com.briviza.fodm.manual.explorer.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Equality of the explorer tree's nodes.
 */
class ManualExplorerTreeElementTest {

	@Test
	void nodesOfTheSameElementIdAreEqualAndHashAlike() {
		ManualExplorerTreeElement withValue = new ManualExplorerTreeElement("value");
		withValue.setElementID("PE-1");
		ManualExplorerTreeElement withoutValue = new ManualExplorerTreeElement(null);
		withoutValue.setElementID("PE-1");

		assertEquals(withValue, withoutValue);
		assertEquals(withValue.hashCode(), withoutValue.hashCode());
	}
}

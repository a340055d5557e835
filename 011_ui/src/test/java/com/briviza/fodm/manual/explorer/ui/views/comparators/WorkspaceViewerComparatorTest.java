/*
 * Checks WorkspaceViewerComparator's direction handling. Calling setColumn with the current column
 * reverses the direction, a newly chosen column starts descending, and column 0 ranks these two
 * rows as equal.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableCheckoutedSolutionElement;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

class WorkspaceViewerComparatorTest {

	private static ManualExplorerTableCheckoutedSolutionElement row(String identifier, boolean customized) {
		ManualExplorerTableCheckoutedSolutionElement row = new ManualExplorerTableCheckoutedSolutionElement();
		row.setIdentifier(identifier);
		row.setCustomized(customized);
		return row;
	}

	@Test
	void sortsByTheChosenColumnAndTogglesTheDirection() {
		// With no setColumn call yet, the column given to the constructor starts ascending
		// (SWT.UP).
		WorkspaceViewerComparator comparator = new WorkspaceViewerComparator(1);
		ManualExplorerTableCheckoutedSolutionElement a = row("du-001", false);
		ManualExplorerTableCheckoutedSolutionElement b = row("DU-002", true);

		assertEquals(SWT.UP, comparator.getDirection());
		// "du-001" against "DU-002" is negative because case is ignored and 001 is below 002. A
		// case-sensitive compare would put "DU-002" first, since upper-case letters sort before
		// lower-case ones.
		assertTrue(comparator.compare(null, a, b) < 0, "identifiers compare ignoring case");
		comparator.setColumn(1);
		assertEquals(SWT.DOWN, comparator.getDirection());
		// Choosing the same column again flips to SWT.DOWN, which negates the result.
		assertTrue(comparator.compare(null, a, b) > 0);

		comparator.setColumn(3);
		// Column 3 ranks by the customized flag. On this fresh, descending column, a (false)
		// against b (true) is positive.
		assertTrue(comparator.compare(null, a, b) > 0, "a new column starts descending");
		comparator.setColumn(3);
		assertTrue(comparator.compare(null, a, b) < 0, "ascending puts the non-customized first");
		comparator.setColumn(0);
		// Column 0 gives 0 for these two rows.
		assertEquals(0, comparator.compare(null, a, b));
	}
}

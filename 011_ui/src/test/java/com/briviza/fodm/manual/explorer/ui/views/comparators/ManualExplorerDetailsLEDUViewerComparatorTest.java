/*
 * Checks where a row whose icon is the AR/AL locked-by-other-user image falls when
 * ManualExplorerDetailsLEDUViewerComparator, built for column 0, ranks rows that differ only in
 * their icon file name.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLEDUElement;

import org.junit.jupiter.api.Test;

class ManualExplorerDetailsLEDUViewerComparatorTest {

	private static ManualExplorerTableLEDUElement row(String icon) {
		ManualExplorerTableLEDUElement row = new ManualExplorerTableLEDUElement();
		row.setIcon(icon);
		return row;
	}

	@Test
	void ranksTheArAlLockedByOtherUserIconWithTheArAlIcons() {
		// The rows carry nothing but an icon, so column 0 has to order them by icon. The viewer
		// argument is passed as null, so compare must work without it.
		ManualExplorerDetailsLEDUViewerComparator comparator = new ManualExplorerDetailsLEDUViewerComparator(0);
		ManualExplorerTableLEDUElement arAlLocked = row("DU_revised_by_AR_AL_locked_by_other_user.png");

		assertTrue(comparator.compare(null, arAlLocked, row("DU.png")) < 0, "rank 2 sorts before plain DU");
		assertTrue(comparator.compare(null, arAlLocked, row("DU_revised_by_AL.png")) < 0, "rank 2 sorts before AL");
		// Together the three asserts place the locked AR/AL icon after the AR icon and before both
		// the AL icon and plain DU.
		assertTrue(comparator.compare(null, row("DU_revised_by_AR.png"), arAlLocked) < 0, "rank 2 sorts after AR");
	}
}
